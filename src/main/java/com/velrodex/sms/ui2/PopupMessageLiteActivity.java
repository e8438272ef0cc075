package com.velrodex.sms.ui2;

import android.os.Bundle;

/**
 * The message popup shown over the lock screen (the "lite popup" setting): the same popup, allowed
 * to show while the keyguard is locked and to turn the screen on.
 */
public class PopupMessageLiteActivity extends PopupMessageActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setShowWhenLocked(true);
        setTurnScreenOn(true);
        super.onCreate(savedInstanceState);
    }
}
