/*
 * Turns SafetyCheckerImpl's checks into what the safety screen shows and drives the free-VIP flow.
 * getStageOf maps a 0 to 100 score to one of four levels, and the color and tip helpers build on
 * it. loadSafetyDetails runs the five checks in order on an io thread and emits the shared
 * SafetyState after each one, pausing between steps. calculateSafetyScore runs the same checks at
 * once on the calling thread. requestFreeVip shows a non-cancelable progress dialog held in a
 * static field, calls the server on an io thread, and reports the result code through
 * SafetyCallback.
 */
package com.velrodex.sms.safety2;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.velrodex.im.util.MyInfoCache;
import com.velrodex.nextsms.MmsApp;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.ui.base.StatsReporter;
import com.velrodex.sms.contact.DebugUtil;
import com.velrodex.sms.dialog3.ProgressDialog2;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import com.velrodex.sms.resources.ResourceIds;
import org.jetbrains.annotations.NotNull;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.util.ResclientBusiness;

public class SafetyUtil {
    private static final String TAG = "SafetyUtil";

    // 安全等级常量
    public static final int STAGE_DANGER = 0;  // 危险
    //警惕
    public static final int STAGE_CAUTION = 1;
    // 良好
    public static final int STAGE_GOOD = 2;
    //完美
    public static final int STAGE_SAFE = 3;
    // 动画时长 (毫秒)
    public static final int ANIMATION_DURATION = 2000;
    /**
     * The one dialog shared by showProgressDialog and dismissProgressDialog; only the latest
     * request's dialog is tracked.
     */
    private static ProgressDialog2 progressDialog;

    // 创建背景颜色渐变动画
    public static ValueAnimator createBackgroundAnimator(View safetyLayout, int endScore, int startScore) {
        // Colors come from the stage, so two scores in the same stage animate between equal
        // colors; for example, 65 to 75 stays on safety_bg_two.
        int color = getStageColor(startScore);
        int end = getStageColor(endScore);
        ValueAnimator animator = ObjectAnimator.ofInt(
                safetyLayout,
                "backgroundColor",
                color,
                end
        );
        animator.setDuration(ANIMATION_DURATION);
        // ArgbEvaluator blends each color channel separately; without it the packed ints would be
        // interpolated as plain numbers and pass through unrelated hues.
        animator.setEvaluator(new ArgbEvaluator());
        return animator;
    }

    // 根据分数获取安全等级
    public static int getStageOf(int faction) {
        // Example: 59 is danger, 60 is caution, 80 and 98 are good, and 99 or more is safe.
        if (faction < 60) {
            return STAGE_DANGER;
        } else if (faction < 80) {
            return STAGE_CAUTION;
        } else if (faction < 99) {
            return STAGE_GOOD;
        } else {
            return STAGE_SAFE;
        }
    }


    public static int getStageColor(int faction) {
        int stage = getStageOf(faction);
        Context context = MmsApp.getAppContext();
        switch (stage) {
            case STAGE_DANGER:
                return ContextCompat.getColor(context,
                        ResourceIds.ColorRes.safety_bg_one);
            case STAGE_CAUTION:
                return ContextCompat.getColor(context,
                        ResourceIds.ColorRes.safety_bg_two);
            case STAGE_GOOD:
                return ContextCompat.getColor(context,
                        ResourceIds.ColorRes.safety_bg_three);
            case STAGE_SAFE:
                return ContextCompat.getColor(context,
                        ResourceIds.ColorRes.safety_bg_four);
            default:
                return ContextCompat.getColor(context,
                        ResourceIds.ColorRes.safety_bg_one);
        }
    }

    // 获取安全等级提示
    public static String[] getStageTips(int fauction) {
        int stage = getStageOf(fauction);
        Context context = MmsApp.getAppContext();
        String[] result = new String[2];
        AppLog.logDefault(TAG, "getSafetyStageTipByFaction faction: " + fauction + " newStage: " + stage);
        switch (stage) {
            case STAGE_DANGER:
                result[0] = context.getString(ResourceIds.StringRes.safett_tip_low_60_up_str);
                result[1] = context.getString(ResourceIds.StringRes.safett_tip_down_str);
                break;
            case STAGE_CAUTION:
                result[0] = context.getString(ResourceIds.StringRes.safett_tip_low_60_to_79_up_str);
                result[1] = context.getString(ResourceIds.StringRes.safett_tip_down_str);
                break;
            case STAGE_GOOD:
                result[0] = context.getString(ResourceIds.StringRes.safett_tip_low_80_to_99_up_str);
                result[1] = context.getString(ResourceIds.StringRes.safett_tip_low_80_to_99_down_str);
                break;
            case STAGE_SAFE:
                result[0] = context.getString(ResourceIds.StringRes.safett_tip_low_100_str);
                break;
            default:
                result[0] = context.getString(ResourceIds.StringRes.safett_tip_low_60_up_str);
                result[1] = context.getString(ResourceIds.StringRes.safett_tip_down_str);
        }
        return result;
    }

