package com.velrodex.sms.conversation6;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Telephony;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.velrodex.nextsms.MmsApp;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.action.TaskActionImpl;
import com.velrodex.sms.background.BackgroundWorkerService;
import com.velrodex.sms.background2.NotificationHelper;
import com.velrodex.sms.cloud.Attachment;
import com.velrodex.sms.common2.StoragePaths;
import com.velrodex.sms.compat2.MessageSender;
import com.velrodex.sms.compat2.QueryHelper;
import com.velrodex.sms.contact.ContactRepository;
import com.velrodex.sms.contact.ParticipantDao;
import com.velrodex.sms.contact.PhoneNumberHelper;
import com.velrodex.sms.conversation3.ConvAvatarUtil;
import com.velrodex.sms.conversation4.ComposeFragment;
import com.velrodex.sms.conversation5.AttachmentData;
import com.velrodex.sms.conversation5.ScheduleTask;
import com.velrodex.sms.database2.MessageProvider;
import com.velrodex.sms.dialog.ThemedAlertDialog;
import com.velrodex.sms.dialogbase.AlertDialogBase;
import com.velrodex.sms.message.ContactRecord;
import com.velrodex.sms.mmsnet.SmsIntentHelper;
import com.velrodex.sms.msgitem.MsgItemView;
import com.velrodex.sms.notice.ScheduledUtil;
import com.velrodex.sms.privacy.StringUtils;
import com.velrodex.sms.recipient.RecipientEntry;
import com.velrodex.sms.recycle.ConversationUiState;
import com.velrodex.sms.res.ResourceIds;
import com.velrodex.sms.rxandroid.AndroidSchedulers;
import com.velrodex.sms.rxcore.Observable;
import com.velrodex.sms.rxcore.ObservableEmitter;
import com.velrodex.sms.rxcore.ObservableOnSubscribe;
import com.velrodex.sms.rxcore.Observer;
import com.velrodex.sms.rxdisposables.Disposable;
import com.velrodex.sms.rxschedulers.Schedulers;
import com.velrodex.sms.skin.SkinHost;
import com.velrodex.sms.skinwidget.CheckBoxView;
import com.velrodex.sms.store.popup.MenuModel;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.ui.base.ArrowPair;
import com.velrodex.sms.ui.base.AssetUtil;
import com.velrodex.sms.ui2.MessageItem;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ConversationUtil {

    private static final String LOG_TAG = "ConversationUtil";
    private static Disposable disposable;

    public interface CursorCallback {
        void onCursorRow(Cursor cursor, int msg_id, int msg_status);
    }

    /**
     * msgIds is spliced verbatim into the IN (...) list, so it must be a comma-separated list of
     * numeric ids, e.g. "3,7,12". Returns false when the cursor is null or the count is 0.
     */
    public static boolean hasLockedMessages(String msgIds) {
        Context context = MmsApp.getAppContext();
        Cursor cursor = null;
        try {
            cursor = QueryHelper.query(context,
                    context.getContentResolver(),
                    MessageProvider.MESSAGES_URI,
                    new String[]{"count(*)"}, "_id in (" + msgIds + ") and lock=1", null, null);
            if (cursor != null && cursor.moveToFirst() && cursor.getInt(0) > 0) {
                return true;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }

    // Updates the thread's SMS draft or inserts a new one; returns the draft id, or 0.
    public static synchronized long saveDraftBody(long threadId, String body) {
        Context context = MmsApp.getAppContext();
        boolean hasBody = false;
        long draftId = 0;
        // Non-positive thread ids return 0 without touching the provider.
        if (threadId <= 0) {
            return draftId;
        }
        if (!TextUtils.isEmpty(body)) {
            hasBody = true;
        }
        // An empty or null body writes nothing. It only schedules the background sync for the
        // thread and returns 0.
        if (!hasBody) {
            syncInBackground(threadId);
            return draftId;
        }
        Uri msgUri = Telephony.Sms.CONTENT_URI;
        // The same where clause drives both the query and the update, so the update rewrites every
        // row the query matched, not only the first one read for draftId.
        String where = buildThreadWhereClause(threadId);

        Cursor c = QueryHelper.query(context, context.getContentResolver(),
                msgUri, ComposeFragment.PROJECTION_SMS, where, null, null);
        if (c != null) {
            try {
                if (c.moveToFirst()) {
                    draftId = c.getLong(0);
                    ContentValues values = new ContentValues(1);
                    values.put(Telephony.TextBasedSmsColumns.BODY, body);
                    values.put(Telephony.Sms.DATE, System.currentTimeMillis());
                    QueryHelper.update(context, context.getContentResolver(),
                            msgUri, values, where, null);
                } else {
                    ContentValues values = new ContentValues(3);
                    values.put(Telephony.TextBasedSmsColumns.THREAD_ID, threadId);
                    values.put(Telephony.TextBasedSmsColumns.BODY, body);
                    values.put(Telephony.Sms.DATE, System.currentTimeMillis());
                    values.put(Telephony.TextBasedSmsColumns.TYPE,
                            Telephony.Sms.MESSAGE_TYPE_DRAFT);
                    Uri draftUri = QueryHelper.insert(MmsApp.getAppContext(),
                            context.getContentResolver(),
                            msgUri, values);
                    // Runs only after the new draft row is inserted. draftId then comes from the
                    // last path segment of the returned uri, so that segment must be numeric or
                    // Long.parseLong throws NumberFormatException.
                    deleteDraftsByThread(threadId);
                    draftId = Long.parseLong(draftUri.getLastPathSegment());
                }
            } finally {
                c.close();
            }
        }
        return draftId;
    }

    public static void showDeleteConfirm(final Context context, DialogInterface.OnClickListener listener, boolean deleteConversation, int msgListNumber) {
        AlertDialogBase.Builder builder = ThemedAlertDialog.Builder.createAdaptive(context);
        builder.setTitleRes(ResourceIds.StringRes.confirm_dialog_title);
        // This second call replaces the title set just above. Any msgListNumber of 1 or more
        // selects the locked title, and the locked message too unless a whole conversation is
        // deleted.
        builder.setTitleRes(msgListNumber < 1 ? ResourceIds.StringRes.confirm_dialog_title :
                ResourceIds.StringRes.confirm_dialog_locked_title);
        builder.setCancelable(true);
        // Deleting a conversation uses one fixed message whatever msgListNumber is.
        if (deleteConversation) {
            builder.setMessageRes(ResourceIds.StringRes.confirm_delete_conversation);
        } else {
            builder.setMessageRes(msgListNumber < 1 ? ResourceIds.StringRes.confirm_delete_message :
                    ResourceIds.StringRes.confirm_delete_locked_message);
        }
        builder.positiveButtonRes(ResourceIds.StringRes.yes, listener);
        builder.negativeButtonRes(ResourceIds.StringRes.cancel, null);
        builder.show2();
    }

    public static Intent createCaptureIntent(ConversationUiState uiState) {
        String filePath = StoragePaths.getPublicDownloadsPath() + AssetUtil.resolvePath("/velrodex/HC_images/");
        if (AppPrefs.isCameraCustomPath()) {
            filePath = AppPrefs.getSaveDirectory(MmsApp.getAppContext());
        }
        File dir = new File(filePath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The file name is appended with no separator, so the directory path, including a custom
        // save directory, must already end with "/". Example result:
        // ".../HC_images/hc_123456789.jpg".
        filePath += "hc_" + System.currentTimeMillis() + ".jpg";
        // Stored before the intent is built so the caller can find the file once the camera
        // returns.
        uiState.setCapturePath(filePath);

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // With EXTRA_OUTPUT the camera app writes the full-size image to this uri instead of
        // returning only a thumbnail.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, AppUtils.getContentFileUri(Uri.fromFile(new File(filePath))));
        return intent;
    }

    /**
     * A null scheduleTask is looked up by dialogId. pn stays "" when there is no task or it has no
     * encrypted numbers. The alarm is cancelled before the status change is written.
     */
    public static void refreshThreadSettings(Context context, int dialogId, ScheduleTask scheduleTask) {
        if (scheduleTask == null)
            scheduleTask = getScheduleTaskById(dialogId);
        String pn = "";
        String e = "";
        if (scheduleTask != null) {
            e = scheduleTask.getEncryptedNumbers();
        }
        if (!TextUtils.isEmpty(e)) {
            pn = hcautz.getInstance().decrpyt(e);
        }
        ScheduledUtil.cancelScheduleAlarm(context, dialogId, pn);

        ScheduledUtil.showScheduleToast(context, 4);
        scheduleTask.setStatus(1);
        TaskActionImpl taskActionImpl = new TaskActionImpl();
        taskActionImpl.updateStatus(scheduleTask);
    }

    public static void markMessageRead(Context context, Uri messageUri, boolean isEncrypted) {
        // Encrypted messages skip the provider update, but notifications are refreshed in every
        // case.
        if (!isEncrypted) {
            // From Jelly Bean on, SEEN is written together with READ. Older releases write READ
            // only.
            if (AppUtils.isJellyBeanOrLater()) {
                ContentValues values = new ContentValues(2);
                values.put(Telephony.TextBasedSmsColumns.READ, 0);
                values.put(Telephony.TextBasedSmsColumns.SEEN, 0);
                context.getContentResolver().update(messageUri, values, null, null);
            } else {
                ContentValues values = new ContentValues(1);
                values.put(Telephony.TextBasedSmsColumns.READ, 0);
                context.getContentResolver().update(messageUri, values, null, null);
            }
        }
        NotificationHelper.updateSmsNotifications(context);
    }

    public static void showDeleteCoverConfirm(Context context, DialogInterface.OnClickListener listener) {
        AlertDialogBase.Builder builder = ThemedAlertDialog.Builder.createAdaptive(context);
        builder.setTitleRes(ResourceIds.StringRes.confirm_dialog_title);
        builder.setCancelable(true);
        builder.positiveButtonRes(
                ResourceIds.StringRes.yes, listener);
        builder.negativeButtonRes(
                ResourceIds.StringRes.no, null);
        builder.setMessageRes(ResourceIds.StringRes.confirm_delete_cov);
        builder.show2();
    }

    public static Intent createImageCaptureIntent(String imagePath) {
        if (TextUtils.isEmpty(imagePath)) {
            // With no path given, a timestamped file in the default HC_images directory is used.
            imagePath = StoragePaths.getPublicDownloadsPath() + AssetUtil.resolvePath("/velrodex/HC_images/hc_" + System.currentTimeMillis() + ".jpg");
        }
        // Only the default HC_images directory is created, even when imagePath points somewhere
        // else.
        String filePath = StoragePaths.getPublicDownloadsPath() + AssetUtil.resolvePath("/velrodex/HC_images/");
        File dir = new File(filePath);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, AppUtils.getContentFileUri(Uri.fromFile(new File(imagePath))));
        return intent;
    }

    public static boolean loadDraft(long threadId, ConversationUiState uiState, ConversationUtil.ConversationActionListener listener) {
        Context context = MmsApp.getAppContext();
        // An already parsed uri counts as a loaded draft, and no query is run.
        if (uiState.getParsedUri() != null)
            return true;
        String where = "thread_id = " + threadId;
        Cursor cursor = QueryHelper.query(context,
                context.getContentResolver(),
                Telephony.Mms.Draft.CONTENT_URI, ComposeFragment.PROJECTION_MMS, where, null, null);
        if (cursor != null) {
            try {
                // Only exactly one draft row counts. Zero rows or several rows return false.
                if (cursor.getCount() == 1 && cursor.moveToFirst()) {
                    Uri uri = ContentUris.withAppendedId(Telephony.Mms.Draft.CONTENT_URI, cursor.getLong(0));
                    String address = cursor.getString(1);
                    String displayName = address;
                    // An empty address leaves displayName as the raw column value.
                    if (!TextUtils.isEmpty(address)) {
                        displayName = MessageSender.createEncodedString(cursor.getInt(2), address).getString();
                    }
                    uiState.setUriString(uri.toString());
                    uiState.setDisplayName(displayName);
                    return true;
                }
            } finally {
                cursor.close();
            }
        }
        return false;
    }

    /**
     * The returned value is whatever result[0] holds when subscribe() returns. Callers that need
     * the cursor get it through callback. Any earlier subscription still held in the shared static
     * disposable is cancelled first, so only the latest request reaches its callback.
     */
    public static Cursor listByGroupId(Context context, long groupId, int msg_position, CursorCallback callback) {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        Cursor[] result = {null};
        try {
            Observable.create(
                    new ObservableOnSubscribe<Cursor>() {
                        @Override
                        public void subscribe(@NonNull ObservableEmitter<Cursor> emitter) {
                            try {
                                Cursor cursor = ContactRepository.getInstance(context)
                                        .getGroupPhones((int) groupId);
                                AppLog.logDefault(LOG_TAG, "ListByGroupId load finish count: " +
                                        (cursor == null ? 0 : cursor.getCount()) + " groupId: " + groupId);
                                emitter.onNext(cursor);
                            } catch (Exception e) {
                                e.printStackTrace();
                                emitter.onError(e);
                            } finally {
                                // Signalled from finally, so it follows both the onNext path and
                                // the onError path.
                                emitter.onComplete();
                            }
                        }
                    }).m5(Schedulers.c())
                    .E3(AndroidSchedulers.b())
                    .subscribe(new Observer<Cursor>() {
                        @Override
                        public void onSubscribe(@NonNull Disposable d) {
                            // Kept in the static field so the next call to listByGroupId can
                            // dispose this subscription.
                            disposable = d;
                            AppLog.logDefault(LOG_TAG, "ListByGroupId onSubscribe  groupId: " + groupId);
                            showProgressDialog(context, false);
                        }

                        @Override
                        public void onNext(@NonNull Cursor cursor) {
                            AppLog.logDefault(LOG_TAG, "ListByGroupId onNext  groupId: " + groupId);
                            result[0] = cursor;
                            if (callback != null) {
                                // In this call the second and third callback arguments carry the
                                // group id and msg_position.
                                callback.onCursorRow(cursor, (int) groupId, msg_position);
                            }
                        }

                        @Override
                        public void onComplete() {
                            AppLog.logDefault(LOG_TAG, "ListByGroupId onComplete groupId: " + groupId);
                            dismissLoadingDialog();
                        }

                        @Override
                        public void onError(@NonNull Throwable e) {
                            AppLog.logDefault(LOG_TAG, "ListByGroupId onError  groupId: " + groupId);
                        }
                    });

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result[0];
    }

    public static void showDeleteSelectConfirm(Context context, DialogInterface.OnClickListener listener, boolean isRecycle) {
        AlertDialogBase.Builder builder = ThemedAlertDialog.Builder.createAdaptive(context);
        builder.setTitleRes(ResourceIds.StringRes.confirm_dialog_title);
        builder.setCancelable(true);
        builder.positiveButtonRes(
                ResourceIds.StringRes.yes, listener);
        builder.negativeButtonRes(
                ResourceIds.StringRes.no, null);
        builder.setMessageRes(ResourceIds.StringRes.confirm_delete_select);
        builder.show2();
    }

    // Returns the newest image in external media storage, or null when there is none.
    public static ArrowPair getLatestImage(Context context) {
        Cursor cursor = null;
        try {
            String[] projection = new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA};
            // Sorted by _id descending, so the first row is the image with the highest id. The
            // pair holds that id as a string and its DATA path.
            cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, "_id DESC");
            if (cursor.moveToFirst()) {
                final int iId = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
                final int iData = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                return new ArrowPair(String.valueOf(cursor.getInt(iId)), cursor.getString(iData));
            }
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public static String getDraftBody(long threadId) {
        Context context = MmsApp.getAppContext();
        String body = "";
        // Returns "" for non-positive thread ids and when the thread has no draft row. Otherwise
        // it returns column 1 of the first draft row.
        if (threadId <= 0) {
            return body;
        }

        Uri draftUri = ContentUris.withAppendedId(
                Telephony.Sms.Conversations.CONTENT_URI, threadId);
        Cursor c = QueryHelper.query(context, context.getContentResolver(),
                draftUri, ComposeFragment.PROJECTION_SMS, "type=" +
                        Telephony.Sms.MESSAGE_TYPE_DRAFT, null, null);
        try {
            if (c != null && c.moveToFirst()) {
                body = c.getString(1);
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return body;
    }

    public static void openAttachment(Context context, String mimeType,
                                      String filePath, String name) {
        // An empty path opens nothing.
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        Uri uri = Uri.parse(filePath);
        uri = MessageSender.toShareableUri(context, uri, name);
        Intent intent = new Intent(
                "android.intent.action.VIEW");
        if (!StringUtils.isEmpty(mimeType))
            intent.setType(mimeType);
        intent.setData(AppUtils.getContentFileUri(uri));

        // NEW_TASK lets this start from a non-Activity context. The read grant lets the viewing
        // app open a content uri it has no permission for.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        AppUtils.startActivitySafely(context, intent);
    }

    public interface ConversationActionListener {
        void onAttachmentLoaded(AttachmentData attachment);

        void onStateChanged(int state, boolean enabled);

        void onRecipientsConfirmed(DialogInterface dialog, int which, List<RecipientEntry> recipients);

        void onDismiss();

        void onRecipientsSelected(DialogInterface dialog, int which, List<RecipientEntry> recipients);

        void onMessageMenuClick(MessageItem item, int position, MenuModel menu, MsgItemView view);
    }

    static class ContactListAdapter extends BaseAdapter {
        private Context context;
        private LayoutInflater inflater;
        private List<RecipientEntry> contacts;
        private SkinHost imageLoader;

        class ContactViewHolder {
            public ImageView avatar;
            public TextView titleView;
            public TextView subtitleView;
            public CheckBoxView checkBox;
        }

        /**
         * Rewrites the entries in place. A missing display number is formatted from
         * getContactName(). A missing name comes from the participant record for that address, or
         * falls back to the number. One participant lookup runs per unnamed contact on the
         * constructing thread.
         */
        public ContactListAdapter(Context context, List<RecipientEntry> contacts, SkinHost imageLoader) {
            this.context = context;
            this.imageLoader = imageLoader;
            this.contacts = contacts;
            inflater = LayoutInflater.from(context);
            for (int i = 0; i < contacts.size(); i++) {
                RecipientEntry contact = contacts.get(i);
                String address = contact.getContactName();
                String number = contact.getDisplayNumber();
                if (TextUtils.isEmpty(number)) {
                    number = PhoneNumberHelper.formatNumberListWithFlag(contact.getContactName(), PhoneNumberHelper.isFormatInternational());
                    contact.setDisplayNumber(number);
                }

                if (TextUtils.isEmpty(contact.getName())) {
                    ContactRecord record = ParticipantDao.getParticipantByAddress(address);
                    if (record != null) {
                        contact.setName(record.getFull_name());
                        contact.setContactId(record.getContact_id());
                    } else
                        contact.setName(number);
                }
            }
        }

        @Override
        public int getCount() {
            return contacts == null ? 0 : contacts.size();
        }

        @Override
        public Object getItem(int position) {
            return contacts.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are list positions, so they change whenever the list changes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ContactViewHolder viewHolder = null;
            // Views are inflated once and then reused through the holder stored in the tag.
            if (convertView == null) {
                viewHolder = new ContactViewHolder();
                convertView = inflater.inflate(ResourceIds.LayoutRes2.alert_dialog_morechoice_contact_item, parent, false);
                viewHolder.titleView = (TextView) convertView.findViewById(ResourceIds.IdRes.contact_dialog_title_tv);
                viewHolder.subtitleView = (TextView) convertView.findViewById(ResourceIds.IdRes.contact_dialog_subtitle_tv);
                viewHolder.avatar = (ImageView) convertView.findViewById(ResourceIds.IdRes.contact_dialog_head_iv);
                viewHolder.checkBox = (CheckBoxView) convertView.findViewById(ResourceIds.IdRes.contact_dialog_checkbox);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ContactViewHolder) convertView.getTag();
            }

            RecipientEntry contact = contacts.get(position);

            ConvAvatarUtil.loadAvatar(imageLoader, context, viewHolder.avatar, null, contact.getContactName(), null);

            viewHolder.titleView.setText(contact.getName());
            // The number line is shown only when getSize() is positive and is hidden otherwise.
            if (contact.getSize() > 0) {
                viewHolder.subtitleView.setVisibility(View.VISIBLE);
                viewHolder.subtitleView.setText(contact.getDisplayNumber());
            } else
                viewHolder.subtitleView.setVisibility(View.GONE);

            return convertView;
        }
    }

    public static class DeleteClickListener implements DialogInterface.OnClickListener {
        private Uri uri;
        private long messageId, threadId;
        /**
         * Defaults to true. Only the batch path passes it on.
         */
        private boolean notifyEnabled = true;
        private ArrayList<Integer> messageIds;
        private ClickCallback callback;

        public interface ClickCallback {
            void onAction(DialogInterface dialog, int whichButton);
        }

        public DeleteClickListener(Uri uri, long threadId) {
            this.uri = uri;
            this.threadId = threadId;
        }

        public DeleteClickListener(Uri uri, long messageId, long threadId) {
            this.uri = uri;
            this.messageId = messageId;
            this.threadId = threadId;
        }

        /**
         * A non-null id list selects the batch path in onClick. uri and messageId stay unset.
         */
        public DeleteClickListener(ArrayList<Integer> messageIds, long threadId) {
            this.messageIds = messageIds;
            this.threadId = threadId;
        }

        public void setNotifyEnabled(boolean notifyEnabled) {
            this.notifyEnabled = notifyEnabled;
        }

        public void setCallback(ClickCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // The callback runs first, for whichever button was pressed, before any delete is
            // started.
            if (callback != null)
                callback.onAction(dialog, which);
            if (messageIds != null) {
                // The batch path refuses thread id 0: it only logs and returns.
                if (threadId == 0) {
                    AppLog.logDefault(LOG_TAG, "ThreadId can't be 0 !!!");
                    return;
                }
                BackgroundWorkerService.startActionWithLockState("action_delete_messages", messageIds, threadId, notifyEnabled);
            } else {
                try {
                    // The broadcast is sent only when logged in, and any exception from it is
                    // caught so the single delete below still starts. The type argument is 1 for
                    // an MMS uri and 0 otherwise.
                    if (AppUtils.isHcLoggedIn()) {
                        boolean isMms = Attachment.isMmsUri(uri);
                        long id = MessageSender.parseMessageId(uri);
                        Intent intent = SmsIntentHelper.createIntent(isMms ? 1 : 0, String.valueOf(id), SmsIntentHelper.EXTRA_DATA
                                , 0, String.valueOf(MessageSender.getMessageKey(AppUtils.getAppContext2(), id, !isMms)));
                        AppUtils.setVelrodexPackage(intent);
                        MmsApp.getAppContext().sendBroadcast(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // With the two-argument uri constructor, messageId is still 0 here.
                BackgroundWorkerService.startActionWithUriAndIds("action_delete_single_message", uri, messageId, threadId);
            }
        }
    }

    public interface MessageUriCallback {
        void onResult(Uri uri, String body, long threadId);
    }

}
