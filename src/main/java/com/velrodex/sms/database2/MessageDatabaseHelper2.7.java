package com.velrodex.sms.database2;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.contact.BlacklistDb;
import com.velrodex.sms.contact.ParticipantDao;
import com.velrodex.sms.contact.PhoneNumberHelper;
import com.velrodex.sms.message.MessageRecord;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.ui.base.Base642;
import java.util.List;

/**
 * Every table, view, trigger and column name is resolved through hcautz when the class loads. It
 * is then pasted unquoted into SQL, so each one must come out as a plain SQL identifier.
 */
public class MessageDatabaseHelper2 extends SQLiteOpenHelper {
    private static final String LOG_TAG = AppLog.TAG;

    public static final String MESSAGES_TABLE = hcautz.getInstance().convertString("020E6EFBE8FC9867");
    public static final String CONVERSATIONS_TABLE = hcautz.getInstance().convertString("1EE152545E5CDB8AB3753EA94D8D8DE4");
    public static final String CONVERSATION_PARTICIPANTS_TABLE = hcautz.getInstance().convertString("1EE18E545E5CDB8AB5D210F09856C204EDCDA309C18D0C8B");

    public static final String PARTS_TABLE = hcautz.getInstance().convertString("4EFF2E04BB523503");
    public static final String PARTS_TABLE_INDEX = hcautz.getInstance().convertString("CC9515C3D912BA3A");

    public static final String PARTICIPANTS_TABLE = hcautz.getInstance().convertString("33D377434AA8F48ACCD47834CC46AFA1");
    public static final String PHONES_TABLE = hcautz.getInstance().convertString("4267C226029BD9A5");
    public static final String CONVERSATION_SENDERS_TABLE2 = hcautz.getInstance().convertString("5384E1D440B1E12A671BF259630A3A76");

    public static final String BLACKLIST_TABLE = hcautz.getInstance().convertString("C3F66F595470199F75FC031DF53FA725");

    public static final String MESSAGES_VIEW = hcautz.getInstance().convertString("F50B355E5B580E7E81F043E054C61636");
    public static final String SMS_VIEW = hcautz.getInstance().convertString("F50B2E5E5B580E7EB633097E50AD078E4EFF5204BBC63503");
    public static final String CONVERSATION_VIEW = hcautz.getInstance().convertString("5E25F7F3CD862D5E9AE0E35260687724");

    public static final String DELETE_TRIGGER = hcautz.getInstance().convertString("D1572B7887F076D004F3CE952F9AACF078FF9DF8312C0C27");
    public static final String CONVERSATIONS_DELETE_TRIGGER = hcautz.getInstance().convertString("A8870E5C04361F8D34B75F503D7182F51ED4808FF8328257");
    public static final String GROUP_CONTACTS_TABLE = hcautz.getInstance().convertString("20457179292C91F641D5CC775906136C");
    public static final String CONVERSATIONS_ERROR_TRIGGER = hcautz.getInstance()
            .convertString("72A871A12F698C2E7EFB53183A21DC85417A9BEA49755CCC03A73958E329C29041D5CC775949136C");

    /**
     * Inherits idColumn from BaseColumns, so every subclass shares the same id column name.
     */
    public static class DeleteRecordColumns extends BaseColumns {
        public static String GROUP_ID = hcautz.getInstance().convertString("33D5F461F305389A");
        public static String GROUP_NAME = hcautz.getInstance().convertString("CC02B095EFEE1FB5");
        public static String GROUP_MEMBERS = hcautz.getInstance().convertString("229BB8D7024559D2");
        public static String GROUP_KEY = hcautz.getInstance().convertString("1886C8A5F5EFF81F");

        public static String GROUP_COUNT = hcautz.getInstance().convertString("4267C226029BD9A5");
    }

