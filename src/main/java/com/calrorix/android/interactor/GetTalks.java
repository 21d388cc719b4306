/*
 * Builds talk queries against the local SQLite database and exposes the rows as RxJava Observables
 * of Talk. Most queries zip the database from GetDatabase with the app language, or null when none
 * is emitted, and pass that pair to buildTalkCursor. That method left-joins the translation table
 * for the language, so titles and descriptions fall back to the untranslated text.
 * TalkCursorDelegate turns the cursor into a list and is closed before the list is emitted. The
 * newest, trending, mostViewed and recentlyTranslated feeds can first run UpdateDatabase so that
 * fresh rows are read.
 */
package com.calrorix.android.interactor;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Pair;

import com.calrorix.android.database.delegate.TalkCursorDelegate;
import com.calrorix.android.model.Language;
import com.calrorix.android.model.RadioHourEpisode;
import com.calrorix.android.model.Talk;
import com.calrorix.android.rx.PairFunc2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.inject.Inject;

import rx.Observable;
import rx.functions.Func1;

import timber.log.Timber;

public class GetTalks {

    /**
     * Emits the SQLiteDatabase that every query below runs on; each public query subscribes to it
     * anew.
     */
    private final GetDatabase mGetDatabase;
    /**
     * Supplies the app language whose abbreviation selects which translation rows join onto each
     * talk.
     */
    private final GetLanguages mGetLanguages;
    /**
     * Refreshes stored talks before the newest, trending, mostViewed and recentlyTranslated feeds
     * read them.
     */
    private final UpdateDatabase mUpdateDatabase;
    /**
     * Yields the ids that recentlyTranslatedShallow resolves one by one into talks.
     */
    private final GetRecentlyTranslatedTalkIds mGetRecentlyTranslatedTalkIds;

    @Inject
    public GetTalks(GetDatabase getDatabase,
                    GetLanguages getLanguages,
                    UpdateDatabase updateDatabase,
                    GetRecentlyTranslatedTalkIds getRecentlyTranslatedTalkIds) {
        mGetDatabase = getDatabase;
        mGetLanguages = getLanguages;
        mUpdateDatabase = updateDatabase;
        mGetRecentlyTranslatedTalkIds = getRecentlyTranslatedTalkIds;
    }

    /**
     * Runs one SELECT over talk TT with a left outer join on translation TRAT. The first bind
     * argument is always the language abbreviation for the join, so the caller's vars must follow
     * the order of their placeholders across tablesWithConditions, conditions and sortOrder. Those
     * three fragments are appended raw, each after a space, in that order. A fragment in
     * tablesWithConditions must therefore start with a comma to add tables, conditions must start
     * with WHERE, and either of the last two may carry the ORDER BY. The caller owns the returned
     * cursor and must close it.
     */
    protected static Cursor buildTalkCursor(SQLiteDatabase database, Language language,
                                         String tablesWithConditions,
                                         String conditions, String sortOrder, String[] vars) {

        String languageAbbreviation;
        // A null language, as sent when getAppLanguage emits nothing, falls back to the English
        // abbreviation.
        if(language != null) {
            languageAbbreviation = language.abbreviation;
        } else {
            languageAbbreviation = "en";
        }

        Timber.d("Requesting talks by language: %s, passed language %s",
                languageAbbreviation, language == null ? "is null" : "isn't null");


        // The join's placeholder is the first ? in the statement, so its argument has to sit at
        // index 0.
        String whereVars[] = new String[] {
            languageAbbreviation,
        };

        // Caller arguments go after the abbreviation. For example, vars {"4", "9"} with
        // abbreviation "en" become {"en", "4", "9"}, matching the language, then tag placeholders
        // of getTalksByTagAndLanguageId.
        if (vars != null) {
            whereVars = concatWhereVars(whereVars, vars);
        }

        // coalesce picks the translated title and description when a translation row matched, else
        // the talk's own. The untranslated title stays readable as title_no_translation.
        // Conditions written by callers repeat the coalesce expression instead of the alias.
        String sql = "SELECT TT.*, " +
                "TT.title AS title_no_translation, " +
                "coalesce(TRAT.title, TT.title) AS title, " +
                "coalesce(TRAT.description, TT.description) AS description " +
                "FROM talk TT " +
                "LEFT OUTER JOIN translation TRAT " +
                "ON TT.talk_id = TRAT.talk_id " +
                "AND TRAT.language_abbreviation = ? ";

        if(tablesWithConditions != null) {
            sql = sql + " " + tablesWithConditions;
        }
        
        if(conditions != null) {
            sql = sql + " " + conditions;
        }

        if(sortOrder != null) {
            sql = sql + " " +sortOrder;
        }

        Timber.v("Talk request query: %s", sql);
        
        // The number of entries in whereVars must equal the number of ? in the final SQL, or
        // rawQuery fails.
        return database.rawQuery(sql, whereVars);
    }

