package com.velrodex.sms.ecard2;

import static org.junit.Assert.assertEquals;

import com.velrodex.host.HostDriver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

/** The card list, opened from the e-card home, when the card server answers nothing: OK on its error dialog closes the list. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class EcardListActivityTest {

    @After
    public void tearDown() {
        HostDriver.stopDevice();
    }

    @Test
    public void errorDialogOkClosesTheList() throws Exception {
        HostDriver.startDevice();
        HostDriver.startLauncher();
        HostDriver.step("open com.velrodex.sms.ecard2.EcardMenuActivity");
        HostDriver.step("click @id/txtMore_newest");
        HostDriver.step("idle 3000");
        assertEquals(EcardListActivity.class, HostDriver.top().getClass());

        HostDriver.step("click OK");
        HostDriver.step("idle 500");
        assertEquals(EcardMenuActivity.class, HostDriver.top().getClass());
    }
}
