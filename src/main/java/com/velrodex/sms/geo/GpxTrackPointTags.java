/*
 * Package-private GPX tag and attribute names; GpxWriter reads the time, name and desc entries
 * when it builds track points.
 */
package com.velrodex.sms.geo;

class GpxTrackPointTags {
    static final String trackPointTag = "trkpt";
    static final String latTag = "lat";
    static final String lonTag = "lon";
    static final String nameTag = "name";
    static final String descTag = "desc";
    static final String timeTag = "time";
    static final String linkTag = "link";
    static final String hrefTag = "href";

    GpxTrackPointTags() {
    }
}
