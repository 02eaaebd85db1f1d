/*
 * Callbacks that let code outside the profile editing screen hand it user data, report saved
 * updates and show the fullscreen photo.
 */
package com.jaldelix.ui.screen_profile_me;

import com.jaldelix.entities.Photo;
import com.jaldelix.entities.User;
import com.jaldelix.ui.base.BaseActivityInterface;

import java.util.List;

public interface ProfileMeActivityInterface extends BaseActivityInterface {

    void bindUser(User user);
    void userUpdated();
    void userLocationUpdated();
    void photosUpdated();
    void bindPhotos(List<Photo> photos);
    void showFullscreen();
}
