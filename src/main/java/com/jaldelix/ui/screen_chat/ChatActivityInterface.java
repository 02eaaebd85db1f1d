/*
 * Callbacks the chat presenter uses to update the screen: bind messages, clear input, run
 * closeRdv.
 */
package com.jaldelix.ui.screen_chat;

import com.jaldelix.entities.Message;
import com.jaldelix.ui.base.BaseActivityInterface;

import java.util.List;

public interface ChatActivityInterface extends BaseActivityInterface {
    void bindMessages(List<Message> messages);
    void bindMessage(Message message);
    void resetEdittext();
    void closeRdv();
}
