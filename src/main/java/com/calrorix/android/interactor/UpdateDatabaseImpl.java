/*
 * Refreshes local database content for many content kinds, each identified by a type string that
 * keys both its stored last-update timestamp and its own single-thread executor. For each type,
 * updateForType reads the stored timestamp and decides whether a refresh is due: it is due when
 * forced, when the timestamp is missing or lies in the future, or when it is older than the TTL by
 * the estimated clock. When a refresh is due, it fetches a remote current time, runs the
 * type-specific update supplied by an UpdateCreator, and waits for all of its output before
 * storing the remote time as the new timestamp. Errors are logged and swallowed, so a failing type
 * just completes empty, and massUpdate can chain every type in a fixed order without one failure
 * stopping the rest.
 */
package com.calrorix.android.interactor;

import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.calrorix.android.rx.StopWatch;

import dagger.Lazy;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import javax.inject.Inject;
import javax.inject.Singleton;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import timber.log.Timber;

@Singleton
public class UpdateDatabaseImpl implements UpdateDatabase {
    /**
     * Each type string below is both the key under which the last-update time is stored and the
     * key for that type's executor, so two methods sharing a string also share freshness and
     * serialization.
     */
    private static final String UPDATE_LANGUAGES = "languages";
    private static final String UPDATE_EVENTS = "events";
    private static final String UPDATE_TALKS = "talks";
    private static final String UPDATE_PLAYLISTS = "playlists";
    private static final String UPDATE_RATINGS = "ratings";
    private static final String UPDATE_SPEAKERS = "speakers";
    private static final String UPDATE_RADIO_HOUR_EPISODES = "radio_hour_episodes";
    private static final String UPDATE_INDIA_EPISODES = "india_episodes";
    private static final String UPDATE_PODCASTS = "podcasts";
    private static final String UPDATE_COUNTS = "counts";
    private static final String UPDATE_PROFILE = "profile";
    private static final String UPDATE_DOWNLOADS = "downloads";
    private static final String UPDATE_TRANSLATIONS = "translations";
    /**
     * Format pattern filled with a subtitle language code, so each language gets its own timestamp
     * and executor; for example "fr" yields "recently_translated_for_fr".
     */
    private static final String UPDATE_RECENTLY_TRANSLATED = "recently_translated_for_%s";

    /**
     * Formats the last-update time into the "caller" string handed to some updaters;
     * SimpleDateFormat keeps mutable state, which is why Time.getFormattedLastUpdatedAt locks on
     * it.
     */
    static final DateFormat OUTPUT_FORMAT = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

    /**
     * Holds one single-thread executor per type, created on first use and reused afterwards; it is
     * only touched inside the synchronized getExecutorForType.
     */
    private final Map<String, Executor> executorMap = new HashMap<>();

    /**
     * Every collaborator is injected lazily, so an updater is built only when its type actually
     * needs refreshing.
     */
    private final Lazy<UpdateLanguages> updateLanguagesLazy;
    private final Lazy<UpdateEvents> updateEventsLazy;
    private final Lazy<UpdateTalks> updateTalksLazy;
    private final Lazy<UpdatePlaylists> updatePlaylistsLazy;
    private final Lazy<UpdateRatings> updateRatingsLazy;
    private final Lazy<UpdateSpeakers> updateSpeakersLazy;
    private final Lazy<UpdateCounts> updateCountsLazy;
    private final Lazy<UpdateAccount> updateAccountLazy;
    private final Lazy<UpdateRadioHourEpisodes> updateRadioHourEpisodesLazy;
    private final Lazy<UpdatePodcasts> updatePodcastsLazy;
    private final Lazy<UpdateIndiaEpisodes> updateIndiaEpisodesLazy;
    private final Lazy<UpdateDownloads> updateDownloadsLazy;
    private final Lazy<UpdateTranslations> updateTranslationsLazy;
    private final Lazy<StoreUpdatedAt> storeUpdatedAtLazy;
    private final Lazy<GetUpdatedAt> getUpdatedAtLazy;
    private final Lazy<UpdateRecentlyTranslatedTalkIds> updateRecentlyTranslatedTalkIdsLazy;
    private final Lazy<GetLanguages> getLanguagesLazy;
    private final Lazy<GetCurrentTime> getCurrentTimeLazy;
    /**
     * Built on the first call to getRemoteCurrentTimeMillis and shared by all types, so updates
     * running close together can reuse one remote time lookup.
     */
    private Observable<Long> remoteCurrentTimeMillisObservable;

