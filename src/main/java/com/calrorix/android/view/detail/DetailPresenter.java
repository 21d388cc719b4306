/*
 * Shared base for the detail screens. It keeps the item on screen (loadedId, loadedObject,
 * loadedTitle) and forwards user actions from the action row, toolbar overflow and download dialog
 * to the attached DetailView, the analytics Tracker, the favorites store and the download
 * controller. Loading, presenting, image loading and state reporting are left to subclasses. A
 * screen is wired in with attach and dropped with detach; before the first attach and after
 * detach, every view call goes to one shared NullObject view. Share, rate, my-list and favorite
 * all read the loaded fields, so a subclass must set them before those actions.
 */
package com.calrorix.android.view.detail;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.View;

import com.google.android.gms.analytics.HitBuilders;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Transformation;
import com.calrorix.android.analytics.Tracker;
import com.calrorix.android.interactor.StoreFavorites;
import com.calrorix.android.interactor.StoreHistory;
import com.calrorix.android.interactor.StoreMyList;
import com.calrorix.android.model.FavoriteEntity;
import com.calrorix.android.model.Playlist;
import com.calrorix.android.model.Podcast;
import com.calrorix.android.model.RadioHourEpisode;
import com.calrorix.android.model.Talk;
import com.calrorix.android.model.section.Downloadable;
import com.calrorix.android.model.source.Source;
import com.calrorix.android.offline.DownloadController;
import com.calrorix.android.offline.DownloadTracker;
import com.calrorix.android.utility.ActionUtil;
import com.calrorix.android.utility.DeviceUtil;
import com.calrorix.android.utility.LeanplumHelper;
import com.calrorix.android.utility.NullObject;
import com.calrorix.android.utility.images.Blur;
import com.calrorix.android.utility.images.BlurTransformation;
import com.calrorix.android.view.BaseActivity;
import com.calrorix.android.view.DownloadDialog;
import com.calrorix.android.view.KenBurnsView;
import com.calrorix.android.view.Section;
import com.calrorix.android.view.TalkActionFactory;
import com.calrorix.android.view.video.MediaPlayer;
import com.calrorix.android.view.widget.RemoteImageView;

import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * This one instance serves as the TalkActionFactory callback and section callback, the action
 * row's click listener and the download dialog's listener.
 */
public abstract class DetailPresenter implements TalkActionFactory.Callback, DetailActionRow.OnClickListener, DownloadDialog.DownloadDialogListener, TalkActionFactory.SectionCallback {
    protected final Context context;
    protected final DetailListFactory detailListFactory;
    /**
     * Null until setCurrentlyPlayingState is first called.
     */
    protected BaseActivity.CurrentlyPlayingState currentlyPlayingState;
    protected BlurTransformation blurTransformation;
    private final Tracker tracker;
    private final DownloadController downloadController;
    private final DownloadTracker downloadTracker;
    protected TalkActionFactory talkActionFactory;
    /**
     * favorite builds its FavoriteEntity from this id, and rateClicked passes it to the rate sheet
     * together with loadedTitle.
     */
    protected long loadedId;
    /**
     * Its runtime type picks the share overload in onClickShare and decides whether analytics
     * dimension 12 carries a talk id.
     */
    protected Object loadedObject;
    protected String loadedTitle;
    private final StoreFavorites storeFavorites;
    private final LeanplumHelper leanplumHelper;

    /**
     * Returned to TalkActionFactory through getSection; null until setSection is called.
     */
    private Section section;

    /**
     * The view field starts as this shared instance and detach restores it, so the presenter never
     * calls through a null field after detach.
     */
    private static final DetailView NULL_VIEW = NullObject.create(DetailView.class);
    protected DetailView view = NULL_VIEW;

    /**
     * storeMyList and storeHistory are handed only to the TalkActionFactory and are not kept as
     * fields here.
     */
    public DetailPresenter(Context context, DetailListFactory detailListFactory,
                           StoreFavorites storeFavorites, StoreMyList storeMyList, Tracker tracker,
                           StoreHistory storeHistory, LeanplumHelper leanplumHelper, DownloadController downloadController,
                           DownloadTracker downloadTracker) {
        this.context = context;
        this.detailListFactory = detailListFactory;
        this.storeFavorites = storeFavorites;
        this.downloadController = downloadController;
        this.downloadTracker = downloadTracker;
        // This presenter is passed twice, as the factory's Callback and as its SectionCallback.
        talkActionFactory = new TalkActionFactory(this, storeMyList, tracker, storeFavorites, storeHistory, downloadController, leanplumHelper, this);
        blurTransformation = new BlurTransformation(new Blur(context));
        this.tracker = tracker;
        this.leanplumHelper = leanplumHelper;
    }

    /**
     * Present methods to be implemented by the specific detail***Presenter classes
     */
    protected abstract void present();

    protected abstract void load(Intent intent);

    public abstract void handleAction(ActionUtil.Action action);

    public abstract void loadDetailImage(KenBurnsView imageView, RemoteImageView largeImageView, RemoteImageView smallImageView, Callback callback, String... urls);

