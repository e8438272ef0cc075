package com.velrodex.sms.ui2;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.velrodex.host.HostDriver;
import com.velrodex.sms.cloud.Slideshow;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

/** The slide editor: a song of the phone's music added to a slide is that slide's audio. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SlideEditorTest {

    @After
    public void tearDown() {
        HostDriver.stopDevice();
    }

    @Test
    public void addedSongIsTheSlidesAudio() throws Exception {
        HostDriver.startDevice();
        HostDriver.startApplication();
        String song = HostDriver.step("media audio Song.mp3");
        SlideEditor editor = new SlideEditor(RuntimeEnvironment.getApplication(), new Slideshow(RuntimeEnvironment.getApplication()));
        editor.addSlide();
        editor.addAudio(0, Uri.parse(song.substring(song.lastIndexOf(" as ") + 4)));
        assertTrue(editor.hasAudio(0));
        assertFalse(editor.hasImage(0));
    }
}
