/*
 * Robolectric tests of the screen where users set their own place on a map and a search radius.
 * myPlace grants both location permissions and opens this screen from the profile, and deviceAt
 * hands the shadow location manager a GPS fix. Without a fix the screen shows an error toast and
 * finishes. near builds the address line expected when no address is known: both coordinates
 * rounded to two decimals.
 */
package com.jaldelix.ui.screen_profile_me;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.model.LatLng;
import com.jaldelix.R;
import com.jaldelix.entities.User;
import com.jaldelix.utils.DatabaseRecord;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

import static com.jaldelix.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LocationTest extends ProfileMeTestCase {

  private static final double LAT = 69.65;
  private static final double LNG = 18.96;

  @Test
  public void panningAndTheRadiusBarSetThePlaceThatOkSaves() {
    deviceAt(LAT, LNG);
    ProfileMeActivity_ profile = myProfile();
    ProfileMeLocationActivity_ place = myPlace(profile);
    // The circle starts on the device's position with a radius of 50000 metres, which is 50 km in
    // the units that getSelectedDistance reports.
    assertEquals(LAT, place.mMapCircle.getCenter().latitude, 1e-9);
    assertEquals(50000, place.mMapCircle.getRadius(), 0);
    assertEquals(near(LAT, LNG), text(place, R.id.address));

    // Dragging the map's first child by -60 and 40 pixels pans the camera, and the address line
    // then follows the new centre.
    drag(((ViewGroup) place.findViewById(R.id.mapContainer)).getChildAt(0), -60, 40);
    LatLng target = place.mMap.getCameraPosition().target;
    assertNotEquals(LAT, target.latitude, 0.01);
    assertEquals(near(target.latitude, target.longitude), text(place, R.id.address));
    View bar = place.findViewById(R.id.seekbarDistance);
    // The right handle is dragged left by half the bar's width, which shrinks the radius to
    // somewhere strictly between 5 and 50 km.
    drag(bar.findViewById(R.id.seekbarHandRight), -bar.findViewById(R.id.seekbarInactiveLine).getWidth() / 2f, 0);
    int distance = place.mSeekbarDistance.getSelectedDistance();
    assertTrue(distance > 5 && distance < 50);
    // The circle's radius follows the bar in metres: 20 km selected gives 20000.
    assertEquals(distance * 1000, place.mMapCircle.getRadius(), 0);
    assertEquals(target.latitude, place.mMapCircle.getCenter().latitude, 1e-9);

    click(place.findViewById(R.id.btnOk));
    waitFor("the place saved", place::isFinishing);
    // The place and radius saved by OK must match both in the local user and in the server's user.
    for (User user : new User[]{DatabaseRecord.loadUser(), server().getUser().getObject()}) {
      assertEquals(target.latitude, user.getLat(), 1e-9);
      assertEquals(target.longitude, user.getLng(), 1e-9);
      assertEquals(distance, user.getSearchDistance());
    }
    assertEquals(near(target.latitude, target.longitude), text(profile, R.id.locationText));
  }

  @Test
  public void withNoPlaceKnownTheScreenSaysSoAndCloses() {
    ProfileMeLocationActivity_ place = myPlace(myProfile());
    // With no fix given, the screen finishes at once and shows the location error toast.
    assertTrue(place.isFinishing());
    assertTrue(ShadowToast.showedCustomToast(app.getString(R.string.toast_error_location), android.R.id.message));
  }

  /** Opens the place screen from the profile, location allowed. */
  private ProfileMeLocationActivity_ myPlace(ProfileMeActivity_ profile) {
    shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    click(profile.findViewById(R.id.location));
    return next(profile, ProfileMeLocationActivity_.class);
  }

  /** The device knows where it is. */
  private void deviceAt(double lat, double lng) {
    Location location = new Location(LocationManager.GPS_PROVIDER);
    location.setLatitude(lat);
    location.setLongitude(lng);
    // The fix is stamped with the current time.
    location.setTime(System.currentTimeMillis());
    shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
  }

  /** What the address line shows where the geocoder knows no address. */
  private String near(double lat, double lng) {
    // Each coordinate is printed with two decimals in the default locale, so 69.65 shows as 69.65
    // where the decimal mark is a point.
    return app.getString(R.string.screen_home_popup_location_no_address,
        String.format(Locale.getDefault(), "%.2f", lat), String.format(Locale.getDefault(), "%.2f", lng));
  }
}
