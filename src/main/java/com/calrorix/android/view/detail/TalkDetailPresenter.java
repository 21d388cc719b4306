/*
 * Loads one talk named by an intent, builds its detail screen and keeps that screen in step with
 * favorites, my list, downloads, subtitles and playback. load reads the optional source and
 * subtitle language. getTalk then finds the talk by id or slug, refreshing the talk table once if
 * it is not found. requestDetailTalkResponse fetches speakers, related talks and the event in
 * parallel before buildTalkDetailList fills the view on the main thread. currentTalk, set only in
 * buildTalkDetailList, and the lazily made currentItemState are shared by the resume, favorite,
 * download and my-list handlers, several of which read currentTalk directly. Each build creates an
 * ad wrapper that is either handed to the player through adPersistence or destroyed on detach.
 */
package com.calrorix.android.view.detail;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;

import com.google.android.gms.analytics.HitBuilders;
import com.squareup.picasso.Callback;
import com.calrorix.android.analytics.KibanaHelper;
import com.calrorix.android.analytics.Tracker;
import com.calrorix.android.interactor.GetDaiEnabled;
import com.calrorix.android.interactor.GetDatabase;
import com.calrorix.android.interactor.GetDynamicConfiguration;
import com.calrorix.android.interactor.GetEvents;
import com.calrorix.android.interactor.GetFavorites;
import com.calrorix.android.interactor.GetLanguages;
import com.calrorix.android.interactor.GetMyList;
import com.calrorix.android.interactor.GetSpeakers;
import com.calrorix.android.interactor.GetSubtitles;
import com.calrorix.android.interactor.GetTalks;
import com.calrorix.android.interactor.StoreFavorites;
import com.calrorix.android.interactor.StoreHistory;
import com.calrorix.android.interactor.StoreMyList;
import com.calrorix.android.interactor.UpdateDatabase;
import com.calrorix.android.interactor.UpdateSubtitles;
import com.calrorix.android.interactor.UpdateTalkLanguages;
import com.calrorix.android.model.Event;
import com.calrorix.android.model.Language;
import com.calrorix.android.model.Speaker;
import com.calrorix.android.model.SubtitleContainer;
import com.calrorix.android.model.Talk;
import com.calrorix.android.model.TalkMedia;
import com.calrorix.android.model.section.Downloadable;
import com.calrorix.android.model.source.Source;
import com.calrorix.android.offline.DownloadController;
import com.calrorix.android.offline.DownloadTracker;
import com.calrorix.android.utility.ActionUtil;
import com.calrorix.android.utility.Connectivity;
import com.calrorix.android.utility.LeanplumHelper;
import com.calrorix.android.utility.images.CropTransformation;
import com.calrorix.android.view.IntentFactory;
import com.calrorix.android.view.KenBurnsView;
import com.calrorix.android.view.Section;
import com.calrorix.android.view.TalkActionFactory;
import com.calrorix.android.view.video.MediaPlayer;
import com.calrorix.android.view.video.ads.AdPersistence;
import com.calrorix.android.view.video.ads.AdWrapper;
import com.calrorix.android.view.widget.RemoteImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func3;
import rx.schedulers.Schedulers;

import timber.log.Timber;

public class TalkDetailPresenter extends DetailPresenter {

  private final UpdateTalkLanguages updateTalkLanguages;
  private final GetTalks getTalks;
  private final GetLanguages getLanguages;
  private final GetSpeakers getSpeakers;
  private final GetEvents getEvents;
  private final GetFavorites getFavorites;
  private final GetMyList getMyList;
  private final GetSubtitles getSubtitles;
  private final UpdateSubtitles updateSubtitles;
  private final UpdateDatabase updateDatabase;
  private final GetDatabase getDatabase;
  private final LeanplumHelper leanplumHelper;
  private final KibanaHelper kibanaHelper;
  private final Tracker tracker;
  private final DownloadTracker downloadTracker;
  private final AdPersistence adPersistence;
  private final GetDynamicConfiguration getDynamicConfiguration;
  private final GetDaiEnabled getDaiEnabled;

  /**
   * Created once by getState and reused afterwards, so later calls only flip its flags.
   */
  private ItemState currentItemState;
  /**
   * Set only in buildTalkDetailList; stays null until the first talk lookup has succeeded.
   */
  private Talk currentTalk;
  private TalkActionFactory relatedActionFactory;
  /**
   * Owned here until the play button hands it to adPersistence; after that it is null, so detach
   * no longer destroys it.
   */
  private AdWrapper adWrapper;
  /**
   * Remains unchanged when the intent has no source extra or the extra fails to cast.
   */
  private Source source;

