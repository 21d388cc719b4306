/*
 * Holds one community template read from JSON, with each property bound by Gson's SerializedName
 * to a snake_case key; every field is nullable.
 */
package com.lanmedor.ui.data.model

import com.google.gson.annotations.SerializedName

data class CommunityTemplateModel(
    @SerializedName("id"                ) var id              : Int?             = null,
    @SerializedName("tutorial_id"       ) var tutorialId      : Int?             = null,
    @SerializedName("title"             ) var title           : String?          = null,
    @SerializedName("group_name"        ) var groupName       : String?          = null,
    @SerializedName("group_description" ) var groupDescription: String?          = null,
    @SerializedName("is_loop_created"   ) var isLoopCreated   : Boolean?         = false
)
