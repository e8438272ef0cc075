package com.velrodex.sms.ui.base;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;

import com.velrodex.sms.database.HcSysProvider;
import com.velrodex.sms.database.SysDatabaseHelper.ServiceMsgNotify;
import com.velrodex.sms.member.PackageProduct;
import com.velrodex.sms.resources.R;
import com.velrodex.sms.ui2.WebViewActivity;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.widget4.MessageDialogView;

import java.util.ArrayList;
import java.util.List;

/**
 * Card window for the service messages of the signed-in account (HcSysProvider's
 * service_msg_notify_table): the unread ones, one card at a time, paged by a fling or the arrows of
 * MessageDialogView. A card that was shown is marked read. The home screen starts it when
 * shouldShow answers true; the About screen starts it with "release" for the release notes.
 */
public class MessageActivity extends Activity {
    private static final String TAG = "MessageActivity";
    public static final String EXTRA_RELEASE = "release";

    /** Time of the last service refresh of this process; a refresh without force skips within an hour. */
    private static long lastRefreshTime = 0;

    private final List<ListItem> messages = new ArrayList<ListItem>();
    private final List<Long> messageIds = new ArrayList<Long>();
    private int messageIndex = 0;
    private MessageDialogView dialogView;

    /** True when the signed-in account has unread service messages. */
    public static boolean shouldShow(Context context) {
        Cursor cursor = queryUnread(context);
        if (cursor == null) {
            return false;
        }
        try {
            return cursor.getCount() > 0;
        } finally {
            cursor.close();
        }
    }

    /**
     * Refreshes the account's service state from the server (the goods/package version that
     * PackageProduct.isGoodsVersionChanged compares). Runs on the calling thread; without force a
     * refresh done less than an hour ago is not repeated.
     */
    public static void refreshServiceStatus(Context context, boolean force) {
        long now = System.currentTimeMillis();
        if (!force && now - lastRefreshTime < DateUtils.HOUR_IN_MILLIS) {
            return;
        }
        lastRefreshTime = now;
        PackageProduct.syncGoodsVersion(context);
    }

    private static Cursor queryUnread(Context context) {
        String selection = ServiceMsgNotify.IS_READ + "=0 AND " + ServiceMsgNotify.IS_DELETE + "=0 AND "
                + ServiceMsgNotify.LOGIN_USER_NAME + "=?";
        try {
            return context.getContentResolver().query(HcSysProvider.SERVICE_MSG_NOTIFY_URI,
                    new String[]{ServiceMsgNotify.ID, ServiceMsgNotify.TIME_MILL, ServiceMsgNotify.CONTENT},
                    selection, new String[]{AppPrefs.getAccountName(context)},
                    ServiceMsgNotify.TIME_MILL + " DESC");
        } catch (Exception e) {
            AppLog.logMessage(TAG, "service messages not readable: " + e);
            return null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getBooleanExtra(EXTRA_RELEASE, false)) {
            // The release notes are the page WebViewActivity shows by default.
            AppPrefs.setReleaseNotesRead(this, true);
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("type", WebViewActivity.TYPE_RELEASE_NOTES);
            startActivity(intent);
            finish();
            return;
        }
        loadMessages();
        if (messages.isEmpty()) {
            finish();
            return;
        }
        dialogView = (MessageDialogView) LayoutInflater.from(this).inflate(R.layout.message_dialog_view, null);
        dialogView.setParentActivity(this);
        final GestureDetector detector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                dialogView.handleFling(e1, e2, velocityX, velocityY);
                return true;
            }
        });
        dialogView.setGesture(detector);
        bindArrows();
        setContentView(dialogView);
        showCurrent();
    }

    private void bindArrows() {
        dialogView.findViewById(R.id.lastIV).setOnClickListener(v -> switchMessage(false, 10.0F, 320.0F));
        dialogView.findViewById(R.id.nextIV).setOnClickListener(v -> switchMessage(true, 10.0F, 320.0F));
    }

    private void loadMessages() {
        Cursor cursor = queryUnread(this);
        if (cursor == null) {
            return;
        }
        try {
            while (cursor.moveToNext()) {
                long time = cursor.getLong(1);
                String when = DateUtils.formatDateTime(this, time,
                        DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME);
                messageIds.add(cursor.getLong(0));
                messages.add(new ListItem(0, when, cursor.getString(2)));
            }
        } finally {
            cursor.close();
        }
    }

    private void showCurrent() {
        dialogView.setUpView(messages.get(messageIndex));
        markRead(messageIds.get(messageIndex));
    }

    private void markRead(long id) {
        ContentValues values = new ContentValues();
        values.put(ServiceMsgNotify.IS_READ, 1);
        try {
            getContentResolver().update(HcSysProvider.SERVICE_MSG_NOTIFY_URI, values,
                    ServiceMsgNotify.ID + "=?", new String[]{String.valueOf(id)});
        } catch (Exception e) {
            AppLog.logMessage(TAG, "mark read failed: " + e);
        }
    }

    /**
     * Shows the next (toNext) or previous card; nothing happens at either end. The card slides in
     * from the side it comes from: distance px over duration frames of 16 ms.
     */
    public void switchMessage(boolean toNext, float duration, float distance) {
        if (toNext ? !hasNext() : !hasPrevious()) {
            return;
        }
        messageIndex += toNext ? 1 : -1;
        showCurrent();
        dialogView.setTranslationX(toNext ? distance : -distance);
        dialogView.animate().translationX(0).setDuration((long) (duration * 16)).start();
    }

    public boolean hasPrevious() {
        return messageIndex > 0;
    }

    public boolean hasNext() {
        return messageIndex < messages.size() - 1;
    }

    /** "current/total", e.g. "2/5". */
    public String getMessageIndex() {
        return (messageIndex + 1) + "/" + messages.size();
    }
}