  @Inject public TalkDetailPresenter(Context context, DetailListFactory factory,
      UpdateTalkLanguages updateTalkLanguages, StoreFavorites favorites, GetTalks getTalks,
      GetLanguages getLanguages, GetSpeakers getSpeakers, GetEvents getEvents, StoreMyList list,
      Tracker tracker, GetFavorites getFavorites, GetMyList getMyList, StoreHistory history,
      GetSubtitles getSubtitles, UpdateSubtitles updateSubtitles, UpdateDatabase updateDatabase,
      GetDatabase getDatabase, LeanplumHelper leanplumHelper,
      KibanaHelper kibanaHelper, DownloadController controller, DownloadTracker downloadTracker,
      AdPersistence adPersistence, GetDynamicConfiguration getDynamicConfiguration,
      GetDaiEnabled getDaiEnabled) {

    // tracker, leanplumHelper and downloadTracker go to the superclass and are also kept in fields
    // here for the talk-specific tracking below.
    super(context, factory, favorites, list, tracker, history, leanplumHelper, controller,
        downloadTracker);
    this.updateTalkLanguages = updateTalkLanguages;
    this.getTalks = getTalks;
    this.getLanguages = getLanguages;
    this.getSpeakers = getSpeakers;
    this.getEvents = getEvents;
    this.tracker = tracker;
    this.getFavorites = getFavorites;
    this.getMyList = getMyList;
    this.getSubtitles = getSubtitles;
    this.updateSubtitles = updateSubtitles;
    this.updateDatabase = updateDatabase;
    this.getDatabase = getDatabase;
    this.leanplumHelper = leanplumHelper;
    this.kibanaHelper = kibanaHelper;
    this.downloadTracker = downloadTracker;
    this.adPersistence = adPersistence;
    this.getDynamicConfiguration = getDynamicConfiguration;
    this.getDaiEnabled = getDaiEnabled;
    // A separate action factory for the related-talk rows; its callback always reports
    // UP_NEXT_DETAIL, so actions from that list are attributed to that section.
    this.relatedActionFactory =
        new TalkActionFactory(this, list, tracker, favorites, history, controller, leanplumHelper,
            new TalkActionFactory.SectionCallback() {
          @Override public Section getSection() {
            return Section.UP_NEXT_DETAIL;
          }
        });
  }

  @Override protected void present() {
    presentDefaultUi();
    view.presentRecycler(0);
  }

  @Override public void load(Intent intent) {
    // A failing cast or read is logged and swallowed, so a bad source never stops the talk from
    // loading.
    if (intent.hasExtra("extra:source")) {
      try {
        source = (Source) intent.getSerializableExtra("extra:source");
      } catch (Exception exception) {
        Timber.w(exception, "Invalid source");
      }
    }
    // -1 marks "no language requested": without the extra the default IntentFactory is used, and
    // with a language id the players are opened with that language.
    long languageId = intent.getLongExtra("extra:subtitle_language", -1);
    IntentFactory intentFactory = languageId != -1 ? new IntentFactory(languageId)
                                                   : new IntentFactory();
    getTalk(intent, intentFactory);
  }

  /**
   * Only urls[0] is used; calling it with no URLs throws ArrayIndexOutOfBoundsException.
   */
  @Override public void loadDetailImage(KenBurnsView kenBurnsView, RemoteImageView remoteImageView,
      RemoteImageView tabletBlurImageView, Callback callback, String... urls) {
    // The animated view is hidden and a static, top-cropped image is shown in its place, with the
    // same crop passed for the tablet blurred background.
    kenBurnsView.setVisibility(View.INVISIBLE);
    remoteImageView.setVisibility(View.VISIBLE);
    shouldLoadTabletBlurBackgroundImage(tabletBlurImageView, urls[0],
        new CropTransformation(CropTransformation.CropType.TOP), blurTransformation);
    remoteImageView.setCallback(callback);
    remoteImageView.setTransformation(new CropTransformation(CropTransformation.CropType.TOP));
    remoteImageView.setImageURL(urls[0]);
  }

  /**
   * Only DOWNLOAD is handled; every other action falls through the switch without effect.
   */
  @Override public void handleAction(ActionUtil.Action action) {
    switch (action) {
      case DOWNLOAD:
        leanplumHelper.trackNotificationDownload(currentTalk);
        // The current flags decide which download dialog opens: cancel while downloading, remove
        // when downloaded, otherwise a new download.
        ItemState itemState = getState();
        onClickDownload(itemState.isDownloaded(), itemState.isDownloading());
        break;
    }
  }

