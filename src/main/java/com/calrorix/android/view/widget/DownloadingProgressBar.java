/*
 * Progress bar that tracks one download in the system DownloadManager. setupMonitoring stores a
 * download id, an overlay view and a shared list of downloads, then submits a polling task to a
 * shared thread pool. The task queries that download every 100 ms, posts the percentage to the
 * main thread, and removes the entry from the list when the download succeeds or fails. Starting,
 * stopping or detaching signals the current task to end, and when polling ends both the bar and
 * the overlay are hidden.
 */
package com.calrorix.android.view.widget;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;

import com.calrorix.android.TedApplication;
import com.calrorix.android.core.data.model.Download;
import com.calrorix.android.core.utility.Logging;
import com.calrorix.android.di.TedContainer;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownloadingProgressBar extends ProgressBar {
    private static final Logging LOG = Logging.getInstance();
    private static final String TAG = DownloadingProgressBar.class.getSimpleName();
    /**
     * Shared by every instance. A cached pool gives each blocking polling task its own thread.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    /**
     * Main-looper handler that the polling threads use to change views.
     */
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    private long downloadId;
    private List<Download> downloads;
    private View maskOverlay;
    /**
     * The current task, kept so it can be told to stop.
     */
    private ProgressbarRunnable progressbarRunnable;

    public DownloadingProgressBar(Context context) {
        super(context);
    }

    public DownloadingProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DownloadingProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The id, overlay and list reach a task only through this call, so each new download needs its
     * own call.
     */
    public void setupMonitoring(long downloadId, View maskOverlay, List<Download> downloads) {
        this.downloadId = downloadId;
        this.maskOverlay = maskOverlay;
        this.downloads = downloads;
        startMonitoring();
        LOG.d(TAG, "setupMonitoring()" + downloadId);
    }

    public void stopMonitoring() {
        // This only signals the task. The task stops at its next loop check, after the current
        // sleep and query.
        cancelMonitoringTask();
        LOG.d(TAG, "View recycled, stopMonitoring()" + downloadId);
    }

    private void cancelMonitoringTask() {
        if (progressbarRunnable != null) {
            // Clears the task's flag. The loop sees it on its next check, so one more progress
            // post may still happen.
            progressbarRunnable.stopMonitoring();
            LOG.d(TAG, "cancelMonitoringTask()" + downloadId);
        }
    }

    @Override public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cancelMonitoringTask();
        LOG.d(TAG, "View detached, stopMonitoring()" + downloadId);
    }

    private void startMonitoring() {
        // Ids of 0 or below start nothing, and any earlier task keeps running.
        if (downloadId > 0) {
            LOG.d(TAG, "startMonitoring()" + downloadId);
            cancelMonitoringTask();
            progressbarRunnable = new ProgressbarRunnable(downloadId, maskOverlay, downloads);
            EXECUTOR.submit(progressbarRunnable);
        }
    }

    private void removeDownloadFromList(long mDownloadId, List<Download> downloads) {
        final Download download = getDownloadFromList(mDownloadId, downloads);
        // If no entry matches, remove(null) is called, which removes nothing unless the list holds
        // a null.
        downloads.remove(download);
    }

    private Download getDownloadFromList(long mDownloadId, List<Download> downloads) {
        // Returns the first download whose id matches, or null.
        Download todelete = null;
        for (Download download : downloads) {
            if (download.getId() == mDownloadId) {
                todelete = download;
                break;
            }
        }
        return todelete;
    }

    /**
     * Keeps its own copies of the id, overlay and list, so a later setupMonitoring cannot change
     * what a running task polls.
     */
    class ProgressbarRunnable implements Runnable {
        /**
         * Volatile so a stop issued on the main thread is seen by the pool thread.
         */
        private volatile boolean downloading = true;
        private long downloadId;
        private View maskOverlay;
        private List<Download> downloads;

        ProgressbarRunnable(long downloadId, View maskOverlay, List<Download> downloads) {
            this.downloadId = downloadId;
            this.maskOverlay = maskOverlay;
            this.downloads = downloads;
        }

        public void stopMonitoring() {
            LOG.d(TAG, "ProgressbarRunnable, stopMonitoring()");
            downloading = false;
        }

        @Override public void run() {
            // DownloadManager is only available from Gingerbread on. Older platforms just hide the
            // bar.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                Cursor cursor = null;
                try {
                    DownloadManager downloadManager = (DownloadManager)TedApplication.getInstance().getSystemService(Context.DOWNLOAD_SERVICE);
                    String status = "";
                    long downloadedBytes = 0;
                    long totalBytes = 0;
                    // Each pass sleeps 100 ms, opens a fresh cursor for the single id, reads the
                    // byte counts and status, and closes the cursor.
                    while (downloading) {
                        Thread.sleep(100);
                        final DownloadManager.Query q = new DownloadManager.Query();
                        q.setFilterById(downloadId);
                        cursor = downloadManager.query(q);
                        cursor.moveToFirst();
                        downloadedBytes = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                        totalBytes = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                        // A successful download is dropped from the list and the loop exits at
                        // once, so no final progress is posted.
                        if (cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL) {
                            removeDownloadFromList(downloadId, downloads);
                            downloading = false;
                            cursor.close();
                            break;
                        }
                        // A failed download is passed to the download helper with a final argument
                        // of 0 and removed from the list. This pass still posts progress and
                        // closes the cursor before the loop ends.
                        if (cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_FAILED) {
                            final Download download = getDownloadFromList(downloadId, downloads);
                            TedContainer.getInstance()
                                        .getDownloadHelper()
                                        .downloadComplete(TedApplication.getInstance(), download, 0);
                            removeDownloadFromList(downloadId, downloads);
                            downloading = false;
                        }
                        // Whole percent, multiplied before dividing: 512000 of 2048000 bytes gives
                        // 25. A total of 0 or less gives -1.
                        final int progress = totalBytes > 0 ? (int)((downloadedBytes * 100l) / totalBytes) : -1;
                        HANDLER.post(new Runnable() {
                            @Override public void run() {
                                setVisibility(View.VISIBLE);
                                maskOverlay.setVisibility(View.VISIBLE);
                                // Only values 0 to 99 are applied, so the bar never shows 100
                                // while polling, and -1 leaves the previous value.
                                if (progress < 100 && progress > -1) {
                                    setProgress(progress);
                                }
                            }
                        });
                        status = statusMessage(cursor);
                        cursor.close();
                        LOG.d(TAG, "downloadId: " + downloadId + " progress: " + progress + " = (" + downloadedBytes + " * 100) / " + totalBytes + " status: " + status);
                    }
                    LOG.d(TAG, "Download cleared status: " + status + " downloadId: " + downloadId + " downloadedBytes: " + downloadedBytes + " totalBytes: " + totalBytes);
                    // On a normal exit both views are hidden on the main thread.
                    HANDLER.post(new Runnable() {
                        @Override public void run() {
                            setVisibility(View.GONE);
                            maskOverlay.setVisibility(View.GONE);
                        }
                    });
                } catch (Exception e) {
                    LOG.d(TAG, "Fail to fetch download status");
                    if (cursor != null) {
                        cursor.close();
                    }
                    HANDLER.post(new Runnable() {
                        @Override public void run() {
                            setVisibility(View.GONE);
                            maskOverlay.setVisibility(View.GONE);
                        }
                    });
                }
            } else {
                DownloadingProgressBar.this.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Used only for log text. Status codes not listed get the default message.
     */
    private String statusMessage(Cursor c) {
        String msg;
        switch (c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS))) {
            case DownloadManager.STATUS_FAILED:
                msg = "Download failed!";
                break;
            case DownloadManager.STATUS_PAUSED:
                msg = "Download paused!";
                break;
            case DownloadManager.STATUS_PENDING:
                msg = "Download pending!";
                break;
            case DownloadManager.STATUS_RUNNING:
                msg = "Download in progress!";
                break;
            case DownloadManager.STATUS_SUCCESSFUL:
                msg = "Download complete!";
                break;
            default:
                msg = "Download is nowhere in sight";
                break;
        }
        return msg;
    }
}
