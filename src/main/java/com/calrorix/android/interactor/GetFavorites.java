/*
 * Loads the user's favorites, which are kept as persistent entities whose keys start with
 * "favorites_", and turns each one into a talk or playlist paired with the time the favorite was
 * created. getFavorites first runs a profile update against the database when an account is signed
 * in, then reads the store; getFavoritesWithoutUpdates reads the store straight away.
 * getEntitiesNow parses every stored record into a FavoriteEntity at once, and getEntities wraps
 * that read so it happens at subscription time. isFavorited checks the store for a key built by
 * StoreFavorites, and containsUnsupportedContentTypeEntities reports stored radio-hour favorites,
 * which getFavoritesWithoutUpdates drops because it only resolves talks and playlists.
 */
package com.calrorix.android.interactor;

import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Pair;

import com.calrorix.android.model.FavoriteEntity;
import com.calrorix.android.model.Media;
import com.calrorix.android.model.Playlist;
import com.calrorix.android.model.Talk;
import com.calrorix.android.model.TalkMedia;
import com.calrorix.android.model.section.Favoriteable;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import rx.Observable;
import rx.functions.Func0;
import rx.functions.Func1;

@Singleton
public class GetFavorites {
    private final GetDatabase getDatabase;
    private final GetTalks getTalks;
    private final GetPlaylists getPlaylists;
    private final GetAccount getAccount;
    private final GetPersistentEntities getPersistentEntities;
    private final UpdateDatabase updateDatabase;

    @Inject
    public GetFavorites(GetDatabase getDatabase,
                        GetTalks getTalks,
                        GetPlaylists getPlaylists,
                        GetAccount getAccount,
                        GetPersistentEntities getPersistentEntities,
                        UpdateDatabase updateDatabase) {
        this.getDatabase = getDatabase;
        this.getTalks = getTalks;
        this.getPlaylists = getPlaylists;
        this.getAccount = getAccount;
        this.getPersistentEntities = getPersistentEntities;
        this.updateDatabase = updateDatabase;
    }

    /**
     * Checks every stored favorite without stopping at the first match, and returns true if any
     * has a type that contentTypeRequiresPlatformUpdate accepts. With no favorites it returns
     * false. A record whose entity_id is missing or not numeric makes getEntitiesNow throw, and
     * that exception leaves this method.
     */
    public boolean containsUnsupportedContentTypeEntities() {
        boolean containsUnsupportedContentType = false;
        for(FavoriteEntity entity: getEntitiesNow()) {
            if (contentTypeRequiresPlatformUpdate(entity)) {
                containsUnsupportedContentType = true;
            }
        }
        return containsUnsupportedContentType;
    }

    /**
     * Returns true for the two radio-hour types only. "talk", "playlist" and any other string
     * return false.
     */
    private boolean contentTypeRequiresPlatformUpdate(FavoriteEntity favoriteEntity) {
        switch (favoriteEntity.entityType) {
            case "radio_hour_episode":
            case "radio_hour_episode_segment":
                return true;
            default:
                return false;
        }
    }

    /**
     * If StoreFavorites yields a null or empty key, the playlist counts as not favorited and the
     * store is not consulted.
     */
    public boolean isFavorited(Playlist playlist) {
        String entityKey = StoreFavorites.getUniqueIdentifierForPlaylistId(playlist.id);
        return !TextUtils.isEmpty(entityKey) && getPersistentEntities.contains(entityKey);
    }

    public boolean isFavorited(Talk talk) {
        String entityKey = StoreFavorites.getUniqueIdentifierForTalkId(talk.id);
        return !TextUtils.isEmpty(entityKey) && getPersistentEntities.contains(entityKey);
    }

    /**
     * Only TalkMedia can count as favorited, through its talk. Any other Media, and null because
     * instanceof is false, returns false.
     */
    public boolean isFavorited(Media media) {
        return media instanceof TalkMedia && isFavorited(((TalkMedia) media).getTalk());
    }

