/*
 * Lets the user pick community guidelines and write custom ones, then returns the chosen custom
 * guidelines to the caller. onCreate shows the guidelines list either from a process-wide cached
 * response or from a GET request, and parsing that response builds the suggestion list and
 * adapter. Click listeners are attached only after that load finishes or fails, so Done, Custom
 * and Cancel do nothing while loading. Custom guidelines come back from NewGuidelineActivity
 * through the result launcher and go into two lists. Done sends the selected list back as a Data
 * extra.
 */
package com.lanmedor.ui.ui.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.activity.addCallback
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.LinearLayoutManager
import com.lanmedor.core.R
import com.lanmedor.core.common.Constants
import com.lanmedor.core.common.Utility
import com.lanmedor.core.core.interfaces.ResponseListener
import com.lanmedor.core.data.model.Data
import com.lanmedor.core.data.model.GuideLineModel
import com.lanmedor.core.data.remote.webservices.BaseAPIService
import com.lanmedor.core.ui.activity.AppCompatEmbedActivity
import com.lanmedor.ui.databinding.ActivityAddGuidLinesBinding
import com.lanmedor.ui.ui.adapter.SuggestionAdapter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.json.JSONObject

class AddGuidLinesActivity : AppCompatEmbedActivity() {
    internal lateinit var binding: ActivityAddGuidLinesBinding
    /**
     * Replaced wholesale by each parse of the guidelines response and backs the upper
     * RecyclerView.
     */
    internal lateinit var suggestionList: MutableList<GuideLineModel>
    /**
     * Custom guidelines shown in the lower RecyclerView; its adapter is rebuilt around this same
     * list on each returned result.
     */
    internal lateinit var addedCustomSuggestionList: MutableList<GuideLineModel>
    /**
     * List sent back on Done; while it is empty, Done ignores clicks.
     */
    internal lateinit var selectedCustomSuggestionList: MutableList<GuideLineModel>
    internal lateinit var addedSuggestionAdapter : SuggestionAdapter
    internal lateinit var customSuggestionAdapter : SuggestionAdapter
    /**
     * Registered in onCreate, before the activity starts, which the result API requires; the
     * Custom click listener launches it, and that can only fire after onCreate.
     */
    lateinit var activityResultLauncher: ActivityResultLauncher<Intent>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        addedCustomSuggestionList = ArrayList()
        selectedCustomSuggestionList=ArrayList()
        suggestionList = ArrayList()
        Utility.changeWindowStatusBarColor(
            this,
            R.color.colorWhite
        )
        binding = ActivityAddGuidLinesBinding.inflate(layoutInflater)
        setContentView(binding.root)
        intent.getStringExtra("communityGuidLines")
        intent.getSerializableExtra("suggestionListKey") is Data
        // Done starts disabled and is enabled when a custom guideline comes back.
        binding.doneGuidLines.setEnableDisable(false)
// if the cached guideline response is empty then call api else use the cached response
        if (!TextUtils.isEmpty(Constants.GUIDELINE_RESPONSE)) {
            binding.shimmerGuidLines.stopShimmer()
            binding.rvAddedSuggestion.visibility = View.VISIBLE
            binding.shimmerGuidLines.visibility = View.GONE
            handleApiResponse(Constants.GUIDELINE_RESPONSE.toString())
        } else {
            try {
                binding.shimmerGuidLines.startShimmer()
                BaseAPIService(this, "community/guidelines", null, true,
                    object : ResponseListener {
                        override fun onSuccess(response: String) {
                            try {
                                // Cached after parsing succeeds, so later openings of this screen reuse
                                // the response and skip the request.
                                binding.rvAddedSuggestion.visibility = View.VISIBLE
                                binding.shimmerGuidLines.stopShimmer()
                                binding.shimmerGuidLines.visibility = View.GONE
                                handleApiResponse(response)
                                Constants.GUIDELINE_RESPONSE= response
                            } catch (e: Exception) {
                                e.printStackTrace()
                                // The listeners are still attached when parsing fails, so the user
                                // can add custom guidelines or cancel without the list.
                                setClickListeners()
                            }
                        }
                        override fun onFailure(error: String) {
                            binding.shimmerGuidLines.stopShimmer()
                            binding.shimmerGuidLines.visibility = View.GONE
                            // The suggestion list stays hidden on failure, but Custom and Cancel
                            // still work.
                            setClickListeners()
                        }
                    }, "GET",false)
            } catch (e: Exception) {
                Utility.showLogException(e)
            }
        }
        registerActivityLauncher()
        // Close with the slide-down animation on back press
        onBackPressedDispatcher.addCallback(this) {
            backManage()
        }
    }

    /**
     * Back press uses the same finish and slide-down animation as Cancel and sets no result, so
     * the caller gets RESULT_CANCELED.
     */
    private fun backManage() {
        finish()
        overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_down)
    }

    // Enables or disables the Done button
    internal fun setButtonEnableDisable(isEnable: Boolean) {
        binding.doneGuidLines.setEnableDisable(isEnable)
    }

    private fun handleApiResponse(response: String) {
        // Expects the shape {"data":{"guidelines":[...]}}; a missing key makes JSONObject throw,
        // so nothing below runs and no listeners are set from here.
        val suggestion: String = JSONObject(response).getJSONObject("data").getJSONArray("guidelines").toString()
        // Parse the guidelines array into a list of GuideLineModel objects
        val suggestionGuideLineData =
            object : TypeToken<ArrayList<GuideLineModel>>() {}.type
        val mGuid: ArrayList<GuideLineModel> =
            Gson().fromJson(suggestion, suggestionGuideLineData)
        suggestionList=mGuid.toMutableList()
        binding.rvAddedSuggestion.layoutManager = LinearLayoutManager(this)
         addedSuggestionAdapter = SuggestionAdapter(suggestionList, AddedSuggestionClickListener(this))
        binding.rvAddedSuggestion.adapter = addedSuggestionAdapter
        // Done, Custom and Cancel get their listeners here once the guidelines are shown, or
        // from the request callbacks when loading them fails.
        setClickListeners()
    }
    private fun registerActivityLauncher() {
        activityResultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult -> handleActivityResult(this, result) }
    }
    private fun handleActivityResult(activity: AddGuidLinesActivity, result: ActivityResult) {
        // Handle the result from the launched activity
        if (result.resultCode == RESULT_OK) {
            // The launched activity returned OK
            val data = result.data
            // A null or non-GuideLineModel extra still adds an entry with id 0 and title and
            // description set to the string "null". Both entries get the position
            // selectedCustomSuggestionList.size + 1, read before the second add, so the first
            // custom guideline gets 1 in both lists. Each list holds its own GuideLineModel
            // instance.
            if (data != null) {
                // Data was returned from the launched activity
                //handle your data add the selected list and added list

                    val guideLineModel = data.getSerializableExtra("passGuideLineObject") as? GuideLineModel


                //set the data for added list
                    activity.addedCustomSuggestionList.add(
                        GuideLineModel(
                            guideLineModel?.guideLineId ?: 0,
                            guideLineModel?.title.toString(),
                            guideLineModel?.description.toString(),
                            activity.selectedCustomSuggestionList.size + 1,
                        0,R.drawable.ic_tick,false))
                //set the data for the selected list
                activity.selectedCustomSuggestionList.add(
                    GuideLineModel(
                        guideLineModel?.guideLineId ?: 0,
                        guideLineModel?.title.toString(),
                        guideLineModel?.description.toString(),
                        activity.selectedCustomSuggestionList.size + 1,
                        0,R.drawable.ic_tick,false))
                // A new layout manager and adapter are built on each result rather than notifying
                // the old adapter, so the whole list is bound again.
                activity.binding.rvCustomSuggestion.layoutManager =
                    LinearLayoutManager(activity)
                activity.customSuggestionAdapter = SuggestionAdapter(
                    activity.addedCustomSuggestionList,
                    CustomSuggestionClickListener(
                        activity
                    )
                )
                activity.binding.rvCustomSuggestion.adapter = activity.customSuggestionAdapter
                // Enable Done button as soon as a custom guideline is added
                activity.binding.doneGuidLines.setEnableDisable(true)
            }
        }
    }

    /**
     * setOnClickListener replaces any earlier listener, so calling this from more than one load
     * path does not stack handlers.
     */
    private  fun setClickListeners() {
        binding.doneGuidLines.setOnClickListener {
            // Disabled styling alone does not block the click, so this guard keeps Done from
            // returning an empty list.
            if(selectedCustomSuggestionList.isEmpty()) return@setOnClickListener
            val intent = Intent(this@AddGuidLinesActivity, GuidelinesActivity::class.java)
            // Data wraps the selected list so it can go in one extra under the key read back by
            // the caller.
            intent.putExtra("suggestionListKey", Data(selectedCustomSuggestionList))
            setResult(RESULT_OK, intent)
            finish()
            overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_down)
        }
        //custom is clicked
        binding.llCustom.setOnClickListener {
            val intent = Intent(this@AddGuidLinesActivity, NewGuidelineActivity::class.java)
            activityResultLauncher.launch(intent)
            // Called straight after launch so the new screen slides up, mirroring the slide-down
            // used on close.
            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up)
        }

        //cancel is clicked
        binding.cancelGuidLines.setOnClickListener {
            // Cancel sets no result, so the caller's launcher sees RESULT_CANCELED and the custom
            // lists built here are dropped.
            finish()
            overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_down)
        }
    }
}
