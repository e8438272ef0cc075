package com.velrodex.sms.privacy;

import android.content.Context;
import android.provider.Telephony;

import com.velrodex.sms.res.ResourceIds;
import com.velrodex.sms.ui2.MessageItem;
import com.velrodex.sms.util.AppUtils;

/**
 * Reads the status column of an SMS row (Telephony.Sms.STATUS_*, the TP-Status ranges: 0 complete,
 * 32..63 still trying, 64 and up failed) as a MessageItem.MessageStatus, and names it for display.
 */
public final class MessageStatusHelper {

    private MessageStatusHelper() {
    }

    public static MessageItem.MessageStatus fromCode(long status) {
        if (status == Telephony.Sms.STATUS_NONE) {
            return MessageItem.MessageStatus.NONE;
        }
        if (status >= Telephony.Sms.STATUS_FAILED) {
            return MessageItem.MessageStatus.FAILED;
        }
        if (status >= Telephony.Sms.STATUS_PENDING) {
            return MessageItem.MessageStatus.PENDING;
        }
        return MessageItem.MessageStatus.RECEIVED;
    }

    /** The status label; empty when no report was asked for. */
    public static String describe(MessageItem.MessageStatus status) {
        Context context = AppUtils.getAppContext();
        switch (status) {
            case RECEIVED:
                return context.getString(ResourceIds.StringRes.status_received);
            case READED:
                return context.getString(ResourceIds.StringRes.status_read);
            case DELETE_WITHOUT_READ:
                return context.getString(ResourceIds.StringRes.status_unread);
            case PENDING:
                return context.getString(ResourceIds.StringRes.status_pending);
            case FAILED:
                return context.getString(ResourceIds.StringRes.status_failed);
            default:
                return "";
        }
    }
}
