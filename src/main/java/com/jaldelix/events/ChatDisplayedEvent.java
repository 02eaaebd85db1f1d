package com.jaldelix.events;

import com.jaldelix.entities.Profile;

/**
 * Carries the profile whose chat was just shown, so its messages now count as seen.
 */
public class ChatDisplayedEvent {
    private Profile profile;

    public ChatDisplayedEvent(Profile profile) {
        this.profile = profile;
    }

    public Profile getProfile() {
        return profile;
    }
}
