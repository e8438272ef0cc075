/*
 * Matches text against the national-number pattern of a libphonenumber PhoneNumberDesc, compiling
 * each pattern once through a 100-entry PatternCache held by each instance.
 */
package com.velrodex.sms.regex;

import com.google.i18n.phonenumbers.Phonemetadata;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A {@link TextMatcher} that matches text using regex rules.
 */
public final class RegexTextMatcher implements TextMatcher {
    private final PatternCache cache = new PatternCache(100);

    private RegexTextMatcher() {
    }

    /**
     * Create a new instance of {@link RegexTextMatcher}.
     *
     * @return a new instance of {@link RegexTextMatcher}
     */
    public static TextMatcher create() {
        return new RegexTextMatcher();
    }

    private static boolean matchPattern(CharSequence input, Pattern pattern, boolean partial) {
        Matcher matcher = pattern.matcher(input);

        // The pattern must match from the start. A full match returns true and a prefix-only match
        // returns partial, so \d{3} against 1234 returns partial.
        if (!matcher.lookingAt()) {
            return false;
        }

        if (matcher.matches()) {
            return true;
        } else {
            return partial;
        }
    }

    @Override
    public boolean matches(CharSequence text, Phonemetadata.PhoneNumberDesc rule, boolean cache) {
        String pattern = rule.getNationalNumberPattern();

        // An empty pattern matches nothing and is never compiled.
        if (pattern.length() == 0) {
            return false;
        }

        return matchPattern(text, this.cache.getPattern(pattern), cache);
    }
}
