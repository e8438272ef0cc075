/*
 * Empty final class with no fields, methods or behavior declared.
 */
package com.velrodex.sms.audio;

public final class AudioMarkerS {
}
