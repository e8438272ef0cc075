/*
 * Empty final class; it has no fields, constructors or methods.
 */
package com.velrodex.sms.future;

public final class FutureMarkerF {
}
