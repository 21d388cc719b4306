package com.lanmedor.core.ui.fragment

import android.os.CountDownTimer
import android.os.SystemClock
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import com.lanmedor.lanmedor.GenuInApplication
import com.lanmedor.lanmedor.SDKSettings
import com.lanmedor.core.R
import com.lanmedor.core.common.ContextualParamsHelper
import com.lanmedor.core.common.DownloadVideo
import com.lanmedor.core.common.GenuinAudioManager
import com.lanmedor.core.common.Properties
import com.lanmedor.core.common.SharedPrefUtils
import com.lanmedor.core.common.Utility
import com.lanmedor.core.core.enums.AdClickPositionType
import com.lanmedor.core.core.enums.AdRudderEventType
import com.lanmedor.core.core.enums.ExploreVideoType
import com.lanmedor.core.core.enums.FeedAudioStatus
import com.lanmedor.core.core.enums.LogType
import com.lanmedor.core.core.enums.PlayBackSource
import com.lanmedor.core.core.enums.TapBehaviorType
import com.lanmedor.core.customscrollview.DiscreteScrollView
import com.lanmedor.core.data.model.EPIdentityModel
import com.lanmedor.core.data.model.ExploreViewModel
import com.lanmedor.core.data.model.LinkOutModel
import com.lanmedor.core.data.model.LinksModel
import com.lanmedor.core.data.model.MessageModel
import com.lanmedor.core.other.NavigatorRegistry
import com.lanmedor.core.ui.adapter.FeedRTAdapter
import com.lanmedor.core.ui.customview.tooltip.SimpleTooltip
import com.google.android.material.bottomsheet.BottomSheetDialog

// Feed play and pause handling, ad and link logging, feed item removal, and the state and setters
// for the fragment's shared fields.
abstract class FeedAbstractFragment : Fragment() {
    var epIdentityModel: EPIdentityModel? = null
    @JvmField var isPlaying: Boolean = true
    var downloadVideo: DownloadVideo? = null

    var halfDuration: Int = 0
    var overlayView: View? = null
    protected lateinit var feedViewPager: DiscreteScrollView
    @JvmField var isFragmentSwitching: Boolean = false

    var linkOutTimer: CountDownTimer? = null
    var idleTimeCounter: CountDownTimer? = null
    open var chainedVideoPlay: Boolean = false

    var lastClickTime: Long = 0

    var adapter: FeedRTAdapter? = null

    var deviceId: String = ""
    var customStartTimer : CountDownTimer? = null
    var homeMenuTooltip: SimpleTooltip? = null
    var bottomSheetDialog: BottomSheetDialog? = null
    var bottomSheetDialogReport: BottomSheetDialog? = null
    var bottomSheetView: View? = null

    var currentVideoPlayDuration: Int = 0
    var ihrPlaying: Boolean = false

    var downloadVideoUrl: String? = null
    var feeds: ArrayList<ExploreViewModel<*>> = ArrayList()

    var ihrShareClicked: Boolean = false

    fun playPauseManagementForClickablePost(isFromPlayPauseButton: Boolean) {
        // Location is added only on a button pause; the play event is logged without it.
        val eventMap = hashMapOf<String, Any?>()
        addIHEventParams(eventMap)
        if (isPlaying) {
            isPlaying = false
            pauseCurrentVideo(PlayBackSource.USER,false)
            // Taps that don't come from the play/pause button toggle playback without logging
            // anything.
            if(isFromPlayPauseButton) {
                val properties = Properties()
                properties.put("position_of_action",Utility.getReactionPosition(false))
                sendDataDogLogs("Video Paused By User", properties,feedViewPager.currentItem)
                eventMap["location"] = ContextualParamsHelper.getIHEventLocation(epIdentityModel?.viewModel?.contextualParams,true)
                ihrEventHandler.logPause(eventMap)
            }

        }
        else {
            isPlaying = true
            playCurrentVideo(PlayBackSource.USER)
            if(isFromPlayPauseButton) {
                val properties = Properties()
                properties.put("position_of_action",Utility.getReactionPosition(false))
                sendDataDogLogs("Video Played By User", properties,feedViewPager.currentItem)
                ihrEventHandler.logPlay(eventMap)
            }
        }
        // Runs in both branches, after isPlaying has flipped, so the post's controls match the new
        // state.
        setPlayPauseForClickablePost()
    }