    /**
     * When no one is signed in, the update stream is empty. defaultIfEmpty(null) turns that into a
     * single null item so that flatMap still runs and favorites still load. Each item the update
     * emits starts a fresh read, and an error from the update ends the stream before any favorites
     * are loaded.
     */
    public Observable<Pair<Favoriteable, Long>> getFavorites() {
        return updateFromRemoteIfApplicable()
                .defaultIfEmpty(null)
                .flatMap(new Func1<Void, Observable<Pair<Favoriteable, Long>>>() {
                    @Override
                    public Observable<Pair<Favoriteable, Long>> call(Void ignored) {
                        return getFavoritesWithoutUpdates();
                    }
                });
    }

    /**
     * With no account, no database work is done. Otherwise the database is opened and
     * updateProfile runs on it, with false passed as its second argument.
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
     * Each favorite is looked up separately and flatMap merges the results, so if lookups emit
     * asynchronously the order can differ from the order in the store. Types other than "talk" and
     * "playlist" map to an empty stream and vanish from the result. The Long in each pair is the
     * stored record's creationTime.
     */
    public Observable<Pair<Favoriteable, Long>> getFavoritesWithoutUpdates() {
        return getEntities()
                .flatMap(new Func1<FavoriteEntity, Observable<Pair<Favoriteable, Long>>>() {
                    @Override
                    public Observable<Pair<Favoriteable, Long>> call(final FavoriteEntity favoriteEntity) {
                        switch (favoriteEntity.entityType) {
                            case "talk":
                                return getTalks.getForIds(favoriteEntity.entityId)
                                        .map(new Func1<Talk, Pair<Favoriteable, Long>>() {
                                            @Override
                                            public Pair<Favoriteable, Long> call(Talk talk) {
                                                return new Pair<Favoriteable, Long>(talk, favoriteEntity.creationTime);
                                            }
                                        });
                            case "playlist":
                                return getPlaylists.getById(favoriteEntity.entityId)
                                        .map(new Func1<Playlist, Pair<Favoriteable, Long>>() {
                                            @Override
                                            public Pair<Favoriteable, Long> call(Playlist playlist) {
                                                return new Pair<Favoriteable, Long>(playlist, favoriteEntity.creationTime);
                                            }
                                        });
                            default:
                                return Observable.empty();
                        }
                    }
                });
    }

    /**
     * Reads the records synchronously. A null list from the store gives an empty result. For
     * example, data {entity_type: "talk", entity_id: "42"} with no entity_additional_id becomes
     * FavoriteEntity("talk", 42, 0, creationTime). A missing or non-numeric entity_id makes
     * Long.parseLong throw NumberFormatException.
     */
    public List<FavoriteEntity> getEntitiesNow() {
        List<StorePersistentEntities.PersistentEntity> persistentEntities = getPersistentEntities.getForPrefix("favorites_");
        List<FavoriteEntity> favoriteEntities = new ArrayList<>();
        if (persistentEntities == null) {
            return favoriteEntities;
        }

        for (StorePersistentEntities.PersistentEntity persistentEntity: persistentEntities) {
            String entityType = persistentEntity.data.get("entity_type");
            long entityId = Long.parseLong(persistentEntity.data.get("entity_id"));
            String entityAdditionalIdStr = persistentEntity.data.get("entity_additional_id");
            long entityAdditionalId = entityAdditionalIdStr != null ? Long.parseLong(entityAdditionalIdStr) : 0;
            favoriteEntities.add(new FavoriteEntity(entityType, entityId, entityAdditionalId, persistentEntity.creationTime));
        }

        return favoriteEntities;
    }

    /**
     * defer delays the store read until each subscription, so every subscriber sees the favorites
     * as they are at that moment, not as they were when getEntities was called.
     */
    public Observable<FavoriteEntity> getEntities() {
        return Observable.defer(new Func0<Observable<FavoriteEntity>>() {
            @Override
            public Observable<FavoriteEntity> call() {
                return Observable.from(getEntitiesNow());
            }
        });
    }
}
