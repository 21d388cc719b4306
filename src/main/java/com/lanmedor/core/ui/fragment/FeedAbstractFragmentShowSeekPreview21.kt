/*
 * A Glide target that puts each loaded seek-preview bitmap into the ImageView given at
 * construction, with the same behavior as the first preview target.
 */
package com.lanmedor.core.ui.fragment

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

class FeedAbstractFragmentShowSeekPreview21 (private val imageView: ImageView) : CustomTarget<Bitmap>() {
    /**
     * The transition argument is ignored, so the bitmap is set directly with no animation.
     */
    override fun onResourceReady(bitmap: Bitmap, transition: Transition<in Bitmap>?) {
        imageView.setImageBitmap(bitmap)
    }

    override fun onLoadCleared(placeholder: Drawable?) {
    }
}
