/*
 * Assembles one stream of recommendations, section by section: up to three saved search queries,
 * then up to three random tags, speakers and languages, and then the events found for three fixed
 * ids. Observable.concat subscribes to each section only after the previous one completes, so the
 * section order is fixed while the picks inside the middle three are random. The shuffles run
 * inside flatMap at subscription time, so every subscription draws a new sample.
 */
package com.calrorix.android.interactor;

import com.calrorix.android.model.Event;
import com.calrorix.android.model.Language;
import com.calrorix.android.model.SearchQuery;
import com.calrorix.android.model.Speaker;
import com.calrorix.android.model.Tag;
import com.calrorix.android.model.section.RecommendedItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

import rx.Observable;
import rx.functions.Func1;

public class GetRecommendedItems {

  private final GetSpeakers getSpeakers;
  private final GetLanguages getLanguages;
  private final GetEvents getEvents;
  private final GetSearchQueries getSearchQueries;
  private final GetTags getTags;

  @Inject public GetRecommendedItems(GetSpeakers getSpeakers, GetLanguages getLanguages,
      GetEvents getEvents, GetSearchQueries getSearchQueries, GetTags getTags) {
    this.getSpeakers = getSpeakers;
    this.getLanguages = getLanguages;
    this.getEvents = getEvents;
    this.getSearchQueries = getSearchQueries;
    this.getTags = getTags;
  }

  public Observable<RecommendedItem> getItems() {
    return Observable.concat(
        getSearchQueries.getAll().take(3).map(new Func1<SearchQuery, RecommendedItem>() {
          @Override public RecommendedItem call(SearchQuery searchQuery) {
            // The identity map only widens Observable<SearchQuery> to Observable<RecommendedItem>,
            // which generics will not do on their own; take(3) keeps the first three in the order
            // getAll() emits them.
            return searchQuery;
          }
        }),
        getTags.getAll().toList().flatMap(new Func1<List<Tag>, Observable<RecommendedItem>>() {
          @Override public Observable<RecommendedItem> call(List<Tag> tags) {
            // Shuffles a copy, so the list built by toList() keeps its order; Math.min caps the
            // pick at the list size, so two tags yield both in random order and an empty list
            // yields nothing.
            List<Tag> shuffledTags = new ArrayList<Tag>(tags);
            Collections.shuffle(shuffledTags);
            List<RecommendedItem> randomTags = new ArrayList<RecommendedItem>();
            for (int i = 0; i < Math.min(3, tags.size()); i++) {
              randomTags.add(shuffledTags.get(i));
            }
            return Observable.from(randomTags);
          }
        }),
        getSpeakers.getAll().toList().flatMap(new Func1<List<Speaker>, Observable<RecommendedItem>>() {
          @Override public Observable<RecommendedItem> call(List<Speaker> speakers) {
            // Same sampling as for tags: with ten speakers, three distinct ones are picked at
            // random.
            List<Speaker> shuffledSpeakers = new ArrayList<Speaker>(speakers);
            Collections.shuffle(shuffledSpeakers);
            List<RecommendedItem> randomSpeakers = new ArrayList<RecommendedItem>();
            for (int i = 0; i < Math.min(3, speakers.size()); i++) {
              randomSpeakers.add(shuffledSpeakers.get(i));
            }
            return Observable.from(randomSpeakers);
          }
        }),
        getLanguages.getAll().toList().flatMap(new Func1<List<Language>, Observable<RecommendedItem>>() {
          @Override public Observable<RecommendedItem> call(List<Language> languages) {
            List<Language> shuffledLanguages = new ArrayList<Language>(languages);
            Collections.shuffle(shuffledLanguages);
            List<RecommendedItem> randomLanguages = new ArrayList<RecommendedItem>();
            for (int i = 0; i < Math.min(3, languages.size()); i++) {
              randomLanguages.add(shuffledLanguages.get(i));
            }
            return Observable.from(randomLanguages);
          }
        }),
        getEvents.getByEventId(377L).concatWith(getEvents.getByEventId(336L))
            .concatWith(getEvents.getByEventId(256L))
            .map(new Func1<Event, RecommendedItem>() {
          @Override public RecommendedItem call(Event event) {
            // The three lookups run one after another in the listed order, each starting when the
            // previous completes; the identity map widens Event to RecommendedItem as for search
            // queries.
            return event;
          }
        }));
  }
}
