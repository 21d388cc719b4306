/*
 * Switches AddModeratorsActivity between its member list and its search results as the search text
 * changes. afterTextChanged trims the text; an empty result shows the member list or the
 * no-members view and cancels the suggestions request, while any other text shows the search list,
 * creates its adapter if needed and calls search. setSearchAdapter has to run before search, which
 * reports section changes through that adapter.
 */
package com.lanmedor.ui.ui.activity

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View

class SearchTextWatcher(private val activity: AddModeratorsActivity) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        val str = s.toString()
        // Trims characters up to ' ' from both ends; e.g. "  ab " gives start 2 and end 3, so the
        // query is "ab", and an all-whitespace string leaves start past end and an empty query.
        var start = 0
        var end = str.length - 1
        var startedTrimming = false
        while (start <= end) {
            val isWhitespace = str[if (!startedTrimming) start else end] <= ' '
            if (!startedTrimming) {
                if (!isWhitespace) {
                    startedTrimming = true
                } else {
                    start++
                }
            } else {
                if (!isWhitespace) {
                    break
                }
                end--
            }
        }

        val query = str.subSequence(start, end + 1).toString()
        if (TextUtils.isEmpty(query)) {
            activity.binding.llCancel.visibility = View.GONE
            activity.binding.llNoResult.visibility = View.GONE
            // The community members header is shown only when no contact is selected and there are
            // members to list.
            val selectedCount = activity.contactsAdapter?.selectedContacts?.size ?: 0
            if (selectedCount <= 0 && activity.contacts.isNotEmpty()) {
                activity.binding.tvCommunityMembers.visibility = View.VISIBLE
            } else {
                activity.binding.tvCommunityMembers.visibility = View.GONE
            }
            if (activity.contacts.isEmpty()) {
                activity.binding.rvMembers.visibility = View.GONE
                activity.binding.rlNoMembers.visibility = View.VISIBLE
            } else {
                activity.binding.rvMembers.visibility = View.VISIBLE
                activity.binding.rlNoMembers.visibility = View.GONE
            }
            activity.binding.rvSearchMembers.visibility = View.GONE
            activity.apiService?.cancelCall()
        } else {
            activity.binding.rlNoMembers.visibility = View.GONE
            activity.binding.tvCommunityMembers.visibility = View.GONE
            activity.binding.llCancel.visibility = View.VISIBLE
            activity.binding.rvMembers.visibility = View.GONE
            activity.binding.rvSearchMembers.visibility = View.VISIBLE
            activity.setSearchAdapter()
            // search receives the text trimmed by String.trim, not the query computed above.
            activity.search(s.toString().trim())
        }
    }
}
