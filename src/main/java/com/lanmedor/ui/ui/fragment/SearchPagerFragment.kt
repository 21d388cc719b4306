/*
 * Runs a five-page tabbed search screen: a Top page, then video, community, loop and people pages,
 * all filled from one "search/top" request. onCreate reads the query from arguments. onViewCreated
 * builds the tab titles, creates the child fragments, wires the pager and tab listeners, then
 * starts the request. A success parses the ranking and the four result lists into fields, and
 * setAdapters turns them into ranked preview sections for the Top page and full lists for the
 * other pages. The child fragment fields are shared with SearchPagerAdapter, which swaps them for
 * the instances the child FragmentManager actually attaches.
 */
package com.lanmedor.ui.ui.fragment

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.lanmedor.core.R
import com.lanmedor.core.common.LanguageManager
import com.lanmedor.core.core.interfaces.ResponseListener
import com.lanmedor.core.data.model.CommunityModel
import com.lanmedor.core.data.model.LoopsModel
import com.lanmedor.core.data.model.MessageModel
import com.lanmedor.core.data.model.UserModel
import com.lanmedor.core.data.remote.webservices.BaseAPIService
import com.lanmedor.ui.core.enums.ExploreSectionType
import com.lanmedor.ui.core.enums.SearchResultType
import com.lanmedor.ui.data.model.CommunitySectionModel
import com.lanmedor.ui.data.model.ExploreSectionModel
import com.lanmedor.ui.data.model.LoopVideosSectionModel
import com.lanmedor.ui.data.model.LoopsSectionModel
import com.lanmedor.ui.data.model.PeopleSectionModel
import com.lanmedor.ui.databinding.FragmentSearchPagerBinding
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.json.JSONObject

