/*
 * Shows one archive list: playlists, talks under a tag, or talks in a language. The choice comes
 * from intent extras, or from the last path segment of a deep-link URI naming a tag. onCreate sets
 * selectedId and currentType, then loadList builds the adapter and header strings on a shared
 * thread pool. It posts them to the main-thread handler, which binds the list and a click listener
 * that opens a detail screen. Cast delegates get every lifecycle call, and the home button logs an
 * analytics event naming the current selection.
 */
package com.calrorix.android.view.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.appboy.Appboy;
import com.calrorix.android.CastActivityDelegateProvider;
import com.calrorix.android.R;
import com.calrorix.android.TedApplication;
import com.calrorix.android.cast.CastActivityDelegate;
import com.calrorix.android.core.analytics.AnalyticsHelper;
import com.calrorix.android.core.data.helper.TagHelper;
import com.calrorix.android.core.data.model.Language;
import com.calrorix.android.core.data.model.Playlist;
import com.calrorix.android.core.data.model.Tag;
import com.calrorix.android.core.data.model.Talk;
import com.calrorix.android.core.language.LanguageManager;
import com.calrorix.android.core.utility.FontHelper;
import com.calrorix.android.core.utility.Logging;
import com.calrorix.android.data.helper.TalkHelper;
import com.calrorix.android.di.TedContainer;
import com.calrorix.android.utility.GoogleAnalyticsHelper;
import com.calrorix.android.view.adapter.PlaylistAdapter;
import com.calrorix.android.view.adapter.TalkAdapter;
import com.calrorix.android.view.fragment.TalkDetailFragment;
import com.calrorix.android.view.widget.CastMiniController;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@SuppressWarnings("UnusedDeclaration")
public class BucketListInfoActivity extends TedActivity {

    /**
     * Extra key whose string value must match a MainActivity.SubSection constant name exactly,
     * because onCreate passes it to valueOf, which throws on any other text.
     */
    public static final String EXTRA_TYPE = "type";
    /**
     * Extra key for the selected id, read with getLong, so it must be stored as a long; a missing
     * key reads as 0.
     */
    public static final String EXTRA_SELECTED_ID = "id";

    private static final Logging LOG = Logging.getInstance();
    @SuppressWarnings("UnusedDeclaration")
    private static final String TAG = BucketListInfoActivity.class.getSimpleName();
    /**
     * Handler on the main looper, used to bring the background load's results back to the UI
     * thread, where views may be changed.
     */
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    /**
     * Static cached pool shared by every instance of this activity; each loadList call submits one
     * task to it.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    /**
     * Static, so the tag helper is taken from the container once, when the class is initialized,
     * and shared by all instances.
     */
    private static final TagHelper tagHelper = TedContainer.getInstance().getTagHelper();

    /**
     * Only created at the end of onCreate, after the layout is set, so it stays null if onCreate
     * returns early.
     */
    private CastActivityDelegate castMiniControllerDelegate;

    /**
     * For playlists, 1 selects guest group 0 and 2 selects guest group 1; any other value lists
     * all playlists. For tags and languages it is the record id.
     */
    private long selectedId;
    private MainActivity.SubSection currentType;

    private GoogleAnalyticsHelper googleAnalyticsHelper = TedContainer.getInstance().getGoogleAnalyticsHelper();
    private AnalyticsHelper analyticsHelper = TedContainer.getInstance().getAnalyticsHelper();
    private CastActivityDelegateProvider castDelegateProvider = TedContainer.getInstance().getCastActivityDelegateProvider();
    /**
     * Built in a field initializer, so it exists before onCreate runs and can take every lifecycle
     * callback below.
     */
    private CastActivityDelegate mediaRouterActionButtonDelegate = castDelegateProvider.createMediaRouterButtonDelegate(this);

    private FontHelper fontHelper = TedContainer.getInstance().getFontHelper();
    private LanguageManager languageManager = TedContainer.getInstance().getLanguageManager();