    @Inject
    public UpdateDatabaseImpl(Lazy<UpdateLanguages> updateLanguagesLazy, Lazy<UpdateEvents> updateEventsLazy,
                              Lazy<UpdateTalks> updateTalksLazy, Lazy<UpdatePlaylists> updatePlaylistsLazy,
                              Lazy<UpdateRatings> updateRatingsLazy, Lazy<UpdateSpeakers> updateSpeakersLazy,
                              Lazy<UpdateCounts> updateCountsLazy, Lazy<UpdateAccount> updateAccountLazy,
                              Lazy<UpdateRadioHourEpisodes> updateRadioHourEpisodesLazy,
                              Lazy<UpdatePodcasts> updatePodcastsLazy,
                              Lazy<UpdateIndiaEpisodes> updateIndiaEpisodesLazy, Lazy<UpdateDownloads> updateDownloadsLazy,
                              Lazy<UpdateTranslations> updateTranslationsLazy, Lazy<StoreUpdatedAt> storeUpdatedAtLazy,
                              Lazy<GetUpdatedAt> getUpdatedAtLazy, Lazy<UpdateRecentlyTranslatedTalkIds> updateRecentlyTranslatedTalkIdsLazy,
                              Lazy<GetLanguages> getLanguagesLazy, Lazy<GetCurrentTime> getCurrentTimeLazy) {
        this.updateLanguagesLazy = updateLanguagesLazy;
        this.updateEventsLazy = updateEventsLazy;
        this.updateTalksLazy = updateTalksLazy;
        this.updatePlaylistsLazy = updatePlaylistsLazy;
        this.updateRatingsLazy = updateRatingsLazy;
        this.updateSpeakersLazy = updateSpeakersLazy;
        this.updateCountsLazy = updateCountsLazy;
        this.updateAccountLazy = updateAccountLazy;
        this.updateRadioHourEpisodesLazy = updateRadioHourEpisodesLazy;
        this.updatePodcastsLazy = updatePodcastsLazy;
        this.updateIndiaEpisodesLazy = updateIndiaEpisodesLazy;
        this.updateDownloadsLazy = updateDownloadsLazy;
        this.updateTranslationsLazy = updateTranslationsLazy;
        this.storeUpdatedAtLazy = storeUpdatedAtLazy;
        this.getUpdatedAtLazy = getUpdatedAtLazy;
        this.updateRecentlyTranslatedTalkIdsLazy = updateRecentlyTranslatedTalkIdsLazy;
        this.getLanguagesLazy = getLanguagesLazy;
        this.getCurrentTimeLazy = getCurrentTimeLazy;
    }

    /**
     * Executes updates for all objects.
     */
    @Override
    public Observable<Void> massUpdate(final SQLiteDatabase database) {
        // concatWith subscribes to each step only after the previous one completes, so the types
        // run one after another in this order. Because updateForType turns errors into empty
        // completion, a failing type does not cut the chain short. Every force flag here is false,
        // so only stale types refresh. Radio hour episodes and profile are not part of this chain.
        return updateLanguages(database)
                .concatWith(updateEvents(database))
                .concatWith(updateTalks(database, false))
                .concatWith(updateRecentlyTranslated(database, false))
                .concatWith(updatePlaylists(database, false))
                .concatWith(updateRatings(database))
                .concatWith(updateSpeakers(database))
                .concatWith(updateCounts(database))
                .concatWith(updatePodcasts(database, false))
                .concatWith(updateDownloads(database))
                .concatWith(updateTranslations(database, false))
                .concatWith(updateIndiaEpisodes(database, false));
    }

