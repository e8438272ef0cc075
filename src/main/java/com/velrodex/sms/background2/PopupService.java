/*
 * Blinks the device LED in a chosen colour until told to stop. acquireWakeLockAndStart holds a
 * shared partial wake lock and starts the service for a start action at most once per cycle.
 * releaseWakeLockAndFinish ends that cycle, resets the LEDs and stops the service. Inside the
 * service, a handler on its own thread loops through three messages: apply the colour, wait
 * intervalOn, reset the LEDs, wait intervalOff, then repeat. The static stopped flag gates the LED
 * writes, and screenMode picks which LedController calls are used.
 */
package com.velrodex.sms.background2;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;

import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.ui.base.ForegroundCompatService;
import com.velrodex.sms.ui.base.LedController;
import com.velrodex.sms.privacy.WakeLockTracker;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;

public class PopupService extends ForegroundCompatService {
    /**
     * Shared across calls. It is created once and is not reference counted, so a single release
     * frees it however many times it was acquired.
     */
    private static PowerManager.WakeLock wakeLock = null;
    public static final String TAG = "";
    private static final int MSG_START_SERVICE = 10002;
    private static final int MSG_START = 10000;
    private static final int MSG_OFF = 10001;
    private static final int MSG_END = 10003;

    public static final String ACTION_START = hcautz.getInstance().a1("580FF9E2D8289CF609CEC5E3DA036CE43410E8AD57E6C71CF26B4A8452CE5154B8CAAF562BEF42DF");
    public static final String ACTION_STOP = hcautz.getInstance().a1("580FA4E2D8289CF609CEC5E3DA036CE43410E8AD57E6C71CE4B643B1DAEF94BC");

    public static final String EXTRA_INTERVAL_ON = hcautz.getInstance().a1("79F19459371704B6");
    public static final String EXTRA_INTERVAL_OFF = hcautz.getInstance().a1("8A7F35A539E62A28");
    public static final String EXTRA_MODE = hcautz.getInstance().a1("AE5F06F75705008C");
    public static final String EXTRA_COLOR = hcautz.getInstance().a1("35F1D14E368AB53E");

    /**
     * The blink settings are static and overwritten by each start intent the service receives, so
     * the latest delivered request sets them for the running loop.
     */
    private static int intervalOn = 1000;
    private static int intervalOff = 1000;
    private static int mode = 1;
    private static String color = "blue";
    private Looper looper;
    private PopupHandler popupHandler;
    private Context context;
    private static boolean stopped = false;
    private boolean started = false;


    private static final Object LOCK = new Object();
    /**
     * Counts outstanding start requests. It only rises from 0 to 1, so it stays at 0 or 1.
     */
    private static int refCount = 0;
    /**
     * Selects the LED calls to use; acquireWakeLockAndStart sets it to 1 when the device model
     * equals AppPrefs.altLedModel.
     */
    private static int screenMode = 0;

