/*
 * Runs one IMA dynamic ad insertion stream session for a talk and bridges it to a
 * VideoMediaPlayer. requestAds checks the DAI flag and configuration off the main thread, then
 * either asks the ads loader for a VOD stream or plays a fallback URL. The SDK drives playback
 * through the VideoStreamPlayer built here. A URL that arrives before setVideoPlayer is kept in
 * pendingUrl and played once a player is attached. Ad-break callbacks toggle isPlayingAd and
 * notify the player, and ad events pass at most one companion ad to an optional callback.
 */
package com.calrorix.android.view.video.ads

import android.content.Context
import android.view.ViewGroup
import android.widget.FrameLayout

import com.google.ads.interactivemedia.v3.api.AdErrorEvent
import com.google.ads.interactivemedia.v3.api.AdEvent
import com.google.ads.interactivemedia.v3.api.AdsLoader
import com.google.ads.interactivemedia.v3.api.AdsManagerLoadedEvent
import com.google.ads.interactivemedia.v3.api.CompanionAd
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory
import com.google.ads.interactivemedia.v3.api.StreamDisplayContainer
import com.google.ads.interactivemedia.v3.api.StreamManager
import com.google.ads.interactivemedia.v3.api.StreamRequest
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate
import com.google.ads.interactivemedia.v3.api.player.VideoStreamPlayer
import com.calrorix.android.interactor.GetDaiEnabled
import com.calrorix.android.interactor.GetDynamicConfiguration
import com.calrorix.android.model.Playlist
import com.calrorix.android.model.Talk
import com.calrorix.android.model.configuration.DynamicConfiguration
import com.calrorix.android.model.source.Source
import com.calrorix.android.view.video.VideoMediaPlayer

import rx.Observable
import rx.Subscriber
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

import timber.log.Timber

