/*
 * Shows a community's guidelines, lets the user add, edit, reorder or delete them through child
 * screens, and saves the changes to the server in one PATCH request. onCreate fills the shared
 * guideLineList from the "communityGuidelines" extra and registers the result launchers. Each
 * child screen gets the list wrapped in Data under "suggestionListKey" and sends an updated one
 * back, which the launcher callbacks write into guideLineList before rebuilding the adapter.
 * saveGuidelines splits the list into added, updated and deleted entries. On success it merges the
 * server's copies of new items and returns the list to the caller.
 */
package com.lanmedor.ui.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.addCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.LinearLayoutManager
import com.lanmedor.lanmedor.GenuInApplication
import com.lanmedor.core.R
import com.lanmedor.core.common.Constants
import com.lanmedor.core.common.LanguageManager
import com.lanmedor.core.common.Utility
import com.lanmedor.core.core.interfaces.ResponseListener
import com.lanmedor.core.data.model.CommunityModel
import com.lanmedor.core.data.model.Data
import com.lanmedor.core.data.model.GuideLineModel
import com.lanmedor.core.data.remote.webservices.BaseAPIService
import com.lanmedor.core.ui.activity.AppCompatEmbedActivity
import com.lanmedor.core.ui.adapter.CommunityGuidelinesAdapter
import com.lanmedor.ui.databinding.ActivityGuidlinesBinding
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.json.JSONArray
import org.json.JSONObject

/**
 * Two layouts take turns on screen: createGuidLine is the empty state and communityGuidLines holds
 * the list. Every path that changes guideLineList also sets which of the two is visible.
 */
class GuidelinesActivity : AppCompatEmbedActivity() {
    private lateinit var binding: ActivityGuidlinesBinding
    /**
     * Read from the launching intent and sent as content_id in every event log and as community_id
     * in the save request, so an absent extra sends an empty string.
     */
    var communityName = ""
    var communityId = ""
    var handleName = ""
    lateinit var adapter: CommunityGuidelinesAdapter
    /**
     * Single source of truth for the RecyclerView. The adapter is built over this same instance,
     * so it must be changed in place and never reassigned.
     */
    val guideLineList: ArrayList<GuideLineModel> = ArrayList()
    /**
     * Server ids of guidelines removed on the edit screen. Only launcherRv fills it, and it is
     * read when saving.
     */
    var deletedIds: ArrayList<Int> = ArrayList()
    
