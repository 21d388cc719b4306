/*
 * Binds a list of community categories to RecyclerView rows and styles every row the same way, as
 * selected or unselected, from the single adapter-wide isSelected flag rather than from any
 * per-item state. The filter and removeFilter methods swap in a new backing list and then redraw
 * all rows. Each row tap is forwarded to categoryClickInterface with the row's position and the
 * current flag.
 */
package com.lanmedor.ui.ui.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.recyclerview.widget.RecyclerView
import com.lanmedor.core.core.enums.BEColorType
import com.lanmedor.core.data.model.CommunityCategoryModel
import com.lanmedor.ui.R

/**
 * The list passed in is held by reference, so later changes to it show up on the next rebind.
 * Changing isSelected does not redraw anything by itself; rows restyle only when they are bound
 * again.
 */
class CommunityCategoryAdapter(val context: Context, private var categoryDisplayList: ArrayList<CommunityCategoryModel>, var isSelected: Boolean,val categoryClickInterface: CategoryClickInterface) : RecyclerView.Adapter<CommunityCategoryAdapter.ViewHolder>() {
    override fun getItemCount(): Int {
        return categoryDisplayList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommunityCategoryAdapter.ViewHolder {
        val view: View = LayoutInflater.from(parent.context).inflate(R.layout.item_community_category, parent, false)
        return ViewHolder(view)
    }
    @SuppressLint("NotifyDataSetChanged")
    fun removeFilter(unselectedCategoryList: ArrayList<CommunityCategoryModel>) {

        // This does the same thing as filter: it replaces the list reference with the caller's
        // list, and notifyDataSetChanged rebinds every visible row.
        categoryDisplayList = unselectedCategoryList
        notifyDataSetChanged()
    }
    @SuppressLint("NotifyDataSetChanged")
    fun filter(filteredCategoryList: ArrayList<CommunityCategoryModel>) {
        categoryDisplayList = filteredCategoryList
        notifyDataSetChanged()
    }


    @SuppressLint("UseCompatLoadingForDrawables", "ResourceAsColor")
    override fun onBindViewHolder(holder: CommunityCategoryAdapter.ViewHolder, position: Int) {
        // The same branch is taken for every row, so one adapter shows either all-selected or
        // all-unselected chips.
        if(isSelected){
            holder.ivAddCategory.visibility = View.GONE
            holder.ivAddedCategory.visibility = View.VISIBLE
            holder.itemView.backgroundTintList = ColorStateList.valueOf(BEColorType.parsedColor(BEColorType.PRIMARY_MAIN.value))
            holder.itemView.background = AppCompatResources.getDrawable(context, R.drawable.category_selected_bg)
            holder.tvCategoryName.setTextColor(context.resources.getColor(com.lanmedor.core.R.color.colorWhite, null))

        } else{
            holder.ivAddCategory.visibility = View.VISIBLE
            holder.ivAddedCategory.visibility = View.GONE
            holder.itemView.backgroundTintList = ColorStateList.valueOf(context.resources.getColor(com.lanmedor.core.R.color.colorWhite, null))
            holder.itemView.background = AppCompatResources.getDrawable(context, R.drawable.category_unselected_bg)
            holder.tvCategoryName.setTextColor(BEColorType.parsedColor(BEColorType.SECONDARY_MAIN.value))
        }
        holder.tvCategoryName.text = categoryDisplayList[position].name
    }


    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var ivAddCategory: ImageView = itemView.findViewById(R.id.ivAddCategory);
        var ivAddedCategory: ImageView = itemView.findViewById(R.id.ivAddedCategory);
        var tvCategoryName: TextView = itemView.findViewById(R.id.tvCategoryName)

        init {
            itemView.setOnClickListener {
                // isSelected is read at click time, not bind time, and absoluteAdapterPosition can
                // be RecyclerView.NO_POSITION (-1) if the row left the adapter before the click is
                // handled.
                categoryClickInterface.onCategoryItemClick(context, absoluteAdapterPosition, isSelected)
            }
        }

    }
}
