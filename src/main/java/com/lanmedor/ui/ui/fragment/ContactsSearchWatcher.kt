package com.lanmedor.ui.ui.fragment

import android.text.Editable
import android.text.TextWatcher

/** Typing in the contacts search box: an empty box shows all contacts, else the search results. */
class ContactsSearchWatcher(private val fragment: ContactsSyncFragment) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        if (!fragment.isAdded) return
        val query = s?.toString()?.trim() ?: ""
        fragment.activateContactSearch(query.isNotEmpty())
        if (query.isEmpty()) fragment.filter("") else fragment.search(query)
    }
}
