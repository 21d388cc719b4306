/*
 * Flattens views by zeroing their elevation and translationZ, and remembers the original values in
 * shared maps so that restore can reapply them later.
 */
package com.lanmedor.ui.ui.customview

import android.view.View

object ElevationHelper {

    val elevations = mutableMapOf<View,Float>()
    val translationZs = mutableMapOf<View,Float>()

    fun clear() {
        elevations.clear()
        translationZs.clear()
    }
    fun restore(view: View) {
        if (elevations.containsKey(view)) {
            view.elevation = elevations[view] ?: 0F
        }

        if (translationZs.containsKey(view)) {
            view.translationZ = translationZs[view] ?: 0F
        }
    }
    /**
     * Only the first save for a view records its values, so a repeated save keeps the original
     * instead of the zero.
     */
    fun save(view: View) {
        if (!elevations.containsKey(view)) {
            elevations[view] = view.elevation
        }

        if (!translationZs.containsKey(view)) {
            translationZs[view] = view.translationZ
        }

        view.elevation = 0F
        view.translationZ = 0F
    }

}
