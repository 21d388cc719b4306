/*
 * Shows a bottom sheet where the user picks interest topics grouped by category and saves them to
 * the backend. onViewCreated expands the sheet, wires the three buttons and builds the
 * category/list request with CategoryEntitiesListener. That listener fills categoryList, builds
 * the list and seeds selectedTopics from topics already flagged selected. Toggling topics updates
 * selectedTopics and enables Continue at three or more. Surprise Me and Continue post the
 * selection through saveSelectedTopics, whose listener closes the sheet. completed and
 * callbackSent let onComplete report once, with true only after a successful save.
 */
package com.lanmedor.core.ui.fragment

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.lanmedor.core.R
import com.lanmedor.core.common.LanguageManager
import com.lanmedor.core.common.Utility
import com.lanmedor.core.data.model.CategoryModel
import com.lanmedor.core.data.model.SubCategoryModel
import com.lanmedor.core.data.remote.webservices.BaseAPIService
import com.lanmedor.core.databinding.FragmentBottomSheetCategorySelectionBinding
import com.lanmedor.core.ui.adapter.CategoryAdapter
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import org.json.JSONArray
import org.json.JSONObject

class BottomSheetCategorySelectionFragment : BottomSheetDialogFragment(), View.OnClickListener {

    /**
     * Null until onCreateView, so the !! uses here and in both listeners throw if they are reached
     * before then.
     */
    internal var binding: FragmentBottomSheetCategorySelectionBinding? = null
    var categoryList: ArrayList<CategoryModel> = ArrayList()
    /**
     * The topics currently chosen. Its size drives the Continue button, and its ids form the save
     * request.
     */
    internal val selectedTopics = ArrayList<SubCategoryModel>()
    /**
     * A copy of the selection as it came back with the category list.
     */
    internal val initialTopics = ArrayList<SubCategoryModel>()

    /**
     * Becomes true only in CategoryUpdateListener after a save succeeds. The cancel and dismiss
     * paths report this value.
     */
    internal var completed = false
    var onComplete: ((Boolean) -> Unit)? = null
    /**
     * Set once onComplete has run, so cancel, dismiss and the close button cannot report twice.
     */
    internal var callbackSent = false

    /** Runs once when the sheet closes, whether the topics were saved or not. */
    fun setOnComplete(onDone: () -> Unit) {
        // The Boolean result is discarded, and this replaces any onComplete set earlier.
        onComplete = { _ -> onDone() }
    }

    companion object {
        @JvmStatic
        fun newInstance() =
            BottomSheetCategorySelectionFragment().apply {
                arguments = Bundle().apply {

                }
            }
    }

    override fun getTheme(): Int {
        return R.style.AppBottomSheetDialogTheme
    }

    override fun onCancel(dialog: DialogInterface) {
        if (!callbackSent) {
            onComplete?.invoke(completed)
            callbackSent = true
        }
        super.onCancel(dialog)
    }

