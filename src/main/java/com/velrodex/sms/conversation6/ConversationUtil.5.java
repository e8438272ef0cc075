package com.velrodex.sms.conversation6;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.CalendarContract;
import android.provider.Telephony;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SubMenu;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.MenuCompat;

import com.velrodex.mms.pdu.DatedPdu;
import com.velrodex.mms.pdu.PduHeaders2;
import com.velrodex.mms.pdu.PduPersister;
import com.velrodex.nextsms.MmsApp;
import com.velrodex.sms.background.BackgroundWorkerService;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.ui.base.AssetUtil;
import com.velrodex.sms.ui.base.KeyboardHelper;
import com.velrodex.sms.ui.base.Linkify;
import com.velrodex.sms.ui.base.StatsReporter;
import com.velrodex.sms.cloud.Slideshow;
import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.common2.StoragePaths;
import com.velrodex.sms.conversation5.AttachmentData;
import com.velrodex.sms.conversation5.ContactList;
import com.velrodex.sms.conversation5.ScheduleTask;
import com.velrodex.sms.database.HcSysProvider;
import com.velrodex.sms.dialog.BaseAlertDialog;
import com.velrodex.sms.dialog2.ThemedAlertDialog;
import com.velrodex.sms.message.PrivacyMessageItem;
import com.velrodex.sms.mms.EncodedString;
import com.velrodex.sms.mms.MmsException;
import com.velrodex.sms.mms.MmsHelper;
import com.velrodex.sms.msgitem.MmsPart;
import com.velrodex.sms.privacy.ContactInfoCache;
import com.velrodex.sms.privacy.DraftCache;
import com.velrodex.sms.privacy.IntentHelper;
import com.velrodex.sms.privacy.StringUtils;
import com.velrodex.sms.recycle.ConversationActivity;
import com.velrodex.sms.recycle.TextActivity;
import com.velrodex.sms.res.ResourceIds;
import com.velrodex.sms.sim.MultiSimProvider;
import com.velrodex.sms.sim.SimInfoManager;
import com.velrodex.sms.ui2.MessageUtils;
import com.velrodex.sms.ui2.MmsMessageItem;
import com.velrodex.sms.ui2.SaveMmsActivity;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.util.CustomSimActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ConversationUtil {

    public interface SendCallback {
        void onFileReady(Uri dataUri, String filePath, long threadId);
    }

    public interface IntResultCallback {
        void onIntResult(int value);
    }

    /**
     * Does nothing when the body is empty or no ids are given, so no dialog appears. When slot
     * switching is supported, the positive and negative buttons send through SIM 1 and SIM 2, and
     * cancel moves to the neutral button. Otherwise a single Send button uses SIM 1.
     */
    public static void showForwardDialog(final Context context, final String body, int smsCount, int mmsCount, final ArrayList<Integer> ids,
                                          final SendCallback callback) {
        if (TextUtils.isEmpty(body) || ids == null || ids.size() == 0) {
            return;
        }

        DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                forwardWithoutPreview(context, body, AppPrefs.SIM_SLOT_1, ids, callback);
            }
        };

        String countText = context.getResources().getString(ResourceIds.StringRes.forward_message_count);
        // The "%s" placeholder is replaced literally with the combined count, e.g. 3 SMS and 2 MMS
        // show "5".
        countText = countText.replace("%s", String.valueOf(smsCount + mmsCount));

        BaseAlertDialog.Builder builder = ThemedAlertDialog.Builder.createAdaptive(context);
        builder.setTitleRes(ResourceIds.StringRes.menu_forward).setMessage(countText);

        if (MultiSimProvider.getInstance(context).supportsSlotSwitch()) {
            builder.positiveButtonRes(ResourceIds.StringRes.sim_card1, positiveListener)
                   .negativeButtonRes(ResourceIds.StringRes.sim_card2, new DialogInterface.OnClickListener() {
                       @Override
                       public void onClick(DialogInterface dialog, int which) {
                           forwardWithoutPreview(context, body, AppPrefs.SIM_SLOT_2, ids, callback);
                       }
                   });
        } else {
            builder.positiveButtonRes(ResourceIds.StringRes.send, positiveListener);
        }

        builder.neutralButtonRes(ResourceIds.StringRes.cancel, null).show2();
    }

    public static MenuItem addShowAsActionItem(SubMenu subMenu, int itemId, String title) {
        MenuItem item = subMenu.add(1, itemId, 0, title);
        // A value of 1 is MenuItem.SHOW_AS_ACTION_IF_ROOM. Items go in group 1 with order 0.
        MenuCompat.setShowAsAction(item, 1);
        return item;
    }

    public static void forwardMoreMessages(Context context, List<Integer> ids) {
        if (ids == null || ids.size() == 0) {
            AppLog.logMessage("ConversationUtil", "forWardMoreMsgToSend empty data");
            return;
        }
        int smsCount = 0;
        int mmsCount = 0;

        List<MmsMessageItem> items = loadMessages(context, ids);
        // Items that are neither SMS nor MMS are loaded but not counted.
        for (MmsMessageItem item : items) {
            if (item.isSms()) {
                smsCount++;
            } else if (item.isMms()) {
                mmsCount++;
            }
        }

        try {
            ArrayList<Integer> idsList = (ArrayList<Integer>) ids;
            // Any exception from the launch is printed and swallowed, so the caller gets no
            // failure signal.
            ActivityLauncher.getInstance().forwardWithoutPreview(context, false, smsCount, mmsCount, idsList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isEventAboveView(MotionEvent event, View view) {
        int y = (int) event.getY();
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        // The test is strict: a Y equal to the view's top counts as neither above nor below.
        return y < location[1];
    }

    public static boolean isEventBelowView(MotionEvent event, View view) {
        int y = (int) event.getY();
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return y > location[1] + view.getHeight();
    }

    public static void showCalendarCopyDialog(final Context context, final MmsMessageItem item) {
        String[] options = new String[]{
                context.getString(ResourceIds.StringRes.diaog_item_str_calendar),
                context.getString(ResourceIds.StringRes.copy)
        };

        BaseAlertDialog.Builder builder = ThemedAlertDialog.Builder.createAdaptive(context);
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // A null item closes the dialog without acting, whichever option was picked.
                if (item == null) {
                    return;
                }
                if (which == 0) {
                    // The option index follows the order of the options array: 0 is calendar, 1 is
                    // copy.
                    Intent intent = new Intent("android.intent.action.INSERT");
                    intent.setData(CalendarContract.Events.CONTENT_URI);
                    intent.putExtra("title", item.bodyPreview);
                    // The event gets zero length, because begin and end use the same time.
                    intent.putExtra("beginTime", item.getExtraInfo().getTime());
                    intent.putExtra("endTime", item.getExtraInfo().getTime());
                    context.startActivity(intent);
                } else if (which == 1) {
                    String text = item.getExtraInfo().text;
                    copyToClipboard(context, new StringBuffer(text));
                    Toast.makeText(context, context.getString(ResourceIds.StringRes.copy_success), Toast.LENGTH_SHORT).show();
                }
            }
        });
        builder.show2();
    }

    public static void showQuickTextDialog(final Context context, MmsMessageItem item) {
        // No dialog is shown for an empty preview. The text converter is applied only when one is
        // available.
        if (StringUtils.isEmpty(item.bodyPreview)) {
            return;
        }

        final BaseAlertDialog.Builder builder = ThemedAlertDialog.Builder.createAdaptive(context);
        View dialogView = LayoutInflater.from(builder.getContext()).inflate(ResourceIds.LayoutRes2.custom_dialog, null);
        final View editText = dialogView.findViewById(ResourceIds.IdRes.edEdit);
        View titleView = dialogView.findViewById(ResourceIds.IdRes.tvTitle);

        builder.setTitleRes(ResourceIds.StringRes.confirm);
        builder.setInverseBackground(true);
        builder.setView(dialogView);

        if (editText != null) {
            if (KeyboardHelper.getTextConverter(context) != null) {
                ((EditText) editText).setText(KeyboardHelper.getTextConverter(context).convert(item.bodyPreview));
            } else {
                ((EditText) editText).setText(item.bodyPreview);
            }
        }

        if (titleView != null) {
            ((TextView) titleView).setText(context.getString(ResourceIds.StringRes.quick_text_confirm));
            ((TextView) titleView).setTextSize(AppUtils.getDimensionPx("dialog_size_text"));
            ((TextView) titleView).setTextColor(AppUtils.getSkinColor("dialog_color_text"));
        }

        builder.setInverseBackground(true);
        builder.positiveButtonRes(ResourceIds.StringRes.word_yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                int result = AppUtils.addQuickText(context, ((EditText) editText).getText().toString());
                // addQuickText returns -1 on failure, 1 when the text already exists and 0 when it
                // was added. Any other value shows no toast.
                if (result == -1) {
                    Toast.makeText(context, context.getString(ResourceIds.StringRes.send_report_status_fail), Toast.LENGTH_LONG).show();
                } else if (result == 1) {
                    Toast.makeText(context, context.getString(ResourceIds.StringRes.quick_text_existed), Toast.LENGTH_LONG).show();
                } else if (result == 0) {
                    Toast.makeText(context, context.getString(ResourceIds.StringRes.quick_text_added), Toast.LENGTH_LONG).show();
                }
                // Both buttons hide the keyboard, so it does not stay open after the dialog
                // closes.
                hideKeyboard(context, editText);
            }
        });
        builder.negativeButtonRes(ResourceIds.StringRes.word_no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                hideKeyboard(context, editText);
            }
        });
        builder.show2();
    }

    public static void forwardMessageById(Context context, long id) {
        MmsMessageItem item = MessageUtils.loadMessageBundle(context, id);
        // Items with boxType 130 are not forwarded, and a toast is shown instead.
        if (item.boxType != 130) {
            forwardMessage(context, item);
        } else {
            Toast.makeText(context, ResourceIds.StringRes.much_forward_msg, Toast.LENGTH_SHORT).show();
        }
    }

    public static void showUrlClickDialog(final Context context, final String url, String title) {
        try {
            // A finishing activity cannot host a dialog, so the call returns early.
            if ((context instanceof Activity) && ((Activity) context).isFinishing()) {
                AppLog.logDefault("ConversationUtil", "showWebUrlMessageClikDialog context isFinish !");
                return;
            }

            String[] options = {
                    context.getString(ResourceIds.StringRes.call),
                    context.getString(ResourceIds.StringRes.edit_befor_call),
                    context.getString(ResourceIds.StringRes.create_new_message),
                    context.getString(ResourceIds.StringRes.copy_number),
                    context.getString(ResourceIds.StringRes.add_address_book)
            };

            BaseAlertDialog.Builder builder = ThemedAlertDialog.Builder.createAdaptive(context);
            builder.setTitle(title);
            builder.setItems(options, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    AppLog.logDefault("Hyperlink", "showPhoneNumbleMessageClikDialog which: " + which + " url: " + url);
                    if (TextUtils.isEmpty(url)) {
                        return;
                    }

                    // Only copy and add-contact use the number with "tel:" removed. Call, dial and
                    // new message use the full url.
                    String number = url;
                    if (number.startsWith("tel:")) {
                        number = url.substring(4);
                    }
                    AppLog.logDefault("Hyperlink", "showPhoneNumbleMessageClikDialog newUrl: " + number);

                    if (which == 0) {
                        Intent intent = IntentHelper.createCallIntent(Uri.parse(url));
                        context.startActivity(intent);
                        AppLog.logDefault("Hyperlink", "showPhoneNumbleMessageClikDialog call url: " + url);
                    } else if (which == 1) {
                        Intent intent = IntentHelper.createDialIntent(Uri.parse(url));
                        context.startActivity(intent);
                        AppLog.logDefault("Hyperlink", "getMakeDialIntent url: " + url);
                    } else if (which == 2) {
                        Intent intent = MessageUtils.buildSmsIntent(context, false, url);
                        context.startActivity(intent);
                    } else if (which == 3) {
                        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData clip = ClipData.newPlainText(number, number);
                        clipboard.setPrimaryClip(clip);
                        AppLog.logDefault("Hyperlink", "showPhoneNumbleMessageClikDialog copy newUrl: " + number);
                    } else if (which == 4) {
                        AppLog.logDefault("Hyperlink", "showPhoneNumbleMessageClikDialog addContactToLocal : " + number);
                        addContactToLocal(context, number);
                    }
                }
            }).show2();
        } catch (Exception e) {
        }
    }

    public static void sendDeleteMessageAction(Uri uri, String where, String[] whereArgs) {
        BackgroundWorkerService.startActionWithUriAndWhere("action_delete_message", uri, where);
    }

    /**
     * This rewrites item.bodyPreview in place, so the caller's item keeps the forwarded text.
     * Suffix values other than "on" and "source" leave the body unchanged.
     */
    public static void forwardMessage(Context context, MmsMessageItem item) {
        String originalText = item.bodyPreview;

        if ("on".equals(AppPrefs.getForwardSuffix(context))) {
            item.bodyPreview = "Fwd: ";
            item.bodyPreview += System.getProperty("line.separator");
            item.bodyPreview += TextUtils.isEmpty(originalText) ? "" : originalText;
        } else if ("source".equals(AppPrefs.getForwardSuffix(context))) {
            item.bodyPreview = "Fwd: ";
            item.bodyPreview += System.getProperty("line.separator");
            item.bodyPreview += "From:";
            // The resolved name is added only when it is non-empty and differs from the raw
            // address. For example, sender "+15550100" resolving to "Name" gives "Fwd:
            // \nFrom:Name,+15550100\n" followed by the original text.
            item.bodyPreview += (TextUtils.isEmpty(ContactInfoCache.getInstance().resolveAddressList(context, item.sender)) ||
                    item.sender.equals(ContactInfoCache.getInstance().resolveAddressList(context, item.sender))) ? "" :
                    ContactInfoCache.getInstance().resolveAddressList(context, item.sender) + ",";
            item.bodyPreview += item.sender;
            item.bodyPreview += System.getProperty("line.separator");
            item.bodyPreview += TextUtils.isEmpty(originalText) ? "" : originalText;
        }

        // The event is recorded before the permission check, so it is counted even when forwarding
        // stops there.
        StatsReporter.recordEvent(196);

        if (AppUtils.ensurePermission(context)) {
            String subject = item.subject;
            List<AttachmentData> attachments = null;

            // SMS forwards carry no subject and no attachments.
            if (item.transport.equals("sms")) {
                subject = null;
            } else if (item.itemType == 4) {
                // Privacy items load their PDU from the cache and all others from the persister.
                // Either way, a null slideshow ends the forward silently.
                if (item instanceof PrivacyMessageItem) {
                    item.loadPduFromCache();
                } else {
                    item.loadPduFromPersister();
                }

                Slideshow slideshow = item.getParts();
                if (slideshow == null) {
                    return;
                }
                attachments = buildConversationItems(slideshow);
            } else {
                // Items that reach this branch without parts are not forwarded.
                if (item.parts2 == null || item.parts2.size() <= 0) {
                    return;
                }
                attachments = buildAttachmentItems(item.parts2);
            }

            ActivityLauncher.getInstance().shareAttachmentsToCompose(context, false, item.bodyPreview, subject, attachments);
        }
    }

    public static boolean isSimMode(Context context) {
        return AppUtils.getScreenOrientation(context) == 1;
    }

    public static void handleThreadAction(Context context, long threadId) {
        openConversation(context, threadId);
    }

    /**
     * Only positive thread ids delete anything. Zero or negative does nothing.
     */
    public static void deleteConversation(long threadId) {
        if (threadId > 0) {
            Uri uri = ContentUris.withAppendedId(Telephony.Sms.Conversations.CONTENT_URI, threadId);
            // type 3 marks the SMS drafts of the thread
            sendDeleteMessageAction(uri, "type=3", null);
        }
    }

    public static void openTextActivity(Context context, String text) {
        Intent intent = new Intent();
        intent.setClass(context, TextActivity.class);
        intent.putExtra("text", text);
        context.startActivity(intent);
    }

    public static boolean isSimActive(Context context, int sim) {
        SchedulePopup schedulePopup = new SchedulePopup(context);
        ScheduleTask task = schedulePopup.queryScheduleRecord(sim);
        // True only when a schedule record exists for this SIM and its status is 2.
        return task != null && task.getStatus() == 2;
    }

    public static void openSavedMmsThread(Context context, long threadId) {
        Intent intent = new Intent(context, SaveMmsActivity.class);
        intent.putExtra("savemms_id_type", "thread");
        intent.putExtra("savemms_thread_id", threadId);
        context.startActivity(intent);
    }

    /**
     * The draft thread is flagged before the MMS is written. The delete uses the thread id passed
     * in, so a new thread created here is never cleared.
     */
    public static void saveDraft(String[] addresses, long threadId, ContactList contacts, String subject, Uri uri, Slideshow slideshow) {
        PduPersister persister = PduPersister.getPduPersister(MmsApp.getAppContext());
        PduHeaders2 headers = new PduHeaders2();

        applyRecipients(headers, contacts, subject);
        // A thread id of zero or less falls back to looking up or creating a thread from the
        // addresses.
        long newThreadId = threadId > 0 ? threadId : getOrCreateThreadId(addresses);

        DraftCache.getInstance().setDraftThread(newThreadId, true);
        updateTemporaryMms(uri, persister, slideshow, headers);
        deleteConversation(threadId);
        BackgroundWorkerService.startActionWithUriAndWhere("action_write_draft", uri, null);
    }

    /**
     * Returns null when the permission is missing or when copying the MMS to the outbox fails. In
     * the failure case a toast has already been shown.
     */
    public static Intent buildScheduledIntent(Context context, MmsMessageItem item) {
        if (AppUtils.ensurePermission(context)) {
            Intent intent = new Intent(context, ConversationActivity.class);
            // 67108864 is Intent.FLAG_ACTIVITY_CLEAR_TOP, so an existing ConversationActivity is
            // reused and the activities above it are closed.
            intent.setFlags(67108864);
            intent.putExtra("scheduled_state", 3);

            if (item.transport.equals("sms")) {
                intent.putExtra("sms_body", item.bodyPreview);
            } else {
                DatedPdu datedPdu = new PduHeaders2();
                // A null subject becomes an empty string, so the PDU always gets a subject.
                String subject = item.subject != null ? "" + item.subject : "";
                datedPdu.setSubject(new EncodedString(subject));

                item.loadPduFromPersister();
                datedPdu.setBody(item.getPartsCached(false).buildPdu(AppUtils.resolveContext(context)));

                Uri uri = null;
                try {
                    uri = MmsHelper.getInstance(context).copyMessage(datedPdu, HcSysProvider.MMS_OUTBOX_URI);
                } catch (MmsException e) {
                    AppLog.logInfoError("ConversationUtil", "Failed to copy message: " + item.uri, e);
                    Toast.makeText(context, ResourceIds.StringRes.cannot_save_message, Toast.LENGTH_SHORT).show();
                    return null;
                }

                intent.putExtra("msg_uri", uri.toString());
            }
            return intent;
        }
        return null;
    }

    public static boolean isFutureTime(long time) {
        return time > System.currentTimeMillis();
    }

    public static void showSimSelectDialog(final Context context, final IntResultCallback callback) {
        final BaseAlertDialog.Builder builder = ThemedAlertDialog.Builder.createAdaptive(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        View layout = inflater.inflate(ResourceIds.LayoutRes2.sim_select_layout, null, false);

        ConstraintLayout sim1 = (ConstraintLayout) layout.findViewById(ResourceIds.IdRes.sim_1_ly);
        sim1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each row dismisses the dialog first, then reports its slot. A null callback just
                // closes the dialog.
                builder.dismiss2();
                if (callback != null) {
                    callback.onIntResult(AppPrefs.SIM_SLOT_1);
                }
            }
        });

        ConstraintLayout sim2 = (ConstraintLayout) layout.findViewById(ResourceIds.IdRes.sim_2_ly);
        sim2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.dismiss2();
                if (callback != null) {
                    callback.onIntResult(AppPrefs.SIM_SLOT_2);
                }
            }
        });

        TextView sim1Name = (TextView) layout.findViewById(ResourceIds.IdRes.sim_1_name_tv);
        TextView sim1Number = (TextView) layout.findViewById(ResourceIds.IdRes.sim_1_sub_name_tv);
        TextView sim2Name = (TextView) layout.findViewById(ResourceIds.IdRes.sim_2_name_tv);
        TextView sim2Number = (TextView) layout.findViewById(ResourceIds.IdRes.sim_2_sub_name_tv);

        ImageView sim1Icon = (ImageView) layout.findViewById(ResourceIds.IdRes.sim_1_iv);
        ImageView sim2Icon = (ImageView) layout.findViewById(ResourceIds.IdRes.sim_2_iv);

        CustomSimActivity.Companion companion = CustomSimActivity.Companion;
        Drawable icon1 = companion.getSimIcon(1);
        Drawable icon2 = companion.getSimIcon(2);

        sim1Icon.setImageDrawable(icon1);
        sim2Icon.setImageDrawable(icon2);

        String number1 = null;
        String number2 = null;

        // Numbers and enabled state are filled only for a SimInfoManager. Otherwise both numbers
        // stay null and both rows stay enabled. Phone numbers are indexed 0 and 1, while icons use
        // 1 and 2.
        if (MultiSimProvider.getInstance(context) instanceof SimInfoManager) {
            number1 = ((SimInfoManager) MultiSimProvider.getInstance(context)).getPhoneNumber(0);
            number2 = ((SimInfoManager) MultiSimProvider.getInstance(context)).getPhoneNumber(1);
            sim1.setEnabled(((SimInfoManager) MultiSimProvider.getInstance(context)).isSim1Available());
            sim2.setEnabled(((SimInfoManager) MultiSimProvider.getInstance(context)).isSim2Available());
        }

        sim1Name.setText(AppPrefs.getSim1CustomName(context));
        sim2Name.setText(AppPrefs.getSim2CustomName(context));
        sim1Number.setText(number1);
        sim2Number.setText(number2);

        builder.setTitleRes(ResourceIds.StringRes.global_select);
        builder.setView(layout);
        builder.show2();
    }

    public static void autoOpenUrls(Context context, String body, String url) {
        AppLog.logDefault("ConversationUtil", "autoOpenWebUrl msgBody: " + body + " address: " + url);
        // The preference check comes before the empty-body check, so disabled addresses are logged
        // as "No open" even when the body is empty.
        if (!AppPrefs.shouldAutoOpenUrl(url)) {
            AppLog.logDefault("ConversationUtil", "autoOpenWebUrl No open");
            return;
        }

        AppLog.logDefault("ConversationUtil", "autoOpenWebUrl open start");
        if (TextUtils.isEmpty(body)) {
            return;
        }

        List<String> urls = Linkify.extractUrls(new SpannableString(body), 1);
        if (urls != null && urls.size() > 0) {
            Intent[] intents = new Intent[urls.size()];
            for (int i = 0; i < urls.size(); i++) {
                String webUrl = urls.get(i);
                AppLog.logDefault("ConversationUtil", "autoOpenWebUrl open url: " + webUrl);
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(webUrl));
                // 268435456 is Intent.FLAG_ACTIVITY_NEW_TASK. It is needed because the context may
                // not be an activity.
                intent.setFlags(268435456);
                intents[i] = intent;
            }

            // All urls are launched as one activity stack, with the last url on top. 67108864 here
            // is PendingIntent.FLAG_IMMUTABLE.
            PendingIntent pendingIntent = PendingIntent.getActivities(context, 0, intents, 67108864);
            try {
                pendingIntent.send();
            } catch (PendingIntent.CanceledException e) {
                e.printStackTrace();
            }
            AppLog.logDefault("ConversationUtil", "autoOpenWebUrl open end");
        }
    }

    public static String buildImageFilePath() {
        // A custom camera path replaces the default entirely.
        String path = StoragePaths.getPublicDownloadsPath() + AssetUtil.toAbsolutePath("/velrodex/HC_images/");
        if (AppPrefs.isCameraCustomPath()) {
            path = AppPrefs.getSaveDirectory(MmsApp.getAppContext());
        }

        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The file name is appended with no separator, so the directory string must already end
        // with one. The timestamp makes names unique only down to the millisecond.
        return path + "hc_" + System.currentTimeMillis() + ".jpg";
    }

    // key code 66 is the Enter key
    public static boolean isSendKeyPressed(Context context, int keyCode, boolean isAltPressed) {
        // An unset preference means "altenter". In that mode Enter sends only with Alt held, and
        // in "enter" mode Enter alone sends. Any other value never sends. Both comparisons ignore
        // case.
        String sendKey = CommonUtils.getDefaultPreferences(context)
                .getString("pkey_sendkey_shortcut", "altenter");
        if (keyCode == 66 && "altenter".equalsIgnoreCase(sendKey) && isAltPressed) {
            AppLog.logMessage("velrodex", "altpress");
            return true;
        }
        return keyCode == 66 && "enter".equalsIgnoreCase(sendKey);
    }
}
