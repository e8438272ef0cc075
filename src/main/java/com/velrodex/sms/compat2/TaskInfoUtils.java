package com.velrodex.sms.compat2;

import android.app.ActivityManager;
import android.content.ComponentName;

public final class TaskInfoUtils {

    /**
     * @param info The RunningTaskInfo object.
     * @return The original activity that started the task.
     */
    public static ComponentName getBaseActivity(ActivityManager.RunningTaskInfo info) {
        // No null check: a null info throws NullPointerException.
        return info.baseActivity;
    }

}
