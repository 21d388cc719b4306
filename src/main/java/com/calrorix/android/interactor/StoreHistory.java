/*
 * Records what the user has watched as persistent entities, and keeps an account sync queue told
 * about watched talks. A Media or HistoryEntity goes through add, which builds a keyed field map
 * in addNow and then queues a watched talk in trackAddEntry. Removal works the same way in reverse
 * through removeNow and trackRemoveNow. Every entry is keyed by createId, so the add, remove,
 * clear and replace paths all find the same record for the same entity. replaceHistoryWithRough
 * swaps the whole stored history inside a single batch, and it leaves the sync queue untouched.
 */
package com.calrorix.android.interactor;

import android.text.TextUtils;

import com.calrorix.android.model.HistoryEntity;
import com.calrorix.android.model.Media;
import com.calrorix.android.model.Talk;
import com.calrorix.android.model.TalkMedia;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import timber.log.Timber;

@Singleton
public class StoreHistory {
    /**
     * Start of every key made by createId; the field names below are the keys of the map that
     * addNow stores.
     */
    public static final String PREFIX_UNIQUE_IDENTIFIER = "history_";
    public static final String FIELD_ENTITY_ID = "entity_id";
    public static final String FIELD_ENTITY_TYPE = "entity_type";
    public static final String FIELD_ENTITY_ADDITIONAL_ID = "entity_additional_id";

    private final StorePersistentEntities storePersistentEntities;
    private final GetHistory getHistory;
    private final StoreAccountSyncQueue storeAccountSyncQueue;

    /**
     * Holds the media passed in the last accepted ensureLatest call; it is compared only by title.
     */
    private Media lastKnownMedia;

    @Inject
    public StoreHistory(StorePersistentEntities storePersistentEntities, GetHistory getHistory,
            StoreAccountSyncQueue storeAccountSyncQueue) {
        this.storePersistentEntities = storePersistentEntities;
        this.getHistory = getHistory;
        this.storeAccountSyncQueue = storeAccountSyncQueue;
    }

    /**
     * Skips the write when the title matches the last accepted media, so two null titles also
     * count as a duplicate. The cached media is replaced before the write runs, so a failed write
     * is not retried on the next call with the same title.
     */
    public void ensureLatest(Media media) {
        String oldTitle = (this.lastKnownMedia == null) ? null : lastKnownMedia.getTitle();
        String newTitle = (media == null) ? null : media.getTitle();
        if (TextUtils.equals(oldTitle, newTitle)) {
            Timber.v("Ignoring duplicate media insert request");
            return;
        }

        this.lastKnownMedia = media;
        add(media)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe();
    }

    /**
     * Uses defer so the type check runs only on subscription. Media that is not a TalkMedia
     * produces an empty stream that completes without writing anything.
     */
    public Observable<Void> add(final Media media) {
        return Observable.defer(new Func0<Observable<Void>>() {
            @Override
            public Observable<Void> call() {
                if (media instanceof TalkMedia) {
                    return add(new HistoryEntity("talk", ((TalkMedia) media).getTalkId()));
                }
                return Observable.empty();
            }
        });
    }

    /**
     * Nothing is stored until the result is subscribed to. It then emits one null item after both
     * the store write and the sync-queue update have run.
     */
    public Observable<Void> add(HistoryEntity historyEntity) {
        return Observable.just(historyEntity)
                .map(new Func1<HistoryEntity, Void>() {
                    @Override
                    public Void call(HistoryEntity historyEntity) {
                        addNow(historyEntity);
                        trackAddEntry(historyEntity);
                        return null;
                    }
                });
    }

