package com.velrodex.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.core.widget.NestedScrollView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The ways in from the start on a phone of 360 by 740 dp, followed by touch: on each screen that a touch opens,
 * every control, text and list of items shown has a size, lies on the screen, and a touch at a control's centre reaches it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w360dp-h740dp")
public class ScreenWalkTest {

    @After
    public void tearDown() {
        HostDriver.stopDevice();
    }

    @Test
    public void theScreensNearTheStartAreUsableByTouch() throws Exception {
        HostDriver.startDevice();
        Activity home = HostDriver.startLauncher();
        assertNotNull("the launcher did not start", home);
        HostDriver.settle(5000);
        assertUsable("the start's guide");
        tap("@id/cl_drawer_group");
        assertUsable("the home screen");
        tap(((Toolbar) HostDriver.find("@id/toolbar")).getChildAt(1));
        assertTrue("the nav button opened no drawer", ((DrawerLayout) HostDriver.find("@id/drawer_layout")).isDrawerOpen(GravityCompat.START));
        assertUsable("the drawer");
        back();
        for (String entry : new String[]{"Personinfo", "My store", "Preferences", "Store theme", "Velrodex backup", "Anywhere",
                "Main schedule task", "Main private box", "Member center", "Sms group chat template", "Auto forwarded msg switch",
                "Notice list", "Guide backbox", "Safety center", "Chat robot"}) {
            // the title's pages: the second is the home's grid of entries
            tap("@id/tv_title");
            assertUsable("the title's pages");
            tap("Main tab more");
            assertUsable("the home's second page");
            tap(entry);
            assertTrue(entry + " opened nothing", HostDriver.top() != home || HostDriver.windows().size() > 1);
            assertUsable(entry);
            for (int i = 0; i < 4 && (HostDriver.top() != home || HostDriver.windows().size() > 1); i++) {
                back();
            }
        }
    }

    /** A touch at the view's centre, through its window, after the checks of a control. */
    private static void tap(String what) throws Exception {
        tap(HostDriver.find(what));
    }

    private static void tap(View v) throws Exception {
        String what = HostDriver.describeView(v);
        List<String> faults = new ArrayList<>();
        check(v, v.getRootView(), faults, true);
        assertEquals(what + " can't be touched", "[]", faults.toString());
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() / 2f;
        float y = at[1] + v.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        v.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        v.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        frames();
        HostDriver.settle(3000);
        frames();
    }

    /** The back key, as the device sends it to the top window: an open drawer or a dialog closes first. */
    private static void back() throws Exception {
        View top = topWindow();
        top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        HostDriver.settle(3000);
        frames();
    }

    /** The top window: a dialog or popup over the activity, if one is shown, else the activity's. */
    private static View topWindow() {
        List<View> windows = HostDriver.windows();
        View activity = HostDriver.top().getWindow().getDecorView();
        View top = windows.get(windows.size() - 1);
        for (View w : windows) {
            top = w != activity ? w : top;
        }
        return top;
    }

    /**
     * Half a second of the device's frames, each window drawn: a list takes its click once its pressed state has shown,
     * and pagers and drawers, which move as they are drawn, come to rest.
     */
    private static void frames() {
        DisplayMetrics screen = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();
        Canvas canvas = new Canvas(Bitmap.createBitmap(screen.widthPixels, screen.heightPixels, Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            for (View w : HostDriver.windows()) {
                w.draw(canvas);
            }
        }
    }

    /** Every control and text of the top window, checked. */
    private static void assertUsable(String screen) {
        View top = topWindow();
        List<String> faults = new ArrayList<>();
        // an open drawer is the screen; the page it slides over waits beneath
        List<View> drawers = new ArrayList<>();
        HostDriver.views(top, v -> v instanceof DrawerLayout && ((DrawerLayout) v).isDrawerOpen(GravityCompat.START), drawers);
        checkAll(drawers.isEmpty() ? top : ((DrawerLayout) drawers.get(0)).getChildAt(1), top, faults);
        assertEquals(screen + ": controls that can't be used", "[]", faults.toString());
    }

    private static void checkAll(View root, View window, List<String> faults) {
        List<View> controls = new ArrayList<>();
        HostDriver.views(root, v -> v.isClickable() || v instanceof TextView && ((TextView) v).getText().length() > 0
                || v instanceof AbsListView && ((AbsListView) v).getCount() > 0
                || v instanceof RecyclerView && ((RecyclerView) v).getAdapter() != null && ((RecyclerView) v).getAdapter().getItemCount() > 0,
                controls);
        for (View v : controls) {
            check(v, window, faults, false);
        }
    }

    /** A control is faulty when it is 0 px, lies off the screen (unless scrolled away and not to be touched) or another control takes its touch. */
    private static void check(View v, View window, List<String> faults, boolean touched) {
        String name = HostDriver.describeView(v);
        if (v.getWidth() == 0 || v.getHeight() == 0) {
            faults.add(name + " is " + v.getWidth() + "x" + v.getHeight() + " px");
            return;
        }
        int[] at = new int[2];
        v.getLocationOnScreen(at);
        DisplayMetrics screen = v.getResources().getDisplayMetrics();
        boolean onScreen = at[0] >= 0 && at[1] >= 0 && at[0] + v.getWidth() <= screen.widthPixels
                && at[1] + v.getHeight() <= screen.heightPixels;
        if (!onScreen) {
            if (touched || !scrolls(v)) {
                faults.add(name + " lies off the screen at " + at[0] + "," + at[1] + " " + v.getWidth() + "x" + v.getHeight());
            }
            return;
        }
        View reached = v.isClickable() ? touched(window, at[0] + v.getWidth() / 2, at[1] + v.getHeight() / 2) : null;
        if (reached != null && !within(reached, v) && !within(v, reached)) {
            faults.add(name + " is covered by " + HostDriver.describeView(reached));
        }
    }

    /** True if the view lies in a list, pager or scroll view, which can bring it onto the screen. */
    private static boolean scrolls(View v) {
        for (Object p = v.getParent(); p instanceof View; p = ((View) p).getParent()) {
            if (p instanceof ScrollView || p instanceof HorizontalScrollView || p instanceof NestedScrollView
                    || p instanceof AbsListView || p instanceof RecyclerView || p instanceof ViewPager) {
                return true;
            }
        }
        return false;
    }

    /** The topmost shown view at the point (on the screen) that takes clicks: what a touch there reaches. */
    private static View touched(View v, int x, int y) {
        int[] at = new int[2];
        v.getLocationOnScreen(at);
        if (!v.isShown() || x < at[0] || y < at[1] || x >= at[0] + v.getWidth() || y >= at[1] + v.getHeight()) {
            return null;
        }
        for (int i = v instanceof ViewGroup ? ((ViewGroup) v).getChildCount() - 1 : -1; i >= 0; i--) {
            View hit = touched(((ViewGroup) v).getChildAt(i), x, y);
            if (hit != null) {
                return hit;
            }
        }
        return v.isClickable() ? v : null;
    }

    private static boolean within(View inner, View outer) {
        for (Object p = inner; p instanceof View; p = ((View) p).getParent()) {
            if (p == outer) {
                return true;
            }
        }
        return false;
    }
}
