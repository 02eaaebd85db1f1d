/*
 * Requests the settings view can make of its presenter: disconnect, deactivate the account, or
 * change notification preferences.
 */
package com.jaldelix.ui.screen_profile_me;

public interface ProfileMeSettingsPresenterInterface {


    void requestDisconnection();

    void requestDeactivateUser();

    void requestUpdateUserNotifications(boolean rdvStarted, boolean newMessage, boolean updatedRdvProfiles, boolean renewToken);


}
