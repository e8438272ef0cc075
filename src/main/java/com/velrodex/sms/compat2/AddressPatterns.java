package com.velrodex.sms.compat2;

import java.util.regex.Pattern;

/**
 * Patterns over message addresses.
 */
public class AddressPatterns {
    /**
     * A display name in double quotes; group 1 is the name without the quotes.
     */
    public static final Pattern NUMBER_PATTERN = Pattern.compile("\\s*\"([^\"]*)\"\\s*");
}
