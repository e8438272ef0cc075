/*
 * Exposes the app's own SQLite tables through one ContentProvider under AUTHORITY, covering
 * messages with their parts and addresses, schedules, the send queue, groups, counters, contact
 * caches and several settings-like tables. Every entry point matches the incoming Uri against
 * URI_MATCHER to choose a table and an extra WHERE clause built from path segments. It joins that
 * clause with the caller's selection through andSelection and runs the operation on the database
 * from SysDatabaseHelper. MMS, part and schedule deletes go through helpers that first remove
 * dependent rows and the files named in the part table's _data column. Inserts fill in derived
 * columns such as message type, timestamp, encoded subject, part file path and phone-number keys
 * before writing, and several queries use hand-written joins instead of the query builder. After a
 * successful write, observers are notified on a table-specific Uri, but only for some of the
 * tables.
 */
package com.velrodex.sms.database;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.contact.PhoneNumberHelper;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.mms.MmsAddress;
import com.velrodex.sms.message.PhoneNumber;
import com.velrodex.sms.compat2.MessageSender;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Each public Uri constant below is the path a caller uses, and each has a matching pattern
 * registered in the static block. Adding a table means adding a Uri, a MATCH_ code, a matcher
 * entry and a case in every one of query, insert, update and delete that should support it. A
 * table missing from a switch falls to that method's default, which logs the request and returns
 * null or 0.
 */
public class HcSysProvider extends ContentProvider {
    private static final boolean DEBUG_LOGGING = false;
    private static final boolean DEBUG_TRACE = false;

    private static final String TAG = "HcSysProvider";
    
    /**
     * A query on this Uri copies every row of the temporary contact cache into the contact cache
     * and returns a null cursor, so it acts as a command rather than a read.
     */
    public static final Uri MOVE_CONTACT_CACHE_URI = Uri.parse("content://"+HcSysProvider.AUTHORITY+"/movecontactcache");
    public static final Uri CONTACT_CACHE_URI = Uri.parse("content://"+HcSysProvider.AUTHORITY+"/contactcache");
    public static final Uri CONTACT_CACHE_TMP_URI = Uri.parse("content://"+HcSysProvider.AUTHORITY+"/contactcachetemp");
    public static final Uri RECEIVED_TIMESTAMP_URI = Uri.parse("content://"+HcSysProvider.AUTHORITY+"/receivedtimestamp");
    public static final Uri SMS_COUNTER_URI = Uri.parse("content://"+HcSysProvider.AUTHORITY+"/smscounter");
    public static final Uri QUEUE_URI = Uri.parse("content://"+HcSysProvider.AUTHORITY+"/queue");    
    public static final Uri SCHEDULE_URI = Uri.parse("content://"+HcSysProvider.AUTHORITY+"/schedule");
    /**
     * Matched as its own pattern, so a query here returns per-contact schedule counts from
     * querySchedulesByContact instead of being read as a schedule id.
     */
    public static final Uri SCHEDULE_CONTACT_URI = Uri.parse("content://"+HcSysProvider.AUTHORITY+"/schedule/contact");
    public static final Uri GROUP_URI = Uri.parse("content://"+HcSysProvider.AUTHORITY+"/group");
    public static final Uri GROUP_MEMBER_URI = Uri.parse("content://"+HcSysProvider.AUTHORITY+"/groupmember");
    public static final Uri SMS_URI = Uri.parse("content://"+HcSysProvider.AUTHORITY+"/sms");
    public static final Uri MMS_URI = Uri.parse("content://"+HcSysProvider.AUTHORITY+"/mms");
    public static final Uri MMS_INBOX_URI = Uri.parse("content://"+HcSysProvider.AUTHORITY+"/mms/inbox");
    public static final Uri MMS_SENT_URI = Uri.parse("content://"+HcSysProvider.AUTHORITY+"/mms/sent");
    public static final Uri MMS_DRAFTS_URI = Uri.parse("content://"+HcSysProvider.AUTHORITY+"/mms/drafts");
    public static final Uri MMS_OUTBOX_URI = Uri.parse("content://"+HcSysProvider.AUTHORITY+"/mms/outbox");
    public static final Uri SY_ACTIVITY_URI = Uri.parse("content://"+HcSysProvider.AUTHORITY+"/sy_activity");
    public static final Uri SERVICE_MSG_NOTIFY_URI = Uri.parse("content://"+HcSysProvider.AUTHORITY+"/service_msg_notify_table");
    public static final Uri SCHEDULE_DIFF_URI= Uri.parse("content://"+HcSysProvider.AUTHORITY+"/schedulediff");    
    public static final Uri SCHEDULE_DIFF_PARTS_URI= Uri.parse("content://"+HcSysProvider.AUTHORITY+"/schedulediffparts");
   
    public static final Uri TOP_CONVERSATIONS_URI = Uri
            .parse("content://" + HcSysProvider.AUTHORITY + "/topconversations");
    
    /**
     * Supports insert and query only; update and delete have no case for MATCH_MESSAGE_MISSING, so
     * they log the request and return 0.
     */
    public static final Uri MESSAGE_MISSING_URI = Uri
            .parse("content://" + HcSysProvider.AUTHORITY + "/message/missing");
    
    public static final Uri SCHEDULED_MESSAGE_URI = Uri
            .parse("content://" + HcSysProvider.AUTHORITY + "/scheduledmessage");
    public static final Uri MYBUBBLE_URI = Uri
            .parse("content://" + HcSysProvider.AUTHORITY + "/mybubble");
    public static final Uri MYWALLPAPER_URI = Uri
            .parse("content://" + HcSysProvider.AUTHORITY + "/mywallpaper");
    public static final Uri SMS_GROUP_TEMPLATE_URI = Uri
            .parse("content://" + HcSysProvider.AUTHORITY + "/smsgrouptemplate");

    
    /**
     * AUTHORITY is a compile-time constant, so the Uri initializers above can use it before its
     * declaration and still get the real value. If it stopped being a constant, those fields would
     * be built while it is still null and would contain the text "null".
     */
    public  static final String AUTHORITY = "com.velrodex.app.providers.HcSysProvider";
    public static final String TABLE_MESSAGES = "messages";
    public static final String TABLE_SCHEDULES = "schedules";
    public static final String TABLE_PART = "part";
    public static final String TABLE_ADDR = "addr";
    public static final String TABLE_RECEIVED_TIMESTAMP="received_timestamp";
    public static final String TABLE_MESSAGES_MISSING="messages_missing";
    
    
    /**
     * These table names are package-private, unlike the public ones above, so only code in this
     * package can name them directly.
     */
    static final String TABLE_QUEUE_MESSAGE = "queue_message";
    static final String TABLE_GROUPS = "groups";
    static final String TABLE_GROUP_MEMBERS = "group_members";
    static final String TABLE_SMS_COUNTER = "sms_counter";
    static final String TABLE_CT_CACHE = "ct_cache";
    static final String TABLE_CT_CACHE_TMP = "ct_cache_tmp";
    static final String TABLE_SY_ACTIVITY = "sy_activity";
    static final String TABLE_SCHEDULE_DIFF = "schedule_diff";
    static final String TABLE_MYBUBBLE = "mybubble";
    static final String TABLE_MYWALLPAPER= "mywallpaper";
    static final String TABLE_SMS_GROUP_TEMPLATE= "smsgrouptemplate";
    

    /**
     * Set by onCreate and read by every operation; ensureOpen re-runs onCreate when it is still
     * null.
     */
    private SQLiteOpenHelper dbHelper;
    

    /**
     * Codes returned by URI_MATCHER.match. Only their distinctness matters, and the gaps in the
     * numbering carry no meaning.
     */
    private static final int MATCH_MMS = 0;
    private static final int MATCH_MMS_ID = 1;
    private static final int MATCH_MMS_INBOX = 2;
    private static final int MATCH_MMS_INBOX_ID = 3;
    private static final int MATCH_MMS_SENT = 4;
    private static final int MATCH_MMS_SENT_ID = 5;
    private static final int MATCH_MMS_DRAFTS = 6;
    private static final int MATCH_MMS_DRAFTS_ID = 7;
    private static final int MATCH_MMS_OUTBOX = 8;
    private static final int MATCH_MMS_OUTBOX_ID = 9;
    private static final int MATCH_MMS_PART = 10;
    private static final int MATCH_MMS_PART_OF_MSG = 11;
    private static final int MATCH_PART_ID = 12;
    private static final int MATCH_ADDR_OF_MSG = 13;
    private static final int MATCH_RATE = 14;
    private static final int MATCH_REPORT_STATUS = 15;
    private static final int MATCH_REPORT_REQUEST = 16;
    private static final int MATCH_DRM = 17;
    private static final int MATCH_DRM_ID = 18;
    private static final int MATCH_THREADS = 19;
    private static final int MATCH_SCRAP_SPACE = 20;
    /**
     * MATCH_SCHEDULE_CONTACT must keep a value different from MATCH_SCHEDULE_ID, because the two
     * patterns share the "schedule/" prefix and are told apart only by the code the matcher
     * returns.
     */
    private static final int MATCH_SCHEDULE_CONTACT = 89;
    private static final int MATCH_SCHEDULE = 90;
    private static final int MATCH_SCHEDULE_ID = 91;
    private static final int MATCH_MESSAGE = 92;
    private static final int MATCH_MESSAGE_ID = 93;
    private static final int MATCH_SMS = 94;
    private static final int MATCH_SMS_ID = 95;
    private static final int MATCH_QUEUE = 96;  
    private static final int MATCH_QUEUE_ID = 97;   
    private static final int MATCH_GROUP = 98;      
    private static final int MATCH_GROUP_ID = 99;       
    private static final int MATCH_GROUP_MEMBER = 100;      
    private static final int MATCH_GROUP_MEMBER_ID = 101;   
    private static final int MATCH_SMS_COUNTER = 102;   
    private static final int MATCH_SMS_COUNTER_ID = 103;    
    private static final int MATCH_RECEIVED_TIMESTAMP=104;    
    private static final int MATCH_RECEIVED_TIMESTAMP_ID=105;   
    private static final int MATCH_CONTACT_CACHE=106;   
    private static final int MATCH_CONTACT_CACHE_ID=107;    
    private static final int MATCH_CONTACT_CACHE_TMP=108;   
    private static final int MATCH_CONTACT_CACHE_TMP_ID=109;
    private static final int MATCH_MOVE_CONTACT_CACHE=110;  
    private static final int MATCH_SY_ACTIVITY=111; 
    private static final int MATCH_SY_ACTIVITY_ID=112;  
    private static final int MATCH_SERVICE_MSG_NOTIFY=113;  
    private static final int MATCH_TOP_CONVERSATIONS=115;
    private static final int MATCH_TOP_CONVERSATIONS_ID=116;
    private static final int MATCH_SCHEDULE_DIFF=117;
    private static final int MATCH_SCHEDULE_DIFF_PARTS=118;     
    private static final int MATCH_SCHEDULED_MESSAGE=120;
    private static final int MATCH_SCHEDULED_MESSAGE_ID=121;
    private static final int MATCH_MYBUBBLE=150;
    private static final int MATCH_MYWALLPAPER=151;
    private static final int MATCH_SMS_GROUP_TEMPLATE=155;
    private static final int MATCH_MESSAGE_MISSING=200;

    
    private static final String TYPE_MMS_ITEM = "vnd.android/smms";
    private static final String TYPE_MMS_DIR = "vnd.android-dir/smms";
    private static final String TYPE_SMS_ITEM = "vnd.android/ssms";
    private static final String TYPE_SMS_DIR = "vnd.android-dir/ssms";
    private static final String TYPE_QUEUE_ITEM = "vnd.android/hcqueue";   
    private static final String TYPE_QUEUE_DIR = "vnd.android-dir/hcqueue";   
    private static final String TYPE_SMS_COUNTER_ITEM = "vnd.android/smscounter";   
    private static final String TYPE_SMS_COUNTER_DIR = "vnd.android-dir/smscounter";   
    private static final String TYPE_RECEIVED_TIMESTAMP_ITEM = "vnd.android/receivedtimestamp";   
    private static final String TYPE_RECEIVED_TIMESTAMP_DIR = "vnd.android-dir/receivedtimestamp";   
    private static final String TYPE_CONTACT_CACHE_ITEM = "vnd.android/contactcache";   
    private static final String TYPE_CONTACT_CACHE_DIR = "vnd.android-dir/contactcache";   
    private static final String TYPE_CONTACT_CACHE_TMP_ITEM = "vnd.android/contactcachetemp";   
    private static final String TYPE_CONTACT_CACHE_TMP_DIR = "vnd.android-dir/contactcachetemp";
    private static final String TYPE_SY_ACTIVITY_ITEM = "vnd.android/sy_activity";   
    private static final String TYPE_SY_ACTIVITY_DIR = "vnd.android-dir/sy_activity";   
    private static final String TYPE_SCHEDULE_ITEM = "vnd.android/hcschedule";
    private static final String TYPE_SCHEDULE_DIR = "vnd.android-dir/hcschedule";
 