    override fun onClick(v: View?) {
        binding!!.let {
            when (v) {
                it.btnSurpriseMe -> {
                    // Select all topics from all categories
                    selectedTopics.clear()
                    categoryList.forEach { category ->
                        category.topics?.forEach { topic ->
                            topic.isSelected = true
                            selectedTopics.add(topic)
                        }
                    }
                    // Save to backend
                    saveSelectedTopics()
                }

                it.btnContinue -> {
                    // Check if at least 3 are selected
                    if (selectedTopics.size >= 3) {
                        saveSelectedTopics()
                        val params = HashMap<String, Any>()
                        val selectedTopicsId = ArrayList<String>()
                        for (i in selectedTopics.indices) {
                            selectedTopicsId.add(selectedTopics[i].topicId.toString())
                        }
                        params["topic_ids"] = selectedTopicsId.toString()
                        params["event_record_screen"] = "ob_personalisation_topic"
                        params["event_target_screen"] = "ob_personalisation_rt"
                    }
                }

                it.ivClose -> {
                    // Dismiss fragment
                    onComplete?.invoke(false)
                    // Set before dismiss so that onDismiss does not call onComplete again.
                    callbackSent = true
                    dismiss()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = FragmentBottomSheetCategorySelectionBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDismiss(dialog: DialogInterface) {
        if (!callbackSent) {
            onComplete?.invoke(completed)
            callbackSent = true
        }
        super.onDismiss(dialog)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val bottomSheetDialog = dialog as? BottomSheetDialog

        bottomSheetDialog?.behavior?.apply {
            skipCollapsed=true
            // Nine tenths of the value at index 1, for example 2400 gives 2160. Multiplying by 9
            // before dividing by 10 avoids the integer result 0 that 9/10 would give.
            maxHeight =  Utility.getScreenWidthHeight(requireActivity())[1]* 9/10
            state = BottomSheetBehavior.STATE_EXPANDED
        }

        // Initialize your click listeners here
        binding!!.let {
            it.btnSurpriseMe.setOnClickListener(this)
            it.btnContinue.setOnClickListener(this)
            it.ivClose.setOnClickListener(this)

            val hashMap=HashMap<String,Any>()
            // The listener passed here is CategoryEntitiesListener, whose onSuccess fills
            // categoryList and calls setupRecyclerView.
            val apiService =
                BaseAPIService(
                    context,
                    "category/list",
                    true,
                    hashMap,
                    CategoryEntitiesListener(this@BottomSheetCategorySelectionFragment),
                    "GET_DATA",
                    false
                )
            // Initial disabled state for continue button
            updateContinueButton(false)
        }
    }

    fun setupRecyclerView() {
        // The adapter receives categoryList itself and calls back with each toggled topic. The
        // branch taken follows that topic's isSelected flag.
        val adapter = CategoryAdapter(requireActivity(), categoryList) { topic ->
            if (topic.isSelected) {
                selectedTopics.add(topic)

                val params = HashMap<String, Any>()
                params["topic_id"] = topic.topicId.toString()
                params["is_selected"] = true
            } else {
                selectedTopics.remove(topic)

                val params = HashMap<String, Any>()
                params["topic_id"] = topic.topicId.toString()
                params["is_selected"] = false
            }

            // Continue is checked again on every toggle, so dropping from 3 selections to 2
            // disables it.
            updateContinueButton(selectedTopics.size >= 3)
        }

        binding!!.rvCategories.apply {
            layoutManager = LinearLayoutManager(context)
            this.adapter = adapter
        }
    }

    /**
     * Switches both the enabled state and the label between the continue text and the other text
     * used while too few topics are chosen.
     */
    fun updateContinueButton(isEnabled: Boolean) {
        binding!!.btnContinue.setEnableDisable(isEnabled)
        if (isEnabled) {
            binding!!.btnContinue.setText(
                LanguageManager.getStringFromKeyResourceId(
                    resources,
                    R.string.cta_cntu
                )
            )
        } else {
            binding!!.btnContinue.setText(
                LanguageManager.getStringFromKeyResourceId(
                    resources,
                    R.string.on_int_cta
                )
            )
        }
    }

    fun saveSelectedTopics() {
        // Builds a body such as {"topicIds":["12","15"]}, with each id sent as a string. On
        // success, CategoryUpdateListener marks the sheet completed and closes it.
        val jsonPayload = JSONObject()
        val topicIdsArray = JSONArray()

        for (topic in selectedTopics) {
            topicIdsArray.put(topic.topicId.toString())
        }
        jsonPayload.put("topicIds", topicIdsArray)
        val params = jsonPayload.toString()

        val body = Utility.getRequestBody(params)
        val categoryApiService =
            BaseAPIService(
                context, "users/topics", body, true,
                CategoryUpdateListener(this@BottomSheetCategorySelectionFragment),
                "POST", true
            )
    }
}
