package com.velrodex.sms.conversation6;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.UriPermission;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Contacts;
import android.provider.Telephony;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.velrodex.nextsms.MmsApp;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.billing.HcGoogleBillingUtil;
import com.velrodex.sms.cloud.ImageSlideItem;
import com.velrodex.sms.cloud.MmsPart;
import com.velrodex.sms.cloud.Slideshow;
import com.velrodex.sms.common2.FilePathResolver;
import com.velrodex.sms.common2.StoragePaths;
import com.velrodex.sms.compat2.MessageSender;
import com.velrodex.sms.compat2.QueryHelper;
import com.velrodex.sms.conversation5.AttachmentData;
import com.velrodex.sms.conversation5.ContactList;
import com.velrodex.sms.dialog.BaseAlertDialog;
import com.velrodex.sms.emoji6.EmojiDataHelper;
import com.velrodex.sms.emoji9.AppConfig;
import com.velrodex.sms.ui2.DoodleActivity;
import com.velrodex.sms.messaging.MmsMessageItem;
import com.velrodex.sms.mms.MmsAddress;
import com.velrodex.sms.mms.MmsException;
import com.velrodex.sms.mms.PduBody;
import com.velrodex.sms.msgitem.LikeStatusPanel;
import com.velrodex.sms.msgitem.MsgItemView;
import com.velrodex.sms.privacy.ContactInfoCache;
import com.velrodex.sms.privacy.MediaTypeUtil;
import com.velrodex.sms.privacy.StringUtils;
import com.velrodex.sms.reactive.Disposable;
import com.velrodex.sms.recipient.RecipientEntry;
import com.velrodex.sms.recycle.ConversationUiState;
import com.velrodex.sms.resources.ResourceIds;
import com.velrodex.sms.sim.MultiSimProvider;
import com.velrodex.sms.skin.SkinHost;
import com.velrodex.sms.store.popup.MenuModel;
import com.velrodex.sms.store.popup.MenuDialogAdapter;
import com.velrodex.sms.theme.ThemedAlertDialog;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.ui.base.ExifHelper;
import com.velrodex.sms.ui.base.StatsReporter;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppSettingsFragment;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.mms.pdu.PduHeaders2;
import com.velrodex.mms.pdu.PduPart;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * Static helpers for the conversation screen: dialogs, sharing, MMS header setup, emoji insertion
 * and image orientation.
 */
public class ConversationUtil {

    /**
     * Send id of the conversation currently displayed
     */
    private static String cachedAddress;
    /**
     * Id of the last sent message
     */
    private static long cachedId;

    private static Disposable disposable;

    public interface IntResultCallback {
        void onIntResult(int value);
    }

    public interface SendCallback {
        void onFileReady(Uri uri, String cachePath, long sendId);
    }

    public interface DialogSubmitListener {
        void onDialogSubmit(DialogInterface dialog, Map<String, String> map);
    }

    /**
     * Shares an image from a cache file using the system share chooser.
     * Handles file/content URI resolution and proper MIME type detection.
     *
     * @param activity  The context for starting the share activity
     * @param cachePath The path to the image file (file:// or content:// URI, or direct path)
     */
    public static void shareImageFile(Context activity, String cachePath) {
        // A null or empty path shares nothing.
        if (TextUtils.isEmpty(cachePath)) {
            return;
        }

        // Resolve cache path to actual file path
        String resolvedPath = cachePath;
        // The scheme is matched anywhere in the string, not only as a prefix. A value with neither
        // scheme is used as a plain file path.
        if (cachePath.contains("file://")) {
            resolvedPath = Uri.parse(cachePath).getPath();
        } else if (cachePath.contains("content://")) {
            Context appCtx = MmsApp.getAppContext();
            resolvedPath = AppUtils.getFilePath(appCtx, Uri.parse(cachePath));
        }

        // Determine MIME type from file extension
        String extension = MimeTypeMap.getFileExtensionFromUrl(resolvedPath);
        // With no extension in the path the type falls back to image/jpeg. Otherwise it comes from
        // the platform's extension map.
        String mimeType = TextUtils.isEmpty(extension) ? "image/jpeg" :
                MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);