    @Override
    public void onBackPressed() {
        // When the cast delegate consumes the back press, the default handling is skipped so the
        // activity stays open.
        if (mediaRouterActionButtonDelegate.onBackPressed()) {
            /* Don't call. */
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bucket_info_list);
        // Passed to loadList and on to the page-view analytics calls to mark how the screen was
        // reached.
        boolean launchedFromDeepLink = false;

        Bundle data = getIntent().getExtras();
        Uri uri = getIntent().getData();
        if (uri != null) {
            // An analytics session is started only on the deep-link path, with the incoming URI.
            googleAnalyticsHelper.startSession(uri);
            launchedFromDeepLink = true;
            String url = uri.getPath();
            // Keeps the text after the last slash, e.g. path "/a/b" gives "b"; with no slash
            // lastIndexOf returns -1 and the whole path is kept.
            String tagName = url.substring(url.lastIndexOf("/") + 1, url.length());
            try {
                // Any exception raised by the lookup or by reading the tag's id ends up in the
                // catch below.
                Tag currentTag = tagHelper.getTagByNameIgnoreCase(tagName);
                selectedId = currentTag.getId();
                currentType = MainActivity.SubSection.TAGS;
            } catch (Exception e) {
                Log.e(TAG, "Failed to launch from web url, error", e);
                // The fallback starts MainActivity in a fresh task that clears the current one.
                // The early return then skips the list load and the cast setup.
                Intent intent = new Intent(this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
                return;
            }
        } else {
            // Without a URI, both extras must be present, since the bundle, the id and the type
            // name are all read directly.
            selectedId = data.getLong(EXTRA_SELECTED_ID);
            currentType = MainActivity.SubSection.valueOf(data.getString(EXTRA_TYPE));
        }

        LOG.d(TAG, "Current type is " + currentType.toString() + ", current id is " + selectedId);

        // Returns at once; the list and headers fill in later, when the runnable posted to the
        // main handler runs.
        loadList(launchedFromDeepLink);
        mediaRouterActionButtonDelegate.onCreate();

        //Setup minicast controller
        castMiniControllerDelegate = castDelegateProvider.createMiniControllerDelegate((CastMiniController) findViewById(R.id.castMiniController));
        castMiniControllerDelegate.onCreate();
    }

    @Override
    public void onResume() {
        super.onResume();
        mediaRouterActionButtonDelegate.onResume();
        castMiniControllerDelegate.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mediaRouterActionButtonDelegate.onPause();
        castMiniControllerDelegate.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The Appboy session opened here is closed in onStop, so each visible period is one
        // session.
        Appboy.getInstance(this).openSession(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        Appboy.getInstance(this).closeSession(this);
        // Finishing on stop means the screen is not kept in the back stack once it is no longer
        // visible.
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mediaRouterActionButtonDelegate.onDestroy();
        // Null when onCreate took the failed deep-link path, because the mini controller delegate
        // is only made at its end.
        if (castMiniControllerDelegate != null) {
            castMiniControllerDelegate.onDestroy();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The cast menu is inflated first so the delegate can attach the media-route button to it.
        getMenuInflater().inflate(R.menu.cast, menu);
        mediaRouterActionButtonDelegate.onCreateOptionsMenu(menu);
        return true;
    }

    /**
     * Does the slow lookups off the main thread, then posts one runnable that binds the adapter
     * and sets both header texts together.
     */
    private void loadList(final boolean launchedFromDeepLink) {
        EXECUTOR.submit(new Runnable() {
            @Override
            public void run() {
                // Start empty; if currentType matched no case, these defaults are posted and the
                // UI switch binds nothing for them.
                String itemType = "";
                String itemSelected = "";
                ArrayAdapter adapter = new ArrayAdapter(BucketListInfoActivity.this, 0);
                switch (currentType) {
                    case PLAYLISTS: {
                        List<Playlist> playlists = new ArrayList<>();

                        itemType = TedApplication.getInstance().getResources()
                                .getString(R.string.playlists);

                        // E.g. selectedId 2 with five guest playlists gives the header ": " + the
                        // guest-playlists label + " (5)". Here the count is the size of the loaded
                        // list.
                        if (selectedId == 1l) {
                            playlists.addAll(TedContainer.getInstance().getPlaylistHelper()
                                    .getGuestPlaylists(0));
                            itemSelected = ": " + getResources().getString(R.string.ted_playlists) + " (" + playlists.size() + ")";
                        } else if (selectedId == 2l) {
                            playlists.addAll(TedContainer.getInstance().getPlaylistHelper()
                                    .getGuestPlaylists(1));
                            itemSelected = ": " + getResources().getString(R.string.guest_playlists) + " (" + playlists.size() + ")";
                        } else {
                            playlists.addAll(TedContainer.getInstance().getPlaylistHelper()
                                    .getPlaylists());
                            itemSelected = ": " + getResources().getString(R.string.all) + " (" + playlists.size() + ")";
                        }

                        adapter = new PlaylistAdapter(BucketListInfoActivity.this, playlists, fontHelper, languageManager, R.layout.talk_item);
                        googleAnalyticsHelper.trackArchivePlaylistPageView(launchedFromDeepLink);
                        break;
                    }
                    case TAGS: {
                        List<Talk> talks = new ArrayList<>();
                        Tag currentTag = tagHelper.getTagById(selectedId);
                        itemType = TedApplication.getInstance().getResources().getString(R.string.tags);
                        // The count shown is the tag's stored count, not the size of the talk list
                        // loaded on the next line.
                        itemSelected = ": " + currentTag.getName() + " (" + currentTag.getCount() + ")";
                        talks.addAll(TalkHelper.getTalksByTag(currentTag.getId()));
                        adapter = new TalkAdapter(BucketListInfoActivity.this, talks);
                        googleAnalyticsHelper.trackArchiveTagsPageView(currentTag.getName(), launchedFromDeepLink);
                        break;
                    }
                    case LANGUAGES: {
                        List<Talk> talks = new ArrayList<>();
                        Language currentLanguage = TedContainer.getInstance().getLanguageHelper().getLanguageById(selectedId);
                        itemType = TedApplication.getInstance().getResources().getString(R.string.languages);
                        // As with tags, the header count is the language's stored count rather
                        // than the number of talks returned.
                        itemSelected = ": " + currentLanguage.getName() + " (" + currentLanguage.getCount() + ")";
                        talks.addAll(TalkHelper.getTalksByLanguage(currentLanguage.getId()));
                        adapter = new TalkAdapter(BucketListInfoActivity.this, talks);
                        googleAnalyticsHelper.trackArchiveLanguagesPageView(currentLanguage.getName(), launchedFromDeepLink);
                        break;
                    }
                }

                // Final copies let the posted runnable capture them. The local currentType shadows
                // the field, which is why the UI code names the enum as
                // BucketListInfoActivity.this.currentType.
                final ArrayAdapter currentAdapter = adapter;
                final String currentType = itemType;
                final String currentItem = itemSelected;

                HANDLER.post(new Runnable() {
                    @Override
                    public void run() {
                        AdapterView<?> listView = (AdapterView) findViewById(R.id.archiveList);
                        // The switch reads the enum field, not the header string captured above,
                        // to pick the cast type and click target.
                        switch (BucketListInfoActivity.this.currentType) {
                            case TAGS:
                            case LANGUAGES: {
                                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        Intent intent = new Intent(view.getContext(), TalkDetailActivity.class);
                                        intent.putExtra("source", TalkDetailFragment.Source.ARCHIVES.name());
                                        // The id sent is the row id the adapter reports for the
                                        // clicked position.
                                        intent.putExtra("id", id);
                                        // Meta data is the section name and selected id joined by
                                        // a bar, e.g. "TAGS|42".
                                        intent.putExtra("meta_data", BucketListInfoActivity.this.currentType.name() + "|" + selectedId);
                                        startActivity(intent);
                                    }

                                });

                                ((AdapterView<TalkAdapter>) listView).setAdapter((TalkAdapter) currentAdapter);
                                ((TextView) findViewById(R.id.archiveType)).setText(currentType);
                                ((TextView) findViewById(R.id.archiveSelected)).setText(currentItem);
                                break;
                            }
                            case PLAYLISTS: {
                                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        Intent intent = new Intent(view.getContext(), PlaylistDetailActivity.class);
                                        // Playlist rows pass only the adapter's row id; no source
                                        // or meta data is added.
                                        intent.putExtra("id", id);
                                        startActivity(intent);
                                    }

                                });

                                ((AdapterView<PlaylistAdapter>) listView).setAdapter((PlaylistAdapter) currentAdapter);
                                ((TextView) findViewById(R.id.archiveType)).setText(currentType);
                                ((TextView) findViewById(R.id.archiveSelected)).setText(currentItem);
                                break;
                            }
                            default:
                                break;
                        }
                    }

                });
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home button adds work here; every item, home included, still goes on to the
        // superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                switch (currentType) {
                    case PLAYLISTS: {
                        // Uses the same 1 and 2 id mapping as loadList, so the event label matches
                        // the playlist group shown.
                        if (selectedId == 1l) {
                            googleAnalyticsHelper.trackHomeButtonEvent("archives/playlist/" + getResources().getString(R.string.ted_playlists));
                        } else if (selectedId == 2l) {
                            googleAnalyticsHelper.trackHomeButtonEvent("archives/playlist/" + getResources().getString(R.string.guest_playlists));
                        } else {
                            googleAnalyticsHelper.trackHomeButtonEvent("archives/playlist/" + getResources().getString(R.string.all));
                        }
                        break;
                    }
                    case TAGS: {
                        Tag currentTag = tagHelper.getTagById(selectedId);
                        // A lookup that returns null just skips the event, and the home action
                        // still proceeds.
                        if (currentTag != null) {
                            googleAnalyticsHelper.trackHomeButtonEvent("archives/tags/" + currentTag.getName());
                        }
                        break;
                    }
                    case LANGUAGES: {
                        Language currentLanguage = TedContainer.getInstance().getLanguageHelper().getLanguageById(selectedId);
                        if (currentLanguage != null) {
                            googleAnalyticsHelper.trackHomeButtonEvent("archives/language/" + currentLanguage.getName());
                        }
                        break;
                    }
                    default:
                        break;
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

}
