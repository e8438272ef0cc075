package com.velrodex.sms.conversation4;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.Telephony;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.velrodex.nextsms.MmsApp;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.backup.ActionModeFragment;
import com.velrodex.sms.background2.NotificationHelper;
import com.velrodex.sms.base.BatchCheckable;
import com.velrodex.sms.base.ToolbarController;
import com.velrodex.sms.binding.Binding;
import com.velrodex.sms.common2.FileHelper2;
import com.velrodex.sms.common2.PermissionHelper;
import com.velrodex.sms.compat2.MessageSender;
import com.velrodex.sms.contact.ContentTypes;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.core.BaseDialog;
import com.velrodex.sms.ui.base.StatsReporter;
import com.velrodex.sms.database.HcSysProvider;
import com.velrodex.sms.dialog2.ThemedAlertDialog;
import com.velrodex.sms.disposables.Disposable;
import com.velrodex.sms.media2.AudioPlayerManager;
import com.velrodex.sms.audiomsg.ComposeEditText;
import com.velrodex.sms.audiomsg.SmsTemplateView;
import com.velrodex.sms.panel.EditorPanel;
import com.velrodex.sms.panel.PanelContainer;
import com.velrodex.sms.recycle.ConversationActivity;
import com.velrodex.sms.recycle.ConversationUiState;
import com.velrodex.sms.res.R;
import com.velrodex.sms.background.BackgroundWorkerService;
import com.velrodex.sms.skin.SkinDrawable;
import com.velrodex.sms.sticker.StickerListener;
import com.velrodex.sms.ui2.ConversationSettingsFragment;
import com.velrodex.sms.ui2.FullEditorDialog;
import com.velrodex.sms.ui2.MessageItem;
import com.velrodex.sms.ui2.MessageRecyclerAdapter;
import com.velrodex.sms.ui2.MessageUtils;
import com.velrodex.sms.ui2.MsgDrawables;
import com.velrodex.sms.ui2.SwipeRecyclerView;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.conversation6.ActivityLauncher;
import com.velrodex.sms.conversation6.AttachmentDataUtil;
import com.velrodex.sms.conversation6.AttachmentHolder;
import com.velrodex.sms.conversation6.ConversationUtil;
import com.velrodex.sms.conversation6.DateTimePickerHelper;
import com.velrodex.sms.conversation6.EncryptedCommunicationUtil;
import com.velrodex.sms.conversation6.ScheduledEditView;
import com.velrodex.sms.privacy.KeyboardVisibilityUtil;
import com.velrodex.sms.widget5.SuperTabContent;
import com.velrodex.sms.widget5.SuperTabHostView;
import com.velrodex.sms.skinwidget.SkinRecipientLayout;
import com.velrodex.sms.conversation5.AttachmentData;
import com.velrodex.sms.conversation5.ConversationDraftData;
import com.velrodex.sms.conversation5.DraftHolder;
import com.velrodex.sms.conversation2.ConversationData;
import java.util.ArrayList;
import java.util.List;

