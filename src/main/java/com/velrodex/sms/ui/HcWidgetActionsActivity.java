/*
 * Acts on a single message described by intent extras: thread id, message id, type (sms, mms or
 * hc), address, body, subject and read flag. showModel picks what appears. Model 0 is an action
 * list whose clicks open, forward, compose, mark read, delete, open settings or lock. Model 1 is a
 * delete confirmation that asks PopupService2 to delete. Model 2 is a dialog whose buttons only
 * close it. Any other value closes at once. Choosing delete from the list relaunches this activity
 * with the same extras in model 1. Resource lookups go through a cached wrapper from CommonUtils.
 */
package com.velrodex.sms.ui;

import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Telephony;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.internal.app.AlertActivity;
import com.android.internal.app.AlertController;
import android.app.AlertDialog;
import com.velrodex.mms.pdu.DatedPdu;
import com.velrodex.mms.pdu.PduHeaders2;
import com.velrodex.mms.pdu.PduPersister;
import com.velrodex.sms.mms.MmsAddress;
import com.velrodex.sms.mms.MmsException;
import com.velrodex.sms.mms.PduBody;
import com.velrodex.app.nextsms.R;
import com.velrodex.common.Logger;
import com.velrodex.im.provider.ImThreadsContract;
import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.util.DeviceUtil;
import com.velrodex.sms.compat2.SmsMmsMessage;
import com.velrodex.sms.compat2.MessageSender;
import com.velrodex.sms.ext.HcWidgetPreferenceExt;
import com.velrodex.sms.background2.PopupService2;
import com.velrodex.sms.background2.WidgetKeepAliveService;
import com.velrodex.sms.cloud.Slideshow;
import com.velrodex.sms.recycle.ConversationActivity;
import com.velrodex.sms.ui2.ConversationListActivity2;
import com.velrodex.sms.ui2.WidgetMessageActivity.ActionAdapter;
import com.velrodex.sms.ui2.WidgetMessageActivity.ActionAdapter.ActionItem;

import java.util.ArrayList;
import java.util.List;

