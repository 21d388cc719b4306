package com.lanmedor.ui.ui.activity

import android.widget.TextView

/** Whether an input holds exactly this text. */
object TextFieldHelper {
    @JvmStatic
    fun isTextEqual(view: TextView?, text: String): Boolean = (view?.text?.toString() ?: "") == text
}
