/*
 * Forwards a preference change to EmojiPreferenceActivity.onScrollPrefChange with the stored
 * activity and returns its result, which decides whether the new value is kept.
 */
package com.velrodex.sms.emoji;

import androidx.preference.Preference;

public final class ScrollPrefChangeListener implements Preference.OnPreferenceChangeListener {
    public final EmojiPreferenceActivity listener;

    public ScrollPrefChangeListener(EmojiPreferenceActivity emojiPreferenceActivity) {
        this.listener = emojiPreferenceActivity;
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        return EmojiPreferenceActivity.onScrollPrefChange(this.listener, preference, newValue);
    }
}
