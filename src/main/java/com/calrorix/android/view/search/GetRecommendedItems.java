/*
 * Builds the search screen's recommendation stream from four sources. getItems emits up to three
 * search queries, then up to three each of tags, speakers and languages. Each of those three
 * groups is picked at random by shuffling a copy of the full list. Tags come from
 * getRecommendedTags, which matches eleven fixed topic names against stored tags, relabels them
 * with localized strings and attaches an icon resource. getRecommendedSpeakers asks for speakers
 * by a fixed id array.
 */
package com.calrorix.android.view.search;

import android.content.Context;
import android.util.Pair;

import com.calrorix.android.R;
import com.calrorix.android.interactor.GetLanguages;
import com.calrorix.android.interactor.GetSearchQueries;
import com.calrorix.android.interactor.GetSpeakers;
import com.calrorix.android.interactor.GetTags;
import com.calrorix.android.model.Speaker;
import com.calrorix.android.model.Tag;
import com.calrorix.android.model.section.RecommendedItem;
import com.calrorix.android.rx.PairFunc2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

import rx.Observable;

/**
 * The newest search queries (up to three), then random recommendations from tags, speakers and
 * languages.
 */
public class GetRecommendedItems {
  private final Context context;
  private final GetSpeakers getSpeakers;
  private final GetLanguages getLanguages;
  private final GetTags getTags;
  private final GetSearchQueries getSearchQueries;

  @Inject
  public GetRecommendedItems(Context context, GetSpeakers getSpeakers, GetLanguages getLanguages,
      GetTags getTags, GetSearchQueries getSearchQueries) {
    this.context = context;
    this.getSearchQueries = getSearchQueries;
    this.getSpeakers = getSpeakers;
    this.getLanguages = getLanguages;
    this.getTags = getTags;
  }

  public Observable<RecommendedItem> getItems() {

    // Only the Tag from each pair is kept, so the icon id is dropped here; toList waits for every
    // topic lookup before any choice is made.
    Observable<RecommendedItem> tagsObservable =
        getRecommendedTags().map(p -> p.first).toList().flatMap(tags -> {
          // Shuffling a copy leaves the emitted list untouched. The first min(3, size) entries of
          // the shuffled copy are taken, so two tags give both and no tags give an empty stream.
          List<Tag> clone = new ArrayList<>(tags);
          Collections.shuffle(clone);
          final List<Tag> recommendedTags = new ArrayList<>();
          int numTags = Math.min(3, tags.size());
          for (int i = 0; i < numTags; i++) {
            recommendedTags.add(clone.get(i));
          }
          return Observable.from(recommendedTags);
        });

    // Speakers are picked at random the same way as tags, over all speakers.
    Observable<RecommendedItem> speakersObservable = getSpeakers.getAll().toList().flatMap(speakers -> {
      List<Speaker> clone = new ArrayList<>(speakers);
      Collections.shuffle(clone);
      final List<Speaker> recommendedSpeakers = new ArrayList<>();
      int numSpeakers = Math.min(3, speakers.size());
      for (int i = 0; i < numSpeakers; i++) {
        recommendedSpeakers.add(clone.get(i));
      }
      return Observable.from(recommendedSpeakers);
    });

    Observable<RecommendedItem> languagesObservable =
        getLanguages.getAll().toList().flatMap(languages -> {
          // Languages are picked the same way; here the copy is typed as RecommendedItem directly.
          List<RecommendedItem> clone = new ArrayList<>(languages);
          Collections.shuffle(clone);
          final List<RecommendedItem> recommendedLanguages = new ArrayList<>();
          int numLanguages = Math.min(3, languages.size());
          for (int i = 0; i < numLanguages; i++) {
            recommendedLanguages.add(clone.get(i));
          }
          return Observable.from(recommendedLanguages);
        });

    // concat keeps the group order: recent queries, tags, speakers, then languages. Each source is
    // subscribed only after the previous one completes.
    return Observable.concat(getSearchQueries.getAll().take(3).map(query -> (RecommendedItem) query),
        tagsObservable, speakersObservable, languagesObservable);
  }

  /**
   * Emits at most one pair per topic, holding the relabelled Tag and the topic's icon resource.
   */
  public Observable<Pair<Tag, Integer>> getRecommendedTags() {

    // Each entry holds the localized label, the name used to look up the tag, and the raw icon
    // resource.
    ArrayList<RecommendedTopicsInfo> topicsBuilders = new ArrayList<>();
    topicsBuilders.add(new RecommendedTopicsInfo(context.getString(R.string.personal_growth),
        "personal growth", R.raw.ic_topics_personal_growth));
    topicsBuilders.add(new RecommendedTopicsInfo(context.getString(R.string.business), "business",
        R.raw.ic_topics_business));
    topicsBuilders.add(
        new RecommendedTopicsInfo(context.getString(R.string.technology), "technology",
            R.raw.ic_topics_technology));
    topicsBuilders.add(
        new RecommendedTopicsInfo(context.getString(R.string.design), "design",
            R.raw.ic_topics_design));
    topicsBuilders.add(
        new RecommendedTopicsInfo(context.getString(R.string.education), "education",
            R.raw.ic_topics_education));
    topicsBuilders.add(
        new RecommendedTopicsInfo(context.getString(R.string.science), "science",
            R.raw.ic_topics_science));
    topicsBuilders.add(
        new RecommendedTopicsInfo(context.getString(R.string.psychology), "psychology",
            R.raw.ic_topics_psychology));
    topicsBuilders.add(
        new RecommendedTopicsInfo(context.getString(R.string.art), "art", R.raw.ic_topics_art));
    topicsBuilders.add(
        new RecommendedTopicsInfo(context.getString(R.string.politics), "politics",
            R.raw.ic_topics_politics));
    topicsBuilders.add(
        new RecommendedTopicsInfo(context.getString(R.string.health), "health",
            R.raw.ic_topics_health));
    topicsBuilders.add(
        new RecommendedTopicsInfo(context.getString(R.string.social_change), "social change",
            R.raw.ic_topics_social_change));

    // zipWith pairs the single topic with getByName's first emission, so a topic yields at most
    // one pair, and none if the lookup emits nothing. flatMap may emit pairs out of list order
    // when lookups finish at different times. The new Tag keeps the stored id and count but takes
    // the localized name, so the "business" tag shows the R.string.business text.
    return Observable.from(topicsBuilders)
        .flatMap(
            b -> Observable.just(b)
                .zipWith(getTags.getByName(b.tagName), new PairFunc2<RecommendedTopicsInfo, Tag>()))
        .map(p -> new Pair<>(
            new Tag(p.second.id, p.first.translatedName, p.second.count), p.first.iconId));
  }

  public Observable<Speaker> getRecommendedSpeakers() {
    // 115 slots; entries after the listed ids stay 0
    long[] idList = Arrays.copyOf(new long[]{
        1479,
        3388,
        703,
        914,
        69,
        1648,
        1284,
        339,
        90,
        458,
        2872,
        1542,
        1585,
        91,
        2555,
    }, 115);

    // The whole array, zero slots included, is passed to getBySpeakerId.
    return getSpeakers.getBySpeakerId(idList);
  }

  /**
   * Inner class, so each instance is tied to a GetRecommendedItems; its fields are read only
   * inside getRecommendedTags.
   */
  class RecommendedTopicsInfo {
    public final String translatedName;
    public final String tagName;
    public final int iconId;

    RecommendedTopicsInfo(String translatedName, String tagName, int iconId) {
      this.translatedName = translatedName;
      this.tagName = tagName;
      this.iconId = iconId;
    }
  }
}
