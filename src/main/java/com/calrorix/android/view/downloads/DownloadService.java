/*
 * Turns a download request for a talk, a list of talks, a playlist, a radio episode or a podcast
 * into Android DownloadManager jobs, and records each job in the app's download tables.
 * runDownloader builds the intent, and onHandleIntent copies its extras into static fields that
 * the handle methods then read as the current request, with type selecting the media variant. Each
 * handler works out a destination file under the external download path, enqueues the request,
 * inserts a Download record, marks the owning row as downloading and broadcasts
 * DOWNLOAD_PROGRESS_ACTION. For talks and playlists, subtitles are fetched in the background on a
 * separate four-thread scheduler.
 */
package com.calrorix.android.view.downloads;

import android.app.DownloadManager;
import android.app.IntentService;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.android.gms.analytics.HitBuilders;
import com.calrorix.android.R;
import com.calrorix.android.ReferenceApplication;
import com.calrorix.android.analytics.Tracker;
import com.calrorix.android.interactor.GetDownloads;
import com.calrorix.android.interactor.GetLanguages;
import com.calrorix.android.interactor.GetPlaylists;
import com.calrorix.android.interactor.GetPodcasts;
import com.calrorix.android.interactor.GetRadioHourEpisodes;
import com.calrorix.android.interactor.GetTalks;
import com.calrorix.android.interactor.UpdateDownloads;
import com.calrorix.android.interactor.UpdateSubtitles;
import com.calrorix.android.interactor.UpdateTalkLanguages;
import com.calrorix.android.model.Download;
import com.calrorix.android.model.Language;
import com.calrorix.android.model.Playlist;
import com.calrorix.android.model.Podcast;
import com.calrorix.android.model.RadioHourEpisode;
import com.calrorix.android.model.Talk;
import com.calrorix.android.model.section.Downloadable;
import com.calrorix.android.peripheral.ExternalMediaStateCache;
import com.calrorix.android.userdata.UserDataStore;
import com.calrorix.android.utility.DatabaseUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executors;

import javax.inject.Inject;

import rx.Observable;
import rx.Scheduler;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import timber.log.Timber;

public class DownloadService extends IntentService {
    /**
     * Media variant key, read with default 0; the handlers map 1 to audio, 2 to HD video and 3 to
     * SD video, and any other value starts no talk download.
     */
    public static final String EXTRA_TYPE = "type";
    /**
     * Carries a long array, not a single id, even though the key reads "talkId".
     */
    public static final String EXTRA_TALK_IDS = "talkId";
    public static final String EXTRA_PLAYLIST_ID = "playlistId";
    public static final String EXTRA_PODCAST_ID = "podcastId";
    public static final String EXTRA_RADIO_HOUR_EPISODE_ID = "radioHourEpisodeId";
    public static final String EXTRA_RADIO_HOUR_SEGMENT_ID = "radioHourSegmentId";
    public static final String DOWNLOAD_PROGRESS_ACTION = "com.calrorix.android.service.DOWNLOAD_PROGRESS_ACTION";
    public static final String FAILED_DOWNLOAD_ACTION = "com.calrorix.android.service.DOWNLOAD_FAILED";
    public static final String STOP_DOWNLOAD_ACTION = "com.calrorix.android.service.STOP_DOWNLOAD";
    /**
     * These statics hold the request being handled right now; each intent overwrites all of them,
     * and they are volatile because the worker thread writes them while the stop receiver reads
     * them on another thread.
     */
    protected static volatile long playlistId = 0;
    /**
     * Has no initializer, so it starts at the default 0, the same "not set" value the other ids
     * use.
     */
    protected static volatile long podcastId;
    protected static volatile long radioHourEpisodeId = 0;
    protected static volatile int type = 0;
    protected static volatile long[] talkIds;

    @Inject
    GetDownloads getDownloads;

    @Inject
    GetTalks getTalks;

    @Inject
    ExternalMediaStateCache externalMediaStateCache;

    @Inject
    UpdateDownloads updateDownloads;

    @Inject
    Tracker tracker;

    @Inject
    GetLanguages getLanguages;

    @Inject
    UserDataStore userDataStore;

    @Inject
    UpdateSubtitles updateSubtitles;

    @Inject
    UpdateTalkLanguages updateTalkLanguages;

    @Inject
    GetPlaylists getPlaylists;

