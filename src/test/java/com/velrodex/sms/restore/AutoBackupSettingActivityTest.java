package com.velrodex.sms.restore;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import com.velrodex.app.nextsms.R;
import com.velrodex.host.HostDriver;
import com.velrodex.sms.backup2.BackupPrefs;
import com.velrodex.sms.database.HcSysProvider;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

/**
 * The automatic backup settings: a day interval or a time confirmed while the 30-minute mode is on is kept for
 * the daily mode and leaves the 30-minute backup task as it is.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AutoBackupSettingActivityTest {

    /** The schedule table (its real database stops at hidden column names): records each change asked of it. */
    public static class ScheduleTable extends ContentProvider {
        final List<String> changes = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            changes.add("insert " + uri);
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            changes.add("delete " + uri);
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            changes.add("update " + uri);
            return 0;
        }
    }

    @After
    public void tearDown() {
        HostDriver.stopDevice();
    }

    @Test
    public void aDayIntervalConfirmedInThirtyMinuteModeKeepsItsTask() throws Exception {
        HostDriver.startDevice();
        Context app = HostDriver.startApplication();
        ScheduleTable table = new ScheduleTable();
        ShadowContentResolver.registerProviderInternal(HcSysProvider.AUTHORITY, table);
        BackupPrefs.setAutoBackupEnabled(app, true);
        AutoBackupSettingActivity screen = Robolectric.buildActivity(AutoBackupSettingActivity.class).setup().visible().get();

        screen.findViewById(R.id.rl_days).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("[]", table.changes.toString());
    }

    @Test
    public void aTimeSetInThirtyMinuteModeKeepsItsTask() throws Exception {
        HostDriver.startDevice();
        Context app = HostDriver.startApplication();
        ScheduleTable table = new ScheduleTable();
        ShadowContentResolver.registerProviderInternal(HcSysProvider.AUTHORITY, table);
        BackupPrefs.setAutoBackupEnabled(app, true);
        AutoBackupSettingActivity screen = Robolectric.buildActivity(AutoBackupSettingActivity.class).setup().visible().get();

        screen.findViewById(R.id.rl_select_time).performClick();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("[]", table.changes.toString());
    }
}
