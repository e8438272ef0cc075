package com.velrodex.sms.widget4;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.MotionEvent;

import com.velrodex.sms.res.ResourceIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class NumberPickerButtonTest {

    @Test
    public void aCancelledPressDoesNotStepAndAFinishedOneStepsOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NumberPicker2 picker = new NumberPicker2(activity);
        picker.setMaxValue(9);
        NumberPickerButton up = new NumberPickerButton(activity);
        up.setId(ResourceIds.IdRes.increment);
        up.setNumberPicker(picker);

        up.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        up.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_CANCEL, 5, 40, 0));
        assertEquals("a cancelled press stepped", 0, picker.getValue());

        up.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_DOWN, 5, 5, 0));
        up.dispatchTouchEvent(MotionEvent.obtain(0, 30, MotionEvent.ACTION_UP, 5, 5, 0));
        assertEquals(1, picker.getValue());
    }
}
