package com.jaldelix.events;

import com.jaldelix.entities.Message;

/**
 * Carries a chat message just received or sent; its idChat tells which chat it belongs to.
 */
public class MessageReceivedEvent {
    private Message message;

    public MessageReceivedEvent(Message message) {
        this.message = message;
    }

    public Message getMessage() {
        return message;
    }
}
