/*
 * Final class with no members, holding no state or behavior.
 */
package com.velrodex.sms.audio;

public final class AudioMarkerB {
}
