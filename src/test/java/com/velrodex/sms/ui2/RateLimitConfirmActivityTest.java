package com.velrodex.sms.ui2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;

import org.robolectric.RuntimeEnvironment;

import com.velrodex.app.nextsms.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The MMS service's rate-limit question: the user's answer goes back as RATE_LIMIT_CONFIRMED. */
@RunWith(RobolectricTestRunner.class)
public class RateLimitConfirmActivityTest {

    private Intent answer(RateLimitConfirmActivity activity) {
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals(1, sent.size());
        assertEquals("com.android.mms.RATE_LIMIT_CONFIRMED", sent.get(0).getAction());
        assertTrue(activity.isFinishing());
        return sent.get(0);
    }

    @Test
    public void yesLetsTheSendingGoOnAndBackStopsIt() {
        Intent ask = new Intent("com.android.mms.RATE_LIMIT_SURPASSED");
        RateLimitConfirmActivity yes = Robolectric.buildActivity(RateLimitConfirmActivity.class, ask).setup().get();
        yes.findViewById(R.id.btn_yes).performClick();
        assertTrue(answer(yes).getBooleanExtra("answer", false));

        shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();
        RateLimitConfirmActivity back = Robolectric.buildActivity(RateLimitConfirmActivity.class, ask).setup().get();
        back.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(answer(back).getBooleanExtra("answer", true));
    }
}
