/*
 * Handles the server reply to a question fetch for a QuestionViewModel, with isRefresh passed
 * through unchanged to the listener. Both outcomes first clear deepLinkQuestionId. On success the
 * "data" array is parsed into QuestionModel objects and appended to masterQuestionsArr. The status
 * is then set to COMPLETED and the listener receives the whole accumulated list.
 */
package com.lanmedor.ui.data.viewmodel

import com.lanmedor.core.common.Utility
import com.lanmedor.core.core.interfaces.ResponseListener
import com.lanmedor.core.data.model.QuestionModel
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.json.JSONException
import org.json.JSONObject
import java.lang.reflect.Type

class QuestionsSyncListener(
    private val viewModel: QuestionViewModel,
    private val isRefresh: Boolean
) : ResponseListener {
    override fun onFailure(responseStr: String) {
        viewModel.deepLinkQuestionId = ""
        viewModel.setStatus(QuestionViewModel.QuestionsSyncStatus.FAILED)
        if (viewModel.questionListener != null) {
            viewModel.questionListener!!.onQuestionsSyncFailure()
        }
    }

    override fun onSuccess(questionsResStr: String) {
        Utility.showLog("Questions", questionsResStr)
        viewModel.deepLinkQuestionId = ""
        try {
            val jsonObject = JSONObject(questionsResStr)
            val data = jsonObject.getJSONArray("data")
            val gson = Gson()
            val questionsListDataType: Type = object : TypeToken<ArrayList<QuestionModel?>?>() {}.type
            val postsArr =
                gson.fromJson<List<QuestionModel>>(data.toString(), questionsListDataType)
            // loadThreshold is 30% of this batch's size, truncated: 10 questions give 3, and 3
            // questions give 0.
            viewModel.loadThreshold = (postsArr.size * 0.3).toInt()
            // New questions are appended to whatever the list already holds, so repeated fetches
            // grow it, unlike the contact sync, which clears first.
            viewModel.masterQuestionsArr.addAll(postsArr)
            viewModel.setStatus(QuestionViewModel.QuestionsSyncStatus.COMPLETED)
            if (viewModel.questionListener != null) {
                viewModel.questionListener!!.onQuestionsSyncSuccess(
                    viewModel.masterQuestionsArr,
                    isRefresh
                )
            }
        } catch (e: JSONException) {
            // On a JSON error the sync is reported as failed.
            e.printStackTrace()
            onFailure(questionsResStr)
        }
    }
}
