/*
 * Base service that moves itself into the foreground with an ongoing notification and back out
 * again, calling the platform methods by reflection. Each start or stop first resolves
 * startForeground and stopForeground on the runtime class, falling back to setForeground(boolean)
 * when either is missing, then invokes whichever was found through invokeMethod with argument
 * arrays kept on the instance. Subclasses call startForegroundWithNotification and
 * stopForegroundWithNotification, which share notificationId so the stop matches the start.
 */
package com.velrodex.sms.ui.base;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.velrodex.sms.background2.NotificationHelper;
import com.velrodex.sms.resources.AppResources;
import com.velrodex.sms.util.AppUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public abstract class ForegroundCompatService extends Service {

    /**
     * Static, so every subclass instance posts and removes under the same id unless a subclass
     * changes it.
     */
    protected static int notificationId = 60016;    


    private static final Class<?>[] startForegroundParamTypes = new Class[] {
        int.class, Notification.class};
    private static final Class<?>[] setForegroundParamTypes = new Class[] {
        boolean.class};
    private static final Class<?>[] stopForegroundParamTypes = new Class[] {
        boolean.class};

    private Method setForegroundMethod;
    private Object[] setForegroundArgs = new Object[1];
    private Method startForegroundMethod;
    private Object[] startForegroundArgs = new Object[2];
    private Object[] stopForegroundArgs = new Object[1];
    private Method stopForegroundMethod;

    /**
     * Runs on every start and stop call rather than once. getMethod also finds public methods
     * inherited from Service. If either modern method is missing, both are cleared so start and
     * stop take the setForeground path together.
     */
    private void resolveForegroundMethods() {
        try {
            startForegroundMethod =
                getClass().getMethod("startForeground", startForegroundParamTypes);
            stopForegroundMethod = getClass().getMethod("stopForeground", stopForegroundParamTypes);
            return;
        }
        catch (NoSuchMethodException e) {
        	stopForegroundMethod = null;
            startForegroundMethod = null;
            try {
                setForegroundMethod =
                    getClass().getMethod("setForeground", setForegroundParamTypes);
            }
            catch (NoSuchMethodException ex) {
                throw new IllegalStateException(
                        "OS doesn't have Service.startForeground OR Service.setForeground!");
            }
        }
    }

    /**
     * Reflection failures are logged and swallowed, so the caller gets no exception for them.
     */
    public void invokeMethod(Context context,Method method, Object[] args) {
        try {
            method.invoke(context, args);
        }
        catch (InvocationTargetException e) {
            AppLog.logMessage("", "Unable to invoke method:" + e);
        }
        catch (IllegalAccessException e) {
            AppLog.logMessage("", "Unable to invoke method:" + e);
        }
    }

    public void startForegroundCompat(int id, Notification notification) {
        resolveForegroundMethods();

        if (startForegroundMethod != null) {
            startForegroundArgs[0] = Integer.valueOf(id);
            startForegroundArgs[1] = notification;
            invokeMethod(this,startForegroundMethod, startForegroundArgs);
            return;
        }
        // Reached only when the modern lookup failed, in which case setForegroundMethod was
        // resolved or an exception was already thrown.
        setForegroundArgs[0] = Boolean.TRUE;
        invokeMethod(this,setForegroundMethod, setForegroundArgs);
    }

    protected void startForegroundWithNotification() {
		// Returns without posting a notification unless AppUtils.isLowMemory() reports true.
		if (!AppUtils.isLowMemory()) {
			AppLog.logMessage("", "memory is enough,dont start foreground notification");
			return;
		}
        Notification notification;
        if (AppUtils.isApi18()) {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                .setSmallIcon(AppResources.DrawableRes.icon_blue)
                .setContentTitle(getString(AppResources.StringRes.app_label))
                .setContentText(getString(AppResources.StringRes.service_running_summary));
            AppLog.logMessage("test", "startForegroundWithNotification");
            Intent notificationIntent = NotificationHelper.buildThreadIntent(this);
            notificationIntent.setAction(Intent.ACTION_MAIN);
            notificationIntent.setType("vnd.android-dir/mms-sms");
            // Tapping the notification opens the thread intent as ACTION_MAIN with the mms-sms
            // directory type; FLAG_UPDATE_CURRENT makes a later build update the extras of the
            // existing PendingIntent.
            PendingIntent contentIntent =
                PendingIntent.getActivity(this, 0, notificationIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);

            builder.setContentIntent(contentIntent);
            notification = builder.build();
            // Clearing sound, vibration and defaults keeps the ongoing notification silent;
            // FLAG_NO_CLEAR keeps it from being removed by a clear-all.
            notification.sound = null;
            notification.vibrate = null;
            notification.defaults = 0;
            notification.flags |= Notification.FLAG_NO_CLEAR; 
            
        }
        else {
            // This branch posts a bare notification with no icon or text, still marked as
            // non-clearable.
            notification = new Notification(0, null, System.currentTimeMillis());
            notification.flags |= Notification.FLAG_NO_CLEAR; 
        }
        startForegroundCompat(notificationId, notification);
    }
    
    public void stopForegroundCompat(int id) {
        resolveForegroundMethods();

        if (stopForegroundMethod != null) {
        	// true asks the platform to remove the notification together with leaving the
        	// foreground.
        	stopForegroundArgs[0] = Boolean.TRUE;
            invokeMethod(this,stopForegroundMethod, stopForegroundArgs);
        }
        else {
        	setForegroundArgs[0] = Boolean.FALSE;
            invokeMethod(this,setForegroundMethod, setForegroundArgs);
        }
    }
    
    public void stopForegroundWithNotification() {
    	AppLog.logMessage("test", "stopForegroundWithNotification");
    	stopForegroundCompat(notificationId);
    }
    
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported, so clients can only start the service.
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
