/*
 * Parses the data object into a LoopsModel and, if the fragment is still added, stores it. The
 * group is replaced only when the loop carries one, and the group details are rebound. Parse
 * errors are printed and failures ignored.
 */
package com.lanmedor.ui.ui.fragment

import com.google.gson.Gson
import com.lanmedor.core.core.interfaces.ResponseListener
import com.lanmedor.core.data.model.LoopsModel
import org.json.JSONObject

/** The loop's details ("conversation/details"): the loop and its group replace the player's copies. */
class CallLoopDetailsCallback(private val fragment: FeedLoopFragment) : ResponseListener {
    override fun onSuccess(response: String) {
        try {
            val data = JSONObject(response).optJSONObject("data") ?: return
            val loop = Gson().fromJson(data.toString(), LoopsModel::class.java) ?: return
            // Checked after parsing, so a detached fragment is never written to.
            if (!fragment.isAdded) return
            fragment.loopsModel = loop
            loop.group?.let { fragment.group = it }
            fragment.bindGroupDetails()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onFailure(error: String) {}
}
