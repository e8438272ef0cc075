package com.velrodex.sms.ui.privacy;

import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.velrodex.nextsms.MmsApp;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.util.PasswordVerifyDialog;
import com.velrodex.sms.audiomsg.ComposeEditText;
import com.velrodex.sms.conversation6.AttachmentDataUtil;
import com.velrodex.sms.conversation6.AttachmentHolder;
import com.velrodex.sms.conversation6.ConversationUtil;
import com.velrodex.sms.conversation6.CursorDiffCallback;
import com.velrodex.sms.conversation6.DateTimePickerHelper;
import com.velrodex.sms.conversation6.PrivacyConversationUtil;
import com.velrodex.sms.conversation6.ScheduledEditView;
import com.velrodex.sms.conversation6.SpeechToTextHelper;
import com.velrodex.sms.conversation6.TranslateHelper;
import com.velrodex.sms.conversation2.PrivacyConversationData;
import com.velrodex.sms.dialog3.ProgressDialog2;
import com.velrodex.sms.msgitem.MmsPart;
import com.velrodex.sms.msgitem.MsgItemView;
import com.velrodex.sms.media2.MmsPlusLinkUtils;
import com.velrodex.sms.loader.ConversationLoader;
import com.velrodex.sms.loader.LoaderFactory;
import com.velrodex.sms.base.ScreenLockActivity;
import com.velrodex.sms.media.LinkRecord;
import com.velrodex.sms.vo.MediaInfo;
import com.velrodex.sms.store.popup.MenuItem2;
import com.velrodex.sms.ui2.MessageItem;
import com.velrodex.sms.ui2.MessageRecyclerAdapter;
import com.velrodex.sms.ui2.MessageUtils;
import com.velrodex.sms.ui2.MsgDrawables;
import com.velrodex.sms.conversation5.AttachmentData;
import com.velrodex.sms.conversation5.ScheduledSendInfo;
import com.velrodex.sms.cloud.PagedModel;
import com.velrodex.sms.provider.PrivacyContract;
import com.velrodex.sms.res.ResourceIds;
import com.velrodex.sms.background.BackgroundWorkerService;
import com.velrodex.sms.theme.ThemedAlertDialog;
import com.velrodex.sms.privacy.KeyboardVisibilityUtil;
import com.velrodex.sms.privacy.PrivacyUtil;
import com.velrodex.sms.privacy.StringUtils;
import com.velrodex.sms.tools.TypeCheckUtil;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.ui.base.KeyboardHelper;
import com.velrodex.sms.ui.base.StatsReporter;
import com.velrodex.sms.vcard.VCardEntry;
import com.velrodex.sms.widget.BaseAlertDialog;
import java.util.List;