    /**
     * Returns a new array holding stringArr1 followed by stringArr2. For example, {"en"} and
     * {"12"} give {"en", "12"}. Neither argument may be null.
     */
    private static String[] concatWhereVars(String[] stringArr1, String[] stringArr2) {

        String[] joinedStringArr = Arrays.copyOf(stringArr1, stringArr1.length + stringArr2.length);
        
        System.arraycopy(stringArr2,0,joinedStringArr,stringArr1.length,stringArr2.length);

        return joinedStringArr;
    }

    /**
     * Talks linked to the language id through talk_language_rt, newest published first.
     * singleOrDefault(null) turns an empty language stream into null, and fails if more than one
     * language is emitted. zipWith pairs the first database with that single language.
     */
    public Observable<Talk> getTalksByLanguageId(final long languageId) {
        return mGetDatabase.execute().zipWith(mGetLanguages.getAppLanguage().singleOrDefault(null), new PairFunc2<SQLiteDatabase, Language>()).flatMap(new Func1<Pair<SQLiteDatabase, Language>, Observable<Talk>>() {
            @Override
            public Observable<Talk> call(Pair<SQLiteDatabase, Language> pair) {
                String[] vars = new String[] {
                        String.valueOf(languageId)
                };
                // The ORDER BY rides inside conditions, so sortOrder is passed as null.
                TalkCursorDelegate cursorDelegate = new TalkCursorDelegate(buildTalkCursor(pair.first, pair.second,
                        ", talk_language_rt TLRT ",
                        " WHERE TLRT.language_id = ? AND TLRT.talk_id = TT.talk_id ORDER BY TT.published_time DESC",
                        null, vars), pair.second);
                // The list is fetched before the finally closes the cursor, so the cursor never
                // outlives this call.
                try {
                    return Observable.from(cursorDelegate.getObjectList());
                } finally {
                    cursorDelegate.close();
                }
            }
        });
    }

    /**
     * Same shape as getTalksByLanguageId, but joins talk_speaker_rt under the alias TLRT to match
     * the speaker id.
     */
    public Observable<Talk> getTalksBySpeakerId(final long speakerId) {
        return mGetDatabase.execute().zipWith(mGetLanguages.getAppLanguage().singleOrDefault(null), new PairFunc2<SQLiteDatabase, Language>()).flatMap(new Func1<Pair<SQLiteDatabase, Language>, Observable<Talk>>() {
            @Override
            public Observable<Talk> call(Pair<SQLiteDatabase, Language> pair) {
                String[] vars = new String[] {
                        String.valueOf(speakerId)
                };
                TalkCursorDelegate cursorDelegate = new TalkCursorDelegate(buildTalkCursor(pair.first, pair.second,
                        ", talk_speaker_rt TLRT ",
                        " WHERE TLRT.speaker_id = ? AND TLRT.talk_id = TT.talk_id ORDER BY TT.published_time DESC",
                        null, vars), pair.second);
                try {
                    return Observable.from(cursorDelegate.getObjectList());
                } finally {
                    cursorDelegate.close();
                }
            }
        });
    }

    /**
     * A limit of 0 means no LIMIT clause, so every talk with the tag is returned.
     */
    public Observable<Talk> getTalksByTagId(final long tagId) {
        return getTalksByTagId(tagId, 0);
    }

