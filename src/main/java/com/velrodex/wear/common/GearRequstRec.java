/*
 * Decodes requests arriving from the wearable, routes each one to GearData and hands any result to
 * GearRequstSend. JSON text is parsed into a RequestJson: its rt picks the handler and its rd map
 * carries the arguments. Files arrive separately and carry their arguments in the file name. The
 * status request is answered whatever the preference says, while every other type is handled only
 * when AppPrefs.isFloatingEnabled is true.
 */
package com.velrodex.wear.common;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;
import com.velrodex.annotation.KCM;
import com.velrodex.nextsms.MmsApp;
import com.velrodex.sms.message.Conversation;
import com.velrodex.sms.message.Message2;
import com.google.gson.reflect.TypeToken;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@KCM
public class GearRequstRec extends GearRequest {


    /**
     * Request codes compared against rt. Each reply code in GearRequstSend is the matching request
     * code plus 100.
     */
    public static final int RQ_DEFAULT_APP_STATUS = 1;
    public static final int RQ_CONVERSATION_LIST = 10;
    public static final int RQ_CONVERSTATION_DEL = 12;
    public static final int RQ_CONVERSTATION_READ = 13;
    public static final int RQ_CONVERSATION_UPDATE = 14;

    public static final int RQ_MESSAGE_LIST = 20;
    public static final int RQ_MESSAGE_ADD = 21;
    public static final int RQ_MESSAGE_DEL = 22;

    public static final int RQ_MESSAGE_FIND_FILE = 24;

    public static final int RQ_LOG_DATA = 99;


    private static final Map<Integer, Map<Integer, String>> mGearLogMap = new HashMap<Integer, Map<Integer, String>>();

    /**
     * Gson reads any JSON number stored in an Object-typed map as a Double, which is why the
     * handlers below cast to Double before converting. Malformed JSON makes fromJson throw. An rt
     * not tested below is ignored.
     */
    public static void onDataReceived(String json) {
        if (TextUtils.isEmpty(json)) {
            return;
        }

        Gson gson = new Gson();

        TypeToken<RequestJson> token = new TypeToken<RequestJson>() {
        };
        RequestJson requestJson = gson.fromJson(json, token.getType());
        int rt = requestJson.getRt();
        LinkedTreeMap<String, Object> rd = requestJson.getRd();


        // Checked before the preference, so a status request gets a reply even when the preference
        // is off.
        if (rt == RQ_DEFAULT_APP_STATUS) {
            defaultAppStatus(rd);
        } else if (AppPrefs.isFloatingEnabled(MmsApp.getAppContext())) {
            if (rt == RQ_CONVERSATION_LIST) {
                conversationList(rd);
            } else if (rt == RQ_CONVERSTATION_DEL) {
                delConversation(rd);
            } else if (rt == RQ_CONVERSTATION_READ) {
                readConversation(rd);
            } else if (rt == RQ_CONVERSATION_UPDATE) {
                updateConversation(rd);

            } else if (rt == RQ_MESSAGE_LIST) {
                messageList(rd);
            } else if (rt == RQ_MESSAGE_ADD) {
                addMessage(rd);
            } else if (rt == RQ_MESSAGE_DEL) {
                delMessage(rd);
            } else if (rt == RQ_MESSAGE_FIND_FILE) {
                findMmsFile(rd);
            }
        }


    }

    /**
     * Example: a file named "21@4@7@abc@12345" gives type 21 (RQ_MESSAGE_ADD), reqType 4, cid 7,
     * sid "abc" and phone "12345", and the full path is then sent as media. Any other type or
     * reqType is ignored. A non-numeric leading field throws NumberFormatException. A type-21,
     * reqType-4 name with fewer than five fields throws ArrayIndexOutOfBoundsException.
     */
    public static void onFileReceived(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }

        // the file name carries the request fields separated by '@'
        File file = new File(path);
        String name = file.getName();
        String[] strs = name.split("@");
        int type = Integer.valueOf(strs[0]);

