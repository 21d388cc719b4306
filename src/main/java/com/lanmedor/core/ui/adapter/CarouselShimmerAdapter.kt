/*
 * Supplies a fixed set of placeholder tiles for a carousel while real content is loading. The
 * constructor's scroll direction picks which shimmer layout each holder inflates. Each holder
 * applies the adapter's corner radius and aspect ratio once, in its init block. Binding does
 * nothing, so every tile looks the same.
 */
package com.lanmedor.core.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.lanmedor.core.core.enums.CarouselScrollDirection
import com.lanmedor.core.databinding.ShimmerCarouselBinding
import com.lanmedor.core.databinding.ShimmerVerticalCarouselBinding

class CarouselShimmerAdapter(
    private val cornerRadius: Int,
    val scrollDirection: CarouselScrollDirection = CarouselScrollDirection.HORIZONTAL,
    private val aspectRatio: String = "9:16"  // Applied as the ConstraintLayout dimension ratio of each tile
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The placeholder count is always five, whatever the real data will hold.
     */
    override fun getItemCount(): Int = 5

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Vertical carousels get the vertical shimmer layout, and every other direction falls back
        // to the horizontal one.
        val binding = if (scrollDirection == CarouselScrollDirection.VERTICAL) {
            ShimmerVerticalCarouselBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        } else {
            ShimmerCarouselBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        }

        return ViewHolder(binding)
    }

    /**
     * Left empty on purpose: placeholders carry no per-item data, so all styling happens once per
     * holder in ViewHolder's init.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    }

    /**
     * Declared inner so that init can read the adapter's cornerRadius and aspectRatio.
     */
    inner class ViewHolder(binding: ViewBinding) : RecyclerView.ViewHolder(binding.root) {

        init {
            // Only these two binding types are styled; any other binding passes through with the
            // layout's own radius and ratio.
            when (binding) {
                is ShimmerCarouselBinding -> {
                    binding.shimmerMain.setRadius(cornerRadius.toFloat())
                    
                    // This cast throws ClassCastException if shimmerMain's parent is not a
                    // ConstraintLayout. With a ratio of "9:16", a tile 180 px wide and sized by
                    // ratio gets a height of 320 px.
                    val params = binding.shimmerMain.layoutParams as ConstraintLayout.LayoutParams
                    params.dimensionRatio = aspectRatio
                }

                is ShimmerVerticalCarouselBinding -> {
                    binding.shimmerMain.setRadius(cornerRadius.toFloat())
                    
                    val params = binding.shimmerMain.layoutParams as ConstraintLayout.LayoutParams
                    params.dimensionRatio = aspectRatio
                }
            }
        }
    }
}
