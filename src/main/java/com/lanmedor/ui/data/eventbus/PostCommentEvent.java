package com.lanmedor.ui.data.eventbus;

import com.lanmedor.core.data.model.CommentModel;

/** A comment posted from this device reached the server (or failed: retry). Posted on the default EventBus. */
public class PostCommentEvent {
    private boolean retry;
    private String localFilePath;
    private CommentModel commentModel;

    public boolean isRetry() {
        return retry;
    }

    public void setRetry(boolean retry) {
        this.retry = retry;
    }

    public String getLocalFilePath() {
        return localFilePath;
    }

    public void setLocalFilePath(String localFilePath) {
        this.localFilePath = localFilePath;
    }

    public CommentModel getCommentModel() {
        return commentModel;
    }

    public void setCommentModel(CommentModel commentModel) {
        this.commentModel = commentModel;
    }
}
