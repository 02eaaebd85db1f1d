/*
 * Robolectric tests of the place popup that opens from the rdv popup's location row on Home. They
 * check that the map and circle start on the device's fix with a 50 km radius, that dragging the
 * radius handle and the map changes both the popup and the rdv row, and that validate keeps the
 * change while cancel rolls it back, except when there was no starting place. The town names come
 * from the shadow geocoder, which is taught a place before the view looks it up. The map and
 * circle are read from the popup's private fields through reflection.
 */
package com.jaldelix.ui.screen_home;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.LatLng;
import com.jaldelix.R;
import com.jaldelix.entities.Rdv;
import com.jaldelix.ui.screen_home.components.PopupRdvLocationView;

import org.junit.Test;

import java.lang.reflect.Field;

import static android.view.View.INVISIBLE;
import static android.view.View.VISIBLE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class PlacePopupTest extends HomeScreenTestCase {

  @Test
  public void thePlaceRowOpensTheMapOnTheDevicePlaceAndValidateKeepsTheDraggedPlaceAndRadius() throws Exception {
    HomeActivity_ home = placePopupOpen();
    View place = home.findViewById(R.id.layoutPopupLocation);
    assertEquals(VISIBLE, place.getVisibility());
    assertEquals("Fairbanks", text(place, R.id.address));
    // The popup opens on the device's fix with a 50 km circle.
    assertCircle(home, LAT, LNG, 50);

    dragRadiusTo(place, 20);
    assertEquals("20 km", text(place, R.id.seekbarDistanceText));
    assertCircle(home, LAT, LNG, 20);
    LatLng moved = dragMap(home, -200);
    // Dragging the map 200 px left moves its centre east, so the longitude grows.
    assertTrue(moved.longitude > LNG);
    assertEquals("North Pole", text(place, R.id.address));
    View rdvPopup = rdvPopup(home);
    assertEquals(app.getString(R.string.screen_home_popup_rdv_specific_location), text(rdvPopup, R.id.locationLabel));
    // The rdv popup's location row switches to its specific-place label and the new town.
    assertEquals("North Pole", text(rdvPopup, R.id.locationText));

    click(place.findViewById(R.id.btnValidate));
    assertEquals(INVISIBLE, place.getVisibility());
    Rdv rdv = validate(home);
    assertEquals(moved.latitude, rdv.getLat(), 1e-9);
    assertEquals(moved.longitude, rdv.getLng(), 1e-9);
    // The stored rdv gets the dragged centre and the 20 km radius.
    assertEquals(20, rdv.getDistance());
  }

  @Test
  public void cancelRollsThePlaceAndTheRadiusBack() throws Exception {
    HomeActivity_ home = placePopupOpen();
    View place = home.findViewById(R.id.layoutPopupLocation);
    dragRadiusTo(place, 20);
    dragMap(home, -200);

    click(place.findViewById(R.id.btnCancel));
    assertEquals(INVISIBLE, place.getVisibility());
    // Cancel puts back the circle's centre and its 50 km radius, and the camera with them.
    assertCircle(home, LAT, LNG, 50);
    assertEquals("Fairbanks", text(rdvPopup(home), R.id.locationText));
    Rdv rdv = validate(home);
    assertEquals(LAT, rdv.getLat(), 1e-9);
    assertEquals(LNG, rdv.getLng(), 1e-9);
    assertEquals(50, rdv.getDistance());
  }

  @Test
  public void withoutAPositionTheMapWaitsForTheDevicesFirstFix() throws Exception {
    // No deviceAt before opening, so the popup has no fix to start from.
    HomeActivity_ home = placePopupOpenWithoutPosition();
    View place = home.findViewById(R.id.layoutPopupLocation);
    assertEquals(VISIBLE, visibility(place, R.id.geolocWarning));
    // Without a fix, a warning shows with its recovery text.
    assertEquals(app.getString(R.string.screen_home_popup_location_recovery), text(place, R.id.geolocText));

    deviceAt(LAT, LNG);
    assertEquals(View.GONE, visibility(place, R.id.geolocWarning));
    assertEquals(VISIBLE, visibility(place, R.id.btnValidate));
    // The first fix hides the warning, shows validate and centres a 50 km circle on it.
    assertCircle(home, LAT, LNG, 50);
    LatLng moved = dragMap(home, -200);
    click(place.findViewById(R.id.btnValidate));
    assertEquals(moved.longitude, validate(home).getLng(), 1e-9);
  }

  @Test
  public void withoutAStartingPlaceCancelLeavesTheDraggedPlaceThatTheRdvGets() throws Exception {
    HomeActivity_ home = placePopupOpenWithoutPosition();
    deviceAt(LAT, LNG);
    LatLng moved = dragMap(home, -200);
    click(home.findViewById(R.id.layoutPopupLocation).findViewById(R.id.btnCancel));
    // With no earlier place to roll back to, cancel leaves the dragged place, and the rdv gets it.
    assertEquals(moved.longitude, validate(home).getLng(), 1e-9);
  }

  private HomeActivity_ placePopupOpenWithoutPosition() {
    atLocalTime(10, 0);
    HomeActivity_ home = signedInHome();
    // The big add button is used because the strip is empty in these tests.
    click(home.findViewById(R.id.btnAdd));
    click(rdvPopup(home).findViewById(R.id.areaLocation));
    return home;
  }

  /** Home with the rdv popup open on a new rdv and its place popup on top, at the device's place. */
  private HomeActivity_ placePopupOpen() {
    deviceAt(LAT, LNG);
    // Both the fix and the town are set before the popup opens, so its first lookup finds
    // "Fairbanks".
    ShadowPlacesGeocoder.knows(LAT, LNG, "Fairbanks");
    return placePopupOpenWithoutPosition();
  }

  private static Rdv validate(HomeActivity_ home) {
    View popup = rdvPopup(home);
    click(popup.findViewById(R.id.moment1));
    click(popup.findViewById(R.id.mood1));
    click(popup.findViewById(R.id.btnValidate));
    // storedRdv(0), since each of these tests stores only one rdv.
    return storedRdv(0);
  }

  /** Drags the radius handle to the given km, as far as the seekbar counts one km a step. */
  private static void dragRadiusTo(View place, int km) {
    View hand = place.findViewById(R.id.seekbarHandRight);
    // One step is the line's width over 45, in whole pixels, with positions counted from 5 km: for
    // a 450 px line the step is 10 px and 20 km sits at (20 - 5) * 10 = 150 px, so the drag is 150
    // px minus the handle's x.
    int step = place.findViewById(R.id.seekbarInactiveLine).getWidth() / 45;
    drag(hand, (km - 5) * step - hand.getX(), 0, true);
  }

  /** Drags the map sideways; the geocoder knows the place it stops on. Returns that place. */
  private static LatLng dragMap(HomeActivity_ home, float dx) throws Exception {
    View map = home.getSupportFragmentManager().findFragmentById(R.id.mapContainer).getView();
    // The finger is not lifted yet, so the camera target can be read before the release.
    drag(map, dx, 0, false);
    LatLng target = map(home).getCameraPosition().target;
    // The geocoder learns the name before the release, so any lookup that follows it finds "North
    // Pole".
    ShadowPlacesGeocoder.knows(target.latitude, target.longitude, "North Pole");
    touch(map, MotionEvent.ACTION_UP, dx, 0);
    return target;
  }

  private static void assertCircle(HomeActivity_ home, double lat, double lng, int km) throws Exception {
    Circle circle = (Circle) field(home, "mMapCircle");
    assertEquals(lat, circle.getCenter().latitude, 1e-9);
    assertEquals(lng, circle.getCenter().longitude, 1e-9);
    // The circle's radius is in metres, so 50 km must be exactly 50,000.
    assertEquals(km * 1000, circle.getRadius(), 0);
    // The camera must be centred on the circle's longitude as well.
    assertEquals(lng, map(home).getCameraPosition().target.longitude, 1e-9);
  }

  private static GoogleMap map(HomeActivity_ home) throws Exception {
    return (GoogleMap) field(home, "mMap");
  }

  /** A field of the place popup: the map stand-in and its circle are drawn nowhere else. */
  private static Object field(HomeActivity_ home, String name) throws Exception {
    Field field = PopupRdvLocationView.class.getDeclaredField(name);
    field.setAccessible(true);
    // The popup view is the first child of the place layout; field.get throws
    // IllegalArgumentException if that child is not a PopupRdvLocationView.
    return field.get(((ViewGroup) home.findViewById(R.id.layoutPopupLocation)).getChildAt(0));
  }
}
