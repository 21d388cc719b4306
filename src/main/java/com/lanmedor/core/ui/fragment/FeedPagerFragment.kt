/*
 * Shows the feed as swipeable tabs, with one FeedSectionFragment page per section. onCreate
 * unpacks the creation arguments. onViewCreated then looks up the embed view model through the
 * activity's identity model and PlacementManager and takes its sections, building them from the
 * feed items when the model has none. It creates one page and one tab title per section in the
 * same order, so fs, tabTitles and sections share indexes. setupViewPager links the pager and
 * tabs, and from then on choosing a tab resumes its page, pauses the page being left and logs a
 * "Section Changes" event.
 */
package com.lanmedor.core.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.lanmedor.lanmedor.GenuInApplication
import com.lanmedor.core.R
import com.lanmedor.core.data.model.EPIdentityModel
import com.lanmedor.core.data.model.EmbedViewModel
import com.lanmedor.core.data.model.PIPPlayerModel
import com.lanmedor.core.data.model.PlacementSectionModel
import com.lanmedor.core.data.viewmodel.PlacementManager
import com.lanmedor.core.databinding.FragmentFeedPagerBinding
import com.lanmedor.core.ui.activity.AppCompatEmbedActivity
import com.lanmedor.core.ui.customview.CustomBgRelativeLayout
import com.lanmedor.core.ui.customview.ThemedTabLayout
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import java.util.HashMap

class FeedPagerFragment : Fragment(), View.OnClickListener {

    companion object {
        @JvmStatic
        fun newInstance(position: Int, chainedVideoPlay: Boolean, interactionDeepLink: String? = "", isDirectDeepLinkEnabled: Boolean? = false, ssoToken: String? = "", isDirectDeepLinkWithLoginEnabled: Boolean? = false): FeedPagerFragment {
            val fragment = FeedPagerFragment()
            val args = Bundle()
            args.putInt("position", position)
            args.putBoolean("chainedVideoPlay", chainedVideoPlay)
            args.putString("interactionDeepLink", interactionDeepLink)
            args.putBoolean("isDirectDeepLinkEnabled", isDirectDeepLinkEnabled ?: false)
            args.putString("ssoToken", ssoToken)
            args.putBoolean("isDirectDeepLinkWithLoginEnabled", isDirectDeepLinkWithLoginEnabled ?: false)
            fragment.arguments = args
            return fragment
        }
    }

    // MARK: - Properties
    private var binding: FragmentFeedPagerBinding? = null
    var firstPlayEventSent = false
    /**
     * Index of the tab shown first. setupViewPager resets it to 0 when it falls outside the built
     * pages.
     */
    private var position = 0
    private var chainedVideoPlay = false
    private var interactionDeepLink: String = ""
    private var ssoToken: String = ""
    private var isDirectDeepLinkEnabled = false
    private var isDirectDeepLinkWithLoginEnabled = false

    /**
     * fs, tabTitles and sections are parallel lists: the same index means the same tab, page and
     * section.
     */
    private val fs: ArrayList<Fragment> = ArrayList()
    private val tabTitles: ArrayList<String> = ArrayList()
    val sections: ArrayList<PlacementSectionModel> = ArrayList()

    // MARK: - Computed Properties
    val currentTab: Int
        get() = binding!!.tabs.selectedTabPosition

    val rlTop: CustomBgRelativeLayout
        get() = binding!!.rlTop
    val tabs: ThemedTabLayout
        get() = binding!!.tabs

    fun getPIPModelForPlayer(): PIPPlayerModel? {
        // Returns null when anything fails, for example when no tab is selected
        // (selectedTabPosition is -1) or the page at that index is not a FeedSectionFragment.
        return try {
            (fs[currentTab] as FeedSectionFragment).getPIPModelForPlayer()
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            null
        }
    }

