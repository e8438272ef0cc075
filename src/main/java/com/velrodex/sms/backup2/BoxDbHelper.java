/*
 * Keeps a per-account SQLite store of backed-up messages in two tables, msg and part, where each
 * part row points to its msg row through mid. The database file is named after the account name
 * from AppPrefs, and getInstance shares one helper, rebuilding it when that account name changes.
 * The row helpers wrap SQLiteDatabase calls on a handle the caller passes in, except queryRows,
 * which uses this helper's own database. copyWebDbToBox opens a separate web database file through
 * openExistingDb, empties both local tables and refills them row by row, mapping the columns whose
 * names differ. Static path helpers build directory and file locations from the cached device id,
 * a converted string and the account name.
 */
package com.velrodex.sms.backup2;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.velrodex.nextsms.MmsApp;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;

import java.io.File;

public class BoxDbHelper extends SQLiteOpenHelper {
	
	/**
	 * Column names of the part table built in createTables; each constant equals its SQL column
	 * name, so it works directly as a ContentValues key.
	 */
	public static final class PartTable {
		 public static final String table = "part";

	        public static final String id = "_id";

	        public static final String mid = "mid";

	        public static final String seq = "seq";

	        public static final String ct = "ct";

	        public static final String name = "name";

	        public static final String chset = "chset";

	        public static final String cd = "cd";
	        
	        public static final String fn = "fn";

	        public static final String cid = "cid";

	        public static final String cl = "cl";

	        public static final String data = "_data";

	        public static final String text = "text";
	}
	
	/**
	 * Column names of the msg table; copyWebDbToBox uses them as keys for the local table and, for
	 * most columns, also as the names it reads from the web database.
	 */
	public final class MsgTable {
		 public static final String table = "msg";

	        public static final String id = "_id";

	        public static final String pn = "pn";

	        public static final String msgType = "msgtype";
	        
	        public static final String type = "type";
	        
	        public static final String read = "read";

	        public static final String subject = "subject";

	        public static final String data = "data";

	        public static final String subCs = "sub_cs";

	        public static final String networkType = "network_type";

	        public static final String mmsType = "mms_type";

	        public static final String date = "date";

	        public static final String modified = "modified";
	        
	        public static final String locked = "locked";
	        
	        public static final String hash = "hash";
	}
	
	
	
	/**
	 * Account name the live instance was opened for; getInstance compares it with the stored
	 * account name to decide whether to rebuild. It is static, so it always holds the value from
	 * the last constructed helper.
	 */
	private static String currentUser = "";
	   /**
	    * Passed to SQLiteOpenHelper; a higher value would call onUpgrade, which only logs and
	    * changes no schema.
	    */
	   public static final int dbVersion = 1;
	   public static final String dbSuffix = "_box_db";
	   public String tag = "BoxMsgDbHelp:";
	
	private static BoxDbHelper instance;
	
	
	/**
	 * Both statements use IF NOT EXISTS, so running them on a database that already has these
	 * tables keeps its rows.
	 */
	private void createTables(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS msg (_id INTEGER  PRIMARY KEY AUTOINCREMENT,pn TEXT,msgtype INTEGER DEFAULT 0,type INTEGER,read INTEGER DEFAULT 0,subject TEXT,data TEXT,sub_cs INTEGER,mms_type INTEGER,network_type INTEGER DEFAULT 0,date INTEGER,modified INTEGER,locked INTEGER DEFAULT 0,hash TEXT);");
		db.execSQL("CREATE TABLE IF NOT EXISTS part (_id  INTEGER PRIMARY KEY AUTOINCREMENT,mid INTEGER,seq INTEGER,ct TEXT,name TEXT,chset INTEGER DEFAULT 0,cd TEXT,fn TEXT,cid TEXT,cl TEXT,_data TEXT,text TEXT);");
	
	}
	
	private void clearMsgTable(SQLiteDatabase db){
		if (db!=null) {
			db.execSQL("delete from TABLE  msg" );
		}
	}
	
