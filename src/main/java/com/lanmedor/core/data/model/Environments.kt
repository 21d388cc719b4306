/*
 * Gson-mapped, serializable holder for an optional "app" placement model that outside code cannot
 * reassign.
 */
package com.lanmedor.core.data.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class Environments: Serializable {
    @SerializedName("app")
    @Expose
    var app: PlacementAppModel? = null
        private set
}
