package com.fenravio.library;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spanned;
import android.util.Log;

import java.util.Arrays;

/**
 * Convenience class that makes it easy to log using the same TAG everywhere.
 */
public final class FenravioLog {

    /**
     * Every message goes to logcat under this single tag.
     */
    private static final String TAG = "FenravioSDK";

    /**
     * Optional; when set, it receives each message in addition to logcat.
     */
    private static FenravioLog$LogDelegate logDelegate;

    private FenravioLog() {
    }

    public static void setLogDelegate(FenravioLog$LogDelegate logDelegate) {
        FenravioLog.logDelegate = logDelegate;
    }

    public static void d(String msg) {
        println(Log.DEBUG, TAG, msg);
    }

    public static void d(String msg, Throwable tr) {
        // The stack trace is appended to the message so delegates receive it as one string.
        println(Log.DEBUG, TAG, msg + "\n" + Log.getStackTraceString(tr));
    }

    public static void i(String msg) {
        println(Log.INFO, TAG, msg);
    }

    public static void w(String msg) {
        println(Log.WARN, TAG, msg);
    }

    public static void w(String msg, Throwable tr) {
        println(Log.WARN, TAG, msg + "\n" + Log.getStackTraceString(tr));
    }

    public static void e(String msg) {
        println(Log.ERROR, TAG, msg);
    }

    public static void e(String msg, Throwable tr) {
        println(Log.ERROR, TAG, msg + "\n" + Log.getStackTraceString(tr));
    }

    public static boolean isVerboseLoggable() {
        return isLoggable(Log.VERBOSE);
    }

    private static boolean isLoggable(int level) {
        try {
            return Log.isLoggable(TAG, level);
        } catch (Throwable t) {
            // We can't check the tag level, default to assuming it's enabled
            return true;
        }
    }

    private static int println(int level, String tag, String msg) {
        // The delegate is called before, not instead of, Log.println, so logcat output continues
        // whether or not a delegate is set.
        if (logDelegate != null) {
            logDelegate.log(level, tag, msg);
        }
        return Log.println(level, tag, msg);
    }

    public static String spannedToString(Spanned spanned) {
        StringBuilder builder = new StringBuilder();
        // Parallel arrays: index i of each holds the start, end and flags of spanObjects[i].
        Object[] spanObjects = spanned.getSpans(0, spanned.length(), Object.class);
        int[] spanStart = new int[spanObjects.length];
        int[] spanEnd = new int[spanObjects.length];
        int[] spanFlags = new int[spanObjects.length];
        for (int i = 0; i < spanObjects.length; i++) {
            spanStart[i] = spanned.getSpanStart(spanObjects[i]);
            spanEnd[i] = spanned.getSpanEnd(spanObjects[i]);
            spanFlags[i] = spanned.getSpanFlags(spanObjects[i]);
        }
        builder.append("string: ").append(spanned.toString()).append(", ")
                .append("spanObjects: ").append(Arrays.toString(spanObjects)).append(", ")
                .append("spanStart: ").append(Arrays.toString(spanStart)).append(", ")
                .append("spanEnd: ").append(Arrays.toString(spanEnd)).append(", ")
                .append("spanFlags: ").append(Arrays.toString(spanFlags));
        return builder.toString();
    }

    /**
     * Returns a string listing the entries of the specified bundle.
     * <p/>
     * The value of each entry is converted with {@link FenravioLog#valueToString(Object)} so that
     * array values are handled properly.
     * <p/>
     * BEWARE: the contents may be bogus if the bundle contains Parcelables, see {@link Bundle#get(String)}
     */
    public static String bundleToString(Bundle b) {
        String nullString = "null";
        String emptyBundleString = "Empty bundle";

        // Null and empty bundles return distinct markers so the two cases can be told apart in
        // logs.
        if (b == null) {
            return nullString;
        }

        int maxItems = b.size();
        if (maxItems == 0) {
            return emptyBundleString;
        }

        StringBuilder sb = new StringBuilder("Bundle[");
        for (String key : b.keySet()) {
            // Values go through valueToString so array extras print their elements rather than an
            // identity hash.
            sb.append(key).append("=").append(valueToString(b.get(key))).append(", ");
        }
        // Drops the trailing ", " of the last entry; this relies on the size check above ensuring
        // at least one entry was appended.
        sb.setLength(sb.length() - 2);
        sb.append("]");
        return sb.toString();
    }

