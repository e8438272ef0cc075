/*
 * Checks whether the foreground screen is in full-screen mode. It places a transparent,
 * untouchable 100x100 overlay view at the top-left corner and reads the view's on-screen y
 * position after layout. Callers start the service with startMeasureService to trigger a
 * measurement. They bind with bindMeasureService to read the result through
 * LocalBinder.isFullScreen, which returns the last value the layout listener stored.
 */
package com.velrodex.sms.sharing;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.Binder;
import android.os.IBinder;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

import androidx.annotation.Nullable;

//获取当前页面是否为全屏状态
public class MeasureFullScreenService extends Service {

    public class LocalBinder extends Binder {
        public boolean isFullScreen() {
            return MeasureFullScreenService.this.getFullScreen();
        }
    }

    /**
     * Written by the global-layout listener on the main thread and read through the binder; it
     * stays false until a measurement finishes, and keeps its last value when overlay permission
     * is missing.
     */
    boolean fullScreen = false;

    private static final String TAG = "MeasureFullScreenService";


    public static void bindMeasureService(Context context, ServiceConnection serviceConnection) {
        context.bindService(new Intent(context, MeasureFullScreenService.class), serviceConnection, BIND_AUTO_CREATE);
    }

    public static void startMeasureService(Context context) {
        context.startService(new Intent(context, MeasureFullScreenService.class));
    }

    public static void stopMeasureService(Context context) {
        context.stopService(new Intent(context, MeasureFullScreenService.class));
    }

    public static void unbindMeasureService(Context context, ServiceConnection serviceConnection) {
        context.unbindService(serviceConnection);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return new LocalBinder();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.e("test", "onStartCommand " + Thread.currentThread().getName());
        final View view = new View(getApplicationContext());
        view.setBackgroundColor(Color.TRANSPARENT);
        final WindowManager windowManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        // These flags let touches and focus pass through to the windows below, so the probe view
        // does not intercept input.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        layoutParams.x = 0;
        layoutParams.y = 0;
        layoutParams.width = 100;
        layoutParams.height = 100;
        // Without the overlay permission no view is added and no measurement happens.
        if (Settings.canDrawOverlays(this)) {
            windowManager.addView(view, layoutParams);
            view.measure(0, 0);
            view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    int[] location = new int[2];
                    view.getLocationOnScreen(location);
                    // A top edge at y 0 means nothing, such as a status bar, pushes the overlay
                    // down, and this is taken as full screen; for example location {0, 0} sets
                    // true, while {0, 63} sets false.
                    if (location[1] == 0) {
                        fullScreen = true;
                        Log.e(TAG, "current is full screen");
                    } else {
                        fullScreen = false;
                        Log.e(TAG, "current is not full screen");
                    }
                    // The view is removed after its first layout pass, so each start command
                    // measures once with a freshly added view.
                    windowManager.removeView(view);
                }
            });
        } else {
            Log.e(TAG, "ACTION_MANAGE_OVERLAY_PERMISSION");
        }
        return super.onStartCommand(intent, flags, startId);
    }

    public boolean getFullScreen() {
        return fullScreen;
    }
}
