/*
 * Lets the user pick a search centre on a map and a search radius, then saves both through the
 * presenter. afterViews presets the distance seekbar from the stored user, onResume checks
 * location permissions and loads the map (or leaves if they are denied), and loadMap works out
 * mCenterCoord from the stored user or the last known location. onMapReady draws the search circle
 * and hands the centre and distance to the presenter, which answers through
 * refreshMapAfterDistanceChange. Camera gestures update the presenter's location when the camera
 * goes idle; OK asks the presenter to persist, and userUpdated closes the screen.
 */
package com.jaldelix.ui.screen_profile_me;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.support.v4.app.ActivityCompat;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.jaldelix.R;
import com.jaldelix.entities.User;
import com.jaldelix.ui.base.BaseActivity;
import com.jaldelix.ui.components.SeekbarView;
import com.jaldelix.utils.DatabaseRecord;
import com.jaldelix.utils.MapUtils;
import com.jaldelix.utils.Statics;
import com.jaldelix.utils.ToastyHelper;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * Activité pour changer son adresse
 */
@EActivity(R.layout.activity_profile_me_location)
public class ProfileMeLocationActivity extends BaseActivity<ProfileMeLocationPresenter> implements ProfileMeLocationActivityInterface, OnMapReadyCallback {

    @ViewById(R.id.seekbarDistance) SeekbarView mSeekbarDistance;
    @ViewById(R.id.address) TextView mAddress;

    /**
     * mMap and mMapCircle stay null until onMapReady has run, and mMapCircle also stays null when
     * location permissions are missing there.
     */
    GoogleMap mMap;
    Circle mMapCircle;
    LatLng mCenterCoord;
    /**
     * Set only by user gestures, so camera idle events caused by programmatic moves from
     * updateDisplay do not overwrite the chosen location.
     */
    boolean mIsMoving;

    public static void startActivity(Context context) {
        // FLAG_ACTIVITY_CLEAR_TOP finishes any activities above an existing instance in the task;
        // the right-slide animations pair with the left-slide ones in onBackPressed.
        ProfileMeLocationActivity_.intent(context).flags(Intent.FLAG_ACTIVITY_CLEAR_TOP ).start().withAnimation(R.anim.enter_goto_right, R.anim.exit_goto_right);
    }

    @Override
    public ProfileMeLocationPresenter getPresenterInstance() {
        return new ProfileMeLocationPresenter();
    }