    public abstract void updateFabControls();

    public abstract void onResume();

    public abstract ItemState getState();

    public abstract void startProgressMonitor();

    public abstract String getContentLabel();

    /**
     * Sets up the first screen state shared by all subclasses: it wires the toolbar, shows the
     * loading indicator, hides the floating button and applies the tablet adjustments.
     */
    protected void presentDefaultUi() {
        presentToolbar();
        view.showLoading();
        view.hideFab();
        view.adjustUiForTablet();
    }

    /**
     * Each overflow entry forwards to the matching launch method. The anonymous listener reads the
     * view field when it is clicked, so a click after detach goes to the null view.
     */
    private void presentToolbar() {
        view.presentToolbar(new DetailOverflowClickListener() {
            @Override
            public void onSettingsClicked() {
                view.launchSettings();
            }

            @Override
            public void onPrivacyPolicyClicked() {
                view.launchPrivacyPolicy();
            }

            @Override
            public void onFeedbackClicked() {
                view.launchFeedback();
            }

            @Override
            public void onLoginClicked() {
                view.launchLogin();
            }

            @Override
            public void onLogoutClicked() {
                view.launchLogout();
            }
        });
    }

    @Override
    public void itemSelected(Object payload) {
        // no-op
    }

    /**
     * Stores the state first, then has the subclass redraw its floating button controls, so the
     * redraw sees the new value.
     */
    public void setCurrentlyPlayingState(BaseActivity.CurrentlyPlayingState state) {
        currentlyPlayingState = state;
        updateFabControls();
    }

    @Override
    public void shouldLaunchActivity(Intent intent) {
        view.shouldStartActivityWithIntent(intent);

    }

    /**
     * Passes loadedObject to the action factory's listener whatever its type, along with the
     * toggle flag and the clicked view.
     */
    @Override
    public void onClickMyList(boolean active, View sender) {
        talkActionFactory.getListener().onMyListClicked(loadedObject, active, sender);
    }

    /**
     * Picks the share overload by the runtime type of loadedObject. Only talks and playlists are
     * also reported to LeanplumHelper: talks through the instance, playlists through a static
     * method. Any other type, including null, shares nothing, but the event below is still sent.
     */
    @Override
    public void onClickShare() {
        if (loadedObject instanceof Talk) {
            leanplumHelper.trackTalkShare((Talk) loadedObject);
            view.share((Talk) loadedObject);
        } else if (loadedObject instanceof Playlist) {
            LeanplumHelper.trackPlaylistShare((Playlist) loadedObject);
            view.share(((Playlist) loadedObject));
        } else if (loadedObject instanceof RadioHourEpisode) {
            view.share((RadioHourEpisode) loadedObject);
        } else if (loadedObject instanceof Podcast) {
            view.share((Podcast) loadedObject);
        }
        // Dimension 12 holds the talk id as text for a Talk and null for any other type. For
        // example, a Talk with id 42 sends "42". The label comes from the subclass's
        // getContentLabel.
        tracker.send(new HitBuilders.EventBuilder()
            .setCategory("share")
            .setAction("touch")
            .setCustomDimension(12, (loadedObject instanceof Talk) ? (String.valueOf(((Talk)loadedObject).id)) : null)
            .setLabel(getContentLabel())
        );
    }


    public void download(Downloadable downloadable, MediaPlayer.PlaybackQuality playbackQuality) {
        downloadController.enqueue(downloadable, playbackQuality);
    }

    void removeDownload(Downloadable downloadable) {
        downloadController.remove(downloadable);
    }

    /**
     * The dialog reports the chosen quality here; the dialog is dismissed before the download is
     * queued.
     */
    @Override
    public void onQualitySelected(Downloadable downloadable, MediaPlayer.PlaybackQuality playbackQuality) {
        view.dismissDownloadDialog();
        download(downloadable, playbackQuality);
    }

    /**
     * Update the detail action row state
     */
    public void updateState(ItemState state) {
        // favorite also calls this on the main thread once a store change succeeds.
        view.updateDetailActionRow(state);
    }

    public void attach(DetailView view) {
        this.view = view;
    }

    /**
     * When this presenter is about to be detached, lets make sure to remove
     * this view reference. The NULL_VIEW will prevent exceptions due to UI being null while
     * interfacing with the presenter.
     */
    public void detach() {
        view = NULL_VIEW;
    }

