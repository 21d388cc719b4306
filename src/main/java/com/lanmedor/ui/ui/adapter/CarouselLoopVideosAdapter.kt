/*
 * Displays a row of message video thumbnails and reports a tap with the tapped ImageView, the
 * row's adapter position and its message. Each row shows an expand icon when its message is
 * selected, and loads the thumbnail URL with Glide or, when there is none, a plain tertiary200
 * colour. Binding stores the MessageModel as the thumbnail's tag and sets a position-based
 * transition name, so the listener receives a view usable as a shared element.
 */
package com.lanmedor.ui.ui.adapter

import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import com.lanmedor.core.data.model.MessageModel
import com.lanmedor.ui.R
import com.lanmedor.ui.ui.activity.LayoutInflaterProvider
import com.bumptech.glide.Glide

class CarouselLoopVideosAdapter : RecyclerView.Adapter<CarouselLoopVideosAdapter.VideosViewHolder> {
    private val listener: LoopVideoClickListener
    private val activity: Activity
    private val messageList: List<MessageModel?>
    constructor(activity: Activity, messageModelList: List<MessageModel?>, listener: LoopVideoClickListener) {
        messageList = messageModelList
        this.activity = activity
        this.listener = listener
    }

    /**
     * The ImageView passed is the tapped thumbnail, carrying the transition name set during
     * binding.
     */
    interface LoopVideoClickListener {
        fun onLoopVideoClicked(sharedView: ImageView, position: Int, messageModel: MessageModel)
    }

    override fun getItemCount(): Int {
        return messageList.size
    }

    inner class VideosViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var ivThumbnail: ImageView?
        var ivExpand: ImageView?

        init {
            // Both views are looked up as nullable, so a layout lacking either leaves that view
            // untouched by binding.
            ivThumbnail = itemView.findViewById<View?>(R.id.ivThumbnail) as ImageView?
            ivExpand = itemView.findViewById<View?>(R.id.ivExpand) as ImageView?
            ivThumbnail?.setOnClickListener { v: View? ->
                val model = v!!.tag as? MessageModel ?: return@setOnClickListener
                // The position is taken from the holder at tap time, not from binding; it is
                // RecyclerView.NO_POSITION (-1) while the row has no current adapter position.
                listener.onLoopVideoClicked(v as ImageView, getBindingAdapterPosition(), model)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VideosViewHolder {
        val itemView = LayoutInflaterProvider.from(parent, "parent").inflate(R.layout.row_video_list, parent, false)
        return VideosViewHolder(itemView!!)
    }

    override fun onBindViewHolder(holder: VideosViewHolder, position: Int) {
        // Any exception here, including a null model hitting !!, is printed, and the row's tag and
        // thumbnail are cleared, so a tap on it reports no message.
        try {
            val model = messageList[position]
            if (model!!.isSelected) {
                holder.ivExpand?.visibility = View.VISIBLE
            } else {
                holder.ivExpand?.visibility = View.GONE
            }
            if (holder.ivThumbnail != null) {
                if (!TextUtils.isEmpty(model.thumbnailUrl)) {
                    Glide.with(activity).asDrawable().load(model.thumbnailUrl)
                        .placeholder(com.lanmedor.core.R.color.tertiary200)
                        .error(com.lanmedor.core.R.drawable.ic_no_preivew).into(holder.ivThumbnail!!)
                } else {
                    // With no thumbnail URL Glide still loads a colour drawable, so any earlier
                    // request on this recycled view is replaced rather than left showing another
                    // message's image.
                    val color = ContextCompat.getColor(activity, com.lanmedor.core.R.color.tertiary200)
                    val drawable = ColorDrawable(color)
                    Glide.with(activity).load(drawable)
                        .placeholder(com.lanmedor.core.R.color.tertiary200).into(holder.ivThumbnail!!)
                }
            }
            holder.ivThumbnail?.setTag(model)
            // The name includes the position, e.g. shared_element_4 for the fifth row, so each
            // thumbnail gets a distinct name for the transition.
            holder.ivThumbnail?.let { ViewCompat.setTransitionName(it, "shared_element_" + position) }
        } catch (e: Exception) {
            e.printStackTrace()
            holder.ivThumbnail?.setTag(null)
            holder.ivThumbnail?.let { runCatching { Glide.with(activity).clear(it) } }
            holder.ivThumbnail?.setImageDrawable(null)
        }
    }
}
