/*
 * Final marker class declaring no members and holding no state.
 */
package com.velrodex.sms.audio;

public final class AudioMarkerR {
}
