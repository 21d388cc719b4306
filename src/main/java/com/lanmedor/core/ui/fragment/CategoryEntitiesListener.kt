/*
 * Handles the category list response for the topic sheet. It hides the loading shimmer, parses the
 * data array into CategoryModel objects and hands them to the fragment. It then seeds the
 * selection from topics already flagged selected. onFailure leaves the sheet as it was.
 */
package com.lanmedor.core.ui.fragment

import android.view.View
import com.lanmedor.core.core.interfaces.ResponseListener
import com.lanmedor.core.data.model.CategoryModel
import com.google.gson.Gson
import org.json.JSONException
import org.json.JSONObject

internal class CategoryEntitiesListener(
    private val bottomSheetCategorySelectionFragment: BottomSheetCategorySelectionFragment? ) : ResponseListener {

    override fun onSuccess(response: String) {
        try {
            // The shimmer is hidden before parsing, so it goes away even when the JSON turns out
            // to be invalid.
            bottomSheetCategorySelectionFragment?.let { fragment ->
                if (fragment.binding!!.shimmerCategory.isShimmerVisible) {
                    fragment.binding!!.shimmerCategory.stopShimmer()
                    fragment.binding!!.shimmerCategory.visibility = View.GONE
                }
            }

            val dataJSON = JSONObject(response).getJSONArray("data")

            // Parse JSON to list of CategoryModel
            val gson = Gson()
            // A TypeToken is needed because generic type erasure hides the list's element type
            // from Gson at runtime.
            val categoryListType =
                object : com.google.gson.reflect.TypeToken<List<CategoryModel>>() {}.type
            val categoryList: List<CategoryModel> =
                gson.fromJson(dataJSON.toString(), categoryListType)

            bottomSheetCategorySelectionFragment?.let { fragment ->
                // Store it in the container model and RecyclerView
                fragment.categoryList.clear()
                fragment.categoryList.addAll(categoryList)
                fragment.setupRecyclerView()

                for (category in fragment.categoryList) {
                    category.topics?.let { topics ->
                        if (topics.isNotEmpty()) {
                            topics.forEach { topic ->
                                if (topic.isSelected) fragment.selectedTopics.add(topic)
                            }
                        }
                    }
                }

                // The snapshot is taken after seeding. Continue is enabled at once when three or
                // more topics came back preselected.
                fragment.initialTopics.addAll(fragment.selectedTopics)
                fragment.updateContinueButton(fragment.selectedTopics.size >= 3)

            }

        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    override fun onFailure(error: String) {
    }
}
