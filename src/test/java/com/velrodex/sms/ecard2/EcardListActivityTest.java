package com.velrodex.sms.ecard2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrodex.app.nextsms.R;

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

    /** The favourites kind asks no server: the list shows its empty view. getContentView gives the screen's root. */
    @Test
    public void favouritesShowTheEmptyView() throws Exception {
        HostDriver.startDevice();
        HostDriver.startLauncher();
        HostDriver.step("open com.velrodex.sms.ecard2.EcardListActivity");
        HostDriver.step("idle 3000");
        EcardListActivity list = (EcardListActivity) HostDriver.top();
        assertSame(list.getWindow().getDecorView(), list.getContentView().getRootView());

        list.queryByKind(EcardListActivity.QueryType.QUERY_HCECARDLIST_BYFAVORITY);
        HostDriver.step("idle 1000");
        TextView empty = (TextView) ((RelativeLayout) list.findViewById(R.id.centerframe)).getChildAt(1);
        assertEquals(list.getString(R.string.no_message_title), empty.getText().toString());
    }
}
