package com.velrodex.sms.conversation6;

import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Telephony;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import androidx.annotation.RequiresApi;

import com.bumptech.glide.Glide;
import com.velrodex.mms.pdu.PduPart;
import com.velrodex.nextsms.MmsApp;
import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.compat2.MessageSender;
import com.velrodex.sms.compat2.QueryHelper;
import com.velrodex.sms.contact.ContentTypes;
import com.velrodex.sms.cloud.Slideshow;
import com.velrodex.sms.conversation4.ComposeFragment;
import com.velrodex.sms.conversation5.AttachmentData;
import com.velrodex.sms.conversation5.ConversationDraftData;
import com.velrodex.sms.conversation5.ScheduleTask;
import com.velrodex.sms.database.PrivacyProvider;
import com.velrodex.sms.database2.MessageProvider;
import com.velrodex.sms.dialog2.AdaptiveDialog;
import com.velrodex.sms.dialog2.DialogViews;
import com.velrodex.sms.dialogbase.BaseDialog;
import com.velrodex.sms.loading.LoadingDialog;
import com.velrodex.sms.message.ConversationItem;
import com.velrodex.sms.message.MessagePart;
import com.velrodex.sms.message.PrivacyMessageItem;
import com.velrodex.sms.mms.MmsException;
import com.velrodex.sms.mms.PduBody;
import com.velrodex.sms.msgitem.MmsPart;
import com.velrodex.sms.msgitem.MsgItemView;
import com.velrodex.sms.privacy.MediaTypeUtil;
import com.velrodex.sms.privacy.PrivacyUtil;
import com.velrodex.sms.recipient.RecipientEntry;
import com.velrodex.sms.res.R;
import com.velrodex.sms.rxandroid.AndroidSchedulers;
import com.velrodex.sms.rxannotations.NonNull;
import com.velrodex.sms.rxdisposables.Disposable;
import com.velrodex.sms.rxjava.Observable;
import com.velrodex.sms.rxjava.ObservableEmitter;
import com.velrodex.sms.rxjava.ObservableOnSubscribe;
import com.velrodex.sms.rxjava.Observer;
import com.velrodex.sms.rxschedulers.Schedulers;
import com.velrodex.sms.store.popup.MenuModel;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.ui2.MessageItem;
import com.velrodex.sms.ui2.MessageUtils;
import com.velrodex.sms.util.AppPaths;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.widget5.MenuItem2;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

/**
 * Helpers shared by the conversation screens: resending, draft saving, media copying and thread lookup.
 */
public class ConversationUtil {
    private static final String LOG_TAG = "ConversationUtil";
    public static MessageTask loadTask;
    public static final int SIM_CARD_TWO = 2;
    public static final int SIM_CARD_ONE = 1;
    private static LoadingDialog progressDialog;
    private static long cachedId;
    private static boolean cachedFlag;
    private static String cachedAddress;
    private static boolean cachedAllowed;
    private static Disposable disposable;
    private static String currentInsSendId = "";
    private static final int SIM_SELECT_DEFAULT = 0;
    private static final int SIM_SELECT_ONE = 1;
    private static final int SIM_SELECT_TWO = 2;

    /**
     * Builds comma-separated id lists keyed "sms", "mms", "im" and "hc". selectedMessageIds must
     * have at least as many entries as selectedMessageUris, because it is read at the same index.
     * For example, sms/5, mms/7, sms/9 with ids 11, 12, 13 give sms "5,9", mms "7", im "" and hc
     * "11,12,13". An empty selection puts an empty string under all four keys.
     */
    @RequiresApi(api = 19)
    public static Hashtable<String, String> groupUrisByType(
            ArrayList<Uri> selectedMessageUris, ArrayList<Long> selectedMessageIds) {
        Hashtable<String, String> map = new Hashtable();
        String smsIds = "";
        String mmsIds = "";
        String imIds = "";
        String velroDexIds = "";
        int msgUrisSize = selectedMessageUris.size();

        for (int i = 0; i < msgUrisSize; ++i) {
            Uri uri = selectedMessageUris.get(i);
            if (uri.toString().startsWith(Telephony.Sms.CONTENT_URI.toString())) {
                smsIds = smsIds + String.valueOf(MessageSender.getIdFromUri(uri)) + ",";
            } else if (uri.toString().startsWith(Telephony.Mms.CONTENT_URI.toString())) {
                mmsIds = mmsIds + String.valueOf(MessageSender.getIdFromUri(uri)) + ",";
            } else {
                imIds = imIds + String.valueOf(MessageSender.getIdFromUri(uri)) + ",";
            }

            velroDexIds = velroDexIds + selectedMessageIds.get(i) + ",";
        }

        // Drops the trailing comma that the loop leaves after the last id.
        smsIds = smsIds.length() > 0 ? smsIds.substring(0, smsIds.length() - 1) : smsIds;
        mmsIds = mmsIds.length() > 0 ? mmsIds.substring(0, mmsIds.length() - 1) : mmsIds;
        imIds = imIds.length() > 0 ? imIds.substring(0, imIds.length() - 1) : imIds;
        velroDexIds = velroDexIds.length() > 0 ? velroDexIds.substring(0, velroDexIds.length() - 1) : velroDexIds;
        map.put("sms", smsIds);
        map.put("mms", mmsIds);
        map.put("im", imIds);
        map.put("hc", velroDexIds);
        return map;
    }

