/*
 * Names a language and when it was last updated, both read from JSON.
 */
package com.lanmedor.core.data.model

import com.google.gson.annotations.SerializedName

class SupportedLanguageModel {
    @SerializedName("language")
    val language: String? = null

    @SerializedName("last_updated_at")
    val lastUpdatedAt: Long? = null
}
