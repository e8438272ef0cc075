package com.velrodex.sms.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.preference.PreferenceManager;

import com.velrodex.host.HostDriver;
import com.velrodex.sms.backup2.MmsPlusDbHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

/** The app's local provider keeps the MMS+ link records: one is stored, read back and changed. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class LocalContactProviderTest {

    @After
    public void tearDown() {
        HostDriver.stopDevice();
    }

    @Test
    public void storesReadsAndUpdatesALinkRecord() throws Exception {
        HostDriver.startDevice();
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

        ContentValues values = new ContentValues();
        values.put(MmsPlusDbHelper.MmsPlusReflectTable.COLUMN_LINK, "https://example.org/m/1");
        values.put(MmsPlusDbHelper.MmsPlusReflectTable.COLUMN_CODE, "c1");
        values.put(MmsPlusDbHelper.MmsPlusReflectTable.COLUMN_EXPIRE_DAYS, 7);
        assertNotNull(resolver.insert(MmsPlusDbHelper.VERSION_URI, values));

        ContentValues change = new ContentValues();
        change.put(MmsPlusDbHelper.MmsPlusReflectTable.COLUMN_EXPIRE_DAYS, 30);
        assertEquals(1, resolver.update(MmsPlusDbHelper.VERSION_URI, change, "link=?", new String[]{"https://example.org/m/1"}));

        try (Cursor c = resolver.query(MmsPlusDbHelper.VERSION_URI, null, "link=?", new String[]{"https://example.org/m/1"}, null)) {
            assertTrue(c.moveToFirst());
            assertEquals("c1", c.getString(c.getColumnIndexOrThrow(MmsPlusDbHelper.MmsPlusReflectTable.COLUMN_CODE)));
            assertEquals(30, c.getInt(c.getColumnIndexOrThrow(MmsPlusDbHelper.MmsPlusReflectTable.COLUMN_EXPIRE_DAYS)));
        }
    }

    @Test
    public void anotherAccountDoesNotSeeTheFirstAccountsRecords() throws Exception {
        HostDriver.startDevice();
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("pref_account_name2", "alice").commit();
        ContentValues values = new ContentValues();
        values.put(MmsPlusDbHelper.MmsPlusReflectTable.COLUMN_LINK, "https://example.org/m/2");
        assertNotNull(resolver.insert(MmsPlusDbHelper.VERSION_URI, values));

        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("pref_account_name2", "bob").commit();
        try (Cursor c = resolver.query(MmsPlusDbHelper.VERSION_URI, null, "link=?", new String[]{"https://example.org/m/2"}, null)) {
            assertFalse(c.moveToFirst());
        }
    }
}
