/*
 * Runs a talk search and lists the results. The query comes from the intent: the QUERY extra for
 * ACTION_SEARCH, or the data string for ACTION_VIEW. The search runs on a shared pool, and a
 * runnable posted to the main thread fills the list or shows the error view, hides the progress
 * bar and records the page view. onNewIntent repeats this for each new query, and
 * onCreateOptionsMenu shows the current query as the hint in the search action view.
 */
package com.calrorix.android.view.activity;

import android.annotation.TargetApi;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import androidx.core.view.MenuItemCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.TextView;

import com.appboy.Appboy;
import com.calrorix.android.CastActivityDelegateProvider;
import com.calrorix.android.R;
import com.calrorix.android.cast.CastActivityDelegate;
import com.calrorix.android.core.analytics.AnalyticsHelper;
import com.calrorix.android.core.data.model.Talk;
import com.calrorix.android.core.utility.Logging;
import com.calrorix.android.data.helper.SearchHelper;
import com.calrorix.android.di.TedContainer;
import com.calrorix.android.utility.GoogleAnalyticsHelper;
import com.calrorix.android.view.adapter.TalkAdapter;
import com.calrorix.android.view.fragment.TalkDetailFragment;
import com.calrorix.android.view.widget.CastMiniController;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SearchActivity extends TedActivity {

	private static final Logging LOG = Logging.getInstance();
	private static final String TAG = SearchActivity.class.getSimpleName();

	/**
	 * Main-looper handler through which background search results reach the views.
	 */
	private static final Handler HANDLER = new Handler(Looper.getMainLooper());
	/**
	 * Cached pool shared by all instances; each search submits one runnable.
	 */
	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

	private GoogleAnalyticsHelper googleAnalyticsHelper = TedContainer.getInstance().getGoogleAnalyticsHelper();
	private AnalyticsHelper analyticsHelper = TedContainer.getInstance().getAnalyticsHelper();
	private CastActivityDelegateProvider castDelegateProvider = TedContainer.getInstance().getCastActivityDelegateProvider();
	private CastActivityDelegate castDelegate;
	private CastActivityDelegate mediaRouterActionButtonDelegate = castDelegateProvider.createMediaRouterButtonDelegate(this);

	@Override
	public void onBackPressed() {
		if (!mediaRouterActionButtonDelegate.onBackPressed()) {
			super.onBackPressed();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_main);
        LOG.d(TAG, "onCreate");

		// Runs on first creation too; the query is null when the intent is neither a search nor a
		// view action.
		loadResults(parseQuery(getIntent()));

		mediaRouterActionButtonDelegate.onCreate();
		castDelegate = castDelegateProvider.createMiniControllerDelegate((CastMiniController) findViewById(R.id.castMiniController));
		castDelegate.onCreate();
	}

	@Override
	public void onResume() {
		super.onResume();

		mediaRouterActionButtonDelegate.onResume();
		castDelegate.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();

		mediaRouterActionButtonDelegate.onPause();
		castDelegate.onPause();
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
		castDelegate.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Stored so that later getIntent calls, such as the one in onCreateOptionsMenu, see the
		// newest query.
		setIntent(intent);
        LOG.d(TAG, "onNewIntent");
		loadResults(parseQuery(intent));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		getMenuInflater().inflate(R.menu.cast, menu);
		mediaRouterActionButtonDelegate.onCreateOptionsMenu(menu);

		// The search hint is set only on API 11 and above, where VerifyWrapper's calls are
		// available.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			VerifyWrapper.setCurrentSearch(menu.findItem(R.id.menu_search), parseQuery(getIntent()), this);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.menu_settings:
				Intent intent = new Intent(SearchActivity.this, SettingsFragmentActivity.class);
				// Opens settings for a result with request code 1 and marks the item as handled.
				startActivityForResult(intent, 1);
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	private String parseQuery(Intent intent) {
		// ACTION_SEARCH gives the QUERY extra, ACTION_VIEW gives the whole data URI as a string,
		// and any other action gives null.
		return Intent.ACTION_SEARCH.equals(intent.getAction()) ? intent.getStringExtra(SearchManager.QUERY) : Intent.ACTION_VIEW.equals(intent.getAction()) ? intent.getDataString() : null;
	}

	private void loadResults(final String searchQuery) {
		EXECUTOR.submit(new Runnable() {
			@Override
			public void run() {
				// The search runs off the main thread; the final list is captured for the posted
				// runnable.
				final List<Talk> searchResults = SearchHelper.getSearchResults(searchQuery);

				HANDLER.post(new Runnable() {
					@Override
					public void run() {
						TextView resultsErrorView = (TextView) findViewById(R.id.resultsErrorView);
						setTitle(getResources().getString(R.string.search));
                        LinearLayout progressBarWrapper = (LinearLayout) findViewById(R.id.progressBarWrapper);
						AdapterView<TalkAdapter> results = (AdapterView<TalkAdapter>) findViewById(R.id.resultsView);

						// A non-empty result gets a fresh adapter and click handler. An empty one
						// hides the list, and the error text appears only when a query existed, so
						// a null query leaves a blank screen.
						if (searchResults.size() > 0) {
							TalkAdapter adapter = new TalkAdapter(SearchActivity.this, searchResults);
							results.setAdapter(adapter);
							results.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
									// The talk is fetched by position through the adapter view,
									// and its id plus the query go to the talk detail screen.
									Talk clickedTalk = (Talk) arg0.getItemAtPosition(arg2);
									Intent intent = new Intent(SearchActivity.this, TalkDetailActivity.class);
									intent.putExtra("source", TalkDetailFragment.Source.SEARCH.name());
									intent.putExtra("id", clickedTalk.getId());
									intent.putExtra("meta_data", searchQuery);
									startActivity(intent);
								}
							});

							resultsErrorView.setVisibility(View.GONE);
							results.setVisibility(View.VISIBLE);
						} else {
							if (searchQuery != null) {
								resultsErrorView.setVisibility(View.VISIBLE);
							}
							results.setVisibility(View.GONE);
						}

                        // Hidden in both branches, once results or their absence are known.
                        progressBarWrapper.setVisibility(View.GONE);

						// Recorded for every completed search, including a null query.
						googleAnalyticsHelper.trackSearchPageView(searchQuery);
					}
				});
			}
		});
	}

	/**
	 * Keeps the API 11 calls in a separate class that is reached only after the SDK check.
	 */
	private static class VerifyWrapper {
		@TargetApi(Build.VERSION_CODES.HONEYCOMB)
		public static void setCurrentSearch(final MenuItem menuItem, final String text, final Context context) {
			View view = MenuItemCompat.getActionView(menuItem);
			if (view != null) {
				final SearchView searchView = (SearchView) view.findViewById(R.id.search_box);
				final ImageView searchIcon = (ImageView) view.findViewById(R.id.search_icon);

				if (searchView != null && searchIcon != null) {
					// The query is set as the hint, not as the text; clicking the icon expands the
					// box, and the posted runnable hides the soft keyboard after this call
					// returns.
					searchView.setQueryHint(text);
					searchIcon.performClick();

					searchView.post(new Runnable() {
						@Override
						@TargetApi(Build.VERSION_CODES.HONEYCOMB)
						public void run() {
							InputMethodManager mgr = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

							// getSystemService may return null, so the keyboard is hidden only
							// when a manager is available.
							if (mgr != null) {
								mgr.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
							}
						}
					});
				}
			}
		}
	}
}
