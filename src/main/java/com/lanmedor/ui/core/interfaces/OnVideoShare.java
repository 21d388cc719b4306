/*
 * Two no-argument callbacks: one says a video is ready to share, the other that its download
 * failed.
 */
package com.lanmedor.ui.core.interfaces;

public interface OnVideoShare {
    void onVideoReadyToShare();

    void onVideoFailedToDownload();
}
