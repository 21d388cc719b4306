/*
 * When an animation ends, hides a loop row's upload area and collapses its expandable container.
 * Once the collapse reports state 0, it resets those views.
 */
package com.lanmedor.ui.ui.adapter

import android.view.View
import android.view.animation.Animation

import androidx.recyclerview.widget.RecyclerView

class ResetUploadAnimationListener(private val holder: RecyclerView.ViewHolder) : Animation.AnimationListener {
    override fun onAnimationStart(animation: Animation) {

    }

    override fun onAnimationEnd(animation: Animation) {
        // The holder must be a LoopsAdapter.LoopsViewHolder, or this cast throws.
        val llUploadContainer = (holder as LoopsAdapter.LoopsViewHolder).llUploadContainer
        llUploadContainer?.visibility = View.INVISIBLE
        holder.elUploadContainer?.setOnExpansionUpdateListener { expansionFraction, state ->
            if (state == 0) {
                val llUploadContainer = holder.llUploadContainer
                llUploadContainer?.visibility = View.VISIBLE
                llUploadContainer?.alpha = 0f
                // Removing the listener keeps this reset from running again on later expansion
                // updates.
                holder.elUploadContainer?.setOnExpansionUpdateListener(null)
                holder.elUploadContainer?.visibility = View.GONE
            }
        }
        holder.elUploadContainer?.collapse(true)
    }

    override fun onAnimationRepeat(animation: Animation) {

    }
}
