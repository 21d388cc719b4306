/*
 * Presents a detail screen for one episode. load reads the episode name, and an optional Source,
 * from the Intent and looks the episode up. If the lookup misses, it refreshes the stored episodes
 * from the database and looks again. Once found, the episode's content talks and next talks are
 * fetched together off the main thread and handed on the main thread to
 * buildIndiaEpisodeDetailList, which fills the view and records the episode and its talks. Those
 * recorded fields then drive the content label and whether the play button shows, which depends on
 * comparing the talk list with what is playing. Favourite, share, download and list actions are
 * switched off through a fixed ItemState.
 */
package com.calrorix.android.view.detail;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.squareup.picasso.Callback;
import com.calrorix.android.R;
import com.calrorix.android.analytics.KibanaHelper;
import com.calrorix.android.analytics.Tracker;
import com.calrorix.android.interactor.GetDatabase;
import com.calrorix.android.interactor.GetIndiaEpisodes;
import com.calrorix.android.interactor.GetTalks;
import com.calrorix.android.interactor.StoreFavorites;
import com.calrorix.android.interactor.StoreHistory;
import com.calrorix.android.interactor.StoreMyList;
import com.calrorix.android.interactor.UpdateDatabase;
import com.calrorix.android.interactor.UpdateDownloads;
import com.calrorix.android.model.IndiaEpisode;
import com.calrorix.android.model.Talk;
import com.calrorix.android.model.source.Source;
import com.calrorix.android.offline.DownloadController;
import com.calrorix.android.offline.DownloadTracker;
import com.calrorix.android.utility.ActionUtil;
import com.calrorix.android.utility.LeanplumHelper;
import com.calrorix.android.utility.images.CropTransformation;
import com.calrorix.android.utility.images.GradientOverlayTransformation;
import com.calrorix.android.view.IntentFactory;
import com.calrorix.android.view.KenBurnsView;
import com.calrorix.android.view.widget.RemoteImageView;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

import timber.log.Timber;

public class IndiaEpisodeDetailPresenter extends DetailPresenter {
    private final GetIndiaEpisodes getIndiaEpisodes;
    private final GetDatabase getDatabase;
    private final UpdateDatabase updateDatabase;
    private final KibanaHelper kibanaHelper;
    private final GetTalks getTalks;
    /**
     * Read from the intent in load; stays null when the extra is absent or the cast fails.
     */
    private Source source;

    /**
     * Both this and the talk list below are set only in buildIndiaEpisodeDetailList and stay null
     * until the first load finishes, which getContentLabel and isMatching rely on.
     */
    private IndiaEpisode currentIndiaEpisode;
    private List<Talk> currentIndiaTalkList;

    /**
     * Built lazily by getState and reused on every later call.
     */
    private ItemState currentItemState;

    @Inject
    public IndiaEpisodeDetailPresenter(final Context context,
                                       final DetailListFactory detailListFactory,
                                       final StoreFavorites storeFavorites,
                                       final UpdateDownloads updateDownloads,
                                       final StoreMyList storeMyList,
                                       final Tracker tracker,
                                       final StoreHistory storeHistory,
                                       final LeanplumHelper leanplumHelper,
                                       final GetIndiaEpisodes getIndiaEpisodes,
                                       final GetTalks getTalks,
                                       final GetDatabase getDatabase,
                                       final UpdateDatabase updateDatabase,
                                       final KibanaHelper kibanaHelper,
                                       final DownloadController downloadController,
                                       final DownloadTracker downloadTracker) {
        super(context, detailListFactory, storeFavorites, storeMyList, tracker, storeHistory, leanplumHelper, downloadController, downloadTracker);
        this.getIndiaEpisodes = getIndiaEpisodes;
        this.getTalks = getTalks;
        this.getDatabase = getDatabase;
        this.updateDatabase = updateDatabase;
        this.kibanaHelper = kibanaHelper;
    }

    @Override
    protected void present() {
        super.presentDefaultUi();
        // The list offset is the playlist image size less the negative margin, so 120 px and 40 px
        // give the recycler 80 px.
        view.presentRecycler(context.getResources().getDimensionPixelSize(R.dimen.playlist_image_size) - context.getResources().getDimensionPixelSize(R.dimen.playlist_negative_margin));
    }

    @Override
    protected void load(final Intent intent) {
        if (intent.hasExtra("extra:source")) {
            try {
                // A value of another type throws ClassCastException here; it is logged and source
                // keeps its previous value.
                source = (Source) intent.getSerializableExtra("extra:source");
            } catch (Exception e) {
                Timber.w("Invalid source", e);
            }
        }
        // Runs whether or not a source was read; only the episode name extra selects what loads.
        getIndiaEpisode(intent, new IntentFactory());
    }

    @Override
    public void startProgressMonitor() { }

    @Override
    public void onResume() { }