   /**
    * Same prefix as the Uri constants above, kept as a plain String for callers that build paths
    * by concatenation.
    */
   public static final String CONTENT_URI_BASE = "content://"+ HcSysProvider.AUTHORITY + "";
   /**
    * Template with a literal {mid} segment. The matcher's "mms/#/part" pattern only accepts digits
    * there, so callers must replace {mid} with a numeric message id before use.
    */
   public static final String CONTENT_URI_MMS_PART =CONTENT_URI_BASE+ "/mms/{mid}/part";
    
    
    /**
     * NO_MATCH makes an unregistered Uri return -1, which no MATCH_ code uses, so it always
     * reaches each method's default branch.
     */
    private static final UriMatcher URI_MATCHER = new UriMatcher(
            UriMatcher.NO_MATCH);
    static {
        // Registers every supported path. A "#" segment matches only digits, so literal paths such
        // as "mms/inbox" and "mms/part" never collide with the numeric-id patterns next to them.
        URI_MATCHER.addURI(HcSysProvider.AUTHORITY, "mms", MATCH_MMS);
        URI_MATCHER.addURI(HcSysProvider.AUTHORITY, "mms/#", MATCH_MMS_ID);
        URI_MATCHER.addURI(HcSysProvider.AUTHORITY, "mms/inbox",
                MATCH_MMS_INBOX);
        URI_MATCHER.addURI(HcSysProvider.AUTHORITY, "mms/inbox/#",
                MATCH_MMS_INBOX_ID);
        URI_MATCHER.addURI(HcSysProvider.AUTHORITY, "mms/sent", MATCH_MMS_SENT);
        URI_MATCHER.addURI(HcSysProvider.AUTHORITY, "mms/sent/#",
                MATCH_MMS_SENT_ID);
        URI_MATCHER.addURI(HcSysProvider.AUTHORITY, "mms/drafts",
                MATCH_MMS_DRAFTS);
        URI_MATCHER.addURI(HcSysProvider.AUTHORITY, "mms/drafts/#",
                MATCH_MMS_DRAFTS_ID);
        URI_MATCHER.addURI(HcSysProvider.AUTHORITY, "mms/outbox",
                MATCH_MMS_OUTBOX);
        URI_MATCHER.addURI(HcSysProvider.AUTHORITY, "mms/outbox/#",
                MATCH_MMS_OUTBOX_ID);
        URI_MATCHER.addURI(HcSysProvider.AUTHORITY, "mms/part", MATCH_MMS_PART);
        // "mms/#/part" gives the parts of one message, whose id is at path index 1, while
        // "mms/part/#" below gives a single part, whose id is the last segment. Both map to the
        // part table.
        URI_MATCHER.addURI(HcSysProvider.AUTHORITY, "mms/#/part",
                MATCH_MMS_PART_OF_MSG);
        URI_MATCHER.addURI(HcSysProvider.AUTHORITY, "mms/part/#",
                MATCH_PART_ID);
        URI_MATCHER.addURI(HcSysProvider.AUTHORITY, "mms/#/addr",
                MATCH_ADDR_OF_MSG);
        URI_MATCHER.addURI(HcSysProvider.AUTHORITY, "rate", MATCH_RATE);
        URI_MATCHER.addURI(HcSysProvider.AUTHORITY, "report-status/#",
                MATCH_REPORT_STATUS);
        URI_MATCHER.addURI(HcSysProvider.AUTHORITY, "report-request/#",
                MATCH_REPORT_REQUEST);
        URI_MATCHER.addURI(HcSysProvider.AUTHORITY, "drm", MATCH_DRM);
        URI_MATCHER.addURI(HcSysProvider.AUTHORITY, "drm/#", MATCH_DRM_ID);
        URI_MATCHER.addURI(HcSysProvider.AUTHORITY, "threads", MATCH_THREADS);
        URI_MATCHER.addURI(HcSysProvider.AUTHORITY, "scrapSpace",
                MATCH_SCRAP_SPACE);
        
        
        URI_MATCHER.addURI(HcSysProvider.AUTHORITY, "schedule", MATCH_SCHEDULE);
        URI_MATCHER.addURI(HcSysProvider.AUTHORITY, "schedule/#",
                MATCH_SCHEDULE_ID);
        // A literal "contact" segment cannot match the digits-only "schedule/#", so this path gets
        // its own code.
        URI_MATCHER.addURI(HcSysProvider.AUTHORITY, "schedule/contact",
                MATCH_SCHEDULE_CONTACT);
        URI_MATCHER.addURI(HcSysProvider.AUTHORITY, "message", MATCH_MESSAGE);
        URI_MATCHER.addURI(HcSysProvider.AUTHORITY, "message/#",
                MATCH_MESSAGE_ID);
        
         // For the same reason, "message/missing" never collides with "message/#".
         URI_MATCHER.addURI(HcSysProvider.AUTHORITY, "message/missing",
                 MATCH_MESSAGE_MISSING);
         
        URI_MATCHER.addURI(HcSysProvider.AUTHORITY, "sms", MATCH_SMS);
        URI_MATCHER.addURI(HcSysProvider.AUTHORITY, "sms/#", MATCH_SMS_ID);
        URI_MATCHER.addURI(HcSysProvider.AUTHORITY, "queue", MATCH_QUEUE);
        URI_MATCHER.addURI(HcSysProvider.AUTHORITY, "queue/#", MATCH_QUEUE_ID);
        URI_MATCHER.addURI(HcSysProvider.AUTHORITY, "group", MATCH_GROUP);
        URI_MATCHER.addURI(HcSysProvider.AUTHORITY, "group/#", MATCH_GROUP_ID);
        URI_MATCHER.addURI(HcSysProvider.AUTHORITY, "groupmember", MATCH_GROUP_MEMBER);
        URI_MATCHER.addURI(HcSysProvider.AUTHORITY, "groupmember/#", MATCH_GROUP_MEMBER_ID);
        URI_MATCHER.addURI(HcSysProvider.AUTHORITY, "smscounter", MATCH_SMS_COUNTER);
        URI_MATCHER.addURI(HcSysProvider.AUTHORITY, "smscounter/#", MATCH_SMS_COUNTER_ID);
        URI_MATCHER.addURI(HcSysProvider.AUTHORITY, "receivedtimestamp", MATCH_RECEIVED_TIMESTAMP);
        URI_MATCHER.addURI(HcSysProvider.AUTHORITY, "receivedtimestamp/#", MATCH_RECEIVED_TIMESTAMP_ID);
        URI_MATCHER.addURI(HcSysProvider.AUTHORITY, "contactcache", MATCH_CONTACT_CACHE);
        URI_MATCHER.addURI(HcSysProvider.AUTHORITY, "contactcache/#", MATCH_CONTACT_CACHE_ID);      
        URI_MATCHER.addURI(HcSysProvider.AUTHORITY, "contactcachetemp", MATCH_CONTACT_CACHE_TMP);
        URI_MATCHER.addURI(HcSysProvider.AUTHORITY, "contactcachetemp/#", MATCH_CONTACT_CACHE_TMP_ID);
        URI_MATCHER.addURI(HcSysProvider.AUTHORITY, "movecontactcache", MATCH_MOVE_CONTACT_CACHE);
        // The table name doubles as the path segment, so renaming TABLE_SY_ACTIVITY changes the
        // public Uri too, and SY_ACTIVITY_URI would then have to change with it.
        URI_MATCHER.addURI(HcSysProvider.AUTHORITY, TABLE_SY_ACTIVITY, MATCH_SY_ACTIVITY);
        URI_MATCHER.addURI(HcSysProvider.AUTHORITY, TABLE_SY_ACTIVITY+"/#", MATCH_SY_ACTIVITY_ID);
        
        URI_MATCHER.addURI(HcSysProvider.AUTHORITY, "service_msg_notify_table", MATCH_SERVICE_MSG_NOTIFY);

        URI_MATCHER.addURI(HcSysProvider.AUTHORITY, "topconversations",
                MATCH_TOP_CONVERSATIONS);
        URI_MATCHER.addURI(HcSysProvider.AUTHORITY, "topconversations/#",
                MATCH_TOP_CONVERSATIONS_ID);
        
        URI_MATCHER.addURI(HcSysProvider.AUTHORITY, "schedulediff",
                MATCH_SCHEDULE_DIFF);
        URI_MATCHER.addURI(HcSysProvider.AUTHORITY, "schedulediffparts",
                MATCH_SCHEDULE_DIFF_PARTS);       
       
        
        URI_MATCHER.addURI(HcSysProvider.AUTHORITY, "scheduledmessage",
                MATCH_SCHEDULED_MESSAGE);
        
        URI_MATCHER.addURI(HcSysProvider.AUTHORITY, "scheduledmessage/#",
                MATCH_SCHEDULED_MESSAGE_ID);
        
        URI_MATCHER.addURI(HcSysProvider.AUTHORITY, TABLE_MYBUBBLE,
                MATCH_MYBUBBLE);
        URI_MATCHER.addURI(HcSysProvider.AUTHORITY, TABLE_MYWALLPAPER,
                MATCH_MYWALLPAPER);
        URI_MATCHER.addURI(HcSysProvider.AUTHORITY, TABLE_SMS_GROUP_TEMPLATE,
                MATCH_SMS_GROUP_TEMPLATE);
        
        
    }
    


    
    /**
     * Values of msgKind. For rows in the messages table, insert writes msgKind into
     * Messages.MESSAGE_TYPE, which is 1 for SMS and 2 for MMS. For other tables it only picks the
     * base Uri of the returned id.
     */
    static final int INT_ONE = 1;
    static final int INT_TWO = 2;

    /**
     * Combines the caller's selection with a clause derived from the Uri. Either part may be empty
     * or null, and then the other is returned as is; when both are empty the result is empty and
     * the operation matches every row.
     */
    private static String andSelection(String selection, String extra) {
        if (TextUtils.isEmpty(selection)) {
            return extra;
        }
        
        if (TextUtils.isEmpty(extra)) {
        	return selection;
        }
        
        // For example, "read=0" and "_id=5" give "read=0 AND _id=5". The parts are joined without
        // parentheses, so SQL's AND-before-OR precedence applies to a selection that contains OR.
        return selection + " AND " + extra;
    }
    
    /**
     * Always returns true. ensureOpen calls this again whenever dbHelper is still null.
     */
    @Override
    public boolean onCreate() {
        // hcautz is initialized with the provider's context before the database helper is fetched,
        // and this runs again on every onCreate call.
        hcautz.getInstance().initialize(getContext());
        dbHelper = SysDatabaseHelper.getInstance(getContext());
        return true;
    }

    /**
     * Gives insert, query, update and delete a lazy open. Because onCreate always returns true,
     * the false branch is never taken with the code shown.
     */
    private boolean ensureOpen() {
        if (dbHelper == null) {
            if (!onCreate()) {
                return false;
            }
        }
        return true;
    }

    // box 0 means all mms boxes
    private  void appendBoxWhere(SQLiteQueryBuilder q, int box) {
        // With box 3, the where clause becomes "MESSAGE_TYPE=2 and TYPE=3". With box 0 only the
        // MMS filter is added, which covers every box. The query builder then ANDs this clause
        // with the caller's selection.
        q.setTables(TABLE_MESSAGES);
        if (box != 0) {
            q.appendWhere( SysDatabaseHelper.Messages.MESSAGE_TYPE + "=2 and "
                    + SysDatabaseHelper.Messages.TYPE + "="+ box);
        }else{
            q.appendWhere(SysDatabaseHelper.Messages.MESSAGE_TYPE + "=2");
        }
    }
    
  


    // no-op
    private void notifyDataChanged() {
    }
    
    /**
     * Passing a null observer means every registered observer of the Uri or its descendants is
     * told, including any that registered the change.
     */
    private void notifyUriChange(Uri uri) {
        getContext().getContentResolver().notifyChange(uri, null);
    }
    
