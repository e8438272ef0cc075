/*
 * Stand-in for the IAB Open Measurement SDK (OM SDK, partner build), which no registry this build
 * reaches serves. Only the members the app calls. No measurement vendor is reached: the SDK never
 * becomes active, so no ad session can be made (the factories refuse, as the real SDK does before
 * activation).
 */
package com.iab.omid.library.displayio;

public final class ScriptInjector {
    private ScriptInjector() {
    }

    /** Puts the script in a script tag right after the opening head (or html) tag, else in front. */
    public static String injectScriptContentIntoHtml(String scriptContent, String html) {
        if (scriptContent == null || scriptContent.isEmpty()) {
            throw new IllegalArgumentException("Script content is null or empty");
        }
        if (html == null || html.isEmpty()) {
            throw new IllegalArgumentException("HTML is null or empty");
        }
        String tag = "<script type=\"text/javascript\">" + scriptContent + "</script>";
        String lower = html.toLowerCase(java.util.Locale.US);
        for (String open : new String[]{"<head", "<html"}) {
            int start = lower.indexOf(open);
            if (start >= 0) {
                int end = html.indexOf('>', start);
                if (end >= 0) {
                    return html.substring(0, end + 1) + tag + html.substring(end + 1);
                }
            }
        }
        return tag + html;
    }
}
