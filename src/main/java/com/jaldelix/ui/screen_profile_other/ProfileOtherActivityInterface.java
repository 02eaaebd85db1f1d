/*
 * View callbacks the other-profile screen gives its presenter: binding a profile, refreshing the
 * chat icon, showing fullscreen, and reacting to block, report and the end of the rdv.
 */
package com.jaldelix.ui.screen_profile_other;

import com.jaldelix.entities.Profile;
import com.jaldelix.ui.base.BaseActivityInterface;

public interface ProfileOtherActivityInterface extends BaseActivityInterface {

    void bindProfile(Profile profile);
    void bindChatBubble();
    void showFullscreen();
    void profileBlocked();
    void profileReported();
    void closeRdv();
}
