package com.calrorix.android.view.widget.betterrecycler

import android.content.Context
import android.content.res.Resources
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup

/**
 * Converts dp to whole pixels with the display density, e.g. 8 dp at density 2.0 gives 16 px.
 */
fun Int.getDpToPx(): Int =
    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, toFloat(), Resources.getSystem().displayMetrics).toInt()

@JvmName("dpToPx")
fun getDpToPx(dp: Int): Int = dp.getDpToPx()

/**
 * Converts pixels to dp with the display density, keeping the sign: -8 px at density 2.0 gives -4.
 */
val Int.pxToDp: Int
    get() = (this / Resources.getSystem().displayMetrics.density).toInt()

fun inflate(parent: ViewGroup, resource: Int): View = parent.inflate(resource)

fun dpToPixels(context: Context, dp: Int): Float =
    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), context.resources.displayMetrics)
