package com.velrodex.sms.ui.privacy;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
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
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.recyclerview.widget.LinearLayoutManager;
import com.velrodex.sms.audiomsg.ComposeEditText;
import com.velrodex.sms.base.ScreenLockActivity;
import com.velrodex.sms.cache.CacheQuery;
import com.velrodex.sms.conversation6.AttachmentDataUtil;
import com.velrodex.sms.conversation6.AttachmentHolder;
import com.velrodex.sms.conversation6.ConversationUtil;
import com.velrodex.sms.conversation6.DateTimePickerHelper;
import com.velrodex.sms.conversation6.EncryptedCommunicationUtil;
import com.velrodex.sms.conversation6.ScheduledEditView;
import com.velrodex.sms.loader.ConversationLoader;
import com.velrodex.sms.loader.LoaderFactory;
import com.velrodex.sms.lock.AppLockManager;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.conversation2.PrivacyConversationData;
import com.velrodex.sms.panel.PanelController;
import com.velrodex.sms.panel.PanelHelper;
import com.velrodex.sms.privacy.KeyboardVisibilityUtil;
import com.velrodex.sms.sim.MultiSimProvider;
import com.velrodex.sms.ui2.ConversationInfoHolder;
import com.velrodex.sms.ui2.FullEditorDialog;
import com.velrodex.sms.ui2.MessageRecyclerAdapter;
import com.velrodex.sms.ui2.MsgDrawables;
import com.velrodex.sms.ui2.SwipeRecyclerView;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.PasswordVerifyDialog;
import com.velrodex.widget.SoftInputLinearLayout;

