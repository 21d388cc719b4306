/*
 * Adds index-assignment syntax to SparseArray, so cache[key] = value calls put.
 */
@file:JvmName("ViewHolderKt")

package com.calrorix.android.view.widget.betterrecycler

import android.util.SparseArray

internal operator fun <E> SparseArray<E>.set(key: Int, value: E) {
    this.put(key, value)
}
