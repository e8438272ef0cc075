package com.velrodex.sms.database2;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.contact.BraintLog;
import com.velrodex.sms.contact.ParticipantDao;
import com.velrodex.sms.contact.PhoneNumbers;
import com.velrodex.sms.message.PhoneNumberRecord;

/**
 * Singleton SQLiteOpenHelper for the message database. Table, view and column names are resolved
 * once, at class load, through hcautz.convertString, so every SQL statement here is built from
 * those runtime values.
 */
public class MessageDatabaseHelper2 extends SQLiteOpenHelper {
    private static final String LOG_TAG = BraintLog.TAG;

    /**
     * Static fields initialise in textual order. Any name used by a later initialiser, as
     * PHONES_VIEW is by PHONE_PARTICIPANT_VIEW, must be declared above it, or it is still null
     * when concatenated.
     */
    public static final String MESSAGES_TABLE = hcautz.getInstance().convertString("020E6EFBE8FC9867");
    public static final String GROUP_CONTACTS_TABLE2 = hcautz.getInstance().convertString("020EF2FBE86E98672E188963FBFC90FD");
    public static final String GROUP_CONTACTS_TEL_TABLE = hcautz.getInstance().convertString("020E95FBE86E9867BE66788873FC5DEA");
    public static final String CONVERSATIONS_TABLE = hcautz.getInstance().convertString("1EE152545E5CDB8AB3753EA94D8D8DE4");
    public static final String PARTICIPANTS_TABLE = hcautz.getInstance().convertString("33D377434AA8F48ACCD47834CC46AFA1");
    public static final String PHONES_TABLE = hcautz.getInstance().convertString("4267C226029BD9A5");
    public static final String SENDERS_TABLE= hcautz.getInstance().convertString("4ACAA49EF028F55B");
    public static final String PHONES_VIEW = hcautz.getInstance().convertString("5DC669A9286AB58456F0072F6C00CA34E778820C8465A4B7");
    public static final String MESSAGES_VIEW = hcautz.getInstance().convertString("F50B355E5B580E7E81F043E054C61636");
    public static final String SMS_VIEW = hcautz.getInstance().convertString("F50B2E5E5B580E7EB633097E50AD078E4EFF5204BBC63503");
    public static final String CONVERSATION_VIEW = hcautz.getInstance().convertString("5E25F7F3CD862D5E9AE0E35260687724");
    public static final String CONVERSATION_SENDERS_TABLE= hcautz.getInstance().convertString("90262F656DC9551D");
    public static final String DROP_SQL= hcautz.getInstance().convertString("2660D583FFF80AFA");
    /**
     * The LEFT JOIN keeps every phones row; participant columns come back null where pid matches
     * no participant _id. The two joined tables are named literally here, so they do not follow
     * PHONES_TABLE or PARTICIPANTS_TABLE.
     */
    public static final String PHONE_PARTICIPANT_VIEW = "CREATE VIEW " + MessageDatabaseHelper2.PHONES_VIEW
            + " AS  select ps.*,p.* from phones ps LEFT JOIN participants p on ps.pid=p._id";

    private static MessageDatabaseHelper2 instance = null;

    public static MessageDatabaseHelper2 getInstance(Context context) {
        // Locking on the class makes concurrent first calls build only one helper. The context of
        // the first caller is the one kept; later contexts are ignored.
        synchronized (MessageDatabaseHelper2.class) {
            if (instance == null) {
                instance = new MessageDatabaseHelper2(context);
            }
            return instance;
        }
    }
    public static class BaseColumns {
        public static String idColumn = hcautz.getInstance().convertString("990AA75244586969");
    }

    public static class DraftColumns extends BaseColumns {
        public static String ADDRESS = hcautz.getInstance().convertString("7A87D5E52C434216");
        public static String DRAFT_TEXT = hcautz.getInstance().convertString("1F0B55231553FA2A");
        public static String CONTACT_ID_COLUMN= hcautz.getInstance().convertString("1886C8A5F5EFF81F");
        public static String DRAFT_THREAD= hcautz.getInstance().convertString("3C4A9B76EDADEA178CB01FD815F524B7");
        public static String DRAFT_ADDRESS = hcautz.getInstance().convertString("8C1F6F02B9A5B4CE75FC031DF5F8A725");
        public static String DRAFT_TYPE = hcautz.getInstance().convertString("52909C5A873BE842");
        public static String DRAFT_STATUS= hcautz.getInstance().convertString("7B3AA51DAA9D93C2");
        public static String DRAFT_FLAGS = hcautz.getInstance().convertString("8C3A4FAB77E2F9D9");

