package com.velrodex.sms.trace;

import android.os.Trace;

/**
 * Thin wrappers around {@link android.os.Trace} sections.
 */
public final class TraceSections {

    private TraceSections() {
    }

    /**
     * Closes the latest section begun on this thread, so each call must pair with one
     * beginSection.
     */
    public static void endSection() {
        Trace.endSection();
    }

    public static void beginSection(String sectionName) {
        Trace.beginSection(sectionName);
    }

}
