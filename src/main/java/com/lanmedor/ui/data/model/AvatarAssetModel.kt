package com.lanmedor.ui.data.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/** One generated asset of an AI avatar: its face (image/video) or its voice sample. */
class AvatarAssetModel : Serializable {
    @Expose
    @SerializedName("asset_id")
    var assetId: String = ""

    /** "face" or "voice". */
    @Expose
    @SerializedName("type")
    var type: String = ""

    @Expose
    @SerializedName("url")
    var url: String = ""

    @Expose
    @SerializedName("meta_data")
    var metaData: AssetMetaDataModel? = null

    /** For a voice: whether it is the one the avatar speaks with now. */
    @Expose
    @SerializedName("is_active")
    private var active: Boolean = false

    /** For a voice: whether it comes from the shared voice library rather than the user's own sample. */
    @Expose
    @SerializedName("is_library")
    private var library: Boolean = false

    fun getAssetType(): String = type.lowercase()

    fun isActive(): Boolean = active

    fun getLibrary(): Boolean = library
}
