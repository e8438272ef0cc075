package com.velrodex.sms.conversation4;

import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.speech.tts.TextToSpeech;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.velrodex.nextsms.MmsApp;
import com.velrodex.sms.audiomsg.ComposeEditText;
import com.velrodex.sms.audiomsg.SendEditPanelView;
import com.velrodex.sms.background.BackgroundWorkerService;
import com.velrodex.sms.backup.ActionModeFragment;
import com.velrodex.sms.base.BatchCheckable;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.ui.base.ArrowPair;
import com.velrodex.sms.ui.base.ScrollListener;
import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.common2.FileHelper2;
import com.velrodex.sms.common2.TextCallback;
import com.velrodex.sms.compat2.MessageSender;
import com.velrodex.sms.recycle.ConversationUiState;
import com.velrodex.sms.conversation5.AttachmentData;
import com.velrodex.sms.conversation5.ConversationDraftData;
import com.velrodex.sms.conversation5.GroupChatData;
import com.velrodex.sms.conversation5.ScheduleTask;
import com.velrodex.sms.conversation5.ScheduledSendInfo;
import com.velrodex.sms.conversation6.AttachmentDataUtil;
import com.velrodex.sms.conversation6.AttachmentHolder;
import com.velrodex.sms.conversation6.ConversationUtil;
import com.velrodex.sms.conversation6.DateTimePickerHelper;
import com.velrodex.sms.conversation6.GroupChatUtil;
import com.velrodex.sms.conversation6.ScheduledEditView;
import com.velrodex.sms.conversation6.ScheduledHelper;
import com.velrodex.sms.dialog.BaseAlertDialog;
import com.velrodex.sms.emoji6.EmojiPageCallback;
import com.velrodex.sms.gallery.MediaGalleryActivity;
import com.velrodex.sms.media2.MmsPlusLinkUtils;
import com.velrodex.sms.vo.ResourceInfo;
import com.velrodex.sms.msgitem.MsgItemView;
import com.velrodex.sms.privacy.KeyboardVisibilityUtil;
import com.velrodex.sms.res.ResourceIds;
import com.velrodex.sms.schedule.ScheduleHelper;
import com.velrodex.sms.skin.SkinHost;
import com.velrodex.sms.skinwidget.SkinRecipientLayout;
import com.velrodex.sms.sticker.StickerListener;
import com.velrodex.sms.theme.ThemedAlertDialog;
import com.velrodex.sms.ui2.AttachMenuAdapter;
import com.velrodex.sms.ui2.FullEditorDialog;
import com.velrodex.sms.ui2.IconListAdapter;
import com.velrodex.sms.ui2.MessageRecyclerAdapter;
import com.velrodex.sms.ui2.MmsMessageItem;
import com.velrodex.sms.ui2.MsgDrawables;
import com.velrodex.sms.ui2.SwipeRecyclerView;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.widget4.CheckableImageView;
import com.velrodex.sms.widget5.SuperTabHostView;
import com.velrodex.sms.widget5.ThemeImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;

public class ComposeFragment extends ActionModeFragment implements MsgDrawables.PaletteListener, View.OnClickListener, KeyboardVisibilityUtil.KeyboardCallback, ConversationUtil.ConversationActionListener, FullEditorDialog.EditorCallback, SuperTabHostView.TabHostListener, DateTimePickerHelper.ScheduleCallback, ScheduledEditView.ScheduledEditListener, ConversationDraftData.DraftCallback, AttachmentDataUtil.AttachmentListener, StickerListener {

    private View contentView;
    private SwipeRecyclerView messageList;
    private ConversationUiState conversationInfo;
    private LinearLayoutManager layoutManager;
    private LinearLayout bottomBar;
    private LinearLayout bottomLayout;
    private LinearLayout attachmentContainer;
    private ImageView attachButton2;
    private ThemeImageView contactLoader;
    private ThemeImageView attachButton3;
    private TextView countView;
    private ComposeEditText messageInput;
    private EditText subjectEditor;
    private SuperTabHostView menuController;
    private CheckableImageView analysisHelper;
    private CheckableImageView audioPanel;
    private LinearLayout contactSelectLayout;
    private SkinRecipientLayout contactShowView;
    private FloatingActionButton aiFab;
    private MessageRecyclerAdapter messageAdapter;
    private ContentResolver contentResolver;
    private AttachmentHolder attachmentHolder;

