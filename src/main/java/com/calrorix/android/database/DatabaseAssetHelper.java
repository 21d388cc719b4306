/*
 * Opens the asset-bundled "ted.db" database at version 51, replacing it from assets whenever that
 * version rises.
 */
package com.calrorix.android.database;

import android.content.Context;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

public class DatabaseAssetHelper extends SQLiteAssetHelper {
    public DatabaseAssetHelper(Context context) {
        super(context, "ted.db", null, 51);
        setForcedUpgrade();
    }
}
