/*
 * Drives a full-screen swiped feed where each item's type picks a holder: both end-of-feed
 * community types share one holder, and every other type, ads included, gets a video cell.
 * bindCell fills a cell, tags its views with the position for the fragment to find, and prepares a
 * paused player. An ad slot instead walks adManager's waterfall through retryAd, whose load
 * callbacks and VAST errors re-enter it at the next step. A loaded ad waits until startLoadedAd
 * sees its page current. liveHolders tracks bound cells so mute, stop and resume reach each one,
 * and onViewRecycled clears the ad and releases the player.
 */
package com.lanmedor.core.ui.adapter

import android.app.Activity
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import androidx.media3.common.C
import androidx.media3.common.Player
import androidx.media3.exoplayer.ima.ImaAdsLoader
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.lanmedor.lanmedor.SDKSettings
import com.lanmedor.core.common.BGAdManager
import com.lanmedor.core.common.ExoCustomPlayer
import com.lanmedor.core.common.GenuinAudioManager
import com.lanmedor.core.common.Utility
import com.lanmedor.core.common.toRefs
import com.lanmedor.core.core.enums.AdClickPositionType
import com.lanmedor.core.core.enums.AdRudderEventType
import com.lanmedor.core.core.enums.ExploreVideoType
import com.lanmedor.core.core.interfaces.EndOfFeedSuggestionPagerEventListener
import com.lanmedor.core.core.interfaces.FeedAdapterListener
import com.lanmedor.core.customscrollview.DiscreteScrollView
import com.lanmedor.core.data.model.BGAdsModel
import com.lanmedor.core.data.model.CommunityModel
import com.lanmedor.core.data.model.EPIdentityModel
import com.lanmedor.core.data.model.ExploreViewModel
import com.lanmedor.core.data.model.GMAAdModel
import com.lanmedor.core.data.model.LoopsModel
import com.lanmedor.core.data.model.MessageModel
import com.lanmedor.core.databinding.DiscoverVideoItemBinding
import com.lanmedor.core.databinding.GmaNativeAdsBinding
import com.lanmedor.core.ui.customview.PreviewTimeBar
import com.lanmedor.core.ui.fragment.FeedAbstractFragment
import androidx.fragment.app.Fragment
import com.lanmedor.core.data.model.MenuViewModel
import com.google.android.libraries.ads.mobile.sdk.banner.AdView
import com.google.android.libraries.ads.mobile.sdk.banner.BannerAd
import com.google.android.libraries.ads.mobile.sdk.nativead.NativeAd

/**
 * The full-screen feed's adapter (FeedAbstractFragment's pager): one video cell per feed item,
 * end-of-feed suggestion pages, and the ad slots (ExploreVideoType.ADS) filled through the
 * BGAdManager waterfall: native and display ads in the slot's order, then VAST tags, then the
 * slot's own (house) video.
 */
