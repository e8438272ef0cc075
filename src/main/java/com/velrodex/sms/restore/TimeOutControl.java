package com.velrodex.sms.restore;

import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.l00.b0;
import com.velrodex.sms.l00.i0;
import com.velrodex.sms.o00.a;
import com.velrodex.sms.o10.b;
import com.velrodex.sms.p00.f;
import com.velrodex.sms.q00.c;

import java.util.concurrent.TimeUnit;

/**
 * Shared one-shot timer that calls back a single listener.
 */
public class TimeOutControl {
    public static final int DEFAULT_TIMEOUT_SECONDS = 15;
    private static final String TAG = "TimeOutControl";
    private static TimeOutControl instance;
    private TimeOutListener listener;
    private c disposable;

    public static TimeOutControl getInstance() {
        if (instance == null) {
            instance = new TimeOutControl();
        }
        return instance;
    }

    /**
     * Cancels any pending timer and drops the shared instance, so the next getInstance() starts
     * with no listener.
     */
    public void release() {
        AppLog.logDefault(TAG, "distoryControl");
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        disposable = null;
        instance = null;
    }

    /**
     * Only the first listener is kept. Later calls are ignored until release() and a new instance.
     */
    public void setListener(TimeOutListener listener) {
        if (this.listener == null) {
            this.listener = listener;
        }
    }

    /**
     * Cancels the previous pending timer first, so a restart resets the countdown instead of
     * adding a second one. The unit is seconds; DEFAULT_TIMEOUT_SECONDS is 15.
     */
    public void startTimeOut(int seconds) {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        b0.M2(seconds, TimeUnit.SECONDS)
                .E3(a.b()).z5(1L)
                .m5(b.c())
                .a(new i0<Long>() {

                    @Override
                    public void onComplete() {
                        AppLog.logDefault(TAG, "startTimeOut onComplete");
                    }

                    // An error still notifies the listener, but with false instead of true.
                    @Override
                    public void onError(@f Throwable e) {
                        AppLog.logDefault(TAG, "startTimeOut onError " + e.getMessage());
                        if (listener != null) {
                            listener.onTimeOut(false);
                        }
                    }

                    @Override
                    public void d(@f Long aLong) {
                        AppLog.logDefault(TAG, "startTimeOut onNext aLong: " + aLong);
                        if (listener != null) {
                            listener.onTimeOut(true);
                        }
                    }

                    @Override
                    public void b(@f c d) {
                        // Kept so a later startTimeOut() or release() can cancel this run.
                        disposable = d;
                        AppLog.logDefault(TAG, "startTimeOut onSubscribe");
                    }

                });
    }

    public interface TimeOutListener {
        void onTimeOut(boolean execute);
    }
}
