package com.lanmedor.ui.ui.fragment

import com.lanmedor.core.data.model.ContactsModel
import com.lanmedor.ui.ui.adapter.SearchContactSelectionInterface

/** A contact ticked or unticked among the search results: the selection (shared with the full list) follows. */
class ContactSearchListener(private val fragment: ContactsSyncFragment) : SearchContactSelectionInterface {
    override fun onContactSelect(contactsModel: ContactsModel, selected: Boolean) {
        val selection = fragment.contactsAdapter?.selectedContacts ?: return
        val existing = selection.firstOrNull { fragment.isSameContact(it, contactsModel) }
        if (selected && existing == null) selection.add(contactsModel)
        if (!selected && existing != null) selection.remove(existing)
        contactsModel.isSelected = selected
        fragment.updateSelectionUi()
    }
}