    public static class SearchColumns {
        public static String SEARCH_LOOKUP = hcautz.getInstance().convertString("A89B20F6A4ECFA26");
        public static String SEARCH_TERM = hcautz.getInstance().convertString("33D5F461F305389A");
        public static String SEARCH_KEY = hcautz.getInstance().convertString("1886C8A5F5EFF81F");

    }

    public static class BaseColumns {
        public static String idColumn = hcautz.getInstance().convertString("990AA75244586969");
    }

    private void recreateMessagesView(SQLiteDatabase db) {
        final String LOGPREFIX = hcautz.getInstance().convertString("712650B0CB84001DA5BC213A30A27DC0CEBAA774D4D24713F25A20E4195802070337F057ED1E6E96610011AF78B57467FB2F42F64E2EAD9CC5F01E95178FDF38");

        AppLog.infoLog(LOG_TAG, LOGPREFIX);

        AppLog.infoLog(LOG_TAG, "hc message database drop view " + CONVERSATION_VIEW);
        // Dropping first lets SQL_CREATE_CONVERSATIONS_VIEW_V41 replace any older view definition.
        // A view holds no rows of its own, so no data is lost.
        db.execSQL("DROP VIEW IF EXISTS " + CONVERSATION_VIEW);

        AppLog.infoLog(LOG_TAG, "hc message database create view " + CONVERSATION_VIEW);
        db.execSQL(SQL_CREATE_CONVERSATIONS_VIEW_V41);

        AppLog.infoLog(LOG_TAG, hcautz.getInstance().convertString("71266BB0CB84001DF68FD92E358F7D4E"));
    }

    public static void createWordTable(SQLiteDatabase db) {
        String LOGPREFIX = hcautz.getInstance().convertString("A51B83FA84ECD86A0B63C8E7114D617CFC830360ABDFC7B9729DA2925C049CE2");
        AppLog.infoLog(LOG_TAG, LOGPREFIX + PARTS_TABLE_INDEX + hcautz.getInstance().convertString("9F5BF5C9AFC2E4B8D22F84617457657F"));
        // IF NOT EXISTS makes this safe to call on every open. An existing table keeps its old
        // columns, though.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + PARTS_TABLE_INDEX + " ("
                + SearchColumns.SEARCH_LOOKUP + " TEXT,"
                + SearchColumns.SEARCH_TERM + " INTEGER DEFAULT 0,"
                + SearchColumns.SEARCH_KEY + " TEXT" + ");");

