/*
 * Unpacks the payload map of each decoded watch request into calls on GearData, sending any reply
 * back through GearRequstSend. Numeric fields arrive from the Gson-built map as Double and are
 * narrowed here, and every handler except defaultAppStatus does nothing when the map is null or
 * empty. The constants are the request type values GearRequestUtil.onDataReceived switches on.
 */
package com.velrodex.wear.tizen;

import com.google.gson.internal.LinkedTreeMap;
import com.velrodex.annotation.KCM;
import com.velrodex.nextsms.MmsApp;
import com.velrodex.sender.SenderUtil;
import com.velrodex.sms.model.Conversation;

import java.util.HashMap;
import java.util.Map;

@KCM
public class GearRequstRec extends GearRequest {
    public static final int RQ_CONVERSATION_LIST = 10;
    public static final int RQ_CONVERSATION_UPDATE = 14;
    public static final int RQ_CONVERSTATION_DEL = 12;
    public static final int RQ_CONVERSTATION_READ = 13;
    public static final int RQ_DEFAULT_APP_STATUS = 1;
    public static final int RQ_LOG_DATA = 99;
    public static final int RQ_MESSAGE_ADD = 21;
    public static final int RQ_MESSAGE_DEL = 22;
    public static final int RQ_MESSAGE_LIST = 20;

    //log debug
    private static final Map<Integer, Map<Integer, String>> mGearLogMap = new HashMap<>();

    /**
     * The payload is not read; the reply is 1 when this app is the default SMS app and 0
     * otherwise.
     */
    public static void defaultAppStatus(LinkedTreeMap<String, Object> rd) {
        GearRequstSend.defaultAppStatus(SenderUtil.isDefaultSmsApp(MmsApp.getContext()) ? 1 : 0);
    }

    public static void conversationList(LinkedTreeMap<String, Object> rd) {
        if (rd != null && rd.size() > 0) {
            // Math.round turns a Double such as 12345.0 into the long 12345; a missing key makes
            // the unboxing throw NullPointerException.
            long start = Math.round((double) rd.get("start"));
            // The cast truncates toward zero, so 20.9 becomes 20.
            int row = (int) (double) rd.get("row");
            // The reply echoes start and row together with the page, which may be null, and the
            // total conversation count.
            GearRequstSend.conversationList(start, row, GearData.getInstance().getConversationList(start, row), GearData.getInstance().getConversationListCount());
        }
    }

    public static void updateConversation(LinkedTreeMap<String, Object> rd) {
        if (rd != null && rd.size() > 0) {
            // A non-string JSON value here throws ClassCastException.
            String sids = (String) rd.get("sids");
            String cids = (String) rd.get("cids");
            Conversation con = GearData.getInstance().findConversation(sids, cids);
            // No reply is sent when no conversation matches.
            if (con != null)
                GearRequstSend.updateConversation(con);
        }
    }

    public static void messageList(LinkedTreeMap<String, Object> rd) {
        if (rd != null && rd.size() > 0) {
            // cid, start and row are narrowed the same way as in conversationList.
            int cid = (int) (double) rd.get("cid");
            long start = Math.round((double) rd.get("start"));
            int row = (int) (double) rd.get("row");
            GearRequstSend.messageList(cid, start, row, GearData.getInstance().getMessageList(cid, start, row));
        }
    }

    public static void addMessage(LinkedTreeMap<String, Object> rd) {
        if (rd != null && rd.size() > 0) {
            int cid = (int) (double) rd.get("cid");
            String sid = (String) rd.get("sid");
            String msg = (String) rd.get("msg");
            String phones = (String) rd.get("phones");
            // The result is discarded and no reply goes back to the watch.
            GearData.getInstance().addMessage(cid, sid, msg, phones);
        }

    }

    public static void delMessage(LinkedTreeMap<String, Object> rd) {
        if (rd != null && rd.size() > 0) {
            int cid = (int) (double) rd.get("cid");
            String sid = (String) rd.get("sid");
            // mids must hold one integer in string form because GearData.delMessage parses it with
            // Integer.parseInt.
            String mids = (String) rd.get("mids");
            GearData.getInstance().delMessage(cid, mids);
        }
    }

    public static void delConversation(LinkedTreeMap<String, Object> rd) {
        if (rd != null && rd.size() > 0) {
            String sids = (String) rd.get("sids");
            String cids = (String) rd.get("cids");
            // No reply is sent after the delete.
            GearData.getInstance().delConversation(sids, cids);
        }
    }

    public static void readConversation(LinkedTreeMap<String, Object> rd) {
        if (rd != null && rd.size() > 0) {
            String sids = (String) rd.get("sids");
            String cids = (String) rd.get("cids");
            // No reply is sent after marking the conversation read.
            GearData.getInstance().readConversation(sids, cids);
        }
    }

}
