/*
 * Lets the profile list view set its rdv and confirm the tutorial as seen.
 */
package com.jaldelix.ui.screen_profilelist;

public interface ProfileListPresenterInterface {

    void setIdRdv(Long pIdRdv);

    void requestConfirmTutorialSeen();
}
