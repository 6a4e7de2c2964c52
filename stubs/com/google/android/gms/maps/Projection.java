// Stand-in for the Google Maps projection; not the real SDK. The visible region is worked out
// for a 360 x 640 dp map around the camera target: at zoom z the world is 256 * 2^z dp wide,
// and near the target one dp spans cos(latitude) times as many degrees of latitude as of
// longitude, as on a Mercator map.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

public class Projection {

    private final CameraPosition camera;

    Projection(CameraPosition camera) {
        this.camera = camera;
    }

    public VisibleRegion getVisibleRegion() {
        double degreesPerDp = 360.0 / (256 * Math.pow(2, camera.zoom));
        double halfLng = 180 * degreesPerDp;
        double halfLat = 320 * degreesPerDp * Math.cos(Math.toRadians(camera.target.latitude));
        LatLng southwest = new LatLng(camera.target.latitude - halfLat, camera.target.longitude - halfLng);
        LatLng northeast = new LatLng(camera.target.latitude + halfLat, camera.target.longitude + halfLng);
        return new VisibleRegion(new LatLngBounds(southwest, northeast));
    }
}
