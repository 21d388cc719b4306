/*
 * Manages the persisted play queue: each queued item is a QueueEntity written to
 * StorePersistentEntities as a string field map, keyed by an identifier built by createId from its
 * type, id and optional additional id. Talks, playlists, radio hour episodes and single episode
 * segments are turned into one or more entities, with playlists resolved to their talks through
 * GetPlaylists. Reordering reads the current entities from GetQueue and rewrites two of them with
 * exchanged order values. The Observable methods do their work only when subscribed, while the
 * methods ending in Now act at once on the calling thread.
 */
package com.calrorix.android.interactor;

import com.calrorix.android.model.Playlist;
import com.calrorix.android.model.QueueEntity;
import com.calrorix.android.model.RadioHourEpisode;
import com.calrorix.android.model.RadioHourEpisodeSegmentComposite;
import com.calrorix.android.model.Talk;
import com.calrorix.android.model.Media;
import com.calrorix.android.model.TalkMedia;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import rx.Observable;
import rx.functions.Func0;
import rx.functions.Func1;

public class StoreQueue {

    /**
     * Shared start of every identifier from createId, so queue keys form one namespace inside the
     * persistent store.
     */
    public static final String PREFIX_UNIQUE_IDENTIFIER = "queue_";

    /**
     * Keys of the field map addNow writes for each entity.
     */
    public static final String FIELD_ENTITY_ID = "entity_id";
    public static final String FIELD_ENTITY_ORDER = "entity_order";
    public static final String FIELD_ENTITY_TYPE = "entity_type";
    public static final String FIELD_ADDITIONAL_ID = "entity_additional_id";

    private final StorePersistentEntities storePersistentEntities;
    private final GetQueue getQueue;
    private final GetPlaylists getPlaylists;

    @Inject
    public StoreQueue(StorePersistentEntities storePersistentEntities, GetQueue getQueue,
                      GetPlaylists getPlaylists) {
        this.storePersistentEntities = storePersistentEntities;
        this.getQueue = getQueue;
        this.getPlaylists = getPlaylists;
    }

    /**
     * Positions refer to the queue sorted by descending order value, so position 0 is the entity
     * with the largest order; a position outside the list makes List.get throw
     * IndexOutOfBoundsException.
     */
    public void itemSwap(int pos1, int pos2) {
        List<QueueEntity> queueEntityList = getQueue.getEntitiesNow();
        Collections.sort(queueEntityList, new Comparator<QueueEntity>() {
            @Override
            public int compare(QueueEntity lhs, QueueEntity rhs) {
                // Comparing rhs to lhs gives descending order: orders 100, 300, 200 sort to 300,
                // 200, 100.
                return Long.valueOf(rhs.order).compareTo(lhs.order);
            }
        });
        QueueEntity queueEntity1 = queueEntityList.get(pos1);
        QueueEntity queueEntity2 = queueEntityList.get(pos2);

        // Only the order values are exchanged: with orders 300 and 100 at positions 0 and 2, the
        // first entity is rewritten with 100 and the second with 300. Because order is not part of
        // createId, each rewrite uses the entity's existing identifier.
        QueueEntity newQueueEntity1 = new QueueEntity(queueEntity1.entityType, queueEntity1.entityId,
                queueEntity1.additionalId, queueEntity2.order);
        QueueEntity newQueueEntity2 = new QueueEntity(queueEntity2.entityType, queueEntity2.entityId,
                queueEntity2.additionalId, queueEntity1.order);
        addNow(newQueueEntity1);
        addNow(newQueueEntity2);
    }

    /**
     * Deferred so the instanceof check runs at subscription; only TalkMedia produces an entry, any
     * other media completes without writing.
     */
    public Observable<Void> add(final Media media) {
        return Observable.defer(new Func0<Observable<Void>>() {
            @Override
            public Observable<Void> call() {
                if (media instanceof TalkMedia) {
                    return add(new QueueEntity("talk", ((TalkMedia) media).getTalkId()));
                }
                return Observable.empty();
            }
        });
    }

    public Observable<Void> addObject(final Object object) {
        if (object instanceof Talk) {
            return Observable.defer(new Func0<Observable<Void>>() {
                @Override
                public Observable<Void> call() {
                    addNow(new QueueEntity("talk", ((Talk) object).id));
                    // Emits a single null so subscribers get one completion item for the write.
                    return Observable.just(null);
                }
            });
        } else if (object instanceof Playlist) {
            Playlist playlist = ((Playlist) object);
            return getPlaylists.getTalksForPlaylistId(playlist.id)
                    .toList().map(new Func1<java.util.List<Talk>, Void>() {
                        @Override
                        public Void call(java.util.List<Talk> t) {
                            // The playlist is walked from its last talk to its first while order
                            // rises from the current time, so for talks A, B, C starting at T: C
                            // gets T, B gets T+1 and A gets T+2, and A sorts first in descending
                            // order.
                            long order = System.currentTimeMillis();
                            for (int i = t.size() - 1; i >= 0; i--) {
                                addNow(new QueueEntity(
                                        "talk", t.get(i).id, 0, order++));
                            }
                            return null;
                        }
                    });
        } else if (object instanceof RadioHourEpisode) {

            return Observable.defer(new Func0<Observable<Void>>() {
                @Override
                public Observable<Void> call() {
                    RadioHourEpisode radioHourEpisode = (RadioHourEpisode) object;
                    // Same numbering as for playlists: segments are added last to first with
                    // rising order, so the episode's first segment gets the largest order; every
                    // entry has the episode id as entity id and the segment id as additional id.
                    long order = System.currentTimeMillis();
                    for (int i = radioHourEpisode.segments.size() - 1; i >= 0; i--) {
                        addNow(new QueueEntity("radio_hour_episode_segment", radioHourEpisode.id,
                                radioHourEpisode.segments.get(i).id, order++));
                    }
                    return Observable.just(null);
                }
            });
        } else if (object instanceof RadioHourEpisodeSegmentComposite) {
            return Observable.defer(new Func0<Observable<Void>>() {
                @Override
                public Observable<Void> call() {
                    // Uses the three-argument QueueEntity constructor, so the order is the current
                    // time at subscription.
                    addNow(new QueueEntity("radio_hour_episode_segment",
                            ((RadioHourEpisodeSegmentComposite) object).radioHourEpisode.id,
                            ((RadioHourEpisodeSegmentComposite) object).segment.id));
                    return Observable.just(null);
                }
            });
        } else {
            // Unsupported object types give an empty Observable, so nothing is written and no item
            // is emitted.
            return Observable.empty();
        }
    }

