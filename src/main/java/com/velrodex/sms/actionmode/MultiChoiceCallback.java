/*
 * Extends ActionMode.Callback with a per-row hook that runs when an item's checked state changes
 * during a multi-choice action mode.
 */
package com.velrodex.sms.actionmode;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.ActionMode;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public interface MultiChoiceCallback extends ActionMode.Callback {
    public void onItemCheckedStateChanged(ActionMode mode, int position,
                                          long id, boolean checked);
}
