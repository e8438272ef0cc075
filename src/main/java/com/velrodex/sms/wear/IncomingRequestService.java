/*
 * Receives requests from a paired wearable and keeps a shared connection flag in WearFlags.
 * checkWearConnection, run when the service is created, and onCapabilityChanged both set that flag
 * from node presence and whether the wear app is installed. onChannelOpened receives the
 * conversation-list channel into a temp path. onMessageReceived dispatches on the message path.
 * The check-permission and wear-download paths are matched exactly; every other branch builds its
 * type's path with a null id and matches by containment, so the first branch that matches wins.
 * Depending on the branch, a request updates the system SMS/MMS providers, hands the work to
 * MessageActionHandler with a listener, sends an SMS, or replies with a data item or message.
 * Exports and transfers run on new threads.
 */
package com.velrodex.sms.wear;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.Telephony;
import android.text.TextUtils;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.wearable.CapabilityInfo;
import com.google.android.gms.wearable.ChannelClient;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.WearableListenerService;
import com.google.gson.JsonObject;
import com.velrodex.nextsms.MmsApp;
import com.velrodex.sms.action.MessageActionHandler;
import com.velrodex.sms.common2.FileHelper;
import com.velrodex.sms.common2.GsonFactory;
import com.velrodex.sms.contact.ContentTypes;
import com.velrodex.sms.compat2.MessageSender;
import com.velrodex.sms.compat2.QueryHelper;
import com.velrodex.sms.listener.DeleteConverListener;
import com.velrodex.sms.listener.DeleteMsgListener;
import com.velrodex.sms.listener.ReadConverListener;
import com.velrodex.sms.listener.ReadMessageListener;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.message.Message2;
import com.velrodex.sms.message.MmsPart;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.wear2.WearDbExporter;
import com.velrodex.sms.wear2.WearRpcUtil;
import com.velrodex.sms.wear2.WearTransport;
import com.velrodex.sms.wearmodel.ChannelRequest;
import com.velrodex.sms.wearmodel.JsonBody;

