/*
 * Adapts a Talk, with its optional playlist and video preroll, to the Media interface, fixing
 * every derived value in the constructor. A title containing a colon is split into a subtitle (the
 * text before the first colon) and a title (the rest). The listenOnly flag switches playback
 * between a download-first audio list and video sources, and it also decides banner, subtitle and
 * ad support. getUrlKey separately picks a bitrate label from screen size, Wi-Fi state and the
 * data-limit preference.
 */
package com.calrorix.android.view.video;

import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.calrorix.android.model.Media;
import com.calrorix.android.model.Playlist;
import com.calrorix.android.model.Talk;
import com.calrorix.android.model.VideoPreroll;
import com.calrorix.android.userdata.UserDataStore;
import com.calrorix.android.utility.Connectivity;

public class TalkMedia implements Media {
    private final long talkId;
    private final String talkSlug;
    private final String title;
    private final String subtitle;
    private final String imageUrl;
    private final boolean surpriseMe;
    private final String section;
    private final boolean downloaded;
    private final boolean listenOnly;
    private final boolean supportsBanner;
    private final boolean supportsAds;
    private final String listenUrl;

    private final Talk talk;
    private final Playlist playlist;
    private final VideoPreroll videoPreroll;

    public TalkMedia(Talk talk, Playlist playlist, VideoPreroll videoPreroll, String section, boolean listenOnly) {
        this.listenOnly = listenOnly;
        // Takes the first non-empty of the low download, the high download and the 64k stream, or
        // null when all three are empty.
        this.listenUrl = optional(talk.downloadedLowUrl, talk.downloadedHighUrl, talk.videoStream64kUrl);
        // Any one non-empty download URL, whether audio, high or low, marks the talk as
        // downloaded.
        this.downloaded = !TextUtils.isEmpty(talk.downloadedAudioUrl) ||
                          !TextUtils.isEmpty(talk.downloadedHighUrl) ||
                          !TextUtils.isEmpty(talk.downloadedLowUrl);
        this.section = section;

        this.surpriseMe = playlist != null && playlist.surpriseMe;
        this.imageUrl = talk.largeImageUrl;

        this.talkId = talk.id;
        this.talkSlug = talk.slug;

        // Listen-only playback shows a banner and no ads, video playback is the reverse, and
        // supportsSubtitles also follows from this flag.
        this.supportsBanner = listenOnly;
        this.supportsAds = !listenOnly;
        this.videoPreroll = videoPreroll;

        this.talk = talk;
        this.playlist = playlist;

        String taken = talk.title;
        // Example: "Speaker: Why: How" splits into "Speaker", " Why" and " How", giving the
        // subtitle "Speaker" and, after the rest is rejoined with colons and trimmed, the title
        // "Why: How".
        if (taken.contains(":")) {
            String[] split = taken.split(":");
            // String.split drops trailing empty pieces, so a title like "Name:" yields a single
            // element and keeps the full title with no subtitle.
            if (split.length >= 2) {
                this.subtitle = split[0].trim();
                StringBuilder builder = new StringBuilder();
                int size = split.length - 1;
                for (int i = 0; i < size; i++) {
                    builder.append(split[i + 1]);
                    if (i + 1 < size) {
                        builder.append(":");
                    }
                }

                this.title = builder.toString().trim();
            } else {
                this.subtitle = null;
                this.title = taken;
            }
        } else {
            this.subtitle = null;
            this.title = taken;
        }
    }

    /**
     * Returns the first argument that is neither null nor empty, checked in order, or null if none
     * qualifies.
     */
    private String optional(String one, String two, String three) {
        return TextUtils.isEmpty(one) ? !TextUtils.isEmpty(two) ? two : !TextUtils.isEmpty(three) ? three : null : one;
    }

    @Override
    public String getId() {
        return String.valueOf(talkId);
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
    public String getUrl() {
        if (listenOnly) {
            return listenUrl;
        } else {
            // Video falls back to this HLS address, built from the talk id, when neither download
            // is present. It prefers the high download over the low one, the opposite order from
            // listenUrl.
            final String live = "https://hls.media.example/talks/" + talk.id + ".m3u8?sponsor=Clean";
            return optional(talk.downloadedHighUrl, talk.downloadedLowUrl, live);
        }
    }

    /**
     * True when the talk plays from a file the older download feature stored (its downloaded
     * URLs), rather than from the stream.
     */
    @Override
    public boolean isLegacyOffline() {
        return downloaded;
    }

    public boolean isListenOnly() {
        return listenOnly;
    }

    @Override
    public boolean supportsFavorite() {
        return true;
    }

    @Override
    public boolean supportsBanner() {
        return supportsBanner;
    }

    @Override
    public boolean supportsSubtitles() {
        return !supportsBanner;
    }

    @Override
    public boolean supportsPreroll() {
        return true;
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

    // Picks a bitrate key from the screen size and the current network
    public String getUrlKey(Context context, UserDataStore userDataStore) {
        // The low-bitrate branch applies only on a mobile connection with the limit-data
        // preference set.
        return getUrlKey(context, Connectivity.isOnMobile(context) && userDataStore.getLimitDataUsage());
    }

    private String getUrlKey(Context context, boolean low) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only the Wi-Fi network's connected state is consulted; any other connection gets the
        // middle bitrate.
        NetworkInfo info = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        // Masking screenLayout isolates the size class for comparison with
        // SCREENLAYOUT_SIZE_LARGE, so both large and extra-large screens pass.
        int screenSize = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        // Large screens sit one step higher in each case: 450k versus 64k when data is limited,
        // 1500k versus 950k on Wi-Fi, and 950k versus 450k otherwise.
        if (screenSize >= Configuration.SCREENLAYOUT_SIZE_LARGE) {
            return (low) ? "450k" : (info.isConnected()) ? "1500k" : "950k";
        } else {
            return (low) ? "64k" : (info.isConnected()) ? "950k" : "450k";
        }
    }
}
