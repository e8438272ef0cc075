package com.velrodex.host;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.role.RoleManager;
import android.appwidget.AppWidgetManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentProviderClient;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.database.sqlite.SQLiteCompatibilityWalFlags;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Looper;
import android.os.Process;
import android.provider.Telephony;
import android.speech.tts.TextToSpeech;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.WorkQuery;

import com.android.internal.telephony.GsmAlphabet;
import com.android.internal.telephony.ISms;
import com.android.providers.contacts.ContactsProvider;
import com.android.providers.telephony.TelephonyProvider;

import org.junit.Assume;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowRoleManager;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowTelephony;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.regex.Matcher;
import java.util.function.Predicate;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The host: runs the app under Robolectric and plays the device's part. It installs the device's
 * providers (stubs/: telephony, contacts), makes the app the default SMS app and grants the
 * permissions its manifest asks for, starts the launcher activity of the manifest, then follows
 * the steps file named by -Dsteps (one step a line, # for comments):
 * <pre>
 *   open CLASS [key=value ... key:int=1 key:long=1 key:bool=true :action=A :data=URI]
 *   click TEXT | @id/NAME        longclick TEXT | @id/NAME       type @id/NAME TEXT
 *   menu TITLE                   back                            idle [MILLIS]
 *   broadcast ACTION [extras as for open]                        sms SENDER BODY
 *   dump                         screenshot FILE.png             inbox SENDER BODY
 *   widget PROVIDER              bluetooth pair|connect|disconnect ADDRESS [NAME]
 *   media image|video|audio|ringtone FILE-OR-NAME                mms SENDER PICTURE[,PICTURE...] TEXT
 * </pre>
 * inbox stores a received message in the phone's telephony provider; inbox lines at the top of the
 * file fill the phone before the program starts. media puts a picture, video or audio file (a ringtone
 * goes to Ringtones) in the phone's storage and its media store (a FILE that exists is copied; for a NAME a picture is drawn in
 * one colour, other kinds are empty files). The driver starts the launcher before the first
 * other step.
 * Run: mvn -B test -Dtest=HostDriver -Dsteps=examples/home.steps
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class HostDriver {

    /** A step that can't be done, for a reason the driver states. */
    static final class Cannot extends RuntimeException {
        Cannot(String reason) {
            super(reason);
        }
    }

    private static final List<ContentProvider> providers = new ArrayList<>();
    private static final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private static final List<Integer> requestCodes = new ArrayList<>();
    /** The widgets placed on the home screen (step widget), and the window that shows them. */
    private static final List<Integer> widgetIds = new ArrayList<>();
    private static android.widget.LinearLayout homeScreen;
    /** The last TextToSpeech whose start the device's engine answered, and how much of what it spoke was shown. */
    private static TextToSpeech answeredTts;
    private static int spokenSeen;
    /** The device's paired Bluetooth devices by address, and its headset profile (step bluetooth). */
    private static final java.util.Map<String, BluetoothDevice> pairedDevices = new java.util.LinkedHashMap<>();
    private static BluetoothHeadset headset;
    private static int toastsSeen;
    /** Activities and services that the app started and that could not start. */
    private static int troubles;

    @Test
    public void run() throws Exception {
        String steps = System.getProperty("steps");
        Assume.assumeTrue("no steps file given (-Dsteps=FILE)", steps != null && !steps.isEmpty());
        List<String> lines = Files.readAllLines(Paths.get(steps), StandardCharsets.UTF_8);
        try {
            assertEquals("steps that could not be done", 0, follow(lines));
        } finally {
            stopDevice();
        }
    }

    private static int follow(List<String> lines) throws Exception {
        int failed = 0;
        boolean started = false;
        say("device: providers sms, mms, mms-sms, com.android.contacts; " + startDevice());
        for (String line : lines) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            // inbox lines at the top fill the phone before the program starts
            if (!started && !line.startsWith("inbox ")) {
                started = true;
                failed += startLauncher() == null ? 1 : 0;
            }
            say("> " + line);
            try {
                String result = step(line);
                settle(2000);
                say("  " + result);
            } catch (Throwable t) {
                failed++;
                say("  CANNOT: " + describe(t));
            }
        }
        if (!started) {
            failed += startLauncher() == null ? 1 : 0;
        }
        failed += troubles;
        say(failed == 0 ? "all steps done" : failed + " step(s) could not be done");
        return failed;
    }

    /**
     * Closes the device's providers and ends the app's process: the background services' queues, which
     * a device loses with the process, do not carry over to the next test in this JVM.
     */
    public static void stopDevice() {
        for (ContentProvider provider : providers) {
            provider.shutdown();
        }
        providers.clear();
        endProcess();
    }

    private static void endProcess() {
        try {
            java.lang.reflect.Field queues = com.velrodex.common.service.BackgroundKeepServiceManager.class.getDeclaredField("threadQueues");
            queues.setAccessible(true);
            ((java.util.Map<?, ?>) queues.get(null)).clear();
            // a new process reads the stored ad configuration again
            java.lang.reflect.Field adConfig = com.velrodex.sms.adconfig.AdConfigManage.class.getDeclaredField("config");
            adConfig.setAccessible(true);
            adConfig.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------- the device

    /**
     * Installs the device's providers, makes the app the default SMS app and grants it what its
     * manifest asks for, all before the application starts. Returns what it did.
     */
    public static String startDevice() throws Exception {
        endProcess();
        stack.clear();
        requestCodes.clear();
        widgetIds.clear();
        homeScreen = null;
        answeredTts = null;
        spokenSeen = 0;
        pairedDevices.clear();
        headset = null;
        toastsSeen = 0;
        troubles = 0;
        Context system = system();
        // SQLite reads its WAL flags from the global settings of the application: the device has none
        SQLiteCompatibilityWalFlags.init(null);
        install(new TelephonyProvider(), system, "sms", "mms", "mms-sms");
        install(new ContactsProvider(), system, "com.android.contacts");
        // the phone's shared storage is mounted (Robolectric starts it "removed")
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        // the device plays any sound it is given
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(3000, 0));
        // the device's text-to-speech engine, a system app that TextToSpeech.getEngines lists
        ResolveInfo engine = new ResolveInfo();
        engine.serviceInfo = new ServiceInfo();
        engine.serviceInfo.packageName = "com.android.tts";
        engine.serviceInfo.name = "com.android.tts.TtsEngineService";
        engine.serviceInfo.applicationInfo = new ApplicationInfo();
        engine.serviceInfo.applicationInfo.packageName = engine.serviceInfo.packageName;
        engine.serviceInfo.applicationInfo.flags = ApplicationInfo.FLAG_SYSTEM;
        shadowOf(system.getPackageManager()).addResolveInfoForIntent(new Intent(TextToSpeech.Engine.INTENT_ACTION_TTS_SERVICE), engine);
        // the device's speech recognizer (SpeechRecognizer.isRecognitionAvailable lists it; Robolectric plays it)
        ResolveInfo recognizer = new ResolveInfo();
        recognizer.serviceInfo = new ServiceInfo();
        recognizer.serviceInfo.packageName = "com.android.speech";
        recognizer.serviceInfo.name = "com.android.speech.RecognitionService";
        shadowOf(system.getPackageManager()).addResolveInfoForIntent(new Intent(android.speech.RecognitionService.SERVICE_INTERFACE), recognizer);
        // the phone's SMS service, which SmsManager asks for the SIM it sends on (one SIM, subscription 1)
        ShadowServiceManager.addBinderService("isms", ISms.class, (ISms) Proxy.newProxyInstance(ISms.class.getClassLoader(),
                new Class<?>[]{ISms.class}, (proxy, method, args) -> method.getName().equals("asBinder") ? new Binder()
                        : method.getName().equals("getPreferredSmsSubscription") ? (Object) 1
                        : method.getReturnType() == int.class ? (Object) 0 : method.getReturnType() == boolean.class
                        ? (Object) false : method.getReturnType() == long.class ? (Object) 0L : null));
        // the manifest that Robolectric loads (test_config.properties) names the package and permissions
        Properties config = new Properties();
        try (InputStream in = HostDriver.class.getResourceAsStream("/com/android/tools/test_config.properties")) {
            config.load(in);
        }
        Element manifest = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new File(config.getProperty("android_merged_manifest"))).getDocumentElement();
        String pkg = manifest.getAttribute("package");
        ShadowTelephony.ShadowSms.setDefaultSmsPackage(pkg);
        ShadowRoleManager.addRoleHolder(RoleManager.ROLE_SMS, pkg, Process.myUserHandle());
        List<String> permissions = new ArrayList<>();
        NodeList uses = manifest.getElementsByTagName("uses-permission");
        for (int i = 0; i < uses.getLength(); i++) {
            permissions.add(((Element) uses.item(i)).getAttribute("android:name"));
        }
        // the device itself sends SMS_DELIVER and WAP_PUSH_DELIVER
        permissions.add("android.permission.BROADCAST_SMS");
        permissions.add("android.permission.BROADCAST_WAP_PUSH");
        shadowOf((ContextWrapper) system).grantPermissions(permissions.toArray(new String[0]));
        // the user allowed the exact alarms that the manifest asks for (Alarms & reminders)
        ShadowAlarmManager.setCanScheduleExactAlarms(permissions.contains("android.permission.SCHEDULE_EXACT_ALARM"));
        // the device has no fingerprint or other biometric sensor: the biometric API answers "no hardware"
        ((org.robolectric.shadows.ShadowBiometricManager) org.robolectric.shadow.api.Shadow.extract(
                system.getSystemService(android.hardware.biometrics.BiometricManager.class))).setCanAuthenticate(false);
        if (RuntimeEnvironment.application != null) {
            say("(the application started before the device was ready)");
        }
        return pkg + " is the default SMS app and holds " + (permissions.size() - 2) + " permission(s) of its manifest";
    }

    /**
     * The device's own context (package android). It hands out no AppOpsManager: making one
     * starts the application, which must come after the device is ready.
     */
    public static Context system() {
        Context system = ((ActivityThread) RuntimeEnvironment.getActivityThread()).getSystemContext();
        return new ContextWrapper(system) {
            @Override
            public Object getSystemService(String name) {
                return Context.APP_OPS_SERVICE.equals(name) ? null : super.getSystemService(name);
            }
        };
    }

    private static void install(ContentProvider provider, Context context, String... authorities) {
        ProviderInfo info = new ProviderInfo();
        info.authority = String.join(";", authorities);
        info.packageName = context.getPackageName();
        info.name = provider.getClass().getName();
        provider.attachInfo(context, info);
        providers.add(provider);
        for (String authority : authorities) {
            ShadowContentResolver.registerProviderInternal(authority, provider);
        }
    }

    /** Starts the application and, as the device does when its process starts, the providers of its manifest. */
    public static Application startApplication() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the device's media store, in place of the one Robolectric puts in with the application
        // (that one lists every file under each kind)
        install(new com.android.providers.media.MediaProvider(), system(), "media");
        ProviderInfo[] declared = app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PROVIDERS).providers;
        for (ProviderInfo p : declared == null ? new ProviderInfo[0] : declared) {
            try (ContentProviderClient client = app.getContentResolver().acquireContentProviderClient(p.authority.split(";")[0])) {
                if (client == null) {
                    say("CANNOT start provider " + p.name);
                }
            } catch (Throwable t) {
                say("CANNOT start provider " + p.name + ": " + describe(t));
            }
        }
        return app;
    }

    /** Starts the application and the MAIN/LAUNCHER activity of its manifest; null when it can't. */
    public static Activity startLauncher() {
        Application app;
        try {
            app = startApplication();
            say("application " + app.getClass().getName() + " started");
        } catch (Throwable t) {
            say("CANNOT start the application: " + describe(t));
            return null;
        }
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
        if (found.isEmpty()) {
            say("CANNOT start the launcher: the manifest has no MAIN/LAUNCHER activity");
            return null;
        }
        ActivityInfo launcher = found.get(0).activityInfo;
        // an activity-alias (the launcher icons) opens its target activity
        if (launcher.targetActivity != null) {
            launcher = new ActivityInfo(launcher);
            launcher.name = launcher.targetActivity;
        }
        main.setClassName(launcher.packageName, launcher.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            Activity activity = launch(main, -1);
            settle(3000);
            say("launcher " + launcher.name + " started");
            return activity;
        } catch (Throwable t) {
            say("CANNOT start the launcher " + launcher.name + ": " + describe(t));
            return null;
        }
    }

    @SuppressWarnings("unchecked")
    private static Activity launch(Intent intent, int requestCode) throws Exception {
        Class<? extends Activity> cls;
        try {
            cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new Cannot(intent.getComponent().getClassName() + " is not in the build");
        }
        Activity top = top();
        if (top != null) {
            stack.get(stack.size() - 1).pause().stop();
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
        stack.add(controller);
        requestCodes.add(requestCode);
        controller.setup();
        return controller.get();
    }

    public static Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /**
     * Lets the main looper and background threads run until nothing moves (at most maxMillis of
     * real time); starts the activities and services that the app asked for and closes the
     * activities that finished, as the device would.
     */
    public static void settle(long maxMillis) throws Exception {
        long end = System.currentTimeMillis() + maxMillis;
        int quiet = 0;
        while (quiet < 3 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean moved = followApp() | answerTts();
            ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
            boolean busy = pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()
                    || !shadowOf(Looper.getMainLooper()).isIdle() || appWorking();
            quiet = moved || busy ? 0 : quiet + 1;
            Thread.sleep(20);
        }
    }

    /** The device's text-to-speech engine answers each new TextToSpeech of the app: it is ready. */
    private static boolean answerTts() {
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        if (tts == null || tts == answeredTts || shadowOf(tts).getOnInitListener() == null) {
            return false;
        }
        answeredTts = tts;
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        return true;
    }

    /** True while a thread the app started unnamed runs, or WorkManager holds work that has not ended. */
    private static boolean appWorking() throws Exception {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.isAlive() && t.getName().matches("Thread-\\d+")) {
                return true;
            }
        }
        if (RuntimeEnvironment.application == null) {
            return false;
        }
        try {
            return !WorkManager.getInstance(RuntimeEnvironment.application).getWorkInfos(WorkQuery.Builder.fromStates(
                    Arrays.asList(WorkInfo.State.ENQUEUED, WorkInfo.State.RUNNING, WorkInfo.State.BLOCKED)).build()).get().isEmpty();
        } catch (IllegalStateException e) {
            return false; // WorkManager was not started
        }
    }

    private static boolean followApp() throws Exception {
        Application app = RuntimeEnvironment.application;
        if (app == null) {
            return false;
        }
        boolean moved = false;
        while (true) {
            // every start is listed twice (with and without its request code): take both
            ShadowActivity.IntentForResult next = top() == null ? null : shadowOf(top()).getNextStartedActivityForResult();
            Intent intent = shadowOf(app).getNextStartedActivity();
            if (intent == null) {
                break;
            }
            int requestCode = next == null ? -1 : next.requestCode;
            moved = true;
            ResolveInfo ri = app.getPackageManager().resolveActivity(intent, 0);
            if (intent.getComponent() == null && ri != null) {
                intent = new Intent(intent).setClassName(ri.activityInfo.packageName, ri.activityInfo.name);
            }
            if (intent.getComponent() == null || !intent.getComponent().getPackageName().equals(app.getPackageName())) {
                say("  (the app asked for " + intent + "; nothing of the app handles it, not started)");
                continue;
            }
            say("  (the app started " + intent.getComponent().getShortClassName() + ")");
            try {
                launch(intent, requestCode);
            } catch (Throwable t) {
                troubles++;
                say("  CANNOT start " + intent.getComponent().getClassName() + ": " + describe(t));
            }
        }
        Intent service;
        while ((service = shadowOf(app).getNextStartedService()) != null) {
            moved = true;
            ResolveInfo ri = app.getPackageManager().resolveService(service, 0);
            String name = service.getComponent() != null ? service.getComponent().getClassName()
                    : ri != null ? ri.serviceInfo.name : null;
            if (name == null) {
                say("  (the app asked for service " + service + "; nothing handles it)");
                continue;
            }
            say("  (the app started service " + name + ")");
            try {
                Robolectric.buildService(Class.forName(name).asSubclass(android.app.Service.class), service)
                        .create().get().onStartCommand(service, 0, 1);
            } catch (ClassNotFoundException e) {
                troubles++;
                say("  CANNOT start service " + name + ": it is not in the build");
            } catch (Throwable t) {
                troubles++;
                say("  CANNOT start service " + name + ": " + describe(t));
            }
        }
        while (!stack.isEmpty() && top().isFinishing()) {
            moved = true;
            ActivityController<? extends Activity> done = stack.remove(stack.size() - 1);
            int requestCode = requestCodes.remove(requestCodes.size() - 1);
            say("  (" + done.get().getClass().getSimpleName() + " finished)");
            done.pause().stop().destroy();
            if (!stack.isEmpty()) {
                ActivityController<? extends Activity> back = stack.get(stack.size() - 1);
                if (requestCode >= 0) {
                    ShadowActivity finished = shadowOf(done.get());
                    shadowOf(back.get()).callOnActivityResult(requestCode, finished.getResultCode(), finished.getResultIntent());
                }
                back.restart().resume();
            }
        }
        return moved;
    }

    // ---------------------------------------------------------------- steps

    /** One step of a steps file (the syntax above); tests follow a job with it. Throws Cannot. */
    public static String step(String line) throws Exception {
        String[] p = line.split("\\s+", 2);
        String verb = p[0];
        String rest = p.length > 1 ? p[1].trim() : "";
        Application app = verb.equals("inbox") ? null : RuntimeEnvironment.getApplication();
        switch (verb) {
            case "open": {
                String[] a = rest.split("\\s+");
                Intent intent = withExtras(new Intent(), a, 1);
                intent.setClassName(app.getPackageName(), activityClass(a[0]));
                Activity activity = launch(intent, -1);
                return "opened " + activity.getClass().getName();
            }
            case "click":
            case "longclick": {
                return click(find(rest), verb.equals("longclick"));
            }
            case "type": {
                String[] a = rest.split("\\s+", 2);
                View v = find(a[0]);
                if (!(v instanceof TextView)) {
                    throw new Cannot(a[0] + " is a " + v.getClass().getSimpleName() + ", not a text view");
                }
                v.requestFocus();
                ((TextView) v).setText(a.length > 1 ? a[1] : "");
                return "typed into " + idName(v) + ": " + ((TextView) v).getText();
            }
            case "menu":
                return menu(rest);
            case "back": {
                Dialog dialog = topDialog();
                if (dialog != null) {
                    dialog.onBackPressed();
                    return "back: closed the dialog";
                }
                Activity top = top();
                if (top == null) {
                    throw new Cannot("no activity is open");
                }
                // the back key reaches the activity's onBackPressed (its override first), as on the device
                top.onBackPressed();
                return "back pressed on " + top.getClass().getSimpleName();
            }
            case "broadcast": {
                String[] a = rest.split("\\s+");
                Intent intent = withExtras(new Intent(a[0]), a, 1);
                app.sendBroadcast(intent);
                return "broadcast " + intent.getAction() + " sent";
            }
            case "inbox": {
                // a message the phone already holds, as if received before
                String[] a = rest.split("\\s+", 2);
                ContentValues values = new ContentValues();
                values.put("address", a[0]);
                values.put("body", a.length > 1 ? a[1] : "");
                return "the phone holds " + system().getContentResolver().insert(Telephony.Sms.Inbox.CONTENT_URI, values);
            }
            case "media":
                return media(rest.split("\\s+", 2));
            case "mms":
                return mms(rest.split("\\s+", 3));
            case "sms": {
                String[] a = rest.split("\\s+", 2);
                if (a.length < 2) {
                    throw new Cannot("usage: sms SENDER BODY");
                }
                return deliverSms(app, a[0], a[1]);
            }
            case "idle": {
                if (!rest.isEmpty()) {
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Long.parseLong(rest)));
                }
                settle(10000);
                return "idle" + (rest.isEmpty() ? "" : " (clock moved " + rest + " ms)");
            }
            case "widget":
                return widget(rest);
            case "bluetooth":
                return bluetooth(app, rest.split("\\s+"));
            case "dump":
                System.out.println(dumpText());
                return "dumped";
            case "screenshot":
                return screenshot(rest);
            default:
                throw new Cannot("unknown step '" + verb + "'");
        }
    }

    /** A class name as given, or the manifest activity whose name ends with it. */
    private static String activityClass(String name) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityInfo[] activities = app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_ACTIVITIES).activities;
        for (ActivityInfo a : activities == null ? new ActivityInfo[0] : activities) {
            if (a.name.equals(name) || a.name.endsWith("." + name.replaceFirst("^\\.", ""))) {
                return a.name;
            }
        }
        try {
            Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new Cannot("no activity " + name + " in the manifest or the build");
        }
        say("  (" + name + " is not in the manifest)");
        return name;
    }

    private static Intent withExtras(Intent intent, String[] words, int from) {
        for (int i = from; i < words.length; i++) {
            Matcher m = Pattern.compile("([^=:]*)(?::(\\w+))?=(.*)").matcher(words[i]);
            if (!m.matches()) {
                throw new Cannot("not key=value: " + words[i]);
            }
            String key = m.group(1), type = m.group(2) == null ? "" : m.group(2), value = m.group(3);
            if (key.isEmpty() && type.equals("action")) {
                intent.setAction(value);
            } else if (key.isEmpty() && type.equals("data")) {
                intent.setData(Uri.parse(value));
            } else if (type.equals("int")) {
                intent.putExtra(key, Integer.parseInt(value));
            } else if (type.equals("long")) {
                intent.putExtra(key, Long.parseLong(value));
            } else if (type.equals("bool")) {
                intent.putExtra(key, Boolean.parseBoolean(value));
            } else {
                intent.putExtra(key, value);
            }
        }
        return intent;
    }

    /**
     * A picture, video or audio file in the phone's storage (DCIM/Camera, or Music for audio) and
     * its row in the media store, as the device's scanner makes it.
     */
    private static String media(String[] a) throws Exception {
        List<String> kinds = Arrays.asList("image", "video", "audio", "ringtone");
        if (a.length < 2 || !kinds.contains(a[0])) {
            throw new Cannot("usage: media image|video|audio|ringtone FILE-OR-NAME");
        }
        File given = new File(a[1]);
        File folder = a[0].equals("audio") ? android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_MUSIC)
                : a[0].equals("ringtone") ? android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_RINGTONES)
                : new File(android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_DCIM), "Camera");
        folder.mkdirs();
        File file = new File(folder, given.getName());
        if (given.isFile()) {
            Files.copy(given.toPath(), file.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        } else if (a[0].equals("image")) {
            try (OutputStream os = new FileOutputStream(file)) {
                drawPicture(file.getName(), os);
            }
        } else {
            file.createNewFile();
        }
        Uri store = a[0].equals("image") ? android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                : a[0].equals("video") ? android.provider.MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                : android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        ContentValues values = new ContentValues();
        values.put(android.provider.MediaStore.MediaColumns.DATA, file.getPath());
        return "the phone holds " + file + " as " + system().getContentResolver().insert(store, values);
    }

    /**
     * A received MMS in the phone's store (inbox): a slide for each picture (drawn in one colour),
     * the text on the first, and the SMIL that lays them out, as the device's MMS service stores it.
     */
    private static String mms(String[] a) throws Exception {
        if (a.length < 3) {
            throw new Cannot("usage: mms SENDER PICTURE[,PICTURE...] TEXT");
        }
        android.content.ContentResolver resolver = system().getContentResolver();
        ContentValues v = new ContentValues();
        v.put("thread_id", Telephony.Threads.getOrCreateThreadId(RuntimeEnvironment.getApplication(), a[0]));
        v.put("m_type", 132); // retrieve-conf
        v.put("v", 18);
        v.put("ct_t", "application/vnd.wap.multipart.related");
        Uri message = resolver.insert(Telephony.Mms.Inbox.CONTENT_URI, v);
        v = new ContentValues();
        v.put("address", a[0]);
        v.put("type", 137); // from
        v.put("charset", 106);
        resolver.insert(Uri.withAppendedPath(message, "addr"), v);
        Uri parts = Uri.withAppendedPath(message, "part");
        StringBuilder smil = new StringBuilder("<smil><head><layout><root-layout/><region id=\"Image\" top=\"0\" left=\"0\""
                + " height=\"80%\" width=\"100%\"/><region id=\"Text\" top=\"80%\" left=\"0\" height=\"20%\" width=\"100%\"/></layout></head><body>");
        String[] pictures = a[1].split(",");
        for (int i = 0; i < pictures.length; i++) {
            String name = pictures[i];
            v = new ContentValues();
            v.put("ct", name.toLowerCase().endsWith(".png") ? "image/png" : "image/jpeg");
            v.put("cl", name);
            v.put("name", name);
            v.put("cid", "<" + name + ">");
            try (OutputStream os = resolver.openOutputStream(resolver.insert(parts, v))) {
                drawPicture(name, os);
            }
            smil.append("<par dur=\"5000ms\"><img src=\"").append(name).append("\" region=\"Image\"/>")
                    .append(i == 0 ? "<text src=\"text_0.txt\" region=\"Text\"/>" : "").append("</par>");
        }
        v = new ContentValues();
        v.put("ct", "text/plain");
        v.put("chset", 106);
        v.put("cl", "text_0.txt");
        v.put("cid", "<text_0.txt>");
        v.put("text", a[2]);
        resolver.insert(parts, v);
        v = new ContentValues();
        v.put("seq", -1);
        v.put("ct", "application/smil");
        v.put("cl", "smil.xml");
        v.put("cid", "<smil>");
        v.put("text", smil.append("</body></smil>").toString());
        resolver.insert(parts, v);
        return "the phone holds " + message;
    }

    /** A small picture in one colour taken from its name, PNG or JPEG as the name ends. */
    private static void drawPicture(String name, OutputStream os) {
        Bitmap picture = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.HSVToColor(new float[]{(name.hashCode() & 0xff) * 360f / 256, 0.8f, 0.9f}));
        picture.compress(name.toLowerCase().endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, os);
    }

    // ---------------------------------------------------------------- views

    /**
     * As the launcher does when a widget is placed on the home screen: binds a new widget id to the
     * provider (a receiver of the manifest, by class name or its ending), then the system sends it
     * APPWIDGET_ENABLED for its first widget and APPWIDGET_UPDATE. The views that the provider hands
     * AppWidgetManager are shown in a home-screen window under the app's activities.
     */
    public static String widget(String name) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityInfo found = null;
        for (ActivityInfo r : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_RECEIVERS).receivers) {
            if (r.name.equals(name) || r.name.endsWith("." + name)) {
                found = r;
            }
        }
        if (found == null) {
            throw new Cannot("no receiver " + name + " in the manifest");
        }
        ComponentName provider = new ComponentName(app.getPackageName(), found.name);
        AppWidgetManager awm = AppWidgetManager.getInstance(app);
        boolean first = awm.getAppWidgetIds(provider).length == 0;
        int id = widgetIds.size() + 1;
        shadowOf(awm).bindAppWidgetId(id, provider);
        widgetIds.add(id);
        // the system delivers these to the provider alone (Robolectric would hand them to every
        // receiver whose filter matches)
        android.content.BroadcastReceiver receiver = Class.forName(found.name)
                .asSubclass(android.content.BroadcastReceiver.class).getDeclaredConstructor().newInstance();
        if (first) {
            receiver.onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_ENABLED).setComponent(provider));
        }
        receiver.onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setComponent(provider)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {id}));
        settle(2000);
        showWidgets();
        return "widget " + id + " placed: " + found.name + (shadowOf(awm).getViewFor(id) == null ? " (it shows nothing yet)" : "");
    }

    /**
     * The device's Bluetooth: pair a headset or car kit (ADDRESS, NAME), connect it on the headset
     * profile or disconnect it; the system tells apps of each change with a CONNECTION_STATE_CHANGED
     * broadcast.
     */
    private static String bluetooth(Application app, String[] a) {
        if (a.length < 2 || !a[0].matches("pair|connect|disconnect")) {
            throw new Cannot("usage: bluetooth pair|connect|disconnect ADDRESS [NAME]");
        }
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice device = pairedDevices.computeIfAbsent(a[1], ShadowBluetoothDevice::newInstance);
        if (a.length > 2) {
            shadowOf(device).setName(a[2]);
        }
        shadowOf(adapter).setBondedDevices(new java.util.HashSet<>(pairedDevices.values()));
        if (a[0].equals("pair")) {
            return "paired " + a[1];
        }
        if (headset == null) {
            headset = org.robolectric.shadow.api.Shadow.newInstanceOf(BluetoothHeadset.class);
            shadowOf(adapter).setProfileProxy(BluetoothProfile.HEADSET, headset);
        }
        boolean connect = a[0].equals("connect");
        if (connect) {
            shadowOf(headset).addConnectedDevice(device);
        } else {
            shadowOf(headset).removeDevice(device);
        }
        int state = connect || !headset.getConnectedDevices().isEmpty() ? BluetoothProfile.STATE_CONNECTED : BluetoothProfile.STATE_DISCONNECTED;
        shadowOf(adapter).setProfileConnectionState(BluetoothProfile.HEADSET, state);
        app.sendBroadcast(new Intent(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED)
                .putExtra(BluetoothProfile.EXTRA_STATE, connect ? BluetoothProfile.STATE_CONNECTED : BluetoothProfile.STATE_DISCONNECTED)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        return a[1] + (connect ? " connected" : " disconnected");
    }

    /** Puts the current view of each placed widget into the home-screen window. */
    private static void showWidgets() {
        if (widgetIds.isEmpty()) {
            return;
        }
        Application app = RuntimeEnvironment.getApplication();
        if (homeScreen == null) {
            homeScreen = new android.widget.LinearLayout(app);
            homeScreen.setOrientation(android.widget.LinearLayout.VERTICAL);
            app.getSystemService(WindowManager.class).addView(homeScreen, new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, 0, android.graphics.PixelFormat.OPAQUE));
        }
        homeScreen.removeAllViews();
        for (int id : widgetIds) {
            View v = shadowOf(AppWidgetManager.getInstance(app)).getViewFor(id);
            if (v != null) {
                homeScreen.addView(v);
            }
        }
    }

    /** The shown windows, bottom first: the top activity, then dialogs and popups over it. */
    static List<View> windows() {
        showWidgets();
        List<View> below = new ArrayList<>();
        for (int i = 0; i < stack.size() - 1; i++) {
            below.add(stack.get(i).get().getWindow().getDecorView());
        }
        List<View> shown = new ArrayList<>();
        for (View v : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (v.isShown() && !below.contains(v)) {
                shown.add(v);
            }
        }
        return shown;
    }

    private static Dialog topDialog() {
        Dialog top = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing()) {
                top = d;
            }
        }
        return top;
    }

    /** A shown view, in the topmost window that has one: by @id/name, else by its text (exact, then in part). */
    static View find(String what) {
        List<View> windows = windows();
        for (int pass = 0; pass < (what.startsWith("@") ? 1 : 2); pass++) {
            boolean partly = pass == 1;
            for (int w = windows.size() - 1; w >= 0; w--) {
                List<View> hits = new ArrayList<>();
                views(windows.get(w), v -> matches(v, what, partly), hits);
                if (!hits.isEmpty()) {
                    return hits.get(0);
                }
            }
        }
        // rows of a list below the screen's edge are not laid out: scroll the top window's lists on
        if (scrollDown(windows.get(windows.size() - 1))) {
            return find(what);
        }
        throw new Cannot("no shown view " + (what.startsWith("@") ? "with id " : "with text ") + what);
    }

    /** Scrolls each shown list in the window that can go further down by half its height; false if none could. */
    private static boolean scrollDown(View window) {
        List<View> lists = new ArrayList<>();
        views(window, v -> v instanceof androidx.recyclerview.widget.RecyclerView && v.canScrollVertically(1), lists);
        for (View list : lists) {
            list.scrollBy(0, Math.max(1, list.getHeight() / 2));
        }
        shadowOf(Looper.getMainLooper()).idle();
        return !lists.isEmpty();
    }

    private static boolean matches(View v, String what, boolean partly) {
        if (what.startsWith("@")) {
            String name = idName(v);
            return name != null && name.substring(name.indexOf('/')).equals(what.substring(what.indexOf('/')));
        }
        CharSequence text = v instanceof TextView ? ((TextView) v).getText() : v.getContentDescription();
        return text != null && (partly ? text.toString().toLowerCase().contains(what.toLowerCase())
                : text.toString().trim().equals(what));
    }

    /** The shown views under v that match, in drawing order. */
    static void views(View v, Predicate<View> match, List<View> hits) {
        if (v.isShown()) {
            if (match.test(v)) {
                hits.add(v);
            }
            for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
                views(((ViewGroup) v).getChildAt(i), match, hits);
            }
        }
    }

    /** Clicks (or long-clicks) the view, or the nearest view around it that takes clicks, or its list item. */
    private static String click(View v, boolean longClick) {
        String how = longClick ? "long-clicked " : "clicked ";
        for (View t = v; t != null; t = t.getParent() instanceof View ? (View) t.getParent() : null) {
            if (t.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) t.getParent();
                int position = list.getPositionForView(t);
                long id = list.getItemIdAtPosition(position);
                if (!longClick && t.hasOnClickListeners()) {
                    // a row that takes its own clicks gets the tap, as on the device
                    t.performClick();
                } else if (!longClick) {
                    list.performItemClick(t, position, id);
                } else if (list.getOnItemLongClickListener() != null) {
                    list.getOnItemLongClickListener().onItemLongClick(list, t, position, id);
                } else {
                    continue;
                }
                return how + "item " + position + " of " + describeView(list);
            }
            if (longClick ? t.isLongClickable() : t.isClickable() || t.hasOnClickListeners()) {
                if (!t.isEnabled()) {
                    throw new Cannot(describeView(t) + " is disabled");
                }
                if (longClick) {
                    t.performLongClick();
                } else {
                    t.performClick();
                }
                return how + describeView(t);
            }
        }
        throw new Cannot(describeView(v) + " and the views around it take no " + (longClick ? "long clicks" : "clicks"));
    }

    /** An item by title: of a shown popup menu, of a toolbar or action bar shown, else of the options menu. */
    private static String menu(String title) {
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        if (popup != null && shadowOf(popup).isShowing()) {
            MenuItem item = item(popup.getMenu(), title);
            if (item != null) {
                popup.dismiss();
                PopupMenu.OnMenuItemClickListener l = shadowOf(popup).getOnMenuItemClickListener();
                if (l != null) {
                    l.onMenuItemClick(item);
                }
                return "chose '" + item.getTitle() + "' in the popup menu";
            }
        }
        List<View> windows = windows();
        for (int w = windows.size() - 1; w >= 0; w--) {
            List<View> bars = new ArrayList<>();
            views(windows.get(w), v -> v instanceof androidx.appcompat.widget.Toolbar || v instanceof android.widget.Toolbar, bars);
            for (View bar : bars) {
                Menu m = bar instanceof androidx.appcompat.widget.Toolbar ? ((androidx.appcompat.widget.Toolbar) bar).getMenu()
                        : ((android.widget.Toolbar) bar).getMenu();
                MenuItem item = item(m, title);
                if (item != null) {
                    m.performIdentifierAction(item.getItemId(), 0);
                    return "chose '" + item.getTitle() + "' in " + describeView(bar);
                }
            }
        }
        Activity top = top();
        if (top == null) {
            throw new Cannot("no activity is open");
        }
        Menu options = new PopupMenu(top, top.getWindow().getDecorView()).getMenu();
        top.onCreateOptionsMenu(options);
        top.onPrepareOptionsMenu(options);
        MenuItem item = item(options, title);
        if (item == null) {
            throw new Cannot("no menu item '" + title + "'");
        }
        top.onOptionsItemSelected(item);
        return "chose '" + item.getTitle() + "' in the options menu of " + top.getClass().getSimpleName();
    }

    private static MenuItem item(Menu menu, String title) {
        for (int i = 0; i < menu.size(); i++) {
            MenuItem it = menu.getItem(i);
            if (it.isVisible() && it.getTitle() != null && it.getTitle().toString().equalsIgnoreCase(title)) {
                return it;
            }
            if (it.hasSubMenu() && item(it.getSubMenu(), title) != null) {
                return item(it.getSubMenu(), title);
            }
        }
        return null;
    }

    /** What the screen shows: the top activity, each shown view of each window, toasts, notifications. */
    public static String dumpText() {
        StringBuilder sb = new StringBuilder();
        Activity top = top();
        sb.append("activity: ").append(top == null ? "(none)" : top.getClass().getName()).append('\n');
        Dialog dialog = topDialog();
        for (View window : windows()) {
            boolean isDialog = dialog != null && dialog.getWindow() != null && dialog.getWindow().getDecorView() == window;
            sb.append(isDialog ? "dialog" : "window").append(" (").append(window.getClass().getSimpleName()).append("):\n");
            dumpView(window, 1, sb);
        }
        List<Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        for (int i = toastsSeen; i < toasts.size(); i++) {
            sb.append("toast: ").append((Object) ReflectionHelpers.getField(shadowOf(toasts.get(i)), "text")).append('\n');
        }
        toastsSeen = toasts.size();
        if (answeredTts != null) {
            List<String> spoken = shadowOf(answeredTts).getSpokenTextList();
            for (int i = spokenSeen; i < spoken.size(); i++) {
                sb.append("spoken: ").append(spoken.get(i)).append('\n');
            }
            spokenSeen = spoken.size();
        }
        NotificationManager nm = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            sb.append("notification: ").append(n.extras.getCharSequence(Notification.EXTRA_TITLE))
                    .append(" | ").append(n.extras.getCharSequence(Notification.EXTRA_TEXT)).append('\n');
        }
        return sb.toString().trim();
    }

    private static void dumpView(View v, int depth, StringBuilder sb) {
        if (!v.isShown()) {
            return;
        }
        String line = describeView(v);
        boolean group = v instanceof ViewGroup;
        // groups without an id or text only nest; their children are printed one step in
        boolean print = !group || idName(v) != null || v.getContentDescription() != null || v.isClickable();
        if (print) {
            sb.append("  ".repeat(depth)).append(line).append('\n');
        }
        if (group) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                dumpView(((ViewGroup) v).getChildAt(i), print ? depth + 1 : depth, sb);
            }
        }
    }

    static String describeView(View v) {
        StringBuilder sb = new StringBuilder(v.getClass().getSimpleName());
        String id = idName(v);
        if (id != null) {
            sb.append(' ').append(id);
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            sb.append(" \"").append(((TextView) v).getText().toString().replace("\n", "\\n")).append('"');
        } else if (v instanceof TextView && ((TextView) v).getHint() != null) {
            sb.append(" hint=\"").append(((TextView) v).getHint()).append('"');
        }
        if (v.getContentDescription() != null) {
            sb.append(" desc=\"").append(v.getContentDescription()).append('"');
        }
        if (v instanceof Checkable) {
            sb.append(((Checkable) v).isChecked() ? " [checked]" : " [unchecked]");
        }
        if (!v.isEnabled()) {
            sb.append(" [disabled]");
        }
        if (v.isSelected()) {
            sb.append(" [selected]");
        }
        return sb.toString();
    }

    private static String idName(View v) {
        if (v.getId() == View.NO_ID || v.getId() <= 0) {
            return null;
        }
        try {
            String pkg = v.getResources().getResourcePackageName(v.getId());
            String name = v.getResources().getResourceEntryName(v.getId());
            return pkg.equals("android") ? "@android:id/" + name : "@id/" + name;
        } catch (Exception e) {
            return null;
        }
    }

    private static String screenshot(String file) throws Exception {
        List<View> windows = windows();
        if (windows.isEmpty() || file.isEmpty()) {
            throw new Cannot(file.isEmpty() ? "usage: screenshot FILE.png" : "no window is shown");
        }
        View base = windows.get(0);
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, base.getWidth()), Math.max(1, base.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        for (View w : windows) {
            int[] at = new int[2];
            w.getLocationOnScreen(at);
            canvas.save();
            // a window smaller than the screen (a dialog) is drawn where the device centres it
            canvas.translate(w == base ? 0 : (base.getWidth() - w.getWidth()) / 2f,
                    w == base ? 0 : (base.getHeight() - w.getHeight()) / 2f);
            if (w != base) {
                canvas.drawColor(0x66000000);
            }
            w.draw(canvas);
            canvas.restore();
        }
        File out = new File(file).getAbsoluteFile();
        if (out.getParentFile() != null) {
            out.getParentFile().mkdirs();
        }
        try (OutputStream os = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        return "saved " + bitmap.getWidth() + "x" + bitmap.getHeight() + " screenshot to " + out;
    }

    // ---------------------------------------------------------------- SMS

    /** Delivers SMS_DELIVER, with GSM deliver PDUs made from the sender and body, to the app's receivers. */
    private static String deliverSms(Application app, String sender, String body) throws Exception {
        boolean gsm = gsm7(body);
        int per = gsm ? (body.length() > 160 ? 153 : 160) : (body.length() > 70 ? 67 : 70);
        int total = (body.length() + per - 1) / per;
        Object[] pdus = new Object[total];
        int ref = (int) (System.nanoTime() & 0xff);
        for (int i = 0; i < total; i++) {
            pdus[i] = deliverPdu(sender, body.substring(i * per, Math.min(body.length(), (i + 1) * per)), gsm, ref, total, i + 1);
        }
        Intent intent = new Intent(Telephony.Sms.Intents.SMS_DELIVER_ACTION).setPackage(app.getPackageName());
        intent.putExtra("pdus", pdus).putExtra("format", "3gpp");
        List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(intent, 0);
        if (receivers.isEmpty()) {
            throw new Cannot("the app has no receiver for " + intent.getAction());
        }
        for (ResolveInfo r : receivers) {
            Intent one = new Intent(intent).setComponent(new ComponentName(r.activityInfo.packageName, r.activityInfo.name));
            app.sendBroadcast(one); // from the app context: the receiver gets a context with the app's data folder
        }
        return "SMS from " + sender + " (" + total + " part(s)) delivered to " + receivers.get(0).activityInfo.name;
    }

    private static boolean gsm7(String s) {
        try {
            GsmAlphabet.stringToGsm7BitPacked(s);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private static byte[] deliverPdu(String sender, String part, boolean gsm, int ref, int total, int seq) throws Exception {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        o.write(0x00); // no SMSC address
        o.write(0x04 | (total > 1 ? 0x40 : 0)); // SMS-DELIVER, no more messages, user data header if parts
        String digits = sender.replaceAll("[^0-9]", "");
        if (!digits.isEmpty() && sender.matches("\\+?[0-9 ()-]+")) {
            o.write(digits.length());
            o.write(sender.startsWith("+") ? 0x91 : 0x81);
            for (int i = 0; i < digits.length(); i += 2) {
                int lo = digits.charAt(i) - '0';
                int hi = i + 1 < digits.length() ? digits.charAt(i + 1) - '0' : 0xF;
                o.write(hi << 4 | lo);
            }
        } else {
            byte[] packed = GsmAlphabet.stringToGsm7BitPacked(sender);
            o.write((packed[0] * 7 + 3) / 4); // alphanumeric sender: length in semi-octets
            o.write(0xD0);
            o.write(packed, 1, packed.length - 1);
        }
        o.write(0x00); // protocol id
        o.write(gsm ? 0x00 : 0x08); // GSM 7-bit or UCS-2
        LocalDateTime t = LocalDateTime.now();
        for (int v : new int[]{t.getYear() % 100, t.getMonthValue(), t.getDayOfMonth(), t.getHour(), t.getMinute(), t.getSecond(), 0}) {
            o.write((v % 10) << 4 | (v / 10));
        }
        byte[] header = total > 1 ? new byte[]{0x05, 0x00, 0x03, (byte) ref, (byte) total, (byte) seq} : null;
        if (gsm) {
            o.write(header == null ? GsmAlphabet.stringToGsm7BitPacked(part) : GsmAlphabet.stringToGsm7BitPackedWithHeader(part, Arrays.copyOfRange(header, 1, 6)));
        } else {
            byte[] text = part.getBytes(StandardCharsets.UTF_16BE);
            o.write(text.length + (header == null ? 0 : header.length));
            if (header != null) {
                o.write(header);
            }
            o.write(text);
        }
        return o.toByteArray();
    }

    // ---------------------------------------------------------------- output

    private static void say(String s) {
        System.out.println("host| " + s.replace("\n", "\nhost| "));
    }

    /** Why a step failed: the driver's reason, or what the app threw and where in its code. */
    private static String describe(Throwable t) {
        if (t instanceof Cannot) {
            return t.getMessage();
        }
        Throwable root = t;
        while (root.getCause() != null && root.getCause() != root) {
            root = root.getCause();
        }
        StringBuilder sb = new StringBuilder("it threw ").append(root);
        int shown = 0;
        for (StackTraceElement e : root.getStackTrace()) {
            String c = e.getClassName();
            if (shown < 5 && !c.startsWith("org.robolectric") && !c.startsWith("org.junit") && !c.startsWith("java.")
                    && !c.startsWith("jdk.") && !c.startsWith("sun.") && !c.startsWith(HostDriver.class.getName())) {
                sb.append("\n    at ").append(e);
                shown++;
            }
        }
        return sb.toString();
    }
}