    com.velrodex.sms.q00.c disposables2;
    FileHelper2 audioHelper;
    private ImageView attachmentIcon;
    private boolean hasChanges;
    private View subjectDivider;
    private int currentMode;
    private boolean isForwarding;
    private BatchCheckable batchSelector;
    private boolean editModeLocked = false;
    private SendEditPanelView conversationData;
    protected FullEditorDialog composerController = null;
    private LinearLayout groupChangeLayout;
    private TextView titleView;
    private boolean groupUpdated = false;
    private String speakText;
    private TextToSpeech textToSpeech = null;
    private LinearLayout contactLayout;
    private TextView groupChangeButton;
    private boolean isLandscape = false;
    private boolean isAttachPending;
    private boolean draftPending = false;
    private boolean isDraftLoading = false;

    private static final int REQUEST_TAKE_PHOTO = 2;
    public static final int ACTION_INSERT_EMOJI = 6;
    public static final int ACTION_INSERT_CONTACT = 9;
    public static final int ACTION_INSERT_AUDIO = 14;
    public static final int ACTION_SPEAK = 18;
    private static final int MAX_VISIBLE_ITEMS = 4;

    private static final int PERMISSION_FLAG_8 = 8;

    boolean isSmsMode = true;
    Drawable placeholderDrawable = null;
    AlertDialog alertDialog = null;

    /**
     * Builds a draft from an existing message and schedules it as a reminder. If there is no
     * message info, an empty address list is used instead of null.
     */
    private void addMessageReminder(MmsMessageItem mmsMessageItem, int i, ScheduledSendInfo scheduledSendInfo) {
        String[] strArr;
        ConversationDraftData conversationDraftData;
        if (conversationInfo.getMessageInfo() != null) {
            strArr = conversationInfo.getMessageInfo().getAddresses();
        } else {
            strArr = new String[]{};
        }
        String str = mmsMessageItem.bodyPreview;
        final int j = mmsMessageItem.threadId;
        long j2 = mmsMessageItem.getTimestamp();
        final int iH = mmsMessageItem.getScheduledId();
        String from = mmsMessageItem.getFrom();
        scheduledSendInfo.setMessageId(i);
        // The timestamp is cast to int the same way as in showDetail, so both paths derive the
        // same cache id for one message.
        scheduledSendInfo.setCacheMsgId((int) j2);
        scheduledSendInfo.setScheduledId(iH);
        conversationDraftData = new ConversationDraftData();
        conversationDraftData.setMsgBody(str);
        conversationDraftData.setAllowEmpty(false);
        conversationDraftData.setAddresses(strArr);
        conversationDraftData.setThreadId(j);
        conversationDraftData.setAddress2(from);
        conversationDraftData.fillMessage(j, from);
        AppLog.logDefault(this.tag, "Add msg reminder,cid: " + j + " messageid: " + j2);
        final ConversationDraftData conversationDraftData2 = conversationDraftData;
        // Scheduling runs on a new thread, off the main thread. The schedule-change notice is sent
        // only after scheduleSmsTask returns.
        new Thread(new Runnable() {
            @Override
            public void run() {
                ScheduledHelper.scheduleSmsTask(conversationDraftData2, scheduledSendInfo, 0, 2, 2);
                AppLog.logDefault(ComposeFragment.this.tag, "Add msg notify,add success");
                ScheduleHelper.notifyScheduleChange(ComposeFragment.this.getActivity2());
            }
        }).start();
    }

    private void requestEditorFocus() {
        // This only acts while an attachment is pending. groupUpdated is one-shot: the recipient
        // view gets focus once, and then the flag clears.
        if (!this.isAttachPending) {
            return;
        }
        if (this.groupUpdated) {
            this.contactShowView.requestFocus();
            this.groupUpdated = false;
        } else if (this.messageInput != null && this.messageInput.getVisibility() == 0) {
            this.messageInput.requestFocus();
        }
    }

