package com.lanmedor.ui.ui.adapter

import android.app.Activity
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lanmedor.core.data.model.CommunityCategoryModel

/** Trending community categories as a row of chips. */
class ExploreCategoryAdapter(
    private val activity: Activity,
    private val categories: List<CommunityCategoryModel>,
    private val listener: ExploreCategoryClickInterface
) : RecyclerView.Adapter<ExploreCategoryAdapter.CategoryViewHolder>() {

    class CategoryViewHolder(val chip: TextView) : RecyclerView.ViewHolder(chip)

    override fun getItemCount(): Int = categories.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryViewHolder {
        val pad = (12 * parent.context.resources.displayMetrics.density).toInt()
        val chip = TextView(parent.context).apply { setPadding(pad, pad / 2, pad, pad / 2) }
        chip.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return CategoryViewHolder(chip)
    }

    override fun onBindViewHolder(holder: CategoryViewHolder, position: Int) {
        val category = categories[position]
        holder.chip.text = category.name
        holder.chip.setOnClickListener { listener.onCategoryItemClick(category) }
    }
}
