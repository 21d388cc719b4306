/*
 * Runs a two-stage flow in one container. A watch fragment is shown for a rating id until
 * showResults swaps in a results fragment for that rating and a time string. A non-null time marks
 * the results stage: onSaveInstanceState stores it with a flag, and onCreate uses both to reuse a
 * restored fragment found by tag or build a new one. Every swap goes through loadFragment, and the
 * media-route cast delegate gets each lifecycle call.
 */
package com.calrorix.android.view.activity;

import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.view.Menu;

import com.appboy.Appboy;
import com.calrorix.android.CastActivityDelegateProvider;
import com.calrorix.android.R;
import com.calrorix.android.TedApplication;
import com.calrorix.android.cast.CastActivityDelegate;
import com.calrorix.android.core.analytics.AnalyticsHelper;
import com.calrorix.android.core.utility.Logging;
import com.calrorix.android.di.TedContainer;
import com.calrorix.android.view.fragment.InspireMeResultsFragment;
import com.calrorix.android.view.fragment.InspireMeWatchFragment;

public class InspireMeActivity extends TedActivity {

    private static final Logging LOG = Logging.getInstance();
    @SuppressWarnings("UnusedDeclaration")
    private static final String TAG = InspireMeActivity.class.getSimpleName();
    @SuppressWarnings("UnusedDeclaration")
    private static final String WATCH_TAG = "watch";
    /**
     * Fragments are added with these tags so onCreate can find any that the fragment manager
     * restored.
     */
    private static final String RESULT_TAG = "result";

    @SuppressWarnings("UnusedDeclaration")
    private static final String TIME = "time";
    private static final String SHOW_RESULTS = "results";

    public static final String EXTRA_RATING_ID = "rating_id";
    /**
     * Same string as the private TIME key, though the time is read only from saved state, never
     * from the intent.
     */
    public static final String EXTRA_TIME = "time";

    private long ratingId;
    /**
     * Null until showResults sets it; that null or non-null state decides which stage is saved and
     * restored.
     */
    private String time;

    private CastActivityDelegateProvider castDelegateProvider = TedContainer.getInstance().getCastActivityDelegateProvider();
    private CastActivityDelegate mediaRouterActionButtonDelegate = castDelegateProvider.createMediaRouterButtonDelegate(this);

    private AnalyticsHelper analyticsHelper = TedContainer.getInstance().getAnalyticsHelper();

    @Override
    public void onBackPressed() {
        if (mediaRouterActionButtonDelegate.onBackPressed()) {
            /* Don't call. */
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.inspire_me_main);
        Bundle data = getIntent().getExtras();
        // Read from the launching intent on every creation, so a re-created activity keeps the
        // same rating id.
        ratingId = data.getLong(EXTRA_RATING_ID);

        if (savedInstanceState != null) {
            time = savedInstanceState.getString(TIME);

            if (savedInstanceState.getBoolean(SHOW_RESULTS, false)) {
                InspireMeResultsFragment resultsFragment = (InspireMeResultsFragment) getSupportFragmentManager().findFragmentByTag(RESULT_TAG);
                // A fragment restored by the manager is reused rather than rebuilt, keeping its
                // retained state.
                if (resultsFragment != null) {
                    loadFragment(resultsFragment, RESULT_TAG);
                } else {
                    // With no restored results fragment, it is rebuilt from the saved time, which
                    // also sets the field again.
                    showResults(ratingId, time);
                }
            } else {
                InspireMeWatchFragment watchFragment = (InspireMeWatchFragment) getSupportFragmentManager().findFragmentByTag(WATCH_TAG);
                if (watchFragment != null) {
                    loadFragment(watchFragment, WATCH_TAG);
                } else {
                    watchFragment = InspireMeWatchFragment.newInstance(ratingId);
                    watchFragment.setRetainInstance(true);
                    loadFragment(watchFragment, WATCH_TAG);
                }
            }
        } else {
            // First launch always starts at the watch stage.
            InspireMeWatchFragment watchFragment = InspireMeWatchFragment.newInstance(ratingId);
            watchFragment.setRetainInstance(true);
            loadFragment(watchFragment, WATCH_TAG);
        }

        mediaRouterActionButtonDelegate.onCreate();
    }

    @Override
    public void onResume() {
        super.onResume();
        mediaRouterActionButtonDelegate.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mediaRouterActionButtonDelegate.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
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
    }

    /**
     * Sets time before swapping fragments, so a later state save records the results stage.
     */
    public void showResults(long ratingId, String time) {
        this.time = time;
        InspireMeResultsFragment resultsFragment = InspireMeResultsFragment.newInstance(ratingId, time);
        resultsFragment.setRetainInstance(true);
        loadFragment(resultsFragment, RESULT_TAG);
    }

    private void loadFragment(Fragment fragment, String tag) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.container, fragment, tag);
        // Allowing state loss avoids an exception if this runs after the state was saved; the swap
        // may then be lost on re-creation.
        ft.commitAllowingStateLoss();
    }

    /**
     * Builds the intent with the application context and puts only the rating id.
     */
    public static Intent getInspireMeActivityIntent(long ratingId) {
        Intent intent = new Intent(TedApplication.getInstance(), InspireMeActivity.class);
        intent.putExtra(EXTRA_RATING_ID, ratingId);
        return intent;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The flag is true exactly when showResults has run, so restoring picks the matching
        // fragment.
        outState.putBoolean(SHOW_RESULTS, time != null);
        outState.putString(TIME, time);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.cast, menu);
        mediaRouterActionButtonDelegate.onCreateOptionsMenu(menu);
        return true;
    }
}
