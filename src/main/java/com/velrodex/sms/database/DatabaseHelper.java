/*
 * Defines the app's SQLite database as a process-wide helper: getInstance hands out one lazily
 * built instance, and SQLiteOpenHelper calls onCreate or onUpgrade when the database is opened.
 * The database name and most schema statements are strings returned by hcautz and passed straight
 * to execSQL. A fresh install runs the message-table statement and then the three statements in
 * createTables. Upgrades choose a path by the exact pair of old and new versions.
 */
package com.velrodex.sms.database;

import android.content.ContentResolver;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.ui.base.AppLog;

public class DatabaseHelper extends SQLiteOpenHelper {
	/**
	 * Shared helper cached by getInstance; it stays null until the first call.
	 */
	private static DatabaseHelper instance;
	static final String DB_NAME = hcautz.getInstance().a1(
			"E738058B77F998A6");
	/**
	 * Schema version that SQLiteOpenHelper records; a database stored at a lower version is passed
	 * to onUpgrade with that stored number as oldVersion, for example 3 to 4.
	 */
	static final int VERSION = 4;

	/**
	 * Calling this directly builds a helper separate from the one getInstance caches.
	 */
	public DatabaseHelper(Context context) {
		super(context, DB_NAME, null, VERSION);
	}

	/**
	 * Nine hcautz strings are joined into one statement, so all of them run in a single execSQL
	 * call.
	 */
	private void createMessageTable(SQLiteDatabase db) {
		db.execSQL(hcautz.getInstance().a1(
				"989C2A13846262294225AC3B62F3C11038A2B623723CFE14")
				+ hcautz.getInstance().a1(
						"C5DA305C4BAFD0586CB086E220245BE1D3E0E8E2928FC199")
				+ hcautz.getInstance().a1(
						"D8753D638CF938D6882AEF2A3F64099E")
				+ hcautz.getInstance().a1(
						"D100AE0BA8FDFB7C04D565019B221991")
				+ hcautz.getInstance().a1(
						"DE0DE0FD943768244A30E0863C2A4D1B8C9FE719EA1E68A9")
				+ hcautz.getInstance().a1(
						"E178AE16C3B97D3F04D565019B111991")
				+ hcautz.getInstance().a1(
						"83CB3DE15EAFED20882AEF2A3FBD099E")
				+ hcautz.getInstance().a1(
						"27ACBB06499A14EC2A67486CBF6CA816")
				+ hcautz.getInstance().a1(
						"5CFC2EACF90CBAFDCD355E03165D511FDE85F65F9F7BE0BF2981450C79A82118DEA801EDED4B4D0D0A7BBB35E74EF76523BA528465F75FA0"));
	}

	/**
	 * Runs three separate statements in the order shown; each execSQL call takes one statement.
	 */
	private void createTables(SQLiteDatabase database) {
		database.execSQL(hcautz
				.getInstance()
				.a1(
						"989CE513846262297692EEC79D69E24AC41E948330B9DBE6DEA801EDED4B4D0D0108D9CCB7739F76F6FF1F70321ACED11301F6532408EC9D888D3B9710881D873A3193C3FED6150C28F4EE89DF62371470D02F83D4B044FFE80EA6511F191CFF70D02F83D4B044FFDE0D1EFD943768244A30E0863C2A4D1B499FBA6EA441C9DA5A702C4D4B159AE64C34A37EF4C412E4A28EFA48EDA9E8C8DEA801EDED4B4D0D155FF0DEAE84351FAC4983D3E718FC365D114794C7C18649DEA801EDED4B4D0DC8C21F09EC1D4CC8C3107418B64B733448B9232FC106B2BEA7C41F1EB63F7F81AD991BF41CA193B6ED146211D09CA60E860EDCB84A9C890B70D02F83D4B044FF6B219E311654B5F84E6601A64DF000D5DEA801EDED4B4D0DECD2B0D4CC2FE323DEA801EDED4B4D0DF14FF0324BADEF698C2B92168737EBCEDD6FADCB3D85CDC8F20A5C74169EE12575B287F344CE0D296623A6D8B3CE8E5BB4B700F131FE0502C84BEAA443A2291BDEA801EDED4B4D0D55B813FC5C41F2F9361C2FF05F2DC125057DD79158D356508FDD47CD377CFF63BC0C2837F46BD1DC7E5FF92B8BD11C191B978F1501812D921CDBCA35EEFB763CC7710D03C71DF0A48C99C5CDD6EF5635D9518624655CFDC1760D4B7FB13EEC538EE3308BB9FC9281A071287DEF011BE495D1869ECE0B3F73AC193F7BA562B3A6E1781116C3B97D3F4A30E0863C2A4D1B92834819F13CF1CB"));

		database.execSQL(hcautz
				.getInstance()
				.a1(
						"989C8C13846262297692EEC79D69E24A37F44CECF8F80BC3134BC42704A35348B99FDD920C1C27059BB3B2234784ABC1134BC42704A35348186973C8741282FB73EA4A04077B9034135BA9A7E598126ECA3C3408B7A3FFA365FB81B9CB2671679ECDC5141BDF5B78EEEAE31FF72BA1AF6296267C3BD296A9E13E05A28EE3B4C04B5F47CAFB3394D210627333C232CB79BF32F10A0626ABD2F998DDAB1ED569EE4B1A2CAFA4D81A8A297DBCB4DF17D7D1315C39537B3036CD18E1B64C1B1EEF65B2D76013FC364860C4E70687AC3CD441"));
		database.execSQL(hcautz
				.getInstance()
				.a1(
						"989C2613846262297692EEC79D69E24A79E1D0A9399531A1DEA801EDED4B4D0D0108D9CCB7739F767237C3711015C7ABC5DA8F5C4BAFD0581B5C925DAFAD1CEEC4E47FC99640C58C02BD636F18A54787007E57916C4875AFB738B3FCC683A818DEA801EDED4B4D0DAA9FAF29AC6A51EFDEA801EDED4B4D0D1A22A15DCF3CFFD2"));

	}

