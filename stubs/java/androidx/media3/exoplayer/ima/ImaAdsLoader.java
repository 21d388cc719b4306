package androidx.media3.exoplayer.ima;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import androidx.annotation.Nullable;
import androidx.media3.common.AdPlaybackState;
import androidx.media3.common.AdViewProvider;
import androidx.media3.common.Player;
import androidx.media3.common.util.UnstableApi;
import androidx.media3.datasource.DataSpec;
import androidx.media3.exoplayer.source.ads.AdsLoader;
import androidx.media3.exoplayer.source.ads.AdsMediaSource;
import com.google.ads.interactivemedia.v3.api.AdError;
import com.google.ads.interactivemedia.v3.api.AdErrorEvent;
import com.google.ads.interactivemedia.v3.api.AdEvent;
import java.io.IOException;

/*
 * Stand-in for media3's IMA ads loader (androidx.media3:media3-exoplayer-ima, not served here), with
 * only the members the video-feed SDK calls. It plugs into ExoPlayer as a real media3 AdsLoader but
 * reaches no ad server: each ad tag gets an empty ad schedule (the content plays as it is) and an ad
 * error on the listener the app gave, so the app's own no-ad path runs.
 */
@UnstableApi
public final class ImaAdsLoader implements AdsLoader {

    public static final class Builder {
        private final Context context;
        @Nullable private AdEvent.AdEventListener adEventListener;
        @Nullable private AdErrorEvent.AdErrorListener adErrorListener;

        public Builder(Context context) { this.context = context.getApplicationContext(); }

        public Builder setAdEventListener(AdEvent.AdEventListener listener) { adEventListener = listener; return this; }

        public Builder setAdErrorListener(AdErrorEvent.AdErrorListener listener) { adErrorListener = listener; return this; }

        public ImaAdsLoader build() { return new ImaAdsLoader(adEventListener, adErrorListener); }
    }

    @Nullable private final AdEvent.AdEventListener adEventListener;
    @Nullable private final AdErrorEvent.AdErrorListener adErrorListener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    @Nullable private Player player;
    private boolean released;

    private ImaAdsLoader(@Nullable AdEvent.AdEventListener adEventListener,
                         @Nullable AdErrorEvent.AdErrorListener adErrorListener) {
        this.adEventListener = adEventListener;
        this.adErrorListener = adErrorListener;
    }

    @Nullable public AdEvent.AdEventListener getAdEventListener() { return adEventListener; }

    @Override public void setPlayer(@Nullable Player player) { this.player = player; }

    @Nullable public Player getPlayer() { return player; }

    @Override public void setSupportedContentTypes(int... contentTypes) { }

    @Override
    public void start(AdsMediaSource adsMediaSource, DataSpec adTagDataSpec, Object adsId,
                      AdViewProvider adViewProvider, EventListener eventListener) {
        // No ad break: the content timeline is published at once.
        eventListener.onAdPlaybackState(new AdPlaybackState(adsId));
        handler.post(() -> {
            if (released) return;
            AdError error = new AdError("No ads available for " + adTagDataSpec.uri);
            eventListener.onAdLoadError(AdsMediaSource.AdLoadException.createForAllAds(new IOException(error)), adTagDataSpec);
            if (adErrorListener != null) adErrorListener.onAdError(new AdErrorEvent(error));
        });
    }

    @Override public void stop(AdsMediaSource adsMediaSource, EventListener eventListener) { }

    @Override public void handlePrepareComplete(AdsMediaSource adsMediaSource, int adGroupIndex, int adIndexInAdGroup) { }

    @Override
    public void handlePrepareError(AdsMediaSource adsMediaSource, int adGroupIndex, int adIndexInAdGroup, IOException exception) { }

    @Override public void release() {
        released = true;
        player = null;
        handler.removeCallbacksAndMessages(null);
    }
}
