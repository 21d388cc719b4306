/*
 * Shows mention suggestions in a RecyclerView from a list owned by the caller, which may mix
 * members and communities. onBindViewHolder tags each row with its item and fills the shared row
 * layout according to the item's type. The ViewHolder's click handler reads that tag back and
 * passes it to MentionClickListener, so the tag must be set during binding for clicks to report
 * the right item. The adapter only reads the list and never changes it.
 */
package com.lanmedor.ui.ui.adapter

import android.app.Activity
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.lanmedor.core.common.DisplayPictureView
import com.lanmedor.core.common.LanguageManager
import com.lanmedor.core.data.model.CommunityModel
import com.lanmedor.core.data.model.MembersModel
import com.lanmedor.ui.R
import com.lanmedor.ui.ui.activity.LayoutInflaterProvider

import java.util.ArrayList

class MentionSuggestionsAdapter(
    val context: Activity,
    private val resultList: ArrayList<Any>,
    private val mentionClickListener: MentionClickListener
) : RecyclerView.Adapter<MentionSuggestionsAdapter.ViewHolder>() {

    override fun getItemCount(): Int {
        return resultList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflaterProvider.from(parent, "parent")
            .inflate(R.layout.item_mention_suggestion, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val modelObject = resultList[position]
        // The click handler in ViewHolder reads this tag, so a recycled row reports the item it
        // currently shows.
        holder.itemView.tag = modelObject
        // Only MembersModel and CommunityModel items are bound; items of any other type get no
        // view updates.
        if (modelObject is MembersModel) {
            val model = modelObject

            // Main text
            val nickname = "@" + model.getNickname()
            holder.tvMainText?.text = nickname

            // Sub text
            var subText: String? = ""
            // The sub text joins name and bio with a middle dot when both exist, so name Ana and
            // bio Chef give Ana・Chef. A bio alone gives Chef, and with neither value the line is
            // hidden.
            if (!TextUtils.isEmpty(model.getName()) || !TextUtils.isEmpty(model.getBio())) {
                holder.tvSubText?.visibility = View.VISIBLE
                if (!TextUtils.isEmpty(model.getName())) {
                    subText = subText + model.getName()
                    if (!TextUtils.isEmpty(model.getBio())) {
                        subText = subText + "\u30FB" + model.getBio()
                    }
                } else {
                    subText = subText + model.getBio()
                }
                holder.tvSubText?.text = subText
            } else {
                holder.tvSubText?.visibility = View.GONE
            }

            // DP
            holder.llDp?.setDpWithImage(
                context, model.isAvatar(), model.getProfileImage(), model.getProfileImage(), false
            )
        } else if (modelObject is CommunityModel) {
            holder.tvMainText?.text = modelObject.getHandle()
            // Communities always show a sub line: a localized label looked up through
            // LanguageManager, followed by the description when it is non-empty.
            var membersText: String? =
                LanguageManager.getStringFromKeyResourceId(context.getResources(), com.lanmedor.core.R.string.en_com)
            val model = modelObject
            if (!TextUtils.isEmpty(model.getDescription())) {
                membersText = membersText + "\u30FB" + model.getDescription()
            }
            holder.tvSubText?.text = membersText
            holder.tvSubText?.visibility = View.VISIBLE

            // DP
            if (!TextUtils.isEmpty(model.getDp())) {
                holder.llDp?.setDpWithImage(
                    context, false, model.getDp(), model.getDp(), false
                )
            } else {
                holder.llDp?.setDpWithInitials(
                    context,
                    model.getName(),
                    model.getColorCode(),
                    model.getTextColorCode()
                )
            }
        }
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var llDp: DisplayPictureView? = null
        var tvMainText: TextView? = null
        var tvSubText: TextView? = null

        init {
            this.llDp = itemView.findViewById(R.id.llDp)
            this.tvMainText = itemView.findViewById(R.id.tvMainText)
            this.tvSubText = itemView.findViewById(R.id.tvSubText)
            // The item comes from the tag set in onBindViewHolder rather than from a position
            // lookup.
            itemView.setOnClickListener { mentionClickListener.onMentionClick(itemView.tag as Any) }
        }
    }
}