    // MARK: - Lifecycle Methods
    override fun onClick(view: View?) {
        // Only the collapse button is handled, and it goes back through the activity's back
        // dispatcher.
        if (view == binding!!.cvCollapse) {
            activity?.onBackPressedDispatcher?.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = arguments
        // Without arguments every field keeps its default: tab 0, flags false and strings empty.
        if (args != null) {
            position = args.getInt("position")
            chainedVideoPlay = args.getBoolean("chainedVideoPlay", false)
            // Bundle.getString with a default returns "" both for a missing key and for a stored
            // null, so a null from newInstance ends up as "".
            interactionDeepLink = args.getString("interactionDeepLink", "")
            isDirectDeepLinkEnabled = args.getBoolean("isDirectDeepLinkEnabled", false)
            ssoToken = args.getString("ssoToken", "")
            isDirectDeepLinkWithLoginEnabled = args.getBoolean("isDirectDeepLinkWithLoginEnabled", false)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentFeedPagerBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding!!.cvCollapse.setOnClickListener(this)
        try {
            val epModel: EPIdentityModel? = activity?.let { AppCompatEmbedActivity.getEPIdentityModel(it) }
            // A missing identity model gives empty ids for the lookup, and a null manager gives a
            // null model, so sections stays empty.
            val eModel: EmbedViewModel? = PlacementManager.getInstance()?.getViewModelBaseOnPlacementId(
                epModel?.placementId ?: "", epModel?.styleId ?: "", epModel?.uniqueId ?: ""
            )
            // Sections supplied by the model take priority and are copied into the local list.
            if (eModel?.sectionItems != null && eModel.sectionItems!!.isNotEmpty()) {
                val items = ArrayList(eModel.sectionItems ?: ArrayList())
                sections.clear()
                sections.addAll(items)
            } else {
                if (eModel?.feedItems != null) {
                    for (feedItem in eModel.feedItems!!) {
                        val section = feedItem.section ?: continue
                        // Each item carries its own parsed copy of its section, so items are
                        // grouped by section id under the first copy: one tab per section.
                        val kept = sections.firstOrNull { it.id == section.id } ?: section.also { sections.add(it) }
                        kept.feeds?.add(feedItem)
                    }
                }
                // Stores the list object itself, so later changes to sections are also seen
                // through eModel.sectionItems.
                eModel?.sectionItems = sections
            }
        } catch (e: java.lang.Exception) {
            // A failure partway through keeps whatever sections were collected, and pages are
            // still built from them.
            e.printStackTrace()
        }

        // Cleared first so that recreating the view does not duplicate pages or titles.
        fs.clear()
        tabTitles.clear()
        for ((index, i) in sections.withIndex()) {
            val title = i.title ?: ""
            tabTitles.add(title)
            // Every page is created up front here, and the adapter hands out these same instances.
            fs.add(FeedSectionFragment.newInstance(
                index,
                chainedVideoPlay,
                0,
                interactionDeepLink = interactionDeepLink,
                isDirectDeepLinkEnabled = isDirectDeepLinkEnabled,
                ssoToken = ssoToken,
                isDirectDeepLinkWithLoginEnabled = isDirectDeepLinkWithLoginEnabled
            ))
        }

        setupViewPager()
    }

    // MARK: - Methods
    fun setBackPressed() {
        // Does nothing when there are no pages. It otherwise uses the selected tab's index without
        // a range check.
        if (fs.isNotEmpty()) {
            (fs[currentTab] as FeedSectionFragment).setBackPressed()
        }
    }

    private fun setupViewPager() {
        // Example: position 5 with 3 sections becomes 0. A negative position also becomes 0.
        if (position < 0 || position >= fs.size) {
            position = 0
        }

        // Setup ViewPager2 adapter, tabs and TabLayoutMediator
        binding!!.vp.adapter = ViewPagerAdapter(this)
        binding!!.tabs.setTabsData(tabTitles)
        // Jumps straight to the starting page without smooth scrolling.
        binding!!.vp.setCurrentItem(position, false)
        // autoRefresh is true and smoothScroll is false. The configure callback sets nothing on
        // the tabs.
        TabLayoutMediator(binding!!.tabs, binding!!.vp, true, false) { _, _ -> }.attach()

        // Posted so it runs once the tabs are laid out and can scroll to the starting tab.
        binding!!.tabs.post{
            updateTabAccessibility(this)
        }

        binding!!.tabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                try {
                    binding!!.tabs.updateTabColor(tab, true)
                    // A null tab falls back to index 0, both for its title and for its page.
                    binding!!.tabs.getTabAt(tab?.position ?: 0)?.contentDescription = context?.resources?.getString(R.string.acc_section_tab_s, tabTitles[tab?.position ?: 0])
                    (fs[tab?.position ?: 0] as FeedSectionFragment).resume()
                    val epModel: EPIdentityModel? = activity?.let { AppCompatEmbedActivity.getEPIdentityModel(it) }
                    val dictionary: HashMap<String, Any> = HashMap()
                    epModel?.addGenericParamsForEvent(dictionary)
                    // Logs the change with the identity model's generic parameters, or with an
                    // empty map when there is no model.
                    GenuInApplication.getInstance()?.sendEventLogs(null, "Section Changes", dictionary)
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                try {
                    binding!!.tabs.updateTabColor(tab, false)
                    binding!!.tabs.getTabAt(tab?.position ?: 0)?.contentDescription = context?.resources?.getString(R.string.acc_section_tab_ns, tabTitles[tab?.position ?: 0])
                    (fs[tab?.position ?: 0] as FeedSectionFragment).pause()
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }
        })
        binding!!.vp.offscreenPageLimit = 1 // Keeps the pages adjacent to the current one loaded
    }

    private fun updateTabAccessibility(fragment: FeedPagerFragment) {
        // Sets the starting tab's indicator, colour and selected description, because the
        // selection listener is added after setCurrentItem and may not have run for it.
        fragment.tabs.setScrollPosition(fragment.position, 0f, true)
        fragment.tabs.updateTabColor(fragment.tabs.getTabAt(fragment.position), true)
        fragment.tabs.getTabAt(fragment.position)?.contentDescription = fragment.context?.resources?.getString(R.string.acc_section_tab_s, fragment.tabTitles[fragment.position])
    }

    // MARK: - Inner Adapter Class for ViewPager2
    inner class ViewPagerAdapter(fragment: Fragment) : FragmentStateAdapter(fragment) {

        /**
         * The count follows fs, so pages must be built before the adapter is attached.
         */
        override fun getItemCount(): Int = fs.size

        override fun createFragment(position: Int): Fragment {
            // Returns the existing instance from fs instead of creating a new one.
            return fs[position] // Return the fragment corresponding to the position
        }
    }
}
