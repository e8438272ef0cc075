package com.velrodex.sms.ui.privacy;

import android.app.Dialog;
import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;
import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.velrodex.nextsms.MmsApp;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.alertdialog.BaseAlertDialog;
import com.velrodex.sms.conversation5.AttachmentData;
import com.velrodex.sms.conversation5.ConversationDraftData;
import com.velrodex.sms.base.ScreenLockActivity;
import com.velrodex.sms.cloud.CloudFile;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.ui.base.ArrowPair;
import com.velrodex.sms.ui.base.PairList;
import com.velrodex.sms.conversation6.ActivityLauncher;
import com.velrodex.sms.conversation6.AttachmentDataUtil;
import com.velrodex.sms.conversation6.AttachmentHolder;
import com.velrodex.sms.conversation6.ConversationUtil;
import com.velrodex.sms.conversation6.DateTimePickerHelper;
import com.velrodex.sms.conversation6.PrivacyConversationUtil;
import com.velrodex.sms.conversation6.ScheduledEditView;
import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.common2.PermissionHelper;
import com.velrodex.sms.dialog3.ProgressDialog2;
import com.velrodex.sms.emoji6.FileUtils;
import com.velrodex.sms.listener2.DeleteConversationIdListener;
import com.velrodex.sms.listener2.DeleteMessagesListener;
import com.velrodex.sms.listener2.ReadConversationListener;
import com.velrodex.sms.lock.PrivacyLockManager;
import com.velrodex.sms.media2.MmsPlusLinkUtils;
import com.velrodex.sms.ui2.MessageItem;
import com.velrodex.sms.ui2.MessageRecyclerAdapter;
import com.velrodex.sms.ui2.MessageUtils;
import com.velrodex.sms.ui2.MsgDrawables;
import com.velrodex.sms.ui2.QuickTextActivity;
import com.velrodex.sms.message.StringUtil;
import com.velrodex.sms.ui2.SwipeRecyclerView;
import com.velrodex.sms.msgitem.MsgItemView;
import com.velrodex.sms.background2.NotificationHelper;
import com.velrodex.sms.store.popup.MenuItem2;
import com.velrodex.sms.store.popup.MenuModel;
import com.velrodex.sms.privacy.ContactInfoCache;
import com.velrodex.sms.privacy.KeyboardVisibilityUtil;
import com.velrodex.sms.privacy.ProgressMultipartEntity;
import com.velrodex.sms.privacy.RestClient;
import com.velrodex.sms.recipient.RecipientEntry;
import com.velrodex.sms.resources.ResourceIds;
import com.velrodex.sms.resources.ResourceIds.StringRes;
import com.velrodex.sms.dialog2.DialogViews;
import com.velrodex.sms.themedialog.ThemedAlertDialog;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.util.PasswordVerifyDialog;
import com.velrodex.sms.vo.MediaInfo;
import com.velrodex.sms.widget5.SuperTabHostView;

import java.io.File;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONObject;

public class PrivacyConversation extends ScreenLockActivity implements View.OnClickListener, SharedPreferences.OnSharedPreferenceChangeListener, PasswordVerifyDialog.DialogCallback, KeyboardVisibilityUtil.KeyboardCallback, MsgDrawables.PaletteListener, ConversationUtil.ConversationActionListener, DateTimePickerHelper.ScheduleCallback, AttachmentDataUtil.AttachmentListener, ScheduledEditView.ScheduledEditListener {

    private static PrivacyConversation instance;

    public static final int MODE_STYLE = 6;
    public static final int MSG_DELETE_DONE = 7;
    public static final int ACTION_COMPOSE = 12;
    public static final int REQUEST_CODE_PERSONALIZE = 13;
    public static final int MAX_ATTACH_COUNT = 23;
    private static final int DELETE_TOKEN_BASE = 9900;

