package com.velrodex.sms.botdb;

import android.content.Context;

import com.velrodex.sms.chatbot.BotMessageEntry;
import com.velrodex.sms.robot.RobotDatabaseHelper;
import com.velrodex.sms.robot.RobotProvider;
import com.velrodex.sms.util.AppUtils;

/**
 * Writes robot (chat bot) messages into the robot database's message table and tells observers of
 * the robot provider's message list.
 */
public final class BotMessageDao {

    private BotMessageDao() {
    }

    /** The new row's id, or -1 when the insert failed. */
    public static long insert(BotMessageEntry entry) {
        Context context = AppUtils.getAppContext();
        long id = RobotDatabaseHelper.getInstance(context).getWritableDb()
                .insert(RobotDatabaseHelper.MSGS_TABLE, null, entry.getContentValues());
        if (id > 0) {
            entry.set_id((int) id);
            context.getContentResolver().notifyChange(RobotProvider.MESSAGES_URI, null);
        }
        return id;
    }
}
