/*
 * Holds a mutable source and target string pair whose text form depends on an integer display
 * mode.
 */
package com.velrodex.sms.ui.base;

public class ArrowPair {
    private String source;
    private String target;
    private int displayMode = 0;

    public ArrowPair(String src, String tar) {
        this.source = src;
        this.target = tar;
    }

    public String getSource() {
        return source;
    }

    public String getTarget() {
        return target;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setDisplayMode(int displayMode) {
        this.displayMode = displayMode;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    @Override
    public String toString() {
        // Mode 0, the default, renders source "a" and target "b" as "a  --->  b"; any other mode
        // renders only the target.
        return displayMode == 0 ? source + "  --->  " + target : target;
    }
}
