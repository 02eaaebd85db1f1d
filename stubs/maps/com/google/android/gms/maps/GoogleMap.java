// Stand-in for Google Maps' GoogleMap: no map is drawn and no location shown. It keeps its camera, moves
// it on animateCamera and on a finger drag over its view, and tells the camera listeners, on the main thread.
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;

/**
 * Draws no map and ignores setMyLocationEnabled, where Google Maps draws tiles and throws a
 * SecurityException without location permission. animateCamera jumps straight to the target right
 * after the move-started call, with no frames in between. A finger drag pans the camera, but no
 * gesture changes the zoom.
 */
public class GoogleMap {

    public interface OnCameraMoveStartedListener {
        int REASON_GESTURE = 1;
        int REASON_DEVELOPER_ANIMATION = 3;

        void onCameraMoveStarted(int reason);
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), 2);
    private OnCameraMoveStartedListener onCameraMoveStartedListener;
    private OnCameraIdleListener onCameraIdleListener;

    GoogleMap(View view) {
        view.setOnTouchListener(new DragListener());
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setMyLocationEnabled(boolean enabled) {
    }

    public Circle addCircle(CircleOptions options) {
        return new Circle(options);
    }

    public void setOnCameraMoveStartedListener(OnCameraMoveStartedListener listener) {
        onCameraMoveStartedListener = listener;
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        onCameraIdleListener = listener;
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    /** The move happens later on the main thread: move started (developer animation), new camera, idle. */
    public void animateCamera(final CameraUpdate update) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                moveStarted(OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION);
                cameraPosition = new CameraPosition(update.target,
                        update.zoom == null ? cameraPosition.zoom : update.zoom);
                idle();
            }
        });
    }

    private void moveStarted(int reason) {
        if (onCameraMoveStartedListener != null) {
            onCameraMoveStartedListener.onCameraMoveStarted(reason);
        }
    }

    private void idle() {
        if (onCameraIdleListener != null) {
            onCameraIdleListener.onCameraIdle();
        }
    }

    /** A finger drag pans the camera as far as a map at this zoom would (256 px for the world at zoom 0). */
    private class DragListener implements View.OnTouchListener {
        private float lastX;
        private float lastY;

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            if (!uiSettings.areGesturesEnabled()) {
                return false;
            }
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    moveStarted(OnCameraMoveStartedListener.REASON_GESTURE);
                    break;
                case MotionEvent.ACTION_MOVE:
                    double degreesPerPixel = 360 / (256 * Math.pow(2, cameraPosition.zoom)
                            * view.getResources().getDisplayMetrics().density);
                    LatLng target = cameraPosition.target;
                    double latitude = Math.max(-85, Math.min(85,
                            target.latitude + (event.getY() - lastY) * degreesPerPixel));
                    double longitude = target.longitude - (event.getX() - lastX) * degreesPerPixel;
                    longitude = ((longitude + 540) % 360) - 180;
                    cameraPosition = new CameraPosition(new LatLng(latitude, longitude), cameraPosition.zoom);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    idle();
                    break;
                default:
                    return true;
            }
            lastX = event.getX();
            lastY = event.getY();
            return true;
        }
    }
}
