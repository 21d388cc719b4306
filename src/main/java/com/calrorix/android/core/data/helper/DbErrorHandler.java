/*
 * Responds to SQLite corruption reports by closing the database and deleting its file at the path
 * given at construction. It does nothing when the file is missing or while DbHelper.isUpgrading is
 * set.
 */
package com.calrorix.android.core.data.helper;

import android.annotation.TargetApi;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.util.Log;

import java.io.File;

/**
 * The error handler for detecting corrupted databases.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class DbErrorHandler implements DatabaseErrorHandler {

  String DB_PATH;

  static final String TAG = DbErrorHandler.class.getSimpleName();

  public DbErrorHandler(String DB_PATH) {
    this.DB_PATH = DB_PATH;
  }

  @Override
  public void onCorruption(final SQLiteDatabase db) {
    Log.e(TAG, "Possible database corruption detected");

    File db_file = new File(DB_PATH);
    // Deletion is skipped while an upgrade is replacing the file, and a missing file only produces
    // the "not corrupted" log.
    if (db_file.exists() && !DbHelper.isUpgrading) {
      try {
        Log.e(TAG, "Database corruption confirmed, closing and deleting database");
        db.close();
      } finally {
        // Deletion runs in finally, so it happens even if close throws. A path equal to ":memory",
        // in any letter case, is never deleted.
        if (!DB_PATH.equalsIgnoreCase(":memory")) {
          // delete the corrupted database file so it gets rebuilt
          File idxFile = new File(DB_PATH);
          idxFile.delete();
        }
      }
    } else {
      Log.d(TAG, "Database is OK, not corrupted");
    }
  }
}