    @Override
    public Observable<Void> updateLanguages(final SQLiteDatabase database) {
        return updateForType(database, UPDATE_LANGUAGES, new UpdateCreator() {
            @Override
            public Observable<Void> create(SQLiteDatabase database, String caller, long lastUpdatedAt) {
                // Languages ignore both the formatted date and the raw timestamp; they only need
                // the database.
                return updateLanguagesLazy.get().execute(database);
            }
        });
    }

    @Override
    public Observable<Void> updateEvents(final SQLiteDatabase database) {
        return updateForType(database, UPDATE_EVENTS, new UpdateCreator() {
            @Override
            public Observable<Void> create(SQLiteDatabase database, String caller, long lastUpdatedAt) {
                // Events receive the formatted "yyyy-MM-dd" date of their last update as the
                // caller argument.
                return updateEventsLazy.get().execute(database, caller);
            }
        });
    }

    @Override
    public Observable<Void> updateTalks(final SQLiteDatabase database, boolean forceRefresh) {
        // Shares the "talks" key with updateLatestTalksOnly, so either one refreshing marks talks
        // fresh for the other.
        return updateForType(database, UPDATE_TALKS, forceRefresh, new UpdateCreator() {
            @Override
            public Observable<Void> create(SQLiteDatabase database, String caller, long lastUpdatedAt) {
                return updateTalksLazy.get().execute(database, caller);
            }
        });
    }

    @Override
    public Observable<Void> updatePlaylists(final SQLiteDatabase database, boolean forceRefresh) {
        return updateForType(database, UPDATE_PLAYLISTS, forceRefresh, new UpdateCreator() {
            @Override
            public Observable<Void> create(SQLiteDatabase database, String caller, long lastUpdatedAt) {
                return updatePlaylistsLazy.get().execute(database, caller);
            }
        });
    }

    @Override
    public Observable<Void> updateRatings(final SQLiteDatabase database) {
        return updateForType(database, UPDATE_RATINGS, new UpdateCreator() {
            @Override
            public Observable<Void> create(SQLiteDatabase database, String caller, long lastUpdatedAt) {
                return updateRatingsLazy.get().execute(database);
            }
        });
    }

    @Override
    public Observable<Void> updateSpeakers(final SQLiteDatabase database) {
        return updateForType(database, UPDATE_SPEAKERS, new UpdateCreator() {
            @Override
            public Observable<Void> create(SQLiteDatabase database, String caller, long lastUpdatedAt) {
                return updateSpeakersLazy.get().execute(database, caller);
            }
        });
    }

    @Override
    public Observable<Void> updateRadioHourEpisodes(final SQLiteDatabase database, boolean forceUpdate) {
        return updateForType(database, UPDATE_RADIO_HOUR_EPISODES, forceUpdate, new UpdateCreator() {
            @Override
            public Observable<Void> create(SQLiteDatabase database, String caller, long lastUpdatedAt) {
                // Unlike most updaters, radio hour episodes receive the raw epoch millis of the
                // previous update rather than the formatted date.
                return updateRadioHourEpisodesLazy.get().execute(database, lastUpdatedAt);
            }
        });
    }

    @Override
    public Observable<Void> updatePodcasts(final SQLiteDatabase database, boolean forceUpdate) {
        return updateForType(database, UPDATE_PODCASTS, forceUpdate, new UpdateCreator() {
            @Override
            public Observable<Void> create(SQLiteDatabase database, String caller, long lastUpdatedAt) {
                return updatePodcastsLazy.get().execute(database);
            }
        });
    }

    @Override
    public Observable<Void> updateIndiaEpisodes(final SQLiteDatabase database, boolean forceUpdate) {
        return updateForType(database, UPDATE_INDIA_EPISODES, forceUpdate, new UpdateCreator() {
            @Override
            public Observable<Void> create(SQLiteDatabase database, String caller, long lastUpdatedAt) {
                return updateIndiaEpisodesLazy.get().execute(database);
            }
        });
    }

