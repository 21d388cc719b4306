/*
 * Binds a list of LoopsModel entries to loop cards in a RecyclerView, inflating a search row or an
 * explore row depending on the fromSearch flag. For each row, onBindViewHolder fills three areas:
 * the thumbnail area, chosen by how many latest messages exist; the activity area, chosen by view
 * permission and the explore flag; and the group area with up to three member avatars. For the
 * activity area, onBindViewHolder delegates to appendActivitySummary or bindPostedAndTime. The
 * user id read once at construction is compared with member and owner ids to show "you" strings
 * instead of usernames. ViewHolder registers its click listeners once, and they read the bound
 * LoopsModel from the view tags set during binding.
 */
package com.lanmedor.ui.ui.adapter

import android.app.Activity
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TableLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.lanmedor.core.R
import com.lanmedor.core.common.DisplayPictureView
import com.lanmedor.core.common.LanguageManager
import com.lanmedor.core.common.SharedPrefUtils
import com.lanmedor.core.common.Utility
import com.lanmedor.core.core.enums.BEFontType
import com.lanmedor.core.data.model.LoopsModel
import com.lanmedor.ui.core.interfaces.LoopsAdapterListener
import com.bumptech.glide.Glide
import com.google.android.material.card.MaterialCardView
import com.google.android.material.imageview.ShapeableImageView

import java.util.ArrayList
import java.util.Locale

/**
 * Adapter whose single ViewHolder type serves both row layouts; it reports card and
 * thumbnail-stack clicks to loopsAdapterListener.
 */
