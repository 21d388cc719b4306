/*
 * Gson maps a menu entry into its id, title, icon and feed end type, plus a nested ApiModel
 * holding the method, type and url of its request.
 */
package com.lanmedor.core.data.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class MenuModel {
    @JvmField
    @Expose
    @SerializedName("id")
    var id = 0

    @JvmField
    @Expose
    @SerializedName("title")
    var title: String? = null

    @Expose
    @SerializedName("icon")
    var icon: String? = null

    @JvmField
    @Expose
    @SerializedName("api")
    var apiModel: ApiModel? = null

    @Expose
    @SerializedName("feed_end_type")
    var feedEndType = 0

    inner class ApiModel {
        @Expose
        @SerializedName("method")
        var method: String? = null

        @JvmField
        @Expose
        @SerializedName("type")
        var type = 0

        @JvmField
        @Expose
        @SerializedName("url")
        var url: String? = null
    }
}
