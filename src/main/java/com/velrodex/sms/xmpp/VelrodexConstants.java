/*
 * Shared constants, implemented as an interface so implementing classes can use the names
 * unqualified. Most entries pair an int *_TYPE code with an action or key string. Every *_TYPE is
 * ROOM_DESC_TYPE plus an offset. A separate series of CODE_n ints runs from -1 to 23, plus 27. A
 * few account and region values sit among them.
 */
package com.velrodex.sms.xmpp;

import com.velrodex.sms.privacy.RestClient;

public interface VelrodexConstants {

    /**
     * Base for all *_TYPE codes. For example, ROOM_LIST_TYPE = 25 and ROOM_ALLOW_QUERY_TYPE = 26.
     */
    public static final int ROOM_DESC_TYPE = 24;
    public static final String ROOM_DESC_ACTION = "com.velrodex.roomdesc";
    public static final int ROOM_LIST_TYPE = ROOM_DESC_TYPE + 1;
    public static final String ROOM_LIST_ACTION = "com.velrodex.roomlist";
    public static final int ROOM_ALLOW_QUERY_TYPE = ROOM_DESC_TYPE + 2;
    public static final String ROOM_ALLOW_QUERY_ACTION = "com.velrodex.roomallowquery";
    /**
     * The offset skips 3, so PRESENCE_STATUS_TYPE is 28 and no *_TYPE equals 27. CODE_27 therefore
     * collides with none of them.
     */
    public static final int PRESENCE_STATUS_TYPE = ROOM_DESC_TYPE + 4;
    public static final String PRESENCE_STATUS_ACTION = "com.velrodex.presencestatus";
    public static final int PRESENCE_SIGNATURE_TYPE = ROOM_DESC_TYPE + 5;
    public static final String PRESENCE_SIGNATURE_ACTION = "com.velrodex.presencesignature";
    public static final int CANCEL_SERVICE_TYPE = ROOM_DESC_TYPE + 6;
    public static final String CANCEL_SERVICE_ACTION = "com.velrodex.cancelservice";
    public static final int CHANGE_USER_TYPE = ROOM_DESC_TYPE + 7;
    public static final String CHANGE_USER_ACTION = "com.velrodex.changeuser";
    public static final int PUBSUB_BODY_TYPE = ROOM_DESC_TYPE + 8;
    public static final String PUBSUB_BODY_ACTION = "com.velrodex.pubsubbody";
    public static final int PUBSUB_URI_TYPE = ROOM_DESC_TYPE + 9;
    public static final String PUBSUB_URI_ACTION = "com.velrodex.pubsuburi";

    /**
     * These continue at offsets 10 to 13, giving 34 through 37, with DELAY_TYPE the last at 37.
     */
    public static final int RECONNECT_COUNT_TYPE = ROOM_DESC_TYPE + 10;
    public static final String RECONNECT_COUNT_ACTION = "com.velrodex.reconnectcount";
    public static final int RECONNECT_ENFORCE_TYPE = ROOM_DESC_TYPE + 11;
    public static final String RECONNECT_ENFORCE_ACTION = "com.velrodex.reconnectenforce";
    public static final int BLOCK_ACTION_TYPE = ROOM_DESC_TYPE + 12;
    public static final String BLOCK_ACTION_ACTION = "com.velrodex.blockaction";
    public static final int DELAY_TYPE = ROOM_DESC_TYPE + 13;
    public static final String DELAY_ACTION = "com.velrodex.delay";

    /**
     * Offset 20 gives 44. Offsets 14 and 15 (38 and 39) are unused, and offsets 16 to 19 appear
     * later in the COMPLETE_* group.
     */
    public static final int ALARM_ACTION_TYPE = ROOM_DESC_TYPE + 20;
    public static final String ALARM_ACTION_NAME = "com.velrodex.alarmaction";

