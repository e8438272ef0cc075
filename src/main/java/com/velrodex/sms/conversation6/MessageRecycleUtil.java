/*
 * Static helpers for the recycle bin of deleted messages: confirmation and menu dialogs, clipboard
 * copy, detail text, intents to the recycle screens, and hand-off of delete and restore jobs to
 * background services. Delete requests go straight to BackgroundWorkerService. Restore requests
 * pass a chain of gates, first login, then VIP membership, then a confirmation dialog, before
 * restoreOnRecycle opens the progress screen and starts BackupService. Delete and restore both
 * call isRecycleConversationBusy first. It reads the worker's shared working flag and, while a job
 * runs, shows a toast instead of starting a second one.
 */
package com.velrodex.sms.conversation6;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.velrodex.nextsms.MmsApp;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.background.BackgroundWorkerService;
import com.velrodex.sms.billing.HcGoogleBillingUtil;
import com.velrodex.sms.account.LoginActivity;
import com.velrodex.sms.compat2.QueryHelper;
import com.velrodex.sms.contact.BraintLog;
import com.velrodex.sms.dialog.ThemedAlertDialog;
import com.velrodex.sms.gallery.MediaGalleryActivity;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.message.RecycleMessageItem;
import com.velrodex.sms.mms.MmsException;
import com.velrodex.sms.msgitem.MmsPart;
import com.velrodex.sms.store.popup.ContextMenuHelper;
import com.velrodex.sms.store.popup.MenuModel;
import com.velrodex.sms.provider.MessageProvider;
import com.velrodex.sms.provider.RecycleDatabaseHelper;
import com.velrodex.sms.recycle.RecycleDetailActivity;
import com.velrodex.sms.res.ResourceIds;
import com.velrodex.sms.restore.BackUpRestoreService;
import com.velrodex.sms.restore.BackupProgressUtil;
import com.velrodex.sms.restore.BackupService;
import com.velrodex.sms.restore.BackupUtil;
import com.velrodex.sms.restore.HcRestoreUtil;
import com.velrodex.sms.ui2.MessageItem;
import com.velrodex.sms.util.AppUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MessageRecycleUtil {
    private static final String TAG = "MessageReycleUtil";
    /**
     * message list popup menu
     */
    public static final int MENU_COPY_ID = 10;
    public static final int MENU_DELETE_ID = 11;
    public static final int MENU_RESTORE_ID = 12;
    public static final int MENU_DETAIL_ID = 13;

    /**
     * Builds a yes/no confirmation in which only the yes button runs the caller's listener, and no
     * just closes the dialog. isDeleteAll picks between the all-conversations text and the
     * selected-conversations text. The dialog deletes nothing itself; that is left to the
     * listener.
     */
    public static void showDeleteConversationDialog(Context context, DialogInterface.OnClickListener listener, boolean isDeleteAll) {
        ThemedAlertDialog.Builder dialog = ThemedAlertDialog.Builder.createAdaptive(context);
        dialog.setTitleRes(ResourceIds.StringRes.bind_alert_title);
        dialog.setCancelable(true);
        dialog.positiveButtonRes(ResourceIds.StringRes.yes, listener);
        dialog.negativeButtonRes(ResourceIds.StringRes.no, null);
        int resid = isDeleteAll ? ResourceIds.StringRes.recyle_delete_all_conversation_msg : ResourceIds.StringRes.recyle_delete_conversation_msg;
        dialog.setMessageRes(resid);
        dialog.show2();
    }

    /**
     * Same yes/no layout as the conversation dialog, but the message text is fixed and isMms does
     * not change it.
     */
    public static void showDeleteMessageDialog(Context context, DialogInterface.OnClickListener listener, boolean isMms) {
        ThemedAlertDialog.Builder dialog = ThemedAlertDialog.Builder.createAdaptive(context);
        dialog.setTitleRes(ResourceIds.StringRes.bind_alert_title);
        dialog.setCancelable(true);
        dialog.positiveButtonRes(ResourceIds.StringRes.yes, listener);
        dialog.negativeButtonRes(ResourceIds.StringRes.no, null);
        dialog.setMessageRes(ResourceIds.StringRes.recycle_msg_delete_msg_dialog_str);
        dialog.show2();
    }

    /**
     * Picks one text source in priority order: the share type when parseShareLink succeeds, else
     * the SMS body preview, else the MMS body preview if it is non-null. An MMS with no preview,
     * or an item that is none of these, puts an empty plain-text clip on the clipboard. The same
     * text is used as the clip's label.
     */
    public static void copyMessageBody(Context context, MessageItem message) {
        if (message == null) {
            AppLog.logMessage(TAG, "copyRecycleMessageBody msgItem is null");
            return;
        }

        StringBuffer body = new StringBuffer();
        if (message.parseShareLink()) {
            body.append(message.getShareType());
        } else if (message.isSms()) {
            body.append(message.bodyPreview);
        } else if (message.isMms()) {
            if (message.bodyPreview != null)
                body.append(message.bodyPreview);
        }
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText(body, body);
        cmb.setPrimaryClip(clipData);
    }

    /**
     * With isDeleteAll false, a null or empty ID list is logged and dropped. With isDeleteAll
     * true, the list may be null or empty and is passed on as it is. The job runs under the
     * delete-conversation action with -1 as the numeric argument. If the worker is busy, only a
     * toast is shown and nothing is queued.
     */
    public static void deleteRecycleConversation(boolean isDeleteAll, ArrayList<Integer> values) {
        if (!isDeleteAll && (values == null || values.size() == 0)) {
            AppLog.logDefault(TAG, "deleteRecycleConversation single or more cov list is empty");
            return;
        }
        AppLog.logDefault(TAG, "deleteRecycleConversation isDeleteAll： " + isDeleteAll);
        if (!isRecycleConversationBusy()) {
            BackgroundWorkerService.startActionWithIdsAndWhere("action_delete_recycle_conversation", values, -1, null);
        }
    }

    /**
     * Wraps one ID in a list so that single and batch deletes share deleteRecycleMessages.
     */
    public static void deleteRecycleMessage(int id, String address) {
        List<Integer> list = new ArrayList<Integer>();
        list.add(id);
        deleteRecycleMessages(list, address);
    }

    /**
     * Once the busy check passes, address must hold decimal digits: Long.parseLong throws
     * NumberFormatException on null, empty or non-numeric text before the job starts. The IDs are
     * copied into a new ArrayList, the type the worker call takes.
     */
    public static void deleteRecycleMessages(List<Integer> list, String address) {
        if (!isRecycleConversationBusy()) {
            BackgroundWorkerService.startActionWithIdsAndWhere("action_delete_recycle_message", new ArrayList(list), Long.parseLong(address), null);
        }
    }

    /**
     * Restore entry point with no completion callback.
     */
    public static void restoreRecycleItems(final Context context, final ArrayList<Integer> list, final String address, final String action) {
        restoreWithVipCheck(context, list, address, action, null);
    }

    /**
     * Restore is gated in order. A user who is not logged in sees the login dialog. A logged-in
     * user without VIP membership sees the membership dialog. Only a VIP gets the confirm dialog
     * that can start the restore. The callback can therefore fire only on that last path, after
     * the user confirms and the worker is idle.
     */
    public static void restoreWithVipCheck(final Context context, final ArrayList<Integer> list, final String address, final String action, final RestoreCallback cb) {
        boolean isLogin = hcautz.getInstance().isLogined(context);
        if (isLogin) {
            boolean isVip = hcautz.getInstance().isVipMember(context);
            if (isVip) {
                showRestoreConfirmDialog(context, list, address, action, cb);
            } else {
                //show user dialog go vip store
                showVipDialog(context);
            }
        } else {
            //show user go login or buy dialog
            showLoginDialog(context);
        }
    }

    /**
     * Appends msgId to the messages URI and builds a RecycleMessageItem from the first row.
     * Returns null when the cursor is null or empty, or when building the item throws
     * MmsException, which is printed and not rethrown. Any other exception is logged with the URI
     * and rethrown. The finally block closes the cursor on every path.
     */
    public static MessageItem loadMessageItem(Context context, long msgId) {
        MessageItem msgItem = null;
        Uri msgUri = ContentUris.withAppendedId(MessageProvider.MESSAGES_URI,
                msgId);

        Cursor cursor = null;
        try {
            cursor = QueryHelper.query(context, context.getContentResolver(), msgUri, null, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    msgItem = new RecycleMessageItem(context, cursor);
                }
            }
        } catch (MmsException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("", "load msg uri: " + msgUri);
            throw e;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return msgItem;
    }

    /**
     * Builds a multi-line detail string: type, sender, the body as subject when it is non-empty,
     * and total size. The type line reads as a multimedia message whatever the item's kind. Size
     * is the sum of the on-disk lengths of each part whose data path is non-empty, and File.length
     * gives 0 for a missing file. For example, parts of 1200 and 800 bytes plus a text part with
     * no path give 2000 before AppUtils.formatCount formats it. Returns null for a null item.
     */
    public static String buildMessageDetails(MessageItem msgItem) {

        if (msgItem == null) {
            return null;
        }
        Context context = MmsApp.getAppContext();
        String subject = msgItem.body;
        StringBuilder details = new StringBuilder();
        details.append(context.getString(ResourceIds.StringRes.message_type_label));
        details.append(context.getString(ResourceIds.StringRes.multimedia_message));

        details.append('\n');
        details.append(context.getString(ResourceIds.StringRes.from_label));
        details.append(msgItem.getFrom());

        if (!TextUtils.isEmpty(subject)) {
            details.append('\n');
            details.append(
                    context.getString(ResourceIds.StringRes.subject_label));
            details.append(msgItem.body);
        }

        List<MmsPart> parts = msgItem.parts2;
        long messageSize = 0;
        if (parts != null) {
            for (MmsPart part : parts) {
                String partSrc = part.getData();
                if (!TextUtils.isEmpty(partSrc)) {
                    messageSize += new File(partSrc).length();
                }
            }
        }
        details.append('\n');
        details.append(context.getString(ResourceIds.StringRes.message_size_label));
        details.append(AppUtils.formatCount(messageSize));
        return details.toString();
    }


    /**
     * Opens MediaGalleryActivity in its recycle mode with the bottom bar hidden, passing the media
     * path and message ID. The int address goes under the conversation ID key.
     */
    public static Intent newRecycleIntent(Context context, String uri, int msgId, int address) {
        Intent send = new Intent(context, MediaGalleryActivity.class);
        send.putExtra(MediaGalleryActivity.activityTypeKey, "recycle");
        send.putExtra(MediaGalleryActivity.hideBottomKey, true);
        send.putExtra(MediaGalleryActivity.pathKey, uri);
        send.putExtra(MediaGalleryActivity.messageIdKey, msgId);
        send.putExtra(MediaGalleryActivity.conversationIdKey, address);
        return send;
    }

    /**
     * Opens RecycleDetailActivity for one conversation; the msgId argument is stored under the
     * recy_cov_address key.
     */
    public static Intent newRecycleConversationIntent(Context context, int cid, String msgId) {
        Intent detailIntent = new Intent(context, RecycleDetailActivity.class);
        detailIntent.putExtra("recy_cov_id", cid);
        detailIntent.putExtra("recy_cov_address", msgId);
        return detailIntent;
    }

    /**
     * Same screen and key names as newRecycleConversationIntent, plus the search hit's ID, text
     * and date.
     */
    public static Intent newRecycleSearchIntent(Context context, int cid, long id, String value, long date, String address) {
        Intent detailIntent = new Intent(context, RecycleDetailActivity.class);
        detailIntent.putExtra("recy_cov_id", cid);
        detailIntent.putExtra("recy_cov_search_id", id);
        detailIntent.putExtra("recy_cov_search_string", value);
        detailIntent.putExtra("recy_cov_search_date", date);
        detailIntent.putExtra("recy_cov_address", address);
        return detailIntent;
    }

    /**
     * Runs a raw query on the database from getReadDatabase. The SQL text is built from two
     * hcautz.convertString results placed around the messages table name. Four selection arguments
     * are bound in order: id, then where three times; searchId is not bound. Returns the first
     * column of the first row as an int, or 0 when there is no row or the query throws, after
     * logging the stack trace.
     */
    public static int getRecycleMessageCount(int id, int where, long searchId) {
        SQLiteDatabase db = RecycleDatabaseHelper.getInstance(AppUtils.getAppContext()).getReadDatabase();
        Cursor c = null;
        try {
            c = db.rawQuery(hcautz.getInstance().convertString("E73ECA1C2C2F919C4F8FF46A3BA42951E28E53B3A9AF0AFE") + MessageProvider.MESSAGES_TABLE + hcautz.getInstance().convertString("BDBA03893FBBF8FF100934DC9C9BA22DF778C9DEBA8A8B3624711CBA3402A7FA6F4AC8ACE642F982034AB5051493968F4DF5578AECBDE5B8F09A947C6E8EEFBFAF2CB752A2139B77BC444A2597D9DFEEE38A7C2F7541AFC02E9DBC900EFD738C020EFCFBE86E98674E995BE4F177A7D22EC4A6839571ED2C4A33CC0C81A4029B9506F21C9E0E2849"), new String[]{"" + id, "" + where, "" + where, "" + where});
            if (c != null && c.moveToFirst()) {
                return c.getInt(0);

            }
        } catch (Exception e) {
            BraintLog.debugLog(TAG, hcautz.getInstance().convertString("036A475692165A0F18EC71C0A3DC81604ADB827AEDC476F902A446F773F6B14DFD4331BF6933C061") + AppUtils.getStackTraceString(e));
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return 0;
    }

    /**
     * Reports busy when BackupUtil.backupRunning is set or when the restore utility's isFinished()
     * returns true. It shows a long toast whenever it reports busy, so callers need not show their
     * own message.
     */
    public static boolean isRecycleServiceBusy() {
        boolean working = false;
        if (BackupUtil.backupRunning || HcRestoreUtil.getInstance().isFinished()) {
            working = true;
        }
        if (working) {
            Toast.makeText(MmsApp.getAppContext(), MmsApp.getAppContext().getResources().getString(ResourceIds.StringRes.recycle_service_working_str), Toast.LENGTH_LONG).show();
        }
        return working;
    }

    /**
     * Every delete and restore path in this class calls this first and drops the request when it
     * returns true. It checks only BackgroundWorkerService's working flag, not the backup or
     * restore state.
     */
    public static boolean isRecycleConversationBusy() {
        boolean working = BackgroundWorkerService.getWorking();
        if (working) {
            Toast.makeText(MmsApp.getAppContext(), MmsApp.getAppContext().getResources().getString(ResourceIds.StringRes.recycle_service_working_str), Toast.LENGTH_LONG).show();
        }
        return working;
    }

    /**
     * Opens the video at the given path in an external player.
     */
    public static void openVideo(Context context, String path) {
        Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
        // Read and write URI grants let the external player open a content URI that belongs to
        // this app.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        Uri uri = AppUtils.parseContentUri(path);
        intent.setDataAndType(uri, "video/*");

        // EXTRA_FINISH_ON_COMPLETION set to false asks the player to stay open after playback. It
        // is added only when AppUtils.isIcsOrLater is true.
        if (AppUtils.isIcsOrLater()) {
            intent.putExtra(MediaStore.EXTRA_FINISH_ON_COMPLETION, false);
        }
        // startActivity throws ActivityNotFoundException when no installed app handles video for
        // this URI.
        context.startActivity(intent);
    }

    /**
     * Runs only after the user confirms in showRestoreConfirmDialog. If the worker is busy,
     * nothing starts and the callback is not called. Otherwise the progress screen opens first,
     * then BackupService gets the action, the IDs and the numeric address. A non-numeric address
     * throws from Long.parseLong after the progress screen has already been launched. The callback
     * fires right after the service start call, not when the restore completes.
     */
    private static void restoreOnRecycle(final ArrayList<Integer> list, final String address, final String action, RestoreCallback cb) {
        if (!isRecycleConversationBusy()) {
            AppLog.logMessage(TAG, "restoreaOnRecycle START ProgressActivity");
            BackupProgressUtil.getInstance().startRestoreActivity(BackUpRestoreService.OperationType.RESTORE, 0);
            BackupService.startRecycleRestore(MmsApp.getAppContext(), action, list, Long.parseLong(address));
            if (cb != null) {
                cb.onRestored();
            }
        }
    }

    /**
     * The positive button opens the membership screen through HcGoogleBillingUtil, and cancel just
     * closes the dialog.
     */
    public static void showVipDialog(final Context context) {
            ThemedAlertDialog.Builder dialog = ThemedAlertDialog.Builder.createAdaptive(context);
            dialog.setCancelable(true);
            dialog.setTitle(context.getString(ResourceIds.StringRes.bind_alert_title)).setMessage(context.getString(ResourceIds.StringRes.recyle_vip_dialog_msg_str)).positiveButtonText(context.getString(ResourceIds.StringRes.recyle_login_dialog_govip_str), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    HcGoogleBillingUtil.openMemberActivity(context);
                }
            }).negativeButtonRes(ResourceIds.StringRes.cancel, null);
            dialog.show2();
    }

    /**
     * The positive button starts LoginActivity from the given context. Nothing here stores the
     * pending restore, so the user has to start it again after logging in.
     */
    public static void showLoginDialog(final Context context) {
            ThemedAlertDialog.Builder dialog = ThemedAlertDialog.Builder.createAdaptive(context);
            dialog.setCancelable(true);
            dialog.setTitle(context.getString(ResourceIds.StringRes.bind_alert_title)).setMessage(context.getString(ResourceIds.StringRes.recyle_login_dialog_msg_str)).positiveButtonText(context.getString(ResourceIds.StringRes.recyle_login_dialog_gologin_str), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent login = new Intent(context, LoginActivity.class);
                    context.startActivity(login);
                }
            }).negativeButtonRes(ResourceIds.StringRes.cancel, null);
            dialog.show2();
    }

    /**
     * Copy is offered under the same conditions copyMessageBody uses to find text: a share link,
     * an SMS, or an MMS with a body preview. Because && binds tighter than ||, the preview check
     * applies only to MMS. Delete, restore and details are always added after it.
     */
    public static void showMessageMenu(Context context, MessageItem msgItem, MenuModel menu, DialogInterface.OnClickListener listener) {
        if (msgItem.parseShareLink() || msgItem.isSms() || msgItem.isMms() && msgItem.bodyPreview != null) {
            menu.addItem(0, MENU_COPY_ID, 0, context.getString(ResourceIds.StringRes.copy_line_message_text));
        }
        menu.addItem(0, MENU_DELETE_ID, 0, context.getString(ResourceIds.StringRes.delete));
        menu.addItem(0, MENU_RESTORE_ID, 0, context.getString(ResourceIds.StringRes.recyle_restore_str));
        menu.addItem(0, MENU_DETAIL_ID, 0, context.getString(ResourceIds.StringRes.view_message_details));

        // Dismisses the dialog, then turns the tapped row position into that item's ID, so the
        // caller's listener receives 10 to 13 rather than a position. For example, tapping the
        // second row of an SMS menu passes 11 (delete), while in a menu without copy the second
        // row passes 12 (restore).
        DialogInterface.OnClickListener mMenuListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onClick(dialog, menu.getItem(which).getItemId());
                }
            }
        };
        ThemedAlertDialog.Builder dialogBuilder = ThemedAlertDialog.Builder.createAdaptive(context);
        dialogBuilder.setAdapter(new ContextMenuHelper.MenuDialogAdapter(dialogBuilder, menu, mMenuListener), mMenuListener);
        Dialog dialog = dialogBuilder.build();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * The listener's which argument is the row position: 0 for delete, 1 for restore.
     */
    public static void showRestoreOrDeleteDialog(Context context, DialogInterface.OnClickListener listener) {
        ThemedAlertDialog.Builder dialog = ThemedAlertDialog.Builder.createAdaptive(context);
        dialog.setCancelable(true);
        dialog.setItems(new String[]{context.getString(ResourceIds.StringRes.delete), context.getString(ResourceIds.StringRes.recyle_restore_str)}, listener);
        dialog.show2();
    }


    /**
     * Returns with only a log line when the list is null or empty, or when action is empty. Only
     * the conversation and message restore actions get a message text; any other action passes
     * null to setMessage. Confirming hands all arguments to restoreOnRecycle.
     */
    public static void showRestoreConfirmDialog(final Context context, final ArrayList<Integer> list, final String address, final String action, final RestoreCallback cb) {
        if (list == null || list.size() == 0 || TextUtils.isEmpty(action)) {
            AppLog.logMessage(TAG, "showRestoreComfirmDialog list is null ,action: " + action);
            return;
        }
        AppLog.logMessage(TAG, "showRestoreComfirmDialog action: " + action + " values  size: " + list.size());
        String msg = null;
        if (action.equalsIgnoreCase("action_restore_recycle_conversation")) {
            msg = context.getString(ResourceIds.StringRes.recyle_restore_cov_dialog_msg);
        } else if (action.equalsIgnoreCase("action_restore_recycle_message")) {
            msg = context.getString(ResourceIds.StringRes.recyle_restore_msg_dialog_msg);
        }
        ThemedAlertDialog.Builder dialog = ThemedAlertDialog.Builder.createAdaptive(context);
        dialog.setCancelable(true);
        dialog.setTitle(context.getString(ResourceIds.StringRes.bind_alert_title)).setMessage(msg).positiveButtonText(context.getString(ResourceIds.StringRes.yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                restoreOnRecycle(list, address, action, cb);
            }
        }).negativeButtonRes(ResourceIds.StringRes.cancel, null);
        dialog.show2();

    }

    /**
     * Called from the confirm button's click handler on the main thread, right after the restore
     * service is asked to start.
     */
    public interface RestoreCallback {
        public void onRestored();
    }
}
