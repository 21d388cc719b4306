/*
 * Downloads one audio or video file of a talk, chosen by a talk id and a type code sent as intent
 * extras. runDownloader builds that intent and starts the service, and onHandleIntent picks the
 * URL, saves the target path on the talk and prepares the folder. From API 9 it hands the file to
 * the system DownloadManager; below that it calls downloadTalk in a retry loop that resumes from
 * the byte count in the downloaded field. The static talkId, type and stopService fields are
 * shared with a stop receiver registered for the service's lifetime, so a matching stop broadcast
 * ends the loop early.
 */
package com.calrorix.android.service;

import android.app.DownloadManager;
import android.app.IntentService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.widget.Toast;

import com.calrorix.android.R;
import com.calrorix.android.TedApplication;
import com.calrorix.android.core.analytics.AppBoyHelper;
import com.calrorix.android.core.data.model.Download;
import com.calrorix.android.core.data.model.Talk;
import com.calrorix.android.core.utility.Logging;
import com.calrorix.android.data.helper.DownloadHelper;
import com.calrorix.android.di.TedContainer;
import com.calrorix.android.utility.GoogleAnalyticsHelper;
import com.calrorix.android.utility.NotificationUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

public class DownloadService extends IntentService {
	private GoogleAnalyticsHelper googleAnalyticsHelper = TedContainer.getInstance().getGoogleAnalyticsHelper();
	private final Context context = TedContainer.getInstance().getApplication();
	private final AppBoyHelper appboyHelper = TedContainer.getInstance().getAppboyHelper();
	private static final String TAG = DownloadService.class.getSimpleName();
	private static final Logging LOG = Logging.getInstance();
	public static final String FAILED_DOWNLOAD_ACTION = "com.calrorix.android.service.DOWNLOAD_FAILED";
	public static final String STOP_DOWNLOAD_ACTION = "com.calrorix.android.service.STOP_DOWNLOAD";

	/**
	 * Volatile and static because the stop receiver writes them on the main thread while
	 * onHandleIntent reads them on the worker thread; the retry loop clears stopService again once
	 * it has acted on it.
	 */
	protected volatile static boolean stopService = false;
	protected volatile static long talkId = 0;
	protected volatile static int type = 0;
	Handler mMainThreadHandler = null;

	public DownloadService() {
		super(DownloadService.class.getName());
		// The framework constructs services on the main thread, so this Handler posts to the main
		// looper, which sendToast relies on.
		mMainThreadHandler = new Handler();
	}

