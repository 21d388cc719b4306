/*
 * Lazily builds and caches the app's shared services behind one process-wide container:
 * configuration, database helpers, network feed access, casting, analytics, image loading and
 * layout inflation. A single instance is stored statically; initialize() installs it, and
 * getInstance() returns it, first touching TedApplication when it is still missing. Each getter
 * builds its object on first call by asking other getters for its dependencies, so requesting one
 * service builds its whole dependency chain. Most getters lock the container so the chain is built
 * once, and later calls return the cached object, though two private analytics getters build a
 * fresh object on every call.
 */
package com.calrorix.android.di;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.sample.castcompanionlibrary.cast.VideoCastManager;
import com.squareup.picasso.Picasso;
import com.calrorix.android.CastActivityDelegateProvider;
import com.calrorix.android.R;
import com.calrorix.android.TedApplication;
import com.calrorix.android.cast.TalkPositionUpdater;
import com.calrorix.android.cast.data.RadioControllerUpdatingCastConsumer;
import com.calrorix.android.config.Configuration;
import com.calrorix.android.core.analytics.AnalyticsHelper;
import com.calrorix.android.core.analytics.AppBoyHelper;
import com.calrorix.android.core.analytics.ComScoreHelper;
import com.calrorix.android.core.analytics.DefaultCustomDimensionsStrategy;
import com.calrorix.android.core.analytics.GoogleAnalyticsHelperCore;
import com.calrorix.android.core.analytics.GoogleAnalyticsStateStore;
import com.calrorix.android.core.analytics.GoogleAnalyticsVideoEventTracker;
import com.calrorix.android.core.analytics.VideoEventListener;
import com.calrorix.android.core.analytics.VideoMetricsReporter;
import com.calrorix.android.core.data.UserAgentProvider;
import com.calrorix.android.core.data.helper.DbCoreHelper;
import com.calrorix.android.core.data.helper.DbHelper;
import com.calrorix.android.core.data.helper.DynamicConfigurationHelper;
import com.calrorix.android.core.data.helper.EventHelper;
import com.calrorix.android.core.data.helper.FeedHelper;
import com.calrorix.android.core.data.helper.LanguageHelper;
import com.calrorix.android.core.data.helper.PlaylistHelper;
import com.calrorix.android.core.data.helper.RatingHelper;
import com.calrorix.android.core.data.helper.SpeakerHelper;
import com.calrorix.android.core.data.helper.SubtitleHelper;
import com.calrorix.android.core.data.helper.TagHelper;
import com.calrorix.android.core.data.helper.TedMasterAdHelper;
import com.calrorix.android.core.data.helper.TranslationHelper;
import com.calrorix.android.core.data.helper.VastHelper;
import com.calrorix.android.core.data.helper.VideoHelper;
import com.calrorix.android.core.data.helper.VideoPrerollHelper;
import com.calrorix.android.core.data.store.DataUpdateStateStore;
import com.calrorix.android.core.language.LanguageManager;
import com.calrorix.android.core.utility.FontHelper;
import com.calrorix.android.core.utility.PersistentCookieStore;
import com.calrorix.android.core.view.widget.RemoteImageView;
import com.calrorix.android.core.view.widget.TopCropRemoteImageView;
import com.calrorix.android.data.helper.DownloadHelper;
import com.calrorix.android.data.helper.NotificationHelper;
import com.calrorix.android.data.helper.SearchHelper;
import com.calrorix.android.data.helper.TalkHelper;
import com.calrorix.android.data.helper.TedTranslationHelper;
import com.calrorix.android.data.helper.TedVideoHelper;
import com.calrorix.android.service.DataUpdaterService;
import com.calrorix.android.service.RadioService;
import com.calrorix.android.service.RadioServiceBinder;
import com.calrorix.android.utility.CastCustomDimensionsStrategyWrapper;
import com.calrorix.android.utility.GoogleAnalyticsHelper;
import com.calrorix.android.view.activity.TalkDetailActivity;
import com.calrorix.android.view.widget.AspectRatioImageView;
import com.calrorix.android.view.widget.ImageWatchView;

public class TedContainer {
    private static final boolean IS_HC_OR_ABOVE = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;

    /**
     * Written only by initialize() and read under the class lock in getInstance().
     */
    private static TedContainer instance;

