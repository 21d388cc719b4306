package com.lanmedor.ui.data.eventbus;

/** A loop was deleted, or (convLeave) the user left it. Posted on the default EventBus. */
public class ConversationDeleteEvent {
    private String chatId;
    private boolean convLeave;

    public String getChatId() {
        return chatId;
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    public boolean isConvLeave() {
        return convLeave;
    }

    public void setConvLeave(boolean convLeave) {
        this.convLeave = convLeave;
    }
}
