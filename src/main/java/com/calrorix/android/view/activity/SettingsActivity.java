/*
 * Builds the settings screen from a preferences XML resource. It attaches click handlers that open
 * tip and credit dialogs and hands the language preferences to the translation helper. It keeps
 * the notification settings only when no app language is set or that language's abbreviation is
 * "en". While the activity is resumed, two local broadcast receivers drive a progress bar for
 * translation downloads; they are registered in onResume and unregistered in onPause, and their
 * view work goes through a shared main-looper handler. Pressing back returns RESULT_OK to the
 * caller.
 */
package com.calrorix.android.view.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ProgressBar;

import android.preference.PreferenceActivity;
import com.calrorix.android.R;
import com.calrorix.android.TedApplication;
import com.calrorix.android.data.helper.NotificationHelper;
import com.calrorix.android.core.data.helper.TranslationHelper;
import com.calrorix.android.di.TedContainer;
import com.calrorix.android.core.data.model.Language;
import com.calrorix.android.service.TranslationService;
import com.calrorix.android.utility.GoogleAnalyticsHelper;
import com.calrorix.android.core.utility.Logging;
import com.calrorix.android.utility.NotificationUtil;

public class SettingsActivity extends PreferenceActivity {

	/** The LOG_TAG for logging */
	private static final String TAG = SettingsActivity.class.getSimpleName();

	/** Logging utility to intercept logging calls */
	private static final Logging LOG = Logging.getInstance(6);

	/** A GoogleAnalyticsHelper instance to track pageViews and events */
	private GoogleAnalyticsHelper googleAnalyticsHelper;

	/** Strong reference to the preference listener, which SharedPreferences holds only weakly */
	private SharedPreferences.OnSharedPreferenceChangeListener preferenceChangeListener;

	/**
	 * Resolved from the container when the activity object is constructed, so it is ready before
	 * onCreate first uses it.
	 */
	private final TranslationHelper translationHelper = TedContainer.getInstance().getTranslationHelper();

	/**
	 * Static, so all instances share one handler; it runs the receivers' progress-bar updates on
	 * the main thread.
	 */
	private static final Handler HANDLER = new Handler(Looper.getMainLooper());

	/**
	 * Application context, used only to look up string resources.
	 */
	private Context appContext;

	/**
	 * The activity itself; it is passed where a dialog is built or shown.
	 */
	private Context context;

	/**
	 * Turns each progress broadcast into a progress-bar update. A missing extra counts as 0. For
	 * example, queueCount 5 and currentItem 2 show the bar at 2 of 5. currentItem 5, or both
	 * extras missing (0 > 0 is false), hides it.
	 */
	private BroadcastReceiver onNotice = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			final int queueCount = intent.getIntExtra("queueCount", 0);
			final int currentItem = intent.getIntExtra("currentItem", 0);

