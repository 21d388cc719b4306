/*
 * Presenter for the My Talks home tab. reload builds one summary row per section (account state,
 * my list, favorites, downloads, history), each with counts of talks, playlists and podcasts, and
 * hands the whole list to the view at once. The section queries are concatenated, so rows keep
 * that fixed order; they run on the io scheduler and are delivered on the Android main thread.
 * attach stores the view and registers a listener that reloads when the tab is selected; detach
 * unregisters it and puts NULL_VIEW back.
 */
package com.calrorix.android.view.home.mytalks;

import android.util.Pair;

import com.calrorix.android.interactor.GetAccount;
import com.calrorix.android.interactor.GetDownloads;
import com.calrorix.android.interactor.GetFavorites;
import com.calrorix.android.interactor.GetHistory;
import com.calrorix.android.interactor.GetMyList;
import com.calrorix.android.interactor.GetPlaylists;
import com.calrorix.android.interactor.GetPodcasts;
import com.calrorix.android.interactor.GetRadioHourEpisodes;
import com.calrorix.android.interactor.GetTalks;
import com.calrorix.android.model.Playlist;
import com.calrorix.android.model.Podcast;
import com.calrorix.android.model.RadioHourEpisode;
import com.calrorix.android.model.Talk;
import com.calrorix.android.model.section.Downloadable;
import com.calrorix.android.model.section.Favoriteable;
import com.calrorix.android.model.section.HistoryItem;
import com.calrorix.android.model.section.MyListItem;
import com.calrorix.android.offline.DownloadTracker;
import com.calrorix.android.userdata.UserDataStore;
import com.calrorix.android.utility.NullObject;
import com.calrorix.android.view.home.HomePresenter;

import java.util.List;

import javax.inject.Inject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.functions.Func5;
import rx.schedulers.Schedulers;

public class HomeMyTalksPresenter {
  /**
   * Kinds of row the view can show. LOG_IN and LOGGED_IN come from the account check; the rest
   * come from content counts.
   */
  public enum Section {
    LOG_IN,
    LOGGED_IN,
    MY_LIST,
    FAVORITES,
    DOWNLOADS,
    HISTORY,
  }

  /**
   * One summary row: which section it is, plus the counts used for its label.
   */
  public static class DetailedSection {
    public final Section section;
    public final int talks;
    public final int playlists;
    public final int podcasts;
    public DetailedSection(Section section) {
      this.section = section;
      this.talks = 0;
      this.playlists = 0;
      this.podcasts = 0;
    }
    public DetailedSection(Section section, int talks, int playlists, int podcasts) {
      this.section = section;
      this.talks = talks;
      this.playlists = playlists;
      this.podcasts = podcasts;
    }
  }

  private static final HomeMyTalksView NULL_VIEW = NullObject.create(HomeMyTalksView.class);

  private final GetAccount getAccount;
  private final GetMyList getMyList;
  private final GetFavorites getFavorites;
  private final GetDownloads getDownloads;
  private final GetHistory getHistory;
  private final UserDataStore userDataStore;
  private final GetTalks getTalks;
  private final GetPlaylists getPlaylists;
  private final GetRadioHourEpisodes getRadioHourEpisodes;
  private final GetPodcasts getPodcasts;
  private final DownloadTracker downloadTracker;

  /**
   * Holds NULL_VIEW until attach and again after detach, so calls on view outside that window
   * reach NULL_VIEW rather than a null reference.
   */
  private HomeMyTalksView view = NULL_VIEW;

  @Inject
  public HomeMyTalksPresenter(GetAccount getAccount, final GetMyList getMyList,
                              final GetFavorites getFavorites, final GetDownloads other,
                              final GetHistory getHistory, final UserDataStore userDataStore,
                              final GetTalks getTalks, final GetPlaylists getPlaylists,
                              final GetRadioHourEpisodes getRadioHourEpisodes, final GetPodcasts getPodcasts,
                              DownloadTracker downloadTracker) {
    this.getAccount = getAccount;
    this.getMyList = getMyList;
    this.getFavorites = getFavorites;
    this.getDownloads = other;
    this.getHistory = getHistory;
    this.userDataStore = userDataStore;
    this.getTalks = getTalks;
    this.getPlaylists = getPlaylists;
    this.getRadioHourEpisodes = getRadioHourEpisodes;
    this.getPodcasts = getPodcasts;
    this.downloadTracker = downloadTracker;
  }

  public void present() {
    reload();
  }

