/*
 * Routes cache lookups for the popup screens to static maps held in other classes, choosing the
 * map by the kind of Context passed in. SmsPopupActivity uses the PopupDataManager maps, and
 * PopupRemindActivity uses the ReplyCache maps. Each get*Cache method makes that choice, and the
 * paired accessor reads or writes through it. Any other Context yields null on reads and a skipped
 * write.
 */
package com.velrodex.sms.popup;

import android.content.Context;
import android.database.Cursor;

import com.velrodex.sms.ui.base.AppLog;

import java.util.LinkedHashMap;

public class DraftCache {
    public static String LOG_TAG = "HcCacheData";

    /**
     * The key is an Object but the maps are keyed by String, so a key of any other type finds
     * nothing and yields null.
     */
    protected static Cursor getCachedCursor(Context context, Object key) {
        LinkedHashMap<String, Cursor> cursorCache = getCursorCache(context);
        if (cursorCache != null) {
            return cursorCache.get(key);
        }
        return null;
    }

    protected static LinkedHashMap<String, Cursor> getCursorCache(Context context) {
        if (context instanceof SmsPopupActivity) {
            return PopupDataManager.mergedCursors;
        }
        if (context instanceof PopupRemindActivity) {
            return ReplyCache.recipientCursors;
        }
        return null;
    }

    protected static Cursor getDraftCursor(Context context, Object key) {
        LinkedHashMap<String, Cursor> draftCursorCache = getDraftCursorCache(context);
        // Unlike the other readers, this one also returns null early for an empty map.
        if (draftCursorCache == null || draftCursorCache.size() <= 0) {
            return null;
        }
        return draftCursorCache.get(key);
    }

    protected static LinkedHashMap<String, Cursor> getDraftCursorCache(Context context) {
        if (context instanceof SmsPopupActivity) {
            return PopupDataManager.conversationCursors;
        }
        if (context instanceof PopupRemindActivity) {
            return ReplyCache.messageCursors;
        }
        return null;
    }

    protected static String getDraftText(Context context, String key) {
        String result;
        LinkedHashMap<String, String> draftTextCache = getDraftTextCache(context);
        if (draftTextCache != null) {
            result = draftTextCache.get(key);
        } else {
            result = null;
        }
        // Logs the lookup even when no map applies and the result is null.
        AppLog.logDefault(LOG_TAG, "getConversationDraftDataCursors key:" + key + "|result:" + result);
        return result;
    }

    protected static LinkedHashMap<String, String> getDraftTextCache(Context context) {
        if (context instanceof SmsPopupActivity) {
            return PopupDataManager.drafts;
        }
        if (context instanceof PopupRemindActivity) {
            return ReplyCache.previewBodies;
        }
        return null;
    }

    protected static Cursor getThreadCursor(Context context, Object key) {
        LinkedHashMap<String, Cursor> threadCursorCache = getThreadCursorCache(context);
        if (threadCursorCache != null) {
            return threadCursorCache.get(key);
        }
        return null;
    }

    protected static LinkedHashMap<String, Cursor> getThreadCursorCache(Context context) {
        if (context instanceof SmsPopupActivity) {
            return PopupDataManager.messageIdCursors;
        }
        if (context instanceof PopupRemindActivity) {
            return ReplyCache.detailCursors;
        }
        return null;
    }

    /**
     * A null value is stored as it is, so a later getDraftText returns null for that key just as
     * it would for a missing key.
     */
    protected static void putDraftText(Context context, String key, String value) {
        LinkedHashMap<String, String> draftTextCache = getDraftTextCache(context);
        if (draftTextCache != null) {
            draftTextCache.put(key, value);
        }
        // Logged whether or not the text was stored, so this log line does not prove the write
        // happened.
        AppLog.logDefault(LOG_TAG, "putConversationDraftDataCursors key:" + key + "|value:" + value);
    }
}
