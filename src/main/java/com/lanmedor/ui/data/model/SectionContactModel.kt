/*
 * Groups contacts under a section title; both fields default to empty, never null.
 */
package com.lanmedor.ui.data.model

import com.lanmedor.core.data.model.ContactsModel

data class SectionContactModel(
    var sectionTitle: String = "",
    var contactList: ArrayList<ContactsModel> = ArrayList()
)
