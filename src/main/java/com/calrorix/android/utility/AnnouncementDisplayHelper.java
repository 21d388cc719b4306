/*
 * Decides whether an in-app announcement card should show and builds it, using launch counts and
 * dismissal markers kept in UserDataStore. Dismissing stores the current launch count as that
 * announcement's dismissal launch number, so the checks treat 0 as never dismissed.
 * getAnnouncement only builds the subtitle-language card, shown while the launch count is at most
 * 1, before it has been dismissed, and when the subtitle language is set and isn't "en". In every
 * other case it returns null.
 */
package com.calrorix.android.utility;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.squareup.picasso.Picasso;
import com.calrorix.android.analytics.Tracker;
import com.calrorix.android.interactor.GetLanguages;
import com.calrorix.android.model.Language;
import com.calrorix.android.userdata.UserDataStore;
import com.calrorix.android.view.home.talks.Announcement;
import com.calrorix.android.R;
import com.calrorix.android.view.home.talks.OnAnnouncementClickListener;
import com.calrorix.android.view.svg.SvgCache;

import java.util.Calendar;
import java.util.Date;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class AnnouncementDisplayHelper {
    private final UserDataStore userDataStore;
    private final SvgCache svgCache;
    private final Context context;
    private final Tracker tracker;
    private final GetLanguages getLanguages;
    private final Picasso picasso;

    @Inject
    public AnnouncementDisplayHelper(UserDataStore userDataStore, SvgCache svgCache, Context context, Tracker tracker, GetLanguages getLanguages, Picasso picasso) {
        this.userDataStore = userDataStore;
        this.svgCache = svgCache;
        this.context = context;
        this.tracker = tracker;
        this.getLanguages = getLanguages;
        this.picasso = picasso;
    }

    public void dismissAnnouncement1() {
        userDataStore.setAnnouncement1DismissalLaunchNumber(userDataStore.getLaunchCount());
    }

    public void dismissAnnouncement2() {
        userDataStore.setAnnouncement2DismissalLaunchNumber(userDataStore.getLaunchCount());
    }

    private boolean shouldDisplayAnnouncement1() {
        // Any non-zero stored launch number counts as dismissed.
        return userDataStore.getAnnouncement1DismissalLaunchNumber() == 0;
    }

    private boolean shouldDisplayAnnouncement2() {
        Date now = Calendar.getInstance().getTime();
        Date updateTime = userDataStore.getUpdateTime();
        // The long millisecond difference is divided by 3,600,000 before the float conversion, so
        // it truncates to whole hours: 71.9 hours gives 71 and fails the 72-hour check.
        float diff = (now.getTime() - updateTime.getTime()) / (60 * 60 * 1000);
        int minHoursSinceUpdate = 72;
        // All three must hold: never dismissed, at least 72 whole hours since the update time, and
        // at least 3 launches.
        return userDataStore.getAnnouncement2DismissalLaunchNumber() <= 0 && diff >= minHoursSinceUpdate  && userDataStore.getLaunchCount() >= 3;
    }

    private boolean shouldDisplaySubtitleAnnouncement() {
        if (userDataStore.getLaunchCount() <= 1
                && userDataStore.getAnnouncement3DismissalLaunchNumber() <= 0) {
            // defaultIfEmpty(null) turns an empty source into a single null, so single() doesn't
            // throw on empty. It still throws if more than one language is emitted, and it blocks
            // the calling thread until the source completes.
            Language language = getLanguages.getSubtitleLanguage().defaultIfEmpty(null).toBlocking().single();
            // TextUtils.equals accepts a null abbreviation, which counts as not "en".
            if (language != null && !TextUtils.equals(language.abbreviation, "en")) {
                return true;
            }
        }
        return false;
    }

    public Announcement getAnnouncement(final OnAnnouncementClickListener listener) {
        Announcement announcement = null;

        if (shouldDisplaySubtitleAnnouncement()) {
            // The card names the subtitle language; its one action ("Got it") runs the listener below.
            Language language = getLanguages.getSubtitleLanguage().defaultIfEmpty(null).toBlocking().single();
            announcement = new Announcement(context.getString(R.string.announcement_language_title),
                    context.getString(R.string.announcement_language_description, language.name),
                    context.getString(R.string.announcement_language_action), null, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onLanguageGotItClicked();
                    // Bumps the stored counter, so after one click it is at least 1 and
                    // shouldDisplaySubtitleAnnouncement returns false from then on.
                    userDataStore.setAnnouncement3DismissalLaunchNumber(userDataStore.getAnnouncement3DismissalLaunchNumber() + 1);
                }
            }, null, null, LeanplumHelper.InlineModalStyle.WHITE_STYLE);
        }

        // Null when no card applies, so callers must handle a null result.
        return announcement;
    }
}
