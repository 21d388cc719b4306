package com.calrorix.android.core.data.helper;

import android.os.Environment;

/**
 * Helper interface for talk downloads.
 * 
 */
public interface DownloadHelper {
	
	public static final String TAG = DownloadHelper.class.getSimpleName();
	
	/**
	 * Read once, when the interface is first initialized.
	 */
	public static final String SD_PATH = Environment.getExternalStorageDirectory().getPath();
	
	/** Download Status */
	public static final int STATUS_NOT_DOWNLOADED = 0;
	public static final int STATUS_DOWNLOADING = 1;
	public static final int STATUS_DOWNLOADED = 2;

	/** Download Types */
	public static final int TYPE_AUDIO = 1;
	/**
	 * Type codes start at 1, while status codes start at 0.
	 */
	public static final int TYPE_HIGH = 2;
	public static final int TYPE_LOW = 3;


	/**
	 * Refresh the downloads stored in the database
	 */
	public void refreshDownloadsInDb();
}
