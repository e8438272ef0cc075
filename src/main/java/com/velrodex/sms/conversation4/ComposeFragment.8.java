package com.velrodex.sms.conversation4;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.velrodex.nextsms.MmsApp;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.action.MessageActionHandler;
import com.velrodex.sms.audiomsg.MessageEditText;
import com.velrodex.sms.audiomsg.SendEditPanelView;
import com.velrodex.sms.audiomsg.SmsTemplateView;
import com.velrodex.sms.backup.ActionModeFragment;
import com.velrodex.sms.batch.BatchController;
import com.velrodex.sms.batch.BatchSelector;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.conversation5.ConversationDraftData;
import com.velrodex.sms.composedata.DraftHolder;
import com.velrodex.sms.composedata.PickedAttachment;
import com.velrodex.sms.conversation5.ScheduleTask;
import com.velrodex.sms.conversation5.ScheduledSendInfo;
import com.velrodex.sms.recipient.RecipientEntry;
import com.velrodex.sms.conversation.ConversationInfo;
import com.velrodex.sms.conversation5.AttachmentData;
import com.velrodex.sms.conversation6.AttachmentDataUtil;
import com.velrodex.sms.conversation6.ConversationUtil;
import com.velrodex.sms.conversation6.DateTimePickerHelper;
import com.velrodex.sms.conversation6.RobotMessageUtil;
import com.velrodex.sms.conversation6.ScheduledEditView;
import com.velrodex.sms.conversation6.SpeechToTextHelper;
import com.velrodex.sms.conversation6.TranslateHelper;
import com.velrodex.sms.loader.LoaderBinding;
import com.velrodex.sms.loader.LoaderFactory;
import com.velrodex.sms.loaderdata.LoaderData;
import com.velrodex.sms.vo.MediaInfo;
import com.velrodex.sms.store.popup.MenuItem2;
import com.velrodex.sms.contact.ContentTypes;
import com.velrodex.sms.msgitem.MmsPart;
import com.velrodex.sms.msgitem.MsgItemView;
import com.velrodex.sms.privacy.KeyboardVisibilityUtil;
import com.velrodex.sms.privacy.MediaTypeUtil;
import com.velrodex.sms.database.HcSysProvider;
import com.velrodex.sms.skinwidget.SkinRecipientLayout;
import com.velrodex.sms.record.RecordManager;
import com.velrodex.sms.record.RecordPanel;
import com.velrodex.sms.res.ResourceIds;
import com.velrodex.sms.background.BackgroundWorkerService;
import com.velrodex.sms.sim.MultiSimProvider;
import com.velrodex.sms.sticker.StickerHelper;
import com.velrodex.sms.sticker.StickerListener;
import com.velrodex.sms.ui2.FontSizeHelper;
import com.velrodex.sms.ui2.FullEditorDialog;
import com.velrodex.sms.ui2.MessageItem;
import com.velrodex.sms.ui2.MessageRecyclerAdapter;
import com.velrodex.sms.ui2.MessageUtils;
import com.velrodex.sms.ui2.MsgDrawables;
import com.velrodex.sms.ui2.SwipeRecyclerView;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.ui.base.ContactMatcher;
import com.velrodex.sms.ui.base.StatsReporter;
import com.velrodex.sms.widget5.SuperTabContent;
import com.velrodex.sms.widget5.SuperTabHostView;
import java.util.ArrayList;
import java.util.List;

/**
 * Compose screen fragment. It acts as the listener for many of its own child components (tabs,
 * scheduling, drafts, attachments, stickers), so most of the overridden callbacks below are called
 * by those views rather than by the framework.
 */
public class ComposeFragment extends ActionModeFragment implements MsgDrawables.PaletteListener, View.OnClickListener, KeyboardVisibilityUtil.KeyboardCallback, ConversationUtil.ConversationActionListener, FullEditorDialog.EditorCallback, SuperTabHostView.TabHostListener, DateTimePickerHelper.ScheduleCallback, ScheduledEditView.ScheduledEditListener, ConversationDraftData.DraftCallback, AttachmentDataUtil.AttachmentListener, StickerListener {
    public static final int MODE_SINGLE = 3;
    public static final int MODE_MULTI = 4;
    public static final int MAX_PRIVATE_MODE = 3;

