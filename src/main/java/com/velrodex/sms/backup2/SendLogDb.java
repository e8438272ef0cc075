/*
 * Keeps a log of sends in two tables: SEND_LOG has one row per send keyed by sid, and
 * SEND_LOG_DETAIL has one row per recipient number. Each row carries a TYPE, where 0 means visible
 * and 1 means hidden. Every static method gets the one shared handle from getDatabase, which opens
 * the file, runs createTables and then upgradeIfNeeded. hideForPerson and removeHiddenForPerson
 * move one number's rows between the two types, copyLogsToType duplicates them under another type,
 * and deleteByType and queryLogsByType act on a whole type.
 */
package com.velrodex.sms.backup2;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.util.AppUtils;

public class SendLogDb {

	
	/**
	 * The version the TYPE-column migration aims at. upgradeIfNeeded acts only when this equals 2,
	 * and it writes the value into the file.
	 */
	public static int DB_VERSION =2;
	public static final int TYPE_VISIBLE =0;
	public static final int TYPE_HIDDEN =1;
	public static int defaultType =1;
	 /**
	  * The file name, stored encoded and turned into a string at class load.
	  */
	 private static String dbName = hcautz.getInstance().convertString("48E663AAD51D2149FE9687FAF6EF9CC1");


	    private static String dbKey = hcautz.getInstance()
	            .convertString("70FC72AD241549A8");
	    private static String[] tableNames = new String[] { "SEND_LOG", "SEND_LOG_DETAIL" };
	    /**
	     * Set once by getDatabase and then reused by every static method.
	     */
	    private static SQLiteDatabase database = null;
	    private static SQLiteDatabase backupDatabase = null;

	    /**
	     * A non-static inner class, so it can only be built from a SendLogDb instance. onCreate
	     * runs two encoded statements, and onUpgrade does nothing.
	     */
	    public class SendLogOpenHelper extends SQLiteOpenHelper {
	        @Override
	        public void onCreate(SQLiteDatabase db) {
	            db.execSQL(hcautz
	                    .getInstance()
                      .convertString("A5BF2F24E35066EA7CFB5AE619979C621C1CE9C2B38F3BF60A3FBEFD8EB663808C9B4BE713FECC9D68C3CAC88A1A8190E7092FA119B69A481E435FEB0D33E988BFFDBB1855C5E6D0B0BAD0288E391A6B29EC13E7C9249620F80E9EBF8D135CBABF30A883F682ADED787DF4475490A74C6440382D5E62AEAE3DAC4FBAADEB98666B5CD277E972692EB6EAFF677F01B6E84EDD8A8EBDC58CAA"));
	            db.execSQL(hcautz
	                    .getInstance()
                .convertString("A5BF8F24E35066EA7CFB5AE619979C62E97F2E83C10AA61709B1435254779842366FB265C92A2DB59DB6D02F2A1B856D4C15AB673FAABA79FC4BDBB4AD403DCC4E0D957F2ECEC640B2993B61C4544467A9638D14FD82FAAEE3999ACDE5648342B2EF3AE039B19EB363281E61F0745D160484E98D7173A4ACBCB462B3D962D63D500638339DC5976B"));
	        }

	        @Override
	        public void onUpgrade(SQLiteDatabase db,
	                int oldVersion, int newVersion) {
	        }

	        public SendLogOpenHelper(Context context,
	                String name,
	                SQLiteDatabase.CursorFactory factory, int version) {
	            super(context, name, factory,
	                    version);
	            
	        }
	    }


	    /**
	     * getDatabase calls this each time it first opens the file. An exception is printed and
	     * gives false; getDatabase then clears its handle and returns null.
	     */
	    public static boolean createTables(SQLiteDatabase db) {
	        try {
	            db.execSQL(hcautz
	                        .getInstance()
                    .convertString("A5BF2F24E35066EAA37652A787D3A088366FB265C92A2DB5956574B12BEF951BAB2BAFC46A82996F68C3CAC88A1A8190C33642F998D4D935FF764B2298A1D2936EB3B7587139290AD4EE22194DE8251CEF5A25B56EE70F042E5246E017A38B45B1371387A41A57CB707E4FF40484B562B61D041393044B54BFFDBB1855C5E6D0B0BAD0288E391A6BD4BD8DB9D8B22CD9F80E9EBF8D135CBABF30A883F682ADED787DF4475490A74C6440382D5E62AEAE280957753822B02E57086F6A2112AE1DDEA801EDED4B4D0DE8D61493425A708AB6EAFF677F01B6E84EDD8A8EBDC58CAA"));
	            db.execSQL(hcautz
	                        .getInstance()
                    .convertString("A5BFA624E35066EAA37652A787D3A088366FB265C92A2DB5956574B12BEF951B9A2FF32B3C0F5A1B67558871F455E04570D02F83D4B044FFC071B751A9C1CC84D2DF3CFA21C1413A1F92A78A3581719E875A300E57DD588B1B39F6DB1F5083F4E1D55CD361CE5B42F1488D0E7EF4BEF1DF9E0EAE90465CFE2C305342A9B003FC2A52FF8F32FFD84F7B49C1CE54CD4A9B78E24B0A74AF4B6E8042C215D301F88957F7CF203539FC5B357CECAE521E9B581EB8F4CD0C5F5CA5DC62501C09378607371544A29F0953B439AC4B3F2BA3CA4D1EDE7E90655D1471F66086EF5A25B22B77794F00BFC545AA"));
	            db.execSQL(hcautz
	                        .getInstance()
                    .convertString("A5BF1824E35066EAA37652A787D3A088366FB265C92A2DB5E5D256BAC475A7020591DD31454DB4BF1A0C7E4D2E8030FDEFA8851E071338930B1F78666FD0158451146A96C22ACB638503B6926FAC13A4A5E7581D080ED7181219BB5BD70015529CF4CD81266AF0402F4AFE0B3FC56503"));

	            return true;

	        } catch (Exception ex) {
	            ex.printStackTrace();
	        }

	        return false;
	    }
	    