public class ComposeFragment extends ActionModeFragment implements MsgDrawables.PaletteListener, View.OnClickListener, KeyboardVisibilityUtil.KeyboardCallback, ConversationUtil.ConversationActionListener, FullEditorDialog.EditorCallback, SuperTabHostView.TabHostListener, DateTimePickerHelper.ScheduleCallback, ScheduledEditView.ScheduledEditListener, ConversationDraftData.DraftCallback, AttachmentDataUtil.AttachmentListener, StickerListener {
    public final static int MAX_PRIVATE_MODE=3;
    private static final int REQUEST_PICK_IMAGE2 = 1;
    private static final int MAX_VISIBLE_ITEMS = 4;
    private static final int PERMISSION_FLAG_8 = 8;
    public final  static int ACTION_INSERT_LOCATION =8;
    public final  static int ACTION_INSERT_TEMPLATE =10;
    public final  static int REQUEST_PICK_CONTACT2 =16;
    public final  static int ACTION_CLEAR =17;
    public final  static int ACTION_SPEAK =18;
    public final static int PRIVATE_MODE_TWO=2;
    private int scrollOffset;
    PermissionHelper attachmentManager;
    private int scrollPosition;
    private int composeMode;
    private boolean isKeyboardShown;
    private View rootView;
    private DraftHolder draftHolder;
    private SwipeRecyclerView messageList;
    ScheduledEditView attachmentHolder;
    private ContentResolver contentResolver;
    private LinearLayout recipientLayout;
    private boolean isSending;
    private String speakText;
    private ComposeEditText messageInput;
    private TextView titleView;
    private EditText subjectEditor;
    private LinearLayout subjectLayout;
    private ImageView sendButton;
    private SuperTabContent firstTabContent;
    private SuperTabContent secondTabContent;
    private SuperTabHostView tabHostView;
    private PanelContainer panelContainer;
    private RelativeLayout bodyLayout;
    private Activity activity;
    ToolbarController toolbarController;
    private SkinRecipientLayout recipientView;
    private LinearLayout bottomBar;
    private ProgressBar progressBar;
    private FloatingActionButton scrollToBottomButton;
    private ConversationUiState conversationInfo;
    private Binding<ConversationData> bindings;
    private MessageRecyclerAdapter messageAdapter;
    private LinearLayoutManager layoutManager;
    private boolean isScrolling;
    SmsTemplateView attachmentPicker;
    private Disposable draftDisposable;
    private BatchCheckable batchSelector;
    private AttachmentHolder attachmentData;
    FileHelper2 audioHelper;
    protected FullEditorDialog editorDialog = null;
    private boolean editModeLocked = false;
    private ArrayList<Uri> pendingUris = new ArrayList<>();
    private ArrayList<Long> selectedIds = new ArrayList<>();
    private boolean isForwarding = false;
    private int defaultSubscription = AppPrefs.SUB_ID_SIM1;
    /**
     * This stays "disable" until onResume reads the sticker send mode for this address. Before the
     * first resume, stickers take the direct-send path.
     */
    private String fenravioState = "disable";
    private boolean isSecure = false;
    private TextToSpeech textToSpeech = null;
    private boolean groupUpdated = false;
    protected boolean stateChanged = false;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = null;
    private boolean isClosing = false;
    Drawable placeholderDrawable = null;
    private boolean isFirstLoad = false;


