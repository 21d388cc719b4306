/*
 * Shows a searchable list of destinations, grouped into sections, where the user can repost one
 * source item. The list first shows placeholder sections, then fills from a "repost_destinations"
 * request that is keyed by the source id and content type passed in through the intent extras.
 * DestinationsResponseListener replaces the master list `communities`, and filterCommunities
 * rebuilds `filteredCommunities` from it; the adapter and the repost handler both index into
 * `filteredCommunities`. Typing in the search box refilters the list, and a tap on a row's repost
 * action starts a repost through the row's model, which calls back to log events and refresh that
 * row.
 */
package com.lanmedor.ui.ui.activity

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import androidx.activity.addCallback
import androidx.recyclerview.widget.RecyclerView
import com.lanmedor.lanmedor.GenuInApplication
import com.lanmedor.core.common.GenuinString
import com.lanmedor.core.common.LanguageManager
import com.lanmedor.core.common.Properties
import com.lanmedor.core.common.Utility
import com.lanmedor.core.core.enums.RepostState
import com.lanmedor.core.core.enums.WalletEventType
import com.lanmedor.core.core.interfaces.ResponseListener
import com.lanmedor.core.data.model.CommunityModel
import com.lanmedor.core.core.interfaces.RepostStateListener
import com.lanmedor.core.data.model.RepostDestinationsModel
import com.lanmedor.core.data.remote.webservices.BaseAPIService
import com.lanmedor.core.data.viewmodel.WalletManager
import com.lanmedor.core.ui.activity.AppCompatEmbedActivity
import com.lanmedor.core.ui.customview.stickyheaders.StickyHeaderLayoutManager
import com.lanmedor.ui.common.ProfileItemDecor
import com.lanmedor.ui.databinding.ActivityRepostNewBinding
import com.lanmedor.ui.ui.adapter.RepostListener
import com.lanmedor.ui.ui.adapter.RepostSectionAdapter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Listens for clicks on the search-cancel and close views; the nested listener classes get to
 * private state through the activity reference they hold.
 */
class RepostNewActivity : AppCompatEmbedActivity(), View.OnClickListener {

    /**
     * Read from the "sourceContentType" extra; a value of 1 is logged as "genuin_video" and any
     * other value as "loop".
     */
    private var contentType = 0
    private var sourceVideoId = ""
    /**
     * Holds the pending destinations request and is set to null when that request fails.
     */
    private var apiService: BaseAPIService? = null
    private lateinit var adapter: RepostSectionAdapter
    private lateinit var binding: ActivityRepostNewBinding
    /**
     * Master list, holding the placeholders until a non-empty response replaces them.
     */
    private val communities = arrayListOf<CommunityModel>()
    /**
     * Sections currently shown. The adapter keeps this exact list instance, so it is only cleared
     * and refilled, never reassigned.
     */
    private val filteredCommunities = arrayListOf<CommunityModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        Utility.changeWindowStatusBarColor(this@RepostNewActivity, com.lanmedor.core.R.color.colorWhite)
        binding = ActivityRepostNewBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // A missing extra leaves the defaults "" and 0, which are then sent as the request
        // parameters.
        if (intent.extras != null) {
            val bundle = intent.extras
            sourceVideoId = bundle?.getString("sourceVideoId", "") ?: ""
            bundle?.getString("sourceParentId", "")
            bundle?.getString("sourceThumbnail", "")
            contentType = bundle?.getInt("sourceContentType", 0) ?: 0
        }

        // While the search box has focus, dragging the list drops focus and hides the keyboard.
        binding.rvCommunities.addOnScrollListener(RecyclerScrollListener(binding, this@RepostNewActivity))
        binding.searchView.addTextChangedListener(SearchTextWatcher(binding, this@RepostNewActivity))

        binding.llCancel.setOnClickListener(this)
        binding.llRepostClose.setOnClickListener(this)

        // Placeholder entries shown before the destinations are loaded
        val dummy = CommunityModel()
        // The same instance is added three times, so the placeholder state is three identical
        // sections, each with three identical rows.
        dummy.communityId = "-1001"

        val dummyDestination = RepostDestinationsModel()
        dummyDestination.chatId = "-1001"

        dummy.chats.add(dummyDestination)
        dummy.chats.add(dummyDestination)
        dummy.chats.add(dummyDestination)

        communities.add(dummy)
        communities.add(dummy)
        communities.add(dummy)

        // The first call creates the layout manager, decoration and adapter, so it must run before
        // anything calls notifyRepostState.
        filterCommunities("")