    @Override
    public void loadDetailImage(final KenBurnsView kenBurnsView, final RemoteImageView fgImage, final RemoteImageView blurBg, final Callback callback, final String... imageUrls) {
        // Only the static foreground image is used here; INVISIBLE hides the animated view but
        // keeps its space in the layout.
        kenBurnsView.setVisibility(View.INVISIBLE);
        fgImage.setVisibility(View.VISIBLE);
        // Passed as both arguments of the overlay, so its two ends share one colour.
        final int alpha = ContextCompat.getColor(context, R.color.black_35);
        final GradientOverlayTransformation gradientOverlayTransformation = new GradientOverlayTransformation(alpha, alpha);
        // Only imageUrls[0] is read, so callers must pass at least one URL. When the blurred
        // background goes into blurBg, the foreground is made transparent and callback is never
        // attached. Otherwise the foreground loads the top-cropped, blurred, tinted image itself
        // and reports through callback.
        if (shouldLoadTabletBlurBackgroundImage(blurBg, imageUrls[0], new CropTransformation(CropTransformation.CropType.TOP), blurTransformation, gradientOverlayTransformation)) {
            fgImage.setBackgroundColor(Color.TRANSPARENT);
        } else {
            fgImage.setTransformation(new CropTransformation(CropTransformation.CropType.TOP), blurTransformation, gradientOverlayTransformation);
            fgImage.setCallback(callback);
            fgImage.setImageURL(imageUrls[0]);
        }
    }

    @Override
    public void updateFabControls() {
        // The play button is hidden only when isMatching finds the current playback is this
        // episode's talk list.
        if (!isMatching()) {
            view.showFab();
        } else {
            view.hideFab();
        }
    }

    /**
     * Compares by membership only, so order is ignored. For example, playing ids [7, 3] against
     * talks 3 and 7 have equal sizes, each id is found, and the result is true. The nested loops
     * take size times size steps.
     */
    private boolean isMatching() {
        // No episode talks loaded yet, so this can't be a match
        if (currentIndiaTalkList == null) {
            return false;
        }

        // Nothing is playing, so this can't be a match
        if (currentlyPlayingState == null) {
            return false;
        }

        // If the lengths don't match, we should display. This can't be a match.
        final List<Long> playingIds = currentlyPlayingState.talkIds;
        if (playingIds.size() != currentIndiaTalkList.size()) {
            return false;
        }

        // Loop over the playing talk ids
        boolean isSameList = true;
        for (final long id : playingIds) {
            // If an id has no matching talk, the lists don't match
            boolean isMatchFound = false;
            for (final Talk talk : currentIndiaTalkList) {
                if (talk.id == id) {
                    isMatchFound = true;
                    break;
                }
            }
            if (!isMatchFound) {
                isSameList = false;
                break;
            }
        }
        return isSameList;
    }

    @Override
    public void handleAction(ActionUtil.Action action) {
        // no op
    }

    @Override
    public void favoritesUpdated() {
        // no op
    }

    @Override
    public void historyUpdated() {
        // no op
    }

    @Override
    public void myListUpdated() {
        // no op
    }

    @Override
    public void downloadsUpdated() {
        // no op
    }

    @Override
    public String getContentLabel() {
        String contentLabel = null;
        if (currentIndiaEpisode != null) {
            // Null until buildIndiaEpisodeDetailList has stored an episode; after that it joins a
            // fixed prefix with the episode's name.
            contentLabel = "featured/tedtalksindia/" + currentIndiaEpisode.name;
        }
        return contentLabel;
    }

    @Override
    public ItemState getState() {
        // Created once with all four capabilities off; the same object is returned every time, so
        // flags set on it by callers persist.
        if (currentItemState == null) {
            currentItemState = new ItemState();
            currentItemState.setFavoritable(false);
            currentItemState.setSharable(false);
            currentItemState.setDownloadable(false);
            currentItemState.setMyListCompatible(false);
        }

        return currentItemState;
    }

    @Override
    public void onClickFavorite(boolean selected) {
        // no op
    }

    @Override
    public void onClickDownload(boolean selected, boolean triggerUserInteraction) {
        // no op
    }

