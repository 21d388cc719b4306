/*
 * Runs the launch screen. onCreate injects dependencies, binds the progress bar, updates the
 * launch count, attaches the presenter and records the web view user agent. It then either stops
 * at a dialog that cannot be dismissed, when the video player is unsupported, or asks the
 * presenter to present. attach hands this activity to the presenter as its SplashView, whose
 * methods here toggle the spinner, apply language and notification defaults, and route onward.
 * presentHome resolves an incoming link through the redirect factory, validator and intent mapper
 * on the IO scheduler, then starts the session and opens the resulting screen.
 */
package com.calrorix.android.view.splash;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;
import androidx.core.util.Pair;

import bolts.AppLinks;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.android.exoplayer2.offline.DownloadService;
import com.calrorix.android.R;
import com.calrorix.android.ReferenceApplication;
import com.calrorix.android.analytics.Tracker;
import com.calrorix.android.interactor.StoreFavorites;
import com.calrorix.android.interactor.StoreLanguages;
import com.calrorix.android.model.FavoriteEntity;
import com.calrorix.android.model.Language;
import com.calrorix.android.offline.TedDownloadService;
import com.calrorix.android.userdata.UserDataStore;
import com.calrorix.android.utility.CompatibilityUtil;
import com.calrorix.android.utility.LanguageUtil;
import com.calrorix.android.utility.LeanplumHelper;
import com.calrorix.android.utility.LocaleCompat;
import com.calrorix.android.utility.UserAgentProvider;
import com.calrorix.android.utility.deeplink.DeepLinkDestination;
import com.calrorix.android.utility.deeplink.DeepLinkDestinationToIntentFunc;
import com.calrorix.android.utility.deeplink.DeepLinkValidatorFunc;
import com.calrorix.android.utility.deeplink.RedirectDeepLinkDestinationFactory;
import com.calrorix.android.view.BaseActivity;
import com.calrorix.android.view.Section;

import java.util.Arrays;
import java.util.Locale;

import javax.inject.Inject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import timber.log.Timber;

public class SplashActivity extends BaseActivity implements SplashPresenter.SplashView {

    /**
     * Filled by ButterKnife.bind in onCreate and nulled by the view binder's unbind, so it is
     * usable only between the two.
     */
    @Bind(R.id.loading)
    ProgressBar loading;

    /**
     * These fields stay null until component().inject(this) in onCreate; they are package-private
     * so the members injector in this package can assign them directly.
     */
    @Inject SplashPresenter presenter;
    @Inject UserDataStore userDataStore;
    @Inject Context context;
    @Inject SharedPreferences preferences;
    @Inject StoreLanguages storeLanguages;
    @Inject StoreFavorites storeFavorites;
    @Inject RedirectDeepLinkDestinationFactory redirectDeepLinkDestinationFactory;
    @Inject DeepLinkDestinationToIntentFunc deepLinkDestinationToIntentFunc;
    @Inject DeepLinkValidatorFunc deepLinkValidatorFunc;
    @Inject Tracker tracker;
    @Inject UserAgentProvider userAgentProvider;
    @Inject CompatibilityUtil compatibilityUtil;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind, because binding requires the loading
        // view to exist in the content view.
        setContentView(R.layout.splash);
        // Injection has to come before any injected field is used, starting with userDataStore two
        // lines down.
        ReferenceApplication.component().inject(this);
        ButterKnife.bind(this);

        // Updated before the presenter starts, so the launch-count test in setLanguage reads this
        // launch's value.
        userDataStore.updateLaunchCount();

        // Attach precedes present below and is paired with detach in onDestroy.
        presenter.attach(this);

        preloadWebViewUserAgent();

