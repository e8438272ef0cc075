/*
 * Empty final class with no fields, constructors or methods.
 */
package com.velrodex.sms.common;

public final class CommonMarker {
}