    fun redirectThroughAdTapped(messageModel: MessageModel?) {
        val adLinkOuts = messageModel?.adConfigModel?.adLinkOut
        // The ad click is logged only when the ad has at least one link-out link. An empty or
        // missing list logs nothing.
        adLinkOuts?.links?.getOrNull(0)?.let {
            Utility.logAdEvents(null, "Ad Clicked", AdRudderEventType.IN_STREAM, epIdentityModel, messageModel, "feed", adClickPosition = AdClickPositionType.AD_TAPPED.value) }
    }

    fun removeCell(type: ExploreVideoType) {
        // Only the first cell of the given type is removed. -1 means no such cell, and nothing
        // happens.
        var removeIndex = -1
        val oldfeedItems: ArrayList<ExploreViewModel<*>> = feeds
        for (i in oldfeedItems.indices) {
            val dataModel = oldfeedItems[i]
            if (dataModel.type == type) {
                removeIndex = i
                break
            }
        }
        if (removeIndex != -1) {
            // A NO_INTERNET cell turns off its try-again loader before the cell itself is removed.
            if (type == ExploreVideoType.NO_INTERNET) {
                adapter?.manageTryAgainLoader(feedViewPager, false)
            }
            val finalRemoveIndex = removeIndex
            // The removal is posted so it runs after the current layout or scroll pass. The index
            // is fixed now, and oldfeedItems is the same list object as feeds, not a copy, so the
            // list must not change before the post runs.
            feedViewPager.post { removeFeedItemAt(oldfeedItems, finalRemoveIndex, this) }
        }
    }

    fun repostVideoManagement(){
        if (NavigatorRegistry.uiNavigator != null) {
            // The preference is set before the overlay is shown, so the intro appears only once.
            // That first tap only pauses and shows the overlay; it never opens the repost screen.
            if(!SharedPrefUtils.getBoolPreference(context, "is_shown_intro_repost")) {
                SharedPrefUtils.setBoolPreference(context, "is_shown_intro_repost", true)
                overlayView?.visibility = View.VISIBLE
                pauseCurrentVideo(PlayBackSource.NAVIGATION,false)
                return
            }
            // Taps less than 1000 ms apart are dropped. elapsedRealtime is monotonic, so changing
            // the wall clock cannot break this check.
            if (SystemClock.elapsedRealtime() - lastClickTime < 1000){
                return
            }
            lastClickTime = SystemClock.elapsedRealtime()
            val data = feeds[feedViewPager.currentItem]
            val activity = activity
            if (activity != null) {
                Utility.checkUISDKAndDisplayToastIfNeeded(activity)
                NavigatorRegistry.uiNavigator?.openRepostNewActivity(activity,data,epIdentityModel)
            }
        }
    }

    fun resetLinkOut(position: Int) {
        if(!SDKSettings.isLinkoutOnScreen()) {
            rlLinkOutLayout?.visibility = View.GONE
            // Neighbouring pages' link-out layouts are hidden as well as the current one.
            getRLLinkOutLayout(position - 1)?.visibility = View.GONE
            getRLLinkOutLayout(position + 1)?.visibility = View.GONE
        }
        // The timer is cancelled even when link-outs stay on screen.
        linkOutTimer?.cancel()
    }

