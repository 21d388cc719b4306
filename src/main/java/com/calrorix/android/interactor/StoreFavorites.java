/*
 * Keeps the user's favorites in step between the local persistent-entity store and the server sync
 * queue. Adding or removing a FavoriteEntity writes or deletes a record keyed by createId, then
 * queues the matching favorite request on StoreAccountSyncQueue for talks and playlists. Media and
 * other objects are first turned into talk or playlist entities. The Observable variants do
 * nothing until subscribed, while the Now methods act at once. replaceFavoritesWithRough rebuilds
 * the local set from server data in one batch without queueing any server requests.
 */
package com.calrorix.android.interactor;

import android.text.TextUtils;

import com.calrorix.android.model.FavoriteEntity;
import com.calrorix.android.model.Media;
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

public class StoreFavorites {

    /**
     * Field names under which each entity's id, secondary id and type are stored.
     */
    public static final String FIELD_ADDITIONAL_ID = "entity_additional_id";

    public static final String FIELD_ENTITY_ID = "entity_id";

    public static final String FIELD_ENTITY_TYPE = "entity_type";

    /**
     * Every key built by createId starts with this prefix.
     */
    public static final String PREFIX_UNIQUE_IDENTIFIER = "favorites_";

    private final StorePersistentEntities storePersistentEntities;

    private final GetFavorites getFavorites;

    private final StoreAccountSyncQueue storeAccountSyncQueue;

    @Inject
    public StoreFavorites(
            StorePersistentEntities storePersistentEntities,
            GetFavorites getFavorites,
            StoreAccountSyncQueue storeAccountSyncQueue) {
        this.storePersistentEntities = storePersistentEntities;
        this.getFavorites = getFavorites;
        this.storeAccountSyncQueue = storeAccountSyncQueue;
    }

