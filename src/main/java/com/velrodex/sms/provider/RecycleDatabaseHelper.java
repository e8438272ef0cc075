/*
 * Builds and maintains a SQLite schema for stored messages. The schema has conversation, message,
 * part, word, address, version and device tables, a parallel set of intercept tables, joined read
 * views over each set, and delete triggers that carry a conversation's removal down to its
 * messages and their rows in other tables. One helper instance is shared through getInstance, and
 * getReadDatabase and getWriteDatabase cache the opened handles in static fields. onCreate builds
 * tables first, then views, then triggers, because views and triggers need their tables to exist;
 * onUpgrade lifts versions 1, 2 and 3 to 4 and then records the new version in the version table.
 * reportDebugDatabase zips the database file and writes it to a package path.
 */
package com.velrodex.sms.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.Settings;

import com.velrodex.nextsms.MmsApp;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.common2.StoragePaths;
import com.velrodex.sms.contact.BraintLog;
import com.velrodex.sms.message2.ConversationRecord;
import com.velrodex.sms.message2.InterceptAddress;
import com.velrodex.sms.message2.InterceptInfo;
import com.velrodex.sms.message2.InterceptNumber;
import com.velrodex.sms.message2.MmsPart;
import com.velrodex.sms.message2.MmsPartMeta;
import com.velrodex.sms.message2.RecycleMessage;
import com.velrodex.sms.privacy.ZipUtil;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.util.AppPaths;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;

/**
 * A SQLiteOpenHelper whose schema methods are static or instance helpers that run execSQL in a
 * fixed order. Most of them are public so code outside onCreate can also call them.
 */
public class RecycleDatabaseHelper extends SQLiteOpenHelper {
    private static final String TAG = "RecycleDatabaseHelper";
    /**
     * Shared helper created lazily by getInstance. getReadDatabase and getWriteDatabase read this
     * field rather than this, so getInstance must run before either of them.
     */
    private static RecycleDatabaseHelper instance = null;
    /**
     * Cached writable handle, static so every helper object returns the same connection once
     * getWriteDatabase has opened it.
     */
    private static SQLiteDatabase writableDb = null;
    /**
     * Cached readable handle, filled the first time getReadDatabase runs and reused after that.
     */
    private static SQLiteDatabase readableDb = null;
    /**
     * Passed to SQLiteOpenHelper by the main constructor, so an existing file with a lower stored
     * version goes through onUpgrade. createVersionTable also writes the literal 4 into the
     * version table, so the two must change together.
     */
    static final int DATABASE_VERSION = 4;
    /**
     * Each name in this group is computed once, at class initialization, from the value
     * hcautz.getInstance().a1 returns for a fixed argument. Every statement built from the
     * constant then uses that same value.
     */
    public static final String DB_NAME = hcautz.getInstance().a1("81DEBF9B4E88B9F9E0E653257A4558826B5C7B5B742F5D8E"); //$NON-NLS-1$
    public static final String MESSAGES_TABLE = hcautz.getInstance().a1("020E6EFBE8FC9867");
    public static final String CONVERSATIONS_TABLE = hcautz.getInstance().a1("1EE152545E5CDB8AB3753EA94D8D8DE4");
    public static final String PARTS_TABLE = hcautz.getInstance().a1("4EFF2E04BB523503");
    public static final String ADDRS_TABLE = hcautz.getInstance().a1("FE106284576E62AD");
    public static final String WORDS_TABLE = hcautz.getInstance().a1("CC9515C3D912BA3A");
    public static final String VERSION_TABLE = hcautz.getInstance().a1("C0AFF6B25A469846");
    public static final String DEVICE_TABLE = hcautz.getInstance().a1("A8AF6D9D57D327186BB476982A5DB06B");
    /**
     * Name of the view built by CREATE_MESSAGE_VIEW_SQL, which is dropped and recreated by
     * createViews and recreateMessageViews.
     */
    public static final String MESSAGE_VIEW = hcautz.getInstance().a1("F50B355E5B580E7E81F043E054C61636");
    /**
     * Name of the view that joins each message with its parts collapsed into one row. It is
     * rebuilt alongside MESSAGE_VIEW.
     */
    public static final String MESSAGE_PARTS_VIEW = hcautz.getInstance().a1("F50B2E5E5B580E7EB633097E50AD078E4EFF5204BBC63503");
    /**
     * Name of the conversation view that adds fields from the conversation's last message.
     */
    public static final String CONVERSATION_VIEW = hcautz.getInstance().a1("5E25F7F3CD862D5E9AE0E35260687724");

    /**
     * File name held for the debug report; none of the shown methods reads it.
     */
    public static final String DEBUG_REPORT_NAME = hcautz.getInstance().a1("90262F656DC9551D");
    /**
     * Produces one row per message joined to its conversation by cid, with a words row when one
     * matches. The word text lands in data when msg_type is 0 and in subject when msg_type is 1;
     * in every other case that column is ''. If no words row matches, the chosen column is NULL
     * rather than ''. names falls back to phones when the conversation has no names, and address
     * is taken from normal_address.
     */
    public static final String CREATE_MESSAGE_VIEW_SQL = "CREATE VIEW " + MESSAGE_VIEW
            + " AS select m.normal_address address, c.phones,c.black,m.*, ifnull(c.names,c.phones) names, case m.msg_type when 0 then w.text else '' end data, case m.msg_type when 1 then w.text else '' end subject from messages m,conversations c LEFT JOIN words w on m._id=w.mid where m.cid=c._id";

    /**
     * Collapses all parts of a message into one row by grouping parts by mid. For a message with
     * two or more parts, each p_ column joins that column's values with '|'. Free-text columns
     * pass through quote() first, so a '|' inside a quoted value stays inside its quotes. For
     * example, parts 10 and 11 of message 7 give p_count 2 and p_ids '10|11', while a message
     * whose only part is 12 gets p_ids 12 and raw values. A message with no parts still appears,
     * with NULL p_ columns from the LEFT JOIN.
     */
    public static final String CREATE_MESSAGE_PARTS_VIEW_SQL = "CREATE VIEW " + MESSAGE_PARTS_VIEW + " AS select m.normal_address address, c.phones,c.black,m.*, ifnull(c.names,c.phones) names, case m.msg_type when 0 then w.text else '' end data, case m.msg_type when 1 then w.text else '' end subject, b.* from messages m,conversations c LEFT JOIN words w on m._id=w.mid"
            + " LEFT JOIN  (select mid,count(mid) p_count,"
            + "   CASE WHEN count(mid)>1 THEN group_concat(ifnull(_id,''), '|') ELSE _id END AS p_ids,"
            + "   CASE WHEN count(mid)>1 THEN group_concat(ifnull(ct,''), '|') ELSE ct END AS p_cts,"
            + "   CASE WHEN count(mid)>1 THEN group_concat(ifnull(chset,''), '|') ELSE chset END AS p_chsets,"
            + "   CASE WHEN count(mid)>1 THEN group_concat(quote(ifnull(cid,'')), '|') ELSE cid END AS p_cids,"
            + "   CASE WHEN count(mid)>1 THEN group_concat(quote(ifnull(cl,'')), '|') ELSE cl END AS p_cls,"
            + "   CASE WHEN count(mid)>1 THEN group_concat(ifnull(show,''), '|') ELSE show END AS p_shows,"
            + "   CASE WHEN count(mid)>1 THEN group_concat(ifnull(width,''), '|') ELSE width END AS p_widths,"
            + "   CASE WHEN count(mid)>1 THEN group_concat(ifnull(heigth,''), '|') ELSE heigth END AS p_heigths,"
            + "   CASE WHEN count(mid)>1 THEN group_concat(quote(ifnull(text,'')), '|') ELSE text END AS p_texts,"
            + "   CASE WHEN count(mid)>1 THEN group_concat(ifnull(emoji,''), '|') ELSE emoji END AS p_emojis,"
            + "   CASE WHEN count(mid)>1 THEN group_concat(quote(ifnull(layout,'')), '|') ELSE layout END AS p_layouts,"
            + "   CASE WHEN count(mid)>1 THEN group_concat(ifnull(page,''), '|') ELSE page END AS p_pages,"
            + "   CASE WHEN count(mid)>1 THEN group_concat(ifnull(dur,''), '|') ELSE dur END AS p_durs,"
            + "   CASE WHEN count(mid)>1 THEN group_concat(quote(ifnull(turi,'')), '|') ELSE turi END AS p_turis,"
            + "   CASE WHEN count(mid)>1 THEN group_concat(quote(ifnull(_data,'')), '|') ELSE _data END AS p_datas" + "   from parts group by mid) b on m._id=b.mid where m.cid=c._id";

    /**
     * Adds fields from the conversation's last message. When last_mid matches no message,
     * network_type and emoji become 0 and mms_type becomes -1. mms_text is filled only when the
     * last message has mms_type 1, from a parts row whose mid equals last_mid, and is NULL
     * otherwise.
     */
    public static final String CREATE_CONVERSATION_VIEW_SQL = "CREATE VIEW " + CONVERSATION_VIEW
            + " AS select c.*, "
            + "  ifnull(m.network_type,0) network_type,ifnull(m.emoji,0) emoji,ifnull(m.mms_type,-1) mms_type,"
            + "    CASE WHEN m.mms_type=1 THEN (select text from parts where mid=c.last_mid) END AS mms_text"
            + "  from conversations c left join messages m on c.last_mid=m._id";

