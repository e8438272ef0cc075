package com.velrodex.sms.popup;

import android.content.Context;

import com.velrodex.sms.contact.ContentTypes;
import com.velrodex.sms.message.Message2;
import com.velrodex.sms.ui.base.AppLog;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The messages the reply popup (PopupRemindActivity) pages through, grouped by key id; kept apart
 * from the new-message popup's PopupDataManager, so the two popups don't share their pages.
 */
public class CacheQuery {
    private static final String TAG = "CacheQuery";
    public static LinkedHashMap<String, ArrayList<PopupMessageKey>> messagesByKey =
            new LinkedHashMap<String, ArrayList<PopupMessageKey>>();

    /**
     * Starts over with the messages of conversation cid (nothing when cid is 0).
     */
    public static synchronized void reload(String senderIds, long cid) {
        messagesByKey.clear();
        if (cid <= 0) {
            return;
        }
        List<Message2> messages = ContentTypes.queryMessages(String.valueOf(cid), -1);
        AppLog.logMessage(TAG, "reply to " + senderIds + " in " + cid + ": " + (messages != null ? messages.size() : 0));
        if (messages != null) {
            for (Message2 m : messages) {
                addMessage(null, new PopupMessageKey(m.getCid(), m.get_id(), false));
            }
        }
    }

    /**
     * Adds key to its conversation's list unless that message is there already.
     */
    public static synchronized void addMessage(Context context, PopupMessageKey key) {
        if (key == null || isLoaded(context, key)) {
            return;
        }
        ArrayList<PopupMessageKey> list = messagesByKey.get(key.getKeyId());
        if (list == null) {
            list = new ArrayList<PopupMessageKey>();
            messagesByKey.put(key.getKeyId(), list);
        }
        list.add(key);
    }

    public static synchronized boolean isLoaded(Context context, PopupMessageKey key) {
        ArrayList<PopupMessageKey> list = key != null ? messagesByKey.get(key.getKeyId()) : null;
        if (list != null) {
            for (PopupMessageKey k : list) {
                if (k.getMessageId() == key.getMessageId()) {
                    return true;
                }
            }
        }
        return false;
    }

    public static synchronized void clearAll() {
        messagesByKey.clear();
    }
}
