/*
 * Final class with an empty body and nothing to call on it.
 */
package com.velrodex.sms.compat;

public final class CompatMarker {}
