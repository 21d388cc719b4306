/*
 * Handles the server reply to a contact sync for a ContactViewModel. On success it reads the
 * "data" array as ContactsModel objects, replaces the view model's contact list with them and
 * writes them to the local database. It then marks the sync COMPLETED, notifies the listener and
 * stores the sync time. A reply that is not valid JSON or lacks a "data" array takes the same path
 * as a network failure, which marks the status FAILED and notifies the listener.
 */
package com.lanmedor.ui.data.viewmodel

import android.content.Context
import com.lanmedor.core.common.SharedPrefUtils
import com.lanmedor.core.common.Utility
import com.lanmedor.core.core.interfaces.ResponseListener
import com.lanmedor.core.data.model.ContactsModel
import com.lanmedor.ui.data.local.db.QueryDataHelper
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.json.JSONException
import org.json.JSONObject
import java.lang.reflect.Type

class ContactSyncListener(private val viewModel: ContactViewModel, private val context: Context) :
    ResponseListener {
    override fun onFailure(responseStr: String) {
        viewModel.status = ContactViewModel.ContactSyncStatus.FAILED
        viewModel.listener?.onContactSyncFailure()
    }

    override fun onSuccess(responseStr: String) {
        try {
            val jsonObject = JSONObject(responseStr)
            val data = jsonObject.getJSONArray("data")
            // The temp file is deleted only once the response parses, so a body that is not
            // valid JSON leaves it for the next sync to send again.
            viewModel.deleteTempFile()
            val gson = Gson()
            val contactListDataType: Type = object : TypeToken<ArrayList<ContactsModel?>?>() {}.type
            val postsArr =
                gson.fromJson<List<ContactsModel>>(data.toString(), contactListDataType)
            // Clearing first makes the list hold exactly the server's contacts, with no entries
            // kept from earlier syncs.
            viewModel.contactList.clear()
            viewModel.contactList.addAll(postsArr)
            (Utility.getDBHelper() as QueryDataHelper).insertContacts(viewModel.contactList)
            viewModel.status = ContactViewModel.ContactSyncStatus.COMPLETED
            if (viewModel.listener != null) {
                viewModel.listener?.onContactSyncSuccess(viewModel.contactList)
            }
            // contact_sync_time is written only after a reply parses, never on failure.
            SharedPrefUtils.setLongPreference(
                context,
                "contact_sync_time",
                System.currentTimeMillis()
            )
        } catch (e: JSONException) {
            e.printStackTrace()
            onFailure(responseStr)
        }
    }
}
