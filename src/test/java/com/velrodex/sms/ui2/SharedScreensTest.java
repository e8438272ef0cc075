package com.velrodex.sms.ui2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.MatrixCursor;
import android.webkit.WebView;

import com.velrodex.app.nextsms.R;
import com.velrodex.host.HostDriver;
import com.velrodex.sms.notice.NoticeListFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The shared screens: the generic fragment host opened from the home screen's notice cell, and the
 * in-app web page that loads the page its type names.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SharedScreensTest {

    @After
    public void tearDown() {
        HostDriver.stopDevice();
    }

    @Test
    public void noticeCellOpensTheFragmentHostWithTheNoticeList() throws Exception {
        HostDriver.startDevice();
        HostDriver.startLauncher();
        HostDriver.settle(3000);
        HostDriver.step("click Notice list");
        HostDriver.settle(2000);
        Activity top = HostDriver.top();
        assertTrue(String.valueOf(top), top instanceof CommonFragmentActivity);
        String screen = HostDriver.dumpText();
        assertTrue(screen, screen.contains("\"Notice list\"") && screen.contains("@id/noticelist_rcv"));
    }

    @Test
    public void noticeBatchDeleteUnderSelectAllReadsTheListOnTheScreensThread() throws Exception {
        HostDriver.startDevice();
        HostDriver.startLauncher();
        HostDriver.settle(3000);
        HostDriver.step("click Notice list");
        HostDriver.settle(2000);
        NoticeListFragment list = (NoticeListFragment) ((CommonFragmentActivity) HostDriver.top()).getTopFragment();
        final Set<Thread> readers = ConcurrentHashMap.newKeySet();
        MatrixCursor rows = new MatrixCursor(new String[]{"_id", "run_type", "contact_ids", "subject",
                "last_run_time", "next_run_time", "last_modified", "status", "mid", "cid", "task_type", "repeats"}) {
            @Override
            public boolean onMove(int oldPosition, int newPosition) {
                readers.add(Thread.currentThread());
                return super.onMove(oldPosition, newPosition);
            }
        };
        rows.addRow(new Object[]{7, 0, "5550101", "Call back", 0, 0, 0, 0, 0, 0, 0, ""});
        rows.addRow(new Object[]{8, 0, "5550102", "Pay rent", 0, 0, 0, 0, 0, 0, 0, ""});
        list.onLoadFinished(null, rows);
        list.goEditMode();
        list.toggleSelectAll();
        list.onOptionsItemSelected(com.velrodex.sms.resources.R.id.menu1);
        HostDriver.settle(3000);
        // The list's cursor is the one the screen binds from, so the delete reads it on the screen's thread.
        assertEquals(Collections.singleton(Thread.currentThread()), readers);
    }

    @Test
    public void webPageLoadsThePageOfItsTypeAndReleaseNotesByDefault() throws Exception {
        HostDriver.startDevice();
        HostDriver.startApplication();
        Intent faq = new Intent(HostDriver.system(), WebViewActivity.class)
                .putExtra("type", WebViewActivity.TYPE_FAQ);
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, faq).setup().get();
        WebView web = page.findViewById(R.id.webview);
        assertEquals("http://m.vendor.example/faq", shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());

        WebViewActivity notes = Robolectric.buildActivity(WebViewActivity.class,
                new Intent(HostDriver.system(), WebViewActivity.class)).setup().get();
        String url = shadowOf((WebView) notes.findViewById(R.id.webview)).getLastLoadedUrl();
        assertTrue(url, url.startsWith("http://www.vendor.example/m/releasenotes?c="));
    }
}
