/*
 * Supplies a fixed number of identical placeholder tiles to a RecyclerView, with no data bound per
 * position. The scrollDirection decides which layout is inflated. Each holder sizes and rounds its
 * tile once, in its init block, from the adapter's constructor values.
 */
package com.lanmedor.core.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.lanmedor.core.core.enums.ScrollDirection
import com.lanmedor.core.databinding.ShimmerCarouselBinding
import com.lanmedor.core.databinding.ShimmerVerticalCarouselBinding

class ShimmerAdapter(
    private val tileCornerRadius: Int,
    private val scrollDirection: ScrollDirection = ScrollDirection.HORIZONTAL,
    private val cellHeight: Int = 0,
    private val aspectRatio: String = "9:16",
    private val itemCount: Int = 5
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // VERTICAL picks the vertical layout; any other direction, including the HORIZONTAL
        // default, uses the horizontal one.
        val binding: ViewBinding = if (scrollDirection == ScrollDirection.VERTICAL) {
            ShimmerVerticalCarouselBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        } else {
            ShimmerCarouselBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        }
        return ViewHolder(binding)
    }

    override fun getItemCount(): Int {
        return itemCount
    }

    /**
     * Left empty because every tile looks the same and is fully set up when its holder is created.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    }

    /**
     * Inner so its init block can read the adapter's aspectRatio, cellHeight and tileCornerRadius.
     */
    inner class ViewHolder(binding: ViewBinding) :
        RecyclerView.ViewHolder(binding.root) {
        init {
            when (binding) {
                is ShimmerCarouselBinding -> {
                    val params =
                        binding.shimmerMain.layoutParams as ConstraintLayout.LayoutParams
                    params.dimensionRatio = aspectRatio
                    binding.shimmerMain.radius = tileCornerRadius.toFloat()
                }
                is ShimmerVerticalCarouselBinding -> {
                    val params =
                        binding.shimmerMain.layoutParams as ConstraintLayout.LayoutParams
                    // A cellHeight of 0 keeps the tile proportional, for example at 9:16. Any
                    // other value becomes a fixed height, and the ratio is then not set from
                    // aspectRatio.
                    if (cellHeight == 0)
                        params.dimensionRatio = aspectRatio
                    else
                        params.height = cellHeight
                    binding.shimmerMain.radius = tileCornerRadius.toFloat()
                }
            }
        }
    }
}
