/*
 * Presenter for the user's own profile screen: it binds the stored user and photo slots on init
 * and forwards photo clicks, photo list changes and location updates from the event bus to the
 * view. requestUpdateUser sends the edited user to the server, saves the returned user and rebinds
 * it from the database.
 */
package com.jaldelix.ui.screen_profile_me;

import com.jaldelix.entities.Photo;
import com.jaldelix.entities.User;
import com.jaldelix.events.PhotoClickedEvent;
import com.jaldelix.events.PhotosUpdatedEvent;
import com.jaldelix.events.UpdateUserLocationEvent;
import com.jaldelix.rest.RestRequest;
import com.jaldelix.rest.RestResult;
import com.jaldelix.ui.base.BasePresenter;
import com.jaldelix.utils.DatabaseRecord;
import com.jaldelix.utils.Statics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ProfileMePresenter extends BasePresenter<ProfileMeActivityInterface> implements ProfileMePresenterInterface {

	/**
	 * Holds NUMBER_PHOTO_MAX entries after bindPhotos; it is only handed to the view here.
	 */
	private List<Photo> mPhotos;

	public ProfileMePresenter() {
		super();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent1(PhotoClickedEvent event) {
		if (isViewAttached()) {
			mView.showFullscreen();
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent2(PhotosUpdatedEvent event) {
		if (isViewAttached()) {
			mView.photosUpdated();
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent3(UpdateUserLocationEvent event) {
		if (isViewAttached()) {
			mView.userLocationUpdated();
		}
	}

	// PUBLIC METHODS

	@Override
	public void init() {
		// The user is bound before the photos, both read from the local database.
		bindUser();

		List<Photo> photos = DatabaseRecord.loadOrderedPhotosMe();
		bindPhotos(photos);
	}

	// INTERFACE METHODS

	@Override
	public void requestUpdateUser(final User user) {
		// Nothing is sent while the view is detached.
		if (isViewAttached()) {
			RestRequest<User> request = new RestRequest<User>(mView.getContext(), true) {
				@Override
				protected RestResult<User> customBackground() {
					return mRestClient.updateUser(user);
				}

				@Override
				protected void customPostExecute(User user) {
					// The server's returned user is saved, not the one sent; this parameter
					// shadows the outer one.
					DatabaseRecord.saveUser(user);
					bindUser();

					if (isViewAttached()) {
						mView.userUpdated();
					}
				}

				@Override
				protected void customErrorExecute(RestResult<User> result) {
					// On failure the stored user is rebound, so the view shows the last saved
					// values again.
					bindUser();
				}
			};
			request.execute();
		}
	}

	// PRIVATE METHODS

	private void bindPhotos(List<Photo> photos) {
		List<Photo> photosToDisplay = new ArrayList<>();

		// A list of exactly NUMBER_PHOTO_MAX is used as is, without ordering by orderValue, so it must
		// already be in slot order. Any other size is padded to that many slots, the last duplicate
		// order winning.
		if (photos.size() == Statics.NUMBER_PHOTO_MAX) {
			photosToDisplay.addAll(photos);
		} else {
			Map<Integer, Photo> photosMap = new HashMap<>();
			for (Photo photo : photos) {
				photosMap.put(photo.getOrderValue(), photo);
			}

			for (int order = 1; order <= Statics.NUMBER_PHOTO_MAX; order++) {
				if (photosMap.containsKey(order)) {
					photosToDisplay.add(photosMap.get(order));
				} else {
					photosToDisplay.add(new Photo(order));
				}
			}
		}

		mPhotos = photosToDisplay;
		if (isViewAttached()) {
			mView.bindPhotos(mPhotos);
		}
	}

	private void bindUser() {
		// Loaded even while the view is detached, but only bound while attached.
		User user = DatabaseRecord.loadUser();
		if (isViewAttached()) {
			mView.bindUser(user);
		}
	}

}
