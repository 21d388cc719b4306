/*
 * Drives the settings screen by caching the subtitle and app languages plus two subtitle flags and
 * pushing them to an attached view through refreshButtons. attach should come before present,
 * which reads the flags, loads both languages on the io scheduler and refreshes on the main thread
 * with loadingComplete true. detach swaps the view back to NULL_VIEW, so callbacks that arrive
 * afterwards reach that placeholder rather than the old screen. Changing the app language stores
 * it, refreshes the buttons and runs a translation update while the foreground update manager is
 * held in RUNNING.
 */
package com.calrorix.android.view.settings;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.util.Pair;

import com.calrorix.android.database.ForegroundUpdateManager;
import com.calrorix.android.interactor.GetDatabase;
import com.calrorix.android.interactor.GetLanguages;
import com.calrorix.android.interactor.StoreHistory;
import com.calrorix.android.interactor.StoreLanguages;
import com.calrorix.android.interactor.UpdateDatabase;
import com.calrorix.android.model.Language;
import com.calrorix.android.userdata.UserDataStore;
import com.calrorix.android.utility.LanguageUtil;
import com.calrorix.android.utility.NullObject;

import java.util.List;

import javax.inject.Inject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Presenter for the settings screen
 */
public class SettingsPresenter {

    /**
     * Enum that holds actions that can be requested when opening the settings screen
     */
    public enum SettingShowActions {
        /**
         * Ids are matched case-insensitively, so "Notifications" also maps here.
         */
        NOTIFICATION_DIALOG("notifications"),
        /**
         * getValue returns this for any id that matches no other constant, e.g. "foo".
         */
        INVALID("");

        final String id;

        SettingShowActions(String id) {
            this.id = id;
        }

        @NonNull
        public static SettingShowActions getValue(@NonNull String id) {
            for (SettingShowActions action : SettingShowActions.values()) {
                if (id.equalsIgnoreCase(action.id))
                    return action;
            }
            return INVALID;
        }
    }

    interface SettingsView {
        void updateMobileDataBtn();

        void updateBackgroundPlayBtn();

        void updateNotificationBtn(boolean checked);

        void updateAppLangBtn(Language appLanguage);

        void updateSubtitleLangBtn(Language subCode, boolean isDualSubEnabled, boolean isFallbackEnabled);

        void updateWifiOnlyBtn();

        void updateBuildVersionBtn();

        void updateQualityBtn();

        void updateTabletWidth();

        void updateLocationBtn();

        void buildAppLanguagesDialog(Language currentLanguage, List<Language> languages);

        void buildNotificationDialog(NotificationDialogConfiguration configuration, Language language);

        void setUpToolbar();

        void onLoadingComplete();
    }

    /**
     * Chosen in showNotificationDialog from the current app language.
     */
    public enum NotificationDialogConfiguration {
        ENGLISH,
        TIER_1,
        TIER_2
    }

    /**
     * Static, so every presenter instance shares one placeholder.
     */
    private static final SettingsView NULL_VIEW = NullObject.create(SettingsView.class);

    /**
     * Starts as the placeholder, so view calls made before attach do not reach a real screen.
     */
    private SettingsView view = NULL_VIEW;
    private Language subtitleLanguage;
    private Language appLanguage;
    private boolean isDualSubtitleEnabled;
    private boolean isFallbackSubtitlesEnabled;

    private final GetDatabase getDatabase;
    private final UpdateDatabase updateDatabase;
    private final GetLanguages getLanguages;
    private final StoreHistory storeHistory;
    private final StoreLanguages storeLanguages;
    private final ForegroundUpdateManager foregroundUpdateManager;
    private final UserDataStore userDataStore;


    @Inject
    public SettingsPresenter(GetLanguages getLanguages,
                             StoreHistory storeHistory,
                             StoreLanguages storeLanguages,
                             GetDatabase getDatabase,
                             UpdateDatabase updateDatabase,
                             ForegroundUpdateManager foregroundUpdateManager,
                             UserDataStore userDataStore) {
        this.getLanguages = getLanguages;
        this.storeHistory = storeHistory;
        this.storeLanguages = storeLanguages;
        this.getDatabase = getDatabase;
        this.updateDatabase = updateDatabase;
        this.foregroundUpdateManager = foregroundUpdateManager;
        this.userDataStore = userDataStore;
    }

    public void attach(SettingsView view) {
        this.view = view;
    }

    public void detach() {
        view = NULL_VIEW;
    }

