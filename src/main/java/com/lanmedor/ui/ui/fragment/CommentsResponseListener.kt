/*
 * Handles the server reply for one page of comments and merges it into CommentsFragment. The
 * "data" object updates the end-of-results flag and comment count, then Gson turns the "comments"
 * array into CommentModel objects. Comments that match accepted pending comments are dropped, and
 * the rest get fixed status values. Which paging key was sent in params decides whether the page
 * is put before or after the existing list. Audio comments are queued for playback, the
 * empty-state view is toggled and a "Comment Screen Loaded" event is logged; most failures show a
 * toast and close the screen.
 */
package com.lanmedor.ui.ui.fragment

import android.text.TextUtils
import android.view.View
import com.lanmedor.lanmedor.GenuInApplication
import com.lanmedor.core.common.NetworkTimingManager
import com.lanmedor.core.common.Utility
import com.lanmedor.core.core.enums.LogType
import com.lanmedor.core.core.interfaces.ResponseListener
import com.lanmedor.core.data.model.CommentModel
import com.lanmedor.core.ui.activity.AppCompatEmbedActivity
import com.lanmedor.ui.core.enums.CommentFileType
import com.google.gson.Gson
import org.json.JSONException
import org.json.JSONObject

class CommentsResponseListener(private val fragment: CommentsFragment, private val params: Map<String, Any?>) : ResponseListener {
    override fun onSuccess(response: String) {
        try {
            // Cleared first, so a new page can be requested even if parsing below throws.
            fragment.isCommentsRequested = false
            // With no view binding, nothing is parsed or merged and the reply is dropped.
            if (fragment.binding != null) {
                fragment.binding?.let {
                    it.scrollShimmerComments.visibility = View.GONE
                }
                // getJSONObject throws when "data" is missing; the catch below then leaves the
                // list unchanged.
                val dataObject = JSONObject(response).getJSONObject("data")
                // Only replies to requests without first_comment_id may change isCommentsExpanded,
                // and only when the key is present; a missing value reads as false.
                if (!params.containsKey("first_comment_id")
                    && dataObject.has("end_of_result")) {
                    fragment.isCommentsExpanded = dataObject.optBoolean("end_of_result", false)
                }
                if(dataObject.has("total_comments")){
                    fragment.commentCount= dataObject.optLong("total_comments", 0)
                    fragment.updateCommentHeader()
                }

                // Neither paging key present: this is the initial load
                if (!params.containsKey("first_comment_id") && !params.containsKey("last_comment_id")) {
                    fragment.loadPendingComments()
                }
                // Size before merging, passed to setupCommentsAdapter for an appended page (for
                // example 20 when 20 comments were already shown).
                val noOfObjectBeforeAppending = fragment.comments.size
                val commentsJsonArray = dataObject.optJSONArray("comments")
                if (commentsJsonArray != null) {
                    val gson = Gson()
                    val type = CommentListType().type
                    val newComments = gson.fromJson<ArrayList<CommentModel>>(commentsJsonArray.toString(), type)
                    // A comment is dropped from the page when removeAcceptedPendingComments
                    // returns true for it.
                    newComments.removeIf { obj: CommentModel? -> fragment.removeAcceptedPendingComments(obj) }

                    if(!newComments.isEmpty()){
                        for(comment in newComments) {
                            // Every comment from the server gets the same fixed status values;
                            // only text comments also run prepareCommentDataList.
                            comment!!.apply {
                                compressionStatus = 1
                                fileUploadStatus = 2
                                imageUploadStatus = 2
                                apiStatus = 2
                                if (this.fileType == CommentFileType.TEXT.value) {
                                    prepareCommentDataList()
                                }
                            }
                        }
                        // Comments from a first_comment_id request go in front of the list.
                        // Scrolling to newComments.size keeps the previous first item in view:
                        // with 10 comments inserted, it moves from index 0 to index 10.
                        if (params.containsKey("first_comment_id")) {
                            fragment.comments.addAll(0, newComments)
                            fragment.commentsAdapter?.notifyDataSetChanged()
                            fragment.binding?.rvComments?.scrollToPosition(newComments.size)
                        } else {
                            // Otherwise the page is appended and the adapter is set up with the
                            // old size.
                            fragment.comments.addAll(newComments) // Last comment/default response
                            fragment.setupCommentsAdapter(noOfObjectBeforeAppending)
                            // When the request named from_comment_id, that comment is highlighted
                            // after the adapter is set up.
                            if (params.containsKey("from_comment_id")) {
                                fragment.postHighlightComment(params["from_comment_id"].toString())
                            }
                        }

                        var audioCommentsList = newComments.filter { it?.fileType == CommentFileType.AUDIO.value } as ArrayList
                        // The new audio comments go onto fragment.audioUrls. processAudioQueue is
                        // called only when that queue was empty before this page; otherwise the
                        // items are just added behind the ones already queued.
                        if (audioCommentsList.isNotEmpty()) {
                            val tempList = ArrayList<CommentModel?>()
                            tempList.addAll(audioCommentsList)
                            if (fragment.audioUrls.isNotEmpty()) {
                                fragment.audioUrls.addAll(tempList)
                            } else {
                                fragment.audioUrls.addAll(tempList)
                                fragment.processAudioQueue()
                            }
                        }

                    } else if(params.containsKey("last_comment_id")) {
                        fragment.setupCommentsAdapter(noOfObjectBeforeAppending)
                    }
                    fragment.binding?.let {
                        // The empty-state layout and the list are shown in turn, judged on the
                        // whole merged list, not just this page.
                        if (fragment.comments.isEmpty()) {
                            it.llNoComments.visibility = View.VISIBLE
                            it.rvComments.visibility = View.GONE
                        } else {
                            it.llNoComments.visibility = View.GONE
                            it.rvComments.visibility = View.VISIBLE
                        }
                    }
                    // Analytics event, sent only when the reply held a "comments" array;
                    // NetworkTimingManager adds its API details to the same map.
                    val map: HashMap<String, Any?> = HashMap()
                    AppCompatEmbedActivity.getEPIdentityModel(fragment.context).addGenericParamsForEvent(map)
                    map["video_id"] = fragment.initialVideoId
                    map["content_category"] =Utility.getContentType("comment")
                    map["event_record_screen"] = "comment"
                    map["event_target_screen"]= "none"

                    NetworkTimingManager.addApiDetails(map)
                    GenuInApplication.getInstance()?.sendEventLogs(fragment.context, "Comment Screen Loaded", map, LogType.EVENT)
                }
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * A toast is shown and the screen closes unless the error is empty, equals the no-internet
     * message ignoring case, or is "412"; those cases are ignored silently.
     */
    override fun onFailure(error: String) {
        if (!TextUtils.isEmpty(error)
            && !error.equals(
                "Uh-oh. We can't connect to your internet. Please check your internet and try again.",
                ignoreCase = true
            ) && !error.equals("412", ignoreCase = true)
        ) {
            Utility.showToast(fragment.context, error)
            fragment.closeCommentsScreen()
        }
    }
}
