package com.velrodex.sms.database2;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.Settings;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.app.AppSettings;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.contact.BlacklistDb;
import com.velrodex.sms.contact.BraintLog;
import com.velrodex.sms.common.DatabaseMigration;

public class MessageDatabaseHelper2 extends SQLiteOpenHelper {
    private static final String LOG_TAG = BraintLog.TAG;
    /**
     * These names are resolved once, when the class is first loaded. Each argument string must
     * stay exactly as written for the names to resolve.
     */
    public static final String MESSAGES_TABLE = hcautz.getInstance().a1("020E6EFBE8FC9867");
    public static final String CONVERSATIONS_TABLE = hcautz.getInstance().a1("1EE152545E5CDB8AB3753EA94D8D8DE4");
    public static final String CONVERSATION_PARTICIPANTS_TABLE = hcautz.getInstance().a1("1EE18E545E5CDB8AB5D210F09856C204EDCDA309C18D0C8B");
    public static final String PHONES_TABLE = hcautz.getInstance().a1("4267C226029BD9A5");
    public static final String BLACKLIST_TABLE = hcautz.getInstance().a1("C3F66F595470199F75FC031DF53FA725");
    public static final String ANDROID_ID_TABLE = hcautz.getInstance().a1("A8AF6D9D57D327186BB476982A5DB06B");
    public static final String CONVERSATIONS_TABLE3 = hcautz.getInstance().a1("16263F1884A67A14B8F95BC2ED63B74A");
    public static final String ADDRESSES_TABLE = hcautz.getInstance().a1("485307C3CB885283261679B1F796D228");
    public static final String INDEX_PARTS_SQL = hcautz.getInstance().a1("0F1EF22B6EE25CAA");
    public static final String INDEX_SENDERS_SQL = hcautz.getInstance().a1("7AA7F4A7B2F14C34");
    public static final String INDEX_PHONES_SQL = hcautz.getInstance().a1("9FDE0C6C3424CB40");
    public static final String INDEX_GROUPS_SQL = hcautz.getInstance().a1("7C8D2228DFF2984F");
    public static final String DELETE_TRIGGER = hcautz.getInstance().a1("D1572B7887F076D004F3CE952F9AACF078FF9DF8312C0C27");
    public static final String CONVERSATIONS_DELETE_TRIGGER = hcautz.getInstance().a1("A8870E5C04361F8D34B75F503D7182F51ED4808FF8328257");
    public static final String GROUP_CONTACTS_TABLE = hcautz.getInstance().a1("20457179292C91F641D5CC775906136C");
    public static final String CONVERSATIONS_ERROR_TRIGGER = hcautz.getInstance().a1("72A871A12F698C2E7EFB53183A21DC85417A9BEA49755CCC03A73958E329C29041D5CC775949136C");
    /**
     * The column fields are public static and not final. Assigning a new value changes the name
     * used everywhere after that point.
     */
    public static class DraftColumns extends BaseColumns {
        public static String ADDRESS = hcautz.getInstance().a1("7A87D5E52C434216");
        public static String DRAFT_TEXT = hcautz.getInstance().a1("1F0B55231553FA2A");
        public static String CONTACT_ID_COLUMN = hcautz.getInstance().a1("1886C8A5F5EFF81F");
        public static String DRAFT_THREAD = hcautz.getInstance().a1("3C4A9B76EDADEA178CB01FD815F524B7");
        public static String DRAFT_ADDRESS = hcautz.getInstance().a1("8C1F6F02B9A5B4CE75FC031DF5F8A725");
        public static String DRAFT_TYPE = hcautz.getInstance().a1("52909C5A873BE842");
        public static String DRAFT_STATUS = hcautz.getInstance().a1("7B3AA51DAA9D93C2");
        public static String DRAFT_FLAGS = hcautz.getInstance().a1("8C3A4FAB77E2F9D9");

        public static String[] getColumns() {
            return MessageDatabaseHelper2.getFieldValues(DraftColumns.class);
        }
    }

