package com.lanmedor.core.common

import android.content.Context
import android.content.SharedPreferences
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey
import java.io.IOException
import java.security.GeneralSecurityException
import kotlinx.coroutines.launch

/**
 * Provides utility methods for saving, retrieving, and removing data
 * from SharedPreferences in the app. Simplifies key-value storage and
 * centralizes preference handling for different data types.
 */
object SharedPrefUtils {

    /**
     * Cached after the first successful create. It stays null after a failure, so the next call
     * with a non-null context tries again.
     */
    private var encryptedPrefs: SharedPreferences? = null
    /**
     * Clears all preferences asynchronously.
     * @param context The context to access SharedPreferences.
     * @param onDone Optional callback executed after clearing completes.
     */
    @JvmStatic
    fun clearPref(context: Context?, onDone: (() -> Unit)? = null) {
        // commit blocks until the write finishes, so onDone runs only after the clear. It still
        // runs when the encrypted store cannot be opened.
        GenuinCoroutineScope.scope.launch {
            getEncryptedSharedPreferences(context)?.edit()?.clear()?.commit()
            onDone?.invoke()
        }
    }

    /**
     * Reads a boolean value from SharedPreferences.
     * @param context Context to access preferences.
     * @param key Key of the stored boolean.
     * @return Boolean value or false if not found.
     */
    @JvmStatic
    fun getBoolPreference(context: Context?, key: String?): Boolean {
        // False is returned both for a missing key and when the encrypted store cannot be opened.
        val prefs = getEncryptedSharedPreferences(context) ?: return false
        return prefs.getBoolean(key, false)
    }

    /**
     * Retrieves an encrypted string preference.
     * @return Decrypted string or empty string if missing.
     */
    @JvmStatic
    fun getEncryptedStringPreference(context: Context?, key: String?): String {
        val prefs = getEncryptedSharedPreferences(context)
        return prefs?.getString(key, "") ?: ""
    }

    /**
     * Retrieves an integer value from SharedPreferences.
     * @return Integer value or 0 if missing.
     */
    @JvmStatic
    fun getIntPreference(context: Context?, key: String?): Int {
        val prefs = getEncryptedSharedPreferences(context) ?: return 0
        return prefs.getInt(key, 0)
    }

    /**
     * Retrieves boolean preference specifically used for notifications.
     * Defaults to true if not set.
     */
    @JvmStatic
    fun getNotiBoolPreference(context: Context?, key: String?): Boolean {
        // Notifications default to on: true is returned for a missing key and when the store
        // cannot be opened.
        val prefs = getEncryptedSharedPreferences(context) ?: return true
        return prefs.getBoolean(key, true)
    }

    /**
     * Retrieves a string value from SharedPreferences.
     * @return String value or empty string if missing.
     */
    @JvmStatic
    fun getStringPreference(context: Context?, key: String?): String {
        val prefs = getEncryptedSharedPreferences(context)
        return prefs?.getString(key, "") ?: ""
    }

    /**
     * Saves a boolean preference asynchronously.
     */
    @JvmStatic
    fun setBoolPreference(context: Context?, key: String?, value: Boolean) {
        // apply returns without waiting for the disk write, unlike the commit-based setters that
        // take onDone.
        GenuinCoroutineScope.scope.launch {
            getEncryptedSharedPreferences(context)?.edit()?.putBoolean(key, value)?.apply()
        }
    }

    /**
     * Saves an encrypted string preference asynchronously.
     * @param key Key under which the value is stored.
     * @param value String to encrypt and store.
     * @param onDone Optional callback after saving completes.
     */
    @JvmStatic
    fun setEncryptedStringPreference(
        context: Context?,
        key: String?,
        value: String?,
        onDone: (() -> Unit)? = null
    ) {
        GenuinCoroutineScope.scope.launch {
            getEncryptedSharedPreferences(context)?.edit()?.putString(key, value)?.commit()
            onDone?.invoke()
        }
    }

    /**
     * Saves an integer preference asynchronously.
     */
    @JvmStatic
    fun setIntPreference(context: Context?, key: String?, value: Int) {
        GenuinCoroutineScope.scope.launch {
            getEncryptedSharedPreferences(context)?.edit()?.putInt(key, value)?.apply()
        }
    }

    /**
     * Stores a global loop pin count preference asynchronously.
     * Uses application SharedPreferences instead of encrypted preferences.
     *
     * @param value Pin count to store.
     */
    @JvmStatic
    fun setLoopPinCountPreference(context: Context, value: Int) {
        GenuinCoroutineScope.scope.launch {
            // Mode 0 is MODE_PRIVATE. This writes the plain "genu.in" file, not the encrypted
            // store, so getLoopPinCountPreference must read that same file.
            context.getSharedPreferences("genu.in", 0).edit().putInt("LOOP_PIN_MAX_COUNT", value).apply()
        }
    }

    /**
     * Stores the maximum pinned video count preference asynchronously.
     * @param value Pin count to store.
     */
    @JvmStatic
    fun setPinCountPreference(context: Context?, value: Int) {
        GenuinCoroutineScope.scope.launch {
            // Stored in the encrypted store under its own key. getPinCountPreference reads it back
            // with default 2.
            getEncryptedSharedPreferences(context)?.edit()?.putInt("LOOP_VIDEO_PIN_MAX_COUNT", value)?.apply()
        }
    }

    /**
     * Saves a string preference asynchronously.
     */
    @JvmStatic
    @JvmOverloads
    fun setStringPreference(
        context: Context?,
        key: String?,
        value: String?,
        onDone: (() -> Unit)? = null
    ) {
        GenuinCoroutineScope.scope.launch {
            getEncryptedSharedPreferences(context)?.edit()?.putString(key, value)?.commit()
            onDone?.invoke()
        }
    }

