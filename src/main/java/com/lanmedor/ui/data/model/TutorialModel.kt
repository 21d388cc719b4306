/*
 * Describes a tutorial media item read from JSON; every field is nullable, and getVideoUrl chooses
 * which URL to return.
 */
package com.lanmedor.ui.data.model

import com.lanmedor.core.data.model.MembersModel
import com.google.gson.annotations.SerializedName

data class TutorialModel(
    @SerializedName("id") val id: Int? = null,
    @SerializedName("media_type") val mediaType: Int? = null,
    @SerializedName("media_url") val mediaUrl: String? = null,
    @SerializedName("thumbnail_url") val thumbnailUrl: String? = null,
    @SerializedName("media_url_m3u8") val mediaUrlM3u8: String? = null,
    @SerializedName("description") val description: String? = null,
    @SerializedName("owner") val owner: MembersModel? = null
) {
    /**
     * Prefers the m3u8 URL, then mediaUrl, then an empty string; e.g. a null m3u8 URL with
     * mediaUrl set returns mediaUrl.
     */
    fun getVideoUrl(): String {
        // mediaUrlM3u8 is a val, so after the emptiness check it smart-casts to a non-null String.
        return if (mediaUrlM3u8.isNullOrEmpty()) mediaUrl ?: "" else mediaUrlM3u8
    }
}
