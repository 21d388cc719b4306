/*
 * Drives IMA SDK ad requests around content playback on an IMAVideoPlayerWithAdPlayback. The
 * loader and manager listeners share three flags, adsComplete, contentComplete and
 * inPostrollPhase, which decide the next step. After ads finish or fail, content resumes if it
 * hasn't ended, otherwise the player exits. After content ends, a postroll request follows once,
 * and then the player exits. setAdTagUrl must come before requestAndPlayAds, or the request is
 * treated as an immediate ad completion.
 */
package com.calrorix.android.view.video.ads;

import android.content.Context;
import android.text.TextUtils;

import com.google.ads.interactivemedia.v3.api.AdDisplayContainer;
import com.google.ads.interactivemedia.v3.api.AdErrorEvent;
import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.ads.interactivemedia.v3.api.AdsLoader;
import com.google.ads.interactivemedia.v3.api.AdsManager;
import com.google.ads.interactivemedia.v3.api.AdsManagerLoadedEvent;
import com.google.ads.interactivemedia.v3.api.AdsRequest;
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory;
import com.google.ads.interactivemedia.v3.api.ImaSdkSettings;
import com.google.ads.interactivemedia.v3.impl.data.b;
import com.calrorix.android.model.Media;
import com.calrorix.android.model.TedVastAd;

import timber.log.Timber;

public class IMAVideoPlayerController {

    private Context context;
    private boolean adsComplete;
    private boolean contentComplete;
    private boolean inPostrollPhase;

    private ImaSdkFactory imaSdkFactory;
    private AdsLoader adsLoader;
    private AdsManager adsManager;
    private String currentAdTagUrl;
    private AdDisplayContainer adDisplayContainer;
    private IMAVideoPlayerWithAdPlayback imaVideoPlayerWithAdPlayback;

    public IMAVideoPlayerController(Context context,
                                    IMAVideoPlayerWithAdPlayback imaVideoPlayerWithAdPlayback) {
        // Only the application context is kept, so the ads loader is created against it rather
        // than the caller's context.
        this.context = context.getApplicationContext();
        this.imaVideoPlayerWithAdPlayback = imaVideoPlayerWithAdPlayback;
        // reset runs here so the loader, its listeners and the player's content-complete listener
        // all exist before the first request.
        reset();
    }

    /**
     * Clears all three flags, builds a new AdsLoader with fresh settings and listeners, and resets
     * the player. Call this before reusing the controller for new content.
     */
    public void reset() {
        contentComplete = false;
        adsComplete = false;
        inPostrollPhase = false;

        imaSdkFactory = ImaSdkFactory.getInstance();
        ImaSdkSettings settings = imaSdkFactory.createImaSdkSettings();
        adsLoader = imaSdkFactory.createAdsLoader(context, settings);

        adsLoader.addAdErrorListener(new AdErrorEvent.AdErrorListener() {
            @Override
            public void onAdError(AdErrorEvent event) {
                Timber.d("Ad Error: " + event.getError().getMessage());
                // A loader-level failure counts as the ads having finished. If content is still
                // pending it resumes; if content already ended, nothing is left to play.
                adsComplete = true;
                if (!contentComplete) {
                    resumeContent();
                } else {
                    imaVideoPlayerWithAdPlayback.exitPlayer();
                }
            }
        });
        adsLoader.addAdsLoadedListener(new AdsLoadedListener());

        imaVideoPlayerWithAdPlayback.reset();
        imaVideoPlayerWithAdPlayback.setOnContentCompleteListener(new IMAVideoPlayerWithAdPlayback.OnContentCompleteListener() {
            @Override
            public void onContentComplete() {
                Timber.d("onContentComplete (AdsLoader)");
                // Decision after content ends. With ads done and the postroll already requested,
                // the player exits. With ads done before that, one postroll request is made. With
                // ads still running and no VastAd on the player, the player exits; otherwise
                // ALL_ADS_COMPLETED decides later. Example: preroll finished (adsComplete true,
                // inPostrollPhase false), content ends, requestAndPlayAds(true) runs and sets
                // inPostrollPhase, then ALL_ADS_COMPLETED sees both flags and exits.
                contentComplete = true;
                // This tells the SDK the content has ended, which it uses when scheduling postroll
                // ads.
                adsLoader.contentComplete();
                if (adsComplete && inPostrollPhase) {
                    imaVideoPlayerWithAdPlayback.exitPlayer();
                } else if (adsComplete) {
                    requestAndPlayAds(true);
                } else if (imaVideoPlayerWithAdPlayback.getVastAd() == null) {
                    imaVideoPlayerWithAdPlayback.exitPlayer();
                }
            }
        });

        // This releases an ads manager left from a previous session.
        if (adsManager != null) {
            adsManager.destroy();
        }
    }

    private void pauseContent() {
        Timber.d("pauseContent");
        imaVideoPlayerWithAdPlayback.pauseContentForAdPlayback();
    }