    /**
     * Built on first use by TedApplication's set-up when nothing has called initialize() yet.
     */
    public static TedContainer getInstance() {
        // Fast path under the same class monitor that the static synchronized initialize() holds,
        // so a container installed by another thread is visible here.
        synchronized (TedContainer.class) {
            if (instance != null) {
                return instance;
            }
        }
        // Called only for its side effect. Per the note above, TedApplication's set-up is what
        // installs the container, and the returned application is ignored.
        TedApplication.getInstance();
        // Re-reads the field under the lock. If that set-up never called initialize(), this
        // returns null.
        synchronized (TedContainer.class) {
            return instance;
        }
    }

    /**
     * Each call replaces the stored container with a new one whose caches are all empty, so
     * objects handed out by an earlier container are not shared with the new one.
     */
    public static synchronized void initialize(final Application application) {
        instance = new TedContainer(application);
    }

    /**
     * Holds the Application passed to the constructor. Every service below is built against this
     * long-lived context rather than an Activity.
     */
    private final Context application;

    /**
     * These fields are the per-container caches; each starts null and is filled by its getter on
     * first call.
     */
    private Configuration configuration;
    private SharedPreferences defaultSharedPreferences;
    private DataUpdateStateStore dataUpdateStateStore;
    private DbHelper databaseHelper;
    private DbCoreHelper databaseCoreHelper;
    private CastActivityDelegateProvider castActivityDelegateProvider;
    private VideoCastManager castManager;
    private Handler uiThreadHandler;
    private GoogleAnalyticsHelper googleAnalyticsHelper;
    private VideoEventListener videoEventListener;
    private GoogleAnalyticsVideoEventTracker gaVideoEventTracker;
    private FontHelper fontHelper;
    private LanguageManager languageManager;
    private PersistentCookieStore cookieStore;
    private UserAgentProvider userAgentProvider;
    private FeedHelper feedHelper;
    private TranslationHelper translationHelper;
    private VideoHelper videoHelper;
    private VastHelper vastHelper;
    private LayoutInflater.Factory customLayoutInflatorFactory;
    private Picasso picasso;
    private DownloadHelper downloadHelper;
    private EventHelper eventHelper;
    private SpeakerHelper speakerHelper;
    private LanguageHelper languageHelper;
    private SearchHelper searchHelper;
    private TalkHelper talkHelper;
    private TagHelper tagHelper;
    private RatingHelper ratingHelper;
    private PlaylistHelper playlistHelper;
    private VideoMetricsReporter videoMetricsReporter;
    private ComScoreHelper comScoreHelper;
    private AnalyticsHelper analyticsHelper;
    private VideoPrerollHelper videoPrerollHelper;
    private SubtitleHelper subtitleHelper;
    private DataUpdaterService dataUpdaterService;
    private TedMasterAdHelper tedMasterAdHelper;
    private DynamicConfigurationHelper dynamicConfigurationHelper;
    private AppBoyHelper appBoyHelper;
    private NotificationHelper notificationHelper;

    public TedContainer(final Application application) {
        this.application = application;
    }

    public Context getApplication() {
        return application;
    }

    /**
     * Built from the dynamic configuration, so the first call also creates
     * DynamicConfigurationHelper and the UserAgentProvider it needs. Several helper getters below
     * read the configuration field directly and depend on this having run.
     */
    public synchronized Configuration getConfiguration() {
        if (configuration == null) {
            configuration = new Configuration(getApplication(), getDynamicConfigurationHelper().getDynamicConfiguration());
        }
        return configuration;
    }

    /**
     * Building DbHelper pulls in most data helpers, and several of them call getSQLiteDatabase().
     * That means this first creates DbCoreHelper and opens its writable database before DbHelper
     * itself exists. Both database helpers receive the same cached state store, TalkHelper and
     * DownloadHelper.
     */
    public synchronized DbHelper getDbHelper() {
        if (databaseHelper == null) {
            databaseHelper = new DbHelper(getApplication(), getDataUpdateStateStore(), getTalkHelper(),
                    getDownloadHelper(), getLanguageHelper(), getRatingHelper(), getSpeakerHelper(),
                    getEventHelper(), getPlaylistHelper(), getSearchHelper(), getTagHelper(), false);
        }
        return databaseHelper;
    }
    public synchronized DbCoreHelper getDbCoreHelper() {
        if (databaseCoreHelper == null) {
            databaseCoreHelper = new DbCoreHelper(getApplication(), getDataUpdateStateStore(), getTalkHelper(),
                    getDownloadHelper(), false);
        }
        return databaseCoreHelper;
    }