	/**
	 * The file name is computed before super runs, e.g. account "user1" gives database
	 * "user1_box_db", so each account gets its own file; currentUser is then set to the same
	 * account.
	 */
	public BoxDbHelper(Context context) {
		super(context, AppPrefs.getAccountName2(context) + dbSuffix, null,
				dbVersion);
		currentUser = AppPrefs.getAccountName2(context);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// SQLiteOpenHelper calls this only when the database file is first created.
		createTables(db);

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Only logs the two versions; no tables are altered or migrated.
		AppLog.logMessage("", "onupgrade old:" + Integer.toString(oldVersion)
				+ " new:" + Integer.toString(newVersion));
	
	}

	/**
	 * Synchronized on the class so concurrent callers get one shared helper. When the stored
	 * account name differs from currentUser, the old helper is closed and a new one built on the
	 * other account's file; anyone still holding the old object then has a closed helper.
	 */
	public static synchronized BoxDbHelper getInstance(Context context) {
		if (instance == null) {
			instance = new BoxDbHelper(context);
		} else {
			if (!TextUtils.equals(currentUser,
					AppPrefs.getAccountName2(context))) {
				if (instance != null) {
					instance.close();
					instance = null;
				}
				instance = new BoxDbHelper(context);
			}
		}

		return instance;
	}

	/**
	 * Closes the shared static instance and clears it, so the next getInstance builds a fresh
	 * helper.
	 */
	public void closeInstance() {
		instance.close();
		instance = null;
	}

	/**
	 * On first call SQLiteOpenHelper opens or creates the file, running onCreate if needed.
	 */
	public SQLiteDatabase getWritableDb() {
		return getWritableDatabase();
	}

	/**
	 * Returns the new row id, or -1 when SQLiteDatabase.insert fails.
	 */
	public long insertRow(SQLiteDatabase db, String table, ContentValues v) {
		return db.insert(table, null, v);
	}

	/**
	 * Takes no database argument and queries through this helper's writable database; the caller
	 * must close the returned cursor.
	 */
	public Cursor queryRows(String table, String[] projection,
			String selection, String[] selectionArgs, String sortOrder) {
		return getWritableDb().query(table, projection, selection,
				selectionArgs, null, null, sortOrder);
	}

	/**
	 * Returns the number of rows changed; a null where clause updates every row.
	 */
	public int updateRows(SQLiteDatabase db, String table, ContentValues v,
			String where, String[] whereArgs) {
		return db.update(table, v, where, whereArgs);
	}

	/**
	 * Returns the number of rows removed; a null where clause deletes every row.
	 */
	public int deleteRows(SQLiteDatabase db, String table, String where,
			String[] whereArgs) {
		return db.delete(table, where, whereArgs);
	}
	
	/**
	 * Device id followed by a converted string; getWebBoxDbPath appends the web database file name
	 * to this.
	 */
	public static final String getBoxDirPath() {
		return CommonUtils.getCachedDeviceId()
				+ hcautz.getInstance().convertString(
						"71FF109CEF97FC604D7CFBFDBC39B67A9608805D802C44D964BAA29665637B7F");
	}

	/**
	 * Device id, a converted string, then a per-account folder, e.g. account "user1" ends in
	 * "box_part_user1/parts/".
	 */
	public static String getBoxPartsDir() {
		return CommonUtils.getCachedDeviceId()
				+ hcautz.getInstance().convertString(
						"71FFC19CEF97FC604D7CFBFDBC39B67A6CC1A4801163017E")
				+ "box_part_"+AppPrefs.getAccountName2(MmsApp.getAppContext())+"/parts/"; 
		

	}
	
	
	/**
	 * For account "user1" this gives the box directory plus "web_box_db_user1.db".
	 */
	public static String getWebBoxDbPath() {
		return BoxDbHelper.getBoxDirPath() + "web_box_db_"
				+ AppPrefs.getAccountName2(MmsApp.getAppContext()) + ".db"; 
		
	}
	
