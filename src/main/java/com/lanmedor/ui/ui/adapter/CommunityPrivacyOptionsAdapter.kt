/*
 * Shows a list of settings models as rows with a title, a description, a tick and an optional
 * icon, and reports the tapped row's type to the listener. onBindViewHolder stores each model in
 * its row's tag, and the holder's click handler reads it back from there. The adapter never
 * changes isSelected itself, so the caller must update the models and notify the adapter to move
 * the tick.
 */
package com.lanmedor.ui.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.lanmedor.ui.R
import com.lanmedor.ui.core.interfaces.CommunityTypeSelectListener
import com.lanmedor.ui.data.model.ModToolsSettingsModel

class CommunityPrivacyOptionsAdapter(
    private val context: Context,
    private val actionTypeList: List<ModToolsSettingsModel>,
    private val communityTypeSelectListener: CommunityTypeSelectListener
) : RecyclerView.Adapter<CommunityPrivacyOptionsAdapter.ModToolsOptionsViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ModToolsOptionsViewHolder {
        return ModToolsOptionsViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_mod_tools, parent, false)
        )
    }

    override fun onBindViewHolder(holder: ModToolsOptionsViewHolder, position: Int) {
        val mToolsSettingsModel = actionTypeList[position]
        // The tag lets the click handler find the row's current model without tracking positions.
        // Each rebind of a recycled holder overwrites it.
        holder.rlMain?.tag = mToolsSettingsModel
        holder.tvOptionTitle?.text = mToolsSettingsModel.prepareTitle(context)
        holder.tvOptionDesc?.text = mToolsSettingsModel.prepareDescription(context)
        if (mToolsSettingsModel.isSelected) {
            holder.ivTick?.setImageResource(com.lanmedor.core.R.drawable.ic_tick)
        } else {
            holder.ivTick?.setImageResource(com.lanmedor.core.R.drawable.ic_untick)
        }
        // When there is no icon, the card is hidden and ivIcon is reset to a default image, so a
        // recycled row does not keep the previous row's icon.
        if (mToolsSettingsModel.icon != null) {
            mToolsSettingsModel.icon?.let {
                holder.cardIcon?.visibility = View.VISIBLE
                holder.ivIcon?.setImageResource(it)
            }
        } else {
            holder.cardIcon?.visibility = View.GONE
            holder.ivIcon?.setImageResource(R.drawable.ic_everyone)
        }
        // Only the last row hides its divider. For example, with 3 items, position 2 has no
        // divider while positions 0 and 1 show one.
        if ((position == (actionTypeList.size - 1))) {
            holder.viewDivider?.visibility = View.GONE
        } else {
            holder.viewDivider?.visibility = View.VISIBLE
        }
    }

    override fun getItemCount(): Int {
        return actionTypeList.size
    }

    /**
     * findViewById returns null when the layout lacks an id, which is why these fields are
     * nullable. Every use goes through a safe call, so a missing view is simply skipped.
     */
    inner class ModToolsOptionsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var rlMain: RelativeLayout? = itemView.findViewById(R.id.rlMain)
        var cardIcon: CardView? = itemView.findViewById(R.id.cardIcon)
        var ivIcon: ImageView? = itemView.findViewById(R.id.ivIcon)
        var tvOptionTitle: TextView? = itemView.findViewById(R.id.tvOptionTitle)
        var tvOptionDesc: TextView? = itemView.findViewById(R.id.tvOptionDesc)
        var ivTick: ImageView? = itemView.findViewById(R.id.ivTick)
        var viewDivider: View? = itemView.findViewById(R.id.viewDivider)

        /**
         * The listener is attached once, when the holder is created. It resolves the model from
         * the tag at click time, so it stays correct after recycling.
         */
        init {
            rlMain?.setOnClickListener {
                this.onItemClick(it)
            }
        }

        private fun onItemClick(view: View) {
            // This relies on onBindViewHolder having already set the tag to a
            // ModToolsSettingsModel.
            val settingsModel = view.tag as ModToolsSettingsModel
            // A model whose type is null sends no callback, so tapping it does nothing.
            settingsModel.type?.let {
                communityTypeSelectListener.onCommunityTypeSelected(it)
            }
        }
    }
}
