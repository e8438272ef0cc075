package com.velrodex.sms.tools;

import com.velrodex.sms.ui.base.AppLog;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * The app's recent log output, read from the device log (logcat dump of this process's buffer).
 */
public class LogcatReader {
    private static final String TAG = "LogcatReader";

    /** The last maxLines lines of the log, or "" when it cannot be read. */
    public static String read(int maxLines) {
        Process process = null;
        StringBuilder sb = new StringBuilder();
        try {
            process = new ProcessBuilder("logcat", "-d", "-t", String.valueOf(maxLines))
                    .redirectErrorStream(true).start();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    sb.append(line).append('\n');
                }
            }
        } catch (Exception e) {
            AppLog.logMessage(TAG, "cannot read the log: " + e);
            return "";
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
        return sb.toString();
    }
}
