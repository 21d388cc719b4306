/*
 * Shows a list of comments in a RecyclerView, each as a video, audio or text row chosen from the
 * comment's file type. Binding copies state from each CommentModel into its row and stores that
 * model in view tags, so click listeners attached once per holder always read the comment
 * currently shown. User actions leave through CommentsAdapterListener, the local database helper
 * or the upload and compression calls. Playback state (seek position, progress, play flag) is
 * written back to the model when a row is detached or recycled and read again on the next bind.
 * Text comments become spannable strings with clickable mentions and links, cut to a fixed length
 * with a tappable expander.
 */
package com.lanmedor.ui.ui.adapter

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.animation.Animation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.recyclerview.widget.RecyclerView
import androidx.work.WorkManager

import com.lanmedor.lanmedor.GenuInApplication
import com.lanmedor.lanmedor.SDKSettings
import com.lanmedor.core.R
import com.lanmedor.core.common.BrandProfileBadgeView
import com.lanmedor.core.common.DisplayPictureView
import com.lanmedor.core.common.LanguageManager
import com.lanmedor.core.common.PopupMenuCustomLayout
import com.lanmedor.core.common.Properties
import com.lanmedor.core.common.SharedPrefUtils
import com.lanmedor.core.common.Utility
import com.lanmedor.core.core.enums.BEColorType
import com.lanmedor.core.core.enums.FeedAutoplayType
import com.lanmedor.core.core.enums.LinkDelayType
import com.lanmedor.core.core.enums.TapBehaviorType
import com.lanmedor.core.data.model.CommentModel
import com.lanmedor.core.data.model.CommunityModel
import com.lanmedor.core.data.model.HyperlinkModel
import com.lanmedor.core.data.model.MembersModel
import com.lanmedor.core.other.NavigatorRegistry
import com.lanmedor.core.ui.activity.AppCompatEmbedActivity
import com.lanmedor.core.ui.customview.CustomTextView
import com.lanmedor.core.ui.customview.SparkView
import com.lanmedor.ui.common.ResizeAnimation
import com.lanmedor.ui.core.enums.CommentFileType
import com.lanmedor.ui.core.interfaces.CommentsAdapterListener
import com.lanmedor.ui.data.local.db.QueryDataHelper
import com.lanmedor.ui.data.viewmodel.VideoAPIManager
import com.lanmedor.ui.ui.customview.autovideoplay.AAH_CustomViewHolder
import com.lanmedor.ui.ui.customview.squareprogress.SquareProgressView
import com.lanmedor.ui.ui.customview.waveformseekbar.WaveformSeekBar
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.google.android.material.progressindicator.CircularProgressIndicator

import java.util.ArrayList
import java.util.Timer
import java.util.TimerTask

/**
 * Adapter for three row kinds that share one comment list. isVideoOrLoopOwner is a public var and
 * is read each time a comment menu opens, so changing it affects the next menu shown without any
 * rebind.
 */
