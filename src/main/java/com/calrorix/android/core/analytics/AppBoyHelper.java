package com.calrorix.android.core.analytics;

import android.content.Context;
import android.util.Log;

import com.appboy.Appboy;
import com.appboy.enums.NotificationSubscriptionType;
import com.appboy.models.outgoing.AppboyProperties;
import com.calrorix.android.core.data.model.Talk;
import com.calrorix.android.core.data.model.Video;

import java.util.Date;
import java.util.TimeZone;

/**
 * Logs custom events and user attributes to Appboy:
 *  UTC_OFFSET - The user's local time offset from UTC
 *  ID - the ID of the talk
 *  Title - the title of the talk
 */
public class AppBoyHelper {
    // Class Name for debugging
    private static final String TAG = AppBoyHelper.class.getSimpleName();

    private static final String VIDEO_INITIATE = "VIDEO_INITIATE";
    private static final String VIDEO_BOOKMARK = "VIDEO_BOOKMARK";
    private static final String VIDEO_DOWNLOAD = "VIDEO_DOWNLOAD";
    private static final String DISCOVER_TAP = "DISCOVER_TAP";
    private static final String SURPRISE_ME_TAP = "SURPRISE_ME_TAP";
    private static final String MY_TALKS_TAP = "MY_TALKS_TAP";


    private static final String UTC_OFFSET = "UTC_OFFSET";

    /**
     * Holds no state; every method takes a Context and goes through Appboy.getInstance.
     */
    public AppBoyHelper (){
        Log.d(TAG, "Appboy initialized");
    }

    /**
     * Play/View Video record
     * @param talk Video object to play in Appboy
     */
    public void playVideoContent(Video talk, Context context){
        // ID and Title are the properties named in the class comment; the bookmark and download
        // events send the same pair.
        AppboyProperties appboyProperties = new AppboyProperties();
        appboyProperties.addProperty("ID", (int) talk.getId());
        appboyProperties.addProperty("Title", talk.getTitle());
        Appboy.getInstance(context).logCustomEvent(VIDEO_INITIATE, appboyProperties);
        Log.d(TAG, "Appboy - playVideoContent");
    }

    /**
     * Logs a bookmark event to Appboy
     * @param talk Talk object to bookmark
     * @param context
     */
    public void  bookmarkVideo(Talk talk, Context context){
        AppboyProperties appboyProperties = new AppboyProperties();
        appboyProperties.addProperty("ID", (int) talk.getId());
        appboyProperties.addProperty("Title", talk.getTitle());
        Appboy.getInstance(context).logCustomEvent(VIDEO_BOOKMARK, appboyProperties);
        Log.d(TAG, "Appboy - bookmarkVideo");
    }

    public void downloadVideo(Talk talk, Context context){
        AppboyProperties appboyProperties = new AppboyProperties();
        appboyProperties.addProperty("ID", (int) talk.getId());
        appboyProperties.addProperty("Title", talk.getTitle());
        Appboy.getInstance(context).logCustomEvent(VIDEO_DOWNLOAD, appboyProperties);
        Log.d(TAG, "Appboy - downloadVideo");
    }

    public void surpriseMeTap(Context context){
        // Tap events carry an empty property set, so only the event name tells them apart.
        AppboyProperties appboyProperties = new AppboyProperties();
        Appboy.getInstance(context).logCustomEvent(SURPRISE_ME_TAP, appboyProperties);
        Log.d(TAG, "Appboy - surpriseMeTap");
    }

    public void discoverTap(Context context){
        AppboyProperties appboyProperties = new AppboyProperties();
        Appboy.getInstance(context).logCustomEvent(DISCOVER_TAP, appboyProperties);
        Log.d(TAG, "Appboy - discoverTap");
    }

    public void myTalksTap(Context context){
        AppboyProperties appboyProperties = new AppboyProperties();
        Appboy.getInstance(context).logCustomEvent(MY_TALKS_TAP, appboyProperties);
        Log.d(TAG, "Appboy - myTalksTap");
    }

    /**
     * Unsubscribes the user from push notifications through Appboy.
     */
    public void disableNotification(Context context) {
        // The registration ID is read only for the log line; the subscription change does not use
        // it.
        String regId = Appboy.getInstance(context).getAppboyPushMessageRegistrationId();
        Appboy.getInstance(context).getCurrentUser().setPushNotificationSubscriptionType(NotificationSubscriptionType.UNSUBSCRIBED);
        Log.d(TAG, "Appboy - unsubscribe from notifications - reg ID:" + regId);
    }

    /**
     * Subscribes the user to push notifications through Appboy.
     */
    public void enableNotification(Context context) {
        // Same steps as disableNotification, with OPTED_IN instead of UNSUBSCRIBED.
        String regId = Appboy.getInstance(context).getAppboyPushMessageRegistrationId();
        Appboy.getInstance(context).getCurrentUser().setPushNotificationSubscriptionType(NotificationSubscriptionType.OPTED_IN);
        Log.d(TAG, "Appboy - opt in to notifications - reg ID:" + regId);
    }

    /**
     * Sends the user's local time offset in hours to Appboy.
     */

    public void setUtcOffset(Context context) {
        // The default zone's offset at the current instant includes daylight saving, so the stored
        // value reflects the moment it is sent.
        TimeZone timezone = TimeZone.getDefault();
        Date now = new Date();
        // Milliseconds are divided by 1000 in integer arithmetic, then by 3600.0F as a float,
        // giving hours with fractions kept: 19,800,000 ms becomes 19,800 s and then 5.5.
        float offset = timezone.getOffset(now.getTime()) / 1000 / 3600.0F;
        Log.d(TAG, "Appboy - set Session UTC Offset, log event - offset:" + offset);
        // Set the offset as a custom attribute.
        Appboy.getInstance(context).getCurrentUser().setCustomUserAttribute(UTC_OFFSET, offset);
    }

}
