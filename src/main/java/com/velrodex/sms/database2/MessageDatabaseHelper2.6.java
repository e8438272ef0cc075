package com.velrodex.sms.database2;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.contact.BraintLog;
import com.velrodex.sms.contact.ParticipantDao;
import com.velrodex.sms.util.AppUtils;

/**
 * Schema helper: static methods build the conversation and group tables, views and trigger, and
 * instance methods apply upgrade steps. Every statement runs on the SQLiteDatabase passed in, so
 * transactions are the caller's job.
 */
public class MessageDatabaseHelper2 extends SQLiteOpenHelper {
    private static final String LOG_TAG = BraintLog.TAG;
    /**
     * Table and view names are computed once, at class initialization, through
     * hcautz.getInstance(). Every SQL string in this class concatenates them, so they are fixed
     * for the life of the process.
     */
    public static final String MESSAGES_TABLE = hcautz.getInstance().a1("020E6EFBE8FC9867");
    public static final String CONVERSATIONS_TABLE = hcautz.getInstance().a1(
            "1EE152545E5CDB8AB3753EA94D8D8DE4");
    public static final String PARTS_TABLE = hcautz.getInstance().a1("4EFF2E04BB523503");
    public static final String CONVERSATION_SENDERS_TABLE2 = hcautz.getInstance().a1(
            "5384E1D440B1E12A671BF259630A3A76");
    public static final String CONVERSATIONS_TABLE2 = hcautz.getInstance().a1("C0AFF6B25A469846");
    public static final String SEARCH_TABLE = hcautz.getInstance().a1("815794D5C0B018E0");
    public static final String SEARCH_TABLE_INDEX = hcautz.getInstance().a1(
            "A12AAD9AC5EBD5F448F0DF548EB466C19902BEB5E5CD20EF");
    public static final String PHONES_VIEW = hcautz.getInstance().a1(
            "5DC669A9286AB58456F0072F6C00CA34E778820C8465A4B7");
    public static final String MESSAGES_VIEW = hcautz.getInstance().a1("F50B355E5B580E7E81F043E054C61636");
    public static final String SMS_VIEW = hcautz.getInstance().a1("F50B2E5E5B580E7EB633097E50AD078E4EFF5204BBC63503");
    public static final String CONVERSATION_VIEW = hcautz.getInstance().a1("5E25F7F3CD862D5E9AE0E35260687724");
    public static final String CONVERSATION_SENDERS_TABLE = hcautz.getInstance().a1(
            "90262F656DC9551D");
    public static final String DROP_SQL = hcautz.getInstance().a1("2660D583FFF80AFA");
    public static final String VIEW_GROUP_CONTACTS_NAME = hcautz.getInstance().a1(
            "702AC253424B428242679B260258D9A5");
    /**
     * Static fields initialize in textual order. These SQL strings must stay below the names they
     * concatenate; a name declared later would still be null and the statement would read "CREATE
     * VIEW null AS ...". ifnull turns the missing count of a group with no member rows into 0, and
     * the left join keeps that group in the view.
     */
    public static final String CREATE_GROUPS_VIEW_SQL = "CREATE VIEW " + DROP_SQL
            + " AS select g.*,ifnull(b.count,0) count from groups g left join (" + " select lgid,count(lgid) count from "
            + "group_contacts_tel group by lgid ) b on g.lgid=b.lgid";
    /**
     * Only phones with valid=1 appear. The LEFT JOIN keeps a phone with no matching participant,
     * with the participant columns null.
     */
    public static final String SQL_CREATE_VALID_PHONES_VIEW = "CREATE VIEW "
            + PHONES_VIEW
            + " AS "
            + " select ps.*,p.* from phones ps LEFT JOIN participants p on ps.pid=p._id where ps.valid=1";
    /**
     * Each part row is joined to its message, exposing the message's cid as conver_id and its
     * date. Parts without a matching message are dropped.
     */
    public static final String SQL_CREATE_PARTS_VIEW = "CREATE VIEW " + CONVERSATION_SENDERS_TABLE
            + " AS select p.*,m.cid conver_id,m.date from parts p,messages m where p.mid=m._id";
    public static final String REPORT_TAG_E = hcautz.getInstance().a1("20F969A8772B46DEDF46285090E386BC");

