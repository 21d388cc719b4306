/*
 * Rating bar that tints its filled and partly filled stars with one BEColorType color chosen in
 * XML, applied while an attribute constructor runs. A value of -1 means no tint attribute was
 * given, and the theme's tint stays.
 */
package com.lanmedor.core.ui.customview

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatRatingBar
import com.lanmedor.core.R
import com.lanmedor.core.core.enums.BEColorType

class CustomRatingBar : AppCompatRatingBar {

    /**
     * constructor method
     *
     * @param context context
     */
    constructor(context: Context) : super(context)

    /**
     * constructor method
     *
     * @param context context
     * @param attrs   attrs
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        val styledAttrs =
            context.obtainStyledAttributes(attrs, R.styleable.CustomRatingBar)
        // Same steps as the three-argument constructor below, so a change to one must be copied to
        // the other.
        val tintColorType = styledAttrs.getInt(R.styleable.CustomRatingBar_BETintColorType, -1)
        if (tintColorType != -1) {
            val lang = ColorStateList.valueOf(BEColorType.parsedColor(tintColorType))
            progressTintList = lang
            // Only progress and secondary progress are tinted, so the empty-star background keeps
            // its theme tint.
            secondaryProgressTintList = lang
        }
        styledAttrs.recycle()
    }

    /**
     * constructor method
     *
     * @param context      context
     * @param attrs        attrs
     * @param defStyleAttr defStyleAttr
     */
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        val styledAttrs =
            context.obtainStyledAttributes(attrs, R.styleable.CustomRatingBar)
        val tintColorType = styledAttrs.getInt(R.styleable.CustomRatingBar_BETintColorType, -1)
        if (tintColorType != -1) {
            val lang = ColorStateList.valueOf(BEColorType.parsedColor(tintColorType))
            progressTintList = lang
            secondaryProgressTintList = lang
        }
        styledAttrs.recycle()
    }
}
