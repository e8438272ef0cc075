/*
 * Single-method callback that receives a result of type T together with a Cursor.
 */
package com.velrodex.sms.loader;

import android.database.Cursor;

public interface CursorLoadListener<T> {
    public void onLoadFinished(T result, Cursor cs);
}
