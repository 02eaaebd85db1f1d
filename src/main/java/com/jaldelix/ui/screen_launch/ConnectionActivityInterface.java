package com.jaldelix.ui.screen_launch;

import com.jaldelix.ui.base.BaseActivityInterface;

/**
 * Calls the connection presenter makes on its screen once the sign-in has been handled.
 */
public interface ConnectionActivityInterface extends BaseActivityInterface {

    /**
     * The signed-in user still lacks a nickname, a birthdate or a gender.
     */
    void showCompleteUser();

    void userConnected(boolean isCreation, boolean isReactivation);
}
