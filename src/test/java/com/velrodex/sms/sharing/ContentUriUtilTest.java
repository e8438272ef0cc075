package com.velrodex.sms.sharing;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.job.JobParameters;
import android.net.Uri;
import android.os.Looper;
import android.os.Parcel;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Watched content URIs: a change to the URI or below it reaches the callback registered for it, until stopped; however
 * often the content URI job runs, a change reaches it once.
 */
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

    @Test
    public void aChangeReachesTheCallbackOnceAfterTheJobRanTwice() {
        Uri watched = Uri.parse("content://sms/sent");
        List<Uri> seen = new ArrayList<>();
        ContentUriUtil.registerObserver(watched, seen::add);
        ContentUriJobService job = Robolectric.setupService(ContentUriJobService.class);
        JobParameters params = JobParameters.CREATOR.createFromParcel(Parcel.obtain());
        job.onStartJob(params);
        job.onStartJob(params);

        RuntimeEnvironment.getApplication().getContentResolver().notifyChange(watched, null);
        shadowOf(Looper.getMainLooper()).idle();
        ContentUriUtil.stopListener();
        assertEquals(List.of(watched), seen);
    }
}
