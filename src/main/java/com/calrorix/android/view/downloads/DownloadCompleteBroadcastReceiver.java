/*
 * Reacts to a system download-manager broadcast by reading the download's status row, then
 * finishing the matching app download record and telling the user. onReceive injects the
 * dependencies, stores the context, reads the download id from the intent and queries the
 * DownloadManager. A failed row also rebroadcasts a failure intent, and both failed and successful
 * rows go through completeDownload with status 0 or 2. completeDownload routes by which parent id
 * is set, and each branch runs an UpdateDownloads call on the io scheduler and handles its result
 * on the main thread. Playlist talks and radio hour segments finish the single item first, then
 * finish the parent once no downloads for that parent and type are returned.
 */
package com.calrorix.android.view.downloads;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.calrorix.android.R;
import com.calrorix.android.ReferenceApplication;
import com.calrorix.android.analytics.Tracker;
import com.calrorix.android.interactor.GetDownloads;
import com.calrorix.android.interactor.GetLanguages;
import com.calrorix.android.interactor.GetTalks;
import com.calrorix.android.interactor.UpdateDownloads;
import com.calrorix.android.interactor.UpdateSubtitles;
import com.calrorix.android.interactor.UpdateTalkLanguages;
import com.calrorix.android.model.Download;
import com.calrorix.android.model.Playlist;
import com.calrorix.android.model.Podcast;
import com.calrorix.android.model.RadioHourEpisode;
import com.calrorix.android.model.Talk;
import com.calrorix.android.utility.NotificationUtil;

import java.util.List;

import javax.inject.Inject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import timber.log.Timber;

/**
 * Each onReceive call only starts asynchronous work and returns without waiting, so the callbacks
 * below may run after the broadcast has been handled.
 */
public class DownloadCompleteBroadcastReceiver extends BroadcastReceiver {

    /**
     * Set on every onReceive and read later by the main-thread callbacks for toasts, string
     * resources and notifications, so a second broadcast arriving before earlier callbacks finish
     * replaces the context they use.
     */
    private Context context;

    /**
     * Filled by ReferenceApplication.component().inject(this) in onReceive, not by the
     * constructor, so this and the other injected fields are null until a broadcast has arrived.
     */
    @Inject
    GetDownloads getDownloads;

    @Inject
    UpdateDownloads updateDownloads;

    @Inject
    GetTalks getTalks;

    @Inject
    GetLanguages getLanguages;

    @Inject
    UpdateSubtitles updateSubtitles;

    @Inject
    Tracker tracker;

    @Inject
    UpdateTalkLanguages updateTalkLanguages;

    public DownloadCompleteBroadcastReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        Timber.i("DownloadCompleteBroadcastReceiver onReceive");

        this.context = context;

        // Must run before the query below, because the status branches call getDownloads and
        // updateDownloads, which stay null until this injection.
        ReferenceApplication.component().inject(this);

        //check if its completed
        try {

            // Everything from here on sits in one try, so a failed cast, query or cursor read is
            // logged at the catch below and the broadcast is otherwise ignored.
            DownloadManager.Query query = new DownloadManager.Query();
            DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            // Falls back to 0 when the intent has no id; filtering by an id that matches no row
            // leaves the cursor empty, moveToFirst returns false and nothing further happens.
            long downloadedId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);

            Timber.d("DownloadCompleteBroadcastReceiver downloadedId = " + downloadedId);

