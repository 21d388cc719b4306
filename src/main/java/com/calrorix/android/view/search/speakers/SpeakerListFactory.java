/*
 * Builds the speaker rows for the list screen as an RxJava stream, each row wrapping one speaker
 * together with the click listener that every row shares.
 */
package com.calrorix.android.view.search.speakers;

import com.calrorix.android.model.Speaker;
import com.calrorix.android.model.section.Indexable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.inject.Inject;

import rx.Observable;

public class SpeakerListFactory {

  @Inject
  public SpeakerListFactory(){

  }

  public Observable<Indexable> getItems(List<Speaker> speakers,
      final SpeakersPresenter.SpeakersClickListener clickListener) {
    List<Indexable> mItems = new ArrayList<>();
    // Sorts the caller's list in place, so the caller also sees the new order; both sides are
    // upper-cased first, so "adams" sorts before "Baker".
    Collections.sort(speakers, new Comparator<Speaker>() {
      @Override public int compare(Speaker o1, Speaker o2) {
        return o1.indexFrom().toUpperCase().compareTo(o2.indexFrom().toUpperCase());
      }
    });

    for (Speaker speaker : speakers) {
      mItems.add(new SpeakerListItem(speaker, clickListener));
    }

    return Observable.from(mItems);
  }
}
