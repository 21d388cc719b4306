/*
 * Drives the detail screen for one podcast. load reads a podcast id from the launching Intent and
 * fetches that podcast on the io scheduler. Back on the main thread, buildPodcastDetailList fills
 * the view with a header image, a play button and list items from detailListFactory. A lazily
 * built ItemState carries download flags into those items and is updated again when downloads are
 * removed. The play button is hidden while currentlyPlayingState lists this podcast's id, and
 * shown otherwise.
 */
package com.calrorix.android.view.detail;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.google.android.gms.analytics.HitBuilders;
import com.squareup.picasso.Callback;
import com.calrorix.android.R;
import com.calrorix.android.analytics.Tracker;
import com.calrorix.android.interactor.GetPodcasts;
import com.calrorix.android.interactor.StoreFavorites;
import com.calrorix.android.interactor.StoreHistory;
import com.calrorix.android.interactor.StoreMyList;
import com.calrorix.android.interactor.UpdateDownloads;
import com.calrorix.android.model.Podcast;
import com.calrorix.android.model.section.Downloadable;
import com.calrorix.android.offline.DownloadController;
import com.calrorix.android.offline.DownloadTracker;
import com.calrorix.android.utility.ActionUtil;
import com.calrorix.android.utility.LeanplumHelper;
import com.calrorix.android.utility.images.CropTransformation;
import com.calrorix.android.utility.images.GradientOverlayTransformation;
import com.calrorix.android.view.IntentFactory;
import com.calrorix.android.view.KenBurnsView;
import com.calrorix.android.view.video.MediaPlayer;
import com.calrorix.android.view.widget.RemoteImageView;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class PodcastDetailPresenter extends DetailPresenter {
  /**
   * Null until the fetch succeeds; isMatching and startProgressMonitor check for that, while
   * getContentLabel and the download handlers read it directly.
   */
  private Podcast currentPodcast;
  /**
   * Built on the first getState call and reused afterwards, so flag changes made through the
   * returned object persist between calls.
   */
  private ItemState currentItemState;
  /**
   * Podcast id taken from the Intent extra and handed to getPodcasts.getForId.
   */
  private String loadedPodcast;
  private IntentFactory intentFactory;
  /**
   * Also handed to the base class; kept here to send the screen view once the podcast has loaded.
   */
  private final Tracker tracker;
  private final GetPodcasts getPodcasts;

  /**
   * Supplied by injection; the shared collaborators go to DetailPresenter, while getPodcasts and
   * tracker are also kept for this class's own fetch and analytics.
   */
  @Inject public PodcastDetailPresenter(Context context, DetailListFactory detailListFactory,
      StoreFavorites storeFavorites, UpdateDownloads updateDownloads, GetPodcasts getPodcasts,
      StoreMyList storeMyList, Tracker tracker, StoreHistory storeHistory, LeanplumHelper learnPlumHelper, DownloadController downloadController, DownloadTracker downloadTracker) {
    super(context, detailListFactory, storeFavorites, storeMyList, tracker, storeHistory, learnPlumHelper, downloadController, downloadTracker);
    this.getPodcasts = getPodcasts;
    this.tracker = tracker;
  }

  @Override protected void present() {
    presentDefaultUi();
    // The offset is the image size minus the negative margin, both in pixels; for example, 200 px
    // and 40 px give 160.
    view.presentRecycler(context.getResources().getDimensionPixelSize(R.dimen.playlist_image_size)
        - context.getResources().getDimensionPixelSize(R.dimen.playlist_negative_margin));
  }

  @Override public void load(final Intent intent) {
    // getStringExtra returns null when the extra is absent, and that null is then passed to
    // getForId.
    loadedPodcast = intent.getStringExtra("extra:podcast_id");

    // Each load creates a new IntentFactory, which the subscription and the play button's listener
    // capture.
    intentFactory = new IntentFactory();
    requestDetailPodcastResponse(intentFactory);
  }

  @Override public void loadDetailImage(KenBurnsView kenBurnsView, RemoteImageView detailImage,
      RemoteImageView tabletBlurBackground, Callback callback, String... urls) {
    // Shows the static image instead of the KenBurnsView. Both branches read urls[0], so at least
    // one url must be passed or the access throws.
    kenBurnsView.setVisibility(View.INVISIBLE);
    detailImage.setVisibility(View.VISIBLE);
    // The same colour is passed as both arguments of the overlay.
    int color = ContextCompat.getColor(context, R.color.black_35);
    GradientOverlayTransformation colorOverlay = new GradientOverlayTransformation(color, color);

    // If the tablet blur background takes the image with crop, blur and overlay, the detail image
    // is only made transparent and gets no url or callback. Otherwise the detail image itself gets
    // those transformations, the callback and the url.
    if (shouldLoadTabletBlurBackgroundImage(tabletBlurBackground, urls[0],
        new CropTransformation(CropTransformation.CropType.TOP), blurTransformation, colorOverlay)) {
      detailImage.setBackgroundColor(Color.TRANSPARENT);
    } else {
      detailImage.setTransformation(new CropTransformation(CropTransformation.CropType.TOP), blurTransformation,
          colorOverlay);
      detailImage.setCallback(callback);
      detailImage.setImageURL(urls[0]);
    }
  }

  /**
   * The fetch is subscribed on Schedulers.io and results are observed on the main thread, so
   * buildPodcastDetailList can touch the view. Progress monitoring starts after the list is built
   * because it needs currentPodcast. On error, only the loading indicator is hidden.
   */
  private void requestDetailPodcastResponse(final IntentFactory intentFactory) {
    getPodcasts.getForId(loadedPodcast)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Action1<Podcast>() {
          @Override public void call(Podcast podcast) {
            buildPodcastDetailList(podcast, intentFactory);
            startProgressMonitor();
          }
        }, new Action1<Throwable>() {
          @Override public void call(Throwable throwable) {
            view.hideLoading();
          }
        });
  }

  private void buildPodcastDetailList(final Podcast podcast,
      final IntentFactory intentFactory) {
    // Stored both in the base class field loadedObject and in currentPodcast.
    loadedObject = podcast;
    // The screen name takes the form podcast/series/title; a series "Ideas" with title "Light"
    // gives podcast/Ideas/Light.
    tracker.setScreenName("podcast" + "/" + podcast.series + "/" + podcast.title);
    tracker.send(new HitBuilders.ScreenViewBuilder());
    currentPodcast = podcast;

    view.presentFloatingActionButton(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // The outer presenter's view is named explicitly because the click parameter, also called
        // view, shadows it.
        PodcastDetailPresenter.this.view.shouldStartActivityWithIntent(intentFactory.newVideoPlayerInstanceForPodcast(podcast.id, getSection()));
      }
    });


    view.setDetailImage(podcast.seriesImageUrl);
    List<Object> items = new ArrayList<>();
    // Download flags are refreshed from the base class checks and progress is reset to 0. The
    // state is pushed before the list items are built from it.
    ItemState state = getState();
    state.setDownloaded(isDownloaded(podcast));
    state.setDownloading(isDownloading(podcast));
    state.setDownloadProgress(0f);
    updateState(state);
    items.addAll(detailListFactory.getItemsForPodcast(podcast, state, this));
    view.setItems(items);
    view.hideLoading();
    view.onLoadingComplete();
    // Runs after the items are set, so the play button reflects currentlyPlayingState for the
    // newly loaded podcast.
    updateFabControls();
  }


  @Override public void handleAction(ActionUtil.Action action){

  }

  @Override public void onResume(){

  }

  /**
   * True only when a podcast is loaded, a playing state exists and one of its podcastIds equals
   * this podcast's id by String.equals.
   */
  private boolean isMatching() {
    if (currentPodcast == null || currentlyPlayingState == null) {
      return false;
    }

    for (String podcastId : currentlyPlayingState.podcastIds) {
      if (podcastId.equals(currentPodcast.id)) {
        return true;
      }
    }
    return false;
  }

  /**
   * The button is hidden while this podcast is playing and shown otherwise, including before any
   * podcast has loaded.
   */
  @Override
  public void updateFabControls() {
    if (!isMatching()){
      view.showFab();
    }
    else{
      view.hideFab();
    }
  }

  @Override
  public void favoritesUpdated() {

  }

  @Override
  public void myListUpdated() {

  }

  @Override
  public void onClickFavorite(boolean favorite) {

  }

  @Override
  public void downloadsUpdated() {

  }

  @Override public void historyUpdated() {
  }



  /**
   * Removes the current podcast's download and clears both download flags in the shared state.
   */
  private void removeDownloads() {
    removeDownload(currentPodcast);
    ItemState state = getState();
    state.setDownloaded(false);
    state.setDownloading(false);
    updateState(state);
  }

  /**
   * The base download runs first; the extra tracking call applies only when the item is a Podcast.
   */
  @Override
  public void download(Downloadable downloadable, MediaPlayer.PlaybackQuality playbackQuality) {
    super.download(downloadable, playbackQuality);
    if (downloadable instanceof Podcast) {
      LeanplumHelper.trackPodcastDownload((Podcast) downloadable);
    }
  }

  /**
   * An in-progress download offers cancellation and a finished one offers removal, and both
   * confirm through removeDownloads. Otherwise a download of currentPodcast starts with a null
   * playback quality.
   */
  @Override
  public void onClickDownload(boolean isDownloaded, boolean isDownloading) {
    if (isDownloading) {
      view.showCancelDownloadDialog(
              new ActionCallback() {
                @Override public void action() {
                  removeDownloads();
                }
              });
    }
    else if(isDownloaded){
      view.showRemoveDownloadDialog(
              new ActionCallback() {
                @Override public void action() {
                  removeDownloads();
                }
              });
    }
    else {
      download(currentPodcast, null);
    }
  }

  /**
   * Requires a loaded podcast, because currentPodcast is read without a null check.
   */
  @Override public String getContentLabel() {
    return currentPodcast.title;
  }

  /**
   * Does nothing until a podcast has loaded.
   */
  @Override public void startProgressMonitor() {
    if (currentPodcast != null) {
      view.attachProgressListener(currentPodcast);
    }
  }


  /**
   * The first call fixes the capabilities: sharable and downloadable on, my list and favorites
   * off. Later calls return the same object with whatever flags were set since.
   */
  @Override
  public ItemState getState() {
    if (currentItemState == null) {
      currentItemState = new ItemState();
      currentItemState.setSharable(true);
      currentItemState.setDownloadable(true);
      currentItemState.setMyListCompatible(false);
      currentItemState.setFavoritable(false);
    }
    return currentItemState;
  }

}