    /**
     * Used after schedule inserts, updates and deletes, so observers of SCHEDULE_URI hear about
     * changes made through any schedule path, including "schedule/5".
     */
    private void notifySchedulesChanged() {
        getContext().getContentResolver().notifyChange(SCHEDULE_URI, null);
    }

    
    /**
     * Resolves the Uri to a table and an id or box clause, then sends MMS messages, parts and
     * schedules through cascading helpers that remove dependent rows and files. Every other table
     * gets a plain SQL delete. Returns the number of rows removed from the target table, and 0 for
     * an unknown Uri or when the database cannot be opened.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {   
        if (!ensureOpen()) {
            return 0;
        }
        String extraSelection = null;
        
        int match = URI_MATCHER.match(uri);
            
        String table = "";
        int messageBox=0;
        
        // Only MMS matches set this to INT_TWO. Together with the table it decides whether the
        // messages table is cleared through deleteMessages, which also removes parts and files, or
        // with a plain delete.
        int msgKind = INT_ONE;              // 1 for sms, 2 for mms and other tables
        // Part and address deletes set this to false, so no notification of any kind is sent for
        // them.
        boolean notifyThreads = true;       // notify observers if succeed
        String fullSelection;               // the selection with extraSelection
        // appended
        
        switch (match) {
            case MATCH_SMS:
                // Restricting to MESSAGE_TYPE 1 keeps an SMS delete from touching MMS rows stored
                // in the same messages table.
                extraSelection = SysDatabaseHelper.Messages.MESSAGE_TYPE + "=1";
                table = TABLE_MESSAGES;
                break;
            case MATCH_SMS_ID:
                // For "sms/42" this becomes "MESSAGE_TYPE=1 and ID=42", so an MMS row with id 42
                // is not deleted through the SMS path.
                extraSelection = SysDatabaseHelper.Messages.MESSAGE_TYPE + "=1 and "
                        + SysDatabaseHelper.Messages.ID
                        + "=" + uri.getLastPathSegment();
                table = TABLE_MESSAGES;
                break;
            case MATCH_MMS:
            case MATCH_MMS_INBOX:
            case MATCH_MMS_SENT:
            case MATCH_MMS_DRAFTS:
            case MATCH_MMS_OUTBOX:
                // The plain "mms" Uri adds no box clause, and the box Uris filter on
                // Messages.TYPE. In both cases deleteMessages later adds the MESSAGE_TYPE = 2
                // clause.
                if (match != MATCH_MMS) {
                    messageBox = boxForMatch(match);
                    extraSelection = SysDatabaseHelper.Messages.TYPE + "="
                            + messageBox;
                }
                table = TABLE_MESSAGES;
                msgKind = INT_TWO;
                break;
            case MATCH_MMS_ID:
            case MATCH_MMS_INBOX_ID:
            case MATCH_MMS_SENT_ID:
            case MATCH_MMS_DRAFTS_ID:
            case MATCH_MMS_OUTBOX_ID:
                // The id variants filter only on _id, and the box named in the path is not
                // checked, so "mms/inbox/7" deletes message 7 whichever box it is in.
                extraSelection =  "_id=" + uri.getLastPathSegment();
                table = TABLE_MESSAGES;
                msgKind = INT_TWO;
                break;
            case MATCH_MMS_PART:
                table = TABLE_PART;
                msgKind = INT_TWO;
                notifyThreads = false;
                break;
            case MATCH_MMS_PART_OF_MSG:
                // For "mms/12/part" the segments are mms, 12 and part, so index 1 yields the
                // message id 12.
                extraSelection = "mid=" + uri.getPathSegments().get(1);
                table = TABLE_PART;
                msgKind = INT_TWO;
                notifyThreads = false;
                break;
            case MATCH_PART_ID:
                extraSelection = "_id=" + uri.getLastPathSegment();
                table = TABLE_PART;
                msgKind = INT_TWO;
                notifyThreads = false;
                break;
            case MATCH_ADDR_OF_MSG:
                // Address rows are keyed by msg_id, taken from index 1 of "mms/#/addr", and they
                // go through the plain delete because no file is attached to them.
                extraSelection = "msg_id=" + uri.getPathSegments().get(1);
                table = TABLE_ADDR;
                msgKind = INT_TWO;
                notifyThreads = false;
                break;      
            // Without a caller selection this empties the whole queue table.
            case MATCH_QUEUE:  // just clears the queue
                table = TABLE_QUEUE_MESSAGE;
                break;          
            case MATCH_QUEUE_ID:
                extraSelection =  SysDatabaseHelper.QueueMessage.ID + "=" + uri.getLastPathSegment();
                table = TABLE_QUEUE_MESSAGE;
                break;      
            case MATCH_GROUP:   
                table = TABLE_GROUPS;
                break;              
            case MATCH_GROUP_ID:
                extraSelection =  SysDatabaseHelper.Groups.GROUP_ID + "=" + uri.getLastPathSegment();               
                table = TABLE_GROUPS;
                break;              
            case MATCH_GROUP_MEMBER:
                table = TABLE_GROUP_MEMBERS;
                break;
            case MATCH_GROUP_MEMBER_ID:
                extraSelection =  SysDatabaseHelper.GroupMembers.ID + "=" + uri.getLastPathSegment();   
                table = TABLE_GROUP_MEMBERS;
                break;      
            case MATCH_SMS_COUNTER:
                table = TABLE_SMS_COUNTER;
                break;
            case MATCH_SMS_COUNTER_ID:
                extraSelection =  SysDatabaseHelper.SmsCounter.ID + "=" + uri.getLastPathSegment();    
                table = TABLE_SMS_COUNTER;
                break;  
            case MATCH_RECEIVED_TIMESTAMP:
                table = TABLE_RECEIVED_TIMESTAMP;
                break;
            case MATCH_RECEIVED_TIMESTAMP_ID:
                extraSelection =  SysDatabaseHelper.ReceivedTimestamp.ID + "=" + uri.getLastPathSegment();   
                table = TABLE_RECEIVED_TIMESTAMP;
                break;      
            case MATCH_CONTACT_CACHE:
                table = TABLE_CT_CACHE;
                break;
            case MATCH_CONTACT_CACHE_ID:
                extraSelection =  SysDatabaseHelper.CtCache.ID + "=" + uri.getLastPathSegment();    
                table = TABLE_CT_CACHE;
                break;  
            case MATCH_CONTACT_CACHE_TMP:
                table = TABLE_CT_CACHE_TMP;
                break;
            case MATCH_CONTACT_CACHE_TMP_ID:
                extraSelection =  SysDatabaseHelper.CtCache.ID + "=" + uri.getLastPathSegment();   
                table = TABLE_CT_CACHE_TMP;
                break;  
            case MATCH_SY_ACTIVITY:
                table = TABLE_SY_ACTIVITY;
                break;
            case MATCH_SY_ACTIVITY_ID:
                extraSelection =  "activity_id" + "=" + uri.getLastPathSegment();
                table = TABLE_SY_ACTIVITY;
                break;
            case MATCH_SCHEDULE:
                table = TABLE_SCHEDULES;
                break;
            case MATCH_SCHEDULE_ID:
                extraSelection =  SysDatabaseHelper.Schedules.ID + "=" + uri.getLastPathSegment();
                table = TABLE_SCHEDULES;
                break;
           case MATCH_SERVICE_MSG_NOTIFY:
               table = "service_msg_notify_table";
            break;
           case MATCH_SCHEDULE_DIFF:
               
                // An optional "before" query parameter limits the delete by modification time, and
                // without it every schedule_diff row matching the caller's selection is removed.
                extraSelection = uri.getQueryParameter("before");
 
                // For "schedulediff?before=1500" this becomes "MODIFIED<=1500". A value that is
                // not a whole number makes Long.parseLong throw NumberFormatException, and the
                // exception escapes delete.
                if (TextUtils.isEmpty(extraSelection) == false) // 只删除之前的，参数为提供的参数一致
                    extraSelection = SysDatabaseHelper.ScheduleDiff.MODIFIED + "<="
                        + Long.parseLong(extraSelection.trim());

                table = TABLE_SCHEDULE_DIFF;
                break; 
           case MATCH_TOP_CONVERSATIONS:
                table = SysDatabaseHelper.TopConversations.TABLE_NAME;
                break;
           case MATCH_TOP_CONVERSATIONS_ID:
                table = SysDatabaseHelper.TopConversations.TABLE_NAME;
                extraSelection=  SysDatabaseHelper.TopConversations.ID + "=" + uri.getLastPathSegment();
                break;
           case MATCH_MYBUBBLE:
               table = TABLE_MYBUBBLE;
               break;
           case MATCH_MYWALLPAPER:
               table = TABLE_MYWALLPAPER;
               break;
           case MATCH_SMS_GROUP_TEMPLATE:
               table = TABLE_SMS_GROUP_TEMPLATE;
               break;
           // MATCH_MOVE_CONTACT_CACHE, MATCH_SCHEDULE_CONTACT, MATCH_MESSAGE_MISSING and the other
           // query-only codes also land here, so they cannot be used to delete.
           default:
                AppLog.logInfoDirect(TAG,"No match for URI '" + uri + "'");
                return 0;
        }

        // The caller's selectionArgs bind only to "?" placeholders in the caller's selection,
        // because every derived clause embeds its values directly.
        fullSelection = andSelection(selection, extraSelection);

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int count = 0;

        // SMS rows share the messages table but keep msgKind INT_ONE, so they skip deleteMessages
        // and are removed by the plain delete at the end.
        if (table.equals(TABLE_MESSAGES) && (msgKind == INT_TWO)) {
            count = deleteMessages(getContext(), db, fullSelection, selectionArgs);
        } else if (table.equals(TABLE_PART)) {
            count = deleteParts(db, fullSelection, selectionArgs);
        } else if (table.equals(TABLE_SCHEDULES)) {
            count =  deleteSchedules(getContext(), db, fullSelection, selectionArgs);
        } else {
            // Covers SMS, queue, groups, members, counters, timestamps, caches, activities,
            // notifications, diffs, top conversations and the three display tables, and returns
            // SQLite's count of deleted rows.
            count = db.delete(table, fullSelection, selectionArgs);
        }   
            
        // notifyDataChanged does nothing, so only the table-specific calls below reach observers.
        // MMS, SMS, queue, counter, timestamp, cache, schedule_diff and top-conversation deletes
        // send no notification.
        if ((count > 0) && notifyThreads) {
            notifyDataChanged();
            
            // Schedules and the activity and service tables are notified on their base Uri
            // whatever id was deleted. The tables below are notified on the exact Uri the caller
            // used.
            if (table.equals(TABLE_SCHEDULES)) {
            	notifySchedulesChanged();
            } else if(table.equals(TABLE_SY_ACTIVITY)){
                this.notifyUriChange(SY_ACTIVITY_URI);
            }else if(table.equals("service_msg_notify_table")){
                this.notifyUriChange(SERVICE_MSG_NOTIFY_URI);
            } else if( table.equals( TABLE_GROUPS)) {
                this.notifyUriChange(uri);
            } else if( table.equals( TABLE_GROUP_MEMBERS)) {
                this.notifyUriChange(uri);
            }
            else if( table.equals( TABLE_MYBUBBLE)) {
                this.notifyUriChange(uri);
            }
            else if( table.equals( TABLE_MYWALLPAPER)) {
                this.notifyUriChange(uri);
            }
            else if( table.equals( TABLE_SMS_GROUP_TEMPLATE)) {
                this.notifyUriChange(uri);
            }
            
        }

        return count;
    }
    

    
    
    // deletes the files referenced by the _data column, then the rows
    private static int deleteMessageFilesAndRows(SQLiteDatabase db, String table, String where, String[] selectionArgs) {        
        // Reads the file path in each matching row's _data column before the rows are gone.
        // Without this step the delete would leave the part files on disk with nothing pointing to
        // them.
        Cursor c = db.query(table, new String[] {"_data"}, where, selectionArgs, null, null, null); 
        if (c == null) { 
            return 0; 
        } 
        
        try {
            // Returning here skips db.delete, which is harmless because the same where clause
            // matched no rows.
            if (c.getCount() == 0) {
                return 0;
            }
            while (c.moveToNext()) {
                // The try is inside the loop, so an error while deleting one file is logged and
                // the loop moves on to the next row instead of stopping the row delete.
                try {
                    // Delete the associated files.
                    String  fileName = c.getString(0);
                    if (fileName != null) {         
                        // File.delete reports failure only through its boolean result, which is
                        // ignored here. A row whose file is already missing is still deleted.
                        new File(fileName).delete();
                    }
                }catch(  Throwable th){
                    AppLog.logInfoError(TAG,th.getMessage(),th);
                    
                }
            }
        } finally {
            c.close();
        }
        // Runs after the cursor is closed and uses the same where clause and arguments, so it
        // removes exactly the rows whose files were just handled. Files and rows are not removed
        // in one transaction.
        return db.delete(table, where, selectionArgs);
    }
    

    // delete message and parts
    protected static int deleteMessages(Context context, SQLiteDatabase db,
            String selection, String[] selectionArgs) {
        
        
        // Forcing MESSAGE_TYPE = 2 means this helper only ever deletes MMS rows, even when a
        // caller such as deleteSchedules passes a filter that also fits SMS rows.
        selection =andSelection(selection, SysDatabaseHelper.Messages.MESSAGE_TYPE + " = 2");
        // Find all messages matching the selection
        Cursor c = db.query(TABLE_MESSAGES, new String[] {"_id"},
                selection, selectionArgs, null, null, null);
        if (c == null) {
            return 0;
        }
        
        try {
            if (c.getCount() == 0) {
                return 0;
            }
            // Found all messages matching the selection. now delete the parts.
            while (c.moveToNext()) {
                // The parts of each message are removed, files first, before the message row, so
                // no part row is left pointing at a deleted message id.
                long msgId = c.getLong(0);
                deleteParts(db, "mid" + " = ?", new String[]{String.valueOf(msgId)});
            }
        } finally {
            c.close();
        }

        // Now delete the messages
        return db.delete(TABLE_MESSAGES, selection, selectionArgs);
    }
    
    
    /**
     * Deletes one messages row by id without touching parts or files, which is why deleteSchedules
     * uses it only for SMS rows.
     */
    public static int deleteMessage(SQLiteDatabase db , int msgId) {
    	return db.delete(TABLE_MESSAGES, "_id="+msgId, null);
    }
    
