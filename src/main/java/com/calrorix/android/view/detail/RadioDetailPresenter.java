/*
 * Drives the detail screen for one radio hour episode. load reads an episode id from the launching
 * Intent, fetches the episode, then its related talks, and pairs both in a DetailRadioResponse.
 * Back on the main thread, buildRadioDetailList fills the view with the episode image, a play
 * button and list items that include segments. Segment clicks return through onItemClicked, and
 * my-list clicks go to the shared talk listener. A lazily built ItemState carries download flags,
 * and the play button is hidden while currentlyPlayingState lists this episode's id.
 */
package com.calrorix.android.view.detail;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.google.android.gms.analytics.HitBuilders;
import com.squareup.picasso.Callback;
import com.calrorix.android.R;
import com.calrorix.android.analytics.Tracker;
import com.calrorix.android.interactor.GetRadioHourEpisodes;
import com.calrorix.android.interactor.GetTalks;
import com.calrorix.android.interactor.StoreFavorites;
import com.calrorix.android.interactor.StoreHistory;
import com.calrorix.android.interactor.StoreMyList;
import com.calrorix.android.interactor.UpdateDownloads;
import com.calrorix.android.model.RadioHourEpisode;
import com.calrorix.android.model.RadioHourEpisodeSegmentComposite;
import com.calrorix.android.model.Talk;
import com.calrorix.android.model.section.Downloadable;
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

public class RadioDetailPresenter extends DetailPresenter implements SegmentClickListener {
  /**
   * Null until the fetch succeeds; isMatching checks for that, while getContentLabel and
   * onItemClicked read it directly.
   */
  private RadioHourEpisode currentEpisode;
  /**
   * Built on the first getState call and reused afterwards.
   */
  private ItemState currentItemState;
  /**
   * Created in load; onItemClicked uses it, so segment clicks depend on load having run.
   */
  private IntentFactory intentFactory;
  private final Tracker tracker;
  private final GetRadioHourEpisodes getRadioHourEpisodes;
  private final GetTalks getTalks;

  /**
   * Supplied by injection; getRadioHourEpisodes and getTalks are kept for the two-step fetch, and
   * tracker is kept for the screen view.
   */
  @Inject public RadioDetailPresenter(Context context, DetailListFactory detailListFactory,
      StoreFavorites storeFavorites, UpdateDownloads updateDownloads,
      GetRadioHourEpisodes getRadioHourEpisodes, GetTalks getTalks, StoreMyList storeMyList,
      Tracker tracker, StoreHistory storeHistory, LeanplumHelper learnPlumHelper, DownloadController downloadController, DownloadTracker downloadTracker) {
    super(context, detailListFactory, storeFavorites, storeMyList, tracker, storeHistory, learnPlumHelper, downloadController, downloadTracker);
    this.getRadioHourEpisodes = getRadioHourEpisodes;
    this.getTalks = getTalks;
    this.tracker = tracker;
  }

  @Override protected void present() {
    presentDefaultUi();
    // The offset is radio_image_size minus radio_negative_margin, both in pixels.
    view.presentRecycler(context.getResources().getDimensionPixelSize(R.dimen.radio_image_size)
        - context.getResources().getDimensionPixelSize(R.dimen.radio_negative_margin));
  }

  @Override public void load(final Intent intent) {
    // getLongExtra returns 0 when the extra is missing, so in that case episode 0 is requested.
    loadedId = intent.getLongExtra("extra:radio_id", 0L);

    intentFactory = new IntentFactory();
    requestDetailRadioResponse(intentFactory);
  }

  @Override
  public void handleAction(ActionUtil.Action action){

  }

  @Override
  public void onResume(){

  }

  /**
   * The detail image always gets urls[0] with only a top crop, so urls must not be empty. The
   * callback is attached only when the tablet blur background did not take the image.
   */
  @Override public void loadDetailImage(KenBurnsView kenBurnsView, RemoteImageView detailImage,
      RemoteImageView tabletBlurBackground, Callback callback, String... urls) {
    kenBurnsView.setVisibility(View.INVISIBLE);
    detailImage.setVisibility(View.VISIBLE);

    if (!shouldLoadTabletBlurBackgroundImage(tabletBlurBackground, urls[0],
        new CropTransformation(CropTransformation.CropType.TOP), blurTransformation)) {
      detailImage.setCallback(callback);
    }
    detailImage.setTransformation(new CropTransformation(CropTransformation.CropType.TOP));
    detailImage.setImageURL(urls[0]);
  }

  @Override public void historyUpdated() {
  }

