// Stand-in for Google Maps' OnMapReadyCallback: told of the map once its view exists.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {

    void onMapReady(GoogleMap googleMap);
}