    public Observable<Talk> getTalksByTagId(final long tagId, final int limit) {
        return mGetDatabase.execute().zipWith(mGetLanguages.getAppLanguage().singleOrDefault(null), new PairFunc2<SQLiteDatabase, Language>()).flatMap(new Func1<Pair<SQLiteDatabase, Language>, Observable<Talk>>() {
            @Override
            public Observable<Talk> call(Pair<SQLiteDatabase, Language> pair) {
                String limitSql = "";
                // Only a positive limit adds a clause. For example, limit 5 yields " ORDER BY
                // TT.published_time DESC LIMIT 5", while 0 or a negative limit leaves the result
                // uncapped.
                if (limit > 0) {
                    limitSql = " LIMIT " + limit;
                }
                String[] vars = new String[] {
                        "" + tagId
                };
                TalkCursorDelegate cursorDelegate = new TalkCursorDelegate(buildTalkCursor(pair.first, pair.second,
                        ", talk_tag_rt TTRT ",
                        " WHERE TTRT.tag_id = ? AND TTRT.talk_id = TT.talk_id",
                        " ORDER BY TT.published_time DESC" + limitSql, vars), pair.second);
                try {
                    return Observable.from(cursorDelegate.getObjectList());
                } finally {
                    cursorDelegate.close();
                }
            }
        });
    }

    /**
     * Joins both link tables on TT.talk_id, so only talks that have the language and the tag are
     * returned. The vars order (languageId, then tagId) follows the placeholders in the WHERE
     * clause.
     */
    public Observable<Talk> getTalksByTagAndLanguageId(final long tagId, final long languageId) {
        return mGetDatabase.execute().zipWith(mGetLanguages.getAppLanguage().singleOrDefault(null), new PairFunc2<SQLiteDatabase, Language>()).flatMap(new Func1<Pair<SQLiteDatabase, Language>, Observable<Talk>>() {
            @Override
            public Observable<Talk> call(Pair<SQLiteDatabase, Language> pair) {
                String[] vars = new String[] {
                        String.valueOf(languageId),
                        String.valueOf(tagId)
                };
                TalkCursorDelegate cursorDelegate = new TalkCursorDelegate(buildTalkCursor(pair.first, pair.second,
                        ", talk_language_rt TLRT, talk_tag_rt TTRT ",
                        " WHERE TLRT.language_id = ? AND TLRT.talk_id = TT.talk_id AND TTRT.tag_id = ? AND TTRT.talk_id = TT.talk_id ORDER BY TT.published_time DESC",
                        null, vars), pair.second);
                try {
                    return Observable.from(cursorDelegate.getObjectList());
                } finally {
                    cursorDelegate.close();
                }
            }
        });
    }

    /**
     * Picks up to count random talks that aren't hidden. count is appended straight into LIMIT,
     * and SQLite treats a negative LIMIT as no limit.
     */
    public Observable<Talk> getRandomTalks(final int count) {
        return mGetDatabase.execute().zipWith(mGetLanguages.getAppLanguage().singleOrDefault(null), new PairFunc2<SQLiteDatabase, Language>()).flatMap(new Func1<Pair<SQLiteDatabase, Language>, Observable<Talk>>() {
            @Override
            public Observable<Talk> call(Pair<SQLiteDatabase, Language> pair) {
                String orderClause = " ORDER BY RANDOM() LIMIT " + count;
                TalkCursorDelegate cursorDelegate = new TalkCursorDelegate(buildTalkCursor(pair.first, pair.second,
                        null, "WHERE TT.is_hidden = 0", orderClause, null), pair.second);
                try {
                    return Observable.from(cursorDelegate.getObjectList());
                } finally {
                    cursorDelegate.close();
                }
            }
        });
    }

