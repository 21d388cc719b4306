/*
 * Copies every entry of the plain "genu.in" preference file into the encrypted preferences from
 * SharedPrefUtils, then sets an is_migrated flag and clears the old file. The flag makes later
 * calls return early.
 */
package com.lanmedor.core.common

import android.content.Context
import android.content.SharedPreferences

object PrefMigrationHelper {
    fun migrateIfNeeded(context: Context) {
        try {
            val oldPreferences = context.getSharedPreferences("genu.in", Context.MODE_PRIVATE)
            val encryptedSharedPreferences: SharedPreferences? =
                SharedPrefUtils.getEncryptedSharedPreferences(context)
            val isMigrated = encryptedSharedPreferences?.getBoolean("is_migrated", false)
                ?:false
            // Already migrated, so the old file is not read again.
            if(isMigrated) return
            // If no encrypted store is available, nothing is copied and the old file is left as it
            // is.
            val newEditor = encryptedSharedPreferences?.edit() ?: return
            val allPrefs = oldPreferences.all

            for (key in allPrefs.keys) {
                val value = allPrefs[key] ?: continue
                // Only these six types are copied; any other value type is skipped.
                when (value) {
                    is String -> newEditor?.putString(key, value)
                    is Int -> newEditor?.putInt(key, value)
                    is Boolean -> newEditor?.putBoolean(key, value)
                    is Float -> newEditor?.putFloat(key, value)
                    is Long -> newEditor?.putLong(key, value)
                    is Set<*> -> newEditor?.putStringSet(key, value.filterIsInstance<String>().toSet())
                }
            }
            newEditor?.putBoolean("is_migrated", true)
            newEditor?.apply()
            // The old file is cleared only after the copy and the flag have been queued.
            oldPreferences.edit().clear().apply()
        } catch (e: Exception) {
            // Failures are only printed, and the caller gets no signal.
            e.printStackTrace()
        }
    }
}