    /**
     * Not cached here: every call asks DbCoreHelper for its writable database, and the helper
     * getters below pass whatever it returns into their constructors.
     */
    public synchronized SQLiteDatabase getSQLiteDatabase() {
        return getDbCoreHelper().getWritableDatabase();
    }

    /**
     * The first call configures the cast library once, adding two consumers and attempting a
     * session resume. Building the analytics core wraps its dimensions strategy around this
     * manager, so setting up analytics also triggers this.
     */
    public synchronized VideoCastManager getCastManager() {
        if (castManager == null) {
            castManager = VideoCastManager.initialize(getApplication(), getApplication().getString(R.string.app_id), TalkDetailActivity.class, null);
            castManager.enableFeatures(14);
            castManager.setStopOnDisconnect(false);
            // The consumer holds whichever RadioService the binder singleton returns at this
            // moment. Because the manager is cached, this lookup happens only once per container.
            castManager.addVideoCastConsumer(new RadioControllerUpdatingCastConsumer(castManager, getRadioService()));
            // Receives the container's main-looper handler so its work can be posted to the UI
            // thread, together with the 500L value.
            castManager.addVideoCastConsumer(new TalkPositionUpdater(getUiThreadHandler(), castManager, 500L));
            // A resume is attempted only when the freshly initialized manager is not already
            // connected; 30 is passed straight through to the library call.
            if (!castManager.isConnected()) {
                castManager.reconnectSessionIfPossible(getApplication(), false, 30);
            }
        }
        return castManager;
    }

    /**
     * Not cached: each call looks the service up again through the binder singleton.
     */
    private synchronized RadioService getRadioService() {
        return RadioServiceBinder.getInstance().getRadioService();
    }

    /**
     * Needs both the configuration and the cast manager, so the first call can initialize the cast
     * library.
     */
    public synchronized CastActivityDelegateProvider getCastActivityDelegateProvider() {
        if (castActivityDelegateProvider == null) {
            castActivityDelegateProvider = new CastActivityDelegateProvider(getConfiguration(), getCastManager());
        }
        return castActivityDelegateProvider;
    }

    /**
     * A single handler bound to the main looper, shared by cast position updates and any other
     * caller.
     */
    public synchronized Handler getUiThreadHandler() {
        if (uiThreadHandler == null) {
            uiThreadHandler = new Handler(Looper.getMainLooper());
        }
        return uiThreadHandler;
    }

    /**
     * Gets its own GoogleAnalyticsHelperCore and state store, because the two private factories
     * below return new objects on every call rather than cached ones.
     */
    public GoogleAnalyticsHelper getGoogleAnalyticsHelper() {
        if (googleAnalyticsHelper == null) {
            googleAnalyticsHelper = new GoogleAnalyticsHelper(getGoogleAnalyticsHelperCore(), getGoogleAnalyticsStateStore());
        }
        return googleAnalyticsHelper;
    }

    /**
     * Creating the listener builds the GA tracker, VAST, comScore and AppBoy helpers. Through
     * VastHelper it also builds the ad helper chain, which opens the database.
     */
    public synchronized VideoEventListener getVideoEventListener() {
        if (videoEventListener == null) {
            videoEventListener = new VideoEventListener(getGaVideoEventTracker(), getVastHelper(), getComScoreHelper(), getAppboyHelper());
        }
        return videoEventListener;
    }

    /**
     * Not cached, so each call builds a new core. The GoogleAnalytics object comes from the
     * library's getInstance and receives the same dry-run and log settings each time.
     */
    private synchronized GoogleAnalyticsHelperCore getGoogleAnalyticsHelperCore() {
        final GoogleAnalytics googleAnalytics = GoogleAnalytics.getInstance(getApplication());
        googleAnalytics.setDryRun(false);
        googleAnalytics.getLogger().setLogLevel(2);
        String googleAnalyticsKey = getApplication().getResources().getString(R.string.ga_trackingId);
        final int googleAnalyticsSessionTimeout = getApplication().getResources().getInteger(R.integer.ga_sessionTimeout);
        final int googleAnalyticsDispatchPeriod = getApplication().getResources().getInteger(R.integer.ga_dispatchPeriod);
        // A key saved under "google_analytics_key" in the default preferences overrides the
        // resource tracking id. When the preference is absent, getString returns the resource
        // value passed as the default.
        googleAnalyticsKey = getDefaultSharedPreferences().getString("google_analytics_key", googleAnalyticsKey);
        // The default strategy is then wrapped together with the cast manager, which is why
        // building the core also initializes casting.
        GoogleAnalyticsHelperCore.CustomDimensionsStrategy customDimensionsStrategy = new DefaultCustomDimensionsStrategy(getApplication(), getGoogleAnalyticsStateStore(), getLanguageManager());
        //wrap in a cast cds
        customDimensionsStrategy = new CastCustomDimensionsStrategyWrapper(customDimensionsStrategy, getCastManager());
        return new GoogleAnalyticsHelperCore(googleAnalytics, customDimensionsStrategy, googleAnalyticsKey, googleAnalyticsSessionTimeout, googleAnalyticsDispatchPeriod);
    }

