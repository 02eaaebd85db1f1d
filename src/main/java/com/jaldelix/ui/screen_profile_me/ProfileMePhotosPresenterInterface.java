/*
 * Lets the photo screen hand a new photo order to its presenter.
 */
package com.jaldelix.ui.screen_profile_me;

import com.jaldelix.entities.Photo;

import java.util.List;

public interface ProfileMePhotosPresenterInterface {

	void requestReorderPhotos(List<Photo> photos);
}
