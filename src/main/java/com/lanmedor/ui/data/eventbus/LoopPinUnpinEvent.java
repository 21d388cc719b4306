package com.lanmedor.ui.data.eventbus;

/** A loop was pinned to or unpinned from its community. Posted on the default EventBus. */
public class LoopPinUnpinEvent {
    private String chatId;
    private String communityId;
    private boolean pin;

    public String getChatId() {
        return chatId;
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    public String getCommunityId() {
        return communityId;
    }

    public void setCommunityId(String communityId) {
        this.communityId = communityId;
    }

    public boolean isPin() {
        return pin;
    }

    public void setPin(boolean pin) {
        this.pin = pin;
    }
}
