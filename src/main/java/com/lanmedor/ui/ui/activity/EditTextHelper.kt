package com.lanmedor.ui.ui.activity

import android.widget.TextView

/** The text of an input, as a String ("" when empty). */
object EditTextHelper {
    @JvmStatic
    fun getText(view: TextView?): String = view?.text?.toString() ?: ""
}