    fun restoreTapIconIfNeeded() {
        try{
            if (SDKSettings.tapBehaviorType() == TapBehaviorType.MUTE_UNMUTE) {
                // In mute mode, the dimmed mute icon shows whenever audio is not UNMUTED.
                if (GenuinAudioManager.getCurrentAudioStatus() != FeedAudioStatus.UNMUTED) {
                    muteIconIv?.alpha = 0.4f
                    muteIconIv?.setImageDrawable(
                        ResourcesCompat.getDrawable(
                            resources,
                            R.drawable.ic_gen_mute,
                            null
                        )
                    )
                    muteIconIv?.visibility = View.VISIBLE
                }
            } else { // else is pause play case
                val pos = feedViewPager.currentItem
                // In pause/play mode, the play icon shows only when paused, and never on a
                // CLICKABLE_POST. An empty feed throws here; the catch below only prints it.
                if (!isPlaying &&  feeds[pos].type != ExploreVideoType.CLICKABLE_POST) {
                    muteIconIv?.alpha = 1f
                    muteIconIv?.setImageDrawable(
                        ResourcesCompat.getDrawable(
                            resources,
                            R.drawable.ic_gen_play,
                            null
                        )
                    )
                    muteIconIv?.visibility = View.VISIBLE
                }
            }
        } catch (ex : Exception) {
            ex.printStackTrace()
        }
    }


    fun sendCTAClickLogs(messageModel: MessageModel, linkOutModel: LinkOutModel?) {
        val properties = hashMapOf<String, Any?>()
        properties["content_id"] = messageModel.messageId ?: ""
        properties["content_category"] = "loop"
        // A missing link-out id is logged as 0, and a missing message id as an empty string.
        properties["linkout_id"] = messageModel.linkOutsId ?: 0
        properties["no_of_links"] = linkOutModel?.links?.size ?: 0
        properties["link"] = linkOutModel?.ctaLink ?: ""
        properties["cta_url"] = linkOutModel?.ctaLink ?: ""
        properties["cta_name"] = linkOutModel?.ctaText ?: ""
        // Always "Yes" here, because this event is a CTA click. sendLinkClickEvent instead reports
        // isCTAEnabled.
        properties["cta_button"] = "Yes"
        // Thumbnail and text flags are reported only when there is exactly one link. With 0 or
        // several links, both keys are left out.
        if ((linkOutModel?.links?.size ?: 0) == 1) {
            val link = linkOutModel?.links?.get(0)
            properties["thumbnail"] = if(!TextUtils.isEmpty(link?.image)) "Yes" else "No"
            properties["text"] = if(!TextUtils.isEmpty(link?.title)) "Yes" else "No"
        }
        properties["event_record_screen"] = getEventRecordScreen()
        properties["event_target_screen"] = "web"

        epIdentityModel?.addGenericParamsForEvent(properties,messageModel)
        GenuInApplication.getInstance()?.sendEventLogs(null, "Link CTA Button Clicked", properties)
    }