        public  static String[] getColumns() {
            return MessageDatabaseHelper2.getStringFieldValues(DraftColumns.class);
        }
    }
    public static class SmsColumns extends BaseColumns {
        public static String SMS_ADDRESS = "address";
        public static String SMS_DATE = "date";
        public static String SMS_BODY = "body";
        public static String SMS_PROTOCOL = "protocol";
        public static String SMS_READ = "read";
        public static String SMS_SUBJECT = "subject";
        public static String SMS_REPLY_PATH_PRESENT = "reply_path_present";
        public static String SMS_SERVICE_CENTER = "service_center";
        public static String SMS_THREAD_ID = hcautz.getInstance().convertString("22D2CD4F5210262015AB4C5969B52382");
        public static String SMS_TYPE = hcautz.getInstance().convertString("AC19427BA562B3A6B9B601AD523F7B41");
        public static String SMS_STATUS = hcautz.getInstance().convertString("5885C556C40E0C3DD8EB1AF2E6A6A9ED");
        public static String SMS_LOCKED = hcautz.getInstance().convertString("32C284BA5DACC7B5B5A327E3DD81962F");
        public static String SMS_ID = hcautz.getInstance().convertString("4B56585C9011E64C3DF6A1A5CB72C34B");
    }

    private void upgradeViewV43(SQLiteDatabase db){
        BraintLog.infoLog(LOG_TAG,"upgrade v43,upgrade view "+CONVERSATION_VIEW+" call back the value of conversation`s cloumn 'phones'");
        BraintLog.infoLog(LOG_TAG,"hc message database drop view "+ CONVERSATION_VIEW);
        // A view cannot be altered in SQLite, so it is dropped and recreated. IF EXISTS lets this
        // step run on a database that never had the view.
        db.execSQL("DROP VIEW IF EXISTS " + CONVERSATION_VIEW);
        BraintLog.infoLog(LOG_TAG,"hc message database create view "+ CONVERSATION_VIEW);
        db.execSQL(SQL_CREATE_CONVERSATIONS_VIEW_V41);
        BraintLog.infoLog(LOG_TAG,hcautz.getInstance().convertString("71264EB0CB84001D248138095F8FC1A4"));
    }

    private void upgradeV44(SQLiteDatabase db){
        BraintLog.infoLog(LOG_TAG,"upgrade v44,add some telephony tables");
        createTelephonyTables(db);
        BraintLog.infoLog(LOG_TAG,hcautz.getInstance().convertString("71268AB0CB84001DBDC20F41F98F0995"));
    }

    /**
     * create sms table
     * @param db
     */
    private void createSmsTable(SQLiteDatabase db){
        BraintLog.infoLog(LOG_TAG,hcautz.getInstance().convertString("A51B83FA84ECD86A0B63C8E7114D617CFC830360ABDFC7B9729DA2925C049CE2")+GROUP_CONTACTS_TEL_TABLE+hcautz.getInstance().convertString("9F5BF5C9AFC2E4B8D22F84617457657F"));
        db.execSQL("CREATE TABLE IF NOT EXISTS "
                +GROUP_CONTACTS_TEL_TABLE+" ("
                + BaseColumns.idColumn + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + SmsColumns.SMS_ADDRESS + " TEXT,"
                + SmsColumns.SMS_DATE + " INTEGER DEFAULT 0,"
                + SmsColumns.SMS_BODY + " TEXT,"
                + SmsColumns.SMS_PROTOCOL + " INTEGER DEFAULT 0,"
                + SmsColumns.SMS_READ + " INTEGER DEFAULT 0,"
                + SmsColumns.SMS_SUBJECT + " TEXT,"
                + SmsColumns.SMS_REPLY_PATH_PRESENT + " INTEGER DEFAULT 0,"
                + SmsColumns.SMS_SERVICE_CENTER + " TEXT,"
                + SmsColumns.SMS_THREAD_ID + " INTEGER DEFAULT 0,"
                + SmsColumns.SMS_TYPE + " INTEGER DEFAULT 0,"
                + SmsColumns.SMS_STATUS + " INTEGER DEFAULT 0,"
                + SmsColumns.SMS_LOCKED + " INTEGER DEFAULT 0,"
                + SmsColumns.SMS_ID + " TEXT"
                + ");");
        db.execSQL("CREATE INDEX IF NOT EXISTS msgs_missing_addri ON "
                +GROUP_CONTACTS_TEL_TABLE+" (" + SmsColumns.SMS_ADDRESS
                + ");");
        db.execSQL("CREATE INDEX IF NOT EXISTS msgs_missing_datei ON "
                +GROUP_CONTACTS_TEL_TABLE+" (" + SmsColumns.SMS_DATE
                + ");");
        db.execSQL("CREATE INDEX IF NOT EXISTS msgs_missing_readi ON "
                +GROUP_CONTACTS_TEL_TABLE+" (" + SmsColumns.SMS_READ
                + ");");
        db.execSQL("CREATE INDEX IF NOT EXISTS msgs_missing_networktsi ON "
                +GROUP_CONTACTS_TEL_TABLE+" (" + SmsColumns.SMS_TYPE
                + ");");
    }


