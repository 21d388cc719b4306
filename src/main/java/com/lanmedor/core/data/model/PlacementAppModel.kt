/*
 * Groups three optional Gson-mapped sections of a placement's app settings, each left null when
 * its JSON key is absent.
 */
package com.lanmedor.core.data.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class PlacementAppModel : Serializable{
    @SerializedName("configure_view")
    @Expose
    val configureView: ConfigureView? = null

    @SerializedName("expand_view")
    @Expose
    val expandView: ExpandView? = null

    @SerializedName("implementation_guide")
    @Expose
    val implementationGuide: ImplementationGuide? = null
}
