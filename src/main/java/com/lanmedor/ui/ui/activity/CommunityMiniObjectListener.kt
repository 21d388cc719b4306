/*
 * Handles the community request response for a BaseCameraActivity by writing the parsed data
 * straight into the activity's fields. onSuccess reads the "data" object, maps it to
 * CommunityModel with Gson and copies its community id. When "loop_actions" is present, it also
 * replaces actionList. isCommunityResponseReady is set last and only when "data" exists; malformed
 * JSON is printed and leaves that flag unchanged.
 */
package com.lanmedor.ui.ui.activity

import com.lanmedor.core.core.interfaces.ResponseListener
import com.lanmedor.core.data.model.ActionModel
import com.lanmedor.core.data.model.CommunityModel
import com.google.gson.Gson
import org.json.JSONException
import org.json.JSONObject
import java.lang.reflect.Type

class CommunityMiniObjectListener(private val activity: BaseCameraActivity) :
    ResponseListener {
    override fun onSuccess(response: String) {
        try {
            val jsonObject = JSONObject(response).optJSONObject("data")
            if (jsonObject != null) {
                val gson = Gson()
                activity.communityModel = gson
                    .fromJson(
                        jsonObject.toString(),
                        CommunityModel::class.java
                    )
                activity.communityId = activity.communityModel?.getCommunityId()

                if (jsonObject.has("loop_actions")) {
                    val jActionListDataArray = jsonObject.getJSONArray("loop_actions")
                    val actionListDataArrayType: Type =
                        ActionListDataTypeToken().type
                    val actionListDataArrayList: List<ActionModel> = gson
                        .fromJson(jActionListDataArray.toString(), actionListDataArrayType)
                    // Clearing and refilling keeps the activity's existing list instance, so
                    // anything that holds a reference to it sees the new actions.
                    activity.actionList.clear()
                    activity.actionList.addAll(actionListDataArrayList)
                }
                // This is set even when "loop_actions" is absent, in which case actionList keeps
                // its previous contents.
                activity.isCommunityResponseReady = true
            }
        } catch (je: JSONException) {
            je.printStackTrace()
        }
    }

    override fun onFailure(error: String) {
    }
}
