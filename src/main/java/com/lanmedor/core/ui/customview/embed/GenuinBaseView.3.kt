package com.lanmedor.core.ui.customview.embed

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import com.lanmedor.core.R
import com.lanmedor.core.common.GenuinAudioManager
import com.lanmedor.core.common.IHREventHandler
import com.lanmedor.core.common.LanguageManager
import com.lanmedor.core.common.MiniViewInterface
import com.lanmedor.core.common.SharedPrefUtils
import com.lanmedor.core.core.enums.CarouselTileAspectRatio
import com.lanmedor.core.core.enums.FeedAudioStatus
import com.lanmedor.core.core.enums.GenuinEmbedType
import com.lanmedor.core.core.enums.ScrollDirection
import com.lanmedor.core.core.interfaces.AutoplayInterface
import com.lanmedor.core.core.interfaces.EmbedInterface
import com.lanmedor.core.data.eventbus.ApplyDuckEvent
import com.lanmedor.core.data.eventbus.ApplyMuteEvent
import com.lanmedor.core.data.eventbus.ApplyPauseEvent
import com.lanmedor.core.data.eventbus.ApplyPlayEvent
import com.lanmedor.core.data.eventbus.ApplyUnmuteEvent
import com.lanmedor.core.data.eventbus.CarouselMinimisedEvent
import com.lanmedor.core.data.model.ApproxCellSize
import com.lanmedor.core.data.model.EmbedModel
import com.lanmedor.core.data.model.ExploreViewModel
import com.lanmedor.core.data.model.ExternalMedia
import com.lanmedor.core.data.model.PlacementModel
import com.lanmedor.core.databinding.GenuinBaseViewBinding
import com.lanmedor.core.ui.adapter.GenuinBaseAdapter
import org.greenrobot.eventbus.Subscribe
import org.json.JSONObject

abstract class GenuinBaseView @JvmOverloads constructor(context: Context) : RelativeLayout(context) {
    var activity: Activity? = null
    val autoplayInterface: AutoplayInterface
    var genuinBaseViewBinding: GenuinBaseViewBinding? = null
    var params: HashMap<String, Any>? = null
    var contextualParams: HashMap<String, Any>? = null
    var mLastClickTime: Long = 0
    var startDataTime: Long = 0
    var isDirectDeepLinkEnabled = false
    var uniqueId: String? = null
    var embedId: String? = null
    var placementId: String? = null
    var styleId: String? = null
    var topInset = 0
    var bottomInset = 0
    var leftInset = 0
    var rightInset = 0
    var interTileSpacing = 0
    var tileCornerRadius = 0
    var isShowProfileEnabled: Boolean? = null
    var viewType: GenuinEmbedType? = null
    var adapter: GenuinBaseAdapter? = null
    var noOfColumns = 0
    var noOfRows = 0
    var containerHeight = 0f
    var containerWidth = 0f
    var embedAvailableHeight = 0f
    var placementAvailableHeight = 0f
    var isExpandTriggered = false
    var lastExpandedCell = 0
    val feed = ArrayList<ExploreViewModel<*>>()

    private fun setStyledAttributes(attrs: AttributeSet?) {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.GenuinBaseView)
        interTileSpacing =
            typedArray.getDimensionPixelSize(
                R.styleable.GenuinBaseView_interTileSpacing,
                resources.getDimensionPixelSize(R.dimen.dimen_8dp)
            )
        rightInset =

