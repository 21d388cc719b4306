package com.lanmedor.core.common

import android.content.Context
import android.content.res.Resources
import com.lanmedor.lanmedor.GenuInApplication
import com.lanmedor.lanmedor.SDKSettings
import com.lanmedor.core.core.interfaces.ResponseListener
import com.lanmedor.core.data.model.LangSelectionType
import com.lanmedor.core.data.model.LanguageDataModel
import com.lanmedor.core.data.remote.webservices.BaseAPIService
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.suspendCancellableCoroutine
import org.json.JSONException
import org.json.JSONObject
import java.io.File
import java.io.IOException
import java.util.Locale
import kotlin.coroutines.resume

object LanguageManager {
    private var primaryLanguage: String = ""      // e.g., "ar"
    private var primaryLastUpdatedAt: Long = 0    // timestamp for primary
    private var fallbackLanguage = ""
    private var fallbackLastUpdatedAt: Long = 0   // timestamp for fallback

    private var cachedPrimaryMap: HashMap<String, LanguageDataModel>? = null
    private var cachedFallbackMap: HashMap<String, LanguageDataModel>? = null
    private var cachedDefaultMap: HashMap<String, LanguageDataModel>? = null

    /**
     * Returns the saved language JSON if it is up to date,
     * otherwise downloads it via BaseAPIService and saves it.
     */
    private suspend fun downloadAndSaveLanguage(context: Context, languageCode: String, lastUpdatedAt: Long): JSONObject? =
        suspendCancellableCoroutine { continuation ->
            val langFile = getFileFromLanguageCode(languageCode)
            // Download when the file is missing or empty, or when the server's lastUpdatedAt is
            // newer than the file's modification time in milliseconds. A lastUpdatedAt of 0 never
            // forces a re-download of a non-empty file.
            val shouldDownload = !(langFile.exists() && langFile.length() > 0) ||
                    lastUpdatedAt > langFile.lastModified()
            if (!shouldDownload) {
                continuation.resume(readJsonFromFile(langFile))
                return@suspendCancellableCoroutine
            }
            val params: HashMap<String, String> = HashMap<String, String>()
            params["lang"] = languageCode
            BaseAPIService(
                context, "locales", false,
                params, object : ResponseListener {
                    override fun onSuccess(response: String) {
                        try {
                            val jsonObject = JSONObject(response).getJSONObject("data")
                            val langFile = getFileFromLanguageCode(languageCode)
                            if (!langFile.exists()) {
                                langFile.createNewFile()
                            }
                            // IOExceptions are caught inside writeJsonToFile, so the downloaded
                            // JSON is still returned even if saving fails.
                            writeJsonToFile(context, jsonObject, langFile.absolutePath)
                            continuation.resume(jsonObject)
                        } catch (e: JSONException) {
                            // The file is left untouched, so the previously saved copy, if any,
                            // stays in use.
                            continuation.resume(null)
                            e.printStackTrace()
                        }
                    }

                    override fun onFailure(error: String) {
                        Utility.showLog("BrandConfigs", "Language Failure")
                        continuation.resume(null)
                    }
                }, "GET_DATA", false
            )
        }

    /**
     * Downloads the appropriate language files using Coroutines.
     */
    suspend fun downloadLanguageResources(context: Context) = coroutineScope {
        // Caches are cleared first, even if the configs below are missing, so the next lookup
        // reloads from the files on disk.
        cachedPrimaryMap = null
        cachedFallbackMap = null
        cachedDefaultMap = null

        val brandConfigs = SDKSettings.brandConfigs ?: return@coroutineScope
        brandConfigs.languageConfigs ?: return@coroutineScope

        // This must run before the downloads because it sets the language codes and timestamps
        // they use.
        selectLanguages()

        // Download primary
        downloadAndSaveLanguage(context, primaryLanguage, primaryLastUpdatedAt)

        // Download fallback only if different
        if (fallbackLanguage.isNotEmpty() && fallbackLanguage != primaryLanguage) {
            // The returned JSON is discarded. Lookups read the saved files, so only the write
            // matters here.
            downloadAndSaveLanguage(context, fallbackLanguage, fallbackLastUpdatedAt)
        }

        // Clear again so lookups made while downloading do not keep old or wrong-language maps.
        cachedPrimaryMap = null
        cachedFallbackMap = null
        cachedDefaultMap = null
    }

