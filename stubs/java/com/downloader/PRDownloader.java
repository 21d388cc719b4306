package com.downloader;

/*
 * Stand-in for the PRDownloader file downloader (not served here): only the members the SDK core
 * calls. It really downloads, on a background thread, and reports on the main thread.
 */
public final class PRDownloader {
    private PRDownloader() {}

    public static DownloadRequestBuilder download(String url, String dirPath, String fileName) {
        return new DownloadRequestBuilder(url, dirPath, fileName);
    }
}