	public void onCreate() {
		super.onCreate();
		// Registered here and unregistered in onDestroy, so stop broadcasts are heard only while
		// the service exists.
		registerReceiver();
	}

	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver();
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		try {
			LOG.d(TAG, "Handling intent for DownloadService");

			talkId = intent.getLongExtra("talkId", 0);
			type = intent.getIntExtra("type", 0);
			Talk talk = DownloadHelper.getDownloadTalkById(DownloadService.this, talkId);
			String downloadDesc = "";
			String downloadUrl = "";
			// Type codes: 1 is audio, 3 is low quality video and 2 is high quality video; each
			// sets the notification description and the source URL.
			if (type == 1) {
				downloadDesc = TedApplication.getInstance().getResources().getString(R.string.audio);
				downloadUrl = talk.getAudioUrl();
			} else if (type == 3) {
				downloadDesc = TedApplication.getInstance().getResources().getString(R.string.low_quality_video);
				downloadUrl = talk.getVideoLowUrl();
			} else if (type == 2) {
				downloadDesc = TedApplication.getInstance().getResources().getString(R.string.high_quality_video);
				downloadUrl = DownloadHelper.getHighVideoUrl(getApplication(), talk);
			}

			if (downloadUrl != null) {
				appboyHelper.downloadVideo(talk, context);
				googleAnalyticsHelper.trackDownloadStart(type);
				Uri source = Uri.parse(downloadUrl);
				String filename = DownloadHelper.getFileName(talk, type, downloadUrl);
				LOG.d(TAG, "filename: " + filename);
				// The talk is marked as downloading with its local path and saved before any bytes
				// arrive; the legacy branch's failure path later reports status 0 and removes the
				// file.
				talk.setDownloading(true);
				String filePathWithName = DownloadHelper.getDownloadPathWithFile(talk, type, downloadUrl);
				LOG.d(TAG, "Downloading file to: " + filePathWithName);
				if (type == 1) {
					talk.setDownloadedAudio(1);
					talk.setDownloadedAudioUrl(filePathWithName);
				} else if (type == 3) {
					talk.setDownloadedLow(1);
					talk.setDownloadedLowUrl(filePathWithName);
				} else if (type == 2) {
					talk.setDownloadedHigh(1);
					talk.setDownloadedHighUrl(filePathWithName);
				}
				TedContainer.getInstance().getDownloadHelper().updateDownloadsInTalk(DownloadService.this, talk);
				LOG.d(TAG, "download file path: " + filePathWithName);
				(new File(DownloadHelper.getDownloadPath())).mkdirs();

				// The name is appended straight to the download path, so that path is expected to
				// end with a separator; Android's media scanner skips folders containing a
				// .nomedia file.
				File nomedia = new File(DownloadHelper.getDownloadPath() + ".nomedia");
				if (!nomedia.exists()) {
					try {
						nomedia.createNewFile();
					} catch (Exception e) {
						LOG.e(TAG, ".nomedia file creation failed", e);
					}
				}

				// DownloadManager exists from API 9, so older devices fall back to the manual HTTP
				// loop below.
				if (Build.VERSION.SDK_INT >= 9) {
					try {
						DownloadManager dm = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
						// Allows Wi-Fi and mobile data but not roaming, and saves into the app's
						// external files directory under the computed file name.
						long enqueue = dm.enqueue(new DownloadManager.Request(source)
								.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI
										| DownloadManager.Request.NETWORK_MOBILE)
								.setAllowedOverRoaming(false)
								.setTitle(talk.getTitle() + " ")
								.setDescription(
										TedApplication.getInstance()
												.getResources()
												.getString(
														R.string.downloading)
												+ " " + downloadDesc)
								.setDestinationInExternalFilesDir(
										DownloadService.this, "", filename));

						LOG.d(TAG, "new download id = " + enqueue);
						// Stores the DownloadManager id against the talk id and type.
						TedContainer.getInstance().getDownloadHelper()
								.addDownload(DownloadService.this, enqueue,
										talk.getId(), type);
					} catch (Exception e) {
						LOG.e(TAG, "Failed to start download", e);
						// onHandleIntent runs on a worker thread, so the toast is posted to the
						// main thread through sendToast.
						sendToast(TedApplication.getInstance().getResources()
								.getString(R.string.download_failed));
					}
				} else {

					boolean downloadSuccess = false;

					// The same id that runDownloader registered before starting the service on
					// these API levels, so the lookup finds that record.
					long downloadId = DownloadHelper.getDownloadId(talkId, type);

					Download currentDownload = TedContainer.getInstance()
							.getDownloadHelper()
							.getDownloadById(DownloadService.this, downloadId);
					// With no stored record the loop is skipped, downloadSuccess stays false and
					// the failure branch runs.
					if (currentDownload != null) {
						int tryCount = 1;
						int MAX_RETRY = 15;
						downloadSuccess = true;
						// Seeding fileLength at 1 and downloaded at 0 makes the loop run at least
						// once; the first downloadTalk call replaces fileLength with the
						// Content-Length. For example, if a 1000 byte file stops after 600 bytes,
						// the next pass requests from byte 600.
						fileLength = 1;
						downloaded = 0;
						while (downloaded < fileLength) {
							downloadTalk(downloadUrl, filePathWithName);
							if (stopService) {
								downloadSuccess = false;
								// Cleared so the next intent handled by this service does not stop
								// at once.
								stopService = false;
								break;
							}

							// At most 15 attempts; the sleep grows by 100 seconds per attempt (100
							// s, 200 s, and up to 1400 s after the fourteenth), and a stop request
							// made during a sleep takes effect only when the next downloadTalk
							// returns.
							if (tryCount == MAX_RETRY && downloaded < fileLength) {
								downloadSuccess = false;
								break;
							}
							if (downloaded < fileLength) {
								try {
									Thread.sleep(100000L * tryCount);
								} catch (InterruptedException ine) {
									LOG.e(TAG, "Thread.sleep failed", ine);
								}
							}
							tryCount++;
						}
					}

					if (downloadSuccess) {
						// Status 2 is passed on success and 0 on failure, followed by a
						// notification for the talk.
						TedContainer
								.getInstance()
								.getDownloadHelper()
								.downloadComplete(DownloadService.this,
										currentDownload, 2);
						NotificationUtil.sendDownloadNotification(
								DownloadService.this, TedApplication.getInstance().getResources().getString(R.string.download_success), talk.getTitle() + " " +
								TedApplication.getInstance().getResources().getString(R.string.download_success_message), talk.getId());
						googleAnalyticsHelper.trackDownloadComplete(type);
					} else {
						TedContainer
								.getInstance()
								.getDownloadHelper()
								.downloadComplete(DownloadService.this,
										currentDownload, 0);
						// The partial file is deleted after a failed or stopped download.
						TedContainer.getInstance().getDownloadHelper()
								.removeFile(filePathWithName);
						NotificationUtil.sendDownloadNotification(
								DownloadService.this, TedApplication.getInstance().getResources().getString(R.string.download_failed), talk.getTitle() + " " +
								TedApplication.getInstance().getResources().getString(R.string.download_failed_message), talk.getId());
					}
				}
			}
		} catch (Exception e) {
			// Any exception in the handler ends here and is only logged, at debug level.
			LOG.d(TAG, "DownloadService failed", e);
		}
	}

	private void registerReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(STOP_DOWNLOAD_ACTION);
		registerReceiver(onStropDownloadReceiver, filter);
	}

	private void unregisterReceiver() {
		unregisterReceiver(onStropDownloadReceiver);
	}

	/**
	 * Compares the broadcast's talk id and type with the download in progress; broadcasts for
	 * other downloads are ignored.
	 */
	private BroadcastReceiver onStropDownloadReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(final Context context, Intent intent) {
			String action = intent.getAction();
			long tId = intent.getLongExtra("talkId", 0);
			int t = intent.getIntExtra("type", 0);

			if (tId == DownloadService.talkId && t == DownloadService.type) {
				DownloadService.stopService = true;
			}
		}
	};

	/**
	 * downloaded is the resume offset and fileLength the total length from the first response;
	 * getContentLength returns -1 when the length is unknown, and then the retry loop ends after
	 * one pass.
	 */
	int fileLength = 1;
	int downloaded = 0;

	public void sendToast(final String msg) {
		mMainThreadHandler.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(getApplication(), msg, Toast.LENGTH_SHORT)
						.show();
			}
		});
	}

	/**
	 * Ignores ids of 0 or below; below API 9 it registers the download record first, under the id
	 * onHandleIntent looks up.
	 */
	public static void runDownloader(long talkId, int type) {
		if (talkId > 0) {
			Context context = TedApplication.getInstance();
			if (Build.VERSION.SDK_INT < 9) {
				TedContainer
						.getInstance()
						.getDownloadHelper()
						.addDownload(
								context,
								DownloadHelper.getDownloadId(talkId, type),
								talkId, type);
			}
			Intent download = new Intent(context, DownloadService.class);
			download.putExtra("talkId", talkId);
			download.putExtra("type", type);
			context.startService(download);
		}
	}

	/**
	 * Makes a single attempt and advances the downloaded field; errors are logged, not thrown, so
	 * the caller judges progress only from downloaded and fileLength.
	 */
	public void downloadTalk(String downloadUrl, String filePath) {
		BufferedInputStream input = null;
		RandomAccessFile outRandFile = null;
		HttpURLConnection urlConnection = null;
		try {
			LOG.d(TAG, "Resuming download: downloaded = " + downloaded);
			URL url = new URL(downloadUrl);
			urlConnection = (HttpURLConnection) url
					.openConnection();
			// A resumed request sends Range bytes=N- so the server returns only the remaining
			// bytes; fileLength is not read again because that response's length would cover only
			// the remainder.
			if (downloaded > 0) {
				urlConnection.setRequestProperty("Range", "bytes=" + downloaded
						+ "-");
				urlConnection.connect();
				LOG.d(TAG, "new download seek: " + downloaded + "; lengthFile: "
						+ fileLength);
			} else {
				urlConnection.connect();
				fileLength = urlConnection.getContentLength();
			}
			Map<String, List<String>> fileMap = urlConnection.getHeaderFields();
			LOG.d(TAG, "header fields: " + fileMap.toString());
			input = new BufferedInputStream(urlConnection.getInputStream(), 8192);
			// Mode "rw" creates the file if needed without truncating it, and the seek puts new
			// bytes at the resume offset.
			outRandFile = new RandomAccessFile(filePath, "rw");
			if (downloaded > 0)
				outRandFile.seek(downloaded);

			byte data[] = new byte[1024];
			int count, i = 0;
			LOG.d(TAG, "DOWNLOAD: starting at " + downloaded + " to "
					+ fileLength);
			// Stops at end of stream or on a stop request; stopService stays set so the caller's
			// loop also sees it.
			while ((count = input.read(data, 0, 1024)) != -1 && !stopService) {
				outRandFile.write(data, 0, count);
				downloaded += count;
				LOG.d(TAG, "DOWNLOADING: " + downloaded + " of " + fileLength);
				// The fileLength > 0 guard skips this check when the length is unknown (-1).
				if (fileLength > 0 && downloaded >= fileLength) {
					LOG.d(TAG, "Download complete");
					break;
				}
				i++;
			}
			outRandFile.close();
			input.close();

		} catch (FileNotFoundException fnf) {
			// The external storage state is logged because an unmounted card also makes the file
			// path unavailable.
			String storageState = Environment.getExternalStorageState();
			LOG.e(TAG, "FileNotFoundException - filePath: "
					+ filePath
					+ " storageState: "
					+ storageState, fnf);
		} catch (Exception e) {
			LOG.e(TAG, "Download Failed - downloadUrl: " + downloadUrl
					+ " filePath: " + filePath, e);
		} finally {
			// Closes again for the paths that threw before the closes above; closing an already
			// closed stream has no effect.
			try {
				if (outRandFile != null)
					outRandFile.close();
				if (input != null)
					input.close();
			} catch (Exception e) {
			}
			if (urlConnection != null)
				urlConnection.disconnect();
		}
	}

}
