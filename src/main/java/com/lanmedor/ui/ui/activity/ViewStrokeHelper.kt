package com.lanmedor.ui.ui.activity

import android.content.res.ColorStateList
import android.content.res.Resources
import android.graphics.drawable.GradientDrawable
import android.view.View
import androidx.core.content.res.ResourcesCompat
import com.google.android.material.card.MaterialCardView

/** Outlines an input (a card's stroke, or the border of a plain view's background) in a colour, e.g. red on an error. */
object ViewStrokeHelper {
    @JvmStatic
    fun applyStroke(resources: Resources, colorRes: Int, theme: Resources.Theme?, view: View) {
        val color = ResourcesCompat.getColor(resources, colorRes, theme)
        when (view) {
            is MaterialCardView -> view.setStrokeColor(ColorStateList.valueOf(color))
            else -> {
                val width = (1 * resources.displayMetrics.density).toInt().coerceAtLeast(1)
                val background = (view.background?.mutate() as? GradientDrawable) ?: GradientDrawable().also {
                    it.cornerRadius = 8 * resources.displayMetrics.density
                    view.background = it
                }
                background.setStroke(width, color)
            }
        }
    }
}
