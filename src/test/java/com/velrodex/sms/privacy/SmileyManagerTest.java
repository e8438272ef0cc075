package com.velrodex.sms.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.velrodex.host.HostDriver;
import com.velrodex.sms.util.AppPrefs;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

/** The "System" smiley theme chosen in the settings: a smiley text in a message is shown as its icon. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SmileyManagerTest {

    @After
    public void tearDown() {
        HostDriver.stopDevice();
    }

    @Test
    public void systemThemeShowsTheSmileyAsItsIcon() throws Exception {
        HostDriver.startDevice();
        Application app = HostDriver.startApplication();
        AppPrefs.setSmileyTheme(app, "system", null);
        Spanned text = (Spanned) SmileyManager.load(app, null).replaceSmileys("Hi :-)");
        ImageSpan[] spans = text.getSpans(0, text.length(), ImageSpan.class);
        assertEquals(1, spans.length);
        assertEquals(3, text.getSpanStart(spans[0]));
        assertNotNull(spans[0].getDrawable());
    }
}
