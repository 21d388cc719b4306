/*
 * Coordinator layout that sets a solid background color from a BEColorType code read during
 * construction. The context-only constructor applies no color.
 */
package com.lanmedor.core.ui.customview

import android.content.Context
import android.util.AttributeSet
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.lanmedor.core.R
import com.lanmedor.core.core.enums.BEColorType

class CustomCoordinatorLayout: CoordinatorLayout {
    constructor(context: Context) : super(context)

    private fun setBgTintList(bgHintColorType: Int) {
        // Unlike tinting, this replaces any background drawable that came from XML or the theme.
        this.setBackgroundColor(BEColorType.parsedColor(bgHintColorType))
    }
    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        val attributeArray = context.obtainStyledAttributes(attributeSet, R.styleable.CustomCoordinatorLayout)
        // A value of 0, the default when the attribute is absent, leaves the background unchanged.
        val bgColorType = attributeArray.getInt(R.styleable.CustomBgRelativeLayout_BEBgColorType, 0)
        if(bgColorType != 0) {
            setBgTintList(bgColorType)
        }
        attributeArray.recycle()
    }

    constructor(context: Context, attributeSet: AttributeSet, defStyle:Int) : super(context, attributeSet, defStyle) {
        val attributeArray = context.obtainStyledAttributes(attributeSet, R.styleable.CustomCoordinatorLayout)
        val bgColorType = attributeArray.getInt(R.styleable.CustomBgRelativeLayout_BEBgColorType, 0)
        if(bgColorType != 0) {
            setBgTintList(bgColorType)
        }
        attributeArray.recycle()
    }
}
