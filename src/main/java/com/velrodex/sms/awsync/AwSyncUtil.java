package com.velrodex.sms.awsync;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.BaseBundle;
import android.text.TextUtils;

import com.velrodex.anywhere.protocol.Data;
import com.velrodex.anywhere.protocol.Msg;
import com.velrodex.anywhere.protocol.Sms;
import com.velrodex.anywhere.protocol.Status;
import com.velrodex.nextsms.MmsApp;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.remote.DiffSyncManager;
import com.velrodex.sms.remote.SystemMessageStore;
import com.velrodex.sms.reflect.ConversationReflect;
import com.velrodex.sms.reflect.MessageReflect;
import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.contact.BraintLog;
import com.velrodex.sms.contact.ContentTypes;
import com.velrodex.sms.mmsnet.MessageBase;
import com.velrodex.sms.mmsnet.ConversationItem;
import com.velrodex.sms.mmsnet.MessageLoader;
import com.velrodex.sms.mmsnet.SmsIntentHelper;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.message.Conversation;
import com.velrodex.sms.message.Message2;
import com.velrodex.sms.message.MmsPart;
import com.velrodex.sms.database.HcSysProvider;
import com.velrodex.sms.database.SysDatabaseHelper.Groups;
import com.velrodex.sms.database2.MessageProvider;
import com.velrodex.sms.database2.MessageDatabaseHelper2.BaseColumns;
import com.velrodex.sms.database2.MessageDatabaseHelper2.ContactColumns;
import com.velrodex.sms.database2.MessageDatabaseHelper2.ConversationColumns;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.privacy.JsonUtil;
import com.velrodex.sms.privacy.RestClient;
import com.velrodex.sms.privacy.StringUtils;
import com.velrodex.sms.privacy.ZipUtil;
import com.velrodex.sms.compat2.QueryHelper;

