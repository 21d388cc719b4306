package com.lanmedor.ui.ui.customview

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.SeekBar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * The cover picker under ChangeCoverImageActivity's video: a strip of frame thumbnails (filled by
 * the activity through mVideoThumbAdapter.addBitmaps as frames are decoded) with a seek bar laid
 * over it whose thumb marks the chosen cover position. The range (mLeftProgressPos ..
 * mRightProgressPos, in ms) is the part of the video the seek bar spans.
 */
class VideoCoverPickerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /** The picker's own views, by the names the activity uses. */
    class Binding(val rvThumbnails: RecyclerView, val videoSeekBar: SeekBar)

    val binding: Binding = Binding(RecyclerView(context), SeekBar(context))

    var mVideoThumbAdapter: VideoThumbAdapter? = null
        private set

    var mLeftProgressPos: Long = 0
        private set

    var mRightProgressPos: Long = 0
        private set

    init {
        binding.rvThumbnails.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        addView(binding.rvThumbnails, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL))
        addView(binding.videoSeekBar, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL))
    }

    fun setMLeftProgressPos(position: Long) {
        mLeftProgressPos = position
    }

    fun setMRightProgressPos(position: Long) {
        mRightProgressPos = position
    }

    /** A fresh thumbnail strip for the activity's video; the seek bar spans the range set before. */
    fun initRangeSeekbar(activity: Activity) {
        mVideoThumbAdapter = VideoThumbAdapter(activity)
        binding.rvThumbnails.adapter = mVideoThumbAdapter
        binding.videoSeekBar.max = (mRightProgressPos - mLeftProgressPos).toInt().coerceAtLeast(0)
        binding.videoSeekBar.progress = 0
    }

    /** Frame thumbnails in decode order, one cell each. */
    class VideoThumbAdapter(private val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        private val bitmaps = ArrayList<Bitmap>()

        fun addBitmaps(bitmap: Bitmap) {
            bitmaps.add(bitmap)
            notifyItemInserted(bitmaps.size - 1)
        }

        override fun getItemCount(): Int = bitmaps.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val image = ImageView(context)
            image.scaleType = ImageView.ScaleType.CENTER_CROP
            image.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            return object : RecyclerView.ViewHolder(image) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            (holder.itemView as ImageView).setImageBitmap(bitmaps[position])
        }
    }
}
