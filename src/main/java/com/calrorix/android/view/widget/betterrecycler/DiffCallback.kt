/*
 * Adapts a Differ to DiffUtil.Callback so DiffUtil can compare two list snapshots, taking sizes
 * and items from both lists.
 */
package com.calrorix.android.view.widget.betterrecycler

import androidx.recyclerview.widget.DiffUtil

class DiffCallback<M>(
    private val oldList: List<M>,
    private val newList: List<M>,
    private val differ: Differ<M>
) : DiffUtil.Callback() {

    override fun getOldListSize(): Int = oldList.size

    override fun getNewListSize(): Int = newList.size

    override fun areItemsTheSame(
        oldItemPosition: Int,
        newItemPosition: Int
    ): Boolean {
        return differ.areItemsTheSame(oldList[oldItemPosition], newList[newItemPosition])
    }

    override fun areContentsTheSame(
        oldItemPosition: Int,
        newItemPosition: Int
    ): Boolean {
        // DiffUtil asks this only for pairs that areItemsTheSame has already matched.
        return differ.areContentsTheSame(oldList[oldItemPosition], newList[newItemPosition])
    }
}