    @Inject
    GetPodcasts getPodcasts;

    @Inject
    GetRadioHourEpisodes getRadioHourEpisodes;

    @Inject
    ObjectMapper objectMapper;

    @Inject
    Context context;

    /**
     * Created in the constructor, so it is bound to the thread that builds the service; sendToast
     * posts to it so toasts are not shown from the IntentService worker thread.
     */
    Handler mMainThreadHandler = null;

    /**
     * Static, so one pool of four threads is shared by every instance of the service for all
     * subtitle work.
     */
    private static final Scheduler SUBTITLE_SCHEDULER = Schedulers.from(Executors.newFixedThreadPool(4));

    public DownloadService() {
        super(DownloadService.class.getName());
        mMainThreadHandler = new Handler();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Paired with the unregister in onDestroy; the receiver lives as long as the service
        // instance.
        registerReceiver();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Injection runs per intent rather than in onCreate, so injected fields are still null in
        // onCreate and onDestroy and must not be used there.
        ReferenceApplication.component().inject(this);

        // A missing id extra reads as 0 (or null for the array), which the dispatch below treats
        // as "not requested".
        type = intent.getIntExtra(EXTRA_TYPE, 0);
        talkIds = intent.getLongArrayExtra(EXTRA_TALK_IDS);
        playlistId = intent.getLongExtra(EXTRA_PLAYLIST_ID, 0);
        radioHourEpisodeId = intent.getLongExtra(EXTRA_RADIO_HOUR_EPISODE_ID, 0);
        podcastId = intent.getLongExtra(EXTRA_PODCAST_ID, 0);


        // Checks run in a fixed order, talk ids before playlist, then radio episode, then podcast,
        // so an intent with both talk ids and a playlist id downloads only the talks.
        if (talkIds != null && talkIds.length > 0) {
            getTalks.getForIds(talkIds)
                    .subscribe(new Action1<Talk>() {
                        @Override
                        public void call(Talk talk) {
                            // Each talk sends its own progress broadcast and starts its own
                            // subtitle fetch, unlike the batched playlist path.
                            handleTalk(talk, null, true, true);
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            // Only the empty-result case is logged; any other error ends the
                            // subscription with no further action.
                            if ("Sequence contains no elements".equals(throwable.getMessage())) {
                                Timber.w("Unable to download talks");
                            }
                        }
                    });
        } else if (playlistId != 0) {
            // single() makes the stream fail if the lookup yields no playlist or more than one,
            // and that failure goes to the error handler below.
            getPlaylists.getById(playlistId)
                    .single()
                    .subscribe(new Action1<Playlist>() {
                        @Override
                        public void call(Playlist playlist) {
                            Timber.w("getPlaylists.getById: %d %d",playlistId,type);
                            handlePlaylist(playlist);
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            if ("Sequence contains no elements".equals(throwable.getMessage())) {
                                Timber.w("Unable to download talks");
                            }
                        }

                    });
        } else if (radioHourEpisodeId != 0) {
            getRadioHourEpisodes.getForId(radioHourEpisodeId)
                    .single()
                    .subscribe(new Action1<RadioHourEpisode>() {
                        @Override
                        public void call(RadioHourEpisode radioHourEpisode) {
                            Timber.w("getRadioHourEpisodes.getForId: %d %d", radioHourEpisodeId, type);
                            handleRadioHourEpisode(radioHourEpisode);
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            if ("Sequence contains no elements".equals(throwable.getMessage())) {
                                Timber.w("Unable to download radioHourEpisode %d", radioHourEpisodeId);
                            }
                        }
                    });
        } else if (podcastId != 0) {
            // Podcasts are looked up by their download id, the value runDownloader took from
            // getId().
            getPodcasts.getForDownloadId(podcastId)
                    .single()
                    .subscribe(new Action1<Podcast>() {
                        @Override
                        public void call(Podcast podcast) {
                            Timber.w("getPodcasts.getForDownloadId: %s %d", podcastId, type);
                            handlePodcast(podcast);
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            if ("Sequence contains no elements".equals(throwable.getMessage())) {
                                Timber.w("Unable to download podcast %d", podcastId);
                            }
                        }
                    });
        }
    }

