/*
 * Presenter for editing the user's own photos: it lays them out in fixed slots and sends
 * deletions, additions and replacements to the server. A PhotoSelectedEvent either starts a delete
 * at once or remembers the photo and asks the view for a file; the later PhotoUploadedEvent reads
 * that remembered photo, so a non-delete selection must come first. Each successful request saves
 * the returned list to the database, then rebinds the slots, posts PhotosUpdatedEvent and sends
 * the update analytics key, the delete doing so only while the view is attached. mSelectedPhotoUrl
 * is shared with the background steps, which delete the file at that path.
 */
package com.jaldelix.ui.screen_profile_me;

import android.app.Dialog;

import com.jaldelix.entities.Photo;
import com.jaldelix.events.PhotoSelectedEvent;
import com.jaldelix.events.PhotoUploadedEvent;
import com.jaldelix.events.PhotosUpdatedEvent;
import com.jaldelix.rest.RestRequest;
import com.jaldelix.rest.RestResult;
import com.jaldelix.ui.base.BasePresenter;
import com.jaldelix.utils.DatabaseRecord;
import com.jaldelix.utils.FileUtils;
import com.jaldelix.utils.Statics;
import com.jaldelix.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Keeps the user's photos as a fixed list of Statics.NUMBER_PHOTO_MAX slots with orders 1..9. Empty
 * slots hold a placeholder Photo(order) with no id.
 */
public class ProfileMePhotosPresenter extends BasePresenter<ProfileMePhotosActivityInterface> implements ProfileMePhotosPresenterInterface {

	/**
	 * Holds exactly NUMBER_PHOTO_MAX entries once bindPhotos has run; null before init.
	 */
	private List<Photo> mPhotos;

	/**
	 * Photo chosen for replacement or addition; cleared by requestReorderPhotos and read by
	 * onEvent2 and requestUpdatePhotos.
	 */
	private Photo mSelectedPhoto;
	/**
	 * Path of the photo last selected for any action, delete included, used for local file
	 * deletion.
	 */
	private String mSelectedPhotoUrl;