    public static void resetCounterIfDue() {
        SharedPreferences prefs = CommonUtils.getDefaultPreferences(MmsApp.getAppContext());
        String resetCounter = prefs.getString("pref_auto_reset_counter", "-1");
        long now = System.currentTimeMillis();
        if (AppUtils.shouldResetCounter(MmsApp.getAppContext(), now, resetCounter)) {
            AppUtils.resetSmsCounter(MmsApp.getAppContext());
        }
    }

    // Checks the ids in batches of 50 for locked messages.
    public static boolean joinIdsInBatches(ArrayList<Integer> ids) {
        // A null or empty list returns false without running any query.
        if (ids != null && ids.size() != 0) {
            int count = 0;
            String s = "";

            Iterator<Integer> iterator = ids.iterator();
            while (iterator.hasNext()) {
                // Each id is added with a leading comma, and substring(1) removes it before the
                // query. For example, 7 then 9 gives ",7,9", which is queried as "7,9".
                s = s + "," + iterator.next();
                if (++count == 50) {
                    // Stops at the first batch that reports a locked message, so later batches are
                    // never queried. For example, with 120 ids, batches of 50 and 50 are checked
                    // inside the loop, and the remaining 20 are checked after it.
                    if (hasLockedMessages(s.substring(1))) {
                        return true;
                    }

                    count = 0;
                    s = "";
                }
            }

            // Checks the final partial batch. It is empty when the count was an exact multiple of
            // 50.
            return s.length() > 0 && hasLockedMessages(s.substring(1));
        } else {
            return false;
        }
    }

    public static long totalFileSize(ArrayList<String> filePaths) {
        long total = 0L;

        for (String path : filePaths) {
            // contains() is used rather than startsWith(), so any string holding a scheme is
            // parsed as a URI and reduced to its path.
            if (path.contains("file://") || path.contains("content://")) {
                path = Uri.parse(path).getPath();
            }
            total += AppUtils.getFileLength(path);
        }

        return total;
    }

    public static void resendMessageBySim(final Context context, final MessageItem ci, final int cardType, final long threadId, final String service) {
        AppLog.logDefault("ConversationUtil", "resendMessageBySIMCar isSIMCarTwo: " + cardType);
        if (AppUtils.ensurePermission(context)) {
            // Card type 1 sends on SIM one, 2 on SIM two, and any other value uses the default
            // SIM. Nothing is resent when the permission check fails.
            if (1 == cardType) {
                MessageSender.resendMessage(context, service, ci, AppPrefs.SEND_SIM_ONE, 0);
            } else if (2 == cardType) {
                MessageSender.resendMessage(context, service, ci, AppPrefs.SEND_SIM_TWO, 0);
            } else {
                MessageSender.resendMessage(context, service, ci, AppPrefs.SEND_SIM_DEFAULT, 0);
            }

        }
    }

