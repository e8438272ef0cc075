package com.velrodex.sms.popup;

import android.database.Cursor;

import java.util.LinkedHashMap;

/**
 * The reply popup's (PopupRemindActivity) own caches, kept apart from PopupDataManager's, which
 * belong to SmsPopupActivity. DraftCache picks these maps when its context is the reply popup.
 * Keys are the popup message key ids (PopupMessageKey.getKeyId()).
 */
public class ReplyCache {

    /** Per key, the rows of the conversations beside it (DraftCache.getCursorCache). */
    public static LinkedHashMap<String, Cursor> recipientCursors = new LinkedHashMap<String, Cursor>();

    /** Per key, its conversation row (DraftCache.getDraftCursorCache). */
    public static LinkedHashMap<String, Cursor> messageCursors = new LinkedHashMap<String, Cursor>();

    /** Per key, the draft text typed in the reply box (DraftCache.getDraftTextCache / putDraftText). */
    public static LinkedHashMap<String, String> previewBodies = new LinkedHashMap<String, String>();

    /** Per key, the rows of its queued messages (DraftCache.getThreadCursorCache). */
    public static LinkedHashMap<String, Cursor> detailCursors = new LinkedHashMap<String, Cursor>();
}