    /**
     * Trigger name used by createDeleteTriggers on the conversations table.
     */
    public static final String CONVERSATION_TRIGGER = hcautz.getInstance().a1("A8870E5C04361F8D34B75F503D7182F51ED4808FF8328257");

    /**
     * Trigger name used by createDeleteTriggers on the messages table.
     */
    public static final String MESSAGE_TRIGGER = hcautz.getInstance().a1("20457179292C91F641D5CC775906136C");

    /**
     * Names of the intercept tables. All of them are created by createInterceptTables, with CREATE
     * TABLE IF NOT EXISTS, so existing data in them is kept.
     */
    public static final String INTERCEPT_MESSAGES_TABLE = hcautz.getInstance().a1("C8F435064178CA3133366CB45AB3F44281F043E054D31636");
    public static final String INTERCEPT_CONVERSATIONS_TABLE = hcautz.getInstance().a1("C8F4F7064178CA31C4FFE8FF65E049699AE0E35260D37724");
    /**
     * Computed like the other names, but none of the shown create methods builds a table under
     * this name.
     */
    public static final String ARCHIVE_TABLE = hcautz.getInstance().a1("C8F404064178CA31C4FFE8FF65E04969944545427DF34B219733020300D3C4E2");
    public static final String INTERCEPT_PARTS_TABLE = hcautz.getInstance().a1("C8F4CA064178CA31D4C360AC0CD3799D");
    public static final String INTERCEPT_ADDRS_TABLE = hcautz.getInstance().a1("C8F4AF064178CA318E955926E0D3F087");
    public static final String WORD_LIST_TABLE = hcautz.getInstance().a1("C8F49B064178CA31D3EB36DA70D076348CB01FD815D324B7");
    public static final String INTERCEPT_WORD_LIST_TABLE = hcautz.getInstance().a1("C8F4CE064178CA3196B11C447C33926247136C47A4D3F8A5");
    public static final String INTERCEPT_BLOCK_TABLE = hcautz.getInstance().a1("C8F4AF064178CA31FAB0C35825D3F76A");

    /**
     * Names of the intercept views, which createInterceptTables drops and recreates on every call.
     */
    public static final String INTERCEPT_MESSAGE_VIEW = hcautz.getInstance().a1("0A21A1A09AEDD2FC73BCF962B18F60DD6D07F3563E31172C");
    public static final String INTERCEPT_MESSAGE_PARTS_VIEW = hcautz.getInstance().a1("0A21EEA09AEDD2FC73BCF962B18F60DD826C31631DA11B9B6EEE08001B310160");
    public static final String INTERCEPT_CONVERSATION_VIEW = hcautz.getInstance().a1("0A219BA09AEDD2FC3451F7C8D737EF9F58C9800487137EC58CB01FD8153124B7");

    /**
     * Names of the intercept triggers, created at the end of createInterceptTables.
     */
    public static final String INTERCEPT_CONVERSATION_TRIGGER = hcautz.getInstance().a1("4A245C4EC57F219C4AF69AFEB68804CC83239ECBF13BAEEF4916D864E11F0F9E");
    public static final String INTERCEPT_MESSAGE_TRIGGER = hcautz.getInstance().a1("4A24AC4EC57F219C4AF69AFEB68804CC4761D7E6201FFCED");

    /**
     * Unlike the main message view, this one does not join words. Intercept messages keep their
     * own data and subject columns, as createInterceptTables declares.
     */
    public static final String CREATE_INTERCEPT_MESSAGE_VIEW_SQL = "CREATE VIEW " + INTERCEPT_MESSAGE_VIEW
            + " AS select m.normal_address address, c.phones,c.black,m.*, ifnull(c.names,c.phones) names from intercept_messages m,intercept_conversations c where m.cid=c._id";

    /**
     * Uses the same grouping and '|' joining as CREATE_MESSAGE_PARTS_VIEW_SQL, but reads from
     * intercept_parts and intercept_messages.
     */
    public static final String CREATE_INTERCEPT_MESSAGE_PARTS_VIEW_SQL = "CREATE VIEW " + INTERCEPT_MESSAGE_PARTS_VIEW + " AS select m.normal_address address, c.phones,c.black,m.*, ifnull(c.names,c.phones) names, b.* from intercept_messages m,intercept_conversations c LEFT JOIN  (select mid,count(mid) p_count,"
            + "   CASE WHEN count(mid)>1 THEN group_concat(ifnull(_id,''), '|') ELSE _id END AS p_ids,"
            + "   CASE WHEN count(mid)>1 THEN group_concat(ifnull(ct,''), '|') ELSE ct END AS p_cts,"
            + "   CASE WHEN count(mid)>1 THEN group_concat(ifnull(chset,''), '|') ELSE chset END AS p_chsets,"
            + "   CASE WHEN count(mid)>1 THEN group_concat(quote(ifnull(cid,'')), '|') ELSE cid END AS p_cids,"
            + "   CASE WHEN count(mid)>1 THEN group_concat(quote(ifnull(cl,'')), '|') ELSE cl END AS p_cls,"
            + "   CASE WHEN count(mid)>1 THEN group_concat(ifnull(show,''), '|') ELSE show END AS p_shows,"
            + "   CASE WHEN count(mid)>1 THEN group_concat(ifnull(width,''), '|') ELSE width END AS p_widths,"
            + "   CASE WHEN count(mid)>1 THEN group_concat(ifnull(heigth,''), '|') ELSE heigth END AS p_heigths,"
            + "   CASE WHEN count(mid)>1 THEN group_concat(quote(ifnull(text,'')), '|') ELSE text END AS p_texts,"
            + "   CASE WHEN count(mid)>1 THEN group_concat(ifnull(emoji,''), '|') ELSE emoji END AS p_emojis,"
            + "   CASE WHEN count(mid)>1 THEN group_concat(quote(ifnull(layout,'')), '|') ELSE layout END AS p_layouts,"
            + "   CASE WHEN count(mid)>1 THEN group_concat(ifnull(page,''), '|') ELSE page END AS p_pages,"
            + "   CASE WHEN count(mid)>1 THEN group_concat(ifnull(dur,''), '|') ELSE dur END AS p_durs,"
            + "   CASE WHEN count(mid)>1 THEN group_concat(quote(ifnull(turi,'')), '|') ELSE turi END AS p_turis,"
            + "   CASE WHEN count(mid)>1 THEN group_concat(quote(ifnull(_data,'')), '|') ELSE _data END AS p_datas"
            + "   from intercept_parts group by mid) b on m._id=b.mid where m.cid=c._id";

    /**
     * Defaults for a conversation with no matching last message: network_type 0, emoji 0, mms_type
     * -1. mms_text is read from intercept_parts.
     */
    public static final String CREATE_INTERCEPT_CONVERSATION_VIEW_SQL = "CREATE VIEW " + INTERCEPT_CONVERSATION_VIEW
            + " AS select c.*, "
            + "  ifnull(m.network_type,0) network_type,ifnull(m.emoji,0) emoji,ifnull(m.mms_type,-1) mms_type,"
            + "    CASE WHEN m.mms_type=1 THEN (select text from intercept_parts where mid=c.last_mid) END AS mms_text"
            + "  from intercept_conversations c left join intercept_messages m on c.last_mid=m._id";


    /**
     * The class lock makes concurrent first calls create only one helper. The context passed on
     * later calls is ignored once the instance exists.
     */
    public static RecycleDatabaseHelper getInstance(Context context) {
        synchronized (RecycleDatabaseHelper.class) {
            if (instance == null)
                instance = new RecycleDatabaseHelper(context);

            return instance;
        }
    }

    /**
     * Opens DB_NAME at DATABASE_VERSION, so the database file is created, upgraded or opened
     * lazily, when a handle is first requested.
     */
    public RecycleDatabaseHelper(Context context) {
        super(context, DB_NAME, null, DATABASE_VERSION);
    }

    /**
     * Opens a database under the given file name at schema version 1 instead of DATABASE_VERSION.
     * A new file still receives the full layout from onCreate, including the literal version 4
     * written into the version table.
     */
    public RecycleDatabaseHelper(Context context, String name) {
        super(context, name, null, 1);
    }

    // Zips the database file and packs it into the message package for a debug report.
    public static void reportDebugDatabase() {

        // The path is built by hand from the databases directory and DB_NAME; it must match where
        // SQLiteOpenHelper placed the file, or the existence check below skips the report.
        String dbPath = AppPaths.getDatabasesDir(MmsApp.getAppContext());
        String dbName = DB_NAME;
        String dbf = dbPath + "/" + dbName;

        // When the database file has not been created yet, the method does nothing.
        if (AppUtils.fileExists2(dbf)) {
            String destf = getMessagePackagePath();
            // The temporary zip goes under the app data path, next to the package returned by
            // getMessagePackagePath.
            String zippath = AppPrefs.getAppDataPath() + "hc_message.zip";
            try {
                // The directory is passed with a trailing slash and the file by bare name, so the
                // zip entry holds only DB_NAME.
                ZipUtil.zipFiles(AppPaths.getDatabasesDir(MmsApp.getAppContext()) + "/", new String[]{dbName}, zippath);
                AppLog.logMessage("", "reportDebugDBFile zip ok");
                // If the parent directory of the package cannot be ensured, no package is written
                // and the temporary zip is left in place.
                if (CommonUtils.ensureParentDirectory(destf)) {
                    // Writes the package through hcautz.compressFileByKey from the zip and a key
                    // argument, and logs the returned value. The zip is then deleted whatever that
                    // value is.
                    AppLog.logMessage("", "reportDebugDBFile compress ret:" + hcautz.getInstance().compressFileByKey(hcautz.getInstance().a1("758BA60F91CD021E"), zippath, destf));
                    AppUtils.deleteFile(zippath);
                }
            } catch (Exception e) {
                // Any failure while zipping or writing is logged with its stack trace and not
                // rethrown, so callers receive no sign of failure.
                BraintLog.debugLog(TAG, hcautz.getInstance().a1("37FEB56066E37A8D35C27D618D8A240CAC09B2AE1C004E5859A52B06AE8AE5DE") + AppUtils.getStackTraceString(e));
                e.printStackTrace();
            }
        }
    }

