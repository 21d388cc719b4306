package com.lanmedor.core.ui.customview

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.widget.LinearLayout
import com.lanmedor.core.R
import com.lanmedor.core.core.enums.BEColorType

/** LinearLayout whose background takes the brand color of BEBgColorType (0 means unset). */
class CustomLinearLayout : LinearLayout {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        applyAttrs(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        applyAttrs(attrs)
    }

    private fun applyAttrs(attrs: AttributeSet?) {
        val styledAttrs = context.obtainStyledAttributes(attrs, R.styleable.CustomLinearLayout)
        val bgColorType = styledAttrs.getInt(R.styleable.CustomLinearLayout_BEBgColorType, 0)
        styledAttrs.recycle()
        if (bgColorType != 0) {
            setBgTintList(bgColorType)
        }
    }

    /** The request sent on a tap of this view has answered (success or failure): it takes taps again. */
    fun onResponse() {
        isEnabled = true
        isClickable = true
    }

    /** Tints the background with the brand color of [bgColorType]; without a background a solid color is set. */
    fun setBgTintList(bgColorType: Int) {
        if (background == null) {
            setBackgroundColor(BEColorType.parsedColor(bgColorType))
        } else {
            backgroundTintList = ColorStateList.valueOf(BEColorType.parsedColor(bgColorType))
        }
    }
}