  @Override public void onResume() {
    // Before a talk has been built there is no state to refresh.
    if (currentTalk == null) return;

    ItemState itemState = getState();
    itemState.setFavorited(getFavorites.isFavorited(currentTalk));
    itemState.setWithinMyList(getMyList.isWithinMyList(currentTalk));
    itemState.setDownloaded(isDownloaded(currentTalk));
    itemState.setDownloading(isDownloading(currentTalk));
    // Progress is reset to zero; the progress listener attached in startProgressMonitor supplies
    // live values.
    itemState.setDownloadProgress(0);
    updateState(itemState);
    // Subtitle and translation info is fetched again, since the chosen subtitle language may have
    // changed while away.
    updateSubtitleInformation(currentTalk);
  }

  @Override public void detach() {
    super.detach();
    // The wrapper is destroyed only if it is still owned here, that is, it was not passed to the
    // player.
    if (adWrapper != null) {
      adWrapper.destroy();
      adWrapper = null;
    }
  }

  /**
   * Zips three single-value streams (chosen subtitle language with its stored translation, the
   * talk's languages, and the app language) and pushes the result into two list items on the main
   * thread. Each branch is forced to emit exactly once through firstOrDefault, defaultIfEmpty or
   * toList, so zip always fires. Failed network updates are turned into nulls so the locally
   * stored data is still read.
   */
  private void updateSubtitleInformation(final Talk currentTalk) {
    Observable.zip(
        //current subtitle language and translation
        getLanguages.getSubtitleLanguage().firstOrDefault(null).flatMap(
            new Func1<Language, Observable<Pair<Language, SubtitleContainer>>>() {
              @Override
              public Observable<Pair<Language, SubtitleContainer>> call(final Language language) {
                // No subtitle language is chosen, so both the language and the container are null.
                if (language == null) {
                  return Observable.just(new Pair<Language, SubtitleContainer>(null, null));
                } else {
                  //don't request translations if the language is natively available
                  if (!language.abbreviation.equals(currentTalk.nativeLanguage)) {
                    return updateSubtitles.execute(currentTalk.id, language)
                        .onErrorReturn(new Func1<Throwable, Void>() {
                          @Override public Void call(Throwable throwable) {
                            Timber.d("Error updating subtitles");
                            return null;
                          }
                        })
                        .flatMap(new Func1<Void, Observable<Pair<Language, SubtitleContainer>>>() {
                          @Override public Observable<Pair<Language, SubtitleContainer>> call(
                              Void materials) {
                            // defaultIfEmpty(null) makes a missing container emit null instead of
                            // completing empty, which would leave the zip with nothing.
                            return getSubtitles.getSubtitleContainerByTalkAndLanguage(
                                currentTalk.id, language).defaultIfEmpty(null)
                                .map(new Func1<SubtitleContainer, Pair<Language,
                                    SubtitleContainer>>() {
                                  @Override public Pair<Language, SubtitleContainer> call(
                                      SubtitleContainer container) {
                                    return new Pair<Language, SubtitleContainer>(language,
                                        container);
                                  }
                                });
                          }
                        });
                  } else {
                    return Observable.just(
                        new Pair<Language, SubtitleContainer>(language, null));
                  }
                }
              }
            }),

        //languages on the talk
        updateTalkLanguages.updateForId(currentTalk.id).onErrorReturn(new Func1<Throwable,
            Void>() {
          @Override public Void call(Throwable throwable) {
            Timber.d("Error updating talk languages");
            return null;
          }
        }).flatMap(new Func1<Void, Observable<List<Language>>>() {
          @Override public Observable<List<Language>> call(Void materials) {
            return getLanguages.getLanguagesByTalkId(currentTalk.id).toList()
                .defaultIfEmpty(new ArrayList<Language>());
          }
        }),

        //app language
        getLanguages.getAppLanguage().defaultIfEmpty(null),

        new Func3<Pair<Language, SubtitleContainer>, List<Language>, Language, Pair<DetailSubtitleInfo,
            DetailTranslationInfo>>() {
          @Override
          public Pair<DetailSubtitleInfo, DetailTranslationInfo> call(
              Pair<Language, SubtitleContainer>
                  languageSubtitleContainerPair, List<Language> languages, Language appLang) {
            // The subtitle info gets the chosen language, the talk's languages and the app
            // language; the translation info gets the container and the chosen language.
            return new Pair<DetailSubtitleInfo, DetailTranslationInfo>(new DetailSubtitleInfo(
                languageSubtitleContainerPair.first, languages, appLang),
                new DetailTranslationInfo(languageSubtitleContainerPair.second,
                    languageSubtitleContainerPair.first));
          }
        })
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Action1<Pair<DetailSubtitleInfo, DetailTranslationInfo>>() {
          @Override public void call(Pair<DetailSubtitleInfo, DetailTranslationInfo> infoPair) {
            view.updateItemOfType(16, infoPair.first);
            view.updateItemOfType(17, infoPair.second);
          }
        });
  }

  /**
   * True only when a talk is loaded and the currently playing media id equals the id
   * TalkMedia.buildId derives from that talk's id.
   */
  private boolean isMatching() {
    return currentlyPlayingState != null
        && currentTalk != null
        && TextUtils.equals(TalkMedia.buildId(currentTalk.id),
        currentlyPlayingState.currentPlayingMediaId);
  }

  /**
   * The play button is shown unless this same talk is already the one playing.
   */
  @Override public void updateFabControls() {
    if (!isMatching()) {
      view.showFab();
    } else {
      view.hideFab();
    }
  }

  /**
   * An id extra takes precedence over a slug; with neither, the stream is empty, so getTalk
   * refreshes the database and then finds nothing again, and no talk is delivered.
   */
  private Observable<Talk> getTalkObservable(Intent intent) {
    if (intent.hasExtra("extra:talk_id")) {
      // The default 0 is never used because hasExtra was checked first.
      return getTalks.getForIds(intent.getLongExtra("extra:talk_id", 0)).take(1);
    } else if (intent.hasExtra("extra:talk_slug")) {
      return getTalks.getForSlug(intent.getStringExtra("extra:talk_slug"));
    } else {
      return Observable.empty();
    }
  }

  /**
   * Looks the talk up once and, when nothing is found, refreshes the talk table and retries the
   * same lookup a single time before handing each result to requestDetailTalkResponse. Errors are
   * only logged, which leaves the screen in its loading state.
   */
  private void getTalk(final Intent intent, final IntentFactory intentFactory) {
    getTalkObservable(intent)
        .firstOrDefault(null)
        .flatMap(new Func1<Talk, Observable<Talk>>() {
          @Override public Observable<Talk> call(Talk talk) {
            if (talk == null) {
              // lastOrDefault(null) waits for the whole refresh to complete, even if it emits
              // nothing, before the retry runs.
              return updateTalks().lastOrDefault(null)
                  .flatMap(new Func1<Void, Observable<Talk>>() {
                    @Override public Observable<Talk> call(Void aVoid) {
                      return getTalkObservable(intent);
                    }
                  });
            } else {
              return Observable.just(talk);
            }
          }
        })
        .subscribeOn(Schedulers.io())
        .observeOn(Schedulers.io())
        .subscribe(new Action1<Talk>() {
          @Override public void call(Talk talk) {
            requestDetailTalkResponse(talk, intentFactory);
          }
        }, new Action1<Throwable>() {
          @Override public void call(Throwable throwable) {
            Timber.d(throwable, "Error");
          }
        });
  }

  /**
   * Opens the database first, because the talk update needs the SQLiteDatabase it emits.
   */
  private Observable<Void> updateTalks() {
    return getDatabase.execute()
        .flatMap(new Func1<SQLiteDatabase, Observable<Void>>() {
          @Override public Observable<Void> call(SQLiteDatabase database) {
            return updateDatabase.updateTalks(database, true);
          }
        });
  }

  private void requestDetailTalkResponse(final Talk talk,
      final IntentFactory intentFactory) {

    // The screen is named after the talk slug; the custom dimensions carry the talk id and the
    // section name, which is null when no section is set.
    tracker.setScreenName("talks/" + talk.slug);
    tracker.send(new HitBuilders.ScreenViewBuilder()
        .setCustomDimension(12, String.valueOf(talk.id))
        .setCustomDimension(15,
            getSection() != null ? getSection().gaName : null));

    // Speakers, related talks and events are loaded as lists in parallel; only the first event is
    // kept, or null when the talk has none.
    Observable.zip(
        getSpeakers.getByTalkId(talk.id).toList(),
        getTalks.getRelatedForId(talk.id).toList(),
        getEvents.getByEventId(talk.eventId).toList(),
        new Func3<List<Speaker>, List<Talk>, List<Event>, DetailTalkResponse>() {
          @Override public DetailTalkResponse call(List<Speaker> speakers, List<Talk> talks,
              List<Event> events) {
            return new DetailTalkResponse(talk, speakers, talks, events.isEmpty() ? null : events
                .get(0));
          }
        })
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Action1<DetailTalkResponse>() {
          @Override public void call(DetailTalkResponse detailTalkResponse) {
            // The loaded id and title are recorded before the list is built, on the main thread.
            loadedId = detailTalkResponse.talk.id;
            loadedTitle = detailTalkResponse.talk.title;
            view.setSource(new Source("talk"));
            buildTalkDetailList(detailTalkResponse.talk, detailTalkResponse.speakers,
                detailTalkResponse.relatedTalks, detailTalkResponse.event, intentFactory);
            // Both calls come after buildTalkDetailList because startProgressMonitor reads
            // currentTalk, which is assigned there.
            startProgressMonitor();
            updateSubtitleInformation(talk);
          }
        }, new Action1<Throwable>() {
          @Override public void call(Throwable throwable) {
            Timber.w(throwable, "Error building talk detail");
          }
        });
  }

  /**
   * Holder for the zipped result of the three lookups, built with the event already reduced to one
   * or null.
   */
  public static class DetailTalkResponse {
    public final Talk talk;
    public final List<Speaker> speakers;
    public final List<Talk> relatedTalks;
    public final Event event;

    public DetailTalkResponse(Talk talk, List<Speaker> speakers,
        List<Talk> relatedTalks, Event event) {
      this.talk = talk;
      this.speakers = speakers;
      this.relatedTalks = relatedTalks;
      this.event = event;
    }
  }

  private void buildTalkDetailList(final Talk talk,
      List<Speaker> speakers, List<Talk> relatedTalks, Event event,
      final IntentFactory intentFactory) {

    // Must be assigned before getState runs below; on first creation the state's downloadable flag
    // is derived from currentTalk.
    currentTalk = talk;
    loadedObject = talk;

    view.presentFloatingActionButton(new View.OnClickListener() {
      @Override public void onClick(View v) {
        Intent detailIntent = intentFactory.newVideoPlayerInstanceForTalkId(talk.id, getSection());
        // The ad goes to the player only when streaming; for a downloaded talk the wrapper stays
        // here and is destroyed on detach.
        if (adWrapper != null && !downloadTracker.isDownloaded(talk)) {
          adWrapper.detachCompanionCallback();
          detailIntent.putExtra("extra:ad_id", adWrapper.getSessionId());
          // the player picks the ad up from adPersistence, so this presenter no longer owns it
          adPersistence.putAdWrapper(adWrapper);
          adWrapper = null;
        }
        view.shouldStartActivityWithIntent(detailIntent);
      }
    });

    view.setDetailImage(talk.largeImageUrl);

    final ItemState itemState = getState();
    itemState.setFavorited(getFavorites.isFavorited(talk));
    itemState.setWithinMyList(getMyList.isWithinMyList(talk));
    itemState.setDownloading(isDownloading(talk));
    itemState.setDownloaded(isDownloaded(talk));
    itemState.setDownloadProgress(0);
    updateState(itemState);

    // A fresh AdWrapper is created on each build and assigned inline while being passed to the
    // list factory, replacing any earlier one.
    ArrayList items = new ArrayList<>(detailListFactory.getItemsForTalk(talk, speakers,
        relatedTalks, event, itemState, relatedActionFactory.getListener(),
            this, adWrapper = new AdWrapper(context, getDaiEnabled, getDynamicConfiguration)));
    // The listen button opens the audio player for the same talk and section, using the same
    // IntentFactory and so the same subtitle language.
    view.setOnClickListenListener(new DetailTime.OnClickListenListener() {
      @Override public void onClickListen() {
        view.shouldStartActivityWithIntent(
            intentFactory.newAudioPlayerInstanceForTalk(talk.id, getSection()));
      }
    });
    view.setItems(items);
    view.hideLoading();
    view.onLoadingComplete();

    // Play-button visibility is settled once the list is shown, based on what is currently
    // playing.
    updateFabControls();
  }

  /**
   * Creates the state lazily on first use; downloadable is true only if a non-hidden talk was
   * already set at that moment, and is not recomputed later.
   */
  @Override public ItemState getState() {
    if (currentItemState == null) {
      currentItemState = new ItemState();
      currentItemState.setFavoritable(true);
      currentItemState.setSharable(true);
      currentItemState.setDownloadable(currentTalk != null && !currentTalk.isHidden);
      currentItemState.setMyListCompatible(true);
    }
    return currentItemState;
  }

  /**
   * The snackbar appears only when adding a favorite. When favorite("talk") returns true the event
   * is sent as a removal; otherwise it is sent as an addition and also tracked by the helper. Both
   * labels read currentTalk.title, so a talk must be loaded.
   */
  @Override public void onClickFavorite(boolean isFavorited) {
    if (!isFavorited) {
      view.favoriteSnackBar();
    }
    if (favorite("talk")) {
      tracker.send(
          new HitBuilders.EventBuilder().setCategory("favorites.talk").setAction("remove").setLabel(
              currentTalk.title));
    } else {
      leanplumHelper.trackTalkAddedToFavorites(currentTalk);
      tracker.send(
          new HitBuilders.EventBuilder().setCategory("favorites.talk").setAction("add").setLabel(
              currentTalk.title));
    }
  }

  /**
   * Clears the stored download, the state flags, and the talk's own downloading flag and its
   * audio, low and high download fields, so the object matches the cleared state.
   */
  private void removeDownloads() {
    removeDownload(currentTalk);
    ItemState itemState = getState();
    itemState.setDownloaded(false);
    itemState.setDownloading(false);
    updateState(itemState);
    currentTalk.downloading = false;
    currentTalk.downloadedAudio = 0;
    currentTalk.downloadedLow = 0;
    currentTalk.downloadedHigh = 0;
  }

  /**
   * The base download runs for any item; the extra tracking applies only to Talk items.
   */
  @Override public void download(Downloadable item, MediaPlayer.PlaybackQuality playbackQuality) {
    super.download(item, playbackQuality);
    if (item instanceof Talk) {
      leanplumHelper.trackTalkDownload((Talk) item);
    }
  }

  /**
   * Downloading is checked before downloaded, so an in-progress download always offers cancel;
   * both confirmations end in removeDownloads.
   */
  @Override public void onClickDownload(boolean isDownloaded, boolean isDownloading) {
    if (isDownloading) {
      view.showCancelDownloadDialog(new ActionCallback() {
        @Override public void action() {
          removeDownloads();
        }
      });
    } else if (isDownloaded) {
      view.showRemoveDownloadDialog(new ActionCallback() {
        @Override public void action() {
          removeDownloads();
        }
      });
    } else {
      // With no talk or no connection, the dialog opens with an empty quality list.
      if (currentTalk != null && Connectivity.isOnline(context)) {
        // A list which contains available resolutions for the current talk on a background thread
        // then update the ui in the main thread.
        getDownloadTypesForTalk(currentTalk).toList()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Action1<List<MediaPlayer.PlaybackQuality>>() {
              @Override public void call(List<MediaPlayer.PlaybackQuality> playbackQualities) {
                view.createDownloadDialog(currentTalk, playbackQualities);
              }
            }, new Action1<Throwable>() {
              @Override public void call(Throwable throwable) {
                Timber.w(throwable, "Error fetching talk download sizes");

                // If the size lookup fails, the dialog still opens with three fixed quality
                // entries.
                List<MediaPlayer.PlaybackQuality>
                    playbackQualities = new ArrayList<MediaPlayer.PlaybackQuality>();
                playbackQualities.add(new MediaPlayer.PlaybackQuality(-1, 720));
                playbackQualities.add(new MediaPlayer.PlaybackQuality(-1, 360));
                playbackQualities.add(new MediaPlayer.PlaybackQuality(-1, 180));

                view.createDownloadDialog(currentTalk, playbackQualities);
              }
            });
      } else {
        view.createDownloadDialog(currentTalk, Collections.<MediaPlayer.PlaybackQuality>emptyList());
      }
    }
  }

  /**
   * Reads currentTalk without a null check, so it needs a loaded talk.
   */
  @Override public String getContentLabel() {
    return currentTalk.slug;
  }

  @Override public void startProgressMonitor() {
    view.attachProgressListener(currentTalk);
  }

  @Override public void myListUpdated() {
    ItemState itemState = getState();
    itemState.setWithinMyList(getMyList.isWithinMyList(currentTalk));
    updateState(itemState);
  }

  /**
   * Download changes need no list refresh here; the favorite and history handlers below are
   * likewise left empty.
   */
  @Override public void downloadsUpdated() {

  }

  @Override public void favoritesUpdated() {

  }

  @Override public void historyUpdated() {

  }
}
