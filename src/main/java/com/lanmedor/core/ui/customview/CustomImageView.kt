package com.lanmedor.core.ui.customview

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.widget.ImageViewCompat
import com.lanmedor.core.R
import com.lanmedor.core.core.enums.BEColorType

/**
 * Image view themed by the brand colors: BEBgColorType sets the background, BETintColorType tints the image
 * (0 means unset); setImageTint re-tints it at run time.
 */
class CustomImageView : AppCompatImageView {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        applyAttrs(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        applyAttrs(attrs)
    }

    private fun applyAttrs(attrs: AttributeSet?) {
        val styledAttrs = context.obtainStyledAttributes(attrs, R.styleable.CustomImageView)
        val bgColorType = styledAttrs.getInt(R.styleable.CustomImageView_BEBgColorType, 0)
        val tintColorType = styledAttrs.getInt(R.styleable.CustomImageView_BETintColorType, 0)
        styledAttrs.recycle()
        if (bgColorType != 0) {
            setBackgroundColor(BEColorType.parsedColor(bgColorType))
        }
        if (tintColorType != 0) {
            setImageTint(tintColorType)
        }
    }

    /** Tints the image with the brand color of [colorType] (a BEColorType value). */
    fun setImageTint(colorType: Int) {
        ImageViewCompat.setImageTintList(this, ColorStateList.valueOf(BEColorType.parsedColor(colorType)))
    }

    /** Tints the image with a "#RRGGBB"/"#AARRGGBB" color (brand configs give their colors so). */
    fun setImageTint(hexColor: String) {
        ImageViewCompat.setImageTintList(this, ColorStateList.valueOf(android.graphics.Color.parseColor(hexColor)))
    }
}
