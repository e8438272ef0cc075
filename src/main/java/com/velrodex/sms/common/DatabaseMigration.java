package com.velrodex.sms.common;

import android.database.sqlite.SQLiteDatabase;

/**
 * Stand-in for the app database's upgrade step from installs before version 19, which
 * MessageDatabaseHelper2.createLegacyTables runs (only when upgrading from version 17 or 18; a fresh
 * install never runs it). The tree holds no schema or data of those old versions, so there is
 * nothing this step can carry over: it leaves the database as the later steps expect to find it.
 */
public final class DatabaseMigration {

    private DatabaseMigration() {
    }

    public static void migrate(SQLiteDatabase db, boolean dropOldTables) {
    }
}
