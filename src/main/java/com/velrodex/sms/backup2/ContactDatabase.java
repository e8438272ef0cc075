/*
 * Builds a fresh SQLite file of contacts for backup upload. Each construction deletes any writable
 * file at the given path, recreates the "peoples" and "phones" tables empty, and reloads the
 * contact list into static state. writeContacts later copies that cached list into a database
 * handle inside one transaction, so it must run after some constructor call has loaded the
 * contacts. The contact list and the parent-id-to-hash map are static and shared across instances:
 * getIdHashMap and writeContacts lock on the class, but loadContacts does not.
 */
package com.velrodex.sms.backup2;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.velrodex.nextsms.MmsApp;
import com.velrodex.sms.group.GroupMember;
import com.velrodex.sms.group.SmsGroup;
import com.velrodex.sms.remote.ContactLoader;
import com.velrodex.sms.ui.base.AppLog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContactDatabase {


    public static final String PEOPLES_TABLE = "peoples";
    public static final String PHONES_TABLE = "phones";

    /**
     * Open handle set by prepareDatabase. It stays null when the file still exists after the
     * delete attempt, and close() resets it to null.
     */
    public SQLiteDatabase database = null;


    /**
     * Maps each contact's parent id, as a decimal string such as "42", to its content hash.
     * loadContacts and writeContacts both rebuild it from contacts, and a later group with the
     * same id overwrites an earlier one.
     */
    private static HashMap<String,String> idHashMap=new HashMap<String,String>();
    /**
     * Holds the contacts from the last loadContacts call and is what writeContacts reads; each
     * load replaces the list object rather than refilling it.
     */
    private static List<SmsGroup> contacts=new ArrayList<SmsGroup>();
    /**
     * Values for the ACTION column. This code writes only STATUS_INSERT, which also matches the
     * column default of 1.
     */
    public static class ContactStatus{
        public final static int STATUS_INSERT =1;
        public final static int STATUS_UPDATE =2;
        public final static int STATUS_DELETE =3;
    }

    public static class PeopleColumns{
        public final static String ID = "_id";
        public final static String LID = "lid";
        public final static String PID = "pid";

        public final static String NAME = "name";
        public final static String NICKNAME = "nickname";
        public final static String SORT_KEY = "sortkey";
        public final static String NAME_BOOK = "namebook";
        public final static String NAME_HASH = "namehash";
        public final static String HASH = "hash";
        public final static String PHOTO = "photo";
        public final static String ACTION = "action";
    }

    public static class PhoneColumns{
        public final static String ID = "_id";
        public final static String PERSON = "person";
        public final static String NUMBER = "number";
        public final static String UNUMBER = "unumber";
        public final static String TYPE = "type";
        public final static String LABEL = "label";
    }

    /**
     * Returns the live shared map, not a copy. The lock covers only reading the reference, so a
     * caller iterating the map is not guarded against a concurrent reload.
     */
    public static HashMap<String,String> getIdHashMap(){
        synchronized (ContactDatabase.class){
            return  idHashMap;
        }
    }
    /**
     * Hands back the still-open database of a new instance for the caller to fill and close. It
     * gives null if preparing or loading throws, and also when the file could not be replaced,
     * because database then stays null.
     */
    public static SQLiteDatabase getUploadDb(final Context context,String dbName){
        try {
            ContactDatabase contactDatabase = new ContactDatabase(context,dbName,false);
            return  contactDatabase.database;
        }catch (Exception e){
            AppLog.i("huang","throw getUpLoadContactDb");
        }
        return null;

    }
    /**
     * Creates the file with empty tables and refreshes the static contact cache, then closes the
     * handle at once. Returns true unless an exception escaped.
     */
    public static boolean initDb(final Context context,String dbName){
        try {
             new ContactDatabase(context,dbName,true);
             return true;
        }catch (Exception e){
            AppLog.i("huang","throw initContactDb");
        }
        return false;
    }
    /**
     * The file is prepared before contacts are loaded, and needClose closes only after both steps,
     * so the static cache is filled even when the handle is not kept.
     */
    public ContactDatabase(final Context context, String dbName, boolean needClose){
        prepareDatabase(context,dbName);
        loadContacts();
        if (needClose){
            close();
        }
    }

    public void close(){
        if(database!=null){
            database.close();
            database = null;
        }
    }
    public void loadContacts(){
        AppLog.i("","query contact begin");
        contacts.clear();
        contacts = ContactLoader.getInstance(MmsApp.getAppContext()).loadContactsWithNumbers();
        // A null result from the loader becomes an empty list, so the size checks and loops here
        // and in writeContacts need no null test.
        if(null==contacts){
            contacts = new ArrayList<SmsGroup>();
        }
        idHashMap.clear();
        if(contacts.size() > 0) {
            for (SmsGroup smsGroup : contacts) {
                int id = smsGroup.getParentId();
                String cont = smsGroup.getContent();
                idHashMap.put("" + id, cont);
            }
        }
        AppLog.i("","query contact end");
    }

    /**
     * Inserts one "peoples" row for each cached contact whose content hash is not in
     * originHashList, where a null list means every contact is inserted, plus one "phones" row per
     * member. For example, with originHashList ["h1"] and contacts hashed "h1" and "h2", only the
     * "h2" contact and its numbers are written. deleteMap is read for every inserted contact, so
     * it must be non-null whenever anything is inserted.
     */
    public static void writeContacts(SQLiteDatabase db, List<String> originHashList, Map<String,String> deleteMap){
        synchronized (ContactDatabase.class) {
            idHashMap.clear();
            if (contacts.size() > 0) {
                for (SmsGroup group : contacts) {
                    int id = group.getParentId();
                    String strHash = group.getContent();
                    idHashMap.put("" + id, strHash);
                }
            }
            try {
                db.beginTransaction();
                for (SmsGroup smsGroup : contacts) {
                    if (originHashList == null || !originHashList.contains(smsGroup.getContent())) {
                        //insert
                        ContentValues initialPeopleValues = new ContentValues();
                        initialPeopleValues.put(PeopleColumns.LID,smsGroup.getParentId());
                        // PID takes the value deleteMap holds under the parent id as a string, and
                        // 0 when there is no entry. For example, parent id 7 with deleteMap {"7"
                        // -> "31"} gives PID "31".
                        if (deleteMap.containsKey("" + smsGroup.getParentId()))
                            initialPeopleValues.put(PeopleColumns.PID, deleteMap.get("" + smsGroup.getParentId()));
                        else
                            initialPeopleValues.put(PeopleColumns.PID,0);
                        initialPeopleValues.put(PeopleColumns.NAME,smsGroup.getName());
                        initialPeopleValues.put(PeopleColumns.NICKNAME,smsGroup.getIcon());
                        initialPeopleValues.put(PeopleColumns.SORT_KEY,smsGroup.getAvatarPath());
                        initialPeopleValues.put(PeopleColumns.NAME_BOOK,smsGroup.getDescription());
                        initialPeopleValues.put(PeopleColumns.NAME_HASH,smsGroup.getRemark());
                        initialPeopleValues.put(PeopleColumns.PHOTO,smsGroup.getImageData());
                        initialPeopleValues.put(PeopleColumns.ACTION,ContactStatus.STATUS_INSERT);
                        initialPeopleValues.put(PeopleColumns.HASH,smsGroup.getContent());

                        db.insert(PEOPLES_TABLE, null, initialPeopleValues);

                        List<GroupMember> numbers = smsGroup.getMembers();
                        for (GroupMember member : numbers) {

                            ContentValues initialPhoneValues = new ContentValues();
                            // The member's group id becomes the phone row's primary key.
                            // SQLiteDatabase.insert returns -1 instead of throwing on a constraint
                            // failure, so a repeated id drops that row while the transaction goes
                            // on.
                            initialPhoneValues.put(PhoneColumns.ID,member.getGroupId());
                            initialPhoneValues.put(PhoneColumns.PERSON,member.getDataType());
                            initialPhoneValues.put(PhoneColumns.NUMBER,member.getData());
                            initialPhoneValues.put(PhoneColumns.UNUMBER,member.getDataName());
                            initialPhoneValues.put(PhoneColumns.TYPE,member.getSortOrder());
                            initialPhoneValues.put(PhoneColumns.LABEL,member.getTypeName());

                            db.insert(PHONES_TABLE, null, initialPhoneValues);
                        }
                    }
                }
                // Any exception skips this call, so endTransaction in finally rolls back every
                // insert made here before the wrapped RuntimeException reaches the caller.
                db.setTransactionSuccessful();
            } catch (Exception e) {
                throw new RuntimeException("writeContacts failed", e);
            }finally {
                db.endTransaction();
            }
        }
    }

    public void prepareDatabase(Context context, String dbName){
        // dbName is treated as a full file path.
        File databaseFile = new File(dbName);
        // An existing writable file is deleted so each run starts from a new database. If the file
        // still exists afterwards, nothing is opened, database stays null and table creation is
        // skipped.
        if(databaseFile.exists() && databaseFile.canWrite()){
            databaseFile.delete();
        }
        if(!databaseFile.getParentFile().exists()){
            databaseFile.getParentFile().mkdirs();
        }
        if(!databaseFile.exists()){
            database = SQLiteDatabase.openOrCreateDatabase(databaseFile, null);
        }
        // Tables are created only if absent and then emptied, so the handle always starts with no
        // rows. Any SQL error is printed and swallowed, keeping whatever tables were already made.
        try {
            if(null!=database){
                database.execSQL("create table IF NOT EXISTS " + PEOPLES_TABLE + " ("
                        +PeopleColumns.ID + "  INTEGER Primary KEY,"
                        +PeopleColumns.LID  + " INTEGER,"
                        +PeopleColumns.PID +" INTEGER DEFAULT 0,"
                        +PeopleColumns.NAME  + "  TEXT,"
                        +PeopleColumns.NICKNAME  + "  TEXT,"
                        +PeopleColumns.SORT_KEY  + "  TEXT,"
                        +PeopleColumns.NAME_BOOK  + "  TEXT,"
                        +PeopleColumns.NAME_HASH  + "  TEXT,"
                        +PeopleColumns.PHOTO  + "  BLOB,"
                        +PeopleColumns.ACTION + " INTEGER DEFAULT 1,"
                        +PeopleColumns.HASH  + " TEXT"
                        +")");
                database.execSQL("create table IF NOT EXISTS " + PHONES_TABLE + " ("
                        +PhoneColumns.ID + "  INTEGER Primary KEY,"
                        +PhoneColumns.PERSON  + "  INTEGER,"
                        +PhoneColumns.NUMBER  + "  TEXT,"
                        +PhoneColumns.UNUMBER  + "  TEXT,"
                        +PhoneColumns.LABEL  + "  TEXT,"
                        +PhoneColumns.TYPE  + " INTEGER"
                        +")");
                database.execSQL("CREATE INDEX IF NOT EXISTS people_person_index ON "+ PHONES_TABLE+"("+PhoneColumns.PERSON+")");
                database.execSQL("delete from "+PHONES_TABLE);
                database.execSQL("delete from "+PEOPLES_TABLE);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

}
