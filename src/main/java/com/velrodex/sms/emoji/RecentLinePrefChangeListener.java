/*
 * Forwards a preference change to EmojiPreferenceActivity.onRecentLinePrefChange with the stored
 * activity and returns its result, which decides whether the new value is kept.
 */
package com.velrodex.sms.emoji;

import androidx.preference.Preference;

public final class RecentLinePrefChangeListener implements Preference.OnPreferenceChangeListener {
    public final EmojiPreferenceActivity listener;

    public RecentLinePrefChangeListener(EmojiPreferenceActivity emojiPreferenceActivity) {
        this.listener = emojiPreferenceActivity;
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        return EmojiPreferenceActivity.onRecentLinePrefChange(this.listener, preference, newValue);
    }
}
