package com.lanmedor.ui.data.eventbus;

/** An AI-generated loop video finished (success) or failed. Posted on the default EventBus. */
public class AILoopVideoAPICompleteEvent {
    private boolean success;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
