/*
 * Binds a list of categories to rows that show each title above a wrapping grid of its subcategory
 * chips. Each category row holds a nested RecyclerView. All of the nested lists share one
 * recycled-view pool, which onCreateViewHolder attaches before the holder exists. The holder's
 * init gives each nested list a start-aligned, row-direction flexbox layout. Each bind builds a
 * fresh SubCategoryFlexAdapter and passes the same CategoryListener down, so subcategory taps
 * reach whoever created this adapter.
 */
package com.lanmedor.core.ui.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lanmedor.core.R
import com.lanmedor.core.core.interfaces.CategoryListener
import com.lanmedor.core.data.model.CategoryModel
import com.lanmedor.core.data.model.SubCategoryModel
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent

class CategoryAdapter(
    private val context: Activity,
    private val categories: List<CategoryModel>,
    private val listener: CategoryListener
) : RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder>() {
    /**
     * One pool for every nested subcategory list this adapter inflates, so chip views dropped by
     * one category row can be reused by another.
     */
    var viewPool = RecyclerView.RecycledViewPool()

    inner class CategoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tvCategoryName: TextView? = null
        var rvSubCategories: RecyclerView? = null

        init {
            tvCategoryName = itemView.findViewById(R.id.tvCategoryName)
            rvSubCategories = itemView.findViewById(R.id.rvSubCategories)
            val layoutManager = FlexboxLayoutManager(context)
            // Sends chips back to the recycler when the nested list detaches, which is what lets
            // the shared pool hand them to other rows.
            layoutManager.setRecycleChildrenOnDetach(true)
            layoutManager.flexDirection = FlexDirection.ROW
            layoutManager.justifyContent = JustifyContent.FLEX_START // Align chips properly
            rvSubCategories?.layoutManager = layoutManager
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_category, parent, false)
        // Nested lists share one pool of recycled views
        val rvSubCategories = view.findViewById<RecyclerView>(R.id.rvSubCategories)
        rvSubCategories.setRecycledViewPool(viewPool)
        return CategoryViewHolder(view)
    }

    override fun onBindViewHolder(holder: CategoryViewHolder, position: Int) {
        val category = categories[position]
        holder.tvCategoryName?.text = category.title

        // Set the subcategory adapter, or none when the category has no topics
        val topics: List<SubCategoryModel>? = category.topics
        // A new adapter is made on every bind. A null topics list sets the adapter to null, so a
        // recycled row keeps no chips from its previous category.
        val adapter = topics?.let { SubCategoryFlexAdapter(context, it, listener) }
        holder.rvSubCategories?.adapter = adapter
    }

    override fun getItemCount(): Int {
        return categories.size
    }
}
