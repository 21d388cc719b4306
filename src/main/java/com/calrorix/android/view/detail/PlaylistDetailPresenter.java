/*
 * Drives a detail screen for one playlist. load reads an optional source and a playlist id or slug
 * from the launching Intent, then looks the playlist up, refreshing the stored playlists once if
 * it is not found. It then loads the playlist's talks off the main thread and hands them to the
 * view on the main thread. buildPlaylistDetailList stores the playlist and its talks in fields
 * that later callbacks read: FAB visibility, resume, favorite, download and My List handlers, so
 * those callbacks assume it has already run. Item flags live in one lazily created ItemState that
 * handlers edit and push back through updateState.
 */
package com.calrorix.android.view.detail;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.view.View;

import com.google.android.gms.analytics.HitBuilders;
import com.squareup.picasso.Callback;
import com.calrorix.android.analytics.KibanaHelper;
import com.calrorix.android.analytics.Tracker;
import com.calrorix.android.interactor.GetDatabase;
import com.calrorix.android.interactor.GetFavorites;
import com.calrorix.android.interactor.GetMyList;
import com.calrorix.android.interactor.GetPlaylists;
import com.calrorix.android.interactor.StoreFavorites;
import com.calrorix.android.interactor.StoreHistory;
import com.calrorix.android.interactor.StoreMyList;
import com.calrorix.android.interactor.UpdateDatabase;
import com.calrorix.android.interactor.UpdateDownloads;
import com.calrorix.android.model.Playlist;
import com.calrorix.android.model.Talk;
import com.calrorix.android.model.section.Downloadable;
import com.calrorix.android.model.source.Source;
import com.calrorix.android.offline.DownloadController;
import com.calrorix.android.offline.DownloadTracker;
import com.calrorix.android.utility.ActionUtil;
import com.calrorix.android.utility.LeanplumHelper;
import com.calrorix.android.utility.images.CropTransformation;
import com.calrorix.android.view.IntentFactory;
import com.calrorix.android.view.KenBurnsView;
import com.calrorix.android.view.video.MediaPlayer;
import com.calrorix.android.view.widget.RemoteImageView;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import timber.log.Timber;

public class PlaylistDetailPresenter extends DetailPresenter {

    /**
     * Set from the source extra in load; stays null when the extra is absent, and keeps its
     * previous value when the cast fails.
     */
    private Source source;
    /**
     * Set together with currentPlaylistTalks in buildPlaylistDetailList and null until the talk
     * list has loaded, which onResume and onClickDownload check for.
     */
    private Playlist currentPlaylist;
    private List<Talk> currentPlaylistTalks;
    /**
     * Created on the first getState call and then reused, so every state change edits this one
     * object.
     */
    private ItemState currentItemState;
    private final GetPlaylists getPlaylists;
    private final Tracker tracker;
    private final GetFavorites getFavorites;
    private final GetMyList getMyList;

    private final GetDatabase getDatabase;
    private final UpdateDatabase updateDatabase;
    private final KibanaHelper kibanaHelper;

    @Inject
    public PlaylistDetailPresenter(Context context,
                                   DetailListFactory detailListFactory,
                                   StoreFavorites storeFavorites,
                                   UpdateDownloads updateDownloads,
                                   GetPlaylists getPlaylists,
                                   StoreMyList storeMyList,
                                   Tracker tracker,
                                   GetFavorites getFavorites,
                                   GetMyList getMyList,
                                   StoreHistory storeHistory,
                                   GetDatabase getDatabase,
                                   UpdateDatabase updateDatabase,
                                   LeanplumHelper leanplumHelper,
                                   KibanaHelper kibanaHelper,
                                   DownloadController downloadController,
                                   DownloadTracker downloadTracker) {
        // Shared dependencies go to the base class, and the playlist lookup, favorite, My List and
        // database helpers are kept here; tracker is passed to the base class and also kept here
        // for this class's own screen and event hits.
        super(context, detailListFactory, storeFavorites, storeMyList,
                tracker, storeHistory, leanplumHelper, downloadController,
                downloadTracker);
        this.getPlaylists = getPlaylists;
        this.tracker = tracker;
        this.getFavorites = getFavorites;
        this.getMyList = getMyList;
        this.getDatabase = getDatabase;
        this.updateDatabase = updateDatabase;
        this.kibanaHelper = kibanaHelper;
    }

    @Override
    protected void present() {
        // The recycler is shown before any data arrives; its items are filled in later by
        // buildPlaylistDetailList.
        this.presentDefaultUi();
        view.presentRecycler(0);
    }

