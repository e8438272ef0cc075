/*
 * Opens an MMS message from the intent's content URI, lists its slides vertically and offers two
 * toolbar actions. initData loads the PDU into a Slideshow and derives the message id and the
 * draft flag from the URI prefix. The play action rebuilds the slides as MessagePart objects for
 * SlideshowActivity, and the second action opens the conversation by that id. Audio playback is
 * stopped whenever the screen pauses or is destroyed.
 */
package com.velrodex.sms.gallery;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velrodex.sms.attachmentui.SlideShowRecyclerAdapter;
import com.velrodex.sms.base.ToolbarActivity;
import com.velrodex.sms.base.ToolbarActivity2;
import com.velrodex.sms.cloud.Attachment;
import com.velrodex.sms.cloud.ImageSlideItem;
import com.velrodex.sms.cloud.MmsPart;
import com.velrodex.sms.cloud.Slideshow;
import com.velrodex.sms.conversation5.MessagePart;
import com.velrodex.sms.conversation6.ConversationUtil;
import com.velrodex.sms.media2.AudioPlayerManager;
import com.velrodex.sms.mms.MmsException;
import com.velrodex.sms.recycle.SlideshowActivity;
import com.velrodex.sms.res.ResourceIds;
import com.velrodex.sms.ui.base.AppLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the slides of an MMS message and lets the user play them.
 */
public class SlideShowActivity extends ToolbarActivity2 {
    private RecyclerView recyclerView;
    private SlideShowRecyclerAdapter adapter;
    private Slideshow slideShow;
    /**
     * Stays -1 when the URI does not name an MMS message, which disables the conversation action.
     */
    private long msgId = -1;
    private Uri uri;
    /**
     * Drafts hide the second toolbar action.
     */
    private boolean isDraft = false;

    /**
     * Must run before initData, which sets the adapter on this view.
     */
    private void initRecycler() {
        recyclerView = findViewById(ResourceIds.IdRes.slideshow_recycleview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        updateTitle(getString(ResourceIds.StringRes.slideshow));
    }

    private void initData() {
        Intent intent = getIntent();
        uri = intent.getData();
        String slideshowUri = uri.toString();
        if (slideshowUri != null) {
            AppLog.logMessage("", "slide uri=" + slideshowUri);
        }
        AppLog.logDefault(TAG, "NewSlideShowActivity initData slideshowUri: " + slideshowUri);
        String preFix = "";
        if (slideshowUri.startsWith(preFix = "content://mms/drafts/")) {
            isDraft = true;
        } else if (slideshowUri.startsWith(preFix = "content://mms/")) {
            isDraft = false;
        } else {
            preFix = null;
        }
        if (!TextUtils.isEmpty(preFix)) {
            msgId = Long.parseLong(slideshowUri.substring(slideshowUri.indexOf(preFix) + preFix.length()));
        }
        try {

            // A load failure closes the screen before any adapter is created.
            slideShow = Slideshow.createFromPduBody(this, Slideshow.loadPduBody(this, uri), false);
        } catch (MmsException e) {
            AppLog.logInfoError("", "Cannot present the slide show.", e);
            finish();
            return;
        }
        adapter = new SlideShowRecyclerAdapter(slideShow, this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.LayoutRes2.activity_slide_show);
        initSuper();
        initRecycler();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AudioPlayerManager.getInstance().stop();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stopping here as well as in onDestroy also ends playback when the screen is merely left
        // in the background.
        AudioPlayerManager.getInstance().stop();
    }

    @Override
    public Menu addEditBarItem(Menu menu) {
        return null;
    }

    @Override
    public Menu addNormalBarItem(Menu menu) {
        getMenuInflater().inflate(ResourceIds.MenuRes.common_menu, menu);
        menu.findItem(ResourceIds.IdRes.menu1).setIcon(ContextCompat.getDrawable(this, ResourceIds.DrawableRes2.nav_play));
        menu.findItem(ResourceIds.IdRes.menu2).setIcon(ContextCompat.getDrawable(this, ResourceIds.DrawableRes2.nav_download));
        if (isDraft) {
            menu.findItem(ResourceIds.IdRes.menu2).setVisible(false);
        }
        return menu;
    }

    @Override
    public boolean onOptionsItemSelected(int itemId) {
        // Builds one MessagePart per non-null slide from its attachments and passes the list as an
        // ArrayList extra; the method returns false in every case.
        if (itemId == ResourceIds.IdRes.menu1) {
            if (slideShow != null) {
                List<Object> slidesdata = new ArrayList<>();
                MessagePart messagePart;
                for (int i = 0; i < slideShow.size(); i++) {
                    MmsPart mmsPart = slideShow.get(i);
                    if (mmsPart != null) {
                        messagePart = new MessagePart();
                        for (int j = 0; j < mmsPart.size(); j++) {
                            Attachment attachment = mmsPart.get(j);
                            Uri fileUri = attachment.getUri();

                            String path = fileUri == null ? "" : fileUri.toString();
                            // Every attachment overwrites the slide duration, so the last
                            // attachment of a part decides it.
                            messagePart.setSlideDuration(attachment.getDuration() / 1000);
                            // The checks are exclusive and run in this order, so an attachment
                            // that reports both media and image is stored as media.
                            if (attachment.isMedia()) {
                                messagePart.setMediaPath(path);
                            } else if (attachment.isImage()) {
                                messagePart.setThumbPath(path);
                            } else if (attachment.isText()) {
                                // Text attachments are read through a cast to ImageSlideItem.
                                ImageSlideItem imageSlideItem = (ImageSlideItem) attachment;
                                messagePart.setTextContent(imageSlideItem.getText());
                            }
                        }
                        slidesdata.add(messagePart);

                    }
                }
                Intent intent = new Intent(this,
                        SlideshowActivity.class);
                intent.putExtra("slidesdata",
                        (ArrayList) slidesdata);
                startActivity(intent);
            }

        } else if (itemId == ResourceIds.IdRes.menu2) {
            // Works only when initData parsed an id from the URI.
            if (msgId != -1) {
                ConversationUtil.openConversation(SlideShowActivity.this, msgId);
            }
        }
        return false;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

    }

    @Override
    public ToolbarActivity.ModeType getMultiModeType() {
        return null;
    }

    @Override
    public void modeChangeAfter() {

    }
}
