/*
 * Material card whose XML attributes pick background, stroke and ripple colors from BEColorType
 * values while an attribute-based constructor runs, with 0 meaning keep the style's color. Two
 * public methods adjust it later: setCustomCornerRadius gives each corner its own rounded radius,
 * and setEnableDisable switches the enabled state and dims the card.
 */
package com.lanmedor.core.ui.customview

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import com.lanmedor.core.R
import com.lanmedor.core.core.enums.BEColorType
import com.google.android.material.card.MaterialCardView
import com.google.android.material.shape.CornerFamily

class CustomMaterialCardView : MaterialCardView {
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
        applyAttributes(context, attrs)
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
        applyAttributes(context, attrs)
    }

    /**
     * applyAttributes method
     *
     * @param context context
     * @param attrs   attrs
     */
    private fun applyAttributes(context: Context, attrs: AttributeSet) {
        val styledAttrs = context.obtainStyledAttributes(attrs, R.styleable.CustomMaterialCardView)
        val beBgColorType = styledAttrs.getInt(R.styleable.CustomMaterialCardView_BEBgColorType, 0)
        val bStrokeColorType = styledAttrs.getInt(R.styleable.CustomMaterialCardView_BEStrokeColorType, 0)
        val bRippleColorType = styledAttrs.getInt(R.styleable.CustomMaterialCardView_BERippleColorType, 0)

        if (beBgColorType != 0) {
            this.setCardBackgroundColor(BEColorType.parsedColor(beBgColorType))
        }
        if (bStrokeColorType != 0) {
            this.setStrokeColor(BEColorType.parsedColor(bStrokeColorType))
        }
        if (bRippleColorType != 0) {
            // Wrapped in ColorStateList.valueOf, so the ripple uses one color in every state.
            rippleColor = ColorStateList.valueOf(BEColorType.parsedColor(bRippleColorType))
        }
        styledAttrs.recycle()
    }

    /**
     * Customize Corner Radius of CardView for Specific Corner
     */
    fun setCustomCornerRadius(topLeftRadius: Float, topRightRadius: Float, bottomLeftRadius: Float, bottomRightRadius: Float) {
        // Starts from the current shape model, so settings other than the four corners are kept.
        // Every corner becomes ROUNDED even if it was cut before, and each radius is a size in
        // pixels, so dp values must be converted by the caller.
        shapeAppearanceModel = shapeAppearanceModel.toBuilder()
            .setTopLeftCorner(CornerFamily.ROUNDED, topLeftRadius)
            .setTopRightCorner(CornerFamily.ROUNDED, topRightRadius)
            .setBottomLeftCorner(CornerFamily.ROUNDED, bottomLeftRadius)
            .setBottomRightCorner(CornerFamily.ROUNDED, bottomRightRadius)
            .build()
    }

    fun setEnableDisable(isEnable: Boolean) {
        // Disabling changes only the enabled state and alpha (0.3 versus fully opaque). Colors
        // stay as they are, and View.setEnabled does not reach child views.
        isEnabled = isEnable
        if(isEnable){
            alpha = 1.0f
        } else alpha = 0.3f
    }
}
