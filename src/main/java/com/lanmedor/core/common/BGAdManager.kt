package com.lanmedor.core.common

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.annotation.OptIn
import androidx.media3.common.MediaItem
import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.ima.ImaAdsLoader
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import androidx.media3.ui.PlayerView
import com.lanmedor.core.data.model.BGAdsModel
import com.lanmedor.core.data.model.EPIdentityModel
import com.lanmedor.core.data.model.GMAAdModel
import com.lanmedor.core.data.model.VideoAdModel
import com.google.ads.interactivemedia.v3.api.AdErrorEvent
import com.google.ads.interactivemedia.v3.api.AdEvent
import com.google.android.libraries.ads.mobile.sdk.banner.AdSize
import com.google.android.libraries.ads.mobile.sdk.banner.AdView
import com.google.android.libraries.ads.mobile.sdk.banner.BannerAd
import com.google.android.libraries.ads.mobile.sdk.banner.BannerAdRequest
import com.google.android.libraries.ads.mobile.sdk.common.AdLoadCallback
import com.google.android.libraries.ads.mobile.sdk.nativead.NativeAd
import com.google.android.libraries.ads.mobile.sdk.nativead.NativeAdLoader
import com.google.android.libraries.ads.mobile.sdk.nativead.NativeAdLoaderCallback
import com.google.android.libraries.ads.mobile.sdk.nativead.NativeAdRequest

/**
 * The feed's ad plumbing: players that can carry an in-stream (VAST) ad, the in-feed native and
 * display ad requests, and the waterfall an ad slot (BGAdsModel) is filled from.
 *
 * Waterfall: the slot's `order` names its ad lists by their keys (native_ad, display_ad,
 * video_ad); each list is tried in that order, and within a list the highest cpm first. The house
 * ad (the slot's own loop video) is the last resort and needs no request. Without an order the
 * lists are tried as native, display, video.
 */
@OptIn(UnstableApi::class)
class BGAdManager(val context: Context) {

    /** One step of an ad slot's waterfall. */
    data class AdSource(
        val source: String,
        val gmaAdModel: GMAAdModel? = null,
        val videoAdModel: VideoAdModel? = null
    ) {
        val isNative: Boolean get() = source == NATIVE_AD
        val isDisplay: Boolean get() = source == DISPLAY_AD
        val isVideo: Boolean get() = source == VIDEO_AD
        val isHouseAd: Boolean get() = source == HOUSE_AD
        val vastTag: String? get() = videoAdModel?.adsUrl ?: videoAdModel?.url
    }

    /** Aspect ratio buckets of a native ad's container (width / height). */
    enum class AdAspectRatio(val ratio: Float) {
        ASPECT_4_3(4f / 3f),
        ASPECT_16_9(16f / 9f),
        ASPECT_1_1(1f),
        ASPECT_3_4(3f / 4f),
        ASPECT_9_16(9f / 16f),
        NONE(0f);

        companion object {
            /** The bucket within 10% of the ratio, else NONE. */
            fun from(ratio: Float): AdAspectRatio {
                if (ratio.isNaN() || ratio <= 0f) return NONE
                return entries.filter { it != NONE }.minByOrNull { Math.abs(it.ratio - ratio) }
                    ?.takeIf { Math.abs(it.ratio - ratio) <= it.ratio * 0.1f } ?: NONE
            }
        }
    }

    /** The last ads loader made or given; a player without one of its own hands it to ad media items. */
    private var currentAdsLoader: ImaAdsLoader? = null

    /** The ads loader each player view's ad media items play through (the cell's own, or the waterfall's latest). */
    private val playerAdsLoaders = HashMap<PlayerView, ImaAdsLoader>()

    /** The latest ads loader the waterfall made for each player view. */
    private val waterfallAdsLoaders = HashMap<PlayerView, ImaAdsLoader>()

    private var waterfallPlayer: ExoCustomPlayer? = null

    // region in-stream (IMA) players
    fun createAdListeners(
        onAdEvent: (AdEvent) -> Unit,
        onAdError: (AdErrorEvent) -> Unit
    ): Pair<AdEvent.AdEventListener, AdErrorEvent.AdErrorListener> {
        return Pair(AdEvent.AdEventListener { onAdEvent(it) }, AdErrorEvent.AdErrorListener { onAdError(it) })
    }

    fun createAdsLoader(
        adEventListener: AdEvent.AdEventListener?,
        adErrorListener: AdErrorEvent.AdErrorListener?
    ): ImaAdsLoader {
        val builder = ImaAdsLoader.Builder(context)
        adEventListener?.let { builder.setAdEventListener(it) }
        adErrorListener?.let { builder.setAdErrorListener(it) }
        return builder.build().also { currentAdsLoader = it }
    }

