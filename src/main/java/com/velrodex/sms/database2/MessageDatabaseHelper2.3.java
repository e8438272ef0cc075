package com.velrodex.sms.database2;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.velrodex.nextsms.MmsApp;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.contact.LogUtil;
import com.velrodex.sms.contact.ParticipantDao;
import com.velrodex.sms.contact.PhoneNumberHelper;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.message.PhoneNumber;
import com.velrodex.sms.message.PhoneNumberRecord;
import com.velrodex.sms.privacy.ZipUtil;
import com.velrodex.sms.util.AppPaths;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;

/**
 * SQLite helper that creates and upgrades the message database.
 */
public class MessageDatabaseHelper2 extends SQLiteOpenHelper {
    private static final String LOG_TAG = LogUtil.TAG;

    /**
     * All table and database names are resolved once, when the class is initialised. Every SQL
     * string built below depends on them.
     */
    public static final String DATABASE_NAME = com.velrodex.nextsms.views.hcautz.getInstance().a1("8100BF380104F4466B5C7B5B74C35D8E");
    public static final String CONVERSATIONS_TABLE = com.velrodex.nextsms.views.hcautz.getInstance().a1("1EE152545E5CDB8AB3753EA94D8D8DE4");
    public static final String PARTS_TABLE = com.velrodex.nextsms.views.hcautz.getInstance().a1("4EFF2E04BB523503");
    public static final String PHONES_TABLE = com.velrodex.nextsms.views.hcautz.getInstance().a1("4267C226029BD9A5");
    public static final String SENDERS_TABLE = com.velrodex.nextsms.views.hcautz.getInstance().a1("4ACAA49EF028F55B");
    public static final String WORDS_TABLE = com.velrodex.nextsms.views.hcautz.getInstance().a1("EED8CBDFAE8298212AED9EE6021DA7BB");
    /**
     * The left join keeps groups that have no rows in group_contacts_tel, and ifnull turns their
     * missing count into 0 instead of NULL.
     */
    public static final String CREATE_GROUPS_VIEW_SQL = "CREATE VIEW " + MessageDatabaseHelper2.DROP_SQL + " AS " +
            "select g.*,ifnull(b.count,0) count from groups g left join ( " +
            "select lgid,count(lgid) count from group_contacts_tel group by lgid ) b on g.lgid=b.lgid";

    public static class BaseColumns {
        public static String idColumn = com.velrodex.nextsms.views.hcautz.getInstance().a1("990AA75244586969");
    }

    public static class AddressColumns extends BaseColumns {
        public static String READ_STATUS_ID = com.velrodex.nextsms.views.hcautz.getInstance().a1("B8B5481273D2CAB5390CE61E59761C6C");
        public static String ADDRESS_VALUE = com.velrodex.nextsms.views.hcautz.getInstance().a1("AE5F06F75705008C");
    }

