package com.velrodex.sms.widget5;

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

/** The paged flow: its pages take the tallest page's height, and a slow drag settles on the nearest page. */
@RunWith(RobolectricTestRunner.class)
public class HorizontalFlowViewTest {

    @Test
    public void aWrapContentPageTakesTheTallestPagesHeight() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HorizontalFlowView flow = new HorizontalFlowView(activity);
        flow.addView(new View(activity), new LayoutParams(LayoutParams.MATCH_PARENT, 100));
        TextView text = new TextView(activity);
        text.setText("a");
        flow.addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        flow.measure(MeasureSpec.makeMeasureSpec(320, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(480, MeasureSpec.AT_MOST));
        assertEquals(100, flow.getMeasuredHeight());
        assertEquals(100, text.getMeasuredHeight());
    }

    @Test
    public void aSlowDragPastOneAndAHalfPagesSettlesTwoPagesOn() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HorizontalFlowView flow = new HorizontalFlowView(activity);
        for (int i = 0; i < 3; i++) {
            flow.addView(new View(activity), new LayoutParams(LayoutParams.MATCH_PARENT, 100));
        }
        flow.measure(MeasureSpec.makeMeasureSpec(100, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(100, MeasureSpec.EXACTLY));
        flow.layout(0, 0, 100, 100);
        flow.computeScroll();
        long t = SystemClock.uptimeMillis();
        int[][] drag = {{MotionEvent.ACTION_DOWN, 200}, {MotionEvent.ACTION_MOVE, 180},
                {MotionEvent.ACTION_MOVE, 40}, {MotionEvent.ACTION_UP, 40}};
        for (int[] step : drag) {
            t += 1000;
            MotionEvent e = MotionEvent.obtain(t, t, step[0], step[1], 50, 0);
            flow.dispatchTouchEvent(e);
            e.recycle();
        }
        ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
        for (int i = 0; i < 3; i++) {
            flow.computeScroll();
        }
        assertEquals(2, flow.getCurrentScreen());
        assertEquals(200, flow.getScrollX());
    }
}