    // delete part
    private static int deleteParts(SQLiteDatabase db, String selection,
            String[] selectionArgs) {
        // Part rows are the only ones that carry a file path in _data, so every part delete goes
        // through the file-removing helper.
        return deleteMessageFilesAndRows(db, TABLE_PART, selection, selectionArgs);
    }
    
    
    // delete schedules
    protected static int deleteSchedules(Context context, SQLiteDatabase db,
            String selection, String[] selectionArgs) {
        
        // delete associated messages
        
        // first find scheduleId
        Cursor c = db.query(TABLE_SCHEDULES, new String[] {SysDatabaseHelper.Schedules.ID}, selection,
                selectionArgs, null, null, null);
        
        // Deletes the schedule rows matching the selection together with the messages linked to a
        // schedule through Messages.SCHEDULE_ID. A null cursor or an empty match returns 0 without
        // deleting anything.
        if (c == null) {
            return 0;
        }
        
        try {
            if (c.getCount() == 0) {
                return 0;
            }
            
            // Only the first matching schedule's id is read. When the selection matches several
            // schedules, messages are removed for this one alone, while the final delete still
            // removes every matching schedule row.
            long schId = 0;
            if (c.moveToFirst()) {
                schId = c.getLong(0);
            }
            
            // The schedule cursor is closed and cleared before the same variable is reused for the
            // message query, so the finally block only ever closes the second cursor.
            c.close();
            c = null;
            
            // A first row whose id is 0 or negative stops the method here, and no schedule row is
            // deleted.
            if (schId <= 0) {
                return 0;
            }
            
            // find any associated messages
            c = db.query(TABLE_MESSAGES,
                        new String[] {SysDatabaseHelper.Messages.ID,
                            SysDatabaseHelper.Messages.MESSAGE_TYPE,
                            },
                            
                        SysDatabaseHelper.Messages.SCHEDULE_ID + "=" + schId,
                        null,
                        null,
                        null,
                        null);
                        
            // Messages are found with SCHEDULE_ID equal to the schedule id, and each row's
            // MESSAGE_TYPE decides how that row is removed.
            if( c != null && c.getCount() > 0)
            {
                while( c.moveToNext())
                {
                    int msgId = c.getInt(0);
                    int msgType = c.getInt(1);
                    
                    // An SMS row has no parts, so a direct delete by id is enough.
                    if( msgType == 1)
                    {
                        // simple sms msg, simply delete
                        deleteMessage(db, msgId);                   
                    }
                    else if( msgType == 2)
                    {
                        // The first MMS row removes every MMS message of the schedule together
                        // with its parts and files. Later MMS rows in this cursor run the same
                        // call again, find nothing, and return 0.
                        deleteMessages(context, db, SysDatabaseHelper.Messages.SCHEDULE_ID + "=" + schId, null);
                    }
                    
                }
            }
            
        } finally {
            // c can be null here only when the message query returned null, since the schedule
            // cursor was already closed and cleared above.
            if (c != null) {
                c.close();
            }
        }

        // Now delete the schedule 
        return db.delete(TABLE_SCHEDULES, selection, selectionArgs);
    }

    /**
     * Return the content type of the Uri.
     */
    @Override
    public String getType(Uri uri) {
        // The fallback for the part lookup below and for every Uri not listed in the switch.
        String type = "*/*";
        switch (URI_MATCHER.match(uri)) {
        // A part's MIME type is read from its "ct" column instead of a fixed string. This path
        // uses dbHelper without ensureOpen, so it relies on onCreate having already run.
        case MATCH_PART_ID: {
            // Query the part for its MIME type.
            Cursor c = dbHelper.getReadableDatabase().query(TABLE_PART,
                    new String[] {
                        "ct"
                    }, "_id = ?", new String[] {
                        uri.getLastPathSegment()
                    }, null,
                    null,
                    null);
                    
            if (c != null) {
                try {
                    if ((c.getCount() == 1) && c.moveToFirst()) {                       
                        type = c.getString(0);
                    } else {
                        AppLog.logEverywhere(TAG, "cursor.count() != 1: " + uri);
                    }
                } finally {
                    c.close();
                }
            } else {
                AppLog.logEverywhere(TAG, "cursor == null: " + uri);                
            }
            return type;
        }
        // The folder paths share one directory type, and the id paths below share one item type,
        // whichever box they name.
        case MATCH_MMS:
        case MATCH_MMS_INBOX:
        case MATCH_MMS_SENT:
        case MATCH_MMS_DRAFTS:
        case MATCH_MMS_OUTBOX:
            return TYPE_MMS_DIR;
        case MATCH_MMS_ID:
        case MATCH_MMS_INBOX_ID:
        case MATCH_MMS_SENT_ID:
        case MATCH_MMS_DRAFTS_ID:
        case MATCH_MMS_OUTBOX_ID:
            return TYPE_MMS_ITEM;
        case MATCH_SMS:
            return TYPE_SMS_ITEM;
        case MATCH_SMS_ID:
            return TYPE_SMS_DIR;
        case MATCH_QUEUE:
            return TYPE_QUEUE_ITEM; 
        case MATCH_QUEUE_ID:
            return TYPE_QUEUE_DIR;
        case MATCH_SMS_COUNTER:
            return TYPE_SMS_COUNTER_ITEM;
        case MATCH_SMS_COUNTER_ID:
            return TYPE_SMS_COUNTER_DIR;
        case MATCH_RECEIVED_TIMESTAMP:
            return TYPE_RECEIVED_TIMESTAMP_ITEM;
        case MATCH_RECEIVED_TIMESTAMP_ID:
            return TYPE_RECEIVED_TIMESTAMP_DIR;
        case MATCH_CONTACT_CACHE:
            return TYPE_CONTACT_CACHE_ITEM;
        case MATCH_CONTACT_CACHE_ID:
            return TYPE_CONTACT_CACHE_DIR;
        case MATCH_CONTACT_CACHE_TMP:
            return TYPE_CONTACT_CACHE_TMP_ITEM;
        case MATCH_CONTACT_CACHE_TMP_ID:
            return TYPE_CONTACT_CACHE_TMP_DIR;
        case MATCH_SY_ACTIVITY:
            return TYPE_SY_ACTIVITY_ITEM;
        case MATCH_SY_ACTIVITY_ID:
            return TYPE_SY_ACTIVITY_DIR;
        case MATCH_SCHEDULE:
            return TYPE_SCHEDULE_ITEM;
        case MATCH_SCHEDULE_ID:
            return TYPE_SCHEDULE_DIR;
        default:
            return type;
        }
    }
    

    /**
     * Removing any caller-supplied _id lets SQLite assign a new row id instead of failing on, or
     * writing to, an existing key. It is applied only to MMS-path message inserts and MMS updates.
     */
    private void removeIdValue(ContentValues values) {
        values.remove("_id");
    }
    
