/*
 * Shows loop video posts in a RecyclerView, plus one schedule row for any item whose messageId is
 * "-104". onBindViewHolder fills each normal row from its MessageModel and stores that model in
 * the card's tag, so the click listener set up in ViewHolder reads the current item at click time.
 * Long-pressing a card goes through PeekAndPop, which calls back onPeek and onPop here: onPeek
 * sets up the shared PeekViewAdapter for that position and plays the video, and onPop stops it.
 * Retry and delete actions change the local database through QueryDataHelper and then ask
 * LoopPostsInterface to refresh the list.
 */
package com.lanmedor.ui.ui.adapter

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.media3.ui.AspectRatioFrameLayout.RESIZE_MODE_FIT
import androidx.media3.ui.AspectRatioFrameLayout.RESIZE_MODE_ZOOM
import androidx.media3.ui.PlayerView
import androidx.recyclerview.widget.RecyclerView
import com.lanmedor.lanmedor.SDKSettings
import com.lanmedor.core.common.BrandProfileBadgeView
import com.lanmedor.core.common.DisplayPictureView
import com.lanmedor.core.common.LanguageManager
import com.lanmedor.core.common.PopupMenuCustomLayout
import com.lanmedor.core.common.SharedPrefUtils
import com.lanmedor.core.common.Utility
import com.lanmedor.core.data.model.LoopsModel
import com.lanmedor.core.data.model.MessageModel
import com.lanmedor.core.data.model.ScheduleModel
import com.lanmedor.core.other.NavigatorRegistry
import com.lanmedor.core.ui.activity.AppCompatEmbedActivity
import com.lanmedor.core.ui.customview.CustomTextView
import com.lanmedor.ui.R
import com.lanmedor.core.R as CoreR
import com.lanmedor.ui.common.WindowHelper
import com.lanmedor.ui.core.enums.ScheduleIntervalType
import com.lanmedor.ui.core.interfaces.LongPressRecyclerActionInterface
import com.lanmedor.ui.data.local.db.QueryDataHelper
import com.lanmedor.ui.data.viewmodel.VideoAPIManager
import com.lanmedor.ui.peekandpop.PeekAndPop
import com.lanmedor.ui.ui.activity.FeedLoopActivity
import com.bumptech.glide.Glide
import com.google.android.material.progressindicator.CircularProgressIndicator

/**
 * chatId equal to "" sends retry and delete down the welcome-loop path, which looks the loop up by
 * communityId; isOwner is passed to the peek menu options, and loopVideosList is read by position
 * and changed in place on delete.
 */