    /**
     * The public static column fields are not final, so any code can reassign them. Subclasses
     * inherit idColumn as the primary key column.
     */
    public static class BaseColumns {
        public static String idColumn = hcautz.getInstance().a1("990AA75244586969");
    }

    public static class DeleteRecordColumns extends BaseColumns {
        public static String GROUP_ID = hcautz.getInstance().a1("33D5F461F305389A");
        public static String GROUP_NAME = hcautz.getInstance().a1("CC02B095EFEE1FB5");
        public static String GROUP_MEMBERS = hcautz.getInstance().a1("229BB8D7024559D2");
        public static String GROUP_KEY = hcautz.getInstance().a1("1886C8A5F5EFF81F");
        public static String GROUP_COUNT = hcautz.getInstance().a1("4267C226029BD9A5");
    }

    public static class AddressColumns extends BaseColumns {
        public static String READ_STATUS_ID = hcautz.getInstance().a1("B8B5481273D2CAB5390CE61E59761C6C");
        public static String ADDRESS_VALUE = hcautz.getInstance().a1("AE5F06F75705008C");
    }

    public static class AttachmentColumns extends BaseColumns {
        public static String MMS_ID = hcautz.getInstance().a1("612A648148CC4772");
        public static String MMS_DATE = hcautz.getInstance().a1("C5A1CCA8B8F20D31");
        public static String MMS_SUBJECT = hcautz.getInstance().a1("FB3870F528F4CBCD");
        public static String MMS_TYPE = hcautz.getInstance().a1("918911803338A31434114CB98567DA70");
        public static String MMS_STATUS = hcautz.getInstance().a1("918906803338A314AE5F05F75767008C");
        public static String MMS_THREAD = hcautz.getInstance().a1("F8C7EEA18265F5FC");
        public static String MMS_READ = hcautz.getInstance().a1("AE5F06F75705008C");
        public static String MMS_SIZE = hcautz.getInstance().a1("15FF8AD406557379");
    }

    /**
     * These copy the references held by other classes when ArchiveColumns initializes. A later
     * reassignment of AttachmentColumns.MMS_ID does not reach ARCHIVE_ID.
     */
    public static class ArchiveColumns extends BaseColumns {
        public static String ARCHIVE_ID = AttachmentColumns.MMS_ID;
        public static String ARCHIVE_DATE = ParticipantColumns.UNREAD_COLUMN;
    }

