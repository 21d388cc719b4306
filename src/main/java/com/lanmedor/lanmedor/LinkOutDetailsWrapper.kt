package com.lanmedor.lanmedor

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.lanmedor.core.data.model.LinkOutsDataModel

/** The body of a link-outs details response: the details under "data". */
class LinkOutDetailsWrapper {
    @Expose
    @SerializedName("data")
    var details: LinkOutsDataModel? = null
}
