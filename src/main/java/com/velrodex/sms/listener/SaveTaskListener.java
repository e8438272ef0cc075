/*
 * When a save task ends successfully, saves the message task for the given id. It then writes the
 * resulting local message id into the schedule row with the same _id, so that schedule entry
 * points at the stored message. A false result changes nothing.
 */
package com.velrodex.sms.listener;

import android.content.ContentValues;

import com.velrodex.sms.contact.BraintLog;
import com.velrodex.sms.contact.ContentTypes;
import com.velrodex.sms.database.HcSysProvider;
import com.velrodex.sms.database.SysDatabaseHelper;
import com.velrodex.sms.util.AppUtils;

/**
 * <p/>
 * save task 线程结束
 */

public class SaveTaskListener implements CallbackListener {
    private static final String TAG = "SaveTaskListener";

    /**
     * Used both as the argument to saveMessageTask and as the _id of the schedule row to update.
     */
    private int messageId;

    public SaveTaskListener(int messageId) {
        this.messageId = messageId;
    }

    @Override
    public void handleEndCallBack(boolean result) {
        BraintLog.infoLog(TAG, "handleEndCallBack");
        if (result) {
            int lmid = ContentTypes.saveMessageTask(messageId);
            /*更新schedule*/
            ContentValues values = new ContentValues();
            values.put(SysDatabaseHelper.Schedules.MID, lmid);
            AppUtils.getAppContext().getContentResolver().update(HcSysProvider.SCHEDULE_URI,
                    values, "_id=" + messageId, null);
        }
    }
}