    /**
     * Maps the Uri to a target table and adds derived columns, especially for messages, parts and
     * group members. It inserts one row and returns a Uri for it. Returns null when the Uri is
     * unknown, the database cannot be opened, or the insert reports a row id of 0 or less.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        int msgBox = 0;
        if (!ensureOpen()) {
            return null;
        }
        int match = URI_MATCHER.match(uri);
        int msgKind = INT_ONE;
        String table = "";
        // Starts out true and is turned off only for address and part inserts. Even when true, the
        // end of the method notifies just four tables.
        boolean notify = true; // 是否通知数据改变
        switch (match) {
            case MATCH_MMS:
                // A caller may name the box through "msg_box" on the plain mms path, and 1, the
                // inbox, is the default when it is missing.
                Integer val = values.getAsInteger("msg_box");
                msgBox = (val == null) ? 1 : val;
                table= TABLE_MESSAGES;
                msgKind = INT_TWO;
                break;
            case MATCH_MMS_INBOX:
                msgBox = 1;
                table= TABLE_MESSAGES;
                msgKind = INT_TWO;
                break;
            case MATCH_MMS_SENT:
                msgBox = 2;
                table= TABLE_MESSAGES;
                msgKind = INT_TWO;
                break;
            case MATCH_MMS_DRAFTS:
                msgBox = 3;
                table= TABLE_MESSAGES;
                msgKind = INT_TWO;
                break;
            case MATCH_MMS_OUTBOX:
                msgBox = 4;
                table= TABLE_MESSAGES;
                msgKind = INT_TWO;
                break;
            // msgBox stays 0 for SMS, so no Messages.TYPE value is added below and the caller's
            // values decide the box.
            case MATCH_SMS:
                msgKind=INT_ONE;
                table=TABLE_MESSAGES;
                break;
            // Marking the queue as INT_TWO only makes the insert use MMS_URI as its base; the
            // queue branch below builds its result from QUEUE_URI anyway.
            case MATCH_QUEUE: {
                table=TABLE_QUEUE_MESSAGE;
                msgKind=INT_TWO;
                break;
            }                       
            // Parts and addresses are written without any observer notification.
            case MATCH_ADDR_OF_MSG:
                table= TABLE_ADDR;
                msgKind = INT_TWO;
                notify = false;
                break;
            case MATCH_MMS_PART_OF_MSG:
                table= TABLE_PART;
                msgKind = INT_TWO;
                notify = false;
                break;
            case MATCH_GROUP:       
                table= TABLE_GROUPS;             
                msgKind = INT_TWO;
                break;
            case MATCH_GROUP_MEMBER:
            {               
                // GROUP_MEMBER mapping 
                String mappingPhone = PhoneNumberHelper.fixNumber(values.getAsString("data"));
                // Extra matching columns are filled only when the cleaned "data" number passes
                // isGlobalNumber. Otherwise the row is stored with only the caller's values.
                if (PhoneNumberHelper.isGlobalNumber(mappingPhone)) {                    
                	// A blank formatted number falls back to the normalized one, so unumber is
                	// filled whenever a formatted or normalized form exists.
                	PhoneNumber pnum = new PhoneNumber(mappingPhone);
	            	String unumber = pnum.getFormattedNumber();
	            	if (TextUtils.isEmpty(unumber)) {
	            		unumber = pnum.getNormalizedNumber();
	            	}
	            	String minMatch = pnum.getMatchKey();
	            	int countryCode = pnum.getCountryCode();
	            	String region = pnum.getRegion();

	            	// These four derived columns overwrite any values the caller passed under the
	            	// same keys.
	            	values.put("unumber", unumber);                   
	            	values.put("min_match", minMatch);  
	            	values.put("country_code", countryCode);
	            	values.put("region", region);
                }                  
                // The member insert itself is an ordinary row insert; only the value enrichment
                // above is specific to it.
                table= TABLE_GROUP_MEMBERS;             
                msgKind = INT_TWO;
                break;
            }   
            case MATCH_SMS_COUNTER:
                table= TABLE_SMS_COUNTER;            
                msgKind = INT_TWO;
                notify = true;
                break;
            case MATCH_RECEIVED_TIMESTAMP:
                table= TABLE_RECEIVED_TIMESTAMP;            
                msgKind = INT_TWO;
                notify = true;
                break;
            case MATCH_CONTACT_CACHE:
                table= TABLE_CT_CACHE;          
                msgKind = INT_TWO;
                notify = true;
                break;
            case MATCH_CONTACT_CACHE_TMP:
                table= TABLE_CT_CACHE_TMP;
                msgKind = INT_TWO;
                notify = true;
                break;
            case MATCH_SY_ACTIVITY:     
                table=TABLE_SY_ACTIVITY;                
                msgKind = INT_TWO;
                break;
            case MATCH_SCHEDULE:
                table=TABLE_SCHEDULES;  
                msgKind = INT_TWO;
                break;
            case MATCH_SERVICE_MSG_NOTIFY:
                table="service_msg_notify_table";
                msgKind = INT_TWO;
                break;
            case MATCH_TOP_CONVERSATIONS:
                table=SysDatabaseHelper.TopConversations.TABLE_NAME;
                msgKind = INT_TWO;
                break;
            case MATCH_SCHEDULE_DIFF:
                
                table= TABLE_SCHEDULE_DIFF;
                msgKind = INT_TWO;
                notify = true;
                break;             
            case MATCH_MYBUBBLE:
                
                table= TABLE_MYBUBBLE;
                msgKind = INT_TWO;
     
                break;                 
            case MATCH_MYWALLPAPER:
                
                table= TABLE_MYWALLPAPER;
                msgKind = INT_TWO;
     
                break;                 
            case MATCH_SMS_GROUP_TEMPLATE:
                
                table= TABLE_SMS_GROUP_TEMPLATE;
                msgKind = INT_TWO;
     
                break;         
            case MATCH_MESSAGE_MISSING:
                
                table= TABLE_MESSAGES_MISSING;
                msgKind = INT_TWO;
     
                break;         
                
                
            default:
                AppLog.logEverywhere(TAG, "insert: invalid request: " + uri);
                return null;
        }
        
        
        // The database is opened only after the Uri is known to be supported, so an invalid
        // request returns early without touching storage.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        
        Uri insertedUri;
            
        // Only the message, address and part branches use baseUri. For example, an MMS part with
        // row id 8 returns MMS_URI followed by "/part/8".
        Uri baseUri =SMS_URI;
        if(msgKind==INT_TWO){
            baseUri=MMS_URI;
        }
        // Covers both the SMS and the MMS paths. The stored MESSAGE_TYPE comes from msgKind, so a
        // caller cannot override it through the values.
        if (table.equals(TABLE_MESSAGES)) {          
            // Both flags are read before the copy below is made, so they describe what the caller
            // supplied.
            values.put(SysDatabaseHelper.Messages.MESSAGE_TYPE, msgKind);
            // A caller-supplied timestamp is treated as seconds, while one added here is the
            // current time in milliseconds.
            boolean addDate = !values.containsKey(SysDatabaseHelper.Messages.TIMESTAMP);
            // The presence of "msg_box" is checked, but Messages.TYPE is what gets written. A
            // "msg_box" value is left in the values as it came.
            boolean addType = !values.containsKey("msg_box");  
            
            // values might contain an ID; drop it before inserting.
            removeIdValue(values);
            
            // Values are copied so the derived columns go into finalValues, and the only change to
            // the caller's object is the removed _id.
            ContentValues finalValues = new ContentValues(values);
            
            final long currentTime = System.currentTimeMillis();
            // The stored timestamp is always in milliseconds, whichever branch runs.
            if (addDate) {
                finalValues.put(SysDatabaseHelper.Messages.TIMESTAMP, currentTime);
            }else{
                // the given timestamp is in seconds
                long timestamp=(Long) finalValues.get(SysDatabaseHelper.Messages.TIMESTAMP);
                // The value is cast directly to Long, so it must be stored as a Long. A timestamp
                // of 5 is stored as 5000, and 1700000000 as 1700000000000.
                finalValues.remove(SysDatabaseHelper.Messages.TIMESTAMP);
                finalValues.put(SysDatabaseHelper.Messages.TIMESTAMP, timestamp*1000);
            }
            // For the mms/drafts path with no "msg_box" key, msgBox is 3, so Messages.TYPE=3 is
            // stored.
            if (addType && (msgBox != 0)) {
                finalValues.put(SysDatabaseHelper.Messages.TYPE, msgBox);
            }          
            
            // Subject handling runs for SMS inserts too, whenever the values contain
            // Messages.SUBJECT.
            if (values.containsKey(SysDatabaseHelper.Messages.SUBJECT)) {
                // NOTE: sub_cs must be present whenever a subject is inserted
                int subCs=values.getAsInteger("sub_cs");  
                // getAsInteger returns null when "sub_cs" is absent, and unboxing that into an int
                // throws before the subject is read. An empty subject leaves Messages.DATA unset.
                String subject = values.getAsString(SysDatabaseHelper.Messages.SUBJECT);
                if (!TextUtils.isEmpty(subject)) {
                    // The character set code and the subject text are passed to
                    // MessageSender.encodeText, and the bytes it returns are stored in
                    // Messages.DATA next to the original subject.
                    MmsAddress mmsAddr = MessageSender.encodeText(subCs, subject);
                    finalValues.put(SysDatabaseHelper.Messages.DATA, mmsAddr.getData());
                }
                
            }
            // SQLiteDatabase.insert returns -1 on failure, and the rowId <= 0 check also treats 0
            // as a failure.
            long rowId = db.insert(table, null, finalValues);
            if (rowId <= 0) {
                AppLog.logEverywhere(TAG, "schedule Provider.insert: failed! " + finalValues);
                return null;
            } else {
                // An SMS row with id 12 returns SMS_URI followed by "/12", and an MMS row returns
                // MMS_URI followed by "/12".
                insertedUri = Uri.parse(baseUri + "/" + rowId);
            }
            
        } else if (table.equals(TABLE_ADDR)) {       // address
            ContentValues finalValues = new ContentValues(values);
            // The message id comes from index 1 of "mms/#/addr" and overrides any "msg_id" value
            // the caller passed.
            finalValues.put("msg_id", uri.getPathSegments().get(1));

            long rowId = db.insert(table, null, finalValues);
            if (rowId <= 0) {
                AppLog.logEverywhere(TAG, "Failed to insert address: " + finalValues);
                return null;
            }
            
            // The address row id is placed under an "addr" segment, for example "/mms/addr/3",
            // which the matcher does not register.
            insertedUri=Uri.parse(baseUri+ "/addr/" + rowId);
        } else if (table.equals(TABLE_PART)) {
            ContentValues finalValues = new ContentValues(values);
            // Only the "mms/#/part" path fills "mid" from the Uri. Insert has no case for
            // "mms/part", so every part inserted here is tied to a message id.
            if (match == MATCH_MMS_PART_OF_MSG) {
                finalValues.put("mid", uri.getPathSegments().get(1));
            }
            
            // "ct" decides storage. Plain text and SMIL parts keep their content in the row, and
            // every other type, including a missing ct, gets an empty file whose path goes in
            // _data.
            String contentType = values.getAsString("ct");

            // Parts other than plain text and smil are stored in a file.
            if (!("text/plain".equals(contentType))
                && !("application/smil".equals(contentType))) {

                // The file is only created here. Writing the part's bytes is left to whoever later
                // opens this row through openFile.
                File partFile = null;
                // Files live in the app's private "sparts" directory, and the name takes the
                // current millisecond time to keep it distinct.
                String fileName = "PART_" + System.currentTimeMillis();
                File saveDir = getContext().getDir("sparts", 0);
                String filePath = saveDir.getPath() + "/" + fileName;
                partFile = new File(filePath);
                boolean isCreate = false;
                try {
                    isCreate = partFile.createNewFile();
                    // If the name is taken, numbered names are tried in turn: with PART_1000
                    // present, PART_1000_1, PART_1000_2 and so on until createNewFile succeeds.
                    for (int i = 1; !isCreate; i++) {
                        filePath = saveDir.getPath() + "/" + fileName + "_" + i;
                        partFile = new File(filePath);
                        isCreate = partFile.createNewFile();
                    }
                } catch (IOException e) {
                    AppLog.logInfoError(TAG, "createNewFile", e);
                }
                // When createNewFile throws, isCreate is still false, so the failure ends in this
                // IllegalStateException and no row is inserted.
                if (!isCreate) {
                    throw new IllegalStateException(
                            "Unable to create new partFile: " + filePath);
                }
                // The stored path is what deleteMessageFilesAndRows later reads to remove the
                // file, and what openFileHelper reads to open it.
                finalValues.put("_data", filePath);
            }

            long rowId = db.insert(table, null, finalValues);
            if (rowId <= 0) {
                AppLog.logEverywhere(TAG, "MmsProvider.insert: failed! " + finalValues);
                return null;
            }
            
            // The part row id is returned under a "part" segment, for example "/mms/part/8", which
            // matches the part-id pattern used by query, update, delete and getType.
            insertedUri= Uri.parse(baseUri+ "/part/" + rowId);
        } else if (table.equals(TABLE_QUEUE_MESSAGE)) {
            // The queue branch and the branches below start from their table's own Uri and append
            // the new row id, so a new queue row 4 returns QUEUE_URI followed by "/4".
            insertedUri = QUEUE_URI;
            ContentValues finalValues = new ContentValues(values);
            long rowId = db.insert(table, null, finalValues);
            if (rowId <= 0) {
                AppLog.logMessage(TAG, "HcSysProvider.insert: failed! " + finalValues);
                return null;
            }
            insertedUri = Uri.parse(insertedUri + "/" + rowId);     
        } else if (table.equals(TABLE_SCHEDULES)) {
            
            insertedUri = SCHEDULE_URI;
            ContentValues finalValues = new ContentValues(values);
            long rowId = db.insert(table, null, finalValues);
            
            if (rowId <= 0) {
                AppLog.logMessage(TAG, "HcSysProvider-schedule.insert: failed! " + finalValues);
                return null;
            }
            
            insertedUri = Uri.parse(insertedUri + "/" + rowId); 
            // The schedule notification here fires whatever the notify flag holds.
            notifySchedulesChanged();
        }
        else if (table.equals(TABLE_GROUPS)) {
            insertedUri = GROUP_URI;
            ContentValues finalValues = new ContentValues(values);
            // A groups row is inserted only when GROUP_ID is present. Without it nothing is
            // written, and the bare GROUP_URI is still returned and notified as though the insert
            // had happened.
            if (finalValues.get(SysDatabaseHelper.Groups.GROUP_ID) != null){
                long rowId = db.insert(table, null, finalValues);              
                
                if (rowId <= 0) {
                    AppLog.logMessage(TAG, "HcSysProvider-group.insert: failed! " + finalValues);
                    return null;
                }
                              
                // The returned Uri carries the group's GROUP_ID rather than the SQLite row id,
                // matching the "group/#" paths, which filter on GROUP_ID.
                insertedUri = Uri.parse(insertedUri + "/" + finalValues.get(SysDatabaseHelper.Groups.GROUP_ID));
            }
        } 
        else if( table.equals( TABLE_GROUP_MEMBERS)) {
            insertedUri = GROUP_MEMBER_URI;
            ContentValues finalValues = new ContentValues(values);
            long rowId = db.insert(table, null, finalValues);
            
            if (rowId <= 0) {
                AppLog.logMessage(TAG, "HcSysProvider-groupmember.insert: failed! " + finalValues);
                return null;
            }
            
            insertedUri = Uri.parse(insertedUri + "/" + rowId); 
        }
        else if( table.equals( TABLE_SMS_COUNTER)) {
            insertedUri = SMS_COUNTER_URI;
            ContentValues finalValues = new ContentValues(values);
            long rowId = db.insert(table, null, finalValues);
            
            if (rowId <= 0) {
                AppLog.logMessage(TAG, "HcSysProvider-smscounter.insert: failed! " + finalValues);
                return null;
            }
            
            insertedUri = Uri.parse(insertedUri + "/" + rowId); 
        }
        else if( table.equals( TABLE_RECEIVED_TIMESTAMP)) {
            insertedUri = RECEIVED_TIMESTAMP_URI;
            ContentValues finalValues = new ContentValues(values);
            long rowId = db.insert(table, null, finalValues);
            
            if (rowId <= 0) {
                AppLog.logMessage(TAG, "HcSysProvider-received.insert: failed! " + finalValues);
                return null;
            }
            
            insertedUri = Uri.parse(insertedUri + "/" + rowId); 
        }
        else if( table.equals( TABLE_CT_CACHE)) {
            insertedUri = CONTACT_CACHE_URI;
            ContentValues finalValues = new ContentValues(values);
            long rowId = db.insert(table, null, finalValues);
            
            if (rowId <= 0) {
                AppLog.logMessage(TAG, "HcSysProvider-contactcache.insert: failed! " + finalValues);
                return null;
            }
            
            insertedUri = Uri.parse(insertedUri + "/" + rowId); 
        }
        else if( table.equals( TABLE_CT_CACHE_TMP)) {
            insertedUri = CONTACT_CACHE_TMP_URI;
            ContentValues finalValues = new ContentValues(values);
            long rowId = db.insert(table, null, finalValues);
            
            if (rowId <= 0) {
                AppLog.logMessage(TAG, "HcSysProvider-contactcachetemp.insert: failed! " + finalValues);
                return null;
            }
            
            insertedUri = Uri.parse(insertedUri + "/" + rowId); 
        }
        else if( table.equals( TABLE_SY_ACTIVITY)) {
            // The activity, service and top-conversation branches return their base Uri without
            // the new row id.
            insertedUri = SY_ACTIVITY_URI;
            ContentValues finalValues = new ContentValues(values);  
            long rowId = db.insert(table, null, finalValues);
            
            if (rowId <= 0) {
                AppLog.logMessage(TAG, "HcSysProvider-contactcachetemp.insert: failed! " + finalValues);
                return null;
            }
        }      
        else if( table.equals( "service_msg_notify_table")) {
            
            // Assigning notify here changes nothing, since it is already true for this table.
            insertedUri = SERVICE_MSG_NOTIFY_URI;
            notify = true;
                
                ContentValues finalValues = new ContentValues(values);  
                long rowId = db.insert(table, null, finalValues);
                
                if (rowId <= 0) {
                    AppLog.logMessage(TAG, "HcSysProvider-contactcachetemp.insert: failed! " + finalValues);
                    return null;
                }
        }
        else if( table.equals( SysDatabaseHelper.TopConversations.TABLE_NAME)) {
            // The top-conversation insert sends no notification; the table is not in the notify
            // chain at the end.
            insertedUri = TOP_CONVERSATIONS_URI;
            ContentValues finalValues = new ContentValues(values);  
            long rowId = db.insert(table, null, finalValues);
            
            if (rowId <= 0) {
                AppLog.logMessage(TAG, "HcSysProvider-topconversations.insert: failed! " + finalValues);
                return null;
            }
        }
        else if( table.equals( TABLE_SCHEDULE_DIFF)) {
            // The schedule_diff insert returns an id Uri, but insert, update and delete register
            // no "schedulediff/#" pattern.
            insertedUri = SCHEDULE_DIFF_URI;
            ContentValues finalValues = new ContentValues(values);  
            long rowId = db.insert(table, null, finalValues);
            
            if (rowId <= 0) {
                AppLog.logMessage(TAG, "HcSysProvider-topconversations.insert: failed! " + finalValues);
                return null;
            }
            
            insertedUri = Uri.parse(insertedUri + "/" + rowId); 
        }
        else if( table.equals(TABLE_MESSAGES_MISSING)) {
            insertedUri = MESSAGE_MISSING_URI;
            ContentValues finalValues = new ContentValues(values);  
            long rowId = db.insert(table, null, finalValues);
            
            if (rowId <= 0) {
                AppLog.logMessage(TAG, "HcSysProvider-missing message.insert: failed! " + finalValues);
                return null;
            }
            
            insertedUri = Uri.parse(insertedUri + "/" + rowId); 
        }  
        else if( table.equals(TABLE_MYBUBBLE)) {
            insertedUri = MYBUBBLE_URI;           
            ContentValues finalValues = new ContentValues(values);  
            long rowId = db.insert(table, null, finalValues);
            
            if (rowId <= 0) {
                AppLog.logMessage(TAG, "HcSysProvider-missing mybubble.insert: failed! " + finalValues);
                return null;
            }
            insertedUri = Uri.parse(insertedUri + "/" + rowId); 
        }      
        else if( table.equals(TABLE_MYWALLPAPER)) {
            insertedUri = MYWALLPAPER_URI;           
            ContentValues finalValues = new ContentValues(values);  
            long rowId = db.insert(table, null, finalValues);
            
            if (rowId <= 0) {
                AppLog.logMessage(TAG, "HcSysProvider-missing mywallpaper.insert: failed! " + finalValues);
                return null;
            }
            insertedUri = Uri.parse(insertedUri + "/" + rowId); 
        }    
        else if( table.equals(TABLE_SMS_GROUP_TEMPLATE)) {
            insertedUri = SMS_GROUP_TEMPLATE_URI;           
            ContentValues finalValues = new ContentValues(values);  
            long rowId = db.insert(table, null, finalValues);
            
            if (rowId <= 0) {
                AppLog.logMessage(TAG, "HcSysProvider-missing mywallpaper.insert: failed! " + finalValues);
                return null;
            }
            insertedUri = Uri.parse(insertedUri + "/" + rowId); 
            // The template table is notified here on the new row's Uri rather than in the shared
            // chain at the end.
            notifyUriChange(insertedUri);
        }  
        else 
        {
            // Reached only if a case above sets a table that has no branch here, so a new table
            // needs both a case and a branch.
            throw new AssertionError("Unknown table type: " + table);
        }

        // notifyDataChanged does nothing. Only the activity, service, group and member tables are
        // notified below, each on the Uri returned by this insert.
        if (notify) {
            notifyDataChanged();
        }
        if(notify){
            if (table.equals(TABLE_SY_ACTIVITY)){
               
                notifyUriChange(insertedUri);
            }else if(table.equals("service_msg_notify_table")){
                notifyUriChange(insertedUri);
            }
            else if( table.equals( TABLE_GROUPS)) {
                notifyUriChange(insertedUri);
            }
            else if( table.equals( TABLE_GROUP_MEMBERS)) {
                notifyUriChange(insertedUri);
            }
        }
        
        return insertedUri;
    }
    
    /**
     * Maps a box folder or box id match to the Messages.TYPE value stored for that box: inbox 1,
     * sent 2, drafts 3, outbox 4. insert uses the same numbers for its box paths.
     */
    private int boxForMatch(int matchUri) {
        switch (matchUri) {
            case MATCH_MMS_INBOX:
            case MATCH_MMS_INBOX_ID:
                return 1;
            case MATCH_MMS_SENT:
            case MATCH_MMS_SENT_ID:
                return 2;
            case MATCH_MMS_DRAFTS:
            case MATCH_MMS_DRAFTS_ID:
                return 3;
            case MATCH_MMS_OUTBOX:
            case MATCH_MMS_OUTBOX_ID:
                return 4;
            default:
                // Any other match is a programming error here, since callers pass only box
                // matches.
                throw new IllegalArgumentException("bad Arg: " + matchUri);
        }
    }
    
    
    