	    /**
	     * Drops SEND_LOG first. If that throws, for example because the table is missing,
	     * SEND_LOG_DETAIL is not dropped and the result is false.
	     */
	    public static boolean dropTables(SQLiteDatabase db) {
	        try {
	            db.execSQL("drop table SEND_LOG");
	            db.execSQL("drop table SEND_LOG_DETAIL");
	            return true;

	        } catch (Exception ex) {
	            ex.printStackTrace();
	        }
	        return false;
	    }

        /**
         * Removes every row of the given type from both tables, detail rows first.
         */
        public static void deleteByType(int type) {
         SQLiteDatabase db=getDatabase(DB_VERSION, AppUtils.getAppContext());
         db.execSQL("delete from SEND_LOG_DETAIL where type="+type);
         db.execSQL("delete from SEND_LOG where type="+type);
        }

        /**
         * First copies each SEND_LOG row of fromType that has a detail row for the number, unless
         * that sid already has a detail row for the number under type. Then it copies the matching
         * detail rows with the same exclusion. The order matters: if the detail rows were copied
         * first, every sid would look copied and no log rows would follow. For example, sid 5 with
         * a type-1 detail row for "123", copied to 0, gains a type-0 log row and detail row; a
         * second call copies nothing.
         */
        public static void copyLogsToType(String personNumber,int fromType,int type){
       
         SQLiteDatabase db=getDatabase(DB_VERSION, AppUtils.getAppContext());
         db.execSQL("insert into send_log(sid,send_type,begin_send_time,end_send_time,send_content,sending_person_nuber,success_number,fail_number,type) "
                 + "select sid,send_type,begin_send_time,end_send_time,send_content,sending_person_nuber,success_number,fail_number,"+type+" type  from send_log where TYPE="+fromType
                 + " and sid in "
                 + "(       select sid from SEND_LOG_DETAIL where type="+fromType+" and person_number=? and sid not in("
                 + "           select sid from SEND_LOG_DETAIL where type="+type+" and person_number=?"
                 + "       ) )", new Object[] { personNumber, personNumber });
         
         db.execSQL("insert into SEND_LOG_DETAIL(sid,pid,begin_send_time,end_send_time,person_name,person_number,sending_message_number,sent_success_number,sent_fail_number,type) "
                 + "select sid,pid,begin_send_time,end_send_time,person_name,person_number,sending_message_number,sent_success_number,sent_fail_number,"+type+" type  "
                 + "from SEND_LOG_DETAIL "
                 + "where person_number=? and type="+fromType
                 + " and sid not in ("
                 + "   select sid from SEND_LOG_DETAIL "
                 + "where person_number=? and type="+type
                 + " )", new Object[] { personNumber, personNumber });
         
        
        }
  
	

	    /**
	     * On first use it opens the file, and a failed open or createTables leaves the handle null
	     * and returns null. Later calls return the cached handle after re-running upgradeIfNeeded,
	     * which does nothing once the file reports version 2.
	     */
	    public static SQLiteDatabase getDatabase(int version, Context ctx) {

		 
	    	   if (database == null) {

		            database = ctx.openOrCreateDatabase(dbName,
		                    SQLiteDatabase.OPEN_READWRITE, null);

	                if (database != null) {

	                    if (createTables(database)) {
	                      upgradeIfNeeded(database);
	                        return database;
	                    }
	                }

	                database = null;
	                return null;
	            }
	            upgradeIfNeeded(database);
	            return database;
	    }
	    