    public static class BlacklistColumns {
        public static String ID = hcautz.getInstance().a1("FD26B4388F2A03E6");
        public static String SPECIAL_NAME = hcautz.getInstance().a1("BB83E162147E64BE");
        public static String NUMBER = hcautz.getInstance().a1("78B798CCE9900D2D");
        public static String SPECIAL_BODY = hcautz.getInstance().a1("7BFEC6E5B2B38CC7");
        public static String ADDRESS = hcautz.getInstance().a1("0D0198B6B19E29F478B790CCE97D0D2D");
        public static String MIN_MATCH = hcautz.getInstance().a1("FB228A5BE2E7FB75216BC29BDAC6D49C");
        public static String SPECIAL_TEXT = hcautz.getInstance().a1("177134553B5C60F7ACA77A3EEEBB6BEC");
        public static String CONTENT = hcautz.getInstance().a1("F6B4B8A973D247A7");
        public static String NOTE = hcautz.getInstance().a1("43E984C09C957EB4");
    }
    /**
     * idColumn is one static field shared by DraftColumns and AddressColumns. It is not final, so
     * a change here affects every table built from it.
     */
    public static class BaseColumns {
        public static String idColumn = hcautz.getInstance().a1("990AA75244586969");

    }
    public static class AddressColumns extends BaseColumns {
        public static String READ_STATUS_ID = hcautz.getInstance().a1("B8B5481273D2CAB5390CE61E59761C6C");
        public static String ADDRESS_VALUE = hcautz.getInstance().a1("AE5F06F75705008C");


    }
    private void createAndroidIdTable(SQLiteDatabase db) {
        BraintLog.d(LOG_TAG, hcautz.getInstance().a1("A51B83FA84ECD86A0B63C8E7114D617CFC830360ABDFC7B9729DA2925C049CE2") + ANDROID_ID_TABLE +
                hcautz.getInstance().a1("9F5BF5C9AFC2E4B8D22F84617457657F"));
        // The table has a single column and no key, so each call adds another row rather than
        // replacing the old one.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + ANDROID_ID_TABLE + " (android TEXT);");
        // The ID is read through the application context from AppUtils, not from a context passed
        // in.
        Context context = AppUtils.getAppContext();
        String android = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Java string concatenation turns a null ANDROID_ID into the four letters null, which are
        // then stored as text.
        String insertsql="insert into "+ANDROID_ID_TABLE +" (android) "+"values('"+android+"');";
        db.execSQL(insertsql);
    }
    private void runDatabaseMigration(SQLiteDatabase db) {
        BraintLog.d(LOG_TAG, hcautz.getInstance().a1("7126E7B0CB84001D76CCCF76B37F7D6BCCE10B6C707CD333DC412019E1F88127D6A21984ABE0692032315A5A61C24C136540CA744B30D604FA09876209B4B850A5AAA1CED6C6D646694758E71B0CA8D9B00D95ACAE69B1E7A5326B84068FE7D5"));
        // Migration runs directly on the database handed in, inside whatever transaction the
        // caller holds.
        DatabaseMigration.migrate(db, false);
        BraintLog.d(LOG_TAG, hcautz.getInstance().a1("7126A2B0CB84001DC6D91871348FB30E"));
    }
    private void createTelephonyTables(SQLiteDatabase db) {
        //如果表不存在，创建一个
        BraintLog.d(LOG_TAG, "hc message database table " +
                CONVERSATIONS_TABLE3 + " creating...");
        // Every table here uses CREATE TABLE IF NOT EXISTS, so calling this again leaves existing
        // tables and their rows untouched. None of these tables declares a primary key, so several
        // rows may share the same _id.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + CONVERSATIONS_TABLE3 +
                " (_id INTEGER DEFAULT 0,date INTEGER DEFAULT 0,message_count INTEGER DEFAULT 0,recipient_ids TEXT,snippet TEXT,snippet_cs INTEGER DEFAULT 0,read INTEGER DEFAULT 0,type INTEGER DEFAULT 0);");