    public static String getDebugReportPath() {
        // No separator is inserted here, so the result is exactly the downloads path prefix
        // followed by the file name.
        return StoragePaths.getAppDownloadsPath() + "hc_debug_report.pkg";
    }

    /**
     * Run only on the 1 to 4 upgrade. It rebuilds the message view and the parts view but leaves
     * the conversation view as it is.
     */
    private void recreateMessageViews(SQLiteDatabase db) {
        BraintLog.infoLog(TAG, hcautz.getInstance().a1("7126EEB0CB84001DC3F6735C4FD397AA8B763C62BCAE3B3852BBC27E00E4D9B42FD7141BDF04D0DADE4C10F94DE75F3F826C31631DA11B9B6EEE08001B8F0160"));

        BraintLog.infoLog(TAG, "hc recycle message database drop view " + MESSAGE_VIEW); //$NON-NLS-1$
        // CREATE VIEW has no IF NOT EXISTS, so the old view must be dropped first or the create
        // would fail.
        db.execSQL("DROP VIEW IF EXISTS " + MESSAGE_VIEW); //$NON-NLS-1$
        BraintLog.infoLog(TAG, "hc recycle message database create view " + MESSAGE_VIEW); //$NON-NLS-1$
        db.execSQL(CREATE_MESSAGE_VIEW_SQL);

        // for part view
        BraintLog.infoLog(TAG, "hc recycle message database drop view " + MESSAGE_PARTS_VIEW); //$NON-NLS-1$
        // Dropped and recreated for the same reason, so that the view picks up the current
        // CREATE_MESSAGE_PARTS_VIEW_SQL.
        db.execSQL("DROP VIEW IF EXISTS " + MESSAGE_PARTS_VIEW); //$NON-NLS-1$
        BraintLog.infoLog(TAG, "hc recycle message database create view " + MESSAGE_PARTS_VIEW); //$NON-NLS-1$
        db.execSQL(CREATE_MESSAGE_PARTS_VIEW_SQL);

        BraintLog.infoLog(TAG, hcautz.getInstance().a1("71268AB0CB84001D31C85CA9568FBB81"));
    }

    /**
     * Adds the three TEXT columns that createMessagesTable already declares for new databases, so
     * an upgraded messages table matches a freshly created one.
     */
    private void addMessageColumns(SQLiteDatabase db) {
        BraintLog.infoLog(TAG, hcautz.getInstance().a1("7126F7B0CB84001D7E3E8718213D6B85FB6162CBEE8E2A342C8F4429B88F0287"));
        String messages = MESSAGES_TABLE;
        BraintLog.infoLog(TAG, "hc recycle message database table " + messages + " add column '" + RecycleMessage.COL_USER + "'"); //$NON-NLS-1$
        // SQLite rejects ADD COLUMN for a column that already exists. Such an error reaches
        // onUpgrade's catch, which logs it and rethrows.
        db.execSQL("ALTER TABLE " + messages + " ADD COLUMN " + RecycleMessage.COL_USER + " TEXT");

        BraintLog.infoLog(TAG, "hc recycle message database table " + messages + " add column '" + RecycleMessage.COL_RDATE + "'"); //$NON-NLS-1$
        db.execSQL("ALTER TABLE " + messages + " ADD COLUMN " + RecycleMessage.COL_RDATE + " TEXT");

        BraintLog.infoLog(TAG, "hc recycle message database table " + messages + " add column '" + RecycleMessage.COL_CONSUMBODY + "'"); //$NON-NLS-1$
        db.execSQL("ALTER TABLE " + messages + " ADD COLUMN " + RecycleMessage.COL_CONSUMBODY + " TEXT");

        BraintLog.infoLog(TAG, hcautz.getInstance().a1("71261DB0CB84001DE280F2F4F88F6356"));
    }

    /**
     * Declares the same five columns as the intercept addresses table, with type, label and code
     * defaulting to 0. IF NOT EXISTS leaves an existing table untouched.
     */
    public static void createAddrsTable(SQLiteDatabase db) {
        BraintLog.infoLog(TAG, hcautz.getInstance().a1("63A58383B855AD0BF3571DAEF2C8C8990B63C8E7114D617CFC830360ABDFC7B9729DA2925C309CE2") + ADDRS_TABLE
                + hcautz.getInstance().a1("9F5BF5C9AFC2E4B8D22F84617457657F"));
        db.execSQL("CREATE TABLE IF NOT EXISTS " + ADDRS_TABLE + " ("
                + InterceptNumber.COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + InterceptNumber.COLUMN_TYPE + " INTEGER DEFAULT 0,"
                + InterceptNumber.COLUMN_NUMBER + " TEXT,"
                + InterceptNumber.COLUMN_LABEL + " INTEGER DEFAULT 0,"
                + InterceptNumber.COLUMN_CODE + " INTEGER DEFAULT 0);");

    }

    /**
     * Called only from createAllTables, so it runs when onCreate builds a new database and writes
     * a single row.
     */
    private void createDeviceTable(SQLiteDatabase db) {
        BraintLog.infoLog(TAG, hcautz.getInstance().a1("63A58383B855AD0BF3571DAEF2C8C8990B63C8E7114D617CFC830360ABDFC7B9729DA2925C309CE2") + DEVICE_TABLE
                + hcautz.getInstance().a1("9F5BF5C9AFC2E4B8D22F84617457657F"));
        // The table has one TEXT column and no key, so each call would add another row.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + DEVICE_TABLE + " (android TEXT);");
        // Reads the platform ANDROID_ID through the application context held by AppUtils, not
        // through the context passed to the helper.
        String android_id = Settings.Secure.getString(AppUtils.getAppContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        // The id is placed directly into the SQL text. If getString returns null, Java
        // concatenation inserts the four characters null.
        db.execSQL("insert into " + DEVICE_TABLE + " (android) values('" + android_id + "');");
    }

    /**
     * Creates the main conversations table with IF NOT EXISTS. bid and mark_read default to 1, and
     * the other integer columns default to 0.
     */
    public static void createConversationsTable(SQLiteDatabase db) {
        BraintLog.infoLog(TAG, hcautz.getInstance().a1("63A58383B855AD0BF3571DAEF2C8C8990B63C8E7114D617CFC830360ABDFC7B9729DA2925C309CE2") + CONVERSATIONS_TABLE
                + hcautz.getInstance().a1("9F5BF5C9AFC2E4B8D22F84617457657F"));

        // Column order and defaults are repeated exactly for intercept_conversations in
        // createInterceptTables, so a change to one usually needs the same change to the other.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + CONVERSATIONS_TABLE + " ("
                + ConversationRecord.COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + ConversationRecord.COLUMN_PHONES + " TEXT,"
                + ConversationRecord.COLUMN_NORMAL_PHONES + " TEXT,"
                + ConversationRecord.COLUMN_DISPLAY_PHONES + " TEXT,"
                + ConversationRecord.COLUMN_NAMES + " TEXT,"
                + ConversationRecord.COLUMN_BID + " INTEGER DEFAULT 1,"
                + ConversationRecord.COLUMN_AVATAR + " BLOB,"
                + ConversationRecord.COLUMN_LAST_MID + " INTEGER DEFAULT 0,"
                + ConversationRecord.COLUMN_MSG_TYPE + " INTEGER DEFAULT 0,"
                + ConversationRecord.COLUMN_TYPE + " INTEGER DEFAULT 0,"
                + ConversationRecord.COLUMN_DATA + " TEXT,"
                + ConversationRecord.COLUMN_SUBJECT + " TEXT,"
                + ConversationRecord.COLUMN_READ + " INTEGER DEFAULT 0,"
                + ConversationRecord.COLUMN_DATE + " INTEGER DEFAULT 0,"
                + ConversationRecord.COLUMN_COUNT + " INTEGER DEFAULT 0,"
                + ConversationRecord.COLUMN_UNREAD + " INTEGER DEFAULT 0,"
                + ConversationRecord.COLUMN_MARK_READ + " INTEGER DEFAULT 1,"
                + ConversationRecord.COLUMN_ERROR + " INTEGER DEFAULT 0,"
                + ConversationRecord.COLUMN_DRAFT + " INTEGER DEFAULT 0,"
                + ConversationRecord.COLUMN_TOP + " INTEGER DEFAULT 0,"
                + ConversationRecord.COLUMN_TOP_DATE + " INTEGER DEFAULT 0,"
                + ConversationRecord.COLUMN_BLACK + " INTEGER DEFAULT 0,"
                + ConversationRecord.COLUMN_BLOCK + " INTEGER DEFAULT 0,"
                + ConversationRecord.COLUMN_CONFIGS + " TEXT,"
                + ConversationRecord.COLUMN_GROUP_NAME + " TEXT," + ConversationRecord.COLUMN_HASH + " TEXT);");

        // One single-column index per commonly filtered or sorted field. The IF NOT EXISTS clauses
        // make this method safe to call again on an existing database.
        db.execSQL("CREATE INDEX IF NOT EXISTS conver_lasti ON " + CONVERSATIONS_TABLE
                + " (" + ConversationRecord.COLUMN_LAST_MID + ");");
        db.execSQL("CREATE INDEX IF NOT EXISTS conver_msgtypei ON " + CONVERSATIONS_TABLE
                + " (" + ConversationRecord.COLUMN_MSG_TYPE + ");");
        db.execSQL("CREATE INDEX IF NOT EXISTS conver_typei ON " + CONVERSATIONS_TABLE
                + " (" + ConversationRecord.COLUMN_TYPE + ");");
        db.execSQL("CREATE INDEX IF NOT EXISTS conver_datai ON " + CONVERSATIONS_TABLE
                + " (" + ConversationRecord.COLUMN_DATA + ");");
        db.execSQL("CREATE INDEX IF NOT EXISTS conver_subi ON " + CONVERSATIONS_TABLE
                + " (" + ConversationRecord.COLUMN_SUBJECT + ");");
        db.execSQL("CREATE INDEX IF NOT EXISTS conver_datei ON " + CONVERSATIONS_TABLE
                + " (" + ConversationRecord.COLUMN_DATE + ");");
        db.execSQL("CREATE INDEX IF NOT EXISTS conver_counti ON " + CONVERSATIONS_TABLE
                + " (" + ConversationRecord.COLUMN_COUNT + ");");
        db.execSQL("CREATE INDEX IF NOT EXISTS conver_unreadi ON " + CONVERSATIONS_TABLE
                + " (" + ConversationRecord.COLUMN_UNREAD + ");");
        db.execSQL("CREATE INDEX IF NOT EXISTS conver_errori ON " + CONVERSATIONS_TABLE
                + " (" + ConversationRecord.COLUMN_ERROR + ");");
        db.execSQL("CREATE INDEX IF NOT EXISTS conver_drafti ON " + CONVERSATIONS_TABLE
                + " (" + ConversationRecord.COLUMN_DRAFT + ");");
        db.execSQL("CREATE INDEX IF NOT EXISTS conver_topi ON " + CONVERSATIONS_TABLE
                + " (" + ConversationRecord.COLUMN_TOP + ");");
        db.execSQL("CREATE INDEX IF NOT EXISTS conver_topdatei ON " + CONVERSATIONS_TABLE
                + " (" + ConversationRecord.COLUMN_TOP_DATE + ");");
        db.execSQL("CREATE INDEX IF NOT EXISTS conver_blacki ON " + CONVERSATIONS_TABLE
                + " (" + ConversationRecord.COLUMN_BLACK + ");");
        db.execSQL("CREATE INDEX IF NOT EXISTS conver_blocki ON " + CONVERSATIONS_TABLE
                + " (" + ConversationRecord.COLUMN_BLOCK + ");");
        db.execSQL("CREATE INDEX IF NOT EXISTS conver_hashi ON " + CONVERSATIONS_TABLE
                + " (" + ConversationRecord.COLUMN_HASH + ");");

    }