            typedArray.getDimensionPixelSize(
                R.styleable.GenuinBaseView_rightInset,
                resources.getDimensionPixelSize(R.dimen.dimen_16dp)
            )
        topInset =
            typedArray.getDimensionPixelSize(
                R.styleable.GenuinBaseView_topInset,
                resources.getDimensionPixelSize(R.dimen.dimen_8dp)
            )
        leftInset =
            typedArray.getDimensionPixelSize(
                R.styleable.GenuinBaseView_leftInset,
                resources.getDimensionPixelSize(R.dimen.dimen_16dp)
            )
        bottomInset =
            typedArray.getDimensionPixelSize(
                R.styleable.GenuinBaseView_bottomInset,
                resources.getDimensionPixelSize(R.dimen.dimen_0dp)
            )
        tileCornerRadius =
            typedArray.getDimensionPixelSize(
                R.styleable.GenuinBaseView_tileCornerRadius,
                resources.getDimensionPixelSize(R.dimen.dimen_8dp)
            )
        typedArray.recycle()
    }

    var interactionDeepLink: String? = null
    var ssoToken: String? = null

    var scrollDirection: ScrollDirection? = null

    // Suppresses unmute triggered by audio focus gain for a short time
    var shouldIgnoreUnmuteViaFocusGain = false
    private fun showErrorState(isError: Boolean, isEmptyFeed: Boolean) {
        val binding = genuinBaseViewBinding ?: return
        if (isError) {
            binding.rvShimmer.visibility = GONE
            binding.shimmerHeader.visibility = View.GONE
            binding.lavLoader.visibility = GONE
            binding.llError.visibility = VISIBLE
            if (isEmptyFeed) {
                val emptyViewModel = viewModelBaseOnId
                val configuration = emptyViewModel?.contextualParams?.get("configuration")
                val configJson = configuration as? JSONObject
                val baseModel = model
                if (baseModel is PlacementModel) {
                    val styleTitle = baseModel.styles
                        ?.firstOrNull { it.id == styleId }?.title
                    val styleSubtitle = baseModel.styles
                        ?.firstOrNull { it.id == styleId }?.subTitle
                    val headingColor = baseModel.environments?.app?.configureView?.headingTextColor
                    val subHeadingColor = baseModel.environments?.app?.configureView?.subHeadingTextColor

                    binding.tvEmbedTitle.visibility =
                        if (!styleTitle.isNullOrEmpty() &&
                            styleTitle.startsWith("@") &&
                            configJson != null
                        ) {
                            binding.tvEmbedTitle.text = configJson.optString("style_title")
                            binding.tvEmbedTitle.setTextColor(Color.parseColor(headingColor))
                            if (binding.tvEmbedTitle.text.isNotEmpty()) View.VISIBLE else View.GONE
                        } else if (!styleTitle.isNullOrEmpty() &&
                            styleTitle.startsWith("@") &&
                            configJson == null
                        ) {
                            View.GONE
                        } else {
                            View.VISIBLE
                        }

                    binding.tvEmbedSubTitle.visibility =
                        if (!styleSubtitle.isNullOrEmpty() &&
                            styleSubtitle.startsWith("@") &&
                            configJson != null
                        ) {
                            binding.tvEmbedSubTitle.text =
                                configJson.optString("style_subtitle")
                            binding.tvEmbedSubTitle.setTextColor(Color.parseColor(subHeadingColor))
                            if (binding.tvEmbedSubTitle.text.isNotEmpty()) View.VISIBLE else View.GONE
                        } else if (!styleSubtitle.isNullOrEmpty() &&
                            styleSubtitle.startsWith("@") &&
                            configJson == null
                        ) {
                            View.GONE
                        } else {
                            View.VISIBLE
                        }
                }

                binding.llHeaderTop.visibility =
                    if (binding.tvEmbedTitle.visibility == VISIBLE || binding.tvEmbedSubTitle.visibility == VISIBLE
                    ) View.VISIBLE else View.GONE

                binding.tvError.text = LanguageManager.getStringFromKeyResourceId(
                    context.resources,
                    R.string.feed_empty
                )
            } else {
                binding.llHeaderTop.visibility = GONE
                binding.tvError.text = LanguageManager.getStringFromKeyResourceId(
                    context.resources,
                    R.string.feed_failed_error_txt
                )
            }
        } else {
            binding.llError.visibility = GONE
        }
    }

    /**
     * Temporarily ignore focus-gain-driven unmute.
     */
    private fun ignoreFocusGainUnmuteBriefly() {
        shouldIgnoreUnmuteViaFocusGain = true
        // Schedule reset of the ignore flag after cooldown
        postDelayed({ shouldIgnoreUnmuteViaFocusGain = false }, 1000L)
    }

    var onLoadComplete: ((Boolean) -> Unit?)? = null

    /**
     * Clear all UI elements and reset state
     */
    fun clearUI() {
        feed.clear()
        adapter = null

        // Reset UI elements
        genuinBaseViewBinding?.let { binding ->
            binding.rvCarouselEmbed.adapter = null
            binding.lavLoader.visibility = VISIBLE
            binding.rlContent.visibility = INVISIBLE
            binding.rvShimmer.visibility = VISIBLE
            // Hide the error view
            showErrorState(false, false)
            binding.llHeaderTop.visibility = View.GONE
            binding.llHeaderTopCustom.visibility = View.GONE
        }
    }

    /**
     * Runs the handling for the end of external media after a short delay
     */
    private fun scheduleDelayedRefresh() {
        postDelayed({
            resumeFromExternalMedia(this)
        }, 300L)
    }

    fun estimateCellSize(
        scrollDirection: ScrollDirection,
        aspectRatio: Float,
        cellSpacing: Int,
        spanCount: Int
    ): ApproxCellSize {
        return if (scrollDirection == ScrollDirection.VERTICAL) {
            val totalSpacing = leftInset + rightInset + (spanCount - 1) * cellSpacing
            val available = containerWidth - paddingStart - paddingEnd - totalSpacing
            val width = (available / spanCount).toInt()
            val height = (width / aspectRatio).toInt()
            ApproxCellSize(width, height)
        } else {
            val headerView = genuinBaseViewBinding?.llEmbedHeader
            val headerHeight =
                if (headerView?.visibility == VISIBLE) headerView.height else 0
            val totalSpacing = topInset + bottomInset + (spanCount - 1) * cellSpacing
            val containerAvailableHeight =
                containerHeight - (headerHeight ?: 0) - paddingTop - paddingBottom
            val available = containerAvailableHeight - totalSpacing
            val tileHeight = (available / spanCount).toInt()
            val tileWidth = (tileHeight * aspectRatio).toInt()
            ApproxCellSize(tileWidth, tileHeight)
        }
    }

    fun getAspectRatio(): String {
        val model = model ?: return CarouselTileAspectRatio.RATIO_9_16.value
         return when (model) {
            is EmbedModel -> model.aspectRatio ?: return CarouselTileAspectRatio.RATIO_9_16.value
            is PlacementModel -> model.environments?.app?.configureView?.aspectRatio
                ?: return CarouselTileAspectRatio.RATIO_9_16.value
            else -> CarouselTileAspectRatio.RATIO_9_16.value
        }
    }

    fun getFullUrl(url: String): String {
        var fullUrl = url
        if (!fullUrl.isEmpty()) {
            fullUrl = fullUrl.trim { it <= ' ' }
            if (!fullUrl.contains("http://") && !fullUrl.contains("https://")) {
                fullUrl = "https://$fullUrl"
            }
            if (isDirectDeepLinkWithLoginEnabled == true && !TextUtils.isEmpty(fullUrl) &&
                fullUrl.startsWith("https://", ignoreCase = true)
            ) {
                val token = SharedPrefUtils.getStringPreference(
                    context,
                    "gn-access-token"
                )
                if (!TextUtils.isEmpty(token)) {
                    fullUrl = fullUrl + (if (fullUrl.contains("?")) "&" else "?") + "token=" + token
                }
            }
            return fullUrl
        }
        return ""
    }

    val ihrEventHandler: IHREventHandler
        get() = viewModelBaseOnId?.ihrEventHandler ?: IHREventHandler()

    var isDirectDeepLinkWithLoginEnabled: Boolean? = null
    fun getRecyclerView(): RecyclerView? {
        return genuinBaseViewBinding?.rvCarouselEmbed
    }

    val embedInterface: EmbedInterface

    val miniViewInterface: MiniViewInterface

    fun manageExternalMedia(isPlaying: Boolean, mediaMap: HashMap<String, Any>?) {
        val vm = viewModelBaseOnId
        if (isPlaying) {
            vm?.externalMedia = ExternalMedia()
            vm?.externalMedia?.content = mediaMap
            if (!shouldIgnoreUnmuteViaFocusGain) {
                pausePlaybackViaExternalMedia()
            }
        } else {
            vm?.externalMedia = null
            scheduleDelayedRefresh()
        }
        activity?.runOnUiThread {
            postExternalMediaUpdate(this)
        }
    }

    fun mute(causedByExternalMedia: Boolean) {
        if (causedByExternalMedia) {
            ignoreFocusGainUnmuteBriefly()
        }
        GenuinAudioManager.setCurrentAudioStatus(
            FeedAudioStatus.MUTED,
            genuinBaseViewBinding?.rvCarouselEmbed?.isVideoPlay == true,
            false,
            false
        )
    }

    @Subscribe
    fun onApplyDuck(event: ApplyDuckEvent) {
        activity?.runOnUiThread {
            duckCarouselSound(this)
        }
    }

    @Subscribe
    fun onApplyMute(event: ApplyMuteEvent) {
        activity?.runOnUiThread {
            muteAndSyncAudio(this)
        }
    }

    @Subscribe
    fun onApplyPause(event: ApplyPauseEvent) {
        activity?.runOnUiThread {
            handlePauseEvent(this, event)
        }
    }

    @Subscribe
    fun onApplyPlay(event: ApplyPlayEvent) {
        activity?.runOnUiThread {
            handlePlayEvent(this, event)
        }
    }

    @Subscribe
    fun onApplyUnmute(event: ApplyUnmuteEvent) {
        activity?.runOnUiThread {
            unmuteAndSyncAudio(this)
        }
    }

    @Subscribe
    fun onCarouselMinimise(event: CarouselMinimisedEvent) {
        activity?.runOnUiThread {
            handleCarouselMinimised(event, this)
        }
    }
}