    /**
     * A player for one feed cell. With an ads loader, media items built by buildAdMediaItem with an
     * ad tag play their ads through it; the cell's media is cached (ExoCache).
     */
    fun createExoCustomPlayer(
        adsLoader: ImaAdsLoader?,
        playerView: PlayerView,
        thumbnailFallbackEnabled: Boolean = false
    ): ExoCustomPlayer {
        if (adsLoader != null) {
            currentAdsLoader = adsLoader
            playerAdsLoaders[playerView] = adsLoader
        } else {
            playerAdsLoaders.remove(playerView)
        }
        val mediaSourceFactory = DefaultMediaSourceFactory(ExoCache.getCacheDataSourceFactory(context))
            .setLocalAdInsertionComponents({ playerAdsLoaders[playerView] ?: currentAdsLoader }, playerView)
        val exoPlayer = ExoPlayer.Builder(context).setMediaSourceFactory(mediaSourceFactory).build()
        return ExoCustomPlayer(exoPlayer, playerView, thumbnailFallbackEnabled).also { waterfallPlayer = it }
    }

    /**
     * The cell's video as a media item; with a non-empty ad tag it carries the tag (sized to the
     * player view) so the ads loader requests the ad before the content.
     */
    fun buildAdMediaItem(videoUrl: String?, adTag: String?, width: Int, height: Int): MediaItem {
        val builder = MediaItem.Builder().setUri(videoUrl ?: "")
        if (!TextUtils.isEmpty(adTag)) {
            val tag = Uri.parse(adTag).buildUpon()
            if (width > 0 && height > 0) tag.appendQueryParameter("sz", "${width}x$height")
            builder.setAdsConfiguration(MediaItem.AdsConfiguration.Builder(tag.build()).build())
        }
        return builder.build()
    }
    // endregion

    // region waterfall
    /** The slot's sources in the order they are tried (see the class comment). */
    fun waterfall(adsModel: BGAdsModel?): List<AdSource> {
        if (adsModel == null) return emptyList()
        val order = adsModel.order?.filter { !TextUtils.isEmpty(it) }?.takeIf { it.isNotEmpty() }
            ?: listOf(NATIVE_AD, DISPLAY_AD, VIDEO_AD)
        val steps = ArrayList<AdSource>()
        for (key in order.distinct()) {
            when (key) {
                NATIVE_AD -> adsModel.nativeAds.orEmpty().filter { !TextUtils.isEmpty(it.tagId) }
                    .sortedByDescending { it.cpm ?: 0f }.forEach { steps.add(AdSource(NATIVE_AD, gmaAdModel = it)) }
                DISPLAY_AD -> adsModel.displayAds.orEmpty().filter { !TextUtils.isEmpty(it.tagId) }
                    .sortedByDescending { it.cpm ?: 0f }.forEach { steps.add(AdSource(DISPLAY_AD, gmaAdModel = it)) }
                VIDEO_AD -> adsModel.videoAds.orEmpty().filter { !TextUtils.isEmpty(it.adsUrl ?: it.url) }
                    .sortedByDescending { it.cpm ?: 0f }.forEach { steps.add(AdSource(VIDEO_AD, videoAdModel = it)) }
            }
        }
        if (!TextUtils.isEmpty(adsModel.messageModel?.mediaUrl) || !TextUtils.isEmpty(adsModel.messageModel?.mediaUrlM3U8)) {
            steps.add(AdSource(HOUSE_AD))
        }
        return steps
    }

    /**
     * Runs the in-stream part of a slot's waterfall on its player (by default the one last made): each VAST tag
     * in turn until one starts; a tag that errors hands over to the next. When none starts, the
     * slot's own ad tag (SELFTAG, its message's ads URL) is tried, and then onFailure is called
     * (the house ad, the slot's own video, then plays as it is).
     * loadAdPosition: the slot's ad index (for the logs); seekPos: the waterfall step the slot has
     * reached (its in-feed steps come first and are requested by the caller).
     */
    fun processWaterfall(
        loadAdPosition: Int,
        seekPos: Int,
        adsModel: BGAdsModel?,
        onSuccess: (source: String, vastTag: String?) -> Unit,
        onFailure: (error: String) -> Unit,
        onAdStarted: (source: String) -> Unit,
        onAdCompleted: (Pair<Boolean, String>) -> Unit,
        player: ExoCustomPlayer? = waterfallPlayer
    ) {
        val tags = ArrayList<Pair<String, String>>()
        waterfall(adsModel).filter { it.isVideo }.forEach { step -> step.vastTag?.let { tags.add(Pair(step.videoAdModel?.platform ?: VIDEO_AD, it)) } }
        adsModel?.messageModel?.adConfigModel?.adsURL?.takeIf { !TextUtils.isEmpty(it) }?.let { tags.add(Pair(SELFTAG, it)) }
        val contentUrl = player?.currentMediaItem?.localConfiguration?.uri?.toString()
            ?: adsModel?.messageModel?.mediaUrl
        Utility.showLog("BGAdManager", "Waterfall of ${tags.size} tags for ad $loadAdPosition from step $seekPos")
        playTag(player, contentUrl, tags, 0, onSuccess, onFailure, onAdStarted, onAdCompleted)
    }

