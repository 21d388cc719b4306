/*
 * Drives the queue screen. It binds three views from the host activity, fills a reorderable list
 * with the player's remaining items plus the stored queue, and turns row actions into queue
 * updates. presentView must be called first, because it sets the activity, the bound views, the
 * adapter and the player handle that the later callbacks rely on. Loading runs the queue query on
 * an io thread, then updates the screen on the main thread after a short delay, switching among
 * the loading indicator, the list and the empty state. When a row changes the queue, myListUpdated
 * reloads and tells the optional listener.
 */
package com.calrorix.android.view.video;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.calrorix.android.R;
import com.calrorix.android.analytics.Tracker;
import com.calrorix.android.interactor.GetQueue;
import com.calrorix.android.interactor.StoreFavorites;
import com.calrorix.android.interactor.StoreHistory;
import com.calrorix.android.interactor.StoreQueue;
import com.calrorix.android.interactor.StoreMyList;
import com.calrorix.android.model.Media;
import com.calrorix.android.model.RadioSegmentMedia;
import com.calrorix.android.model.TalkMedia;
import com.calrorix.android.offline.DownloadController;
import com.calrorix.android.utility.LeanplumHelper;
import com.calrorix.android.model.section.QueueItem;
import com.calrorix.android.view.BaseListAdapter;
import com.calrorix.android.view.Section;
import com.calrorix.android.view.TalkActionFactory;
import com.calrorix.android.view.home.mytalks.QueueListPresenter;
import com.calrorix.android.view.home.mytalks.TalkListEmptyState;
import com.calrorix.android.view.home.mytalks.TalkListPresenter;
import com.calrorix.android.view.svg.SvgCache;
import com.calrorix.android.view.widget.RearrangeRecyclerView;

import dagger.Lazy;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import timber.log.Timber;

/**
 * Acts as the TalkActionFactory callback, so row actions reach the methods below. Only activity
 * launches and queue changes are acted on.
 */
public class QuePresenter implements TalkActionFactory.Callback {

    @Bind(R.id.queueRecyclerView)
    RearrangeRecyclerView recyclerView;
    @Bind(R.id.queueEmptyState)
    ViewGroup queueEmptyState;
    @Bind(R.id.queueLoading)
    View loading;
    private final GetQueue getQueue;

    private final TalkActionFactory talkActionFactory;
    private final SvgCache svgCache;
    private BaseListAdapter queueAdapter;
    /**
     * Kept from the last loadItems call so that myListUpdated can reload. It stays null until
     * presentView runs, which is why myListUpdated checks it.
     */
    private Lazy<MediaPlayer> lazyMediaPlayer;
    /**
     * shouldLaunchActivity reads this, so presentView must have set it before any row starts an
     * activity.
     */
    private Activity activity;
    private final StoreQueue storeQueue;
    private OnQueueChangedListener onQueueChangedListener;

    @Inject
    public QuePresenter(GetQueue getQueue, SvgCache svgCache, StoreQueue storeQueue, Tracker tracker,
                        StoreHistory storeHistory, StoreFavorites storeFavorites, StoreMyList storeMyList,
                        DownloadController downloadController, LeanplumHelper leanplumHelper) {
        this.getQueue = getQueue;
        this.svgCache = svgCache;
        this.storeQueue = storeQueue;

        // Passing this as the callback makes queue changes made from list rows come back through
        // myListUpdated().
        talkActionFactory = new TalkActionFactory(this, storeMyList, tracker, storeFavorites, storeHistory, downloadController, Section.QUEUE, leanplumHelper);
    }

    /**
     * Order matters here: the views must be bound before the adapter is attached to recyclerView,
     * and both must exist before loadItems toggles their visibility.
     */
    public void presentView(Activity activity, Lazy<MediaPlayer> lazyMediaPlayer) {
        this.activity = activity;
        shouldBindViews(activity);
        shouldInitAdapter(activity);
        loadItems(lazyMediaPlayer);
    }

    public void setOnQueueChangedListener(OnQueueChangedListener onQueueChangedListener) {
        this.onQueueChangedListener = onQueueChangedListener;
    }

    private void shouldBindViews(Activity activity) {
        ButterKnife.bind(this, activity);
        setupViews();
    }

    /**
     * Fills the shared empty-state layout with the queue's text and icon, with the icon tinted
     * through svgCache.
     */
    private void setupViews() {
        TextView talkListEmptyStateTextView = (TextView) queueEmptyState.findViewById(R.id.talkListEmptyStateTextView);
        talkListEmptyStateTextView.setText(TalkListEmptyState.QUEUE.textRes);
        ImageView talkListEmptyStateImageView = (ImageView) queueEmptyState.findViewById(R.id.talkListEmptyStateImageView);
        talkListEmptyStateImageView.setImageDrawable(svgCache.getDrawableForId(TalkListEmptyState.QUEUE.iconRes, R.color.black_26));
    }

