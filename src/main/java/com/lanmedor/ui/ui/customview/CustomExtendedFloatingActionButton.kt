package com.lanmedor.ui.ui.customview

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.util.AttributeSet
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import com.lanmedor.lanmedor.SDKSettings

/** The "post" button of a loop, in the brand's primary colour. */
class CustomExtendedFloatingActionButton @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : ExtendedFloatingActionButton(context, attrs) {
    init {
        try {
            backgroundTintList = ColorStateList.valueOf(Color.parseColor(SDKSettings.primaryMainColor))
            setTextColor(Color.parseColor(SDKSettings.whiteColor))
        } catch (e: IllegalArgumentException) {
            // an unparsable brand colour keeps the theme's
        }
    }
}
