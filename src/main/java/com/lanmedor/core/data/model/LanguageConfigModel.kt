/*
 * A serializable Gson model of a default language string, a selection type parsed from system or
 * brand, and the supported language list. Each field stays null when its key is absent.
 */
package com.lanmedor.core.data.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class LanguageConfigModel : Serializable {
    @SerializedName("default_language")
    @Expose
    var defaultLanguage: String? = null

    @SerializedName("language_selection")
    @Expose
    var languageSelection: LangSelectionType? = null

    @SerializedName("supported_languages")
    @Expose
    var supportedLanguages: ArrayList<SupportedLanguageModel>? = null
}
