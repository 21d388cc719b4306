package com.lanmedor.core.core.enums

// All supported Layout Types for Embeds. enums to be used in code for config
enum class EmbedLayoutType(val value: String) {
    /**
     * The value field holds the lowercase config string, kept apart from the constant name.
     */
    DEFAULT("default"),
    CUSTOM("custom");
}