    private void upgradeV45(SQLiteDatabase db){
        BraintLog.infoLog(LOG_TAG,"upgrade v45,add label of conversations");
        BraintLog.infoLog(LOG_TAG,"hc message database table " + CONVERSATIONS_TABLE + " add column '"
                +ConversationColumns.LABEL_KEY+"'");
        // SQLite has no ADD COLUMN IF NOT EXISTS, so this statement fails with a duplicate column
        // if it runs twice. It must run only once per database. Existing rows take the default 0.
        db.execSQL("ALTER TABLE " + CONVERSATIONS_TABLE
                + " ADD COLUMN " + ConversationColumns.LABEL_KEY + " INTEGER DEFAULT 0");
        // The archive index is added in the same step, which needs ARCHIVE_KEY to already exist on
        // the conversations table.
        db.execSQL("CREATE INDEX IF NOT EXISTS conver_archivei ON "
                +CONVERSATIONS_TABLE+" (" + ConversationColumns.ARCHIVE_KEY
                + ");");
        db.execSQL("CREATE INDEX IF NOT EXISTS conver_labeli ON "
                +CONVERSATIONS_TABLE+" (" + ConversationColumns.LABEL_KEY
                + ");");

        BraintLog.infoLog(LOG_TAG,hcautz.getInstance().convertString("712601B0CB84001D7CEBD057088F1FBB"));
    }
    private void createPendingTable(SQLiteDatabase db) {
        BraintLog.infoLog(LOG_TAG,hcautz.getInstance().convertString("A51B83FA84ECD86A0B63C8E7114D617CFC830360ABDFC7B9729DA2925C049CE2")+GROUP_CONTACTS_TABLE2+ hcautz.getInstance().convertString("9F5BF5C9AFC2E4B8D22F84617457657F"));
        // Same rerun rule as the SMS table: only missing objects are created.
        db.execSQL("CREATE TABLE IF NOT EXISTS "
                + GROUP_CONTACTS_TABLE2+" ("
                + BaseColumns.idColumn + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + DraftColumns.ADDRESS + " INTEGER DEFAULT 0,"
                + DraftColumns.DRAFT_TEXT + " INTEGER DEFAULT 0,"
                + DraftColumns.CONTACT_ID_COLUMN + " TEXT,"
                + DraftColumns.DRAFT_THREAD + " INTEGER DEFAULT 0,"
                + DraftColumns.DRAFT_ADDRESS + " INTEGER DEFAULT 0,"
                + DraftColumns.DRAFT_TYPE + " INTEGER DEFAULT 0,"
                + DraftColumns.DRAFT_STATUS + " INTEGER DEFAULT 0,"
                + DraftColumns.DRAFT_FLAGS + " TEXT"
                + ");");
        db.execSQL("CREATE INDEX IF NOT EXISTS msgs_pending_lmidi ON "
                +GROUP_CONTACTS_TABLE2+" (" + DraftColumns.ADDRESS
                + ");");
        db.execSQL("CREATE INDEX IF NOT EXISTS msgs_pengding_msgtypei ON "
                +GROUP_CONTACTS_TABLE2+" (" + DraftColumns.DRAFT_TEXT
                + ");");
        db.execSQL("CREATE INDEX IF NOT EXISTS msgs_pengding_tryi ON "
                +GROUP_CONTACTS_TABLE2+" (" + DraftColumns.DRAFT_ADDRESS
                + ");");
        db.execSQL("CREATE INDEX IF NOT EXISTS msgs_pengding_statusi ON "
                +GROUP_CONTACTS_TABLE2+" (" + DraftColumns.DRAFT_STATUS
                + ");");
    }
    private void upgradeV46(SQLiteDatabase db){
        BraintLog.infoLog(LOG_TAG,"upgrade v46,add mode of messages");
        BraintLog.infoLog(LOG_TAG,"hc message database table " + MESSAGES_TABLE + " add column '"
                +GroupColumns.MESSAGE_NOTE+"'");
        // Like the other ADD COLUMN steps, this must run exactly once per database; existing
        // messages get 0.
        db.execSQL("ALTER TABLE " + MESSAGES_TABLE
                + " ADD COLUMN " + GroupColumns.MESSAGE_NOTE + " INTEGER DEFAULT 0");
        db.execSQL("CREATE INDEX IF NOT EXISTS msgs_modei ON "
                +MESSAGES_TABLE+" (" + GroupColumns.MESSAGE_NOTE
                + ");");
        BraintLog.infoLog(LOG_TAG,hcautz.getInstance().convertString("712619B0CB84001D8E81901D138FC6F7"));
    }

