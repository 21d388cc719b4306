package com.calrorix.android.model.section;

/** An item that can be downloaded for offline use, with its download state per quality. */
public interface Downloadable {
    long getId();

    boolean isDownloading();

    int getDownloadedHigh();

    int getDownloadedLow();

    int getDownloadedAudio();
}
