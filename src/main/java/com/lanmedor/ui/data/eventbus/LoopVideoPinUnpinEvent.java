/*
 * Names the loop and community by id and tells by pin whether a video was pinned or unpinned. The
 * two directions carry different data: the pinned message is a whole model, the unpinned one only
 * an id. Every field is null, or false, until its setter is called.
 */
package com.lanmedor.ui.data.eventbus;

import com.lanmedor.core.data.model.MessageModel;

/** A video was pinned in, or unpinned from, its loop. Posted on the default EventBus. */
public class LoopVideoPinUnpinEvent {
    private String chatId;
    private String communityId;
    private boolean pin;
    private MessageModel pinnedMessage;
    private String unpinnedMessageId;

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

    public MessageModel getPinnedMessage() {
        return pinnedMessage;
    }

    public void setPinnedMessage(MessageModel pinnedMessage) {
        this.pinnedMessage = pinnedMessage;
    }

    public String getUnpinnedMessageId() {
        return unpinnedMessageId;
    }

    public void setUnpinnedMessageId(String unpinnedMessageId) {
        this.unpinnedMessageId = unpinnedMessageId;
    }
}
