package com.velrodex.sms.conversation4;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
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
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.velrodex.sms.async.TaskHandle;
import com.velrodex.sms.audiomsg.ComposeEditText;
import com.velrodex.sms.audiomsg.SendEditPanelView;
import com.velrodex.sms.audiomsg.StickerSearchPanel;
import com.velrodex.sms.backup.ActionModeFragment;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.ui.base.StatsReporter;
import com.velrodex.sms.common2.FileHelper2;
import com.velrodex.sms.common2.PermissionHelper;
import com.velrodex.sms.conversation5.AiAskData;
import com.velrodex.sms.conversation5.ComposeDraftInfo;
import com.velrodex.sms.conversation5.ConversationDraftData;
import com.velrodex.sms.conversation5.GroupChatData;
import com.velrodex.sms.conversation6.AttachmentDataUtil;
import com.velrodex.sms.conversation6.ComposeAttachment;
import com.velrodex.sms.conversation6.ConversationUtil;
import com.velrodex.sms.conversation6.DateTimePickerHelper;
import com.velrodex.sms.conversation6.EncryptedCommunicationUtil;
import com.velrodex.sms.conversation6.GroupChatUtil;
import com.velrodex.sms.conversation6.OnTemplateSelectListener;
import com.velrodex.sms.conversation6.ScheduledEditView;
import com.velrodex.sms.conversation6.ScheduledTaskHandler;
import com.velrodex.sms.cursor.ConversationItem;
import com.velrodex.sms.loader.ConversationLoader;
import com.velrodex.sms.msgitem.MessagePart;
import com.velrodex.sms.store.popup.MenuModel;
import com.velrodex.sms.privacy.KeyboardVisibilityUtil;
import com.velrodex.sms.recipient.RecipientEntry;
import com.velrodex.sms.recipient.RecipientList;
import com.velrodex.sms.recycle.CameraXActivity;
import com.velrodex.sms.recycle.ComposeUiState;
import com.velrodex.sms.resources.ResourceIds;
import com.velrodex.sms.sim.MultiSimProvider;
import com.velrodex.sms.skinwidget.SkinBackground;
import com.velrodex.sms.sticker.StickerListener;
import com.velrodex.sms.ui.conversation.mode.AiOrderMode;
import com.velrodex.sms.ui.conversation.utils.AiHelper;
import com.velrodex.sms.ui.conversation.utils.AiRewardAdControl;
import com.velrodex.sms.ui.conversation.utils.MaxRewardedAdManager;
import com.velrodex.sms.ui.conversation.utils.RewardAdUtil;
import com.velrodex.sms.ui2.FullEditorDialog;
import com.velrodex.sms.ui2.MessageRecyclerAdapter;
import com.velrodex.sms.ui2.MsgDrawables;
import com.velrodex.sms.ui2.RecipientPanel;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.voice.VoiceRecognitionUtil;
import com.velrodex.sms.widget5.SuperTabContent;
import com.velrodex.sms.widget5.SuperTabHostView;
import com.velrodex.sms.widget5.TabIndicatorView;
import java.util.ArrayList;
import java.util.List;

/**
 * Compose screen fragment. It wires the message input, attachment menu, scheduling, templates, AI
 * actions and broadcast-driven refreshes to one ComposeUiState held in conversationInfo.
 */