    /**
     * A fresh store on every call; each analytics consumer gets its own instance over the same
     * application context.
     */
    private synchronized GoogleAnalyticsStateStore getGoogleAnalyticsStateStore() {
        return new GoogleAnalyticsStateStore(getApplication());
    }

    /**
     * Like getGoogleAnalyticsHelper(), this receives its own newly built core and state store, so
     * the two do not share one core object.
     */
    public synchronized GoogleAnalyticsVideoEventTracker getGaVideoEventTracker() {
        if (gaVideoEventTracker == null) {
            gaVideoEventTracker = new GoogleAnalyticsVideoEventTracker(getGoogleAnalyticsHelperCore(), getGoogleAnalyticsStateStore());
        }
        return gaVideoEventTracker;
    }

    /**
     * Uses the container's single LanguageManager, the same one given to the translation helper
     * and the default custom-dimensions strategy.
     */
    public synchronized FontHelper getFontHelper() {
        if (fontHelper == null) {
            fontHelper = new FontHelper(getApplication(), getLanguageManager());
        }
        return fontHelper;
    }

    /**
     * One LanguageManager per container, handed to fonts, translations and analytics dimensions.
     */
    public synchronized LanguageManager getLanguageManager() {
        if (languageManager == null) {
            languageManager = new LanguageManager();
        }
        return languageManager;
    }

    /**
     * One user-agent source shared by the feed helper, the dynamic configuration helper and the
     * video metrics reporter.
     */
    public synchronized UserAgentProvider getUserAgentProvider() {
        if (userAgentProvider == null) {
            userAgentProvider = new UserAgentProvider(getApplication(), "TED Android");
        }
        return userAgentProvider;
    }

    /**
     * Every network helper shares this one FeedHelper. Its base scheme and host come from
     * Configuration, so building it also guarantees the configuration field is set, and the helper
     * getters below rely on that.
     */
    public synchronized FeedHelper getFeedHelper() {
        if (feedHelper == null) {
            feedHelper = new FeedHelper(getConfiguration().getTedApiSchemeAndHost(), getUserAgentProvider(), getPersistentCookieStore());
        }
        return feedHelper;
    }

    /**
     * One persisted cookie store, handed to FeedHelper so requests made through it use the same
     * cookies.
     */
    public synchronized PersistentCookieStore getPersistentCookieStore() {
        if (cookieStore == null) {
            cookieStore = new PersistentCookieStore(getApplication());
        }
        return cookieStore;
    }

    /**
     * Returns the app-specific TedTranslationHelper subclass behind the core TranslationHelper
     * type.
     */
    public synchronized TranslationHelper getTranslationHelper() {
        if (translationHelper == null) {
            translationHelper = new TedTranslationHelper(getLanguageManager());
        }
        return translationHelper;
    }

    /**
     * Returns the app-specific TedVideoHelper behind the core VideoHelper type.
     */
    public synchronized VideoHelper getVideoHelper() {
        if (videoHelper == null) {
            videoHelper = new TedVideoHelper();
        }
        return videoHelper;
    }

    /**
     * Needs the ad helper, which in turn builds the tag and event helpers and so opens the
     * database.
     */
    public synchronized VastHelper getVastHelper() {
        if (vastHelper == null) {
            vastHelper = new VastHelper(getApplication().getResources(), getFeedHelper(), getTedMasterAdHelper());
        }
        return vastHelper;
    }

