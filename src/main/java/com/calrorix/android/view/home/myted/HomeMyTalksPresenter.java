/*
 * Gathers a per-section summary for the "my talks" home screen and hands all sections to the
 * attached view in one list. reload chains five sources with concat: an account/login section,
 * my-list counts, favorites counts, download counts and history counts. It runs them on the io
 * scheduler and delivers the collected list on the main thread. attach stores the view and
 * registers a selection listener that reloads each time the section is selected. detach
 * unregisters that listener and puts NULL_VIEW back, so later results are delivered to that object
 * instead of the old view.
 */
package com.calrorix.android.view.home.myted;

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
     * Starts as NULL_VIEW, so present() before attach runs the queries but shows nothing on a real
     * view.
     */
    private HomeMyTalksView view = NULL_VIEW;

    @Inject
    public HomeMyTalksPresenter(GetAccount getAccount, GetMyList getMyList, GetFavorites getFavorites, GetDownloads
            getDownloads, GetHistory getHistory, UserDataStore userDataStore, GetTalks getTalks,
            GetPlaylists getPlaylists, GetRadioHourEpisodes getRadioHourEpisodes, GetPodcasts getPodcasts,
            DownloadTracker downloadTracker) {
        this.getAccount = getAccount;
        this.getMyList = getMyList;
        this.getFavorites = getFavorites;
        this.getDownloads = getDownloads;
        this.getHistory = getHistory;
        this.userDataStore = userDataStore;
        this.getTalks = getTalks;
        this.getPlaylists = getPlaylists;
        this.getRadioHourEpisodes = getRadioHourEpisodes;
        this.getPodcasts = getPodcasts;
        this.downloadTracker = downloadTracker;
    }

    /**
     * Initial load; same as a reload, including the loading indicator.
     */
    public void present() {
        reload();
    }

    @SuppressWarnings("unchecked")
    public void reload() {
        // Loading is shown before subscribing and is hidden in both the success and error
        // callbacks, so it is never left on after the chain ends.
        view.showLoading();
        // concat subscribes to each source only after the previous one completes, so the sections
        // arrive in a fixed order: account, MY_LIST, FAVORITES, DOWNLOADS, HISTORY. defer
        // postpones the account check until subscription, which happens on the io scheduler
        // because of subscribeOn below.
        Observable.concat(Observable.defer(new Func0<Observable<DetailedSection>>() {
            @Override
            public Observable<DetailedSection> call() {
                // A logged-in account yields LOGGED_IN. Otherwise the LOG_IN section appears only
                // if the user data store enables the logged-out experience. Otherwise no section
                // is emitted, so the final list has four entries instead of five.
                if (getAccount.getAccount() != null) {
                    return Observable.just(new DetailedSection(Section.LOGGED_IN));
                } else if (userDataStore.myTalksLoggedOutExperienceEnabled()) {
                    return Observable.just(new DetailedSection(Section.LOG_IN));
                }
                return Observable.empty();
            }
        }), getMyList.getMyListWithoutUpdates().toList()
                        .map(new Func1<List<Pair<MyListItem, Long>>, DetailedSection>() {
                            @Override
                            public DetailedSection call(List<Pair<MyListItem, Long>> myListItems) {
                                int talks = 0;
                                int playlists = 0;
                                for (Pair<MyListItem, Long> item : myListItems) {
                                    if (item.first instanceof Talk) {
                                        talks++;
                                    } else if (item.first instanceof Playlist) {
                                        playlists++;
                                    }
                                }
                                return new DetailedSection(Section.MY_LIST, talks, playlists, 0);
                            }
                        }),
                getFavorites.getFavoritesWithoutUpdates().toList()
                        .map(new Func1<List<Pair<Favoriteable, Long>>, DetailedSection>() {
                            @Override
                            public DetailedSection call(List<Pair<Favoriteable, Long>> favorites) {
                                int talks = 0;
                                int playlists = 0;
                                for (Pair<Favoriteable, Long> favorite : favorites) {
                                    if (favorite.first instanceof Talk) {
                                        talks++;
                                    } else if (favorite.first instanceof Playlist) {
                                        playlists++;
                                    }
                                }
                                return new DetailedSection(Section.FAVORITES, talks, playlists, 0);
                            }
                        }),
                Observable.zip(getTalks.getDownloaded().toList(), getPlaylists.getDownloaded().toList(),
                        getRadioHourEpisodes.getDownloaded().toList(), getPodcasts.getDownloaded().toList(),
                        downloadTracker.getDownloads(),
                        new Func5<List<Talk>, List<Playlist>, List<RadioHourEpisode>, List<Podcast>, List<Downloadable>,
                                DetailedSection>() {
                            @Override
                            public DetailedSection call(List<Talk> talks, List<Playlist> playlists,
                                    List<RadioHourEpisode> radioHourEpisodes, List<Podcast> podcasts,
                                    List<Downloadable> files) {
                                int talkCount = 0;
                                int playlistCount = 0;
                                int radioHourEpisodeCount = 0;
                                // The tracker's list is counted on top of the already-downloaded
                                // lists. The three checks are separate ifs rather than else-ifs,
                                // so each type test is applied independently.
                                for (Downloadable pending : files) {
                                    if (pending instanceof Talk) {
                                        talkCount++;
                                    }
                                    if (pending instanceof Playlist) {
                                        playlistCount++;
                                    }
                                    if (pending instanceof Podcast || pending instanceof RadioHourEpisode) {
                                        // Podcasts are counted together with radio hour episodes.
                                        radioHourEpisodeCount++;
                                    }
                                }
                                // The third value goes into DetailedSection.podcasts. Example: 2
                                // radio hour episodes, 1 podcast, and a tracker list holding one
                                // Podcast give 2 + 1 + 1 = 4.
                                return new DetailedSection(Section.DOWNLOADS, talks.size() + talkCount,
                                        playlists.size() + playlistCount, radioHourEpisodes.size() + podcasts.size() +
                                        radioHourEpisodeCount);
                            }
                        }),
                getHistory.getHistoryWithoutUpdates().toList()
                        .map(new Func1<List<Pair<HistoryItem, Long>>, DetailedSection>() {
                            @Override
                            public DetailedSection call(List<Pair<HistoryItem, Long>> historyItems) {
                                // History counts only Talk entries; playlists and podcasts stay 0
                                // for this section.
                                int talks = 0;
                                for (Pair<HistoryItem, Long> historyItem : historyItems) {
                                    if (historyItem.first instanceof Talk) {
                                        talks++;
                                    }
                                }
                                return new DetailedSection(Section.HISTORY, talks, 0, 0);
                            }
                        })).toList().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<DetailedSection>>() {
                    @Override
                    public void call(List<DetailedSection> sections) {
                        // Sections are loaded before the indicator is hidden, so the view goes
                        // straight from loading to filled.
                        view.loadSections(sections);
                        view.hideLoading();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // The error is dropped; only the loading indicator is cleared.
                        view.hideLoading();
                    }
                });
    }

    /**
     * Replaces the current view, so a second attach without detach simply switches targets.
     */
    public void attach(HomeMyTalksView view) {
        this.view = view;

        // The listener reads HomeMyTalksPresenter.this.view, the field, rather than the parameter.
        // After detach it therefore reaches NULL_VIEW, not the old view.
        this.view.registerSelectedListener(new HomePresenter.SelectedListener() {
            @Override
            public void onSelected() {
                // Asks the view to refresh tips first, then reloads all section counts on every
                // selection.
                HomeMyTalksPresenter.this.view.sendRequestForTipsUpdate();
                HomeMyTalksPresenter.this.reload();
            }
        }, HomePresenter.Section.MY_TED);
    }

    /**
     * Unregistering must come before the swap; otherwise the call would go to NULL_VIEW and the
     * real view would keep the listener.
     */
    public void detach() {
        view.unregisterSelectedListener(HomePresenter.Section.MY_TED);
        view = NULL_VIEW;
    }

    /**
     * Declaration order does not affect display; the list order comes from the concat order in
     * reload.
     */
    public enum Section {
        LOG_IN, LOGGED_IN, MY_LIST, FAVORITES, DOWNLOADS, HISTORY
    }

    /**
     * Immutable per-section record; the one-argument constructor sets all counts to 0, as used for
     * LOG_IN and LOGGED_IN.
     */
    public static class DetailedSection {
        public final Section section;
        public final int talks;
        public final int playlists;
        /**
         * For DOWNLOADS this holds podcasts plus radio hour episodes; MY_LIST, FAVORITES and
         * HISTORY always set it to 0.
         */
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

    /**
     * Package-private contract; besides loading and sections, the view must support tips updates
     * and selection-listener registration from HomePresenter.
     */
    interface HomeMyTalksView extends HomePresenter.TipView, HomePresenter.SelectableSection {
        void showLoading();

        void hideLoading();

        void loadSections(List<DetailedSection> sections);
    }
}