        db.execSQL("CREATE INDEX IF NOT EXISTS word_midi ON " + PARTS_TABLE_INDEX + " (" + SearchColumns.SEARCH_TERM + ");");
        db.execSQL("CREATE INDEX IF NOT EXISTS word_texti ON " + PARTS_TABLE_INDEX + " (" + SearchColumns.SEARCH_LOOKUP + ");");
    }


    private void addDeleteRecordsColumn(SQLiteDatabase db) {
        final String LOGPREFIX = hcautz.getInstance().convertString("7126C2B0CB84001D803861AE399BCB5511A6E9DEF98794A5AAEA7EB85D990BC09E9624888161D2C5BAF2C5E784E42FD0F69F4CE6018F46E4");
        AppLog.infoLog(LOG_TAG, LOGPREFIX);

        String colName = GroupColumns.X;
        AppLog.infoLog(LOG_TAG, "hc message database table " + MESSAGES_TABLE + " add column '" + colName + "'");
        // ALTER TABLE ADD COLUMN throws when the column already exists. createMessagesTable
        // already declares X, so this step may only run once, and only on a messages table created
        // without X.
        db.execSQL("ALTER TABLE " + MESSAGES_TABLE + " ADD COLUMN " + colName + " TEXT");

        AppLog.infoLog(LOG_TAG, hcautz.getInstance().convertString("712696B0CB84001D6E45F41F4B8F58A0"));
    }

    private void addDeleteRecordsColumnF(SQLiteDatabase db) {
        String LOGPREFIX = hcautz.getInstance().convertString("712639B0CB84001D930275EECDB44DE45CBD7E4C95B5A06E6366B6CB1F30CE8722156DB22C7C70236D42C8D9928FA102");
        AppLog.infoLog(LOG_TAG, LOGPREFIX);

        String tableName = CONVERSATION_SENDERS_TABLE2;
        String colName = DeleteRecordColumns.GROUP_COUNT;

        AppLog.infoLog(LOG_TAG, "hc message database table " + tableName + " add column '" + colName + "'");
        // Like every ADD COLUMN step here, this throws if the column is already present in
        // CONVERSATION_SENDERS_TABLE2.
        db.execSQL("ALTER TABLE " + tableName + " ADD COLUMN " + colName + " TEXT");
        AppLog.infoLog(LOG_TAG, hcautz.getInstance().convertString("7126D0B0CB84001DF2EB5026738FE60F"));
    }

    private void dropAllTables(SQLiteDatabase db) {
        final String LOGPREFIX = hcautz.getInstance().convertString("A51B4CFA84ECD86AA1454570AE3987503A182B9B5A303610A2061FDA1B5EF13027DA9D057BA5C5CF994BD90098049783");
        AppLog.infoLog(LOG_TAG, LOGPREFIX);
        // SQLite drops a table's indexes and triggers along with the table, but views must be
        // dropped by name. BLACKLIST_TABLE and delete_records are not in this list, so they
        // survive.
        db.execSQL("DROP TABLE IF EXISTS " + PARTICIPANTS_TABLE);
        db.execSQL("DROP TABLE IF EXISTS " + PHONES_TABLE);
        db.execSQL("DROP TABLE IF EXISTS " + CONVERSATIONS_TABLE);
        db.execSQL("DROP TABLE IF EXISTS " + CONVERSATION_PARTICIPANTS_TABLE);
        db.execSQL("DROP TABLE IF EXISTS " + MESSAGES_TABLE);
        db.execSQL("DROP TABLE IF EXISTS " + PARTS_TABLE);
        db.execSQL("DROP TABLE IF EXISTS " + PARTS_TABLE_INDEX);
        db.execSQL("DROP TABLE IF EXISTS " + CONVERSATION_SENDERS_TABLE2);

        db.execSQL("DROP VIEW IF EXISTS " + CONVERSATION_VIEW);
        db.execSQL("DROP VIEW IF EXISTS " + MESSAGES_VIEW);
        db.execSQL("DROP VIEW IF EXISTS " + SMS_VIEW);

        // IF EXISTS turns these into no-ops when a trigger has already gone with its table.
        db.execSQL("DROP TRIGGER IF EXISTS " + CONVERSATIONS_DELETE_TRIGGER);
        db.execSQL("DROP TRIGGER IF EXISTS " + GROUP_CONTACTS_TABLE);
        db.execSQL("DROP TRIGGER IF EXISTS " + DELETE_TRIGGER);
        db.execSQL("DROP TRIGGER IF EXISTS " + CONVERSATIONS_ERROR_TRIGGER);

        AppLog.infoLog(LOG_TAG, hcautz.getInstance().convertString("A51BC5FA84ECD86A745FDF4B245239FA87C1A3A27B8759CF8F2A86F425565D69B2DEBCDD8D3BAF19D949EF0BCE08707CD8EB1AF2E604A9ED"));
    }

    private void clearDeleteRecords(SQLiteDatabase db) {
        final String LOGPREFIX = hcautz.getInstance().convertString("7126CBB0CB84001DB7CC9FB3375DCAB232362AF2C6DF777DDC464A32F17595BB03304BE8908F7D402AED9EE6028FA7BB");
        AppLog.infoLog(LOG_TAG, LOGPREFIX);
        // Removes every row but keeps the table and its schema.
        db.execSQL("delete from delete_records");
        AppLog.infoLog(LOG_TAG, hcautz.getInstance().convertString("712685B0CB84001DB3FBA9CE8F8F6935"));
    }

    private void dropMessageIndexes(SQLiteDatabase db) {
        AppLog.infoLog(LOG_TAG, hcautz.getInstance().convertString("65917901BF403E9BD5A39C2908D1855E8A1F43A72C1C2767"));
        // IF EXISTS lets this run whether or not each index was ever created. Table rows are
        // unaffected.
        db.execSQL("DROP INDEX IF EXISTS msgs_errtypei;");
        db.execSQL("DROP INDEX IF EXISTS msgs_mmstypei;");
        db.execSQL("DROP INDEX IF EXISTS msgs_mtypei;");
        db.execSQL("DROP INDEX IF EXISTS msgs_locki;");
        db.execSQL("DROP INDEX IF EXISTS msgs_sourcei;");
        db.execSQL("DROP INDEX IF EXISTS msgs_networki;");
        db.execSQL("DROP INDEX IF EXISTS msgs_dtypei;");
        db.execSQL("DROP INDEX IF EXISTS msgs_smidi;");
        db.execSQL("DROP INDEX IF EXISTS msgs_hashi;");
    }

    private void upgradeSmsExtraColumns(SQLiteDatabase db) {
        final String LOGPREFIX = hcautz.getInstance().convertString("7126D3B0CB84001D83736EA127F5F65A11A6E9DEF98794A5AAEA7EB85D990BC09E9624888161D2C58F5A41684F42F17F9542B634F08F88E0");

        AppLog.infoLog(LOG_TAG, LOGPREFIX);

        String tableName = PARTS_TABLE;
        String colName = ContactColumns.CONTACT_GROUP;

        AppLog.infoLog(LOG_TAG, "hc message database table " + tableName + " add column '" + colName + "'");
        // With DEFAULT 0, existing rows read 0 in the new column instead of NULL.
        db.execSQL("ALTER TABLE " + tableName + " ADD COLUMN " + colName + " INTEGER DEFAULT 0");


        colName = ContactColumns.CONTACT_STAR;
        String tableName2;
        tableName2 = tableName;
        AppLog.infoLog(LOG_TAG, "hc message database table " + tableName2 + " add column '" + colName + "'");
        db.execSQL("ALTER TABLE " + tableName2 + " ADD COLUMN " + colName + " TEXT");

        colName = ContactColumns.CONTACT_URI;
        tableName2 = tableName;
        AppLog.infoLog(LOG_TAG, "hc message database table " + tableName2 + " add column '" + colName + "'");
        db.execSQL("ALTER TABLE " + tableName2 + " ADD COLUMN " + colName + " INTEGER DEFAULT 0");

        // rebuild the view so it picks up the new columns
        AppLog.infoLog(LOG_TAG, "hc message database drop view " + SMS_VIEW);
        db.execSQL("DROP VIEW IF EXISTS " + SMS_VIEW);

        AppLog.infoLog(LOG_TAG, "hc message database create view " + SMS_VIEW);
        db.execSQL(SQL_CREATE_MESSAGES_VIEW_ALT);

        AppLog.infoLog(LOG_TAG, hcautz.getInstance().convertString("7126C7B0CB84001D4200DDF95B8FB09E"));
    }

    private void addMessageColumnY(SQLiteDatabase db) {
        final String LOGPREFIX = hcautz.getInstance().convertString("71267EB0CB84001DEDBA3C18DE104C958D7AA995FCF1ED00DEDD8F557D32FC5D97E30B25EB9BBCFE9E9624888161D2C5D40C9DDD1FD51B28F6E8697BC98F3D63");

        AppLog.infoLog(LOG_TAG, LOGPREFIX);

        String tableName = MESSAGES_TABLE;
        String colName = GroupColumns.Y;

        AppLog.infoLog(LOG_TAG, "hc message database table " + tableName + " add column '" + colName + "'");
        db.execSQL("ALTER TABLE " + tableName + " ADD COLUMN " + colName + " TEXT");
        AppLog.infoLog(LOG_TAG, hcautz.getInstance().convertString("7126DFB0CB84001D3D32356B298F2441"));
    }

    public static void createMessagesTable(SQLiteDatabase db) {
        final String LOGPREFIX = hcautz.getInstance().convertString("A51B83FA84ECD86A0B63C8E7114D617CFC830360ABDFC7B9729DA2925C049CE2");
        AppLog.infoLog(LOG_TAG, LOGPREFIX + MESSAGES_TABLE + hcautz.getInstance().convertString("9F5BF5C9AFC2E4B8D22F84617457657F"));
        // IF NOT EXISTS leaves an older messages table with its old schema, which is why the ALTER
        // steps exist. AUTOINCREMENT keeps ids from being reused after deletes. X, Y, Z, a0 and b0
        // are declared here, so the ADD COLUMN steps for them must never run on a table made by
        // this method.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + MESSAGES_TABLE + " ("
                + BaseColumns.idColumn + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + GroupColumns.b + " INTEGER DEFAULT 0,"
                + GroupColumns.c + " INTEGER DEFAULT 0,"
                + GroupColumns.e + " INTEGER DEFAULT 0,"
                + GroupColumns.r + " INTEGER DEFAULT 0,"
                + GroupColumns.s + " INTEGER DEFAULT 0,"
                + GroupColumns.g + " TEXT,"
                + GroupColumns.t + " INTEGER DEFAULT 0,"
                + GroupColumns.u + " INTEGER DEFAULT 0,"

                + GroupColumns.v + " INTEGER DEFAULT 0,"
                + GroupColumns.w + " INTEGER DEFAULT 0,"
                + GroupColumns.x + " INTEGER DEFAULT 0,"
                + GroupColumns.A + " INTEGER DEFAULT 0,"
                + GroupColumns.B + " INTEGER DEFAULT 0,"
                + GroupColumns.C + " INTEGER DEFAULT 0,"
                + GroupColumns.D + " INTEGER DEFAULT 0,"
                + GroupColumns.E + " INTEGER DEFAULT 0,"
                + GroupColumns.F + " INTEGER DEFAULT 0,"
                + GroupColumns.G + " INTEGER DEFAULT 0,"
                + GroupColumns.H + " INTEGER DEFAULT 0,"
                + GroupColumns.I + " INTEGER DEFAULT 0,"
                + GroupColumns.J + " INTEGER DEFAULT 0,"
                + GroupColumns.K + " INTEGER DEFAULT 0,"
                + GroupColumns.L + " INTEGER DEFAULT 0,"
                + GroupColumns.M + " INTEGER DEFAULT 0,"
                + GroupColumns.N + " INTEGER DEFAULT 0,"
                + GroupColumns.O + " INTEGER DEFAULT 0,"
                + GroupColumns.P + " TEXT,"
                + GroupColumns.Q + " TEXT,"
                + GroupColumns.R + " INTEGER DEFAULT 0,"
                + GroupColumns.T + " INTEGER DEFAULT 0,"
                + GroupColumns.U + " TEXT,"
                + GroupColumns.V + " TEXT,"
                + GroupColumns.W + " INTEGER DEFAULT 0,"
                + GroupColumns.X + " INTEGER DEFAULT 0,"
                + GroupColumns.Y + " TEXT,"
                + GroupColumns.Z + " TEXT,"
                + GroupColumns.a0 + " TEXT,"
                + GroupColumns.b0 + " INTEGER DEFAULT 0,"
                + GroupColumns.c0 + " TEXT,"
                + GroupColumns.d0 + " TEXT,"
                + GroupColumns.e0 + " TEXT,"
                + GroupColumns.S + " TEXT" + ");");
    }

    // keeps one message per hash and deletes the other copies
    private void removeDuplicateMessages(SQLiteDatabase db) {
        AppLog.infoLog(LOG_TAG, hcautz.getInstance().convertString("75678A00025B4C89E79574F9490AE6F498236AFECFA30996523C7146AB84B78C216BC29BDA5BD49C"));
        Cursor cursor = null;
        try {
            // _id is a bare column in a grouped query, so SQLite reports the _id of one row in the
            // group, and that row is the one kept. Example: hash h on ids 4, 7 and 9 gives count
            // 3; if the group reports 9, ids 4 and 7 are deleted.
            cursor = db.rawQuery("select _id,hash,count(*) count from messages group by hash having count(*)>1", null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    int id = cursor.getInt(0);
                    String hash = cursor.getString(1);
                    int count = cursor.getInt(2);
                    AppLog.verboseLog(LOG_TAG, "" + "same hash=" + hash + " count " + count + "," + "will only leave one and delete unnecessary");
                    // If the group's hash is NULL, the bound NULL makes hash=? never true, so
                    // those rows are all kept. The id is bound as text, and the INTEGER affinity
                    // of _id makes the comparison numeric.
                    db.execSQL("delete from messages where hash=? and _id<>?", new String[]{
                            hash, id + ""
                    });
                    AppLog.verboseLog(LOG_TAG, "" + "deleted unnecessary messages by same hash " + hash);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            // Rethrown unchanged. The finally block still closes the cursor.
            throw e;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private void upgradeTaskColumn(SQLiteDatabase db) {
        final String LOGPREFIX = hcautz.getInstance().convertString("71265FB0CB84001D7E9B35461F33B43D8D7AA995FCF1ED0033F82BECA81D2A0036A114513C4A0073DC701BB6C2E30C67DB3C258AA48FD87A");
        AppLog.infoLog(LOG_TAG, LOGPREFIX);

        String tableName = MESSAGES_TABLE;
        String colName = GroupColumns.Z;
        AppLog.infoLog(LOG_TAG, "hc message database table " + tableName + " add column '" + colName + "'");
        // Z and a0 are added outside the try, so an existing column aborts this whole step before
        // Y is reached.
        db.execSQL("ALTER TABLE " + tableName + " ADD COLUMN " + colName + " TEXT");

        colName = GroupColumns.a0;
        AppLog.infoLog(LOG_TAG, "hc message database table " + tableName + " add column '" + colName + "'");
        db.execSQL("ALTER TABLE " + tableName + " ADD COLUMN " + colName + " TEXT");


        colName = GroupColumns.Y;
        // Y may already exist because addMessageColumnY adds the same column, so this pair is
        // guarded. A failure in either the ADD or the copy from task_ is swallowed. If the ADD
        // succeeds and only the copy fails, Y stays NULL.
        try {
            AppLog.infoLog(LOG_TAG, "hc message database table " + tableName + " add column '" + colName + "'");
            db.execSQL("ALTER TABLE " + tableName + " ADD COLUMN " + colName + " TEXT");
            db.execSQL("update" + " " + tableName + " set " + colName + "=" + "task_");
        } catch (Exception e) {
            AppLog.verboseLog(LOG_TAG, "may be column task_config exist in some version");
        }
        AppLog.infoLog(LOG_TAG, hcautz.getInstance().convertString("71269EB0CB84001DE2B5C501E58F2C40"));
    }

    private void clearContactsAndResetSync(SQLiteDatabase db) {
        final String LOGPREFIX = hcautz.getInstance().convertString("712690B0CB84001D62F7515AD6ECF1918D7AA995FCF1ED00918967803338A31402D3B6D40DE4056C310B8F5836F2377D5636CE21678FAD5A");

        AppLog.infoLog(LOG_TAG, LOGPREFIX);
        AppLog.infoLog(LOG_TAG, "hc message database table " + PHONES_TABLE + " add column '" + PhoneColumns.o + "'");
        // The new column is added before the deletes, so the schema change does not depend on the
        // tables being empty.
        db.execSQL("ALTER TABLE " + PHONES_TABLE + " ADD COLUMN " + PhoneColumns.o + " TEXT");
        AppLog.infoLog(LOG_TAG, "clear all contacts and phones,will sync contacts again");
        // Both tables are emptied before resyncParticipants is called.
        db.execSQL("delete from " + PARTICIPANTS_TABLE);
        db.execSQL("delete from " + PHONES_TABLE);
        ParticipantDao.resyncParticipants();
        AppLog.infoLog(LOG_TAG, hcautz.getInstance().convertString("7126B0B0CB84001D0A3AE856128F60D6"));
    }

    private void removeEmptySenders(SQLiteDatabase db) {
        AppLog.infoLog(LOG_TAG, hcautz.getInstance().convertString("75679B00025B4C8992A250F5E333595F4CA6CBB204D202D40600F1ADD3A996A73EE981E1ED8902B6746CD95C1F2E2ED3926AF04B9E8870F95EF58DEF2C063FF08CB01FD8155B24B7"));
        Cursor cursor = null;
        try {
            // Reads by position: column 0 is taken as the sender id and column 1 as the number.
            // Reordering the senders columns changes what is read here.
            cursor = db.rawQuery("select * from senders", null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    int senderid = cursor.getInt(0);
                    String number = cursor.getString(1);
                    // Only senders whose number isGlobalNumber rejects are passed to
                    // updateSenderGroupCount. All other rows are left as they are.
                    if (!PhoneNumberHelper.isGlobalNumber(number)) {
                        updateSenderGroupCount(db, senderid);
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            throw e;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private void addMessageColumnB0(SQLiteDatabase db) {
        final String LOGPREFIX = hcautz.getInstance().convertString("71266EB0CB84001DC941532C2EB26AC98D7AA995FCF1ED00F83A8D13D155D4F29E454ADBB96D797A020EFCFBE88F9867");

        AppLog.infoLog(LOG_TAG, LOGPREFIX);

        String tableName = MESSAGES_TABLE;
        String colName = GroupColumns.b0;

        AppLog.infoLog(LOG_TAG, "hc message database table " + tableName + " add column '" + colName + "'");
        // DEFAULT 0 fills existing rows with 0, so readers never see NULL in b0.
        db.execSQL("ALTER TABLE " + tableName + " ADD COLUMN " + colName + " INTEGER DEFAULT 0");

        AppLog.infoLog(LOG_TAG, hcautz.getInstance().convertString("712694B0CB84001D6B1E7A9F6F8FD367"));
    }

    // stores the blacklisted addresses as one encoded, comma-separated preference
    private void syncRecipientList(SQLiteDatabase db) {
        String LOGPREFIX = hcautz.getInstance().convertString("71267CB0CB84001DA85047A72C5FA4A50DEF22D24252E04B18157C74AF291888F76A1F9F08B6ABCB02036344DF2F7F62B59091EA968FF093");
        AppLog.infoLog(LOG_TAG, LOGPREFIX);
        String blacklist = "";
        List<MessageRecord> blackList = BlacklistDb.getAllBlacklist(db);
        // A null or empty list leaves the stored preference unchanged rather than clearing it.
        if (blackList != null && blackList.size() > 0) {
            for (MessageRecord item : blackList) {
                // Every address is followed by a comma, including the last. Example: "a" and "b"
                // give "a,b," before encoding.
                blacklist += item.getAddress();
                blacklist += ",";
            }
            AppPrefs.setBlacklist(AppUtils.getAppContext(), Base642.encodeString(blacklist));
        } else {
            AppLog.infoLog(LOG_TAG, hcautz.getInstance().convertString("F32602F687F998D0C3F63F595470199F42FBD7409E0F4EA12436DE586C6EA6052DCE83F0E534188DF50CB870F6789188"));
        }
        AppLog.infoLog(LOG_TAG, hcautz.getInstance().convertString("712686B0CB84001D1539EF62F38F917A"));
    }


}
