/*
 * Reads tags from the SQLite tag table as RxJava streams. Every public method waits for the
 * database emitted by GetDatabase.execute() and runs one raw query inside flatMap. It reads every
 * row into a list through TagCursorDelegate, closes the delegate in a finally block, and then
 * emits the list's tags one by one. Because the list is fully read before closing, the emitted
 * tags do not depend on the cursor. The injected GetDatabase is the only state the methods share.
 */
package com.calrorix.android.interactor;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.calrorix.android.database.delegate.TagCursorDelegate;
import com.calrorix.android.model.Tag;

import java.util.List;

import javax.inject.Inject;

import rx.Observable;
import rx.functions.Func1;

public class GetTags {

  /**
   * Supplies the database that every query runs on; it is set once by the injected constructor.
   */
  private GetDatabase getDatabase;

  @Inject
  public GetTags(GetDatabase getDatabase) {
    this.getDatabase = getDatabase;
  }

  /**
   * Emits each tag whose count is above zero, sorted by name; here the count check is done in SQL,
   * while the text searches filter afterwards.
   */
  public Observable<Tag> getAll() {
    return getDatabase.execute()
        .flatMap(new Func1<SQLiteDatabase, Observable<Tag>>() {
          @Override public Observable<Tag> call(SQLiteDatabase database) {
            Cursor cursor = database.rawQuery(
                "SELECT * from tag WHERE tag_count > 0 ORDER BY "
                    + "tag_name", null);

            TagCursorDelegate delegate = new TagCursorDelegate(cursor);

            // The whole cursor is copied into a list before the finally closes the delegate, so
            // Observable.from works from the list and not the cursor.
            try {
              List<Tag> tagList = delegate.getObjectList();
              return Observable.from(tagList);
            } finally {
              delegate.close();
            }
          }
        });
  }

  /**
   * Emits tags whose name contains the text anywhere; for example, query "and" builds the pattern
   * "%and%", which matches "sandbox" as well as "android".
   */
  public Observable<Tag> getForQuery(final String query) {
    return getDatabase.execute()
        .flatMap(new Func1<SQLiteDatabase, Observable<Tag>>() {
          @Override public Observable<Tag> call(SQLiteDatabase database) {

            // This array is built before the local query string below is declared, so query here
            // still means the method parameter; moving the line after that declaration would bind
            // the SQL text instead.
            String[] selectionArgs =
                new String[] { "%" + query + "%" };

            String query = "SELECT * from tag WHERE tag_name LIKE ?"
                + " ORDER BY tag_name";

            Cursor cursor = database.rawQuery(query, selectionArgs);

            TagCursorDelegate delegate = new TagCursorDelegate(cursor);

            try {
              List<Tag> tagList = delegate.getObjectList();
              return Observable.from(tagList);
            } finally {
              delegate.close();
            }
          }
        })
        .filter(new Func1<Tag, Boolean>() {
          @Override public Boolean call(Tag tag) {
            return tag.count > 0;
          }
        });
  }

  /**
   * Matches names that start with the text, or that contain a word starting with it after a space:
   * "and" gives "and%" and "% and%", which match "android" and "web android" but not "sandbox".
   */
  public Observable<Tag> getForQueryStart(final String query) {
    return getDatabase.execute()
        .flatMap(new Func1<SQLiteDatabase, Observable<Tag>>() {
          @Override public Observable<Tag> call(SQLiteDatabase database) {

            String[] selectionArgs =
                new String[] { query + "%", "% " + query + "%" };

            String query = "SELECT * from tag WHERE "
                + "tag_name LIKE ? or "
                + "tag_name LIKE ?" + " ORDER BY tag_name";

            Cursor cursor = database.rawQuery(query, selectionArgs);

            TagCursorDelegate delegate = new TagCursorDelegate(cursor);

            try {
              List<Tag> tagList = delegate.getObjectList();
              return Observable.from(tagList);
            } finally {
              delegate.close();
            }
          }
        })
        .filter(new Func1<Tag, Boolean>() {
          @Override public Boolean call(Tag tag) {
            return tag.count > 0;
          }
        });
  }

  /**
   * Emits the tag with this id, or completes without emitting if no row has it; the count is not
   * checked here.
   */
  public Observable<Tag> getById(final long id) {
    return getDatabase.execute()
        .flatMap(new Func1<SQLiteDatabase, Observable<Tag>>() {
          @Override public Observable<Tag> call(SQLiteDatabase database) {

            String[] selectionArgs =
                new String[] { String.valueOf(id) };

            String query = "SELECT * from "
                + "tag where tag_id = ? ";

            Cursor cursor = database.rawQuery(query, selectionArgs);

            TagCursorDelegate delegate = new TagCursorDelegate(cursor);

            try {
              List<Tag> tagList = delegate.getObjectList();
              return Observable.from(tagList);
            } finally {
              delegate.close();
            }
          }
        });
  }

  /**
   * Emits tags whose name equals the given text exactly, with no wildcards and no count check; it
   * completes empty when nothing matches.
   */
  public Observable<Tag> getByName(final String name) {
    return getDatabase.execute()
        .flatMap(new Func1<SQLiteDatabase, Observable<Tag>>() {
          @Override public Observable<Tag> call(SQLiteDatabase database) {

            String[] selectionArgs =
                new String[] { name };

            String query = "SELECT * from "
                + "tag where tag_name = ? ";

            Cursor cursor = database.rawQuery(query, selectionArgs);

            TagCursorDelegate delegate = new TagCursorDelegate(cursor);

            try {
              List<Tag> tagList = delegate.getObjectList();
              return Observable.from(tagList);
            } finally {
              delegate.close();
            }
          }
        });
  }

  /**
   * Emits the tags linked to a talk through the talk_tag_rt join table, sorted by name, selecting
   * only the three tag columns.
   */
  public Observable<Tag> getTagsByTalkId(final long id) {
    return getDatabase.execute()
        .flatMap(new Func1<SQLiteDatabase, Observable<Tag>>() {
          @Override public Observable<Tag> call(SQLiteDatabase database) {

            String[] selectionArgs = new String[] { String.valueOf(id) };

            String query =
                "SELECT TT.tag_name" +
                    ", TT.tag_id" +
                    ", TT.tag_count" +
                    " FROM tag TT" +
                    ", " + "talk_tag_rt TTRT" +
                    " WHERE TT.tag_id = TTRT.tag_id" +
                    " AND TTRT.talk_id = ? ORDER BY TT."
                    + "tag_name";

            Cursor cursor = database.rawQuery(query, selectionArgs);

            TagCursorDelegate delegate = new TagCursorDelegate(cursor);

            try {
              List<Tag> tagList = delegate.getObjectList();

              // When the talk has no tags, a single placeholder Tag built with -1 values and an
              // empty string is emitted instead of an empty stream, so subscribers receive at
              // least one item.
              if (tagList != null && !tagList.isEmpty()) {
                return Observable.from(tagList);
              } else {
                return Observable.just(new Tag(-1L, "", -1));
              }

            } finally {
              delegate.close();
            }
          }
        });
  }
}