public class PrivacyConversation extends ScreenLockActivity implements View.OnClickListener,
        SharedPreferences.OnSharedPreferenceChangeListener,
        PasswordVerifyDialog.VerifyListener, KeyboardVisibilityUtil.OnKeyboardChangeListener, MsgDrawables.Listener,
        ConversationUtil.ActionListener, DateTimePickerHelper.OnDateTimeSetListener, ScheduledEditView.Listener,
        AttachmentDataUtil.Listener {

    private static PrivacyConversation instance;

    public static final int MODE_THREE = 3;
    public static final int MODE_FOUR = 4;
    public static final int MODE_STYLE = 6;

    public static final int MSG_DELETE_DONE = 7;
    public static final int MSG_ERROR = 9;
    public static final int MSG_DIALOG = 11;

    public static final int MAX_ATTACH_COUNT = 16;

    private static final int DELETE_TOKEN_BASE = 9900;
    // Above this drop in row count the list is swapped without a diff
    private static final int MAX_ADAPTER_ITEMS = 50;

    private int fontSize;
    private View rootView;
    private BroadcastReceiver broadcastReceiver;
    private EditText inputEditText;
    private LinearLayoutManager layoutManager;
    private String subject;
    private MessageRecyclerAdapter adapter;
    private AlertDialog alertDialog;
    private int searchPosition;
    ProgressDialog2 progressDialog;
    private String pendingText;
    AttachmentTask attachmentTask;
    private TextView counterText;
    private TextView titleView;
    private LinearLayout attachLayout;
    private ScheduledEditView draftManager;
    private LinearLayout attachLayout2;
    private int scheduledId;
    private AttachmentHolder attachPopup;
    private LinearLayout progressLayout;
    private ProgressBar progressBar;
    private long threadId;
    public String address;
    private BackgroundThread backgroundThread;
    private LinearLayout bottomBar;
    private View bottomPanel;
    private ComposeEditText inputEditor;
    private ImageView attachButton;
    private MmsPlusLinkUtils linkUtils;
    private String draftBody;
    public String displayName;
    private ConversationQueryHandler queryHandler;
    private ProgressDialog2 attachmentLoader;
    private ProgressDialog2 draftLoader;
    private boolean hasPendingNotification;
    private ImageUploadTask sendTask;

    private int sendMode = 1;
    private long lastMessageId = -1;
    private long lastSelectedId = -1;
    private String draftText = "";
    private String draftAddress = null;
    public String prefixText = "";
    private boolean hasSignature = false;
    public String draftContent = "";
    private boolean draftSaved = false;
    private TextToSpeech tts = null;
    public boolean volumeDownFlag = false;
    public boolean hasPrefix = false;
    public boolean isGroupMode = false;
    private int maxBodyLength = 80;
    private boolean canReturnToList = true;
    final ConversationLoader<PrivacyConversationData> dataLoader = LoaderFactory.create(this);
    private int scrollPosition = 0;
    private int draftState = 0;
    private boolean attachPanelOpen = false;
    public boolean isEditMode = false;
    private boolean hasSearchResult = false;
    boolean loadFinished = false;
    private PasswordVerifyDialog mediaPicker = null;

    private void startLoader() {
        // A new data object and paged model are built only when no load is running, so repeated
        // calls reuse the current data.
        if (!dataLoader.isLoading()) {
            dataLoader.load(new PrivacyConversationData(PrivacyConversation.this, new PrivacyConversationData.PrivacyListener() {
                @Override
                public void onLoadStart(String method) {
                }

                @Override
                public void onLoadFinished(PrivacyConversationData data, final Cursor cursor, MessageItem newestMessage, int method) {
                    AppLog.logDefault("syn_test", "Updated--lock");
                    // The lock is taken on the paged model held before this result is installed.
                    // setData inside the block replaces the data it came from.
                    synchronized (dataLoader.getData().pagedModel) {
                        AppLog.logDefault("syn_test", "Updated--unlock");
                        dataLoader.setData(data);

                        if (cursor != null) {
                            // This is read before the swap so that it reflects the list the user
                            // was looking at. It later decides whether to follow the newest
                            // message or go back to the search position.
                            boolean isNewestScrolled = isScrolledToBottom();
                            AppLog.logMessage("query", "last scrolledToBottom:" + isNewestScrolled);

                            AppLog.logDefault("rcy_scro", "MergeCursor");

                            // An empty result resets the conversation id to 0 and asks for a
                            // refresh. The rest of the block still runs, so the empty cursor is
                            // swapped in as well.
                            if (cursor.getCount() == 0) {
                                setConversationId(0L);
                                dataLoader.refresh();
                            }

                            int highLevelLoadFlag = data.getLoaderType();
                            int oldCount = adapter.getCursor2() != null ? adapter.getCursor2().getCount() : 0;
                            int newCount = cursor.getCount();
                            // A diff is only attempted when the row count has not dropped by more
                            // than MAX_ADAPTER_ITEMS. For example, going from 120 rows to 60 is a
                            // drop of 60, which is over 50, so the new cursor is swapped in whole.
                            boolean outOfRange = oldCount - newCount > MAX_ADAPTER_ITEMS;
                            boolean logSupportDiffUtil = highLevelLoadFlag == 3 && !outOfRange;
                            // The diff path needs all of these: loader type 3, no contact change,
                            // and an old cursor that is still open and has at least one row. If
                            // any fails, the adapter is enabled and simply gets the new cursor.
                            boolean hasDiffUtil = (!data.isContactChanged() && logSupportDiffUtil)
                                    && adapter.getCursor2() != null && !adapter.getCursor2().isClosed() && adapter.getCursor2().getCount() > 0;

                            if (hasDiffUtil) {
                                AppLog.logDefault("PrivacyConversation", "start diff");
                                // Old and new cursors are compared here, limited to the visible
                                // range. The results are dispatched while the old cursor is still
                                // held by the adapter, so the swap and any close must come after
                                // this.
                                CursorDiffCallback callback = new CursorDiffCallback(adapter.getCursor2(), cursor, 2);
                                int firstPos = layoutManager.findFirstVisibleItemPosition();
                                int lastPos = layoutManager.findLastVisibleItemPosition();
                                callback.setRange(firstPos, lastPos);
                                DiffUtil.DiffResult result = DiffUtil.calculateDiff(callback);
                                AppLog.logDefault("PrivacyConversation", "end diff firstpos: " + firstPos + " lastPos: " + lastPos);
                                result.dispatchUpdatesTo(adapter);
                                adapter.setEnabledFlag(false);
                            } else {
                                data.setContactChanged(false);
                                AppLog.logDefault("PrivacyConversation", "no diff loader finish");
                                adapter.setEnabledFlag(true);
                            }
                            // The old cursor is closed only when the paged model reports load
                            // state 3. In every other state it is left open after the swap.
                            Cursor oldCursor = adapter.swapCursor(cursor);
                            if (oldCursor != null) {
                                if (data.pagedModel.getLoadState() == 3) {
                                    oldCursor.close();
                                }
                                AppLog.logDefault("PrivacyConversation", "diff swap close  oldCursor");
                            }

                            if (newestMessage != null) {
                                AppLog.logMessage("query", "has newestmessage");
                                // Only a newest message that still needs downloading and has
                                // subtype 0 raises the pending-notification flag.
                                if (newestMessage.needsDownload() && newestMessage.subtype == 0) {
                                    hasPendingNotification = true;
                                }
                                if (isNewestScrolled) {//如果滚动到最底部
                                    scrollToLast();
                                } else {
                                    scrollToSearchResult();
                                }

                            } else {
                                AppLog.logMessage("query", "has no newestmessage");
                                // With no newest message, the list stays at the bottom only when
                                // method is 0 and it was already there. Otherwise it returns to
                                // the search result.
                                if (method != 0 || !isNewestScrolled) {
                                    scrollToSearchResult();
                                }

                            }

                        } else {//游标为空
                            // With no cursor at all, the diff is skipped entirely. The adapter is
                            // enabled and given the null cursor.
                            setConversationId(0L);
                            dataLoader.refresh();
                            adapter.setEnabledFlag(true);
                            adapter.swapCursor(cursor);
                        }
                    }
                }

                @Override
                public void onLoadReady(PrivacyConversationData data) {
                    dataLoader.setData(data);
                    //是否显示链接
                    MsgDrawables.getInstance().webLinkState = AppPrefs.shouldShowWebLink(data.getContactId() > 0);
                    refreshConversationState();
                    // The conversation loader is restarted only when the contact changed and the
                    // adapter already exists.
                    if (data.isContactChanged()) {
                        if (adapter != null) {
                            data.restartConversationLoader(dataLoader);
                        }
                    }
                }

            }, String.valueOf(threadId), new PagedModel(layoutManager, scrollPosition, searchPosition)));
        }
        // This runs even when a load was already in progress. In that case no new load is started,
        // but the running one is cancelled and its loaders are bound again.
        dataLoader.cancel();
        dataLoader.getData().bindLoaders(getSupportLoaderManager(), dataLoader);
    }

    private void quoteText(String text) {
        AttachmentData attachment = new AttachmentData();
        attachment.setText(text);
        // The panel is opened and the message type set before the text attachment is placed in
        // slot 8. The input panel is refreshed last so the counter and hint see it.
        toggleAttachPanel();
        updateMessageType(1, false);
        attachPopup.setSingleAttachment(8, attachment);
        refreshInputPanel();
    }

    private void refreshInputPanel() {
        updateCounter();
        int attachType = attachPopup != null ? attachPopup.getType() : -1;

        // Type 4 takes over the input area: the text panel is hidden, typed text is dropped and
        // focus moves to the attachment layout. With no popup the type is -1 and the panel stays
        // visible.
        if (attachType != 4) {
            bottomPanel.setVisibility(View.VISIBLE);

        } else {
            bottomPanel.setVisibility(View.GONE);
            inputEditor.setText("");
            attachLayout.requestFocus();
        }
        updateHint();
        updateAttachmentIcons(inputEditor.getText().length());
    }

    private void markRead(long threadId) {
        // Ids of zero or below are ignored, so no update is queued without a thread.
        if (threadId <= 0)
            return;

        Uri threadUri = ContentUris.withAppendedId(PrivacyContract.CONVERSATION_URI, threadId);
        ContentValues values = new ContentValues(1);
        values.put("read", 1);

        // Only rows still unread are touched, so a thread that is already read produces no changed
        // rows.
        queryHandler.startUpdate(DELETE_TOKEN_BASE, null, threadUri, values,
                "read = 0", null);
    }

    private void showStatusPopup(ScheduledSendInfo scheduledSendInfo, int status) {
        // The status is kept both here and on the info object that the view shows.
        draftState = status;
        scheduledSendInfo.setStatus(status);
        // The edit view is created once and reused on later calls.
        if (draftManager == null) {
            draftManager = new ScheduledEditView(this, attachLayout2);
            draftManager.setListener(this);
        }
        attachLayout2.setVisibility(View.VISIBLE);
        draftManager.showItem(scheduledSendInfo);
    }

    private void enterEditMode() {
        prepareEditMode();
        goEditMode();
    }

    private void exitEditMode() {
        showBottomBar();
        goNormalMode();
    }

    private void bindMessageItem(MessageItem item, String smsContent) {
        if (item == null)
            return;
        if (!TextUtils.isEmpty(item.body)) {
            inputEditor.setText(item.body);
            // The cursor is placed at the end of the restored body.
            inputEditor.setSelection(item.body.length());
        }
        if (item.isMms()) {
            String itemSubject = item.subject;
            if (!TextUtils.isEmpty(itemSubject)) {
                showEditBox();
                inputEditText.setText(itemSubject);
            }
            // The subject is kept even when empty, but the subject box is only opened for
            // non-empty text.
            subject = item.subject;
            String dataUri = item.parts.get(item.findFirstMediaIndex()).getDataUri();
            String data = dataUri.contains("content://")
                    ? AppUtils.getFilePath(MmsApp.getAppContext(), Uri.parse(dataUri)) : dataUri;
            int itemAttachType = item.attachType;
            //是否为群发图片
            if (4 == itemAttachType)
                addAttachments(AttachmentDataUtil.fromMessageParts(item.parts));
                //是否为群发VCARD
            else if (5 == itemAttachType) {
                String fileID = item.getVcardName();
                sendVCard(fileID, new VCardEntry(this, fileID).getName());
            } else {
                int attachType = AttachmentDataUtil.mapAttachmentType(itemAttachType);
                MediaInfo mediaInfo;
                if (8 == attachType) {
                    mediaInfo = new MediaInfo();
                    mediaInfo.setPath(data);
                } else {
                    mediaInfo = null;
                }
                sendAttachment(true, true, attachType, data, mediaInfo);
            }

        }
    }

    private void refreshSendState() {
        updateSendState();
    }

    private void setKeyboardVisible(boolean visible) {
        if (visible) {
            // The subject field may not exist yet, which is why it is checked for null here and
            // below.
            if (inputEditText != null)
                inputEditText.setFocusableInTouchMode(true);
            inputEditor.setFocusableInTouchMode(true);
            requestFocusIfNeeded();
            AppLog.logMessage("", "keyboardopen");
            scrollToLast();
        } else {
            if (inputEditText != null)
                inputEditText.setFocusable(false);
            inputEditor.setFocusable(false);
        }
    }

    private void showScheduleTypeDialog() {
        BaseAlertDialog.Builder b = ThemedAlertDialog.Builder.createAdaptive(this);

        b.setTitle(getString(ResourceIds.StringRes.schedule_task_title));
        b.setItems(new CharSequence[]{getString(ResourceIds.StringRes.schedule_runtype_onetime_title), getString(ResourceIds.StringRes.schedule_runtype_repeat_title)}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Without exact alarm permission, neither picker opens and the user is sent to the
                // system settings instead.
                if (!ConversationUtil.canScheduleAlarms()) {
                    AppLog.logMessage("PrivacyConversation", "showScheduledTypeSelectDialog NO SCHEDULE_EXACT_ALARM PERMISSION");
                    ConversationUtil.openExactAlarmSettings(PrivacyConversation.this);
                } else {
                    // The default time is ten minutes ahead: 10 * 60 * 1000 = 600000 ms. Item 0
                    // opens the one-time date picker and item 1 the repeat picker.
                    long defaultTime = System.currentTimeMillis() + (10 * 60 * 1000);
                    if (which == 0) {
                        DateTimePickerHelper.showDateTimePickerDialog(PrivacyConversation.this, defaultTime, PrivacyConversation.this);
                    } else if (which == 1) {
                        startPickerActivity(null);
                    }
                }
            }
        });

        b.show2();
    }

    private void forwardMessage() {

        MessageItem item = MessageUtils.loadSmsMessage(this, getSelectedId());
        if (item == null) {
            AppLog.logDefault("PrivacyConversation", "MSGITEM is  null");
            return;
        }
        ConversationUtil.forwardMessage(this, item);

    }

    private void onMessageMenuSelected(final int type, final MsgItemView msgItemView, final MessageItem msgItem, MenuItem2 menuItem) {

        if (type == ResourceIds.IdRes.menu_edit_menu_pause) {
            // A task with status 1 is reset. Any other status goes through refreshThreadSettings.
            if (msgItem.getStatus() == 1)
                ConversationUtil.resetAndSaveTask(this, msgItem.getMessageId(), null);
            else
                ConversationUtil.refreshThreadSettings(this, msgItem.getMessageId(), null);

        } else if (type == ResourceIds.IdRes.menu_edit_menu_send_immediately) {
            // SMS items are sent with type 1 and everything else with type 2.
            int sendType = msgItem.isSms() ? 1 : 2;
            ConversationUtil.updateMessageState(this, address, msgItem.getMessageId(), sendType);

        } else if (type == ResourceIds.IdRes.call) {
            showConfirmDialog();
        } else if (type == ResourceIds.IdRes.menu_edit_copy_line_message) {
            StringBuffer sBuffer = new StringBuffer();
            // Link messages copy their share type rather than the body. An MMS with a null body
            // copies an empty string.
            if (msgItem.parseVelrodexLink()) {
                sBuffer.append(msgItem.getShareType());
            } else if (msgItem.isSms()) {
                sBuffer.append(msgItem.body);
            } else if (msgItem.isMms()) {
                String body = msgItem.body;
                if (body != null) {
                    sBuffer.append(body);
                }
            }
            ClipboardManager clipboard = (ClipboardManager) this.getSystemService("clipboard");
            ClipData clip = ClipData.newPlainText(sBuffer, sBuffer);
            clipboard.setPrimaryClip(clip);
        } else if (type == ResourceIds.IdRes.menu_edit_copy_message) {

            if (msgItem == null)
                return;
            ConversationUtil.openTextEditor(this, msgItemView.getBodyTextView().getText().toString(), true);
        } else if (type == ResourceIds.IdRes.menu_edit_delete) {
            //彻底删除 统计
            StatsReporter.recordEvent(191);
            if (AppUtils.ensurePermission(this)) {
                // The timestamp is passed to identify the message. The -1 and false arguments are
                // fixed for a single-message delete.
                DeleteConfirmListener listener = new DeleteConfirmListener(msgItem.uri, -1, false, msgItem.timestamp);
                showDeleteConfirm(listener, false, msgItem.errorType);
            }

        } else if (type == ResourceIds.IdRes.menu_edit_menu_forward) {
            ConversationUtil.forwardMessage(this, msgItem);
        } else if (type == ResourceIds.IdRes.menu_edit_menu_share) {
            if (msgItem.isSms()) {
                ConversationUtil.shareText(this, msgItem.body);
            } else {
                int attachType = msgItem.attachType;
                if (attachType == 1 || attachType == 0) {
                    if (attachType == 0) {
                        ConversationUtil.shareText(this, msgItem.body);
                    } else {
                        List<MmsPart> parts = msgItem.parts;
                        if (parts == null)
                            return;
                        MmsPart mmsPart = parts.get(msgItem.findFirstMediaIndex());
                        ConversationUtil.shareImageFile(this, ConversationUtil.saveMediaAndGetPath(mmsPart.getFileName(), mmsPart.getDataUri()));
                    }
                }
            }
        } else if (type == ResourceIds.IdRes.menu_edit_menu_quote) {
            quoteText(msgItem.sender + ":" + msgItem.body);
        } else if (type == ResourceIds.IdRes.menu_edit_rsend_message) {
            PrivacyConversationUtil.resendMessage(this, msgItem, threadId, address);
        } else if (type == ResourceIds.IdRes.menu_edit_box_title) {
            //提取附件接口统计
            StatsReporter.recordEvent(199);
            // Attachment extraction needs authorization "7". Any running extraction is cancelled
            // first, so only one task is active at a time.
            if (hcautz.getInstance().checkAppAUTZ(getApplicationContext(), "7")) {
                AsyncTask task = attachmentTask;
                if (task != null) {
                    task.cancel(true);
                    attachmentTask = null;
                }

                attachmentTask = new AttachmentTask();
                attachmentTask.execute(new MessageItem[]{msgItem});
            } else {
                AppUtils.showLoginDialog(this, getApplicationContext().getString(ResourceIds.StringRes.retry_dialog_title),
                        getApplicationContext().getString(ResourceIds.StringRes.permission_refresh_dialog_message), true);
            }

        } else if (type == ResourceIds.IdRes.menu_edit_quickText) {
            //快捷短语 统计
            StatsReporter.recordEvent(200);
            if (!StringUtils.isEmpty(msgItem.body)) {
                LayoutInflater factory = (LayoutInflater) this.getSystemService("layout_inflater");
                final View edView = factory.inflate(ResourceIds.LayoutRes2.custom_dialog, null);
                final View editView = edView.findViewById(ResourceIds.IdRes.edEdit);
                final View titleLabelView = edView.findViewById(ResourceIds.IdRes.tvTitle);

                BaseAlertDialog.Builder aBuilder = ThemedAlertDialog.Builder.createAdaptive(this);
                aBuilder.setTitleRes(ResourceIds.StringRes.confirm);

                aBuilder.setInverseBackground(true);

                aBuilder.setView(edView);
                if (editView != null) {
                    EditText editText = (EditText) editView;
                    editText.setTextColor(AppUtils.getSkinColor("activity_edittext_text_color"));
                    // The body is converted through the keyboard helper when one exists. Otherwise
                    // the raw body is shown.
                    if (KeyboardHelper.getInstance(instance) != null) {
                        editText.setText(KeyboardHelper.getInstance(instance).convert(msgItem.body));
                    } else
                        editText.setText(msgItem.body);
                }

                if (titleLabelView != null) {
                    TextView titleTextView = (TextView) titleLabelView;
                    titleTextView.setText(getString(ResourceIds.StringRes.quick_text_confirm));
                    titleTextView.setTextSize(AppUtils.getDimensionPx("dialog_size_text"));
                    titleTextView.setTextColor(AppUtils.getSkinColor("dialog_color_text"));

                }

                aBuilder.setInverseBackground(true);

                aBuilder.positiveButtonRes(ResourceIds.StringRes.word_yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        EditText editText = (EditText) editView;
                        String quicktext = editText.getText().toString();
                        int result = AppUtils.addQuickText(PrivacyConversation.this, quicktext);
                        // addQuickText returns -1 on failure, 1 when the phrase already exists and
                        // 0 when it was added. Other values show no toast.
                        if (result == -1) {
                            Toast.makeText(PrivacyConversation.this, getString(ResourceIds.StringRes.send_report_status_fail), Toast.LENGTH_LONG).show();
                        } else if (result == 1) {
                            Toast.makeText(PrivacyConversation.this, getString(ResourceIds.StringRes.quick_text_existed), Toast.LENGTH_LONG).show();
                        } else if (result == 0) {
                            Toast.makeText(PrivacyConversation.this, getString(ResourceIds.StringRes.quick_text_added), Toast.LENGTH_LONG).show();
                        }
                    }
                });
                aBuilder.negativeButtonRes(ResourceIds.StringRes.word_no,
                        null);

                aBuilder.show2();
            }
        } else if (type == ResourceIds.IdRes.menu_edit_unlock_message) {
            //解锁 统计
            StatsReporter.recordEvent(190);
            if (AppUtils.ensurePermission(this)) {
                ConversationUtil.setMessageLocked(this, msgItem, false);
                BackgroundWorkerService.startActionWithId("action_unlock_message", msgItem.timestamp);
            }

        } else if (type == ResourceIds.IdRes.menu_edit_lock_message) {
            //锁定 统计
            StatsReporter.recordEvent(190);
            if (AppUtils.ensurePermission(this)) {
                ConversationUtil.setMessageLocked(this, msgItem, true);
                BackgroundWorkerService.startActionWithId("action_lock_message", msgItem.timestamp);
            }

        } else if (type == ResourceIds.IdRes.menu_edit_message_details) {
            String details = PrivacyUtil.getDetailsById(this, msgItem.timestamp, msgItem.mediaSize);
            ThemedAlertDialog.Builder
                    .createAdaptive(this).setTitleRes(ResourceIds.StringRes.message_details_title).setMessage(details)
                    .positiveButtonRes(ResourceIds.StringRes.yes, null).show2();
        } else if (type == ResourceIds.IdRes.menu_edit_speak_message) {

            //语音回放内容 统计
            StatsReporter.recordEvent(202);
            // The text is also kept in pendingText so that it can be spoken once text-to-speech
            // has been set up by checkTtsData.
            String text = pendingText = msgItem.body;
            if (tts == null) {
                checkTtsData();
            } else {
                speakText(text);
            }
            exitEditMode();
        } else if (type == ResourceIds.IdRes.menu_edit_translate_message) {
            TranslateHelper.getInstance().translateSms(msgItem.body, (int) msgItem.getTimestamp());
        } else if (type == ResourceIds.IdRes.menu_edit_speech_to_text) {
            String pathByID = null;
            // Only the first audio part is saved. If there is none, the path passed on stays null.
            for (MmsPart mmsPart : msgItem.parts) {
                if (TypeCheckUtil.isAudio(mmsPart.getContentType())) {
                    pathByID = ConversationUtil.saveSpeechAudioFile(mmsPart.getDataUri(), mmsPart.getMimeType());
                    break;
                }
            }

            SpeechToTextHelper.Companion.getInstance(this).startTranscription(1, pathByID, msgItem.getTimestamp());
        } else if (type == ResourceIds.IdRes.menu_edit_copy_to_sdcard) {

            StatsReporter.recordEvent(204);
            // The result stays -2 unless a save runs. Only 1 and -1 produce a toast, and duration
            // 0 is Toast.LENGTH_SHORT.
            int result = -2;
            if (msgItem.parseVelrodexLink()) {
                LinkRecord linkRecord = MmsPlusLinkUtils.findLinkRecord(this, msgItem.getShareId());
                // A link whose file is already on the device is copied from that local path.
                // Otherwise it is downloaded by share key and the list is redrawn.
                if (MmsPlusLinkUtils.isLocalFileExisting(linkRecord.getGenre())) {
                    result = MmsPlusLinkUtils.downloadImage("file://" + linkRecord.getGenre(), msgItem.getShareId());
                } else {
                    result = MmsPlusLinkUtils.downloadImage(msgItem.getShareKey(), msgItem.getShareId());
                    adapter.notifyDataSetChanged();
                }
            } else {
                // The last segment of the message URI must parse as a long, since it is used as
                // the message id.
                result = PrivacyConversationUtil.saveMediaAttachments(this, Long.valueOf(msgItem.uri.getLastPathSegment()));
            }
            int resId = -1;
            if (result == 1)
                resId = ResourceIds.StringRes.copy_to_sdcard_success;
            if (result == -1)
                resId = ResourceIds.StringRes.copy_to_sdcard_fail;

            if (resId > 0)
                Toast.makeText(this, resId, 0).show();
        } else if (type == 4 && menuItem != null) {
            menuItem.invoke();
        }
    }

}
