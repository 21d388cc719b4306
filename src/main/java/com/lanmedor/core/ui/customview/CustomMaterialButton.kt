/*
 * Material button whose XML attributes pick text, background, stroke and icon colors, a font type
 * and a key-resolved text, all applied once while an attribute-based constructor runs. The font
 * type and the uncorrected text size are kept in fields so prepareFont can reapply them with
 * SDKSettings' size correction. setEnableDisable and setBgTintList restyle the background
 * afterwards, and setCustomCornerRadius takes its radius from the brand configuration.
 */
package com.lanmedor.core.ui.customview

import android.content.Context
import android.content.res.ColorStateList
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import com.lanmedor.lanmedor.SDKSettings
import com.lanmedor.core.R
import com.lanmedor.core.common.LanguageManager
import com.lanmedor.core.common.Utility
import com.lanmedor.core.core.enums.BEColorType
import com.lanmedor.core.core.enums.BEFontType
import com.google.android.material.button.MaterialButton

class CustomMaterialButton : MaterialButton {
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
        // Only the attribute constructors style the button; one built from a Context alone keeps
        // fontType and textSize at 0.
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
        val styledAttrs = context.obtainStyledAttributes(attrs, R.styleable.CustomMaterialButton)

        // Every color attribute read here defaults to 0, which the checks below treat as not set,
        // so the theme or style value stays.
        val beColorType = styledAttrs.getInt(R.styleable.CustomMaterialButton_BETextColorType, 0)

        fontType = styledAttrs.getInt(
            R.styleable.CustomMaterialButton_BEFontType, 0
        )

        val bgHintColorTypeNew =
            styledAttrs.getInt(R.styleable.CustomMaterialButton_BEHintColorType, 0)

        val bStrokeColorTypeNew =
            styledAttrs.getInt(R.styleable.CustomMaterialButton_BEStrokeColorType, 0)

        val bTintColorTypeNew =
            styledAttrs.getInt(R.styleable.CustomMaterialButton_BETintColorType, 0)

        // Takes the current size when android:textSize is absent; prepareFont then adds the size
        // correction to it.
        textSize =
            styledAttrs.getDimension(R.styleable.CustomMaterialButton_android_textSize, super.getTextSize())

        val isConfigurableCTA = styledAttrs.getBoolean(R.styleable.CustomMaterialButton_configurableCTA, false)

        key = styledAttrs.getString(R.styleable.CustomMaterialButton_BEKey)

        if (beColorType != 0) {
            this.setTextColor(BEColorType.parsedColor(beColorType))
        }
        // Depends on the fontType and textSize fields filled just above, so it must run after they
        // are read.
        prepareFont()
        if (isConfigurableCTA) {
            // Only buttons flagged configurableCTA take the brand radius; others keep the radius
            // from XML or style.
            setCustomCornerRadius()
        }
        if (bgHintColorTypeNew != 0) {
            this.setBackgroundTintList(
                ColorStateList.valueOf(BEColorType.parsedColor(bgHintColorTypeNew))
            )
        }
        if (bStrokeColorTypeNew != 0) {
            strokeColor = ColorStateList.valueOf(BEColorType.parsedColor(bStrokeColorTypeNew))
        }

        if (bTintColorTypeNew != 0) {
            this.iconTint =
                ColorStateList.valueOf(BEColorType.parsedColor(bTintColorTypeNew))
        }

        // A non-empty BEKey replaces any android:text with the resolved string and uses that same
        // string as content description; with no key the XML text is kept.
        if (!TextUtils.isEmpty(key)) {
            text = key?.let { LanguageManager.resolveText(it) }
            contentDescription = key?.let { LanguageManager.resolveText(it) }
        }
        // Recycled after every read from styledAttrs; the array must not be used past this point.
        styledAttrs.recycle()
    }

    /**
     * prepareFont method
     */
    fun prepareFont() {
        if (fontType != 0) {
            typeface = BEFontType.fetchTypeface(context, fontType)
        }
        // The size is set on every call, even without a font type. Its base is the stored XML
        // size, not the current one, so repeated calls do not stack the correction: 42px stored
        // and a correction of 3 give 45px each time.
        try {
            setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                textSize + SDKSettings.fontSizeCorrection(context)
            )
        } catch (e: Exception) {
            // A failure is only logged, and the button keeps the size it had.
            e.printStackTrace()
        }
    }

    /**
     * setting backgroud tint list programatically
     *
     * @param bgHintColorType backgroud BEColortype
     */
    fun setBgTintList(bgHintColorType: Int) {
        this.setBackgroundTintList(
            ColorStateList.valueOf(BEColorType.parsedColor(bgHintColorType))
        )
    }

    /**
     * Set Button custom corner radius from the brand's CTA config.
     * If not configured, the default is 8.
     */
    fun setCustomCornerRadius(){
        val radius = SDKSettings.getBrandConfigs()?.ctaConfig?.buttonRadius ?: 8f
        // A configured radius of zero or less is skipped, leaving the corner radius from XML or
        // style.
        if(radius > 0){
            cornerRadius = Utility.dpToPx(radius, context)
        }
    }

    /**
     * setEnableDisable method
     *
     * @param isEnable isEnable
     */
    fun setEnableDisable(isEnable: Boolean) {
        // The tint set here replaces any background tint that came from BEHintColorType.
        isEnabled = isEnable
        if (isEnable) {
            setBgTintList(BEColorType.PRIMARY_MAIN.value)
        } else {
            setBgTintList(BEColorType.PRIMARY_200.value)
        }
    }
}