	/**
	 * Runs four statements; it is reached only from the last branch of onUpgrade, not from
	 * onCreate.
	 */
	private void createAuxiliaryTables(SQLiteDatabase db) {

		db.execSQL(hcautz.getInstance().a1(
				"C26C37BB8449B62AAF408C478F04C8D58DB"
						+ "C8032C21E90DE"));

		db.execSQL(hcautz.getInstance().a1(
				"C26C05BB8449B62AAF408C478F04C8D5F9F"
						+ "749CE01F3CA973EECE227F01E"
						+ "C7C6"));

		db.execSQL(hcautz.getInstance().a1(
				"C26CF4BB8449B62AAF408C478F04C8D5F9F"
						+ "749CE01F3CA97FA2F1E8FD51E0"
						+ "E8D"));

		db.execSQL(hcautz.getInstance().a1(
				"C26C75BB8449B62AAF408C478F04C8D5F9F"
						+ "749CE01F3CA971896B2D0801E0"
						+ "D7E"));

	}

	/**
	 * Synchronized so that concurrent first calls build only one helper; the context from the
	 * first call is kept and later contexts are ignored.
	 */
	public static synchronized DatabaseHelper getInstance(Context context) {
		if (instance == null) {
			instance = new DatabaseHelper(context);
		}

		return instance;
	}

	public static void touchConversation(Context context, long conv_id) {
		ContentResolver cr = context.getContentResolver();
		Uri uri = Uri.parse("content://conversations/" + conv_id + "/subject");
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// A fresh install runs the message table and then createTables; createAuxiliaryTables is
		// not part of this path.
		createMessageTable(db);
		createTables(db);
		AppLog.logMessage("", "hcsms provider created");
	}

	private void addSmsNetworkType(SQLiteDatabase db) {
		// Existing sms rows read network_type as 0 after this column is added.
		db.execSQL("ALTER TABLE sms ADD COLUMN network_type INTEGER DEFAULT 0");
	}

	private void addMmsNetworkType(SQLiteDatabase db) {
		db.execSQL("ALTER TABLE mms_pdu ADD COLUMN network_type INTEGER DEFAULT 0");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		AppLog.logMessage("", "onupgrade old:" + Integer.toString(oldVersion)
				+ " new:" + Integer.toString(newVersion));
		// Only exact version pairs match: 2 to 3 runs createTables; 3 to 4 adds network_type to
		// both sms and mms_pdu; 2 to 4 adds it to sms and then runs createTables.
		if ((oldVersion == 2) && (newVersion == 3)) {
			createTables(db);
		} else if ((oldVersion == 3) && (newVersion == 4)) {
			addSmsNetworkType(db);
			addMmsNetworkType(db);
		} else if ((oldVersion == 2) && (newVersion == 4)) {
			addSmsNetworkType(db);
			createTables(db);
		} else {
			// Any other pair, for example 1 to 4, runs all three table builders in this order.
			createAuxiliaryTables(db);
			createMessageTable(db);
			createTables(db);
		}

	}
}
