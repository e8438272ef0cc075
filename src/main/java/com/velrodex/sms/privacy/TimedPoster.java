package com.velrodex.sms.privacy;

import android.os.Handler;
import android.os.Looper;

/**
 * Posts tasks, now or after a delay, to the main thread, where the animated GIF views and spans
 * redraw themselves.
 */
public class TimedPoster extends Handler {

    public TimedPoster() {
        super(Looper.getMainLooper());
    }
}