        BraintLog.d(LOG_TAG, "hc message database table " +
                ADDRESSES_TABLE + " creating...");
        db.execSQL("CREATE TABLE IF NOT EXISTS " + ADDRESSES_TABLE +
                " (_id INTEGER DEFAULT 0,address TEXT);");

        BraintLog.d(LOG_TAG, "hc message database table " +
                INDEX_PARTS_SQL + " creating...");
        db.execSQL("CREATE TABLE IF NOT EXISTS " + INDEX_PARTS_SQL +
                " (_id INTEGER DEFAULT 0,thread_id INTEGER DEFAULT 0,address TEXT,date INTEGER DEFAULT 0,date_sent INTEGER DEFAULT 0,read INTEGER DEFAULT 0,type INTEGER DEFAULT 0,body TEXT,sub_id INTEGER DEFAULT 0,creator TEXT);");

        BraintLog.d(LOG_TAG, "hc message database table " +
                INDEX_SENDERS_SQL + " creating...");
        db.execSQL("CREATE TABLE IF NOT EXISTS " + INDEX_SENDERS_SQL +
                " (_id INTEGER DEFAULT 0,thread_id INTEGER DEFAULT 0,date INTEGER DEFAULT 0,date_sent INTEGER DEFAULT 0,msg_box INTEGER DEFAULT 0,read INTEGER DEFAULT 0,sub TEXT,sub_cs INTEGER DEFAULT 0,ct_t TEXT,ct_l TEXT,m_type INTEGER DEFAULT 0,tr_id TEXT,sub_id INTEGER DEFAULT 0,creator TEXT);");

        BraintLog.d(LOG_TAG, "hc message database table " +
                INDEX_PHONES_SQL + " creating...");
        db.execSQL("CREATE TABLE IF NOT EXISTS " + INDEX_PHONES_SQL +
                " (_id INTEGER DEFAULT 0,mid INTEGER DEFAULT 0,seq INTEGER DEFAULT 0,ct TEXT,fn TEXT,cid TEXT,cl TEXT,_data TEXT,text TEXT);");

        BraintLog.d(LOG_TAG, "hc message database table " +
                INDEX_GROUPS_SQL + " creating...");
        db.execSQL("CREATE TABLE IF NOT EXISTS " + INDEX_GROUPS_SQL +
                " (_id INTEGER DEFAULT 0,msg_id INTEGER DEFAULT 0,address TEXT,type INTEGER DEFAULT 0,charset INTEGER DEFAULT 0);");