    /**
     * The screenMode check runs before the lock. Under the lock, the wake lock is created on first
     * use and acquired on every call. The service is started only for the start action while
     * refCount is 0, so repeated starts before a finish are not delivered and keep the running
     * service's current settings.
     */
    public static void acquireWakeLockAndStart(Context context, Intent intent) {
        if (AppPrefs.altLedModel.equalsIgnoreCase(AppUtils.getDeviceModel())) {
            screenMode = 1;
        }

        synchronized (LOCK) {
            AppLog.logMessage("", "popupservice: beginStartingService()");
            if (wakeLock == null) {
                PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                String str = hcautz.getInstance().a1("6FBD74E9835A027F9C47BABA51A7DF5E212B5D8EDE37AF37");
                // A partial wake lock keeps the CPU running but not the screen.
                wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, str);
                wakeLock.setReferenceCounted(false);
            }

            wakeLock.acquire();
            WakeLockTracker.acquire(wakeLock);
            String action = intent.getAction();
            if ((ACTION_START.equalsIgnoreCase(action)) && (refCount == 0)) {
                context.startService(intent);
                refCount += 1;
            }
        }

    }

    /**
     * Pairs with acquireWakeLockAndStart. With refCount at 1 it drops to 0, so stopped is set
     * before stopService, which keeps the loop from lighting the LEDs again while the service
     * shuts down. With refCount already at 0 the same stop path still runs. The wake lock is
     * released only if it was ever created.
     */
    public static void releaseWakeLockAndFinish(Context context) {
        synchronized (LOCK) {
            AppLog.logInfo("", "PopupService: finishStartingService()");
            if (wakeLock != null) {
                if (refCount > 0) {
                    refCount -= 1;
                }
                if (refCount == 0) {
                    stopped = true;
                    Intent intent = new Intent(context, PopupService.class);
                    intent.setAction(ACTION_STOP);
                    if (screenMode == 2) {
                        LedController.resetLedsDefault(context);
                    } else if (screenMode == 1) {
                        LedController.resetAltLedsDefault(context);
                    } else {
                        LedController.resetAllLedsDefault(context);
                    }

                    context.stopService(intent);
                }

                wakeLock.release();
                WakeLockTracker.release(wakeLock);
            }

        }
    }

    public IBinder onBind(Intent arg0) {
        return null;
    }

    /**
     * Runs the blink handler on its own thread so delayed LED messages stay off the main thread.
     * The looper is kept so onDestroy can quit it.
     */
    public void onCreate() {
        HandlerThread thread = new HandlerThread("", 10);
        thread.start();
        this.context = this.getApplicationContext();
        this.looper = thread.getLooper();
        this.popupHandler = new PopupHandler(this.looper);
    }

    /**
     * Quitting the looper drops pending delayed messages, which is what ends the blink loop; the
     * stopped flag alone does not stop the messages from being rescheduled.
     */
    public void onDestroy() {
        AppLog.logMessage("", "Destory................");
        stopped = true;
        if (screenMode == 1) {
            LedController.resetAltLedsDefault(this.context);
        } else {
            LedController.resetAllLedsDefault(this.context);
        }

        this.looper.quit();
    }

    /**
     * A start action reads the blink settings, with defaults of 1000 ms on, 1000 ms off and mode
     * 1. The colour extra has no default and is null when absent. Each start posts a new
     * MSG_START_SERVICE, which begins a blink loop. A stop action sets stopped and posts MSG_END.
     */
    public void onStart(Intent intent, int startId) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        if (ACTION_START.equalsIgnoreCase(action)) {
            intervalOn = intent.getIntExtra(EXTRA_INTERVAL_ON, 1000);
            intervalOff = intent.getIntExtra(EXTRA_INTERVAL_OFF, 1000);
            mode = intent.getIntExtra(EXTRA_MODE, 1);
            color = intent.getStringExtra(EXTRA_COLOR);
            this.popupHandler.sendEmptyMessage(MSG_START_SERVICE);
            stopped = false;
        } else if (ACTION_STOP.equalsIgnoreCase(action)) {
            stopped = true;
            this.popupHandler.sendEmptyMessage(MSG_END);
        }
    }

    private final class PopupHandler extends Handler {
        public PopupHandler(Looper looper) {
            super(looper);
        }

        /**
         * With both intervals at 1000 ms, one blink cycle takes about 2 s.
         */
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Turns the LEDs off unless stopped, then schedules MSG_OFF after intervalOff; the
                // reschedule happens even when stopped.
                case MSG_START:
                    AppLog.logMessage("", "Start INT=" + stopped);
                    if (!stopped) {
                        if (screenMode == 2) {
                            LedController.resetGreenAmberLeds(context, true);
                        } else if (screenMode == 1) {
                            LedController.resetAltLeds(context, true);
                        } else {
                            LedController.resetAllLeds(context, true);
                        }
                    }

                    popupHandler.sendEmptyMessageDelayed(MSG_OFF, (long) intervalOff);
                    break;
                // Moves straight to the next on phase with no added delay.
                case MSG_OFF:
                    AppLog.logMessage("", "OFF Int=" + stopped);
                    popupHandler.sendEmptyMessage(MSG_START_SERVICE);
                    break;
                // Entry point of the loop. It lights the LEDs in color unless stopped, then
                // schedules MSG_START, the off phase, after intervalOn.
                case MSG_START_SERVICE:
                    AppLog.logMessage("", "Start service=" + stopped);
                    if (!stopped) {
                        if (screenMode == 2) {
                            LedController.applyLedColorAlt(context, color, true);
                        } else if (screenMode == 1) {
                            AppLog.logMessage("", "kick4g1");
                            LedController.applyRedLedColor(context, color, true);
                        } else {
                            AppLog.logMessage("", "sense 1");
                            LedController.applyLedColor(context, color, true);
                        }
                    }

                    popupHandler.sendEmptyMessageDelayed(MSG_START, (long) intervalOn);
                    break;
                // Stops the service and resets the LEDs for the current screenMode. It does not
                // cancel loop messages already scheduled; those end when onDestroy quits the
                // looper.
                case MSG_END:
                    AppLog.logMessage("", "EDN service=" + stopped);
                    stopSelf();
                    if (screenMode == 2) {
                        LedController.resetLedsDefault(context);
                    } else if (screenMode == 1) {
                        LedController.resetAltLedsDefault(context);
                    } else {
                        LedController.resetAllLedsDefault(context);
                    }
            }

        }
    }
}
