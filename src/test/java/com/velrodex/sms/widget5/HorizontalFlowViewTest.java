package com.velrodex.sms.widget5;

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

/** The paged flow: its pages take the tallest page's height. */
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
}
