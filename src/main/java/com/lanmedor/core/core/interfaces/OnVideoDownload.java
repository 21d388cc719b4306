/*
 * Reports a video download's success, or its failure with a response code.
 */
package com.lanmedor.core.core.interfaces;

public interface OnVideoDownload {
    void onSuccessfullyDownloadVideo();
    void onDownloadVideoFailure(int responseCode);
}
