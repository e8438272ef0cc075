/*
 * Holds a single static prepare method, which has an empty body.
 */
package com.velrodex.sms.conversation6;

public final class StartupHelper {

    public static void prepare() {
    }
}
