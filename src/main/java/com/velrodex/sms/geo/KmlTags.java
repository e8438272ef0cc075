/*
 * Package-private KML element names for placemarks, descriptions, coordinates and timestamps, with
 * an empty constructor.
 */
package com.velrodex.sms.geo;

class KmlTags {
    static final String placemarkTag = "Placemark";
    static final String descriptionTag = "description";
    static final String coordinatesTag = "coordinates";
    static final String coordTag = "coord";
    static final String whenTag = "when";
    static final String beginTag = "begin";

    KmlTags() {
    }
}
