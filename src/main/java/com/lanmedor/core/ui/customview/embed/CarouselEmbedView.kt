/*
 * Shows one embed's feed as a scrolling carousel of video tiles, with a shimmer placeholder until
 * items arrive. Callers configure it through chained setters and then call load(), which validates
 * the activity, embed id and SDKSettings.brandApiKey, styles both lists and then either replays a
 * COMPLETED feed or asks the EmbedManager singleton to fetch data. Batches come back through
 * onEmbedFeedLoaded, the EmbedInterface callback that load() sets on the shared view model. All
 * feed state is looked up in EmbedManager by the (embedId, uniqueId) pair, while feedList holds
 * the local copy handed to the adapter. A ViewTreeObserver scroll listener tracks on-screen
 * visibility to start autoplay or move the playing video to MiniViewManager, and EventBus events
 * and ad callbacks adjust playback and the mini player.
 */
package com.lanmedor.core.ui.customview.embed

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.content.res.TypedArray
import android.graphics.Color
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.os.SystemClock
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.widget.RelativeLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lanmedor.lanmedor.GenuInApplication
import com.lanmedor.lanmedor.SDKSettings
import com.lanmedor.core.R
import com.lanmedor.core.common.BasicItemDecoration
import com.lanmedor.core.common.FeedUserDetailsManager
import com.lanmedor.core.common.GenuinAudioManager
import com.lanmedor.core.common.LanguageManager
import com.lanmedor.core.common.MiniViewInterface
import com.lanmedor.core.common.MiniViewManager
import com.lanmedor.core.common.SharedPrefUtils
import com.lanmedor.core.common.Utility
import com.lanmedor.core.core.enums.AdClickPositionType
import com.lanmedor.core.core.enums.BEColorType
import com.lanmedor.core.core.enums.CarouselScrollDirection
import com.lanmedor.core.core.enums.PlayBackSource
import com.lanmedor.core.core.enums.CarouselTileAspectRatio
import com.lanmedor.core.core.enums.EmbedLayoutType
import com.lanmedor.core.core.enums.FeedAudioStatus
import com.lanmedor.core.core.interfaces.CarouselAdListener
import com.lanmedor.core.core.interfaces.EmbedInterface
import com.lanmedor.core.data.eventbus.CarouselMinimisedEvent
import com.lanmedor.core.data.eventbus.KSLoginFlowEvent
import com.lanmedor.core.data.model.EPIdentityModel
import com.lanmedor.core.data.model.EmbedModel
import com.lanmedor.core.data.model.EmbedViewModel
import com.lanmedor.core.data.model.ExploreViewModel
import com.lanmedor.core.data.model.LoopsModel
import com.lanmedor.core.data.model.MessageModel
import com.lanmedor.core.data.model.PIPPlayerModel
import com.lanmedor.core.data.viewmodel.EmbedManager
import com.lanmedor.core.databinding.CarouselEmbedViewBinding
import com.lanmedor.core.other.NavigatorRegistry
import com.lanmedor.core.ui.activity.FeedEmbedActivity
import com.lanmedor.core.ui.adapter.CarouselEmbedFeedAdapter
import com.lanmedor.core.ui.adapter.CarouselShimmerAdapter
import com.google.ads.interactivemedia.v3.api.AdPodInfo

import kotlin.Pair

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Implements EmbedInterface so the shared view model can deliver feed batches (load() sets
 * embedInterface to this), MiniViewInterface so MiniViewManager can report a dismissal, and
 * CarouselAdListener for the ad lifecycle callbacks at the bottom of the class.
 */
class CarouselEmbedView : RelativeLayout, EmbedInterface, MiniViewInterface, CarouselAdListener {

    /**
     * Inflated in initViews without a parent and added as the only child; every use goes through
     * ?., so methods do nothing when it is null.
     */
    private var binding: CarouselEmbedViewBinding? = null

    // Configurable XML attributes
    private var topInset: Int = 0
    private var bottomInset: Int = 0
    private var leftInset: Int = 0
    private var rightInset: Int = 0
    /**
     * Pixels between tiles; used only when load() builds the BasicItemDecoration, so a change
     * takes effect on the next load().
     */
    private var interTileSpacing: Int = 0
    /**
     * Passed to the shimmer and feed adapters when they are created.
     */
    private var tileCornerRadius: Int = 0

    // Embed parameters
    private var embedId: String? = null
    /**
     * Forwarded unchanged to FeedEmbedActivity in openFullScreen.
     */
    private var interactionDeepLink: String? = null
    /**
     * setEmbedParams forces this to true whenever isDirectDeepLinkWithLoginEnabled is true.
     */
    private var isDirectDeepLinkEnabled = false
    private var activity: Activity? = null
    /**
     * load() copies this into SDKSettings.clientSSOToken, as "" when null; a non-empty value also
     * sends load() down the SSO login branch.
     */
    private var ssoToken: String? = null
    /**
     * load() copies this into SDKSettings.params; it goes into the fullscreen intent only when
     * non-null.
     */
    private var params: HashMap<String, Any>? = null
    /**
     * load() compares this with the view model's stored copy; a difference resets the cached feed.
     */
    private var contextualParams: HashMap<String, Any>? = null
    private var isShowProfileEnabled: Boolean? = false
    /**
     * Nullable, but only ever set from a non-null Boolean; normalizeUrl checks it with == true.
     */
    private var isDirectDeepLinkWithLoginEnabled: Boolean? = false

    // Configuration
    private var scrollDirection = CarouselScrollDirection.HORIZONTAL
    /**
     * Its value is passed to both the shimmer and the feed adapter.
     */
    private var aspectRatio = CarouselTileAspectRatio.RATIO_9_16

