/*
 * Dagger module that builds the app's shared services from one Application held in a field. The
 * Context binding returns that field, and Dagger passes it to the providers that need a context,
 * such as the OkHttp client, Picasso, the tracker, the user data store and the cast provider.
 * Picasso also receives the OkHttp client, so images go through the same interceptors.
 * setApplication has to run before any provider that touches the application; @Singleton methods
 * are built once per component, and the three unmarked ones run again on every injection.
 */
package com.calrorix.android.di;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.calrorix.android.R;
import com.calrorix.android.analytics.AppCustomDimensionsStrategy;
import com.calrorix.android.analytics.CompositePlaybackTracker;
import com.calrorix.android.analytics.GoogleAnalyticsStateStore;
import com.calrorix.android.analytics.GoogleAnalyticsTracker;
import com.calrorix.android.analytics.PlaybackTracker;
import com.calrorix.android.analytics.Tracker;
import com.calrorix.android.cast.CastContextProvider;
import com.calrorix.android.interactor.UpdateDatabase;
import com.calrorix.android.interactor.UpdateDatabaseImpl;
import com.calrorix.android.model.account.AccountServerConfiguration;
import com.calrorix.android.model.configuration.StaticConfiguration;
import com.calrorix.android.userdata.SharedPrefsUserDataStore;
import com.calrorix.android.userdata.UserDataStore;
import com.calrorix.android.utility.HostOverride;
import com.calrorix.android.utility.UserAgentProvider;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.libraries.cast.companionlibrary.cast.VideoCastManager;
import com.squareup.picasso.Downloader;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The app-wide bindings. ReferenceApplication makes the module before it has a context and hands
 * it the application in attachBaseContext (setApplication), before the first injection.
 */
@Module
public class AppModule {

    /**
     * Null until setApplication; provideContext, provideSharedPreferences and
     * provideAccountServerConfiguration read it directly.
     */
    private Application application;

    public void setApplication(Application application) {
        this.application = application;
    }

    @Provides
    public Context provideContext() {
        // Returns null before setApplication, and the generated factory's null check then throws.
        return application;
    }