    @Override
    public Observable<Void> updateCounts(final SQLiteDatabase database) {
        return updateForType(database, UPDATE_COUNTS, new UpdateCreator() {
            @Override
            public Observable<Void> create(SQLiteDatabase database, String caller, long lastUpdatedAt) {
                return new StopWatch<>("Update counts", updateCountsLazy.get().execute(database)).wrap();
            }
        });
    }

    @Override
    public Observable<Void> updateProfile(final SQLiteDatabase database, boolean forceUpdate) {
        return updateForType(database, UPDATE_PROFILE, forceUpdate, new UpdateCreator() {
            @Override
            public Observable<Void> create(SQLiteDatabase database, String caller, long lastUpdatedAt) {
                return new StopWatch<>("Update profile", updateAccountLazy.get().execute()).wrap();
            }
        });
    }

    @Override
    public Observable<Void> updateDownloads(final SQLiteDatabase database) {
        return updateForType(database, UPDATE_DOWNLOADS, new UpdateCreator() {
            @Override
            public Observable<Void> create(SQLiteDatabase database, String caller, long lastUpdatedAt) {
                return new StopWatch<>("Migrate downloads", updateDownloadsLazy.get().refreshDownloadsInDb(database)).wrap();
            }
        });
    }

    @Override
    public Observable<Void> updateTranslations(final SQLiteDatabase database, boolean forceUpdate) {
        return updateForType(database, UPDATE_TRANSLATIONS, forceUpdate, new UpdateCreator() {
            @Override
            public Observable<Void> create(SQLiteDatabase database, String caller, long lastUpdatedAt) {
                // The translations updater is called with the database only; the timestamps
                // computed by updateForType are not passed to it.
                return updateTranslationsLazy.get().updateCurrentAppLanguage(database);
            }
        });
    }

    private Observable<Void> updateRecentlyTranslated(final SQLiteDatabase database, final boolean forceRefresh) {
        // defer makes the subtitle language be read when the chain is subscribed, not when
        // massUpdate assembles the chain, so a language change made in between is picked up.
        return Observable.defer(new Func0<Observable<Void>>() {
            @Override
            public Observable<Void> call() {
                final String languageCode = getLanguagesLazy.get().getSubtitleLanguageAbbreviation();
                // An empty code or "en" means there is nothing to fetch, so the step completes
                // immediately and no timestamp is stored.
                if (TextUtils.isEmpty(languageCode) || TextUtils.equals("en", languageCode)) {
                    return Observable.empty();
                } else {
                    return updateRecentlyTranslated(database, languageCode, forceRefresh);
                }
            }
        });
    }

    @Override
    public Observable<Void> updateLatestTalksOnly(final SQLiteDatabase database, boolean forceRefresh) {
        // Uses the same "talks" key and executor as updateTalks. A run here therefore stores a
        // fresh talks timestamp, and a following non-forced updateTalks within the TTL is skipped
        // even though this path uses executeNoFeeds.
        return updateForType(database, UPDATE_TALKS, forceRefresh, new UpdateCreator() {
            @Override
            public Observable<Void> create(SQLiteDatabase database, String caller, long lastUpdatedAt) {
                return updateTalksLazy.get().executeNoFeeds(database, caller);
            }
        });
    }

    @Override
    public Observable<Void> updateRecentlyTranslated(final SQLiteDatabase database, final String languageCode, boolean forceRefresh) {
        // The key is built per language, so refreshing one language leaves the freshness of the
        // others untouched.
        return updateForType(database, String.format(Locale.US, UPDATE_RECENTLY_TRANSLATED, languageCode), forceRefresh, new UpdateCreator() {
            @Override
            public Observable<Void> create(SQLiteDatabase database, String caller, long lastUpdatedAt) {
                return updateRecentlyTranslatedTalkIdsLazy.get().execute(languageCode);
            }
        });
    }

    /**
     * Non-forced variant used by the types whose public methods take no force flag.
     */
    private Observable<Void> updateForType(SQLiteDatabase database, String type, final UpdateCreator updateCreator) {
        return updateForType(database, type, false, updateCreator);
    }