class SearchPagerFragment : Fragment() {
    /**
     * Titles are added in pager order (positions 0–4), because the tab setup reads them by tab
     * index.
     */
    private val tabTitles = ArrayList<String>()
    /**
     * The four result lists start empty and are replaced wholesale by onSuccess. If a key is
     * missing from the response, the list keeps its previous contents.
     */
    var videoList = ArrayList<MessageModel>()
    var communityList = ArrayList<CommunityModel>()
    var loopList = ArrayList<LoopsModel>()
    var userList = ArrayList<UserModel>()
    var query: String? = null
    /**
     * Keys from the response's "ranking" array. Only the sections named here reach the Top page,
     * in this order.
     */
    var ranking = ArrayList<String>()
    /**
     * Assigned in onViewCreated and reassigned by SearchPagerAdapter.instantiateItem. setAdapters
     * needs all five set before it runs.
     */
    private lateinit var searchTopFragment: SearchTopFragment
    private lateinit var searchVideosFragment: SearchVideosFragment
    private lateinit var searchCommunitiesFragment: SearchCommunitiesFragment
    private lateinit var searchLoopsFragment: SearchLoopsFragment
    lateinit var searchPeopleFragment: SearchPeopleFragment
    private var binding: FragmentSearchPagerBinding? = null
    /**
     * Reused across calls and cleared at the start of each setAdapters run.
     */
    private val sectionList = ArrayList<ExploreSectionModel>()
    /**
     * Builds at most one section per non-empty list, keyed by its SearchResultType value, then
     * orders the sections by ranking. Example: with 12 communities, 3 loops and a ranking that
     * lists only the loops key and then the communities key, the Top page shows loops (3), then
     * communities (first 5), and no people or video section.
     */
    private fun setAdapters() {
        val map: MutableMap<String, ExploreSectionModel> = HashMap()
        if (communityList.isNotEmpty()) {
            //Communities
            val communitySectionModel = ExploreSectionModel()
            communitySectionModel.type = ExploreSectionType.COMMUNITIES
            val section = CommunitySectionModel()
            section.sectionTitle = LanguageManager.getStringFromKeyResourceId(resources, R.string.en_coms)
            // Communities and loops are capped at five items in the preview. People are capped at
            // ten, and videos are not capped.
            if (communityList.size > 5) {
                section.communityList = communityList.slice(0..4).toList() as ArrayList<CommunityModel>
            } else {
                // At or under the cap, the section holds the same list instance as the field
                // rather than a copy.
                section.communityList =  communityList
            }
            communitySectionModel.communitiesSectionModel = section
            map[SearchResultType.COMMUNITIES.value] = communitySectionModel
        }
        if (loopList.isNotEmpty()) {
            val loopsSectionModel = ExploreSectionModel()
            loopsSectionModel.type = ExploreSectionType.LOOPS
            val loopsSection = LoopsSectionModel()
            loopsSection.sectionTitle = LanguageManager.getStringFromKeyResourceId(resources, R.string.en_grps)
            if (loopList.size > 5) {
                loopsSection.loops = loopList.slice(0..4).toList() as ArrayList<LoopsModel>
            } else {
                loopsSection.loops =  loopList
            }
            loopsSectionModel.loopsSectionModel = loopsSection
            map[SearchResultType.LOOPS.value] = loopsSectionModel
        }
        if(userList.isNotEmpty()) {
            val usersSectionModel = ExploreSectionModel()
            usersSectionModel.type = ExploreSectionType.PEOPLE
            val section = PeopleSectionModel()
            section.sectionTitle = LanguageManager.getStringFromKeyResourceId(resources, R.string.en_prs)
            // 15 users gives a preview of indices 0–9; exactly 10 users keeps the whole list.
            if (userList.size > 10) {
                section.people = userList.slice(0..9).toList() as ArrayList<UserModel>
            } else {
                section.people = userList
            }
            usersSectionModel.peopleSectionModel = section
            map[SearchResultType.PEOPLE.value] = usersSectionModel
        }
        if (videoList.isNotEmpty()) {
            val videosSectionModel = ExploreSectionModel()
            videosSectionModel.type = ExploreSectionType.TRENDING_AROUND_YOU
            val section = LoopVideosSectionModel()
            section.sectionTitle = LanguageManager.getStringFromKeyResourceId(resources, R.string.en_psts)
            section.loopVideos = videoList
            videosSectionModel.loopVideosSectionModel = section
            map[SearchResultType.VIDEOS.value] = videosSectionModel
        }
        // Without the clear, sections from an earlier call would pile up in front of the new ones.
        sectionList.clear()
        // A key missing from the map is skipped. A key repeated in ranking adds the same section
        // twice.
        for (rank in ranking) {
            if (map[rank] != null) {
                sectionList.add(map[rank]!!)
            }
        }

        searchTopFragment.setAdapter(sectionList)
        // The full lists go to the dedicated pages regardless of ranking or preview caps.
        searchLoopsFragment.setAdapter(loopList)
        searchVideosFragment.setAdapter(videoList)
        searchCommunitiesFragment.setAdapter(communityList)
        searchPeopleFragment.setAdapter(userList)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set by newInstance. The request in onViewCreated needs this to be non-null.
        arguments?.let {
            query = it.getString("query")
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        binding = FragmentSearchPagerBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        // Request callbacks check binding, so late responses after this point do nothing.
        binding = null
        super.onDestroyView()
    }
    
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Each title is added only if its lookup returns non-null. The five blocks must stay in
        // the order of the pager pages.
        context?.resources?.let {
            LanguageManager.getStringFromKeyResourceId(it, R.string.sr_t)?.let {
                tabTitles.add(
                    it
                )
            }
        }
        context?.resources?.let {
            LanguageManager.getStringFromKeyResourceId(it, R.string.en_psts)?.let {
                tabTitles.add(
                    it
                )
            }
        }
        context?.resources?.let {
            LanguageManager.getStringFromKeyResourceId(it, R.string.en_coms)?.let {
                tabTitles.add(
                    it
                )
            }
        }
        context?.resources?.let {
            LanguageManager.getStringFromKeyResourceId(it, R.string.en_grps)?.let {
                tabTitles.add(
                    it
                )
            }
        }
        context?.resources?.let {
            LanguageManager.getStringFromKeyResourceId(it, R.string.en_prs)?.let {
                tabTitles.add(
                    it
                )
            }
        }

        // These fresh instances may be replaced in instantiateItem by fragments the child
        // FragmentManager already holds.
        searchTopFragment = SearchTopFragment()
        searchVideosFragment = SearchVideosFragment()
        searchCommunitiesFragment = SearchCommunitiesFragment()
        searchLoopsFragment = SearchLoopsFragment()
        searchPeopleFragment = SearchPeopleFragment()
        val tabLayout = binding!!.tabLayout
        // Configures the pager only once per view, so listeners are not stacked on an adapter that
        // is already set.
        if (binding!!.searchTabPager.adapter == null) {
            // A limit of 4 keeps all five pages alive, so setAdapters can reach every page without
            // waiting for the user to scroll.
            binding!!.searchTabPager.offscreenPageLimit = 4
            binding!!.searchTabPager.adapter = SearchPagerAdapter(childFragmentManager)
            binding!!.searchTabPager.addOnPageChangeListener(
                TabLayout.TabLayoutOnPageChangeListener(
                    binding!!.tabLayout
                )
            )
            binding!!.tabLayout.setupWithViewPager(binding!!.searchTabPager)
            // After setupWithViewPager the tab count equals getCount, which is 5, so titles 0–4
            // are read.
            for (i in 0 until binding!!.tabLayout.tabCount) {
                tabLayout.setTab(i, tabTitles[i])
            }
            binding!!.tabLayout.addOnTabSelectedListener(object :
                TabLayout.OnTabSelectedListener {
                // Only pages 0 and 1 have autoplay. Page 1's resume is posted to the main looper
                // to run 200 ms later instead of immediately.
                override fun onTabSelected(tab: TabLayout.Tab?) {
                    if (tab != null && tab.position == 0) {
                        if (::searchTopFragment.isInitialized)
                            searchTopFragment.resumeAutoplay()
                    } else if (tab != null && tab.position == 1) {
                        if (::searchVideosFragment.isInitialized) {
                            val handler = Handler(Looper.getMainLooper())
                            handler.postDelayed({ searchVideosFragment.resumeAutoplay() }, 200)
                        }
                    }
                    tabLayout.updateTabColor(tab, true)
                }

                // Pauses autoplay on the page being left, the mirror of onTabSelected, without a
                // delay.
                override fun onTabUnselected(tab: TabLayout.Tab?) {
                    if (tab != null && tab.position == 0) {
                        if (::searchTopFragment.isInitialized)
                            searchTopFragment.pauseAutoplay()
                    } else if (tab != null && tab.position == 1) {
                        if (::searchVideosFragment.isInitialized) {
                            searchVideosFragment.pauseAutoplay()
                        }
                    }
                    tabLayout.updateTabColor(tab, false)
                }

                override fun onTabReselected(tab: TabLayout.Tab?) {}
            })
        }
        val params: MutableMap<String, String> = HashMap()
        // Throws if the fragment was created without a "query" argument.
        params["query_string"] = query!!
        BaseAPIService(
            activity,
            "search/top",
            true,
            params,
            object : ResponseListener {
                // On failure, the adapters are still filled, posted on the pager, with whatever
                // lists are held (empty on a first load), so each page gets an adapter. Nothing
                // runs if the view is gone.
                override fun onFailure(error: String) {
                    binding?.searchTabPager?.post { setAdapters() }
                }

                override fun onSuccess(response: String) {
                    // An answer that arrives after the user left the results is dropped.
                    if (binding == null) return
                    // A missing "data" object or "ranking" array makes these getters throw
                    // JSONException. The four result keys are optional.
                    val responseObject = JSONObject(response)
                    val dataObject = responseObject.getJSONObject("data")
                    val rankingJsonArray = dataObject.getJSONArray("ranking")
                    val gson = Gson()
                    var listType = object : TypeToken<ArrayList<String>>() {}.type
                    ranking = gson.fromJson(rankingJsonArray.toString(), listType)
                    if (dataObject.has("communities")) {
                        val communitiesLastIdsJsonArray =
                            dataObject.getJSONArray("communities")
                        listType = object :
                            TypeToken<ArrayList<CommunityModel>>() {}.type
                        communityList = gson.fromJson(
                            communitiesLastIdsJsonArray.toString(),
                            listType
                        )
                    }
                    if (dataObject.has("loops")) {
                        val loopsJsonArray = dataObject.getJSONArray("loops")
                        listType = object : TypeToken<ArrayList<LoopsModel>>() {}.type
                        loopList = gson.fromJson(loopsJsonArray.toString(), listType)
                    }
                    if (dataObject.has("videos")) {
                        val trendingJsonArray = dataObject.getJSONArray("videos")
                        listType = object : TypeToken<ArrayList<MessageModel>>() {}.type
                        videoList = gson.fromJson(trendingJsonArray.toString(), listType)
                    }
                    if (dataObject.has("people")) {
                        val peopleJsonArray = dataObject.getJSONArray("people")
                        listType = object : TypeToken<ArrayList<UserModel>>() {}.type
                        userList = gson.fromJson(peopleJsonArray.toString(), listType)
                    }
                    // Runs only after every present list has been parsed, so the ranking and all
                    // lists are consistent.
                    setAdapters()
                }

            },
            "GET_DATA",
            true
        )
    }

