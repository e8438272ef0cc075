package com.velrodex.sms.intent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;

import com.velrodex.host.HostDriver;
import com.velrodex.sms.ui2.WebViewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * The result-forwarding trampoline: it launches the confirmation it is given and hands its result
 * to the caller's receiver (1 confirmed, 2 cancelled), then closes.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ResultForwardActivityTest {

    @After
    public void tearDown() {
        HostDriver.stopDevice();
    }

    private static List<Integer> forward(int resultCode) throws Exception {
        final List<Integer> codes = new ArrayList<>();
        ResultReceiver receiver = new ResultReceiver(new Handler(Looper.getMainLooper())) {
            @Override
            protected void onReceiveResult(int code, Bundle data) {
                codes.add(code);
            }
        };
        Intent confirmation = new Intent(HostDriver.system(), WebViewActivity.class);
        Intent intent = new Intent(HostDriver.system(), ResultForwardActivity.class)
                .putExtra("result_receiver", receiver)
                .putExtra("confirmation_intent", PendingIntent.getActivity(HostDriver.system(), 0,
                        confirmation, PendingIntent.FLAG_IMMUTABLE));
        ActivityController<ResultForwardActivity> controller =
                Robolectric.buildActivity(ResultForwardActivity.class, intent).setup();
        Intent started = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
        assertEquals(WebViewActivity.class.getName(), started.getComponent().getClassName());
        shadowOf(controller.get()).receiveResult(confirmation, resultCode, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(controller.get().isFinishing());
        return codes;
    }

    @Test
    public void forwardsConfirmedAndCancelledToTheReceiver() throws Exception {
        HostDriver.startDevice();
        HostDriver.startApplication();
        assertEquals(List.of(1), forward(Activity.RESULT_OK));
        assertEquals(List.of(2), forward(Activity.RESULT_CANCELED));
    }
}
