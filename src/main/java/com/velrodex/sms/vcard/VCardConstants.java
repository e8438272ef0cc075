package com.velrodex.sms.vcard;

/**
 * How a structured name (N: family;given;middle;prefix;suffix) is shown: prefix, given, middle,
 * family, suffix.
 */
public class VCardConstants {
    public static final String NAME_FORMAT = "%4$s %2$s %3$s %1$s %5$s";
}