    // Adapter
    private var adapter: CarouselEmbedFeedAdapter? = null
    /**
     * The list the adapter was built on. It is changed in place and the adapter is then notified,
     * so it must stay the same instance.
     */
    private val feedList = ArrayList<ExploreViewModel<*>>()
    /**
     * Result of the last visibility check in the scroll listener; actions fire only when this
     * value changes.
     */
    private var isFocused = false
    private var itemDecoration: BasicItemDecoration? = null
    /**
     * elapsedRealtime of the last accepted openFullScreen, used by its 3000 ms guard; the starting
     * 0 lets the first tap through.
     */
    private var lastMaximizeTime = 0L
    /**
     * True between onAdStarted and onAdCompleted. While set, showMiniPlayer refuses unless it is
     * called with canShowMiniPlayerAfterImpression true.
     */
    private var isAdPlaying = false
    /**
     * Second half of the key for EmbedManager lookups; null is treated as "".
     */
    private var uniqueId : String? = null
    /**
     * Kept so the same listener instance can be removed on detach and added again on attach.
     */
    private var scrollChangedListener: ViewTreeObserver.OnScrollChangedListener? = null

    /**
     * Every constructor ends in initViews, which reads XML attributes (all defaults when attrs is
     * null) and registers the listeners.
     */
    constructor(context: Context) : super(context) {
        initViews(context, null)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initViews(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initViews(context, attrs)
    }

    /**
     * Order matters: attributes are read before load() needs them, the paging scroll listener is
     * added, the visibility listener is registered, and the binding root is attached last.
     */
    fun initViews(context: Context, attrs: AttributeSet?) {
        val inflater = LayoutInflater.from(context)
        binding = CarouselEmbedViewBinding.inflate(inflater)
        setStyledAttributes(attrs)
        // Load-more trigger. Every scroll marks this embed as the last one interacted with in
        // MiniViewManager. Only forward scrolls along the configured axis (dx > 0 horizontally, dy
        // > 0 vertically) can page. Example: 3 visible children, first visible 6, 12 items: 3 + 6
        // = 9 >= 12 - 3, so loadEmbedFeed is called with false, provided no request is
        // IN_PROGRESS, results have not ended and an activity is set.
        binding?.rvCarouselEmbed?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val embedModelViewModel =
                    EmbedManager.getInstance()?.getViewModelBaseOnEmbedId(embedId ?: "", uniqueId ?: "")
                MiniViewManager.updateLastInteractedEmbed(embedModelViewModel)
                if ((scrollDirection == CarouselScrollDirection.HORIZONTAL && dx > 0) || (scrollDirection == CarouselScrollDirection.VERTICAL && dy > 0)) {
                    // The cast relies on the LinearLayoutManager that setLayoutManagers installs
                    // during load().
                    val layoutManager = binding?.rvCarouselEmbed?.layoutManager as LinearLayoutManager
                    val visibleItemCount = layoutManager.childCount
                    val totalItemCount = layoutManager.itemCount
                    val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
                    if (embedModelViewModel != null && embedModelViewModel.apiStatus != EmbedManager.APIStatus.IN_PROGRESS &&
                        !embedModelViewModel.isEndOfResults && visibleItemCount + firstVisibleItemPosition >= totalItemCount - 3 && activity != null) {
                        EmbedManager.getInstance()?.loadEmbedFeed(activity!!, embedId ?: "", uniqueId ?: "", false)
                    }
                }
            }})
        registerScrollListener()
        // Runs compressionInit on whatever cameraNavigator is registered; nothing happens when it
        // is null.
        NavigatorRegistry.cameraNavigator?.compressionInit()

        // greenrobot EventBus throws if the same subscriber registers twice, so any earlier
        // registration is dropped first.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        EventBus.getDefault().register(this)
        // The binding was inflated without a parent, so its root only becomes part of this layout
        // here.
        addView(binding?.root)
    }

    @JvmOverloads
    fun setEmbedParams(
        embedId: String,
        uniqueId: String = "",
        interactionDeepLink: String = "",
        isDirectDeepLinkEnabled: Boolean = false,
        isShowProfileEnabled: Boolean = false,
        isDirectDeepLinkWithLoginEnabled: Boolean = false
    ): CarouselEmbedView {
        this.embedId = embedId
        this.uniqueId = uniqueId
        this.interactionDeepLink = interactionDeepLink
        this.isDirectDeepLinkEnabled = isDirectDeepLinkEnabled
        this.isShowProfileEnabled = isShowProfileEnabled
        this.isDirectDeepLinkWithLoginEnabled = isDirectDeepLinkWithLoginEnabled
        if (isDirectDeepLinkWithLoginEnabled){
            this.isDirectDeepLinkEnabled = true
        }
        return this
    }

    /**
     * Each setter stores its value and returns this for chaining. None of them refresh the UI, so
     * call them before load().
     */
    fun setSSOToken(ssoToken: String): CarouselEmbedView {
        this.ssoToken = ssoToken
        return this
    }

    fun setParams(params: HashMap<String, Any>?): CarouselEmbedView {
        this.params = params
        return this
    }

    fun setContextualParams(contextualParams: HashMap<String, Any>?): CarouselEmbedView {
        this.contextualParams = contextualParams
        return this
    }

    fun setActivity(activity: Activity): CarouselEmbedView {
        this.activity = activity
        return this
    }

    fun setInterTileSpacing(spacing: Int): CarouselEmbedView {
        this.interTileSpacing = spacing
        return this
    }

    /**
     * Left and right pad the header, the shimmer and the list. The top inset becomes the header's
     * bottom padding, and the bottom inset pads the lists (see load()).
     */
    fun setInsets(left: Int, top: Int, right: Int, bottom: Int): CarouselEmbedView {
        this.leftInset = left
        this.topInset = top
        this.rightInset = right
        this.bottomInset = bottom
        return this
    }

    fun setTileCornerRadius(radius: Int): CarouselEmbedView {
        this.tileCornerRadius = radius
        return this
    }

    fun setScrollDirection(scrollDirection: CarouselScrollDirection): CarouselEmbedView {
        this.scrollDirection = scrollDirection
        return this
    }

    fun setAspectRatio(aspectRatio: CarouselTileAspectRatio): CarouselEmbedView {
        this.aspectRatio = aspectRatio
        return this
    }

    /**
     * Validates and applies the configuration, binds this view to the shared view model for
     * (embedId, uniqueId), then decides whether to fetch. Throws IllegalArgumentException when
     * activity is null or when embedId or SDKSettings.brandApiKey is empty. It can be called again
     * after changing setters, because decorations are replaced and layout managers rebuilt.
     */
    fun load(): CarouselEmbedView {
        if ((activity == null) || TextUtils.isEmpty(
                SDKSettings.brandApiKey
            ) || TextUtils.isEmpty(embedId)
        ) {
            throw IllegalArgumentException("Missing activity/embedId/apiKey")
        }
        var needToLoadData = false

        // Setup UI according to configurations
        if (binding != null) {
            // Any current autoplay is released before the lists are restyled.
            releaseVideoAutoPlay()
            // The top inset goes into the header's bottom padding; neither list gets a top
            // padding.
            binding?.llEmbedHeader?.setPadding(leftInset, 0,rightInset, topInset)
            binding?.shimmerHeader?.setPadding(leftInset, 0,rightInset, topInset)
            binding?.rvShimmer?.setPadding(leftInset, 0, rightInset, bottomInset)
            binding?.rvCarouselEmbed?.setPadding(leftInset, 0, rightInset, bottomInset)
            // The previous decoration is removed first; otherwise each load() would stack another
            // spacing decoration on both lists.
            if (itemDecoration != null) {
                binding?.rvCarouselEmbed?.removeItemDecoration(itemDecoration!!)
                binding?.rvShimmer?.removeItemDecoration(itemDecoration!!)
            }
            itemDecoration =
                BasicItemDecoration(interTileSpacing, scrollDirection == CarouselScrollDirection.HORIZONTAL)
            binding?.rvCarouselEmbed?.addItemDecoration(itemDecoration!!)
            binding?.rvShimmer?.addItemDecoration(itemDecoration!!)
            setLayoutManagers()
            binding?.rvShimmer?.adapter = CarouselShimmerAdapter(tileCornerRadius, scrollDirection, aspectRatio.value)
        }

        var embedViewModel =
            EmbedManager.getInstance()?.getViewModelBaseOnEmbedId(embedId ?: "", uniqueId ?: "")
        // These are SDK-wide globals, so the last view to call load() sets their values.
        SDKSettings.clientSSOToken = ssoToken ?: ""
        SDKSettings.params = params

        // First load for this key: a new view model is added to masterEmbedFeedArr with status
        // IN_PROGRESS and this view as its callback.
        if (embedViewModel == null) {
            // Create new instance of embedModel
            embedViewModel = EmbedViewModel()
            embedViewModel.embedId = embedId ?: ""
            embedViewModel.uniqueId = uniqueId ?: ""
            embedViewModel.contextualParams  = contextualParams
            embedViewModel.embedInterface = this
            embedViewModel.embedStatus = EmbedManager.EmbedStatus.IN_PROGRESS
            EmbedManager.getInstance()?.masterEmbedFeedArr?.add(embedViewModel)
            needToLoadData = true
        } else {
            // An existing model is pointed at this instance so that later callbacks reach this
            // view.
            embedViewModel.embedInterface = this
            val isContextualParamsUpdated = EmbedManager.checkIfContextualParamsUpdated(contextualParams, embedViewModel.contextualParams)

            // Changed contextual params discard the cached feed and the local list. They also drop
            // the adapter so setAdapter builds a fresh one, and they bring the shimmer back.
            if(isContextualParamsUpdated) {
                embedViewModel.contextualParams = contextualParams
                embedViewModel.resetEmbedFeeds()
                feedList.clear()
                adapter = null
                if (binding != null) {
                    setLayoutManagers()
                    binding?.rvShimmer?.adapter = CarouselShimmerAdapter(tileCornerRadius, scrollDirection, aspectRatio.value)
                    binding?.llEmbedHeader?.visibility = View.GONE
                    binding?.rvCarouselEmbed?.visibility = View.GONE
                    binding?.shimmerHeader?.visibility = View.VISIBLE
                    binding?.rvShimmer?.visibility = View.VISIBLE
                }
                needToLoadData = true
            } else if (embedViewModel.embedStatus != EmbedManager.EmbedStatus.IN_PROGRESS) {
                needToLoadData = true
            }
        }
        // Fetch path, checked in this order: no brand configs yet leads to loadBrandConfigs; a
        // non-empty SSO token leads to autoLoginWithSSOLogin followed by loadEmbedDataByEmbedId;
        // no embed model leads to loadEmbedDataByEmbedId; otherwise loadEmbedFeed is called with
        // true. A COMPLETED model never fetches here.
        if (needToLoadData && embedViewModel.embedStatus != EmbedManager.EmbedStatus.COMPLETED) {
            if (SDKSettings.brandConfigs == null) {
                activity?.let {
                    EmbedManager.getInstance()?.loadBrandConfigs(it, embedId ?: "", uniqueId ?: "", ssoToken ?: "", false, params)
                }
            } else {
                if (!TextUtils.isEmpty(ssoToken)) {
                    // Sync the SSO login, then load the embed data
                    activity?.let {
                        EmbedManager.getInstance()
                            ?.autoLoginWithSSOLogin(it, embedId ?: "", uniqueId ?: "", ssoToken ?: "", false, params)
                    }
                    activity?.let {
                        EmbedManager.getInstance()
                            ?.loadEmbedDataByEmbedId(it, embedId ?: "", uniqueId ?: "", ssoToken ?: "")
                    }
                } else if (embedViewModel.embedModel == null) {
                    activity?.let {
                        EmbedManager.getInstance()
                            ?.loadEmbedDataByEmbedId(it, embedId ?: "", uniqueId ?: "", ssoToken ?: "")
                    }
                } else {
                    activity?.let {
                        EmbedManager.getInstance()?.loadEmbedFeed(it, embedId ?: "", uniqueId ?: "", true)
                    }
                }
            }
        } else if (embedViewModel.embedStatus == EmbedManager.EmbedStatus.COMPLETED) {
            onEmbedFeedLoaded(embedViewModel.feedItems, true)
        }
        return this
    }

    /**
     * Adds a ViewTreeObserver scroll listener that turns visibility changes into playback actions.
     * initViews calls it once, and the stored reference lets the attach and detach methods manage
     * the listener.
     */
    fun registerScrollListener() {
        val listener = ViewTreeObserver.OnScrollChangedListener {
            // Visible means shown and with part of the global visible rect inside the screen;
            // Rect.intersect returns whether the two rects overlap. A view scrolled fully off
            // screen gives false.
            val isVisible: Boolean = if (!isShown) {
                false
            }else{
                val itemRect = Rect()
                getGlobalVisibleRect(itemRect)
                val screenWidthHeight = Utility.getScreenWidthHeight(context)
                val screenRect = Rect(0, 0, screenWidthHeight[0], screenWidthHeight[1])

                itemRect.intersect(screenRect)
            }

            // === FOCUS / PLAY ===
            if (isVisible) {
                // Only the change to visible acts, so repeated scroll events while on screen do
                // nothing. Each return to the screen logs another Embed Viewed event.
                if (!isFocused) {
                    isFocused = true
                    Utility.showLog("Carousel", "Visible")

                    // Auto-play normally
                    if (!MiniViewManager.isActive()) {
                        resumeVideoAutoPlay()
                    }
                    sendEmbedViewedLog()
                }

            } else {
                // === NOT FOCUSED / MINI PLAYER ===
                if (isFocused) {
                    isFocused = false
                    Utility.showLog("Carousel", "Out of focus")

                    if (!MiniViewManager.isActive() && activity != null) {
                        // Show mini player for currently playing video
                        val currentModel =
                            binding?.rvCarouselEmbed?.activePIPModelForPlayer

                        if (currentModel != null) {
                            showMiniPlayer(
                                currentModel,
                                false
                            )
                        }
                    }
                }
            }
        }
        scrollChangedListener = listener
        viewTreeObserver.addOnScrollChangedListener(listener)
    }

    /**
     * Re-registers for the events dropped in onDetachedFromWindow. The listener is removed before
     * it is added, so it is never on the observer twice.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        scrollChangedListener?.let {
            viewTreeObserver.removeOnScrollChangedListener(it)
            viewTreeObserver.addOnScrollChangedListener(it)
        }
    }

    /**
     * Mirror of onAttachedToWindow: visibility checks and event delivery stop while the view is
     * off the window.
     */
    override fun onDetachedFromWindow() {
        scrollChangedListener?.let { viewTreeObserver.removeOnScrollChangedListener(it) }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.onDetachedFromWindow()
    }

    /**
     * Opens FeedEmbedActivity at the tapped position with all embed settings as extras, dismisses
     * any mini view and logs Embed Maximized. Calls within 3000 ms of the last accepted one are
     * ignored: a tap at 10,000 ms and then at 12,500 ms gives 2,500 < 3000, so the second tap is
     * dropped.
     */
    fun openFullScreen(position: Int) {
        if (SystemClock.elapsedRealtime() - lastMaximizeTime < 3000) {
            return
        }
        lastMaximizeTime = SystemClock.elapsedRealtime()
        val embedManagerViewModel =
            EmbedManager.getInstance()?.getViewModelBaseOnEmbedId(embedId ?: "", uniqueId ?: "")
        MiniViewManager.updateLastInteractedEmbed(embedManagerViewModel)
        val intent = Intent(activity, FeedEmbedActivity::class.java)
        intent.putExtra("position", position)
        intent.putExtra("embedId", embedId)
        intent.putExtra("uniqueId", uniqueId)
        intent.putExtra("interactionDeepLink", interactionDeepLink)
        intent.putExtra("isDirectDeepLinkEnabled", isDirectDeepLinkEnabled)
        intent.putExtra("ssoToken", ssoToken)
        if (params != null) {
            // params is a HashMap and therefore Serializable; it is added only when non-null.
            intent.putExtra("params", params)
        }
        intent.putExtra("isShowProfileEnabled", isShowProfileEnabled)
        intent.putExtra("isDirectDeepLinkWithLoginEnabled", isDirectDeepLinkWithLoginEnabled)
        activity?.startActivity(intent)
        activity?.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up)
        // Dismiss floating window
        MiniViewManager.dismissMiniView?.invoke()
        val embedViewModel =
            EmbedManager.getInstance()?.getViewModelBaseOnEmbedId(embedId ?: "", uniqueId ?: "")
        if (embedViewModel != null) {
            val embedModel = embedViewModel.embedModel

            // Type and style fall back to "" when no embed model is loaded.
            val properties = HashMap<String, Any?>()
            properties["event_record_screen"] = "carousel"
            properties["event_target_screen"] = "feed_embed"
            properties["embed_id"] = embedId
            properties["embed_type"] = embedModel?.type ?: ""
            properties["embed_style"] = embedModel?.style ?: ""
            GenuInApplication.getInstance().sendEventLogs("Embed Maximized", properties)
        }
    }

    /**
     * Shows the floating mini player for pipPlayerModel when MiniViewManager allows it for this
     * embed key and no ad is playing. Passing canShowMiniPlayerAfterImpression as true, as
     * onCarouselMinimise does, skips the ad check. Afterwards carousel autoplay is released and
     * disabled, and the adapter records videoPos as the mini-play tile.
     */
    fun showMiniPlayer(
        pipPlayerModel: PIPPlayerModel,
        canShowMiniPlayerAfterImpression: Boolean
    ) {
        if (MiniViewManager.isMiniPlayerAvailable(EPIdentityModel(embedId ?: "", uniqueId ?: "")) && (!isAdPlaying || canShowMiniPlayerAfterImpression)) {
            MiniViewManager.setup(pipPlayerModel, this)

            activity?.let {
                MiniViewManager.showMiniView(
                    it,
                    SDKSettings.isNotVideoAspectCrop(Pair(embedId ?: "", uniqueId ?: ""))
                )

            }
            // Stop autoplay on CarouselEmbed
            val position = pipPlayerModel.videoPos
            // Autoplay stays disabled until onMiniViewDismiss turns it back on.
            releaseVideoAutoPlay()
            binding?.rvCarouselEmbed?.setEnableDisableAutoplay(false)
            // The old mini-play mark is reset before the new position is set.
            adapter?.resetMiniPlayVideoPos()
            adapter?.setMiniPlayVideoPos(position)
        }
    }

    /**
     * Under the default mode EventBus delivers on the posting thread, so the work is moved to the
     * UI thread; nothing runs when activity is null. Events for another (embedId, uniqueId) are
     * ignored. A matching event replaces any mini view with the event's player and skips the ad
     * check.
     */
    @Subscribe
    fun onCarouselMinimise(event: CarouselMinimisedEvent) {
        activity?.runOnUiThread {
            if (event.embedId == embedId &&
                event.uniqueId == uniqueId
            ) {
                MiniViewManager.dismissMiniView?.invoke()
                event.pipPlayerModel?.let { showMiniPlayer(it, true) }
            }
        }
    }

    /**
     * Resumes carousel playback where the mini player stopped. The video position and seek time
     * come from MiniViewManager.activePIPPlayerModel, or -1 and 0 when there is none. Autoplay is
     * turned back on with them, the mini-play mark is cleared, and resumeVideoAutoPlay runs 200 ms
     * later through postDelayed.
     */
    override fun onMiniViewDismiss() {
        val newVideoPosition =
            if (MiniViewManager.activePIPPlayerModel != null) MiniViewManager.activePIPPlayerModel!!.videoPos else -1
        val seekPosition =
            if (MiniViewManager.activePIPPlayerModel != null) MiniViewManager.activePIPPlayerModel!!.mediaSeekPosition else 0L
        binding?.rvCarouselEmbed?.setEnableDisableAutoplay(
            true,
            newVideoPosition,
            seekPosition
        )
        adapter?.resetMiniPlayVideoPos()

        postDelayed({
            resumeVideoAutoPlay()
        }, 200)
    }

    /**
     * Receives each batch; the parameter shadows the field, which is why this.feedList is used.
     * The first batch into an empty list logs Embed Viewed if the view is on screen, then binds
     * the header. isNewFeed clears the list so the batch replaces it. The old size is the insert
     * position: 10 items plus 5 new gives setAdapter(10), while a new feed gives setAdapter(0).
     */
    override fun onEmbedFeedLoaded(feedList: ArrayList<ExploreViewModel<*>>, isNewFeed: Boolean) {
        if (this.feedList.size == 0) {
            val isVisible = if (isShown) {
                val itemRect = Rect()
                this.getGlobalVisibleRect(itemRect)
                val screenWidthHeight = Utility.getScreenWidthHeight(context)
                val screenRect = Rect(0, 0, screenWidthHeight[0], screenWidthHeight[1])

                itemRect.intersect(screenRect)
            } else {
                false
            }

            if (isVisible) sendEmbedViewedLog()
            bindHeader()
        }
        if (isNewFeed) {
            this.feedList.clear()
        }
        val size = this.feedList.size
        this.feedList.addAll(feedList)
        setAdapter(size)
    }

    /**
     * Takes the same path as a tile tap, including the 3000 ms guard.
     */
    override fun shouldOpenFeed(position: Int) {
        openFullScreen(position)
    }

    /**
     * Gives both lists a fresh LinearLayoutManager along scrollDirection, and replacing the
     * manager drops the old scroll position. With clipToPadding false, tiles draw into the inset
     * padding while scrolling.
     */
    fun setLayoutManagers() {
        if (binding == null) return

        binding?.rvShimmer?.clipToPadding = false
        binding?.rvShimmer?.layoutManager = if (scrollDirection == CarouselScrollDirection.HORIZONTAL) {
            LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        } else {
            LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        }

        binding?.rvCarouselEmbed?.clipToPadding = false
        binding?.rvCarouselEmbed?.layoutManager = if (scrollDirection == CarouselScrollDirection.HORIZONTAL) {
            LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        } else {
            LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        }
    }

    /**
     * Fills the header from the loaded embed model's customization and returns early when there is
     * no view model or binding. The header is shown when there is a heading, a subheading or a CTA
     * with text. The CUSTOM embed layout switches to the alternate title row and its text views.
     */
    private fun bindHeader() {
        val embedViewModel =
            EmbedManager.getInstance()?.getViewModelBaseOnEmbedId(embedId ?: "", uniqueId ?: "")

        if (embedViewModel == null || binding == null) return
        
        binding?.shimmerHeader?.visibility = View.GONE
        val embedModel = embedViewModel.embedModel

        val isHeadingPresent =
            !TextUtils.isEmpty(embedModel?.customization?.heading) 
                    || !TextUtils.isEmpty(embedModel?.customization?.subHeading)
        val isCTAButtonValid =
            (!TextUtils.isEmpty(embedModel?.customization?.ctaButton?.text)) && (embedModel?.customization?.ctaButton != null)

        binding?.llEmbedHeader?.visibility = if (isHeadingPresent || isCTAButtonValid) View.VISIBLE else View.GONE

        val isCustomEmbedLayout = embedModel?.embedLayout == EmbedLayoutType.CUSTOM.value
        binding?.llHeaderTopCustom?.setVisibility(if (isCustomEmbedLayout) VISIBLE else GONE)
        binding?.llHeaderTop?.setVisibility(if (isCustomEmbedLayout) GONE else VISIBLE)

        // The title views are picked once, so the code below fills whichever row is visible.
        val tvEmbedTitle = if (isCustomEmbedLayout) binding?.tvEmbedTitleCustom else binding?.tvEmbedTitle
        val tvEmbedSubTitle = if (isCustomEmbedLayout) binding?.tvEmbedSubTitleCustom else binding?.tvEmbedSubTitle

        if (!TextUtils.isEmpty(embedModel?.customization?.heading)) {
            tvEmbedTitle?.prepareFont()
            tvEmbedTitle?.visibility = VISIBLE
            tvEmbedTitle?.text = embedModel?.customization?.heading
            // Colors given as strings go through Color.parseColor; an empty one falls back to the
            // SECONDARY_MAIN theme color.
            tvEmbedTitle?.setTextColor(
                if (!TextUtils.isEmpty(embedModel?.customization?.headingTextColor))
                    Color.parseColor(embedModel?.customization?.headingTextColor) else
                    BEColorType.parsedColor(BEColorType.SECONDARY_MAIN.value)
            )
        } else{
            tvEmbedTitle?.visibility = View.GONE
        }
        if (!TextUtils.isEmpty(embedModel?.customization?.subHeading)) {
            tvEmbedSubTitle?.prepareFont()
            tvEmbedSubTitle?.visibility = VISIBLE
            tvEmbedSubTitle?.text = embedModel?.customization?.subHeading
            tvEmbedSubTitle?.setTextColor(
                if (!TextUtils.isEmpty(embedModel?.customization?.subHeadingTextColor))
                    Color.parseColor(embedModel?.customization?.subHeadingTextColor) else
                    BEColorType.parsedColor(BEColorType.SECONDARY_MAIN.value)
            )
        } else{
            tvEmbedSubTitle?.visibility = View.GONE
        }

        // The CTA needs both a ctaButton object and non-empty text. A missing color falls back to
        // the PRIMARY_MAIN tint, while a missing text color leaves the button's current text
        // color.
        if (embedModel?.customization?.ctaButton != null) {
            binding?.btnCTAButton?.prepareFont()
            if (!TextUtils.isEmpty(embedModel?.customization?.ctaButton?.text)) {
                binding?.btnCTAButton?.visibility = View.VISIBLE
                if (!TextUtils.isEmpty(embedModel?.customization?.ctaButton?.color)) {
                    binding?.btnCTAButton?.backgroundTintList = ColorStateList.valueOf(
                        Color.parseColor(
                            embedModel?.customization?.ctaButton?.color
                        )
                    )
                } else {
                    binding?.btnCTAButton?.setBgTintList(BEColorType.PRIMARY_MAIN.value)
                }

                if (!TextUtils.isEmpty(embedModel?.customization?.ctaButton?.textColor)) {
                    binding?.btnCTAButton?.setTextColor(
                        Color.parseColor(
                            embedModel?.customization?.ctaButton?.textColor
                        )
                    )
                }

                binding?.btnCTAButton?.text = embedModel?.customization?.ctaButton?.text
                // A click handler is set only when a URL is present.
                if (!TextUtils.isEmpty(embedModel?.customization?.ctaButton?.url)) {
                    binding?.btnCTAButton?.setOnClickListener(OnClickListener {
                        // On click with a network, the normalized URL opens with ACTION_VIEW and
                        // the click is logged. Without a network a toast is shown instead. An
                        // exception from startActivity, such as no app to handle the URL, is
                        // caught and printed, and no log is sent.
                        try {
                            if (Utility.isNetworkAvailable(context)) {
                                var ctaButtonUrlStr = embedModel?.customization?.ctaButton?.url
                                if (ctaButtonUrlStr == null) ctaButtonUrlStr = ""
                                val intent = Intent(Intent.ACTION_VIEW)
                                intent.setData(Uri.parse(normalizeUrl(ctaButtonUrlStr)))
                                context.startActivity(intent)
                                sendEmbedCtaClickedLog()
                            } else {
                                Utility.showToast(context,LanguageManager.
                                getStringFromKeyResourceId(context.resources,R.string.n_net_st))
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    })
                }
            } else {
                binding?.btnCTAButton?.visibility = View.GONE
            }
        } else {
            binding?.btnCTAButton?.visibility = View.GONE
        }
    }

    fun normalizeUrl(urlString: String?): String {
        var urlString = urlString
        if (!TextUtils.isEmpty(urlString)) {
            urlString = urlString!!.trim { it <= ' ' }
            if (!(urlString.contains("http://") || urlString.contains("https://"))) urlString =
                "https://$urlString"

            if (isDirectDeepLinkWithLoginEnabled == true && !TextUtils.isEmpty(urlString)) {
                val authToken = SharedPrefUtils.getStringPreference(context, "gn-access-token")
                if (!TextUtils.isEmpty(authToken)) {
                    urlString += (if (urlString.contains("?")) "&token=" else "?token=") + authToken
                }
            }
            return urlString
        } else
            return ""
    }

    /**
     * Looked up from EmbedManager on every read, so it reflects the current view model; setAdapter
     * passes whatever value is current when the adapter is created.
     */
    private val embedModel: EmbedModel?
        get() {
            val embedViewModel = EmbedManager.getInstance()
                ?.getViewModelBaseOnEmbedId(embedId ?: "", uniqueId ?: "")
            return embedViewModel?.embedModel
        }

    /**
     * The paused flag is set even when there is no feed yet, but pauseAutoplay with NAVIGATION
     * runs only when the shared view model has items. Exceptions are printed, not thrown.
     */
    fun pauseVideoAutoPlay() {
        try {
            binding?.rvCarouselEmbed?.isAutoplayPaused = true
            val embedViewModel = EmbedManager.getInstance()?.getViewModelBaseOnEmbedId(embedId ?: "", uniqueId ?: "")
            if (embedViewModel != null && embedViewModel.feedItems.isNotEmpty()) {
                binding?.rvCarouselEmbed?.pauseAutoplay(PlayBackSource.NAVIGATION)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Releases autoplay only when the view model has feed items; load() and showMiniPlayer call it
     * before restyling or handing the video off.
     */
    fun releaseVideoAutoPlay() {
        try {
            val embedViewModel = EmbedManager.getInstance()?.getViewModelBaseOnEmbedId(embedId ?: "", uniqueId ?: "")
            if (embedViewModel != null && embedViewModel.feedItems.isNotEmpty()) {
                binding?.rvCarouselEmbed?.releaseAutoplay()
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Clears the paused flag and refreshes the audio state, then resumes with FOREGROUND only when
     * the list reports isVideoPlay true and the feed has items. A video the user paused through
     * onPlayPause has isVideoPlay false, so it stays paused. A null isVideoPlay, as when there is
     * no binding, ends the call.
     */
    fun resumeVideoAutoPlay() {
        try {
            binding?.rvCarouselEmbed?.isAutoplayPaused = false
            adapter?.updateAudioState()
            val isVideoPlay = binding?.rvCarouselEmbed?.isVideoPlay
            if (isVideoPlay == null) return

            if (isVideoPlay) {
                val embedViewModel = EmbedManager.getInstance()?.getViewModelBaseOnEmbedId(embedId ?: "", uniqueId ?: "")
                if (embedViewModel != null && embedViewModel.feedItems.isNotEmpty()) {
                    binding?.rvCarouselEmbed?.resumeAutoplay(PlayBackSource.FOREGROUND)
                }
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Sends Embed Viewed only when embedId is non-empty and the embed model is loaded. Unlike the
     * other logs, type and style are sent as they are, which can be null.
     */
    fun sendEmbedViewedLog() {
        val embedViewModel = EmbedManager.getInstance()?.getViewModelBaseOnEmbedId(
            embedId ?: "", uniqueId ?: ""
        )
        if (TextUtils.isEmpty(embedId) || embedViewModel == null || embedViewModel.embedModel == null) return
        val properties = HashMap<String, Any?>()
        properties["event_record_screen"] = "carousel"
        properties["event_target_screen"] = "none"
        properties["embed_id"] = embedId
        properties["embed_type"] = embedViewModel.embedModel?.type
        properties["embed_style"] = embedViewModel.embedModel?.style
        GenuInApplication.getInstance().sendEventLogs("Embed Viewed", properties)
    }

    /**
     * Runs after the URL has been opened; every value falls back to "" except embed_id.
     */
    fun sendEmbedCtaClickedLog() {
        val embedViewModel = EmbedManager.getInstance()?.getViewModelBaseOnEmbedId(
            embedId ?: "", uniqueId ?: ""
        )
        if (embedViewModel == null) return

        val embedModel = embedViewModel.embedModel

        val properties = HashMap<String, Any?>()
        properties["embed_id"] = embedId
        properties["embed_type"] = embedModel?.type ?: ""
        properties["embed_style"] = embedModel?.style ?: ""
        properties["button_name"] = embedModel?.customization?.ctaButton?.text ?: ""
        properties["redirection_url"] = embedModel?.customization?.ctaButton?.url ?: ""
        GenuInApplication.getInstance().sendEventLogs("Embed CTA Clicked", properties)
    }

    /**
     * Reads the dimension attributes in pixels. The defaults are 8dp spacing, 16dp left and right,
     * 8dp top, 0dp bottom and 8dp corner radius, and all of them apply when attrs is null. The
     * TypedArray must be recycled after reading, and setters called later overwrite these values.
     */
    private fun setStyledAttributes(attrs: AttributeSet?) {
        val typedArray: TypedArray = context.obtainStyledAttributes(attrs, R.styleable.CarouselEmbedView)
        interTileSpacing = typedArray.getDimensionPixelSize(
            R.styleable.CarouselEmbedView_interTileSpacing,
            resources.getDimensionPixelSize(R.dimen.dimen_8dp)
        )
        leftInset = typedArray.getDimensionPixelSize(
            R.styleable.CarouselEmbedView_leftInset,
            resources.getDimensionPixelSize(R.dimen.dimen_16dp)
        )
        topInset = typedArray.getDimensionPixelSize(
            R.styleable.CarouselEmbedView_topInset,
            resources.getDimensionPixelSize(R.dimen.dimen_8dp)
        )
        rightInset = typedArray.getDimensionPixelSize(
            R.styleable.CarouselEmbedView_rightInset,
            resources.getDimensionPixelSize(R.dimen.dimen_16dp)
        )
        bottomInset = typedArray.getDimensionPixelSize(
            R.styleable.CarouselEmbedView_bottomInset,
            resources.getDimensionPixelSize(R.dimen.dimen_0dp)
        )
        tileCornerRadius = typedArray.getDimensionPixelSize(
            R.styleable.CarouselEmbedView_tileCornerRadius,
            resources.getDimensionPixelSize(R.dimen.dimen_8dp)
        )
        typedArray.recycle()
    }

    /**
     * Handles three cases. With no adapter yet, it hides the shimmer, builds the adapter on
     * feedList and goes on to initAutoplay. With an adapter and insertPosition 0, it does a full
     * refresh, releases autoplay and runs initAutoplay again. Otherwise it notifies the appended
     * range, passes the matching messages to the list and returns without running initAutoplay
     * again.
     */
    private fun setAdapter(insertPosition: Int) {
        val embedViewModel = EmbedManager.getInstance()
            ?.getViewModelBaseOnEmbedId(embedId ?: "", uniqueId ?: "")
        // A missing model or layout falls back to DEFAULT, which makes the CUSTOM flag given to
        // initAutoplay false.
        val embedLayoutType = embedViewModel?.embedModel?.embedLayout ?: EmbedLayoutType.DEFAULT.value
        if (binding != null) {
            if (adapter == null) {
                binding?.rvShimmer?.visibility = View.GONE
                binding?.rvCarouselEmbed?.visibility = View.VISIBLE
                // With a null activity the adapter stays null and the list is given a null
                // adapter.
                adapter = activity?.let {
                    CarouselEmbedFeedAdapter(
                        it,
                        feedList,
                        object: CarouselEmbedFeedAdapter.CarouselFeedClickListener {
                            override fun onExpand(position: Int) {}

                            override fun onMiniPlayVideoClicked() {
                                MiniViewManager.dismissMiniView?.invoke()
                            }

                            override fun onCarouselFeedClicked(
                                position: Int,
                                exploreViewModel: ExploreViewModel<*>
                            ) {
                                openFullScreen(position)
                            }

                            // Toggles the list's play state as a USER action and updates that
                            // tile's controls; isVideoPlay is the value resumeVideoAutoPlay checks
                            // later.
                            override fun onPlayPause(position: Int) {
                                if (binding?.rvCarouselEmbed?.isVideoPlay!!) {
                                    binding?.rvCarouselEmbed?.pauseAutoplay(PlayBackSource.USER)
                                    binding?.rvCarouselEmbed?.isVideoPlay = false
                                    adapter?.updatePlayerControls(position, false)
                                } else {
                                    binding?.rvCarouselEmbed?.resumeAutoplay(PlayBackSource.USER)
                                    binding?.rvCarouselEmbed?.isVideoPlay = true
                                    adapter?.updatePlayerControls(position, true)
                                }
                            }

                            // Decides from the global GenuinAudioManager status: any status other
                            // than MUTED mutes, and MUTED unmutes. The tiles then refresh their
                            // audio state.
                            override fun onMuteUnmute(position: Int) {
                                if (GenuinAudioManager.currentAudioStatus != FeedAudioStatus.MUTED) {
                                    binding?.rvCarouselEmbed?.mute()
                                } else {
                                    binding?.rvCarouselEmbed?.unmute()
                                }
                                adapter?.updateAudioState()
                            }
                        },
                        embedModel, tileCornerRadius, scrollDirection, aspectRatio.value
                    )
                }
                binding?.rvCarouselEmbed?.adapter = adapter
            } else {
                if (insertPosition == 0) {
                    adapter!!.notifyDataSetChanged()
                    binding?.rvCarouselEmbed?.releaseAutoplay()
                } else {
                    try {
                        // Example: 10 old items and 5 new ones give notifyItemRangeInserted(10,
                        // 5), and the messages whose index in messageList is 10 or more go to
                        // insertMessages.
                        adapter!!.notifyItemRangeInserted(insertPosition, feedList.size - insertPosition)
                        val messageList = this.messageList
                        val messages = ArrayList<MessageModel>()
                        for (message in messageList) {
                            if (messageList.indexOf(message) >= insertPosition) {
                                messages.add(message)
                            }
                        }
                        binding?.rvCarouselEmbed?.insertMessages(messages)
                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                    }
                    return
                }
            }
            // initAutoplay needs the activity, so without one the list runs without autoplay set
            // up.
            if (activity == null) return
            binding?.rvCarouselEmbed?.initAutoplay(
                SDKSettings.isNotVideoAspectCrop(Pair(embedId ?: "", uniqueId ?: "")),
                this.messageList,
                activity!!,
                embedId ?: "",
                true,
                embedLayoutType == EmbedLayoutType.CUSTOM.value,
                scrollDirection,
                this
            )
        }
    }

    override fun shouldLoadBrandFeed() {}

    override fun noNetwork() {}

    /**
     * Built fresh on each read from feedList. For each LoopsModel with messages it takes the first
     * message and stamps it with the community id and with the chat id as groupId, using "" when a
     * value is absent. Other item types and loops without messages add nothing.
     */
    private val messageList: java.util.ArrayList<MessageModel>
        get() {
            val messages = java.util.ArrayList<MessageModel>()
            for (exploreViewModel in feedList) {
                if (exploreViewModel.obj is LoopsModel) {
                    val loopsModel = exploreViewModel.obj as LoopsModel
                    if (!loopsModel.messages.isNullOrEmpty()) {
                        val messageModel = loopsModel.messages?.get(0) ?: MessageModel()
                        messageModel.communityId = loopsModel.community?.communityId ?: ""
                        messageModel.groupId = loopsModel.chatId ?: ""
                        messages.add(messageModel)
                    }
                }
            }
            return messages
        }

    /**
     * Posted to the list's queue, so isVideoPlay is read when the update runs; a null value counts
     * as not playing.
     */
    override fun onVideoFocused(pos: Int) {
        binding?.rvCarouselEmbed?.post {
            val isPlaying = binding?.rvCarouselEmbed?.isVideoPlay == true
            adapter?.updatePlayerControls(pos, isPlaying)
        }
    }

    /**
     * Sets isAdPlaying, which blocks the scroll-driven mini player until onAdCompleted.
     */
    override fun onAdStarted(
        messageModel: MessageModel?,
        pos: Int,
        adPodInfo: AdPodInfo?
    ) {
        isAdPlaying = true
        adapter?.updateAdStartedState(adPodInfo)
    }

    /**
     * Logs Ad Cta Clicked for the last message of the loop at pos, and only when its ad config has
     * a link-out whose first link is non-null. A non-Loops item, a bad pos or empty lists throw,
     * and the exception is caught and printed.
     */
    override fun onAdClicked(pos: Int) {
        try {
            val model = feedList[pos].obj as LoopsModel?
            val messageModel: MessageModel? =
                model?.messages?.let { it[it.size - 1] }
            val adLinkOutModel = messageModel?.adConfigModel?.adLinkOut
            if (adLinkOutModel != null && adLinkOutModel.links?.get(0) != null) {
                Utility.logAdEvents("Ad Cta Clicked", messageModel, "feed", AdClickPositionType.AD_TAPPED.value)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onAdPaused(pos: Int) {
    }

    /**
     * The holder is null when the tile is not laid out, and the as? cast skips other holder types,
     * so progress only reaches an ad tile that is bound on screen.
     */
    override fun onAdProgress(pos: Int, remainingMillis: Int) {
        try {
            val viewHolder = binding?.rvCarouselEmbed?.findViewHolderForAdapterPosition(pos)
            (viewHolder as? CarouselEmbedFeedAdapter.CarouselEmbedFeedViewHolder)?.updateAdProgress(remainingMillis)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Clears the flag set in onAdStarted, which allows the mini player again.
     */
    override fun onAdCompleted(pos: Int) {
        isAdPlaying = false
        adapter?.updateAdCompletedState()
    }

    override fun onAdResumed(pos: Int) {
    }

    /**
     * Restore side of saveInstanceState; it expects the bundle that method filled, and a missing
     * key reads as false. The pause is posted, so it runs on a later pass of the main queue rather
     * than at once.
     */
    fun manageSavedInstanceState(outState: Bundle) {
        // Manage save/restore state
        val isAutoplayPaused = outState.getBoolean("isAutoplayPaused")
        Utility.showLog("CarouselEmbedView", "(onRestore) isAutoplayPaused: $isAutoplayPaused")
        if (isAutoplayPaused) {
            post { pauseVideoAutoPlay() }
        }
    }

    /**
     * Stores whether autoplay is paused; a null binding or list is saved as false.
     */
    fun saveInstanceState(outState: Bundle) {
        val isPaused : Boolean? = binding?.rvCarouselEmbed?.isAutoplayPaused
        Utility.showLog("CarouselEmbedView", "isAutoplayPaused: $isPaused")
        outState.putBoolean(
            "isAutoplayPaused",
            binding?.rvCarouselEmbed?.isAutoplayPaused == true
        )
    }

    /**
     * Empties both the shared feedItems and the local list, but only when the shared list has
     * items. The adapter is not notified here.
     */
    fun clear() {
        try {
            val embedViewModel = EmbedManager.getInstance()?.getViewModelBaseOnEmbedId(embedId ?: "", uniqueId ?: "")
            if (embedViewModel != null && embedViewModel.feedItems.isNotEmpty()) {
                embedViewModel.feedItems.clear()
                feedList.clear()
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * On a login event with items loaded, FeedUserDetailsManager.init gets the local list and a
     * callback that does nothing.
     */
    @Subscribe
    fun onKSLogin(event: KSLoginFlowEvent) {
        if (event.isLogin && !feedList.isEmpty()) {
            FeedUserDetailsManager.init(context, feedList) { _, _ -> }
        }
    }
}