    @Override
    public void afterViews() {
        // chargement de l'utilisateur en database
        User user = DatabaseRecord.loadUser();
        // A stored distance of 0, or one outside the seekbar range, falls back to the seekbar
        // maximum. A value below the minimum also becomes the maximum, not the minimum; for a
        // range of 5 to 100, a stored 3 becomes 100.
        int distance = user.getSearchDistance();
        if (distance == 0) distance = mSeekbarDistance.getDistanceMax();
        if (distance > mSeekbarDistance.getDistanceMax()) distance = mSeekbarDistance.getDistanceMax();
        if (distance < mSeekbarDistance.getDistanceMin()) distance = mSeekbarDistance.getDistanceMax();
        mSeekbarDistance.setSelectedDistance(distance);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Permissions are checked on every resume, so each resume that has them builds a fresh map
        // fragment and replaces the previous one in mapContainer.
        MapUtils.checkLocationPermissions(this, new MapUtils.OnPermissionsListener() {
            @Override
            public void onPermissionsOk() {
                loadMap();
            }

            @Override
            public void onPermissionsDenied() {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.enter_goto_left, R.anim.exit_goto_left);
    }

    private void loadMap() {

        // chargement de la map
        SupportMapFragment mapFragment = SupportMapFragment.newInstance();
        mapFragment.getMapAsync(this);
        // commitAllowingStateLoss lets the replace go through even if the activity state has
        // already been saved, instead of throwing.
        getSupportFragmentManager().beginTransaction().replace(R.id.mapContainer, mapFragment).commitAllowingStateLoss();

        // valeurs initiales
        User user = DatabaseRecord.loadUser();
        mCenterCoord = new LatLng(user.getLat(), user.getLng());
        // A stored position of exactly (0, 0) counts as unset, so the last device location is used
        // instead; if there is none, the screen shows an error and closes.
        if (user.getLat() == 0 && user.getLng() == 0) {
            Location location = MapUtils.getLastLocation(this);
            if (location != null) {
                mCenterCoord = new LatLng(location.getLatitude(), location.getLongitude());
            } else {
                // gestion de l'erreur
                ToastyHelper.error(this, R.string.toast_error_location);
                finish();
            }
        }

    }

    @Override
    public void onMapReady(GoogleMap googleMap) {

        mMap = googleMap;

        mMap.getUiSettings().setRotateGesturesEnabled(false);
        mMap.getUiSettings().setMyLocationButtonEnabled(false);
        mMap.getUiSettings().setZoomControlsEnabled(false);

        // Without either location permission the method returns before enabling the my-location
        // layer, so no circle or camera listeners are set and the presenter is never initialised.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
            return;

        // affichage de la position de l'utilisateur
        mMap.setMyLocationEnabled(true);

        // affichage du périmetre de la recherche sur la map
        mMapCircle = mMap.addCircle(new CircleOptions()
                .radius(5000) // initial
                .center(new LatLng(0, 0)) // initial
                .strokeWidth(1)
                .strokeColor(getResources().getColor(R.color.colorPrimary))
                .fillColor(getResources().getColor(R.color.colorProfileMeLocation_MapInnerCircle)));
        mMapCircle.setVisible(true);

        // afficher l'adresse du réticule
        mMap.setOnCameraMoveStartedListener(new GoogleMap.OnCameraMoveStartedListener() {
            @Override
            public void onCameraMoveStarted(int reason) {
                if (reason == GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE) {
                    mIsMoving = true;
                }
            }
        });

        mMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
            @Override
            public void onCameraIdle() {
                // Idle after a gesture stores the new camera target in the presenter, looks up its
                // address and redraws the circle. The cast applies to the radius before the
                // integer division, so a 7500.9 m radius gives 7500 / 1000 = 7. Clearing the flag
                // makes later idle events from programmatic moves do nothing.
                if (mIsMoving) {
                    mPresenter.setLocation(mMap.getCameraPosition().target);
                    String address = MapUtils.getCompleteAddressString(ProfileMeLocationActivity.this, mMap.getCameraPosition().target);
                    mAddress.setText(address);
                    MapUtils.updateDisplay(mMap, mMapCircle, mMap.getCameraPosition().target, (int) mMapCircle.getRadius() / 1000, false);
                    mIsMoving = false;
                }
            }
        });

        // initialisation du centre et de la distance
        mPresenter.initValues(mCenterCoord, mSeekbarDistance.getSelectedDistance());

    }

    @Override
    public void refreshMapAfterDistanceChange(LatLng latLng, int distance) {
        // Called by the presenter after initValues or after a seekbar distance event; the distance
        // arrives in the same unit the camera idle handler gets by dividing the metre radius by
        // 1000.
        String address = MapUtils.getCompleteAddressString(ProfileMeLocationActivity.this, latLng);
        mAddress.setText(address);
        MapUtils.updateDisplay(mMap, mMapCircle, latLng, distance, true);
    }

    @Override
    public void userUpdated() {
        // Closes the screen first, then records the analytics event; the presenter calls this both
        // after a save and when nothing changed.
        onBackPressed();
        sendAnalytics(Statics.KEY_USER_UPDATE_GEOLOC);
    }

    @Click(R.id.btnCancel)
    public void onClick1() {
        // Nothing is persisted here: the presenter's centre and distance only reach the stored
        // user through requestUpdateUser.
        onBackPressed();
    }

    @Click(R.id.btnOk)
    public void onClick2() {
        mPresenter.requestUpdateUser();
    }

}
