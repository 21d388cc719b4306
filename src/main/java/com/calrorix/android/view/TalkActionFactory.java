/*
 * Turns user actions on list items (talks, playlists, radio hour episodes and segments, podcasts,
 * India episodes) into activity launches, store updates and analytics events. A listener from
 * getListener checks the runtime type of the clicked object, asks its IntentFactory for an intent
 * and passes it to the Callback, which does the actual launching. The section attached to each
 * intent is read from SectionCallback at click time, not when the listener is built. My-list
 * changes go through StoreMyList with an undo Snackbar, and each store change made here is
 * followed by the matching Callback notice so the host can refresh its lists.
 */
package com.calrorix.android.view;

import android.content.Intent;
import android.view.View;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.material.snackbar.Snackbar;
import com.calrorix.android.R;
import com.calrorix.android.analytics.Tracker;
import com.calrorix.android.interactor.StoreFavorites;
import com.calrorix.android.interactor.StoreHistory;
import com.calrorix.android.interactor.StoreMyList;
import com.calrorix.android.model.IndiaEpisode;
import com.calrorix.android.model.Playlist;
import com.calrorix.android.model.Podcast;
import com.calrorix.android.model.RadioHourEpisode;
import com.calrorix.android.model.RadioHourEpisodeSegmentComposite;
import com.calrorix.android.model.Talk;
import com.calrorix.android.model.section.Downloadable;
import com.calrorix.android.offline.DownloadController;
import com.calrorix.android.utility.LeanplumHelper;
import com.calrorix.android.view.home.TalkClickListener;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Holds the stores, tracker, download controller and callbacks shared by every listener it
 * creates; it keeps no per-click state, so one factory can serve many listeners.
 */
public class TalkActionFactory {

    /**
     * Host-side hooks: the factory never starts activities or refreshes views itself, it only
     * reports intents and store changes through these methods.
     */
    public interface Callback {

        /**
         * Receives the intent built for the clicked item; the implementer decides how to start it.
         */
        void shouldLaunchActivity(Intent intent);

        /**
         * Fired after a my-list removal or add, and again after either undo; for adds it fires
         * only once the asynchronous store write has completed on the main thread.
         */
        void myListUpdated();

        void favoritesUpdated();

        void downloadsUpdated();

        void historyUpdated();

        /**
         * Called from onItemClicked before any type check, so it fires for every clicked object,
         * including types that get no detail intent.
         */
        void itemSelected(Object item);

    }

    /**
     * Lets the section be resolved again on each click, so a host whose current section changes
     * can supply the latest value.
     */
    public interface SectionCallback {
        Section getSection();
    }

    private final Callback callback;
    private final StoreMyList storeMyList;
    private final Tracker tracker;
    private final StoreFavorites storeFavorites;
    private final StoreHistory storeHistory;
    private final DownloadController downloadController;
    private final LeanplumHelper leanplumHelper;
    private final SectionCallback sectionCallback;

    /**
     * Convenience form for a fixed section: wraps it in a SectionCallback that returns the same
     * value on every click.
     */
    public TalkActionFactory(Callback callback, StoreMyList storeMyList, Tracker tracker, StoreFavorites storeFavorites, StoreHistory storeHistory, DownloadController downloadController, final Section section, LeanplumHelper leanplumHelper) {
        this(callback, storeMyList, tracker, storeFavorites, storeHistory, downloadController, leanplumHelper, new SectionCallback() {
            @Override
            public Section getSection() {
                return section;
            }
        });
    }

    /**
     * Forwards to the main constructor; the only difference is the order of the last two
     * parameters.
     */
    public TalkActionFactory(Callback callback, StoreMyList storeMyList, Tracker tracker, StoreFavorites storeFavorites, StoreHistory storeHistory, DownloadController downloadController, SectionCallback sectionCallback, LeanplumHelper leanplumHelper) {
        this(callback, storeMyList, tracker, storeFavorites, storeHistory, downloadController, leanplumHelper, sectionCallback);
    }

