/*
 * Shows each pending video as a 64 dp square tile with a horizontal 0–100 bar along its bottom.
 * onBindViewHolder sets the starting state from the model. updateVideoProgress and
 * playUploadCompleteAnim then act on a holder the caller already holds, and they change only the
 * views, not the list.
 */
package com.lanmedor.ui.ui.adapter

import android.app.Activity
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.lanmedor.core.data.model.MessageModel

/** A loop's videos still uploading from this device: thumbnails with their upload progress. */
class UploadVideosAdapter(
    private val activity: Activity,
    private val videos: List<MessageModel?>
) : RecyclerView.Adapter<UploadVideosAdapter.VideosViewHolder>() {

    class VideosViewHolder(val root: FrameLayout, val thumbnail: ImageView, val progress: ProgressBar) :
        RecyclerView.ViewHolder(root)

    override fun getItemCount(): Int = videos.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VideosViewHolder {
        val context = parent.context
        val size = (64 * context.resources.displayMetrics.density).toInt()
        val root = FrameLayout(context)
        root.layoutParams = RecyclerView.LayoutParams(size, size)
        val thumbnail = ImageView(context).apply { scaleType = ImageView.ScaleType.CENTER_CROP }
        root.addView(thumbnail, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        val progress = ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal).apply { max = 100 }
        root.addView(progress, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, android.view.Gravity.BOTTOM))
        return VideosViewHolder(root, thumbnail, progress)
    }

    override fun onBindViewHolder(holder: VideosViewHolder, position: Int) {
        // playUploadCompleteAnim leaves the tile at 0.4 alpha through fillAfter, so the animation
        // is cleared first; otherwise a recycled tile would stay dimmed.
        holder.root.clearAnimation()
        val video = videos[position] ?: return
        // The local file is used when present, falling back to the server thumbnail.
        val source = video.localVideoPath ?: video.thumbnailUrl
        if (!activity.isDestroyed && !source.isNullOrEmpty()) Glide.with(activity).load(source).into(holder.thumbnail)
        holder.progress.progress = video.uploadProgress
    }

    /** progress: percent uploaded. */
    fun updateVideoProgress(holder: VideosViewHolder, progress: Int) {
        // Clamped to the bar's range of 0 to 100: 120 shows as 100 and -5 shows as 0.
        holder.progress.progress = progress.coerceIn(0, 100)
    }

    /** The upload finished: the bar fills and the tile fades to show it's done. */
    fun playUploadCompleteAnim(holder: VideosViewHolder) {
        holder.progress.progress = 100
        // Fades from full opacity to 40% over 600 ms and holds there.
        val fade = AlphaAnimation(1f, 0.4f)
        fade.duration = 600
        fade.fillAfter = true
        holder.root.startAnimation(fade)
    }
}
