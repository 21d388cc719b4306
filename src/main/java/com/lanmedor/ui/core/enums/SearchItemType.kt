/*
 * Kinds of search result item, each paired with an integer code.
 */
package com.lanmedor.ui.core.enums

enum class SearchItemType(val value: Int) {
    TEXT(1),
    USER(2),
    COMMUNITY(3),
    LOOP(4),
}
