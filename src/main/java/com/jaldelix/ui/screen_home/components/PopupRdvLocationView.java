/*
 * Popup view that lets the user set a rendezvous location and distance on a map. Once the layout
 * is bound, initMap attaches a map fragment, and onMapReady configures it, draws a circle around
 * the stored user position and turns each gesture-driven camera stop into an
 * UpdateRdvLocationEvent. showPopup decides from the rdv's dates whether editing is allowed, then
 * centres the map on a given, last-known or newly requested location. While no fix exists, it
 * replaces the controls with a geolocation warning. The cancel and validate buttons post bus
 * events and notify the listener, and isMoving is the state the two camera listeners share.
 */
package com.jaldelix.ui.screen_home.components;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.jaldelix.R;
import com.jaldelix.entities.Rdv;
import com.jaldelix.entities.User;
import com.jaldelix.events.CancelPopupRdvLocationEvent;
import com.jaldelix.events.UpdateRdvDistanceAndLocationEvent;
import com.jaldelix.events.UpdateRdvLocationEvent;
import com.jaldelix.ui.base.BaseActivity;
import com.jaldelix.ui.components.SeekbarView;
import com.jaldelix.utils.DatabaseRecord;
import com.jaldelix.utils.DateUtils;
import com.jaldelix.utils.MapUtils;
import com.jaldelix.utils.Statics;

import io.nlopez.smartlocation.OnLocationUpdatedListener;
import io.nlopez.smartlocation.SmartLocation;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;

@EViewGroup(R.layout.activity_home_popup_location)
public class PopupRdvLocationView extends LinearLayout implements OnMapReadyCallback {

    @ViewById(R.id.seekbarDistance)
    SeekbarView mSeekbarDistance;

    @ViewById(R.id.address)
    TextView mAddress;

    @ViewById(R.id.btnValidate)
    View mBtnValidate;

    @ViewById(R.id.explanation)
    View mExplanation;

    @ViewById(R.id.geolocWarning)
    View mGeolocWarning;

    @ViewById(R.id.geolocText)
    TextView mGeolocText;

    /**
     * Null until onMapReady runs; showPopup checks it before setting gestures, so a popup shown
     * before the map is ready keeps the map's default gestures.
     */
    GoogleMap mMap;

    /**
     * Created in onMapReady only when a location permission is granted; its radius in metres is
     * what the idle listener converts back to kilometres.
     */
    Circle mMapCircle;

    AppCompatActivity mActivity;

    Context mContext;

    OnPopupLocationListener mOnPopupLocationListener;
    /**
     * Set by the move-started listener on a user gesture and cleared by the idle listener, so
     * camera moves with any other reason never post a location change.
     */
    boolean isMoving;

    public PopupRdvLocationView(Context context, AppCompatActivity activity, Rdv rdv) {
        super(context);
        // The activity serves both as the context for address lookup and as the fragment host for
        // the map.
        mContext = activity;
        mActivity = activity;
    }

    @AfterViews
    void init() {}

    @AfterViews
    void initMap() {
        // The map fragment goes into R.id.mapContainer of the hosting activity;
        // commitAllowingStateLoss lets the transaction proceed even after the activity has saved
        // its state.
        SupportMapFragment mapFragment = SupportMapFragment.newInstance();
        mapFragment.getMapAsync(this);
        mActivity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.mapContainer, mapFragment)
                .commitAllowingStateLoss();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        mMap.getUiSettings().setRotateGesturesEnabled(false);
        mMap.getUiSettings().setMyLocationButtonEnabled(false);
        mMap.getUiSettings().setZoomControlsEnabled(false);

