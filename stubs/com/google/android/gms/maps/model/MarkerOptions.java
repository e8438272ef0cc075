/*
 * Stand-in for the Google Maps SDK (com.google.android.gms:play-services-maps), which no registry this
 * build reaches serves. Only the members the app calls. The map is a plain view that draws nothing; it
 * keeps the camera, markers and listeners the app sets.
 */
package com.google.android.gms.maps.model;

public final class MarkerOptions {
    private LatLng position;

    public MarkerOptions position(LatLng latLng) {
        this.position = latLng;
        return this;
    }

    public LatLng getPosition() {
        return position;
    }
}
