package com.lanmedor.ui.data.eventbus;

/** Upload progress (percent) of a video posted from this device. Posted on the default EventBus. */
public class ConversationVideoProgressUpdateEvent {
    private String localVideoPath;
    private int progress;

    public String getLocalVideoPath() {
        return localVideoPath;
    }

    public void setLocalVideoPath(String localVideoPath) {
        this.localVideoPath = localVideoPath;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }
}
