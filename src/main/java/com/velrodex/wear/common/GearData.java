/*
 * Carries out the phone-side work for requests from a wearable. It sends SMS and media through
 * MessageSender, and it queues conversation deletion, message deletion and read marking on a new
 * MessageActionHandler with a matching listener. It also reads pages of conversations and messages
 * from MessageDatabaseHelper2's views. GearRequstRec calls the shared instance once per request,
 * and GearRequstSend carries any result back. Page queries turn every cursor row into a model and
 * close the cursor in finally. The count methods rerun the same queries with no date filter and no
 * row limit.
 */
package com.velrodex.wear.common;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import com.velrodex.annotation.KCM;
import com.velrodex.nextsms.MmsApp;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.action.MessageActionHandler;
import com.velrodex.sms.compat2.MessageSender;
import com.velrodex.sms.contact.BraintLog;
import com.velrodex.sms.contact.ContentTypes;
import com.velrodex.sms.conversation6.ConversationUtil;
import com.velrodex.sms.database2.MessageDatabaseHelper2;
import com.velrodex.sms.listener.DeleteConverListener;
import com.velrodex.sms.listener.DeleteMsgListener;
import com.velrodex.sms.listener.ReadConverListener;
import com.velrodex.sms.message.Conversation;
import com.velrodex.sms.message.Message2;
import com.velrodex.sms.message.MmsPart;
import com.velrodex.sms.util.AppUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

@KCM
public class GearData {
    private static final String TAG = "GearData";

    private static GearData mSingleton = null;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static GearData getInstance() {
        if (mSingleton == null) {
            mSingleton = new GearData();
        }
        return mSingleton;
    }


    /**
     * Hands msg to MessageSender.sendText for the recipients in phones and returns null; cid and
     * sid are not read. A null or empty phones sends nothing.
     */
    public Message2 addMessage(int cid, String sid, String msg, String phones) {
        if (TextUtils.isEmpty(phones)) {
            return null;
        }

        MessageSender.sendText(AppUtils.getAppContext(), phones, msg, 0, null, 1);

        return null;
    }

    /**
     * Sends the file at filePhat as media with empty text, turning the path into a file Uri with
     * Uri.fromFile. GearRequstRec.onFileReceived calls this with the received file's own path.
     */
    public Message2 addMmsAudioMessage(int cid, String sid, String phones, String filePhat) {
        if (TextUtils.isEmpty(phones)) {
            return null;
        }

        Uri uri = Uri.fromFile(new File(filePhat));
        MessageSender.sendMedia(AppUtils.getAppContext(), phones, "", 0, uri);

        return null;
    }



    /**
     * The thread id in sids goes to a fresh handler whose session is a DeleteConverListener for
     * the same id, with the current time as the flag time. The true result comes right after that
     * call, so it only tells the caller that sids was non-empty; cids is not read.
     */
    public boolean delConversation(String sids, String cids) {
        if (TextUtils.isEmpty(sids)) {
            return false;
        }

        MessageActionHandler handler = new MessageActionHandler();

        String threadId = sids;
        DeleteConverListener deleteListener = new DeleteConverListener(sids);
        handler.setSession(deleteListener);
        handler.sendTimedFlag(threadId, System.currentTimeMillis(), false);

        return true;
    }



    /**
     * mids must hold a single decimal integer: Integer.parseInt throws NumberFormatException for
     * text or for a list such as "3,4". cid is passed through as the message type, and the same
     * two ints go both to DeleteMsgListener and to sendIntPair.
     */
    public boolean delMessage(int cid, String mids) {

        if (TextUtils.isEmpty(mids)) {
            return false;
        }

        int messageId = Integer.parseInt(mids);
        int mesageType = cid;

        MessageActionHandler session = new MessageActionHandler();
        DeleteMsgListener sessionDl = new DeleteMsgListener(messageId, mesageType);
        session.setSession(sessionDl);

        int action = messageId;
        int what = mesageType;
        session.sendIntPair(action, what);
        return false;
    }



    /**
     * Looks the conversation up by sids alone; cids is not read.
     */
    public Conversation findConversation(String sids, String cids) {

        return ContentTypes.getConversation(sids);
    }



