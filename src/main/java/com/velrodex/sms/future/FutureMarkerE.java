/*
 * Final class declaring nothing; it carries no state or behavior.
 */
package com.velrodex.sms.future;

public final class FutureMarkerE {
}
