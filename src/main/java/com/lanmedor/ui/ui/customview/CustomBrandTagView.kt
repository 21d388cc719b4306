/*
 * Builds a horizontal row of a 16dp square logo followed by a text label. setBrand fills the row
 * from a BrandModel, or hides the whole row when given null.
 */
package com.lanmedor.ui.ui.customview

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.lanmedor.core.data.model.BrandModel

/** The "by brand" tag of a community or loop: the brand's logo and name. Gone when there's no brand. */
class CustomBrandTagView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private val logo = ImageView(context)
    private val name = TextView(context)

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        val size = (16 * resources.displayMetrics.density).toInt()
        addView(logo, LayoutParams(size, size))
        addView(name, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).also {
            // A 4dp gap separates the logo from the name.
            it.marginStart = (4 * resources.displayMetrics.density).toInt()
        })
    }

    fun setBrand(brand: BrandModel?) {
        if (brand == null) {
            visibility = GONE
            return
        }
        visibility = VISIBLE
        // A null name shows as empty text rather than "null".
        name.text = brand.name ?: ""
        val logoUrl = brand.logo
        // With no logo URL, Glide's pending load for this view is cleared and the image emptied.
        // This stops a reused tag from keeping, or later receiving, an earlier brand's logo.
        if (!logoUrl.isNullOrEmpty()) Glide.with(this).load(logoUrl).into(logo) else { Glide.with(this).clear(logo); logo.setImageDrawable(null) }
    }
}
