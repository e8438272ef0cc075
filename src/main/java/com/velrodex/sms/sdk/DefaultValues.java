/*
 * Holds a shared boxed Boolean constant whose value is false.
 */
package com.velrodex.sms.sdk;

public final class DefaultValues {
    public static final Boolean FALSE_VALUE = false;
}