    /**
     * These entries reuse the names defined on the other column classes. That keeps a joined
     * participant-and-phone projection in step with the tables it reads.
     */
    public static class ParticipantPhoneColumns extends BaseColumns {
        public static String PARTICIPANT_ID = com.velrodex.nextsms.views.hcautz.getInstance().a1("A5E5346540BEBC9F");
        public static String PHONE_ID = com.velrodex.nextsms.views.hcautz.getInstance().a1("03ADD84E1EB6EA11");
        public static String MIME_TYPE = AttachmentColumns.MIME_TYPE;
        public static String PART_ID = PhoneColumns.PART_ID;
        public static String CHECKED = com.velrodex.nextsms.views.hcautz.getInstance().a1("5C2299A783C16511");
        public static String ADDRESS = ParticipantColumns.ADDRESS;
        public static String COLOR = ParticipantColumns.COLOR;
        public static String AVATAR_URI = ParticipantColumns.AVATAR_URI;
        public static String CONTACT_ID = ParticipantColumns.CONTACT_ID;
        public static String LOOKUP_KEY = ParticipantColumns.LOOKUP_KEY;
        public static String NORMALIZED_DESTINATION = ParticipantColumns.NORMALIZED_DESTINATION;
        public static String TIME_BLOCK_STATE = ParticipantColumns.TIME_BLOCK_STATE;
        public static String DISPLAY_NAME = ParticipantColumns.DISPLAY_NAME;
        public static String SORT_KEY = ParticipantColumns.SORT_KEY;
        public static String PART_MESSAGE_ID = PhoneColumns.PART_MESSAGE_ID;
        public static String PART_MIME_TYPE = PhoneColumns.PART_MIME_TYPE;
        public static String PART_CONTENT_TYPE = PhoneColumns.PART_CONTENT_TYPE;
        public static String PART_CHARSET = PhoneColumns.PART_CHARSET;
        public static String PART_TEXT = PhoneColumns.PART_TEXT;
        public static String PART_DATA = PhoneColumns.PART_DATA;
        public static String PART_SIZE = PhoneColumns.PART_SIZE;
        public static String PART_FILENAME = PhoneColumns.PART_FILENAME;
        public static String PART_CONTENT_LOCATION = PhoneColumns.PART_CONTENT_LOCATION;
    }

    /**
     * Rewrites the derived number columns of every phones row, then every senders row. Rows with
     * an empty number are left unchanged. So are rows that PhoneNumberHelper.isGlobalNumber
     * rejects. Any exception propagates to the caller after the cursor is closed.
     */
    private void normalizeNumbers(SQLiteDatabase db) {
        LogUtil.infoLog(LOG_TAG, com.velrodex.nextsms.views.hcautz.getInstance().a1("E6E612A0ECC1563087DB51703B0D7F204096AE0D7DC42D6BFB22C65BE2E7FB755D4850C8BBD5BB8ADE578E1B05D25441BD710A18E5BF938E7314B87A3070EB6D6D6B09F03ABBE40D"));
        Cursor c = null;
        try {
            c = db.rawQuery("select _id,number from phones", null);
            if (c != null && c.moveToFirst()) {
                do {
                    int _id = c.getInt(0);
                    String number = (c.getString(1));
                    // Inside a do-while, continue jumps to the moveToNext() condition, so the loop
                    // still advances past the skipped row.
                    if (TextUtils.isEmpty(number)) continue;
                    number = PhoneNumberHelper.normalizeNumber(number);
                    // Strips the three-character prefix, so "*31" followed by the digits keeps
                    // only the digits. This runs after normalizeNumber here, but the senders loop
                    // checks the raw stored value.
                    if (number.startsWith("*82") || number.startsWith("*31")) {
                        number = number.substring(3);
                    }

                    if (!PhoneNumberHelper.isGlobalNumber(number)) continue;
                    String destination = PhoneNumberHelper.toE164(number, PhoneNumberHelper.getCountry2());


                    // If no E.164 form can be built, the stored destination falls back to the bare
                    // digits of the number.
                    if (TextUtils.isEmpty(destination))
                        destination = PhoneNumberHelper.extractDigits(number);
                    // The min-match key is taken from the destination, so it follows whichever
                    // form was chosen above.
                    String min_match = PhoneNumberHelper.getMinMatch(destination);
                    ContentValues values = new ContentValues();
                    values.put(MessageDatabaseHelper2.PhoneColumns.PART_MIME_TYPE, destination);
                    values.put(MessageDatabaseHelper2.PhoneColumns.PART_DATA, min_match);
                    db.update(MessageDatabaseHelper2.PHONES_TABLE, values, "_id=" + _id, null);
                } while (c.moveToNext());
            }
            LogUtil.infoLog(LOG_TAG, com.velrodex.nextsms.views.hcautz.getInstance().a1("E6E66AA0ECC1563087DB51703B0D7F204096AE0D7DC42D6BFB22C65BE2E7FB7577D81DD24EBBB2E8"));
            // The phones cursor is closed before the variable is reused. The finally block only
            // sees the last cursor.
            if (c != null) c.close();
            c = db.rawQuery("select _id,number from senders", null);
            if (c != null && c.moveToFirst()) {
                do {
                    int _id = c.getInt(0);
                    String number = (c.getString(1));
                    if (TextUtils.isEmpty(number)) continue;

                    if (number.startsWith("*82") || number.startsWith("*31")) {
                        number = number.substring(3);
                    }

                    if (!PhoneNumberHelper.isGlobalNumber(number)) continue;

                    String destination = PhoneNumberHelper.toE164(number, PhoneNumberHelper.getCountry2());
                    if (TextUtils.isEmpty(destination))
                        destination = PhoneNumberHelper.extractDigits(number);
                    String min_match = PhoneNumberHelper.getMinMatch(destination);
                    PhoneNumberRecord dest = new PhoneNumberRecord();
                    dest.set_id(_id);
                    dest.setNumber(number);
                    dest.setMin_match(min_match);
                    // The participant id is looked up from the record built above, so it uses the
                    // prefix-stripped number and the new min-match.
                    int pid = ParticipantDao.getPidBySender(db, dest);
                    ContentValues values = new ContentValues();
                    values.put(MessageDatabaseHelper2.PhoneColumns.PART_MESSAGE_ID, destination);
                    values.put(MessageDatabaseHelper2.PhoneColumns.PART_ID, pid);
                    values.put(MessageDatabaseHelper2.PhoneColumns.PART_DATA, min_match);
                    db.update(MessageDatabaseHelper2.SENDERS_TABLE, values, "_id=" + _id, null);
                } while (c.moveToNext());
            }
            LogUtil.infoLog(LOG_TAG, com.velrodex.nextsms.views.hcautz.getInstance().a1("C99677CE259125C39D198E6C6F08AAAB01BBA3A679974D93FB22C65BE2E7FB75EAD2FDFF1AB5E403AB5060D970A72BE2"));
        } catch (Exception e) {
            throw e;
        } finally {
            if (c != null) c.close();

        }
    }