    /**
     * Main constructor; LeanplumHelper before SectionCallback in the parameter list is what
     * separates it from the overload above, which has the same types.
     */
    public TalkActionFactory(Callback callback, StoreMyList storeMyList, Tracker tracker, StoreFavorites storeFavorites, StoreHistory storeHistory, DownloadController downloadController, LeanplumHelper leanplumHelper, SectionCallback sectionCallback) {
        this.callback = callback;
        this.storeMyList = storeMyList;
        this.tracker = tracker;
        this.storeFavorites = storeFavorites;
        this.storeHistory = storeHistory;
        this.downloadController = downloadController;
        this.leanplumHelper = leanplumHelper;
        this.sectionCallback = sectionCallback;
    }

    /**
     * Listener whose intents come from an IntentFactory built with its no-argument constructor.
     */
    public TalkClickListener<Object> getListener() {
        return getListener(new IntentFactory());
    }

    /**
     * Same as getListener() except that the IntentFactory is created with the given position.
     */
    public TalkClickListener<Object> getListener(final long position) {
        return getListener(new IntentFactory(position));
    }

    /**
     * Each call returns a new anonymous listener bound to its own IntentFactory, while stores,
     * tracker and callbacks are shared with every other listener from this factory.
     */
    private TalkClickListener<Object> getListener(final IntentFactory intentFactory) {
        return new TalkClickListener<Object>() {

            @Override
            public void onWatchClicked(Object talk) {
                // Objects of any other type, such as RadioHourEpisodeSegmentComposite or
                // IndiaEpisode, fall through and nothing is launched or tracked.
                if (talk instanceof Talk) {
                    // The activity is requested before the event is sent; the event label is the
                    // talk title.
                    callback.shouldLaunchActivity(intentFactory.newVideoPlayerInstanceForTalkId(((Talk) talk).id, sectionCallback.getSection()));
                    tracker.send(new HitBuilders.EventBuilder()
                        .setCategory("menu.itemOverflow")
                        .setAction("watch")
                        .setLabel(((Talk) talk).title)
                    );
                } else if (talk instanceof Playlist) {
                    // Playlists hand the whole object to the factory rather than an id, and label
                    // the event with the playlist name.
                    callback.shouldLaunchActivity(intentFactory.newVideoPlayerInstanceForPlaylist((Playlist) talk, sectionCallback.getSection()));
                    tracker.send(new HitBuilders.EventBuilder()
                        .setCategory("menu.itemOverflow")
                        .setAction("watch")
                        .setLabel(((Playlist) talk).name)
                    );
                } else if (talk instanceof RadioHourEpisode) {
                    // Radio episodes are opened by id through the factory's radio player method.
                    callback.shouldLaunchActivity(intentFactory.newVideoPlayerInstanceForRadio(((RadioHourEpisode) talk).id, sectionCallback.getSection()));
                    tracker.send(new HitBuilders.EventBuilder()
                        .setCategory("menu.itemOverflow")
                        .setAction("watch")
                        .setLabel(((RadioHourEpisode) talk).title)
                    );

                } else if (talk instanceof Podcast) {
                    // Podcasts are opened by id, labelled with the podcast title.
                    callback.shouldLaunchActivity(intentFactory.newVideoPlayerInstanceForPodcast(((Podcast) talk).id, sectionCallback.getSection()));
                    tracker.send(new HitBuilders.EventBuilder()
                            .setCategory("menu.itemOverflow")
                            .setAction("watch")
                            .setLabel(((Podcast) talk).title)
                    );
                }
            }

            @Override
            public void onListenClicked(Object talk) {
                // Only Talk and Playlist get audio-player intents; radio episodes, segments and
                // podcasts reuse the same factory methods as watch, so only the tracked action
                // differs for them.
                if (talk instanceof Talk) {
                    callback.shouldLaunchActivity(intentFactory.newAudioPlayerInstanceForTalk(((Talk) talk).id, sectionCallback.getSection()));
                    tracker.send(new HitBuilders.EventBuilder()
                        .setCategory("menu.itemOverflow")
                        .setAction("listen")
                        .setLabel(((Talk) talk).title)
                    );
                } else if (talk instanceof Playlist) {
                    callback.shouldLaunchActivity(intentFactory.newAudioPlayerInstanceForPlaylist((Playlist) talk, sectionCallback.getSection()));
                    tracker.send(new HitBuilders.EventBuilder()
                        .setCategory("menu.itemOverflow")
                        .setAction("listen")
                        .setLabel(((Playlist) talk).name)
                    );
                } else if (talk instanceof RadioHourEpisode) {
                    callback.shouldLaunchActivity(intentFactory.newVideoPlayerInstanceForRadio(((RadioHourEpisode) talk).id, sectionCallback.getSection()));
                    tracker.send(new HitBuilders.EventBuilder()
                        .setCategory("menu.itemOverflow")
                        .setAction("listen")
                        .setLabel(((RadioHourEpisode) talk).title)
                    );
                } else if (talk instanceof RadioHourEpisodeSegmentComposite) {
                    // A segment is opened with both its parent episode id and its own segment id,
                    // and the event is labelled with the segment title rather than the episode
                    // title.
                    callback.shouldLaunchActivity(intentFactory.newVideoPlayerInstanceForRadioSegment(((RadioHourEpisodeSegmentComposite) talk).radioHourEpisode.id, ((RadioHourEpisodeSegmentComposite) talk).segment.id, sectionCallback.getSection()));
                    tracker.send(new HitBuilders.EventBuilder()
                            .setCategory("menu.itemOverflow")
                            .setAction("listen")
                            .setLabel(((RadioHourEpisodeSegmentComposite) talk).segment.title)
                    );
                } else if (talk instanceof Podcast) {
                    callback.shouldLaunchActivity(intentFactory.newVideoPlayerInstanceForPodcast(((Podcast) talk).id, sectionCallback.getSection()));
                    tracker.send(new HitBuilders.EventBuilder()
                            .setCategory("menu.itemOverflow")
                            .setAction("listen")
                            .setLabel(((Podcast) talk).title)
                    );
                }
            }

            // Prefers the app's root content view, falling back to the window content
            private View getRoot(View view) {
                // If neither id is found in the view hierarchy, the method returns null.
                View root = view.getRootView().findViewById(R.id.rootContent);
                if (root == null) {
                    root = view.getRootView().findViewById(android.R.id.content);
                }
                return root;
            }

            private void removeFromMyList(final Object talk, final View view) {
                // removeNow is synchronous, so the host is notified right away, before the
                // Snackbar appears.
                storeMyList.removeNow(talk);
                callback.myListUpdated();

                // With no view there is no Snackbar and therefore no undo; the removal still
                // stands.
                if (view != null) {
                    Snackbar.make(getRoot(view), R.string.snackbar_remove_my_list, Snackbar.LENGTH_LONG)
                            .setAction(R.string.undo, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Undo re-sends the add-to-list tracking for Talk and
                                    // Playlist, as a normal add does; the Talk call goes through
                                    // the instance, the Playlist call through the static method.
                                    if (talk instanceof Talk) {
                                        leanplumHelper.trackTalkAddedToList((Talk) talk);
                                    } else if (talk instanceof Playlist) {
                                        LeanplumHelper.trackPlaylistAddedToList((Playlist) talk);
                                    }
                                    // toList gathers whatever addObject emits into one list, so
                                    // the subscriber runs once after the add completes; the write
                                    // runs on the io scheduler and the callback is delivered on
                                    // the main thread.
                                    storeMyList.addObject(talk)
                                            .toList()
                                            .subscribeOn(Schedulers.io())
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribe(new Action1<List<Void>>() {
                                                @Override
                                                public void call(List<Void> talks) {
                                                    callback.myListUpdated();
                                                }
                                            });
                                }
                            })
                            .show();
                }
            }

