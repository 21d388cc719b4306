/*
 * Check box whose font, text color and button tint come from XML attributes given as BEFontType
 * and BEColorType codes. readAttributes runs once from the attribute-set constructors and installs
 * a checked-change listener that reapplies the tint. An optional key supplies the text and content
 * description through LanguageManager.
 */
package com.lanmedor.core.ui.customview

import android.content.Context
import android.content.res.ColorStateList
import android.text.TextUtils
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatCheckBox
import com.lanmedor.core.R
import com.lanmedor.core.common.LanguageManager
import com.lanmedor.core.core.enums.BEColorType
import com.lanmedor.core.core.enums.BEFontType

class CustomCheckBox: AppCompatCheckBox {
    private var key: String? = null
    /**
     * Color code for the button tint. The value -1 turns tint handling off, and the context-only
     * constructor leaves it at -1 because it never reads attributes.
     */
    var tintColorType: Int = -1
    constructor(context:Context): super(context)
    constructor(context:Context,attributeSet: AttributeSet): super(context,attributeSet) {
        readAttributes(context, attributeSet)
    }
    constructor(context: Context,attributeSet: AttributeSet,defStyle:Int): super(context,attributeSet,defStyle) {
        readAttributes(context, attributeSet)
    }
    /**
     * Each code defaults to -1 when its attribute is absent, and -1 skips that step, so the
     * inherited typeface or text color stays.
     */
    fun readAttributes(context: Context, attributeSet: AttributeSet) {
        val attributeArray = context.obtainStyledAttributes(attributeSet, R.styleable.CustomCheckBox)
        tintColorType = attributeArray.getInt(R.styleable.CustomCheckBox_BETintColorType, -1)
        val fontType: Int = attributeArray.getInt(R.styleable.CustomCheckBox_BEFontType, -1)
        val textColorType: Int = attributeArray.getInt(R.styleable.CustomCheckBox_BETextColorType, -1)
        key = attributeArray.getString(R.styleable.CustomCheckBox_BEKey)
        if(fontType != -1) {
            typeface = BEFontType.fetchTypeface(context,fontType)
        }
        if(textColorType != -1) {
            setTextColor(BEColorType.parsedColor(textColorType))
        }
        // The tint is applied here for the starting checked state because the listener reacts only
        // to later changes.
        setTintColor(isChecked)
        // A check box holds a single OnCheckedChangeListener. If a caller sets its own, this one
        // is replaced and the tint no longer follows the checked state.
        setOnCheckedChangeListener { _, isChecked ->
            setTintColor(isChecked)
        }
        // With no key, any text set in XML is kept.
        if(!TextUtils.isEmpty(key)) {
            text = key?.let { LanguageManager.resolveText(it) }
            contentDescription = key?.let { LanguageManager.resolveAccessibilityId(it) }
        }
        attributeArray.recycle()
    }
    fun setTintColor(isChecked: Boolean) {
        // Without a tint type the theme's button tint is left as it is. Null clears the tint, so
        // an unchecked box shows the default drawable colors.
        if (tintColorType == -1) return
        var colorStateList: ColorStateList? = null
        if(isChecked && tintColorType != -1) {
            colorStateList = ColorStateList.valueOf(BEColorType.parsedColor(tintColorType))
        }
        buttonTintList = colorStateList
    }
}
