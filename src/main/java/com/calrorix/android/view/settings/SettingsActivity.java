/*
 * Shows the settings screen and turns taps into changes of stored user preferences, with each
 * change reported as an analytics event. onCreate injects dependencies, binds the views, attaches
 * the presenter and calls present, and present is called again on every resume. Click handlers
 * write to UserDataStore directly and then call presenter.refreshButtons(false). The overridden
 * update methods fill each row from the value passed in or from UserDataStore, and the build
 * methods open choice dialogs. A mount listener on ExternalMediaStateCache, registered in onCreate
 * and removed in onDestroy, keeps the download location row in step with the SD card.
 */
package com.calrorix.android.view.settings;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.material.snackbar.Snackbar;
import com.calrorix.android.R;
import com.calrorix.android.ReferenceApplication;
import com.calrorix.android.analytics.Tracker;
import com.calrorix.android.cast.CastContextProvider;
import com.calrorix.android.interactor.GetLanguages;
import com.calrorix.android.model.Language;
import com.calrorix.android.peripheral.ExternalMediaStateCache;
import com.calrorix.android.userdata.UserDataStore;
import com.calrorix.android.utility.ActionUtil;
import com.calrorix.android.utility.CastHelper;
import com.calrorix.android.utility.DeviceUtil;
import com.calrorix.android.utility.LanguageUtil;
import com.calrorix.android.utility.LeanplumHelper;
import com.calrorix.android.utility.ToolbarHelper;
import com.calrorix.android.view.BaseActivity;
import com.calrorix.android.view.settings.licenses.LicensesActivity;
import com.calrorix.android.view.settings.subtitles.SubtitleSettingsActivity;
import com.calrorix.android.view.settings.translation.TranslationCreditsActivity;
import com.calrorix.android.view.svg.ResourcesUtil;
import com.calrorix.android.view.svg.SvgCache;
import com.calrorix.android.view.video.MediaPlayer;

import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

import timber.log.Timber;

public class SettingsActivity extends BaseActivity implements SettingsPresenter.SettingsView, ExternalMediaStateCache.MediaMountChangeListener {

    // fragment tags
    static final String NOTIFICATION_DIALOG_TAG = "NotificationDialog";

