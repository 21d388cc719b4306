/*
 * Holds a brand's monetization preset parsed by Gson and converts the per-type in-feed ad
 * durations it carries into milliseconds.
 */
package com.lanmedor.core.data.model

import com.lanmedor.core.core.enums.ADType
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class MonetizePresetModel : Serializable{
    @SerializedName("id")
    @Expose
    val id: String? = null

    @SerializedName("name")
    @Expose
    val name: String? = null

    @SerializedName("brand_id")
    @Expose
    val brandId: Int? = null

    @SerializedName("android")
    @Expose
    val androidPreset: AndroidPresetModel? = null

    /**
     * Uses the first matching ad type's duration, or 10 when any link is null, nothing matches or
     * the value is negative: 4 gives 4000, -1 gives 10000.
     */
    fun getDisplayAdDuration(): Long {
        var duration = androidPreset?.infeedPresetConfig?.adTypes?.find { it.type == ADType.DISPLAY_AD.value }?.duration ?: 10
        if(duration < 0) duration = 10 //show default

        return duration * 1000L
    }

    /**
     * Same fallback rule, applied to the native ad type.
     */
    fun getNativeAdDuration(): Long {
        var duration = androidPreset?.infeedPresetConfig?.adTypes?.find { it.type == ADType.NATIVE_AD.value }?.duration ?: 10
        if(duration < 0) duration = 10 //show default

        return duration * 1000L
    }
}