    /**
     * Deletes stored favorites of the two radio-hour types; removal still passes through
     * trackRemoveNow, which queues nothing for them because it handles only talks and playlists.
     */
    public void removeUnsupportedContentTypeEntities() {
        final List<FavoriteEntity> entities = getFavorites.getEntitiesNow();
        for (FavoriteEntity entity : entities) {
            switch (entity.entityType) {
                case "radio_hour_episode":
                case "radio_hour_episode_segment":
                    removeNow(entity);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Deferred so the type check runs at subscribe time; only TalkMedia produces a favorite, and
     * any other media yields an empty stream.
     */
    public Observable<Void> add(final Media media) {
        return Observable.defer(new Func0<Observable<Void>>() {
            @Override
            public Observable<Void> call() {
                if (media instanceof TalkMedia) {
                    return add(new FavoriteEntity("talk", ((TalkMedia) media).getTalkId()));
                }
                return Observable.empty();
            }
        });
    }

    public Observable<Void> remove(final Media media) {
        return Observable.defer(new Func0<Observable<Void>>() {
            @Override
            public Observable<Void> call() {
                if (media instanceof TalkMedia) {
                    return remove(new FavoriteEntity("talk", ((TalkMedia) media).getTalkId()));
                }
                return Observable.empty();
            }
        });
    }

    /**
     * Only Talk and Playlist objects are handled; anything else, including null, is ignored.
     */
    public void removeNow(Object object) {
        if (object instanceof Talk) {
            // Passing a FavoriteEntity selects the private overload, not this method again.
            removeNow(new FavoriteEntity("talk", ((Talk) object).id));
        } else if (object instanceof Playlist) {
            removeNow(new FavoriteEntity("playlist", ((Playlist) object).id));
        }
    }

    /**
     * Emits one null per entity after it is stored and queued; called with no arguments, the
     * stream completes without items.
     */
    public Observable<Void> add(final FavoriteEntity... favoriteEntities) {
        return Observable.from(favoriteEntities)
                .map(new Func1<FavoriteEntity, Void>() {
                    @Override
                    public Void call(FavoriteEntity favoriteEntity) {
                        addNow(favoriteEntity);
                        trackAddEntry(favoriteEntity);
                        return null;
                    }
                });
    }

    /**
     * Ids are stored as decimal strings; an additionalId of 0 is still stored as "0" even though
     * createId leaves it out of the key.
     */
    private void addNow(FavoriteEntity favoriteEntity) {
        String uniqueIdentifier = createId(favoriteEntity);
        Map<String, String> elements = new LinkedHashMap<>();
        elements.put(FIELD_ENTITY_ID, String.valueOf(favoriteEntity.entityId));
        elements.put(FIELD_ADDITIONAL_ID, String.valueOf(favoriteEntity.additionalId));
        elements.put(FIELD_ENTITY_TYPE, favoriteEntity.entityType);
        storePersistentEntities.add(StorePersistentEntities.newEntity(
                uniqueIdentifier, elements, favoriteEntity.creationTime));
    }

    private void trackAddEntry(FavoriteEntity favoriteEntity) {
        // Types other than talk and playlist are stored locally but never queued for the server.
        if (TextUtils.equals("talk", favoriteEntity.entityType)) {
            storeAccountSyncQueue.addFavoriteForTalkId(favoriteEntity.entityId);
        } else if (TextUtils.equals("playlist", favoriteEntity.entityType)) {
            storeAccountSyncQueue.addFavoriteForPlaylistId(favoriteEntity.entityId);
        }
    }

    public Observable<Void> remove(final FavoriteEntity... favoriteEntities) {
        return Observable.from(favoriteEntities)
                .map(new Func1<FavoriteEntity, Void>() {
                    @Override
                    public Void call(FavoriteEntity favoriteEntity) {
                        removeNow(favoriteEntity);
                        return null;
                    }
                });
    }

    /**
     * Deletes by the same key addNow used and then queues the server-side removal.
     */
    private void removeNow(FavoriteEntity favoriteEntity) {
        storePersistentEntities.remove(createId(favoriteEntity));
        trackRemoveNow(favoriteEntity);
    }

    private void trackRemoveNow(FavoriteEntity favoriteEntity) {
        if (TextUtils.equals("talk", favoriteEntity.entityType)) {
            storeAccountSyncQueue.removeFavoriteForTalkId(favoriteEntity.entityId);
        } else if (TextUtils.equals("playlist", favoriteEntity.entityType)) {
            storeAccountSyncQueue.removeFavoriteForPlaylistId(favoriteEntity.entityId);
        }
    }

    /**
     * Removes entries one by one, so each favorite also queues a delete request, unlike
     * replaceFavoritesWithRough.
     */
    public void clearNow() {
        for (FavoriteEntity entity : getFavorites.getEntitiesNow()) {
            removeNow(entity);
        }
    }

    public void replaceFavoritesWithRough(List<UpdateAccount.RoughEntity> entities) {
        // Removals and re-adds run between beginBatch and commit and call the store directly, so
        // server-sourced data queues no sync requests.
        storePersistentEntities.beginBatch();
        for (FavoriteEntity favoriteEntity : getFavorites.getEntitiesNow()) {
            storePersistentEntities.remove(createId(favoriteEntity));
        }
        long creationTime = System.currentTimeMillis();
        for (UpdateAccount.RoughEntity entity : entities) {
            // "t" maps to talks and "p" to playlists; any other type is skipped but still advances
            // creationTime.
            if (TextUtils.equals(entity.type, "t")) {
                addNow(new FavoriteEntity("talk", entity.id, 0L, creationTime));
            } else if (TextUtils.equals(entity.type, "p")) {
                addNow(new FavoriteEntity("playlist", entity.id, 0L, creationTime));
            }
            // Each entity gets a creation time one millisecond after the previous one, preserving
            // server order: starting at T, three entities get T, T+1 and T+2.
            creationTime++;
        }
        storePersistentEntities.commit();
    }

    public static String getUniqueIdentifierForPlaylistId(long playlistId) {
        return createId(new FavoriteEntity("playlist", playlistId));
    }

    public static String getUniqueIdentifierForTalkId(long talkId) {
        return createId(new FavoriteEntity("talk", talkId));
    }

    /**
     * Builds "favorites_<type>_<id>" and appends "_<additionalId>" only when it is non-zero: talk
     * 42 gives favorites_talk_42, and with additional id 7 it gives favorites_talk_42_7.
     */
    public static String createId(FavoriteEntity favoriteEntity) {
        return PREFIX_UNIQUE_IDENTIFIER + favoriteEntity.entityType + "_" + favoriteEntity.entityId +
                (favoriteEntity.additionalId != 0 ? "_" + favoriteEntity.additionalId : "");
    }
}
