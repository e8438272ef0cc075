/*
 * Opens or creates a SQLite file at a given path that holds a contact_sid_pid table and a vid
 * table, and reads the current account's mapping rows into in-memory maps. The constructor creates
 * missing parent directories and tables, then optionally closes the handle at once, which lets a
 * caller just make sure the file exists. openUploadDb keeps the handle open and hands it back;
 * loadContactMaps reads through a handle the caller owns, while loadContactMapsFromFile opens and
 * closes its own. Both loaders return a map with "lid_hash" and "lid_pid" entries, each keyed by
 * lid.
 */
package com.velrodex.sms.backup2;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.util.AppPrefs;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class ContactDb {
	public static final String tableName = "contact_sid_pid";
	public class VidColumns {
		  public static final String id = "_id";

		  public static final String vid = "vid";
		 
	}
	
	public class ContactSidPidColumns {
		 public static final String id = "_id";

	        public static final String lid = "lid";

	        public static final String pid = "pid";

	        public static final String hash = "hash";

	        public static final String userName = "user_name";
		
	}
	
	
	
	/**
	 * Set by initTables and cleared by close(), so after construction with isclose true it is
	 * null.
	 */
	public SQLiteDatabase database = null;
	
	public ContactDb(Context context, String dbPath, boolean isclose) {
		File f = new File(dbPath);
		// Creates missing parent directories first so openOrCreateDatabase can create the file.
		if (!f.getParentFile().exists()) {
			f.getParentFile().mkdirs();
		}
		initTables(context, dbPath);
		if (isclose) {
			close();
		}
	}
	

	private void initTables(Context context, String dbPath) {
		File f = new File(dbPath);
		database = SQLiteDatabase.openOrCreateDatabase(f, null);
		if (database != null) {
			// Failures while creating tables are only printed; the database stays open and
			// assigned.
			try {
				database.execSQL("create table IF NOT EXISTS contact_sid_pid (_id  INTEGER Primary KEY,lid INTEGER,pid INTEGER,hash TEXT,user_name TEXT)");
				database.execSQL("create table IF NOT EXISTS vid (_id  INTEGER Primary KEY,vid INTEGER)");

			} catch (Exception e) {
				e.printStackTrace();

			}
		}

	}
	
	
	public void close() {
		if (database != null) {
			database.close();
			database = null;
		}

	}
	
	/**
	 * Returns the open handle, which the caller must close, or null if construction throws.
	 */
	public static SQLiteDatabase openUploadDb(Context context,String dbPath) {
		SQLiteDatabase sdb =null;
		 try
		 {
			ContactDb mdb = new ContactDb(context,dbPath,false);
			sdb = mdb.database;
		 }catch ( Exception se )
		 {
			 AppLog.logInfoError("devlog", "throw getUpLoadContactDb");
			 sdb = null;
		 }
		return sdb;
	}
	
	/**
	 * Only rows whose user_name equals the stored account name are read. A row with lid 5, pid 9
	 * and hash "h" gives lid_hash {"5":"h"} and lid_pid {"5":"9"}; a later row with the same lid
	 * overwrites the earlier one.
	 */
	public static Map loadContactMaps(Context context, SQLiteDatabase oDb) {
		Map mp = new HashMap();
		Map hashlist = new HashMap(); // lid hash
		Map lidpidlist = new HashMap(); // lid pid list
		Cursor oCur = null;
		try {
			oCur = oDb.query(ContactDb.tableName, new String[] {
					ContactDb.ContactSidPidColumns.lid,
					ContactDb.ContactSidPidColumns.pid,
					ContactDb.ContactSidPidColumns.hash },
					ContactDb.ContactSidPidColumns.userName + "=?",
					new String[] { String.valueOf(AppPrefs.getAccountName2(context)) },
					null, null, null);
			if (oCur != null) {
				if (oCur.moveToFirst()) {
					if (oCur.getCount() > 0) {
						do {
							String lid = oCur.getString(oCur
									.getColumnIndex(ContactDb.ContactSidPidColumns.lid));

							String hash = oCur.getString(oCur
									.getColumnIndex(ContactDb.ContactSidPidColumns.hash));
							
							String ls = oCur.getString(oCur
									.getColumnIndex(ContactDb.ContactSidPidColumns.pid));
							lidpidlist.put(lid, ls);
							

							hashlist.put(lid, hash);

						} while (oCur.moveToNext());
					}
				}
			}
			// Both keys are added once the query succeeds, even with zero rows (empty maps); if
			// the query throws, the returned map has no keys.
			mp.put("lid_hash", hashlist);
			mp.put("lid_pid", lidpidlist);

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Only the cursor is closed; oDb stays open for its caller.
			if (oCur != null) {
				oCur.close();
				oCur = null;
			}
			
		}
		return mp;
	}

	/**
	 * Same mapping as loadContactMaps, but the constructor creates the file and tables if missing,
	 * so a nonexistent file yields two empty maps.
	 */
	public static Map loadContactMapsFromFile(Context context, String oldfile) {
		Map mp = new HashMap();
		Map hashlist = new HashMap(); // lid hash
		Map lidpidlist = new HashMap(); // lid pid list
		ContactDb mdb = null;
		Cursor oCur = null;
		try {
			mdb = new ContactDb(context, oldfile, false);
			SQLiteDatabase oDb = mdb.database;
			oCur = oDb.query(ContactDb.tableName, new String[] {
					ContactDb.ContactSidPidColumns.lid,
					ContactDb.ContactSidPidColumns.pid,
					ContactDb.ContactSidPidColumns.hash },
					ContactDb.ContactSidPidColumns.userName + "=?",
					new String[] { String.valueOf(AppPrefs.getAccountName2(context)) },
					null, null, null);
			if (oCur != null) {
				if (oCur.moveToFirst()) {
					if (oCur.getCount() > 0) {
						do {
							String lid = oCur.getString(oCur
									.getColumnIndex(ContactDb.ContactSidPidColumns.lid));

							String hash = oCur.getString(oCur
									.getColumnIndex(ContactDb.ContactSidPidColumns.hash));
							
							String ls = oCur.getString(oCur
									.getColumnIndex(ContactDb.ContactSidPidColumns.pid));
							lidpidlist.put(lid, ls);
							

							hashlist.put(lid, hash);

						} while (oCur.moveToNext());
					}
				}
			}
			mp.put("lid_hash", hashlist);
			mp.put("lid_pid", lidpidlist);

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (oCur != null) {
				oCur.close();
				oCur = null;
			}
			// Closes the handle opened in this method, even when the query failed.
			if (mdb != null) {
				mdb.database.close();
			}
		}
		return mp;
	}

}
