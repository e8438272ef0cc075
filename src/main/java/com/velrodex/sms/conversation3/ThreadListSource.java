/*
 * Declares an abstraction that looks up thread IDs by position and reports a count.
 */
package com.velrodex.sms.conversation3;

public interface ThreadListSource {
    long getThreadId(int position);
    int getCursorCount();
}
