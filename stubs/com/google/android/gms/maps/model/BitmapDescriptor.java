// Stand-in for a Google Maps marker image: it names a drawable resource. Not the real SDK.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
