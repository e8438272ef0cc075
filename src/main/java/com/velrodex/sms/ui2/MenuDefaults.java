/*
 * Declares an empty final class with no fields or methods.
 */
package com.velrodex.sms.ui2;

public final class MenuDefaults {

}
