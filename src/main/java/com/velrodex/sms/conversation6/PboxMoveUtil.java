/*
 * Moves the message threads of a set of addresses into the private box on an io thread, with a
 * main-thread progress dialog whose scale is split into a 0 to 20 preparation part and a 20 to 100
 * move part. moveToPbox and moveFromPbox both call moveMessages with an action code, and its loop
 * acts only for ACTION_MOVE_TO_PBOX. Each distinct percentage from PrivacyUtil is emitted. A 0
 * starts a one-per-second timer that fills the preparation part, and a later nonzero value stops
 * that timer and is mapped into the move part. State sits in a lazily created singleton that reset
 * drops.
 */
package com.velrodex.sms.conversation6;

import android.content.Context;

import com.velrodex.nextsms.MmsApp;
import com.velrodex.sms.dialog.ProgressDialogBuilder;
import com.velrodex.sms.download.DownloadListener;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import com.velrodex.sms.ui.base.AppLog;
import io.reactivex.annotations.NonNull;
import com.velrodex.sms.privacy.PrivacyUtil;
import io.reactivex.disposables.Disposable;
import com.velrodex.sms.res.ResourceIds;

import java.util.concurrent.TimeUnit;

public class PboxMoveUtil {

    private static final String TAG = "HcPboxMoveMessageUtil";

    public static final int ACTION_MOVE_TO_PBOX = 0;
    public static final int ACTION_MOVE_FROM_PBOX = 1;

    private static PboxMoveUtil instance;
    private ProgressDialogBuilder progressDialog;
    /**
     * Last percentage emitted, shared by every address in one run so that repeated values are
     * dropped; -1 lets the first value through, even 0.
     */
    private int lastPercent = -1;

    private Disposable moveDisposable;
    private Disposable prepareDisposable;
    private String progressPrefix;
    /**
     * Timer ticks for the preparation part. START_PERCENT is where the move part begins and
     * MOVE_PERCENT is its span, so 20 plus 80 fills the dialog.
     */
    private static final int PREPARE_PROGRESS_MAX = 20;
    private static final int START_PERCENT = 20;
    private static final int MOVE_PERCENT = 80;

    private PboxMoveUtil() {
        progressPrefix = MmsApp.getAppContext().getString(ResourceIds.StringRes.doing_str) + ": ";
    }

    /**
     * Does nothing when the timer has already ended or never started.
     */
    private void cancelPrepareTask() {
        if (prepareDisposable != null && !prepareDisposable.isDisposed()) {
            prepareDisposable.dispose();
        }
    }


    /**
     * Lazily creates the shared instance; after reset the next call builds a new one.
     */
    public static PboxMoveUtil getInstance() {

        if (instance == null) {
            instance = new PboxMoveUtil();
            return instance;
        }
        return instance;
    }

