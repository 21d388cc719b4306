/*
 * Drives a screen that pairs a rating with a time in minutes. It wires the toolbar menu, sets a
 * default time, loads a chosen rating on an io thread, and forwards the final rating and time to
 * the view. Every call goes through the view field, which attach sets and detach resets to
 * NULL_VIEW.
 */
package com.calrorix.android.view.surpriseme;

import com.google.android.gms.analytics.HitBuilders;
import com.calrorix.android.analytics.Tracker;
import com.calrorix.android.interactor.GetRatings;
import com.calrorix.android.model.Rating;
import com.calrorix.android.utility.NullObject;

import javax.inject.Inject;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import timber.log.Timber;

public class SurpriseMeTimePresenter {
  private static final SurpriseMeTimeView NULL_VIEW =
      NullObject.create(SurpriseMeTimeView.class);

  private final GetRatings getRatings;
  private final Tracker tracker;

  private SurpriseMeTimeView view = NULL_VIEW;

  @Inject public SurpriseMeTimePresenter(GetRatings getRatings, Tracker tracker) {
    this.getRatings = getRatings;
    this.tracker = tracker;
  }

  public void present() {
    // The listener reads the view field at click time, so clicks after detach reach NULL_VIEW
    // rather than the old view.
    view.presentToolbar(new OverflowClickListener() {
      @Override public void onSettingsClicked() {
        view.launchSettings();
      }

      @Override public void onPrivacyPolicyClicked() {
        view.launchPrivacyPolicy();
      }

      @Override public void onFeedbackClicked() {
        view.launchFeedback();
      }

      @Override public void onLoginClicked() {
        view.launchLogin();
      }

      @Override public void onLogoutClicked() {
        view.launchLogout();
      }
    });
    // Starts the time at 15 minutes; continueSelected later receives whatever value the view
    // passes back.
    view.setTime(15);
  }

  public void attach(SurpriseMeTimeView view) {
    this.view = view;
  }

  public void detach() {
    this.view = NULL_VIEW;
  }

  public void continueSelected(long ratingId, int timeMinutes) {
    view.launchDetail(ratingId, timeMinutes);
  }

  public void loadRating(long ratingId) {
    // single() errors when the lookup yields no rating or more than one; that error is only
    // logged, and setRating is not called.
    getRatings.getRatingById(ratingId).single().subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Action1<Rating>() {
          @Override public void call(Rating rating) {
            // The screen name is set before the hit is sent so the screen view carries it; a
            // rating named Tea gives inspire_me/Tea.
            tracker.setScreenName("inspire_me/" + rating.name);
            tracker.send(new HitBuilders.ScreenViewBuilder());
            view.setRating(rating);
          }
        }, new Action1<Throwable>() {
          @Override public void call(Throwable throwable) {
            Timber.d(throwable, "Error loading rating, are we online?");
          }
        });
  }

  public interface SurpriseMeTimeView {
    public void presentToolbar(OverflowClickListener listener);

    public void launchDetail(long ratingId, int timeMinutes);

    public void setTime(int timeMinutes);

    public void setRating(Rating rating);

    public void launchSettings();

    public void launchPrivacyPolicy();

    public void launchFeedback();

    public void launchLogin();

    public void launchLogout();
  }

  public interface OverflowClickListener {
    public void onSettingsClicked();

    public void onPrivacyPolicyClicked();

    public void onFeedbackClicked();

    public void onLoginClicked();

    public void onLogoutClicked();
  }
}
