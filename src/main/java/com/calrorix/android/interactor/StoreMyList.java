/*
 * Keeps the user's My List of talks and playlists as entries in StorePersistentEntities, each
 * keyed by createId. It also reports adds and removes to StoreAccountSyncQueue. The public add and
 * remove methods return cold Observables that do their work for each entity only when subscribed.
 * The methods ending in Now act at once. Current entries are always read through
 * GetMyList.getEntitiesNow. replaceMyListWithRough rewrites the whole list in one batch and never
 * calls the sync queue.
 */
package com.calrorix.android.interactor;

import android.text.TextUtils;

import com.calrorix.android.model.Media;
import com.calrorix.android.model.MyListEntity;
import com.calrorix.android.model.Playlist;
import com.calrorix.android.model.Talk;
import com.calrorix.android.model.TalkMedia;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import rx.Observable;
import rx.functions.Func0;
import rx.functions.Func1;

public class StoreMyList {
    /**
     * Keys of the data map that addNow writes for each entry; the creation time that
     * StorePersistentEntities adds sits beside them.
     */
    public static final String FIELD_ENTITY_ID = "entity_id";
    public static final String FIELD_ENTITY_TYPE = "entity_type";
    public static final String FIELD_ENTITY_ORDER = "entity_order";
    public static final String FIELD_ADDITIONAL_ID = "entity_additional_id";

    /**
     * Start of every storage key. For example, talk 42 with additionalId 0 gives "queue_talk_42",
     * and with additionalId 7 it gives "queue_talk_42_7".
     */
    public static final String PREFIX_UNIQUE_IDENTIFIER = "queue_";

    private final StorePersistentEntities storePersistentEntities;
    private final GetMyList getMyList;
    private final StoreAccountSyncQueue storeAccountSyncQueue;

    @Inject
    public StoreMyList(final StorePersistentEntities storePersistentEntities,
            final GetMyList getMyList, final StoreAccountSyncQueue storeAccountSyncQueue) {
        this.storePersistentEntities = storePersistentEntities;
        this.getMyList = getMyList;
        this.storeAccountSyncQueue = storeAccountSyncQueue;
    }

    /**
     * Only the types "talk" and "playlist" are sent to the sync queue; an entry of any other type
     * is stored but never queued.
     */
    private void trackAddEntry(final MyListEntity myListEntity) {
        if (TextUtils.equals("talk", myListEntity.entityType)) {
            storeAccountSyncQueue.addMyListForTalkId(myListEntity.entityId);
        } else if (TextUtils.equals("playlist", myListEntity.entityType)) {
            storeAccountSyncQueue.addMyListForPlaylistId(myListEntity.entityId);
        }
    }

    /**
     * Mirrors trackAddEntry for removals, and ignores the same other types.
     */
    private void trackRemoveNow(final MyListEntity myListEntity) {
        if (TextUtils.equals("talk", myListEntity.entityType)) {
            storeAccountSyncQueue.removeMyListForTalkId(myListEntity.entityId);
        } else if (TextUtils.equals("playlist", myListEntity.entityType)) {
            storeAccountSyncQueue.removeMyListForPlaylistId(myListEntity.entityId);
        }
    }

    /**
     * The batch holds every removal and add in one pending editor and writes them with the single
     * commit at the end. Removal calls storePersistentEntities.remove directly rather than
     * removeNow, so no removals are queued for sync.
     */
    public void replaceMyListWithRough(
            final List<UpdateAccount.RoughEntity> roughEntityList) {
        // Wipe the list of entities on this device first
        storePersistentEntities.beginBatch();
        // Entries are looked up before any add, so only entries that existed before this call are
        // removed.
        for (final MyListEntity entity : getMyList.getEntitiesNow()) {
            storePersistentEntities.remove(createId(entity));
        }

        // Add each of the entities back in to My List
        long orderIndex = System.currentTimeMillis();

        for (final UpdateAccount.RoughEntity roughEntity : roughEntityList) {
            // "t" becomes a talk and "p" a playlist; any other type is dropped with additionalId
            // 0. orderIndex still advances, so for three entries at time T the third gets T+2 even
            // if the middle one was dropped.
            if (TextUtils.equals(roughEntity.type, "t")) {
                addNow(new MyListEntity("talk", roughEntity.id, 0L, orderIndex));
            } else if (TextUtils.equals(roughEntity.type, "p")) {
                addNow(new MyListEntity("playlist", roughEntity.id, 0L, orderIndex));
            }
            orderIndex++;
        }

        storePersistentEntities.commit();
    }