    /**
     * Returns the string of the specified Intent followed by its extras.
     * If the intent is null, returns a null string.
     * <p/>
     * BEWARE: the extras may be bogus if the intent contains Parcelables, see {@link Bundle#get(String)}
     */
    public static String intentToString(Intent intent) {
        String nullString = "null";
        if (intent == null) {
            return nullString;
        }
        return intent.toString() + " - extras: " + FenravioLog.bundleToString(intent.getExtras());
    }

    /**
     * Return the given object as a string.<p/>
     * If the given object is an array, outputs its elements.<p/>
     * Otherwise return its {@link Object#toString()}.
     */
    public static String valueToString(Object object) {
        String nullString = "null";
        if (object == null) {
            return nullString;
        }

        // Primitive arrays are not instances of Object[], so each kind needs its own branch;
        // Object[] comes last and covers String[] and nested arrays.
        if (object instanceof int[]) {
            return intArrayToString((int[]) object);
        } else if (object instanceof float[]) {
            return floatArrayToString((float[]) object);
        } else if (object instanceof long[]) {
            return longArrayToString((long[]) object);
        } else if (object instanceof double[]) {
            return doubleArrayToString((double[]) object);
        } else if (object instanceof char[]) {
            return charArrayToString((char[]) object);
        } else if (object instanceof boolean[]) {
            return booleanArrayToString((boolean[]) object);
        } else if (object instanceof short[]) {
            return shortArrayToString((short[]) object);
        } else if (object instanceof Object[]) {
            return arrayToString((Object[]) object);
        } else {
            return object.toString();
        }
    }

    /**
     * Returns a string listing the elements of the specified array.
     * <p/>
     * Nested arrays are handled recursively.
     */
    public static String arrayToString(Object[] a) {
        String nullString = "null";
        String blankString = "[]";
        if (a == null) {
            return nullString;
        }

        if (a.length == 0) {
            return blankString;
        }

        // Initial capacity assumes about 7 characters per element; it only sizes the buffer.
        StringBuilder b = new StringBuilder(a.length * 7);
        b.append('[');
        // The first element is written before the loop so separators go only between elements;
        // nested arrays recurse through valueToString.
        b.append(valueToString(a[0]));
        for (int i = 1; i < a.length; i++) {
            b.append(", ");
            b.append(valueToString(a[i]));
        }
        b.append(']');
        return b.toString();
    }

    /**
     * Returns the String representation of the integer array
     */
    public static String intArrayToString(int[] array) {
        return Arrays.toString(array);
    }

    /**
     * Returns the String representation of the float array
     */
    public static String floatArrayToString(float[] array) {
        return Arrays.toString(array);
    }

    /**
     * Returns the String representation of the long array
     */
    public static String longArrayToString(long[] array) {
        return Arrays.toString(array);
    }

    /**
     * Returns the String representation of the double array
     */
    public static String doubleArrayToString(double[] array) {
        return Arrays.toString(array);
    }

    /**
     * Returns the String representation of the char array
     */
    public static String charArrayToString(char[] array) {
        return Arrays.toString(array);
    }

    /**
     * Returns the String representation of the boolean array
     */
    public static String booleanArrayToString(boolean[] array) {
        return Arrays.toString(array);
    }

    /**
     * Returns the String representation of the short array
     */
    public static String shortArrayToString(short[] array) {
        return Arrays.toString(array);
    }

    public static String stackTraceToString(StackTraceElement[] stackTraceElements, int startIndex, String includePrefix) {
        String nullString = "null";
        String blankString = "[]";
        if (stackTraceElements == null) {
            return nullString;
        }

        if (stackTraceElements.length == 0) {
            return blankString;
        }

        StringBuilder b = new StringBuilder((stackTraceElements.length) * 7);
        // startIndex skips leading frames; a startIndex at or past the length yields "" rather
        // than "[]", and a negative one throws ArrayIndexOutOfBoundsException.
        for (int i = startIndex; i < stackTraceElements.length; i++) {
            StackTraceElement stackTraceElement = stackTraceElements[i];
            String className = stackTraceElement.getClassName();
            // With a prefix, frames of other classes are left out and the prefix is stripped, e.g.
            // prefix "com.fenravio." turns "com.fenravio.library.FenravioLog" into
            // "library.FenravioLog".
            if (includePrefix != null) {
                if (!className.startsWith(includePrefix)) {
                    continue;
                } else {
                    className = className.substring(includePrefix.length());
                }
            }
            // One frame per line, each ending in "\n", written as Class.method(File:line).
            b.append(className).append(".").append(stackTraceElement.getMethodName()).append("(").append(stackTraceElement.getFileName()).append(":").append(stackTraceElement.getLineNumber()).append(")").append("\n");
        }
        return b.toString();
    }
}
