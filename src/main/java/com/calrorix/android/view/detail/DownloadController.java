/*
 * Starts downloads of talks, playlists and radio hour episodes as low video, high video or audio
 * (podcasts as audio only), and tracks their progress for a detail screen. Each download method
 * first records the request in the local store through UpdateDownloads, then starts
 * DownloadService and resets the screen's ItemState to downloading at zero progress. Progress is
 * polled separately: startProgressMonitor posts a ProgressRunnable on the controller's Handler.
 * That runnable queries DownloadManager every 500 ms, folds the rows into one ItemState and stops
 * once that state is no longer downloading. DownloadUICallback both supplies and receives the
 * ItemState, so its object is read, changed and pushed back.
 */
package com.calrorix.android.view.detail;

import android.app.DownloadManager;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Handler;

import com.calrorix.android.interactor.UpdateDownloads;
import com.calrorix.android.model.Playlist;
import com.calrorix.android.model.Podcast;
import com.calrorix.android.model.RadioHourEpisode;
import com.calrorix.android.model.Talk;
import com.calrorix.android.model.section.Downloadable;
import com.calrorix.android.utility.MediaHelper;
import com.calrorix.android.view.downloads.DownloadService;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import timber.log.Timber;

public class DownloadController {
    private final DownloadManager downloadManager;
    private final Context context;
    private final Handler handler;
    /**
     * Supplies the current ItemState and receives every changed one.
     */
    private final DownloadUICallback downloadUiCallback;
    private final UpdateDownloads updateDownloads;

    public DownloadController(Context context,
                              UpdateDownloads updateDownloads,
                              DownloadUICallback downloadUiCallback) {
        this.context = context;
        this.updateDownloads = updateDownloads;
        this.downloadUiCallback = downloadUiCallback;
        // System DownloadManager, used only by the progress query.
        downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // A Handler made without a Looper argument binds to the constructing thread's looper, so
        // the controller must be created on a thread that has one; progress polling then runs on
        // that thread.
        handler = new Handler();
    }

    /**
     * Takes the same path as startDownloadHigh. The passed context, not the field, is used both
     * for the media check and to start DownloadService.
     */
    public void downloadHighVideoReplaceClick(Context context, Downloadable obj) {
        startDownloadHigh(context, obj);
    }

