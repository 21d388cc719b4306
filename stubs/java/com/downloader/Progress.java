package com.downloader;

/*
 * Stand-in for the PRDownloader file downloader (not served here): only the members the SDK core
 * calls. It really downloads, on a background thread, and reports on the main thread.
 */
public class Progress {
    public final long currentBytes;
    public final long totalBytes;

    public Progress(long currentBytes, long totalBytes) {
        this.currentBytes = currentBytes;
        this.totalBytes = totalBytes;
    }
}