    /**
     * Exceptions are printed and not rethrown, so a failed load returns null.
     */
    private static File downloadFileFromUri(Context context, Uri uri) throws Exception {
        File targetFile = null;
        try {
            targetFile = (File) Glide.F(context)
                    .c(uri)
                    .l1(Integer.MIN_VALUE, Integer.MIN_VALUE)
                    .get();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return targetFile;
    }

    /**
     * Privacy mode reads from PrivacyProvider and builds a PrivacyMessageItem. Returns null when
     * no row matches or the query throws. The cursor is always closed.
     */
    public static MessageItem loadMessage(Context mContext, long messageId, boolean isPrivacyMode) {
        Uri uri;
        if (isPrivacyMode) {
            uri = PrivacyProvider.MESSAGE_URI.buildUpon().appendPath(messageId + "").build();
        } else {
            uri = MessageProvider.MESSAGES_URI.buildUpon().appendPath(messageId + "").build();
        }
        Cursor cursor = null;
        MessageItem messageItem = null;
        try {
            cursor = QueryHelper.query(mContext, mContext.getContentResolver(), uri, null, null, null, null);

            if (cursor != null && cursor.moveToFirst()) {
                messageItem = isPrivacyMode ? new PrivacyMessageItem(mContext, cursor) : new ConversationItem(mContext, cursor);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return messageItem;
    }

    public static void saveConversationTabSortOrder(List<MenuItem2> sortedItemList) {
        StringBuffer stringBuffer = new StringBuffer();
        for (MenuItem2 item : sortedItemList) {
            stringBuffer.append(item.getType() + ",");
        }
        // The list must hold at least one item. With an empty list, the trailing-comma cut becomes
        // substring(0, -1).
        String result = stringBuffer.substring(0, stringBuffer.length() - 1);
        Log.i(LOG_TAG, "saveConversationTabMenuSortList result: " + result);
        AppPrefs.setCovTabMenuItemList(MmsApp.getAppContext(), result);
    }

    public static boolean copyMediaPart(Context mContext, String mMediaUri, String fileName, String contentType) {
        boolean returnFlag = false;
        Uri mediaUri;

        // A null or empty path returns false before any file is created.
        if (TextUtils.isEmpty(mMediaUri)) {
            AppLog.logDefault(LOG_TAG, "copyMediaPart null mediapath");
            return returnFlag;
        }

        if (mMediaUri.contains("file://") || mMediaUri.contains("content://")) {
            mediaUri = Uri.parse(mMediaUri);
        } else {
            mediaUri = Uri.fromFile(new File(mMediaUri));
        }
        AppLog.logDefault(LOG_TAG, "copyMediaPart before copy file mediaUri: " + mediaUri);
        File file = getCopyFile(AppPrefs.getSaveDirectory(mContext), fileNameOnly(fileName), contentType);
        AppLog.logDefault(LOG_TAG, "copyMediaPart after copy file mediaUri: " + (file == null));

        return copyUriToFile(mContext, mediaUri, file);
    }

    public static MessageItem toMessageItem(Context mContext, ScheduleTask task) {
        MessageItem item = new MessageItem(mContext);
        item.taskId = task.getTaskId();
        item.bodyPreview = task.getBody();

        // Message type 1 is SMS and every other value is MMS. Only type 2 loads parts and a
        // slideshow.
        item.transport = task.getMessageType() == 1 ? "sms" : "mms";

        if (task.getMessageType() == 2) {
            List<MessagePart> mmsPartList = task.getParts();
            List<MmsPart> pds = new ArrayList<>();
            for (MessagePart p : mmsPartList) {
                pds.add(new MmsPart(p));
            }
            item.parts2 = pds;

            item.uri = Uri.parse(task.getMessageUri());
            try {
                item.slideshow = MessageUtils.getSlideshowType(Slideshow.fromUri(mContext, item.uri));
            } catch (MmsException e) {
                e.printStackTrace();
            }
        }
        return item;
    }

    public static void saveParts(List<AttachmentData> nativeList) {
        if (nativeList != null && nativeList.size() != 0) {
            for (AttachmentData databaseList : nativeList) {
                String mediaUri = databaseList.getMediaUri();
                String fileName = databaseList.getFileName();
                if (!TextUtils.isEmpty(fileName)) {
                    // Only the last path segment is kept, so the copy lands directly in the media
                    // parts directory. If that segment is "." or "..", the name becomes empty and
                    // falls back to the name below.
                    fileName = fileNameOnly(fileName);
                }
                if (TextUtils.isEmpty(fileName)) {
                    // Every attachment without a usable name gets this same file name.
                    fileName = "image000000.jpg";
                }
                AppLog.logDefault(LOG_TAG, "saveParts before copy mediaUri: " + mediaUri);
                if (!TextUtils.isEmpty(mediaUri)) {
                    boolean isContentUri = false;
                    // A "file" URI is reduced to its filesystem path for copyFile. A "content" URI
                    // is kept and read through the content resolver. Any other value is treated as
                    // a plain path.
                    if (mediaUri.startsWith("file")) {
                        mediaUri = Uri.parse(mediaUri).getPath();
                    } else if (mediaUri.startsWith("content")) {
                        isContentUri = true;
                    }

                    try {
                        String mediaPath = AppPaths.getMediaPartsDir(MmsApp.getAppContext());
                        String newMediaUri = mediaPath + "/" + fileName;
                        File file = new File(newMediaUri);
                        if (!file.getParentFile().exists()) {
                            file.getParentFile().mkdirs();
                        }

                        if (isContentUri) {
                            AppUtils.copyStreamToFile(MmsApp.getAppContext().getContentResolver()
                                    .openInputStream(Uri.parse(mediaUri)), new File(newMediaUri));
                        } else {
                            AppUtils.copyFile(mediaUri, newMediaUri);
                        }

                        // mediaUri is replaced only after the copy returns. If the copy throws,
                        // the entry keeps its original URI.
                        databaseList.setMediaUri(newMediaUri);
                        AppLog.logDefault(LOG_TAG, "saveParts mediaUri: " + mediaUri
                                + " newMediaUri: " + newMediaUri);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

        }
    }

    public static int copyMediaToSdcard(final Context context, long messageId) {
        // all is false here, so only single-part messages are copied directly.
        return copyMmsMedia(context, messageId, false);
    }

    public static void confirmDeleteUnlocked(Context mContext, DeleteClickListener listener) {

        final BaseDialog.Builder builder = AdaptiveDialog.Builder.createAdaptive(mContext);
        Context dialogContext = builder.getContext();
        View view = DialogViews.createConfirmContent(dialogContext, null, mContext.getString(R.string.delete_unlocked));
        final CheckBox checkBox = view.findViewById(R.id.confirmInfo_cb);
        // Notification stays off unless the box is checked. Each click passes the current checked
        // state to the listener.
        listener.setNotifyEnabled(false);
        checkBox.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.setNotifyEnabled(checkBox.isChecked());
            }
        });
        builder.setTitleRes(R.string.confirm_dialog_title)
                .setCancelable(true)
                .positiveButtonRes(R.string.menu_delete, listener)
                .negativeButtonRes(R.string.no, null)
                .setView(view)
                .show();
    }

    /**
     * Returns -1 when the PDU body cannot be loaded or any copy fails, 0 when the message goes to
     * handleThreadAction, and 1 otherwise.
     */
    public static int copyMmsMedia(final Context context, long slidedbid,
                                   boolean all) {
        AppLog.logDefault("copyMediaToSDcard", "msgid: " + slidedbid);
        Uri messageUri = ContentUris.withAppendedId(Telephony.Mms.CONTENT_URI,
                slidedbid);
        PduBody slideshow = null;

        try {
            slideshow = Slideshow.loadPduBody(context,
                    messageUri);
        } catch (MmsException e) {
            AppLog.logInfoError(LOG_TAG, e.getMessage(), e);
            return -1;
        }
        // Starts true, so a message with no copyable parts still returns 1. It becomes false once
        // any part fails to copy.
        boolean hasImg = true;

        int mSendpart = 0;
        for (int index = 0; index < slideshow.getPartsNum(); index++) {
            PduPart part = slideshow.getPart(index);
            String type = new String(part.getContentType());
            // This count includes vCard parts, but the copy loop below does not. A message whose
            // only part is a vCard passes the single-part check, copies nothing and returns 1.
            if (MediaTypeUtil.isImageType(type) || MediaTypeUtil.isVideoType(type) || MediaTypeUtil.isAudioType(type) || MediaTypeUtil.isTextType(type) || MediaTypeUtil.isVCardType(type)) {
                mSendpart++;
            }
        }

        // Unless all is set, a message with zero or several media parts is passed to
        // handleThreadAction and 0 is returned. Only a single-part message is copied directly.
        if (!all && mSendpart != 1) {
            handleThreadAction(context, slidedbid);
            return 0;
        }

        for (int i1 = 0; i1 < slideshow.getPartsNum(); i1++) {
            PduPart part = slideshow.getPart(i1);
            String type = new String(part.getContentType());
            if (MediaTypeUtil.isImageType(type) || MediaTypeUtil.isVideoType(type) || MediaTypeUtil.isAudioType(type) || MediaTypeUtil.isTextType(type)) {
                hasImg &= copyPartToFile(context, part);
            }
        }
        return hasImg ? 1 : -1;

    }

    public static long getThreadIdForAddresses(String[] addressArr) {
        // Duplicate addresses collapse before the privacy thread lookup.
        HashSet<String> recipients = new HashSet<String>();
        recipients.addAll(Arrays.asList(addressArr));
        return PrivacyUtil.getOrCreateThreadIds(MmsApp.getAppContext(), recipients);
    }

    public static interface ConversationActionListener {
        public void onAttachmentReady(AttachmentData attachmentData);

        public void onCancel();

        public void onForwardConfirmed(DialogInterface dialog, int which, List<RecipientEntry> recipients);

        public void onDeleteConfirmed(DialogInterface dialog, int which, List<RecipientEntry> recipients);

        void onCheckChanged(int changedItem, boolean isChecked);

        void onItemAction(MenuModel model, int action, MsgItemView v, MessageItem item);
    }

    public static String saveMediaAndGetPath(String originMediaPath, String newMediaPath) {
        AttachmentData attachmentData = new AttachmentData();
        attachmentData.setSelected(true);
        attachmentData.setLocal(true);
        attachmentData.setMediaUri(newMediaPath);
        // When the original path is empty, the file name is taken from the new path. The returned
        // URI is the copied location if saveParts succeeded, and newMediaPath otherwise.
        attachmentData.setFileName(TextUtils.isEmpty(originMediaPath) && !TextUtils.isEmpty(newMediaPath) ? new File(newMediaPath).getName() : originMediaPath);
        List<AttachmentData> attachmentDatas = new ArrayList();
        attachmentDatas.add(attachmentData);
        saveParts(attachmentDatas);
        return attachmentDatas.get(0).getMediaUri();
    }

    /**
     * Returns false only when opening, reading or closing the stream throws an IOException.
     */
    public static boolean copyUriToFile(Context mContext, Uri mediaUri, File file) {
        boolean returnFlag = false;
        InputStream is = null;
        try {
            is = mContext.getContentResolver().openInputStream(mediaUri);
            // Only a FileInputStream is written to the file and announced to the media scanner.
            // Any other stream is just closed, and true is still returned.
            if (is instanceof FileInputStream) {
                FileInputStream fis = (FileInputStream) is;
                AppUtils.writeStreamToFile(mContext, file.getAbsolutePath(), fis);
                mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
                AppLog.logDefault("copyMediaToSDcard", "fileName: " + file.getName());
            }

        } catch (IOException e) {
            AppLog.logInfoError(LOG_TAG, "IOException caught while opening or reading stream", e);
            return returnFlag;
        } finally {
            if (is != null) {
                try {
                    is.close();
                    returnFlag = true;
                } catch (IOException e) {
                    AppLog.logInfoError(LOG_TAG, "IOException caught while closing stream", e);
                    return returnFlag;
                }
            }

        }
        return true;
    }

    public static synchronized void getOrCreateThreadIdAsync(final boolean mHasOverDraft, final ConversationDraftData conversationDraftData, final OnTemplateSelectListener listener) {
        Observable
                .create(new ObservableOnSubscribe<ConversationDraftData>() {
                    @Override
                    public void subscribe(@NonNull ObservableEmitter<ConversationDraftData> emitter) throws Exception {
                        AppLog.logMessage(LOG_TAG, "getOrCreateThreaIdOnThread START init");
                        try {
                            String[] recipients = conversationDraftData.getAddresses();
                            long threadId = getOrCreateThreadId(recipients);
                            int cid = ContentTypes.getConversationId(threadId);
                            boolean isJustSave = false;
                            if (mHasOverDraft && AppPrefs.isFlagOpen()) {
                                isJustSave = true;
                            }
                            // A conversation id is created only when none exists and the
                            // over-draft flag case does not apply. In that case, cid can remain
                            // zero or negative.
                            if (cid <= 0 && !isJustSave) {
                                ComposeFragment.insertRecipients(conversationDraftData.getAddresses(), threadId, "   ");

                                cid = ContentTypes.getConversationId(threadId);

                            }

                            // Stays null when there is no draft, so the draft URI is cleared as
                            // well.
                            String draftUri = null;
                            if (conversationDraftData.hasDraft()) {
                                draftUri = ContentTypes.getDraftUri(threadId);
                            }
                            conversationDraftData.setThread_id(threadId);

                            conversationDraftData.setCid(cid);

                            conversationDraftData.setDraftUri(draftUri);

                            emitter.onNext(conversationDraftData);
                        } catch (Exception e) {
                            e.printStackTrace();

                            emitter.onError(e);
                        }
                        emitter.onComplete();
                    }
                }).E3(AndroidSchedulers.mainThread()).m5(Schedulers.c())
                .a(new Observer<ConversationDraftData>() {


                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull ConversationDraftData stAndThreadId) {

                        if (listener != null) {
                            listener.onTemplateSelected(stAndThreadId);
                        }
                        AppLog.logMessage(LOG_TAG, "getOrCreateThreaIdOnThread init finish strs: " + stAndThreadId);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {

                        AppLog.logMessage(LOG_TAG, "getOrCreateThreaIdOnThread init finish onError ");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Maps 1–5 to 2–6, and every other value to 1. For example, 3 gives 4, and 0 or 9 gives 1.
     */
    public static int mapStatusCode(int status) {
        int newStatus = 1;
        switch (status) {
            case 1:
                newStatus = 2;
                break;
            case 2:
                newStatus = 3;
                break;
            case 3:
                newStatus = 4;
                break;
            case 4:
                newStatus = 5;
                break;
            case 5:
                newStatus = 6;
                break;
        }

        return newStatus;
    }

    public interface OnTemplateSelectListener {
        void onTemplateSelected(ConversationDraftData data);
    }

    public static synchronized void saveMessageDraft(final ConversationDraftData conversationDraftData, final long threadId, final String strs) {
        Observable
                .create(new ObservableOnSubscribe<Boolean>() {
                    @Override
                    public void subscribe(@NonNull ObservableEmitter<Boolean> emitter) throws Exception {
                        AppLog.logMessage(LOG_TAG, "saveMessageDraft START init");
                        try {
                            // threadId is narrowed to int here, so values above Integer.MAX_VALUE
                            // do not keep their value.
                            boolean result = conversationDraftData.saveDraft((int) threadId, strs);
                            AppLog.logMessage(LOG_TAG, "saveMessageDraft success");
                            emitter.onNext(result);
                        } catch (Exception e) {
                            e.printStackTrace();
                            AppLog.logMessage(LOG_TAG, "saveMessageDraft Exception: " + e.getMessage());
                        }
                        emitter.onComplete();
                    }
                }).E3(AndroidSchedulers.mainThread()).m5(Schedulers.c())
                .a(new Observer<Boolean>() {


                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull Boolean stAndThreadId) {
                        if (conversationDraftData.callback != null) {
                            conversationDraftData.callback.onDraftSaved(stAndThreadId);
                        }

                        AppLog.logMessage(LOG_TAG, "saveMessageDraft init finish strs: " + stAndThreadId);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {

                        AppLog.logMessage(LOG_TAG, "saveMessageDraft init finish onError ");
                    }

                    @Override
                    public void onComplete() {

                    }
                });


    }

    public static void startCopyMediaTask(Context mContext, String threadName, List<AttachmentData> mAttachments, String pleaseCopy, int soId, ConversationActionListener listener) {
        new CopyMediaPartsTask(mContext, threadName, mAttachments, pleaseCopy, soId, listener).execute(new String[0]);
    }

    public static boolean copyPartToFile(Context mContext, PduPart part) {
        // The name is taken from the part's filename, then its name, then its content location,
        // whichever is first non-null. The bytes are decoded with the platform default charset.
        byte[] fileName = part.getFilename();
        if (fileName == null) {
            fileName = part.getName();
        }

        if (fileName == null) {
            fileName = part.getContentLocation();
        }
        return copyUriToFile(mContext, part.getDataUri(), getCopyFile(AppPrefs.getSaveDirectory(mContext), fileNameOnly(new String(fileName)), new String(part.getContentType())));
    }

    /**
     * Returns the last path segment. For example, "a/b/c.jpg" gives "c.jpg" and "../x.png" gives
     * "x.png". A bare "." or ".." gives an empty string. null is passed through.
     */
    private static String fileNameOnly(String name) {
        if (name == null) {
            return null;
        }
        String n = new File(name).getName();
        return ".".equals(n) || "..".equals(n) ? "" : n;
    }

    public static long getOrCreateThreadId(String[] addressArr) {
        // Duplicate addresses collapse into one recipient.
        HashSet<String> recipients = new HashSet();
        recipients.addAll(Arrays.asList(addressArr));
        long threadId = -1L;

        try {
            // Exceptions from the platform lookup are ignored. The fallback below runs whenever no
            // non-negative id was obtained.
            threadId = Telephony.Threads.getOrCreateThreadId(MmsApp.getAppContext(), recipients);
        } catch (Exception e) {
        }

        if (threadId < 0L) {
            threadId = MessageSender.getOrCreateThreadId(MmsApp.getAppContext(), recipients);
        }

        return threadId;
    }

}
