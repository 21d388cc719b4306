/*
 * Drives the feed screens' network loading and keeps what it returns. feedMenuList fetches the
 * tabs and creates a MenuViewModel for each new tab id. Only after that can feedForMenuItem page a
 * tab, since it returns at once for an id with no MenuViewModel. Each load cancels its own earlier
 * request through the BaseAPIService it keeps, sets an APIStatus, parses the answer's "data"
 * object, appends cells built by parseFeedData and notifies the matching listener. Paging rests on
 * one page_session string per tab plus one for the community feed, which managementForRefreshFeed,
 * allAPICancelCall and reset clear in growing scope.
 */
package com.lanmedor.core.data.viewmodel

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.lanmedor.core.common.Utility
import com.lanmedor.core.core.enums.APIStatus
import com.lanmedor.core.core.enums.ExploreVideoType
import com.lanmedor.core.core.interfaces.BrandListInterface
import com.lanmedor.core.core.interfaces.FeedMenuListInterface
import com.lanmedor.core.core.interfaces.FeedViewModelListener
import com.lanmedor.core.core.interfaces.ResponseListener
import com.lanmedor.core.data.model.BGAdsModel
import com.lanmedor.core.data.model.BrandModel
import com.lanmedor.core.data.model.ExploreViewModel
import com.lanmedor.core.data.model.LoopsModel
import com.lanmedor.core.data.model.MenuModel
import com.lanmedor.core.data.model.MenuViewModel
import com.lanmedor.core.data.model.MessageModel
import com.lanmedor.core.data.remote.webservices.BaseAPIService
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Feed state of one screen: the menu tabs, one MenuViewModel per tab (its items, paging session and
 * request), the selected community's videos and the brand list. The app screen uses the shared
 * instance; each embed holds a fresh one (getFreshInstance).
 */
class FeedViewModel private constructor() {

    /**
     * When non-empty, sent as embed_id on the menu, tab-feed and community requests.
     */
    var embedId: String = ""
    var uniqueId: String = ""

    /**
     * Cleared by reset(); nothing else in this class reads or sets these two flags.
     */
    var isEventLogged: Boolean = false
    var isDataDogLogged: Boolean = false
    var startLaunchMillis: Long = 0L

    /** One entry per menu tab, plus COMMUNITY_FEED_ID for the selected community. */
    val masterFeedArr = ArrayList<MenuViewModel>()
    /**
     * Holds the pages of currentlyLoadedCommunity only; it is emptied when another community is
     * requested or a new discover starts.
     */
    val masterCommunityVideosArr = ArrayList<ExploreViewModel<*>>()
    val masterMenuArr = ArrayList<MenuModel>()
    val masterBrandsList = ArrayList<BrandModel>()

    @JvmField var statusForCommunityVideos: APIStatus = APIStatus.NONE
    var statusForMenu: APIStatus = APIStatus.NONE
    var statusForBrands: APIStatus = APIStatus.NONE
    var firstTabId: Int = 0
    var currentlyLoadedCommunity: String? = null
    /**
     * Sent as page_session on the next community request. It is null after reset and "" after a
     * fresh start, and both mean "first page" because the send is guarded by isNullOrEmpty.
     */
    private var communityPageSession: String? = null

    @JvmField var feedForYouListener: FeedViewModelListener? = null
    @JvmField var feedCommunityVideoListener: FeedViewModelListener? = null
    var feedMenuListInterface: FeedMenuListInterface? = null
    var feedBrandListInterface: BrandListInterface? = null

    /**
     * Each kept service lets a new request cancel the one still in flight; the answer handlers set
     * it back to null.
     */
    private var menuService: BaseAPIService? = null
    private var brandService: BaseAPIService? = null
    private var communityService: BaseAPIService? = null

    fun setFeedForYouListener(listener: FeedViewModelListener?) {
        feedForYouListener = listener
    }

    fun setFeedCommunityVideoListener(listener: FeedViewModelListener?) {
        feedCommunityVideoListener = listener
    }

    fun setStatusForCommunityVideos(status: APIStatus) {
        statusForCommunityVideos = status
    }

    /** The tab's view model; null when no tab has that id. */
    fun getViewModelBaseOnFeedId(feedId: Int): MenuViewModel? = masterFeedArr.firstOrNull { it.feedId == feedId }

    /**
     * Non-null only when a tab answer arrived while no feedForYouListener was set; see
     * feedForMenuItem.
     */
    fun getResponse(feedId: Int): String? = getViewModelBaseOnFeedId(feedId)?.response

