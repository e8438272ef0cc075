/*
 * Applies marks, carried as ReactionMessage objects, to private messages through PrivacyProvider,
 * in both directions. markMessageStatus looks up a local message by id and wraps its data in a
 * ReactionMessage. It texts the encoded form to the message's phone number and records the change
 * locally. receiveMarkMessage parses such text, finds the local message whose data column matches,
 * records the change and posts a notification. Both paths end with the same two writes: the
 * reactions string into the message row, then the reaction's title into the conversation's
 * subject.
 */
package com.velrodex.sms.mark;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.contact.BraintLog;
import com.velrodex.sms.database.PrivacyDatabaseHelper;
import com.velrodex.sms.database.PrivacyDatabaseHelper.MessageColumns;
import com.velrodex.sms.database.PrivacyProvider;
import com.velrodex.sms.message.ReactionMessage;
import com.velrodex.sms.notify.PboxMarkNotifier;
import com.velrodex.sms.rcs.SmsSendTask;
import com.velrodex.sms.util.AppUtils;

public class MarkHandle {
    private static final String TAG = "MarkHandle";


    /**
     * Reads DATA, CONVERSATION_ID, PHONE_NUMBER and NETWORK_TYPE for row mid; with no row it logs
     * and returns without sending or writing. markId and on are handed to ReactionMessage
     * unchanged, so how they shape the mark is decided there. Exceptions are printed and
     * swallowed, and the cursor is closed in the finally block.
     */
    public static void markMessageStatus(Context context, int mid, String markId, boolean on){
        Cursor c = null;
        try {
            c = context.getContentResolver().query(PrivacyProvider.MESSAGE_URI,
                    new String[]{MessageColumns.DATA,MessageColumns.CONVERSATION_ID,MessageColumns.PHONE_NUMBER, MessageColumns.NETWORK_TYPE},
                    "_id=?", new String[]{mid + ""}, null);
            if (c != null && c.moveToFirst()) {
                String data = c.getString(0);
                int convId = c.getInt(1);
                String numbers = c.getString(2);
                int mode = c.getInt(3);
                // Stops before any SMS is sent or row updated; TextUtils.isEmpty treats null data
                // as empty too.
                if(TextUtils.isEmpty(data)){
                    AppLog.logInfoDirect(TAG, "markMessageStatus.pbox need marking message`s data is empty which mid=" + mid);
                    return;
                }
                ReactionMessage reactionMessage = new ReactionMessage(markId,data,on);
                String pboxData = reactionMessage.getText();
                String subject = reactionMessage.getTitle();

                // The SMS goes out before the local writes, so if sending throws, the catch below
                // skips both updates. numbers is passed exactly as stored in PHONE_NUMBER.
                SmsSendTask.sendSms(AppUtils.getAppContext(), numbers, pboxData);
                // The mark is written to the message first, and only then does the title become
                // the conversation subject.
                updateMessageMark(mid, reactionMessage);
                updateMessageStatus(convId, subject);
            } else {
                AppLog.logInfoDirect(TAG, "markMessageStatus.pbox not find private message by mid "+mid);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    /**
     * The incoming text is parsed before the try, so an exception from the ReactionMessage
     * constructor reaches the caller instead of being printed here. Only the first row whose data
     * column equals getData() is updated; with no match the method logs and writes nothing.
     */
    public static void receiveMarkMessage(Context context, String pboxData){
        BraintLog.infoLog(TAG, "receiveMarkMessage.receive pbox data is " + pboxData);
        ReactionMessage reactionMessage = new ReactionMessage(pboxData);
        BraintLog.infoLog(TAG, "receiveMarkMessage.receive pbox parse to reactionMsg="+reactionMessage);

        String data = reactionMessage.getData();
        Cursor c = null;
        try {
            c = context.getContentResolver().query(PrivacyProvider.MESSAGE_URI,
                    new String[]{MessageColumns.ID, MessageColumns.CONVERSATION_ID, MessageColumns.NETWORK_TYPE},
                    "data=?", new String[]{data}, null);
            if (c != null && c.moveToFirst()) {

                int mid = c.getInt(0);
                int convId = c.getInt(1);
                String subject = reactionMessage.getTitle();
                updateMessageMark(mid, reactionMessage); // 更新消息的Mark
                updateMessageStatus(convId,subject);// 将标签对应会话的title
                // The matched message's NETWORK_TYPE selects how PboxMarkNotifier posts, and that
                // happens after both database writes.
                int mode = c.getInt(2);
                PboxMarkNotifier pboxMarkNotifier = new PboxMarkNotifier(convId,subject);
                pboxMarkNotifier.notifyWithMode(mode);
            } else {
                AppLog.logInfoDirect(TAG, "receiveMarkMessage.pbox not find private message by data "+pboxData);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    /**
     * Sets SUBJECT on the conversation row whose _id is convId, going through CONVERSATION_ID_URI
     * and the application context rather than a caller's context.
     */
    private static void updateMessageStatus(int convId,String title) {
        Uri uri = PrivacyProvider.CONVERSATION_ID_URI;
        ContentValues contentValues = new ContentValues();
        contentValues.put(PrivacyDatabaseHelper.ConversationColumns.SUBJECT,title);
        AppUtils.getAppContext().getContentResolver().update(uri, contentValues,
                "_id="+convId, null);
    }

    /**
     * Targets the message both by appending mid to MESSAGE_URI and by an _id selection, then logs
     * the stored value. The previous MARK_LMIDS value is replaced, not merged.
     */
    private static void updateMessageMark(int mid, ReactionMessage reactionMessage) {
        Uri uri = Uri.withAppendedPath(PrivacyProvider.MESSAGE_URI, mid + "");
        String reactions = reactionMessage.getReactions();
        ContentValues contentValues = new ContentValues();
        contentValues.put(MessageColumns.MARK_LMIDS,reactions);
        AppUtils.getAppContext().getContentResolver().update(uri, contentValues,
                "_id="+mid, null);
        BraintLog.infoLog(TAG, "updateMessageMark.update pbox`s mark_lmids to be "+reactions + ",_id=" +mid);
    }
}
