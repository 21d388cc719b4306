/*
 * Holds mutable state for one menu's feed, tying its MenuModel to the loaded items, API status and
 * service, paging session, end-of-results flag and expiry time.
 */
package com.lanmedor.core.data.model

import com.lanmedor.core.core.enums.APIStatus
import com.lanmedor.core.data.remote.webservices.BaseAPIService

class MenuViewModel {
    @JvmField
    var feedId: Int = 0
    @JvmField
    var response: String? = null
    @JvmField
    var feedItems: ArrayList<ExploreViewModel<*>> = ArrayList()
    @JvmField
    var apiStatus: APIStatus = APIStatus.NONE
    @JvmField
    var apiService: BaseAPIService? = null
    var lastPos: Int = 0
    @JvmField
    var isEndOfResults: Boolean = false
    @JvmField
    var menuModel: MenuModel? = null
    @JvmField
    var pageSession: String? = null
    @JvmField
    var expireMillis: Long = 0
}