    /**
     * Used by all three upgrade paths. It only brackets createInterceptTables with log lines.
     */
    private void upgradeInterceptTables(SQLiteDatabase db) {
        BraintLog.infoLog(TAG, hcautz.getInstance().a1("712685B0CB84001DE3E75AEBDCFE745B4AF69AFEB68804CC981501CEC58FC07C"));
        // Tables and indexes are kept if present, but views are replaced and the triggers are
        // created again.
        createInterceptTables(db);
        BraintLog.infoLog(TAG, hcautz.getInstance().a1("7126C5B0CB84001D3BEFB5D1118F1CF3"));
    }

    /**
     * Builds the whole intercept side of the schema. The order is conversations, addresses,
     * messages, parts, word list and block tables, then the three views, then the two triggers.
     */
    private void createInterceptTables(SQLiteDatabase db) {
        BraintLog.infoLog(TAG, hcautz.getInstance().a1("63A51B83B855AD0BF3571DAEF2C8C8990B63C8E7114D617C18CCA8C72DACA4E2703376690E04A0513488C2C52AE99BD5453E6E1604891CC6B2DEBCDD8D3BAF1980B62C028D923BFB7A71A3DBB2307C8A"));
        // conversations
        BraintLog.infoLog(TAG, hcautz.getInstance().a1("63A50883B855AD0BF3571DAEF2C8C8990B63C8E7114D617C18CCA8C72DACA4E2703376690E04A05159F66BF8593015C3") + INTERCEPT_CONVERSATIONS_TABLE
                + hcautz.getInstance().a1("9F5BF5C9AFC2E4B8D22F84617457657F"));

        // Same columns and defaults as the main conversations table, so both sides can be read
        // with ConversationRecord.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + INTERCEPT_CONVERSATIONS_TABLE + " ("
                + ConversationRecord.COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + ConversationRecord.COLUMN_PHONES + " TEXT,"
                + ConversationRecord.COLUMN_NORMAL_PHONES + " TEXT,"
                + ConversationRecord.COLUMN_DISPLAY_PHONES + " TEXT,"
                + ConversationRecord.COLUMN_NAMES + " TEXT,"
                + ConversationRecord.COLUMN_BID + " INTEGER DEFAULT 1,"
                + ConversationRecord.COLUMN_AVATAR + " BLOB,"
                + ConversationRecord.COLUMN_LAST_MID + " INTEGER DEFAULT 0,"
                + ConversationRecord.COLUMN_MSG_TYPE + " INTEGER DEFAULT 0,"
                + ConversationRecord.COLUMN_TYPE + " INTEGER DEFAULT 0,"
                + ConversationRecord.COLUMN_DATA + " TEXT,"
                + ConversationRecord.COLUMN_SUBJECT + " TEXT,"
                + ConversationRecord.COLUMN_READ + " INTEGER DEFAULT 0,"
                + ConversationRecord.COLUMN_DATE + " INTEGER DEFAULT 0,"
                + ConversationRecord.COLUMN_COUNT + " INTEGER DEFAULT 0,"
                + ConversationRecord.COLUMN_UNREAD + " INTEGER DEFAULT 0,"
                + ConversationRecord.COLUMN_MARK_READ + " INTEGER DEFAULT 1,"
                + ConversationRecord.COLUMN_ERROR + " INTEGER DEFAULT 0,"
                + ConversationRecord.COLUMN_DRAFT + " INTEGER DEFAULT 0,"
                + ConversationRecord.COLUMN_TOP + " INTEGER DEFAULT 0,"
                + ConversationRecord.COLUMN_TOP_DATE + " INTEGER DEFAULT 0,"
                + ConversationRecord.COLUMN_BLACK + " INTEGER DEFAULT 0,"
                + ConversationRecord.COLUMN_BLOCK + " INTEGER DEFAULT 0,"
                + ConversationRecord.COLUMN_CONFIGS + " TEXT,"
                + ConversationRecord.COLUMN_GROUP_NAME + " TEXT," + ConversationRecord.COLUMN_HASH + " TEXT);");

        // Index names carry an inter_ prefix because SQLite index names share one namespace per
        // database, and the main tables already use the unprefixed names.
        db.execSQL("CREATE INDEX IF NOT EXISTS inter_conver_lasti ON " + INTERCEPT_CONVERSATIONS_TABLE
                + " (" + ConversationRecord.COLUMN_LAST_MID + ");");
        db.execSQL("CREATE INDEX IF NOT EXISTS inter_conver_msgtypei ON " + INTERCEPT_CONVERSATIONS_TABLE
                + " (" + ConversationRecord.COLUMN_MSG_TYPE + ");");
        db.execSQL("CREATE INDEX IF NOT EXISTS inter_conver_typei ON " + INTERCEPT_CONVERSATIONS_TABLE
                + " (" + ConversationRecord.COLUMN_TYPE + ");");
        db.execSQL("CREATE INDEX IF NOT EXISTS inter_conver_datai ON " + INTERCEPT_CONVERSATIONS_TABLE
                + " (" + ConversationRecord.COLUMN_DATA + ");");
        db.execSQL("CREATE INDEX IF NOT EXISTS inter_conver_subi ON " + INTERCEPT_CONVERSATIONS_TABLE
                + " (" + ConversationRecord.COLUMN_SUBJECT + ");");
        db.execSQL("CREATE INDEX IF NOT EXISTS inter_conver_datei ON " + INTERCEPT_CONVERSATIONS_TABLE
                + " (" + ConversationRecord.COLUMN_DATE + ");");
        db.execSQL("CREATE INDEX IF NOT EXISTS inter_conver_counti ON " + INTERCEPT_CONVERSATIONS_TABLE
                + " (" + ConversationRecord.COLUMN_COUNT + ");");
        db.execSQL("CREATE INDEX IF NOT EXISTS inter_conver_unreadi ON " + INTERCEPT_CONVERSATIONS_TABLE
                + " (" + ConversationRecord.COLUMN_UNREAD + ");");
        db.execSQL("CREATE INDEX IF NOT EXISTS inter_conver_errori ON " + INTERCEPT_CONVERSATIONS_TABLE
                + " (" + ConversationRecord.COLUMN_ERROR + ");");
        db.execSQL("CREATE INDEX IF NOT EXISTS inter_conver_drafti ON " + INTERCEPT_CONVERSATIONS_TABLE
                + " (" + ConversationRecord.COLUMN_DRAFT + ");");
        db.execSQL("CREATE INDEX IF NOT EXISTS inter_conver_topi ON " + INTERCEPT_CONVERSATIONS_TABLE
                + " (" + ConversationRecord.COLUMN_TOP + ");");
        db.execSQL("CREATE INDEX IF NOT EXISTS inter_conver_topdatei ON " + INTERCEPT_CONVERSATIONS_TABLE
                + " (" + ConversationRecord.COLUMN_TOP_DATE + ");");
        db.execSQL("CREATE INDEX IF NOT EXISTS inter_conver_blacki ON " + INTERCEPT_CONVERSATIONS_TABLE
                + " (" + ConversationRecord.COLUMN_BLACK + ");");
        db.execSQL("CREATE INDEX IF NOT EXISTS inter_conver_blocki ON " + INTERCEPT_CONVERSATIONS_TABLE
                + " (" + ConversationRecord.COLUMN_BLOCK + ");");
        db.execSQL("CREATE INDEX IF NOT EXISTS inter_conver_hashi ON " + INTERCEPT_CONVERSATIONS_TABLE
                + " (" + ConversationRecord.COLUMN_HASH + ");");