            // Tracking happens before the store write starts, so it is sent even if the write
            // never completes.
            private void addToMyList(final Object talk, final View view) {
                if (talk instanceof Talk) {
                    leanplumHelper.trackTalkAddedToList((Talk) talk);
                } else if (talk instanceof Playlist) {
                    LeanplumHelper.trackPlaylistAddedToList((Playlist) talk);
                }
                // The confirmation Snackbar is shown only inside the subscriber, after the write
                // has finished and the host has been told.
                storeMyList.addObject(talk)
                        .toList()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<List<Void>>() {
                            @Override
                            public void call(List<Void> talks) {
                                callback.myListUpdated();
                                if (view != null) {
                                    Snackbar.make(getRoot(view), R.string.snackbar_my_list, Snackbar.LENGTH_LONG)
                                            .setAction(R.string.undo, new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    // Undoing an add uses the synchronous removeNow and
                                                    // then notifies the host at once.
                                                    storeMyList.removeNow(talk);
                                                    callback.myListUpdated();
                                                }
                                            })
                                            .show();
                                }
                            }
                        });
            }

            @Override
            public void onMyListClicked(Object talk, boolean inQueue, View view) {
                // inQueue is the item's current membership: true removes it, false adds it. Each
                // branch sends two events, a generic overflow-menu event labelled with the display
                // title and a type-specific queue event. Podcast, IndiaEpisode and other types do
                // nothing here.
                if (talk instanceof Talk) {
                    if (inQueue) {
                        removeFromMyList(talk, view);
                        tracker.send(new HitBuilders.EventBuilder().setCategory("menu.itemOverflow").setAction("remove from queue").setLabel(((Talk) talk).title));
                        // The talk queue event also sets custom dimension 12 to the talk id as a
                        // string, with the slug as label.
                        tracker.send(new HitBuilders.EventBuilder()
                                .setCategory("queue.talk")
                                .setAction("remove")
                                .setCustomDimension(12, String.valueOf(((Talk) talk).id))
                                .setLabel(((Talk) talk).slug)
                        );
                    } else {
                        addToMyList(talk, view);
                        tracker.send(new HitBuilders.EventBuilder().setCategory("menu.itemOverflow").setAction("add to queue").setLabel(((Talk) talk).title));
                        tracker.send(new HitBuilders.EventBuilder()
                                .setCategory("queue.talk")
                                .setAction("add")
                                .setCustomDimension(12, String.valueOf(((Talk) talk).id))
                                .setLabel(((Talk) talk).slug)
                        );
                    }
                } else if (talk instanceof Playlist) {
                    if (inQueue) {
                        removeFromMyList(talk, view);
                        tracker.send(new HitBuilders.EventBuilder().setCategory("menu.itemOverflow").setAction("remove from queue").setLabel(((Playlist) talk).name));
                        // Playlist queue events use the slug as label and set no custom dimension.
                        tracker.send(new HitBuilders.EventBuilder()
                                .setCategory("queue.curatedPlaylist")
                                .setAction("remove")
                                .setLabel(((Playlist) talk).slug)
                        );
                    } else {
                        addToMyList(talk, view);
                        tracker.send(new HitBuilders.EventBuilder().setCategory("menu.itemOverflow").setAction("add to queue").setLabel(((Playlist) talk).name));
                        tracker.send(new HitBuilders.EventBuilder()
                                .setCategory("queue.curatedPlaylist")
                                .setAction("add")
                                .setLabel(((Playlist) talk).slug)
                        );
                    }
                } else if (talk instanceof RadioHourEpisode) {
                    if (inQueue) {
                        removeFromMyList(talk, view);
                        tracker.send(new HitBuilders.EventBuilder().setCategory("menu.itemOverflow").setAction("remove from queue").setLabel(((RadioHourEpisode) talk).title));
                        // Radio episode queue events are labelled with the numeric episode id
                        // converted to a string.
                        tracker.send(new HitBuilders.EventBuilder()
                                .setCategory("queue.radio.episode")
                                .setAction("remove")
                                .setLabel(String.valueOf(((RadioHourEpisode) talk).id))
                        );
                    } else {
                        addToMyList(talk, view);
                        tracker.send(new HitBuilders.EventBuilder().setCategory("menu.itemOverflow").setAction("add to queue").setLabel(((RadioHourEpisode) talk).title));
                        tracker.send(new HitBuilders.EventBuilder()
                                .setCategory("queue.radio.episode")
                                .setAction("add")
                                .setLabel(String.valueOf(((RadioHourEpisode) talk).id))
                        );
                    }
                } else if (talk instanceof RadioHourEpisodeSegmentComposite) {
                    if (inQueue) {
                        removeFromMyList(talk, view);
                        tracker.send(new HitBuilders.EventBuilder().setCategory("menu.itemOverflow").setAction("remove from queue").setLabel(((RadioHourEpisodeSegmentComposite) talk).segment.title));
                        // Segments share the radio episode queue category but are labelled with
                        // the segment id, not the parent episode id.
                        tracker.send(new HitBuilders.EventBuilder()
                                .setCategory("queue.radio.episode")
                                .setAction("remove")
                                .setLabel(String.valueOf(((RadioHourEpisodeSegmentComposite) talk).segment.id))
                        );
                    } else {
                        addToMyList(talk, view);
                        tracker.send(new HitBuilders.EventBuilder().setCategory("menu.itemOverflow").setAction("add to queue").setLabel(((RadioHourEpisodeSegmentComposite) talk).segment.title));
                        tracker.send(new HitBuilders.EventBuilder()
                                .setCategory("queue.radio.episode")
                                .setAction("add")
                                .setLabel(String.valueOf(((RadioHourEpisodeSegmentComposite) talk).segment.id))
                        );
                    }
                }
            }

            @Override
            public void onRemoveFromFavoritesClicked(Object talk) {
                // Synchronous removal followed by an immediate notice; there is no Snackbar or
                // undo on this path.
                storeFavorites.removeNow(talk);
                callback.favoritesUpdated();
            }

            @Override
            public void onRemoveFromMyListClicked(Object talk) {
                // Unlike onMyListClicked, this removal shows no Snackbar and sends no tracking
                // events.
                storeMyList.removeNow(talk);
                callback.myListUpdated();
            }

            @Override
            public void onRemoveFromDownloadsClicked(Object item) {
                // Items that are not Downloadable are ignored, and no downloads notice is sent for
                // them.
                if (item instanceof Downloadable) {
                    downloadController.remove((Downloadable) item);
                    callback.downloadsUpdated();
                }
            }

            @Override
            public void onRemoveFromHistoryClicked(Object talk) {
                storeHistory.removeNow(talk);
                callback.historyUpdated();
            }

            @Override
            public void onItemClicked(Object talk) {
                // itemSelected runs first for every object, so the host hears about the selection
                // even when no detail screen exists for that type.
                callback.itemSelected(talk);

                if (talk instanceof Talk) {
                    callback.shouldLaunchActivity(intentFactory.newDetailInstanceForTalkId(((Talk) talk).id, sectionCallback.getSection()));
                } else if (talk instanceof Playlist) {
                    callback.shouldLaunchActivity(intentFactory.newDetailInstanceForPlaylistId(((Playlist) talk).id, sectionCallback.getSection()));
                } else if (talk instanceof RadioHourEpisode) {
                    callback.shouldLaunchActivity(intentFactory.newDetailInstanceForRadioEpisodeId(((RadioHourEpisode) talk).id, sectionCallback.getSection()));
                } else if (talk instanceof RadioHourEpisodeSegmentComposite) {
                    // A segment opens the detail screen of its parent episode, using the episode
                    // id; the segment id is not passed.
                    callback.shouldLaunchActivity(intentFactory.newDetailInstanceForRadioEpisodeId(((RadioHourEpisodeSegmentComposite) talk).radioHourEpisode.id, sectionCallback.getSection()));
                } else if (talk instanceof Podcast) {
                    callback.shouldLaunchActivity(intentFactory.newDetailInstanceForPodcastId(((Podcast) talk).id, sectionCallback.getSection()));
                } else if (talk instanceof IndiaEpisode) {
                    // India episodes are looked up by name rather than by numeric id.
                    callback.shouldLaunchActivity(intentFactory.newDetailInstanceForIndiaEpisodeName(((IndiaEpisode) talk).name, sectionCallback.getSection()));
                }
            }
        };
    }
}
