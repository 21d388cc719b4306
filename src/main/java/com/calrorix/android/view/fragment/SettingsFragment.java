/*
 * Builds the settings screen from the preferences XML resource and registers a listener that
 * passes shared-preference changes to the analytics helper. Three informational preferences each
 * open an in-app dialog with its icon, divider and cancel views hidden. App and subtitle language
 * selection are handed to the translation helper. The push-notifications category is removed when
 * an app language other than "en" is set; otherwise the notification-level dialog is set up, and
 * it opens at once if the launching intent asks for it.
 */
package com.calrorix.android.view.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.preference.PreferenceFragment;
import android.view.View;

import com.calrorix.android.R;
import com.calrorix.android.TedApplication;
import com.calrorix.android.core.data.helper.TranslationHelper;
import com.calrorix.android.core.data.model.Language;
import com.calrorix.android.data.helper.NotificationHelper;
import com.calrorix.android.di.TedContainer;
import com.calrorix.android.utility.GoogleAnalyticsHelper;
import com.calrorix.android.utility.NotificationUtil;

public class SettingsFragment extends PreferenceFragment
{
    /**
     * Fetched from the shared container in the constructor, so they are ready before onCreate
     * runs.
     */
    private final GoogleAnalyticsHelper googleAnalyticsHelper;
    private final TranslationHelper translationHelper;
    private final NotificationHelper notificationHelper;

    /**
     * Resource strings are read from the application context, while dialogs and the default shared
     * preferences use the host activity held in context.
     */
    private Context appContext;
    private Context context;
    /**
     * Kept in a field because SharedPreferences holds registered listeners only weakly; a listener
     * kept nowhere else could be garbage-collected and stop getting change callbacks.
     */
    private SharedPreferences.OnSharedPreferenceChangeListener preferenceChangeListener;

    public SettingsFragment()
    {
        super();

        googleAnalyticsHelper = TedContainer.getInstance().getGoogleAnalyticsHelper();
        translationHelper = TedContainer.getInstance().getTranslationHelper();
        notificationHelper = TedContainer.getInstance().getNotificationHelper();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        this.appContext = TedApplication.getInstance();
        this.context = getActivity();

        // Must run before any findPreference call below, since those lookups return null until the
        // XML is loaded.
        addPreferencesFromResource(R.xml.preferences);

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        preferenceChangeListener = new GoogleAnalyticsHelper.PreferenceChangeListener(googleAnalyticsHelper);
        pref.registerOnSharedPreferenceChangeListener(preferenceChangeListener);

        // The key must exist in the preferences XML; otherwise findPreference returns null and
        // setting the click listener throws a NullPointerException.
        Preference downloadTips = findPreference("download_tips");
        downloadTips.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
        {
            @Override
            public boolean onPreferenceClick(Preference preference)
            {
                String title = appContext.getResources().getString(R.string.download_tips);
                String message = appContext.getResources().getString(R.string.download_tip_text);
                // Each of the three views hidden below must exist in the returned dialog, or
                // findViewById yields null and setVisibility throws.
                Dialog dialog = NotificationUtil.notifyInApp(context, title, message);
                View vLogo = dialog.findViewById(R.id.icon);
                vLogo.setVisibility(View.GONE);
                View vDivider = dialog.findViewById(R.id.divider);
                vDivider.setVisibility(View.GONE);
                View vCancel = dialog.findViewById(R.id.dialog_cancel);
                vCancel.setVisibility(View.GONE);
                dialog.show();
                // Returning true marks the click as handled, so no further default handling runs
                // for this preference.
                return true;
            }
        });

        Preference subtitleTips = findPreference("subtitle_tips");
        subtitleTips.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
        {
            @Override
            public boolean onPreferenceClick(Preference preference)
            {
                String title = appContext.getResources().getString(R.string.subtitle_tips);
                String message = appContext.getResources().getString(R.string.subtitle_tip_text);
                // Same stripped-down dialog as the download tips, filled with the subtitle tip
                // strings.
                Dialog dialog = NotificationUtil.notifyInApp(context, title, message);
                View vLogo = dialog.findViewById(R.id.icon);
                vLogo.setVisibility(View.GONE);
                View vDivider = dialog.findViewById(R.id.divider);
                vDivider.setVisibility(View.GONE);
                View vCancel = dialog.findViewById(R.id.dialog_cancel);
                vCancel.setVisibility(View.GONE);
                dialog.show();
                return true;
            }
        });

        Preference translationCredit = findPreference("translation_credit");
        translationCredit.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
        {
            @Override
            public boolean onPreferenceClick(Preference preference)
            {
                String title = appContext.getResources()
                        .getString(R.string.translation_credit_header);
                String message = appContext.getResources()
                        .getString(R.string.translation_credit_text);
                // Same stripped-down dialog again, with the translation credit strings.
                Dialog dialog = NotificationUtil.notifyInApp(context, title, message);
                View vLogo = dialog.findViewById(R.id.icon);
                vLogo.setVisibility(View.GONE);
                View vDivider = dialog.findViewById(R.id.divider);
                vDivider.setVisibility(View.GONE);
                View vCancel = dialog.findViewById(R.id.dialog_cancel);
                vCancel.setVisibility(View.GONE);
                dialog.show();
                return true;
            }
        });

        Preference appLanguagePref = findPreference(appContext.getResources().getString(R.string.app_language_key));
        // The language dialog is wired by the translation helper; this fragment only hands over
        // the preference, the context and the host activity.
        translationHelper.setUpAppLanguageSelectDialog(context, appLanguagePref, getActivity());

        Preference subLanguagePref = findPreference(appContext.getResources().getString(R.string.subtitle_language_key));
        translationHelper.setUpSubtitleLanguageSelectDialog(context, subLanguagePref);

        // The preference found under this key must be a PreferenceCategory, or the cast throws a
        // ClassCastException.
        PreferenceCategory notiCat = (PreferenceCategory) findPreference(appContext.getResources()
                .getString(R.string.push_notifications));

        // With no app language set (null) or an abbreviation of "en", notifications are kept;
        // with, for example, "fr", the whole category is removed from the screen.
        Language lang = translationHelper.getAppLanguage();
        if (lang != null && !lang.getAbbreviation().equals("en")) {
            PreferenceScreen preferenceScreen = getPreferenceScreen();
            preferenceScreen.removePreference(notiCat);
        } else {
            Preference notificationPref = findPreference(appContext.getResources()
                    .getString(R.string.app_notification_level));
            // The dialog is built here but shown only when the launching intent requests it.
            Dialog dialog = notificationHelper
                    .setUpNotificationSelectDialog(context, notificationPref);
            Activity a = getActivity();
            if (a != null && a.getIntent() != null) {
                // A missing "Notifications" extra counts as false, so the dialog stays closed
                // unless the caller explicitly passes true.
                boolean showNotification = a.getIntent()
                        .getBooleanExtra("Notifications", false);
                if (showNotification) {
                    dialog.show();
                }
            }
        }
    }
}
