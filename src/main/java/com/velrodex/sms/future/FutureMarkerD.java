/*
 * Empty final marker class with no fields or methods at all.
 */
package com.velrodex.sms.future;

public final class FutureMarkerD {
}