    private int fontSize;
    private Dialog lockDialog;
    private EditText inputEditText;
    private SwipeRecyclerView messageList;
    private MessageRecyclerAdapter adapter;
    private boolean needRefresh;
    private String pendingText;
    private AttachmentHolder attachPopup;
    PermissionHelper permissionHelper;
    private ProgressBar progressBar;
    private long threadId;
    public String address;
    private ImageView attachButton;
    public String displayName;
    private ProgressDialog2 attachmentLoader;
    private StringUtil conversationInfo;
    private String pendingText2;
    private ProgressDialog2 draftLoader;
    private ImageUploadTask sendTask;
    private SuperTabHostView adapter2;
    private long lastMessageId = -1;
    protected String altSuffixText = "";
    private boolean hasPendingSend = false;
    public String draftContent = "";
    public boolean isGroupMode = false;
    public boolean isEdited = false;
    private boolean canReturnToList = true;
    private boolean receiverRegistered = false;
    private long lastResumeTime = 0;
    private boolean hasPending = false;
    private DialogInterface.OnClickListener confirmClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Only the positive button selects mode 0. Negative, neutral or any other value
            // selects mode 1.
            if (DialogInterface.BUTTON_POSITIVE == which) {
                setSendMode(0);
            } else {
                setSendMode(1);
            }
        }
    };
    private boolean flagUnused = false;

    protected void showConfirmDialog() {
        // A single recipient is asked to confirm before the chooser opens. Several recipients, or
        // none, go straight to the chooser.
        if (conversationInfo.getAddresses().length == 1) {
            BaseAlertDialog.Builder builder = ThemedAlertDialog.Builder.createAdaptive(this);
            ContactInfoCache cache = ContactInfoCache.getInstance();
            builder.setTitleRes(StringRes.bind_alert_title);
            builder.setMessage(AppUtils.getMenuTextPadded(cache.resolveAddressList(this, conversationInfo.getFirstAddress()), true));
            builder.positiveButtonRes(StringRes.yes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    showLinkChooser();
                }
            });
            builder.negativeButtonRes(StringRes.no, null);
            builder.showDialog();
        } else {
            showLinkChooser();
        }
    }

    @Override
    public void setHomePress(boolean homePressed) {
        this.homePressed = homePressed;
        // Marks the lock manager unlocked only when the receiver is registered and home was
        // pressed. Clearing the flag changes nothing.
        if(receiverRegistered&&homePressed){
            PrivacyLockManager.getInstance().setUnlocked(true);
        }
    }

    @Override
    public void setScreenOff(boolean screenOff) {
        this.screenOff = screenOff;
        if(receiverRegistered&&screenOff){
            PrivacyLockManager.getInstance().setUnlocked(true);
            // When the screen goes off, onPrepareDone runs only while the privacy key equals
            // "pbconver".
            if("pbconver".equals(PrivacyLockManager.getInstance().getPrivacyKey())){
                onPrepareDone();
            }
        }
    }

    @Override
    protected void setViewSkin() {
        super.setViewSkin();
        // A value of "0" turns off the title background.
        if ("0".equalsIgnoreCase(getStringEx("conversation_title_background_enable", false))) {
            hideToolbarBackground(getRecouseSetting());
        }
    }

    @Override
    public void onPaletteReady() {
        // Palette colours arrive asynchronously, so the list is redrawn once they are ready.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void updateSelectItem() {
        super.updateSelectItem();
        if (isEditMode()) {
            int selected = getCheckedCount(getPreCheckTotal());

            if (selected == getPreCheckTotal()) {
                getEditMenus().findItem(ResourceIds.IdRes.menu_edit_select_all).setIcon(ResourceIds.DrawableRes.nav_checkbox_selected);
            } else {
                getEditMenus().findItem(ResourceIds.IdRes.menu_edit_select_all).setIcon(ResourceIds.DrawableRes.nav_checkbox);
            }

            // An empty selection leaves edit mode unless a refresh is pending. Once anything is
            // selected the pending flag is cleared, so a later empty selection exits.
            if (selected == 0) {
                if (!needRefresh) {
                    exitEditMode();
                }
            } else {
                needRefresh = false;
                selected = getCheckedCount(getPreCheckTotal());
                MessageItem itemToShow = null;
                // The message is loaded only for a single selection so the menu can match that
                // item. With several selected, the menu is built with a null item.
                if (selected == 1) {
                    itemToShow = MessageUtils.loadSmsMessage(PrivacyConversation.this, getSelectedId());
                }
                PrivacyConversationUtil.configureOptionsMenu(PrivacyConversation.this, address, getEditMenus(), itemToShow, selected);
            }
        }
    }

    @Override
    public void onAttachViewClosed() {
        if (attachPopup != null) {
            attachPopup.clear();
            // The reference is dropped after clearing so the next attach action builds a fresh
            // popup.
            attachPopup = null;
        }
    }

    @Override
    public void onDeleteConfirmed(DialogInterface dialog, int which, List<RecipientEntry> items) {

    }

    public void showQuickTextPicker(final EditText editText) {
        SharedPreferences prefs = CommonUtils.getDefaultPreferences(this);
        String defValue = AppPrefs.getQuickTextJson(this);
        String quickText = prefs.getString("pref_key_quicktext_list", defValue);
        quickText = AppUtils.unwrapStyle(quickText);

        PairList pairList = new PairList(quickText, 1);
        List<ArrowPair> pairs = pairList.getPairs();
        final String[] quickTextList = new String[pairs.size()];
        for (int i = 0; i < pairs.size(); i++) {
            quickTextList[i] = pairs.get(i).toString();
        }
        BaseAlertDialog.Builder builder = ThemedAlertDialog.Builder.createAdaptive(this);
        builder.setItems(quickTextList, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // A negative index does not refer to a list row and is ignored.
                if (which < 0) return;
                if (editText != null) {
                    ListView listView = ((AlertDialog) dialog).getListView();
                    String item = listView.getItemAtPosition(which).toString();
                    Editable editable = editText.getEditableText();
                    // The chosen text goes in at the cursor with a trailing space, so the next
                    // word does not run into it.
                    editable.insert(editText.getSelectionStart(), item + " ");
                }
            }
        });
        builder.setCustomTitle(DialogViews.createTitleBar(builder.getContext(), getString(StringRes.quick_text_select), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // lockDialog is assigned before the dialog is shown, so it already holds this
                // picker when the title is tapped.
                lockDialog.dismiss();
                Intent intent = new Intent(instance, QuickTextActivity.class);
                intent.putExtra("INTENT_KEY_NEED_SEND_ADD", true);
                PrivacyConversation.this.startActivityForResult(intent, 17);
            }
        }));
        // Keeping the dialog in a field lets the title-bar listener dismiss it.
        lockDialog = builder.build();
        lockDialog.show();
    }

    @Override
    public void onMessageMenuClick(MenuModel menuModel, int position, MsgItemView itemView, MessageItem messageItem) {
        if (menuModel != null) {
            // The position carries the item index below 10000; higher values pick the item's alternate action
            MenuItem2 menuItem = menuModel.getItem(position % 10000);
            if (menuItem.getIntent() != null) {
                startActivity(menuItem.getIntent());
                return;
            }
            // Worked example: position 10003 picks item 3 with its alternate action, and position
            // 3 picks item 3 with its normal action. An item that carries an intent starts that
            // activity and never reaches this dispatch.
            onMessageMenuSelected(position / 10000 > 0 ? menuItem.getAltActionId() : menuItem.getActionId(), itemView, messageItem, menuItem);
        }
    }

    @Override
    public void onAttachmentChanged(AttachmentData attachmentData) {
        AppLog.logInfo("PrivacyConversation", "pbox onImageMediaResizeResult");
        // A null result from resizing is ignored, so no empty attachment is added.
        if (attachmentData == null) return;
        int type = ConversationDraftData.convertMmsType(attachmentData.getType());
        addAttachment(type, attachmentData);
    }

    private class ImageUploadTask extends AsyncTask<String, Long, String> implements ProgressMultipartEntity.UploadProgressListener {
        private String fileName;
        private String filePath;
        private long fileSize = 0;
        private long uploadedBytes = 0;
        private List<HashMap<String, Object>> entries = null;
        private long totalQuota = 0;
        private long usedQuota = 0;

        private String buildProgressText() {
            StringBuilder builder = new StringBuilder();
            // Multiplying before dividing keeps integer precision: 512 of 2048 bytes gives 51200 /
            // 2048 = 25. The reported count can pass the file length, so the percentage is capped
            // at 100 when shown.
            int percent = (int) (uploadedBytes * 100 / fileSize);
            builder.append(percent > 100 ? 100 : percent).append("% ");
            // The byte counter is capped the same way, so 2100 of 2048 bytes shows as 2048/2048
            // rather than an overflowing fraction.
            long shownBytes = uploadedBytes > fileSize ? fileSize : uploadedBytes;

            String currentHumanSize = AppUtils.formatFileSize(Long.toString(shownBytes));
            String fullHumanSize = AppUtils.formatFileSize(Long.toString(fileSize));
            builder.append(currentHumanSize).append("/").append(fullHumanSize);
            return builder.toString();
        }

        @Override
        public void onProgress(long uploaded) {
            uploadedBytes = uploaded;
            this.publishProgress(uploaded);
        }

        @Override
        protected String doInBackground(String... params) {
            // A missing argument, a missing file or any exception leaves this method returning
            // null instead of one of the status strings.
            if (params != null && params.length > 0 && !TextUtils.isEmpty(params[0])) {
                filePath = params[0];
                File file = new File(filePath);
                if (!file.exists()) {
                    return null;
                }
                // Takes the text after the last '/'. A path without a slash gives lastIndexOf -1,
                // so the whole path becomes the name.
                fileName = filePath.substring(filePath.lastIndexOf("/") + 1);
                fileSize = file.length();
                try {
                    HashMap<String, Long> quotas = CloudFile.getQuota(getApplicationContext());
                    if (quotas != null) {
                        totalQuota = quotas.get("total");
                        usedQuota = quotas.get("used");
                        String extName = AppUtils.getFileExtension(fileName);
                        // The quota is fetched before the extension is checked, so a failed quota
                        // lookup reports "failure" even for an unsupported file. The extension
                        // match ignores case, so "PNG" passes.
                        if (!"gif".equalsIgnoreCase(extName) && !"jpg".equalsIgnoreCase(extName) && !"jpeg".equalsIgnoreCase(extName) && !"png".equalsIgnoreCase(extName)) {
                            return ("formaterror");
                        }
                        // The upload may fill the quota exactly but never exceed it. With total
                        // 100, used 90 and a 10-byte file the sum equals the total, so the upload
                        // goes ahead; an 11-byte file returns "full".
                        if (usedQuota + fileSize > totalQuota) {
                            return ("full");
                        }
                        String url = RestClient.hostThree + hcautz.getInstance().convertString("DD51DCF18C585DAA");
                        return RestClient.uploadFileWithClient(url, AppPrefs.getTextWithDefault(getApplicationContext()), AppPrefs.getAccountName2(getApplicationContext()), filePath, this);

                    } else {
                        return ("failure");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            if (draftLoader != null) {
                draftLoader.dismiss();
            }
            AppLog.logMessage("", "result:" + result);
            // The local file is deleted whatever the outcome, including format and quota
            // rejections. The user has to pick it again to retry.
            AppUtils.deleteFile(filePath);
            // "failure", "formaterror" and "full" are status values set in doInBackground. Every
            // other result, including the server reply and null, falls through to the gallery
            // toast.
            if ("failure".equals(result)) {
                AppUtils.showSimpleDialog(PrivacyConversation.this, getString(StringRes.retry_dialog_title), getString(StringRes.unknown_error_dialog_title));
            } else if ("formaterror".equals(result)) {
                AppUtils.showSimpleDialog(PrivacyConversation.this, getString(StringRes.retry_dialog_title), getString(StringRes.file_format_error_message));
            } else if ("full".equals(result)) {
                AppUtils.showSimpleDialog(PrivacyConversation.this, getString(StringRes.retry_dialog_title), getString(StringRes.space_full_message));
            } else {
                PrivacyConversation.this.showAddToGalleryToast();
            }
        }

        @Override
        protected void onProgressUpdate(Long... values) {
            if (draftLoader != null) {
                draftLoader.setMessage(getString(StringRes.uploading_title) + "\n\n" + fileName + "\n\n" + buildProgressText());
            }

        }

        @Override
        protected void onCancelled() {
            AppLog.logMessage("", "on canceled");
            // Cancelling an AsyncTask only marks it cancelled, so the upload client is also closed
            // here so the transfer does not keep running after the dialog is gone.
            super.onCancelled();
            RestClient.closeUploadClient();
        }
    }

    private class FileUploadTask extends AsyncTask<MediaInfo, Long, String> implements ProgressMultipartEntity.DownloadProgressListener {
        private String fileName;
        private MediaInfo mediaInfo;

        private String buildProgressText() {
            StringBuilder builder = new StringBuilder();
            return builder.toString();
        }

        @Override
        public void onUploadProgress(long uploaded) {
        }

        @Override
        public void onUploadPercent(double percent) {

        }

        @Override
        protected String doInBackground(MediaInfo... params) {
            if (params != null && params.length > 0) {
                mediaInfo = params[0];
                Uri videoUri = Uri.parse(mediaInfo.getGenre());
                fileName = new File(mediaInfo.getGenre()).getName();
                // Only title "3" gets a thumbnail. Its width is 136 density-independent pixels,
                // for example 272 px at density 2.0, and it is saved under a timestamp-based name
                // so repeated uploads do not reuse one file.
                if (mediaInfo.getTitle().equals("3")) {
                    int width = (int) (AppUtils.getDisplayDensity() * 136.0F);
                    Bitmap bitmap = AppUtils.getVideoFrameScaled(PrivacyConversation.this, width, videoUri);
                    Timestamp now = new Timestamp(System.currentTimeMillis());
                    String thumbPath = FileUtils.saveBitmapAsJpegToDir(bitmap, now.toString());
                    mediaInfo.setAlbum(thumbPath);

                }
                try {
                    Map<String, String> params2 = new HashMap<String, String>();
                    Map<String, String> files = new HashMap<String, String>();
                    params2.put("t", mediaInfo.getTitle());
                    params2.put("ct", mediaInfo.getArtist());
                    // The thumbnail path set above is sent as a second file part. Media without
                    // one uploads the main file alone.
                    if (mediaInfo.getAlbum() != null) {
                        files.put("fileToUpload2", mediaInfo.getAlbum());
                    }
                    files.put("fileToUpload", mediaInfo.getGenre());
                    String result = MmsPlusLinkUtils.postToSmms(params2, files, this);
                    // The reply must be JSON whose "res" value is itself a JSON string holding id,
                    // expire, link and code. Any missing key throws, is caught, and the task
                    // returns null.
                    JSONObject dataobjt = new JSONObject(result);
                    JSONObject reo = new JSONObject(dataobjt.getString("res"));
                    String id = reo.getString("id");
                    String expire = reo.getString("expire");
                    String link = reo.getString("link");
                    String hcode = reo.getString("code");
                    // The server values are stored back on the same MediaInfo object passed in, so
                    // the caller reads them from there after the task completes.
                    mediaInfo.setDescription(id);
                    mediaInfo.setTag(expire);
                    mediaInfo.setAuthor(link);
                    mediaInfo.setSubtitle(hcode);

                    return result;

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            if (attachmentLoader != null) {
                attachmentLoader.dismiss();
            }
            AppLog.logMessage("", "result:" + result);
            // A null or empty result only dismisses the loader, with no message to the user.
            if (TextUtils.isEmpty(result)) {
                return;
            } else if ("maxfilenum".equals(result)) {
                AppUtils.showSimpleDialog(PrivacyConversation.this, getString(StringRes.retry_dialog_title), getString(StringRes.inconv_max_number_reached_message));
            } else {
                syncInputLength();
            }

        }

        @Override
        protected void onProgressUpdate(Long... values) {
            if (attachmentLoader != null) {
                attachmentLoader.setMessage(getString(StringRes.uploading_title) + "\n\n" + fileName + "\n\n" + buildProgressText());
            }
        }

        @Override
        protected void onCancelled() {
            AppLog.logMessage("", "on canceled");
            super.onCancelled();
            RestClient.closeUploadClient();
        }

    }

    private class BackgroundThread extends Thread {
        private long duration = 0;
        private Object lock = new Object();
        private volatile boolean stopped = false;

        public boolean isStopped() {
            synchronized (lock) {
                return stopped;
            }
        }

        /**
         * The field is not synchronized, so the duration should be set before start().
         */
        public void setDuration(long duration) {
            this.duration = duration;
        }

        public void cancel() {
            synchronized (lock) {
                stopped = true;
            }
        }

        @Override
        public void run() {
            // Message protocol: what 0 at start, what 1 with arg1 from 1 to 20 for each step, and
            // what 2 once all 20 steps finish.
            mHandler.sendEmptyMessage(0);
            for (int i = 1; i <= 20; i++) {
                Message msg = new Message();
                msg.what = 1;
                msg.arg1 = i;
                try {
                    // Each step waits one twentieth of the duration, for example 2000 ms gives 100
                    // ms steps. A duration under 20 ms gives zero-length sleeps. An interrupt is
                    // swallowed and the loop carries on.
                    Thread.sleep(duration / 20);
                } catch (Exception e) {
                }
                mHandler.sendMessage(msg);
                // The stop flag is checked after the step message is sent, so a cancel still lets
                // the current step through. A cancelled run never sends the final what 2 message.
                synchronized (lock) {
                    if (stopped) {
                        return;
                    }
                }
            }
            synchronized (lock) {
                stopped = true;
            }
            Message msg = new Message();
            msg.what = 2;
            msg.arg1 = 1;
            mHandler.sendMessage(msg);

        }
    }

    private final class ConversationQueryHandler extends AsyncQueryHandler {

        public ConversationQueryHandler(ContentResolver cr) {
            super(cr);
        }

        @Override
        protected void onDeleteComplete(int token, Object cookie, int result) {
            AppLog.logMessage("", "***Velrodex*ComposeMessageActivity.onDeleteComplete" + String.valueOf(result));
            // 9700 follows a message delete and 9701 follows deleting the whole conversation. Both
            // refresh the privacy notifications on a separate thread so the work stays off the
            // thread running this callback.
            if (token == 9700 || token == 9701) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        AppLog.logMessage("", "updating notification");
                        NotificationHelper.updatePrivacyNotifications(PrivacyConversation.this);
                    }
                }).start();
            }

            if (token == 9700) {
                DeleteMessagesListener listener = new DeleteMessagesListener("", (int) threadId);
                listener.updateNotification();
            }

            if (token == 9701) {
                new DeleteConversationIdListener((int) threadId).updateNotification();
                // After the whole conversation is deleted there is nothing left to show, so the
                // screen closes.
                finish();
            }
        }

        @Override
        protected void onQueryComplete(int token, Object cookie, Cursor cursor) {

        }

        @Override
        protected void onUpdateComplete(int token, Object cookie, int result) {
            // Only the update with DELETE_TOKEN_BASE (9900) marks the thread read and refreshes
            // its notifications. Other update tokens are ignored.
            if (token == (DELETE_TOKEN_BASE)) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        AppLog.logMessage("", "updating notification");
                        new ReadConversationListener((int) threadId).updateNotification();
                        NotificationHelper.updatePrivacyNotifications(PrivacyConversation.this);
                    }
                }).start();
            }
        }
    }

    public class SampleLifecycleListener implements LifecycleObserver {

        private String tag = "SampleLifecycleListener";

        @OnLifecycleEvent(Lifecycle.Event.ON_START)
        void start() {
            AppLog.logMessage(tag, "start");
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
        void stop() {
            // The stop time is recorded, and the lock manager is marked unlocked on every stop.
            // This differs from the home and screen-off hooks, which do it only while the receiver
            // is registered.
            lastResumeTime = System.currentTimeMillis();
            AppLog.logMessage(tag, "stop");
            PrivacyLockManager.getInstance().setUnlocked(true);
        }
    }

    private class ScreenshotDialogListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {

            if (which == DialogInterface.BUTTON_POSITIVE) {

                Bitmap shareCache = AppUtils.captureScreen(PrivacyConversation.this, messageList, ResourceIds.IdRes.toolbar);
                try {
                    Uri shareUri = AppUtils.saveBitmapToUri(shareCache, CommonUtils.getAppDirectory() + hcautz.getInstance().convertString("71FF399CEF97FC60CB31E0E33D23EF08F1876629DF34DF01DCCA532A9D2144BD8257556BDD632864"));
                    if (shareUri != null) {
                        sendAttachment(false, true, MODE_STYLE, shareUri.getPath(), null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Once the bitmap has been written out it is no longer needed, so it is recycled
                // even if saving failed.
                if (shareCache != null && !shareCache.isRecycled()) {
                    shareCache.recycle();
                    AppLog.logMessage("", "screenshot picture bm recycle");
                }
            } else if (which == DialogInterface.BUTTON_NEUTRAL) {
                Bitmap shareCache = AppUtils.captureScreen(PrivacyConversation.this, messageList, ResourceIds.IdRes.toolbar);
                Uri shareUri = AppUtils.saveBitmapToUri(shareCache, CommonUtils.getAppDirectory() + hcautz.getInstance().convertString("71FF399CEF97FC60CB31E0E33D23EF08F1876629DF34DF01DCCA532A9D2144BD8257556BDD632864"));
                AttachmentData attachmentData = new AttachmentData();
                attachmentData.setEditable(true);
                attachmentData.setCompressed(false);
                attachmentData.setType(MODE_STYLE);
                attachmentData.setPath(shareUri.getPath());
                List<AttachmentData> albums = new ArrayList<>();
                albums.add(attachmentData);
                if (shareCache != null && !shareCache.isRecycled()) {
                    shareCache.recycle();
                    AppLog.logMessage("", "screenshot picture bm recycle");
                }
                ActivityLauncher.getInstance().shareAttachmentsToCompose(PrivacyConversation.this, false, null, null, albums);
            } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                Bitmap shareCache = AppUtils.captureScreen(PrivacyConversation.this, messageList, ResourceIds.IdRes.toolbar);
                // The file name carries the current millisecond time so successive screenshots do
                // not overwrite each other. The media scan makes the new file visible to gallery
                // apps.
                Uri copyUri = AppUtils.saveBitmapToUri(shareCache, AppPrefs.getSaveDirectory(PrivacyConversation.this) + "hc_screenshot_" + System.currentTimeMillis() + ".jpg");
                AppUtils.scanMediaFile(copyUri);
                if (copyUri != null) {
                    // The application context keeps the toast valid even if this screen is
                    // closing.
                    Toast.makeText(MmsApp.getAppContext(), MmsApp.getAppContext().getString(StringRes.copy_to_sdcard_success), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(MmsApp.getAppContext(), MmsApp.getAppContext().getString(StringRes.copy_to_sdcard_fail), Toast.LENGTH_LONG).show();

                }
            }
        }
    }
}
