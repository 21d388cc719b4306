/*
 * Collapsing toolbar layout that fills its background with a solid color picked by a BEColorType
 * code from XML. Both attribute constructors read the same attribute, and the context-only
 * constructor leaves the background untouched.
 */
package com.lanmedor.core.ui.customview

import android.content.Context
import android.util.AttributeSet
import com.lanmedor.core.R
import com.lanmedor.core.core.enums.BEColorType
import com.google.android.material.appbar.CollapsingToolbarLayout

class CustomCollapsingToolbarLayout: CollapsingToolbarLayout {
    constructor(context: Context) : super(context)
    private fun setBgTintList(bgHintColorType: Int) {
        // This sets a plain color that replaces any background drawable, so a shaped background
        // loses its shape.
        this.setBackgroundColor(BEColorType.parsedColor(bgHintColorType))
    }
    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        val attributeArray = context.obtainStyledAttributes(attributeSet, R.styleable.CustomCollapsingToolbarLayout)
        // Zero is the default for an absent attribute, so a color code of 0 can never be applied
        // from XML.
        val bgColorType = attributeArray.getInt(R.styleable.CustomCollapsingToolbarLayout_BEBgColorType, 0)
        if(bgColorType != 0) {
            setBgTintList(bgColorType)
        }
        attributeArray.recycle()
    }

    constructor(context: Context, attributeSet: AttributeSet, defStyle:Int) : super(context, attributeSet, defStyle) {
        val attributeArray = context.obtainStyledAttributes(attributeSet, R.styleable.CustomCollapsingToolbarLayout)
        val bgColorType = attributeArray.getInt(R.styleable.CustomCollapsingToolbarLayout_BEBgColorType, 0)
        if(bgColorType != 0) {
            setBgTintList(bgColorType)
        }
        attributeArray.recycle()
    }
}
