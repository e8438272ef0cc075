package com.velrodex.sms.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.velrodex.app.nextsms.R;
import com.velrodex.host.HostDriver;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.ConfirmLockPatternActivity;
import com.velrodex.sms.util.PatternLockActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * The pattern lock: a pattern drawn twice on the pattern screen becomes the app lock, and the confirm screen (which
 * also asks the fingerprint reader, absent here) opens only for that pattern.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AppLockPatternTest {

    /** An L down the left column and along the bottom row; its cells as {row, column}. */
    private static final int[][] L = {{0, 0}, {1, 0}, {2, 0}, {2, 1}};
    private static final int[][] Z = {{0, 0}, {0, 1}, {0, 2}, {1, 1}, {2, 0}};

    @After
    public void tearDown() {
        HostDriver.stopDevice();
    }

    @Test
    public void patternSetTwiceUnlocksOnlyWithTheSamePattern() throws Exception {
        HostDriver.startDevice();
        HostDriver.startApplication();
        Activity setup = Robolectric.buildActivity(PatternLockActivity.class).setup().visible().get();
        draw(setup, R.id.lockPattern, L);
        setup.findViewById(R.id.footerRightButton).performClick();
        draw(setup, R.id.lockPattern, L);
        setup.findViewById(R.id.footerRightButton).performClick();
        assertTrue(setup.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(setup).getResultCode());
        assertEquals(1, AppPrefs.getLockTypeIndex(RuntimeEnvironment.getApplication()));

        Activity wrong = Robolectric.buildActivity(ConfirmLockPatternActivity.class).setup().visible().get();
        draw(wrong, R.id.lockPattern, Z);
        assertFalse(wrong.isFinishing());

        Activity right = Robolectric.buildActivity(ConfirmLockPatternActivity.class).setup().visible().get();
        draw(right, R.id.lockPattern, L);
        assertTrue(right.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(right).getResultCode());
    }

    @Test
    public void patternOfThreeCellsOrARepeatThatDiffersIsRefused() throws Exception {
        HostDriver.startDevice();
        HostDriver.startApplication();
        Activity setup = Robolectric.buildActivity(PatternLockActivity.class).setup().visible().get();
        View next = setup.findViewById(R.id.footerRightButton);
        draw(setup, R.id.lockPattern, new int[][]{{0, 0}, {0, 1}, {1, 1}});
        assertFalse("three cells are too few", next.isEnabled());
        draw(setup, R.id.lockPattern, L);
        next.performClick();
        draw(setup, R.id.lockPattern, Z);
        assertFalse("the repeat differs", next.isEnabled());
        next.performClick();
        assertFalse(setup.isFinishing());
        assertEquals(0, AppPrefs.getLockTypeIndex(RuntimeEnvironment.getApplication()));
    }

    /** Drags a finger over the cells of the activity's 3x3 pattern view. */
    private static void draw(Activity activity, int viewId, int[][] cells) {
        shadowOf(Looper.getMainLooper()).idle();
        View view = activity.findViewById(viewId);
        float w = view.getWidth() / 3f, h = view.getHeight() / 3f;
        assertTrue("the pattern view is laid out", w > 0 && h > 0);
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i < cells.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            float x = cells[i][1] * w + w / 2, y = cells[i][0] * h + h / 2;
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + i, action, x, y, 0));
            if (i == cells.length - 1) {
                view.dispatchTouchEvent(MotionEvent.obtain(down, down + i + 1, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