        if (type == GearRequstRec.RQ_MESSAGE_ADD) {
            int reqType = Integer.valueOf(strs[1]);
            int cid = Integer.valueOf(strs[2]);
            if (reqType == 4) {
                String sid = String.valueOf(strs[3]);
                String phone = String.valueOf(strs[4]);
                GearData.getInstance().addMmsAudioMessage(cid, sid, phone, path);

            }
        }
    }

    /**
     * Ignores the map and replies 1 when this app is the default SMS app, 0 otherwise.
     */
    private static void defaultAppStatus(LinkedTreeMap<String, Object> hash) {
        GearRequstSend.defaultAppStatus(AppUtils.isDefaultSmsApp(MmsApp.getAppContext()) ? 1 : 0);
    }

    /**
     * start arrives as a Double and is rounded to the nearest long, so 1.7E12 becomes
     * 1700000000000. A row of 0 or below asks for every message. A missing cid, start or row key
     * makes the unboxing throw NullPointerException. A null or empty map sends no reply, and the
     * count costs a second full query.
     */
    private static void messageList(LinkedTreeMap<String, Object> hash) {
        if (hash != null && hash.size() > 0) {

            int cid = ((Double) hash.get(JF_CID)).intValue();
            long start = Math.round(((Double) hash.get(JF_START_TIME)).doubleValue());
            int row = ((Double) hash.get(JF_ROW)).intValue();
            List<Message2> list = GearData.getInstance().getMessageList(cid, start, row);
            int count = GearData.getInstance().getMessageListCount(cid);

            GearRequstSend.messageList(cid, start, row, list, count);
        }
    }

    /**
     * Only cid and mids are used, and GearData parses mids as one integer. No reply is sent from
     * here.
     */
    private static void delMessage(LinkedTreeMap<String, Object> hash) {

        if (hash != null && hash.size() > 0) {
            int cid = ((Double) hash.get(JF_CID)).intValue();
            String sid = (String) hash.get(JF_SID);
            String mids = (String) hash.get(JF_MIDS);

            GearData.getInstance().delMessage(cid, mids);
        }
    }

    /**
     * No reply is built here; the text goes straight to GearData.addMessage.
     */
    private static void addMessage(LinkedTreeMap<String, Object> hash) {
        if (hash != null && hash.size() > 0) {
            int cid = ((Double) hash.get(JF_CID)).intValue();
            String sid = (String) hash.get(JF_SID);
            String msg = (String) hash.get(JF_MSG);
            String phones = (String) hash.get(JF_PHONES);
            GearData.getInstance().addMessage(cid, sid, msg, phones);
        }
    }

    /**
     * Replies with one page plus the total conversation count, which costs a second query over
     * every conversation.
     */
    private static void conversationList(LinkedTreeMap<String, Object> hash) {
        if (hash != null && hash.size() > 0) {

            long start = Math.round(((Double) hash.get(JF_START_TIME)).doubleValue());

            int row = ((Double) hash.get(JF_ROW)).intValue();

            List<Conversation> list = GearData.getInstance().getConversationList(start, row);
            int count = GearData.getInstance().getConversationListCount();
            GearRequstSend.conversationList(start, row, list, count);
        }

    }

    /**
     * Replies only when a conversation is found for sids; otherwise nothing is sent.
     */
    private static void updateConversation(LinkedTreeMap<String, Object> hash) {
        if (hash != null && hash.size() > 0) {
            String sids = (String) hash.get(JF_SIDS);
            String cids = (String) hash.get(JF_CIDS);

            Conversation conversation = GearData.getInstance().findConversation(sids, cids);
            if (conversation != null) {
                GearRequstSend.updateConversation(conversation);
            }
        }
    }

    private static void delConversation(LinkedTreeMap<String, Object> hash) {
        if (hash != null && hash.size() > 0) {
            String sids = (String) hash.get(JF_SIDS);
            String cids = (String) hash.get(JF_CIDS);

            GearData.getInstance().delConversation(sids, cids);
        }
    }

    private static void readConversation(LinkedTreeMap<String, Object> hash) {
        if (hash != null && hash.size() > 0) {
            String sids = (String) hash.get(JF_SIDS);
            String cids = (String) hash.get(JF_CIDS);

            GearData.getInstance().readConversation(sids, cids);
        }
    }

    /**
     * The cached copy is sent only when GearData produced a file and it exists on disk, so a
     * failed copy sends nothing.
     */
    private static void findMmsFile(LinkedTreeMap<String, Object> hash) {
        if (hash != null && hash.size() > 0) {
            int cid = ((Double) hash.get(JF_CID)).intValue();
            int mid = ((Double) hash.get(JF_MID)).intValue();
            File fileInfo = GearData.getInstance().findMmsFile(cid, mid);
            if (fileInfo != null && fileInfo.exists()) {
                GearRequstSend.sendFile(fileInfo);
            }
        }
    }
}
