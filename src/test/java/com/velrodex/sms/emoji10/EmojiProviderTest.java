package com.velrodex.sms.emoji10;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.ContentResolver;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.velrodex.host.HostDriver;
import com.velrodex.sms.common2.StoragePaths;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import java.io.File;

/**
 * The emoji provider reads the emoji page that the app has unpacked (files/emoji/NAME/emoji.db): search by short
 * code, the local-language view when the page has one, and no answer for a missing page or a name that leaves the
 * emoji folder.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class EmojiProviderTest {

    @After
    public void tearDown() {
        HostDriver.stopDevice();
    }

    private static Uri search(String name, String text, String lang) {
        Uri.Builder b = EmojiProvider.SEARCH_URI.buildUpon();
        if (name != null) {
            b.appendQueryParameter("name", name);
        }
        return b.appendQueryParameter("text", text).appendQueryParameter("lang", lang).build();
    }

    private static int count(ContentResolver resolver, Uri uri) {
        try (Cursor c = resolver.query(uri, null, null, null, null)) {
            assertNotNull("no cursor for " + uri, c);
            return c.getCount();
        }
    }

    /**
     * The folder of an emoji page as the provider reads it. The provider's path is fixed when its class loads, which
     * in a JVM of several tests was an earlier test's files folder: the current files folder's emoji folder is then
     * linked to it, so that they are one folder as on a device.
     */
    public static File pageDir(String name) throws Exception {
        File emoji = new File(EmojiProvider.DB_PATH).getParentFile().getParentFile();
        File current = new File(StoragePaths.getFilesDirPath(), "emoji");
        emoji.mkdirs();
        if (!current.getCanonicalPath().equals(emoji.getCanonicalPath())) {
            current.getParentFile().mkdirs();
            java.nio.file.Files.deleteIfExists(current.toPath());
            java.nio.file.Files.createSymbolicLink(current.toPath(), emoji.toPath());
        }
        File dir = new File(emoji, name);
        dir.mkdirs();
        new File(dir, "emoji.db").delete();
        return dir;
    }

    @Test
    public void searchesTheUnpackedPageAndRefusesOthers() throws Exception {
        HostDriver.startDevice();
        Application app = HostDriver.startApplication();
        File dir = pageDir("google");
        dir.mkdirs();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(new File(dir, "emoji.db"), null);
        db.execSQL("CREATE TABLE emojis (_id INTEGER PRIMARY KEY, baseU TEXT, shortcodes TEXT, sc_local TEXT)");
        db.execSQL("INSERT INTO emojis (baseU, shortcodes, sc_local) VALUES ('\uD83D\uDE00', 'grinning smile', 'sourire')");
        db.execSQL("INSERT INTO emojis (baseU, shortcodes, sc_local) VALUES ('\uD83D\uDC31', 'cat', 'chat')");
        db.execSQL("INSERT INTO emojis (baseU, shortcodes, sc_local) VALUES ('\uD83D\uDE3A', 'smiley cat', 'chat souriant')");
        db.execSQL("CREATE VIEW v_emojis AS SELECT _id, baseU, shortcodes FROM emojis");
        db.execSQL("CREATE VIEW v_emojis_fr AS SELECT _id, baseU, shortcodes, sc_local FROM emojis");
        db.close();
        File outside = new File(new File(EmojiProvider.DB_PATH).getParentFile().getParentFile().getParentFile(), "other/emoji.db");
        outside.getParentFile().mkdirs();
        java.nio.file.Files.copy(new File(dir, "emoji.db").toPath(), outside.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        ContentResolver resolver = app.getContentResolver();

        assertEquals(2, count(resolver, search("google", "smil", "en")));
        // French has its own view: the local short codes match too
        assertEquals(2, count(resolver, search("google", "chat", "fr")));
        // no view for German: the English short codes are searched
        assertEquals(2, count(resolver, search("google", "cat", "de")));
        assertEquals(3, count(resolver, EmojiProvider.EMOJIS_URI.buildUpon().appendQueryParameter("name", "google").build()));

        assertNull(resolver.query(search(null, "cat", "en"), null, null, null, null));
        assertNull(resolver.query(search("twitter", "cat", "en"), null, null, null, null));
        assertNull(resolver.query(search("../other", "cat", "en"), null, null, null, null));
    }

    /** The emojis of one group: "group" is an SQL keyword, so the column has to be quoted. */
    @Test
    public void answersTheEmojisOfAGroup() throws Exception {
        HostDriver.startDevice();
        Application app = HostDriver.startApplication();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(new File(pageDir("google"), "emoji.db"), null);
        db.execSQL("CREATE TABLE v_emojis (_id INTEGER PRIMARY KEY, \"group\" INTEGER, baseU TEXT)");
        db.execSQL("INSERT INTO v_emojis (\"group\", baseU) VALUES (1, 'a'), (1, 'b'), (2, 'c')");
        db.close();
        Uri group = EmojiProvider.GROUP_EMOJIS_URI.buildUpon().appendPath("1").appendQueryParameter("name", "google").build();
        assertEquals(2, count(app.getContentResolver(), group));
    }
}
