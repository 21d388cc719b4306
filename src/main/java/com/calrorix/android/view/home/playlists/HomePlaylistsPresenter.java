/*
 * Loads the full playlist list in the background and hands it to whichever view is attached. A
 * detached or not-yet-attached presenter points at a no-op view object from NullObject.create, so
 * callbacks never hit null. Clicks on cards go through a listener from TalkActionFactory, built
 * for the PLAYLISTS section. Of the factory's callbacks, only shouldLaunchActivity does anything:
 * it forwards the intent to the view.
 */
package com.calrorix.android.view.home.playlists;

import android.content.Intent;

import com.calrorix.android.analytics.Tracker;
import com.calrorix.android.interactor.GetPlaylists;
import com.calrorix.android.interactor.StoreFavorites;
import com.calrorix.android.interactor.StoreHistory;
import com.calrorix.android.interactor.StoreMyList;
import com.calrorix.android.model.Playlist;
import com.calrorix.android.offline.DownloadController;
import com.calrorix.android.utility.LeanplumHelper;
import com.calrorix.android.utility.NullObject;
import com.calrorix.android.view.Section;
import com.calrorix.android.view.TalkActionFactory;
import com.calrorix.android.view.home.HomePresenter;
import com.calrorix.android.view.home.TalkClickListener;

import java.util.List;

import javax.inject.Inject;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import timber.log.Timber;

public class HomePlaylistsPresenter implements TalkActionFactory.Callback {
  private static final HomePlaylistsView NULL_VIEW = NullObject.create(HomePlaylistsView.class);

  private final GetPlaylists getPlaylists;
  private final TalkActionFactory talkActionFactory;

  private HomePlaylistsView view = NULL_VIEW;

  /**
   * Set false on the first present and never set back, so only the first present triggers a load.
   * Later loads come only from reload.
   */
  private boolean needReload = true;


  @Inject public HomePlaylistsPresenter(GetPlaylists getPlaylists, DownloadController downloadController, StoreMyList storeMyList, Tracker tracker, StoreHistory storeHistory, StoreFavorites storeFavorites, LeanplumHelper leanplumHelper) {
    this.getPlaylists = getPlaylists;
    talkActionFactory = new TalkActionFactory(this, storeMyList, tracker, storeFavorites, storeHistory, downloadController, Section.PLAYLISTS, leanplumHelper);
  }



  public void present() {
    if (needReload) {
      needReload = false;
      // Example: the first view attach shows loading and fetches without forcing a refresh. A view
      // rebuilt later just hides loading, since the fragment's adapter still holds the list.
      view.showLoading();
      reload(false);
    } else {
      view.hideLoading();
    }
  }

  /**
   * toList gathers every emitted playlist into one list, so the view gets one update. The fetch
   * runs on the io scheduler and delivers on the main thread. The subscription is not stored, so a
   * result arriving after detach goes to NULL_VIEW.
   */
  public void reload(boolean refresh) {
    getPlaylists
        .all(refresh)
        .toList()
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(
            new Action1<List<Playlist>>() {
              @Override public void call(List<Playlist> list) {
                view.hideLoading();
                // The listener is set before the playlists, so rows rebound by setPlaylists
                // already carry it.
                view.setPlaylistClickListener(talkActionFactory.getListener());
                view.setPlaylists(list);
              }
            },
            new Action1<Throwable>() {
              @Override public void call(Throwable error) {
                Timber.w("Error reloading playlists", error);
                // On failure only the loading state is cleared; the previously shown list stays.
                view.hideLoading();
              }
            });
  }



  public void attach(HomePlaylistsView view) {
    this.view = view;

    // The listener reads this.view when selected, not the view passed in now. A selection arriving
    // after detach therefore goes to NULL_VIEW.
    view.registerSelectedListener(new HomePresenter.SelectedListener() {
      @Override public void onSelected() {
        HomePlaylistsPresenter.this.view.sendRequestForTipsUpdate();
      }
    }, HomePresenter.Section.DISCOVER);
  }

  public void detach() {
    // Unregisters before swapping, so the call reaches the real view and its activity.
    view.unregisterSelectedListener(HomePresenter.Section.DISCOVER);

    view = NULL_VIEW;
  }



  @Override public void shouldLaunchActivity(Intent intent) {
    view.shouldLaunchActivityWithIntent(intent);
  }

  @Override public void myListUpdated() {
  }

  @Override public void historyUpdated() {
  }

  @Override public void favoritesUpdated() {
  }

  @Override public void downloadsUpdated() {
  }

  @Override public void itemSelected(Object item) {
  }


  /**
   * The screen contract the presenter calls. It adds tip handling and section selection from
   * HomePresenter to the loading, list, listener and launch calls.
   */
  interface HomePlaylistsView extends HomePresenter.TipView, HomePresenter.SelectableSection {
    void showLoading();
    void hideLoading();
    void setPlaylists(List<Playlist> playlists);
    void setPlaylistClickListener(TalkClickListener<Object> listener);
    void shouldLaunchActivityWithIntent(Intent intent);
  }
}
