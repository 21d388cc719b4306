/*
 * Loads the user's viewing history, which is kept as persistent entities whose keys start with
 * "history_", and turns each entry into a talk paired with the entry's creation time. getHistory
 * first runs a profile update against the database when an account is signed in, then reads the
 * store; getHistoryWithoutUpdates reads it straight away. getEntitiesNow parses each stored record
 * through buildEntity at once, and getEntities defers that read to subscription time. Only entries
 * of type "talk" appear in the output.
 */
package com.calrorix.android.interactor;

import android.database.sqlite.SQLiteDatabase;
import android.util.Pair;

import com.calrorix.android.model.HistoryEntity;
import com.calrorix.android.model.Talk;
import com.calrorix.android.model.section.HistoryItem;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import rx.Observable;
import rx.functions.Func0;
import rx.functions.Func1;

@Singleton
public class GetHistory {
    private final GetTalks getTalks;
    private final GetPlaylists getPlaylists;
    private final GetPersistentEntities getPersistentEntities;
    private final GetAccount getAccount;
    private final GetDatabase getDatabase;
    private final UpdateDatabase updateDatabase;

    @Inject
    public GetHistory(GetTalks getTalks,
                      GetPlaylists getPlaylists,
                      GetPersistentEntities getPersistentEntities,
                      GetAccount getAccount,
                      GetDatabase getDatabase,
                      UpdateDatabase updateDatabase) {
        this.getTalks = getTalks;
        this.getPlaylists = getPlaylists;
        this.getPersistentEntities = getPersistentEntities;
        this.getAccount = getAccount;
        this.getDatabase = getDatabase;
        this.updateDatabase = updateDatabase;
    }

    /**
     * defaultIfEmpty(null) makes the empty, signed-out update emit a single null, so flatMap still
     * loads history. Each item the update emits starts another read, and an update error ends the
     * stream before any history is loaded.
     */
    public Observable<Pair<HistoryItem, Long>> getHistory() {
        return updateFromRemoteIfApplicable()
                .defaultIfEmpty(null)
                .flatMap(new Func1<Void, Observable<Pair<HistoryItem, Long>>>() {
                    @Override
                    public Observable<Pair<HistoryItem, Long>> call(Void ignored) {
                        return getHistoryWithoutUpdates();
                    }
                });
    }

    /**
     * With no account, nothing touches the database. Otherwise updateProfile runs on the opened
     * database, with false passed as its second argument.
     */
    private Observable<Void> updateFromRemoteIfApplicable() {
        if(getAccount.getAccount() == null) {
            return Observable.empty();
        }

        return getDatabase.execute()
                .flatMap(new Func1<SQLiteDatabase, Observable<Void>>() {
                    @Override
                    public Observable<Void> call(final SQLiteDatabase database) {
                        return updateDatabase.updateProfile(database, false);
                    }
                });
    }

    /**
     * Only "talk" entries are resolved. Every other type, playlists included, maps to an empty
     * stream and is dropped. The results are merged by flatMap, so asynchronous lookups may
     * reorder them.
     */
    public Observable<Pair<HistoryItem, Long>> getHistoryWithoutUpdates() {
        return getEntities()
                .flatMap(new Func1<HistoryEntity, Observable<Pair<HistoryItem, Long>>>() {
                    @Override
                    public Observable<Pair<HistoryItem, Long>> call(final HistoryEntity historyEntity) {
                        switch (historyEntity.entityType) {
                            case "talk":
                                return getTalks.getForIds(historyEntity.entityId)
                                        .map(new Func1<Talk, Pair<HistoryItem, Long>>() {
                                            @Override
                                            public Pair<HistoryItem, Long> call(Talk talk) {
                                                return new Pair<HistoryItem, Long>(talk, historyEntity.creationTime);
                                            }
                                        });
                            default:
                                return Observable.empty();
                        }
                    }
                });
    }

    /**
     * A null list from the store yields an empty list. Otherwise there is one HistoryEntity per
     * stored record, in the order the store returns them.
     */
    public List<HistoryEntity> getEntitiesNow() {
        List<StorePersistentEntities.PersistentEntity> persistentEntities = getPersistentEntities.getForPrefix("history_");
        List<HistoryEntity> historyEntities = new ArrayList<>();
        if (persistentEntities == null) {
            return historyEntities;
        }

        for (StorePersistentEntities.PersistentEntity persistentEntity: persistentEntities) {
            historyEntities.add(buildEntity(persistentEntity));
        }
        return historyEntities;
    }

    /**
     * For example, {entity_type: "talk", entity_id: "7", entity_additional_id: "3"} becomes
     * HistoryEntity("talk", 7, 3, creationTime). If entity_additional_id is absent, 0 is used. A
     * missing or non-numeric entity_id makes Long.parseLong throw NumberFormatException, which
     * ends the whole getEntitiesNow call.
     */
    private HistoryEntity buildEntity(StorePersistentEntities.PersistentEntity persistentEntity) {
        String entityType = persistentEntity.data.get("entity_type");
        long entityId = Long.parseLong(persistentEntity.data.get("entity_id"));
        String entityAdditionalIdStr = persistentEntity.data.get("entity_additional_id");
        long entityAdditionalId = entityAdditionalIdStr != null ? Long.parseLong(entityAdditionalIdStr) : 0;
        return new HistoryEntity(entityType,
                entityId,
                entityAdditionalId,
                persistentEntity.creationTime);
    }

    /**
     * defer reads the store again for each subscriber, so the entries reflect the state at
     * subscription, not at the time getEntities was called.
     */
    public Observable<HistoryEntity> getEntities() {
        return Observable.defer(new Func0<Observable<HistoryEntity>>() {
            @Override
            public Observable<HistoryEntity> call() {
                return Observable.from(getEntitiesNow());
            }
        });
    }
}
