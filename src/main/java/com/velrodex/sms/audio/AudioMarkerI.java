/*
 * Empty final marker class; nothing is declared inside it.
 */
package com.velrodex.sms.audio;

public final class AudioMarkerI {
}