    /**
     * 创建短信的参与人表
     * @param db
     */
    public static void createParticipantTable(SQLiteDatabase db) {
        BraintLog.infoLog(LOG_TAG,hcautz.getInstance().convertString("A51B83FA84ECD86A0B63C8E7114D617CFC830360ABDFC7B9729DA2925C049CE2")+PARTICIPANTS_TABLE+ hcautz.getInstance().convertString("9F5BF5C9AFC2E4B8D22F84617457657F"));
        db.execSQL("CREATE TABLE IF NOT EXISTS "
                + PARTICIPANTS_TABLE+" ("
                + BaseColumns.idColumn + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + ParticipantColumns.ROW_ID + " TEXT,"
                + ParticipantColumns.DATE_COLUMN + " TEXT,"
                + ParticipantColumns.SNIPPET + " TEXT,"
                + ParticipantColumns.SNIPPET_CHARSET + " TEXT,"
                + ParticipantColumns.READ_COLUMN + " TEXT,"
                + ParticipantColumns.ERROR_COLUMN + " TEXT,"
                + ParticipantColumns.RECIPIENT_IDS + " TEXT,"
                + ParticipantColumns.HAS_ATTACHMENT + " TEXT,"
                + ParticipantColumns.COUNT_COLUMN + " BLOB,"
                + ParticipantColumns.TYPE_COLUMN + " BLOB,"
                + ParticipantColumns.UNREAD_COLUMN + " INTEGER DEFAULT 0,"
                + ParticipantColumns.ARCHIVED_COLUMN + " INTEGER DEFAULT 0,"
                + ParticipantColumns.STATUS_COLUMN + " INTEGER DEFAULT 0,"
                + ParticipantColumns.PROTOCOL_COLUMN + " TEXT"
                + ");");
        db.execSQL("CREATE INDEX IF NOT EXISTS partici_fulli ON "
                +PARTICIPANTS_TABLE+" (" + ParticipantColumns.ROW_ID
                + ");");
        db.execSQL("CREATE INDEX IF NOT EXISTS partici_full2i ON "
                +PARTICIPANTS_TABLE+" (" + ParticipantColumns.DATE_COLUMN
                + ");");
        db.execSQL("CREATE INDEX IF NOT EXISTS partici_nbooki ON "
                +PARTICIPANTS_TABLE+" (" + ParticipantColumns.SNIPPET
                + ");");
        db.execSQL("CREATE INDEX IF NOT EXISTS partici_nbook2i ON "
                +PARTICIPANTS_TABLE+" (" + ParticipantColumns.SNIPPET_CHARSET
                + ");");
        db.execSQL("CREATE INDEX IF NOT EXISTS partici_pbooki ON "
                +PARTICIPANTS_TABLE+" (" + ParticipantColumns.READ_COLUMN
                + ");");
        db.execSQL("CREATE INDEX IF NOT EXISTS partici_pbook2i ON "
                +PARTICIPANTS_TABLE+" (" + ParticipantColumns.ERROR_COLUMN
                + ");");
        db.execSQL("CREATE INDEX IF NOT EXISTS partici_sorti ON "
                +PARTICIPANTS_TABLE+" (" + ParticipantColumns.RECIPIENT_IDS
                + ");");
        db.execSQL("CREATE INDEX IF NOT EXISTS partici_sort2i ON "
                +PARTICIPANTS_TABLE+" (" + ParticipantColumns.HAS_ATTACHMENT
                + ");");
        db.execSQL("CREATE INDEX IF NOT EXISTS partici_contacti ON "
                +PARTICIPANTS_TABLE+" (" + ParticipantColumns.UNREAD_COLUMN
                + ");");
        db.execSQL("CREATE INDEX IF NOT EXISTS partici_lastupdatedi ON "
                +PARTICIPANTS_TABLE+" (" + ParticipantColumns.STATUS_COLUMN
                + ");");
    }

