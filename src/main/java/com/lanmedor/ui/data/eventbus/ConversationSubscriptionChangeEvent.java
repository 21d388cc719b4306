package com.lanmedor.ui.data.eventbus;

/** The user subscribed to or unsubscribed from a loop. Posted on the default EventBus. */
public class ConversationSubscriptionChangeEvent {
    private String chatId;
    private boolean subscribed;

    public String getChatId() {
        return chatId;
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    public boolean isSubscribed() {
        return subscribed;
    }

    public void setSubscribed(boolean subscribed) {
        this.subscribed = subscribed;
    }
}