public class ComposeFragment extends ActionModeFragment implements MsgDrawables.PaletteListener,
        View.OnClickListener, KeyboardVisibilityUtil.KeyboardCallback, ConversationUtil.ConversationActionListener,
        FullEditorDialog.EditorCallback, SuperTabHostView.TabHostListener, DateTimePickerHelper.ScheduleCallback,
        ScheduledEditView.ScheduledEditListener, ConversationDraftData.DraftCallback,
        AttachmentDataUtil.AttachmentListener, StickerListener {
    private static final int FLAG_BIT_16 = 16;
    private static final int FLAG_BIT_32 = 32;
    private static final int SIZE_360_DP = 360;
    public static final int SIZE_150 = 150;
    private static final int SIZE_68_DP = 68;
    private static final int SIZE_40_DP = 40;
    public static final String SELECTION_TYPE_3 = "type=3";
    public static final int INDEX_FIRST = 0;
    public static final int INDEX_SECOND = 1;
    private static final int VERSION_29 = 29;
    private static final String KEY_FRAGMENT_UI_STATE = "fragmentuistate";
    public static final int ITEM_TYPE_1 = 1;
    public static final String KEY_REFRESH_SENDPAN = "key_refresh_sendpan";
    public static final int ITEM_TYPE_2 = 2;
    public static final int STATE_1 = 1;
    public static final int ITEM_TYPE_3 = 3;
    public static final int STATE_2 = 2;
    public static final int ITEM_TYPE_4 = 4;
    public static final int STATE_3 = 3;
    public static final int ITEM_TYPE_5 = 5;
    public static final int STATE_4 = 4;
    public static final int REQUEST_CODE_1 = 1;
    private static final int REQUEST_VOICE_RECOGNITION = 2;
    public static final int REQUEST_CODE_3 = 3;
    public static final int REQUEST_CODE_4 = 4;
    public static final int REQUEST_CODE_5 = 5;
    public static final int REQUEST_CODE_6 = 6;
    public static final int REQUEST_LOGIN = 7;
    public static final int REQUEST_PHONE_BINDING = 8;
    public static final int REQUEST_COMPOSE_SEPARATE = 9;
    public static final int REQUEST_COMPOSE_TEAM = 10;
    public static final int REQUEST_COMPOSE_MMS = 11;
    public static final int REQUEST_CAPTURE = 12;
    public static final int REQUEST_CODE_13 = 13;
    public static final int REQUEST_CODE_14 = 14;
    public static final int REQUEST_FRAGMENT_RESULT = 16;
    public static final int REQUEST_CODE_17 = 17;
    public static final int REQUEST_DOODLE = 18;
    public static final int REQUEST_CODE_19 = 19;
    public static final int REQUEST_CODE_20 = 20;
    public static final int REQUEST_PICK_FILE = 21;
    public static final int REQUEST_CODE_22 = 22;
    public static final int REQUEST_CODE_23 = 23;
    public static final int REQUEST_CODE_25 = 25;
    public static final int DEFAULT_LIMIT = 10;
    /**
     * This key is matched verbatim by whoever reads the extra, so the spelling must stay as it is.
     */
    public static final String EXTRA_REQUEST_CODE = "requstcode";
    private static final int PANEL_STATE_1 = 1;
    public static final int PANEL_STATE_2 = 2;
    public static final int PANEL_STATE_3 = 3;
    private static final int FLAG_BIT_1 = 1;
    private static final int FLAG_BIT_4 = 4;
    private static final int FLAG_BIT_8 = 8;
    public static final String[] PROJECTION_BODY = {"_id", "body"};
    public static final String[] PROJECTION_SUBJECT = {"_id", "sub", "sub_cs"};
    public static int sTypeFirst = 1;
    public static int sTypeSecond = 2;
    public static int sMaxCount = 25;
    private int inputHeight;
    PermissionHelper attachmentManager;
    private int keyboardHeight;
    private int composeMode;
    private boolean isFirstLayout;
    private View rootView;
    private ComposeDraftInfo draftInfo;
    private RecipientPanel recipientPanel;
    private LinearLayout topBarLayout;
    ScheduledEditView scheduledEditView;
    private LinearLayout bottomBarLayout;
    private ContentResolver contentResolver;
    ScheduledTaskHandler scheduledTaskHandler;
    private LinearLayout attachmentLayout;
    private boolean isPaused;
    private StickerSearchPanel M;
    private ImageView sendButtonIcon;
    private String speakText;
    private int simSlot;
    private ComposeEditText messageInput;
    private TextView counterText;
    private View clearButton;
    private EditText inputEditText;
    private LinearLayout subjectLayout;
    private LinearLayout inputLayout;
    private ImageView emojiButton;
    private TabIndicatorView tabIndicatorLeft;
    private TabIndicatorView tabIndicatorRight;
    private SuperTabHostView menuController;
    private SkinBackground recipientBackground;
    private SkinBackground inputBackground;
    private RelativeLayout composeRootLayout;
    private Activity hostActivity;
    private LinearLayout menuContainer;
    RecipientEntry recipientEntry;
    private LinearLayout previewLayout;
    private List<MessagePart> messageParts;
    private MenuModel menuModel;
    private ImageView previewImage;
    private LinearLayout progressLayout;
    private ProgressBar progressBar;
    private AiOrderMode aiOrder;
    private FloatingActionButton scrollDownButton;
    private ComposeUiState conversationInfo;
    private LinearLayout aiBarLayout;
    private ConversationLoader<ConversationItem> conversationLoader;
    private TextView titleText;
    private MessageRecyclerAdapter messageAdapter;
    private TextView subtitleText;
    private LinearLayoutManager layoutManager;
    private boolean isScrolling;
    SuperTabContent tabContent;
    private boolean isKeyboardShown;
    SendEditPanelView editPanelView;
    private boolean isLoading;
    private TaskHandle loadTask;
    private RecipientList recipientList;
    private ComposeAttachment currentAttachment;
    FileHelper2 fileHelper;
    TaskHandle sendTask;
    private boolean isEditingRecipients = false;
    protected FullEditorDialog fullEditorDialog = null;
    private boolean isMultiSelect = false;
    private ArrayList<Uri> attachmentUris = new ArrayList<>();
    private ArrayList<Long> selectedIds = new ArrayList<>();
    /**
     * This flag is shared by enterKeyListener and inputWatcher. It is set on any key-down with Alt
     * held and cleared on a key-up without Alt, so a send-key check made between those events sees
     * the Alt state.
     */
    private boolean isAltDown = false;
    protected String recipientNumbers = "";
    protected String recipientNames = "";
    private boolean isInitialized = false;
    private boolean isRestored = false;
    protected String draftText = "";
    private boolean hasDraft = false;
    protected boolean canSend = true;
    private int themeColor = AppPrefs.getDefaultColor();
    private Drawable backgroundDrawable = null;
    private int displayMode = AppPrefs.DEFAULT_DISPLAY_MODE;
    private String readMode = "disable";
    private boolean ttsEnabled = false;
    private TextToSpeech textToSpeech = null;
    private boolean isSpeaking = false;
    protected boolean isForward = false;
    protected boolean isReply = false;
    protected boolean isShare = false;
    protected boolean isQuickReply = false;
    protected boolean isFromNotification = false;
    protected boolean isFromWidget = false;
    protected boolean isFromPopup = false;
    protected boolean isNewMessage = false;
    protected boolean isDraftLoaded = false;
    protected boolean isGroupSend = false;
    private int inputMaxPercent = 80;
    private boolean isGlobalLayoutRegistered = false;
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = null;
    private boolean isClosing = false;

    /**
     * Long press on the input offers SIM selection only on devices that support slot switching.
     */
    private View.OnLongClickListener inputLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            if (MultiSimProvider.getInstance(getActivity2()).supportsSlotSwitch()) {

                // The chooser appears only when this recipient's stored config equals
                // INT_CONFIG_D. The chosen slot is saved under the global
                // DoubleSimSelectModeSimKey, not per recipient.
                if (AppPrefs.getIntConfig(getRecipientAddress()) == AppPrefs.INT_CONFIG_D) {
                    ConversationUtil.showSimSelectDialog(getActivity2(), new ConversationUtil.IntResultCallback() {
                        @Override
                        public void onIntResult(int result) {
                            AppPrefs.saveIntPref(AppPrefs.DoubleSimSelectModeSimKey, result);
                            // The buttons are refreshed right away with the current text length so
                            // the send icon reflects the new slot.
                            updateButtonsVisibility(messageInput.getText().length());
                        }
                    });
                }
            }

            // Returning false leaves the long click unconsumed, so the default long-press handling
            // of the view still runs.
            return false;
        }
    };

    private OnTemplateSelectListener smsTemplateListener = new OnTemplateSelectListener() {
        @Override
        public void onTemplateSelected(int index, GroupChatData content) {
            conversationInfo.setContact(content);
            showTemplateView();
        }

        @Override
        public void onDismiss() {
            openTemplatePicker();
        }
    };

    GestureDetector gestureDetector2 = new GestureDetector(getActivity(), new GestureDetector.SimpleOnGestureListener() {
        // This holds the time of the last double tap (or of the last handled single tap). Single
        // taps within 500 ms of it are ignored.
        long lastTapTime;

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            lastTapTime = System.currentTimeMillis();
            scrollToOffsetPosition();
            return super.onDoubleTap(e);
        }

        @Override
        public boolean onDoubleTapEvent(MotionEvent e) {
            return super.onDoubleTapEvent(e);
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            long now = System.currentTimeMillis();
            // A confirmed single tap arriving within 500 ms of a double tap is dropped, so a
            // double tap never also opens the SIM selector.
            if (now - lastTapTime > 500) {
                lastTapTime = now;
                showSimSelector();
            }

            return super.onSingleTapUp(e);
        }

    });

    boolean isSmsMode = true;

    private final View.OnKeyListener deleteKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Only key-down is handled. Key-up and repeats fall through unconsumed.
            if (event.getAction() != KeyEvent.ACTION_DOWN) {
                return false;
            }
            //判断删除的文字键
            if (keyCode == KeyEvent.KEYCODE_DEL) {
                // Delete on an already empty field hides the field and its clear button and
                // consumes the key. Delete with text present is left to the EditText.
                if (inputEditText.length() == 0) {
                    inputEditText.setVisibility(View.GONE);
                    clearButton.setVisibility(View.GONE);
                    updateConversationState(3, false);

                    setEditLines();
                    return true;
                }
            }
            return false;
        }
    };

    private final View.OnKeyListener enterKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Alt is tracked on key-down so that a later Enter can be checked as Alt+Enter.
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (event.isAltPressed()) {
                    isAltDown = true;
                }

                if (KeyEvent.KEYCODE_ENTER == keyCode) {
                    // Enter counts as send when it comes from an IME editor action or matches the
                    // configured send-key combination. It is consumed in both cases, even when
                    // nothing is pending, so no newline is inserted.
                    if ((event.getFlags() & KeyEvent.FLAG_EDITOR_ACTION) != 0
                            || ConversationUtil.isSendKeyPressed(getActivity2(), keyCode, isAltDown)) {
                        if (hasPendingSelection()) {
                            startSendCountdown();
                        }
                        return true;
                    }
                }
            } else if (event.getAction() == KeyEvent.ACTION_UP) {
                if (!event.isAltPressed()) {
                    isAltDown = false;

                }
            }
            return false;
        }
    };

    Drawable iconNormal = null;

    Drawable placeholderDrawable = null;

    private final TextWatcher inputWatcher = new TextWatcher() {

        // True only when exactly one character was added and it is a newline. For example, Enter
        // typed at offset 5 gives before=0, count=1 and s.charAt(5)=='\n'. Pasting "a\n" gives
        // count=2 and does not match.
        private boolean isNewlineInserted(CharSequence s, int start, int before, int count) {
            return count - before == 1 && s.charAt(start) == '\n';
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            AppLog.logMessage(tag,
                    "onTextChanged msg: " + s + "start: " + start + " before: " + before);

            // This is a fallback for keyboards that insert '\n' instead of delivering
            // KEYCODE_ENTER to enterKeyListener.
            if (isNewlineInserted(s, start, before, count)) {
                AppLog.logMessage("", "check enter pressed");

                if (ConversationUtil.isSendKeyPressed(getActivity2(), KeyEvent.KEYCODE_ENTER, isAltDown)) {
                    if (hasPendingSelection()) {
                        startSendCountdown();
                    }
                    // When the newline is treated as send, the address and counter updates below
                    // are skipped for this change.
                    return;
                }
            }

            conversationInfo.setAddress(s.toString());

            // Button and counter updates are deferred 100 ms through textHandler (what=1,
            // arg2=length). Earlier queued messages are not removed, so each change posts its own
            // update.
            Message msgtemp = new Message();
            msgtemp.what = 1;
            msgtemp.arg2 = s.length();
            textHandler.sendMessageDelayed(msgtemp, 100);

            AppLog.logMessage(tag, "onTextChanged mUistate msg: " + conversationInfo.getAddress());
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            String s2;
            if (null != s) {
                s2 = s.toString();
            } else {
                s2 = null;
            }
            AppLog.logMessage(tag, "afterTextChanged S: " + s2);
            // The sticker search panel, when present, is refiltered with the text after every
            // edit.
            if (null != M) {
                M.updateMjtStickerSearch(s.toString());
            }
        }
    };

    private final SuperTabContent.OnChildClickListener stabMenuListener = new SuperTabContent.OnChildClickListener() {
        @Override
        public void onChildClick(View childView, int groupPosition, int childPosition) {

            // The tab menu is closed before the chosen action runs.
            menuController.handleBackPressed();
            // Every menu child must carry an Integer tag under tag_stabmenu. A null tag throws
            // when unboxed for the switch. Tags not listed here do nothing.
            Integer tag = (Integer) childView.getTag(ResourceIds.IdRes.tag_stabmenu);
            switch (tag) {
                case 0:
                    StatsReporter.recordEvent(150);
                    Intent intentsep = ConversationUtil.createTypeIntent(getActivity2(), 1);
                    // The literal request codes here equal the REQUEST_* constants: 9 is
                    // COMPOSE_SEPARATE, 10 is COMPOSE_TEAM, 11 is COMPOSE_MMS, 8 is PHONE_BINDING,
                    // 18 is DOODLE, 7 is LOGIN, 12 is CAPTURE, 2 is VOICE_RECOGNITION, 16 is
                    // FRAGMENT_RESULT and 21 is PICK_FILE. Result handling must stay in step with
                    // them.
                    startActivityForResult(intentsep, 9);
                    break;
                case 1:
                    StatsReporter.recordEvent(152);
                    Intent intentTeam = ConversationUtil.createTypeIntent(getActivity2(), 2);
                    startActivityForResult(intentTeam, 10);
                    break;
                case 2:
                    StatsReporter.recordEvent(153);
                    showItemListDialog(5);
                    break;
                case 3:
                    StatsReporter.recordEvent(154);
                    ConversationUtil.startPhoneBinding(getActivity2(), conversationInfo.getFilename(), 8);
                    break;
                case 4:
                    StatsReporter.recordEvent(151);
                    Intent commposeMms = ConversationUtil.createTypeIntent(getActivity2(), 0);
                    startActivityForResult(commposeMms, 11);
                    break;
                case 5:
                    StatsReporter.recordEvent(155);
                    ConversationUtil.startDoodleActivity(ComposeFragment.this, 18, 0, null, 1,
                            AppUtils.getVelrodexPath(".results", "/doodle_tmp.jpg"));
                    break;
                case 6:
                    StatsReporter.recordEvent(156);
                    Intent intentAi = ConversationUtil.createLoginIntent(getActivity2());
                    // When no login intent is returned, nothing is launched.
                    if (null != intentAi) {
                        startActivityForResult(intentAi, 7);
                    }
                    break;
                case 8:
                    StatsReporter.recordEvent(158);
                    pickFileForType(0);
                    break;
                case 9:
                    StatsReporter.recordEvent(159);
                    requestStoragePermission();
                    break;
                case 10:
                    StatsReporter.recordEvent(160);
                    // The subject editor is not offered while the current attachment is of type 7.
                    if (null != currentAttachment && currentAttachment.getType() == 7) {
                        break;
                    }
                    showSubjectEditor();
                    break;
                case 11:
                    StatsReporter.recordEvent(161);
                    ConversationUtil.startFragmentForResult(ComposeFragment.this, true, 16);
                    break;
                case 13: {
                    // CameraX is preferred when available. The target path is stored in
                    // conversationInfo before launch so the capture result can find the file.
                    if (CameraXActivity.COMPANION.isAvailable()) {
                        String fileName = ConversationUtil.buildImageFilePath();
                        conversationInfo.setContentType(fileName);
                        Intent intent = new Intent(getActivity(), CameraXActivity.class);
                        intent.putExtra("save_path", fileName);
                        startActivityForResult(intent, 12);
                        break;
                    }

                    String[] permissions = {"android.permission.CAMERA"};
                    // On the fallback path, when the permission is missing it is only requested
                    // and the capture does not start. The user has to pick the item again after
                    // granting.
                    if (!attachmentManager.hasAllPermissions(permissions)) {
                        attachmentManager.requestPermissions(getActivity(), permissions);
                    } else {
                        Intent i = ConversationUtil.createCaptureIntent(conversationInfo);
                        // A failure to start the capture activity is logged and otherwise ignored.
                        try {
                            startActivityForResult(i, 12);
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }
                    }
                }
                break;
                case 14: {
                    String[] permissions = {"android.permission.RECORD_AUDIO"};
                    // Both voice items (14 and 15) require RECORD_AUDIO. Without it they only
                    // request the permission and stop.
                    if (!attachmentManager.hasAllPermissions(permissions)) {
                        attachmentManager.requestPermissions(getActivity(), permissions);
                        break;
                    }
                    VoiceRecognitionUtil.startVoiceFromFragment(getActivity2(), ComposeFragment.this, 2);
                }
                break;
                case 15: {
                    String[] permissions = {"android.permission.RECORD_AUDIO"};
                    if (!attachmentManager.hasAllPermissions(permissions)) {
                        attachmentManager.requestPermissions(getActivity(), permissions);
                        break;
                    }
                    VoiceRecognitionUtil.startRecordActivityFromFragment(getActivity2(), ComposeFragment.this, 10);
                }
                break;
                case 16:
                    StatsReporter.recordEvent(9182);
                    if (AppUtils.ensurePermission(getActivity2())) {
                        showQuickTextPicker(messageInput);
                    }
                    break;
                case 17:
                    // Scheduling is blocked while a type 7 attachment is present and while
                    // conversationInfo already has a state, each with its own toast.
                    if (null != currentAttachment && currentAttachment.getType() == 7) {
                        Toast.makeText(getActivity2(),
                                getResources().getString(ResourceIds.StringRes.str_schedule_more_photo),
                                Toast.LENGTH_LONG).show();
                        break;
                    }
                    if (conversationInfo.hasState()) {
                        Toast.makeText(getActivity2(),
                                getResources().getString(ResourceIds.StringRes.str_schedule_editing),
                                Toast.LENGTH_LONG).show();
                    } else {
                        showScheduleTypeDialog();
                    }
                    break;
                case 18:
                    // Choosing a template discards pending input. When there is unsaved content,
                    // the user confirms first, and the input is cleared before the template dialog
                    // opens.
                    if (hasUnsavedContent()) {
                        ConversationUtil.showTipDialog(getActivity2(),
                                getString(ResourceIds.StringRes.dialog_msg_use_smstemplate),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        clearPendingInput();
                                        GroupChatUtil.getInstance().showTemplateDialog(getActivity2(),
                                                smsTemplateListener);
                                    }
                                });
                    } else {
                        GroupChatUtil.getInstance().showTemplateDialog(getActivity2(), smsTemplateListener);
                    }
                    break;
                case 19: {
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setType("*/*");
                    intent.addCategory(Intent.CATEGORY_OPENABLE);

                    startActivityForResult(intent, 21);
                }
                break;
                case 21: {
                    AiHelper.Companion.getInstance().showOrderSheet(getActivity2(), aiItemListener);
                }
                break;
                default:
                    break;
            }
        }
    };

    private AiHelper.OrderAdapter.OrderListener aiItemListener = new AiHelper.OrderAdapter.OrderListener() {

        @Override
        public void onOrderSelected(@NonNull AiOrderMode item) {
            AppLog.logMessage(tag, "onItemClickerListener AI : " + item.getTitleText());
            // The previous AI order is cleared on every selection. Only a type 5 item is kept, for
            // the preview screen.
            aiOrder = null;
            // When canShowAd(point) is false, the ask is not run. A reward ad is offered if the
            // reward is low, and otherwise a limit toast is shown.
            if (AiRewardAdControl.Companion.getInstance().canShowAd(item.getPoint())) {
                if (item.getTypeCode() == 5) {
                    aiOrder = item;
                    openPreviewScreen();
                    return;
                }

                String content = messageInput.getText().toString();
                // The current input text is sent with the thread id. The answer replaces the whole
                // input.
                AiHelper.Companion.getInstance().showAiAskDialog(getActivity2(), item,
                        new AiAskData(content, conversationInfo.getThreadId(), ""), new AiHelper.AskCallback() {
                            @Override
                            public void onAnswer(@NonNull String content) {
                                messageInput.setText(content);
                            }
                        });

            } else {
                if (AiRewardAdControl.Companion.getInstance().isRewardLow()) {
                    AiHelper.Companion.getInstance().showRewardAdDialog(getActivity(), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Ad fallback order: RewardAdUtil if ready, else MaxRewardedAdManager
                            // if ready, else RewardAdUtil is still asked to show.
                            if (RewardAdUtil.Companion.getInstance().isAdReady()) {
                                RewardAdUtil.Companion.getInstance().showAd(getActivity());
                            } else {
                                if (MaxRewardedAdManager.Companion.getInstance().isReady()) {
                                    MaxRewardedAdManager.Companion.getInstance().showReward(getActivity());
                                } else {
                                    RewardAdUtil.Companion.getInstance().showAd(getActivity());
                                }
                            }
                        }
                    });
                } else {
                    Toast.makeText(getActivity2(), ResourceIds.StringRes.str_ai_ask_limit,
                            Toast.LENGTH_LONG).show();
                }

            }
        }
    };

    private TextToSpeech.OnInitListener ttsInitListener = new TextToSpeech.OnInitListener() {
        @Override
        public void onInit(int status) {
            AppLog.logMessage("", "tts oninit,value:" + status);
            speakText(speakText);
        }
    };

    private DialogInterface.OnClickListener confirmClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // The positive button sends with type 0. Any other button (negative or neutral) sends
            // with type 1.
            if (DialogInterface.BUTTON_POSITIVE == which) {
                sendMessageWithType(0);
            } else {
                sendMessageWithType(1);
            }
        }
    };

    AlertDialog alertDialog = null;

    private ConversationUtil.ItemCallback resultListener = new ConversationUtil.ItemCallback() {

        @Override
        public void onMediaItem(ConversationDraftData content) {
            long threadId = content.getThread_id();
            int rid = content.getCid();
            int priority = content.getPriority();

            content.setThread_id(threadId);
            // The draft is saved under the content's cid. The same cid then becomes the thread id
            // in conversationInfo.
            content.saveDraftInternal(rid, true, content.getAddress3());

            if (null != conversationInfo) {
                conversationInfo.setThreadId(rid);
            }

            // Filename, selection and group type are updated only when priority is not -1 and cid
            // is positive. The selected index is reset to -1, and the priority is stored as a
            // string keyed by the recipient address.
            if (content.getPriority() != -1 && rid > 0) {
                String address2 = content.getDraftUri();
                if (null != conversationInfo) {
                    conversationInfo.setFilename(address2);
                    conversationInfo.setSelectedIndex(-1);
                    AppPrefs.setGroupType(getRecipientAddress(), String.valueOf(priority));
                }
            }
        }
    };

    private final BroadcastReceiver updateUiReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            AppLog.logMessage(tag, "mUpdateUIReceiver onReceive: " + intent.getAction());
            if ("com.velrodex.tts.NOTIFICATION".equals(intent.getAction())) {
                int updateType = intent.getIntExtra("update_type", 0);
                // Update types 1, 2 and 3 all redraw the whole list. Any other value is ignored.
                if (updateType == 1) {
                    if (messageAdapter != null) {
                        messageAdapter.notifyDataSetChanged();
                    }
                } else if (updateType == 2) {
                    if (messageAdapter != null) {
                        messageAdapter.notifyDataSetChanged();
                    }
                } else if (updateType == 3) {
                    if (messageAdapter != null) {
                        messageAdapter.notifyDataSetChanged();
                    }
                }
            } else if ("action_encrypted_communication_network_access".equals(intent.getAction())) {
                String addr = intent.getStringExtra("phone");
                EncryptedCommunicationUtil.showEncryptedDialog(getActivity2(), addr);
                AppLog.logMessage(tag, "mUpdateUIReceiver NETWORK_ACCESS: " + addr);
                // Both encrypted-communication actions reset the compose state. The network-access
                // one shows the dialog for the given number first.
                resetComposeState();
            } else if ("action_encrypted_communication_status_change".equals(intent.getAction())) {
                resetComposeState();
            }
        }
    };
    /**
     * This Handler binds to the looper of the thread constructing the fragment. what=1 comes from
     * inputWatcher, and what=3 replays a tap.
     */
    private final Handler textHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // arg2 carries the text length captured when the change happened, not the
                    // current length.
                    int length = msg.arg2;
                    updateButtonsVisibility(length);
                    updateCounterFromLength();
                    updateCounter();
                    break;
                case 3:
                    // Simulates a tap on the focused view
                    isClosing = true;
                    if (getActivity2() == null) {
                        break;
                    }
                    View localView = getActivity2().getCurrentFocus();
                    if (localView != null) {
                        int[] location = new int[2];
                        try {
                            localView.getLocationOnScreen(location);

                            // A synthetic ACTION_DOWN followed by ACTION_UP at the focused view's
                            // on-screen origin mimics a tap on it. Errors while doing so are only
                            // logged.
                            localView.onTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, location[0], location[1], 0));

                            localView.onTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, location[0], location[1], 0));
                        } catch (Exception e) {
                            AppLog.logMessage("", "get location error");
                        }
                    }
                    break;

            }
        }
    };

    private BroadcastReceiver tabActionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing action_type is passed on as 0.
            int actionType = intent.getIntExtra("action_type", 0);
            menuController.onTabAction(actionType);
        }
    };

}
