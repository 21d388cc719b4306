/*
 * Drives the detail screen for a surprise-me playlist, chosen by an id and a time read from the
 * launching intent. load() starts a background request that zips a rating with a parsed response,
 * then a second request turns the response's talks into Talk objects. On the main thread,
 * buildSurpriseMeDetailList then stores the playlist and talks in fields and fills the view. The
 * download, my-list, FAB and progress callbacks read those fields, so they rely on that load
 * having finished. Item state lives in one lazily created ItemState, which is changed in place and
 * pushed back through updateState.
 */
package com.calrorix.android.view.detail;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.google.android.gms.analytics.HitBuilders;
import com.squareup.picasso.Callback;
import com.calrorix.android.R;
import com.calrorix.android.analytics.Tracker;
import com.calrorix.android.interactor.GetMyList;
import com.calrorix.android.interactor.GetRatings;
import com.calrorix.android.interactor.GetTalks;
import com.calrorix.android.interactor.ParseSurpriseMe;
import com.calrorix.android.interactor.StoreFavorites;
import com.calrorix.android.interactor.StoreHistory;
import com.calrorix.android.interactor.StoreMyList;
import com.calrorix.android.interactor.UpdateDownloads;
import com.calrorix.android.model.DetailSurpriseMeResponse;
import com.calrorix.android.model.Playlist;
import com.calrorix.android.model.Rating;
import com.calrorix.android.model.Talk;
import com.calrorix.android.model.section.Downloadable;
import com.calrorix.android.model.source.Source;
import com.calrorix.android.offline.DownloadController;
import com.calrorix.android.offline.DownloadTracker;
import com.calrorix.android.utility.ActionUtil;
import com.calrorix.android.utility.LeanplumHelper;
import com.calrorix.android.utility.images.CropTransformation;
import com.calrorix.android.utility.images.GradientOverlayTransformation;
import com.calrorix.android.utility.images.GrayScaleTransformation;
import com.calrorix.android.utility.images.RedOverlayTransformation;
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
import rx.functions.Func2;
import rx.schedulers.Schedulers;

import timber.log.Timber;

public class SurpriseMeDetailPresenter extends DetailPresenter {

    private final ParseSurpriseMe parseSurpriseMe;
    private final GetTalks getTalks;
    private final GetRatings getRatings;
    private final Tracker tracker;
    private final GetMyList getMyList;
    private final LeanplumHelper leanplumHelper;
    /**
     * Read from the intent, and 0 when the extra is missing. It is formatted into the source, the
     * title resource and the tracker screen name.
     */
    private int time;
    /**
     * Null until buildSurpriseMeDetailList runs. The download dialog step checks for that null.
     */
    private Playlist surpriseMePlaylist;
    /**
     * Created on the first getState() call and reused after that, so every change goes to the same
     * object.
     */
    private ItemState currentItemState;
    /**
     * Null until buildSurpriseMeDetailList runs. Download tracking, my-list checks and playback
     * matching iterate over it.
     */
    private List<Talk> surpriseMeTalks;

    @Inject
    public SurpriseMeDetailPresenter(
            Context context,
            DetailListFactory detailListFactory,
            StoreFavorites storeFavorites,
            UpdateDownloads updateDownloads,
            ParseSurpriseMe parseSurpriseMe,
            GetTalks getTalks,
            GetRatings getRatings,
            StoreMyList storeMyList,
            Tracker tracker,
            GetMyList getMyList,
            StoreHistory storeHistory,
            LeanplumHelper leanplumHelper,
            DownloadController downloadController,
            DownloadTracker downloadTracker) {
        super(context, detailListFactory, storeFavorites, storeMyList, tracker, storeHistory, leanplumHelper, downloadController, downloadTracker);
        this.parseSurpriseMe = parseSurpriseMe;
        this.getTalks = getTalks;
        this.getRatings = getRatings;
        this.tracker = tracker;
        this.getMyList = getMyList;
        this.leanplumHelper = leanplumHelper;
    }

    @Override
    protected void present() {
        presentDefaultUi();
        view.presentRecycler(0);
    }

