package com.velrodex.sms.contact;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A conversation shortcut pinned on the home screen. */
@RunWith(RobolectricTestRunner.class)
public class ShortcutUtilsTest {

    @Test
    public void shortcutWithoutAnActivityNameOpensTheCallersClass() {
        Context context = RuntimeEnvironment.getApplication();
        ShortcutUtils.addShortcut(context, null, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), "Bob", "+15551230001");
        List<ShortcutInfo> pinned = context.getSystemService(ShortcutManager.class).getPinnedShortcuts();
        assertEquals(1, pinned.size());
        assertEquals(context.getClass().getName(), pinned.get(0).getIntent().getComponent().getClassName());
    }
}