    /**
     * Marks the item in the store as downloading the low variant, then starts DownloadService and
     * resets the UI state. Nothing happens when the media check returns false.
     */
    public void downloadLowVideo(final Downloadable downloadable) {
        if (MediaHelper.checkMediaToDownloadAndNotify(context)) {
            ContentValues cv = new ContentValues();

            Observable<Void> updateObservable;
            // Each supported type writes its own id column and flags. For example, a Talk with id
            // 7 stores talk_id 7, downloading true and downloaded_low 1, then goes through the
            // talk-specific update.
            if (downloadable instanceof Talk) {
                cv.put("talk_id", downloadable.getId());
                cv.put("downloading", true);
                cv.put("downloaded_low", 1);
                updateObservable = updateDownloads.updateDownloadsInTalk(cv);
            } else if (downloadable instanceof Playlist) {
                cv.put("playlist_id", downloadable.getId());
                cv.put("playlist_downloading", true);
                cv.put("playlist_downloaded_low", 1);
                updateObservable = updateDownloads.updateDownloadsInPlaylist(cv);
            } else if (downloadable instanceof RadioHourEpisode) {
                cv.put("radio_hour_episode_id", downloadable.getId());
                cv.put("radio_hour_episode_downloading", true);
                cv.put("radio_hour_episode_downloaded_low", 1);
                updateObservable = updateDownloads.updateDownloadsInRadioHourEpisode(cv);
            } else {
                // Any other type, including Podcast, is only logged; no store update, download or
                // UI change follows.
                Timber.d("Unsupported download object: %s", downloadable.getClass().getName());
                return;
            }

            updateObservable
                    .flatMap(new Func1<Void, Observable<Void>>() {
                        @Override
                        public Observable<Void> call(Void aVoid) {
                            // Unlike the audio and high paths, the downloader starts here inside
                            // flatMap. It therefore runs on the io thread after the store update,
                            // and before the UI reset on the main thread.
                            DownloadService.runDownloader(context, downloadable, 3);

                            return Observable.just(aVoid);
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Void>() {
                        @Override
                        public void call(Void aVoid) {
                            // The state is reset to downloading at zero progress; real progress
                            // arrives only through startProgressMonitor.
                            ItemState state = downloadUiCallback.getState();
                            state.setDownloading(true);
                            state.setDownloaded(false);
                            state.setDownloadProgress(0.0f);
                            downloadUiCallback.updateState(state);
                        }
                    });
        }
    }

    /**
     * Same flow as the video methods, except that podcasts are also supported and DownloadService
     * is started on the main thread after the store update.
     */
    public void downloadAudio(final Downloadable downloadable) {
        if (MediaHelper.checkMediaToDownloadAndNotify(context)) {
            ContentValues cv = new ContentValues();

            Observable<Void> updateObservable;
            if (downloadable instanceof Talk) {
                cv.put("talk_id", downloadable.getId());
                cv.put("downloading", true);
                cv.put("downloaded_audio", 1);
                updateObservable = updateDownloads.updateDownloadsInTalk(cv);
            } else if (downloadable instanceof Playlist) {
                cv.put("playlist_id", downloadable.getId());
                cv.put("playlist_downloading", true);
                cv.put("playlist_downloaded_audio", 1);
                updateObservable = updateDownloads.updateDownloadsInPlaylist(cv);
            } else if (downloadable instanceof RadioHourEpisode) {
                cv.put("radio_hour_episode_id", downloadable.getId());
                cv.put("radio_hour_episode_downloading", true);
                cv.put("radio_hour_episode_downloaded_audio", 1);
                updateObservable = updateDownloads.updateDownloadsInRadioHourEpisode(cv);
            } else if (downloadable instanceof Podcast) {
                // For a podcast the id is passed as a separate argument rather than as a column,
                // and the flag columns carry the podcast prefix.
                cv.put("podcast_downloading", true);
                cv.put("podcast_downloaded_audio", 1);
                updateObservable = updateDownloads.updateDownloadsInPodcastWithDownloadId(downloadable.getId(), cv);
            } else {
                Timber.d("Unsupported download object: %s", downloadable.getClass().getName());
                return;
            }

            updateObservable
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Void>() {
                        @Override
                        public void call(Void o) {
                            // Starts only after the store update has emitted; if that observable
                            // never emits, no download starts and the UI is not reset.
                            DownloadService.runDownloader(context, downloadable, 1);

                            ItemState state = downloadUiCallback.getState();
                            state.setDownloading(true);
                            state.setDownloaded(false);
                            state.setDownloadProgress(0.0f);
                            downloadUiCallback.updateState(state);
                        }
                    });
        }
    }

    public void startDownloadHigh(final Context context, final Downloadable downloadable) {
        if (MediaHelper.checkMediaToDownloadAndNotify(context)) {

            ContentValues cv = new ContentValues();

            Observable<Void> updateObservable;
            if (downloadable instanceof Talk) {
                cv.put("talk_id", downloadable.getId());
                cv.put("downloading", true);
                cv.put("downloaded_high", 1);
                updateObservable = updateDownloads.updateDownloadsInTalk(cv);
            } else if (downloadable instanceof Playlist) {
                cv.put("playlist_id", downloadable.getId());
                cv.put("playlist_downloading", true);
                cv.put("playlist_downloaded_high", 1);
                updateObservable = updateDownloads.updateDownloadsInPlaylist(cv);
            } else if (downloadable instanceof RadioHourEpisode) {
                cv.put("radio_hour_episode_id", downloadable.getId());
                cv.put("radio_hour_episode_downloading", true);
                cv.put("radio_hour_episode_downloaded_high", 1);
                updateObservable = updateDownloads.updateDownloadsInRadioHourEpisode(cv);
            } else {
                Timber.d("Unsupported download object: %s", downloadable.getClass().getName());
                return;
            }

            updateObservable
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Void>() {
                        @Override
                        public void call(Void o) {
                            // Identical to downloadAudio except for the value passed to
                            // runDownloader.
                            DownloadService.runDownloader(context, downloadable, 2);

                            ItemState state = downloadUiCallback.getState();
                            state.setDownloading(true);
                            state.setDownloaded(false);
                            state.setDownloadProgress(0.0f);
                            downloadUiCallback.updateState(state);
                        }
                    });
        }
    }

