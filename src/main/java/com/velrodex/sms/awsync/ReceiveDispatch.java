package com.velrodex.sms.awsync;

import com.velrodex.anywhere.protocol.Data;
import com.velrodex.anywhere.protocol.Sms;
import com.velrodex.anywhere.protocol.Status;
import com.velrodex.nextsms.MmsApp;
import com.velrodex.sms.contact.BraintLog;
import com.velrodex.sms.sim.MultiSimProvider;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;

import org.json.JSONObject;

/**
 * Routes an incoming push payload by group: group 1 carries message commands, group 2 carries
 * status commands, and any other group is ignored without a log entry.
 */
public class ReceiveDispatch {
    private static final String TAG = "RevUtil";

    private static Data parseData(String jsonData) {
        Data data = new Data(jsonData);
        return data;
    }

    /**
     * Every failure is caught and printed here, including JSON errors and missing fields inside
     * the handlers. A malformed command therefore produces no reply to the sender.
     */
    public static void dispatch(String jsonData) {
        try {
            BraintLog.infoLog(TAG, "rev data=" + jsonData);
            Data data = parseData(jsonData);
            // A payload without an inner data object cannot be routed, so it is dropped after
            // logging.
            if (data == null || data.getData() == null) {
                BraintLog.infoLog(TAG, "rev data invalid");
                return;
            }
            switch (data.getData().getGroup()) {
                case 1:
                    handleSms(data);
                    break;
                case 2:
                    handleStatus(data);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The id, date, type and cid are read once and shared by the modes that need them. Modes not
     * listed here do nothing.
     */
    private static void handleSms(Data data) throws Exception {
        Sms sms = data.getData().getSms();
        String mid = sms.getId();
        String date = sms.getDate();
        String type = sms.getType();
        String cid = sms.getCid();
        // The dm, dc and up modes pass the reply target so the helper can answer the sender. The
        // rm and rc read modes get no reply target.
        switch (sms.getMode()) {
            case sms:
            case mms:
                BraintLog.infoLog(TAG, "rev sms or mms");
                AwSyncUtil.revSendMsg(MmsApp.getAppContext(), data);
                break;
            case dm:
                BraintLog.infoLog(TAG, "rev dm");
                AwSyncUtil.revDeleteMessage(MmsApp.getAppContext(), mid, type, cid, data.getReplyTo());
                break;
            case dc:
                BraintLog.infoLog(TAG, "rev dc");
                AwSyncUtil.revDeleteConversation(MmsApp.getAppContext(), cid, date, data.getReplyTo());
                break;
            case rm:
                BraintLog.infoLog(TAG, "rev rm");
                AwSyncUtil.revReadMessages(MmsApp.getAppContext(), mid, type, cid);
                break;
            case rc:
                BraintLog.infoLog(TAG, "rev rc");
                AwSyncUtil.revReadConversations(MmsApp.getAppContext(), cid, date);
                break;
            case up:
                BraintLog.infoLog(TAG, "rev up");
                AwSyncUtil.revUploadParts(MmsApp.getAppContext(), mid, data.getReplyTo());
                break;
        }
    }


    /**
     * Each command replies to data.getReplyTo(). The reply goes out only when the handler runs to
     * the end without throwing.
     */
    private static void handleStatus(Data data) throws Exception {
        Status status = data.getData().getStatus();
        switch (status.getHctype()) {
            case link:
                BraintLog.infoLog(TAG, "link need to reply link ok");
                // The link reply reports slot-switch support, the version code as a string, and
                // the group MMS preference.
                Data _data = Data.getLinkData("velrodex",
                        MultiSimProvider.getInstance(MmsApp.getAppContext()).supportsSlotSwitch(),
                        AppUtils.getVersionCodeInt() + "",
                        AppPrefs.isGroupMms(MmsApp.getAppContext()));
                _data.setTo(data.getReplyTo());
                SendNotice.sendData(_data);
                break;
            case rur:
                BraintLog.infoLog(TAG, "rur need to upload recent message to server");
                AwSyncUtil.uploadRecentMsgs(MmsApp.getAppContext(), data.getReplyTo());
                // Recent messages are uploaded first, then contact changes. Only the contact
                // database result decides between rucs and rucf.
                ContactSync.uploadContactChanges(MmsApp.getAppContext(), true);
                boolean res = ContactSync.createContactDb();
                BraintLog.infoLog(TAG, "rur upload contact " + res);
                SendNotice.sendReplyStatus(data.getReplyTo(), res ? Status.Event.rucs : Status.Event.rucf);
                break;
            case uhm:
                BraintLog.infoLog(TAG, "uhm need to upload history message to server");
                AwSyncUtil.reportUploadHcmsStatus(MmsApp.getAppContext(), data.getReplyTo(), status.getCid(), status.getDate(), status.getCount());
                break;
            case uhc:
                BraintLog.infoLog(TAG, "uhc need to upload history conversation to server");
                AwSyncUtil.reportUploadHctStatus(MmsApp.getAppContext(), data.getReplyTo(), status.getDate(), status.getCount());
                break;
            case smsg:
                BraintLog.infoLog(TAG, "smsg need to search msg by text");
                // A missing "text", "date", "count" or "id" key makes the getter throw
                // JSONException. That aborts the command, and no reply is sent.
                JSONObject object = new JSONObject(status.getParam());
                BraintLog.infoLog(TAG, "smsg param is " + object.toString());
                String text_smsg = object.getString("text");
                long date_smsg = object.getLong("date");
                int count_smsg = object.getInt("count");
                String id = object.getString("id");
                BraintLog.infoLog(TAG, "smsg text is " + text_smsg + ",date=" + date_smsg + ",count=" + count_smsg);
                int result_smsg = AwSyncUtil.uploadSearchMessages(text_smsg, date_smsg, count_smsg, id);
                // Results map the same way for every search command: 0 gives urn, 1 gives urs, and
                // any other value gives urf. setParamId echoes the request id so the sender can
                // match the reply.
                Data _Smsgdata = Data.getReplyStatusData(data.getReplyTo(), result_smsg == 0 ? Status.Event.urn : result_smsg == 1 ? Status.Event.urs : Status.Event.urf);
                _Smsgdata.setParamId(id);
                SendNotice.sendData(_Smsgdata);
                break;
            case scon:
                BraintLog.infoLog(TAG, "scon need to search conversation by text");
                long start_scon = System.currentTimeMillis();
                JSONObject param_scon = new JSONObject(status.getParam());
                BraintLog.infoLog(TAG, "scon param is " + param_scon.toString());
                String text_scon = param_scon.getString("text");
                long date_scon = param_scon.getLong("date");
                int count_scon = param_scon.getInt("count");
                String id_scon = param_scon.getString("id");
                BraintLog.infoLog(TAG, "scon text is " + text_scon + ",date=" + date_scon + ",count=" + count_scon);
                int result_sconn = AwSyncUtil.uploadSearchConversations(text_scon, date_scon, count_scon, id_scon);
                Data _Sscondata = Data.getReplyStatusData(data.getReplyTo(), result_sconn == 0 ? Status.Event.urn : result_sconn == 1 ? Status.Event.urs : Status.Event.urf);
                _Sscondata.setParamId(id_scon);
                SendNotice.sendData(_Sscondata);
                break;
            case gmsg:
                BraintLog.infoLog(TAG, "gmsg need to get msg by date before or after");
                JSONObject param_gmsg = new JSONObject(status.getParam());
                BraintLog.infoLog(TAG, "gmsg param is " + param_gmsg.toString());
                long thread_gmsg = param_gmsg.getLong("thread_id");
                long date_gmsg = param_gmsg.getLong("date");
                int count_gmsg = param_gmsg.getInt("count");
                String id_gmsg = param_gmsg.getString("id");
                // A true "before" gives 1 and false gives 2. A missing "before" key throws before
                // the upload starts.
                int b_gmsg = 2;//1=before,2=after
                if (param_gmsg.getBoolean("before")) {
                    b_gmsg = 1;
                } else {
                    b_gmsg = 2;
                }
                BraintLog.infoLog(TAG, "thread_id=" + thread_gmsg + ",date=" + date_gmsg + ",count=" + count_gmsg + ",before or after=" + (b_gmsg));
                int result_gmsg = AwSyncUtil.uploadSearchMsgPage(thread_gmsg, date_gmsg, b_gmsg, count_gmsg, id_gmsg);
                Data _Sgmsgdata = Data.getReplyStatusData(data.getReplyTo(), result_gmsg == 0 ? Status.Event.urn : result_gmsg == 1 ? Status.Event.urs : Status.Event.urf);
                _Sgmsgdata.setParamId(id_gmsg);
                SendNotice.sendData(_Sgmsgdata);
                break;
            case ghcg:
                BraintLog.infoLog(TAG, "ghcg need to get groups and members");
                JSONObject param_ghcg = new JSONObject(status.getParam());
                BraintLog.infoLog(TAG, "ghcg param is " + param_ghcg.toString());
                String id_ghcg = param_ghcg.getString("id");
                // Only the id is read from the param; the upload itself takes no arguments.
                int result_ghcg = AwSyncUtil.uploadGroupsZip();
                Data _Sghcgdata = Data.getReplyStatusData(data.getReplyTo(), result_ghcg == 0 ? Status.Event.urn : result_ghcg == 1 ? Status.Event.urs : Status.Event.urf);
                _Sghcgdata.setParamId(id_ghcg);
                SendNotice.sendData(_Sghcgdata);
                break;
            case ruc:
                BraintLog.infoLog(TAG, "ruc need to upload all contacts,groups and hc groups");
                // Unlike rur, this rebuilds the contact database without first uploading recent
                // messages or contact changes.
                boolean _res = ContactSync.createContactDb();
                SendNotice.sendReplyStatus(data.getReplyTo(), _res ? Status.Event.rucs : Status.Event.rucf);
                break;
        }

    }
}
