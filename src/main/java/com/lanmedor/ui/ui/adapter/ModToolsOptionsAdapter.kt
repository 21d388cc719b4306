/*
 * Lists the access options of one moderation action as selectable rows. The row count and content
 * come from action.accessTypes, and a null list gives zero rows. Each row shows a title, a
 * description, a tick for the selected option and an optional icon, plus a divider on every row
 * except the last. A tap reads the AccessType stored in the row tag. For an enabled option where
 * both ids are present, it reports the action id and option id to ModToolsPrivacyOptionListener;
 * the adapter does not change the selection itself.
 */
package com.lanmedor.ui.ui.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.lanmedor.ui.R
import com.lanmedor.ui.core.interfaces.ModToolsPrivacyOptionListener
import com.lanmedor.ui.data.model.AccessType
import com.lanmedor.ui.data.model.Action
import com.lanmedor.ui.ui.activity.LayoutInflaterProvider

class ModToolsOptionsAdapter(
    private val context: Context,
    private val action: Action,
    private val modToolsPrivacyOptionListener: ModToolsPrivacyOptionListener
) : RecyclerView.Adapter<ModToolsOptionsAdapter.ModToolsOptionsViewHolder>() {
    override fun getItemCount(): Int {
        return action.accessTypes?.size ?: 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ModToolsOptionsViewHolder {
        val view = LayoutInflaterProvider.from(parent, "parent").inflate(R.layout.item_mod_tools, parent, false)
        return ModToolsOptionsViewHolder(view)
    }

    override fun onBindViewHolder(holder: ModToolsOptionsViewHolder, position: Int) {
        val accessType = action.accessTypes?.get(position)
        // The click handler in the ViewHolder reads this tag to find which option was tapped.
        holder.rlMain?.tag = accessType
        holder.tvOptionTitle?.text = accessType?.prepareTitle(context)
        holder.tvOptionDesc?.text = accessType?.prepareDescription(context)
        if (accessType?.isSelected == true) {
            holder.ivTick?.setImageResource(com.lanmedor.core.R.drawable.ic_tick)
        } else {
            holder.ivTick?.setImageResource(com.lanmedor.core.R.drawable.ic_untick)
        }
        // The icon card appears only when an icon resource is set; otherwise the card is hidden,
        // though a default drawable is still assigned.
        if (accessType?.icon != null) {
            accessType.icon?.let { icon ->
                holder.cardIcon?.visibility = View.VISIBLE
                holder.ivIcon?.setImageResource(icon)
            }
        } else {
            holder.cardIcon?.visibility = View.GONE
            holder.ivIcon?.setImageResource(R.drawable.ic_everyone)
        }
        // Disabled options stay visible but are dimmed to 40% opacity, and the click handler
        // ignores their taps.
        if (accessType?.isDisabled == true) {
            holder.rlMain?.alpha = 0.4f
        } else {
            holder.rlMain?.alpha = 1.0f
        }
        // With three options, only position 2 equals 3 - 1, so only the last row loses its
        // divider.
        if (position == (action.accessTypes?.size ?: 0) - 1) {
            holder.viewDivider?.visibility = View.GONE
        } else {
            holder.viewDivider?.visibility = View.VISIBLE
        }
    }

    inner class ModToolsOptionsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var rlMain: RelativeLayout? = null
        var cardIcon: CardView? = null
        var ivIcon: ImageView? = null
        var tvOptionTitle: TextView? = null
        var tvOptionDesc: TextView? = null
        var ivTick: ImageView? = null
        var viewDivider: View? = null

        init {
            rlMain = itemView.findViewById(R.id.rlMain)
            cardIcon = itemView.findViewById(R.id.cardIcon)
            ivIcon = itemView.findViewById(R.id.ivIcon)
            tvOptionTitle = itemView.findViewById(R.id.tvOptionTitle)
            tvOptionDesc = itemView.findViewById(R.id.tvOptionDesc)
            ivTick = itemView.findViewById(R.id.ivTick)
            viewDivider = itemView.findViewById(R.id.viewDivider)
            rlMain?.setOnClickListener(View.OnClickListener { v ->
                val selectedAccessType = v.tag as AccessType
                // Disabled options produce no callback, and neither does an option or action that
                // lacks an id.
                if (!selectedAccessType.isDisabled) {
                    action.id?.let { actionId ->
                        selectedAccessType.id?.let { accessTypeId ->
                            modToolsPrivacyOptionListener.onOptionSelected(actionId, accessTypeId)
                        }
                    }
                }
            })
        }
    }
}
