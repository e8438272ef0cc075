package com.velrodex.sms.ui.cardedit;

import static org.junit.Assert.assertEquals;

import android.util.Log;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.velrodex.host.HostDriver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The e-card text editor can be opened over the card and closed again at once. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class CardEditFragmentTest {

    /** What ends the editor's background threads (on a device: the app). */
    private final List<Throwable> crashes = new CopyOnWriteArrayList<>();
    private final Thread.UncaughtExceptionHandler deviceHandler = Thread.getDefaultUncaughtExceptionHandler();

    @After
    public void tearDown() {
        Thread.setDefaultUncaughtExceptionHandler(deviceHandler);
        HostDriver.stopDevice();
    }

    @Test
    public void editorClosedRightAfterItOpensEndsNothing() throws Exception {
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> {
            if (Log.getStackTraceString(e).contains(CardEditFragment.class.getName())) {
                crashes.add(e);
            }
        });
        HostDriver.startDevice();
        HostDriver.startLauncher();
        AppCompatActivity card = (AppCompatActivity) HostDriver.top();
        // the editor opened and closed, then opened again (now quickly) and closed at once
        for (int i = 0; i < 2; i++) {
            CardEditFragment editor = CardEditFragment.createAndShow(card, "Happy birthday", 0xFF000000, 14);
            editor.setListener(new CardEditFragment.OnEditListener() {
                @Override
                public void onSubmit(EditText editText) {
                }

                @Override
                public void onDismissed() {
                }
            });
            ShadowLooper.idleMainLooper();
            editor.dismiss();
            ShadowLooper.idleMainLooper();
        }
        // the keyboard is asked for 200 ms after the editor opens
        Thread.sleep(500);
        HostDriver.step("idle 500");
        assertEquals(List.of(), crashes);
    }
}