    /**
     * Sets "", whereas managementForRefreshFeed sets null; a caller checking for "nothing stored"
     * must treat both.
     */
    fun setEmptyResponse(feedId: Int) {
        getViewModelBaseOnFeedId(feedId)?.response = ""
    }

    /**
     * COMMUNITY_FEED_ID maps to the community list; any other id maps to its tab's items, or null
     * when the menu has no such tab.
     */
    fun getMasterDiscoverArr(feedId: Int): ArrayList<ExploreViewModel<*>>? =
        if (feedId == COMMUNITY_FEED_ID) masterCommunityVideosArr else getViewModelBaseOnFeedId(feedId)?.feedItems

    /** Title of the tab at [index] in the menu, or "" when there is none. */
    fun getTabTitle(index: Int): String = masterMenuArr.getOrNull(index)?.title ?: ""

    /** Starts a fresh load: the menu tabs and the brand list. */
    fun initializeFeedData(context: Context?) {
        // Both requests start at once and answer in either order; neither waits for the other.
        feedMenuList(context)
        feedBrandsList(context)
    }

    fun feedMenuList(context: Context?, contextualParams: Map<out String?, Any?>? = null) {
        // Offline, the status goes to FAILED but feedMenuListInterface is not called.
        if (!Utility.isNetworkAvailable(context)) {
            statusForMenu = APIStatus.FAILED
            return
        }
        statusForMenu = APIStatus.IN_PROGRESS
        menuService?.cancelCall()
        val params = HashMap<String, Any>()
        if (embedId.isNotEmpty()) params["embed_id"] = embedId
        // Null keys and values are dropped. These entries are put after embed_id, so a contextual
        // embed_id replaces it.
        contextualParams?.forEach { (k, v) -> if (k != null && v != null) params[k] = v }
        menuService = BaseAPIService(context, MENU_ENDPOINT, true, params, object : ResponseListener {
            override fun onSuccess(resultString: String?) {
                // Cleared first so that a later cancelCall does not target the finished call.
                menuService = null
                try {
                    // A body without a "data" object throws JSONException and ends in FAILED; a
                    // missing "menus" array yields an empty menu.
                    val data = JSONObject(resultString ?: "").getJSONObject("data")
                    val menus = data.optJSONArray("menus") ?: JSONArray()
                    val type = object : TypeToken<ArrayList<MenuModel>>() {}.type
                    val list: ArrayList<MenuModel> = Gson().fromJson(menus.toString(), type) ?: ArrayList()
                    masterMenuArr.clear()
                    masterMenuArr.addAll(list)
                    // Existing tabs keep their items and paging; only their menuModel is replaced.
                    // With old ids [1, 2] and a new menu [2, 3], tab 2 is updated, tab 3 is added
                    // and tab 1 stays in masterFeedArr.
                    for (menu in list) {
                        if (getViewModelBaseOnFeedId(menu.id) == null) {
                            masterFeedArr.add(MenuViewModel().also { it.feedId = menu.id; it.menuModel = menu })
                        } else {
                            getViewModelBaseOnFeedId(menu.id)?.menuModel = menu
                        }
                    }
                    // 0 when the menu came back empty.
                    firstTabId = list.firstOrNull()?.id ?: 0
                    statusForMenu = APIStatus.COMPLETED
                    // Called only on success; the failure paths set FAILED without any callback.
                    feedMenuListInterface?.onMenuLoaded()
                } catch (e: JSONException) {
                    statusForMenu = APIStatus.FAILED
                    Utility.showLogException(e)
                }
            }

            override fun onFailure(errorString: String?) {
                menuService = null
                statusForMenu = APIStatus.FAILED
            }
        }, "GET_DATA", false)
    }

    fun feedBrandsList(context: Context?) {
        if (!Utility.isNetworkAvailable(context)) {
            statusForBrands = APIStatus.FAILED
            return
        }
        statusForBrands = APIStatus.IN_PROGRESS
        brandService?.cancelCall()
        val params = HashMap<String, Any>()
        // Both flags are sent as the strings "true", not as booleans.
        params["is_cb"] = "true"
        params["is_brand_profile"] = "true"
        brandService = BaseAPIService(context, "brand/list", true, params, object : ResponseListener {
            override fun onSuccess(resultString: String?) {
                brandService = null
                try {
                    val brands = JSONObject(resultString ?: "").getJSONObject("data").optJSONArray("brands") ?: JSONArray()
                    val type = object : TypeToken<ArrayList<BrandModel>>() {}.type
                    val list: ArrayList<BrandModel> = Gson().fromJson(brands.toString(), type) ?: ArrayList()
                    masterBrandsList.clear()
                    masterBrandsList.addAll(list)
                    statusForBrands = APIStatus.COMPLETED
                    feedBrandListInterface?.onBrandsLoaded(masterBrandsList)
                } catch (e: JSONException) {
                    statusForBrands = APIStatus.FAILED
                    Utility.showLogException(e)
                }
            }

            override fun onFailure(errorString: String?) {
                brandService = null
                statusForBrands = APIStatus.FAILED
            }
        }, "GET_DATA", true)
    }

