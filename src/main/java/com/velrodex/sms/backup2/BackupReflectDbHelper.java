/*
 * Keeps a per-account SQLite database that maps local conversation and message ids to ids taken
 * from a backup copy, plus temp tables holding conversations and deleted message ids. One shared
 * helper lives in a static field, and getInstance rebuilds it whenever the account name from
 * AppPrefs changes, because the database file name is that name plus DB_NAME_SUFFIX. Static
 * readers load whole tables into HashMaps keyed by local id. The save and insert methods write
 * single rows, and applyContactChanges batches inserts, deletes and updates in one transaction.
 * initContactDb reads tables from another database file, copies message mappings into this
 * database, writes server ids into the privacy database's pcontacts and pmessages tables, and
 * passes task ids to ScheduledUtil.
 */
package com.velrodex.sms.backup2;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.velrodex.nextsms.MmsApp;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.database.PrivacyDatabaseHelper;
import com.velrodex.sms.mmsnet.ConversationItem;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.reflect.ConversationReflect;
import com.velrodex.sms.reflect.MessageReflect;
import com.velrodex.sms.notice.ScheduledUtil;
import com.velrodex.sms.remote.SystemMessageStore;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BackupReflectDbHelper  extends SQLiteOpenHelper {

    /**
     * The file name is the account name from AppPrefs.getAccountName2 followed by this suffix, so
     * each account gets its own database file.
     */
    public static final String DB_NAME_SUFFIX = "back_up_reflect_inbox_sms";
    /**
     * Raising this above 2 reaches onUpgrade, which acts only on the exact step from 1 to 2.
     */
    public static final int DB_VERSION = 2;

    /**
     * Shared helper handed out by getInstance; an account switch and closeInstance both close it
     * and replace or clear it.
     */
    private static BackupReflectDbHelper instance = null;

    /**
     * Account name the current shared helper was built for; getInstance compares it with the live
     * account name to decide whether to rebuild. The constructor overwrites it, so building any
     * helper directly also changes this value.
     */
    private static String dbPathPrefix = "";

    public String logTag = "BackupRltDbHelp:";

    /**
     * The account name is read twice: once to form the database file name and once to record the
     * prefix used by getInstance's account check.
     */
    public BackupReflectDbHelper(Context context) {
        super(context, AppPrefs.getAccountName2(context)+DB_NAME_SUFFIX, null, DB_VERSION);
        dbPathPrefix=AppPrefs.getAccountName2(context);
    }


    /**
     * Returns null instead of creating an empty file when the path does not exist. The class lock
     * is the same one held by getInstance and clearReflectTables, so these calls never overlap.
     */
    public static SQLiteDatabase openDatabase(String dbPath){
        synchronized (BackupReflectDbHelper.class) {
            File f = new File(dbPath);
            if (!f.exists()) {
               AppLog.logMessage("devtag", dbPath + "file doesn't exist");
                return null;
            }
            return SQLiteDatabase.openOrCreateDatabase(f, null);
        }
    }



    /**
     * For example, if the helper was built for account "a" and the account is now "b", this call
     * closes the "a" helper and builds one backed by "b" plus the suffix. References obtained
     * before the switch still point at the closed helper.
     */
    public static synchronized BackupReflectDbHelper getInstance(Context context) {
        if (instance == null) {
            instance = new BackupReflectDbHelper(context);
        }else if(!TextUtils.equals(dbPathPrefix,AppPrefs.getAccountName2(context))){
            if(instance !=null){
                instance.close();
                instance = null;
            }
            instance = new BackupReflectDbHelper(context);
        }
        return instance;
    }

    /**
     * Deletes every row of both main reflect tables. Each delete runs in its own implicit
     * transaction, so a failure after the first delete leaves the message table still filled.
     */
    static synchronized void clearReflectTables(Context context){
        getInstance(context).getWritableDb().delete(
                ConversationReflectColumns.TABLE_NAME, null, null);
        getInstance(context).getWritableDb().delete(
                MessageReflectColumns.TABLE_NAME, null, null);
    }

    /**
     * Empties both temp tables. Unlike clearReflectTables it is not synchronized, but getInstance
     * still is.
     */
    public static void clearTempTables(Context context){
        getInstance(context).getWritableDb().delete(
                ConversationReflectColumns.TEMP_TABLE_NAME, null, null);
        getInstance(context).getWritableDb().delete(
                MessageReflectColumns.TEMP_TABLE_NAME, null, null);
    }


    /**
     * Every read and write in this class goes through this writable handle, so the first call
     * opens the file and runs onCreate or onUpgrade.
     */
    public SQLiteDatabase getWritableDb() {
        return this.getWritableDatabase();
    }

    /**
     * Column names shared by the main conversation table and its temp table. CID exists only in
     * the main table and TYPE exists only in the temp table.
     */
    public final class ConversationReflectColumns {
        public static final String TABLE_NAME = "backup_inbox_conversation_reflect";
        public static final String TEMP_TABLE_NAME = "backup_inbox_conversation_temp_reflect";
        /**
         * Holds the local conversation id. In the main table it forms the primary key together
         * with cid; in the temp table it is the primary key alone.
         */
        public static final String ID = "_id";      //lid
        public static final String CID = "cid";     //cid
        public static final String HASH = "hash";   //hash
        public static final String PN = "pn";       //number
        public static final String TYPE = "type";   //type
    }


    /**
     * Column names for the main message table and the deleted-message temp table. MID is the only
     * column in both; the temp table adds _ID and none of the others.
     */
    public final class MessageReflectColumns {
        public static final String TABLE_NAME = "backup_inbox_msg_reflect";
        public static final String TEMP_TABLE_NAME = "inbox_del_msg_temp_table";
       public static final String LID = "lid";             // lid
       public static final String LCID = "lcid";
       public static final String MID = "mid";
       public static final String CID = "cid";             // cid in local db
       public static final String MESSAGE_TYPE = "messageType";
       public static final String HASH = "hash";
        public static final String ID = "_ID";
    }


    /**
     * A fresh file is created directly at version 2 with all four tables, so onUpgrade never runs
     * for it; createNoopTable has an empty body.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        createAllTables(db);
        createNoopTable(db);
        AppLog.logMessage("", "helper created");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion,
                          int newVersion) {
        AppLog.logMessage("", "onupgrade old:" + Integer.toString(oldVersion)
                + " new:" + Integer.toString(newVersion));
        // Only the exact 1 to 2 step adds the two temp tables. CREATE TABLE IF NOT EXISTS makes a
        // repeat run harmless when they already exist.
        if (oldVersion == 1 && newVersion == 2) {
            createConversationTempTable(db);
            createDelMsgTempTable(db);
        }
    }

    private void createAllTables(SQLiteDatabase db) {
        createMessageTable(db);
        createConversationTable(db);
        createConversationTempTable(db);
        createDelMsgTempTable(db);
    }

    private void createNoopTable(SQLiteDatabase db) {

    }


    private void createReservedTables(SQLiteDatabase db) {

    }

    /**
     * The main message table has no primary key or unique constraint, so saving the same lid twice
     * stores two rows. How such rows collapse in getMessageReflectMap depends on
     * MessageReflect.putByKey.
     */
    private void createMessageTable(SQLiteDatabase db) {

        StringBuilder sql = new StringBuilder();

        sql.append("CREATE TABLE IF NOT EXISTS ").append(MessageReflectColumns.TABLE_NAME).append(" (");
        sql.append(MessageReflectColumns.LID);
        sql.append("  INTEGER NOT NULL,");
        sql.append(MessageReflectColumns.MID);
        sql.append("  INTEGER NOT NULL,");
        sql.append(MessageReflectColumns.LCID);
        sql.append(" INTEGER,");
        sql.append(MessageReflectColumns.CID);
        sql.append("  INTEGER,");
        sql.append(MessageReflectColumns.MESSAGE_TYPE);
        sql.append("  INTEGER NOT NULL,");
        sql.append(MessageReflectColumns.HASH);
        sql.append("  TEXT NOT NULL);");

        db.execSQL(sql.toString());

    }



    /**
     * Temp table of message ids filled by insertDelMsgTemp; _ID is assigned by SQLite and only MID
     * carries data.
     */
    private void createDelMsgTempTable(SQLiteDatabase db){
        StringBuilder sql = new StringBuilder();

        sql.append("CREATE TABLE IF NOT EXISTS ").append(MessageReflectColumns.TEMP_TABLE_NAME).append(" (");

        sql.append(MessageReflectColumns.ID);
        sql.append(" INTEGER PRIMARY KEY AUTOINCREMENT,");

        sql.append(MessageReflectColumns.MID);
        sql.append(" INTEGER NOT NULL");

        sql.append(");");

        db.execSQL(sql.toString());
    }



    /**
     * The composite key (_id, cid) lets one local id appear with several cids. applyContactChanges
     * deletes and updates by _id alone, so it touches all of those rows at once.
     */
    private void createConversationTable(SQLiteDatabase db) {

        StringBuilder sql = new StringBuilder();

        sql.append("CREATE TABLE IF NOT EXISTS ").append(ConversationReflectColumns.TABLE_NAME).append(" (");
        sql.append(ConversationReflectColumns.ID);
        sql.append(" INTEGER NOT NULL,");
        sql.append(ConversationReflectColumns.CID);
        sql.append("  INTEGER NOT NULL,");
        sql.append(ConversationReflectColumns.HASH);
        sql.append(" TEXT,");
        sql.append(ConversationReflectColumns.PN);
        sql.append(" TEXT NOT\u3000NULL, PRIMARY KEY ("+ConversationReflectColumns.ID+","+ ConversationReflectColumns.CID+"));");

        db.execSQL(sql.toString());

    }



    /**
     * Keyed by _id alone, so inserting the same local id a second time is rejected; through
     * insertRow that shows as a -1 result rather than an exception.
     */
    private void createConversationTempTable(SQLiteDatabase db) {

        StringBuilder sql = new StringBuilder();

        sql.append("CREATE TABLE IF NOT EXISTS ").append(ConversationReflectColumns.TEMP_TABLE_NAME).append(" (");
        sql.append(ConversationReflectColumns.ID);
        sql.append(" INTEGER NOT NULL,");
        sql.append(ConversationReflectColumns.TYPE);
        sql.append("  INTEGER NOT NULL,");
        sql.append(ConversationReflectColumns.HASH);
        sql.append(" TEXT,");
        sql.append(ConversationReflectColumns.PN);
        sql.append(" TEXT NOT\u3000NULL, PRIMARY KEY ("+ConversationReflectColumns.ID+"));");

        db.execSQL(sql.toString());

    }


    /**
     * Returns the new row id, or -1 when SQLite rejects the row, for example on a duplicate
     * primary key.
     */
    public long insertRow(String table, ContentValues values) {
        return this.getWritableDb().insert(table, null, values);
    }

    /**
     * No grouping or having clause is passed. The caller owns the returned cursor and must close
     * it.
     */
    public Cursor queryTable(String table, String[] projection, String selection, String[] selectionArgs,
                             String sortOrder) {
        return this.getWritableDb().query(table, projection, selection, selectionArgs, null, null, sortOrder);
    }

    public int updateRows(String table, ContentValues values, String where, String[] whereArgs) {
        return this.getWritableDb().update(table, values, where, whereArgs);
    }

    public int deleteRows(String table, String where, String[] whereArges) {
        return this.getWritableDb().delete(table, where, whereArges);
    }


    /**
     * Reads every row of tableName through the shared helper and keys each ConversationReflect by
     * its local id as a decimal string, e.g. _id 42 becomes key "42". A later row with the same
     * _id replaces an earlier one, and an empty table gives an empty map. The table must have the
     * _id, cid, hash and pn columns.
     */
    public static HashMap<String, ConversationReflect> getConversationReflectMap(String tableName){
        HashMap<String, ConversationReflect> reflectHashMap = new HashMap<String, ConversationReflect>();
        Cursor cursor = null;
        try{
            cursor = getInstance(MmsApp.getAppContext()).queryTable(tableName, null, null, null, null);
            if(cursor !=null && cursor.moveToFirst()){
                do{
                    ConversationReflect conversationReflect = new ConversationReflect();
                    long lid = cursor.getLong(cursor.getColumnIndex(ConversationReflectColumns.ID));
                    conversationReflect.setLid(lid);
                    conversationReflect.setCid(cursor.getLong(cursor.getColumnIndex(ConversationReflectColumns.CID)));
                    conversationReflect.setHash(cursor.getString(cursor.getColumnIndex(ConversationReflectColumns.HASH)));
                    conversationReflect.setPhonumber(cursor.getString(cursor.getColumnIndex(ConversationReflectColumns.PN)));
                    reflectHashMap.put(lid+"",conversationReflect);
                }while (cursor.moveToNext());
            }
        }finally {
            if(cursor !=null)
                cursor.close();
        }
        return reflectHashMap;
    }


    /**
     * Builds the filter by concatenating values into the query, not binding them. For example,
     * lcid 7 with isHctoSB false gives "lcid=7 and messageType=0"; lcid null with isHctoSB true
     * gives no filter, so every row is read. Each row becomes one MessageReflect, which is added
     * to the map through MessageReflect.putByKey.
     */
    public static HashMap<String,MessageReflect> getMessageReflectMap(Long lcid,String tableName,boolean isHctoSB){
        HashMap<String, MessageReflect> reflectHashMap = new HashMap<String, MessageReflect>();
        Cursor cursor = null;
        try{
            String selection;
            if(lcid !=null){
                selection = isHctoSB ? ( MessageReflectColumns.LCID+"="+lcid) :( MessageReflectColumns.LCID+"="+lcid+" and "+MessageReflectColumns.MESSAGE_TYPE +"=0");
            }else {
                selection = isHctoSB ? null :( MessageReflectColumns.MESSAGE_TYPE +"=0");
            }
            cursor = getInstance(MmsApp.getAppContext()).queryTable(tableName, null, selection, null, null);
            if(cursor !=null && cursor.moveToFirst()){
                do{
                    MessageReflect messageReflect = new MessageReflect();
                    messageReflect.setCid(cursor.getLong(cursor.getColumnIndex(MessageReflectColumns.CID)));
                    messageReflect.setLcid(cursor.getLong(cursor.getColumnIndex(MessageReflectColumns.LCID)));
                    messageReflect.setLmid(cursor.getLong(cursor.getColumnIndex(MessageReflectColumns.LID)));
                    messageReflect.setMid(cursor.getLong(cursor.getColumnIndex(MessageReflectColumns.MID)));
                    messageReflect.setMessageType(cursor.getInt(cursor.getColumnIndex(MessageReflectColumns.MESSAGE_TYPE)));
                    messageReflect.setHash(cursor.getString(cursor.getColumnIndex(MessageReflectColumns.HASH)));
                    MessageReflect.putByKey(reflectHashMap,messageReflect);
                }while (cursor.moveToNext());
            }
        }finally {
            if(cursor !=null)
                cursor.close();
        }
        return reflectHashMap;
    }



    /**
     * Runs three passes in order inside one transaction on the shared helper's database: insert
     * new conversations, delete removed reflects by _id, then update hash and cid. An exception
     * skips setTransactionSuccessful, so all three passes roll back together, and the exception is
     * only printed.
     */
    public void applyContactChanges(String tableName, List<ConversationItem> newConversations, List<ConversationItem> updateConversations,
                                    List<ConversationReflect> conversationReflects, Map<String, ConversationReflect> nowReflectMap, Map<Long,Long> nowConversation) {

        SQLiteDatabase db = BackupReflectDbHelper.getInstance(
                MmsApp.getAppContext()).getWritableDb();

        db.beginTransaction();
        try {
            if (newConversations.size() > 0) {
                for (ConversationItem contact : newConversations) {
                    long lid = contact.getLocalId();
                    // A new conversation is inserted only when nowConversation holds a cid for its
                    // local id; otherwise it is skipped without logging.
                    if (nowConversation.containsKey(lid)) {
                        long cid = nowConversation.get(lid);
                        ContentValues values = ConversationReflect.buildValuesFromRecord(contact, cid);
                        AppLog.logInfo("devtag", "add con rlt"+ " hash:"+ contact.getHash()+" number:"+ contact.getPhoneNumber());
                        db.insert(tableName, null, values);
                    }
                }
            }
            if (conversationReflects.size() > 0) {
                for (ConversationReflect contact : conversationReflects) {
                    AppLog.logInfo("devtag", "delete con rlt"+ " hash:"+contact.getHash()+" number:"+contact.getPhonumber());
                    db.delete(tableName, ConversationReflectColumns.ID+"="+contact.getLid(),null);
                }
            }
            if (updateConversations.size() > 0) {
                for (ConversationItem contact : updateConversations) {
                    long lid = contact.getLocalId();
                    // The cid is looked up in nowConversation first, then in nowReflectMap under
                    // the string key. For example, local id 5 missing from nowConversation but
                    // present as "5" in nowReflectMap with cid 90 gives cid 90.
                    long cid = 0l;
                    if (nowConversation.containsKey(lid)) {
                        cid = nowConversation.get(lid);
                    } else if (nowReflectMap.containsKey(lid+"")) {
                        cid = nowReflectMap.get(lid + "").getCid();
                    }
                    // A cid of 0 means neither map knew the local id, and such updates are
                    // skipped; negative cids are skipped too.
                    if(cid >0){
                        ContentValues values = new ContentValues();
                        values.put(ConversationReflectColumns.HASH,contact.getHash());
                        values.put(ConversationReflectColumns.CID,cid);
                        AppLog.logInfo("devtag", "update con rlt"+ " hash:"+ contact.getHash()+" number:"+ contact.getPhoneNumber());
                        db.update(tableName,values,ConversationReflectColumns.ID+"="+lid,null);
                    }
                }
            }

            db.setTransactionSuccessful();
        }
        catch (Exception e) {
            e.printStackTrace();
        }finally {
            db.endTransaction();
        }
    }


    /**
     * Returns -1 when lid or cid is null, when no device record exists for lid, or on any
     * exception. Otherwise it returns the updated row count or the new row id.
     */
    public long saveConversationReflect(Long lid,Long cid){
        if(lid ==null){
            AppLog.logInfo(logTag,"insert ConversationReflectCs fail" +
                    ",not ConversationReflectCs.LID");
            return -1;
        }
        if(cid ==null){
            AppLog.logInfo(logTag,"insert ConversationReflectCs fail" +
                    ", not ConversationReflectCs.CID");
            return -1;
        }

        ContentValues values = new ContentValues();
        // Hash and phone number come from the first ConversationItem that SystemMessageStore
        // returns for this local id; any further items are ignored.
        List<ConversationItem> devices = SystemMessageStore.getInstance(
                MmsApp.getAppContext()).getDevices(lid);
        ConversationItem item;
        if (devices != null && devices.size() > 0) {
            item = devices.get(0);
        } else {
            return -1;
        }
        values.put(ConversationReflectColumns.ID, lid);       // local id
        values.put(ConversationReflectColumns.CID, cid);        // cid in local db
        values.put(ConversationReflectColumns.HASH, item.getHash());     // hash
        values.put(ConversationReflectColumns.PN, item.getPhoneNumber());          // number

        Cursor cursor = null;
        try {
            // An existing row is matched by cid, not by local id, so a row already holding this
            // cid gets its _id, hash and number overwritten with the new values.
            cursor = getInstance(MmsApp.getAppContext()).queryTable(ConversationReflectColumns.TABLE_NAME,null,ConversationReflectColumns.CID+"="+cid,null,null);
            if(cursor !=null && cursor.getCount()>0){
                AppLog.logInfo(logTag,"update ConversationReflectCs ");
                return getInstance(MmsApp.getAppContext()).updateRows(ConversationReflectColumns.TABLE_NAME,values,ConversationReflectColumns.CID+"="+cid,null);
            }else{
                AppLog.logInfo(logTag,"insert ConversationReflectCs ");
                return getInstance(MmsApp.getAppContext()).insertRow(ConversationReflectColumns.TABLE_NAME, values);
            }
        }catch (Exception e){
            e.printStackTrace();
            return -1;
        }finally {
            if(cursor !=null)
                cursor.close();
        }

    }



    /**
     * Negative local ids are ignored. Any exception is printed rather than thrown, and a duplicate
     * _id only makes insertRow return -1.
     */
    public void insertConversationTemp(long lid, int type, String phonumber, String hash) {
        try{
            AppLog.logInfo(logTag, "insertConversationRltTemp------> Start  ");
            AppLog.logInfo(logTag, "insertConversationRltTemp lid=  "+lid+" phone= " + phonumber +" hash= " + hash + " type = "+type);
            if(lid < 0){
                return;
            }
            ContentValues cv = new ContentValues();
            cv.put(ConversationReflectColumns.ID, lid);
            cv.put(ConversationReflectColumns.TYPE, type);
            cv.put(ConversationReflectColumns.PN, phonumber);
            cv.put(ConversationReflectColumns.HASH, hash);

            getInstance(MmsApp.getAppContext()).insertRow(ConversationReflectColumns.TEMP_TABLE_NAME, cv);
            AppLog.logInfo(logTag,"insertConversationRltTemp------> End  ");
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The value passed as lid is stored in the MID column; no check is made for duplicates or
     * negative values.
     */
    public void insertDelMsgTemp(long lid) {
        ContentValues cv = new ContentValues();
        cv.put(MessageReflectColumns.MID, lid);
        getInstance(MmsApp.getAppContext()).insertRow(MessageReflectColumns.TEMP_TABLE_NAME,cv);
    }





    /**
     * Every argument is required and an empty hash counts as missing; each rejection logs which
     * column was absent and returns -1. On success it returns the new row id.
     */
    public long saveMessageReflect(Long lmid,Long cid,Long lcid,Long mid,Integer messageType,String hash){
        if(lmid ==null){
            AppLog.logInfo(logTag,"insert MessageReflectCs fail" +
                    ",not MessageReflectCs.LID");
            return -1;
        }
        if(lcid ==null){
            AppLog.logInfo(logTag,"insert MessageReflectCs fail" +
                    ",not MessageReflectCs.lCid");
            return -1;
        }
        if(cid ==null){
            AppLog.logInfo(logTag,"insert MessageReflectCs fail" +
                    ", not MessageReflectCs.CID");
            return -1;
        }
        if(mid ==null){
            AppLog.logInfo(logTag,"insert MessageReflectCs fail" +
                    " ,not MessageReflectCs.MID");
            return -1;
        }
        if(messageType ==null){
            AppLog.logInfo(logTag,"insert MessageReflectCs fail" +
                    " ,not MessageReflectCs.MESSAGE_TYPE");
            return -1;
        }
        if(TextUtils.isEmpty(hash)){
            AppLog.logInfo(logTag,"insert MessageReflectCs fail" +
                    " ,not MessageReflectCs.HASH");
            return -1;
        }

        ContentValues values = new ContentValues();
        values.put(MessageReflectColumns.LID,lmid);      // local id
        values.put(MessageReflectColumns.CID,cid); ;     // cid in local db
        values.put(MessageReflectColumns.MID,mid);
        values.put(MessageReflectColumns.MESSAGE_TYPE,messageType);
        values.put(MessageReflectColumns.HASH,hash);
        values.put(MessageReflectColumns.LCID,lcid);
        // Writes through the shared helper, so when this object is that helper the insert joins
        // any transaction already open on its database, as in initContactDb.
        return  getInstance(MmsApp.getAppContext()).insertRow(
                MessageReflectColumns.TABLE_NAME,values);
    }





    /**
     * Closes whichever helper is currently shared, not necessarily this object, then clears the
     * field so the next getInstance builds a new one.
     */
    public void closeInstance(){
        instance.close();
        instance = null;
    }

    /**
     * Nothing is changed when the file at webDbpath is missing. Otherwise four tables are read
     * from it. Message rows are copied into the main message table inside a local transaction, and
     * lcidMap gains the first cid seen for each lcid. Then sid columns in the privacy database are
     * filled in their own transaction, and each task row's server id is passed to ScheduledUtil.
     */
    public void initContactDb(Context context, String webDbpath, Map<Long,Long> lcidMap) {
        AppLog.logMessage("devtag", "begin init contact_db:");
        SQLiteDatabase remoteDb = BackupReflectDbHelper.openDatabase(webDbpath);
        SQLiteDatabase localDb = getWritableDb();

        SQLiteDatabase smsDb = null;

        Cursor converCursor = null;
        Cursor msgCursor = null;
        Cursor taskCursor = null;
        Cursor delMsgCursor = null;
        try {
            if (remoteDb != null) {

                AppLog.logInfo(logTag,"copyWebDbToLocalMsgRlt start updata local pbox_conver");
                // All four source cursors are opened before any writing starts; the finally block
                // closes each one that was opened.
                converCursor = remoteDb.query("pbox_conver",null,null,null,null,null,null);

                msgCursor = remoteDb.query("sms_msg",null,null,null,null,null,null);

                delMsgCursor = remoteDb.query("pbox_msg",null,null,null,null,null,null);

                taskCursor = remoteDb.query("task_msg",null,null,null,null,null,null);

                // saveMessageReflect writes through getInstance, so these inserts share this
                // transaction only when this helper is the current shared instance.
                localDb.beginTransaction();
                if (msgCursor != null) {

                    if (msgCursor.getCount() > 0) {
                        if (msgCursor.moveToFirst()) {
                            do {
                                long lid = msgCursor.getLong(msgCursor.getColumnIndex("lid"));
                                long cid = msgCursor.getLong(msgCursor.getColumnIndex("cid"));
                                long mid = msgCursor.getLong(msgCursor.getColumnIndex("mid"));
                                int messageType = msgCursor.getInt(msgCursor.getColumnIndex("type"));
                                String hash = msgCursor.getString(msgCursor.getColumnIndex("hash"));
                                long lcid = msgCursor.getLong(msgCursor.getColumnIndex("lcid"));
                                saveMessageReflect(lid,cid,lcid,mid,messageType,hash);

                                // The first cid seen for an lcid wins. For example, rows (lcid 3,
                                // cid 10) then (lcid 3, cid 11) leave lcidMap holding 3 to 10, and
                                // an entry already present from the caller is never replaced.
                                if(!lcidMap.containsKey(lcid)){
                                    lcidMap.put(lcid,cid);
                                }
                            }
                            while (msgCursor.moveToNext());
                        }


                    }

                }
                // Marked successful before the privacy database work, so the copied message rows
                // are committed in finally even if a later step throws.
                localDb.setTransactionSuccessful();
                PrivacyDatabaseHelper privacyDb = PrivacyDatabaseHelper.getInstance();

                if (privacyDb != null) {
                    smsDb = PrivacyDatabaseHelper
                            .getInstance().getWritableDatabase();
                    smsDb.beginTransaction();

                    // Each pbox_conver row's cid is written as sid onto the pcontacts row whose
                    // _id equals that row's lid; a lid with no matching row updates nothing.
                    if(converCursor != null && converCursor.getCount()>0 && converCursor.moveToFirst()){
                        do{
                            ContentValues cv= new ContentValues();
                            String sid = converCursor.getString(converCursor.getColumnIndex("cid"));
                            cv.put("sid",sid);
                            String lid = converCursor.getString(converCursor.getColumnIndex("lid"));
                            AppLog.logInfo(logTag,"copyWebDbToLocalMsgRlt start updata local sid = "+sid +" loaclId: "+ lid);
                            smsDb.update("pcontacts",cv,"_id=?",new String[]{String.valueOf(lid)});
                        }while (converCursor.moveToNext());
                    }

                    // Each pbox_msg row's mid is written as sid onto the pmessages row whose _id
                    // equals that row's lid.
                    if(delMsgCursor !=null && delMsgCursor.getCount()>0 && delMsgCursor.moveToFirst()){
                        do{
                            ContentValues cv= new ContentValues();
                            String delId = delMsgCursor.getString(delMsgCursor.getColumnIndex("lid"));
                            String sid = delMsgCursor.getString(delMsgCursor.getColumnIndex("mid"));
                            cv.put("sid",sid);
                            smsDb.update("pmessages", cv, "_id=?", new String[]{String.valueOf(delId)});
                        }while (delMsgCursor.moveToNext());
                    }
                    smsDb.setTransactionSuccessful();
                }

                // Task rows are handled after both transactions are marked successful and are not
                // part of either of them, so their updates stand on their own.
                if (taskCursor != null) {
                    if (taskCursor.getCount() > 0) {
                        if (taskCursor.moveToFirst()) {
                            do {
                                long lid = taskCursor.getLong(taskCursor.getColumnIndex("lid"));
                                long mid = taskCursor.getLong(taskCursor.getColumnIndex("mid"));
                                AppLog.logInfo("devtag", "rlt task mid:" + mid+",lid="+lid);
                                ScheduledUtil.updateServerId(MmsApp.getAppContext(),lid,mid);
                            } while (taskCursor.moveToNext());
                        }
                    }
                }
            }
        }catch (Exception e){
            // The exception is printed and not rethrown. A transaction that did not reach
            // setTransactionSuccessful is rolled back when the finally block ends it.
            AppLog.logMessage("","init contact_db fail catch exception");
            e.printStackTrace();
        }finally {
            // the local transaction is only open if the remote tables could be read
            if(localDb !=null && localDb.inTransaction())
                localDb.endTransaction();
            // smsDb is assigned only just before its transaction begins, so being non-null means
            // there is a transaction to end.
            if(smsDb !=null)
                smsDb.endTransaction();
            if(remoteDb !=null)
                remoteDb.close();
            if(msgCursor !=null)
                msgCursor.close();
            if(delMsgCursor !=null)
                delMsgCursor.close();
            if(taskCursor !=null){
                taskCursor.close();
            }
            if(converCursor !=null){
                converCursor.close();
            }
        }
        AppLog.logMessage("devtag", "end init contact_db:");
    }

}
