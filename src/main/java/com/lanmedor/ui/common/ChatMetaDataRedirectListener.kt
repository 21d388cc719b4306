/*
 * Handles the response to a chat metadata request: when the response's data object carries a
 * chat_id, it opens CommentsNewActivity for that chat with a slide transition. The host activity
 * is finished only when NavigatorRegistry has no app navigator, and then after a launch, a failure
 * or a parse error; a response without chat_id leaves it open.
 */
package com.lanmedor.ui.common

import android.app.Activity
import android.content.Intent
import com.lanmedor.core.R
import com.lanmedor.core.core.interfaces.ResponseListener
import com.lanmedor.core.other.NavigatorRegistry
import com.lanmedor.ui.ui.activity.CommentsNewActivity
import org.json.JSONObject

class ChatMetaDataRedirectListener(
    private val activity: Activity,
    private val videoId: String,
    private val fromCommentId: String
) : ResponseListener {
    override fun onFailure(error: String) {
        if(NavigatorRegistry.appNavigator == null)
            activity.finish()
    }

    override fun onSuccess(response: String) {
        try {
            val data = JSONObject(response)
            // getJSONObject throws when data is missing, and the catch below treats that like a
            // failure.
            val jsonObject = data.getJSONObject("data")
            if (jsonObject.has("chat_id")) {
                val chatId = jsonObject.getString("chat_id")
                val intent = Intent(activity, CommentsNewActivity::class.java)
                intent.putExtra("chat_id", chatId)
                intent.putExtra("video_id", videoId)
                intent.putExtra("fromCommentId", fromCommentId)
                intent.putExtra("notification_path", "push_notification")
                activity.startActivity(intent)
                activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
                if(NavigatorRegistry.appNavigator == null)
                    activity.finish()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            if(NavigatorRegistry.appNavigator == null)
                activity.finish()
        }
    }

}
