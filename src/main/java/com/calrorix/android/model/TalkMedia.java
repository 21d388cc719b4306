/*
 * Wraps one Talk as a playable media item, deriving at construction its title and subtitle, image,
 * id, downloaded flag and ad, banner and subtitle capabilities, then answering the Media interface
 * from those cached values. getUrl picks the playback source at call time, preferring existing
 * local download files over the remote stream. getUrlKey chooses a bitrate label from screen size,
 * Wi-Fi state and a low-data setting. The Talk and the optional Playlist are kept for callers.
 */
package com.calrorix.android.model;

import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import java.io.File;

public class TalkMedia implements Media {
    private final boolean listenOnly;
    private final String title;
    private final String subtitle;
    private final String imageUrl;
    private final String section;
    private final boolean surpriseMe;
    private final long talkId;
    private final String talkSlug;

    private final boolean supportsBanner;
    private final boolean supportsAds;
    private final VideoPreroll videoPreroll;
    private final boolean downloaded;
    private final Talk talk;
    private final Playlist playlist;

    // playlist may be null
    public TalkMedia(Talk talk, Playlist playlist, VideoPreroll videoPreroll, String section, boolean listenOnly, boolean downloaded) {
        this.listenOnly = listenOnly;
        // The downloaded field comes from the talk itself: it is true when any of the three local
        // download paths is non-empty, without checking that the files exist. The downloaded
        // argument is used only for SpeakerTitle below.
        this.downloaded = !TextUtils.isEmpty(talk.downloadedAudioUrl) || !TextUtils.isEmpty(talk.downloadedHighUrl) || !TextUtils.isEmpty(talk.downloadedLowUrl);

        this.section = section;
        // False whenever playlist is null, so a null playlist is handled here without
        // dereferencing it.
        this.surpriseMe = playlist != null && playlist.surpriseMe;

        this.imageUrl = talk.largeImageUrl;
        this.talkId = talk.id;
        this.talkSlug = talk.slug;

        // Listen-only mode swaps ads for a banner: video gets ads and no banner, listen-only gets
        // the reverse, and supportsSubtitles follows the ads setting.
        this.supportsAds = !listenOnly;
        this.supportsBanner = listenOnly;

        this.videoPreroll = videoPreroll;

        this.talk = talk;
        this.playlist = playlist;

        // SpeakerTitle receives the caller's downloaded argument, not the computed field; its
        // speaker becomes the subtitle.
        SpeakerTitle speakerTitle = SpeakerTitle.createForTalk(talk, downloaded);
        this.subtitle = speakerTitle.speaker;
        this.title = speakerTitle.title;
    }

    /**
     * Returns the first usable source in order: filePath if it names an existing file, else
     * backupFilePath if that exists, else backupUrl if non-empty, else null. A SecurityException
     * while checking a file is swallowed and treated as missing, so the next candidate is tried.
     * Example: high path empty and low path existing returns the low path.
     */
    private String optional(String filePath, String backupFilePath, String backupUrl) {
        try {
            if (!TextUtils.isEmpty(filePath) && new File(filePath).exists()) {
                return filePath;
            }
        } catch (SecurityException e) {}

        try {
            if (!TextUtils.isEmpty(backupFilePath) && new File(backupFilePath).exists()) {
                return backupFilePath;
            }
        } catch (SecurityException e) {}

        if (!TextUtils.isEmpty(backupUrl)) {
            return backupUrl;
        }

        return null;
    }

    public boolean isListenOnly() {
        return listenOnly;
    }

    @Override
    public String getUrl() {
        // Uses videoHls when non-null, otherwise a fallback stream address built from the talk id;
        // a non-null but empty videoHls is kept, so the result is null when no local file exists.
        String streamUrl = talk.videoHls != null ? talk.videoHls : "https://hls.calrorix.com/talks/" + talk.id + ".m3u8?sponsor=Clean";
        // Local files win over streaming, high quality before low; downloadedAudioUrl is not among
        // the candidates.
        return optional(talk.downloadedHighUrl, talk.downloadedLowUrl, streamUrl);
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getSubtitle() {
        return subtitle;
    }

    @Override
    public String getImageUrl() {
        return imageUrl;
    }

    @Override
    public String getId() {
        return buildId(talkId);
    }

    @Override
    public boolean supportsBanner() {
        return supportsBanner;
    }

    @Override
    public boolean supportsSubtitles() {
        // Derived from the banner flag, so subtitles are offered exactly when the media is not
        // listen-only.
        return !supportsBanner;
    }

    @Override
    public boolean supportsFavorite() {
        return true;
    }

    @Override
    public boolean supportsPreroll() {
        return true;
    }

    /**
     * Same value as isDownloaded, the path-based flag set in the constructor.
     */
    @Override
    public boolean isLegacyOffline() {
        return downloaded;
    }

    public VideoPreroll getVideoPreroll() {
        return videoPreroll;
    }

    public long getTalkId() {
        return talkId;
    }

    public String getTalkSlug() {
        return talkSlug;
    }

    public Talk getTalk() {
        return talk;
    }

    public Playlist getPlaylist() {
        return playlist;
    }

    public boolean supportsAds() {
        return supportsAds;
    }

    public boolean isDownloaded() {
        return downloaded;
    }

    public boolean isSurpriseMe() {
        return surpriseMe;
    }

    public String getSection() {
        return section;
    }

    /**
     * Reads the Wi-Fi connection state and the screen size class on each call, treating a large or
     * bigger layout as a tablet and a missing Wi-Fi NetworkInfo as not connected. Tablets pick
     * 450k on low data, else 1500k on Wi-Fi or 950k otherwise; phones pick 64k, 950k or 450k the
     * same way. Example: a phone on mobile data without low-data mode gets 450k.
     */
    public String getUrlKey(Context context, boolean lowData) {
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        boolean wifiConnected = mWifi != null && mWifi.isConnected();
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        boolean tablet = size >= Configuration.SCREENLAYOUT_SIZE_LARGE;

        if (tablet) {
            return lowData ? "450k" : wifiConnected ? "1500k" : "950k";
        } else {
            return lowData ? "64k" : wifiConnected ? "950k" : "450k";
        }
    }

    /**
     * Static so other code can form the same id from a bare talk id, for example 42 gives
     * TalkMedia:42.
     */
    public static String buildId(long talkId) {
        return "TalkMedia:" + String.valueOf(talkId);
    }
}
