/*
 * Package-private constants naming the GPX waypoint element and url tag.
 */
package com.velrodex.sms.geo;

class GpxWaypointTags {
    static final String waypointTag = "wpt";
    static final String urlTag = "url";
}
