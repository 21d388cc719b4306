/*
 * Loads the ratings shown in the Surprise Me section and keeps them for later displays. present
 * either starts a fresh load or shows cached ratings at once. reload fetches on the io scheduler,
 * delivers on the main thread, replaces the cache and updates the view. The view field holds the
 * attached view or NULL_VIEW, so results go to whichever view is attached when they arrive.
 */
package com.calrorix.android.view.home.surpriseme;

import com.calrorix.android.interactor.GetRatings;
import com.calrorix.android.model.Rating;
import com.calrorix.android.utility.NullObject;
import com.calrorix.android.view.home.HomePresenter;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import timber.log.Timber;

public class HomeSurpriseMePresenter {

    interface HomeSurpriseMeView extends HomePresenter.TipView, HomePresenter.SelectableSection {
        void showLoading();

        void hideLoading();

        void setRatings(List<Rating> ratings, OnClickRatingListener ratingListener);

        void launchSurpriseMeDetail(Rating rating);
    }

    interface OnClickRatingListener {
        void onClickRating(Rating rating);
    }

    /**
     * Held in view at first and after detach, so a view field that starts non-null is never read
     * as null unless attach receives null.
     */
    private static final HomeSurpriseMeView NULL_VIEW = NullObject.create(HomeSurpriseMeView.class);

    private final GetRatings getRatings;

    private HomeSurpriseMeView view = NULL_VIEW;
    /**
     * A single listener reused for every setRatings call. It reads the view field at click time,
     * so clicks reach the view attached then.
     */
    private OnClickRatingListener ratingListener = new OnClickRatingListener() {
        @Override
        public void onClickRating(Rating rating) {
            view.launchSurpriseMeDetail(rating);
        }
    };

    /**
     * Only present changes this flag, setting it to false. So the first present always reloads,
     * and later ones reload only while the cache is empty. For example, once 12 ratings are
     * cached, present shows them at once. A load that returned 0 ratings makes the next present
     * load again.
     */
    private boolean needReload = true;
    private List<Rating> cachedRatings = new ArrayList<>();

    @Inject
    public HomeSurpriseMePresenter(GetRatings getRatings) {
        this.getRatings = getRatings;
    }

    public void present() {
        if (needReload || cachedRatings.isEmpty()) {
            needReload = false;
            view.showLoading();
            reload();
        } else {
            view.hideLoading();
            view.setRatings(cachedRatings, ratingListener);
        }
    }

    public void reload() {
        getRatings.all()
                .toList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<Rating>>() {
                    @Override
                    public void call(List<Rating> ratings) {
                        // Clearing before adding makes each load replace the cache, not extend it.
                        cachedRatings.clear();
                        cachedRatings.addAll(ratings);
                        view.hideLoading();
                        view.setRatings(ratings, ratingListener);
                        Timber.d("Loaded " + ratings.size() + " ratings");
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // On failure the cache keeps its earlier contents and only the loading
                        // view is hidden.
                        view.hideLoading();
                        Timber.e(throwable, "Failed to load ratings");
                    }
                });
    }

    public void attach(HomeSurpriseMeView view) {
        this.view = view;
    }

    public void detach() {
        view = NULL_VIEW;
    }
}
