/*
 * Carries a map of query parameters together with a duration, a count, an index and an enabled
 * flag. The constructor runs the setters in order. setDuration and setCount store their value only
 * when the flag passed in is true, and then also set enabled to true. With result false, duration
 * and count stay 0 and enabled stays false. getEffectiveDuration reports 0 whenever enabled is
 * false.
 */
package com.velrodex.sms.restore;

import java.io.Serializable;
import java.util.HashMap;

public class QueryParams implements Serializable {
    private HashMap<String, String> params = null;
    private int duration;
    private boolean enabled;
    /**
     * Starts at -1, which no list position 0 or above can equal.
     */
    private int index = -1;
    private int count;

    public QueryParams(HashMap<String, String> params, boolean result, int duration, int count) {
        this.setParams(params);
        this.setEnabled(result);
        this.setDuration(duration, result);
        this.setCount(count, result);
    }

    public int getIndex() {
        return this.index;
    }

    public int getCount() {
        return this.count;
    }

    public HashMap<String, String> getParams() {
        return this.params;
    }

    /**
     * With enabled false this gives 0 even after a duration was stored, for example after
     * setEnabled(false) is called later.
     */
    public int getEffectiveDuration() {
        return this.enabled ? this.duration : 0;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setCount(int count, boolean result) {
        if (result) {
            this.count = count;
            this.setEnabled(result);
        }
    }

    public void setParams(HashMap<String, String> hashMap) {
        this.params = hashMap;
    }

    public void setDuration(int duration, boolean result) {
        if (result) {
            this.duration = duration;
            this.setEnabled(result);
        }
    }
}