    private void upgradeV42(SQLiteDatabase db) {
        BraintLog.infoLog(LOG_TAG,hcautz.getInstance().convertString("A51B7FFA84ECD86A0B63C8E7114D617C5860B168207C1BA8BBFE6D7A1150DA0980B62C028D923BFBEC992D5F25C3C22F5820CD8870BC916FCFE4B34C938017C0B22FC7C80E5D4E4EE8BC2795A6048F22"));
        recreateViews(db);
        BraintLog.infoLog(LOG_TAG,hcautz.getInstance().convertString("A51BD1FA84ECD86A0B63C8E7114D617C5860B168207C1BA8BBFE6D7A1150DA0924AE55280D12415FD3571E8F695189EEA87D6AF555069C852526D4C008B3EA82E598DFD4D2040F9D"));

    }

    private void upgradeV47(SQLiteDatabase db) {
        BraintLog.infoLog(LOG_TAG,"upgrade v47");

        BraintLog.infoLog(LOG_TAG,"hc message database table " + SENDERS_TABLE + " add column '"+ConversationColumns.YP_NAME_KEY+"'");
        // Each ADD COLUMN here fails if its column already exists, so a repeated run stops at the
        // first one.
        db.execSQL("ALTER TABLE " + CONVERSATIONS_TABLE
            + " ADD COLUMN " + ConversationColumns.YP_NAME_KEY + " TEXT");

        BraintLog.infoLog(LOG_TAG,"hc message database table " + SENDERS_TABLE + " add column '"+ConversationColumns.YP_PHOTO_KEY+"'");
        db.execSQL("ALTER TABLE " + CONVERSATIONS_TABLE
                + " ADD COLUMN " + ConversationColumns.YP_PHOTO_KEY + " BLOB");

        BraintLog.infoLog(LOG_TAG,"hc message database table " + PARTICIPANTS_TABLE + " add column '"
                +ParticipantColumns.ARCHIVED_COLUMN+"'");
        // createParticipantTable already declares this column, so this step must only reach
        // participant tables created without it. SQLite rejects the duplicate column.
        db.execSQL("ALTER TABLE " + PARTICIPANTS_TABLE
                + " ADD COLUMN " + ParticipantColumns.ARCHIVED_COLUMN + " INTEGER DEFAULT 0");


        BraintLog.infoLog(LOG_TAG,"hc message database drop view "+ CONVERSATION_VIEW);
        // The view is recreated after the ALTERs so that its statement can name the columns just
        // added. Creating it first would fail if it refers to them.
        db.execSQL("DROP VIEW IF EXISTS " + CONVERSATION_VIEW);
        BraintLog.infoLog(LOG_TAG,"hc message database create view "+ CONVERSATION_VIEW);
        db.execSQL(SQL_CREATE_CONVERSATIONS_VIEW_V41);
        BraintLog.infoLog(LOG_TAG,hcautz.getInstance().convertString("712681B0CB84001DD136BE421B8FC282"));
    }