	    /**
	     * Returns the given type's sends, newest BEGIN_SEND_TIME first. ID is aliased as _id
	     * because Android's CursorAdapter needs that column. The caller closes the cursor.
	     */
	    public static Cursor queryLogsByType(int type) {

	        return getDatabase(DB_VERSION, AppUtils.getAppContext())
	                .rawQuery(
	                        "select ID AS _id,SID,BEGIN_SEND_TIME,END_SEND_TIME,SEND_CONTENT,SENDING_PERSON_NUBER,SUCCESS_NUMBER from SEND_LOG where type="+type+"  order by BEGIN_SEND_TIME desc",
	                        null);  
	    }
	    
       
        /**
         * Unhides a number's logs in four steps. Hidden rows with no visible copy of the same sid
         * are turned visible, and the hidden rows left after that are deleted. The delete must
         * follow the update so that it removes only rows whose sid already had a visible copy.
         */
        public static  void removeHiddenForPerson(String nubmer){
               SQLiteDatabase db= getDatabase(DB_VERSION,AppUtils.getAppContext());
               
               //log records which with hidden type is categoried to visible
               db.execSQL("update SEND_LOG " +
                                  "set type=0 " +
                                  "where sid in" +
                                  "(select s.sid from SEND_LOG s,SEND_LOG_DETAIL d where s.sid=d.sid and s.type=1 and d.type=1 "+"and d.person_number=?"+  
                                  " and s.sid not in (" +
                                                      " select sid from SEND_LOG "+
                                                      " where type=0 "+
                                                   ")"+
                                   ")", new Object[] { nubmer });
               
             //delete  log records which with hidden type and has records of visible type 
               db.execSQL("delete from SEND_LOG where type=1 and sid in "+
               //log records which with hidden type ,and with hiddentype mobile number
               " (select s.sid from SEND_LOG s,SEND_LOG_DETAIL d where s.sid=d.sid and s.type=1 and d.type=1 "+"and d.person_number=?"+
               ")", new Object[] { nubmer });
               
            //update  log detail records which with hidden type is categoried to visible
               db.execSQL("update SEND_LOG_DETAIL set type=0 "+
                          " where type=1 and person_number=? and sid in "+
                          "(select sid from SEND_LOG_DETAIL where type=1 and person_number=?"+
                             " and sid not in ( "+
                             "select sid from SEND_LOG_DETAIL where type=0 and person_number=?"+
                             " )"+
                          ")", new Object[] { nubmer, nubmer, nubmer });
               
               // Any hidden detail rows still left for the number already had a visible row with
               // the same sid, so they are dropped.
               db.execSQL("delete from SEND_LOG_DETAIL where type=1 and person_number=? ", new Object[] { nubmer });
               
        }
        
        
        /**
         * Marks hidden every SEND_LOG row that has a detail row for the number, and every visible
         * detail row of that number. Detail rows of other recipients under the same sid keep their
         * type.
         */
        public static  void hideForPerson(String nubmer){
            SQLiteDatabase db= getDatabase(DB_VERSION,AppUtils.getAppContext());
            
            //log records which with visible type is categoried to hide
            db.execSQL("update SEND_LOG " +
                               "set type=1 " +
                               "where sid in" +
                               "(select s.sid from SEND_LOG s,SEND_LOG_DETAIL d where s.sid=d.sid and s.type=0  "+"and d.person_number=?"+  
                                ")", new Object[] { nubmer });
            
            //update  log detail records which with visible type is categoried to hidden
            db.execSQL("update SEND_LOG_DETAIL " +
                       "set type=1 "+      
                       "where type=0 and person_number=?", new Object[] { nubmer }
            );
            

            
     }
	    
        /**
         * Migrates by the file's stored version. A file at 0 gets TYPE added to both tables, and a
         * file at 1 only to SEND_LOG_DETAIL. For example, a file at 0 runs both ALTER statements
         * and ends at version 2, so later calls skip both branches.
         */
        public static void upgradeIfNeeded(SQLiteDatabase db) {
            int oldVersion = db.getVersion();
            if (oldVersion == 0) {
                if (DB_VERSION ==2) {
                    addTypeColumnToSendLog(db);
                    addTypeColumnToDetail(db);
				}
            }else if(oldVersion==1){
                if (DB_VERSION ==2) {
                  addTypeColumnToDetail(db);
               }
            }
        }

        /**
         * Existing rows take the default TYPE 0, so older entries count as visible.
         */
        public static void addTypeColumnToDetail(SQLiteDatabase db) {
            db.execSQL("ALTER TABLE SEND_LOG_DETAIL ADD COLUMN TYPE INTEGER DEFAULT 0"
            );
            db.setVersion(DB_VERSION);
        }

        /**
         * The version is also stamped here, so the version-0 path sets it twice, both times to
         * DB_VERSION.
         */
        public static void  addTypeColumnToSendLog(SQLiteDatabase db) {
            db.execSQL("ALTER TABLE SEND_LOG ADD COLUMN TYPE INTEGER DEFAULT 0"
            );
            db.setVersion(DB_VERSION);
        }
	    
}
