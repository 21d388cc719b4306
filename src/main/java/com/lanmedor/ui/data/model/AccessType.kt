/*
 * Gson-mapped model for one access type, whose title and description hold integer keys rather than
 * text. prepareTitle and prepareDescription turn those keys into display strings through
 * LanguageManager, and return an empty string when the key is null or the lookup gives null. Only
 * the description lookup also passes the global brand name from Utility.
 */
package com.lanmedor.ui.data.model

import android.content.Context
import com.lanmedor.core.common.LanguageManager
import com.lanmedor.core.common.Utility
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class AccessType {
    @SerializedName("mapping_id")
    @Expose
    var mappingId: Int? = null
    @SerializedName("id")
    @Expose
    var id: Int? = null
    @SerializedName("title")
    @Expose
    var title: Int? = null
    @SerializedName("description")
    @Expose
    var description: Int? = null
    @SerializedName("icon")
    @Expose
    var icon: Int? = null
    @SerializedName("is_selected")
    @Expose
    var isSelected = false
    @SerializedName("disabled_access_types")
    @Expose
    var disabledAccessTypes: List<Int>? = null

    var isDisabled = false

    fun prepareDescription(context: Context): String {
        description?.let {
            return LanguageManager.getStringFromKeyResourceId(
                context.resources,
                it,
                Utility.getGlobalBrandForName()
            )
                ?: ""
        }
        return ""
    }

    fun prepareTitle(context: Context): String {
        title?.let {
            return LanguageManager.getStringFromKeyResourceId(context.resources, it) ?: ""
        }
        return ""
    }
}
