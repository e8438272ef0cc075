package com.velrodex.sms.emoji7;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import androidx.preference.PreferenceManager;

import com.velrodex.host.HostDriver;
import com.velrodex.sms.emoji10.EmojiProviderTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import java.io.File;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

/**
 * Skin tones of the emoji picker, on a page read through the emoji provider: with "the same skin" on, the tone
 * picked for one emoji is the one shown for every emoji with six tones; with it off, only the picked emoji keeps it.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class EmojiSkinVariantProviderTest {

    @After
    public void tearDown() {
        HostDriver.stopDevice();
    }

    private static void addEmoji(SQLiteDatabase db, String base, int count) {
        StringBuilder tones = new StringBuilder(), names = new StringBuilder("[");
        for (int i = 0; i < count; i++) {
            tones.append(i == 0 ? base : "," + base + i);
            names.append(i == 0 ? "" : ",").append("\"").append(base).append(" tone ").append(i).append("\"");
        }
        db.execSQL("INSERT INTO v_emojis VALUES ('people', 'p', ?, ?, ?, 0, 0, 0, '', ?, '', ?, ?)",
                new Object[]{base, base, base + " name", base.toLowerCase(), names.append("]").toString(), tones.toString()});
    }

    @Test
    public void sameSkinSpreadsThePickedTone() throws Exception {
        HostDriver.startDevice();
        Application app = HostDriver.startApplication();
        File dir = EmojiProviderTest.pageDir("google");
        dir.mkdirs();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(new File(dir, "emoji.db"), null);
        db.execSQL("CREATE TABLE v_emojis (\"group\" TEXT, icon TEXT, base TEXT, baseU TEXT, baseName TEXT, animated INTEGER,"
                + " directional INTEGER, couple INTEGER, cp_config TEXT, shortcodes TEXT, alternates TEXT, alternatesName TEXT, alternatesU TEXT)");
        addEmoji(db, "W", 6);
        addEmoji(db, "T", 6);
        addEmoji(db, "C", 18);
        db.close();
        EmojiListLoader.INSTANCE.setLoaded(false);
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, cont) -> EmojiListLoader.INSTANCE.loadEmojis(app, "google", cont));

        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(DisplayUtils.SAME_SKIN_KEY, true).commit();
        new EmojiSkinVariantProvider(app).saveVariant("W", "W3");
        EmojiSkinVariantProvider same = new EmojiSkinVariantProvider(app);
        assertEquals("T3", same.resolveVariant("T"));
        assertEquals("W3", same.resolveVariant("W"));
        // of eighteen tones (two people), the seventh starts the second row of six
        new EmojiSkinVariantProvider(app).saveVariant("C", "C6");
        assertEquals("C6", new EmojiSkinVariantProvider(app).resolveVariant("C"));

        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(DisplayUtils.SAME_SKIN_KEY, false).commit();
        EmojiSkinVariantProvider own = new EmojiSkinVariantProvider(app);
        assertEquals("T", own.resolveVariant("T"));
        assertEquals("W3", own.resolveVariant("W"));
    }
}
