/*
 * Supplies 16 identical shimmer placeholder rows inflated from ShimmerPostNewBinding; rows carry
 * no data and are never bound.
 */
package com.lanmedor.ui.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.lanmedor.ui.databinding.ShimmerPostNewBinding

class LoopPostsShimmerAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding = ShimmerPostNewBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(binding)
    }

    /**
     * Nothing to bind, because every placeholder row looks the same.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {}

    override fun getItemCount(): Int {
        // A fixed count, so the list always shows exactly 16 placeholders regardless of any data.
        return 16
    }

    inner class ViewHolder(binding: ShimmerPostNewBinding) : RecyclerView.ViewHolder(binding.root)
}
