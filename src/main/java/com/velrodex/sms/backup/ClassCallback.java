/*
 * Callback asking its receiver to open the given class.
 */
package com.velrodex.sms.backup;

public interface ClassCallback {
    public void openClass(Class<?> clazz);
}
