/*
 * Callback for category taps, passing a context, position and selected state.
 */
package com.lanmedor.ui.ui.adapter

import android.content.Context

interface CategoryClickInterface {
    fun onCategoryItemClick(context: Context, position: Int, isSelected: Boolean)
}
