/*
 * Resolves theme colour slots, each identified by a fixed integer code, into ARGB colour ints
 * parsed from the colour strings held in SDKSettings. An int code is matched in a when against the
 * entries' values. A raw colour string is normalised and parsed, and if parsing fails it is sent
 * back through the int path with the primary main code.
 */
package com.lanmedor.core.core.enums

import android.graphics.Color
import com.lanmedor.lanmedor.SDKSettings

/**
 * Codes 1 to 19 are what parsedColor(Int) matches on; they are slot identifiers, not colour values
 * themselves.
 */
enum class BEColorType constructor(val value: Int){
    PRIMARY_MAIN(1),
    SECONDARY_MAIN(2),
    TERTIARY_MAIN(3),
    PRIMARY_100(4),
    PRIMARY_200(5),
    PRIMARY_300(6),
    PRIMARY_400(7),
    PRIMARY_600(8),
    PRIMARY_700(9),
    SECONDARY_300(10),
    SECONDARY_400(11),
    SECONDARY_600(12),
    TERTIARY_100(13),
    TERTIARY_200(14),
    TERTIARY_300(15),
    TERTIARY_400(16),
    WHITE(17),
    TRANSPARENT(18),
    BACKGROUND(19);
    companion object {
        /**
         * Unknown codes fall back to the primary main colour; a setting string that is not a valid
         * colour makes parseColor throw, since this overload catches nothing.
         */
        fun parsedColor(inputValue: Int): Int {
            val colorString: String = when(inputValue) {
                PRIMARY_MAIN.value -> {
                    SDKSettings.primaryMainColor
                }
                SECONDARY_MAIN.value -> {
                    SDKSettings.secondaryMainColor
                }
                TERTIARY_MAIN.value -> {
                    SDKSettings.tertiaryMainColor
                }
                PRIMARY_100.value -> {
                    SDKSettings.primary100Color
                }
                PRIMARY_200.value -> {
                    SDKSettings.primary200Color
                }
                PRIMARY_300.value -> {
                    SDKSettings.primary300Color
                }
                PRIMARY_400.value -> {
                    SDKSettings.primary400Color
                }
                PRIMARY_600.value -> {
                    SDKSettings.primary600Color
                }
                PRIMARY_700.value -> {
                    SDKSettings.primary700Color
                }
                SECONDARY_300.value -> {
                    SDKSettings.secondary300Color
                }
                SECONDARY_400.value -> {
                    SDKSettings.secondary400Color
                }
                SECONDARY_600.value -> {
                    SDKSettings.secondary600Color
                }
                TERTIARY_100.value -> {
                    SDKSettings.tertiary100Color
                }
                TERTIARY_200.value -> {
                    SDKSettings.tertiary200Color
                }
                TERTIARY_300.value -> {
                    SDKSettings.tertiary300Color
                }
                TERTIARY_400.value -> {
                    SDKSettings.tertiary400Color
                }
                WHITE.value -> {
                    SDKSettings.whiteColor
                }
                TRANSPARENT.value -> {
                    SDKSettings.transparentColor
                }
                // BACKGROUND and WHITE both resolve through the same whiteColor setting.
                BACKGROUND.value -> {
                    SDKSettings.whiteColor
                }
                else -> {
                    SDKSettings.primaryMainColor
                }
            }
            return Color.parseColor(colorString);
        }

        /** A colour code ("#RRGGBB", "#AARRGGBB" or without "#") as an ARGB int; the primary main colour when it isn't one. */
        fun parsedColor(colorCode: String): Int {
            // Whitespace is trimmed and a missing hash is added, so " ff0000 " becomes "#ff0000"
            // before parsing.
            val code = colorCode.trim().let { if (it.startsWith("#")) it else "#$it" }
            // Only IllegalArgumentException from a malformed code is caught; the fallback itself
            // can still throw if the primary main setting is malformed.
            return try { Color.parseColor(code) } catch (e: IllegalArgumentException) { parsedColor(PRIMARY_MAIN.value) }
        }
    }
}
