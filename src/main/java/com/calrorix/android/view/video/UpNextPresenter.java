/*
 * Shows the media queued after the item now playing as a list, with a loading view and an empty
 * state. presentView must run first. It stores the activity, binds the views, builds the adapter,
 * and then schedules a read of the player's queue 333 ms later on the loading view. The list
 * combines the main playback queue with the related queue when one exists, and keeps only talks
 * and radio segments. Item clicks go to a TalkActionFactory, which reports back through the
 * callback methods here; of these, only shouldLaunchActivity acts.
 */
package com.calrorix.android.view.video;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.calrorix.android.R;
import com.calrorix.android.analytics.Tracker;
import com.calrorix.android.interactor.StoreFavorites;
import com.calrorix.android.interactor.StoreHistory;
import com.calrorix.android.interactor.StoreMyList;
import com.calrorix.android.model.Media;
import com.calrorix.android.model.RadioSegmentMedia;
import com.calrorix.android.model.TalkMedia;
import com.calrorix.android.offline.DownloadController;
import com.calrorix.android.utility.LeanplumHelper;
import com.calrorix.android.view.BaseListAdapter;
import com.calrorix.android.view.Section;
import com.calrorix.android.view.TalkActionFactory;
import com.calrorix.android.view.home.myted.TalkListEmptyState;
import com.calrorix.android.view.svg.SvgCache;

import dagger.Lazy;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class UpNextPresenter implements TalkActionFactory.Callback {
    private final SvgCache svgCache;
    private final TalkActionFactory talkActionFactory;
    /**
     * The Lazy is stored without calling get(), so the player is not fetched until the delayed
     * load runs.
     */
    private Lazy<MediaPlayer> lazyMediaPlayer;
    private BaseListAdapter listAdapter;

    /**
     * Set in presentView; shouldLaunchActivity needs it to be set before any item can be clicked.
     */
    private Activity activity;

    /**
     * These view fields are package-visible because the generated binder assigns them directly.
     */
    @Bind(R.id.upNextEmptyState)
    ViewGroup emptyState;
    @Bind(R.id.upNextRecyclerView)
    RecyclerView recyclerView;
    @Bind(R.id.upNextLoading)
    View loading;

    /**
     * The list is not refreshed after item actions change favorites, the list, history or
     * downloads; these callbacks leave the shown items as they are.
     */
    @Override
    public void itemSelected(Object o) {
        // do nothing
    }

    @Override
    public void favoritesUpdated() {
        // do nothing
    }

    @Override
    public void myListUpdated() {
        // do nothing
    }

    @Override
    public void historyUpdated() {
        // do nothing
    }

    @Override
    public void downloadsUpdated() {
        // do nothing
    }


    @Override
    public void shouldLaunchActivity(Intent intent) {
       // Intents from item actions are started from the activity passed to presentView.
       activity.startActivity(intent);
    }

    @Inject
    public UpNextPresenter(SvgCache svgCache,
                           StoreMyList storeMyList,
                           Tracker tracker,
                           StoreHistory storeHistory,
                           StoreFavorites storeFavorites,
                           DownloadController downloadController,
                           LeanplumHelper leanplumHelper) {
        this.svgCache = svgCache;
        // This presenter is passed in as the callback, and Section.UP_NEXT tags the actions the
        // factory creates.
        talkActionFactory = new TalkActionFactory(this, storeMyList, tracker, storeFavorites, storeHistory, downloadController, Section.UP_NEXT, leanplumHelper);
    }

    public void presentView(Activity activity, Lazy<MediaPlayer> lazyMediaPlayer) {
        this.activity = activity;
        // The views must be bound before setupViews and shouldInitAdapter run, because both use
        // the bound fields.
        shouldBindViews(activity);
        shouldInitAdapter(activity);
        loadItems(lazyMediaPlayer);
    }

    private void shouldBindViews(Activity activity) {
        ButterKnife.bind(this, activity);
        setupViews();
    }

    private void setupViews() {
        // The empty-state layout must contain both talkListEmptyState ids, since the results are
        // cast without a check.
        TextView emptyStateTextView = (TextView) emptyState.findViewById(R.id.talkListEmptyStateTextView);
        emptyStateTextView.setText(TalkListEmptyState.UP_NEXT.textRes);
        ImageView emptyStateImageView = (ImageView) emptyState.findViewById(R.id.talkListEmptyStateImageView);
        // The empty-state icon comes from the SVG cache, drawn in the black_26 color.
        emptyStateImageView.setImageDrawable(svgCache.getDrawableForId(TalkListEmptyState.UP_NEXT.iconRes, R.color.black_26));
    }

    private void shouldInitAdapter(Activity activity) {
        // The wrapper applies AppTheme, so the inflater and layout manager use that theme whatever
        // the activity's own theme is.
        ContextThemeWrapper wrapper = new ContextThemeWrapper(activity, R.style.AppTheme);
        listAdapter = new BaseListAdapter(LayoutInflater.from(wrapper), svgCache, wrapper);
        listAdapter.setTalkClickListener(talkActionFactory.getListener());
        recyclerView.setAdapter(listAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(wrapper));
    }

    private void loadItems(Lazy<MediaPlayer> lazyMediaPlayer) {
        this.lazyMediaPlayer = lazyMediaPlayer;
        // The list and the empty state are both hidden, and only the loading view shows until the
        // delayed task finishes.
        emptyState.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        loading.setVisibility(View.VISIBLE);
        // The task is posted on the loading view and runs after 333 ms. The player queue is read
        // only inside run().
        loading.postDelayed(new Runnable() {
            @Override
            public void run() {
                List<Object> items = getCurrentlyPlayingItems();
                // An empty result shows the empty state instead of the list. In both branches the
                // loading view is hidden afterwards.
                if (items.isEmpty()) {
                    recyclerView.setVisibility(View.GONE);
                    emptyState.setVisibility(View.VISIBLE);
                } else {
                    listAdapter.setItems(null, items);
                    recyclerView.setVisibility(View.VISIBLE);
                    emptyState.setVisibility(View.GONE);
                }
                loading.setVisibility(View.GONE);
            }
        }, 333);
    }

    private List<Object> getCurrentlyPlayingItems() {
        MediaPlayer mediaPlayer = lazyMediaPlayer.get();
        List<Object> items = new ArrayList<>();
        // The exported queue is copied into a new list so that appending the related queue does
        // not change the list the player returned.
        List<Media> media = new ArrayList<>(mediaPlayer.exportPlaybackQueue());
        if (mediaPlayer.hasRelatedPlaybackQueue()) {
            media.addAll(mediaPlayer.exportRelatedPlaybackQueue());
        }
        // Worked example: a main queue of 3 items with index 1 and a related queue of 2 gives a
        // combined list of 5. The loop then takes positions 2 to 4. An index of -1 with a related
        // queue starts at 0 and takes every item. An index of -1 without a related queue takes
        // nothing.
        int index = mediaPlayer.getIndexInPlaybackQueue();
        if (index != -1 || mediaPlayer.hasRelatedPlaybackQueue()) {
            for (int i = index + 1; i < media.size(); i++) {
                Media currentMedia = media.get(i);
                // Media of any other type is skipped, so the list can be shorter than the queue.
                if (currentMedia instanceof TalkMedia) {
                    items.add(((TalkMedia) currentMedia).getTalk());
                } else if (currentMedia instanceof RadioSegmentMedia) {
                    items.add(((RadioSegmentMedia) currentMedia).getComposite());
                }
            }
        }
        return items;
    }
}
