/*
 * Callbacks the settings presenter makes on its view after a disconnection, a deactivation or a
 * notification update.
 */
package com.jaldelix.ui.screen_profile_me;

import com.jaldelix.ui.base.BaseActivityInterface;

public interface ProfileMeSettingsActivityInterface extends BaseActivityInterface {

    void userDisconnected();

    void userDeactivated();

    void bindUser();


}