    /**
     * The fields are kept in insertion order. An additionalId of 0 is still stored as the string
     * "0", even though createId leaves it out of the key.
     */
    private void addNow(HistoryEntity historyEntity) {
        String uniqueIdentifier = createId(historyEntity);
        Map<String, String> fields = new LinkedHashMap<>();
        fields.put(FIELD_ENTITY_ID, String.valueOf(historyEntity.entityId));
        fields.put(FIELD_ENTITY_TYPE, historyEntity.entityType);
        fields.put(FIELD_ENTITY_ADDITIONAL_ID, String.valueOf(historyEntity.additionalId));
        storePersistentEntities
                .add(StorePersistentEntities
                        .newEntity(uniqueIdentifier, fields, historyEntity.creationTime));
    }

    /**
     * Only entities of type "talk" reach the sync queue; any other type is stored locally and
     * nothing more.
     */
    private void trackAddEntry(HistoryEntity historyEntity) {
        if (TextUtils.equals("talk", historyEntity.entityType)) {
            storeAccountSyncQueue.addWatchedForTalkId(historyEntity.entityId);
        }
    }

    /**
     * Removes the current entries by key without telling the sync queue, then inserts new ones
     * without calling trackAddEntry either, so the queue is not changed. Only rough entities of
     * type "t" become talk entries.
     */
    public void replaceHistoryWithRough(List<UpdateAccount.RoughEntity> roughEntities) {
        storePersistentEntities.beginBatch();
        for (HistoryEntity historyEntity : getHistory.getEntitiesNow()) {
            storePersistentEntities.remove(createId(historyEntity));
        }
        long creationTime = System.currentTimeMillis();
        for (UpdateAccount.RoughEntity roughEntity : roughEntities) {
            if (TextUtils.equals(roughEntity.type, "t")) {
                addNow(new HistoryEntity("talk", roughEntity.id, 0L, creationTime));
            }
            // The counter advances for every rough entity, including skipped ones, so the stored
            // times keep the list order. Starting at T, the list [t, x, t] stores its two talks at
            // T and T+2.
            creationTime++;
        }
        // The batch opened above ends here, so the removals and inserts are committed together.
        storePersistentEntities.commit();
    }

    /**
     * Accepts any object but acts only on a Talk; any other object is ignored.
     */
    public void removeNow(Object object) {
        if (object instanceof Talk) {
            removeNow(new HistoryEntity("talk", ((Talk) object).id));
        }
    }

    private void removeNow(HistoryEntity historyEntity) {
        String uniqueIdentifier = createId(historyEntity);
        storePersistentEntities.remove(uniqueIdentifier);
        trackRemoveNow(historyEntity);
    }

    private void trackRemoveNow(HistoryEntity historyEntity) {
        if (TextUtils.equals("talk", historyEntity.entityType)) {
            storeAccountSyncQueue.removeWatchedForTalkId(historyEntity.entityId);
        }
    }

    /**
     * Works synchronously on the entities read right now, removing each one and its sync-queue
     * mark.
     */
    public void clearNow() {
        for (HistoryEntity historyEntity : getHistory.getEntitiesNow()) {
            removeNow(historyEntity);
        }
    }

    /**
     * Lazy counterpart of clearNow: nothing is removed until subscription, and then one null item
     * is emitted per entity removed.
     */
    public Observable<Void> clear() {
        return getHistory.getEntities()
                .map(new Func1<HistoryEntity, Void>() {
                    @Override
                    public Void call(HistoryEntity historyEntity) {
                        removeNow(historyEntity);
                        return null;
                    }
                });
    }

    /**
     * Builds prefix, type and entity id joined by underscores, adding the additionalId only when
     * it is nonzero. For type talk and id 42, additionalId 0 gives history_talk_42 and
     * additionalId 7 gives history_talk_42_7.
     */
    public static String createId(HistoryEntity historyEntity) {
        StringBuilder builder = new StringBuilder();
        builder.append(PREFIX_UNIQUE_IDENTIFIER)
                .append(historyEntity.entityType)
                .append("_")
                .append(historyEntity.entityId);
        if (historyEntity.additionalId != 0) {
            builder.append("_").append(historyEntity.additionalId);
        }
        return builder.toString();
    }
}
