package com.calrorix.android.data.helper;

import android.annotation.TargetApi;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.io.File;

@TargetApi(11)
public class DbErrorHandler implements DatabaseErrorHandler {

	static final String	TAG	= DbErrorHandler.class.getSimpleName();
	
	String DB_PATH;
	
	public DbErrorHandler(String db_path) {
		super();
		DB_PATH = db_path;
	}

	@Override
	public void onCorruption(SQLiteDatabase db) {
		Log.e(TAG, "Possible database corruption detected");
		// Deletion happens only when the file exists and either the handle is not open or the
		// integrity check fails. In every other case this method only logs.
		File file = new File(DB_PATH);
		if (file.exists() && (!db.isOpen() || !db.isDatabaseIntegrityOk())) {
			try {
				Log.e(TAG, "Database corruption confirmed, closing and deleting database");
				// The delete is in a finally block so the file is still removed if close() throws.
				if (db.isOpen()) {
					db.close();
				}
			} finally {
				if (!DB_PATH.equalsIgnoreCase(":memory")) { 
					  new File(DB_PATH).delete(); 
				}					
			}
		} else {
			Log.d(TAG, "Database is OK, not corrupted");
		}
	}

}