    /**
     * No sort order is given, so talks for the event come back in whatever order SQLite returns
     * them.
     */
    public Observable<Talk> getTalksByEventId(final long eventId) {
        return mGetDatabase.execute().zipWith(mGetLanguages.getAppLanguage().singleOrDefault(null), new PairFunc2<SQLiteDatabase, Language>()).flatMap(new Func1<Pair<SQLiteDatabase, Language>, Observable<Talk>>() {
            @Override
            public Observable<Talk> call(Pair<SQLiteDatabase, Language> pair) {
                String[] vars = new String[] {
                        String.valueOf(eventId)
                };
                TalkCursorDelegate cursorDelegate = new TalkCursorDelegate(buildTalkCursor(pair.first, pair.second,
                        null, " WHERE TT.event_id = ?",
                        null, vars), pair.second);
                try {
                    return Observable.from(cursorDelegate.getObjectList());
                } finally {
                    cursorDelegate.close();
                }
            }
        });
    }

    /**
     * Substring match on the displayed title, meaning the translated title when one exists. For
     * example, "ocean" is bound as "%ocean%". SQLite LIKE ignores ASCII case, and any % or _
     * inside query keeps its wildcard meaning.
     */
    public Observable<Talk> getForQuery(final String query) {
        return mGetDatabase.execute().zipWith(mGetLanguages.getAppLanguage().singleOrDefault(null), new PairFunc2<SQLiteDatabase, Language>()).flatMap(new Func1<Pair<SQLiteDatabase, Language>, Observable<Talk>>() {
            @Override
            public Observable<Talk> call(Pair<SQLiteDatabase, Language> pair) {
                String[] vars = new String[] {
                        "%" + query + "%"
                };
                TalkCursorDelegate cursorDelegate = new TalkCursorDelegate(buildTalkCursor(pair.first, pair.second,
                        null, " WHERE coalesce(TRAT.title, TT.title) LIKE ?",
                        null, vars), pair.second);
                try {
                    return Observable.from(cursorDelegate.getObjectList());
                } finally {
                    cursorDelegate.close();
                }
            }
        });
    }

    /**
     * Matches titles that start with query, or that contain a word starting with it. For example,
     * "bird" binds "bird%" and "% bird%", which match "Birds of prey" and "The bird song" but not
     * "Songbird".
     */
    public Observable<Talk> getForQueryStart(final String query) {
        return mGetDatabase.execute().zipWith(mGetLanguages.getAppLanguage().singleOrDefault(null), new PairFunc2<SQLiteDatabase, Language>()).flatMap(new Func1<Pair<SQLiteDatabase, Language>, Observable<Talk>>() {
            @Override
            public Observable<Talk> call(Pair<SQLiteDatabase, Language> pair) {
                String[] vars = new String[] {
                        query + "%",
                        "% " + query + "%"
                };
                TalkCursorDelegate cursorDelegate = new TalkCursorDelegate(buildTalkCursor(pair.first, pair.second,
                        null, " WHERE coalesce(TRAT.title, TT.title) LIKE ? or coalesce(TRAT.title, TT.title) LIKE ?",
                        null, vars), pair.second);
                try {
                    return Observable.from(cursorDelegate.getObjectList());
                } finally {
                    cursorDelegate.close();
                }
            }
        });
    }

    /**
     * Looks up each related slug with its own getForSlug query and merges the results. A slug
     * without a matching row adds nothing.
     */
    public Observable<Talk> getForRadioHourEpisode(RadioHourEpisode episode) {
        return Observable.from(episode.relatedTalkSlugs).flatMap(new Func1<String, Observable<Talk>>() {
            @Override
            public Observable<Talk> call(String slug) {
                return getForSlug(slug);
            }
        });
    }