    public static final int ACTION_INSERT_LOCATION = 8;
    public static final int ACTION_CLEAR = 17;
    public static final int ACTION_SPEAK = 18;
    public static final int ACTION_TRANSLATE = 19;

    public static final String EXTRA_REQUEST_CODE = "requstcode";
    private static final int REQUEST_PICK_IMAGE2 = 1;
    private int savedPosition;
    RecordManager recordManager;
    private int savedOffset;
    private int currentMode;
    private boolean isInitialized;
    private View rootView;
    private DraftHolder draftHolder;
    private SwipeRecyclerView messageList;
    private LinearLayout attachmentContainer;
    ScheduledEditView attachmentHolder;
    private ContentResolver contentResolver;
    private boolean isScrolling;
    private SendEditPanelView conversationData;
    private ImageView attachButton;
    private String textToSpeak;
    private MessageEditText messageInput;
    private TextView titleView;
    private LinearLayout toolbarLayout;
    private LinearLayout inputLayout;
    private ImageView sendIcon;
    private SuperTabContent primaryTabContent;
    private SuperTabContent secondaryTabContent;
    private SuperTabHostView menuController;
    private Activity hostActivity;
    BatchController batchController;
    private LinearLayout recipientLayout;
    private List<RecipientEntry> contactList;
    private SkinRecipientLayout contactShowView;
    private ImageView attachmentIcon;
    private ProgressBar progressBar;
    private FloatingActionButton floatingButton;
    private ConversationInfo conversationInfo;
    private LoaderBinding<LoaderData> bindings;
    private MessageRecyclerAdapter messageAdapter;
    private TextView countView;
    private boolean isLandscape;
    SmsTemplateView attachmentPicker;
    private boolean isAttachPending;
    private BatchSelector batchSelector;
    private AttachmentData attachmentData;
    RecordPanel audioHelper;
    com.velrodex.sms.q00.c subscription;
    private boolean draftPending = false;
    protected FullEditorDialog composerController = null;
    private boolean editModeLocked = false;
    private ArrayList<Uri> pendingUris = new ArrayList<>();
    protected String pendingText = "";
    private boolean isSendingMessage = false;
    private boolean isSaving = false;
    protected boolean autoConvertMms = true;
    private Drawable iconDrawable = null;
    private String fenravioState = "disable";
    private boolean isSecure = false;
    private TextToSpeech textToSpeech = null;
    private boolean ttsInitialized = false;
    protected boolean isPickMode = false;
    protected boolean isShareMode = false;
    protected boolean isSendMode = false;
    protected boolean isReplyMode = false;
    private boolean hasLoaded = false;
    boolean isSmsMode = true;
    Drawable normalDrawable = null;
    Drawable pressedDrawable = null;