    /**
     * Switches to the communities, loops or people tab (indices 2–4). Other types are ignored.
     * Call this only while the view exists, because binding is force-unwrapped.
     */
    fun seeAll(type: ExploreSectionType) {
        when (type) {
            ExploreSectionType.COMMUNITIES -> binding!!.tabLayout.selectTab(binding!!.tabLayout.getTabAt(2))
            ExploreSectionType.LOOPS -> binding!!.tabLayout.selectTab(binding!!.tabLayout.getTabAt(3))
            ExploreSectionType.PEOPLE -> binding!!.tabLayout.selectTab(binding!!.tabLayout.getTabAt(4))
            else -> {}
        }
    }

    inner class SearchPagerAdapter(fm: FragmentManager) :
        FragmentPagerAdapter(fm) {
        /**
         * When the child FragmentManager already holds a page's fragment, for example after a
         * restore, super returns that instance. Storing it keeps the fields pointing at the
         * fragments on screen.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val fragment = super.instantiateItem(container, position)
            when (position) {
                0 -> searchTopFragment = fragment as SearchTopFragment
                1 -> searchVideosFragment = fragment as SearchVideosFragment
                2 -> searchCommunitiesFragment = fragment as SearchCommunitiesFragment
                3 -> searchLoopsFragment = fragment as SearchLoopsFragment
                4 -> searchPeopleFragment = fragment as SearchPeopleFragment
            }
            return fragment
        }
        /**
         * Called only for pages with no existing fragment. The else branch is unreachable with a
         * count of 5.
         */
        override fun getItem(position: Int): Fragment {
            return when (position) {
                0 -> searchTopFragment
                1 -> searchVideosFragment
                2 -> searchCommunitiesFragment
                3 -> searchLoopsFragment
                4 -> searchPeopleFragment
                else -> searchPeopleFragment
            }
        }

        override fun getCount(): Int {
            return 5
        }
    }

    /** "See all" on a section of the Top tab: the tab of that kind of result. */
    fun openTabFor(sectionType: ExploreSectionType) {
        // Unlike seeAll, this also maps the video section to page 1, sets the pager directly, and
        // does nothing once the view is destroyed.
        val page = when (sectionType) {
            ExploreSectionType.TRENDING_AROUND_YOU -> 1
            ExploreSectionType.COMMUNITIES -> 2
            ExploreSectionType.LOOPS -> 3
            ExploreSectionType.PEOPLE -> 4
            else -> return
        }
        binding?.searchTabPager?.currentItem = page
    }

    companion object {
        @JvmStatic
        fun newInstance(queryString: String): SearchPagerFragment {
            val fragment = SearchPagerFragment()
            val args = Bundle()
            args.putString("query", queryString)
            fragment.arguments = args
            return fragment
        }
    }
}
