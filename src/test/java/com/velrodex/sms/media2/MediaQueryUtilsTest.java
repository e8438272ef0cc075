package com.velrodex.sms.media2;

import static org.junit.Assert.assertEquals;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

/** The part selections: an OGG part (content type application/ogg) is picked as audio and as media. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MediaQueryUtilsTest {

    @Test
    public void oggPartIsSelectedAsAudio() {
        SQLiteDatabase db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE part (_id INTEGER PRIMARY KEY, ct TEXT)");
        for (String ct : new String[]{"image/jpeg", "audio/amr", "application/ogg", "text/plain"}) {
            db.execSQL("INSERT INTO part (ct) VALUES (?)", new Object[]{ct});
        }
        assertEquals(2, DatabaseUtils.queryNumEntries(db, "part", MediaQueryUtils.AUDIO_SELECTION));
        assertEquals(3, DatabaseUtils.queryNumEntries(db, "part", MediaQueryUtils.IMAGE_AUDIO_VIDEO_SELECTION));
        db.close();
    }
}