    public void sendFenravioPicture(String str) {

        final Uri parse = Uri.parse(str);
        AppLog.i(tag2, "conversationFragment fenravio picpath: " + str);
        if (isSecure) {
            // The positive button passes index 0, which sends on SIM1. The negative button passes
            // index 1, which sends on SIM2.
            ThemedAlertDialog.Builder.create(getActivity()).setTitle(R.string.confirm).setMessage(R.string.network_type_confirm).setPositiveButton(R.string.sim_card1, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    sendFenravioSticker(parse, 0);
                }
            }).setNegativeButton(R.string.sim_card2, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    sendFenravioSticker(parse, 1);
                }
            }).show();
        } else {
            // When isSecure is false no SIM is asked for. The -1 passed here falls through to SIM1
            // in sendFenravioSticker, the same as index 0.
            sendFenravioSticker(parse, -1);
        }
    }

    @Override
    public void onHostChanged(boolean z) {

    }

    /**
     * Nothing is shown when the toast preference is off. The toast is posted to the UI thread, so
     * callers need not be on it.
     */
    public void showPrivacyAutoMoveToast() {
        if (!AppPrefs.isPrivacyAutoMoveToastEnabled(MmsApp.getContext())) {
            return;
        }
        getActivity2().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getActivity2(), R.string.privacy_auto_move_toast, Toast.LENGTH_LONG).show();
            }
        });
    }

    public boolean sendFenravioSticker(final Uri uri, final int simIndex) {
        AppLog.trace(tag, "realSendFenravio send sticker uri: " + uri);
        // Stickers are sent straight away only when compose mode is not 6 and fenravioState equals
        // "disable", ignoring case. In that case the method switches to compose mode 1, sends on a
        // worker thread and returns false. Otherwise the image becomes the single photo attachment
        // and the method returns true.
        if (conversationInfo.getComposeMode() != 6 && "disable".equalsIgnoreCase(fenravioState)) {
            conversationInfo.setComposeMode(1);
            updateNormalBarItems(toolbarMenuHost.getNormalMenus());
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Only simIndex 1 selects SIM2. Any other value, including 0 and -1, selects
                    // SIM1.
                    MessageSender.sendPicture(conversationInfo.getAddress(), "", uri, getActivity2(), Bitmap.CompressFormat.PNG, simIndex == 1 ? AppPrefs.SUB_ID_SIM2 : AppPrefs.SUB_ID_SIM1);
                    // The thread id is looked up after the send, then used to find the recipient
                    // id before the schedule time is saved. Keep this order.
                    long thread_Id = ConversationUtil.getOrCreateThreadId(conversationInfo.getRecipients().getNumbers());
                    long recipientId = ContentTypes.getRecipientId(thread_Id);
                    saveScheduleTime(recipientId, thread_Id);
                    // This runs on the worker thread, so reloading the list is posted back to the
                    // UI thread.
                    getActivity2().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadConversation();

                        }
                    });
                }
            }).start();
            // The full editor is dismissed only when its dialog and its editor both exist.
            // Otherwise nothing is dismissed.
            FullEditorDialog fullEditorDialog2 = editorDialog;
            if (fullEditorDialog2 != null) {
                BaseDialog dialog = fullEditorDialog2.dialog;
                if (dialog != null) {
                    EditorPanel editor = fullEditorDialog2.editor;
                    if (editor != null) {
                        fullEditorDialog2.dismissEditor();
                    }
                }
            }
            return false;
        }
        setSinglePhotoAttachment(uri.getPath(), false);
        return true;
    }

    @Override
    public void onPaletteReady() {
        // A full refresh rebinds every row once the palette is ready. It is skipped if no adapter
        // exists yet.
        RecyclerView.Adapter adapter = this.messageAdapter;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * A non-null list replaces recipients and refreshes the logo. A null list only rebuilds the
     * view state. The old binding is released first.
     */
    public void loadConversationList(List<com.velrodex.sms.recipient.RecipientEntry> list) {
        groupUpdated = true;
        if (bindings.isBound()) {
            bindings.unbind();
        }
        if (list != null) {
            removeRecipients(list);
            updateLogo(false);
        }
        layoutManager = null;
        // stackFromEnd keeps the list anchored at its newest item. Setting the adapter to null
        // clears the old rows before the new manager is attached.
        layoutManager = new LinearLayoutManager(getActivity2());
        layoutManager.setStackFromEnd(true);
        messageList.setAdapter(null);
        messageList.setLayoutManager(layoutManager);
        updateGroupTitleBar();
        updateNormalBarItems(toolbarMenuHost.getNormalMenus());
        updateButtonsVisibility(messageInput.length());
        updateSendButtonState();
        loadSignatureSettings();
    }

    /**
     * Every branch of this handler returns false, including the early exits.
     */
    @Override
    public boolean onOptionsItemSelected(int i) {

        if (i == R.id.delete_cov) {
            ConversationUtil.showDeleteConversationDialog(getActivity(), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    BackgroundWorkerService.startActionWithUriAndWhere("action_delete_conversation", ContentUris.withAppendedId(Telephony.Threads.CONTENT_URI, conversationInfo.getThreadId()), "");
                    getActivity().finish();
                }
            });
        } else if (i == R.id.encrypted_communication) {
            // isChecked is the state before the tap. Turning encryption on must pass the
            // confirmation first. Turning it off needs no confirmation. The stored flag is then
            // set to the opposite of isChecked.
            boolean isChecked = toolbarMenuHost.getNormalMenus().findItem(i).isChecked();
            if (!isChecked && !EncryptedCommunicationUtil.confirmEnable(getActivity(), conversationInfo.getEncryptionKey())) {
                return false;
            }
            EncryptedCommunicationUtil.setEnabled(conversationInfo.getEncryptionKey(), !isChecked);
            resetComposeState();
            refreshToolbar(true);
        } else if (i == R.id.top_search) {
            String recipientAddress = getRecipientAddress();
            String title = conversationInfo.getTitle();
            // A bound conversation name overrides the stored title. The display destination is
            // used when that name is empty.
            if (bindings.isBound()) {
                title = bindings.getData().getConversationName();
                if (TextUtils.isEmpty(title)) {
                    title = bindings.getData().getDisplayDestination();
                }
            }
            ActivityLauncher.getInstance().openSearch(getActivity2(), (int) this.conversationInfo.getThreadId(), 0, recipientAddress, title, (int) this.conversationInfo.getSubId());
        } else if (i == R.id.item_hid_contact) {
            // Hiding contacts unchecks the menu item if it exists, turns the preference off and
            // reloads the draft holder when one is set.
            Menu normalMenus = toolbarMenuHost.getNormalMenus();
            if (normalMenus != null) {
                MenuItem findItem = normalMenus.findItem(R.id.item_hid_contact);
                if (findItem != null) {
                    findItem.setChecked(false);
                }
            }
            AppPrefs.setShowHiddenContacts(MmsApp.getContext(), false);
            DraftHolder holder = draftHolder;
            if (holder != null) {
                holder.reload();
            }
        } else if (i == R.id.item_filterphone) {
            // The new value comes from the stored preference, not from the menu item. Any
            // exception is printed and ignored.
            try {
                MenuItem findItem2 = toolbarMenuHost.getNormalMenus().findItem(R.id.item_filterphone);
                boolean z = !AppPrefs.isFilterPhoneEnabled(MmsApp.getContext());
                findItem2.setChecked(z);
                AppPrefs.setFilterPhoneEnabled(MmsApp.getContext(), z);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        } else if (i == R.id.menu1) {
            if (bindings != null && bindings.isBound()) {
                bindings.unbind();
            }
            // The binding is released before mode 2 is set and the recipient editor is opened.
            conversationInfo.setComposeMode(2);
            if (((ConversationActivity)getActivity()).hasComposeFragment()) {
                openComposeInCurrent();
            } else {
                ((ConversationActivity)getActivity()).startRecipientEditor(conversationInfo.getRecipients().getRecipientIds());
            }

        } else if (i == R.id.attachment) {
            StatsReporter.logEvent(9180);
            showPanelControl();
        } else if (i == R.id.add_member) {
            if (bindings != null && bindings.isBound()) {
                bindings.unbind();
            }
            // Mode 7 is set before the recipient editor is opened, either in this activity or as a
            // new editor.
            conversationInfo.setComposeMode(7);
            if (((ConversationActivity)getActivity()).hasComposeFragment()) {
                openComposeInCurrent();
            } else {
                ((ConversationActivity)getActivity()).startRecipientEditor(conversationInfo.getRecipients().getRecipientIds());
            }
            // The unsent text, subject, attachment and schedule are copied into conversationInfo
            // after the editor is opened or started. A null attachment holder or schedule view
            // leaves those fields as they were.
            conversationInfo.setDraftText(messageInput.getText().toString());
            conversationInfo.setSubject(subjectEditor.getText().toString());
            if (attachmentData != null) {
                conversationInfo.setAttachment(attachmentData.getAttachment());
            }
            if (attachmentHolder != null) {
                conversationInfo.setScheduledInfo(attachmentHolder.getScheduleInfo());
            }
        } else if (i == R.id.subject) {
            // The subject editor is not offered while an attachment of type 7 is attached.
            if (attachmentData != null && attachmentData.getType() == 7) {
                return false;
            }
            showSubjectEditor();
        } else if (i == R.id.quciktext) {
            StatsReporter.logEvent(9182);
            if (AppUtils.checkDefaultSmsApp(getActivity2())) {
                showQuickTextPicker(messageInput);
            }
        } else if(i == R.id.personalization){
            String recipientAddress = getRecipientAddress();
            AppUtils.prepareCustomization(MmsApp.getContext(),recipientAddress);
            Intent intent = new Intent(getActivity2(), ConversationSettingsFragment.class);
            intent.putExtra("suffix",recipientAddress);
            String covName=null;
            String json=null;
            // When bound, the conversation name and metadata JSON come from the bound data. When
            // unbound, json stays null, and the title, or the recipients' display name if the
            // title is empty, is used instead.
            if (bindings.isBound()) {
                covName = bindings.getData().getConversationName();
                json = new Gson().toJson(bindings.getData().getMetadata());
            }else {
                covName=conversationInfo.getTitle();
                if(TextUtils.isEmpty(covName)){
                    covName=conversationInfo.getRecipients().getDisplayName();
                }
            }

            intent.putExtra("covName",covName);
            intent.putExtra("cid",conversationInfo.getThreadId());
            intent.putExtra("conversationmetadata",json);

            startActivityForResult(intent,13);
            StatsReporter.logEvent(9183);

            conversationInfo.setSubject(subjectEditor != null ? subjectEditor.getText().toString() : null);
        } else if (i == R.id.menu_batch) {
            enterSelectMode();
            int checkedCount = batchSelector.getCheckedCount(getPreCheckTotal());
            ConversationUtil.updateEditMenus(getActivity2(), conversationInfo.getAddress(), skinHost.getEditMenus(), null, checkedCount);
        } else if (i == R.id.screenshot) {
            StatsReporter.logEvent(9185);
            if (AppUtils.checkDefaultSmsApp(getActivity2())) {
                showScreenshotDialog(new ScreenshotDialogClickListener());
            }
        } else if (i == R.id.savemms) {
            StatsReporter.logEvent(9186);
            sendPendingMessage();
        } else if (i == R.id.call) {
            ConversationUtil.callRecipient(getActivity2(), conversationInfo.getRecipients(), conversationInfo.getAddress(), attachmentInfo);
        } else if (i == R.id.menu_edit_copy_message) {
            // Selected messages are joined in order with no separator. A text item gives its
            // display text, SMS its body and MMS its body. Any other item, or an MMS with a null
            // body, aborts the whole copy with a snackbar and leaves the clipboard untouched.
            if (!exceedsSelectionLimit()) {
                List<Integer> selectedIds2 = getSelectedIds();
                StringBuffer stringBuffer = new StringBuffer();
                for (Integer num : selectedIds2) {
                    MessageItem item = MessageUtils.getMessageItem(getActivity2(), num.intValue());
                    if (item.isTextItem()) {
                        stringBuffer.append(item.getDisplayText());
                        continue;
                    }
                    if (item.isSms()) {
                        stringBuffer.append(item.body);
                        continue;
                    }
                    if (item.isMms()) {
                        String body = item.body;
                        if (body != null) {
                            stringBuffer.append(body);
                            continue;
                        }
                    }
                    Snackbar.make(bodyLayout, R.string.messgae_copy_minlimit, -1).show();
                    return false;
                }
                ConversationUtil.copyToClipboard(getActivity2(), stringBuffer);
                exitEditMode();
                return false;
            }
            Snackbar.make(bodyLayout, R.string.messgae_copy_maxlimit, -1).show();
        } else if (i == R.id.menu_edit_delete) {
            StatsReporter.logEvent(191);
            int checkedCount = batchSelector.getCheckedCount(getPreCheckTotal());
            // With two or more messages checked, the batch delete dialog is shown. With exactly
            // one, the single-message dialog is shown. With none, nothing happens. Edit mode is
            // left only after the default SMS app check passes.
            if (checkedCount > 1) {
                if (AppUtils.checkDefaultSmsApp(getActivity2())) {
                    ArrayList<Integer> arrayList = (ArrayList) getSelectedIds();
                    ConversationUtil.DeleteClickListener deleteClickListener = new ConversationUtil.DeleteClickListener(arrayList, this.conversationInfo.getThreadId());
                    if (ConversationUtil.containsLocked(arrayList)) {
                        ConversationUtil.showDeleteLockedDialog(getActivity2(), deleteClickListener);
                    } else {
                        ConversationUtil.showDeleteMessagesDialog(getActivity2(), deleteClickListener, false);
                    }
                    exitEditMode();
                }
            } else if (checkedCount == 1) {
                int firstSelectedId = getFirstSelectedId();
                // -1 means no message is selected, and the single delete is skipped.
                if (firstSelectedId != -1) {
                    Activity activity = getActivity2();
                    long j = firstSelectedId;
                    MessageItem item = MessageUtils.getMessageItem(activity, j);
                    if (AppUtils.checkDefaultSmsApp(getActivity2())) {
                        Uri uri = item.messageUri;
                        // System messages are deleted through SYS_MESSAGE_URI with the message id
                        // appended. All other messages use their own message URI.
                        Uri deleteUri = item.isSysMessage()
                                ? HcSysProvider.SYS_MESSAGE_URI.buildUpon().appendEncodedPath(String.valueOf(item.getMessageId())).build()
                                : uri;
                        ConversationUtil.DeleteClickListener deleteClickListener2 = new ConversationUtil.DeleteClickListener(deleteUri, j, this.conversationInfo.getThreadId());
                        ConversationUtil.showDeleteMessageDialog(getActivity2(), deleteClickListener2, false, item.locked);
                        exitEditMode();
                    }
                }
            }
        } else if (i == R.id.menu_edit_menu_forward) {
            // A single message is forwarded directly and edit mode is left. Every other count is
            // passed to forwardSelectedMessages, and this branch does not leave edit mode.
            if (batchSelector.getCheckedCount(getPreCheckTotal()) == 1) {
                ConversationUtil.forwardMessage(getActivity2(), getFirstSelectedId());
                exitEditMode();
            } else {
                forwardSelectedMessages();
            }
        } else if (i == R.id.menu_edit_unlock_message) {
            StatsReporter.logEvent(190);
            if (AppUtils.checkDefaultSmsApp(getActivity2())) {
                // Unlock acts only on the first selected id, with no count check. Edit mode is
                // left even when the default SMS app check fails.
                long firstSelectedId2 = getFirstSelectedId();
                ConversationUtil.setMessageLocked(getActivity2(), MessageUtils.getMessageItem(getActivity2(), firstSelectedId2), false);
                BackgroundWorkerService.startActionWithId("action_unlock_message", firstSelectedId2);
            }
            exitEditMode();
        } else if (i == R.id.menu_edit_lock_message) {
            // Lock applies only when exactly one message is checked. Edit mode is left in every
            // case.
            if (batchSelector.getCheckedCount(getPreCheckTotal()) == 1) {
                StatsReporter.logEvent(190);
                if (AppUtils.checkDefaultSmsApp(getActivity2())) {
                    long firstSelectedId3 = getFirstSelectedId();
                    ConversationUtil.setMessageLocked(getActivity2(), MessageUtils.getMessageItem(getActivity2(), firstSelectedId3), true);
                    BackgroundWorkerService.startActionWithId("action_lock_message", firstSelectedId3);
                }
            }
            exitEditMode();
        } else if (i == R.id.menu_edit_rsend_message) {
            long firstSelectedId4 = getFirstSelectedId();
            MessageItem item = MessageUtils.getMessageItem(getActivity2(), firstSelectedId4);
            ConversationUtil.resendMessage(getActivity2(), item, conversationInfo.getSubId(), conversationInfo.getAddress());
            exitEditMode();
        } else if (i == R.id.menu_edit_unread) {
            StatsReporter.logEvent(192);
            long j2;
            // The first key of the checked ids is used. With no checked ids, j2 is -1 and the
            // method returns while still in edit mode.
            if (batchSelector.getCheckIds().size() > 0) {
                j2 = batchSelector.getCheckIds().keyAt(0);
            } else {
                j2 = -1L;
            }
            if (j2 == -1L) {
                return false;
            }
            markMessageUnread(MessageUtils.getMessageItem(getActivity2(), j2), j2);
            exitEditMode();
        } else if (i == R.id.menu_edit_add_to_schedule_task) {
            MessageItem item = MessageUtils.getMessageItem(getActivity2(), getFirstSelectedId());
            StatsReporter.logEvent(197);
            Intent scheduleIntent = ConversationUtil.createScheduleIntent(getActivity2(), item);
            if (scheduleIntent != null) {
                // SMS items start the schedule screen with startActivity. Other types use
                // startActivityIfNeeded with request code -1, so no result is delivered.
                if (item.type.equals("sms")) {
                    startActivity(scheduleIntent);
                } else {
                    getActivity2().startActivityIfNeeded(scheduleIntent, -1);
                }
            }
            exitEditMode();
        } else if (i == R.id.menu_edit_box_title) {
            StatsReporter.logEvent(199);
            // The move-to-box dialog appears only when the authorization check for "7" passes.
            // Otherwise a message dialog is shown. Edit mode is left either way.
            if (hcautz.getInstance().checkAppAUTZ(MmsApp.getContext(), "7")) {
                ConversationUtil.showMoveToBoxDialog(getActivity2(), getFirstSelectedId());
            } else {
                AppUtils.showMessageDialog(getActivity2(), getActivity2().getString(R.string.retry_dialog_title), getActivity2().getString(R.string.permission_refresh_dialog_message), true);
            }
            exitEditMode();
        } else if (i == R.id.menu_edit_quickText) {
            StatsReporter.logEvent(200);
            MessageItem item = MessageUtils.getMessageItem(getActivity2(), getFirstSelectedId());
            ConversationUtil.addToQuickText(getActivity2(), item);
            exitEditMode();
        } else if (i == R.id.menu_edit_message_details) {
            StatsReporter.logEvent(201);
            String details = MessageUtils.getMessageDetails(getActivity2(), MessageUtils.getMessageItem(getActivity2(), getFirstSelectedId()));
            ConversationUtil.showMessageDetails(getActivity2(), details);
            exitEditMode();
        } else if (i == R.id.menu_edit_view_delivery_report) {
            MessageItem item = MessageUtils.getMessageItem(getActivity2(), getFirstSelectedId());
            // The message URI must end in a numeric id, because its last path segment is parsed as
            // a long.
            ConversationUtil.showDeliveryReport(getActivity2(), Long.parseLong(item.messageUri.getLastPathSegment()), item.type);
            exitEditMode();
        } else if (i == R.id.menu_edit_speak_message) {
            MessageItem item = MessageUtils.getMessageItem(getActivity2(), getFirstSelectedId());
            StatsReporter.logEvent(202);
            // speakText is set before speakMessage runs.
            this.speakText = item.body;
            speakMessage(item);
            exitEditMode();
        } else if (i == R.id.menu_edit_copy_to_sdcard) {
            MessageItem item = MessageUtils.getMessageItem(getActivity2(), getFirstSelectedId());
            StatsReporter.logEvent(204);
            openMessageAttachment(item);
            exitEditMode();
        } else if (i != R.id.menu_edit_select_all && i != R.id.menu_edit_tabselect_all) {
            if (i == R.id.copynumber) {
                ((ClipboardManager) getContext().getSystemService("clipboard")).setPrimaryClip(ClipData.newPlainText(conversationInfo.getAddress(), conversationInfo.getAddress()));
                Toast.makeText(getContext(), R.string.copy_success, Toast.LENGTH_SHORT).show();
            }
        } else {
            toggleSelectAll();
        }
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Passing true with a null key marks no conversation as active while paused.
        ConversationUtil.setActiveConversation(true, null, this.getActivity2().toString());
        AudioPlayerManager.getInstance().stopPlayback();
        // The speech engine is shut down and the field cleared, so later code finds no engine.
        TextToSpeech speech = this.textToSpeech;
        if (speech != null) {
            speech.shutdown();
            this.textToSpeech = null;
        }

    }

    @Override
    public void onRequestPermissionsResult(int i, @NonNull String[] strArr, @NonNull int[] iArr) {
        super.onRequestPermissionsResult(i, strArr, iArr);
        // The follow-up action runs only when the helper reports the permission result as handled.
        if (attachmentManager.handlePermissionResult(getActivity2(), i, strArr, iArr)) {
            ConversationUtil.handlePermissionAction(getActivity2(), conversationInfo.getAddress(), 8);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A valid contact key is registered as the active conversation. An invalid one is
        // registered the same way onPause does, with true and a null key.
        boolean validKey = ConversationUtil.isValidKey(conversationInfo.getContactKey());
        ConversationUtil.setActiveConversation(!validKey, !validKey ? null : conversationInfo.getContactKey(), getActivity2().toString());
        tabHostView.refresh();
        if (conversationInfo.getComposeMode() == 6) {
            StatsReporter.logEvent(321);
        } else if (conversationInfo.getComposeMode() == 1) {
            StatsReporter.logEvent(320);
        }
        // The skin drawable is cast to SkinDrawable and reloaded only when one is set.
        if (skinHost.getDrawableSetting().getDrawable() != null) {
            ((SkinDrawable) skinHost.getDrawableSetting().getDrawable()).reload();
        }
        MsgDrawables.initIfChanged(attachmentInfo, conversationInfo.getAddress());
        loadSignatureSettings();
        // The sticker send mode is reread for this address on every resume.
        fenravioState = AppPrefs.getStickerSendMode(getActivity2(), conversationInfo.getAddress());
        ContentTypes.reset();
        updateLogo(false);
        // The background is chosen by the current orientation, with true meaning portrait.
        loadBackground(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT);
        ConversationUtil.refreshState();
        NotificationHelper.cancelNotification(MmsApp.getContext(), 777);
        loadConversationStatus();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String str) {
        super.onSharedPreferenceChanged(sharedPreferences, str);
        // Group-type and progress-colour keys are matched by prefix, so every key starting with
        // those names triggers the update. The other two keys must match exactly.
        if (str.startsWith("pref_group_type")) {
            AppLog.i(tag, "groupstate onSharedPreferenceChanged group");
            refreshBarState(isGroupMessage());
        } else if (str.equals("pref_message_url_preview_switch")) {
            // The URL preview flag is updated first, then the adapter is fully refreshed so rows
            // pick up the new setting.
            MsgDrawables.getInstance().urlPreviewEnabled = AppPrefs.isUrlPreviewEnabled(MmsApp.getContext());
            messageAdapter.notifyDataSetChanged();
        } else if (str.startsWith("pref_delay_progress_bar_color")) {
            updateProgressTint();
        } else if (str.equals("key_ai_enable")) {
            updateAiButtonVisibility();
        }
    }

    /**
     * The draft is saved only when no draft disposable exists or it is already disposed. While one
     * is still running the save is skipped and only logged. Any exception from the save is
     * swallowed.
     */
    @Override
    public void onStop() {
        super.onStop();
        AppLog.i(tag, "onStop");
        try {
            Disposable disposable = this.draftDisposable;
            if (disposable != null && !disposable.isDisposed()) {
                AppLog.i(tag, "onStop mDraftDisposable no disposed");
            } else {
                saveDraft();
            }
        } catch (Exception e2) {
        }
    }

    @Override
    public void onAttachmentRejected(AttachmentData attachmentData) {
        // A rejected attachment is only logged and nothing else changes.
        AppLog.i(this.tag, "analysisFail");
    }


}
