/*
 * A titled member list; memberList is non-null and starts as an empty list.
 */
package com.lanmedor.ui.data.model

import com.lanmedor.core.data.model.MembersModel

import java.util.ArrayList

class MembersSectionModel {
    var sectionTitle: String? = null
    var memberList: ArrayList<MembersModel> = ArrayList()
}
