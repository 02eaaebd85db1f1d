package com.jaldelix.ui.screen_home;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jaldelix.AppTestCase;
import com.jaldelix.R;
import com.jaldelix.entities.EnumTutorialHistory;
import com.jaldelix.entities.Rdv;
import com.jaldelix.utils.DatabaseRecord;

import org.junit.After;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static com.jaldelix.TestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the Home screen's tests share: a signed-in woman on Home who lets the app use the location,
 * a device at a place far from other tests' users, a geocoder that knows the places a test names,
 * and planning an rdv through the popup as a person does.
 */
@Config(shadows = HomeScreenTestCase.ShadowPlacesGeocoder.class)
abstract class HomeScreenTestCase extends AppTestCase {

  /** The device's place: no other test plans rdvs near it. */
  static final double LAT = 64.84;
  static final double LNG = -147.72;

  @After
  public void forgetPlaces() {
    ShadowPlacesGeocoder.places.clear();
  }

  HomeActivity_ signedInHome() {
    Intent intent = signIn("Lea", 1992);
    shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    return home(intent);
  }

  HomeActivity_ home(Intent intent) {
    HomeActivity_ home = start(HomeActivity_.class, intent);
    settle();
    return home;
  }

  void deviceAt(double lat, double lng) {
    Location location = new Location(LocationManager.GPS_PROVIDER);
    location.setLatitude(lat);
    location.setLongitude(lng);
    location.setTime(System.currentTimeMillis());
    shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
    settle();
  }

  /** Runs the main looper's work and frames (layout passes). */
  static void settle() {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
  }

  static void click(View view) {
    view.performClick();
    settle();
  }

  static String text(View parent, int id) {
    return ((TextView) parent.findViewById(id)).getText().toString();
  }

  static int visibility(View parent, int id) {
    return parent.findViewById(id).getVisibility();
  }

  boolean toasted(int message) {
    return ShadowToast.showedCustomToast(app.getString(message), android.R.id.message);
  }

  static View rdvPopup(HomeActivity_ home) {
    return home.findViewById(R.id.layoutPopupRdv);
  }

  /** The first cell of the rdv strip. */
  static View rdvCell(HomeActivity_ home) {
    return home.findViewById(R.id.cell1).findViewById(R.id.rdv_exists);
  }

  /** The day cells of the popup's week strip. */
  static List<View> weekCells(View rdvPopup) {
    RecyclerView week = rdvPopup.findViewById(R.id.week_recyclerview);
    List<View> cells = new ArrayList<>();
    for (int i = 0; i < week.getChildCount(); i++) {
      cells.add(week.getChildAt(i));
    }
    return cells;
  }

  /** Opens the popup with the strip's add button, picks a day, moment and mood, and validates. */
  static Rdv planRdv(HomeActivity_ home, int dayCell, int moment, int mood, String punchline) {
    int before = DatabaseRecord.loadAllOrderedFlatRdvs().size();
    click(addButton(home));
    View popup = rdvPopup(home);
    click(weekCells(popup).get(dayCell));
    click(popup.findViewById(moment));
    click(popup.findViewById(mood));
    ((EditText) popup.findViewById(R.id.punchline)).setText(punchline);
    click(popup.findViewById(R.id.btnValidate));
    return storedRdv(before);
  }

  /**
   * Waits for the answer to a validated popup: the rdv stored at that index and, as the first rdv
   * also marks the tutorial step on the server, that answer too.
   */
  static Rdv storedRdv(int index) {
    waitFor("the rdv stored", () -> DatabaseRecord.loadAllOrderedFlatRdvs().size() > index);
    waitFor("the tutorial step", () -> DatabaseRecord.isInTutorialHistoryList(EnumTutorialHistory.firstrdv));
    settle();
    return DatabaseRecord.loadAllOrderedFlatRdvs().get(index);
  }

  /** The add button that the strip shows: the big one when it is empty, else the first free cell's. */
  static View addButton(HomeActivity_ home) {
    View big = home.findViewById(R.id.btnAdd);
    if (big.getVisibility() == View.VISIBLE) {
      return big;
    }
    for (int cell : new int[]{R.id.cell1, R.id.cell2, R.id.cell3, R.id.cell4, R.id.cell5}) {
      View add = home.findViewById(cell).findViewById(R.id.btnRdvAdd);
      if (add.getVisibility() == View.VISIBLE) {
        return add;
      }
    }
    throw new AssertionError("no add button");
  }

  /** The signed-in user's rdvs as the server keeps them. */
  List<Rdv> serverRdvs() {
    return restClient().getUserRdvs().getObject();
  }

  /** A finger on the view: down at (0, 0) and moved by (dx, dy); lifted unless told otherwise. */
  static void drag(View view, float dx, float dy, boolean lift) {
    touch(view, MotionEvent.ACTION_DOWN, 0, 0);
    touch(view, MotionEvent.ACTION_MOVE, dx, dy);
    if (lift) {
      touch(view, MotionEvent.ACTION_UP, dx, dy);
    }
  }

  static void touch(View view, int action, float x, float y) {
    long time = SystemClock.uptimeMillis();
    view.dispatchTouchEvent(MotionEvent.obtain(time, time, action, x, y, 0));
    settle();
  }

  /** A geocoder that knows the towns of the places a test gives it (to two decimals), and no other. */
  @Implements(Geocoder.class)
  public static class ShadowPlacesGeocoder {
    static final Map<String, Address> places = new HashMap<>();

    static void knows(double lat, double lng, String town) {
      Address address = new Address(Locale.US);
      address.setLocality(town);
      places.put(key(lat, lng), address);
    }

    private static String key(double lat, double lng) {
      return String.format(Locale.US, "%.2f,%.2f", lat, lng);
    }

    @Implementation
    protected List<Address> getFromLocation(double lat, double lng, int maxResults) {
      Address address = places.get(key(lat, lng));
      return address == null ? Collections.<Address>emptyList() : Collections.singletonList(address);
    }
  }
}
