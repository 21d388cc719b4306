/*
 * Shows a list of NotificationModel items in a RecyclerView: each row gets an avatar area, an
 * optional preview area, a tappable sentence, and share or retry controls, all chosen by
 * notificationType. onBindViewHolder sets images and visibilities, then bindNotificationText
 * builds the sentence in a SpannableStringBuilder from localized resource strings and from names
 * that the append helpers wrap in bold, clickable spans. The view-holder click listeners and the
 * inner ClickableSpan classes both report taps to the one NotificationAdapterListener held in
 * listener. That listener stays null until setInterfaceListener is called, so taps before then do
 * nothing. The logged-in user's nickname and id are read once at construction and used when
 * composing some sentences.
 */
package com.lanmedor.ui.ui.adapter

import android.app.Activity
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView

import com.lanmedor.lanmedor.SDKSettings
import com.lanmedor.core.common.DisplayPictureView
import com.lanmedor.core.common.LanguageManager.getStringFromKeyResourceId
import com.lanmedor.core.common.Utility
import com.lanmedor.core.core.enums.BEColorType.BACKGROUND
import com.lanmedor.core.core.enums.BEColorType.Companion.parsedColor
import com.lanmedor.core.core.enums.BEColorType.PRIMARY_100
import com.lanmedor.core.core.enums.BEColorType.SECONDARY_MAIN
import com.lanmedor.core.core.enums.BEColorType.TERTIARY_MAIN
import com.lanmedor.core.core.enums.BEFontType.BOLD
import com.lanmedor.core.data.model.MembersModel
import com.lanmedor.core.ui.customview.CustomCardView
import com.lanmedor.core.ui.customview.CustomMaterialCardView
import com.lanmedor.ui.R
import com.lanmedor.ui.common.SquareDisplayPictureView
import com.lanmedor.ui.common.UIUtility
import com.lanmedor.ui.core.enums.NotificationType.*
import com.lanmedor.ui.core.interfaces.NotificationAdapterListener
import com.lanmedor.ui.data.model.NotificationModel
import com.lanmedor.ui.ui.activity.LayoutInflaterProvider
import com.bumptech.glide.Glide

/**
 * Separator between sentence pieces in bindNotificationText and before the timestamp, and the last
 * argument of every SpanTextAppender.appendResourceText call here.
 */
private const val SPACE = " "

/**
 * Takes the hosting Activity and the list to display. The list reference is stored as given, so
 * getItemCount and every bind or click reads whatever that list holds at that moment, and the
 * caller must notify the adapter after changing it.
 */
