/*
 * Copies a message's MMS media through ConversationUtil when the auto-save preference is enabled
 * and the message passes the type checks; the preference is off by default.
 */
package com.velrodex.sms.util;

import android.content.Context;

import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.conversation6.ConversationUtil;
import com.velrodex.sms.message.Message2;

public class AutoSaveMms {

    public static final Boolean DEFAULT_AUTO_SAVE = false;

    public static final String PREF_AUTO_SAVE_MMS = "pref_auto_save_mms";

    public static void autoSaveMms(Context context, Message2 message) {


        if (isAutoSaveEnabled(context)) {
            // The preference is read before this null check, so a null message still costs a
            // preference lookup.
            if (message == null) return;
            if (message.getType() == 1 && message.getMsg_type() == 1
                    && (message.getMms_type() == 2 || message.getMms_type() == 5)) {
                ConversationUtil.copyMmsMedia(context, message.getLmid(), true);
            }
        }

    }

    public static boolean isAutoSaveEnabled(Context context) {
        // Reads the default preferences on every call, so a toggled setting applies to the next
        // message handled.
        return CommonUtils.getDefaultPreferences(context).getBoolean(PREF_AUTO_SAVE_MMS, DEFAULT_AUTO_SAVE);
    }
}