	public ProfileMePhotosPresenter() {
		super();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent1(PhotoSelectedEvent event) {
		// Set before branching, so a delete also overwrites the URL while mSelectedPhoto keeps its
		// earlier value.
		mSelectedPhotoUrl = event.getPhoto().getUrl();

		if (event.getAction() == PhotoSelectedEvent.EnumAction.DELETE) {
			requestDeletePhoto(event.getPhoto());
		} else {
			mSelectedPhoto = event.getPhoto();

			if (isViewAttached()) {
				mView.showFileChooser();
			}
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent2(PhotoUploadedEvent event) {
		String url = event.getUrl();
		mSelectedPhoto.setUrl(url);

		// Slot index is order minus one, e.g. order 3 reads mPhotos.get(2); a placeholder there
		// (no id) means a new photo, otherwise the whole slot list is resent.
		if (mPhotos.get(mSelectedPhoto.getOrderValue() - 1).getId() == null) {
			requestAddPhoto(event.getProgressDialog(), mSelectedPhoto);
		} else {
			requestUpdatePhotos(event.getProgressDialog(), mPhotos);
		}
	}

	// PUBLIC METHODS

	@Override
	public void init() {
		List<Photo> photos = DatabaseRecord.loadOrderedPhotosMe();
		bindPhotos(photos);
	}

	// INTERFACE

	@Override
	public void requestReorderPhotos(List<Photo> photos) {
		// Clearing the selection keeps requestUpdatePhotos from stamping a user id on, or deleting
		// the file of, an earlier selection.
		mSelectedPhoto = null;
		mSelectedPhotoUrl = null;
		requestUpdatePhotos(null, photos);
	}

	// REQUESTS

	private void requestDeletePhoto(Photo photo) {
		// This delete's own URL, which a later selection does not change.
		final String selectedPhotoUrl = mSelectedPhotoUrl;
		// Nothing is sent while the view is detached.
		if (isViewAttached()) {
			RestRequest<List<Photo>> request = new RestRequest<List<Photo>>(mView.getContext(), true) {
				@Override
				protected RestResult<List<Photo>> customBackground() {
					FileUtils.deleteFile(selectedPhotoUrl);
					return mRestClient.deleteUserPhoto(photo.getId());
				}

				@Override
				protected void customPostExecute(List<Photo> photos) {
					// The result is saved in every case, and bound only while the view is
					// attached.
					DatabaseRecord.savePhotosMe(photos);
					if (isViewAttached()) {
						bindPhotos(photos);

						EventBus.getDefault().post(new PhotosUpdatedEvent());

						if (isViewAttached()) {
							mView.sendAnalytics(Statics.KEY_USER_UPDATE_PHOTOS);
						}
					}
				}
			};
			request.execute();
		}
	}

	private void requestAddPhoto(final Dialog uploadProgressDialog, final Photo photo) {
		if (isViewAttached()) {
			// The flag given to RestRequest is true only when no upload dialog was passed in.
			RestRequest<List<Photo>> request = new RestRequest<List<Photo>>(mView.getContext(), uploadProgressDialog == null) {
				@Override
				protected RestResult<List<Photo>> customBackground() {
					long idUser = mShared.getIdUser();
					photo.setIdUser(idUser);
					return mRestClient.addUserPhoto(photo);
				}

				@Override
				protected void customPostExecute(List<Photo> photos) {
					DatabaseRecord.savePhotosMe(photos);
					bindPhotos(photos);

					EventBus.getDefault().post(new PhotosUpdatedEvent());

					if (isViewAttached()) {
						mView.sendAnalytics(Statics.KEY_USER_UPDATE_PHOTOS);
					}

					if (uploadProgressDialog != null) {
						uploadProgressDialog.dismiss();
					}
				}

				@Override
				protected void customErrorExecute(RestResult<List<Photo>> result) {
					if (uploadProgressDialog != null) {
						uploadProgressDialog.dismiss();
					}
				}
			};
			request.execute();
		}
	}

	private void requestUpdatePhotos(final Dialog uploadProgressDialog, final List<Photo> orderedPhotos) {
		if (isViewAttached()) {
			RestRequest<List<Photo>> request = new RestRequest<List<Photo>>(mView.getContext(), uploadProgressDialog == null) {
				@Override
				protected RestResult<List<Photo>> customBackground() {
					long idUser = mShared.getIdUser();
					if (mSelectedPhoto != null) {
						mSelectedPhoto.setIdUser(idUser);
					}

					// Only photos with an id are sent, renumbered from 1 without gaps: slots [A,
					// empty, B] go out as A order 1 and B order 2. The Photo objects in
					// orderedPhotos are changed in place.
					List<Photo> photosToSend = new ArrayList<>();

					int order = 1;
					for (Photo photo : orderedPhotos) {
						if (photo.getId() != null) {
							photo.setOrderValue(order);
							photosToSend.add(photo);
							order++;
						}
					}

					// Read when the background step runs, unlike the delete, which captures the
					// URL when the request is built.
					if (StringUtils.isNotEmpty(mSelectedPhotoUrl)) {
						FileUtils.deleteFile(mSelectedPhotoUrl);
					}

					return mRestClient.updateUserPhotos(photosToSend);
				}

				@Override
				protected void customPostExecute(List<Photo> photos) {
					DatabaseRecord.savePhotosMe(photos);
					bindPhotos(photos);

					EventBus.getDefault().post(new PhotosUpdatedEvent());

					if (isViewAttached()) {
						mView.sendAnalytics(Statics.KEY_USER_UPDATE_PHOTOS);
					}

					if (uploadProgressDialog != null) {
						uploadProgressDialog.dismiss();
					}
				}

				@Override
				protected void customErrorExecute(RestResult<List<Photo>> result) {
					if (uploadProgressDialog != null) {
						uploadProgressDialog.dismiss();
					}
				}
			};
			request.execute();
		}
	}

	// PRIVATE METHODS

	private void bindPhotos(List<Photo> photos) {
		List<Photo> photosToDisplay = new ArrayList<>();

		Map<Integer, Photo> photosMap = new HashMap<>();
		for (Photo photo : photos) {
			// A later photo with the same order replaces an earlier one, and orders outside
			// 1..NUMBER_PHOTO_MAX never reach a slot.
			photosMap.put(photo.getOrderValue(), photo);
		}

		// Example: orders {2, 5} put those photos in slots 2 and 5 and a placeholder Photo(order)
		// in every other slot.
		for (int order = 1; order <= Statics.NUMBER_PHOTO_MAX; order++) {
			if (photosMap.containsKey(order)) {
				photosToDisplay.add(photosMap.get(order));
			} else {
				photosToDisplay.add(new Photo(order));
			}
		}

		// mPhotos is replaced even while the view is detached, so onEvent2 indexes the latest
		// slots.
		mPhotos = photosToDisplay;
		if (isViewAttached()) {
			mView.bindPhotos(mPhotos);
		}
	}

}