    /**
     * Call after view is in the present state and will present itself to the user
     */
    public void present() {
        view.setUpToolbar();

        // The flags are cached here only; refreshButtons reuses these values, so store changes
        // appear only after present runs again.
        isDualSubtitleEnabled = userDataStore.isDualSubtitlesEnabled();
        isFallbackSubtitlesEnabled = userDataStore.isFallbackSubtitlesEnabled();

        // defaultIfEmpty(null) makes an empty source emit null, so zip still produces a pair
        // instead of completing without emitting.
        Observable.zip(getLanguages.getSubtitleLanguage().defaultIfEmpty(null),
                getLanguages.getAppLanguage().defaultIfEmpty(null),
                Pair::create)

                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

                .subscribe(language -> {
                    subtitleLanguage = language.first;
                    // The app language is kept only when an abbreviation is set; otherwise it
                    // becomes null even if a language was emitted.
                    if (!TextUtils.isEmpty(getLanguages.getAppLanguageAbbreviation())) {
                        appLanguage = language.second;
                    } else {
                        appLanguage = null;
                    }

                    // true is passed only here, so onLoadingComplete fires on the initial load and
                    // not on later refreshes.
                    refreshButtons(true);
                });
    }

    /**
     * Stores the chosen subtitle language and refreshes the view.
     * @param lang
     */
    public void setSubtitleLanguage(Language lang) {
        // Persisted first, then cached, then shown, with loadingComplete false because this is not
        // the initial load.
        storeLanguages.setSubtitleLanguage(lang);
        subtitleLanguage = lang;
        refreshButtons(false);
    }

    public void setAppLanguage(Language lang) {
        storeLanguages.setAppLanguage(lang);
        appLanguage = lang;
        refreshButtons(false);

        // RUNNING is set before the update starts; both error and complete set STOPPED, so the
        // state returns to STOPPED whether the update finishes or fails.
        foregroundUpdateManager.setState(ForegroundUpdateManager.State.RUNNING);
        // The loaded database is passed into updateTranslations with true; the chain runs on io
        // and reports back on the main thread.
        getDatabase.execute()
                .flatMap(database -> updateDatabase.updateTranslations(database, true))

                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

                .subscribe(this::accept,
                        this::error,
                        this::complete);
    }

    private void accept(Void aVoid) {
        // Ignore any event emitted by the observable
    }

    /**
     * The error is dropped apart from resetting the update state.
     */
    private void error(Throwable ignore) {
        foregroundUpdateManager.setState(ForegroundUpdateManager.State.STOPPED);
    }

    private void complete() {
        foregroundUpdateManager.setState(ForegroundUpdateManager.State.STOPPED);
    }

    public void clearSearchHistory() {
        userDataStore.clearSearchHistory();
    }

    public void clearHistory() {
        // toList gathers the clear results into a single emission, and subscribing with no
        // handlers starts the work without reacting to it.
        storeHistory.clear()
                .toList()

                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

                .subscribe();
    }

    public void showAppLanguagesDialog() {
        // toList collects every app language into one list so the dialog is built once, using the
        // cached appLanguage, which may be null.
        getLanguages.getAppLanguages()
                .toList()

                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

                .subscribe(languages -> view.buildAppLanguagesDialog(appLanguage, languages));
    }

    public void showNotificationDialog() {
        // firstOrDefault(null) makes an empty source emit null, so the branch below always runs.
        getLanguages.getAppLanguage()
                .firstOrDefault(null)

                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

                .subscribe(language -> {
                    // English is checked first; a non-English language goes to TIER_1 only when
                    // its abbreviation equals the stored one, and everything else, including null,
                    // goes to TIER_2 with no language.
                    if (LanguageUtil.isEnglish(language)) {
                        view.buildNotificationDialog(NotificationDialogConfiguration.ENGLISH, language);
                    } else if (language != null && TextUtils.equals(getLanguages.getAppLanguageAbbreviation(),
                            language.abbreviation)) {
                        //  tier 1 - language is currently set and is not English
                        view.buildNotificationDialog(NotificationDialogConfiguration.TIER_1, language);
                    } else {
                        // tier 2 - no matching app language has been set
                        view.buildNotificationDialog(NotificationDialogConfiguration.TIER_2, null);
                    }
                });

    }

    public void handleOpenAction(String action) {
        // A null or empty action is ignored; any unmatched value maps to INVALID and falls to the
        // default branch, so only "notifications" opens a dialog.
        if (!TextUtils.isEmpty(action)) {
            SettingShowActions actions = SettingShowActions.getValue(action);
            switch (actions) {
                case NOTIFICATION_DIALOG:
                    showNotificationDialog();
                    break;
                default:
                    break;
            }
        }
    }

    public void refreshButtons(boolean loadingComplete) {
        view.updateMobileDataBtn();
        view.updateBackgroundPlayBtn();
        // The notification toggle shows as checked for any setting other than OFF.
        view.updateNotificationBtn(userDataStore.getNotificationSetting() != UserDataStore.NotificationSetting.OFF);
        view.updateAppLangBtn(appLanguage);
        // Uses the flags cached in present together with the current subtitle language.
        view.updateSubtitleLangBtn(subtitleLanguage, isDualSubtitleEnabled, isFallbackSubtitlesEnabled);
        view.updateWifiOnlyBtn();
        view.updateQualityBtn();
        view.updateBuildVersionBtn();
        view.updateTabletWidth();
        view.updateLocationBtn();

        if (loadingComplete) {
            view.onLoadingComplete();
        }
    }
}
