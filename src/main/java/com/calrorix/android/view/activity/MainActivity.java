/*
 * Hosts the main screen, a ViewPager of four fragment pages whose opening page comes from the
 * launch URI. onCreate and onNewIntent both lead into onLoadPage, which rebuilds the adapter, tab
 * indicator and action bar on each call. StateChangeListener tells each page whether it is
 * selected and switches the delete and refresh menu items. The current page index is kept in
 * default shared preferences between pauses. Translation and refresh broadcasts are received only
 * between onResume and onPause and passed on to the pages, and the cast delegates are driven from
 * the lifecycle callbacks.
 */
package com.calrorix.android.view.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;
import androidx.appcompat.app.ActionBar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Toast;

import com.appboy.Appboy;
import com.calrorix.android.CastActivityDelegateProvider;
import com.calrorix.android.R;
import com.calrorix.android.TedApplication;
import com.calrorix.android.cast.CastActivityDelegate;
import com.calrorix.android.core.analytics.AnalyticsHelper;
import com.calrorix.android.core.data.helper.TranslationHelper;
import com.calrorix.android.core.language.LanguageManager;
import com.calrorix.android.core.utility.Logging;
import com.calrorix.android.core.utility.Utilities;
import com.calrorix.android.di.TedContainer;
import com.calrorix.android.utility.GoogleAnalyticsHelper;
import com.calrorix.android.view.adapter.PagerAdapter;
import com.calrorix.android.view.fragment.ArchivesFragment;
import com.calrorix.android.view.fragment.FeaturedFragment;
import com.calrorix.android.view.fragment.InspireMeFragment;
import com.calrorix.android.view.fragment.MyTalksFragment;
import com.calrorix.android.view.widget.CastMiniController;
import com.calrorix.android.view.widget.TabContainer;

import java.lang.reflect.Field;

/**
 * Main screen Activity
 *
 */

public class MainActivity extends TedActivity {

    //Section Numbers
    public static final int SECTION_NUMBER_SURPRISEME = 0;
    /**
     * Section numbers are also ViewPager indices: onLoadPage adds the inspire-me page at index 0
     * and the featured page at index 1.
     */
    public static final int SECTION_NUMBER_FEATURED = 1;

    //Section IDs
    public static final String SECTION_ARCHIVES = "archive";
    public static final String SECTION_MYTALKS = "my_talk";
    public static final String SECTION_FEATURED = "feature";

    //Error
    public static final String EXTRA_ERROR = "error";

    private static final Logging LOG = Logging.getInstance();
    private static final String TAG = MainActivity.class.getSimpleName();

    /**
     * These collaborators come from the shared TedContainer when the instance is constructed, so
     * they are ready before onCreate runs.
     */
    private final CastActivityDelegateProvider castDelegateProvider =
            TedContainer.getInstance().getCastActivityDelegateProvider();
    private final LanguageManager languageManager =
            TedContainer.getInstance().getLanguageManager();
    private final TranslationHelper translationHelper =
            TedContainer.getInstance().getTranslationHelper();

    public static final String EXTRA_META = "meta";
    public static final String EXTRA_POSITION = "position";

    private ActionBar mActionBar;
    private ViewPager mViewPager;
    private StateChangeListener mStateChangeListener;
    private PagerAdapter mPagerAdapter;
    private TabContainer pagerIndicator;
    private MenuItem menuItemDelete;
    private MenuItem menuItemRefresh;
    private AnalyticsHelper analyticsHelper = TedContainer.getInstance().getAnalyticsHelper();
    private GoogleAnalyticsHelper googleAnalyticsHelper = TedContainer.getInstance().getGoogleAnalyticsHelper();

    /**
     * Assigned in onCreate once the mini controller view exists, so only the callbacks after
     * onCreate can use it.
     */
    private CastActivityDelegate castMiniControllerDelegate;
    /**
     * Built at construction with this activity, before onCreate runs, and then driven through
     * onCreate, onResume, onPause, onDestroy, the options menu and back presses.
     */
    private CastActivityDelegate mediaRouterActionButtonDelegate =
            castDelegateProvider.createMediaRouterButtonDelegate(this);

    /**
     * Each new instance starts with "unknown", so onCreate marks a rotation whenever saved state
     * exists and the reported orientation is not "unknown". The first page selection reads the
     * flag and then clears it.
     */
    private boolean isChangingOrientation = false;
    private String currentOrientation = "unknown";

