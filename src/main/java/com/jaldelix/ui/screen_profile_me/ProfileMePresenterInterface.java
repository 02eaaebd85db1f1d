/*
 * Lets the profile screen ask its presenter to save an edited user.
 */
package com.jaldelix.ui.screen_profile_me;

import com.jaldelix.entities.User;

public interface ProfileMePresenterInterface {

	void requestUpdateUser(User user);

}