        // Without either location permission the method returns here, leaving mMapCircle null and
        // no camera listeners attached, so gestures never post location updates.
        if (ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(mActivity,
                Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        mMap.setMyLocationEnabled(true);

        User user = DatabaseRecord.loadUser();
        // The radius is in metres: 50000 gives a 50 km circle centred on the stored user
        // coordinates.
        mMapCircle = mMap.addCircle(new CircleOptions()
                .radius(50000).center(new LatLng(user.getLat(), user.getLng()))
                .strokeWidth(1)
                .strokeColor(getResources().getColor(R.color.colorPrimary))
                .fillColor(getResources().getColor(R.color.colorHomeLocation_MapInnerCircle)));
        mMapCircle.setVisible(true);

        // Only camera moves started by a user gesture update the location
        mMap.setOnCameraMoveStartedListener(new GoogleMap.OnCameraMoveStartedListener() {
            @Override
            public void onCameraMoveStarted(int reason) {
                if (reason == GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE) {
                    isMoving = true;
                }
            }
        });

        mMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
            @Override
            public void onCameraIdle() {
                // Reverse-geocodes the new centre into the address field, redraws the circle there
                // at its current radius and posts the centre; the int cast applies before the
                // division, so 25500.0 m gives 25500 / 1000 = 25 km.
                if (isMoving) {
                    mAddress.setText(
                            MapUtils.getCompleteAddressString(mContext, mMap.getCameraPosition().target));
                    MapUtils.updateDisplay(mMap, mMapCircle, mMap.getCameraPosition().target,
                            (int) mMapCircle.getRadius() / 1000, false);

                    // Only latitude and longitude are set on the posted Location.
                    Location newLocation = new Location("");
                    newLocation.setLatitude(mMap.getCameraPosition().target.latitude);
                    newLocation.setLongitude(mMap.getCameraPosition().target.longitude);
                    EventBus.getDefault().post(new UpdateRdvLocationEvent(newLocation));
                    // Cleared so that the next idle following a non-gesture move is ignored.
                    isMoving = false;
                }
            }
        });
    }

    public void showPopup(View popup, Rdv rdv, Location location, final int distanceInKm) {
        // Location and distance can only be edited while the rdv is not open and its stop time is not exceeded
        boolean enableGestures =
                !DateUtils.isRdvOpen(rdv) && !DateUtils.isTimeRdvStopExceeded(rdv);
        // INVISIBLE rather than GONE, so the button keeps its space in the layout.
        mBtnValidate.setVisibility(enableGestures ? VISIBLE : INVISIBLE);
        mSeekbarDistance.setEnable(enableGestures);

        if (mMap != null) {
            mMap.getUiSettings().setAllGesturesEnabled(enableGestures);
        }

        // Falls back to the last fix SmartLocation knows of when the caller passes none.
        if (location == null) {
            location = SmartLocation.with(getContext()).location().getLastLocation();
        }

        if (location == null) {
            // Disable popup and show text to enable location
            if (!SmartLocation.with(getContext()).location().state().locationServicesEnabled()) {
                showGeolocWarningAndHideOtherViews(R.string.screen_home_popup_location_disable);
                // A 500 ms polling loop starts only when location services are off, to detect them
                // being switched back on.
                loopCheckingGeoloc();
            } else {
                showGeolocWarningAndHideOtherViews(R.string.screen_home_popup_location_recovery);
            }

            // A location request starts in both warning cases; the listener stops it only once a
            // last location exists, then centres the map on the received fix at the given distance
            // and restores the controls.
            SmartLocation.with(getContext())
                    .location().start(new OnLocationUpdatedListener() {
                @Override
                public void onLocationUpdated(Location location) {
                    if (SmartLocation.with(getContext()).location().getLastLocation() != null) {
                        updateMapDisplay(new LatLng(location.getLatitude(), location.getLongitude()),
                                distanceInKm, true);

                        hideGeolocWarningAndShowOtherViews();
                        // Re-applied because hideGeolocWarningAndShowOtherViews always makes the
                        // validate button visible, which would ignore the edit restriction.
                        mBtnValidate.setVisibility(enableGestures ? VISIBLE : INVISIBLE);
                        SmartLocation.with(getContext()).location().stop();
                    } else {
                        if (SmartLocation.with(getContext()).location()
                                .state()
                                .locationServicesEnabled()) {
                            showGeolocWarningAndHideOtherViews(
                                    R.string.screen_home_popup_location_recovery);
                        }
                    }
                }
            });
        } else {
            updateMapDisplay(new LatLng(location.getLatitude(), location.getLongitude()),
                    distanceInKm, true);
        }
        // The passed popup is shown on every path, including while the warning is displayed.
        popup.setVisibility(VISIBLE);
    }

    /**
     * Shared by showPopup and its location listener: sets the address text, redraws the map and
     * circle when the point is non-null, then syncs the seekbar to distanceInKm.
     */
    public void updateMapDisplay(LatLng latLng, int distanceInKm, boolean moveMap) {
        String newAddress = MapUtils.getCompleteAddressString(mContext, latLng);
        mAddress.setText(newAddress);

        if (latLng != null) {
            MapUtils.updateDisplay(mMap, mMapCircle, latLng, distanceInKm, moveMap);
        }
        mSeekbarDistance.setSelectedDistance(distanceInKm);
    }

    public boolean isVisible() {
        return getVisibility() == VISIBLE;
    }

    public void setOnPopupLocationListener(OnPopupLocationListener onPopupLocationListener) {
        mOnPopupLocationListener = onPopupLocationListener;
    }

    /**
     * Does nothing while a last location exists, so the warning never hides the controls once a
     * fix has been obtained.
     */
    private void showGeolocWarningAndHideOtherViews(int stringId) {
        Location location = SmartLocation.with(getContext()).location().getLastLocation();
        if (location == null) {
            mExplanation.setVisibility(INVISIBLE);
            mSeekbarDistance.setVisibility(INVISIBLE);
            mBtnValidate.setVisibility(INVISIBLE);
            mGeolocWarning.setVisibility(VISIBLE);
            mGeolocText.setVisibility(VISIBLE);
            mGeolocText.setText(stringId);
        }
    }

    private void hideGeolocWarningAndShowOtherViews() {
        mExplanation.setVisibility(VISIBLE);
        mSeekbarDistance.setVisibility(VISIBLE);
        mBtnValidate.setVisibility(VISIBLE);
        // GONE removes the warning from the layout entirely, unlike the INVISIBLE used for the
        // other views.
        mGeolocWarning.setVisibility(GONE);
    }

    /**
     * Created lazily on the first polling call and reused by later ones; it posts to the looper of
     * the thread that created it.
     */
    Handler mHandler;

    /**
     * Reschedules itself every 500 ms while location services are off; once they are on, it shows
     * the recovery text and stops.
     */
    private void loopCheckingGeoloc() {
        if (mHandler == null) {
            mHandler = new Handler();
        }
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (SmartLocation.with(getContext()).location().state().locationServicesEnabled()) {
                    showGeolocWarningAndHideOtherViews(
                            R.string.screen_home_popup_location_recovery);
                } else {
                    loopCheckingGeoloc();
                }
            }
        }, 500);
    }

    @Click(R.id.btnCancel)
    public void onBtnCloseClicked() {
        // The cancel event is posted even when no listener is registered.
        EventBus.getDefault().post(new CancelPopupRdvLocationEvent());
        if (mOnPopupLocationListener != null) {
            mOnPopupLocationListener.onClose();
        }
    }

    @Click(R.id.btnValidate)
    public void onBtnValidateClicked() {
        EventBus.getDefault().post(new UpdateRdvDistanceAndLocationEvent());
        // Analytics are sent only when a listener is registered, and the cast requires the host
        // activity to be a BaseActivity.
        if (mOnPopupLocationListener != null) {
            mOnPopupLocationListener.onClose();
            ((BaseActivity) mActivity).sendAnalyticsRdv(Statics.KEY_RDV_CHANGE_LOCATION, null);
        }
    }

    /**
     * Implemented by the host to learn that the popup should close, after either button is
     * pressed.
     */
    public interface OnPopupLocationListener {
        void onClose();
    }
}
