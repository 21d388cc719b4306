/*
 * Keeps the locally stored account, favorites, watch history and my-list in step with a server
 * profile snapshot. execute parses a profile and either writes the snapshot into the account store
 * and the three list stores, or clears the account when no snapshot exists. updateStoresFromLocal
 * goes the other way: it queues locally recorded items that have no matching updates onto
 * StoreAccountSyncQueue, oldest first. mergeLocalWithSnapshot joins the current local entities
 * into a snapshot before storing it. removeUserAuthentication clears the account and the three
 * lists and then hands the previous token to the sync queue.
 */
package com.calrorix.android.interactor;

import android.util.Pair;

import androidx.annotation.Nullable;

import com.calrorix.android.model.FavoriteEntity;
import com.calrorix.android.model.HistoryEntity;
import com.calrorix.android.model.MyListEntity;
import com.calrorix.android.model.Playlist;
import com.calrorix.android.model.Talk;
import com.calrorix.android.model.account.ProfileSnapshot;
import com.calrorix.android.model.section.Favoriteable;
import com.calrorix.android.model.section.HistoryItem;
import com.calrorix.android.model.section.MyListItem;

import dagger.Lazy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.inject.Inject;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

import timber.log.Timber;

public class UpdateAccount {
    private final ParseProfile parseProfile;
    private final GetAccount getAccount;
    /**
     * The Lazy fields are resolved only on their first get(), so building UpdateAccount does not
     * create the list getters and stores. A path such as removeUserAuthentication creates only the
     * stores it touches.
     */
    private final Lazy<StoreFavorites> storeFavoritesLazy;
    private final StoreAccount storeAccount;
    private final StoreAccountSyncQueue storeAccountSyncQueue;
    private final Lazy<GetFavorites> getFavoritesLazy;
    private final Lazy<GetHistory> getHistoryLazy;
    private final Lazy<StoreHistory> storeHistoryLazy;
    private final Lazy<GetMyList> getMyListLazy;
    private final Lazy<StoreMyList> storeMyListLazy;

    @Inject
    public UpdateAccount(ParseProfile parseProfile, GetAccount getAccount, Lazy<StoreFavorites> storeFavoritesLazy, StoreAccount storeAccount, StoreAccountSyncQueue storeAccountSyncQueue, Lazy<GetFavorites> getFavoritesLazy, Lazy<GetHistory> getHistoryLazy, Lazy<StoreHistory> storeHistoryLazy, Lazy<GetMyList> getMyListLazy, Lazy<StoreMyList> storeMyListLazy) {
        this.parseProfile = parseProfile;
        this.getAccount = getAccount;
        this.storeFavoritesLazy = storeFavoritesLazy;
        this.storeAccount = storeAccount;
        this.storeAccountSyncQueue = storeAccountSyncQueue;
        this.getFavoritesLazy = getFavoritesLazy;
        this.getHistoryLazy = getHistoryLazy;
        this.storeHistoryLazy = storeHistoryLazy;
        this.getMyListLazy = getMyListLazy;
        this.storeMyListLazy = storeMyListLazy;
    }

    /**
     * The flatMap function writes into the stores as a side effect for each parsed snapshot. A
     * non-null snapshot updates the account and all three lists, and a null one only clears the
     * account.
     */
    public Observable<Void> execute() {
        return parseProfile.execute().flatMap(new Func1<ProfileSnapshot, Observable<Void>>() {
            @Override
            public Observable<Void> call(ProfileSnapshot profileSnapshot) {
                if (profileSnapshot != null) {
                    storeAccount.setProfileSnapshot(profileSnapshot);
                    // Each list is replaced as a whole, so local entries that are missing from the
                    // snapshot are dropped. Use mergeLocalWithSnapshot to keep them.
                    storeFavoritesLazy.get().replaceFavoritesWithRough(profileSnapshot.favorites);
                    storeHistoryLazy.get().replaceHistoryWithRough(profileSnapshot.watched);
                    storeMyListLazy.get().replaceMyListWithRough(profileSnapshot.queue);
                } else {
                    storeAccount.clear();
                }
                return null;
            }
        });
    }

    /**
     * Logs the user out locally: it empties the account and the favorites, history and my-list
     * stores, then passes the old token to destroyToken.
     */
    public void removeUserAuthentication() {
        // The token is read before storeAccount.clear(), so destroyToken receives the value that
        // was held when the call began.
        String token = getAccount.getToken();

        storeAccount.clear();
        removeStores();
        storeAccountSyncQueue.destroyToken(token);
    }

