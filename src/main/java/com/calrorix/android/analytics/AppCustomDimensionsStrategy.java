/*
 * Adds app-specific custom dimensions to Google Analytics hit builders, on top of the shared ones
 * from DefaultCustomDimensionsStrategy. applyCustomDimensions lets the parent fill its slots
 * first. It then adds one comma-separated summary of the user's playback and download settings and
 * rewrites the app language slot. The static trackMediaPlayerDimensions needs no instance and is
 * called while an event is being built, to add the current player's subtitle and ad layout.
 */
package com.calrorix.android.analytics;

import android.content.Context;
import android.util.Pair;

import com.google.android.gms.analytics.HitBuilders;
import com.calrorix.android.R;
import com.calrorix.android.interactor.GetAccount;
import com.calrorix.android.interactor.GetLanguages;
import com.calrorix.android.model.Language;
import com.calrorix.android.userdata.UserDataStore;
import com.calrorix.android.view.video.MediaPlayer;
import com.calrorix.android.view.video.VideoMediaPlayer;

import dagger.Lazy;

import javax.inject.Inject;

public class AppCustomDimensionsStrategy extends DefaultCustomDimensionsStrategy {
    /**
     * These are slot indices in the analytics property. Each must differ from the others and from
     * the parent's slots, because setting the same slot twice on one builder keeps only the later
     * value.
     */
    public static final int CUSTOM_DIMENSION_PLAYBACK_QUALITY = 18;
    public static final int CUSTOM_DIMENSION_PLAYBACK_RATE = 17;
    public static final int CUSTOM_DIMENSION_PLAYBACK_STATE = 16;
    public static final int CUSTOM_DIMENSION_SOUND_OUTPUT = 14;
    public static final int CUSTOM_DIMENSION_SOURCE_CONTEXT = 15;
    public static final int CUSTOM_DIMENSION_SUBTITLE_STATE = 20;
    public static final int CUSTOM_DIMENSION_TALK_ID = 12;
    public static final int CUSTOM_DIMENSION_USER_SETTINGS = 19;
    public static final int CUSTOM_DIMENSION_VOLUME = 13;
    public static final int CUSTOM_DIMENSION_AD_STRUCTURE = 23;
    public static final int CUSTOM_DIMENSION_NOTIFICATION_SETTING = 22;
    /**
     * Kept here because the parent does not expose these three values to this class.
     */
    private final Context context;
    private final GetLanguages getLanguages;
    private final UserDataStore userDataStore;

    @Inject
    public AppCustomDimensionsStrategy(Context context, GoogleAnalyticsStateStore analyticsStateStore,
            UserDataStore userDataStore, GetLanguages getLanguages, Lazy<Tracker> tracker,
            GetAccount getAccount) {
        super(context, analyticsStateStore, getLanguages, tracker, getAccount);
        this.context = context;
        this.userDataStore = userDataStore;
        this.getLanguages = getLanguages;
    }

    /**
     * Returns the builder it was given, so the call can sit inside a builder chain. With a null
     * player nothing is added. For example, with a first subtitle language "en", a second one
     * present and fallback off, slot 20 becomes "sub_lang:en,dual_subs:1,fallback_subs:0".
     */
    public static <T extends HitBuilders.HitBuilder> T trackMediaPlayerDimensions(T builder,
            UserDataStore userDataStore, MediaPlayer mediaPlayer) {
        if (mediaPlayer != null) {
            final Pair<Language, Language> subtitleStates = mediaPlayer.getCurrentSubtitleLanguages();
            // When there is no first language, subtitles are reported as "off".
            final String subtitleAbbr = subtitleStates.first != null ?
                    subtitleStates.first.abbreviation : "off";

            final boolean dualSubs = subtitleStates.second != null;

            final String dimen = "sub_lang:" + subtitleAbbr
                    + ",dual_subs:" + (dualSubs ? 1 : 0)
                    + ",fallback_subs:" + (userDataStore.isFallbackSubtitlesEnabled() ? 1 : 0);
            builder.setCustomDimension(CUSTOM_DIMENSION_SUBTITLE_STATE, dimen);

            // Only video players report ad rolls. A player with a pre-roll and no post-roll writes
            // "preroll:1|postroll:0" to slot 23.
            if (mediaPlayer instanceof VideoMediaPlayer) {
                VideoMediaPlayer videoMediaPlayer = (VideoMediaPlayer) mediaPlayer;
                String format = "preroll:" + (videoMediaPlayer.hasPreRoll() ? 1 : 0) + "|postroll:" + (videoMediaPlayer.hasPostRoll() ? 1 : 0);
                builder.setCustomDimension(CUSTOM_DIMENSION_AD_STRUCTURE, format);
            }
        }
        return builder;
    }

    @Override
    public <T extends HitBuilders.HitBuilder> T applyCustomDimensions(T builder) {
        // The parent runs first so that the app language written below replaces the parent's value
        // in the same slot.
        super.applyCustomDimensions(builder);

        final String quality;
        // Maps the saved resolution to a label: 180, 360 and 720 become low, medium and hd. Any
        // other value, such as 480, becomes "ask".
        switch (userDataStore.getVideoQuality().resolution) {
            case 180:
                quality = "low";
                break;
            case 360:
                quality = "medium";
                break;
            case 720:
                quality = "hd";
                break;
            default:
                quality = "ask";
        }

        // Flags are written as 1 or 0. Save is "internal" only for the INTERNAL option and
        // "external" for every other option. The mobile quality cap is read only while data
        // limiting is on; otherwise the value is "N/A".
        String userSettingsDimen = new StringBuilder()
                .append("limit_mobile_data:").append(userDataStore.getLimitDataUsage() ? 1 : 0)
                .append(",bg_playback:").append(userDataStore.getBackgroundPlaybackOn() ? 1 : 0)
                .append(",app_lang:").append(context.getString(R.string.language_code))
                .append(",sub_lang:").append(getLanguages.getSubtitleLanguageAbbreviation())
                .append(",dual_subs:").append(userDataStore.isDualSubtitlesEnabled() ? 1 : 0)
                .append(",fallback_subs:").append(userDataStore.isFallbackSubtitlesEnabled() ? 1 : 0)
                .append(",wifi_dl:").append(userDataStore.getDownloadWifiOnly() ? 1 : 0)
                .append(",quality:").append(quality)
                .append(",save:").append(userDataStore.getDownloadLocationOption() == UserDataStore.DownloadLocationOption.INTERNAL ? "internal" : "external")
                .append(",max_video_streaming_quality:").append(userDataStore.getLimitDataUsage() ? userDataStore.getMaxMobileQuality().getStringNoTranslate() : "N/A")
                .toString();
        builder.setCustomDimension(CUSTOM_DIMENSION_USER_SETTINGS, userSettingsDimen);
        // Overwrites slot 5, which the parent filled from the language lookup, with the language
        // code from the app's string resources.
        builder.setCustomDimension(CUSTOM_DIMENSION_APP_LANGUAGE, context.getString(R.string.language_code));
        return builder;
    }
}
