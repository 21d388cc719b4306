/*
 * Open RecyclerView that takes a background color from its BEBgColorType XML attribute. Only the
 * attribute constructors apply it, and a value of 0 means no color is set.
 */
package com.lanmedor.core.ui.customview

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView
import com.lanmedor.core.R
import com.lanmedor.core.core.enums.BEColorType

open class CustomRecyclerView : RecyclerView {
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
        val styledAttrs = context.obtainStyledAttributes(attrs, R.styleable.CustomRecyclerView)
        // Both attribute constructors repeat these steps, so keep them matching.
        val bgHintColorTypeNew = styledAttrs.getInt(R.styleable.CustomRecyclerView_BEBgColorType, 0)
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
        val styledAttrs = context.obtainStyledAttributes(attrs, R.styleable.CustomRecyclerView)
        val bgHintColorTypeNew = styledAttrs.getInt(R.styleable.CustomRecyclerView_BEBgColorType, 0)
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
        // With no background drawable, a plain color background is created. With one, that
        // drawable is tinted instead, so its shape from XML stays and only its color changes.
        if (background == null) {
            this.setBackgroundColor(BEColorType.parsedColor(bgHintColorTypeNew))
        } else this.setBackgroundTintList(
            ColorStateList.valueOf(
                BEColorType.parsedColor(
                    bgHintColorTypeNew
                )
            )
        )
    }
}
