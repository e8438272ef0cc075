/*
 * Keeps a rolling, timestamped text log in memory. log() hands each message to a single background
 * thread, which appends it with a timestamp and a blank line and trims the oldest text once the
 * buffer grows too large. getString() reads the current contents.
 */
package com.calsavex.ads.tools;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MessageLogger {
    /**
     * Because this field is static, every instance shares the one thread, and finish() on any
     * instance stops logging for all of them.
     */
    private final static ExecutorService executor = Executors.newSingleThreadExecutor();
    private final StringBuffer buffer = new StringBuffer();
    public final static int BUFFER_SIZE = 60_000;
    public final static int DELTA_BUFFER_SIZE = 20_000;
    /**
     * Used only from the single executor thread, which serializes access to the formatter.
     */
    private final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);

    public final static int INFO = 0;
    public final static int DEBUG = 1;
    public final static int ERROR = 2;
    public final static int COLLECT_REPORT = 3;

    private void appendMessage(String message) {
        appendLine(message);
    }

    private void appendLine(String log) {

        String date = dateFormat.format(new Date());
        String formattedLog = "[" + date + "]";

        synchronized (this) {
            buffer.append(formattedLog).append(' ');
            buffer.append(log).append(System.lineSeparator()).append(System.lineSeparator());
            // When the buffer reaches 60,000 characters, the first 40,000 are dropped, so 60,050
            // leaves 20,050 plus the marker line.
            if (buffer.length() >= BUFFER_SIZE) {
                try {
                    buffer.delete(0, DELTA_BUFFER_SIZE * 2);
                    buffer.insert(0, "............." + System.lineSeparator());
                } catch (Exception e) {
                    clear();
                }
            }
        }
    }

    public void clear() {
        if (buffer.length() > 0) {
            buffer.setLength(0);
        }
    }

    public void finish() {
        clear();
        executor.shutdown();
    }

    public String getString() {
        return buffer.toString();
    }

    public void log(final String message) {
        if (!executor.isShutdown()) {
            executor.execute(() -> appendMessage(message));
        }
    }
}
