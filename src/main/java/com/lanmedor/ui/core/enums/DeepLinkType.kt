/*
 * Deep link kinds, each paired with a string code.
 */
package com.lanmedor.ui.core.enums

enum class DeepLinkType(val value: String) {
    USER("1"),
    COMMUNITY("2"),
    CONVERSATION("3"),
    CONVERSATION_VIDEO("4"),
    BRAND("5"),
    BRAND_DETAIL("5"),
    CB_INVITE("6")
}
