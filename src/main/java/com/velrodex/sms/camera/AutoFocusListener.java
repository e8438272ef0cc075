/*
 * Forwards a camera auto-focus result to a registered Handler as a delayed message, then drops the
 * handler so each registration delivers at most one message. setCallback must run before the
 * camera calls onAutoFocus; otherwise the callback is only logged.
 */
package com.velrodex.sms.camera;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;

import com.velrodex.sms.ui.base.AppLog;

final class AutoFocusListener implements Camera.AutoFocusCallback {

    private static final String logTag = "a";

    private static final long FOCUS_DELAY_MS = 1500L;

    private Handler handler;

    private int messageId;

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        if (handler == null) {
            AppLog.logMessage(logTag, "Got auto-focus callback, but no handler for it");
            return;
        }
        // The message's what is messageId and its obj is the boxed success flag.
        Message message = handler.obtainMessage(messageId, success);
        // Report the focus result after a short delay; the handler is used only once.
        handler.sendMessageDelayed(message, FOCUS_DELAY_MS);
        handler = null;
    }

    void setCallback(Handler handler, int messageId) {
        this.handler = handler;
        this.messageId = messageId;
    }

}