    /**
     * Replacing each list with an empty one clears it, using the same replace path that execute
     * uses with snapshot data.
     */
    private void removeStores() {
        storeFavoritesLazy.get().replaceFavoritesWithRough(new ArrayList<RoughEntity>());
        storeHistoryLazy.get().replaceHistoryWithRough(new ArrayList<RoughEntity>());
        storeMyListLazy.get().replaceMyListWithRough(new ArrayList<RoughEntity>());
    }

    /**
     * Runs the three queueing passes together. Each inner Observable emits one null after its
     * pass, so subscribers see three nulls in total. Merge does not fix the order between the
     * three kinds.
     */
    public Observable<Void> updateStoresFromLocal() {
        return Observable.merge(
                updateFavoritesFromLocal(),
                updateHistoryFromLocal(),
                updateMyListFromLocal()
        );
    }

    /**
     * Gets my-list items that have no recorded update, each paired with a Long sort key. It queues
     * them onto the sync queue in ascending key order as talk or playlist additions.
     */
    private Observable<Void> updateMyListFromLocal() {
        return getMyListLazy.get().getMyListWithoutUpdates()
                .toList()
                .map(new Func1<List<Pair<MyListItem, Long>>, Void>() {
                    @Override
                    public Void call(List<Pair<MyListItem, Long>> unsortedMyListItemLongPairs) {
                        // The emitted list is copied so the sort works on a private list and
                        // leaves the source list unchanged.
                        List<Pair<MyListItem, Long>> myListItemLongPairs = new ArrayList<>(unsortedMyListItemLongPairs);
                        Collections.sort(myListItemLongPairs, new Comparator<Pair<MyListItem, Long>>() {
                            @Override
                            public int compare(Pair<MyListItem, Long> lhs, Pair<MyListItem, Long> rhs) {
                                // Ascending by the Long key. For example, keys 30, 10 and 20 are
                                // queued in the order 10, 20, 30.
                                return lhs.second.compareTo(rhs.second);
                            }
                        });

                        // Only Talk and Playlist items are queued. Any other MyListItem is skipped
                        // without a log line.
                        for (Pair<MyListItem, Long> item : myListItemLongPairs) {
                            if (item.first instanceof Talk) {
                                Talk talk = (Talk) item.first;
                                Timber.d("Adding %s talk", talk.title);
                                storeAccountSyncQueue.addMyListForTalkId(talk.id);
                            } else if (item.first instanceof Playlist) {
                                Playlist playlist = (Playlist) item.first;
                                Timber.d("Adding %s playlist", playlist.name);
                                storeAccountSyncQueue.addMyListForPlaylistId(playlist.id);
                            }
                        }
                        return null;
                    }
                });
    }

    /**
     * The same pattern as updateMyListFromLocal, applied to favorites without updates: sort by the
     * paired Long, then queue each talk or playlist as a favorite.
     */
    private Observable<Void> updateFavoritesFromLocal() {
        return getFavoritesLazy.get().getFavoritesWithoutUpdates()
                .toList()
                .map(new Func1<List<Pair<Favoriteable, Long>>, Void>() {
                    @Override
                    public Void call(List<Pair<Favoriteable, Long>> unsortedFavoriteables) {
                        List<Pair<Favoriteable, Long>> favoriteables = new ArrayList<>(unsortedFavoriteables);
                        Collections.sort(favoriteables, new Comparator<Pair<Favoriteable, Long>>() {
                            @Override
                            public int compare(Pair<Favoriteable, Long> lhs, Pair<Favoriteable, Long> rhs) {
                                return lhs.second.compareTo(rhs.second);
                            }
                        });
                        // Items that are neither Talk nor Playlist are ignored.
                        for (Pair<Favoriteable, Long> item : favoriteables) {
                            if (item.first instanceof Talk) {
                                Talk talk = (Talk) item.first;
                                Timber.d("Adding %s talk", talk.title);
                                storeAccountSyncQueue.addFavoriteForTalkId(talk.id);
                            } else if (item.first instanceof Playlist) {
                                Playlist playlist = (Playlist) item.first;
                                Timber.d("Adding %s playlist", playlist.name);
                                storeAccountSyncQueue.addFavoriteForPlaylistId(playlist.id);
                            }
                        }
                        return null;
                    }
                });
    }