        // Launch system share sheet
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType(mimeType);
        File shareFile = new File(resolvedPath);
        // Whatever form the input had, the file is turned back into a file URI and passed through
        // AppUtils.getContentFileUri before it goes into the share intent.
        Uri shareUri = AppUtils.getContentFileUri(Uri.fromFile(shareFile));
        shareIntent.putExtra(Intent.EXTRA_STREAM, shareUri);
        activity.startActivity(Intent.createChooser(shareIntent,
                activity.getString(ResourceIds.StringRes.share_btn_title)));
    }

    /**
     * Sync in background
     *
     * @param threadId
     */
    public static synchronized void syncInBackground(final long threadId) {
        // The class lock is held only while the thread is created. Two calls can therefore still
        // run syncThread at the same time, even for the same thread id.
        new Thread(new Runnable() {
            @Override
            public void run() {
                MessageSender.syncThread(AppUtils.getAppContext2(), threadId);
            }
        }).start();
    }

    /**
     * Check if there are persisted save permissions
     */
    public static boolean hasPersistedSavePermission() {
        // Before Android 11 no persisted URI grant is needed, so this returns true there.
        if (!AppUtils.isAndroid11OrAbove()) return true;

        try {
            String savePath = AppPrefs.getSaveDirectory(MmsApp.getAppContext());
            String downloadPath = StoragePaths.getPublicDownloadsPath();
            // Paths inside the public downloads folder count as writable without a persisted
            // grant. The added "/" stops a sibling folder such as "Download2" from matching
            // "Download".
            if (savePath.startsWith(downloadPath + "/")) {
                return true;
            }
            // The saved directory is expected to end with one separator, which is dropped so it
            // can match the path resolved from a granted tree URI. For example,
            // "/storage/emulated/0/Pictures/" becomes "/storage/emulated/0/Pictures". An empty
            // saved path throws here, and the method then returns false.
            savePath = savePath.substring(0, savePath.length() - 1);
            List<UriPermission> uriPermissions = MmsApp.getAppContext().getContentResolver().getPersistedUriPermissions();
            for (UriPermission uriPermission : uriPermissions) {
                Uri uri = uriPermission.getUri();
                if (FilePathResolver.getPath(MmsApp.getAppContext(), uri).equals(savePath)) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Share text with other apps
     */
    public static void shareText(Context context, String linkText) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, linkText);
        context.startActivity(Intent.createChooser(shareIntent,
                context.getString(ResourceIds.StringRes.share_btn_title)));
    }

    /**
     * Dispatch message resend based on SIM slot configuration.
     * Shows resend dialog when slot switching is supported, resends directly otherwise.
     */
    public static void dispatchByMode(Context ctx, MmsMessageItem item, long threadId, String content) {
        boolean supportsMultipleSlots = MultiSimProvider.getInstance(ctx).supportsSlotSwitch();
        if (supportsMultipleSlots) {
            showResendDialog(ctx, item, threadId, content);
        } else {
            // Single SIM: resend using first slot
            resendMessageBySim(ctx, item, 0, threadId, content);
        }
    }

    /**
     * Check if email exists in contacts
     *
     * @param context
     * @param cur_cr
     * @param emailAddress
     * @return
     */
    public static boolean hasContactEmail(Context context, ContentResolver cur_cr, String emailAddress) {
        // sqlEscapeString quotes the address, so quote characters inside it cannot break the
        // selection.
        Cursor phones = QueryHelper.query(context, cur_cr, Contacts.ContactMethods.CONTENT_EMAIL_URI, new String[]
                {
                        Contacts.ContactMethods.NAME
                }, Contacts.ContactMethods.DATA + " = "
                + DatabaseUtils.sqlEscapeString(emailAddress), null, null);
        // Returns true on the first row with a non-empty name. The cursor is closed in finally on
        // every path, including that early return.
        if (phones != null) {
            try {
                while (phones.moveToNext()) {
                    String email = phones.getString(0);
                    if (!TextUtils.isEmpty(email)) {
                        return true;
                    }
                }
            } finally {
                phones.close();
            }
        }
        return false;
    }

    /**
     * show contact name and number Dialog
     *
     * @param context
     * @param info
     */
    public static void showGroupMembersDialog(final Context context, final ConversationUiState info, final SkinHost se, final ConversationActionListener listener) {

        final ContactList items = info.getMessageInfo();
        if (items == null) {
            return;
        }
        final List<RecipientEntry> list = items.getItems();
        // At least two recipients are needed. With one or none, no dialog is shown.
        if (list == null || list.size() <= 1) {
            return;
        } else {
            String tip = context.getString(ResourceIds.StringRes.menu_view_groupmember);
            String okStr = context.getString(ResourceIds.StringRes.yes);
            String cancelStr = context.getString(ResourceIds.StringRes.str_new_group);
            // When getType() returns 5, the title and the negative button label change. Either
            // way, the title ends with the count, e.g. "(3)".
            if (info.getType() == 5) {
                tip = context.getString(ResourceIds.StringRes.manage_recipients_window_title);
                cancelStr = context.getString(ResourceIds.StringRes.no);
            }
            tip += "(" + list.size() + ")";
            final BaseAlertDialog.Builder builder = ThemedAlertDialog.Builder.createAdaptive(context);
            builder.setTitle(tip);

            // The positive button passes the checked entries to onDeleteConfirmed. The negative
            // button passes them to onForwardConfirmed.
            builder.positiveButtonText(okStr, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (listener != null) {
                        // This cast needs the builder to produce an androidx AlertDialog, whose
                        // list view getCheckedItems reads.
                        AlertDialog alertDialog = (AlertDialog) dialog;
                        List<RecipientEntry> array = getCheckedItems(alertDialog, list);
                        listener.onDeleteConfirmed(dialog, which, array);

                    }
                }
            });
            builder.negativeButtonText(cancelStr, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    AlertDialog alertDialog = (AlertDialog) dialog;
                    List<RecipientEntry> array = getCheckedItems(alertDialog, list);
                    if (listener != null) {
                        listener.onForwardConfirmed(dialog, which, array);
                    }
                }
            });

            // Every recipient starts checked, so confirming without changes passes the whole list.
            boolean[] checkedBooleanArray = new boolean[list.size()];
            for (int i = 0; i < list.size(); i++) {
                checkedBooleanArray[i] = true;
            }
            final ConversationUtil.ContactListAdapter adapter = new ContactListAdapter(context, list, se);
            builder.adapterWithChecked(adapter, checkedBooleanArray, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    AlertDialog alertDialog = (AlertDialog) dialog;
                    ListView listView = alertDialog.getListView();
                    int checkedItemCount = listView.getCheckedItemCount();
                    // Each toggle retitles the dialog with the current checked count. It always
                    // uses the manage recipients title, even if the dialog opened with the group
                    // member title.
                    alertDialog.setTitle(context.getString(ResourceIds.StringRes.manage_recipients_window_title) + "(" + checkedItemCount + ")");
                }

            });

            builder.show2();
        }
    }

    /**
     * Asks for confirmation when the list holds a single address,
     * then shows the phone number dialog for the addresses.
     *
     * @param activity
     * @param contactList
     * @param displayAddress
     * @param skinHost
     */
    public static void confirmRemoveRecipients(final Context activity, final ContactList contactList, String displayAddress, final SkinHost skinHost) {

        if (contactList == null) {
            return;
        }
        // A single address needs confirmation first. Two or more go straight to the phone number
        // dialog.
        if (contactList.getAddresses().length == 1) {
            BaseAlertDialog.Builder builder = ThemedAlertDialog.Builder.createAdaptive(activity);


            final ContactInfoCache cache = ContactInfoCache.getInstance();


            String name = cache.resolveAddressList(activity, displayAddress);

            builder.setTitleRes(ResourceIds.StringRes.bind_alert_title);
            builder.setMessage(AppUtils.getMenuTextPadded(name, true));


            builder.positiveButtonRes(ResourceIds
                            .StringRes.yes,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            if (contactList == null) {
                                return;
                            }
                            String[] users = contactList.getAddresses();
                            showPhoneNumberDialog(activity, users, skinHost);
                        }
                    });
            builder.negativeButtonRes(ResourceIds.StringRes.no, null);
            builder.show2();
        } else {
            showPhoneNumberDialog(activity, contactList.getAddresses(), skinHost);
        }

    }

    /**
     * Whether the resolved display name differs from the given address
     *
     * @param activity
     * @param name
     * @return
     */
    public static boolean isNameChanged(Context activity, String name) {
        ContactInfoCache mCache = ContactInfoCache.getInstance();
        // The comparison ignores case, so a resolved name that differs only in case counts as
        // unchanged. name must not be null.
        if (!name.equalsIgnoreCase(mCache.resolveAddressList(activity, name))) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * show message option dialog
     *
     * @param context
     * @param line1Number
     * @param resolver
     * @param msgItem
     * @param item
     */
    public static void showMessageOptionsDialog(final Context context, String line1Number, ContentResolver resolver, final MsgItemView msgItem, final MmsMessageItem item, final ConversationActionListener listener) {

        final MenuModel menu = new MenuModel();
        menu.setTitle(context.getString(ResourceIds.StringRes.message_options));

        final BaseAlertDialog.Builder builder = ThemedAlertDialog.Builder
                .createAdaptive(context);

        final View contentView = View.inflate(context, ResourceIds.LayoutRes2.menu_like_status_select_dialog_title, null);
        TextView titleView = (TextView) contentView.findViewById(ResourceIds.IdRes.title);
        titleView.setText(menu.getTitle());
        LikeStatusPanel likeStatusPanel = (LikeStatusPanel) contentView.findViewById(ResourceIds.IdRes.like_status_select_ll);
        likeStatusPanel.setMessageItem(item);
        likeStatusPanel.init();
        // Picking a like status closes the whole options dialog.
        likeStatusPanel.setSelectedStatusListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.dismiss2();
            }
        });

        builder.setCustomTitle(contentView);

        // Add context menu items. Use the item list and menu list
        // to construct context menu.
        addMessageMenuItems(context, menu, item);

        addLinkMenuItems(context, line1Number, resolver, menu, item);

        final DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
            // The dialog is dismissed before the listener runs. The listener receives the menu so
            // it can map the clicked position back to an item.
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onItemAction(menu, which, msgItem, item);
                }
            }
        };
        builder.setAdapter(
                new MenuDialogAdapter(builder, menu, clickListener), clickListener);

        Dialog dialog = builder.build();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Callbacks for the dialogs in this class. Of these, onItemAction, onForwardConfirmed and
     * onDeleteConfirmed are called from here.
     */
    public interface ConversationActionListener {
        void onItemAction(MenuModel menu, int which, MsgItemView msgItem, MmsMessageItem item);

        void onForwardConfirmed(DialogInterface dialog, int which, List<RecipientEntry> contacts);

        void onDeleteConfirmed(DialogInterface dialog, int which, List<RecipientEntry> contacts);

        void onCheckChanged(int position, boolean isChecked);

        void onAttachmentReady(AttachmentData data);

        void onCancel4();
    }

    public static void insertEmojiById(Context context, int emojiResId, String path, String emojiPics, EditText editText) {
        AppConfig config = AppConfig.getInstance(context, null);
        String emoji = config.getEmojiByRes(emojiResId);
        AppLog.logDefault("ConversationUtil", "emojiInsert resId: " + emojiResId + " emoji text: " + emoji);

        insertEmoji(context, emoji, path, emojiPics, editText);
    }

    /**
     * check MessageId has media attachment
     *
     * @param context
     * @param msgId
     * @return true if the message contains a part of one of the checked media types
     */
    public static boolean hasImageAttachment(Context context, long msgId) {
        PduBody pb = null;
        boolean has = false;
        try {
            pb = Slideshow.load(context, ContentUris.withAppendedId(
                    Telephony.Mms.CONTENT_URI, msgId));
        } catch (MmsException e) {
            AppLog.logInfoError("ConversationUtil", e.getMessage(), e);
            // A message that cannot be loaded counts as having no attachment.
            return has;
        }
        int partNum = pb.getPartCount();

        // Stops at the first part that passes any of the five media type checks.
        for (int i = 0; i < partNum; i++) {
            PduPart part = pb.getPart(i);
            String type = new String(part.getData());
            if (MediaTypeUtil.isImageType(type)
                    || MediaTypeUtil.isAudioType(type) || MediaTypeUtil.isVideoType(type)
                    || MediaTypeUtil.isVcardType(type) || MediaTypeUtil.isSlideshowType(type)) {
                has = true;
                break;
            }
        }

        return has;
    }

    public static void runNewTask(Context context, long messageId, String taskText) {
        DeliveryReportHelper deliveryReportHelper = new DeliveryReportHelper(context, messageId, taskText);
        deliveryReportHelper.showDialog();
    }

    public static void insertEmoji(Context context, CharSequence text, String path, String emojiPics, EditText input) {
        int dimension = 0;
        if (!StringUtils.isEmpty(emojiPics)) {
            String[] sizes = emojiPics.split(",");
            // Only a four-field list is read. Its fourth field must be integer text, because
            // Integer.valueOf throws otherwise and this method does not catch it.
            if (sizes.length == 4) {
                dimension = (Integer.valueOf(sizes[3]));
            }
        }
        // Example: emojiPics "a,b,c,60" with a display density of 3.0 gives (int)(60 × 3.0 × 0.3)
        // = 54. With any field count other than four, dimension stays 0, so size is 0.
        int size = (int) (dimension * AppUtils.getDisplayDensity() * 0.3);

        CharSequence emojiText = EmojiDataHelper.INSTANCE.formatEmojiSpans(context, text, size);
        AppLog.logDefault("ConversationUtil", " emojiInsert text: " + emojiText);
        int start;
        if (emojiText != null && input != null) {
            start = input.getSelectionStart();
            AppLog.logDefault("ConversationUtil", " emojiInsert start insert: " + emojiText + " startpos: " + start);

            // The emoji goes in at the selection start. A selected range is not replaced, so the
            // emoji lands in front of it.
            input.getEditableText().insert(start, emojiText);// 光标所在位置插入文字
        }
    }

    /**
     * hide keyboard
     *
     * @param context
     * @param v
     */
    public static void hideKeyboard(Context context, View v) {

        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    /*
     * Asks whether to save the task
     */
    public static void showSaveTaskDialog(final Context context, final DialogInterface.OnClickListener listenerY, final DialogInterface.OnClickListener listenerN) {
        BaseAlertDialog.Builder builder = ThemedAlertDialog.Builder.createAdaptive(context);
        builder.setTitleRes(ResourceIds.StringRes.save_task_title)
                .setMessageRes(ResourceIds.StringRes.save_task_prompt_message)
                .positiveButtonRes(ResourceIds.StringRes.yes, listenerY)
                .negativeButtonRes(ResourceIds.StringRes.word_no, listenerN)
                .show2();
    }
    public static MmsAddress[] toAddresses(String[] addresses) {
        int count = addresses.length;
        // An empty input yields null, not an empty array, so callers must check for it. A null
        // input throws.
        if (count > 0) {
            MmsAddress[] addrs = new MmsAddress[count];
            for (int i = 0; i < count; i++) {
                addrs[i] = new MmsAddress(addresses[i]);
            }
            return addrs;
        }
        return null;
    }

    /**
     * check the conversation screen is current displayed
     * @param sendId
     * @return true, if sendId is curent display conversation
     */
    public static boolean isCurrentConversation(String sendId) {
        AppLog.logMessage("", "isCurrentConversationForSendId,currentPublicSendid:" + cachedAddress + ",sendId:" + sendId);
        // TextUtils.equals is null-safe. If no conversation is cached and sendId is null, this
        // returns true.
        return TextUtils.equals(sendId, cachedAddress);
    }

    /**
     * Display email message options dialog
     *
     * @param context
     * @param email
     * @param curMessageBody
     */
    public static void showEmailOptionsDialog(final Context context, final String email, final String curMessageBody) {
        try {
            // A finishing activity can no longer host a dialog, so nothing is shown. Any exception
            // while building or showing the dialog is dropped.
            if ((context instanceof Activity)
                    && ((Activity) context).isFinishing()) {
                AppLog.logDefault("ConversationUtil", "showEmailMessageClikDialog context isFinish !");
                return;
            }

            final String[] mOptions = new String[]{context.getString(ResourceIds.StringRes.dialog_item_sendemail_str),
                    context.getString(ResourceIds.StringRes.add_address_book),
                    context.getString(ResourceIds.StringRes.copy_email),
                    context.getString(ResourceIds.StringRes.share_btn_title)};
            BaseAlertDialog.Builder builder = ThemedAlertDialog.Builder.createAdaptive(context);
            builder.setTitle(curMessageBody);
            builder.setItems(mOptions, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                    // The cases follow the order of mOptions, so the two must change together.
                    switch (whichButton) {
                        case 0:
                            sendEmailTo(context, email);
                            break;
                        case 1:
                            openLink(context, curMessageBody);
                            break;
                        case 2:
                            ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                            // The copied text also serves as the clip label.
                            ClipData clipData = ClipData.newPlainText(curMessageBody, curMessageBody);
                            clipboardManager.setPrimaryClip(clipData);
                            break;
                        case 3:
                            //分享
                            shareText(context, curMessageBody);
                            break;
                    }
                }
            }).show2();
        } catch (Exception e) {
        }
    }

    /**
     * start doodle activity
     *
     * @param fragment
     * @param requestcode
     * @param doodleModle
     * @param data
     * @param resultType
     * @param savefilePath
     */
    public static void startDoodleActivity(Fragment fragment, int requestcode, int doodleModle, Uri data, int resultType, String savefilePath) {

        Intent tointent = new Intent(fragment.getActivity(), DoodleActivity.class);

        // These extra keys, spelled as they stand (including "DoodleModle"), must match what
        // DoodleActivity reads. The request code goes both into the extras and to
        // startActivityForResult.
        Bundle bundle = new Bundle();
        bundle.putInt("requestCode", requestcode);
        bundle.putInt("outputResultType", resultType);
        bundle.putString("filepath", savefilePath);
        bundle.putInt("DoodleModle", doodleModle);
        tointent.setData(data);
        tointent.putExtras(bundle);
        fragment.startActivityForResult(tointent, requestcode);
    }

    /**
     * Applies recipients, sender, and timestamp to a message PDU.
     *
     * @param pdu    The PDU to update
     * @param dest   Contacts to receive the message
     * @param sender Originating address
     * @return Array of destination address strings
     */
    public static String[] applyRecipients(PduHeaders2 pdu, ContactList dest, String sender) {
        if (dest == null) {
            return null;
        }
        String[] dests = dest.getAddresses();
        // toAddresses returns null for an empty list. In that case the PDU's To field is not set
        // at all.
        MmsAddress[] addrs = toAddresses(dests);
        if (addrs != null) {
            pdu.setTo(addrs);
        }

        // A null sender is stored as an empty From address rather than left unset.
        sender = sender == null ? "" : sender;
        MmsAddress from = new MmsAddress(sender);
        pdu.setFrom(from);

        // The PDU date is in whole seconds, truncated. For example, 1,234,567 ms becomes 1,234.
        long timeSeconds = System.currentTimeMillis() / 1000L;
        pdu.setDate(timeSeconds);

        return dests;
    }

    /**
     * Determines if sendId is the most recently sent message
     *
     * @param sendId send id to check
     * @return true if this is the last message sent
     */
    public static boolean isLastSendId(int sendId) {
        // The int is widened to long for the comparison, so a cached id outside int range never
        // matches.
        return sendId == cachedId;
    }

    /**
     * Shows "space full" warning dialog with optional upgrade button
     *
     * @param context           The context for showing the dialog
     * @param showUpgradeButton Whether to show the upgrade button
     */
    public static void showSpaceFullDialog(final Context context, boolean showUpgradeButton) {
        BaseAlertDialog.Builder builder = ThemedAlertDialog.Builder.createAdaptive(context);
        builder.setTitleRes(ResourceIds.StringRes.retry_dialog_title);
        builder.setMessageRes(ResourceIds.StringRes.space_full_message);
        builder.positiveButtonRes(ResourceIds.StringRes.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        // Only the optional negative button leads to the member screen, and it dismisses the
        // dialog first.
        if (showUpgradeButton) {

            builder.negativeButtonRes(ResourceIds
                    .StringRes.upgrade_service_btn_title, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    HcGoogleBillingUtil.openMemberActivity(context);
                }
            });
        }
        builder.show2();
    }

    /**
     * Adds a text/plain part to the slideshow.
     *
     * @param ctx  The context
     * @param show The slideshow to add the text part to, or null to skip
     */
    public static void addTextPart(Context ctx, Slideshow show) {
        if (show == null)
            return;
        // The new part carries the text of the first slide, so show must already have one.
        ImageSlideItem slide = new ImageSlideItem(ctx, "text/plain", hcautz
                .getInstance().convertString("048BC422A684C6A49E866D3FC8572F58"), show
                .getFirstSlide().getText());
        MmsPart part = new MmsPart(show);
        part.add(slide);
        show.add(part);
    }

    public static boolean isSavePathValid() {
        return AppPrefs.getIntPref(AppPrefs.DoubleSimSelectModeSimKey,
                AppPrefs.INT_CONFIG_A) == AppPrefs.INT_CONFIG_A;
    }


    /**
     * Shows dialog when user has no authorization
     *
     * @param context The context for showing the dialog
     */
    public static void showNoAuthDialog(Context context) {
        BaseAlertDialog.Builder builder = ThemedAlertDialog.Builder.createAdaptive(context);
        builder.setTitleRes(ResourceIds.StringRes.no_auth_dialog_title);
        builder.setMessageRes(ResourceIds.StringRes.no_auth_dialog_message);
        builder.positiveButtonRes(ResourceIds.StringRes.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.negativeButtonRes(ResourceIds.StringRes.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.show2();
    }

    /**
     * fix orientation for an image uri
     *
     * @param rect      rect information for the image
     * @param sourceUri uri information for the image
     */
    public static void fixOrientationFromUri(Rect rect, Uri sourceUri) {
        // Get source image dimensions
        int srcWidth = rect.right;
        // rect.right and rect.bottom are read as width and height, so the rect is expected to
        // start at 0,0.
        int srcHeight = rect.bottom;

        // Read EXIF orientation
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                StartupHelper.prepare();
                ContentResolver cr = MmsApp.getAppContext()
                        .getContentResolver();
                ExifInterface exif = ExifHelper.fromStream(cr
                        .openInputStream(sourceUri));
                int rotation = exif.getAttributeInt(
                        ExifInterface.TAG_ORIENTATION,
                        ExifInterface.ORIENTATION_NORMAL);
                AppLog.logMessage("ConversationUtil", "getPart ori: " + rotation);
                // Only 90° and 270° swap the sides. For example, a rect with right 4000 and bottom
                // 3000 ends with right 3000 and bottom 4000. Mirrored or transposed orientations,
                // and any failure while reading, leave the rect as it was.
                switch (rotation) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        // Image is rotated 90° or 270°, swap dimensions
                        rect.bottom = srcWidth;
                        rect.right = srcHeight;
                        break;
                    case ExifInterface.ORIENTATION_NORMAL:
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        // No dimension swap needed
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static boolean isFullscreenEditor() {
        return AppPrefs.isCovEditFullscreen();
    }

    /**
     * Shows dialog prompting user to set save directory for V21
     *
     * @param context The context for showing the dialog and starting settings activity
     */
    public static void showNoDirectoryDialog(final Context context) {
        BaseAlertDialog.Builder builder = ThemedAlertDialog.Builder.createAdaptive(context);
        builder.setTitleRes(ResourceIds.StringRes.tip_dialog_title)
                .setMessageRes(ResourceIds.StringRes.str_no_directory_permission)
                .positiveButtonRes(ResourceIds.StringRes.go_setting, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(context, AppSettingsFragment.class)
                                .putExtra("scroll_key", "pref_save_directory_v21");
                        context.startActivity(intent);
                    }
                });
        builder.show2();
    }

    /**
     * Records the event and passes non-empty text to AppUtils.openUrl
     *
     * @param context
     * @param curMessageBody
     */
    public static void openLink(Context context, String curMessageBody) {
        StatsReporter.recordEvent(195);
        // The event is recorded even when the body is empty and nothing is opened.
        if (!TextUtils.isEmpty(curMessageBody)) {
            AppUtils.openUrl(context, curMessageBody);
        }
    }

    /**
     * fix path image orientation
     *
     * @param rect     rect information for the image
     * @param sdkfpath image path in sdcard
     */
    public static void fixOrientationFromPath(Rect rect, String sdkfpath) {
        // Get source image dimensions
        int srcWidth = rect.right;
        int srcHeight = rect.bottom;

        // Read EXIF orientation
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                ExifInterface exif = new ExifInterface(sdkfpath);
                int rotation = exif.getAttributeInt(
                        ExifInterface.TAG_ORIENTATION,
                        ExifInterface.ORIENTATION_NORMAL);
                AppLog.logMessage("ConversationUtil", "getPart ori: " + rotation);
                // Same rule as for the URI variant: 90° and 270° swap width and height. Every
                // other value, and any read failure, leaves the rect untouched.
                switch (rotation) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        // Image is rotated 90° or 270°, swap dimensions
                        rect.bottom = srcWidth;
                        rect.right = srcHeight;
                        break;
                    case ExifInterface.ORIENTATION_NORMAL:
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        // No dimension swap needed
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Checks if EditText has any image span whose class name contains "h6"
     *
     * @param editText
     * @return
     */
    public static boolean hasImageSpan(EditText editText) {

        if (editText.getEditableText() != null) {
            // Spans are read over the whole text. Any ImageSpan subclass whose lowercased class
            // name contains "h6" counts.
            ImageSpan[] imageSpans = editText.getEditableText().getSpans(0,
                    editText.getText().length(), ImageSpan.class);
            for (int i = 0; i < imageSpans.length; i++) {
                if (imageSpans[i].getClass().getName().toLowerCase().contains("h6")) {
                    return true;
                }
            }
        }
        return false;

    }
}