    @Override
    public void loadDetailImage(final KenBurnsView detailImage, RemoteImageView rtlDetailImage, final RemoteImageView detailBlurImage, Callback callback, String... url) {
        // The visibility swap happens even when no URL is given. In that case it is the only
        // effect.
        detailImage.setVisibility(View.VISIBLE);
        rtlDetailImage.setVisibility(View.INVISIBLE);
        if (url.length > 0) {
            // Only the first URL feeds the blurred background. The transformations apply in order:
            // top crop, blur, grayscale, red overlay, then a gradient toward the black_50 color.
            boolean handled = shouldLoadTabletBlurBackgroundImage(detailBlurImage, url[0]
                    , new CropTransformation(CropTransformation.CropType.TOP)
                    , blurTransformation
                    , new GrayScaleTransformation()
                    , new RedOverlayTransformation()
                    , new GradientOverlayTransformation(0, ContextCompat.getColor(context, R.color.black_50)));
            // The parent callback goes to the KenBurns view only when the blur helper reports it
            // did not handle the image.
            if (!handled) {
                detailImage.setParentCallback(callback);
            }
            // Every URL is passed on, not just the first one used for the blur.
            detailImage.setUrls(url);
        }
    }

    @Override
    protected void load(Intent intent) {
        // Both extras default to 0 when absent. loadedId and time must be set before the request
        // below reads them.
        loadedId = intent.getLongExtra("extra:surprise_me_id", 0L);
        time = intent.getIntExtra("extra:surprise_me_time", 0);

        // A fresh IntentFactory is passed down and captured by the FAB and listen click listeners.
        requestDetailSurpriseMeResponse(new IntentFactory());
    }

    @Override
    public void onResume() {
    }

    @Override
    public void download(Downloadable downloadable, MediaPlayer.PlaybackQuality quality) {
        // The base download runs first, then Leanplum tracking. A Playlist is tracked as one event
        // per loaded talk, so a four-talk playlist records four talk downloads.
        super.download(downloadable, quality);
        if (downloadable instanceof Talk) {
            leanplumHelper.trackTalkDownload((Talk) downloadable);
        } else if (downloadable instanceof Playlist){
            for (Talk talk: surpriseMeTalks) {
                leanplumHelper.trackTalkDownload(talk);
            }
        }
    }

