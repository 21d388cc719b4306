/*
 * Shows community guidelines as numbered rows, each with a title and an optional description. The
 * isBrand flag chooses both the row layout and whether rows react to taps. Clicks reach a lambda
 * given to the primary constructor. The secondary constructor wraps an OnItemClickListener in such
 * a lambda and looks up the item's index when the click happens.
 */
package com.lanmedor.core.ui.adapter

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lanmedor.core.R
import com.lanmedor.core.data.model.GuideLineModel

class CommunityGuidelinesAdapter(
    private val items: List<GuideLineModel>,
    private val isBrand: Boolean = false,
    private val itemClickListener: (GuideLineModel) -> Unit) : RecyclerView.Adapter<CommunityGuidelinesAdapter.MyViewHolder>() {
    /** The editor's form of the click: the row's position in the list and its guideline. */
    interface OnItemClickListener {
        fun onItemGuideLineEdit(position: Int, guideLineObject: GuideLineModel?)
    }

    /**
     * indexOf finds the first equal item, so duplicate guidelines all report the first match's
     * position. An item no longer in the list reports -1.
     */
    constructor(items: List<GuideLineModel>, isBrand: Boolean = false, itemClickListener: OnItemClickListener) :
        this(items, isBrand, { item: GuideLineModel -> itemClickListener.onItemGuideLineEdit(items.indexOf(item), item) })

    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val countView: TextView = itemView.findViewById(R.id.tvCount)
        private val titleView: TextView = itemView.findViewById<TextView>(R.id.titleCV)
        private val descriptionView: TextView = itemView.findViewById<TextView>(R.id.desceCV)
        fun bind(item: GuideLineModel) {
            // The number comes from the model's position field, not the adapter position, so a
            // guideline with position 3 shows "3." wherever it sits.
            val text:String = item.position.toString() + "."
            countView.text = text
            if (!TextUtils.isEmpty(item.title)) {
                titleView.text = item.title
            } else {
                // Cleared explicitly so a recycled row never keeps the previous guideline's title.
                titleView.text = ""
            }
            if (!TextUtils.isEmpty(item.description)) {
                descriptionView.text = item.description
                // Visibility is restored here because a recycled row may have been hidden for an
                // item with no description.
                descriptionView.visibility = View.VISIBLE
            } else {
                descriptionView.visibility = View.GONE
            }
            // Brand guidelines are not clickable
            if(!isBrand) itemView.setOnClickListener { itemClickListener(item) }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val itemView: View
        itemView = if(isBrand) LayoutInflater.from(parent.context)
            .inflate(com.lanmedor.core.R.layout.row_brand_guideline, parent, false)
        else LayoutInflater.from(parent.context)
            .inflate(com.lanmedor.core.R.layout.guidlines_layout, parent, false)
        return MyViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun getItemCount(): Int {
        return items.size
    }
}
