/*
 * Holds the list of allowed deep-link host entries, starting as an empty list.
 */
package com.lanmedor.core.data.model

class AllowDeeplinkModel {
    var allowDeepLinkHosts: ArrayList<DeepLinkHostModel> = ArrayList()
}
