/*
 * Lists the pending join requests for one place and lets an owner approve or reject each one.
 * Subclasses supply the request key, its id and two endpoint paths, and the key and id go into
 * both the list query and the answer body. The fragment owns the requests list and hands that same
 * list to LoopRequestsAdapter, so each load or removal changes it and then notifies the adapter.
 * Only the newest list call is kept, and it is cancelled with the view. Answer calls are not kept,
 * and their callbacks reach the views through nullable fields that onDestroyView clears.
 */
package com.lanmedor.ui.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.lanmedor.core.common.Utility
import com.lanmedor.core.core.interfaces.ResponseListener
import com.lanmedor.core.data.model.MembersModel
import com.lanmedor.core.data.remote.webservices.BaseAPIService
import com.lanmedor.ui.ui.adapter.LoopRequestsAdapter
import com.lanmedor.ui.ui.adapter.RequestClickInterface
import org.json.JSONObject

/**
 * The people asking to join (a loop as collaborators, or a private community), for its owners
 * to approve or reject. Subclasses name the place (key and id) and its endpoints.
 */
abstract class JoinRequestsFragment : Fragment(), RequestClickInterface {

    /**
     * idKey names the parameter in the list query and the field in the answer body, and targetId
     * is its value in both.
     */
    protected abstract val idKey: String
    protected abstract val targetId: String
    protected abstract val listEndpoint: String
    protected abstract val answerEndpoint: String

    val requests: ArrayList<MembersModel> = ArrayList()
    private var list: RecyclerView? = null
    private var empty: TextView? = null
    private var call: BaseAPIService? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = FrameLayout(requireContext())
        val rv = RecyclerView(requireContext()).apply { layoutManager = LinearLayoutManager(requireContext()) }
        root.addView(rv, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        val none = TextView(requireContext()).apply { text = "No requests"; visibility = View.GONE }
        root.addView(none)
        list = rv
        empty = none
        // The adapter gets the requests list itself, not a copy, so the loads and removals below
        // show once the adapter is notified; each new view loads the first page again, replacing
        // what an earlier view showed.
        rv.adapter = LoopRequestsAdapter(requireActivity(), requests, this, HashMap())
        callApiForRequests(false)
        return root
    }

    override fun onDestroyView() {
        // Cancels the running list call and drops the view references, so callbacks that arrive
        // later skip their view updates.
        call?.cancelCall()
        list = null
        empty = null
        super.onDestroyView()
    }

    /** loadMore: the next page, after the last request shown. */
    fun callApiForRequests(loadMore: Boolean) {
        if (!isAdded) return
        val params = HashMap<String, Any>()
        params[idKey] = targetId
        // With loadMore, the last shown request's userId is sent as last_member_id: requests
        // ending with userId "9" send last_member_id = "9". With no requests, or a null userId,
        // the key is left out and the first page comes back.
        if (loadMore) requests.lastOrNull()?.userId?.let { params["last_member_id"] = it }
        // Only one list call runs at a time: a newer load cancels the older one, so an older page
        // can't arrive after the newer one.
        call?.cancelCall()
        call = BaseAPIService(requireActivity(), listEndpoint, true, params, object : ResponseListener {
            override fun onSuccess(response: String) {
                // A response without a data array changes nothing, not even the empty label.
                val data = JSONObject(response).optJSONArray("data") ?: return
                val page: ArrayList<MembersModel> = Gson().fromJson(data.toString(), object : TypeToken<ArrayList<MembersModel>>() {}.type)
                if (!loadMore) requests.clear()
                requests.addAll(page)
                list?.adapter?.notifyDataSetChanged()
                empty?.visibility = if (requests.isEmpty()) View.VISIBLE else View.GONE
            }

            override fun onFailure(error: String) {
                // A call cancelled for a newer load or with the view reports "Canceled": nothing to show.
                if (error == "Canceled") return
                if (error.isNotEmpty()) Utility.showToast(activity, error)
                empty?.visibility = if (requests.isEmpty()) View.VISIBLE else View.GONE
            }
        }, "GET_DATA", false)
    }

    private fun answer(member: MembersModel, approve: Boolean) {
        val body = JSONObject()
        body.put(idKey, targetId)
        body.put("member_id", member.userId)
        body.put("approve", approve)
        BaseAPIService(requireActivity(), answerEndpoint, Utility.getRequestBody(body.toString()), true, object : ResponseListener {
            override fun onSuccess(response: String) {
                // The member is looked up again because the list may have shifted or been reloaded
                // since the tap; if it is gone, nothing is removed, but onAnswered still runs.
                val index = requests.indexOf(member)
                if (index >= 0) {
                    requests.removeAt(index)
                    list?.adapter?.notifyItemRemoved(index)
                }
                empty?.visibility = if (requests.isEmpty()) View.VISIBLE else View.GONE
                onAnswered(member, approve)
            }

            override fun onFailure(error: String) {
                if (error.isNotEmpty()) Utility.showToast(activity, error)
            }
        }, "POST", true)
    }

    /** After a request was approved or rejected on the server. */
    protected open fun onAnswered(member: MembersModel, approved: Boolean) {}

    override fun onMemberClicked(member: MembersModel) {
        Utility.openProfile(requireActivity(), member)
    }

    override fun onApprove(member: MembersModel) = answer(member, true)

    override fun onReject(member: MembersModel) = answer(member, false)
}
