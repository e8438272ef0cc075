/*
 * Declares an empty public class with no fields, methods or constructors of its own.
 */
package com.velrodex.sms.preference2;

public class UnusedPlaceholder {
}
