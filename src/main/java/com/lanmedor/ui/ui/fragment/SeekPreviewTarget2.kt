/*
 * Receives a Glide bitmap load and shows it in the image view passed in at construction.
 */
package com.lanmedor.ui.ui.fragment

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

class SeekPreviewTarget2(private val view: ImageView) : CustomTarget<Bitmap?>() {
    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap?>?) {
        view.setImageBitmap(resource)
    }
    /**
     * Clearing the load does nothing, so the previously set bitmap stays on the view.
     */
    override fun onLoadCleared(placeholder: Drawable?) {

    }
}
