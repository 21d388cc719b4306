/*
 * Serializable pairing of brand fonts, read from the JSON key fonts, with a size that defaults to
 * 0.
 */
package com.lanmedor.core.data.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class FontsConfigModel(@SerializedName("fonts") @Expose var brandFonts: BrandFontsModel,
                            @SerializedName("size") @Expose var size: Float = 0f) : Serializable
