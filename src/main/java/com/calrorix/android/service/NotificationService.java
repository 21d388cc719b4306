/*
 * Posts a big-text notification for the talk named in push extras, on the IntentService worker
 * thread. onHandleIntent parses the talk id and looks the talk up. If the talk is missing, it runs
 * a quick data load from the stored last-update time and looks again. A found talk is posted with
 * a cropped thumbnail icon and a shown event is tracked; otherwise a not-shown event is tracked.
 * getNotificationServiceIntent copies an incoming intent's extras into an intent aimed at this
 * service.
 */
package com.calrorix.android.service;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.preference.PreferenceManager;
import androidx.core.app.NotificationCompat;

import com.bravilin.utils.managers.ImageManager;
import com.pushio.manager.PushIOActivityLauncher;
import com.calrorix.android.R;
import com.calrorix.android.TedApplication;
import com.calrorix.android.core.data.model.Talk;
import com.calrorix.android.core.utility.Logging;
import com.calrorix.android.data.helper.TalkHelper;
import com.calrorix.android.di.TedContainer;
import com.calrorix.android.utility.GoogleAnalyticsHelper;

import java.util.Date;

/**
 * Service that processes notifications sent to the device.
 * 
 */
public class NotificationService extends IntentService {
	/** Notification id. */
	private static final int NOTIFICATION_ID = 7281977;

	/**
	 * Application logger.
	 */
	private static final Logging LOG = Logging.getInstance();

	/**
	 * Application log tag.
	 */
	private static final String TAG = NotificationBroadcastReceiver.class
			.getSimpleName();

	/**
	 * Instance of {@link GoogleAnalyticsHelper}.
	 */
	private GoogleAnalyticsHelper googleAnalyticsHelper;

	public NotificationService() {
		super("NotificationService");
		googleAnalyticsHelper = TedContainer.getInstance()
				.getGoogleAnalyticsHelper();
	}

	public NotificationService(String name) {
		super(name);
		googleAnalyticsHelper = TedContainer.getInstance()
				.getGoogleAnalyticsHelper();
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		try {

			String tId = intent.getStringExtra("talk_id");
			// A null or non-numeric id throws NumberFormatException here, which the catch below
			// logs, so neither a notification nor an analytics event follows.
			long talkId = Long.parseLong(tId, 10);
			NotificationManager mNotificationManager;
			String title = intent.getStringExtra("alert");
			String message = intent.getStringExtra("talk_name");
			String type = intent.getStringExtra("notification_type");
			LOG.d(TAG, "start Notification... talk id = " + talkId);
			Talk talk = TalkHelper.getTalkById(talkId);
			if (talk == null) {
				SharedPreferences sharedPrefs = PreferenceManager
						.getDefaultSharedPreferences(this);
				// Defaults to 0 when no update time was ever stored, so the formatted date is that
				// of the epoch instant.
				long lastUpdatedTimeStamp = sharedPrefs.getLong(
						getResources().getString(
								R.string.background_data_last_updated), 0);
				String lastUpdated = DataUpdaterService.df
						.format(new Date(lastUpdatedTimeStamp));
				String filterBy = "updated_at";
				DataUpdaterService.quickLoad(lastUpdated,filterBy);
				// Looking up a second time lets a talk that arrived through the quick load still
				// be shown.
				talk = TalkHelper.getTalkById(talkId);
			}
			if (talk != null) {
				mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
				Intent newIntent = new Intent(
						this,
						PushIOActivityLauncher.class);
				// Every push extra is forwarded, so the activity launcher receives the same
				// payload this service got.
				newIntent.putExtras(intent);
				PendingIntent lPendingIntent = PendingIntent.getActivity(this,
						0, newIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

				NotificationCompat.Builder notify = new NotificationCompat.Builder(
						this);

				Bitmap icon = getNotificationIcon(talk.getThumbnailImageUrl());

				notify.setSmallIcon(R.drawable.ic_stat_notify_ted_logo)
						.setLargeIcon(icon)
						.setWhen(System.currentTimeMillis())
						.setTicker(title).setContentIntent(lPendingIntent)
						.setContentTitle(title).setContentText(message)
						.setAutoCancel(true);

				// The fixed NOTIFICATION_ID makes each new push replace the previous notification
				// rather than stack; the expanded text is the talk name, a blank line, then the
				// description.
				mNotificationManager.notify(NOTIFICATION_ID,
						new NotificationCompat.BigTextStyle(notify).bigText(
								new StringBuilder().append(message)
										.append("\r\n\r\n")
										.append(talk.getDescription())
										.toString()).build());

				googleAnalyticsHelper.trackNotificationShown(type);
			} else {
				googleAnalyticsHelper.trackNotificationNotShown(type,
						(int) talkId);
			}

		} catch (Exception ex) {
			LOG.d(TAG, "Error processing push", ex);
		} catch (AssertionError ex) {
			LOG.d(TAG, "Error processing push");
		}
	}

	/**
	 * Gets the image icon for the notification.
	 * 
	 * @param imageUrl
	 *            The url for the image.
	 * @return The bitmap that is the image.
	 */
	private Bitmap getNotificationIcon(final String imageUrl) {
		ImageManager imageManager = TedApplication.getInstance()
				.getImageManager();

		// If no bitmap comes back, icon.getWidth() below throws; onHandleIntent catches and logs
		// it, and no notification is posted.
		Bitmap icon = imageManager.get(imageUrl);

		int targetWidth = getResources().getDimensionPixelSize(
				R.dimen.notificationIcon);
		int targetHeight = getResources().getDimensionPixelSize(
				R.dimen.notificationIcon);

		int inWidth = icon.getWidth(), outWidth = inWidth;
		int inHeight = icon.getHeight(), outHeight = inHeight;

		float scale;
		float scaleWidth = ((float) targetWidth) / inWidth;
		float scaleHeight = ((float) targetHeight) / inHeight;

		int inX = 0, inY = 0;

		Matrix matrix = new Matrix();
		// Center-crops to the target aspect, then scales. Example with a 96 px target and a
		// 200x100 image: scaleWidth 0.48, scaleHeight 0.96, so the else branch runs with scale
		// 0.96, heightRatio 0.5, outWidth 100 and inX 50, giving a 100x100 crop that scales to
		// 96x96.
		if (scaleWidth > scaleHeight) {
			scale = scaleWidth;

			float widthRatio = scaleHeight / scaleWidth;
			outHeight = (int) Math.ceil(inHeight * widthRatio);

			inY = (inHeight - outHeight) / 2;

		} else {
			scale = scaleHeight;

			float heightRatio = scaleWidth / scaleHeight;
			outWidth = (int) Math.ceil(inWidth * heightRatio);

			inX = (inWidth - outWidth) / 2;
		}

		matrix.preScale(scale, scale);

		// The matrix scales only the cropped region, and the true filter flag smooths the
		// downscaled pixels.
		return Bitmap.createBitmap(icon, inX, inY, outWidth, outHeight, matrix,
				true);
	}

	/**
	 * Gets the notification service intent.
	 * 
	 * @param context
	 *            The context of the application.
	 * @param intent
	 *            The intent that is launching the notification.
	 * @return The built intent.
	 */
	public static Intent getNotificationServiceIntent(Context context,
			Intent intent) {
		// Only the extras are copied, not the original action or data, so the service reads the
		// push values by key.
		Intent newIntent = new Intent(context, NotificationService.class);
		newIntent.putExtras(intent);
		return newIntent;
	}
}
