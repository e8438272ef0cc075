/*
 * Trims a fully qualified class name to its last dot-separated segments, returning the whole name
 * when it has no dot or too few segments.
 */
package com.velrodex.sms.util2;

public enum ClassNames {
    ;

    public static String lastSegments(String fqcn, int segments) {
        int lastDot = fqcn.lastIndexOf('.');
        int foundSegments = 0;

        if (lastDot != -1) {
            foundSegments = 1;
        }

        while (foundSegments < segments && lastDot > -1) {
            lastDot = fqcn.lastIndexOf('.', lastDot - 1);
            if (lastDot != -1) {
                foundSegments++;
            }
        }

        // For "a.b.c.D" with 2 segments, the loop stops at the dot before "c", so this returns
        // "c.D".
        if (lastDot > -1 && foundSegments <= segments) {
            return fqcn.substring(lastDot + 1);
        } else {
            return fqcn;
        }
    }
}
