/*
 * Drives a bottom sheet where the user checks up to three ratings for one loaded item and submits
 * them. present stores the item's id, title and analytics label, resets the view and loads every
 * rating off the main thread. Once the ratings arrive, the view gets the items and a check
 * listener that records choices in ratingMap and toggles the submit button. submitClicked posts
 * the chosen ids for the item and sends an analytics event, while cancelClicked dismisses the
 * sheet and sends its own event. attach should come before present, because until then every view
 * call goes to NULL_VIEW.
 */
package com.calrorix.android.view.rating;

import com.google.android.gms.analytics.HitBuilders;
import com.calrorix.android.analytics.Tracker;
import com.calrorix.android.interactor.GetRatings;
import com.calrorix.android.interactor.ParseRatings;
import com.calrorix.android.model.Rating;
import com.calrorix.android.utility.NullObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import timber.log.Timber;

public class RateSheetPresenter {
  private static final RateBottomSheetView NULL_VIEW = NullObject.create(RateBottomSheetView.class);
  private final GetRatings getRatings;
  private final ParseRatings parseRatings;
  private final Tracker tracker;

  private RateBottomSheetView view = NULL_VIEW;
  private long loadedId;
  private String loadedTitle;
  private String contentLabel;
  /**
   * Holds the checked ratings by id in check order, and removeEldestEntry caps it at three, so
   * checking A, B, C then D leaves B, C, D. Checking an id that is already present keeps its
   * place, since put on an existing key does not change a LinkedHashMap's insertion order.
   */
  private LinkedHashMap<Long, Rating> ratingMap = new LinkedHashMap<Long, Rating>() {
    @Override
    protected boolean removeEldestEntry(Map.Entry<Long, Rating> eldest) {
      return size() > 3;
    }
  };

  private RatingCheckStateListener ratingCheckStateListener;

  @Inject
  public RateSheetPresenter(GetRatings getRatings, ParseRatings parseRatings, Tracker tracker) {
    this.getRatings = getRatings;
    this.parseRatings = parseRatings;
    this.tracker = tracker;
  }

  public void attach(RateBottomSheetView view) {
    this.view = view;
  }

  public void present(long loadedId, String loadedTitle, String contentLabel) {
    this.loadedId = loadedId;
    this.loadedTitle = loadedTitle;
    this.contentLabel = contentLabel;
    view.showLoading();
    view.setActionListeners();
    view.initRecycler();
    // Submit stays disabled until the check listener sees a first checked rating.
    view.disableSubmitButton();
    loadRatings();
  }

  public void cancelClicked() {
    view.dismiss();
    tracker.send(
        new HitBuilders.EventBuilder()
            .setCategory("favorites")
            .setAction("cancel")
            .setLabel(contentLabel)
    );
  }

  public void submitClicked() {
    submitRatings();

    // Ids are copied in the map's check order, so the label lists names in that order: title
    // "Talk" with A then B checked gives "Talk-A, B".
    List<Long> idList = new ArrayList<>(ratingMap.keySet());
    StringBuilder ratingBuilder = new StringBuilder();
    for (int i = 0; i < idList.size(); i++) {
      ratingBuilder.append(ratingMap.get(idList.get(i)).name);
      // The separator goes only between names, never after the last one.
      if (i + 1 < idList.size()) {
        ratingBuilder.append(", ");
      }
    }
    tracker.send(
        new HitBuilders.EventBuilder()
            .setCategory("favorites")
            .setAction("submit")
            .setLabel(loadedTitle + "-" + ratingBuilder.toString())
    );
  }

  private void submitRatings() {
    view.ratingSubmissionSuccess();

    // The key set is copied into a new list, so check changes made while the request runs do not
    // alter the posted ids.
    ArrayList<Long> idList = new ArrayList<>(ratingMap.keySet());

    // Both outcomes of the post are only logged at debug level.
    parseRatings.postRatings(loadedId, idList)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(aString -> {
          Timber.d("Rating submission success");
        }, throwable -> {
          Timber.d(throwable, "Rating submission failure");
        });
  }

  private void loadRatings() {
    Timber.d("loadRatings");

    // toList gathers all ratings into one list, so the view is filled once, after the source
    // completes; a source with no ratings still yields an empty list.
    getRatings.all()
        .toList()
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(ratings -> {
          view.hideLoading();
          List<SelectRatingItem> items = new ArrayList<>();
          for (Rating rating : ratings) {
            items.add(new SelectRatingItem(rating));
          }
          view.setRatings(items);
          // The listener is built and handed over only after the items are set, so no check is
          // recorded before the list exists; on a load failure no listener is set at all.
          initCheckListener();
          view.setCheckListener(ratingCheckStateListener);
          Timber.d("Loaded " + ratings.size() + " ratings");
        }, throwable -> {
          view.hideLoading();
          Timber.d(throwable, "Rating load failure");
        });
  }

  private void initCheckListener() {
    ratingCheckStateListener = new RatingCheckStateListener() {
      @Override public void checkStateChanged(Rating rating, boolean isChecked) {
        if (isChecked) {
          ratingMap.put(rating.id, rating);
        } else {
          ratingMap.remove(rating.id);
        }
        // The button follows the map size, so unchecking the last rating disables submit again.
        if (ratingMap.size() == 0) {
          view.disableSubmitButton();
        } else {
          view.enableSubmitButton();
        }
        // The whole map goes back to the view, which lets the view reflect a rating dropped by the
        // three-item cap.
        view.updateCheckState(ratingMap);
      }
    };
  }

  /**
   * Operations the presenter calls on the sheet; the implementation is supplied through attach.
   */
  interface RateBottomSheetView {
    void setRatings(List<SelectRatingItem> ratings);

    void ratingSubmissionSuccess();

    void showLoading();

    void hideLoading();

    void ratingSubmissionFailed();

    void enableSubmitButton();

    void disableSubmitButton();

    void dismiss();

    void setActionListeners();

    void initRecycler();

    void setCheckListener(RatingCheckStateListener ratingCheckStateListener);

    void updateCheckState(LinkedHashMap ratingMap);
  }

  /**
   * Receives a Rating and its new checked state; the presenter's implementation adds the rating to
   * ratingMap or removes it.
   */
  public interface RatingCheckStateListener {
    public void checkStateChanged(Rating rating, boolean isChecked);
  }
}
