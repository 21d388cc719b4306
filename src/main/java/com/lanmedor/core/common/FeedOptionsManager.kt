/*
 * Builds a popup feed selector whose list begins with a root entry made from the menu models,
 * followed by the brand groups and their communities. Data comes from the global FeedViewModel
 * when embedId is empty, and otherwise from that embed's view model. The constructor runs
 * loadFeedMenu, which fills the root entry and calls refreshFeedMenu. That call creates the
 * adapter the first time and only refills the shared brandList later. The adapter's onSelect
 * writes the selection fields, which showFeedSelectOptions reads back to highlight the chosen row.
 * Each footer action logs an event, closes the popup, and then navigates.
 */
package com.lanmedor.core.common

import android.app.Activity
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.lanmedor.lanmedor.GenuInApplication
import com.lanmedor.lanmedor.SDKSettings
import com.lanmedor.core.R
import com.lanmedor.core.core.enums.BEFontType
import com.lanmedor.core.core.enums.CBRequestStatus
import com.lanmedor.core.data.model.BrandModel
import com.lanmedor.core.data.model.CommunityModel
import com.lanmedor.core.data.model.EPIdentityModel
import com.lanmedor.core.data.model.MenuModel
import com.lanmedor.core.data.viewmodel.EmbedManager
import com.lanmedor.core.data.viewmodel.FeedViewModel
import com.lanmedor.core.databinding.LayoutFeedSelectorMenuBinding
import com.lanmedor.core.other.NavigatorRegistry
import com.lanmedor.core.ui.adapter.BrandCommunitySelectListener
import com.lanmedor.core.ui.adapter.FeedOptionsNewAdapter

/**
 * embedId and uniqueId choose the data source and go into every event's identity params. An empty
 * embedId means the global feed.
 */
