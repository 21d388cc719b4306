/*
 * Lays out an explore screen as a sticky-header sectioned list in which every section holds
 * exactly one row, and that row contains a nested RecyclerView showing people, categories, a video
 * grid, communities or loops. The section models passed in decide the header text, the header's
 * see-all button and the kind of nested list that gets built. The first bind of a row creates the
 * nested list's layout manager, padding, shared view pool and child adapter; later binds keep that
 * adapter and only tell it that its items changed. A touch listener on each nested list decides
 * whether a drag scrolls the row or the outer list. Clicks from child adapters and the see-all
 * button are forwarded to the ExploreAdapterListener.
 */
package com.lanmedor.ui.ui.adapter

import android.app.Activity
import android.text.TextUtils
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.lanmedor.core.common.Utility
import com.lanmedor.core.core.interfaces.CommunityAdapterListener
import com.lanmedor.core.data.model.CommunityCategoryModel
import com.lanmedor.core.data.model.CommunityModel
import com.lanmedor.core.data.model.LoopsModel
import com.lanmedor.core.data.model.MessageModel
import com.lanmedor.core.data.model.UserModel
import com.lanmedor.core.ui.customview.stickyheaders.SectioningAdapter
import com.lanmedor.ui.R
import com.lanmedor.ui.core.enums.ExploreSectionType
import com.lanmedor.ui.core.interfaces.ExploreAdapterListener
import com.lanmedor.ui.core.interfaces.LoopsAdapterListener
import com.lanmedor.ui.data.model.ExploreSectionModel

/**
 * The sections list is kept by reference and read on every count and bind call, so changes made to
 * it elsewhere only appear once the caller notifies the adapter.
 */
