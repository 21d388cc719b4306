/*
 * Search result categories, each paired with a lowercase string code.
 */
package com.lanmedor.ui.core.enums

enum class SearchResultType(val value: String) {
    PEOPLE("people"),
    VIDEOS("videos"),
    COMMUNITIES("communities"),
    LOOPS("loops")
}
