/*
 * Lists a loop's latest video messages as rows. Each row shows a thumbnail, text in the form
 * "@user description", and comment and view counts, and one selected row is highlighted. A message
 * with no thumbnail shows a shimmer row instead. updateData swaps in a new message list and
 * chooses between a full refresh, per-row changes and a range insertion. selectedPosition and
 * initialHighlightedView are shared by onBindViewHolder and the row click listener to keep the
 * highlight on one row. When rows are inserted at the top, updateData shifts selectedPosition so
 * the highlight stays on the same message.
 */
package com.lanmedor.ui.ui.adapter

import android.app.Activity
import android.content.Context
import android.content.res.ColorStateList
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.core.text.inSpans
import androidx.recyclerview.widget.RecyclerView

import com.lanmedor.core.R
import com.lanmedor.core.common.LanguageManager
import com.lanmedor.core.common.Utility
import com.lanmedor.core.core.enums.BEColorType
import com.lanmedor.core.core.enums.BEFontType
import com.lanmedor.core.data.model.LoopsModel
import com.lanmedor.core.data.model.MessageModel
import com.lanmedor.ui.common.UIUtility
import com.facebook.shimmer.ShimmerFrameLayout

class LoopVideoDescRecyclerAdapter(val context: Context, val loopsModel: LoopsModel, private var selectedPosition: Int
, val itemClickListener: ItemClickListener) : RecyclerView.Adapter<LoopVideoDescRecyclerAdapter.ViewHolder>(){

    /**
     * Starts as the model's list and is replaced by each updateData call; rows are bound from this
     * list.
     */
    private var messages: List<MessageModel>? = loopsModel.latestMessages
    /**
     * The row view last highlighted, kept so that a click can clear its tint.
     */
    var initialHighlightedView: View? = null

    /**
     * When isDataChanged is true and pos is 0, a full refresh happens only if remainingMessageIds
     * is non-empty and has as many entries as messages. Otherwise only matching rows are changed.
     * When isDataChanged is false, a positive sizeOfInsertedAtTop takes priority over pos.
     * Example: pos 10 with 15 messages and nothing inserted at the top reports 5 rows inserted
     * starting at 10.
     */
    fun updateData(messages: List<MessageModel>, pos: Int, isDataChanged: Boolean, remainingMessageIds: ArrayList<String>, sizeOfInsertedAtTop : Int = 0) {
        this.messages = messages
        Utility.showLog("resp", pos.toString() + " " + isDataChanged + " " + remainingMessageIds)
        if(isDataChanged){
            if(pos == 0 && (remainingMessageIds.size != 0 && remainingMessageIds.size == messages.size)) {
                notifyDataSetChanged()
                return
            }

            // A row is refreshed only if its id is still listed in remainingMessageIds and it
            // already has a mediaUrl. With 3 ids out of 10 messages, at most 3 rows change.
            for((i, loopMessage) in messages.withIndex()) {
                if ((remainingMessageIds.contains(loopMessage.messageId)) && !TextUtils.isEmpty(loopMessage.mediaUrl)) {
                    notifyItemChanged(i)
                }
            }
        }
        else{
            // Without a top insertion, pos 0 means the whole list is new, so every row is redrawn.
            if(pos == 0 && sizeOfInsertedAtTop == 0){
                notifyDataSetChanged()
            }else if(sizeOfInsertedAtTop > 0){
                // The selection moves down by the number of rows added above it. For example, a
                // selection at 2 with 5 rows inserted at the top moves to 7, so the same message
                // stays highlighted.
                selectedPosition += sizeOfInsertedAtTop
                notifyDataSetChanged()
            }else{
                // Otherwise, messages from pos on are reported as newly added rows.
                notifyItemRangeInserted(pos, messages.size - pos)
            }
        }

    }

    override fun getItemCount(): Int {
        // The count comes from loopsModel.latestMessages and is 0 when that list is null.
        return loopsModel.latestMessages?.size?:0
    }


    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = messages?.get(position)

        // With no thumbnail, the row shows shimmer on a white background. The early return leaves
        // the text, counts and highlight unset for that row.
        if (TextUtils.isEmpty(item?.thumbnailUrl)) {
            holder.llDrawerRow.visibility = View.GONE
            holder.shimmerDrawerRow.visibility = View.VISIBLE
            holder.itemView.background = ContextCompat.getDrawable(context, R.color.colorWhite)
            return
        } else {
            holder.llDrawerRow.visibility =View.VISIBLE
            holder.shimmerDrawerRow.visibility = View.GONE
            // context must be an Activity, or this cast throws.
            UIUtility.displayVideoThumb(context as Activity, item?.thumbnailUrl, holder.ivThumb)
        }

        // Builds the "@user description" text. Example: userName "ana" and description "Sunset"
        // become "@ana Sunset", with "@ana" styled bold.
        val spannedString = SpannableStringBuilder()
        if(item?.owner?.userName != null){
            val initialNickName = "@" + item.owner?.userName!!
            spannedString.inSpans(BEFontType.BOLD.styledSpan) { append(initialNickName) }
        }
        if(!TextUtils.isEmpty(item?.descriptionText ) ) {
            spannedString.append(" ").append(item?.descriptionText)
        }

        holder.tvVideoDesc.setText(spannedString, TextView.BufferType.SPANNABLE)

        // The count string must parse as a Long. "0" hides the label, "1" uses the singular
        // string, and any larger value fills num_cmts with Utility.formatNumber. An empty or null
        // value hides the label.
        if (!TextUtils.isEmpty(item?.noOfComments)) {
            if (item?.noOfComments?.toLong() == 0L) {
                holder.tvCommentCount.visibility = View.GONE
            } else if (item?.noOfComments?.toLong() == 1L) {
                holder.tvCommentCount.visibility = View.VISIBLE
                val cmt = LanguageManager.getStringFromKeyResourceId(context.resources, R.string.num_cmt)
                holder.tvCommentCount.text = cmt
            } else {
                holder.tvCommentCount.visibility = View.VISIBLE
                if (item != null) {
                    val cmt = LanguageManager.getStringFromKeyResourceId(context.resources,
                        R.string.num_cmts, item.noOfComments?.let {
                            Utility.formatNumber(
                                it.toLong()
                            )
                        } ?: "")
                    holder.tvCommentCount.text = cmt
                }
            }
        }
        else{
            holder.tvCommentCount.visibility = View.GONE
        }

        // Same rules as the comment count: hidden at 0, singular at 1, otherwise num_vs with the
        // formatted number.
        if(!TextUtils.isEmpty(item?.noOfViews) ) {
            if (item?.noOfViews?.toLong() == 0L) {
                holder.tvViewCount.visibility = View.GONE
            } else if (item?.noOfViews?.toLong() == 1L) {
                holder.tvViewCount.visibility = View.VISIBLE
                val vi = LanguageManager.getStringFromKeyResourceId(context.resources, R.string.num_v)
                holder.tvViewCount.text = vi
            } else {
                holder.tvViewCount.visibility = View.VISIBLE
                val vi = LanguageManager.getStringFromKeyResourceId(context.resources,
                    R.string.num_vs, item?.noOfViews?.let {
                        Utility.formatNumber(
                            it.toLong()
                        )
                    } ?: "")
                holder.tvViewCount.text = vi
            }
        } else{
            holder.tvViewCount.visibility = View.GONE
        }

        // Every bind sets the tint one way or the other, so recycled rows do not keep a stale
        // highlight. The selected row is also remembered so that a click can clear it later.
        if (position == selectedPosition) {
            holder.itemView.backgroundTintList = ColorStateList.valueOf(BEColorType.parsedColor(
                BEColorType.PRIMARY_100.value))
            initialHighlightedView = holder.itemView
        } else {
            holder.itemView.backgroundTintList = ColorStateList.valueOf(BEColorType.parsedColor(
                BEColorType.BACKGROUND.value))
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Inflates with the adapter's context rather than the parent's.
        return ViewHolder(LayoutInflater.from(context).inflate(com.lanmedor.ui.R.layout.row_loop_description, parent, false))
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ivThumb: AppCompatImageView = itemView.findViewById(com.lanmedor.ui.R.id.ivThumb)
        val tvVideoDesc : TextView = itemView.findViewById(com.lanmedor.ui.R.id.tvVideoDesc)
        val tvCommentCount : TextView = itemView.findViewById(com.lanmedor.ui.R.id.tvCommentCount)
        val tvViewCount : TextView = itemView.findViewById(com.lanmedor.ui.R.id.tvViewCount)
        val llDrawerRow : LinearLayout = itemView.findViewById(com.lanmedor.ui.R.id.llDrawerRow)
        val shimmerDrawerRow : ShimmerFrameLayout = itemView.findViewById(com.lanmedor.ui.R.id.shimmerDrawerRow)

        init {
            // On click, the previously highlighted row gets a white background and the normal
            // tint, this row gets the highlight tint, and then the selection is recorded and
            // passed to itemClickListener.
            itemView.setOnClickListener {
                //remove highlight from initial highlighted view
                if(initialHighlightedView != null){
                    initialHighlightedView?.background = ContextCompat.getDrawable(context, R.color.colorWhite)
                    initialHighlightedView?.backgroundTintList = ColorStateList.valueOf(BEColorType.parsedColor(
                        BEColorType.BACKGROUND.value))
                }
                itemView.backgroundTintList = ColorStateList.valueOf(BEColorType.parsedColor(
                    BEColorType.PRIMARY_100.value))
                // absoluteAdapterPosition is the row's current position in this adapter at click
                // time, so it matches the value later compared in onBindViewHolder.
                selectedPosition = this.absoluteAdapterPosition
                initialHighlightedView = itemView

                itemClickListener.onItemClick(this.absoluteAdapterPosition)
            }
        }

    }

}
