/*
 * Names the text weights and slants the SDK styles text with, each under a fixed integer code.
 * styledSpan turns an entry into a platform StyleSpan for styled text. fetchTypeface turns a code
 * into a Typeface: it first asks CustomFontManager for a cached font named by one SDKSettings
 * field, then falls back to a bundled asset named by another. Only the span works from the enum
 * itself; fetchTypeface compares raw codes, so an unknown code still gets a typeface.
 */
package com.lanmedor.core.core.enums

import android.content.Context
import android.graphics.Typeface
import android.text.style.StyleSpan
import com.lanmedor.lanmedor.SDKSettings
import com.lanmedor.core.common.CustomFontManager

/**
 * The integer codes are what fetchTypeface compares against, so changing one changes which font a
 * stored code picks.
 */
enum class BEFontType constructor(val value: Int){
    BOLD(1),
    DEMI_BOLD(2),
    MEDIUM(3),
    REGULAR(4),
    ITALIC(5),
    BOLD_ITALIC(6),
    DEMI_BOLD_ITALIC(7),
    HEAVY_ITALIC(8);

    /** A new span that sets text in this style's weight and slant (one span per use). */
    val styledSpan: StyleSpan
        get() = StyleSpan(when (this) {
            BOLD, DEMI_BOLD -> Typeface.BOLD
            ITALIC -> Typeface.ITALIC
            BOLD_ITALIC, DEMI_BOLD_ITALIC, HEAVY_ITALIC -> Typeface.BOLD_ITALIC
            else -> Typeface.NORMAL
        })

    companion object {
        // Each weight branch returns early on a cache hit and otherwise assigns the asset-loaded
        // typeface that is returned at the end.
        fun fetchTypeface(context: Context, inputValue: Int): Typeface {
            val typeface: Typeface
            if (inputValue == BOLD.value) {
                // The cache lookup uses the *File setting while the asset path below uses the
                // plain name setting, so the two sources are configured separately.
                val cachedFont = CustomFontManager.loadFontFromCache(
                    context,
                    SDKSettings.fontBoldFile
                )
                if (cachedFont != null) return cachedFont
                // For a setting value N the asset path is fonts/N.ttf; createFromAsset throws when
                // that asset is missing.
                typeface =
                    Typeface.createFromAsset(context.assets, "fonts/" + SDKSettings.fontBold + ".ttf")
            } else if (inputValue == DEMI_BOLD.value) {
                val cachedFont = CustomFontManager.loadFontFromCache(
                    context,
                    SDKSettings.fontDemiBoldFile
                )
                if (cachedFont != null) return cachedFont
                typeface = Typeface.createFromAsset(
                    context.assets,
                    "fonts/" + SDKSettings.fontDemiBold + ".ttf"
                )
            } else if (inputValue == MEDIUM.value) {
                val cachedFont = CustomFontManager.loadFontFromCache(
                    context,
                    SDKSettings.fontMediumFile
                )
                if (cachedFont != null) return cachedFont
                typeface = Typeface.createFromAsset(
                    context.assets,
                    "fonts/" + SDKSettings.fontMedium + ".ttf"
                )
            } else if (inputValue == REGULAR.value) {
                val cachedFont = CustomFontManager.loadFontFromCache(
                    context,
                    SDKSettings.fontRegularFile
                )
                if (cachedFont != null) return cachedFont
                typeface = Typeface.createFromAsset(
                    context.assets,
                    "fonts/" + SDKSettings.fontRegular + ".ttf"
                )
            } else if (inputValue == ITALIC.value) {
                // Italic has no cache lookup and always loads from assets.
                typeface = Typeface.createFromAsset(
                    context.assets,
                    "fonts/" + SDKSettings.fontItalic + ".ttf"
                )
            } else if (inputValue == BOLD_ITALIC.value) {
                val cachedFont = CustomFontManager.loadFontFromCache(
                    context,
                    SDKSettings.fontBoldItalicFile
                )
                if (cachedFont != null) return cachedFont
                typeface = Typeface.createFromAsset(
                    context.assets,
                    "fonts/" + SDKSettings.fontBoldItalic + ".ttf"
                )
            } else if (inputValue == DEMI_BOLD_ITALIC.value) {
                val cachedFont = CustomFontManager.loadFontFromCache(
                    context,
                    SDKSettings.fontDemiBoldItalicFile
                )
                if (cachedFont != null) return cachedFont
                typeface = Typeface.createFromAsset(
                    context.assets,
                    "fonts/" + SDKSettings.fontDemiBoldItalic + ".ttf"
                )
            } else if (inputValue == HEAVY_ITALIC.value) {
                val cachedFont = CustomFontManager.loadFontFromCache(
                    context,
                    SDKSettings.fontHeavyItalicFile
                )
                if (cachedFont != null) return cachedFont
                typeface = Typeface.createFromAsset(
                    context.assets,
                    "fonts/" + SDKSettings.fontHeavyItalic + ".ttf"
                )
            } else {
                // Any unmatched code, such as 0 or 9, loads the medium font asset directly,
                // without consulting the cache.
                typeface = Typeface.createFromAsset(
                    context.assets,
                    "fonts/" + SDKSettings.fontMedium + ".ttf"
                )
            }
            return typeface
        }
    }
}
