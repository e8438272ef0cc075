package com.velrodex.sms.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.velrodex.sms.database.HcSysProvider;
import com.velrodex.sms.database.SysDatabaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's own provider, declared in the manifest under its authority, answers queries. */
@RunWith(RobolectricTestRunner.class)
public class AppProvidersTest {

    @Test
    public void sysProviderKeepsWallpapersAndTheDefaultGroupTemplate() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

        Cursor templates = resolver.query(HcSysProvider.SMS_GROUP_TEMPLATE_URI, null, null, null, null);
        assertNotNull(templates);
        assertEquals(1, templates.getCount());
        templates.close();

        ContentValues wallpaper = new ContentValues();
        wallpaper.put(SysDatabaseHelper.MyWallpaper.WALLPAPER_SID, "w1");
        wallpaper.put(SysDatabaseHelper.MyWallpaper.WALLPAPER_NAME, "Dunes");
        wallpaper.put(SysDatabaseHelper.MyWallpaper.WALLPAPER_FILE_PATH, "/sdcard/dunes.jpg");
        wallpaper.put(SysDatabaseHelper.MyWallpaper.LAST_MODIFIED, 1700000000000L);
        Uri row = resolver.insert(HcSysProvider.MYWALLPAPER_URI, wallpaper);
        assertNotNull(row);

        Cursor found = resolver.query(HcSysProvider.MYWALLPAPER_URI, null,
                SysDatabaseHelper.MyWallpaper.WALLPAPER_NAME + "=?", new String[]{"Dunes"}, null);
        assertTrue(found.moveToFirst());
        assertEquals("/sdcard/dunes.jpg", found.getString(found.getColumnIndexOrThrow(SysDatabaseHelper.MyWallpaper.WALLPAPER_FILE_PATH)));
        found.close();
    }
}
