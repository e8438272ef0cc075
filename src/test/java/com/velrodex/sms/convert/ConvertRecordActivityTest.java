package com.velrodex.sms.convert;

import static org.junit.Assert.assertEquals;

import com.velrodex.app.nextsms.R;
import com.velrodex.host.HostDriver;
import com.velrodex.sms.invitation.PrizeRecord;
import com.velrodex.sms.viewholder.LoadMoreRecyclerView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

/** A prize's contact form whose sending fails (no account here) leaves the prize's remark as it was. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ConvertRecordActivityTest {

    @After
    public void tearDown() {
        HostDriver.stopDevice();
    }

    @Test
    public void failedContactFormIsNotKept() throws Exception {
        HostDriver.startDevice();
        HostDriver.startApplication();
        HostDriver.step("open com.velrodex.sms.convert.ConvertRecordActivity");
        ConvertRecordActivity records = (ConvertRecordActivity) HostDriver.top();
        PrizeRecord prize = new PrizeRecord(new JSONObject("{id:1,uid:2,give:0,eid:3,activity:A,pid:4,description:D,"
                + "ptype:3,createTime:90,uniqueKey:k,remark:'',prize:P,itype:1}"));
        records.records.add(prize);
        records.adapter.notifyDataSetChanged();
        ((LoadMoreRecyclerView) records.findViewById(R.id.recyclerview)).hideEmptyView();
        HostDriver.settle(2000);
        HostDriver.step("click @id/btn");
        HostDriver.step("type @id/name Ann");
        HostDriver.step("click Yes");
        HostDriver.settle(2000);
        assertEquals("", prize.getRemark());
    }
}
