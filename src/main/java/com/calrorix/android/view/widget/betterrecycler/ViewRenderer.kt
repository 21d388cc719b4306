/*
 * Base contract for rendering one model type: layout id, holder creation, binding with differs,
 * and the model's class.
 */
package com.calrorix.android.view.widget.betterrecycler

import android.view.ViewGroup

abstract class ViewRenderer<M, VH : ViewHolder> {

    abstract fun getLayout(): Int
    /**
     * By default inflates getLayout() into a plain ViewHolder.
     */
    open fun createViewHolder(parent: ViewGroup): ViewHolder = ViewHolder(parent.inflate(getLayout()))
    abstract fun bind(model: M, viewHolder: VH, differs: Map<Class<*>, TypedDiffer<*>>)
    abstract fun modelClass(): Class<M>
}
