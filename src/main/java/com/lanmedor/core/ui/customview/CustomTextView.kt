/*
 * Text view styled from XML attributes: a BEColorType text color, a font type with SDKSettings'
 * size correction, and text and accessibility description looked up by key through
 * LanguageManager. The font type and the uncorrected size are kept in fields so prepareFont can
 * reapply them. setFont, setEnableDisable and setTextHexColor restyle the text later, and only
 * constructors given attributes run applyAttributes.
 */
package com.lanmedor.core.ui.customview

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import androidx.appcompat.widget.AppCompatTextView
import com.lanmedor.lanmedor.SDKSettings
import com.lanmedor.core.R
import com.lanmedor.core.common.LanguageManager
import com.lanmedor.core.core.enums.BEColorType
import com.lanmedor.core.core.enums.BEFontType

/**
 * CustomTextView Class
 *
 */
open class CustomTextView : AppCompatTextView {
    /**
     * Key field
     */
    private var key: String? = null

    /**
     * fontType field
     */
    private var fontType = 0

    /**
     * textSize field
     */
    private var textSize = 0f

    /**
     * expandable field
     */
    var isExpandable = false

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
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        applyAttributes(context, attrs)
    }

    /**
     * constructor method
     *
     * @param context      context
     * @param attrs        attrs
     * @param defStyleAttr defStyleAttr
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        applyAttributes(context, attrs)
    }

    /**
     * applyAttributes method
     *
     * @param context      context
     * @param attrs        attrs
     */
    private fun applyAttributes(context: Context, attrs: AttributeSet?) {
        // attrs may be null here, so each read below can fall back to its default.
        val styledAttrs = context.obtainStyledAttributes(attrs, R.styleable.CustomTextView)

        val beColorType = styledAttrs.getInt(
            R.styleable.CustomTextView_BETextColorType,
            0
        )
        fontType = styledAttrs.getInt(R.styleable.CustomTextView_BEFontType, 0)
        textSize =
            styledAttrs.getDimension(R.styleable.CustomTextView_android_textSize, super.getTextSize())
        key = styledAttrs.getString(R.styleable.CustomTextView_BEKey)
        // Assigned even when the attribute is absent, leaving contentDescription null unless XML
        // sets it; the key step below relies on this to fill it in.
        contentDescription = styledAttrs.getString(R.styleable.CustomTextView_android_contentDescription)

        if (beColorType != 0) {
            this.setTextColor(BEColorType.parsedColor(beColorType))
        }
        prepareFont()

        if (!TextUtils.isEmpty(key)) {
            text = key?.let { LanguageManager.resolveText(it) }
            // An explicit android:contentDescription wins, and only a missing or empty one is
            // replaced by the key's accessibility text; the displayed text always comes from the
            // key.
            if (TextUtils.isEmpty(contentDescription)) {
                contentDescription = key?.let { LanguageManager.resolveAccessibilityId(it) }
            }
        }
        styledAttrs.recycle()
    }

    /**
     * prepareFont method
     */
    fun prepareFont() {
        try {
            // Unlike CustomMaterialButton, the size correction applies only when a font type is
            // set; without BEFontType the XML size stays uncorrected. Example: 40px stored,
            // correction 2 and a font type set give 42px.
            if (fontType != 0) {
                val tp = BEFontType.fetchTypeface(context, fontType)
                // A null typeface from fetchTypeface keeps the current one instead of resetting
                // it.
                if (tp != null) {
                    typeface = tp
                }
                setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    textSize + SDKSettings.fontSizeCorrection(context)
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * setFont method
     *
     * @param font font
     */
    fun setFont(font: BEFontType) {
        try {
            // The new type is stored so a later prepareFont uses it, but the text size is not
            // touched here. A value of 0 is stored and leaves the typeface unchanged.
            fontType = font.value
            if (fontType != 0) {
                val tp = BEFontType.fetchTypeface(context, fontType)
                if (tp != null) {
                    typeface = tp
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * setEnableDisable method
     *
     * @param isEnable isEnable
     */
    fun setEnableDisable(isEnable: Boolean) {
        isEnabled = isEnable
        if (isEnable) {
            setTextColor(BEColorType.parsedColor(BEColorType.PRIMARY_MAIN.value))
        } else {
            setTextColor(BEColorType.parsedColor(BEColorType.PRIMARY_200.value))
        }
    }

    /**
     * setTextHexColor method
     *
     * @param colorHex colorHex
     */
    fun setTextHexColor(colorHex: String) {
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, and
        // nothing here catches it.
        setTextColor(ColorStateList.valueOf(Color.parseColor(colorHex)))
    }
}
