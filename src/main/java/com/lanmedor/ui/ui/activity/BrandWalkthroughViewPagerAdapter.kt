/*
 * Supplies ViewPager2 with one page per BrandWalkthroughData. onCreateViewHolder inflates
 * brand_walkthrough_item, and the holder looks up its image and two text views once.
 * onBindViewHolder hands the item at that position to the holder, which resolves the title and
 * description through LanguageManager and loads the drawable with Glide.
 */
package com.lanmedor.ui.ui.activity

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.lanmedor.core.common.LanguageManager
import com.lanmedor.core.ui.customview.CustomImageView
import com.lanmedor.core.ui.customview.CustomTextView
import com.lanmedor.ui.R
import com.bumptech.glide.Glide

class BrandWalkthroughViewPagerAdapter(
    private val items: List<BrandWalkthroughData>,
    private val context: Context
) : RecyclerView.Adapter<BrandWalkthroughViewPagerAdapter.BWViewHolder>() {

    /**
     * Declared inner so that binding can use the adapter's context for resources and Glide.
     */
    inner class BWViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val onboardImage: CustomImageView = itemView.findViewById(R.id.onboard_img)
        val title1Text : CustomTextView = itemView.findViewById(R.id.title_1)
        val descriptionText: CustomTextView = itemView.findViewById(R.id.description)

        fun onBind(item: BrandWalkthroughData){
            val res = context.resources
            title1Text.text = LanguageManager.getStringFromKeyResourceId(res,item.title1)
            descriptionText.text = LanguageManager.getStringFromKeyResourceId(res,item.description)
            Glide.with(context).load(item.image).into(onboardImage)
        }
    }
    override fun onBindViewHolder(holder: BWViewHolder, position: Int) {
        holder.onBind(items[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BWViewHolder {
        // attachToRoot is false because the RecyclerView adds the view to the parent itself.
        val view =  LayoutInflater.from(parent.context).inflate(R.layout.brand_walkthrough_item, parent, false)
        return BWViewHolder(view)
    }

    /**
     * The page count, and so the tab count, equals the list size.
     */
    override fun getItemCount(): Int = items.size
}