    /**
     * Builds the app-level subclass of the store from the data.store package, backed by the
     * default preferences and app resources. DbHelper and DbCoreHelper share this same instance.
     */
    public DataUpdateStateStore getDataUpdateStateStore() {
        if (dataUpdateStateStore == null) {
            dataUpdateStateStore = new com.calrorix.android.data.store.DataUpdateStateStore(getDefaultSharedPreferences(), getApplication().getResources());
        }
        return dataUpdateStateStore;
    }

    /**
     * Cached handle to the application's default SharedPreferences, used by the state store and
     * for the analytics key override.
     */
    public SharedPreferences getDefaultSharedPreferences() {
        if (defaultSharedPreferences == null) {
            defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplication());
        }
        return defaultSharedPreferences;
    }

    /**
     * Inflater factory that swaps in Picasso-backed image views: views named in a layout by one of
     * four class names receive the container's Picasso instance in their constructor.
     */
    public synchronized LayoutInflater.Factory getLayoutInflatorFactory() {
        if (customLayoutInflatorFactory == null) {
            customLayoutInflatorFactory = new LayoutInflater.Factory() {
                @Override
                public View onCreateView(final String name, final Context context, final AttributeSet attrs) {
                    // Matching is by exact fully qualified name as written in layout XML. Any
                    // other tag gets null, which under the LayoutInflater.Factory contract lets
                    // the inflater create the view the default way.
                    if (TextUtils.equals(name, RemoteImageView.class.getName())) {
                        return new RemoteImageView(context, attrs, getPicasso());
                    } else if (TextUtils.equals(name, TopCropRemoteImageView.class.getName())) {
                        return new TopCropRemoteImageView(context, attrs, getPicasso());
                    } else if (TextUtils.equals(name, AspectRatioImageView.class.getName())) {
                        return new AspectRatioImageView(context, attrs, getPicasso());
                    } else if (TextUtils.equals(name, ImageWatchView.class.getName())) {
                        return new ImageWatchView(context, attrs, getPicasso());
                    } else {
                        return null;
                    }
                }

            };
        }
        return customLayoutInflatorFactory;
    }


    /**
     * Picasso.with hands back the library's shared instance for this context, and logging is
     * switched off when it is first fetched.
     */
    public Picasso getPicasso() {
        if (picasso == null) {
            picasso = Picasso.with(application);
            picasso.setLoggingEnabled(false);
        }
        return picasso;
    }

    public synchronized DownloadHelper getDownloadHelper() {
        if (downloadHelper == null) {
            downloadHelper = new DownloadHelper();
        }
        return downloadHelper;
    }

    public synchronized EventHelper getEventHelper() {
        if (eventHelper == null) {
            // Java evaluates arguments left to right, so getFeedHelper() runs before the
            // configuration field is read. Building the feed helper calls getConfiguration(), and
            // once the feed helper exists the configuration is already set. The speaker, language,
            // rating, playlist, preroll and subtitle getters rely on the same order.
            eventHelper = new EventHelper(getFeedHelper(), getSQLiteDatabase(), configuration.getTedApiKey());
        }
        return eventHelper;
    }

    public synchronized SpeakerHelper getSpeakerHelper() {
        if (speakerHelper == null) {
            speakerHelper = new SpeakerHelper(getFeedHelper(), getSQLiteDatabase(), configuration.getTedApiKey());
        }
        return speakerHelper;
    }

    public synchronized LanguageHelper getLanguageHelper() {
        if (languageHelper == null) {
            // Receives the cached TalkHelper, the same one DbHelper and the playlist helper use.
            languageHelper = new LanguageHelper(getFeedHelper(), getSQLiteDatabase(), getTalkHelper(), configuration.getTedApiKey());
        }
        return languageHelper;
    }

    public synchronized SearchHelper getSearchHelper() {
        if (searchHelper == null) {
            searchHelper = new SearchHelper();
        }
        return searchHelper;
    }

    public synchronized RatingHelper getRatingHelper() {
        if (ratingHelper == null) {
            ratingHelper = new RatingHelper(getFeedHelper(), getSQLiteDatabase(), configuration.getTedApiKey());
        }
        return ratingHelper;

    }

    public synchronized PlaylistHelper getPlaylistHelper() {
        if (playlistHelper == null) {
            // Combines feed, database, talk helper, the application context, DbCoreHelper and the
            // DataUpdaterService object that getDataUpdaterService() creates with new.
            playlistHelper = new PlaylistHelper(getFeedHelper(), configuration.getTedApiKey(), getSQLiteDatabase(), getTalkHelper(), application, getDataUpdaterService(), getDbCoreHelper());
        }
        return playlistHelper;
    }

    public synchronized TalkHelper getTalkHelper() {
        if (talkHelper == null) {
            talkHelper = new TalkHelper();
        }
        return talkHelper;
    }

    public synchronized TagHelper getTagHelper() {
        if (tagHelper == null) {
            tagHelper = new TagHelper(getSQLiteDatabase());
        }
        return tagHelper;
    }

    public synchronized VideoMetricsReporter getVideoMetricsReporter() {
        if (videoMetricsReporter == null) {

            // Reads the configuration through getConfiguration(), so unlike the database-backed
            // helpers it does not depend on another getter having built it first.
            videoMetricsReporter = new VideoMetricsReporter(getConfiguration(), getUserAgentProvider(), getTranslationHelper(), getApplication());
        }
        return videoMetricsReporter;
    }

    public synchronized ComScoreHelper getComScoreHelper() {
        if (comScoreHelper == null) {
            // The client id, secret and update interval all come from Configuration and are read
            // once, when the helper is built.
            comScoreHelper = new ComScoreHelper(application, getConfiguration().getcomScoreClientID(), getConfiguration().getComScoreSecret(), getConfiguration().getComScoreUpdateInterval());
        }
        return comScoreHelper;
    }
    public synchronized AnalyticsHelper getAnalyticsHelper() {
        if (analyticsHelper == null) {
            // Shares the cached comScore and AppBoy helpers with the video event listener.
            analyticsHelper = new AnalyticsHelper(getComScoreHelper(), getApplication(), getAppboyHelper());
        }
        return analyticsHelper;
    }

    public synchronized VideoPrerollHelper getVideoPrerollHelper() {
        if (videoPrerollHelper == null) {
            videoPrerollHelper = new VideoPrerollHelper(getFeedHelper(), getSQLiteDatabase(), configuration.getTedApiKey());
        }
        return videoPrerollHelper;
    }

    public synchronized SubtitleHelper getSubtitleHelper() {
        if (subtitleHelper == null) {
            // The saved subtitle language is read once here and is -1 when unset. The value is
            // captured when the helper is built, so the cached helper keeps whatever was stored at
            // that moment.
            long subtitleLanguage = PreferenceManager.getDefaultSharedPreferences(application).getLong("subtitle_language", -1);
            subtitleHelper = new SubtitleHelper(getFeedHelper(), getSQLiteDatabase(), getLanguageHelper(), configuration.getTedApiKey(), subtitleLanguage);
        }
        return subtitleHelper;
    }

    /**
     * Constructed directly and cached; the playlist helper receives this same instance.
     */
    public synchronized DataUpdaterService getDataUpdaterService() {
        if (dataUpdaterService == null) {
            dataUpdaterService = new DataUpdaterService();
        }
        return dataUpdaterService;
    }

    public synchronized TedMasterAdHelper getTedMasterAdHelper() {
        if (tedMasterAdHelper == null) {
            // Building this creates the tag and event helpers, which open the database. The VAST
            // helper depends on it.
            tedMasterAdHelper = new TedMasterAdHelper(getFeedHelper(), getTagHelper(), getEventHelper(), getApplication(), false, getDynamicConfigurationHelper());
        }
        return tedMasterAdHelper;
    }

    public synchronized DynamicConfigurationHelper getDynamicConfigurationHelper() {
        if (dynamicConfigurationHelper == null) {
            // Takes the API key straight from resources rather than from Configuration, because
            // getConfiguration() itself calls this getter. Going through it while configuration is
            // still null would recurse.
            dynamicConfigurationHelper = new DynamicConfigurationHelper(getApplication().getResources().getString(R.string.tedApiKey), getApplication(), getUserAgentProvider());
        }
        return dynamicConfigurationHelper;
    }

    /**
     * One AppBoy helper per container, shared by the video event listener and the analytics
     * helper.
     */
    public synchronized AppBoyHelper getAppboyHelper() {
        if (appBoyHelper == null) {
            appBoyHelper = new AppBoyHelper();
        }
        return appBoyHelper;
    }

    public synchronized NotificationHelper getNotificationHelper() {
        if (notificationHelper == null) {
            notificationHelper = new NotificationHelper();
        }
        return notificationHelper;
    }

}
