/*
 * Final class with no fields or methods, carrying no behavior.
 */
package com.velrodex.sms.future;

public final class FutureMarkerL {
}
