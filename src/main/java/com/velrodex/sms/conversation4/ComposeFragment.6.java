package com.velrodex.sms.conversation4;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.velrodex.messaging.notification.MessagerNotification;
import com.velrodex.mms.pdu.PduPart;
import com.velrodex.nextsms.MmsApp;
import com.velrodex.sms.backup.ActionModeFragment;
import com.velrodex.sms.base.BatchCheckable;
import com.velrodex.sms.base.ToolbarController;
import com.velrodex.sms.loader.ConversationLoader;
import com.velrodex.sms.cloud.MediaContentChecker;
import com.velrodex.sms.cloud.PagedModel;
import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.common2.PermissionHelper;
import com.velrodex.sms.background.BackgroundWorkerService;
import com.velrodex.sms.conversation2.ConversationData;
import com.velrodex.sms.conversation5.AttachmentData;
import com.velrodex.sms.conversation5.ConversationDraftData;
import com.velrodex.sms.conversation5.GroupChatData;
import com.velrodex.sms.conversation5.ScheduledSendInfo;
import com.velrodex.sms.conversation6.ActivityLauncher;
import com.velrodex.sms.conversation6.AttachmentDataUtil;
import com.velrodex.sms.conversation6.AttachmentHolder;
import com.velrodex.sms.conversation6.CursorDiffCallback;
import com.velrodex.sms.conversation6.DateTimePickerHelper;
import com.velrodex.sms.conversation6.GroupChatUtil;
import com.velrodex.sms.conversation6.OnTemplateSelectListener;
import com.velrodex.sms.conversation6.ScheduledEditView;
import com.velrodex.sms.conversation6.ConversationUtil;
import com.velrodex.sms.dialog.ThemedAlertDialog;
import com.velrodex.sms.dialog3.ProgressDialog2;
import com.velrodex.sms.gallery.AttachmentAlbumActivity;
import com.velrodex.sms.resources.ResourceIds;
import com.velrodex.sms.rx.Observable;
import com.velrodex.sms.rx.ObservableEmitter;
import com.velrodex.sms.rx.ObservableOnSubscribe;
import com.velrodex.sms.media2.MmsPlusLinkUtils;
import com.velrodex.sms.msgitem.MmsPart;
import com.velrodex.sms.rxandroid.AndroidSchedulers;
import com.velrodex.sms.rxschedulers.Schedulers2;
import com.velrodex.sms.rxobservers.ObserverCallback;
import com.velrodex.sms.privacy.KeyboardVisibilityUtil;
import com.velrodex.sms.privacy.SmileyManager;
import com.velrodex.sms.rxdisposables.Disposable;
import com.velrodex.sms.recycle.BackupActivity;
import com.velrodex.sms.recycle.ConversationUiState;
import com.velrodex.sms.recipient.RecipientEntry;
import com.velrodex.sms.skinwidget.SkinRecipientLayout;
import com.velrodex.sms.sticker.StickerListener;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.ui2.FullEditorDialog;
import com.velrodex.sms.ui2.ImageMetadata;
import com.velrodex.sms.ui2.MessageItem;
import com.velrodex.sms.ui2.MessageRecyclerAdapter;
import com.velrodex.sms.ui2.MsgDrawables;
import com.velrodex.sms.ui2.SwipeRecyclerView;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.vcard.VCardEntry;
import com.velrodex.sms.vo.ResourceInfo;
import com.velrodex.sms.widget4.CheckableImageView;
import com.velrodex.sms.widget5.SuperTabHostView;
import com.velrodex.sms.widget5.ThemeImageView;
import com.velrodex.sms.audiomsg.ComposeEditText;
import com.velrodex.sms.audiomsg.SendEditPanelView;
import com.velrodex.sms.audiomsg.SmsTemplateView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ComposeFragment extends ActionModeFragment implements MsgDrawables.PaletteListener, View.OnClickListener, KeyboardVisibilityUtil.KeyboardCallback,
        ConversationUtil.ConversationActionListener, FullEditorDialog.EditorCallback, SuperTabHostView.TabHostListener, DateTimePickerHelper.ScheduleCallback,
        ScheduledEditView.ScheduledEditListener, ConversationDraftData.DraftCallback, AttachmentDataUtil.AttachmentListener, StickerListener {

    private AttachmentHolder attachmentData;

    private boolean draftPending = false;
    protected FullEditorDialog composerController = null;

    private boolean hasChanges;

    private ArrayList<Uri> pendingUris = new ArrayList<>();
    private ArrayList<Long> selectedIds = new ArrayList<>();
    ToolbarController actionModeController;

    private boolean hasNewestMessage;

    private boolean groupUpdated = false;

    protected boolean hasPendingSend = false;
    protected boolean modeFlag = false;
    protected boolean optionFlag = false;
    protected boolean extraFlag = false;

    private ConversationLoader<ConversationData> bindings;

    private ComposeEditText messageInput;
    private EditText subjectInput;
    private ImageView attachButton;
    private LinearLayout contactSelectLayout;

    private ThemeImageView contactLoader;
    private ThemeImageView attachButton3;

    private CheckableImageView audioPanel;
    private CheckableImageView analysisHelper;

    private SwipeRecyclerView messageList;

    private LinearLayoutManager layoutManager;
    private TextView titleView;
    private View clearButton;
    private LinearLayout attachmentPanel;
    private LinearLayout bottomPanel;
    private LinearLayout attachmentContainer;
    private LinearLayout emojiPanel;
    private MessageRecyclerAdapter messageAdapter;

    ScheduledEditView attachmentHolder;

    PermissionHelper attachmentManager;

    private ContentResolver contentResolver;

    private BatchCheckable batchSelector;
    private ImageView attachmentIcon;
    private ConversationUiState conversationInfo;

    private boolean editModeLocked = false;

    private static final int MAX_VISIBLE_ITEMS = 4;
    private int currentMode;
    private List<RecipientEntry> contactList;

    private boolean isForwarding = false;

    SmsTemplateView attachmentPicker;
    private LinearLayout bottomBar;

    private SendEditPanelView conversationData;
    private int defaultSubscription = AppPrefs.DEFAULT_SUBSCRIPTION;

    boolean isSmsMode = true;

    private SkinRecipientLayout contactShowView;
    private FloatingActionButton aiFab;
    Disposable disposables2;

    Drawable placeholderDrawable = null;

    public static final int ACTION_INSERT_LOCATION = 8;
    public static final int ACTION_INSERT_CONTACT = 9;
    public static final int ACTION_INSERT_TEMPLATE = 10;
    public static final int ACTION_INSERT_DOODLE = 12;
    public static final int ACTION_INSERT_VIDEO = 13;
    public static final int REQUEST_PICK_CONTACT2 = 16;
    public static final String EXTRA_REQUEST_CODE = "requstcode";

    public static final int ACTION_CLEAR = 17;
    public static final int ACTION_SPEAK = 18;
    public static final int ACTION_SUMMARIZE = 20;

    public static final int ACTION_PICK_SCHEDULE = 25;

    // Listener for template selection
    private OnTemplateSelectListener smsTemplateListener = new OnTemplateSelectListener() {
        @Override
        public void onTemplateSelected(int position, GroupChatData template) {
            conversationInfo.setContact(template);
            showTemplateView();
        }

        @Override
        public void onDismiss() {
            openTemplatePicker();
        }
    };

    // Forwards the broadcast action type to the action handler
    private BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without the extra is handled as action type 0.
            int actionType = intent.getIntExtra("action_type", 0);
            actionHandler.handleAction(actionType);
        }
    };

    private void showMessageStatusMenu(ScheduledSendInfo scheduledSendInfo, int state) {
        conversationInfo.setState(state);
        scheduledSendInfo.setStatus(state);
        // The scheduled edit view is created once and reused on later calls.
        if (null == attachmentHolder) {
            attachmentHolder = new ScheduledEditView(getActivity(), emojiPanel);
            attachmentHolder.setListener(this);
        }
        attachmentHolder.showItem(scheduledSendInfo);
    }


    private void setInputEnabled(boolean enabled) {
        attachButton.setEnabled(enabled);
        analysisHelper.setEnabled(enabled);
        audioPanel.setEnabled(enabled);
        messageInput.setEnabled(enabled);
    }


    private void openTemplatePicker() {
        Intent intent = new Intent(getActivity2(), BackupActivity.class);
        intent.putExtra("activity_result", true);
        startActivityForResult(intent, 20);
    }

    private void restoreDraft(final MessageItem messageItem) {
        // A null item leaves the composer untouched.
        if (null == messageItem) {
            return;
        }
        String draftText = messageItem.bodyPreview;
        if (!TextUtils.isEmpty(draftText)) {
            messageInput.setText(draftText);
            messageInput.setSelection(draftText.length());
            conversationInfo.setAddress(draftText);
        }

        if (messageItem.isMms()) {
            String subject = messageItem.body;
            if (!TextUtils.isEmpty(subject)) {
                showSubjectEditor();
                subjectInput.setText(subject);
            }

            List<MmsPart> parts = messageItem.parts2;
            if (null == parts)
                return;

            int subRefId = messageItem.findFirstMediaIndex();
            MmsPart part = parts.get(subRefId);
            String path = part.getDataUri();
            // Content URIs are resolved to a file path before being used as the attachment path.
            if (path.contains("content://")) {
                path = AppUtils.getFilePath(MmsApp.getAppContext(), Uri.parse(path));
            }
            int type = messageItem.attachmentType;
            // Type 4 restores all parts as attachments and type 5 restores a vCard. Other types
            // are mapped first, and mapped type 8 also carries a ResourceInfo holding the path.
            if (4 == type) {
                addAttachments(AttachmentDataUtil.fromMessageParts(messageItem.parts2));
            } else if (5 == type) {
                String vcardPath = messageItem.getVcardName();
                VCardEntry entry = new VCardEntry(getActivity2(), vcardPath);
                String name = entry.getName();
                sendVCard(vcardPath, name);
            } else {
                type = AttachmentDataUtil.mapAttachmentType(type);
                ResourceInfo resourceInfo = null;
                if (8 == type) {
                    resourceInfo = new ResourceInfo();
                    resourceInfo.setPath(path);
                }
                sendAttachmentData(true, true, false, type, path, resourceInfo);
            }

        }


    }

    private void loadConversation() {

        //检测 threadId是否无效


        // Kick off a background query for messages.
        long tid = conversationInfo.getThreadId();

        // A thread id of zero or less has nothing to query, so no loader is started.
        if (tid <= 0) {
            return;
        }

        // A new load starts only when no load is active, so repeated calls do not stack loaders.
        if (!bindings.isActive()) {
            AppLog.logDefault(TAG, "HCMessager conversation id: " + conversationInfo.getThreadId());

            bindings.load(new ConversationData(getActivity2(), new ConversationData.ConversationListener() {

                @Override
                public void onClosed(String message) {
                    // A close finishes the activity unless the conversation state is 2.
                    if (conversationInfo.getState() != 2) {
                        AppLog.logMessage(TAG, "closeConversation : " + message);
                        getActivity2().finish();
                    }
                }

                @Override
                public void onLoaded(ConversationData binding) {
                    bindings.setCurrent(binding);
                    MsgDrawables.getInstance().isTablet = AppPrefs.shouldShowWebLink(binding.getContactId() > 0);
                    updateTitleBar();
                    if (conversationInfo.getType() == 5) {
                        updateTitle(getRecipientAddress());
                    }
                    // -1 means no selection. A selected index is stored once for the recipient and
                    // then cleared.
                    if (conversationInfo.getSelectedIndexValue() != -1) {
                        AppPrefs.setGroupType(getRecipientAddress(), String.valueOf(conversationInfo.getSelectedIndexValue()));
                        conversationInfo.setSelectedIndex(-1);
                    }

                    if (binding.isContactChanged() && messageAdapter != null) {
                        binding.restartConversationLoader(bindings);
                    }
                }

                @Override
                public void onCursorLoaded(ConversationData binding, Cursor cursor, MessageItem newestItem, int count) {
                    // The lock is taken on the pagedModel of the binding that is current before
                    // this callback runs, and only then is the new binding made current, so the
                    // whole cursor handoff below happens under that one lock.
                    synchronized (bindings.getCurrent().pagedModel) {
                        bindings.setCurrent(binding);
                        MessageItem item = newestItem;
                        if (cursor != null) {
                            // An empty result resets the saved schedule time to zero, the same as
                            // a null cursor does below.
                            if (0 == cursor.getCount()) {
                                saveScheduleTime(0, 0);
                            }
                            // This must be read before the cursor is swapped, because the swap
                            // changes the list content and with it the scroll position.
                            boolean scrolledToBottom = ConversationUtil.isScrolledToBottom(messageList);

                            //diff update
                            int state = binding.getLoaderState();
                            boolean needSwap = false;
                            int oldCount = messageAdapter.getCursor2() != null ? messageAdapter.getCursor2().getCount() : 0;
                            // A full swap replaces the diff when the new cursor holds more than 50
                            // rows fewer than the old one. For example, 200 old rows and 120 new
                            // rows differ by 80, so the cursor is swapped without a diff.
                            boolean newCursorLess = oldCount - cursor.getCount() > 50;
                            // A diff is only considered when the loader state is 3 and the result
                            // has not shrunk that sharply.
                            if (state == 3 && !newCursorLess) {
                                needSwap = true;
                            }
                            // Diffing also needs an unchanged contact and an old cursor that is
                            // open and holds rows. Otherwise the contact-changed flag is cleared
                            // here and the adapter takes the new cursor whole.
                            if (!binding.isContactChanged() && needSwap
                                    && messageAdapter.getCursor2() != null
                                    && !messageAdapter.getCursor2().isClosed()
                                    && messageAdapter.getCursor2().getCount() > 0 ) {
                                AppLog.logDefault(TAG, "start diff");
                                CursorDiffCallback _callback = new CursorDiffCallback(messageAdapter.getCursor2(), cursor, 1);
                                int firstPos = layoutManager.findFirstVisibleItemPosition();
                                int lastPos = layoutManager.findLastVisibleItemPosition();
                                // Only the rows visible between the first and last visible
                                // positions are compared, which keeps the diff cost bounded by
                                // what is on screen.
                                _callback.setRange(firstPos, lastPos);
                                DiffUtil.DiffResult result = DiffUtil.calculateDiff(_callback);
                                AppLog.logDefault(TAG, "end diff firstpos: " + firstPos + " lastPos: " + lastPos);
                                result.dispatchUpdatesTo(messageAdapter);
                                messageAdapter.setEnabledFlag(false);

                            } else {
                                binding.setContactChanged(false);
                                AppLog.logDefault(TAG, "no diff loader finish");
                                messageAdapter.setEnabledFlag(true);
                            }

                            // The swap comes after the diff result is dispatched, since the
                            // callback compares against the adapter's old cursor. The returned
                            // cursor is closed only when the paged model is in mode 3.
                            final Cursor old = messageAdapter.swapCursor(cursor);
                            // Cursors swapped out in other modes are not closed here.
                            if (old != null && binding.pagedModel.getMode() == 3) {
                                old.close();
                                AppLog.logDefault(TAG, "diff swap close  oldCursor");
                            }
                            handleQueryResult(item, count, scrolledToBottom);

                        } else {
                            saveScheduleTime(0, 0);
                            messageAdapter.setEnabledFlag(true);
                            messageAdapter.swapCursor(cursor);
                        }
                    }
                }
            }, String.valueOf(conversationInfo.getThreadId()), new PagedModel(layoutManager, conversationInfo.getWidth(), conversationInfo.getHeight())));
            // Loaders need the hosting activity's loader manager, so binding is skipped after
            // detach.
            if (getActivity() == null) return;
            bindings.getCurrent().bindLoaders(getActivity().getSupportLoaderManager(), bindings);
        }
    }


    private void showScheduleTypeDialog() {
        ThemedAlertDialog.Builder builder = com.velrodex.sms.dialog2.ThemedAlertDialog.Builder.createAdaptive(getActivity2());
        builder.setTitle(getString(ResourceIds.StringRes.schedule_task_title));
        builder.setItems(new CharSequence[] {
                getString(ResourceIds.StringRes.scheduled_send),
                getString(ResourceIds.StringRes.scheduled_send_cycle)
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {

                // Scheduling requires exact-alarm permission. Without it the user is sent to the
                // system settings and no picker is shown.
                if (!ConversationUtil.canScheduleAlarms()) {
                    AppLog.logMessage(TAG, "showScheduledTypeSelectDialog NO SCHEDULE_EXACT_ALARM PERMISSION");
                    ConversationUtil.openExactAlarmSettings(getActivity2());
                    return;
                }

                // The picker opens 10 minutes ahead of now: 10 × 60 × 1000 = 600000 ms.
                long d = 10 * 60 * 1000 + System.currentTimeMillis();
                if (item == 0) {
                    DateTimePickerHelper.showDateTimePickerDialog(getActivity2(), d, ComposeFragment.this);

                } else if (item == 1) {
                    openEditTemplate(null);
                }
            }
        });
        builder.cancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

                // Cancelling the dialog drops state 3 back to 0. Other states are left as they
                // are.
                if (conversationInfo.getState() == 3) {
                    conversationInfo.setState(0);
                }
            }


        });

        builder.show2();

    }

    private void handleQueryResult(MessageItem newestItem, int count, boolean scrolledToBottom) {
        AppLog.logMessage("query", "last scrolledToBottom:" + scrolledToBottom);
        if (newestItem != null) {
            AppLog.logMessage("query", "has newestmessage");
            // The flag is set only for an item that still needs downloading and has subtype 0.
            if (newestItem.needsDownload() && newestItem.subtype == 0) {
                hasNewestMessage = true;
            }
            if (scrolledToBottom) {
                scrollToBottom2();
            } else
                scrollToSavedPosition();
        } else {
            AppLog.logMessage("query", "has no newestmessage");

            // With no newest item, the saved position is restored unless the result is empty and
            // the list was already at the bottom.
            if (count != 0 || !scrolledToBottom) {
                scrollToSavedPosition();
            }
        }
    }


    private void addAttachments(List<AttachmentData> attachmentData) {
        // A null or empty list changes nothing.
        if (null == attachmentData || attachmentData.size() <= 0) {
            return;
        }

        initAttachHelper();
        // The attach helper is initialised and the state updated before the attachments are handed
        // to the holder and the view refreshed.
        updateConversationState(1, true);
        this.attachmentData.setContactAttachments(attachmentData);
        updateAttachmentView();
    }

    private void saveDraft(boolean saveDraft) {
        if (conversationInfo.getEncrypted()) {
            MessagerNotification.addBubbleSender(conversationInfo.getPreviewText());
        }
        // Pending message URIs are grouped by type together with their thread ids before being
        // passed on.
        ConversationUtil.markConversationAsRead(getActivity2(), conversationInfo, saveDraft, editModeLocked, ConversationUtil.groupUrisByType(pendingUris, selectedIds));
    }


    private void showTemplateView() {
        GroupChatData mb = conversationInfo.getContact();
        if (mb == null)
            return;

        // An existing template view is reused with the new template. Only the first call builds
        // it, clears the panel, hides the bottom panel and clears the input.
        if (attachmentPicker != null) {
            attachmentPicker.setTemplate(mb);
            return;
        }

        attachmentPanel.removeAllViews();
        attachmentPicker = new SmsTemplateView(getActivity2());
        attachmentPicker.setSmsTemplateAttachmentInterface(new SmsTemplateView.SmsTemplateAttachmentListener() {
            @Override
            public void onTimeClicked() {
                long d = 10 * 60 * 1000 + System.currentTimeMillis();
                DateTimePickerHelper.showDateTimePickerDialog(getActivity2(), d, ComposeFragment.this);
            }

            @Override
            public void onGalleryClicked(GroupChatData mb) {
                GroupChatUtil.getInstance().showTemplateDialog(getActivity2(), smsTemplateListener);
            }

            @Override
            public void onCloseClicked() {
                resetAttachments();
            }

            @Override
            public void onSendClicked(GroupChatData mb) {
                if (mb == null)
                    return;
                ConversationUtil.showTemplateFieldDialog(getActivity2(), mb.getBody(), ConversationUtil.splitSemicolon(conversationInfo.getFilename()), new ConversationUtil.DialogSubmitListener() {
                    @Override
                    public void onDialogSubmit(DialogInterface dialog, Map<String, String> res) {
                        // Index i in both arrays is meant to pair a key with its value. This
                        // relies on keySet() and values() of the same map iterating in the same
                        // order.
                        String[] keyArray = new String[res.size()];
                        String[] valArray = new String[res.size()];
                        int i = 0;
                        for (String key : res.keySet()) {
                            keyArray[i] = key;
                            i++;
                        }
                        i = 0;
                        for (String value : res.values()) {
                            valArray[i] = value;
                            i++;
                        }
                        conversationInfo.setAddresses(keyArray);
                        conversationInfo.setRecipientNames(valArray);

                        reloadConversation();
                    }
                });

            }
        });
        attachmentPicker.setTemplate(mb);
        attachmentPanel.addView(attachmentPicker);
        bottomPanel.setVisibility(View.GONE);
        messageInput.setText("");
    }


    private void handleExit(boolean started) {
        boolean enabled = AppPrefs.isTaskShowConversation(getActivity2());

        if (conversationInfo.hasState() && !enabled)
            Toast.makeText(getActivity2(), getString(ResourceIds.StringRes.str_new_scheduled_cov), Toast.LENGTH_LONG).show();
        // An unsaved conversation that was not started only has its input reset. Otherwise the
        // address is cleared and the activity finishes.
        if (!conversationInfo.getSaved() && !started) {
            resetInput();
        } else {
            conversationInfo.setAddress("");
            // Finishing needs an attached activity.
            if (getActivity2() == null) return;
            getActivity2().finish();
        }
    }


    private void exitEditMode2() {
        actionModeController.showTopBar(skinHost);
        showBottomBar();
        goNormalMode();
    }

    private void setInputText(String inputText) {
        // Text that is null or equal to the current input is ignored, so the caret and the emoji
        // handling are not reapplied for no change.
        if (inputText == null || inputText.equals(messageInput.getText().toString()))
            return;
        CharSequence msg = inputText;
        // Smiley replacement is applied only when the per-file preference is on and a manager
        // loads.
        if (AppPrefs.getTlBooleanPref(getActivity2(), conversationInfo.getFilename())) {
            SmileyManager cpLoader = SmileyManager.load(getActivity2(), conversationInfo.getFilename());
            if (cpLoader != null) {
                msg = cpLoader.replaceSmileys(inputText);
            }
        }
        String filename = AppPrefs.getEditboxFont(getActivity(), conversationInfo.getFilename());
        ConversationUtil.insertEmoji(getActivity2(), msg, conversationInfo.getFilename(), filename, messageInput);
    }

    private void onSendClick(final View view) {

        if (view == attachButton3 || view == contactLoader) {
            // A send for a scheduled state is dropped once the schedule has expired.
            if (conversationInfo.hasState() && isScheduleExpired())
                return;

            if (contactSelectLayout.getVisibility() == View.VISIBLE) {
                contactSelectLayout.setVisibility(View.GONE);
            }

            conversationInfo.setType(1);
            updateNormalBarItems(menuHost.getNormalMenus());


            // Attachments of type 7 go through the media copy task and the input is cleared. This
            // path returns before the permission check and the confirmation dialog.
            if (null != attachmentData && attachmentData.getType() == 7) {

                ConversationUtil.startCopyMediaTask(getActivity2(), conversationInfo.getAddress(), attachmentData.getAttachments(), conversationInfo.getFilename(), defaultSubscription, this);
                messageInput.setText("");
                return;
            }

            if (!AppUtils.ensurePermission(getActivity2())) {
                return;
            }

            SharedPreferences prefs = CommonUtils.getDefaultPreferences(getActivity2());
            // The confirmation dialog is skipped when disposables2 is still active or the
            // send-confirm preference is off. In that case sending goes ahead only if there is a
            // pending selection.
            if ((disposables2 != null && !disposables2.isDisposed()) || !prefs.getBoolean("pref_send_confirm", false)) {
                if (hasPendingSelection()) {
                    AppLog.logMessage("", "sendifneed");
                    reloadConversation();
                }
                return;
            }

            ThemedAlertDialog.Builder d = com.velrodex.sms.dialog2.ThemedAlertDialog.Builder.createAdaptive(getActivity2());
            d.setTitleRes(ResourceIds.StringRes.confirm);
            d.setMessageRes(ResourceIds.StringRes.send_message_confirmation);
            d.positiveButtonRes(ResourceIds.StringRes.yes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (hasPendingSelection()) {
                        reloadConversation();
                    }
                }
            });
            d.negativeButtonRes(ResourceIds.StringRes.no, null);
            d.show2();
        }

    }

    private void showTemplateView2() {
        // Conversations of type 6 do not get the group members dialog.
        if (conversationInfo.getType() != 6) {
            ConversationUtil.showGroupMembersDialog(getActivity2(), conversationInfo, themeProvider, this);

        }
    }

    private void initComposerOrInternet() {
        // The composer controller and spell check start only with a network connection. Otherwise
        // an alert is shown.
        boolean connected = AppUtils.isNetworkConnected(getActivity2());
        if (!connected) {
            AppUtils.showNoInternetAlert(getActivity2());
        } else {
            initComposerController();
            if (null != composerController) {
                composerController.startSpellCheck();
            }
        }
    }

    private void setInputFocusable(boolean focusable) {
        // Enabling restores touch-mode focusability, which also makes the view focusable.
        // Disabling uses setFocusable(false), which clears touch-mode focusability as well.
        if (focusable) {
            if (subjectInput != null)
                subjectInput.setFocusableInTouchMode(true);
            messageInput.setFocusableInTouchMode(true);
            requestEditorFocus();
            scrollToBottom();
        } else {
            if (subjectInput != null)
                subjectInput.setFocusable(false);
            messageInput.setFocusable(false);
        }
    }


    // Resizes image attachments in the background, with a progress dialog, before adding them
    private void resizeAttachments(final List<AttachmentData> attachments, final long slideSize) {
        final Map<Integer, String> paths = new HashMap<>();
        for (int i = 0; i < attachments.size(); i++) {
            AttachmentData data = attachments.get(i);
            int mediaType = data.getMediaType();
            String path = data.getPath();
            // Only entries of media type 0 with a non-empty path are resized. The map key is the
            // index in the list, so onNext can write the new path back to the same entry.
            if ((mediaType == 0) && !TextUtils.isEmpty(path)) {
                paths.put(i, path);
            }
        }

        // When nothing needs resizing, attachments are added at once without a background task or
        // progress dialog.
        if (paths.size() <= 0) {
            addAttachments(attachments);
            return;
        }

        AppLog.logMessage("", "start slide Observable mapSize: " + paths.size());


        Observable.create(new ObservableOnSubscribe<Object[]>() {
            @Override
            public void subscribe(ObservableEmitter<Object[]> e) throws Exception {
                try {
                    int maxSize = MediaContentChecker.getMaxSize();
                    // Each resized image gets an equal share of what is left of the maximum size
                    // after the existing slide content. For example, a maximum of 300000 with
                    // 100000 already used and 2 images leaves 100000 per image.
                    int maxResize = (int) ((maxSize - slideSize) / paths.size());
                    AppLog.logMessage("", "start slide subscribe maxResize: " + maxResize + "MAXSIZE: " + maxSize + " slideSize: " + slideSize);
                    if (maxResize <= 0)
                        e.onNext(null);
                    else {
                        for (Integer key : paths.keySet()) {
                            String path = paths.get(key);
                            // Strings that already start as file or content URIs are parsed;
                            // anything else is treated as a plain file path.
                            Uri image = (path.startsWith("file") || path.startsWith("content")) ? Uri.parse(path) : Uri.fromFile(new File(path));
                            ImageMetadata im = new ImageMetadata(getActivity2(), image);
                            im.setScaleEnabled(true);
                            // Output is bounded to 4096 by 4096 and aimed 5000 bytes under the
                            // per-image share. With the numbers above that target is 95000.
                            PduPart part = im.scale(4096, 4096, maxResize - 5000, im.getQuality());
                            // If scaling yields nothing, this image keeps its original path and
                            // the rest are still processed.
                            if (part == null) {
                                AppLog.logMessage("", "start slide subscribe part is null: ");
                                continue;
                            }
                            String newPicPath = new String(part.getNameBytes());
                            // The scaled bytes are written into the MMS cache directory under the
                            // name carried by the scaled part.
                            newPicPath = MmsPlusLinkUtils.getMmsCacheDir() + newPicPath;
                            CommonUtils.ensureParentDirectory(newPicPath);
                            File file = new File(newPicPath);
                            AppUtils.writeBytesToFile(part.getData(), file);
                            e.onNext(new Object[]{key, newPicPath});

                        }
                    }


                } catch (Exception er) {
                    er.printStackTrace();
                }
                // onComplete runs even after an exception is caught, so attachments are still
                // added with whatever paths were already replaced.
                e.onComplete();

            }
        })
                .subscribeOn(Schedulers2.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ObserverCallback<Object[]>() {

                    ProgressDialog2 progressDialog;

                    @Override
                    protected void onStart() {
                        super.onStart();
                        progressDialog = new ProgressDialog2(getActivity2());
                        // The dialog cannot be cancelled, so it stays up until the resize
                        // completes or fails.
                        progressDialog.setCancelable(false);
                        progressDialog.setOwnerActivity(getActivity());
                        progressDialog.setMessage(getString(ResourceIds.StringRes.progress_waiting_title));
                        progressDialog.show();
                    }

                    @Override
                    public void onNext(Object[] objects) {
                        int index = ((Integer) objects[0]).intValue();
                        String newPicPath = (String) objects[1];
                        // The subscription observes on the main thread, so the list entries are
                        // updated there, before onComplete adds them.
                        attachments.get(index).setPath(newPicPath);
                        AppLog.logMessage("", "start slide onNext pos: " + index + " newPicPath: " + newPicPath);

                    }

                    @Override
                    public void onComplete() {
                        AppLog.logMessage("", "start Observable onComplete");
                        addAttachments(attachments);
                        progressDialog.dismiss();
                        progressDialog.cancel();
                    }

                    @Override
                    public void onError(Throwable e) {
                        AppLog.logMessage("", "start Observable onError");
                        // On error the dialog is closed but no attachments are added.
                        progressDialog.dismiss();
                        progressDialog.cancel();
                    }
                });
    }

    private void updateAttachmentView() {
        updateCounter();

        int type = attachmentData != null ? attachmentData.getType() : -1;
        // Type 4 shows no bottom panel and clears the typed text. Focus moves to the attachment
        // panel.
        if (type != 4) {
            bottomPanel.setVisibility(View.VISIBLE);
        } else {
            bottomPanel.setVisibility(View.GONE);
            messageInput.setText("");
            attachmentPanel.requestFocus();
        }

        updateHint();

        updateButtonsVisibility(messageInput.getText().length());

    }


    private void enterSelectMode() {
        actionModeController.hideTopBar((int) getResources().getDimension(ResourceIds.DimenRes.action_mode_height));
        hideAttachmentPanel();
        goEditMode();
    }

    private void sendPendingMessage() {
        ActivityLauncher.getInstance().openLocationPicker(getActivity2(), conversationInfo.getFilename(), (int) conversationInfo.getThreadId(), -1, 0, 0, 0L, 0);
    }


    private void scrollToSavedPosition() {
        // A saved offset of zero or more restores both position and pixel offset. A negative
        // offset falls back to scrolling to the saved position alone.
        int position = bindings.getCurrent().pagedModel.getSavedOffset();
        if (position >= 0) {
            int offset = bindings.getCurrent().pagedModel.getSavedPosition();
            // Top padding is only subtracted once the layout manager has a height, meaning it has
            // been laid out.
            if (layoutManager.getHeight() == 0) {
                layoutManager.scrollToPositionWithOffset(offset, position);
            } else {
                layoutManager.scrollToPositionWithOffset(offset, position - layoutManager.getPaddingTop());
            }
        } else {
            int pos = bindings.getCurrent().pagedModel.getSavedPosition();
            layoutManager.scrollToPosition(pos);
        }

    }

    private void markMessageUnread(MessageItem item, long threadId) {
        if (!AppUtils.ensurePermission(getActivity2())) {
            return;
        }
        // This flag is later passed on when the conversation is marked as read in saveDraft.
        editModeLocked = true;
        // Each message URI is handled once. pendingUris and selectedIds grow together, so an index
        // in one matches the same index in the other.
        if (!pendingUris.contains(item.uri)) {
            pendingUris.add(item.uri);
            selectedIds.add(threadId);
            ConversationUtil.markMessageRead(getActivity2(), item.uri, item.isHc());
            BackgroundWorkerService.startActionWithId("action_unread_message", threadId);
        }
    }


    private void openPreviewScreen() {
        startActivityForResult(AttachmentAlbumActivity.newIntent(getActivity(), (int) conversationInfo.getThreadId(), 0), ACTION_PICK_SCHEDULE);
    }


    private void resetComposeState() {

        updateEncryptedMenu();
    }

    private void openEditTemplate(ScheduledSendInfo si) {
        startActivityForResult(ActivityLauncher.getInstance().createScheduledIntent(getActivity(), si), 19);
    }

    private void showConvertingToast(boolean toPicture) {
        int resId = toPicture ? ResourceIds.StringRes.converting_to_picture_message : ResourceIds.StringRes.converting_to_text_message;
        Toast.makeText(getActivity2(), resId, Toast.LENGTH_SHORT).show();
    }

}