  /**
   * flatMap starts the talk lookup once the episode arrives. toList gathers every related talk
   * into one list, emitted after the talk stream completes, and that list is empty when there are
   * none. The subscription starts on io and results are delivered on the main thread. An error in
   * either lookup only hides the loading indicator.
   */
  private void requestDetailRadioResponse(final IntentFactory intentFactory) {
    getRadioHourEpisodes.getForId(loadedId)
        .flatMap(new Func1<RadioHourEpisode, Observable<DetailRadioResponse>>() {
          @Override public Observable<DetailRadioResponse> call(
              final RadioHourEpisode radioHourEpisode) {
            return getTalks.getForRadioHourEpisode(radioHourEpisode)
                .toList()
                .map(new Func1<List<Talk>, DetailRadioResponse>() {

                  @Override public DetailRadioResponse call(List<Talk> relatedTalks) {
                    return new DetailRadioResponse(radioHourEpisode, relatedTalks);
                  }
                });
          }
        })
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Action1<DetailRadioResponse>() {
          @Override public void call(DetailRadioResponse detailRadioResponse) {
            buildRadioDetailList(detailRadioResponse.radioHourEpisode,
                detailRadioResponse.relatedTalks, intentFactory);
            startProgressMonitor();
          }
        }, new Action1<Throwable>() {
          @Override public void call(Throwable throwable) {
            view.hideLoading();
          }
        });
  }

  private void buildRadioDetailList(final RadioHourEpisode radioHourEpisode,
      List<Talk> relatedTalks, final IntentFactory intentFactory) {
    loadedObject = radioHourEpisode;
    // The screen name is "radio hour/" followed by the id; id 42 gives radio hour/42.
    tracker.setScreenName("radio hour" + "/" + radioHourEpisode.id);
    tracker.send(new HitBuilders.ScreenViewBuilder());
    currentEpisode = radioHourEpisode;

    view.presentFloatingActionButton(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // The outer presenter's view is named explicitly because the click parameter shadows it.
        RadioDetailPresenter.this.view.shouldStartActivityWithIntent(intentFactory.newVideoPlayerInstanceForRadio(radioHourEpisode.id, getSection()));
      }
    });


    view.setDetailImage(radioHourEpisode.imageUrl);

    List<Object> items = new ArrayList<>();
    // Download flags are refreshed and progress is reset to 0 before the state is pushed and used
    // for the items.
    ItemState state = getState();
    state.setDownloaded(isDownloaded(radioHourEpisode));
    state.setDownloading(isDownloading(radioHourEpisode));
    state.setDownloadProgress(0f);
    updateState(state);
    // The presenter fills two argument positions beside the talk listener from talkActionFactory;
    // as a SegmentClickListener it receives segment callbacks.
    items.addAll(
        detailListFactory.getItemsForRadioSegment(radioHourEpisode, relatedTalks, state,
            talkActionFactory.getListener(), this, this));
    view.setItems(items);
    view.hideLoading();
    view.onLoadingComplete();
    updateFabControls();

  }

  /**
   * True only when an episode is loaded, a playing state exists and its radioHourEpisodeIds
   * contains this id. Each Long is unboxed, because comparing boxed Longs with == would compare
   * references.
   */
  private boolean isMatching(){
    if (currentEpisode == null || currentlyPlayingState == null) {
      return false;
    }

    for (Long episodeId : currentlyPlayingState.radioHourEpisodeIds) {
      if (episodeId.longValue() == currentEpisode.id) {
        return true;
      }
    }
    return false;
  }

  /**
   * The button is hidden while this episode is playing and shown otherwise, including before load.
   */
  @Override
  public void updateFabControls() {
    if(!isMatching()){
      view.showFab();
    }
    else{
      view.hideFab();

    }
  }

  /**
   * The label is the episode id as text, so id 42 gives "42"; it requires a loaded episode.
   */
  @Override public String getContentLabel() {
    return String.valueOf(currentEpisode.id);
  }

  @Override public void startProgressMonitor() {
  }

  /**
   * The base download runs first; the extra tracking call applies only when the item is a
   * RadioHourEpisode.
   */
  @Override
  public void download(Downloadable downloadable, MediaPlayer.PlaybackQuality playbackQuality) {
    super.download(downloadable, playbackQuality);
    if (downloadable instanceof RadioHourEpisode) {
      LeanplumHelper.trackRadioHourEpisodeDownload((RadioHourEpisode) downloadable);
    }
  }

  @Override public void favoritesUpdated() {
  }

  private void removeDownloads() {
  }

  @Override
  public void onClickDownload(boolean isDownloaded, boolean isDownloading) {
  }

  @Override public void myListUpdated() {
  }

  @Override public void onClickFavorite(boolean inFavorites) {
  }

  @Override public void downloadsUpdated() {
  }

  /**
   * Forwards a segment's my-list toggle, together with the clicked view, to the shared talk
   * listener.
   */
  @Override
  public void addToMyList(RadioHourEpisodeSegmentComposite media, boolean inMyList, View view) {
    talkActionFactory.getListener().onMyListClicked(media, inMyList, view);
  }

  @Override
  public void addToFavorites(RadioHourEpisodeSegmentComposite media, boolean inFavorites) {

  }

  @Override
  public void addToDownloads(RadioHourEpisodeSegmentComposite media) {

  }

  /**
   * Opens the player at the chosen segment of the loaded episode, which requires currentEpisode
   * and intentFactory from a completed load.
   */
  @Override public void onItemClicked(RadioHourEpisode.Segment segment) {
    view.shouldStartActivityWithIntent(
        intentFactory.newVideoPlayerInstanceForRadioSegment(currentEpisode.id, segment.id,
            getSection()));
  }

  /**
   * The first call fixes the capabilities: sharable and downloadable on, my list and favorites
   * off.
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

  /**
   * Pairs the episode with its related talks so that a single emission carries both to the main
   * thread. The talk list is stored as given and may be empty.
   */
  public static class DetailRadioResponse {
    public final List<Talk> relatedTalks;
    public final RadioHourEpisode radioHourEpisode;

    public DetailRadioResponse(RadioHourEpisode radioHourEpisode, List<Talk> relatedTalks) {
      this.radioHourEpisode = radioHourEpisode;
      this.relatedTalks = relatedTalks;
    }
  }

}
