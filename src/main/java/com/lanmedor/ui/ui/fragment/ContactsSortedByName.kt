package com.lanmedor.ui.ui.fragment

import com.lanmedor.core.data.model.ContactsModel

/** Phone contacts A-Z by their name (first, middle, last), letter case ignored. */
class ContactsSortedByName : Comparator<ContactsModel?> {
    override fun compare(a: ContactsModel?, b: ContactsModel?): Int =
        displayName(a).compareTo(displayName(b), ignoreCase = true)

    private fun displayName(c: ContactsModel?): String =
        listOfNotNull(c?.firstName, c?.middleName, c?.lastName).joinToString(" ").trim()
}
