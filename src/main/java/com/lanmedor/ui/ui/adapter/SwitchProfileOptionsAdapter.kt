package com.lanmedor.ui.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lanmedor.core.common.BrandProfileBadgeView
import com.lanmedor.core.common.DisplayPictureView
import com.lanmedor.core.common.SharedPrefUtils
import com.lanmedor.core.data.model.UserModel
import com.lanmedor.ui.R
import com.lanmedor.ui.core.interfaces.SwitchProfileListener

/**
 * Adapter for showing the list of profile options
 */
class SwitchProfileOptionsAdapter(private val context: Context, private val userProfileList: List<UserModel>, private val switchProfileListener: SwitchProfileListener) :
    RecyclerView.Adapter<SwitchProfileOptionsAdapter.SwitchProfileViewHolder>() {
    /**
     * Read once when the adapter is built. A profile gets the tick only when its userId equals
     * this value exactly, with case counting.
     */
    private val currentUserId: String? = SharedPrefUtils.getStringPreference(context, "genu_user")
    /**
     * method to return holder object of profile item layout
     * @param parent holder parent
     * @param viewType holder view type
     * @return holder object
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SwitchProfileViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_switch_profile, parent, false)
        return SwitchProfileViewHolder(itemView)
    }

    /**
     * This holder class has view of profile item layout
     */
    inner class SwitchProfileViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var rlMain: RelativeLayout?
        var ivProfilePic: DisplayPictureView?
        var tvUserName: TextView?
        var llProfileBadge: BrandProfileBadgeView?
        var ivTick: ImageView?
        var viewDivider: View?
        /**
         * Binds the item views and selects the clicked profile
         */
        init {
            rlMain = itemView.findViewById(R.id.rlMain)
            ivProfilePic = itemView.findViewById(R.id.ivProfilePic)
            tvUserName = itemView.findViewById(R.id.tvUserName)
            llProfileBadge = itemView.findViewById(R.id.llProfileBadge)
            ivTick = itemView.findViewById(R.id.ivTick)
            viewDivider = itemView.findViewById(R.id.viewDivider)
            // The profile is taken from rlMain's tag, which onBindViewHolder sets, so the click
            // reports whatever row is on screen.
            rlMain?.setOnClickListener(View.OnClickListener { v ->
                val profile = v.tag as UserModel
                switchProfileListener.onProfileSelect(profile)
            })
        }
    }

    /**
     * library method called to populate view
     * @param holder holder object to show item
     * @param position index value of current position
     */
    override fun onBindViewHolder(holder: SwitchProfileViewHolder, position: Int) {
        val profile = userProfileList[position]
        // The tag is refreshed on every bind because recycled holders keep the tag from their
        // previous row.
        holder.rlMain?.tag = profile
        holder.tvUserName?.text = profile.nickname

        if (profile.userId == currentUserId) {
            holder.ivTick?.visibility = View.VISIBLE
        } else {
            holder.ivTick?.visibility = View.GONE
        }
        // A null isAvatar is treated as false.
        holder.ivProfilePic?.setDpWithImage(context, profile.isAvatar ?: false, profile.profileImage, "", false)
        // Only the last row hides its divider. For example, with 3 profiles, rows 0 and 1 show it
        // and row 2 hides it.
        if (position == userProfileList.size - 1) {
            holder.viewDivider?.visibility = View.GONE
        } else {
            holder.viewDivider?.visibility = View.VISIBLE
        }
        // Whether the badge shows depends on isBrandSystemUser, not on whether brand is null.
        if (profile.isBrandSystemUser) {
            holder.llProfileBadge?.visibility = View.VISIBLE
            holder.llProfileBadge?.setBrandBadge(profile.brand)
        } else {
            holder.llProfileBadge?.visibility = View.GONE
        }

    }

    /**
     * @return userProfileList size
     */
    override fun getItemCount(): Int {
        return userProfileList.size
    }
}