    /**
     * The history pass queues only talks, as watched entries. Any HistoryItem that is not a Talk
     * is skipped.
     */
    private Observable<Void> updateHistoryFromLocal() {
        return getHistoryLazy.get().getHistoryWithoutUpdates()
                .toList()
                .map(new Func1<List<Pair<HistoryItem, Long>>, Void>() {
                    @Override
                    public Void call(List<Pair<HistoryItem, Long>> unsortedHistoryItemLongPairs) {
                        List<Pair<HistoryItem, Long>> historyItemLongPair = new ArrayList<>(unsortedHistoryItemLongPairs);
                        Collections.sort(historyItemLongPair, new Comparator<Pair<HistoryItem, Long>>() {
                            @Override
                            public int compare(Pair<HistoryItem, Long> lhs, Pair<HistoryItem, Long> rhs) {
                                return lhs.second.compareTo(rhs.second);
                            }
                        });
                        // The loop walks the sorted copy, so watched entries reach the queue
                        // oldest key first.
                        for (Pair<HistoryItem, Long> item : historyItemLongPair) {
                            if (item.first instanceof Talk) {
                                Talk talk = (Talk) item.first;
                                Timber.d("Adding %s talk", talk.title);
                                storeAccountSyncQueue.addWatchedForTalkId(talk.id);
                            }
                        }
                        return null;
                    }
                });
    }

    /**
     * Returns a cold Observable: every subscription reads the current local favorites, history and
     * my-list and appends to the snapshot any entity it does not already hold. It then writes each
     * merged list back through its store and completes without emitting items. The snapshot's own
     * lists are mutated in place, so the caller's object changes too, and profileSnapshot must not
     * be null.
     */
    public Observable<Void> mergeLocalWithSnapshot(ProfileSnapshot profileSnapshot) {
        final ProfileSnapshot snapshot = profileSnapshot;
        return Observable.create(new Observable.OnSubscribe<Void>() {
            @Override
            public void call(Subscriber<? super Void> subscriber) {

                List<FavoriteEntity> favoriteEntities = getFavoritesLazy.get().getEntitiesNow();
                // Favorites are walked from last to first, so missing ones are appended in reverse
                // of their local order.
                for (int i = favoriteEntities.size() - 1; i >= 0; i--) {
                    FavoriteEntity entity = favoriteEntities.get(i);
                    // Entities are compared by the first character of entityType plus entityId.
                    // For example, an entityType of "talk" with id 42 becomes RoughEntity("t",
                    // 42). An empty entityType makes substring throw.
                    RoughEntity roughEntity = new RoughEntity(entity.entityType.substring(0, 1), entity.entityId);
                    // contains relies on RoughEntity.equals, so an entity already in the snapshot
                    // with the same type letter and id is not added twice.
                    if (!snapshot.favorites.contains(roughEntity)) {
                        snapshot.favorites.add(roughEntity);
                    }
                }
                storeFavoritesLazy.get().replaceFavoritesWithRough(snapshot.favorites);

                List<HistoryEntity> historyEntities = getHistoryLazy.get().getEntitiesNow();
                // Reverses the returned list in place, so history is appended from its last local
                // entry to its first, matching the favorites pass.
                Collections.reverse(historyEntities);
                for (HistoryEntity entity : historyEntities) {
                    RoughEntity roughEntity = new RoughEntity(entity.entityType.substring(0, 1), entity.entityId);
                    if (!snapshot.watched.contains(roughEntity)) {
                        snapshot.watched.add(roughEntity);
                    }
                }
                storeHistoryLazy.get().replaceHistoryWithRough(snapshot.watched);

                List<MyListEntity> myListEntities = getMyListLazy.get().getEntitiesNow();
                // My-list entries are appended in their local order, without reversing.
                for (MyListEntity entity : myListEntities) {
                    RoughEntity roughEntity = new RoughEntity(entity.entityType.substring(0, 1), entity.entityId);
                    if (!snapshot.queue.contains(roughEntity)) {
                        snapshot.queue.add(roughEntity);
                    }
                }
                storeMyListLazy.get().replaceMyListWithRough(snapshot.queue);
                // Completes only after all three stores have been written. No onNext is sent, so
                // callers wait for completion rather than for items.
                subscriber.onCompleted();
            }
        });
    }

    /**
     * Identifies an entity on the wire by a type string and a numeric id. It is the element type
     * of the snapshot lists and of the replace calls.
     */
    public static class RoughEntity {
        public final String type;
        public final long id;

        public RoughEntity(String type, long id) {
            this.type = type;
            this.id = id;
        }

        /**
         * Two RoughEntity objects are equal only when both their type strings and their ids match.
         * The type must be non-null, and any non-RoughEntity argument, including null, gives
         * false.
         */
        @Override
        public boolean equals(@Nullable Object o) {
            if (o instanceof RoughEntity) {
                return this.type.equals(((RoughEntity) o).type)
                        && this.id == ((RoughEntity) o).id;
            }
            return false;
        }
    }
}