    /**
     * Open the bottom sheet rating and feedback modal
     */
    public void rateClicked() {
        // The rate sheet opens before the analytics event is sent, and dimension 12 follows the
        // same talk-id rule as share.
        view.launchRateBottomSheet(loadedId, loadedTitle, getContentLabel());
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory("favorites")
                .setAction("launch rate modal")
                .setCustomDimension(12, (loadedObject instanceof Talk) ? (String.valueOf(((Talk)loadedObject).id)) : null)
                .setLabel(getContentLabel())
        );
    }

    /**
     * Only on devices whose smallest width is at least 600dp, held in landscape, and only when the
     * layout supplies a blur view, does this start the background load and return true; otherwise
     * it touches nothing and returns false. The transformations are set before the URL so that
     * load uses them.
     */
    protected boolean shouldLoadTabletBlurBackgroundImage(RemoteImageView detailImageContainerBlurView, String imageUrl, Transformation... transformations) {
        if (DeviceUtil.isSmallestWidth600dp(context) && DeviceUtil.getOrientation(context) == Configuration.ORIENTATION_LANDSCAPE && detailImageContainerBlurView != null) {
            detailImageContainerBlurView.setTransformation(transformations);
            detailImageContainerBlurView.setImageURL(imageUrl);
            return true;
        }
        return false;
    }

    protected boolean isDownloaded(Downloadable downloadable) {
        // The tracker is asked first. Only if it says no are the item's own audio, low and high
        // values compared with 2, and any one match counts as downloaded.
        return downloadTracker.isDownloaded(downloadable) || downloadable.getDownloadedAudio() == 2
               || downloadable.getDownloadedLow() == 2
               || downloadable.getDownloadedHigh() == 2;
    }

    protected boolean isDownloading(Downloadable downloadable) {
        // Either source is enough: the tracker's record or the item's own downloading flag.
        return downloadTracker.isDownloading(downloadable) || downloadable.isDownloading();
    }

    protected Observable<MediaPlayer.PlaybackQuality> getDownloadTypesForTalk(Talk talk) {
        // Returns the controller's observable as it is; subscribing and choosing threads are left
        // to the caller.
        return downloadController.loadAvailableQualities(talk);
    }

    /**
     * Toggles the favorite from the current ItemState: a favorited item has its entry (type plus
     * loadedId) removed, otherwise one is added. The store call runs on the io scheduler. The
     * state flip and updateState run on the main thread, only after success; a failure leaves both
     * the state and the row unchanged. With a null type nothing is stored.
     */
    protected boolean favorite(String type) {
        final ItemState state = getState();
        final boolean isRemoveFavorite = state.isFavorited(); // are we removing a favorite
        if (type != null) {
            if (isRemoveFavorite) {
                storeFavorites.remove(new FavoriteEntity(type, loadedId))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Void>() {
                        @Override
                        public void call(Void aVoid) {
                            // Mutates the same ItemState object that getState returned, then
                            // pushes it to the view.
                            state.setFavorited(false);
                            updateState(state);
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                        }
                    });
            } else {
                storeFavorites.add(new FavoriteEntity(type, loadedId))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Void>() {
                        @Override
                        public void call(Void aVoid) {
                            state.setFavorited(true);
                            updateState(state);
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                        }
                    });
            }
        }
        // Computed before the asynchronous call, so true means a removal was started and false an
        // addition, not that either finished.
        return isRemoveFavorite;
    }

    @Override
    public Section getSection() {
        return section;
    }

    public void setSection(Section section) {
        this.section = section;
    }

    /**
     * Screen contract used by the presenters. share has one overload per content type for
     * onClickShare to dispatch on, and the two confirmation dialogs take an ActionCallback.
     */
    public interface DetailView {
        void setTitle(String title);

        void setSource(Source source);

        void setDetailImage(String... imageUrl);

        void onLoadingComplete();

        void setOnClickListenListener(DetailTime.OnClickListenListener onClickListenListener);

        void updateDetailActionRow(ItemState state);

        void presentFloatingActionButton(View.OnClickListener listener);

        void setItems(List<Object> items);

        void hideLoading();

        void adjustUiForTablet();

        void showLoading();

        void shouldStartActivityWithIntent(Intent intent);

        void updateItemOfType(int index, Object model, int scrollToY);

        void updateItemOfType(int index, Object model);

        void share(Talk talk);

        void share(Playlist playlist);

        void share(RadioHourEpisode radioHourEpisode);

        void hideFab();

        void createDownloadDialog(Downloadable downloadable, List<MediaPlayer.PlaybackQuality> playbackQualities);

        void dismissDownloadDialog();

        void attachProgressListener(Downloadable downloadable);

        void showFab();

        void favoriteSnackBar();

        void launchSettings();

        void launchPrivacyPolicy();

        void launchFeedback();

        void launchLogin();

        void launchLogout();

        void presentToolbar(DetailOverflowClickListener listener);

        void share(Podcast podcast);

        void launchRateBottomSheet(long talkId, String talkTitle, String contentLabel);

        void presentRecycler(int scrollY);

        void showRemoveDownloadDialog(ActionCallback listener);

        void showCancelDownloadDialog(ActionCallback listener);
    }

    /**
     * Handed to the view by presentToolbar; each method stands for one overflow menu entry.
     */
    public interface DetailOverflowClickListener {
        void onSettingsClicked();

        void onPrivacyPolicyClicked();

        void onFeedbackClicked();

        void onLoginClicked();

        void onLogoutClicked();
    }

    /**
     * Confirm download remove and cancel.
     */
    public interface ActionCallback {
        /**
         * Run when the user confirms in the dialog opened by showRemoveDownloadDialog or
         * showCancelDownloadDialog.
         */
        void action();
    }
}
