/*
 * Shows the user's bookmarked talks or downloaded talks in one of two sub-sections, with a delete
 * mode that can be switched on and off. Changing the section, toggling delete mode, tapping done,
 * or resuming the fragment each starts a BucketTask. That task records the section when it is
 * built, loads talks off the UI thread (bookmarks from a stored ID string, downloads from the
 * download helper), then rebuilds adapters and click handlers on the UI thread. Two layouts are
 * supported: a bookmark grid beside a scroll wrapper holding separate audio and video grids, or a
 * single bucketView list where downloads are merged behind header rows. The task reads
 * currentSection, isDeleting, isSelected and downloads through a weak reference, and removing
 * items both updates the adapter at once and persists the change.
 */
package com.calrorix.android.view.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.calrorix.android.R;
import com.calrorix.android.TedApplication;
import com.calrorix.android.core.analytics.AppBoyHelper;
import com.calrorix.android.core.data.model.Download;
import com.calrorix.android.core.data.model.Talk;
import com.calrorix.android.core.utility.Logging;
import com.calrorix.android.data.helper.TalkHelper;
import com.calrorix.android.data.helper.TrackingHelper;
import com.calrorix.android.di.TedContainer;
import com.calrorix.android.utility.GoogleAnalyticsHelper;
import com.calrorix.android.view.activity.MainActivity;
import com.calrorix.android.view.activity.TalkDetailActivity;
import com.calrorix.android.view.adapter.DeleteTalkAdapter;
import com.calrorix.android.view.adapter.DownloadingTalkAdapter;
import com.calrorix.android.view.adapter.TalkAdapter;
import com.calrorix.android.view.widget.DownloadingProgressBar;
import com.calrorix.android.view.widget.ExpandedGridView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The host activity calls onSelected and onUnselected on this fragment through
 * MainActivity.OnSelectedListener; the resulting isSelected flag decides whether BucketTask
 * records a page view.
 */
@SuppressWarnings("UnusedDeclaration")
public class MyTalksFragment extends Fragment implements MainActivity.OnSelectedListener {
    private static final String TAG = MyTalksFragment.class.getSimpleName();
    private static final Logging LOG = Logging.getInstance();

    /**
     * Single-list view used by one layout variant; it is null when the layout instead provides
     * bookmarkGridView and downloadedWrapper, and onPostExecute picks its branch by which of these
     * views exist.
     */
    private ListView bucketView;
    private View doneShadow;
    private View doneButton;
    /**
     * Grid for bookmarks; onPostExecute uses the grid branch only when both this view and
     * downloadedWrapper are non-null.
     */
    private GridView bookmarkGridView;
    /**
     * Scroll container that holds the audio and video download grids and their headers; those four
     * child views are looked up inside it on every load.
     */
    private ScrollView downloadedWrapper;
    private View noBookmarksView;
    private View noDownloadsView;
    /**
     * Banner shown whenever the done button is hidden and hidden while it is visible, so the two
     * views swap places as delete mode changes.
     */
    private View rolexBanner;
    /**
     * True while the user is deleting items. The menu item toggles it, the done button clears it,
     * and an empty current section clears it. It survives recreation through the saved state and
     * decides both the adapter type and what a tap on an item does.
     */
    private boolean isDeleting = false;

    /**
     * Section to display, defaulting to downloads; it is saved by enum name so that valueOf can
     * restore it.
     */
    private MainActivity.SubSection currentSection = MainActivity.SubSection.DOWNLOADS;
    private TextView selectorBookmarks;
    private TextView selectorDownloads;

    /**
     * These helpers are fetched from the container when the fragment is constructed, not in
     * onCreateView. context is the application context and is passed to myTalksTap.
     */
    private GoogleAnalyticsHelper googleAnalyticsHelper = TedContainer.getInstance().getGoogleAnalyticsHelper();
    private AppBoyHelper appBoyHelper = TedContainer.getInstance().getAppboyHelper();
    private Context context = TedContainer.getInstance().getApplication().getApplicationContext();

    /**
     * Download records written by doInBackground on a worker thread during a downloads load and
     * read in onPostExecute to build DownloadingTalkAdapter; AsyncTask makes fields written in
     * doInBackground visible in onPostExecute.
     */
    private List<Download> downloads;
    
    /**
     * Set by onSelected and cleared by onUnselected; onPreExecute tracks a page view only while it
     * is true, so loads that run while this tab is not shown are not counted.
     */
    private boolean isSelected = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (null != savedInstanceState) {
            String subcategory = savedInstanceState.getString("subcategory");
            // valueOf throws on an unknown name, but the stored string always comes from
            // currentSection.name() in onSaveInstanceState, so it always matches a constant.
            if (null != subcategory) currentSection = MainActivity.SubSection.valueOf(subcategory);
            // A restored true value is acted on later: onCreateView hides the done button, and
            // BucketTask.onPreExecute shows it again.
            isDeleting = savedInstanceState.getBoolean("isDeleting", false);
        }

        // Inflated with no parent; the container argument is not used here.
        final View root = inflater.inflate(R.layout.mytalks_main, null);

        // Present only in the list layout; null in the grid layout.
        bucketView = (ListView) root.findViewById(R.id.bucketView);
        if(bucketView!=null){
        }
        downloadedWrapper = (ScrollView) root.findViewById(R.id.downloadedWrapper);

        bookmarkGridView = (GridView) root.findViewById(R.id.bookmarkGridView);

