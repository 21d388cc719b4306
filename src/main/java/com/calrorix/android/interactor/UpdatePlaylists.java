/*
 * Refreshes playlists for a given api string. ParsePlaylists produces a stream, which StopWatch
 * wraps as "Parse playlists", and StorePlaylists receives it with the database. The constructor
 * takes the store dependency first and the parse dependency second.
 */
package com.calrorix.android.interactor;

import android.database.sqlite.SQLiteDatabase;

import com.calrorix.android.rx.StopWatch;

import javax.inject.Inject;

import rx.Observable;

public class UpdatePlaylists {
  // Fields
  final private StorePlaylists storePlaylists;
  final private ParsePlaylists parsePlaylists;

  @Inject
  public UpdatePlaylists(StorePlaylists storePlaylists, ParsePlaylists parsePlaylists) {
    this.storePlaylists = storePlaylists;
    this.parsePlaylists = parsePlaylists;
  }

  public Observable<Void> execute(SQLiteDatabase database, String api) {
    return storePlaylists.execute(
        database,
        new StopWatch<>("Parse playlists", parsePlaylists.execute(api)).wrap());
  }
}
