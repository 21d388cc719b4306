package com.lanmedor.ui.common

import android.graphics.drawable.ColorDrawable
import android.view.Window

/** Dialog windows: the background behind the dialog's own rounded layout. */
object WindowHelper {
    /** Fills the window background with color (0 = transparent, so the layout's shape shows). */
    @JvmStatic
    fun setBackgroundColor(color: Int, window: Window) {
        window.setBackgroundDrawable(ColorDrawable(color))
    }
}
