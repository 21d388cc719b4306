/*
 * Seven campaign kinds, each paired with the lowercase snake-case string held in value.
 */
package com.lanmedor.core.core.enums

enum class UTMCampaignType(val value: String) {
    COMMUNITY("community"),
    PROFILE("profile"),
    LOOP("loop"),
    LOOP_VIDEO("loop_video"),
    QUESTION("question"),
    INVITE_VIA_LINK("invite_via_link"),
    INVITE_CONTACT("invite_contact")
}