    fun sendCTAEventLogs(event: String, eventProperties: HashMap<String, Any?>?) {
        try {
            // A passed-in map is filled in place, so the caller's map also gains these keys.
            val properties = eventProperties ?: hashMapOf()
            // Video items are categorised as "loop". All others pass an empty category to
            // getContentType.
            val category: String = if (Utility.isVideoType(feeds[feedViewPager.currentItem])) "loop" else ""
            properties["event_record_screen"] = getEventRecordScreen()
            properties["content_id"] = feeds[feedViewPager.currentItem].messageModel?.messageId
            properties["content_category"] = Utility.getContentType(category)
            properties["event_target_screen"] = "none"
            epIdentityModel?.addGenericParamsForEvent(properties,feeds[feedViewPager.currentItem].messageModel)
            GenuInApplication.getInstance()?.sendEventLogs(context, event, properties)
        } catch (e : Exception) {
            e.printStackTrace()
        }
    }
    fun sendDataDogLogs(key: String, properties: Properties,adapterPosition: Int) {
         try {
             // Positions at or past the end of feeds log nothing.
             if(feeds.size>adapterPosition) {
                 // playback and swipe events carry the conversation id, all others the feed id
                 when (key) {
                      "Video Started", "Video Played By User",
                      "Video Delete Clicked", "Video Watched",
                      "Video Deleted", "Video Impression",
                      "Video First Quartile","Midpoint",
                      "Video Third Quartile","Video Paused By User",
                      "Swipe Previous", "Swipe Next"
                     -> {
                         // For example, "Video Paused By User" carries convId, while "Video Saved"
                         // carries feedId.
                         properties.put("content_id", feeds[adapterPosition].convId)
                     }
                     else -> {
                         properties.put("content_id", feeds[adapterPosition].feedId)
                     }
                }
                 properties.put("content_category", "loop")
                 properties.put("event_record_screen", getEventRecordScreen())
                 properties.put("event_target_screen", "none")
                 epIdentityModel?.addGenericParamsForEvent(properties, feeds[adapterPosition].messageModel)
                 // "Video Saved" is matched ignoring case and sent as LogType.EVENT. Every other
                 // key uses the default log type.
                 if (key.equals("Video Saved", true)) {
                     GenuInApplication.getInstance()
                         ?.sendEventLogs(null, key, properties, LogType.EVENT)
                 } else {
                     GenuInApplication.getInstance()?.sendEventLogs(null, key, properties)
                 }
             }
        } catch (e : Exception) {
            e.printStackTrace()
        }
    }

    fun sendLinkClickEvent(messageModel: MessageModel, linkModel: LinksModel, linkOutModel: LinkOutModel?) {
        val properties = hashMapOf<String, Any?>()
        properties["content_id"] = messageModel.messageId ?: ""
        properties["video_id"] = messageModel.messageId ?: ""
        properties["content_category"] = "loop"
        properties["linkout_id"] = messageModel.linkOutsId ?: 0
        // A link without a position is logged as position 0.
        properties["position"] = linkModel.position ?: 0
        properties["no_of_links"] = linkOutModel?.links?.size ?: 0
        properties["link"] = linkModel.link
        properties["cta_button"] = if (linkOutModel?.isCTAEnabled == true) "Yes" else "No"
        properties["thumbnail"] = if(!android.text.TextUtils.isEmpty(linkModel.image)) "Yes" else "No"
        properties["text"] = if(!android.text.TextUtils.isEmpty(linkModel.title)) "Yes" else "No"
        properties["event_record_screen"] = getEventRecordScreen()
        properties["event_target_screen"] = "web"
        epIdentityModel?.addGenericParamsForEvent(properties, messageModel)
        GenuInApplication.getInstance()?.sendEventLogs(null, "Link Clicked", properties)
    }

    fun sendLinkViewLogs(messageModel: MessageModel, linkOutModel: LinkOutModel?) {
        val properties = hashMapOf<String, Any?>()
        properties["content_id"] = messageModel.messageId ?: ""
        properties["content_category"] = "loop"
        properties["linkout_id"] = messageModel.linkOutsId ?: 0
        properties["no_of_links"] = linkOutModel?.links?.size ?: 0
        properties["cta_button"] = if(linkOutModel?.isCTAEnabled == true) "Yes" else "No"
        if ((linkOutModel?.links?.size ?: 0) == 1) {
            val link = linkOutModel?.links?.get(0)
            properties["thumbnail"] = if(!TextUtils.isEmpty(link?.image)) "Yes" else "No"
            properties["text"] = if(!TextUtils.isEmpty(link?.title)) "Yes" else "No"
        }
        properties["event_record_screen"] = getEventRecordScreen()
        properties["event_target_screen"] = "web"
        epIdentityModel?.addGenericParamsForEvent(properties, messageModel)
        GenuInApplication.getInstance()?.sendEventLogs(null, "Link Viewed", properties)
    }

}
