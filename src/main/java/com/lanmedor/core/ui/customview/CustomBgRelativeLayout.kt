/*
 * A RelativeLayout whose XML constructors read a BEBgColorType attribute and, when it is non-zero,
 * colour the background. A view with no background gets a solid colour, while an existing drawable
 * is tinted so its shape is kept. The context-only constructor reads no attributes.
 */
package com.lanmedor.core.ui.customview

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.widget.RelativeLayout
import com.lanmedor.core.R
import com.lanmedor.core.core.enums.BEColorType

class CustomBgRelativeLayout : RelativeLayout {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomBgRelativeLayout)
        val bgColorType = typedArray.getInt(R.styleable.CustomBgRelativeLayout_BEBgColorType, 0)
        // 0 is the attribute default and means no colour was requested.
        if (0 != bgColorType) {
            setBgTintList(bgColorType)
        }
        typedArray.recycle()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomBgRelativeLayout)
        val bgColorType = typedArray.getInt(R.styleable.CustomBgRelativeLayout_BEBgColorType, 0)
        if (0 != bgColorType) {
            setBgTintList(bgColorType)
        }
        typedArray.recycle()
    }

    private fun setBgTintList(bgHintColorType: Int) {
        // The check happens at construction time, so it only sees a background set in XML or by
        // the theme.
        if (background == null) {
            setBackgroundColor(BEColorType.parsedColor(bgHintColorType))
        } else {
            backgroundTintList =
                ColorStateList.valueOf(BEColorType.parsedColor(bgHintColorType))
        }
    }
}
