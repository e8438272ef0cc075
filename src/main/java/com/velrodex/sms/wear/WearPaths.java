/*
 * Shared table of wearable path strings, request type codes and JSON field names. Every path
 * carries the package prefix through buildPath. getPathForType turns a RequestType code into
 * either a fixed path or a path built by ConvPath or MessagePath with an optional id, and
 * IncomingRequestService matches incoming paths against these with a null id.
 */
package com.velrodex.sms.wear;

public class WearPaths {
    public static final String OBJECT_JSON_KEY = "object_json";
    public static final String PACKAGE_PREFIX = "/com.velrodex.app.nextsms";
    public static final String DEFAULT_SMS_APP_KEY = "KEY_DEFAULT_SMS_APP";
    /**
     * PACKAGE_PREFIX is a compile-time constant, so these static initializers see its value
     * whatever the declaration order.
     */
    public static final String CHECK_PERMISSION_PATH = buildPath("/check-permission");
    public static final String START_ACTIVITY_PATH = buildPath("/start-activity");
    public static final String WEAR_DOWNLOAD_PATH = buildPath("/download/wear");
    /**
     * Private, so these two are reachable only through getPathForType.
     */
    private static final String SYNC_SYSTEM_PATH = buildPath("/sync-system");
    private static final String CLEAR_CACHE_PATH = buildPath("/phone_clear_cache");

    /**
     * Adds no separator, so the argument must start with "/". Example: "/sync-system" gives
     * "/com.velrodex.app.nextsms/sync-system".
     */
    public static String buildPath(String path) {
        return (PACKAGE_PREFIX + path);
    }

    /**
     * The id is used only by the ConvPath and MessagePath cases; fixed paths ignore it, and an
     * unlisted type returns null. For example, MARK_CONV_READ with "42" gives
     * "/com.velrodex.app.nextsms/conv/read/42", and with null gives ".../conv/read".
     */
    public static String getPathForType(int type, String id) {
        String path = null;
        switch (type) {
            case RequestType.CHECK_PERMISSION:
                path = CHECK_PERMISSION_PATH;
                break;
            case RequestType.MESSAGES_BY_THREAD:
                path = MessagePath.getInstance().getHistoryMsgPath(id);
                break;
            case RequestType.LOAD_MORE_CONVS:
                // Takes no id, so any id passed is ignored.
                path = ConvPath.getInstance().loadMoreConvsPath();
                break;
            case RequestType.WEAR_DOWNLOAD:
                path = WEAR_DOWNLOAD_PATH;
                break;
            case RequestType.MARK_CONV_READ:
                path = ConvPath.getInstance().readPath(id);
                break;
            case RequestType.DELETE_CONV:
                path = ConvPath.getInstance().deletePath(id);
                break;
            case RequestType.INSERT_CONV:
                path = ConvPath.getInstance().insertPath(id);
                break;
            case RequestType.DELETE_MESSAGE:
                path = MessagePath.getInstance().deletePath(id);
                break;
            case RequestType.MARK_MESSAGE_READ:
                path = MessagePath.getInstance().readPath(id);
                break;
            case RequestType.INSERT_MESSAGE:
                path = MessagePath.getInstance().insertPath(id);
                break;
            case RequestType.BLACK_MESSAGE:
                path = MessagePath.getInstance().getUpdateMsgPath(id);
                break;
            case RequestType.DOWNLOAD_PART:
                path = MessagePath.getInstance().getPartFilePath(id);
                break;
            case RequestType.SYNC_SYSTEM:
                path = SYNC_SYSTEM_PATH;
                break;
            case RequestType.CLEAR_CACHE:
                path = CLEAR_CACHE_PATH;
                break;
            case RequestType.SEARCH_MESSAGES:
                path = MessagePath.getInstance().getPhoneRequestFilePath(id);
                break;
            case RequestType.LIST_CONVERSATIONS:
                // Ignores the id; onChannelOpened compares channel paths with this value.
                path = MessagePath.getInstance().getWearLogPath();
                break;
            case RequestType.BLACK_CONV:
                path = ConvPath.getInstance().blackPath(id);
                break;
        }
        return path;
    }


    /**
     * Codes 1 to 17, each distinct, and each has its own case in getPathForType.
     */
    public final class RequestType {
        public static final int CHECK_PERMISSION = 1;
        public static final int MESSAGES_BY_THREAD = 2;
        public static final int LOAD_MORE_CONVS = 3;
        public static final int WEAR_DOWNLOAD = 4;
        public static final int MARK_CONV_READ = 5;

        public static final int DELETE_CONV = 6;        //删除会话
        public static final int INSERT_CONV = 7;        //创建会话
        public static final int DELETE_MESSAGE = 8;       //删除一条消息
        public static final int MARK_MESSAGE_READ = 9;   //消息设为已读
        public static final int INSERT_MESSAGE = 10;      // 创建一条消息
        /**
         * Maps to MessagePath.getUpdateMsgPath, while BLACK_CONV maps to the inherited blackPath.
         */
        public static final int BLACK_MESSAGE = 11;      //消息加到黑名单里
        public static final int DOWNLOAD_PART = 12;
        public static final int SYNC_SYSTEM = 13;
        public static final int CLEAR_CACHE = 14;
        public static final int SEARCH_MESSAGES = 15;
        public static final int LIST_CONVERSATIONS = 16;
        public static final int BLACK_CONV = 17;

    }

    /**
     * JSON field names shared with the wearable; IncomingRequestService reads requests with these
     * and builds the download-part reply with them.
     */
    public final class DataKeys {
        public static final String SENDER_IDS = "sender_ids";
        public static final String MESSAGE_ID = "_id";
        public static final String MMS_IDS = "mids";
        public static final String CONVERSATION_ID = "cid";
        public static final String PHONE_NUMBER = "pn";
        public static final String DATA = "data";
        public static final String MESSAGE = "message";
        public static final String COUNT = "count";
        public static final String BEFORE_TIME = "beforeTime";
        public static final String CONTENT_LOCATION = "cl";
        public static final String REQUEST_TIME = "requestTime";
        public static final String CONVERSATION = "conversation";
        public static final String MULTI_SENDER_IDS = "multi_sender_ids";
        public static final String ASSET_KEY = "key_asset";
        public static final String AVATAR_KEY = "key_avatar";
        public static final String SUCCESS = "success";
    }
}
