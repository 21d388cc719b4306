/*
 * Gson-mapped brand palette split into three nested groups, primary, secondary and tertiary, each
 * holding colour strings keyed by shade number. Every level is nullable, so a missing group or
 * shade stays null and callers need their own fallback. The shade sets differ per group, so code
 * cannot assume a shade exists in all three.
 */
package com.lanmedor.core.data.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class BrandColorsModel {

    @Expose
    @SerializedName("primary")
    var primary: PrimaryColorModel? = null

    @Expose
    @SerializedName("secondary")
    var secondary: SecondaryColorModel? = null

    @Expose
    @SerializedName("tertiary")
    var tertiary: TertiaryColorModel? = null


    /**
     * The base colour is read from the "primary" key; shades 100, 200, 300, 400, 600 and 700 are
     * mapped, with no 500 key.
     */
    inner class PrimaryColorModel {

        @Expose
        @SerializedName("primary")
        var primary: String? = null

        @Expose
        @SerializedName("primary_100")
        var primary100: String? = null

        @Expose
        @SerializedName("primary_200")
        var primary200: String? = null

        @Expose
        @SerializedName("primary_300")
        var primary300: String? = null

        @Expose
        @SerializedName("primary_400")
        var primary400: String? = null

        @Expose
        @SerializedName("primary_600")
        var primary600: String? = null

        @Expose
        @SerializedName("primary_700")
        var primary700: String? = null
    }

    /**
     * Only shades 300, 400 and 600 are mapped alongside the base "secondary" value.
     */
    inner class SecondaryColorModel {

        @Expose
        @SerializedName("secondary")
        var secondary: String? = null

        @Expose
        @SerializedName("secondary_300")
        var secondary300: String? = null

        @Expose
        @SerializedName("secondary_400")
        var secondary400: String? = null

        @Expose
        @SerializedName("secondary_600")
        var secondary600: String? = null
    }

    /**
     * Shades 100 to 400 are mapped alongside the base "tertiary" value; nothing above 400 is read.
     */
    inner class TertiaryColorModel {

        @Expose
        @SerializedName("tertiary")
        var tertiary: String? = null

        @Expose
        @SerializedName("tertiary_100")
        var tertiary100: String? = null

        @Expose
        @SerializedName("tertiary_200")
        var tertiary200: String? = null

        @Expose
        @SerializedName("tertiary_300")
        var tertiary300: String? = null

        @Expose
        @SerializedName("tertiary_400")
        var tertiary400: String? = null
    }
}
