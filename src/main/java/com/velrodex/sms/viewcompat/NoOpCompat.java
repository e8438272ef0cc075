/*
 * Holds one static method whose empty body has no effect when called.
 */
package com.velrodex.sms.viewcompat;

public final class NoOpCompat {
    public static void noOp() {
    }
}
