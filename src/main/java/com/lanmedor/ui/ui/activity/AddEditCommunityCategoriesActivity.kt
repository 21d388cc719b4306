/*
 * Lets the user pick up to five community categories, search them, and create new ones by typing a
 * name that matches nothing. onCreate fills allCategories from a cached preference or the
 * community_categories endpoint, then setData merges in the selection passed by the intent and
 * prepareViews builds two adapters plus a search watcher. Taps in onCategoryItemClick move items
 * between selectedCategories and allCategories or filteredCategories, and filterCategories
 * rebuilds the filtered list on every text change. Done either returns the selection as the
 * activity result or, in edit mode, sends it with a PATCH and returns only after the request
 * succeeds.
 */
package com.lanmedor.ui.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import androidx.activity.addCallback
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lanmedor.lanmedor.GenuInApplication
import com.lanmedor.core.R
import com.lanmedor.core.common.LanguageManager
import com.lanmedor.core.common.SharedPrefUtils
import com.lanmedor.core.common.Utility
import com.lanmedor.core.core.interfaces.ResponseListener
import com.lanmedor.core.data.model.CommunityCategoryModel
import com.lanmedor.core.data.remote.webservices.BaseAPIService
import com.lanmedor.core.ui.activity.AppCompatEmbedActivity
import com.lanmedor.ui.databinding.ActivityAddEditCommunityCategoriesBinding
import com.lanmedor.ui.ui.adapter.CategoryClickInterface
import com.lanmedor.ui.ui.adapter.CommunityCategoryAdapter
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.json.JSONArray
import org.json.JSONObject

/**
 * Implementing CategoryClickInterface lets both adapters report taps back to onCategoryItemClick,
 * passing a position and whether the item sits in the selected row.
 */