class CommentsAdapter(
    mContext: Activity,
    commentList: ArrayList<CommentModel>,
    var isVideoOrLoopOwner: Boolean,
    commentsAdapterListener: CommentsAdapterListener
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    val activity: Activity = mContext
    /**
     * The caller's list is kept by reference, not copied. Changes the caller makes to it reach the
     * screen only after a notify call makes RecyclerView ask getItemCount and rebind. Every bind
     * and the event logging lookup read this same list.
     */
    private val comments: ArrayList<CommentModel> = commentList
    private val listener: CommentsAdapterListener = commentsAdapterListener
    /**
     * Read once from the "genu_user" preference when the adapter is built. It is compared with
     * each comment owner's user id to choose the name label and, in showCommentMenu, the menu
     * variant. A later change to that preference is not seen by this instance.
     */
    private val currentUserId: String?
    private val workManager: WorkManager
    /**
     * Side lengths in pixels for the square video card when the comment is expanded (maxWidth) or
     * collapsed (minWidth). onBindViewHolder and showAnimationForVideo both size the card from
     * these values. maxWidth is a public var, so a caller can change the expanded size, while
     * minWidth is fixed after init.
     */
    var maxWidth: Float
    private val minWidth: Float
    /**
     * Character limit for text comments in setCommentsText. The count covers the whole built
     * string, mention and link text included, not only plain words.
     */
    private val maxTextLength = 120

    /**
     * Both widths start from the same 120dp value, turned into pixels with the activity's display
     * density by Utility.dpToPx.
     */
    init {
        currentUserId = SharedPrefUtils.getStringPreference(activity, "genu_user")
        workManager = WorkManager.getInstance(activity)
        maxWidth = Utility.dpToPx(120F, activity).toFloat()
        minWidth = Utility.dpToPx(120F, activity).toFloat()
    }

    override fun getItemCount() = comments.size

    /**
     * The comment's file type code is used directly as the view type. onCreateViewHolder turns the
     * VIDEO and AUDIO codes into their own layouts and any other code into a text row, so the two
     * methods must agree on these values.
     */
    override fun getItemViewType(position: Int): Int {
        return comments[position].getFileType()
    }

    /**
     * Updates only the spark count label of a row that is already bound, without rebinding it. The
     * rules match onBindViewHolder: a null or empty count leaves the label as it is, "0" hides it,
     * and any other value is shown after Utility.formatNumber. The spark icon state is not touched
     * here.
     */
    fun manageSparkText(holder: RecyclerView.ViewHolder, model: CommentModel) {
        if (holder is VideosViewHolder) {
            if (!TextUtils.isEmpty(model.getSparkCount())) {
                if (model.getSparkCount().equals("0")) {
                    if (holder.tvSparks != null)
                        holder.tvSparks!!.visibility = View.GONE
                } else {
                    if (holder.tvSparks != null)
                        holder.tvSparks!!.visibility = View.VISIBLE
                    if (holder.tvSparks != null)
                        // The count must be a whole-number string here; toLong throws otherwise
                        // and this method does not catch it.
                        holder.tvSparks!!
                            .text = Utility.formatNumber(model.getSparkCount()!!.toLong())
                }
            }
        } else if (holder is AudiosViewHolder) {
            if (!TextUtils.isEmpty(model.getSparkCount())) {
                if (model.getSparkCount().equals("0")) {
                    if (holder.tvSparks != null)
                        holder.tvSparks!!.visibility = View.GONE
                } else {
                    if (holder.tvSparks != null)
                        holder.tvSparks!!.visibility = View.VISIBLE
                    if (holder.tvSparks != null)
                        holder.tvSparks!!.text =
                            Utility.formatNumber(model.getSparkCount()!!.toLong())
                }
            }
        } else if (holder is TextViewHolder) {
            if (!TextUtils.isEmpty(model.getSparkCount())) {
                if (model.getSparkCount().equals("0")) {
                    if (holder.tvSparks != null)
                        holder.tvSparks!!.visibility = View.GONE
                } else {
                    if (holder.tvSparks != null)
                        holder.tvSparks!!.visibility = View.VISIBLE
                    if (holder.tvSparks != null)
                        holder.tvSparks!!.text =
                            Utility.formatNumber(model.getSparkCount()!!.toLong())
                }
            }
        }
    }

    /**
     * All binding runs inside one try block. If any step throws, the rest of the row is skipped,
     * the row keeps whatever values it had before, and the exception is only printed. Because
     * holders are reused for other positions, every view changed in one branch (pending or posted)
     * is set back in the other branch.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        try {
            val model: CommentModel = comments[position]
            if (holder is VideosViewHolder) {
                // The layout params are read from the card, changed in place, and set back below.
                val params: ViewGroup.LayoutParams? = holder.cardViewVideo?.layoutParams
                // Tags the row root with a string built from its position; for example, position 4
                // gives "rl_comment4". Rebinding after a move gives the new position's tag.
                holder.rlMain?.tag = "rl_comment$position"
                // Width and height are always set to the same value, so the card stays square:
                // maxWidth when the comment is expanded, minWidth when collapsed.
                if (model.isExpanded()) {
                    if (params != null) {
                        params.width = maxWidth.toInt()
                    }
                    if (params != null) {
                        params.height = maxWidth.toInt()
                    }
                } else {
                    if (params != null) {
                        params.width = minWidth.toInt()
                    }
                    if (params != null) {
                        params.height = minWidth.toInt()
                    }
                }
                // Setting layoutParams again makes the view request a new layout; changing the
                // fields of the existing object alone does not.
                holder.cardViewVideo?.layoutParams = params
                // A local file path is preferred for the preview image while it is set, for
                // example right after recording. Otherwise the server thumbnail is used.
                if (TextUtils.isEmpty(model.getImageLocalVideoPath()))
                    holder.setImageUrl(model.getThumbnail())
                else
                    holder.setImageUrl(model.getImageLocalVideoPath())
                // The file URL and the M3U8 URL are handed to the base holder. Whether playback
                // starts is decided further down through setShouldPlay and setPaused.
                holder.setVideoUrl(model.getFileURL())
                holder.setVideoM3U8URL(model.getVideoUrlM())
                holder.setLooping(false)
                holder.activity = activity
                // Restores the position saved into the model by onViewDetachedFromWindow or
                // onViewRecycled, so a row scrolled away and back resumes where it stopped.
                holder.setSeekPos(model.getSeekPos())
                if (holder.progressBarVideo != null)
                    holder.progressBarVideo!!.visibility = View.GONE
                if (holder.sparkView != null)
                    // The spark view and the other tagged views carry the model itself. The click
                    // listeners in the holders read it back from view.tag, which is why these tags
                    // must be set on every bind.
                    holder.sparkView!!.tag = model
                // comment must be assigned before playback can complete, because the completion
                // callback passes holder.comment to the listener.
                holder.comment = model
                holder.setOnVideoCompleteListener {
                    notifyMediaCompleted(holder)
                }
                // Glide loads the image URL chosen above. It shows a tertiary color while loading
                // and ic_no_preivew if loading fails, into the base holder's image view.
                val requestBuilder: RequestBuilder<Drawable> =
                    Glide.with(activity).asDrawable().load(holder.getImageUrl())
                        .placeholder(R.color.tertiary200)
                requestBuilder.error(R.drawable.ic_no_preivew).into(holder.getAAH_ImageView())
                holder.cardViewVideo?.tag = model
                holder.llMoreOptions?.tag = model
                holder.llDp?.tag = model
                holder.tvUserName?.tag = model
                holder.llTranscript?.tag = model
                // Video rows never show the header retry icon; failed video uploads use llRetry
                // inside the card instead.
                holder.ivHeaderRetry?.visibility = View.GONE
                // A missing owner or a missing user id both become "", so the comparison below
                // cannot match a real current user id. When the ids match, the name label shows
                // R.string.en_y instead of the nickname.
                val ownerId: String = if (model.getOwner() == null) "" else model.getOwner()!!.getUserId() ?: ""
                if (currentUserId.equals(ownerId)) {
                    holder.tvUserName?.text =
                        LanguageManager.getStringFromKeyResourceId(activity.resources, R.string.en_y)
                } else {
                    holder.tvUserName?.text =
                        String.format("@%s", model.getOwner()?.getNickname())
                }
                // The brand badge is shown only when the owner has a brand. It is hidden
                // otherwise, so a reused row does not keep an old badge.
                if(model.getOwner()?.getBrand() != null){
                    holder.llProfileBadge?.visibility = View.VISIBLE
                    holder.llProfileBadge?.setBrandBadge(model.getOwner()?.getBrand())

                }else{
                    holder.llProfileBadge?.visibility = View.GONE
                }
                // The avatar flag defaults to false when there is no owner. Both the large and
                // small profile image values are passed, and the view chooses how to use them.
                holder.llDp?.setDpWithImage(
                    activity, model.getOwner()?.isAvatar()?:false, model.getOwner()
                        ?.getProfileImage(), model.getOwner()?.getProfileImageS(), false
                )
                // createdAt is divided by 1000 before formatting, so it is taken as milliseconds
                // and Utility.timeFormat receives seconds; a null value becomes 0. For example,
                // "1700000000000" becomes 1700000000.
                val vidCreatedAt =
                    Utility.timeFormat(if (model.getCreatedAt() != null) model.getCreatedAt()!!
                        .toLong() / 1000 else 0)
                // When the formatted text equals the literal "Just now", a localized
                // R.string.en_jsn string is used. Any other result is inserted into R.string.t_ag.
                if (vidCreatedAt.equals("Just now")) {
                    holder.tvTime?.text =
                        LanguageManager.getStringFromKeyResourceId(activity.resources, R.string.en_jsn)
                } else {
                    holder.tvTime?.text = LanguageManager.getStringFromKeyResourceId(activity.resources, R.string.t_ag, vidCreatedAt)
                }
                // Pending upload state. Spark, transcript, play and time controls are hidden, the
                // menu becomes INVISIBLE (it still takes up space), the square progress is
                // cleared, the thumbnail is made grey, and the row gets a PRIMARY_100 background.
                if (model.isPendingUpload()) {
                    holder.llSpark?.visibility = View.GONE
                    holder.llTranscript?.visibility = View.GONE
                    holder.cardTranscript?.visibility = View.GONE
                    holder.ivVideoPlay?.visibility = View.GONE
                    holder.tvTime?.visibility = View.GONE
                    holder.tvPosting?.visibility = View.VISIBLE
                    holder.llMoreOptions?.visibility = View.INVISIBLE
                    holder.squareProgressView.setProgress(0.0)
                    // A ColorMatrix with saturation 0 turns the thumbnail greyscale. The posted
                    // branch removes the filter with colorFilter = null so a reused holder does
                    // not stay grey.
                    var matrix = ColorMatrix()
                    matrix.setSaturation(0f)
                    var filter = ColorMatrixColorFilter(matrix)
                    holder.getAAH_ImageView()?.colorFilter = filter
                    holder.rlMain?.setBackgroundColor(
                        BEColorType.parsedColor(BEColorType.PRIMARY_100.value)
                    )

                    // A failed upload shows the retry layout and R.string.en_fd in the error
                    // color. Otherwise the R.string.en_pstg text and an upload spinner are shown.
                    if (model.isRetry()) {
                        holder.ivUploadProgress?.visibility = View.GONE
                        holder.llRetry?.visibility = View.VISIBLE
                        holder.tvPosting?.text =
                            LanguageManager.getStringFromKeyResourceId(activity.resources, R.string.en_fd)
                        holder.tvPosting?.setTextColor(
                            activity.resources.getColor(
                                R.color.errorMain,
                                null
                            )
                        )
                    } else {
                        holder.tvPosting?.text =
                            LanguageManager.getStringFromKeyResourceId(activity.resources, R.string.en_pstg)
                        holder.tvPosting?.setTextColor(
                            BEColorType.parsedColor(BEColorType.TERTIARY_MAIN.value)
                        )

                        holder.ivUploadProgress?.visibility = View.VISIBLE
                        holder.llRetry?.visibility = View.GONE
                        // The spinner is indeterminate when compression status is 0 or the upload
                        // progress is exactly 0 or 100. For example, compression status 1 with
                        // progress 45 shows a determinate ring at 45, animated to that value.
                        if ((model.getCompressionStatus() == 0
                                    || model.getUploadProgress() == 0
                                    || model.getUploadProgress() == 100)
                        ) {
                            holder.ivUploadProgress?.isIndeterminate = true
                        } else {
                            holder.ivUploadProgress?.isIndeterminate = false
                            holder.ivUploadProgress?.setProgress(model.getUploadProgress(), true)
                        }
                    }
                } else {
                    // Posted state. Spark and transcript controls come back, and the highlight
                    // background replaces the pending tint.
                    holder.llSpark?.visibility = View.VISIBLE
                    holder.llTranscript?.visibility = View.VISIBLE

                    applyHighlight(model, holder.rlMain)

                    // Three transcript states. Expanded while loading hides the card and shows
                    // R.string.ld_tra. Expanded and loaded shows the card with the transcript, or
                    // R.string.no_tra_ava when it is empty. Collapsed hides the card and shows
                    // R.string.tp_s_tra.
                    if (model.isTranscriptExpanded()) {
                        if (model.isTranscriptionLoading()) {
                            holder.cardTranscript?.visibility = View.GONE
                            holder.tvTapToSeeTranscript?.text = LanguageManager.getStringFromKeyResourceId(activity.resources, R.string.ld_tra)
                        } else {
                            holder.cardTranscript?.visibility = View.VISIBLE
                            holder.tvTapToSeeTranscript?.text = LanguageManager.getStringFromKeyResourceId(activity.resources, R.string.tp_hi)
                            if (!TextUtils.isEmpty(model.getTranscript())) {
                                holder.tvTranscribedText?.text =
                                    model.getTranscript()
                            } else {
                                holder.tvTranscribedText?.text =
                                    LanguageManager.getStringFromKeyResourceId(activity.resources, R.string.no_tra_ava)
                            }
                        }
                    } else {
                        holder.cardTranscript?.visibility = View.GONE
                        holder.tvTapToSeeTranscript?.text = LanguageManager.getStringFromKeyResourceId(activity.resources, R.string.tp_s_tra)
                    }

                    // The square ring uses the seconds values saved on detach: maximum is the
                    // duration and progress is the position. A collapsed row always shows an empty
                    // ring.
                    if (model.isExpanded()) {
                        holder.squareProgressView.maxProgress = model.getMaxVideoProgress()
                        holder.squareProgressView.setProgress(model.getVideoProgress())
                    } else {
                        holder.squareProgressView.setProgress(0.0)
                    }

                    // Playback starts only when the comment is both expanded and marked as
                    // playing. Otherwise the model's play flag is cleared as well, so the model
                    // never claims playback for a collapsed row.
                    if (model.isMediaPlay() && model.isExpanded()) {
                        holder.setShouldPlay(true)
                        holder.setPaused(false)
                        holder.ivVideoPlay?.visibility = View.GONE
                    } else {
                        model.setMediaPlay(false)
                        holder.setShouldPlay(false)
                        holder.setPaused(true)
                        holder.ivVideoPlay?.visibility = View.VISIBLE
                    }

                    // Same spark count rules as manageSparkText, repeated inline for video rows.
                    if (!TextUtils.isEmpty(model.getSparkCount())) {
                        if (model.getSparkCount().equals("0")) {
                            if (holder.tvSparks != null)
                                holder.tvSparks!!.visibility = View.GONE
                        } else {
                            if (holder.tvSparks != null) {
                                holder.tvSparks!!.visibility = View.VISIBLE
                            }
                            if (holder.tvSparks != null) {
                                holder.tvSparks!!.text =
                                    Utility.formatNumber(model.getSparkCount()!!.toLong())
                            }
                        }
                    }
                    if (model.isSparked()) {
                        holder.sparkView?.setSpark()
                    } else {
                        holder.sparkView?.setUnSpark()
                    }
                    // Undoes the pending-state changes on this reused holder: it hides the
                    // spinner, retry and posting label, shows time and menu, and removes the grey
                    // filter.
                    holder.ivUploadProgress?.visibility = View.GONE
                    holder.llRetry?.visibility = View.GONE
                    holder.tvTime?.visibility = View.VISIBLE
                    holder.llMoreOptions?.visibility = View.VISIBLE
                    holder.tvPosting?.visibility = View.GONE
                    holder.getAAH_ImageView()?.colorFilter = null
                }
            } else if (holder is AudiosViewHolder) {
                // Audio rows tag the same header and spark views plus rlAudioPlay, whose click
                // listener starts or toggles playback.
                holder.rlMain?.tag = "rl_comment$position"
                holder.cardViewAudio?.tag = model
                holder.llMoreOptions?.tag = model
                holder.llDp?.tag = model
                holder.tvUserName?.tag = model
                holder.rlAudioPlay?.tag = model
                holder.llTranscript?.tag = model
                holder.sparkView?.tag = model
                holder.comment = model
                // The saved position is copied to the holder, where initAudioView seeks to it when
                // a player is built.
                holder.seekPos = model.getSeekPos()

                holder.ivHeaderRetry?.visibility = View.GONE
                val strUserId = if (model.getOwner() == null) "" else model.getOwner()!!.getUserId() ?: ""
                if (currentUserId.equals(strUserId)) {
                    holder.tvUserName?.text =
                        LanguageManager.getStringFromKeyResourceId(activity.resources, R.string.en_y)
                } else {
                    holder.tvUserName?.text =
                        String.format("@%s", model.getOwner()?.getNickname())
                }
                if(model.getOwner()?.getBrand() != null){
                    holder.llProfileBadge?.visibility = View.VISIBLE
                    holder.llProfileBadge?.setBrandBadge(model.getOwner()?.getBrand())

                }else{
                    holder.llProfileBadge?.visibility = View.GONE
                }
                holder.llDp?.setDpWithImage(
                    activity, model.getOwner()?.isAvatar()?:false, model.getOwner()
                        ?.getProfileImage(), model.getOwner()?.getProfileImageS(), false
                )
                val audCreatedAt =
                    Utility.timeFormat(if (model.getCreatedAt() != null) model.getCreatedAt()!!
                        .toLong() / 1000 else 0)
                if (audCreatedAt.equals("Just now")) {
                    holder.tvTime?.text =
                        LanguageManager.getStringFromKeyResourceId(activity.resources, R.string.en_jsn)

                } else {
                    holder.tvTime?.text = LanguageManager.getStringFromKeyResourceId(activity.resources, R.string.t_ag, audCreatedAt)
                }
                // The duration is read from the model, then from its metadata, and falls back to
                // 0. Each is parsed with toInt, so a value such as "12.5" throws, is caught, and
                // the label shows Utility.formatSeconds(0).
                try {
                    if (!TextUtils.isEmpty(model.getDuration())) {
                        holder.tvAudioPlayerText?.text =
                            Utility.formatSeconds(if (model.getDuration() != null) model.getDuration()!!.toInt() else 0)
                    } else if (!TextUtils.isEmpty(model.getMetaData()?.getDuration())) {
                        val duration: String? = model.getMetaData()?.getDuration()
                        holder.tvAudioPlayerText?.text = Utility.formatSeconds((model.getMetaData()?.let {
                            duration?.toInt()
                        })
                            ?: 0)
                    } else {
                        holder.tvAudioPlayerText?.text = Utility.formatSeconds(0)
                    }
                } catch (e: Exception) {
                    holder.tvAudioPlayerText?.text = Utility.formatSeconds(0)
                }

                // The local file path is preferred over the server URL while it is not empty. A
                // null value on either side becomes "".
                holder.audioURL =  if (!TextUtils.isEmpty(model.getFileLocalVideoPath())) model.getFileLocalVideoPath()?:"" else model.getFileURL()?:""
                // The pause icon is shown while the model is marked as playing, and the play icon
                // otherwise.
                if (model.isMediaPlay()) {
                    holder.ivAudioPlay?.setImageResource(com.lanmedor.ui.R.drawable.ic_audio_pause)
                } else {
                    holder.ivAudioPlay?.setImageResource(com.lanmedor.ui.R.drawable.ic_audio_play)
                }
                // Same pending layout as video rows, except the waveform progress is cleared
                // instead of a square ring.
                if (model.isPendingUpload()) {
                    holder.llSpark?.visibility = View.GONE
                    holder.llTranscript?.visibility = View.GONE
                    holder.cardTranscript?.visibility = View.GONE
                    holder.ivAudioPlay?.visibility = View.GONE
                    holder.tvTime?.visibility = View.GONE
                    holder.tvPosting?.visibility = View.VISIBLE
                    holder.llMoreOptions?.visibility = View.INVISIBLE
                    holder.waveListSeekBar?.setProgress(0f)
                    holder.rlMain?.setBackgroundColor(
                        BEColorType.parsedColor(BEColorType.PRIMARY_100.value)
                    )

                    if (model.isRetry()) {
                        holder.ivUploadProgress?.visibility = View.GONE
                        holder.llRetry?.visibility = View.VISIBLE
                        holder.tvPosting?.text =
                            LanguageManager.getStringFromKeyResourceId(activity.resources, R.string.en_fd)

                        holder.tvPosting?.setTextColor(
                            activity.resources.getColor(
                                R.color.errorMain,
                                null
                            )
                        )
                    } else {
                        holder.tvPosting?.text =
                            LanguageManager.getStringFromKeyResourceId(activity.resources, R.string.en_pstg)
                        holder.tvPosting?.setTextColor(
                            BEColorType.parsedColor(
                                BEColorType.TERTIARY_MAIN.value
                            )
                        )


                        holder.ivUploadProgress?.visibility = View.VISIBLE
                        holder.llRetry?.visibility = View.GONE
                        // Same spinner rule as for video: indeterminate at compression status 0 or
                        // progress 0 or 100, determinate otherwise.
                        if ((model.getCompressionStatus() == 0
                                    || model.getUploadProgress() == 0
                                    || model.getUploadProgress() == 100)
                        ) {
                            holder.ivUploadProgress?.isIndeterminate = true
                        } else {
                            holder.ivUploadProgress?.isIndeterminate = false
                            holder.ivUploadProgress?.setProgress(model.getUploadProgress(), true)
                        }
                    }
                } else {
                    // Posted audio state, mirroring the video branch above.
                    holder.llSpark?.visibility = View.VISIBLE
                    holder.llTranscript?.visibility = View.VISIBLE
                    applyHighlight(model, holder.rlMain)

                    if (model.isTranscriptExpanded()) {
                        if (model.isTranscriptionLoading()) {
                            holder.cardTranscript?.visibility = View.GONE
                            holder.tvTapToSeeTranscript?.text = LanguageManager.getStringFromKeyResourceId(activity.resources, R.string.ld_tra)
                        } else {
                            holder.cardTranscript?.visibility = View.VISIBLE
                            holder.tvTapToSeeTranscript?.text = LanguageManager.getStringFromKeyResourceId(activity.resources, R.string.tp_hi)

                            if (!TextUtils.isEmpty(model.getTranscript())) {
                                holder.tvTranscribedText?.text =
                                    model.getTranscript()
                            } else {
                                holder.tvTranscribedText?.text =
                                    LanguageManager.getStringFromKeyResourceId(activity.resources, R.string.no_tra_ava)
                            }
                        }
                    } else {
                        holder.cardTranscript?.visibility = View.GONE
                        holder.tvTapToSeeTranscript?.text = LanguageManager.getStringFromKeyResourceId(activity.resources, R.string.tp_s_tra)
                    }

                    // Audio values are stored in milliseconds, not seconds, because detach saves
                    // player.currentPosition and player.duration directly for audio rows. This
                    // matches the timer in playVideo and the maximum set in initAudioView.
                    if (model.isExpanded()) {
                        holder.waveListSeekBar?.setProgress(model.getVideoProgress().toFloat())
                        holder.waveListSeekBar?.setMaxProgress(model.getMaxVideoProgress().toFloat())

                    } else {
                        holder.waveListSeekBar?.setProgress(0f)
                    }

                    if (!TextUtils.isEmpty(model.getSparkCount())) {
                        if (model.getSparkCount().equals("0")) {
                            if (holder.tvSparks != null)
                                holder.tvSparks!!.visibility = View.GONE
                        } else {
                            if (holder.tvSparks != null)
                                holder.tvSparks!!.visibility = View.VISIBLE
                            if (holder.tvSparks != null)
                                holder.tvSparks!!.text =
                                    Utility.formatNumber(model.getSparkCount()!!.toLong())
                        }
                    }
                    if (model.isSparked()) {
                        holder.sparkView?.setSpark()
                    } else {
                        holder.sparkView?.setUnSpark()
                    }
                    // The play button is shown again because the pending branch hid it.
                    holder.ivAudioPlay?.visibility = View.VISIBLE
                    holder.ivUploadProgress?.visibility = View.GONE
                    holder.llRetry?.visibility = View.GONE
                    holder.tvTime?.visibility = View.VISIBLE
                    holder.llMoreOptions?.visibility = View.VISIBLE
                    holder.tvPosting?.visibility = View.GONE
                }
                // Without stored samples, the waveform gets a single zero sample, which replaces
                // samples left over from the comment this holder showed before.
                if (model.getAudioSamples() != null) {
                    holder.waveListSeekBar?.setSampleFrom(model.getAudioSamples()!!)
                } else {
                    holder.waveListSeekBar?.setSampleFrom(IntArray(1))
                }
            } else if (holder is TextViewHolder) {
                // Text rows tag ivHeaderRetry and the comment text as well, because failed text
                // uploads are retried from the header icon.
                holder.rlMain?.tag = "rl_comment$position"
                holder.llMoreOptions?.tag = model
                holder.llDp?.tag = model
                holder.tvUserName?.tag = model
                holder.ivHeaderRetry?.tag = model
                holder.tvTextComment?.tag = model
                holder.sparkView?.tag = model

                val strUserId = if (model.getOwner() == null) "" else model.getOwner()!!.getUserId() ?: ""
                if (currentUserId.equals(strUserId)) {
                    holder.tvUserName?.text =
                        LanguageManager.getStringFromKeyResourceId(activity.resources, R.string.en_y)
                } else {
                    holder.tvUserName?.text =
                        String.format("@%s", model.getOwner()?.getNickname())
                }
                if(model.getOwner()?.getBrand() != null){
                    holder.llProfileBadge?.visibility = View.VISIBLE
                    holder.llProfileBadge?.setBrandBadge(model.getOwner()?.getBrand())

                }else{
                    holder.llProfileBadge?.visibility = View.GONE
                }
                holder.llDp?.setDpWithImage(
                    activity, model.getOwner()?.isAvatar()?:false, model.getOwner()
                        ?.getProfileImage(), model.getOwner()?.getProfileImageS(), false
                )
                val txtCreatedAt =
                    Utility.timeFormat(if (model.getCreatedAt() != null) model.getCreatedAt()!!
                        .toLong() / 1000 else 0)
                if (txtCreatedAt.equals("Just now")) {
                    holder.tvTime?.text =
                        LanguageManager.getStringFromKeyResourceId(activity.resources, R.string.en_jsn)
                } else {
                    holder.tvTime?.text = LanguageManager.getStringFromKeyResourceId(activity.resources, R.string.t_ag, txtCreatedAt)
                }
                // The comment body is built before the state branch, so the pending branch can
                // then dim the text that is already set.
                setCommentsText(holder, model)
                // A pending text comment is dimmed to 40% opacity. It shows either the header
                // retry icon (failed upload) or the posting label, never both.
                if (model.isPendingUpload()) {
                    holder.llSpark?.visibility = View.GONE
                    holder.tvTextComment?.alpha = 0.4f
                    holder.tvTime?.visibility = View.GONE
                    holder.llMoreOptions?.visibility = View.INVISIBLE
                    holder.rlMain?.setBackgroundColor(
                        BEColorType.parsedColor(BEColorType.PRIMARY_100.value)
                    )

                    if (model.isRetry()) {
                        holder.ivHeaderRetry?.visibility = View.VISIBLE
                        holder.tvPosting?.visibility = View.GONE
                    } else {
                        holder.tvPosting?.visibility = View.VISIBLE
                        holder.tvPosting?.text =
                            LanguageManager.getStringFromKeyResourceId(activity.resources, R.string.en_pstg)
                        holder.tvPosting?.setTextColor(
                            BEColorType.parsedColor(BEColorType.TERTIARY_MAIN.value)
                        )

                        holder.ivHeaderRetry?.visibility = View.GONE
                    }
                } else {
                    // Posted text state. Opacity goes back to 1 and the retry icon and posting
                    // label are hidden, undoing any pending state left on a reused holder.
                    holder.llSpark?.visibility = View.VISIBLE
                    applyHighlight(model, holder.rlMain)
                    if (!TextUtils.isEmpty(model.getSparkCount())) {
                        if (model.getSparkCount().equals("0")) {
                            if (holder.tvSparks != null)
                                holder.tvSparks!!.visibility = View.GONE
                        } else {
                            if (holder.tvSparks != null)
                                holder.tvSparks!!.visibility = View.VISIBLE
                            if (holder.tvSparks != null)
                                holder.tvSparks!!.text =
                                    Utility.formatNumber(model.getSparkCount()!!.toLong())
                        }
                    }
                    if (model.isSparked()) {
                        holder.sparkView?.setSpark()
                    } else {
                        holder.sparkView?.setUnSpark()
                    }
                    holder.tvTextComment?.alpha = 1f
                    holder.ivHeaderRetry?.visibility = View.GONE
                    holder.tvTime?.visibility = View.VISIBLE
                    holder.llMoreOptions?.visibility = View.VISIBLE
                    holder.tvPosting?.visibility = View.GONE
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * viewType is the file type code from getItemViewType. Each branch inflates its layout with
     * attachToRoot false, because RecyclerView attaches rows itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == CommentFileType.VIDEO.value) {
            val v: View = LayoutInflater.from(parent.context)
                .inflate(com.lanmedor.ui.R.layout.row_comment_video_list, parent, false)
            VideosViewHolder(v)
        } else if (viewType == CommentFileType.AUDIO.value) {
            val v: View = LayoutInflater.from(parent.context)
                .inflate(com.lanmedor.ui.R.layout.row_comment_audio_list, parent, false)
            AudiosViewHolder(v)
        } else {
            val v: View = LayoutInflater.from(parent.context)
                .inflate(com.lanmedor.ui.R.layout.row_comment_text_list, parent, false)
            TextViewHolder(v)
        }
    }

    /**
     * Runs when a row scrolls off screen. It reads the model from the card tag, so the row must
     * have been bound; the non-null cast throws otherwise. It clears the play flag, saves position
     * and duration into the model, and frees the player so the next bind or initAudioView starts
     * cleanly.
     */
    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        if (holder is VideosViewHolder) {
            val model: CommentModel = holder.cardViewVideo?.tag as CommentModel
            model.setMediaPlay(false)
            if (holder.getAah_vi() != null) {
                Utility.showLog("VideoURLD", holder.getVideoUrl())
                // Sets the video surface to fully transparent, so old frames do not show when the
                // holder is reused.
                holder.getAah_vi().getCustomVideoView().alpha = 0F
                holder.setShouldPlay(false)
                holder.setPaused(true)
                if (holder.getAah_vi().getVideoPlayer() != null) {
                    // For video, the seek position is kept in milliseconds and progress and
                    // maximum are stored in seconds; for example, 7500 ms of 30000 ms gives
                    // progress 7.5 and max 30.0.
                    model.setSeekPos(holder.getAah_vi().getVideoPlayer().getCurrentPosition())
                    model.setMaxVideoProgress(
                        holder.getAah_vi().getVideoPlayer().getDuration() / 1000.0
                    )
                    model.setVideoProgress(
                        holder.getAah_vi().getVideoPlayer().getCurrentPosition() / 1000.0
                    )
                    // The player is stopped and its items cleared before the base holder drops the
                    // reference, so no playback continues without a visible row.
                    holder.getAah_vi().getVideoPlayer().stop()
                    holder.getAah_vi().getVideoPlayer().clearMediaItems()
                    holder.getAah_vi().setVideoPlayerNull()
                }
            }
        } else if (holder is AudiosViewHolder) {
            val model: CommentModel = holder.cardViewAudio?.tag as CommentModel
            model.setMediaPlay(false)
            holder.shouldPlay = false
            holder.isPaused = true
            if (holder.player != null) {
                // For audio, all three values stay in milliseconds; a missing player value falls
                // back to 0.
                model.setSeekPos(holder.player?.currentPosition ?: 0)
                model.setMaxVideoProgress(holder.player?.duration?.toDouble() ?: 0.0)
                model.setVideoProgress(holder.player?.currentPosition?.toDouble() ?: 0.0)
                holder.pauseVideo()
                holder.player?.stop()
                holder.player?.clearMediaItems()
                // release frees the ExoPlayer. The field is then set to null so initAudioView
                // builds a new instance.
                holder.player?.release()
                holder.player = null
            }
        }
        super.onViewDetachedFromWindow(holder)
    }

    /**
     * The same save-and-release steps as on detach. A row is normally detached before it is
     * recycled, so by now the player is often already null and only the flags are reset here.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        if (holder is VideosViewHolder) {
            val model: CommentModel = holder.cardViewVideo?.tag as CommentModel
            model.setMediaPlay(false)
            if (holder.getAah_vi() != null) {
                Utility.showLog("VideoURLR", holder.getVideoUrl())
                holder.getAah_vi().getCustomVideoView().alpha = 0F
                holder.setShouldPlay(false)
                holder.setPaused(true)
                if (holder.getAah_vi().getVideoPlayer() != null) {
                    model.setSeekPos(holder.getAah_vi().getVideoPlayer().getCurrentPosition())
                    model.setVideoProgress(
                        holder.getAah_vi().getVideoPlayer().getCurrentPosition() / 1000.0
                    )
                    model.setMaxVideoProgress(
                        holder.getAah_vi().getVideoPlayer().getDuration() / 1000.0
                    )
                    holder.getAah_vi().getVideoPlayer().stop()
                    holder.getAah_vi().getVideoPlayer().clearMediaItems()
                    holder.getAah_vi().setVideoPlayerNull()
                }
            }
        } else if (holder is AudiosViewHolder) {
            val model: CommentModel = holder.cardViewAudio?.tag as CommentModel
            model.setMediaPlay(false)
            holder.shouldPlay = false
            holder.isPaused = true
            if (holder.player != null) {
                model.setSeekPos(holder.player?.currentPosition ?: 0)
                model.setMaxVideoProgress(holder.player?.duration?.toDouble() ?: 0.0)
                model.setVideoProgress(holder.player?.currentPosition?.toDouble() ?: 0.0)
                holder.pauseVideo()
                holder.player?.stop()
                holder.player?.clearMediaItems()
                holder.player?.release()
                holder.player = null
            }
        }
        super.onViewRecycled(holder)
    }

    /**
     * call Video Logs event
     */
    fun sendVideoWatchedLogs(duration: Float, currentPos: Long, commentId: String) {
        // Playback returns without logging anything when the duration equals Long.MIN_VALUE as a
        // float.
        if (duration == Long.MIN_VALUE.toFloat()) return //if video not playing, ignore event

        // The ratios use milliseconds on both sides. For example, duration 20000 and currentPos
        // 6000 give 0.3: impression (at least 0.02), watched (at least 3000 ms) and first quartile
        // are true, while midpoint, third quartile and complete are false.
        try {
            // Track Video Impression
            val vImpression: Boolean = currentPos.toFloat() / duration >= 0.02f
            // Track Video Plays
            val vPlay: Boolean = currentPos >= 3 * 1000 // 3 seconds
            // Track First Quartile
            val first4: Boolean = currentPos.toFloat() / duration >= 0.25f
            // Track Mid Point
            val mid: Boolean = currentPos.toFloat() / duration >= 0.5f
            // Track Third Quartile
            val third4: Boolean = currentPos.toFloat() / duration >= 0.75f
            // Track Video completion
            val lastFrame: Boolean = currentPos.toFloat() / duration == 1f

            // Generic identity parameters are added only when the host activity is an
            // AppCompatEmbedActivity; any other activity starts with an empty map.
            val properties: MutableMap<String, Any?> = HashMap()
            if (activity is AppCompatEmbedActivity) {
                val ePIdentityModel =
                    activity.getEPIdentityModel()
                ePIdentityModel.addGenericParamsForEvent(properties)
            }
            // The autoplay, start-with-sound, tap and link-delay settings are read from
            // SDKSettings.mobileConfigs() at the time of each call, so the logged values follow
            // any configuration changes.
            properties["video_autoplay"] =
                FeedAutoplayType.getFeedAutoplayType(SDKSettings.mobileConfigs().videoAutoplay.type)
            properties["video_starts_with_sound_on"] = SDKSettings.mobileConfigs().isStartWithSound
            val repeatVideo = SDKSettings.getBrandConfigs()?.mobileConfigs
                ?.feedVideoPlay?.repeatVideo
            // Feed play type 1 is logged as "video_loop-" and any other type, or a missing config,
            // as "auto_swipe-", each followed by the repeat setting. A null repeat setting becomes
            // the text "null".
            if (SDKSettings.getBrandConfigs()?.mobileConfigs?.feedVideoPlay != null
                && SDKSettings.getBrandConfigs()?.mobileConfigs?.feedVideoPlay!!
                    .type == 1
            ) {
                properties["video_play_in_feed"] = "video_loop-" + repeatVideo
            } else {
                properties["video_play_in_feed"] = "auto_swipe-" + repeatVideo
            }
            properties["tap_behaviour"] =
                TapBehaviorType.getTapBehaviour(SDKSettings.mobileConfigs().tapBehavior)
            val linkOutType = SDKSettings.mobileConfigs().linkoutDelay.type
            // For a custom link delay, the type value and appearAfter are joined with "-". Other
            // types are turned into a name by LinkDelayType.
            if (linkOutType == LinkDelayType.CUSTOM.value) {
                properties["link_delay"] =
                    "$linkOutType-" + SDKSettings.mobileConfigs().linkoutDelay
                        .appearAfter
            } else {
                properties["link_delay"] = LinkDelayType.getLinkOutDelayType(linkOutType)
            }

            // "react" is used when the brand configs or their reaction type are missing.
            val reactionType =
                SDKSettings.getBrandConfigs()?.reactions?.type ?: "react"
            properties["in_feed_reaction"] = reactionType
            // Both lengths are logged in seconds; for example, 20000 and 6000 become 20.0 and 6.0.
            properties["video_length"] = (duration / 1000F)
            properties["video_view_length"] = (currentPos.toFloat() / 1000F)
            // The map is copied into a Properties object, and the content and screen keys are
            // added on top of it.
            val prop = Properties()
            prop.putAll(properties)
            prop["content_id"] = commentId
            // mCommentModel's video_id
            val mCommentModel: CommentModel? =
                comments.firstOrNull { it.getCommentId() == commentId }
            // The video id comes from the first comment in the list with this id, or is null when
            // the list has no match.
            prop["video_id"] = if (mCommentModel != null) mCommentModel.getVideoId() else null
            prop["content_category"] = "comment"
            prop["event_record_screen"] = "comment"
            prop["event_target_screen"] = "none"

            // These checks are independent, so one call sends every event whose threshold has been
            // reached. A call at 80% sends impression, watched, first quartile, midpoint and third
            // quartile together; the same event can be sent again on later calls.
            if (vImpression) {
                GenuInApplication.getInstance()?.sendEventLogs(activity, "Video Impression", prop)
            }
            if (vPlay) {
                GenuInApplication.getInstance()?.sendEventLogs(activity, "Video Watched", prop)
            }
            if (first4) {
                GenuInApplication.getInstance()?.sendEventLogs(
                    activity, "Video First Quartile", prop
                )
            }
            if (mid) {
                GenuInApplication.getInstance()?.sendEventLogs(activity, "Midpoint", prop)
            }
            if (third4) {
                GenuInApplication.getInstance()?.sendEventLogs(
                    activity, "Video Third Quartile", prop
                )
            }
            // Completion needs the position to equal the duration exactly; a position even 1 ms
            // short does not send it.
            if (lastFrame) {
                GenuInApplication.getInstance()?.sendEventLogs(activity, "Video Complete", prop)
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Replaces the waveform samples of a row that is already bound, for example once samples
     * become available, without rebinding the row.
     */
    fun setWaveAudioSamples(holder: AudiosViewHolder, audioSamples: IntArray) {
        holder.waveListSeekBar?.setSampleFrom(audioSamples)
    }

    /**
     * Toggles the expanded state of a video comment and animates the card between the two sizes.
     * The start and end sizes are picked from the state before the toggle: expanding goes from
     * minWidth to maxWidth, collapsing goes the other way.
     */
    fun showAnimationForVideo(viewHolder: VideosViewHolder, comment: CommentModel) {
        val fromSize: Float
        val toSize: Float
        if (comment.isExpanded()) {
            fromSize = maxWidth
            toSize = minWidth
        } else {
            fromSize = minWidth
            toSize = maxWidth
        }
        // The flag is flipped before the animation starts, so onAnimationEnd and the block below
        // read the new state.
        comment.setExpanded(!comment.isExpanded())
        // ResizeAnimation receives the start and end sizes for both dimensions and a 150 ms
        // duration.
        val animation: Animation =
            ResizeAnimation(viewHolder.cardViewVideo!!, fromSize.toInt(), toSize.toInt(), fromSize.toInt(), toSize.toInt(), 150L)
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {}

            // When the animation ends, the ring shows the saved progress for an expanded card and
            // is cleared for a collapsed one.
            override fun onAnimationEnd(animation: Animation) {
                if (comment.isExpanded()) {
                    viewHolder.squareProgressView.setProgress(comment.getVideoProgress())
                } else {
                    viewHolder.squareProgressView.setProgress(0.0)
                }
            }

            override fun onAnimationRepeat(animation: Animation) {}
        })
        viewHolder.cardViewVideo?.startAnimation(animation)
        // An expanded card starts playing at once and hides the play icon.
        if (comment.isExpanded()) {
            comment.setMediaPlay(true)
            viewHolder.setShouldPlay(true)
            viewHolder.setPaused(false)
            viewHolder.ivVideoPlay?.visibility = View.GONE
        } else {
            // Collapsing sets the seek position and progress to 0 in both the model and the
            // holder, so the next expand starts the video from the beginning.
            comment.setMediaPlay(true)
            comment.setSeekPos(0)
            comment.setVideoProgress(0.0)
            viewHolder.setSeekPos(0)
            viewHolder.ivVideoPlay?.visibility = View.VISIBLE
        }
    }

    /**
     * Updates only the upload spinner of a bound video or audio row during an upload. At 100 the
     * spinner turns indeterminate; any other value is shown as determinate progress with
     * animation. Text rows are ignored.
     */
    fun updateVideoProgress(viewHolder: RecyclerView.ViewHolder, progress: Int) {
        if (viewHolder is VideosViewHolder) {
            if (progress == 100) {
                (viewHolder.ivUploadProgress as ProgressBar?)?.isIndeterminate = true
            } else {
                (viewHolder.ivUploadProgress as ProgressBar?)?.isIndeterminate = false
                viewHolder.ivUploadProgress?.setProgress(progress, true)
            }
        } else if (viewHolder is AudiosViewHolder) {
            if (progress == 100) {
                (viewHolder.ivUploadProgress as ProgressBar?)?.isIndeterminate = true
            } else {
                (viewHolder.ivUploadProgress as ProgressBar?)?.isIndeterminate = false
                viewHolder.ivUploadProgress?.setProgress(progress, true)
            }
        }
    }

    /**
     * Sets or animates the row background from the model's highlight status. Statuses 1 and 3
     * start a new 500 ms color animation on every bind. Any status outside 0 to 3 leaves the
     * background unchanged.
     */
    private fun applyHighlight(mCommentModel: CommentModel, rlMain: RelativeLayout?) {
        // 0: no highlight, 1: fade in, 2: highlighted, 3: fade out
        when (mCommentModel.getHighlightStatus()) {
            0 -> {
                rlMain?.setBackgroundColor(
                    BEColorType.parsedColor(BEColorType.BACKGROUND.value)
                )

            }
            // The fade-in starts from WHITE, not from the BACKGROUND color used for status 0, and
            // ends on PRIMARY_100, the color status 2 sets directly.
            1 -> {
                animateColor(
                    rlMain,
                    BEColorType.parsedColor(BEColorType.WHITE.value), BEColorType.parsedColor(
                        BEColorType.PRIMARY_100.value
                    )
                ) {

                }
            }
            2 -> {
                rlMain?.setBackgroundColor(
                    BEColorType.parsedColor(BEColorType.PRIMARY_100.value)
                )
            }
            // The fade-out ends on WHITE, which can differ from the BACKGROUND color that status 0
            // uses.
            3 -> {
                animateColor(
                    rlMain,
                    BEColorType.parsedColor(BEColorType.PRIMARY_100.value), BEColorType.parsedColor(
                        BEColorType.WHITE.value
                    )
                ) {

                }
            }
        }
    }

    /**
     * ofArgb interpolates each ARGB channel separately between the two colors. The update listener
     * repaints the background on every frame for 500 ms, and the callback runs when the animation
     * ends.
     */
    private fun animateColor(
        view: View?, startColor: Int, endColor: Int, onAnimationEndCallback: () -> Unit
    ) {
        val colorAnimator = ValueAnimator.ofArgb(startColor, endColor)
        colorAnimator.duration = 500
        colorAnimator.addUpdateListener { animator ->
            updateBackgroundColor(
                view, animator
            )
        }
        colorAnimator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                onAnimationEndCallback()
            }
        })
        colorAnimator.start()
    }

    /**
     * A null view makes every frame a no-op, so animateColor can be called with a row root that is
     * missing.
     */
    private fun updateBackgroundColor(view: View?, animator: ValueAnimator) {
        view?.let {
            val animatedValue = animator.animatedValue as Int
            it.setBackgroundColor(animatedValue)
        }
    }

    /**
     * Only video rows report completion here; audio rows report from the STATE_ENDED branch in
     * initAudioView.
     */
    private fun notifyMediaCompleted(holder: RecyclerView.ViewHolder) {
        if (holder is VideosViewHolder)
            listener.onMediaCompleted(holder.comment)
    }

    fun spansAppend(
        builder: SpannableStringBuilder,
        text: CharSequence,
        flags: Int,
        vararg spans: Any?
    ): SpannableStringBuilder {
        val start = builder.length
        builder.append(text)
        for (span in spans) {
            // The range is computed after appending, so each span covers only the new text and not
            // what was there before.
            builder.setSpan(span, start, builder.length, flags)
        }
        return builder
    }


    /**
     * Clickable span for a member mention. It reports the member and the comment id to the
     * listener and draws the text in PRIMARY_MAIN without an underline.
     */
    inner class UserNameClickableSpan(
        mContext: Activity,
        private val model: MembersModel,
        private val commentId: String,
    ) :
        ClickableSpan() {

        val context: Activity = mContext

        override fun onClick(widget: View) {
            listener.onMemberMentionClicked(model, commentId)
        }

        override fun updateDrawState(ds: TextPaint) {
            ds.color = BEColorType.parsedColor(
                BEColorType.PRIMARY_MAIN.value
            )
            ds.isUnderlineText = false
        }
    }

    /**
     * Same as the member span, but only the community id is reported when tapped.
     */
    inner class CommunityNameClickableSpan(
        mContext: Activity,
        private val model: CommunityModel,
        private val commentId: String,
    ) :
        ClickableSpan() {

        val context: Activity = mContext

        override fun onClick(widget: View) {
            listener.onCommunityMentionClicked(model.getCommunityId(), commentId)
        }

        override fun updateDrawState(ds: TextPaint) {
            ds.color = BEColorType.parsedColor(
                BEColorType.PRIMARY_MAIN.value
            )
            ds.isUnderlineText = false
        }
    }

    /**
     * Same pattern for a link; only its url and the comment id are passed to the listener, and no
     * link is opened here.
     */
    inner class HyperlinkClickableSpan(
        mContext: Activity,
        private val model: HyperlinkModel,
        private val commentId: String,
    ) : ClickableSpan() {

        val context: Activity = mContext

        override fun onClick(widget: View) {
            listener.onHyperlinkClicked(model.url, commentId)
        }

        override fun updateDrawState(ds: TextPaint) {
            ds.color = BEColorType.parsedColor(
                BEColorType.PRIMARY_MAIN.value
            )
            ds.isUnderlineText = false
        }
    }

    /**
     * Builds the comment body from its word list: plain strings are added as they are, and member,
     * community and link entries are added with their clickable span. Entries of any other content
     * type are skipped without output. An empty or null list sets the text to "".
     */
    private fun setCommentsText(holder: TextViewHolder, model: CommentModel) {
        val commentText = SpannableStringBuilder()
        if (!model.getCommentDataList().isNullOrEmpty()) {
            for (commentWordModel in model.getCommentDataList()!!) {
                when (commentWordModel.getContent()) {
                    is String -> {
                        commentText.append(commentWordModel.getContent() as String)
                    }
                    is MembersModel -> {
                        val member = commentWordModel.getContent() as MembersModel
                        val userNameClickableSpan = UserNameClickableSpan(
                            activity, member, model.getCommentId() ?: ""
                        )
                        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text appended later, such as the next
                        // plain word, from being pulled into the clickable range.
                        spansAppend(
                            commentText,
                            member.text,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE,
                            userNameClickableSpan
                        )
                    }
                    is CommunityModel -> {
                        val community = commentWordModel.getContent() as CommunityModel
                        // A missing comment id becomes "", which is then passed to the listener
                        // when the span is tapped.
                        val userNameClickableSpan = CommunityNameClickableSpan(
                            activity, community, model.getCommentId() ?: ""
                        )
                        spansAppend(
                            commentText,
                            community.getText(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE,
                            userNameClickableSpan
                        )
                    }
                    is HyperlinkModel -> {
                        val hyperlink = commentWordModel.getContent() as HyperlinkModel
                        val hyperlinkClickableSpan = HyperlinkClickableSpan(
                            activity, hyperlink, model.getCommentId() ?: ""
                        )
                        spansAppend(
                            commentText,
                            hyperlink.text,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE,
                            hyperlinkClickableSpan
                        )
                    }
                }
            }

            // Long bodies are cut. For example, a 150-character body keeps characters 0 to 119,
            // then "..." and the view-more label; a body of exactly 120 characters is shown in
            // full.
            if (commentText.length > maxTextLength) {
                // subSequence of a SpannableStringBuilder keeps the spans inside the kept range,
                // so mentions before the cut stay clickable.
                val truncatedText = commentText.subSequence(0, maxTextLength)

                val combinedSpans = SpannableStringBuilder().apply {
                    append(truncatedText)
                    append("...")
                }

                // Shows the full comment when "view more" is tapped
                val viewMoreClickableSpan = object : ClickableSpan() {
                    // Tapping the label shows the full body built above, with all its spans. The
                    // label is not shown again until the row is bound again.
                    override fun onClick(widget: View) {
                        holder.tvTextComment?.setText(commentText, TextView.BufferType.SPANNABLE)
                    }

                    // Only the underline is removed here; the label's color comes from the
                    // ForegroundColorSpan added with it.
                    override fun updateDrawState(ds: TextPaint) {
                        ds.isUnderlineText = false
                    }
                }

                // The label is wrapped in parentheses with a leading space and gets both the click
                // span and the color span over the same range.
                val vMText =
                    " (" + LanguageManager.getStringFromKeyResourceId(activity.resources, R.string.cta_v_m) + ")"
                val greyColorSpan =
                    ForegroundColorSpan(Color.parseColor("#949494"))
                spansAppend(
                    combinedSpans,
                    vMText,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE,
                    viewMoreClickableSpan,
                    greyColorSpan
                )

                holder.tvTextComment?.setText(combinedSpans, TextView.BufferType.SPANNABLE)
            } else {
                holder.tvTextComment?.setText(commentText, TextView.BufferType.SPANNABLE)
            }
            // LinkMovementMethod is needed for ClickableSpan taps to reach onClick. The
            // transparent highlight color removes the tint that would otherwise flash over a
            // tapped span.
            holder.tvTextComment?.movementMethod = LinkMovementMethod.getInstance()
            holder.tvTextComment?.highlightColor = Color.TRANSPARENT
            holder.tvTextComment?.isClickable = true
        } else {
            holder.tvTextComment?.text = ""
        }
    }

    /**
     * Comment menu show
     *
     * @param llPopUp LinearLayout
     */
    private fun showCommentMenu(llPopUp: LinearLayout, model: CommentModel) {
        // Builds a popup from the retry_custom_menu layout. The item id tapped is handed to
        // onCommentMenuClicked together with this comment.
        val cdd = PopupMenuCustomLayout(activity, R.layout.retry_custom_menu) { menuItem: Int ->
            this.onCommentMenuClicked(model, menuItem)
        }
        var isContentCreator = false
        if (isVideoOrLoopOwner || model.getOwner()?.getUserId().equals(currentUserId, true))
            isContentCreator = true
        var isCommentCreator = false
        if (!TextUtils.isEmpty(currentUserId)) {
            if (!model.getOwner()?.getUserId().equals(currentUserId, true))
                isCommentCreator = true
        }
        // The popup variant depends on the two flags. Each variant except copy-only receives true
        // when the comment is a text comment.
        if (isCommentCreator && isContentCreator) {
            cdd.setReportDeleteDialog(
                model.getFileType() == CommentFileType.TEXT.value
            )
        } else if (isContentCreator) {
            cdd.setOnlyDeleteDialog(
                model.getFileType() == CommentFileType.TEXT.value
            )
        } else if (isCommentCreator) {
            cdd.setOnlyReportDialog(
                model.getFileType() == CommentFileType.TEXT.value
            )
        } else {
            cdd.setOnlyCopyDialog()
        }
        // The popup is anchored to the tapped options layout.
        cdd.show(llPopUp)
    }

    /**
     * Maps popup item ids to listener calls: the item with id R.id.llRetry goes to
     * onReportComment, R.id.llDelete to onDeleteComment and R.id.llCopy to onCopyComment. Any
     * other id is ignored.
     */
    private fun onCommentMenuClicked(model: CommentModel, id: Int) {
        when (id) {
            R.id.llRetry -> {
                listener.onReportComment(model)
            }
            R.id.llDelete -> {
                listener.onDeleteComment(model)
            }
            R.id.llCopy -> {
                listener.onCopyComment(model)
            }
        }
    }

    /**
     * Retry menu show on retry Icon click
     *
     * @param view IconView retry
     */
    private fun showRetryMenu(view: ImageView, model: CommentModel) {
        // Uses the same popup layout as the comment menu, but item taps go to onRetryMenuClicked,
        // where R.id.llRetry restarts the upload.
        val cdd = PopupMenuCustomLayout(activity, R.layout.retry_custom_menu) { menuItem: Int ->
            this.onRetryMenuClicked(model, menuItem)
        }
        cdd.show(view)
    }

    /**
     * Builds a confirmation dialog with no title bar, a transparent window background and full
     * width. Its views are looked up after show, and each lookup is cast to CustomTextView, so the
     * layout must use that type for these ids.
     */
    fun showDeleteDialog(model: CommentModel) {
        val mVideoDeleteDialog = Dialog(activity)
        mVideoDeleteDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        mVideoDeleteDialog.setContentView(R.layout.common_simple_dialog_new)
        val window: Window? = mVideoDeleteDialog.window
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window?.setLayout(
            ConstraintLayout.LayoutParams.MATCH_PARENT,
            ConstraintLayout.LayoutParams.WRAP_CONTENT
        )
        mVideoDeleteDialog.show()

        val mTextTitle = mVideoDeleteDialog.findViewById<View>(R.id.dialog_title) as CustomTextView
        mTextTitle.text =
            LanguageManager.getStringFromKeyResourceId(activity.resources, R.string.clr_cmt_pp_t1)
        val mTextText =
            mVideoDeleteDialog.findViewById<View>(R.id.dialog_message) as CustomTextView
        mTextText.text =
            LanguageManager.getStringFromKeyResourceId(activity.resources, R.string.clr_pst_pp_st)
        val tvCancel = mVideoDeleteDialog.findViewById<View>(R.id.dialog_btn_cancel) as CustomTextView
        val tvYes = mVideoDeleteDialog.findViewById<View>(R.id.dialog_btn_yes) as CustomTextView
        tvYes.text =
            LanguageManager.getStringFromKeyResourceId(activity.resources, R.string.cta_clr)

        // Cancel only closes the dialog; confirm goes to confirmDelete.
        tvCancel.setOnClickListener { dismissDialog(mVideoDeleteDialog) }
        tvYes.setOnClickListener {
            confirmDelete(
                mVideoDeleteDialog,
                model
            )
        }
    }

    private fun dismissDialog(mVideoDeleteDialog: Dialog) {
        mVideoDeleteDialog.dismiss()
    }

    /**
     * The dialog is closed first. The local database record keyed by the comment's local file path
     * is deleted when a database helper exists, and then the listener is told. The listener is
     * called even without a helper.
     */
    private fun confirmDelete(
        mVideoDeleteDialog: Dialog,
        commentModel: CommentModel
    ) {
        mVideoDeleteDialog.dismiss()
        if (Utility.getDBHelper() != null) {
            (Utility.getDBHelper() as QueryDataHelper).deleteCommentVideo(commentModel.getFileLocalVideoPath())
        }
        listener.onCommentDeleted(commentModel)
    }

    /**
     * Handles the retry popup for a failed upload. Without a network connection, retry does
     * nothing and shows no message.
     */
    private fun onRetryMenuClicked(model: CommentModel, id: Int) {
        when (id) {
            R.id.llRetry -> {
                if (Utility.isNetworkAvailable(activity)) {
                    // The retry flag is cleared in the model and the database row is marked for
                    // retry before the rebind, so notifyDataSetChanged draws every row again and
                    // this one shows its posting state.
                    model.setRetry(false)
                    if (Utility.getDBHelper() != null) {
                        (Utility.getDBHelper() as QueryDataHelper)
                            .updateCommentRetryStatus(model.getFileLocalVideoPath(), true)
                    }
                    notifyDataSetChanged()
                    // The restart path depends on the model's status codes. A compression status
                    // other than 1 restarts the FFmpeg command through the camera navigator. File
                    // and image upload statuses both equal to 2 call only the comment API. Any
                    // other combination runs the upload again. A null camera navigator skips both
                    // navigator paths.
                    if (model.getCompressionStatus() != 1) {
                        NavigatorRegistry.cameraNavigator?.startFFMpegCommand(
                            workManager,
                            model.getFfMpegCommand() ?: "",
                            model.getFileLocalVideoPath() ?: "",
                            model.getChatId() ?: ""
                        )
                    } else if (model.getFileUploadStatus() == 2 && model.getImageUploadStatus() == 2) {
                        VideoAPIManager.sendCommentAPI(activity, model)
                    } else {
                        NavigatorRegistry.cameraNavigator?.uploadComment(activity, model)
                    }
                }
            }
            // Delete always asks for confirmation first; see showDeleteDialog.
            R.id.llDelete -> {
                showDeleteDialog(model)
            }
        }
    }

    /**
     * Holder for text comments. The header views are found inside layoutCommentHeader, and the
     * click listeners are attached once here and read the current model from each view's tag at
     * tap time.
     */
    inner class TextViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var rlMain: RelativeLayout? = null
        var llSpark: LinearLayout? = null
        var sparkView: SparkView? = null
        var tvSparks: TextView? = null
        var llDp: DisplayPictureView? = null
        var tvUserName: TextView? = null
        var tvTime: TextView? = null
        var llMoreOptions: LinearLayout? = null

        var tvPosting: TextView? = null
        var ivHeaderRetry: ImageView? = null
        var tvTextComment: TextView? = null
        var llProfileBadge: BrandProfileBadgeView? = null

        init {
            // Lookups go through the header layout with safe calls, so a layout without that
            // header leaves all header fields null and binding skips them.
            val layoutCommentHeader = itemView.findViewById<LinearLayout>(com.lanmedor.ui.R.id.layoutCommentHeader)
            llDp = layoutCommentHeader?.findViewById(com.lanmedor.ui.R.id.llDp)
            tvUserName = layoutCommentHeader?.findViewById(com.lanmedor.ui.R.id.tvUserName)
            tvTime = layoutCommentHeader?.findViewById(com.lanmedor.ui.R.id.tvTime)
            llMoreOptions = layoutCommentHeader?.findViewById(com.lanmedor.ui.R.id.llMoreOptions)
            tvPosting = layoutCommentHeader?.findViewById(com.lanmedor.ui.R.id.tvPosting)
            ivHeaderRetry = layoutCommentHeader?.findViewById(com.lanmedor.ui.R.id.ivHeaderRetry)
            llProfileBadge = layoutCommentHeader?.findViewById(com.lanmedor.ui.R.id.llProfileBadge)
            tvTextComment = itemView.findViewById(com.lanmedor.ui.R.id.tvTextComment)
            rlMain = itemView.findViewById(com.lanmedor.ui.R.id.rlMain)
            llSpark = itemView.findViewById(com.lanmedor.ui.R.id.llSpark)
            sparkView = itemView.findViewById(com.lanmedor.ui.R.id.sparkView)
            tvSparks = itemView.findViewById(com.lanmedor.ui.R.id.tvSparks)
            sparkView?.setOnClickListener { view: View ->
                listener.onSparkClicked(
                    (view.tag) as CommentModel
                )
            }
            llDp?.setOnClickListener { view: View ->
                listener.onProfileClicked(
                    (view.tag) as CommentModel
                )
            }
            tvUserName?.setOnClickListener { view: View ->
                listener.onProfileClicked(
                    (view.tag) as CommentModel
                )
            }
            // The listener is told before the popup opens, and the popup is anchored to this
            // holder's options layout.
            llMoreOptions?.setOnClickListener { view: View ->
                val model = view.tag as CommentModel
                listener.onMoreOptionClicked()
                showCommentMenu(llMoreOptions!!, model)
            }
            // The retry popup opens only while the comment is marked as failed; taps in any other
            // state do nothing.
            ivHeaderRetry?.setOnClickListener { view: View ->
                val model = view.tag as CommentModel
                if (model.isRetry()) {
                    showRetryMenu(ivHeaderRetry!!, model)
                }
            }
        }
    }

    /**
     * Holder for video comments. Playback, URLs and the image view belong to the
     * AAH_CustomViewHolder base, and this class adds the comment header, spark, transcript, upload
     * and retry views and their click handling.
     */
    inner class VideosViewHolder(itemView: View) : AAH_CustomViewHolder(itemView) {
        var rlMain: RelativeLayout? = null
        var sparkView: SparkView? = null
        var llSpark: LinearLayout? = null
        var tvSparks: TextView? = null
        var cardViewVideo: CardView? = null
        var videoParent: ConstraintLayout? = null
        var llDp: DisplayPictureView? = null
        var tvUserName: TextView? = null
        var tvTime: TextView? = null
        var cardTranscript: CardView? = null
        var tvTranscribedText: TextView? = null
        var ivVideoPlay: ImageView? = null

        var llMoreOptions: LinearLayout? = null
        var ivUploadProgress: CircularProgressIndicator? = null
        var tvPosting: TextView? = null
        var ivHeaderRetry: ImageView? = null
        var llProfileBadge: BrandProfileBadgeView? = null
        var llRetry: LinearLayout? = null
        private var ivRetry: ImageView? = null
        /**
         * Set on every bind; notifyMediaCompleted reads it, so it must be assigned before playback
         * can complete.
         */
        lateinit var comment: CommentModel
        var llTranscript: LinearLayout? = null
        var tvTapToSeeTranscript: TextView? = null

        init {
            rlMain = itemView.findViewById(com.lanmedor.ui.R.id.rlMain)
            cardViewVideo = itemView.findViewById(com.lanmedor.ui.R.id.cardViewVideo)
            videoParent = itemView.findViewById(com.lanmedor.ui.R.id.videoParent)
            val layoutCommentHeader = itemView.findViewById<LinearLayout>(com.lanmedor.ui.R.id.layoutCommentHeader)
            llDp = layoutCommentHeader?.findViewById(com.lanmedor.ui.R.id.llDp)
            tvUserName = layoutCommentHeader?.findViewById(com.lanmedor.ui.R.id.tvUserName)
            tvTime = layoutCommentHeader?.findViewById(com.lanmedor.ui.R.id.tvTime)
            llMoreOptions = layoutCommentHeader?.findViewById(com.lanmedor.ui.R.id.llMoreOptions)
            tvPosting = layoutCommentHeader?.findViewById(com.lanmedor.ui.R.id.tvPosting)
            ivHeaderRetry = layoutCommentHeader?.findViewById(com.lanmedor.ui.R.id.ivHeaderRetry)
            llProfileBadge = layoutCommentHeader?.findViewById(com.lanmedor.ui.R.id.llProfileBadge)
            ivUploadProgress = itemView.findViewById(com.lanmedor.ui.R.id.ivUploadProgress)
            llRetry = itemView.findViewById(com.lanmedor.ui.R.id.llRetry)
            ivRetry = itemView.findViewById(com.lanmedor.ui.R.id.ivRetry)
            ivVideoPlay = itemView.findViewById(com.lanmedor.ui.R.id.ivVideoPlay)
            // progressBarVideo and squareProgressView are members of the AAH_CustomViewHolder
            // base. The square progress view is cast without a null check, so the layout must
            // contain squareProgressBar.
            progressBarVideo = itemView.findViewById(com.lanmedor.ui.R.id.progressBarVideo)
            squareProgressView = itemView.findViewById(com.lanmedor.ui.R.id.squareProgressBar) as SquareProgressView
            val layoutCommentTranscript = itemView.findViewById<LinearLayout>(com.lanmedor.ui.R.id.layoutCommentTranscript)
            cardTranscript = layoutCommentTranscript?.findViewById(com.lanmedor.ui.R.id.cardTranscript)
            tvTranscribedText = layoutCommentTranscript?.findViewById(com.lanmedor.ui.R.id.tvTranscribedText)
            llTranscript = layoutCommentTranscript?.findViewById(com.lanmedor.ui.R.id.llTranscript)
            tvTapToSeeTranscript = layoutCommentTranscript?.findViewById(com.lanmedor.ui.R.id.tvTapToSeeTranscript)
            llSpark = itemView.findViewById(com.lanmedor.ui.R.id.llSpark)
            sparkView = itemView.findViewById(com.lanmedor.ui.R.id.sparkView)
            tvSparks = itemView.findViewById(com.lanmedor.ui.R.id.tvSparks)
            sparkView?.setOnClickListener { view: View ->
                listener.onSparkClicked(
                    (view.tag) as CommentModel
                )
            }
            // Transcript toggle. Taps are ignored while a transcript is loading. An open
            // transcript is closed. A stored transcript is shown at once. A missing one is fetched
            // only when online; otherwise R.string.n_net_st is shown as a toast.
            llTranscript?.setOnClickListener { view: View ->
                val adapterActivity = this@CommentsAdapter.activity
                val mCommentModel = view.tag as CommentModel
                if (!mCommentModel.isTranscriptionLoading()) {
                    if (mCommentModel.isTranscriptExpanded()) {
                        mCommentModel.setTranscriptExpanded(!mCommentModel.isTranscriptExpanded())
                        tvTapToSeeTranscript?.text = LanguageManager.getStringFromKeyResourceId(adapterActivity.resources, R.string.tp_s_tra)
                        cardTranscript?.visibility = View.GONE
                    } else {
                        if (TextUtils.isEmpty(mCommentModel.getTranscript())) {
                            if (Utility.isNetworkAvailable(adapterActivity)) {
                                mCommentModel.setTranscriptExpanded(!mCommentModel.isTranscriptExpanded())
                                tvTapToSeeTranscript?.text = LanguageManager.getStringFromKeyResourceId(adapterActivity.resources, R.string.ld_tra)
                                // The fetch result arrives in a callback that clears the loading
                                // flag first. On success the text is stored in the model, so later
                                // taps show it without fetching again; on failure a toast is
                                // shown.
                                mCommentModel.getTranscriptForFile(adapterActivity) { isSuccess, result ->
                                    mCommentModel.setTranscriptionLoading(false)
                                    if (isSuccess) {
                                        mCommentModel.setTranscript(result)
                                        mCommentModel.setTranscriptExpanded(!mCommentModel.isTranscriptExpanded())
                                        tvTapToSeeTranscript?.text = LanguageManager.getStringFromKeyResourceId(adapterActivity.resources, R.string.tp_s_tra)

                                        cardTranscript!!.visibility = View.GONE
                                        tvTranscribedText?.text = result
                                    } else {
                                        Utility.showToast(
                                            adapterActivity,
                                            LanguageManager.getStringFromKeyResourceId(adapterActivity.resources, R.string.n_net_st)
                                        )
                                    }
                                }
                            } else {
                                Utility.showToast(
                                    adapterActivity,
                                    LanguageManager.getStringFromKeyResourceId(adapterActivity.resources, R.string.n_net_st)
                                )
                            }
                        } else {
                            // With a stored transcript, the card is opened directly and no network
                            // call is made.
                            mCommentModel.setTranscriptExpanded(!mCommentModel.isTranscriptExpanded())
                            tvTranscribedText?.text = mCommentModel.getTranscript()
                            tvTapToSeeTranscript?.text = LanguageManager.getStringFromKeyResourceId(adapterActivity.resources, R.string.tp_hi)
                            cardTranscript?.visibility = View.VISIBLE
                        }
                    }
                }
            }
            llDp?.setOnClickListener { view: View ->
                listener.onProfileClicked(
                    (view.tag) as CommentModel
                )
            }
            tvUserName?.setOnClickListener { view: View ->
                listener.onProfileClicked(
                    (view.tag) as CommentModel
                )
            }
            llMoreOptions?.setOnClickListener { view: View ->
                val mCommentModel = view.tag as CommentModel
                listener.onMoreOptionClicked()
                showCommentMenu(llMoreOptions!!, mCommentModel)
            }
            // Card taps follow the comment state. A failed upload opens the retry menu anchored at
            // ivRetry. A pending upload ignores the tap. A collapsed card asks the listener to
            // expand it with playback from the start. An expanded card toggles play and pause.
            cardViewVideo?.setOnClickListener { view: View ->
                val mCommentModel = view.tag as CommentModel
                if (mCommentModel.isRetry()) {
                    showRetryMenu(ivRetry!!, mCommentModel)
                } else if (!mCommentModel.isPendingUpload()) {
                    // The seek position is reset in both the model and the base holder before the
                    // listener expands the row, so playback starts at 0.
                    if (!mCommentModel.isExpanded()) {
                        mCommentModel.setMediaPlay(true)
                        mCommentModel.setSeekPos(0)
                        setSeekPos(0)
                        listener.onItemExpandCollapsed(
                            getBindingAdapterPosition(),
                            mCommentModel
                        )
                    } else {
                        // The play icon is updated right away, and the listener then handles the
                        // actual pause or resume for this adapter position.
                        mCommentModel.setMediaPlay(!mCommentModel.isMediaPlay())
                        if (mCommentModel.isMediaPlay()) {
                            ivVideoPlay?.visibility = View.GONE
                        } else {
                            ivVideoPlay?.visibility = View.VISIBLE
                        }
                        listener.onMediaPauseResume(
                            getBindingAdapterPosition(),
                            mCommentModel
                        )
                    }
                }
            }
        }
    }

    /**
     * Holder for audio comments. It owns its ExoPlayer and a timer that moves the waveform.
     * initAudioView builds and prepares the player, playVideo and pauseVideo drive it, and the
     * adapter's detach and recycle callbacks release it.
     */
    inner class AudiosViewHolder(itemView: View) : RecyclerView.ViewHolder(
        itemView
    ) {
        /**
         * Null until initAudioView runs and again after detach or recycle releases it.
         */
        var player: ExoPlayer? = null
        /**
         * isPaused decides whether playback starts once the player is ready and whether playVideo
         * acts at all.
         */
        var shouldPlay = false
        var isPaused = false
        /**
         * Position in milliseconds that initAudioView seeks to; it is copied from the model on
         * bind and reset to 0 when a collapsed row is tapped.
         */
        var seekPos: Long = 0
        /**
         * At most one timer is active at a time, because playVideo cancels the old one before
         * creating another.
         */
        private var progressTimer: Timer? = null
        /**
         * Set on bind to the local path or the server URL; initAudioView builds the media item
         * from it.
         */
        var audioURL: String = ""
        var rlMain: RelativeLayout? = null
        var sparkView: SparkView? = null
        var tvSparks: TextView? = null
        var llSpark: LinearLayout? = null
        var cardViewAudio: CardView? = null
        var llDp: DisplayPictureView? = null
        var tvUserName: TextView? = null
        var tvTime: TextView? = null
        var tvTranscribedText: TextView? = null
        var cardTranscript: CardView? = null

        var llMoreOptions: LinearLayout? = null
        var ivUploadProgress: CircularProgressIndicator? = null
        var llRetry: LinearLayout? = null
        private var ivRetry: ImageView? = null
        var ivAudioPlay: ImageView? = null
        var tvAudioPlayerText: TextView? = null
        var tvPosting: TextView? = null
        var ivHeaderRetry: ImageView? = null
        var llProfileBadge: BrandProfileBadgeView? = null
        var rlAudioPlay: RelativeLayout? = null
        var waveListSeekBar: WaveformSeekBar? = null
        lateinit var comment: CommentModel

        var tvTapToSeeTranscript: TextView? = null
        var llTranscript: LinearLayout? = null

        init {
            rlMain = itemView.findViewById(com.lanmedor.ui.R.id.rlMain)
            cardViewAudio = itemView.findViewById(com.lanmedor.ui.R.id.cardViewAudio)
            val layoutCommentHeader = itemView.findViewById<LinearLayout>(com.lanmedor.ui.R.id.layoutCommentHeader)
            llDp = layoutCommentHeader?.findViewById(com.lanmedor.ui.R.id.llDp)
            tvUserName = layoutCommentHeader?.findViewById(com.lanmedor.ui.R.id.tvUserName)
            tvTime = layoutCommentHeader?.findViewById(com.lanmedor.ui.R.id.tvTime)
            llMoreOptions = layoutCommentHeader?.findViewById(com.lanmedor.ui.R.id.llMoreOptions)
            tvPosting = layoutCommentHeader?.findViewById(com.lanmedor.ui.R.id.tvPosting)
            ivHeaderRetry = layoutCommentHeader?.findViewById(com.lanmedor.ui.R.id.ivHeaderRetry)
            llProfileBadge = layoutCommentHeader?.findViewById(com.lanmedor.ui.R.id.llProfileBadge)
            ivUploadProgress = itemView.findViewById(com.lanmedor.ui.R.id.ivUploadProgress)
            llRetry = itemView.findViewById(com.lanmedor.ui.R.id.llRetry)
            ivRetry = itemView.findViewById(com.lanmedor.ui.R.id.ivRetry)
            ivAudioPlay = itemView.findViewById(com.lanmedor.ui.R.id.ivAudioPlay)
            waveListSeekBar = itemView.findViewById(com.lanmedor.ui.R.id.waveListSeekBar)
            tvAudioPlayerText = itemView.findViewById(com.lanmedor.ui.R.id.tvAudioPlayerText)
            rlAudioPlay = itemView.findViewById(com.lanmedor.ui.R.id.rlAudioPlay)
            val layoutCommentTranscript = itemView.findViewById<LinearLayout>(com.lanmedor.ui.R.id.layoutCommentTranscript)
            cardTranscript = layoutCommentTranscript?.findViewById(com.lanmedor.ui.R.id.cardTranscript)
            tvTranscribedText = layoutCommentTranscript?.findViewById(com.lanmedor.ui.R.id.tvTranscribedText)
            llTranscript = layoutCommentTranscript?.findViewById(com.lanmedor.ui.R.id.llTranscript)
            tvTapToSeeTranscript = layoutCommentTranscript?.findViewById(com.lanmedor.ui.R.id.tvTapToSeeTranscript)
            llSpark = itemView.findViewById(com.lanmedor.ui.R.id.llSpark)
            sparkView = itemView.findViewById(com.lanmedor.ui.R.id.sparkView)
            tvSparks = itemView.findViewById(com.lanmedor.ui.R.id.tvSparks)
            sparkView?.setOnClickListener { view: View ->
                listener.onSparkClicked(
                    (view.tag) as CommentModel
                )
            }
            llTranscript?.setOnClickListener { view: View ->
                val mCommentModel = view.tag as CommentModel
                if (!mCommentModel.isTranscriptionLoading()) {
                    if (mCommentModel.isTranscriptExpanded()) {
                        mCommentModel.setTranscriptExpanded(!mCommentModel.isTranscriptExpanded())
                        tvTapToSeeTranscript?.text = LanguageManager.getStringFromKeyResourceId(activity.resources, R.string.tp_s_tra)
                        cardTranscript?.visibility = View.GONE
                    } else {
                        if (TextUtils.isEmpty(mCommentModel.getTranscript())) {
                            if (Utility.isNetworkAvailable(activity)) {
                                mCommentModel.setTranscriptExpanded(!mCommentModel.isTranscriptExpanded())
                                tvTapToSeeTranscript?.text = LanguageManager.getStringFromKeyResourceId(activity.resources, R.string.ld_tra)
                                mCommentModel.getTranscriptForFile(activity) { isSuccess, result ->
                                    mCommentModel.setTranscriptionLoading(false)
                                    if (isSuccess) {
                                        mCommentModel.setTranscript(result)
                                        mCommentModel.setTranscriptExpanded(!mCommentModel.isTranscriptExpanded())
                                        tvTapToSeeTranscript?.text = LanguageManager.getStringFromKeyResourceId(activity.resources, R.string.tp_s_tra)

                                        cardTranscript!!.visibility = View.GONE
                                        tvTranscribedText?.text = result
                                    } else {
                                        Utility.showToast(
                                            activity,
                                            LanguageManager.getStringFromKeyResourceId(activity.resources, R.string.n_net_st)
                                        )
                                    }
                                }
                            } else {
                                Utility.showToast(
                                    activity,
                                    LanguageManager.getStringFromKeyResourceId(activity.resources, R.string.n_net_st)
                                )
                            }
                        } else {
                            mCommentModel.setTranscriptExpanded(!mCommentModel.isTranscriptExpanded())
                            tvTranscribedText?.text = mCommentModel.getTranscript()
                            tvTapToSeeTranscript?.text = LanguageManager.getStringFromKeyResourceId(activity.resources, R.string.tp_hi)
                            cardTranscript?.visibility = View.VISIBLE
                        }
                    }
                }
            }
            // The waveform only displays progress and must not be dragged
            waveListSeekBar?.setOnTouchListener { v: View?, event: MotionEvent? ->
                true
            }
            llDp?.setOnClickListener { view: View ->
                listener.onProfileClicked(
                    (view.tag) as CommentModel
                )
            }
            tvUserName?.setOnClickListener { view: View ->
                listener.onProfileClicked(
                    (view.tag) as CommentModel
                )
            }
            llMoreOptions?.setOnClickListener { view: View ->
                val mCommentModel = view.tag as CommentModel
                listener.onMoreOptionClicked()
                showCommentMenu(llMoreOptions!!, mCommentModel)
            }
            // Tapping the audio card only opens the retry menu for a failed upload; playback is
            // started from rlAudioPlay.
            cardViewAudio?.setOnClickListener { view: View ->
                val mCommentModel = view.tag as CommentModel
                if (mCommentModel.isRetry()) {
                    showRetryMenu(ivRetry!!, mCommentModel)
                }
            }

            // Same state rules as the video card: retry menu, ignored while pending, expand with
            // playback from 0, or toggle play and pause through the listener.
            rlAudioPlay?.setOnClickListener { view: View ->
                val mCommentModel = view.tag as CommentModel
                if (mCommentModel.isRetry()) {
                    showRetryMenu(ivRetry!!, mCommentModel)
                } else if (!mCommentModel.isPendingUpload()) {
                    if (!mCommentModel.isExpanded()) {
                        mCommentModel.setMediaPlay(true)
                        mCommentModel.setSeekPos(0)
                        seekPos = 0
                        listener.onItemExpandCollapsed(
                            getBindingAdapterPosition(),
                            mCommentModel
                        )
                    } else {
                        mCommentModel.setMediaPlay(!mCommentModel.isMediaPlay())
                        listener.onMediaPauseResume(
                            getBindingAdapterPosition(),
                            mCommentModel
                        )
                    }
                }
            }
        }

        /**
         * Builds a player when none exists and prepares it with the current audioURL and seek
         * position. The spinner stays visible until the player reports STATE_READY.
         */
        fun initAudioView() {
            if (player == null) player =
                ExoPlayer.Builder(activity).build()
            ivUploadProgress?.visibility = View.VISIBLE
            ivAudioPlay?.visibility = View.GONE
            // The item is appended with addMediaItem; the detach and recycle callbacks clear items
            // before releasing the player.
            val mp = MediaItem.Builder().setUri(audioURL).build()
            player?.addMediaItem(mp)
            player?.prepare()
            player?.seekTo(seekPos)
            // Playback is not started here; the STATE_READY branch starts it only when isPaused is
            // false.
            player?.playWhenReady = false
            player?.repeatMode = Player.REPEAT_MODE_OFF
            // The listener updates the row as the state changes. Buffering shows the spinner,
            // ready hides it and may start playback, and ended resets the row and reports
            // completion.
            player?.addListener(object : Player.Listener {

                override fun onPlaybackStateChanged(playbackState: Int) {
                    when (playbackState) {
                        ExoPlayer.STATE_IDLE -> {}
                        ExoPlayer.STATE_BUFFERING -> {
                            ivUploadProgress?.visibility = View.VISIBLE
                            ivAudioPlay?.visibility = View.GONE
                        }
                        // The waveform maximum is set from the duration in milliseconds, the same
                        // unit the progress timer writes.
                        ExoPlayer.STATE_READY -> {
                            waveListSeekBar?.setMaxProgress(player!!.duration.toFloat())
                            ivUploadProgress?.visibility = View.GONE
                            ivAudioPlay?.visibility = View.VISIBLE
                            if (!isPaused) {
                                ivAudioPlay?.setImageResource(com.lanmedor.ui.R.drawable.ic_audio_pause)
                                player?.playWhenReady = true
                            } else {
                                ivAudioPlay?.setImageResource(com.lanmedor.ui.R.drawable.ic_audio_play)
                            }
                        }
                        // At the end of playback, the timer stops, the waveform returns to 0, the
                        // play icon comes back and the listener receives this holder's comment.
                        Player.STATE_ENDED -> {
                            progressTimer?.cancel()
                            shouldPlay = false
                            ivUploadProgress?.visibility = View.GONE
                            ivAudioPlay?.setImageResource(com.lanmedor.ui.R.drawable.ic_audio_play)
                            waveListSeekBar?.setProgress(0F)
                            listener.onMediaCompleted(comment)
                        }
                    }

                    super.onPlaybackStateChanged(playbackState)
                }
            })
        }

        /**
         * The timer is cancelled first, so the waveform stops at the paused position. The player
         * is kept, only paused, so playback can resume.
         */
        fun pauseVideo() {
            progressTimer?.cancel()
            if (player != null) {
                player?.playWhenReady = false
                ivAudioPlay?.setImageResource(com.lanmedor.ui.R.drawable.ic_audio_play)
            }
        }

        /**
         * Does nothing while isPaused is true or no player exists. Otherwise it starts playback,
         * shows the pause icon and starts the waveform timer.
         */
        fun playVideo() {
            if (!isPaused) {
                if (player != null) {
                    player?.playWhenReady = true
                    ivAudioPlay?.setImageResource(com.lanmedor.ui.R.drawable.ic_audio_pause)
                    progressTimer?.cancel()
                    progressTimer = Timer()
                    // Periodically mirrors the playback position on the waveform
                    val task = object : TimerTask() {
                        // TimerTask runs on a background thread, so the waveform update is posted
                        // to the UI thread.
                        override fun run() {
                            activity.runOnUiThread {
                                // The player is read again on each tick, and the update is skipped
                                // once detach or recycle has set it to null.
                                val currentPlayer = player ?: return@runOnUiThread
                                waveListSeekBar?.setProgress(currentPlayer.currentPosition.toFloat())
                            }
                        }
                    }
                    // The first update runs at once and then every 50 ms, which is 20 waveform
                    // updates per second.
                    progressTimer?.schedule(task, 0, 50)
                }
            }
        }
    }
}
