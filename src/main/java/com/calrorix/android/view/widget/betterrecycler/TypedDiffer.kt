/*
 * Implements Differ by forwarding each check to the lambda passed in, and keeps modelClass so the
 * differ can be matched to a model type.
 */
package com.calrorix.android.view.widget.betterrecycler

class TypedDiffer<M>(
        val modelClass: Class<M>,
        private val areItemsTheSame: (M, M) -> Boolean = { _, _ -> true },
        private val areContentsTheSame: (M, M) -> Boolean
) : Differ<M> {
    override fun areItemsTheSame(oldModel: M, newModel: M): Boolean = areItemsTheSame.invoke(oldModel, newModel)

    override fun areContentsTheSame(oldModel: M, newModel: M): Boolean =
            areContentsTheSame.invoke(oldModel, newModel)
}
