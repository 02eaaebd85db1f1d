/*
 * Renders one slot in the grid of the user's own photos: a photo with a URL shows the image and a
 * stroke, and a photo without one shows an add-photo placeholder. A delete button appears only
 * when more than one photo is counted and the photo has an id. Clicking the slot, the image or the
 * placeholder posts a PhotoSelectedEvent with ADD_OR_UPDATE on the default EventBus, and the
 * delete button posts DELETE. While a drag of this photo's id is in progress, a received
 * PhotoDragAndDropEvent hides delete and shows a mask. The photo count is static, so every
 * instance shares it.
 */
package com.jaldelix.ui.screen_profile_me.renderers;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jaldelix.R;
import com.jaldelix.entities.Photo;
import com.jaldelix.events.PhotoDragAndDropEvent;
import com.jaldelix.events.PhotoSelectedEvent;
import com.jaldelix.ui.base.BaseRenderer;
import com.jaldelix.utils.ImageUtils;
import com.jaldelix.utils.StringUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PhotosMiniRenderer extends BaseRenderer<Photo> {

	/**
	 * Shared by all renderers, so the last constructor call or setCounterPhotosMe decides delete
	 * visibility for every slot on its next render.
	 */
	private static int mCounterPhotosMe;

	@BindView(R.id.imageView) ImageView mImageView;
	@BindView(R.id.delete) ImageView mDelete;
	@BindView(R.id.stroke) View mStroke;
	@BindView(R.id.add_photo) View mAddPhoto;
	@BindView(R.id.mask) View mMask;

	public PhotosMiniRenderer(int counterPhotosMe) {
		// Writes the static count through the instance, which overwrites the value for all
		// existing renderers.
		this.mCounterPhotosMe = counterPhotosMe;
	}
	
	@Override
    protected View inflate(LayoutInflater inflater, ViewGroup container) {

	    View view = inflater.inflate(R.layout.renderer_profile_photomini, container, false);
		// Assigns the @BindView fields and attaches the @OnClick handlers to views inside this
		// inflated layout.
		ButterKnife.bind(this, view);

		return view;
	}
	
	@Override
	public void render(List<Object> payloads) {

		Photo photo = getContent();
		boolean hasUrl = StringUtils.isNotEmpty(photo.getUrl());

		if (hasUrl) {
			ImageUtils.loadImageIntoImageView(getContext(), mImageView, photo.getUrl());
			mStroke.setVisibility(View.VISIBLE);
			mAddPhoto.setVisibility(View.INVISIBLE);
		} else {
			// Clears any bitmap left from earlier content bound to this view, so an empty slot
			// shows only the placeholder.
			mImageView.setImageBitmap(null);
			mStroke.setVisibility(View.INVISIBLE);
			mAddPhoto.setVisibility(View.VISIBLE);
		}

		// With a count of 1 (or 0), delete stays hidden even for a saved photo; with a count of 3,
		// it shows only if the photo has an id.
		if (mCounterPhotosMe <= 1) {
			mDelete.setVisibility(View.GONE);
		} else {
			mDelete.setVisibility(photo.getId() == null ? View.GONE : View.VISIBLE);
		}
	}

	public static void setCounterPhotosMe(int counterPhotosMe) {
		PhotosMiniRenderer.mCounterPhotosMe = counterPhotosMe;
	}

	/**
	 * The row root and the image/placeholder views post the same ADD_OR_UPDATE action, so tapping
	 * anywhere but delete opens add/update.
	 */
	@OnClick(R.id.renderer)
	public void onItemClicked() {

		// send event
		Photo photo = getContent();
		EventBus.getDefault().post(new PhotoSelectedEvent(photo, PhotoSelectedEvent.EnumAction.ADD_OR_UPDATE));
	}

	@OnClick(R.id.delete)
	public void onDeleteClicked() {

		// send event
		Photo photo = getContent();
		EventBus.getDefault().post(new PhotoSelectedEvent(photo, PhotoSelectedEvent.EnumAction.DELETE));
	}

	@OnClick({R.id.add_photo, R.id.imageView})
	public void onUpdateClicked() {

		// send event
		Photo photo = getContent();
		EventBus.getDefault().post(new PhotoSelectedEvent(photo, PhotoSelectedEvent.EnumAction.ADD_OR_UPDATE));
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent1(final PhotoDragAndDropEvent event) {

		Photo photo = getContent();

		// Reacts only to the event for this slot's photo; a null id on either side never matches,
		// and compareTo == 0 is the equality test.
		if (photo.getId() != null && event.getIdPhoto() != null
				&& photo.getId().compareTo(event.getIdPhoto()) == 0) {

			if (event.isDrag()) {
				mDelete.setVisibility(View.GONE);
				mMask.setVisibility(View.VISIBLE);
			} else {
				// On drop, restores delete with the same count-and-id rule render uses, so it
				// matches what a fresh render would show.
				if (mCounterPhotosMe <= 1) {
					mDelete.setVisibility(View.GONE);
				} else {
					mDelete.setVisibility(photo.getId() == null ? View.GONE
							: View.VISIBLE);
				}
				mMask.setVisibility(View.GONE);
			}
		}
	}
}