    /**
     * Check if an update operation needs to happen and execute the operation if so.
     *
     * @param type          The type of update. (e.g. "talks")
     * @param updateCreator An hook to create an {@link Observable} that actually starts the update.
     * @return An {@link Observable} that runs the update, if needed, on the executor for the type.
     */
    private Observable<Void> updateForType(final SQLiteDatabase database, final String type, boolean forceRefresh, final UpdateCreator updateCreator) {
        // The whole chain is handed to blockForType, so nothing runs until subscription, and then
        // it runs on this type's executor.
        return blockForType(getUpdatedAt(database, type)
                .flatMap(filterIfApplicable(forceRefresh))
                .flatMap(new Func1<Long, Observable<Time>>() {
                    @Override
                    public Observable<Time> call(final Long updatedAt) {
                        // The remote time is looked up only after the staleness check passes, and
                        // it is paired with the previous timestamp for the next step.
                        return getRemoteCurrentTimeMillis()
                                .map(new Func1<Long, Time>() {
                                    @Override
                                    public Time call(Long remoteCurrentTimeMillis) {
                                        return new Time(remoteCurrentTimeMillis, updatedAt);
                                    }
                                });
                    }

                })
                .flatMap(new Func1<Time, Observable<Void>>() {
                    @Override
                    public Observable<Void> call(final Time time) {
                        // toList waits for the updater to complete, so the new timestamp is
                        // written only after a successful run; an error skips setUpdatedAt and the
                        // old timestamp stays, letting the next call retry.
                        return updateCreator.create(database, time.getFormattedLastUpdatedAt(), time.lastUpdatedAt)
                                .toList()
                                .map(setUpdatedAt(database, type, time));
                    }
                })
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Any error from reading, timing, updating or storing ends up here, is
                        // logged, and is then replaced by an empty completion.
                        Timber.w(throwable, "Unexpected error");
                    }
                })
                .onErrorResumeNext(Observable.<Void>empty())
                .onExceptionResumeNext(Observable.<Void>empty()), type);
    }

    /**
     * Get when the type was last updated.
     *
     * @return Returns the last updated timestamp, or a fixed old timestamp if we
     * have never updated it before.
     */
    private Observable<Long> getUpdatedAt(SQLiteDatabase database, String type) {
        // Uses the same constant that filterIfApplicable substitutes, so a type with no stored row
        // and a type with a bad stored value both start from this old default. That default always
        // counts as older than the TTL.
        return getUpdatedAtLazy.get().execute(database, type).defaultIfEmpty(631200620000L);
    }

    /**
     * Creates a {@link Func1} that updates the timestamp when some update happens.
     *
     * @param type    The type that was updated. i.e. "talks"
     * @param updated The time of this update.
     * @return A {@link Func1} that stores the update time and returns {@code null}.
     */
    private Func1<List<Void>, Void> setUpdatedAt(final SQLiteDatabase database, final String type, final Time updated) {
        return new Func1<List<Void>, Void>() {
            @Override
            public Void call(List<Void> results) {
                // results holds one entry per item the updater emitted and is only logged.
                Timber.d("setUpdatedAt: %s, %d", type, results.size());
                // Stores the remote time fetched before the update started, not the local clock,
                // as the new freshness mark for this type.
                storeUpdatedAtLazy.get().execute(database, type, updated.now);
                // Void has no instance, so null is the only value the stream can carry onward.
                return null;
            }
        };
    }

    private Func1<Long, Observable<Long>> filterIfApplicable(final boolean forceUpdate) {
        return new Func1<Long, Observable<Long>>() {
            @Override
            public Observable<Long> call(Long updatedAt) {
                // Uses the synchronous estimated time so that the decision whether to refresh
                // needs no Observable.
                long now = getEstimatedCurrentTimeMillis();
                // A future timestamp, for example after the device clock moved backwards, would
                // otherwise keep the type looking fresh; it is replaced by the old default, which
                // then flows through unconditionally, even when not forced.
                if (updatedAt == null || updatedAt > now) {
                    // Never updated, or the stored timestamp is ahead of the estimated current time
                    return Observable.just(631200620000L);
                } else {
                    if (forceUpdate) {
                        return Observable.just(updatedAt);
                    } else if (now - updatedAt > TTL) {
                        return Observable.just(updatedAt);
                    } else {
                        return Observable.empty();
                    }
                }
            }
        };
    }

    private long getEstimatedCurrentTimeMillis() {
        return getCurrentTimeLazy.get().estimate();
    }

    private Observable<Long> getRemoteCurrentTimeMillis() {
        if (remoteCurrentTimeMillisObservable == null) {
            // Each subscription reuses a cached remote-time Observable made within the last
            // minute; otherwise it creates a new one. lastCreated starts at 0, so the first
            // subscription always creates.
            remoteCurrentTimeMillisObservable = Observable.create(new Observable.OnSubscribe<Long>() {
                private volatile Observable<Long> cached;
                private volatile long lastCreated;

                @Override
                public void call(Subscriber<? super Long> subscriber) {
                    long current = System.currentTimeMillis();
                    if (current - this.lastCreated > DateUtils.MINUTE_IN_MILLIS) {
                        // cache() makes the first subscriber trigger the remote lookup, while
                        // later subscribers in the same minute get the stored result without a new
                        // request.
                        cached = getCurrentTimeLazy.get().current().cache();
                        this.lastCreated = current;
                    }
                    // Forwards the subscriber directly to the cached Observable.
                    this.cached.unsafeSubscribe(subscriber);
                }
            });
        }
        return remoteCurrentTimeMillisObservable;
    }

    private Observable<Void> blockForType(final Observable<Void> observable, final String type) {
        // Wrapping in just(null).flatMap means the executor is looked up and the inner chain
        // subscribed only when the result is subscribed. The subscription then starts on the
        // type's single thread, so updates of the same type queue up one at a time, while
        // different types can run in parallel.
        return Observable.just((Void) null).flatMap(new Func1<Void, Observable<Void>>() {
            @Override
            public Observable<Void> call(Void aVoid) {
                return observable.subscribeOn(Schedulers.from(getExecutorForType(type)));
            }
        });
    }

    /**
     * synchronized so that concurrent first calls for one type cannot create two executors and
     * break the one-thread-per-type ordering.
     */
    private synchronized Executor getExecutorForType(String type) {
        if (!executorMap.containsKey(type)) {
            executorMap.put(type, Executors.newSingleThreadExecutor());
        }
        return executorMap.get(type);
    }

    /**
     * Pairs the remote time that will become the new stored timestamp with the previous timestamp
     * passed to the updater.
     */
    private static class Time {
        public final long now;
        /**
         * Never null by the time a Time is built, because filterIfApplicable replaces null with
         * the default; getFormattedLastUpdatedAt depends on this, since unboxing null would throw.
         */
        public final Long lastUpdatedAt;

        private Time(long now, Long lastUpdatedAt) {
            this.now = now; // when this type is updated.
            this.lastUpdatedAt = lastUpdatedAt; // when the type was last updated
        }

        public String getFormattedLastUpdatedAt() {
            // Locks the shared formatter because SimpleDateFormat is not thread-safe, and types on
            // different executors may format at the same moment.
            synchronized (OUTPUT_FORMAT) {
                return OUTPUT_FORMAT.format(new Date(lastUpdatedAt));
            }
        }
    }

    /**
     * Hook which creates an {@link Observable} which actually performs the update.
     */
    private interface UpdateCreator {
        /**
         * Creates an observable that actually performs an update.
         *
         * @param database        The db.
         * @param caller          The formatted date of the last update.
         * @param lastUpdatedAt   The epoch millis since the type was updated.
         */
        Observable<Void> create(SQLiteDatabase database, String caller, long lastUpdatedAt);
    }

    /**
     * Time to re-check for updates.
     */
    private static final long TTL = DateUtils.HOUR_IN_MILLIS;
}