    /**
     * Loads the next page (or, with isNewDiscover, the first page) of the tab [feedId] from the url
     * its menu names. When no listener is set the raw response is kept for getResponse.
     */
    fun feedForMenuItem(context: Context?, feedId: Int, isNewDiscover: Boolean, isRefresh: Boolean = false,
                        inSequence: Boolean = false, contextualParams: Map<out String?, Any?>? = null) {
        // An unknown tab id, as before the menu has loaded, returns with no status change and no
        // callback.
        val model = getViewModelBaseOnFeedId(feedId) ?: return
        if (!Utility.isNetworkAvailable(context)) {
            model.apiStatus = APIStatus.FAILED
            // Offline failures reach the listener with a null message.
            feedForYouListener?.onFeedDataFailure(null, false)
            return
        }
        // isNewDiscover only forgets the session and keeps the items, while isRefresh also clears
        // the items and the end flag.
        if (isRefresh || isNewDiscover) {
            model.pageSession = ""
            if (isRefresh) { model.feedItems.clear(); model.isEndOfResults = false }
        }
        model.apiService?.cancelCall()
        model.apiStatus = APIStatus.IN_PROGRESS
        val payload = JSONObject()
        if (embedId.isNotEmpty()) payload.put("embed_id", embedId)
        // Falls back to type 1 when the menu names no api type.
        payload.put("type", model.menuModel?.apiModel?.type ?: 1)
        // Paging fields go only with a session and items in hand. For items [LOOP a, ADS,
        // CLICKABLE_POST b, ADS], last_video_id is b and last_video_count is 2, because ad cells
        // do not count.
        if (!model.pageSession.isNullOrEmpty() && model.feedItems.isNotEmpty()) {
            payload.put("page_session", model.pageSession)
            payload.put("last_video_id", model.feedItems.lastOrNull { isVideoCell(it) }?.convId)
            payload.put("last_video_count", model.feedItems.count { isVideoCell(it) })
        }
        if (inSequence) payload.put("in_sequence", true)
        // Put last, so a contextual key overrides any key set above.
        contextualParams?.forEach { (k, v) -> if (k != null) payload.put(k, v) }
        // A menu without a url uses the home feed endpoint.
        val endpoint = model.menuModel?.apiModel?.url?.takeIf { it.isNotEmpty() } ?: HOME_ENDPOINT
        model.apiService = BaseAPIService(context, endpoint, Utility.getRequestBody(payload.toString()), true, object : ResponseListener {
            override fun onSuccess(resultString: String?) {
                model.apiService = null
                model.apiStatus = APIStatus.COMPLETED
                try {
                    val data = JSONObject(resultString ?: "").getJSONObject("data")
                    val isEnd = data.optBoolean("end_of_feed", false)
                    // Without page_session in the answer, the old session stays and the next call
                    // repeats it.
                    if (data.has("page_session")) model.pageSession = data.optString("page_session", "")
                    if (data.has("expiry")) model.expireMillis = data.optLong("expiry", 0)
                    val items = parseFeedData(context, data.optJSONArray("feeds") ?: JSONArray())
                    // Appended before any hand-over, so the model holds every page even when no
                    // listener takes them.
                    model.feedItems.addAll(items)
                    val listener = feedForYouListener
                    // With no listener attached, the raw body is kept for getResponse instead of
                    // being dispatched.
                    if (listener == null) {
                        model.response = resultString
                    } else if (items.isEmpty()) {
                        // is_loop_creation_allowed becomes null when it is absent or not a JSON
                        // boolean.
                        listener.onEmptyFeedData(isNewDiscover, data.opt("is_loop_creation_allowed") as? Boolean)
                    } else {
                        listener.onFeedDataLoaded(items, isNewDiscover, isEnd)
                    }
                    // Set after the hand-over: the screen parks a page that comes once the end was reached
                    if (isEnd) model.isEndOfResults = true
                } catch (e: JSONException) {
                    // apiStatus was already set to COMPLETED above, so it stays COMPLETED here
                    // while the listener hears of a failure.
                    Utility.showLogException(e)
                    feedForYouListener?.onFeedDataFailure(e.message, false)
                }
            }

            override fun onFailure(errorString: String?) {
                model.apiService = null
                model.apiStatus = APIStatus.FAILED
                feedForYouListener?.onFeedDataFailure(errorString, false)
            }
        }, "GO_POST", false)
    }

