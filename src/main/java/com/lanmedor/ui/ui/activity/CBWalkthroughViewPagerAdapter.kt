/*
 * Binds the walkthrough pages to the ViewPager2 as a RecyclerView adapter, one cb_walkthrough_item
 * view per CBWalkthroughData entry. Its inner view holder looks up the image and text views once
 * and fills them on each bind.
 */
package com.lanmedor.ui.ui.activity

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.lanmedor.core.ui.customview.CustomImageView
import com.lanmedor.core.ui.customview.CustomTextView
import com.lanmedor.ui.R
import com.bumptech.glide.Glide

/**
 * The context is used only for Glide loads, and the item count is fixed by the list passed in.
 */
class CBWalkthroughViewPagerAdapter(val items: List<CBWalkthroughData>, private val context: Context) : RecyclerView.Adapter<CBWalkthroughViewPagerAdapter.BWViewHolder>() {

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BWViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.cb_walkthrough_item, parent, false)
        return BWViewHolder(view)
    }

    override fun onBindViewHolder(holder: BWViewHolder, position: Int) {
        holder.onBind(items[position])
    }

    /**
     * The holder is inner so it can reach the adapter's context, and its findViewById lookups run
     * once per created view, not on every bind.
     */
    inner class BWViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val imageView: CustomImageView = itemView.findViewById(R.id.onboard_img)
        private val titleView: CustomTextView = itemView.findViewById(R.id.title_1)
        private val descriptionView: CustomTextView = itemView.findViewById(R.id.description)

        fun onBind(item: CBWalkthroughData){
            titleView.text = item.title1
            descriptionView.text = item.description

            // Glide loads the drawable resource id into the image view, and rebinding a recycled
            // holder replaces the earlier image request.
            Glide.with(context).load(item.image).into(imageView)
        }
    }
}