import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class IncomingRequestService extends WearableListenerService {
    private static final String TAG = "IncomingRequestService";

    /**
     * Skips the check when the wear feature is disabled or sync is already true. Otherwise a new
     * thread sets sync to true only if a nearby node exists and the wear app is installed.
     */
    public static void checkWearConnection() {
        if (!WearFlags.getInstance().isEnabled()) {
            return;
        }
        if (WearFlags.getInstance().isMessageSync()) {//如果已经是true，直接取值就可以了，不需要重新去判断
            return;
        }

        new Thread(new Runnable() {

            public static final int API_UNAVAILABLE_CODE = 17;

            @Override
            public void run() {
                boolean isConnected = false;
                try {
                    Node nearbyNode = WearTransport.getNearbyNode(MmsApp.getAppContext());
                    if (nearbyNode != null && WearRpcUtil.isWearInstalled(MmsApp.getAppContext())) {
                        isConnected = true;
                    }
                } catch (ApiException e) {
                    int code = e.getStatusCode();
                    // A matching status code, or the exception message naming Wearable.API as
                    // unavailable, switches the whole wear feature off and stores sync false. Any
                    // other ApiException is printed, and sync is then stored as false.
                    if (code == API_UNAVAILABLE_CODE || e.getMessage().contains("Wearable.API is not available on this device")) {
                        WearFlags.getInstance().setEnabled(false);
                        AppLog.logMessage(TAG, e.getMessage());
                        WearFlags.getInstance().setMessageSync(isConnected);
                        return;
                    }
                    e.printStackTrace();
                }
                WearFlags.getInstance().setMessageSync(isConnected);
            }
        }).start();
    }

    @Override
    public void onCapabilityChanged(CapabilityInfo capabilityInfo) {
        AppLog.logMessage(TAG, "onCapabilityChanged:" + capabilityInfo.toString());
        Set<Node> connectedNodes = capabilityInfo.getNodes();
        Node[] nodes = connectedNodes.toArray(new Node[0]);
        Node remoteNode = null;
        boolean connected = false;
        for (Node node : nodes) {
            if (node.isNearby()) {
                connected = true;
                break;
            }
            remoteNode = node;
        }
        if (!connected && remoteNode != null) {
            connected = true;
        }

        boolean installed = WearRpcUtil.isWearInstalled(IncomingRequestService.this);
        // Sync also requires the wear app to be installed.
        connected = connected && installed;
        WearFlags.getInstance().setMessageSync(connected);
    }

    @Override
    public void onChannelOpened(ChannelClient.Channel channel) {
        super.onChannelOpened(channel);
        AppLog.logMessage(TAG, "onChannelOpened channel path=" + channel.getPath());
        // Only the channel whose path matches the LIST_CONVERSATIONS path is handled; the receive
        // runs on a new thread so this callback does not wait for it.
        if (channel.getPath().equals(WearPaths.getPathForType(WearPaths.RequestType.LIST_CONVERSATIONS, null))) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    WearRpcUtil wearRpcUtil = new WearRpcUtil();
                    wearRpcUtil.receiveToTempPath(channel);
                }
            }).start();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AppLog.logMessage(TAG, "onCreate()");
        // Each service creation rechecks the connection.
        checkWearConnection();
    }

    @Override
    public void onMessageReceived(final MessageEvent messageEvent) {
        super.onMessageReceived(messageEvent);
        AppLog.logMessage(TAG, "onMessageReceived(): " + messageEvent);
        final String path = messageEvent.getPath();
        final Context context = MmsApp.getAppContext();
        final String sourceNodeId = messageEvent.getSourceNodeId();
        if (path.equals(WearPaths.CHECK_PERMISSION_PATH)) {
            // Only replies, to the node that sent the request, when the parsed request's common
            // type is also CHECK_PERMISSION.
            if (WearTransport.getRequestFromEvent(this, messageEvent).getCommonType() == WearPaths.RequestType.CHECK_PERMISSION) {
                WearRpcUtil.sendDefaultSmsApp(this, sourceNodeId);
            }
        } else if (path.equals(WearPaths.WEAR_DOWNLOAD_PATH)) {
            new Thread(new Runnable() {

                @Override
                public void run() {
                    // With floating disabled in preferences, the database is not exported or sent.
                    boolean bFloatEnable = AppPrefs.isFloatingEnabled(context);
                    if (!bFloatEnable) {
                        return;
                    }

                    String newDbFile = WearDbExporter.exportDb();
                    // An empty export result or a path that fails the storage check is logged, and
                    // nothing is sent.
                    if (!TextUtils.isEmpty(newDbFile) && FileHelper.isStoragePath(newDbFile)) {
                        WearRpcUtil.sendDbFile(newDbFile);
                    } else {
                        AppLog.logMessage(TAG, "send phone db to wear fail because db doesn't exist");
                    }
                }
            }).start();
        } else if (path.contains(WearPaths.getPathForType(WearPaths.RequestType.MARK_MESSAGE_READ, null))) {//标记消息已读
            JsonObject data = WearTransport.getJsonObjectFromEvent(messageEvent);
            if (data.has(WearPaths.DataKeys.MESSAGE_ID)) {
                int messageId = data.get(WearPaths.DataKeys.MESSAGE_ID).getAsInt();
                ContentValues values;
                // SEEN is also set on JellyBean or later; earlier versions get READ only, and each
                // ContentValues capacity matches its field count.
                if (AppUtils.isJellyBeanOrLater()) {
                    values = new ContentValues(2);
                    values.put(Telephony.Sms.READ, 1);
                    values.put(Telephony.Sms.SEEN, 1);
                } else {
                    values = new ContentValues(1);
                    values.put(Telephony.Sms.READ, 1);
                }

                // The app's message row supplies getLmid(), the _id matched in the system table.
                // Msg type 0 updates the SMS table, 1 updates the MMS table, and any other type or
                // a missing row updates neither.
                Message2 message = ContentTypes.queryMessage("_id=" + messageId, false);
                if (message != null) {
                    String whereclause = Telephony.BaseMmsColumns._ID + "=" + message.getLmid();
                    if (message.getMsg_type() == 0) {
                        QueryHelper.updateRecords(AppUtils.getAppContext2(),
                                AppUtils
                                        .getAppContext2().getContentResolver(),
                                Telephony.Sms.CONTENT_URI, values, whereclause, null);

                    } else if (message.getMsg_type() == 1) {
                        QueryHelper.updateRecords(AppUtils.getAppContext2(),
                                AppUtils
                                        .getAppContext2().getContentResolver(),
                                Telephony.Mms.CONTENT_URI, values, whereclause, null);
                    }
                }

                // The handler is called whether or not the lookup above found a message.
                MessageActionHandler handler = new MessageActionHandler();
                ReadMessageListener listener = new ReadMessageListener(messageId);
                handler.setSession(listener);
                handler.sendFlag(messageId);
            }
        } else if (path.contains(WearPaths.getPathForType(WearPaths.RequestType.MARK_CONV_READ, null))) {//标记对话已读
            JsonObject data = WearTransport.getJsonObjectFromEvent(messageEvent);
            if (data.has(WearPaths.DataKeys.SENDER_IDS)) {
                String senderIds = data.get(WearPaths.DataKeys.SENDER_IDS).getAsString();
                ContentValues values;
                if (AppUtils.isJellyBeanOrLater()) {
                    values = new ContentValues(2);
                    values.put(Telephony.Sms.READ, 1);
                    values.put(Telephony.Sms.SEEN, 1);
                } else {
                    values = new ContentValues(1);
                    values.put(Telephony.Sms.READ, 1);
                }

                // Each thread id for the sender ids gets its unread rows marked in both the SMS
                // and the MMS tables; an empty or null list skips the updates.
                List<Integer> tIds = ContentTypes.getThreadIds(senderIds);
                if (tIds != null && tIds.size() > 0) {
                    for (Integer tId : tIds) {
                        String where = Telephony.BaseMmsColumns.THREAD_ID + "="
                                + tId + " and " + Telephony.BaseMmsColumns.READ
                                + "=0";
                        // mark all the unread sms messages as read
                        QueryHelper.updateRecords(AppUtils.getAppContext2(),
                                AppUtils
                                        .getAppContext2().getContentResolver(), Telephony.Sms.CONTENT_URI, values, where,
                                null);

                        where = Telephony.BaseMmsColumns.THREAD_ID + "="
                                + tId + " and " + Telephony.BaseMmsColumns.READ
                                + "=0";
                        // mark all the unread mms message as read
                        QueryHelper.updateRecords(AppUtils.getAppContext2(),
                                AppUtils
                                        .getAppContext2().getContentResolver(), Telephony.Mms.CONTENT_URI, values, where, null);
                    }
                }

                // The handler gets the sender ids with an empty second value, after any provider
                // updates.
                MessageActionHandler handler = new MessageActionHandler();
                ReadConverListener listener = new ReadConverListener(senderIds);
                handler.setSession(listener);
                handler.sendStringPair(senderIds, "");
            }
        } else if (path.contains(WearPaths.getPathForType(WearPaths.RequestType.DELETE_MESSAGE, null))) {//删除消息
            JsonObject data = WearTransport.getJsonObjectFromEvent(messageEvent);
            // Both ids are required; deletion itself is left to MessageActionHandler and the
            // listener, not done here.
            if (data.has(WearPaths.DataKeys.MESSAGE_ID)
                    && data.has(WearPaths.DataKeys.CONVERSATION_ID)) {
                int messageId = data.get(WearPaths.DataKeys.MESSAGE_ID).getAsInt();
                int conversationId = data.get(WearPaths.DataKeys.CONVERSATION_ID).getAsInt();
                MessageActionHandler handler = new MessageActionHandler();
                DeleteMsgListener listener = new DeleteMsgListener(messageId, conversationId);
                handler.setSession(listener);
                handler.sendIntPair(messageId, conversationId);
            }
        } else if (path.contains(WearPaths.getPathForType(WearPaths.RequestType.DELETE_CONV, null))) {//删除对话
            JsonObject data = WearTransport.getJsonObjectFromEvent(messageEvent);
            if (data.has(WearPaths.DataKeys.SENDER_IDS)) {
                String senderIds = data.get(WearPaths.DataKeys.SENDER_IDS).getAsString();
                MessageActionHandler handler = new MessageActionHandler();
                DeleteConverListener listener = new DeleteConverListener(senderIds);
                handler.setSession(listener);
                // The current time is passed along with the sender ids.
                handler.sendTimedFlag(senderIds, System.currentTimeMillis(), false);
            }
        } else if (path.contains(WearPaths.getPathForType(WearPaths.RequestType.INSERT_MESSAGE, null))) {//创建消息
            JsonObject data = WearTransport.getJsonObjectFromEvent(messageEvent);
            // Requires both keys and that this app is the default SMS app; otherwise the request
            // is dropped without a reply.
            if (data.has(WearPaths.DataKeys.PHONE_NUMBER)
                    && data.has(WearPaths.DataKeys.DATA)
                    && AppUtils.isDefaultSmsApp(this)) {
                String phoneNumber = data.get(WearPaths.DataKeys.PHONE_NUMBER).getAsString();
                String data1 = data.get(WearPaths.DataKeys.DATA).getAsString();
                MessageSender.sendSms(
                        context,
                        phoneNumber,
                        data1,
                        0,
                        null,
                        1);
            }
        } else if (path.contains(WearPaths.getPathForType(WearPaths.RequestType.DOWNLOAD_PART, null))) {//下载文件
            JsonObject data = WearTransport.getJsonObjectFromEvent(messageEvent);
            if (data.has(WearPaths.DataKeys.MESSAGE_ID)) {
                int messageId = data.get(WearPaths.DataKeys.MESSAGE_ID).getAsInt();
                byte[] imageBytes = null;
                String contentLocation = null;
                // Parts are searched only when the row is an MMS whose getMms_type() is 2.
                Message2 mms = ContentTypes.queryMessage("_id=" + messageId, true);
                if (mms != null && mms.isMms() && mms.getMms_type() == 2) {
                    List<MmsPart> parts = mms.getParts();
                    if (parts != null && parts.size() > 0) {
                        String contentType = "";
                        for (MmsPart part : parts) {
                            contentType = part.getCt();
                            // The first image part whose stream reads without an exception wins; a
                            // failed read moves on to the next image part.
                            if (contentType.startsWith("image")) {
                                String uri = part.getUri();
                                contentLocation = part.getCl();
                                try {
                                    InputStream is = AppUtils.getAppContext().getContentResolver().openInputStream(Uri.parse(uri));
                                    imageBytes = AppUtils.readAllBytes(is);
                                    break;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                } else {
                    AppLog.logInfoDirect(TAG, "onMessageReceived(): DOWNLOAD_PART mms type not image");
                }
                // A reply needs non-empty bytes and a non-empty content location. It is put as a
                // data item on the download-part path for this message id, with the id and
                // location as JSON and the image bytes attached.
                if (imageBytes != null && imageBytes.length > 0 && !TextUtils.isEmpty(contentLocation)) {
                    String partPath = WearPaths.getPathForType(WearPaths.RequestType.DOWNLOAD_PART, "" + messageId);
                    Map<String, Object> jsonMap = new HashMap<>();
                    jsonMap.put(WearPaths.DataKeys.MESSAGE_ID, messageId);
                    jsonMap.put(WearPaths.DataKeys.CONTENT_LOCATION, contentLocation);
                    String jsonBody = GsonFactory.newGson().toJson(jsonMap);
                    JsonBody stringBody = new JsonBody(jsonBody);
                    WearTransport.putDataItem(AppUtils.getAppContext(), partPath, stringBody, imageBytes, null);
                } else {
                    AppLog.logInfoDirect(TAG, "onMessageReceived(): DOWNLOAD_PART image bytes or cl is empty");
                }
            }
        } else if (path.contains(WearPaths.getPathForType(WearPaths.RequestType.MESSAGES_BY_THREAD, null))) {//获取指定会话的消息
            final JsonObject data = WearTransport.getJsonObjectFromEvent(messageEvent);
            // The three values are read straight from the JSON, without has() checks.
            final int conversationId = data.get(WearPaths.DataKeys.CONVERSATION_ID).getAsInt();
            final int count = data.get(WearPaths.DataKeys.COUNT).getAsInt();
            final long beforeTime = data.get(WearPaths.DataKeys.BEFORE_TIME).getAsLong();

            new Thread(new Runnable() {
                @Override
                public void run() {
                    String fileName = WearDbExporter.exportHistory(conversationId, beforeTime, count);

                    //发送一个消息回去
                    ChannelRequest channelRequest = new ChannelRequest(sourceNodeId, path, fileName);
                    WearTransport.sendMessage2(context, channelRequest);
                }
            }).start();
        }
    }
}
