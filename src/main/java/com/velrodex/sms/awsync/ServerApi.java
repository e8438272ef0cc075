package com.velrodex.sms.awsync;

import android.content.Context;
import android.text.TextUtils;

import com.velrodex.anywhere.protocol.Data;
import com.velrodex.anywhere.protocol.Sms;
import com.velrodex.nextsms.MmsApp;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.ui.base.Base642;
import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.contact.BraintLog;
import com.velrodex.sms.http.HttpRequest;
import com.velrodex.sms.mmsnet.ConversationItem;
import com.velrodex.sms.mmsnet.MessageLoader;
import com.velrodex.sms.mmsnet.MmsPart;
import com.velrodex.sms.privacy.ResponseLogger;
import com.velrodex.sms.privacy.RestClient;
import com.velrodex.sms.privacy.StringUtils;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Wrappers over the sync server. Most calls authenticate with the stored credential and account
 * name, and return the server's "modified" value, or 0 when the response body is empty.
 */
public class ServerApi extends PushConstants {
    private final static String TAG = "ServerUtil";

    public static long getArchiveModified(Context context, String smids, int type) throws Exception {
        long smdf = 0;
        // The rt value selects the operation on the shared /websmsg/0 endpoint. smids and type are
        // appended without encoding, so they must already be valid in a query string.
        String url = RestClient.hostEight;
        url += "/websmsg/0?rt=16&cids=" + smids + "&archive=" + type;
        String credential = AppPrefs.getTextWithDefault(context);
        String accountName = AppPrefs.getAccountName2(context);
        String responseText = RestClient.getWithCredentialByHttps(url, credential, accountName);
        // An empty response leaves the result at 0. A body without "modified" throws JSONException
        // to the caller.
        if (!StringUtils.isEmpty(responseText)) {
            JSONObject responseJson = new JSONObject(responseText);
            smdf = responseJson.getLong("modified");
        }
        return smdf;
    }

    public static long getBlackModified(Context context, String smids, int type) throws Exception {
        long smdf = 0;
        String url = RestClient.hostEight;
        url += "/websmsg/0?rt=15&cids=" + smids + "&black=" + type;
        String credential = AppPrefs.getTextWithDefault(context);
        String accountName = AppPrefs.getAccountName2(context);
        String responseText = RestClient.getWithCredentialByHttps(url, credential, accountName);
        if (!StringUtils.isEmpty(responseText)) {
            JSONObject responseJson = new JSONObject(responseText);
            smdf = responseJson.getLong("modified");
        }
        return smdf;
    }

    /**
     * The check time is set to now when the server answers true. It is reset to 0 otherwise, which
     * includes any request failure.
     */
    public static boolean updateAwNotice() {
        Context context = AppUtils.getAppContext();
        boolean value = queryAwNotice();
        if (value) {
            AppPrefs.setRemoteSmsCheckTime(context, System.currentTimeMillis());
        } else {
            AppPrefs.setRemoteSmsCheckTime(context, 0);
        }
        return value;
    }

