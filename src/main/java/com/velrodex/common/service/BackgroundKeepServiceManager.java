/*
 * Process-wide singleton that launches background services of four kinds, chosen by their base
 * class, and tracks the ones that register with it. While the app is in the background, registered
 * intent and job services are put into foreground mode, and they are taken out of it again when
 * the app returns to the foreground. Process lifecycle callbacks set the shared isForeground flag
 * that drives this. A partial wake lock is acquired on each register and released only when thread
 * queues, intent services and job services are all empty after an unregister. Thread services run
 * one at a time per class through a queue of intents keyed by class name. The static lock guards
 * this shared state.
 */
package com.velrodex.common.service;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.velrodex.sms.ui.base.AppConfig;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.keepalive.BackgroundKeepJobService;
import com.velrodex.sms.keepalive.BackgroundKeepService;
import com.velrodex.sms.keepalive.BackgroundKeepThreadService;
import com.velrodex.sms.keepalive.BackgroundKeepWorkService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class BackgroundKeepServiceManager {
    private static String TAG = "BackgroundKeppServiceManager";
    /**
     * Set whenever startService falls back to startForegroundService; changeIntentServiceStatus
     * reads it on register to call startForegroundService(true).
     */
    public static final String FOREGROUND_START_EXTRA = "isForegroundStart";

    private static BackgroundKeepServiceManager instance = null;

    /**
     * Intent services registered and not yet unregistered; contains checks keep each instance in
     * the list at most once.
     */
    private List<BackgroundKeepService> intentServices = new ArrayList<BackgroundKeepService>();
    private List<BackgroundKeepJobService> jobServices = new ArrayList<BackgroundKeepJobService>();
    /**
     * Key is the thread service class name and the value its pending intents; the head is the
     * intent now running, and a present key means an instance is running.
     */
    private static Map<String, BlockingQueue<Intent>> threadQueues = new HashMap<>();

    /**
     * Status codes for the change...Status methods; register and unregister are also passed on to
     * updateWakeLock.
     */
    private final int STATUS_REGISTER = 1;
    private final int STATUS_UNREGISTER = 2;
    private final int STATUS_FOREGROUND = 3;
    private final int STATUS_BACKGROUND = 4;
    /**
     * Static lock shared by singleton creation, startService's queue handling and all
     * change...Status methods.
     */
    private static final Object lock = new Object();
    PowerManager.WakeLock wakeLock;
    Context context;

    @SuppressLint("InvalidWakeLockTag")
    public BackgroundKeepServiceManager(Context context) {
        this.context = context;
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // With reference counting off, one release frees the lock however many acquire calls came
        // before, and a repeated acquire does not stack.
        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "HC_SERVICE");
        wakeLock.setReferenceCounted(false);
        // The observer turns process start and stop events into foreground and background status
        // changes for the whole app.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(new SampleLifecycleListener());
    }

    /**
     * Starts false, so services that register before the first ON_START are promoted to
     * foreground.
     */
    boolean isForeground = false;

    private void updateWakeLock(final int status) {
        switch (status) {
            case STATUS_REGISTER:
                wakeLock.acquire();
                AppLog.logMessage(TAG, "mWakeLock acquire");
                break;
            case STATUS_UNREGISTER:
                // Release happens only when nothing at all is tracked; with two intent services
                // registered, unregistering one keeps the lock held.
                if (threadQueues.size() == 0 && intentServices.size() == 0 && jobServices.size() == 0) {
                    wakeLock.release();
                    AppLog.logMessage(TAG, "mWakeLock release");
                }
                break;
        }
    }

    public class SampleLifecycleListener implements LifecycleObserver {
        private String tag = "SampleLifecycleListener";

        @OnLifecycleEvent(Lifecycle.Event.ON_START)
        void start() {
            AppLog.logMessage(tag, "start");
            // The service and intent are null; the foreground and background branches never touch
            // them, and the status log handles a null service.
            changeIntentServiceStatus(STATUS_FOREGROUND, null, null);
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
        void stop() {
            AppLog.logMessage(tag, "stop");
            changeIntentServiceStatus(STATUS_BACKGROUND, null, null);
        }
    }

    /**
     * Walks the superclass chain by name, recursing on each parent: className counts if it or any
     * ancestor has the name superClass. An empty name or an unknown class gives false, and
     * interfaces are never checked.
     */
    public static boolean isSubclassOf(String className, String superClass) {
        boolean ret = false;
        if (!TextUtils.isEmpty(className)) {
            try {
                Class cls = Class.forName(className);
                if (cls.getName().equals(superClass)) {
                    ret = true;
                } else {
                    Class superCls = cls.getSuperclass();
                    if (superCls == null) {
                        ret = false;
                    } else {

                        String superClsName = superCls.getName();
                        ret = isSubclassOf(superClsName, superClass);
                    }

                }


            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * Created lazily with the context from AppConfig; the second null check inside the lock stops
     * two threads from each building an instance.
     */
    public static BackgroundKeepServiceManager getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new BackgroundKeepServiceManager(AppConfig.getInstance().getContext());
                }
            }
        }
        return instance;

    }


    /**
     * Chooses how to start the component by testing its base class in a fixed order, and the first
     * match wins; the intent must name an explicit component, because getComponent() is
     * dereferenced.
     */
    public static void startService(Context context, Intent intent) {
        BackgroundKeepServiceManager bkm = BackgroundKeepServiceManager.getInstance();
        String packageName = context.getPackageName();
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        String cls = intent.getComponent().getClassName();
        if (isSubclassOf(cls, BackgroundKeepService.class.getName())) {
            // When the app is exempt from battery optimizations, a plain startService is tried
            // first.
            if (pm.isIgnoringBatteryOptimizations(packageName)) {
                try {
                    AppLog.logMessage(TAG, "startService " + cls);
                    context.startService(intent);
                } catch (IllegalStateException e) {
                    AppLog.logEverywhere(TAG, "startService " + intent.getComponent().getClassName() + " fail(>=34 or ibo),try to start fore");
                    // Clearing the flag makes later registrations and background dispatches treat
                    // the app as being in the background.
                    bkm.isForeground = false;
                    AppLog.logMessage(TAG, "startForegroundService " + cls + " again");
                    intent.putExtra(FOREGROUND_START_EXTRA, true);

                    try {
                        ContextCompat.startForegroundService(context, intent);
                    } catch (Exception ee) {
                        AppLog.logEverywhere(TAG, CommonUtils.getStackTraceString(ee));
                    }
                }
            } else {
                // Without the exemption, a plain start is tried only while the app is in the
                // foreground.
                if (bkm.isInForeground()) {
                    AppLog.logMessage(TAG, "startService " + intent.getComponent().getClassName());
                    try {
                        context.startService(intent);
                    } catch (IllegalStateException e) {
                        AppLog.logEverywhere(TAG, "startService " + intent.getComponent().getClassName() + " fail,try to start fore");
                        bkm.isForeground = false;
                        AppLog.logMessage(TAG, "startForegroundService " + cls + " again");
                        intent.putExtra(FOREGROUND_START_EXTRA, true);

                        try {
                            ContextCompat.startForegroundService(context, intent);
                        } catch (Exception ex) {
                            AppLog.logEverywhere(TAG, CommonUtils.getStackTraceString(ex));
                        }
                    }
                } else {
                    // App in the background and not exempt: it goes straight to a foreground
                    // service start, with the extra set so the service promotes itself on
                    // register.
                    AppLog.logMessage(TAG, "startForegroundService " + cls);
                    intent.putExtra(FOREGROUND_START_EXTRA, true);

                    try {
                        ContextCompat.startForegroundService(context, intent);
                    } catch (Exception ex) {
                        AppLog.logEverywhere(TAG, "start foreservice error:" + cls + " " + CommonUtils.getStackTraceString(ex));
                    }
                }
            }
        } else if (isSubclassOf(cls, BackgroundKeepThreadService.class.getName())) {
            try {
                // Holding the lock makes the check-and-add atomic with the take and peek in
                // changeHandlerThreadServiceStatus.
                synchronized (lock) {
                // An existing queue means an instance of this class is already running; the intent
                // waits there and is attached later, when the running instance unregisters.
                if (threadQueues.containsKey(cls)) {
                    BlockingQueue<Intent> queue = threadQueues.get(cls);
                    queue.put(intent);
                    threadQueues.put(cls, queue);
                    AppLog.logMessage(TAG, "startThreadService addQueue" + cls);
                } else {
                    // A new queue whose head is this intent; it stays at the head until the
                    // instance unregisters and take removes it.
                    BlockingQueue<Intent> queue = new LinkedBlockingQueue<>();
                    queue.put(intent);
                    threadQueues.put(cls, queue);
                    AppLog.logMessage(TAG, "startThreadService " + cls);
                    // newInstance requires a public no-argument constructor; otherwise one of the
                    // reflective exceptions below is caught and only printed.
                    BackgroundKeepThreadService service = (BackgroundKeepThreadService) Class.forName(cls).newInstance();
                    service.attach(context, intent);
                }
                }
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (NullPointerException ne) {
                AppLog.logEverywhere("", "start service nullpointer,cls name:" + cls + ",exp:" + CommonUtils.getStackTraceString(ne));
            }
        } else if (isSubclassOf(cls, BackgroundKeepJobService.class.getName())) {
            try {
                // The new instance exists only to call enqueueDefault with the intent.
                BackgroundKeepJobService service = (BackgroundKeepJobService) Class.forName(cls).newInstance();
                service.enqueueDefault(context, intent);
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }

        } else if (isSubclassOf(cls, BackgroundKeepWorkService.class.getName())) {
            try {
                // The new instance exists only to call enqueueWork with the intent.
                BackgroundKeepWorkService service = (BackgroundKeepWorkService) Class.forName(cls).newInstance();
                service.enqueueWork(context, intent);
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            AppLog.logMessage(TAG, "startService " + intent.getComponent().getClassName());
            // Components of no known base type are started plainly, and exceptions from this call
            // are not caught here.
            context.startService(intent);
        }
    }

    /**
     * Runs only while the app is in the background, and asks every tracked job and intent service
     * to go foreground with false.
     */
    private void dispatchStartForeground() {
        if (!isForeground) {
            if (jobServices.size() > 0) {
                for (BackgroundKeepJobService service : jobServices) {
                    AppLog.logMessage(TAG, "onStartForeground>" + service.getName());
                    service.startForegroundService(false);
                }
            }
            if (intentServices.size() > 0) {
                for (BackgroundKeepService service : intentServices) {
                    AppLog.logMessage(TAG, "onStartForeground>" + service.getName());
                    service.startForegroundService(false);
                }
            }
        }
    }

    /**
     * Runs only while the app is in the foreground, and takes every tracked job and intent service
     * out of foreground mode.
     */
    private void dispatchStopForeground() {

        if (isForeground) {
            if (jobServices.size() > 0) {
                for (BackgroundKeepJobService service : jobServices) {
                    AppLog.logMessage(TAG, "onStopForeground>" + service.getName());
                    service.stopForegroundService();
                }
            }
            if (intentServices.size() > 0) {
                for (BackgroundKeepService service : intentServices) {
                    AppLog.logMessage(TAG, "onStopForeground>" + service.getName());
                    service.stopForegroundService();
                }
            }
        }
    }

    /**
     * service must not be null, because getName is called for every status, including foreground
     * and background.
     */
    public void changeJobServiceStatus(int status, BackgroundKeepJobService service, Intent intent) {
        AppLog.logMessage(TAG, "changeBackgroundKeepJobServiceStatus>BaseJobIntentService start");
        synchronized (lock) {
            AppLog.logMessage(TAG, "status:" + status + "|name:" + service.getName());
            switch (status) {
                case STATUS_FOREGROUND:
                    // The flag is set before dispatching, because each dispatch method checks it
                    // and would otherwise do nothing.
                    isForeground = true;
                    dispatchStopForeground();
                    break;
                case STATUS_BACKGROUND:
                    isForeground = false;
                    dispatchStartForeground();
                    break;
                case STATUS_REGISTER:
                    updateWakeLock(status);
                    if (!jobServices.contains(service)) {
                        jobServices.add(service);
                    }
                    // A job service that registers while the app is in the background is promoted
                    // at once.
                    if (!isForeground) {
                        AppLog.logMessage(TAG, "onStartForeground>" + service.getName());
                        service.startForegroundService(false);
                    }
                    break;
                case STATUS_UNREGISTER:
                    if (jobServices.contains(service)) {
                        jobServices.remove(service);
                        service.stopForegroundService();
                    }
                    // After a removal, the remaining services are asked again to go foreground if
                    // the app is in the background.
                    dispatchStartForeground();
                    // Runs after the removal, so the empty-list check sees the updated count.
                    updateWakeLock(status);
                    break;
            }
        }
        AppLog.logMessage(TAG, "changeBackgroundKeepJobServiceStatus>BaseJobIntentService end");

    }

    /**
     * Same state machine as changeJobServiceStatus, with two differences: a null service is
     * tolerated for the lifecycle events, and the foreground-start extra is honored on register.
     */
    public void changeIntentServiceStatus(int status, BackgroundKeepService service, Intent intent) {
        AppLog.logMessage(TAG, "changeBackgroundKeepServiceStatus>BaseIntentService start");
        synchronized (lock) {
            AppLog.logMessage(TAG, "status:" + status + "|name:" + (service == null ? "" : service.getName()));
            switch (status) {
                case STATUS_FOREGROUND:
                    isForeground = true;
                    dispatchStopForeground();
                    break;
                case STATUS_BACKGROUND:
                    isForeground = false;
                    dispatchStartForeground();
                    break;
                case STATUS_REGISTER:
                    updateWakeLock(status);
                    // A service launched through startForegroundService is promoted with true even
                    // while the app is in the foreground, since Android expects such a service to
                    // enter the foreground promptly.
                    boolean isForegroundStart = false;
                    if (intent != null) {
                        isForegroundStart = intent.getBooleanExtra(FOREGROUND_START_EXTRA, false);
                    }
                    if (!intentServices.contains(service)) {
                        intentServices.add(service);
                    }
                    if (isForegroundStart) {
                        AppLog.logMessage(TAG, "onStartForeground>" + service.getName());
                        service.startForegroundService(true);
                    } else {
                        if (!isForeground) {
                            AppLog.logMessage(TAG, "onStartForeground>" + service.getName());
                            service.startForegroundService(false);
                        }
                    }
                    break;
                case STATUS_UNREGISTER:
                    if (intentServices.contains(service)) {
                        intentServices.remove(service);
                        service.stopForegroundService();
                    }
                    // Remaining services are re-promoted when the app is in the background, and
                    // the wake lock is checked after the list has shrunk.
                    dispatchStartForeground();
                    updateWakeLock(status);
                    break;
            }
        }


        AppLog.logMessage(TAG, "changeBackgroundKeepServiceStatus>BaseIntentService end");

    }

    /**
     * Register only acquires the wake lock, since startService already added the class-name key;
     * unregister moves the queue on to its next intent. The method returns true in every case.
     */
    public boolean changeHandlerThreadServiceStatus(int status, final BackgroundKeepThreadService service, Intent intent) {
        AppLog.logMessage(TAG, "changeBackgroundKeepServiceStatus>BaseHandlerThreadService start");
        synchronized (lock) {
            AppLog.logMessage(TAG, "status:" + status + "|name:" + service.getName());
            // The service name is used as the threadQueues key and as the class to instantiate, so
            // it must equal the class name that startService used.
            String name = service.getName();

            switch (status) {
                case STATUS_REGISTER:
                    updateWakeLock(status);
                    break;
                case STATUS_UNREGISTER:
                    if (threadQueues.containsKey(name)) {
                        try {
                            BlockingQueue<Intent> queue = threadQueues.get(name);
                            // take removes the finished intent at the head; startService always
                            // enqueues one before attach, so it is there, and take would block on
                            // an empty queue.
                            queue.take();//remove
                            // An empty queue means no more work, so the key is removed; this lets
                            // the next startService create a new instance and lets the wake lock
                            // be released.
                            Intent i = queue.peek();
                            if (i == null) {
                                threadQueues.remove(name);
                            } else {
                                threadQueues.put(name, queue);
                                AppLog.logMessage(TAG, "startThreadService " + name);
                                // The next intent runs on a new instance and stays at the head
                                // until that instance unregisters.
                                BackgroundKeepThreadService service1 = (BackgroundKeepThreadService) Class.forName(name).newInstance();
                                service1.attach(context, i);
                            }

                        } catch (InstantiationException e) {
                            e.printStackTrace();
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        } catch (ClassNotFoundException e) {
                            e.printStackTrace();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    // Runs after the queue update, so removing the last key can release the lock.
                    updateWakeLock(status);

                    break;
            }
        }
        AppLog.logMessage(TAG, "changeBackgroundKeepServiceStatus>BaseHandlerThreadService end");

        return true;
    }

    /**
     * Only logs: work services are never added to a list or queue and do not acquire or release
     * the wake lock.
     */
    public void changeWorkServiceStatus(int status, BackgroundKeepWorkService service, Intent intent) {
        AppLog.logMessage(TAG, "changeBackgroundKeepWorkServiceStatus>BaseWorkerService start");
        synchronized (lock) {
            AppLog.logMessage(TAG, "status:" + status + "|name:" + service.getName());
        }
        AppLog.logMessage(TAG, "changeBackgroundKeepServiceStatus>BaseHandlerThreadService end");

    }

    public boolean isInForeground() {
        return isForeground;
    }

    /**
     * Lists thread service class names first, then intent and job service names; work services
     * never appear, and the collections are read without taking the lock.
     */
    public List<String> getRunningServiceNames() {
        List<String> names = new ArrayList<>();
        if (threadQueues.size() > 0) {
            for (String name : threadQueues.keySet()) {
                names.add(name);
            }
        }
        if (intentServices.size() > 0) {
            for (BackgroundKeepService name : intentServices) {
                names.add(name.getName());
            }
        }
        if (jobServices.size() > 0) {
            for (BackgroundKeepJobService name : jobServices) {
                names.add(name.getName());
            }
        }
        return names;
    }

    public PowerManager.WakeLock getWakeLock() {
        return wakeLock;
    }

    /**
     * With reference counting off, held means acquired and not yet released.
     */
    public boolean isWakeLockHeld() {
        return getWakeLock().isHeld();
    }


    public void registerIntentService(BackgroundKeepService service, Intent intent) {
        AppLog.logMessage(TAG, "registerService BaseIntentService");
        changeIntentServiceStatus(STATUS_REGISTER, service, intent);
        AppLog.logMessage(TAG, "name>" + service.getName() + "|size>" + intentServices.size());
    }

    public void registerJobService(BackgroundKeepJobService service, Intent intent) {
        AppLog.logMessage(TAG, "registerService BaseJobIntentService");
        changeJobServiceStatus(STATUS_REGISTER, service, intent);
        AppLog.logMessage(TAG, "name>" + service.getName() + "|size>" + jobServices.size());
    }

    public void registerWorkService(BackgroundKeepWorkService service, Intent intent) {
        AppLog.logMessage(TAG, "registerService BaseJobIntentService");
        changeWorkServiceStatus(STATUS_REGISTER, service, intent);
        AppLog.logMessage(TAG, "name>" + service.getName() + "|size>" + jobServices.size());
    }

    public boolean registerHandlerThreadService(BackgroundKeepThreadService service, Intent intent) {
        AppLog.logMessage(TAG, "registerService BaseHandlerThreadService");
        boolean ret = changeHandlerThreadServiceStatus(STATUS_REGISTER, service, intent);
        AppLog.logMessage(TAG, "name>" + service.getName() + "|size>" + threadQueues.size());
        return ret;
    }

    /**
     * Each call removes exactly one queued intent, so it must be made once per finished intent.
     */
    public void unregisterHandlerThreadService(BackgroundKeepThreadService service) {
        AppLog.logMessage(TAG, "unregisterService BaseHandlerThreadService");
        changeHandlerThreadServiceStatus(STATUS_UNREGISTER, service, null);
        AppLog.logMessage(TAG, "name>" + service.getName() + "|size>" + threadQueues.size());
    }

    public void unregisterIntentService(BackgroundKeepService service) {
        AppLog.logMessage(TAG, "unregisterService BaseIntentService");
        changeIntentServiceStatus(STATUS_UNREGISTER, service, null);
        AppLog.logMessage(TAG, "name>" + service.getName() + "|size>" + intentServices.size());
    }

    public void unregisterJobService(BackgroundKeepJobService service) {
        AppLog.logMessage(TAG, "unregisterService BaseJobIntentService");
        changeJobServiceStatus(STATUS_UNREGISTER, service, null);
        AppLog.logMessage(TAG, "name>" + service.getName() + "|size>" + jobServices.size());
    }

    public void unregisterWorkService(BackgroundKeepWorkService service) {
        AppLog.logMessage(TAG, "unregisterService BaseJobIntentService");
        changeWorkServiceStatus(STATUS_UNREGISTER, service, null);
        AppLog.logMessage(TAG, "name>" + service.getName() + "|size>" + jobServices.size());
    }

}
