/*
 * Calls the chat screen makes on its presenter: set profile, send text.
 */
package com.jaldelix.ui.screen_chat;

import com.jaldelix.entities.Profile;

public interface ChatPresenterInterface {
    void setProfile(Profile profile);
    void sendMessage(String content);
}