class AddEditCommunityCategoriesActivity : AppCompatEmbedActivity(), CategoryClickInterface {
    lateinit var binding: ActivityAddEditCommunityCategoriesBinding
    /**
     * Shown in the horizontal top row; new picks are inserted at index 0, and an entry with a null
     * id is a category the user typed.
     */
    var selectedCategories = ArrayList<CommunityCategoryModel>()
    /**
     * The pick list with every selected category taken out, kept sorted by lowercase name.
     */
    var allCategories = ArrayList<CommunityCategoryModel>()
    /**
     * Matches for the current search text, possibly followed by one unsaved typed entry; it is
     * replaced on every filterCategories call.
     */
    var filteredCategories = ArrayList<CommunityCategoryModel>()
    /**
     * Tells onCategoryItemClick whether lower-list positions index filteredCategories or
     * allCategories.
     */
    var isSearching = false
    var isEditMode = false
    /**
     * Set from the intent only in edit mode and sent as community_id in the PATCH body.
     */
    var communityId = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Utility.changeWindowStatusBarColor(this, R.color.colorWhite)
        binding = ActivityAddEditCommunityCategoriesBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Without extras the header keeps its layout text and isEditMode stays false.
        if (intent.extras != null) {
            isEditMode = intent.getBooleanExtra("is_edit_mode", false)
            if (isEditMode) {
                binding.tvCategoryHeader.text = LanguageManager.getStringFromKeyResourceId(resources, R.string.en_cat)
            } else {
                binding.tvCategoryHeader.text = LanguageManager.getStringFromKeyResourceId(resources,R.string.ad_cats)
            }
        }
        // A missing or empty cache triggers the network load, with the shimmer shown until it
        // ends; the cache holds the raw data array, so both branches parse it with the same
        // TypeToken.
        if (SharedPrefUtils.getStringPreference(this, "community_categories").isNullOrEmpty()) {
            binding.shimmerCommunityCategories.visibility = View.VISIBLE
            val headers = HashMap<String, Any>()
            BaseAPIService(this, "community_categories",
                true,
                headers,
                object : ResponseListener {
                    override fun onSuccess(response: String?) {
                        try {
                            // Success, a parse error and a failed request all hide the shimmer and
                            // call setData, so the screen is built even when allCategories stays
                            // empty.
                            val data = JSONObject(response!!).getJSONArray("data")
                            val type = object : TypeToken<ArrayList<CommunityCategoryModel>>() {}.type
                            allCategories = Gson().fromJson(data.toString(), type)
                            // The cache is written only after parsing succeeds, so a bad response
                            // is fetched again next time.
                            SharedPrefUtils.setStringPreference(
                                this@AddEditCommunityCategoriesActivity,
                                "community_categories", data.toString()
                            )
                            binding.shimmerCommunityCategories.visibility = View.GONE
                            setData()
                        } catch (e: Exception) {
                            e.printStackTrace()
                            binding.shimmerCommunityCategories.visibility = View.GONE
                            setData()
                        }
                    }

                    override fun onFailure(error: String?) {
                        binding.shimmerCommunityCategories.visibility = View.GONE
                        setData()
                    }
                }, "GET_DATA", false)
        } else {
            val type = object : TypeToken<ArrayList<CommunityCategoryModel>>() {}.type
            allCategories = Gson().fromJson(
                SharedPrefUtils.getStringPreference(this, "community_categories"),
                type
            )
            setData()
        }
        // Back acts like Cancel and finishes without setting a result.
        onBackPressedDispatcher.addCallback(this) {
            cancel()
        }
    }

    fun prepareViews() {
        val addCategoriesLayoutManager =
            LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        val catLayoutManager = FlexboxLayoutManager(this)
        catLayoutManager.flexDirection = FlexDirection.ROW
        catLayoutManager.justifyContent = JustifyContent.FLEX_START
        if (selectedCategories.isEmpty()) {
            binding.rvAddedCategories.visibility = View.GONE
        } else {
            binding.rvAddedCategories.visibility = View.VISIBLE
        }
        binding.rvAddedCategories.layoutManager = addCategoriesLayoutManager
        binding.rvAddCategories.layoutManager = catLayoutManager
        binding.rvAddCategories.itemAnimator = null
        binding.rvAddedCategories.itemAnimator = null
        // Done stays disabled until the first add or remove in onCategoryItemClick.
        binding.tvDone.setEnableDisable(false)
        // The boolean passed to each adapter marks the top, selected row (true) versus the pick
        // list (false).
        binding.rvAddedCategories.adapter = CommunityCategoryAdapter(this, selectedCategories, true, this)
        if (isSearching) {
            binding.rvAddCategories.adapter =
                CommunityCategoryAdapter(this, filteredCategories, false, this)
        } else {
            binding.rvAddCategories.adapter =
                CommunityCategoryAdapter(this, allCategories, false, this)
        }
        setClickListeners()
        binding.etSearchText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                val searchTextStr = s?.toString()?.trim()
                if (s != null && s.isNotEmpty()) {
                    binding.ivClearSearchText.visibility = View.VISIBLE
                } else {
                    binding.ivClearSearchText.visibility = View.INVISIBLE
                }
                // Runs on every change, including clearing the field, which is what resets
                // isSearching.
                filterCategories()
            }
        })
    }

    fun setClickListeners() {
        binding.ivClearSearchText.setOnClickListener { onClearSearchClick(it) }
        binding.tvCancel.setOnClickListener { onCancelClick(it) }
        binding.tvDone.setOnClickListener { onDoneClick(it) }
    }

    /**
     * This runs after allCategories is loaded, from either the network or the cache, or after
     * the network load failed. It then removes already selected categories so the same item
     * never appears in both lists.
     */
    fun setData() {
        if (intent.extras != null) {
            val intentData = intent
            // From API 33 the typed getSerializableExtra is used and below it the older untyped
            // call; when any extras exist, selected_categories must be among them, since a null
            // fails the non-null cast.
            selectedCategories = if (Build.VERSION.SDK_INT >= 33) {
                intentData.getSerializableExtra(
                    "selected_categories",
                    ArrayList::class.java
                ) as ArrayList<CommunityCategoryModel>
            } else {
                intentData.getSerializableExtra("selected_categories") as ArrayList<CommunityCategoryModel>
            }
            if (isEditMode) {
                // Edit mode requires a community_id extra; the !! throws if it is missing.
                communityId = intentData.getStringExtra("community_id")!!
            }
        }
        // sortBy puts null names first, so null, "apple", "Banana" stays in that order while
        // "Banana", "apple" becomes "apple", "Banana".
        if (allCategories.size > 1) {
            allCategories.sortBy { it.name?.lowercase() }
        }
        if (selectedCategories.isNotEmpty()) {
            for (category in selectedCategories) {
                if (allCategories.contains(category)) {
                    allCategories.remove(category)
                }
            }
        }
        prepareViews()
    }

    private fun onClearSearchClick(view: View) {
        binding.etSearchText.setText("")
    }

    private fun onCancelClick(view: View) {
        cancel()
    }

    /**
     * When isSelected is true, position indexes selectedCategories; otherwise it indexes whichever
     * list the lower adapter shows, filtered or full.
     */
    override fun onCategoryItemClick(context: Context, position: Int, isSelected: Boolean) {
        val updateLists = if (isSearching) filteredCategories else allCategories
        if (isSelected) {
            if (!binding.tvDone.isEnabled) {
                binding.tvDone.setEnableDisable(true)
            }

            // Removing a category with an id returns it to the sorted pick list; a typed category
            // with a null id is simply dropped, and filterCategories offers it again if the query
            // still matches nothing.
            val category = selectedCategories[position]
            if (category.id != null) {
                // only for existing category
                allCategories.add(category)
                if (allCategories.size > 1) {
                    allCategories.sortBy { it.name?.lowercase() }
                }
            }
            selectedCategories.remove(category)
            binding.rvAddedCategories.adapter?.notifyItemRemoved(position)
            // Re-filtering lets a returned category reappear below when it matches the current
            // query and refreshes the lower adapter's list.
            filterCategories()
            if (selectedCategories.isEmpty()) {
                binding.rvAddedCategories.visibility = View.GONE
            }
            val params = HashMap<String, Any>()
            // Event logging requires a non-null name; the !! throws otherwise.
            params["category"] = category.name!!
            params["event_record_screen"] = "community_categories"
            params["event_target_screen"] = "none"
            val application = GenuInApplication.getInstance()
            application?.sendEventLogs(context, "Community Remove Category",
                params)
        } else {
            // At five selected categories, further picks are ignored and Done is left as it was.
            if (selectedCategories.size == 5) {
                return
            }
            if (!binding.tvDone.isEnabled) {
                binding.tvDone.setEnableDisable(true)
            }

            // While searching, the tap indexes filteredCategories, so the category is also taken
            // out of allCategories below to keep it hidden after the search clears; for a typed
            // entry that removal does nothing.
            val category = updateLists[position]
            selectedCategories.add(0, category)
            updateLists.remove(category)
            if (binding.rvAddedCategories.visibility != View.VISIBLE) {
                binding.rvAddedCategories.visibility = View.VISIBLE
            }

            if (isSearching) {
                allCategories.remove(category)
            }
            binding.rvAddedCategories.adapter?.notifyItemInserted(0)
            binding.rvAddedCategories.scrollToPosition(0)
            binding.rvAddCategories.adapter?.notifyItemRemoved(position)
            val params = HashMap<String, Any>()
            params["category"] = category.name!!
            // A null id marks a category the user typed, which is logged under its own event name.
            if (category.id != null) {
                params["event_record_screen"] = "community_categories"
                params["event_target_screen"] = "none"
                val application = GenuInApplication.getInstance()
                application?.sendEventLogs(context, "Community Select Category",
                    params)
            } else {
                params["event_record_screen"] = "community_categories"
                params["event_target_screen"] = "none"
                val application = GenuInApplication.getInstance()
                application?.sendEventLogs(context, "Community User Creates Category",
                    params)
            }
        }
    }

    /**
     * Create mode hands the selection straight back; edit mode saves it on the server first.
     */
    private fun onDoneClick(view: View) {
        if (!isEditMode) {
            val intent = Intent()
            intent.putExtra("selected_categories", selectedCategories)
            setResult(RESULT_OK, intent)
            finish()
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
        } else {
            Utility.hideKeyboard(this)
            val jsonObject = JSONObject()
            jsonObject.put("community_id", communityId)
            // Ids go into existing and names of null-id entries into new, leaving out an empty
            // array; for example, a selection of Art with id 7 and a typed Yoga gives categories
            // {"existing":[7],"new":["Yoga"]}.
            if (selectedCategories.isNotEmpty()) {
                // Create a JSONObject for the 'categories' parameter
                val categoriesObject = JSONObject()
                // building request body params here
                val existingArray = JSONArray()
                val newArray = JSONArray()
                for (data in selectedCategories) {
                    if (data.id == null) {
                        // only add new categories
                        newArray.put(data.name)
                    } else {
                        existingArray.put(data.id)
                    }
                }
                // Add 'existing' and 'new' arrays to the 'categories' object
                if (existingArray.length() != 0) {
                    categoriesObject.put("existing", existingArray)
                }
                if (newArray.length() != 0) {
                    categoriesObject.put("new", newArray)
                }

                // Add the 'categories' object to the main JSON object
                jsonObject.put("categories", categoriesObject)
            } else {
                // categories should be passed as null
                jsonObject.put("categories", JSONObject.NULL)
            }
            // An empty selection reaches this point with categories set to JSON null.
            val body = jsonObject.toString()
            val apiService = BaseAPIService(this, "community", body,
                true,
                object: ResponseListener {
                override fun onSuccess(response: String?) {
                    val intent = Intent()
                    intent.putExtra("selected_categories", selectedCategories)
                    setResult(RESULT_OK, intent)
                    finish()
                    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
                }
                // On failure the screen stays open with the selection unchanged, so Done can be
                // pressed again.
                override fun onFailure(error: String?) {
                }
            }, "PATCH", true)
        }
    }

    fun cancel() {
        finish()
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
    }

    // used for filtering the categories by search
    fun filterCategories() {
        val query = EditTextHelper.getText(binding.etSearchText)
        // An empty query ends the search and gives the adapter the full list again.
        if (TextUtils.isEmpty(query)) {
            isSearching = false
            (binding.rvAddCategories.adapter as CommunityCategoryAdapter).removeFilter(
                allCategories
            )
        } else {
            isSearching = true
            // The match is a case-insensitive substring, so the query "yo" keeps both "Yoga" and
            // "Toyota".
            filteredCategories = allCategories.filter { category ->
                category.name?.contains(query, ignoreCase = true) == true
            } as ArrayList<CommunityCategoryModel>
            // An exact case-insensitive name match in either list stops the typed-entry offer; the
            // query "yoga" with "Yoga" present adds nothing, while "yog" shows "Yoga" followed by
            // a new "yog" with a null id.
            var match = false
            for (category in allCategories) {
                if (category.name?.equals(query, ignoreCase = true) == true) {
                    match = true
                }
            }
            for (category in selectedCategories) {
                if (category.name?.equals(query, ignoreCase = true) == true) {
                    match = true
                }
            }
            if (!match) {
                val newCategory = CommunityCategoryModel(null, query)
                filteredCategories.add(newCategory)
            }
            (binding.rvAddCategories.adapter as CommunityCategoryAdapter).filter(
                filteredCategories
            )
        }
    }
}
