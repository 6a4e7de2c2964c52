// Stand-in for the Google Maps ready callback; not the real SDK.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {

    void onMapReady(GoogleMap googleMap);
}
