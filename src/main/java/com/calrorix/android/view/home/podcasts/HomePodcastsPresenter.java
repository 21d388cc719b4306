/*
 * Loads podcast series for the home podcasts tab and pushes them to whatever view is attached.
 * present() runs a load only the first time and after a failure. reload fetches off the main
 * thread and, back on it, hides loading, sets a click listener that opens the series screen, sorts
 * the list and hands it to the view. attach and detach swap the view and register or unregister
 * the tab's selected listener, which refreshes tips. The TalkActionFactory callbacks other than
 * shouldLaunchActivity do nothing.
 */
package com.calrorix.android.view.home.podcasts;

import android.content.Context;
import android.content.Intent;

import com.calrorix.android.interactor.GetPodcasts;
import com.calrorix.android.model.Podcast;
import com.calrorix.android.utility.NullObject;
import com.calrorix.android.view.TalkActionFactory;
import com.calrorix.android.view.home.HomePresenter;
import com.calrorix.android.view.home.ListItemClickListener;

import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.inject.Inject;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class HomePodcastsPresenter implements TalkActionFactory.Callback {

    /**
     * Placeholder used before attach and after detach so view is never null. A result that arrives
     * after detach is passed to this placeholder instead of to a destroyed fragment.
     */
    private static final HomePodcastsView NULL_VIEW = NullObject.create(HomePodcastsView.class);
    private final Context context;
    private final GetPodcasts getPodcasts;
    private HomePodcastsView view = NULL_VIEW;
    /**
     * True until the first present(), and again after a failed load. Other presents only hide the
     * spinner and rely on the view keeping its items.
     */
    private boolean needReload = true;

    @Inject public HomePodcastsPresenter(final Context context, GetPodcasts getPodcasts) {
        this.context = context;
        this.getPodcasts = getPodcasts;
    }

    public void present() {
        if (needReload) {
            needReload = false;
            view.showLoading();
            // needReload is cleared before loading starts, so a second present() during the load
            // only hides the spinner and starts no duplicate request.
            reload(false);
        } else {
            view.hideLoading();
        }
    }

    /**
     * refresh is passed to getSeries. The series are collected into one list, fetched on the io
     * scheduler and delivered on the main thread, where view calls are made.
     */
    public void reload(final boolean refresh) {
        getPodcasts
            .getSeries(refresh)
            .toList()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Action1<List<Podcast.Series>>() {
                @Override public void call(List<Podcast.Series> podcastSeries) {
                    view.hideLoading();
                    view.setCardClickListener(new ListItemClickListener<Podcast.Series>() {
                        @Override
                        public void onItemClicked(Podcast.Series series) {
                            Intent intent = new Intent(context, PodcastActivity.class);
                            // The series id is passed to PodcastActivity under the
                            // "extra:podcast_series" key.
                            intent.putExtra("extra:podcast_series", series.id);
                            shouldLaunchActivity(intent);
                        }
                    });

                    // Sort series by their position in this fixed order; unlisted ids get -1.
                    final List<String> fixedOrder = Arrays.asList("work life", "radio hour", "ted talks daily",
                            "ted en espanol", "ted interview", "sincerely x");
                    Collections.sort(podcastSeries, new Comparator<Podcast.Series>() {
                        @Override
                        public int compare(Podcast.Series lhs, Podcast.Series rhs) {
                            // Example: "radio hour" (1) against "work life" (0) gives 1 - 0 = 1,
                            // so radio hour comes second. An unlisted id (-1) sorts before every
                            // listed one, and Collections.sort is stable, so unlisted series keep
                            // their fetched order.
                            return fixedOrder.indexOf(lhs.id) - fixedOrder.indexOf(rhs.id);
                        }
                    });

                    view.setItems(podcastSeries);
                }
            }, new Action1<Throwable>() {
                @Override public void call(Throwable throwable) {
                    view.hideLoading();
                    // Marking needReload again makes the next present() retry instead of only
                    // hiding the spinner.
                    needReload = true;
                }
            });
    }

    public void attach(HomePodcastsView v) {
        view = v;
        v.registerSelectedListener(new HomePresenter.SelectedListener() {
            @Override
            public void onSelected() {
                // Reads the field at call time, so once detach has run this goes to the
                // placeholder.
                view.sendRequestForTipsUpdate();
            }
        }, HomePresenter.Section.PODCASTS);
    }

    public void detach() {
        // Unregistering must happen before the swap, or it would go to the placeholder and the
        // activity would keep the listener.
        view.unregisterSelectedListener(HomePresenter.Section.PODCASTS);
        view = NULL_VIEW;
    }

    @Override public void shouldLaunchActivity(Intent intent) {
        view.shouldStartActivityWithIntent(intent);
    }

    //region TalkActionFactory.Callback
    @Override public void historyUpdated() {}
    @Override public void myListUpdated() {}
    @Override public void favoritesUpdated() {}
    @Override public void downloadsUpdated() {}
    @Override public void itemSelected(Object item) {}
    //endregion

    interface HomePodcastsView extends HomePresenter.TipView, HomePresenter.SelectableSection {
        /**
         * Contract the fragment implements; it also inherits the tip and section-selection calls
         * used by attach, detach and the selected listener.
         */
        void showLoading();
        void hideLoading();
        void setItems(List<Podcast.Series> items);
        void setCardClickListener(ListItemClickListener<Podcast.Series> listener);
        void shouldStartActivityWithIntent(Intent intent);
    }
}
