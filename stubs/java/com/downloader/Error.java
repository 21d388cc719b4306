package com.downloader;

/*
 * Stand-in for the PRDownloader file downloader (not served here): only the members the SDK core
 * calls. It really downloads, on a background thread, and reports on the main thread.
 */
public class Error {
    private final boolean serverError;
    private final boolean connectionError;
    private final String message;

    public Error(boolean serverError, boolean connectionError, String message) {
        this.serverError = serverError;
        this.connectionError = connectionError;
        this.message = message;
    }

    public boolean isServerError() { return serverError; }
    public boolean isConnectionError() { return connectionError; }
    public String getServerErrorMessage() { return message; }
}
