/*
 * Shows one embed's feed as a scrolling carousel or grid, backed by an EmbedViewModel that
 * EmbedManager keeps under the embed id and unique id. Callers set the activity, embed ids, token,
 * params, insets and spacing with the chained setters, then call load or loadAsync. These check
 * the settings, reuse or create the shared view model, and call loadFeed, which either launches
 * the embed or replays items already loaded. A scroll listener asks for the next page as the list
 * nears its end, while setUI and prepareShimmer build the header and its placeholder from the
 * embed's customization. Tapping a card follows a link-out or opens FeedEmbedActivity full screen,
 * and analytics events are sent for views, maximise and CTA taps.
 */
package com.lanmedor.core.ui.customview.embed

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.text.TextUtils
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lanmedor.lanmedor.GenuInApplication
import com.lanmedor.lanmedor.SDKSettings
import com.lanmedor.core.R
import com.lanmedor.core.common.LanguageManager
import com.lanmedor.core.common.MiniViewManager
import com.lanmedor.core.common.Utility
import com.lanmedor.core.core.enums.APIStatus
import com.lanmedor.core.core.enums.BEColorType
import com.lanmedor.core.core.enums.CardLayoutType
import com.lanmedor.core.core.enums.EmbedPlacementLoadStatus
import com.lanmedor.core.core.enums.GenuinEmbedType
import com.lanmedor.core.core.enums.PlayBackSource
import com.lanmedor.core.core.enums.ScrollDirection
import com.lanmedor.core.data.model.EPIdentityModel
import com.lanmedor.core.data.model.EmbedModel
import com.lanmedor.core.data.model.EmbedViewModel
import com.lanmedor.core.data.model.ExploreViewModel
import com.lanmedor.core.data.viewmodel.EmbedManager
import com.lanmedor.core.ui.activity.FeedEmbedActivity
import com.lanmedor.core.ui.adapter.ShimmerAdapter
import kotlin.math.min

/**
 * The binding, feed list, adapter, activity, embed ids and layout fields used below are not
 * declared in this class, so they come from GenuinBaseView and are shared with its logic.
 */
class GenuinEmbedView : GenuinBaseView {