    private fun playTag(
        player: ExoCustomPlayer?,
        contentUrl: String?,
        tags: List<Pair<String, String>>,
        index: Int,
        onSuccess: (String, String?) -> Unit,
        onFailure: (String) -> Unit,
        onAdStarted: (String) -> Unit,
        onAdCompleted: (Pair<Boolean, String>) -> Unit
    ) {
        if (player == null || index >= tags.size) {
            onFailure(if (player == null) "No player for the ad slot" else "No fill")
            return
        }
        val (source, tag) = tags[index]
        var started = false
        var done = false
        val (eventListener, errorListener) = createAdListeners({ event ->
            when (event.type) {
                AdEvent.AdEventType.STARTED -> if (!started) {
                    started = true
                    onSuccess(source, tag)
                    onAdStarted(source)
                }
                AdEvent.AdEventType.ALL_ADS_COMPLETED -> if (!done) {
                    done = true
                    onAdCompleted(Pair(started, source))
                }
                else -> {}
            }
        }, {
            // A tag that fails before its ad starts hands over to the next one.
            if (!started && !done) {
                done = true
                Utility.showLog("BGAdManager", "Tag $index ($source) failed: ${it.error?.message}")
                playTag(player, contentUrl, tags, index + 1, onSuccess, onFailure, onAdStarted, onAdCompleted)
            }
        })
        val loader = createAdsLoader(eventListener, errorListener)
        val view = player.playerView
        view?.let { v ->
            waterfallAdsLoaders.put(v, loader)?.let {
                it.setPlayer(null)
                it.release()
            }
            playerAdsLoaders[v] = loader
        }
        loader.setPlayer(player)
        player.setMediaItem(buildAdMediaItem(contentUrl, tag, view?.width ?: 0, view?.height ?: 0))
        player.prepare()
    }
    // endregion

    // region in-feed (native / display) ads
    fun loadNativeAd(gmaAdModel: GMAAdModel, callback: NativeAdLoaderCallback) {
        NativeAdLoader.load(
            NativeAdRequest.Builder(gmaAdModel.tagId ?: "", listOf(NativeAd.NativeAdType.NATIVE)).build(),
            callback
        )
    }

    fun loadBannerAd(adView: AdView, gmaAdModel: GMAAdModel, callback: AdLoadCallback<BannerAd>) {
        adView.loadAd(BannerAdRequest.Builder(gmaAdModel.tagId ?: "", AdSize.MEDIUM_RECTANGLE).build(), callback)
    }

    /** VISIBLE for an asset the ad has (a non-empty text), GONE otherwise. */
    fun getAssetViewVisibility(asset: Any?): Int {
        return if (asset == null || (asset is CharSequence && asset.isEmpty())) View.GONE else View.VISIBLE
    }

    /**
     * Shows a native ad in the container once the container is laid out (NativeAdLayoutListener
     * fits the assets to its size); the hooks report its impression and clicks.
     */
    fun displayNativeAd(
        nativeAd: NativeAd,
        container: ViewGroup,
        refs: NativeAdBindingRefs,
        epIdentityModel: EPIdentityModel?,
        skipAspectRatio: Boolean,
        onImpression: () -> Unit,
        onClick: () -> Unit
    ) {
        nativeAd.adEventCallback = NativeAdCallback(onImpression, onClick)
        container.addOnLayoutChangeListener(
            NativeAdLayoutListener(skipAspectRatio, this, refs, nativeAd, epIdentityModel, container)
        )
        container.visibility = View.VISIBLE
        container.requestLayout()
    }

    /** Shows the banner the ad view holds in the container; the hooks report its impression and clicks. */
    fun displayBannerAd(adView: AdView, container: FrameLayout, onImpression: () -> Unit, onClick: () -> Unit) {
        adView.bannerAd?.adEventCallback = BannerAdCallback(onImpression, onClick)
        (adView.parent as? ViewGroup)?.removeView(adView)
        container.removeAllViews()
        container.addView(adView)
        container.visibility = View.VISIBLE
    }
    // endregion

    companion object {
        const val NATIVE_AD = "native_ad"
        const val DISPLAY_AD = "display_ad"
        const val VIDEO_AD = "video_ad"
        const val HOUSE_AD = "house_ad"
        const val SELFTAG = "SELFTAG"
    }
}
