/*
 * Shows each message as a fixed-height thumbnail tile with a centered spinner, built in code.
 * LOADING_ID placeholder entries show only the spinner and can't be tapped. Other tiles load their
 * thumbnail through Glide and pass clicks to the single shared clickListener, which tells tiles
 * apart by their tag.
 */
package com.lanmedor.ui.ui.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.lanmedor.core.data.model.MessageModel

/**
 * The videos of a loop on a profile, three to a row. A tile's tag is its message id, which the
 * click listener reads. A message with the id "-1001" stands for one still loading.
 */
class ProfileLoopVideosAdapter(
    private val context: Context,
    val messages: ArrayList<MessageModel>,
    private val clickListener: View.OnClickListener
) : RecyclerView.Adapter<ProfileLoopVideosAdapter.VideoViewHolder>() {

    class VideoViewHolder(val root: FrameLayout, val thumbnail: ImageView, val loader: ProgressBar) : RecyclerView.ViewHolder(root)

    override fun getItemCount(): Int = messages.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VideoViewHolder {
        val root = FrameLayout(parent.context)
        // Each tile is 160 dp tall and fills the width of its cell.
        val height = (160 * parent.context.resources.displayMetrics.density).toInt()
        root.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height)
        val thumbnail = ImageView(parent.context).apply { scaleType = ImageView.ScaleType.CENTER_CROP }
        root.addView(thumbnail, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        val loader = ProgressBar(parent.context)
        root.addView(loader, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER))
        return VideoViewHolder(root, thumbnail, loader)
    }

    override fun onBindViewHolder(holder: VideoViewHolder, position: Int) {
        val message = messages[position]
        // Every bound field is set on both branches, so a recycled tile can't keep a spinner,
        // listener or image from an earlier message.
        val loading = message.messageId == LOADING_ID
        holder.loader.visibility = if (loading) View.VISIBLE else View.GONE
        // A null message id becomes an empty tag.
        holder.root.tag = message.messageId ?: ""
        holder.root.setOnClickListener(if (loading) null else clickListener)
        val url = message.thumbnailUrl
        if (!loading && !url.isNullOrEmpty()) Glide.with(context).load(url).into(holder.thumbnail)
        else { Glide.with(context).clear(holder.thumbnail); holder.thumbnail.setImageDrawable(null) }
    }

    companion object {
        const val LOADING_ID = "-1001"
    }
}
