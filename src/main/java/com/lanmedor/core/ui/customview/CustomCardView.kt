/*
 * A MaterialCardView whose XML constructors read two attributes. A non-zero BEBgColorType sets the
 * card background colour, and configurableCTA applies corner rounding from the brand CTA settings.
 * At runtime, setEnableDisable switches the enabled state together with a main or lighter primary
 * tint, and a hex colour can be applied directly. The context-only constructor reads no
 * attributes, so neither styling step runs there.
 */
package com.lanmedor.core.ui.customview

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.util.AttributeSet
import com.lanmedor.lanmedor.SDKSettings
import com.lanmedor.core.R
import com.lanmedor.core.common.Utility
import com.lanmedor.core.core.enums.BEColorType
import com.google.android.material.card.MaterialCardView
import com.google.android.material.shape.CornerFamily

class CustomCardView : MaterialCardView {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomCardView)
        val bgColorType = typedArray.getInt(R.styleable.CustomCardView_BEBgColorType, 0)
        // Despite the name, this holds the configurableCTA flag and controls only whether the
        // corner radius is applied, not the view's visibility.
        val visibility = typedArray.getBoolean(R.styleable.CustomCardView_configurableCTA, false)

        if (0 != bgColorType) {
            setCardBackgroundColor(BEColorType.parsedColor(bgColorType))
        }
        if(visibility) {
            setCustomCornerRadius()
        }
        typedArray.recycle()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomCardView)
        val bgColorType = typedArray.getInt(R.styleable.CustomCardView_BEBgColorType, 0)
        val visibility = typedArray.getBoolean(R.styleable.CustomCardView_configurableCTA, false)

        if (0 != bgColorType) {
            setCardBackgroundColor(BEColorType.parsedColor(bgColorType))
        }
        if(visibility) {
            setCustomCornerRadius()
        }
        typedArray.recycle()
    }

    /**
     * Tints the view background through backgroundTintList rather than calling
     * setCardBackgroundColor, so it works alongside a colour set at construction.
     */
    fun setBgTintList(bgHintColorType: Int) {
        backgroundTintList =
            ColorStateList.valueOf(BEColorType.parsedColor(bgHintColorType))
    }

    fun setEnableDisable(isEnable: Boolean){
        isEnabled = isEnable
        if (isEnable) {
            setBgTintList(BEColorType.PRIMARY_MAIN.value)
        } else{
            setBgTintList(BEColorType.PRIMARY_200.value)
        }
    }

    fun setCardBackgroundHexColor(colorHex:String) {
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, and this
        // method does not catch it.
        setCardBackgroundColor(ColorStateList.valueOf(Color.parseColor(colorHex)))
    }

    fun setCustomCornerRadius() {
        // Falls back to 8dp when no brand CTA radius is configured
        val cornerRadius = SDKSettings.brandConfigs?.ctaConfig?.buttonRadius ?: 8f
        // A zero or negative radius leaves the shape, overlap and clipping settings unchanged.
        if (cornerRadius > 0f) {
            // With overlap prevention off, the card adds no corner padding to its content, and
            // clipToOutline clips children to the rounded outline instead.
            preventCornerOverlap = false
            clipToOutline = true

            // The radius is converted with Utility.dpToPx and then applied as a rounded corner on
            // all four corners.
            val cRadius = Utility.dpToPx(cornerRadius, context).toFloat()
            shapeAppearanceModel = shapeAppearanceModel
                .toBuilder()
                .setAllCorners(CornerFamily.ROUNDED, cRadius)
                .build()
        }
    }

}