    private void requestDetailSurpriseMeResponse(final IntentFactory intentFactory) {
        // zip waits for one item from each source before combining them. The work runs on the io
        // scheduler and the result is delivered on the main thread, so the view calls below happen
        // on the UI thread.
        Observable
                .zip(getRatings.getRatingById(loadedId),
                     parseSurpriseMe.execute(loadedId, time),
                     new Func2<Rating, DetailSurpriseMeResponse, DetailSurpriseMeResponse>() {
                         @Override
                         public DetailSurpriseMeResponse call(Rating rating,DetailSurpriseMeResponse detailSurpriseMeResponse) {
                             // Builds a new response that keeps the parsed playlist and talk
                             // entries and replaces the rating with the fetched one.
                             return new DetailSurpriseMeResponse(detailSurpriseMeResponse.playlist, detailSurpriseMeResponse.surpriseMeTalks, rating);
                         }
                     })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<DetailSurpriseMeResponse>() {
                    @Override
                    public void call(final DetailSurpriseMeResponse detailSurpriseMeResponse) {
                        // The source combines the literal "surpriseme", the rating name and the
                        // time as text. For example, a time of 15 becomes "15".
                        view.setSource(new Source("surpriseme", detailSurpriseMeResponse.rating.name, String.valueOf(time)));
                        // Second request: toList gathers every resolved talk into one list, so the
                        // callback runs once with all of them.
                        getTalks.getForIds(detailSurpriseMeResponse.surpriseMeTalks).toList()
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Action1<List<Talk>>() {
                                    @Override
                                    public void call(List<Talk> talks) {
                                        // This formatted title fills both format arguments, time
                                        // first and then rating name. buildSurpriseMeDetailList
                                        // later sets the view title to playlist.name, but this
                                        // string is still what the list factory receives.
                                        String title = context.getResources().getString(R.string.surprise_me_title, String.valueOf(time), detailSurpriseMeResponse.rating.name);
                                        view.setTitle(title);
                                        buildSurpriseMeDetailList(title,
                                                detailSurpriseMeResponse.rating.name,
                                                detailSurpriseMeResponse.playlist,
                                                talks,
                                                intentFactory);
                                    }
                                }, new Action1<Throwable>() {
                                    @Override
                                    public void call(Throwable throwable) {
                                        // On failure only a warning is logged. None of the
                                        // loading-complete view calls in buildSurpriseMeDetailList
                                        // run.
                                        Timber.w(throwable, "Error loading talks");
                                    }
                                });
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Failures in the zipped rating and parse request end here and are only
                        // logged.
                        Timber.w(throwable, "Error sending results");
                    }
                });

    }

    private void buildSurpriseMeDetailList(
            final String title,
            String rating,
            final Playlist playlist,
            List<Talk> talks,
            final IntentFactory intentFactory) {
        // The loaded object, talks and playlist are stored first because the click listeners and
        // later callbacks read these fields.
        this.loadedObject = playlist;
        this.surpriseMeTalks = talks;
        this.surpriseMePlaylist = playlist;

        // For example, rating name "Funny" and time 10 give the screen name "inspire_me/Funny/10".
        tracker.setScreenName("inspire_me/" + rating + "/" + time);
        tracker.send(new HitBuilders.ScreenViewBuilder());

        // Replaces the formatted title that the caller set just before.
        view.setTitle(playlist.name);

        view.presentFloatingActionButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The FAB opens the video player for the whole playlist together with the current
                // section.
                view.shouldStartActivityWithIntent(intentFactory.newVideoPlayerInstanceForSurpriseMe(playlist, getSection()));
            }
        });

        List<Object> items = new ArrayList<>();

        // My-list membership is computed and pushed before the items are built, so the list starts
        // from the updated state.
        ItemState state = getState();
        state.setWithinMyList(isWithinMyList());
        updateState(state);

        // Items come from the list factory, which gets the title, playlist, talks, state, the talk
        // action listener and this presenter.
        items.addAll(detailListFactory.getItemsForSurpriseMe(title, playlist, talks, state, talkActionFactory.getListener(), this));

        List<String> urls = new ArrayList<>();
        // One large image URL per talk, in talk order. These are the URLs that loadDetailImage
        // later receives.
        for (Talk talk: talks) {
            urls.add(talk.largeImageUrl);
        }

        // Items are set before loading is hidden and the FAB is shown, so the list is in place
        // when the loading state ends.
        view.setDetailImage(urls.toArray(new String[urls.size()]));
        view.setItems(items);
        view.hideLoading();
        view.showFab();
        view.onLoadingComplete();

        view.setOnClickListenListener(new DetailTime.OnClickListenListener() {
            @Override
            public void onClickListen() {
                // The listen action opens the audio player for the same playlist and section.
                view.shouldStartActivityWithIntent(intentFactory.newAudioPlayerInstanceForSurpriseMe(playlist, getSection()));
            }
        });
    }

    private boolean isMatching() {
        // Returns false before the talks load or when nothing is playing.
        if (surpriseMeTalks == null || currentlyPlayingState == null) {
            return false;
        }
        List<Long> ids = currentlyPlayingState.talkIds;
        // A match needs equal counts and every playing id found among the loaded talks; order does
        // not matter. For example, playing ids [7, 3] against talks 3 and 7 match, while [7]
        // against two talks does not.
        if (ids.size() == surpriseMeTalks.size()) {
            boolean allMatch = true;
            for (Long id: ids) {
                boolean match = false;
                for (Talk talk: surpriseMeTalks) {
                    if (talk.id == id) {
                        match = true;
                    }
                }
                if (!match) {
                    allMatch = false;
                }
            }
            return allMatch;
        }
        return false;
    }

    @Override
    public void updateFabControls() {
        // The FAB is hidden while this exact set of talks is the one playing, and shown otherwise.
        if (!isMatching()) {
            view.showFab();
        } else {
            view.hideFab();
        }
    }

    @Override
    public void onClickDownload(boolean isDownloaded, boolean isDownloading) {
        // The downloading flag is checked first, so when both flags are true the cancel dialog is
        // shown. Both dialogs end in removeDownloads.
        if (isDownloading) {
            view.showCancelDownloadDialog(new ActionCallback() {
                @Override
                public void action() {
                    removeDownloads();
                }
            });
        }
        else if (isDownloaded) {
            view.showRemoveDownloadDialog(new ActionCallback() {
                @Override
                public void action() {
                    removeDownloads();
                }
            });
        } else {
            // Before the playlist has loaded, a plain download tap does nothing.
            if (surpriseMePlaylist != null) {
                List<MediaPlayer.PlaybackQuality> qualities = new ArrayList<>();
                // Offers three quality options in the order 720, 360, 180, each built with -1 as
                // its first argument.
                qualities.add(new MediaPlayer.PlaybackQuality(-1, 720));
                qualities.add(new MediaPlayer.PlaybackQuality(-1, 360));
                qualities.add(new MediaPlayer.PlaybackQuality(-1, 180));
                view.createDownloadDialog(surpriseMePlaylist, qualities);
            }
        }
    }

    @Override
    public void startProgressMonitor() {
        // Progress is followed for the playlist as a whole, not per talk.
        view.attachProgressListener(surpriseMePlaylist);
    }

    @Override
    public void handleAction(ActionUtil.Action action) {
    }

    @Override
    public void onClickFavorite(boolean isSelected) {
        // Not favoritable
    }

    @Override
    public void historyUpdated() {
    }

    @Override
    public void downloadsUpdated() {
    }

    @Override
    public void favoritesUpdated() {
        // Not favoritable
    }

    private void removeDownloads() {
        // Treat the entire SurpriseMe playlist as one unit, drop all the downloads
        removeDownload(surpriseMePlaylist);
        // The flags are cleared right after the removal request instead of waiting for a download
        // callback, and the same state object is pushed back.
        ItemState state = getState();
        state.setDownloaded(false);
        state.setDownloading(false);
        updateState(state);
    }

    @Override
    public ItemState getState() {
        // The defaults apply only on first creation: not favoritable, not sharable, downloadable
        // and my-list compatible. Later changes persist because the same instance is returned.
        if (currentItemState == null) {
            currentItemState = new ItemState();
            currentItemState.setFavoritable(false);
            currentItemState.setSharable(false);
            currentItemState.setDownloadable(true);
            currentItemState.setMyListCompatible(true);
        }
        return currentItemState;
    }

    @Override
    public String getContentLabel() {
        return "surprise me";
    }

    @Override
    public void myListUpdated() {
        // Membership is recomputed from GetMyList on each change instead of being toggled locally.
        ItemState state = getState();
        state.setWithinMyList(isWithinMyList());
        updateState(state);
    }

		private boolean isWithinMyList() {
				int cnt = 0;
				for (Talk talk : surpriseMeTalks) {
						if (getMyList.isWithinMyList(talk)) {
								cnt++;
						}
				}
				// True only when the list is non-empty and every talk is in my list. For example,
				// three talks with two in the list give false, and an empty list also gives false.
				return !surpriseMeTalks.isEmpty() && cnt == surpriseMeTalks.size();
		}

		@Override
		public void onClickMyList(final boolean isWithinMyList, final View view) {
				// Posts one runnable per talk from the last index down to 0. Posted runnables run
				// in order, so the talks are handled last to first and index 0 runs last. The
				// parameter view hides the presenter's view field.
				for (int i = surpriseMeTalks.size() - 1; i >= 0; i--) {
						final int index = i;
						view.post(new Runnable() {
								@Override
								public void run() {
										// Only the talk at index 0 receives the View; the others
										// get null. The talk is read from surpriseMeTalks when the
										// runnable runs, not when it is posted.
										talkActionFactory.getListener().onMyListClicked(surpriseMeTalks.get(index), isWithinMyList, index == 0 ? view : null);
								}
						});
				}
		}

}
