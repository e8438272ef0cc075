/*
 * Weak reference to an Android View, so the view can still be garbage-collected.
 */
package com.velrodex.sms.viewref;

import android.view.View;

import java.lang.ref.WeakReference;

public class ViewWeakReference extends WeakReference<View> {
    public ViewWeakReference(View referent) {
        super(referent);
    }
}
