/*
 * Answers whether talks, playlists, radio hour episodes and episode segments are in the play
 * queue, and streams the queue's contents. Membership checks turn an item into a unique identifier
 * via StoreQueue and ask the persistent entity store whether it holds that key. Playlists and
 * episodes are queued only when each of their talks or segments is. execute() reads the stored
 * entries under the "queue_" prefix when subscribed and turns each into a QueueEntity. It then
 * loads the matching model through the talk, playlist or episode interactor and pairs it with the
 * entry's order value.
 */
package com.calrorix.android.interactor;

import android.text.TextUtils;
import android.util.Pair;

import com.calrorix.android.model.Playlist;
import com.calrorix.android.model.QueueEntity;
import com.calrorix.android.model.RadioHourEpisode;
import com.calrorix.android.model.RadioHourEpisodeSegmentComposite;
import com.calrorix.android.model.Talk;
import com.calrorix.android.model.section.QueueItem;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

import rx.Observable;
import rx.functions.Func0;
import rx.functions.Func1;

public class GetQueue {
    private final GetTalks getTalks;
    private final GetPlaylists getPlaylists;
    private final GetRadioHourEpisodes getRadioHourEpisodes;
    /**
     * Holds the stored queue entries; membership checks and the queue read both go through it.
     */
    private final GetPersistentEntities getPersistentEntities;

    @Inject
    public GetQueue(GetTalks getTalks, GetPlaylists getPlaylists, GetRadioHourEpisodes getRadioHourEpisodes, GetPersistentEntities getPersistentEntities) {
        this.getTalks = getTalks;
        this.getPlaylists = getPlaylists;
        this.getRadioHourEpisodes = getRadioHourEpisodes;
        this.getPersistentEntities = getPersistentEntities;
    }

    /**
     * Dispatches on the runtime type; any other object yields false, and so does null, because
     * instanceof is false for null.
     */
    public boolean isQueued(Object queueableObject) {
        return queueableObject instanceof Talk ? isQueued((Talk)queueableObject) :
                queueableObject instanceof Playlist ? isQueued((Playlist)queueableObject) :
                        queueableObject instanceof RadioHourEpisode ? isQueued((RadioHourEpisode)queueableObject) :
                                queueableObject instanceof RadioHourEpisodeSegmentComposite ? isQueued((RadioHourEpisodeSegmentComposite)queueableObject) : false;
    }

    public boolean isQueued(Talk talk) {
        return isTalkIdQueued(talk.id);
    }

    /**
     * An empty or null identifier short-circuits to false without touching the store.
     */
    private boolean isTalkIdQueued(long talkId) {
        String uniqueIdentifier = StoreQueue.getUniqueIdentifierForTalkId(talkId);
        return !TextUtils.isEmpty(uniqueIdentifier) && getPersistentEntities.contains(uniqueIdentifier);
    }

    public boolean isQueued(Playlist playlist) {
        boolean result = false;

        // A set keeps only distinct results: all queued gives {true}, mixed gives {true, false} of
        // size 2, none queued gives {false}, and no items gives an empty set.
        Set<Boolean> isQueuedSet = new HashSet<>();
        // A null item list is treated like an empty one, so the playlist counts as not queued.
        if (playlist.playlistItemsMeta != null) {
            for (Playlist.ItemMeta itemMeta : playlist.playlistItemsMeta) {
                isQueuedSet.add(isTalkIdQueued(itemMeta.talkId));
            }
        }

        // Queued only if there are items and every one of them is queued
        if (isQueuedSet.size() == 1 && isQueuedSet.contains(true)) {
            result = true;
        }

        return result;
    }

    public boolean isQueued(RadioHourEpisode radioHourEpisode) {
        boolean result = false;

        Set<Boolean> isQueuedSet = new HashSet<>();
        // segments is iterated without a null check, so it must be non-null here. Each segment
        // goes through the composite overload, so an episode counts as queued only through its
        // segment entries, never through an entry of its own.
        for (RadioHourEpisode.Segment segment : radioHourEpisode.segments) {
            isQueuedSet.add(isQueued(new RadioHourEpisodeSegmentComposite(radioHourEpisode, segment)));
        }

        // Queued only if there are segments and every one of them is queued
        if (isQueuedSet.size() == 1 && isQueuedSet.contains(true)) {
            result = true;
        }

        return result;
    }

    public boolean isQueued(RadioHourEpisodeSegmentComposite radioHourEpisodeSegmentComposite) {
        // Uses the same empty-identifier guard as isTalkIdQueued, but the key is built from both
        // the episode id and the segment id.
        String uniqueIdentifier = StoreQueue.getUniqueIdentifierForRadioHourEpisodeSegmentId(radioHourEpisodeSegmentComposite.radioHourEpisode.id, radioHourEpisodeSegmentComposite.segment.id);
        return !TextUtils.isEmpty(uniqueIdentifier) && getPersistentEntities.contains(uniqueIdentifier);
    }