    public Activity getActivity() {
        return this;
    }

    @Override
    public void onBackPressed() {
        // The media-route delegate gets the first chance at the back press; the default behaviour
        // runs only when it reports the press as not handled.
        if (!mediaRouterActionButtonDelegate.onBackPressed()) {
            super.onBackPressed();
        }
    }

    /**
     * Each pager fragment must implement this. onPageSelected casts every page to it, calls
     * onSelected with the rotation flag and orientation on the chosen page, and calls onUnselected
     * on the rest.
     */
    public interface OnSelectedListener {
        void onSelected(boolean isChangingOrientation, String currentOrientation);

        void onUnselected();
    }

    //Notify the fragment the translation is complete
    public interface OnTranslationListener {
        /**
         * Called by the onComplete receiver on each page that implements it, and only when the
         * broadcast language matches the app language.
         */
        void onTranslationComplete();
    }

    //Notify the fragment the update is complete
    public interface OnRefreshListener {
        /**
         * Called by onRefreshCompleteReceiver on each page that implements it, once the
         * refresh-complete broadcast arrives.
         */
        void onRefreshComplete();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        LOG.d(TAG, "onCreate() " + savedInstanceState);

        // A launch URI starts an analytics session, and getSectionNumberFromDeepLink later reads
        // the same URI to pick the opening page.
        Uri deeplinkUri = getIntent().getData();
        if (deeplinkUri != null) {
            googleAnalyticsHelper.startSession(deeplinkUri);
        }

        String newOrientation = Utilities.getOrientation(getResources());

        // when the orientation change savedInstanceState exists
        if (!newOrientation.equals(currentOrientation) && savedInstanceState != null) {
            isChangingOrientation = true;
        }

        currentOrientation = newOrientation;

        // The layout must be set before onLoadPage, which looks up the view pager, tabs holder and
        // pager indicator by id.
        setContentView(R.layout.main);

        showLoading();
        showNewTalksAlert();

        // A fresh launch resets the stored page index to 0, so the index saved in onPause only
        // carries over when the activity is recreated from saved state.
        if (savedInstanceState == null) {
            final SharedPreferences sharedPrefs =
                    PreferenceManager.getDefaultSharedPreferences(getBaseContext());

            Editor edit = sharedPrefs.edit();
            edit.putInt(MainActivity.EXTRA_POSITION, MainActivity.SECTION_NUMBER_SURPRISEME);

            edit.commit();
        }

        onLoadPage();

        // Sets the framework's cached permanent-menu-key flag to false through reflection, so the
        // device is reported as having no hardware menu key and the action bar shows its overflow
        // button. Any failure, such as the field being absent, is swallowed and the platform
        // default stays.
        try {
            ViewConfiguration config = ViewConfiguration.get(this);
            Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
            if (menuKeyField != null) {
                menuKeyField.setAccessible(true);
                menuKeyField.setBoolean(config, false);
            }
        } catch (Exception ex) {
            // Ignore
        }


        // A negative stored notification deep-link value opens settings with the "Notifications"
        // extra under request code 1. Resetting the value to 0 afterwards means one stored value
        // opens settings only once.
        if (getDeepLink() < 0) {
            Intent intent = new Intent(this, SettingsFragmentActivity.class);
            intent.putExtra("Notifications", true);
            startActivityForResult(intent, 1);
            resetDeepLink();
        }

        mediaRouterActionButtonDelegate.onCreate();

        // The mini controller delegate can only be created after setContentView, because it wraps
        // a view from the layout.
        CastMiniController castMiniController = (CastMiniController) findViewById(R.id.castMiniController);
        castMiniControllerDelegate = castDelegateProvider.createMiniControllerDelegate(castMiniController);
        castMiniControllerDelegate.onCreate();
        Bundle extras = getIntent().getExtras();
        // An intent with EXTRA_ERROR set to true shows a download-failure toast; a missing extra
        // reads as false.
        if (extras != null && extras.getBoolean(EXTRA_ERROR)) {
            Toast.makeText(this, getString(R.string.download_failed), Toast.LENGTH_LONG).show();
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        // Both receivers are registered on the application's LocalBroadcastManager here and
        // unregistered in onPause. Pages therefore get translation and refresh notices only while
        // the screen is in the foreground.
        IntentFilter intentFilter = new IntentFilter("translation_refresh");
        LocalBroadcastManager.getInstance(TedApplication.getInstance()).registerReceiver(onComplete, intentFilter);

        IntentFilter intentFilter2 =
                new IntentFilter("com.calrorix.android.service.REFRESH_COMPLETE");
        LocalBroadcastManager.getInstance(TedApplication.getInstance()).registerReceiver(
                onRefreshCompleteReceiver, intentFilter2);

        mediaRouterActionButtonDelegate.onResume();
        castMiniControllerDelegate.onResume();
    }

