/*
 * Runs a search screen that shows recent searches loaded from "global_search/recent" while the
 * field is blank, and fetches suggestions from "search/suggestions" on every non-blank edit.
 * Submitting a query adds a SearchPagerFragment to the back stack, and goBack pops that fragment
 * before it finishes the activity. Tapping an item either searches its text or opens a profile,
 * community or loop screen. When SDKSettings.canPerformLockedAction allows, each tapped item or
 * submitted query is posted back to the recent endpoint and moved to the front of the local list.
 * The two result lists and the isSearchSubmitted and hasSearchQuery flags are shared by the text
 * watcher, the click handlers and the network callbacks.
 */
package com.lanmedor.ui.ui.activity

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.activity.addCallback
import androidx.recyclerview.widget.LinearLayoutManager
import com.lanmedor.lanmedor.SDKSettings
import com.lanmedor.core.R
import com.lanmedor.core.common.LanguageManager
import com.lanmedor.core.common.Utility
import com.lanmedor.core.core.interfaces.ResponseListener
import com.lanmedor.core.data.model.CommunityModel
import com.lanmedor.core.data.model.LoopsModel
import com.lanmedor.core.data.model.UserModel
import com.lanmedor.core.data.remote.webservices.BaseAPIService
import com.lanmedor.core.ui.activity.AppCompatEmbedActivity
import com.lanmedor.core.ui.customview.CustomEditText
import com.lanmedor.ui.core.enums.SearchItemType
import com.lanmedor.ui.data.model.SearchResultModel
import com.lanmedor.ui.databinding.ActivitySearchNewBinding
import com.lanmedor.ui.ui.adapter.SearchItemClickListener
import com.lanmedor.ui.ui.adapter.SearchResultsAdapter
import com.lanmedor.ui.ui.fragment.SearchPagerFragment
import com.google.gson.Gson
import org.json.JSONArray
import org.json.JSONObject