    private void moveMessages(Context context, int action, String[] address, boolean isGroup, boolean isSensitive) {
        // A live moveDisposable means a move is still running, so the new call is ignored.
        if (moveDisposable != null && !moveDisposable.isDisposed()) {
            AppLog.logDefault(TAG, "uploadMmsplusData has no end job");
            return;
        }

        Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<Integer> emitter)  {
                try {

                    AppLog.logDefault(TAG, "movePrboxData action : " + action + " ------> start");

                    // Addresses are handled one after another on the same worker thread; an
                    // exception on any of them skips the rest.
                    for (String addr : address) {
                        if (action == ACTION_MOVE_TO_PBOX) {
                            AppLog.logDefault(TAG, "movePrboxData address = " + addr + " contactId: " + PrivacyUtil.getOrCreateContactId(context, addr));

                            PrivacyUtil.moveThreadToPrivateBox(context, addr, isGroup, isSensitive, new DownloadListener() {
                                @Override
                                public void onProgress(long progress, long size) {
                                    // Percentage for the current address, so 3 of 12 gives 25; a
                                    // value equal to the last one is not emitted again.
                                    int persent = (int) ((double) progress / size * 100);
                                    if (persent == lastPercent) {
                                        return;
                                    }

                                    lastPercent = persent;
                                    emitter.onNext(persent);
                                }

                                @Override
                                public void onComplete(boolean success, String url) {
                                    // A reported failure ends the stream with an error, and
                                    // onError then closes the dialog.
                                    if (!success) {
                                        emitter.onError(new Throwable("move fail"));
                                    }
                                }
                            });

                        }
                    }
                    AppLog.logDefault(TAG, "movePrboxData action : " + action + "------> end");
                } catch (Exception e) {
                    e.printStackTrace();
                    emitter.onError(e);
                }
                emitter.onComplete();
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeWith(new Observer<Integer>() {
                    @Override
                    public void onNext(@NonNull Integer persent) {

                        AppLog.logDefault(TAG, "movePrboxData onNext persent : " + persent);

                        // A 0 starts the preparation timer instead of moving the bar, and the
                        // timer then supplies the values 0 to 19.
                        if (persent == 0) {
                            startPrepareProgress();
                            return;
                        }
                        // Maps the value into 20 to 100, so 50 becomes 20 + 40 = 60.
                        persent = changeToOverallProgress(persent, MOVE_PERCENT, START_PERCENT);

                        updateProgress(persent);

                        // The timer is stopped once real progress arrives, so it cannot pull the
                        // bar back below the move part.
                        cancelPrepareTask();

                    }

                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        // Assigned before any emission, so the busy check in moveMessages sees
                        // this run.
                        moveDisposable = d;
                        showProgress(context);
                    }

                    @Override
                    public void onComplete() {
                        AppLog.logDefault(TAG, "movePrboxData onComplete ");
                        // Sets the bar to 100 before closing, whatever the last value was.
                        updateProgress(100);
                        dismissProgress();
                        reset();
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        AppLog.logDefault(TAG, "movePrboxData onError : " + e.getMessage());
                        dismissProgress();
                        reset();
                    }
                });
    }


    private void startPrepareProgress() {
        AppLog.logDefault(TAG, "startPrepareAutoProgress start");
        if (prepareDisposable != null && !prepareDisposable.isDisposed()) {
            AppLog.logDefault(TAG, "startPrepareAutoProgress has no end job");
            return;
        }
        // Emits 0 through 19, the first at once and then one per second on RxJava's computation
        // scheduler, delivered on the main thread.
        Observable.intervalRange(0, PREPARE_PROGRESS_MAX, 0, 1, TimeUnit.SECONDS)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeWith(new Observer<Long>() {
                    @Override
                    public void onNext(@NonNull Long aLong) {
                        AppLog.logDefault(TAG, "startPrepareAutoProgress onNext aLong:  " + aLong);
                        updateProgress(aLong.intValue());

                        if (aLong == 20) {
                            cancelPrepareTask();
                        }
                    }

                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        prepareDisposable = d;
                    }

                    @Override
                    public void onComplete() {
                        AppLog.logDefault(TAG, "startPrepareAutoProgress onComplete  ");
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        AppLog.logDefault(TAG, "startPrepareAutoProgress onError  ");
                    }
                });

    }

    /**
     * Scales progress on 0 to 100 into a span of hasPersent that starts at startPersent, capping
     * the scaled part at the span. With 80 and 20, progress 150 gives 120, which is capped to 80,
     * so the result is 100.
     */
    public int changeToOverallProgress(int progress, int hasPersent, int startPersent) {

        int result = 0;
        float currentPer = progress * (float) hasPersent / 100.0f;
        if (currentPer >= hasPersent) {
            currentPer = hasPersent;
        }

        // The cast truncates, so progress 33 gives 20 + 26.4, which becomes 46.
        result = (int) (startPersent + currentPer);
        try {
            AppLog.logDefault(TAG, "changePartProgressToAllProgress progress: " + progress + " currentPer " + currentPer + " hasPersent: " + hasPersent + " startPersent: " + startPersent + " result: " + result);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Any exception from dismiss2 is printed and swallowed, so the caller can go on to reset.
     */
    public void dismissProgress() {
        try {
            if (progressDialog != null) {
                progressDialog.dismiss2();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void moveToPbox(Context context, String[] address, boolean isGroup, boolean isSensitive) {
        moveMessages(context, ACTION_MOVE_TO_PBOX, address, isGroup, isSensitive);
    }

    public void moveFromPbox(Context context, String[] address, boolean isGroup, boolean isSensitive) {
        moveMessages(context, ACTION_MOVE_FROM_PBOX, address, isGroup, isSensitive);
    }

    /**
     * Disposes both chains, clears the run state and drops the singleton so the next getInstance
     * builds a new one; it is called from both onComplete and onError.
     */
    public void reset() {
        if (moveDisposable != null && !moveDisposable.isDisposed()) {
            moveDisposable.dispose();
        }
        cancelPrepareTask();
        moveDisposable = null;
        progressPrefix = null;
        instance = null;
        lastPercent = -1;
    }

    public void showProgress(Context context) {
        // A new dialog is built for each run, with max 100 to match the 0 to 100 overall scale.
        progressDialog = new ProgressDialogBuilder(context);
        progressDialog.setMessage(progressPrefix + 0 + " %");
        progressDialog.setMax(100);
        progressDialog.show2();
    }

    public void updateProgress(int persent) {
        // Does nothing until showProgress has created the dialog.
        if (progressDialog != null) {
            progressDialog.setProgress(persent);
            progressDialog.setMessage(progressPrefix + persent + " %");
        }
    }


}
