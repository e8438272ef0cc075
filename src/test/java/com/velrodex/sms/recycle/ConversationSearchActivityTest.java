package com.velrodex.sms.recycle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.velrodex.app.nextsms.R;
import com.velrodex.host.HostDriver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

/** Search inside a conversation: its shortcuts and typed words open the result list for that conversation. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ConversationSearchActivityTest {

    @After
    public void tearDown() {
        HostDriver.stopDevice();
    }

    @Test
    public void shortcutsAndTypedWordsOpenTheResultsOfTheConversation() throws Exception {
        HostDriver.startDevice();
        HostDriver.startApplication();
        Intent open = new Intent().putExtra("cid", 7).putExtra("phone", "+15551230001").putExtra("name", "Ann");
        ConversationSearchActivity search = Robolectric.buildActivity(ConversationSearchActivity.class, open).setup().get();
        RecyclerView grid = search.findViewById(R.id.message_search_specified_recy);
        assertEquals(6, grid.getAdapter().getItemCount());
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 1920);

        // the locked-messages shortcut (type 5)
        grid.getChildAt(4).performClick();
        Intent results = shadowOf(search).getNextStartedActivity();
        assertEquals(MessageSearchResultActivity.class.getName(), results.getComponent().getClassName());
        assertEquals(5, results.getIntExtra("searchType", -1));
        assertEquals(7, results.getIntExtra("cid", -1));

        EditText words = search.findViewById(R.id.message_searchEdittext);
        words.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertNull("an empty query opens nothing", shadowOf(search).getNextStartedActivity());
        words.setText("noon");
        words.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        results = shadowOf(search).getNextStartedActivity();
        assertEquals("noon", results.getStringExtra("searchStr"));
        assertEquals(0, results.getIntExtra("searchType", -1));

        Intent fromPrivacy = new Intent(open).putExtra("from", 1);
        ConversationSearchActivity fewer = Robolectric.buildActivity(ConversationSearchActivity.class, fromPrivacy).setup().get();
        assertEquals(5, ((RecyclerView) fewer.findViewById(R.id.message_search_specified_recy)).getAdapter().getItemCount());
    }
}
