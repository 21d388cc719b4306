/*
 * Constraint layout whose background color comes from a BEColorType code in XML and is applied
 * once during construction by either attribute constructor.
 */
package com.lanmedor.core.ui.customview

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import com.lanmedor.core.R
import com.lanmedor.core.core.enums.BEColorType

class CustomConstraintLayout: ConstraintLayout {
    constructor(context: Context) : super(context)
    /**
     * Without a background drawable a solid color is set. Otherwise the existing drawable is
     * tinted, so a shaped background such as rounded corners keeps its shape and takes the color.
     */
    private fun setBgTintList(bgHintColorType: Int) {
        if(background == null) {
            this.setBackgroundColor(BEColorType.parsedColor(bgHintColorType))
        } else {
            backgroundTintList = ColorStateList.valueOf(BEColorType.parsedColor(bgHintColorType))
        }
    }
    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        val attributeArray = context.obtainStyledAttributes(attributeSet, R.styleable.CustomConstraintLayout)
        // A value of 0, the default for an absent attribute, leaves the background as inflated.
        val bgColorType = attributeArray.getInt(R.styleable.CustomConstraintLayout_BEBgColorType, 0)
        if(bgColorType != 0) {
            setBgTintList(bgColorType)
        }
        attributeArray.recycle()
    }

    constructor(context: Context, attributeSet: AttributeSet, defStyle:Int) : super(context, attributeSet, defStyle) {
        val attributeArray = context.obtainStyledAttributes(attributeSet, R.styleable.CustomConstraintLayout)
        val bgColorType = attributeArray.getInt(R.styleable.CustomConstraintLayout_BEBgColorType, 0)
        if(bgColorType != 0) {
            setBgTintList(bgColorType)
        }
        attributeArray.recycle()
    }
}
