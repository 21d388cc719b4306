/*
 * Reads a Serializable Bundle extra as T, choosing the typed lookup on Android 13 and later.
 */
package com.lanmedor.core.common

import android.os.Build
import android.os.Bundle

import java.io.Serializable

/** Compatibility helper for deprecated Bundle.getSerializable */
@Suppress("DEPRECATION")
internal inline fun <reified T : Serializable> Bundle.serializable(key: String): T? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
    getSerializable(key, T::class.java)
} else {
    // A stored value of another type yields null instead of throwing.
    getSerializable(key) as? T
}
