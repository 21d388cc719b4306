package com.calrorix.android.view.widget.betterrecycler

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.calrorix.android.R
import com.calrorix.android.model.Model
import java.util.HashSet

/**
 * Use this to add sublists to your list.
 *
 * For example if you want to have
 * <parent 1>
 * <sub item about 1>
 * <sub item about 1>
 * <sub item about 1>
 * <sub item about 1>
 * <parent 2>
 * <parent 3>
 * <sub item about 3>
 * <parent 4>
 * <sub item about 4>
 * <sub item about 4>
 *
 * and reuse HorizontalList for display you can use this binder. It accepts implementation of [CompositeModel]
 */
class CompositeViewBinder<M : CompositeModel>(
    private val layout: Int,
    private val modelClass: Class<M>,
    private val orientation: Int = LinearLayoutManager.HORIZONTAL,
    private val recyclerId: Int = R.id.innerRecyclerView,
    private val outerBinder: (M, ParentViewHolder) -> Unit
) : ViewBinder<M, ParentViewHolder>(layout, modelClass, outerBinder) {
    /**
     * One binder serves every row, so this holds the most recently bound parent only.
     */
    private lateinit var selfModel: M
    private val binders = HashSet<ChildViewBinder<Model, ChildViewHolder<M>>>()
    private val differs = HashSet<TypedDiffer<Any>>()
    /**
     * Reads selfModel when called, not when registered; calling before the first bind throws.
     */
    private val selfModelGetter: () -> M = { selfModel }

    override fun getLayout(): Int = layout

    override fun createViewHolder(parent: ViewGroup): ViewHolder = ParentViewHolder(inflate(parent, layout))

    override fun bind(model: M, viewHolder: ParentViewHolder, differs: DiffersMap) {
        // Set before setItems so child binders see this parent while binding its items.
        selfModel = model
        val recyclerView: RecyclerView = viewHolder[recyclerId]
        recyclerView.adapter = viewHolder.innerAdapter
        val context = recyclerView.context
        recyclerView.layoutManager = createLayoutManager(context, orientation)
        binders.forEach { viewHolder.innerAdapter.registerBinders(it) }
        this.differs.forEach { viewHolder.innerAdapter.registerDiffers(it) }
        // Register parentDiffers
        differs.forEach { (_, differ) ->
            val typedDiffer = differ as TypedDiffer<Any>
            viewHolder.innerAdapter.registerDiffers(typedDiffer)
        }
        // Runs after binders and differs are registered, so the inner adapter can bind and diff
        // these items.
        viewHolder.innerAdapter.setItems(model.items)
        super.bind(model, viewHolder, differs)
    }

    /**
     * Returns this so registrations can be chained.
     */
    fun <T : Model> registerChildBinders(innerViewBinder: ChildViewBinder<T, M>): CompositeViewBinder<M> {
        innerViewBinder.attachParentModelGetter(selfModelGetter)
        binders.add(innerViewBinder as ChildViewBinder<Model, ChildViewHolder<M>>)
        return this
    }

    fun registerDiffers(vararg newDiffers: TypedDiffer<Any>) {
        newDiffers.forEach {
            differs.add(it)
        }
    }

    private fun createLayoutManager(context: Context, orientation: Int): LinearLayoutManager =
        LinearLayoutManager(context, orientation, false)
}