    public static final int STOP_SERVICE_TYPE = ROOM_DESC_TYPE + 21;
    public static final String STOP_SERVICE_ACTION = "com.velrodex.stopservice";
    /**
     * DEFAULT_JID_TYPE is 46. The account string is "service@" followed by RestClient.hostOne, so
     * it follows whatever host that field holds.
     */
    public static final int DEFAULT_JID_TYPE = ROOM_DESC_TYPE + 22;
    public static final String DEFAULT_ACCOUNT_JID = "service" + "@" + RestClient.hostOne;

    public static final int COUNTRY_CODE_TYPE = ROOM_DESC_TYPE + 23;
    public static final String HK_PHONE_PREFIX = "85210000";

    public static final int COUNTRY_REGION_TYPE = ROOM_DESC_TYPE + 24;
    public static final String COUNTRY_REGION_HK = "HK";
    public static final int SUPPORT_EMAIL_TYPE = ROOM_DESC_TYPE + 25;
    public static final String SUPPORT_EMAIL = "help@support.example";
    public static final int PACKET_ID_TYPE = ROOM_DESC_TYPE + 26;
    public static final String PACKET_ID_ACTION = "com.velrodex.packetid";
    public static final int CONTACTS_TYPE = ROOM_DESC_TYPE + 27;
    /**
     * Unlike the other action strings, these two start with "con.". Any filter or comparison has
     * to use them exactly as written.
     */
    public static final String CONTACTS_ACTION = "con.velrodex.contacts";
    public static final int AVATAR_PATH_TYPE = ROOM_DESC_TYPE + 28;
    public static final String AVATAR_PATH_ACTION = "con.velrodex.avatarpath";


    /**
     * The CODE_n values are plain small integers, not offsets from ROOM_DESC_TYPE. They are
     * interleaved with the SMS and link *_TYPE entries, and none equals any *_TYPE value.
     */
    public static final int CODE_0 = 0;
    /**
     * Offset 29 gives 53. The SMS_* group runs from here to SMS_MOD_TYPE at 60.
     */
    public static final int SMS_PUSH_TYPE = ROOM_DESC_TYPE + 29;
    public static final String SMS_PUSH_ACTION = "com.velrodex.smspush";
    public static final int CODE_MINUS_ONE = -1;
    public static final int SMS_EVENT_TYPE = ROOM_DESC_TYPE + 30;
    public static final String SMS_EVENT_ACTION = "com.velrodex.smsevent";

    public static final int CODE_1 = 1;
    /**
     * From here the strings are keys such as "smsto" rather than action names.
     */
    public static final int SMS_TO_TYPE = ROOM_DESC_TYPE + 31;
    public static final String SMS_TO_KEY = "smsto";

    public static final int CODE_2 = 2;
    public static final int SMS_MODE_TYPE = ROOM_DESC_TYPE + 32;
    public static final String SMS_MODE_KEY = "smsmode";

    public static final int CODE_3 = 3;
    public static final int SMS_ID_TYPE = ROOM_DESC_TYPE + 33;
    public static final String SMS_ID_KEY = "smsid";

    public static final int CODE_4 = 4;
    public static final int SMS_CID_TYPE = ROOM_DESC_TYPE + 34;
    public static final String SMS_CID_KEY = "smscid";

    public static final int CODE_5 = 5;
    public static final int SMS_TS_TYPE = ROOM_DESC_TYPE + 35;
    public static final String SMS_TS_KEY = "smsts";

    public static final int CODE_6 = 6;
    public static final int SMS_MOD_TYPE = ROOM_DESC_TYPE + 36;
    public static final String SMS_MOD_KEY = "smsmod";

    public static final int CODE_7 = 7;
    /**
     * Offset 37 gives 61. The link-related types follow at 62 through 66.
     */
    public static final int CONNECT_STATUS_TYPE = ROOM_DESC_TYPE + 37;
    public static final String CONNECT_STATUS_ACTION = "com.velrodex.connectstatus";

    public static final int CODE_8 = 8;
    public static final int LINK_STATUS_TYPE = ROOM_DESC_TYPE + 38;
    public static final String LINK_STATUS_KEY = "linkstatus";