        BraintLog.d(LOG_TAG, "hc message database create telephony`s tables end");
    }
    /**
     * ALTER TABLE ADD COLUMN throws if the column already exists, so this upgrade can only run
     * once per database. A second run stops at the first ALTER.
     */
    private void upgradeMessageTables(SQLiteDatabase db) {
        BraintLog.d(LOG_TAG, hcautz.getInstance().a1("71263EB0CB84001D7985B6BE83F7EE0E228C1AB81D7BDA1391968F0DC08F565D"));

        BraintLog.d(LOG_TAG, hcautz.getInstance().a1("11CA2CC20E9E05DF583035043980BE06A3F0ECB65FF4A17E"));
        // The blacklist table must exist before syncFromContacts writes into it. If it already
        // exists, it is kept as is.
        createBlacklistTable(db);
        BraintLog.d(LOG_TAG, hcautz.getInstance().a1("7172EAC39ACA109D5A9213ADB89ABA5AB3707B8C1825B458A51B04FA84ECD86A90648BF6EE3E08A3"));
        BlacklistDb.syncFromContacts(db, true);

        BraintLog.d(LOG_TAG, "hc message database table " +
                MESSAGES_TABLE + " add column 'normal_address'");
        db.execSQL("ALTER TABLE " + MESSAGES_TABLE +
                " ADD COLUMN " + GroupColumns.MESSAGE_SUBJECT + " TEXT");
        BraintLog.d(LOG_TAG, "hc message database table " +
                MESSAGES_TABLE + " add column 'network_timestamp'");
        db.execSQL("ALTER TABLE " + MESSAGES_TABLE +
                " ADD COLUMN " + GroupColumns.MESSAGE_EXTRA + " INTEGER DEFAULT 0");
        BraintLog.d(LOG_TAG, "hc message database table " +
                MESSAGES_TABLE + " add column 'creator'");
        db.execSQL("ALTER TABLE " + MESSAGES_TABLE +
                " ADD COLUMN " + GroupColumns.MESSAGE_SEEN_AT + " TEXT");
        BraintLog.d(LOG_TAG, hcautz.getInstance().a1("32A7F7771C942851C03C0E3D477B923EB2B70B78827B1E757BFF5097884D08BA9AE0E35260397724"));

            // SQLite fills the new column with its default, so existing conversation rows read 1
            // here, not 0.
            db.execSQL("ALTER TABLE " + CONVERSATIONS_TABLE +
                    " ADD COLUMN " + ConversationColumns.CONVERSATION_NOTE + " INTEGER DEFAULT 1");


        BraintLog.d(LOG_TAG, hcautz.getInstance().a1("71265FB0CB84001D2044DE0A9C8F10B8"));
    }
    /**
     * Public and static, so code outside this helper can create the table on any open database, as
     * upgradeMessageTables does before syncing.
     */
    public static void createBlacklistTable(SQLiteDatabase db) {
        BraintLog.d(LOG_TAG, hcautz.getInstance().a1("A51B83FA84ECD86A0B63C8E7114D617CFC830360ABDFC7B9729DA2925C049CE2") + BLACKLIST_TABLE +
                hcautz.getInstance().a1("9F5BF5C9AFC2E4B8D22F84617457657F"));
        // AUTOINCREMENT keeps ids increasing, and ids of deleted entries are never reused. Two
        // flag columns default to 0. The text columns default to null.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + BLACKLIST_TABLE +
                " (" + BlacklistColumns.ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                BlacklistColumns.SPECIAL_NAME + " INTEGER DEFAULT 0," +
                BlacklistColumns.NUMBER + " TEXT," +
                BlacklistColumns.SPECIAL_BODY + " TEXT," +
                BlacklistColumns.ADDRESS + " TEXT," +
                BlacklistColumns.MIN_MATCH + " TEXT," +
                BlacklistColumns.SPECIAL_TEXT + " INTEGER DEFAULT 0," +
                BlacklistColumns.CONTENT + " TEXT," +
                BlacklistColumns.NOTE + " TEXT);");
        // Indexes cover four columns. Each uses IF NOT EXISTS, so repeat calls add nothing.
        db.execSQL("CREATE INDEX IF NOT EXISTS black_sidi" + " ON " + BLACKLIST_TABLE
                + " (" + BlacklistColumns.SPECIAL_NAME + ");");
        db.execSQL("CREATE INDEX IF NOT EXISTS black_numberi" + " ON " + BLACKLIST_TABLE
                + " (" + BlacklistColumns.NUMBER + ");");
        db.execSQL("CREATE INDEX IF NOT EXISTS black_unumberi" + " ON " + BLACKLIST_TABLE
                + " (" + BlacklistColumns.SPECIAL_BODY + ");");
        db.execSQL("CREATE INDEX IF NOT EXISTS black_min_matchi" + " ON " + BLACKLIST_TABLE
                + " (" + BlacklistColumns.MIN_MATCH + ");");
    }
    private void createTriggers(SQLiteDatabase db) {
        BraintLog.d(LOG_TAG, hcautz.getInstance().a1("A51B0AFA84ECD86A0B63C8E7114D617CE0EA5D94497C21E8E74C67D8EA481B6905B10ED9F204FE39"));
        BraintLog.d(LOG_TAG, hcautz.getInstance().a1("A51B27FA84ECD86A0B63C8E7114D617CE0EA5D94497C21E8270C20508504D628") + DELETE_TRIGGER +
                hcautz.getInstance().a1("9F5BF5C9AFC2E4B8D22F84617457657F"));
        // CREATE TRIGGER has no IF NOT EXISTS, so calling createTriggers a second time on the same
        // database throws once a trigger name already exists. Run it once per database, or after
        // the triggers are dropped.
        db.execSQL("CREATE TRIGGER " + DELETE_TRIGGER +
                " AFTER DELETE ON participants BEGIN DELETE FROM phones WHERE pid = old._id; END");

        BraintLog.d(LOG_TAG, hcautz.getInstance().a1("A51B27FA84ECD86A0B63C8E7114D617CE0EA5D94497C21E8270C20508504D628") + CONVERSATIONS_DELETE_TRIGGER +
                hcautz.getInstance().a1("9F5BF5C9AFC2E4B8D22F84617457657F"));
        // Only messages in the deleted conversation dated at or before the conversation's own date
        // are removed. Later-dated messages with that cid stay. All participant rows for the cid
        // are removed in every case.
        db.execSQL("CREATE TRIGGER " + CONVERSATIONS_DELETE_TRIGGER + " AFTER DELETE ON conversations BEGIN " +
                " DELETE FROM " + MESSAGES_TABLE + " WHERE cid = old._id and date<=old.date; " +
                " DELETE FROM " + CONVERSATION_PARTICIPANTS_TABLE + " WHERE cid = old._id; END");

        BraintLog.d(LOG_TAG, hcautz.getInstance().a1("A51B27FA84ECD86A0B63C8E7114D617CE0EA5D94497C21E8270C20508504D628") + GROUP_CONTACTS_TABLE +
                hcautz.getInstance().a1("9F5BF5C9AFC2E4B8D22F84617457657F"));
        // Deleting a message also removes its parts and words rows by mid.
        db.execSQL("CREATE TRIGGER " + GROUP_CONTACTS_TABLE +
                " AFTER DELETE ON messages BEGIN DELETE FROM parts WHERE mid = old._id; DELETE FROM words WHERE mid = old._id; END");


        // Worked numbers: type 1 to 5 adds one to error, 5 to 2 subtracts one, and 5 to 5 or 1 to
        // 2 changes nothing. The trigger fires only on UPDATE, so inserting or deleting a type-5
        // message leaves error as it is.
        BraintLog.d(LOG_TAG, hcautz.getInstance().a1("A51B27FA84ECD86A0B63C8E7114D617CE0EA5D94497C21E8270C20508504D628") + CONVERSATIONS_ERROR_TRIGGER +
                hcautz.getInstance().a1("9F5BF5C9AFC2E4B8D22F84617457657F"));
        // Keeps the conversation's error count in step with messages entering or leaving type 5
        db.execSQL(
                "CREATE TRIGGER " + CONVERSATIONS_ERROR_TRIGGER +
                        " AFTER UPDATE OF type ON messages WHEN (OLD.type != 5 AND NEW.type = 5) OR (OLD.type = 5 AND NEW.type != 5)" +
                        " BEGIN UPDATE conversations SET error=CASE WHEN NEW.type=5 THEN error+1 ELSE error-1 END WHERE _id = NEW.cid;END");
        BraintLog.d(LOG_TAG, hcautz.getInstance().a1("A51B6CFA84ECD86A0B63C8E7114D617CE0EA5D94497C21E8E74C67D8EA481B69487E9A6058041A29"));
    }

    private void upgradePhonesMimetype(SQLiteDatabase db) {
        BraintLog.d(LOG_TAG, hcautz.getInstance().a1("7126C5B0CB84001DEC649031B1A3AF941353D79111D2365C222DC680F6060954C40DE8EF7B33B1985218BF5D9A773FF2E25803C8330AC2C5230B7152DCC12976F013B433CBA1A76156F7E5F2CD92FC6A54D2F4E116D82D98D8EB1AF2E68FA9ED"));
        BraintLog.d(LOG_TAG, "hc message database table " +
                PHONES_TABLE + " add column 'mimetype'");
        db.execSQL("ALTER TABLE " + PHONES_TABLE +
                " ADD COLUMN " + PhoneColumns.PART_NAME + " INTEGER DEFAULT 0");
        db.execSQL("CREATE INDEX IF NOT EXISTS phones_mimetypei" + " ON " + PHONES_TABLE
                + " (" + PhoneColumns.PART_NAME + ");");

        BraintLog.d(LOG_TAG, "hc message database table " +
                PHONES_TABLE + " add column 'is_primary'");
        db.execSQL("ALTER TABLE " + PHONES_TABLE +
                " ADD COLUMN " + PhoneColumns.PART_CONTENT_LOCATION + " INTEGER DEFAULT 0");
        db.execSQL("CREATE INDEX IF NOT EXISTS phones_primayi" + " ON " + PHONES_TABLE
                + " (" + PhoneColumns.PART_CONTENT_LOCATION + ");");
        // The rebuild flag is set only after both columns and their indexes exist. If an ALTER
        // throws, the flag stays unchanged. Existing phone rows read 0 in both new columns.
        AppSettings.setPhonesRebuildNeeded(AppUtils.getAppContext(), true);
        BraintLog.d(LOG_TAG, hcautz.getInstance().a1("7126E6B0CB84001DFAB7A330D48F3640"));
    }

    public static void createConversationParticipantsTable(SQLiteDatabase db) {
        BraintLog.d(LOG_TAG, hcautz.getInstance().a1("A51B83FA84ECD86A0B63C8E7114D617CFC830360ABDFC7B9729DA2925C049CE2") + CONVERSATION_PARTICIPANTS_TABLE +
                hcautz.getInstance().a1("9F5BF5C9AFC2E4B8D22F84617457657F"));
        // The id column name comes from BaseColumns.idColumn, so reassigning that field renames
        // the key here and in every subclass.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + CONVERSATION_PARTICIPANTS_TABLE +
                " (" + BaseColumns.idColumn + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                GroupColumns.MESSAGE_DATE + " INTEGER DEFAULT 0," +
                GroupColumns.MESSAGE_PROTOCOL + " INTEGER DEFAULT 0);");
        // Both non-key columns get their own index, and both default to 0.
        db.execSQL("CREATE INDEX IF NOT EXISTS cps_cidi" + " ON " + CONVERSATION_PARTICIPANTS_TABLE
                + " (" + GroupColumns.MESSAGE_DATE + ");");
        db.execSQL("CREATE INDEX IF NOT EXISTS cps_senderi" + " ON " + CONVERSATION_PARTICIPANTS_TABLE
                + " (" + GroupColumns.MESSAGE_PROTOCOL + ");");
    }

    private void upgradePhonesValid(SQLiteDatabase db) {
        BraintLog.d(LOG_TAG, hcautz.getInstance().a1("7126B9B0CB84001D17A1F7C97553D2BE1353D79111D2365C222DC680F6060954C40DE8EF7B33B1985218BF5D9A773FF2E25803C8330AC2C5230B7152DCC12976F013B433CBA1A76156F7E5F2CD92FC6A2B8B1A0F3A8F727F"));
        BraintLog.d(LOG_TAG, "hc message database table " +
                PHONES_TABLE + " add column 'valid'");
        // This fails if the column is already present, so the step runs once per database.
        db.execSQL("ALTER TABLE " + PHONES_TABLE +
                " ADD COLUMN " + PhoneColumns.PART_SEQ + " INTEGER DEFAULT 0");
        db.execSQL("CREATE INDEX IF NOT EXISTS phones_validi" + " ON " + PHONES_TABLE
                + " (" + PhoneColumns.PART_SEQ + ");");
        // Set last, as in upgradePhonesMimetype. Existing rows read 0 in the new column until they
        // are rebuilt.
        AppSettings.setPhonesRebuildNeeded(AppUtils.getAppContext(), true);
        BraintLog.d(LOG_TAG, hcautz.getInstance().a1("712688B0CB84001D0AA24DE07F8F36FF"));
    }
}