import java.io.File;
import java.io.FileInputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AwSyncUtil extends PushConstants {
    private static final String TAG = "AwUtil";
    private static final String DB_NAME = "sms.db";
    private static final String ZIP_NAME = "aaa.zip";
    public static String CREATE_GROUPS_SQL = "CREATE TABLE groups (_id INTEGER PRIMARY KEY,group_id INTEGER NOT NULL,group_name TEXT NOT NULL,type INTEGER NOT NULL DEFAULT 0);";
    public static String CREATE_GROUP_MEMBER_SQL = "CREATE TABLE group_member (_id INTEGER PRIMARY KEY,group_id INTEGER NOT NULL DEFAULT 0,member_name TEXT NOT NULL,type INTEGER NOT NULL DEFAULT 0,number TEXT NOT NULL,unumber TEXT NOT NULL,min_match TEXT NOT NULL,country_code INTEGER NOT NULL DEFAULT 0,region TEXT);";
    public static String CREATE_MSG_SQL = "CREATE TABLE IF NOT EXISTS msg (_id INTEGER PRIMARY KEY AUTOINCREMENT,lmid INTEGER DEFAULT 0,date INTEGER DEFAULT 0,names TEXT,data TEXT,avatar TEXT,thread_id INTEGER DEFAULT 0,pns TEXT,type INTEGER DEFAULT 0,msg_type INTEGER DEFAULT 0,mms_type INTEGER DEFAULT 0 );";

    public static String CREATE_PART_SQL = "CREATE TABLE IF NOT EXISTS part (_id INTEGER PRIMARY KEY AUTOINCREMENT,mid INTEGER DEFAULT 0,ct TEXT,text TEXT );";

    /**
     * 将本地的lmids转换为服务器smids发送给服务器
     *
     * @param lmids
     * @param types
     * @return
     */
    public static String convertToSmids(String lmids, String types) {
        if (StringUtils.isEmpty(lmids) || StringUtils.isEmpty(types)) {
            BraintLog.debugLog(TAG, "getSmids error cause lmids or types is null");
            return null;
        }
        String[] lmid = lmids.split(",");
        String[] type = types.split(",");
        if (lmid == null || type == null || lmid.length != type.length) {
            BraintLog.debugLog(TAG, "getSmids error cause lmids or types can not be split");
            return null;
        }

        String smid = "";
        for (int i = 0; i < lmid.length; i++) {
            String tempId = lmid[i];
            String tempType = type[i];
            long sid = Long.parseLong(tempId);
            int t = Integer.parseInt(tempType);
            sid = MessageReflect.findLatestMid(sid, t);
            if (i == 0) {
                smid += sid;
            } else {
                smid += "," + sid;
            }
        }
        return smid;
    }

    public static String exportGroupsDb() {

        SQLiteDatabase database = null;
        Context context = AppUtils.getAppContext();
        try {
            Cursor cursor = context.getContentResolver().query(
                    HcSysProvider.GROUP_URI,
                    null,
                    null,
                    null,
                    Groups.GROUP_ID);
            if (cursor != null && cursor.moveToFirst()) {
                File dbFile = null;
                String dbPath = null;
                dbPath = CommonUtils.getCachedDeviceId() + hcautz.getInstance().convertString("71FF679CEF97FC60D3684DE6E3EB0FC0ED92E734E66346EE") + System.currentTimeMillis() + "/" + DB_NAME;

                dbFile = new File(dbPath);
                dbFile.getParentFile().mkdirs();
                dbFile.createNewFile();
                database = SQLiteDatabase.openOrCreateDatabase(dbPath, null);
                database.execSQL(CREATE_GROUPS_SQL);
                database.execSQL(CREATE_GROUP_MEMBER_SQL);

                do {
                    long group_id = cursor.getLong(1);
                    String group_name = cursor.getString(2);
                    int group_type = cursor.getInt(4);
                    ContentValues values = new ContentValues();
                    values.put("group_id", group_id);
                    values.put("group_name", group_name);
                    values.put("type", group_type);
                    database.insert("groups", null, values);
                } while (cursor.moveToNext());

                cursor = context.getContentResolver().query(
                        HcSysProvider.GROUP_MEMBER_URI,
                        null,
                        null,
                        null,
                        Groups.GROUP_ID);
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        String member_name = cursor.getString(1);//name
                        String number = cursor.getString(2);//number
                        long group_id = cursor.getLong(7);//id
                        String u_number = cursor.getString(10);//u_number
                        String min_match = cursor.getString(11);//min_match
                        String country_code = cursor.getString(12);//country_code
                        String region = cursor.getString(13);//region
                        int type = cursor.getInt(6);//type

                        ContentValues values = new ContentValues();
                        values.put("group_id", group_id);
                        values.put("member_name", member_name);
                        values.put("type", type);
                        values.put("number", number);
                        values.put("unumber", u_number);
                        values.put("min_match", min_match);
                        values.put("country_code", country_code);
                        if(!TextUtils.isEmpty(region))
                            values.put("region", region);


                        database.insert("group_member", null, values);
                    } while (cursor.moveToNext());
                }

                return dbPath;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (database != null) {
                database.close();
            }
        }
        return null;
    }

    public static String exportConversationsDb(Cursor cursor) {
        SQLiteDatabase database = null;

        if (cursor != null && cursor.moveToFirst()) {
            try {
                File dbFile = null;
                String dbPath = null;
                dbPath = CommonUtils.getCachedDeviceId() + hcautz.getInstance().convertString("71FFC59CEF97FC60D3684DE6E3EB0FC0E4FAB7D6D87F5FC634B75F503D7182F521CA850D3E636F46") + DB_NAME;

                dbFile = new File(dbPath);
                dbFile.getParentFile().mkdirs();
                dbFile.createNewFile();

                database = SQLiteDatabase.openOrCreateDatabase(dbPath, null);
                String tableName = "conversation";
                String convCreateSql = "CREATE TABLE IF NOT EXISTS " + tableName + " ("
                        + BaseColumns.idColumn
                        + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + ConversationColumns.CONVERSATION_ID
                        + " INTEGER DEFAULT 0,"
                        + ConversationColumns.CONVERSATION_DATE // names
                        + " TEXT," + "pns" + " TEXT,"
                        + ConversationColumns.CONVERSATION_ERROR + " TEXT," // avatar
                        + ConversationColumns.CONVERSATION_PINNED
                        + " INTEGER DEFAULT 0" // date
                        + " );";
                database.execSQL(convCreateSql);

                do {
                    Conversation conversation = new Conversation(cursor);
                    ContentValues values = new ContentValues();
                    values.put(BaseColumns.idColumn, conversation.get_id());
                    values.put(ConversationColumns.CONVERSATION_ID, conversation.getThread_id());
                    values.put(ConversationColumns.CONVERSATION_DATE, conversation.getNames());
                    values.put("pns", conversation.getPhones());
                    values.put(ConversationColumns.CONVERSATION_ERROR, conversation.getAvatar());
                    values.put(ConversationColumns.CONVERSATION_PINNED, conversation.getDate());
                    database.insert(tableName, null, values);
                } while (cursor.moveToNext());

                return dbPath;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (database != null) {
                    database.close();
                }
            }
        }
        return null;
    }

    public static String exportMessagesDb(Cursor cursor) {

        SQLiteDatabase database = null;
        if (cursor != null && cursor.moveToFirst()) {
            try {

                File dbFile = null;
                String dbPath = null;
                dbPath = CommonUtils.getCachedDeviceId() + hcautz.getInstance().convertString("71FF169CEF97FC60D3684DE6E3EB0FC09833F50CA26F142903C09A7F9E635DD5") + DB_NAME;

                dbFile = new File(dbPath);
                dbFile.getParentFile().mkdirs();
                dbFile.createNewFile();
                database = SQLiteDatabase.openOrCreateDatabase(dbPath, null);

                database.execSQL(CREATE_MSG_SQL);
                database.execSQL(CREATE_PART_SQL);

                do {

                    Message2 message = new Message2(cursor);
                    ContentValues values = new ContentValues();
                    values.put("_id", message.get_id());
                    values.put("lmid", message.getLmid());
                    values.put("date", message.getDate());
                    values.put("names", message.getName());
                    values.put("data", message.getData());

                    values.put("thread_id", message.getThread_id());
                    values.put("pns", message.getPhones());

                    values.put("type", message.getType());
                    values.put("msg_type", message.getMsg_type());
                    values.put("mms_type", message.getMms_type());

                    database.insert("msg", null, values);

                    List<MmsPart> mmsParts = message.getParts();
                    if (mmsParts != null) {
                        for (MmsPart mp : mmsParts) {
                            values = new ContentValues();
                            values.put(BaseColumns.idColumn, mp.get_id());
                            values.put(ContactColumns.CONTACT_NUMBER, mp.getMid());
                            values.put(ContactColumns.CONTACT_EMAIL, mp.getCt());
                            values.put(ContactColumns.CONTACT_LOOKUP, mp.getText());
                            database.insert("part", null, values);
                        }
                    }
                } while (cursor.moveToNext());

                return dbPath;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (database != null) {
                    database.close();
                }
            }
        }
        return null;
    }

    /**
     * aw端请求   获取本地会话数据
     *
     * @param context
     * @param lcids
     * @param befores
     * @return
     */
    public static boolean revReadLocalConversations(Context context, String lcids, String befores) throws Exception {
        BraintLog.infoLog(TAG, "read local conversations lcids=" + lcids + ",befores=" + befores);
        String scids = lcidsToScids(lcids);
        if (TextUtils.isEmpty(scids)) {
            BraintLog.warnLog(TAG, "get scids by lcids(" + lcids + ") is null");
            return false;
        }

        BraintLog.infoLog(TAG, "read server conversations scids=" + scids + ",befores=" + befores);
        long datemodified = ServerApi.getDatesModified(context, scids, befores);
        boolean ret = datemodified > 0;

        Data data = Data.getSendSmsData(Sms.Event.rc, befores);
        data.setSmsCid(scids);
        data.setSmsModified(datemodified);
        SendNotice.sendData(data);

        return ret;
    }

    /**
     * aw端 请求  获取本地消息数据
     *
     * @param lmids
     * @param types
     * @return return true if get data ok
     */
    public static boolean revReadLocalMessages(Context context, String lmids, String types) throws Exception {
        BraintLog.infoLog(TAG, "read local message lmids=" + lmids + ",types=" + types);
        String smids = lcidsToScids(lmids);
        BraintLog.infoLog(TAG, "read server message smids=" + smids);

        long datemodified = ServerApi.getMsgModified(context, smids);
        boolean ret = datemodified > 0;

        Data data = Data.getSendSmsData(Sms.Event.rm, null);
        data.setSmsId(smids);
        data.setSmsModified(datemodified);
        SendNotice.sendData(data);
        return ret;
    }

    /**
     * aw端请求 删除会话数据
     * 1、删除本地 会话
     * 2、删除服务器数据
     * 3、返回状态
     *
     * @param context
     * @param scids
     * @param befores
     * @return return true if delete ok
     */
    public static boolean revDeleteConversation(Context context, String scids, String befores, String[] to) throws Exception {
        BraintLog.infoLog(TAG, "rev to delete conversation scids=" + scids + ",befores=" + befores);
        String lcids = scidsToLcids(scids);

        BraintLog.infoLog(TAG, "delete local conversation lcids=" + lcids + ",befores=" + befores);
        boolean ret = SystemMessageStore.getInstance(context).deleteConversations(lcids, befores);
        long datemodified = 0;
        if (ret) {
            ConversationReflect.existsForPairs(scids, lcids);
            datemodified = ServerApi.delConversationServer(context, scids, befores);
            ret = datemodified > 0;
        } else {
            BraintLog.debugLog(TAG, "delete locale conversation failed");
        }

        Data data = Data.getReplySmsData(to, ret ? Sms.Event.dcs : Sms.Event.dcf, befores);
        data.setSmsCid(scids);
        data.setSmsModified(datemodified);
        SendNotice.sendData(data);
        return ret;
    }


    /**
     * aw端 请求  删除服务器消息
     * <p>
     * 1、删除本地消息
     * 2、删除本地会话
     * 3、删除server消息
     * 4、删除server会话
     * 5、返回状态
     *
     * @param smids
     * @param types
     * @return return true if the action is done ok
     */
    public static boolean revDeleteMessage(Context context, String smids, String types, String scid, String[] to) throws Exception {
        BraintLog.infoLog(TAG, "rev to delete message smids=" + smids + ",types=" + types);
        String lmids = smidsToLmids(smids, types);

        BraintLog.infoLog(TAG, "delete local message lmids=" + lmids + ",types=" + types);
        boolean ret = SystemMessageStore.getInstance(context).deleteMessagesByIds(lmids, types);
        long datemodified = 0;
        if (ret) {
            Thread.sleep(1000);
            String lcid = scidsToLcids(scid);
            ConversationItem conversation = getConversationInfo(context, lcid, scid);
            // delete local message
            MessageReflect.existsByMidLidType(smids, lmids, types);
            if (conversation.getMessageCount() == 0)
                ConversationReflect.existsForPairs(scid, lcid);

            // delete server message
            datemodified = ServerApi.delMsgsServer(context, smids, types, conversation);
            ret = datemodified > 0;
        } else {
            BraintLog.debugLog(TAG, "delete locale msg failed");
        }
        // sync state
        Data data = Data.getReplySmsData(to, ret ? Sms.Event.dms : Sms.Event.dmf, null);
        data.setSmsId(smids);
        data.setSmsModified(datemodified);
        SendNotice.sendData(data);
        return ret;
    }

    /**
     * aw端请求 设置会话为已读
     *
     * @param context
     * @param scids
     * @param befores
     * @return
     */
    public static boolean revReadConversations(Context context, String scids, String befores) {
        BraintLog.infoLog(TAG, "rev to read conversations scids=" + scids + ",befores=" + befores);
        String lcids = scidsToLcids(scids);

        BraintLog.infoLog(TAG, "read local conversations lcids=" + lcids + ",befores=" + befores);
        boolean ret = SystemMessageStore.getInstance(context).insertRecord(lcids, befores);

        if (!ret)
            BraintLog.debugLog(TAG, "read locale conversation failed");
        return ret;
    }

    /**
     * @param smids
     * @param types
     * @param stack 堆栈好像没用
     * @return
     */
    public static boolean revReadMessages(Context context, String smids, String types, String stack) {
        BraintLog.infoLog(TAG, "rev to read messages smids=" + smids + ",types=" + types);
        String lmids = smidsToLmids(smids, types);

        BraintLog.infoLog(TAG, "read local messages lmids=" + lmids + ",types=" + types);
        boolean ret = SystemMessageStore.getInstance(context).deleteRecord(lmids, types);
        if (!ret)
            BraintLog.debugLog(TAG, "read locale msg failed");
        return ret;
    }

    /**
     * aw端 请求 发送消息
     * <p>
     * 1、根据event做判断
     * 2、提取数据并发送到本地sms
     * 3、返回本地post结果，上报推送服务器
     *
     * @param context
     * @param data
     * @throws Exception
     */
    public static void revSendMsg(Context context, Data data) throws Exception {
        Sms sms = data.getData().getSms();
        String smid = sms.getId();
        String to = sms.getTo();
        String smsBody = sms.getBody();
        String scid = sms.getCid();
        String networkType = sms.getNt();

        MessageBase message = null;
        String filepath = "";
        String lmid = smid;

        if (sms.getMode() == Sms.Event.sms) {
            BraintLog.verboseLog(TAG, "[Rev send]receive remote sms:msg id=" + smid + ",to=" + to + ",body=" + smsBody);
            //如果是普通sms短信信息
            message = new MessageLoader();
            message.setMessageType(0);
            message.setNetworkType(AppPrefs.INT_CONFIG_A);
            message.setPhoneNumber(to);
            message.setData(smsBody);
            message.setId(Integer.valueOf(smid));
            message.setPns(sms.getPns());
            message.setNetworkType(Integer.valueOf(networkType));
            if (smsBody.startsWith("#file#")) {
                //if it's a mms
                String fileUrl = smsBody.substring(6);
                String tempPath = CommonUtils.getCachedDeviceId() + "/temp/awfile-" + System.currentTimeMillis() + ".gif";
                CommonUtils.ensureParentDirectory(tempPath);
                String filepath2 = RestClient.downloadToPath(fileUrl, tempPath);

                List<com.velrodex.sms.mmsnet.MmsPart> parts = new ArrayList<com.velrodex.sms.mmsnet.MmsPart>();
                com.velrodex.sms.mmsnet.MmsPart part = new com.velrodex.sms.mmsnet.MmsPart();
                part.setContentId("image/gif");
                part.setDataPath(filepath2);
                parts.add(part);
                message.setMessageType(1);
                message.setParts(parts);
            }
            BraintLog.verboseLog(TAG, "[Rev send]msg id=" + smid + ",sending...");
        } else {
            BraintLog.verboseLog(TAG, "[Rev send]" + "mms msg,request to download the mms msg from server by http");
            int mid = Integer.valueOf(sms.getId());

            BraintLog.verboseLog(TAG, "revSendMsg getting mms from server db by mid");

            filepath = ServerApi.downloadMmsZip(context, mid);
            message = parseMmsZip(filepath);
            if (message == null) {
                BraintLog.verboseLog(TAG, "[Rev send]this mms is not exist at server db,mid=" + mid);
                return;
            }
            lmid = message.getLmid() + "";
            scid = message.getCid() + "";
            BraintLog.verboseLog(TAG, "[Rev send]msg id=" + smid + ",sending...");
        }

        if (message.getMessageType() == 0) {
            BraintLog.verboseLog(TAG, "[Rev send]msg id=" + smid + ",try to add signature");
            if (AppPrefs.getNotifBoolean(context, to)) {
                String sig = AppPrefs.getSigText(context, to);

                sig = AppUtils.unwrapStyle(sig);
                if (sig.length() > 0)
                    sig = "\n" + sig;
                message.setData(message.getData() + sig);
            }
        }

        BaseBundle ret = SmsIntentHelper.sendMessageBundle(AppUtils.getAppContext(), message);
        String ts = ret.getString(SmsIntentHelper.EXTRA_TIMESTAMP);
        if (StringUtils.isEmpty(ts)) {
            BraintLog.verboseLog(TAG, "[Rev send]" + "ts is null!");
            return;
        }

        String lcid = ret.getString(SmsIntentHelper.EXTRA_URI);
        String lmid2 = ret.getString(SmsIntentHelper.EXTRA_TEXT);
        int type = message.getMessageType();
        // try to record it into db
        recordSyncedMsg(context, Long.parseLong(lcid), Long.parseLong(lmid2),
                lmid, scid, type);
        long datestamp = Long.parseLong(ts);
        int result = ret.getInt(SmsIntentHelper.EXTRA_RESULT);
        int status = 64;
        if (result == 0) {
            BraintLog.verboseLog(TAG, "[Rev send]insert msg to local db ok,date=" + datestamp + ",id=" + smid);
            status = 64;
            deleteZipFiles(filepath);
        } else if (result == 1) {
            BraintLog.verboseLog(TAG, "[Rev send]insert msg to local db error,date=" + datestamp + ",id="
                    + smid);
            status = 128;
        }

        ServerApi.updateMsgStatus(context, "[Rev send]", smid, status, datestamp, data.getReplyTo());
    }

    /**
     * aw端 请求 同步多媒体文件到服务器
     * <p>
     * 1、获取本地的多媒体文件具体位置
     * 2、通过http上传文件到服务器
     * 3、返回同步状态到aw
     *
     * @param smid
     * @param to
     * @throws Exception
     */
    public static boolean revUploadParts(Context context, String smid, String[] to) throws Exception {
        BraintLog.infoLog(TAG, "rev to upload parts smid=" + smid);
        String lmid = smidsToLmids(smid, "1");

        if (StringUtils.isEmpty(lmid) || lmid.equals("0")) {
            BraintLog.debugLog(TAG, "can not find local message id by smid");
            Data data = Data.getReplySmsData(to, Sms.Event.upf, null);
            data.setSmsId(smid);
            SendNotice.sendData(data);
            return false;
        }

        BraintLog.infoLog(TAG, "find upload parts by lmid=" + lmid);
        MessageLoader msg = new MessageLoader(context, lmid, 1);
        msg.loadAll(context, getStoragePathB());

        List<com.velrodex.sms.mmsnet.MmsPart> parts = msg.getParts();
        if (parts == null || parts.size() == 0) {
            BraintLog.debugLog(TAG, "can not find mms parts by lmid");
            Data data = Data.getReplySmsData(to, Sms.Event.upf, null);
            data.setSmsId(smid);
            SendNotice.sendData(data);
            return false;
        }

        String urlString = RestClient.hostEight + "/websmsg/0";

        HashMap<String, String> postParams = new HashMap<String, String>();
        postParams.put(hcautz.getInstance().convertString("DBE011F443C8BB1C34114CB985A4DA70"), AppPrefs.getTextWithDefault(context));
        postParams.put(hcautz.getInstance().convertString("A4E1CE499B382581CD20FE56C5EFDF83"), AppPrefs.getAccountName2(context));
        postParams.put("rt", "2");
        postParams.put("mids", smid);

        HashMap<String, String> fileParams = new HashMap<String, String>();
        for (int i = 0; i < parts.size(); i++) {
            com.velrodex.sms.mmsnet.MmsPart part = parts.get(i);
            if (StringUtils.isEmpty(part.getThumbnailPath()) ||
                    StringUtils.isEmpty(part.getDataPath())) {
                continue;
            }

            String filepath = part.getDataPath();
            if (AppUtils.fileExists2(filepath)) {
                fileParams.put("fileToUpload" + i, filepath);
            } else {
                AppLog.logMessage("", filepath + " not exist,can not upload!");
            }
        }

        boolean ret = false;
        Map<String, Object> result = RestClient.postMultipartForStatus(urlString, postParams, fileParams, null);
        if (result != null) {
            int status = (Integer) result.get("status");
            ret = status == HttpURLConnection.HTTP_OK;
        }

        Data data = Data.getReplySmsData(to, ret ? Sms.Event.ups : Sms.Event.upf, null);
        data.setSmsId(smid);
        SendNotice.sendData(data);
        return ret;
    }

    public static void sendSyncBroadcast(String id, String event, String payload) {

        Intent syncIntent = new Intent(SmsIntentHelper.ACTION_PROCESS_SMS);
        syncIntent.putExtra(SmsIntentHelper.EXTRA_TYPE, event);
        syncIntent.putExtra(SmsIntentHelper.EXTRA_URI, id);
        syncIntent.putExtra(SmsIntentHelper.EXTRA_TIMESTAMP,
                String.valueOf(System.currentTimeMillis()));
        syncIntent.putExtra(SmsIntentHelper.EXTRA_TEXT, payload);

        AppUtils.setVelrodexPackage(syncIntent);
        AppUtils.getAppContext().sendBroadcast(syncIntent);
    }

    public static int uploadGroupsZip() {
        int ret = 0;
        String filepath = exportGroupsDb();
        if (TextUtils.isEmpty(filepath))
            return ret;

        File zipFile = new File(filepath);
        String zipPath = zipFile.getParent() + "/";
        String dbPath = CommonUtils.getCachedDeviceId() + hcautz.getInstance().convertString("71FFC19CEF97FC60D3684DE6E3EB0FC06CC1A4801163017E")
                + System.currentTimeMillis() + "_group_aw.zip";

        try {
            ZipUtil.zipFiles(zipPath, new File(zipPath).list(), dbPath);

            Context context = MmsApp.getAppContext();
            String urlString = RestClient.hostEight + "/awsync?rt=6";
            HashMap<String, String> postParams = new HashMap<String, String>();
            postParams.put(hcautz.getInstance().convertString("DBE011F443C8BB1C34114CB985A4DA70"), AppPrefs.getTextWithDefault(context));
            postParams.put(hcautz.getInstance().convertString("A4E1CE499B382581CD20FE56C5EFDF83"), AppPrefs.getAccountName2(context));
            postParams.put("u", CommonUtils.getDeviceUuid(context));
            postParams.put("o", "1");

            HashMap<String, String> fileParams = new HashMap<String, String>();
            fileParams.put("fileToUpload", dbPath);

            RestClient.postMultipartWithCredential(urlString, postParams, fileParams, null);
            ret = 1;
        } catch (Exception e) {
            ret = 2;
            e.printStackTrace();
        } finally {
            CommonUtils.deleteDirectory(zipPath);
            AppUtils.deleteFile(dbPath);
        }
        return ret;
    }

    public static boolean reportUploadHctStatus(Context context, String[] to,
                                                long date, int count) {
        boolean ret = false;
        synchronized (AwSyncUtil.class) {
            ret = new DiffSyncManager().uploadConversationDiff(date, count, false);
            Data data = new Data();
            data.setTo(to);
            Status status = new Status();
            status.setDate(date);
            status.setCount(count);
            status.setHctype(ret ? com.velrodex.anywhere.protocol.Status.Event.uhcs
                    : com.velrodex.anywhere.protocol.Status.Event.uhcf);
            data.setData(new Msg(status));

            SendNotice.sendData(data);
        }
        return ret;
    }

    public static synchronized boolean reportUploadHcmsStatus(Context context,
                                                              String[] to, int cid, long date, int count) {
        boolean ret = new DiffSyncManager().uploadHistoryMsgs(cid, date, count);
        Data data = new Data();
        data.setTo(to);

        Status status = new Status();
        status.setCid(cid);
        status.setDate(date);
        status.setCount(count);
        status.setHctype(ret ? Status.Event.uhms : Status.Event.uhmf);
        data.setData(new Msg(status));

        SendNotice.sendData(data);
        return ret;
    }

    public static boolean uploadRecentMsgs(Context context, String[] to) {
        synchronized (AwSyncUtil.class) {
            boolean ret = false;
            try {
                if (ServerApi.updateAwNotice()) {
                    BraintLog.verboseLog(TAG, "uploadRecentMsgs.check true,no need to do rur");
                } else {
                    ret = new DiffSyncManager().uploadConversationDiff(null, 15, true);
                    SendNotice.sendReplyStatus(to, ret ? Status.Event.rurs : Status.Event.rurf);
                }
            } catch (Exception e) {
                BraintLog.verboseLog(TAG, "sync before link:" + AppUtils.getStackTraceString(e));
                SendNotice.sendReplyStatus(to, Status.Event.rurf);
                return ret;
            }

            return ret;
        }
    }

    public static int uploadSearchConversations(String text, long since_date, int count, String sck) {
        Cursor cursor = null;
        String dbPath = null, zipPath = null;

        if (since_date == 0) {
            //first request
            int totalCount = getSearchConCount(text);
            if (totalCount == 0)
                return 0;
        }
        cursor = getSearchConCursor(text, since_date, count);
        if (cursor == null || cursor.getCount() == 0)
            return 0;

        int ret = 0;
        try {
            dbPath = exportConversationsDb(cursor);
            if (TextUtils.isEmpty(dbPath))
                return 0;

            File file = new File(dbPath);
            String parentPath = file.getParent() + "/";
            zipPath = CommonUtils.getCachedDeviceId() + hcautz.getInstance().convertString("71FFC19CEF97FC60D3684DE6E3EB0FC06CC1A4801163017E") + System.currentTimeMillis() + "_search_conversation.zip";
            ZipUtil.zipFiles(parentPath, new File(parentPath).list(), zipPath);

            String deviceId = CommonUtils.getDeviceUuid(MmsApp.getAppContext());
            count = cursor.getCount();
            String urlString = RestClient.hostEight + "/awsync?rt=3";

            HashMap<String, String> postParams = new HashMap<String, String>();
            postParams.put(hcautz.getInstance().convertString("DBE011F443C8BB1C34114CB985A4DA70"), AppPrefs.getTextWithDefault(MmsApp.getAppContext()));
            postParams.put(hcautz.getInstance().convertString("A4E1CE499B382581CD20FE56C5EFDF83"), AppPrefs
                    .getAccountName2(MmsApp.getAppContext()));
            postParams.put("u", deviceId);
            postParams.put("o", "1");
            postParams.put("count", count + "");
            postParams.put("sck", sck);

            HashMap<String, String> fileParams = new HashMap<String, String>();
            fileParams.put("fileToUpload", zipPath);

            String result = RestClient.postMultipartWithCredential(urlString, postParams, fileParams, null);
            BraintLog.verboseLog(TAG, "uploadSearchCons result: " + result);
            CommonUtils.deleteDirectory(parentPath);
            AppUtils.deleteFile(zipPath);
            ret = 1;
        } catch (Exception e) {
            e.printStackTrace();
            ret = 2;
        }

        return ret;
    }

    public static int uploadSearchMessages(String text, long since_date, int count, String sck) {
        Cursor cursor = null;
        String dbPath = null, zipPath = null;

        int totalCount = 0;
        if (since_date == 0) {
            //first request
            totalCount = getSearchMsgCount(text);
            if (totalCount == 0)
                return 0;
        }
        cursor = getSearchMsgCursor(text, since_date, count);
        if (cursor == null || cursor.getCount() == 0)
            return 0;

        int ret = 0;
        try {
            dbPath = exportMessagesDb(cursor);
            if (TextUtils.isEmpty(dbPath))
                return 0;

            File file = new File(dbPath);
            String parentPath = file.getParent() + "/";
            String deviceId = CommonUtils.getDeviceUuid(MmsApp.getAppContext());
            zipPath = CommonUtils.getCachedDeviceId() + hcautz.getInstance().convertString("71FFC19CEF97FC60D3684DE6E3EB0FC06CC1A4801163017E") + System.currentTimeMillis() + "_search_msgs.zip";

            ZipUtil.zipFiles(parentPath, new File(parentPath).list(), zipPath);
            String urlString = RestClient.hostEight + "/awsync?rt=4";

            HashMap<String, String> postParams = new HashMap<String, String>();
            postParams.put(hcautz.getInstance().convertString("DBE011F443C8BB1C34114CB985A4DA70"), AppPrefs.getTextWithDefault(MmsApp.getAppContext()));
            postParams.put(hcautz.getInstance().convertString("A4E1CE499B382581CD20FE56C5EFDF83"), AppPrefs
                    .getAccountName2(MmsApp.getAppContext()));
            postParams.put("u", deviceId);
            postParams.put("o", "1");
            postParams.put("count", totalCount + "");
            postParams.put("sck", sck);

            HashMap<String, String> fileParams = new HashMap<String, String>();
            fileParams.put("fileToUpload", zipPath);

            String result = RestClient.postMultipartWithCredential(urlString, postParams, fileParams, null);
            BraintLog.verboseLog(TAG, "uploadSearchCons result: " + result);
            CommonUtils.deleteDirectory(parentPath);
            AppUtils.deleteFile(zipPath);
            ret = 1;
        } catch (Exception e) {
            e.printStackTrace();
            ret = 2;
        }

        return ret;
    }

    public static int uploadSearchMsgPage(long thread_id, long since_date, int pageType, int count, String sck) {
        Cursor cursor = null;
        String dbPath = null, zipPath = null;

        cursor = queryMsgPage(thread_id, since_date, pageType, count);
        if (cursor == null || cursor.getCount() == 0)
            return 0;

        int ret = 0;
        try {
            dbPath = exportMessagesDb(cursor);
            if (TextUtils.isEmpty(dbPath))
                return 0;

            File file = new File(dbPath);
            String parentPath = file.getParent() + "/";
            String deviceId = CommonUtils.getDeviceUuid(MmsApp.getAppContext());
            zipPath = CommonUtils.getCachedDeviceId() + hcautz.getInstance().convertString("71FFC19CEF97FC60D3684DE6E3EB0FC06CC1A4801163017E") + System.currentTimeMillis() + "_search_msg_page.zip";

            ZipUtil.zipFiles(parentPath, new File(parentPath).list(), zipPath);
            String urlString = RestClient.hostEight + "/awsync?rt=5";

            HashMap<String, String> postParams = new HashMap<String, String>();
            postParams.put(hcautz.getInstance().convertString("DBE011F443C8BB1C34114CB985A4DA70"), AppPrefs.getTextWithDefault(MmsApp.getAppContext()));
            postParams.put(hcautz.getInstance().convertString("A4E1CE499B382581CD20FE56C5EFDF83"), AppPrefs
                    .getAccountName2(MmsApp.getAppContext()));
            postParams.put("u", deviceId);
            postParams.put("o", "1");
            postParams.put("sck", sck);

            HashMap<String, String> fileParams = new HashMap<String, String>();
            fileParams.put("fileToUpload", zipPath);

            String result = RestClient.postMultipartWithCredential(urlString, postParams, fileParams, null);
            BraintLog.verboseLog(TAG, "uploadSearchCons result: " + result);
            CommonUtils.deleteDirectory(parentPath);
            AppUtils.deleteFile(zipPath);
            ret = 1;
        } catch (Exception e) {
            e.printStackTrace();
            ret = 2;
        }

        return ret;
    }

    /**
     * 记录已经同步的消息
     *
     * @param context
     * @param msgId
     * @param convoId
     * @param lmid
     * @param scid
     * @param type
     */
    public static void recordSyncedMsg(Context context, long msgId,
                                       long convoId, String lmid, String scid, int type) {
        // (mid,lid,type,thread_id)
        MessageReflect.saveIfAbsent(msgId, Long.parseLong(lmid), type, convoId);

        ConversationItem conversation = getConversationInfo(context, convoId
                + "", scid);
        String hash = AppUtils.md5Hex((convoId + ","
                + conversation.getNames() + "," + conversation.getMessageCount() + "," + conversation.getPhoneNumber()).trim());
        // (lid,cid,hash)
        ConversationReflect.saveConversation(convoId, Long.parseLong(scid), hash);
    }

    /**
     * aw请求 归档会话
     * 1、更新服务器状态
     * 2、返回结果
     *
     * @param context
     * @param lcids
     * @param archive
     * @return
     */
    public static boolean archiveLocalConversations(Context context, String lcids, int archive) throws Exception {
        BraintLog.infoLog(TAG, "archive local conversations lcids=" + lcids + ",black=" + archive);
        String scids = lcidsToScids(lcids);
        if (TextUtils.isEmpty(scids)) {
            BraintLog.warnLog(TAG, "get scids by lcids(" + lcids + ") is null");
            return false;
        }

        BraintLog.infoLog(TAG, "archive server conversations scids=" + scids + ",black=" + archive);
        long timestamp = ServerApi.getArchiveModified(context, scids, archive);

        boolean ret = false;
        if (timestamp > 0) {
            ret = true;
            Data data = Data.getSendSmsData(Sms.Event.cc, "" + System.currentTimeMillis());
            data.setSmsCid(scids);
            data.setSmsModified(timestamp);
            SendNotice.sendData(data);
        }
        return ret;
    }

    /**
     * aw 请求 设置会话拦截状态
     *
     * @param context
     * @param lcids
     * @param black
     * @return
     */
    public static boolean blackLocalConversations(Context context, String lcids, int black) throws Exception {
        BraintLog.infoLog(TAG, "black local conversations lcids=" + lcids + ",black=" + black);
        String scids = lcidsToScids(lcids);
        if (TextUtils.isEmpty(scids)) {
            BraintLog.warnLog(TAG, "get scids by lcids(" + lcids + ") is null");
            return false;
        }

        BraintLog.infoLog(TAG, "black server conversations scids=" + scids + ",black=" + black);
        long timestamp = ServerApi.getBlackModified(context, scids, black);

        boolean ret = false;
        if (timestamp > 0) {
            ret = true;
            Data data = Data.getSendSmsData(Sms.Event.cc, "" + System.currentTimeMillis());
            data.setSmsCid(scids);
            data.setSmsModified(timestamp);
            SendNotice.sendData(data);
        }
        return ret;
    }

    /**
     * 删除服务器会话   report delete conversation
     *
     * @param context
     * @param lcids
     * @param befores
     * @return
     */
    public static boolean reportDeleteConversation(Context context, String lcids,
                                                   String befores) throws Exception {

        String scids = lcidsToScids(lcids);
        long datemodified = ServerApi.delConversationServer(context, scids,
                befores);
        boolean ret = datemodified > 0;

        Data data = Data.getSendSmsData(Sms.Event.dc, befores);
        data.setSmsCid(scids);
        data.setSmsModified(datemodified);
        SendNotice.sendData(data);

        return ret;
    }

    // 删除下载到本地的压缩文件和文件夹
    public static void deleteZipFiles(String zipName) {
        if (StringUtils.isEmpty(zipName)) {
            BraintLog.verboseLog(TAG, "zipName is null!");
            return;
        }

        String zipPath = getStoragePathA() + zipName;
        String folder = getStoragePathA()
                + AppUtils.stripExtension(zipName);
        AppUtils.deleteFile(zipPath);
        CommonUtils.deleteDirectory(folder);
    }

    /**
     * 删除服务器消息
     */
    public static boolean reportDeleteMessage(Context context, String lcids,
                                              String types, String cid) throws Exception {


        String scids = convertToSmids(lcids, types);
        ConversationItem conversation = getConversationInfo(context, cid, null);
        MessageReflect.existsByMidLidType(scids, lcids, types);
        if (conversation.getMessageCount() == 0)
            ConversationReflect.existsForPairs(conversation.getScid() + "", cid);

        long datemodified = ServerApi.delMsgsServer(context, scids, types,
                conversation);
        boolean ret = datemodified > 0;

        Data data = Data.getSendSmsData(Sms.Event.dm, null);
        data.setSmsId(scids);
        data.setSmsModified(datemodified);
        SendNotice.sendData(data);

        return ret;
    }

    public static ConversationItem getConversationInfo(Context context, String lcid,
                                                       String type) {
        List<ConversationItem> conversations = SystemMessageStore.getInstance(context).getDevices(Long.valueOf(lcid));
        ConversationItem conversation = null;

        if (conversations != null && conversations.size() > 0) {
            conversation = conversations.get(0);
            conversation.setThreadId(Long.valueOf(lcid));
        } else {
            BraintLog.verboseLog(TAG,
                    "local conversation had been deleted which lcid " + lcid);

            conversation = new ConversationItem();
            conversation.setThreadId(Long.valueOf(lcid));
            conversation.setCount(0);
        }

        if (StringUtils.isEmpty(type))
            type = lcidsToScids(lcid);
        conversation.setScid(Integer.valueOf(type));

        return conversation;
    }

    /**
     * 将服务器scids转换为本地lcids发送给服务器  ref to getSmids
     *
     * @param scids
     * @return
     */
    public static String scidsToLcids(String scids) {
        if (StringUtils.isEmpty(scids)) {
            BraintLog.debugLog(TAG, "getLcids error cause scids is null");
            return null;
        }
        String[] scid = scids.split(",");
        if (scid == null || scid.length <= 0) {
            BraintLog.debugLog(TAG, "getLcids error cause scids can not be split");
            return null;
        }

        String lcid = "";
        for (int i = 0; i < scid.length; i++) {
            String tempId = scid[i];
            // all conversation
            long cid = Long.parseLong(tempId);
            long lid = ConversationReflect.findLidByCid(cid);
            if (i == 0) {
                lcid += lid;
            } else {
                lcid += "," + lid;
            }
        }
        return lcid;
    }


    /**
     * aw 远程命令  服务器smids转换为本地lmids 发送给aw  ref to getScids
     *
     * @param smids
     * @return
     */
    public static String smidsToLmids(String smids, String types) {
        if (StringUtils.isEmpty(smids) || StringUtils.isEmpty(types)) {
            BraintLog.debugLog(TAG, "getLmids error cause smids or types is null");
            return null;
        }

        String[] mids = smids.split(",");
        String[] type = types.split(",");

        if (mids == null || type == null || mids.length != type.length) {
            BraintLog.debugLog(TAG, "getLmids error cause smids or types can not be split");
            return null;
        }

        String lmids = "";
        for (int i = 0; i < mids.length; i++) {
            String smid = mids[i];
            String tempType = type[i];
            long mid = Long.valueOf(smid);
            int t = Integer.parseInt(tempType);
            long lmid = MessageReflect.findLidByMid(mid, t);
            if (i == 0) {
                lmids += lmid;
            } else {
                lmids += "," + lmid;
            }
        }
        return lmids;
    }

    public static MessageLoader parseMessageJson(String messageString, String storageRoot)
            throws Exception {

        if (StringUtils.isEmpty(messageString)) {
            BraintLog.infoLog(TAG, "message json is empty!");
            return null;
        }

        JSONObject m = new JSONObject(messageString);
        MessageLoader message = new MessageLoader();

        // common fields
        int messageType = JsonUtil.getInteger(m, "messageType");
        message.setMessageType(messageType);
        message.setId(JsonUtil.getInteger(m, "id"));
        message.setMid(JsonUtil.getInteger(m, "mid"));
        message.setControl(JsonUtil.getInteger(m, "control"));
        message.setNetworkType(JsonUtil.getInteger(m, "networkType"));
        message.setConversationId(JsonUtil.getInteger(m, "conversationid"));
        message.setDelivered(JsonUtil.getLong(m, "delivered"));
        message.setHash(JsonUtil.getString(m, "hash"));

        message.setStatus(JsonUtil.getInteger(m, "status"));

        message.setData(JsonUtil.getString(m, "data"));
        message.setType(JsonUtil.getInteger(m, "type"));
        message.setTimestamp(JsonUtil.getLong(m, "timestamp"));
        message.setPhoneNumber(JsonUtil.getString(m, "phoneNumber"));
        message.setDevice(JsonUtil.getString(m, "device"));
        message.setRead(JsonUtil.getInteger(m, "read"));
        message.setLocked(JsonUtil.getInteger(m, "locked"));
        message.setDeviceId(JsonUtil.getString(m, "deviceId"));

        if (m.has("pns"))
            message.setPns(JsonUtil.getString(m, "pns"));

        if (messageType == 1) { // is mms
            String subject = JsonUtil.getString(m, "subject");
            if (!StringUtils.isEmpty(subject)) {
                subject = new String(subject.getBytes("ISO-8859-1"), "UTF-8");
            }

            message.setSubject(subject);
            message.setMmsType(JsonUtil.getInteger(m, "m_type"));
            message.setSubjectCharset(JsonUtil.getInteger(m, "sub_cs"));

            JSONArray array = m.getJSONArray("parts");
            if (array != null && array.length() > 0) {
                List<com.velrodex.sms.mmsnet.MmsPart> parts = new ArrayList<com.velrodex.sms.mmsnet.MmsPart>();
                for (int i = 0; i < array.length(); i++) {
                    BraintLog.infoLog(TAG, "part json:" + array.getJSONObject(i).toString());
                    com.velrodex.sms.mmsnet.MmsPart part = parsePartJson(array.getJSONObject(i)
                            .toString(), storageRoot);

                    String ctType = part.getContentId();
                    if (ctType.equalsIgnoreCase("text/plain")
                            || ctType.equalsIgnoreCase("application/smil")
                            || !StringUtils.isEmpty(part.getDataPath())) {
                        parts.add(part);
                    } else {
                        BraintLog.verboseLog(TAG, part.getDataPath() + " not exist!");
                    }
                }

                message.setParts(parts);
            }
        }

        return message;
    }

    public static MessageLoader parseMmsZip(String zipName)
            throws Exception {

        if (StringUtils.isEmpty(zipName)) {
            BraintLog.verboseLog(TAG, "zipName is null!");
            return null;
        }

        String zipPath = getStoragePathA() + zipName;
        String folder = getStoragePathA()
                + AppUtils.stripExtension(zipName);
        BraintLog.infoLog(TAG, "unzip mms zip to:" + folder);
        ZipUtil.unzip(zipPath, folder);
        BraintLog.infoLog(TAG, "unzip mms zip ok!");

        String jsonPath = folder + "/mms.json";

        BraintLog.infoLog(TAG, "mms.json path:" + jsonPath);
        String jsonString = RestClient.readStreamToString(new FileInputStream(
                jsonPath));
        BraintLog.infoLog(TAG, "mms.json convert to json string:"
                + jsonString.toString());

        String storageRoot = folder + "/";
        return parseMessageJson(jsonString, storageRoot);
    }

    public static Cursor queryMsgPage(long thread_id, long date, int pageType, int count) {
        String sql = "";
        Cursor cursor = null;
        try {
            sql += "cid=" + ContentTypes.toThreadKey(thread_id);
            String limitOrder = "";
            if (pageType == 1) {
                // previous page,date<lastDate
                sql += " and date<" + date;
                limitOrder = "" + " date desc";
            } else if (pageType == 2) {
                // forward page,date>lastDate
                sql += " and date>" + date;
                limitOrder = "" + " date asc";
            }
            limitOrder += " limit " + count;
            cursor = QueryHelper.query(MmsApp.getAppContext(), MmsApp.getAppContext().getContentResolver(), MessageProvider.MESSAGES_URI, null, sql, null, limitOrder);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    Message2 message = new Message2(cursor);
                    BraintLog.verboseLog(TAG, "getPageMsg.thread_id " + thread_id + ",date=" + message.getDate());
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (cursor != null) {
                cursor.close();
            }
        }
        return cursor;
    }

    public static com.velrodex.sms.mmsnet.MmsPart parsePartJson(String partString, String storageRoot) throws Exception {

        if (StringUtils.isEmpty(partString)) {
            BraintLog.infoLog(TAG, "part json is empty!");
            return null;
        }

        JSONObject p = new JSONObject(partString);
        com.velrodex.sms.mmsnet.MmsPart part = new com.velrodex.sms.mmsnet.MmsPart();

        String data = JsonUtil.getString(p, "data");
        if (!StringUtils.isEmpty(data)) {
            part.setThumbnailPath(AppUtils.getFileName(data, true));
            part.setDataPath(storageRoot + part.getThumbnailPath());
        }

        part.setCharset(JsonUtil.getInteger(p, "id"));
        part.setCaption(JsonUtil.getString(p, "text"));
        part.setMessageId(JsonUtil.getLong(p, "pid"));
        part.setSrc(JsonUtil.getString(p, "cid"));
        part.setContentId(JsonUtil.getString(p, "ct"));
        part.setFilePath(JsonUtil.getString(p, "dur"));
        part.setContentDisposition(JsonUtil.getString(p, "ctt_t"));
        part.setFileName(JsonUtil.getString(p, "name"));
        part.setContentLocation(JsonUtil.getString(p, "cl"));
        part.setPartIndex(JsonUtil.getInteger(p, "seq"));
        part.setThreadId(JsonUtil.getLong(p, "mid"));
        part.setDuration(JsonUtil.getInteger(p, "chset"));
        part.setText(JsonUtil.getString(p, "fn"));
        part.setContentType(JsonUtil.getString(p, "cd"));


        return part;
    }

    /**
     * 将本地的lcids转换为服务器scids发送给服务器
     *
     * @param lcids
     * @return
     */
    public static String lcidsToScids(String lcids) {
        if (StringUtils.isEmpty(lcids)) {
            BraintLog.debugLog(TAG, "getScids error cause lcids is null");
            return null;
        }
        String[] lcid = lcids.split(",");
        if (lcid == null || lcid.length <= 0) {
            BraintLog.debugLog(TAG, "getScids error cause lcids can not be split");
            return null;
        }

        String scids = "";
        for (int i = 0; i < lcid.length; i++) {
            String tempId = lcid[i];
            long lid = Long.parseLong(tempId);
            long scid = ConversationReflect.findCidByLid(lid);
            if (scid == 0) {
                continue;
            }
            if (i == 0) {
                scids += scid;
            } else {
                scids += "," + scid;
            }
        }

        return scids;
    }

    public static int getSearchConCount(String text) {
        Uri.Builder builder = MessageProvider.CONVERS_SEARCH_URI.buildUpon();
        builder.appendQueryParameter("text", text);
        builder.appendQueryParameter("black", "0");
        Uri uri = builder.build();

        int totalCount = 0;
        Cursor cursor = null;
        try {
            cursor = QueryHelper.query(MmsApp.getAppContext(), MmsApp.getAppContext().getContentResolver(), uri,
                    new String[]{"count(*)"}, "thread_id>0", null, null);
            if (cursor != null && cursor.moveToFirst()) {
                totalCount = cursor.getInt(0);
            }

            BraintLog.verboseLog(TAG,
                    "getSearchConCount.search text " + text + ",total count=" + totalCount);
        } catch (Exception e) {
            e.printStackTrace();
            if (cursor != null) {
                cursor.close();
            }
        }
        return totalCount;
    }

    public static Cursor getSearchConCursor(String text, long since_date, int count) {
        Uri.Builder builder = MessageProvider.CONVERS_SEARCH_URI.buildUpon();
        builder.appendQueryParameter("text", text);
        builder.appendQueryParameter("black", "0");
        Uri uri = builder.build();

        Cursor cursor = null;
        try {
            String limit = "date desc limit " + count;
            String sql = "thread_id>0";
            if (since_date > 0)
                sql += " and date<" + since_date;

            BraintLog.verboseLog(TAG, "getSearchConCursor.search text " + text);
            cursor = QueryHelper.query(MmsApp.getAppContext(), MmsApp.getAppContext().getContentResolver(), uri, null, sql, null, limit);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    Conversation c = new Conversation(cursor);
                    BraintLog.verboseLog(TAG,
                            "getSearchConCursor.search text " + text + ",c=" + c);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (cursor != null) {
                cursor.close();
            }
        }
        return cursor;
    }

    public static int getSearchMsgCount(String text) {
        Uri.Builder builder = MessageProvider.MESSAGES_SEARCH_URI.buildUpon();
        builder.appendQueryParameter("text", text);
        builder.appendQueryParameter("black", "0");
        Uri uri = builder.build();
        int totalCount = 0;
        Cursor cursor = null;
        try {
            cursor = QueryHelper.query(MmsApp.getAppContext(), MmsApp.getAppContext().getContentResolver(), uri,
                    new String[]{"count(*)"}, "thread_id>0", null, null);
            if (cursor != null && cursor.moveToFirst()) {
                totalCount = cursor.getInt(0);
            }

            BraintLog.verboseLog(TAG,
                    "getSearchMsgCount.search text " + text + ",total count=" + totalCount);
        } catch (Exception e) {
            e.printStackTrace();
            if (cursor != null) {
                cursor.close();
            }
        }
        return totalCount;
    }

    public static Cursor getSearchMsgCursor(String text, long since_date, int count) {
        Uri.Builder builder = MessageProvider.MESSAGES_SEARCH_URI.buildUpon();
        builder.appendQueryParameter("text", text);
        builder.appendQueryParameter("black", "0");
        Uri uri = builder.build();

        Cursor cursor = null;
        try {
            String limit = "date desc limit " + count;
            String sql = "thread_id>0";
            if (since_date > 0)
                sql += " and date<" + since_date;

            BraintLog.verboseLog(TAG, "getSearchMsgCursor.search text " + text);
            cursor = QueryHelper.query(MmsApp.getAppContext(), MmsApp.getAppContext().getContentResolver(), uri, null, sql, null, limit);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    Message2 c = new Message2(cursor);
                    BraintLog.verboseLog(TAG,
                            "getSearchMsgCursor.search text " + text + ",date=" + c.getDate() + ",pns=" + c.getPhones());
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (cursor != null) {
                cursor.close();
            }
        }
        return cursor;
    }


}
