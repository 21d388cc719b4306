/*
 * Assembles "My List" items from entries saved in SharedPreferences under the "queue_" prefix.
 * getEntitiesNow parses each stored entity from GetPersistentEntities into a MyListEntity.
 * getMyListWithoutUpdates turns each entity into a Talk or Playlist, looked up through GetTalks or
 * GetPlaylists, paired with its stored order. getMyList first runs a profile update through
 * UpdateDatabase when GetAccount has an account, then reads the local list. Membership checks
 * build keys with StoreMyList and look them up directly.
 */
package com.calrorix.android.interactor;

import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Pair;

import com.calrorix.android.model.MyListEntity;
import com.calrorix.android.model.Playlist;
import com.calrorix.android.model.Talk;
import com.calrorix.android.model.section.MyListItem;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import rx.Observable;
import rx.functions.Func0;
import rx.functions.Func1;

import timber.log.Timber;

/**
 * Interacting with the "My List" feature.
 */
@Singleton
public class GetMyList {
    private final GetDatabase getDatabase;
    private final GetTalks getTalks;
    private final GetPlaylists getPlaylists;
    private final GetAccount getAccount;
    private final GetPersistentEntities getPersistentEntities;
    private final UpdateDatabase updateDatabase;

    @Inject
    public GetMyList(GetDatabase getDatabase, GetTalks getTalks, GetPlaylists getPlaylists,
            GetAccount getAccount, GetPersistentEntities getPersistentEntities,
            UpdateDatabase updateDatabase) {
        this.getDatabase = getDatabase;
        this.getTalks = getTalks;
        this.getPlaylists = getPlaylists;
        this.getAccount = getAccount;
        this.getPersistentEntities = getPersistentEntities;
        this.updateDatabase = updateDatabase;
    }

    /**
     * Scans every stored entry without stopping early and returns true if any has type
     * radio_hour_episode or radio_hour_episode_segment. An empty list gives false. It reads
     * preferences synchronously on the calling thread.
     */
    public boolean containsUnsupportedContentTypeEntities() {
        boolean containsExcludedEntityType = false;
        for (MyListEntity entity : getEntitiesNow()) {
            switch (entity.entityType) {
                case "radio_hour_episode":
                case "radio_hour_episode_segment":
                    containsExcludedEntityType = true;
                    break;
                default:
                    break;
            }
        }
        return containsExcludedEntityType;
    }

    public boolean isWithinMyList(Talk talk) {
        return isWithinMyListByTalkId(talk.id);
    }

    /**
     * An empty key from StoreMyList gives false without a lookup.
     */
    private boolean isWithinMyListByTalkId(long talkId) {
        String entityKey = StoreMyList.getUniqueIdentifierForTalkId(talkId);
        return !TextUtils.isEmpty(entityKey) && getPersistentEntities.contains(entityKey);
    }

    public boolean isWithinMyList(Playlist playlist) {
        String entityKey = StoreMyList.getUniqueIdentifierForPlaylistId(playlist.id);
        return !TextUtils.isEmpty(entityKey) && getPersistentEntities.contains(entityKey);
    }

    /**
     * Gets My List items, updating from remote first when an account is present.
     */
    public Observable<Pair<MyListItem, Long>> getMyList() {
        // defaultIfEmpty(null) turns an update that emits nothing, including the no-account path,
        // into one null item, so the flatMap still runs and the local list is read. An error from
        // the update reaches the subscriber instead of the list.
        return updateFromRemoteIfApplicable().defaultIfEmpty(null).flatMap(
                new Func1<Void, Observable<Pair<MyListItem, Long>>>() {
                    @Override public Observable<Pair<MyListItem, Long>> call(Void empty) {
                        return getMyListWithoutUpdates();
                    }
                });
    }

    private Observable<Void> updateFromRemoteIfApplicable() {
        // The account is checked when getMyList is called, not at subscription.
        if (getAccount.getAccount() == null) {
            return Observable.empty();
        }
        return getDatabase.execute().flatMap(new Func1<SQLiteDatabase, Observable<Void>>() {
            @Override public Observable<Void> call(SQLiteDatabase database) {
                return updateDatabase.updateProfile(database, false);
            }
        });
    }

    public Observable<Pair<MyListItem, Long>> getMyListWithoutUpdates() {
        // Items come out in flatMap's merge order, not sorted by entity_order; the order travels
        // as the Long in each pair. Types other than talk and playlist are logged and dropped.
        return getEntities().flatMap(new Func1<MyListEntity, Observable<Pair<MyListItem, Long>>>() {
            @Override public Observable<Pair<MyListItem, Long>> call(final MyListEntity entity) {
                switch (entity.entityType) {
                    case "talk":
                        // Every talk the lookup emits is paired with this entity's stored order.
                        return getTalks.getForIds(entity.entityId)
                                .map(new Func1<Talk, Pair<MyListItem, Long>>() {
                                    @Override public Pair<MyListItem, Long> call(Talk talk) {
                                        return new Pair<MyListItem, Long>(talk, entity.order);
                                    }
                                });
                    case "playlist":
                        return getPlaylists.getById(entity.entityId)
                                .map(new Func1<Playlist, Pair<MyListItem, Long>>() {
                                    @Override
                                    public Pair<MyListItem, Long> call(Playlist playlist) {
                                        return new Pair<MyListItem, Long>(playlist, entity.order);
                                    }
                                });
                    default:
                        Timber.d("Found unsupported type: %s", entity.entityType);
                        return Observable.empty();
                }
            }
        });
    }

    public Observable<MyListEntity> getEntities() {
        // Deferred so preferences are read at each subscription rather than when the Observable is
        // built.
        return Observable.defer(new Func0<Observable<MyListEntity>>() {
            @Override public Observable<MyListEntity> call() {
                return Observable.from(getEntitiesNow());
            }
        });
    }

    public List<MyListEntity> getEntitiesNow() {
        // Only entries whose JSON has a positive creation_time come back. Their order follows the
        // preference map and is not sorted here.
        List<StorePersistentEntities.PersistentEntity> entities = getPersistentEntities.getForPrefix("queue_");
        List<MyListEntity> myListEntities = new ArrayList<>();
        if (entities != null) {
            for (StorePersistentEntities.PersistentEntity persistentEntity : entities) {
                String entityType = persistentEntity.data.get("entity_type");
                // entity_id and entity_order must be present and numeric. Long.parseLong throws
                // NumberFormatException on a missing or non-numeric value, which fails the whole
                // call.
                long entityId = Long.parseLong(persistentEntity.data.get("entity_id"));
                String entityAddidionalIdString = persistentEntity.data.get("entity_additional_id");
                // entity_additional_id is optional and stays 0 when absent.
                long entityAdditionalId = 0;
                if (entityAddidionalIdString != null) {
                    entityAdditionalId = Long.parseLong(entityAddidionalIdString);
                }
                long entityOrder = Long.parseLong(persistentEntity.data.get("entity_order"));
                MyListEntity myListEntity =
                        new MyListEntity(entityType, entityId, entityAdditionalId, entityOrder);
                myListEntities.add(myListEntity);
            }
        }
        return myListEntities;
    }
}