    /**
     * The download variant comes from the static type set by the current intent, not from a
     * parameter; sendProgress controls both the analytics event and the progress broadcast, so
     * batch callers can pass false and report once.
     */
    private void handleTalk(Talk talk, Playlist playlist, boolean sendProgress, boolean shouldDownloadSubtitles) {
        try {

            String downloadDesc = "";
            String downloadUrl = "";
            // Each branch picks the source URL for the variant and a matching description; type 2
            // asks GetDownloads for the HD URL rather than reading a field.
            if (type == 1) {
                downloadDesc = getResources().getString(R.string.audio);
                downloadUrl = talk.audioUrl;
                if(sendProgress) {
                    tracker.send(new HitBuilders.EventBuilder().setCategory("download.talk")
                            .setAction("start")
                            .setCustomDimension(12, String.valueOf(talk.id))
                            .setLabel(talk.slug + "-Audio"));
                }
            } else if (type == 3) {
                downloadDesc = getResources().getString(R.string.download_sd_video);
                downloadUrl = talk.videoLowUrl;
                if(sendProgress) {
                    tracker.send(new HitBuilders.EventBuilder().setCategory("download.talk")
                            .setAction("start")
                            .setCustomDimension(12, String.valueOf(talk.id))
                            .setLabel(talk.slug + "-SD - 360p"));
                }
            } else if (type == 2) {
                downloadDesc = getResources().getString(R.string.download_hd_video);
                downloadUrl = GetDownloads.getHighVideoUrl(getApplication(), talk);
                if(sendProgress) {
                    tracker.send(new HitBuilders.EventBuilder().setCategory("download.talk")
                            .setAction("start")
                            .setCustomDimension(12, String.valueOf(talk.id))
                            .setLabel(talk.slug + "-HD - 720p"));
                }
            }

            // A talk with no URL for the chosen variant is skipped with no toast or record.
            if (downloadUrl != null) {

                Uri uri = Uri.parse(downloadUrl);
                String filePathWithName;
                // Playlist members get a playlist-specific file name so the same talk saved alone
                // and inside a playlist can have separate files.
                if (playlist != null) {
                    GetDownloads.getPlaylistFileName(playlist, talk, type, downloadUrl);
                    filePathWithName = getDownloadPathWithPlaylistFile(playlist, talk, type, downloadUrl);
                } else {
                    GetDownloads.getTalkFileName(talk, type, downloadUrl);
                    filePathWithName = getDownloadPathWithTalkFile(talk, type, downloadUrl);
                }
                // Runs before every enqueue so the destination folder exists when DownloadManager
                // writes the file.
                createDownloadDir();
                try {
                    DownloadManager dm = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
                    // Allows mobile and Wi-Fi but not roaming, and writes straight to the computed
                    // file so the path stored in the database matches where the file lands.
                    long downloadId = dm.enqueue(new DownloadManager.Request(uri).setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI)
                            .setAllowedOverRoaming(false).setTitle(talk.title + " ")
                            .setDescription(getString(R.string.downloading) + " " + downloadDesc)
                            .setDestinationUri(Uri.fromFile(new File(filePathWithName))));

                    // Ties the DownloadManager id to the talk, the optional playlist and the
                    // variant, so a later completion event can be traced back.
                    Download.Builder builder = new Download.Builder();
                    builder.setId(downloadId);
                    builder.setTalkId(talk.id);
                    if (playlist != null) {
                        builder.setPlaylistId(playlist.id);
                    }
                    builder.setType(type);

                    // The talk row is marked before the Download record is inserted, and the
                    // broadcast comes last so listeners see both updates when they refresh.
                    updateTalkDownloading(talk, filePathWithName, type);
                    if (shouldDownloadSubtitles) downloadSubtitlesForTalk(talk);
                    updateDownloads.insertDownloads(builder.create()).toBlocking().single();
                    if (sendProgress) sendProgressBroadcast();
                } catch (Exception e) {
                    Timber.e("Failed to start download: " + e.getMessage());
                    sendToast(getString(R.string.download_failed));
                }
            }
        } catch (Exception e) {
            Timber.w("DownloadService failed: " + e.getMessage());
        }
    }

    /**
     * Loads every member talk as one list so the per-talk work, a single subtitle batch and a
     * single progress broadcast can all follow one another.
     */
    private void handlePlaylist(final Playlist playlist) {
        getTalks.getForIds(playlist.talkIds)
                .toList()
                .subscribe(new Action1<List<Talk>>() {
                    @Override
                    public void call(List<Talk> talks) {
                        for (Talk talk : talks) {
                            // Passing false for both flags suppresses per-talk analytics,
                            // broadcasts and subtitle fetches; the batch steps below cover them.
                            handleTalk(talk, playlist, false, false);
                        }
                        downloadSubtitlesForTalks(talks);

                        // Marks the playlist row itself, with the flag column chosen by type to
                        // record which variant was requested.
                        ContentValues cv = new ContentValues();
                        cv.put("playlist_id", playlist.id);
                        cv.put("playlist_downloading", true);

                        if(type == 1) {
                            tracker.send(new HitBuilders.EventBuilder().setCategory("download.curatedPlaylist")
                                    .setAction("start")
                                    .setLabel(playlist.slug + "-Audio"));
                            cv.put("playlist_downloaded_audio", 1);
                        } else if(type == 3) {
                            tracker.send(new HitBuilders.EventBuilder().setCategory("download.curatedPlaylist")
                                    .setAction("start")
                                    .setLabel(playlist.slug + "-SD - 360p"));
                            cv.put("playlist_downloaded_low", 1);
                        } else if(type == 2) {
                            tracker.send(new HitBuilders.EventBuilder().setCategory("download.curatedPlaylist")
                                    .setAction("start")
                                    .setLabel(playlist.slug + "-HD - 720p"));
                            cv.put("playlist_downloaded_high", 1);
                        }

                        // Blocks until the playlist row is written so the broadcast that follows
                        // reflects it.
                        updateDownloads.updateDownloadsInPlaylist(cv).toBlocking().single();
                        sendProgressBroadcast();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        if ("Sequence contains no elements".equals(throwable.getMessage())) {
                            Timber.w("Unable to download talks");
                        }
                    }
                });
    }

    /**
     * The type parameter hides the static field of the same name; callers pass the static value.
     * For type 1 the row gets downloaded_audio = 1 and downloaded_audio_url set to the destination
     * file.
     */
    private void updateTalkDownloading(Talk talk, String filePathWithName, int type) {
        ContentValues cv = new ContentValues();
        cv.put("talk_id", talk.id);
        cv.put("downloading", true);
        Timber.d("Downloading file to: " + filePathWithName);
        if (type == 1) {
            cv.put("downloaded_audio", 1);
            cv.put("downloaded_audio_url", filePathWithName);
        } else if (type == 3) {
            cv.put("downloaded_low", 1);
            cv.put("downloaded_low_url", filePathWithName);
        } else if (type == 2) {
            cv.put("downloaded_high", 1);
            cv.put("downloaded_high_url", filePathWithName);
        }
        updateDownloads.updateDownloadsInTalk(cv).toBlocking().single();
    }

    /**
     * Runs in two phases. First, if the user has a subtitle language and a talk offers it, that
     * subtitle is fetched; toList waits for all of phase one before phase two refreshes each
     * talk's language list and fetches subtitles for every language found. The call returns at
     * once, since the chain runs on SUBTITLE_SCHEDULER.
     */
    private void downloadSubtitlesForTalks(final List<Talk> talks) {
        getLanguages.getSubtitleLanguage()
                .singleOrDefault(null)
                .flatMap(new Func1<Language, Observable<Void>>() {
            @Override
            public Observable<Void> call(final Language subtitleLanguage) {
                List<Observable<Void>> observables = new ArrayList<>();

                if (subtitleLanguage != null) {
                    for (final Talk talk : talks) {
                        observables.add(getLanguages.getLanguagesByTalkId(talk.id).toList().flatMap(new Func1<List<Language>, Observable<Void>>() {
                            @Override
                            public Observable<Void> call(List<Language> languages) {
                                boolean defaultExists = false;

                                for (Language language : languages) {
                                    // Matches on the language abbreviation; for example a stored
                                    // "en" only triggers a fetch if the talk lists a language
                                    // whose abbreviation is also "en".
                                    if (TextUtils.equals(subtitleLanguage.abbreviation, language.abbreviation)) {
                                        defaultExists = true;
                                        break;
                                    }
                                }

                                return defaultExists ? updateSubtitles.execute(talk.id, subtitleLanguage) : Observable.<Void>empty();
                            }
                        }));
                    }
                }

                // Merging an empty list completes at once, so a missing subtitle language still
                // lets phase two run.
                return Observable.merge(observables);
            }
        }).toList().flatMap(new Func1<List<Void>, Observable<Void>>() {
            @Override
            public Observable<Void> call(List<Void> voids) {
                List<Observable<Void>> observables = new ArrayList<>();

                for (final Talk talk : talks ) {

                    // The language refresh gets one retry, and any error becomes an empty stream
                    // so one talk's failure does not stop the others.
                    observables.add(updateTalkLanguages.updateForId(talk.id)
                            .retry(1)
                            .onErrorResumeNext(Observable.<Void>empty())
                            .onExceptionResumeNext(Observable.<Void>empty())
                            .lastOrDefault(null)
                            .flatMap(new Func1<Void, Observable<Language>>() {
                        @Override
                        public Observable<Language> call(Void aVoid) {
                            return getLanguages.getLanguagesByTalkId(talk.id);
                        }
                    }).flatMap(new Func1<Language, Observable<Void>>() {
                        @Override
                        public Observable<Void> call(Language language) {
                            // Each language's subtitle download is retried once; an error that
                            // remains reaches the outer handler, which ends the whole merged
                            // stream.
                            return updateSubtitles.execute(talk.id, language).retry(1);
                        }
                    }));
                }

                return Observable.merge(observables);
            }
        }).onErrorResumeNext(Observable.<Void>empty())
                .onExceptionResumeNext(Observable.<Void>empty())
                .subscribeOn(SUBTITLE_SCHEDULER)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe();
    }

    private void downloadSubtitlesForTalk(final Talk talk) {
        downloadSubtitlesForTalks(Collections.singletonList(talk));
    }

    /**
     * Radio episodes support only the audio variant; any other type is logged and dropped before
     * the analytics event is sent.
     */
    private void handleRadioHourEpisode(RadioHourEpisode radioHourEpisode) {

        if(type != 1) {
            Timber.e("Unsupported download type for Radio Hour Episode");
            return;
        }

        try {
            tracker.send(new HitBuilders.EventBuilder().setCategory("download.radio.episode")
                    .setAction("start")
                    .setLabel(String.valueOf(radioHourEpisode.id) + "-Audio"));

            // The episode row is updated once after the loop, with the full segment list stored as
            // JSON.
            ContentValues cv = new ContentValues();
            cv.put("radio_hour_episode_id",radioHourEpisode.id);
            cv.put("radio_hour_episode_downloading",true);
            cv.put("radio_hour_episode_downloaded_audio",1);

            // Rebuilt so every original segment appears once, either unchanged or replaced by a
            // copy marked as downloading; for example with three segments where the first already
            // has a file, the second enqueues and the third fails, the list holds the original,
            // the updated copy and the original.
            List<RadioHourEpisode.Segment> updatedSegments = new ArrayList<>();
            for(RadioHourEpisode.Segment segment : radioHourEpisode.segments) {
                String downloadDesc = getResources().getString(R.string.audio);
                String downloadUrl = segment.downloadUrl;

                Uri uri = Uri.parse(downloadUrl);
                // A segment that already has a downloaded path is not enqueued again.
                if(segment.downloadedUrl == null || segment.downloadedUrl.length() <= 0) {
                    GetDownloads.getRadioEpisodeFileName(radioHourEpisode, segment, type, downloadUrl);
                    String filePathWithName = getDownloadPathWithRadioHourEpisodeFile(radioHourEpisode, segment, type, downloadUrl);
                    createDownloadDir();
                    try {
                        DownloadManager dm = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
                        long downloadId = dm.enqueue(new DownloadManager.Request(uri).setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI)
                                .setAllowedOverRoaming(false).setTitle(segment.title + " ")
                                .setDescription(getString(R.string.downloading) + " " + downloadDesc)
                                .setDestinationUri(Uri.fromFile(new File(filePathWithName))));

                        Download.Builder builder = new Download.Builder();
                        builder.setId(downloadId);
                        builder.setRadioHourEpisodeId(radioHourEpisode.id);
                        builder.setSegmentId(segment.id);
                        builder.setType(type);
                        updateDownloads.insertDownloads(builder.create()).toBlocking().single();

                        RadioHourEpisode.Segment.Builder segmentBuilder = new RadioHourEpisode.Segment.Builder(segment);
                        segmentBuilder.setDownloadedUrl(filePathWithName);
                        segmentBuilder.setDownloading(true);
                        segmentBuilder.setDownloadedAudio(1);
                        updatedSegments.add(segmentBuilder.create());

                    } catch (Exception e) {
                        Timber.e(e,"Failed to start download");
                        // A failed segment is kept as it was, so its stored state is left
                        // unchanged while the others still proceed.
                        updatedSegments.add(segment);
                        sendToast(getString(R.string.download_failed));
                    }
                } else {
                    updatedSegments.add(segment);
                }
            }
            try {
                // Jackson serializes the segment list into the single segments column of the
                // episode row.
                cv.put("radio_hour_episode_segments",objectMapper.writeValueAsString(updatedSegments));
            } catch (JsonProcessingException e) {
                // The rethrow reaches the outer catch, so a serialization failure skips the
                // database update and the progress broadcast.
                throw new RuntimeException(e);
            }

            DatabaseUtils.printContentValues(cv);
            updateDownloads.updateDownloadsInRadioHourEpisode(cv).toBlocking().single();
            sendProgressBroadcast();
        } catch (Exception e) {
            Timber.d(e,"DownloadService failed");
        }
    }

    /**
     * Podcasts support only audio, and the analytics event is sent before the URL is checked, so a
     * podcast with no audio URL is still counted as a start.
     */
    private void handlePodcast(Podcast podcast) {
        if(type != 1) {
            Timber.e("Unsupported download type for Podcast");
            return;
        }

        try {
            String downloadDesc = getResources().getString(R.string.audio);
            String downloadUrl = podcast.audioUrl;

            tracker.send(new HitBuilders.EventBuilder().setCategory("download.podcast")
                    .setAction("start")
                    .setLabel(podcast.title));

            if (downloadUrl != null) {

                Uri uri = Uri.parse(downloadUrl);
                String filePathWithName = getDownloadPathWithPodcastFile(podcast, type, downloadUrl);
                createDownloadDir();
                try {
                    DownloadManager dm = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
                    long downloadId = dm.enqueue(new DownloadManager.Request(uri).setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI)
                            .setAllowedOverRoaming(false).setTitle(podcast.title + " ")
                            .setDescription(getString(R.string.downloading) + " " + downloadDesc)
                            .setDestinationUri(Uri.fromFile(new File(filePathWithName))));

                    Download.Builder builder = new Download.Builder();
                    builder.setId(downloadId);
                    builder.setPodcastId(podcast.getId());
                    builder.setType(type);
                    // Unlike the talk path, the Download record is inserted before the podcast row
                    // is marked downloading.
                    updateDownloads.insertDownloads(builder.create()).toBlocking().single();

                    updatePodcastDownloading(podcast, filePathWithName);
                    sendProgressBroadcast();
                } catch (Exception e) {
                    Timber.e("Failed to start download: " + e.getMessage());
                    sendToast(getString(R.string.download_failed));
                }
            }
        } catch (Exception e) {
            Timber.w("DownloadService failed: " + e.getMessage());
        }
    }

    private void updatePodcastDownloading(Podcast podcast, String filePathWithName) {
        ContentValues cv = new ContentValues();
        cv.put("podcast_id", podcast.id);
        cv.put("podcast_downloading", true);
        Timber.d("Downloading file to: " + filePathWithName);
        cv.put("podcast_downloaded_audio", 1);
        cv.put("podcast_downloaded_audio_url", filePathWithName);
        updateDownloads.updateDownloadsInPodcast(cv).toBlocking().single();
    }

    /**
     * Listens for STOP_DOWNLOAD_ACTION while the service is alive, reading the same extras
     * runDownloader writes and comparing them with the static fields of the request in progress.
     */
    private BroadcastReceiver onStopDownloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            long[] stopTalkIds = intent.getLongArrayExtra(EXTRA_TALK_IDS);
            long stopPlaylistId = intent.getLongExtra(EXTRA_PLAYLIST_ID, 0);
            long stopRadioHourEpisodeId = intent.getLongExtra(EXTRA_RADIO_HOUR_EPISODE_ID, 0);
            long stopPodcastId = intent.getLongExtra(EXTRA_PODCAST_ID, 0);
            int stopType = intent.getIntExtra(EXTRA_TYPE, 0);
            if(stopType == type
                    && !Arrays.equals(stopTalkIds, talkIds)
                    && (stopPlaylistId == 0 || stopPlaylistId != playlistId)
                    && (stopRadioHourEpisodeId == 0 || stopRadioHourEpisodeId != radioHourEpisodeId)
                    && (stopPodcastId != 0) && (stopPodcastId == podcastId)) {
            }
        }
    };

    /**
     * Creates the download folder and a .nomedia marker, which keeps Android's media scanner from
     * indexing the files in that folder.
     */
    private void createDownloadDir() {
        File myNewFolder = new File(externalMediaStateCache.getDownloadPath());
        myNewFolder.mkdirs();

        // The marker path is built by plain concatenation, so getDownloadPath must end with a path
        // separator, as the file-path helpers below also need.
        File noMedia = new File(externalMediaStateCache.getDownloadPath()+".nomedia");

        if (!noMedia.exists()) {
            try {
                noMedia.createNewFile();
            } catch (Exception e) {
                // Failing to create the marker is logged and the download still goes ahead.
                Timber.e(".nomedia file creation failed");
            }
        }
    }


    /**
     * This private no-argument helper calls Context's two-argument registerReceiver; only
     * STOP_DOWNLOAD_ACTION is delivered.
     */
    private void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(STOP_DOWNLOAD_ACTION);
        registerReceiver(onStopDownloadReceiver, intentFilter);
    }

    private void unregisterReceiver() {
        // Relies on onCreate having registered the receiver; unregistering one that was never
        // registered throws IllegalArgumentException.
        unregisterReceiver(onStopDownloadReceiver);
    }

    public void sendToast(final String msg) {
        mMainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getApplication(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Carries only the action and no extras, so receivers must query the download tables again to
     * learn what changed.
     */
    private void sendProgressBroadcast() {
        Intent i = new Intent();
        i.setAction(DownloadService.DOWNLOAD_PROGRESS_ACTION);
        sendBroadcast(i);
    }

    /**
     * Puts exactly one kind of id on the intent, chosen by the runtime class of obj, and always
     * adds the type. A "surprise me" playlist is sent as its talk ids, so it is handled as
     * separate talks with no playlist row update.
     */
    public static void runDownloader(Context context, Downloadable obj, int type) {
        Intent serviceIntent = new Intent(context, DownloadService.class);
        if (obj instanceof Talk) serviceIntent.putExtra(EXTRA_TALK_IDS, new long[]{obj.getId()});
        else if (obj instanceof Playlist) {
            Playlist playlist = (Playlist) obj;
            if (playlist.surpriseMe) serviceIntent.putExtra(EXTRA_TALK_IDS, playlist.talkIds);
            else serviceIntent.putExtra(EXTRA_PLAYLIST_ID, obj.getId());
        } else if(obj instanceof RadioHourEpisode) {
            serviceIntent.putExtra(EXTRA_RADIO_HOUR_EPISODE_ID, obj.getId());
        } else if(obj instanceof Podcast) {
            serviceIntent.putExtra(EXTRA_PODCAST_ID, obj.getId());
        }
        serviceIntent.putExtra(EXTRA_TYPE, type);

        // The work itself runs later in onHandleIntent on the IntentService worker thread.
        context.startService(serviceIntent);
    }

    /**
     * Joins the download folder and the file name by plain concatenation, which needs
     * getDownloadPath to end with a separator.
     */
    public String getDownloadPathWithTalkFile(Talk talk, int type, String downloadUrl) {
        return externalMediaStateCache.getDownloadPath() + GetDownloads.getTalkFileName(talk, type, downloadUrl);
    }

    public String getDownloadPathWithPlaylistFile(Playlist playlist, Talk talk, int type, String downloadUrl) {
        return externalMediaStateCache.getDownloadPath() + GetDownloads.getPlaylistFileName(playlist, talk, type, downloadUrl);
    }

    /**
     * Each segment gets its own file name, built from the episode, the segment and the variant.
     */
    public String getDownloadPathWithRadioHourEpisodeFile(RadioHourEpisode radioHourEpisode, RadioHourEpisode.Segment segment, int type, String downloadUrl) {
        return externalMediaStateCache.getDownloadPath() + GetDownloads.getRadioEpisodeFileName(radioHourEpisode, segment, type, downloadUrl);
    }

    public String getDownloadPathWithPodcastFile(Podcast podcast, int type, String downloadUrl) {
        return externalMediaStateCache.getDownloadPath() + GetDownloads.getPodcastFileName(podcast, type, downloadUrl);
    }

}
