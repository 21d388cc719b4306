/*
 * Loads every speaker, turns the list into indexed list items through SpeakerListFactory, and
 * hands them to an attached SpeakersView on the main thread. The view field starts as NULL_VIEW
 * and is reset to it by detach(). Every call made through view therefore goes somewhere even when
 * no screen is attached. attach() must come before present() for the setup calls and results to
 * reach a real view.
 */
package com.calrorix.android.view.search.speakers;

import android.util.Pair;

import com.calrorix.android.interactor.GetSpeakers;
import com.calrorix.android.model.FeaturedItem;
import com.calrorix.android.model.Speaker;
import com.calrorix.android.model.section.Indexable;
import com.calrorix.android.rx.PairFunc2;
import com.calrorix.android.utility.NullObject;

import java.util.List;

import javax.inject.Inject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class SpeakersPresenter {
  interface SpeakersView {
    void setFeaturedItems(List<FeaturedItem> featuredItems);
    void setSpeakers(List<Indexable> itemList);
    void launchSpeakerDetail(Speaker speaker);
    void updateTabletLayout();
    void initRecycler();
    void presentToolbarOverflow();
    void setUpToolbar();
  }

  interface SpeakersClickListener {
    void onClickSpeaker(Speaker speaker);
  }

  private SpeakersView view;
  /**
   * Used whenever no view is attached, so every method calls view without a null check. What calls
   * on it actually do depends on NullObject.
   */
  private static final SpeakersView NULL_VIEW = NullObject.create(SpeakersView.class);

  private GetSpeakers getSpeakers;
  private SpeakerListFactory listFactory;

  @Inject
  public SpeakersPresenter(GetSpeakers getSpeakers, SpeakerListFactory listFactory) {
    this.view = NULL_VIEW;
    this.getSpeakers = getSpeakers;
    this.listFactory = listFactory;
  }

  public void attach(SpeakersView view) {
    this.view = view;
  }

  public void detach() {
    view = NULL_VIEW;
  }

  /**
   * Runs the four view setup calls in this fixed order and only then starts loading. Because of
   * this, the recycler is initialised before setSpeakers can arrive.
   */
  public void present() {
    view.setUpToolbar();
    view.updateTabletLayout();
    view.initRecycler();
    view.presentToolbarOverflow();

    loadSpeakers();
  }

  private void loadSpeakers() {
    // zip waits for both lists before emitting one Pair. Since getFeaturedSpeakers() emits
    // nothing, its toList() yields an empty list, and setFeaturedItems always receives an empty
    // list here.
    Observable.zip(
      getAllSpeakers().toList(),
      getFeaturedSpeakers().toList(),
      new PairFunc2<List<Indexable>, List<FeaturedItem>>()
    )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Pair<List<Indexable>, List<FeaturedItem>>>() {
                  @Override public void call(Pair<List<Indexable>, List<FeaturedItem>> pair) {
                    view.setFeaturedItems(pair.second);
                    view.setSpeakers(pair.first);
                  }
                });
  }

  private Observable<FeaturedItem> getFeaturedSpeakers() {
    return Observable.empty();
  }

  private Observable<Indexable> getAllSpeakers() {
    return getSpeakers.getAll()
            .toList()
            .flatMap(new Func1<List<Speaker>, Observable<Indexable>>() {
              @Override public Observable<Indexable> call(List<Speaker> speakers) {
                return listFactory.getItems(speakers, getClickListener());
              }
            });
  }

  /**
   * A new listener is built for each load. It reads view at click time, so clicks after detach()
   * reach NULL_VIEW instead of a stale screen.
   */
  private SpeakersClickListener getClickListener() {
    return new SpeakersClickListener() {
      @Override public void onClickSpeaker(Speaker speaker) {
        view.launchSpeakerDetail(speaker);
      }
    };
  }
}
