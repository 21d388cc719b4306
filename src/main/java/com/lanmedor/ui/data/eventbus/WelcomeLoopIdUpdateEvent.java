/*
 * Pairs a community id with its new welcome loop id; both are plain strings, null until their
 * setters are called.
 */
package com.lanmedor.ui.data.eventbus;

/** A community's welcome loop changed. Posted on the default EventBus. */
public class WelcomeLoopIdUpdateEvent {
    private String communityId;
    private String welcomeLoopId;

    public String getCommunityId() {
        return communityId;
    }

    public void setCommunityId(String communityId) {
        this.communityId = communityId;
    }

    public String getWelcomeLoopId() {
        return welcomeLoopId;
    }

    public void setWelcomeLoopId(String welcomeLoopId) {
        this.welcomeLoopId = welcomeLoopId;
    }
}