    private void shouldInitAdapter(Activity activity) {
        // The wrapper makes the adapter inflate rows, and the layout manager lay them out, under
        // AppTheme.
        Context wrapper = new ContextThemeWrapper(activity, R.style.AppTheme);
        queueAdapter = new BaseListAdapter(LayoutInflater.from(wrapper), svgCache, wrapper);
        queueAdapter.setTalkClickListener(talkActionFactory.getListener());
        recyclerView.setAdapter(queueAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(wrapper));
    }

    /**
     * Each call hides the list and the empty state, shows loading, and starts a new subscription
     * on the same views.
     */
    private void loadItems(final Lazy<MediaPlayer> lazyMediaPlayer) {
        this.lazyMediaPlayer = lazyMediaPlayer;
        queueEmptyState.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        loading.setVisibility(View.VISIBLE);
        // toList gathers every emitted queue pair into one list, so the success callback runs once
        // with the whole queue. An empty query still delivers one empty list.
        getQueue.execute()
                .toList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<Pair<QueueItem, Long>>>() {
                    @Override
                    public void call(final List<Pair<QueueItem, Long>> queueItems) {
                        // Posting on the loading view delays the switch from spinner to content by
                        // 333 ms. The player's queue is read when the Runnable runs, not when the
                        // data arrives.
                        loading.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                List<Object> currentlyPlayingItems = getCurrentlyPlayingItems();
                                // The empty state is shown only when both the stored queue and the
                                // player's remaining items are empty. Either one having items is
                                // enough to show the list.
                                if (queueItems.isEmpty() && currentlyPlayingItems.isEmpty()) {
                                    recyclerView.setVisibility(View.GONE);
                                    queueEmptyState.setVisibility(View.VISIBLE);
                                } else {
                                    // Drag swaps reported by the recycler view arrive with header
                                    // rows already subtracted, and they are written through to
                                    // storeQueue.
                                    recyclerView.setOnItemSwapListener(new TalkListPresenter.OnItemSwapListener() {
                                        @Override
                                        public void itemSwap(int fromPosition, int toPosition) {
                                            storeQueue.itemSwap(fromPosition, toPosition);
                                        }
                                    });
                                    // The player's items are passed separately from the stored
                                    // queue, which getQueueSortedList orders first.
                                    queueAdapter.setItems(currentlyPlayingItems, QueueListPresenter.getQueueSortedList(queueItems));
                                    recyclerView.setVisibility(View.VISIBLE);
                                    queueEmptyState.setVisibility(View.GONE);
                                }
                                loading.setVisibility(View.GONE);
                            }
                        }, 333L);
                    }

                    // Returns the player's items that come after the current one, as talks or
                    // radio composites, and drops any other media kind. An index of -1 gives an
                    // empty list. For example, five exported items with index 2 yield items 3 and
                    // 4.
                    private List<Object> getCurrentlyPlayingItems() {
                        // This uses the player handle passed to this loadItems call; the final
                        // parameter shadows the field.
                        MediaPlayer mediaPlayer = lazyMediaPlayer.get();
                        List<Object> items = new ArrayList<>();
                        List<Media> exported = mediaPlayer.exportPlaybackQueue();
                        int indexInQueue = mediaPlayer.getIndexInPlaybackQueue();
                        if (indexInQueue != -1) {
                            for (int i = indexInQueue + 1; i < exported.size(); i++) {
                                Media media = exported.get(i);
                                if (media instanceof TalkMedia) {
                                    items.add(((TalkMedia) media).getTalk());
                                } else if (media instanceof RadioSegmentMedia) {
                                    items.add(((RadioSegmentMedia) media).getComposite());
                                }
                            }
                        }
                        return items;
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Errors are logged, and the empty state replaces the loading view.
                        Timber.d(throwable, "Error while requesting queue");
                        recyclerView.setVisibility(View.GONE);
                        queueEmptyState.setVisibility(View.VISIBLE);
                        loading.setVisibility(View.GONE);
                    }
                });
    }

    @Override
    public void shouldLaunchActivity(Intent launch) {
        activity.startActivity(launch);
    }

    @Override
    public void itemSelected(Object item) {
    }

    /**
     * Reloads only after presentView has stored a player handle, but the listener is notified
     * either way.
     */
    @Override
    public void myListUpdated() {
        if (lazyMediaPlayer != null) {
            loadItems(lazyMediaPlayer);
        }
        if (onQueueChangedListener != null) {
            onQueueChangedListener.onQueueChanged();
        }
    }

    @Override
    public void favoritesUpdated() {

    }

    @Override
    public void downloadsUpdated() {

    }

    @Override
    public void historyUpdated() {

    }

    /**
     * Lets a host react after a row action changes the queue. It is set through
     * setOnQueueChangedListener and may stay null.
     */
    public interface OnQueueChangedListener {
        void onQueueChanged();
    }
}