        noBookmarksView = root.findViewById(R.id.noBookmarksView);
        noDownloadsView = root.findViewById(R.id.noDownloadsView);
        rolexBanner = root.findViewById(R.id.rolexBanner);
        doneShadow = root.findViewById(R.id.doneShadow);
        doneButton = root.findViewById(R.id.doneButton);
        // The done button starts hidden with the banner visible whatever isDeleting holds; the
        // first BucketTask's onPreExecute shows the button again if delete mode was restored.
        if (doneButton != null) {
            doneButton.setVisibility(View.GONE);
            if (rolexBanner != null) rolexBanner.setVisibility(View.VISIBLE);
            doneButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Leaving delete mode: the button and banner swap back, isDeleting is cleared,
                    // and the reload replaces the delete adapters with the normal ones.
                    doneButton.setVisibility(View.GONE);
                    if (rolexBanner != null) rolexBanner.setVisibility(View.VISIBLE);
                    isDeleting = false;
                    new BucketTask(MyTalksFragment.this).execute();
                }
            });
        }

        selectorBookmarks = (TextView) root.findViewById(R.id.selectorBookmarks);
        selectorDownloads = (TextView) root.findViewById(R.id.selectorDownloads);

        selectorBookmarks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // currentSection must be set before the task is constructed, because the
                // BucketTask constructor copies it into its own section field.
                currentSection = MainActivity.SubSection.BOOKMARKS;
                new BucketTask(MyTalksFragment.this).execute();
            }
        });

        selectorDownloads.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same ordering applies here: the section is assigned first, then the task is
                // built and records it.
                currentSection = MainActivity.SubSection.DOWNLOADS;
                new BucketTask(MyTalksFragment.this).execute();
            }
        });

        return root;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saved by enum name so onCreateView can rebuild it with valueOf after recreation.
        outState.putString("subcategory", currentSection.name());
        outState.putBoolean("isDeleting", isDeleting);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume reloads the current section, so bookmark or download changes made while the
        // fragment was paused appear on screen.
        new BucketTask(MyTalksFragment.this).execute();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()){
            // The delete menu item toggles delete mode. When the activity is missing or finishing,
            // the switch breaks out early and the method still returns true, so the item counts as
            // handled.
            case R.id.menu_delete:
                Activity activity = getActivity();
                if (activity==null || activity.isFinishing()) break;
                // Only the flag flips here; the adapters keep their current type until the
                // BucketTask started below replaces them.
                isDeleting = !isDeleting;

                if (doneButton != null) {
                    if (isDeleting) {
                        doneButton.setVisibility(View.VISIBLE);
                        if (rolexBanner != null) rolexBanner.setVisibility(View.GONE);
                    } else {
                        doneButton.setVisibility(View.GONE);
                        if (rolexBanner != null) {
                            rolexBanner.setVisibility(View.VISIBLE);
                            // The tracker is pinged only when the banner becomes visible again,
                            // which is when delete mode is switched off.
                            TrackingHelper.pingTracker(getActivity(), getResources().getString(R.string.rolex_url));
                        }
                    }
                }

                // Reload so every grid or list gets a DeleteTalkAdapter or a normal adapter
                // matching the new isDeleting value.
                new BucketTask(MyTalksFragment.this).execute();
                break;
            default:
                // Any other menu item goes to the superclass, and its result is returned
                // unchanged.
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public void onSelected(boolean isChangingOrientation, String currentOrientation) {
        isSelected = true;
        // Pinged on every selection, whether or not the orientation is changing.
        TrackingHelper.pingTracker(getActivity(), getResources().getString(R.string.rolex_url));
        // An orientation change is recorded as an orientation event carrying the current section,
        // not as a new tap or page view, so rotating the screen is not counted as a fresh visit.
        if (isChangingOrientation) {
            googleAnalyticsHelper.trackMainOrientationEvent(
                    "my_talk", currentSection, currentOrientation);
        } else {
            appBoyHelper.myTalksTap(context);
            // On a real tap, one page view is recorded for whichever section is current; the
            // default branch records nothing.
            switch (currentSection) {
                case BOOKMARKS:
                    googleAnalyticsHelper.trackMyTalksBookmarksPageView();
                    break;
                case DOWNLOADS:
                    googleAnalyticsHelper.trackMyTalksDownloadsPageView();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onUnselected() {
        // From now on, BucketTask loads skip page-view tracking until onSelected runs again.
        isSelected = false;
    }
    
    /**
     * Loads talks for one section and rebuilds the matching views. It is a static class holding
     * the fragment only through a WeakReference, so a pending task does not keep the fragment
     * alive; every callback re-reads the reference and does nothing once it is cleared. Each task
     * instance can run once, which is why every caller builds a new one.
     */
    private static class BucketTask extends AsyncTask<Void, Void, List<Talk>> {

        private WeakReference<MyTalksFragment> myTalksFragment;
        private final MainActivity.SubSection section;

        private BucketTask(MyTalksFragment myTalksFragment) {
            this.myTalksFragment = new WeakReference<MyTalksFragment>(myTalksFragment);
            // The section is captured when the task is built, so doInBackground loads the section
            // that was current at creation time even if the user switches section before the task
            // runs.
            this.section = myTalksFragment.currentSection;
        }

        @Override
        public void onPreExecute() {
            // Runs on the UI thread before doInBackground. It highlights the selector for the
            // fragment's current section, shows the done button again in delete mode, and records
            // a page view when the tab is selected. All of this is skipped if either selector view
            // or the analytics helper is null.
            if (myTalksFragment.get() != null) {
                MyTalksFragment fragment = myTalksFragment.get();
                if (fragment.selectorBookmarks != null
                        && fragment.selectorDownloads != null
                        && fragment.googleAnalyticsHelper != null) {
                    switch (fragment.currentSection) {
                        case BOOKMARKS:
                            // This restores the done button after recreation, because onCreateView
                            // always starts it hidden even when isDeleting was restored as true.
                            if (fragment.isDeleting && fragment.doneButton != null) {
                                fragment.doneButton.setVisibility(View.VISIBLE);
                                if (fragment.rolexBanner != null) fragment.rolexBanner.setVisibility(View.GONE);
                            }
                            // Exactly one of the two selector views is marked selected, so the
                            // highlighted tab follows the current section.
                            fragment.selectorBookmarks.setSelected(true);
                            fragment.selectorDownloads.setSelected(false);
                            // The page view is recorded only while the tab is selected; when
                            // onSelected is called for a tap, it also records one itself.
                            if (fragment.isSelected) fragment.googleAnalyticsHelper.trackMyTalksBookmarksPageView();
                            break;
                        case DOWNLOADS:
                            if (fragment.isDeleting && fragment.doneButton != null) {
                                fragment.doneButton.setVisibility(View.VISIBLE);
                                if (fragment.rolexBanner != null) fragment.rolexBanner.setVisibility(View.GONE);
                            }
                            fragment.selectorBookmarks.setSelected(false);
                            fragment.selectorDownloads.setSelected(true);
                            if (fragment.isSelected) fragment.googleAnalyticsHelper.trackMyTalksDownloadsPageView();
                            break;
                        default:
                            break;
                    }
                }
            }
        }

        @Override
        protected List<Talk> doInBackground(Void... voids) {
            // Runs on a worker thread. For bookmarks it resolves the stored ID string into talks;
            // for downloads it first refreshes fragment.downloads and then asks TalkHelper for the
            // downloaded talks.
            if (myTalksFragment.get() != null) {
                MyTalksFragment fragment = myTalksFragment.get();
                switch (section) {
                    case BOOKMARKS:
                        // The stored string is read with an empty default and handed whole to
                        // getTalksByIdList; how that string is parsed is left to that helper.
                        final String favoriteTalkList = PreferenceManager.getDefaultSharedPreferences(TedApplication.getInstance()).getString("Favorites", "");
                        return TedContainer.getInstance().getTalkHelper().getTalksByIdList(favoriteTalkList);
                    case DOWNLOADS:
                        // retrieves current download status
                        fragment.downloads = TedContainer.getInstance().getDownloadHelper().getDownloads(TedContainer.getInstance().getApplication());
                        return TalkHelper.getTalksByDownloaded();
                    default:
                        break;
                }
            }

            // Returns null when the fragment has been collected or the section matches neither
            // case.
            return null;
        }

        @Override
        protected void onPostExecute(List<Talk> results) {
            // Both flags start true, and each section branch clears the flag for the other
            // section. At most the current section's empty view can therefore appear. For example,
            // loading bookmarks with zero results leaves isBookmarksEmpty true and
            // isDownloadsEmpty false, so only noBookmarksView is shown.
            boolean isBookmarksEmpty = true;
            boolean isDownloadsEmpty = true;
            if (myTalksFragment.get() != null) {
                final MyTalksFragment fragment = myTalksFragment.get();
                final Activity activity = fragment.getActivity();
                // Skips all view updates once the activity is gone or finishing, because the
                // adapters and dialogs built below need a live activity.
                if (activity == null || activity.isFinishing()) return;
                // Results for a section that is no longer current are left to the newer task.
                if (section != fragment.currentSection) return;
                
                // The grid layout is used when both the bookmark grid and the download wrapper
                // exist; otherwise the list branch below runs if bucketView exists.
                if (fragment.bookmarkGridView != null && fragment.downloadedWrapper != null) {
                    // The download grids and headers are found inside downloadedWrapper; they are
                    // looked up before the switch even though only the downloads case uses them.
                    final ExpandedGridView audioDownloadedGridView = (ExpandedGridView) fragment.downloadedWrapper.findViewById(R.id.audioDownloadedGridView);
                    final ExpandedGridView videoDownloadedGridView = (ExpandedGridView) fragment.downloadedWrapper.findViewById(R.id.videoDownloadedGridView);
                    final TextView videoDownloadedSectionHeader = (TextView) fragment.downloadedWrapper.findViewById(R.id.videoDownloadedSectionHeader);
                    final TextView audioDownloadedSectionHeader = (TextView) fragment.downloadedWrapper.findViewById(R.id.audioDownloadedSectionHeader);

                    switch (fragment.currentSection) {
                        case BOOKMARKS:
                            isDownloadsEmpty = false;
                            // An empty bookmark list (size 0) marks bookmarks as empty, which
                            // later ends delete mode and shows noBookmarksView.
                            isBookmarksEmpty = results.size() <= 0;
                            fragment.bookmarkGridView.setVisibility(View.VISIBLE);
                            fragment.downloadedWrapper.setVisibility(View.GONE);

                            // Delete mode swaps in DeleteTalkAdapter; otherwise a TalkAdapter is
                            // built with the download-style item layout.
                            if (fragment.isDeleting) {
                                fragment.bookmarkGridView.setAdapter(new DeleteTalkAdapter(activity, results));
                            } else {
                                fragment.bookmarkGridView.setAdapter(new TalkAdapter(activity, results, R.layout.talk_item_download));
                            }

                            // Listeners are attached again on every load because they capture this
                            // task's fragment reference and read isDeleting when they are clicked,
                            // not when they are set.
                            fragment.bookmarkGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    // Items whose id is -1 are ignored, the same marker the list
                                    // branch gives its header rows.
                                    if (id != -1) {
                                        final Talk talk = (Talk) parent.getItemAtPosition(position);
                                        final Activity activity = fragment.getActivity();
                                        if (activity == null || activity.isFinishing()) return;
                                        if (fragment.isDeleting) {
                                            // In delete mode the tapped talk is removed from the
                                            // adapter at once, so the grid updates before the
                                            // stored bookmark changes on the executor.
                                            final TalkAdapter adapter = (TalkAdapter) parent.getAdapter();
                                            adapter.remove(talk);
                                            adapter.notifyDataSetChanged();
                                            // Once two or fewer bookmarks remain, the whole
                                            // section is reloaded after the stored bookmark has
                                            // changed. This also refreshes the empty view and the
                                            // delete-mode state.
                                            final boolean reload = adapter.getCount() <= 2;
                                            TalkDetailActivity.BOOKMARK_EXECUTOR.execute(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // changeBookmarked is called only while isBookmarked
                                                    // still reports the talk as bookmarked, so the
                                                    // stored state is not changed for a talk that is no
                                                    // longer bookmarked.
                                                    if (TalkHelper.isBookmarked(activity, talk.getId())) {
                                                        TalkHelper.changeBookmarked(activity, talk.getId());
                                                    }
                                                    // reload was computed on the UI thread before the
                                                    // executor ran. The new task is started back on the
                                                    // UI thread only after the bookmark change above has
                                                    // finished, so it reads the updated preference. For
                                                    // example, with 3 bookmarks, deleting one leaves a
                                                    // count of 2, which sets reload to true.
                                                    if (reload) {
                                                        activity.runOnUiThread(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                new BucketTask(fragment).execute();
                                                            }
                                                        });
                                                    }
                                                }
                                            });
                                        } else {
                                            // Opens the talk's detail screen, passing the source,
                                            // the talk id and the current section name as extras.
                                            final Intent intent = new Intent(activity, TalkDetailActivity.class);
                                            intent.putExtra("source", TalkDetailFragment.Source.MYTALKS.name());
                                            intent.putExtra("id", talk.getId());
                                            intent.putExtra("meta_data", fragment.currentSection.name());
                                            activity.startActivity(intent);
                                        }
                                    }
                                }
                            });

                            // A long press offers a two-item dialog: index 0 deletes the talk and
                            // index 1 shares it.
                            fragment.bookmarkGridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                                @Override
                                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                                    if (id != -1) {
                                        final Talk talk = (Talk) parent.getItemAtPosition(position);
                                        final CharSequence[] items = {
                                            TedApplication.getInstance().getResources().getString(R.string.delete),
                                            TedApplication.getInstance().getResources().getString(R.string.share)
                                        };
                                        // The dialog is built from the pressed view's context, not
                                        // from the application context.
                                        AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
                                        builder.setItems(items, new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int item) {
                                                switch (item) {
                                                    case 0:
                                                        final Activity activity = fragment.getActivity();
                                                        if (activity == null || activity.isFinishing()) return;
                                                        // The delete choice re-checks the activity and then
                                                        // removes the talk from the adapter at once, as the
                                                        // delete-mode tap does.
                                                        final TalkAdapter adapter = (TalkAdapter) parent.getAdapter();
                                                        adapter.remove(talk);
                                                        adapter.notifyDataSetChanged();
                                                        TalkDetailActivity.BOOKMARK_EXECUTOR.execute(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                if (TalkHelper.isBookmarked(activity, talk.getId())) {
                                                                    TalkHelper.changeBookmarked(activity, talk.getId());
                                                                }
                                                            }
                                                        });

                                                        // The reload is submitted to the same
                                                        // BOOKMARK_EXECUTOR as the bookmark change queued
                                                        // just above, so it runs after that change whenever
                                                        // the executor runs tasks one at a time. The
                                                        // threshold is the same two-or-fewer count used for
                                                        // taps.
                                                        if (adapter.getCount() <= 2) {
                                                            new BucketTask(fragment).executeOnExecutor(TalkDetailActivity.BOOKMARK_EXECUTOR);
                                                        }
                                                        break;
                                                    case 1:
                                                        final Activity shareActivity = fragment.getActivity();
                                                        if (shareActivity == null || shareActivity.isFinishing()) return;
                                                        // Sharing needs a live activity, so it is re-checked
                                                        // because the dialog may outlive it.
                                                        TalkDetailActivity.shareTask(shareActivity, talk);
                                                        break;
                                                    default:
                                                        break;
                                                }
                                            }
                                        });
                                        AlertDialog alertDialog = builder.create();
                                        alertDialog.show();
                                        // Returning true consumes the long press, so no item click
                                        // follows it.
                                        return true;
                                    }
                                    return false;
                                }
                            });

                            break;
                        case DOWNLOADS: {
                            // In downloads mode the bookmark grid is hidden and the wrapper is
                            // shown; isBookmarksEmpty is cleared so the bookmarks empty view stays
                            // hidden.
                            isBookmarksEmpty = false;
                            fragment.bookmarkGridView.setVisibility(View.GONE);
                            fragment.downloadedWrapper.setVisibility(View.VISIBLE);

                            List<Talk> audioDownloaded = new ArrayList<Talk>();
                            List<Talk> videoDownloaded = new ArrayList<Talk>();
                            // Each talk is sorted by its download fields: it joins the audio list
                            // when getDownloadedAudio is 1 or 2, and the video list when either
                            // the high or the low field is 1 or 2. One talk can land in both
                            // lists. For example, audio 2, high 0 and low 1 puts it in both grids.
                            for (Talk talk : results) {
                                if (talk.getDownloadedAudio() == 1 || talk.getDownloadedAudio() == 2) {
                                    audioDownloaded.add(talk);
                                }
                                if (talk.getDownloadedHigh() == 1
                                    || talk.getDownloadedHigh() == 2
                                    || talk.getDownloadedLow() == 1
                                    || talk.getDownloadedLow() == 2) {
                                    videoDownloaded.add(talk);
                                }
                            }

                            // An empty category hides both its header and its grid; downloads
                            // count as non-empty if either category has a talk.
                            if (audioDownloaded.size() > 0) {
                                audioDownloadedSectionHeader.setVisibility(View.VISIBLE);
                                audioDownloadedGridView.setVisibility(View.VISIBLE);
                                isDownloadsEmpty = false;
                            } else {
                                audioDownloadedSectionHeader.setVisibility(View.GONE);
                                audioDownloadedGridView.setVisibility(View.GONE);
                            }

                            if (videoDownloaded.size() > 0) {
                                videoDownloadedSectionHeader.setVisibility(View.VISIBLE);
                                videoDownloadedGridView.setVisibility(View.VISIBLE);
                                isDownloadsEmpty = false;
                            } else {
                                videoDownloadedSectionHeader.setVisibility(View.GONE);
                                videoDownloadedGridView.setVisibility(View.GONE);
                            }

                            // In delete mode both grids get DeleteTalkAdapter. Otherwise
                            // DownloadingTalkAdapter receives the download records that
                            // doInBackground captured.
                            if (fragment.isDeleting) {
                                audioDownloadedGridView.setAdapter(new DeleteTalkAdapter(activity, audioDownloaded));
                                videoDownloadedGridView.setAdapter(new DeleteTalkAdapter(activity, videoDownloaded));
                            } else {
                                audioDownloadedGridView.setAdapter(new DownloadingTalkAdapter(activity, audioDownloaded, fragment.downloads));
                                videoDownloadedGridView.setAdapter(new DownloadingTalkAdapter(activity, videoDownloaded, fragment.downloads));
                            }

                            audioDownloadedGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    if (id != -1) {
                                        final Talk talk = (Talk) parent.getItemAtPosition(position);
                                        final Activity activity = fragment.getActivity();
                                        if (activity == null || activity.isFinishing()) return;
                                        if (fragment.isDeleting) {
                                            // In this grid, a delete removes only the audio
                                            // download of the tapped talk, even if the same talk
                                            // also has a video download.
                                            ArrayAdapter<Talk> adapter = (ArrayAdapter<Talk>) parent.getAdapter();
                                            adapter.remove(talk);
                                            adapter.notifyDataSetChanged();
                                            TedContainer.getInstance().getDownloadHelper().removeAudioDownload(fragment.getActivity().getApplication(), talk);

                                            // The grid has no header rows, so the reload threshold
                                            // here is one item, not two. For example, with 2 audio
                                            // talks, deleting one leaves a count of 1, which
                                            // triggers a reload that rebuilds both grids from
                                            // fresh download state.
                                            if (adapter.getCount() <= 1) {
                                                new BucketTask(fragment).execute();
                                            }
                                        } else {
                                            final Intent intent = new Intent(activity, TalkDetailActivity.class);
                                            intent.putExtra("source", TalkDetailFragment.Source.MYTALKS.name());
                                            intent.putExtra("id", talk.getId());
                                            intent.putExtra("meta_data", fragment.currentSection.name());
                                            activity.startActivity(intent);
                                        }
                                    }
                                }
                            });

                            // Long-press dialog for audio items; Delete removes the audio download
                            // as in delete mode, and Share calls shareTask.
                            audioDownloadedGridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                                @Override
                                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                                    if (id != -1) {
                                        final Talk talk = (Talk) parent.getItemAtPosition(position);
                                        final CharSequence[] items = {
                                            TedApplication.getInstance().getResources().getString(R.string.delete),
                                            TedApplication.getInstance().getResources().getString(R.string.share)
                                        };
                                        AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
                                        builder.setItems(items, new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int item) {
                                                switch (item) {
                                                    case 0:
                                                        final Activity activity = fragment.getActivity();
                                                        if (activity == null || activity.isFinishing()) return;
                                                        ArrayAdapter<Talk> adapter = (ArrayAdapter<Talk>) parent.getAdapter();
                                                        adapter.remove(talk);
                                                        adapter.notifyDataSetChanged();
                                                        // The audio download is removed after the adapter
                                                        // update, and a reload follows once at most one item
                                                        // remains.
                                                        TedContainer.getInstance().getDownloadHelper().removeAudioDownload(fragment.getActivity().getApplication(), talk);

                                                        if (adapter.getCount() <= 1) {
                                                            new BucketTask(fragment).execute();
                                                        }
                                                        break;
                                                    case 1:
                                                        final Activity shareActivity = fragment.getActivity();
                                                        if (shareActivity == null || shareActivity.isFinishing()) return;
                                                        TalkDetailActivity.shareTask(shareActivity, talk);
                                                        break;
                                                    default:
                                                        break;
                                                }
                                            }
                                        });
                                        AlertDialog alertDialog = builder.create();
                                        alertDialog.show();
                                        return true;
                                    }
                                    return false;
                                }
                            });

                            // The video grid mirrors the audio grid, but a delete removes the
                            // video download of the tapped talk.
                            videoDownloadedGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    if (id != -1) {
                                        final Talk talk = (Talk) parent.getItemAtPosition(position);
                                        final Activity activity = fragment.getActivity();
                                        if (activity == null || activity.isFinishing()) return;
                                        if (fragment.isDeleting) {
                                            final TalkAdapter adapter = (TalkAdapter) parent.getAdapter();
                                            adapter.remove(talk);
                                            adapter.notifyDataSetChanged();
                                            // Only the video download is removed here; an audio
                                            // download of the same talk stays in the audio grid.
                                            TedContainer.getInstance().getDownloadHelper().removeVideoDownload(fragment.getActivity().getApplication(), talk);

                                            if (adapter.getCount() <= 1) {
                                                new BucketTask(fragment).execute();
                                            }
                                        } else {
                                            final Intent intent = new Intent(activity, TalkDetailActivity.class);
                                            intent.putExtra("source", TalkDetailFragment.Source.MYTALKS.name());
                                            intent.putExtra("id", talk.getId());
                                            intent.putExtra("meta_data", fragment.currentSection.name());
                                            activity.startActivity(intent);
                                        }
                                    }
                                }
                            });

                            // Long-press dialog for video items, with the same Delete and Share
                            // choices and the same reload threshold of one item.
                            videoDownloadedGridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                                @Override
                                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                                    if (id != -1) {
                                        final Talk talk = (Talk) parent.getItemAtPosition(position);
                                        final CharSequence[] items = {
                                            TedApplication.getInstance().getResources().getString(R.string.delete),
                                            TedApplication.getInstance().getResources().getString(R.string.share)
                                        };
                                        AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
                                        builder.setItems(items, new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int item) {
                                                switch (item) {
                                                    case 0:
                                                        final Activity activity = fragment.getActivity();
                                                        if (activity == null || activity.isFinishing()) return;
                                                        final ArrayAdapter<Talk> adapter = (ArrayAdapter<Talk>) parent.getAdapter();
                                                        adapter.remove(talk);
                                                        adapter.notifyDataSetChanged();
                                                        TedContainer.getInstance().getDownloadHelper().removeVideoDownload(fragment.getActivity().getApplication(), talk);

                                                        if (adapter.getCount() <= 1) {
                                                            new BucketTask(fragment).execute();
                                                        }
                                                        break;
                                                    case 1:
                                                        final Activity shareActivity = fragment.getActivity();
                                                        if (shareActivity == null || shareActivity.isFinishing()) return;
                                                        TalkDetailActivity.shareTask(shareActivity, talk);
                                                        break;
                                                    default:
                                                        break;
                                                }
                                            }
                                        });
                                        AlertDialog alertDialog = builder.create();
                                        alertDialog.show();
                                        return true;
                                    }
                                    return false;
                                }
                            });

                            // The scroll reset is posted so it runs after the visibility and
                            // adapter changes above have been laid out; this makes each downloads
                            // load start at the top of the wrapper.
                            fragment.downloadedWrapper.post(new Runnable() {
                                public void run() {
                                    fragment.downloadedWrapper.scrollTo(0, 0);
                                }
                            });
                            break;
                        }
                        default:
                            break;
                    }
                } else if (fragment.bucketView != null) {
                    switch (fragment.currentSection) {
                        case BOOKMARKS:
                            isDownloadsEmpty = false;
                            // Bookmarks in the list layout use the same emptiness rule as the grid
                            // layout.
                            isBookmarksEmpty = results.size() <= 0;

                            if (fragment.isDeleting) {
                                fragment.bucketView.setAdapter(new DeleteTalkAdapter(activity, results));
                            } else {
                                // In the list layout, TalkAdapter is built without the explicit
                                // item layout that the grid passes.
                                fragment.bucketView.setAdapter(new TalkAdapter(activity, results));
                            }

                            fragment.bucketView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    if (id != -1) {
                                        final Talk talk = (Talk) parent.getItemAtPosition(position);
                                        final Activity activity = fragment.getActivity();
                                        if (activity == null || activity.isFinishing()) return;
                                        if (fragment.isDeleting) {
                                            final TalkAdapter adapter = (TalkAdapter) parent.getAdapter();
                                            adapter.remove(talk);
                                            adapter.notifyDataSetChanged();
                                            // The stored bookmark is changed on BOOKMARK_EXECUTOR,
                                            // off the UI thread, and only when the talk is still
                                            // bookmarked.
                                            TalkDetailActivity.BOOKMARK_EXECUTOR.execute(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (TalkHelper.isBookmarked(activity, talk.getId())) {
                                                        TalkHelper.changeBookmarked(activity, talk.getId());
                                                    }
                                                }
                                            });

                                            // The reload goes to BOOKMARK_EXECUTOR, the same
                                            // executor as the bookmark change queued just above,
                                            // once two or fewer rows remain.
                                            if (adapter.getCount() <= 2) {
                                                new BucketTask(fragment).executeOnExecutor(TalkDetailActivity.BOOKMARK_EXECUTOR);
                                            }
                                        } else {
                                            final Intent intent = new Intent(activity, TalkDetailActivity.class);
                                            intent.putExtra("source", TalkDetailFragment.Source.MYTALKS.name());
                                            intent.putExtra("id", talk.getId());
                                            intent.putExtra("meta_data", fragment.currentSection.name());
                                            activity.startActivity(intent);
                                        }
                                    }
                                }
                            });

                            // Long-press dialog for list bookmarks, with Delete at index 0 and
                            // Share at index 1, like the grid version.
                            fragment.bucketView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                                @Override
                                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                                    if (id != -1) {
                                        final Talk talk = (Talk) parent.getItemAtPosition(position);
                                        final CharSequence[] items = {
                                            TedApplication.getInstance().getResources().getString(R.string.delete),
                                            TedApplication.getInstance().getResources().getString(R.string.share)
                                        };
                                        AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
                                        builder.setItems(items, new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int item) {
                                                switch (item) {
                                                    case 0:
                                                        final Activity activity = fragment.getActivity();
                                                        if (activity == null || activity.isFinishing()) return;
                                                        final TalkAdapter adapter = (TalkAdapter) parent.getAdapter();
                                                        adapter.remove(talk);
                                                        adapter.notifyDataSetChanged();
                                                        TalkDetailActivity.BOOKMARK_EXECUTOR.execute(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                if (TalkHelper.isBookmarked(activity, talk.getId())) {
                                                                    TalkHelper.changeBookmarked(activity, talk.getId());
                                                                }
                                                            }
                                                        });

                                                        // Same two-or-fewer threshold and executor choice as
                                                        // the tap path in this list.
                                                        if (adapter.getCount() <= 2) {
                                                            new BucketTask(fragment).executeOnExecutor(TalkDetailActivity.BOOKMARK_EXECUTOR);
                                                        }
                                                        break;
                                                    case 1:
                                                        final Activity shareActivity = fragment.getActivity();
                                                        if (shareActivity == null || shareActivity.isFinishing()) return;
                                                        TalkDetailActivity.shareTask(shareActivity, talk);
                                                        break;
                                                    default:
                                                        break;
                                                }
                                            }
                                        });
                                        AlertDialog alertDialog = builder.create();
                                        alertDialog.show();
                                        return true;
                                    }
                                    return false;
                                }
                            });

                            break;
                        case DOWNLOADS: {
                            // isBookmarksEmpty is cleared so that only the downloads empty view
                            // can appear for this section.
                            isBookmarksEmpty = false;
                            List<Talk> audioDownloaded = new ArrayList<Talk>();
                            List<Talk> videoDownloaded = new ArrayList<Talk>();
                            // Uses the same audio and video classification as the grid branch; a
                            // talk with both kinds of download appears once in each block.
                            for (Talk talk : results) {
                                if (talk.getDownloadedAudio() == 1 || talk.getDownloadedAudio() == 2) {
                                    audioDownloaded.add(talk);
                                }
                                if (talk.getDownloadedHigh() == 1
                                    || talk.getDownloadedHigh() == 2
                                    || talk.getDownloadedLow() == 1
                                    || talk.getDownloadedLow() == 2) {
                                    videoDownloaded.add(talk);
                                }
                            }

                            if (audioDownloaded.size() > 0) {
                                // Header rows are plain Talk objects with id -1, the same value
                                // the click handlers below ignore, and a title. Each is inserted
                                // at index 0, so it leads its own block.
                                Talk audioSeparator = new Talk();
                                audioSeparator.setId(-1);
                                audioSeparator.setTitle("Audio");
                                audioDownloaded.add(0, audioSeparator);
                                isDownloadsEmpty = false;
                            }

                            if (videoDownloaded.size() > 0) {
                                Talk videoSeparator = new Talk();
                                videoSeparator.setId(-1);
                                videoSeparator.setTitle("Videos");
                                videoDownloaded.add(0, videoSeparator);
                                isDownloadsEmpty = false;
                            }

                            // Video rows come first, then audio. For example, 2 video talks and 1
                            // audio talk give [Videos, v1, v2, Audio, a1], five rows in all.
                            final List<Talk> displayedList = new ArrayList<Talk>();
                            displayedList.addAll(videoDownloaded);
                            displayedList.addAll(audioDownloaded);

                            if (fragment.isDeleting) {
                                fragment.bucketView.setAdapter(new DeleteTalkAdapter(activity, displayedList));
                                // No recycler listener is set in delete mode; the one set during
                                // the previous normal-mode load is cleared.
                                fragment.bucketView.setRecyclerListener(null);
                            } else {
                                fragment.bucketView.setAdapter(new DownloadingTalkAdapter(activity, displayedList, fragment.downloads));

                                // use the recycler listener to cancel monitoring when going out of sight
                                fragment.bucketView.setRecyclerListener(new AbsListView.RecyclerListener() {
                                    @Override
                                    public void onMovedToScrapHeap(View view) {
                                        // Each row is checked for a progress bar, and rows whose
                                        // layout has none are skipped.
                                        final DownloadingProgressBar downloadingProgressBar = (DownloadingProgressBar) view.findViewById(R.id.downloadingProgressBar);
                                        if (downloadingProgressBar != null) {
                                            downloadingProgressBar.stopMonitoring();
                                        }
                                    }
                                });
                            }

                            fragment.bucketView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    if (id != -1) {
                                        final Talk talk = (Talk) parent.getItemAtPosition(position);
                                        final Activity activity = fragment.getActivity();
                                        if (activity == null || activity.isFinishing()) return;
                                        if (fragment.isDeleting) {
                                            // A talk that is in both lists appears twice, so the
                                            // tapped position decides which copy goes. Because the
                                            // video block comes first, including its header,
                                            // positions below videoDownloaded.size() belong to it.
                                            // For example, with video [Videos, v1, t] and audio
                                            // [Audio, t], position 2 satisfies 3 >= 3 and removes
                                            // the video download, while position 4 fails 3 >= 5
                                            // and removes the audio download.
                                            if (audioDownloaded.contains(talk) && videoDownloaded.contains(talk)) {
                                                if (videoDownloaded.size() >= position + 1) {
                                                    TedContainer.getInstance().getDownloadHelper().removeVideoDownload(fragment.getActivity().getApplication(), talk);
                                                    // Removing the talk from videoDownloaded shrinks the
                                                    // video block, so the position boundary used above
                                                    // stays in step with displayedList for later taps.
                                                    videoDownloaded.remove(talk);
                                                } else {
                                                    TedContainer.getInstance().getDownloadHelper().removeAudioDownload(fragment.getActivity().getApplication(), talk);
                                                    audioDownloaded.remove(talk);
                                                }
                                            } else if (audioDownloaded.contains(talk)) {
                                                TedContainer.getInstance().getDownloadHelper().removeAudioDownload(fragment.getActivity().getApplication(), talk);
                                                audioDownloaded.remove(talk);
                                            } else if (videoDownloaded.contains(talk)) {
                                                TedContainer.getInstance().getDownloadHelper().removeVideoDownload(fragment.getActivity().getApplication(), talk);
                                                videoDownloaded.remove(talk);
                                            }

                                            final TalkAdapter adapter = (TalkAdapter) parent.getAdapter();
                                            // This removes by index, through the int overload, so
                                            // the tapped row goes even when the same talk appears
                                            // in both blocks.
                                            displayedList.remove(position);
                                            adapter.notifyDataSetChanged();

                                            // A reload is triggered once the adapter reports two
                                            // or fewer rows; it rebuilds the header rows and
                                            // groupings from fresh download state.
                                            if (adapter.getCount() <= 2) {
                                                new BucketTask(fragment).execute();
                                            }
                                        } else {
                                            final Intent intent = new Intent(activity, TalkDetailActivity.class);
                                            intent.putExtra("source", TalkDetailFragment.Source.MYTALKS.name());
                                            intent.putExtra("id", talk.getId());
                                            intent.putExtra("meta_data", fragment.currentSection.name());
                                            activity.startActivity(intent);
                                        }
                                    }
                                }
                            });

                            // Long-press dialog for the merged downloads list; its Delete choice
                            // uses the same position rule to decide between the video copy and the
                            // audio copy.
                            fragment.bucketView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                                @Override
                                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                                    if (id != -1) {
                                        final Talk talk = (Talk) parent.getItemAtPosition(position);
                                        final CharSequence[] items = {
                                            TedApplication.getInstance().getResources().getString(R.string.delete),
                                                TedApplication.getInstance().getResources().getString(R.string.share)
                                        };
                                        AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
                                        builder.setItems(items, new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int item) {
                                                switch (item) {
                                                    case 0:
                                                        final Activity activity = fragment.getActivity();
                                                        if (activity == null || activity.isFinishing()) return;
                                                        // The position captured by the long press is used
                                                        // here, so the boundary check refers to the row that
                                                        // was pressed when the dialog opened.
                                                        if (audioDownloaded.contains(talk) && videoDownloaded.contains(talk)) {
                                                            if (videoDownloaded.size() >= position + 1) {
                                                                TedContainer.getInstance().getDownloadHelper().removeVideoDownload(fragment.getActivity().getApplication(), talk);
                                                                videoDownloaded.remove(talk);
                                                            } else {
                                                                TedContainer.getInstance().getDownloadHelper().removeAudioDownload(fragment.getActivity().getApplication(), talk);
                                                                audioDownloaded.remove(talk);
                                                            }
                                                        } else if (audioDownloaded.contains(talk)) {
                                                            TedContainer.getInstance().getDownloadHelper().removeAudioDownload(fragment.getActivity().getApplication(), talk);
                                                            audioDownloaded.remove(talk);
                                                        } else if (videoDownloaded.contains(talk)) {
                                                            TedContainer.getInstance().getDownloadHelper().removeVideoDownload(fragment.getActivity().getApplication(), talk);
                                                            videoDownloaded.remove(talk);
                                                        }

                                                        final ArrayAdapter<Talk> adapter = (ArrayAdapter<Talk>) parent.getAdapter();
                                                        // As with taps, the row is removed by index and the
                                                        // adapter is then told its data changed.
                                                        displayedList.remove(position);
                                                        adapter.notifyDataSetChanged();

                                                        // Same two-or-fewer reload threshold as the tap path
                                                        // in this list.
                                                        if (adapter.getCount() <= 2) {
                                                            new BucketTask(fragment).execute();
                                                        }
                                                        break;
                                                    case 1:
                                                        final Activity shareActivity = fragment.getActivity();
                                                        if (shareActivity == null || shareActivity.isFinishing()) return;
                                                        TalkDetailActivity.shareTask(shareActivity, talk);
                                                        break;
                                                    default:
                                                        break;
                                                }
                                            }
                                        });
                                        AlertDialog alertDialog = builder.create();
                                        alertDialog.show();
                                        return true;
                                    }
                                    return false;
                                }
                            });

                            break;
                        }
                        default:
                            break;
                    }
                }

                // hide the done button and leave delete mode when the current section is empty
                if (fragment.currentSection == MainActivity.SubSection.BOOKMARKS && isBookmarksEmpty) {
                    if (fragment.doneShadow != null) fragment.doneShadow.setVisibility(View.GONE);
                    // An empty section cannot stay in delete mode. The done button is hidden, the
                    // banner returns, and isDeleting is cleared, so the next load uses normal
                    // adapters.
                    fragment.doneButton.setVisibility(View.GONE);
                    if (fragment.rolexBanner != null) fragment.rolexBanner.setVisibility(View.VISIBLE);
                    fragment.isDeleting = false;
                    // In the list layout, bucketView is hidden so that only the empty view shows.
                    if (fragment.bucketView != null) fragment.bucketView.setVisibility(View.GONE);
                } else if (fragment.currentSection == MainActivity.SubSection.BOOKMARKS) {
                    // A non-empty bookmarks section shows the shadow and, in the list layout, the
                    // list.
                    if (fragment.doneShadow != null) fragment.doneShadow.setVisibility(View.VISIBLE);
                    if (fragment.bucketView != null) fragment.bucketView.setVisibility(View.VISIBLE);
                }

                // The downloads section follows the same rule: when it is empty, delete mode ends
                // and the list is hidden; otherwise the shadow and list are shown.
                if (fragment.currentSection == MainActivity.SubSection.DOWNLOADS && isDownloadsEmpty) {
                    if (fragment.doneShadow != null) fragment.doneShadow.setVisibility(View.GONE);
                    fragment.doneButton.setVisibility(View.GONE);
                    if (fragment.rolexBanner != null) fragment.rolexBanner.setVisibility(View.VISIBLE);
                    fragment.isDeleting = false;
                    if (fragment.bucketView != null) fragment.bucketView.setVisibility(View.GONE);
                } else if (fragment.currentSection == MainActivity.SubSection.DOWNLOADS) {
                    if (fragment.doneShadow != null) fragment.doneShadow.setVisibility(View.VISIBLE);
                    if (fragment.bucketView != null) fragment.bucketView.setVisibility(View.VISIBLE);
                }

                // The two flags decide the empty views last; since the other section's flag was
                // cleared earlier, at most one of these views is visible.
                fragment.noBookmarksView.setVisibility(isBookmarksEmpty ? View.VISIBLE : View.GONE);
                fragment.noDownloadsView.setVisibility(isDownloadsEmpty ? View.VISIBLE : View.GONE);
            }
        }
    }
    
}