    private fun selectLanguages() {
        val brandConfigs = SDKSettings.brandConfigs ?: return
        val languageConfigs = brandConfigs.languageConfigs ?: return
        val languageSelections = languageConfigs.languageSelection
        /**
         * If languageSelections is system,
         * then device language should be primary
         * and English should be fallback
         */
        val mSupportedLanguages = languageConfigs.supportedLanguages

        if (languageSelections === LangSelectionType.SYSTEM) {
            val deviceLanguage: String? = try {
                // Only the part before any hyphen is kept. A code without a hyphen is unchanged.
                Locale.getDefault().language.split("-")[0]
            } catch (e: Exception) {
                Locale.getDefault().language
            }


            var langModel = mSupportedLanguages?.firstOrNull { it.language == deviceLanguage }
            if (langModel != null) {
                primaryLanguage = langModel.language ?: ""
                primaryLastUpdatedAt = langModel.lastUpdatedAt ?: 0
            } else {
                langModel = mSupportedLanguages?.firstOrNull { it.language == "en" }
                primaryLanguage = langModel?.language ?: "en"
                primaryLastUpdatedAt = langModel?.lastUpdatedAt ?: 0
            }
        } else {
            // For any non-SYSTEM selection, the configured default language is primary, falling
            // back to "en" if it is not among the supported languages.
            val langModel = mSupportedLanguages?.firstOrNull { it.language == languageConfigs.defaultLanguage }
            primaryLanguage = langModel?.language ?: "en"
            primaryLastUpdatedAt = langModel?.lastUpdatedAt ?: 0
        }

        // The fallback is only assigned when primary is not "en". Otherwise it keeps whatever
        // value it already had.
        if (primaryLanguage != "en") {
            val enModel = mSupportedLanguages?.firstOrNull { it.language == "en" }
            fallbackLanguage = enModel?.language ?: "en"
            fallbackLastUpdatedAt = enModel?.lastUpdatedAt ?: 0
        }
    }

    /**
     * Get the key of the resource and try to get the value for that
     * key from the language downloaded from the API, In failure scenario
     * if the language value is not found, try to get the value from the default file
     * if the value is not present in the default file, just return the key
     */
    @JvmStatic
    fun getStringFromKeyResourceId(resources: Resources, keyResourceId: Int): String {
        // The resource holds a lookup key, not the display text.
        val keyId = resources.getString(keyResourceId)
        return resolveText(keyId)
    }

    /**
     * Get the key of the resource and try to get the value for that
     * key from the language downloaded from the API, In failure scenario
     * if the language value is not found, try to get the value from the default file
     * if the value is not present in the default file, just return the key.
     * The resolved text is then formatted with the given attributes.
     */
    @JvmStatic
    fun getStringFromKeyResourceId(resources: Resources, keyResourceId: Int, vararg attributes: Any?): String {
        val keyId = resources.getString(keyResourceId)
        // Formatting happens after resolution, so the placeholders come from the resolved text.
        return GenuinString.format(resolveText(keyId), *attributes)
    }

    /**
     * this method will try to get the localized value,
     * if the value is not found, it will try to get it from the
     * default resources, which contains English strings only.
     * If the string value is not found in default resources as well,
     * it will return the key
     */
    fun resolveText(key: String): String {
        if (key.isEmpty()) return ""
        // The map is built once and kept until downloadLanguageResources clears it. A null result,
        // such as from a missing file, is retried on every call.
        if (cachedPrimaryMap == null) {
            if (primaryLanguage.isEmpty()) selectLanguages()
            cachedPrimaryMap = prepareLanguageMap(readJsonFromFile(getFileFromLanguageCode(primaryLanguage)))
        }

        // A key that is present but has a null value falls through to the next map.
        cachedPrimaryMap?.get(key)?.value?.let {
            // Try primary language
            return it
        }

        // Try fallback language
        if (cachedFallbackMap == null) {
            if (fallbackLanguage.isEmpty()) selectLanguages()
            cachedFallbackMap = prepareLanguageMap(readJsonFromFile(getFileFromLanguageCode(fallbackLanguage)))
        }
        cachedFallbackMap?.get(key)?.value?.let {
            return it
        }

        // Try default (usually English)
        if (cachedDefaultMap == null) {
            cachedDefaultMap = prepareLanguageMap(readDefaultJson())
        }
        cachedDefaultMap?.get(key)?.value?.let {
            return it
        }

        // The key itself is returned, so a missing translation shows the key rather than blank
        // text.
        return key // fallback to key
    }

