package com.velrodex.sms.sharing;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Watched content URIs: a change to the URI or below it reaches the callback registered for it, until stopped. */
@RunWith(RobolectricTestRunner.class)
public class ContentUriUtilTest {

    @Test
    public void changesReachTheRegisteredCallbackUntilTheListenerStops() {
        Uri watched = Uri.parse("content://sms/inbox");
        List<Uri> seen = new ArrayList<>();
        ContentUriUtil.registerObserver(watched, seen::add);
        ContentUriUtil.startListener();

        Uri row = Uri.withAppendedPath(watched, "7");
        RuntimeEnvironment.getApplication().getContentResolver().notifyChange(row, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(row), seen);

        ContentUriUtil.stopListener();
        RuntimeEnvironment.getApplication().getContentResolver().notifyChange(watched, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, seen.size());
    }
}