    /**
     * Stores a set of strings asynchronously in SharedPreferences.
     */
    @JvmStatic
    fun setStringSetPreference(context: Context?, key: String?, value: Set<String>?) {
        GenuinCoroutineScope.scope.launch {
            getEncryptedSharedPreferences(context)?.edit()?.putStringSet(key, value)?.apply()
        }
    }

    /**
     * Retrieves an ArrayList<String> stored using setArrayPrefs().
     * Note: This operation runs synchronously and may affect UI performance if used on the main thread.
     * @return ArrayList of stored values, or empty if none found.
     */
    fun getArrayPrefs(context: Context?, key: String?): ArrayList<String?> {
        val prefs = getEncryptedSharedPreferences(context)
        // Only the first size entries are read, so with no size key the list is empty. An absent
        // indexed key adds a null entry.
        val size = prefs?.getInt("${key}_size", 0) ?: 0
        val array = ArrayList<String?>(size)
        for (i in 0 until size) {
            array += prefs?.getString("${key}_$i", null)
        }
        return array
    }

    /**
     * Retrieves the saved template close count for a specific community.
     * @param context The context to access SharedPreferences.
     * @param key The community ID key.
     * @return The saved count (0 if not found).
     */
    fun getCountFromSharedPreference(context: Context?, key: String?): Int {
        val sharedPreferences = context?.getSharedPreferences("template_close", Context.MODE_PRIVATE)
        return sharedPreferences?.getInt(key, 0) ?: 0
    }

    /** Returns or initializes encrypted preferences. Safely handles security exceptions. 
     * @param context The context to access EncryptedSharedPreferences.
     * */
    fun getEncryptedSharedPreferences(context: Context?): SharedPreferences? {
        // Once cached, the context is ignored, and even a null context returns the cached
        // instance.
        if (encryptedPrefs == null && context != null) {
            try {
                val masterKey =
                    MasterKey
                        .Builder(context)
                        .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
                        .build()

                encryptedPrefs =
                    EncryptedSharedPreferences.create(
                        context,
                        "secret_shared_prefs",
                        masterKey,
                        EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                        EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
                    )
            } catch (e: GeneralSecurityException) {
                e.printStackTrace()
                return null
            } catch (e: IOException) {
                e.printStackTrace()
                return null
            }
        }
        return encryptedPrefs
    }

    /**
     * Reads a long value from SharedPreferences.
     * @return Long value or 0L if missing.
     * @param key The key to retrieve the long preference.
     */
    fun getLongPreference(context: Context?, key: String?): Long {
        val prefs = getEncryptedSharedPreferences(context) ?: return 0
        return prefs.getLong(key, 0)
    }

    /**
     * Retrieves the globally stored main loop pin count.
     * Defaults to 2.
     * @param context The context to access SharedPreferences.
     * @return Stored pin count.
     */
    fun getLoopPinCountPreference(context: Context): Int {
        // Use app-level SharedPreferences instead of encrypted ones.
        val prefs = context.getSharedPreferences("genu.in", 0)
        return prefs.getInt("LOOP_PIN_MAX_COUNT", 2)
    }

    /**
     * Retrieves stored maximum pinned video preference.
     * Defaults to 2.
     * @param context The context to access SharedPreferences.
     * @return Stored pin count.
     */
    fun getPinCountPreference(context: Context?): Int {
        val prefs = getEncryptedSharedPreferences(context)
        // 2 is returned both when the value is unset and when the encrypted store is unavailable.
        return prefs?.getInt("LOOP_VIDEO_PIN_MAX_COUNT", 2)
            ?: 2
    }

    /**
     * Retrieves a stored set of strings from SharedPreferences.
     * @return Set<String> value or null if not found.
     */
    fun getStringSetPreference(context: Context?, key: String?): Set<String>? {
        val prefs = getEncryptedSharedPreferences(context) ?: return null
        return prefs.getStringSet(key, null)
    }

    /**
     * Saves the template loop close count for a specific community.
     * @param context The context to access SharedPreferences.
     * @param key The community ID key.
     */
    fun saveTemplateLoopClose(context: Context?, key: String?) {
        GenuinCoroutineScope.scope.launch {
            // Uses the plain "template_close" file, not the encrypted store. A stored 3 becomes 4,
            // and a missing key becomes 1.
            val count = getCountFromSharedPreference(context, key)
            context?.getSharedPreferences("template_close", Context.MODE_PRIVATE)
                ?.edit()?.putInt(key, count + 1)?.apply()
        }
    }

    /**
     * Stores an ArrayList<String> in SharedPreferences using indexed key naming.
     */
    fun setArrayPrefs(context: Context?, key: String?, array: List<String?>) {
        GenuinCoroutineScope.scope.launch {
            // Size and items go through one editor and are applied together. For key "tags" with
            // ["a","b"] it writes tags_size=2, tags_0="a" and tags_1="b". Higher indexes left by a
            // longer earlier list stay stored, but they fall outside the new size and are never
            // read.
            getEncryptedSharedPreferences(context)?.edit()?.let { editor ->
                editor.putInt("${key}_size", array.size)
                array.forEachIndexed { i, item -> editor.putString("${key}_$i", item) }
                editor.apply()
            }
        }
    }

    /**
     * Saves a long preference asynchronously.
     */
    fun setLongPreference(context: Context?, key: String?, value: Long) {
        GenuinCoroutineScope.scope.launch {
            getEncryptedSharedPreferences(context)?.edit()?.putLong(key, value)?.apply()
        }
    }
}