public class HcWidgetActionsActivity extends AlertActivity implements
        DialogInterface.OnCancelListener, DialogInterface.OnClickListener {

    /**
     * Extra keys for the launching intent. readIntentExtras reads all eight, and the delete item
     * re-sends the same intent with a new model.
     */
    public static String EXTRA_SHOW_MODEL = "widget_show_model";
    public static String EXTRA_THREAD_ID = "widget_thread_id";
    public static String EXTRA_MESSAGE_ID = "widget_message_id";
    public static String EXTRA_MESSAGE_TYPE = "widget_message_type";
    public static String EXTRA_MESSAGE_ADDRESS = "widget_message_address";
    public static String EXTRA_MESSAGE_BODY = "widget_message_body";
    public static String EXTRA_MESSAGE_SUBJECT = "widget_message_subject";
    public static String EXTRA_MESSAGE_READFLAG = "widget_message_readflag";

    /**
     * Lazily built wrapper returned by getResources; it is null until first use and cleared again
     * in onDestroy.
     */
    private Resources cacheResource = null;

    /**
     * Content URI of an sms or mms message, built in readIntentExtras; it stays null for other
     * types and is only read when forwarding mms.
     */
    private Uri messageUri = null;
    private long messageId = 0;
    private long threadId = 0;
    private String messageType = "sms";
    private String mAddress = "";
    /**
     * 0 shows the action menu, 1 the delete confirmation and 2 the hc deletion dialog; any other
     * value just finishes.
     */
    private int showModel = 0;
    private String messageBody;
    private String messageSubject;
    private int messageReadFlag = 0;

    private PduPersister pduPersister;

    private ActionAdapter menuAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setBackgroundDrawableResource(R.drawable.transparent_background);
        // Extras must be read before branching, since showModel decides which dialog appears.
        readIntentExtras();

        // Show the delete confirmation alone
        if (showModel == 1) {
            showDeleteConfirm();
        } else if (showModel == 2) {
            showHcDeleteConfirm();
        } else if (showModel == 0) {
            // Menu mode goes through AlertActivity's params: list clicks reach onClick and
            // cancelling reaches onCancel.
            AlertController.AlertParams pm = this.mAlertParams;
            pm.mTitle = getTitle();
            pm.mOnClickListener = this;
            pm.mOnCancelListener = this;

            List<ActionItem> menuList = buildMenuItems();
            menuAdapter = new ActionAdapter(this, menuList);
            pm.mAdapter = menuAdapter;
            setupAlert();
        } else {
            finish();
        }

        // Runs on every launch whatever the mode, including the one that finishes at once.
        WidgetKeepAliveService.startServiceWithCheck(getApplicationContext(), true);
    }

    /**
     * Item order is the contract with onClick's positions: 0 reply, 1 forward, 2 new, 3 read, 4
     * delete, 5 settings, 6 lock. The lock item is only appended when locking is available and the
     * widget isn't locked yet, so position 6 exists only then.
     */
    protected List<ActionItem> buildMenuItems() {
        List<ActionItem> menuList = new ArrayList<ActionItem>();
        menuList.add(new ActionItem(this, getResources().getString(R.string.button_reply), getResources().getDrawable(R.drawable.ic_widget_reply)));
        menuList.add(new ActionItem(this, getResources().getString(R.string.menu_forward), getResources().getDrawable(R.drawable.ic_widget_repeat)));
        menuList.add(new ActionItem(this, getResources().getString(R.string.new_message), getResources().getDrawable(R.drawable.ic_widget_new)));
        menuList.add(new ActionItem(this, getResources().getString(R.string.menu_mark_as_read), getResources().getDrawable(R.drawable.ic_widget_set_read)));
        menuList.add(new ActionItem(this, getResources().getString(R.string.menu_delete), getResources().getDrawable(R.drawable.ic_widget_delete)));
        menuList.add(new ActionItem(this, getResources().getString(R.string.widget_menu_settings_title), getResources().getDrawable(R.drawable.ic_widget_setting)));

        if (DeviceUtil.isLockAvailable(this) && !DeviceUtil.isWidgetLocked(this))
            menuList.add(new ActionItem(this, getResources().getString(R.string.widget_lock_menu_title), getResources().getDrawable(R.drawable.security_pref)));

        return menuList;
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            // Missing numeric extras become 0, which makes onClick only log. A missing string
            // extra becomes null and replaces the field's initial value.
            showModel = intent.getIntExtra(EXTRA_SHOW_MODEL, 0);

            threadId = intent.getLongExtra(EXTRA_THREAD_ID, 0);

            messageType = intent.getStringExtra(EXTRA_MESSAGE_TYPE);
            messageId = intent.getLongExtra(EXTRA_MESSAGE_ID, 0);
            mAddress = intent.getStringExtra(EXTRA_MESSAGE_ADDRESS);
            messageBody = intent.getStringExtra(EXTRA_MESSAGE_BODY);
            messageSubject = intent.getStringExtra(EXTRA_MESSAGE_SUBJECT);
            messageReadFlag = intent.getIntExtra(EXTRA_MESSAGE_READFLAG, 0);

            // Only a positive id gets a URI. For example, type "mms" with id 42 gives the Mms
            // content URI with 42 appended, while "hc" leaves it null.
            if (messageId > 0) {
                if ("sms".equals(messageType)) {
                    messageUri = ContentUris.withAppendedId(Telephony.Sms.CONTENT_URI, messageId);
                } else if ("mms".equals(messageType)) {
                    messageUri = ContentUris.withAppendedId(Telephony.Mms.CONTENT_URI, messageId);
                } else {
                    messageUri = null;
                }
            }
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Both ids must be positive or only a log line results. The activity finishes before
        // dispatch, so each branch starts another component or sends a request and then exits.
        if (messageId > 0 && threadId > 0) {
            finish();

            switch (which) {
                case 0: {
                    // Open the conversation
                    ConversationListActivity2.sendFinishBroadcast();
                    Intent intent = new Intent(Intent.ACTION_MAIN, Telephony.Threads.CONTENT_URI, this, ConversationActivity.class);
                    // messageType must be non-null here. hc threads open through the IM threads
                    // URI, and others append the thread id to Telephony's threads URI.
                    if (messageType.equals("hc")) {
                        intent.setData(Uri.withAppendedPath(ImThreadsContract.CONTENT_URI, Long.toString(threadId)));
                    } else {
                        intent.setData(Uri.withAppendedPath(intent.getData(), Long.toString(threadId)));
                    }
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.putExtra("thread_id", threadId);
                    if (!TextUtils.isEmpty(mAddress)) {
                        intent.putExtra("address", mAddress);
                    }

                    // hc conversations are identified by IM thread id and jid; sms and mms ones by
                    // stock thread id and address.
                    if (messageType.equals("hc")) {
                        intent.putExtra("thread_type", 1);
                        intent.putExtra("imThreadId", threadId);
                        intent.putExtra("jid", mAddress);
                    } else {
                        intent.putExtra("stockThreadId", threadId);
                        intent.putExtra("stockAddress", mAddress);
                    }

                    startActivity(intent);
                    break;
                }
                case 1:
                    // Forward
                    ConversationListActivity2.sendFinishBroadcast();
                    forwardMessage(this);
                    break;
                case 2:
                    ConversationListActivity2.sendFinishBroadcast();
                    // Position 2 starts ConversationActivity with no data and no extras.
                    Intent intent = new Intent(this, ConversationActivity.class);
                    startActivity(intent);
                    break;
                case 3:
                    // Set as read
                    markAsReadIfNeeded();
                    break;
                case 4: {
                    // Reload the alert in confirmation mode.
                    intent = getIntent();
                    // Restarts this activity with the same message extras and showModel 1, so the
                    // new instance shows only the delete confirmation. setFlags replaces any
                    // earlier flags with FLAG_ACTIVITY_NO_HISTORY.
                    intent.putExtra(EXTRA_SHOW_MODEL, 1);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    startActivity(intent);
                    break;
                }
                case 5: {
                    // Show the preferences
                    ConversationListActivity2.sendFinishBroadcast();
                    intent = new Intent(this, HcWidgetPreferenceExt.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                    startActivity(intent);
                    break;
                }
                // Reachable only when buildMenuItems added the lock item.
                case 6:
                    // Lock the widget
                    DeviceUtil.setWidgetLocked(this, true);
                    break;
            }
        } else {
            Logger.d("", "Bug:no found message or thread");
        }

    }

    private void markAsReadIfNeeded() {
        if (messageId > 0 && threadId > 0) {
            // The read flag comes from the extras: any positive value skips the service call.
            if (messageReadFlag > 0) {
                Logger.d("", "alread readed ,then ignore");
            } else {
                // Mark-read is handed to PopupService2 with the message identity bundled by
                // SmsMmsMessage.
                Intent sentIntent = new Intent(getApplicationContext(), PopupService2.class);
                sentIntent.setAction(PopupService2.ACTION_MARK_MESSAGE_READ);
                sentIntent.putExtras(new SmsMmsMessage(threadId, messageId, messageType).toBundle());
                PopupService2.beginStartingService(getApplicationContext(), sentIntent);
            }
        }
    }

    /**
     * Asks for confirmation before deleting the message.
     */
    private void showDeleteConfirm() {
        AlertDialog.Builder ab = new AlertDialog.Builder(this);
        String msg = getString(R.string.confirm_delete_message);

        ab.setIcon(android.R.drawable.ic_dialog_alert);
        ab.setTitle(R.string.pref_popup_delete_dialog_title);
        ab.setMessage(msg + "");
        // OK sends the delete request. Any button click or back also dismisses the dialog, so the
        // dismiss listener finishes the activity on every path.
        ab.setPositiveButton(android.R.string.ok,
                (dialog, which) -> sendThreadAction());
        ab.setNegativeButton(android.R.string.cancel,
                (dialog, which) -> finish());
        ab.setOnDismissListener(
                dialog -> finish());
        ab.show();
    }

    final void sendThreadAction() {
        // Same guard as onClick, so a confirmation reached without valid ids deletes nothing.
        if (messageId > 0 && threadId > 0) {
            Intent sentIntent = new Intent(getApplicationContext(), PopupService2.class);
            sentIntent.setAction(PopupService2.ACTION_DELETE_MESSAGE);
            sentIntent.putExtras(new SmsMmsMessage(threadId, messageId, messageType).toBundle());
            PopupService2.beginStartingService(getApplicationContext(), sentIntent);
        }
    }


    /**
     * Opens the composer pre-filled from this message, in compose mode and set to exit once sent.
     */
    private void forwardMessage(Context context) {
        // Launch the composer to forward a message.
        Intent intent = new Intent(getApplicationContext(), ConversationActivity.class);
        intent.putExtra("compose_mode", true);
        intent.putExtra("exit_on_sent", true);

        // messageType must be non-null. sms and hc forward their body as text, while any other
        // type except mms still opens an empty composer.
        if (messageType.equals("sms") || messageType.equals("hc")) {
            intent.putExtra("sms_body", messageBody);
        } else if (messageType.equals("mms")) {
            // Copy the MMS body into a new draft
            try {
                // An mms is copied, not referenced. The stored PDU is loaded from messageUri, its
                // body is rebuilt as a Slideshow, and a new draft is written whose URI goes out as
                // msg_uri.
                pduPersister = PduPersister.getPduPersister(this);
                DatedPdu mPdu = (DatedPdu) pduPersister.load(messageUri);
                PduBody copy = mPdu.getBody();
                Slideshow build = Slideshow.createFromPduBody(context, copy, false);

                PduHeaders2 sendReq = new PduHeaders2();
                // The subject is the forward prefix, followed by the original subject when there
                // is one.
                String prefix = getString(R.string.forward_prefix);
                if (messageSubject != null) {
                    prefix += messageSubject;
                }

                sendReq.setSubject(new MmsAddress(prefix));
                sendReq.setBody(build.toPduBody(HcWidgetActionsActivity.this));
                intent.putExtra("msg_uri", MessageSender.persistPdu(pduPersister, sendReq, Telephony.Mms.Draft.CONTENT_URI));
                intent.putExtra("subject", prefix);
            } catch (MmsException e) {
                // On failure the toast is shown and the composer still opens, but without msg_uri
                // or subject.
                Logger.e("", "Failed to copy message: " + messageUri, e);
                Toast.makeText(this, R.string.cannot_save_message, Toast.LENGTH_SHORT).show();
            }
        }
        // A request code of -1 asks for no result.
        startActivityIfNeeded(intent, -1);
    }

    @Override
    public void onCancel(DialogInterface dlg) {
        finish();
    }

    /**
     * Both buttons and dismissal only finish the activity; no delete request is sent from here.
     */
    private void showHcDeleteConfirm() {
        AlertDialog.Builder ab = new AlertDialog.Builder(this);


        ab.setIcon(android.R.drawable.ic_dialog_alert);
        ab.setTitle(R.string.hc_deletion_title);
        ab.setMessage(R.string.cancel_deletion_message);
        ab.setPositiveButton(android.R.string.ok,
                (dialog, which) -> finish());
        ab.setNegativeButton(android.R.string.cancel,
                (dialog, which) -> finish());
        ab.setOnDismissListener(
                dialog -> finish());
        ab.show();
    }


    @Override
    public Resources getResources() {
        // Created once per instance, so every lookup here, including the menu labels and icons,
        // goes through the CommonUtils wrapper.
        if (cacheResource == null) {
            cacheResource = CommonUtils.wrapResources(super.getResources());
        }

        return cacheResource;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // No lookup may have happened yet, so the wrapper is created before its configuration is
        // refreshed from the base resources.
        if (cacheResource == null) {
            cacheResource = CommonUtils.wrapResources(super.getResources());
        }
        cacheResource.updateConfiguration(super.getResources().getConfiguration(), super.getResources().getDisplayMetrics());
    }


    @Override
    protected void onDestroy() {
        // A getResources call after this would build a new wrapper.
        cacheResource = null;
        super.onDestroy();
    }
}