public class PrivacyConversation extends ScreenLockActivity implements
        android.view.View.OnClickListener, SharedPreferences.OnSharedPreferenceChangeListener,
        PasswordVerifyDialog.DialogCallback, KeyboardVisibilityUtil.KeyboardCallback, MsgDrawables.PaletteListener,
        ConversationUtil.ConversationActionListener, DateTimePickerHelper.ScheduleCallback,
        ScheduledEditView.ScheduledEditListener, AttachmentDataUtil.AttachmentListener {

    private static PrivacyConversation instance;

    private static final int PANEL_WIDTH = 360;
    private static final int PANEL_HEIGHT = 200;
    private static final int MSG_UPDATE_TEXT = 10001;
    public static final int MSG_SCROLL_TO_END = 10002;
    public static final int MSG_CLEAR_FOCUS_CODE = 10003;
    public static final String EXTRA_SHOW_MESSAGE_SEARCH = "showMessageSearch";
    private static final int REQUEST_PICK_RECIPIENTS = 552;
    private static final int REQUEST_PICK_SIGNATURE = 15;
    private static final int REQUEST_PICK_STICKER = 16;
    protected static final int STATE_ON = 1;
    protected static final int STATE_OFF = 0;
    private static final int CONFIRM_YES = 0;
    private static final int CONFIRM_NO = 1;
    private static final int ATTACH_NONE = 0;
    public static final int ATTACH_IMAGE = 1;
    public static final int ATTACH_VIDEO = 2;
    public static final int TYPE_SMS = 1;
    public static final int ATTACH_AUDIO = 3;
    public static final int TYPE_MMS = 2;
    public static final int ATTACH_CONTACT = 4;
    public static final int TYPE_SUBJECT = 3;
    public static final int ATTACH_LOCATION = 5;
    public static final int TYPE_ATTACHMENT = 4;
    public static final int MAX_CHARS = 150;
    private static final int MIN_KEYBOARD_HEIGHT = 68;
    public static final int REQUEST_PICK_IMAGE = 1;
    private static final int REQUEST_TAKE_PICTURE = 2;
    public static final int REQUEST_PICK_VIDEO = 3;
    public static final int REQUEST_RECORD_VIDEO = 4;
    public static final int REQUEST_PICK_AUDIO = 5;
    public static final int REQUEST_RECORD_AUDIO = 6;
    public static final int REQUEST_PICK_CONTACT = 7;
    public static final int REQUEST_PICK_LOCATION = 8;
    public static final int REQUEST_PICK_FILE = 9;
    public static final int REQUEST_PICK_SLIDESHOW = 10;
    public static final int REQUEST_EDIT_IMAGE = 11;
    public static final int REQUEST_PICK_VCARD = 12;
    public static final int REQUEST_PICK_QUICK_TEXT = 13;
    public static final int REQUEST_PICK_EMOJI = 14;
    public static final int REQUEST_PICK_TEMPLATE = 16;
    public static final int REQUEST_CROP_IMAGE = 17;
    public static final int REQUEST_PICK_GALLERY = 18;
    public static final int REQUEST_PICK_DOODLE = 19;
    public static final int REQUEST_SCHEDULE = 20;
    public static final int REQUEST_SETTINGS = 23;
    private static final String TAG = "PrivacyConversation";
    private static final boolean DEBUG = false;
    private static final boolean LOCAL_LOGV = false;
    private static final boolean TRACE_DRAFT = false;
    private static final int MAX_SUBJECT_LENGTH = 40;
    private static final int REQUEST_PERMISSION_STORAGE = 9700;
    private static final int REQUEST_PERMISSION_CAMERA = 9701;
    private static final int REQUEST_PERMISSION_RECORD_AUDIO = 9900;
    private static final int MAX_LOAD_COUNT = 50;

    private int fontSize;
    private Dialog lockDialog;
    private SoftInputLinearLayout softInputLayout;
    private View attachPanel;
    private BroadcastReceiver broadcastReceiver;
    private com.velrodex.sms.widget4.CheckableImageView faceButton;
    private EditText inputEditText;
    private LinearLayoutManager layoutManager;
    private com.velrodex.sms.widget4.CheckableImageView rightToolbarButton;
    private String subject;
    private SwipeRecyclerView messageList;
    private MessageRecyclerAdapter adapter;
    GestureDetector gestureDetector;
    private boolean keyboardVisible;
    protected long conversationId;
    private AlertDialog alertDialog;
    private int searchPosition;
    com.velrodex.sms.common2.FileHelper2 inputPanel;
    private String pendingText;
    private LinearLayout contentLayout;
    MessageItemTask messageItemTask;
    private TextView titleView;
    PanelController panelController;
    private TextView counterText;
    private View footerView;
    private LinearLayout attachLayout;
    private ScheduledEditView draftManager;
    private int keyboardHeight;
    public String currentSubject;
    private LinearLayout attachLayout2;
    private int messageSearchFlag;
    private int scrollOffset;
    private AttachmentHolder attachPopup;
    private String pendingPath;
    PanelHelper panelHelper;
    private Drawable avatar;
    private String lastInputText;
    private LinearLayout progressLayout;
    private boolean activityStarted;
    private ProgressBar progressBar;
    private com.velrodex.sms.common2.FileHelper2 attachmentDialog;
    private long threadId;
    public String address;
    private BackgroundThread backgroundThread;
    private boolean receiverRegistered;
    private View headerView;
    private com.velrodex.sms.background2.ScreenStateReceiver2 attachmentHolder;
    private LinearLayout toolbarLayout;
    private View emptyView;
    private ComposeEditText inputEditor;
    private ImageView attachButton;
    private TextView counterView;
    private com.velrodex.sms.audiomsg.SendEditPanelView composeView;
    private ImageView sendButton;
    private LinearLayout composeContainer;
    private ImageView closeIcon;
    private com.velrodex.sms.media2.MmsPlusLinkUtils mediaManager;
    private String draftBody;
    public boolean fromNotification;
    private com.velrodex.sms.common2.FileHelper2 pendingRequest;
    private Cursor cursor;
    public String displayName;
    private ConversationQueryHandler queryHandler;
    public String contactName;
    private com.velrodex.sms.common2.FileHelper2 attachmentLoader;
    private ConversationInfoHolder conversationInfo;
    private String pendingText2;
    private FileUploadTask fileUploadTask;
    private boolean sending;
    private com.velrodex.sms.common2.FileHelper2 mediaLoader;
    private boolean firstLoad;
    private ImageView avatarView;
    private TextUploadTask textUploadTask;

    private int replyType;

    private LinearLayout bottomEditLayout;

    private CacheQuery adapter2;

    private boolean destroyed = false;

    protected FullEditorDialog composer = null;

    private int maxSmsLength = AppPrefs.getMaxSmsLength();

    private int sendMode = 1;

    private long lastMessageId = -1;

    private long lastSelectedId = -1;

    private String draftText = "";

    private String draftAddress = null;

    public String prefixText = "";
    protected String altSuffixText = "";

    private boolean hasPendingSend = false;

    private boolean hasDraft = false;

    public String draftContent = "";

    private boolean hasSignature = false;

    private Bitmap pendingBitmap = null;

    private boolean bitmapReady = false;

    public boolean autoSend = true;

    private TextToSpeech tts = null;

    public boolean isGroupMode = false;

    public boolean isBytesMode = false;

    public boolean volumeDownFlag = false;

    public boolean forceRefresh = false;

    public boolean isSelectionMode = false;

    public boolean sendSuppressed = false;

    public boolean attachEnabled = false;

    public boolean loadingDraft = false;

    public boolean paused = false;

    public boolean isEdited = false;

    private int maxBodyLength = 80;

    private boolean showCounter = true;

    private boolean altKeyDown = false;

    private String encryptionState = "disable";

    private Drawable sendDrawable = null;

    private boolean receiverRegisteredFlag = false;

    public int replyTypeSelected = -1;

    private int replyTypeValue = AppPrefs.SEND_BUTTON_STYLE_MAIN;

    /**
     * Built in a field initializer, so the loader receives this activity during construction,
     * before onCreate runs.
     */
    final ConversationLoader<PrivacyConversationData> contactCache = LoaderFactory
            .getConversationContactCache(this);

    private int lastLayoutHeight = 0;

    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = null;

    private int lastKeyboardHeight = 0;

    private boolean layoutInitialized = false;

    /**
     * Runs once the TextToSpeech engine finishes initialising. It speaks whatever pendingText
     * holds at that moment, and the init status argument is ignored.
     */
    private TextToSpeech.OnInitListener initListener = new TextToSpeech.OnInitListener() {
        @Override
        public void onInit(int i) {
            speakText(pendingText);
        }
    };

    /**
     * UI-thread handler for delayed text updates and focus taps. The what codes sit at 10001 and
     * up, apart from the 0/1/2 codes used by mHandler.
     */
    private final Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case MSG_UPDATE_TEXT:
                    // arg2 carries the text length captured when the message was posted, not the
                    // current length. A late message can therefore show a stale count.
                    updateAttachmentIcons(message.arg2);
                    syncInputLength();
                    updateCounter();
                    break;
                case MSG_CLEAR_FOCUS_CODE:
                    // Simulate a tap on the focused view
                    View currentFocus = getCurrentFocus();
                    if (currentFocus != null) {
                        int[] iArr = new int[2];
                        try {
                            currentFocus.getLocationOnScreen(iArr);
                            // Action 0 is ACTION_DOWN and action 1 is ACTION_UP, both stamped with
                            // the same uptime at the view's on-screen origin. The down must go
                            // first so the view sees a complete tap.
                            currentFocus.onTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(),
                                    SystemClock.uptimeMillis(), 0, iArr[0], iArr[1], 0));
                            currentFocus.onTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(),
                                    SystemClock.uptimeMillis(), 1, iArr[0], iArr[1], 0));
                        } catch (Exception e) {
                            // A failure here is only logged, so a view that throws just doesn't
                            // get the tap.
                            AppLog.logMessage("", "get location error");
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Acts only on key-down so each press is handled once.
     */
    private final View.OnKeyListener deleteKeyListener = new View.OnKeyListener() {
        public boolean onKey(View view, int keyCode, KeyEvent event) {
            if (event.getAction() != KeyEvent.ACTION_DOWN) {
                return false;
            }
            // Backspace on an already empty field collapses the field and its attach panel instead
            // of deleting text. The key is consumed, so nothing else sees it.
            if (keyCode == KeyEvent.KEYCODE_DEL && inputEditText.length() == 0) {
                inputEditText.setVisibility(View.GONE);
                attachPanel.setVisibility(View.GONE);
                updateMessageType(TYPE_SUBJECT, false);
                adjustEditLines();
                return true;
            }
            return false;
        }
    };

    /**
     * Decides whether Enter sends the message or inserts a newline.
     */
    private final View.OnKeyListener enterKeyListener = new View.OnKeyListener() {
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (event.isAltPressed()) {
                    // Alt is remembered across events because the Enter key-down may arrive in a
                    // separate event from the Alt press.
                    altKeyDown = true;
                }
                // Enter sends when it comes from an IME editor action, or when the send-key rule
                // (given the Alt state) says so.
                if (keyCode == KeyEvent.KEYCODE_ENTER && ((event.getFlags() & KeyEvent.FLAG_EDITOR_ACTION) != 0
                        || ConversationUtil.isSendKeyPressed(PrivacyConversation.getInstance(), keyCode, altKeyDown))) {
                    if (canSendMessage()) {
                        startSendDelay();
                    }
                    // Enter is consumed even when canSendMessage() refuses, so no newline is
                    // inserted in that case.
                    return true;
                }
            } else if (event.getAction() == KeyEvent.ACTION_UP && !event.isAltPressed()) {
                // Alt is only forgotten on a key-up without Alt held.
                altKeyDown = false;
            }
            return false;
        }
    };

    private SampleLifecycleListener lifecycleListener = new SampleLifecycleListener();
    private long lastResumeTime = 0L;

    /**
     * Lets the user pick a SIM by long press.
     */
    private View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View view) {
            // The SIM picker appears only when slot switching is supported and this address is in
            // manual SIM mode. Otherwise the long press does nothing here.
            if (MultiSimProvider.getInstance(PrivacyConversation.this).supportsSlotSwitch()) {
                if (AppPrefs.getAddressMode(address) == AppPrefs.SIM_SELECT_MODE_MANUAL) {
                    ConversationUtil.showSimSelectDialog(PrivacyConversation.this, new ConversationUtil.IntResultCallback() {
                        @Override
                        public void onIntResult(int i) {
                            // The chosen slot is stored as a global preference, then the icons are
                            // refreshed from the current text length.
                            AppPrefs.saveIntPref(AppPrefs.DoubleSimSelectModeSimKey, i);
                            updateAttachmentIcons(inputEditor.getText().length());
                        }
                    });
                }
            }
            // Returning false leaves the long press unconsumed, so the view's normal long-click
            // handling still runs.
            return false;
        }
    };

    public class SampleLifecycleListener implements LifecycleObserver {
        private String tag = "SampleLifecycleListener";

        @OnLifecycleEvent(Lifecycle.Event.ON_START)
        void start() {
            AppLog.logMessage(tag, "start");
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
        void stop() {
            // Records when the activity left the foreground and sets the lock manager's unlocked
            // flag to true.
            lastResumeTime = System.currentTimeMillis();
            AppLog.logMessage(tag, "stop");
            AppLockManager.getInstance().setUnlocked(true);
        }
    }

    private final TextWatcher inputWatcher = new TextWatcher() {
        public void beforeTextChanged(CharSequence s, int start, int before, int count) {

        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Software keyboards report Enter as an inserted '\n' rather than a key event, so the
            // send-key rule is checked here as well.
            if (isNewlineInserted(s, start, before, count)) {
                AppLog.logMessage("", "check enter pressed");
                if (ConversationUtil.isSendKeyPressed(getInstance(), KeyEvent.KEYCODE_ENTER, altKeyDown)) {
                    if (canSendMessage()) {
                        startSendDelay();
                    }
                    // On a send, the early return skips the draftBody update and counter refresh
                    // for this change.
                    return;
                }
            }

            draftBody = s.toString();
            Message msg = new Message();
            msg.what = MSG_UPDATE_TEXT;
            msg.arg2 = s.length();
            // Every change posts its own update 100 ms later. Earlier pending updates are not
            // removed, so fast typing can run several updates in turn.
            messageHandler.sendMessageDelayed(msg, 100);
        }

        private boolean isNewlineInserted(CharSequence s, int start, int before, int count) {
            // Only a net one-character insertion starting with '\n' counts. Pressing Enter gives
            // before=0, count=1 and matches. Pasting "a\nb" gives count=3 and does not match.
            return count - before == 1 && s.charAt(start) == '\n';
        }

        public void afterTextChanged(Editable s) {
        }
    };

    // 0 starts the send progress, 1 updates it, 2 finishes it and restores the buttons
    private Handler mHandler = new Handler() {

        // Appearance captured on code 0 and put back on code 2. The values persist between sends
        // and are only overwritten by the next code 0.
        private Drawable savedBackground = null;
        private Drawable savedDrawable = null;
        private Drawable savedIcon = null;

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    progressLayout.setVisibility(android.view.View.VISIBLE);
                    progressBar.setProgress(0);
                    progressBar.setMax(100);
                    // Tag 1 marks the send button as busy while a send is in progress. Code 2
                    // resets it to 0.
                    sendButton.setTag(1);

                    Drawable background = sendButton.getBackground();
                    savedBackground = background;
                    savedDrawable = sendButton.getDrawable();

                    if (closeIcon != null) {
                        Drawable drawable = closeIcon.getDrawable();
                        savedIcon = drawable;
                        if (replyTypeValue == AppPrefs.SEND_BUTTON_STYLE_SIDE) {
                            closeIcon.setImageDrawable(sendDrawable);
                        }
                    }

                    // Controls are disabled and the send icon swapped only when a send drawable
                    // exists. The side or main style decides which view shows it.
                    if (sendDrawable != null) {
                        setControlsEnabled(false);

                        if (replyTypeValue == AppPrefs.SEND_BUTTON_STYLE_MAIN) {
                            sendButton.setImageDrawable(sendDrawable);
                        }
                    }
                    // The editor is locked for the whole send and re-enabled only by code 2.
                    inputEditor.setEnabled(false);
                    break;

                case 1:
                    // The bar's max is 100, so arg1 counts in steps of five. For example, arg1=4
                    // gives 20 and arg1=20 fills the bar.
                    progressBar.setProgress(msg.arg1 * 5);
                    break;

                case 2:
                    // Each piece is restored only if code 0 captured it. Code 2 without a prior
                    // code 0 just resets the tags, re-enables the editor and hides the progress.
                    if (savedBackground != null) {
                        sendButton.setBackgroundDrawable(savedBackground);
                    }

                    if (savedDrawable != null) {
                        setControlsEnabled(true);
                        sendButton.setImageDrawable(savedDrawable);
                    }

                    if (savedIcon != null) {
                        closeIcon.setImageDrawable(savedIcon);
                        closeIcon.setTag(0);
                    }

                    sendButton.setTag(0);
                    inputEditor.setEnabled(true);

                    // arg1 == 1 moves on to SIM selection. Any other value cancels the background
                    // thread, and any exception from that is ignored.
                    if (msg.arg1 == 1) {
                        selectSim();
                    } else {
                        try {
                            if (backgroundThread != null) {
                                backgroundThread.cancel();
                            }
                        } catch (Exception e) {
                        }
                    }

                    // Hidden last, after the buttons and editor are restored.
                    progressLayout.setVisibility(android.view.View.GONE);
                    break;
            }
        }
    };

    private boolean hasPending = false;

    public boolean composeVisible = false;

    private DialogInterface.OnClickListener confirmClickListener = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialogInterface, int which) {
            // Only the positive button selects mode 0. Negative, neutral or any other button
            // selects mode 1.
            if (DialogInterface.BUTTON_POSITIVE == which) {
                setSendMode(0);
            } else {
                setSendMode(1);
            }
        }
    };

    private boolean menuPrepared = false;
    boolean dataLoaded = false;
    boolean contactLoaded = false;
    boolean draftLoaded = false;
    boolean viewCreated = false;

    private final BroadcastReceiver updateUIReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Extras 1–3 all refresh the list. The action checks below are reached only when
            // update_type is missing or another value, because a missing extra defaults to 0.
            int updateType = intent.getIntExtra("update_type", 0);
            if (updateType == 1) {
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            } else if (updateType == 2) {
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            } else if (updateType == 3) {
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            } else if ("action_encrypted_communication_network_access".equals(intent.getAction())) {
                String phone = intent.getStringExtra("phone");
                EncryptedCommunicationUtil.handleNetworkAccess(PrivacyConversation.this, phone);
                AppLog.logMessage("PrivacyConversation", "mUpdateUIReceiver NETWORK_ACCESS: " + phone);
                updateEncryptionState();
            } else if ("action_encrypted_communication_status_change".equals(intent.getAction())) {
                updateEncryptionState();
            } else {
                // Any other broadcast cancels the outstanding request and refreshes an open
                // composer dialog.
                if (pendingRequest != null) {
                    pendingRequest.cancel();
                    pendingRequest = null;
                }
                FullEditorDialog editor = composer;
                if (editor != null) {
                    editor.refresh();
                }
            }
        }
    };

    private BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing action_type defaults to 0, and that 0 is still passed on. adapter2 must be
            // set before this receiver gets a broadcast.
            int actionType = intent.getIntExtra("action_type", 0);
            adapter2.handleAction(actionType);
        }
    };
}
