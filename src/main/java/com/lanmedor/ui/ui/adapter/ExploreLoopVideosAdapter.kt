/*
 * Shows MessageModel video items as RecyclerView rows with a thumbnail, owner picture and name,
 * brand badge and description, and reports card taps to ExploreLoopVideosInterface. The current
 * user's id is read once when the adapter is built and compared with each owner's id to choose the
 * name label. Each bind also picks paired crop or fit scaling for the thumbnail and the PlayerView
 * from SDKSettings, and tags the PlayerView with a string built from its position. The holder's
 * views are nullable, so every access uses ?. and a view missing from the layout is skipped
 * instead of failing.
 */
package com.lanmedor.ui.ui.adapter

import android.app.Activity
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.media3.ui.AspectRatioFrameLayout
import androidx.media3.ui.PlayerView
import androidx.recyclerview.widget.RecyclerView
import com.lanmedor.lanmedor.SDKSettings
import com.lanmedor.core.R
import com.lanmedor.core.common.BrandProfileBadgeView
import com.lanmedor.core.common.DisplayPictureView
import com.lanmedor.core.common.LanguageManager
import com.lanmedor.core.common.SharedPrefUtils
import com.lanmedor.core.data.model.MessageModel
import com.lanmedor.core.ui.activity.AppCompatEmbedActivity
import com.bumptech.glide.Glide

class ExploreLoopVideosAdapter(
    val context: Activity, private val loopVideosList: ArrayList<MessageModel>,
    val loopVideoClickInterface: ExploreLoopVideosInterface
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val currentUserId: String? = SharedPrefUtils.getStringPreference(context, "genu_user")
    override fun getItemCount(): Int {
        return loopVideosList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as? ViewHolder)?.let {
            val messageModel = loopVideosList[position]
            it.cardVideoMain?.tag = messageModel
            // The settings are paired so the thumbnail and the video frame match: CENTER_CROP with
            // RESIZE_MODE_ZOOM, or FIT_CENTER with RESIZE_MODE_FIT.
            if (SDKSettings.isVideoAspectCrop(AppCompatEmbedActivity.getEPIdentityModel(context))) {
                it.ivLoopVideoThumbnail?.scaleType = ImageView.ScaleType.CENTER_CROP
                it.playerView?.resizeMode = AspectRatioFrameLayout.RESIZE_MODE_ZOOM
            } else {
                it.ivLoopVideoThumbnail?.scaleType = ImageView.ScaleType.FIT_CENTER
                it.playerView?.resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIT
            }
            val userModel = messageModel.owner

            if (userModel != null) {
                it.ivMember?.visibility = View.VISIBLE
                it.ivMember?.setDpWithImage(context, userModel.isAvatar, userModel.profileImage, userModel.profileImageS, false)
                // The !! throws if an owner is present but has no userId.
                val userId = userModel.userId!!
                if (currentUserId == userId) {
                    it.tvUserName?.text = LanguageManager.getStringFromKeyResourceId(context.resources,R.string.en_y)
                } else {
                    // For example, userName "user1" is shown as "@user1", and a null userName
                    // shows as "@null".
                    it.tvUserName?.text = String.format("@%s", userModel.userName)
                }
            } else {
                // INVISIBLE keeps the picture's space in the layout, unlike GONE, so rows without
                // an owner keep the same alignment.
                it.ivMember?.visibility = View.INVISIBLE
                it.tvUserName?.text = ""
            }

            // A null owner makes this test false through the safe call, which hides the badge.
            if (userModel?.brand != null) {
                it.llProfileBadge?.visibility = View.VISIBLE
                it.llProfileBadge?.setBrandBadge(userModel.brand)
            } else {
                it.llProfileBadge?.visibility = View.GONE
            }

            // For example, position 3 gives "player_view_auto_play3". The tag is reassigned on
            // every bind, so a recycled view always carries the position it was last bound to.
            it.playerView?.tag = "player_view_auto_play$position"
            
            // Glide shows the tertiary200 colour while loading and ic_no_preivew if the load
            // fails. Loading into the same view replaces that view's earlier request.
            it.ivLoopVideoThumbnail?.let { ivThumbnail ->
                Glide.with(context).asDrawable()
                    .load(messageModel.thumbnailUrl)
                    .placeholder(R.color.tertiary200)
                    .error(R.drawable.ic_no_preivew)
                    .into(ivThumbnail)
            }
            
            if (!TextUtils.isEmpty(messageModel.descriptionText)) {
                it.tvMessageSummary?.visibility = View.VISIBLE
                it.tvMessageSummary?.text = messageModel.descriptionText
            } else {
                it.tvMessageSummary?.visibility = View.GONE
                it.tvMessageSummary?.text = ""
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(com.lanmedor.ui.R.layout.row_explore_loop_videos, parent, false)
        return ViewHolder(itemView)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var ivLoopVideoThumbnail: ImageView? = null
        var playerView: PlayerView? = null
        var ivMember: DisplayPictureView? = null
        var tvUserName: TextView? = null
        var tvMessageSummary: TextView? = null
        var cardVideoMain: CardView? = null
        var llProfileBadge: BrandProfileBadgeView? = null
        
        init {
            ivLoopVideoThumbnail = itemView.findViewById(com.lanmedor.ui.R.id.ivLoopVideoThumbnail)
            playerView = itemView.findViewById(com.lanmedor.ui.R.id.playerView)
            ivMember = itemView.findViewById(com.lanmedor.ui.R.id.ivMember)
            tvUserName = itemView.findViewById(com.lanmedor.ui.R.id.tvUserName)
            tvMessageSummary = itemView.findViewById(com.lanmedor.ui.R.id.tvMessageSummary)
            cardVideoMain = itemView.findViewById(com.lanmedor.ui.R.id.cardVideoMain)
            llProfileBadge = itemView.findViewById(com.lanmedor.ui.R.id.llProfileBadge)
            
            // The tag read here is the MessageModel set on cardVideoMain in onBindViewHolder.
            cardVideoMain?.setOnClickListener {
                val messageModel = it.tag as MessageModel
                loopVideoClickInterface.onLoopVideoClicked(messageModel)
            }
        }
    }
}
