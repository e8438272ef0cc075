/*
 * Keeps an in-memory log with a timestamp on each entry and a cap on its size. log() appends on a
 * new thread when called from the main looper thread and appends directly otherwise. appendEntry
 * writes under the instance lock and cuts the buffer down to its newest part once it grows too
 * long.
 */
package com.calsavex.ads;

import android.os.Looper;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MessageLogger {
    public static final int INFO = 0;
    public static final int DEBUG = 1;
    public static final int ERROR = 2;
    public static final int COLLECT_REPORT = 3;


    public static final int BUFFER_SIZE = 60000;
    public static final int DELTA_BUFFER_SIZE = 10000;

    private final StringBuffer logBuffer = new StringBuffer();
    private final DateFormat dateFormat  =
            new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSZZZZZ", Locale.getDefault());

    private void logAsync(String message) {
        appendEntry(message);
    }

    private void appendEntry(String message) {

        // The timestamp is built before the lock is taken, so it records when the call was made
        // rather than when the entry was written.
        String timestamp = "[" + dateFormat.format(new Date()) + "]";
        synchronized (this) {
            logBuffer.append(timestamp).append(" ");
            logBuffer.append(message).append(System.lineSeparator()).append(System.lineSeparator());

            int bufferLength = logBuffer.length();
            if (bufferLength >= BUFFER_SIZE) {

                // Keeps the last BUFFER_SIZE - DELTA_BUFFER_SIZE characters. At length 60050,
                // truncateFrom is 10050 and 50000 characters remain, so trimming does not repeat
                // on every append. The cut can fall inside an entry.
                int truncateFrom = Math.max(0, bufferLength - (BUFFER_SIZE - DELTA_BUFFER_SIZE));
                try {
                    String truncated = logBuffer.substring(truncateFrom);
                    logBuffer.setLength(0);
                    logBuffer.append(".............").append(System.lineSeparator()).append(truncated);
                }catch (Exception e) {
                    clear();
                }


            }
        }
    }

    public void clear() {
        if (logBuffer.length() > 0)
            logBuffer.setLength(0);
    }

    public String getString() {
        return logBuffer.toString();
    }


    /**
     * Appends on a background thread when called from the main thread.
     */
    public void log(String message) {
        // Entries sent to a new thread are written later, so their order against other entries is
        // not fixed.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            new Thread(() -> logAsync(message)).start();
            return;
        }
        appendEntry(message);
    }
}