    public Observable<Pair<QueueItem, Long>> execute() {
        // flatMap may merge the inner streams out of entry order, so each pair carries the stored
        // order value for consumers that need the queue sequence.
        return getEntities().flatMap(new Func1<QueueEntity, Observable<Pair<QueueItem, Long>>>() {
            @Override
            public Observable<Pair<QueueItem, Long>> call(final QueueEntity entity) {
                Observable<Pair<QueueItem, Long>> result;
                switch (entity.entityType) {
                    case "talk":
                        // entityId is used as the talk id; every Talk emitted is paired with this
                        // entry's order.
                        result = getTalks.getForIds(entity.entityId).map(new Func1<Talk, Pair<QueueItem, Long>>() {
                            @Override
                            public Pair<QueueItem, Long> call(Talk talk) {
                                return new Pair<QueueItem, Long>(talk, entity.order);
                            }
                        });
                        break;
                    case "playlist":
                        result = getPlaylists.getById(entity.entityId).map(new Func1<Playlist, Pair<QueueItem, Long>>() {
                            @Override
                            public Pair<QueueItem, Long> call(Playlist playlist) {
                                return new Pair<QueueItem, Long>(playlist, entity.order);
                            }
                        });
                        break;
                    case "radio_hour_episode":
                        result = getRadioHourEpisodes.getForId(entity.entityId).map(new Func1<RadioHourEpisode, Pair<QueueItem, Long>>() {
                            @Override
                            public Pair<QueueItem, Long> call(RadioHourEpisode radioHourEpisode) {
                                return new Pair<QueueItem, Long>(radioHourEpisode, entity.order);
                            }
                        });
                        break;
                    // Segment entries keep the episode id in entityId and the segment id in
                    // additionalId, so the whole episode is loaded and then searched.
                    case "radio_hour_episode_segment":
                        result = getRadioHourEpisodes.getForId(entity.entityId).map(new Func1<RadioHourEpisode, Pair<QueueItem, Long>>() {
                            @Override
                            public Pair<QueueItem, Long> call(RadioHourEpisode radioHourEpisode) {
                                RadioHourEpisode.Segment segment = null;
                                // There is no break, so if several segments share the id, the last
                                // one wins.
                                for (RadioHourEpisode.Segment s : radioHourEpisode.segments) {
                                    if (s.id == entity.additionalId) {
                                        segment = s;
                                    }
                                }

                                // A missing segment maps to a null pair rather than being filtered
                                // out, so subscribers receive null for that entry.
                                return segment != null ?
                                        new Pair<QueueItem, Long>(new RadioHourEpisodeSegmentComposite(radioHourEpisode, segment), entity.order)
                                        :
                                        null;
                            }
                        });
                        break;
                    // Unknown entity types produce an empty stream and are dropped without error.
                    default:
                        result = Observable.empty();
                        break;
                }
                return result;
            }
        });
    }

    private Observable<QueueEntity> getEntities() {
        // defer postpones the store read to each subscription, so subscribing again picks up queue
        // changes made after execute() was called.
        return Observable.defer(new Func0<Observable<QueueEntity>>() {
            @Override
            public Observable<QueueEntity> call() {
                return Observable.from(getEntitiesNow());
            }
        });
    }

    public List<QueueEntity> getEntitiesNow() {
        // Only entries whose key starts with "queue_" belong to the queue; a null result yields an
        // empty list.
        List<StorePersistentEntities.PersistentEntity> persistentEntities = getPersistentEntities.getForPrefix("queue_");
        List<QueueEntity> queueEntities = new ArrayList<>();
        if (persistentEntities != null) {
            for (StorePersistentEntities.PersistentEntity persistentEntity : persistentEntities) {
                String entityType = persistentEntity.data.get("entity_type");
                // entity_id and entity_order are required: Long.parseLong throws
                // NumberFormatException if either is absent or not a number, and that aborts the
                // whole read.
                long entityId = Long.parseLong(persistentEntity.data.get("entity_id"));
                String additionalIdString = persistentEntity.data.get("entity_additional_id");
                // entity_additional_id is optional and becomes 0 when absent.
                long additionalId = additionalIdString != null ? Long.parseLong(additionalIdString) : 0;
                long order = Long.parseLong(persistentEntity.data.get("entity_order"));
                queueEntities.add(new QueueEntity(entityType, entityId, additionalId, order));
            }
        }
        return queueEntities;
    }
}