    private void showItemListDialog(final int i) {
        final AttachMenuAdapter attachMenuAdapter;
        BaseAlertDialog.Builder builderCreateAdaptive = ThemedAlertDialog.Builder.createAdaptive(getActivity2());
        builderCreateAdaptive.setTitle(AttachMenuAdapter.getAttachTypeLabel(i, getActivity2()));
        attachMenuAdapter = new AttachMenuAdapter(builderCreateAdaptive.getContext(), i);
        builderCreateAdaptive.setAdapter(attachMenuAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                IconListAdapter.ListItem item = (IconListAdapter.ListItem) attachMenuAdapter.getItem(i);
                ComposeFragment.this.handleMenuAction(item.getBadge());
            }
        });
        builderCreateAdaptive.show2();
    }

    private void showSubjectEditor() {
        // Without the permission, nothing changes. Otherwise any existing attachment is cleared
        // before the subject editor is shown in state 3.
        if (!AppUtils.ensurePermission(getActivity2())) {
            return;
        }
        if (this.attachmentHolder != null && this.attachmentHolder.hasAttachment()) {
            this.attachmentHolder.clear();
        }
        updateConversationState(3, true);
        this.subjectEditor.setVisibility(View.VISIBLE);
        this.subjectDivider.setVisibility(View.VISIBLE);
        setEditLines();
        this.subjectEditor.requestFocus();
    }

    private void initGroupChangeBar(View view) {
        this.groupChangeLayout = (LinearLayout) view.findViewById(ResourceIds.IdRes.conversation_changeGroup_ly);
        this.titleView = (TextView) view.findViewById(ResourceIds.IdRes.conversation_changeGroup_title);
        this.groupChangeButton = (TextView) view.findViewById(ResourceIds.IdRes.conversation_changeGroup_btn);
        this.groupChangeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showGroupTypeDialog();
            }
        });
        // The group title bar is filled in only for conversation type 5.
        if (conversationInfo.getType() == 5) {
            updateGroupTitleBar();
        }
    }

    private void showAttachment(int i, AttachmentData attachmentData) {
        if (attachmentData == null) {
            return;
        }
        // initAttachHelper runs before attachmentHolder is used, and state 1 is set before the
        // attachment view is refreshed.
        initAttachHelper();
        updateConversationState(1, true);
        attachmentHolder.setSingleAttachment(i, attachmentData);
        updateAttachmentView();
    }

    private void speakText(String str) {
        // This does nothing while no TextToSpeech instance exists.
        if (this.textToSpeech != null) {
            if (AppUtils.isSdkAtLeast21()) {
                Set<Locale> availableLanguages = this.textToSpeech.getAvailableLanguages();
                if (availableLanguages != null) {
                    for (Locale locale : availableLanguages) {
                        AppLog.logMessage("", new StringBuilder().append("tts available language:").append(locale.toString()).toString());
                    }
                }
                AppLog.logMessage("", new StringBuilder().append("tts text:").append(str).toString());
                // The utterance id is the MD5 of the text, so speaking the same text twice reuses
                // one id. Queue mode 0 flushes whatever is still being spoken.
                AppLog.logMessage("", new StringBuilder().append("tts speak return:").append(this.textToSpeech.speak(str, 0, null, AppUtils.md5Hex(str))).toString());
                return;
            }
            // Pre-21 devices use the three-argument speak call, which takes no utterance id.
            this.textToSpeech.speak(str, 0, null);
        }
    }

    private void initMessageList() {
        this.messageAdapter = new MessageRecyclerAdapter(getActivity2(), null, new MessageRecyclerAdapter.MessageActionListener() {
            @Override
            public void onItemLongClick2(View view, MsgItemView msgItemView, MmsMessageItem mmsMessageItem) {
                if (!ComposeFragment.this.isEditMode()) {
                    ConversationUtil.showMessageOptionsDialog(getActivity2(), ComposeFragment.this.conversationInfo.getFilename(), getActivity2().getContentResolver(), msgItemView, mmsMessageItem, ComposeFragment.this);
                } else {
                    // Selection keys are the timestamp truncated to int. The toggle here and the
                    // isChecked lookup must use the same cast, or the checkbox shows the wrong
                    // state.
                    ComposeFragment.this.batchSelector.clickCheckKey((int) mmsMessageItem.timestamp, mmsMessageItem);
                    msgItemView.setIsChecked(isChecked((int) mmsMessageItem.timestamp));
                }
            }

            @Override
            public void onItemClick3(View view, MsgItemView msgItemView, MmsMessageItem mmsMessageItem) {
                if (ComposeFragment.this.isEditMode()) {
                    ComposeFragment.this.batchSelector.clickCheckKey((int) mmsMessageItem.timestamp, mmsMessageItem);
                    msgItemView.setIsChecked(isChecked((int) mmsMessageItem.timestamp));
                } else if (view.getId() == ResourceIds.IdRes.msgitem_rvstatus) {
                    BaseAlertDialog.Builder builderCreateAdaptive = ThemedAlertDialog.Builder.createAdaptive(getActivity2());
                    builderCreateAdaptive.setMessageRes(ResourceIds.StringRes.send_fail_dlg_message);
                    builderCreateAdaptive.setTitleRes(ResourceIds.StringRes.confirm);
                    builderCreateAdaptive.positiveButtonRes(ResourceIds.StringRes.retry, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // This assumes the message uri ends in a numeric id. A non-numeric
                            // last segment throws NumberFormatException inside the click handler.
                            MessageSender.resendMessage(ComposeFragment.this.conversationInfo.getSubscriptionId(), Long.parseLong(mmsMessageItem.uri.getLastPathSegment()), mmsMessageItem.subId, getActivity2());
                        }
                    });
                    builderCreateAdaptive.neutralButtonRes(ResourceIds.StringRes.sim_delete, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            String action = "action_delete_single_message";
                            BackgroundWorkerService.startActionWithUriAndIds(action, mmsMessageItem.uri, mmsMessageItem.timestamp, ComposeFragment.this.conversationInfo.getThreadId());
                        }
                    });
                    builderCreateAdaptive.negativeButtonRes(ResourceIds.StringRes.cancel, null);
                    builderCreateAdaptive.show2();
                }
            }

            @Override
            public void showDetail(MmsMessageItem mmsMessageItem, ScheduleTask scheduleTask) {
                // Schedule type 2 opens the time picker and returns, skipping the status menu and
                // any draft restore.
                ScheduledSendInfo scheduledSendInfoToScheduledTask = ConversationUtil.toScheduledTask(scheduleTask);
                scheduledSendInfoToScheduledTask.setCacheMsgId((int) mmsMessageItem.getTimestamp());
                if (scheduleTask.getScheduleType() == 2) {
                    long jB = scheduleTask.getScheduleTime();
                    ComposeFragment.this.pickScheduledTime(mmsMessageItem, scheduleTask.getTaskId(), jB);
                    return;
                }
                ComposeFragment.this.showMessageStatusMenu(scheduledSendInfoToScheduledTask, 2);
                // A body with a group-chat placeholder is reopened as a template, stamped with the
                // current time. Any other body is restored as a plain draft.
                if (GroupChatUtil.getInstance().containsPlaceholder(mmsMessageItem.bodyPreview)) {
                    GroupChatData groupChatData = new GroupChatData();
                    groupChatData.setText(mmsMessageItem.bodyPreview);
                    groupChatData.setTime(System.currentTimeMillis());
                    ComposeFragment.this.conversationInfo.setContact(groupChatData);
                    ComposeFragment.this.showTemplateView();
                    return;
                }
                ComposeFragment.this.restoreDraft(mmsMessageItem);
            }

            @Override
            public boolean isChecked(int i) {
                return ComposeFragment.this.batchSelector.checkKeyOnBatch(i);
            }

            @Override
            public int getSelectedCount() {
                return 0;
            }

            @Override
            public long getSelectedId() {
                return ComposeFragment.this.conversationInfo.getMessageId();
            }

            @Override
            public long getThreadId() {
                return ComposeFragment.this.conversationInfo.getThreadId();
            }

            @Override
            public ScheduledSendInfo getItemSettings(MmsMessageItem mmsMessageItem) {
                return null;
            }

            @Override
            public String getQuery() {
                return ComposeFragment.this.conversationInfo.getFilename();
            }

            @Override
            public boolean isBatchMode() {
                return ComposeFragment.this.isEditMode();
            }

            @Override
            public boolean isSearchMode() {
                return false;
            }

            @Override
            public boolean isSelectionActive() {
                return ComposeFragment.this.editModeLocked;
            }

            @Override
            public int getMessageType() {
                return 1;
            }

            @Override
            public String getSearchText() {
                return ComposeFragment.this.conversationInfo.getSortKey();
            }
        }, (SkinHost) getActivity2());
        // The conversation is loaded before the adapter is attached to the list.
        loadConversation();
        this.messageList.setAdapter(this.messageAdapter);
        this.messageList.enableSwipe();
        // Returning false leaves every touch to the list's normal handling.
        this.messageList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return false;
            }
        });

        this.messageList.setOnScrollListener(new ScrollListener() {
            @Override
            public void onReachTop() {
                // Reaching the top checks item 1, and reaching the bottom checks item 0.
                checkItemAt(1);
            }

            @Override
            public void onReachBottom() {
                checkItemAt(0);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int i) {
            }
        });
        this.messageList.setSwipeOnChange(new SwipeRecyclerView.OnSwipeChangeListener() {
            @Override
            public void onSwipeChanged(boolean z) {
                // draftPending mirrors the swipe state. Any swipe change also hides open
                // text-selection handles.
                ComposeFragment.this.draftPending = z;
                if (ComposeFragment.this.audioHelper != null && !ComposeFragment.this.audioHelper.hidden) {
                    ComposeFragment.this.audioHelper.hideSelection();
                }
            }
        });
    }

    private void sendAttachmentData(boolean z, boolean z2, boolean z3, int i, String str, ResourceInfo resourceInfo) {
        AttachmentData attachmentData = new AttachmentData();
        attachmentData.setMms(z2);
        attachmentData.setSms(z);
        attachmentData.setMsgType(i);
        attachmentData.setFilePath(str);
        attachmentData.setResourceInfo(resourceInfo);
        attachmentData.setFlag(z3);
        // A file name is copied only when resource info is present. Camera photos pass null and
        // carry just the uri.
        if (resourceInfo != null) {
            attachmentData.setFileName(resourceInfo.getName());
        }
        // The listener is registered before the analysis starts, so its result comes back to this
        // fragment. Mode 1 is also set before the analysis.
        AttachmentDataUtil.setListener(this);
        setConversationMode(1);
        AttachmentDataUtil.analysisAttachmentData(getActivity2(), attachmentData);
    }

    public static void insertRecipients(String[] strArr, long j, String str) {
        // A non-positive thread id means no thread yet, so one is looked up or created from the
        // addresses.
        long orCreateThreadId = j <= 0 ? ConversationUtil.getOrCreateThreadId(strArr) : j;
        long jSaveDraftBody = ConversationUtil.saveDraftBody(orCreateThreadId, str);
        // A negative result from saveDraftBody is treated as failure. Only non-negative results
        // reach the log call.
        if (jSaveDraftBody >= 0) {
            AppLog.logMessage("", "");
        }
    }

    private ConversationDraftData createDraftFromTemplate(GroupChatData groupChatData, String[] strArr) {
        // Returns null when there is no template data, so callers must check before using the
        // draft.
        if (groupChatData == null) {
            AppLog.logMessage(tag, "initScheduledSmsTemplatData Fail data is null");
            return null;
        }
        String strContent = groupChatData.getText();
        ConversationDraftData conversationDraftData = new ConversationDraftData();
        conversationDraftData.setDraftCallback(this);
        conversationDraftData.setMsgBody(strContent);
        conversationDraftData.setMsgType(0);
        conversationDraftData.setAllowEmpty(false);
        conversationDraftData.setAutoType(false);
        conversationDraftData.setAddresses(strArr);
        // The thread id is narrowed to int for the draft.
        conversationDraftData.setThreadId((int) this.conversationInfo.getThreadId());
        conversationDraftData.setAddress2(this.conversationInfo.getFilename());
        // Attachments are copied into the draft only when a holder exists. Otherwise the draft
        // carries text only.
        if (this.attachmentHolder != null) {
            conversationDraftData.setParts2(this.attachmentHolder.getAttachments());
        }
        return conversationDraftData;
    }

    private void dispatchAttachmentAction(AttachmentData attachmentData) {
        // Type 1 replaces the input text. Types 2 and 3 are analysed without changing the mode.
        // Type 4 opens the menu anchored on the input. The remaining listed types switch to mode 1
        // first. Any other type is ignored.
        switch (attachmentData.getType()) {
            case 1:
                messageInput.setText(attachmentData.getText());
                break;
            case 2:
            case 3:
                AttachmentDataUtil.setListener(this);
                AttachmentDataUtil.analysisAttachmentData(getActivity2(), attachmentData);
                break;
            case 4:
                AttachmentDataUtil.setListener(this);
                AttachmentDataUtil.showAttachmentMenu(getActivity2(), attachmentData, messageInput);
                break;
            case 6:
            case 7:
            case 8:
            case 12:
            case 13:
                AttachmentDataUtil.setListener(this);
                setConversationMode(1);
                AttachmentDataUtil.analysisAttachmentData(getActivity2(), attachmentData);
                break;
        }
    }

    private void handleCameraPhoto(String str) {
        AppLog.logMessage("", "cameraPhotoRequst path:" + str);
        if (TextUtils.isEmpty(str)) {
            AppLog.logMessage("hc", "take picture path is null");
            return;
        }
        if (str.contains("file://")) {
            Uri uriParse = Uri.parse(str);
            str = uriParse.getPath();
        } else if (str.contains("content://")) {
            Uri uriParse2 = Uri.parse(str);
            str = AppUtils.getFilePathFromUri2(MmsApp.getAppContext(), uriParse2);
        }
        File originFile = new File(str);
        try {
            // Checks the newest MediaStore image against this capture. Any failure here, including
            // a non-numeric source id, is only logged, and the photo is still attached below.
            // Example: two files of 2,048,000 bytes modified 3000 ms apart count as one capture.
            // At 6000 ms apart, both are kept.
            ArrowPair latestImage = ConversationUtil.getLatestImage(getActivity2());
            if (latestImage != null) {
                String strTarget = latestImage.getTarget();
                // The source is used as the _id of the row deleted below. A non-numeric value
                // throws, which the catch turns into a log line.
                int i = Integer.parseInt(latestImage.getSource());
                // The paths are compared case-insensitively, so an entry whose path differs only
                // in letter case is treated as this file and never deleted.
                if (!strTarget.equalsIgnoreCase(str)) {
                    long jLength = originFile.length();
                    long jLastModified = originFile.lastModified();
                    File file = new File(strTarget);
                    long jLength2 = file.length();
                    long jLastModified2 = file.lastModified();
                    // The latest media entry looks like a duplicate of this capture, so remove it
                    if (jLength == jLength2 && jLength2 > 0 && Math.abs(jLastModified2 - jLastModified) < 5000) {
                        getActivity2().getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "_id=?", new String[]{Long.toString((long) i)});
                    }
                }
            }
        } catch (Exception e) {
            AppLog.logMessage(this.tag, "photo file lastValue error");
        }

        if (originFile.exists()) {
            Uri uriFromFile = Uri.fromFile(originFile);
            // This asks the media scanner to index the new photo before it is attached or handed
            // to the gallery.
            getActivity2().sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", uriFromFile));
            AppLog.logMessage(tag, "photo file exist,sendbroadcast to media");
            // A true result sends the photo through MediaGalleryActivity in "simplelist" mode with
            // request code 9 instead of attaching it. The photo then arrives through the activity
            // result, not through sendAttachmentData.
            if (MmsPlusLinkUtils.isFileSizeValid(str)) {
                AppLog.logMessage(tag, "photo out limit");
                ArrayList<String> arrayList = new ArrayList<>();
                Intent intent = new Intent(getActivity2(), MediaGalleryActivity.class);
                arrayList.add(uriFromFile.toString());
                intent.putStringArrayListExtra(MediaGalleryActivity.EXTRA_URI_LIST, arrayList);
                intent.putExtra(MediaGalleryActivity.EXTRA_MODE, "simplelist");

                startActivityForResult(intent, 9);
                return;
            }
            AppLog.logMessage(this.tag, "photo is normal");
            String strUri = uriFromFile.toString();
            if (!TextUtils.isEmpty(strUri)) {
                AppLog.logMessage(this.tag, new StringBuilder().append("photo path: ").append(strUri).toString());
                sendAttachmentData(true, false, false, 6, strUri, null);
                return;
            }
            return;
        }
        AppLog.logMessage(this.tag, "take picture file is not exist");
    }

    private void startTextSelection(TextView textView, int i) {
        // The previous selection helper is destroyed first, so only one is active on screen. The
        // select callback ignores the selected text.
        if (this.audioHelper != null) {
            this.audioHelper.destroy();
        }
        this.audioHelper = new FileHelper2.Builder(textView).setSelectedColor(getResources().getColor(ResourceIds.ColorRes.cr_textselect_bg)).setCursorHandleColor(getResources().getColor(ResourceIds.ColorRes.cr_textselect_hander)).setSelectAll(false).setCursorHandleSize(i).build();
        this.audioHelper.setSelectListener(new TextCallback() {
            @Override
            public void onText(CharSequence charSequence) {
            }
        });
    }

    private void showGroupTypeDialog() {
        BaseAlertDialog.Builder builderCreateAdaptive = ThemedAlertDialog.Builder.createAdaptive(getActivity());
        String[] stringArray = getResources().getStringArray(ResourceIds.ArrayRes2.pref_group_type_entries);
        String[] stringArray2 = getResources().getStringArray(ResourceIds.ArrayRes2.pref_group_type_entries_sub);
        int iFindGroupTypeIndex = findGroupTypeIndex();
        builderCreateAdaptive.setTitleRes(ResourceIds.StringRes.conversation_group_switch_title);
        builderCreateAdaptive.singleChoiceWithSubtitlesSelected(stringArray, stringArray2, iFindGroupTypeIndex, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // The values array is read in parallel with the entries array shown in the dialog.
                // Both resources must keep the same order and length.
                int i2 = Integer.parseInt(getResources().getStringArray(ResourceIds.ArrayRes2.pref_group_type_values)[i]);
                String strRecipientAddress = getRecipientAddress();
                // With no recipient or no saved thread yet, the group type lives only in
                // conversationInfo. Otherwise it is stored per recipient address, and the
                // in-memory index is reset to -1 so the stored value applies.
                if (TextUtils.isEmpty(strRecipientAddress) || conversationInfo.getThreadId() <= 0) {
                    conversationInfo.setSelectedIndex(i2);
                } else {
                    conversationInfo.setSelectedIndex(-1);
                    AppPrefs.setGroupType(strRecipientAddress, String.valueOf(i2));
                }
                updateTitle(strRecipientAddress);
                refreshBarState(i2 == 1);
                dialogInterface.dismiss();
            }
        });
        builderCreateAdaptive.negativeButtonRes(ResourceIds.StringRes.main_cancel, null);
        builderCreateAdaptive.show2();
    }

    private void initEditor(View view) {
        // Existing children are removed first, so calling this again does not stack a second edit
        // panel.
        this.bottomLayout.removeAllViews();
        this.conversationData = new SendEditPanelView(getActivity2(), this.themeProvider, true, this.conversationInfo.getFilename());
        this.conversationData.updateLayout(this.conversationInfo.getFilename());
        this.conversationData.initMjtSticker(getActivity().getSupportFragmentManager());
        this.bottomLayout.addView(this.conversationData);
        this.messageInput = this.conversationData.getmTextEditor();
        this.countView = this.conversationData.getmTextCounter();
        this.attachButton2 = this.conversationData.getcompose_audiotxt();
        this.attachButton3 = this.conversationData.getmSendButton();
        this.contactLoader = this.conversationData.getSendButtonCar2();
        this.subjectEditor = this.conversationData.getmSubjectTextEditor();
        this.subjectEditor.setOnKeyListener(this.deleteKeyListener);
        // Subjects are capped at 40 characters. loadDraft repeats this filter and the key listener
        // when it re-fetches the editor, so the two places must stay in step.
        this.subjectEditor.setFilters(new InputFilter[]{new InputFilter.LengthFilter(40)});
        this.subjectDivider = this.conversationData.getmLineBetweenSubjectAndText();
        if (CommonUtils.getDefaultPreferences(MmsApp.getAppContext()).getString("pkey_actionkey_type", "enter").equalsIgnoreCase("smile")) {
            // Adds 64, the platform's short-message text variation, so keyboards offer a smiley
            // key instead of Enter when the action key preference is "smile".
            this.messageInput.setInputType(this.messageInput.getInputType() | 64);
        }
        this.attachButton3.setOnClickListener(this);
        this.attachButton3.setLongClickable(true);
        this.contactLoader.setOnClickListener(this);
        this.attachButton3.setOnLongClickListener(this.inputLongClickListener);
        this.contactLoader.setOnLongClickListener(this.inputLongClickListener);
        this.attachButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onToolbarAction(2);
            }
        });
        bindEditorListeners();
        // Buttons are set from the current text length only after the listeners are bound. The tab
        // host comes last because it needs the panel's buttons and messageInput.
        updateButtonsVisibility(this.messageInput.getText().length());
        initTabHost(view);
    }

    private void loadDraft(ConversationDraftData conversationDraftData) {
        ScheduledSendInfo scheduledSendInfoFromJson2;
        // isDraftLoading is cleared only on this null path inside this method.
        if (conversationDraftData == null) {
            this.isDraftLoading = false;
            return;
        }
        // A draft with a scheduled task switches the conversation to state 1 and clears the media
        // set before the status menu is built from the task's JSON.
        if (conversationDraftData.hasScheduledInfo()) {
            scheduledSendInfoFromJson2 = ScheduledSendInfo.fromJson2(conversationDraftData.getTaskConfig());
            this.conversationInfo.setState(1);
            this.conversationInfo.setMediaSet(null);
            showMessageStatusMenu(scheduledSendInfoFromJson2, 1);
        }
        AttachmentData attachmentData = null;
        AppLog.logDefault(this.tag, "loaddraft showDraft is sms: " + conversationDraftData.isSms());
        if (conversationDraftData.isSms()) {
            setInputText(conversationDraftData.getMsgBody());
            AppLog.logDefault(this.tag, "loaddraft showDraft is sms body: " + conversationDraftData.getMsgBody());
        } else if (conversationDraftData.isMmsDraft()) {
            // The subject editor is fetched again only if it is missing, with the same listener
            // and length filter as initEditor.
            if (this.subjectEditor == null) {
                this.subjectEditor = this.conversationData.getmSubjectTextEditor();
                this.subjectEditor.setOnKeyListener(this.deleteKeyListener);
                this.subjectEditor.setFilters(new InputFilter[]{new InputFilter.LengthFilter(40)});
            }
            if (!TextUtils.isEmpty(conversationDraftData.getSubject2())) {
                this.subjectEditor.setVisibility(View.VISIBLE);
                this.subjectDivider.setVisibility(View.VISIBLE);
                this.subjectEditor.setText(conversationDraftData.getSubject2());
                updateConversationState(3, true);
            }
            this.messageInput.setText(conversationDraftData.getMsgBody());
            AppLog.logDefault(this.tag, "loaddraft showDraft is mms body: " + conversationDraftData.getMsgBody());
            // The address and display name are set from the body and subject as the code stands.
            // The body also stays in messageInput.
            this.conversationInfo.setAddress(conversationDraftData.getMsgBody());
            this.conversationInfo.setDisplayName(conversationDraftData.getSubject2());
            int iConvertMmsType = ConversationDraftData.convertMmsType(conversationDraftData.getDraftPartType());
            if (conversationDraftData.getParts2() != null && conversationDraftData.getParts2().size() > 0) {
                // For every part type except 4, only the first part that is not text/plain is
                // shown as a single attachment, and later parts are dropped. If every part is
                // text/plain, nothing is attached and only a log line is written.
                if (iConvertMmsType != 4) {
                    Iterator<AttachmentData> it = conversationDraftData.getParts2().iterator();
                    while (true) {
                        if (!it.hasNext()) {
                            break;
                        }
                        AttachmentData attachmentData2 = it.next();
                        if (!TextUtils.equals(attachmentData2.getContentType(), "text/plain")) {
                            attachmentData = attachmentData2;
                            break;
                        }
                    }
                    if (attachmentData != null) {
                        showAttachment(iConvertMmsType, attachmentData);
                        return;
                    } else {
                        AppLog.logDefault(this.tag, "showDraft error,AttachmentData is null");
                        return;
                    }
                }
                // Part type 4 keeps all parts. A null or empty part list adds nothing.
                addAttachments(conversationDraftData.getParts2());
            }
        }
    }

    private boolean hasUnsavedContent() {
        // An attachment type of -1 means no attachment. The subject is not counted, and
        // messageInput must already exist.
        boolean z = (this.attachmentHolder == null || this.attachmentHolder.getType() == -1) ? false : true;
        return z || !TextUtils.isEmpty(this.messageInput.getText().toString());
    }

    private void initTabHost(View view) {
        // The contact selection row is shown only for conversation type 6.
        if (this.conversationInfo.getType() == 6) {
            this.contactSelectLayout.setVisibility(View.VISIBLE);
        }
        this.menuController = (SuperTabHostView) view.findViewById(ResourceIds.IdRes.conversation_stab_host);
        this.menuController.setmRecouseSettingInf(MsgDrawables.getInstance().getResourceInfo());
        this.menuController.setEmojiPanellInf(new EmojiPageCallback() {
            @Override
            public void onPageInfoChanged(String str) {
                String editboxFont = AppPrefs.getEditboxFont(ComposeFragment.this.getActivity(), ComposeFragment.this.conversationInfo.getFilename());
                ConversationUtil.insertEmoji(ComposeFragment.this.getActivity(), str, ComposeFragment.this.conversationInfo.getFilename(), editboxFont, ComposeFragment.this.messageInput);
            }

            @Override
            public boolean hasPendingUpdate() {
                return false;
            }

            @Override
            public void onPageNameChanged(@NonNull final String str) {
                sendStickerPicture(str);
            }

            @Override
            public void resetPage() {
                // Sends a single DEL key-down, so each reset removes at most one character before
                // the cursor.
                messageInput.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
            }
        });
        this.menuController.setSuffix(this.conversationInfo.getFilename());
        this.menuController.setSuperTabHostInterface(this);
        this.analysisHelper = this.conversationData.getmIBtnFace();
        this.audioPanel = this.conversationData.getSendpenalMenu();
        // The face and menu buttons must be fetched from the panel before they are bound here.
        this.menuController.bindPanelButtons(this.analysisHelper, this.audioPanel, this.messageInput);
        this.analysisHelper.setScaleType(ImageView.ScaleType.CENTER);
        this.menuController.setOnChildClickListener(new SuperTabHostView.ChildClickListener() {
            @Override
            public View onChildClick(View view1, int i, View view2, int i1) {
                return createSuperTabView(false);
            }
        });
        // The tab view is built once now and rebuilt on every child click.
        createSuperTabView(false);
    }

}
