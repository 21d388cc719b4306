package com.lanmedor.core.ui.customview

import android.content.Context
import android.content.res.ColorStateList
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import androidx.appcompat.widget.AppCompatRadioButton
import com.lanmedor.lanmedor.SDKSettings
import com.lanmedor.core.R
import com.lanmedor.core.common.LanguageManager
import com.lanmedor.core.core.enums.BEColorType
import com.lanmedor.core.core.enums.BEFontType

class CustomRadioButton : AppCompatRadioButton {

    /**
     * Key field
     */
    private var key: String? = null

    /**
     * -1 means no tint. A change takes effect only at the next checked-state change.
     */
    var tintColorType = -1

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
        val styledAttrs =
            context.obtainStyledAttributes(attrs, R.styleable.CustomRadioButton)
        // Unset attributes here default to -1, not 0 as in the other custom views.
        val beColorType = styledAttrs.getInt(
            R.styleable.CustomRadioButton_BETextColorType, -1
        )
        val fontType = styledAttrs.getInt(
            R.styleable.CustomRadioButton_BEFontType, -1
        )
        tintColorType = styledAttrs.getInt(R.styleable.CustomRadioButton_BETintColorType, -1)
        val textSize =
            styledAttrs.getDimension(R.styleable.CustomRadioButton_android_textSize, this.textSize)
        key = styledAttrs.getString(R.styleable.CustomRadioButton_BEKey)

        if (beColorType != -1) {
            this.setTextColor(BEColorType.parsedColor(beColorType))
        }
        if (fontType != -1) {
            this.typeface = BEFontType.fetchTypeface(context, fontType)
        }
        // Always applied, so a missing android:textSize keeps the current size plus the correction.
        try {
            this.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                textSize + SDKSettings.fontSizeCorrection(context)
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Sets the tint for the initial state, because the listener fires only on later changes.
        setTintColor(isChecked)
        // A caller that sets its own OnCheckedChangeListener replaces this one, and the tint then
        // stops following the checked state.
        setOnCheckedChangeListener { _, isChecked ->
            setTintColor(isChecked)
        }
        if (!TextUtils.isEmpty(key)) {
            text = key?.let { LanguageManager.resolveText(it) }
            // Unlike the visible text, the content description comes from the accessibility id for
            // the key.
            contentDescription = key?.let { LanguageManager.resolveAccessibilityId(it) }
        }
        styledAttrs.recycle()

    }

    /**
     * Only a checked button with a tint type gets a tint; null removes any earlier tint. Without a
     * tint type the theme's button tint is left as it is.
     */
    private fun setTintColor(isChecked: Boolean) {
        if (tintColorType == -1) return
        buttonTintList =
            if (isChecked && tintColorType != -1) ColorStateList.valueOf(
                BEColorType.parsedColor(
                    tintColorType
                )
            ) else null

    }
}
