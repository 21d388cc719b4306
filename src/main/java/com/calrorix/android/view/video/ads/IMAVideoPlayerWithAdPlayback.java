/*
 * Routes both IMA ad playback and content playback through one IMAVideoPlayer and switches between
 * the two with the isAdDisplayed flag. loadAd and playAd set the flag, and
 * resumeContentAfterAdPlayback clears it. The flag decides which progress provider reports the
 * player's position and whether player events go to the IMA callbacks or to the content-complete
 * listener. init must run before the adapters exist or the pause, resume or exit methods are used,
 * since those read imaVideoPlayer. setContentVideo supplies the media and VAST data that loadAd
 * and the content resume both reuse.
 */
package com.calrorix.android.view.video.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.ads.interactivemedia.v3.api.player.ContentProgressProvider;
import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate;
import com.calrorix.android.model.AdSlotMedia;
import com.calrorix.android.model.Media;
import com.calrorix.android.model.TedVastAd;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * Plays content and IMA ads through a single {@link IMAVideoPlayer}.
 */
public class IMAVideoPlayerWithAdPlayback extends RelativeLayout {

    private IMAVideoPlayer imaVideoPlayer;

    private VideoAdPlayer videoAdPlayer;
    private ContentProgressProvider contentProgressProvider;
    private ViewGroup adUiContainer;
    private Media contentVideo;
    private TedVastAd vastAd;
    private OnContentCompleteListener onContentCompleteListener;
    /**
     * True from loadAd or playAd until resumeContentAfterAdPlayback or reset. Each progress
     * provider and each playerCallback event checks it to tell ad time from content time.
     */
    private boolean isAdDisplayed;
    /**
     * Registered by IMA through videoAdPlayer.addCallback and removed through removeCallback;
     * playerCallback iterates it only while an ad is displayed.
     */
    private final List<VideoAdPlayer.VideoAdPlayerCallback> adCallbacks = new ArrayList();

    public IMAVideoPlayerWithAdPlayback(Context context) {
        super(context);
    }

