package com.calsavex.ads.ads.components;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Video tracking events whose beacons carry the player's viewability (BaseMediaPlayer.signalEvent
 * adds in_view to them): the impression and the playback progress events, not user actions such as
 * click, pause or resume.
 */
public final class VideoEvents {

    public static final Set<String> IN_VIEW_EVENTS = Collections.unmodifiableSet(new HashSet<>(Arrays.asList(
            "impressionEvent", "start", "firstQuartile", "midpoint", "thirdQuartile", "complete")));

    private VideoEvents() {
    }
}
