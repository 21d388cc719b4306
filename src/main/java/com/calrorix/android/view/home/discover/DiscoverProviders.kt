package com.calrorix.android.view.home.discover

import android.content.Context
import android.util.TypedValue
import android.view.View
import com.squareup.picasso.Transformation
import com.calrorix.android.R
import com.calrorix.android.view.widget.RemoteImageView

/**
 * Extension function for RemoteImageView that sets the placeholder, transformations and URL.
 * placeholder defaults to rect_image_placeholder.
 */
fun RemoteImageView.loadImage(url: String,
                              vararg transformation: Transformation,
                              placeholder: Int = R.drawable.rect_image_placeholder) {
    this.setPlaceholder(placeholder)
    this.setTransformation(*transformation)
    this.setImageURL(url)
}

/**
 * Returns a Float; for example 16 dp at density 2.0 gives 32.0 px.
 */
fun dpToPixels(context: Context, dp: Int) =
    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
        dp.toFloat(), context.resources.displayMetrics)

fun Context.displayWidthPx() =
    resources.displayMetrics.widthPixels

/**
 * Sets the width of the view to be 1/division of device display width minus offsetPx.
 */
fun scaleToDeviceWidth(view: View, context: Context, division: Int, offsetPx: Int = 0) {
    val displayWidth = context.displayWidthPx()
    // Integer division truncates: 1080 px wide, offsetPx 60, division 2 gives 510. A division of 0
    // throws ArithmeticException.
    view.layoutParams.width = (displayWidth - offsetPx) / division
}
