package com.lanmedor.core.data.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.Date

class LinksModel : Serializable {
    @SerializedName("position")
    @Expose
    var position: Int? = 0

    @SerializedName("link")
    @Expose
    var link: String? = null

    @SerializedName("title")
    @Expose
    var title: String? = null

    @SerializedName("image")
    @Expose
    var image: String? = null

    private var generatedRowId: String? = null

    // Id of this link row, generated from the current time on first access.
    val linkRowId: String
        get() {
            // The id is generated once and then reused, so it stays stable for this object;
            // objects first read in the same millisecond get the same id.
            if (generatedRowId == null) {
                generatedRowId = Date().time.toString()
            }
            return generatedRowId ?: ""
        }

    var isCustomTitle = false
    var isCustomThumbnail = false
    var isLinkValid = false
    var isPreviewLoaded = false
    var uploadedFileName = ""
    var fileUploadStatus = 0 //will denote the status of file upload, 0 by default
    var isExpanded = false //will denote the link is expanded or not
}
