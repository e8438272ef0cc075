package com.velrodex.nextsms.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.velrodex.host.HostDriver;
import com.velrodex.sms.widget4.AnimatedImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

/** The MMS slide's picture views show a GIF given by its Uri at its size on a shown screen, one frame after the other. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SuperImageViewTest {

    /** A 1x1 GIF: a red frame for 0.1 s, then a blue one for 5 s. */
    private static final int[] RED_THEN_BLUE = {
            'G', 'I', 'F', '8', '9', 'a', 1, 0, 1, 0, 0x80, 0, 0, 0xFF, 0, 0, 0, 0, 0xFF,
            0x21, 0xF9, 4, 0, 10, 0, 0, 0, 0x2C, 0, 0, 0, 0, 1, 0, 1, 0, 0, 2, 2, 0x44, 1, 0,
            0x21, 0xF9, 4, 0, 0xF4, 1, 0, 0, 0x2C, 0, 0, 0, 0, 1, 0, 1, 0, 0, 2, 2, 0x4C, 1, 0, 0x3B};

    @After
    public void tearDown() {
        HostDriver.stopDevice();
    }

    @Test
    public void gifIsLaidOutAndMovesToItsSecondFrame() throws Exception {
        Uri gif = writeGif();
        SuperImageView view = shown(new SuperImageView(home));
        try {
            view.setImageFromUri(gif);
            assertSecondFrameShown(view);
        } finally {
            view.release();
        }
    }

    /** Each GIF bound after a reset, as a slide shows the next one, ends the thread of the one before. */
    @Test
    public void aNewGifEndsTheThreadOfTheOneBefore() throws Exception {
        Uri gif = writeGif();
        SuperImageView view = shown(new SuperImageView(home));
        AnimatedImageView slide = shown(new AnimatedImageView(home));
        // frame threads that other tests' views left running
        long views = frameThreads(SuperImageView.class), slides = frameThreads(AnimatedImageView.class);
        try {
            for (int i = 0; i < 10; i++) {
                view.reset();
                view.setImageFromUri(gif);
                slide.resetState();
                slide.showGifFromUri(gif);
            }
            Thread.sleep(300);
            assertTrue(frameThreads(SuperImageView.class) <= views + 1);
            assertTrue(frameThreads(AnimatedImageView.class) <= slides + 1);
        } finally {
            view.release();
            slide.releaseAll();
        }
    }

    private static long frameThreads(Class<?> view) {
        return Thread.getAllStackTraces().values().stream().filter(stack -> Arrays.stream(stack)
                .anyMatch(f -> f.getClassName().equals(view.getName()) && f.getMethodName().equals("run"))).count();
    }

    /** The same for SlideMmsView's picture view. */
    @Test
    public void slideGifIsLaidOutAndMovesToItsSecondFrame() throws Exception {
        Uri gif = writeGif();
        AnimatedImageView view = shown(new AnimatedImageView(home));
        try {
            view.showGifFromUri(gif);
            assertSecondFrameShown(view);
        } finally {
            view.releaseAll();
        }
    }

    private Activity home;

    /** Starts the home screen and writes the GIF to its cache. */
    private Uri writeGif() throws Exception {
        HostDriver.startDevice();
        home = HostDriver.startLauncher();
        File gif = new File(home.getCacheDir(), "red_then_blue.gif");
        try (FileOutputStream out = new FileOutputStream(gif)) {
            for (int b : RED_THEN_BLUE) {
                out.write(b);
            }
        }
        return Uri.fromFile(gif);
    }

    private <V extends ImageView> V shown(V view) {
        home.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        shadowOf(Looper.getMainLooper()).idle();
        return view;
    }

    private void assertSecondFrameShown(ImageView view) throws Exception {
        Thread.sleep(2000);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("no frame shown", view.getDrawable() instanceof BitmapDrawable);
        assertTrue("the GIF was not laid out at its size", view.getWidth() > 0);
        assertEquals(Color.BLUE, ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(0, 0));
    }
}