    // 判断安全等级是否变化
    public static boolean isStageChanged(int oldFaction, int newFaction) {
        // Compares levels, not scores: 61 to 79 is no change, while 79 to 80 is a change.
        return getStageOf(oldFaction) != getStageOf(newFaction);
    }

    // 全局安全指数计算方法
    public static int calculateSafetyScore() {
        // Runs all five checks synchronously on the calling thread into a throwaway SafetyState
        // and returns only the sum. checkVipStatus gets false, so no free-VIP availability query
        // is made.
        int totalScore = 0;
        SafetyState state = new SafetyState();
        totalScore += SafetyChecker.getInstance().checkMessageBackup(state);
        totalScore += SafetyChecker.getInstance().checkAutoBackup(state);
        totalScore += SafetyChecker.getInstance().checkMessageSync(state);
        totalScore += SafetyChecker.getInstance().checkMessageRecycle(state);
        totalScore += SafetyChecker.getInstance().checkVipStatus(state, false);
        return totalScore;
    }



    public static void showFreeVipDialog(Context context, SafetyCallback safetyCallback) {
        com.velrodex.sms.dialog.ThemedAlertDialog.Builder builder = com.velrodex.sms.dialog2.ThemedAlertDialog.Builder.createAdaptive(context);
        builder.setTitleRes(ResourceIds.StringRes.dialog_btn_upvip_str);
        builder.setMessageRes(ResourceIds.StringRes.safety_freevip_dialog_msg);
        // The positive button records a stats event and then starts requestFreeVip with the same
        // callback; the negative button has no listener.
        builder.positiveButtonRes(ResourceIds.StringRes.package_buyway_upgrade, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                StatsReporter.recordEvent(408);
                requestFreeVip(context, safetyCallback);
            }
        });
        builder.negativeButtonRes(ResourceIds.StringRes.cancel, null);
        builder.show2();
    }

    private static void dismissProgressDialog() {
        // Dismisses only while the owner activity is alive, since dismissing a dialog whose
        // activity is destroyed can throw. The reference is cleared whenever an owner was set.
        try {
            if (progressDialog != null &&
                    progressDialog.getOwnerActivity() != null) {
                Activity activity = progressDialog.getOwnerActivity();
                if (!activity.isDestroyed()) {
                    progressDialog.dismiss();
                }

                progressDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (NoSuchMethodError error) {

        }
    }

    private static void showProgressDialog(final Context context, boolean cancelAble) {
        progressDialog = null;
        progressDialog = new ProgressDialog2(context);
        // The owner is set only for Activity contexts; dismissProgressDialog needs it before it
        // will dismiss.
        if (context instanceof Activity) {
            progressDialog.setOwnerActivity(((Activity) context));
        }
        progressDialog.setMessage(context.getString(ResourceIds.StringRes.progress_waiting_title));
        progressDialog.setCancelable(cancelAble);// 按返回键,取消带dialog上的请求
        progressDialog.show();
    }

    /**
     * 免费领取vip
     */
    public static void requestFreeVip(final Context context, final SafetyCallback safetyCallback) {
        // Not cancelable, so the back key cannot close it while the request runs. onComplete
        // or onError dismisses it.
        showProgressDialog(context, false);
        Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(@NotNull ObservableEmitter<Integer> emitter) throws Exception {
                try {
                    // The result code is emitted in every case. Only 0 triggers an account
                    // settings refresh, and only while MyInfoCache.login() is true.
                    int resultCode = ResclientBusiness.requestFreeVip(context);
                    if (resultCode == 0) {
                        AppLog.logDefault(TAG, "startGetFreeVipByServer Start refresh accoount info");
                        if (MyInfoCache.login()) {
                            MyInfoCache.getInstance().syncSettings();
                        }
                    }
                    emitter.onNext(resultCode);
                } catch (Exception e) {
                    e.printStackTrace();
                    AppUtils.getStackTraceString(e);
                    // After onError the emitter is terminated, so the onComplete in finally is
                    // dropped. The observer sees either onNext then onComplete, or onError alone.
                    emitter.onError(e);
                    AppLog.logEverywhere(TAG, " startGetFreeVipByServer ERROE: " + AppUtils.getStackTraceString(e));
                } finally {
                    emitter.onComplete();
                }
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<Integer>() {
                    @Override
                    public void onSubscribe(@NotNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NotNull Integer integer) {
                        if (safetyCallback != null) {
                            safetyCallback.onScoreUpdated(integer);
                        }
                    }

                    @Override
                    public void onError(@NotNull Throwable e) {
                        // The dialog is dismissed here as well because onComplete never follows
                        // onError; -1 tells the callback that the request failed.
                        dismissProgressDialog();
                        if (safetyCallback != null) {
                            safetyCallback.onScoreUpdated(-1);
                        }
                    }

                    @Override
                    public void onComplete() {
                        dismissProgressDialog();
                    }

                });
    }


    public static void loadSafetyDetails(SafetyCallback safetyCallback) {
        // Each call builds a fresh ObservableOnSubscribe, so score, previousScore and state start
        // empty for every run.
        Observable.create(new ObservableOnSubscribe<SafetyState>() {
            private int score = 0;
            private int previousScore = 0;
            private SafetyState state;

            // Adds one check's points, records the totals before and after along with the category
            // id, and emits the shared state. It then blocks the io thread for 1 s if the level
            // stayed the same, or for 2000 ms, the same as ANIMATION_DURATION, if it changed.
            // Trace for a signed-in user with every item at its maximum: 30 and 55 stay in danger
            // (1 s each), then 65 enters caution, 80 good and 100 safe (2 s each).
            private void updateState(ObservableEmitter<SafetyState> emitter,
                                     int faction, int categoryId) {
                previousScore = score;
                score += faction;
                state.setSegmentScore(previousScore);
                state.setTotalScore(score);
                state.setStage(categoryId);
                emitter.onNext(state);
                sleepFor(getStageOf(score) == getStageOf(previousScore));
            }

            private void sleepFor(boolean sleepLess) {
                long sleepTime = sleepLess ? 1000 : 2000;
                try {
                    Thread.sleep(sleepTime);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void subscribe(@NotNull ObservableEmitter<SafetyState> emitter) throws Exception {
                // The checks run in a fixed order, so every run emits its scores in the same
                // sequence. Any exception stops the remaining checks and reports onCheckError, and
                // onCheckComplete then never arrives.
                try {
                    if (state == null) {
                        state = new SafetyState();
                    }

                    // 消息备份检测项
                    updateState(emitter, SafetyChecker.getInstance().checkMessageBackup(state),
                            SafetyChecker.CATEGORY_MESSAGE_BACKUP);
                    // 自动备份检测项
                    updateState(emitter, SafetyChecker.getInstance().checkAutoBackup(state),
                            SafetyChecker.CATEGORY_AUTO_BACKUP);
                    // 消息同步检测项
                    updateState(emitter, SafetyChecker.getInstance().checkMessageSync(state),
                            SafetyChecker.CATEGORY_MESSAGE_SYNC);
                    // 消息回收站检测项
                    updateState(emitter, SafetyChecker.getInstance().checkMessageRecycle(state),
                            SafetyChecker.CATEGORY_MESSAGE_RECYCLE);
                    // VIP状态检测项
                    updateState(emitter, SafetyChecker.getInstance().checkVipStatus(state, true),
                            SafetyChecker.CATEGORY_VIP);
                } catch (Exception e) {
                    e.printStackTrace();
                    emitter.onError(e);
                } finally {
                    emitter.onComplete();
                }
            }
        })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<SafetyState>() {
                    @Override
                    public void onSubscribe(@NotNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NotNull SafetyState safetyState) {
                        if (safetyCallback != null) {
                            safetyCallback.onStateLoaded(safetyState);
                        }
                    }

                    @Override
                    public void onError(@NotNull Throwable e) {
                        if (safetyCallback != null) {
                            safetyCallback.onCheckError();
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (safetyCallback != null) {
                            safetyCallback.onCheckComplete();
                        }
                    }
                });
    }

    public static void resetSafety(Context context) {
        DebugUtil.backupCacheDb();
        AppUtils.restartApp(context);
    }
}