    @Override
    protected void load(final Intent intent) {
        // A failed cast is logged and ignored, and loading continues either way.
        if (intent.hasExtra("extra:source")) {
            try {
                source = (Source) intent.getSerializableExtra("extra:source");
            } catch (Exception e) {
                Timber.w("Invalid source", e);
            }
        }
        getPlaylist(intent, new IntentFactory());
    }

    private Observable<Playlist> getPlaylistObservable(Intent intent) {
        // An id extra wins over a slug extra. With single(), the id lookup signals an error if it
        // emits no playlist or more than one, and that error reaches the logging handler in
        // getPlaylist. With neither extra the result is empty, which getPlaylist turns into a
        // null.
        if (intent.hasExtra("extra:playlist_id")) {
            return getPlaylists.getById(intent.getLongExtra("extra:playlist_id", 0L))
                    .single();
        } else if (intent.hasExtra("extra:playlist_slug")) {
            return getPlaylists.getPlaylistForSlug(intent.getStringExtra("extra:playlist_slug"));
        } else {
            return Observable.empty();
        }
    }

    private void getPlaylist(final Intent intent, final IntentFactory intentFactory) {
        // firstOrDefault(null) turns an empty lookup into a null, which the flatMap treats as not
        // found. Example with no id or slug extra: the first lookup emits null, the playlists are
        // refreshed, the second lookup is empty again, so nothing reaches the success handler and
        // no detail is built.
        getPlaylistObservable(intent)
                .firstOrDefault(null)
                .flatMap(new Func1<Playlist, Observable<Playlist>>() {
                    @Override
                    public Observable<Playlist> call(Playlist playlist) {
                        // Not stored locally yet: refresh the playlists and look it up again
                        if (playlist == null) {
                            // lastOrDefault(null) waits for the refresh to complete and emits once
                            // even if the refresh emits no values, so the second lookup runs
                            // exactly once, after the update.
                            return updatePlaylists().lastOrDefault(null).flatMap(new Func1<Void, Observable<Playlist>>() {
                                @Override
                                public Observable<Playlist> call(Void aVoid) {
                                    return getPlaylistObservable(intent);
                                }
                            });
                        } else {
                            return Observable.just(playlist);
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Action1<Playlist>() {
                    @Override
                    public void call(Playlist playlist) {
                        requestDetailPlaylistResponse(playlist, intentFactory, intent);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Timber.w(throwable, "Error loading playlist");
                    }
                });
    }

    /**
     * Opens the database, then runs the playlist update on it; getPlaylist uses the result only as
     * a completion signal.
     */
    private Observable<Void> updatePlaylists() {
        return getDatabase.execute()
                .flatMap(new Func1<SQLiteDatabase, Observable<Void>>() {
                    @Override
                    public Observable<Void> call(SQLiteDatabase database) {
                        return updateDatabase.updatePlaylists(database, true);
                    }
                });
    }

    /**
     * Carries a playlist and its talk list from the io-thread map step to the main-thread
     * subscriber in requestDetailPlaylistResponse.
     */
    public static class DetailPlaylistResponse {
        public final Playlist playlist;
        public final List<Talk> playlistTalks;

        public DetailPlaylistResponse(Playlist playlist, List<Talk> playlistTalks) {
            this.playlist = playlist;
            this.playlistTalks = playlistTalks;
        }
    }

    private void requestDetailPlaylistResponse(final Playlist playlist, final IntentFactory intentFactory, final Intent intent) {
        // Base-class state is set before the talks are fetched or the view is built.
        loadedObject = playlist;
        loadedId = playlist.id;
        // The screen name is the origin section plus slug when the extra is present and non-empty,
        // otherwise the playlists prefix. For example, origin home and slug focus give home/focus,
        // and no origin gives playlists/focus.
        String trackerPrefix = intent.getStringExtra("extra:tracker_section_origin");
        if (!TextUtils.isEmpty(trackerPrefix)) {
            tracker.setScreenName(trackerPrefix + "/" + playlist.slug);
        } else {
            tracker.setScreenName("playlists/" + playlist.slug);
        }
        tracker.send(new HitBuilders.ScreenViewBuilder());
        getPlaylists.getTalksForPlaylistId(playlist.id)
                .toList()
                .map(new Func1<List<Talk>, DetailPlaylistResponse>() {
                    @Override
                    public DetailPlaylistResponse call(List<Talk> talks) {
                        final List<String> talkIds = new ArrayList<>();
                        for (Talk talk : talks) {
                            talkIds.add(String.valueOf(talk.id));
                        }
                        Timber.d("Building playlist detail response: (%d), %s", playlist.id, TextUtils.join(",", talkIds));
                        return new DetailPlaylistResponse(playlist, talks);
                    }

                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<DetailPlaylistResponse>() {
                               @Override
                               public void call(DetailPlaylistResponse detailPlaylistResponse) {
                                   view.setSource(new Source("playlist", detailPlaylistResponse.playlist.slug));
                                   buildPlaylistDetailList(detailPlaylistResponse.playlist,
                                           detailPlaylistResponse.playlistTalks,
                                           intentFactory);
                                   // Runs after buildPlaylistDetailList has set currentPlaylist,
                                   // which startProgressMonitor reads.
                                   startProgressMonitor();
                               }
                           }, new Action1<Throwable>() {
                               @Override
                               public void call(Throwable throwable) {
                                   Timber.w(throwable, "Error building playlist detail");
                               }
                           }
                );
    }

    private void buildPlaylistDetailList(final Playlist p, List<Talk> playlistTalks, final IntentFactory intentFactory) {
        // Both fields are stored first because updateFabControls, called at the end through
        // isMatching, and the later callbacks read them.
        this.currentPlaylistTalks = playlistTalks;
        this.currentPlaylist = p;
        view.presentFloatingActionButton(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Goes through the presenter's view explicitly, because the click listener's
                // parameter shadows the name view.
                PlaylistDetailPresenter.this.view.shouldStartActivityWithIntent(intentFactory.newVideoPlayerInstanceForPlaylist(p, getSection()));

            }
        });

        view.setDetailImage(p.socialImage, p.image);

        final List<Object> dlItems = new ArrayList<>();

        // Flags are recomputed from the stores before the list items are built, so the items
        // reflect them; progress is reset to zero.
        ItemState itemState = getState();
        itemState.setFavorited(getFavorites.isFavorited(p));
        itemState.setWithinMyList(getMyList.isWithinMyList(p));
        itemState.setDownloaded(isDownloaded(playlistTalks));
        itemState.setDownloading(isDownloading(p));
        itemState.setDownloadProgress(0f);
        updateState(itemState);
        dlItems.addAll(detailListFactory.getItemsForPlaylist(p, playlistTalks, itemState, talkActionFactory.getListener(), this));
        view.setOnClickListenListener(new DetailTime.OnClickListenListener() {
            @Override
            public void onClickListen() {
                PlaylistDetailPresenter.this.view.shouldStartActivityWithIntent(intentFactory.newAudioPlayerInstanceForPlaylist(p, getSection()));

            }
        });
        view.setItems(dlItems);
        view.hideLoading();
        view.onLoadingComplete();
        // Called last, because FAB visibility depends on currentPlaylistTalks set above.
        updateFabControls();
    }

    // True when the currently playing talks are exactly the talks of this playlist
    private boolean isMatching() {
        // Both lists must be the same size, and every playing id must appear among the playlist
        // talks. Example: playing ids 3 and 5 with talks 5 and 3 match, while playing 3, 5 and 7
        // against those two talks fails the size check. Returns false before a playlist has loaded
        // or when nothing is playing.
        if (this.currentPlaylistTalks != null && this.currentlyPlayingState != null) {
            final List<Long> idsCurrentlyPlaying = this.currentlyPlayingState.talkIds;
            if (idsCurrentlyPlaying.size() == this.currentPlaylistTalks.size()) {
                boolean areIdsMatching = true;
                for (Long pId : idsCurrentlyPlaying) {
                    boolean exists = false;
                    for (Talk talk : this.currentPlaylistTalks) {
                        if (talk.id == pId.longValue()) {
                            exists = true;
                            break;
                        }
                    }
                    if (!exists) {
                        areIdsMatching = false;
                    }
                }
                return areIdsMatching;
            }

            return false;
        }

        return false;
    }

    // A playlist counts as downloaded when every talk in it is downloaded
    private boolean isDownloaded(List<Talk> talks) {
        // An empty talk list returns true, so a playlist with no talks counts as downloaded.
        for (Talk talk : talks) {
            if (!isDownloaded(talk)) {
                return false;
            }
        }

        return true;
    }

    @Override
    public void updateFabControls() {
        // The FAB is hidden only while this playlist's talks are the ones playing; it is shown
        // otherwise, including before load.
        if (!isMatching()) {
            view.showFab();
        } else {
            view.hideFab();
        }
    }

    @Override
    public void onClickFavorite(boolean favorited) {
        // The branch follows the return value of the base favorite call: true sends a remove
        // event, while false sends an add event plus a Leanplum favorite hit. Both branches read
        // currentPlaylist.slug, so the playlist must have loaded.
        if (favorite("playlist")) {
            tracker.send(new HitBuilders.EventBuilder()
                    .setCategory("favorites.curatedPlaylist")
                    .setAction("remove")
                    .setLabel(currentPlaylist.slug));
        } else {
            LeanplumHelper.trackPlaylistAddedToFavorites(currentPlaylist);
            tracker.send(new HitBuilders.EventBuilder()
                    .setCategory("favorites.curatedPlaylist")
                    .setAction("add")
                    .setLabel(currentPlaylist.slug));
        }
    }

    private void removeDownloads() {
        // Both download flags are cleared right after the base removal call, so the UI shows
        // neither progress nor a downloaded state.
        removeDownload(currentPlaylist);
        ItemState itemState = getState();
        itemState.setDownloaded(false);
        itemState.setDownloading(false);
        updateState(itemState);
    }

    @Override
    public void onClickDownload(boolean downloaded, boolean downloading) {
        // Downloading takes precedence over downloaded; both lead to a confirmation dialog whose
        // action removes the download.
        if (downloading) {
            view.showCancelDownloadDialog(new ActionCallback() {
                @Override
                public void action() {
                    removeDownloads();
                }
            });
        } else if (downloaded) {
            view.showRemoveDownloadDialog(new ActionCallback() {
                @Override
                public void action() {
                    removeDownloads();
                }
            });
        } else {
            // Before the playlist has loaded this branch does nothing; otherwise the dialog offers
            // three qualities, 720, 360 and 180, in that order.
            if (currentPlaylist != null) {
                List<MediaPlayer.PlaybackQuality> playbackQualities = new ArrayList<>();
                playbackQualities.add(new MediaPlayer.PlaybackQuality(-1, 720));
                playbackQualities.add(new MediaPlayer.PlaybackQuality(-1, 360));
                playbackQualities.add(new MediaPlayer.PlaybackQuality(-1, 180));
                view.createDownloadDialog(currentPlaylist, playbackQualities);
            }
        }
    }

    @Override
    public String getContentLabel() {
        // Needs currentPlaylist, so it is only valid after the list is built.
        return currentPlaylist.slug;
    }

    @Override
    public void startProgressMonitor() {
        view.attachProgressListener(currentPlaylist);
    }

    @Override
    public void loadDetailImage(KenBurnsView kenBurnsView,
                                final RemoteImageView headerImage,
                                final RemoteImageView blurImageView,
                                final Callback skrimCallback,
                                final String... urls) {

        // urls[0] is always read, for the blur background and the first header attempt; urls[1] is
        // read only if that attempt fails.
        kenBurnsView.setVisibility(View.INVISIBLE);
        headerImage.setVisibility(View.VISIBLE);

        shouldLoadTabletBlurBackgroundImage(blurImageView,
                urls[0],
                new CropTransformation(CropTransformation.CropType.CENTER),
                blurTransformation);

        headerImage.setCallback(new Callback() {
            private boolean fallbackTried;

            @Override
            public void onSuccess() {
                skrimCallback.onSuccess();
            }

            @Override
            public void onError() {
                // fallbackTried limits the retry to one, so a failing fallback does not start
                // another load; the skrim callback runs only on a successful load.
                if (!fallbackTried) {
                    fallbackTried = true;
                    headerImage.setImageURL(urls[1]);
                }
            }
        });
        headerImage.setTransformation(new CropTransformation(CropTransformation.CropType.TOP));
        headerImage.setImageURL(urls[0]);
    }

    @Override
    public void onResume() {

        // Skipped before load; otherwise it recomputes the same flags as buildPlaylistDetailList
        // and resets progress to zero.
        if (currentPlaylist != null) {
            ItemState itemState = getState();
            itemState.setFavorited(getFavorites.isFavorited(currentPlaylist));
            itemState.setWithinMyList(getMyList.isWithinMyList(currentPlaylist));
            itemState.setDownloaded(isDownloaded(currentPlaylistTalks));
            itemState.setDownloading(isDownloading(currentPlaylist));
            itemState.setDownloadProgress(0f);
            updateState(itemState);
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

    @Override
    public void myListUpdated() {
        ItemState itemState = getState();
        // Only the My List flag is refreshed here; the other flags keep their values.
        itemState.setWithinMyList(getMyList.isWithinMyList(currentPlaylist));
        updateState(itemState);
    }

    @Override
    public void download(Downloadable parent, MediaPlayer.PlaybackQuality playbackQuality) {
        // The base download runs first; the Leanplum hit is sent only when the parent is a
        // Playlist.
        super.download(parent, playbackQuality);
        if (parent instanceof Playlist) {
            LeanplumHelper.trackPlaylistDownload((Playlist) parent);
        }
    }

    @Override
    public void handleAction(ActionUtil.Action action) {

    }

    @Override
    public ItemState getState() {
        // All four capability flags are set once at creation; later updates change only the
        // per-item flags.
        if (currentItemState == null) {
            currentItemState = new ItemState();
            currentItemState.setFavoritable(true);
            currentItemState.setSharable(true);
            currentItemState.setDownloadable(true);
            currentItemState.setMyListCompatible(true);
        }
        return currentItemState;
    }
}
