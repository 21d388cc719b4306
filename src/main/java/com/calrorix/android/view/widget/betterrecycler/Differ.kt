/*
 * Two-step equality for diffing: same identity, then same contents.
 */
package com.calrorix.android.view.widget.betterrecycler

interface Differ<M> {
    fun areItemsTheSame(oldModel: M, newModel: M): Boolean
    fun areContentsTheSame(oldModel: M, newModel: M): Boolean
}
