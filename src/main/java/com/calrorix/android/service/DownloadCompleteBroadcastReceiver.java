/*
 * Reacts to a system download broadcast by looking up that download's row in DownloadManager and
 * branching on its status. Success and failure both resolve the app's Download record by id and
 * pass it to the download helper's downloadComplete, which returns the related Talk or null. A
 * returned Talk drives the user notification. Paused, pending, running and unknown statuses only
 * set a log message. Any exception is caught and logged, so the receiver never propagates
 * failures.
 */
package com.calrorix.android.service;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.widget.Toast;

import com.calrorix.android.R;
import com.calrorix.android.TedApplication;
import com.calrorix.android.core.data.model.Download;
import com.calrorix.android.core.data.model.Talk;
import com.calrorix.android.core.utility.Logging;
import com.calrorix.android.di.TedContainer;
import com.calrorix.android.utility.GoogleAnalyticsHelper;
import com.calrorix.android.utility.NotificationUtil;

/**
 * Broadcast receiver that listens for notifications from the system download manager.
 */
public class DownloadCompleteBroadcastReceiver extends BroadcastReceiver {

	private static final Logging LOG = Logging.getInstance();
	private static final String TAG = DownloadCompleteBroadcastReceiver.class.getSimpleName();

	/**
	 * Resolved once when the receiver instance is created, not on each broadcast.
	 */
	private GoogleAnalyticsHelper googleAnalyticsHelper = TedContainer.getInstance().getGoogleAnalyticsHelper();

	@Override
	@SuppressLint("NewApi")
	@TargetApi(9)
	public void onReceive(Context context, Intent intent) {
		try {			
			DownloadManager.Query query = new DownloadManager.Query();
			DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
			String msg = "";

			// A broadcast without the extra yields 0, which is still used as the query filter
			// below.
			long downloadedId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
			
			LOG.d(TAG, "DownloadCompleteBroadcastReceiver downloadedId = " + downloadedId);

			query.setFilterById(downloadedId);
			
			Cursor c = dm.query(query);
			// The cursor is closed in finally even when a status branch throws; the outer catch
			// then logs that exception.
			try {

			if (c.moveToFirst()) {
				
				int columnIndex = c.getColumnIndex(DownloadManager.COLUMN_STATUS);
				int status = c.getInt(columnIndex);
				switch (status) {
				case DownloadManager.STATUS_PAUSED:
					msg = "Download paused!";
					break;
				case DownloadManager.STATUS_PENDING:
					msg = "Download pending!";
					break;
				case DownloadManager.STATUS_RUNNING:
					msg = "Download in progress!";
					break;
				case DownloadManager.STATUS_SUCCESSFUL:
					// Notify the world of a completed download
					
					Download download = TedContainer.getInstance().getDownloadHelper().getDownloadById(context, downloadedId);
					// The success branch passes 2 here, while the failure branch passes 0.
					Talk talkStatus = TedContainer.getInstance().getDownloadHelper().downloadComplete(context, download, 2);
					
					// Analytics is recorded only when an app-side record exists for this id.
					if (download != null) {
						googleAnalyticsHelper.trackDownloadComplete(download.getType());
					}
					
					// The notification uses the returned Talk's title and id, so it is sent only
					// when downloadComplete returns a Talk.
					if(talkStatus != null) {
						NotificationUtil.sendDownloadNotification(context, TedApplication.getInstance().getResources().getString(R.string.download_success), talkStatus.getTitle() + " " + TedApplication.getInstance().getResources().getString(R.string.download_success_message), talkStatus.getId());
					}
					
					msg = "File downloaded";
					break;
				case DownloadManager.STATUS_FAILED:
					// Notify listeners that the download failed
					
					Download downloadFailed = TedContainer.getInstance().getDownloadHelper().getDownloadById(context, downloadedId);
		
					// Listeners get the talk id and type only when the record is found; the helper
					// below is still called with a possibly null record.
					if (downloadFailed != null) {
						Intent i = new Intent();
						i.putExtra("talkId", downloadFailed.getTalkId());
						i.putExtra("type", downloadFailed.getType());
						i.setAction("com.calrorix.android.service.DOWNLOAD_FAILED");
						context.sendBroadcast(i);
					}
					
					Talk talkFailed = TedContainer.getInstance().getDownloadHelper().downloadComplete(context, downloadFailed, 0);
					if(talkFailed != null) {
						// The toast uses the application instance, not the receiver's context.
						Toast.makeText(TedApplication.getInstance(), TedApplication.getInstance().getResources().getString(R.string.download_failed), Toast.LENGTH_SHORT).show();
						NotificationUtil.sendDownloadNotification(context, context.getResources().getString(R.string.download_failed), talkFailed.getTitle() + " " + context.getResources().getString(R.string.download_failed_message), talkFailed.getId());
					}
					
					msg = "Download failed!";
					break;
				default:
					msg = "Download is nowhere in sight";
					break;
				}
			
			} else {
				msg = "empty cursor";
			}
			} finally {
				c.close();
			}
			
			LOG.d(TAG, "File downloaded = " + msg);

		} catch(Exception e) {
			LOG.d(TAG, "DownloadCompleteBroadcastReceiver failed", e);
		}

	}
}
