/*
 * Gson maps the JSON strings system and brand to these two constants.
 */
package com.lanmedor.core.data.model

import com.google.gson.annotations.SerializedName

enum class LangSelectionType {
    @SerializedName("system")
    SYSTEM,

    @SerializedName("brand")
    BRAND
}