    public static final int CODE_9 = 9;
    public static final int LINK_RES_TYPE = ROOM_DESC_TYPE + 39;
    public static final String LINK_RES_KEY = "linkres";


    public static final int CODE_10 = 10;
    public static final int LINK_TYPE = ROOM_DESC_TYPE + 40;
    public static final String LINK_KEY = "link";

    public static final int CODE_11 = 11;
    public static final int UNLINK_TYPE = ROOM_DESC_TYPE + 41;
    public static final String UNLINK_KEY = "unlink";

    public static final int CODE_12 = 12;
    /**
     * DENY_TYPE = 66 is the highest *_TYPE in the interface.
     */
    public static final int DENY_TYPE = ROOM_DESC_TYPE + 42;
    public static final String DENY_KEY = "deny";

    public static final int CODE_13 = 13;
    /**
     * From CODE_13 onward, entries pair a CODE_n with strings only, with no *_TYPE partner.
     */
    public static final String CANCEL_ACTION = "com.velrodex.actioncancel";
    public static final String KICK_KEY = "kick";

    public static final int CODE_14 = 14;
    public static final String NETWORK_CHANGE_ACTION = "com.handcnent.newwork";
    public static final String CUD_KEY = "cud";

    public static final int CODE_15 = 15;
    public static final String TYPE_ACTION = "com.velrodex.type";
    public static final String P2P_PING_KEY = "p2p_ping";

    /**
     * CODE_27 sits between CODE_15 and CODE_16 and breaks the numeric run that otherwise ends at
     * 23.
     */
    public static final int CODE_27 = 27;
    public static final String DELAY_TIME_ACTION = "com.velrodex.delaytime";

    public static final String REP_PING_KEY = "rep_ping";
    public static final int CODE_16 = 16;
    public static final String JID_ACTION = "com.velrodex.jid";
    public static final String NOTICE_KEY = "notice";

    public static final int CODE_17 = 17;
    public static final String JID_LIST_ACTION = "com.velrodex.jidlist";
    public static final String ID_KEY = "id";

    public static final int CODE_18 = 18;
    public static final String GROUP_ACTION = "com.velrodex.group";
    public static final String DATE_KEY = "date";

    public static final int CODE_19 = 19;
    public static final String NICKNAME_ACTION = "com.velrodex.nickname";

    public static final int CODE_20 = 20;
    public static final String NAME_ACTION = "com.velrodex.name";


    public static final int CODE_21 = 21;
    /**
     * Holds the same string as NAME_ACTION, so the two cannot be told apart by action string,
     * although CODE_20 and CODE_21 differ.
     */
    public static final String NAME_ALT_ACTION = "com.velrodex.name";


    public static final int CODE_22 = 22;
    public static final String ROOM_ID_ACTION = "com.velrodex.roomid";


    public static final int CODE_23 = 23;
    public static final String ROOM_NAME_ACTION = "com.velrodex.roomname";


    /**
     * Offsets 16 to 19 give 40 through 43. This group fills the range between DELAY_TYPE (37) and
     * ALARM_ACTION_TYPE (44), leaving only 38 and 39 unused.
     */
    public static final int COMPLETE_ADD_MEMBER_TYPE = ROOM_DESC_TYPE + 16;
    public static final String COMPLETE_ADD_MEMBER_ACTION = "com.velrodex.complete.addmemeber";
    public static final int COMPLETE_BUILD_GROUP_TYPE = ROOM_DESC_TYPE + 17;
    public static final String COMPLETE_BUILD_GROUP_ACTION = "com.velrodex.complete.buildgroup";

    public static final int COMPLETE_REFRESH_TYPE = ROOM_DESC_TYPE + 18;
    public static final String COMPLETE_REFRESH_ACTION = "com.velrodex.complete.refreash";
    public static final int COMPLETE_BLOCK_TYPE = ROOM_DESC_TYPE + 19;
    public static final String COMPLETE_BLOCK_ACTION = "com.velrodex.complete.blockaction";


}