class FeedRTAdapter(
    val activity: Activity,
    val fragment: Fragment,
    val items: ArrayList<ExploreViewModel<*>>?,
    val isOwnFeed: Boolean,
    val isFullScreen: Boolean,
    val screenName: String,
    val conversationId: String,
    val identityModel: EPIdentityModel?,
    /** Told where an ad was tapped (the fragment logs it). */
    private val adClickCallback: ((clickPosition: AdClickPositionType, adapterPosition: Int) -> Unit)?,
    /** Told when a cell is bound (the fragment's per-item work). */
    private val feedItemCallback: ((position: Int) -> Unit)?,
    val eventRecordScreen: String,
    val isIhr: Boolean
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /** The older full-screen feed's form (lanmedor's FeedFragment: its menu's model, no embed). */
    constructor(activity: Activity?, fragment: Fragment, items: ArrayList<ExploreViewModel<*>>?, menuViewModel: MenuViewModel?,
                identityModel: EPIdentityModel?, screenName: String) :
            this(activity!!, fragment, items, false, true, screenName, "", identityModel, null, null, "feed", false)

    /** The fragment's pager: FeedAbstractFragment's, or the view with id feedViewPager in another fragment's layout. */
    private val pager: DiscreteScrollView?
        get() = (fragment as? FeedAbstractFragment)?.feedViewPager ?: fragment.view?.findViewById(com.lanmedor.core.R.id.feedViewPager)

    /**
     * The fragment's callbacks for cell taps, ad start and completion, and auto-swipe decisions;
     * while it is null, taps do nothing and swipeToNextItem swipes without asking.
     */
    var listener: FeedAdapterListener? = null
    private var embedId: String? = null
    /**
     * One manager per adapter, built from the activity: it supplies the waterfall steps, creates
     * players and IMA loaders, and loads and shows native and banner ads.
     */
    private val adManager = BGAdManager(activity)
    /**
     * Holders currently bound to a video cell: added in bindCell and dropped in onViewRecycled.
     * The set keeps each holder once however often it is rebound, and setMuted, updateStopPlayers
     * and updateResumePlayers act only on these.
     */
    private val liveHolders = LinkedHashSet<ViewHolder>()
    /**
     * Read by applyVolume; set by setMuted, or from the audio manager by updateCellAudioControl.
     */
    private var isMuted = false

    /** false once an ad ended while audio focus was lost (the feed then stops auto-advancing). */
    var autoPlayEnabled = true
    var bufferTrackingEnabled = true

    /** The page the feed shows now; ad timers of other pages don't swipe. */
    var focusPositionProvider: (() -> Int)? = { pager?.currentItem ?: 0 }
    /** The page an ad may start on. */
    var adPositionProvider: (() -> Int)? = { pager?.currentItem ?: 0 }
    /** Whether a loaded ad may start now (not while the feed is paused). */
    var shouldStartAdWorkflow: (() -> Boolean)? = { !fragment.isRemoving && fragment.isResumed }

    // end of feed
    var isEndOfLoops = false
    var suggestionPage = 1
    /**
     * Read through a lambda on every bind of the loop suggestions, so assigning a new list here
     * shows once that page is rebound.
     */
    var loopSuggestions: ArrayList<LoopsModel>? = ArrayList()
    /**
     * The list object never changes: setSuggestedCommunities appends to it and
     * setEndOfFeedCommunitiesData replaces its contents.
     */
    val suggestedCommunities: ArrayList<CommunityModel>? = ArrayList()
    /**
     * Communities toggled on in the end-of-feed rows; a row's checkbox shows contains(), so
     * membership follows CommunityModel equality. It is cleared whenever new community data is
     * set.
     */
    val eofJoinedCommunities: ArrayList<CommunityModel>? = ArrayList()
    /**
     * Net subscribe toggles: each check adds 1 and each uncheck subtracts 1, so check, uncheck,
     * check leaves 1.
     */
    var eofSubscribedLoopCount = 0
    /**
     * Set only by setEndOfFeedCommunitiesData; before that, toggles still change the local state
     * but no listener is told.
     */
    private var endOfFeedListener: EndOfFeedSuggestionPagerEventListener? = null

    /**
     * Per-cell state that lives as long as the holder: the player and its IMA loader, the ad shown
     * in the slot, the ad timer and the progress runnable, which clearAd and releasePlayer
     * release.
     */
    class ViewHolder(val binding: DiscoverVideoItemBinding) : RecyclerView.ViewHolder(binding.root) {
        var player: ExoCustomPlayer? = null
        /**
         * Non-null only when preparePlayer was given a non-empty ad tag; it is released together
         * with the player.
         */
        var adsLoader: ImaAdsLoader? = null
        var playerListener: Player.Listener? = null
        /**
         * True only while recreatePlayer's preparePlayer call runs.
         */
        var isSwappingPlayer = false
        var nativeAd: NativeAd? = null
        var displayAd: BannerAd? = null
        /**
         * The ad request model for the slot; clearAd resets it, and the impression and render
         * events send it along.
         */
        var gmaAdModel: GMAAdModel? = null
        var nativeAdBinding: GmaNativeAdsBinding? = null
        /**
         * At most one per holder, because startAdTimer cancels the previous timer before starting
         * another.
         */
        var adTimer: CountDownTimer? = null
        var adPauseTimeStamp: Long = 0
        /** The loaded ad was put on show (it waits while its slot is not the current page). */
        var isAdStarted = false
        /**
         * Bound to the main looper so the progress runnable runs on the UI thread; clearAd removes
         * any posted runnable.
         */
        val videoProgressHandler = Handler(Looper.getMainLooper())
        var videoProgressRunnable: Runnable? = null
        /**
         * Looked up on each access; null when the player view has no exo_progress child or that
         * child is not a PreviewTimeBar.
         */
        val previewTimeBar: PreviewTimeBar? get() = binding.videoView.findViewById(androidx.media3.ui.R.id.exo_progress) as? PreviewTimeBar
        /**
         * Created on first use by a display-ad step, then reused by every later display request
         * and display on this holder.
         */
        val bannerAdView: AdView by lazy { AdView(binding.root.context) }
    }

    /**
     * Holds the RecyclerView that suggestionList builds; its adapter is set once, in
     * onCreateViewHolder.
     */
    class EndOfFeedLoopsViewHolder(val vpLoopSuggestions: RecyclerView) : RecyclerView.ViewHolder(vpLoopSuggestions)

    class EndOfFeedCommunitiesViewHolder(val rvCommunities: RecyclerView) : RecyclerView.ViewHolder(rvCommunities)

    /** The fragment-side callbacks of the feed cells. */
    interface FeedRTAdaptorInterface : FeedAdapterListener

    fun setEmbedId(embedId: String?) {
        this.embedId = embedId
    }

    fun setInterfaceListener(listener: FeedAdapterListener?) {
        this.listener = listener
    }

    override fun getItemCount(): Int = items?.size ?: 0

    /**
     * Unknown positions and items without a type fall back to LOOP, which gives a video cell.
     */
    override fun getItemViewType(position: Int): Int = items?.getOrNull(position)?.type?.value ?: ExploreVideoType.LOOP.value

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Both end-of-feed community types share one holder, and every other type, ADS included,
        // gets a video cell.
        return when (viewType) {
            // The row adapter is attached once per holder and reads loopSuggestions afresh, so
            // onBindViewHolder only has to notify it. A toggle writes isSubscriber on the model
            // itself, so the box keeps its state when the row is rebound.
            ExploreVideoType.END_OF_FEED_LOOPS.value -> EndOfFeedLoopsViewHolder(suggestionList(parent)).also { holder ->
                holder.vpLoopSuggestions.adapter = SuggestionRowsAdapter({ loopSuggestions.orEmpty() }, { it.group?.name ?: it.topic }, { it.isSubscriber }) { loop, checked ->
                    loop.isSubscriber = checked
                    eofSubscribedLoopCount += if (checked) 1 else -1
                    endOfFeedListener?.onLoopSubscribeClick(checked)
                }
            }
            ExploreVideoType.END_OF_FEED_COMMUNITIES_VERTICAL.value,
            ExploreVideoType.END_OF_FEED_COMMUNITIES_HORIZONTAL.value -> EndOfFeedCommunitiesViewHolder(suggestionList(parent)).also { holder ->
                holder.rvCommunities.adapter = SuggestionRowsAdapter({ suggestedCommunities.orEmpty() }, { it.name }, { eofJoinedCommunities?.contains(it) == true }) { community, checked ->
                    if (checked) eofJoinedCommunities?.add(community) else eofJoinedCommunities?.remove(community)
                    // The fragment hears of each join toggle after eofJoinedCommunities has been
                    // updated.
                    endOfFeedListener?.onCommunityJoinClick(community, checked)
                }
            }
            else -> ViewHolder(DiscoverVideoItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))
        }
    }

    /**
     * Fills the page in both directions; LinearLayoutManager here lays the rows out vertically.
     */
    private fun suggestionList(parent: ViewGroup): RecyclerView = RecyclerView(parent.context).apply {
        layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        layoutManager = LinearLayoutManager(parent.context)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // A position with no item binds nothing and leaves the holder as it was.
        val model = items?.getOrNull(position) ?: return
        when (holder) {
            is ViewHolder -> bindCell(holder, model, position)
            is EndOfFeedLoopsViewHolder -> holder.vpLoopSuggestions.adapter?.notifyDataSetChanged()
            is EndOfFeedCommunitiesViewHolder -> holder.rvCommunities.adapter?.notifyDataSetChanged()
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        // No payloads, or a non-video holder, means a full bind.
        if (payloads.isEmpty() || holder !is ViewHolder) {
            onBindViewHolder(holder, position)
            return
        }
        // Payloads are applied in order, and several may arrive together; any value other than the
        // three constants falls back to a full bind.
        for (payload in payloads) {
            when (payload) {
                // Only releases the player; for a non-ad cell, bindCell makes a new one on a later
                // full bind because holder.player is then null.
                PAYLOAD_RELEASE_PLAYERS -> releasePlayer(holder)
                PAYLOAD_AUDIO -> applyVolume(holder)
                PAYLOAD_CTA -> {
                    // Re-reads the item's message so link-outs that arrived after the first bind
                    // show their CTA, then reruns the per-item callback.
                    bindCustomCta(holder, items?.getOrNull(position)?.messageModel)
                    feedItemCallback?.invoke(position)
                }
                else -> onBindViewHolder(holder, position)
            }
        }
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        // Clears the ad before releasing the player, then drops the holder so mute, stop and
        // resume no longer reach it.
        super.onViewRecycled(holder)
        if (holder is ViewHolder) {
            clearAd(holder)
            releasePlayer(holder)
            liveHolders.remove(holder)
        }
    }

    private fun bindCell(holder: ViewHolder, model: ExploreViewModel<*>, position: Int) {
        liveHolders.add(holder)
        val binding = holder.binding
        val message = model.messageModel
        // A new delegate tied to this holder is set on each bind.
        binding.root.accessibilityDelegate = ViewHolderAccessibilityDelegate(this, holder)
        binding.videoView.tag = "video$position" // both swipe feeds find the page's player by this tag
        // Same tag scheme as videoView, a fixed prefix plus the bound position: position 3 gives
        // "native_ad_container_auto_play3".
        binding.nativeAdContainer.tag = "native_ad_container_auto_play$position"
        // Skipped for an empty or null URL; Glide ties the load to the activity's lifecycle.
        if (!TextUtils.isEmpty(message?.thumbnailUrl)) {
            Glide.with(activity).load(message?.thumbnailUrl).into(binding.ivThumbnail)
        }
        // the post's poster, text and counts; the fragment finds them by these tags + position
        binding.tvRTUserName.text = message?.owner?.nickname?.let { "@$it" } ?: ""
        binding.tvRTDesc.text = message?.descriptionText ?: ""
        binding.tvRTDescSingle.text = message?.descriptionText ?: ""
        binding.tvRTSparks.text = message?.sparkCount ?: ""
        binding.tvComments.text = message?.noOfComments ?: ""
        binding.tvRTDesc.tag = "tv_desc$position"
        binding.tvRTDescSingle.tag = "tv_desc_single$position"
        binding.tvComments.tag = "tv_comment_count$position"
        binding.sparkViewRT.tag = "ll_spark$position"
        binding.tvRTSparks.tag = "tv_spark$position"
        binding.llRTOptions.tag = "ll_rt_options$position"
        // the link-out preview, its CTA and the custom CTA, found by the fragment as FeedLoopAdapter's are
        binding.rlLinkout.tag = "rl_link_out$position"
        binding.viewLinkoutPreview.cardLinkOutPreview.tag = "card_link_out_preview$position"
        binding.viewLinkoutPreview.rvLinkOutPreview.tag = "rv_link_out_preview$position"
        binding.viewLinkoutPreview.cardCTA.tag = "card_cta$position"
        binding.viewLinkoutPreview.tvCTAText.tag = "tv_cta_text$position"
        binding.cardIHCTA.tag = "card_ih_cta$position"
        binding.tvIHCTAText.tag = "tv_ih_cta_text$position"
        binding.rlAdContainer.tag = "rl_ad_container$position"
        // Runs on each full bind and again on the CTA payload.
        bindCustomCta(holder, message)
        // The position is read at tap time, so it stays right after items move without a rebind.
        binding.cardIHCTA.setOnClickListener { listener?.onCustomCTAClick(holder.absoluteAdapterPosition) }
        // the cell's actions go to the fragment (the current page's post)
        binding.llRTOptions.setOnClickListener { listener?.onMoreOptionsClicked() }
        binding.ivRTShare.setOnClickListener { listener?.onShareClick() }
        binding.llComments.setOnClickListener { listener?.onCommentsClicked() }
        binding.llRTSpark.setOnClickListener { listener?.onSparkClicked() }
        binding.ivRTRepost.setOnClickListener { listener?.onRepostClicked() }
        binding.llUserDp.setOnClickListener { listener?.onProfileClick(holder.absoluteAdapterPosition) }
        // the loop's row opens the loop; CC (a transcribed post, where the brand shares transcripts) its transcript share
        showLoopGroupInfo(holder, model.loopsModel)
        binding.includeLoop.root.setOnClickListener { listener?.onLoopClicked() }
        // Shown only when transcript sharing is on in SDKSettings and the post is transcribed.
        binding.ivCC.visibility = if (SDKSettings.isShareTranscriptionEnable() && message?.isTranscribed == true) View.VISIBLE else View.GONE
        binding.ivCC.setOnClickListener { listener?.onCloseCaptionClicked() }
        // The ad container is visible only for ad slots.
        binding.rlAdContainer.visibility = if (model.type == ExploreVideoType.ADS) View.VISIBLE else View.GONE
        if (model.type == ExploreVideoType.ADS) {
            // A fresh slot is filled through its waterfall, from the first source; a rebind keeps
            // what the slot shows.
            if (holder.nativeAd == null && holder.displayAd == null && holder.player == null) retryAd(model, holder, position, 0)
        } else if (holder.player == null) {
            // A non-ad cell gets a player once per holder; a non-empty adsURL plays before the
            // video through IMA.
            preparePlayer(holder, model, message?.adConfigModel?.adsURL)
        }
        // Called on every full bind, ad slots included.
        feedItemCallback?.invoke(position)
    }

    /** The custom CTA shows the post's first link-out's CTA text (link-outs can arrive after the bind). */
    private fun bindCustomCta(holder: ViewHolder, message: MessageModel?) {
        // Only the first link-out counts; having no link-outs, or an empty ctaText, hides the
        // pill.
        val ctaLinkOut = message?.linkOuts?.getOrNull(0)
        holder.binding.llIHCTA.visibility = if (TextUtils.isEmpty(ctaLinkOut?.ctaText)) View.GONE else View.VISIBLE
        holder.binding.tvIHCTAText.text = ctaLinkOut?.ctaText ?: ""
    }

    // region player
    /** A paused player for the cell's video; a non-empty ad tag is played before it through IMA. */
    private fun preparePlayer(holder: ViewHolder, model: ExploreViewModel<*>, adTag: String?, onAdStarted: (() -> Unit)? = null, onAdFailed: (() -> Unit)? = null) {
        // Releases any earlier player first, so a holder never holds two.
        releasePlayer(holder)
        val message = model.messageModel
        // HLS wins when mediaUrlM3U8 is non-empty; otherwise videoURL is used, and mediaUrl only
        // when videoURL is null.
        val videoUrl = if (TextUtils.isEmpty(message?.mediaUrlM3U8)) message?.videoURL ?: message?.mediaUrl else message?.mediaUrlM3U8
        // With neither a video nor an ad tag, no player is made and holder.player stays null, so
        // the next full bind tries again.
        if (TextUtils.isEmpty(videoUrl) && TextUtils.isEmpty(adTag)) return
        if (!TextUtils.isEmpty(adTag)) {
            // The IMA event listener: STARTED tells the fragment, logs, and runs onAdStarted;
            // ALL_ADS_COMPLETED reports completion for the cell's current position.
            val (eventListener, errorListener) = adManager.createAdListeners({ event ->
                if (event.type == com.google.ads.interactivemedia.v3.api.AdEvent.AdEventType.STARTED) {
                    message?.let { listener?.onAdStarted(it, holder.absoluteAdapterPosition) }
                    sendAdRudderEvent("Ad Started", AdRudderEventType.IN_STREAM, message)
                    onAdStarted?.invoke()
                } else if (event.type == com.google.ads.interactivemedia.v3.api.AdEvent.AdEventType.ALL_ADS_COMPLETED) {
                    listener?.onAdCompleted(holder.absoluteAdapterPosition)
                }
            }, {
                // Any ad error is logged and handed to onAdFailed, which retryAd uses to move to
                // the next waterfall step.
                sendAdRudderEvent("Ad Error", AdRudderEventType.IN_STREAM, message)
                onAdFailed?.invoke()
            })
            // The loader must exist before the player, since createExoCustomPlayer takes it as an
            // argument.
            holder.adsLoader = adManager.createAdsLoader(eventListener, errorListener)
            sendAdRudderEvent("Ad Requested", AdRudderEventType.IN_STREAM, message)
        }
        val player = adManager.createExoCustomPlayer(holder.adsLoader, holder.binding.videoView, true)
        holder.player = player
        // Sized from the video view's current width and height, which are 0 until the view has
        // been laid out.
        player.setMediaItem(adManager.buildAdMediaItem(videoUrl, adTag, holder.binding.videoView.width, holder.binding.videoView.height))
        player.prepare()
        // Prepared but paused; nothing in this method starts playback.
        player.playWhenReady = false
        // The listener is kept on the holder so releasePlayer can remove it.
        holder.playerListener = PreparePlayerListener(holder, this, model).also { player.addListener(it) }
        holder.binding.videoView.player = player
        holder.adsLoader?.setPlayer(player)
        // A new player picks up the current mute state.
        applyVolume(holder)
    }

    fun recreatePlayer(holder: ViewHolder, model: ExploreViewModel<*>) {
        holder.isSwappingPlayer = true
        // An ad slot's rebuilt player gets no tag, so only the slot's own video plays; other cells
        // get their pre-roll tag again.
        preparePlayer(holder, model, if (model.type == ExploreVideoType.ADS) null else model.messageModel?.adConfigModel?.adsURL)
        holder.isSwappingPlayer = false
    }

    private fun releasePlayer(holder: ViewHolder) {
        // The listener goes first, so the released player reports nothing to it; the IMA loader is
        // detached and released before the player, and the view drops its reference last.
        holder.playerListener?.let { holder.player?.removeListener(it) }
        holder.playerListener = null
        holder.adsLoader?.setPlayer(null)
        holder.adsLoader?.release()
        holder.adsLoader = null
        holder.player?.release()
        holder.player = null
        holder.binding.videoView.player = null
    }

    /** After the cell's video ended: back to its start, playing again only when asked. */
    fun updatePlayer(holder: ViewHolder, model: ExploreViewModel<*>, playWhenReady: Boolean) {
        holder.player?.seekTo(0)
        holder.player?.playWhenReady = playWhenReady
        // The model's seek time is reset to 0 along with the player.
        model.messageModel?.setSeekTime(0)
    }

    fun handleEndOfPlayback(holder: ViewHolder, model: ExploreViewModel<*>) {
        // The fragment hears of every ended video; an ad slot also clears its ad and moves on.
        listener?.onVideoCompleted()
        if (model.type == ExploreVideoType.ADS) {
            resetUIAfterAds(holder, model, holder.absoluteAdapterPosition)
            swipeToNextItem(holder, model, true)
        }
    }

    /** Moves the feed to the next page when the host allows auto-swipe (always after an ad). */
    fun swipeToNextItem(holder: RecyclerView.ViewHolder, model: ExploreViewModel<*>, isAd: Boolean) {
        // The holder's current position plus one: a detached holder (-1) gives 0 and the last page
        // gives itemCount, and both return without swiping.
        val next = holder.absoluteAdapterPosition + 1
        if (next <= 0 || next >= itemCount) return
        val swipe = { pager?.smoothScrollToPosition(next) }
        // An ad swipes at once while autoPlayEnabled is true; otherwise the fragment decides
        // through shouldAutoSwipe, and with no listener the feed swipes.
        if (isAd && autoPlayEnabled) swipe() else listener?.shouldAutoSwipe { if (it) swipe() } ?: swipe()
    }

    fun setBuffer(holder: ViewHolder, playbackState: Int) {
        val player = holder.player
        // The loader shows only while the player is buffering and meant to play; buffering while
        // paused keeps it hidden.
        holder.binding.lavBuffer.visibility =
            if (player != null && player.playWhenReady && playbackState == Player.STATE_BUFFERING) View.VISIBLE else View.GONE
    }

    fun manageBufferLoader(pager: DiscreteScrollView) {
        // Acts only on the current page's cell; a non-video holder, or none at all, is left alone.
        val holder = pager.findViewHolderForAdapterPosition(pager.currentItem) as? ViewHolder ?: return
        // A missing player counts as idle, which hides the loader.
        setBuffer(holder, holder.player?.playbackState ?: Player.STATE_IDLE)
    }

    /** Shows or hides the loader of the no-internet page the feed shows. */
    fun manageTryAgainLoader(pager: DiscreteScrollView, show: Boolean) {
        // Found by id on the current page's view, and the loader and button swap so that showing
        // one hides the other; a page without these views changes nothing.
        val view = pager.findViewHolderForAdapterPosition(pager.currentItem)?.itemView ?: return
        view.findViewById<View>(com.lanmedor.core.R.id.loaderTryAgain)?.visibility = if (show) View.VISIBLE else View.GONE
        view.findViewById<View>(com.lanmedor.core.R.id.llBtnTryAgain)?.visibility = if (show) View.GONE else View.VISIBLE
    }

    fun handleVolumeUpSeek(player: Player?, previewTimeBar: PreviewTimeBar?) {
        // An unknown duration counts as 0. For example, at 50 s of 60 s the seek goes to min(65 s,
        // 60 s) = 60 s; with TIME_UNSET it goes to 0.
        val duration = player?.duration?.takeIf { it != C.TIME_UNSET } ?: 0L
        val newPosition = ((player?.currentPosition ?: 0L) + SEEK_STEP_MS).coerceAtMost(duration)
        player?.seekTo(newPosition)
        previewTimeBar?.setPosition(newPosition)
    }

    fun handleVolumeDownSeek(player: Player?, previewTimeBar: PreviewTimeBar?) {
        // For example, at 10 s the seek goes to max(10 − 15, 0) = 0 s, and at 40 s it goes to 25
        // s.
        val newPosition = ((player?.currentPosition ?: 0L) - SEEK_STEP_MS).coerceAtLeast(0L)
        player?.seekTo(newPosition)
        previewTimeBar?.setPosition(newPosition)
    }

    fun setMuted(muted: Boolean) {
        isMuted = muted
        // Reaches only live holders; a cell bound later picks up the state through preparePlayer's
        // applyVolume.
        liveHolders.forEach { applyVolume(it) }
    }

    private fun applyVolume(holder: ViewHolder) {
        // Volume is 0 when muted and full otherwise; the mute icon shows only while muted.
        holder.player?.volume = if (isMuted) 0f else 1f
        holder.binding.ivMuteIcon.visibility = if (isMuted) View.VISIBLE else View.GONE
    }

    fun updateCellAudioControl() {
        // Mute follows the audio manager; the payload route makes each bound cell run applyVolume
        // instead of a full bind.
        isMuted = !GenuinAudioManager.isAudioActive()
        notifyItemRangeChanged(0, itemCount, PAYLOAD_AUDIO)
    }

    fun updateCTAPills() {
        // The payload route reruns bindCustomCta and the per-item callback without rebuilding
        // players.
        notifyItemRangeChanged(0, itemCount, PAYLOAD_CTA)
    }

    fun updateStopPlayers() {
        // stop() leaves each player idle with playWhenReady false; updateResumePlayers prepares
        // those idle players again, and they stay paused.
        liveHolders.forEach { holder ->
            holder.player?.playWhenReady = false
            holder.player?.stop()
        }
    }

    fun updateResumePlayers() {
        liveHolders.forEach { holder ->
            if (holder.player?.playbackState == Player.STATE_IDLE) holder.player?.prepare()
        }
    }
    // endregion

    // region cell content
    fun showLoopGroupInfo(holder: ViewHolder?, loopsModel: LoopsModel?) {
        // A null holder does nothing.
        val include = holder?.binding?.includeLoop ?: return
        // The group name wins over the topic; with neither, the row is hidden.
        val name = loopsModel?.group?.name ?: loopsModel?.topic
        include.tvLoopName.text = name ?: ""
        include.root.visibility = if (TextUtils.isEmpty(name)) View.GONE else View.VISIBLE
        // the post's caption, shown anew after an edit
        loopsModel?.messageModel?.let {
            holder.binding.tvRTDesc.text = it.descriptionText ?: ""
            holder.binding.tvRTDescSingle.text = it.descriptionText ?: ""
        }
    }

    /** The loop can be deleted by its owner (the signed-in user). */
    fun isDeleteLoopEnable(model: ExploreViewModel<*>?): Boolean {
        // Only a LoopsModel item with an owner id can be deletable; any other item gives false.
        val ownerId = (model?.obj as? LoopsModel)?.owner?.userId ?: return false
        // Compared with the signed-in user's id from Utility.
        return ownerId == Utility.getLoggedInUserId(activity)
    }

    /** The video can be deleted by its poster (the signed-in user). */
    fun isDeleteVideoEnable(model: ExploreViewModel<*>?): Boolean {
        val ownerId = model?.messageModel?.owner?.userId ?: return false
        return ownerId == Utility.getLoggedInUserId(activity)
    }
    // endregion

    // region end of feed
    fun setSuggestedCommunities(list: ArrayList<CommunityModel>) {
        // Appends rather than replaces, and keeps the joined list and the listener.
        suggestedCommunities?.addAll(list)
        notifyEndOfFeed()
    }

    fun setEndOfFeedCommunitiesData(list: ArrayList<CommunityModel>, listener: EndOfFeedSuggestionPagerEventListener?) {
        // Replaces the list, forgets earlier joins and installs the listener, then refreshes the
        // community pages.
        endOfFeedListener = listener
        suggestedCommunities?.clear()
        suggestedCommunities?.addAll(list)
        eofJoinedCommunities?.clear()
        notifyEndOfFeed()
    }

    private fun notifyEndOfFeed() {
        // Only community pages are notified; the loop suggestions page is untouched.
        items?.forEachIndexed { index, item ->
            if (item.type == ExploreVideoType.END_OF_FEED_COMMUNITIES_VERTICAL || item.type == ExploreVideoType.END_OF_FEED_COMMUNITIES_HORIZONTAL) {
                notifyItemChanged(index)
            }
        }
    }

    /** Rows of suggestions (a name and a join/subscribe toggle). */
    private class SuggestionRowsAdapter<T>(
        private val rows: () -> List<T>,
        private val title: (T) -> String?,
        private val checked: (T) -> Boolean,
        private val onToggle: (T, Boolean) -> Unit
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * Reads the list through the lambda on each call, so the count follows the owner's current
         * list.
         */
        override fun getItemCount(): Int = rows().size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            // The row is built in code: the text takes the spare width (weight 1), and the
            // checkbox sits at the end.
            val row = LinearLayout(parent.context).apply {
                orientation = LinearLayout.HORIZONTAL
                addView(TextView(parent.context), LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
                addView(CheckBox(parent.context))
            }
            return object : RecyclerView.ViewHolder(row) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val item = rows()[position]
            val row = holder.itemView as LinearLayout
            (row.getChildAt(0) as TextView).text = title(item) ?: ""
            (row.getChildAt(1) as CheckBox).apply {
                // Removing the listener before setting isChecked keeps a reused row from reporting
                // its restored state as a toggle of the new item.
                setOnCheckedChangeListener(null)
                isChecked = checked(item)
                setOnCheckedChangeListener { _, checked -> onToggle(item, checked) }
            }
        }
    }
    // endregion

    // region ads
    /**
     * Fills the ad slot from its waterfall step `retryCount`: a native or display request (their
     * load callbacks come back here with retryCount + 1 when they fail), a VAST tag played before
     * the slot's video (an ad error moves on), and finally the slot's own house video.
     */
    fun retryAd(model: ExploreViewModel<*>, holder: ViewHolder, adPosition: Int, retryCount: Int) {
        // The steps come from the slot's BGAdsModel; a step index past the end selects the
        // fallback branch below.
        val steps = adManager.waterfall(model.obj as? BGAdsModel)
        val step = steps.getOrNull(retryCount)
        Utility.showLog("BGAdManager", "Slot $adPosition: step $retryCount of ${steps.size} (${step?.source})")
        val message = model.messageModel
        when {
            // The waterfall is exhausted: this is logged as an error, then the slot plays its own
            // video unless a player already exists.
            step == null -> {
                sendAdRudderEvent("Ad Error", AdRudderEventType.IN_FEED, message)
                if (holder.player == null) preparePlayer(holder, model, null)
            }
            step.isNative -> {
                // A native step must carry a gmaAdModel or this throws; the copy gives each
                // request its own model.
                val gma = step.gmaAdModel!!.copy()
                sendAdRudderEvent("Ad Requested", AdRudderEventType.IN_FEED, message, gma)
                // The callback also gets the request start time, the step index and the slot
                // position.
                adManager.loadNativeAd(gma, NativeAdLoadCallback(activity, holder, gma, this, model, System.currentTimeMillis(), retryCount, adPosition))
            }
            step.isDisplay -> {
                val gma = step.gmaAdModel!!.copy()
                sendAdRudderEvent("Ad Requested", AdRudderEventType.IN_FEED, message, gma)
                // Display ads reuse the holder's single lazily created AdView.
                adManager.loadBannerAd(holder.bannerAdView, gma, BannerAdLoadCallback(activity, holder, gma, this, model, System.currentTimeMillis(), retryCount, adPosition))
            }
            // The failure goes through runOnUiThread before re-entering retryAd.
            step.isVideo -> preparePlayer(holder, model, step.vastTag, onAdFailed = {
                activity.runOnUiThread { retryAd(model, holder, adPosition, retryCount + 1) }
            })
            else -> preparePlayer(holder, model, null)
        }
    }

    /** The slot at [position] became the current page: a loaded ad that waited for that starts now. */
    fun startLoadedAd(position: Int) {
        // Works only while a video holder is bound at that position in the pager.
        val holder = pager?.findViewHolderForAdapterPosition(position) as? ViewHolder ?: return
        val model = items?.getOrNull(position) ?: return
        // An ad already on show is not restarted, and the host's shouldStartAdWorkflow must return
        // true; while it is null, nothing starts.
        if (holder.isAdStarted || shouldStartAdWorkflow?.invoke() != true) return
        val ad = holder.nativeAd
        // A native ad wins when both kinds are loaded.
        if (ad != null) startNativeAdWorkflow(holder, model, ad)
        else if (holder.displayAd != null) startDisplayAdWorkflow(holder, model)
    }

    fun startNativeAdWorkflow(holder: ViewHolder, model: ExploreViewModel<*>, ad: NativeAd) {
        // Captured now so the click lambdas report where the ad was shown.
        val position = holder.absoluteAdapterPosition
        holder.isAdStarted = true
        // The cell's own video is paused while the ad shows.
        holder.player?.playWhenReady = false
        // The ad layout is inflated once per holder and reused on later starts.
        val adBinding = holder.nativeAdBinding
            ?: GmaNativeAdsBinding.inflate(LayoutInflater.from(activity), holder.binding.nativeAdContainer, false)
        holder.nativeAdBinding = adBinding
        adManager.displayNativeAd(ad, holder.binding.nativeAdContainer, adBinding.toRefs(), identityModel, false,
            { sendAdRudderEvent("Ad Impression", AdRudderEventType.IN_FEED, model.messageModel, holder.gmaAdModel) },
            {
                adClickCallback?.invoke(AdClickPositionType.CTA_BUTTON, position)
                listener?.onAdClicked(position)
            })
        model.messageModel?.let { listener?.onAdStarted(it, position) }
        sendAdRudderEvent("Ad Rendered", AdRudderEventType.IN_FEED, model.messageModel, holder.gmaAdModel)
        // Native ads without video run for SDKSettings' native duration instead.
        if (ad.mediaContent.hasVideoContent) {
            // A video ad ends the slot when its video ends; its remaining time shows meanwhile.
            if (SDKSettings.shouldDisplayInfeedAdDuration(identityModel)) {
                holder.videoProgressRunnable = NativeAdProgressRunnable(ad, this, holder).also { holder.videoProgressHandler.post(it) }
            }
            // The lifecycle callbacks are set only when the media content has a video controller.
            ad.mediaContent.videoController?.setVideoLifecycleCallbacks(AdVideoLifecycleCallbacks(this, holder, model))
        } else {
            startAdTimer(holder, model, SDKSettings.getNativeAdDuration(identityModel))
        }
    }

    fun startDisplayAdWorkflow(holder: ViewHolder, model: ExploreViewModel<*>) {
        val position = holder.absoluteAdapterPosition
        holder.isAdStarted = true
        holder.player?.playWhenReady = false
        adManager.displayBannerAd(holder.bannerAdView, holder.binding.nativeAdContainer,
            { sendAdRudderEvent("Ad Impression", AdRudderEventType.IN_FEED, model.messageModel, holder.gmaAdModel) },
            {
                adClickCallback?.invoke(AdClickPositionType.AD_TAPPED, position)
                listener?.onAdClicked(position)
            })
        model.messageModel?.let { listener?.onAdStarted(it, position) }
        sendAdRudderEvent("Ad Rendered", AdRudderEventType.IN_FEED, model.messageModel, holder.gmaAdModel)
        // Display ads always run on a timer, for SDKSettings' display duration.
        startAdTimer(holder, model, SDKSettings.getDisplayAdDuration(identityModel))
    }

    /** The in-feed ad's countdown (ms); when it runs out the feed moves on. */
    fun startAdTimer(holder: ViewHolder, model: ExploreViewModel<*>, durationMs: Long) {
        holder.adTimer?.cancel()
        holder.adTimer = AdCountDownTimer(durationMs, this, holder, model).start()
    }

    /** Takes an in-feed ad off its cell (timer, progress, views) and tells the host it completed. */
    fun resetUIAfterAds(holder: ViewHolder, model: ExploreViewModel<*>, position: Int) {
        // Read before clearAd nulls the fields, or completion would never be reported; a slot that
        // only played a VAST tag reports no completion here.
        val hadAd = holder.nativeAd != null || holder.displayAd != null
        clearAd(holder)
        if (hadAd) {
            listener?.onAdCompleted(position)
            sendAdRudderEvent("Ad Completed", AdRudderEventType.IN_FEED, model.messageModel)
        }
    }

    private fun clearAd(holder: ViewHolder) {
        // Resetting isAdStarted lets startLoadedAd start the next ad; the player is left alone.
        holder.isAdStarted = false
        holder.adTimer?.cancel()
        holder.adTimer = null
        holder.videoProgressRunnable?.let { holder.videoProgressHandler.removeCallbacks(it) }
        holder.videoProgressRunnable = null
        // The native ad is destroyed before its reference is dropped.
        holder.nativeAd?.destroy()
        holder.nativeAd = null
        holder.displayAd = null
        holder.gmaAdModel = null
        // The container is emptied and hidden so a reused holder shows no stale ad.
        holder.binding.nativeAdContainer.removeAllViews()
        holder.binding.nativeAdContainer.visibility = View.GONE
    }

    fun sendAdRudderEvent(eventName: String, type: AdRudderEventType, messageModel: MessageModel?, gmaAdModel: GMAAdModel? = null) {
        // Every ad event goes through Utility.logAdEvents, with this adapter's identity model and
        // eventRecordScreen as the screen.
        Utility.logAdEvents(null, eventName, type, identityModel, messageModel, eventRecordScreen, gmaAdModel, null, "", null)
    }
    // endregion

    companion object {
        /**
         * Compared by equality in onBindViewHolder; any other payload triggers a full bind.
         */
        const val PAYLOAD_RELEASE_PLAYERS = "release_players"
        const val PAYLOAD_AUDIO = "update_audio"
        const val PAYLOAD_CTA = "update_cta"
        /**
         * 15 000 ms, the step of both volume-key seeks.
         */
        private const val SEEK_STEP_MS = 15_000L
    }
}
