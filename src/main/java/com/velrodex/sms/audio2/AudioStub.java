/*
 * Declares an empty final class with no fields, methods or behaviour.
 */
package com.velrodex.sms.audio2;

public final class AudioStub {}
