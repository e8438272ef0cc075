package com.velrodex.sms.ui2;

import android.content.Context;
import android.content.Intent;

import com.velrodex.sms.util.ConfirmLockPatternActivity;

/**
 * Brings up the app's pattern lock over whatever is in front (the security log watcher calls it when
 * the stock messaging app is opened while the pattern lock is set).
 */
public class ScreenLockManager {

    public static void showLockScreen(Context context) {
        Intent intent = new Intent(context, ConfirmLockPatternActivity.class);
        intent.putExtra(ConfirmLockPatternActivity.EXTRA_DISABLE_BACK, true);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
