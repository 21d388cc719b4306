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

    fun getAssetType(): String = type.lowercase()
}