	/**
	 * Returns null when the file is absent instead of creating an empty database; the class lock
	 * serializes opens made through this method.
	 */
	public static SQLiteDatabase openExistingDb(String filePath) {
		synchronized (BoxDbHelper.class) {
			SQLiteDatabase db = null;
			File f = new File(filePath);
			if (!f.exists()) {
				return db;
			} else {
				db = SQLiteDatabase.openOrCreateDatabase(f, null);
			}

			return db;
		}
	}
	
	/**
	 * Expects oBoxMsgDb to be an open, writable box database; returns with no changes when the web
	 * file does not exist.
	 */
	public static void copyWebDbToBox(Context context,
			SQLiteDatabase oBoxMsgDb, String filePath) {

		AppLog.logMessage("devlog", "begin copy WebDb To BoxDb:");
		File f = new File(filePath);
		if (!f.exists()) {
			return;
		}
		SQLiteDatabase oDb = BoxDbHelper.openExistingDb(filePath);
		if (oDb != null) {

			// Both cursors and oDb are closed in the finally block, whether or not the copy
			// succeeds.
			Cursor oMsgCur = null, oPartCur = null;
			try {
				oMsgCur = oDb.query(MsgTable.table, null, null, null, null,
						null, null);
				oPartCur = oDb.query(PartTable.table, null, null, null, null,
						null, null);

				// Local tables are emptied only after both queries succeed, so the result mirrors
				// the web data rather than merging with it; no transaction wraps the copy, so rows
				// inserted before an exception stay.
				oBoxMsgDb.delete(MsgTable.table, null, null);
				oBoxMsgDb.delete(PartTable.table, null, null);

				ContentValues values = null;

				if (oMsgCur != null) {
					if (oMsgCur.getCount() > 0) {
						if (oMsgCur.moveToFirst()) {
							do {
								values = new ContentValues(); // msg
								// the web db names some columns differently from the box db
								String _id = oMsgCur.getString(oMsgCur
										.getColumnIndex("id"));
								// The web id column is copied into _id, so local msg ids equal web
								// ids and the copied part mid values still point at them.
								String pn = oMsgCur.getString(oMsgCur
										.getColumnIndex(MsgTable.pn));
								// The web column networktype is stored into network_type, while
								// msgtype is read and written under the same name.
								String msg_type = oMsgCur.getString(oMsgCur
										.getColumnIndex("networktype"));
								String m_type = oMsgCur.getString(oMsgCur
										.getColumnIndex(MsgTable.msgType));
								String mms_type = oMsgCur.getString(oMsgCur
										.getColumnIndex(MsgTable.mmsType));
								String type = oMsgCur.getString(oMsgCur
										.getColumnIndex(MsgTable.type));

								String subject = "";
								// Subject and body are read as blobs and decoded with the platform
								// default charset; a null or empty blob becomes an empty string,
								// never null.
								byte[] bsub = oMsgCur.getBlob(oMsgCur
										.getColumnIndex(MsgTable.subject));

								if (bsub == null || bsub.length == 0) {
									subject = "";
								} else {
									subject = new String(bsub);
								}

								String subCs = oMsgCur.getString(oMsgCur
										.getColumnIndex(MsgTable.subCs));

								String smsbody = "";

								byte[] bsms = oMsgCur.getBlob(oMsgCur
										.getColumnIndex(MsgTable.data));
								if (bsms == null || bsms.length == 0) {
									smsbody = "";
								} else {
									smsbody = new String(bsms);
								}

								String date = oMsgCur.getString(oMsgCur
										.getColumnIndex(MsgTable.date));
								String modified = oMsgCur.getString(oMsgCur
										.getColumnIndex(MsgTable.modified));

								String locked = oMsgCur.getString(oMsgCur
										.getColumnIndex(MsgTable.locked));
								String hash = oMsgCur.getString(oMsgCur
										.getColumnIndex(MsgTable.hash));
								// Values are put as strings; SQLite's INTEGER affinity stores
								// numeric text in integer columns as numbers.
								values.put(BoxDbHelper.MsgTable.id, _id);
								values.put(BoxDbHelper.MsgTable.pn, pn);
								values.put(BoxDbHelper.MsgTable.networkType,
										msg_type);
								values.put(BoxDbHelper.MsgTable.msgType, m_type);
								values.put(BoxDbHelper.MsgTable.mmsType,
										mms_type);
								values.put(BoxDbHelper.MsgTable.type, type);
								values.put(BoxDbHelper.MsgTable.subject, subject);
								values.put(BoxDbHelper.MsgTable.subCs, subCs);
								values.put(BoxDbHelper.MsgTable.data, smsbody);
								values.put(BoxDbHelper.MsgTable.date, date);
								values.put(BoxDbHelper.MsgTable.modified,
										modified);
								values.put(BoxDbHelper.MsgTable.locked, locked);
								values.put(BoxDbHelper.MsgTable.hash, hash);
								oBoxMsgDb.insert(MsgTable.table,
										null, values);
							} while (oMsgCur.moveToNext());
						}
					}

				}
				// part
				if (oPartCur != null) {
					if (oPartCur.getCount() > 0) {
						if (oPartCur.moveToFirst()) {
							do {
								// Part _id is not copied, so AUTOINCREMENT assigns new ids; mid
								// keeps the link to the copied msg _id.
								values = new ContentValues();
								String mid = oPartCur.getString(oPartCur
										.getColumnIndex(PartTable.mid));
								String seq = oPartCur.getString(oPartCur
										.getColumnIndex(PartTable.seq));
								String ct = oPartCur.getString(oPartCur
										.getColumnIndex(PartTable.ct));
								String name = oPartCur.getString(oPartCur
										.getColumnIndex(PartTable.name));
								String chset = oPartCur.getString(oPartCur
										.getColumnIndex(PartTable.chset));
								String cd = oPartCur.getString(oPartCur
										.getColumnIndex(PartTable.cd));
								String fn = oPartCur.getString(oPartCur
										.getColumnIndex(PartTable.fn));
								String cid = oPartCur.getString(oPartCur
										.getColumnIndex(PartTable.cid));
								String cl = oPartCur.getString(oPartCur
										.getColumnIndex(PartTable.cl));
								// The web column data is stored into the local _data column.
								String data = oPartCur.getString(oPartCur
										.getColumnIndex("data"));
								byte[] bsms = oPartCur.getBlob(oPartCur
										.getColumnIndex(PartTable.text));

								String smsbody = "";
								if (bsms == null || bsms.length == 0) {
									smsbody = "";
								} else {
									smsbody = new String(bsms);
								}
								values.put(BoxDbHelper.PartTable.mid, mid);
								values.put(BoxDbHelper.PartTable.seq, seq);
								values.put(BoxDbHelper.PartTable.ct, ct);
								values.put(BoxDbHelper.PartTable.name, name);
								values.put(BoxDbHelper.PartTable.chset, chset);
								values.put(BoxDbHelper.PartTable.cd, cd);
								values.put(BoxDbHelper.PartTable.fn, fn);
								values.put(BoxDbHelper.PartTable.cid, cid);
								values.put(BoxDbHelper.PartTable.cl, cl);
								values.put(BoxDbHelper.PartTable.data, data);
								values.put(BoxDbHelper.PartTable.text, smsbody);
								oBoxMsgDb.insert(PartTable.table,
										null, values);

							} while (oPartCur.moveToNext());
						}
					}
				}

				// Reached only when both loops finish without an exception, so the flag is cleared
				// only after a full copy.
				AppUtils.setFirstStoreSms(MmsApp.getAppContext(), false);

			} catch (Exception ge) {
				// Exceptions are logged and swallowed, so the caller cannot tell a failed copy
				// from a good one.
				AppLog.logMessage("", "load box_db fail catch exception :"
						+ ge.getMessage());
				ge.printStackTrace();
			} finally {
				if (oMsgCur != null) {
					oMsgCur.close();
				}
				if (oPartCur != null) {
					oPartCur.close();
				}
				// oDb is known non-null here, since this block runs only inside the null check.
				oDb.close();
			}

		}

		AppLog.logMessage("devlog", "end load box db:");

	}	

	
}