    /** Loads the videos of community [communityId] into masterCommunityVideosArr, page by page. */
    fun feedCommunityVideos(context: Context?, isNewDiscover: Boolean, communityId: String) {
        // Offline, the community listener gets a failure with a null message.
        if (!Utility.isNetworkAvailable(context)) {
            statusForCommunityVideos = APIStatus.FAILED
            feedCommunityVideoListener?.onFeedDataFailure(null, false)
            return
        }
        // The same community without isNewDiscover appends the next page; a different id starts
        // over.
        if (isNewDiscover || currentlyLoadedCommunity != communityId) {
            masterCommunityVideosArr.clear()
            communityPageSession = ""
        }
        currentlyLoadedCommunity = communityId
        communityService?.cancelCall()
        statusForCommunityVideos = APIStatus.IN_PROGRESS
        val payload = JSONObject()
        payload.put("type", 1)
        payload.put("community_id", communityId)
        if (embedId.isNotEmpty()) payload.put("embed_id", embedId)
        // An empty or null session sends no page_session, asking for the first page.
        if (!communityPageSession.isNullOrEmpty()) payload.put("page_session", communityPageSession)
        communityService = BaseAPIService(context, HOME_ENDPOINT, Utility.getRequestBody(payload.toString()), true, object : ResponseListener {
            override fun onSuccess(resultString: String?) {
                communityService = null
                statusForCommunityVideos = APIStatus.COMPLETED
                try {
                    val data = JSONObject(resultString ?: "").getJSONObject("data")
                    val isEnd = data.optBoolean("end_of_feed", false)
                    // Always overwritten: an answer without page_session stores "", so the next
                    // request asks for the first page again.
                    communityPageSession = data.optString("page_session", "")
                    val items = parseFeedData(context, data.optJSONArray("feeds") ?: JSONArray())
                    masterCommunityVideosArr.addAll(items)
                    // The items are kept in masterCommunityVideosArr even when no community
                    // listener is set.
                    if (items.isEmpty()) {
                        feedCommunityVideoListener?.onEmptyFeedData(isNewDiscover, data.opt("is_loop_creation_allowed") as? Boolean)
                    } else {
                        feedCommunityVideoListener?.onFeedDataLoaded(items, isNewDiscover, isEnd)
                    }
                } catch (e: JSONException) {
                    Utility.showLogException(e)
                    feedCommunityVideoListener?.onFeedDataFailure(e.message, false)
                }
            }

            override fun onFailure(errorString: String?) {
                communityService = null
                statusForCommunityVideos = APIStatus.FAILED
                feedCommunityVideoListener?.onFeedDataFailure(errorString, false)
            }
        }, "GO_POST", false)
    }

    /** Drops the tab's items and paging so the next request starts from the first page. */
    fun managementForRefreshFeed(feedId: Int) {
        // The community feed is reset by clearing its list, session and status;
        // currentlyLoadedCommunity is kept.
        if (feedId == COMMUNITY_FEED_ID) {
            masterCommunityVideosArr.clear()
            communityPageSession = ""
            statusForCommunityVideos = APIStatus.NONE
            return
        }
        // A tab refresh also cancels the tab's request in flight and drops any stored raw
        // response.
        getViewModelBaseOnFeedId(feedId)?.let {
            it.apiService?.cancelCall()
            it.apiService = null
            it.apiStatus = APIStatus.NONE
            it.feedItems.clear()
            it.pageSession = ""
            it.response = null
            it.isEndOfResults = false
        }
    }

    /**
     * Only these two types count as videos for last_video_id and last_video_count.
     */
    private fun isVideoCell(item: ExploreViewModel<*>): Boolean =
        item.type == ExploreVideoType.LOOP || item.type == ExploreVideoType.CLICKABLE_POST

    /**
     * Afterwards, tab answers are stored as raw responses rather than dispatched.
     */
    fun clearFeedDataListeners() {
        feedForYouListener = null
        feedCommunityVideoListener = null
    }

