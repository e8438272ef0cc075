package com.velrodex.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The tab pager: its screens take the tallest screen's height. */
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
}