    /**
     * this method will try to get the localized accessibility id,
     * if it is not found, it will try to get it from the
     * default resources, which contains English strings only.
     * If it is not found in default resources as well,
     * it will return an empty string
     */
    fun resolveAccessibilityId(key: String): String {
        if (key.isEmpty()) return ""
        if (cachedPrimaryMap == null) {
            if (primaryLanguage.isEmpty()) selectLanguages()
            cachedPrimaryMap = prepareLanguageMap(readJsonFromFile(getFileFromLanguageCode(primaryLanguage)))
        }

        cachedPrimaryMap?.get(key)?.accessibilityId?.let {
            // Try primary language
            return it
        }

        // Try fallback language
        if (cachedFallbackMap == null) {
            if (fallbackLanguage.isEmpty()) selectLanguages()
            cachedFallbackMap = prepareLanguageMap(readJsonFromFile(getFileFromLanguageCode(fallbackLanguage)))
        }
        cachedFallbackMap?.get(key)?.accessibilityId?.let {
            return it
        }

        // Try default (usually English)
        if (cachedDefaultMap == null) {
            cachedDefaultMap = prepareLanguageMap(readDefaultJson())
        }
        cachedDefaultMap?.get(key)?.accessibilityId?.let {
            return it
        }
        // Unlike resolveText, a miss yields an empty string, not the key.
        return ""
    }

    private fun prepareLanguageMap(jsonObject: JSONObject?): HashMap<String, LanguageDataModel>? {
        return jsonObject?.let {
            try {
                // The parameterized type keeps the value class at runtime, so Gson builds
                // LanguageDataModel values instead of generic maps.
                val mapType = TypeToken.getParameterized(
                    HashMap::class.java,
                    String::class.java,
                    LanguageDataModel::class.java
                ).type
                Gson().fromJson<HashMap<String, LanguageDataModel>>(jsonObject.toString(), mapType)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }
    }

    private fun getFileFromLanguageCode(languageCode: String): File {
        // If appContext is null, the parent is null and "Languages" becomes a relative path.
        val dir = File(GenuInApplication.appContext?.filesDir, "Languages")
        if (!dir.exists()) dir.mkdirs()
        // For example, "ar" maps to Languages/ar.json.
        return File(dir, "$languageCode.json")
    }

    private fun writeJsonToFile(context: Context, jsonObject: JSONObject, filePath: String) {
        try {
            val file = File(filePath)
            val prettyJsonString = jsonObject.toString(4) // 4 spaces for pretty printing
            file.writeText(prettyJsonString)
            Utility.showLog("LanguageManager", "JSON saved at: ${file.absolutePath}")
        } catch (e: IOException) {
            e.printStackTrace()
            Utility.showLog("LanguageManager", "Error writing JSON file: ${e.message}")
        }
    }

    private fun readJsonFromFile(file: File): JSONObject? {
        return try {
            if (file.exists()) {
                JSONObject(file.readText())
            } else null
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    private fun readDefaultJson(): JSONObject? {
        return try {
            // This is the bundled English asset, used as the last resort. It is null when
            // appContext is null.
            GenuInApplication.appContext?.assets?.open("en-default.json")?.bufferedReader()?.use {
                JSONObject(it.readText())
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

}

/** The extension form some callers use: resources.getStringFromKeyResourceId(R.string.key). */
fun Resources.getStringFromKeyResourceId(keyResourceId: Int): String =
    LanguageManager.getStringFromKeyResourceId(this, keyResourceId)

fun Resources.getStringFromKeyResourceId(keyResourceId: Int, vararg attributes: Any?): String =
    LanguageManager.getStringFromKeyResourceId(this, keyResourceId, *attributes)