    /**
     * Cancels only the tab and community requests; menu and brand requests go on. IN_PROGRESS
     * becomes NONE, while COMPLETED and FAILED are kept.
     */
    fun allAPICancelCall() {
        masterFeedArr.forEach {
            it.apiService?.cancelCall()
            it.apiService = null
            if (it.apiStatus == APIStatus.IN_PROGRESS) it.apiStatus = APIStatus.NONE
        }
        communityService?.cancelCall()
        communityService = null
        if (statusForCommunityVideos == APIStatus.IN_PROGRESS) statusForCommunityVideos = APIStatus.NONE
    }

    /** Forgets all loaded data, as after sign-out. Listeners stay. */
    fun reset() {
        // embedId, uniqueId and startLaunchMillis are left untouched.
        allAPICancelCall()
        menuService?.cancelCall(); menuService = null
        brandService?.cancelCall(); brandService = null
        // With no tabs left, feedForMenuItem returns early until the menu is loaded again.
        masterFeedArr.clear()
        masterCommunityVideosArr.clear()
        masterMenuArr.clear()
        masterBrandsList.clear()
        statusForMenu = APIStatus.NONE
        statusForBrands = APIStatus.NONE
        statusForCommunityVideos = APIStatus.NONE
        currentlyLoadedCommunity = null
        communityPageSession = null
        firstTabId = 0
        isEventLogged = false
        isDataDogLogged = false
    }

    companion object {
        /** Menu position of the selected community's feed. */
        const val COMMUNITY_FEED_ID = 1000
        private const val HOME_ENDPOINT = "feed/v1/home"
        private const val MENU_ENDPOINT = "feed/v1/menu"

        /**
         * Java sees the plain getter as currentInstance(), which never creates the instance,
         * unlike getInstance() below.
         */
        @get:JvmName("currentInstance")
        var instance: FeedViewModel? = null

        @JvmStatic
        fun getInstance(): FeedViewModel? {
            // Creates the shared instance on the first call, so the result is never null here
            // despite the nullable type.
            if (instance == null) instance = FeedViewModel()
            return instance
        }

        /** A new view model of its own for embed [embedId], not the shared one. */
        @JvmStatic
        fun getFreshInstance(embedId: String, uniqueId: String): FeedViewModel =
            FeedViewModel().also { it.embedId = embedId; it.uniqueId = uniqueId }

        /**
         * Turns the server's "feeds" array into cells: each item a loop, its "type" naming the cell
         * (a loop when absent or unknown), or an ad slot (type ADS: its waterfall, BGAdsModel).
         * Items that don't parse are skipped.
         */
        @JvmStatic
        fun parseFeedData(context: Context?, feeds: JSONArray): ArrayList<ExploreViewModel<*>> {
            // Positions come from list.size, so skipped items leave no gaps: feeds [loop,
            // malformed, ad] give positions 0 and 1.
            val list = ArrayList<ExploreViewModel<*>>()
            val gson = Gson()
            for (i in 0 until feeds.length()) {
                val item = feeds.optJSONObject(i) ?: continue
                try {
                    // An item without "type" reads as 1; only the ADS value is parsed as a
                    // BGAdsModel.
                    if (item.optInt("type", 1) == ExploreVideoType.ADS.value) {
                        gson.fromJson(item.toString(), BGAdsModel::class.java)?.let { list.add(ExploreViewModel.of(it, list.size, ExploreVideoType.ADS)) }
                        continue
                    }
                    val loop = gson.fromJson(item.toString(), LoopsModel::class.java) ?: continue
                    // A type outside LOOP, CLICKABLE_POST and QANDA, or one matching no enum value
                    // such as 99, falls back to LOOP.
                    val type = ExploreVideoType.values().firstOrNull { it.value == item.optInt("type", 1) }
                        ?.takeIf { it == ExploreVideoType.LOOP || it == ExploreVideoType.CLICKABLE_POST || it == ExploreVideoType.QANDA }
                        ?: ExploreVideoType.LOOP
                    list.add(ExploreViewModel.of(loop, list.size, type))
                } catch (e: RuntimeException) {
                    Utility.showLogException(e)
                }
            }
            return list
        }

        /** The messages of a "feeds" array, in order; items that don't parse are skipped. */
        @JvmStatic
        fun parseFeedMessageData(feeds: JSONArray): ArrayList<MessageModel> {
            // No type filtering is done: every object entry is tried as a MessageModel, and
            // entries that are not objects are skipped.
            val list = ArrayList<MessageModel>()
            val gson = Gson()
            for (i in 0 until feeds.length()) {
                val item = feeds.optJSONObject(i) ?: continue
                try {
                    gson.fromJson(item.toString(), MessageModel::class.java)?.let { list.add(it) }
                } catch (e: RuntimeException) {
                    Utility.showLogException(e)
                }
            }
            return list
        }
    }
}
