package com.lanmedor.core.data.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/** A community's setup checklist: the steps its leader has done (by step id). */
class CommunitySetupModel : Serializable {
    @SerializedName("steps")
    @Expose
    var steps: ArrayList<StepModel>? = ArrayList()
}
