/*
 * Lets a host refresh a list in place, or clear it and reload it.
 */
package com.velrodex.sms.group2;

public interface ListListener {
    public void notifyChanged();
    public void reset();
}
