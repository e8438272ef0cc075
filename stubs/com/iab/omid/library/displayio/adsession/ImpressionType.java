/*
 * Stand-in for the IAB Open Measurement SDK (OM SDK, partner build), which no registry this build
 * reaches serves. Only the members the app calls. No measurement vendor is reached: the SDK never
 * becomes active, so no ad session can be made (the factories refuse, as the real SDK does before
 * activation).
 */
package com.iab.omid.library.displayio.adsession;

public enum ImpressionType {
    VIEWABLE
}
