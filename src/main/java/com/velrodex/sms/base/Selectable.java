/*
 * Marker interface that declares no methods.
 */
package com.velrodex.sms.base;

public interface Selectable {
}
