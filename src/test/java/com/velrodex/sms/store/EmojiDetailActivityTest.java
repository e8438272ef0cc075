package com.velrodex.sms.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Intent;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;

import com.velrodex.app.nextsms.R;
import com.velrodex.host.HostDriver;
import com.velrodex.sms.hcstore.mode.EmojiPageData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * An emoji page's detail: download asks the emoji server for the page (which stops at the server's
 * hidden address) and the button shows how the download goes.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class EmojiDetailActivityTest {

    @After
    public void tearDown() {
        HostDriver.stopDevice();
    }

    @Test
    public void downloadShowsOnTheButtonFromTheMainThread() throws Exception {
        HostDriver.startDevice();
        HostDriver.startApplication();
        EmojiPageData page = new EmojiPageData(7, 1, "cats", 0, 0, "1", 2048L, null, 0, "Cats");
        EmojiDetailActivity detail = Robolectric.buildActivity(EmojiDetailActivity.class,
                new Intent(HostDriver.system(), EmojiDetailActivity.class)
                        .putExtra(EmojiDetailActivity.EXTRA_EMOJI_DATA, page)).setup().get();
        Button download = detail.findViewById(R.id.emoji_detail_download_btn);
        // the threads that change the button (on a device, any but the main one ends the app)
        Set<Thread> writers = new CopyOnWriteArraySet<>();
        download.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                writers.add(Thread.currentThread());
            }
        });
        download.performClick();
        String started = detail.getString(R.string.downloading) + "(0%)";
        assertEquals(started, String.valueOf(download.getText()));
        // the helper reports the download's end from its IO thread
        for (int i = 0; i < 300 && started.contentEquals(download.getText()); i++) {
            HostDriver.settle(100);
        }
        assertNotEquals(started, String.valueOf(download.getText()));
        assertEquals(Set.of(Looper.getMainLooper().getThread()), writers);
    }
}
