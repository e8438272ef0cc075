/*
 * Stand-in for the IAB Open Measurement SDK (OM SDK, partner build), which no registry this build
 * reaches serves. Only the members the app calls. No measurement vendor is reached: the SDK never
 * becomes active, so no ad session can be made (the factories refuse, as the real SDK does before
 * activation).
 */
package com.iab.omid.library.displayio.adsession;

public abstract class AdEvents {
    public static AdEvents createAdEvents(AdSession adSession) {
        if (adSession == null) {
            throw new IllegalArgumentException("AdSession is null");
        }
        // The SDK is never active here (see Omid), and the real SDK refuses before activation.
        throw new IllegalStateException("Method called before OM SDK activation");
    }

    public abstract void impressionOccurred();
}