    /**
     * Adds the new columns, then backfills them from the existing rows. The columns must exist
     * before the updates write to them. ALTER TABLE ADD COLUMN fails if a column is already there,
     * so running this a second time on the same database throws.
     */
    private void upgradeNumberColumns(SQLiteDatabase db) {
        LogUtil.infoLog(LOG_TAG, com.velrodex.nextsms.views.hcautz.getInstance().a1("C84D1E1B9037B93034B75F503D7182F5108DBD661CE029C5811789243C95B88DE0B1A0386F7B85B934CF5E9F1DB0A62E93D7B8AA09C0FABCDDBAB94EC7CCCE88D8289CE824A08A097ACFB9434A4FD050"));
        Cursor c = null;
        try {
            db.execSQL("ALTER TABLE " + CONVERSATIONS_TABLE + " ADD COLUMN " + ConversationColumns.CONVERSATION_STATUS + " TEXT");

            db.execSQL("ALTER TABLE " + PHONES_TABLE + " ADD COLUMN " + PhoneColumns.PART_CONTENT_TYPE + " TEXT");
            db.execSQL("ALTER TABLE " + PHONES_TABLE + " ADD COLUMN " + PhoneColumns.PART_SIZE + " INTEGER DEFAULT 0");
            db.execSQL("ALTER TABLE " + PHONES_TABLE + " ADD COLUMN " + PhoneColumns.PART_FILENAME + " TEXT");
            db.execSQL("ALTER TABLE " + PHONES_TABLE + " ADD COLUMN " + PhoneColumns.PART_CONTENT_LOCATION + " TEXT");
            db.execSQL("ALTER TABLE " + SENDERS_TABLE + " ADD COLUMN " + PhoneColumns.PART_CONTENT_TYPE + " TEXT");
            db.execSQL("ALTER TABLE " + SENDERS_TABLE + " ADD COLUMN " + PhoneColumns.PART_SIZE + " INTEGER DEFAULT 0");
            db.execSQL("ALTER TABLE " + SENDERS_TABLE + " ADD COLUMN " + PhoneColumns.PART_FILENAME + " TEXT");
            db.execSQL("ALTER TABLE " + SENDERS_TABLE + " ADD COLUMN " + PhoneColumns.PART_CONTENT_LOCATION + " TEXT");
            // The phones table is read from its unumber column, but senders is read from number.
            c = db.rawQuery("select _id,unumber from phones", null);
            if (c != null && c.moveToFirst()) {
                do {
                    int _id = c.getInt(0);
                    String unumber = (c.getString(1));
                    ContentValues values = new ContentValues();
                    // Only numbers that isGlobalNumber accepts get a country code and region. For
                    // the rest, the raw value is copied into the display column, and the size
                    // column keeps its DEFAULT 0.
                    if (PhoneNumberHelper.isGlobalNumber(unumber)) {
                        PhoneNumber number = new PhoneNumber(unumber);
                        values.put(PhoneColumns.PART_CONTENT_TYPE, number.getDisplayNumber());
                        values.put(PhoneColumns.PART_SIZE, number.getCountryCode());
                        values.put(PhoneColumns.PART_FILENAME, number.getRegion());
                    } else {
                        values.put(PhoneColumns.PART_CONTENT_TYPE, unumber);
                    }

                    db.update(PHONES_TABLE, values, "_id=" + _id, null);
                } while (c.moveToNext());
            }
            if (c != null) c.close();
            c = db.rawQuery("select _id,number from senders", null);
            if (c != null && c.moveToFirst()) {
                do {
                    int _id = c.getInt(0);
                    String unumber = (c.getString(1));
                    ContentValues values = new ContentValues();
                    if (PhoneNumberHelper.isGlobalNumber(unumber)) {
                        PhoneNumber number = new PhoneNumber(unumber);
                        values.put(PhoneColumns.PART_CONTENT_TYPE, number.getDisplayNumber());
                        values.put(PhoneColumns.PART_SIZE, number.getCountryCode());
                        values.put(PhoneColumns.PART_FILENAME, number.getRegion());
                    } else {
                        values.put(PhoneColumns.PART_CONTENT_TYPE, unumber);
                    }
                    db.update(SENDERS_TABLE, values, "_id=" + _id, null);
                } while (c.moveToNext());
            }
            if (c != null) c.close();
            c = db.rawQuery("select _id,phones from conversations", null);
            if (c != null && c.moveToFirst()) {
                do {
                    int _id = c.getInt(0);
                    String unumber = (c.getString(1));
                    ContentValues values = new ContentValues();
                    // The phones text of each conversation is reformatted as a list and stored in
                    // the new status column.
                    values.put(ConversationColumns.CONVERSATION_STATUS, PhoneNumberHelper.formatNumberList(unumber));
                    db.update(CONVERSATIONS_TABLE, values, "_id=" + _id, null);
                } while (c.moveToNext());
            }
            LogUtil.infoLog(LOG_TAG, com.velrodex.nextsms.views.hcautz.getInstance().a1("712668B0CB84001D4317B1D8008FEF09"));
        } catch (Exception e) {
            throw e;
        } finally {
            if (c != null) c.close();
        }
    }

