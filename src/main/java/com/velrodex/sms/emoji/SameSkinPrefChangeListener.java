/*
 * Forwards a preference change to EmojiPreferenceActivity.onSameSkinPrefChange with the stored
 * activity and returns its result, which decides whether the new value is kept.
 */
package com.velrodex.sms.emoji;

import androidx.preference.Preference;

public final class SameSkinPrefChangeListener implements Preference.OnPreferenceChangeListener {
    public final EmojiPreferenceActivity listener;

    public SameSkinPrefChangeListener(EmojiPreferenceActivity emojiPreferenceActivity) {
        this.listener = emojiPreferenceActivity;
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        return EmojiPreferenceActivity.onSameSkinPrefChange(this.listener, preference, newValue);
    }
}
