package com.velrodex.sms.regex;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A compiled pattern whose match tells whether it was found in a text and hands out its named
 * groups.
 */
public class Regex {
    private final Pattern pattern;

    public Regex(String pattern) {
        this.pattern = Pattern.compile(pattern);
    }

    /** The first occurrence of the pattern in text. */
    public Match match(String text) {
        return new Match(pattern.matcher(text), false);
    }

    /** The pattern against the whole of text. */
    public Match matchWhole(String text) {
        return new Match(pattern.matcher(text), true);
    }

    public static final class Match {
        private final Matcher matcher;
        private final boolean found;

        Match(Matcher matcher, boolean whole) {
            this.matcher = matcher;
            this.found = whole ? matcher.matches() : matcher.find();
        }

        public boolean found() {
            return found;
        }

        /** The text of the named group, or null when nothing was found or the group is absent. */
        public String group(String name) {
            if (!found) {
                return null;
            }
            try {
                return matcher.group(name);
            } catch (IllegalArgumentException e) {
                return null;
            }
        }
    }
}