        try {
            apiService?.cancelCall()
            val apiParam: MutableMap<String, Any> = HashMap()
            apiParam["source_video_id"] = sourceVideoId
            apiParam["content_type"] = contentType
            // The response or failure comes back through DestinationsResponseListener, which
            // updates this activity's lists and views.
            apiService = BaseAPIService(this, "repost_destinations", true, apiParam, DestinationsResponseListener(this@RepostNewActivity), "GET_DATA", false)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Back presses close the screen with the same slide-down animation as the close button.
        onBackPressedDispatcher.addCallback(this) {
            backManage()
        }
    }

    private fun backManage() {
        finish()
        overridePendingTransition(com.lanmedor.core.R.anim.slide_in_down, com.lanmedor.core.R.anim.slide_out_down)
    }

    /**
     * Turns the destinations response into CommunityModel objects, or shows the no-data view when
     * the response has no communities.
     */
    private class DestinationsResponseListener(private val activity: RepostNewActivity) : ResponseListener {

        override fun onFailure(error: String) {
            // On failure the placeholder sections stay in the list.
            activity.apiService = null
        }

        override fun onSuccess(response: String) {
            try {
                val responseJson = JSONObject(response)
                val dataJson = responseJson.getJSONObject("data")
                if (dataJson.has("communities")) {
                    val communitiesJsonArray: JSONArray = dataJson.getJSONArray("communities")
                    // An empty array counts the same as a missing key: only llNoData becomes
                    // visible.
                    if (communitiesJsonArray.length() > 0) {
                        activity.binding.llRepostMain.visibility = View.VISIBLE
                        val gson = Gson()
                        // The TypeToken keeps the generic element type at runtime, so Gson builds
                        // CommunityModel objects and not plain maps.
                        val communitiesType: Type = object : TypeToken<ArrayList<CommunityModel?>?>() {}.type
                        val communities: ArrayList<CommunityModel> = gson.fromJson(communitiesJsonArray.toString(), communitiesType)
                        activity.communities.clear()
                        activity.communities.addAll(communities)
                        // Applies the current search text again, so a query typed before the
                        // response arrived still filters the real data.
                        activity.filterCommunities(activity.binding.searchView.text.toString().trim())
                    } else {
                        activity.binding.llNoData.visibility = View.VISIBLE
                    }
                } else {
                    activity.binding.llNoData.visibility = View.VISIBLE
                }

            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
    }

    private class RecyclerScrollListener(private val binding: ActivityRepostNewBinding, private val activity: RepostNewActivity) : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            if (newState == RecyclerView.SCROLL_STATE_DRAGGING && binding.searchView.hasFocus()) {
                binding.searchView.clearFocus()
                Utility.hideKeyboard(activity, binding.searchView)
            }
        }
    }

    /**
     * Trims with `it <= ' '`, which removes control characters as well as spaces, so a query of
     * only whitespace counts as empty.
     */
    private class SearchTextWatcher(private val binding: ActivityRepostNewBinding, private val activity: RepostNewActivity) : TextWatcher {

        override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
        }