    @Override
    public void onPause() {
        // The current page index is saved only when an action bar exists; on recreation onLoadPage
        // reads it back and passes it to updateMenuItems.
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            final SharedPreferences sharedPrefs =
                    PreferenceManager.getDefaultSharedPreferences(getBaseContext());
            Editor edit = sharedPrefs.edit();
            edit.putInt(MainActivity.EXTRA_POSITION, mViewPager.getCurrentItem());
            edit.commit();
        }


        LocalBroadcastManager.getInstance(TedApplication.getInstance()).unregisterReceiver(
                onComplete);
        LocalBroadcastManager.getInstance(TedApplication.getInstance()).unregisterReceiver(
                onRefreshCompleteReceiver);

        mediaRouterActionButtonDelegate.onPause();
        castMiniControllerDelegate.onPause();

        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();

        // The messaging session is opened in onStart and closed in onStop, so it spans the time
        // the activity is visible.
        Appboy.getInstance(this).openSession(this);
    }

    @Override
    protected void onStop() {
        super.onStop();

        Appboy.getInstance(this).closeSession(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mediaRouterActionButtonDelegate.onDestroy();
        castMiniControllerDelegate.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Menus are inflated in this order: cast, then whatever super adds, then main and
        // my-talks. The delete and refresh items must come from these resources, because findItem
        // returns null otherwise and the calls that follow depend on them.
        getMenuInflater().inflate(R.menu.cast, menu);
        super.onCreateOptionsMenu(menu);


        getMenuInflater().inflate(R.menu.main, menu);
        getMenuInflater().inflate(R.menu.mytalks, menu);

        menuItemDelete = menu.findItem(R.id.menu_delete);
        // Delete starts hidden; updateMenuItems shows it only on the my-talks page, index 3.
        menuItemDelete.setVisible(false);

        menuItemRefresh = menu.findItem(R.id.menu_refresh);


        mediaRouterActionButtonDelegate.onCreateOptionsMenu(menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Items are handled in order: the activity's own items first, then the current page
        // fragment, then the default implementation. Each later step runs only if nothing earlier
        // consumed the item.
        boolean consumed = false;

        switch (item.getItemId()) {

            case R.id.menu_settings:
                Intent intent = new Intent(this, SettingsFragmentActivity.class);
                startActivityForResult(intent, 1);
                consumed = true;
                break;


            case R.id.menu_refresh:
                // Starts a data update and disables refresh; onRefreshCompleteReceiver enables it
                // again when the refresh-complete broadcast arrives.
                TedContainer.getInstance().getDataUpdaterService().runUpdater(this, true, false, false);
                menuItemRefresh.setEnabled(false);

            default:
                // not handled
                 }

        // The current page is asked only once onLoadPage has built the adapter and indicator, and
        // a detached fragment is skipped.
        if (!consumed && mPagerAdapter != null && pagerIndicator != null) {
            final Fragment fragment =
                    mPagerAdapter.getFragment(mViewPager, mViewPager.getCurrentItem());
            if (fragment != null && !fragment.isDetached()) {
                consumed = fragment.onOptionsItemSelected(item);
            }
        }

        if (!consumed) {
            consumed = super.onOptionsItemSelected(item);
        }

        return consumed;
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        LOG.d(TAG, "onNewIntent()");

        // setIntent must come first, because getSectionNumberFromDeepLink reads the URI through
        // getIntent.
        setIntent(intent);

        int position = intent.getIntExtra(EXTRA_POSITION, -1);
        int sectionNumber = getSectionNumberFromDeepLink();

        // -1 marks a missing position extra. With no position and a URI that does not select
        // surprise-me, the pager is kept and the current tab's selection is replayed to the pages.
        // Otherwise the pager is rebuilt, the archive page gets the new meta, and the deep-link
        // section opens.
        if (position == -1 && sectionNumber == SECTION_NUMBER_FEATURED) {
            if (mStateChangeListener != null && pagerIndicator != null) {
                mStateChangeListener.onPageSelected(pagerIndicator.getSelectedIndex());
            }
        } else {
            onLoadPage(position, true, intent.getStringExtra(EXTRA_META), sectionNumber);
        }
    }

    /**
     * Passes a finished data refresh to every page that implements OnRefreshListener and enables
     * the refresh menu item again. An exception from a page is logged, not thrown out of
     * onReceive.
     */
    private BroadcastReceiver onRefreshCompleteReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                LOG.d(TAG, "onRefreshCompleteReceiver Broadcast received");

                if (mPagerAdapter != null) {
                    for (int i = 0; i < mPagerAdapter.getCount(); i++) {
                        final Fragment fragment = mPagerAdapter.getFragment(mViewPager, i);
                        if (fragment != null && fragment instanceof OnRefreshListener) {
                            ((OnRefreshListener)fragment).onRefreshComplete();
                        }
                    }
                }
                if (menuItemRefresh != null) {
                    menuItemRefresh.setEnabled(true);
                }

            } catch (Exception ex) {
                LOG.d(TAG, "onRefreshCompleteReceiver failed to refresh page");
            }
        }
    };

    /**
     * Passes a translation_refresh broadcast to the pages only when its language extra equals the
     * current app language abbreviation. A missing extra or another language is ignored.
     */
    public BroadcastReceiver onComplete = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                LOG.d(TAG, "onComplete Broadcast received");

                final String language = intent.getStringExtra("language");
                if (language != null && language.equals(languageManager.getAppLanguageAbbr())) {
                    if (mPagerAdapter != null) {
                        for (int i = 0; i < mPagerAdapter.getCount(); i++) {
                            final Fragment fragment = mPagerAdapter.getFragment(mViewPager, i);
                            if (fragment != null && fragment instanceof OnTranslationListener) {
                                ((OnTranslationListener) fragment).onTranslationComplete();
                            }
                        }
                    }
                }
            } catch (Exception ex) {
                LOG.d(TAG, "onComplete failed to refresh page");
            }
        }
    };

    /**
     * Returns the opening page index from the current intent's URI. If the URI text, lowercased,
     * contains "surpriseme" (for example a path ending in SurpriseMe), it returns 0. Otherwise,
     * and also when there is no URI, it returns 1, the featured page.
     */
    private int getSectionNumberFromDeepLink() {
        Boolean isSurpriseMe = false;

        int sectionNumber = SECTION_NUMBER_FEATURED;

        Uri uri = getIntent().getData();

        if (uri != null) {
            LOG.d(TAG, "Deeplink:" + uri.toString());
            isSurpriseMe = uri.toString().toLowerCase().contains("surpriseme");
            if (isSurpriseMe) {
                sectionNumber = SECTION_NUMBER_SURPRISEME;
            }
        }

        return sectionNumber;
    }

    /**
     * On the first load the stored page index (default 0) goes only to updateMenuItems, while the
     * page shown comes from the deep link.
     */
    private void onLoadPage() {
        int sectionNumber = getSectionNumberFromDeepLink();
        final SharedPreferences sharedPrefs =
                PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        onLoadPage(sharedPrefs.getInt(EXTRA_POSITION, SECTION_NUMBER_SURPRISEME), false, null,
                sectionNumber);
    }

    /**
     * Rebuilds the adapter, page listener, action bar setup and tab indicator on every call, so it
     * can run again from onNewIntent. newBundle decides whether the archive page gets meta in a
     * bundle.
     */
    private void onLoadPage(int position, boolean newBundle, String meta, int sectionNumber) {
        LOG.d(TAG, "onLoadPage() " + position + " " + newBundle + sectionNumber);

        mActionBar = getSupportActionBar();

        mPagerAdapter = new PagerAdapter(this);
        mStateChangeListener = new StateChangeListener();

        mViewPager = (ViewPager) findViewById(R.id.viewPager);
        // With four pages, an off-screen limit of 3 keeps each page alive once it has been
        // created, instead of destroying it when it scrolls away.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setPageMargin(2);
        mViewPager.setPageMarginDrawable(new ColorDrawable(Color.LTGRAY));
        mViewPager.setAdapter(mPagerAdapter);

        mActionBar.setTitle(null);
        mActionBar.setDisplayHomeAsUpEnabled(false);
        mActionBar.setDisplayShowTitleEnabled(false);
        mActionBar.setDisplayShowCustomEnabled(true);
        // Displays 800 or more wide, as Utilities.getDisplayWidth reports it, put the tabs in the
        // action bar's custom view. Narrower ones inflate the tabs into the holder in the layout.
        final boolean tabsInActionBar = Utilities.getDisplayWidth(this) >= 800;
        if (tabsInActionBar) {
            mActionBar.setCustomView(R.layout.main_tabs);
        } else {
            ViewGroup tabsHolder = (ViewGroup) findViewById(R.id.tabsHolder);
            // This lookup stops a second onLoadPage call from inflating a second tab strip into
            // the holder.
            if (tabsHolder.findViewById(R.id.pagerIndicator) == null) {
                LayoutInflater.from(this).inflate(R.layout.main_tabs, tabsHolder, true);
            }
        }

        // The indicator is looked up after either branch has placed the tab layout, and it drives
        // the pager through mStateChangeListener.
        pagerIndicator = (TabContainer) findViewById(R.id.pagerIndicator);
        pagerIndicator.setViewPager(mViewPager, mStateChangeListener);

        if (tabsInActionBar) {
            pagerIndicator.setBackgroundColor(Color.TRANSPARENT);
        } else {
            pagerIndicator.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        }

        // Pages are added in a fixed order: 0 inspire me, 1 featured, 2 all talks, 3 my talks. The
        // section numbers and updateMenuItems' index 3 rely on this order.
        addTab(getResources().getString(R.string.inspire_me), InspireMeFragment.class);
        addTab(getResources().getString(R.string.featured), FeaturedFragment.class);
        if (newBundle) {
            Bundle bundle = new Bundle();
            bundle.putString(EXTRA_META, meta);
            addTab(getResources().getString(R.string.all_talks), ArchivesFragment.class, bundle);
        } else {
            addTab(getResources().getString(R.string.all_talks), ArchivesFragment.class);
        }

        addTab(getResources().getString(R.string.my_talks), MyTalksFragment.class);

        updateMenuItems(position);


        // The pages must exist before this call. It selects by deep-link section, so only page 0
        // or page 1 is opened here.
        mViewPager.setCurrentItem(sectionNumber);
    }

    private void addTab(String title, Class<? extends Fragment> tabClass) {
        addTab(title, tabClass, null);
    }

    private void addTab(String title, Class<? extends Fragment> tabClass, Bundle bundle) {
        mPagerAdapter.add(tabClass, bundle);
    }

    private void showLoading() {
        LOG.d(TAG, "Showing loading");
    }

    private void hideLoading() {
        LOG.d(TAG, "Hiding loading");
    }

    /**
     * Shows a one-time toast with the count of new talks stored in preferences, then resets the
     * count to 0. A stored 3 gives "3 " followed by the plural string, a stored 1 gives the
     * singular string, and 0 or a missing key shows nothing.
     */
    private void showNewTalksAlert() {
        final SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);

        final int currentNewTalks = sharedPrefs.getInt(getResources().getString(R.string.new_talks_since_last_open), 0);
        if (currentNewTalks > 0) {
            String msg;
            if (currentNewTalks == 1) {
                msg = currentNewTalks + " " + TedApplication.getInstance().getResources().getString(R.string.new_talk_added);
            } else {
                msg = currentNewTalks + " " + TedApplication.getInstance().getResources().getString(R.string.new_talks_added);
            }

            Toast.makeText(getApplication(), msg,                    Toast.LENGTH_SHORT).show();

            final Editor editor = sharedPrefs.edit();
            editor.putInt(getResources().getString(R.string.new_talks_since_last_open), 0);
            editor.commit();
        }
    }

    /**
     * Passes pager selections on to the pages and the menu items.
     */
    public class StateChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int i) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        /**
         * Every page from the adapter is cast to OnSelectedListener and called, so each page
         * fragment must implement it and be non-null. The selected page gets onSelected and the
         * others get onUnselected.
         */
        @Override
        public void onPageSelected(int position) {
            LOG.d(TAG, "onPageSelected : " + position);

            for (int i = 0; i < mPagerAdapter.getCount(); i++) {
                final OnSelectedListener onSelectedListener =
                        (OnSelectedListener) mPagerAdapter.getFragment(mViewPager, i);
                if (i == position) {
                    onSelectedListener.onSelected(isChangingOrientation, currentOrientation);
                } else {
                    onSelectedListener.onUnselected();
                }
            }


            // Clearing the flag here means only the first selection after a rotation is reported
            // as an orientation change.
            isChangingOrientation = false;

            updateMenuItems(position);
        }
    }


    /**
     * Index 3, my talks, shows delete and hides refresh; every other index does the reverse. The
     * change retries because onLoadPage calls this from onCreate, before onCreateOptionsMenu has
     * stored the menu items.
     */
    private void updateMenuItems(int position) {
        switch (position) {
            // My Talks tab
            case 3:
                new DelayedRunnable(300, 3) {
                    @Override
                    public boolean doRun() {
                        if (menuItemDelete != null && menuItemRefresh != null) {
                            menuItemDelete.setVisible(true);
                            menuItemRefresh.setVisible(false);
                            return true;
                        }

                        return false;
                    }
                }.run();
                break;
            default:
                new DelayedRunnable(300, 3) {
                    @Override
                    public boolean doRun() {
                        if (menuItemDelete != null && menuItemRefresh != null) {
                            menuItemDelete.setVisible(false);
                            menuItemRefresh.setVisible(true);
                            return true;
                        }

                        return false;
                    }
                }.run();

                break;
        }
    }

    /**
     * Calls doRun at once and, while it returns false, reposts itself after delayMillis on a
     * Handler for the current thread's looper. Because count is checked with <=, a retryCount of 3
     * with a delay of 300 allows four doRun calls, at 0, 300, 600 and 900 ms. A fourth failure
     * posts one last run that does nothing.
     */
    private static abstract class DelayedRunnable implements Runnable {
        private int retryCount;
        private int count = 0;
        private int delayMillis;

        public DelayedRunnable(int delayMillis, int retryCount) {
            this.retryCount = retryCount;
            this.delayMillis = delayMillis;
        }

        @Override
        public void run() {
            if (count <= retryCount) {
                count++;
                if (!doRun()) {
                    new Handler().postDelayed(this, delayMillis);
                }
            }

        }

        public abstract boolean doRun();
    }

    @Override
    public boolean onSearchRequested() {
        // From API 16 the default search handling is used. On older versions with a hardware
        // keyboard, SearchActivity starts with SINGLE_TOP and CLEAR_TOP, so an existing instance
        // comes forward instead of a new one being stacked; otherwise the default is used again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            return super.onSearchRequested();
        } else if (getResources().getConfiguration().keyboard != Configuration.KEYBOARD_NOKEYS) {
            Intent searchActivityIntent = new Intent(getApplication(), SearchActivity.class);
            searchActivityIntent
                    .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(searchActivityIntent);
            return true;
        } else {
            return super.onSearchRequested();
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LOG.d(TAG, "RESULT_OK: " + RESULT_OK);
        LOG.d(TAG, "requestCode: " + requestCode + " resultCode: " + resultCode);

        // Both settings launches use request code 1. The reset is posted with a 1 ms delay, so it
        // runs after the current callback returns rather than inside it.
        if (requestCode == 1) {
            // Reset the screen on the next message loop cycle
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    translationHelper.resetScreen(MainActivity.this);
                }
            }, 1);
        }

    }

    public enum SubSection {
        NEW,
        POPULAR,
        PLAYLISTS,
        TAGS,
        LANGUAGES,
        DOWNLOADS,
        BOOKMARKS,
        NEW_LANG;

        /**
         * Builds a display name from the constant name, with the first letter upper-case and the
         * rest lower-case: POPULAR gives "Popular" and NEW_LANG gives "New_lang".
         */
        @Override
        public String toString() {
            return Character.toUpperCase(this.name().charAt(0)) + this.name()
                    .substring(1).toLowerCase();
        }
    }

    /**
     * Reads the stored notification deep-link value as a long, 0 when absent; onCreate treats only
     * negative values as a request to open settings.
     */
    private long getDeepLink() {
        final SharedPreferences sharedPrefs =
                PreferenceManager.getDefaultSharedPreferences(TedApplication.getInstance());
        return sharedPrefs.getLong(
                TedApplication.getInstance().getResources().getString(R.string.notification_deep_link), 0);
    }

    /**
     * Writes 0 back, so the negative value that opened settings is not acted on again at the next
     * launch.
     */
    private void resetDeepLink() {
        final SharedPreferences sharedPrefs =
                PreferenceManager.getDefaultSharedPreferences(TedApplication.getInstance());
        final Editor edit = sharedPrefs.edit();
        edit.putLong(TedApplication.getInstance().getResources().getString(R.string.notification_deep_link), 0);
        edit.commit();
    }
}
