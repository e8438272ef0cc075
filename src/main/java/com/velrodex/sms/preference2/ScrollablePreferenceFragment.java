/*
 * Preference fragment that builds its hierarchy by delegating to a primary creator, or to a
 * fallback creator when no primary one is set, and can scroll to a preference named in an intent
 * extra. setPrimaryCreator or setFallbackCreator must be called before onCreatePreferencesWith
 * runs; otherwise that method creates no preferences. The primary creator always takes precedence
 * when both are set.
 */
package com.velrodex.sms.preference2;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.preference.PreferenceManager;

/**
 * A simple implementation of {@link com.velrodex.sms.preference2.PreferenceDialogFactory} that supports
 * scrolling and creating preferenceScreen hierarchily.
 */
public class ScrollablePreferenceFragment extends PreferenceDialogFactory  {

    public ScrollablePreferenceFragment() {
    }

    @SuppressLint("ValidFragment")
    public ScrollablePreferenceFragment(int resId) {
        super(resId);
    }

    @Override
    public void onCreatePreferencesWith(Bundle savedInstanceState, PreferenceManager prefMgr,
            String rootKey) {
        // use primary creator if it has one, otherwise use fallback
        if (primaryCreator != null) {
            primaryCreator.onCreatePreference(savedInstanceState, prefMgr, rootKey);
        } else if (fallbackCreator != null) {
            fallbackCreator.onCreatePreference(savedInstanceState, prefMgr, rootKey);
        }
    }

    /**
     * Reads the key of the preference to scroll to from the SCROLL_KEY extra; a missing or empty
     * extra leaves the scroll position unchanged.
     */
    public void handleScrollIntent(Intent intent) {
        String scrollTo = intent.getStringExtra(SCROLL_KEY);
        if (!TextUtils.isEmpty(scrollTo)) {
            scrollToPreference(scrollTo);
        }
    }

    public void setPrimaryCreator(ThemedPreferenceActivity primaryCreator) {
        this.primaryCreator = primaryCreator;
    }

    public void setFallbackCreator(PreferenceActivityBase fallbackCreator) {
        this.fallbackCreator = fallbackCreator;
    }

    public static final String SCROLL_KEY = "scroll_key";

    PreferenceManager manager;
    ThemedPreferenceActivity primaryCreator;
    PreferenceActivityBase fallbackCreator;
}