class SearchNewActivity : AppCompatEmbedActivity(), SearchItemClickListener,
    CustomEditText.KeyImeChange {
    /**
     * Holds the latest suggestion request so onTextChanged can call cancelCall on it before the
     * next request replaces it.
     */
    var searchSuggestionService: BaseAPIService? = null
    private var searchPagerFragment: SearchPagerFragment? = null
    /**
     * Set by performSearch and cleared by goBack only when it pops a fragment. While it is true,
     * setSuggestionContainerVisible shows the suggestion container even when asked for the empty
     * state.
     */
    private var isSearchSubmitted: Boolean = false
    /**
     * True while the field holds non-blank text. A late recent-search response reads it so it does
     * not replace suggestions already on screen.
     */
    private var hasSearchQuery: Boolean = false
    private lateinit var binding: ActivitySearchNewBinding
    /**
     * Holds the recent searches. Adapters are given this same list, so it is changed in place and
     * the adapter is refreshed or rebuilt afterwards.
     */
    var recentSearchList = ArrayList<SearchResultModel>()
    var suggestionList = ArrayList<SearchResultModel>()
    /**
     * The trimmed text captured just before each edit. An empty value means the current edit turns
     * a blank field into a non-blank one.
     */
    var previousSearchText: String = ""

    /**
     * Recent searches are requested only when canPerformLockedAction allows. Back presses go
     * through goBack, so an open results fragment is popped before the activity finishes.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Utility.changeWindowStatusBarColor(this, R.color.colorWhite)
        binding = ActivitySearchNewBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initSearchView()
        if (SDKSettings.canPerformLockedAction(this)) {
            callRecentSearchAPI()
        }

        onBackPressedDispatcher.addCallback(this) {
            goBack()
        }
    }

    /**
     * Chooses the action from model.type, and each cast assumes content matches that type. After
     * that, the item is posted to the server and moved to the front of the local recent list,
     * whichever type it has.
     */
    override fun onSearchItemClick(model: SearchResultModel, isRecentScreen: Boolean) {
        binding.etSearch.clearFocus()
        Utility.hideKeyboard(this, binding.etSearch)
        if (model.type == SearchItemType.TEXT.value) {
            performSearch(model.content as String)
        } else if (model.type == SearchItemType.USER.value) {
            Utility.openProfile(this@SearchNewActivity, model.content as UserModel)
        } else if (model.type == SearchItemType.COMMUNITY.value) {
            val intent = Intent(this, CommunityDetailsActivity::class.java)
            intent.putExtra("community_id", (model.content as CommunityModel).communityId)
            startActivity(intent)
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
        } else if (model.type == SearchItemType.LOOP.value) {
            val intent = Intent(this, LoopDetailsActivity::class.java)
            intent.putExtra("chat_id", (model.content as LoopsModel).chatId)
            intent.putExtra("is_welcome_loop", (model.content as LoopsModel).isWelcomeLoop)
            startActivity(intent)
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
        }

        postRecentSearch(model) // track recent search

        addToRecentSearches(model,isRecentScreen)
    }

    /**
     * Skips models without an id, because ids come only from the server, through assignResults or
     * a successful post. From the recent tab, the model itself is removed. Otherwise the first
     * entry with the same contentId is removed. Example: with [A(c1), B(c2)], choosing a
     * suggestion with contentId c2 gives [new B, A]. The adapter refresh runs 600 ms later on the
     * current looper.
     */
    private fun addToRecentSearches(model: SearchResultModel, isRecentScreen: Boolean) {
        if (TextUtils.isEmpty(model.id)) return
        if(isRecentScreen){
            recentSearchList.remove(model)
        }else {
            var fiteredList = recentSearchList.filter { it.contentId == model.contentId }
            if (fiteredList.isNotEmpty()) recentSearchList.remove(fiteredList[0])
        }
        recentSearchList.add(0, model)
        Handler(Looper.myLooper()!!).postDelayed({
            binding.rvSearch.adapter?.notifyDataSetChanged()
        }, 600)
    }

    /**
     * Builds a new layout manager and adapter on each call. In recent mode with an empty list,
     * only the empty state is shown and the previous adapter stays attached.
     */
    fun setAdapter(isRecentScreen: Boolean) {
        if (isRecentScreen){
            binding.rlRecentSearchTab.visibility = View.VISIBLE
            if (recentSearchList.isNotEmpty()) {
                setSuggestionContainerVisible(false)
                binding.rvSearch.layoutManager = LinearLayoutManager(this)
                binding.rvSearch.adapter = SearchResultsAdapter(this, recentSearchList, true, this)
            }else{
                setSuggestionContainerVisible(true)
            }
        }else{
            binding.rlRecentSearchTab.visibility = View.GONE
            setSuggestionContainerVisible(false)
            binding.rvSearch.layoutManager = LinearLayoutManager(this)
            binding.rvSearch.adapter = SearchResultsAdapter(this, suggestionList, false, this)
        }
    }

    /**
     * The text watcher switches between recent mode and suggestion mode. The focus and editor
     * listeners handle returning from results and submitting a query.
     */
    private fun initSearchView() {
        setSuggestionContainerVisible(true)
        binding.etSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                // Captured before the edit is applied, so onTextChanged can compare the old text
                // with the new text.
                previousSearchText = s?.toString()!!.trim()
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Stops any suggestion request still in flight, so a response for older text is
                // not awaited alongside the new one.
                searchSuggestionService?.cancelCall()
                // The clear icon checks the untrimmed text, but the mode check below trims it.
                // Typing only spaces therefore shows the clear icon while staying in recent mode.
                if (binding.etSearch.text.toString().isEmpty()) binding.ivClearSearchText.visibility =
                    View.GONE
                else binding.ivClearSearchText.visibility = View.VISIBLE

                if (binding.etSearch.text.toString().trim().isEmpty()) {
                    binding.rlRecentSearchTab.visibility = View.VISIBLE
                    binding.llSeeResults.visibility = View.GONE
                    hasSearchQuery = false
                    setAdapter(true)
                } else {
                    hasSearchQuery = true
                    setSuggestionContainerVisible(false)
                    if (TextUtils.isEmpty(previousSearchText)) {
                        // First character typed: show an empty list until suggestions arrive
                        binding.rlRecentSearchTab.visibility = View.GONE
                        binding.llSeeResults.visibility = View.VISIBLE
                        val list = ArrayList<SearchResultModel>()
                        binding.rvSearch.layoutManager = LinearLayoutManager(this@SearchNewActivity)
                        binding.rvSearch.adapter =
                            SearchResultsAdapter(this@SearchNewActivity, list, false, this@SearchNewActivity)
                    }
                    // Runs for every non-blank change, including the first character, after the
                    // empty placeholder adapter is set above.
                    callApiForSearchSuggestions()
                }
            }

            override fun afterTextChanged(s: Editable?) {
            }

        })

        setClickListeners()

        binding.etSearch.hint = LanguageManager.getStringFromKeyResourceId(resources, R.string.en_sr)
        binding.etSearch.requestFocus()
        binding.etSearch.setKeyImeChangeListener(this)

        // Focusing the field while results are shown pops the results fragment first, so editing
        // returns to the suggestion view, and then focus is requested again.
        binding.etSearch.setOnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                if (supportFragmentManager.backStackEntryCount > 0) {
                    goBack()
                    binding.etSearch.requestFocus()

                }
                Utility.showKeyboard(this@SearchNewActivity, binding.etSearch)
            }
        }
        // Returns true for every editor action, so the IME never handles them itself. Only the
        // search action with non-blank text submits.
        binding.etSearch.setOnEditorActionListener { textView, actionId, keyEvent ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                if (binding.etSearch.text.toString().trim().isNotEmpty())
                    performSearch(binding.etSearch.text.toString().trim())
            }
            true
        }
    }

    private fun setClickListeners() {
        // Checks the back stack again after goBack and, if entries remain, refocuses the field
        // with the cursor at the end and shows the keyboard.
        binding.ivBack.setOnClickListener {
            goBack()
            if (supportFragmentManager.backStackEntryCount > 0) {
                binding.etSearch.requestFocus()
                binding.etSearch.setSelection(binding.etSearch.text.toString().length)
                Utility.showKeyboard(this@SearchNewActivity, binding.etSearch)
            }
        }

        // Leaves results first if a fragment is open. Clearing the text then triggers the watcher,
        // which switches to recent mode.
        binding.ivClearSearchText.setOnClickListener {
            if (supportFragmentManager.backStackEntryCount > 0) {
                goBack()
                binding.etSearch.requestFocus()
                Utility.showKeyboard(this@SearchNewActivity, binding.etSearch)
            }
            binding.etSearch.setText("")
        }

        binding.llSeeResults.setOnClickListener {
            performSearch(binding.etSearch.text.toString().trim())
        }

        // Sends delete_all=true but clears the local list at once, without waiting for the
        // response. The response and any failure are both ignored.
        binding.tvClearRecentSearch.setOnClickListener {
            val hashMap: HashMap<String, String> = HashMap()
            hashMap["delete_all"] = "true"
            BaseAPIService(
                this,
                "global_search/recent",
                true,
                hashMap,
                object : ResponseListener {
                    override fun onSuccess(response: String) {
                        // data successfully cleared
                    }

                    override fun onFailure(error: String) {
                    }
                },
                "DELETE_WITH_QUERY",
                false
            )

            recentSearchList.clear()
            setAdapter(true)
        }
    }

    /**
     * Every call adds another SearchPagerFragment to the back stack, so repeated searches stack up
     * and each back press pops one. The text is set 300 ms later, and setting it fires the text
     * watcher, which starts a suggestion request for that text.
     */
    private fun performSearch(text: String) {
        isSearchSubmitted = true
        Handler(Looper.myLooper()!!).postDelayed({
            binding.etSearch.setText(text)
        }, 300)

        binding.etSearch.clearFocus()
        Utility.hideKeyboard(this@SearchNewActivity, binding.etSearch)
        searchPagerFragment = SearchPagerFragment.newInstance(text)
        supportFragmentManager.beginTransaction()
            .setCustomAnimations(
                R.anim.slide_in_right,
                R.anim.slide_out_left,
                R.anim.slide_in_left,
                R.anim.slide_out_right,
            )
            .add(com.lanmedor.ui.R.id.pagerFragmentContainer, searchPagerFragment!!)
            .addToBackStack("searchPager")
            .commit()

        // track manual search queries
        val itemModel = SearchResultModel()
        // A manual query is posted with the text itself as contentId and without an id, so it
        // joins the recent list only after the server returns one.
        itemModel.type = SearchItemType.TEXT.value
        itemModel.contentId = text
        itemModel.content = text
        postRecentSearch(itemModel)
    }

    /**
     * Does nothing unless canPerformLockedAction allows. TEXT items send their text, and other
     * types send search_content_id.
     */
    private fun postRecentSearch(model: SearchResultModel) {
        if (!SDKSettings.canPerformLockedAction(this)) return
        val jsonBody = JSONObject()
        jsonBody.put("type", model.type)
        if (model.type == SearchItemType.TEXT.value) jsonBody.put("text", model.contentId)
        else jsonBody.put("search_content_id", model.contentId)
        BaseAPIService(
            this,
            "global_search/recent",
            jsonBody.toString(),
            true,
            object : ResponseListener {
                override fun onSuccess(response: String) {
                    // Models that already have an id were placed in the list by the caller. Only
                    // id-less ones take the server's data.id and are then inserted at the front.
                    if (TextUtils.isEmpty(model.id)) {
                        val dataObj = JSONObject(response).getJSONObject("data")
                        model.id = dataObj.getString("id")
                        addToRecentSearches(model,false)
                    }
                }

                override fun onFailure(error: String) {
                }
            },
            "POST",
            false
        )
    }

    /**
     * Sends a request with no query parameters and passes data.recent_searches to assignResults.
     */
    private fun callRecentSearchAPI() {
        val hashMap: HashMap<String, String> = HashMap()
        BaseAPIService(
            this,
            "global_search/recent",
            true,
            hashMap,
            object : ResponseListener {
                override fun onSuccess(response: String) {
                    try {
                        val data = JSONObject(response).getJSONObject("data")
                        val resultArray = data.getJSONArray("recent_searches")
                        // Results are appended to recentSearchList without clearing it first. If
                        // parsing fails partway, the catch below leaves the entries added before
                        // the failure in place.
                        assignResults(resultArray)
                        if (!hasSearchQuery)
                            setAdapter(true)

                    } catch (ex: java.lang.Exception) {
                        ex.printStackTrace()
                    }
                }

                override fun onFailure(error: String) {

                }
            },
            "GET_DATA",
            false
        )
    }


    /**
     * Reads the query from the field at call time and stores the request so the next edit can
     * cancel it.
     */
    fun callApiForSearchSuggestions() {
        val hashMap: HashMap<String, String> = HashMap()
        hashMap["query_string"] = binding.etSearch.text.toString().trim()
        searchSuggestionService = BaseAPIService(
            this,
            "search/suggestions",
            true,
            hashMap,
            object : ResponseListener {
                override fun onSuccess(response: String) {
                    try {
                        // The old suggestions are cleared before parsing. If an exception is
                        // thrown later, the list may be empty or partial and setAdapter is not
                        // reached.
                        suggestionList.clear()

                        val data = JSONObject(response).getJSONArray("data")
                        for (i in 0 until data.length()) {
                            val dataObj = data.getJSONObject(i)
                            val searchResultModel = SearchResultModel()
                            // A type outside the four handled below is still added, with only its
                            // type set and no content.
                            searchResultModel.type = dataObj.getInt("type")

                            if (searchResultModel.type == SearchItemType.TEXT.value) {
                                searchResultModel.content = dataObj.getString("text")
                                searchResultModel.contentId = dataObj.getString("text")
                            } else if (searchResultModel.type == SearchItemType.USER.value) {
                                val subData = dataObj.getJSONObject("user")
                                val user = Gson().fromJson(subData.toString(), UserModel::class.java)
                                searchResultModel.content = user
                                searchResultModel.contentId = user.userId ?: ""
                            }else if (searchResultModel.type == SearchItemType.COMMUNITY.value) {
                                val subData = dataObj.getJSONObject("community")
                                val community = Gson().fromJson(subData.toString(), CommunityModel::class.java)
                                searchResultModel.content = community
                                searchResultModel.contentId = community.communityId
                            } else if (searchResultModel.type == SearchItemType.LOOP.value) {
                                val subData = dataObj.getJSONObject("loop")
                                val loopsModel = Gson().fromJson(subData.toString(), LoopsModel::class.java)
                                searchResultModel.content = loopsModel
                                // A null chatId throws here, and the outer catch then stops the
                                // loop before the adapter is updated.
                                searchResultModel.contentId = loopsModel.chatId!!
                            }



                            suggestionList.add(searchResultModel)
                        }

                        setAdapter(false)

                    } catch (ex: java.lang.Exception) {
                        ex.printStackTrace()
                    }
                }

                override fun onFailure(error: String) {
                }

            },
            "GET_DATA",
            false
        )
    }

    /**
     * A back key reported by the edit text's IME listener is handled the same way as a normal back
     * press.
     */
    override fun onKeyIme(keyCode: Int, event: KeyEvent) {
        if (keyCode == KeyEvent.KEYCODE_BACK) goBack()
    }

    /**
     * Each entry must have an "id" and a "type", or getString or getInt throws to the caller's
     * catch. The content mapping matches the suggestion parser, except that the server id is kept
     * here.
     */
    private fun assignResults(resultArray: JSONArray) {
        for (i in 0 until resultArray.length()) {
            val dataObj = resultArray.getJSONObject(i)
            val searchResultModel = SearchResultModel()
            searchResultModel.id = dataObj.getString("id")

            searchResultModel.type = dataObj.getInt("type")

            if (searchResultModel.type == SearchItemType.TEXT.value) {
                searchResultModel.content = dataObj.getString("text")
                searchResultModel.contentId = searchResultModel.content as String
            } else if (searchResultModel.type == SearchItemType.USER.value) {
                val subData = dataObj.getJSONObject("user")
                val user = Gson().fromJson(subData.toString(), UserModel::class.java)
                searchResultModel.content = user
                searchResultModel.contentId = user.userId ?: ""
            }else if (searchResultModel.type == SearchItemType.COMMUNITY.value) {
                val subData = dataObj.getJSONObject("community")
                val community = Gson().fromJson(subData.toString(), CommunityModel::class.java)
                searchResultModel.content = community
                searchResultModel.contentId = community.communityId
            } else if (searchResultModel.type == SearchItemType.LOOP.value) {
                val subData = dataObj.getJSONObject("loop")
                val loopsModel = Gson().fromJson(subData.toString(), LoopsModel::class.java)
                searchResultModel.content = loopsModel
                searchResultModel.contentId = loopsModel.chatId!!
            }

            recentSearchList.add(searchResultModel)
        }
    }
    /**
     * Focus and the keyboard are requested only while no results fragment is on the back stack,
     * after a 100 ms delay.
     */
    override fun onResume() {
        super.onResume()
        // set focus only while no search fragment has been added
        if (supportFragmentManager.backStackEntryCount == 0) {
            try {
                Handler(Looper.myLooper()!!).postDelayed({
                    requestSearchFocus()
                }, 100)
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
    }

    private fun requestSearchFocus() {
        binding.etSearch.requestFocus()
        Utility.showKeyboard(this@SearchNewActivity, binding.etSearch)
    }

    /**
     * Clears the entry on the server and removes the first local entry with the same id, without
     * waiting for the server response. The recent adapter is then rebuilt.
     */
    override fun onClearItemClick(model: SearchResultModel) {
        callClearSearchAPI(model.id)
        val fiteredList = recentSearchList.filter { it.id == model.id }
        if (fiteredList.isNotEmpty()) {
            recentSearchList.remove(fiteredList[0])
        }
        setAdapter(true)

    }

    /**
     * The map accepts a null id, so a model without an id is still sent.
     */
    private fun callClearSearchAPI(id: String?) {
        val hashMap: HashMap<String, String?> = HashMap()
        hashMap["id"] = id
        BaseAPIService(
            this,
            "global_search/recent",
            true,
            hashMap,
            object : ResponseListener {
                override fun onSuccess(response: String) {
                }

                override fun onFailure(error: String) {
                }

            },
            "DELETE_WITH_QUERY",
            false
        )
    }

    /**
     * Popping the fragment also resets isSearchSubmitted, so the empty recent state can be shown
     * again. With nothing on the back stack, the activity finishes with a reverse slide.
     */
    fun goBack() {
        if (supportFragmentManager.backStackEntryCount > 0) {
            supportFragmentManager.popBackStack()
            isSearchSubmitted = false
        } else {
            finish()
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
        }
    }

    /**
     * Passing true shows the empty-recent text only when no search has been submitted. Every other
     * case shows the suggestion container. Example: setAdapter(true) with no recent items before
     * any search shows tvEmptyRecent.
     */
    private fun setSuggestionContainerVisible(isVisible: Boolean) {
        if (isVisible && !isSearchSubmitted) {
            binding.llSearchSuggestionContainer.visibility = View.GONE
            binding.tvEmptyRecent.visibility = View.VISIBLE
        } else {
            binding.llSearchSuggestionContainer.visibility = View.VISIBLE
            binding.tvEmptyRecent.visibility = View.GONE
        }
    }
}
