/*
 * Lets the user pick topics grouped by category, requires at least three, and saves the choice to
 * the server. onCreate reads launch extras that select one of three modes (customise, settings, or
 * the default onboarding flow), sets up the header, and either shows a category list passed in or
 * fetches one from "category/list". showCategories gathers topics already marked selected into
 * selectedTopics and keeps a snapshot for change detection; each tap in the adapter updates
 * selectedTopics and the button state. Continue, Save and Surprise Me all end in updateTopics,
 * which posts the topic ids and then returns a result, opens community selection or leaves for the
 * feed, depending on the mode and outcome.
 */
package com.lanmedor.ui.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.activity.addCallback
import androidx.recyclerview.widget.LinearLayoutManager
import com.lanmedor.lanmedor.GenuInApplication
import com.lanmedor.core.R
import com.lanmedor.core.common.Constants
import com.lanmedor.core.common.LanguageManager
import com.lanmedor.core.common.Utility
import com.lanmedor.core.core.interfaces.ResponseListener
import com.lanmedor.core.data.model.CategoryModel
import com.lanmedor.core.data.model.CommunityModel
import com.lanmedor.core.data.model.SubCategoryModel
import com.lanmedor.core.data.remote.webservices.BaseAPIService
import com.lanmedor.core.ui.activity.AppCompatEmbedActivity
import com.lanmedor.core.ui.adapter.CategoryAdapter
import com.lanmedor.ui.common.UIUtility
import com.lanmedor.ui.data.local.db.QueryDataHelper
import com.lanmedor.ui.databinding.ActivityCategorySelectionBinding
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Acts as the click listener for the five views wired in onCreate, and routes every click through
 * onClick by view id.
 */
class CategorySelectionActivity : AppCompatEmbedActivity(), View.OnClickListener {
    private lateinit var binding: ActivityCategorySelectionBinding
    private var isFromFeed = false
    private var isFromSettings = false
    private var isFromDeepLink = false
    /**
     * This flag, invitedCommunity, deepLinkType and fromUsername are not read here; updateTopics
     * only passes them on to the community selection screen.
     */
    private var shouldSuggestInvitedCommunity = false
    private var invitedCommunity: CommunityModel? = null
    private var isFromCustomise = false
    /**
     * Public and shared with CategoryAdapter. Topic isSelected flags set by the adapter or by
     * Surprise Me live inside this list, which is why settings mode returns it as a result.
     */
    var categoryList = ArrayList<CategoryModel>()
    /**
     * The live selection; its size is checked against the three-topic minimum.
     */
    private val selectedTopics = ArrayList<SubCategoryModel>()
    private var deepLinkType : String = ""
    private var fromUsername : String = ""
    // Topics that were already selected when the list was loaded
    private val originalSelectedTopics = ArrayList<SubCategoryModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        Utility.changeWindowStatusBarColor(this, R.color.colorWhite)
        binding = ActivityCategorySelectionBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // With no extras, every mode flag stays false and the screen runs as onboarding.
        if (intent != null && intent.extras != null) {
            isFromFeed = intent.extras?.getBoolean("isFromFeed", false) == true
            isFromDeepLink = intent.extras?.getBoolean("isFromDeepLink", false) == true
            deepLinkType = intent.extras?.getString("deepLinkType", "").toString()
            shouldSuggestInvitedCommunity = intent.extras?.getBoolean("shouldSuggestInvitedCommunity", false) == true
            fromUsername = intent.extras!!.getString("fromUsername", "")

            // API 33 and above use the typed overload; older versions use the untyped call and a
            // nullable cast.
            invitedCommunity = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                intent.getSerializableExtra("invitedCommunity", CommunityModel::class.java)
            } else {
                intent.getSerializableExtra("invitedCommunity") as CommunityModel?
            }
            isFromCustomise = intent.extras!!.getBoolean("isFromCustomise", false)
            isFromSettings = intent.extras?.getBoolean("isFromSettings", false) == true

