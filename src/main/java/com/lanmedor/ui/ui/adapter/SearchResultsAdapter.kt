/*
 * Turns a list of search results into rows of a RecyclerView, with one shared row layout whose
 * sub-views are shown or hidden according to each item's type and whether the list is the
 * recent-searches screen. onCreateViewHolder inflates the row, and onBindViewHolder stores the
 * item's model in the row's tag before filling text, images, badge and lock. The ViewHolder sets
 * its click listeners once, and they read that tag at click time to report the bound model to the
 * SearchItemClickListener. Because rows are recycled, the bind branches set visibility and text
 * explicitly rather than relying on what the row held before.
 */
package com.lanmedor.ui.ui.adapter

import android.app.Activity
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lanmedor.core.common.BrandProfileBadgeView
import com.lanmedor.core.common.DisplayPictureView
import com.lanmedor.core.common.LanguageManager
import com.lanmedor.core.core.enums.CommunityType
import com.lanmedor.core.data.model.CommunityModel
import com.lanmedor.core.data.model.LoopsModel
import com.lanmedor.core.data.model.UserModel
import com.lanmedor.ui.R
import com.lanmedor.ui.core.enums.SearchItemType
import com.lanmedor.ui.data.model.SearchResultModel

/**
 * Rows are read straight from resultList by position, and context supplies resources and the
 * display picture loading. isRecentScreen selects the layout mode and is also passed back with
 * every row click.
 */
