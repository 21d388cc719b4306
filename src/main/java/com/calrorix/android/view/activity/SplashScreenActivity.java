/*
 * Shows the splash layout while the app prepares itself, then hands off to MainActivity. A push
 * intent carrying a talk id skips all preparation: the id is stored as a deep link and the main
 * screen opens at once. Otherwise the first resume submits one background job that creates the
 * database, refreshes downloads, starts playlist setup and waits two seconds. It then returns to
 * the main thread to style the splash text and either opens the app or asks about the device
 * language. The language path chains two dialogs, and the app opens only when the second one is
 * dismissed.
 */
package com.calrorix.android.view.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.appboy.Appboy;
import com.calrorix.android.R;
import com.calrorix.android.TedApplication;
import com.calrorix.android.core.analytics.AppBoyHelper;
import com.calrorix.android.core.data.helper.TranslationHelper;
import com.calrorix.android.core.data.model.DfpAd;
import com.calrorix.android.core.data.model.Language;
import com.calrorix.android.core.language.LanguageManager;
import com.calrorix.android.core.utility.FarsiUtil;
import com.calrorix.android.core.utility.FontChecker;
import com.calrorix.android.core.utility.FontHelper;
import com.calrorix.android.core.utility.Logging;
import com.calrorix.android.core.view.widget.RemoteImageView;
import com.calrorix.android.data.helper.DfpHelper;
import com.calrorix.android.data.helper.NotificationHelper;
import com.calrorix.android.data.helper.TedTranslationHelper;
import com.calrorix.android.di.TedContainer;
import com.calrorix.android.service.TranslationService;
import com.calrorix.android.utility.GoogleAnalyticsHelper;
import com.calrorix.android.utility.NotificationUtil;
import com.calrorix.android.view.widget.SimpleImageUrlBuilder;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SplashScreenActivity extends Activity {

    private static final Logging LOG = Logging.getInstance();
    private static final String TAG = SplashScreenActivity.class.getSimpleName();

    /**
     * Bound to the main looper, so every runnable posted here runs on the UI thread, as background
     * jobs need before touching views or dialogs.
     */
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    /**
     * Static, so one cached pool is shared by every instance of this activity; it creates threads
     * as jobs arrive and reuses idle ones.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private Activity activity;
    /**
     * Set on the first resume without a talk id, so later resumes, such as returning from another
     * app, do not start initialisation again.
     */
    private boolean initStarted;
    /**
     * Set in onDestroy and checked by the delayed main-thread step, because the background job can
     * finish after the activity is gone.
     */
    private boolean destroyed;
    /**
     * Static and fetched when the class loads, so every instance and every dialog listener uses
     * the same helper.
     */
    private static final TranslationHelper translationHelper = TedContainer.getInstance().getTranslationHelper();
    private GoogleAnalyticsHelper googleAnalyticsHelper = TedContainer.getInstance().getGoogleAnalyticsHelper();
    private FontHelper fontHelper = TedContainer.getInstance().getFontHelper();
    private final LanguageManager languageManager = TedContainer.getInstance().getLanguageManager();
    private final LayoutInflater.Factory customLayoutInflaterFactory = TedContainer.getInstance().getLayoutInflatorFactory();
    private final NotificationHelper notificationHelper = TedContainer.getInstance().getNotificationHelper();
    private final AppBoyHelper appBoyHelper = TedContainer.getInstance().getAppboyHelper();
    
    private final SharedPreferences pref = TedContainer.getInstance().getDefaultSharedPreferences();

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_screen);

        LOG.d(TAG, "Loading splash screen");
        activity = this;
        
        googleAnalyticsHelper.startSession();

        appBoyHelper.setUtcOffset(getApplicationContext());

        //Set screen orientation
        if(getResources().getBoolean(R.bool.isNormal))
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Runs on every creation, including the deep-link path, so the stored count tracks splash
        // creations rather than completed start-ups.
        incrementAppOpenCount();
    }

    /**
     * Picks a typeface from the script of the current text. When FontChecker returns
     * Roboto-Regular, the app language decides: English gets Helvetica Neue and any other language
     * gets the typeface for a null language id. Any other result, null included, uses the device
     * language's typeface.
     */
    private void applyTypeface(TextView view) {
        String text = view.getText().toString();
        String font = FontChecker.getSuitableFont(text);
        if (font!=null && font.equals("Roboto-Regular.ttf")) {
            Language lang = translationHelper.getAppLanguage();
            if (lang!=null && lang.getAbbreviation().equals("en")) {
                view.setTypeface(fontHelper.getHelveticaNeueRegular());
            } else {
                view.setTypeface(fontHelper.getTypefaceByLanguageAndType(null, Typeface.NORMAL));
            }
        } else {
            String deviceLanguage = translationHelper.getDeviceLanguageId();
            view.setTypeface(fontHelper.getTypefaceByLanguageAndType(deviceLanguage, Typeface.NORMAL));
            // Only these languages also get their text converted and written back; the rest keep
            // the original string and change typeface only.
            if (TedTranslationHelper.reversedLanguages.contains(deviceLanguage)) {
                text = FarsiUtil.Convert(text);
                view.setText(text);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Its presence bypasses initialisation entirely.
        String talkIdString = getIntent().getStringExtra("talk_id");
        if (talkIdString!=null) {
            try {
                // Parsed as base 10, so "42" gives 42 while "abc" throws NumberFormatException,
                // which the catch logs.
                long talkId = Long.parseLong(talkIdString, 10);
                setDeepLink(talkId);
            } catch (Exception e) {
                LOG.e(TAG, "Error processing push", e);
            }
            // Outside the try, so a malformed id still opens the main screen, just without a
            // stored deep link.
            startApp();
        } else if (!initStarted) {
            initStarted = true;
			initializeTask();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Opened here and closed in onStop, so the Appboy session spans the time the splash is
        // visible.
        Appboy.getInstance(this).openSession(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        Appboy.getInstance(this).closeSession(this);
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        // The container's factory gets the first chance at each inflated view; a null result means
        // it does not handle that tag and default inflation is used.
        View v = customLayoutInflaterFactory.onCreateView(name, context, attrs);
        if (v==null)
            v = super.onCreateView(name, context, attrs);
        return v;
    }

    /**
     * Initializes the application. Performs all long-running task before showing the home screen,
     * such as creating database, translating the splash screen.
     */
    private void initializeTask() {
        EXECUTOR.submit(new Runnable() {

            @Override
            public void run() {

                LOG.d(TAG, "Current timestamp: " + System.currentTimeMillis());
                try {
                    // Download refresh shares this try, so an IOException from createDataBase
                    // skips it; the job still continues to the delay and the UI step.
                    TedContainer.getInstance().getDbHelper().createDataBase();
                    TedContainer.getInstance().getDownloadHelper().refreshDownloadsInDb();
                } catch (IOException ioe) {
                    LOG.w(TAG, "Failed to create db", ioe);
                }

                // Submitted as its own task and not awaited, so playlist setup may still be
                // running when the app opens.
                EXECUTOR.submit(new Runnable() {
                    @Override
                    public void run() {
                        TedContainer.getInstance().getPlaylistHelper().init();
                    }
                });

                try {
                    // Keeps the splash up for two seconds beyond the database work; an interrupt
                    // only cuts the wait short and is logged.
                    Thread.sleep(2000L);
                } catch (InterruptedException ie) {
                    LOG.e(TAG, "Thread.sleep failed", ie);
                }

                HANDLER.post(new Runnable() {

                    @Override
                    public void run() {
                        // The activity may have finished or been destroyed during the background
                        // work, and its views and dialogs would then be unusable, so this step
                        // then does nothing.
                        if (!isFinishing() && !destroyed) {
                            TextView tv = (TextView) findViewById(R.id.ideas);
                            applyTypeface(tv);
                            // ORs one flag into the current paint flags, keeping those already set
                            // on the view.
                            tv.setPaintFlags(tv.getPaintFlags()|0x80);
                            
                            translationHelper.getAppLanguage();
                            String deviceLanguage = translationHelper.getDeviceLanguageId();

                            LOG.d(TAG, "deviceLanguage: " + deviceLanguage);

                            // Level 1 turns on Appboy notifications; other levels leave them
                            // unchanged here.
                            if (notificationHelper.getAppNotificationLevel() == 1) {
                                appBoyHelper.enableNotification(getApplicationContext());
                            }

                            // Only a first run whose device language passes this check sees the
                            // language dialogs; every other run opens the app directly.
                            if (translationHelper.isFirstRunForeignLanguage(deviceLanguage)) {
                                showUseLanguagePopUp(deviceLanguage);
                            } else {
                                startApp();
                            }
                        }
                    }
                });
            }

        });
    }

    /**
     * For any language other than English, translation download starts with the language's id
     * before the user answers.
     */
    private void showUseLanguagePopUp(final String deviceLanguage) {

        if (!deviceLanguage.equals("en")) {
            Language newLanguage = TedContainer.getInstance().getLanguageHelper().getLanguageByAbbr(deviceLanguage);

            Intent initTranslation = new Intent(TedApplication.getInstance(), TranslationService.class);
            initTranslation.putExtra("language", newLanguage.getId());
            TedApplication.getInstance().startService(initTranslation);
        }

        // The dialog needs a live activity window; when the activity is finishing no dialog is
        // shown and startApp is not reached from here.
        if (!activity.isFinishing()) {
            final Dialog setDefaultLanguage = NotificationUtil.notifyInApp(activity,
                    TedApplication.getInstance().getResources().getString(R.string.set_default_language),
                    String.format(TedApplication.getInstance().getResources().getString(R.string.language_detected_en), translationHelper.getTranslationResourceString("language_english_name", deviceLanguage)),
                    TedApplication.getInstance().getResources().getString(R.string.language_detected));

            TextView ok = (TextView) setDefaultLanguage.findViewById(R.id.dialog_ok);
            // The label pairs the localized word with the English one, since the user has not
            // chosen a language yet.
            ok.setText(TedApplication.getInstance().getResources().getString(R.string.yes) + " / Yes");

            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // save the device language as default
                    translationHelper.setLocaleByAbbr(deviceLanguage);

                    // Only dismisses; the shared dismiss listener runs the follow-up for both
                    // buttons.
                    setDefaultLanguage.dismiss();
                }
            });

            TextView cancel = (TextView) setDefaultLanguage.findViewById(R.id.dialog_cancel);
            cancel.setText(TedApplication.getInstance().getResources().getString(R.string.no) + " / No");
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // use English
                    translationHelper.setLocaleByAbbr("en");

                    setDefaultLanguage.dismiss();
                }
            });

            // Fires for either button and also when the dialog is cancelled by back or an outside
            // touch, so the flow always continues to the confirmation dialog.
            setDefaultLanguage.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {

                    // initiate download of translations

                    final String localLang = translationHelper.getDeviceLanguageId();

                    if (languageManager.getAppLanguageAbbr().equals("en")) {
                        if (localLang.equals(deviceLanguage)) {
                            translationHelper.setLocaleByAbbr(deviceLanguage);
                        }
                    }

                    // Runs for the device language id read at dismissal time, whichever button was
                    // pressed.
                    TranslationService.runService(localLang);

                    showLanguageSetPopUp();
                }
            });

            setDefaultLanguage.show();
        }
    }

    private void showLanguageSetPopUp() {

        if (!activity.isFinishing()) {
            final Dialog languageSet = NotificationUtil.notifyInApp(activity,
                    TedApplication.getInstance().getResources().getString(R.string.default_language_set),
                    TedApplication.getInstance().getResources().getString(R.string.default_language_set_message));

            // Hiding the divider and cancel button leaves a single-button acknowledgement.
            languageSet.findViewById(R.id.divider).setVisibility(View.GONE);
            languageSet.findViewById(R.id.dialog_cancel).setVisibility(View.GONE);

            // Last dialog in the language flow; closing it by any means opens the main screen.
            languageSet.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    startApp();
                }
            });

            languageSet.show();
        }
    }

    private void startApp() {
        Intent i = new Intent(getApplication(), MainActivity.class);
        // The launch goes through the application object, not an activity context, so the new-task
        // flag is required.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        TedApplication.getInstance().startActivity(i);
        // Finished right after the launch so back navigation from the main screen does not return
        // here.
        finish();

        // Started through the application object, after finish, so it does not depend on the
        // closing activity.
        TedContainer.getInstance().getDataUpdaterService().runUpdater(TedApplication.getInstance(), false, false, true);
    }

    @Override
    public void onPause() {
        super.onPause();
        LOG.d(TAG, "onPause()");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LOG.d(TAG, "onDestroy()");
        // Read by the delayed main-thread step in initializeTask.
        destroyed = true;
    }

    /**
     * Stores the talk id under a key taken from the notification_deep_link string resource; commit
     * writes synchronously, so the value is saved before onResume calls startApp.
     */
    private void setDeepLink(long talkId) {
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(TedApplication.getInstance());
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putLong(TedApplication.getInstance().getResources().getString(R.string.notification_deep_link), talkId);
        editor.commit();
    }

    private void loadDfp() {
        EXECUTOR.execute(new Runnable() {

            @Override
            public void run() {
                try {
                    final DfpAd dfp = DfpHelper.getSplashDFP(languageManager.getAppLanguageAbbr());

                    if (dfp != null) {
                        HANDLER.post(new Runnable() {
                            @Override
                            public void run() {
                                if (!isFinishing()) {
                                    RemoteImageView adView = (RemoteImageView) findViewById(R.id.ad);
                                    if (adView != null) {
                                        adView.load(new SimpleImageUrlBuilder(dfp.getAssetUrl()));

                                        EXECUTOR.execute(new Runnable() {
                                            @Override
                                            public void run() {
                                                DfpHelper.callImpressionViews(dfp);
                                            }
                                        });
                                    }
                                }
                            }

                        });
                    }
                } catch (Exception e) {
                    LOG.d(TAG, "loadSplashDFP failed", e);
                }
            }

        });
    }

    private void showNotificationsPopUp() {

        if (!activity.isFinishing()) {
            final Dialog enableNotifications = NotificationUtil.notifyInApp(activity,
                    TedApplication.getInstance().getResources().getString(R.string.notifications_talk_notification),
                    TedApplication.getInstance().getResources().getString(R.string.notifications_pop_up));

            TextView ok = (TextView) enableNotifications.findViewById(R.id.dialog_ok);
            ok.setText(TedApplication.getInstance().getResources().getString(R.string.yes));

            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    setDeepLink(-1L);

                    enableNotifications.dismiss();
                }
            });

            TextView cancel = (TextView) enableNotifications.findViewById(R.id.dialog_cancel);
            cancel.setText(TedApplication.getInstance().getResources().getString(R.string.no));
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    enableNotifications.dismiss();
                }
            });

            enableNotifications.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    startApp();
                }
            });

            enableNotifications.show();
        }
    }

    private int getAppOpenCount() {
        int openCount = 0;
        openCount = pref.getInt("key_app_open_count", openCount);

        pref.edit().putInt("key_app_open_count", openCount).commit();

        return openCount;
    }

    /**
     * Reads the stored count with 0 as the default, adds one and commits synchronously, so the
     * first launch stores 1 and the fifth stores 5.
     */
    private void incrementAppOpenCount() {
        int openCount = 0;
        openCount = pref.getInt("key_app_open_count", openCount);

        openCount++;

        pref.edit().putInt("key_app_open_count", openCount).commit();
    }

}