    constructor(context: Context) : super(context) {
        // On every scroll this embed is recorded as the last one interacted with. The pagination
        // check then runs only for movement along the configured axis that is not backwards, so a
        // delta of 0, as during layout, also counts.
        genuinBaseViewBinding?.rvCarouselEmbed?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val embedViewModel = viewModelBaseOnId
                MiniViewManager.updateLastInteractedEmbed(embedViewModel)

                if (scrollDirection == ScrollDirection.HORIZONTAL && dx >= 0 ||
                    scrollDirection == ScrollDirection.VERTICAL && dy >= 0
                ) {
                    genuinBaseViewBinding?.rvCarouselEmbed?.layoutManager?.let {
                        if (it is LinearLayoutManager) {
                            val visibleItemCount = it.childCount
                            val totalItemCount = it.itemCount
                            val pastVisibleItems = it.findFirstVisibleItemPosition()
                            // Pagination is skipped while a request is IN_PROGRESS, once the fixed
                            // grid is filled, or once the end of results is reached. This keeps a
                            // burst of scroll events from issuing duplicate page requests.
                            if (embedViewModel != null && embedViewModel.apiStatus != APIStatus.IN_PROGRESS) {
                                if (!embedViewModel.isFixedGridFilled && !embedViewModel.isEndOfResults
                                ) {
                                    // Fires when the last visible item is within three of the end.
                                    // With 4 children visible, the first visible at 13 and 20
                                    // items in total, 4+13=17 >= 17 triggers a load. With the
                                    // first visible at 12, 16 < 17 and nothing happens.
                                    if ((visibleItemCount + pastVisibleItems) >= (totalItemCount - 3)) {
                                        callPagination()
                                    }

                                }

                            }
                        }

                    }
                }
            }
        })
    }

    /**
     * Attaches the same scroll-driven pagination listener for views inflated from XML. A change to
     * the pagination rule has to be made in each of the three constructors.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        genuinBaseViewBinding?.rvCarouselEmbed?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val embedViewModel = viewModelBaseOnId
                MiniViewManager.updateLastInteractedEmbed(embedViewModel)

                if (scrollDirection == ScrollDirection.HORIZONTAL && dx >= 0 ||
                    scrollDirection == ScrollDirection.VERTICAL && dy >= 0
                ) {
                    genuinBaseViewBinding?.rvCarouselEmbed?.layoutManager?.let {
                        if (it is LinearLayoutManager) {
                            val visibleItemCount = it.childCount
                            val totalItemCount = it.itemCount
                            val pastVisibleItems = it.findFirstVisibleItemPosition()
                            if (embedViewModel != null && embedViewModel.apiStatus != APIStatus.IN_PROGRESS) {
                                if (!embedViewModel.isFixedGridFilled && !embedViewModel.isEndOfResults
                                ) {
                                    if ((visibleItemCount + pastVisibleItems) >= (totalItemCount - 3)) {
                                        callPagination()
                                    }
                                }

                            }
                        }

                    }
                }
            }
        })
    }

    /**
     * Attaches the same listener again, for inflation with a default style attribute.
     */
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        genuinBaseViewBinding?.rvCarouselEmbed?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val embedViewModel = viewModelBaseOnId
                MiniViewManager.updateLastInteractedEmbed(embedViewModel)

                if (scrollDirection == ScrollDirection.HORIZONTAL && dx >= 0 ||
                    scrollDirection == ScrollDirection.VERTICAL && dy >= 0
                ) {
                    genuinBaseViewBinding?.rvCarouselEmbed?.layoutManager?.let {
                        if (it is LinearLayoutManager) {
                            val visibleItemCount = it.childCount
                            val totalItemCount = it.itemCount
                            val pastVisibleItems = it.findFirstVisibleItemPosition()
                            if (embedViewModel != null && embedViewModel.apiStatus != APIStatus.IN_PROGRESS) {
                                if (!embedViewModel.isFixedGridFilled && !embedViewModel.isEndOfResults
                                ) {
                                    if ((visibleItemCount + pastVisibleItems) >= (totalItemCount - 3)) {
                                        callPagination()
                                    }
                                }

                            }
                        }

                    }
                }
            }
        })
    }

    /**
     * Looks the model up on every access rather than caching it. It returns null when EmbedManager
     * has no instance or holds no model for this id pair. Null ids are passed as empty strings.
     */
    override val viewModelBaseOnId: EmbedViewModel?
        get() {

            if (EmbedManager.instance != null) {
                return EmbedManager.instance!!.getViewModelBaseOnEmbedId(embedId.orEmpty(), uniqueId.orEmpty())
            }
            return null
        }

    /**
     * Matches the event_record_screen value that sendViewedLogs writes.
     */
    override fun getEventRecordScreen(): String {
        return "view_embed"
    }

    /**
     * Loads data for the embed
     */
    override fun callLoad() {
        loadFeed()
    }

    /**
     * Loads data for pagination
     */
    override fun callPagination() {
        // Asks EmbedManager for the next page of this embed and unique id. No request is made
        // while no activity is set.
        activity?.let { currentActivity ->
            EmbedManager.instance?.loadEmbedFeed(currentActivity, embedId.orEmpty(), uniqueId.orEmpty(), false)
        }

    }

    /**
     * Loads data for embed
     */
    fun loadFeed() {
        startDataTime = System.nanoTime()
        var needLaunchEmbed = true
        var embedViewModel = viewModelBaseOnId
        // These are SDK-wide settings, overwritten with this view's token and params on each load,
        // so the most recent loadFeed call decides their values.
        SDKSettings.setClientSSOToken(ssoToken.orEmpty())
        SDKSettings.setParams(params)
        // First load for this id pair: a new model is created with status IN_PROGRESS and added to
        // the master list, so later lookups through viewModelBaseOnId find it. needLaunchEmbed
        // stays true, so it is launched below.
        if (embedViewModel == null) {
            embedViewModel = EmbedViewModel()
            embedViewModel.embedId = embedId.orEmpty()
            embedViewModel.uniqueId = uniqueId.orEmpty()
            embedViewModel.contextualParams = contextualParams
            embedViewModel.embedInterface = embedInterface
            embedViewModel.cardAutoplayInterface = autoplayInterface
            embedViewModel.embedStatus = EmbedPlacementLoadStatus.IN_PROGRESS
            // If masterEmbedFeedArr is null the model is not registered, but the launch below
            // still runs with this local instance.
            EmbedManager.getInstance().masterEmbedFeedArr?.add(embedViewModel)
        } else {
            // Both interfaces are replaced with this view's, so callbacks from a reused model
            // reach the current view and not an earlier one.
            embedViewModel.cardAutoplayInterface = autoplayInterface
            embedViewModel.embedInterface = embedInterface
            // Changed contextual params invalidate what was loaded. The model's feeds, the local
            // feed and the adapter are cleared and the shimmer is shown, and the embed is launched
            // again below unless its status still reads COMPLETED.
            if(EmbedManager.checkIfContextualParamsUpdated(contextualParams, embedViewModel.contextualParams)) {
                embedViewModel.contextualParams = contextualParams
                embedViewModel.resetEmbedFeeds()
                feed.clear()
                adapter = null
                //update the shimmer for subsequent loads
                showShimmer()
            }
            else if (embedViewModel.embedStatus == EmbedPlacementLoadStatus.IN_PROGRESS) {
                // A load for the same model is already running, so no second launch is started.
                needLaunchEmbed = false
            }
        }

        // Three outcomes. If a launch is needed and the status is not COMPLETED, the embed is
        // launched. If the status is COMPLETED, the cached feedItems are handed straight to
        // embedInterface with true. If a load was already in progress, nothing happens here.
        if (needLaunchEmbed && embedViewModel.embedStatus != EmbedPlacementLoadStatus.COMPLETED) {
            EmbedManager.getInstance().launchEmbed(
                activity,
                embedViewModel,
                ssoToken.orEmpty(),
                params
            )
        }
        else if (embedViewModel.embedStatus == EmbedPlacementLoadStatus.COMPLETED)
        {
            embedInterface.onEmbedFeedLoaded(embedViewModel.feedItems, true)
        }

    }

    /**
     * Moves to full screen feed
     * @param position position of the tapped item
     */
    override fun goToFullScreenFeed(position: Int) {
        // Taps are debounced for 3000 ms, and mLastClickTime moves only on accepted taps. An
        // accepted tap at 10,000 ms blocks a tap at 12,500 ms, while a tap at 13,000 ms goes
        // through.
        val currentTime = SystemClock.elapsedRealtime()
        if (currentTime - mLastClickTime < 3000L) {
            return
        }
        mLastClickTime = currentTime

        // Autoplay is paused and seek positions are stored before the full-screen activity takes
        // over playback.
        genuinBaseViewBinding?.rvCarouselEmbed?.pauseAutoplay(PlayBackSource.FEED_CONTINUE)
        genuinBaseViewBinding?.rvCarouselEmbed?.storeSeekPositions(null)
        //Disabling seek context when launching to fullscreen
        val autoplayConfig = genuinBaseViewBinding?.rvCarouselEmbed?.autoplayConfig

        // With autoplay on, seek context is turned off for the item only if it is the adapter's
        // focused item. Without autoplay, it applies only if the item is the last expanded cell.
        // Both paths index feed directly, so position must be a valid index into feed.
        if(genuinBaseViewBinding?.rvCarouselEmbed != null && autoplayConfig != null && autoplayConfig.shouldAutoplay) {
            adapter?.let {
                if (it.focusPosition == position) {
                    val model = feed[position].messageModel
                    if(model != null) {
                        model.seekContextNeeded = false
                    }
                }
            }
        } else if(lastExpandedCell == position ) {
            val model = feed[position].messageModel
            if(model != null) {
                model.seekContextNeeded = false
            }
        }
        // Both flags are left for the base class to act on. shouldIgnoreUnmuteViaFocusGain is
        // cleared again by the delayed post at the end of this method.
        isExpandTriggered = true
        shouldIgnoreUnmuteViaFocusGain = true
        val viewModel = viewModelBaseOnId
        MiniViewManager.updateLastInteractedEmbed(viewModel)
        // FeedEmbedActivity gets the embed identity, deep-link flags, token and playback state. It
        // looks the same shared view model up by embedId and uniqueId rather than receiving the
        // feed.
        val feedIntent = Intent(activity, FeedEmbedActivity::class.java)
        feedIntent.putExtra("position", position)
        feedIntent.putExtra("embedId", embedId)
        feedIntent.putExtra("uniqueId", uniqueId)
        feedIntent.putExtra("interactionDeepLink", interactionDeepLink)
        feedIntent.putExtra("isDirectDeepLinkEnabled", isDirectDeepLinkEnabled)
        feedIntent.putExtra(
            "ssoToken",
            ssoToken
        )
        feedIntent.putExtra("chainedVideoPlay", genuinBaseViewBinding?.rvCarouselEmbed?.isVideoPlay)
        // params is attached only when set, so the activity sees no extra at all otherwise.
        if (params!=null) {
            feedIntent.putExtra("params", params)
        }
        feedIntent.putExtra("isShowProfileEnabled", isShowProfileEnabled)
        feedIntent.putExtra("isDirectDeepLinkWithLoginEnabled", isDirectDeepLinkWithLoginEnabled)
        activity?.startActivity(feedIntent)
        // The new screen slides up, with no exit animation for this one.
        activity?.overridePendingTransition(R.anim.slide_in_up, 0)
        // Any open mini view is closed through the callback MiniViewManager holds, if one is set.
        val dismissMiniView = MiniViewManager.dismissMiniView
        dismissMiniView?.invoke()
        sendMaximisedEvent(position)
        try {
            // After 500 ms on the main thread, focus-gain unmuting is allowed again. The short
            // window covers the focus change caused by launching the activity.
            Handler(Looper.getMainLooper()).postDelayed({
                shouldIgnoreUnmuteViaFocusGain = false
            }, 500)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Checks its preconditions in order and throws IllegalArgumentException for a missing brand
     * API key, a missing embedId or a missing activity. It then loads and returns this for
     * chaining, so all setters must be called before it.
     */
    fun load(): GenuinEmbedView {
        if (TextUtils.isEmpty(SDKSettings.brandApiKey)) {
            throw IllegalArgumentException("Missing apiKey(initSDK is not called)")
        }
        if (TextUtils.isEmpty(embedId)) {
            throw IllegalArgumentException("Missing embedId")
        }

        if (activity == null) {
            throw IllegalArgumentException("Missing activity")
        }

        // release and the padding setup run before the view model is read and before loadFeed
        // starts, so each load begins from the state release leaves.
        release()
        prepareViewPaddings()

        val embedViewModel = viewModelBaseOnId
        // With no shared model yet, the UI is cleared so no earlier content shows while the first
        // load runs.
        if (embedViewModel == null) {
            clearUI()
        }
        val model: EmbedModel? = embedViewModel?.embedModel

        // When another view or an earlier load already fetched the embed, its data is reported to
        // embedInterface at once, before loadFeed decides whether to launch again.
        if ((embedViewModel != null) && (model != null)) {
            embedInterface.onEmbedDataLoaded(model)
        }

        loadFeed()
        registerEventbus()
        return this
    }

    /**
     * Loads the embed and reports completion through onComplete
     * @param onComplete
     */
    fun loadAsync(onComplete: (success: Boolean) -> Unit): GenuinEmbedView {
        // The callback is stored before load runs any work. Exceptions thrown by load reach the
        // caller directly.
        onLoadComplete = onComplete
        return load()
    }

    /**
     * Does nothing until both the shared model and the binding exist. Otherwise it hides the
     * shimmer and loader, shows the content, and builds the header from the embed customization.
     */
    override fun setUI() {
        val embedViewModel = viewModelBaseOnId
        if (embedViewModel != null) {
            val binding = genuinBaseViewBinding
            if (binding != null) {
                binding.shimmerHeader.visibility = GONE
                binding.rvShimmer.visibility = GONE
                binding.rlContent.visibility = VISIBLE
                binding.lavLoader.visibility = GONE
                val embedModel = embedViewModel.embedModel
                // The header shows only if there is a heading, a subheading, or a CTA button with
                // text. An empty customization collapses it entirely.
                if (!TextUtils.isEmpty(embedModel?.customization?.heading) ||
                    !TextUtils.isEmpty(embedModel?.customization?.subHeading) ||
                    (embedModel?.customization?.ctaButton != null &&
                            !TextUtils.isEmpty(embedModel.customization?.ctaButton?.text))
                ) {
                    binding.llEmbedHeader.visibility = VISIBLE
                } else {
                    binding.llEmbedHeader.visibility = GONE
                }

                // Cards with the IH layout use the custom header row and its title views, and
                // every other layout uses the standard row. Exactly one row is visible.
                val isInStoryCard = embedModel?.cardLayoutId == CardLayoutType.IH.value

                binding.llHeaderTopCustom.visibility = if (isInStoryCard) VISIBLE else GONE
                binding.llHeaderTop.visibility = if (isInStoryCard) GONE else VISIBLE

                val titleView = if (isInStoryCard) binding.tvEmbedTitleCustom else binding.tvEmbedTitle
                val subTitleView = if (isInStoryCard) binding.tvEmbedSubTitleCustom else binding.tvEmbedSubTitle

                if (!TextUtils.isEmpty(embedModel?.customization?.heading)) {
                    titleView?.let {
                        it.prepareFont()
                        it.visibility = VISIBLE
                        it.text = embedModel?.customization?.heading
                        // An explicit color string is parsed with Color.parseColor. Without one,
                        // the SECONDARY_MAIN theme color is used.
                        if (!TextUtils.isEmpty(embedModel?.customization?.headingTextColor)) {
                            it.setTextColor(Color.parseColor(embedModel?.customization?.headingTextColor))
                        } else {
                            it.setTextColor(BEColorType.parsedColor(BEColorType.SECONDARY_MAIN.value))
                        }
                    }

                } else {
                    titleView?.visibility = GONE
                }
                if (!TextUtils.isEmpty(embedModel?.customization?.subHeading)) {
                    subTitleView?.let {
                        it.prepareFont()
                        it.visibility = VISIBLE
                        it.text = embedModel?.customization?.subHeading
                        if (!TextUtils.isEmpty(embedModel?.customization?.subHeadingTextColor)) {
                            it.setTextColor(Color.parseColor(embedModel?.customization?.subHeadingTextColor))
                        } else {
                            it.setTextColor(BEColorType.parsedColor(BEColorType.SECONDARY_MAIN.value))
                        }
                    }
                } else {
                    subTitleView?.visibility = GONE
                }

                // The button is hidden when it is absent or has empty text. Its background uses
                // the given color or the PRIMARY_MAIN tint. Its text color changes only when one
                // is given.
                if (embedModel?.customization?.ctaButton != null) {
                    binding.btnCTAButton.prepareFont()
                    if (!TextUtils.isEmpty(embedModel.customization?.ctaButton?.text)) {
                        binding.btnCTAButton.visibility = VISIBLE
                        if (!TextUtils.isEmpty(embedModel.customization?.ctaButton?.color)) {
                            binding.btnCTAButton.backgroundTintList =
                                ColorStateList.valueOf(Color.parseColor(embedModel.customization?.ctaButton?.color))
                        } else {
                            binding.btnCTAButton.setBgTintList(BEColorType.PRIMARY_MAIN.value)
                        }
                        if (!TextUtils.isEmpty(embedModel.customization?.ctaButton?.textColor)) {
                            binding.btnCTAButton.setTextColor(Color.parseColor(embedModel.customization?.ctaButton?.textColor))
                        }
                        binding.btnCTAButton.text = embedModel.customization?.ctaButton?.text

                        // A click listener is attached only when a URL is present, so a button
                        // with text but no URL shows but does nothing.
                        if (!TextUtils.isEmpty(embedModel.customization?.ctaButton?.url)) {
                            binding.btnCTAButton.setOnClickListener { _ ->
                                try {
                                    // Without a network a toast is shown instead. Otherwise the
                                    // URL, expanded by getFullUrl, is opened with ACTION_VIEW, and
                                    // the CTA event is sent only after startActivity returns. A
                                    // failure such as no app handling the URL is caught, so no
                                    // event is sent.
                                    if (Utility.isNetworkAvailable(context)) {
                                        val embedUrl =
                                            embedModel.customization?.ctaButton?.url ?: ""
                                        val shareIntent = Intent(Intent.ACTION_VIEW)
                                        shareIntent.data = Uri.parse(getFullUrl(embedUrl))

                                        context.startActivity(shareIntent)
                                        sendCTAClickedEvent()
                                    } else {
                                        Utility.showToast(
                                            context,
                                            LanguageManager.getStringFromKeyResourceId(
                                                context.resources, R.string.n_net_st
                                            )
                                        )
                                    }
                                } catch (ex: java.lang.Exception) {
                                    ex.printStackTrace()
                                }
                            }
                        }
                    } else {
                        binding.btnCTAButton.visibility = GONE
                    }
                } else {
                    binding.btnCTAButton.visibility = GONE
                }
                // Posted so the header has been laid out and has a real height. For example,
                // containerHeight 800, topInset 20, spacing 8 and a 72 px header leave 700 for the
                // feed.
                this.post {
                    // Height left for the feed once the header is laid out
                    val headerHeight = if (binding.llEmbedHeader.visibility != GONE) {
                        binding.llEmbedHeader.height
                    } else {
                        0
                    }

                    val cellSpacing: Int = interTileSpacing
                    embedAvailableHeight = containerHeight - topInset - cellSpacing - headerHeight
                }
            }
        }
    }

    /**
     * Sends CTA Clicked event
     */
    override fun sendCTAClickedEvent() {
        // Sent only when the shared model exists. button_name and redirection_url default to empty
        // strings when the button has no text or URL.
        val embedViewModel =
            EmbedManager.instance?.getViewModelBaseOnEmbedId(embedId.orEmpty(), uniqueId.orEmpty())
        if (embedViewModel != null) {
            val embedModel = embedViewModel.embedModel
            val params = HashMap<String, Any?>()
            EPIdentityModel(embedId, uniqueId).addGenericParamsForEvent(params)

            params["button_name"] = embedModel?.customization?.ctaButton?.text.orEmpty()
            params["redirection_url"] = embedModel?.customization?.ctaButton?.url.orEmpty()
            GenuInApplication.instance?.sendEventLogs(
                null,
                "Embed CTA Clicked",
                params
            )
        }
    }

    /**
     * Sends maximised event
     * @param pos
     */
    override fun sendMaximisedEvent(pos: Int) {

        val embedViewModel =
            EmbedManager.instance?.getViewModelBaseOnEmbedId(embedId.orEmpty(), uniqueId.orEmpty())
        var exploreModel: ExploreViewModel<*>? = null
        if (embedViewModel != null) {
            // An out-of-range position, such as -1 or one at or past the size, leaves exploreModel
            // null. The event is still sent, with an empty content_id and no message model.
            if ((embedViewModel.feedItems.size > pos) && (pos > -1)) {
                exploreModel = embedViewModel.feedItems[pos]
            }

            val params = HashMap<String, Any?>()
            EPIdentityModel(embedId, uniqueId).addGenericParamsForEvent(
                params,
                exploreModel?.messageModel
            )
            params["content_id"] = exploreModel?.convId.orEmpty()
            params["content_category"] = "loop"
            GenuInApplication.instance?.sendEventLogs(
                null,
                "Embed Maximized",
                params
            )
        }

    }

    /**
     * Sends Embed Viewed event
     */
    override fun sendViewedLogs() {
        val embedViewModel = viewModelBaseOnId
        // Sent only with a non-empty embedId and a loaded embed model. sponsorship_id and cpm_rate
        // are added only when present, read through the identity model's view model, and cpm_rate
        // is sent as a Float.
        if (!TextUtils.isEmpty(embedId) && embedViewModel?.embedModel != null) {
            val params = HashMap<String, Any?>()
            val identityModel = EPIdentityModel(embedId, uniqueId)
            identityModel.addGenericParamsForEvent(params)
            params["event_record_screen"] = "view_embed"
            params["event_target_screen"] = "none"
            identityModel.viewModel?.embedModel?.let { embedModel ->
                embedModel.sponsorshipId?.let { params["sponsorship_id"] = it }
                embedModel.cpmRate?.let { params["cpm_rate"] = it.toFloat() }
            }
            GenuInApplication.instance?.sendEventLogs(
                null,
                "Embed Viewed",
                params
            )
        }
    }

    /**
     * Cards with the GH layout never go full screen. They follow the first link-out's ctaLink when
     * both ctaLink and ctaText are set, and otherwise the first entry of its links list. With no
     * link-outs or an empty link, the tap does nothing. Every other card, or a card with no
     * message model, opens the full-screen feed.
     */
    override fun manageCarouselCardClick(
        exploreViewModel: ExploreViewModel<*>, activity: Activity, position: Int
    ) {
        val messageModel = exploreViewModel.messageModel
        if (messageModel != null && messageModel.cardLayoutId == CardLayoutType.GH.value) {
            if (messageModel.linkOuts?.isNotEmpty() == true) {
                val linkOutModel = messageModel.linkOuts?.get(0)
                if (TextUtils.isEmpty(linkOutModel?.ctaLink) || TextUtils.isEmpty(linkOutModel?.ctaText)) {
                    if (!linkOutModel?.links.isNullOrEmpty()) {
                        val link = linkOutModel?.links?.get(0)?.link.orEmpty()
                        if (!TextUtils.isEmpty(link)) {
                            Utility.handleDeepLinkNavigation(
                                activity, link, messageModel.isLinkOutsInAppBrowser,
                                EPIdentityModel(embedId.orEmpty(), uniqueId.orEmpty())
                            )
                            // Autoplay is paused with the NAVIGATION source and isExpandTriggered is
                            // set only when navigation actually happens.
                            genuinBaseViewBinding?.rvCarouselEmbed?.pauseAutoplay(PlayBackSource.NAVIGATION)
                            isExpandTriggered = true
                        }
                    }
                } else {
                    val ctaLink = linkOutModel?.ctaLink ?: ""
                    Utility.handleDeepLinkNavigation(
                        activity, ctaLink, messageModel.isLinkOutsInAppBrowser,
                        EPIdentityModel(embedId.orEmpty(), uniqueId.orEmpty())
                    )
                    genuinBaseViewBinding?.rvCarouselEmbed?.pauseAutoplay(PlayBackSource.NAVIGATION)
                    isExpandTriggered = true
                }
            }
            return
        }

        // Default: go full screen
        goToFullScreenFeed(position)
    }

    /**
     * Only an EmbedModel is handled. The header shimmer mirrors the rule setUI uses for the real
     * header. Title, subtitle and button placeholders are hidden one by one but never made visible
     * again here.
     */
    override fun prepareShimmer(model: Any?) {
        val binding = genuinBaseViewBinding
        if (binding == null || model == null) return
        if (model is EmbedModel) {
            model.let {
                val hasCustomization = !TextUtils.isEmpty(it.customization?.heading) ||
                        !TextUtils.isEmpty(it.customization?.subHeading) ||
                        (it.customization?.ctaButton != null && !TextUtils.isEmpty(it.customization?.ctaButton?.text))
                if (hasCustomization) {
                    binding.shimmerHeader.visibility = VISIBLE

                    if (TextUtils.isEmpty(it.customization?.heading)) {
                        binding.shimmerTitle.visibility = GONE
                    }
                    if (TextUtils.isEmpty(it.customization?.subHeading)) {
                        binding.shimmerSubtitle.visibility = GONE
                    }
                    if (it.customization?.ctaButton != null) {
                        if (TextUtils.isEmpty(it.customization?.ctaButton?.text)) {
                            binding.shimmerButton.visibility = GONE
                        }
                    } else {
                        binding.shimmerButton.visibility = GONE
                    }
                } else {
                    // if all are empty, hide shimmerHeader
                    binding.shimmerHeader.visibility = GONE
                }

                // Posted so the shimmer header height is measured. For FEED, an aspect ratio of
                // 9:16 gives 0.5625 for estimateCellSize, and the card height is the smaller of
                // the available height and the cell height. Container 600, spacing 8 and a 60 px
                // header give 532, which wins over a cell of 700. Other view types pass 0.
                this.post {
                    val estimatedCardHeight =
                        if (viewType == GenuinEmbedType.FEED) {
                            val cardWidth = aspectRatio.split(":")[0].toFloat()
                            val cardHeight = aspectRatio.split(":")[1].toFloat()
                            // The estimate uses this view's aspectRatio field, while the adapter
                            // below receives the model's aspectRatio. The two can differ.
                            val cellSize = estimateCellSize(scrollDirection, (cardWidth / cardHeight), 0, 1)

                            val cellSpacing = interTileSpacing
                            val availHeight = binding.shimmerHeader.visibility == VISIBLE
                            val headerHeight = if (availHeight) {
                                binding.shimmerHeader.height
                            } else 0
                            min(containerHeight - cellSpacing - headerHeight, cellSize.height.toFloat()).toInt()
                        } else {
                            0
                        }
                    // A grid shows rows times columns placeholders, for example 2 by 3 gives 6.
                    // Every other type shows 5.
                    binding.rvShimmer.adapter = ShimmerAdapter(
                        tileCornerRadius, scrollDirection,
                        estimatedCardHeight, it.aspectRatio,
                        if (viewType == GenuinEmbedType.GRID) noOfRows * noOfColumns else 5
                    )
                }
            }
        }
    }

    /**
     * Embeds have no swipe-to-refresh behaviour.
     */
    override fun onSwipeToRefresh() {}

    /**
     * Each setter stores one value and returns this for chaining. load, loadFeed and the
     * full-screen intent read these fields, so setters called after load take effect only on the
     * next load or tap.
     */
    fun setActivity(activity: Activity): GenuinEmbedView {
        this.activity = activity
        return this
    }

    fun setContextualParams(contextualParams: HashMap<String, Any>?): GenuinEmbedView {
        this.contextualParams = contextualParams
        return this
    }

    fun setParams(params: HashMap<String, Any>?): GenuinEmbedView {
        this.params = params
        return this
    }

    fun setInterTileSpacing(spacing: Int): GenuinEmbedView {
        this.interTileSpacing = spacing
        return this
    }

    fun setTileCornerRadius(radius: Int): GenuinEmbedView {
        this.tileCornerRadius = radius
        return this
    }

    /**
     * topInset also enters setUI's available-height calculation, so changing it after load changes
     * the result of the next setUI call.
     */
    fun setInsets(
        left: Int,
        top: Int,
        right: Int,
        bottom: Int
    ): GenuinEmbedView {
        leftInset = left
        topInset = top
        rightInset = right
        bottomInset = bottom

        return this
    }

    @JvmOverloads
    fun setEmbedParams(
        embedId: String,
        uniqueId: String = "",
        interactionDeepLink: String = "",
        isDirectDeepLinkEnabled: Boolean = false,
        isShowProfileEnabled: Boolean = false,
        isDirectDeepLinkWithLoginEnabled: Boolean = false
    ): GenuinEmbedView {
        this.embedId = embedId
        this.uniqueId = uniqueId
        this.interactionDeepLink = interactionDeepLink
        this.isDirectDeepLinkEnabled = isDirectDeepLinkEnabled
        this.isShowProfileEnabled = isShowProfileEnabled
        this.isDirectDeepLinkWithLoginEnabled = isDirectDeepLinkWithLoginEnabled

        if(isDirectDeepLinkWithLoginEnabled) {
            this.isDirectDeepLinkEnabled = true
        }

        return this
    }

    fun setSSOToken(ssoToken: String): GenuinEmbedView {
        this.ssoToken = ssoToken
        return this
    }

    /**
     * Pauses the embed again if autoplay was paused when the state was saved
     */
    fun manageSavedInstanceState(outState: Bundle) {

        // A missing key reads as false, so a bundle without it never pauses. The pause is posted
        // so it runs on a later main-thread pass rather than inside the restore call.
        val superVideoPlayerIsAutoplayPaused  = outState.getBoolean("isAutoplayPaused")
        Utility.showLog("CarouselEmbedView", "(onRestore) isAutoplayPaused: " + superVideoPlayerIsAutoplayPaused)
        if(superVideoPlayerIsAutoplayPaused) {
            post {
                pause(true)
            }
        }
    }

    /**
     * Stores whether autoplay is paused
     */
    fun saveInstanceState(outState: Bundle) {

        // Stores false when the binding or carousel is absent, so manageSavedInstanceState does
        // not pause in that case.
        Utility.showLog("CarouselEmbedView", "isAutoplayPaused: " + genuinBaseViewBinding?.rvCarouselEmbed?.isAutoplayPaused)
        outState.putBoolean("isAutoplayPaused", genuinBaseViewBinding?.rvCarouselEmbed?.isAutoplayPaused ?: false)
    }

    /**
     * Returns null until the shared view model exists and holds an embed model.
     */
    override fun getModel(): EmbedModel? {
        return viewModelBaseOnId?.embedModel
    }

}
