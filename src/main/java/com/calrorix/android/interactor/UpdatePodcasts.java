/*
 * Refreshes podcasts for the given database. Six feeds, each given as a label and a feed address,
 * are parsed and joined with Observable.concat into one stream. StopWatch wraps that stream as
 * "Parse podcasts", and the result goes to StorePodcasts.
 */
package com.calrorix.android.interactor;

import android.database.sqlite.SQLiteDatabase;

import com.calrorix.android.rx.StopWatch;

import javax.inject.Inject;

import rx.Observable;

public class UpdatePodcasts {
  // Fields
  final private StorePodcasts storePodcasts;
  final private ParsePodcasts parsePodcasts;

  @Inject
  public UpdatePodcasts(StorePodcasts storePodcasts, ParsePodcasts parsePodcasts) {
    this.storePodcasts = storePodcasts;
    this.parsePodcasts = parsePodcasts;
  }

  public Observable<Void> execute(SQLiteDatabase database) {
    return storePodcasts.execute(
        database,
        new StopWatch<>(
            "Parse podcasts",
            Observable.concat(
                parsePodcasts.execute("radio hour", "https://www.npr.org/rss/podcast.php?id=510298"),
                parsePodcasts.execute("sincerely x", "http://feeds.feedburner.com/SincerelyX"),
                parsePodcasts.execute("ted en espanol", "https://feeds.feedburner.com/TEDenEspanol"),
                parsePodcasts.execute("work life", "https://feeds.feedburner.com/WorklifeWithAdamGrant"),
                parsePodcasts.execute("ted talks daily", "https://feeds.feedburner.com/TEDTalks_audio"),
                parsePodcasts.execute("ted interview", "https://feeds.feedburner.com/TedInterview")))
            .wrap());
  }
}