    /**
     * Removal only needs identifiers, so the entities built here carry throwaway order values;
     * unknown object types are ignored.
     */
    public void removeNow(Object object) {
        if (object instanceof Talk) {
            removeNow(new QueueEntity("talk", ((Talk) object).id));
        } else if (object instanceof Playlist) {
            Playlist playlist = (Playlist) object;
            // A playlist removes only the talk entries listed in its item metadata, and nothing
            // when that metadata is null; no playlist-level entry is removed.
            if (playlist.playlistItemsMeta != null) {
                for (Playlist.ItemMeta i : playlist.playlistItemsMeta) {
                    removeNow(new QueueEntity("talk", i.talkId));
                }
            }
        } else if (object instanceof RadioHourEpisode) {
            RadioHourEpisode radioHourEpisode = (RadioHourEpisode) object;
            for (RadioHourEpisode.Segment segment : radioHourEpisode.segments) {
                removeNow(new QueueEntity("radio_hour_episode_segment", radioHourEpisode.id, segment.id));
            }
        } else if (object instanceof RadioHourEpisodeSegmentComposite) {
            removeNow(new QueueEntity("radio_hour_episode_segment",
                    ((RadioHourEpisodeSegmentComposite) object).radioHourEpisode.id,
                    ((RadioHourEpisodeSegmentComposite) object).segment.id));
        }
    }


    /**
     * Lazy: no entity is stored until the returned Observable is subscribed, then each entity is
     * stored in array order and one null is emitted per entity.
     */
    public Observable<Void> add(QueueEntity ... queueEntities) {
        return Observable.from(queueEntities).map(new Func1<QueueEntity, Void>() {
            @Override
            public Void call(QueueEntity queueEntity) {
                addNow(queueEntity);
                return null;
            }
        });
    }

    /**
     * Removes entries one by one through their identifiers, using the snapshot returned by
     * getEntitiesNow.
     */
    public void clearNow() {
        for (QueueEntity q : getQueue.getEntitiesNow()) {
            removeNow(q);
        }
    }

    private void addNow(QueueEntity queueEntity) {
        String uniqueIdentifier = createId(queueEntity);
        // LinkedHashMap keeps the fields in insertion order; every value is stored as a string,
        // including the numeric id, order and additional id.
        Map<String, String> data = new LinkedHashMap<>();
        data.put(FIELD_ENTITY_ID, String.valueOf(queueEntity.entityId));
        data.put(FIELD_ENTITY_TYPE, queueEntity.entityType);
        data.put(FIELD_ENTITY_ORDER, String.valueOf(queueEntity.order));
        data.put(FIELD_ADDITIONAL_ID, String.valueOf(queueEntity.additionalId));
        storePersistentEntities.add(
                StorePersistentEntities.newEntity(
                        uniqueIdentifier,
                        data
                )
        );
    }

    private void removeNow(QueueEntity queueEntity) {
        String uniqueIdentifier = createId(queueEntity);
        storePersistentEntities.remove(uniqueIdentifier);
    }

    /**
     * Lazy like add: entries are removed only on subscription, one null emitted per entity.
     */
    public Observable<Void> remove(QueueEntity ... queueEntities) {
        return Observable.from(queueEntities).map(new Func1<QueueEntity, Void>() {
            @Override
            public Void call(QueueEntity queueEntity) {
                removeNow(queueEntity);
                return null;
            }
        });
    }

    /**
     * Lets callers build queue identifiers without an instance; the order value of the temporary
     * entity does not affect the result.
     */
    public static String getUniqueIdentifierForRadioHourEpisodeSegmentId(
            long radioHourEpisodeId, long radioHourEpisodeSegmentId) {
        return createId(new QueueEntity("radio_hour_episode_segment",
                radioHourEpisodeId, radioHourEpisodeSegmentId));
    }

    public static String getUniqueIdentifierForRadioHourEpisodeId(long radioHourEpisodeId) {
        return createId(new QueueEntity("radio_hour_episode", radioHourEpisodeId));
    }

    public static String getUniqueIdentifierForPlaylistId(long playlistId) {
        return createId(new QueueEntity("playlist", playlistId));
    }

    public static String getUniqueIdentifierForTalkId(long talkId) {
        return createId(new QueueEntity("talk", talkId));
    }

    /**
     * An additional id of 0 adds no suffix, so talk 1000 gives queue_talk_1000 while segment 7 of
     * episode 5 gives queue_radio_hour_episode_segment_5_7; order is never part of the identifier.
     */
    public static String createId(QueueEntity e) {
        // queue_talk_1000
        return PREFIX_UNIQUE_IDENTIFIER + e.entityType + "_" + e.entityId
                + (e.additionalId != 0 ? "_" + e.additionalId : "");
    }

}
