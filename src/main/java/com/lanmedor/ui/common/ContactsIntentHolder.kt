/*
 * Holds one shared contacts list; storeData replaces its contents with the given items, keeping no
 * link to the source list.
 */
package com.lanmedor.ui.common

import com.lanmedor.core.data.model.ContactsModel

object ContactsIntentHolder {
    val contacts = ArrayList<ContactsModel>()

    fun clearData() {
        contacts.clear()
    }

    fun storeData(data: ArrayList<ContactsModel>) {
        clearData()
        contacts.addAll(data)
    }
}