    public IMAVideoPlayerWithAdPlayback(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IMAVideoPlayerWithAdPlayback(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void init(IMAVideoPlayer imaVideoPlayer, ViewGroup adUiContainer) {
        // Computed before the fields are overwritten. It is true only when the adapters already
        // exist and a different player is passed, because on the first call the private init
        // registers playerCallback itself.
        boolean playerChanged = videoAdPlayer != null && this.imaVideoPlayer != imaVideoPlayer;
        this.adUiContainer = adUiContainer;
        this.imaVideoPlayer = imaVideoPlayer;

        init();
        if (playerChanged) {
            imaVideoPlayer.addPlayerCallback(playerCallback);
        }
    }

    private void init() {
        // Only the first call builds the adapters and registers playerCallback. Later calls swap
        // the player and container fields, which the adapters read when they run; a different
        // player is given playerCallback by the public init.
        if (videoAdPlayer != null) {
            return;
        }

        Timber.d("init");
        reset();

        videoAdPlayer = new VideoAdPlayer() {
            @Override
            public void playAd() {
                Timber.d("playAd");
                isAdDisplayed = true;
                imaVideoPlayer.play();
            }

            @Override
            public void loadAd(String url) {
                Timber.d("loadAd");
                isAdDisplayed = true;
                // The ad URL is wrapped with the current contentVideo, so setContentVideo must run
                // before IMA loads an ad or a null content is wrapped.
                imaVideoPlayer.setVideo(new AdSlotMedia(contentVideo, url), false, vastAd, true);
            }

            @Override
            public void stopAd() {
                Timber.d("stopAd");
                imaVideoPlayer.stopPlayback();
            }

            @Override
            public void pauseAd() {
                Timber.d("pauseAd");
                imaVideoPlayer.pause();
            }

            @Override
            public void resumeAd() {
                Timber.d("resumeAd");
                // Resuming reuses playAd, which sets the flag again and restarts the same player.
                playAd();
            }

            @Override
            public void addCallback(VideoAdPlayer.VideoAdPlayerCallback videoAdPlayerCallback) {
                adCallbacks.add(videoAdPlayerCallback);
            }

            @Override
            public void removeCallback(VideoAdPlayer.VideoAdPlayerCallback videoAdPlayerCallback) {
                adCallbacks.remove(videoAdPlayerCallback);
            }

            @Override
            public VideoProgressUpdate getAdProgress() {
                VideoProgressUpdate videoProgressUpdate = VideoProgressUpdate.VIDEO_TIME_NOT_READY;
                // Before the player knows its length, the duration is 0 and VIDEO_TIME_NOT_READY
                // is returned. It is also returned whenever content rather than an ad is showing.
                if (isAdDisplayed && imaVideoPlayer.getDuration() > 0) {
                    videoProgressUpdate = new VideoProgressUpdate(imaVideoPlayer.getCurrentPosition(), imaVideoPlayer.getDuration());
                }

                Timber.v("getAdProgress: " + videoProgressUpdate.toString());

                return videoProgressUpdate;
            }

            @Override
            public int getVolume() {
                // A fixed 100 is reported regardless of the player's actual output level.
                return 100;
            }
        };
        contentProgressProvider = new ContentProgressProvider() {
            @Override
            public VideoProgressUpdate getContentProgress() {
                VideoProgressUpdate videoProgressUpdate = VideoProgressUpdate.VIDEO_TIME_NOT_READY;
                // This is the mirror of getAdProgress, so the one player's position is reported as
                // either content or ad time, never both.
                if (!isAdDisplayed && imaVideoPlayer.getDuration() > 0) {
                    videoProgressUpdate = new VideoProgressUpdate(imaVideoPlayer.getCurrentPosition(), imaVideoPlayer.getDuration());
                }

                Timber.d("getContentProgress: " + videoProgressUpdate.toString());

                return videoProgressUpdate;
            }
        };

        imaVideoPlayer.addPlayerCallback(playerCallback);
    }

    /**
     * Clears only playback state; the adapters, registered callbacks, player and container stay in
     * place, so init will not rebuild anything afterwards.
     */
    public void reset() {
        isAdDisplayed = false;
        contentVideo = null;
        vastAd = null;
    }

    public void setOnContentCompleteListener(OnContentCompleteListener onContentCompleteListener) {
        this.onContentCompleteListener = onContentCompleteListener;
    }

    public boolean setContentVideo(Media contentVideo, TedVastAd vastAd) {
        // Compares references, not equals. Passing the same Media and TedVastAd objects twice
        // returns true on the second call, and so does passing null and null right after reset.
        boolean restart = contentVideo == this.contentVideo && vastAd == this.vastAd;
        this.contentVideo = contentVideo;
        this.vastAd = vastAd;

        return restart;
    }

    public TedVastAd getVastAd() {
        return vastAd;
    }

    public void pauseContentForAdPlayback() {
        Timber.d("pauseContentForAdPlayback");
        // Controls are disabled before the stop, so they stay off while the ad plays until
        // resumeContentAfterAdPlayback turns them back on.
        imaVideoPlayer.disablePlaybackControls();
        imaVideoPlayer.stopPlayback();
    }

    public void resumeContentAfterAdPlayback() {
        Timber.d("resumeContentAfterAdPlayback");
        // Returning here leaves isAdDisplayed unchanged and the playback controls still disabled.
        if (contentVideo == null) {
            Timber.d("No content URL specified.");
            return;
        }
        // The flag is cleared before setVideo and play, so events from the content start go down
        // the content path and not to the IMA callbacks.
        isAdDisplayed = false;

        imaVideoPlayer.setVideo(contentVideo, false, vastAd, false);
        imaVideoPlayer.enablePlaybackControls();
        imaVideoPlayer.play();
    }

    public void exitPlayer() {
        Timber.d("exitPlayer");
        imaVideoPlayer.exitPlayer();
    }

    public ViewGroup getAdUiContainer() {
        return adUiContainer;
    }

    public VideoAdPlayer getVideoAdPlayer() {
        return videoAdPlayer;
    }

    public ContentProgressProvider getContentProgressProvider() {
        return contentProgressProvider;
    }

    /**
     * Translates player events for IMA. While an ad is displayed, every event is passed to each
     * registered IMA callback. Otherwise play, pause, resume and error are dropped, and only
     * completion is used.
     */
    private final IMAVideoPlayer.PlayerCallback playerCallback = new IMAVideoPlayer.PlayerCallback() {
        @Override
        public void onPlay() {
            Timber.d("onPlay");
            if (isAdDisplayed) {
                for (VideoAdPlayer.VideoAdPlayerCallback callback : adCallbacks) {
                    callback.onPlay();
                }
            }
        }

        @Override
        public void onPause() {
            Timber.d("onPause");
            if (isAdDisplayed) {
                for (VideoAdPlayer.VideoAdPlayerCallback callback : adCallbacks) {
                    callback.onPause();
                }
            }
        }

        @Override
        public void onResume() {
            Timber.d("onResume");
            if (isAdDisplayed) {
                for (VideoAdPlayer.VideoAdPlayerCallback callback : adCallbacks) {
                    callback.onResume();
                }
            }
        }

        @Override
        public void onError() {
            Timber.d("onError");
            if (isAdDisplayed) {
                for (VideoAdPlayer.VideoAdPlayerCallback callback : adCallbacks) {
                    callback.onError();
                }
            }
        }

        @Override
        public void onCompleted() {
            // The same completion event means the ad ended (onEnded to IMA) or the content ended
            // (listener, if one is set), depending on the flag at that moment.
            if (isAdDisplayed) {
                Timber.d("onAdCompleted");
                for (VideoAdPlayer.VideoAdPlayerCallback callback : adCallbacks) {
                    callback.onEnded();
                }
            } else {
                Timber.d("onContentCompleted");
                if (onContentCompleteListener != null) {
                    onContentCompleteListener.onContentComplete();
                }
            }
        }
    };

    /**
     * Receives the end of content playback, which the caller can use to let IMA play post-roll
     * ads.
     */
    public interface OnContentCompleteListener {
        public void onContentComplete();
    }
}