    /**
     * Returns talks listed as related_talk_id for rows whose rt_talk_id is the given id in
     * talk_talk_rt.
     */
    public Observable<Talk> getRelatedForId(final long id) {
        return mGetDatabase.execute().zipWith(mGetLanguages.getAppLanguage().singleOrDefault(null), new PairFunc2<SQLiteDatabase, Language>()).flatMap(new Func1<Pair<SQLiteDatabase, Language>, Observable<Talk>>() {
            @Override
            public Observable<Talk> call(Pair<SQLiteDatabase, Language> pair) {
                String[] vars = new String[] {
                        String.valueOf(id)
                };
                TalkCursorDelegate cursorDelegate = new TalkCursorDelegate(buildTalkCursor(pair.first, pair.second,
                        ", talk_talk_rt TTRT ",
                        " WHERE TTRT.rt_talk_id = ? AND TTRT.related_talk_id = TT.talk_id",
                        null, vars), pair.second);
                try {
                    return Observable.from(cursorDelegate.getObjectList());
                } finally {
                    cursorDelegate.close();
                }
            }
        });
    }


    /**
     * The ids are written straight into an IN list as numbers rather than bound, so the only bind
     * argument is the language abbreviation.
     */
    public Observable<Talk> getForIds(final long... ids) {
        return mGetDatabase.execute().zipWith(mGetLanguages.getAppLanguage().singleOrDefault(null), new PairFunc2<SQLiteDatabase, Language>()).flatMap(new Func1<Pair<SQLiteDatabase, Language>, Observable<Talk>>() {

            @Override
            public Observable<Talk> call(Pair<SQLiteDatabase, Language> pair) {
                List<String> idStringList = new ArrayList<>();
                for (long id : ids) {
                    idStringList.add(String.valueOf(id));
                }
                String conditionClause;
                conditionClause = " WHERE TT.talk_id IN (" + TextUtils.join(",", idStringList) + ")";

                TalkCursorDelegate cursorDelegate = new TalkCursorDelegate(buildTalkCursor(pair.first, pair.second,
                        null, conditionClause, null, null), pair.second);
                try {
                    // SQLite returns IN matches in no set order, so the rows are re-sorted to
                    // follow ids. For example, ids (7, 3, 9) with rows 9 and 7 found emit 7 then
                    // 9. An id repeated in ids emits its talk twice. The scan is linear per id.
                    List<Talk> objectList = cursorDelegate.getObjectList();
                    // Emit the talks in the order the ids were requested
                    List<Talk> ordered = new ArrayList<>();
                    for (long id : ids) {
                        Talk talk = findTalkById(id, objectList);
                        if (talk != null) {
                            ordered.add(talk);
                        }
                    }
                    return Observable.from(ordered);
                } finally {
                    cursorDelegate.close();
                }
            }

            // Returns the first talk whose id equals id, or null so that the caller skips ids with
            // no row.
            private Talk findTalkById(long id, List<Talk> talks) {
                for (Talk talk : talks) {
                    if (talk.id == id) {
                        return talk;
                    }
                }
                return null;
            }
        });
    }

    /**
     * Exact slug match with no is_hidden filter. It emits nothing when the slug is unknown.
     */
    public Observable<Talk> getForSlug(final String slug) {
        return mGetDatabase.execute().zipWith(mGetLanguages.getAppLanguage().singleOrDefault(null), new PairFunc2<SQLiteDatabase, Language>()).flatMap(new Func1<Pair<SQLiteDatabase, Language>, Observable<Talk>>() {
            @Override
            public Observable<Talk> call(Pair<SQLiteDatabase, Language> pair) {
                String[] vars = new String[] {
                        slug
                };
                TalkCursorDelegate cursorDelegate = new TalkCursorDelegate(buildTalkCursor(pair.first, pair.second,
                        null, "WHERE TT.slug = ?",
                        null, vars), pair.second);
                try {
                    return Observable.from(cursorDelegate.getObjectList());
                } finally {
                    cursorDelegate.close();
                }
            }
        });
    }

