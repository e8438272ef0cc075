package com.velrodex.sms.debug;

import com.velrodex.sms.ui.base.AppLog;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Debug trace lines of the library code. Between start() and stop() the lines are also appended to
 * a file in the folder given to init() (the log folder the feedback mail attaches); debug lines go
 * there only when init() asked for verbose output.
 */
public class DebugLog {
    private static final String TAG = "DebugLog";
    private static final String FILE_NAME = "hc_debug_log.txt";
    private static final DebugLog instance = new DebugLog();

    private File file;
    private boolean verbose;
    private boolean enabled;

    public static void log(String msg) {
        AppLog.logMessage(TAG, msg);
    }

    public static DebugLog getInstance() {
        return instance;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /** Sets the folder the trace file is written to and whether debug lines are written too. */
    public static void init(String dir, boolean verbose) {
        synchronized (instance) {
            instance.file = dir == null ? null : new File(dir, FILE_NAME);
            instance.verbose = verbose;
        }
    }

    public static void start() {
        instance.enabled = true;
    }

    public static void stop() {
        instance.enabled = false;
    }

    public static void d(String tag, String msg) {
        AppLog.logMessage(tag, msg);
        if (instance.verbose) {
            instance.write("D", tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        AppLog.logMessage(tag, msg);
        instance.write("I", tag, msg);
    }

    public static void e(String tag, String msg) {
        AppLog.logMessage(tag, msg);
        instance.write("E", tag, msg);
    }

    private synchronized void write(String level, String tag, String msg) {
        if (!enabled || file == null) {
            return;
        }
        File dir = file.getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            return;
        }
        String time = new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
        try (FileWriter out = new FileWriter(file, true)) {
            out.write(time + " " + level + "/" + tag + ": " + msg + "\n");
        } catch (IOException ex) {
            AppLog.logMessage(TAG, "cannot write " + file + ": " + ex);
        }
    }
}
