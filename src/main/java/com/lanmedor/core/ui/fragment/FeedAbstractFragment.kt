package com.lanmedor.core.ui.fragment

import android.app.Dialog
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.lanmedor.core.common.DownloadVideo
import com.lanmedor.core.common.VolumeObserver
import com.lanmedor.core.customscrollview.DiscreteScrollView
import com.lanmedor.core.data.model.EPIdentityModel
import com.lanmedor.core.ui.adapter.FeedRTAdapter
import com.lanmedor.core.ui.customview.CustomLinearLayout
import com.lanmedor.core.ui.customview.CustomTextView
import com.lanmedor.core.ui.customview.tooltip.SimpleTooltip
import com.google.android.material.bottomsheet.BottomSheetDialog
import java.util.Timer

/**
 * Shared state for feed fragments; fields are public or protected so subclasses and the feed
 * adapter code can read and reset them.
 */
abstract class FeedAbstractFragment : Fragment() {
    protected var feedViewPager: DiscreteScrollView? = null
    var volumeObserver: VolumeObserver? = null
     /**
      * Star-projected, so calling launch() needs a cast to the concrete input type first.
      */
     var permissionLauncher: ActivityResultLauncher<*>? = null
    var activityResultLauncher: ActivityResultLauncher<*>? = null
    private val scrollStateChangeListener = object : DiscreteScrollView.ScrollStateChangeListener<RecyclerView.ViewHolder> {
        override fun onScrollStart(currentItemHolder: RecyclerView.ViewHolder?, adapterPosition: Int) {
        }

        override fun onScrollEnd(currentItemHolder: RecyclerView.ViewHolder?, adapterPosition: Int) {
        }

        override fun onScroll(
            scrollPosition: Float,
            currentPosition: Int,
            newPosition: Int,
            currentHolder: RecyclerView.ViewHolder?,
            newCurrent: RecyclerView.ViewHolder?
        ) {
        }
    }
    private val onItemChangedListener = object : DiscreteScrollView.OnItemChangedListener<RecyclerView.ViewHolder> {
        override fun onCurrentItemChanged(viewHolder: RecyclerView.ViewHolder?, adapterPosition: Int) {
        }
    }
     var bottomSheetView: View? = null
     var bottomSheetDialog: BottomSheetDialog? = null
     var bottomSheetDialogReport: BottomSheetDialog? = null

    /**
     * Bound to the main looper, so posted work runs on the UI thread whichever thread posts it.
     */
    private val mainHandler: Handler = Handler(Looper.getMainLooper())
    /**
     * One fixed instance, because Handler.removeCallbacks matches by identity; a fresh lambda per
     * post could not be cancelled.
     */
    private val deferredCallback: Runnable = Runnable { }
    /**
     * Debounce window in milliseconds.
     */
    private val debounceDelay: Long = 300L
     var dialog: Dialog? = null
    var currentVideoPlayDuration: Int = 0
    var halfDuration: Int = 0
    var startScrollMillis: Long = 0
    var repostTooltipCounter: Int = 0
    var repostTooltip: SimpleTooltip? = null
    var handler: Handler? = null
    var homeMenuTooltip: SimpleTooltip? = null
    var outboundToLoopFeed: Boolean = false
    var ihrPlaying: Boolean = false
    var thresholdEdges: Float = 0F
    var longPressHandler: Handler? = null
    var longPressRunnable: Runnable? = null
    var pressStartTime: Long = 0
    /**
     * 1F means unscaled.
     */
    var scaleFactor = 1F
    /**
     * Holds mixed item types, hence Any; callers must type-check each element.
     */
    var feedItems = ArrayList<Any>()
    var longPressed = false

    var epIdentityModel: EPIdentityModel? = null


    var isMuted: Boolean = false

     var rlTop: RelativeLayout? = null
     var isEdgeTouch = false
     var bottomLayout: LinearLayout? = null
     var isDragging = false
     var llPlaybackSpeed: LinearLayout? = null
     var previousPos = 0
     var overlayView: View? = null
     var ivTapIcon: ImageView? = null
     var ivClickableMuteUnMute: ImageView? = null
     var customLayout: CustomLinearLayout? = null
     var llTopShadow: CustomLinearLayout? = null
     var countText: CustomTextView? = null
     var chainedVideoPlay = false
    var pausedViaFocusLoss = false
    var isPlaying = true

    var isFragmentSwitching: Boolean = false
    var ihrShareClicked = false
    var hasMorePages = false
    var lastClickTime: Long = 0L // To track the time of the last interaction

    var linkOutTimer: CountDownTimer? = null
    var feedAdapter: FeedRTAdapter? = null
    /**
     * java.util.Timer runs tasks on its own background thread, so view updates from it must be
     * posted to the main thread.
     */
    var progressTimer: Timer? = null
    var idleTimeCounter : CountDownTimer? = null
    var customStartTimer : CountDownTimer? = null

    /**
     * Empty until assigned.
     */
    var deviceId: String = ""
    var downloadVideo: DownloadVideo? = null
    var downloadVideoUrl: String? = null

}
