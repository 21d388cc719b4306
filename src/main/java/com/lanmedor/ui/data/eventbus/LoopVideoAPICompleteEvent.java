/*
 * Carries the local path of the uploaded video file with what the server returned for it: the loop
 * model, the id of a loop it created, and the id of the new message. All four fields are plain
 * values, null until set, so a receiver reads only those the poster filled in.
 */
package com.lanmedor.ui.data.eventbus;

import com.lanmedor.core.data.model.LoopsModel;

/** A posted loop video (or a created loop) reached the server. Posted on the default EventBus. */
public class LoopVideoAPICompleteEvent {
    private String localVideoPath;
    private LoopsModel loopsModel;
    private String createdLoopId;
    private String newMessageId;

    public String getLocalVideoPath() {
        return localVideoPath;
    }

    public void setLocalVideoPath(String localVideoPath) {
        this.localVideoPath = localVideoPath;
    }

    public LoopsModel getLoopsModel() {
        return loopsModel;
    }

    public void setLoopsModel(LoopsModel loopsModel) {
        this.loopsModel = loopsModel;
    }

    public String getCreatedLoopId() {
        return createdLoopId;
    }

    public void setCreatedLoopId(String createdLoopId) {
        this.createdLoopId = createdLoopId;
    }

    public String getNewMessageId() {
        return newMessageId;
    }

    public void setNewMessageId(String newMessageId) {
        this.newMessageId = newMessageId;
    }
}