			HANDLER.post(new Runnable() {
				public void run() {

					// The lookup can return null when the current layout has no view with this id,
					// so the update is skipped in that case.
					ProgressBar pb = (ProgressBar) findViewById(R.id.progressBar);
					if (pb != null) {
						if (queueCount > currentItem) {
							pb.setVisibility(View.VISIBLE);
							pb.setMax(queueCount);
							pb.setProgress(currentItem);
						} else {
							pb.setVisibility(View.GONE);
						}
					}
				}
			});

		}
	};

	/**
	 * Hides the progress bar once the download-complete broadcast arrives, whatever progress was
	 * last shown.
	 */
	private BroadcastReceiver onComplete = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			HANDLER.post(new Runnable() {
				public void run() {

					ProgressBar pb = (ProgressBar) findViewById(R.id.progressBar);
					if (pb != null) {
						pb.setVisibility(View.GONE);
					}
				}
			});

		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		translationHelper.setAppLanguage();
		appContext = TedApplication.getInstance();
		context = this;
		addPreferencesFromResource(R.xml.preferences);

		// Allow normal screen sizes lock orientation to portrait
		if (getResources().getBoolean(R.bool.isNormal)) {
			// Only screens flagged as normal size are locked to portrait; other sizes keep their
			// default orientation.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		googleAnalyticsHelper = TedContainer.getInstance().getGoogleAnalyticsHelper();
		googleAnalyticsHelper.trackSettingsPageView();

		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
		preferenceChangeListener = new GoogleAnalyticsHelper.PreferenceChangeListener(googleAnalyticsHelper);
		pref.registerOnSharedPreferenceChangeListener(preferenceChangeListener);

		// Show the download tips dialog when clicked
		Preference downloadTips = findPreference("download_tips");
		downloadTips.setOnPreferenceClickListener(new OnPreferenceClickListener() {

			@Override
			public boolean onPreferenceClick(Preference preference) {
				String title = appContext.getResources().getString(R.string.download_tips);
				String message = appContext.getResources().getString(R.string.download_tip_text);

				// Each info dialog reuses the in-app notification dialog and hides its icon,
				// divider and cancel button before showing it. Returning true marks the click as
				// handled.
				Dialog dialog = NotificationUtil.notifyInApp(context, title, message);
				dialog.findViewById(R.id.icon).setVisibility(View.GONE);
				dialog.findViewById(R.id.divider).setVisibility(View.GONE);
				dialog.findViewById(R.id.dialog_cancel).setVisibility(View.GONE);
				dialog.show();
				return true;
			}
		});

		// Show the subtitle tips dialog when clicked
		Preference subtitleTips = findPreference("subtitle_tips");
		subtitleTips.setOnPreferenceClickListener(new OnPreferenceClickListener() {

			@Override
			public boolean onPreferenceClick(Preference preference) {
				String title = appContext.getResources().getString(R.string.subtitle_tips);
				String message = appContext.getResources().getString(R.string.subtitle_tip_text);

				Dialog dialog = NotificationUtil.notifyInApp(context, title, message);
				dialog.findViewById(R.id.icon).setVisibility(View.GONE);
				dialog.findViewById(R.id.divider).setVisibility(View.GONE);
				dialog.findViewById(R.id.dialog_cancel).setVisibility(View.GONE);
				dialog.show();
				return true;
			}
		});

		// Show the translation credit dialog when clicked
		Preference translationCredit = findPreference("translation_credit");
		translationCredit.setOnPreferenceClickListener(new OnPreferenceClickListener() {

			@Override
			public boolean onPreferenceClick(Preference preference) {
				String title = appContext.getResources().getString(R.string.translation_credit_header);
				String message = appContext.getResources().getString(R.string.translation_credit_text);

				Dialog dialog = NotificationUtil.notifyInApp(context, title, message);
				dialog.findViewById(R.id.icon).setVisibility(View.GONE);
				dialog.findViewById(R.id.divider).setVisibility(View.GONE);
				dialog.findViewById(R.id.dialog_cancel).setVisibility(View.GONE);
				dialog.show();
				return true;
			}
		});

		// Set up the app language select dialog
		Preference appLanguagePref = findPreference(appContext.getResources().getString(R.string.app_language_key));
		// The app-language dialog also receives this activity, unlike the subtitle dialog below.
		translationHelper.setUpAppLanguageSelectDialog(context, appLanguagePref, this);
		// Set up the subtitle language select dialog
		Preference subLanguagePref = findPreference(appContext.getResources().getString(R.string.subtitle_language_key));
		translationHelper.setUpSubtitleLanguageSelectDialog(context, subLanguagePref);

		PreferenceCategory notiCat = (PreferenceCategory) findPreference(appContext.getResources().getString(
				R.string.push_notifications));
		Language lang = translationHelper.getAppLanguage();
		// A null language keeps the notification settings. Any set language whose abbreviation is
		// not "en" removes the whole notification category from the screen.
		if ((lang != null) && (!lang.getAbbreviation().equals("en"))) {
			PreferenceScreen preferenceScreen = getPreferenceScreen();
			preferenceScreen.removePreference(notiCat);
		} else {
			// Set up the notification level select dialog
			Preference notificationPref = findPreference(appContext.getResources().getString(
					R.string.app_notification_level));
			Dialog dialog = TedContainer.getInstance().getNotificationHelper().setUpNotificationSelectDialog(context, notificationPref);

			// When the launching intent carries the "Notifications" flag, the notification-level
			// dialog opens at once. The extra is removed so that running onCreate again with the
			// same intent does not reopen it.
			boolean showNotification = getIntent().getBooleanExtra("Notifications", false);
			getIntent().removeExtra("Notifications");

			if (showNotification) {
				dialog.show();
			}
		}

	}

	@Override
	public void onResume() {
		super.onResume();

		// Listen for translation download progress and completion
		IntentFilter notice = new IntentFilter("translation_download_progress_update");
		// The receivers are registered only between onResume and onPause, so the progress bar
		// changes only while the screen is in the foreground.
		LocalBroadcastManager.getInstance(TedApplication.getInstance()).registerReceiver(onNotice, notice);

		IntentFilter complete = new IntentFilter("translation_download_complete");
		LocalBroadcastManager.getInstance(TedApplication.getInstance()).registerReceiver(onComplete, complete);

		// Show working icon if the translation service is running
		if (TranslationService.isRunning()) {
			// Shows the bar without setting max or progress, because a download may already be
			// running when the screen resumes. The next progress broadcast fills in those values.
			ProgressBar pb = (ProgressBar) findViewById(R.id.progressBar);
			if (pb != null) {
				pb.setVisibility(View.VISIBLE);
			}
		}

	}

	@Override
	public void onPause() {
		super.onPause();
		// Balances the two registrations made in onResume, so each resume/pause cycle adds and
		// removes exactly one registration per receiver.
		LocalBroadcastManager.getInstance(TedApplication.getInstance()).unregisterReceiver(onNotice);
		LocalBroadcastManager.getInstance(TedApplication.getInstance()).unregisterReceiver(onComplete);
	}

	@Override
	public void onBackPressed() {
		Intent returnIntent = new Intent();
		// Reports RESULT_OK with an empty intent and finishes directly, without calling the
		// superclass back handling.
		setResult(SettingsActivity.RESULT_OK, returnIntent);
		finish();
	}

}