class AdWrapper(context: Context,
                private val getDaiEnabled: GetDaiEnabled,
                private val getDynamicConfiguration: GetDynamicConfiguration)
    : AdEvent.AdEventListener, AdErrorEvent.AdErrorListener,
        AdsLoader.AdsLoadedListener {

    /**
     * Set from the value adsLoader.requestStream returns; AdPersistence compares it to decide
     * whether to hand this wrapper back.
     */
    var sessionId: String? = null

    private val sdkFactory = ImaSdkFactory.getInstance()

    val displayContainer: StreamDisplayContainer
    private var adsLoader: AdsLoader
    /**
     * Filled and emptied by the SDK through addCallback and removeCallback; onUserTextReceived
     * forwards text to each entry.
     */
    private val playerCallbacks = arrayListOf<VideoStreamPlayer.VideoStreamPlayerCallback>()

    var companionAdCallback: CompanionAdCallback? = null
    /**
     * Once true, onAdEvent stops delivering companion ads; this class only ever sets it to true.
     */
    var companionLoaded = false

    /**
     * Written by buildStreamRequest, or by requestAds on failure, before onAdError can use it.
     */
    var fallbackUrl: String? = null
    var clickThroughUrl: String? = null

    var streamManager: StreamManager? = null
    var isPlayingAd: Boolean = false

    private var videoPlayer: VideoMediaPlayer? = null
    /**
     * A URL from loadUrl or onAdError that came before any player was attached; setVideoPlayer
     * consumes it.
     */
    private var pendingUrl: String? = null
    private val adUiContainer: ViewGroup

    init {
        val sdkSettings = sdkFactory.createImaSdkSettings()
        sdkSettings.setDebugMode(false)

        // The container gets its ad view and stream player before it is handed to createAdsLoader,
        // and the loader reports load results and errors back to this object.
        displayContainer = sdkFactory.createStreamDisplayContainer()
        // Built on the application context, so the view does not keep the passed context alive.
        adUiContainer = FrameLayout(context.applicationContext)
        displayContainer.setAdContainer(adUiContainer)
        displayContainer.setVideoStreamPlayer(createVideoStreamPlayer())
        adsLoader = sdkFactory.createAdsLoader(context, sdkSettings, displayContainer)
        adsLoader.addAdErrorListener(this)
        adsLoader.addAdsLoadedListener(this)
    }

    /**
     * Results are delivered on the main thread; a null request (DAI disabled) goes to onAdError,
     * which plays fallbackUrl instead of a stream.
     */
    fun requestAds(talk: Talk, source: Source?, playlist: Playlist?) {
        isPlayingAd = false
        buildStreamRequest(talk, source, playlist)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Subscriber<StreamRequest>() {
                    override fun onNext(request: StreamRequest?) {
                        if (request == null) {
                            onAdError(null)
                            return
                        }
                        sessionId = adsLoader.requestStream(request)
                        Timber.d("DAI session id: $sessionId")
                    }

                    override fun onError(e: Throwable?) {
                        // With no configuration, the fallback is talk.videoHls or the built-in HLS
                        // URL.
                        fallbackUrl = generateFallbackUrl(null, talk)
                        onAdError(null)
                    }

                    override fun onCompleted() {

                    }
                })
    }

    /**
     * pendingUrl is not cleared, so a later setVideoPlayer would still play it.
     */
    fun destroy() {
        detachFromUI()
        streamManager?.destroy()
        videoPlayer = null
    }

    fun attachToView(parent: ViewGroup) {
        // Adds the container only if it is not already a child of this parent.
        if (parent.indexOfChild(adUiContainer) < 0) {
            parent.addView(adUiContainer)
        }
    }

    fun detachFromUI() {
        detachCompanionCallback()
        displayContainer.unregisterAllVideoControlsOverlays()
        (adUiContainer.parent as? ViewGroup)?.removeView(adUiContainer)
    }

    /**
     * Both branches fetch the dynamic configuration so fallbackUrl is set; only the enabled branch
     * emits a real request, the other emits null.
     */
    private fun buildStreamRequest(talk: Talk, source: Source?, playlist: Playlist?): Observable<StreamRequest> {
        return getDaiEnabled.execute().flatMap { daiEnabled ->
            if (daiEnabled) {
                getDynamicConfiguration.execute().map {
                    fallbackUrl = generateFallbackUrl(it, talk)
                    // E.g. ".../Blank/AB12-1500k.mp4" gives "AB12"; without "/Blank/" the whole
                    // URL is kept and then cut at its first "-".
                    val assetKey = talk.videoStream1500kUrl.substringAfter("/Blank/").substringBefore("-")

                    val streamRequest = sdkFactory.createVodStreamRequest(it.cmsId, assetKey, null)
                    val adTagParams = HashMap<String, String?>()
                    adTagParams["description_url"] = talk.shortUrl ?: "https://www.calrorix.com/talks/${talk.id}"
                    // "{context}" becomes the source name, or "talk" when there is none; a null
                    // adUnit leaves iu null.
                    adTagParams["iu"] = it.adUnit?.replace("{context}", source?.source ?: "talk")
                    adTagParams["ciu_szs"] = it.companionSizes
                    if (playlist != null) {
                        // Pairs are joined as key=value with "&" in map order, then "{slug}" is
                        // replaced across the whole string: {"pl":"{slug}","t":"x"} with slug
                        // "ideas" gives "pl=ideas&t=x".
                        var custParams = ""
                        for (key in it.playlistTargeting.keys) {
                            if (custParams.isNotEmpty()) custParams += "&"
                            custParams += "$key=${it.playlistTargeting[key]}"
                        }
                        custParams = custParams.replace("{slug}", playlist.slug)
                        adTagParams["cust_params"] = custParams
                    }
                    streamRequest.adTagParameters = adTagParams
                    streamRequest
                }
            } else {
                getDynamicConfiguration.execute().map {
                    fallbackUrl = generateFallbackUrl(it, talk)
                    null
                }
            }
        }
    }

    /**
     * Priority: the configured template with "{id}" replaced by the talk id, then the talk's own
     * HLS URL, then a default URL built from the id.
     */
    private fun generateFallbackUrl(dynamicConfiguration: DynamicConfiguration?, talk: Talk): String {
        return dynamicConfiguration?.hlsFallbackTemplate?.replace("{id}", talk.id.toString())
                ?: talk.videoHls ?: "https://hls.calrorix.com/talks/${talk.id}.m3u8?sponsor=Clean"
    }

    private fun createVideoStreamPlayer(): VideoStreamPlayer {
        return object : VideoStreamPlayer {
            /**
             * Plays the stream URL at once if a player is attached, otherwise stores it for
             * setVideoPlayer.
             */
            override fun loadUrl(url: String, subtitles: List<HashMap<String, String>>) {
                if (videoPlayer != null) {
                    videoPlayer!!.initiateWithUrl(url)
                } else {
                    pendingUrl = url
                }
            }

            override fun addCallback(videoStreamPlayerCallback: VideoStreamPlayer.VideoStreamPlayerCallback) {
                playerCallbacks.add(videoStreamPlayerCallback)
            }

            override fun removeCallback(videoStreamPlayerCallback: VideoStreamPlayer.VideoStreamPlayerCallback) {
                playerCallbacks.remove(videoStreamPlayerCallback)
            }

            /**
             * Ad periods are handled exactly like ad breaks.
             */
            override fun onAdPeriodStarted() {
                onAdBreakStarted()
            }

            override fun onAdPeriodEnded() {
                onAdBreakEnded()
            }

            override fun onAdBreakStarted() {
                isPlayingAd = true
                videoPlayer?.onAdStateChange()
            }

            override fun onAdBreakEnded() {
                isPlayingAd = false
                videoPlayer?.onAdStateChange()
            }

            /**
             * Reports the player's raw position and duration, or zeros while no player is
             * attached.
             */
            override fun getContentProgress(): VideoProgressUpdate {
                return VideoProgressUpdate(videoPlayer?.rawPosition() ?: 0, videoPlayer?.rawDuration() ?: 0)
            }

            override fun seek(position: Long) {
                videoPlayer?.seekTo(position)
            }

            override fun getVolume(): Int {
                return 100
            }
        }
    }

    /**
     * A stored URL is played once and then cleared, so a second setVideoPlayer does not replay it.
     */
    fun setVideoPlayer(videoMediaPlayer: VideoMediaPlayer) {
        videoPlayer = videoMediaPlayer
        if (pendingUrl != null) {
            videoPlayer?.initiateWithUrl(pendingUrl!!)
            pendingUrl = null
        }
    }

    fun detachCompanionCallback() {
        companionAdCallback = null
    }

    fun onUserTextReceived(userText: String) {
        playerCallbacks.forEach { it.onUserTextReceived(userText) }
    }

    /**
     * Loads the fallback URL (or stores it if no player yet), then clears the ad state and
     * notifies the player.
     */
    override fun onAdError(event: AdErrorEvent?) {
        if (videoPlayer != null) {
            videoPlayer!!.initiateWithUrl(fallbackUrl)
        } else {
            pendingUrl = fallbackUrl
        }
        Timber.e(event?.error, "ad error")
        isPlayingAd = false
        videoPlayer?.onAdStateChange()
    }

    override fun onAdEvent(event: AdEvent) {
        if (event.type == AdEvent.AdEventType.LOADED) {
            clickThroughUrl = event.ad.toString().substringAfter("clickThroughUrl=").substringBefore(",")
        }
        try {
            val ad = event.ad
            if (!companionLoaded && ad != null && companionAdCallback != null) {
                // Throws on an empty companion list; the catch swallows it and companionLoaded
                // stays false, so a later event can try again.
                val companionAd = ad.companionAds[0]
                companionAdCallback?.onCompanionAd(companionAd, clickThroughUrl ?: "")
                companionLoaded = true
            }
        } catch (e: Exception) {
            // nothing to do. Just ignore.
        }
    }

    /**
     * Any earlier manager is destroyed, and listeners are added before init so events raised
     * during init reach this object.
     */
    override fun onAdsManagerLoaded(event: AdsManagerLoadedEvent) {
        streamManager?.destroy()
        streamManager = event.streamManager
        streamManager!!.addAdErrorListener(this)
        streamManager!!.addAdEventListener(this)
        streamManager!!.init()
    }

    /**
     * Receives the first companion ad and its click-through URL, which is empty when none was
     * parsed.
     */
    interface CompanionAdCallback {
        fun onCompanionAd(ad: CompanionAd, clickThroughUrl: String)
    }
}
