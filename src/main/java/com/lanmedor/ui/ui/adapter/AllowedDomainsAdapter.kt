/*
 * Lists allowed brand domains, each row showing the brand's URL and logo, with a divider above
 * every row except the first.
 */
package com.lanmedor.ui.ui.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.lanmedor.core.common.Utility
import com.lanmedor.core.data.model.BrandModel
import com.lanmedor.ui.databinding.ItemAllowedDomainBinding
import java.util.ArrayList

class AllowedDomainsAdapter(private val domains: ArrayList<BrandModel>) : RecyclerView.Adapter<AllowedDomainsAdapter.ViewHolder>() {

    /**
     * Clears and refills the constructor's list in place, so the caller's list object changes as
     * well, then redraws all rows because old and new entries are not compared.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun updateList(newList: ArrayList<BrandModel>) {
        domains.clear()
        domains.addAll(newList)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ItemAllowedDomainBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = domains[position]
        // The first row hides its divider and every later row shows one, so dividers only sit
        // between rows; both cases are set because holders are recycled.
        if (position == 0) {
            holder.binding.viewDivider.visibility = View.GONE
        } else {
            holder.binding.viewDivider.visibility = View.VISIBLE
        }
        holder.bind(item)
    }

    override fun getItemCount(): Int = domains.size

    inner class ViewHolder(val binding: ItemAllowedDomainBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(domain: BrandModel) {
            binding.tvDomainName.text = domain.brandUrl
            Utility.displayBrandImage(binding.root.context, domain.logo, binding.ivBrandLogo)
        }
    }
}
