package com.lanmedor.ui.ui.adapter

import com.lanmedor.core.data.model.ContactsModel

/** A contact ticked or unticked in the contact search list. */
interface SearchContactSelectionInterface {
    fun onContactSelect(contactsModel: ContactsModel, selected: Boolean)
}
