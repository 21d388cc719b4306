/*
 * Downloads the URL into dirPath/fileName on a new thread for each start call and posts the start,
 * progress, completion and error callbacks to the main looper. The pause and cancel listeners are
 * stored but never called, because this stub has no pause or cancel, unlike PRDownloader.
 */
package com.downloader;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.atomic.AtomicInteger;

/*
 * Stand-in for the PRDownloader file downloader (not served here): only the members the SDK core
 * calls. It really downloads, on a background thread, and reports on the main thread.
 */
public class DownloadRequest {
    private static final AtomicInteger IDS = new AtomicInteger();
    private final DownloadRequestBuilder spec;
    private OnStartOrResumeListener onStart;
    private OnPauseListener onPause;
    private OnProgressListener onProgress;
    private OnCancelListener onCancel;
    private final Handler main = new Handler(Looper.getMainLooper());

    DownloadRequest(DownloadRequestBuilder spec) {
        this.spec = spec;
    }

    public DownloadRequest setOnStartOrResumeListener(OnStartOrResumeListener l) { onStart = l; return this; }
    public DownloadRequest setOnPauseListener(OnPauseListener l) { onPause = l; return this; }
    public DownloadRequest setOnProgressListener(OnProgressListener l) { onProgress = l; return this; }
    public DownloadRequest setOnCancelListener(OnCancelListener l) { onCancel = l; return this; }

    /** Starts the download and returns its id (never 0). */
    public int start(OnDownloadListener listener) {
        int id = IDS.incrementAndGet();
        new Thread(() -> {
            if (onStart != null) main.post(onStart::onStartOrResume);
            try {
                HttpURLConnection c = (HttpURLConnection) new URL(spec.url).openConnection();
                int code = c.getResponseCode();
                if (code / 100 != 2) {
                    Error e = new Error(true, false, "HTTP " + code);
                    main.post(() -> listener.onError(e));
                    return;
                }
                long total = c.getContentLengthLong();
                File out = new File(spec.dirPath, spec.fileName);
                out.getParentFile().mkdirs();
                try (InputStream in = c.getInputStream(); OutputStream os = new FileOutputStream(out)) {
                    byte[] buf = new byte[8192];
                    long done = 0;
                    for (int n; (n = in.read(buf)) > 0; ) {
                        os.write(buf, 0, n);
                        done += n;
                        if (onProgress != null) {
                            Progress p = new Progress(done, total);
                            main.post(() -> onProgress.onProgress(p));
                        }
                    }
                }
                main.post(listener::onDownloadComplete);
            } catch (Exception ex) {
                Error e = new Error(false, true, String.valueOf(ex.getMessage()));
                main.post(() -> listener.onError(e));
            }
        }, "download-" + id).start();
        return id;
    }
}
