/*
 * Pushes local message-store changes to the watch as Wearable data items: deletions, read marks,
 * block-status and type updates, and new messages. Each sender first checks
 * WearFlags.isMessageSync and returns early when it is off. It then builds a path from a numeric
 * type and an id, wraps a small map as JSON in a JsonBody, and hands it to WearTransport. Every
 * exception is caught and logged, so callers get neither a result nor an error. The sends block on
 * the Wearable task, so they belong off the main thread.
 */
package com.velrodex.sms.wear2;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.velrodex.sms.common2.GsonFactory;
import com.velrodex.sms.contact.BraintLog;
import com.velrodex.sms.contact.ContentTypes;
import com.velrodex.sms.database2.MessageDatabaseHelper2;
import com.velrodex.sms.message.Conversation;
import com.velrodex.sms.message.Message2;
import com.velrodex.sms.message.MmsPart;
import com.velrodex.sms.wearmodel.JsonBody;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.wear.WearFlags;
import com.velrodex.sms.wear.WearPaths;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WearSyncSender {
    private static final String LOG_TAG = "SendWear";
    private static final boolean DEBUG_ENABLED = false;
    /**
     * Publishes the type 6 path for sender_ids with {"multi_sender_ids": sender_ids}; the same
     * string serves as both the path key and the payload.
     */
    public static void sendDeleteConversation(String sender_ids) {
        BraintLog.infoLog(LOG_TAG, "deleteConversation.will send data to wear,to delete conversations which multi_sender_ids is " + sender_ids);
        try {
            if (!WearFlags.getInstance().isMessageSync()) {
                BraintLog.infoLog(LOG_TAG, "wear not connected!");
                return;
            }
            String path = WearPaths.getPathForType(6, sender_ids);
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("multi_sender_ids", sender_ids);
            JsonBody request = new JsonBody(GsonFactory.newGson().toJson(map));
            WearTransport.sendDataItem(AppUtils.getAppContext(), path, request);
        } catch (Exception ex) {
            BraintLog.debugLog(LOG_TAG, "deleteConversation.to delete conversations exception:" + AppUtils.getStackTraceString(ex));
        }
        BraintLog.infoLog(LOG_TAG, "deleteConversation.to delete conversations end");
    }

    /**
     * Publishes the type 8 path keyed by mids, carrying both the mids string and the conversation
     * id cid in the body.
     */
    public static void sendDeleteMessage(String mids, int cid) {
        BraintLog.infoLog(LOG_TAG, "deleteMessage.will send data to wear,to delete messages which mid is " + mids);
        try {
            if (!WearFlags.getInstance().isMessageSync()) {
                BraintLog.infoLog(LOG_TAG, "wear not connected!");
                return;
            }
            String path = WearPaths.getPathForType(8, mids);
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("mids", mids);
            map.put("cid", cid);
            JsonBody request = new JsonBody(GsonFactory.newGson().toJson(map));
            WearTransport.sendDataItem(AppUtils.getAppContext(), path, request);
        } catch (Exception ex) {
            BraintLog.debugLog(LOG_TAG, "deleteMessage.to delete messages exception:" + AppUtils.getStackTraceString(ex));
        }
        BraintLog.infoLog(LOG_TAG, "deleteMessage.to delete messages end");
    }

    /**
     * Sends a new message together with its conversation and, for an MMS whose mms_type is 2, the
     * bytes of one image part as an asset.
     */
    public static void sendNewMessage(Message2 msg) {
        BraintLog.infoLog(LOG_TAG, "newMessage.will send data to wear,to add a new message");
        try {
            if (!WearFlags.getInstance().isMessageSync()) {
                BraintLog.infoLog(LOG_TAG, "wear not connected!");
                return;
            }
            // The data item path is keyed by the message id, so each message gets its own item.
            String path = WearPaths.getPathForType(10, msg.get_id() + "");
            Context context=AppUtils.getAppContext();
            // The conversation row and its senders are read from the local database so they travel
            // with the message. Any exception from these queries abandons the whole send through
            // the outer catch.
            MessageDatabaseHelper2 dbh2=MessageDatabaseHelper2.getInstance(context);
            SQLiteDatabase db=dbh2.getReadableDb();
            Conversation conversation=ContentTypes.queryConversation(db, "_id="+msg.getCid());
            conversation.setSenders(ContentTypes.querySenders(db, msg.getCid()));
            Map<String, Object> map = new HashMap<String, Object>();
            // The conversation and the message are each serialized to a JSON string before going
            // into the map. The final payload therefore holds JSON text as string values rather
            // than nested objects.
            map.put("conversation", GsonFactory.newGson().toJson(conversation));
            map.put("message", GsonFactory.newGson().toJson(msg));
            JsonBody request = new JsonBody(GsonFactory.newGson().toJson(map));
            // Stays null when nothing is attached, and putDataItem then adds no asset.
            byte[] bytes =null;
            // Only this MMS case carries an attachment. The first part whose content type starts
            // with image and whose bytes can be read is used; a read failure moves on to the next
            // image part.
            if (msg.isMms() && msg.getMms_type() == 2) {
                List<MmsPart> parts = msg.getParts();
                if (parts != null && parts.size() > 0) {
                    for (MmsPart p : parts) {
                        if(p.getCt().startsWith("image")){
                            String part = p.getUri();
                            try {
                                bytes = AppUtils.readAllBytes(AppUtils.getAppContext().getContentResolver().openInputStream(Uri.parse(part)));
                                break;
                            }catch (Exception ex){
                                ex.printStackTrace();
                            }
                        }

                    }
                }
            }
            // bytes goes out under key_asset, and no avatar asset is sent.
            WearTransport.putDataItem(AppUtils.getAppContext(), path, request,bytes,null);
        } catch (Exception ex) {
            BraintLog.debugLog(LOG_TAG, "newMessage.to add a new message exception:" + AppUtils.getStackTraceString(ex));
        }
        BraintLog.infoLog(LOG_TAG, "newMessage.to add a new message end");
    }

    /**
     * Publishes the type 5 path for sender_ids with {"senderIds": sender_ids}.
     */
    public static void sendReadConversation(String sender_ids) {
        BraintLog.infoLog(LOG_TAG, "readConversation.will send data to wear,to read conversation which sender_ids is " + sender_ids);
        try {
            if (!WearFlags.getInstance().isMessageSync()) {
                BraintLog.infoLog(LOG_TAG, "wear not connected!");
                return;
            }
            String path = WearPaths.getPathForType(5, sender_ids);
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("senderIds", sender_ids);
            JsonBody request = new JsonBody(GsonFactory.newGson().toJson(map));
            WearTransport.sendDataItem(AppUtils.getAppContext(), path, request);
        } catch (Exception ex) {
            BraintLog.debugLog(LOG_TAG, "readConversation.to read conversation exception:" + AppUtils.getStackTraceString(ex));
        }
        BraintLog.infoLog(LOG_TAG, "readConversation.to read conversation end");
    }

    /**
     * Publishes the type 9 path keyed by the message id, with the same id as _id in the body.
     */
    public static void sendReadMessage(int messageId) {
        BraintLog.infoLog(LOG_TAG, "readMessage.will send data to wear,to read message which mid is " + messageId);
        try {
            if (!WearFlags.getInstance().isMessageSync()) {
                BraintLog.infoLog(LOG_TAG, "wear not connected!");
                return;
            }
            String path = WearPaths.getPathForType(9, "" + messageId);
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("_id", messageId);
            JsonBody request = new JsonBody(GsonFactory.newGson().toJson(map));
            WearTransport.sendDataItem(AppUtils.getAppContext(), path, request);
        } catch (Exception ex) {
            BraintLog.debugLog(LOG_TAG, "readMessage.to read message exception:" + AppUtils.getStackTraceString(ex));
        }
        BraintLog.infoLog(LOG_TAG, "readMessage.to read message end");
    }

    /**
     * Publishes the type 17 path for sender_ids with both the ids and the new flag, as
     * {"senderIds": ..., "black": true|false}.
     */
    public static void sendUpdateBlack(String sender_ids, boolean isBlack) {
        BraintLog.infoLog(LOG_TAG, "updateBlack.will send data to wear,to update conversation`s black status which sender_ids is " + sender_ids);
        try {
            if (!WearFlags.getInstance().isMessageSync()) {
                BraintLog.infoLog(LOG_TAG, "wear not connected!");
                return;
            }
            String path = WearPaths.getPathForType(17, sender_ids);
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("senderIds", sender_ids);
            map.put("black", isBlack);
            JsonBody request = new JsonBody(GsonFactory.newGson().toJson(map));
            WearTransport.sendDataItem(AppUtils.getAppContext(), path, request);
        } catch (Exception ex) {
            BraintLog.debugLog(LOG_TAG, "updateBlack.to update conversation`s black status exception:" + AppUtils.getStackTraceString(ex));
        }
        BraintLog.infoLog(LOG_TAG, "updateBlack.to update conversation`s black status end");
    }

    /**
     * Publishes the type 11 path keyed by the message id, with _id and the new type value in the
     * body.
     */
    public static void sendUpdateMessageType(int messageId, int type) {
        BraintLog.infoLog(LOG_TAG, "updateMessage.will send data to wear,to update message`s type,mid=" + messageId + ",type=" + type);
        try {
            if (!WearFlags.getInstance().isMessageSync()) {
                BraintLog.infoLog(LOG_TAG, "wear not connected!");
                return;
            }
            String path = WearPaths.getPathForType(11, "" + messageId);
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("_id", messageId);
            map.put("type", type);
            JsonBody request = new JsonBody(GsonFactory.newGson().toJson(map));
            WearTransport.sendDataItem(AppUtils.getAppContext(), path, request);
        } catch (Exception ex) {
            BraintLog.debugLog(LOG_TAG, "updateMessage.to update message type exception:" + AppUtils.getStackTraceString(ex));
        }
        BraintLog.infoLog(LOG_TAG, "updateMessage.to update message type end");
    }
}
