/*
 * View callbacks for the photos screen: replace one photo at its order slot, replace the whole
 * grid, and open the image picker.
 */
package com.jaldelix.ui.screen_profile_me;

import com.jaldelix.entities.Photo;
import com.jaldelix.ui.base.BaseActivityInterface;

import java.util.List;

public interface ProfileMePhotosActivityInterface extends BaseActivityInterface {

    void refreshPhoto(Photo photo);

    void bindPhotos(List<Photo> photos);

    void showFileChooser();

}