    private void placeholderUpgrade(SQLiteDatabase db) {
    }

    /**
     * No separator is inserted, so the result is a sibling file of the database only if
     * getAppDataPath() already ends with one.
     */
    public static String getDebugDbPackagePath() {

        return AppPrefs.getAppDataPath() +  DATABASE_NAME + ".pkg";

    }
    /**
     * Zips the database file, then packages the zip with compressFileByKey. This returns true once
     * the package step has run. It returns false when the database file is absent, when the parent
     * directory cannot be ensured, or when any step throws.
     */
    public static boolean reportDebugDbFile() {

        String dbPath = AppPaths.getDatabasesDir(MmsApp.getAppContext()) + "/" + DATABASE_NAME;

        if (AppUtils.fileExists2(dbPath)) {
            String zipPath = AppPrefs.getAppDataPath() + DATABASE_NAME + ".zip";
            String packagePath =getDebugDbPackagePath() ;

            try {
                ZipUtil.zipFiles(AppPaths.getDatabasesDir(MmsApp.getAppContext()) + "/", new String[]{DATABASE_NAME}, zipPath);
            AppLog.logMessage("", "reportDebugDBFile zip ok");
            if (CommonUtils.ensureParentDirectory(packagePath)) {
                // The result of compressFileByKey is only logged. True is returned whatever it
                // reports.
                AppLog.logMessage("", "reportDebugDBFile compress ret:" + hcautz.getInstance().compressFileByKey(com.velrodex.nextsms.views.hcautz.getInstance().a1("758BA60F91CD021E"), zipPath, packagePath));
                // The intermediate zip is deleted only on this path. If the parent directory
                // cannot be ensured, or a step throws, the zip stays at zipPath.
                AppUtils.deleteFile(zipPath);
                return true;
            }
            } catch (Exception e) {
                LogUtil.debugLog(LOG_TAG, com.velrodex.nextsms.views.hcautz.getInstance().a1("37FEB56066E37A8D35C27D618D8A240CAC09B2AE1C004E5859A52B06AE8AE5DE") + AppUtils.getStackTraceString(e));
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * IF NOT EXISTS on both the table and its indexes lets this run against a database that
     * already has them.
     */
    public static void createPartsTable(SQLiteDatabase db) {
        LogUtil.infoLog(LOG_TAG, com.velrodex.nextsms.views.hcautz.getInstance().a1("A51B83FA84ECD86A0B63C8E7114D617CFC830360ABDFC7B9729DA2925C049CE2")+ PARTS_TABLE +com.velrodex.nextsms.views.hcautz.getInstance().a1("9F5BF5C9AFC2E4B8D22F84617457657F"));
        db.execSQL("CREATE TABLE IF NOT EXISTS " + PARTS_TABLE + " ("
                + BaseColumns.idColumn + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + ContactColumns.CONTACT_NAME + " INTEGER DEFAULT 0,"
                + ContactColumns.CONTACT_NUMBER + " INTEGER DEFAULT 0,"
                + ContactColumns.CONTACT_EMAIL + " TEXT,"
                + ContactColumns.CONTACT_ID + " TEXT,"
                + ContactColumns.CONTACT_LABEL + " TEXT,"
                + ContactColumns.CONTACT_PHOTO + " INTEGER DEFAULT 0,"
                + ContactColumns.CONTACT_ORG + " TEXT,"
                + ContactColumns.CONTACT_TITLE + " INTEGER DEFAULT -1,"
                + ContactColumns.CONTACT_NOTE + " INTEGER DEFAULT -1,"
                + ContactColumns.CONTACT_LOOKUP + " TEXT,"
                + ContactColumns.CONTACT_SYNC + " INTEGER DEFAULT 0,"
                + ContactColumns.CONTACT_GROUP + " INTEGER DEFAULT 0,"
                + ContactColumns.CONTACT_STAR + " TEXT,"
                + ContactColumns.CONTACT_URI + " INTEGER DEFAULT 0,"
                + ContactColumns.CONTACT_KEY + " TEXT);");


        db.execSQL("CREATE INDEX IF NOT EXISTS parts_lpidi ON "
                + PARTS_TABLE + " (" + ContactColumns.CONTACT_NAME + ");");
        db.execSQL("CREATE INDEX IF NOT EXISTS parts_midi ON "
                + PARTS_TABLE + " (" + ContactColumns.CONTACT_NUMBER + ");");
        db.execSQL("CREATE INDEX IF NOT EXISTS parts_showi ON "
                + PARTS_TABLE + " (" + ContactColumns.CONTACT_PHOTO + ");");
        db.execSQL("CREATE INDEX IF NOT EXISTS parts_texti ON "
                + PARTS_TABLE + " (" + ContactColumns.CONTACT_LOOKUP + ");");
    }

    /**
     * Creates the phones table with every column, including the ones upgradeNumberColumns adds by
     * ALTER TABLE, so a fresh database needs no backfill. It is safe to call again because of IF
     * NOT EXISTS.
     */
    public static void createPhonesTable(SQLiteDatabase db) {
        LogUtil.infoLog(LOG_TAG, com.velrodex.nextsms.views.hcautz.getInstance().a1("A51B83FA84ECD86A0B63C8E7114D617CFC830360ABDFC7B9729DA2925C049CE2")+ PHONES_TABLE +com.velrodex.nextsms.views.hcautz.getInstance().a1("9F5BF5C9AFC2E4B8D22F84617457657F"));
        db.execSQL("CREATE TABLE IF NOT EXISTS " + PHONES_TABLE + " ("
                + BaseColumns.idColumn + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + PhoneColumns.PART_ID + " INTEGER DEFAULT 0,"
                + PhoneColumns.PART_CONTENT_ID + " INTEGER DEFAULT 0,"
                + PhoneColumns.PART_MESSAGE_ID + " TEXT,"
                + PhoneColumns.PART_MIME_TYPE + " TEXT,"
                + PhoneColumns.PART_CONTENT_TYPE + " TEXT,"
                + PhoneColumns.PART_NAME + " INTEGER DEFAULT 0,"
                + PhoneColumns.PART_CHARSET + " INTEGER DEFAULT 0,"
                + PhoneColumns.PART_TEXT + " TEXT,"
                + PhoneColumns.PART_DATA + " TEXT,"
                + PhoneColumns.PART_SIZE + " INTEGER DEFAULT 0,"
                + PhoneColumns.PART_FILENAME + " TEXT,"
                + PhoneColumns.PART_CONTENT_LOCATION + " TEXT,"
                + PhoneColumns.PART_SEQ + " INTEGER DEFAULT 0,"
                + PhoneColumns.PART_CONTENT_DISPOSITION + " TEXT);");


        db.execSQL("CREATE INDEX IF NOT EXISTS phones_pidi ON "
                + PHONES_TABLE + " (" + PhoneColumns.PART_ID + ");");
        db.execSQL("CREATE INDEX IF NOT EXISTS phones_primayi ON "
                + PHONES_TABLE + " (" + PhoneColumns.PART_CONTENT_ID + ");");
        db.execSQL("CREATE INDEX IF NOT EXISTS phones_numberi ON "
                + PHONES_TABLE + " (" + PhoneColumns.PART_MESSAGE_ID + ");");
        db.execSQL("CREATE INDEX IF NOT EXISTS phones_unumberi ON "
                + PHONES_TABLE + " (" + PhoneColumns.PART_MIME_TYPE + ");");
        db.execSQL("CREATE INDEX IF NOT EXISTS phones_mimetypei ON "
                + PHONES_TABLE + " (" + PhoneColumns.PART_NAME + ");");
        db.execSQL("CREATE INDEX IF NOT EXISTS phones_typei ON "
                + PHONES_TABLE + " (" + PhoneColumns.PART_CHARSET + ");");
        db.execSQL("CREATE INDEX IF NOT EXISTS phones_labeli ON "
                + PHONES_TABLE + " (" + PhoneColumns.PART_TEXT + ");");
        db.execSQL("CREATE INDEX IF NOT EXISTS phones_min_matchi ON "
                + PHONES_TABLE + " (" + PhoneColumns.PART_DATA + ");");
        db.execSQL("CREATE INDEX IF NOT EXISTS phones_validi ON "
                + PHONES_TABLE + " (" + PhoneColumns.PART_SEQ + ");");
        db.execSQL("CREATE INDEX IF NOT EXISTS phones_ani ON "
                + PHONES_TABLE + " (" + PhoneColumns.PART_CONTENT_DISPOSITION + ");");

    }

    /**
     * This creates WORDS_TABLE with an id, an integer value column defaulting to 0, and a text
     * column.
     */
    private void createGroupsTable(SQLiteDatabase db) {
        LogUtil.infoLog(LOG_TAG, com.velrodex.nextsms.views.hcautz.getInstance().a1("A51B83FA84ECD86A0B63C8E7114D617CFC830360ABDFC7B9729DA2925C049CE2")+ WORDS_TABLE +com.velrodex.nextsms.views.hcautz.getInstance().a1("9F5BF5C9AFC2E4B8D22F84617457657F"));
        db.execSQL("CREATE TABLE IF NOT EXISTS " + WORDS_TABLE + " ("
                + BaseColumns.idColumn + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + AddressColumns.ADDRESS_VALUE + " INTEGER DEFAULT 0,"
                + AddressColumns.READ_STATUS_ID + " TEXT);");
    }

    private void enableWriteAheadLogging(SQLiteDatabase db) {
        // isWriteAheadLoggingEnabled() is only available from API level 16. Older devices just log
        // and keep the existing journal mode.
        if (AppUtils.isJellyBeanOrLater()) {
            if (!db.isWriteAheadLoggingEnabled()) {
                // WAL cannot be switched on inside a transaction, so commit the open one first
                if (db.inTransaction()) {
                    db.setTransactionSuccessful();
                    db.endTransaction();
                }
                db.enableWriteAheadLogging();
                // A new transaction is opened so that the code which began the committed one still
                // has a transaction to end. Everything written before this call is already
                // committed. A later failure in the same upgrade will not roll it back.
                db.beginTransaction();
                LogUtil.infoLog(LOG_TAG, com.velrodex.nextsms.views.hcautz.getInstance().a1("CF7E338A6A3AD39DEF85DB945BA416EB03018DDD612D6674"));
            } else {
                LogUtil.infoLog(LOG_TAG, com.velrodex.nextsms.views.hcautz.getInstance().a1("F71C6328B901C412381F37CF7D2D3D16D67AE409EC18C9450F9AB41408BBAD3F"));
            }
        } else {
            LogUtil.infoLog(LOG_TAG, com.velrodex.nextsms.views.hcautz.getInstance().a1("037033D8664D86A1F8B521EF79EA69C9D36B887113B13B8FFF4BCEB46EDFD843EFD7D8CFBE99DB4903018DDD61166674"));
        }

    }

    @Deprecated
    private void updateSenderGroupCount(SQLiteDatabase db, int id) {
        Cursor c = null;
        try {
            c = db.rawQuery(com.velrodex.nextsms.views.hcautz.getInstance().a1("0D32C7FA98DA1EEAEE836BE89AD8F7010AD3473C0F2556732A141F7B6485AF0673ED3037C1A12FA4DC58BB584A037D4ABFE2E45058BE866D17D7EF426910356FB3F08C32D9F5A9079A4B202D17251DD699F17A842ACB0865") + com.velrodex.nextsms.views.hcautz.getInstance().a1("194C7F272EE44BC55DC4BDF59BCC842D25E3F6EB3BABBB10024E9D2E81F0E354F9059AB337CA65DEA247E94BE4F7DB42A90BD131B1DE49C9C0A26A4B19258937"),
                    new String[]{id + ""}
            );
            if (c != null && c.moveToFirst()) {
                int count = c.getInt(0);
                ContentValues values = new ContentValues();
                values.put(PhoneColumns.PART_ID, count);
                db.update(SENDERS_TABLE, values, "_id" + "=" + id, null);
            }

        } catch (Exception e) {
            throw e;
        } finally {
            if (c != null) c.close();

        }
    }
}
