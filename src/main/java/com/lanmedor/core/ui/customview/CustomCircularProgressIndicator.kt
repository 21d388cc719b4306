/*
 * A Material circular progress indicator whose indicator and track colours come from two custom
 * XML attributes. Each attribute holds an integer that BEColorType.parsedColor turns into a
 * colour. Only the constructors that take attributes read them; the context-only constructor keeps
 * the default Material colours.
 */
package com.lanmedor.core.ui.customview

import android.content.Context
import android.util.AttributeSet
import com.lanmedor.core.R
import com.lanmedor.core.core.enums.BEColorType
import com.google.android.material.progressindicator.CircularProgressIndicator

class CustomCircularProgressIndicator : CircularProgressIndicator {
    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        // Get custom attributes from XML
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomCircularProgressIndicator)
        // -1 is used whenever the attribute is missing from XML, and that value still goes to
        // parsedColor.
        val bgColorType = typedArray.getInt(R.styleable.CustomCircularProgressIndicator_BEBgColorType, -1)
        val hintColorType = typedArray.getInt(R.styleable.CustomCircularProgressIndicator_BEHintColorType, -1)

        // Apply custom color logic
        val bgColor = BEColorType.parsedColor(bgColorType)
        // The "background" attribute drives the moving indicator arc, while the "hint" attribute
        // drives the track behind it.
        setIndicatorColor(bgColor)
        val hintColor = BEColorType.parsedColor(hintColorType)
        setTrackColor(hintColor)

        typedArray.recycle() // Always recycle the TypedArray
    }

    /**
     * Repeats the two-argument logic after passing defStyleAttr to the superclass, so a style's
     * own colours are replaced by the XML attributes.
     */
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr) {
        // Handle case when style is also provided
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomCircularProgressIndicator)
        val bgColorType = typedArray.getInt(R.styleable.CustomCircularProgressIndicator_BEBgColorType, -1)
        val hintColorType = typedArray.getInt(R.styleable.CustomCircularProgressIndicator_BEHintColorType, -1)
        val bgColor = BEColorType.parsedColor(bgColorType)
        setIndicatorColor(bgColor)
        val hintColor = BEColorType.parsedColor(hintColorType)
        setTrackColor(hintColor)
        // Recycled only after both attributes have been read; reading after recycle is not
        // allowed.
        typedArray.recycle()
    }
}
