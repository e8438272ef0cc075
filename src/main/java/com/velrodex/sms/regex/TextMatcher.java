package com.velrodex.sms.regex;

import com.google.i18n.phonenumbers.Phonemetadata;

/**
 * A full match is true either way; the flag only decides whether a prefix-only match counts.
 */
public interface TextMatcher {
    /**
     * Check if a query text matches the given matching rule.
     *
     * @param text the text to match
     * @param rule the matching rule
     * @param cache whether a text whose prefix matches the rule also counts as a match
     *
     * @return <code>true</code> if the query text matches the matching rule
     */
    boolean matches(CharSequence text, Phonemetadata.PhoneNumberDesc rule, boolean cache);
}
