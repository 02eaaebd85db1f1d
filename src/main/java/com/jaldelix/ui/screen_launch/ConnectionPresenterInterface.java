package com.jaldelix.ui.screen_launch;

import com.jaldelix.entities.EnumGender;

import java.util.Date;

public interface ConnectionPresenterInterface {

    /**
     * Signs in on the server with the Facebook token and this device's FCM token, then stores the
     * user, photos and rdvs it returns.
     */
    void requestFbConnect(String tokenFb, String idFacebook);

    /**
     * Sends the missing nickname, birthdate and gender of the signed-in user.
     */
    void requestInitUser(String nickname, Date birthdate, EnumGender gender);
}
