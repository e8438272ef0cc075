/*
 * Shows one saved message read from the local "msg" and "part" SQLite tables, filling the sender
 * name and avatar, dates, subject, body text and an image thumbnail, and offers one text action in
 * the action bar. onCreate reads the message id and entry mode from the intent. The data load is
 * started from addNormalBarItem, because loadMmsDetail needs the menu item so it can disable and
 * later re-enable it. loadMmsDetail fills the views and a fresh MmsInfo. The action item calls
 * MmsInfo.onActionClick, which either hands the text on directly or runs DownloadTask to copy the
 * image into the download directory and then returns it as a result or shares it. The activity
 * fields picUrl, headUrl, dataPath, mmsInfo and downloadTask carry state between these steps.
 */
package com.velrodex.sms.ui2;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.velrodex.nextsms.MmsApp;
import com.velrodex.sms.backup2.BoxDbHelper;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.ui.base.ImageRequest;
import com.velrodex.sms.conversation3.ConvAvatarUtil;
import com.velrodex.sms.privacy.ContactInfoCache;
import com.velrodex.sms.privacy.RestClient;
import com.velrodex.sms.common2.FileUtils;
import com.velrodex.sms.conversation6.ActivityLauncher;
import com.velrodex.sms.media2.MmsPlusLinkUtils;
import com.velrodex.sms.res.R;
import com.velrodex.sms.base.SkinActivity;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.util.ColorStyles;
import com.velrodex.sms.widget2.ActionTextView;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;

/**
 * The inner AsyncTask and the listeners hold the activity, which is why the lint check is
 * suppressed for the class. Its behaviour depends on the two intent extras declared below.
 */
@SuppressLint("StaticFieldLeak")
public class StoreMsgDetailActivity extends SkinActivity {
    /**
     * Integer _id of the row in the "msg" table. When it is missing it reads as -1, and
     * addNormalBarItem then skips loading entirely.
     */
    public final static String ID_EXTRA = "id_key";
    /**
     * Entry mode. When it is missing it defaults to compose mode.
     */
    public final static String FROM_EXTRA = "from_key";
    //from 从哪里进入store的
    private static final int DETAIL_FROM_COMPOSE_MODE = 0;
    /**
     * Receive mode uses the same value as MyStoreActivity.STATE_COUNT, so callers pass that
     * constant. A value other than 0 or this one gets no title or click wiring in onCreate, and
     * onActionClick routes it through its non-compose branches.
     */
    private static final int DETAIL_FROM_RECEIVE_MODE = MyStoreActivity.STATE_COUNT;

    private TextView titleView;
    private TextView contentView;
    private ImageView headImage;
    private ImageView contentImage;

    private TextView subjectView;
    private TextView dateView;
    private TextView storeDateView;
    /**
     * In compose mode this row opens an SMS composer for headUrl. It is disabled for the "mytexts"
     * address.
     */
    private View goConversationView;
    /**
     * Hidden until an image part is found. A tap opens the full-screen picture dialog.
     */
    private View imageContainer;

