/*
 * Resolves the brand's font URLs from the SDKSettings brand configuration into file names and
 * caches the font files in a "Fonts" folder under the app's files directory. downloadFonts walks
 * the eight weights and, for each non-empty URL, records the file name in SDKSettings and calls
 * downloadAndStoreFont. That call reuses a readable cached file or downloads a new copy.
 * loadFontFromCache later turns a stored name into a Typeface from disk alone. setFontFileNames
 * fills the same SDKSettings name fields without any download, so loadFontFromCache finds a font
 * only if an earlier download wrote that file.
 */
package com.lanmedor.core.common

import android.content.Context
import android.graphics.Typeface
import android.text.TextUtils
import com.lanmedor.lanmedor.SDKSettings
import com.lanmedor.core.data.model.BrandFontsModel
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.coroutineScope

/**
 * Manages loading and downloading brand custom fonts
 */
object CustomFontManager {

    /**
     * Returns the brand fonts from the current brand configuration, if any
     */
    private fun getBrandFontsModel(): BrandFontsModel? {
        // Each step is a safe call, so a missing brand configuration or font config yields null.
        return SDKSettings.brandConfigs?.fontConfig?.brandFonts
    }

    /**
     * Returns the cached font if it is readable; otherwise downloads it from [fileURL],
     * stores it as [fileName] and returns the loaded Typeface, or null on failure
     */
    private suspend fun downloadAndStoreFont(context: Context, fileURL: String, fileName: String): Typeface? {
        val fontsDir = File(context.filesDir, "Fonts")
        // The folder must exist before FileOutputStream can create a file inside it.
        if (!fontsDir.exists()) fontsDir.mkdirs()
        val file = File(fontsDir, fileName)
        // A zero-length file, such as one left by a download that wrote nothing, is treated as not
        // cached.
        if (file.exists() && file.length() > 0) {
            val cachedTypeface = try {
                Typeface.createFromFile(file)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
            if (cachedTypeface != null) {
                return cachedTypeface
            }
            // Cached file is unreadable, download it again
            file.delete()
        }
        return try {
            // If the stream is null, nothing is copied and the file stays empty, so the length
            // check above treats it as uncached next time.
            val inputStream = BrandAssetsManager.Companion.getInstance().download(context, fileURL)
            FileOutputStream(file).use { output ->
                inputStream?.use { it.copyTo(output) }
            }
            inputStream?.close()
            // The font is loaded back from the written file, so the returned Typeface is the
            // cached copy.
            Typeface.createFromFile(file)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Downloads brand custom fonts to local storage
     * @param context Application context
     */
    suspend fun downloadFonts(context: Context) {
        coroutineScope {
            // A missing configuration falls back to a default-constructed model instead of
            // returning early.
            val brandFonts = getBrandFontsModel() ?: BrandFontsModel()
            var fileURL: String
            var fileName: String

            // A single try wraps all eight weights, so an exception escaping one step skips every
            // weight after it.
            try {
                // Bold font
                fileURL = brandFonts.bold
                // An empty URL skips this weight and leaves its SDKSettings field as it was.
                if (!TextUtils.isEmpty(fileURL)) {
                    // The name is the last path segment: "a/b/Bold.ttf" gives "Bold.ttf", and a
                    // URL with no '/' gives index -1 + 1 = 0, which keeps the whole string.
                    SDKSettings.fontBoldFile = fileURL.substring(fileURL.lastIndexOf('/') + 1)
                    fileName = fileURL.substring(fileURL.lastIndexOf('/') + 1)
                    // The returned Typeface is discarded; this call only fills the cache.
                    downloadAndStoreFont(context, fileURL, fileName)
                }

                // Bold Italic font
                fileURL = brandFonts.boldItalic
                if (!TextUtils.isEmpty(fileURL)) {
                    SDKSettings.fontBoldItalicFile = fileURL.substring(fileURL.lastIndexOf('/') + 1)
                    fileName = fileURL.substring(fileURL.lastIndexOf('/') + 1)
                    downloadAndStoreFont(context, fileURL, fileName)
                }

                // Demi Bold font
                fileURL = brandFonts.demiBold
                if (!TextUtils.isEmpty(fileURL)) {
                    SDKSettings.fontDemiBoldFile = fileURL.substring(fileURL.lastIndexOf('/') + 1)
                    fileName = fileURL.substring(fileURL.lastIndexOf('/') + 1)
                    downloadAndStoreFont(context, fileURL, fileName)
                }

                // Demi Bold Italic font
                fileURL = brandFonts.demiBoldItalic
                if (!TextUtils.isEmpty(fileURL)) {
                    SDKSettings.fontDemiBoldItalicFile = fileURL.substring(fileURL.lastIndexOf('/') + 1)
                    fileName = fileURL.substring(fileURL.lastIndexOf('/') + 1)
                    downloadAndStoreFont(context, fileURL, fileName)
                }

                // Heavy font
                fileURL = brandFonts.heavy
                if (!TextUtils.isEmpty(fileURL)) {
                    SDKSettings.fontHeavyFile = fileURL.substring(fileURL.lastIndexOf('/') + 1)
                    fileName = fileURL.substring(fileURL.lastIndexOf('/') + 1)
                    downloadAndStoreFont(context, fileURL, fileName)
                }

                // Heavy Italic font
                fileURL = brandFonts.heavyItalic
                if (!TextUtils.isEmpty(fileURL)) {
                    SDKSettings.fontHeavyItalicFile = fileURL.substring(fileURL.lastIndexOf('/') + 1)
                    fileName = fileURL.substring(fileURL.lastIndexOf('/') + 1)
                    downloadAndStoreFont(context, fileURL, fileName)
                }

                // Medium font
                fileURL = brandFonts.medium
                if (!TextUtils.isEmpty(fileURL)) {
                    SDKSettings.fontMediumFile = fileURL.substring(fileURL.lastIndexOf('/') + 1)
                    fileName = fileURL.substring(fileURL.lastIndexOf('/') + 1)
                    downloadAndStoreFont(context, fileURL, fileName)
                }

                // Regular font
                fileURL = brandFonts.regular
                if (!TextUtils.isEmpty(fileURL)) {
                    SDKSettings.fontRegularFile = fileURL.substring(fileURL.lastIndexOf('/') + 1)
                    fileName = fileURL.substring(fileURL.lastIndexOf('/') + 1)
                    downloadAndStoreFont(context, fileURL, fileName)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Loads a font from local cache and returns a Typeface
     * @param context Application context
     * @param fileName Font file name
     * @return Typeface or null if not found
     */
    fun loadFontFromCache(context: Context, fileName: String): Typeface? {
        // An empty name returns null before any disk access.
        if (TextUtils.isEmpty(fileName)) return null

        // This is the same "Fonts" folder that downloadAndStoreFont writes to.
        val fontsDir = File(context.filesDir.path + "/Fonts")
        if (!fontsDir.exists()) fontsDir.mkdirs()
        val file = File(fontsDir, fileName)
        return try {
            // Missing or empty files give null, matching the cache rule used when downloading.
            if (file.exists() && file.length() > 0) {
                Typeface.createFromFile(file)
            } else null
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Sets font file names in SDKSettings based on configured fonts
     */
    fun setFontFileNames() {
        // Unlike downloadFonts, no weight is skipped, so every field is overwritten even when its
        // URL is empty.
        val brandFonts = SDKSettings.brandConfigs?.fontConfig?.brandFonts ?: BrandFontsModel()
        
        // Here substring(lastIndexOf('/') + 1) keeps only the text after the last '/', or the
        // whole string when there is none.
        SDKSettings.fontBoldFile = brandFonts.bold.substring(brandFonts.bold.lastIndexOf('/') + 1)
        SDKSettings.fontBoldItalicFile = brandFonts.boldItalic.substring(brandFonts.boldItalic.lastIndexOf('/') + 1)
        SDKSettings.fontDemiBoldFile = brandFonts.demiBold.substring(brandFonts.demiBold.lastIndexOf('/') + 1)
        SDKSettings.fontDemiBoldItalicFile = brandFonts.demiBoldItalic.substring(brandFonts.demiBoldItalic.lastIndexOf('/') + 1)
        SDKSettings.fontHeavyFile = brandFonts.heavy.substring(brandFonts.heavy.lastIndexOf('/') + 1)
        SDKSettings.fontHeavyItalicFile = brandFonts.heavyItalic.substring(brandFonts.heavyItalic.lastIndexOf('/') + 1)
        SDKSettings.fontMediumFile = brandFonts.medium.substring(brandFonts.medium.lastIndexOf('/') + 1)
        SDKSettings.fontRegularFile = brandFonts.regular.substring(brandFonts.regular.lastIndexOf('/') + 1)
    }
}