class FeedOptionsManager(
    val context: Activity,
    val inflater: LayoutInflater,
    val feedOptionsListener: FeedOptionsListener,
    val embedId: String = "",
    val uniqueId: String = ""
) {
    // One binding + one popup, reused for the manager's whole lifetime.
    val binding = LayoutFeedSelectorMenuBinding.inflate(inflater)
    /**
     * A synthetic brand with brandId -1 once menus load. It holds one pseudo-community per menu
     * model and always sits at index 0 of brandList.
     */
    private val feedRootBrand = BrandModel()
    /**
     * The adapter keeps this same list instance, so refreshes edit it in place rather than
     * replacing it.
     */
    private val brandList = ArrayList<BrandModel>()

    private val popupMenu = PopupMenuCustomLayout(context, binding.root, ::noOp)
    /**
     * The adapter receives this same invoker, and goToHomeFeed calls it with a menu id.
     */
    private val homeFeedInvoker = HomeFeedInvoker(this)

    private var feedAdapter: FeedOptionsNewAdapter? = null

    /** Empty when no community is selected; highlighting is then skipped. */
    var selectedCommunityId: String = ""
    var selectedCommunity: CommunityModel? = null
    /**
     * This is an index into brandList, where 0 is the root entry, so brand k from getBrandModels
     * sits at k + 1.
     */
    var selectedCommunityBrandIndex: Int = 0

    var feedMenuPosition: Int = 1
    /**
     * Built once and used for event params. The navigation helpers build fresh EPIdentityModel
     * instances instead.
     */
    private val identityModel = EPIdentityModel(embedId, uniqueId)

    /**
     * Initializers and init run in declaration order, so binding, popupMenu and identityModel must
     * stay declared above this block because loadFeedMenu uses them.
     */
    init {
        loadFeedMenu()
    }

    internal fun dismissOptions() {
        popupMenu.dismiss()
    }

    /**
     * Sends the fixed feed and none screen params plus the identity params. Nothing is sent when
     * no application instance exists.
     */
    internal fun sendEventLogs(eventName: String) {
        val params = HashMap<String, Any>()
        params["event_record_screen"] = "feed"
        params["event_target_screen"] = "none"
        identityModel.addGenericParamsForEvent(params)
        GenuInApplication.getInstance()?.sendEventLogs(
            null,
            eventName,
            params
        )
    }

    /**
     * A null community is stored as an empty CommunityModel. An empty brand list gets a new
     * wrapper brand, and otherwise the community is put first in the first brand. A null list adds
     * nothing, but the menu still refreshes.
     */
    fun addCommunity(communityModel: CommunityModel?) {
        val brandModels = getBrandModels()
        if (brandModels != null && brandModels.isEmpty()) {
            val brandModel = BrandModel()
            brandModel.communities = ArrayList()
            brandModel.communities?.add(communityModel ?: CommunityModel())
            brandModels.add(brandModel)
        } else {
            brandModels?.get(0)?.communities?.add(0, communityModel ?: CommunityModel())
        }
        refreshFeedMenu()
    }

    /**
     * On the first call the adapter captures the selection and the first menu id as they are at
     * that moment. Later selections reach it only through highlightCommunity.
     */
    private fun refreshFeedMenu() {
        if (feedAdapter == null) {
            brandList.add(feedRootBrand)
            getBrandModels()?.let { brandList.addAll(it) }
            binding.rvFeedMenu.layoutManager = LinearLayoutManager(context)
            feedAdapter = FeedOptionsNewAdapter(
                context,
                brandList,
                object : BrandCommunitySelectListener {
                    override fun onBrandClick(brand: BrandModel?) {
                        // A null brand or a brandId of 0 opens no profile.
                        if (brand == null || brand.brandId == 0) return
                        Utility.openProfile(context, brand, EPIdentityModel(embedId, uniqueId))
                    }

                    override fun onSelect(brandIndex: Int, commIndex: Int) {
                        // A brand with null communities ignores the tap. commIndex is used without
                        // a range check.
                        val communities = brandList[brandIndex].communities ?: return
                        selectedCommunityId = communities[commIndex].communityId
                        selectedCommunity = communities[commIndex]
                        selectedCommunityBrandIndex = brandIndex
                        // The switch is requested before the popup closes.
                        feedOptionsListener.switchFeed(FeedViewModel.COMMUNITY_FEED_ID, selectedCommunity)
                        dismissOptions()
                    }
                },
                homeFeedInvoker,
                selectedCommunityId,
                selectedCommunityBrandIndex,
                getMenuModels()?.getOrNull(0)?.id ?: 0
            )
            binding.rvFeedMenu.adapter = feedAdapter
        } else {
            // Clearing and refilling keeps the instance the adapter holds, and the root entry
            // stays first.
            brandList.clear()
            brandList.add(feedRootBrand)
            getBrandModels()?.let { brandList.addAll(it) }
            feedAdapter?.notifyAllSectionsDataSetChanged()
        }
    }

    /**
     * Goes home using the first menu's id, or 0 if there are none. Exceptions are printed, not
     * rethrown.
     */
    fun goToHomeFeed() {
        try {
            val menuModels = getMenuModels()
            homeFeedInvoker(menuModels?.getOrNull(0)?.id ?: 0)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * If there are no menus, the selector is hidden and no adapter is built. For example, menus
     * "Home" and "Latest" give two root communities whose type is the menu id and handle is the
     * title, and the feed text becomes "Home".
     */
    fun loadFeedMenu() {
        val menuModels = getMenuModels()
        if (!menuModels.isNullOrEmpty()) {
            feedOptionsListener.manageFeedSelectorVisibility(true)
            feedRootBrand.brandId = -1
            // A fresh list on each load replaces earlier entries. feedRootBrand is the same
            // object, so brandList still points to it.
            feedRootBrand.communities = ArrayList()
            for (menuModel in menuModels) {
                val community = CommunityModel()
                community.type = menuModel.id
                community.handle = menuModel.title ?: ""
                community.dp = menuModel.icon ?: ""
                feedRootBrand.communities?.add(community)
            }
            refreshFeedMenu()
            feedOptionsListener.setFeedTypeText(feedRootBrand.communities?.getOrNull(0)?.handle ?: "")
            prepareStickyOption()
        } else {
            feedOptionsListener.manageFeedSelectorVisibility(false)
        }
    }

    /**
     * The argument is ignored, and brands are read again through getBrandModels.
     */
    fun onBrandsLoaded(brandsList: ArrayList<BrandModel>) {
        refreshFeedMenu()
    }

    /**
     * Shows at most one footer action. A registered app navigator shows create-brand. Otherwise an
     * approved request shows create-community, and if not approved, join-as-creator appears only
     * when brand configs allow it.
     */
    fun prepareStickyOption() {
        if (NavigatorRegistry.appNavigator == null) {
            binding.llCreateBrand.visibility = View.GONE
            if (SDKSettings.cbRequestStatus != CBRequestStatus.REQUEST_APPROVED.value) {
                val brandConfigs = SDKSettings.getBrandConfigs()
                if (brandConfigs != null && brandConfigs.showBecomeCreator) {
                    BEFontType.fetchTypeface(context, BEFontType.BOLD.value)
                    binding.llJoinAsCb.visibility = View.VISIBLE
                    binding.llCreateCommunity.visibility = View.GONE
                    val spannable = GenuinString.formatSpannableBuilder(
                        context,
                        LanguageManager.getStringFromKeyResourceId(context.resources, R.string.cta_com_mem),
                        BEFontType.BOLD,
                        null,
                        false,
                        Utility.getGlobalBrandForName()
                    )
                    binding.tvJoinAsCb.text = spannable
                    // The click handlers live in the companion and receive this manager
                    // explicitly.
                    binding.llJoinAsCb.setOnClickListener { v -> onBecomeCbClicked(this, v) }
                } else {
                    binding.llJoinAsCb.visibility = View.GONE
                    binding.llCreateCommunity.visibility = View.GONE
                }
            } else {
                binding.llJoinAsCb.visibility = View.GONE
                binding.llCreateCommunity.visibility = View.VISIBLE
                binding.llCreateCommunity.setOnClickListener { v -> onCreateCommunityClicked(this, v) }
            }
        } else {
            binding.llCreateBrand.visibility = View.VISIBLE
            binding.llJoinAsCb.visibility = View.GONE
            binding.llCreateCommunity.visibility = View.GONE
            binding.llCreateBrand.setOnClickListener { v -> onCreateBrandClicked(this, v) }
        }
    }

    /**
     * With an empty brand list there is nothing to remove, so it only refreshes. Otherwise it
     * removes the id from the first brand only, then drops every brand left with null or empty
     * communities. If the removed id was the selection, it returns to the home feed.
     */
    fun removeCommunity(communityId: String) {
        val brandModels = getBrandModels()
        if (brandModels != null && brandModels.isEmpty()) {
            refreshFeedMenu()
            if (communityId == selectedCommunityId) {
                goToHomeFeed()
            }
            return
        }
        brandModels?.get(0)?.communities?.removeIf { community: CommunityModel -> community.communityId == communityId }
        brandModels?.removeIf { it.communities.isNullOrEmpty() }
        refreshFeedMenu()
        if (communityId == selectedCommunityId) {
            goToHomeFeed()
        }
    }

    fun showFeedSelectOptions(anchor: View) {
        // Highlighting runs only when an adapter exists and a community id is selected.
        if (binding.rvFeedMenu.adapter != null && !TextUtils.isEmpty(selectedCommunityId)) {
            val adapter = binding.rvFeedMenu.adapter as FeedOptionsNewAdapter?
            adapter?.highlightCommunity(
                selectedCommunityBrandIndex,
                selectedCommunityId
            )
        }
        popupMenu.show(anchor)

        // Update content description after showing
        try {
            // Keeps the text before the first comma and formats it into the dropdown label. For
            // example, "Feed, collapsed" becomes a label built from "Feed". Any failure leaves the
            // description unchanged.
            if (!TextUtils.isEmpty(anchor.contentDescription)) {
                anchor.contentDescription = context.resources.getString(
                    R.string.acc_dropdown_e,
                    anchor.contentDescription.split(",")[0]
                )
            }
        } catch (ignored: Exception) {
        }
    }

    /**
     * Global mode may return null. Embed mode never does, but its fallback is a new empty list, so
     * edits to it are not kept.
     */
    fun getBrandModels(): ArrayList<BrandModel>? {
        return if (TextUtils.isEmpty(embedId)) {
            FeedViewModel.getInstance()?.masterBrandsList
        } else {
            EmbedManager.getInstance()?.getViewModelBaseOnEmbedId(embedId, uniqueId)?.feedViewModel?.masterBrandsList
                ?: ArrayList()
        }
    }

    /**
     * Uses the same source rule and null behavior as getBrandModels, but for menus.
     */
    fun getMenuModels(): ArrayList<MenuModel>? {
        return if (TextUtils.isEmpty(embedId)) {
            FeedViewModel.getInstance()?.masterMenuArr
        } else {
            EmbedManager.getInstance()?.getViewModelBaseOnEmbedId(embedId, uniqueId)?.feedViewModel?.masterMenuArr
                ?: ArrayList()
        }
    }

    companion object {
        /**
         * Passed as the popup's callback so it does nothing.
         */
        private fun noOp() {}

        /**
         * Logs the click with the walkthrough target and closes the popup before handing off to
         * the listener.
         */
        private fun onBecomeCbClicked(manager: FeedOptionsManager, view: View) {
            val params = HashMap<String, Any>()
            params["event_record_screen"] = "feed"
            params["event_target_screen"] = "cb_walkthrough"
            manager.identityModel.addGenericParamsForEvent(params)
            GenuInApplication.getInstance()?.sendEventLogs(
                null,
                "Become CB Clicked",
                params
            )
            manager.dismissOptions()
            manager.feedOptionsListener.launchCBWalkthrough()
        }

        /**
         * Logs, dismisses, then opens community creation with this manager's embed ids.
         */
        private fun onCreateCommunityClicked(manager: FeedOptionsManager, view: View) {
            val params = HashMap<String, Any>()
            params["event_record_screen"] = "feed"
            params["event_target_screen"] = "community_create_basic"
            manager.identityModel.addGenericParamsForEvent(params)
            GenuInApplication.getInstance()?.sendEventLogs(
                null,
                "Create A Community Clicked",
                params
            )
            manager.dismissOptions()
            Utility.goToCreateCommunity(manager.context, EPIdentityModel(manager.embedId, manager.uniqueId))
        }

        private fun onCreateBrandClicked(manager: FeedOptionsManager, view: View) {
            val params = HashMap<String, Any>()
            params["event_record_screen"] = "feed"
            params["event_target_screen"] = "brand_walkthrough"
            manager.identityModel.addGenericParamsForEvent(params)
            GenuInApplication.getInstance()?.sendEventLogs(
                null,
                "Create Brand Clicked",
                params
            )
            manager.dismissOptions()
            // Runs the SDK toast check before opening the walkthrough. If the navigator was
            // unregistered after the footer was built, nothing opens.
            Utility.checkUISDKAndDisplayToastIfNeeded(manager.context)
            NavigatorRegistry.appNavigator?.openBrandWalkthroughActivity(
                manager.context,
                EPIdentityModel(manager.embedId, manager.uniqueId)
            )
        }
    }
}
