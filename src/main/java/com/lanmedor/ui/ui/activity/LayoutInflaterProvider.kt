package com.lanmedor.ui.ui.activity

import android.view.LayoutInflater
import android.view.View

/** The inflater for a view's context; name is the argument's name, for the error when view is null. */
object LayoutInflaterProvider {
    @JvmStatic
    fun from(view: View?, name: String): LayoutInflater {
        requireNotNull(view) { "$name must not be null" }
        return LayoutInflater.from(view.context)
    }
}