        // Without player support, present is never called, so nothing navigates away. Back and
        // outside taps cannot dismiss the dialog, and its one button finishes the activity.
        if (!compatibilityUtil.supportsExoPlayer(this)) {
            new AlertDialog.Builder(this, R.style.AppCompatDialog)
                    .setTitle(R.string.alert)
                    .setMessage(R.string.alert_video_player)
                    .setCancelable(false)
                    .setPositiveButton(R.string.close_application, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    })
                    .show();
        } else {
            presenter.present();
        }
    }

    /**
     * Reads the default user agent of a throwaway web view and hands it to the
     * user agent provider.
     */
    private void preloadWebViewUserAgent() {
        // A WebView must be created on the main thread, which onCreate runs on; the instance is
        // not kept after this method.
        WebView webView = new WebView(this);
        String userAgent = webView.getSettings().getUserAgentString();
        userAgentProvider.setWebViewUserAgent(userAgent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.detach();
    }

    @Override
    public void showLoading() {
        loading.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        loading.setVisibility(View.GONE);
    }

    @Override
    public void setLanguage(Language language, String languageCode) {
        LocaleCompat.setDefault(Locale.getDefault());
        // A null language skips storing the language and importing favorites, but the notification
        // block below still runs and passes null to LanguageUtil.isEnglish.
        if (language != null) {
            StoreLanguages.setLanguage(languageCode, SplashActivity.this, preferences);
            // The subtitle and favorites steps run only while the stored launch count is 0 or 1.
            if (userDataStore.getLaunchCount() <= 1) {
                // TextUtils.equals treats a null abbreviation as unequal to "en", so such a
                // language is also set as the subtitle language.
                if (!TextUtils.equals(language.abbreviation, "en")) {
                    storeLanguages.setSubtitleLanguage(language);
                }

                // Reads the application's default SharedPreferences, not the injected preferences
                // field.
                SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                String favoriteListString = defaultSharedPreferences.getString("Favorites", null);
                // The value is split on ", ", so "12, 345" gives ids 12 and 345, each added as a
                // "talk" favorite; a null or empty value skips the import.
                if (!TextUtils.isEmpty(favoriteListString)) {
                    Observable.from(Arrays.asList(favoriteListString.split(", ")))
                            .flatMap(new Func1<String, Observable<?>>() {
                                @Override
                                public Observable<?> call(String id) {
                                    // Long.parseLong throws on a piece that is not a plain number,
                                    // such as "12,345" without the space. RxJava routes that to
                                    // the error action, which logs it and ends the stream, so ids
                                    // after it are not added.
                                    return storeFavorites.add(new FavoriteEntity("talk", Long.parseLong(id)));
                                }
                            })
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Action1<Object>() {
                                @Override
                                public void call(Object o) {
                                }
                            }, new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    Timber.e(throwable, "Failed to import favorites");
                                }
                            });
                }
            }
        }

        // The flag is set before any setting is chosen, so once it is stored, later calls take the
        // forced-registration branch.
        if (!userDataStore.isLeanplumNotificationSettingInitialized()) {

            userDataStore.setLeanplumNotificationSettingInitialized(true);

            // If either notify flag is on, the frequency follows the language: English gives DAILY
            // and any other language gives WEEKLY. If both flags are off, the setting is OFF. Each
            // branch then pushes the result through LeanplumHelper.
            if (userDataStore.getNotifyNewTalksEnabled() || userDataStore.getNotifyRecommendedTalks()) {

                if (LanguageUtil.isEnglish(language)) {
                    // set to daily
                    userDataStore.setNotificationSetting(UserDataStore.NotificationSetting.DAILY);
                } else {
                    // set to weekly
                    userDataStore.setNotificationSetting(UserDataStore.NotificationSetting.WEEKLY);
                }
                LeanplumHelper.updateNotificationUserAttributes(userDataStore, this);

            } else {
                // turn notifications off
                userDataStore.setNotificationSetting(UserDataStore.NotificationSetting.OFF);
                LeanplumHelper.updateNotificationUserAttributes(userDataStore, this);
            }
        } else {
            LeanplumHelper.forceSetUserRegistration(this, userDataStore);
        }
    }

    @Override
    public void presentHome() {
        // Startup work is launched before the link is resolved: the updater service with
        // extra:startup_update set to true, then the download service.
        Intent updateIntent = new Intent(SplashActivity.this, UpdaterService.class);
        updateIntent.putExtra("extra:startup_update", true);
        startService(updateIntent);
        DownloadService.start(this, TedDownloadService.class);

        // An app link target URL wins; the intent's data URI is used only without one, and with
        // neither the factory receives null.
        Uri targetUrl = AppLinks.getTargetUrlFromInboundIntent(this, getIntent());
        if (targetUrl == null) {
            targetUrl = getIntent().getData();
        }

        final String deeplinkString;
        if (targetUrl != null) {
            // Uri.decode turns escapes such as %20 back into characters before the string reaches
            // the factory.
            deeplinkString = Uri.decode(targetUrl.toString());
        } else {
            deeplinkString = null;
        }

        final boolean hasLeanplumDeeplink = getIntent().hasExtra("_lpx") &&
                (getIntent().getStringExtra("_lpx").contains("Open URL") ||
                        getIntent().getStringExtra("_lpx").contains("Custom: In-app Browser"));

        Timber.d("presentHome: %s", deeplinkString);
        // targetUrl is reassigned above, so an effectively final copy is needed for the anonymous
        // subscriber to capture it.
        final Uri finalTargetUrl = targetUrl;
        redirectDeepLinkDestinationFactory.build(deeplinkString)
                .flatMap(deepLinkValidatorFunc)
                .map(new Func1<DeepLinkDestination, Pair<DeepLinkDestination, Intent>>() {
                    @Override
                    public Pair<DeepLinkDestination, Intent> call(DeepLinkDestination deepLinkDestination) {
                        return new Pair<DeepLinkDestination, Intent>(deepLinkDestination, deepLinkDestinationToIntentFunc.call(deepLinkDestination));
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<Pair<DeepLinkDestination, Intent>>() {
                    @Override
                    public void call(Pair<DeepLinkDestination, Intent> deepLinkData) {
                        DeepLinkDestination deepLinkDestination = deepLinkData.first;
                        Intent intent = deepLinkData.second;
                        if (finalTargetUrl != null) {
                            tracker.startSession(finalTargetUrl);
                        } else {
                            tracker.startSession();
                        }

                        // On these launches the intent is flagged, and an existing section extra
                        // is overwritten with PUSH_NOTIFICATION. The passthrough extra is checked
                        // before the analytics one, and an intent with neither gets no section.
                        if (hasLeanplumDeeplink) {
                            intent.putExtra("extra:leanplum_deeplink", true);

                            if (intent.hasExtra("extra:section_passthrough")) {
                                intent.putExtra("extra:section_passthrough", Section.PUSH_NOTIFICATION.name());
                            } else if (intent.hasExtra("extra:section_analytics")) {
                                intent.putExtra("extra:section_analytics", Section.PUSH_NOTIFICATION.name());
                            }
                        }

                        startActivity(intent);
                        // Finishing after starting the next screen removes the splash from the
                        // back stack, so pressing back does not return to it.
                        finish();
                    }
                });
    }
}
