package com.velrodex.sms.conversation6;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.velrodex.host.HostDriver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.util.ReflectionHelpers;

/**
 * Message translation with no translation service (its address is a hidden text): each queued
 * message leaves the queue untranslated, and the message list is told of each change.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class TranslateHelperTest {

    @After
    public void tearDown() {
        HostDriver.stopDevice();
    }

    @Test
    public void withoutTheServiceMessagesStayUntranslated() throws Exception {
        HostDriver.startDevice();
        Application app = HostDriver.startApplication();
        // the helper is made once a process: make it for this test's application
        ReflectionHelpers.setStaticField(TranslateHelper.class, "instance", null);
        TranslateHelper helper = TranslateHelper.getInstance();
        helper.translateSms("Bonjour", 7);
        helper.translateMms("Merci bien", 8);
        assertTrue(helper.isPending(7) || helper.isPending(8));
        for (int i = 0; i < 100 && (helper.isPending(7) || helper.isPending(8)); i++) {
            Thread.sleep(50);
        }
        HostDriver.settle(1000);
        assertFalse(helper.isPending(7) || helper.isPending(8));
        assertFalse(helper.hasTranslation(true, 7) || helper.hasTranslation(false, 7));
        assertFalse(helper.hasTranslation(true, 8) || helper.hasTranslation(false, 8));
        int updates = 0;
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            updates += "com.velrodex.tts.NOTIFICATION".equals(intent.getAction()) ? 1 : 0;
        }
        // one when each message is queued, one when its request has ended
        assertEquals(4, updates);
    }
}
