/*
 * Shows a fixed list of guideline entries in a RecyclerView. Each row displays its number, title
 * and description from the matching item. The list is taken at construction and is never changed
 * here. A change to it would not be redrawn unless the adapter is notified.
 */
package com.lanmedor.core.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lanmedor.core.R
import com.lanmedor.core.data.model.GuideLineModel

class GuideLineBottomSheetAdapter(
    private val items: List<GuideLineModel>
) : RecyclerView.Adapter<GuideLineBottomSheetAdapter.ViewHolder>() {

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        holder.itemDescription.text = item.description
        holder.itemTitle.text = item.title
        // The stored position is shown with a trailing dot, so a position of 3 shows as "3.".
        holder.itemPosition.text = item.position.toString() + "."
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_guidline, parent, false)
        return ViewHolder(view)
    }

    /**
     * Looks up the three text views once, so binding a row does not search the view tree again.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val itemPosition: TextView = itemView.findViewById(R.id.tvId)
        val itemTitle: TextView = itemView.findViewById(R.id.tvTitleName)
        val itemDescription: TextView = itemView.findViewById(R.id.tvDescription)
    }
}