    /**
     * Can run more than once: the table and every index use IF NOT EXISTS. AUTOINCREMENT keeps ids
     * of deleted rows from being handed out again.
     */
    public static void createConversationTable(SQLiteDatabase sQLiteDatabase) {
        BraintLog.infoLog(LOG_TAG, hcautz.getInstance().a1(
                "A51B83FA84ECD86A0B63C8E7114D617CFC830360ABDFC7B9729DA2925C049CE2") + CONVERSATIONS_TABLE +
                hcautz.getInstance().a1("9F5BF5C9AFC2E4B8D22F84617457657F"));
        // Integer flags default to 0, except CONVERSATION_NOTE, which starts at 1. YP_PHOTO_KEY is
        // the only BLOB column.
        sQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS " + CONVERSATIONS_TABLE + " (" + BaseColumns.idColumn + " INTEGER PRIMARY KEY AUTOINCREMENT," + ConversationColumns.CONVERSATION_ID + " INTEGER DEFAULT 0," + ConversationColumns.CONVERSATION_TYPE + " TEXT," + ConversationColumns.CONVERSATION_THREAD + " TEXT," + ConversationColumns.CONVERSATION_STATUS + " TEXT," + ConversationColumns.CONVERSATION_LABEL_ID
                + " INTEGER DEFAULT 0," + ConversationColumns.CONVERSATION_MIME + " INTEGER DEFAULT 0," +
                ConversationColumns.CONVERSATION_SIZE + " INTEGER DEFAULT 0," + ConversationColumns.CONVERSATION_PERSON +
                " TEXT," + ConversationColumns.CONVERSATION_SERVICE + " TEXT," + ConversationColumns
                .CONVERSATION_SEEN
                + " INTEGER DEFAULT 0," + ConversationColumns.CONVERSATION_PINNED
                + " INTEGER DEFAULT 0," + ConversationColumns.CONVERSATION_FAVORITE + " INTEGER DEFAULT 0," +
                ConversationColumns.CONVERSATION_DRAFT
                + " INTEGER DEFAULT 0," + ConversationColumns.CONVERSATION_NOTE + " INTEGER DEFAULT 1," +
                ConversationColumns.CONVERSATION_TAG + " INTEGER DEFAULT 0," +
                ConversationColumns.CONVERSATION_ICON
                + " INTEGER DEFAULT 0," + ConversationColumns.CONVERSATION_AVATAR + " INTEGER DEFAULT 0," +
                ConversationColumns.CONVERSATION_THEME + " INTEGER DEFAULT 0," + ConversationColumns
                .CONVERSATION_BACKGROUND
                + " INTEGER DEFAULT 0," + ConversationColumns.CONVERSATION_FONT + " INTEGER DEFAULT 0," +
                ConversationColumns.CONVERSATION_LAYOUT
                + " TEXT," + ConversationColumns.CONVERSATION_EXTRA + " TEXT," + ConversationColumns
                .CONVERSATION_GROUP + " INTEGER DEFAULT 0," +
                ConversationColumns.ARCHIVE_KEY + " INTEGER DEFAULT 0," + ConversationColumns.LABEL_KEY +
                " INTEGER DEFAULT 0," + ConversationColumns.YP_NAME_KEY + " TEXT,"
                + ConversationColumns.YP_PHOTO_KEY + " BLOB," + ConversationColumns.CONVERSATION_ORDER + " TEXT);");
        // Each index covers a single column; none of them is unique.
        sQLiteDatabase.execSQL("CREATE INDEX IF NOT EXISTS conver_threadidi ON " + CONVERSATIONS_TABLE + " (" +
                ConversationColumns.CONVERSATION_ID + ");");
        sQLiteDatabase.execSQL("CREATE INDEX IF NOT EXISTS conver_lasti ON " + CONVERSATIONS_TABLE + " (" +
                ConversationColumns.CONVERSATION_LABEL_ID + ");");
        sQLiteDatabase.execSQL("CREATE INDEX IF NOT EXISTS conver_msgtypei ON " + CONVERSATIONS_TABLE + " (" +
                ConversationColumns.CONVERSATION_MIME + ");");
        sQLiteDatabase.execSQL("CREATE INDEX IF NOT EXISTS conver_typei ON " + CONVERSATIONS_TABLE + " (" +
                ConversationColumns.CONVERSATION_SIZE + ");");
        sQLiteDatabase.execSQL("CREATE INDEX IF NOT EXISTS conver_datai ON " + CONVERSATIONS_TABLE + " (" +
                ConversationColumns.CONVERSATION_PERSON + ");");
        sQLiteDatabase.execSQL("CREATE INDEX IF NOT EXISTS conver_subi ON " + CONVERSATIONS_TABLE + " (" +
                ConversationColumns.CONVERSATION_SERVICE + ");");
        sQLiteDatabase.execSQL("CREATE INDEX IF NOT EXISTS conver_datei ON " + CONVERSATIONS_TABLE + " (" +
                ConversationColumns.CONVERSATION_PINNED + ");");
        sQLiteDatabase.execSQL("CREATE INDEX IF NOT EXISTS conver_counti ON " + CONVERSATIONS_TABLE + " (" +
                ConversationColumns.CONVERSATION_FAVORITE + ");");
        sQLiteDatabase.execSQL("CREATE INDEX IF NOT EXISTS conver_unreadi ON " + CONVERSATIONS_TABLE + " (" +
                ConversationColumns.CONVERSATION_DRAFT + ");");
        sQLiteDatabase.execSQL("CREATE INDEX IF NOT EXISTS conver_errori ON " + CONVERSATIONS_TABLE + " (" +
                ConversationColumns.CONVERSATION_TAG + ");");
        sQLiteDatabase.execSQL("CREATE INDEX IF NOT EXISTS conver_drafti ON " + CONVERSATIONS_TABLE + " (" +
                ConversationColumns.CONVERSATION_ICON + ");");
        sQLiteDatabase.execSQL("CREATE INDEX IF NOT EXISTS conver_topi ON " + CONVERSATIONS_TABLE + " (" +
                ConversationColumns.CONVERSATION_AVATAR + ");");
        sQLiteDatabase.execSQL("CREATE INDEX IF NOT EXISTS conver_topdatei ON " + CONVERSATIONS_TABLE + " (" +
                ConversationColumns.CONVERSATION_THEME + ");");
        sQLiteDatabase.execSQL("CREATE INDEX IF NOT EXISTS conver_blacki ON " + CONVERSATIONS_TABLE + " (" +
                ConversationColumns.CONVERSATION_BACKGROUND + ");");
        sQLiteDatabase.execSQL("CREATE INDEX IF NOT EXISTS conver_blocki ON " + CONVERSATIONS_TABLE + " (" +
                ConversationColumns.CONVERSATION_FONT + ");");
        sQLiteDatabase.execSQL("CREATE INDEX IF NOT EXISTS conver_scidi ON " + CONVERSATIONS_TABLE + " (" +
                ConversationColumns.CONVERSATION_GROUP + ");");
        sQLiteDatabase.execSQL("CREATE INDEX IF NOT EXISTS conver_archivei ON " + CONVERSATIONS_TABLE + " (" +
                ConversationColumns.ARCHIVE_KEY + ");");
        sQLiteDatabase.execSQL("CREATE INDEX IF NOT EXISTS conver_labeli ON " + CONVERSATIONS_TABLE + " (" +
                ConversationColumns.LABEL_KEY + ");");
        sQLiteDatabase.execSQL("CREATE INDEX IF NOT EXISTS conver_hashi ON " + CONVERSATIONS_TABLE + " (" +
                ConversationColumns.CONVERSATION_ORDER + ");");
    }