    /**
     * Passes the broadcast's "action_type" extra (0 when absent) to the tab menu. Registered in
     * initComposeViews, and it uses menuController without a null check.
     */
    private BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int type = intent.getIntExtra("action_type", 0);
            menuController.updateView(type);
        }
    };

    private boolean isFirstLoad = false;


    /**
     * Setup order matters. bindings and the message list are built before the draft is loaded.
     * Scheduled-send state is shown only after loadDraft. A draft kept in conversationInfo by
     * saveReplyState reopens the full editor and is then cleared, so it is restored only once.
     */
    public void initComposeViews() {

        if (conversationInfo.getType() == 3) {
            messageList.setEnableFlingRight(false);
        }

        isScrolling = true;
        // getDimension returns pixels as a float, and the int cast truncates, e.g. 12.7 becomes
        // 12.
        currentMode = (int) this.getResources().getDimension(ResourceIds.DimenRes.hundred_margin_right);
        contentResolver = getActivity2().getApplication().getContentResolver();
        isSecure = MultiSimProvider.getInstance(getActivity2()).supportsSlotSwitch();
        autoConvertMms = AppPrefs.isCustomFontSet(getActivity2());
        bindings = LoaderFactory.create(this);
        fenravioState = AppPrefs.getDelaySendMode(getActivity2(), conversationInfo.getFilename());
        iconDrawable = getDrawableByName("ic_send_stop_normal");
        updateTitleBar();
        initMessageList();
        // Only an existing thread (non-zero id) that is not locked has its draft saved here.
        if (conversationInfo.getThreadId() != 0 && !conversationInfo.getLocked()) {
            saveDraft(false);
        }
        attachButton.setImageDrawable(MsgDrawables.getInstance().getDrawableById(ResourceIds.StringRes.dr_ic_but_edit_enlarge));

        attachButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initComposerController();
            }
        });

        Configuration config = getResources().getConfiguration();
        // keyboardHidden describes the hardware keyboard, so this is true only when a physical
        // keyboard is exposed.
        isAttachPending = config.keyboardHidden == Configuration.KEYBOARDHIDDEN_NO;
        isLandscape = (config.orientation == Configuration.ORIENTATION_LANDSCAPE);
        loadDraft();
        ScheduledSendInfo bean = conversationInfo.getMediaSet();
        int state = conversationInfo.getState();
        if (bean != null) {
            showMessageStatusMenu(bean, state);
        }

        if (!shouldSkipDraftRestore()) {
            restoreDraftState();
        }
        AppUtils.registerReceiverCompat(getActivity(), actionReceiver, new IntentFilter("com.velrodex.sms.newemoji.views.SuperTabEmojiFace"));
        attachmentIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (draftHolder != null) {
                    draftHolder.onError();
                }
            }
        });
        contactShowView.setHint(getString(ResourceIds.StringRes.to_hint));
        contactShowView.setDropDownAnchor(ResourceIds.IdRes.conversation_select_contact_ly);
        contactShowView.setTextColor(MsgDrawables.getInstance().getColorById(ResourceIds.StringRes.col_recipients_editor_color));
        contactShowView.setHintTextColor(MsgDrawables.getInstance().getColorById(ResourceIds.StringRes.col_recipients_editor_color));
        contactShowView.setTextChangedListener(new SkinRecipientLayout.RecipientChangeListener() {

            @Override
            public void onRecipientChanged(int id, RecipientEntry entry, RecipientEntry entry2, String oldItem, String currentItem) {
                // A change made by appendRecipient is skipped once
                if (!isSmsMode) {
                    isSmsMode = true;
                    return;
                }
                updateGroupRecipients(id, entry, entry2);
            }
        });
        contactShowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                contactShowView.requestFocus();
            }
        });

        AppLog.i("back", "isFullAct before:" + conversationInfo.getGroup());
        // The flag and text were set by saveReplyState. Clearing them right after reopening the
        // editor keeps a later setup from opening it again.
        if (conversationInfo.getGroup()) {
            AppLog.i("back", "isFullAct");
            initComposerController();
            conversationInfo.setGroup(false);
            conversationInfo.setRecipientsText(null);
        }
        if (conversationInfo.getState() == 3) {
            showScheduleTypeDialog();
        }
        // The value of getRetryCount is used as a schedule task id. The task must exist, because
        // its address is read with no null check. Repeat mode 0 maps to state 1, and any other
        // mode maps to 2.
        if (conversationInfo.getRetryCount() > 0) {
            ScheduleTask task = ConversationUtil.getScheduleTaskById(conversationInfo.getRetryCount());
            String adress = task.getAddress();
            if (!TextUtils.isEmpty(adress)) {
                conversationInfo.setAddress(adress);
                messageInput.setText(adress);
            }
            showMessageStatusMenu(ConversationUtil.toScheduledTask(task), task.getRepeatMode() == 0 ? 1 : 2);
            MessageItem msgItem = null;
            // With no stored date, the message is rebuilt from the task. Otherwise the saved
            // message with that date is loaded.
            if (conversationInfo.getDate() == 0) {
                msgItem = ConversationUtil.toMessageItem(getActivity2(), task);

            } else {
                msgItem = ConversationUtil.loadMessage(getActivity2(), conversationInfo.getDate(), false);
            }
            restoreDraft(msgItem);
        }
        showTemplateView();
        if (!AppPrefs.isSendingAnimationEnabled(this.getActivity())) {
            messageList.getItemAnimator().setAddDuration(0);
            messageList.getItemAnimator().setMoveDuration(0);
            messageList.getItemAnimator().setRemoveDuration(0);
            messageList.getItemAnimator().setChangeDuration(0);
            //取消动画
            ((SimpleItemAnimator) messageList.getItemAnimator()).setSupportsChangeAnimations(false);
        }
        StickerHelper.prepare(getActivity(), this);
        // Type 3 conversations get no edit panel and no enlarge button. This matches the disabled
        // right fling above and the empty action bar in addNormalBarItem.
        if (conversationInfo.getType() == 3) {
            conversationData.setVisibility(View.GONE);
            attachButton.setVisibility(View.GONE);
        }


    }

    public void setSelectedRecipients(List<RecipientEntry> selectedRecipients) {
        this.contactList = selectedRecipients;
    }

    @Override
    public void exitEditMode() {
        super.exitEditMode();
        exitEditMode2();

    }

    @Override
    public void onTimeSet(int hour, int minute) {

    }

    @Override
    public boolean canHandleBack() {
        // Back handling in priority order: an active recording is cancelled first, then unsent
        // content asks for a discard confirmation, then an open template view asks for
        // confirmation, and only then does the activity finish. Every path returns true, so back
        // never reaches the default handling.
        if (audioHelper != null && !audioHelper.isCanceled) {//将短信录制取消掉
            audioHelper.cancelRecording();
            return true;
        }
        // Unsent content means there is no filename and there is either typed text or an
        // attachment object, even one that is empty.
        if (TextUtils.isEmpty(conversationInfo.getFilename()) && (messageInput.length() > 0 || attachmentData != null)) {
            MessageUtils
                    .confirmDiscardMessage(getActivity2(), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    getActivity2().finish();
                                    ConversationUtil.backToMainIfNeeded(getActivity2());
                                }
                            }
                    );
            return true;
        } else if (attachmentPicker != null) {
            //如果当前显示的是sms模板内容则提示。
            ConversationUtil.showTipDialog(getActivity2(), getString(ResourceIds.StringRes.dialog_msg_out_smstemplate),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            getActivity2().finish();
                            ConversationUtil.backToMainIfNeeded(getActivity2());
                        }
                    });
            return true;
        }
        getActivity2().finish();
        ConversationUtil.backToMainIfNeeded(getActivity2());
        return true;
    }

    /**
     * Each entry goes through appendRecipient. A null list is ignored, and the selected list is
     * cleared afterwards.
     */
    public void removeRecipients(List<RecipientEntry> recipients) {
        if (recipients == null) {
            return;
        }
        for (RecipientEntry recipient : recipients) {
            // Set before every append, because the change listener resets it on the first change
            // it sees. If an append fires no change event, the flag stays false and the next real
            // change is skipped.
            isSmsMode = false;
            this.contactShowView.appendRecipient(recipient);
        }
        this.contactShowView.refresh();
        this.setSelectedRecipients(null);
    }

    @Override
    public void onUploadMediaData(MediaInfo info) {
        AppLog.i(tag, "upLoadMediaDataFinish");
        // A null result is ignored. Otherwise the attachment helper is created before the file is
        // attached.
        if (info == null) {
            return;
        }
        initAttachHelper();
        attachmentData.setFileAttachment(info);
        updateConversationState(4, false);
        updateButtonsVisibility(messageInput.length());
    }


    @Override
    public void onCheckChanged(int checked, boolean check) {

    }

    public void showBottomBar() {
        if (attachmentContainer.getVisibility() == View.GONE) {

            attachmentContainer.setVisibility(View.VISIBLE);
            attachmentContainer.startAnimation(AnimationUtils.loadAnimation(getActivity2(), ResourceIds.AnimRes.activity_translate_in));
        }
        // A null attachment object and one with zero attachments both count as empty.
        if (messageInput.getText().length() <= 0 && (attachmentData == null || attachmentData.getAttachmentCount() == 0)) {
            updateAttachVisibility(false);
        } else {
            updateAttachVisibility(true);
        }

    }

    @Override
    public boolean onKey2(int keyCode, KeyEvent event) {
        // Font size keys are handled before anything else, so they never reach the back handling
        // or the superclass.
        if (FontSizeHelper.isFontSizeKey(getActivity2(), keyCode) && FontSizeHelper.handleFontSizeKey(keyCode, event, getActivity2().findViewById(android.R.id.content), getActivity2())) {
            return true;
        }
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {
                AppLog.logMessage("", "back enter");
                // Back first leaves edit mode, then lets the tab menu close itself, and only then
                // runs the exit logic. The key is always consumed.
                if (isEditMode()) {
                    exitEditMode2();
                    return true;
                }
                if (menuController != null && menuController.onKeyDown(keyCode, event)) {
                    return true;
                }
                canHandleBack();
                return true;
            }
        }
        return super.onKey2(keyCode, event);
    }

    @Override
    public void onDaySet(int day) {

    }

    @Override
    public Menu addEditBarItem(Menu menu) {
        getActivity2().getMenuInflater().inflate(ResourceIds.MenuRes.composmsg_edit_menu, menu);
        MenuItem selectAll = menu.findItem(ResourceIds.IdRes.menu_edit_select_all);
        selectAll.setIcon(ResourceIds.DrawableRes2.nav_checkbox);
        return menu;
    }

    @Override
    public Menu addNormalBarItem(Menu menu) {
        if (this.conversationInfo.getType() == 3) {
            return menu;
        }
        this.updateNormalBarItems(menu);
        return menu;
    }


    /**
     * draftPending is cleared on any edit and set again by a successful load or save.
     */
    @Override
    public void onDraftChanged() {
        draftPending = false;

    }

    @Override
    public void onClearClicked() {
        attachmentHolder.reset();
        conversationInfo.setState(0);
        conversationInfo.setMediaSet(null);
    }

    @Override
    public void onDateTimeSet(long time) {
        ScheduledSendInfo bean = new ScheduledSendInfo(time);
        int state = conversationInfo.getState();
        // Picking a time turns state 0 or 3 into 1. Other states, such as 2 from a repeating task,
        // are kept.
        if (state == 0 || state == 3) {
            state = 1;
        }
        showMessageStatusMenu(bean, state);
    }

    @Override
    public void onKeyboardChanged(boolean paramBoolean) {
        // The toolbar is hidden while the soft keyboard is up only in landscape.
        if (isLandscape) {
            setToolbarVisible(!paramBoolean);
        }
        menuController.onSoftKeyboardChanged(paramBoolean);
        updateAttachVisibility(paramBoolean);
    }

    @Override
    public void onAttachmentSelected(PickedAttachment attachmentPicker) {
        AttachmentDataUtil.showAttachmentMenu(getActivity(), attachmentPicker, messageInput);
    }

    @Override
    public void onDraftLoaded(boolean loaded) {
        draftPending = loaded;
    }

    @Override
    public void onTitleClicked() {
        ScheduledSendInfo itemInfo = attachmentHolder.getScheduledItem();
        if (itemInfo == null) {
            return;
        }
        // Picker type 5 reopens the date-time picker at the stored time. Every other type opens
        // the template editor.
        if (itemInfo.getPickerType() == 5) {
            DateTimePickerHelper.showDateTimePickerDialog(getActivity2(), itemInfo.getScheduledTime(), this);
        } else {
            openEditTemplate(itemInfo);
        }
    }

    public int getPreCheckTotal() {
        // Returns 0 while no adapter exists.
        return messageAdapter != null ? messageAdapter.getItemCount() : 0;
    }

    public int getSelectItemId() {
        return ResourceIds.IdRes.menu_edit_select_all;
    }

    public void handleGenericKeyEvent(KeyEvent event) {
        checkPendingNotification();
    }

    @Override
    public void onDraftSaved(boolean successful) {
        draftPending = successful;
        // The toast appears only on success, but draftPending follows the result either way.
        if (successful) {
            Toast.makeText(getActivity2(), ResourceIds.StringRes.message_saved_as_draft, Toast.LENGTH_SHORT).show();
        }
    }

    public void handleTouch(MotionEvent e) {
        checkPendingNotification();
        gestureDetector.onTouchEvent(e);
        // Only the up event of a touch landing above the bottom container collapses the tab menu
        // and hides the keyboard.
        if (e.getAction() == MotionEvent.ACTION_UP) {
            if (menuController != null && ConversationUtil.isEventAboveView(e, attachmentContainer)) {
                menuController.handleBackPressed();
                ConversationUtil.hideKeyboard(getActivity2(), messageInput);
            }
        }
    }

    public void handleTouchStart(MotionEvent event) {
        checkPendingNotification();
    }

    @Override
    public void onCancelled2() {
        // Only state 3 is reset on cancel. Any other state stays as it was.
        if (conversationInfo.getState() == 3) {
            conversationInfo.setState(0);
        }
    }

    public void saveReplyState() {
        // Kept only while the full editor dialog is showing. initComposeViews reads it back
        // through the group flag.
        if (composerController != null && composerController.isDialogShowing()) {
            conversationInfo.setRecipientsText(composerController.getEditorText());
            conversationInfo.setGroup(true);
        }
    }

    @Override
    public void onTabHeightChanged(int height) {

    }

    @Override
    public void modeChangeAfter() {
        if (messageAdapter != null) {
            messageAdapter.notifyDataSetChanged();
        }
        isScrolling = true;
    }

    @Override
    public void onForwardConfirmed(DialogInterface dialog, int which, List<RecipientEntry> selectedRecipients) {
        // Only type 1 conversations start a group conversation, and an empty or null selection
        // does nothing.
        if (conversationInfo.getType() == 1) {
            if (selectedRecipients == null || selectedRecipients.size() == 0) {
                return;
            }
            ConversationUtil.startGroupConversation(getActivity2(), selectedRecipients);
        }

    }

    /**
     * Every path returns false, including handled items, so callers cannot use the result to tell
     * whether an item was handled.
     */
    public boolean handleMenuItemClick(int menuId, MsgItemView view, final MessageItem msgItem, MenuItem2 menuItem) {
        if (menuId == ResourceIds.IdRes.menu_edit_menu_pause) {
            // Status 1 resumes the delayed message. Any other status pauses it.
            if (msgItem.getStatus() == 1) {
                ConversationUtil.resumeDelayedMessage(getActivity2(), msgItem.getDelayId(), null);
            } else {
                ConversationUtil.pauseDelayedMessage(getActivity2(), msgItem.getDelayId(), null);
            }
        } else if (menuId == ResourceIds.IdRes.menu_edit_menu_send_immediately) {
            int type = msgItem.isSms() ? 1 : 2;
            ConversationUtil.sendImmediately(this.getActivity2(), this.conversationInfo.getFilename(), msgItem.getDelayId(), type);
        } else if (menuId == ResourceIds.IdRes.menu_edit_copy_line_message) {
            // Text priority is share type, then SMS body, then MMS body if non-null. If none
            // applies, an empty string is copied.
            StringBuffer textTocopy = new StringBuffer();
            if (msgItem.hasShareType()) {
                textTocopy.append(msgItem.getShareType());
            } else if (msgItem.isSms()) {
                textTocopy.append(msgItem.bodyPreview);
            } else if (msgItem.isMms() && msgItem.bodyPreview != null) {
                textTocopy.append(msgItem.bodyPreview);
            }
            ClipboardManager clipboard = (ClipboardManager) getActivity2().getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setPrimaryClip(ClipData.newPlainText(textTocopy, textTocopy));
        } else if (menuId == ResourceIds.IdRes.menu_edit_copy_message) {
            if (view == null) {
                return false;
            }
            // Casting the long timestamp to int keeps only its low 32 bits, e.g. 4294967297L
            // becomes 1. The same cast is used wherever the timestamp serves as an id below.
            startTextSelection(view.getBodyTextView(), (int) msgItem.getTimestamp());
            ConversationUtil.openTextEditor(getActivity2(), view.getBodyTextView().getText().toString(), true);
        } else if (menuId == ResourceIds.IdRes.menu_script_test) {
            // Runs off the main thread. Looper.prepare is needed because Toast requires a Looper
            // on the thread that shows it.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    ContactMatcher.ContactMatch c = ContactMatcher.getInstance().match(msgItem.getFrom(), msgItem.bodyPreview);
                    String name = c.getName();
                    String ph = c.getPhone();
                    new MessageActionHandler().sendRangeMark((int) conversationInfo.getThreadId(), (int) msgItem.getTimestamp(), name, ph);
                    Looper.prepare();
                    Toast.makeText(getContext(), "check:" + name, Toast.LENGTH_SHORT).show();
                    Looper.loop();
                }
            }).start();
        } else if (menuId == ResourceIds.IdRes.menu_edit_delete) {
            StatsReporter.recordEvent(191);
            if (AppUtils.ensurePermission(getActivity2())) {

                Uri uri = msgItem.uri;
                // Private-flag messages are deleted through the schedule URI with their delay id
                // appended, not through their own uri.
                if (msgItem.isPrivateFlag()) {
                    uri = HcSysProvider.SCHEDULE_URI.buildUpon().appendEncodedPath(String.valueOf(msgItem.getDelayId())).build();
                }
                ConversationUtil.DeleteClickListener listener = new ConversationUtil.DeleteClickListener(uri, msgItem.timestamp, conversationInfo.getThreadId());
                listener.setCallback(new ConversationUtil.DeleteClickListener.ClickCallback() {
                    @Override
                    public void onAction(DialogInterface dialog, int which) {
                        exitEditMode2();
                    }
                });
                ConversationUtil.showDeleteConfirm(getActivity2(), listener, false, msgItem.errorType);
            }
        } else if (menuId == ResourceIds.IdRes.menu_edit_menu_forward) {
            ConversationUtil.forwardMessage(getActivity2(), msgItem);
        } else if (menuId == ResourceIds.IdRes.menu_edit_menu_share) {
            if (msgItem.isSms()) {
                ConversationUtil.shareText(getActivity2(), msgItem.bodyPreview);
            } else if (msgItem.messageType == 1 || msgItem.messageType == 0) {
                if (msgItem.messageType == 0) {
                    ConversationUtil.shareText(getActivity2(), msgItem.bodyPreview);
                } else {
                    if (msgItem.parts2 == null) {
                        return false;
                    }
                    MmsPart mmsPart = msgItem.parts2.get(msgItem.findFirstMediaIndex());
                    String path = ConversationUtil.saveMediaAndGetPath(mmsPart.getName(), mmsPart.getDataUri());


                    ConversationUtil.shareImageFile(getActivity2(), path);

                }
            }
        } else if (menuId == ResourceIds.IdRes.menu_edit_menu_add_notify) {
            StatsReporter.recordEvent(395);
            // The default reminder time is one hour from now: 3600000 ms = 60 × 60 × 1000.
            pickScheduledTime(msgItem, -1, System.currentTimeMillis() + 3600000L);
        } else if (menuId == ResourceIds.IdRes.menu_edit_menu_quote) {
            StatsReporter.recordEvent(397);
            String str = msgItem.bodyPreview;  //短信内容
            if (msgItem.isReport()) {//报告类短信取出其中的内容
                // For report messages, only the second element of the parsed body is quoted.
                str = ContentTypes.parseReportBody(str)[1];
            }
            // The quote is sent as sender, colon, body, e.g. "5551234:See you".
            sendTextMessage(msgItem.sender + ":" + str);
        } else if (menuId == ResourceIds.IdRes.menu_edit_unlock_message) {
            StatsReporter.recordEvent(190);
            if (AppUtils.ensurePermission(getActivity2())) {
                ConversationUtil.setMessageLocked(getActivity2(), msgItem, false);
                BackgroundWorkerService.startActionWithId("action_unlock_message", msgItem.timestamp);
            }
        } else if (menuId == ResourceIds.IdRes.menu_edit_lock_message) {
            StatsReporter.recordEvent(190);
            if (AppUtils.ensurePermission(getActivity2())) {
                ConversationUtil.setMessageLocked(getActivity2(), msgItem, true);
                BackgroundWorkerService.startActionWithId("action_lock_message", msgItem.timestamp);
            }
        } else if (menuId == ResourceIds.IdRes.menu_edit_rsend_message) {
            ConversationUtil.dispatchByMode(getActivity2(), msgItem, conversationInfo.getSubscriptionId(), conversationInfo.getFilename());
        } else if (menuId == ResourceIds.IdRes.menu_edit_unread) {
            StatsReporter.recordEvent(192);
            markMessageUnread(msgItem, msgItem.timestamp);
        } else if (menuId == ResourceIds.IdRes.menu_edit_add_to_schedule_task) {
            StatsReporter.recordEvent(197);
            Intent intent = ConversationUtil.buildScheduledIntent(getActivity2(), msgItem);
            if (intent != null) {
                // SMS intents use startActivity. Others go through startActivityIfNeeded with
                // request code -1, so no result comes back.
                if (msgItem.protocol.equals("sms")) {
                    startActivity(intent);
                } else {
                    getActivity2().startActivityIfNeeded(intent, -1);
                }
            }
        } else if (menuId == ResourceIds.IdRes.menu_edit_box_title) {
            StatsReporter.recordEvent(199);
            if (hcautz.getInstance().checkAppAUTZ(MmsApp.getAppContext(), "7")) {
                ConversationUtil.startTask(getActivity2(), msgItem);
            } else {
                AppUtils.showLoginDialog(getActivity2(), getActivity2().getString(ResourceIds.StringRes.retry_dialog_title), getActivity2().getString(ResourceIds.StringRes.permission_refresh_dialog_message), true);
            }
        } else if (menuId == ResourceIds.IdRes.menu_edit_quickText) {
            StatsReporter.recordEvent(200);
            ConversationUtil.showQuickTextDialog(getActivity2(), msgItem);
        } else if (menuId == ResourceIds.IdRes.menu_edit_message_details) {
            StatsReporter.recordEvent(201);
            String details = MessageUtils.getMessageDetails(getActivity2(), msgItem);
            ConversationUtil.showMessageDialog(getActivity2(), details);
        } else if (menuId == ResourceIds.IdRes.menu_edit_view_delivery_report) {
            // The uri's last segment must be numeric, or parseLong throws NumberFormatException.
            ConversationUtil.runNewTask(getActivity2(), Long.parseLong(msgItem.uri.getLastPathSegment()), msgItem.protocol);
        } else if (menuId == ResourceIds.IdRes.menu_edit_speak_message) {
            StatsReporter.recordEvent(202);
            textToSpeak = msgItem.bodyPreview;
            speakMessage(msgItem);
        } else if (menuId == ResourceIds.IdRes.menu_edit_translate_message) {
            TranslateHelper.getInstance().translateMms(msgItem.bodyPreview, (int) msgItem.getTimestamp());
        } else if (menuId == ResourceIds.IdRes.menu_edit_speech_to_text) {

            String filePath = null;
            // Only the first audio part is saved. With no audio part, transcription starts with a
            // null path.
            for (MmsPart part : msgItem.parts2) {
                if (MediaTypeUtil.isAudio(part.getContentType())) {
                    filePath = ConversationUtil.saveSpeechAudioFile(part.getDataUri(), part.getName());
                    break;
                }
            }
            SpeechToTextHelper.Companion.getInstance(getActivity2()).startTranscription(0, filePath, msgItem.getTimestamp());
        } else if (menuId == ResourceIds.IdRes.menu_edit_copy_to_sdcard) {
            StatsReporter.recordEvent(204);
            openMessageAttachment(msgItem);
        } else if (menuId == 4) {
            ConversationUtil.openLink(getActivity2(), menuItem.getSubtitle());
        } else if (menuId == ResourceIds.IdRes.menu_batch) {
            // The edit menu is prepared with the checked count from before the long-pressed item
            // is checked, and that item is checked last.
            enterSelectMode();
            int total = batchSelector.getCheckedCount(getPreCheckTotal());
            ConversationUtil.prepareConversationMenu(getActivity2(), conversationInfo.getFilename(), skinHost.getEditMenus(), null, total);
            batchSelector.clickCheckKey((int) msgItem.getTimestamp(), msgItem);
        } else if (menuId == ResourceIds.IdRes.menu_ask_chatgpt_message) {
            startActivity(RobotMessageUtil.robotAskIntent(getActivity(), msgItem.bodyPreview));
        }
        return false;
    }

    public void speakMessage(MessageItem msgItem) {
        // While no text-to-speech engine exists, voice input is opened instead of speaking.
        if (textToSpeech == null) {
            openVoiceInput();
        } else {
            speakText(msgItem.bodyPreview);
        }
    }

}
