/*
 * Gson-mapped, Serializable flags saying whether text, audio or video comments are enabled; each
 * defaults to false and instances compare by value.
 */
package com.lanmedor.core.data.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class BrandCommentTypeModel(

    @Expose
    @SerializedName("text")
    var text: Boolean = false,

    @Expose
    @SerializedName("audio")
    var audio: Boolean = false,

    @Expose
    @SerializedName("video")
    var video: Boolean = false

) : Serializable