class SectionExploreAdapter(
    context: Activity,
    private val sections: ArrayList<ExploreSectionModel>,
    exploreAdapterListener: ExploreAdapterListener,
    isFromSearch: Boolean,
) : SectioningAdapter() {

    private val activity: Activity = context
    private val listener: ExploreAdapterListener = exploreAdapterListener
    private val fromSearch: Boolean = isFromSearch

    /**
     * One pool per kind of nested list is shared by all rows of that kind, so child views scrolled
     * out of one row can be reused by another row of the same kind without inflating them again.
     */
    var viewPoolCategories: RecyclerView.RecycledViewPool? = RecyclerView.RecycledViewPool()
    var viewPoolLoopVideos: RecyclerView.RecycledViewPool? = RecyclerView.RecycledViewPool()
    var viewPoolCommunities: RecyclerView.RecycledViewPool? = RecyclerView.RecycledViewPool()
    var viewPoolLoops: RecyclerView.RecycledViewPool? = RecyclerView.RecycledViewPool()
    var viewPoolPeople: RecyclerView.RecycledViewPool? = RecyclerView.RecycledViewPool()
    /**
     * The DIP conversions below multiply by the display density, so on a density of 2.0
     * startPadding is 32px, smallSpacing 16px and rowPadding 20px; toInt() later truncates any
     * fraction.
     */
    private val scale = activity.resources.displayMetrics
    private val startPadding = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP, START_PADDING_DP.toFloat(), scale
    )
    private val smallSpacing = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP, SMALL_SPACING_DP, scale
    )
    private val rowPadding = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP, ROW_PADDING_DP.toFloat(), scale
    )

    /**
     * Caps each shared pool at 100 recycled views for the view type key given; the keys are the
     * companion constants 1 to 4, and viewPoolPeople keeps the pool's default limits.
     */
    init {
        viewPoolCategories?.setMaxRecycledViews(VIEW_POOL_TYPE_CATEGORIES, 100)
        viewPoolLoopVideos?.setMaxRecycledViews(VIEW_POOL_TYPE_LOOP_VIDEOS, 100)
        viewPoolCommunities?.setMaxRecycledViews(VIEW_POOL_TYPE_COMMUNITIES, 100)
        viewPoolLoops?.setMaxRecycledViews(VIEW_POOL_TYPE_LOOPS, 100)
    }

    override fun getNumberOfSections(): Int = sections.size

    /**
     * Each section is a single row, because the whole horizontal list or grid for the section
     * lives inside one nested RecyclerView.
     */
    override fun getNumberOfItemsInSection(sectionIndex: Int): Int = 1

    override fun getSectionItemUserType(sectionIndex: Int, itemIndex: Int): Int {
        // Uses the section type's value as the item view type and falls back to 1 when the type is
        // null.
        return sections[sectionIndex].type?.value ?: 1
    }

    /**
     * A header is drawn only when the model that matches the section type is present, so a PEOPLE
     * section with a null peopleSectionModel gets no header; a null or unknown type also gets
     * none.
     */
    override fun doesSectionHaveHeader(sectionIndex: Int): Boolean {
        val section = sections[sectionIndex]
        return when (section.type) {
            ExploreSectionType.PEOPLE -> section.peopleSectionModel != null
            ExploreSectionType.TRENDING_CATEGORIES -> section.categorySectionModel != null
            ExploreSectionType.TRENDING_AROUND_YOU -> section.loopVideosSectionModel != null
            ExploreSectionType.COMMUNITIES -> section.communitiesSectionModel != null
            ExploreSectionType.LOOPS -> section.loopsSectionModel != null
            else -> false
        }
    }

    override fun doesSectionHaveFooter(sectionIndex: Int): Boolean = false

    /**
     * The see-all click handler reads the section type from the button's tag, so it relies on
     * onBindHeaderViewHolder having set that tag for the section this holder currently shows.
     */
    inner class HeaderViewHolder(itemView: View) : SectioningAdapter.HeaderViewHolder(itemView) {
        var tvSectionTitle: TextView = itemView.findViewById(R.id.tvSectionTitle)
        var tvSeeAll: TextView = itemView.findViewById(R.id.tvSeeAll)

        init {
            tvSeeAll.setOnClickListener { view ->
                listener.onSeeAllClicked((view.tag as ExploreSectionType))
            }
        }
    }

    inner class ItemViewHolder(itemView: View) : SectioningAdapter.ItemViewHolder(itemView) {
        val rvExploreNew: RecyclerView = itemView.findViewById(R.id.rvExploreNew)
        var touchListener: RecyclerView.OnItemTouchListener? = null
    }
    /**
     * Logs the adapter position on every call and otherwise returns exactly what SectioningAdapter
     * computes.
     */
    override fun getItemViewUserType(adapterPosition: Int): Int {
        Utility.showLog("Section", adapterPosition.toString())
        return super.getItemViewUserType(adapterPosition)
    }

    override fun onCreateHeaderViewHolder(parent: ViewGroup, headerType: Int): HeaderViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.row_explore_section, parent, false)
        return HeaderViewHolder(view)
    }

    override fun onCreateItemViewHolder(parent: ViewGroup, itemType: Int): ItemViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.row_explore_new, parent, false)
        return ItemViewHolder(view)
    }

    /**
     * Sets the title and see-all visibility by section type; see-all is shown only for PEOPLE,
     * COMMUNITIES and LOOPS, and only when the adapter was built for search.
     */
    override fun onBindHeaderViewHolder(viewHolder: SectioningAdapter.HeaderViewHolder, sectionIndex: Int, headerType: Int) {
        if (sections.size == 0)
            return

        val section = sections[sectionIndex]
        val holder = viewHolder as HeaderViewHolder
        // The tag is written before any branch runs, so the see-all click always sees the type of
        // the section last bound to this holder.
        holder.tvSeeAll.tag = sections[sectionIndex].type
        when(section.type) {
            ExploreSectionType.PEOPLE -> {
                val sectionModel = section.peopleSectionModel
                holder.tvSectionTitle.text = sectionModel?.sectionTitle
                if (fromSearch) {
                    holder.tvSeeAll.visibility = View.VISIBLE
                } else {
                    holder.tvSeeAll.visibility = View.GONE
                }
            }

            ExploreSectionType.TRENDING_CATEGORIES -> {
                val sectionModel = section.categorySectionModel
                holder.tvSectionTitle.text = sectionModel?.sectionTitle
                holder.tvSeeAll.visibility = View.GONE
            }

            ExploreSectionType.TRENDING_AROUND_YOU -> {
                val sectionModel = section.loopVideosSectionModel
                holder.tvSectionTitle.text = (sectionModel?.sectionTitle)
                holder.tvSeeAll.visibility = View.GONE
            }

            // For COMMUNITIES the title may get a suffix picked from the model's country code:
            // "IN" picks the second escaped value, "US" keeps the default, and any other code, or
            // an empty or null one, clears it.
            ExploreSectionType.COMMUNITIES -> {
                val sectionModel = section.communitiesSectionModel
                var flag = "\uD83C\uDDFA\uD83C\uDDF8"
                if (!TextUtils.isEmpty(sectionModel?.countryCode)) {
                    if (sectionModel?.countryCode.equals("IN", ignoreCase = true)) {
                        flag = "\uD83C\uDDEE\uD83C\uDDF3"
                    } else if (!sectionModel?.countryCode.equals("US", ignoreCase = true)) {
                        flag = ""
                    }
                } else
                    flag = ""
                // An empty suffix leaves the plain title; otherwise the title and suffix are
                // joined with one space, for example a code of "us" (matched without regard to
                // case) keeps the default suffix.
                if (TextUtils.isEmpty(flag))
                    holder.tvSectionTitle.text = sectionModel?.sectionTitle
                else
                    holder.tvSectionTitle.text = String.format("%s %s", sectionModel?.sectionTitle, flag)
                if (fromSearch) {
                    holder.tvSeeAll.visibility = View.VISIBLE
                } else {
                    holder.tvSeeAll.visibility = View.GONE
                }
            }

            // LOOPS uses the same country-code rule as COMMUNITIES, applied to loopsSectionModel.
            ExploreSectionType.LOOPS -> {
                val sectionModel = section.loopsSectionModel
                var flag = "\uD83C\uDDFA\uD83C\uDDF8"
                if (!TextUtils.isEmpty(sectionModel?.countryCode)) {
                    if (sectionModel?.countryCode.equals("IN", ignoreCase = true)) {
                        flag = "\uD83C\uDDEE\uD83C\uDDF3"
                    } else if (!sectionModel?.countryCode.equals("US", ignoreCase = true)) {
                        flag = ""
                    }
                } else
                    flag = ""
                if (TextUtils.isEmpty(flag))
                    holder.tvSectionTitle.text = sectionModel?.sectionTitle
                else
                    holder.tvSectionTitle.text = String.format("%s %s", sectionModel?.sectionTitle, flag)
                if (fromSearch) {
                    holder.tvSeeAll.visibility = View.VISIBLE
                } else {
                    holder.tvSeeAll.visibility = View.GONE
                }
            }
            else -> {
                holder.tvSectionTitle.text = ""
                holder.tvSeeAll.visibility = View.GONE
            }
        }
    }

    /**
     * Builds the nested list the first time a holder is bound and merely refreshes it on later
     * binds; the nested RecyclerView's tag marks whether the row is the auto-play video grid.
     */
    override fun onBindItemViewHolder(viewHolder: SectioningAdapter.ItemViewHolder, sectionIndex: Int, itemIndex: Int, itemType: Int) {
        val section = sections[sectionIndex]

        val holder = viewHolder as ItemViewHolder
        val itemAnimator = holder.rvExploreNew.itemAnimator
        // Turning off change animations stops notifyItemRangeChanged on rebinds from cross-fading
        // every child view.
        if (itemAnimator is SimpleItemAnimator) {
            itemAnimator.supportsChangeAnimations = false
        }
        val sectionType = section.type

        Utility.showLog("SectionType", sectionType?.name)
        // Keeps horizontal drags inside the row and hands mostly vertical drags back to the parent list
        holder.touchListener?.let { holder.rvExploreNew.removeOnItemTouchListener(it) }
        val touchListener = object : RecyclerView.SimpleOnItemTouchListener() {
            var initialX = 0f
            var initialY = 0f
            override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
                // The video grid is left to default touch handling; every other row claims the
                // gesture on ACTION_DOWN and lets the parent take it back during ACTION_MOVE.
                if (section.type != ExploreSectionType.TRENDING_AROUND_YOU) {
                    when (e.action) {
                        MotionEvent.ACTION_DOWN -> {
                            rv.parent.requestDisallowInterceptTouchEvent(true)
                            initialX = e.rawX
                            initialY = e.rawY
                        }
                        MotionEvent.ACTION_MOVE -> {
                            val dx = Math.abs(e.rawX - initialX)
                            val dy = Math.abs(e.rawY - initialY)
                            // With dx 12 and dy 30 the drag counts as vertical and the parent may
                            // intercept it again, while dx 30 and dy 12 keeps it in the row.
                            if (dy > dx) {
                                rv.parent.requestDisallowInterceptTouchEvent(false)
                            }
                        }
                    }
                }
                // Returning the superclass result means this listener only adjusts the parent's
                // interception rights and never consumes events itself.
                return super.onInterceptTouchEvent(rv, e)
            }
        }
        holder.touchListener = touchListener
        holder.rvExploreNew.addOnItemTouchListener(touchListener)

        when(section.type) {
            ExploreSectionType.PEOPLE -> {
                // A null adapter means this holder's nested list has not been set up yet;
                // otherwise the existing adapter is kept and asked to rebind positions 0 up to the
                // list size, or none when the model or list is null.
                if (holder.rvExploreNew.adapter == null) {
                    val mgr = LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)
                    holder.rvExploreNew.setLayoutManager(mgr)
                    holder.rvExploreNew.setRecycledViewPool(viewPoolPeople)
                    holder.rvExploreNew.setHasFixedSize(true)


                    // A missing people list becomes an empty list, so the child adapter is always
                    // built with a non-null list.
                    val listPeople = section.peopleSectionModel?.people ?: ArrayList()
                    val adapter = SearchPeopleAdapter(activity, listPeople, object : PersonClickListener {
                        override fun onPersonClicked(model: UserModel) {
                            listener.onPersonClicked(model)
                        }
                    })
                    holder.rvExploreNew.adapter = adapter
                } else {
                    val adapter = holder.rvExploreNew.adapter
                    adapter?.notifyItemRangeChanged(0, section.peopleSectionModel?.people?.size ?: 0)
                }
            }

            ExploreSectionType.TRENDING_CATEGORIES -> {
                if (holder.rvExploreNew.adapter == null) {
                    val mgr = LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)
                    holder.rvExploreNew.setLayoutManager(mgr)
                    // Categories get a wider start inset than end inset and no vertical padding.
                    holder.rvExploreNew.setPadding(
                        startPadding.toInt(),
                        0,
                        smallSpacing.toInt(),
                        0
                    )
                    holder.rvExploreNew.setRecycledViewPool(viewPoolCategories)
                    holder.rvExploreNew.setHasFixedSize(true)


                    val listCategories = section.categorySectionModel?.categoryList ?: ArrayList()
                    val adapter = ExploreCategoryAdapter(activity, listCategories, object : ExploreCategoryClickInterface {
                        override fun onCategoryItemClick(model: CommunityCategoryModel) {
                            listener.onCategoryItemClick(model)
                        }
                    })
                    holder.rvExploreNew.adapter = adapter
                } else {
                    val adapter = holder.rvExploreNew.adapter
                    adapter?.notifyItemRangeChanged(0, section.categorySectionModel?.categoryList?.size ?: 0)
                }
            }

            ExploreSectionType.TRENDING_AROUND_YOU -> {
                if (holder.rvExploreNew.adapter == null) {
                    // The grid's column count comes from Utility.getVideoGridSpanCount, evaluated
                    // once, when the grid is first set up.
                    val gridSpanCount = Utility.getVideoGridSpanCount(activity)
                    val mgr = GridLayoutManager(activity, gridSpanCount)
                    holder.rvExploreNew.setLayoutManager(mgr)
                    holder.rvExploreNew.setPadding(
                        rowPadding.toInt(),
                        0,
                        rowPadding.toInt(),
                        smallSpacing.toInt()
                    )
                    holder.rvExploreNew.setRecycledViewPool(viewPoolLoopVideos)
                    holder.rvExploreNew.setHasFixedSize(true)

                    val loopVideos = section.loopVideosSectionModel?.loopVideos ?: ArrayList()
                    val adapter = ExploreLoopVideosAdapter(activity, loopVideos, object : ExploreLoopVideosInterface {
                        override fun onLoopVideoClicked(messageModel: MessageModel) {
                            listener.onLoopVideoClicked(messageModel)
                        }
                    })
                    holder.rvExploreNew.adapter = adapter
                    // The tag joins RV_AUTO_PLAY and the section index, for example
                    // "rv_auto_play3" for section 3; both branches return here so the reset at the
                    // end never clears it.
                    holder.rvExploreNew.tag = "$RV_AUTO_PLAY$sectionIndex"
                    return
                } else {
                    val adapter = holder.rvExploreNew.adapter
                    adapter?.notifyItemRangeChanged(0, section.loopVideosSectionModel?.loopVideos?.size ?: 0)
                    holder.rvExploreNew.tag = "$RV_AUTO_PLAY$sectionIndex"
                    return
                }
            }

            ExploreSectionType.COMMUNITIES -> {
                if (holder.rvExploreNew.adapter == null) {
                    val mgr = LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)
                    holder.rvExploreNew.setLayoutManager(mgr)
                    holder.rvExploreNew.setPadding(
                        rowPadding.toInt(),
                        0,
                        rowPadding.toInt(),
                        smallSpacing.toInt()
                    )
                    holder.rvExploreNew.setRecycledViewPool(viewPoolCommunities)
                    holder.rvExploreNew.setHasFixedSize(true)

                    val communityList = section.communitiesSectionModel?.communityList ?: ArrayList()
                    val adapter = ExploreCommunitiesAdapter(activity, communityList, object : CommunityAdapterListener {
                        override fun onCommunityClicked(communityModel: CommunityModel) {
                            listener.onCommunityClicked(communityModel)
                        }

                        override fun onCreateCommunityClicked() {

                        }

                        override fun onRoleClicked(communityModel: CommunityModel) {
                            listener.onRoleClicked(communityModel)
                        }
                    }, false, !fromSearch)
                    holder.rvExploreNew.adapter = adapter
                } else {
                    val adapter = holder.rvExploreNew.adapter
                    adapter?.notifyItemRangeChanged(0, section.communitiesSectionModel?.communityList?.size ?: 0)
                }
            }

            ExploreSectionType.LOOPS -> {
                if (holder.rvExploreNew.adapter == null) {
                    val mgr = LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)
                    holder.rvExploreNew.setLayoutManager(mgr)
                    holder.rvExploreNew.setPadding(
                        rowPadding.toInt(),
                        0,
                        rowPadding.toInt(),
                        smallSpacing.toInt()
                    )
                    holder.rvExploreNew.setRecycledViewPool(viewPoolLoops)
                    holder.rvExploreNew.setHasFixedSize(true)

                    val loopsList = section.loopsSectionModel?.loops ?: ArrayList()
                    val adapter = ExploreLoopsAdapter(activity, loopsList, !fromSearch, object : LoopsAdapterListener {
                        override fun onLoopClicked(loop: LoopsModel) {
                            listener.onLoopClicked(loop)
                        }

                        override fun onThumbnailStackClicked(loop: LoopsModel) {
                            listener.onLoopThumbnailStackClicked(loop)
                        }

                        override fun onCreateLoopClicked() {

                        }

                        override fun onPeek() {

                        }

                        override fun onPop() {

                        }
                    }, false)
                    holder.rvExploreNew.adapter = adapter
                } else {
                    val adapter = holder.rvExploreNew.adapter
                    adapter?.notifyItemRangeChanged(0, section.loopsSectionModel?.loops?.size ?: 0)
                }
            }
            else -> {}
        }
        // Every row except the video grid ends with an empty tag, so a holder that showed the grid
        // before is no longer marked "rv_auto_play" with an index.
        holder.rvExploreNew.tag = ""

    }

    /**
     * The VIEW_POOL_TYPE values are the view type keys capped in init, and RV_AUTO_PLAY is the tag
     * prefix for the video grid row.
     */
    companion object {
        private const val VIEW_POOL_TYPE_CATEGORIES: Int = 1
        private const val VIEW_POOL_TYPE_LOOP_VIDEOS: Int = 2
        private const val VIEW_POOL_TYPE_COMMUNITIES: Int = 3
        private const val VIEW_POOL_TYPE_LOOPS: Int = 4
        private const val ROW_PADDING_DP = 10
        private const val START_PADDING_DP = 16
        private const val SMALL_SPACING_DP = 8.0F
        private const val RV_AUTO_PLAY = "rv_auto_play"
    }
}
