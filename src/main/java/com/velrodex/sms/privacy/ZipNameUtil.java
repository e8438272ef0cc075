package com.velrodex.sms.privacy;

/**
 * Names of zip entries made safe to extract: the relative path is kept, but empty, "." and ".."
 * segments are dropped so an entry cannot leave the folder it is extracted to.
 */
public class ZipNameUtil {

    public static String sanitizeName(String name) {
        if (name == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (String segment : name.replace('\\', '/').split("/")) {
            if (segment.isEmpty() || ".".equals(segment) || "..".equals(segment)) {
                continue;
            }
            if (builder.length() > 0) {
                builder.append('/');
            }
            builder.append(segment);
        }
        return builder.toString();
    }
}