class LoopPostsAdapter(val context: Activity,
                       var loopVideosList: ArrayList<MessageModel>,
                       val loopVideoClickInterface: LoopPostsInterface, var isOwner: Boolean,
                       var chatId: String, var communityId: String?): RecyclerView.Adapter<RecyclerView.ViewHolder>(), PeekAndPop.OnGeneralActionListener {
    /**
     * One PeekAndPop serves every row; each bind registers its card through addLongClickView with
     * the row position.
     */
    private val peekAndPop: PeekAndPop = PeekAndPop.Builder(context).peekLayout(R.layout.peek_view).build()
    private val currentUserId: String? = SharedPrefUtils.getStringPreference(context, "genu_user")
    /**
     * Set from outside; while it is null or its schedulerId is 0, the schedule row shows the empty
     * state with cardNew visible.
     */
    var scheduleModel: ScheduleModel? = null;
    private val viewTypeNormal = 1
    private val viewTypeSchedule = 2
    /**
     * Registers this adapter for the onPeek and onPop callbacks; peekAndPop is already built at
     * this point, because property initializers and init blocks run in the order they are
     * declared.
     */
    init {
        peekAndPop.setOnGeneralActionListener(this)
    }
    /**
     * A single PeekViewAdapter is reused for every peek and set up again in each onPeek call.
     */
    private val peekViewAdapter = PeekViewAdapter(peekAndPop, context)

    override fun getItemCount(): Int = loopVideosList.size

    /**
     * Only the sentinel id "-104" gives the schedule row; every other messageId is bound as a
     * normal video row.
     */
    override fun getItemViewType(position: Int): Int {
        if (loopVideosList[position].messageId.equals("-104")) {
            return viewTypeSchedule
        } else
            return viewTypeNormal
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ViewHolder) {
            val viewHolder: ViewHolder = holder

            val `object` = loopVideosList[position]
            // Storing the model on the card lets the one listener per holder read whichever item
            // is bound now, even after the holder is recycled.
            viewHolder.cardVideoMain?.tag = `object`

            // The same SDK setting drives the thumbnail scaleType and the player resize mode, so a
            // cropped thumbnail goes with a zoomed player and a fitted one with a fitted player.
            if (SDKSettings.isVideoAspectCrop(AppCompatEmbedActivity.getEPIdentityModel(context))) {
                holder.ivLoopVideoThumbnail?.scaleType = ImageView.ScaleType.CENTER_CROP
                holder.playerView?.setResizeMode(RESIZE_MODE_ZOOM)
            } else {
                holder.ivLoopVideoThumbnail?.scaleType = ImageView.ScaleType.FIT_CENTER
                holder.playerView?.setResizeMode(RESIZE_MODE_FIT)
            }

            val member = `object`.owner
            if (member != null) {
                viewHolder.ivMember?.visibility = View.VISIBLE
                viewHolder.ivMember?.setDpWithImage(context, member.isAvatar, member.profileImage, member.profileImageS, false)
                // A null owner userId becomes "", so a null currentUserId does not count as a
                // match with a null owner id.
                if (currentUserId.equals(member.userId ?: "")) {
                    viewHolder.tvUserName?.text = LanguageManager.getStringFromKeyResourceId(context.resources, CoreR.string.en_y)
                } else {
                    viewHolder.tvUserName?.text = String.format("@%s", member.userName)
                }
            } else {
                // INVISIBLE rather than GONE keeps the avatar's space in the layout when a post
                // has no owner.
                viewHolder.ivMember?.visibility = View.INVISIBLE
                viewHolder.tvUserName?.text = ""
            }
            // The badge shows only when the owner exists and has a brand; otherwise it is GONE.
            val brand = member?.brand
            if (brand != null) {
                viewHolder.llProfileBadge?.visibility = android.view.View.VISIBLE
                viewHolder.llProfileBadge?.setBrandBadge(brand)
            } else {
                viewHolder.llProfileBadge?.visibility = android.view.View.GONE
            }
            if (viewHolder.ivLoopVideoThumbnail != null) {
                // A non-empty localImagePath takes precedence over thumbnailUrl; both loads use
                // the same placeholder and error drawable.
                if (!TextUtils.isEmpty(`object`.localImagePath)) {
                    Glide.with(context).asDrawable().load(`object`.localImagePath).placeholder(CoreR.color.tertiary200).error(CoreR.drawable.ic_no_preivew).into(viewHolder.ivLoopVideoThumbnail!!)
                } else {
                    Glide.with(context).asDrawable().load(`object`.thumbnailUrl).placeholder(CoreR.color.tertiary200).error(CoreR.drawable.ic_no_preivew).into(viewHolder.ivLoopVideoThumbnail!!)
                }
            }
            viewHolder.ivPin?.visibility = if (`object`.isPinned) View.VISIBLE else View.GONE

            if (!TextUtils.isEmpty(`object`.descriptionText)) {
                viewHolder.tvMessageSummary?.visibility = View.VISIBLE
                viewHolder.tvMessageSummary?.text = `object`.descriptionText
            } else {
                viewHolder.tvMessageSummary?.visibility = View.GONE
                viewHolder.tvMessageSummary?.text = ""
            }

            // Status 3 is the only value that gets the player tag and the normal long-click
            // registration; every other value gives a greyscale thumbnail with a retry or progress
            // indicator, and the player tag is cleared to "".
            if(`object`.videoUploadStatus != 3){
                viewHolder.playerView?.tag = ""
                peekAndPop.addLongClickView(viewHolder.cardVideoMain, position,false)
                if (viewHolder.ivLoopVideoThumbnail != null) {
                    //convert image to black and white
                    val matrix = ColorMatrix()
                    // Saturation 0 strips all colour; the status-3 branch clears this filter,
                    // because recycled holders would otherwise stay grey.
                    matrix.setSaturation(0f)
                    val filter = ColorMatrixColorFilter(matrix)
                    viewHolder.ivLoopVideoThumbnail!!.colorFilter = filter
                }
                // isRetry picks which one is shown, so retry and progress are never visible
                // together.
                if (`object`.isRetry) {
                    viewHolder.ivProgressBar?.visibility = View.GONE
                    viewHolder.llRetry?.visibility = View.VISIBLE
                } else {
                    viewHolder.llRetry?.visibility = View.GONE
                    viewHolder.ivProgressBar?.visibility = View.VISIBLE
                }
            }else{
                // The tag carries the position, for example position 4 gives
                // "player_view_auto_play4".
                viewHolder.playerView?.tag = "player_view_auto_play" + position
                peekAndPop.addLongClickView(viewHolder.cardVideoMain, position)
                // Reset here because this holder may last have been bound to a greyscale row.
                viewHolder.ivLoopVideoThumbnail?.colorFilter = null
                viewHolder.llRetry?.visibility = View.GONE

                viewHolder.ivProgressBar?.visibility = View.GONE
            }
        } else if (holder is ScheduleViewHolder) {
            val schedule = scheduleModel
            // A schedulerId of 0 is treated the same as having no schedule.
            if (scheduleModel != null && scheduleModel!!.schedulerId != 0) {
                holder.llSchedulePost?.visibility = View.VISIBLE
                holder.tvScheduleType?.visibility = View.VISIBLE
                holder.cardNew?.visibility = View.GONE;
                // The when has no else branch, so an intervalType matching none of the four leaves
                // tvScheduleType with whatever text it had before.
                when (schedule!!.intervalType) {
                    ScheduleIntervalType.DAILY.value -> {
                        holder.tvScheduleType?.text =
                            LanguageManager.getStringFromKeyResourceId(context.resources, CoreR.string.sch_d)
                    }

                    ScheduleIntervalType.WEEKLY.value -> {
                        holder.tvScheduleType?.text =
                            LanguageManager.getStringFromKeyResourceId(context.resources, CoreR.string.sch_w)
                    }

                    ScheduleIntervalType.MONTHLY.value -> {
                        holder.tvScheduleType?.text =
                            LanguageManager.getStringFromKeyResourceId(context.resources, CoreR.string.sch_m)
                    }

                    ScheduleIntervalType.FORTNIGHTLY.value -> {
                        holder.tvScheduleType?.text =
                            LanguageManager.getStringFromKeyResourceId(context.resources, CoreR.string.sch_fn)
                    }
                }
                holder.tvScheduledText?.text = LanguageManager.getStringFromKeyResourceId(context.resources, CoreR.string.ai_pst_schd)
            } else {
                // Empty state: the row stays clickable, but the interval label is hidden and
                // cardNew is shown.
                holder.llSchedulePost?.visibility = View.VISIBLE
                holder.tvScheduleType?.visibility = View.GONE
                holder.cardNew?.visibility = View.VISIBLE;
                holder.tvScheduledText?.text = LanguageManager.getStringFromKeyResourceId(context.resources, CoreR.string.sch_ai_pst_e)
            }
        }
    }

    /**
     * Picks the layout from getItemViewType; attachToRoot is false because RecyclerView attaches
     * the row itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == viewTypeSchedule) {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.row_ai_schedule, parent, false)
            ScheduleViewHolder(view)
        } else {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.row_explore_loop_videos, parent, false)
            ViewHolder(view)
        }
    }

    /**
     * Inner class so its click listener can reach context, chatId, communityId and the adapter's
     * interface; every view is nullable because findViewById returns null when the layout lacks
     * that id.
     */
    inner class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        var ivLoopVideoThumbnail: ImageView?
        var playerView: PlayerView?
        var ivMember: DisplayPictureView?
        var tvUserName: TextView?
        var tvMessageSummary: TextView?
        var cardVideoMain: CardView?
        var llRetry: LinearLayout?
        var ivProgressBar: CircularProgressIndicator?
        var ivPin: ImageView?
        var llProfileBadge: BrandProfileBadgeView?

        init {
            cardVideoMain = itemView.findViewById(R.id.cardVideoMain)
            ivLoopVideoThumbnail = itemView.findViewById(R.id.ivLoopVideoThumbnail)
            playerView = itemView.findViewById(R.id.playerView)
            ivMember = itemView.findViewById(R.id.ivMember)
            llProfileBadge = itemView.findViewById(R.id.llProfileBadge)
            tvUserName = itemView.findViewById(R.id.tvUserName)
            tvMessageSummary = itemView.findViewById(R.id.tvMessageSummary)
            llRetry = itemView.findViewById(R.id.llRetry)
            ivProgressBar = itemView.findViewById(R.id.ivProgressBar)
            ivPin = itemView.findViewById(R.id.ivPin)
            // Registered once per holder; a retrying item opens the retry/delete popup, and any
            // other item goes to onLoopVideoClicked.
            cardVideoMain?.setOnClickListener { v: View ->
                val message = v.tag as MessageModel
                if (message.isRetry) {
                    val popup = PopupMenuCustomLayout(
                        context,
                        CoreR.layout.retry_custom_menu
                    ) { menuItemId: Int ->
                        if (menuItemId == CoreR.id.llRetry) {
                            //reset isRetry variable from MessageModel
                            message.isRetry = false

                            // Welcome-loop retry: clear the retry flag stored for this local
                            // video, refresh, then fetch the community's welcome loop and either
                            // repeat only the API call (media already uploaded) or upload again
                            // through the camera navigator, which does nothing when that navigator
                            // is null.
                            if (chatId == "") {
                                if (Utility.getDBHelper() != null) (Utility.getDBHelper() as QueryDataHelper).updateRetryStatusForLoopVideo(
                                    message.localVideoPath,
                                    false
                                )
                                loopVideoClickInterface.shouldNotifyDatasetChange()
                                // The !! uses below throw if no welcome loop is stored for
                                // communityId.
                                val welcomeloopModel: LoopsModel? =
                                    (Utility.getDBHelper() as QueryDataHelper).getWelcomeLoopByCommunityId(
                                        communityId
                                    )
                                if (message.isVideoAndImageUploaded) {
                                    VideoAPIManager.retryAPILoop(context, welcomeloopModel!!)
                                } else {
                                    NavigatorRegistry.cameraNavigator?.uploadLoop(context, welcomeloopModel!!)
                                }
                            } else {
                                // Chat retry works the same way but hands the MessageModel itself
                                // to the API retry or to the upload.
                                if (Utility.getDBHelper() != null) (Utility.getDBHelper() as QueryDataHelper).updateRetryStatusForLoopVideo(
                                    message.localVideoPath,
                                    false
                                )
                                loopVideoClickInterface.shouldNotifyDatasetChange()
                                if (message.isVideoAndImageUploaded) {
                                    VideoAPIManager.retryAPILoopVideo(context, message)
                                } else {
                                    NavigatorRegistry.cameraNavigator?.uploadLoopVideo(context, message)
                                }
                            }
                        } else if (menuItemId == CoreR.id.llDelete) {
                            // The delete dialog mode follows the same empty-chatId rule as retry.
                            if (chatId == "") {
                                showDeleteDialog(true, message)
                            } else {
                                showDeleteDialog(false, message)
                            }
                        }
                    }
                    // The popup is anchored on the retry layout, falling back to the clicked card
                    // when that view is missing.
                    popup.show(llRetry ?: v)
                } else {
                    loopVideoClickInterface.onLoopVideoClicked(message)
                }
            }
        }
    }

    /**
     * Show a confirmation dialog for deleting the loop video.
     */
    fun showDeleteDialog(isWelcomeLoop : Boolean, message : MessageModel) {
        val dialog = Dialog(context)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(CoreR.layout.common_simple_dialog_new)
        // Colour value 0 as an ARGB int is fully transparent, so only the layout's own background
        // shows.
        if (dialog.window != null) {
            WindowHelper.setBackgroundColor(0, dialog.window!!)
        }
        dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        dialog.show()

        val tvDialogTitle = dialog.findViewById<CustomTextView>(CoreR.id.dialog_title)
        val tvMessage = dialog.findViewById<CustomTextView>(CoreR.id.dialog_message)
        val tvBtnCancel = dialog.findViewById<CustomTextView>(CoreR.id.dialog_btn_cancel)
        val tvBtnYes = dialog.findViewById<CustomTextView>(CoreR.id.dialog_btn_yes)

        // Button, title and message text all come from LanguageManager keys, not from the layout.
        tvBtnYes.text = LanguageManager.getStringFromKeyResourceId(context.resources, CoreR.string.cta_clr)
        tvDialogTitle.text = LanguageManager.getStringFromKeyResourceId(context.resources, CoreR.string.clr_pst_pp_t1)
        tvMessage.text = LanguageManager.getStringFromKeyResourceId(context.resources, CoreR.string.clr_pst_pp_st)

        tvBtnCancel.setOnClickListener {
            dialog.dismiss()
        }

        // The dialog is dismissed before the deletion. A welcome loop is deleted by local path and
        // reported through onLocalWelcomeLoopDeleted without touching the list. A chat video is
        // deleted, the chat's latest-message time is updated, and it is removed from the list only
        // when a DB helper exists; the refresh request is sent either way.
        tvBtnYes.setOnClickListener {
            dialog.dismiss()
            if(isWelcomeLoop){
                if (Utility.getDBHelper() != null) (Utility.getDBHelper() as QueryDataHelper).deleteLoopByLocalPath(
                    message.localVideoPath
                )
                loopVideoClickInterface.onLocalWelcomeLoopDeleted()
            }else{
                if (Utility.getDBHelper() != null) {
                    (Utility.getDBHelper() as QueryDataHelper).deleteLoopVideoByLocalPath(message.localVideoPath)
                    (Utility.getDBHelper() as QueryDataHelper).updateLatestMessageAt(message.chatId)
                    loopVideosList.remove(message)
                }
                loopVideoClickInterface.shouldNotifyDatasetChange()
            }
        }
    }

    /**
     * Any exception, such as a position no longer in the list or a null long-click view, is
     * printed, and the peek is left without new data.
     */
    override fun onPeek(longClickView: View?, position: Int) {
        try {
            loopVideoClickInterface.onPeek()
            // Stops the parent RecyclerView from intercepting touches while the finger is held
            // down for the peek.
            longClickView!!.parent.requestDisallowInterceptTouchEvent(true)
            // Captured once so every callback below acts on the post that was peeked, even if the
            // list changes later.
            val messageModel = loopVideosList[position]
            peekViewAdapter.setVideoPosition(position)
            peekViewAdapter.setReplyCommentInterface(object: LongPressRecyclerActionInterface{
                // Opens the feed screen for this chat and message with comments open and reposts
                // closed, without auto-subscribing, and slides it in from the right.
                override fun onComment(videoPosition: Int) {
                        val intent = Intent(context, FeedLoopActivity::class.java)
                        intent.putExtra("chatId", chatId)
                        intent.putExtra("messageId", messageModel.messageId)
                        intent.putExtra("shouldAutoSubscribe", false)
                        intent.putExtra("isCommentOpen", true)
                        intent.putExtra("isRepostOpen", false)
                        AppCompatEmbedActivity.startActivity(context, intent, true)
                        context.overridePendingTransition(CoreR.anim.slide_in_right, CoreR.anim.slide_out_left)
                }

                // Replies have no action for loop posts.
                override fun onReply(videoPosition: Int) {}
                
                override fun onLoopVideoPin(isPin: Boolean) {
                    loopVideoClickInterface.onVideoPin(isPin, messageModel)
                }

                override fun onEditPost(videoPosition: Int) {
                    loopVideoClickInterface.onEditPostClicked(messageModel)
                }
            })
            peekViewAdapter.setMessageModel(messageModel)
            // A missing owner or userId turns into the text "null", so it matches no ordinary user
            // id.
            val messageOwnerId = messageModel.owner?.userId.toString()
            // Passes whether the viewer owns the loop, whether they wrote this post, and whether
            // it is pinned, so the peek menu can choose its options.
            peekViewAdapter.setRecyclerOptionsDataForLoopPosts(isOwner, currentUserId == messageOwnerId, messageModel.isPinned)
            // Runs after every setter above, so the views and playback use this post's data.
            peekViewAdapter.initViews()
            peekViewAdapter.playVideo()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Stopping the player and clearing its items leaves nothing queued for the next peek; the
     * player may be null, and then both calls are skipped.
     */
    override fun onPop(longClickView: View?, position: Int) {
        loopVideoClickInterface.onPop()
        peekViewAdapter.player?.stop()
        peekViewAdapter.player?.clearMediaItems()
    }

    /**
     * The caller passes the holder to update; for example 40 animates the ring to 40, while 100
     * switches it to indeterminate.
     */
    fun updateVideoProgress(viewHolder: ViewHolder, progress: Int) {
        if (progress == 100) {
            viewHolder.ivProgressBar?.isIndeterminate = true
        } else {
            viewHolder.ivProgressBar?.isIndeterminate = false
            viewHolder.ivProgressBar?.setProgress(progress, true)
        }
    }

    /**
     * Clicking llSchedulePost calls onScheduleClicked in both the scheduled and the empty state.
     */
    inner class ScheduleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tvScheduledText: TextView?
        var tvScheduleType: TextView?
        var llSchedulePost: LinearLayout?
        var cardNew: CardView?

        init {
            tvScheduledText = itemView.findViewById(R.id.tvScheduledText)
            tvScheduleType = itemView.findViewById(R.id.tvScheduleType)
            llSchedulePost = itemView.findViewById(R.id.llSchedulePost)
            cardNew = itemView.findViewById(R.id.cardNew)
            llSchedulePost?.setOnClickListener {
                loopVideoClickInterface.onScheduleClicked()
            }
        }
    }
}