class NotificationsAdapter(mContext: Activity, notificationLists: List<NotificationModel>) :
    RecyclerView.Adapter<NotificationsAdapter.NotificationsViewHolder>() {
    /**
     * Used as the context for image loading, for resource lookups in the sentence builders, and as
     * the context handed to every clickable span.
     */
    private val activity: Activity
    /**
     * Indexed by adapter position in onBindViewHolder and in every view-holder click listener; its
     * size is the item count.
     */
    private val notifications: List<NotificationModel>
    /**
     * Only read by the COMMUNITY_JOIN_REQUEST_APPROVED sentence, where it follows an "@".
     */
    private val loggedInUserNickname: String?
    private val loggedInUserId: String?
    private var listener: NotificationAdapterListener? = null

    /**
     * The logged-in user's nickname and id are fetched once here, so a later change of the
     * signed-in account is only seen by a newly built adapter.
     */
    init {
        activity = mContext
        notifications = notificationLists
        loggedInUserNickname = Utility.getLoggedInUserName(activity)
        // Compared with the post owner's userId in the two mention sentences to choose between the
        // "your" wording and an @owner mention.
        loggedInUserId = Utility.getLoggedInUserId(activity)
    }

    /**
     * All rows share one layout, so viewType is ignored. The row is inflated with attachToRoot
     * false because RecyclerView attaches the view itself.
     */
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): NotificationsViewHolder {
        val view = LayoutInflaterProvider.from(parent, "parent")
            .inflate(R.layout.item_notifications, parent, false)
        return NotificationsViewHolder(view)
    }

    /**
     * Replaces any earlier listener. The click lambdas and spans read the listener field at the
     * moment of the tap, not at bind time, so a listener set after rows are bound still receives
     * their clicks.
     */
    fun setInterfaceListener(notificationAdapterListener: NotificationAdapterListener) {
        listener = notificationAdapterListener
    }

    /**
     * Binds one row in five stages: sentence text, avatar area, preview area, card background, and
     * share/retry containers. Views are recycled between rows, so each stage sets the visibility
     * of the views it controls on its main paths; this keeps a row from showing leftovers of the
     * item it displayed before.
     */
    override fun onBindViewHolder(
        holder: NotificationsViewHolder,
        position: Int
    ) {
        // The position comes from RecyclerView and is within 0 until getItemCount().
        val notification = notifications!![position]
        // Bind the notification text
        holder.tvNotificationText?.let { bindNotificationText(notification!!, it) }
        // Set the circular display picture
        if (notification!!.notificationType == RT_PREVIEW_AVAILABLE ||
            notification.notificationType == LOCAL_POST_FAIL ||
            notification.notificationType == COMMUNITY_DELETED
        ) {
            // Show the Genuin logo for these notification types
            holder.llUserDp?.setVisibility(View.VISIBLE)
            // The multi-avatar container is hidden in every single-avatar branch so that a
            // recycled row which showed two moderators does not keep both layouts visible.
            holder.rlMultipleDp?.setVisibility(View.GONE)
            holder.llUserDp?.setGenuinLogo()
        } else if (notification.notificationType == NEW_COMMUNITY_MODERATOR_JOINED) {
            // Moderator count picks the layout. A null or empty list shows the fallback logo,
            // exactly one shows that moderator in the single view, and two or more show the first
            // two in the overlapped pair; a third or later moderator appears only in the count
            // within the sentence.
            if (notification.moderatorsList != null && !notification.moderatorsList!!.isEmpty()) {
                if (notification.moderatorsList != null && notification.moderatorsList!!.size == 1) {
                    // when only single moderator
                    holder.llUserDp?.setVisibility(View.VISIBLE)
                    holder.rlMultipleDp?.setVisibility(View.GONE)
                    // Set the moderator's profile picture
                    try {
                        // Arguments are the isAvatar flag, the full and small profile image
                        // fields, and false as the last flag. Any exception from loading is
                        // logged, and the view keeps whatever it showed before.
                        holder.llUserDp?.setDpWithImage(
                            activity,
                            notification.moderatorsList!![0].isAvatar,
                            notification.moderatorsList!![0].profileImage,
                            notification.moderatorsList!![0].profileImageS,
                            false
                        )
                    } catch (e: Exception) {
                        Utility.showLogException(e)
                    }
                } else {
                    // Hide the default display picture view and show the multiple display picture view
                    holder.llUserDp?.setVisibility(View.GONE)
                    holder.rlMultipleDp?.setVisibility(View.VISIBLE)
                    // Set the display pictures for the first two moderators
                    try {
                        // Indexes 0 and 1 are both present here because this branch is reached
                        // only when the list has at least two entries. For example, with three
                        // moderators the first and second are drawn and the third is not.
                        holder.llMultiUser1?.setDpWithImage(
                            activity,
                            notification.moderatorsList!![0].isAvatar,
                            notification.moderatorsList!![0].profileImage,
                            notification.moderatorsList!![0].profileImageS,
                            false
                        )
                        holder.llMultiUser2?.setDpWithImage(
                            activity,
                            notification.moderatorsList!![1].isAvatar,
                            notification.moderatorsList!![1].profileImage,
                            notification.moderatorsList!![1].profileImageS,
                            false
                        )
                    } catch (e: Exception) {
                        Utility.showLogException(e)
                    }
                }
            } else {
                // Set the circular display picture view as visible and hide the multiple display picture view
                holder.llUserDp?.setVisibility(View.VISIBLE)
                holder.rlMultipleDp?.setVisibility(View.GONE)
                holder.llUserDp?.setGenuinLogo()
            }
        } else if (notification.notificationType == COMMUNITY_JOIN_REQUEST_APPROVED ||
            notification.notificationType == COMMUNITY_BECAME_PRIVATE ||
            notification.notificationType == COMMUNITY_BECAME_PUBLIC
        ) {
            // Show the single display picture view and hide the multiple display picture view
            holder.llUserDp?.setVisibility(View.VISIBLE)
            holder.rlMultipleDp?.setVisibility(View.GONE)
            // Set the community display picture
            if (notification.community != null) {
                // TextUtils.isEmpty counts both null and "" as empty, so a community with no dp
                // value falls back to initials built from its name and its two color codes.
                if (TextUtils.isEmpty(notification.community?.dp)) {
                    holder.llUserDp?.setDpWithInitials(
                        activity,
                        notification.community?.name,
                        notification.community?.colorCode,
                        notification.community?.textColorCode
                    )
                } else {
                    // Passes false in the slot where user and moderator calls pass isAvatar, and
                    // passes the community's dp and dpS fields as the two image sources.
                    holder.llUserDp?.setDpWithImage(
                        activity,
                        false,
                        notification.community?.dp,
                        notification.community?.dpS,
                        false
                    )
                }
            } else {
                // Show the Genuin logo for community notifications without a community
                holder.llUserDp?.setGenuinLogo()
            }
        } else if (notification.notificationType == AI_LOOP_GENERATION_FAILED ||
            notification.notificationType == AI_LOOP_VIDEO_GENERATION_FAILED ||
            notification.notificationType == AI_LOOP_GENERATION_WITH_PROMPT_FAILED ||
            notification.notificationType == AI_LOOP_VIDEO_GENERATION_WITH_PROMPT_FAILED ||
            notification.notificationType == AI_AVATAR_VOICE_GENERATED ||
            notification.notificationType == AI_LOOP_GENERATED ||
            notification.notificationType == AI_LOOP_VIDEO_GENERATED
        ) {
            holder.llUserDp?.setVisibility(View.VISIBLE)
            holder.rlMultipleDp?.setVisibility(View.GONE)
            // All seven AI result types, whether success or failure, share the same fixed logo and
            // never a user picture.
            holder.llUserDp?.setAILogo()
        } else if (notification.notificationType == BCC_TO_CB_ADDED) {
            holder.llUserDp?.setVisibility(View.VISIBLE)
            holder.rlMultipleDp?.setVisibility(View.GONE)
            // The brand logo is loaded straight into the ivProfile image inside the single avatar
            // view. It is loaded only when a brand object is attached.
            if (notification.brand != null) {
                Utility.displayBrandImage(
                    activity,
                    notification.brand?.logo, holder.llUserDp?.ivProfile
                )
            }
        } else {
            // Show the single display picture view and hide the multiple display picture view
            holder.llUserDp?.setVisibility(View.VISIBLE)
            holder.rlMultipleDp?.setVisibility(View.GONE)

            if (notification.user != null) {
                // Set the user's profile picture
                try {
                    // If the user's isAvatar is null, the !! throws inside this try. The catch
                    // below then shows the fallback logo, the same result as having no user at
                    // all.
                    holder.llUserDp?.setDpWithImage(
                        activity,
                        notification.user?.isAvatar!!,
                        notification.user?.profileImage,
                        notification.user?.profileImageS,
                        false
                    )
                } catch (e: Exception) {
                    // Fall back to the Genuin logo
                    holder.llUserDp?.setGenuinLogo()
                    // Logged after the fallback logo has already been set, so the row still shows
                    // a picture when loading fails.
                    Utility.showLogException(e)
                }
            } else {
                // Show the Genuin logo for notifications without a user
                holder.llUserDp?.setGenuinLogo()
            }
        }
        // Set the content preview visibility
        when (notification.notificationType) {
            // These types hide every preview element with GONE, so the text may take up the freed
            // width.
            RT_PREVIEW_AVAILABLE, INVITE_RT, REMOVE_RT, NEW_RT_QUESTION, RT_PARTICIPATION_REQUEST, COMMUNITY_JOIN_REQUEST_APPROVED, COMMUNITY_BECAME_PRIVATE, COMMUNITY_BECAME_PUBLIC, COMMUNITY_DELETED -> {
                holder.llSquareDp?.setVisibility(View.GONE)
                holder.ivNotiContent?.setVisibility(View.GONE)
                holder.ivRetry?.setVisibility(View.GONE)
            }

            // INVISIBLE, unlike GONE, keeps the preview's space reserved in the row layout while
            // showing nothing in it.
            DELETE_VIDEO_RT_BY_OWNER, DELETE_VIDEO_RT, DELETE_RT, LEAVE_RT -> {
                holder.ivNotiContent?.setVisibility(View.INVISIBLE)
                holder.llSquareDp?.setVisibility(View.GONE)
                holder.ivRetry?.setVisibility(View.GONE)
            }

            // Community-related types show the square community picture instead of a content
            // preview. NEW_COMMUNITY_MODERATOR_JOINED gets both the moderator avatars on the left
            // and this square.
            COMMUNITY_JOIN_REQUEST, COMMUNITY_MEMBER_INVITED, COMMUNITY_MODERATOR_INVITED, NEW_COMMUNITY_MODERATOR_JOINED, COMMUNITY_MODERATOR_REMOVED -> {
                holder.llSquareDp?.setVisibility(View.VISIBLE)
                holder.ivNotiContent?.setVisibility(View.GONE)
                holder.ivRetry?.setVisibility(View.GONE)
                if (notification.community != null) {
                    if (!TextUtils.isEmpty(notification.community?.dp)) {
                        // SquareDisplayPictureView has its own three-argument setDpWithImage,
                        // which is separate from the DisplayPictureView method used above.
                        holder.llSquareDp?.setDpWithImage(
                            activity,
                            false,
                            notification.community?.dp
                        )
                    } else {
                        holder.llSquareDp?.setDpWithInitials(
                            notification.community?.name,
                            notification.community?.colorCode,
                            notification.community?.textColorCode
                        )
                    }
                } else {
                    // With no community attached, the square stays visible and shows an error
                    // image instead of being hidden.
                    holder.llSquareDp?.setErrorImage()
                }
            }

            // The four AI failure types show the retry icon. The preview slot stays INVISIBLE so
            // the icon's position matches rows that have a thumbnail.
            AI_LOOP_GENERATION_FAILED, AI_LOOP_VIDEO_GENERATION_FAILED, AI_LOOP_GENERATION_WITH_PROMPT_FAILED, AI_LOOP_VIDEO_GENERATION_WITH_PROMPT_FAILED -> {
                holder.ivNotiContent?.setVisibility(View.INVISIBLE)
                holder.llSquareDp?.setVisibility(View.GONE)
                holder.ivRetry?.setVisibility(View.VISIBLE)
            }

            else -> {
                // Reached by every type not listed above, including LOCAL_POST_FAIL, the AI
                // success types, comments, reposts and the unknown-type fallback. The preview
                // appears only when a conversationVideo is attached.
                holder.llSquareDp?.setVisibility(View.GONE)
                if (notification.conversationVideo != null) {
                    holder.ivNotiContent?.setVisibility(View.VISIBLE)
                    if (holder.ivNotiContent != null) {
                        // A failed local post shows its on-device image from localImagePath rather
                        // than a server thumbnail, because no uploaded thumbnail is used on this
                        // path.
                        if (notification.notificationType == LOCAL_POST_FAIL) {
                            if (notification.conversationVideo != null) {
                                if (!TextUtils.isEmpty(notification.conversationVideo?.localImagePath)) {
                                    // A ColorMatrix with saturation 0 maps every pixel to grey, so
                                    // the failed post's preview is drawn in greyscale.
                                    val matrix = ColorMatrix()
                                    matrix.setSaturation(0f)
                                    val filter: ColorFilter =
                                        ColorMatrixColorFilter(matrix)
                                    holder.ivNotiContent?.setColorFilter(filter)
                                    // Glide shows a tertiary color while loading and the
                                    // ic_error_27 drawable if the local file cannot be decoded.
                                    // The grey filter set above stays on the view and applies to
                                    // whatever Glide draws.
                                    Glide.with(activity!!).asDrawable()
                                        .load(
                                            notification.conversationVideo?.localImagePath
                                        )
                                        .placeholder(com.lanmedor.core.R.color.tertiary200)
                                        .error(R.drawable.ic_error_27)
                                        .into(
                                            holder.ivNotiContent!!
                                        )
                                } else {
                                    // Clearing the filter matters for recycled rows: without it,
                                    // an error drawable or thumbnail shown here could stay grey
                                    // from an earlier LOCAL_POST_FAIL binding.
                                    holder.ivNotiContent?.setColorFilter(null)
                                    holder.ivNotiContent?.setImageResource(R.drawable.ic_error_27)
                                }
                            } else {
                                holder.ivNotiContent?.setColorFilter(null)
                                holder.ivNotiContent?.setImageResource(R.drawable.ic_error_27)
                            }
                        } else {
                            if (notification.conversationVideo != null) {
                                // Thumbnail choice order: videoThumbnailSmall first, then
                                // thumbnailUrl, then the error drawable. For example, an empty
                                // small thumbnail with a non-empty thumbnailUrl loads
                                // thumbnailUrl.
                                if (!TextUtils.isEmpty(notification.conversationVideo?.videoThumbnailSmall)) {
                                    UIUtility.displayVideoThumb(
                                        activity,
                                        notification.conversationVideo?.videoThumbnailSmall,
                                        holder.ivNotiContent!!
                                    )
                                    // Reset after each thumbnail load because this holder may have
                                    // greyed the image for a failed local post earlier.
                                    holder.ivNotiContent?.setColorFilter(null)
                                } else if (notification.conversationVideo != null) {
                                    if (!TextUtils.isEmpty(notification.conversationVideo?.thumbnailUrl)) {
                                        UIUtility.displayVideoThumb(
                                            activity,
                                            notification.conversationVideo?.thumbnailUrl,
                                            holder.ivNotiContent!!
                                        )
                                        holder.ivNotiContent?.setColorFilter(null)
                                    } else {
                                        holder.ivNotiContent?.setColorFilter(null)
                                        holder.ivNotiContent?.setImageResource(R.drawable.ic_error_27)
                                    }
                                }
                            } else {
                                holder.ivNotiContent?.setColorFilter(null)
                                holder.ivNotiContent?.setImageResource(R.drawable.ic_error_27)
                            }
                        }
                    }
                    // In this branch only a failed local post gets the retry icon; every other
                    // type with a video hides it.
                    if (notification.notificationType == LOCAL_POST_FAIL) {
                        holder.ivRetry?.setVisibility(View.VISIBLE)
                    } else {
                        holder.ivRetry?.setVisibility(View.GONE)
                    }
                } else {
                    // Without a video there is nothing to preview, so both the preview and the
                    // retry icon are removed from the layout.
                    holder.ivNotiContent?.setVisibility(View.GONE)
                    holder.ivRetry?.setVisibility(View.GONE)
                }
            }
        }
        // Post the background color update to the container view
        holder.llMainNotification?.post {
            // Set the background color of the llMainNotification container based on the read state of the notification
            if (!notification.isRead) {
                // The background is set inside the posted block, which runs on the view's message
                // queue after this bind returns. The lambda holds this notification object, so its
                // isRead value at run time decides the color: PRIMARY_100 for unread, BACKGROUND
                // for read.
                holder.llMainNotification?.setCardBackgroundColor(
                    parsedColor(PRIMARY_100.value)
                )
            } else {
                holder.llMainNotification?.setCardBackgroundColor(
                    parsedColor(BACKGROUND.value)
                )
            }
        }
        // Set the visibility of the share and retry containers based on the notification type
        if (notification.notificationType == RT_PREVIEW_AVAILABLE) {
            // Show the llNotiShare view for RT_PREVIEW_AVAILABLE notification type
            holder.llNotiShare?.setVisibility(View.VISIBLE)
            // Hide the llRetry view for RT_PREVIEW_AVAILABLE notification type
            holder.llRetry?.setVisibility(View.GONE)
        } else if (notification.notificationType == LOCAL_POST_FAIL) {
            // Hide the llNotiShare view for LOCAL_POST_FAIL notification type
            holder.llNotiShare?.setVisibility(View.GONE)
            // Show the llRetry view for LOCAL_POST_FAIL notification type
            holder.llRetry?.setVisibility(View.VISIBLE)
        } else {
            // Hide the llNotiShare and llRetry views for all other notification types
            holder.llNotiShare?.setVisibility(View.GONE)
            holder.llRetry?.setVisibility(View.GONE)
        }
    }

    /**
     * Read each time RecyclerView needs the count, so it reflects the list's current size.
     */
    override fun getItemCount(): Int {
        return notifications!!.size
    }

    // Define the view holder for notifications
    inner class NotificationsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Every view is looked up once per holder and stored as a nullable reference; all uses go
         * through ?. so a layout without one of these ids leaves that feature out of the row.
         */
        var tvNotificationText: TextView?
        var llMainNotification: CustomCardView?
        var llSquareDp: SquareDisplayPictureView?
        var llUserDp: DisplayPictureView? // This is the display picture view for a single user, if it exists
        var ivNotiContent: AppCompatImageView?
        var llNotiShare: CustomMaterialCardView?
        var llRetry: LinearLayout?
        var ivRetry: ImageView?
        var rlMultipleDp: RelativeLayout? // This is the display picture view for multiple users, if they exist
        var llMultiUser1: DisplayPictureView?
        var llMultiUser2: DisplayPictureView?

        init {
            // findViewById runs here, not in onBindViewHolder, so the lookups happen once per
            // created row rather than on every bind.
            tvNotificationText = itemView.findViewById(R.id.tvNotificationText)
            llMainNotification = itemView.findViewById(R.id.llMainNotification)
            llSquareDp = itemView.findViewById(R.id.llSquareDp)
            llUserDp = itemView.findViewById(R.id.llUserDp)
            ivNotiContent = itemView.findViewById(R.id.ivNotiContent)
            llNotiShare = itemView.findViewById(R.id.llNotiShare)
            llRetry = itemView.findViewById(R.id.llRetry)
            ivRetry = itemView.findViewById(R.id.ivRetry)
            rlMultipleDp = itemView.findViewById(R.id.rlMultipleDp)
            llMultiUser1 = itemView.findViewById(R.id.llMultiUser1)
            llMultiUser2 = itemView.findViewById(R.id.llMultiUser2)

            // Ignores taps for the same three types that show the fallback logo in
            // onBindViewHolder: RT_PREVIEW_AVAILABLE, LOCAL_POST_FAIL and COMMUNITY_DELETED. For
            // every other type the whole notification goes to onCircleDpClick.
            llUserDp?.setOnClickListener(View.OnClickListener {
                // absoluteAdapterPosition is read at tap time rather than captured at creation, so
                // a recycled holder reports the item it currently shows.
                val notification =
                    notifications!![absoluteAdapterPosition]
                if (notification!!.notificationType == RT_PREVIEW_AVAILABLE ||
                    notification.notificationType == COMMUNITY_DELETED ||
                    notification.notificationType == LOCAL_POST_FAIL
                ) {
                    return@OnClickListener // Do nothing if the notification is of type RT_PREVIEW_AVAILABLE or COMMUNITY_DELETED or LOCAL_POST_FAIL
                }
                if (listener != null) {
                    listener!!.onCircleDpClick(notification) // Notify the listener
                }
            })
            // The left avatar of the pair always stands for the first moderator; the list is
            // checked for null and emptiness before index 0 is read.
            llMultiUser1?.setOnClickListener(View.OnClickListener {
                val notification =
                    notifications!![absoluteAdapterPosition]
                if (notification!!.moderatorsList != null && !notification.moderatorsList!!
                        .isEmpty()
                ) {
                    if (listener != null) {
                        listener!!.onMemberClick(notification.moderatorsList!![0]) // Notify the listener
                    }
                }
            })
            // The extra size > 1 check guards index 1, because the second avatar view can receive
            // a tap even when the list holds only one moderator.
            llMultiUser2?.setOnClickListener(View.OnClickListener {
                val notification =
                    notifications!![absoluteAdapterPosition]
                if (notification!!.moderatorsList != null && !notification.moderatorsList!!
                        .isEmpty() &&
                    notification.moderatorsList!!.size > 1
                ) {
                    if (listener != null) {
                        listener!!.onMemberClick(notification.moderatorsList!![1]) // Notify the listener
                    }
                }
            })
            // Passes the whole notification rather than the community, so the listener gets the
            // type and the other fields along with it.
            llSquareDp?.setOnClickListener(View.OnClickListener {
                if (listener != null) {
                    listener!!.onCommunityClick(notifications!![absoluteAdapterPosition])
                    // Notify the listener that the community was clicked
                }
            })
            // Taps on the sentence text and on the card both go to onNotificationClick with the
            // same position and item.
            tvNotificationText?.setOnClickListener(View.OnClickListener {
                if (listener != null) {
                    listener!!.onNotificationClick(
                        absoluteAdapterPosition,
                        notifications!![absoluteAdapterPosition]
                    ) // Notify the listener that the notification was clicked
                }
            })
            llMainNotification?.setOnClickListener(View.OnClickListener {
                if (listener != null) {
                    listener!!.onNotificationClick(
                        absoluteAdapterPosition,
                        notifications!![absoluteAdapterPosition]
                    )
                    // Notify the listener that the notification was clicked
                }
            })
            // The share container is visible only for RT_PREVIEW_AVAILABLE, set at the end of
            // onBindViewHolder.
            llNotiShare?.setOnClickListener(View.OnClickListener {
                if (listener != null) {
                    listener!!.onShareClick(notifications!![absoluteAdapterPosition])
                    // Notify the listener that share was clicked
                }
            })
            // The retry container is visible only for LOCAL_POST_FAIL. It is separate from the
            // ivRetry icon, which AI failures also show.
            llRetry?.setOnClickListener(View.OnClickListener {
                if (listener != null) {
                    listener!!.onRetryClick(notifications!![absoluteAdapterPosition])
                    // Notify the listener that retry was clicked
                }
            })
        }
    }

    // Bind notification text to the TextView
    private fun bindNotificationText(
        notification: NotificationModel,
        textView: TextView
    ) {
        // Pieces are appended in display order. Spans added by appendSpanned cover exactly the
        // range of their own piece, so the finished builder holds plain text plus bold or
        // clickable regions.
        val builder = SpannableStringBuilder()
        // Unknown notification types show no timestamp
        var showTimestamp = true
        // Each branch writes one sentence for its type, made of localized resource strings and
        // names; the timestamp is added after the when unless the fallback branch switches it off.
        when (notification.notificationType) {
            // RT_PREVIEW_AVAILABLE has no actor name. It reads rt_preview1, the linked group name,
            // dot, then rt_preview2.
            RT_PREVIEW_AVAILABLE -> {
                SpanTextAppender.appendResourceText(
                    activity!!.resources,
                    com.lanmedor.core.R.string.rt_preview1,
                    builder,
                    SPACE
                )
                // Append the group name
                appendGroupNameLink(notification, builder)
                // Append the rest of the notification text
                SpanTextAppender.appendResourceText(
                    activity!!.resources,
                    com.lanmedor.core.R.string.dot,
                    builder,
                    SPACE
                )
                builder.append(
                    getStringFromKeyResourceId(
                        activity!!.resources,
                        com.lanmedor.core.R.string.rt_preview2
                    )
                )
            }

            // A failed local post shows only the local_post_fail1 text before the timestamp, with
            // no names or links.
            LOCAL_POST_FAIL -> {
                // Appending the notification text
                builder.append(
                    getStringFromKeyResourceId(
                        activity!!.resources,
                        com.lanmedor.core.R.string.local_post_fail1
                    )
                )
            }

            // Order: @user link, space, delete_post_rt_owner1, linked group name, then dot.
            DELETE_VIDEO_RT_BY_OWNER -> {
                appendUserName(notification, builder)
                builder.append(SPACE)
                SpanTextAppender.appendResourceText(
                    activity!!.resources,
                    com.lanmedor.core.R.string.delete_post_rt_owner1,
                    builder,
                    SPACE
                )
                appendGroupNameLink(notification, builder)
                builder.append(
                    getStringFromKeyResourceId(
                        activity!!.resources,
                        com.lanmedor.core.R.string.dot
                    )
                )
            }

            // Same shape as the owner-deleted sentence, but uses delete_post_rt1.
            DELETE_VIDEO_RT -> {
                appendUserName(notification, builder)
                builder.append(SPACE)
                SpanTextAppender.appendResourceText(
                    activity!!.resources,
                    com.lanmedor.core.R.string.delete_post_rt1,
                    builder,
                    SPACE
                )
                appendGroupNameLink(notification, builder)
                builder.append(
                    getStringFromKeyResourceId(
                        activity!!.resources,
                        com.lanmedor.core.R.string.dot
                    )
                )
            }

            // Order: @user, delete_rt1, the group name, delete_rt2, linked community name, then
            // dot.
            DELETE_RT -> {
                appendUserName(notification, builder)
                builder.append(SPACE)
                builder.append(
                    getStringFromKeyResourceId(
                        activity!!.resources,
                        com.lanmedor.core.R.string.delete_rt1
                    )
                )
                builder.append(SPACE)
                // Here the group name is appended as plain text with no span, so it is neither
                // bold nor tappable, unlike in the other group sentences.
                val name = notification.conversation
                    ?.group?.name
                builder.append(name)
                builder.append(SPACE)
                SpanTextAppender.appendResourceText(
                    activity!!.resources,
                    com.lanmedor.core.R.string.delete_rt2,
                    builder,
                    SPACE
                )
                appendCommunityName(notification, builder)
                builder.append(
                    getStringFromKeyResourceId(
                        activity!!.resources,
                        com.lanmedor.core.R.string.dot
                    )
                )
            }

            // Order: @user, leave_rt, linked group name, then dot.
            LEAVE_RT -> {
                appendUserName(notification, builder)
                builder.append(SPACE)
                SpanTextAppender.appendResourceText(
                    activity!!.resources,
                    com.lanmedor.core.R.string.leave_rt,
                    builder,
                    SPACE
                )
                appendGroupNameLink(notification, builder)
                builder.append(
                    getStringFromKeyResourceId(
                        activity!!.resources,
                        com.lanmedor.core.R.string.dot
                    )
                )
            }

            // Order: @user, invite_rt1, linked group, txt_in, linked community, then invite_rt2;
            // the sentence holds three tappable regions.
            INVITE_RT -> {
                appendUserName(notification, builder)
                builder.append(SPACE)
                SpanTextAppender.appendResourceText(
                    activity!!.resources,
                    com.lanmedor.core.R.string.invite_rt1,
                    builder,
                    SPACE
                )
                appendGroupNameLink(notification, builder)
                builder.append(SPACE)
                SpanTextAppender.appendResourceText(
                    activity!!.resources,
                    com.lanmedor.core.R.string.txt_in,
                    builder,
                    SPACE
                )
                appendCommunityName(notification, builder)
                builder.append(SPACE)
                builder.append(
                    getStringFromKeyResourceId(
                        activity!!.resources,
                        com.lanmedor.core.R.string.invite_rt2
                    )
                )
            }

            // Order: @user, remove_rt1, linked group, dot, remove_rt2, then a second dot.
            REMOVE_RT -> {
                appendUserName(notification, builder)
                builder.append(SPACE)
                SpanTextAppender.appendResourceText(
                    activity!!.resources,
                    com.lanmedor.core.R.string.remove_rt1,
                    builder,
                    SPACE
                )
                appendGroupNameLink(notification, builder)
                SpanTextAppender.appendResourceText(
                    activity!!.resources,
                    com.lanmedor.core.R.string.dot,
                    builder,
                    SPACE
                )
                // Append the rest of the notification text
                builder.append(
                    getStringFromKeyResourceId(
                        activity!!.resources,
                        com.lanmedor.core.R.string.remove_rt2
                    )
                )
                builder.append(
                    getStringFromKeyResourceId(
                        activity!!.resources,
                        com.lanmedor.core.R.string.dot
                    )
                )
            }

            // Order: @user, rt_question1, linked group, then rt_question2.
            NEW_RT_QUESTION -> {
                appendUserName(notification, builder)
                builder.append(SPACE)
                SpanTextAppender.appendResourceText(
                    activity!!.resources,
                    com.lanmedor.core.R.string.rt_question1,
                    builder,
                    SPACE
                )
                appendGroupNameLink(notification, builder)
                builder.append(SPACE)
                builder.append(
                    getStringFromKeyResourceId(
                        activity!!.resources,
                        com.lanmedor.core.R.string.rt_question2
                    )
                )
            }

            // Order: @user, rt_participation_req1, linked group, dot, then rt_participation_req2.
            RT_PARTICIPATION_REQUEST -> {
                appendUserName(notification, builder)
                builder.append(SPACE)
                SpanTextAppender.appendResourceText(
                    activity!!.resources,
                    com.lanmedor.core.R.string.rt_participation_req1,
                    builder,
                    SPACE
                )
                appendGroupNameLink(notification, builder)
                SpanTextAppender.appendResourceText(
                    activity!!.resources,
                    com.lanmedor.core.R.string.dot,
                    builder,
                    SPACE
                )
                // Append the rest of the notification string
                builder.append(
                    getStringFromKeyResourceId(
                        activity!!.resources,
                        com.lanmedor.core.R.string.rt_participation_req2
                    )
                )
            }

            // Has no @user link. After the linked community name it adds the logged-in user's
            // nickname with "@" as plain text, then an exclamation mark.
            COMMUNITY_JOIN_REQUEST_APPROVED -> {
                // Append the first part of the notification string
                SpanTextAppender.appendResourceText(
                    activity!!.resources,
                    com.lanmedor.core.R.string.join_req_approved1,
                    builder,
                    SPACE
                )
                // Append the "communityname" span
                appendCommunityName(notification, builder)
                builder.append(SPACE)
                // Append the second part of the notification string
                SpanTextAppender.appendResourceText(
                    activity!!.resources,
                    com.lanmedor.core.R.string.join_req_approved2,
                    builder,
                    SPACE
                )
                // Append the logged-in user's name
                builder.append("@" + loggedInUserNickname)
                builder.append(
                    getStringFromKeyResourceId(
                        activity!!.resources,
                        com.lanmedor.core.R.string.exclamation_mark
                    )
                )
            }

            // private_public1 is bold but not clickable, because appendSpanned gets only
            // BOLD.styledSpan here. The private and public sentences are the same apart from
            // private_comm versus public_comm near the end.
            COMMUNITY_BECAME_PRIVATE -> {
                // Append the first part of the notification string
                appendSpanned(
                    builder,
                    getStringFromKeyResourceId(
                        activity!!.resources,
                        com.lanmedor.core.R.string.private_public1
                    ),
                    BOLD.styledSpan
                )
                builder.append(SPACE)
                // Append the "communityname" span
                appendCommunityName(notification, builder)
                builder.append(SPACE)
                // Append the rest of the notification string
                SpanTextAppender.appendResourceText(
                    activity!!.resources,
                    com.lanmedor.core.R.string.private_public2,
                    builder,
                    SPACE
                )
                // The only piece that differs from the COMMUNITY_BECAME_PUBLIC branch.
                builder.append(
                    getStringFromKeyResourceId(
                        activity!!.resources,
                        com.lanmedor.core.R.string.private_comm
                    )
                )
                builder.append(
                    getStringFromKeyResourceId(
                        activity!!.resources,
                        com.lanmedor.core.R.string.dot
                    )
                )
            }

            // Same construction as the private branch, ending with public_comm and a dot.
            COMMUNITY_BECAME_PUBLIC -> {
                // Append the first part of the notification string
                appendSpanned(
                    builder,
                    getStringFromKeyResourceId(
                        activity!!.resources,
                        com.lanmedor.core.R.string.private_public1
                    ),
                    BOLD.styledSpan
                )
                builder.append(SPACE)
                // Append the "communityname" span
                appendCommunityName(notification, builder)
                builder.append(SPACE)
                // Append the rest of the notification string
                SpanTextAppender.appendResourceText(
                    activity!!.resources,
                    com.lanmedor.core.R.string.private_public2,
                    builder,
                    SPACE
                )
                builder.append(
                    getStringFromKeyResourceId(
                        activity!!.resources,
                        com.lanmedor.core.R.string.public_comm
                    )
                )
                builder.append(
                    getStringFromKeyResourceId(
                        activity!!.resources,
                        com.lanmedor.core.R.string.dot
                    )
                )
            }

            // The deleted community's name is plain text with no click span, while comm_del1
            // before it is bold.
            COMMUNITY_DELETED -> {
                // Append the first part of the notification string
                appendSpanned(
                    builder,
                    getStringFromKeyResourceId(
                        activity!!.resources,
                        com.lanmedor.core.R.string.comm_del1
                    ),
                    BOLD.styledSpan
                )
                builder.append(SPACE)
                // Append the community name
                builder.append(notification.community?.name)
                builder.append(SPACE)
                // Append the rest of the notification string
                builder.append(
                    getStringFromKeyResourceId(
                        activity!!.resources,
                        com.lanmedor.core.R.string.comm_del2
                    )
                )
            }

            // Order: @user, req_to_join1, linked community, then dot.
            COMMUNITY_JOIN_REQUEST -> {
                appendUserName(notification, builder)
                builder.append(SPACE)
                SpanTextAppender.appendResourceText(
                    activity!!.resources,
                    com.lanmedor.core.R.string.req_to_join1,
                    builder,
                    SPACE
                )
                appendCommunityName(notification, builder)
                builder.append(
                    getStringFromKeyResourceId(
                        activity!!.resources,
                        com.lanmedor.core.R.string.dot
                    )
                )
            }

            // Order: @user, invited_comm1, linked community, then dot.
            COMMUNITY_MEMBER_INVITED -> {
                appendUserName(notification, builder)
                builder.append(SPACE)
                SpanTextAppender.appendResourceText(
                    activity!!.resources,
                    com.lanmedor.core.R.string.invited_comm1,
                    builder,
                    SPACE
                )
                appendCommunityName(notification, builder)
                builder.append(
                    getStringFromKeyResourceId(
                        activity!!.resources,
                        com.lanmedor.core.R.string.dot
                    )
                )
            }

            // Order: @user, invited_mod1, linked community, dot, then invited_mod2.
            COMMUNITY_MODERATOR_INVITED -> {
                appendUserName(notification, builder)
                builder.append(SPACE)
                SpanTextAppender.appendResourceText(
                    activity!!.resources,
                    com.lanmedor.core.R.string.invited_mod1,
                    builder,
                    SPACE
                )
                appendCommunityName(notification, builder)
                SpanTextAppender.appendResourceText(
                    activity!!.resources,
                    com.lanmedor.core.R.string.dot,
                    builder,
                    SPACE
                )
                // Append the text after the community name
                builder.append(
                    getStringFromKeyResourceId(
                        activity!!.resources,
                        com.lanmedor.core.R.string.invited_mod2
                    )
                )
            }

            // The wording depends on the list size: one, two, or three and more moderators. A null
            // or empty list appends nothing, so the row shows only the timestamp.
            NEW_COMMUNITY_MODERATOR_JOINED -> {
                if (notification.moderatorsList != null && !notification.moderatorsList!!
                        .isEmpty()
                ) {
                    when (notification.moderatorsList?.size) {
                        1 -> {
                            // appendModeratorName checks the index against the list size, so an
                            // out-of-range index appends nothing.
                            appendModeratorName(notification, builder, 0)
                            builder.append(SPACE)
                            SpanTextAppender.appendResourceText(
                                activity!!.resources,
                                com.lanmedor.core.R.string.single_mod_join1,
                                builder,
                                SPACE
                            )
                            appendCommunityName(notification, builder)
                            builder.append(
                                getStringFromKeyResourceId(
                                    activity!!.resources,
                                    com.lanmedor.core.R.string.dot
                                )
                            )
                        }

                        // Both moderator names are links to their own MembersModel, joined by
                        // double_mod_join1 and followed by double_mod_join2 and the community.
                        2 -> {
                            appendModeratorName(notification, builder, 0)
                            builder.append(SPACE)
                            SpanTextAppender.appendResourceText(
                                activity!!.resources,
                                com.lanmedor.core.R.string.double_mod_join1,
                                builder,
                                SPACE
                            )
                            appendModeratorName(notification, builder, 1)
                            builder.append(SPACE)
                            SpanTextAppender.appendResourceText(
                                activity!!.resources,
                                com.lanmedor.core.R.string.double_mod_join2,
                                builder,
                                SPACE
                            )
                            appendCommunityName(notification, builder)
                            builder.append(
                                getStringFromKeyResourceId(
                                    activity!!.resources,
                                    com.lanmedor.core.R.string.dot
                                )
                            )
                        }

                        else -> {
                            // For three or more, the first two names are shown and the rest are
                            // counted.
                            appendModeratorName(notification, builder, 0)
                            SpanTextAppender.appendResourceText(
                                activity!!.resources,
                                com.lanmedor.core.R.string.multi_mod_join1,
                                builder,
                                SPACE
                            )
                            appendModeratorName(notification, builder, 1)
                            builder.append(SPACE)
                            // The count filled into multi_mod_join2 is the list size minus the two
                            // names already shown, passed as a string. For example, 5 moderators
                            // gives "3".
                            builder.append(
                                String.format(
                                    getStringFromKeyResourceId(
                                        activity!!.resources,
                                        com.lanmedor.core.R.string.multi_mod_join2
                                    ),
                                    ((notification.moderatorsList?.size ?: 0) - 2)
                                        .toString()
                                )
                            )
                            builder.append(SPACE)
                            appendCommunityName(notification, builder)
                            builder.append(
                                getStringFromKeyResourceId(
                                    activity!!.resources,
                                    com.lanmedor.core.R.string.dot
                                )
                            )
                        }
                    }
                }
            }

            COMMUNITY_MODERATOR_REMOVED -> {
                appendUserName(notification, builder)
                builder.append(SPACE)
                SpanTextAppender.appendResourceText(
                    activity!!.resources,
                    com.lanmedor.core.R.string.removed_mod1,
                    builder,
                    SPACE
                )
                appendCommunityName(notification, builder)
                SpanTextAppender.appendResourceText(
                    activity!!.resources,
                    com.lanmedor.core.R.string.dot,
                    builder,
                    SPACE
                )
                // Append the text after the community name
                builder.append(
                    getStringFromKeyResourceId(
                        activity!!.resources,
                        com.lanmedor.core.R.string.removed_mod2
                    )
                )
            }

            // Both failure types share the resources; only the non-video type appends the group
            // name as plain text, while the video type makes it a tappable link.
            AI_LOOP_GENERATION_FAILED, AI_LOOP_VIDEO_GENERATION_FAILED -> {
                builder.append(
                    getStringFromKeyResourceId(
                        activity!!.resources,
                        com.lanmedor.core.R.string.ai_failed_loop_generated1
                    )
                )
                builder.append(SPACE)
                // Non-video generation gets the group name without a span, so it is neither bold
                // nor clickable.
                if (notification.notificationType == AI_LOOP_GENERATION_FAILED)
                    appendGroupName(notification, builder)
                else
                    appendGroupNameLink(notification, builder)
                builder.append(SPACE)
                SpanTextAppender.appendResourceText(
                    activity!!.resources,
                    com.lanmedor.core.R.string.ai_failed_loop_generated2,
                    builder,
                    SPACE
                )
                appendCommunityName(notification, builder)
                builder.append(SPACE)
                builder.append(
                    getStringFromKeyResourceId(
                        activity!!.resources,
                        com.lanmedor.core.R.string.ai_failed_loop_generated3
                    )
                )
            }

            // Same as the plain failure branch apart from its closing resource,
            // ai_failed_loop_prompt_generated3.
            AI_LOOP_GENERATION_WITH_PROMPT_FAILED, AI_LOOP_VIDEO_GENERATION_WITH_PROMPT_FAILED -> {
                builder.append(
                    getStringFromKeyResourceId(
                        activity!!.resources,
                        com.lanmedor.core.R.string.ai_failed_loop_generated1
                    )
                )
                builder.append(SPACE)
                if (notification.notificationType == AI_LOOP_GENERATION_WITH_PROMPT_FAILED)
                    appendGroupName(notification, builder)
                else
                    appendGroupNameLink(notification, builder)
                builder.append(SPACE)
                SpanTextAppender.appendResourceText(
                    activity!!.resources,
                    com.lanmedor.core.R.string.ai_failed_loop_generated2,
                    builder,
                    SPACE
                )
                appendCommunityName(notification, builder)
                builder.append(SPACE)
                builder.append(
                    getStringFromKeyResourceId(
                        activity!!.resources,
                        com.lanmedor.core.R.string.ai_failed_loop_prompt_generated3
                    )
                )
            }

            // A missing brand or brand name becomes "", so appendSpanned adds an empty bold range
            // and the sentence starts with the space.
            BCC_TO_CB_ADDED -> {
                val brandName: String = notification.brand?.name ?: ""
                appendSpanned(builder, brandName, BOLD.styledSpan)
                builder.append(SPACE)
                builder.append(
                    getStringFromKeyResourceId(
                        activity!!.resources,
                        com.lanmedor.core.R.string.bcc_cb_add_1
                    )
                )
            }

            // A fixed sentence with no names, followed by the timestamp.
            AI_AVATAR_VOICE_GENERATED -> {
                builder.append(
                    getStringFromKeyResourceId(
                        activity!!.resources,
                        com.lanmedor.core.R.string.avatar_voice_created_notif1
                    )
                )
            }

            // Like the AI failure branches, only the video variant links the group name;
            // AI_LOOP_GENERATED appends it plain.
            AI_LOOP_GENERATED, AI_LOOP_VIDEO_GENERATED -> {
                builder.append(
                    getStringFromKeyResourceId(
                        activity!!.resources,
                        com.lanmedor.core.R.string.ai_loop_generated1
                    )
                )
                builder.append(SPACE)
                if (notification.notificationType == AI_LOOP_GENERATED)
                    appendGroupName(notification, builder)
                else
                    appendGroupNameLink(notification, builder)
                builder.append(SPACE)
                SpanTextAppender.appendResourceText(
                    activity!!.resources,
                    com.lanmedor.core.R.string.ai_loop_generated2,
                    builder,
                    SPACE
                )
                appendCommunityName(notification, builder)
                builder.append(SPACE)
                builder.append(
                    getStringFromKeyResourceId(
                        activity!!.resources,
                        com.lanmedor.core.R.string.ai_loop_generated3
                    )
                )
            }

            // The four pin and unpin branches share one shape: @user, first resource, linked
            // group, second resource, linked community, third resource, then dot.
            GROUP_PINNED_COMMUNITY_ADMIN -> {
                appendUserName(notification, builder)
                builder.append(SPACE)
                SpanTextAppender.appendResourceText(
                    activity!!.resources,
                    com.lanmedor.core.R.string.pinned_the_group1,
                    builder,
                    SPACE
                )
                appendGroupNameLink(notification, builder)
                builder.append(SPACE)
                SpanTextAppender.appendResourceText(
                    activity!!.resources,
                    com.lanmedor.core.R.string.pinned_the_group2,
                    builder,
                    SPACE
                )
                appendCommunityName(notification, builder)
                builder.append(SPACE)
                builder.append(
                    getStringFromKeyResourceId(
                        activity!!.resources,
                        com.lanmedor.core.R.string.pinned_the_group3
                    )
                )
                builder.append(
                    getStringFromKeyResourceId(
                        activity!!.resources,
                        com.lanmedor.core.R.string.dot
                    )
                )
            }

            // Uses the pinned_your_group resources; otherwise it matches the community-admin pin
            // branch.
            GROUP_PINNED_GROUP_OWNER -> {
                appendUserName(notification, builder)
                builder.append(SPACE)
                SpanTextAppender.appendResourceText(
                    activity!!.resources,
                    com.lanmedor.core.R.string.pinned_your_group1,
                    builder,
                    SPACE
                )
                appendGroupNameLink(notification, builder)
                builder.append(SPACE)
                SpanTextAppender.appendResourceText(
                    activity!!.resources,
                    com.lanmedor.core.R.string.pinned_your_group2,
                    builder,
                    SPACE
                )
                appendCommunityName(notification, builder)
                builder.append(SPACE)
                builder.append(
                    getStringFromKeyResourceId(
                        activity!!.resources,
                        com.lanmedor.core.R.string.pinned_your_group3
                    )
                )
                builder.append(
                    getStringFromKeyResourceId(
                        activity!!.resources,
                        com.lanmedor.core.R.string.dot
                    )
                )
            }

            // Unpin by community admin: the pin shape with the unpinned_the_group resources.
            GROUP_UNPINNED_COMMUNITY_ADMIN -> {
                appendUserName(notification, builder)
                builder.append(SPACE)
                SpanTextAppender.appendResourceText(
                    activity!!.resources,
                    com.lanmedor.core.R.string.unpinned_the_group1,
                    builder,
                    SPACE
                )
                appendGroupNameLink(notification, builder)
                builder.append(SPACE)
                SpanTextAppender.appendResourceText(
                    activity!!.resources,
                    com.lanmedor.core.R.string.unpinned_the_group2,
                    builder,
                    SPACE
                )
                appendCommunityName(notification, builder)
                builder.append(SPACE)
                builder.append(
                    getStringFromKeyResourceId(
                        activity!!.resources,
                        com.lanmedor.core.R.string.unpinned_the_group3
                    )
                )
                builder.append(
                    getStringFromKeyResourceId(
                        activity!!.resources,
                        com.lanmedor.core.R.string.dot
                    )
                )
            }

            // Unpin of the user's own group: the pin shape with the unpinned_your_group resources.
            GROUP_UNPINNED_GROUP_OWNER -> {
                    appendUserName(notification, builder)
                    builder.append(SPACE)
                    SpanTextAppender.appendResourceText(
                        activity!!.resources,
                        com.lanmedor.core.R.string.unpinned_your_group1,
                        builder,
                        SPACE
                    )
                    appendGroupNameLink(notification, builder)
                    builder.append(SPACE)
                    SpanTextAppender.appendResourceText(
                        activity!!.resources,
                        com.lanmedor.core.R.string.unpinned_your_group2,
                        builder,
                        SPACE
                    )
                    appendCommunityName(notification, builder)
                    builder.append(SPACE)
                    builder.append(
                        getStringFromKeyResourceId(
                            activity!!.resources,
                            com.lanmedor.core.R.string.unpinned_your_group3
                        )
                    )
                    builder.append(
                        getStringFromKeyResourceId(
                            activity!!.resources,
                            com.lanmedor.core.R.string.dot
                        )
                    )
            }

            // Order: @user, rt_comment, linked group. A non-empty comment text then adds a colon
            // and the quoted, shortened comment; otherwise the sentence ends with a dot.
            RT_COMMENT -> {
                    appendUserName(notification, builder)
                    builder.append(SPACE)
                    SpanTextAppender.appendResourceText(
                        activity!!.resources,
                        com.lanmedor.core.R.string.rt_comment,
                        builder,
                        SPACE
                    )
                    appendGroupNameLink(notification, builder)
                    // TextUtils.isEmpty also treats a null commentText as empty, so a comment
                    // object without text takes the dot path.
                    if (notification.comment != null && !TextUtils.isEmpty(notification.comment!!.commentText)) {
                        SpanTextAppender.appendResourceText(
                            activity!!.resources,
                            com.lanmedor.core.R.string.colon,
                            builder,
                            SPACE
                        )
                        appendCommentText(notification, builder)
                    } else {
                        builder.append(
                            getStringFromKeyResourceId(
                                activity!!.resources,
                                com.lanmedor.core.R.string.dot
                            )
                        )
                    }
            }

            // Same as RT_COMMENT but starts with rt_comment_participant1.
            RT_COMMENT_TO_OTHER_USERS -> {
                    appendUserName(notification, builder)
                    builder.append(SPACE)
                    SpanTextAppender.appendResourceText(
                        activity!!.resources,
                        com.lanmedor.core.R.string.rt_comment_participant1,
                        builder,
                        SPACE
                    )
                    appendGroupNameLink(notification, builder)
                    if (notification.comment != null && !TextUtils.isEmpty(notification.comment!!.commentText)) {
                        SpanTextAppender.appendResourceText(
                            activity!!.resources,
                            com.lanmedor.core.R.string.colon,
                            builder,
                            SPACE
                        )
                        appendCommentText(notification, builder)
                    } else {
                        builder.append(
                            getStringFromKeyResourceId(
                                activity!!.resources,
                                com.lanmedor.core.R.string.dot
                            )
                        )
                    }
            }

            // Order: @user, reply_rt1, linked group, then reply_rt2.
            REPLY_RT -> {
                    appendUserName(notification, builder)
                    builder.append(SPACE)
                    SpanTextAppender.appendResourceText(
                        activity!!.resources,
                        com.lanmedor.core.R.string.reply_rt1,
                        builder,
                        SPACE
                    )
                    appendGroupNameLink(notification, builder)
                    builder.append(SPACE)
                    // Append the rest of the notification string
                    builder.append(
                        getStringFromKeyResourceId(
                            activity!!.resources,
                            com.lanmedor.core.R.string.reply_rt2
                        )
                    )
            }

            // Order: @user, repost_pv_rt1, linked group, dot, then repost_pv_rt2.
            REPOSTED_PV_TO_RT -> {
                    appendUserName(notification, builder)
                    builder.append(SPACE)
                    SpanTextAppender.appendResourceText(
                        activity!!.resources,
                        com.lanmedor.core.R.string.repost_pv_rt1,
                        builder,
                        SPACE
                    )
                    appendGroupNameLink(notification, builder)
                    SpanTextAppender.appendResourceText(
                        activity!!.resources,
                        com.lanmedor.core.R.string.dot,
                        builder,
                        SPACE
                    )
                    builder.append(
                        getStringFromKeyResourceId(
                            activity!!.resources,
                            com.lanmedor.core.R.string.repost_pv_rt2
                        )
                    )
            }

            // Has two group links: the source taken from repostedConversation, which opens
            // onSourceRTClick, and the target taken from conversation, which opens onGroupClick.
            REPOSTED_RT_TO_RT -> {
                    appendUserName(notification, builder)
                    builder.append(SPACE)
                    SpanTextAppender.appendResourceText(
                        activity!!.resources,
                        com.lanmedor.core.R.string.repost_rt1,
                        builder,
                        SPACE
                    )
                    appendSourceRtLink(notification, builder)
                    builder.append(SPACE)
                    SpanTextAppender.appendResourceText(
                        activity!!.resources,
                        com.lanmedor.core.R.string.repost_rt2,
                        builder,
                        SPACE
                    )
                    appendGroupNameLink(notification, builder)
                    SpanTextAppender.appendResourceText(
                        activity!!.resources,
                        com.lanmedor.core.R.string.dot,
                        builder,
                        SPACE
                    )
                    builder.append(
                        getStringFromKeyResourceId(
                            activity!!.resources,
                            com.lanmedor.core.R.string.repost_rt3
                        )
                    )
            }

            // These two join sentences use builder.append for their resource strings instead of
            // SpanTextAppender, with SPACE added explicitly between pieces.
            RT_MEMBER_JOINED -> {
                    appendUserName(notification, builder)
                    builder.append(SPACE)
                    builder.append(getStringFromKeyResourceId(activity!!.resources, com.lanmedor.core.R.string.rt_join_1))
                    builder.append(SPACE)
                    appendGroupNameLink(notification, builder)
                    builder.append(SPACE)
                    builder.append(getStringFromKeyResourceId(activity!!.resources, com.lanmedor.core.R.string.rt_join_2))
                    builder.append(SPACE)
                    appendCommunityName(notification, builder)
                    builder.append(SPACE)
                    builder.append(getStringFromKeyResourceId(activity!!.resources, com.lanmedor.core.R.string.rt_join_3))
            }

            // Order: @user, comm_join_1, linked community, then comm_join_2.
            COMMUNITY_MEMBER_JOINED -> {
                    appendUserName(notification, builder)
                    builder.append(SPACE)
                    builder.append(getStringFromKeyResourceId(activity!!.resources, com.lanmedor.core.R.string.comm_join_1))
                    builder.append(SPACE)
                    appendCommunityName(notification, builder)
                    builder.append(SPACE)
                    builder.append(getStringFromKeyResourceId(activity!!.resources, com.lanmedor.core.R.string.comm_join_2))
            }

            // The actor is the comment's owner, not notification.user. The wording then depends on
            // whether the logged-in user owns the commented post.
            COMMENT_WITH_USER_MENTIONED -> {
                    appendCommentOwnerName(notification, builder)
                    builder.append(SPACE)
                    SpanTextAppender.appendResourceText(
                        activity!!.resources,
                        com.lanmedor.core.R.string.comment_user1,
                        builder,
                        SPACE
                    )
                    // Append the rest of the notification string
                    if (loggedInUserId == notification.conversationVideo?.owner?.userId) {
                        // Reached when the logged-in id equals the post owner's userId. Kotlin ==
                        // counts two nulls as equal, so a missing id on both sides also lands
                        // here.
                        SpanTextAppender.appendResourceText(
                            activity!!.resources,
                            com.lanmedor.core.R.string.your,
                            builder,
                            SPACE
                        )
                        builder.append(
                            getStringFromKeyResourceId(
                                activity!!.resources,
                                com.lanmedor.core.R.string.post_small_p
                            )
                        )
                        // As in RT_COMMENT, a non-empty comment adds a colon and a quote;
                        // otherwise the sentence ends with a dot.
                        if (notification.comment != null && !TextUtils.isEmpty(notification.comment!!.commentText)) {
                            SpanTextAppender.appendResourceText(
                                activity!!.resources,
                                com.lanmedor.core.R.string.colon,
                                builder,
                                SPACE
                            )
                            appendCommentText(notification, builder)
                        } else {
                            builder.append(
                                getStringFromKeyResourceId(
                                    activity!!.resources,
                                    com.lanmedor.core.R.string.dot
                                )
                            )
                        }
                    } else {
                        // For someone else's post, the owner is named as an @userName link
                        // followed by comment_user2.
                        appendOwnerMention(notification, builder)
                        builder.append(
                            getStringFromKeyResourceId(
                                activity!!.resources,
                                com.lanmedor.core.R.string.comment_user2
                            )
                        )
                        if (notification.comment != null && !TextUtils.isEmpty(notification.comment!!.commentText)) {
                            SpanTextAppender.appendResourceText(
                                activity!!.resources,
                                com.lanmedor.core.R.string.colon,
                                builder,
                                SPACE
                            )
                            appendCommentText(notification, builder)
                        } else {
                            builder.append(
                                getStringFromKeyResourceId(
                                    activity!!.resources,
                                    com.lanmedor.core.R.string.dot
                                )
                            )
                        }
                    }
            }

            // Like the user-mention sentence, but adds comment_comm1, the linked community and
            // comment_comm2 before the your/owner choice.
            COMMENT_WITH_COMMUNITY_MENTIONED -> {
                    appendCommentOwnerName(notification, builder)
                    builder.append(SPACE)
                    SpanTextAppender.appendResourceText(
                        activity!!.resources,
                        com.lanmedor.core.R.string.comment_comm1,
                        builder,
                        SPACE
                    )
                    appendCommunityName(notification, builder)
                    builder.append(SPACE)
                    SpanTextAppender.appendResourceText(
                        activity!!.resources,
                        com.lanmedor.core.R.string.comment_comm2,
                        builder,
                        SPACE
                    )
                    // Same ownership test as in COMMENT_WITH_USER_MENTIONED; the two branches
                    // below mirror that sentence's endings.
                    if (loggedInUserId == notification.conversationVideo?.owner?.userId) {
                        SpanTextAppender.appendResourceText(
                            activity!!.resources,
                            com.lanmedor.core.R.string.your,
                            builder,
                            SPACE
                        )
                        builder.append(
                            getStringFromKeyResourceId(
                                activity!!.resources,
                                com.lanmedor.core.R.string.post_small_p
                            )
                        )
                        if (notification.comment != null && !TextUtils.isEmpty(notification.comment!!.commentText)) {
                            SpanTextAppender.appendResourceText(
                                activity!!.resources,
                                com.lanmedor.core.R.string.colon,
                                builder,
                                SPACE
                            )
                            appendCommentText(notification, builder)
                        } else {
                            builder.append(
                                getStringFromKeyResourceId(
                                    activity!!.resources,
                                    com.lanmedor.core.R.string.dot
                                )
                            )
                        }
                    } else {
                        // Uses comment_user2 after the owner mention, the same resource as the
                        // user-mention case.
                        appendOwnerMention(notification, builder)
                        builder.append(
                            getStringFromKeyResourceId(
                                activity!!.resources,
                                com.lanmedor.core.R.string.comment_user2
                            )
                        )
                        if (notification.comment != null && !TextUtils.isEmpty(notification.comment!!.commentText)) {
                            SpanTextAppender.appendResourceText(
                                activity!!.resources,
                                com.lanmedor.core.R.string.colon,
                                builder,
                                SPACE
                            )
                            appendCommentText(notification, builder)
                        } else {
                            builder.append(
                                getStringFromKeyResourceId(
                                    activity!!.resources,
                                    com.lanmedor.core.R.string.dot
                                )
                            )
                        }
                    }
            }

            // post_spark1 is a format string filled with reactedToText, which may come from brand
            // settings, so the reaction verb can vary per brand.
            POST_SPARKED -> {
                    appendUserName(notification, builder)
                    builder.append(SPACE)
                    builder.append(
                        String.format(
                            getStringFromKeyResourceId(activity!!.resources, com.lanmedor.core.R.string.post_spark1),
                            reactedToText
                        )
                    )
                    builder.append(SPACE)
                    appendGroupNameLink(notification, builder)
                    // Append the rest of the notification string
                    builder.append(
                        getStringFromKeyResourceId(
                            activity!!.resources,
                            com.lanmedor.core.R.string.dot
                        )
                    )
            }

            // Like POST_SPARKED with comment_spark1, and it ends with the quoted comment when text
            // exists, otherwise with a dot.
            COMMENT_SPARKED -> {
                    appendUserName(notification, builder)
                    builder.append(SPACE)
                    builder.append(
                        String.format(
                            getStringFromKeyResourceId(
                                activity!!.resources,
                                com.lanmedor.core.R.string.comment_spark1
                            ), reactedToText
                        )
                    )
                    builder.append(SPACE)
                    appendGroupNameLink(notification, builder)
                    if (notification.comment != null && !TextUtils.isEmpty(notification.comment!!.commentText)) {
                        SpanTextAppender.appendResourceText(
                            activity!!.resources,
                            com.lanmedor.core.R.string.colon,
                            builder,
                            SPACE
                        )
                        appendCommentText(notification, builder)
                    } else {
                        builder.append(
                            getStringFromKeyResourceId(
                                activity!!.resources,
                                com.lanmedor.core.R.string.dot
                            )
                        )
                    }
            }

            else -> {
                // Any type without its own branch shows only the update_app_noti text, and the
                // flag below drops the timestamp for it.
                builder.append(
                    getStringFromKeyResourceId(
                        activity!!.resources,
                        com.lanmedor.core.R.string.update_app_noti
                    )
                )
                showTimestamp = false
            }
        }
        // Append the time
        if (showTimestamp) {
            appendTimestamp(notification, builder)
        }
        // Set the text and make it clickable
        textView.setText(builder, TextView.BufferType.SPANNABLE)
        // LinkMovementMethod routes touches on the text to the ClickableSpan under the finger;
        // without it, the name and community links would not react.
        textView.setMovementMethod(LinkMovementMethod.getInstance())
        // A transparent highlight keeps a tapped span from showing a colored selection background.
        textView.setHighlightColor(Color.TRANSPARENT)
        textView.setClickable(true)
    }

    // Append text and apply each span over the appended range
    private fun appendSpanned(builder: SpannableStringBuilder, text: String, vararg spans: Any) {
        // The span range is taken from the length before and after the append. For example, a
        // builder holding "ab" that gets "@x" covers offsets 2 to 4.
        val start = builder.length
        builder.append(text)
        for (span in spans) {
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps text appended later, such as the following SPACE,
            // from growing into the span. Each span passed in is set over the same range, so one
            // name can be both bold and clickable.
            builder.setSpan(span, start, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }

    /**
     * Appends the comment in double quotes after collapsing line breaks. Nothing is appended when
     * the comment is null, and a null text becomes "".
     */
    private fun appendCommentText(
        notification: NotificationModel,
        builder: SpannableStringBuilder
    ) {
        if (notification.comment != null) {
            val text = notification.comment?.commentText ?: ""
            // Each run of \r and \n becomes one space. For example, "hi\r\n\nthere" becomes "hi
            // there", so the comment stays on one line inside the sentence.
            val cleanedText: String = Regex("[\\r\\n]+").replace(text, " ")
            builder.append("\"")
            // Truncate long comments to 50 characters
            if (cleanedText.length <= 50) {
                builder.append(cleanedText)
            } else {
                // Appends characters 0 to 49, then "...". An 80-character comment therefore adds
                // 50 characters plus the ellipsis, inside the quotes.
                builder.append(cleanedText, 0, 50)
                builder.append("...")
            }
            builder.append("\"")
        }
    }

    /**
     * Appends the group name as plain text with no span. A null conversation, group or name
     * appends nothing.
     */
    private fun appendGroupName(notification: NotificationModel, builder: SpannableStringBuilder) {
        if (notification.conversation != null) {
            val groupName = notification.conversation?.group?.name
            if (groupName != null) {
                builder.append(groupName)
            }
        }
    }

    /**
     * Adds a space, then the formatted time in TERTIARY_MAIN color. The value passed is createdAt
     * divided by 1000; for example, 1700000000000 is passed as 1700000000.
     */
    private fun appendTimestamp(notification: NotificationModel, builder: SpannableStringBuilder) {
        builder.append(SPACE)
        appendSpanned(
            builder,
            Utility.timeFormat((notification.createdAt) / 1000),
            ForegroundColorSpan(parsedColor(TERTIARY_MAIN.value))
        )
    }

    /**
     * The community name is bold and opens onCommunityClick through CommunityNameClickableSpan. A
     * null community or name appends nothing, while the separators around it are still appended by
     * the caller.
     */
    private fun appendCommunityName(
        notification: NotificationModel,
        builder: SpannableStringBuilder
    ) {
        if (notification.community != null) {
            val communityName = notification.community?.name
            if (communityName != null) {
                appendSpanned(
                    builder, communityName, BOLD.styledSpan, CommunityNameClickableSpan(
                        activity, notification
                    )
                )
            }
        }
    }

    /**
     * Bold, tappable group name from conversation.group; the span reports the whole notification
     * to onGroupClick.
     */
    private fun appendGroupNameLink(
        notification: NotificationModel,
        builder: SpannableStringBuilder
    ) {
        if (notification.conversation != null) {
            val groupName = notification.conversation?.group?.name
            if (groupName != null) {
                appendSpanned(
                    builder, groupName, BOLD.styledSpan, GroupNameClickableSpan(
                        activity, notification
                    )
                )
            }
        }
    }

    /**
     * The guard requires a non-empty list longer than moderatorIndex. For example, index 1 with a
     * one-element list appends nothing.
     */
    private fun appendModeratorName(
        notification: NotificationModel,
        builder: SpannableStringBuilder,
        moderatorIndex: Int
    ) {
        if (notification.moderatorsList != null && !notification.moderatorsList!!
                .isEmpty() && (notification.moderatorsList?.size
                ?: 0) > moderatorIndex
        ) {
            val moderator = notification.moderatorsList!![moderatorIndex]
            // The moderator's nickname is shown after "@", and the span hands that moderator's
            // MembersModel to onMemberClick.
            val moderatorName = "@" + moderator.nickname
            appendSpanned(
                builder,
                moderatorName,
                BOLD.styledSpan,
                MemberNameClickableSpan(activity, moderator)
            )
        }
    }

    /**
     * Adds the actor's nickname after "@" as a bold link to onUserClick. Nothing is appended when
     * user is null, but callers still add the SPACE that follows.
     */
    private fun appendUserName(notification: NotificationModel, builder: SpannableStringBuilder) {
        if (notification.user != null) {
            val userName = notification.user

            appendSpanned(
                builder,
                "@" + userName?.nickname,
                BOLD.styledSpan,
                UserNameClickableSpan(activity, notification)
            )
        }
    }

    /**
     * Reads the group name from repostedConversation rather than conversation, so in the repost
     * sentence it names the source of the repost.
     */
    private fun appendSourceRtLink(
        notification: NotificationModel,
        builder: SpannableStringBuilder
    ) {
        if (notification.repostedConversation != null) {
            val groupName = notification.repostedConversation?.group?.name
            if (groupName != null) {
                appendSpanned(
                    builder, groupName, BOLD.styledSpan, SourceRTNameClickableSpan(
                        activity, notification
                    )
                )
            }
        }
    }

    /**
     * Adds the comment owner's nickname after "@", linking to that owner's MembersModel, only when
     * a comment is attached.
     */
    private fun appendCommentOwnerName(
        notification: NotificationModel,
        builder: SpannableStringBuilder
    ) {
        if (notification.comment != null) {
            val userName = "@" + notification.comment?.owner?.nickname
            appendSpanned(
                builder, userName, BOLD.styledSpan, MemberNameClickableSpan(
                    activity, notification.comment?.owner!!
                )
            )
        }
    }

    /**
     * Names the post owner through its userName field, not nickname as the other helpers do. A
     * missing video or owner appends nothing before comment_user2.
     */
    private fun appendOwnerMention(
        notification: NotificationModel,
        builder: SpannableStringBuilder
    ) {
        if (notification.conversationVideo != null) {
            val ownerUser = notification.conversationVideo?.owner
            if (ownerUser != null) {
                val userName = "@" + ownerUser.userName
                appendSpanned(
                    builder, userName, BOLD.styledSpan, MemberNameClickableSpan(
                        activity, ownerUser
                    )
                )
            }
        }
    }

    /**
     * Holds the notification passed at bind time, so a tap reports that item even if the list
     * changes afterwards.
     */
    inner class CommunityNameClickableSpan(
        mContext: Activity,
        model: NotificationModel
    ) : ClickableSpan() {
        val context: Activity = mContext

        // Notification model for the community
        private val notificationModel: NotificationModel = model

        override fun onClick(textView: View) {
            if (listener != null) {
                listener!!.onCommunityClick(notificationModel)
                // Notify the listener that the community was clicked
            }
        }

        /**
         * Overrides ClickableSpan's default link drawing: the text takes the SECONDARY_MAIN color
         * and no underline.
         */
        override fun updateDrawState(textPaint: TextPaint) {
            textPaint.color = parsedColor(SECONDARY_MAIN.value)
            textPaint.setUnderlineText(false)
        }
    }

    /**
     * A tap reports the notification to onGroupClick unless its type is DELETE_RT.
     */
    inner class GroupNameClickableSpan(
        mContext: Activity,
        model: NotificationModel
    ) : ClickableSpan() {
        val context: Activity = mContext

        // Notification model for the group
        private val notificationModel: NotificationModel = model

        override fun onClick(textView: View) {
            if (notificationModel.notificationType != DELETE_RT) {
                if (listener != null) {
                    listener!!.onGroupClick(notificationModel)
                    // Notify the listener that the group was clicked
                }
            }
        }

        override fun updateDrawState(textPaint: TextPaint) {
            textPaint.color = parsedColor(SECONDARY_MAIN.value)
            textPaint.setUnderlineText(false)
        }
    }

    /**
     * Reports the notification, not just the user, to onUserClick, so the listener can read the
     * user and the type together.
     */
    inner class UserNameClickableSpan(
        mContext: Activity,
        model: NotificationModel
    ) : ClickableSpan() {
        val context: Activity = mContext

        // Notification model for the user
        private val notificationModel: NotificationModel = model

        override fun onClick(textView: View) {
            if (listener != null) {
                listener!!.onUserClick(notificationModel)
                // Notify the listener that the user was clicked
            }
        }

        override fun updateDrawState(textPaint: TextPaint) {
            textPaint.color = parsedColor(SECONDARY_MAIN.value)
            textPaint.setUnderlineText(false)
        }
    }

    /**
     * Unlike the other spans, it holds a MembersModel, so moderator, comment-owner and post-owner
     * links all go to onMemberClick with that member.
     */
    inner class MemberNameClickableSpan(
        mContext: Activity,
        model: MembersModel
    ) : ClickableSpan() {
        val context: Activity = mContext

        // The MembersModel for the user
        private val member: MembersModel = model

        override fun onClick(textView: View) {
            if (listener != null) {
                listener!!.onMemberClick(member)
                // Notify the listener that the user was clicked
            }
        }

        override fun updateDrawState(textPaint: TextPaint) {
            textPaint.color = parsedColor(SECONDARY_MAIN.value)
            textPaint.setUnderlineText(false)
        }
    }

    /**
     * Used only for the source group in the repost-to-group sentence, and reports the notification
     * to onSourceRTClick.
     */
    inner class SourceRTNameClickableSpan(
        mContext: Activity,
        model: NotificationModel
    ) : ClickableSpan() {
        val context: Activity = mContext

        // Notification model for the source RT
        private val notificationModel: NotificationModel = model

        override fun onClick(textView: View) {
            if (listener != null) {
                listener!!.onSourceRTClick(notificationModel)
                // Notify the listener that the source RT was clicked
            }
        }

        override fun updateDrawState(textPaint: TextPaint) {
            textPaint.color = parsedColor(SECONDARY_MAIN.value)
            textPaint.setUnderlineText(false)
        }
    }

    /**
     * Computed on every read. When brandConfigs is set, it returns the past tense of the reactions
     * title, a space, and the suffix, with "" for each missing part; otherwise it returns the
     * reacted_to resource.
     */
    private val reactedToText: String
        get() {
            // Get the reactions from the brand configuration
            val reactions = SDKSettings.brandConfigs?.reactions
            // Build the reaction text from the brand configuration when it is present
            if (SDKSettings.brandConfigs != null) {
              return Utility.getPastTense(reactions?.title ?: "") + " " + (reactions?.suffix
                        ?: "")
            }
            // Otherwise use the default reacted-to text
            return getStringFromKeyResourceId(
                activity!!.resources,
                com.lanmedor.core.R.string.reacted_to
            )
        }
}
