/*
 * Shapeable image view that sets a solid background color from its BEBgColorType XML attribute
 * while an attribute constructor runs. A value of 0 means the attribute is absent, and the
 * background is left alone.
 */
package com.lanmedor.core.ui.customview

import android.content.Context
import android.util.AttributeSet
import com.lanmedor.core.R
import com.lanmedor.core.core.enums.BEColorType
import com.google.android.material.imageview.ShapeableImageView

class CustomShapeableImageView : ShapeableImageView {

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
        val styledAttrs = context.obtainStyledAttributes(attrs, R.styleable.CustomShapeableImageView)
        // Same read as in the three-argument constructor; both must change together.
        val bgHintColorTypeNew = styledAttrs.getInt(R.styleable.CustomShapeableImageView_BEBgColorType, 0)
        if (bgHintColorTypeNew != 0) {
            setBgTintList(bgHintColorTypeNew)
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
        val styledAttrs = context.obtainStyledAttributes(attrs, R.styleable.CustomShapeableImageView)
        val bgHintColorTypeNew = styledAttrs.getInt(R.styleable.CustomShapeableImageView_BEBgColorType, 0)
        if (bgHintColorTypeNew != 0) {
            setBgTintList(bgHintColorTypeNew)
        }
        styledAttrs.recycle()
    }

    /**
     * setting backgroud tint list programatically
     *
     * @param bgHintColorTypeNew backgroud BEColortype
     */
    private fun setBgTintList(bgHintColorTypeNew: Int) {
        // Unlike the RecyclerView version, this always replaces the background with a plain color,
        // dropping any background drawable set in XML.
        this.setBackgroundColor(BEColorType.parsedColor(bgHintColorTypeNew))
    }
}
