/*
 * Describes one moderation tool setting for Gson, whose title and description hold integer key
 * resource ids rather than text. Those ids are turned into strings on demand through
 * LanguageManager, using the caller's Context.
 */
package com.lanmedor.ui.data.model

import android.content.Context

import com.lanmedor.core.common.LanguageManager
import com.lanmedor.core.common.Utility
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ModToolsSettingsModel {
    @Expose
    @SerializedName("type")
    var type: Int? = null

    @Expose
    @SerializedName("icon")
    var icon: Int? = null

    @Expose
    @SerializedName("title")
    var title: Int? = null

    @Expose
    @SerializedName("description")
    var description: Int? = null

    @Expose
    @SerializedName("is_selected")
    var isSelected: Boolean = false

    @Expose
    @SerializedName("actions")
    var actions: List<Action>? = null

    /**
     * Looks up the title id through LanguageManager and returns an empty string when title is null
     * or the lookup yields null.
     */
    fun prepareTitle(context: Context): String {
        return if (title != null) {
            LanguageManager.getStringFromKeyResourceId(
                context.resources, title!!
            ) ?: ""
        } else {
            ""
        }
    }

    /**
     * Works like prepareTitle, but also passes Utility.getGlobalBrandForName() to the lookup as an
     * extra argument.
     */
    fun prepareDescription(context: Context): String {
        return if (description != null) {
            LanguageManager.getStringFromKeyResourceId(
                context.resources, description!!,
                Utility.getGlobalBrandForName()
            ) ?: ""
        } else {
            ""
        }
    }
}
