package com.velrodex.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

/** The tab pager: its screens take the tallest screen's height, and a slow drag settles on the nearest screen. */
@RunWith(RobolectricTestRunner.class)
public class SuperTabScrollViewTest {

    @Test
    public void aWrapContentScreenTakesTheTallestScreensHeight() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SuperTabScrollView pager = new SuperTabScrollView(activity);
        pager.addView(new View(activity), new LayoutParams(LayoutParams.MATCH_PARENT, 100));
        TextView text = new TextView(activity);
        text.setText("a");
        pager.addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        pager.measure(MeasureSpec.makeMeasureSpec(320, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(480, MeasureSpec.AT_MOST));
        assertEquals(100, pager.getMeasuredHeight());
        assertEquals(100, text.getMeasuredHeight());
    }

    @Test
    public void aSlowDragPastOneAndAHalfScreensSettlesTwoScreensOn() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SuperTabScrollView pager = new SuperTabScrollView(activity);
        for (int i = 0; i < 3; i++) {
            pager.addView(new View(activity), new LayoutParams(LayoutParams.MATCH_PARENT, 100));
        }
        pager.measure(MeasureSpec.makeMeasureSpec(100, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(100, MeasureSpec.EXACTLY));
        pager.layout(0, 0, 100, 100);
        pager.computeScroll();
        long t = SystemClock.uptimeMillis();
        int[][] drag = {{MotionEvent.ACTION_DOWN, 200}, {MotionEvent.ACTION_MOVE, 180},
                {MotionEvent.ACTION_MOVE, 40}, {MotionEvent.ACTION_UP, 40}};
        for (int[] step : drag) {
            t += 1000;
            MotionEvent e = MotionEvent.obtain(t, t, step[0], step[1], 50, 0);
            pager.dispatchTouchEvent(e);
            e.recycle();
        }
        ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
        for (int i = 0; i < 3; i++) {
            pager.computeScroll();
        }
        assertEquals(2, pager.getCurrentScreen());
        assertEquals(200, pager.getScrollX());
    }
}
