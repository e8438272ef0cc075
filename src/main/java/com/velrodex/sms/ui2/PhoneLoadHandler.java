/*
 * Main-thread handler that, on any message, shows the loader's prepared ContactFragment as the
 * root in the content container, unless the activity is finishing.
 */
package com.velrodex.sms.ui2;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.velrodex.sms.resources.ResourceIds;

class PhoneLoadHandler extends Handler {
    final PhoneLoader loader;

    PhoneLoadHandler(PhoneLoader loader, Looper looper) {
        super(looper);
        this.loader = loader;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (loader.activity.isFinishing()) { return; }
        loader.activity.loadRootFragment(ResourceIds.IdRes.content, loader.fragment);
    }
}
