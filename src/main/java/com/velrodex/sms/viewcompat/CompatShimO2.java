/*
 * Empty final class; declares no fields, methods or explicit constructors.
 */
package com.velrodex.sms.viewcompat;

public final class CompatShimO2 {
}
