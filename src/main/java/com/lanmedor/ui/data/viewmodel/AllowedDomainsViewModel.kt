/*
 * Keeps a paged list of brand websites from the "brand/websites" endpoint and a separate paged
 * search over the same endpoint, and publishes each through LiveData. loadAllowedBrandDomains
 * appends each answered page to allowedDomains and takes page and totalPages from the server's
 * pagination block. searchAllowedDomains either filters the full list once every page is held, or
 * asks the server and replaces or extends searchedDomains. Only one search call is tracked at a
 * time, in searchDomainService, which cancelSearch cancels. showBottomSheet fetches only when no
 * domains are held yet, and then runs the caller's action.
 */
package com.lanmedor.ui.data.viewmodel

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.lanmedor.core.core.interfaces.ResponseListener
import com.lanmedor.core.data.model.BrandModel
import com.lanmedor.core.data.remote.webservices.BaseAPIService
import com.google.gson.Gson
import org.json.JSONArray
import org.json.JSONObject

class AllowedDomainsViewModel : ViewModel() {

    /**
     * Allowed Domains from the server
     */
    val allowedDomains = MutableLiveData<ArrayList<BrandModel>?>()

    /**
     * Search Allowed Domains from the server
     */
    val searchedDomains = MutableLiveData<ArrayList<BrandModel>?>()
    /**
     * The search call in flight, if any. Its answer or failure sets this back to null, so
     * cancelSearch only reaches a call that is still open.
     */
    var searchDomainService: BaseAPIService? = null

    /**
     * Overwritten by the server's page_no after each answer. A totalPages of 0 means nothing is
     * known yet, which turns off the end-of-list checks.
     */
    var page = 1
    var limit = 20
    var totalPages = 0
    /**
     * When left at 0, a fixed default brand_id is sent in its place.
     */
    var brandId: Int = 0

    /**
     * Search paging runs separately from the full list, so a search never moves page or
     * totalPages.
     */
    var searchPage = 1
    var searchLimit = 20
    var searchTotalPages = 0

    /**
     * Whether a page of the full list, or a next page of the search results, is on its way. Set
     * when the request is sent and cleared by its answer or failure.
     */
    var isLoadingPage = false
    var isLoadingSearchPage = false

    /**
     * Cancels any ongoing allowed domain search request and resets pagination for searching domains.
     */
    fun cancelSearch() {
        // Resetting searchTotalPages to 0 makes any paged search return early until a fresh
        // search's answer sets the counters again.
        searchPage = 1
        searchTotalPages = 0
        searchDomainService?.let {
            it.cancelCall()
            searchDomainService = null
        }
    }

    fun searchAllowedDomains(context: Context, queryString: String, isPagination: Boolean = false) {
        try {
            // Search from local live data if all data is already fetched
            if (page >= totalPages && totalPages != 0) {
                searchedDomains.postValue(allowedDomains.value?.filter {
                    it.brandUrl.contains(queryString)
                } as ArrayList<BrandModel>)
                return
            }

            val params: HashMap<String, Any> = HashMap()
            params["query_string"] = queryString
            params["platform"] = "mobile"
            params["limit"] = searchLimit
            if (brandId != 0) {
                params["brand_id"] = brandId
            } else {
                params["brand_id"] = 99
            }

            // A paged search stops past the last known page, for example searchPage 4 with
            // searchTotalPages 3. A fresh search sends no page and first drops any earlier call.
            if (isPagination) {
                if (searchPage > searchTotalPages) return
                params["page"] = searchPage
                isLoadingSearchPage = true
            } else {
                cancelSearch()
            }

            searchDomainService = BaseAPIService(
                context, "brand/websites", true, params, object : ResponseListener {
                    override fun onSuccess(response: String) {
                        isLoadingSearchPage = false
                        val data = JSONObject(response).getJSONObject("data")
                        val brandData: JSONArray = data.getJSONArray("brands")
                        val pageData = data.getJSONObject("pagination")
                        // The server's page numbers replace the local ones, so the next paged call
                        // must change searchPage before it is sent.
                        searchPage = pageData.getInt("page_no")
                        searchTotalPages = pageData.getInt("total_pages")
                        val brands =
                            if (isPagination) searchedDomains.value ?: arrayListOf() else arrayListOf()
                        if (brandData.length() > 0) {
                            for (i in 0 until brandData.length()) {
                                val brand = Gson().fromJson(
                                    brandData.getJSONObject(i).toString(),
                                    BrandModel::class.java
                                )
                                brands.add(brand)
                            }
                        }
                        // Posted even when no brands came back, so an empty result clears the
                        // shown list.
                        searchedDomains.postValue(brands)
                        searchDomainService = null
                    }

                    override fun onFailure(error: String) {
                        isLoadingSearchPage = false
                        searchDomainService = null
                    }
                }, "GET_DATA", false
            )

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun loadAllowedBrandDomains(
        context: Context,
        isPagination: Boolean,
        action: () -> Unit
    ) {
        // Sends nothing once past the last known page, for example page 4 of 3. Because of the try
        // block, a thrown exception leaves isLoadingPage unset.
        if (page > totalPages && totalPages != 0) return
        try {
            val params: HashMap<String, Any> = HashMap()
            params["platform"] = "mobile"
            params["page"] = page
            params["limit"] = limit
            if (brandId != 0) {
                params["brand_id"] = brandId
            } else {
                params["brand_id"] = 99
            }

            isLoadingPage = true
            BaseAPIService(
                context, "brand/websites", true, params, object : ResponseListener {
                    override fun onSuccess(response: String) {
                        isLoadingPage = false
                        val data = JSONObject(response).getJSONObject("data")
                        val brandData: JSONArray = data.getJSONArray("brands")
                        val pageData = data.getJSONObject("pagination")
                        // The page number is taken from the answer as it stands and is not moved
                        // forward here.
                        page = pageData.getInt("page_no")
                        totalPages = pageData.getInt("total_pages")
                        // An empty page leaves allowedDomains untouched, but the action below
                        // still runs.
                        if (brandData.length() > 0) {
                            // Adds to the list already held by the LiveData and posts that same
                            // list again.
                            val brands = allowedDomains.value ?: arrayListOf()
                            for (i in 0 until brandData.length()) {
                                val brand = Gson().fromJson(
                                    brandData.getJSONObject(i).toString(),
                                    BrandModel::class.java
                                )
                                brands.add(brand)
                            }
                            allowedDomains.postValue(brands)
                        }
                        // The action runs only after a successful answer. After a failure it never
                        // runs.
                        action.invoke()
                    }

                    override fun onFailure(error: String) {
                        isLoadingPage = false
                    }
                }, "GET_DATA", !isPagination
            )

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * With no domains held yet, the action waits for the current page to load. Otherwise it runs
     * at once.
     */
    fun showBottomSheet(context: Context, action: () -> Unit) {
        val domains = allowedDomains.value
        if (domains.isNullOrEmpty()) {
            loadAllowedBrandDomains(context, false, action)
        } else {
            action.invoke()
        }
    }

}