class SearchResultsAdapter(
    val context: Activity,
    private val resultList: java.util.ArrayList<SearchResultModel>,
    private val isRecentScreen: Boolean,
    private val searchItemClickListener: SearchItemClickListener
) :
    RecyclerView.Adapter<SearchResultsAdapter.ViewHolder>() {

    /**
     * The count follows resultList directly, so changes to that list appear only after the owner
     * calls one of RecyclerView's notify methods.
     */
    override fun getItemCount(): Int {
        return resultList.size
    }

    /**
     * viewType is ignored, so every item type uses the same layout. attachToRoot is false because
     * RecyclerView attaches the row itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_recent_search,
                parent,
                false
            )
        return ViewHolder(view)
    }

    /**
     * The recent screen shows delete controls and plain text entries; both screens render
     * users, communities and loops with name, display picture, brand badge and private lock.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val searchResultModel = resultList[position]
        // The click listeners built in ViewHolder read this tag. Rebinding a recycled row replaces
        // it, so a click always reports the item currently shown.
        holder.itemView.tag = searchResultModel
        // Only the recent screen shows the two delete controls. The other branch hides them again
        // for rows that are reused.
        if (isRecentScreen) {
            holder.llDeleteSearch?.visibility = View.VISIBLE
            holder.llDeleteItem?.visibility = View.VISIBLE
            // A TEXT entry is a past query. Its content must be a String, or the cast below throws
            // ClassCastException.
            if (searchResultModel.type == SearchItemType.TEXT.value) {

                holder.llRecentSearchText?.visibility = View.VISIBLE
                holder.llSearchItem?.visibility = View.GONE
                holder.llProfileBadge?.visibility = View.GONE
                holder.ivLock?.visibility = View.GONE
                holder.tvRecentSearchText?.text = searchResultModel.content as String
            } else {
                // Every non-text type uses the shared item block, and each branch below sets the
                // picture, loop icon, badge and lock it needs.
                holder.llRecentSearchText?.visibility = View.GONE
                holder.llSearchItem?.visibility = View.VISIBLE

                if (searchResultModel.type == SearchItemType.USER.value) {
                    // The sub text is cleared first so a recycled row cannot keep the previous
                    // item's text when the branch ends up hiding or replacing it.
                    holder.tvSubText?.text = ""
                    holder.tvSubText?.visibility = View.VISIBLE
                    holder.llDp?.visibility = View.VISIBLE
                    holder.llLoopIcon?.visibility = View.GONE
                    holder.ivLock?.visibility = View.GONE
                    val userModel = searchResultModel.content as UserModel

                    // The nickname is shown with a leading at sign, so a nickname of "anna" is
                    // displayed as "@anna".
                    val fullNickname = "@" + userModel.nickname
                    holder.tvMainText?.text = fullNickname
                    // TextUtils.isEmpty is true for both null and "", and in either case the
                    // second line is removed.
                    if (TextUtils.isEmpty(userModel.name)) {
                        holder.tvSubText?.visibility = View.GONE
                    } else {
                        holder.tvSubText?.visibility = View.VISIBLE
                        holder.tvSubText?.text = userModel.name
                    }

                    // The badge is shown only when the user has a brand, and it is hidden
                    // otherwise so a reused row does not keep an old badge.
                    if (userModel.brand != null) {
                        holder.llProfileBadge?.visibility = View.VISIBLE
                        holder.llProfileBadge?.setBrandBadge(userModel.brand)
                    } else {
                        holder.llProfileBadge?.visibility = View.GONE
                    }
                    // A null isAvatar counts as false. The same profileImage value is passed for
                    // both image arguments.
                    holder.llDp?.setDpWithImage(
                        context,
                        userModel.isAvatar ?: false,
                        userModel.profileImage,
                        userModel.profileImage,
                        false
                    )

                } else if (searchResultModel.type == SearchItemType.COMMUNITY.value) {
                    holder.tvSubText?.text = ""
                    holder.tvSubText?.visibility = View.VISIBLE
                    holder.llDp?.visibility = View.VISIBLE
                    holder.llLoopIcon?.visibility = View.GONE
                    holder.llProfileBadge?.visibility = View.GONE
                    // Communities show a picture but never a brand badge. The lock is decided
                    // further down from the community type.
                    val communityModel = searchResultModel.content as CommunityModel
                    holder.tvMainText?.text = communityModel.name
                    // The sub line always starts with the localized label and adds the description
                    // after a U+30FB middle dot. With label L and description D it reads "L・D",
                    // and with an empty or null description it reads just "L".
                    var communityDescription = LanguageManager.getStringFromKeyResourceId(
                        context.resources,
                        com.lanmedor.core.R.string.en_com
                    )
                    if (!TextUtils.isEmpty(communityModel.description)) {
                        communityDescription =
                            communityDescription + "\u30FB" + communityModel.description
                    }

                    holder.tvSubText?.text = communityDescription

                    // A non-empty dp is loaded as an image. Otherwise the picture is drawn from
                    // the community name with its colour and text colour codes.
                    if (!TextUtils.isEmpty(communityModel.dp)) {
                        holder.llDp?.setDpWithImage(
                            context,
                            false,
                            communityModel.dp,
                            communityModel.dp,
                            false
                        )
                    } else {
                        holder.llDp?.setDpWithInitials(
                            context,
                            communityModel.name,
                            communityModel.colorCode,
                            communityModel.textColorCode
                        )
                    }

                    // The lock icon appears only when the community type equals the
                    // private-community value.
                    if (communityModel.type == CommunityType.PRIVATE_COMMUNITY.value)
                        holder.ivLock?.visibility = View.VISIBLE
                    else
                        holder.ivLock?.visibility = View.GONE


                } else if (searchResultModel.type == SearchItemType.LOOP.value) {
                    holder.tvSubText?.text = ""
                    holder.tvSubText?.visibility = View.VISIBLE
                    // Loops show the loop icon in place of a display picture and never show a
                    // badge or lock.
                    holder.llDp?.visibility = View.GONE
                    holder.llLoopIcon?.visibility = View.VISIBLE
                    holder.llProfileBadge?.visibility = View.GONE
                    holder.ivLock?.visibility = View.GONE
                    val groupModel = searchResultModel.content as LoopsModel
                    // If group is null the name is null, and TextView shows null text as empty.
                    holder.tvMainText?.text = groupModel.group?.name
                    var groupDesc = LanguageManager.getStringFromKeyResourceId(
                        context.resources,
                        com.lanmedor.core.R.string.en_grp
                    )
                    // The description is appended after the middle dot only when it is present, so
                    // the result is either the label alone or label plus description.
                    if (!TextUtils.isEmpty(groupModel.group?.description)) {
                        groupDesc = groupDesc + "\u30FB" + groupModel.group?.description
                    }
                    holder.tvSubText?.text = groupDesc
                }
            }

        } else {
            // In live search results the text block and both delete controls are always hidden. A
            // TEXT type item matches none of the branches below, so its views keep whatever the
            // row last showed.
            holder.llRecentSearchText?.visibility = View.GONE
            holder.llSearchItem?.visibility = View.VISIBLE
            holder.llDeleteSearch?.visibility = View.GONE
            holder.llDeleteItem?.visibility = View.GONE

            // This matches the recent-screen user branch. The sub text visibility is settled by
            // the name check, so a user without a name shows only the nickname.
            if (searchResultModel.type == SearchItemType.USER.value) {
                holder.tvSubText?.text = ""
                holder.llDp?.visibility = View.VISIBLE
                holder.llLoopIcon?.visibility = View.GONE
                holder.ivLock?.visibility = View.GONE
                val userModel = searchResultModel.content as UserModel
                val fullNickname = "@" + userModel.nickname
                holder.tvMainText?.text = fullNickname
                if (TextUtils.isEmpty(userModel.name)) {
                    holder.tvSubText?.visibility = View.GONE
                } else {
                    holder.tvSubText?.visibility = View.VISIBLE
                    holder.tvSubText?.text = userModel.name
                }

                if (userModel.brand != null) {
                    holder.llProfileBadge?.visibility = View.VISIBLE
                    holder.llProfileBadge?.setBrandBadge(userModel.brand)
                } else {
                    holder.llProfileBadge?.visibility = View.GONE
                }
                holder.llDp?.setDpWithImage(
                    context,
                    userModel.isAvatar ?: false,
                    userModel.profileImage,
                    userModel.profileImage,
                    false
                )

            } else if (searchResultModel.type == SearchItemType.COMMUNITY.value) {
                // This repeats the recent-screen community rules: label and description joined by
                // the middle dot, an image or initials, and the lock only for private communities.
                holder.tvSubText?.text = ""
                holder.tvSubText?.visibility = View.VISIBLE
                holder.llDp?.visibility = View.VISIBLE
                holder.llLoopIcon?.visibility = View.GONE
                holder.llProfileBadge?.visibility = View.GONE
                val communityModel = searchResultModel.content as CommunityModel
                holder.tvMainText?.text = communityModel.name
                var communityDescription = LanguageManager.getStringFromKeyResourceId(
                    context.resources,
                    com.lanmedor.core.R.string.en_com
                )
                if (!TextUtils.isEmpty(communityModel.description)) {
                    communityDescription =
                        communityDescription + "\u30FB" + communityModel.description
                }

                holder.tvSubText?.text = communityDescription

                if (!TextUtils.isEmpty(communityModel.dp)) {
                    holder.llDp?.setDpWithImage(
                        context,
                        false,
                        communityModel.dp,
                        communityModel.dp,
                        false
                    )
                } else {
                    holder.llDp?.setDpWithInitials(
                        context,
                        communityModel.name,
                        communityModel.colorCode,
                        communityModel.textColorCode
                    )
                }

                if (communityModel.type == CommunityType.PRIVATE_COMMUNITY.value)
                    holder.ivLock?.visibility = View.VISIBLE
                else
                    holder.ivLock?.visibility = View.GONE


            } else if (searchResultModel.type == SearchItemType.LOOP.value) {
                // This repeats the recent-screen loop rules: the loop icon in place of the
                // picture, no badge or lock, and the label plus an optional description.
                holder.tvSubText?.text = ""
                holder.tvSubText?.visibility = View.VISIBLE
                holder.llDp?.visibility = View.GONE
                holder.llLoopIcon?.visibility = View.VISIBLE
                holder.llProfileBadge?.visibility = View.GONE
                holder.ivLock?.visibility = View.GONE
                val groupModel = searchResultModel.content as LoopsModel
                holder.tvMainText?.text = groupModel.group?.name
                var groupDesc = LanguageManager.getStringFromKeyResourceId(
                    context.resources,
                    com.lanmedor.core.R.string.en_grp
                )
                if (!TextUtils.isEmpty(groupModel.group?.description)) {
                    groupDesc = groupDesc + "\u30FB" + groupModel.group?.description
                }
                holder.tvSubText?.text = groupDesc
            }
        }
    }

    /**
     * Being an inner class lets the click listeners reach the adapter's searchItemClickListener
     * and isRecentScreen. Each field is nullable because findViewById returns null for an id the
     * inflated layout lacks.
     */
    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var llRecentSearchText: LinearLayout? = view.findViewById(R.id.llRecentSearchText)
        var tvRecentSearchText: TextView? = view.findViewById(R.id.tvRecentSearchText)
        var llDeleteSearch: LinearLayout? = view.findViewById(R.id.llDeleteSearch)
        var llSearchItem: LinearLayout? = view.findViewById(R.id.llSearchItem)
        var llDp: DisplayPictureView? = view.findViewById(R.id.llDp)
        var llLoopIcon: LinearLayout? = view.findViewById(R.id.llLoopIcon)
        var tvMainText: TextView? = view.findViewById(R.id.tvMainText)
        var tvSubText: TextView? = view.findViewById(R.id.tvSubText)
        var llDeleteItem: LinearLayout? = view.findViewById(R.id.llDeleteItem)
        var llProfileBadge: BrandProfileBadgeView? = view.findViewById(R.id.llProfileBadge)
        var ivLock: ImageView? = view.findViewById(R.id.ivLock)

        init {
            // The listener is registered once per holder rather than on each bind, and it casts
            // the tag set in onBindViewHolder. A click before the first bind would fail that cast.
            view.setOnClickListener {
                searchItemClickListener.onSearchItemClick(
                    view.tag as SearchResultModel, isRecentScreen
                )
            }

            // Both delete controls report the same callback with the row's current model, so the
            // listener cannot tell which one was tapped.
            llDeleteSearch?.setOnClickListener {
                searchItemClickListener.onClearItemClick(view.tag as SearchResultModel)

            }

            // This is the second delete control, and it reports exactly the same thing as
            // llDeleteSearch.
            llDeleteItem?.setOnClickListener {
                searchItemClickListener.onClearItemClick(view.tag as SearchResultModel)

            }
        }
    }


}
