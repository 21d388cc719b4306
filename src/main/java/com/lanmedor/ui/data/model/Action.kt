/*
 * Gson-mapped action with an integer title key and a nested list of AccessType objects.
 * prepareTitle resolves the key through LanguageManager without a brand, and returns an empty
 * string when title is null or no string is found.
 */
package com.lanmedor.ui.data.model

import android.content.Context
import com.lanmedor.core.common.LanguageManager
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Action {
    @SerializedName("mapping_id")
    @Expose
    var mappingId: Int? = null
    @SerializedName("id")
    @Expose
    var id: Int? = null
    @SerializedName("title")
    @Expose
    var title: Int? = null
    @SerializedName("access_types")
    @Expose
    var accessTypes: List<AccessType>? = null

    fun prepareTitle(context: Context): String {
        title?.let {
            return LanguageManager.getStringFromKeyResourceId(context.resources, it) ?: ""
        }
        return ""
    }
}
