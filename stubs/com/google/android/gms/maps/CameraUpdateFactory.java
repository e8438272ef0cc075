/*
 * Stand-in for the Google Maps SDK (com.google.android.gms:play-services-maps), which no registry this
 * build reaches serves. Only the members the app calls. The map is a plain view that draws nothing; it
 * keeps the camera, markers and listeners the app sets.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate(latLng, zoom);
    }
}
