/*
 * Confirms that a TALK, TALK_VIDEO or PLAYLIST destination names content that exists locally, and
 * passes every other destination through unchanged. A lookup by slug that finds nothing triggers
 * one database refresh through getDatabase and updateTalks or updatePlaylists, followed by a
 * second lookup. A hit on either lookup emits the original destination. A second miss replaces it
 * through checkBrowserLink, which gives BROWSER for links starting with "http" and INVALID
 * otherwise.
 */
package com.calrorix.android.utility.deeplink;

import android.database.sqlite.SQLiteDatabase;

import com.calrorix.android.interactor.GetDatabase;
import com.calrorix.android.interactor.GetPlaylists;
import com.calrorix.android.interactor.GetTalks;
import com.calrorix.android.interactor.UpdateDatabase;
import com.calrorix.android.model.Playlist;
import com.calrorix.android.model.Talk;

import javax.inject.Inject;

import rx.Observable;
import rx.functions.Func1;

public class DeepLinkValidatorFunc implements Func1<DeepLinkDestination, Observable<DeepLinkDestination>> {

  private final GetTalks getTalks;
  private final GetPlaylists getPlaylists;
  private final GetDatabase getDatabase;
  private final UpdateDatabase updateDatabase;

  @Inject
  public DeepLinkValidatorFunc(final GetTalks getTalks, final GetPlaylists getPlaylists, final GetDatabase getDatabase, final UpdateDatabase updateDatabase) {
    this.getTalks = getTalks;
    this.getPlaylists = getPlaylists;
    this.getDatabase = getDatabase;
    this.updateDatabase = updateDatabase;
  }

  @Override
  public Observable<DeepLinkDestination> call(final DeepLinkDestination deepLinkDestination) {
    switch (deepLinkDestination.type) {
      case TALK:
      case TALK_VIDEO:
        // firstOrDefault(null) turns an empty lookup into a null item, so a miss reaches the
        // flatMap below instead of completing with nothing.
        return getTalks.getForSlug(deepLinkDestination.slug)
            .firstOrDefault(null)
            .flatMap(new Func1<Talk, Observable<Talk>>() {
              @Override
              public Observable<Talk> call(final Talk talk) {
                if (talk == null) {
                  // The refresh runs only on a miss, so a slug already stored never triggers a
                  // database update.
                  return getDatabase.execute()
                      .flatMap(new Func1<SQLiteDatabase, Observable<Void>>() {
                        @Override
                        public Observable<Void> call(final SQLiteDatabase database) {
                          return updateDatabase.updateTalks(database, true);
                        }
                      })
                      .flatMap(new Func1<Void, Observable<Talk>>() {
                        @Override
                        public Observable<Talk> call(final Void aVoid) {
                          // Repeats the same slug lookup against the refreshed data, again mapping
                          // an empty result to null.
                          return getTalks.getForSlug(deepLinkDestination.slug).firstOrDefault(null);
                        }
                      });
                }
                return Observable.just(talk);
              }
            })
            .flatMap(new Func1<Talk, Observable<DeepLinkDestination>>() {
              @Override
              public Observable<DeepLinkDestination> call(final Talk talk) {
                // A null here means the talk was absent both before and after the refresh.
                if (talk != null) {
                  return Observable.just(deepLinkDestination);
                }
                return Observable.just(checkBrowserLink(deepLinkDestination));
              }
            });
      case PLAYLIST:
        // Same miss, refresh and retry pattern as for talks, using playlist lookup and
        // updatePlaylists.
        return getPlaylists.getPlaylistForSlug(deepLinkDestination.slug)
            .firstOrDefault(null)
            .flatMap(new Func1<Playlist, Observable<Playlist>>() {
              @Override
              public Observable<Playlist> call(final Playlist playlist) {
                if (playlist == null) {
                  return getDatabase.execute()
                      .flatMap(new Func1<SQLiteDatabase, Observable<Void>>() {
                        @Override
                        public Observable<Void> call(final SQLiteDatabase database) {
                          return updateDatabase.updatePlaylists(database, true);
                        }
                      })
                      .flatMap(new Func1<Void, Observable<Playlist>>() {
                        @Override
                        public Observable<Playlist> call(final Void aVoid) {
                          return getPlaylists.getPlaylistForSlug(deepLinkDestination.slug).firstOrDefault(null);
                        }
                      });
                }
                return Observable.just(playlist);
              }
            })
            .flatMap(new Func1<Playlist, Observable<DeepLinkDestination>>() {
              @Override
              public Observable<DeepLinkDestination> call(final Playlist playlist) {
                if (playlist != null) {
                  return Observable.just(deepLinkDestination);
                }
                return Observable.just(checkBrowserLink(deepLinkDestination));
              }
            });
      default:
        // Every other type, including INVALID, PODCASTS and the section types, is emitted without
        // any lookup.
        return Observable.just(deepLinkDestination);
    }
  }

  private DeepLinkDestination checkBrowserLink(final DeepLinkDestination deepLinkDestination) {
    if (deepLinkDestination.originUri.startsWith("http")) {
      return new DeepLinkDestination(DeepLinkDestination.Type.BROWSER, null, deepLinkDestination.originUri, null);
    }

    return new DeepLinkDestination(DeepLinkDestination.Type.INVALID, deepLinkDestination.slug, deepLinkDestination.originUri, null);
  }
}