    /**
     * Shows up to 100 talks that aren't hidden, newest first. Only when bypassTtl is true does it
     * run updateTalks before reading. Otherwise it reads the stored rows at once.
     */
    public Observable<Talk> newest(final boolean bypassTtl) {
        return mGetDatabase.execute()
                .flatMap(new Func1<SQLiteDatabase, Observable<SQLiteDatabase>>() {
                    @Override
                    public Observable<SQLiteDatabase> call(final SQLiteDatabase database) {
                        if (bypassTtl) {
                            // lastOrDefault(null) waits for the update to complete and emits one
                            // value even if the update emitted none, so the map can hand the
                            // database on. An update error ends the stream.
                            return mUpdateDatabase.updateTalks(database, bypassTtl).lastOrDefault(null).map(new Func1<Void, SQLiteDatabase>() {
                                @Override
                                public SQLiteDatabase call(Void aVoid) {
                                    return database;
                                }
                            });
                        } else {
                            return Observable.just(database);
                        }
                    }
                })
                .zipWith(mGetLanguages.getAppLanguage().singleOrDefault(null), new PairFunc2<SQLiteDatabase, Language>())
                .flatMap(new Func1<Pair<SQLiteDatabase, Language>, Observable<Talk>>() {
                    @Override
                    public Observable<Talk> call(Pair<SQLiteDatabase, Language> pair) {
                        TalkCursorDelegate cursorDelegate = new TalkCursorDelegate(buildTalkCursor(
                                pair.first, pair.second, null, "WHERE TT.is_hidden = 0",
                                " ORDER BY TT.published_time DESC LIMIT 0, 100", null
                        ), pair.second);
                        try {
                            return Observable.from(cursorDelegate.getObjectList());
                        } finally {
                            cursorDelegate.close();
                        }
                    }
                });
    }

    /**
     * Unlike newest, this always calls updateTalks and passes bypassTtl along, then waits for it
     * to complete before querying.
     */
    public Observable<Talk> trending(final boolean bypassTtl) {
        return mGetDatabase.execute()
                .flatMap(new Func1<SQLiteDatabase, Observable<SQLiteDatabase>>() {
                    @Override
                    public Observable<SQLiteDatabase> call(final SQLiteDatabase database) {
                        return mUpdateDatabase.updateTalks(database, bypassTtl).lastOrDefault(null).map(new Func1<Void, SQLiteDatabase>() {
                            @Override
                            public SQLiteDatabase call(Void aVoid) {
                                return database;
                            }
                        });
                    }
                })
                .zipWith(mGetLanguages.getAppLanguage().singleOrDefault(null), new PairFunc2<SQLiteDatabase, Language>())
                .flatMap(new Func1<Pair<SQLiteDatabase, Language>, Observable<Talk>>() {
                    @Override
                    public Observable<Talk> call(Pair<SQLiteDatabase, Language> pair) {
                        // Only rows with a positive trending_index are kept, lowest index first,
                        // capped at 100. There is no is_hidden filter here.
                        TalkCursorDelegate cursorDelegate = new TalkCursorDelegate(buildTalkCursor(
                                pair.first, pair.second, null, " WHERE trending_index > 0",
                                " ORDER BY TT.trending_index ASC LIMIT 0, 100", null
                        ), pair.second);
                        try {
                            return Observable.from(cursorDelegate.getObjectList());
                        } finally {
                            cursorDelegate.close();
                        }
                    }
                });
    }

    /**
     * Same flow as trending, but ranks by most_viewed_index.
     */
    public Observable<Talk> mostViewed(final boolean bypassTtl) {
        return mGetDatabase.execute()
                .flatMap(new Func1<SQLiteDatabase, Observable<SQLiteDatabase>>() {
                    @Override
                    public Observable<SQLiteDatabase> call(final SQLiteDatabase database) {
                        return mUpdateDatabase.updateTalks(database, bypassTtl).lastOrDefault(null).map(new Func1<Void, SQLiteDatabase>() {
                            @Override
                            public SQLiteDatabase call(Void aVoid) {
                                return database;
                            }
                        });
                    }
                })
                .zipWith(mGetLanguages.getAppLanguage().singleOrDefault(null), new PairFunc2<SQLiteDatabase, Language>())
                .flatMap(new Func1<Pair<SQLiteDatabase, Language>, Observable<Talk>>() {
                    @Override
                    public Observable<Talk> call(Pair<SQLiteDatabase, Language> pair) {
                        // Rows with a most_viewed_index of 0 or less are excluded. The rest are
                        // ordered from the lowest index, capped at 100.
                        TalkCursorDelegate cursorDelegate = new TalkCursorDelegate(buildTalkCursor(
                                pair.first, pair.second, null, " WHERE most_viewed_index > 0",
                                " ORDER BY TT.most_viewed_index ASC LIMIT 0, 100", null
                        ), pair.second);
                        try {
                            return Observable.from(cursorDelegate.getObjectList());
                        } finally {
                            cursorDelegate.close();
                        }
                    }
                });
    }