        // addresses
        BraintLog.infoLog(TAG, hcautz.getInstance().a1("63A58383B855AD0BF3571DAEF2C8C8990B63C8E7114D617CFC830360ABDFC7B9729DA2925C309CE2") + INTERCEPT_ADDRS_TABLE
                + hcautz.getInstance().a1("9F5BF5C9AFC2E4B8D22F84617457657F"));
        // Same five-column layout that createAddrsTable gives the main addresses table.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + INTERCEPT_ADDRS_TABLE + " ("
                + InterceptNumber.COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + InterceptNumber.COLUMN_TYPE + " INTEGER DEFAULT 0,"
                + InterceptNumber.COLUMN_NUMBER + " TEXT,"
                + InterceptNumber.COLUMN_LABEL + " INTEGER DEFAULT 0,"
                + InterceptNumber.COLUMN_CODE + " INTEGER DEFAULT 0);");

        // messages
        BraintLog.infoLog(TAG, hcautz.getInstance().a1("63A58383B855AD0BF3571DAEF2C8C8990B63C8E7114D617CFC830360ABDFC7B9729DA2925C309CE2") + INTERCEPT_MESSAGES_TABLE
                + hcautz.getInstance().a1("9F5BF5C9AFC2E4B8D22F84617457657F"));
        // Unlike the main messages table, this one declares data and subject columns directly.
        // Intercept message text therefore lives in the row, and the intercept views need no words
        // join.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + INTERCEPT_MESSAGES_TABLE + " ("
                + RecycleMessage.COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + RecycleMessage.COL_CID + " INTEGER DEFAULT 0,"
                + RecycleMessage.COL_SENDER + " INTEGER DEFAULT 0,"
                + RecycleMessage.COL_LOCKED + " INTEGER DEFAULT 0,"
                + RecycleMessage.COL_DATE + " INTEGER DEFAULT 0,"
                + RecycleMessage.COL_DATA + " TEXT,"
                + RecycleMessage.COL_SUBJECT + " TEXT,"
                + RecycleMessage.COL_CONTACT_KEY + " TEXT,"
                + RecycleMessage.COL_ADDRESS + " TEXT,"
                + RecycleMessage.COL_MSG_TYPE + " INTEGER DEFAULT 0,"
                + RecycleMessage.COL_TYPE + " INTEGER DEFAULT 0,"
                + RecycleMessage.COL_DELIVERY_REPORT + " INTEGER DEFAULT 0,"
                + RecycleMessage.COL_DATE_SENT + " INTEGER DEFAULT 0,"
                + RecycleMessage.COL_MESSAGE_TYPE + " INTEGER DEFAULT 0,"
                + RecycleMessage.COL_MESSAGE_CLASS + " INTEGER DEFAULT 0,"
                + RecycleMessage.COL_MESSAGE_CONTENT_TYPE + " INTEGER DEFAULT 0,"
                + RecycleMessage.COL_PRIORITY + " INTEGER DEFAULT 0,"
                + RecycleMessage.COL_DELIVERY_TIME + " INTEGER DEFAULT 0,"
                + RecycleMessage.COL_EXPIRY + " INTEGER DEFAULT 0,"
                + RecycleMessage.COL_READ + " INTEGER DEFAULT 0,"
                + RecycleMessage.COL_RETR_STATUS + " INTEGER DEFAULT 0,"
                + RecycleMessage.COL_REPORT_ALLOWED + " INTEGER DEFAULT 0,"
                + RecycleMessage.COL_RESPONSE_STATUS + " INTEGER DEFAULT 0,"
                + RecycleMessage.COL_SEEN + " INTEGER DEFAULT 0,"
                + RecycleMessage.RECYCLE_G_TYPE + " INTEGER DEFAULT 0,"
                + RecycleMessage.RECYCLE_BOX + " INTEGER DEFAULT 0,"
                + RecycleMessage.RECYCLE_BAKDATE + " INTEGER DEFAULT 0,"
                + RecycleMessage.COL_NETWORK_TYPE + " INTEGER DEFAULT 0,"
                + RecycleMessage.COL_STATUS + " TEXT,"
                + RecycleMessage.COL_EMOJI + " INTEGER DEFAULT 0,"
                + RecycleMessage.COL_TRANSACTION_ID + " TEXT,"
                + RecycleMessage.COL_RETRIEVE_TEXT + " TEXT,"
                + RecycleMessage.COL_MMS_TYPE + " INTEGER DEFAULT 0,"
                + RecycleMessage.COL_ERROR + " INTEGER DEFAULT 0,"
                + RecycleMessage.COL_NORMAL_ADDRESS + " TEXT,"
                + RecycleMessage.COL_EXTRA + " TEXT,"
                + RecycleMessage.COL_CONFIGS + " TEXT,"
                + RecycleMessage.COL_FLAGS + " INTEGER DEFAULT 0,"
                + RecycleMessage.COL_USER + " TEXT,"
                + RecycleMessage.COL_RDATE + " TEXT,"
                + RecycleMessage.COL_CONSUMBODY + " TEXT,"
                + RecycleMessage.COL_SOURCE + " INTEGER DEFAULT 0," + RecycleMessage.COL_HASH + " TEXT);");
        // Indexes cid, date, msg_type, type, read and data. There is no composite cid and date
        // index like the one on the main table.
        db.execSQL("CREATE INDEX IF NOT EXISTS inter_msgs_cidi ON " + INTERCEPT_MESSAGES_TABLE
                + " (" + RecycleMessage.COL_CID + ");");
        db.execSQL("CREATE INDEX IF NOT EXISTS inter_msgs_datei ON " + INTERCEPT_MESSAGES_TABLE
                + " (" + RecycleMessage.COL_DATE + ");");
        db.execSQL("CREATE INDEX IF NOT EXISTS inter_msgs_msgtypei ON " + INTERCEPT_MESSAGES_TABLE
                + " (" + RecycleMessage.COL_MSG_TYPE + ");");
        db.execSQL("CREATE INDEX IF NOT EXISTS inter_msgs_typei ON " + INTERCEPT_MESSAGES_TABLE
                + " (" + RecycleMessage.COL_TYPE + ");");
        db.execSQL("CREATE INDEX IF NOT EXISTS inter_msgs_readi ON " + INTERCEPT_MESSAGES_TABLE
                + " (" + RecycleMessage.COL_READ + ");");
        db.execSQL("CREATE INDEX IF NOT EXISTS inter_msgs_datai ON " + INTERCEPT_MESSAGES_TABLE
                + " (" + RecycleMessage.COL_DATA + ");");

        // parts
        BraintLog.infoLog(TAG, hcautz.getInstance().a1("63A58383B855AD0BF3571DAEF2C8C8990B63C8E7114D617CFC830360ABDFC7B9729DA2925C309CE2") + INTERCEPT_PARTS_TABLE
                + hcautz.getInstance().a1("9F5BF5C9AFC2E4B8D22F84617457657F"));
        // Same layout as the main parts table. width and height default to -1, and the other
        // integer columns default to 0.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + INTERCEPT_PARTS_TABLE + " ("
                + MmsPart.COL_ROW_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + MmsPart.COL_STORE_ID + " INTEGER DEFAULT 0,"
                + MmsPart.COL_CONTENT_TYPE + " TEXT,"
                + MmsPart.COL_CHSET + " INTEGER DEFAULT 0,"
                + MmsPart.COL_CID + " TEXT,"
                + MmsPart.COL_CONTENT_LOCATION + " TEXT,"
                + MmsPart.COL_SHOW + " INTEGER DEFAULT 0,"
                + MmsPart.COL_VIEW + " TEXT,"
                + MmsPart.COL_WIDTH + " INTEGER DEFAULT -1,"
                + MmsPart.COL_HEIGHT + " INTEGER DEFAULT -1,"
                + MmsPart.COL_TEXT + " TEXT,"
                + MmsPart.COL_EMOJI + " INTEGER DEFAULT 0,"
                + MmsPart.COL_DUR + " INTEGER DEFAULT 0,"
                + MmsPart.COL_LAYOUT + " TEXT,"
                + MmsPart.COL_PAGE + " INTEGER DEFAULT 0,"
                + MmsPart.COL_EXTRA + " TEXT,"
                + MmsPart.COL_DATA + " TEXT);");

        // Indexes store id, show and text, matching the indexes on the main parts table.
        db.execSQL("CREATE INDEX IF NOT EXISTS inter_parts_midi ON " + INTERCEPT_PARTS_TABLE
                + " (" + MmsPart.COL_STORE_ID + ");");
        db.execSQL("CREATE INDEX IF NOT EXISTS inter_parts_showi ON " + INTERCEPT_PARTS_TABLE
                + " (" + MmsPart.COL_SHOW + ");");
        db.execSQL("CREATE INDEX IF NOT EXISTS inter_parts_texti ON " + INTERCEPT_PARTS_TABLE
                + " (" + MmsPart.COL_TEXT + ");");

        // word list
        BraintLog.infoLog(TAG, hcautz.getInstance().a1("63A58383B855AD0BF3571DAEF2C8C8990B63C8E7114D617CFC830360ABDFC7B9729DA2925C309CE2") + INTERCEPT_WORD_LIST_TABLE
                + hcautz.getInstance().a1("9F5BF5C9AFC2E4B8D22F84617457657F"));
        // Uses InterceptAddress columns, which add region and last_time to the number layout of
        // the addresses tables.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + INTERCEPT_WORD_LIST_TABLE + " ("
                + InterceptAddress.COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + InterceptAddress.COLUMN_TYPE + " INTEGER DEFAULT 0,"
                + InterceptAddress.COLUMN_NUMBER + " TEXT,"
                + InterceptAddress.COLUMN_LABEL + " INTEGER DEFAULT 0,"
                + InterceptAddress.COLUMN_CODE + " INTEGER DEFAULT 0,"
                + InterceptAddress.COLUMN_REGION + " TEXT,"
                + InterceptAddress.COLUMN_LAST_TIME + " INTEGER DEFAULT 0);");
        // Indexes every lookup column of the word list except region and last_time.
        db.execSQL("CREATE INDEX IF NOT EXISTS inter_wl_typei ON " + INTERCEPT_WORD_LIST_TABLE
                + " (" + InterceptAddress.COLUMN_TYPE + ");");
        db.execSQL("CREATE INDEX IF NOT EXISTS inter_wl_numberi ON " + INTERCEPT_WORD_LIST_TABLE
                + " (" + InterceptAddress.COLUMN_NUMBER + ");");
        db.execSQL("CREATE INDEX IF NOT EXISTS inter_wl_labeli ON " + INTERCEPT_WORD_LIST_TABLE
                + " (" + InterceptAddress.COLUMN_LABEL + ");");
        db.execSQL("CREATE INDEX IF NOT EXISTS inter_wl_codei ON " + INTERCEPT_WORD_LIST_TABLE
                + " (" + InterceptAddress.COLUMN_CODE + ");");

        // blocked info
        BraintLog.infoLog(TAG, hcautz.getInstance().a1("63A58383B855AD0BF3571DAEF2C8C8990B63C8E7114D617CFC830360ABDFC7B9729DA2925C309CE2") + INTERCEPT_BLOCK_TABLE
                + hcautz.getInstance().a1("9F5BF5C9AFC2E4B8D22F84617457657F"));
        // Holds per-day counters: an id, bday, count and unread, all integers defaulting to 0.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + INTERCEPT_BLOCK_TABLE + " ("
                + InterceptInfo.COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + InterceptInfo.COLUMN_BDAY + " INTEGER DEFAULT 0,"
                + InterceptInfo.COLUMN_COUNT + " INTEGER DEFAULT 0,"
                + InterceptInfo.COLUMN_UNREAD + " INTEGER DEFAULT 0);");
        BraintLog.infoLog(TAG, hcautz.getInstance().a1("63A52F83B855AD0BF3571DAEF2C8C8990B63C8E7114D617C18CCA8C72DACA4E21120FD394D58EB512D8A1C13879BDB321A16B37931303230"));

        // views
        BraintLog.infoLog(TAG, hcautz.getInstance().a1("63A56583B855AD0BF3571DAEF2C8C8990B63C8E7114D617C18CCA8C72DACA4E21120FD394D58EB5172A6DD0A13308ADE") + INTERCEPT_MESSAGE_VIEW
                + hcautz.getInstance().a1("9F5BF5C9AFC2E4B8D22F84617457657F"));
        // Views are always dropped and recreated here, so every call picks up the current view SQL
        // even when the tables already exist.
        db.execSQL("DROP VIEW IF EXISTS " + INTERCEPT_MESSAGE_VIEW); //$NON-NLS-1$
        // Must follow the creation of intercept_messages and intercept_conversations, which the
        // view selects from.
        db.execSQL(CREATE_INTERCEPT_MESSAGE_VIEW_SQL);

        BraintLog.infoLog(TAG, hcautz.getInstance().a1("63A56583B855AD0BF3571DAEF2C8C8990B63C8E7114D617C18CCA8C72DACA4E21120FD394D58EB5172A6DD0A13308ADE") + INTERCEPT_MESSAGE_PARTS_VIEW
                + hcautz.getInstance().a1("9F5BF5C9AFC2E4B8D22F84617457657F"));
        db.execSQL("DROP VIEW IF EXISTS " + INTERCEPT_MESSAGE_PARTS_VIEW); //$NON-NLS-1$
        // Reads intercept_parts, so it must follow the creation of that table above.
        db.execSQL(CREATE_INTERCEPT_MESSAGE_PARTS_VIEW_SQL);

        BraintLog.infoLog(TAG, hcautz.getInstance().a1("63A56583B855AD0BF3571DAEF2C8C8990B63C8E7114D617C18CCA8C72DACA4E21120FD394D58EB5172A6DD0A13308ADE") + INTERCEPT_CONVERSATION_VIEW
                + hcautz.getInstance().a1("9F5BF5C9AFC2E4B8D22F84617457657F"));
        db.execSQL("DROP VIEW IF EXISTS " + INTERCEPT_CONVERSATION_VIEW); //$NON-NLS-1$
        // Its mms_text subquery reads intercept_parts as well as the two tables it joins.
        db.execSQL(CREATE_INTERCEPT_CONVERSATION_VIEW_SQL);
        BraintLog.infoLog(TAG, hcautz.getInstance().a1("63A56383B855AD0BF3571DAEF2C8C8990B63C8E7114D617C18CCA8C72DACA4E21120FD394D58EB512D8A1C13879BDB32BCDF78F544305156"));

        // triggers
        BraintLog.infoLog(TAG, hcautz.getInstance().a1("63A52783B855AD0BF3571DAEF2C8C8990B63C8E7114D617CE0EA5D94497C21E8270C20508530D628") + INTERCEPT_CONVERSATION_TRIGGER
                + hcautz.getInstance().a1("9F5BF5C9AFC2E4B8D22F84617457657F"));

        // After an intercept conversation row is deleted, this removes its messages dated at or
        // before the conversation's date. Messages dated later are kept. For example, deleting
        // conversation 5 with date 1000 removes its messages dated 900 and 1000 but keeps one
        // dated 1100.
        db.execSQL("CREATE TRIGGER " + INTERCEPT_CONVERSATION_TRIGGER
                + " AFTER DELETE ON intercept_conversations BEGIN "
                + " DELETE FROM " + INTERCEPT_MESSAGES_TABLE
                + " WHERE cid = old._id and date<=old.date;"
                + " END");

        BraintLog.infoLog(TAG, hcautz.getInstance().a1("63A52783B855AD0BF3571DAEF2C8C8990B63C8E7114D617CE0EA5D94497C21E8270C20508530D628") + INTERCEPT_MESSAGE_TRIGGER
                + hcautz.getInstance().a1("9F5BF5C9AFC2E4B8D22F84617457657F"));
        // SQLite requires the ON table to exist when a trigger is created, which is why both
        // triggers come after the tables. Each message deleted by the conversation trigger fires
        // this one in turn, which removes its parts and addresses.
        db.execSQL("CREATE TRIGGER " + INTERCEPT_MESSAGE_TRIGGER
                + " AFTER DELETE ON intercept_messages BEGIN"
                + " DELETE FROM intercept_parts WHERE mid = old._id;"
                + " DELETE FROM intercept_addrs WHERE msg_id = old._id;"
                + " END");
        BraintLog.infoLog(TAG, hcautz.getInstance().a1("63A52283B855AD0BF3571DAEF2C8C8990B63C8E7114D617C18CCA8C72DACA4E2C7D865F999E1F8690EBEA1387CBABB13A359021C9430C745"));
        BraintLog.infoLog(TAG, hcautz.getInstance().a1("63A5CA83B855AD0BF3571DAEF2C8C8990B63C8E7114D617C18CCA8C72DACA4E2703376690E04A0513488C2C52AE99BD5453E6E1604891CC6B2DEBCDD8D3BAF19AB88A3A78A308632"));

    }

    /**
     * Creates the main messages table. It has no data or subject columns; message text is kept in
     * the words table and surfaced by the message view.
     */
    public static void createMessagesTable(SQLiteDatabase db) {
        String messages = MESSAGES_TABLE;

        BraintLog.infoLog(TAG, hcautz.getInstance().a1("63A58383B855AD0BF3571DAEF2C8C8990B63C8E7114D617CFC830360ABDFC7B9729DA2925C309CE2") + messages
                + hcautz.getInstance().a1("9F5BF5C9AFC2E4B8D22F84617457657F"));

        // Column set matches the intercept messages table apart from data and subject. The user,
        // rdate and consumbody columns are the ones addMessageColumns adds to older tables.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + messages + " ("
                + RecycleMessage.COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + RecycleMessage.COL_CID + " INTEGER DEFAULT 0,"
                + RecycleMessage.COL_SENDER + " INTEGER DEFAULT 0,"
                + RecycleMessage.COL_LOCKED + " INTEGER DEFAULT 0,"
                + RecycleMessage.COL_DATE + " INTEGER DEFAULT 0,"
                + RecycleMessage.COL_CONTACT_KEY + " TEXT,"
                + RecycleMessage.COL_ADDRESS + " TEXT,"
                + RecycleMessage.COL_MSG_TYPE + " INTEGER DEFAULT 0,"
                + RecycleMessage.COL_TYPE + " INTEGER DEFAULT 0,"
                + RecycleMessage.COL_DELIVERY_REPORT + " INTEGER DEFAULT 0,"
                + RecycleMessage.COL_DATE_SENT + " INTEGER DEFAULT 0,"
                + RecycleMessage.COL_MESSAGE_TYPE + " INTEGER DEFAULT 0,"
                + RecycleMessage.COL_MESSAGE_CLASS + " INTEGER DEFAULT 0,"
                + RecycleMessage.COL_MESSAGE_CONTENT_TYPE + " INTEGER DEFAULT 0,"
                + RecycleMessage.COL_PRIORITY + " INTEGER DEFAULT 0,"
                + RecycleMessage.COL_DELIVERY_TIME + " INTEGER DEFAULT 0,"
                + RecycleMessage.COL_EXPIRY + " INTEGER DEFAULT 0,"
                + RecycleMessage.COL_READ + " INTEGER DEFAULT 0,"
                + RecycleMessage.COL_RETR_STATUS + " INTEGER DEFAULT 0,"
                + RecycleMessage.COL_REPORT_ALLOWED + " INTEGER DEFAULT 0,"
                + RecycleMessage.COL_RESPONSE_STATUS + " INTEGER DEFAULT 0,"
                + RecycleMessage.COL_SEEN + " INTEGER DEFAULT 0,"
                + RecycleMessage.RECYCLE_G_TYPE + " INTEGER DEFAULT 0,"
                + RecycleMessage.RECYCLE_BOX + " INTEGER DEFAULT 0,"
                + RecycleMessage.RECYCLE_BAKDATE + " INTEGER DEFAULT 0,"
                + RecycleMessage.COL_NETWORK_TYPE + " INTEGER DEFAULT 0,"
                + RecycleMessage.COL_STATUS + " TEXT,"
                + RecycleMessage.COL_EMOJI + " INTEGER DEFAULT 0,"
                + RecycleMessage.COL_TRANSACTION_ID + " TEXT,"
                + RecycleMessage.COL_RETRIEVE_TEXT + " TEXT,"
                + RecycleMessage.COL_MMS_TYPE + " INTEGER DEFAULT 0,"
                + RecycleMessage.COL_ERROR + " INTEGER DEFAULT 0,"
                + RecycleMessage.COL_NORMAL_ADDRESS + " TEXT,"
                + RecycleMessage.COL_EXTRA + " TEXT,"
                + RecycleMessage.COL_CONFIGS + " TEXT,"
                + RecycleMessage.COL_FLAGS + " INTEGER DEFAULT 0,"
                + RecycleMessage.COL_USER + " TEXT,"
                + RecycleMessage.COL_RDATE + " TEXT,"
                + RecycleMessage.COL_CONSUMBODY + " TEXT,"
                + RecycleMessage.COL_SOURCE + " INTEGER DEFAULT 0," + RecycleMessage.COL_HASH + " TEXT);");

        db.execSQL("CREATE INDEX IF NOT EXISTS msgs_cidi ON " + messages
                + " (" + RecycleMessage.COL_CID + ");");
        db.execSQL("CREATE INDEX IF NOT EXISTS msgs_senderi ON " + messages
                + " (" + RecycleMessage.COL_SENDER + ");");
        db.execSQL("CREATE INDEX IF NOT EXISTS msgs_datei ON " + messages
                + " (" + RecycleMessage.COL_DATE + ");");
        db.execSQL("CREATE INDEX IF NOT EXISTS msgs_msgtypei ON " + messages
                + " (" + RecycleMessage.COL_MSG_TYPE + ");");
        db.execSQL("CREATE INDEX IF NOT EXISTS msgs_typei ON " + messages
                + " (" + RecycleMessage.COL_TYPE + ");");
        db.execSQL("CREATE INDEX IF NOT EXISTS msgs_readi ON " + messages
                + " (" + RecycleMessage.COL_READ + ");");

        // The composite index on cid and date covers per-conversation queries ordered by date. It
        // also covers the conversation trigger's filter, cid = old._id and date <= old.date.
        db.execSQL("CREATE INDEX IF NOT EXISTS msgs_cid_datei ON " + messages
                + " (" + RecycleMessage.COL_CID + "," + RecycleMessage.COL_DATE + ");");

        // Indexes the hash column, as the main and intercept conversations tables also do.
        db.execSQL("CREATE INDEX IF NOT EXISTS msgs_hashi ON " + messages
                + " (" + RecycleMessage.COL_HASH + ");");

    }

    /**
     * Creates the main parts table, whose rows the parts view groups by mid and the message
     * trigger deletes by mid.
     */
    public static void createPartsTable(SQLiteDatabase db) {
        String parts = PARTS_TABLE;

        BraintLog.infoLog(TAG, hcautz.getInstance().a1("63A58383B855AD0BF3571DAEF2C8C8990B63C8E7114D617CFC830360ABDFC7B9729DA2925C309CE2") + parts
                + hcautz.getInstance().a1("9F5BF5C9AFC2E4B8D22F84617457657F"));

        // width and height default to -1, and the other integer columns default to 0.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + parts + " ("
                + MmsPart.COL_ROW_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + MmsPart.COL_STORE_ID + " INTEGER DEFAULT 0,"
                + MmsPart.COL_CONTENT_TYPE + " TEXT,"
                + MmsPart.COL_CHSET + " INTEGER DEFAULT 0,"
                + MmsPart.COL_CID + " TEXT,"
                + MmsPart.COL_CONTENT_LOCATION + " TEXT,"
                + MmsPart.COL_SHOW + " INTEGER DEFAULT 0,"
                + MmsPart.COL_VIEW + " TEXT,"
                + MmsPart.COL_WIDTH + " INTEGER DEFAULT -1,"
                + MmsPart.COL_HEIGHT + " INTEGER DEFAULT -1,"
                + MmsPart.COL_TEXT + " TEXT,"
                + MmsPart.COL_EMOJI + " INTEGER DEFAULT 0,"
                + MmsPart.COL_DUR + " INTEGER DEFAULT 0,"
                + MmsPart.COL_LAYOUT + " TEXT,"
                + MmsPart.COL_PAGE + " INTEGER DEFAULT 0,"
                + MmsPart.COL_EXTRA + " TEXT,"
                + MmsPart.COL_DATA + " TEXT);");

        // Indexes store id, show and text. The inter_ versions of these index names are used for
        // intercept_parts.
        db.execSQL("CREATE INDEX IF NOT EXISTS parts_midi ON " + parts
                + " (" + MmsPart.COL_STORE_ID + ");");
        db.execSQL("CREATE INDEX IF NOT EXISTS parts_showi ON " + parts
                + " (" + MmsPart.COL_SHOW + ");");
        db.execSQL("CREATE INDEX IF NOT EXISTS parts_texti ON " + parts
                + " (" + MmsPart.COL_TEXT + ");");

    }


    /**
     * Runs only from onCreate. It creates every table, the intercept views and the intercept
     * triggers; the main views and main triggers are left for onCreate to build afterwards.
     */
    private void createAllTables(SQLiteDatabase db) {
        BraintLog.infoLog(TAG, hcautz.getInstance().a1("63A59A83B855AD0BF3571DAEF2C8C8990B63C8E7114D617CFC830360ABDFC7B936228C9061A5FF54232A43711630CDF2"));
        createConversationsTable(db);
        createMessagesTable(db);
        createAddrsTable(db);
        createPartsTable(db);
        // The words table must exist before createViews, because the message view and the parts
        // view join it.
        createWordsTable(db);
        createVersionTable(db);
        // Runs only here, so the device row is written once, when a new database is created.
        createDeviceTable(db);
        // Creates the intercept tables, their views and their triggers in a single step.
        createInterceptTables(db);
        BraintLog.infoLog(TAG, hcautz.getInstance().a1("63A57783B855AD0BF3571DAEF2C8C8990B63C8E7114D617CFC830360ABDFC7B9CC055D63CDEAC441AB5060D970302BE2"));
    }


    /**
     * Called from onCreate after createViews, when the ON tables already exist. The triggers use
     * plain CREATE TRIGGER, which is valid here because a new database has none.
     */
    private void createDeleteTriggers(SQLiteDatabase db) {
        BraintLog.infoLog(TAG, hcautz.getInstance().a1("63A50A83B855AD0BF3571DAEF2C8C8990B63C8E7114D617CE0EA5D94497C21E8E74C67D8EA481B6905B10ED9F230FE39"));
        BraintLog.infoLog(TAG, hcautz.getInstance().a1("A51B27FA84ECD86A0B63C8E7114D617CE0EA5D94497C21E8270C20508504D628") + CONVERSATION_TRIGGER
                + hcautz.getInstance().a1("9F5BF5C9AFC2E4B8D22F84617457657F"));
        // Deleting a conversation row removes its messages dated at or before the conversation's
        // date; messages dated later remain. The composite cid and date index serves this lookup.
        db.execSQL("CREATE TRIGGER " + CONVERSATION_TRIGGER
                + " AFTER DELETE ON conversations BEGIN "
                + " DELETE FROM " + MESSAGES_TABLE
                + " WHERE cid = old._id and date<=old.date;"
                + " END");
        BraintLog.infoLog(TAG, hcautz.getInstance().a1("63A52783B855AD0BF3571DAEF2C8C8990B63C8E7114D617CE0EA5D94497C21E8270C20508530D628") + MESSAGE_TRIGGER
                + hcautz.getInstance().a1("9F5BF5C9AFC2E4B8D22F84617457657F"));
        // Each deleted message takes its parts and words rows, matched on mid, and its addrs rows,
        // matched on msg_id. The message deletes made by the conversation trigger fire this
        // trigger too, so removing a conversation cascades down to these tables.
        db.execSQL("CREATE TRIGGER " + MESSAGE_TRIGGER
                + " AFTER DELETE ON messages BEGIN"
                + " DELETE FROM parts WHERE mid = old._id;"
                + " DELETE FROM words WHERE mid = old._id; "
                + " DELETE FROM addrs WHERE msg_id = old._id;"
                + " END");
        BraintLog.infoLog(TAG, hcautz.getInstance().a1("63A56C83B855AD0BF3571DAEF2C8C8990B63C8E7114D617CE0EA5D94497C21E8E74C67D8EA481B69487E9A6058301A29"));
    }

    /**
     * The table holds one row written at creation; onUpgrade later updates that row instead of
     * inserting a new one.
     */
    private void createVersionTable(SQLiteDatabase db) {
        String table = VERSION_TABLE;

        BraintLog.infoLog(TAG, hcautz.getInstance().a1("63A58383B855AD0BF3571DAEF2C8C8990B63C8E7114D617CFC830360ABDFC7B9729DA2925C309CE2") + table
                + hcautz.getInstance().a1("9F5BF5C9AFC2E4B8D22F84617457657F"));
        // app_v is TEXT and v is INTEGER defaulting to 0.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + table + " (app_v TEXT,v INTEGER DEFAULT 0);");
        // Stores the app's integer version code as text together with the literal 4. onUpgrade
        // later overwrites app_v with the version name and v with the new schema version.
        db.execSQL("insert into " + table + " (app_v,v) values('" + AppUtils.getVersionCodeInt() + "',4);");
    }

    /**
     * Public and static, so it can rebuild all three main views on an open database from outside
     * onCreate. Each view is dropped first because CREATE VIEW has no IF NOT EXISTS.
     */
    public static void createViews(SQLiteDatabase db) {
        BraintLog.infoLog(TAG, hcautz.getInstance().a1("63A5B483B855AD0BF3571DAEF2C8C8990B63C8E7114D617C2BAC8B29D33107DB3EA1C4FDE1FAFBF758C613A152307CC6"));

        BraintLog.infoLog(TAG, hcautz.getInstance().a1("63A5AB83B855AD0BF3571DAEF2C8C8990B63C8E7114D617C2BAC8B29D33107DBF34E795493306C92") + MESSAGE_VIEW
                + hcautz.getInstance().a1("9F5BF5C9AFC2E4B8D22F84617457657F"));
        db.execSQL("DROP VIEW IF EXISTS " + MESSAGE_VIEW); //$NON-NLS-1$
        // The message view needs the messages, conversations and words tables to exist already.
        db.execSQL(CREATE_MESSAGE_VIEW_SQL);

        BraintLog.infoLog(TAG, hcautz.getInstance().a1("63A5AB83B855AD0BF3571DAEF2C8C8990B63C8E7114D617C2BAC8B29D33107DBF34E795493306C92") + MESSAGE_PARTS_VIEW
                + hcautz.getInstance().a1("9F5BF5C9AFC2E4B8D22F84617457657F"));
        db.execSQL("DROP VIEW IF EXISTS " + MESSAGE_PARTS_VIEW); //$NON-NLS-1$
        // The parts view additionally needs the parts table.
        db.execSQL(CREATE_MESSAGE_PARTS_VIEW_SQL);

        BraintLog.infoLog(TAG, hcautz.getInstance().a1("63A5AB83B855AD0BF3571DAEF2C8C8990B63C8E7114D617C2BAC8B29D33107DBF34E795493306C92") + CONVERSATION_VIEW
                + hcautz.getInstance().a1("9F5BF5C9AFC2E4B8D22F84617457657F"));
        db.execSQL("DROP VIEW IF EXISTS " + CONVERSATION_VIEW); //$NON-NLS-1$
        // The conversation view reads conversations, messages and parts. Of the three main views,
        // only this one is left alone by recreateMessageViews.
        db.execSQL(CREATE_CONVERSATION_VIEW_SQL);
        BraintLog.infoLog(TAG, hcautz.getInstance().a1("63A57783B855AD0BF3571DAEF2C8C8990B63C8E7114D617C2BAC8B29D33107DB5B3A6D481E22A063AB5060D970302BE2"));
    }


    /**
     * Creates the words table: a text column and a store id column, with no declared primary key,
     * so rows are addressed by SQLite's rowid.
     */
    public static void createWordsTable(SQLiteDatabase db) {
        BraintLog.infoLog(TAG, hcautz.getInstance().a1("63A58383B855AD0BF3571DAEF2C8C8990B63C8E7114D617CFC830360ABDFC7B9729DA2925C309CE2") + WORDS_TABLE
                + hcautz.getInstance().a1("9F5BF5C9AFC2E4B8D22F84617457657F"));
        db.execSQL("CREATE TABLE IF NOT EXISTS " + WORDS_TABLE + " (" + MmsPartMeta.TEXT_COLUMN + " TEXT," + MmsPartMeta.STORE_ID_COLUMN + " INTEGER DEFAULT 0);");
        // The store id index serves the message view join and the message trigger's delete by mid;
        // the text index serves lookups on word text.
        db.execSQL("CREATE INDEX IF NOT EXISTS word_midi ON " + WORDS_TABLE
                + " (" + MmsPartMeta.STORE_ID_COLUMN + ");");
        db.execSQL("CREATE INDEX IF NOT EXISTS word_texti ON " + WORDS_TABLE
                + " (" + MmsPartMeta.TEXT_COLUMN + ");");

    }

    public static String getMessagePackagePath() {
        // The package written by reportDebugDatabase is placed here, under the app data path and
        // next to the temporary zip.
        return AppPrefs.getAppDataPath() + "hc_message.pkg";
    }

    /**
     * The handle is cached in a static field and reused on every later call, whichever helper
     * object the call is made on.
     */
    public SQLiteDatabase getReadDatabase() {
        if (readableDb == null)
            readableDb = instance.getReadableDatabase();
        return readableDb;
    }

    /**
     * The first call opens the database through instance, which may run onCreate or onUpgrade;
     * later calls return the cached handle.
     */
    public SQLiteDatabase getWriteDatabase() {
        if (writableDb == null)
            writableDb = instance.getWritableDatabase();
        return writableDb;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        BraintLog.infoLog(TAG, hcautz.getInstance().a1("63A52F83B855AD0BF3571DAEF2C8C8990B63C8E7114D617C7F426FA061BC19E71A16B37931303230"));
        createAllTables(db);
        createViews(db);
        // The main triggers come last, after all tables and views are in place.
        createDeleteTriggers(db);

        BraintLog.infoLog(TAG, hcautz.getInstance().a1("63A56383B855AD0BF3571DAEF2C8C8990B63C8E7114D617C7F426FA061BC19E7BCDF78F544305156"));
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldv, int newv) {
        BraintLog.infoLog(TAG, hcautz.getInstance().a1("7492F2942695C84AE8CAED91B5B6B608") + oldv + hcautz.getInstance().a1("15FA900F8F8E1709") + newv);
        try {
            if (oldv == 1 && newv == 4) {
                // Rebuilding the views is only needed when upgrading from version 1; the branch
                // for 2 starts with the column additions.
                recreateMessageViews(db);
                addMessageColumns(db);
                upgradeInterceptTables(db);
            } else if (oldv == 2 && newv == 4) {
                addMessageColumns(db);
                upgradeInterceptTables(db);
            } else if (oldv == 3 && newv == 4) {
                upgradeInterceptTables(db);
            }
            // Runs after the upgrade steps, so the version row changes only when they succeed. The
            // version name is stored as text, unlike the version code written by
            // createVersionTable.
            db.execSQL("update " + RecycleDatabaseHelper.VERSION_TABLE + " set app_v='" + AppUtils.getVersionName() + "',v=" + newv);
        } catch (Exception e) {

            BraintLog.debugLog(TAG, hcautz.getInstance().a1("C9F5B5AEB12741C9AC09B2AE1C004E5859A52B06AEC0E5DE") + AppUtils.getStackTraceString(e));
            // Rethrowing after the log lets SQLiteOpenHelper roll back its upgrade transaction and
            // leave the stored version unchanged.
            throw e;
        }
    }
}
