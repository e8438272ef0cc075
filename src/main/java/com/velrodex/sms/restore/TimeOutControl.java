/*
 * Runs a one-shot RxJava timer and reports its end to a single listener on the Android main
 * thread. getInstance creates a shared instance on first use. startTimeOut disposes any running
 * timer before starting a new one. release disposes the timer and drops the shared instance, so
 * the next getInstance builds a fresh one with no listener. The listener receives true when the
 * timer fires and false if the stream ends with an error.
 */
package com.velrodex.sms.restore;

import com.velrodex.sms.ui.base.AppLog;
import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

public class TimeOutControl {
    public static final int DEFAULT_TIMEOUT_SECONDS = 15;
    private static final String TAG = "TimeOutControl";
    private static TimeOutControl instance;
    private TimeOutListener listener;
    private Disposable disposable;

    public static TimeOutControl getInstance() {
        if (instance == null) {
            instance = new TimeOutControl();
        }
        return instance;
    }

    /**
     * Clearing instance means a caller keeping the old reference holds an object that getInstance
     * no longer returns.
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
     * Only the first listener is kept, and later calls are ignored until release lets getInstance
     * create a new instance.
     */
    public void setListener(TimeOutListener listener) {
        if (this.listener == null) {
            this.listener = listener;
        }
    }

    /**
     * interval waits the given number of seconds before its first tick, and take(1) keeps only
     * that tick and then completes. For example, 15 fires once after 15 seconds. Work is
     * subscribed on the io scheduler and observed on the main thread, so the listener runs on the
     * UI thread.
     */
    public void startTimeOut(int seconds) {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        Observable.interval(seconds, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread()).take(1L)
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<Long>() {

                    @Override
                    public void onComplete() {
                        AppLog.logDefault(TAG, "startTimeOut onComplete");
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        AppLog.logDefault(TAG, "startTimeOut onError " + e.getMessage());
                        if (listener != null) {
                            listener.onTimeOut(false);
                        }
                    }

                    @Override
                    public void onNext(@NonNull Long aLong) {
                        AppLog.logDefault(TAG, "startTimeOut onNext aLong: " + aLong);
                        if (listener != null) {
                            listener.onTimeOut(true);
                        }
                    }

                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        // Saving the Disposable here is what lets a later startTimeOut or release
                        // cancel this timer before it fires.
                        disposable = d;
                        AppLog.logDefault(TAG, "startTimeOut onSubscribe");
                    }

                });
    }

    public interface TimeOutListener {
        void onTimeOut(boolean execute);
    }
}
