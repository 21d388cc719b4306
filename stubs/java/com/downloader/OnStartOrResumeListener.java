package com.downloader;

/*
 * Stand-in for the PRDownloader file downloader (not served here): only the members the SDK core
 * calls. It really downloads, on a background thread, and reports on the main thread.
 */
public interface OnStartOrResumeListener {
    void onStartOrResume();
}
