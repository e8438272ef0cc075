package com.velrodex.sms.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Reflect store of the sync code (reflect.ConversationReflect / reflect.MessageReflect): which
 * server conversation and message each local thread and message maps to. conversationReflect is
 * keyed by the local thread id (_id), msgReflect holds one row per local message (lid, messageType)
 * and its server ids; both carry the hash they were synced with.
 */
public class DatabaseHelper2 extends SQLiteOpenHelper {
	private static final String DB_NAME = "msg_reflect.db";
	private static final int VERSION = 1;
	private static DatabaseHelper2 instance;

	private DatabaseHelper2(Context context) {
		super(context, DB_NAME, null, VERSION);
	}

	public static synchronized DatabaseHelper2 getInstance(Context context) {
		if (instance == null) {
			instance = new DatabaseHelper2(context.getApplicationContext());
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS conversationReflect (_id INTEGER PRIMARY KEY,"
				+ "cid INTEGER DEFAULT 0,hash TEXT,pn TEXT);");
		db.execSQL("CREATE TABLE IF NOT EXISTS msgReflect (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "lid INTEGER DEFAULT 0,mid INTEGER DEFAULT 0,cid INTEGER DEFAULT 0,lcid INTEGER DEFAULT 0,"
				+ "date INTEGER DEFAULT 0,messageType INTEGER DEFAULT 0,hash TEXT);");
		db.execSQL("CREATE INDEX IF NOT EXISTS msgReflect_lidi ON msgReflect (lid,messageType);");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public long insert(String table, ContentValues values) {
		return getWritableDatabase().insert(table, null, values);
	}

	public Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String orderBy) {
		return getReadableDatabase().query(table, columns, selection, selectionArgs, null, null, orderBy);
	}

	public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
		return getWritableDatabase().update(table, values, whereClause, whereArgs);
	}

	public int delete(String table, String whereClause, String[] whereArgs) {
		return getWritableDatabase().delete(table, whereClause, whereArgs);
	}

	/** Forgets every mapping, so the next sync starts from the device data again. */
	public void clearCaches() {
		SQLiteDatabase db = getWritableDatabase();
		db.delete("msgReflect", null, null);
		db.delete("conversationReflect", null, null);
	}
}
