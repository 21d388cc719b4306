/*
 * Binds each CommunityDrawerModel to a card in a step list. The adapter hands the model at each
 * position to DataViewHolder.bind, together with the shared CommunityDrawerItemClick. Because
 * RecyclerView reuses holders, bind first restores the looks captured when the holder was built,
 * then layers on the completed, current or disabled styling. The list is kept exactly as passed
 * in, and the adapter offers no way to replace it.
 */
package com.lanmedor.ui.ui.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.lanmedor.core.core.enums.BEColorType
import com.lanmedor.ui.R
import com.lanmedor.ui.data.model.CommunityDrawerModel
import com.lanmedor.ui.ui.activity.LayoutInflaterProvider
import com.google.android.material.card.MaterialCardView

class CommunityDrawerDetailsAdapter(
    private val communityOptionList: List<CommunityDrawerModel>,
    private val communityDrawerItemClick: CommunityDrawerItemClick
) : RecyclerView.Adapter<CommunityDrawerDetailsAdapter.DataViewHolder>() {

    /**
     * Captures the card's inflated stroke, background, success-icon visibility, description
     * visibility and description colors once per holder, so every bind can start from the same
     * baseline.
     */
    class DataViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val titleText: TextView = itemView.findViewById(R.id.community_drawer_text)
        private val descriptionText: TextView = itemView.findViewById(R.id.community_drawer_descr)
        private val srNoText: TextView = itemView.findViewById(R.id.community_detail_sr_no)
        private val mainContainer: MaterialCardView = itemView.findViewById(R.id.main_container)
        private val successImage: AppCompatImageView = itemView.findViewById(R.id.img_success)
        private val srNoCard: MaterialCardView = itemView.findViewById(R.id.community_detail_sr_no_card)
        private val defaultStrokeColor = mainContainer.strokeColor
        private val defaultCardBackground = mainContainer.cardBackgroundColor
        private val defaultSuccessVisibility = successImage.visibility
        private val defaultDescriptionVisibility = descriptionText.visibility
        private val defaultDescriptionColors = descriptionText.textColors

        /**
         * Styling is applied in stages that overwrite one another, so the last matching stage
         * decides the number badge color. For example, a model that is both current and completed
         * gets white from the completed stages, then the tertiary color from the final current
         * check.
         */
        fun bind(communityDrawerModel: CommunityDrawerModel, itemClick: CommunityDrawerItemClick) {
            titleText.text = communityDrawerModel.tabText
            descriptionText.text = communityDrawerModel.tabDescription
            srNoText.text = communityDrawerModel.index.toString()
            // Restores the captured defaults, drops any old click listener and resets alpha, since
            // a reused holder may still carry a previous item's styling and listener.
            mainContainer.strokeColor = defaultStrokeColor
            mainContainer.setCardBackgroundColor(defaultCardBackground)
            successImage.visibility = defaultSuccessVisibility
            descriptionText.visibility = defaultDescriptionVisibility
            descriptionText.setTextColor(defaultDescriptionColors)
            itemView.setOnClickListener(null)
            mainContainer.alpha = 1f

            // A completed step gets the completed color on stroke and background, a white number
            // badge, the success icon and no description.
            if (communityDrawerModel.selectedTabCompleted) {
                mainContainer.strokeColor = itemView.resources.getColor(com.lanmedor.core.R.color.community_completed_color, null)
                mainContainer.setCardBackgroundColor(itemView.resources.getColor(com.lanmedor.core.R.color.community_completed_color, null))
                srNoCard.setCardBackgroundColor(itemView.resources.getColor(com.lanmedor.core.R.color.colorWhite, null))
                srNoCard.strokeColor = itemView.resources.getColor(com.lanmedor.core.R.color.colorWhite, null)
                successImage.visibility = View.VISIBLE
                descriptionText.visibility = View.GONE
                // The completed first step gets no listener here; any other completed step reports
                // its index with true when tapped.
                if (communityDrawerModel.index != 1) {
                    itemView.setOnClickListener {
                        itemClick.communityDrawerClicked(communityDrawerModel.index, true)
                    }
                }
            }
            else {
                srNoCard.setCardBackgroundColor(BEColorType.parsedColor(BEColorType.TERTIARY_200.value))
                srNoCard.strokeColor = BEColorType.parsedColor(BEColorType.TERTIARY_200.value)
            }

            // The current step that is not yet done gets a primary-color outline and description,
            // and it is clickable whatever its index.
            if (communityDrawerModel.currentItem && !communityDrawerModel.selectedTabCompleted) {
                srNoCard.setCardBackgroundColor(BEColorType.parsedColor(BEColorType.TERTIARY_200.value))
                mainContainer.strokeColor = BEColorType.parsedColor(BEColorType.PRIMARY_MAIN.value)
                descriptionText.setTextColor(BEColorType.parsedColor(BEColorType.PRIMARY_MAIN.value))
                itemView.setOnClickListener {
                    itemClick.communityDrawerClicked(communityDrawerModel.index, true)
                }
            }
            else if(communityDrawerModel.selectedTabCompleted){
                srNoCard.setCardBackgroundColor(itemView.resources.getColor(com.lanmedor.core.R.color.colorWhite, null))
                srNoCard.strokeColor = itemView.resources.getColor(com.lanmedor.core.R.color.colorWhite, null)
            }
            else {
                srNoCard.setCardBackgroundColor(BEColorType.parsedColor(BEColorType.TERTIARY_200.value))
                srNoCard.strokeColor = BEColorType.parsedColor(BEColorType.TERTIARY_200.value)
            }

            // Items that are neither current nor completed are shown disabled
            if (!communityDrawerModel.currentItem && !communityDrawerModel.selectedTabCompleted) {
                mainContainer.isEnabled = false
                mainContainer.alpha = 0.4f
                // Returning here leaves the card disabled and faded to 0.4, so the enable and
                // badge steps below run only for current or completed items.
                return
            }

            if(communityDrawerModel.currentItem)
            {
                srNoCard.setCardBackgroundColor(BEColorType.parsedColor(BEColorType.TERTIARY_200.value))
                srNoCard.strokeColor = BEColorType.parsedColor(BEColorType.TERTIARY_200.value)
            } else {
                srNoCard.setCardBackgroundColor(itemView.resources.getColor(com.lanmedor.core.R.color.colorWhite, null))
                srNoCard.strokeColor = itemView.resources.getColor(com.lanmedor.core.R.color.colorWhite, null)
            }

            // This clears a disabled state left from an earlier binding of this holder, because
            // the reset at the top of bind does not touch isEnabled.
            mainContainer.isEnabled = true
        }

    }
    override fun getItemCount(): Int = communityOptionList.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DataViewHolder {
        val inflater = LayoutInflaterProvider.from(parent, "parent")
        val itemView = inflater.inflate(R.layout.community_drawer_details_list_item, parent, false)
        return DataViewHolder(itemView)
    }

    /**
     * Binds by plain position, and every holder receives the same click callback instance.
     */
    override fun onBindViewHolder(holder: DataViewHolder, position: Int) {
        val item = communityOptionList[position]
        holder.bind(item, communityDrawerItemClick)
    }
}
