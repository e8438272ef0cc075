/*
 * Reads conversations and messages from the app's SQLite database and carries out send, delete and
 * mark-read actions for requests coming from a paired watch. GearRequstRec pulls arguments out of
 * decoded requests and calls the shared instance returned by getInstance. The two list methods
 * page backwards in time: start is an exclusive upper bound on date and row caps the row count,
 * newest first. The mutating methods queue an action on a new SmsOperation and then run the
 * matching operation on it directly.
 */
package com.velrodex.wear.tizen;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.velrodex.annotation.KCM;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sender.SenderUtil;
import com.velrodex.sms.action.DeleteConversationAction;
import com.velrodex.sms.action.DeleteMessageAction;
import com.velrodex.sms.action.ReadConversationAction;
import com.velrodex.sms.dao.ConversationDao;
import com.velrodex.sms.dao.LogUtil;
import com.velrodex.sms.db.DatabaseHelper;
import com.velrodex.sms.model.Conversation;
import com.velrodex.sms.model.Message;
import com.velrodex.sms.operation.SmsOperation;
import com.velrodex.sms.send.MessageSender;

import java.util.ArrayList;
import java.util.List;

@KCM
public class GearData {
    private static final String TAG = "GearData";
    /**
     * Created on the first getInstance call; the class keeps no other state, so every caller works
     * through this one instance.
     */
    private static GearData mSingleton;

    public static GearData getInstance() {
        if (mSingleton == null) {
            mSingleton = new GearData();
        }
        return mSingleton;
    }

    /**
     * Returns up to row conversations, newest first, or null when nothing matches or the query
     * throws; it never returns an empty list. A start of 0 or less means no date filter, so the
     * first page begins at the newest row, and a later call with start 12345 selects only rows
     * whose date is below 12345.
     */
    public List<Conversation> getConversationList(long start, int row) {
        String count = null;
        if (start > 0) {
            count = "date<" + start;
        }
        Cursor cursor = null;

        SQLiteDatabase db = DatabaseHelper.getInstance(SenderUtil.getContext()).getDatabase();
        try {
            // The row limit is appended to the orderBy argument as "limit N" because this
            // seven-argument query overload has no separate limit parameter.
            cursor = db.query(DatabaseHelper.TABLE_CONVERSATION, null, count, null, null, null, "date desc limit " + row);
            // moveToFirst is false for an empty result, which falls through to the null return.
            if (cursor != null && cursor.moveToFirst()) {
                List<Conversation> list = new ArrayList<>();
                do {
                    list.add(new Conversation(cursor));
                } while (cursor.moveToNext());
                return list;
            }
        } catch (Exception e) {
            LogUtil.error(TAG, hcautz.getInstance().decode("47878C73C887857CE2B45E42F13C6B369FB08B17DBBF14E17AFFD201DE86DA48") + SenderUtil.getExceptionMessage(e));
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    public int getConversationListCount() {
        return ConversationDao.getConversationCount();
    }

    /**
     * Hands msg and the phones string to MessageSender; returns null whether or not a send
     * happens, and GearRequstRec ignores the result.
     */
    public Message addMessage(int cid, String sid, String msg, String phones) {
        if (TextUtils.isEmpty(phones)) {
            return null;
        }
        MessageSender.sendMessage(SenderUtil.getContext(), phones, msg, 0, null, 1);
        return null;
    }

    /**
     * mids must be one integer in string form; a non-numeric value makes Integer.parseInt throw
     * NumberFormatException out to the caller. The method returns false on both the empty and the
     * delete path.
     */
    public boolean delMessage(int cid, String mids) {
        if (TextUtils.isEmpty(mids)) {
            return false;
        }

        int mid = Integer.parseInt(mids);

        SmsOperation mSmsOperation = new SmsOperation();
        // The action is queued on the operation before the direct delete call, the same order used
        // by readConversation and delConversation.
        mSmsOperation.addAction(new DeleteMessageAction(mid, cid));
        mSmsOperation.deleteMessage(mid, cid);
        return false;
    }

    public boolean readConversation(String sids, String cids) {
        if (TextUtils.isEmpty(sids)) {
            return false;
        }

        SmsOperation mSmsOperation = new SmsOperation();
        mSmsOperation.addAction(new ReadConversationAction(sids));
        // sids is passed through unchanged with an empty string as the second argument; cids is
        // not consulted.
        mSmsOperation.markConversationsRead(sids, "");
        return true;
    }

    public boolean delConversation(String sids, String cids) {
        if (TextUtils.isEmpty(sids)) {
            return false;
        }
        SmsOperation mSmsOperation = new SmsOperation();
        mSmsOperation.addAction(new DeleteConversationAction(sids));
        mSmsOperation.deleteConversations(sids, 0, false);
        return true;
    }


    /**
     * The lookup uses sids alone.
     */
    public Conversation findConversation(String sids, String cids) {
        return ConversationDao.findConversation(sids);
    }

    /**
     * Same paging as getConversationList but limited to one conversation: cid 7 with start 500
     * gives the filter "cid=7 and date<500". Returns null when nothing matches or the query
     * throws.
     */
    public List<Message> getMessageList(int cid, long start, int row) {
        final String tableName = DatabaseHelper.TABLE_MESSAGE;
        String where = "cid=" + cid;
        if (start > 0) {
            where += " and date<" + start;
        }

        List<Message> list = null;
        Cursor cursor = null;
        try {
            SQLiteDatabase db = DatabaseHelper.getInstance(SenderUtil.getContext()).getDatabase();
            cursor = db.query(tableName, null, where, null, null, null, "date desc limit " + row);
            if (cursor != null && cursor.moveToFirst()) {
                list = new ArrayList<Message>();
                do {
                    list.add(new Message(cursor, true));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            LogUtil.error(TAG, hcautz.getInstance().decode("7D388C53A26713F8E492C0C96B30FBA37AFFD201DE66DA48") + SenderUtil.getExceptionMessage(e));
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }
}
