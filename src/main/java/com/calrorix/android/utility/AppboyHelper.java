/*
 * Sends analytics events and user attributes to the Appboy SDK, reaching the SDK through the
 * Appboy instance for the injected Context each time. Media start and finish events are mapped
 * from the media type to an event name with an ID and Title property, click events are sent
 * without properties, and user attributes combine the device UTC offset with the app language
 * loaded through GetLanguages. A static method sets push subscription state from two notification
 * flags in UserDataStore.
 */
package com.calrorix.android.utility;

import android.content.Context;

import com.appboy.Appboy;
import com.appboy.enums.NotificationSubscriptionType;
import com.appboy.models.outgoing.AppboyProperties;
import com.calrorix.android.interactor.GetLanguages;
import com.calrorix.android.model.Language;
import com.calrorix.android.model.RadioHourEpisode;
import com.calrorix.android.model.Talk;
import com.calrorix.android.userdata.UserDataStore;
import com.calrorix.android.model.Media;
import com.calrorix.android.model.RadioSegmentMedia;
import com.calrorix.android.model.TalkMedia;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Date;
import java.util.TimeZone;

import javax.inject.Inject;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import timber.log.Timber;

public class AppboyHelper {
    /*
     * Video event names.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface VideoEventType { }
    /**
     * Event names passed to logCustomEvent; the annotation above has source retention, so it is
     * not kept in compiled classes.
     */
    public static final String VIDEO_INITIATE = "VIDEO_INITIATE";
    public static final String VIDEO_COMPLETE = "VIDEO_COMPLETE";
    public static final String AUDIO_INITIATE = "AUDIO_INITIATE";
    public static final String AUDIO_COMPLETE = "AUDIO_COMPLETE";
    public static final String VIDEO_BOOKMARK = "VIDEO_BOOKMARK";
    public static final String VIDEO_DOWNLOAD = "VIDEO_DOWNLOAD";
    public static final String VIDEO_FAVORITE = "VIDEO_FAVORITE";
    public static final String RADIO_INITIATE = "RADIO_INITIATE";
    public static final String RADIO_COMPLETE = "RADIO_COMPLETE";

    /*
     * Click event names.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ClickEventType { }
    /**
     * Click event names for logClick, sent with an empty property set.
     */
    public static final String SURPRISE_ME_TAP = "SURPRISE_ME_TAP";
    public static final String MY_TALKS_TAP = "MY_TALKS_TAP";
    public static final String DISCOVER_TAP = "DISCOVER_TAP";

    private final GetLanguages getLanguages;

    private final Context context;

    public static final String UTC_OFFSET = "UTC_OFFSET";
    public static final String LANGUAGE_PACK = "LANGUAGE_PACK";

    @Inject
    public AppboyHelper(Context context, GetLanguages getLanguages) {
        this.context = context;
        this.getLanguages = getLanguages;
    }

    /**
     * Listen-only talks are logged as audio events and other talks as video events; radio segments
     * log the segment itself, and any other media type logs nothing.
     */
    public void logMediaInitiate(Media media) {
        if (media instanceof TalkMedia) {
            if (((TalkMedia) media).isListenOnly()) {
                logVideo(((TalkMedia) media).getTalk(), AUDIO_INITIATE);
            } else {
                logVideo(((TalkMedia) media).getTalk(), VIDEO_INITIATE);
            }
        } else if (media instanceof RadioSegmentMedia) {
            logRadio(((RadioSegmentMedia) media).getComposite().segment, RADIO_INITIATE);
        }
    }

    public void logMediaComplete(Media media) {
        if (media instanceof TalkMedia) {
            if (((TalkMedia) media).isListenOnly()) {
                logVideo(((TalkMedia) media).getTalk(), AUDIO_COMPLETE);
            } else {
                logVideo(((TalkMedia) media).getTalk(), VIDEO_COMPLETE);
            }
        } else if (media instanceof RadioSegmentMedia) {
            logRadio(((RadioSegmentMedia) media).getComposite().segment, RADIO_COMPLETE);
        }
    }

    public void logVideo(Talk talk, @VideoEventType String videoEventType) {
        Appboy.getInstance(context).logCustomEvent(videoEventType,
                getVideoProperties(talk.id, talk.title));
    }

    /**
     * Radio events reuse the video property layout, sending the segment id and title as ID and
     * Title.
     */
    private void logRadio(RadioHourEpisode.Segment segment, @VideoEventType String videoEventType) {
        Appboy.getInstance(context).logCustomEvent(videoEventType,
                getVideoProperties(segment.id, segment.title));
    }

    public void logClick(@ClickEventType String clickEventType) {
        Appboy.getInstance(context).logCustomEvent(clickEventType, new AppboyProperties());
    }

    private AppboyProperties getVideoProperties(long id, String title) {
        AppboyProperties eventProperties = new AppboyProperties();
        eventProperties.addProperty("ID", id);
        eventProperties.addProperty("Title", title);
        return eventProperties;
    }

    @SuppressWarnings("unchecked")
    public void setCustomUserAttributes() {
        // The offset is set synchronously, while the language attribute is set later on the main
        // thread after GetLanguages runs on the io scheduler.
        Appboy.getInstance(context).getCurrentUser().setCustomUserAttribute(UTC_OFFSET, getUtcOffset());
        getLanguages.getAppLanguage()
                .singleOrDefault(null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Language>() {
                    @Override
                    public void call(Language language) {
                        if (language != null) {
                            Appboy.getInstance(context).getCurrentUser().setCustomUserAttribute(LANGUAGE_PACK, language.abbreviation);
                        }
                    }
                });
    }

    /**
     * Either notification flag alone is enough to opt in; the registration id is read only for the
     * debug log line.
     */
    public static void updateNotificationSubscriptionType(Context context, UserDataStore userDataStore) {
        String regId = Appboy.getInstance(context).getAppboyPushMessageRegistrationId();
        if (userDataStore.getNotifyNewTalksEnabled() || userDataStore.getNotifyRecommendedTalks()) {
            Appboy.getInstance(context).getCurrentUser().setPushNotificationSubscriptionType(
                    NotificationSubscriptionType.OPTED_IN);
            Timber.d("Appboy - opt in to notifications - reg ID:" + regId);
        } else {
            Appboy.getInstance(context).getCurrentUser().setPushNotificationSubscriptionType(
                    NotificationSubscriptionType.UNSUBSCRIBED);
            Timber.d("Appboy - unsubscribe from notifications - reg ID:" + regId);
        }
    }

    /**
     * Uses the default zone's offset at the current instant, so daylight saving time is included;
     * +5:30 gives 19,800,000 ms, then 19,800 s, then 5.5 hours, and -18,000,000 ms gives -5.0.
     */
    private float getUtcOffset() {
        TimeZone tz        = TimeZone.getDefault();
        Date     now       = new Date();
        int      offsetInMillis = tz.getOffset(now.getTime());
        // Integer division drops leftover milliseconds before the float division, which keeps
        // fractional-hour zones such as 5.5 exact.
        int      offsetInSeconds = offsetInMillis / 1000;
        float    offsetInHours = ((float) offsetInSeconds) / 3600;
        return offsetInHours;
    }
}
