/*
 * Shows a selectable list of brands, each row with name and logo, and hands the tapped brand to a
 * BrandListener. Binding puts the row's BrandModel on the llMain tag, and the click handler set
 * once per holder reads it back. filterList swaps in a different list object instead of copying
 * into the current one.
 */
package com.lanmedor.ui.ui.adapter

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lanmedor.core.common.Utility
import com.lanmedor.core.data.model.BrandModel
import com.lanmedor.ui.R
import com.lanmedor.ui.core.interfaces.BrandListener
import com.lanmedor.ui.ui.activity.LayoutInflaterProvider
import java.util.ArrayList

class BrandsAdapter(private val activity: Activity,
                    private var brands: ArrayList<BrandModel>,
                    private val listener: BrandListener,
                    private val autoCreate: Boolean = false) : RecyclerView.Adapter<BrandsAdapter.BrandViewHolder>() {

    /**
     * Keeps a reference to filteredList rather than a copy, and redraws the whole list since no
     * difference between old and new entries is computed.
     */
    fun filterList(filteredList: ArrayList<BrandModel>) {
        brands = filteredList
        notifyDataSetChanged()
    }

    override fun getItemCount() = brands.size

    inner class BrandViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tvBrandName : TextView? = null
        var ivBrandLogo: ImageView? = null
        var llMain: LinearLayout? = null
        var viewDivider: View? = null

        init {
            tvBrandName = itemView.findViewById(R.id.tvBrandName)
            ivBrandLogo = itemView.findViewById(R.id.ivBrandLogo)
            llMain = itemView.findViewById(R.id.llMain)
            viewDivider = itemView.findViewById(R.id.viewDivider)

            // The listener sits on llMain, not the whole item view, so taps only register inside
            // that layout.
            llMain?.setOnClickListener { v: View? ->
                val brand = v?.tag as BrandModel
                listener.onBrandSelected(brand)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BrandViewHolder {
        val view = LayoutInflaterProvider.from(parent, "parent").inflate(R.layout.row_select_brand, parent, false)
        return BrandViewHolder(view!!)
    }

    override fun onBindViewHolder(holder: BrandViewHolder, position: Int) {
        val brand = brands[position]
        holder.llMain?.tag = brand
        holder.tvBrandName?.text = brand.name
        Utility.displayBrandImage(activity, brand.logo, holder.ivBrandLogo)
        // autoCreate only picks the divider colour, tertiary300 when true and tertiary200
        // otherwise; divider visibility is left as the layout sets it.
        if (autoCreate) {
            holder.viewDivider?.setBackgroundColor(activity.resources.getColor(com.lanmedor.core.R.color.tertiary300, null))
        } else {
            holder.viewDivider?.setBackgroundColor(activity.resources.getColor(com.lanmedor.core.R.color.tertiary200, null))
        }

    }
}
