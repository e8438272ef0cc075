package com.velrodex.sms.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.velrodex.host.HostDriver;
import com.velrodex.sms.autoreply.AutoReplyPrefs;
import com.velrodex.sms.ui.base.ArrowPair;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Auto-reply texts: with auto-reply switched on in its settings, the reply list (the intent of the
 * settings' reply item) takes two typed texts, an edit of one and the delete of another; the
 * edited text becomes the reply.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AutoReplyTextsTest {

    @After
    public void tearDown() {
        HostDriver.stopDevice();
    }

    @Test
    public void addEditAndDeleteReplyTexts() throws Exception {
        HostDriver.startDevice();
        Application app = HostDriver.startApplication();
        HostDriver.startLauncher();
        for (String s : new String[]{"open com.velrodex.sms.prefs.CarAutoReplyPreferences", "click Menu auto reply",
                "open com.velrodex.sms.prefs.AutoReplyManagerActivity", "menu Add from hand", "type @id/edit Driving now", "click Save",
                "menu Add from hand", "type @id/edit In a meeting", "click Save", "click In a meeting",
                "click @id/iv_areply_edit", "type @id/edit In a long meeting", "click Save",
                "longclick Driving now", "click @id/menu2", "click Yes"}) {
            HostDriver.step(s);
            HostDriver.settle(10000);
        }
        String list = HostDriver.dumpText();
        assertTrue(list, list.contains("\"In a long meeting\"") && list.contains("\"Default txt auto reply\""));
        assertFalse(list, list.contains("Driving now") || list.contains("\"In a meeting\""));
        assertEquals("In a long meeting", AutoReplyPrefs.getReplyText(app));
    }

    @Test
    public void editOfAnotherTextKeepsTheReplyAndNewTextsGetOwnKeys() throws Exception {
        HostDriver.startDevice();
        Application app = HostDriver.startApplication();
        HostDriver.startLauncher();
        for (String s : new String[]{"open com.velrodex.sms.prefs.CarAutoReplyPreferences", "click Menu auto reply",
                "open com.velrodex.sms.prefs.AutoReplyManagerActivity", "menu Add from hand", "type @id/edit Driving now", "click Save",
                "click @id/iv_areply_edit", "type @id/edit Driving slowly", "click Save"}) {
            HostDriver.step(s);
            HostDriver.settle(10000);
        }
        assertEquals("Default txt auto reply", AutoReplyPrefs.getReplyText(app));
        for (String s : new String[]{"longclick Default txt auto reply", "click @id/menu2", "click Yes",
                "menu Add from hand", "type @id/edit In a meeting", "click Save", "back"}) {
            HostDriver.step(s);
            HostDriver.settle(10000);
        }
        List<ArrowPair> texts = AutoReplyPrefs.getReplyList(app);
        Set<String> keys = new HashSet<>();
        for (ArrowPair pair : texts) {
            keys.add(pair.getSource());
        }
        assertEquals(texts.size() + " texts, keys " + keys, 2, keys.size());
    }
}