    private void createAppInfoTable(SQLiteDatabase sQLiteDatabase) {
        BraintLog.infoLog(LOG_TAG, hcautz.getInstance().a1(
                "A51B83FA84ECD86A0B63C8E7114D617CFC830360ABDFC7B9729DA2925C049CE2") + CONVERSATIONS_TABLE2 +
                hcautz.getInstance().a1("9F5BF5C9AFC2E4B8D22F84617457657F"));
        // The table has no key or unique constraint.
        sQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS " + CONVERSATIONS_TABLE2 +
                " (app_v TEXT,v INTEGER DEFAULT 0);");
        // The insert is unconditional, so each call appends another row even when the table
        // already existed. The version code is stored as quoted text in app_v, and v is always
        // written as 47.
        sQLiteDatabase.execSQL("insert into " + CONVERSATIONS_TABLE2 + " (app_v,v) values('" +
                AppUtils.getVersionCodeInt() + "',47);");
    }

    /**
     * SQLite's ADD COLUMN has no IF NOT EXISTS form. Running this a second time on the same
     * database throws a duplicate column error partway through, leaving the earlier columns added.
     */
    private void upgradeGroupColumns(SQLiteDatabase sQLiteDatabase) {
        BraintLog.infoLog(LOG_TAG, hcautz.getInstance().a1(
                "712653B0CB84001DC9EEA2C0DE8F2FDE"));
        BraintLog.infoLog(LOG_TAG, hcautz.getInstance().a1(
                "32A79B771C9428516DF84FA6DFBAA54A3980CBFE0D2A04BE8CB01FD8153924B7"));
        sQLiteDatabase.execSQL("ALTER TABLE " + PARTS_TABLE + " ADD COLUMN " + ContactColumns.CONTACT_ID +
                " TEXT");
        BraintLog.infoLog(LOG_TAG, hcautz.getInstance().a1(
                "32A7F1771C942851A4F2F178F243D6BCCF6520EFB739C7AE"));
        sQLiteDatabase.execSQL("ALTER TABLE " + PARTS_TABLE + " ADD COLUMN " + ContactColumns.CONTACT_LABEL +
                " TEXT");
        BraintLog.infoLog(LOG_TAG, hcautz.getInstance().a1(
                "32A759771C942851AD9B07A3B582DAB7C6CE570BB675D6E9B02DC66C5C131C94844DE41D6439FB97"));
        sQLiteDatabase.execSQL("ALTER TABLE " + CONVERSATIONS_TABLE + " ADD COLUMN " + ConversationColumns
                .CONVERSATION_EXTRA +
                " TEXT");
        // Runs only after the three ALTER statements have succeeded.
        createAndroidIdTable(sQLiteDatabase);
        BraintLog.infoLog(LOG_TAG, hcautz.getInstance().a1(
                "712655B0CB84001D53837D80128F5194"));
    }

    private void createDraftTable(SQLiteDatabase sQLiteDatabase) {
        BraintLog.infoLog(LOG_TAG, hcautz.getInstance().a1(
                "A51B83FA84ECD86A0B63C8E7114D617CFC830360ABDFC7B9729DA2925C049CE2") +
                CONVERSATION_SENDERS_TABLE2 + hcautz.getInstance().a1(
                "9F5BF5C9AFC2E4B8D22F84617457657F"));
        // The GROUP_ID, GROUP_NAME and GROUP_MEMBERS columns default to 0; GROUP_COUNT and
        // GROUP_KEY are TEXT with no default.
        sQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS " + CONVERSATION_SENDERS_TABLE2 + " (" +
                BaseColumns.idColumn + " INTEGER PRIMARY KEY AUTOINCREMENT," + DeleteRecordColumns.GROUP_ID +
                " INTEGER DEFAULT 0," + DeleteRecordColumns.GROUP_NAME + " INTEGER DEFAULT 0," +
                DeleteRecordColumns.GROUP_MEMBERS + " INTEGER DEFAULT 0," + DeleteRecordColumns
                .GROUP_COUNT + " TEXT,"
                + DeleteRecordColumns.GROUP_KEY + " TEXT);");
        sQLiteDatabase.execSQL("CREATE INDEX IF NOT EXISTS dr_midi ON " + CONVERSATION_SENDERS_TABLE2 + " (" +
                DeleteRecordColumns.GROUP_ID + ");");
        sQLiteDatabase.execSQL("CREATE INDEX IF NOT EXISTS dr_cidi ON " + CONVERSATION_SENDERS_TABLE2 + " (" +
                DeleteRecordColumns.GROUP_NAME + ");");
        sQLiteDatabase.execSQL("CREATE INDEX IF NOT EXISTS dr_beforei ON " + CONVERSATION_SENDERS_TABLE2 + " (" +
                DeleteRecordColumns.GROUP_MEMBERS + ");");
    }

    /**
     * Each view is dropped before it is created, so the current definition replaces any older one
     * with the same name. The same call works on a database where the view is absent.
     */
    public static void recreateViews(SQLiteDatabase sQLiteDatabase) {
        BraintLog.infoLog(LOG_TAG, hcautz.getInstance().a1(
                "A51BB4FA84ECD86A0B63C8E7114D617C2BAC8B29D33107DB3EA1C4FDE1FAFBF758C613A152047CC6"));
        BraintLog.infoLog(LOG_TAG, hcautz.getInstance().a1(
                "A51BABFA84ECD86A0B63C8E7114D617C2BAC8B29D33107DBF34E795493046C92") + MESSAGES_VIEW +
                hcautz.getInstance().a1("9F5BF5C9AFC2E4B8D22F84617457657F"));
        sQLiteDatabase.execSQL("DROP VIEW IF EXISTS " + MESSAGES_VIEW);
        // The view-creation strings used here are defined outside this listing. Keep the drop
        // immediately before each create so the name is free.
        sQLiteDatabase.execSQL(SQL_CREATE_MESSAGES_VIEW_ALT);
        BraintLog.infoLog(LOG_TAG, hcautz.getInstance().a1(
                "A51BABFA84ECD86A0B63C8E7114D617C2BAC8B29D33107DBF34E795493046C92") + SMS_VIEW +
                hcautz.getInstance().a1("9F5BF5C9AFC2E4B8D22F84617457657F"));
        sQLiteDatabase.execSQL("DROP VIEW IF EXISTS " + SMS_VIEW);
        sQLiteDatabase.execSQL(SQL_CREATE_MESSAGES_PARTS_VIEW_ALT);
        BraintLog.infoLog(LOG_TAG, hcautz.getInstance().a1(
                "A51BABFA84ECD86A0B63C8E7114D617C2BAC8B29D33107DBF34E795493046C92") + CONVERSATION_VIEW +
                hcautz.getInstance().a1("9F5BF5C9AFC2E4B8D22F84617457657F"));
        sQLiteDatabase.execSQL("DROP VIEW IF EXISTS " + CONVERSATION_VIEW);
        sQLiteDatabase.execSQL(SQL_CREATE_CONVERSATIONS_VIEW_V41);
        BraintLog.infoLog(LOG_TAG, hcautz.getInstance().a1(
                "A51BABFA84ECD86A0B63C8E7114D617C2BAC8B29D33107DBF34E795493046C92") + PHONES_VIEW +
                hcautz.getInstance().a1("9F5BF5C9AFC2E4B8D22F84617457657F"));
        sQLiteDatabase.execSQL("DROP VIEW IF EXISTS " + PHONES_VIEW);
        sQLiteDatabase.execSQL(SQL_CREATE_VALID_PHONES_VIEW);
        BraintLog.infoLog(LOG_TAG, hcautz.getInstance().a1(
                "A51BABFA84ECD86A0B63C8E7114D617C2BAC8B29D33107DBF34E795493046C92") + CONVERSATION_SENDERS_TABLE +
                hcautz.getInstance().a1("9F5BF5C9AFC2E4B8D22F84617457657F"));
        sQLiteDatabase.execSQL("DROP VIEW IF EXISTS " + CONVERSATION_SENDERS_TABLE);
        sQLiteDatabase.execSQL(SQL_CREATE_PARTS_VIEW);
        BraintLog.infoLog(LOG_TAG, hcautz.getInstance().a1(
                "A51B77FA84ECD86A0B63C8E7114D617C2BAC8B29D33107DB5B3A6D481E22A063AB5060D970042BE2"));
    }

    /**
     * Only logs; it does not touch the database.
     */
    private void logUpgradeNotice(SQLiteDatabase sQLiteDatabase) {
        BraintLog.infoLog(LOG_TAG, hcautz.getInstance().a1(
                "71262FB0CB84001DFE182B10AF87CA05761B9B6D7FFE4F8D9026C9656D8F551D"));
        BraintLog.infoLog(LOG_TAG, hcautz.getInstance().a1(
                "712699B0CB84001D4B6B8B13C08F5F1C"));
    }

    /**
     * The tables and indexes are guarded by IF NOT EXISTS, but the two views and the trigger below
     * are not. A second call on the same database fails at the first CREATE VIEW once those
     * objects exist.
     */
    public static void createGroupTables(SQLiteDatabase sQLiteDatabase) {
        BraintLog.infoLog(LOG_TAG, hcautz.getInstance().a1(
                "A51B83FA84ECD86A0B63C8E7114D617CFC830360ABDFC7B9729DA2925C049CE2") + SEARCH_TABLE +
                hcautz.getInstance().a1("9F5BF5C9AFC2E4B8D22F84617457657F"));
        // Inserting a second row with the same (MMS_TYPE, MMS_DATE) pair fails. ON CONFLICT FAIL
        // stops that statement but keeps rows it already changed and does not roll back the
        // transaction. MMS_READ defaults to 1.
        sQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS " + SEARCH_TABLE + " (" + BaseColumns.idColumn +
                " INTEGER PRIMARY KEY AUTOINCREMENT," + AttachmentColumns.MMS_ID + " INTEGER DEFAULT 0," +
                AttachmentColumns.MMS_DATE + " TEXT," + AttachmentColumns.MMS_SUBJECT + " TEXT," +
                AttachmentColumns.MMS_TYPE + " TEXT," + AttachmentColumns.MMS_STATUS + " TEXT," +
                AttachmentColumns.MMS_READ + " INTEGER DEFAULT 1," + AttachmentColumns.MMS_SIZE +
                " INTEGER DEFAULT 0,CONSTRAINT title_cons UNIQUE (" + AttachmentColumns.MMS_TYPE + "," + AttachmentColumns
                .MMS_DATE
                + ") ON CONFLICT FAIL);");
        sQLiteDatabase.execSQL("CREATE INDEX IF NOT EXISTS groups_lgidi ON " + SEARCH_TABLE + " (" +
                AttachmentColumns.MMS_ID + ");");
        sQLiteDatabase.execSQL("CREATE INDEX IF NOT EXISTS groups_actnamei ON " + SEARCH_TABLE + " (" +
                AttachmentColumns.MMS_TYPE + ");");
        sQLiteDatabase.execSQL("CREATE INDEX IF NOT EXISTS groups_typei ON " + SEARCH_TABLE + " (" +
                AttachmentColumns.MMS_READ + ");");
        sQLiteDatabase.execSQL("CREATE INDEX IF NOT EXISTS groups_modi ON " + SEARCH_TABLE + " (" +
                AttachmentColumns.MMS_SIZE + ");");
        BraintLog.infoLog(LOG_TAG, hcautz.getInstance().a1(
                "A51B83FA84ECD86A0B63C8E7114D617CFC830360ABDFC7B9729DA2925C049CE2") + SEARCH_TABLE_INDEX +
                hcautz.getInstance().a1("9F5BF5C9AFC2E4B8D22F84617457657F"));
        // The (ARCHIVE_ID, ARCHIVE_DATE) pair is unique with the same FAIL behaviour, so one
        // member can be linked to a group once.
        sQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS " + SEARCH_TABLE_INDEX + " (" +
                BaseColumns.idColumn + " INTEGER PRIMARY KEY AUTOINCREMENT," + ArchiveColumns.ARCHIVE_ID +
                " INTEGER DEFAULT 0," + ArchiveColumns.ARCHIVE_DATE +
                " INTEGER DEFAULT 0,CONSTRAINT lgid_contact_id_title_cons UNIQUE (" + ArchiveColumns.ARCHIVE_ID
                + "," + ArchiveColumns.ARCHIVE_DATE + ") ON CONFLICT FAIL);");
        sQLiteDatabase.execSQL("CREATE INDEX IF NOT EXISTS telgcs_lgidi ON " + SEARCH_TABLE_INDEX + " (" +
                ArchiveColumns.ARCHIVE_ID + ");");
        sQLiteDatabase.execSQL("CREATE INDEX IF NOT EXISTS telgcs_cidi ON " + SEARCH_TABLE_INDEX + " (" +
                ArchiveColumns.ARCHIVE_DATE + ");");
        BraintLog.infoLog(LOG_TAG, hcautz.getInstance().a1(
                "A51BABFA84ECD86A0B63C8E7114D617C2BAC8B29D33107DBF34E795493046C92") +
                DROP_SQL + hcautz.getInstance().a1(
                "9F5BF5C9AFC2E4B8D22F84617457657F"));
        // Created after both tables, so the names it reads are in place when the view is first
        // queried.
        sQLiteDatabase.execSQL(CREATE_GROUPS_VIEW_SQL);
        BraintLog.infoLog(LOG_TAG, hcautz.getInstance().a1(
                "A51BABFA84ECD86A0B63C8E7114D617C2BAC8B29D33107DBF34E795493046C92") +
                VIEW_GROUP_CONTACTS_NAME + hcautz.getInstance().a1(
                "9F5BF5C9AFC2E4B8D22F84617457657F"));
        sQLiteDatabase.execSQL(CREATE_PARTICIPANTS_VIEW_SQL);
        // The trigger is attached to the table named groups. That table must exist when CREATE
        // TRIGGER runs, or the statement fails.
        BraintLog.infoLog(LOG_TAG, hcautz.getInstance().a1(
                "A51B27FA84ECD86A0B63C8E7114D617CE0EA5D94497C21E8270C20508504D628") + REPORT_TAG_E +
                hcautz.getInstance().a1("9F5BF5C9AFC2E4B8D22F84617457657F"));
        // Removes a group's member rows when the group itself is deleted
        sQLiteDatabase.execSQL("CREATE TRIGGER " + REPORT_TAG_E + " AFTER DELETE ON groups BEGIN DELETE FROM " +
                SEARCH_TABLE_INDEX + " WHERE lgid = old.lgid; END");
    }

    /**
     * Both upgrade stages call the same ParticipantDao.reBindSenderPid. A database that passes
     * through both stages has it applied twice.
     */
    private void upgradeStageOne(SQLiteDatabase sQLiteDatabase) {
        BraintLog.infoLog(LOG_TAG, hcautz.getInstance().a1(
                "71269EB0CB84001D64AC72E76DEBCB11817DE8DB056A7A3948206D6478CAB92792C6C210C48FFD33"));
        ParticipantDao.reBindSenderPid(sQLiteDatabase);
        BraintLog.infoLog(LOG_TAG, hcautz.getInstance().a1(
                "712617B0CB84001D24187579628F02F2"));
    }

    private void upgradeStageTwo(SQLiteDatabase sQLiteDatabase) {
        BraintLog.infoLog(LOG_TAG, hcautz.getInstance().a1(
                "712699B0CB84001DCFC0E57434AD90F1817DE8DB056A7A3948206D6478CAB927B7E3BEF9BF35020B483949CF96D48D171A7FC49A11E56AFA06AB2A0D5A36330762133496FE50589CF35FF8F0CEF8D171B2E2DF345E8F4BB8"));
        ParticipantDao.reBindSenderPid(sQLiteDatabase);
        BraintLog.infoLog(LOG_TAG, hcautz.getInstance().a1(
                "7126C0B0CB84001D7B2F4A2D2A8FFBA1"));
    }

    /**
     * The four ADD COLUMN statements must run once per database, because SQLite rejects adding an
     * existing column. If one fails, the columns before it stay added.
     */
    private void addMarkColumns(SQLiteDatabase sQLiteDatabase) {
        BraintLog.infoLog(LOG_TAG, hcautz.getInstance().a1(
                "7126AAB0CB84001D3FF61EAFC2B5F59311A6E9DEF98794A5AAEA7EB85D990BC09E9624888161D2C5D2CEE4B7207E3E873C87310B1E43FA93F255DFB72E0CB5F4857EF7590A8F2336"));
        BraintLog.infoLog(LOG_TAG, "hc message database table " + MESSAGES_TABLE + " add column " +
                "'mark'");
        // New integer columns read as 0 on existing rows; the TEXT columns read as null.
        sQLiteDatabase.execSQL("ALTER TABLE " + MESSAGES_TABLE + " ADD COLUMN " + GroupColumns.MESSAGE_MARK +
                " INTEGER DEFAULT 0");
        BraintLog.infoLog(LOG_TAG, "hc message database table " + MESSAGES_TABLE + " add column " +
                "'mark_lmids'");
        sQLiteDatabase.execSQL("ALTER TABLE " + MESSAGES_TABLE + " ADD COLUMN " + GroupColumns.MESSAGE_SYNC +
                " TEXT");
        BraintLog.infoLog(LOG_TAG, "hc message database table " + MESSAGES_TABLE + " add column " +
                "'url_view'");
        sQLiteDatabase.execSQL("ALTER TABLE " + MESSAGES_TABLE + " ADD COLUMN " + GroupColumns.MESSAGE_SENDER +
                " TEXT");
        BraintLog.infoLog(LOG_TAG, "hc message database table " + MESSAGES_TABLE + " add column " +
                "'task_id'");
        sQLiteDatabase.execSQL("ALTER TABLE " + MESSAGES_TABLE + " ADD COLUMN " + GroupColumns.MESSAGE_RECEIVER +
                " INTEGER DEFAULT 0");
        // The view is rebuilt only after all four columns are in place. Dropping it first lets the
        // create succeed whether or not the view existed.
        BraintLog.infoLog(LOG_TAG, "hc message database drop view " + CONVERSATION_VIEW);
        sQLiteDatabase.execSQL("DROP VIEW IF EXISTS " + CONVERSATION_VIEW);
        BraintLog.infoLog(LOG_TAG, "hc message database create view " + CONVERSATION_VIEW);
        sQLiteDatabase.execSQL(SQL_CREATE_CONVERSATIONS_VIEW_V41);
        BraintLog.infoLog(LOG_TAG, hcautz.getInstance().a1(
                "71266CB0CB84001DC08E014E4E8FEFF6"));
    }

}
