/*
 * Pairs a house ad's JSON cpm with a locally attached LoopsModel.
 */
package com.lanmedor.core.data.model

import com.google.gson.annotations.SerializedName

data class HouseAdModel(
    @SerializedName("cpm") var cpm:Float? = null,
    var loopsModel: LoopsModel? = null
)
