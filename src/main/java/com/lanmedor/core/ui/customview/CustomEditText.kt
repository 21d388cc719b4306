/*
 * An EditText that applies text colour, hint colour, font, compound-drawable tint, a corrected
 * text size and a localized hint and content description from XML attributes. It can also reject
 * input that contains whitespace. A registered KeyImeChange listener sees the Back key before the
 * input method and consumes it. For each integer attribute, -1 means unset.
 */
package com.lanmedor.core.ui.customview

import android.content.Context
import android.content.res.ColorStateList
import android.text.InputFilter
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.KeyEvent
import androidx.appcompat.widget.AppCompatEditText
import com.lanmedor.lanmedor.SDKSettings
import com.lanmedor.core.R
import com.lanmedor.core.common.LanguageManager
import com.lanmedor.core.core.enums.BEColorType
import com.lanmedor.core.core.enums.BEFontType

internal open class CustomEditText : AppCompatEditText {
    /**
     * When this is non-null, onKeyPreIme consumes Back instead of letting the IME close.
     */
    private var keyImeChangeListener: KeyImeChange? = null
    private var key: String? = null
    /*
        Callback for key events received before the IME handles them
     */
    interface KeyImeChange {
        fun onKeyIme(keyCode: Int, event: KeyEvent)
    }
    constructor(context: Context): super(context)
    constructor(context: Context, attrs: AttributeSet?): super(context,attrs) {
        initViews(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initViews(context, attrs)
    }

    /**
     * The single-argument constructor skips this, so views built in code get no size correction,
     * filter or localized hint.
     */
    fun initViews(context: Context, attrs: AttributeSet?) {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomEditText)
        val textColorType = typedArray.getInt(R.styleable.CustomEditText_BETextColorType, -1)
        val hintColorType = typedArray.getInt(R.styleable.CustomEditText_BEHintColorType, -1)
        val font = typedArray.getInt(R.styleable.CustomEditText_BEFontType, -1)
        val drawableTint = typedArray.getInt(R.styleable.CustomEditText_BETintColorType, -1)
        key = typedArray.getString(R.styleable.CustomEditText_BEKey)
        // read whitespace_filter attribute
        val withFilter = typedArray.getBoolean(R.styleable.CustomEditText_whitespace_filter, false)
        // The size is in pixels. When android:textSize is absent the base is the current size, so
        // the SDK correction is added to it.
        val textSize = typedArray.getDimension(R.styleable.CustomEditText_android_textSize, this.textSize)
        /*
        * check textColor
        */
        if (textColorType != -1) {
            val textColor = BEColorType.parsedColor(textColorType)
            setTextColor(textColor)
        }

        /*
        * check hint color
        */
        if (hintColorType != -1) {
            val hintTextColor = BEColorType.parsedColor(hintColorType)
            setHintTextColor(hintTextColor)
        }

        /*
        * check font type from style attributes
        */
        if (font != -1) {
            val tf = BEFontType.fetchTypeface(context, font)
            typeface = tf
        }

        /*
        * set text size
        */
        try {
            // The SDK correction is added to the pixel size, so 42px with a correction of 3 gives
            // 45px; if this throws, the error is printed and the size stays as it was.
            setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                textSize + SDKSettings.fontSizeCorrection(context)
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }

        if (drawableTint != -1) {
            val textColor = BEColorType.parsedColor(drawableTint)
            compoundDrawableTintList = ColorStateList.valueOf(textColor)
        }
        // Assigning filters replaces any InputFilter set earlier on the view, including one from
        // XML.
        if (withFilter) {
            applyWhitespaceFilter()
        }
        if (!TextUtils.isEmpty(key)) {
            hint = key?.let { LanguageManager.resolveText(it) }
            // The hint uses resolveText, while the content description uses
            // resolveAccessibilityId.
            contentDescription = key?.let { LanguageManager.resolveAccessibilityId(it) }
        }
        typedArray.recycle()
    }

        /**
         * The system calls this for both key down and key up, so a listener is told twice per Back
         * press; returning true keeps the event from the IME, and false lets normal handling
         * continue.
         */
        override fun onKeyPreIme(keyCode: Int, event: KeyEvent): Boolean {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (keyImeChangeListener != null) {
                    keyImeChangeListener?.onKeyIme(keyCode, event)
                    return true
                }
            }
            return false
        }

    fun setKeyImeChangeListener(listener: KeyImeChange?) {
        keyImeChangeListener = listener
    }

        // Empty white space filter
        fun applyWhitespaceFilter() {
            // One whitespace character anywhere in the inserted range rejects the whole insertion,
            // so pasting "a b" inserts nothing; returning null accepts the input unchanged.
            filters = arrayOf(InputFilter { source, start, end, _, _, _ ->
                for (i in start until end) {
                    if (Character.isWhitespace(source[i])) {
                        return@InputFilter ""
                    }
                }
                null
            })
        }
}