    @Provides
    @Singleton
    public SharedPreferences provideSharedPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(application);
    }

    @Provides
    @Singleton
    public ObjectMapper provideObjectMapper() {
        // JSON fields with no matching property are skipped instead of failing the whole read, so
        // extra server fields don't break parsing.
        return new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    }

    @Provides
    @Singleton
    public OkHttpClient provideOkHttpClient(Context context, final UserAgentProvider userAgentProvider) {
        // Connecting may take 20 seconds and each read 30.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(20, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request request = chain.request();
                        // A User-Agent already set on the request is kept; only requests without
                        // one get the provider's value.
                        if (request.header("User-Agent") == null) {
                            request = request.newBuilder().header("User-Agent", userAgentProvider.getUserAgent()).build();
                        }
                        return chain.proceed(request);
                    }
                });
        // The host override interceptor is added after the User-Agent one, and OkHttp runs
        // application interceptors in the order added. redirects is a network interceptor, so it
        // runs on each network hop, including every followed redirect.
        builder.addInterceptor(HostOverride.interceptor(context)).addNetworkInterceptor(HostOverride.redirects(context));
        return builder.build();
    }

    /** Picasso loads images through the app's client (and so through its host override). */
    @Provides
    @Singleton
    public Picasso providePicasso(Context context, final OkHttpClient okHttpClient) {
        return new Picasso.Builder(context).downloader(new Downloader() {
            @Override
            public Response load(Uri uri, int networkPolicy) throws IOException {
                // Offline-only requests are forced to the HTTP cache; any other policy leaves the
                // request's default cache control.
                okhttp3.CacheControl cacheControl = NetworkPolicy.isOfflineOnly(networkPolicy)
                        ? okhttp3.CacheControl.FORCE_CACHE : null;
                Request.Builder builder = new Request.Builder().url(uri.toString());
                if (cacheControl != null) {
                    builder.cacheControl(cacheControl);
                }
                okhttp3.Response response = okHttpClient.newCall(builder.build()).execute();
                // A failed status closes the response before throwing, and the exception carries
                // the status code and the requested policy.
                if (!response.isSuccessful()) {
                    response.close();
                    throw new ResponseException(response.code() + " " + response.message(), networkPolicy, response.code());
                }
                ResponseBody body = response.body();
                // Flagged as cached when OkHttp answered from its cache; contentLength is -1 when
                // the server gave no length.
                return new Response(body.byteStream(), response.cacheResponse() != null, body.contentLength());
            }

            // Does nothing, so the shared OkHttp client stays usable after Picasso shuts down.
            @Override
            public void shutdown() {
            }
        }).build();
    }

    @Provides
    @Singleton
    public Handler providesHandler() {
        // Bound to the main looper, so anything posted to it runs on the UI thread.
        return new Handler(Looper.getMainLooper());
    }

    @Provides
    @Singleton
    public Tracker providesTracker(Context context, StaticConfiguration staticConfiguration,
                                   AppCustomDimensionsStrategy appCustomDimensionsStrategy,
                                   GoogleAnalyticsStateStore googleAnalyticsStateStore) {
        // The analytics key comes from the static configuration.
        return new GoogleAnalyticsTracker(GoogleAnalytics.getInstance(context), staticConfiguration.getGoogleAnalyticsKey(),
                appCustomDimensionsStrategy, googleAnalyticsStateStore);
    }

    @Provides
    @Singleton
    public PlaybackTracker providesPlaybackTracker(CompositePlaybackTracker compositePlaybackTracker) {
        // PlaybackTracker injections receive this composite tracker, held as one instance under
        // this binding.
        return compositePlaybackTracker;
    }

    @Provides
    @Singleton
    public UpdateDatabase providesUpdateDatabase(UpdateDatabaseImpl impl) {
        return impl;
    }

    @Provides
    @Singleton
    public UserDataStore providesUserDataStore(Context context) {
        return new SharedPrefsUserDataStore(context);
    }

    /** Cast needs Google Play services; where the cast framework can't start, Cast is unavailable. */
    @Provides
    @Singleton
    public CastContextProvider providesCastContext(final Context context) {
        // Starting the cast framework is deferred to the first get or isAvailable call instead of
        // happening at injection.
        return new CastContextProvider() {
            private CastContext castContext;
            private boolean tried;

            // Synchronized, so concurrent first calls try getSharedInstance only once. tried stays
            // true after a failure, so a RuntimeException leaves castContext null for good and get
            // then always returns null.
            private synchronized CastContext load() {
                if (!tried) {
                    tried = true;
                    try {
                        castContext = CastContext.getSharedInstance(context);
                    } catch (RuntimeException e) {
                        castContext = null;
                    }
                }
                return castContext;
            }

            @Override
            public CastContext get() {
                return load();
            }

            @Override
            public boolean isAvailable() {
                // True only if the single attempt to start the cast framework succeeded.
                return load() != null;
            }
        };
    }

    /**
     * Not a singleton, so each injection reads HostOverride.target again.
     */
    @Provides
    public AccountServerConfiguration provideAccountServerConfiguration() {
        // The sign-in pages follow the host override setting too (the WebView loads them, not OkHttp).
        HttpUrl target = HostOverride.target(application);
        // Scheme, host and port are always written out, even the scheme's default port; an https
        // target without a port gives :443 before /oauth/authorize.
        String auth = target == null ? "https://auth.calrorix.com" : target.scheme() + "://" + target.host() + ":" + target.port();
        return new AccountServerConfiguration(
                auth + "/oauth/authorize",
                auth + "/oauth/token",
                application.getString(R.string.accountAuthKey),
                application.getString(R.string.accountAuthSecret),
                auth + "/oauth/callback");
    }

    @Provides
    public VideoCastManager providesVideoCastManager() {
        // Unscoped, so each injection calls getInstance again.
        return VideoCastManager.getInstance();
    }
}
