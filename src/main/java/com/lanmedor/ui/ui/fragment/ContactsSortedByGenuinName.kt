package com.lanmedor.ui.ui.fragment

import com.lanmedor.core.data.model.ContactsModel

/** Contacts with an account A-Z by the account's name (its username when it has none), letter case ignored. */
class ContactsSortedByGenuinName : Comparator<ContactsModel?> {
    override fun compare(a: ContactsModel?, b: ContactsModel?): Int =
        accountName(a).compareTo(accountName(b), ignoreCase = true)

    private fun accountName(c: ContactsModel?): String =
        c?.genuin?.name?.takeIf { it.isNotBlank() } ?: c?.genuin?.userName ?: ""
}
