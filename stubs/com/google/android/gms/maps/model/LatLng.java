/*
 * Stand-in for the Google Maps SDK (com.google.android.gms:play-services-maps), which no registry this
 * build reaches serves. Only the members the app calls. The map is a plain view that draws nothing; it
 * keeps the camera, markers and listeners the app sets.
 */
package com.google.android.gms.maps.model;

public final class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public String toString() {
        return "lat/lng: (" + latitude + "," + longitude + ")";
    }
}
