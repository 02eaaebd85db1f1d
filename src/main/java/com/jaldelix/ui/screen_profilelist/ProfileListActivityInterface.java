/*
 * Calls the profile-list presenter makes on its screen: show the profiles, open a chat, toggle the
 * help overlay and close the rdv.
 */
package com.jaldelix.ui.screen_profilelist;

import com.jaldelix.entities.Profile;
import com.jaldelix.ui.base.BaseActivityInterface;

import java.util.List;

public interface ProfileListActivityInterface extends BaseActivityInterface {
    void bindListProfiles(List<Profile> profiles);
    void goToChatWith(Profile profileToChatWith);

    void showHelpView();
    void hideHelpView();
    boolean isVisibleHelpView();

    void closeRdv();
}