    /**
     * Reads the stored recently translated talks first. toList gathers them so the decision below
     * sees the whole set.
     */
    public Observable<Talk> recentlyTranslated(final String languageCode, final boolean bypassTtl) {
        return recentlyTranslatedShallow(languageCode).toList().flatMap(new Func1<List<Talk>, Observable<Talk>>() {
            @Override
            public Observable<Talk> call(List<Talk> talkList) {
                // An empty result, or bypassTtl, forces a refresh. updateTalks runs, then
                // updateRecentlyTranslated in sequence through concatWith, and after both complete
                // the ids are read again. Otherwise the stored list is emitted unchanged.
                if (talkList.isEmpty() || bypassTtl) {
                    return mGetDatabase.execute().flatMap(new Func1<SQLiteDatabase, Observable<Talk>>() {
                        @Override
                        public Observable<Talk> call(SQLiteDatabase sqLiteDatabase) {
                            return mUpdateDatabase.updateTalks(sqLiteDatabase, bypassTtl)
                                    .concatWith(mUpdateDatabase.updateRecentlyTranslated(sqLiteDatabase, languageCode, bypassTtl))
                                    .lastOrDefault(null)
                                    .flatMap(new Func1<Void, Observable<Talk>>() {
                                        @Override
                                        public Observable<Talk> call(Void aVoid) {
                                            return recentlyTranslatedShallow(languageCode);
                                        }
                                    });
                        }
                    });
                } else {
                    return Observable.from(talkList);
                }
            }
        });
    }

    /**
     * Issues one getForIds query per id from GetRecentlyTranslatedTalkIds. Ids without a talk row
     * yield nothing.
     */
    private Observable<Talk> recentlyTranslatedShallow(String languageCode) {
        return mGetRecentlyTranslatedTalkIds.execute(languageCode).flatMap(new Func1<Long, Observable<Talk>>() {
            @Override
            public Observable<Talk> call(Long aLong) {
                return getForIds(aLong);
            }
        });
    }

    /**
     * A talk counts when any of its three download columns holds the value 2.
     */
    public Observable<Talk> getDownloaded() {
        return mGetDatabase.execute().zipWith(mGetLanguages.getAppLanguage().singleOrDefault(null), new PairFunc2<SQLiteDatabase, Language>()).flatMap(new Func1<Pair<SQLiteDatabase, Language>, Observable<Talk>>() {
            @Override
            public Observable<Talk> call(Pair<SQLiteDatabase, Language> pair) {
                TalkCursorDelegate cursorDelegate = new TalkCursorDelegate(buildTalkCursor(pair.first, pair.second,
                        null, " WHERE downloaded_audio = 2 OR downloaded_high = 2 OR downloaded_low = 2",
                        null, null), pair.second);
                try {
                    return Observable.from(cursorDelegate.getObjectList());
                } finally {
                    cursorDelegate.close();
                }
            }
        });
    }

    /**
     * Blocks the calling thread until the talk is loaded. If no talk has that id, single() throws
     * NoSuchElementException.
     */
    public Observable<Integer> getDownloadableTypes(long talkId) {
        List<Integer> downloadTypes = new ArrayList<>();
        Talk talk = getForIds(talkId).toBlocking().single();

        // For example, a talk with both a high and a low video URL emits 2 then 3. A talk with
        // neither emits an empty stream.
        if (talk.videoHighUrl != null && talk.videoHighUrl.length() > 0) {
            downloadTypes.add(2);
        }

        if (talk.videoLowUrl != null && talk.videoLowUrl.length() > 0) {
            downloadTypes.add(3);
        }

        return Observable.from(downloadTypes);
    }
}
