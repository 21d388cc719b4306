package com.lanmedor.ui.ui.activity

import android.widget.TextView

/**
 * Puts String.format(format, first count of args) into target. what names the call in the
 * error raised when the format doesn't fit the arguments.
 */
object TextFormatHelper {
    @JvmStatic
    fun format(args: Array<out Any?>, count: Int, format: String, what: String, target: TextView) {
        val used = args.copyOfRange(0, count.coerceIn(0, args.size))
        target.text = try {
            String.format(format, *used)
        } catch (e: java.util.IllegalFormatException) {
            throw IllegalArgumentException("$what: $format", e)
        }
    }
}