            query.setFilterById(downloadedId);
            // The finally below closes this cursor on every path, including the early return in
            // the failed case.
            Cursor c = dm.query(query);
            try {

            // Only the first row is read, since the query filters to a single id.
            if (c.moveToFirst()) {
                // Subscribed only in the failed and successful branches; any other status falls
                // out of the switch without a subscription.
                Observable<Download> downloadObservable = getDownloads.getDownloadById(downloadedId);

                switch (c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS))) {

                    case DownloadManager.STATUS_FAILED:
                        // single() turns an empty or multi-item result into an error, which goes
                        // to the logging action, so neither the failure broadcast nor the
                        // completion happens then.
                        downloadObservable.single()
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Action1<Download>() {
                                @Override
                                public void call(final Download download) {

                                    // Rebroadcasts the failure with the download's parent ids and
                                    // type; talkId is sent as a long array, empty when the id is
                                    // 0, so talkId 17 becomes {17}.
                                    Intent i = new Intent();
                                    i.putExtra("playlistId", download.playlistId);
                                    i.putExtra("radioHourEpisodeId", download.radioHourEpisodeId);
                                    i.putExtra("radioHourSegmentId", download.segmentId);
                                    i.putExtra("podcastId", download.podcastId);
                                    i.putExtra("talkId", download.talkId == 0 ? new long[0] : new long[]{download.talkId});
                                    i.putExtra("type", download.type);
                                    i.setAction("com.calrorix.android.service.DOWNLOAD_FAILED");

                                    context.sendBroadcast(i);

                                    // 0 = failed
                                    completeDownload(download, 0);
                                }
                            }, new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    Timber.w(throwable, "Error posting");
                                }
                            });
                        // Returns rather than breaking; the finally still closes the cursor before
                        // the method exits.
                        return;
                    case DownloadManager.STATUS_SUCCESSFUL:
                            Timber.d("download success: %d", downloadedId);
                           // Same single() lookup as the failed case, but no failure broadcast is
                           // sent before completion with status 2.
                           downloadObservable.single()
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Action1<Download>() {
                                    @Override
                                    public void call(Download download) {
                                        // 2 = completed
                                        completeDownload(download, 2);
                                    }
                                }, new Action1<Throwable>() {
                                    @Override
                                    public void call(Throwable throwable) {
                                        Timber.d("download complete throwable: %s", throwable.getMessage());
                                    }
                                });
                        break;
                }
            }
            } finally {
                c.close();
            }

        } catch (Exception e) {
            Timber.d(e, "DownloadCompleteBroadcastReceiver failed");
        }
    }

    /**
     * Routes by the first non-zero parent id in a fixed order: playlist, radio hour episode, talk,
     * podcast. A download with playlistId 5 and talkId 9 therefore takes the playlist path, and
     * one with all four ids at 0 is dropped without any feedback.
     */
    private void completeDownload(Download download, Integer status) {

        Timber.i("DownloadCompleteBroadcastReceiver completeDownload");

        if (download.playlistId != 0) {
            completePlaylistTalkDownload(download, status);
        } else if (download.radioHourEpisodeId != 0) {
            completeRadioHourEpisodeSegmentDownload(download, status);
        } else if (download.talkId != 0) {
            completeTalkDownload(download, status);
        } else if (download.podcastId != 0) {
            completePodcastDownload(download, status);
        }
    }

    // playlist talk download completed
    private void completePlaylistTalkDownload(final Download download, final int status) {
        // No single() here, unlike completeTalkDownload, so each emitted Talk triggers its own
        // remaining-downloads check, and a result with no Talk triggers none.
        updateDownloads.downloadTalkComplete(download, status)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Action1<Talk>() {
                @Override
                public void call(Talk talk) {
                    // if talk was last in playlist, then make call to update playlist and update ui
                    getDownloads.getDownloadByPlaylistIdAndType(download.playlistId, download.type)
                            .toList()
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Action1<List<Download>>() {
                                @Override
                                public void call(final List<Download> playlistDownloadsInProgress) {
                                    // no downloads left for this playlist
                                    if (playlistDownloadsInProgress.size() == 0) {
                                        // Uses the triggering download, so its playlistId and type
                                        // identify the playlist, and the playlist is finished with
                                        // the status of whichever talk happened to be processed
                                        // last.
                                        completePlaylistDownload(download, status);
                                    }
                                }
                            }, new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    Timber.w(throwable, "Error checking remaining playlist downloads");
                                }
                            });
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    Timber.w(throwable, "Error completing playlist talk download");
                }
            });
    }

    // complete playlist download
    private void completePlaylistDownload(final Download download, final int status) {
        // single() makes an empty or multi-item result an error that is only logged, so the user
        // sees no message in that case.
        updateDownloads.downloadPlaylistComplete(download, status)
                .single()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Playlist>() {
                    @Override
                    public void call(Playlist playlist) {

                        // A null playlist skips all feedback, and a status other than 0 or 2 does
                        // nothing either.
                        if (playlist != null) {
                            if (status == 0) {
                                Toast.makeText(context, R.string.download_failed, Toast.LENGTH_SHORT).show();
                                // Failure shows both a toast and a notification carrying
                                // extra:playlist_id with the playlist id; the message is the
                                // playlist name, a space, then the failure text.
                                NotificationUtil.sendDownloadNotification(context, context.getResources().getString(R.string.download_failed), playlist.name + " " + context.getResources().getString(R.string.download_failed_message), "extra:playlist_id", playlist.id, null);
                            } else if (status == 2) {
                                // Download.type picks the label suffix after the slug: 1 gives
                                // "-Audio", 2 "-HD - 720p", 3 "-SD - 360p". Any other type sends
                                // no event, but the success notification below is still posted.
                                switch (download.type) {
                                    case 1:
                                        tracker.send(new HitBuilders.EventBuilder().setCategory("download.curatedPlaylist").setAction("completed").setLabel(playlist.slug + "-Audio"));
                                        break;
                                    case 2:
                                        tracker.send(new HitBuilders.EventBuilder().setCategory("download.curatedPlaylist").setAction("completed").setLabel(playlist.slug + "-HD - 720p"));
                                        break;
                                    case 3:
                                        tracker.send(new HitBuilders.EventBuilder().setCategory("download.curatedPlaylist").setAction("completed").setLabel(playlist.slug + "-SD - 360p"));
                                        break;
                                }

                                NotificationUtil.sendDownloadNotification(context, context.getResources().getString(R.string.download_playlist_success), playlist.name + " " + context.getResources().getString(R.string.download_success_message), "extra:playlist_id", playlist.id, null);
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Timber.w(throwable, "Error completing playlist download");
                    }
                });
    }

    private void completeRadioHourEpisodeSegmentDownload(final Download download, final int status) {
        // The segment update runs on the io thread and every emitted segment is handled on the
        // main thread. Any error is delivered to the error action, which only logs.
        updateDownloads.downloadRadioHourEpisodeSegmentComplete(download, status)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Action1<RadioHourEpisode.Segment>() {
                // Same two-step pattern as the playlist path: each emitted segment triggers a
                // lookup of the episode's downloads of the same type.
                @Override
                public void call(final RadioHourEpisode.Segment segment) {
                    // if segment was last in episode, then complete the episode download
                    getDownloads.getDownloadByRadioHourEpisodeIdAndType(download.radioHourEpisodeId, download.type)
                        .toList()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<List<Download>>() {
                            @Override
                            public void call(List<Download> radioHourEpisodeDownloadsInProgress) {
                                // Only an empty list finishes the episode, using the status of the
                                // segment that happened to arrive last; that segment's id is
                                // logged for tracing.
                                if (radioHourEpisodeDownloadsInProgress.isEmpty()) {
                                    Timber.d("last segment was %d", segment.id);
                                    completeRadioHourEpisodeDownload(download, status);
                                }
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                Timber.w(throwable, "Error checking remaining radio hour episode downloads");
                            }
                        });
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    Timber.w(throwable, "Error completing radio hour episode segment download");
                }
            });
    }

    private void completeRadioHourEpisodeDownload(final Download download, final int status) {
        // single() requires exactly one episode; otherwise the error action logs and no toast or
        // notification is shown.
        updateDownloads.downloadRadioHourEpisodeComplete(download, status)
                .single()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<RadioHourEpisode>() {
                    @Override
                    public void call(RadioHourEpisode completedRadioHourEpisode) {

                        // A null episode, or a status other than 0 or 2, produces no feedback.
                        if (completedRadioHourEpisode != null) {
                            if (status == 0) {
                                Toast.makeText(context, R.string.download_failed, Toast.LENGTH_SHORT).show();
                                NotificationUtil.sendDownloadNotification(context, context.getResources().getString(R.string.download_failed), completedRadioHourEpisode.title + " " + context.getResources().getString(R.string.download_failed_message), "extra:radio_id", completedRadioHourEpisode.id, null);
                            } else if (status == 2) {
                                // The label is the episode id plus "-Audio", so id 42 gives
                                // "42-Audio"; there is no per-type switch here, unlike talks and
                                // playlists.
                                tracker.send(new HitBuilders.EventBuilder().setCategory("download.radio.episode").setAction("completed").setLabel(String.valueOf(completedRadioHourEpisode.id) + "-" + "Audio"));
                                NotificationUtil.sendDownloadNotification(context, context.getResources().getString(R.string.download_radio_hour_episode_success), completedRadioHourEpisode.title + " " + context.getResources().getString(R.string.download_success_message), "extra:radio_id", completedRadioHourEpisode.id, null);
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Timber.w(throwable, "Error while downloading radio hour episode");
                    }
                });
    }

    // complete talk download
    private void completeTalkDownload(final Download download, final int status) {
        // Reached for downloads with no playlist or radio hour episode id; single() sends zero or
        // several results to the logging error action.
        updateDownloads.downloadTalkComplete(download, status)
            .single()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Action1<Talk>() {
                @Override
                public void call(Talk talk) {
                    if (talk != null) {
                        // Failure shows a toast and a notification carrying extra:talk_id with the
                        // talk id.
                        if (status == 0) {
                            Toast.makeText(context, R.string.download_failed, Toast.LENGTH_SHORT).show();
                            NotificationUtil.sendDownloadNotification(context, context.getResources().getString(R.string.download_failed), talk.title + " " + context.getResources().getString(R.string.download_failed_message), "extra:talk_id", talk.id, null);
                        } else if (status == 2) {

                            // Types 1, 2 and 3 choose the "-Audio", "-HD - 720p" and "-SD - 360p"
                            // suffixes, and each event also sets custom dimension 12 to the talk
                            // id as a string. Other types send no event, but the notification is
                            // still posted.
                            switch (download.type) {
                                case 1:
                                    tracker.send(new HitBuilders.EventBuilder().setCategory("download.talk").setAction("completed").setCustomDimension(12, String.valueOf(talk.id)).setLabel(talk.slug + "-Audio"));
                                    break;
                                case 2:
                                    tracker.send(new HitBuilders.EventBuilder().setCategory("download.talk").setAction("completed").setCustomDimension(12, String.valueOf(talk.id)).setLabel(talk.slug + "-HD - 720p"));
                                    break;
                                case 3:
                                    tracker.send(new HitBuilders.EventBuilder().setCategory("download.talk").setAction("completed").setCustomDimension(12, String.valueOf(talk.id)).setLabel(talk.slug + "-SD - 360p"));
                                    break;
                            }

                            NotificationUtil.sendDownloadNotification(context, context.getResources().getString(R.string.download_success), talk.title + " " + context.getResources().getString(R.string.download_success_message), "extra:talk_id", talk.id, null);
                        }
                    }
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    Timber.d(throwable, "Error completing talk download");
                }
            });
    }

    // complete podcast download
    private void completePodcastDownload(final Download download, final int status) {
        // single() again requires exactly one podcast; any error is only logged at debug level.
        updateDownloads.downloadPodcastComplete(download, status)
            .single()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Action1<Podcast>() {
                @Override
                public void call(Podcast podcast) {
                    if (podcast != null) {
                        // Failure only shows a toast here; this branch posts no failure
                        // notification, unlike the playlist, radio and talk branches.
                        if (status == 0) {
                            Toast.makeText(context, R.string.download_failed, Toast.LENGTH_SHORT).show();
                        } else if (status == 2) {
                            tracker.send(new HitBuilders.EventBuilder().setCategory("download.podcast").setAction("completed").setLabel(podcast.title));
                            // Passes 0L in the id argument and the podcast id as the last
                            // argument, where the other branches pass their id in the id argument
                            // and null last.
                            NotificationUtil.sendDownloadNotification(context, context.getResources().getString(R.string.download_podcast_success), podcast.title + " " + context.getResources().getString(R.string.download_success_message), "extra:podcast_id", 0L, podcast.id);
                        }
                    }
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    Timber.d(throwable, "Error completing podcast download");
                }
            });
    }
}
