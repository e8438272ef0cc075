package com.velrodex.sms.ui2;

/**
 * Runs on the main looper. Dismisses first, then delivers firstItem with type -1.
 */
class DismissAndCallbackTask implements Runnable {
    final SelectFirstTask task;
    DismissAndCallbackTask(SelectFirstTask task){this.task = task;}
    @Override
    public void run() {
        task.dialog.dismiss();
        if(task.callback!=null)
            task.callback.onItemAction(task.firstItem, -1);
    }
}
