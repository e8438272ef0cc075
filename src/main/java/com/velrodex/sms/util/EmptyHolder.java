/*
 * Empty final class with no fields, methods or declared constructors.
 */
package com.velrodex.sms.util;

public final class EmptyHolder {
}