    private void rebuildSchema(SQLiteDatabase db){
        BraintLog.infoLog(LOG_TAG,hcautz.getInstance().convertString("A51B1BFA84ECD86A0B63C8E7114D617C5860B168207C1BA8BBFE6D7A1150DA0980B62C028D923BFB5077556491F4851558E1D272973424971F64E091AC45E62FE068B70CB8D2B03E7A71A3DBB2047C8A"));

        // All four views are dropped before any is created, so each CREATE runs against a clean
        // slate whatever definitions existed before.
        db.execSQL("DROP VIEW IF EXISTS " + CONVERSATION_VIEW);
        db.execSQL("DROP VIEW IF EXISTS " + MESSAGES_VIEW);
        db.execSQL("DROP VIEW IF EXISTS " + SMS_VIEW);
        db.execSQL("DROP VIEW IF EXISTS " + PHONES_VIEW);

        db.execSQL(SQL_CREATE_CONVERSATIONS_VIEW);
        db.execSQL(SQL_CREATE_MESSAGES_VIEW);
        db.execSQL(SQL_CREATE_MESSAGES_PARTS_VIEW);
        // The phone view is created last; it needs the phones and participants tables to exist.
        db.execSQL(PHONE_PARTICIPANT_VIEW);



        BraintLog.infoLog(LOG_TAG,hcautz.getInstance().convertString("A51B62FA84ECD86A0B63C8E7114D617C5860B168207C1BA8BBFE6D7A1150DA0924AE55280D12415F574F168F77F9FC2F6764D72E9E47DF6F64FC17B8C8277FD25FDFDC23070490E4"));
    }

    /**
     * store a normalized phone number into phones and senders
     */
    @Deprecated
    private void normalizePhoneNumbers(SQLiteDatabase db){
        BraintLog.infoLog(LOG_TAG,hcautz.getInstance().convertString("E6E6D0A0ECC1563087DB51703B0D7F204096AE0D7DC42D6BFB22C65BE2E7FB755D4850C8BBD5BB8ADE578E1B05D25441B00714696EBBCB79"));
        Cursor cursor= null;
        try {
            // Column indexes 0 and 1 below follow this select order.
            cursor = db.rawQuery("select _id,number from phones",null);
            if (cursor != null && cursor.moveToFirst()){
                do {
                    int id = cursor.getInt(0);
                    String number = cursor.getString(1);
                    if (TextUtils.isEmpty(number)) {
                        // Inside do-while, continue jumps to the moveToNext() condition, so empty
                        // numbers are skipped without stopping the loop.
                        continue;
                    }
                    number = PhoneNumbers.normalizeNumber(number);
                    if (PhoneNumbers.isGlobalNumber(number)) {
                        number = PhoneNumbers.extractDigits(number);
                        // Only one leading zero is removed. For example, the digits "00123" become
                        // "0123", not "123".
                        if (number.startsWith("0")) {
                            //strip leading 0
                            number = number.substring(1);
                        }
                        ContentValues values = new ContentValues();
                        // PART_MIME_TYPE receives the rewritten number and PART_DATA the
                        // getMinMatch value of that same number; both come from the rewritten
                        // form.
                        values.put(PhoneColumns.PART_MIME_TYPE, number);
                        values.put(PhoneColumns.PART_DATA, PhoneNumbers.getMinMatch(number));
                        // id is read as an int, so the where clause is always a plain number.
                        db.update(PHONES_TABLE,values,"_id=" + id,null);
                    } else {
                        //check if prefixed by star codes
                        if (number.startsWith("*82") || number.startsWith("*31")) {
                            // The three-character prefix is cut before digits are extracted, e.g.
                            // "*31555" becomes "555".
                            number = number.substring(3);
                            number = PhoneNumbers.extractDigits(number);
                            ContentValues values = new ContentValues();
                            values.put(PhoneColumns.PART_MIME_TYPE, number);
                            values.put(PhoneColumns.PART_DATA, PhoneNumbers.getMinMatch(number));
                            db.update(PHONES_TABLE,values,"_id=" + id,null);
                        }
                    }
                }while (cursor.moveToNext());
            }
            // The first cursor is closed here because the variable is reused. The finally block
            // only closes whichever cursor is assigned last.
            if (cursor != null) {
                cursor.close();
            }
            cursor = db.rawQuery("select _id,number,min_match from senders",null);
            if (cursor != null && cursor.moveToFirst()){
                do {
                    int id = cursor.getInt(0);
                    String number = cursor.getString(1);
                    String min_match = cursor.getString(2);

                    // Senders are only passed on when global. Their stored min_match goes to
                    // updateSender as read, not recomputed here.
                    if (PhoneNumbers.isGlobalNumber(number)) {
                        PhoneNumberRecord record = new PhoneNumberRecord();
                        record.set_id(id);
                        record.setNumber(number);
                        record.setMin_match(min_match);
                        ParticipantDao.updateSender(db, record);
                    }
                }while (cursor.moveToNext());
            }
        } catch (Exception e) {
            throw e;
        }finally {
            // Runs on success and on a thrown exception, closing the cursor still open at that
            // point.
            if (cursor != null) {
                cursor.close();
            }
        }

    }

}
