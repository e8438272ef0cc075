package com.velrodex.sms.ui2;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.CheckBox;
import android.widget.FrameLayout;

import com.velrodex.sms.cloud.ContactEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;

/** The check-box rows of the conversation picker: each tap on a row's box toggles its entry. */
@RunWith(RobolectricTestRunner.class)
public class CheckableConversationAdapterTest {

    @Test
    public void aSecondTapOnTheBoxUnchecksItsEntry() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ContactEntry entry = new ContactEntry();
        entry.setItemId(7);
        CheckableConversationAdapter adapter = new CheckableConversationAdapter(activity,
                android.R.layout.simple_list_item_1, new ArrayList<>(Collections.singletonList(entry)));
        FrameLayout list = new FrameLayout(activity);
        activity.setContentView(list);
        CheckBox box = (CheckBox) adapter.getView(0, new CheckBox(activity), list);
        list.addView(box);
        shadowOf(Looper.getMainLooper()).idle();
        tap(box);
        assertTrue(adapter.isChecked(0));
        tap(box);
        assertFalse(adapter.isChecked(0));
    }

    private static void tap(CheckBox box) {
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent e = MotionEvent.obtain(now, now, action, 1, 1, 0);
            box.dispatchTouchEvent(e);
            e.recycle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
