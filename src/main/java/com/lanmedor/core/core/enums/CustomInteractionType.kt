package com.lanmedor.core.core.enums

/** The "view" a host custom interaction asks for. */
enum class CustomInteractionType(val value: String) {
    CUSTOM_INTERACTION_VIEW_FULL_EPISODE("full_episode"),
    CUSTOM_INTERACTION_VIEW_GO_TO_EPISODE("go_to_episode"),
    CUSTOM_INTERACTION_VIEW_LISTEN_LIVE("listen_live"),
}
