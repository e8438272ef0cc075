package com.velrodex.sms.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.velrodex.host.HostDriver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * The privacy box's database kept from an old install opens on the current version after its
 * upgrade, with its messages.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class PrivacyDatabaseUpgradeTest {

    @After
    public void tearDown() {
        HostDriver.stopDevice();
    }

    /**
     * Version 2: contacts, conversations and messages with the columns the upgrade copies, less
     * those its steps add; one message from a contact.
     */
    private static SQLiteDatabase versionTwo(Application app, String name) {
        SQLiteDatabase old = app.openOrCreateDatabase(name, 0, null);
        old.execSQL("CREATE TABLE pcontacts (_id INTEGER PRIMARY KEY, phonenumber TEXT, displayname TEXT,"
                + " sync INTEGER DEFAULT 0, status INTEGER DEFAULT 0, lastmodified INTEGER)");
        old.execSQL("CREATE TABLE pconversations (_id INTEGER PRIMARY KEY, date INTEGER DEFAULT 0,"
                + " message_count INTEGER DEFAULT 0, contactids TEXT, subject TEXT,"
                + " network_type INTEGER DEFAULT 0, read INTEGER DEFAULT 1)");
        old.execSQL("CREATE TABLE pmessages (_id INTEGER PRIMARY KEY, conversationid INTEGER, phonenumber TEXT,"
                + " messagetype INTEGER DEFAULT 0, type INTEGER, status INTEGER DEFAULT -1, read INTEGER DEFAULT 0,"
                + " protocol INTEGER DEFAULT 0, locked INTEGER DEFAULT 0, sync INTEGER DEFAULT 0, subject TEXT,"
                + " data TEXT, network_type INTEGER DEFAULT 0, timestamp INTEGER)");
        old.execSQL("INSERT INTO pcontacts (_id, phonenumber, displayname) VALUES (1, '+15551230001', 'Ann')");
        old.execSQL("INSERT INTO pconversations (_id, date, contactids, subject) VALUES (1, 1000, '1', 'Hello')");
        old.execSQL("INSERT INTO pmessages (_id, conversationid, phonenumber, type, data, timestamp)"
                + " VALUES (1, 1, '+15551230001', 1, 'Hello', 1000)");
        old.setVersion(2);
        return old;
    }

    private static void assertMessageKept(SQLiteDatabase db) {
        assertEquals(32, db.getVersion());
        Cursor c = db.rawQuery("SELECT data FROM pmessages", null);
        assertTrue(c.moveToFirst());
        assertEquals("Hello", c.getString(0));
        c.close();
    }

    @Test
    public void versionTwoDatabaseOpensAfterUpgrade() throws Exception {
        HostDriver.startDevice();
        Application app = HostDriver.startApplication();
        versionTwo(app, "hcprivacy-v2").close();

        SQLiteDatabase db = new PrivacyDatabaseHelper(app, "hcprivacy-v2").getWritableDatabase();
        assertMessageKept(db);
        // the upgrade's data step has filled the contact's number match (last 7 digits, reversed)
        Cursor c = db.rawQuery("SELECT min_match FROM pcontacts", null);
        assertTrue(c.moveToFirst());
        assertEquals("1000321", c.getString(0));
        c.close();
        db.close();
    }

    @Test
    public void versionThreeDatabaseOpensAfterUpgrade() throws Exception {
        HostDriver.startDevice();
        Application app = HostDriver.startApplication();
        // version 3 added the MMS columns and the addr and part tables
        SQLiteDatabase old = versionTwo(app, "hcprivacy-v3");
        for (String column : new String[]{"m_id TEXT", "sub_cs INTEGER", "ct_t TEXT", "ct_l TEXT", "exp INTEGER",
                "m_cls TEXT", "m_type INTEGER", "v INTEGER", "m_size INTEGER", "pri INTEGER", "rr INTEGER",
                "rpt_a INTEGER", "resp_st INTEGER", "st INTEGER", "tr_id TEXT", "retr_st INTEGER", "retr_txt TEXT",
                "retr_txt_cs INTEGER", "read_status INTEGER", "ct_cls INTEGER", "resp_txt TEXT", "d_tm INTEGER",
                "d_rpt INTEGER"}) {
            old.execSQL("ALTER TABLE pmessages ADD COLUMN " + column);
        }
        old.execSQL("ALTER TABLE pconversations ADD COLUMN has_attachment INTEGER DEFAULT 0");
        old.execSQL("CREATE TABLE addr (_id INTEGER PRIMARY KEY, msg_id INTEGER, contact_id INTEGER, address TEXT,"
                + " type INTEGER, charset INTEGER)");
        old.execSQL("CREATE TABLE part (_id INTEGER PRIMARY KEY, mid INTEGER, seq INTEGER DEFAULT 0, ct TEXT,"
                + " name TEXT, chset INTEGER, cd TEXT, fn TEXT, cid TEXT, cl TEXT, ctt_s INTEGER, ctt_t TEXT,"
                + " _data TEXT, text TEXT)");
        old.execSQL("CREATE TABLE rate (sent_time INTEGER)");
        old.execSQL("CREATE TABLE drm (_id INTEGER PRIMARY KEY, _data TEXT)");
        old.setVersion(3);
        old.close();

        SQLiteDatabase db = new PrivacyDatabaseHelper(app, "hcprivacy-v3").getWritableDatabase();
        assertMessageKept(db);
        db.close();
    }
}
