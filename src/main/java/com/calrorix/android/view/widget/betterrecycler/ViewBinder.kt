/*
 * Turns a layout id, a model class and a binding lambda into a ViewRenderer without needing a
 * subclass.
 */
package com.calrorix.android.view.widget.betterrecycler

open class ViewBinder<M, VH : ViewHolder>(
        private val layout: Int,
        private val modelClass: Class<M>,
        private val binder: (M, VH) -> Unit

) : ViewRenderer<M, VH>() {

    override fun getLayout() = layout

    /**
     * The differs map is ignored, and the model and holder go straight to the lambda.
     */
    override fun bind(model: M, viewHolder: VH, differs: Map<Class<*>, TypedDiffer<*>>) = binder(model, viewHolder)

    override fun modelClass() = modelClass
}