    private void resumeContent() {
        Timber.d("resumeContent");
        imaVideoPlayerWithAdPlayback.resumeContentAfterAdPlayback();
    }

    public void setAdTagUrl(String adTagUrl) {
        this.currentAdTagUrl = adTagUrl;
    }

    public void requestAndPlayAds() {
        requestAndPlayAds(false);
    }

    public void requestAndPlayAds(boolean isPostroll) {
        Timber.d("requestAndPlayAds");

        // A null or empty tag URL follows the same path as an ad error, so playback continues or
        // ends without ads.
        if (TextUtils.isEmpty(currentAdTagUrl)) {
            Timber.d("No VAST ad tag URL specified");
            adsComplete = true;
            if (!contentComplete) {
                resumeContent();
            } else {
                imaVideoPlayerWithAdPlayback.exitPlayer();
            }
            return;
        }

        if (adsManager != null) {
            // The old manager is destroyed so that only one manager at a time drives the ad
            // display.
            adsManager.destroy();
        }

        adsLoader.contentComplete();

        // A new display container is made for every request, bound to the player's ad player and
        // current ad UI view.
        adDisplayContainer = imaSdkFactory.createAdDisplayContainer();
        adDisplayContainer.setPlayer(imaVideoPlayerWithAdPlayback.getVideoAdPlayer());
        adDisplayContainer.setAdContainer(imaVideoPlayerWithAdPlayback.getAdUiContainer());

        AdsRequest request = imaSdkFactory.createAdsRequest();
        request.setAdTagUrl(currentAdTagUrl);
        // Setting inPostrollPhase here makes the next completion exit the player instead of
        // requesting again.
        if (isPostroll) {
            inPostrollPhase = true;
        }
        request.setAdDisplayContainer(adDisplayContainer);
        // The progress provider gives the SDK the content position for ad timing.
        request.setContentProgressProvider(imaVideoPlayerWithAdPlayback.getContentProgressProvider());
        adsLoader.requestAds(request);
    }

    /**
     * The player's result is returned unchanged.
     */
    public boolean setContentVideo(Media media, TedVastAd ad) {
        return imaVideoPlayerWithAdPlayback.setContentVideo(media, ad);
    }

    /**
     * This does nothing until requestAndPlayAds has created a container.
     */
    public void resetAdContainer() {
        // points the existing display container at the current ad UI container
        if (adDisplayContainer != null) {
            adDisplayContainer.setAdContainer(imaVideoPlayerWithAdPlayback.getAdUiContainer());
        }
    }

    public String getClickThroughUrl() {
        if (adsManager != null && adsManager.getCurrentAd() instanceof b) {
            return ((b) adsManager.getCurrentAd()).getClickThruUrl();
        }
        return null;
    }

    private class AdsLoadedListener implements AdsLoader.AdsLoadedListener {
        @Override
        public void onAdsManagerLoaded(AdsManagerLoadedEvent adsManagerLoadedEvent) {
            // The manager is stored so later events, getClickThroughUrl and the next request can
            // reach it.
            adsManager = adsManagerLoadedEvent.getAdsManager();
            adsManager.addAdErrorListener(new AdErrorEvent.AdErrorListener() {
                @Override
                public void onAdError(AdErrorEvent adErrorEvent) {
                    Timber.e("Ad Error: " + adErrorEvent.getError().getMessage());
                    adsComplete = true;
                    if (!contentComplete) {
                        resumeContent();
                    } else {
                        imaVideoPlayerWithAdPlayback.exitPlayer();
                    }
                }
            });
            adsManager.addAdEventListener(new AdEvent.AdEventListener() {
                @Override
                public void onAdEvent(AdEvent adEvent) {
                    Timber.d("Event: " + adEvent.getType());
                    switch (adEvent.getType()) {
                        case LOADED:
                            // Ads start as soon as the SDK reports them loaded.
                            adsManager.start();
                            break;
                        case CONTENT_PAUSE_REQUESTED:
                            pauseContent();
                            break;
                        case CONTENT_RESUME_REQUESTED:
                            // After content has ended, resume requests are ignored, so finished
                            // content doesn't restart after a postroll.
                            if (!contentComplete) {
                                resumeContent();
                            }
                            break;
                        case ALL_ADS_COMPLETED:
                            // The manager is released and cleared here. If content hasn't ended,
                            // nothing more happens now: the SDK's resume request restarts content,
                            // and onContentComplete later asks for the postroll.
                            adsComplete = true;
                            if (adsManager != null) {
                                adsManager.destroy();
                                adsManager = null;
                            }
                            if (contentComplete && inPostrollPhase) {
                                imaVideoPlayerWithAdPlayback.exitPlayer();
                            } else if (contentComplete) {
                                requestAndPlayAds(true);
                            }
                            break;
                        default:
                            break;
                    }
                }
            });
            // Loading begins here; the LOADED event that calls start() arrives later through the
            // listener above.
            adsManager.init();
        }
    }
}
