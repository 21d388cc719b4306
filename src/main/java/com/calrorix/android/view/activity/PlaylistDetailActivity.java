/*
 * Shows one playlist and its talks. The playlist id comes either from a deep-link URI, whose last
 * path segment is looked up as a slug, or from the EXTRA_ID long extra. Loading happens on a
 * shared thread pool, and setupViews is then posted to the main-thread handler. setupViews picks
 * one of three list arrangements based on which views the current layout holds, fills the playlist
 * fields and wires PlaylistClickListener, which opens talk detail with playlist metadata. Two cast
 * delegates follow the activity lifecycle: the media-router delegate is created at field init, the
 * mini-controller delegate in onCreate.
 */
package com.calrorix.android.view.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.appboy.Appboy;
import com.calrorix.android.CastActivityDelegateProvider;
import com.calrorix.android.R;
import com.calrorix.android.cast.CastActivityDelegate;
import com.calrorix.android.core.analytics.AnalyticsHelper;
import com.calrorix.android.core.data.model.Playlist;
import com.calrorix.android.core.data.model.Talk;
import com.calrorix.android.core.language.LanguageManager;
import com.calrorix.android.core.utility.CustomTypefaceSpan;
import com.calrorix.android.core.utility.FontHelper;
import com.calrorix.android.core.utility.Logging;
import com.calrorix.android.core.view.widget.PlaylistImageUrlBuilder;
import com.calrorix.android.core.view.widget.RemoteImageView;
import com.calrorix.android.data.helper.TalkHelper;
import com.calrorix.android.di.TedContainer;
import com.calrorix.android.utility.GoogleAnalyticsHelper;
import com.calrorix.android.view.adapter.TalkAdapter;
import com.calrorix.android.view.fragment.TalkDetailFragment;
import com.calrorix.android.view.widget.CastMiniController;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PlaylistDetailActivity extends TedActivity {
	private static final Logging LOG = Logging.getInstance();
	private static final String TAG = PlaylistDetailActivity.class.getSimpleName();

	public static final String EXTRA_ID = "id";
	public static final String META_EXTRA_PLAYLIST_ID = "playlist_id";

	/**
	 * Bound to the main looper so results from the background thread can touch views; static, so
	 * every instance of this activity shares it.
	 */
	private static final Handler HANDLER = new Handler(Looper.getMainLooper());
	/**
	 * Cached pool shared by all instances; each load submits one runnable to it.
	 */
	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

	private CastActivityDelegate castDelegate;
	private Playlist currentPlaylist;
	private View header;
	/**
	 * Never reassigned; the loader refills this same list in place before any adapter is built on
	 * it.
	 */
	private List<Talk> playlistTalks = new ArrayList<Talk>();
	private GoogleAnalyticsHelper googleAnalyticsHelper = TedContainer.getInstance().getGoogleAnalyticsHelper();
    private LanguageManager languageManager = TedContainer.getInstance().getLanguageManager();
	private AnalyticsHelper analyticsHelper = TedContainer.getInstance().getAnalyticsHelper();
	private FontHelper fontHelper = TedContainer.getInstance().getFontHelper();
	private CastActivityDelegateProvider castDelegateProvider = TedContainer.getInstance().getCastActivityDelegateProvider();
	/**
	 * Created during field initialisation, before onCreate runs, so it already exists for
	 * onBackPressed and onCreateOptionsMenu.
	 */
	private CastActivityDelegate mediaRouterActionButtonDelegate = castDelegateProvider.createMediaRouterButtonDelegate(this);

	@Override
	public void onBackPressed() {
		// The delegate gets the back press first; a true result means it consumed it, so the
		// default back handling is skipped.
		if (!mediaRouterActionButtonDelegate.onBackPressed()) {
			super.onBackPressed();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.playlist_detail);

		getSupportActionBar().setTitle(getResources().getString(R.string.playlists));

		// Stays 0 when no branch assigns it, for example when the slug lookup throws.
		long playlistId = 0;
		boolean wasLaunchedFromDeepLink = false;
		Bundle extras = getIntent().getExtras();
		Uri topicUri = getIntent().getData();

		if (topicUri != null) {
			googleAnalyticsHelper.startSession(topicUri);

			wasLaunchedFromDeepLink = true;
			String path = topicUri.getPath();
			// Takes everything after the last slash: path "/playlists/my-list" gives slug
			// "my-list", while a trailing slash gives an empty slug.
			String playlistSlug = path.substring(path.lastIndexOf("/") + 1, path.length());

			try {
				Playlist playlist = TedContainer.getInstance().getPlaylistHelper().getPlaylistBySlug(playlistSlug);
				playlistId = playlist.getId();
			} catch (Exception e) {
				Log.e(TAG, "Failed to launch from web url, error", e);
				Intent intent = new Intent(this, MainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(intent);
			}
		} else {
			// Without a data URI the id is read from the extras; getLong yields 0 when the key is
			// absent.
			playlistId = extras.getLong(EXTRA_ID);
		}

		// Asynchronous, so the views are not filled until setupViews runs later on the main
		// thread.
		playlistLoaderTask(playlistId, wasLaunchedFromDeepLink);
		mediaRouterActionButtonDelegate.onCreate();

		// Must follow setContentView, because it looks up the mini controller in the inflated
		// layout.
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

	private void setupViews(boolean wasLaunchedFromDeepLink) {
		// Strips HTML markup from the description so the info view gets plain text.
		String playlistInfoText = Html.fromHtml(currentPlaylist.getDescription()).toString();
		RemoteImageView playlistThumbnail = (RemoteImageView) findViewById(R.id.playlistThumbnail);
		TextView playlistTitle = (TextView) findViewById(R.id.playlistTitle);
		TextView playlistInfo = (TextView) findViewById(R.id.playlistInfo);
		TextView playlistCount = (TextView) findViewById(R.id.playlistCount);
		TextView playlistDetails = (TextView) findViewById(R.id.playlistdetails);

		View talksView = findViewById(R.id.playlistTalksView);

		// A list without a thumbnail in the layout gets the playlist info as a header view
		if (talksView instanceof ListView && playlistThumbnail == null) {
			ListView listView = (ListView) talksView;
			header = LayoutInflater.from(this).inflate(R.layout.playlist_detail_header, null);
			playlistThumbnail = (RemoteImageView) header.findViewById(R.id.playlistThumbnail);
			playlistTitle = (TextView) header.findViewById(R.id.playlistTitle);
			playlistInfo = (TextView) header.findViewById(R.id.playlistInfo);
			playlistCount = (TextView) header.findViewById(R.id.playlistCount);
			playlistDetails = (TextView) header.findViewById(R.id.playlistdetails);
			// Passing false for isSelectable makes the header unclickable; the header takes
			// position 0, but the click listener uses the row id rather than the position, so the
			// shift does not matter.
			listView.addHeaderView(header, null, false);
			listView.setAdapter(new TalkAdapter(PlaylistDetailActivity.this, playlistTalks));
			listView.setOnItemClickListener(new PlaylistClickListener());
		} else if ( talksView instanceof ListView ) {
			AdapterView<TalkAdapter> playlistTalksView = (AdapterView<TalkAdapter>) talksView;
			playlistTalksView.setAdapter(new TalkAdapter(PlaylistDetailActivity.this, playlistTalks, R.layout.talk_item_port));
			playlistTalksView.setOnItemClickListener(new PlaylistClickListener());
		} else {
			AdapterView<TalkAdapter> playlistTalksView = (AdapterView<TalkAdapter>) talksView;
			playlistTalksView.setAdapter(new TalkAdapter(PlaylistDetailActivity.this, playlistTalks));
			playlistTalksView.setOnItemClickListener(new PlaylistClickListener());

			googleAnalyticsHelper.trackArchivePlaylistPageView(currentPlaylist.getName(), wasLaunchedFromDeepLink);
		}

		// These views come either from the activity layout or from the inflated header; the null
		// checks cover layouts that lack them.
		if (playlistThumbnail != null && playlistTitle != null) {
			// Clears any earlier bitmap before the remote load starts.
			playlistThumbnail.setImageBitmap(null);
			playlistThumbnail.load(new PlaylistImageUrlBuilder(currentPlaylist.getImage(), null));
			playlistTitle.setText(currentPlaylist.getName());
		}

		if(playlistCount != null) {
			// Counts the talks that were loaded, so 5 talks give "5 " followed by the talks
			// string.
			playlistCount.setText(playlistTalks.size() + " " + getResources().getString(R.string.talks));
		}

		if(playlistDetails != null) {
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();

            // The runtime part appears only for a positive duration. With a label 7 characters
            // long and a padded duration text of length L, the bold span covers [0,7) and the
            // normal span covers [7,7+L).
            if (currentPlaylist.getDuration()>0) {
                spannableStringBuilder.append(getResources().getString(R.string.playlist_runtime));
                // Measured before the duration is appended, so it marks the boundary between the
                // bold label and the normal duration.
                int runtimeLength = spannableStringBuilder.length();
                String playlistDuration = " " + TalkHelper.getDurationInMinutesSeconds(currentPlaylist.getDuration()) + " ";
                spannableStringBuilder.setSpan(new CustomTypefaceSpan(fontHelper.getTypefaceByLanguageAndType(languageManager.getAppLanguageAbbr(),Typeface.BOLD )), 0, runtimeLength, 0);
                spannableStringBuilder.append(playlistDuration);
                spannableStringBuilder.setSpan(new CustomTypefaceSpan(fontHelper.getTypefaceByLanguageAndType(languageManager.getAppLanguageAbbr(),Typeface.NORMAL )), runtimeLength, runtimeLength + playlistDuration.length(), 0);
            }

            // Playlists that are not guest-curated get a bullet, then the curated label in bold,
            // then a suffix in normal weight; both span ranges are counted back from the current
            // end of the builder.
            if (!currentPlaylist.isGuestCurated()) {
                spannableStringBuilder.append(" \u2022 ");
                String tedText = getResources().getString(R.string.playlist_curated_by);
                spannableStringBuilder.append(tedText);
                spannableStringBuilder.setSpan(new CustomTypefaceSpan(fontHelper.getTypefaceByLanguageAndType(languageManager.getAppLanguageAbbr(), Typeface.BOLD)), spannableStringBuilder.length()-tedText.length(), spannableStringBuilder.length(), 0);
                spannableStringBuilder.append(" TED");
                // 4 is the length of the suffix appended on the line above, leading space
                // included.
                spannableStringBuilder.setSpan(new CustomTypefaceSpan( fontHelper.getTypefaceByLanguageAndType(languageManager.getAppLanguageAbbr(), Typeface.NORMAL ) ), spannableStringBuilder.length()-4, spannableStringBuilder.length(), 0);
            }

            // When both conditions fail, the details view is set to an empty builder.
            playlistDetails.setText(spannableStringBuilder);
		}

		if(playlistInfo != null)
		playlistInfo.setText(playlistInfoText);
	}

	/**
	 * Holds only the playlist id under META_EXTRA_PLAYLIST_ID, for passing as a nested bundle
	 * extra.
	 */
	private Bundle createPlaylistMetaBundle(Playlist playlist) {
		Bundle bundle = new Bundle();

		bundle.putLong(META_EXTRA_PLAYLIST_ID, playlist.getId());

		return bundle;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The cast menu is inflated first so the delegate can find its item in the menu.
		getMenuInflater().inflate(R.menu.cast, menu);
		mediaRouterActionButtonDelegate.onCreateOptionsMenu(menu);

		return true;
	}

	class PlaylistClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			Intent intent = new Intent(PlaylistDetailActivity.this, TalkDetailActivity.class);
			// The row id the adapter reports is sent as EXTRA_ID. The playlist id is sent three
			// ways: as a string under "meta_data", as a long extra and inside the nested bundle.
			intent.putExtra(EXTRA_ID, arg3);
			intent.putExtra("source", TalkDetailFragment.Source.PLAYLIST.name());
			intent.putExtra("meta_data", "" + currentPlaylist.getId());
			intent.putExtra(PlaylistDetailActivity.META_EXTRA_PLAYLIST_ID,currentPlaylist.getId());
			intent.putExtra("playlist_meta", createPlaylistMetaBundle(currentPlaylist));
			startActivity(intent);
		}
	}

	/**
	 * Runs the lookups on a pool thread and writes currentPlaylist and playlistTalks there, then
	 * hands all view work to the main thread.
	 */
	private void playlistLoaderTask(final Long playlistId, final boolean wasLaunchedFromDeepLink) {
		EXECUTOR.submit(new Runnable() {

			@Override
			public void run() {
				currentPlaylist = TedContainer.getInstance().getPlaylistHelper().getPlaylistById(playlistId);

				// Clearing first means a repeated load replaces the talks rather than appending
				// duplicates.
				playlistTalks.clear();
				playlistTalks.addAll(TedContainer.getInstance().getTalkHelper().getTalksByIdList(currentPlaylist.getTalkIds()));

				HANDLER.post(new Runnable() {
					@Override
					public void run() {
						setupViews(wasLaunchedFromDeepLink);
					}
				});
			}
		});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only home is tracked; the label includes the playlist name once it has loaded. Every
		// item then falls through to the superclass.
		switch (item.getItemId()) {

			case android.R.id.home: {
				if (currentPlaylist != null) {
					googleAnalyticsHelper.trackHomeButtonEvent("archives/playlist/" + currentPlaylist.getName());
				} else {
					googleAnalyticsHelper.trackHomeButtonEvent("archives/playlist");
				}
				break;
			}
		}

		return super.onOptionsItemSelected(item);
	}
}
