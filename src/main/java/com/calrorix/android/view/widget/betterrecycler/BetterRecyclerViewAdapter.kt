/*
 * Keeps an ordered list of Model items and draws each one through the renderer registered for its
 * exact runtime class, using a numeric view type assigned to each class. setItems rebuilds the
 * grouping map, diffs the old list against the new one with this adapter acting as the Differ,
 * then replaces the list and dispatches the changes. A renderer must be registered before any item
 * of its class is shown, or getItemViewType throws. Differs registered per class decide item and
 * content identity.
 */
package com.calrorix.android.view.widget.betterrecycler

import android.util.SparseArray
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.calrorix.android.model.Model

class BetterRecyclerViewAdapter : RecyclerView.Adapter<ViewHolder>(), Differ<Model> {

    private val binders = hashMapOf<Class<*>, ViewRenderer<Model, ViewHolder>>()
    private val viewTypeToClass = hashMapOf<Int, Class<*>>()
    private val classToViewType = hashMapOf<Class<*>, Int>()
    private val data: ArrayList<Model> = ArrayList()
    private val differs = hashMapOf<Class<*>, TypedDiffer<Any>>()
    /**
     * Maps a position to its TOP, MIDDLE or BOTTOM grouping type. Positions outside every grouping
     * have no entry.
     */
    val groupingMap = SparseArray<Int>()

    fun setItems(items: List<Model>, newGroupings: List<Grouping> = emptyList()) {
        setupGroupings(newGroupings)
        // The diff runs while data still holds the old items, and data is passed to DiffCallback
        // as the old list. Clearing data first would diff against an empty list.
        DiffUtil.calculateDiff(DiffCallback(data, items, this))
            .also { diffResult ->
                data.clear()
                data.addAll(items)
                diffResult.dispatchUpdatesTo(this)
            }
    }

    private fun setupGroupings(newGroupings: List<Grouping>) {
        groupingMap.clear()
        newGroupings.forEach { grouping ->
            groupingMap.put(grouping.topIndex, GroupingItemType.TOP.type)
            // For example, top 2 and bottom 5 give 2 TOP, 3 and 4 MIDDLE, and 5 BOTTOM. If top
            // equals bottom, BOTTOM overwrites TOP, and a later grouping overwrites any positions
            // it shares with an earlier one.
            groupingMap.put(grouping.bottomIndex, GroupingItemType.BOTTOM.type)

            ((grouping.topIndex + 1) until grouping.bottomIndex).forEach { groupMiddleIndex ->
                groupingMap.put(groupMiddleIndex, GroupingItemType.MIDDLE.type)
            }
        }
    }

    /**
     * The lookup uses the exact runtime class, so a subclass of a registered model still throws.
     */
    override fun getItemViewType(position: Int): Int = classToViewType[data[position].javaClass]
        ?: throw IllegalArgumentException(
            "No binder registered for item at position: $position of class type: ${data[position].javaClass}")

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val modelClass = viewTypeToClass[viewType]
            ?: throw IllegalArgumentException("No class registered for view type $viewType")

        val binder = binders[modelClass]
            ?: throw IllegalStateException("No ViewRenderer found for class type $modelClass")

        return binder.createViewHolder(parent)
    }

    override fun getItemCount(): Int = data.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        viewTypeToClass[getItemViewType(position)]?.let { binders[it] }?.run {
            bind(data[position], holder, differs)
        }
    }

    fun <B : ViewBinder<*, *>> registerBinders(vararg newBinders: B) {
        newBinders.forEach { binder ->
            if (binders.containsKey(binder.modelClass())) {
                binders[binder.modelClass()] = binder as ViewRenderer<Model, ViewHolder>
            } else {
                binder as ViewRenderer<Model, ViewHolder>

                // View types are numbered by registration order, starting at 1
                binders[binder.modelClass()] = binder
                // binders.size is read after the insert, so after clearBinders the numbering
                // starts again at 1.
                viewTypeToClass[binders.size] = binder.modelClass()
                classToViewType[binder.modelClass()] = binders.size
            }
        }
    }

    private inline fun <reified B : ViewBinder<*, *>> registerBinders(newBinders: List<B>) {
        registerBinders(*newBinders.toTypedArray())
    }

    /**
     * The data and the differs are kept, so items already held make getItemViewType throw until
     * their renderers are registered again.
     */
    fun clearBinders() {
        binders.clear()
        viewTypeToClass.clear()
        classToViewType.clear()
    }

    /**
     * A later differ for the same class replaces the earlier one.
     */
    fun registerDiffers(vararg newDiffers: TypedDiffer<*>) {
        newDiffers.forEach { differ ->
            differs[differ.modelClass] = differ as TypedDiffer<Any>
        }
    }

    /**
     * Same replace-by-class behaviour as the vararg form.
     */
    fun registerDiffers(newDiffers: List<TypedDiffer<*>>) {
        newDiffers.forEach { differ ->
            differs[differ.modelClass] = differ as TypedDiffer<Any>
        }
    }

    override fun areItemsTheSame(oldModel: Model, newModel: Model): Boolean {
        // Models of different runtime classes never match, so a differ only ever receives two
        // models of its own class.
        if (oldModel::class != newModel::class) return false

        // Without a registered differ, fall back to equality plus identical position
        return differs[oldModel.javaClass]?.areItemsTheSame(oldModel, newModel) ?: run {
            if (oldModel == newModel) {
                data.indexOf(oldModel) == data.indexOf(newModel)
            } else false
        }
    }

    override fun areContentsTheSame(oldModel: Model, newModel: Model): Boolean {
        if (oldModel::class != newModel::class) return false

        return differs[oldModel.javaClass]?.areContentsTheSame(oldModel, newModel) ?: run {
            if (oldModel == newModel) {
                data.indexOf(oldModel) == data.indexOf(newModel)
            } else false
        }
    }
}
