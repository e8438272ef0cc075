/*
 * Writes a message to the Android debug or error log in consecutive pieces of at most 2000
 * characters each.
 */
package com.calsavex.ads.tools;

import android.util.Log;

public class LongLog {

    public static void d(String tag, String msg) {
        printChunked(LogLevel.debug, tag, msg);
    }

    public static void e(String tag, String msg) {
        printChunked(LogLevel.error, tag, msg);
    }

    private static void printChunked(LogLevel level, String tag, String msg) {
        int max = 2000;
        // The chunk count is length/2000 + 1, so a 4500-character message gives the chunks 0–2000,
        // 2000–4000 and 4000–4500.
        for (int i = 0; i <= msg.length() / max; i++) {
            int from = i * max;
            int to = Math.min((i + 1) * max, msg.length());

            switch (level){
                case debug:
                    Log.d(tag, msg.substring(from, to));
                    break;
                case error:
                    Log.e(tag, msg.substring(from, to));
                    break;
            }
        }
    }

    private enum LogLevel{
        debug,
        error
    }
}