    private static boolean queryAwNotice() {
        Context context = AppUtils.getAppContext();
        String path = RestClient.keyS + "/a/awnotice/check";
        HashMap<String, String> params = new HashMap();
        params.put("methodId", "2");
        params.put("source", PushConstants.getDeviceRegistrationId());
        try {
            HttpRequest request = HttpRequest.create()
                    .addHeader("uinfo", AppPrefs.getTextWithDefault(MmsApp.getAppContext()))
                    .setUrl(path).setFormParams(params).send();
            ResponseLogger.INSTANCE.logResponse(request);
            String json = request.getBody();
            AppLog.logMessage(TAG, "getDevice : " + json);
            // Only a successful response with a body is parsed. A missing data.value is caught
            // below and reported as false.
            if (request.isSuccess() && request.hasBody()) {
                JSONObject responseJson = new JSONObject(json);
                responseJson = responseJson.getJSONObject("data");
                return responseJson.getBoolean("value");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static long delConversationServer(Context context, String cids, String date)
            throws Exception {
        long smdf = 0;
        String url = RestClient.hostEight;
        // cids and date go into the query as they are, without encoding.
        url += "/websmsg/0?rt=12&cids=" + cids + "&dates=" + date;
        BraintLog.infoLog(TAG, "delConversServer url:" + url);

        String credential = AppPrefs.getTextWithDefault(context);
        String accountName = AppPrefs.getAccountName2(context);
        String responseText = RestClient.getWithCredentialByHttps(url, credential, accountName);
        if (!StringUtils.isEmpty(responseText)) {
            JSONObject responseJson = new JSONObject(responseText);
            smdf = responseJson.getLong("modified");
        }
        return smdf;
    }

    public static long delMsgsServer(Context context, String smids, String date,
                                     ConversationItem cdata)
            throws Exception {
        long smdf = 0;
        // Empty or "0" smids skip the message delete, but the conversation update below is still
        // posted.
        if (!TextUtils.isEmpty(smids) && !smids.equals("0")) {
            String url = RestClient.hostEight;
            url += "/websmsg/0?rt=6&mids=" + smids;
            BraintLog.infoLog(TAG, "delMsgsServer url:" + url);

            String credential = AppPrefs.getTextWithDefault(context);
            String accountName = AppPrefs.getAccountName2(context);
            String responseText = RestClient.getWithCredentialByHttps(url, credential,
                    accountName);
            // An empty delete response returns 0 before the conversation update is sent.
            if (StringUtils.isEmpty(responseText)) {
                return 0;
            }
            JSONObject responseJson = new JSONObject(responseText);
            smdf = responseJson.getLong("modified");
        } else {
            BraintLog.infoLog(TAG, "delMsgsServer smids not correct");
        }

        String conversationId = cdata.getConversationId() + "";
        int count = cdata.getMessageCount();
        HashMap<String, String> params = new HashMap<String, String>();
        String url = RestClient.hostEight;
        url += "/websmsg/0";

        params.put("rt", "1");

        // With zero messages only the id and count are sent. Otherwise the conversation's type,
        // read flag, data and date go with them.
        if (count == 0) {
            params.put("c_cid", conversationId);
            params.put("c_count", count + "");
        } else {
            params.put("c_cid", conversationId);
            params.put("c_count", count + "");
            params.put("c_type", cdata.getType() + "");
            params.put("c_read", cdata.getRead() + "");
            params.put("c_data", cdata.getData());
            params.put("c_date", cdata.getDate() + "");
        }

        String credential = AppPrefs.getTextWithDefault(context);
        String accountName = AppPrefs.getAccountName2(context);

        String responseText = RestClient.postWithDigestAuthHttps(url, credential, accountName,
                params);
        // The value returned is the delete's modified time. It is 0 when smids were skipped or
        // either response body is empty.
        if (StringUtils.isEmpty(responseText)) {
            return 0;
        }
        return smdf;

    }

    public static String downloadMmsZip(Context context, int mid) throws Exception {
        String serverUrl = null;
        String zipName = "";

        // A mid of 0 returns an empty name without downloading anything.
        if (mid == 0) {
            BraintLog.verboseLog(TAG, "mid can not equals 0!");
            return zipName;
        }

        serverUrl = RestClient.hostEight;
        serverUrl += "/websmsg/" + mid + "?rt=2";
        String credentials = AppPrefs.getTextWithDefault(context);
        String accountName = AppPrefs.getAccountName2(context);

        // The name has the form mms_<current millis>.z. Only the name is returned, not the full
        // path it was written to.
        zipName = "mms_" + System.currentTimeMillis() + ".z";
        String zipPath = CommonUtils.getCachedDeviceId()
                + hcautz.getInstance().convertString("71FFE49CEF97FC604D7CFBFDBC39B67AE87A1CC57D3DC6FC54412B0A8263ED68")
                + zipName;
        RestClient.downloadWithCredentials(serverUrl, zipPath, credentials, accountName);

        BraintLog.infoLog(TAG, "download mms zip:" + zipPath);

        return zipName;
    }

    public static long getDatesModified(Context context, String smids, String date)
            throws Exception {
        long smdf = 0;
        String url = RestClient.hostEight;
        url += "/websmsg/0?rt=7&cids=" + smids + "&dates=" + date;

        String credential = AppPrefs.getTextWithDefault(context);
        String accountName = AppPrefs.getAccountName2(context);
        String responseText = RestClient.getWithCredentialByHttps(url, credential, accountName);
        if (!StringUtils.isEmpty(responseText)) {
            JSONObject responseJson = new JSONObject(responseText);
            smdf = responseJson.getLong("modified");
        }
        return smdf;
    }

    public static long getMsgModified(Context context, String mid) throws Exception {
        long smdf = 0;
        String url = RestClient.hostEight;
        url += "/websmsg/" + mid + "?rt=7";

        String credential = AppPrefs.getTextWithDefault(context);
        String accountName = AppPrefs.getAccountName2(context);
        String responseText = RestClient.getWithCredentialByHttps(url, credential, accountName);
        if (!StringUtils.isEmpty(responseText)) {
            JSONObject responseJson = new JSONObject(responseText);
            smdf = responseJson.getLong("modified");
        }
        return smdf;
    }

    /**
     * Returns true only when the request succeeds with HTTP 200. Any exception gives false.
     */
    public static boolean pushToNotice(String data) {
        Context context = AppUtils.getAppContext();
        String serverUrl = RestClient.keyS + "/a/awnotice/push";
        HashMap<String, String> params = new HashMap();
        params.put("methodId", "1");
        params.put("data", data);
        try {
            HttpRequest request = HttpRequest.create()
                    .addHeader("uinfo", AppPrefs.getTextWithDefault(MmsApp.getAppContext()))
                    .setUrl(serverUrl).setFormParams(params).send();
            ResponseLogger.INSTANCE.logResponse(request);
            AppLog.logMessage(TAG, "sendDataToNotice : " + request.getBody());
            if (request.isSuccess() && request.getStatusCode() == HttpURLConnection.HTTP_OK) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * The avatar is sent Base64-encoded and is left out when null.
     */
    public static void uploadContactInfo(Context context, int cid, ConversationItem cdata)
            throws Exception {
        HashMap<String, String> params = new HashMap<String, String>();

        String url = RestClient.hostEight;
        url += "/websmsg/0";

        params.put("rt", "3");

        params.put("c_cid", cid + "");
        params.put("c_names", cdata.getNames());
        if (cdata.getAvatar() != null)
            params.put("c_avatar", Base642.encodeToString(cdata.getAvatar()));

        String credential = AppPrefs.getTextWithDefault(context);
        String accountName = AppPrefs.getAccountName2(context);

        RestClient.postWithDigestAuthHttps(url, credential, accountName, params);

    }

    public static void updateMsgStatus(Context context, String TAG_SS_T, String sid, int msgType,
                                       long date, String[] to) throws Exception {

        // This label is only for logging: 64 reads as sending, 0 as completed, and anything else
        // as error.
        String ddd = "error";
        if (msgType == 64)
            ddd = "sending";
        else if (msgType == 0)
            ddd = "completed";

        BraintLog.verboseLog(TAG, TAG_SS_T + "request to server for updating Msg Status to " + ddd);

        // Integer.valueOf throws NumberFormatException for a non-numeric sid, and the exception
        // reaches the caller.
        if (requestMsgStatus(AppUtils.getAppContext(), Integer.valueOf(sid), msgType, date)) {
            BraintLog.verboseLog(TAG,
                    TAG_SS_T + "updated msg status at server which status is " + ddd);
            BraintLog.verboseLog(TAG, TAG_SS_T + "send notice to control,mid=" + sid);
            // The mode starts as none and is set per status below. Statuses other than 0, 64 and
            // 128 update the server but send no notice.
            Data data = Data.getSendSmsData(Sms.Event.none, date + "");
            data.setSmsId(sid);
            data.setTo(to);
            switch (msgType) {
                case 0:
                    data.getData().getSms().setMode(Sms.Event.sc);
                    if (SendNotice.sendData(data)) {
                        BraintLog.verboseLog(TAG, TAG_SS_T + "send notice ok,msg id=" + sid);
                    } else {
                        BraintLog.verboseLog(TAG, TAG_SS_T + "send notice failed,msg id=" + sid);
                    }
                    break;
                case 64:
                    data.getData().getSms().setMode(Sms.Event.sending);
                    if (SendNotice.sendData(data)) {
                        BraintLog.verboseLog(TAG, TAG_SS_T + "send notice ok,msg id=" + sid);
                    } else {
                        BraintLog.verboseLog(TAG, TAG_SS_T + "send notice failed,msg id=" + sid);
                    }
                    break;
                case 128:
                    data.getData().getSms().setMode(Sms.Event.error);
                    if (SendNotice.sendData(data)) {
                        BraintLog.verboseLog(TAG, TAG_SS_T + "send notice ok,msg id=" + sid);
                    } else {
                        BraintLog.verboseLog(TAG, TAG_SS_T + "send notice failed,msg id=" + sid);
                    }
                    break;
            }
        } else {
            BraintLog.verboseLog(TAG, TAG_SS_T + "update msg status error");
        }
    }

    /**
     * A mid of 0 returns false without a request. Otherwise this returns true whatever the
     * response body holds.
     */
    private static boolean requestMsgStatus(Context context, int mid, int status, long date)
            throws Exception {
        String serverUrl = null;

        if (mid == 0) {
            BraintLog.verboseLog(TAG, "mid can not equals 0!");
            return false;
        }

        serverUrl = RestClient.hostEight;
        serverUrl += "/websmsg/" + mid + "?rt=1&s=" + status + "&d=" + date;
        String credentials = AppPrefs.getTextWithDefault(context);
        String accountName = AppPrefs.getAccountName2(context);
        RestClient.getWithCredentialByHttps(serverUrl, credentials, accountName);

        return true;
    }

    /**
     * Returns null for a null msg, an empty response or an empty JSON object. Otherwise the map
     * holds whichever of mid, cid and hash the server sent as non-null.
     */
    public static Map<String, String> uploadMsg(Context context, MessageLoader msg)
            throws Exception {
        Map<String, String> retval = null;
        if (msg == null) {
            BraintLog.verboseLog(TAG, "msg is null!");
            return retval;
        }
        String serverUrl = RestClient.hostEight + "/websmsu";
        int msgType = msg.getMessageType();

        HashMap<String, String> params = new HashMap<String, String>();
        // The credential and account name go as form fields, under keys produced at runtime.
        params.put(hcautz.getInstance().convertString("DBE011F443C8BB1C34114CB985A4DA70"), AppPrefs.getTextWithDefault(context));
        params.put(hcautz.getInstance().convertString("A4E1CE499B382581CD20FE56C5EFDF83"), AppPrefs.getAccountName2(context));
        params.put("pn", msg.getPn());
        params.put("pns", msg.getPhones());
        params.put("mt", Integer.toString(msgType));
        params.put("t", Integer.toString(msg.getType()));
        Integer ii = msg.getStatus();
        // A null status or locked value is sent as "0".
        params.put("s", ii == null ? Integer.toString(0) : Integer.toString(msg.getStatus()));
        params.put("r", Integer.toString(msg.getRead()));
        params.put("l", msg.getLocked() == null ? "0" : Integer.toString(msg.getLocked()));
        params.put("data", msg.getData());
        params.put("date", Long.toString(msg.getDate()));
        params.put("nt", Integer.toString(msg.getNetworkType()));
        params.put("d", "0");
        params.put("c", Integer.toString(0));
        params.put("u", CommonUtils.getDeviceUuid(context));
        params.put("o", Integer.toString(2 - 1));
        HashMap<String, String> files = null;
        // message type 1 carries MMS parts to upload
        if (msgType == 1) {
            params.put("sub", msg.getSubject());
            params.put("sub_cs", Integer.toString(msg.getSubjectCharset()));
            params.put("m_type", Integer.toString(msg.getMmsType()));

            // Parts must be loaded before getParts() below can return them.
            msg.loadAll(context, PushConstants.getStoragePathB());

            List<MmsPart> mmsParts = msg.getParts();

            if (mmsParts != null && mmsParts.size() > 0) {

                JSONArray jarr = new JSONArray();

                files = new HashMap<String, String>();

                if (mmsParts.size() > 0) {
                    for (int j = 0; j < mmsParts.size(); j++) {
                        MmsPart mmsPart = mmsParts.get(j);
                        String localImageFile = "";
                        // A file is attached only when both the thumbnail and data paths are set
                        // and the data file exists. A metadata entry is added for every part
                        // either way.
                        if (StringUtils.isEmpty(mmsPart.getThumbnailPath())
                                || StringUtils.isEmpty(mmsPart.getDataPath())) {
                        } else {
                            localImageFile = mmsPart.getDataPath();
                            if (AppUtils.fileExists2(localImageFile)) {
                                // The key uses the list index, so a skipped part leaves a gap; for
                                // example, with part 1 skipped the keys are fileToUpload0 and
                                // fileToUpload2.
                                files.put("fileToUpload" + j, localImageFile);
                            } else {
                                BraintLog.verboseLog(TAG, localImageFile
                                        + " not exist,can not upload!");
                            }
                        }
                        JSONObject partJson = new JSONObject();
                        partJson.put("id", mmsPart.getPartIndex());
                        partJson.put("mid", mmsPart.getThreadId());
                        partJson.put("seq", mmsPart.getCharset());
                        partJson.put("ct", mmsPart.getContentId());
                        partJson.put("chset", mmsPart.getDuration());
                        partJson.put("cid", mmsPart.getSrc() == null ? "" : mmsPart.getSrc());
                        partJson.put("cl", mmsPart.getContentLocation() == null ? "" : mmsPart.getContentLocation());
                        partJson.put("data", mmsPart.getThumbnailPath() == null ? ""
                                : mmsPart.getThumbnailPath());
                        partJson.put("text", mmsPart.getCaption() == null ? "" : mmsPart.getCaption());
                        jarr.put(partJson);
                    }
                }

                params.put("parts", jarr.toString());
            }
        }

        // files stays null for non-MMS messages and for MMS without parts, so the post then
        // carries no attachments.
        String json = RestClient.postMultipartWithCredential(serverUrl, params, files, null);

        if (!StringUtils.isEmpty(json)) {
            JSONObject responseJson = new JSONObject(json);
            if (responseJson.length() > 0) {
                retval = new HashMap<String, String>();
                if (!responseJson.isNull("mid")) {
                    retval.put("mid", responseJson.getString("mid"));
                }
                if (!responseJson.isNull("cid")) {
                    retval.put("cid", responseJson.getString("cid"));
                }
                if (!responseJson.isNull("hash")) {
                    retval.put("hash", responseJson.getString("hash"));
                }
            }
        }

        return retval;

    }
}
