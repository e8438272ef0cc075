package com.velrodex.sms.template;

import static org.junit.Assert.assertTrue;

import com.velrodex.host.HostDriver;
import com.velrodex.sms.greet.api.GreetApi;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowLog;

/** The template categories screen opens with its search in the toolbar; the refused category request takes the code's failure path. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class TemplateCategoryTest {

    @After
    public void tearDown() {
        HostDriver.stopDevice();
    }

    @Test
    public void refusedCategoryRequestIsLoggedAndSearchExpands() throws Exception {
        HostDriver.startDevice();
        HostDriver.startLauncher();
        HostDriver.step("open com.velrodex.sms.template.TemplateCategoryActivity");
        HostDriver.settle(3000);
        HostDriver.step("click @id/template_search");
        HostDriver.step("idle");
        String screen = HostDriver.dumpText();
        assertTrue(screen, screen.contains("activity: com.velrodex.sms.template.TemplateCategoryActivity"));
        assertTrue(screen, screen.contains("@id/search_src_text"));
        boolean failed = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            failed |= item.msg != null && item.msg.contains(GreetApi.LIST_URL);
        }
        assertTrue("the refused request did not reach onFailure", failed);
    }
}
