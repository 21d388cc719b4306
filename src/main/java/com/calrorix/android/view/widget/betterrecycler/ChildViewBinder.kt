/*
 * A ViewBinder whose holders are ChildViewHolders carrying a getter for a parent value of type P.
 * Binding just passes the model and holder to the supplied lambda and ignores the differs.
 * attachParentModelGetter must be called before createViewHolder, because parentModelGetter is
 * lateinit and reading it earlier throws.
 */
package com.calrorix.android.view.widget.betterrecycler

import android.view.ViewGroup

class ChildViewBinder<M, P>(private val layout: Int, private val modelClass: Class<M>, private val binder: (M, ChildViewHolder<P>) -> Unit) : ViewBinder<M, ChildViewHolder<P>>(layout, modelClass, binder) {

    private lateinit var parentModelGetter: () -> P

    override fun getLayout(): Int = layout

    override fun bind(model: M, viewHolder: ChildViewHolder<P>, differs: Map<Class<*>, TypedDiffer<*>>) {
        binder.invoke(model, viewHolder)
    }

    override fun createViewHolder(parent: ViewGroup): ViewHolder {
        val view = inflate(parent, layout)
        return ChildViewHolder(
            view,
            parentModelGetter
        )
    }

    override fun modelClass(): Class<M> = modelClass

    fun attachParentModelGetter(parentModelGetter: () -> P) {
        this.parentModelGetter = parentModelGetter
    }

}