            // categoryList is replaced only when the extra is present; otherwise it keeps its
            // empty initial value.
            if (intent.hasExtra("categoryList")) {
                categoryList = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    intent.getSerializableExtra(
                        "categoryList", ArrayList::class.java
                    ) as ArrayList<CategoryModel>
                } else {
                    intent.getSerializableExtra("categoryList") as ArrayList<CategoryModel>
                }
            }
        }

        Utility.setBrandLogo(this, binding.llToolbar.ivBrandLogo)

        // Customise takes priority over settings. Only the default onboarding branch shows the
        // toolbar and the Surprise Me button.
        if (isFromCustomise) {
            binding.llSaveCancel.visibility = View.VISIBLE;
            binding.llToolbar.rlToolBar.visibility = View.GONE;
            binding.tvHeader.text =
                LanguageManager.getStringFromKeyResourceId(resources, R.string.cus_exp)
            binding.tvDesc.text =
                LanguageManager.getStringFromKeyResourceId(resources, R.string.int_sel_st)
        } else if (isFromSettings) {
            binding.llToolbar.rlToolBar.visibility = View.GONE;
            binding.llClose.visibility = View.VISIBLE;
            binding.tvHeader.text =
                LanguageManager.getStringFromKeyResourceId(resources, R.string.inst_t1)
            binding.tvHeader.textAlignment = View.TEXT_ALIGNMENT_CENTER
            binding.tvDesc.text =
                LanguageManager.getStringFromKeyResourceId(resources, R.string.cus_pre)
            binding.tvDesc.textAlignment = View.TEXT_ALIGNMENT_CENTER

        } else {
            binding.llSaveCancel.visibility = View.GONE;
            binding.llToolbar.rlToolBar.visibility = View.VISIBLE;
            binding.btnSurpriseMe.visibility = View.VISIBLE
        }

        binding.btnContinue.setOnClickListener(this)
        binding.tvSave.setOnClickListener(this)
        binding.tvCancel.setOnClickListener(this)
        binding.llClose.setOnClickListener(this)
        binding.btnSurpriseMe.setOnClickListener(this)

        // Categories passed in from settings are shown directly, otherwise they are fetched
        if (isFromSettings && categoryList.isNotEmpty()) {
            showCategories()
        } else {
            // The request map carries UTM source parameters only when a database helper is
            // available; otherwise it is sent empty.
            var map: HashMap<String, Any> = HashMap()
            if (Utility.getDBHelper() != null) {
                map = UIUtility.getUTMSourceMap(
                    map, (Utility.getDBHelper() as QueryDataHelper).getLatestUTMSource()
                )
            }
            // GET request. The listener parses the "data" array with Gson into CategoryModel
            // objects.
            BaseAPIService(this,
                "category/list",
                true,
                map,
                object : ResponseListener {
                    override fun onSuccess(response: String) {
                        try {
                            val resObj = JSONObject(response)
                            val dataArray = resObj.getJSONArray("data")
                            val gson = Gson()
                            val listType = object : TypeToken<ArrayList<CategoryModel>>() {}.type
                            val updatedList: ArrayList<CategoryModel> =
                                gson.fromJson(dataArray.toString(), listType)
                            // Clearing and refilling keeps the same list object, so the field and
                            // any adapter holding it share the new data.
                            categoryList.clear()
                            categoryList.addAll(updatedList)
                            showCategories()
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                    }

                    // A failed fetch is ignored, leaving the shimmer visible.
                    override fun onFailure(error: String) {
                    }
                },
                "GET_DATA",
                false
            )
        }


        // Binds the current list at once (empty while the fetch is pending); showCategories binds
        // it again once data arrives.
        setupRecyclerView()
        // System back goes through backManage, so it closes the screen in the same way as the
        // close button.
        onBackPressedDispatcher.addCallback(this@CategorySelectionActivity) {
            backManage()
        }
    }

    /**
     * Closes with a cancelled result and a slide-down animation, matching the llClose branch in
     * onClick.
     */
    private fun backManage() {
        finish()
        setResult(RESULT_CANCELED)
        overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_down)
    }

    /**
     * Runs once the categories are known, either directly from onCreate or from the fetch
     * callback.
     */
    fun showCategories (){
        if (binding.shimmerCategory.isShimmerVisible) {
            binding.shimmerCategory.stopShimmer()
            binding.shimmerCategory.visibility = View.GONE
        }
        // In customise mode the Save/Cancel bar takes the place of Continue, so Continue stays
        // hidden.
        if(!isFromCustomise) {
            binding.btnContinue.visibility = View.VISIBLE
            binding.viewDivider.visibility = View.VISIBLE
        }

        // Creates a new adapter over the current categoryList.
        setupRecyclerView()
        categoryList.forEach { category ->
            category.topics?.let { topics ->
                if (topics.isNotEmpty()) {
                    topics.forEach { topic ->
                        if (topic.isSelected) {
                            selectedTopics.add(topic)
                        }
                    }
                }
            }
        }
        // Snapshot of the initial selection, compared later to decide whether Save is enabled. For
        // example, with topics A and B preselected, the snapshot is {A, B}.
        originalSelectedTopics.addAll(selectedTopics)
        // With two preselected topics, this passes false and Continue starts disabled.
        updateContinueButton(selectedTopics.size >= 3)
    }

    private fun setupRecyclerView() {
        // onTopicClicked treats model.isSelected as the state after the tap.
        val adapter = CategoryAdapter(this, categoryList) { model ->
            onTopicClicked(model)
        }

        binding.rvCategories.apply {
            layoutManager = LinearLayoutManager(this@CategorySelectionActivity)
            this.adapter = adapter
        }
    }

    /**
     * Keeps selectedTopics in step with the tapped topic, logs the toggle with the topic id and
     * its new state, and then recomputes the button state.
     */
    private fun onTopicClicked(model: SubCategoryModel) {
        if (model.isSelected) {
            selectedTopics.add(model)
            val map = java.util.HashMap<String, Any>()
            map["topic_id"] = model.topicId.toString()
            map["is_selected"] = true
            map["event_record_screen"] = "ob_personalisation_topic"
            map["event_target_screen"] = "none"
            GenuInApplication.getInstance()?.sendEventLogs(this, "OB Topic Clicked", map)
        } else {
            // remove relies on SubCategoryModel equality and drops only the first matching entry.
            selectedTopics.remove(model)
            val map = java.util.HashMap<String, Any>()
            map["topic_id"] = model.topicId.toString()
            map["is_selected"] = false
            map["event_record_screen"] = "ob_personalisation_topic"
            map["event_target_screen"] = "none"
            GenuInApplication.getInstance()?.sendEventLogs(this, "OB Topic Clicked", map)
        }

        val hasEnoughSelections = selectedTopics.size >= 3

        updateContinueButton(hasEnoughSelections)
    }

    /**
     * enable drives only Continue. In customise mode, Save is worked out separately from the
     * snapshot and the current selection.
     */
    private fun updateContinueButton(enable: Boolean) {
        // Save is only enabled when the selection changed and has at least 3 topics
        if (isFromCustomise) {
            // Example: with original {A,B,C} and current {A,B,D}, the sizes match but the sets
            // differ, so Save is enabled. With current {A,B} it is disabled because fewer than
            // three topics are selected.
            if ((originalSelectedTopics.size == selectedTopics.size && originalSelectedTopics.toSet() == selectedTopics.toSet()) || selectedTopics.size < 3) {
                binding.tvSave.setEnableDisable(false)
            } else {
                binding.tvSave.setEnableDisable(true)
            }
        }
        binding.btnContinue.setEnableDisable(enable)
        // An enabled button reads "save" in settings mode and "continue" otherwise. A disabled
        // button shows the prompt text instead.
        if(enable) {
            if(isFromSettings) {
                binding.btnContinue.text = LanguageManager.getStringFromKeyResourceId(resources, R.string.cta_save)
            } else {
                binding.btnContinue.text = LanguageManager.getStringFromKeyResourceId(resources, R.string.cta_cntu)
            }
        } else {
            binding.btnContinue.text = LanguageManager.getStringFromKeyResourceId(resources, R.string.on_int_cta)
        }
    }

    override fun onClick(v: View?) {
        val id = v?.id

        when (id) {
            // View ids come from the ui module's R, while strings and animations come from the
            // core R.
            com.lanmedor.ui.R.id.llClose -> {
                finish()
                setResult(RESULT_CANCELED)
                overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_down)
            }

            com.lanmedor.ui.R.id.btnContinue -> {
                // Repeats the three-topic minimum, so a click on the disabled button does nothing.
                if(selectedTopics.size >= 3) {
                    updateTopics()

                    // The ids are logged as the list's string form, e.g. "[4, 9, 12]", not as an
                    // array.
                    val topicIds = java.util.ArrayList<String>()
                    for (i in 0 until selectedTopics.size) {
                        topicIds.add(selectedTopics[i].topicId.toString())
                    }
                    val map = java.util.HashMap<String, Any>()
                    map["topic_ids"] = topicIds.toString()
                    map["event_record_screen"] = "ob_personalisation_topic"
                    map["event_target_screen"] = "ob_personalisation_rt"
                    GenuInApplication.getInstance()
                        ?.sendEventLogs(this, "OB Topic Continue Clicked", map)
                }
            }

            // Marks every topic in every category as selected, rebuilds selectedTopics from all of
            // them and saves at once, without checking the three-topic minimum.
            com.lanmedor.ui.R.id.btnSurpriseMe -> {
                selectedTopics.clear()
                categoryList.forEach { category ->
                    category.topics?.let { topics ->
                        if(topics.isNotEmpty()){
                            topics.forEach { topic ->
                                topic.isSelected = true
                                selectedTopics.add(topic)
                            }
                        }
                    }
                }
                updateTopics()
            }


            com.lanmedor.ui.R.id.tvSave -> {
                // Same rule that enables Save in updateContinueButton: the selection must differ
                // from the snapshot and contain at least three topics.
                if(!(originalSelectedTopics.size == selectedTopics.size && originalSelectedTopics.toSet() == selectedTopics.toSet()) && selectedTopics.size >= 3 ) {
                    updateTopics()
                }
            }

            // Customise mode returns a cancelled result. Coming from the feed, the screen sets the
            // feed refresh flag and slides away. Otherwise it navigates to the feed.
            com.lanmedor.ui.R.id.tvCancel -> {
                finish()
                if (isFromCustomise) {
                    setResult(Activity.RESULT_CANCELED);
                    overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_down)
                } else if (isFromFeed) {
                    Constants.IS_FEED_REFRESH = true;
                    overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_down)
                } else {
                    Utility.goToFeedActivity(this)
                }
            }
        }
    }

    /**
     * Sends the ids as strings, e.g. {"topicIds":["4","9","12"]}, in a POST to "users/topics".
     */
    private fun updateTopics() {
        val dataObject = JSONObject()
        val topicIds = JSONArray()
        for (model in selectedTopics) {
            topicIds.put(model.topicId.toString())
        }
        dataObject.put("topicIds", topicIds)
        BaseAPIService(this,
            "users/topics",
            dataObject.toString(),
            true,
            object : ResponseListener {
                override fun onSuccess(response: String) {
                    // Settings mode returns the updated categoryList, with its isSelected flags,
                    // to the caller. Customise mode returns only RESULT_OK.
                    if (isFromSettings) {
                        val intent = Intent()
                        intent.putExtra("categoryList", categoryList)
                        setResult(Activity.RESULT_OK, intent)
                    } else if (isFromCustomise) {
                        setResult(Activity.RESULT_OK)
                    } else {
                        // Onboarding continues to community selection and forwards the launch
                        // extras unchanged.
                        val i = Intent(this@CategorySelectionActivity,
                            OnBoardingCommunitySelectionActivity::class.java
                        )
                        i.putExtra("isFromFeed", isFromFeed)
                        i.putExtra("isFromDeepLink", isFromDeepLink)
                        i.putExtra("deepLinkType", deepLinkType)
                        i.putExtra("shouldSuggestInvitedCommunity", shouldSuggestInvitedCommunity)
                        i.putExtra("invitedCommunity", invitedCommunity)
                        i.putExtra("fromUsername", fromUsername)
                        startActivity(i)
                    }

                    finish()
                    // Result-returning modes slide down; onboarding slides forward to the next
                    // screen.
                    if (isFromSettings || isFromCustomise) {
                        overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_down)
                    } else {
                        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
                    }
                }

                // On failure the screen closes using the same per-mode navigation as the Cancel
                // button.
                override fun onFailure(error: String) {
                    finish()
                    if (isFromCustomise) {
                        setResult(Activity.RESULT_CANCELED)
                        overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_down)
                    } else if (isFromFeed) {
                        Constants.IS_FEED_REFRESH = true;
                        overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_down)
                    } else {
                        Utility.goToFeedActivity(this@CategorySelectionActivity)
                    }
                }
            },
            "POST",
            true)
    }
}