    /**
     * Most matches set a table and an id or box clause on the query builder, and the builder ANDs
     * that with the caller's selection. A few matches return their own cursors at once, and those
     * skip the default sort and the notification Uri set at the end. Returns null for an unknown
     * Uri or when the database cannot be opened.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        
        String orderBy=null;

        if (!ensureOpen()) {
            return null;
        }
        
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();       
        Cursor ret = null; 
        int match = URI_MATCHER.match(uri);
        int msgBox;

        switch (match) {
            case MATCH_MMS:
                // The plain mms folder restricts to MESSAGE_TYPE=2 across all boxes.
                msgBox = 0;
                appendBoxWhere(qb, msgBox);
                break;
            case MATCH_MMS_ID:
                // For "mms/5", index 1 is the id 5. This path filters on _id alone, with no
                // MESSAGE_TYPE check.
                qb.setTables(TABLE_MESSAGES);
                qb.appendWhere("_id=" + uri.getPathSegments().get(1));
                break;
            case MATCH_MMS_INBOX:
            case MATCH_MMS_SENT:
            case MATCH_MMS_DRAFTS:
            case MATCH_MMS_OUTBOX:
                msgBox = boxForMatch(match);
                appendBoxWhere(qb, msgBox);
                break;
            case MATCH_MMS_INBOX_ID:
            case MATCH_MMS_SENT_ID:
            case MATCH_MMS_DRAFTS_ID:
            case MATCH_MMS_OUTBOX_ID:
                // For "mms/inbox/5" the two appended pieces combine into "_id=5 AND TYPE=1",
                // because appendWhere concatenates its text to the clause already built.
                qb.setTables(TABLE_MESSAGES);
                qb.appendWhere("_id=" + uri.getLastPathSegment());
                qb.appendWhere(" AND " + SysDatabaseHelper.Messages.TYPE + "=" + boxForMatch(match));
                break;
            case MATCH_MMS_PART_OF_MSG:
                qb.setTables(TABLE_PART);
                // Parts of one message are selected by the id at path index 1 and, without a
                // caller sort order, come back in "seq" order.
                qb.appendWhere("mid=" + uri.getPathSegments().get(1));
                break;
            case MATCH_MMS_PART:
                qb.setTables(TABLE_PART);
                break;
            case MATCH_PART_ID:
                qb.setTables(TABLE_PART);
                qb.appendWhere("_id=" + uri.getLastPathSegment());
                break;
            case MATCH_ADDR_OF_MSG:
                qb.setTables(TABLE_ADDR);
                qb.appendWhere("msg_id=" + uri.getPathSegments().get(1));
                break;                  
            case MATCH_QUEUE:   
                qb.setTables(TABLE_QUEUE_MESSAGE);
                break;                      
            case MATCH_QUEUE_ID:
                qb.setTables(TABLE_QUEUE_MESSAGE);
                qb.appendWhere(SysDatabaseHelper.QueueMessage.ID + "=" + uri.getLastPathSegment());
                break;        
            // The sms path applies no MESSAGE_TYPE filter, so without a caller selection it
            // returns every messages row, MMS included.
            case MATCH_SMS:
                
            	qb.setTables(TABLE_MESSAGES);
            	break;
            case MATCH_SMS_ID:
            {
                qb.setTables(TABLE_MESSAGES);
                qb.appendWhere( SysDatabaseHelper.Messages.ID + "=" + uri.getLastPathSegment());
            }
                break;
            case MATCH_GROUP:
                // only query groups who have members
                boolean excludeZerong=("1".equalsIgnoreCase(uri.getQueryParameter("excludezero")));                
                // With "excludezero=1" only groups that have at least one member are returned.
                if (excludeZerong) {
                    String hcQueueTableName = TABLE_GROUP_MEMBERS;
        
                    // The inner select lists each group_id found in group_members once, so the
                    // join yields each qualifying group once. The caller's projection, selection
                    // and arguments are not applied on this path.
                    String selectAll = "select g.* from groups g,("
                        + "select distinct group_id from "
                        + hcQueueTableName
                        + ") gm"
                        + " where g.group_id=gm.group_id";
                    
                    // The caller's sort order is appended as raw SQL, so it must name columns of
                    // the groups table.
                    String selectStr = TextUtils.isEmpty(sortOrder)? selectAll : selectAll + " order by " + sortOrder;
                   
                    
                    Cursor retcur = dbHelper.getReadableDatabase().rawQuery(selectStr, null);
                  
                    // This path returns early, so it sets the notification Uri itself; later
                    // changes on the groups Uri then reach this cursor.
                    retcur.setNotificationUri(getContext().getContentResolver(), uri);
                    return retcur;
                }
                // Without the flag, every group is read through the query builder like the other
                // tables.
                qb.setTables(TABLE_GROUPS);
                break;
            case MATCH_GROUP_MEMBER:
            	qb.setTables(TABLE_GROUP_MEMBERS);
            	break;
            case MATCH_GROUP_ID:	           
            	qb.setTables(TABLE_GROUPS);
                qb.appendWhere( SysDatabaseHelper.Groups.GROUP_ID + "=" + uri.getLastPathSegment());
            	break;
                case MATCH_GROUP_MEMBER_ID:
                	qb.setTables(TABLE_GROUP_MEMBERS);
                	qb.appendWhere( SysDatabaseHelper.GroupMembers.ID + "=" + uri.getLastPathSegment());
                	break;
                case MATCH_SMS_COUNTER:
                    qb.setTables(TABLE_SMS_COUNTER);
        	       break;
                case MATCH_SMS_COUNTER_ID:
                	qb.setTables(TABLE_SMS_COUNTER);
                	qb.appendWhere( SysDatabaseHelper.SmsCounter.ID + "=" + uri.getLastPathSegment());
                	break;
                case MATCH_RECEIVED_TIMESTAMP:
                    qb.setTables(TABLE_RECEIVED_TIMESTAMP);
                   break;
                case MATCH_RECEIVED_TIMESTAMP_ID:
                    qb.setTables(TABLE_RECEIVED_TIMESTAMP);
                    qb.appendWhere( SysDatabaseHelper.ReceivedTimestamp.ID + "=" + uri.getLastPathSegment());
                    break;
                case MATCH_CONTACT_CACHE:
                    qb.setTables(TABLE_CT_CACHE);
                   break;
                case MATCH_CONTACT_CACHE_ID:
                    qb.setTables(TABLE_CT_CACHE);
                    qb.appendWhere( SysDatabaseHelper.CtCache.ID + "=" + uri.getLastPathSegment());
                    break;
                case MATCH_CONTACT_CACHE_TMP:
                    qb.setTables(TABLE_CT_CACHE_TMP);
                   break;
                case MATCH_CONTACT_CACHE_TMP_ID:
                    qb.setTables(TABLE_CT_CACHE_TMP);
                    qb.appendWhere( SysDatabaseHelper.CtCache.ID + "=" + uri.getLastPathSegment());
                    break;
                case MATCH_MOVE_CONTACT_CACHE:
                    
                     // The copy runs as a side effect of query, and the null returned reaches the
                     // caller as a null cursor.
                     return copyContactCache();
                case MATCH_SY_ACTIVITY:
                    qb.setTables(TABLE_SY_ACTIVITY);
                   break;
                case MATCH_SY_ACTIVITY_ID:
                    qb.setTables(TABLE_SY_ACTIVITY);
                    qb.appendWhere( "activity_id" + "=" + uri.getLastPathSegment());
                    // This order stays in force only when the caller gives no sort order, because
                    // the default-order chain below has no branch for this table.
                    orderBy = "activity_id DESC";
                    break;
                case MATCH_SCHEDULE_CONTACT:
                    // This hand-built query and the scheduled-message ones below return early, so
                    // their cursors get no notification Uri and are not told of changes.
                    return querySchedulesByContact( projection, selection, selectionArgs, sortOrder);
       		case MATCH_SCHEDULE:
       		    qb.setTables(TABLE_SCHEDULES);
       			break;
       		case MATCH_SCHEDULED_MESSAGE:
       		    // The selection is applied after the schedules and messages join, so it must use
       		    // the joined column names, such as sched_id.
       		    return queryScheduledMessages( projection, selection, selectionArgs, sortOrder);
       		case MATCH_SCHEDULED_MESSAGE_ID:
       		    // The last path segment is placed straight into the SQL as the schedule id.
       		    return queryScheduleMessage( uri.getLastPathSegment());
       		case MATCH_MYBUBBLE:
                qb.setTables(TABLE_MYBUBBLE);
        	    break;
       		case MATCH_MYWALLPAPER:
                qb.setTables(TABLE_MYWALLPAPER);
        	    break;
       		case MATCH_SMS_GROUP_TEMPLATE:
                qb.setTables(TABLE_SMS_GROUP_TEMPLATE);
        	    break;
                case MATCH_SCHEDULE_ID:
        			qb.setTables(TABLE_SCHEDULES);
        			qb.appendWhere( SysDatabaseHelper.Schedules.ID + "=" + uri.getLastPathSegment());
        			break;
                case MATCH_SERVICE_MSG_NOTIFY:
                    qb.setTables("service_msg_notify_table");
                    // Kept by the default-order chain as with activities: newest time_mill first
                    // unless the caller gives a sort order.
                    orderBy = "time_mill DESC"; 
                    break;         
                case MATCH_TOP_CONVERSATIONS:
                    qb.setTables(SysDatabaseHelper.TopConversations.TABLE_NAME);
                    break;
                case MATCH_TOP_CONVERSATIONS_ID:
                    qb.setTables(SysDatabaseHelper.TopConversations.TABLE_NAME);
                    qb.appendWhere(SysDatabaseHelper.TopConversations.ID + "=" + uri.getLastPathSegment());
                    break;
                case MATCH_SCHEDULE_DIFF: 
                    // The diff queries take no projection, selection or sort order from the caller
                    // and always return their fixed joins.
                    return queryScheduleDiff();
                case MATCH_SCHEDULE_DIFF_PARTS: 
                    return queryScheduleDiffParts();
                    
                case MATCH_MESSAGE_MISSING:                   
                    qb.setTables(TABLE_MESSAGES_MISSING);
                    break;
                
                case MATCH_THREADS:    
                    // The table string carries a GROUP BY clause, so the builder's FROM reads "pdu
                    // group by thread_id". The default-order chain below matches no branch for it,
                    // so it is unsorted unless the caller sorts.
                    qb.setTables("pdu group by thread_id");
                    break;                      
                                 
                   
                // Query-only handling covers MATCH_MOVE_CONTACT_CACHE and the scheduled views.
                // Paths such as rate, drm and scrapSpace are matched but land here.
                default:
                    AppLog.logEverywhere(TAG, "query: invalid request: " + uri);
                    return null;
        }

        // Without a caller sort order, tables in the chain get a default order and the rest keep
        // whatever orderBy the switch set, which is usually null.
        if (TextUtils.isEmpty(sortOrder)) {
            // getTables returns the exact string given to setTables, so these checks hit only when
            // that string is one of the table names.
            if (qb.getTables().equals(TABLE_MESSAGES)) {
                orderBy = SysDatabaseHelper.Messages.TIMESTAMP + " DESC";
            } else if (qb.getTables().equals(TABLE_PART)) {
                orderBy = "seq";
            }else if(qb.getTables().equals(TABLE_QUEUE_MESSAGE)) {
                orderBy = SysDatabaseHelper.QueueMessage.CREATE_DATE + " DESC"; 
            }
            else if(qb.getTables().equals(TABLE_SCHEDULES)) {
                orderBy = SysDatabaseHelper.Schedules.ID + " DESC"; 
            }
            else if(qb.getTables().equals(TABLE_MYBUBBLE)) {
                orderBy = "resourceFrom ASC,lastModified DESC"; 
            }
            else if(qb.getTables().equals(TABLE_MYWALLPAPER)) {
                orderBy = "resourceFrom ASC,lastModified DESC"; 
            }
        
            
        } else {
            // A caller's sort order replaces any order set in the switch, including the activity
            // and service defaults.
            orderBy = sortOrder;
        }

        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // The builder ANDs its appended where clause with the caller's selection, and the
        // selectionArgs bind only to the caller's placeholders.
        ret = qb.query(db, projection, selection, selectionArgs, null/*
                                                                      * groupBy
                                                                      */,
                null/* having */, orderBy);
                
        // Binding the cursor to the requested Uri lets notifyChange on that Uri or its parent
        // refresh the cursor. Only tables notified by the write methods ever trigger it.
        ret.setNotificationUri(getContext().getContentResolver(), uri);

        return ret;
    }
    
    /**
     * Updates rows of the matched table with the caller's values, narrowed by an id clause when
     * the Uri carries one. For MMS messages the subject is also encoded into Messages.DATA.
     * Returns the number of rows changed, or 0 for an unsupported Uri or when the database cannot
     * be opened.
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection,
            String[] selectionArgs) {
        if (!ensureOpen()) {
            return 0;
        }

        int match = URI_MATCHER.match(uri);
        
        // The extraSelection set in this switch is recomputed in the table branches below for
        // several id paths, so a change to how an id clause is built must be made in both places.
        String doneSelection=null;
        String table="";
        String extraSelection = null;
        boolean notify = true;
        int msgKind = INT_ONE;
        
      
        switch (match) {
            
            // Part updates send no notification.
            case MATCH_MMS_PART_OF_MSG:
            case MATCH_PART_ID:
                msgKind = INT_TWO;
                table = TABLE_PART;
                notify = false;
                break;
            // The folder paths add no box or MESSAGE_TYPE clause, so the update applies to every
            // messages row the caller's selection matches, SMS included.
            case MATCH_MMS:
            case MATCH_MMS_INBOX:
            case MATCH_MMS_SENT:
            case MATCH_MMS_DRAFTS:
            case MATCH_MMS_OUTBOX:
                msgKind = INT_TWO;
                table = TABLE_MESSAGES;
                break;
            // The id paths check _id alone; the box named in the path is not enforced.
            case MATCH_MMS_ID:
            case MATCH_MMS_INBOX_ID:
            case MATCH_MMS_SENT_ID:
            case MATCH_MMS_DRAFTS_ID:
            case MATCH_MMS_OUTBOX_ID:
                msgKind = INT_TWO;
                extraSelection = "_id=" + uri.getLastPathSegment();
                table = TABLE_MESSAGES;
                break;
            // SMS updates likewise add no MESSAGE_TYPE clause; "sms/9" updates row 9 whatever its
            // type.
            case MATCH_SMS:
                msgKind = INT_ONE;
                table = TABLE_MESSAGES;
                break;
            case MATCH_SMS_ID:
                msgKind = INT_ONE;
                extraSelection = SysDatabaseHelper.Messages.ID + "="
                        + uri.getLastPathSegment();
                table = TABLE_MESSAGES;
                break;
                case MATCH_QUEUE:
                                      
                	table=TABLE_QUEUE_MESSAGE;
                	msgKind=INT_TWO;
                	break;
               case MATCH_QUEUE_ID:
                   table=TABLE_QUEUE_MESSAGE;
                   msgKind = INT_TWO;
                   extraSelection  =SysDatabaseHelper.QueueMessage.ID + "=" + uri.getLastPathSegment();   
                    break;  
               case MATCH_GROUP:
                   table=TABLE_GROUPS;
                   msgKind = INT_TWO;
                   break;
                case MATCH_GROUP_ID:
                    table=TABLE_GROUPS;
                    msgKind = INT_TWO;
                    extraSelection  =SysDatabaseHelper.Groups.GROUP_ID + "=" + uri.getLastPathSegment();
                	break;
                case MATCH_GROUP_MEMBER:
                	table=TABLE_GROUP_MEMBERS;
                	msgKind=INT_TWO;
                	break;
                case MATCH_GROUP_MEMBER_ID:
                	table=TABLE_GROUP_MEMBERS;
                	msgKind=INT_TWO;
                	extraSelection  =SysDatabaseHelper.GroupMembers.ID + "=" + uri.getLastPathSegment();    
                    break;
                case MATCH_SMS_COUNTER:
                    table = TABLE_SMS_COUNTER;
                    msgKind = INT_TWO;                  
                    break;
                case MATCH_SMS_COUNTER_ID:
                    table = TABLE_SMS_COUNTER;
                    msgKind = INT_TWO;
                    extraSelection  = SysDatabaseHelper.SmsCounter.ID + "=" + uri.getLastPathSegment();  
                    break;
                case MATCH_SY_ACTIVITY:
                case MATCH_SY_ACTIVITY_ID:
                    table = TABLE_SY_ACTIVITY;
                    msgKind = INT_TWO;  
                    if(match==MATCH_SY_ACTIVITY_ID){
                        extraSelection  = "activity_id" + "=" + uri.getLastPathSegment();
                    }
                    break;
                case MATCH_SCHEDULE:
                case MATCH_SCHEDULE_ID:
                    table = TABLE_SCHEDULES;
                    msgKind = INT_TWO;  
                    if(match==MATCH_SCHEDULE_ID){
                        extraSelection  = SysDatabaseHelper.Schedules.ID + "=" + uri.getLastPathSegment();
                    }
                    
                    break;
                case MATCH_SERVICE_MSG_NOTIFY:
                    table = "service_msg_notify_table";
                    msgKind = INT_TWO;  
                    
                    break;
                case MATCH_SMS_GROUP_TEMPLATE:
                    table = TABLE_SMS_GROUP_TEMPLATE;
                    msgKind = INT_TWO;  
                    
                    
                    break;
                default:
                    AppLog.logInfoDirect(TAG,"Update operation for '" + uri + "' not implemented.");
                    return 0;
        }

        // Each branch copies the values, so the encoded subject is added to the copy and the
        // caller's object keeps its fields apart from a removed _id.
        ContentValues finalValues;
        // Only MMS-path updates remove _id from the values and encode the subject.
        if (table.equals(TABLE_MESSAGES) && (msgKind == INT_TWO)) {
            removeIdValue(values);

            finalValues = new ContentValues(values);

            if (values.containsKey(SysDatabaseHelper.Messages.SUBJECT) ) {
                // 106 is the character set code used when the values carry no "sub_cs".
                int subCs = 106;
                // The value is cast directly to Integer, so "sub_cs" must be stored as an Integer
                // when present.
                Integer subCsi=(Integer) values.get("sub_cs");
                if(subCsi!= null){
                    subCs=subCsi;
                }
                String subject = values.getAsString(SysDatabaseHelper.Messages.SUBJECT);
                // An empty subject leaves Messages.DATA unchanged. A non-empty one replaces it
                // with the bytes encodeText returns.
                if (!TextUtils.isEmpty(subject)) {
                    MmsAddress mmsAddr = MessageSender.encodeText(subCs, subject);
                    finalValues.put(SysDatabaseHelper.Messages.DATA, mmsAddr.getData());
                }
                
            }
        } else if (table.equals(TABLE_MESSAGES) && (msgKind == INT_ONE)) {
            // sms
            
            finalValues = new ContentValues(values);
            
            // The same id clause as the first switch, rebuilt here.
            if (match == MATCH_SMS_ID) {
                extraSelection = SysDatabaseHelper.Messages.ID + "=" + uri.getLastPathSegment();
            }
            
        } else if (table.equals(TABLE_PART)) {
            finalValues = new ContentValues(values);
            // For "mms/part" no clause is added, and only the caller's selection limits the
            // update.
            switch (match) {
                case MATCH_MMS_PART_OF_MSG: {
                    String part_mid = uri.getPathSegments().get(1);
                    extraSelection = "mid=" + part_mid;
                    break;
                }
                case MATCH_PART_ID: {
                    // For "mms/part/5" the segments are mms, part and 5, so index 2 is the part id
                    // 5.
                    String pid = uri.getPathSegments().get(2);
                    extraSelection = "_id=" + pid;
                    break;
                }
            }
        } else if (table.equals(TABLE_QUEUE_MESSAGE)) {
        	// The queue, schedule, group, member, counter and activity branches repeat the id
        	// clause from the first switch for their id paths and otherwise pass the values
        	// through.
        	finalValues = new ContentValues(values);
        	switch (match) {
        		case MATCH_QUEUE_ID: {
        			String pid = uri.getLastPathSegment();
        			extraSelection = SysDatabaseHelper.QueueMessage.ID + "=" + pid;
        			break;
        		}
        	}          
        } else if (table.equals(TABLE_SCHEDULES)) {
        	finalValues = new ContentValues(values);
        	switch (match) {
        		case MATCH_SCHEDULE_ID: {
        			String pid = uri.getLastPathSegment();
        			extraSelection = SysDatabaseHelper.Schedules.ID + "=" + pid;
        			break;
        		}
        	}          
        }
        else if( table.equals( TABLE_GROUPS)) {
            finalValues = new ContentValues(values);
            switch( match) {
                case MATCH_GROUP_ID:
                {
                    String pid = uri.getLastPathSegment();
                    extraSelection = SysDatabaseHelper.Groups.GROUP_ID + "=" + pid;
                }
                break;
            }
        }
        else if( table.equals( TABLE_GROUP_MEMBERS)) {
            finalValues = new ContentValues(values);
            switch( match) {
                case MATCH_GROUP_MEMBER_ID:
                {
                    String pid = uri.getLastPathSegment();
                    extraSelection = SysDatabaseHelper.GroupMembers.ID + "=" + pid;
                }
                break;
            }
        }
        
        else if( table.equals( TABLE_SMS_COUNTER)) {
            finalValues = new ContentValues(values);
            switch( match) {
                case MATCH_SMS_COUNTER_ID:
                {
                    String pid = uri.getLastPathSegment();
                    extraSelection = SysDatabaseHelper.SmsCounter.ID + "=" + pid;
                }
                break;
            }
        }
        else if( table.equals( TABLE_SY_ACTIVITY)) {
            finalValues = new ContentValues(values);
            switch( match) {
                case MATCH_SY_ACTIVITY_ID:
                {
                    String pid = uri.getLastPathSegment();
                    extraSelection = "activity_id" + "=" + pid;
                }
                break;
            }
        }   
        else if( table.equals( "service_msg_notify_table")) {
            finalValues = new ContentValues(values);
           
        }
        else if( table.equals( TABLE_SMS_GROUP_TEMPLATE)) {
            finalValues = new ContentValues(values);
           
        } 
        else
        {
            // Reached by tables the first switch accepts but this chain omits, which none
            // currently are, so nothing is written.
            return 0;
        }

        // A table-wide update path with no caller selection changes every row of the table.
        doneSelection = andSelection(selection, extraSelection);
       
        // The write database is fetched here directly, after the values and clause are settled.
        int count = dbHelper.getWritableDatabase().update(table, finalValues, doneSelection,
                selectionArgs);

        // Part updates and zero-row updates send no notification.
        if (notify && (count > 0)) {
        	
        	// Schedules are notified on SCHEDULE_URI even when the update came through
        	// "schedule/5".
        	if (table.equals( TABLE_SCHEDULES)) {
        		notifySchedulesChanged();
        	}
            notifyDataChanged();
            
            if (table.equals(TABLE_SY_ACTIVITY)){
                notifyUriChange(SY_ACTIVITY_URI);
             }else if(table.equals("service_msg_notify_table")){
                 notifyUriChange(SERVICE_MSG_NOTIFY_URI);
             }

            else if( table.equals( TABLE_GROUPS)) {
                notifyUriChange(uri);
            }
             else if( table.equals( TABLE_GROUP_MEMBERS)) {
                  notifyUriChange(uri);
              }
            else if( table.equals( TABLE_MYBUBBLE)) {
                notifyUriChange(uri);
            }
            else if( table.equals( TABLE_SMS_GROUP_TEMPLATE)) {
                notifyUriChange(uri);
            }
        }
        return count;
    }
    
    /**
     * Opens a file descriptor for a content Uri. The scrapSpace path gets a shared temporary file,
     * and every other Uri goes to ContentProvider.openFileHelper, which opens the path stored in
     * the _data column of the row the Uri resolves to through query.
     */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode)
            throws FileNotFoundException {
        int match = URI_MATCHER.match(uri);    
        if (AppLog.isLoggable(TAG,AppLog.LOG_LEVEL)) {
            AppLog.logMessage(TAG, "openFile: uri=" + uri + ", mode=" + mode);
        }
        
        // For a part row, openFileHelper opens the file that insert created and recorded in _data.
        // Rows without a _data value make it throw FileNotFoundException.
        return match != MATCH_SCRAP_SPACE ? openFileHelper(uri, mode) : openTempPartFile();

    }
    
    
    /**
     * Opens the temporary file at AppUtils.getTempPhotoPath in read-write mode, creating it if
     * needed, whatever mode the caller asked for. Returns null if the parent directory cannot be
     * made or the open fails.
     */
    private  ParcelFileDescriptor openTempPartFile() { 
        
           // The path is fetched on every call, so every scrapSpace request goes to the same file
           // for as long as that path does not change.
           String path = com.velrodex.sms.util.AppUtils.getTempPhotoPath(); 
           File file = null; 
           ParcelFileDescriptor pfd = null;
           
           try { 
               file = new File(path); // temporary data store file 
               File parent = file.getParentFile(); 
               // Missing parent directories are created first, since ParcelFileDescriptor.open
               // with MODE_CREATE creates only the file itself.
               if ( !parent.exists()) {
                  if (!parent.mkdirs()) {
                       AppLog.logMessage(TAG, "[MmsProvider] getTempStoreFd: " + parent.getPath() + "does not exist!");
                       return null;
                   }
               }
              
             // Any exception, including a null parent for a path with no directory part, is logged
             // and leads to a null return.
             pfd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_WRITE | ParcelFileDescriptor.MODE_CREATE);
           } catch (Exception e) { 
               AppLog.logInfoError(TAG, "getTempStoreFd: error creating pfd for " + path, e); 
           } 
           return pfd; 
       } 
    
    // copies the temporary contact cache into the contact cache
    private Cursor copyContactCache(){
        // The copy runs on the writable database as a single SQL statement.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        StringBuilder builder=new StringBuilder();
        // "insert into ... select *" copies columns by position, so both cache tables must have
        // the same columns in the same order. A clash with a key already in the cache makes
        // execSQL throw SQLException.
        builder.append("insert into ");
        builder.append(TABLE_CT_CACHE);
        builder.append(" select * from ");
        builder.append(TABLE_CT_CACHE_TMP);
        AppLog.logMessage("", "sql:"+builder.toString());
        // The temporary table is not cleared after the copy; rows stay there until removed through
        // the contactcachetemp Uri.
        db.execSQL(builder.toString());
        // A null is returned because the copy has no result rows, and query passes that null to
        // its caller.
        return null;
    }

    /**
     * Returns one row per distinct contact_ids value, carrying a count of the schedules in that
     * group. The caller's selection is applied before grouping, and the projection and sort order
     * are applied to the grouped rows.
     */
    private Cursor querySchedulesByContact( String[] projection
            , String selection, String[] selectionArgs, String sortOrder) {
        
        String selectStr = null;
        // Besides the count, "*" returns the other columns from one schedule row of each group, as
        // SQLite allows in grouped queries.
        String selectAll = "select count(contact_ids) count," + "* from " + TABLE_SCHEDULES + " ";
        if( TextUtils.isEmpty( selection) == false) {
            // The caller's selection is wrapped in parentheses, so an OR inside it cannot widen
            // the grouped query, and selectionArgs bind to its placeholders.
            selectAll += " " + "where (" + selection + ")";
        }
        // No space is needed before "group by": after a where clause it follows ")", and otherwise
        // the trailing space of the table name part separates them.
        selectAll += "group by contact_ids";
        
        // first: get all counts for related contacts
        if (projection != null && projection.length > 0) {
            // Projection names are joined with commas. For {"contact_ids","count"} the outer query
            // reads "select contact_ids,count from (...)".
            String resultFields = "";
            int sz = projection.length;
            for (int i = 0; i < sz; i++) {
                resultFields += projection[i] + ",";
            }
            
            // Removes the comma after the last name; the loop always adds one, since projection
            // has at least one entry here.
            resultFields = resultFields.substring(0, resultFields.length() - 1);
            // The outer query reads from the grouped subquery, so projection names must be columns
            // of that result, such as count or a schedule column.
            selectStr = "select " + resultFields + " from" + " (" + selectAll + ")";
        } else {
            selectStr = "select * from" + " (" + selectAll + ")";
        }
        if( TextUtils.isEmpty( sortOrder) == false) {
            selectStr += " order by " + sortOrder;
        }
        
        // Neither this cursor nor those from the helpers below get a notification Uri, so they do
        // not refresh on change.
        Cursor retcur = dbHelper.getReadableDatabase().rawQuery(selectStr, selectionArgs);
        
        return retcur;
    }
    
    
    
    
    /**
     * Joins every schedule with its messages through m.scheduleid and exposes the schedule id as
     * sched_id. Projection, selection and sort order all apply to the joined result.
     */
    private Cursor queryScheduledMessages( String[] projection
            , String selection, String[] selectionArgs, String sortOrder) {
        
        String selectStr = null;
        // Both tables have an _id column, so the sched_id alias keeps the schedule's id readable
        // in the joined rows.
        String selectAll = "select s._id as sched_id,s.*,m.* from " + TABLE_SCHEDULES + " s," + TABLE_MESSAGES+ " m where s._id = m.scheduleid";
        
        if (projection != null && projection.length > 0) {
            String resultFields = "";
            int sz = projection.length;
            for (int i = 0; i < sz; i++) {
                resultFields += projection[i] + ",";
            }
            
            resultFields = resultFields.substring(0, resultFields.length() - 1);
            // Same comma joining as querySchedulesByContact; the names must be columns of the
            // joined subquery.
            selectStr = "select " + resultFields + " from" + " (" + selectAll + ")";
        } else {
            selectStr = "select * from" + " (" + selectAll + ")";
        }
        // Unlike querySchedulesByContact, the selection is applied after the projection, so it can
        // only name columns that the projection keeps.
        if( TextUtils.isEmpty( selection) == false) {
            selectStr += " " + "where (" + selection + ")";
        }
        if( TextUtils.isEmpty( sortOrder) == false) {
            selectStr += " order by " + sortOrder;
        }
        
        Cursor retcur = dbHelper.getReadableDatabase().rawQuery(selectStr, selectionArgs);
        
        return retcur;
    }
    
    /**
     * Returns the joined schedule and message rows for one schedule id, the same columns as
     * queryScheduledMessages. A schedule with no messages yields no rows, because this is an inner
     * join.
     */
    private Cursor queryScheduleMessage( String scheduleId) {
        
        // The id comes from the Uri's last path segment, which the matcher has already limited to
        // digits.
        String selectAll = "select s._id as sched_id,s.*,m.* from " + TABLE_SCHEDULES + " s," + TABLE_MESSAGES
            + " m where s._id = m.scheduleid and s._id = " + scheduleId;
        
        Cursor retcur = dbHelper.getReadableDatabase().rawQuery(selectAll, null);
        
        return retcur;
    }
    
    
   /**
    * Lists every schedule_diff row with the schedule fields it refers to and the messages of that
    * schedule.
    */
   private Cursor queryScheduleDiff(){
        
        // Both joins are LEFT JOINs, so a diff row whose schedule or messages are gone still
        // appears, with those columns null. A schedule with two messages yields two rows for one
        // diff entry.
        String selectAll = "select u.*,messages.* from (select schedule_diff.schedule_id,schedule_diff.sid,"
                + "schedules.task_type,schedules.run_type,schedules.contact_ids,schedules.repeats,schedules.at_time,"
                + "schedule_diff.action,schedule_diff.modified from schedule_diff LEFT JOIN schedules"
                + " on schedule_diff.schedule_id=schedules._id) u LEFT JOIN messages on u.schedule_id=messages.scheduleid";

       
       Cursor retcur = dbHelper.getReadableDatabase().rawQuery(selectAll, null);
       
       return retcur;
   }
   

   /**
    * Returns the parts of every message that belongs to a schedule listed in schedule_diff.
    */
   private Cursor queryScheduleDiffParts(){
               
               // Plain joins drop diffs with no messages or parts, and a schedule listed in
               // several diff rows returns its parts once per diff row.
               String selectAll = "select part.* from schedule_diff,messages,part"
                       + " where schedule_diff.schedule_id=messages.scheduleid and messages._id=part.mid";
                                                 

               
              Cursor retcur = dbHelper.getReadableDatabase().rawQuery(selectAll, null);
              
              return retcur;
   }
}
