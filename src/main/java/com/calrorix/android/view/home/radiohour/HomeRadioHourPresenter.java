/*
 * Loads radio hour episodes and pushes them into a HomeRadioHourView. present shows the loading
 * state and calls reload(false). reload collects the episode stream on an io thread and, on the
 * main thread, hides loading and then sets the card click listener and the items. Card actions go
 * through a TalkActionFactory, which calls back shouldLaunchActivity, and that call is forwarded
 * to the view. Outside attach and detach, the view field holds NULL_VIEW, so it is never null.
 */
package com.calrorix.android.view.home.radiohour;

import android.content.Intent;

import com.calrorix.android.analytics.Tracker;
import com.calrorix.android.interactor.GetRadioHourEpisodes;
import com.calrorix.android.interactor.StoreFavorites;
import com.calrorix.android.interactor.StoreHistory;
import com.calrorix.android.interactor.StoreMyList;
import com.calrorix.android.model.RadioHourEpisode;
import com.calrorix.android.offline.DownloadController;
import com.calrorix.android.utility.LeanplumHelper;
import com.calrorix.android.utility.NullObject;
import com.calrorix.android.view.Section;
import com.calrorix.android.view.TalkActionFactory;
import com.calrorix.android.view.home.TalkClickListener;

import java.util.List;

import javax.inject.Inject;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class HomeRadioHourPresenter implements TalkActionFactory.Callback {
    /**
     * One static instance is shared by every presenter.
     */
    private static final HomeRadioHourView NULL_VIEW = NullObject.create(HomeRadioHourView.class);
    private final TalkActionFactory talkActionFactory;

    private HomeRadioHourView view;

    private GetRadioHourEpisodes getRadioHourEpisodes;

    @Inject
    public HomeRadioHourPresenter(GetRadioHourEpisodes getRadioHourEpisodes, StoreMyList storeMyList, Tracker tracker, StoreHistory storeHistory, StoreFavorites storeFavorites, DownloadController downloadController, LeanplumHelper leanplumHelper) {
        view = NULL_VIEW;
        this.getRadioHourEpisodes = getRadioHourEpisodes;
        // The factory gets this presenter as its callback and tags actions with
        // Section.RADIO_HOUR.
        this.talkActionFactory = new TalkActionFactory(this, storeMyList, tracker, storeFavorites, storeHistory, downloadController, Section.RADIO_HOUR, leanplumHelper);
    }

    public void present() {
        view.showLoading();
        reload(false);
    }

    public void reload(boolean bypassTtl) {
        // toList waits for the stream to complete, so nothing reaches the view until every episode
        // has loaded; an empty stream delivers an empty list.
        getRadioHourEpisodes.all(bypassTtl)
                .toList()
                .subscribeOn(Schedulers.io())       // Load on io thread
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<RadioHourEpisode>>() {
                    @Override
                    public void call(List<RadioHourEpisode> radioHourEpisodes) {
                        // The view field is read at delivery time, so results go to whichever view
                        // is attached then, or to NULL_VIEW after detach.
                        view.hideLoading();

                        if (radioHourEpisodes != null && radioHourEpisodes.size() == 0) {
                        }

                        // The listener is set before the items on every delivery, so cards bound
                        // by setItems can already use it.
                        view.setCardClickListener(talkActionFactory.getListener());
                        view.setItems(radioHourEpisodes);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // On error only the loading state is cleared, and the items already shown
                        // stay as they were.
                        view.hideLoading();
                    }
                });
    }

    public void attach(HomeRadioHourView view) {
        // Replaces any current view without detaching it first.
        this.view = view;
    }

    public void detach() {
        view = NULL_VIEW;
    }

    @Override
    public void shouldLaunchActivity(Intent intent) {
        view.shouldStartActivityWithIntent(intent);
    }

    @Override
    public void itemSelected(Object itemSelected) {

    }

    @Override
    public void myListUpdated() {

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

    /**
     * Contract between this presenter and HomeRadioHourFragment, which implements it.
     */
    interface HomeRadioHourView {
        void showLoading();

        void setItems(List<RadioHourEpisode> radioHourEpisodes);

        void hideLoading();

        void setCardClickListener(TalkClickListener<Object> cardClickListener);

        void shouldStartActivityWithIntent(Intent intent);
    }
}