    /**
     * firstOrDefault(null) turns an empty lookup into a null item so a miss can be seen. On a miss
     * the stored episodes are refreshed, and lastOrDefault(null) waits for that refresh to
     * complete even if it emits nothing. The name is then looked up again. If that second lookup
     * is also empty, nothing reaches the subscriber and the screen is not filled.
     */
    private void getIndiaEpisode(final Intent intent, final IntentFactory intentFactory) {
        getIndiaEpisodeObservable(intent)
                .firstOrDefault(null)
                .flatMap(new Func1<IndiaEpisode, Observable<IndiaEpisode>>() {
                    @Override
                    public Observable<IndiaEpisode> call(final IndiaEpisode indiaEpisode) {
                        if (indiaEpisode == null) {
                            return updateIndiaEpisodes()
                                    .lastOrDefault(null)
                                    .flatMap(new Func1<Void, Observable<IndiaEpisode>>() {
                                        @Override
                                        public Observable<IndiaEpisode> call(final Void aVoid) {
                                            return getIndiaEpisodeObservable(intent);
                                        }
                                    });
                        }
                        return Observable.just(indiaEpisode);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Action1<IndiaEpisode>() {
                    @Override
                    public void call(final IndiaEpisode indiaEpisode) {
                        // Both subscribe and observe use the io scheduler, so this runs off the
                        // main thread; requestIndiaEpisodeDetailResponse switches to the main
                        // thread itself before touching the view.
                        requestIndiaEpisodeDetailResponse(indiaEpisode, intentFactory);
                    }
                });
    }

    private Observable<IndiaEpisode> getIndiaEpisodeObservable(final Intent intent) {
        // An intent without the name extra yields an empty stream, which getIndiaEpisode treats as
        // a miss.
        if (intent.hasExtra("extra:india_episode_name")) {
            return getIndiaEpisodes.getForName(intent.getStringExtra("extra:india_episode_name"));
        }
        return Observable.empty();
    }

    private Observable<Void> updateIndiaEpisodes() {
        // Opens the database first, because the episode refresh needs the SQLiteDatabase it emits.
        return getDatabase.execute()
                .flatMap(new Func1<SQLiteDatabase, Observable<Void>>() {
                    @Override
                    public Observable<Void> call(final SQLiteDatabase database) {
                        return updateDatabase.updateIndiaEpisodes(database, true);
                    }
                });
    }

    private void requestIndiaEpisodeDetailResponse(final IndiaEpisode indiaEpisode, final IntentFactory intentFactory) {
        // Set right away, before the talk lookups run.
        loadedObject = indiaEpisode;
        // toList makes each lookup emit one list, empty when no ids match, so zip gets one value
        // from each side once both lookups complete.
        Observable.zip(
                getTalks.getForIds(indiaEpisode.contentIds)
                        .toList(),
                getTalks.getForIds(indiaEpisode.nextTalkIds)
                        .toList(),
                new Func2<List<Talk>, List<Talk>, DetailIndiaEpisodeResponse>() {
                    @Override
                    public DetailIndiaEpisodeResponse call(final List<Talk> indiaEpisodeContentList, final List<Talk> relatedTalks) {
                        return new DetailIndiaEpisodeResponse(indiaEpisode, indiaEpisodeContentList, relatedTalks);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<DetailIndiaEpisodeResponse>() {
                    @Override
                    public void call(final DetailIndiaEpisodeResponse response) {
                        // Delivered on the main thread, as the view calls in the builder need.
                        buildIndiaEpisodeDetailList(response.indiaEpisode, response.indiaEpisodeContentListTalkIds, response.indiaEpisodeContentList, response.relatedTalks, intentFactory);
                    }
                });
    }

    private void buildIndiaEpisodeDetailList(final IndiaEpisode currentIndiaEpisode,
                                             final List<Long> indiaEpisodeContentListTalkIds,
                                             final List<Talk> currentIndiaTalkList,
                                             final List<Talk> relatedTalks,
                                             final IntentFactory intentFactory) {
        // Stored before updateFabControls runs at the end, since isMatching reads this list.
        this.currentIndiaTalkList = currentIndiaTalkList;
        this.currentIndiaEpisode = currentIndiaEpisode;
        view.presentFloatingActionButton(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                // Plays the episode's talk ids in content order, tagged with getSection().
                view.shouldStartActivityWithIntent(intentFactory.newVideoPlayerInstanceForTalkIds(indiaEpisodeContentListTalkIds, getSection()));
            }
        });
        view.setDetailImage(currentIndiaEpisode.image);
        List<Object> items = new ArrayList<>();
        // The same talk listener is passed for both listener slots.
        items.addAll(detailListFactory.getItemsForIndiaEpisode(currentIndiaEpisode, currentIndiaTalkList, relatedTalks, this.talkActionFactory.getListener(), this.talkActionFactory.getListener()));
        view.setItems(items);
        view.hideLoading();
        view.onLoadingComplete();
        // Re-evaluated now that currentIndiaTalkList is set.
        updateFabControls();
    }

    /**
     * Carries one zip result to the main thread. The constructor derives the id list from the
     * content talks in the same order, so talks with ids 5, 2 and 9 give [5, 2, 9].
     */
    private static class DetailIndiaEpisodeResponse {
        public final IndiaEpisode indiaEpisode;
        public final List<Talk> indiaEpisodeContentList;
        public final List<Long> indiaEpisodeContentListTalkIds;
        public final List<Talk> relatedTalks;

        public DetailIndiaEpisodeResponse(final IndiaEpisode indiaEpisode,
                                          final List<Talk> indiaEpisodeContentList,
                                          final List<Talk> relatedTalks) {
            this.indiaEpisode = indiaEpisode;
            this.indiaEpisodeContentList = indiaEpisodeContentList;
            indiaEpisodeContentListTalkIds = new ArrayList<>();
            this.relatedTalks = relatedTalks;
            for (final Talk talk : indiaEpisodeContentList) {
                indiaEpisodeContentListTalkIds.add(talk.id);
            }
        }
    }
}