    /**
     * Goes through removeNow, so each removal commits on its own. The radio hour types match
     * neither branch of trackRemoveNow, so nothing is queued.
     */
    public void removeUnsupportedContentTypeEntities() {
        for (final MyListEntity entity : getMyList.getEntitiesNow()) {
            switch (entity.entityType) {
                case "radio_hour_episode":
                case "radio_hour_episode_segment":
                    removeNow(entity);
                    break;
            }
        }
    }

    /**
     * Deferred, so the type check and talk id read happen at subscription. Only TalkMedia is
     * added; any other media completes empty.
     */
    public Observable<Void> add(final Media media) {
        return Observable.defer(new Func0<Observable<Void>>() {
            @Override
            public Observable<Void> call() {
                if (media instanceof TalkMedia) {
                    return add(
                        new MyListEntity(
                            "talk",
                            ((TalkMedia)media).getTalkId()
                        )
                    );
                }

                return Observable.empty();
            }
        });
    }

    /**
     * The type is checked at once, but the cast and storing wait for subscription; an object that
     * is neither Talk nor Playlist gets an empty Observable.
     */
    public Observable<Void> addObject(final Object object) {
        if (object instanceof Talk) {
            return Observable.defer(new Func0<Observable<Void>>() {
                @Override
                public Observable<Void> call() {
                    final Talk talk = (Talk) object;
                    return add(new MyListEntity("talk", talk.id));
                }
            });
        } else if (object instanceof Playlist) {
            return Observable.defer(new Func0<Observable<Void>>() {
                @Override
                public Observable<Void> call() {
                    final Playlist playlist = (Playlist) object;
                    return add(new MyListEntity("playlist", playlist.id));
                }
            });
        }

        return Observable.empty();
    }

    /**
     * Acts immediately and queues the removal; objects of other types are ignored.
     */
    public void removeNow(final Object object) {
        if (object instanceof Talk) {
            removeNow(new MyListEntity("talk", ((Talk) object).id));

        } else if (object instanceof Playlist) {
            removeNow(new MyListEntity("playlist", ((Playlist) object).id));
        }
    }

    /**
     * Nothing is stored until subscription. Each entity is stored, then queued for sync, and one
     * null is emitted per entity. Outside a batch each entity commits separately.
     */
    public Observable<Void> add(final MyListEntity... entities) {
        return Observable.from(entities).map(new Func1<MyListEntity, Void>() {
            @Override
            public Void call(final MyListEntity entity) {
                addNow(entity);
                trackAddEntry(entity);
                return null;
            }
        });
    }

    /**
     * Removes and queues every current entry one by one, with a commit for each.
     */
    public void clearNow() {
        for (final MyListEntity entity : getMyList.getEntitiesNow()) {
            removeNow(entity);
        }
    }

    /**
     * The entity's order doubles as the stored creation time. A later add with the same key
     * overwrites the earlier entry. additionalId is written as text even when it is 0.
     */
    private void addNow(final MyListEntity entity) {
        final String uniqueIdentifier = createId(entity);

        final Map<String, String> data = new LinkedHashMap<>();
        data.put(FIELD_ENTITY_ID, String.valueOf(entity.entityId));
        data.put(FIELD_ENTITY_TYPE, entity.entityType);
        data.put(FIELD_ENTITY_ORDER, String.valueOf(entity.order));
        data.put(FIELD_ADDITIONAL_ID, String.valueOf(entity.additionalId));

        storePersistentEntities.add(
            StorePersistentEntities.newEntity(
                uniqueIdentifier,
                data,
                entity.order
            )
        );
    }

    /**
     * The key is rebuilt with createId, so the entity must match the stored type, id and
     * additionalId to remove it.
     */
    private void removeNow(final MyListEntity entity) {
        storePersistentEntities.remove(createId(entity));

        trackRemoveNow(entity);
    }

    /**
     * Cold like add; it emits one null per entity after removing it and queuing the removal.
     */
    public Observable<Void> remove(final MyListEntity... entities) {
        return Observable.from(entities).map(new Func1<MyListEntity, Void>() {
            @Override
            public Void call(final MyListEntity entity) {
                removeNow(entity);
                return null;
            }
        });
    }

    /**
     * Key for a playlist entry with additionalId 0, for looking up stored entries by id.
     */
    public static String getUniqueIdentifierForPlaylistId(final long playlistId) {
        return createId(new MyListEntity("playlist", playlistId));
    }

    public static String getUniqueIdentifierForTalkId(final long talkId) {
        return createId(new MyListEntity("talk", talkId));
    }

    /**
     * additionalId is only appended when it is non-zero, so entries with additionalId 0 get the
     * shorter three-part key.
     */
    public static String createId(final MyListEntity entity) {
        return PREFIX_UNIQUE_IDENTIFIER + entity.entityType + "_" +
            entity.entityId +
            (entity.additionalId != 0L ? "_" + entity.additionalId : "");
    }
}
