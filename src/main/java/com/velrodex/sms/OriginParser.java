package com.velrodex.sms;

/**
 * Reads a named origin (an {@link Origin} constant's name) from an origin string.
 */
public final class OriginParser {

    private OriginParser() {
    }

    /** The named origin that the string names exactly, or null. */
    public static Origin parse(String origin) {
        for (Origin named : Origin.values()) {
            if (named.name().equals(origin)) {
                return named;
            }
        }
        return null;
    }
}
