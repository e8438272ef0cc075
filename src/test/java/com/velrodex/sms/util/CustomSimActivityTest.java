package com.velrodex.sms.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.velrodex.app.nextsms.R;
import com.velrodex.host.HostDriver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;

/** The second SIM gets the name and icon picked on its customisation screen; cancel keeps what was saved. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class CustomSimActivityTest {

    @After
    public void tearDown() {
        HostDriver.stopDevice();
    }

    @Test
    public void savedNameAndIconAreTheSims() throws Exception {
        HostDriver.startDevice();
        Application app = HostDriver.startApplication();

        CustomSimActivity screen = open(app);
        ((EditText) screen.findViewById(R.id.custom_sim_name_et)).setText("  Work line ");
        RecyclerView icons = screen.findViewById(R.id.custom_sim_icon_rcy);
        icons.measure(0, 0);
        icons.layout(0, 0, 1000, 1000);
        icons.findViewHolderForAdapterPosition(2).itemView.performClick();
        screen.findViewById(R.id.custom_sim_save_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Work line", AppPrefs.getSim2CustomName(app));
        assertEquals(R.drawable.ic_sim_3, AppPrefs.getDoubleSimIcon(app, 0));
        assertEquals("the send button's icon of the same row", R.drawable.ic_sim_send_3, AppPrefs.getSim2SendIcon(app, 0));

        CustomSimActivity again = open(app);
        assertEquals("Work line", ((EditText) again.findViewById(R.id.custom_sim_name_et)).getText().toString());
        ((EditText) again.findViewById(R.id.custom_sim_name_et)).setText("Other");
        again.findViewById(R.id.custom_sim_cancel_btn).performClick();
        assertEquals("cancel changed the name", "Work line", AppPrefs.getSim2CustomName(app));
    }

    private static CustomSimActivity open(Application app) {
        ActivityController<CustomSimActivity> controller = Robolectric.buildActivity(CustomSimActivity.class,
                CustomSimActivity.Companion.createIntent(app, CustomSimActivity.TYPE_SIM2));
        return controller.setup().get();
    }
}