    private lateinit var launcherEditGuideLine: ActivityResultLauncher<Intent>
    private lateinit var launcherRv: ActivityResultLauncher<Intent>
    private lateinit var launcherAddGuideLines: ActivityResultLauncher<Intent>
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Utility.changeWindowStatusBarColor(this, R.color.colorWhite)
        binding = ActivityGuidlinesBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // The Done button is enabled from the start, so saving is possible even before anything
        // has changed.
        binding.btnDone.setEnableDisable(true)
        // registerForActivityResult has to run before the activity reaches STARTED, which is why
        // the launchers are registered here and not lazily on click.
        registerLaunchers()
        val data = intent.getSerializableExtra("communityGuidelines") as? Data
        if (data != null) {
            // Only a non-empty list switches to the list layout. A null or empty list leaves the
            // visibilities as inflated and never creates the adapter.
            if (data.guidelines != null && data.guidelines!!.isNotEmpty()) {
                binding.createGuidLine.visibility = View.GONE
                binding.communityGuidLines.visibility = View.VISIBLE
                guideLineList.clear()
                guideLineList.addAll(data.guidelines!!)
                setupRecyclerView()
            }
        }
        // Each extra is read only if present, and a null string value becomes an empty string
        // through the elvis fallback.
        if(intent.extras != null) {
            if(intent.extras!!.containsKey("communityName")) {
                communityName = intent.extras!!.getString("communityName")?:""
            }
            if(intent.extras!!.containsKey("communityId")) {
                communityId = intent.extras!!.getString("communityId")?:""
            }
            if(intent.extras!!.containsKey("communityHandle")) {
                handleName = intent.extras!!.getString("communityHandle")?:""
                // The handle is wrapped in a CommunityModel so the localized header string can
                // substitute its name.
                val model = CommunityModel()
                model.name = handleName
                binding.tvCreateCommunity.text =
                    LanguageManager.getStringFromKeyResourceId(resources,R.string.cr_gl_com, model)
            }
        }
        setClickListeners()
        // System back behaves like the toolbar back buttons: it finishes without setResult, so the
        // caller sees RESULT_CANCELED and gets no list.
        onBackPressedDispatcher.addCallback(this) {
            backManage()
        }
    }

    override fun onDestroy() {
        // Clears shared static state in Constants when this screen goes away, so the next screen
        // starts with an empty response value.
        Constants.GUIDELINE_RESPONSE = ""
        super.onDestroy()
    }

    private fun backManage() {
        finish()
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
    }

    private fun setClickListeners() {
        binding.btnCreateGuideline.setOnClickListener {
            openAddGuidelines()
        }

        binding.btnDone.setOnClickListener {
            saveGuidelines()
        }

        // Opens tutorial number 5 and logs the click with this community's id.
        binding.watchTutorial.setOnClickListener {
            val intent = Intent(this, VideoTourActivity::class.java)
            intent.putExtra("tutorial_id", 5)
            startActivity(intent)
            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up)
            val eventsMap: MutableMap<String, Any> = HashMap()
            eventsMap["event_record_screen"] = "community_guidelines"
            eventsMap["event_target_screen"] = "community_guidelines_tutorial"
            eventsMap["content_id"] = communityId
            eventsMap["content_category"] = Utility.getContentType("community")
            GenuInApplication.instance?.sendEventLogs(
                this,
                "Community Guideline Tutorial Clicked",
                eventsMap
            )
        }

        // The edit screen gets the whole list plus the community id. Its result comes back through
        // launcherRv, which can replace the list, the deleted ids, or close this screen.
        binding.guidelinesEdit.setOnClickListener {
            val intent = Intent(this, EditGuidelinesActivity::class.java)
            intent.putExtra("suggestionListKey", Data(guideLineList))
            intent.putExtra("communityId", communityId)
            Utility.showLog("suggestionlistkey", guideLineList.size.toString())
            launcherRv.launch(intent)
            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up)
        }

        binding.guidelinesPlus.setOnClickListener {
            openAddGuidelines()
        }

        binding.ivBackCommunityGuideline.setOnClickListener {
            finish()
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
        }

        binding.ivBack.setOnClickListener {
            finish()
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
        }

        binding.guidelineCreate.setOnClickListener {
            openAddGuidelines()
        }
    }

    /**
     * Builds a new adapter over guideLineList on each call and does not notify the old one. Every
     * full list change in this file calls this method.
     */
    private fun setupRecyclerView() {
        adapter = CommunityGuidelinesAdapter(guideLineList, itemClickListener = object :
            CommunityGuidelinesAdapter.OnItemClickListener {
            // Opens the single-item editor and hides both layouts until launcherEditGuideLine
            // receives the result.
            override fun onItemGuideLineEdit(position: Int, guideLineObject: GuideLineModel?) {
                val intent = Intent(this@GuidelinesActivity, NewGuidelineActivity::class.java)
                intent.putExtra("passGuideLineObject", guideLineObject)
                launcherEditGuideLine.launch(intent)
                binding.createGuidLine.visibility = View.GONE
                binding.communityGuidLines.visibility = View.GONE
                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up)
            }
        })
        binding.rvAddedSuggestion.layoutManager = LinearLayoutManager(this)
        binding.rvAddedSuggestion.adapter = adapter
    }

    /**
     * Builds a body of the form {community_id, guidelines: {added, updated, deleted}}. An item
     * with id 0 is treated as new, and an item with id greater than 0 is treated as an update that
     * carries its id. guideline_id is written only when greater than 0.
     */
    private fun saveGuidelines() {
        val fieldsObject = JSONObject()
        fieldsObject.put("community_id", communityId)
        val guidelines = JSONObject()
        val addedGuidelines = JSONArray()
        val updated = JSONArray()
        guideLineList.forEach { guidelineItem ->
            Utility.showLog("GETTINGMES", guideLineList.toString())
            // For example, [id 0 at position 1, id 12 at position 2] yields one "added" entry at
            // position 1 and one "updated" entry with id 12. An item with a negative id goes into
            // neither array.
            if (guidelineItem.id == 0) {
                val child = JSONObject()
                child.put("position", guidelineItem.position)
                if (guidelineItem.guideLineId > 0) {
                    child.put("guideline_id", guidelineItem.guideLineId)
                }
                child.put("title", guidelineItem.title)
                child.put("description", guidelineItem.description)
                addedGuidelines.put(child)
            }
            if (guidelineItem.id > 0) {
                val notId0Obj = JSONObject()
                notId0Obj.put("position", guidelineItem.position)
                if (guidelineItem.guideLineId > 0) {
                    notId0Obj.put("guideline_id", guidelineItem.guideLineId)
                }
                notId0Obj.put("title", guidelineItem.title)
                notId0Obj.put("description", guidelineItem.description)
                notId0Obj.put("id", guidelineItem.id)
                updated.put(notId0Obj)
            }
        }
        val deleted = JSONArray()
        // Zero ids are dropped, so only items the server already knows are listed as deleted.
        deletedIds.forEach { id ->
            if(id != 0)
                deleted.put(id)
        }
        guidelines.put("added", addedGuidelines)
        guidelines.put("updated", updated)
        guidelines.put("deleted", deleted)
        fieldsObject.put("guidelines", guidelines)
        // Sends the request as PATCH to the "community" path. The callback below runs only when
        // the request succeeds.
        BaseAPIService(
            this,
            "community",
            fieldsObject.toString(),
            true,
            object : ResponseListener {
                override fun onSuccess(response: String) {
                    val eventsMap: MutableMap<String, Any> = HashMap()
                    eventsMap["event_record_screen"] = "community_guidelines"
                    eventsMap["event_target_screen"] = "none"
                    eventsMap["content_id"] = communityId
                    eventsMap["content_category"] = Utility.getContentType("community")
                    GenuInApplication.instance?.sendEventLogs(
                        this@GuidelinesActivity,
                        "Community Guidelines Updated",
                        eventsMap
                    )
                    // getJSONObject throws if "data" is absent, while optJSONObject returns null
                    // for a missing "guidelines" object, which skips the merge.
                    val jsonObject = JSONObject(response)
                    val responseObject = jsonObject.getJSONObject("data")
                    val guideLinesData = responseObject.optJSONObject("guidelines")
                    if (guideLinesData != null) {
                        // Only "added" is read back, because updated and deleted items are already
                        // correct in the local list.
                        if (guideLinesData.has("added")) {
                            val array = guideLinesData.getJSONArray("added")
                            // Newly added items are replaced by the server's copies
                            guideLineList.removeAll { it.id == 0 }

                            val listType = object : TypeToken<ArrayList<GuideLineModel>>() {}.type
                            val tempList: ArrayList<GuideLineModel> = Gson()
                                .fromJson(array.toString(), listType)
                            val listToAdd: MutableList<GuideLineModel> = tempList.toMutableList()
                            if (listToAdd.isNotEmpty()) {
                                guideLineList.addAll(listToAdd)
                                // The server copies are appended at the end, so sorting by
                                // position restores display order. Example: [pos 1, pos 3] plus
                                // the added pos 2 gives [1, 3, 2], which sorts to [1, 2, 3].
                                guideLineList.sortBy { it.position }
                            }
                        }
                    }
                    // The caller receives the merged list under the same key the child screens
                    // use.
                    val intent = Intent()
                    intent.putExtra("suggestionListKey", Data(guideLineList))
                    setResult(RESULT_OK, intent)
                    finish()
                }

                override fun onFailure(error: String?) {}
            },
            "PATCH",true
        )
    }

    /**
     * Sends the current list to the add screen, which returns guidelines to append through
     * launcherAddGuideLines, and logs the click.
     */
    private fun openAddGuidelines() {
        val intent = Intent(this@GuidelinesActivity, AddGuidLinesActivity::class.java)
        intent.putExtra("suggestionListKey", Data(guideLineList))
        launcherAddGuideLines.launch(intent)
        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up)
        val eventsMap: MutableMap<String, Any> = HashMap()
        eventsMap["event_record_screen"] = "community_guidelines"
        eventsMap["event_target_screen"] = "community_guidelines_suggestions"
        eventsMap["content_id"] = communityId
        eventsMap["content_category"] = Utility.getContentType("community")
        GenuInApplication.instance?.sendEventLogs(
            this,
            "Community Create Guidelines Clicked",
            eventsMap
        )
    }

    private fun registerLaunchers() {
        // Applies one edited guideline in place and refreshes only its row.
        launcherEditGuideLine =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
                if (result.resultCode == RESULT_OK) {
                    val data = result.data
                    if (data != null) {
                        val incoming =
                            data.getSerializableExtra(
                                "passGuideLineObject"
                            )
                        val incomingObject =
                            incoming as? GuideLineModel
                        var targetIndex = -1

                        // The item is matched by position, not by id, because new items all share
                        // id 0. Example: an edited object at position 3 updates the entry whose
                        // position is 3. If there is no match, nothing changes.
                        for ((index, item) in guideLineList.withIndex()) {
                            if (incomingObject != null && item.position == incomingObject.position) {
                                targetIndex = index
                                break
                            }
                        }

                        if (targetIndex != -1) {
                            guideLineList[targetIndex].title = incomingObject?.title.toString()
                            guideLineList[targetIndex].description =
                                incomingObject?.description.toString()
                            // Copies the id fields back as well, so saveGuidelines still sorts the
                            // item into added or updated correctly.
                            guideLineList[targetIndex].id = incomingObject?.id ?: 0
                            guideLineList[targetIndex].guideLineId = incomingObject?.guideLineId?: 0
                            adapter.notifyItemChanged(targetIndex)
                        }
                    }
                }
                // Both layouts were hidden when the edit screen opened. They are shown
                // again here whatever the result.
                binding.createGuidLine.visibility = View.GONE
                binding.communityGuidLines.visibility = View.VISIBLE
            }

        // Appends the returned guidelines and then renumbers every position from 1 in list order.
        launcherAddGuideLines =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
                if (result.resultCode == RESULT_OK) {
                    val data = result.data
                    if (data != null) {
                        val incoming = data.getSerializableExtra("suggestionListKey")
                        val incomingObject = incoming as? Data
                        val list = ArrayList<GuideLineModel>()
                        val guidelinesList: List<GuideLineModel> = incomingObject?.guidelines
                            ?: emptyList()
                        // An absent or unreadable extra appends nothing but still renumbers the
                        // list and rebuilds the adapter.
                        guideLineList.addAll(guidelinesList)

                        // Example: two existing items and three returned ones become positions 1
                        // to 5 in that order. The ids and guideline ids are kept, so new items
                        // stay at id 0.
                        for (i in guideLineList.indices) {
                            val position = i + 1
                            val title = guideLineList[i].title
                            val description = guideLineList[i].description
                            val id = guideLineList[i].id
                            val guidelineId = guideLineList[i].guideLineId
                            val guideLineModel =
                                GuideLineModel(id, title, description, position, guidelineId)
                            list.add(guideLineModel)
                        }
                        guideLineList.clear()
                        guideLineList.addAll(list)
                        setupRecyclerView()
                        binding.btnDone.setEnableDisable(true)
                        // Picks the layout from the list after merging, so the empty state returns
                        // when nothing is left.
                        if (guideLineList.isNotEmpty()) {
                            binding.createGuidLine.visibility = View.GONE
                            binding.communityGuidLines.visibility = View.VISIBLE
                        } else {
                            binding.createGuidLine.visibility = View.VISIBLE
                            binding.communityGuidLines.visibility = View.GONE
                        }
                    }
                }
            }

        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == RESULT_OK) {
                val data = result.data
                if (data != null) {
                    val incomingData = data.getSerializableExtra("suggestionListKey")
                    val incomingDataList = incomingData as? Data
                    if (incomingDataList != null) {
                        if (incomingDataList.guidelines != null && incomingDataList.guidelines!!.isNotEmpty()) {
                            binding.createGuidLine.visibility = View.GONE
                            binding.communityGuidLines.visibility = View.VISIBLE
                        } else {
                            binding.createGuidLine.visibility = View.VISIBLE
                            binding.communityGuidLines.visibility = View.GONE
                        }
                        if (incomingDataList.guidelines != null && incomingDataList.guidelines!!.isNotEmpty()) {
                            guideLineList.clear()
                            for (i in incomingDataList.guidelines!!.indices) {
                                val guideLineModel = GuideLineModel(
                                    incomingDataList.guidelines!![i].id,
                                    incomingDataList.guidelines!![i].title,
                                    incomingDataList.guidelines!![i].description,
                                    i + 1,
                                    incomingDataList.guidelines!![i].guideLineId
                                )
                                guideLineList.add(guideLineModel)
                            }
                            setupRecyclerView()
                        }
                    }
                }
            }
        }

        // Handles the edit screen. A "finishActivity" value of "done" closes this screen at once
        // with RESULT_OK and an empty intent, and applies nothing else.
        launcherRv =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
                if (result.resultCode == RESULT_OK) {
                    val data = result.data
                    if (data != null) {
                        val finishActivityString = data.getStringExtra("finishActivity")
                        if ("done" == finishActivityString) {
                            setResult(RESULT_OK, Intent())
                            finish()
                            return@registerForActivityResult
                        }
                        val incomingData = data.getSerializableExtra("suggestionListKey")
                        val incomingDataList = incomingData as? Data
                        if (incomingDataList != null) {
                            // The layout follows whether the returned list has any items.
                            if (incomingDataList.guidelines != null && incomingDataList.guidelines!!.isNotEmpty()) {
                                binding.createGuidLine.visibility = View.GONE
                                binding.communityGuidLines.visibility = View.VISIBLE
                            } else {
                                binding.createGuidLine.visibility = View.VISIBLE
                                binding.communityGuidLines.visibility = View.GONE
                            }
                            if (incomingDataList.guidelines != null && incomingDataList.guidelines!!.isNotEmpty()) {
                                guideLineList.clear()
                                // The list is replaced by the returned order, with positions
                                // reassigned from 1. This is how a reorder on the edit screen
                                // takes effect.
                                for (i in incomingDataList.guidelines!!.indices) {
                                    val guideLineModel = GuideLineModel(
                                        incomingDataList.guidelines!![i].id,
                                        incomingDataList.guidelines!![i].title,
                                        incomingDataList.guidelines!![i].description,
                                        i + 1,
                                        incomingDataList.guidelines!![i].guideLineId
                                    )
                                    guideLineList.add(guideLineModel)
                                }

                                // Replaces the deleted ids rather than adding to them, so the edit
                                // screen's list is taken as the full set.
                                val deletedArray =
                                    data.getIntegerArrayListExtra("deletedList")
                                if (deletedArray != null) {
                                    deletedIds = ArrayList(deletedArray)
                                } else {
                                    deletedIds = ArrayList()
                                }
                                setupRecyclerView()
                            } else {
                                binding.btnDone.setEnableDisable(true)
                                guideLineList.clear()
                                setupRecyclerView()
                            }
                        }
                    }
                }
            }
    }
}
