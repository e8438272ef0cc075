package com.velrodex.sms.ui2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velrodex.app.nextsms.R;
import com.velrodex.host.HostDriver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Help and feedback: a report needs a question type (and, for "Other", some text); a complete one
 * goes out as a mail through the system's chooser.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class HelpFeedBackActivityTest {

    @After
    public void tearDown() {
        HostDriver.stopDevice();
    }

    @Test
    public void feedbackNeedsATypeAndTextThenGoesOutAsMail() throws Exception {
        HostDriver.startDevice();
        HostDriver.startApplication();
        HelpFeedBackActivity screen = Robolectric.buildActivity(HelpFeedBackActivity.class).setup().get();
        View commit = screen.findViewById(R.id.commitBtn);
        EditText text = screen.findViewById(R.id.feedbackEt);

        commit.performClick();
        assertNull(shadowOf(screen).getNextStartedActivity());

        // the device gives the typed-in field the focus; Robolectric's activity reports it only when told
        shadowOf(screen).setCurrentFocus(text);
        screen.findViewById(R.id.parent_type).performClick();
        PopupWindow popup = shadowOf(screen.getApplication()).getLatestPopupWindow();
        ExpandableListView groups = ReflectionHelpers.getField(popup, "listView2");
        groups.performItemClick(null, 3, 3);
        assertEquals("Other", ((TextView) screen.findViewById(R.id.parent_type_tv)).getText().toString());

        commit.performClick();
        assertEquals(screen.getString(R.string.toast_edit_prompt_text), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());

        text.setText("The send button stays grey");
        commit.performClick();
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, mail.getAction());
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).endsWith("The send button stays grey"));
    }
}
