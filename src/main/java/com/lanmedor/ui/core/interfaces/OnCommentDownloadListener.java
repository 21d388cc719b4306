/*
 * Single callback that reports a change of video as an integer position.
 */
package com.lanmedor.ui.core.interfaces;

public interface OnCommentDownloadListener {
    void onVideoChanged(int pos);
}
