/*
 * Presenter operations for the other-profile screen: set, refresh, block or report a profile.
 */
package com.jaldelix.ui.screen_profile_other;

import com.jaldelix.entities.Profile;

public interface ProfileOtherPresenterInterface {
    void setProfile(Profile profile);
    void updateProfile();
    void blockProfile();
    void reportProfile();
}