    /**
     * Visible only while the thumbnail request is in flight.
     */
    private ProgressBar progressBar;
    /**
     * Replaced by each loadMmsDetail call and null until the menu has been built, so
     * onOptionsItemSelected must null-check it.
     */
    private MmsInfo mmsInfo;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.store_msg_detail_act);
        initSuper();
        progressBar = findViewById(R.id.progress_bar);
        progressBar.setVisibility(View.GONE);

        titleView = findViewById(R.id.title_tv);
        contentView = findViewById(R.id.content_tv);
        dateView = findViewById(R.id.date_tv);
        storeDateView = findViewById(R.id.store_date_tv);
        headImage = findViewById(R.id.head_img);
        contentImage = findViewById(R.id.content_img);
        goConversationView = findViewById(R.id.go_conversation);
        imageContainer = findViewById(R.id.img_contain);
        // Both stay hidden until loadMmsDetail finds an image part or a non-empty MMS subject.
        imageContainer.setVisibility(View.GONE);
        subjectView = findViewById(R.id.subject_tv);
        subjectView.setVisibility(View.GONE);
        Intent intent = getIntent();
        messageId = intent.getIntExtra(ID_EXTRA, -1);
        fromMode = intent.getIntExtra(FROM_EXTRA, DETAIL_FROM_COMPOSE_MODE);
        // Compose mode: tapping the conversation row opens a composer addressed to headUrl, which
        // loadMmsDetail fills from the contact cache. headUrl stays null for "mytexts" or before
        // loading.
        if (fromMode == DETAIL_FROM_COMPOSE_MODE) {
            setActionTitle(R.string.send);
            goConversationView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityLauncher.getInstance().openSmsComposer(StoreMsgDetailActivity.this, headUrl);
                }
            });
        } else if (fromMode == DETAIL_FROM_RECEIVE_MODE) {
            // Receive mode hides the arrow and attaches no click listener, so the row does
            // nothing.
            setActionTitle(R.string.confirm);
            findViewById(R.id.arrow_icon).setVisibility(View.GONE);
        }


        // picUrl is read at tap time, so it reflects the last image part found. loadMmsDetail
        // keeps the container disabled until the thumbnail arrives.
        imageContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPicDialog(picUrl);
            }
        });

    }


    /**
     * No behaviour is needed when the skin mode changes.
     */
    @Override
    public void modeChangeAfter() {

    }

    /**
     * Builds the single text action item and then triggers the data load. The load sits here
     * because loadMmsDetail needs the MenuItem to toggle its enabled state.
     */
    @Override
    public Menu addNormalBarItem(Menu menu) {
        getMenuInflater().inflate(R.menu.common_menu, menu);
        // Only menu1 is used.
        menu.findItem(R.id.menu2).setVisible(false);
        MenuItem actionMenu = menu.findItem(R.id.menu1);
        // For modes other than compose and receive, the label stays empty.
        String txt = "";
        if (fromMode == DETAIL_FROM_COMPOSE_MODE) {
            txt = getString(R.string.send);
        } else if (fromMode == DETAIL_FROM_RECEIVE_MODE) {
            txt = getString(R.string.confirm);
        }
        addCustomTxtMenu(menu, R.id.menu1, txt);
        // Ids of zero or below, including the -1 default for a missing extra, skip loading.
        // mmsInfo then stays null and the action does nothing.
        if (messageId > 0)
            loadMmsDetail(messageId, actionMenu);

        return menu;
    }

    /**
     * Edit mode has no bar items on this screen.
     */
    @Override
    public Menu addEditBarItem(Menu menu) {
        return null;
    }

    @Override
    public boolean onOptionsItemSelected(int menuId) {
        // Only the custom text item is handled. The method reports false whatever happens.
        if (menuId == R.id.menu1) {
            if (mmsInfo != null)
                mmsInfo.onActionClick();
        }

        return false;
    }

    @Override
    public void addCustomTxtMenu(Menu menu, final int id, String txt) {
        // One padding value is applied to all four sides of the text. The right margin spaces it
        // from the bar edge.
        int padding = (int) getResources().getDimension(R.dimen.alert_dialog_padding_bottom_material);
        LinearLayout layout = new LinearLayout(this);
        ActionTextView actionTextView = new ActionTextView(this);
        layout.addView(actionTextView);
        actionTextView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        ((LinearLayout.LayoutParams) actionTextView.getLayoutParams()).rightMargin = (int) getResources().getDimension(R.dimen.common_padding);
        actionTextView.setTextColor(getColorEx(R.string.col_activity_title_text_color));
        actionTextView.setBackgroundDrawable(ColorStyles.createTransparentRipple());
        actionTextView.setPadding(padding, padding, padding, padding);
        actionTextView.setText(txt);
        actionTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // For MMS rows, loadMmsDetail disables the item until the thumbnail has loaded, so
                // taps made before then are ignored here.
                if (menu.findItem(id).isEnabled())
                    onOptionsItemSelected(id);
            }
        });
        // The action view replaces the item's default view, so taps reach onOptionsItemSelected
        // through this click listener while the item is enabled.
        menu.findItem(id).setActionView(layout);
    }

    /**
     * Image URL built by loadMmsDetail and opened by the picture dialog.
     */
    String picUrl;

    /**
     * Reads the same rows as loadMmsDetail but only fills the views. It adds no store date and
     * does not touch the action item.
     */
    private void loadMsgDetail(int id, boolean flag) {
        BoxDbHelper dataBaseHelper = BoxDbHelper.getInstance(MmsApp.getAppContext());
        SQLiteDatabase database = dataBaseHelper.getWritableDb();
        Cursor msgCursor = null;
        Cursor partCursor = null;

        try {
            // Looks up the row by _id. Only the first row of the result is read.
            msgCursor = database.query("msg", null, "_id=" + id, null, null, null, "modified desc ");

            if (msgCursor != null) {

                // An empty result leaves every view as onCreate set it.
                if (msgCursor.getCount() > 0 && msgCursor.moveToFirst()) {
                    String addr = msgCursor.getString(msgCursor.getColumnIndex("pn"));
                    String txt = msgCursor.getString(msgCursor.getColumnIndex("data"));
                    String date = MessageUtils.formatSmartDate(StoreMsgDetailActivity.this,
                            msgCursor.getLong(msgCursor.getColumnIndex("date")), false, true, true);
                    String subject = msgCursor.getString(msgCursor.getColumnIndex("subject"));
                    int type = msgCursor.getInt(msgCursor.getColumnIndex("msgtype"));
                    // msgtype 1 is handled as MMS: its parts are read from "part" by mid, skipping
                    // rows whose seq is -1.
                    if (type == 1) {
                        if (!TextUtils.isEmpty(subject)) {
                            subjectView.setVisibility(View.VISIBLE);
                            subjectView.setText(getString(R.string.store_mms_has_subject) + subject);
                        } else {
                            subjectView.setVisibility(View.GONE);
                        }
                        partCursor = database.query("part", null,
                                "mid=" + id + " and seq!=-1"
                                , null, null, null, null);
                        if (partCursor != null && partCursor.getCount() > 0 && partCursor.moveToFirst()) {

                            do {
                                String ct = partCursor.getString(partCursor.getColumnIndex("ct"));
                                // Overwritten on every part, so after the loop it holds the last
                                // part's _data.
                                dataPath = partCursor.getString(partCursor.getColumnIndex("_data"));
                                if (!TextUtils.isEmpty(ct)) {
                                    if (ct.equalsIgnoreCase("text/plain")) {
                                        // A text/plain part replaces the "data" column text. If
                                        // there are several, the last one wins.
                                        txt = partCursor.getString(partCursor.getColumnIndex("text"));
                                    } else if (ct.equalsIgnoreCase("text/x-vCard")) {

                                    } else if (ct.equalsIgnoreCase("image/jpeg")
                                            || ct.equalsIgnoreCase("image/png")
                                            || ct.equalsIgnoreCase("image/gif")) {
                                        imageContainer.setVisibility(View.VISIBLE);
                                        String url = RestClient.hostFour + "/msgfav?rt=3&data=" + dataPath;
                                        mmsInfo.url = url;
                                        new com.bumptech.glide.request.RequestOptions().dontAnimate().diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL);
                                        ImageRequest imageRequest = new ImageRequest();
                                        imageRequest.url = url;
                                        com.bumptech.glide.Glide.with(this).load(imageRequest)
                                                .transition(new com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions().crossFade()).into(contentImage);
                                    } else if (ct.startsWith("video/")) {
                                    } else if (ct.startsWith("audio/")) {
                                    } else if (ct.equalsIgnoreCase("application/ogg")) {
                                    }
                                }
                            } while (partCursor.moveToNext());
                        }
                    }
                    // Empty text hides the body view instead of showing a blank line.
                    if (!TextUtils.isEmpty(txt)) {
                        contentView.setText(com.velrodex.sms.util.AppUtils.convertText(StoreMsgDetailActivity.this, txt));
                        contentView.setVisibility(View.VISIBLE);
                    } else {
                        contentView.setVisibility(View.GONE);
                    }
                    dateView.setText(getString(R.string.store_msg_by_date) + date);
                    // The "mytexts" address gets a fixed icon, skips the contact lookup and
                    // disables the conversation row.
                    if (TextUtils.equals(addr, "mytexts")) {
                        findViewById(R.id.arrow_icon).setVisibility(View.GONE);
                        goConversationView.setEnabled(false);
                        headImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_head_mytext));
                    } else {
                        ContactInfoCache.CacheEntry cacheEntry = ContactInfoCache.getInstance().getEntry(StoreMsgDetailActivity.this, addr);
                        // The cached phone number becomes headUrl, the target of the compose
                        // click.
                        headUrl = cacheEntry.phoneNumber;
                        titleView.setText(cacheEntry.name);
                        Bitmap bitmap = cacheEntry.getBitmap();
                        if (bitmap != null) {
                            headImage.setImageBitmap(bitmap);
                        } else {
                            // With no contact photo, a default drawable chosen from the message id
                            // is used.
                            headImage.setImageDrawable(AppUtils.getDefaultHeadDrawable(id));
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Both cursors and the database are closed whichever path was taken.
            if (msgCursor != null) msgCursor.close();
            if (partCursor != null) partCursor.close();
            if (database != null) database.close();
        }
    }

    /**
     * Main loader, run on the calling thread from addNormalBarItem. It fills the views and sets
     * text, subject, url, contentLocation and isMms on a new MmsInfo that onActionClick later
     * relies on.
     */
    public void loadMmsDetail(int id, MenuItem actionItem) {

        // Created before the query, so after this call onActionClick always has an object. A
        // missing row leaves isMms false and text null.
        mmsInfo = new MmsInfo();
        BoxDbHelper dataBaseHelper = BoxDbHelper.getInstance(MmsApp.getAppContext());
        SQLiteDatabase database = dataBaseHelper.getWritableDb();
        String date = "";
        String addr = "";
        String txt = "";
        Cursor msgCursor = null;
        Cursor partCursor = null;


        try {
            msgCursor = database.query("msg", null,
                    "_id=" + id, null, null, null, "modified desc ");


            if (msgCursor != null) {

                if (msgCursor.getCount() > 0 && msgCursor.moveToFirst()) {
                    addr = msgCursor.getString(msgCursor.getColumnIndex("pn"));
                    // Starts from the "data" column. Any text/plain part overwrites it below.
                    txt = msgCursor.getString(msgCursor.getColumnIndex("data"));
                    date = MessageUtils.formatSmartDate(StoreMsgDetailActivity.this,
                            msgCursor.getLong(msgCursor.getColumnIndex("date")), false, true, true);
                    // The "modified" column is shown as the time the message was stored.
                    String storeDate = MessageUtils.formatSmartDate(StoreMsgDetailActivity.this,
                            msgCursor.getLong(msgCursor.getColumnIndex("modified")), false, true, true);
                    String subject = msgCursor.getString(msgCursor.getColumnIndex("subject"));
                    int type = msgCursor.getInt(msgCursor.getColumnIndex("msgtype"));
                    // For MMS, the action is disabled first. Only a successful thumbnail load
                    // enables it again.
                    if (type == 1) {
                        AppLog.logDefault("nolan", "is mms first set right btn :false");
                        if (actionItem != null) {
                            actionItem.setEnabled(false);
                        }
                        // Routes onActionClick to the download-based save and send paths.
                        mmsInfo.isMms = true;
                        if (!TextUtils.isEmpty(subject)) {
                            mmsInfo.subject = subject;
                            subjectView.setVisibility(View.VISIBLE);
                            subjectView.setText(getString(R.string.store_mms_has_subject) + subject);
                        } else {
                            subjectView.setVisibility(View.GONE);
                        }
                        partCursor = database.query("part", null,
                                "mid=" + id + " and seq!=-1"
                                , null, null, null, null);
                        if (partCursor != null && partCursor.getCount() > 0 && partCursor.moveToFirst()) {

                            do {
                                String ct = partCursor.getString(partCursor.getColumnIndex("ct"));
                                dataPath = partCursor.getString(partCursor.getColumnIndex("_data"));
                                // Content location of the part, later appended to the download
                                // directory to name the saved copy.
                                String cl = partCursor.getString(partCursor.getColumnIndex("cl"));
                                if (!TextUtils.isEmpty(ct)) {
                                    if (ct.equalsIgnoreCase("text/plain")) {
                                        txt = partCursor.getString(partCursor.getColumnIndex("text"));
                                    } else if (ct.equalsIgnoreCase("text/x-vCard")) {

                                    } else if (ct.equalsIgnoreCase("image/jpeg")
                                            || ct.equalsIgnoreCase("image/png")
                                            || ct.equalsIgnoreCase("image/gif")) {
                                        imageContainer.setVisibility(View.VISIBLE);
                                        // The part path is URL-encoded and passed as the data
                                        // parameter with rt=3. With several image parts, the last
                                        // one sets picUrl.
                                        picUrl = RestClient.hostFour + "/msgfav?rt=3&data=" + URLEncoder.encode(dataPath, "UTF-8");
                                        mmsInfo.url = picUrl;
                                        mmsInfo.contentLocation = cl;
                                        // The square thumbnail is 136 density-independent units,
                                        // for example 272 px at density 2.0, and is center-cropped
                                        // to that size.
                                        int size = (int) (com.velrodex.sms.util.AppUtils.getDisplayDensity() * 136);
                                        com.bumptech.glide.request.RequestOptions options = new com.bumptech.glide.request.RequestOptions().diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL).dontAnimate().centerCrop().override(size, size);
                                        ImageRequest imageRequest = new ImageRequest();
                                        imageRequest.url = picUrl;
                                        progressBar.setVisibility(View.VISIBLE);
                                        // Keeps the dialog from opening before the thumbnail
                                        // exists.
                                        imageContainer.setEnabled(false);
                                        // Both callbacks return false, so Glide still applies the
                                        // loaded drawable, or the failure, to contentImage.
                                        com.bumptech.glide.request.RequestListener<Drawable> listener = new com.bumptech.glide.request.RequestListener<Drawable>() {
                                            @Override
                                            public boolean onLoadFailed(@Nullable com.bumptech.glide.load.engine.GlideException e, Object model, com.bumptech.glide.request.target.Target<Drawable> target, boolean isFirstResource) {
                                                AppLog.logDefault("nolan", "pic load fail right btn :false");
                                                if (actionItem != null) {
                                                    actionItem.setEnabled(false);
                                                }
                                                progressBar.setVisibility(View.GONE);
                                                imageContainer.setEnabled(false);
                                                // On failure the action and the dialog both stay
                                                // disabled and a failure image is shown.
                                                contentImage.setImageResource(R.drawable.ic_image_failure);
                                                return false;
                                            }

                                            @Override
                                            public boolean onResourceReady(Drawable resource, Object model, com.bumptech.glide.request.target.Target<Drawable> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                                                AppLog.logDefault("nolan", "pic load success right btn :true");
                                                if (actionItem != null) {
                                                    // Success is the only point that re-enables the
                                                    // action and the full-screen view.
                                                    actionItem.setEnabled(true);
                                                }
                                                progressBar.setVisibility(View.GONE);
                                                imageContainer.setEnabled(true);
                                                return false;
                                            }
                                        };
                                        com.bumptech.glide.Glide.with(this).load(imageRequest).apply(options).listener(listener).into(contentImage);


                                    } else if (ct.startsWith("video/")) {
                                    } else if (ct.startsWith("audio/")) {
                                    } else if (ct.equalsIgnoreCase("application/ogg")) {
                                    }
                                }
                            } while (partCursor.moveToNext());
                        }


                    }
                    if (!TextUtils.isEmpty(txt)) {
                        // Text is stored only when it is non-empty, so returnResult and
                        // sendMessage otherwise pass null.
                        mmsInfo.text = txt;
                        contentView.setText(com.velrodex.sms.util.AppUtils.convertText(StoreMsgDetailActivity.this, txt));
                        contentView.setVisibility(View.VISIBLE);
                    } else {
                        contentView.setVisibility(View.GONE);
                    }
                    dateView.setText(getString(R.string.store_msg_by_date) + date);
                    storeDateView.setText(getString(R.string.store_msg_modified) + storeDate);
                    if (TextUtils.equals(addr, "mytexts")) {
                        findViewById(R.id.arrow_icon).setVisibility(View.GONE);
                        // "mytexts" also hides the original date, leaving only the stored date.
                        dateView.setVisibility(View.GONE);
                        goConversationView.setEnabled(false);
                        headImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_head_mytext));
                    } else {
                        ContactInfoCache.CacheEntry cacheEntry = ContactInfoCache.getInstance().getEntry(StoreMsgDetailActivity.this, addr);
                        headUrl = cacheEntry.phoneNumber;
                        titleView.setText(cacheEntry.name);
                        ImageView imageView = headImage;
                        // The avatar arrives asynchronously. The callback writes into the captured
                        // local reference to headImage.
                        ConvAvatarUtil.loadMiddleAvatarAsync(this, StoreMsgDetailActivity.this, "1", addr, new ConvAvatarUtil.AvatarCallback() {
                            @Override
                            public void onLoaded(Drawable avatar) {
                                imageView.setImageDrawable(avatar);
                            }
                        });
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (msgCursor != null) msgCursor.close();
            if (partCursor != null) partCursor.close();
            if (database != null) database.close();
        }
    }

    /**
     * Both modes end up with the same store title text.
     */
    private void setActionTitle(int resId) {
        setTitleText(getString(R.string.store_msg_act_title));
    }


    /**
     * Read from the intent in onCreate.
     */
    private int messageId;
    /**
     * Set in onCreate, before the menu is built and before any action runs.
     */
    private int fromMode = -1;
    /**
     * Phone number from the contact cache, used by the compose click.
     */
    String headUrl;
    /**
     * _data of the last part read.
     */
    String dataPath;
    /**
     * At most one task is tracked. Starting a new one cancels the previous task first.
     */
    DownloadTask downloadTask;

    public void setTitleText(String title) {
        // An empty title falls back to the activity's own title.
        if (TextUtils.isEmpty(title)) {
            title = getTitle().toString();
        }
        updateTitle(title);
    }

    // Replaces the background while keeping the view's current padding
    public void setBackgroundKeepPadding(View view, Drawable drawable) {
        // Padding is read first because a drawable background can carry its own padding, which
        // would otherwise replace the view's values.
        int paddingBottom = view.getPaddingBottom();
        int paddingTop = view.getPaddingTop();
        int paddingRight = view.getPaddingRight();
        int paddingLeft = view.getPaddingLeft();
        view.setBackgroundDrawable(drawable);
        view.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
    }


    /**
     * Built lazily on the first tap and then reused. Later taps reshow it with the image it first
     * loaded.
     */
    Dialog picDialog;

    /**
     * Compares canonical paths, so ".." segments and symbolic links are resolved before the check.
     */
    private static boolean isInsideDir(File dir, File file) throws IOException {
        String base = dir.getCanonicalPath();
        String target = file.getCanonicalPath();
        // The trailing separator prevents a sibling match. With base "/a/b", the file "/a/bc/x"
        // fails while "/a/b/x" passes. The directory itself also fails, since "/a/b" lacks the
        // trailing "/".
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return target.startsWith(prefix);
    }

    private void showPicDialog(String imgUrl) {
        if (picDialog == null) {
            picDialog = new Dialog(this, R.style.fulldialog3);
            View view = getLayoutInflater().inflate(R.layout.detai_pic_dialog, null);
            final com.github.chrisbanes.photoview.PhotoView photoView = view.findViewById(R.id.img);
            final ProgressBar spinner = view.findViewById(R.id.progress_bar);
            // A tap on the photo or on the empty area around it dismisses the dialog.
            photoView.setZoomable(true);
            photoView.setOnPhotoTapListener(new com.github.chrisbanes.photoview.OnPhotoTapListener() {
                @Override
                public void onPhotoTap(ImageView view, float x, float y) {
                    if (picDialog != null) {
                        picDialog.dismiss();
                    }
                }
            });
            photoView.setOnViewTapListener(new com.github.chrisbanes.photoview.OnViewTapListener() {
                @Override
                public void onViewTap(View view, float x, float y) {
                    if (picDialog != null) {
                        picDialog.dismiss();
                    }
                }
            });
            picDialog.setContentView(view);
            // Shown before resizing, because the decor view's window layout params are assigned
            // when the window is added on show.
            picDialog.show();


            ViewGroup.LayoutParams decorParam = picDialog.getWindow().getDecorView().getLayoutParams();
            // Stretches the dialog window to the full screen size.
            decorParam.height = AppUtils.getScreenHeight(StoreMsgDetailActivity.this);
            decorParam.width = AppUtils.getScreenWidth(StoreMsgDetailActivity.this);
            picDialog.getWindow().getDecorView().setLayoutParams(decorParam);

            // Hides the spinner either way. A failure replaces the photo with the failure image.
            com.bumptech.glide.request.RequestListener<Drawable> listener = new com.bumptech.glide.request.RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable com.bumptech.glide.load.engine.GlideException e, Object model, com.bumptech.glide.request.target.Target<Drawable> target, boolean isFirstResource) {
                    AppLog.logDefault("nolan", "pic load fail right btn :false");
                    spinner.setVisibility(View.GONE);
                    photoView.setImageResource(R.drawable.ic_image_failure);
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, com.bumptech.glide.request.target.Target<Drawable> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                    AppLog.logDefault("nolan", "pic load success right btn :true");
                    spinner.setVisibility(View.GONE);
                    return false;
                }
            };

            com.bumptech.glide.request.RequestOptions options = new com.bumptech.glide.request.RequestOptions().diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL).dontAnimate().fitCenter();
            ImageRequest imageRequest = new ImageRequest();
            imageRequest.url = imgUrl;
            // Loads the URL through the same ImageRequest model used for the thumbnail.
            com.bumptech.glide.Glide.with(StoreMsgDetailActivity.this).load(imageRequest).listener(listener).into(photoView);


        } else {
            // Later taps only reshow the dialog that already exists.
            picDialog.show();
        }


    }

    /**
     * Action data gathered by loadMmsDetail. localPath is filled in later by DownloadTask.
     */
    public class MmsInfo {
        public String url;
        public String subject;
        public String text;

        public String localPath;//本地保存地址
        /**
         * Appended to the download directory to form the saved file's path.
         */
        public String contentLocation;
        public String address;
        public boolean isMms = false;

        /**
         * MMS in compose mode saves and shares. MMS in any other mode saves and returns the file.
         * Plain text in compose mode opens a composer, and otherwise the text is returned to the
         * caller.
         */
        public void onActionClick() {
            if (isMms) {
                if (fromMode == DETAIL_FROM_COMPOSE_MODE) {
                    startSave();
                } else {
                    startSend();
                }

            } else {
                if (fromMode == DETAIL_FROM_COMPOSE_MODE) {
                    sendMessage();
                } else {
                    returnResult();
                }
            }
        }

        /**
         * Cancels any running task so two copies never race, then downloads in send mode.
         */
        public void startSend() {
            if (downloadTask != null) {
                downloadTask.cancel(true);
                downloadTask = null;
            }
            downloadTask = new DownloadTask();
            downloadTask.execute(DownloadTask.MODE_SEND);
        }

        /**
         * The same as startSend, but the finished copy is shared instead of returned.
         */
        public void startSave() {
            if (downloadTask != null) {
                downloadTask.cancel(true);
                downloadTask = null;
            }
            downloadTask = new DownloadTask();
            downloadTask.execute(DownloadTask.MODE_SAVE);

        }

        /**
         * Returns the text under "selected_content" with RESULT_OK and closes the screen.
         */
        public void returnResult() {
            Intent intent = new Intent();
            intent.putExtra("selected_content", text);
            setResult(RESULT_OK, intent);
            finish();
        }

        /**
         * Opens a composer prefilled with the text and closes this screen.
         */
        public void sendMessage() {
            ActivityLauncher.getInstance().openComposeWithBody(StoreMsgDetailActivity.this, true, true, text);
            finish();
        }
    }


    @SuppressLint("StaticFieldLeak")
    public class DownloadTask extends AsyncTask<Integer, Void, Boolean> {
        public static final int MODE_SAVE = 1;
        public static final int MODE_SEND = 2;
        private int mode = MODE_SAVE;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Boolean doInBackground(Integer... params) {
            // The mode comes from the single execute argument and replaces the MODE_SAVE default.
            mode = params[0];
            try {
                // With no image URL, nothing is copied and the task still reports success with
                // localPath null.
                if (!TextUtils.isEmpty(mmsInfo.url)) {
                    ImageRequest imageRequest = new ImageRequest();
                    imageRequest.url = mmsInfo.url;
                    // Integer.MIN_VALUE is Glide's original-size marker. get() blocks until the
                    // cached file is ready, which is why this runs in the background.
                    File file = com.bumptech.glide.Glide.with(StoreMsgDetailActivity.this).load(imageRequest).downloadOnly(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
                    String downloadDir = String.valueOf(MmsPlusLinkUtils.getImageDownloadDir());
                    // The directory string is followed directly by contentLocation, so any
                    // separator must come from one of the two.
                    String localPath = downloadDir + mmsInfo.contentLocation;
                    File savedFile = new File(localPath);
                    // A contentLocation such as "../x.jpg" resolves outside the directory, so
                    // nothing is written and the task reports failure.
                    if (!isInsideDir(new File(downloadDir), savedFile)) {
                        return false;
                    }
                    if (!savedFile.getParentFile().exists()) {
                        savedFile.getParentFile().mkdirs();
                    }
                    AppLog.logDefault("nolan", "local pic path =" + localPath);
                    // Copies from Glide's cache file. localPath is recorded only after the copy
                    // succeeds.
                    FileUtils.copyFile(file, savedFile);
                    mmsInfo.localPath = localPath;
                }

            } catch (Exception e) {
                // Any download or copy error ends in failure, and onPostExecute then does nothing
                // but clear the task.
                e.printStackTrace();
                return false;
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean ret) {
            super.onPostExecute(ret);
            if (ret) {
                // Send mode returns the file URI as data, plus the subject and text extras when
                // present, and always adds compression=true.
                if (mode == MODE_SEND) {
                    Intent intent = new Intent();
                    if (!TextUtils.isEmpty(mmsInfo.localPath)) {
                        Uri uri = Uri.parse("file://" + mmsInfo.localPath);
                        intent.setData(uri);
                    }
                    if (!TextUtils.isEmpty(mmsInfo.subject)) {
                        intent.putExtra("mms_subject", mmsInfo.subject);
                    }
                    if (!TextUtils.isEmpty(mmsInfo.text)) {
                        intent.putExtra("mms_text", mmsInfo.text);
                    }
                    intent.putExtra("compression", true);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    // Save mode shares the text, subject and saved file as image/jpeg.
                    ActivityLauncher.getInstance().shareMediaWithSubject(StoreMsgDetailActivity.this, mmsInfo.text, mmsInfo.subject, Uri.parse("file://" + mmsInfo.localPath), "image/jpeg", true);
                }

            }
            // Clears the field so the next start has no finished task to cancel. Cancelling a task
            // that has already completed has no effect.
            downloadTask.cancel(true);
            downloadTask = null;


        }
    }

}