  /**
   * showLoading runs on the calling thread right away. hideLoading runs only once every section
   * query has finished and the combined list reaches the main thread.
   */
  public void reload() {
    view.showLoading();
    // defer postpones the account check until subscription, which happens on the io thread. With
    // no account and the logged-out experience off it emits nothing, so the list then starts
    // directly with MY_LIST.
    Observable.concat(Observable.defer(new Func0<Observable<DetailedSection>>() {
      @Override
      public Observable<DetailedSection> call() {
        if (getAccount.getAccount() != null) {
          return Observable.just(new DetailedSection(Section.LOGGED_IN));
        }
        if (userDataStore.myTalksLoggedOutExperienceEnabled()) {
          return Observable.just(new DetailedSection(Section.LOG_IN));
        }
        return Observable.empty();
      }
    }), getMyList.getMyListWithoutUpdates()
        .toList()
        .map(new Func1<List<Pair<MyListItem, Long>>, DetailedSection>() {
          @Override
          public DetailedSection call(List<Pair<MyListItem, Long>> l) {
            int talks = 0;
            int playlists = 0;
            for (Pair<MyListItem, Long> entry : l) {
              if (entry.first instanceof Talk) {
                talks++;
              } else if (entry.first instanceof Playlist) {
                playlists++;
              }
            }
            return new DetailedSection(Section.MY_LIST, talks, playlists, 0);
          }
        }),
        getFavorites.getFavoritesWithoutUpdates()
            .toList()
            .map(new Func1<List<Pair<Favoriteable, Long>>, DetailedSection>() {
              @Override
              public DetailedSection call(List<Pair<Favoriteable, Long>> l) {
                int talks = 0;
                int playlists = 0;
                for (Pair<Favoriteable, Long> entry : l) {
                  if (entry.first instanceof Talk) {
                    talks++;
                  } else if (entry.first instanceof Playlist) {
                    playlists++;
                  }
                }
                return new DetailedSection(Section.FAVORITES, talks, playlists, 0);
              }
            }),
        Observable.zip(
            getTalks.getDownloaded().toList(),
            getPlaylists.getDownloaded().toList(),
            getRadioHourEpisodes.getDownloaded().toList(),
            getPodcasts.getDownloaded().toList(),
            downloadTracker.getDownloads(),
            new Func5<List<Talk>, List<Playlist>, List<RadioHourEpisode>, List<Podcast>, List<Downloadable>, DetailedSection>() {
              @Override
              public DetailedSection call(List<Talk> talks, List<Playlist> playlists, List<RadioHourEpisode> episodes, List<Podcast> podcasts, List<Downloadable> downloadables) {
                int numTalks = 0;
                int numPlaylists = 0;
                int numPodcasts = 0;
                // Adds the tracker's items on top of the downloaded lists, testing each one
                // against Talk, Playlist and Podcast separately. Radio hour episodes from
                // getRadioHourEpisodes are folded into the podcasts count.
                for (Downloadable item : downloadables) {
                  if (item instanceof Talk) {
                    numTalks++;
                  }
                  if (item instanceof Playlist) {
                    numPlaylists++;
                  }
                  if (item instanceof Podcast) {
                    numPodcasts++;
                  }
                }

                // Example: 2 downloaded talks, 1 playlist, 1 radio hour episode and 0 podcasts,
                // plus a tracker list holding one Talk and one Podcast, give talks 3, playlists 1,
                // podcasts 1 + 0 + 1 = 2.
                return new DetailedSection(Section.DOWNLOADS, talks.size() + numTalks,
                    playlists.size() + numPlaylists, episodes.size() + podcasts.size() + numPodcasts);
              }
            }),
        getHistory.getHistoryWithoutUpdates()
            .toList()
            .map(new Func1<List<Pair<HistoryItem, Long>>, DetailedSection>() {
              @Override
              public DetailedSection call(List<Pair<HistoryItem, Long>> l) {
                int talks = 0;
                // History rows count only talks; playlists and podcasts stay zero whatever the
                // history holds.
                for (Pair<HistoryItem, Long> entry : l) {
                  if (entry.first instanceof Talk) {
                    talks++;
                  }
                }
                return new DetailedSection(Section.HISTORY, talks, 0, 0);
              }
            }))
        .toList()
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Action1<List<DetailedSection>>() {
      @Override
      public void call(List<DetailedSection> l) {
        // view is read when the result is delivered, so a result arriving after detach goes to
        // NULL_VIEW.
        view.loadSections(l);
        view.hideLoading();
      }
    });
  }

  public void attach(HomeMyTalksView view) {
    this.view = view;
    // The listener reads the field through HomeMyTalksPresenter.this rather than the attach
    // parameter. After detach it therefore reaches NULL_VIEW, not the detached view.
    this.view.registerSelectedListener(new HomePresenter.SelectedListener() {
      @Override
      public void onSelected() {
        HomeMyTalksPresenter.this.view.sendRequestForTipsUpdate();
        HomeMyTalksPresenter.this.reload();
      }
    }, HomePresenter.Section.MY_TALKS);
  }

  public void detach() {
    // Unregisters before resetting the field. In the other order the call would reach NULL_VIEW
    // and the real view would keep the listener.
    view.unregisterSelectedListener(HomePresenter.Section.MY_TALKS);
    view = NULL_VIEW;
  }

  /**
   * Package-private view contract. sendRequestForTipsUpdate and the listener register and
   * unregister calls used above come from the two HomePresenter interfaces it extends.
   */
  interface HomeMyTalksView extends HomePresenter.TipView, HomePresenter.SelectableSection {
    void loadSections(List<DetailedSection> l);
    void showLoading();
    void hideLoading();
  }
}