    /**
     * Delegates entirely to UpdateDownloads; it does not stop a running progress monitor.
     */
    public void removeDownload(Downloadable obj, int downloadType) {
        updateDownloads.removeDownload(obj, downloadType);
    }

    /*
     * Progress Tracking
     */

    public void startProgressMonitor(long... downloadId) {
        // Clears every pending callback on this handler, so a previous poll loop stops and only
        // the new set of ids is polled.
        handler.removeCallbacksAndMessages(null);
        handler.post(new ProgressRunnable(downloadId));
    }

    /**
     * Returns true when polling should stop. Only rows in STATUS_RUNNING add to the byte sums: two
     * running downloads at 10 of 40 MB and 20 of 80 MB give 30/120 = 0.25, and finished rows count
     * toward neither sum.
     */
    private boolean progress(long[] downloadId) {
        boolean completed = true;

        try {
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(downloadId);
            Cursor cursor = downloadManager.query(query);

            float downloaded = 0.0f;
            float total = 0.0f;
            Set<Integer> statuses = new HashSet<>();

            try {
                if (cursor.moveToFirst()) {
                    do {
                        int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                        statuses.add(status);
                        switch (status) {
                            case DownloadManager.STATUS_RUNNING:
                                downloaded += cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                                total += cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                                break;
                        }
                    } while (cursor.moveToNext());
                }
            } finally {
                // Closed in finally, so the cursor is released even when reading a column throws.
                cursor.close();
            }

            // Defaults to downloading at zero progress. Statuses such as pending or paused alone,
            // or successful mixed with pending, match none of the branches below and keep these
            // defaults, so polling continues.
            ItemState state = downloadUiCallback.getState();
            state.setDownloading(true);
            state.setDownloaded(false);
            state.setDownloadProgress(0.0f);

            // All successful
            if (statuses.size() == 1 && statuses.contains(DownloadManager.STATUS_SUCCESSFUL)) {
                // Success
                state.setDownloading(false);
                state.setDownloaded(true);
                state.setDownloadProgress(1.0f);
            } // Progress
            else if (statuses.contains(DownloadManager.STATUS_RUNNING)) {
                state.setDownloading(true);
                state.setDownloaded(false);
                // The total > 0 guard avoids dividing by zero or by a negative sum when no running
                // row has reported a size yet.
                state.setDownloadProgress(total > 0 ? downloaded / total : 0.0f);
            } else if (statuses.isEmpty() || statuses.contains(DownloadManager.STATUS_FAILED)) {
                // No rows means DownloadManager does not know the ids; a failure with nothing
                // running also ends here. Both cases show an item that is neither downloading nor
                // downloaded.
                state.setDownloading(false);
                state.setDownloaded(false);
                state.setDownloadProgress(0.0f);
            }

            downloadUiCallback.updateState(state);

            // Polling stops once the state is not downloading: all done, one failed or none found.
            completed = !state.isDownloading();
        } catch (IllegalArgumentException e) {
            // Polling stops here too, because completed keeps its initial value of true.
            Timber.d(e, "Error for DownloadManager: " + Arrays.toString(downloadId));
        }

        return completed;
    }

    /**
     * Each caller in this class fetches the state with getState, changes that same object and
     * passes it back to updateState.
     */
    public interface DownloadUICallback {
        void updateState(ItemState state);

        ItemState getState();
    }

    /**
     * Non-static so it can reach the controller's handler and progress method. It reposts itself,
     * so one instance drives a whole poll loop.
     */
    class ProgressRunnable implements Runnable {
        private final long[] downloadId;

        public ProgressRunnable(long... downloadId) {
            this.downloadId = downloadId;
        }

        @Override
        public void run() {
            if (!progress(downloadId)) {
                // Checks again every 500 ms until progress reports completion or
                // startProgressMonitor clears the handler.
                handler.postDelayed(this, 500);
            } else {
                Timber.d("Download completed");
            }
        }
    }
}
