/*
 * Holds one search result whose content is typed only as Any, beside an integer type.
 */
package com.lanmedor.ui.data.model

data class SearchResultModel(
    var id: String = "",
    var type: Int = 0,
    var content: Any? = null,
    var contentId: String = ""
)