    /**
     * Loads message mid and copies its first part's content into the external cache dir, naming
     * the file after the part id; for example, part id 57 gives "<cache>/57". Returns null when
     * the message is missing or has no parts; cid is not read.
     */
    public File findMmsFile(int cid, int mid) {
        Message2 message = ContentTypes.queryMessage("_id=" + mid, true);
        File fileInfo = null;
        if (message != null) {

            List<MmsPart> parts = message.getParts();

            if (parts != null && parts.size() > 0) {

                // only the first part is copied to the cache
                Iterator<MmsPart> it = message.getParts().iterator();
                if (it.hasNext()) {
                    MmsPart part = it.next();

                    String uri = part.getUri();
                    part.getCl();
                    int id = part.get_id();
                    fileInfo = new File(MmsApp.getAppContext().getExternalCacheDir() + "/" + "" + id);
                    ConversationUtil.copyUriToFile(MmsApp.getAppContext(), Uri.parse(uri), fileInfo);
                }

                message.setParts(parts);
            }
        }

        return fileInfo;
    }



    /**
     * Returns up to row conversations, newest first. When start > 0, only conversations dated
     * earlier than start are kept, so passing the date of the last item received fetches the next
     * page. Returns null, not an empty list, when nothing matches or the query throws.
     */
    public List<Conversation> getConversationList(long start, int row) {

        String select = null;

        if (start > 0) {
            select = "date<" + start;
        }


        Cursor cursor = null;
        try {
            SQLiteDatabase openHelper = MessageDatabaseHelper2.getInstance(AppUtils.getAppContext()).getReadableDb();
            // row is appended straight into the order text. SQLite treats a negative LIMIT as no
            // limit, which getConversationListCount relies on.
            cursor = openHelper.query(MessageDatabaseHelper2.CONVERSATION_VIEW, null, select, null, null, null,
                    "date desc limit " + row);
            if (cursor != null && cursor.moveToFirst()) {
                List<Conversation> models = new ArrayList<Conversation>();
                do {
                    Conversation model = new Conversation(cursor);
                    models.add(model);
                } while (cursor.moveToNext());
                return models;
            }
        } catch (Exception e) {
            BraintLog.debugLog(TAG,
                    hcautz.getInstance().convertString(
                            "47878C73C887857CE2B45E42F13C6B369FB08B17DBBF14E17AFFD201DE86DA48") + AppUtils.getStackTraceString(e));
            e.printStackTrace();
        } finally {
            // Runs on the early return and on the exception path alike, so the cursor is closed
            // either way.
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Counts by loading every conversation. start 0 drops the date filter, and row -1 gives "date
     * desc limit -1", which SQLite reads as unbounded. A null list, from no rows or an error,
     * counts as 0.
     */
    public int getConversationListCount() {
        List<Conversation> conversations = getConversationList(0, -1);
        int count = 0;
        if (conversations != null) {
            count = conversations.size();
        }

        return count;
    }



    /**
     * Pages the messages of conversation cid from the SMS view, newest first. For example, cid 5,
     * start 1700000000000 and row 20 give the filter "cid=5 and date<1700000000000" and the order
     * "date desc limit 20". A row of 0 or below drops the limit. Returns null when there are no
     * rows or on error.
     */
    public List<Message2> getMessageList(int cid, long start, int row) {

        String select = null;
        String order = "date desc";
        String table = MessageDatabaseHelper2.SMS_VIEW;

        select = "cid=" + cid;

        if (start > 0) {
            select = select + " and date<" + start;
        }

        List<Message2> models = null;
        Cursor cursor = null;
        try {
            SQLiteDatabase openHelper = MessageDatabaseHelper2.getInstance(AppUtils.getAppContext()).getReadableDb();
            if (row > 0) {
                cursor = openHelper.query(table, null, select, null, null, null, order + " limit " + row);
            } else {
                cursor = openHelper.query(table, null, select, null, null, null, order);
            }

            if (cursor != null && cursor.moveToFirst()) {
                models = new ArrayList<Message2>();
                do {
                    Message2 model = new Message2(cursor, true);
                    models.add(model);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            BraintLog.debugLog(TAG,
                    hcautz.getInstance().convertString("7D388C53A26713F8E492C0C96B30FBA37AFFD201DE66DA48")
                            + AppUtils.getStackTraceString(e));
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return models;
    }

    /**
     * Counts by loading all messages of cid with row -1, which takes the no-limit branch of
     * getMessageList.
     */
    public int getMessageListCount(int cid) {
        List<Message2> messages = getMessageList(cid, 0, -1);
        int count = 0;
        if (messages != null) {
            count = messages.size();
        }

        return count;
    }



    /**
     * Passes sids with an empty second string to a handler whose session is a ReadConverListener
     * for the same id. Returns true whenever sids is non-empty; cids is not read.
     */
    public boolean readConversation(String sids, String cids) {

        if (TextUtils.isEmpty(sids)) {
            return false;
        }
        MessageActionHandler handler = new MessageActionHandler();
        ReadConverListener readListener = new ReadConverListener(sids);
        handler.setSession(readListener);
        handler.sendStringPair(sids, "");

        return true;
    }

}