        override fun afterTextChanged(editable: Editable) {
            if (TextUtils.isEmpty(editable.toString().trim { it <= ' ' })) {
                binding.llCancel.visibility = View.GONE
            } else {
                binding.llCancel.visibility = View.VISIBLE
            }
            // filterCommunities never hides the no-result view for an empty query, so this reset
            // is what clears it when the box is emptied.
            activity.showNoSearchResult(false, "")
            activity.filterCommunities(editable.toString().trim { it <= ' ' })
        }
    }

    private class AdapterRepostListener(private val activity: RepostNewActivity) : RepostListener {

        override fun onLoopSelectUnSelectClick(sectionIndex: Int, itemIndex: Int, isSelected: Boolean) {

        }

        override fun onRepostClick(sectionIndex: Int, itemIndex: Int) {
            // Both indices refer to the filtered lists, the same data the adapter is showing, and
            // not to `chats`.
            val model : RepostDestinationsModel? = activity.filteredCommunities[sectionIndex].filteredLoops[itemIndex]
            // Only rows in DEFAULT state start a repost, so further taps on a row that has left
            // that state do nothing.
            if (model != null && model.repostState == RepostState.DEFAULT) {
                model.repostRT(activity, activity.sourceVideoId, activity.contentType, object : RepostStateListener {
                    override fun onStateChanged(destination: RepostDestinationsModel) =
                    onRepostResult(model, activity,sectionIndex, itemIndex,destination)
                })
            }
        }

        companion object {
            /**
             * The success check reads `model`, the row that was tapped; the `reposModel` argument
             * passed by the callback is not used.
             */
            private fun onRepostResult(model: RepostDestinationsModel, activity: RepostNewActivity, sectionIndex: Int, itemIndex: Int,reposModel: RepostDestinationsModel)
            {
                // The analytics event and the wallet call run only for REPOSTED. Any exception
                // they throw is caught, so the row refresh below still happens.
                if (model.repostState == RepostState.REPOSTED)
                {
                    try{
                        val props = Properties()
                        activity.getEPIdentityModel().addGenericParamsForEvent(props)
                        props.put("video_length", model.totalDuration)
                        props.put("content_id", activity.sourceVideoId)
                        props.put("content_category", if (activity.contentType == 1) "genuin_video" else "loop")
                        props.put("event_record_screen", "repost")
                        props.put("event_target_screen", "none")
                        GenuInApplication.getInstance()?.sendEventLogs(activity, "Repost Success", props)
                        WalletManager.callAPIForWalletEvent(activity,activity.sourceVideoId,WalletEventType.REPOST)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                // Runs for every state change, so the row always redraws its current repost state.
                activity.notifyRepostState(sectionIndex, itemIndex)
            }
        }
    }


    /**
     * With an empty query every section shows all its chats. Otherwise a section shows only the
     * chats whose group name contains the query, ignoring case. If none match but the section name
     * does, it shows all its chats; if neither matches, the section is left out. For example, with
     * the query "run", a section named "Chess" with chats "Running" and "Go" shows only "Running".
     * A section named "Runners" with no matching chats shows all of them.
     */
    fun filterCommunities(query: String) {
        filteredCommunities.clear()
        if (TextUtils.isEmpty(query)) {
            filteredCommunities.addAll(communities)
            filteredCommunities.forEach {
                // The filter writes to `filteredLoops` on the shared CommunityModel objects, which
                // `communities` and `filteredCommunities` hold in common.
                it.filteredLoops.clear()
                it.filteredLoops.addAll(it.chats)
            }
        } else {
            communities.forEach {
                it.filteredLoops.clear()
                it.filteredLoops.addAll(it.chats.filter { chat ->
                    chat?.group?.name?.lowercase()
                        ?.contains(query.lowercase()) ?: false
                })
                if (it.filteredLoops.isNotEmpty()) {
                    filteredCommunities.add(it)
                } else if (it.name.lowercase().contains(query.lowercase())) {
                    it.filteredLoops.clear()
                    it.filteredLoops.addAll(it.chats)
                    filteredCommunities.add(it)
                }
            }

            if (filteredCommunities.isEmpty()) {
                showNoSearchResult(true, query)
            } else {
                showNoSearchResult(false, "")
            }
        }

        // Later calls refresh every section, because the adapter already holds the refilled
        // `filteredCommunities` list.
        if (!::adapter.isInitialized) {
            binding.rvCommunities.layoutManager = StickyHeaderLayoutManager()
            binding.rvCommunities.addItemDecoration(ProfileItemDecor(this@RepostNewActivity))
            adapter = RepostSectionAdapter(this@RepostNewActivity, filteredCommunities, AdapterRepostListener(this@RepostNewActivity))
            binding.rvCommunities.adapter = adapter
        } else {
            adapter.notifyAllSectionsDataSetChanged()
        }
    }

    fun notifyRepostState(sectionIndex: Int, itemIndex: Int) {
        // The guard skips the refresh if a repost callback arrives before the adapter exists.
        if (::adapter.isInitialized) adapter.notifySectionItemChanged(sectionIndex, itemIndex)
    }

    fun showNoSearchResult(show: Boolean, query: String) {
        if (show) {
            // Puts the raw query into the localized "no results" text.
            binding.tvNoResult.text = GenuinString.format(
                LanguageManager.getStringFromKeyResourceId(resources, com.lanmedor.core.R.string.sr_no_r_t1),
                query
            )
            binding.llNoSearch.visibility = View.VISIBLE
        } else {
            binding.llNoSearch.visibility = View.GONE
        }
    }

    override fun onClick(view: View?) {
        if (view == binding.llCancel) {
            // Clearing the text fires SearchTextWatcher, which hides the cancel view and restores
            // the full list.
            binding.searchView.setText("")
        } else if (view == binding.llRepostClose) {
            finish()
            overridePendingTransition(com.lanmedor.core.R.anim.slide_in_down, com.lanmedor.core.R.anim.slide_out_down)
        }
    }

    companion object {
        const val DEFAULT_INDEX = 0
    }
}
