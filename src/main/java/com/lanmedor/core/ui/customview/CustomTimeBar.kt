/*
 * Extends the Media3 DefaultTimeBar with setters that write its private int layout fields through
 * reflection. Each setter looks the field up by name on DefaultTimeBar, makes it accessible and
 * stores the value on this instance. Any failure, such as a missing field or a type mismatch, is
 * printed and leaves the bar unchanged.
 */
package com.lanmedor.core.ui.customview

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import androidx.media3.common.util.UnstableApi
import androidx.media3.ui.DefaultTimeBar
import java.lang.reflect.Field

/** Hook into internal fields of DefaultTimeBar. */
@SuppressLint("RestrictedApi")
@UnstableApi
open class CustomTimeBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : DefaultTimeBar(context, attrs, defStyleAttr) {
    fun setCustomBarGravity(gravity: Int) {
        try {
            // getDeclaredField is called on DefaultTimeBar rather than on this instance's class
            // because it only finds fields declared by that exact class, so a lookup on a subclass
            // would fail.
            val field: Field = DefaultTimeBar::class.java.getDeclaredField("barGravity")
            // If the field is not public, setInt would throw IllegalAccessException without this,
            // and the catch below would swallow it.
            field.isAccessible = true
            // setInt needs an int-typed field, and the value is stored without conversion, so
            // callers must pass pixels, not dp.
            field.setInt(this, gravity)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun setCustomScrubberEnabledSize(px: Int) {
        try {
            val field: Field = DefaultTimeBar::class.java.getDeclaredField("scrubberEnabledSize")
            field.isAccessible = true
            field.setInt(this, px)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun setCustomScrubberDraggedSize(px: Int) {
        try {
            // The field is looked up again on every call; nothing is cached between setters.
            val field: Field = DefaultTimeBar::class.java.getDeclaredField("scrubberDraggedSize")
            field.isAccessible = true
            field.setInt(this, px)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun setCustomBarHeight(px: Int) {
        try {
            val field: Field = DefaultTimeBar::class.java.getDeclaredField("barHeight")
            field.isAccessible = true
            field.setInt(this, px)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun setCustomScrubberPadding(px: Int) {
        try {
            val field: Field = DefaultTimeBar::class.java.getDeclaredField("scrubberPadding")
            field.isAccessible = true
            field.setInt(this, px)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun setCustomTouchTargetHeight(px: Int) {
        try {
            val field: Field = DefaultTimeBar::class.java.getDeclaredField("touchTargetHeight")
            field.isAccessible = true
            field.setInt(this, px)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
