/*
 * Empty final class; declares no fields, methods or explicit constructors.
 */
package com.velrodex.sms.shims;

public final class GeometryShimG {
}
