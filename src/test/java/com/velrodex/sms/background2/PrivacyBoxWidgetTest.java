package com.velrodex.sms.background2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.view.View;
import android.widget.TextView;

import com.velrodex.app.nextsms.R;
import com.velrodex.host.HostDriver;
import com.velrodex.sms.common2.CommonUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * The privacy-box widget, placed on the home screen as the launcher does, is drawn through
 * AppWidgetManager with its unread count. The privacy box keeps its messages in a database of the
 * signed-in account; signed out (the sign-in stand-in says no) it has none, so the count is 0, which
 * shows only with the app setting "show zero"; "show name" adds the box's name.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class PrivacyBoxWidgetTest {

    @After
    public void tearDown() {
        HostDriver.stopDevice();
    }

    @Test
    public void placedWidgetShowsTheUnreadCountAsTheSettingsSay() throws Exception {
        HostDriver.startDevice();
        Application app = HostDriver.startApplication();
        View widget = place(app);
        TextView count = widget.findViewById(R.id.UnReadCountTV);
        assertEquals("0", count.getText().toString());
        assertEquals("a zero count shows only with 'show zero'", View.GONE, count.getVisibility());
        assertEquals(View.GONE, widget.findViewById(R.id.WidgetNameTV).getVisibility());

        // the app settings' widget switches (AppSettingsFragment: widget_show_zero, widget_show_name)
        CommonUtils.getDefaultPreferences(app).edit().putBoolean("widget_show_zero", true).putBoolean("widget_show_name", true).commit();
        widget = place(app);
        count = widget.findViewById(R.id.UnReadCountTV);
        assertEquals(View.VISIBLE, count.getVisibility());
        TextView name = widget.findViewById(R.id.WidgetNameTV);
        assertEquals(View.VISIBLE, name.getVisibility());
        assertEquals(app.getString(R.string.privacy_menu_title), name.getText().toString());
    }

    /** Places one more privacy-box widget and returns what AppWidgetManager shows for it. */
    private static View place(Application app) throws Exception {
        String placed = HostDriver.widget("HcPrivacyBoxWidgetProviderExt");
        int id = Integer.parseInt(placed.replaceAll("^widget (\\d+) .*", "$1"));
        View widget = shadowOf(AppWidgetManager.getInstance(app)).getViewFor(id);
        assertNotNull(placed + ": the provider gave AppWidgetManager no views", widget);
        return widget;
    }
}
