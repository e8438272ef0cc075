package com.velrodex.sms.geo2;

/**
 * Decides whether a Place matches.
 */
public interface PlaceFilter {
    /**
     * Returns true when p is accepted. Each implementation decides how a null place is handled.
     */
    public boolean matches(Place p);
}
