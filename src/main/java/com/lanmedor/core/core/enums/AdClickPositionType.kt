/*
 * Ad click positions, each paired with a lowercase snake_case string value.
 */
package com.lanmedor.core.core.enums

enum class AdClickPositionType(val value: String) {

    LEARN_MORE("learn_more"),
    CTA_BUTTON("cta_button"),
    AD_TAPPED("ad_tapped");
}
