package com.lanmedor.ui.data.eventbus;

/** The last post of a loop was deleted. Posted on the default EventBus. */
public class DeleteLastPostEvent {
    private String chatId;

    public String getChatId() {
        return chatId;
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }
}
