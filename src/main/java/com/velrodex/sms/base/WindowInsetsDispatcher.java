/*
 * Adapts an activity to androidx's insets listener by forwarding each callback, with the stored
 * host, to HcBaseAppCompatActivity.applyInsetsStatic and returning its result unchanged.
 */
package com.velrodex.sms.base;

import android.view.View;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

public final class WindowInsetsDispatcher implements OnApplyWindowInsetsListener {
    public final HcBaseAppCompatActivity host;

    public WindowInsetsDispatcher(HcBaseAppCompatActivity host) {
        this.host = host;
    }

    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
        return HcBaseAppCompatActivity.applyInsetsStatic(host, v, insets);
    }
}
