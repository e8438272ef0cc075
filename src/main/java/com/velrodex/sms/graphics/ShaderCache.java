/*
 * An empty final class, with no fields in which to cache shaders.
 */
package com.velrodex.sms.graphics;

public final class ShaderCache {
}