    /**
     * Each bound field is filled by SettingsActivity$$ViewBinder during ButterKnife.bind in
     * onCreate and set back to null by its unbind. Reading a field before bind gives null.
     */
    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.mobileDataBtn)
    SettingsListItem limitDataBtn;
    @Bind(R.id.mobileQualityBtn)
    SettingsListItem mobileQualityBtn;
    @Bind(R.id.backgroundPlaybackBtn)
    SettingsListItem backgroundPlaybackBtn;
    @Bind(R.id.notificationSettingsBtn)
    SettingsListItem notificationsBtn;
    @Bind(R.id.appLanguageBtn)
    SettingsListItem appLanguageBtn;
    @Bind(R.id.subtitleLanguageBtn)
    SettingsListItem subtitleLanguageBtn;
    @Bind(R.id.downloadWifiOnlyBtn)
    SettingsListItem downloadWifiOnlyBtn;
    @Bind(R.id.qualityBtn)
    SettingsListItem downloadQualityBtn;
    @Bind(R.id.locationBtn)
    SettingsListItem locationBtn;
    @Bind(R.id.buildVersionBtn)
    SettingsListItem buildVersionItem;
    /**
     * Root layout that updateTabletWidth passes to DeviceUtil on wide screens.
     */
    @Bind(R.id.settingsParent)
    LinearLayout parent;

    /**
     * Injected fields are filled by the inject call in onCreate and stay null before it.
     */
    @Inject
    GetLanguages getLanguages;
    @Inject
    SettingsPresenter presenter;
    @Inject
    ToolbarHelper toolbarHelper;
    @Inject
    SvgCache svgCache;
    @Inject
    Tracker tracker;
    @Inject
    UserDataStore userData;
    @Inject
    ExternalMediaStateCache externalMediaStateCache;
    @Inject
    CastContextProvider castContextProvider;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings);

        // Injection and binding must both happen before the CastHelper call, which needs
        // castContextProvider and svgCache from injection and toolbar from binding.
        ReferenceApplication.component().inject(this);
        ButterKnife.bind(this);
        CastHelper.initializeDarkToolbar(castContextProvider, this, toolbar, svgCache);
        // The presenter is attached before present is called, and onDestroy detaches it.
        presenter.attach(this);
        presenter.present();

        tracker.setScreenName("settings");
        tracker.send(new HitBuilders.ScreenViewBuilder());

        // Between this call and the unregister in onDestroy, mount changes arrive in
        // mountStatusChange.
        externalMediaStateCache.registerMediaMountChangeListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also follows onCreate, so on a fresh start present runs twice: once in onCreate
        // and once here.
        presenter.present();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This releases the presenter and removes this activity from the media cache's listeners,
        // the reverse of what onCreate set up.
        presenter.detach();
        externalMediaStateCache.unregisterMediaMountChangeListener(this);
    }

    @Override
    public void setUpToolbar() {
        // The back icon is chosen between the left-to-right and right-to-left drawables through
        // ResourcesUtil.getDirectionalRaw, and it is tinted white.
        toolbar.setNavigationIcon(svgCache.getDrawableForId(ResourcesUtil.getDirectionalRaw(R.raw.ic_back_ltr, R.raw.ic_back_rtl), R.color.white));
        toolbar.setNavigationContentDescription(getResources().getString(R.string.navigate_up));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toolbarHelper.onNavigationClicked(SettingsActivity.this);
            }
        });
        toolbar.setTitle(R.string.settings);
        toolbar.setTitleTextAppearance(this, R.style.subpage_header);
    }

    @OnClick(R.id.mobileDataBtn)
    void onClickLimitMobileData() {
        // The stored flag is flipped first, and the event below reads it again after the write. So
        // "check" means limiting is now on and "uncheck" means it is now off.
        userData.setLimitDataUsage(!userData.getLimitDataUsage());
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory("settings")
                .setAction(userData.getLimitDataUsage() ? "check" : "uncheck").setLabel("limit data usage"));
        presenter.refreshButtons(false);
    }

    @Override
    public void updateMobileDataBtn() {
        // Mobile quality only applies while data usage is limited. When limiting is off, the
        // quality row is disabled and shows not_applicable instead of the stored quality.
        boolean limitData = userData.getLimitDataUsage();
        limitDataBtn.setChecked(limitData);
        mobileQualityBtn.setEnabled(limitData);
        if (limitData) {
            mobileQualityBtn.setSecondaryText(userData.getMaxMobileQuality().getStringNoTranslate());
        } else {
            mobileQualityBtn.setSecondaryText(R.string.not_applicable);
        }
    }

    @OnClick(R.id.mobileQualityBtn)
    void onClickMobileQualityBtn() {
        // The first option whose resolution equals the stored maximum is pre-selected. If none
        // matches, selected stays -1 and the dialog opens with no item checked. Each label is the
        // number with "p" appended, so a value of 480 would read "480p".
        int pref = userData.getMaxMobileQuality().resolution;
        // options is final so the choice listener below can read the picked resolution from it by
        // index.
        final int[] options = getResources().getIntArray(R.array.mobile_limit_options);
        CharSequence[] optionsText = new CharSequence[options.length];
        int selected = -1;
        for (int i = 0; i < options.length; i++) {
            if (selected < 0 && options[i] == pref) {
                selected = i;
            }
            optionsText[i] = options[i] + "p";
        }

        new AlertDialog.Builder(this, R.style.AppCompatDialog)
                .setTitle(R.string.max_cellular_stream_quality)
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setSingleChoiceItems(optionsText, selected, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the picked resolution is stored; the first PlaybackQuality argument
                        // is passed as -1.
                        userData.setMaxMobileQuality(new MediaPlayer.PlaybackQuality(-1, options[which]));
                        presenter.refreshButtons(false);

                        dialog.dismiss();
                        tracker.send(new HitBuilders.EventBuilder()
                                .setCategory("settings").setAction("setMaxStreamingOnCell").setLabel(options[which] + "p"));
                    }

                })
                .show();
    }

    @OnClick(R.id.backgroundPlaybackBtn)
    void onClickBackgroundPlayback() {
        // The flag is flipped, then read back for the label, so "on" reports the new state.
        userData.setBackgroundPlaybackOn(!userData.getBackgroundPlaybackOn());
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory("settings")
                .setAction("background playback")
                .setLabel(userData.getBackgroundPlaybackOn() ? "on" : "off"));
        presenter.refreshButtons(false);
    }

    @Override
    public void updateBackgroundPlayBtn() {
        backgroundPlaybackBtn.setChecked(userData.getBackgroundPlaybackOn());
    }

    @Override
    public void updateAppLangBtn(Language lang) {
        // A null language means no app language has been chosen, and the row shows the system
        // default text.
        if (lang == null) {
            appLanguageBtn.setSecondaryText(R.string.settings_system_default);
        } else {
            appLanguageBtn.setSecondaryText(LanguageUtil.getLangugeNameFromLocale(lang, this));
        }
    }

    @OnClick(R.id.appLanguageBtn)
    void onClickAppLanguageBtn() {
        presenter.showAppLanguagesDialog();
    }

    @Override
    public void updateSubtitleLangBtn(Language language, boolean dualSubtitle, boolean fallbackSubtitle) {
        // Three cases are handled here. A null language or id -1 shows no_subtitles. English shows
        // only the language name. Any other language fills subtitle_settings_summary with the name
        // plus the on or off texts for dual and fallback subtitles.
        if(language == null || language.id == -1L) {
            subtitleLanguageBtn.setSecondaryText(R.string.no_subtitles);
        } else if (LanguageUtil.isEnglish(language)) {
            subtitleLanguageBtn.setSecondaryText(LanguageUtil.getLangugeNameFromLocale(language, this));
        } else {
            String displayDualSubtitles = dualSubtitle ? getString(R.string.subtitle_settings_dual_subtitles_on) :
                    getString(R.string.subtitle_settings_dual_subtitles_off);
            String displayFallbackSubtitles = fallbackSubtitle ? getString(R.string.subtitle_settings_fallback_subtitles_on) :
                    getString(R.string.subtitle_settings_fallback_subtitles_off);
            subtitleLanguageBtn.setSecondaryText(getString(R.string.subtitle_settings_summary,
                    LanguageUtil.getLangugeNameFromLocale(language, this),
                    displayDualSubtitles,
                    displayFallbackSubtitles));
        }
    }

    @Override
    public void buildAppLanguagesDialog(Language currentLang, List<Language> appLanguages) {
        // The analytics event is sent when the dialog is built, before the user picks anything.
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory("settings")
                .setAction("app language"));
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppCompatDialog);
        builder.setTitle(R.string.app_language);

        // Add system language to list, default selection to it
        Language systemLanguage = new Language(getString(R.string.settings_system_default),
                null,
                null,
                -1L,
                0);
        // This inserts into the caller's list, so each call adds one more entry to it. The
        // inserted entry's id of -1 is what the click handler later reports as "default".
        appLanguages.add(0, systemLanguage);

        CharSequence[] appLanguageDisplayNames = new CharSequence[appLanguages.size()];
        Language selectedLanguage;
        // With no current language the system entry is preselected. Otherwise the checked index
        // comes from indexOf, which compares with Language equality. If currentLang is not found,
        // indexOf gives -1 and no item is checked.
        if (currentLang == null) {
            selectedLanguage = appLanguages.get(0);
        } else {
            selectedLanguage = currentLang;
        }

        // populate list with appLanguage display names
        for (int i = 0; i < appLanguages.size(); i++) {
            // Each name's index matches the index of its language, and that alignment is what the
            // pair sort below keeps.
            appLanguageDisplayNames[i] = LanguageUtil.getLangugeNameFromLocale(appLanguages.get(i), this);
        }
        // sort display names and languages
        Pair<CharSequence[], List<Language>> sortedPair = LanguageUtil.sort(new Pair<>(appLanguageDisplayNames, appLanguages), true);
        // If sort returns null, the unsorted names and languages are used, and they are still
        // index-aligned.
        if (sortedPair != null) {
            appLanguageDisplayNames = sortedPair.first;
            appLanguages = sortedPair.second;
        }
        // Needed to persist sorted appLanguges for onClick
        final List<Language> sortedAppLanguages = appLanguages;
        // A dialog position maps straight into sortedAppLanguages because names and languages were
        // sorted together.
        builder.setSingleChoiceItems(appLanguageDisplayNames, appLanguages.indexOf(selectedLanguage), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Timber.d("Selected " + which + " index within app languages dialog");
                Language lang = sortedAppLanguages.get(which);
                presenter.setAppLanguage(lang);
                updateConfigurationIfApplicable();

                dialog.dismiss();
                // The label is "default" for the system entry (id -1) and otherwise the language's
                // name.
                tracker.send(new HitBuilders.EventBuilder()
                        .setCategory("settings")
                        .setAction("setAppLanguage")
                        .setLabel(lang.id == -1 ? "default" : lang.name));
                // The language is saved through the presenter and the configuration is updated
                // before recreate() restarts this activity.
                recreate();
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    @OnClick(R.id.subtitleLanguageBtn)
    void onClickSubtitleLanguageBtn() {
        startActivity(new Intent(this, SubtitleSettingsActivity.class));
    }

    @Override
    public void updateWifiOnlyBtn() {
        // Before Lollipop the row is hidden, but its checked state is still set below.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            downloadWifiOnlyBtn.setVisibility(View.GONE);
        }

        downloadWifiOnlyBtn.setChecked(userData.getDownloadWifiOnly());
    }

    @OnClick(R.id.downloadWifiOnlyBtn)
    void onClickDownloadWifiOnly() {
        // The event's "check" or "uncheck" reflects the value after the flip.
        userData.setDownloadWifiOnly(!userData.getDownloadWifiOnly());
        tracker.send(new HitBuilders.EventBuilder().setCategory("settings").setAction(userData.getDownloadWifiOnly() ? "check" : "uncheck").setLabel("dl wifi"));
        presenter.refreshButtons(false);
    }

    @Override
    public void updateQualityBtn() {
        downloadQualityBtn.setSecondaryText(userData.getVideoQualityString());
    }

    @OnClick(R.id.qualityBtn)
    void onClickQualityBtn() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppCompatDialog);
        builder.setTitle(R.string.settings_quality);
        // The stored resolution is mapped to a dialog position: 720 to 1, 360 to 2 and 180 to 3.
        // Any other value, including -1 for ask each time, leaves position 0. This order has to
        // match R.array.video_quality_options.
        int selected = 0;
        switch (userData.getVideoQuality().resolution) {
            case 720:
                selected = 1;
                break;
            case 360:
                selected = 2;
                break;
            case 180:
                selected = 3;
                break;
        }

        builder.setSingleChoiceItems(R.array.video_quality_options, selected, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Position 0 stores resolution -1 and also clears the last remember-settings
                // choice. Positions 1 to 3 store 720, 360 and 180. Any other position would keep
                // res at -1 and the label empty.
                int res = -1;
                String label = "";
                switch (which) {
                    case 0:
                        label = "ask each time";
                        res = -1;
                        userData.setLastRememberSettingsChoice(false);
                        break;
                    case 1:
                        res = 720;
                        label = "HD - 720p";
                        break;
                    case 2:
                        res = 360;
                        label = "SD - 360p";
                        break;
                    case 3:
                        res = 180;
                        label = "Low - 180p";
                        break;
                }
                userData.setVideoQuality(new MediaPlayer.PlaybackQuality(-1, res));

                tracker.send(new HitBuilders.EventBuilder().setCategory("settings").setAction("quality").setLabel(label));
                presenter.refreshButtons(false);
                dialog.dismiss();
            }

        });

        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Cancelling also sends a "quality" event, with the label "cancel".
                tracker.send(new HitBuilders.EventBuilder().setCategory("settings").setAction("quality").setLabel("cancel"));
            }
        });
        builder.show();
    }

    @Override
    public void updateLocationBtn() {
        updateLocationBtn(externalMediaStateCache.hasExternalMedia());
    }

    /**
     * When SD_CARD is stored but no external media is present, the row shows the internal option's
     * text instead. The stored option itself stays unchanged. Example: with SD_CARD stored and no
     * card, the row shows download_location_options[INTERNAL.ordinal()].
     */
    private void updateLocationBtn(boolean validLocation) {
        // If there isn't an external location don't show user the SD card option and use internal instead
        if (validLocation || userData.getDownloadLocationOption() != UserDataStore.DownloadLocationOption.SD_CARD) {
            locationBtn.setSecondaryText(userData.getDownloadLocationOptionString());
        } else {
            locationBtn.setSecondaryText(
                    getResources()
                            .getStringArray(R.array.download_location_options)[UserDataStore.DownloadLocationOption.INTERNAL.ordinal()]);
        }
    }

    @OnClick(R.id.locationBtn)
    void onClickLocationBtn() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppCompatDialog);

        builder.setTitle(R.string.settings_download_location);
        String[] locationOptions = getResources().getStringArray(R.array.download_location_options);
        // Without external media only the first array entry is offered.
        if (!externalMediaStateCache.hasExternalMedia()) {
            // don't show the SD option if there isn't an SD card
            locationOptions = new String[] {locationOptions[0]};
        }
        // With media present, the checked index is the stored option's arrayIndex; without media,
        // it is INTERNAL.ordinal().
        builder.setSingleChoiceItems(locationOptions, externalMediaStateCache.hasExternalMedia() ? userData.getDownloadLocationOption().arrayIndex : UserDataStore.DownloadLocationOption.INTERNAL.ordinal(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int pos) {
                if (pos == UserDataStore.DownloadLocationOption.SD_CARD.ordinal() && externalMediaStateCache.hasExternalMedia()) {
                    saveDownloadLocationSettingAfterValidation(UserDataStore.DownloadLocationOption.SD_CARD.ordinal());
                } else {
                    saveDownloadLocationSettingAfterValidation(pos);
                }
                dialog.dismiss();
            }

        });

        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    private void saveDownloadLocationSettingAfterValidation(int pos) {
        // pos is read as an array index and turned back into an option by getByArrayIndex.
        userData.setDownloadLocationOption(UserDataStore.DownloadLocationOption.getByArrayIndex(pos));
        presenter.refreshButtons(false);
    }

    @Override
    public void updateBuildVersionBtn() {
        PackageInfo pInfo;
        try {
            // Flags of 0 request only the basic package info. If the lookup fails, the error is
            // logged and the row keeps whatever secondary text it had.
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            buildVersionItem.setSecondaryText(pInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            Timber.e(e, "Error getting package info");
        }
    }

    @Override
    public void updateTabletWidth() {
        // This applies only on screens at least 600dp wide, and the padding passed is twice
        // settings_padding.
        if (DeviceUtil.isSmallestWidth600dp(this)) {
            DeviceUtil.updateLayoutForTablet(this, getResources().getDimensionPixelSize(R.dimen.settings_padding) * 2, parent);
        }
    }

    @OnClick(R.id.watchHistoryBtn)
    void onClickClearWatchHistory(View v) {
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory("settings").setAction("clear history")
                .setLabel("watch")
        );
        // Clearing is deferred until the snackbar is dismissed. The history is cleared for every
        // dismiss event except DISMISS_EVENT_ACTION, so tapping undo within the long duration
        // keeps the history. The undo listener itself does nothing; the dismiss event alone
        // decides.
        Snackbar snackbar = Snackbar.make(v, R.string.settings_watch_history_cleared, Snackbar.LENGTH_LONG)
                .setAction(R.string.settings_undo, new View.OnClickListener() {
                    @Override public void onClick(View view) { }
                }).setCallback(new Snackbar.Callback() {
                    @Override
                    public void onDismissed(Snackbar snackbar, int event) {
                        if (event != DISMISS_EVENT_ACTION) {
                            presenter.clearHistory();
                        }
                    }
                });
        snackbar.show();
    }

    @OnClick(R.id.searchHistoryBtn)
    void onClickClearSearch(View v) {
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory("settings").setAction("clear history")
                .setLabel("search")
        );
        // Search history uses the same deferred clear: it is cleared on any dismissal other than
        // the undo action.
        Snackbar snackbar = Snackbar.make(v, R.string.settings_search_history_cleared, Snackbar.LENGTH_LONG)
                .setAction(R.string.settings_undo, new View.OnClickListener() {
                    @Override public void onClick(View view) { }
                }).setCallback(new Snackbar.Callback() {
                    @Override
                    public void onDismissed(Snackbar snackbar, int event) {
                        if (event != DISMISS_EVENT_ACTION) {
                            presenter.clearSearchHistory();
                        }
                    }
                });
        snackbar.show();
    }

    @OnClick(R.id.licensesBtn)
    void onClickLicenses() {
        startActivity(new Intent(SettingsActivity.this, LicensesActivity.class));
    }

    @OnClick(R.id.translationCreditsBtn)
    void onClickTranslationCredits() {
        startActivity(new Intent(SettingsActivity.this, TranslationCreditsActivity.class));
    }

    @OnClick(R.id.aboutTedBtn)
    void onClickAboutTed() {
        Intent intent = new Intent(SettingsActivity.this, AboutTextActivity.class);
        // The extra carries a title, a label string and two sections. The heading and body string
        // ids in the two arrays are matched by index.
        intent.putExtra("extra:about_text_screen_info_bundle_extra",
                new AboutTextInfoBundle(R.string.settings_about_ted, "settings/about TED",
                                        new int[]{R.string.our_organization, R.string.our_mission},
                                        new int[]{R.string.our_organization_body, R.string.our_mission_body}));
        startActivity(intent);
    }

    @Override
    public void updateNotificationBtn(boolean bool) {
        // Index 0 of notification_setting_on_off is shown when bool is true, and index 1 when it
        // is false.
        notificationsBtn.setSecondaryText(
                getResources().getTextArray(R.array.notification_setting_on_off)[!bool ? 1 : 0].toString()
        );
    }

    @Override
    public void buildNotificationDialog(SettingsPresenter.NotificationDialogConfiguration configuration, @Nullable Language currentUserLanguage) {
        // With no user language, the default locale's display name is used instead.
        String languageDisplayName = currentUserLanguage != null ? LanguageUtil.getLangugeNameFromLocale(currentUserLanguage, this) :
                Locale.getDefault().getDisplayName();
        NotificationDialog notificationDialog = NotificationDialog.Companion.newInstance(
                configuration,
                userData.getNotificationSetting(),
                languageDisplayName);
        // Function will be invoked when a user chooses to update their settings with a new notification setting
        notificationDialog.attachOnSelectedListener(notificationSetting -> {
            // update the notification settings
            userData.setNotificationSetting(notificationSetting);
            // User attributes are updated only after the new setting has been written, so they
            // read the new value.
            LeanplumHelper.updateNotificationUserAttributes(userData, this);
            presenter.refreshButtons(false);
            // record button selection in Google Analytics
            tracker.send(new HitBuilders.ScreenViewBuilder().setCustomDimension(22, notificationSetting.leanplumAttributeName));
            tracker.send(new HitBuilders.EventBuilder()
                .setAction("setNotificationSetting")
                .setLabel(notificationSetting.leanplumAttributeName));
            // The listener's type returns a value, so the lambda ends by returning null.
            return null;
        });
        notificationDialog.show(getSupportFragmentManager(), NOTIFICATION_DIALOG_TAG);
    }

    @OnClick(R.id.notificationSettingsBtn) void onClickNotifications() {
        presenter.showNotificationDialog();
    }

    /**
     * @param activityContext context used to build the intent
     * @return {@link android.content.Intent} for this {@link android.app.Activity}
     */
    public static Intent newInstance(Context activityContext) {
        return new Intent(activityContext, SettingsActivity.class);
    }

    /**
     * Updates the download location button when external media is mounted or unmounted
     *
     * @param isOnExternalMedia whether media is mounted or not
     */
    @Override
    public void mountStatusChange(boolean isOnExternalMedia) {
        // The private overload receives the reported mount state directly instead of asking the
        // cache again.
        updateLocationBtn(isOnExternalMedia);
    }

    @Override
    public void onLoadingComplete() {
        // Only the SHOW action is acted on, and only when "extra:value" is present and non-empty;
        // that value goes to presenter.handleOpenAction. Every other action is ignored.
        Intent intent = getIntent();
        // If this activity is being shown as a result of an external request we should handle it here
        if (intent != null && intent.hasExtra("extra:action")) {
            ActionUtil.Action action = ActionUtil.Action.getValue(intent.getStringExtra("extra:action"));
            switch (action) {
                case SHOW:
                    if (intent.hasExtra("extra:value")) {
                        String value = intent.getStringExtra("extra:value");
                        if (!TextUtils.isEmpty(value)) {
                            presenter.handleOpenAction(value);
                        }
                    }
                    break;
            }
        }
    }
}
