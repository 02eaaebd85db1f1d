/*
 * Helpers for the map screen and location features. updateDisplay resizes and moves a circle, then
 * animates the camera, calling getZoomLevel to pick a zoom that fits the circle when focusing.
 * getLastLocation reads a cached fix through SmartLocation. getCompleteAddressString
 * reverse-geocodes a point into a short postal-code-and-city label, falling back to coordinates.
 * checkLocationPermissions checks Play Services first, then asks for both location permissions
 * through Dexter and reports the outcome on an OnPermissionsListener.
 */
package com.jaldelix.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.LatLng;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.jaldelix.R;

import io.nlopez.smartlocation.OnLocationUpdatedListener;
import io.nlopez.smartlocation.SmartLocation;

import java.util.List;
import java.util.Locale;

public class MapUtils {

	/**
	 * The radius argument is multiplied by 1000 before it reaches Circle.setRadius, which takes
	 * metres, so callers pass kilometres.
	 */
	public static void updateDisplay(GoogleMap googleMap, Circle circle, LatLng position, int radius,
	                                 boolean focus) {

		// A null circle makes the whole call do nothing, camera included, because the new centre
		// and the zoom are both read back from the circle.
		if (circle == null) {
			return;
		}

		// Update radius
		circle.setRadius(radius * 1000);
		// Update position
		circle.setCenter(position);

		// Focus
		if (focus) {
			// With focus, the camera zooms so the circle fits: a radius of 1 becomes 1000 m and
			// gives zoom 14. Without focus, the camera only pans to the centre and keeps its
			// current zoom.
			googleMap.animateCamera(CameraUpdateFactory
					.newLatLngZoom(circle.getCenter(),
							getZoomLevel(circle)));
		} else {
			googleMap.animateCamera(CameraUpdateFactory
					.newLatLng(circle.getCenter()));
		}
	}

	/**
	 * Starts at zoom 16 for a 500 m radius and drops one level for each doubling of the radius,
	 * then subtracts one more. For 1000 m, scale is 2 and log2 is 1, giving 15 and then 14. For
	 * 5000 m, scale is 10, so 16 - 3.32 = 12.68, which the cast makes 12, then 11. A null circle
	 * yields 0.
	 */
	private static int getZoomLevel(Circle circle) {
		int zoomLevel = 0;

		if (circle != null) {
			double scale = circle.getRadius() / 500;

			zoomLevel = (int) (16 - Math.log(scale) / Math.log(2)) - 1;
		}

		return zoomLevel;
	}

	/**
	 * Returns the last known location, or null when none is cached. In that case a single fix is
	 * started whose callback discards the result, so this call still returns null and the caller
	 * must handle null.
	 */
	public static Location getLastLocation(Activity activity) {
		Location lastLocation = SmartLocation.with(activity).location().getLastLocation();

		if (lastLocation != null) {
			return lastLocation;
		}

		SmartLocation.with(activity).location().oneFix().start(new OnLocationUpdatedListener() {
			@Override
			public void onLocationUpdated(Location location) {
				// Do nothing
			}
		});
		return null;
	}

	public static String getCompleteAddressString(Context context, LatLng locationLatLng) {

		// Null inputs and the exact point 0,0 give an empty string, not the fallback label.
		if (context == null || locationLatLng == null) {
			return "";
		}

		if (locationLatLng.latitude == 0d && locationLatLng.longitude == 0d) {
			return "";
		}

		// The fallback label shows both coordinates rounded to two decimals. String.format without
		// a Locale uses the default locale, so the decimal separator can be a comma.
		String noAddressString = context.getString(R.string.screen_home_popup_location_no_address,
				String.format("%.2f", locationLatLng.latitude),
				String.format("%.2f", locationLatLng.longitude));

		String addressString = "";
		Geocoder geocoder = new Geocoder(context, Locale.getDefault());

		try {
			// Asks for at most one result. An empty list makes get(0) throw, the catch below
			// absorbs it, and the fallback label is returned.
			List<Address> addresses = geocoder.getFromLocation(locationLatLng.latitude, locationLatLng.longitude, 1);
			if (addresses != null) {
				Address returnedAddress = addresses.get(0);
				StringBuilder strReturnedAddress = new StringBuilder("");

				// Postal code
				if (StringUtils.isNotEmpty(returnedAddress.getPostalCode())) {
					strReturnedAddress.append(returnedAddress.getPostalCode());
				}

				// City
				if (StringUtils.isNotEmpty(returnedAddress.getLocality())) {
					// The space is added only when a postal code comes before the city, giving for
					// example "75001 Paris", or just "Paris" when there is no postal code.
					if (StringUtils.isNotEmpty(returnedAddress.getPostalCode())) {
						strReturnedAddress.append(" ");
					}
					strReturnedAddress.append(returnedAddress.getLocality());
				}

				addressString = strReturnedAddress.toString();
			}
		} catch (Exception e) {
			// do nothing
		}

		// Any geocoder exception, or an address with neither postal code nor city, leaves
		// addressString empty and returns the fallback label.
		return StringUtils.isEmpty(addressString) ? noAddressString : addressString;
	}

	/**
	 * Requests coarse and fine location together. Only when both are granted does onPermissionsOk
	 * run; otherwise an error toast is shown and onPermissionsDenied runs. The listener may be
	 * null.
	 */
	private static void checkLocationPermissionsSub(final Activity activity,
	                                                final OnPermissionsListener onPermissionsListener) {
		Dexter.withActivity(activity)
				.withPermissions(
						Manifest.permission.ACCESS_COARSE_LOCATION,
						Manifest.permission.ACCESS_FINE_LOCATION)
				.withListener(new MultiplePermissionsListener() {
					@Override
					public void onPermissionsChecked(MultiplePermissionsReport report) {
						if (report.areAllPermissionsGranted()) {
							if (onPermissionsListener != null) {
								onPermissionsListener.onPermissionsOk();
							}
						} else {
							ToastyHelper.error(activity, R.string.toast_error_location_permission_required);

							if (onPermissionsListener != null) {
								onPermissionsListener.onPermissionsDenied();
							}
						}
					}

					@Override
					public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions,
					                                               PermissionToken token) {
						// Goes straight on to the system dialog without showing any rationale.
						token.continuePermissionRequest();
					}
				}).check();
	}

	public static void checkLocationPermissions(final Activity activity,
	                                            final OnPermissionsListener onPermissionsListener) {
		// When the Play Services check fails, only a toast is shown and neither listener callback
		// runs, so callers must not wait for one.
		if (AppApplication.checkPlayServices(activity)) {
			// The wrapper forwards each outcome to the caller's listener and skips it when that
			// listener is null.
			checkLocationPermissionsSub(activity, new OnPermissionsListener() {
				@Override
				public void onPermissionsOk() {
					if (onPermissionsListener != null) {
						onPermissionsListener.onPermissionsOk();
					}
				}

				@Override
				public void onPermissionsDenied() {
					if (onPermissionsListener != null) {
						onPermissionsListener.onPermissionsDenied();
					}
				}
			});

		} else {
			ToastyHelper.error(activity, "PlayServices error");
		}
	}

	/**
	 * The permission check above calls one of these two methods for each report it receives.
	 */
	public interface OnPermissionsListener {

		void onPermissionsOk();

		void onPermissionsDenied();

	}
}