class ExploreLoopsAdapter(
    val context: Activity,
    loopsList: ArrayList<LoopsModel>,
    isFromExplore: Boolean,
    val loopsAdapterListener: LoopsAdapterListener,
    isFromSearch: Boolean
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Holds the caller's list itself rather than a copy, so changes the caller makes to that list
     * show up here once the adapter is notified.
     */
    private val loops: ArrayList<LoopsModel> = loopsList
    private val fromExplore: Boolean = isFromExplore
    /**
     * Read once when the adapter is built; a later change to the stored "genu_user" preference is
     * not seen by rows bound afterwards.
     */
    private val currentUserId: String? = SharedPrefUtils.getStringPreference(context, "genu_user")
    private val fromSearch: Boolean = isFromSearch
    override fun getItemCount(): Int {
        return loops.size
    }

    /**
     * Every row uses the same ViewHolder class, and its fields are nullable. A view id missing
     * from one of the two layouts yields null and is skipped by the safe calls during binding.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if(fromSearch) {
            val view = LayoutInflater.from(parent.context).inflate(com.lanmedor.ui.R.layout.row_search_loop_list, parent, false)
            ViewHolder(view)
        } else {
            val view = LayoutInflater.from(parent.context).inflate(com.lanmedor.ui.R.layout.row_explore_loop_list, parent, false)
            ViewHolder(view)
        }
    }

    /**
     * Appends a localized summary (e.g. "2 posts, 3 comments") for the loop's latest activity
     * to [builder], styled with [BEFontType.BOLD].
     *
     * @param model The loop model containing `latestActivities`.
     * @param builder The [SpannableStringBuilder] to append the summary text to.
     */
    fun appendActivitySummary(model: LoopsModel, builder: SpannableStringBuilder) {
        // Builds text such as "<videos> <post word>, <comments text>". With 2 videos and 1
        // comment, the first branch appends "2" plus the s_psts word, the separator is added, and
        // the num_cmt string follows. With 0 videos and 3 comments, only the num_cmts text
        // appears, with no leading comma.
        var activityText = ""
        // Callers only reach this method after checking that latestActivities is non-null, which
        // the non-null assertions here and below rely on.
        val latestVideos = if(model.latestActivities != null) model.latestActivities!!.noOfVideos else null
        val videosFormatted = Utility.formatNumber(latestVideos!!)
        // Compares the formatted string rather than the raw number, so singular versus plural
        // follows whatever Utility.formatNumber returns.
        if ("1" == videosFormatted) {
            activityText += String.format(
                "%s %s",
                videosFormatted,
                context.resources?.let { LanguageManager.getStringFromKeyResourceId(it, R.string.s_pst) }
            )
        } else if ("0" != videosFormatted) {
            activityText += String.format(
                "%s %s",
                videosFormatted,
                context.resources?.let { LanguageManager.getStringFromKeyResourceId(it, R.string.s_psts) }
            )
        }
        val commentsFormatted = Utility.formatNumber(model.latestActivities!!.noOfComments!!)
        // The comma is added only when a video part exists and a comment part will follow. This
        // prevents a dangling ", " when the comment count is zero.
        if (activityText.isNotEmpty() && "0" != commentsFormatted) {
            activityText += ", "
        }
        if ("1" == commentsFormatted) {
            activityText += context.resources?.let { LanguageManager.getStringFromKeyResourceId(it, R.string.num_cmt) }
        } else if ("0" != commentsFormatted) {
            // Unlike the singular case, the plural resource receives the formatted count as an
            // argument to place in its text.
            activityText += context.resources?.let { LanguageManager.getStringFromKeyResourceId(it, R.string.num_cmts, commentsFormatted) }
        }
        // The span covers only the text appended here, from the builder's length before appending
        // to its length after. Text the caller appends later, such as the duration, stays
        // unstyled.
        val span = BEFontType.BOLD.styledSpan
        val span_start = builder.length
        builder.append(activityText)
        builder.setSpan(span, span_start, builder.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ViewHolder) {
            val model = loops[position]
            // Both clickable containers carry the model as their tag, so the listeners set up once
            // in ViewHolder.init always act on the currently bound loop even after the holder is
            // recycled.
            holder.cardMain?.tag = model
            holder.rlImagesContainer?.tag = model
            val messagesList = model.latestMessages

            // One message shows a single large thumbnail. Two or more messages show the stacked
            // unread container. None shows either a "no post" card or a lock card. Each branch
            // sets every related view's visibility explicitly, because a recycled holder may still
            // show a previous row's state.
            if (messagesList != null && messagesList.size == 1) {
                holder.rlUnReadContainer?.visibility = View.GONE
                holder.ivLatestThumbnail?.visibility = View.VISIBLE
                holder.cardLock?.visibility = View.GONE
                holder.cardNoPost?.visibility = View.GONE
                holder.ivLatestThumbnail?.let {
                    // Glide shows the tertiary200 colour while loading and ic_no_preivew if the
                    // URL fails to load.
                    Glide.with(context).asDrawable()
                        .load(messagesList[0].thumbnailUrl)
                        .placeholder(R.color.tertiary200)
                        .error(R.drawable.ic_no_preivew)
                        .into(it)
                }
            } else if (messagesList != null && messagesList.size > 1) {
                holder.ivLatestThumbnail?.visibility = View.GONE
                holder.rlUnReadContainer?.visibility = View.VISIBLE
                holder.cardLock?.visibility = View.GONE
                holder.cardNoPost?.visibility = View.GONE
                holder.ivUnRead1?.let {
                    Glide.with(context).asDrawable()
                        .load(messagesList[0].thumbnailUrl)
                        .placeholder(R.color.tertiary200)
                        .error(R.drawable.ic_no_preivew)
                        .into(it)
                }
                holder.ivUnRead2?.let {
                    Glide.with(context).asDrawable()
                        .load(messagesList[1].thumbnailUrl)
                        .placeholder(R.color.tertiary200)
                        .error(R.drawable.ic_no_preivew)
                        .into(it)
                }
                // The stack shows at most three thumbnails. With exactly two messages the third
                // slot is hidden, and with three or more only messages 0 to 2 are used.
                if (messagesList.size == 2) {
                    holder.ivUnRead3?.visibility = View.GONE
                } else {
                    holder.ivUnRead3?.visibility = View.VISIBLE
                    holder.ivUnRead3?.let {
                        Glide.with(context).asDrawable()
                            .load(messagesList[2].thumbnailUrl)
                            .placeholder(R.color.tertiary200)
                            .error(R.drawable.ic_no_preivew)
                            .into(it)
                    }
                }
            } else {
                holder.ivLatestThumbnail?.visibility = View.GONE
                holder.rlUnReadContainer?.visibility = View.GONE

                // With no messages, isViewAllowed decides between an empty-loop card and a locked
                // card.
                if (model.isViewAllowed) {
                    holder.cardNoPost?.visibility = View.VISIBLE
                    holder.cardLock?.visibility = View.GONE
                } else {
                    holder.cardLock?.visibility = View.VISIBLE
                    holder.cardNoPost?.visibility = View.GONE
                }
            }

            // A viewer without permission sees only the collaborators-only label, and both the
            // activity summary and the update table are hidden.
            if (model.isViewAllowed) {
                holder.tvVisibleToCollaboratorsOnly?.visibility = View.GONE
                if (fromExplore) {
                    if (model.latestActivities != null) {
                        // When both counts are zero the summary would be empty, so the row falls
                        // back to the posted/created line and timestamp.
                        if (model.latestActivities != null && model.latestActivities?.noOfVideos == 0 && model.latestActivities?.noOfComments == 0) {
                            holder.tvLatestActivities?.visibility = View.GONE
                            holder.tbLoopUpdates?.visibility = View.VISIBLE
                            bindPostedAndTime(model, holder)
                        } else {
                            holder.tvLatestActivities?.visibility = View.VISIBLE
                            holder.tbLoopUpdates?.visibility = View.GONE
                            // Builds the bold summary first, then a space and the plain duration,
                            // when one exists. For example, "2 posts, 1 comment 3h", where only "2
                            // posts, 1 comment" is bold.
                            val ssb = SpannableStringBuilder()
                            appendActivitySummary(model, ssb)
                            ssb.append(" ")
                            if (!TextUtils.isEmpty(model.latestActivities?.duration)) ssb.append(model.latestActivities?.duration)
                            holder.tvLatestActivities?.setText(ssb, TextView.BufferType.SPANNABLE)
                        }
                    } else {
                        holder.tvLatestActivities?.visibility = View.GONE
                        holder.tbLoopUpdates?.visibility = View.VISIBLE
                        bindPostedAndTime(model, holder)
                    }
                } else {
                    // Outside explore, rows always use the posted/created line regardless of
                    // latestActivities.
                    holder.tvLatestActivities?.visibility = View.GONE
                    holder.tbLoopUpdates?.visibility = View.VISIBLE
                    bindPostedAndTime(model, holder)
                }
            } else {
                holder.tvVisibleToCollaboratorsOnly?.visibility = View.VISIBLE
                holder.tvLatestActivities?.visibility = View.GONE
                holder.tbLoopUpdates?.visibility = View.GONE
            }


            // Without a group, the member row and description are hidden and the name is cleared,
            // so a recycled row does not keep another loop's group text.
            if (model.group != null) {
                holder.tvLoopDesc?.visibility = View.VISIBLE
                model.group?.let {
                    holder.tvLoopName?.let {holder.tvLoopName?.text = model.group?.name }
                    holder.tvLoopDesc?.text = model.group?.description
                    // noOfVideos and noOfViews are strings. An empty or null value shows "0" with
                    // the plural word, and a present value is parsed with toLong before
                    // formatting.
                    if (!TextUtils.isEmpty(it.noOfVideos)) {
                        val count = Utility.formatNumber(it.noOfVideos?.toLong()!!)
                        holder.tvNoOfPosts?.text = count
                        holder.tvPosts?.text = if ("1" == count) LanguageManager.getStringFromKeyResourceId(context.resources, R.string.s_pst) else LanguageManager.getStringFromKeyResourceId(context.resources, R.string.s_psts)
                    } else {
                        holder.tvNoOfPosts?.text = "0"
                        holder.tvPosts?.text = LanguageManager.getStringFromKeyResourceId(context.resources, R.string.s_psts)
                    }
                    if (!TextUtils.isEmpty(it.noOfViews)) {
                        val count = Utility.formatNumber(it.noOfViews?.toLong()!!)
                        holder.tvNoOfViews?.text = count
                        holder.tvViews?.text = if ("1" == count) LanguageManager.getStringFromKeyResourceId(context.resources, R.string.en_s_v) else LanguageManager.getStringFromKeyResourceId(context.resources, R.string.en_vs)
                    } else {
                        holder.tvNoOfViews?.text = "0"
                        holder.tvViews?.text = LanguageManager.getStringFromKeyResourceId(context.resources, R.string.en_vs)
                    }
                }

                // Member slots are filled by index. Slot 1 feeds tvOwner, slot 2 feeds
                // tvOtherCoHosts only when there are exactly two members, and slot 3 replaces
                // tvOtherCoHosts with a total count. Avatars beyond the member count are hidden.
                if (model.group?.members != null && !model.group?.members.isNullOrEmpty()) {
                    holder.llOwnerCoHostDetails?.visibility = View.VISIBLE
                    if(model.group?.members?.size!! >= 1) {
                        val member1 = model.group?.members?.get(0)
                        val user1Id = member1?.userId ?: ""

                        // A member id of null becomes "", so it matches the current user only if
                        // the stored preference is also the empty string.
                        if (currentUserId == user1Id) {
                            holder.tvOwner?.text = LanguageManager.getStringFromKeyResourceId(context.resources, R.string.en_y)
                        } else {
                            holder.tvOwner?.let {
                                it.text = String.format("@%s", member1?.userName)
                            }
                        }
                        holder.ivMember1?.visibility = View.VISIBLE
                        holder.ivMember1?.setDpWithImage(
                            context,
                            member1?.isAvatar ?: false,
                            member1?.profileImage,
                            member1?.profileImageS,
                            false
                        )
                    } else {
                        holder.ivMember1?.visibility = View.GONE
                        holder.tvOwner?.text = ""
                    }

                    // With exactly two members, tvOtherCoHosts reads " + @name" or " + " followed
                    // by the en_y string. With three or more, this text is left as is here and set
                    // by the block that follows.
                    if(model.group?.members?.size!! >= 2) {
                        val member2 = model.group?.members?.get(1)
                        if(model.group?.members?.size == 2) {
                            val user2Id = member2?.userId ?: ""
                            if (currentUserId == user2Id) {
                                holder.tvOtherCoHosts?.let {
                                    it.text = String.format(
                                        " + %s",
                                        LanguageManager.getStringFromKeyResourceId(
                                            context.resources,
                                            R.string.en_y
                                        )
                                    )
                                }
                            } else {
                                holder.tvOtherCoHosts?.let {
                                    it.text = String.format(" + @%s", member2?.userName)
                                }
                            }
                        }
                        holder.ivMember2?.visibility = View.VISIBLE
                        holder.ivMember2?.setDpWithImage(
                            context,
                            member2?.isAvatar ?: false,
                            member2?.profileImage,
                            member2?.profileImageS,
                            false
                        )
                    } else {
                        holder.ivMember2?.visibility = View.GONE
                        holder.tvOtherCoHosts?.text = ""
                    }

                    // With three or more members, tvOtherCoHosts shows the group's total minus the
                    // owner already named. For example, noOfMembers "5" gives " + 4 <en_ots>". An
                    // empty noOfMembers clears the label. Locale.ENGLISH keeps the digits Western
                    // in every locale.
                    if(model.group?.members?.size!! >= 3) {
                        val member3 = model.group?.members?.get(2)
                        if (TextUtils.isEmpty(model.group?.noOfMembers)) {
                            holder.tvOtherCoHosts?.text = ""
                        } else {
                            holder.tvOtherCoHosts?.let {
                                it.setText(
                                    String.format(
                                        Locale.ENGLISH,
                                        " + %d %s",
                                        model.group?.noOfMembers!!.toLong() - 1L,
                                        LanguageManager.getStringFromKeyResourceId(
                                            context.resources,
                                            R.string.en_ots
                                        )
                                    )
                                )
                            }
                        }
                        holder.ivMember3?.visibility = View.VISIBLE
                        holder.ivMember3?.setDpWithImage(
                            context,
                            member3?.isAvatar ?: false,
                            member3?.profileImage,
                            member3?.profileImageS,
                            false
                        )
                    } else {
                        // Only the third avatar is hidden here; tvOtherCoHosts keeps the text set
                        // by the two-member branch.
                        holder.ivMember3?.visibility = View.GONE
                    }
                } else {
                    holder.llOwnerCoHostDetails?.visibility = View.GONE
                }
            } else {
                holder.llOwnerCoHostDetails?.visibility = View.GONE
                holder.tvLoopDesc?.visibility = View.GONE
                holder.tvLoopName?.text = ""
            }

        }
    }

    /**
     * Populates [holder]'s posted-by label and relative timestamp for [model].
     * Shows "X posted" when messages exist, otherwise "X created" using the group member with role "1";
     * sets the timestamp from the latest message time, else the loop's `latestMessageAt`, else now.
     */
    fun bindPostedAndTime(model: LoopsModel, holder: ViewHolder) {
        // Any exception thrown here is caught and logged, and the row is left with whatever fields
        // were set before the failure. This includes a non-numeric latestMessageAt or a null
        // messageAt.
        try {
            holder.tvNewVideos?.visibility = View.GONE
            holder.tvPosted?.visibility = View.VISIBLE

            // If messages exist, the first message's owner decides between the y_pstd string and
            // the u_pstd string, and u_pstd receives the owner object as its argument. With no
            // messages, the group member whose memberRole is "1" is treated as the creator.
            if (model.latestMessages != null && model.latestMessages!!.isNotEmpty()) {
                var ownerId = ""
                // A missing owner id leaves ownerId as "", which matches currentUserId only if the
                // stored preference is also "".
                if (model.latestMessages!![0].owner?.userId != null) ownerId = model.latestMessages!![0].owner?.userId!!
                if (currentUserId == ownerId) {
                    holder.tvPosted?.text = LanguageManager.getStringFromKeyResourceId(context.resources, R.string.y_pstd)
                } else {
                    holder.tvPosted?.text = LanguageManager.getStringFromKeyResourceId(context.resources, R.string.u_pstd, model.latestMessages!![0].owner)
                }
            } else {
                if (model.group != null && model.group!!.members != null && !model.group!!.members?.isEmpty()!!) {
                    val creator = model.group?.members?.firstOrNull { it.memberRole == "1" }
                    if (creator != null) {
                        val creatorId = creator.userId ?: ""
                        if (currentUserId == creatorId) {
                            holder.tvPosted?.text = LanguageManager.getStringFromKeyResourceId(context.resources, R.string.y_crtd)
                        } else {
                            holder.tvPosted?.text = LanguageManager.getStringFromKeyResourceId(context.resources, R.string.u_crtd, creator)
                        }
                    } else holder.tvPosted?.text = LanguageManager.getStringFromKeyResourceId(context.resources, R.string.y_crtd)
                } else {
                    holder.tvPosted?.text = LanguageManager.getStringFromKeyResourceId(context.resources, R.string.y_crtd)
                }
            }

            // Timestamps are divided by 1000 before Utility.timeFormat, so they are treated as
            // milliseconds and passed on as seconds. For example, 1700000000000 becomes
            // 1700000000. The latest message's time takes priority, then latestMessageAt, then the
            // current time.
            val convTime = when {
                model.latestMessages != null && model.latestMessages!!.isNotEmpty() ->
                    Utility.timeFormat(model.latestMessages!![0].messageAt!!.toLong() / 1000)
                !TextUtils.isEmpty(model.latestMessageAt) ->
                    Utility.timeFormat((model.latestMessageAt?.toLong() ?: System.currentTimeMillis()) / 1000)
                else -> Utility.timeFormat(System.currentTimeMillis() / 1000)
            }
            holder.tvConvTime?.text = convTime
        } catch (e: Exception) {
            Utility.showLogException(e)
        }
    }

    /**
     * An inner class, so its click listeners can reach the adapter's loopsAdapterListener. Every
     * view lookup may return null when the inflated layout lacks that id.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tvLoopName: TextView? = itemView.findViewById(com.lanmedor.ui.R.id.tvLoopName)
        var ivMember1: DisplayPictureView? = itemView.findViewById(com.lanmedor.ui.R.id.ivMember1)
        var ivMember2: DisplayPictureView? = itemView.findViewById(com.lanmedor.ui.R.id.ivMember2)
        var ivMember3: DisplayPictureView? = itemView.findViewById(com.lanmedor.ui.R.id.ivMember3)
        var tvOwner: TextView? = itemView.findViewById(com.lanmedor.ui.R.id.tvOwner)
        var tvOtherCoHosts: TextView? = itemView.findViewById(com.lanmedor.ui.R.id.tvOtherCoHosts)
        var llOwnerCoHostDetails: LinearLayout? = itemView.findViewById(com.lanmedor.ui.R.id.llOwnerCoHostDetails)
        var tvLoopDesc: TextView? = itemView.findViewById(com.lanmedor.ui.R.id.tvLoopDesc)
        var ivLatestThumbnail: ShapeableImageView? = itemView.findViewById(com.lanmedor.ui.R.id.ivLatestThumbnail)
        var rlUnReadContainer: RelativeLayout? = itemView.findViewById(com.lanmedor.ui.R.id.rlUnReadContainer)
        var ivUnRead1: ShapeableImageView? = itemView.findViewById(com.lanmedor.ui.R.id.ivUnRead1)
        var ivUnRead2: ShapeableImageView? = itemView.findViewById(com.lanmedor.ui.R.id.ivUnRead2)
        var ivUnRead3: ShapeableImageView? = itemView.findViewById(com.lanmedor.ui.R.id.ivUnRead3)
        var tvNewVideos: TextView? = itemView.findViewById(com.lanmedor.ui.R.id.tvNewVideos)
        var tvPosted: TextView? = itemView.findViewById(com.lanmedor.ui.R.id.tvPosted)
        var tvConvTime: TextView? = itemView.findViewById(com.lanmedor.ui.R.id.tvConvTime)
        var cardMain: MaterialCardView? = itemView.findViewById(com.lanmedor.ui.R.id.cardMain)
        var tvNoOfPosts: TextView? = itemView.findViewById(com.lanmedor.ui.R.id.tvNoOfPosts)
        var tvPosts: TextView? = itemView.findViewById(com.lanmedor.ui.R.id.tvPosts)
        var tvNoOfViews: TextView? = itemView.findViewById(com.lanmedor.ui.R.id.tvNoOfViews)
        var tvViews: TextView? = itemView.findViewById(com.lanmedor.ui.R.id.tvViews)
        var tvLatestActivities: TextView? = itemView.findViewById(com.lanmedor.ui.R.id.tvLatestActivities)
        var tbLoopUpdates: TableLayout? = itemView.findViewById(com.lanmedor.ui.R.id.tbLoopUpdates)
        var rlImagesContainer: RelativeLayout? = itemView.findViewById(com.lanmedor.ui.R.id.rlImagesContainer)
        var cardLock: MaterialCardView? = itemView.findViewById(com.lanmedor.ui.R.id.cardLock)
        var tvVisibleToCollaboratorsOnly: TextView? = itemView.findViewById(com.lanmedor.ui.R.id.tvVisibleToCollaboratorsOnly)
        var cardNoPost: MaterialCardView? = itemView.findViewById(com.lanmedor.ui.R.id.cardNoPost)

        /**
         * Listeners are attached once per holder rather than on every bind. The model is read from
         * the view tag at click time, and that tag is always set before a bound row can be
         * clicked.
         */
        init {
            val llPostsViews: LinearLayout? = itemView.findViewById(com.lanmedor.ui.R.id.llPostsViews)
            // The whole card opens the loop, while the thumbnail area below reports a separate
            // thumbnail-stack click.
            cardMain?.setOnClickListener { v: View ->
                val loop = v.tag as LoopsModel
                loopsAdapterListener.onLoopClicked(loop)
            }
            // Since rlImagesContainer sits inside the card, it handles its own taps with
            // onThumbnailStackClicked rather than passing them to the card's onLoopClicked.
            rlImagesContainer?.setOnClickListener { v: View ->
                val loop = v.tag as LoopsModel
                loopsAdapterListener.onThumbnailStackClicked(loop)
            }
        }
    }
}
