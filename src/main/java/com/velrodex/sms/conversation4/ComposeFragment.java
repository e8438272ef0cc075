/*
 * Runs one conversation screen. It shows the thread's messages through `bindings`, a paged loader
 * whose cursors are diffed into `messageAdapter`. It also hosts the compose panel built in
 * initEditor: the text and subject editors, the send buttons, the emoji and menu tab host,
 * attachments and the scheduled-send panel. Typing goes through inputWatcher to textHandler, which
 * refreshes the send buttons and the SMS counter; updateCounter and
 * updateConversationStateWithToast switch `conversationState` between SMS (0) and MMS (1). A send
 * tap goes onClick, then onSendClick, then startSendCountdown (now or after a countdown), then
 * sendMessage(), which picks the SIM, and finally sendMessage(int), which builds a
 * ConversationDraftData and sends or schedules it on a worker thread before reloading the list.
 * onAttach and setConversationInfo must supply the activity and UI state before onCreateView,
 * which calls bindViews and then initComposeViews.
 */
package com.velrodex.sms.conversation4;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Telephony;
import android.speech.tts.TextToSpeech;
import android.telephony.gsm.SmsMessage;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.TextKeyListener;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.inputmethod.InputContentInfoCompat;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.bumptech.glide.Glide;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.velrodex.messaging.notification.MessagerNotification;
import com.velrodex.mms.pdu.PduPart;
import com.velrodex.nextsms.MmsApp;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.action.MessageActionHandler;
import com.velrodex.sms.audiomsg.AudioMessageView;
import com.velrodex.sms.audiomsg.ComposeEditText;
import com.velrodex.sms.audiomsg.SendEditPanelView;
import com.velrodex.sms.audiomsg.SmsTemplateView;
import com.velrodex.sms.background.BackgroundWorkerService;
import com.velrodex.sms.background2.NotificationHelper;
import com.velrodex.sms.background3.BgRecourseUtil;
import com.velrodex.sms.backup.ActionModeFragment;
import com.velrodex.sms.base.BatchCheckable;
import com.velrodex.sms.base.NightModeManager;
import com.velrodex.sms.base.ToolbarActivity;
import com.velrodex.sms.base.ToolbarController;
import com.velrodex.sms.cloud.MediaContentChecker;
import com.velrodex.sms.cloud.PagedModel;
import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.common2.FileHelper2;
import com.velrodex.sms.common2.PermissionHelper;
import com.velrodex.sms.common2.TextCallback;
import com.velrodex.sms.compat2.MessageSender;
import com.velrodex.sms.contact.ContentTypes;
import com.velrodex.sms.contact.MessageStore;
import com.velrodex.sms.contact.PhoneNumberHelper;
import com.velrodex.sms.conversation2.ConversationData;
import com.velrodex.sms.conversation3.ConvAvatarUtil;
import com.velrodex.sms.conversation5.AiRequestMode;
import com.velrodex.sms.ui.conversation.mode.AttachmentData;
import com.velrodex.sms.conversation5.ContactList;
import com.velrodex.sms.conversation5.ConversationDraftData;
import com.velrodex.sms.conversation5.GroupChatData;
import com.velrodex.sms.conversation5.MessagePart;
import com.velrodex.sms.conversation5.ScheduleTask;
import com.velrodex.sms.conversation5.ScheduledSendInfo;
import com.velrodex.sms.conversation5.ShareCallback;
import com.velrodex.sms.conversation6.ActivityLauncher;
import com.velrodex.sms.conversation6.AttachmentDataUtil;
import com.velrodex.sms.conversation6.AttachmentHolder;
import com.velrodex.sms.conversation6.ConversationUtil;
import com.velrodex.sms.conversation6.CursorDiffCallback;
import com.velrodex.sms.conversation6.DateTimePickerHelper;
import com.velrodex.sms.conversation6.EncryptedCommunicationUtil;
import com.velrodex.sms.conversation6.GroupChatUtil;
import com.velrodex.sms.conversation6.OnTemplateSelectListener;
import com.velrodex.sms.conversation6.RobotMessageUtil;
import com.velrodex.sms.conversation6.ScheduledEditView;
import com.velrodex.sms.conversation6.ScheduledHelper;
import com.velrodex.sms.conversation6.PrivacyConversationUtil;
import com.velrodex.sms.conversation6.ScheduledMessagePlantHelper;
import com.velrodex.sms.conversation6.ScheduledTaskHandler;
import com.velrodex.sms.conversation6.SpeechToTextHelper;
import com.velrodex.sms.conversation6.TranslateHelper;
import com.velrodex.sms.database.HcSysProvider;
import com.velrodex.sms.dialog2.DialogViews;
import com.velrodex.sms.dialog2.ThemedAlertDialog;
import com.velrodex.sms.dialog3.ProgressDialog2;
import com.velrodex.sms.emoji6.EmojiPageCallback;
import com.velrodex.sms.gallery.AttachmentAlbumActivity;
import com.velrodex.sms.gallery.MediaGalleryActivity;
import com.velrodex.sms.group2.RecipientPickerFragment;
import com.velrodex.sms.loader.ConversationLoader;
import com.velrodex.sms.loader.LoaderFactory;
import com.velrodex.sms.media2.AudioPlayerManager;
import com.velrodex.sms.media2.BubbleImageCallback;
import com.velrodex.sms.media2.MmsPlusLinkUtils;
import com.velrodex.sms.msgitem.MmsPart;
import com.velrodex.sms.msgitem.MsgItemView;
import com.velrodex.sms.album.AlbumActivity;
import com.velrodex.sms.privacy.AutoDeleteSettings;
import com.velrodex.sms.privacy.KeyboardVisibilityUtil;
import com.velrodex.sms.privacy.MediaTypeUtil;
import com.velrodex.sms.privacy.SmileyManager;
import com.velrodex.sms.privacy.StringUtils;
import com.velrodex.sms.recipient.RecipientEntry;
import com.velrodex.sms.recycle.BackupActivity;
import com.velrodex.sms.recycle.CameraXActivity;
import com.velrodex.sms.recycle.ConversationActivity;
import com.velrodex.sms.recycle.ConversationUiState;
import com.velrodex.sms.res.R;
import com.velrodex.sms.res.ResId;
import com.velrodex.sms.resources.ResourceIds;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;
import com.velrodex.sms.schedule.ScheduleHelper;
import com.velrodex.sms.sim.MultiSimProvider;
import com.velrodex.sms.skin.SkinHost;
import com.velrodex.sms.skin.ThemeSkinUtil;
import com.velrodex.sms.skinwidget.SkinRecipientLayout;
import com.velrodex.sms.sticker.StickerHelper;
import com.velrodex.sms.sticker.StickerListener;
import com.velrodex.sms.store.popup.MenuItem2;
import com.velrodex.sms.store.popup.MenuModel;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.ui.base.ArrowPair;
import com.velrodex.sms.ui.base.ContactMatcher;
import com.velrodex.sms.ui.base.PairList;
import com.velrodex.sms.ui.base.ScrollListener;
import com.velrodex.sms.ui.base.StatsReporter;
import com.velrodex.sms.ui.conversation.mode.AiOrderMode;
import com.velrodex.sms.ui.conversation.utils.AiHelper;
import com.velrodex.sms.ui.conversation.utils.AiRewardAdControl;
import com.velrodex.sms.ui.conversation.utils.MaxRewardedAdManager;
import com.velrodex.sms.ui.conversation.utils.RewardAdUtil;
import com.velrodex.sms.ui2.AttachMenuAdapter;
import com.velrodex.sms.ui2.ContactListView;
import com.velrodex.sms.ui2.ContactSelectActivity2;
import com.velrodex.sms.ui2.ContactSelectActivity;
import com.velrodex.sms.ui2.ConversationSettingsFragment;
import com.velrodex.sms.ui2.FontSizeHelper;
import com.velrodex.sms.ui2.FullEditorDialog;
import com.velrodex.sms.ui2.IconListAdapter;
import com.velrodex.sms.ui2.ImageMetadata;
import com.velrodex.sms.ui2.MessageItem;
import com.velrodex.sms.ui2.MessageRecyclerAdapter;
import com.velrodex.sms.ui2.MessageUtils;
import com.velrodex.sms.ui2.MsgDrawables;
import com.velrodex.sms.ui2.QuickTextActivity;
import com.velrodex.sms.ui2.SwipeRecyclerView;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.util.BubbleSettingsActivity;
import com.velrodex.sms.vcard.VCardEntry;
import com.velrodex.sms.vo.MediaInfo;
import com.velrodex.sms.vo.ResourceInfo;
import com.velrodex.sms.voice.VoiceRecognitionUtil;
import com.velrodex.sms.widget4.CheckableImageView;
import com.velrodex.sms.widget5.SuperTabContent;
import com.velrodex.sms.widget5.SuperTabHostView;
import com.velrodex.sms.widget5.ThemeImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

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
    public static final String EXTRA_REQUEST_CODE = "requstcode";
    private static final int PANEL_STATE_1 = 1;
    public static final int PANEL_STATE_2 = 2;
    public static final int PANEL_STATE_3 = 3;
    private static final int FLAG_BIT_1 = 1;
    private static final int FLAG_BIT_4 = 4;
    private static final int FLAG_BIT_8 = 8;
    /**
     * Projections of _id with the SMS body, and of _id with the MMS subject and its subject
     * charset column (sub_cs).
     */
    public static final String[] PROJECTION_BODY = {"_id", "body"};
    public static final String[] PROJECTION_SUBJECT = {"_id", "sub", "sub_cs"};
    public static int sTypeFirst = 1;
    public static int sTypeSecond = 2;
    public static int sMaxCount = 25;
    private int inputHeight;
    PermissionHelper permissionHelper;
    private int keyboardHeight;
    private int composeMode;
    private boolean isFirstLayout;
    private View rootView;
    private LinearLayout topBarLayout;
    ScheduledEditView scheduledEditView;
    private LinearLayout bottomBarLayout;
    private ContentResolver contentResolver;
    ScheduledTaskHandler scheduledTaskHandler;
    private LinearLayout attachmentLayout;
    private boolean isPaused;
    private ImageView sendButtonIcon;
    private String speakText;
    private int simSlot;
    /**
     * Main message editor, taken from sendPanelView in initEditor. Each rebuild of the panel
     * replaces it, which is why initEditor binds its listeners again through bindEditorListeners.
     */
    private ComposeEditText messageInput;
    private TextView counterText;
    /**
     * Same view as subjectDivider: initEditor assigns both from getmLineBetweenSubjectAndText, and
     * it is hidden whenever the subject field is hidden.
     */
    private View clearButton;
    /**
     * Same view as subjectInput and subjectEditor, all assigned together in initEditor.
     * deleteKeyListener checks its length to decide when to hide the subject.
     */
    private EditText inputEditText;
    private LinearLayout subjectLayout;
    private LinearLayout inputLayout;
    private ImageView emojiButton;
    /**
     * Tab host for the emoji and menu panels, found in initTabHost. Back handling, keyboard
     * changes, configuration changes and onResume all go through it.
     */
    private SuperTabHostView menuController;
    private RelativeLayout composeRootLayout;
    /**
     * Activity supplied by onAttach through setActivity. getHostActivity returns this field, so it
     * must be set before any view or send code runs.
     */
    private Activity hostActivity;
    private LinearLayout menuContainer;
    RecipientEntry recipientEntry;
    private LinearLayout previewLayout;
    private List<MessagePart> messageParts;
    private MenuModel menuModel;
    private ImageView previewImage;
    private LinearLayout progressLayout;
    private ProgressBar progressBar;
    /**
     * AI order picked with type code 5. It waits here while the album preview (request 25) is
     * open, and case 25 of onActivityResult uses it to open the ask dialog with the chosen image.
     */
    private AiOrderMode aiOrder;
    private FloatingActionButton scrollDownButton;
    /**
     * UI state of the open conversation, set by the host through setConversationInfo. It carries
     * the thread id, the recipient info, the schedule state, the pending group choice and the
     * draft parts. Its address field is also overwritten with the typed text by inputWatcher.
     */
    private ConversationUiState conversationInfo;
    private LinearLayout aiBarLayout;
    private TextView titleText;
    private MessageRecyclerAdapter messageAdapter;
    private TextView subtitleText;
    /**
     * Stack-from-end layout manager of the message list. bindViews, resetAdapter and
     * loadConversationList replace it, so code must read the field again rather than keep an old
     * reference.
     */
    private LinearLayoutManager layoutManager;
    /**
     * Set to true by initComposeViews and modeChangeAfter, and set to false once updateSelectItem
     * sees a non-empty selection. While it is true, an empty selection does not drop edit mode.
     */
    private boolean isScrolling;
    SuperTabContent tabContent;
    private boolean isKeyboardShown;
    SendEditPanelView editPanelView;
    private boolean isLoading;
    FileHelper2 fileHelper;
    private boolean isEditingRecipients = false;
    protected FullEditorDialog fullEditorDialog = null;
    private boolean isMultiSelect = false;
    private ArrayList<Uri> attachmentUris = new ArrayList<>();
    /**
     * Thread ids added together with pendingUris by markMessageUnread. saveDraft(boolean) passes
     * both, grouped, to markConversationAsRead.
     */
    private ArrayList<Long> selectedIds = new ArrayList<>();
    /**
     * True while Alt is held between key down and key up. enterKeyListener sets it, and
     * isSendKeyPressed reads it, so Alt+Enter can be told apart from a plain Enter.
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
    /**
     * Set by the simulated tap of textHandler message 3. The editor's click listener then skips
     * opening the full editor once and clears the flag.
     */
    private boolean isClosing = false;

    /**
     * Long press on either send button. On devices where MultiSimProvider reports slot switching,
     * and when the address's int config is INT_CONFIG_D, a SIM picker is shown. Returning false
     * lets the normal long-click handling continue.
     */
    private View.OnLongClickListener inputLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            if (MultiSimProvider.getInstance(getHostActivity()).supportsSlotSwitch()) {

                if (AppPrefs.getIntConfig(getRecipientAddress()) == AppPrefs.INT_CONFIG_D) {
                    ConversationUtil.showSimSelectDialog(getHostActivity(), new ConversationUtil.IntResultCallback() {
                        @Override
                        public void onIntResult(int result) {
                            // The chosen slot is stored under DoubleSimSelectModeSimKey, and the
                            // send buttons are recomputed from the current text length so the
                            // visible button matches the choice.
                            AppPrefs.saveIntPref(AppPrefs.DoubleSimSelectModeSimKey, result);
                            updateButtonsVisibility(messageInput.getText().length());
                        }
                    });
                }
            }

            return false;
        }
    };

    /**
     * Template picker callbacks. A pick stores the template as the conversation contact and shows
     * it in the template view; dismissing opens BackupActivity through openTemplatePicker, whose
     * result returns as request 20.
     */
    private OnTemplateSelectListener smsTemplateListener = new OnTemplateSelectListener() {
        @Override
        public void onTemplateSelected(int index, GroupChatData content) {
            // Once a contact template is set, sendMessage(int) builds the outgoing draft from it
            // through createDraftFromTemplate instead of from the editors.
            conversationInfo.setContact(content);
            showTemplateView();
        }

        @Override
        public void onDismiss() {
            openTemplatePicker();
        }
    };

    /**
     * Tells a double tap from a single tap on the toolbar titles. A double tap scrolls the list up
     * by maxAttachCount items and records its time; a single tap confirmed later opens the SIM
     * selector, which sends straight away on the picked slot.
     */
    GestureDetector gestureDetector2 = new GestureDetector(getActivity(), new GestureDetector.SimpleOnGestureListener() {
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
            // The 500 ms guard stops the second tap of a double tap from also sending. For
            // example, a double tap at t=1000 followed by a single tap confirmed at t=1300 is
            // ignored, while one confirmed at t=1600 opens the selector.
            if (now - lastTapTime > 500) {
                lastTapTime = now;
                showSimSelector();
            }

            return super.onSingleTapUp(e);
        }

    });

    /**
     * Cleared by removeRecipients before each appendRecipient call, so the change callback that
     * follows is skipped once; the callback sets it back to true.
     */
    boolean isSmsMode = true;

    /**
     * Attached to the subject editor. Only ACTION_DOWN is handled, so each press of Del acts once
     * and never twice for the down and up events.
     */
    private final View.OnKeyListener deleteKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (event.getAction() != KeyEvent.ACTION_DOWN) {
                return false;
            }
            //判断删除的文字键
            if (keyCode == KeyEvent.KEYCODE_DEL) {
                // Del on an already empty subject removes the subject field. It hides the field
                // and its divider, drops the subject reason for MMS (state type 3 with false
                // clears isFirstLoad), and restores the editor line limit.
                if (inputEditText.length() == 0) {
                    inputEditText.setVisibility(View.GONE);
                    clearButton.setVisibility(View.GONE);
                    updateConversationState(3, false);

                    setEditLines();
                    // Consuming the key here keeps Del from reaching the empty field, where it
                    // would have no effect anyway.
                    return true;
                }
            }
            return false;
        }
    };

    /**
     * Enter handling for the message editor. An IME editor action, or the configured send key
     * (which can depend on Alt), triggers a send when there is text or an attachment. The key is
     * consumed even when there is nothing to send, so Enter never inserts a newline in that case.
     */
    private final View.OnKeyListener enterKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                // Any key that arrives with Alt marks Alt as held for the Enter check that
                // follows.
                if (event.isAltPressed()) {
                    isAltDown = true;
                }

                if (KeyEvent.KEYCODE_ENTER == keyCode) {
                    if ((event.getFlags() & KeyEvent.FLAG_EDITOR_ACTION) != 0
                            || ConversationUtil.isSendKeyPressed(getHostActivity(), keyCode, isAltDown)) {
                        if (hasPendingSelection()) {
                            startSendCountdown();
                        }
                        return true;
                    }
                }
            } else if (event.getAction() == KeyEvent.ACTION_UP) {
                // Alt is released only by an up event that arrives without Alt, so a run of
                // Alt+Enter presses stays recognised while Alt is held down.
                if (!event.isAltPressed()) {
                    isAltDown = false;

                }
            }
            return false;
        }
    };

    Drawable iconNormal = null;

    Drawable placeholderDrawable = null;

    /**
     * Watches the message editor. It sends on a typed newline when the send-key setting asks for
     * it, mirrors the text into conversationInfo, defers counter work to textHandler and keeps the
     * sticker search in step with the text.
     */
    private final TextWatcher inputWatcher = new TextWatcher() {

        // True only when exactly one character was added and it is a newline. For example, count 1
        // and before 0 with s.charAt(start) == '\n' qualifies; a paste, or a replacement where
        // count - before is not 1, does not.
        private boolean isNewlineInserted(CharSequence s, int start, int before, int count) {
            return count - before == 1 && s.charAt(start) == '\n';
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            AppLog.logMessage(tag,
                    "onTextChanged msg: " + s + "start: " + start + " before: " + before);

            if (isNewlineInserted(s, start, before, count)) {
                AppLog.logMessage("", "check enter pressed");

                // When the newline should send, the watcher returns early. conversationInfo and
                // the counter are therefore not updated for this change.
                if (ConversationUtil.isSendKeyPressed(getHostActivity(), KeyEvent.KEYCODE_ENTER, isAltDown)) {
                    if (hasPendingSelection()) {
                        startSendCountdown();
                    }
                    return;
                }
            }

            // The typed text is kept in conversationInfo's address field. restoreDraftState and
            // the saveDraft() branch without a full editor read it back as the draft body, and
            // refreshBottomBar puts it back into a rebuilt editor.
            conversationInfo.setAddress(s.toString());

            // Counter and button updates are posted as message 1 with the new length in arg2 and a
            // 100 ms delay. Each keystroke posts its own message, and textHandler handles each
            // one.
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
            String text;
            if (null != s) {
                text = s.toString();
            } else {
                text = null;
            }
            AppLog.logMessage(tag, "afterTextChanged S: " + text);
            // sendPanelView is null until initEditor has run, so the sticker search is only
            // updated once the panel exists.
            if (null != sendPanelView) {
                sendPanelView.updateMjtStickerSearch(s.toString());
            }
        }
    };

    /**
     * Handles taps on items of the super-tab menu. Each item's integer tag picks an action; most
     * log a StatsReporter event and start an activity whose request code onActivityResult handles
     * later.
     */
    private final SuperTabContent.OnChildClickListener stabMenuListener = new SuperTabContent.OnChildClickListener() {
        @Override
        public void onChildClick(View childView, int groupPosition, int childPosition) {

            // The tab panel is closed before the action runs, so dialogs and activities open over
            // the plain conversation.
            menuController.handleBackPressed();
            // Every child must carry this tag. A missing tag gives a null Integer, and switching
            // on a null Integer throws a NullPointerException.
            Integer tag = (Integer) childView.getTag(ResourceIds.IdRes.tag_stabmenu);
            switch (tag) {
                case 0:
                    StatsReporter.recordEvent(150);
                    Intent intentsep = ConversationUtil.createTypeIntent(getHostActivity(), 1);
                    // Request 9 returns picked media paths; onActivityResult turns one path into a
                    // single photo and several into a file list.
                    startActivityForResult(intentsep, 9);
                    break;
                case 1:
                    StatsReporter.recordEvent(152);
                    Intent intentTeam = ConversationUtil.createTypeIntent(getHostActivity(), 2);
                    startActivityForResult(intentTeam, 10);
                    break;
                case 2:
                    StatsReporter.recordEvent(153);
                    // Shows the attach-type-5 option list. The picked item's badge reaches
                    // handleMenuAction, which opens a contact or group picker.
                    showItemListDialog(5);
                    break;
                case 3:
                    StatsReporter.recordEvent(154);
                    // Request 8 returns text under "RES", which onActivityResult appends to the
                    // editor.
                    ConversationUtil.startPhoneBinding(getHostActivity(), conversationInfo.getFilename(), 8);
                    break;
                case 4:
                    StatsReporter.recordEvent(151);
                    Intent commposeMms = ConversationUtil.createTypeIntent(getHostActivity(), 0);
                    // Request 11 returns "paths" with compression flags, and the first path is
                    // added as a type 7 attachment.
                    startActivityForResult(commposeMms, 11);
                    break;
                case 5:
                    StatsReporter.recordEvent(155);
                    // The doodle image is saved to a temporary file under the results folder and
                    // returns as request 18, where its "data" extra becomes an MMS image.
                    ConversationUtil.startDoodleActivity(ComposeFragment.this, 18, 0, null, 1,
                            AppUtils.getVelrodexPath(".results", "/doodle_tmp.jpg"));
                    break;
                case 6:
                    StatsReporter.recordEvent(156);
                    Intent intentAi = ConversationUtil.createLoginIntent(getHostActivity());
                    // createLoginIntent can return null, in which case nothing starts.
                    if (null != intentAi) {
                        startActivityForResult(intentAi, 7);
                    }
                    break;
                case 8:
                    StatsReporter.recordEvent(158);
                    // Type 0 opens the slideshow picker and leaves isFocused false; the slides
                    // come back as request 1.
                    pickFileForType(0);
                    break;
                case 9:
                    StatsReporter.recordEvent(159);
                    initComposerOrInternet();
                    break;
                case 10:
                    StatsReporter.recordEvent(160);
                    // A type 7 attachment (a file list sent by copy task) cannot carry a subject,
                    // so this item does nothing while one is attached.
                    if (null != attachmentData && attachmentData.getType() == 7) {
                        break;
                    }
                    showSubjectEditor();
                    break;
                case 11:
                    StatsReporter.recordEvent(161);
                    ConversationUtil.startFragmentForResult(ComposeFragment.this, true, 16);
                    break;
                case 13: {
                    // With the CameraX switch on, the target path is built here and also stored as
                    // the conversation's content type. onActivityResult case 12 then reads
                    // "save_path" from the result; the fallback path uses the stored content type.
                    if (CameraXActivity.Companion.isCameraXSwitchEnabled()) {
                        String fileName = ConversationUtil.buildImageFilePath();
                        conversationInfo.setContentType(fileName);
                        Intent intent = new Intent(getActivity(), CameraXActivity.class);
                        intent.putExtra("save_path", fileName);
                        startActivityForResult(intent, 12);
                        break;
                    }

                    String[] permissions = {"android.permission.CAMERA"};
                    // Without CameraX the system capture intent is used. When the CAMERA
                    // permission is missing it is only requested, and the user has to tap the item
                    // again after granting it.
                    if (!permissionHelper.hasAllPermissions(permissions)) {
                        permissionHelper.requestPermissions(getActivity(), permissions);
                    } else {
                        Intent i = ConversationUtil.createCaptureIntent(conversationInfo);
                        try {
                            // A failure to start the capture activity is caught and printed, so a
                            // device without a camera app does not crash here.
                            startActivityForResult(i, 12);
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }
                    }
                }
                break;
                case 14: {
                    String[] permissions = {"android.permission.RECORD_AUDIO"};
                    // Voice input needs RECORD_AUDIO. Without it the permission is requested and
                    // nothing starts; with it recognition returns as request 2.
                    if (!permissionHelper.hasAllPermissions(permissions)) {
                        permissionHelper.requestPermissions(getActivity(), permissions);
                        break;
                    }
                    VoiceRecognitionUtil.startVoiceFromFragment(getHostActivity(), ComposeFragment.this, 2);
                }
                break;
                case 15: {
                    String[] permissions = {"android.permission.RECORD_AUDIO"};
                    if (!permissionHelper.hasAllPermissions(permissions)) {
                        permissionHelper.requestPermissions(getActivity(), permissions);
                        break;
                    }
                    // The recording screen returns its ResourceInfo under "MyAudio" as request 10.
                    VoiceRecognitionUtil.startRecordActivityFromFragment(getHostActivity(), ComposeFragment.this, 10);
                }
                break;
                case 16:
                    StatsReporter.recordEvent(9182);
                    if (AppUtils.ensurePermission(getHostActivity())) {
                        onSwitchKeyboard(messageInput);
                    }
                    break;
                case 17:
                    // A type 7 file list cannot be scheduled, so a toast explains the limit
                    // instead.
                    if (null != attachmentData && attachmentData.getType() == 7) {
                        Toast.makeText(getHostActivity(),
                                getResources().getString(ResourceIds.StringRes.str_schedule_more_photo),
                                Toast.LENGTH_LONG).show();
                        break;
                    }
                    // A schedule is already attached to this message, so a toast is shown rather
                    // than a second type dialog.
                    if (conversationInfo.hasState()) {
                        Toast.makeText(getHostActivity(),
                                getResources().getString(ResourceIds.StringRes.str_schedule_editing),
                                Toast.LENGTH_LONG).show();
                    } else {
                        showScheduleTypeDialog();
                    }
                    break;
                case 18:
                    // A template replaces the current content. With unsaved text or an attachment
                    // the user confirms first, and resetInput clears everything before the
                    // template list opens.
                    if (hasUnsavedContent()) {
                        ConversationUtil.showTipDialog(getHostActivity(),
                                getString(ResourceIds.StringRes.dialog_msg_use_smstemplate),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        resetInput();
                                        GroupChatUtil.getInstance().showTemplateDialog(getHostActivity(),
                                                smsTemplateListener);
                                    }
                                });
                    } else {
                        GroupChatUtil.getInstance().showTemplateDialog(getHostActivity(), smsTemplateListener);
                    }
                    break;
                case 19: {
                    // Any openable document may be picked. The URI returns as request 21, where
                    // its name, type and size are queried.
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setType("*/*");
                    intent.addCategory(Intent.CATEGORY_OPENABLE);

                    startActivityForResult(intent, 21);
                }
                break;
                case 21: {
                    AiHelper.Companion.getInstance().showOrderSheet(getHostActivity(), aiItemListener);
                }
                break;
                default:
                    break;
            }
        }
    };

    /**
     * Called when an AI order is chosen. If AiRewardAdControl allows the item's point cost, type 5
     * opens the album preview and every other type asks the AI with the editor text, putting the
     * answer in the editor. Otherwise a reward ad is offered when rewards are low, or a limit
     * toast is shown.
     */
    private AiHelper.OrderAdapter.OrderListener aiItemListener = new AiHelper.OrderAdapter.OrderListener() {

        @Override
        public void onOrderSelected(@NonNull AiOrderMode item) {
            AppLog.logMessage(tag, "onItemClickerListener AI : " + item.getTitleText());
            // Cleared first, so a request 25 result can only use an order that was chosen for it.
            aiOrder = null;
            if (AiRewardAdControl.Companion.getInstance().canShowAd(item.getPoint())) {
                if (item.getTypeCode() == 5) {
                    aiOrder = item;
                    openPreviewScreen();
                    return;
                }

                String content = messageInput.getText().toString();
                AiHelper.Companion.getInstance().showAiAskDialog(getHostActivity(), item,
                        new AiRequestMode(content, conversationInfo.getThreadId(), ""), new AiHelper.AskCallback() {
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
                            // The ad sources are tried in order: RewardAdUtil when it is ready,
                            // then MaxRewardedAdManager when that one is ready, otherwise
                            // RewardAdUtil again.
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
                    Toast.makeText(getHostActivity(), ResourceIds.StringRes.str_ai_ask_limit,
                            Toast.LENGTH_LONG).show();
                }

            }
        }
    };

    /**
     * Runs once the TTS engine created in onActivityResult case 14 is ready, and speaks the text
     * that was stored in speakText before the engine existed.
     */
    private TextToSpeech.OnInitListener ttsInitListener = new TextToSpeech.OnInitListener() {
        @Override
        public void onInit(int status) {
            AppLog.logMessage("", "tts oninit,value:" + status);
            speakText(speakText);
        }
    };

    /**
     * Positive sends with slot 0, any other button with slot 1. sendMessageWithType forwards the
     * value to sendMessage(int), which maps slot 1 to INT_CONFIG_B.
     */
    private DialogInterface.OnClickListener confirmClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (DialogInterface.BUTTON_POSITIVE == which) {
                sendMessageWithType(0);
            } else {
                sendMessageWithType(1);
            }
        }
    };

    AlertDialog alertDialog = null;

    /**
     * Callback after saveDraft() asked for a thread id for a conversation that had none. The draft
     * is saved under the returned id and conversationInfo takes that id.
     */
    private ConversationUtil.OnTemplateSelectListener resultListener = new ConversationUtil.OnTemplateSelectListener() {

        @Override
        public void onTemplateSelected(ConversationDraftData content) {
            long threadId = content.getThread_id();
            int rid = content.getCid();
            int priority = content.getPriority();

            content.setThread_id(threadId);
            content.saveDraftInternal(rid, true, content.getAddress3());

            if (null != conversationInfo) {
                conversationInfo.setThreadId(rid);
            }

            // Priority carries the pending group choice, where -1 means none. When a choice exists
            // and the id is real, the choice is stored per address and the pending value is reset
            // to -1, matching showGroupTypeDialog.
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

    /**
     * Registered in onCreate and unregistered in onDestroy. TTS update types 1 to 3 all redraw the
     * list. The encrypted-communication actions show a dialog (network access) and refresh the
     * encrypted menu check.
     */
    private final BroadcastReceiver updateUiReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            AppLog.logMessage(tag, "mUpdateUIReceiver onReceive: " + intent.getAction());
            if ("com.velrodex.tts.NOTIFICATION".equals(intent.getAction())) {
                int updateType = intent.getIntExtra("update_type", 0);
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
                EncryptedCommunicationUtil.showEncryptedDialog(getHostActivity(), addr);
                AppLog.logMessage(tag, "mUpdateUIReceiver NETWORK_ACCESS: " + addr);
                resetComposeState();
            } else if ("action_encrypted_communication_status_change".equals(intent.getAction())) {
                resetComposeState();
            }
        }
    };
    /**
     * Message 1 refreshes the send buttons and the counter; inputWatcher posts it with arg2 set to
     * the length, and onConfigurationChanged posts it empty. Message 3, posted 500 ms after
     * onCreateView for a new MMS compose, simulates a tap on the focused view.
     */
    private final Handler textHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    int length = msg.arg2;
                    updateButtonsVisibility(length);
                    // Recomputes the buttons from the editor's live length. When message 1 comes
                    // from onConfigurationChanged, arg2 is 0, so this call corrects the previous
                    // line.
                    updateCounterFromLength();
                    updateCounter();
                    break;
                case 3:
                    // Simulates a tap on the focused view
                    isClosing = true;
                    if (getHostActivity() == null) {
                        break;
                    }
                    // The tap needs a live activity and a focused view; without either, only
                    // isClosing has been set.
                    View focusedView = getHostActivity().getCurrentFocus();
                    if (focusedView != null) {
                        // Down and up events are built at the view's screen location and passed
                        // straight to onTouchEvent. The location is relative to the screen, not to
                        // the view, so the tap lands wherever those coordinates fall in the view.
                        int[] location = new int[2];
                        try {
                            focusedView.getLocationOnScreen(location);

                            focusedView.onTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, location[0], location[1], 0));

                            focusedView.onTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, location[0], location[1], 0));
                        } catch (Exception e) {
                            AppLog.logMessage("", "get location error");
                        }
                    }
                    break;

            }
        }
    };

    /**
     * Passes the action_type extra (0 when absent) to the tab host so it can update its view.
     */
    private BroadcastReceiver tabActionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int actionType = intent.getIntExtra("action_type", 0);
            menuController.updateView(actionType);
        }
    };

    // ============================================================
    // Send actions / toolbar item ids
    // ============================================================

    public static final int ACTION_CLEAR = 17;
    public static final int ACTION_SPEAK = 18;

    // ============================================================
    // State
    // ============================================================

    private int codeUnitCount;
    /**
     * Message part count from the last updateCounter; it is compared with mmsThreshold.
     */
    private int msgCount;
    private boolean attached;
    private LinearLayout contactContainer;
    /**
     * 0 for SMS and 1 for MMS. Only updateConversationStateWithToast changes it; sendMessage(int),
     * saveDraft and updateCounter read it.
     */
    int conversationState;
    private TextView titleView;
    private EditText subjectInput;
    private LinearLayout bottomPanel;
    ToolbarController actionModeController;
    private ImageView sttIcon;
    private FloatingActionButton aiFab;
    /**
     * Loader wrapper created in initComposeViews by LoaderFactory. It holds the current
     * ConversationData, whose pagedModel keeps the paging state and the saved scroll position.
     */
    private ConversationLoader<ConversationData> bindings;
    private TextView countView;

    /**
     * Set by state type 3 (subject shown or hidden) and cleared by type 4. While true the message
     * stays MMS even without attachments, and refreshBottomBar restores the subject.
     */
    private boolean isFirstLoad = false;
    /**
     * Selection model for edit mode, taken from the activity in onAttach. Keys are message ids or
     * timestamps cast to int.
     */
    private BatchCheckable batchSelector;
    /**
     * Current attachment holder, null when nothing is attached. Type -1 counts as empty, 4 hides
     * the text panel, 7 is a file list sent by copy task and 8 a quoted text.
     */
    private AttachmentHolder attachmentData;
    /**
     * Text-selection handles over one message bubble, built by startTextSelection. Gestures,
     * swipes and the back key hide them while they are shown.
     */
    FileHelper2 textSelectionHelper;
    /**
     * Subscription of the background draft load, kept so it can be disposed after the first result
     * or after an error.
     */
    private io.reactivex.disposables.Disposable disposables;
    /**
     * Set by onDraftLoaded and onDraftSaved when a stored draft exists, and by the list swipe
     * listener while swiping. After a send the draft is deleted only when this is true, and it is
     * then reset.
     */
    private boolean draftPending = false;
    /**
     * Full-screen editor dialog. initComposerController builds a new one each time it opens;
     * saveDraft(), voice results and quick texts prefer its text when it is showing.
     */
    protected FullEditorDialog composerController = null;
    /**
     * Set by markMessageUnread. It is reported to the list adapter as the selection-active state
     * and passed to markConversationAsRead.
     */
    private boolean editModeLocked = false;
    /**
     * Signature appended to SIM 1 messages and counted by updateCounter, with a leading newline.
     * It is empty when the signature is disabled, so appending it is always safe.
     */
    protected String signatureTail = "";
    protected String signatureTailSim2 = "";
    private boolean signatureEnabled = false;
    private boolean sim2SignatureEnabled = false;
    /**
     * Prefix put before every message, with a trailing newline; empty when disabled.
     */
    protected String prefixText = "";
    private boolean prefixEnabled = false;
    /**
     * When false, updateCounter never turns long text into MMS. initComposeViews sets it from
     * AppPrefs.isCustomFontSet.
     */
    protected boolean autoConvertMms = true;
    /**
     * Number of SMS parts at which long text becomes MMS.
     */
    private int mmsThreshold = AppPrefs.getMmsThreshold();
    private int simConfig = AppPrefs.INT_CONFIG_A;
    /**
     * When true, the counter measures width units from AppUtils.charWidthUnits against byteLimit
     * instead of SMS parts.
     */
    protected boolean useByteCounter = false;
    protected boolean keepMmsMode = false;
    private int byteLimit = 80;

    // ============================================================
    // Gesture callbacks
    // ============================================================

    private GestureDetector gestureDetector = new GestureDetector(getActivity(), new GestureDetector.OnGestureListener() {
        @Override
        public boolean onDown(MotionEvent event) {
            return false;
        }

        @Override
        public boolean onFling(MotionEvent event, MotionEvent event1, float velocityX, float velocityY) {
            return false;
        }

        @Override
        public void onLongPress(MotionEvent event) {
            // Long press and single tap hide the text-selection handles while they are shown.
            FileHelper2 helper = ComposeFragment.this.textSelectionHelper;
            if (helper != null && !helper.hidden) {
                helper.hideSelection();
            }
        }

        @Override
        public boolean onScroll(MotionEvent event, MotionEvent event1, float distanceX, float distanceY) {
            return false;
        }

        @Override
        public void onShowPress(MotionEvent event) {
        }

        @Override
        public boolean onSingleTapUp(MotionEvent event) {
            FileHelper2 helper = ComposeFragment.this.textSelectionHelper;
            if (helper != null && !helper.hidden) {
                helper.hideSelection();
            }
            return false;
        }
    });
    /**
     * Sent as the draft's allowEmpty flag.
     */
    private boolean messageTextIsMms = false;
    private boolean autoType = false;
    boolean pendingRefresh = false;

    // ============================================================
    // Send core
    // ============================================================

    private synchronized void sendMessage(final int simSlot) {
        // Scrolls to the newest message before anything else, so the outgoing message is in view
        // when the reload lands.
        scrollToBottom();
        int configA = AppPrefs.INT_CONFIG_A;
        // Slot 1 selects INT_CONFIG_B (the second SIM's settings); any other slot, such as 0 or
        // -1, selects INT_CONFIG_A.
        int configS = simSlot == 1 ? AppPrefs.INT_CONFIG_B : configA;

        // A disabled SIM stops here with a dialog. Nothing is built, sent or cleared.
        if (!ConversationUtil.isSimAllowed(getHostActivity(), configS)) {
            ConversationUtil.showSimEnableDialog(getActivity());
        } else {
            SharedPreferences mSharedPref = CommonUtils.getDefaultPreferences(getHostActivity());
            final String[] smsAdress = conversationInfo.getMessageInfo() != null ? conversationInfo.getMessageInfo().getAddresses() : new String[0];
            // Splitting into separate threads needs the preference, more than one address and a
            // message that is not a group message. handleExit receives the flag and then finishes
            // the activity instead of resetting the input.
            final boolean needSplit = mSharedPref.getBoolean("pkey_split_thread", false)
                    && smsAdress.length > 1
                    && !isGroupMessage();

            String body = conversationInfo.getMessageText();
            // In SMS state the signature for the chosen slot and the prefix are always added; the
            // fields are already empty when disabled. For example, body "hi", signature "\nSig"
            // and prefix "Re\n" on slot 0 give "Re\nhi\nSig".
            if (conversationState == 0) {
                if (simSlot == 1) {
                    if (TextUtils.isEmpty(body)) {
                        body = signatureTailSim2;
                    } else {
                        body = body + signatureTailSim2;
                    }
                } else if (TextUtils.isEmpty(body)) {
                    body = signatureTail;
                } else {
                    body = body + signatureTail;
                }
                body = prefixText + body;

                // Applies the simplified-character conversion to the whole assembled body, prefix
                // and signature included.
                if (AppPrefs.isSimpleCharacter(AppUtils.getAppContext2())) {
                    body = AppUtils.getLocalizedString(body);
                }
            } else {
                // In MMS state the signature and prefix are added only when the loaded flag and
                // the per-address MMS setting are both on.
                if (simSlot == 1) {
                    boolean enableSim2Sig =
                            AppPrefs.getSim2SignatureEnabled(getHostActivity(), this.conversationInfo.getAddress());
                    AppLog.logMessage(tag, "mSignaturnEnable: " + sim2SignatureEnabled + " configSim2SigneEnable: " + enableSim2Sig);
                    if (sim2SignatureEnabled && enableSim2Sig) {
                        if (!TextUtils.isEmpty(body)) {
                            body = body + signatureTailSim2;
                        } else {
                            body = signatureTailSim2;
                        }
                    }
                } else {
                    boolean enableSignature =
                            AppPrefs.isMmsSignatureEnabled(getHostActivity(), this.conversationInfo.getAddress());
                    AppLog.logMessage(tag, "mSignaturnEnable: " + signatureEnabled + " configSigneEnable: " + enableSignature);
                    if (signatureEnabled && enableSignature) {
                        if (!TextUtils.isEmpty(body)) {
                            body = body + signatureTail;
                        } else {
                            body = signatureTail;
                        }
                    }
                }

                boolean enablePrefix =
                        AppPrefs.isMmsPrefixEnabled(getHostActivity(), this.conversationInfo.getAddress());
                AppLog.logMessage(tag, "mPrefixEnable: " + prefixEnabled + " configMMsPrefixEnable: " + enablePrefix);
                if (prefixEnabled && enablePrefix) {
                    body = prefixText + body;
                }
            }

            AttachmentHolder attachment = this.attachmentData;
            // When an uploaded file is attached, its link text goes in front of the body and a
            // link record is stored. For example, link text "L " and body "hi" give "L hi".
            if (attachment != null && attachment.hasAttachment()) {
                String mmsplusText =
                        MmsPlusLinkUtils.buildMmsPlusText(this.attachmentData.getAttachmentModel());
                if (!TextUtils.isEmpty(body)) {
                    body = mmsplusText + body;
                } else {
                    body = mmsplusText;
                }
                MmsPlusLinkUtils.insertLinkRecord(getHostActivity(), this.attachmentData.getAttachmentModel());
            }

            final String address = this.conversationInfo.getAddress();
            // A schedule state means this send is scheduled instead of sent now.
            final boolean isScheduleSms = this.conversationInfo.hasState();
            final int state = this.conversationInfo.getState();
            // attachmentHolder is the scheduled-send panel; its item supplies the schedule time
            // and config.
            ScheduledEditView panel = this.attachmentHolder;
            ScheduledSendInfo scheduleItem;
            if (panel != null) {
                scheduleItem = panel.getScheduledItem();
            } else {
                scheduleItem = null;
            }

            // Recipient data is read here on the UI thread so the worker thread below gets fixed
            // arrays.
            final boolean hasContact = this.conversationInfo.hasContact();
            final String[] cachedAddressArray = this.conversationInfo.getRecipientAddresses();
            final String[] cachedDisplayNames = this.conversationInfo.getRecipientNames();

            ConversationDraftData data;
            // With a template contact set, the draft comes from the template text and the
            // attachments, not from the editors.
            if (hasContact) {
                data = createDraftFromTemplate(this.conversationInfo.getContact(), smsAdress);
            } else {
                data = new ConversationDraftData();
                data.setCallback(this);
                data.setSubject2(this.subjectInput.getText().toString());
                data.setMsgBody(body);
                data.setMsgType(conversationState);
                data.setAllowEmpty(this.messageTextIsMms);
                data.setAutoType(this.autoType);
                data.setAddresses(smsAdress);
                data.setThreadId((int) this.conversationInfo.getThreadId());
                data.setAddress(address);
                AttachmentHolder attachments = this.attachmentData;
                if (attachments != null) {
                    // Type 8 is a quoted message. The quote text is merged into the body with
                    // buildQuoteText and the draft is flagged as a quote; any other type adds its
                    // parts instead.
                    if (attachments.getType() == 8) {
                        data.setMsgBody(ContentTypes.buildQuoteText(
                                this.attachmentData.getAttachments().get(0).getText(), body));
                        data.setQuote(1);
                    } else {
                        data.setParts2(this.attachmentData.getAttachments());
                    }
                }
            }

            if (isScheduleSms) {
                // A scheduled send requires the schedule panel's item, which exists whenever
                // conversationInfo has a state. Its cached transcription result is dropped, and
                // its config travels in the draft.
                ScheduledMessagePlantHelper.Companion.getInstance()
                        .removeTranscriptionResult(scheduleItem.getCacheMsgId(), 0);
                data.setTaskConfig(scheduleItem.getScheduledDraftData());
            }

            data.fillMessage((int) this.conversationInfo.getThreadId(), this.conversationInfo.getAddress());
            AppLog.logMessage(tag,
                    "groupstate sendmsg mConversatinState: " + conversationState + " messageTextIsMms: " + messageTextIsMms
                            + "\n address: " + address + " subject text: " + this.subjectInput.getText().toString()
                            + " sendMsgText: " + body + "\nthreadid: " + this.conversationInfo.getThreadId());

            if (isScheduleSms) {
                final ConversationDraftData finalData = data;
                final ScheduledSendInfo finalScheduleItem = scheduleItem;
                // Scheduling thread. It resolves or creates the thread id for the addresses,
                // records it in conversationInfo and schedules the SMS. It then removes a stored
                // draft and reloads the list on the UI thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        long threadId = ConversationUtil.getOrCreateThreadId(smsAdress);
                        long msgId = ContentTypes.getConversationId(threadId);
                        // saveScheduleTime stores the conversation id as conversationInfo's thread
                        // id and the provider thread id as its subscription id; the next line
                        // reads that new thread id.
                        ComposeFragment.this.saveScheduleTime(msgId, threadId);
                        finalData.setThreadId((int) ComposeFragment.this.conversationInfo.getThreadId());
                        if (finalData.getQuote() == 1) {
                            StatsReporter.recordEvent(398);
                        }
                        ScheduledHelper.scheduleSms(finalData, finalScheduleItem, simSlot, state);
                        if (ComposeFragment.this.draftPending) {
                            finalData.deleteDraft((int) msgId);
                        }
                        ComposeFragment.this.draftPending = false;
                        ComposeFragment.this.getHostActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ComposeFragment.this.loadConversation();
                            }
                        });
                    }
                }).start();
            } else {
                final ConversationDraftData finalData = data;
                // Sending thread. It sends, finds the resulting thread, deletes a stored draft,
                // applies the auto-delete limits and reloads the list on the UI thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        AppLog.logDefault(ComposeFragment.this.tag,
                                "send address:" + address + ",hasDraftData:" + ComposeFragment.this.draftPending);
                        AppLog.logMessage(ComposeFragment.this.tag, "start Thread send msg");
                        int configA = AppPrefs.INT_CONFIG_A;
                        int configS = simSlot == 1 ? AppPrefs.INT_CONFIG_B : configA;
                        Uri uri;
                        // With a template contact the message goes to the cached address and name
                        // arrays through sendMultiMessage, and only the first returned URI is
                        // followed. Otherwise the draft is sent to the single address.
                        if (hasContact) {
                            Uri[] uriArray =
                                    MessageSender.sendMultiMessage(ComposeFragment.this.getHostActivity(), cachedAddressArray,
                                            cachedDisplayNames, configS, 0, address);
                            uri = uriArray != null ? uriArray[0] : null;
                        } else {
                            uri = MessageSender.sendSingleMessage(ComposeFragment.this.getHostActivity(), address, finalData,
                                    configS, 0);
                        }

                        AppLog.logMessage(ComposeFragment.this.tag, "Thread send msg end uri:" + uri);

                        // A message moved to the private box with no stored draft only shows the
                        // toast and returns: no thread update, auto-delete or reload follows.
                        if (AppUtils.isPrivacyMmsUri(uri) && !ComposeFragment.this.draftPending && uri != null) {
                            AppLog.logMessage(ComposeFragment.this.tag, "is pbox msg");
                            ComposeFragment.this.showPrivacyAutoMoveToast();
                            return;
                        }
                        long threadId;
                        // In the private box with a stored draft, the draft of the resolved thread
                        // is removed first.
                        if (AppUtils.isPrivacyMmsUri(uri) && ComposeFragment.this.draftPending) {
                            AppLog.logMessage(ComposeFragment.this.tag, "is pbox msg,and has Draft Data ");
                            ComposeFragment.this.showPrivacyAutoMoveToast();
                            threadId = ConversationUtil.getOrCreateThreadId(smsAdress);
                            long msgId = ContentTypes.getConversationId(threadId);
                            if (ComposeFragment.this.draftPending) {
                                finalData.deleteDraft((int) msgId);
                            }
                            ComposeFragment.this.draftPending = false;
                        } else {
                            long msgId;
                            if (uri != null) {
                                // A URI whose text lacks "sms" is treated as MMS (isMms 1), and
                                // its last path segment is the message id. For example, a URI
                                // ending in /sms/42 gives id 42 with isMms 0.
                                int isMms = !uri.toString().contains("sms") ? 1 : 0;
                                long messageId = Long.parseLong(uri.getLastPathSegment());
                                threadId = MessageStore.getInstance(ComposeFragment.this.getHostActivity())
                                        .getThreadIdByLmid(messageId, isMms);
                                // When MessageStore does not know the thread (0), the message id
                                // is resolved through ContentTypes and the thread found from it.
                                if (threadId == 0L) {
                                    msgId = ContentTypes.getMsgIdByUri(messageId, isMms);
                                    threadId = ContentTypes.getThreadIdByMsgId((int) msgId);
                                } else {
                                    msgId = ContentTypes.getConversationId(threadId);
                                }
                            } else {
                                // A failed send with no URI uses -10 for both ids, and
                                // saveScheduleTime still stores them.
                                msgId = -10L;
                                threadId = -10L;
                            }

                            if (ComposeFragment.this.draftPending) {
                                finalData.deleteDraft((int) msgId);
                            }
                            ComposeFragment.this.draftPending = false;
                            ComposeFragment.this.saveScheduleTime(msgId, threadId);
                            new MessageActionHandler().sendAddress(ContentTypes.getSenderIds((int) msgId));
                        }

                        // Without an address, the address is filled in from the thread's
                        // recipients.
                        if (address == null) {
                            ComposeFragment.this.conversationInfo.setAddress(
                                    MessageUtils.getThreadRecipients(ComposeFragment.this.getHostActivity(), threadId));
                        }

                        // Each message type has its own auto-delete instance: 0 uses the SMS one
                        // and 1 the MMS one.
                        if (finalData.getMsgType() == 0) {
                            AutoDeleteSettings.getSmsInstance().applyAutoDelete(ComposeFragment.this.getHostActivity(), threadId,
                                    ComposeFragment.this.conversationInfo.getAddress());
                        } else if (finalData.getMsgType() == 1) {
                            AutoDeleteSettings.getMmsInstance().applyAutoDelete(ComposeFragment.this.getHostActivity(), threadId,
                                    ComposeFragment.this.conversationInfo.getAddress());
                        }

                        ComposeFragment.this.getHostActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ComposeFragment.this.loadConversation();
                            }
                        });
                    }
                }).start();
            }

            // Runs as soon as the worker thread has started, so the composer is reset (or the
            // activity finished) without waiting for the send.
            handleExit(needSplit);
        }
    }

    // ============================================================
    // Counter
    // ============================================================

    private void updateCounter() {
        // Counts the text as it will be sent, with the prefix and the SIM 1 signature, using the
        // platform SMS length calculation. It updates the counter view and may switch the message
        // to MMS.
        String text = messageInput.getText().toString();
        String body = prefixText + text + signatureTail;

        if (AppPrefs.isSimpleCharacter(AppUtils.getAppContext2())) {
            body = AppUtils.getLocalizedString(body);
        }

        // [message count, code units used, code units remaining]
        int[] now = SmsMessage.calculateLength(body, false);
        // calculateLength returns, in order, the message count, the code units used and the code
        // units remaining. For example, "hello" in the 7-bit alphabet gives 1, 5 and 155.
        int count = msgCount = now[0];
        int codeUnits = codeUnitCount = now[1];
        int y = now[2];

        // An empty body reports one message with no units, so a full 160 remaining is shown
        // instead of the calculated value.
        if (count == 1 && codeUnits == 0) {
            y = 160;
        }

        // Width-unit counting. The counter shows the units left over the limit; for example, 30
        // units with byteLimit 80 shows "50/80". Going over the limit requests MMS through state
        // type 2.
        if (useByteCounter) {
            int koCount = AppUtils.charWidthUnits(body);
            // The counter appears only when the editor has more than one line.
            if (messageInput.getLineCount() <= 1) {
                titleView.setVisibility(View.GONE);
            } else {
                titleView.setVisibility(View.VISIBLE);
                titleView.setText(String.valueOf(byteLimit - koCount) + "/" + byteLimit);
            }
            AppLog.logMessage(tag,
                    "updateCounter  mAutoConvertMms: " + autoConvertMms + " mMsgCount: " + msgCount + " koCounter: "
                            + byteLimit);
            if (!autoConvertMms) {
                return;
            }
            updateConversationState(2, koCount > byteLimit);
        } else {
            if (messageInput.getLineCount() <= 1) {
                titleView.setVisibility(View.GONE);
            } else {
                titleView.setVisibility(View.VISIBLE);
                // Shows the units remaining over the part count; for example, a two-part 7-bit
                // message with 140 units left shows "140/2".
                titleView.setText(y + "/" + msgCount);
            }
            AppLog.logMessage(tag,
                    "updateCounter  mAutoConvertMms: " + autoConvertMms + " mMsgCount: " + msgCount + " MMS_THRESHOLD: "
                            + mmsThreshold);
            if (!autoConvertMms) {
                return;
            }
            // Reaching mmsThreshold parts requests MMS. For example, with a threshold of 4, three
            // parts stay SMS and four parts switch.
            updateConversationState(2, msgCount >= mmsThreshold);
        }

        // Reached only when autoConvertMms is on, because both branches return early otherwise. In
        // MMS state the counter is always hidden.
        if (this.conversationState == 1) {
            titleView.setVisibility(View.GONE);
        }
    }

    // ============================================================
    // Small utilities
    // ============================================================

    private void scrollToBottom() {
        // Jumps without animation to the last adapter item, and does nothing until initMessageList
        // has created the adapter.
        MessageRecyclerAdapter adapter = this.messageAdapter;
        if (adapter != null) {
            this.layoutManager.scrollToPosition(adapter.getItemCount() - 1);
        }
    }

    /**
     * Sets the check mark of the encrypted-communication item from the conversation's uphone, and
     * leaves the menu alone when the item is not in it.
     */
    private void updateEncryptedMenu() {
        AppLog.logDefault(tag,
                "EncryptedC test updateEncryptedCommunicationMenu: " + this.conversationInfo.getUphone());
        MenuItem enableNetworkAccess =
                this.listener.getNormalMenus().findItem(R.id.encrypted_communication);
        if (enableNetworkAccess != null) {
            boolean enabled =
                    EncryptedCommunicationUtil.isConversationEncryptionEnabled(this.conversationInfo.getUphone());
            AppLog.logDefault(tag, "EncryptedC test updateEncryptedCommunicationMenu enableNetworkAccess: " + enabled);
            enableNetworkAccess.setChecked(enabled);
        }
    }

    /**
     * Finds the position of the current group type in pref_group_type_values, for use as the
     * preselected dialog entry. For example, values {"0","1"} with type "1" give 1; a type that is
     * not found gives 0.
     */
    private int findGroupTypeIndex() {
        int i = 0;
        String inputChat = getRecipientAddress();
        String[] groupTypeLabels =
                MmsApp.getAppContext().getResources().getStringArray(R.array.pref_group_type_values);
        String type = resolveNetworkType(inputChat);
        while (i < groupTypeLabels.length) {
            if (groupTypeLabels[i].equals(type)) {
                return i;
            }
            i++;
        }
        return 0;
    }

    /**
     * Toggles between all and none and redraws every row so the check boxes follow.
     */
    private void toggleSelectAll() {
        if (this.batchSelector.isSelectAll()) {
            this.batchSelector.uncheckAll();
        } else {
            this.batchSelector.checkAll();
        }
        this.messageAdapter.notifyDataSetChanged();
    }

    /**
     * State type 5 has no reason of its own, so only toMms and the existing reasons decide the
     * state. The hint then switches between group and carrier text.
     */
    private void refreshBarState(boolean isTemplateType) {
        updateConversationState(5, isTemplateType);
        updateHint();
    }

    /**
     * Counts as an attachment only with a holder whose type is above 0; type -1 and a null holder
     * do not.
     */
    private boolean hasAttachments() {
        AttachmentHolder attachment = this.attachmentData;
        return attachment != null && attachment.getType() > 0;
    }

    // ============================================================
    // Toolbar / menu
    // ============================================================

    private Menu updateNormalBarItems(Menu topMenu) {
        // Rebuilds the toolbar menu for the conversation type. Type 3 gets no items, 1 the
        // conversation menu (existing thread) or the compose menu (no thread yet), 5 the
        // add-contact menu and 6 the new-message filter menu. Clearing first means repeated calls
        // never duplicate items.
        AppLog.logDefault(tag, "EncryptedC test updateNormalBarItem");
        topMenu.clear();

        if (this.conversationInfo.getType() == 3) {
            return topMenu;
        }

        if (this.conversationInfo.getType() == 1) {
            if (this.conversationInfo.getThreadId() > 0L) {
                getHostActivity().getMenuInflater().inflate(R.menu.composmsg_msg_activity, topMenu);
                ConversationUtil.setComposeMenuTitles(getHostActivity(), topMenu);

                MenuItem mi = topMenu.findItem(R.id.copynumber);
                // A group has no single number to copy, so the copy item is shown only for
                // one-to-one conversations.
                if (this.conversationInfo.isGroup()) {
                    mi.setVisible(false);
                } else {
                    mi.setVisible(true);
                }

                topMenu.findItem(R.id.add_member).setVisible(true);
                // Encrypted communication is offered only for one-to-one conversations.
                topMenu.findItem(R.id.encrypted_communication).setVisible(!this.conversationInfo.isGroup());

                updateEncryptedMenu();
            } else {
                getHostActivity().getMenuInflater().inflate(R.menu.comschmsg_activity, topMenu);
                ConversationUtil.setMenuTitle(topMenu, R.id.attachment,
                        getString(R.string.add_attachment));
                ConversationUtil.setMenuTitle(topMenu, R.id.subject,
                        getString(R.string.add_subject));
                ConversationUtil.setMenuTitle(topMenu, R.id.quciktext,
                        getString(R.string.menu_qucik_text));
            }
            updateMenuIcons(topMenu);
        } else if (this.conversationInfo.getType() == 5) {
            getHostActivity().getMenuInflater().inflate(R.menu.common_menu, topMenu);
            topMenu.findItem(R.id.menu2).setVisible(false);
            topMenu.findItem(R.id.menu1)
                    .setIcon(MsgDrawables.getInstance().getActivityIcon(R.string.dr_nav_add_contact));
        } else if (this.conversationInfo.getType() == 6) {
            getHostActivity().getMenuInflater().inflate(R.menu.newcomposemesage_more_menu2, topMenu);
            Drawable moreDrawable = MsgDrawables.getInstance().getDrawableById(R.string.dr_ic_more);

            MenuItem more = topMenu.findItem(R.id.more);
            if (more != null) {
                more.setIcon(moreDrawable);
            }

            MenuItem oMenuItemFilterPhoneNumber = topMenu.findItem(R.id.item_filterphone);
            MenuItem oMenuItemHideContact = topMenu.findItem(R.id.item_hid_contact);
            oMenuItemFilterPhoneNumber.setCheckable(true);
            oMenuItemHideContact.setCheckable(true);

            oMenuItemFilterPhoneNumber.setTitle(
                    getResources().getString(R.string.item_newmessage_filterphone_title));
            oMenuItemHideContact.setTitle(
                    getResources().getString(R.string.item_newmessage_showcontact_title));

            // The check marks follow the stored preferences; items whose preference is off keep
            // their inflated state.
            if (AppPrefs.isOnlyShowMobile(MmsApp.getAppContext())) {
                oMenuItemFilterPhoneNumber.setChecked(true);
            }
            if (AppPrefs.isHideContactEnabled(MmsApp.getAppContext())) {
                oMenuItemHideContact.setChecked(true);
            }
        }

        return topMenu;
    }

    // ============================================================
    // Input state / text
    // ============================================================

    private boolean hasText() {
        // Uses the editor's live length, not conversationInfo, so a send triggered mid-edit sees
        // the newest text.
        return messageInput.length() > 0;
    }

    private void updateCounterFromLength() {
        // Recomputes the send buttons from the current editor length.
        updateButtonsVisibility(messageInput.length());
    }

    // ============================================================
    // Signature / prefix settings
    // ============================================================

    private void loadSignatureSettings() {
        // Loads per-number signature and prefix settings into the fields used when sending and
        // counting. The address is normalised for the signature keys but used as is for the prefix
        // keys. Non-empty texts get a separating newline: a signature "Sig" becomes "\nSig" and a
        // prefix "Hi" becomes "Hi\n".
        this.signatureEnabled = AppPrefs.isSignatureEnabled(getHostActivity(),
                PhoneNumberHelper.normalizeNumber(this.conversationInfo.getAddress()));
        this.sim2SignatureEnabled = AppPrefs.isSim2SignatureEnabled(getHostActivity(),
                PhoneNumberHelper.normalizeNumber(this.conversationInfo.getAddress()));

        if (this.signatureEnabled) {
            this.signatureTail = AppPrefs.getSigText(getHostActivity(), PhoneNumberHelper
                    .normalizeNumber(this.conversationInfo.getAddress()));
            this.signatureTail = AppUtils.unwrapStyle(this.signatureTail);
            if (this.signatureTail.length() > 0) {
                this.signatureTail = "\n" + this.signatureTail;
            }
        } else {
            this.signatureTail = "";
        }

        if (this.sim2SignatureEnabled) {
            this.signatureTailSim2 = AppPrefs.getSim2SigText(getHostActivity(), PhoneNumberHelper
                    .normalizeNumber(this.conversationInfo.getAddress()));
            this.signatureTailSim2 = AppUtils.unwrapStyle(this.signatureTailSim2);
            if (this.signatureTailSim2.length() > 0) {
                this.signatureTailSim2 = "\n" + this.signatureTailSim2;
            }
        } else {
            this.signatureTailSim2 = "";
        }

        this.prefixEnabled = AppPrefs.getPrefixEnabled(getHostActivity(), this.conversationInfo.getAddress());
        if (this.prefixEnabled) {
            this.prefixText = AppPrefs.getPrefixText(getHostActivity(), this.conversationInfo.getAddress());
            this.prefixText = AppUtils.unwrapStyle(this.prefixText);
            if (this.prefixText.length() > 0) {
                this.prefixText = this.prefixText + "\n";
            }
        } else {
            this.prefixText = "";
        }

        this.prefixEnabled = AppPrefs.getPrefixEnabled(getHostActivity(), this.conversationInfo.getAddress());
        if (this.prefixEnabled) {
            this.prefixText = AppPrefs.getPrefixText(getHostActivity(), this.conversationInfo.getAddress());
            this.prefixText = AppUtils.unwrapStyle(this.prefixText);
            if (this.prefixText.length() > 0) {
                this.prefixText = this.prefixText + "\n";
            }
        } else {
            this.prefixText = "";
        }
    }

    // ============================================================
    // Button visibility / lines
    // ============================================================

    private void updateAiButtonVisibility() {
        // The AI button is visible when AI is enabled and the conversation type is not 3.
        int isEnabled = AiHelper.Companion.isAiEnabled()
                && this.conversationInfo.getType() != 3 ? 1 : 0;
        this.aiFab.setVisibility(isEnabled == 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * Sets the editor's line limit. Without a visible subject it is 4 lines in SIM mode and 3
     * otherwise; with a subject it is 3 or 2, and an editor already taller is forced down to that
     * many lines so both fields fit.
     */
    private void setEditLines() {
        View subject = this.subjectInput;
        if (subject == null || subject.getVisibility() != View.VISIBLE) {
            if (ConversationUtil.isSimMode(getHostActivity())) {
                this.messageInput.setMaxLines(4);
            } else {
                this.messageInput.setMaxLines(3);
            }
        } else if (ConversationUtil.isSimMode(getHostActivity())) {
            this.messageInput.setMaxLines(3);
            if (this.messageInput.getLineCount() > 3) {
                this.messageInput.setLines(3);
            }
            AppLog.logDefault("", "setEditLines:3");
        } else {
            this.messageInput.setMaxLines(2);
            if (this.messageInput.getLineCount() > 2) {
                this.messageInput.setLines(2);
            }
            AppLog.logDefault("", "setEditLines:2");
        }
    }

    // ============================================================
    // Title
    // ============================================================

    private void updateTitleBar() {
        // Sets the toolbar title and subtitle. With loaded data it uses the contact names, phones,
        // flagged state and group name, and copies the group flag and uphone into
        // conversationInfo. Without data it uses the typed recipients and shows "new message" when
        // the address is empty.
        boolean hasData = this.bindings.hasData();
        boolean isTemplateType = false;
        String name;
        String description;
        boolean isFavorite;
        String groupName;

        if (hasData) {
            name = this.bindings.getData().getNames();
            description = this.bindings.getData().getDisplayPhones();
            isFavorite = this.bindings.getData().isConversationFlagged();
            groupName = this.bindings.getData().getGroupName();
            boolean isGroup = this.bindings.getData().isGroupConversation();
            String uphone = this.bindings.getData().getUphone();
            this.conversationInfo.setGroup(isGroup);
            this.conversationInfo.setUphone(uphone);
            AppLog.logDefault(tag, "EncryptedC test updataTitle uphone: " + uphone);

            updateEncryptedMenu();

            AppLog.logMessage(tag, "groupstate updataTitle names :" + name + " phones" + description
                    + " grounpName" + groupName + " isGroup :" + isGroup);
        } else {
            description = this.conversationInfo.getAddress();
            isFavorite = this.conversationInfo.getStarred();
            boolean empty = TextUtils.isEmpty(description);
            groupName = null;

            if (empty) {
                name = getString(R.string.new_message);
                isFavorite = false;
            } else {
                name = this.conversationInfo.getMessageInfo().getDisplayNames();
                if (isFavorite) {
                    description = this.conversationInfo.getMessageInfo().getNumbers();
                }

                int recipientCount = this.conversationInfo.getMessageInfo().getItems().size();
                AppLog.logMessage(tag, "groupstate updatatitle contatccount: " + recipientCount);
                // More than one typed recipient marks the conversation as a group.
                if (recipientCount > 1) {
                    this.conversationInfo.setGroup(true);
                }
            }
        }

        // State type 5 with toMms turns a group conversation with group messaging on into MMS;
        // isTemplateType stays false here, so any other case passes false.
        updateConversationState(5, this.conversationInfo.isGroup() && isGroupMessage() ? true : isTemplateType);

        if (TextUtils.isEmpty(name)) {
            name = description;
        }

        // A group name wins over the contact name. A trailing space is added to every title.
        if (TextUtils.isEmpty(groupName)) {
            this.skinHost.updateTitle(name + " ");
        } else {
            this.skinHost.updateTitle(groupName + " ");
        }

        // The subtitle (the phone numbers) is shown only when the address's custom flag is on and
        // the conversation is either favourite or a named group.
        if (AppPrefs.getCustomBooleanPref(getHostActivity(), description) && (isFavorite || !TextUtils.isEmpty(groupName))) {
            this.skinHost.updateSubTitle(description + " ");
        } else {
            this.skinHost.updateSubTitle("");
        }

        updateLogo(true);
        this.actionModeController.updateToolbarHeight(this.skinHost);
    }

    /**
     * Starts an activity for request code 14 when no TTS engine exists yet; onActivityResult case
     * 14 creates the engine or asks for voice data to be installed. A missing activity is ignored.
     */
    private void openVoiceInput() {
        if (this.textToSpeech == null) {
            Intent intent = new Intent();
            intent.setAction(hcautz.getInstance().convertString(
                    "C112FF87ABE99E9BD13C3BD82036E788B60EF5568A7C6D696782B0C12805C9D5F4939B3B94FC0060"));
            try {
                startActivityForResult(intent, 14);
            } catch (Exception e) {
            }
        }
    }
    private static final int MAX_VISIBLE_ITEMS = 4;
    public static final int ACTION_INSERT_EMOJI = 6;
    public static final int ACTION_INSERT_LOCATION = 8;
    public static final int ACTION_INSERT_CONTACT = 9;
    public static final int ACTION_INSERT_TEMPLATE = 10;
    public static final int ACTION_INSERT_DOODLE = 12;
    public static final int ACTION_SUMMARIZE = 20;
    private int checkedCount;
    private boolean hasChanges;
    private SwipeRecyclerView messageList;
    private boolean isForwarding = false;
    private View contentView;
    private ImageView attachButton;
    private LinearLayout bottomBar;
    /**
     * SIM of the last send tap: onClick sets INT_CONFIG_A for the first send button and
     * INT_CONFIG_B for the second. The countdown uses it to decide which button shows the stop
     * icon.
     */
    private int defaultSubscription = AppPrefs.INT_CONFIG_A;
    private SkinRecipientLayout contactShowView;
    private LinearLayout featureBar;
    /**
     * Host callback. Its onError runs when the contact-picker icon is tapped, and its reload runs
     * when hidden contacts are switched off in the menu.
     */
    private ShareCallback draftHolder;
    /**
     * Per-language SMS modes filled by loadLanguageSmsModes and passed to the full editor through
     * applyOptions.
     */
    protected boolean koreanSmsMode = false;
    protected boolean greekSmsMode = false;
    protected boolean hungarianSmsMode = false;
    protected boolean czechSmsMode = false;
    protected boolean slovakSmsMode = false;
    protected boolean spanishSmsMode = false;
    protected boolean frenchSmsMode = false;
    protected boolean polishSmsMode = false;
    protected boolean portugueseSmsMode = false;
    private CheckableImageView menuButton;
    private LinearLayout emojiPanel;
    private LinearLayout attachmentPanel;
    private EditText inputField;
    /**
     * 80 by default; loadLanguageSmsModes raises it to 90 when the Korean mode is on and the
     * operator name equals KOREAN_OPERATOR_FIRST or KOREAN_OPERATOR_SECOND.
     */
    private int dropThreshold = 80;
    private ThemeImageView secondarySendButton;
    /**
     * primarySendButton and secondarySendButton come from sendPanelView in initEditor and also sit
     * in firstSendButton and secondSendButton, which onClick compares against to pick the SIM.
     */
    private ThemeImageView primarySendButton;
    private ImageView attachmentIcon;
    private SendEditPanelView sendPanelView;
    /**
     * Active while a delayed send counts down. A second send tap during the countdown cancels it
     * (see startSendCountdown), and saveDraft() does not save while it is active.
     */
    io.reactivex.disposables.Disposable sendCountdownDisposable;


    /**
     * Shows or hides the enlarge button (which opens the full editor) by the large-edit
     * preference: always shown, never shown, or, in mode-dependent display, shown when mode is
     * true.
     */
    private void updateAttachVisibility(boolean mode) {
        if (AppPrefs.isLargeEditKeyAlways(getContext())) {
            if (attachButton.getVisibility() == View.GONE) {
                attachButton.setVisibility(View.VISIBLE);
            }
        } else if (AppPrefs.isLargeEditKeyNone(getContext())) {
            if (attachButton.getVisibility() == View.VISIBLE)
                attachButton.setVisibility(View.GONE);
        } else if (AppPrefs.isLargeEditMode(getContext())) {
            if (mode) {
                if (attachButton.getVisibility() == View.GONE) {
                    attachButton.setVisibility(View.VISIBLE);
                }
            } else {
                // In mode-dependent display, the button is hidden only while primarySendButton is gone.
                // Otherwise it stays visible even when mode is false.
                if (attachButton.getVisibility() == View.VISIBLE && primarySendButton.getVisibility() == View.GONE) {
                    attachButton.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Changes the conversation type and rebuilds the toolbar menu. Type 6 (new message while
     * picking contacts) is kept unchanged.
     */
    private void setConversationMode(int mode) {
        if (conversationInfo.getType() != 6) {
            conversationInfo.setType(mode);
            updateNormalBarItems(listener.getNormalMenus());
        }
    }

    /**
     * Creates the attachment holder on first use, with callbacks for audio binding, previews,
     * thumbnails and failures. Later calls only clear the existing holder, so every caller starts
     * from an empty holder.
     */
    private void initAttachHelper() {
        if (this.attachmentData == null) {
            this.attachmentData = new AttachmentHolder(getHostActivity(), this.attachmentPanel, new BubbleImageCallback() {

                @Override
                public void setBubbleImage(AudioMessageView hcAudioView, Uri imageUri) {
                    AudioPlayerManager.getInstance().bind(hcAudioView, imageUri, 0L);
                }

                @Override
                public void onLoadStart() {
                    // The slideshow picker opens in mode 1, which sets isFocused so saveDraft()
                    // stays away while it is open.
                    pickFileForType(1);
                }

                @Override
                public void onLoadProgress(int startImage) {
                    // Opens a viewer for the attachment: 1 the image selection screen (request 9),
                    // 3 the video player, 5 the editor. The path comes from the uploaded media
                    // model when hasAttachment is true, and from the first attachment otherwise.
                    // It returns when neither exists.
                    AttachmentData attachment = null;
                    List<AttachmentData> attachments = attachmentData.getAttachments();
                    boolean hasAttach = attachmentData.hasAttachment();
                    MediaInfo mediaInfo = attachmentData.getAttachmentModel();
                    if (hasAttach) {
                        if (mediaInfo == null) {
                            return;
                        }
                    } else {
                        if (attachments == null || attachments.size() == 0) {
                            return;
                        }
                        attachment = attachments.get(0);
                    }

                    String bmpUri;
                    if (hasAttach) {
                        bmpUri = mediaInfo.getUri().toString();
                    } else {
                        bmpUri = attachment.getPath();
                    }

                    if (startImage == 1) {
                        Intent launchIntent = ActivityLauncher.getInstance()
                                                    .createSelectionIntent(getHostActivity(), "mainActivity", bmpUri);
                        startActivityForResult(launchIntent, 9);
                    } else if (startImage == 3) {
                        ActivityLauncher.getInstance().openVideoPlayer(getHostActivity(), bmpUri);
                    } else if (startImage == 5) {
                        Uri previewUri;
                        // Strings starting with "content" or "file" are already URIs; anything
                        // else is a plain path, wrapped with Uri.fromFile.
                        if (bmpUri.startsWith("content") || bmpUri.startsWith("file")) {
                            previewUri = Uri.parse(bmpUri);
                        } else {
                            previewUri = Uri.fromFile(new File(bmpUri));
                        }
                        ConversationUtil.openEditor(getHostActivity(), previewUri);
                    }
                }


                @Override
                public void loadBubbleImage(int dstMediaType, Uri dstBitmap, ImageView photoBubble) {
                    // Media type 2 gets no thumbnail from here.
                    if (dstMediaType == 2) {
                        return;
                    }
                    com.bumptech.glide.request.BaseRequestOptions<com.bumptech.glide.request.RequestOptions> requestOptions = new com.bumptech.glide.request.RequestOptions();
                    // Thumbnails are centre-cropped to 80 by 80 px with empty_photo as the
                    // placeholder.
                    requestOptions.placeholder(R.drawable.empty_photo).centerCrop().override(80, 80);
                    Glide.with(getHostActivity()).load(dstBitmap).apply(requestOptions).into(photoBubble);

                }

                @Override
                public void onLoadFailed() {
                    // UI is restored only while sendCountdownDisposable is still active: input is re-enabled, the
                    // bottom bar is hidden and the send icon matching defaultSubscription is put back.
                    if (sendCountdownDisposable != null && !sendCountdownDisposable.isDisposed()) {
                        setInputEnabled(true);
                        sendCountdownDisposable.dispose();
                        bottomBar.setVisibility(View.GONE);
                        if (defaultSubscription == AppPrefs.INT_CONFIG_A) {
                            primarySendButton.setImageDrawable(iconNormal);
                        } else if (defaultSubscription == AppPrefs.INT_CONFIG_B) {
                            if (secondarySendButton != null) {
                                secondarySendButton.setImageDrawable(placeholderDrawable);
                            }
                        }
                    }
                    // Whatever the countdown state, the holder is then dropped entirely, state
                    // type 1 with false drops the attachment reason for MMS, and
                    // conversationInfo's parts are cleared.
                    attachmentData.clear();
                    attachmentData = null;
                    updateAttachmentView();
                    updateConversationState(1, false);
                    conversationInfo.setParts(null);

                }

                @Override
                public void clearBubbleImage() {
                    // reloadConversation runs startSendCountdown, so clearing the bubble image
                    // starts, or cancels, a send.
                    reloadConversation();
                }
            });
        } else {
            attachmentData.clear();
        }
    }

    /**
     * Binds the message editor's callbacks. Content committed by the keyboard is copied by
     * CopyContentTask; taps may reset paging or open the full editor; the IME send action taps the
     * right send button; Enter and text changes go to enterKeyListener and inputWatcher.
     * initEditor calls it for each new editor.
     */
    private void bindEditorListeners() {
        messageInput.setKeyBoardInputCallbackListener(new ComposeEditText.CommitContentCallback() {
            @Override
            public void onCommitContent(InputContentInfoCompat camera, int reqCode, Bundle resultData) {
                (new ConversationUtil.CopyContentTask(getHostActivity(), ComposeFragment.this)).execute(new InputContentInfoCompat[]{camera});
            }
        });
        messageInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int[] loc = new int[2];
                messageInput.getLocationOnScreen(loc);
                AppLog.logMessage("", "text editor on click:x:" + Integer.toString(loc[0]) + "y:" + Integer.toString(loc[1]));
                if (getHostActivity() != null) {
                    if (ConversationUtil.isSimMode(getHostActivity())) {
                        int y = loc[1];
                        // In SIM mode, a tap at y >= 360 px on screen jumps to the newest
                        // messages. When the list is paged away (offset not 0), paging restarts at
                        // offset 0 with load mode 3; otherwise the list only scrolls to the
                        // bottom.
                        if (y >= 360) {
                            if (bindings.hasData() && bindings.getData().pagedModel.getOffset() != 0) {
                                bindings.getData().pagedModel.resetPending = true;
                                bindings.getData().pagedModel.setOffset(0);
                                bindings.getData().pagedModel.setLoadMode(3);
                                bindings.getData().restartConversationLoader(bindings);
                            } else {
                                scrollToBottom();
                            }
                        }
                    }
                }
                // Quick full edit opens the full editor on a real tap, but not on the tap
                // simulated by textHandler message 3.
                if (AppPrefs.isQuickFullEditEnabled() && !isClosing) {
                    initComposerController();
                }
                isClosing = false;
            }
        });
        messageInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    // The IME send action taps the second SIM's button in car2 mode and the first
                    // one otherwise, so it follows the same path as a finger tap.
                    if (sendPanelView.isCar2Mode(conversationInfo.getFilename())) {
                        onClick(secondarySendButton);
                    } else {
                        onClick(primarySendButton);
                    }
                    return true;
                }
                return false;
            }
        });
        messageInput.setOnKeyListener(enterKeyListener);
        messageInput.addTextChangedListener(inputWatcher);

    }

    /*
     * 初始化背景
     * **/
    private void loadBackground(boolean fromCache) {
        // Encrypted conversations use the shared "velrodex_encrypted" background outside night mode.
        // In night mode they use their own per-address background.
        boolean isEncrypted = EncryptedCommunicationUtil.canOpenEncryptedCommunication(conversationInfo.getFilename());
        // The background key is the shared encrypted one, or the conversation's own filename.
        String target;
        if ((!NightModeManager.isNightModeActive()) && isEncrypted) {
            target = "velrodex_encrypted";
        } else {
            target = conversationInfo.getFilename();
        }
        AppLog.logMessage(tag, "initbackground phone:" + target);

        // The second argument is the inverse of fromCache; callers pass whether the orientation is
        // portrait.
        BgRecourseUtil.getInstance().loadConversationBg(getActivity(), !fromCache, target, new ConvAvatarUtil.AvatarCallback() {
            @Override
            public void onLoaded(Drawable avatar) {
                AppLog.logMessage(tag, "initbackground onLoadFinish start");
                // The load completes asynchronously, so a finished or missing activity is ignored.
                if (getHostActivity() == null || getHostActivity().isFinishing()) {
                    return;
                }

                AppLog.logMessage(tag, "initbackground  set background");
                MsgDrawables.getInstance().extractPaletteColor(avatar);

                // viewCreated keeps the background from being set before onCreateView has produced
                // contentView.
                if (viewCreated) {
                    AppLog.logMessage(tag, "initbackground isOnCreateViewed");
                    contentView.setBackgroundDrawable(avatar);
                }
            }
        });
    }

    /**
     * Applies themed icons. Online search is shown only for priority 0 conversations, and the call
     * item is hidden outside type 1. Items looked up by id are skipped when absent, except call
     * outside type 1.
     */
    private void updateMenuIcons(Menu menu) {
        if (conversationInfo.getType() == 1) {
            MenuItem actionCall = menu.findItem(R.id.call);
            MenuItem menuItem = menu.findItem(R.id.top_search);
            if (null != menuItem) {
                menuItem.setVisible(conversationInfo.getPriority() == 0);
                Drawable onlineSearch = MsgDrawables.getInstance().getDrawableById(R.string.dr_ic_online_search);
                menuItem.setIcon(onlineSearch);
                menuItem.setVisible(conversationInfo.getPriority() == 0);
            }
            if (null != actionCall) {
                actionCall.setIcon(MsgDrawables.getInstance().getDrawableById((R.string.dr_ic_call)));
            }
        } else {
            menu.findItem(R.id.call).setVisible(false);
        }
        Drawable moreIcon = MsgDrawables.getInstance().getDrawableById(R.string.dr_ic_more);
        MenuItem menuItem = menu.findItem(R.id.more);
        if (menuItem != null)
            menuItem.setIcon(moreIcon);

    }

    /**
     * With reFresh the whole send panel is rebuilt through initEditor and refilled from
     * conversationInfo, including the subject when isFirstLoad is set. Otherwise the existing
     * panel only reloads its data. The tab host always takes the current resource settings.
     */
    private void refreshBottomBar(boolean reFresh) {
        if (reFresh) {
            initEditor(contentView);
            messageInput.setText(conversationInfo.getAddress());
            if (isFirstLoad) {
                showSubjectEditor();
                inputField.setText(conversationInfo.getSubject());
                // The display name is cleared once the subject has been restored, so the next
                // rebuild does not reuse it.
                conversationInfo.setDisplayName(null);
            }
            AppLog.logDefault(tag, "initBottomBackground reFresh sendpenView Ui");
        } else {
            sendPanelView.refresh(conversationInfo.getFilename());
            AppLog.logDefault(tag, "initBottomBackground upDate sendpenView data");
        }
        menuController.setmRecouseSettingInf(MsgDrawables.getInstance().getResourceInfo());
    }

    /**
     * Reads one preference per language, with the values "disable", "enable" or "default".
     * "default" turns a mode on when the device language or SIM country matches, "enable" forces
     * it on and anything else turns it off. For example, pref_greek_sms_mode "default" with device
     * language "el" enables greekSmsMode. Under "default" with no match the flag keeps its earlier
     * value.
     */
    private void loadLanguageSmsModes() {
        SharedPreferences prefs = CommonUtils.getDefaultPreferences(getHostActivity());
        String currentLangEnv = Locale.getDefault().getLanguage();

        String modeKo = prefs.getString("pref_korean_sms_mode", "disable");
        if ("default".equalsIgnoreCase(modeKo)) {
            if ("ko".equalsIgnoreCase(currentLangEnv) || "kr".equalsIgnoreCase(AppUtils.getSimCountryIso2(getHostActivity()))) {
                koreanSmsMode = true;
            }
        } else if ("enable".equalsIgnoreCase(modeKo)) {
            koreanSmsMode = true;
        } else {
            koreanSmsMode = false;
        }

        // Only with the Korean mode on can the operator raise dropThreshold from 80 to 90.
        if (koreanSmsMode) {
            if (AppPrefs.KOREAN_OPERATOR_FIRST.equalsIgnoreCase(AppUtils.getOperatorName(getHostActivity())) || AppPrefs.KOREAN_OPERATOR_SECOND.equalsIgnoreCase(AppUtils.getOperatorName(getHostActivity()))) {
                dropThreshold = 90;
            }
        }

        String modeGr = prefs.getString("pref_greek_sms_mode", "disable");
        if ("default".equalsIgnoreCase(modeGr)) {
            if ("el".equalsIgnoreCase(currentLangEnv) || "gr".equalsIgnoreCase(AppUtils.getSimCountryIso2(getHostActivity()))) {
                greekSmsMode = true;
            }
        } else if ("enable".equalsIgnoreCase(modeGr)) {
            greekSmsMode = true;
        } else {
            greekSmsMode = false;
        }

        String modePt = prefs.getString("pref_progtuguese_sms_mode", "disable");
        if ("default".equalsIgnoreCase(modePt)) {
            if ("pt".equalsIgnoreCase(currentLangEnv) || "pt".equalsIgnoreCase(AppUtils.getSimCountryIso2(getHostActivity()))) {
                portugueseSmsMode = true;
            }
        } else if ("enable".equalsIgnoreCase(modePt)) {
            portugueseSmsMode = true;
        } else {
            portugueseSmsMode = false;
        }

        String modeFr = prefs.getString("pref_frech_sms_mode_new", "disable");
        if ("default".equalsIgnoreCase(modeFr)) {
            if ("fr".equalsIgnoreCase(currentLangEnv) || "fr".equalsIgnoreCase(AppUtils.getSimCountryIso2(getHostActivity()))) {
                frenchSmsMode = true;
            }
        } else if ("enable".equalsIgnoreCase(modeFr)) {
            frenchSmsMode = true;
        } else {
            frenchSmsMode = false;
        }

        String modePl = prefs.getString("pref_polish_sms_mode", "disable");
        if ("default".equalsIgnoreCase(modePl)) {
            if ("pl".equalsIgnoreCase(currentLangEnv) || "pl".equalsIgnoreCase(AppUtils.getSimCountryIso2(getHostActivity()))) {
                polishSmsMode = true;
            }
        } else if ("enable".equalsIgnoreCase(modePl)) {
            polishSmsMode = true;
        } else {
            polishSmsMode = false;
        }

        String modeSp = prefs.getString("pref_spanish_sms_mode", "disable");
        if ("default".equalsIgnoreCase(modeSp)) {
            if ("es".equalsIgnoreCase(currentLangEnv) || "es".equalsIgnoreCase(AppUtils.getSimCountryIso2(getHostActivity()))) {
                spanishSmsMode = true;
            }
        } else if ("enable".equalsIgnoreCase(modeSp)) {
            spanishSmsMode = true;
        } else {
            spanishSmsMode = false;
        }

        String modeCz = prefs.getString("pref_czech_sms_mode", "disable");
        if ("default".equalsIgnoreCase(modeCz)) {
            // Compared without regard to case, like the other languages.
            if (hcautz.getInstance().convertString("91C7C327E0C6F073").equalsIgnoreCase(currentLangEnv) || hcautz.getInstance().convertString("C808637EAA512146").equalsIgnoreCase(AppUtils.getSimCountryIso2(getHostActivity()))) {
                czechSmsMode = true;
            }
        } else if ("enable".equalsIgnoreCase(modeCz)) {
            czechSmsMode = true;
        } else {
            czechSmsMode = false;
        }

        String modeSk = prefs.getString("pref_slovak_sms_mode", "disable");
        if ("default".equalsIgnoreCase(modeSk)) {
            if (hcautz.getInstance().convertString("106DFA4CD38EBD6C").equalsIgnoreCase((currentLangEnv)) || hcautz.getInstance().convertString("106DFA4CD38EBD6C").equalsIgnoreCase(AppUtils.getSimCountryIso2(getHostActivity()))) {
                slovakSmsMode = true;
            }
        } else if ("enable".equalsIgnoreCase(modeSk)) {
            slovakSmsMode = true;
        } else {
            slovakSmsMode = false;
        }

        String modeHu = prefs.getString("pref_hungray_sms_mode", "disable");
        if ("default".equalsIgnoreCase(modeHu)) {
            // The Hungarian "default" checks only the SIM country, not the device language.
            if ("hu".equalsIgnoreCase(AppUtils.getSimCountryIso2(getHostActivity()))) {
                hungarianSmsMode = true;
            }
        } else if ("enable".equalsIgnoreCase(modeHu)) {
            hungarianSmsMode = true;
        } else {
            hungarianSmsMode = false;
        }
    }

    /**
     * Turns a file URI, content URI or plain path into a file path and adds it as a type 6
     * attachment. A file within the 5000 limit of isSizeExceeded is marked normal MMS. An
     * oversized one is marked for changing only when singlePhoto is false; with singlePhoto it
     * gets neither flag.
     */
    private void setSinglePhotoAttachment(String photoPath, boolean singlePhoto) {
        String parseFilePath;
        if (photoPath.contains("file://")) {
            parseFilePath = Uri.parse(photoPath).getPath();
        } else if (photoPath.contains("content://")) {
            parseFilePath = AppUtils.getFilePath(MmsApp.getAppContext(), Uri.parse(photoPath));
        } else {
            parseFilePath = photoPath;
        }

        boolean isChangedPhoto = false;
        boolean isNormalMms = false;

        // The first flag goes to sendAttachmentData as sms and the second as mms. For example, an
        // oversized file with singlePhoto false gives sms false and mms true.
        boolean isOverSize = MediaContentChecker.isSizeExceeded(5000, AppUtils.getFileLength(parseFilePath));
        if (singlePhoto) {
            if (!isOverSize) {
                isNormalMms = true;
            }
        } else {
            if (isOverSize) {
                isChangedPhoto = true;
            } else {
                isNormalMms = true;
            }
        }

        AppLog.logMessage(tag, "setSinglePhotoToAttachment isnomalmms: " + isNormalMms + "isnomalmms: " + isNormalMms + "mediapath: " + parseFilePath);
        sendAttachmentData(isNormalMms, isChangedPhoto, false, 6, parseFilePath, null);
    }

    /**
     * Sets up the bar offering to keep or drop a per-contact skin; it is visible when the feature
     * is enabled for the recipient address.
     */
    private void initSkinTip(View view) {

        featureBar = view.findViewById(R.id.conversation_skinwithCuton_ly);
        TextView savePserson = view.findViewById(R.id.conversation_saveperson_tv);
        TextView useSkin = view.findViewById(R.id.conversation_useSkin_tv);

        useSkin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dropping the personal skin clears its stored keys and colours and the bubble
                // suffix settings. It then reloads the drawables, reapplies the configuration,
                // updates the menu icons and redraws the list.
                AppPrefs.removeCustomSkinKey(MmsApp.getAppContext(), conversationInfo.getFilename());//删除个人皮肤的属性
                AppPrefs.clearPersonalistCustomSkinColor(MmsApp.getAppContext(), conversationInfo.getFilename());
                BubbleSettingsActivity.clearSuffixSettings(conversationInfo.getFilename());
                ConvAvatarUtil.resetUpdateTime();
                featureBar.setVisibility(View.GONE);
                MsgDrawables.init(themeProvider, conversationInfo.getFilename());
                onConfigurationChanged(getResources().getConfiguration());
                if (listener.getNormalMenus() != null) {
                    updateMenuIcons(listener.getNormalMenus());
                }
                messageList.refreshDrawableState();
                messageAdapter.notifyDataSetChanged();
            }
        });

        savePserson.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Keeping the skin stores the current global skin as this contact's skin.
                AppPrefs.saveContactSkin(MmsApp.getAppContext(), conversationInfo.getFilename(), AppPrefs.getCurrentSkin(MmsApp.getAppContext()));
                featureBar.setVisibility(View.GONE);
            }
        });

        String address = getRecipientAddress();
        if (AppPrefs.isFeatureEnabled(getActivity(), address)) {
            featureBar.setVisibility(View.VISIBLE);
        } else {
            featureBar.setVisibility(View.GONE);
        }

    }


    /**
     * Stores the first value as conversationInfo's thread id and the second as its subscription
     * id; callers pass a conversation id and a provider thread id. Both zero with a pending draft
     * leaves the state untouched, so an empty cursor does not lose the thread a stored draft
     * belongs to.
     */
    private void saveScheduleTime(long timeMillis, long subMillis) {

        if (timeMillis == 0 && subMillis == 0) {
            if (draftPending) {
                return;
            }
        }
        conversationInfo.setThreadId(timeMillis);
        conversationInfo.setSubscriptionId(subMillis);

    }

    private void handleMenuAction(int menuItemId) {
        switch (menuItemId) {
            // 18 and 20 open the contact selector with request codes 5 and 6. 19 picks a contact group, with result
            // code 4. Other ids are ignored.
            case 18:
                openContactSelector(5);
                break;
            case 19:
                Intent groupIntent = new Intent(getHostActivity(), ContactSelectActivity2.class);
                groupIntent.putExtra("STYLE", ContactListView.ACTION_VIEW_CONTACT);
                groupIntent.putExtra("ACTION_MODE", ContactListView.ACTION_PICK_GROUP);
                groupIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                startActivityForResult(groupIntent, 4);
                break;
            case 20:
                    openContactSelector(6);
                    break;
        }
    }

    /**
     * Tints the delayed-send progress bar with the per-contact colour; currentColor is only
     * logged.
     */
    private void updateProgressTint() {
        String contactPhone = getRecipientAddress();
        int tintColor = AppPrefs.getDelayProgressBarColor(getActivity(), contactPhone);
        int currentColor = ContextCompat.getColor(getHostActivity(), R.color.c2);
        AppLog.logMessage(tag, "initDelaySendUiSkin COL: " + tintColor + " default: " + currentColor);
        progressBar.setProgressTintList(ColorStateList.valueOf(tintColor));
    }

    /**
     * The hint tells group messaging apart from a normal carrier message, following
     * isGroupMessage.
     */
    private void updateHint() {
        if (isGroupMessage()) {
            messageInput.setHint(R.string.pkey_group_messaging_title);
        } else {
            messageInput.setHint(R.string.send_message_via_carrier_hint);
        }
    }

    /**
     * Loads a stored draft on an IO thread when getPinned() is true, the thread id is positive and
     * the conversation is not a push type. The result is applied on the main thread by
     * loadDraft(ConversationDraftData). A missing draft arrives as onError and is only logged.
     */
    private void loadDraft() {
        if (this.conversationInfo.getPinned() && this.conversationInfo.getThreadId() > 0 && !conversationInfo.isPushType()) {
            io.reactivex.Observable.create(new io.reactivex.ObservableOnSubscribe<ConversationDraftData>() {
                @Override
                public void subscribe(io.reactivex.ObservableEmitter<ConversationDraftData> e) throws Exception {
                    try {
                        ConversationDraftData draftData = new ConversationDraftData();
                        draftData.setCallback(ComposeFragment.this);
                        String threadId = "" + conversationInfo.getThreadId();
                        if (draftData.loadDraft(threadId)) {
                            e.onNext(draftData);
                        } else {
                            e.onError(new Throwable());
                        }
                    } catch (Exception e2) {
                        e2.printStackTrace();
                        e.onError(new Throwable(e2));
                    }
                    e.onComplete();
                }
            }).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribeOn(io.reactivex.schedulers.Schedulers.io()).subscribe(new io.reactivex.Observer<ConversationDraftData>() {

                @Override
                public void onSubscribe(io.reactivex.disposables.Disposable d) {
                    // The subscription is kept so the observer can dispose it after its first
                    // result or error.
                    disposables = d;
                }

                @Override
                public void onNext(ConversationDraftData draftData) {
                    if (draftData != null) {
                        AppLog.logDefault(tag, "initDraftData show draft");
                        loadDraft(draftData);
                    } else {
                        AppLog.logDefault(tag, "initDraftData no draft");
                    }

                    if (disposables != null && !disposables.isDisposed()) {
                        disposables.dispose();
                    }
                    disposables = null;
                }

                @Override
                public void onError(Throwable t) {
                    AppLog.logDefault(tag, "initDraftData load draft onError: " + t.getMessage());


                    if (disposables != null && !disposables.isDisposed()) {
                        disposables.dispose();
                    }
                    disposables = null;
                }

                @Override
                public void onComplete() {

                }
            });
        } else {
            AppLog.logDefault(tag, "initDraftData NO draft ,no init");
        }
    }

    /**
     * Opens the tab panel on its first tab; used by the attachment menu item.
     */
    private void showPanelControl() {
        menuController.setPanelShowControl(true);
        menuController.showTab(0);
    }
    private LinearLayout bottomLayout;
    private LinearLayout attachmentContainer;
    private ImageView audioTextButton;
    private EditText subjectEditor;
    private CheckableImageView faceButton;
    private LinearLayout contactSelectLayout;

    /**
     * Scheduled-send panel shown in scheduledLayout. showMessageStatusMenu creates it on first
     * use, and its item supplies the time and config for scheduled sends and drafts.
     */
    ScheduledEditView attachmentHolder;
    private View subjectDivider;
    private int currentMode;
    private LinearLayout groupChangeLayout;
    /**
     * Set when recipients change, so requestEditorFocus focuses the recipient field once and then
     * clears it.
     */
    private boolean groupUpdated = false;
    private LinearLayout contactLayout;
    private TextView groupChangeButton;
    private boolean isLandscape;
    /**
     * True when a hardware keyboard was exposed at start (see initComposeViews); every activity
     * result clears it. requestEditorFocus acts only while it is true.
     */
    private boolean isAttachPending;
    private boolean isDraftLoading = false;

    private static final int REQUEST_TAKE_PHOTO = 2;
    public static final int ACTION_INSERT_AUDIO = 14;

    private static final int PERMISSION_FLAG_8 = 8;

    /**
     * Schedules a reminder for an existing message. The item's body, thread and sender fill a
     * draft; the info gets the message id, a cache id and the schedule id; scheduleSmsTask then
     * runs on a new thread before the schedule change is announced.
     */
    private void addMessageReminder(MessageItem mmsMessageItem, int messageId, ScheduledSendInfo scheduledSendInfo) {
        String[] addresses;
        ConversationDraftData conversationDraftData;
        if (conversationInfo.getMessageInfo() != null) {
            addresses = conversationInfo.getMessageInfo().getAddresses();
        } else {
            addresses = new String[]{};
        }
        String body = mmsMessageItem.bodyPreview;
        final int threadId = mmsMessageItem.threadId;
        long timestamp = mmsMessageItem.getTimestamp();
        final int scheduleId = mmsMessageItem.getScheduleId();
        String from = mmsMessageItem.getFrom();
        scheduledSendInfo.setMessageId(messageId);
        // The cache id is the item timestamp cast to int, which keeps only its low 32 bits; the
        // list code uses the same cast for selection keys.
        scheduledSendInfo.setCacheMsgId((int) timestamp);
        scheduledSendInfo.setScheduledId(scheduleId);
        conversationDraftData = new ConversationDraftData();
        conversationDraftData.setMsgBody(body);
        conversationDraftData.setAllowEmpty(false);
        conversationDraftData.setAddresses(addresses);
        conversationDraftData.setThreadId(threadId);
        conversationDraftData.setAddress2(from);
        conversationDraftData.fillMessage(threadId, from);
        AppLog.logDefault(this.tag, "Add msg reminder,cid: " + threadId + " messageid: " + timestamp);
        new Thread(new Runnable() {
            @Override
            public void run() {
                ScheduledHelper.scheduleSmsTask(conversationDraftData, scheduledSendInfo, 0, 2, 2);
                AppLog.logDefault(ComposeFragment.this.tag, "Add msg notify,add success");
                ScheduleHelper.notifyScheduleChange(ComposeFragment.this.getHostActivity());
            }
        }).start();
    }

    /**
     * Refocuses after a configuration change: the recipient field after a recipient change,
     * otherwise the visible message editor.
     */
    private void requestEditorFocus() {
        if (!this.isAttachPending) {
            return;
        }
        if (this.groupUpdated) {
            this.contactShowView.requestFocus();
            this.groupUpdated = false;
        } else if (this.messageInput != null && this.messageInput.getVisibility() == View.VISIBLE) {
            this.messageInput.requestFocus();
        }
    }

    /**
     * Lists the attach options of the given type. The picked item's badge is the action id, and
     * handleMenuAction knows 18, 19 and 20.
     */
    private void showItemListDialog(final int attachType) {
        final AttachMenuAdapter attachMenuAdapter;
        com.velrodex.sms.dialog.ThemedAlertDialog.Builder builderCreateAdaptive = ThemedAlertDialog.Builder.createAdaptive(getHostActivity());
        builderCreateAdaptive.setTitle(AttachMenuAdapter.getAttachTypeLabel(attachType, getHostActivity()));
        attachMenuAdapter = new AttachMenuAdapter(builderCreateAdaptive.getContext(), attachType);
        builderCreateAdaptive.setAdapter(attachMenuAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int position) {
                dialogInterface.dismiss();
                IconListAdapter.ListItem item = attachMenuAdapter.getItem(position);
                ComposeFragment.this.handleMenuAction(item.getBadge());
            }
        });
        builderCreateAdaptive.show2();
    }

    /**
     * Shows the subject field. A subject and an uploaded file cannot both be sent, so an uploaded
     * attachment is cleared first; state type 3 with true then marks the message MMS.
     */
    private void showSubjectEditor() {
        if (!AppUtils.ensurePermission(getHostActivity())) {
            return;
        }
        if (this.attachmentData != null && this.attachmentData.hasAttachment()) {
            this.attachmentData.clear();
        }
        updateConversationState(3, true);
        this.subjectEditor.setVisibility(View.VISIBLE);
        this.subjectDivider.setVisibility(View.VISIBLE);
        setEditLines();
        this.subjectEditor.requestFocus();
    }

    /**
     * Finds the group switch bar. Its button opens the group type dialog, and for type 5 the bar
     * is filled at once.
     */
    private void initGroupChangeBar(View view) {
        this.groupChangeLayout = (LinearLayout) view.findViewById(ResourceIds.IdRes.conversation_changeGroup_ly);
        this.countView = (TextView) view.findViewById(ResourceIds.IdRes.conversation_changeGroup_title);
        this.groupChangeButton = (TextView) view.findViewById(ResourceIds.IdRes.conversation_changeGroup_btn);
        this.groupChangeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showGroupTypeDialog();
            }
        });
        if (conversationInfo.getType() == 5) {
            updateGroupTitleBar();
        }
    }

    /**
     * Shows one attachment of the given type. initAttachHelper empties the holder first, and state
     * type 1 with true marks the message MMS.
     */
    private void showAttachment(int type, AttachmentData attachmentData) {
        if (attachmentData == null) {
            return;
        }
        initAttachHelper();
        updateConversationState(1, true);
        this.attachmentData.setSingleAttachment(type, attachmentData);
        updateAttachmentView();
    }

    /**
     * Speaks with QUEUE_FLUSH, and does nothing without an engine. API 21 and later logs the
     * available languages and uses the four-argument speak; older versions use the three-argument
     * form.
     */
    private void speakText(String text) {
        if (this.textToSpeech != null) {
            if (AppUtils.isSdkAtLeast21()) {
                Set<Locale> availableLanguages = this.textToSpeech.getAvailableLanguages();
                if (availableLanguages != null) {
                    for (Locale locale : availableLanguages) {
                        AppLog.logMessage("", new StringBuilder().append("tts available language:").append(locale.toString()).toString());
                    }
                }
                AppLog.logMessage("", new StringBuilder().append("tts text:").append(text).toString());
                // The utterance id is the MD5 of the text, so speaking the same text twice reuses
                // one id. QUEUE_FLUSH drops whatever is still being spoken.
                AppLog.logMessage("", new StringBuilder().append("tts speak return:").append(this.textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null, AppUtils.md5Hex(text))).toString());
                return;
            }
            this.textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null);
        }
    }

    /**
     * Creates the adapter with a listener that links list events to the fragment. Long click opens
     * the options dialog, or toggles the row in edit mode; a click on a failed status offers retry
     * or delete; showDetail reopens a scheduled item. It then starts the load, pages at both list
     * ends and hides text selection while swiping.
     */
    private void initMessageList() {
        this.messageAdapter = new MessageRecyclerAdapter(getHostActivity(), null, new MessageRecyclerAdapter.MessageActionListener() {
            @Override
            public void onItemLongClick2(View view, MsgItemView msgItemView, MessageItem mmsMessageItem) {
                if (!ComposeFragment.this.isEditMode()) {
                    ConversationUtil.showMessageOptionsDialog(getHostActivity(), ComposeFragment.this.conversationInfo.getFilename(), getHostActivity().getContentResolver(), msgItemView, mmsMessageItem, ComposeFragment.this);
                } else {
                    // Rows are selected by their timestamp field cast to int, and isChecked reads
                    // the same key, so both must use the same cast.
                    ComposeFragment.this.batchSelector.clickCheckKey((int) mmsMessageItem.timestamp, mmsMessageItem);
                    msgItemView.setIsChecked(isChecked((int) mmsMessageItem.timestamp));
                }
            }

            @Override
            public void onItemClick3(View view, MsgItemView msgItemView, MessageItem mmsMessageItem) {
                if (ComposeFragment.this.isEditMode()) {
                    ComposeFragment.this.batchSelector.clickCheckKey((int) mmsMessageItem.timestamp, mmsMessageItem);
                    msgItemView.setIsChecked(isChecked((int) mmsMessageItem.timestamp));
                } else if (view.getId() == ResourceIds.IdRes.msgitem_rvstatus) {
                    com.velrodex.sms.dialog.ThemedAlertDialog.Builder builderCreateAdaptive = ThemedAlertDialog.Builder.createAdaptive(getHostActivity());
                    builderCreateAdaptive.setMessageRes(ResourceIds.StringRes.send_fail_dlg_message);
                    builderCreateAdaptive.setTitleRes(ResourceIds.StringRes.confirm);
                    builderCreateAdaptive.positiveButtonRes(ResourceIds.StringRes.retry, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Retry resends through the conversation's subscription id, with the
                            // message id taken from the URI's last path segment.
                            MessageSender.resendMessage(ComposeFragment.this.conversationInfo.getSubscriptionId(), Long.parseLong(mmsMessageItem.uri.getLastPathSegment()), mmsMessageItem.typeCode, getHostActivity());
                        }
                    });
                    builderCreateAdaptive.neutralButtonRes(ResourceIds.StringRes.sim_delete, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            String action = "action_delete_single_message";
                            // Delete is handed to BackgroundWorkerService with the URI, timestamp
                            // and thread id.
                            BackgroundWorkerService.startActionWithUriAndIds(action, mmsMessageItem.uri, mmsMessageItem.timestamp, ComposeFragment.this.conversationInfo.getThreadId());
                        }
                    });
                    builderCreateAdaptive.negativeButtonRes(ResourceIds.StringRes.cancel, null);
                    builderCreateAdaptive.show2();
                }
            }

            @Override
            public void showDetail(MessageItem mmsMessageItem, ScheduleTask scheduleTask) {
                ScheduledSendInfo scheduledSendInfoToScheduledTask = ConversationUtil.toScheduledTask(scheduleTask);
                scheduledSendInfoToScheduledTask.setCacheMsgId((int) mmsMessageItem.getTimestamp());
                // A schedule of type 2 only gets a new time through pickScheduledTime. Other
                // schedules open in the panel with state 2 and refill the composer, or the
                // template view when the body has a placeholder.
                if (scheduleTask.getScheduleType() == 2) {
                    long scheduleTime = scheduleTask.getScheduleTime();
                    ComposeFragment.this.pickScheduledTime(mmsMessageItem, scheduleTask.getTaskId(), scheduleTime);
                    return;
                }
                ComposeFragment.this.showMessageStatusMenu(scheduledSendInfoToScheduledTask, 2);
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
            public boolean isChecked(int messageId) {
                return ComposeFragment.this.batchSelector.checkKeyOnBatch(messageId);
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
            public ScheduledSendInfo getItemSettings(MessageItem mmsMessageItem) {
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
        }, (SkinHost) getHostActivity());
        // The load starts before the adapter is attached; results arriving later swap their cursor
        // into it.
        loadConversation();
        this.messageList.setAdapter(this.messageAdapter);
        this.messageList.enableSwipe();
        this.messageList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return false;
            }
        });

        this.messageList.setOnScrollListener(new ScrollListener() {
            @Override
            public void onReachTop() {
                // Reaching the top loads older messages (0), reaching the bottom newer ones (1).
                checkItemAt(0);
            }

            @Override
            public void onReachBottom() {
                checkItemAt(1);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int i) {
            }
        });
        this.messageList.setSwipeOnChange(new SwipeRecyclerView.SwipeChangeListener() {
            @Override
            public void onSwipeChanged(boolean swiping) {
                ComposeFragment.this.draftPending = swiping;
                if (ComposeFragment.this.textSelectionHelper != null && !ComposeFragment.this.textSelectionHelper.hidden) {
                    ComposeFragment.this.textSelectionHelper.hideSelection();
                }
            }
        });
    }

    /**
     * Packs a file into AttachmentData with the sms, mms and flag markers, and has
     * AttachmentDataUtil analyse it. Results come back through this fragment's AttachmentListener
     * methods. The conversation type becomes 1 first.
     */
    private void sendAttachmentData(boolean sms, boolean mms, boolean flag, int msgType, String filePath, ResourceInfo resourceInfo) {
        AttachmentData attachmentData = new AttachmentData();
        attachmentData.setMms(mms);
        attachmentData.setSms(sms);
        attachmentData.setMsgType(msgType);
        attachmentData.setFilePath(filePath);
        attachmentData.setResourceInfo(resourceInfo);
        attachmentData.setFlag(flag);
        if (resourceInfo != null) {
            attachmentData.setFileName(resourceInfo.getName());
        }
        AttachmentDataUtil.setListener(this);
        setConversationMode(1);
        AttachmentDataUtil.analysisAttachmentData(getHostActivity(), attachmentData);
    }

    /**
     * Saves body as the draft of the thread, creating a thread from the addresses when threadId is
     * 0 or below.
     */
    public static void insertRecipients(String[] addresses, long threadId, String body) {
        long resolvedThreadId = threadId <= 0 ? ConversationUtil.getOrCreateThreadId(addresses) : threadId;
        long draftId = ConversationUtil.saveDraftBody(resolvedThreadId, body);
        if (draftId >= 0) {
            AppLog.logMessage("", "");
        }
    }

    /**
     * Builds an SMS draft from a template's text for the given addresses. It carries the current
     * attachments and returns null without a template.
     */
    private ConversationDraftData createDraftFromTemplate(GroupChatData groupChatData, String[] addresses) {
        if (groupChatData == null) {
            AppLog.logMessage(tag, "initScheduledSmsTemplatData Fail data is null");
            return null;
        }
        String content = groupChatData.getText();
        ConversationDraftData conversationDraftData = new ConversationDraftData();
        conversationDraftData.setCallback(this);
        conversationDraftData.setMsgBody(content);
        conversationDraftData.setMsgType(0);
        conversationDraftData.setAllowEmpty(false);
        conversationDraftData.setAutoType(false);
        conversationDraftData.setAddresses(addresses);
        conversationDraftData.setThreadId((int) this.conversationInfo.getThreadId());
        conversationDraftData.setAddress2(this.conversationInfo.getFilename());
        if (this.attachmentData != null) {
            conversationDraftData.setParts2(this.attachmentData.getAttachments());
        }
        return conversationDraftData;
    }

    /**
     * Restores one saved part by type: 1 puts its text in the editor, 2 and 3 are analysed, 4
     * opens the attachment menu, and 6, 7, 8, 12 and 13 are analysed after switching to type 1.
     * Other types are ignored.
     */
    private void dispatchAttachmentAction(AttachmentData attachmentData) {
        switch (attachmentData.getType()) {
            case 1:
                messageInput.setText(attachmentData.getText());
                break;
            case 2:
            case 3:
                AttachmentDataUtil.setListener(this);
                AttachmentDataUtil.analysisAttachmentData(getHostActivity(), attachmentData);
                break;
            case 4:
                AttachmentDataUtil.setListener(this);
                AttachmentDataUtil.showAttachmentMenu(getHostActivity(), attachmentData, messageInput);
                break;
            case 6:
            case 7:
            case 8:
            case 12:
            case 13:
                AttachmentDataUtil.setListener(this);
                setConversationMode(1);
                AttachmentDataUtil.analysisAttachmentData(getHostActivity(), attachmentData);
                break;
        }
    }

    /**
     * Takes the captured photo's path. It removes a duplicate MediaStore entry, tells the media
     * scanner about the file, and then either opens the gallery list (request 9), when
     * isFileSizeValid reports the file (logged as over the limit), or adds it as a type 6
     * attachment.
     */
    private void handleCameraPhoto(String path) {
        AppLog.logMessage("", "cameraPhotoRequst path:" + path);
        if (TextUtils.isEmpty(path)) {
            AppLog.logMessage("hc", "take picture path is null");
            return;
        }
        if (path.contains("file://")) {
            Uri fileUri = Uri.parse(path);
            path = fileUri.getPath();
        } else if (path.contains("content://")) {
            Uri contentUri = Uri.parse(path);
            path = AppUtils.getFilePathFromUri2(MmsApp.getAppContext(), contentUri);
        }
        File originFile = new File(path);
        try {
            ArrowPair latestImage = ConversationUtil.getLatestImage(getHostActivity());
            if (latestImage != null) {
                String latestPath = latestImage.getTarget();
                int latestImageId = Integer.parseInt(latestImage.getSource());
                if (!latestPath.equalsIgnoreCase(path)) {
                    // The newest MediaStore image counts as a duplicate when its file has the same
                    // non-zero length and was modified within 5 s. For example, two 2,048,000-byte
                    // files saved 1.2 s apart match.
                    long photoLength = originFile.length();
                    long photoModified = originFile.lastModified();
                    File file = new File(latestPath);
                    long latestLength = file.length();
                    long latestModified = file.lastModified();
                    // The latest media entry looks like a duplicate of this capture, so remove it
                    if (photoLength == latestLength && latestLength > 0 && Math.abs(latestModified - photoModified) < 5000) {
                        getHostActivity().getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "_id=?", new String[]{Long.toString((long) latestImageId)});
                    }
                }
            }
        } catch (Exception e) {
            AppLog.logMessage(this.tag, "photo file lastValue error");
        }

        // A missing file only logs; nothing is attached.
        if (originFile.exists()) {
            Uri uriFromFile = Uri.fromFile(originFile);
            getHostActivity().sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", uriFromFile));
            AppLog.logMessage(tag, "photo file exist,sendbroadcast to media");
            if (MmsPlusLinkUtils.isFileSizeValid(path)) {
                AppLog.logMessage(tag, "photo out limit");
                ArrayList<String> arrayList = new ArrayList<>();
                Intent intent = new Intent(getHostActivity(), MediaGalleryActivity.class);
                arrayList.add(uriFromFile.toString());
                intent.putStringArrayListExtra(MediaGalleryActivity.pathsKey, arrayList);
                intent.putExtra(MediaGalleryActivity.activityTypeKey, MediaGalleryActivity.TYPE_SIMPLE_LIST);

                startActivityForResult(intent, 9);
                return;
            }
            AppLog.logMessage(this.tag, "photo is normal");
            String photoUri = uriFromFile.toString();
            if (!TextUtils.isEmpty(photoUri)) {
                AppLog.logMessage(this.tag, new StringBuilder().append("photo path: ").append(photoUri).toString());
                sendAttachmentData(true, false, false, 6, photoUri, null);
                return;
            }
            return;
        }
        AppLog.logMessage(this.tag, "take picture file is not exist");
    }

    /**
     * Replaces any previous selection helper over a message's text view, with themed selection and
     * handle colours and no automatic select-all.
     */
    private void startTextSelection(TextView textView, int cursorHandleSize) {
        if (this.textSelectionHelper != null) {
            this.textSelectionHelper.destroy();
        }
        this.textSelectionHelper = new FileHelper2.Builder(textView).setSelectedColor(getResources().getColor(ResourceIds.ColorRes.cr_textselect_bg)).setCursorHandleColor(getResources().getColor(ResourceIds.ColorRes.cr_textselect_hander)).setSelectAll(false).setCursorHandleSize(cursorHandleSize).build();
        this.textSelectionHelper.setSelectListener(new TextCallback() {
            @Override
            public void onText(CharSequence charSequence) {
            }
        });
    }

    /**
     * Offers the group types with subtitles, preselecting findGroupTypeIndex. For a new
     * conversation (empty address or no thread) the choice waits in selectedIndex until the thread
     * exists; otherwise it is stored per address and the pending value reset to -1. Value 1 means
     * group messaging.
     */
    private void showGroupTypeDialog() {
        com.velrodex.sms.dialog.ThemedAlertDialog.Builder builderCreateAdaptive = ThemedAlertDialog.Builder.createAdaptive(getActivity());
        String[] stringArray = getResources().getStringArray(ResourceIds.ArrayRes2.pref_group_type_entries);
        String[] stringArray2 = getResources().getStringArray(ResourceIds.ArrayRes2.pref_group_type_entries_sub);
        int selectedIndex = findGroupTypeIndex();
        builderCreateAdaptive.setTitleRes(ResourceIds.StringRes.conversation_group_switch_title);
        builderCreateAdaptive.singleChoiceWithSubtitlesSelected(stringArray, stringArray2, selectedIndex, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int position) {
                int groupType = Integer.parseInt(getResources().getStringArray(ResourceIds.ArrayRes2.pref_group_type_values)[position]);
                String recipientAddress = getRecipientAddress();
                if (TextUtils.isEmpty(recipientAddress) || conversationInfo.getThreadId() <= 0) {
                    conversationInfo.setSelectedIndex(groupType);
                } else {
                    conversationInfo.setSelectedIndex(-1);
                    AppPrefs.setGroupType(recipientAddress, String.valueOf(groupType));
                }
                updateTitle(recipientAddress);
                refreshBarState(groupType == 1);
                dialogInterface.dismiss();
            }
        });
        builderCreateAdaptive.negativeButtonRes(ResourceIds.StringRes.main_cancel, null);
        builderCreateAdaptive.show2();
    }

    /**
     * Rebuilds the send panel from scratch and rebinds every editor and button field to its new
     * views. Several fields alias the same views: primarySendButton and firstSendButton;
     * subjectEditor, subjectInput and inputEditText; subjectDivider and clearButton.
     */
    private void initEditor(View view) {
        this.bottomLayout.removeAllViews();
        this.sendPanelView = new SendEditPanelView(getHostActivity(), this.themeProvider, true, this.conversationInfo.getFilename());
        this.sendPanelView.updateLayout(this.conversationInfo.getFilename());
        this.sendPanelView.initMjtSticker(getActivity().getSupportFragmentManager());
        this.bottomLayout.addView(this.sendPanelView);
        this.messageInput = this.sendPanelView.getmTextEditor();
        this.titleView = this.sendPanelView.getmTextCounter();
        this.audioTextButton = this.sendPanelView.getcompose_audiotxt();
        this.firstSendButton = this.primarySendButton = this.sendPanelView.getmSendButton();
        this.secondSendButton = this.secondarySendButton = this.sendPanelView.getSendButtonCar2();
        this.subjectEditor = this.subjectInput = this.inputEditText = this.sendPanelView.getmSubjectTextEditor();
        this.subjectEditor.setOnKeyListener(this.deleteKeyListener);
        // Subjects are limited to 40 characters.
        this.subjectEditor.setFilters(new InputFilter[]{new InputFilter.LengthFilter(40)});
        this.subjectDivider = this.clearButton = this.sendPanelView.getmLineBetweenSubjectAndText();
        // The "smile" action-key setting adds input type bit 64,
        // InputType.TYPE_TEXT_VARIATION_SHORT_MESSAGE, with which keyboards may offer a smiley key
        // in place of Enter.
        if (CommonUtils.getDefaultPreferences(MmsApp.getAppContext()).getString("pkey_actionkey_type", "enter").equalsIgnoreCase("smile")) {
            this.messageInput.setInputType(this.messageInput.getInputType() | 64);
        }
        this.primarySendButton.setOnClickListener(this);
        this.primarySendButton.setLongClickable(true);
        this.secondarySendButton.setOnClickListener(this);
        this.primarySendButton.setOnLongClickListener(this.inputLongClickListener);
        this.secondarySendButton.setOnLongClickListener(this.inputLongClickListener);
        this.audioTextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onToolbarAction(2);
            }
        });
        bindEditorListeners();
        // Sets the send and voice buttons for whatever text the new editor starts with.
        updateButtonsVisibility(this.messageInput.getText().length());
        initTabHost(view);
    }

    /**
     * Applies a loaded draft. A schedule config reopens the panel in state 1; an SMS draft fills
     * the editor. An MMS draft fills the subject and body, and restores either the first non-text
     * part (mapped type other than 4) or all parts (type 4). Null data only clears isDraftLoading.
     */
    private void loadDraft(ConversationDraftData conversationDraftData) {
        ScheduledSendInfo scheduledInfo;
        if (conversationDraftData == null) {
            this.isDraftLoading = false;
            return;
        }
        if (conversationDraftData.hasTaskConfig()) {
            scheduledInfo = ScheduledSendInfo.fromJson(conversationDraftData.getTaskConfig());
            this.conversationInfo.setState(1);
            this.conversationInfo.setScheduledInfo(null);
            showMessageStatusMenu(scheduledInfo, 1);
        }
        AttachmentData attachmentData = null;
        AppLog.logDefault(this.tag, "loaddraft showDraft is sms: " + conversationDraftData.isSms());
        if (conversationDraftData.isSms()) {
            setInputText(conversationDraftData.getMsgBody());
            AppLog.logDefault(this.tag, "loaddraft showDraft is sms body: " + conversationDraftData.getMsgBody());
        } else if (conversationDraftData.isMms2()) {
            if (this.subjectEditor == null) {
                this.subjectEditor = this.sendPanelView.getmSubjectTextEditor();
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
            // The MMS body is also mirrored into conversationInfo's address field and the subject
            // into its display name, as the typing path does.
            this.conversationInfo.setAddress(conversationDraftData.getMsgBody());
            this.conversationInfo.setDisplayName(conversationDraftData.getSubject2());
            int mmsType = ConversationDraftData.convertMmsType(conversationDraftData.getDraftPartType());
            if (conversationDraftData.getParts2() != null && conversationDraftData.getParts2().size() > 0) {
                if (mmsType != 4) {
                    Iterator<AttachmentData> it = conversationDraftData.getParts2().iterator();
                    while (true) {
                        if (!it.hasNext()) {
                            break;
                        }
                        AttachmentData part = it.next();
                        if (!TextUtils.equals(part.getContentType(), "text/plain")) {
                            attachmentData = part;
                            break;
                        }
                    }
                    if (attachmentData != null) {
                        showAttachment(mmsType, attachmentData);
                        return;
                    } else {
                        AppLog.logDefault(this.tag, "showDraft error,AttachmentData is null");
                        return;
                    }
                }
                addAttachments(conversationDraftData.getParts2());
            }
        }
    }

    private boolean hasUnsavedContent() {
        // Unsaved means any attachment type other than -1, or non-empty editor text.
        boolean hasAttachment = (this.attachmentData == null || this.attachmentData.getType() == -1) ? false : true;
        return hasAttachment || !TextUtils.isEmpty(this.messageInput.getText().toString());
    }

    /**
     * Wires the tab host: emoji insertion in the editbox font, sticker pictures sent through
     * sendFenravioPicture, one-character delete, and the face and menu buttons. It also builds the
     * first tab view.
     */
    private void initTabHost(View view) {
        if (this.conversationInfo.getType() == 6) {
            this.contactSelectLayout.setVisibility(View.VISIBLE);
        }
        this.menuController = (SuperTabHostView) view.findViewById(ResourceIds.IdRes.conversation_stab_host);
        this.menuController.setmRecouseSettingInf(MsgDrawables.getInstance().getResourceInfo());
        this.menuController.setEmojiPanellInf(new EmojiPageCallback() {
            @Override
            public void onPageInfoChanged(String emoji) {
                String editboxFont = AppPrefs.getEditboxFont(ComposeFragment.this.getActivity(), ComposeFragment.this.conversationInfo.getFilename());
                ConversationUtil.insertEmoji(ComposeFragment.this.getActivity(), emoji, ComposeFragment.this.conversationInfo.getFilename(), editboxFont, ComposeFragment.this.messageInput);
            }

            @Override
            public boolean hasPendingUpdate() {
                return false;
            }

            @Override
            public void onPageNameChanged(@NonNull final String picturePath) {
                sendFenravioPicture(picturePath);
            }

            @Override
            public void resetPage() {
                // Sends a single DEL key-down to the editor, which deletes one character before
                // the cursor.
                messageInput.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
            }
        });
        this.menuController.setSuffix(this.conversationInfo.getFilename());
        this.menuController.setSuperTabHostInterface(this);
        this.faceButton = this.sendPanelView.getmIBtnFace();
        this.menuButton = this.sendPanelView.getSendpenalMenu();
        this.menuController.bindButtons(this.faceButton, this.menuButton, this.messageInput);
        this.faceButton.setScaleType(ImageView.ScaleType.CENTER);
        this.menuController.setOnChildClickListener(new SuperTabHostView.ChildClickListener() {
            @Override
            public View onChildClick(View view1, int i, View view2, int i1) {
                return createSuperTabView(false);
            }
        });
        // One tab view is built now; the child callback builds a fresh one each time the host
        // asks.
        createSuperTabView(false);
    }
    public static final int ACTION_TRANSLATE = 19;
    private ImageView enlargeButton;
    private LinearLayout scheduledLayout;
    private RelativeLayout bodyLayout;
    private ImageView pickContactButton;
    private ProgressBar delaySendingProgress;
    private TextView infoText;
    private boolean hasNewestMessage;
    SuperTabContent superTabView;
    private boolean editorModeEnabled;
    protected String draftSubject = "";
    protected boolean firstEditorFlag = false;
    protected boolean secondEditorFlag = false;
    protected boolean thirdEditorFlag = false;
    protected boolean fourthEditorFlag = false;
    protected boolean fifthEditorFlag = false;
    protected boolean sixthEditorFlag = false;
    protected boolean seventhEditorFlag = false;
    protected boolean eighthEditorFlag = false;
    protected boolean ninthEditorFlag = false;
    boolean isFocused = false;


    /**
     * Refills the composer from conversationInfo when initComposeViews finds nothing pending:
     * text, subject and saved parts. One part is dispatched by type, several parts of type 11 are
     * added as contact attachments, and other lists become a file list.
     */
    private void restoreDraftState() {
        setInputText(conversationInfo.getAddress());
        String subject = conversationInfo.getSubject();
        if (!TextUtils.isEmpty(subject)) {
            subjectInput.setText(subject);
            showSubjectEditor();
        }
        List<AttachmentData> parts = conversationInfo.getParts();
        if (parts != null && parts.size() > 0) {
            if (parts.size() <= 1) {
                dispatchAttachmentAction(parts.get(0));
            } else if (parts.get(0).getType() == 11) {
                addAttachments(parts);
            } else {
                sendFileList(parts);
            }
        }
        updateAttachmentView();
    }

    /**
     * Reads forward_no_preview from the activity intent. With 1 it opens the forward dialog with
     * the SMS and MMS counts and the checked positions and returns true; otherwise it returns
     * false.
     */
    private boolean handleNoPreviewForward() {
        Intent intent = getActivity().getIntent();
        int noPreviewForward = intent.getIntExtra("forward_no_preview", 0);
        if (noPreviewForward == 1) {
            int sendSmsCount = getActivity().getIntent().getIntExtra("no_preview_forward_sms_count", 0);
            int sendMmsCount = getActivity().getIntent().getIntExtra("no_preview_forward_mms_count", 0);
            ArrayList<Integer> checkedItemPositions = getActivity().getIntent().getIntegerArrayListExtra("no_preview_forward_datas");
            ConversationUtil.SendCallback callback = new ConversationUtil.SendCallback() {
                @Override
                public void onFileReady(Uri fileUri, String address, long threadId) {
                    // The conversation now has the thread the forward went to, as after a send.
                    saveScheduleTime(ContentTypes.getConversationId(threadId), threadId);
                    getHostActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadConversation();
                        }
                    });
                }
            };
            ConversationUtil.showForwardDialog(getHostActivity(), conversationInfo.getPhones(), sendSmsCount, sendMmsCount, checkedItemPositions, callback);
            return true;


        } else {
            return false;

        }
    }

    /**
     * Builds the super-tab view with the sorted menu items, 150 dp high or 68 dp in landscape. For
     * example, at density 2.0 that is 300 px or 136 px.
     */
    private SuperTabContent createSuperTabView(boolean forceCompact) {
        AppLog.logMessage(tag, "initSuperTabFileList");
        List<com.velrodex.sms.widget5.MenuItem2> iconList = ConversationUtil.getSortedSuperStabMenu();
        SuperTabContent view = new SuperTabContent(getHostActivity(),
                MsgDrawables.getInstance().getResourceInfo());
        int heightDp = 150;
        // orientation 2 is landscape
        if (AppUtils.getScreenOrientation(getHostActivity()) == 2) {
            heightDp = 68;
        }

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                (int) (heightDp * AppUtils.getDisplayDensity()));

        view.setLayoutParams(params);
        view.setOnChildClickListener(stabMenuListener);
        view.setIconList(iconList);
        superTabView = view;
        return view;
    }

    /**
     * Opens a new full-screen editor each time, passing the language modes, signature, prefix and
     * auto-MMS setting, and then binds it to the message editor and the recipient phones.
     */
    private void initComposerController() {
        if (composerController != null) {
            composerController = null;
        }
        composerController = new FullEditorDialog(getHostActivity());
        composerController.setCallback(this);
        composerController.applyOptions(koreanSmsMode, greekSmsMode, hungarianSmsMode, czechSmsMode,
                slovakSmsMode, spanishSmsMode, frenchSmsMode, polishSmsMode, portugueseSmsMode,
                signatureTail, prefixText, autoConvertMms);
        composerController.showDialog(editorModeEnabled);
        composerController.bindEditText(messageInput, conversationInfo.getPhones(), null);
    }

    /**
     * Runs on touches and keys. When the last load found a newest message needing download and the
     * window has focus, it marks the conversation read through saveDraft(true), once.
     */
    private void checkPendingNotification() {
        if (hasNewestMessage && getHostActivity().hasWindowFocus()) {
            AppLog.logMessage("", "check pending notif");
            saveDraft(true);
            hasNewestMessage = false;
        }
    }

    /**
     * Whether this page uses a skin other than the default one (which has no page skin name).
     */
    private boolean hasSkin() {
        return !TextUtils.isEmpty(themeProvider.getThemePageSkinName());
    }

    /**
     * Themes the toolbar from the current skin: colour or background, back icon, title colours,
     * fonts and logo click. Without forceUpdate it does nothing when the page has no skin.
     */
    private void setupToolbar(boolean forceUpdate) {
        if (!forceUpdate && !hasSkin()) {
            return;
        }
        Toolbar toolbar = skinHost.getViewSetting().getToolbar();
        View toolbar_layout = skinHost.getViewSetting().getToolbarPanel();

        if (skinHost.catchMode().isColorMode()) {
            int color = MsgDrawables.getInstance().getToolbarColor();
            if (color != -1) {
                toolbar_layout.setBackgroundColor(color);
            }
        } else {
            Drawable backgroundDrawable = MsgDrawables.getInstance().getNavBackground(conversationInfo.getPhones());
            if (backgroundDrawable != null) {
                toolbar_layout.setBackgroundDrawable(backgroundDrawable);
            }
        }
        toolbar.setNavigationIcon(MsgDrawables.getInstance().getDrawableById(R.string.dr_nav_return));                     //toolbar的返回图标

        toolbar.setTitleTextColor(MsgDrawables.getInstance().getContactTitleColor());                               //toolbar的主标题字体颜色
        toolbar.setSubtitleTextColor(MsgDrawables.getInstance().getContactNumberColor());                           //toolbar的副标题

        TextView toolBarTitle = skinHost.getToolBarTitle();
        TextView subTitle = skinHost.getSubTitle();
        ImageView logo = skinHost.getLogo();


        // Encrypted conversations lose the back icon and its click, and get 16 dp of left padding
        // on the title and subtitle.
        if (conversationInfo.getEncrypted()) {
            toolbar.setNavigationIcon(null);
            toolbar.setNavigationOnClickListener(null);
            skinHost.getToolBarTitle().setPadding(CommonUtils.dpToPx(16.0F), 0, 0, 0);
            skinHost.getSubTitle().setPadding(CommonUtils.dpToPx(16.0F), 0, 0, 0);
            toolbar_layout.setPadding(0, 0, 0, 0);
        }


        if (toolBarTitle != null) {
            AppUtils.applyFont(AppPrefs.getContactFont(getContext(), conversationInfo.getPhones()), toolBarTitle, getHostActivity());
        }
        if (subTitle != null) {
            AppUtils.applyFont(AppPrefs.getNumbersFont(getContext(), conversationInfo.getPhones()), subTitle, getHostActivity());
        }
        if ("0".equalsIgnoreCase(themeProvider.getStringEx("conversation_title_background_enable", false))) {
            skinHost.hideToolbarBackground(themeProvider);
        }

        if (logo != null) {
            if (!conversationInfo.getEncrypted()) {
                logo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int contact_id = 0;
                        if (bindings.hasData()) {
                            contact_id = bindings.getData().getContactInfo().getContact_id();
                        }

                        // A contact id of 0 or less means no known contact, so the contact is
                        // opened by phone number instead of by quick contact.
                        if (contact_id <= 0) {
                            AppUtils.openContact(getActivity(), conversationInfo.getPhones());
                        } else {
                            Uri person = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "" + contact_id);
                            ContactsContract.QuickContact.showQuickContact(getActivity(), logo, person, null, null);

                        }
                    }
                });
            }
        }
        // Title and subtitle touches feed gestureDetector, which hides text selection on a tap or
        // a long press.
        subTitle.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        });
        toolBarTitle.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        });
    }

    /**
     * Request 5 picks mobile numbers and any other code picks work numbers; the result returns
     * under the same code. NO_HISTORY keeps the picker out of the back stack.
     */
    private void openContactSelector(int requestCode) {
        Intent intent = new Intent(getHostActivity(), ContactSelectActivity.class);
        intent.putExtra("STYLE", ContactListView.ACTION_VIEW_CONTACT);
        if (requestCode == 5) {
            intent.putExtra("ACTION_MODE", ContactListView.ACTION_PICK_MOBILE);
        } else {
            intent.putExtra("ACTION_MODE", ContactListView.ACTION_PICK_WORK);
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        startActivityForResult(intent, requestCode);
    }

    /**
     * Drops the attachment holder and clears the editor text.
     */
    private void clearAttachments() {
        AttachmentHolder holder = this.attachmentData;
        if (holder != null) {
            holder.clear();
            this.attachmentData = null;
        }
        messageInput.setText("");
    }

    /**
     * Finds the layout views and installs a stack-from-end layout manager with slower smooth
     * scrolling when the list has none. It then builds the editor and the AI button.
     * attachmentContainer and bottomPanel are one view, as are attachmentIcon and
     * pickContactButton, and progressBar and delaySendingProgress.
     */
    private void bindViews(View rootView) {
        setupToolbar(true);

        attachButton = (ImageView) rootView.findViewById(R.id.conversation_enlarge);
        messageList = (SwipeRecyclerView) rootView.findViewById(R.id.conversation_message_rcyview);
        bottomBar = (LinearLayout) rootView.findViewById(R.id.conversation_buttom_ly);
        attachmentContainer = bottomPanel = (LinearLayout) rootView.findViewById(R.id.conversation_sendpan_menu_ly);
        bottomLayout = (LinearLayout) rootView.findViewById(R.id.conversation_sendpanl_ly);
        attachmentPanel = (LinearLayout) rootView.findViewById(R.id.conversation_attachment_ly);
        scheduledLayout = (LinearLayout) rootView.findViewById(R.id.conversation_scheduled_ly);
        bodyLayout = (RelativeLayout) rootView.findViewById(R.id.conversation_body_rly);
        progressLayout = (LinearLayout) rootView.findViewById(R.id.conversation_llProgBar_ly);
        progressBar = delaySendingProgress = (ProgressBar) rootView.findViewById(R.id.conversation_pbDelaySending);
        contactSelectLayout = (LinearLayout) rootView.findViewById(R.id.conversation_select_contact_ly);
        contactShowView = (SkinRecipientLayout) rootView.findViewById(R.id.conversation_showcontact_ly);
        attachmentIcon = pickContactButton = (ImageView) rootView.findViewById(R.id.conversation_picker_contact);
        bottomLayout.removeAllViews();

        pickContactButton.setImageDrawable(MsgDrawables.getInstance().getDrawableByName(getString(R.string.dr_xml_ic_contact_add_btn)));

        layoutManager = (LinearLayoutManager) messageList.getLayoutManager();
        if (layoutManager == null) {
            layoutManager = new LinearLayoutManager(getActivity()) {
                @Override
                public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                    return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
                }

                @Override
                public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
                    // Smooth scrolls run at 60 ms per inch. For example, at 480 dpi, 60/480 gives
                    // 0.125 ms per pixel.
                    RecyclerView.SmoothScroller smoothScroller = new LinearSmoothScroller(getActivity()) {
                        @Override
                        protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {

                            // displayMetrics.densityDpi是一英寸像素数目
                            return 60f / displayMetrics.densityDpi;
                        }
                    };
                    smoothScroller.setTargetPosition(position);
                    startSmoothScroll(smoothScroller);
                }
            };
            // Stacking from the end keeps a short conversation at the bottom, next to the
            // composer.
            layoutManager.setStackFromEnd(true);
            messageList.setLayoutManager(layoutManager);
        }


        initEditor(rootView);

        aiFab = (FloatingActionButton) rootView.findViewById(R.id.conversation_ai_fab);
        updateAiButtonVisibility();
        aiFab.setOnClickListener(v ->
                AiHelper.Companion.getInstance().showOrderSheet(getHostActivity(), aiItemListener)
        );
    }

    /**
     * Hides or shows the toolbar panel and the attachment panel together; landscape hides both
     * while the keyboard is up.
     */
    private void setToolbarVisible(boolean visible) {
        View view_layout = skinHost.getViewSetting().getToolbarPanel();
        if (view_layout != null) {
            view_layout.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        attachmentPanel.setVisibility(visible ? View.VISIBLE : View.GONE);
    }


    /**
     * Clears and hides the subject, resets the line limit and drops the subject reason for MMS
     * (type 3 with false) without a toast.
     */
    private void clearInputState() {
        if (subjectInput != null) {
            subjectInput.setText("");
            subjectInput.setVisibility(View.GONE);
            clearButton.setVisibility(View.GONE);
        }
        setEditLines();
        conversationInfo.setSubject(null);
        updateConversationStateWithToast(3, false, false);
    }


    /**
     * True for none or more than five selected messages; copying accepts 1 to 5.
     */
    private boolean exceedsSelectionLimit() {
        int selectedCount = batchSelector.getCheckedCount(getPreCheckTotal());
        return selectedCount == 0 || selectedCount > 5;
    }

    /**
     * Builds a type 2 vCard attachment. It is analysed only when the name is not blank; otherwise
     * nothing happens.
     */
    private void sendVCard(String name, String vCard) {
        AttachmentData data = new AttachmentData();
        data.setType(2);
        data.setContent(vCard);
        data.setName(name);
        data.setMimeType("text/x-vCard");

        if (name != null && !StringUtils.isEmpty(name.trim())) {
            AttachmentDataUtil.setListener(this);
            AttachmentDataUtil.analysisAttachmentData(getHostActivity(), data);

        }

    }

    /**
     * Clears the template and the recipient overrides and empties the attachment panel, and shows
     * again the bottom panel that showTemplateView hid.
     */
    private void resetAttachments() {
        bottomPanel.setVisibility(View.VISIBLE);
        conversationInfo.setContact(null);
        conversationInfo.setRecipientNames(null);
        conversationInfo.setAddresses(null);
        attachmentPanel.removeAllViews();
    }

    /**
     * True when there is no full editor, or its editor or text is missing or empty.
     */
    private boolean isInputEmpty() {
        return composerController == null || composerController.editor == null || TextUtils.isEmpty(composerController.editor.getText());
    }

    /**
     * Adds a list of files as one type 7 attachment, marking the message MMS and the conversation
     * type 1.
     */
    private void sendFileList(List<AttachmentData> list) {
        AttachmentDataUtil.setListener(this);
        setConversationMode(1);
        updateConversationState(1, true);
        initAttachHelper();
        attachmentData.setAttachments(7, list);
        updateAttachmentView();
    }

    /**
     * Send path used by the send buttons, the Enter key and template sends: it starts the send
     * countdown, or cancels a running one.
     */
    private void reloadConversation() {
        startSendCountdown();
    }

    /**
     * Decides group messaging. A pending choice of -1 reads the stored per-address type for 2 to
     * 29 recipients, where "1" means group; a pending 1 forces group; any other value is not
     * group. After an exception only the stored type is used.
     */
    private boolean isGroupMessage() {

        boolean isGroup = false;
        try {

            AppLog.logMessage("", "groupstate is getGTLoc=" + conversationInfo.getSelectedIndexValue());
            if (conversationInfo.getSelectedIndexValue() == -1) {
                ContactList contactList = conversationInfo.getMessageInfo();
                // The recipient count must be between 2 and 29; for example, 30 recipients are
                // never a group here, matching updateGroupTitleBar, which fixes the choice to 0
                // above 29.
                if (contactList != null && contactList.getItems().size() > 1 && contactList.getItems().size() <= 29) {
                    AppLog.logMessage("", "groupstate isGM2="
                            + AppPrefs.getGroupType(
                            MmsApp.getContext(),
                            getRecipientAddress())
                            + ",getKeyp=" + getRecipientAddress());
                    isGroup = "1".equals(AppPrefs.getGroupType(
                            MmsApp.getContext(),
                            getRecipientAddress()));


                }

            } else if (conversationInfo.getSelectedIndexValue() == 1) {
                isGroup = true;
            }

        } catch (Exception ex) {
            try {
                isGroup = "1".equals(AppPrefs.getGroupType(
                        MmsApp.getContext(), getRecipientAddress()));

            } catch (Exception e) {
            }

        }
        return isGroup;
    }

    /**
     * Shows text as a type 8 (quote) attachment and keeps SMS (type 1 with false);
     * sendMessage(int) merges it into the body with buildQuoteText.
     */
    private void sendTextMessage(String text) {
        AttachmentData data = new AttachmentData();
        data.setText(text);
        initAttachHelper();
        updateConversationState(1, false);
        attachmentData.setSingleAttachment(8, data);
        updateAttachmentView();
    }


    /**
     * The three buttons share one listener, which tells them apart by the button constant.
     */
    private void showScreenshotDialog(DialogInterface.OnClickListener click) {
        com.velrodex.sms.dialog.ThemedAlertDialog.Builder builder = ThemedAlertDialog.Builder.create(getHostActivity());
        builder.setTitle(R.string.confirm);
        builder.setMessage(R.string.send_screenshot_confirm);
        builder.setPositiveButton(R.string.send_screenshot_btn_current, click);
        builder.setNegativeButton(R.string.confirm_save_button_title, click);
        builder.neutralButton(R.string.send_screenshot_btn_others, click);
        builder.show();
    }

    /**
     * Something to send means an attachment with a positive type, or text.
     */
    private boolean hasPendingSelection() {
        return hasAttachments() || hasText();
    }


    /**
     * Only the final date-time choice schedules the reminder; the partial picker callbacks do
     * nothing.
     */
    private void pickScheduledTime(final MessageItem item, final int messageId, final long initialTime) {
        DateTimePickerHelper.showDateTimePickerDialog(getHostActivity(), initialTime, new DateTimePickerHelper.ScheduleCallback() {
            @Override
            public void onTimeSet(int hour, int minute) {

            }

            @Override
            public void onDaySet(int day) {

            }

            @Override
            public void onDateTimeSet(long selectedTimestamp) {
                ScheduledSendInfo scheduledInfo = new ScheduledSendInfo(selectedTimestamp);
                addMessageReminder(item, messageId, scheduledInfo);
            }

            @Override
            public void onScheduleCancelled() {

            }

            @Override
            public void onMinuteSet(int minute) {

            }

            @Override
            public void onYearDayTimeSet(int pickerType, int selectedDay, int timeValue) {

            }
        });
    }


    /**
     * Short-link items are downloaded from the local copy when it exists, otherwise from the link.
     * Other items are copied to storage by message id when storage permission is granted; without
     * it a no-directory dialog is shown.
     */
    private void copyMessageAttachment(MessageItem item) {
        if (item.parseShortLink()) {
            MediaInfo localFile = MmsPlusLinkUtils.findLinkRecord(getHostActivity(),
                    item.getShareId());
            boolean isExist = MmsPlusLinkUtils.isLocalFileExisting(localFile.getGenre());
            if (isExist) {
                MmsPlusLinkUtils.downloadImage("file://" + localFile.getGenre(), item.getShareId());

            } else {
                MmsPlusLinkUtils.downloadImage(item.getShareKey(), item.getShareId());
                messageAdapter.notifyDataSetChanged();
            }
            AppLog.logMessage("", "copy ismmsplus,MmsLink : " + item.getShareId() + " havelocal: " + isExist + "FileToUpload: " + localFile.getGenre() + "DownloadLinkFile :" + item.getShareKey());
        } else if (ConversationUtil.hasStoragePermission()) {
            long msgId = Long.valueOf(item.uri.getLastPathSegment());
            int res = ConversationUtil.copyMediaToSdcard(getHostActivity(), msgId);
            int copyToSdcardSuccess = 0;
            // A result of 1 shows success and -1 failure; any other result shows no toast.
            if (res == 1) {
                copyToSdcardSuccess = R.string.copy_to_sdcard_success;
            }
            if (res == -1) {
                copyToSdcardSuccess = R.string.copy_to_sdcard_fail;
            }

            if (copyToSdcardSuccess > 0) {
                Toast.makeText(getHostActivity(), copyToSdcardSuccess, Toast.LENGTH_SHORT).show();
            }
            AppLog.logMessage("", "res : " + res);
        } else {
            ConversationUtil.showNoDirectoryDialog(getHostActivity());
        }
    }


    /**
     * Pads the content view by the IME height so the composer sits above the keyboard. The
     * navigation bar height is subtracted only on API 35 (VANILLA_ICE_CREAM) and later; earlier
     * versions treat it as 0. For example, IME 900 px and nav bar 120 px on API 35 give 780 px.
     */
    private WindowInsetsCompat applyKeyboardInsets(View view, WindowInsetsCompat insets) {
        int keyboardHeight = insets.getInsets(WindowInsetsCompat.Type.ime()).bottom;
        int navBarHeight = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom;

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            navBarHeight = 0;
        }
        AppLog.logMessage(tag, "COVFRAGMENT keyboardHeight: " + keyboardHeight + ",navBarHeight:" + navBarHeight);

        // 键盘打开时，减去导航栏高度
        if (keyboardHeight > 0) {
            view.setPadding(0, 0, 0, keyboardHeight - navBarHeight);
        } else {
            view.setPadding(0, 0, 0, 0);
        }

        // Returning CONSUMED stops the insets from reaching child views, so they are not padded
        // twice.
        return WindowInsetsCompat.CONSUMED;
    }

    /**
     * A one-time schedule (picker type 5) whose time is no longer in the future shows the
     * invalid-time dialog and blocks the send.
     */
    private boolean isScheduleExpired() {
        ScheduledSendInfo scheduledItem = attachmentHolder != null ? attachmentHolder.getScheduledItem() : null;
        if (scheduledItem != null) {
            long time = scheduledItem.getScheduledTime();
            if (!ConversationUtil.isFutureTime(time) && scheduledItem.getPickerType() == 5) {
                DateTimePickerHelper.showInvalidTimeDialog(getHostActivity());
                return true;
            }
        }
        return false;
    }


    /**
     * Applies one recipient change, then rebuilds the recipient string, thread id, conversation id
     * and group flag in conversationInfo and reloads. For example, recipients A and B give "A;B"
     * and the thread for {A, B}.
     */
    private void updateGroupRecipients(int action, RecipientEntry oldRecipient, RecipientEntry newRecipient) {
        groupUpdated = true;
        HashSet<String> addresses = new HashSet<>();
        ContactList contactList = this.conversationInfo.getMessageInfo();

        if (contactList == null) {
            contactList = new ContactList();
        }

        List<RecipientEntry> recipients = contactList.getItems();
        List<String> phoneNumbers = contactList.extractNames(recipients);

        if (recipients == null) {
            recipients = new ArrayList<>();
        }
        contactList.setItems(recipients);

        String newPhoneNumber = newRecipient != null ? newRecipient.getAddress2() : null;
        String oldPhoneNumber = oldRecipient != null ? oldRecipient.getAddress2() : null;

        // 1 adds, 2 replaces and 3 removes a recipient
        switch (action) {
            case 1:
                if (phoneNumbers == null || !phoneNumbers.contains(newPhoneNumber)) {
                    recipients.add(newRecipient);
                }
                break;
            case 2:
                if (phoneNumbers != null && phoneNumbers.contains(oldPhoneNumber)) {
                    for (int i = 0; i < recipients.size(); i++) {
                        if (recipients.get(i).getAddress2().equals(oldPhoneNumber)) {
                            recipients.set(i, newRecipient);
                            break;
                        }
                    }
                }
                break;
            case 3:
                if (phoneNumbers != null && phoneNumbers.contains(oldPhoneNumber)) {
                    for (RecipientEntry recipient : recipients) {
                        if (recipient.getAddress2().equals(oldPhoneNumber)) {
                            recipients.remove(recipient);
                            break;
                        }
                    }
                }
                break;
        }

        StringBuilder phoneBuilder = new StringBuilder();
        boolean hasContacts = false;

        for (RecipientEntry recipient : recipients) {
            phoneBuilder.append(";").append(recipient.getAddress2());
            addresses.add(recipient.getAddress2());
            if (recipient.getContactId() > 0) {
                hasContacts = true;
            }
        }

        long conversationId;
        long threadId;
        String allRecipients;

        // A length over 1 means at least one recipient; substring(1) drops the leading ';'. With
        // no recipients both ids become 0.
        if (phoneBuilder.length() > 1) {
            allRecipients = phoneBuilder.substring(1);
            threadId = MessageSender.getOrCreateThreadId(MmsApp.getContext(), addresses);
            conversationId = ContentTypes.getConversationId(threadId);
        } else {
            allRecipients = null;
            conversationId = 0;
            threadId = 0;
        }

        this.conversationInfo.setConversationId(conversationId);
        this.conversationInfo.setThreadId(threadId);
        this.conversationInfo.setRecipients(allRecipients);
        this.conversationInfo.setHasContacts(hasContacts);
        this.conversationInfo.setMessageInfo(contactList);
        // More than one recipient marks a group.
        this.conversationInfo.setGroup(recipients.size() > 1);

        AppLog.logDefault(tag, "groupstate createContatc isgroup : " + (recipients.size() > 1) + "contact size: " + recipients.size());

        loadConversationList(null);
        updateButtonsVisibility(messageInput.length());
    }

    /**
     * Opens the slideshow picker with the current attachments. Mode 1 sets isFocused, which keeps
     * saveDraft() away until request 1 returns and clears it.
     */
    private void pickFileForType(int type) {
        int mode = type;
        if (mode == 1) {
            isFocused = true;
        } else {
            isFocused = false;
        }
        List<AttachmentData> att = null;
        if (attachmentData != null) {
            att = attachmentData.getAttachments();
        }
        Intent intent = ActivityLauncher.getInstance().createSlideshowIntent(getHostActivity(), conversationInfo.getAddress(), mode, att);
        startActivityForResult(intent, 1);
    }

    /**
     * URIs marked unread here. markMessageUnread skips duplicates, and saveDraft(boolean) passes
     * them grouped with selectedIds.
     */
    private ArrayList<Uri> pendingUris = new ArrayList<>();

    protected boolean hasPendingSend = false;
    protected boolean modeFlag = false;
    protected boolean optionFlag = false;
    protected boolean extraFlag = false;
    private List<RecipientEntry> contactList;

    SmsTemplateView templateView;
    public static final int ACTION_INSERT_VIDEO = 13;
    public static final int REQUEST_PICK_CONTACT2 = 16;

    public static final int ACTION_PICK_SCHEDULE = 25;

    /**
     * Registered in initComposeViews and unregistered in onDestroy; passes action_type to the tab
     * host.
     */
    private BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int type = intent.getIntExtra("action_type", 0);
            menuController.updateView(type);
        }
    };

    /**
     * Sets the schedule state on both the conversation and the item and shows the item in the
     * panel, creating the panel on first use. The calls use 1 for a new time and 2 for an existing
     * schedule; state 3 marks a pending type choice that cancelling resets to 0.
     */
    private void showMessageStatusMenu(ScheduledSendInfo scheduledSendInfo, int state) {
        conversationInfo.setState(state);
        scheduledSendInfo.setStatus(state);
        if (null == attachmentHolder) {
            attachmentHolder = new ScheduledEditView(getActivity(), scheduledLayout);
            attachmentHolder.setListener(this);
        }
        attachmentHolder.showItem(scheduledSendInfo);
    }


    /**
     * Disables or enables the editing controls together; the countdown disables them and a cancel
     * re-enables them.
     */
    private void setInputEnabled(boolean enabled) {
        attachButton.setEnabled(enabled);
        faceButton.setEnabled(enabled);
        menuButton.setEnabled(enabled);
        messageInput.setEnabled(enabled);
    }


    /**
     * BackupActivity returns the chosen template as request 20.
     */
    private void openTemplatePicker() {
        Intent intent = new Intent(getHostActivity(), BackupActivity.class);
        intent.putExtra("activity_result", true);
        startActivityForResult(intent, 20);
    }

    /**
     * Refills the composer from an existing message: the body text with the cursor at its end,
     * and, for MMS, the subject and media. msgState 4 restores slideshow parts, 5 a vCard, and
     * anything else a single mapped media type.
     */
    private void restoreDraft(final MessageItem messageItem) {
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
            if (path.contains("content://")) {
                path = AppUtils.getFilePath(MmsApp.getAppContext(), Uri.parse(path));
            }
            int type = messageItem.msgState;
            if (4 == type) {
                addAttachments(AttachmentDataUtil.fromMessageParts(messageItem.parts2));
            } else if (5 == type) {
                String vcardPath = messageItem.getVcardName();
                VCardEntry entry = new VCardEntry(getHostActivity(), vcardPath);
                String name = entry.getName();
                sendVCard(name, vcardPath);
            } else {
                type = AttachmentDataUtil.mapAttachmentType(type);
                ResourceInfo resourceInfo = null;
                // Mapped type 8 needs a ResourceInfo carrying the path.
                if (8 == type) {
                    resourceInfo = new ResourceInfo();
                    resourceInfo.setPath(path);
                }
                sendAttachmentData(true, true, false, type, path, resourceInfo);
            }

        }


    }

    /**
     * Starts the loader for the current thread when the id is positive and no load is running.
     * onContactLoaded updates the title and any pending group choice; onConversationLoaded swaps
     * in the new cursor, diffing against the old one for page type 3.
     */
    private void loadConversation() {

        //检测 threadId是否无效


        // Kick off a background query for messages.
        long tid = conversationInfo.getThreadId();

        if (tid <= 0) {
            return;
        }

        if (!bindings.isActive()) {
            AppLog.logDefault(tag, "HCMessager conversation id: " + conversationInfo.getThreadId());

            bindings.load(new ConversationData(getHostActivity(), new ConversationData.ConversationListener() {

                @Override
                public void onConversationMissing(String message) {
                    // A missing conversation closes the screen, except in schedule state 2.
                    if (conversationInfo.getState() != 2) {
                        AppLog.logMessage(tag, "closeConversation : " + message);
                        getHostActivity().finish();
                    }
                }

                @Override
                public void onContactLoaded(ConversationData binding) {
                    bindings.setCurrent(binding);
                    MsgDrawables.getInstance().isTablet = AppPrefs.shouldShowWebLink(binding.getContactId() > 0);
                    updateTitleBar();
                    if (conversationInfo.getType() == 5) {
                        updateTitle(getRecipientAddress());
                    }
                    // A group choice made before the thread existed is stored now and the pending
                    // value reset.
                    if (conversationInfo.getSelectedIndexValue() != -1) {
                        AppPrefs.setGroupType(getRecipientAddress(), String.valueOf(conversationInfo.getSelectedIndexValue()));
                        conversationInfo.setSelectedIndex(-1);
                    }

                    if (binding.isContactChanged() && messageAdapter != null) {
                        binding.restartConversationLoader(bindings);
                    }
                }

                @Override
                public void onConversationLoaded(ConversationData binding, Cursor cursor, MessageItem newestItem, int count) {
                    // Locked on the current page model so paging and swaps do not overlap.
                    synchronized (bindings.getCurrent().pagedModel) {
                        bindings.setCurrent(binding);
                        MessageItem item = newestItem;
                        if (cursor != null) {
                            // An empty cursor clears the thread ids unless a draft is pending (see
                            // saveScheduleTime).
                            if (0 == cursor.getCount()) {
                                saveScheduleTime(0, 0);
                            }
                            boolean scrolledToBottom = ConversationUtil.isScrolledToBottom(messageList);

                            //diff update
                            int state = binding.getPageType();
                            boolean needSwap = false;
                            int oldCount = messageAdapter.getCursor2() != null ? messageAdapter.getCursor2().getCount() : 0;
                            // A shrink of more than 50 rows skips the diff. For example, 200 old
                            // rows against 120 new ones is 80, so the adapter swaps without
                            // diffing.
                            boolean newCursorLess = oldCount - cursor.getCount() > 50;
                            if (state == 3 && !newCursorLess) {
                                needSwap = true;
                            }
                            // The diff is limited to the visible range and runs only when the
                            // contact is unchanged and the old cursor is open and not empty.
                            if (!binding.isContactChanged() && needSwap
                                    && messageAdapter.getCursor2() != null
                                    && !messageAdapter.getCursor2().isClosed()
                                    && messageAdapter.getCursor2().getCount() > 0 ) {
                                AppLog.logDefault(tag, "start diff");
                                CursorDiffCallback _callback = new CursorDiffCallback(messageAdapter.getCursor2(), cursor, 1);
                                int firstPos = layoutManager.findFirstVisibleItemPosition();
                                int lastPos = layoutManager.findLastVisibleItemPosition();
                                _callback.setRange(firstPos, lastPos);
                                DiffUtil.DiffResult result = DiffUtil.calculateDiff(_callback);
                                AppLog.logDefault(tag, "end diff firstpos: " + firstPos + " lastPos: " + lastPos);
                                result.dispatchUpdatesTo(messageAdapter);
                                messageAdapter.setEnabledFlag(false);

                            } else {
                                binding.setContactChanged(false);
                                AppLog.logDefault(tag, "no diff loader finish");
                                messageAdapter.setEnabledFlag(true);
                            }

                            final Cursor old = messageAdapter.swapCursor(cursor);
                            // The old cursor is closed only when paging mode is 3.
                            if (old != null && binding.pagedModel.getMode() == 3) {
                                old.close();
                                AppLog.logDefault(tag, "diff swap close  oldCursor");
                            }
                            handleQueryResult(item, count, scrolledToBottom);

                        } else {
                            saveScheduleTime(0, 0);
                            messageAdapter.setEnabledFlag(true);
                            messageAdapter.swapCursor(cursor);
                        }
                    }
                }
            }, String.valueOf(conversationInfo.getThreadId()), new PagedModel(layoutManager, conversationInfo.getSearchMode(), conversationInfo.getHeight())));
            if (getActivity() == null) return;
            bindings.getCurrent().bindLoaders(getActivity().getSupportLoaderManager(), bindings);
        }
    }


    /**
     * Offers a one-time or a repeating schedule. Without exact-alarm permission the alarm settings
     * open instead. A one-time schedule opens the picker 10 minutes ahead: for example, at 12:00
     * it starts at 12:10.
     */
    private void showScheduleTypeDialog() {
        com.velrodex.sms.dialog.ThemedAlertDialog.Builder builder = com.velrodex.sms.dialog2.ThemedAlertDialog.Builder.createAdaptive(getHostActivity());
        builder.setTitle(getString(ResourceIds.StringRes.schedule_task_title));
        builder.setItems(new CharSequence[] {
                getString(ResourceIds.StringRes.scheduled_send),
                getString(ResourceIds.StringRes.scheduled_send_cycle)
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {

                if (!ConversationUtil.canScheduleAlarms()) {
                    AppLog.logMessage(tag, "showScheduledTypeSelectDialog NO SCHEDULE_EXACT_ALARM PERMISSION");
                    ConversationUtil.openExactAlarmSettings(getHostActivity());
                    return;
                }

                long d = 10 * 60 * 1000 + System.currentTimeMillis();
                if (item == 0) {
                    DateTimePickerHelper.showDateTimePickerDialog(getHostActivity(), d, ComposeFragment.this);

                } else if (item == 1) {
                    openEditTemplate(null);
                }
            }
        });
        builder.cancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

                // Cancelling from the pending state 3 returns to 0.
                if (conversationInfo.getState() == 3) {
                    conversationInfo.setState(0);
                }
            }


        });

        builder.show2();

    }

    /**
     * After a load, the list follows the bottom when it was already there, otherwise it returns to
     * the saved position. A newest message that needs download and has subtype 0 sets
     * hasNewestMessage for checkPendingNotification.
     */
    private void handleQueryResult(MessageItem newestItem, int count, boolean scrolledToBottom) {
        AppLog.logMessage("query", "last scrolledToBottom:" + scrolledToBottom);
        if (newestItem != null) {
            AppLog.logMessage("query", "has newestmessage");
            if (newestItem.needsDownload() && newestItem.subtype == 0) {
                hasNewestMessage = true;
            }
            if (scrolledToBottom) {
                scrollToBottom2();
            } else
                scrollToSavedPosition();
        } else {
            AppLog.logMessage("query", "has no newestmessage");

            // With no newest message, the saved position is restored unless the result was empty
            // and the list was at the bottom.
            if (count != 0 || !scrolledToBottom) {
                scrollToSavedPosition();
            }
        }
    }


    /**
     * Adds several parts as contact attachments and marks the message MMS; a null or empty list
     * does nothing.
     */
    private void addAttachments(List<AttachmentData> attachmentData) {
        if (null == attachmentData || attachmentData.size() <= 0) {
            return;
        }

        initAttachHelper();
        updateConversationState(1, true);
        this.attachmentData.setContactAttachments(attachmentData);
        updateAttachmentView();
    }

    /**
     * Marks the conversation read through ConversationUtil, passing the flag, editModeLocked and
     * the unread URIs grouped by thread. Encrypted conversations first register the preview text
     * as a bubble sender.
     */
    private void saveDraft(boolean saveDraft) {
        if (conversationInfo.getEncrypted()) {
            MessagerNotification.addBubbleSender(conversationInfo.getPreviewText());
        }
        ConversationUtil.markConversationAsRead(getHostActivity(), conversationInfo, saveDraft, editModeLocked, ConversationUtil.groupUrisByType(pendingUris, selectedIds));
    }


    /**
     * Shows the conversation's template in the template view, replacing the attachment panel and
     * the text panel. An existing view only gets the new template; without a template nothing
     * happens.
     */
    private void showTemplateView() {
        GroupChatData mb = conversationInfo.getContact();
        if (mb == null)
            return;

        if (templateView != null) {
            templateView.setTemplate(mb);
            return;
        }

        attachmentPanel.removeAllViews();
        templateView = new SmsTemplateView(getHostActivity());
        templateView.setSmsTemplateAttachmentInterface(new SmsTemplateView.SmsTemplateAttachmentListener() {
            @Override
            public void onTimeClicked() {
                // The template time picker starts 10 minutes ahead.
                long d = 10 * 60 * 1000 + System.currentTimeMillis();
                DateTimePickerHelper.showDateTimePickerDialog(getHostActivity(), d, ComposeFragment.this);
            }

            @Override
            public void onGalleryClicked(GroupChatData mb) {
                GroupChatUtil.getInstance().showTemplateDialog(getHostActivity(), smsTemplateListener);
            }

            @Override
            public void onCloseClicked() {
                resetAttachments();
            }

            @Override
            public void onSendClicked(GroupChatData mb) {
                if (mb == null)
                    return;
                ConversationUtil.showTemplateGalleryDialog(getHostActivity(), mb.getBody(), ConversationUtil.splitSemicolon(conversationInfo.getFilename()), new ConversationUtil.DialogSubmitListener() {
                    @Override
                    public void onDialogSubmit(DialogInterface dialog, Map<String, String> res) {
                        // keySet and values of the same unchanged map iterate in matching order,
                        // so keyArray[i] pairs with valArray[i].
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
        templateView.setTemplate(mb);
        attachmentPanel.addView(templateView);
        bottomPanel.setVisibility(View.GONE);
        messageInput.setText("");
    }


    /**
     * The recipient picker this compose view was opened from is still in the activity (hidden):
     * show it again to edit the recipients.
     */
    private void openComposeInCurrent() {
        ConversationActivity activity = (ConversationActivity) getActivity();
        RecipientPickerFragment picker = activity.findFragment(RecipientPickerFragment.class);
        if (picker != null) {
            activity.showHideFragment(R.id.content_fragment, picker);
        }
    }

    /**
     * Runs after a send. With a schedule and "show conversation" off, a toast reports the new
     * scheduled conversation. An unsaved, unsplit conversation is reset for the next message;
     * otherwise the address is cleared and the activity finishes.
     */
    private void handleExit(boolean started) {
        boolean enabled = AppPrefs.isTaskShowConversation(getHostActivity());

        if (conversationInfo.hasState() && !enabled)
            Toast.makeText(getHostActivity(), getString(ResourceIds.StringRes.str_new_scheduled_cov), Toast.LENGTH_LONG).show();
        if (!conversationInfo.getSaved() && !started) {
            resetInput();
        } else {
            conversationInfo.setAddress("");
            if (getHostActivity() == null) return;
            getHostActivity().finish();
        }
    }


    /**
     * Leaves edit mode: top bar and composer back, then the normal mode of the parent.
     */
    private void restoreNormalMode() {
        actionModeController.showTopBar(skinHost);
        showBottomBar();
        goNormalMode();
    }

    /**
     * Puts text into the editor unless it is null or equal to the current text. Smileys are
     * replaced when enabled for the address, and insertEmoji applies the editbox font.
     */
    private void setInputText(String inputText) {
        if (inputText == null || inputText.equals(messageInput.getText().toString()))
            return;
        CharSequence msg = inputText;
        if (AppPrefs.getTlBooleanPref(getHostActivity(), conversationInfo.getFilename())) {
            SmileyManager cpLoader = SmileyManager.load(getHostActivity(), conversationInfo.getFilename());
            if (cpLoader != null) {
                msg = cpLoader.replaceSmileys(inputText);
            }
        }
        String filename = AppPrefs.getEditboxFont(getActivity(), conversationInfo.getFilename());
        ConversationUtil.insertEmoji(getHostActivity(), msg, conversationInfo.getFilename(), filename, messageInput);
    }

    /**
     * Handles a tap on either send button: an expired schedule stops it, the contact picker is
     * closed and the type becomes 1. A file list is sent by copy task; otherwise the send goes
     * through the optional confirmation dialog and then startSendCountdown.
     */
    private void onSendClick(final View view) {

        if (view == primarySendButton || view == secondarySendButton) {
            if (conversationInfo.hasState() && isScheduleExpired())
                return;

            if (contactSelectLayout.getVisibility() == View.VISIBLE) {
                contactSelectLayout.setVisibility(View.GONE);
            }

            conversationInfo.setType(1);
            updateNormalBarItems(listener.getNormalMenus());


            // A type 7 file list bypasses the countdown and is sent by a copy task on the chosen
            // subscription; the text is cleared.
            if (null != attachmentData && attachmentData.getType() == 7) {

                ConversationUtil.startCopyMediaTask(getHostActivity(), conversationInfo.getAddress(), attachmentData.getAttachments(), conversationInfo.getFilename(), defaultSubscription, this);
                messageInput.setText("");
                return;
            }

            if (!AppUtils.ensurePermission(getHostActivity())) {
                return;
            }

            SharedPreferences prefs = CommonUtils.getDefaultPreferences(getHostActivity());
            // The confirmation dialog is skipped when sendCountdownDisposable is still active or the
            // send-confirm preference is off. In that case sending goes ahead only if there is a
            // pending selection.
            if ((sendCountdownDisposable != null && !sendCountdownDisposable.isDisposed()) || !prefs.getBoolean("pref_send_confirm", false)) {
                if (hasPendingSelection()) {
                    AppLog.logMessage("", "sendifneed");
                    reloadConversation();
                }
                return;
            }

            com.velrodex.sms.dialog.ThemedAlertDialog.Builder d = com.velrodex.sms.dialog2.ThemedAlertDialog.Builder.createAdaptive(getHostActivity());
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

    /**
     * The members dialog is not offered while picking contacts (type 6).
     */
    private void showGroupMembersDialog() {
        if (conversationInfo.getType() != 6) {
            ConversationUtil.showGroupMembersDialog(getHostActivity(), conversationInfo, themeProvider, this);

        }
    }

    /**
     * The full editor with spell check needs a network connection; offline only an alert is shown.
     */
    private void initComposerOrInternet() {
        boolean connected = AppUtils.isNetworkConnected(getHostActivity());
        if (!connected) {
            AppUtils.showNoInternetAlert(getHostActivity());
        } else {
            initComposerController();
            if (null != composerController) {
                composerController.startSpellCheck();
            }
        }
    }

    /**
     * With a hardware keyboard exposed, the editors become focusable in touch mode and focus
     * returns to the editor; otherwise they are made unfocusable.
     */
    private void setInputFocusable(boolean focusable) {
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
        // Collects the image parts (media type 0 with a path) by index, since only those are
        // resized.
        final Map<Integer, String> paths = new HashMap<>();
        for (int i = 0; i < attachments.size(); i++) {
            AttachmentData data = attachments.get(i);
            int mediaType = data.getMediaType();
            String path = data.getPath();
            if ((mediaType == 0) && !TextUtils.isEmpty(path)) {
                paths.put(i, path);
            }
        }

        // Without images the list is added unchanged.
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
                    // Each image gets an equal share of the space left. For example, a limit of
                    // 600000 with 100000 already used and 2 images gives 250000 each, and scaling
                    // aims 5000 below that.
                    int maxResize = (int) ((maxSize - slideSize) / paths.size());
                    AppLog.logMessage("", "start slide subscribe maxResize: " + maxResize + "MAXSIZE: " + maxSize + " slideSize: " + slideSize);
                    if (maxResize <= 0)
                        e.onNext(null);
                    else {
                        for (Integer key : paths.keySet()) {
                            String path = paths.get(key);
                            Uri image = (path.startsWith("file") || path.startsWith("content")) ? Uri.parse(path) : Uri.fromFile(new File(path));
                            ImageMetadata im = new ImageMetadata(getHostActivity(), image);
                            im.setScaleEnabled(true);
                            PduPart part = im.scale(4096, 4096, maxResize - 5000, im.getQuality());
                            if (part == null) {
                                AppLog.logMessage("", "start slide subscribe part is null: ");
                                continue;
                            }
                            // The scaled image is written to the MMS cache folder under the part's
                            // name and emitted with its list index.
                            String newPicPath = new String(part.getNameBytes());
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
                e.onComplete();

            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<Object[]>() {

                    ProgressDialog2 progressDialog;

                    @Override
                    protected void onStart() {
                        super.onStart();
                        progressDialog = new ProgressDialog2(getHostActivity());
                        progressDialog.setCancelable(false);
                        progressDialog.setOwnerActivity(getActivity());
                        progressDialog.setMessage(getString(ResourceIds.StringRes.progress_waiting_title));
                        progressDialog.show();
                    }

                    @Override
                    public void onNext(Object[] objects) {
                        int index = ((Integer) objects[0]).intValue();
                        String newPicPath = (String) objects[1];
                        // Each resized image replaces the path at its original index, so the list
                        // order is kept.
                        attachments.get(index).setPath(newPicPath);
                        AppLog.logMessage("", "start slide onNext pos: " + index + " newPicPath: " + newPicPath);

                    }

                    @Override
                    public void onComplete() {
                        AppLog.logMessage("", "start Observable onComplete");
                        // The list is added only after every image has been handled; an error just
                        // closes the dialog.
                        addAttachments(attachments);
                        progressDialog.dismiss();
                        progressDialog.cancel();
                    }

                    @Override
                    public void onError(Throwable e) {
                        AppLog.logMessage("", "start Observable onError");
                        progressDialog.dismiss();
                        progressDialog.cancel();
                    }
                });
    }

    private void updateAttachmentView() {
        // Recomputes the counter, shows or hides the text panel (type 4 hides it and clears the
        // text), then refreshes the hint and the buttons.
        updateCounter();

        int type = attachmentData != null ? attachmentData.getType() : -1;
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


    /**
     * Enters edit mode: top bar shrunk to the action-mode height and composer hidden.
     */
    private void enterSelectMode() {
        actionModeController.hideTopBar((int) getResources().getDimension(ResourceIds.DimenRes.action_mode_height));
        hideAttachmentPanel();
        goEditMode();
    }

    /**
     * Opens the location picker for this thread; used by the savemms menu item.
     */
    private void sendPendingMessage() {
        ActivityLauncher.getInstance().openLocationPicker(getHostActivity(), conversationInfo.getFilename(), (int) conversationInfo.getThreadId(), -1, 0, 0, 0L, 0);
    }


    /**
     * A saved offset of 0 or more brings the saved item back at that pixel offset, less the top
     * padding once the list has a height. A negative offset scrolls to the saved item alone.
     */
    private void scrollToSavedPosition() {
        int position = bindings.getCurrent().pagedModel.getSavedOffset();
        if (position >= 0) {
            int offset = bindings.getCurrent().pagedModel.getSavedPosition();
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

    /**
     * Marks one message unread once. Repeats for the same URI are ignored, and the id pairs are
     * kept for saveDraft(boolean).
     */
    private void markMessageUnread(MessageItem item, long threadId) {
        if (!AppUtils.ensurePermission(getHostActivity())) {
            return;
        }
        editModeLocked = true;
        if (!pendingUris.contains(item.uri)) {
            pendingUris.add(item.uri);
            selectedIds.add(threadId);
            ConversationUtil.markMessageRead(getHostActivity(), item.uri, item.isHc(), 0);
            BackgroundWorkerService.startActionWithId("action_unread_message", threadId);
        }
    }


    private void openPreviewScreen() {
        // AttachmentAlbumActivity returns the picked image as request 25 (ACTION_PICK_SCHEDULE).
        startActivityForResult(AttachmentAlbumActivity.newIntent(getActivity(), (int) conversationInfo.getThreadId(), 0), ACTION_PICK_SCHEDULE);
    }


    /**
     * Encryption changes only need the menu check refreshed.
     */
    private void resetComposeState() {

        updateEncryptedMenu();
    }

    private void openEditTemplate(ScheduledSendInfo si) {
        // The schedule editor returns its item as request 19.
        startActivityForResult(ActivityLauncher.getInstance().createScheduledIntent(getActivity(), si), 19);
    }

    private void showConvertingToast(boolean toPicture) {
        int resId = toPicture ? ResourceIds.StringRes.converting_to_picture_message : ResourceIds.StringRes.converting_to_text_message;
        Toast.makeText(getHostActivity(), resId, Toast.LENGTH_SHORT).show();
    }

    public static final int MODE_SMS = 1;
    public static final int REQUEST_CODE_9 = 9;
    public static final int REQUEST_CODE_10 = 10;
    public static final int REQUEST_CODE_12 = 12;
    public static final int REQUEST_CODE_18 = 18;
    private static final int FLAG_4 = 4;
    /**
     * Step size for double-tap scrolling in scrollToOffsetPosition.
     */
    public static int maxAttachCount = 25;

    private Drawable iconDrawable = null;

    private String fenravioState = "disable";


    /**
     * Set from supportsSlotSwitch in initComposeViews. When true, sendFenravioPicture asks for a
     * SIM and sendMessage() picks the slot from defaultSubscription.
     */
    private boolean isSecure = false;

    /**
     * Forwards up to five selected messages; more shows a snackbar. Bodies are joined with blank
     * lines, and any MMS among several messages forwards them all through forwardMoreMessages. For
     * example, bodies "a" and "b" give "\n\na\n\nb", trimmed to "a\n\nb".
     */
    private void forwardSelectedMessages()
    {
        List<Integer> selectIds = getSelectedIds();
        if (selectIds.size() > 5)
        {
            com.google.android.material.snackbar.Snackbar.make(bodyLayout, ResId.string.messgae_forward_maxlimit, -1).show();
        } else
        {
            String unparsedContent = "";
            List<MessageItem> items = ConversationUtil.loadMessages(getHostActivity(), selectIds);
            for (MessageItem item : items)
            {
                if (item.isMms() && ((items.size() > 1)))
                {
                    if (items.size() > 1)
                    {
                        ConversationUtil.forwardMoreMessages(getHostActivity(), selectIds);
                        return;
                    } else
                    {
                        break;
                    }
                }
                unparsedContent += "\n\n" + item.bodyPreview;
            }
            if (!StringUtils.isEmpty(unparsedContent))
            {
                String forwardBody = unparsedContent.length() > 2 ? unparsedContent.substring(2) : unparsedContent;
                ActivityLauncher.getInstance().openComposeWithText(this.getHostActivity(), true, true, forwardBody);
            }

        }
    }

    /**
     * Scrolls up by maxAttachCount items from the first visible one. For example, first 40 gives
     * 15 and first 10 gives 0; at position 0 nothing happens.
     */
    private void scrollToOffsetPosition()
    {
        int position = layoutManager.findFirstVisibleItemPosition();
        if (position > 0)
        {
            AppLog.logDefault("recyclerviewscrool", "firstpos :" + position);
            int targetPosition = position > maxAttachCount ? (position - maxAttachCount) : 0;
            AppLog.logDefault("recyclerviewscrool", "firstpos :" + position + "  offactpos :" + targetPosition);
            layoutManager.smoothScrollToPosition(messageList, new RecyclerView.State(),targetPosition);
            messageList.smoothScrollToPosition(targetPosition);
        }
    }

    /**
     * In select-all mode it returns every adapter id that is not in the no-check list; otherwise
     * it returns the checked keys in their stored order.
     */
    private List<Integer> getSelectedIds()
    {
        List<Integer> selectIds = new ArrayList<>();
        if (batchSelector.isSelectAll())
        {
            int size = messageAdapter.getItemCount();
            for (int i = 0; i < size; i++)
            {
                int messageId = (int) messageAdapter.getItemId(i);
                if (null == batchSelector.getNoCheckIds().get(messageId))
                {
                    selectIds.add(messageId);
                }
            }
        } else
        {
            SparseArray checkedItems = batchSelector.getCheckIds();
            for (int i = 0; i < checkedItems.size(); i++)
            {
                selectIds.add(checkedItems.keyAt(i));
            }
        }
        return selectIds;
    }

    /**
     * The bar text says more-contacts when the type is "1" and group otherwise.
     */
    private void updateTitle(String phoneNumber)
    {
        if ("1".equals(resolveNetworkType(phoneNumber)))
        {
            countView.setText(getString(ResId.string.conversation_morecontact_change_title));
        } else
        {
            countView.setText(getString(ResId.string.conversation_group_change_title));
        }
    }


    /**
     * Returns the group type as a string: the stored per-address type for an existing thread,
     * otherwise the pending choice, with "-1" replaced by the global group-MMS default ("1" or
     * "0").
     */
    private String resolveNetworkType(String phoneNumber)
    {
        String networkType = "" + conversationInfo.getSelectedIndexValue();

        if (!TextUtils.isEmpty(phoneNumber) && (conversationInfo.getThreadId() > 0))
        {
            networkType = AppPrefs.getGroupType(MmsApp.getAppContext(), phoneNumber);
        }
        else if ("-1".equals(networkType))
        {
            networkType = AppPrefs.isGroupMms(this.getHostActivity()) ? "1" : "0";
        }

        return networkType;
    }

    /**
     * Picks the SIM for a send. Without isSecure it always sends with slot 0. With it,
     * defaultSubscription 1 sends with slot 0 and 2 with slot 1; any other value sends nothing.
     */
    private synchronized void sendMessage()
    {
        if (isSecure)
        {
            boolean canSendSms = MultiSimProvider.getInstance(getHostActivity()).supportsSmsSlot();
            boolean canSendMms = MultiSimProvider.getInstance(getHostActivity()).supportsMmsSlot();

            if (!isSecure && canSendMms && canSendSms)
            {
                if (canSendMms)
                {
                    sendMessageWithType(0);
                } else if (canSendSms)
                {
                    sendMessageWithType(1);
                }
            } else
            {
                if (isSecure)
                {
                    if (this.defaultSubscription == 1)
                    {
                        sendMessageWithType(0);
                    } else if (this.defaultSubscription == 2)
                    {
                        sendMessageWithType(1);
                    }
                } else
                {
                    ThemedAlertDialog.Builder.createAdaptive(getHostActivity())
                            .setTitleRes(ResId.string.confirm).setMessageRes(ResId.string.network_type_confirm)
                            .positiveButtonRes(ResId.string.network_type_cdma, confirmClickListener)
                            .negativeButtonRes(ResId.string.network_type_gsm, confirmClickListener).show2();
                }
            }
        } else
        {
            sendMessageWithType(0);
        }
    }

    private boolean fontTypeMms = false;

    /**
     * Returns the activity stored by onAttach; it is null before the fragment is attached.
     */
    private Activity getHostActivity() {

        return hostActivity;

    }

    /**
     * Lets the user pick the SIM for this send: slot 1 (AppPrefs.SIM_SLOT_1) or slot 2, then sends
     * through sendMessage(int), which maps slot 1 to SIM 2's settings.
     */
    private void showSimSelector() {
        ConversationUtil.showSimSelectDialog(getHostActivity(), new ConversationUtil.IntResultCallback() {
            @Override
            public void onIntResult(int slot) {
                sendMessage(slot);
            }
        });
    }

    /**
     * Scrolls to the newest message when the list view exists.
     */
    private void scrollToBottom2() {

        if (messageList != null) {

            layoutManager.scrollToPosition(messageAdapter.getItemCount() - 1);

        }

    }

    /**
     * Same as updateConversationStateWithToast with the converting toast enabled.
     */
    private void updateConversationState(int stateType, boolean toMms) {

        updateConversationStateWithToast(stateType, toMms, true);

    }
    /**
     * Preference key of the conversation: the loaded phones resolved to their preference suffix,
     * or the filename when nothing is loaded.
     */
    private String getRecipientAddress() {
        String address = "";
        if (bindings.isLoaded()) {
            address = bindings.getData().getPhones();
            if (!TextUtils.isEmpty(address)) {
                address = AppUtils.resolvePrefKeySuffix(MmsApp.getAppContext(), address);
            }
        }

        if (TextUtils.isEmpty(address)) {
            return this.conversationInfo.getFilename();
        }
        return address;
    }

    /**
     * Clears the whole composer after a send or before a template. The text watcher is removed
     * while clearing, so the clear does not post counter updates or overwrite conversationInfo,
     * and is added back at the end.
     */
    private void resetInput() {
        if (this.attachmentData != null) {
            this.attachmentData.clear();
            this.attachmentData = null;
        }
        this.messageInput.requestFocus();
        this.messageInput.removeTextChangedListener(this.inputWatcher);
        this.groupChangeLayout.setVisibility(View.GONE);
        this.messageInput.setText("");
        this.sendPanelView.updateMjtStickerSearch("");
        this.fontTypeMms = false;
        resetAttachments();
        TextKeyListener.clear(this.messageInput.getText());
        this.conversationInfo.setAddress("");
        updateConversationStateWithToast(1, false, false);
        clearInputState();
        updateAttachmentView();
        this.messageInput.addTextChangedListener(this.inputWatcher);
        // When keyboard hiding after send is on, the tab panel is closed and the keyboard hidden.
        if (AppPrefs.isHideKeyboardAfterSend(MmsApp.getAppContext())) {
            if (this.menuController != null) {
                this.menuController.handleBackPressed();
                ConversationUtil.hideKeyboard(MmsApp.getAppContext(), this.messageInput);
            }
        }

        // The schedule panel is reset and the schedule state returns to 0 when the panel exists.
        if (this.attachmentHolder != null) {
            this.attachmentHolder.reset();
            this.conversationInfo.setState(0);
        }

    }

    /**
     * Central SMS/MMS switch. Group messaging forces MMS (1) and an uploaded file forces SMS (0),
     * both returning first. Otherwise type 2 records the long-text reason, 3 the subject reason
     * and 4 clears the subject, and the state becomes MMS when any reason holds. A real change
     * shows a toast when showTost is set.
     */
    private void updateConversationStateWithToast(int stateType, boolean toMms, boolean showTost) {

        AppLog.logDefault(logTag, "groupstate updataConversationState stateType : " + stateType + "isGroup: " + this.conversationInfo.getSeen() + " toMms: " + toMms + " showTost: " + showTost);

        // getSeen() is what the log reports as the group flag.
        if (this.conversationInfo.getSeen() && isGroupMessage()) {

            AppLog.logDefault(logTag, "groupstate updataConversationState stateType : " + stateType + "isGroupMms");

            this.conversationState = 1;

            return;

        }

        if (this.attachmentData != null && this.attachmentData.hasAttachment()) {

            this.conversationState = 0;

            return;

        }

        if (stateType == 2) {

            AppLog.logDefault(logTag, "groupstate updataConversationState STATE_FONT_TYPE tomms : " + toMms);

            this.fontTypeMms = toMms;

        }

        if (stateType == 3) this.isFirstLoad = toMms;

        if (stateType == 4) {

            this.isFirstLoad = false;

            clearInputState();

        }

        // For example, SMS with type 2 and true sets fontTypeMms and switches to MMS with a toast.
        // A later type 2 with false, with no attachment list or subject, switches back to SMS.
        if (this.conversationState != (toMms ? 1 : 0)) {

            boolean showType;

            if (toMms) {

                showType = true;

            } else if (this.attachmentData != null && (this.attachmentData.getAttachments() != null) && (this.attachmentData.getAttachments().size() > 0) && !this.attachmentData.hasAttachment()) {

                showType = true;

            } else if ((this.isFirstLoad) || (this.fontTypeMms)) {

                showType = true;

            } else {

                showType = false;

            }

            if (this.conversationState != (showType ? 1 : 0)) {

                this.conversationState = (showType ? 1 : 0);

                if (showTost) {

                    AppLog.logDefault(logTag, "groupstate updataConversationState show toast mConversatinState : " + this.conversationState);

                    showConvertingToast(showType);

                }

            }

        }

    }

    /**
     * One recipient or none clears the pending choice and hides the bar. 2 to 29 recipients show
     * the bar with its switch button; more than 29 fix the choice to 0 and hide the switch.
     */
    private void updateGroupTitleBar() {
        ContactList ci = this.conversationInfo.getMessageInfo();

        if ((ci == null) || (ci.getItems().size() <= 1)) {
            this.conversationInfo.setSelectedIndex(-1);
            refreshBarState(false);
            this.groupChangeLayout.setVisibility(View.GONE);
        } else {
            this.groupChangeLayout.setVisibility(View.VISIBLE);
            this.featureBar.setVisibility(View.GONE);

            if (ci.getItems().size() > 29) {
                this.groupChangeButton.setVisibility(View.GONE);
                this.countView.setText(getString(ResId.string.conversation_only_group_title));
                this.conversationInfo.setSelectedIndex(0);
            } else {
                this.groupChangeButton.setVisibility(View.VISIBLE);
                updateTitle(getRecipientAddress());
            }
        }
    }
    /**
     * First selected id: in select-all mode the first adapter id not excluded, otherwise the first
     * checked key; -1 when none.
     */
    private int getFirstSelectedId() {
        if (this.batchSelector.isSelectAll()) {
            int size = this.messageAdapter.getItemCount();
            for (int i = 0; i < size; i++) {
                int messageId = (int) this.messageAdapter.getItemId(i);
                if (null == this.batchSelector.getNoCheckIds().get(messageId)) {
                    return messageId;
                }
            }
        } else {
            SparseArray checkedItems = this.batchSelector.getCheckIds();
            if (checkedItems.size() > 0) {
                return checkedItems.keyAt(0);
            }
        }

        return -1;

    }

    /**
     * Saves the typed content as a draft on stop. It skips conversations with no filename, push
     * types, a running countdown, schedule states other than 1, an open picker (isFocused), the
     * private type 7, and file-list or uploaded attachments. A conversation with messages saves
     * through saveMessageDraft; an empty one saves with addresses and the pending group choice.
     */
    private void saveDraft() {

        if (!TextUtils.isEmpty(this.conversationInfo.getFilename()) && !this.conversationInfo.isPushType()) {

            if ((this.sendCountdownDisposable == null) || (this.sendCountdownDisposable.isDisposed())) {

                if ((this.conversationInfo.hasState()) && (this.conversationInfo.getState() != 1)) return;

                boolean isPrivateType = this.conversationInfo.getType() == 7;

                if ((!this.isFocused) && (!isPrivateType)) {

                    // Text in the full editor takes priority over the field typed so far.
                    if (!isInputEmpty()) {

                        this.conversationInfo.setAddress(this.composerController.editor.getText().toString());

                    }

                    ConversationDraftData draftData = new ConversationDraftData();

                    draftData.setCallback(this);

                    draftData.setSubject2(this.subjectInput.getText().toString());

                    draftData.setMsgBody(this.conversationInfo.getAddress());

                    draftData.setMsgType(this.conversationState);

                    // A font or first-load switch to MMS keeps the draft MMS without attachments.
                    draftData.setAllowEmpty(this.fontTypeMms || this.isFirstLoad);

                    if ((this.conversationInfo.hasState()) && (this.attachmentHolder != null)) {

                        draftData.setTaskConfig(this.attachmentHolder.getScheduledItem().getScheduledDraftData());

                    }

                    if (this.attachmentData != null) {

                        int type = this.attachmentData.getType();

                        if (type == 7) return;

                        if (this.attachmentData.hasAttachment()) return;

                        draftData.setParts2(this.attachmentData.getAttachments());

                    }

                    if ((this.messageAdapter != null) && (this.messageAdapter.getItemCount() > 0)) {

                        ConversationUtil.saveMessageDraft(draftData, this.conversationInfo.getThreadId(), this.conversationInfo.getFilename());

                    } else {

                        String[] phones = this.conversationInfo.getMessageInfo() != null ? this.conversationInfo.getMessageInfo().getAddresses() : new String[0];

                        draftData.setAddresses(phones);

                        // The pending group-type choice travels as the draft's priority; -1 means
                        // none was selected.
                        draftData.setPriority(this.conversationInfo.getSelectedIndexValue());

                        draftData.setAddress2(this.conversationInfo.getFilename());

                        // Without a thread, the id is created asynchronously and resultListener
                        // saves the draft once it is known.
                        if (this.conversationInfo.getThreadId() <= 0) {

                            ConversationUtil.getOrCreateThreadIdAsync(this.conversationInfo.getSeen(), draftData, this.resultListener);

                        } else {

                            draftData.saveDraft((int) this.conversationInfo.getThreadId(), this.conversationInfo.getFilename());

                        }

                    }

                }

            } else {

                AppLog.logMessage(logTag, "saveDraft has delay msg NO save");

            }

        }

    }
    /**
     * Reloads the delay mode, title and list, and starts a load for an existing unlocked thread.
     */
    private void refreshConversation() {
        this.fenravioState = AppPrefs.getDelaySendMode(getHostActivity(), this.conversationInfo.getFilename());

        updateTitleBar();

        initMessageList();

        if ((this.conversationInfo.getThreadId() != 0) && (!this.conversationInfo.getLocked())) {

            loadConversation();

        }
    }
    /**
     * Returns the subject text, or "" when the subject editor or its text is missing.
     */
    private String getInputText() {
        if (this.subjectInput == null) {
            return "";
        }
        Editable editable = this.subjectInput.getText();
        return editable != null ? editable.toString() : "";
    }

    /**
     * Starts a send: immediately when the delay mode is "disable", otherwise after a 20-tick
     * countdown. A call while the countdown runs cancels it and restores the buttons.
     */
    private void startSendCountdown() {
        if ((this.sendCountdownDisposable == null) || (this.sendCountdownDisposable.isDisposed())) {

            if ("disable".equalsIgnoreCase(this.fenravioState)) {

                AppLog.logMessage("", "real send message");

                sendMessage();

            } else {

                // Counts down in 20 ticks over the configured delay, 5% of the progress bar per tick
                long times = Long.parseLong(this.fenravioState) / 20L;

                // The delay comes from fenravioState as milliseconds and is split across 20 ticks
                // by integer division. For example, "3000" gives a 150 ms period, so the send
                // fires about 3 s after the tap. A value under 20 gives a 0 ms period. Any value
                // other than "disable" that is not a plain number makes Long.parseLong throw
                // before the countdown starts.
                this.sendCountdownDisposable = io.reactivex.Observable.interval(0L, times, TimeUnit.MILLISECONDS)

                        .take(20L)

                        .subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribeWith(new io.reactivex.observers.DisposableObserver<Long>() {

                            @Override
                            protected void onStart() {

                                super.onStart();

                                AppLog.logMessage(logTag, "Observable|onStart");

                                // The progress bar runs from 0 to 100 in the bottom bar while
                                // counting down.
                                ComposeFragment.this.bottomBar.setVisibility(View.VISIBLE);

                                ComposeFragment.this.progressBar.setProgress(0);

                                ComposeFragment.this.progressBar.setMax(100);

                                // The current send icons are saved so completion or cancel can put
                                // them back.
                                ComposeFragment.this.iconNormal = ComposeFragment.this.primarySendButton.getDrawable();

                                if (ComposeFragment.this.secondarySendButton != null) {

                                    ComposeFragment.this.placeholderDrawable = ComposeFragment.this.secondarySendButton.getDrawable();

                                }

                                // The stop icon replaces the send icon of the SIM being used, and
                                // the controls are disabled, only when the stop drawable was
                                // found.
                                if (ComposeFragment.this.iconDrawable != null) {

                                    ComposeFragment.this.setInputEnabled(false);

                                    if (ComposeFragment.this.defaultSubscription == AppPrefs.INT_CONFIG_A) {

                                        ComposeFragment.this.primarySendButton.setImageDrawable(ComposeFragment.this.iconDrawable);

                                    } else if ((ComposeFragment.this.defaultSubscription == AppPrefs.INT_CONFIG_B) && (ComposeFragment.this.secondarySendButton != null)) {

                                        ComposeFragment.this.secondarySendButton.setImageDrawable(ComposeFragment.this.iconDrawable);

                                    }

                                }

                                ComposeFragment.this.messageInput.setEnabled(false);

                            }

                            @Override
                            public void onNext(Long aLong) {

                                AppLog.logMessage(logTag, "Observable|onNext" + aLong);

                                // Each tick adds 5 percent: ticks 0 to 19 show 0 to 95, so the bar
                                // never quite reaches 100 before the send.
                                ComposeFragment.this.progressBar.setProgress(Integer.parseInt(aLong + "") * 5);

                            }

                            @Override
                            public void onComplete() {

                                AppLog.logMessage(logTag, "Observable|onComplete");

                                ComposeFragment.this.setInputEnabled(true);

                                ComposeFragment.this.primarySendButton.setImageDrawable(ComposeFragment.this.iconNormal);

                                if (ComposeFragment.this.secondarySendButton != null) {

                                    ComposeFragment.this.secondarySendButton.setImageDrawable(ComposeFragment.this.placeholderDrawable);

                                }

                                // The real send happens here, after the icons and controls are
                                // restored.
                                ComposeFragment.this.sendMessage();

                                ComposeFragment.this.bottomBar.setVisibility(View.GONE);

                                ComposeFragment.this.sendCountdownDisposable.dispose();

                            }

                            @Override
                            public void onError(Throwable e) {

                                AppLog.logMessage(logTag, "Observable|onError" + e.getMessage());

                            }

                        });

            }

        } else {

            // Cancel path: the countdown stops and the icon of the SIM in use is restored.
            setInputEnabled(true);

            this.sendCountdownDisposable.dispose();

            if (this.defaultSubscription == AppPrefs.INT_CONFIG_A) {

                this.primarySendButton.setImageDrawable(this.iconNormal);

            } else if ((this.defaultSubscription == AppPrefs.INT_CONFIG_B) && (this.secondarySendButton != null)) {

                this.secondarySendButton.setImageDrawable(this.placeholderDrawable);

            }

            this.bottomBar.setVisibility(View.GONE);

        }

    }
    /**
     * Rebuilds the list from scratch after the recipients change: loader reset, new layout
     * manager, reload and menu refresh.
     */
    private void resetAdapter() {
        if (this.bindings.isLoaded()) this.bindings.reset();
        setupToolbar(false);
        this.layoutManager = null;
        this.layoutManager = new LinearLayoutManager(getHostActivity());
        this.layoutManager.setStackFromEnd(true);
        this.messageList.setAdapter(null);
        this.messageList.setLayoutManager(this.layoutManager);
        refreshConversation();
        updateNormalBarItems(listener.getNormalMenus());
    }
    /**
     * Passes the type straight through as the SIM slot of sendMessage(int).
     */
    private synchronized void sendMessageWithType(int type) {

        AppLog.logMessage("", "send message begin1");

        sendMessage(type);

    }
    /**
     * Sets the toolbar logo. It is cleared when hidden, for groups or without recipients. It shows
     * the contact avatar when title pictures are on and the subscription id is not negative, and
     * otherwise the encrypted network icon when network access exists.
     */
    private void updateLogo(boolean isShow) {

        Toolbar toolbar = this.themeProvider.getViewSetting().getToolbar();

        String recipientIds;

        if (!isShow) {

            toolbar.setLogo(null);

        } else if (this.conversationInfo.getSeen()) {

            toolbar.setLogo(null);

        } else if ((this.conversationInfo.getMessageInfo() == null) || (this.conversationInfo.getMessageInfo().getItems() == null) || (this.conversationInfo.getMessageInfo().getItems().size() == 0)) {

            toolbar.setLogo(null);

        } else {

            boolean isContact = AppPrefs.isContactPictureInTitle(MmsApp.getAppContext(), this.conversationInfo.getFilename());

            if (isContact) {

                if (this.conversationInfo.getSubscriptionId() >= 0) {

                    int callcontactId = this.conversationInfo.getMessageInfo().getFirstType();

                    recipientIds = null;

                    if (this.bindings.isLoaded()) {

                        callcontactId = this.bindings.getData().getContactId();

                    }

                    if (this.bindings.isLoaded()) {

                        recipientIds = this.bindings.getData().getSenderIds();

                    }

                    // With sender ids an avatar is built from them; otherwise by contact id or
                    // phone.
                    if (!TextUtils.isEmpty(recipientIds)) {

                        ConvAvatarUtil.loadMiddleAvatarAsync(this.themeProvider,

                                MmsApp.getAppContext(), recipientIds, this.conversationInfo.getFilename(), new ConvAvatarUtil.AvatarCallback() {

                                    @Override
                                    public void onLoaded(Drawable drawable) {

                                        toolbar.setLogo(drawable);

                                    }

                                });

                    } else {

                        ConvAvatarUtil.loadAvatarByContactOrPhone(this.themeProvider,

                                MmsApp.getAppContext(), null, String.valueOf(callcontactId), this.conversationInfo.getFilename(), new ConvAvatarUtil.AvatarCallback() {

                                    @Override
                                    public void onLoaded(Drawable drawable) {

                                        toolbar.setLogo(drawable);

                                    }

                                });

                    }

                }

            } else if (EncryptedCommunicationUtil.hasNetworkAccess(this.conversationInfo.getTemplateName())) {

                if (EncryptedCommunicationUtil.isEncryptedSwitchOpen(this.conversationInfo.getTemplateName())) {

                    toolbar.setLogo(ResId.drawable.ic_handcentnet);

                } else {

                    toolbar.setLogo(ResId.drawable.ic_handcentnet_delete);

                }

            } else {

                toolbar.setLogo(null);

            }

        }

    }

    /**
     * Full editor send callback: it taps the send button for the active SIM mode, like the IME
     * action.
     */
    @Override
    public void onSendClicked() {
        if (this.sendPanelView.isCar2Mode(this.conversationInfo.getFilename()))
            onClick(secondarySendButton);
        else
            onClick(primarySendButton);
    }

    public List<RecipientEntry> getContactList(){
        return this.contactList;
    }

    /**
     * Setters called by the host before the view is created.
     */
    public void setActivity(Activity activity){this.hostActivity= activity;}
    public void setDraftItem(ShareCallback callback){this.draftHolder= callback;}
    public void setConversationInfo(ConversationUiState uiState){this.conversationInfo= uiState;}
    /**
     * Hides the composer panel with a slide-out animation, together with the enlarge button.
     */
    public void hideAttachmentPanel() {
        // The panel animates out only when it was visible.
        if (this.attachmentContainer.getVisibility() == View.VISIBLE) {
            this.attachmentContainer.setVisibility(View.GONE);
            this.attachmentContainer.startAnimation(AnimationUtils.loadAnimation(getHostActivity(), ResId.anim.activity_translate_out));
            if (this.attachButton.getVisibility() == View.VISIBLE)
                this.attachButton.setVisibility(View.GONE);
        }
    }
    /**
     * Takes the text length. With text, or an attachment whose type is neither -1 nor 8, the send
     * buttons follow the address's send mode; otherwise the voice button shows and the send
     * buttons hide. Sending is disabled while the filename is empty.
     */
    public void updateButtonsVisibility(int visibilityFlags) {
        if ((visibilityFlags > 0) || ((this.attachmentData != null) && (this.attachmentData.getType() != -1) && (this.attachmentData.getType() != 8))) {
            if (TextUtils.isEmpty(this.conversationInfo.getFilename())) {
                this.secondarySendButton.setEnabled(false);
                this.primarySendButton.setEnabled(false);
            } else {
                this.secondarySendButton.setEnabled(true);
                this.primarySendButton.setEnabled(true);
            }


            updateAttachVisibility(true);
            this.audioTextButton.setVisibility(View.GONE);
            // Without dual send or a stored send mode the primary button shows, and the secondary
            // too when dual send is on.
            if ((!this.sendPanelView.isDualSendEnabled()) || (!AppPrefs.hasSendMode(getRecipientAddress()))) {
                this.primarySendButton.setVisibility(View.VISIBLE);
                if ((this.secondarySendButton != null) && (this.sendPanelView.isDualSendEnabled())) {
                    this.secondarySendButton.setVisibility(View.VISIBLE);
                }
            } else if (AppPrefs.getSendMode(getRecipientAddress()) == AppPrefs.INT_CONFIG_A) {
                this.secondarySendButton.setVisibility(View.GONE);
                this.primarySendButton.setVisibility(View.VISIBLE);
            } else if (AppPrefs.getSendMode(getRecipientAddress()) == AppPrefs.INT_CONFIG_B) {
                this.primarySendButton.setVisibility(View.GONE);
                if (this.secondarySendButton != null) {
                    this.secondarySendButton.setVisibility(View.VISIBLE);
                }
            } else if (AppPrefs.getSendMode(getRecipientAddress()) == AppPrefs.INT_CONFIG_C) {
                // INT_CONFIG_C follows the value getThreadId() of the last loaded message:
                // INT_CONFIG_B shows only the secondary button, INT_CONFIG_A only the primary, and
                // unset shows both.
                MessageItem item = null;
                if (this.bindings.isLoaded()) {
                    item = this.bindings.getData().lastMessage;
                }
                if ((item == null) || (item.getThreadId() == AppPrefs.INT_CONFIG_UNSET)) {
                    this.secondarySendButton.setVisibility(View.VISIBLE);
                    this.primarySendButton.setVisibility(View.VISIBLE);
                } else {
                    int sendMode = item.getThreadId();
                    this.secondarySendButton.setVisibility(sendMode == AppPrefs.INT_CONFIG_B ? View.VISIBLE : View.GONE);
                    this.primarySendButton.setVisibility(sendMode == AppPrefs.INT_CONFIG_A ? View.VISIBLE : View.GONE);
                }

            } else if (AppPrefs.getSendMode(getRecipientAddress()) == AppPrefs.INT_CONFIG_D) {
                // INT_CONFIG_D picks a single button from isSavePathValid.
                boolean isSim2Active = ConversationUtil.isSavePathValid();
                this.secondarySendButton.setVisibility(isSim2Active ? View.GONE : View.VISIBLE);
                this.primarySendButton.setVisibility(isSim2Active ? View.VISIBLE : View.GONE);
            }
        } else {
            this.audioTextButton.setVisibility(View.VISIBLE);
            this.primarySendButton.setVisibility(View.GONE);
            updateAttachVisibility(false);
            if (this.secondarySendButton != null) {
                this.secondarySendButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * A ready attachment is added as a type 6 file with its own sms and mms flags.
     */
    @Override
    public void onAttachmentReady(AttachmentData data) {
        sendAttachmentData(data.isSms(), data.isMms(), false, 6, data.getPath(), null);
    }

    public void setSelectionAdapter(BatchCheckable batchCheckable){this.batchSelector = batchCheckable;}
    public static final int MODE_SINGLE = 3;
    public static final int MODE_MULTI = 4;
    public static final int MAX_PRIVATE_MODE = 3;
    private static final int REQUEST_PICK_IMAGE2 = 1;
    private int savedPosition;
    private int savedOffset;
    private String textToSpeak;
    private LinearLayout toolbarLayout;
    private ImageView sendIcon;
    private SuperTabContent primaryTabContent;
    private SuperTabContent secondaryTabContent;
    private LinearLayout recipientLayout;
    private FloatingActionButton floatingButton;
    io.reactivex.disposables.Disposable subscription;
    protected String pendingText = "";
    private boolean isSendingMessage = false;
    private boolean isSaving = false;
    private boolean ttsInitialized = false;
    protected boolean isPickMode = false;
    protected boolean isShareMode = false;
    protected boolean isSendMode = false;
    protected boolean isReplyMode = false;
    private boolean hasLoaded = false;
    Drawable normalDrawable = null;
    Drawable pressedDrawable = null;


    /**
     * Second stage of onCreateView after bindViews. It creates the loader, loads the title, list
     * and draft, restores pending composer state, wires the recipient view and the enlarge and
     * contact buttons, and applies animation and type 3 settings.
     */
    public void initComposeViews() {

        if (conversationInfo.getType() == 3) {
            messageList.setEnableFlingRight(false);
        }

        isScrolling = true;
        // currentMode holds a dimension in pixels, hundred_margin_right.
        currentMode = (int) this.getResources().getDimension(ResourceIds.DimenRes.hundred_margin_right);
        contentResolver = getHostActivity().getApplication().getContentResolver();
        isSecure = MultiSimProvider.getInstance(getHostActivity()).supportsSlotSwitch();
        autoConvertMms = AppPrefs.isCustomFontSet(getHostActivity());
        bindings = LoaderFactory.create(this);
        fenravioState = AppPrefs.getDelaySendMode(getHostActivity(), conversationInfo.getFilename());
        iconDrawable = getDrawableByName("ic_send_stop_normal");
        updateTitleBar();
        initMessageList();
        // An existing unlocked thread is marked read on open through saveDraft(false).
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
        // KEYBOARDHIDDEN_NO means a hardware keyboard is exposed, which arms requestEditorFocus.
        isAttachPending = config.keyboardHidden == Configuration.KEYBOARDHIDDEN_NO;
        isLandscape = (config.orientation == Configuration.ORIENTATION_LANDSCAPE);
        loadDraft();
        ScheduledSendInfo bean = conversationInfo.getScheduledInfo();
        int state = conversationInfo.getState();
        if (bean != null) {
            showMessageStatusMenu(bean, state);
        }

        // Saved composer state is restored only when no draft or attachment has filled the
        // composer yet.
        if (!hasPendingSelection()) {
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
        // getGroup here means saveReplyState kept full-editor text, so the full editor reopens and
        // the flag is cleared.
        if (conversationInfo.getGroup()) {
            AppLog.i("back", "isFullAct");
            initComposerController();
            conversationInfo.setGroup(false);
            conversationInfo.setRecipientsText(null);
        }
        // State 3 means a schedule type choice was pending when the screen opened.
        if (conversationInfo.getState() == 3) {
            showScheduleTypeDialog();
        }
        if (conversationInfo.getRetryCount() > 0) {
            // getRetryCount() holds a schedule task id; the task's text, schedule and message are
            // restored.
            ScheduleTask task = ConversationUtil.getScheduleTaskById(conversationInfo.getRetryCount());
            String adress = task.getAddress();
            if (!TextUtils.isEmpty(adress)) {
                conversationInfo.setAddress(adress);
                messageInput.setText(adress);
            }
            showMessageStatusMenu(ConversationUtil.toScheduledTask(task), task.getRepeatMode() == 0 ? 1 : 2);
            MessageItem msgItem = null;
            if (conversationInfo.getDate() == 0) {
                msgItem = ConversationUtil.toMessageItem(getHostActivity(), task);

            } else {
                msgItem = ConversationUtil.loadMessage(getHostActivity(), conversationInfo.getDate(), false);
            }
            restoreDraft(msgItem);
        }
        showTemplateView();
        // With sending animation off, all list animation durations are set to 0 and change
        // animations are disabled.
        if (!AppPrefs.isSendingAnimationEnabled(this.getActivity())) {
            messageList.getItemAnimator().setAddDuration(0);
            messageList.getItemAnimator().setMoveDuration(0);
            messageList.getItemAnimator().setRemoveDuration(0);
            messageList.getItemAnimator().setChangeDuration(0);
            //取消动画
            ((SimpleItemAnimator) messageList.getItemAnimator()).setSupportsChangeAnimations(false);
        }
        StickerHelper.prepare(getActivity(), this);
        // Type 3 hides the whole composer and the enlarge button.
        if (conversationInfo.getType() == 3) {
            sendPanelView.setVisibility(View.GONE);
            attachButton.setVisibility(View.GONE);
        }


    }

    public void setSelectedRecipients(List<RecipientEntry> selectedRecipients) {
        this.contactList = selectedRecipients;
    }

    @Override
    public void exitEditMode() {
        super.exitEditMode();
        restoreNormalMode();

    }

    @Override
    public void onTimeSet(int hour, int minute) {

    }

    @Override
    public boolean canHandleBack() {
        // Back handling in priority order: shown text-selection handles are hidden first, then unsent
        // content asks for a discard confirmation, then an open template view asks for
        // confirmation, and only then does the activity finish. Every path returns true, so back
        // never reaches the default handling.
        if (textSelectionHelper != null && !textSelectionHelper.hidden) {
            textSelectionHelper.hideSelection();
            return true;
        }
        if (TextUtils.isEmpty(conversationInfo.getFilename()) && (messageInput.length() > 0 || attachmentData != null)) {
            MessageUtils
                    .confirmDiscardMessage(getHostActivity(), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    getHostActivity().finish();
                                    ConversationUtil.backToMainIfNeeded(getHostActivity());
                                }
                            }
                    );
            return true;
        } else if (templateView != null) {
            //如果当前显示的是sms模板内容则提示。
            ConversationUtil.showTipDialog(getHostActivity(), getString(ResourceIds.StringRes.dialog_msg_out_smstemplate),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            getHostActivity().finish();
                            ConversationUtil.backToMainIfNeeded(getHostActivity());
                        }
                    });
            return true;
        }
        getHostActivity().finish();
        ConversationUtil.backToMainIfNeeded(getHostActivity());
        return true;
    }

    /**
     * Adds each entry to the recipient view with isSmsMode cleared, so that entry's change
     * callback is skipped; then it refreshes and clears the stored list.
     */
    public void removeRecipients(List<RecipientEntry> recipients) {
        if (recipients == null) {
            return;
        }
        for (RecipientEntry recipient : recipients) {
            isSmsMode = false;
            this.contactShowView.appendRecipient(recipient);
        }
        this.contactShowView.refresh();
        this.setSelectedRecipients(null);
    }

    /**
     * An uploaded file becomes the attachment; state type 4 clears the subject, since the two
     * cannot be combined.
     */
    @Override
    public void onUploadComplete(MediaInfo info) {
        AppLog.i(tag, "upLoadMediaDataFinish");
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

    /**
     * Shows the composer panel with a slide-in animation when hidden; the enlarge button follows
     * whether there is text or an attachment.
     */
    public void showBottomBar() {
        if (attachmentContainer.getVisibility() == View.GONE) {

            attachmentContainer.setVisibility(View.VISIBLE);
            attachmentContainer.startAnimation(AnimationUtils.loadAnimation(getHostActivity(), ResourceIds.AnimRes.activity_translate_in));
        }
        if (messageInput.getText().length() <= 0 && (attachmentData == null || attachmentData.getAttachmentCount() == 0)) {
            updateAttachVisibility(false);
        } else {
            updateAttachVisibility(true);
        }

    }

    /**
     * Volume keys may change the font size first. Back leaves edit mode, then closes the tab
     * panel, then goes through canHandleBack; it is always consumed.
     */
    @Override
    public boolean handleKeyDown(int keyCode, KeyEvent event) {
        if (FontSizeHelper.shouldHandleVolumeKey(getHostActivity(), keyCode) && FontSizeHelper.onVolumeKeyDown(keyCode, event, getHostActivity().findViewById(android.R.id.content), getHostActivity())) {
            return true;
        }
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {
                AppLog.logMessage("", "back enter");
                if (isEditMode()) {
                    restoreNormalMode();
                    return true;
                }
                if (menuController != null && menuController.onKeyDown(keyCode, event)) {
                    return true;
                }
                canHandleBack();
                return true;
            }
        }
        return super.handleKeyDown(keyCode, event);
    }

    @Override
    public void onDaySet(int day) {

    }

    @Override
    public void onMinuteSet(int minute) {

    }

    /**
     * Inflates the edit-mode menu with the select-all checkbox icon.
     */
    @Override
    public Menu addEditBarItem(Menu menu) {
        getHostActivity().getMenuInflater().inflate(ResourceIds.MenuRes.composmsg_edit_menu, menu);
        MenuItem selectAll = menu.findItem(ResourceIds.IdRes.menu_edit_select_all);
        selectAll.setIcon(ResourceIds.DrawableRes2.nav_checkbox);
        return menu;
    }

    /**
     * Type 3 conversations get no toolbar items.
     */
    @Override
    public Menu addNormalBarItem(Menu menu) {
        if (this.conversationInfo.getType() == 3) {
            return menu;
        }
        this.updateNormalBarItems(menu);
        return menu;
    }


    @Override
    public void onDraftChanged() {
        draftPending = false;

    }

    /**
     * Clearing the schedule resets the panel and the saved schedule state.
     */
    @Override
    public void onClearClicked() {
        attachmentHolder.reset();
        conversationInfo.setState(0);
        conversationInfo.setScheduledInfo(null);
    }

    /**
     * A new time from the picker uses state 1 when none or a pending choice (0 or 3) was set, and
     * otherwise keeps the current state.
     */
    @Override
    public void onDateTimeSet(long time) {
        ScheduledSendInfo bean = new ScheduledSendInfo(time);
        int state = conversationInfo.getState();
        if (state == 0 || state == 3) {
            state = 1;
        }
        showMessageStatusMenu(bean, state);
    }

    /**
     * In landscape the toolbar hides while the keyboard is up; the tab panel and enlarge button
     * follow the keyboard.
     */
    @Override
    public void onKeyboardChanged(boolean keyboardShown) {
        if (isLandscape) {
            setToolbarVisible(!keyboardShown);
        }
        menuController.onSoftKeyboardChanged(keyboardShown);
        updateAttachVisibility(keyboardShown);
    }

    @Override
    public void onAttachmentSelected(AttachmentData templateView) {
        AttachmentDataUtil.showAttachmentMenu(getActivity(), templateView, messageInput);
    }

    @Override
    public void onDraftLoaded(boolean loaded) {
        draftPending = loaded;
    }

    /**
     * Tapping the schedule title edits it: one-time schedules (picker type 5) in the date picker,
     * others in the schedule editor.
     */
    @Override
    public void onTitleClicked() {
        ScheduledSendInfo itemInfo = attachmentHolder.getScheduledItem();
        if (itemInfo == null) {
            return;
        }
        if (itemInfo.getPickerType() == 5) {
            DateTimePickerHelper.showDateTimePickerDialog(getHostActivity(), itemInfo.getScheduledTime(), this);
        } else {
            openEditTemplate(itemInfo);
        }
    }

    /**
     * Total rows in the list, used to count selections in select-all mode.
     */
    public int getPreCheckTotal() {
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
        if (successful) {
            Toast.makeText(getHostActivity(), ResourceIds.StringRes.message_saved_as_draft, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Marks read when needed, feeds the gesture detector and, on a touch-up above the composer
     * panel, closes the tab panel and keyboard.
     */
    public void handleTouch(MotionEvent e) {
        checkPendingNotification();
        gestureDetector.onTouchEvent(e);
        if (e.getAction() == MotionEvent.ACTION_UP) {
            if (menuController != null && ConversationUtil.isEventAboveView(e, attachmentContainer)) {
                menuController.handleBackPressed();
                ConversationUtil.hideKeyboard(getHostActivity(), messageInput);
            }
        }
    }

    public void handleTouchStart(MotionEvent event) {
        checkPendingNotification();
    }

    @Override
    public void onScheduleCancelled() {
        if (conversationInfo.getState() == 3) {
            conversationInfo.setState(0);
        }
    }

    /**
     * Keeps the full editor text in recipientsText and sets the group flag, so initComposeViews
     * reopens the editor with it.
     */
    public void saveReplyState() {
        if (composerController != null && composerController.isDialogShowing()) {
            conversationInfo.setRecipientsText(composerController.getEditorText());
            conversationInfo.setGroup(true);
        }
    }

    public void onTabHeightChanged(int height) {

    }

    /**
     * Redraws the list after a mode change and resets isScrolling so an empty selection does not
     * leave edit mode at once.
     */
    @Override
    public void modeChangeAfter() {
        if (messageAdapter != null) {
            messageAdapter.notifyDataSetChanged();
        }
        isScrolling = true;
    }

    /**
     * Forwarding starts a group conversation only from type 1 and with at least one recipient.
     */
    @Override
    public void onForwardConfirmed(DialogInterface dialog, int which, List<RecipientEntry> selectedRecipients) {
        if (conversationInfo.getType() == 1) {
            if (selectedRecipients == null || selectedRecipients.size() == 0) {
                return;
            }
            ConversationUtil.startGroupConversation(getHostActivity(), selectedRecipients);
        }

    }

    /**
     * Runs one command from a message's context menu. It returns false on every path, including
     * after handling the command.
     */
    public boolean handleMenuItemClick(int menuId, MsgItemView view, final MessageItem msgItem, MenuItem2 menuItem) {
        if (menuId == ResourceIds.IdRes.menu_edit_menu_pause) {
            if (msgItem.getStatus() == 1) {
                ConversationUtil.resetAndSaveTask(getHostActivity(), msgItem.getScheduleId(), null);
            } else {
                ConversationUtil.refreshThreadSettings(getHostActivity(), msgItem.getScheduleId(), null);
            }
        } else if (menuId == ResourceIds.IdRes.menu_edit_menu_send_immediately) {
            int type = msgItem.isSms() ? 1 : 2;
            // Send now passes 1 for SMS and 2 for MMS.
            ConversationUtil.updateMessageState(this.getHostActivity(), this.conversationInfo.getFilename(), msgItem.getScheduleId(), type);
        } else if (menuId == ResourceIds.IdRes.menu_edit_copy_line_message) {
            StringBuffer textTocopy = new StringBuffer();
            if (msgItem.parseShortLink()) {
                textTocopy.append(msgItem.getShareType());
            } else if (msgItem.isSms()) {
                textTocopy.append(msgItem.bodyPreview);
            } else if (msgItem.isMms() && msgItem.bodyPreview != null) {
                textTocopy.append(msgItem.bodyPreview);
            }
            ClipboardManager clipboard = (ClipboardManager) getHostActivity().getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setPrimaryClip(ClipData.newPlainText(textTocopy, textTocopy));
        } else if (menuId == ResourceIds.IdRes.menu_edit_copy_message) {
            if (view == null) {
                return false;
            }
            startTextSelection(view.getBodyTextView(), (int) msgItem.getTimestamp());
            ConversationUtil.openTextEditor(getHostActivity(), view.getBodyTextView().getText().toString(), true);
        } else if (menuId == ResourceIds.IdRes.menu_script_test) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    ContactMatcher.ContactMatch c = ContactMatcher.getInstance().match(msgItem.getFrom(), msgItem.bodyPreview);
                    String name = c.getParseType();
                    String ph = c.getParseData();
                    new MessageActionHandler().sendRangeMark((int) conversationInfo.getThreadId(), (int) msgItem.getTimestamp(), name, ph);
                    // The worker thread prepares its own Looper so the toast can be shown from it;
                    // Looper.loop then keeps that thread running.
                    Looper.prepare();
                    Toast.makeText(getContext(), "check:" + name, Toast.LENGTH_SHORT).show();
                    Looper.loop();
                }
            }).start();
        } else if (menuId == ResourceIds.IdRes.menu_edit_delete) {
            StatsReporter.recordEvent(191);
            if (AppUtils.ensurePermission(getHostActivity())) {

                Uri uri = msgItem.uri;
                // Private-flag messages are deleted through the schedule URI with the schedule id
                // appended.
                if (msgItem.isPrivateFlag()) {
                    uri = HcSysProvider.SCHEDULE_URI.buildUpon().appendEncodedPath(String.valueOf(msgItem.getScheduleId())).build();
                }
                ConversationUtil.DeleteClickListener listener = new ConversationUtil.DeleteClickListener(uri, msgItem.timestamp, conversationInfo.getThreadId());
                listener.setCallback(new ConversationUtil.DeleteClickListener.ClickCallback() {
                    @Override
                    public void onAction(DialogInterface dialog, int which) {
                        restoreNormalMode();
                    }
                });
                ConversationUtil.showDeleteConfirm(getHostActivity(), listener, false, msgItem.errorType);
            }
        } else if (menuId == ResourceIds.IdRes.menu_edit_menu_forward) {
            ConversationUtil.forwardMessage(getHostActivity(), msgItem);
        } else if (menuId == ResourceIds.IdRes.menu_edit_menu_share) {
            if (msgItem.isSms()) {
                ConversationUtil.shareText(getHostActivity(), msgItem.bodyPreview);
            } else if (msgItem.msgState == 1 || msgItem.msgState == 0) {
                if (msgItem.msgState == 0) {
                    ConversationUtil.shareText(getHostActivity(), msgItem.bodyPreview);
                } else {
                    if (msgItem.parts2 == null) {
                        return false;
                    }
                    MmsPart mmsPart = msgItem.parts2.get(msgItem.findFirstMediaIndex());
                    String path = ConversationUtil.saveMediaAndGetPath(mmsPart.getName(), mmsPart.getDataUri());


                    ConversationUtil.shareImageFile(getHostActivity(), path);

                }
            }
        } else if (menuId == ResourceIds.IdRes.menu_edit_menu_add_notify) {
            StatsReporter.recordEvent(395);
            // The reminder picker starts one hour (3600000 ms) ahead.
            pickScheduledTime(msgItem, -1, System.currentTimeMillis() + 3600000L);
        } else if (menuId == ResourceIds.IdRes.menu_edit_menu_quote) {
            StatsReporter.recordEvent(397);
            String quotedBody = msgItem.bodyPreview;  //短信内容
            // Report-type messages quote only the second part of their split body.
            if (msgItem.isReport()) {//报告类短信取出其中的内容
                quotedBody = ContentTypes.splitQuoteMessage(quotedBody)[1];
            }
            sendTextMessage(msgItem.from + ":" + quotedBody);
        } else if (menuId == ResourceIds.IdRes.menu_edit_unlock_message) {
            StatsReporter.recordEvent(190);
            if (AppUtils.ensurePermission(getHostActivity())) {
                ConversationUtil.setMessageLocked(getHostActivity(), msgItem, false);
                BackgroundWorkerService.startActionWithId("action_unlock_message", msgItem.timestamp);
            }
        } else if (menuId == ResourceIds.IdRes.menu_edit_lock_message) {
            StatsReporter.recordEvent(190);
            if (AppUtils.ensurePermission(getHostActivity())) {
                ConversationUtil.setMessageLocked(getHostActivity(), msgItem, true);
                BackgroundWorkerService.startActionWithId("action_lock_message", msgItem.timestamp);
            }
        } else if (menuId == ResourceIds.IdRes.menu_edit_rsend_message) {
            ConversationUtil.dispatchByMode(getHostActivity(), msgItem, conversationInfo.getSubscriptionId(), conversationInfo.getFilename());
        } else if (menuId == ResourceIds.IdRes.menu_edit_unread) {
            StatsReporter.recordEvent(192);
            markMessageUnread(msgItem, msgItem.timestamp);
        } else if (menuId == ResourceIds.IdRes.menu_edit_add_to_schedule_task) {
            StatsReporter.recordEvent(197);
            Intent intent = ConversationUtil.buildScheduledIntent(getHostActivity(), msgItem);
            if (intent != null) {
                if (msgItem.protocol.equals("sms")) {
                    startActivity(intent);
                } else {
                    getHostActivity().startActivityIfNeeded(intent, -1);
                }
            }
        } else if (menuId == ResourceIds.IdRes.menu_edit_box_title) {
            StatsReporter.recordEvent(199);
            if (hcautz.getInstance().checkAppAUTZ(MmsApp.getAppContext(), "7")) {
                ConversationUtil.startTask(getHostActivity(), msgItem);
            } else {
                AppUtils.showLoginDialog(getHostActivity(), getHostActivity().getString(ResourceIds.StringRes.retry_dialog_title), getHostActivity().getString(ResourceIds.StringRes.permission_refresh_dialog_message), true);
            }
        } else if (menuId == ResourceIds.IdRes.menu_edit_quickText) {
            StatsReporter.recordEvent(200);
            ConversationUtil.showQuickTextDialog(getHostActivity(), msgItem);
        } else if (menuId == ResourceIds.IdRes.menu_edit_message_details) {
            StatsReporter.recordEvent(201);
            String details = MessageUtils.getMessageDetails(getHostActivity(), msgItem);
            ConversationUtil.showMessageDialog(getHostActivity(), details);
        } else if (menuId == ResourceIds.IdRes.menu_edit_view_delivery_report) {
            ConversationUtil.runNewTask(getHostActivity(), Long.parseLong(msgItem.uri.getLastPathSegment()), msgItem.protocol);
        } else if (menuId == ResourceIds.IdRes.menu_edit_speak_message) {
            StatsReporter.recordEvent(202);
            speakText = msgItem.bodyPreview;
            speakMessage(msgItem);
        } else if (menuId == ResourceIds.IdRes.menu_edit_translate_message) {
            TranslateHelper.getInstance().translateMms(msgItem.bodyPreview, (int) msgItem.getTimestamp());
        } else if (menuId == ResourceIds.IdRes.menu_edit_speech_to_text) {

            String filePath = null;
            for (MmsPart part : msgItem.parts2) {
                if (MediaTypeUtil.isAudio(part.getContentType())) {
                    filePath = ConversationUtil.saveSpeechAudioFile(part.getDataUri(), part.getName());
                    break;
                }
            }
            SpeechToTextHelper.Companion.getInstance(getHostActivity()).startTranscription(0, filePath, msgItem.getTimestamp());
        } else if (menuId == ResourceIds.IdRes.menu_edit_copy_to_sdcard) {
            StatsReporter.recordEvent(204);
            copyMessageAttachment(msgItem);
        } else if (menuId == 4) {
            ConversationUtil.openLink(getHostActivity(), menuItem.getSubtitle());
        } else if (menuId == ResourceIds.IdRes.menu_batch) {
            enterSelectMode();
            int total = batchSelector.getCheckedCount(getPreCheckTotal());
            ConversationUtil.prepareConversationMenu(getHostActivity(), conversationInfo.getFilename(), skinHost.getEditMenus(), null, total);
            batchSelector.clickCheckKey((int) msgItem.getTimestamp(), msgItem);
        } else if (menuId == ResourceIds.IdRes.menu_ask_chatgpt_message) {
            startActivity(RobotMessageUtil.robotAskIntent(getActivity(), msgItem.bodyPreview));
        }
        return false;
    }

    /**
     * Without an engine the TTS check starts and ttsInitListener speaks speakText once ready;
     * otherwise the body is spoken now.
     */
    public void speakMessage(MessageItem msgItem) {
        if (textToSpeech == null) {
            openVoiceInput();
        } else {
            speakText(msgItem.bodyPreview);
        }
    }
    public static final int MODE_EMAIL = 2;
    public static final int ACTION_PICK_GALLERY = 22;
    private SendEditPanelView sendEditPanel;
    private ThemeImageView firstSendButton;
    private ThemeImageView secondSendButton;
    SuperTabContent popupMenu;
    private boolean isKeyboardHidden;
    Disposable disposable;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = null;
    boolean slidePickPending = false;

    /**
     * Settings request 10 reloads the theme and toolbar for the new skin when the view exists, and
     * reloads the recipients for type 6.
     */
    @Override
    public void onSettingsResult(int requestCode, int resultCode, Bundle data)
    {
        super.onSettingsResult(requestCode, resultCode, data);
        if (requestCode == 10)
        {
            ((ConversationActivity)getActivity()).themeSkinName = ThemeSkinUtil.getInstance().getCovSkinName(getRecipientAddress());
            if (getView() != null)
            {
                this.skinHost.getAppToolUtil().setThemeHost(this.viewState);
                this.viewState.setRootView(getView());
                this.skinHost.setMultMode(this.actionModeController);
                this.skinHost.initSuperToolBar();
                if ("0".equalsIgnoreCase(this.themeProvider.getStringEx("conversation_title_background_enable", false)))
                    this.skinHost.hideToolbarBackground(this.themeProvider);
                if (this.conversationInfo.getType() == 6)
                    loadConversationList(getContactList());
            }
        }
    }

    @Override
    public void onYearDayTimeSet(int day, int hour, int minute)
    {
    }

    /**
     * Handles activity results by request code. Codes 1, 13 and 14 are acted on before the result
     * check; every other code needs RESULT_OK (-1).
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data)
    {
        AppLog.logMessage(tag, "onActivityResult$requestCode:" + requestCode + "|resultCode:" + resultCode + "|data:" + (data == null ? "null" : CommonUtils.intentToString(data)));
        updateCounter();
        boolean enabledFlag = false;
        // Any result cancels a pending refocus from a hardware keyboard.
        isAttachPending = false;
        if (requestCode == 1)
        {
            isFocused = false;
        }
        // Conversation settings (request 13) reload drawables, the skin bar and the send panel,
        // rebuilding the panel when key_refresh_sendpan is set, and redraw the list.
        if (requestCode == 13)
        {
            MsgDrawables.init(themeProvider, conversationInfo.getFilename());
            if (listener.getNormalMenus() != null)
            {
                updateMenuIcons(listener.getNormalMenus());
            }
            if (AppPrefs.isFeatureEnabled(getContext(), conversationInfo.getFilename()))
            {
                featureBar.setVisibility(View.VISIBLE);
            }
            else
            {
                featureBar.setVisibility(View.GONE);
            }
            if (data != null)
            {
                enabledFlag = data.getBooleanExtra("key_refresh_sendpan", false);
            }
            refreshBottomBar(enabledFlag);
            messageAdapter.setEnabledFlag(true);
            messageAdapter.notifyDataSetChanged();
            return;
        }
        if (requestCode == 14)
        {
            AppLog.logMessage("", "tts check tts return:" + resultCode);
            // A result above 0 means the voice data check passed
            // (TextToSpeech.Engine.CHECK_VOICE_DATA_PASS is 1), so an engine is created.
            if (resultCode > 0)
            {
                this.textToSpeech = new TextToSpeech(getHostActivity(), this.ttsInitListener);
            }
            else
            {
                // no voice data available, ask the system to install it
                Intent installIntent = new Intent();
                installIntent.setAction("android.speech.tts.engine.INSTALL_TTS_DATA");
                AppUtils.startActivitySafely(getHostActivity(), installIntent);
            }
        }
        if (resultCode != -1)
        {
            // A cancelled schedule editor returns the pending state 3 to 0.
            if ((requestCode == 19) && (this.conversationInfo.getState() == 3))
                this.conversationInfo.setState(0);
            return;
        }
        // Choosing the album in the gallery reopens the album picker under the same code 9 and skips
        // the switch, so the result becomes a new round trip.
        if ((requestCode == 9) && (data.getBooleanExtra(MediaGalleryActivity.goPhotoAlbumKey, false)))
        {
            // The picker is reopened with type 1.
            Intent pickerIntent = new Intent(getHostActivity(), AlbumActivity.class);
            pickerIntent.putExtra("type", 1);
            startActivityForResult(pickerIntent, 9);
            return;
        }
        switch (requestCode)
        {
            case 1:
            {
                slidePickPending = false;
                ArrayList slides = data.getParcelableArrayListExtra("slidelist");
                long slideSize = data.getLongExtra("slidesize", 0L);
                if (slides == null)
                    break;
                // One slide puts its text in the editor: type 0 with a path becomes a single
                // photo, and type 1 a type 8 resource. Several slides are resized to share the
                // space left.
                if (slides.size() == 1)
                {
                    AttachmentData slide = (AttachmentData)slides.get(0);
                    int slideType = slide.getType();
                    String slidePath = slide.getPath();
                    String slideText = slide.getText();
                    this.messageInput.setText(slideText);
                    if (slideType == 0)
                    {
                        if (TextUtils.isEmpty(slidePath))
                            return;
                        setSinglePhotoAttachment(slidePath, false);
                        break;
                    }
                    if (slideType == 1)
                    {
                        if (TextUtils.isEmpty(slidePath))
                            return;
                        ResourceInfo resourceInfo = new ResourceInfo();
                        resourceInfo.setPath(slidePath);
                        sendAttachmentData(false, false, false, 8, slidePath, resourceInfo);
                    }
                    break;
                }
                AppLog.logMessage("", "start slidePicturesResize slideSzie: " + slideSize);
                resizeAttachments(slides, slideSize);
                break;
            }
            case 2:
            {
                ArrayList results = data.getStringArrayListExtra("android.speech.extra.RESULTS");
                if ((results != null) && (results.size() > 0))
                {
                    String speechText = (String)results.get(0);
                    AppLog.logDefault("", "speech to text result matches size\uff1a" + results.size());
                    AppLog.logDefault("", "speech to text result matches text\uff1a" + speechText);
                    // Speech text goes into an open full editor first, otherwise into the main
                    // editor.
                    if ((this.composerController != null) && (this.composerController.dialog != null) && (this.composerController.editor != null))
                    {
                        AppLog.logDefault(this.tag, "mFullEditor insertText speechText: " + speechText);
                        this.composerController.insertText(speechText);
                        break;
                    }
                    boolean isInputNull = this.messageInput == null;
                    AppLog.logDefault(this.tag, "mTextEditor state: " + isInputNull + "speechText: " + speechText);
                    int selectionStart = this.messageInput.getSelectionStart();
                    Editable editable = this.messageInput.getEditableText();
                    // Inserts only when the cursor is strictly inside the text; at the end
                    // (selectionStart equal to the length) it appends, which has the same effect.
                    if ((selectionStart >= 0) && (selectionStart < editable.length()))
                    {
                        editable.insert(selectionStart, speechText);
                        break;
                    }
                    editable.append(speechText);
                    break;
                }
                AppLog.logDefault("", "speech to text result matches is null/size is 0");
                break;
            }
            case 3:
            {
                String recognizeResult = data.getStringExtra("recognize_result");
                this.messageInput.getEditableText().insert(this.messageInput.getSelectionStart(), recognizeResult + " ");
                break;
            }
            case 4:
                // Contact group result: non-blank text under "RES" is appended to the editor.
                AppUtils.hideSoftKeyboard(getHostActivity());
                if (data != null)
                {
                    String res = (String)data.getCharSequenceExtra("RES");
                    if (!StringUtils.isEmpty(res.trim()))
                        this.messageInput.append(res);
                }
                break;
            case 5:
                // The vCard text and its name are read under two extra keys and sent as a vCard
                // attachment.
                if (data != null)
                {
                    String vcard = (String)data.getCharSequenceExtra(hcautz.getInstance().decode("9120872DCD4A8E03B6952840D661FFBF"));
                    AppLog.logError("", "return vcard=" + vcard);
                    sendVCard((String)data.getCharSequenceExtra(hcautz.getInstance().decode("043C0B66AB8EB1AF")), vcard);
                }
                break;
            case 6:
                // Work-number result: the vCard text goes into the editor when it is not blank.
                if (data != null)
                {
                    String vcard = (String)data.getCharSequenceExtra(hcautz.getInstance().decode("9120872DCD4A8E03B6952840D661FFBF"));
                    String vcardPart = (String)data.getCharSequenceExtra(hcautz.getInstance().decode("043C0B66AB8EB1AF"));
                    if ((vcard != null) && (!StringUtils.isEmpty(vcard.trim())))
                        this.messageInput.setText(vcard);
                }
                break;
            case 7:
                if (data != null)
                {
                    // Paths become a type 6 attachment, preferring sendBitmap over the first path;
                    // without paths, the selected text is inserted at the cursor with a trailing
                    // space.
                    boolean isNormal = data.getBooleanExtra("isnomalmms", true);
                    boolean compression = data.getBooleanExtra("compression", true);
                    ArrayList<String> paths = data.getStringArrayListExtra("paths");
                    if ((paths != null) && (paths.size() > 0))
                    {
                        String sendBitmap = data.getStringExtra("sendBitmap");
                        String firstPath = paths.get(0);
                        sendAttachmentData(isNormal, compression, false, 6, sendBitmap != null ? sendBitmap : firstPath, null);
                        break;
                    }
                    String selectedContent = data.getStringExtra("selected_content");
                    this.messageInput.getEditableText().insert(this.messageInput.getSelectionStart(), selectedContent + " ");
                }
                break;
            case 8:
                if ((data != null) && (data.getExtras() != null) && (data.getExtras().getString("RES") != null))
                    this.messageInput.getEditableText().append(data.getStringExtra("RES"));
                break;
            case 9:
            {
                ArrayList<String> paths = data.getStringArrayListExtra("paths");
                boolean keepOriginal = data.getBooleanExtra("Original", false);
                // A scheduled message takes one photo only; extra photos trigger a toast and only
                // the first is used.
                if (this.conversationInfo.hasState())
                {
                    if (paths.size() > 1)
                        Toast.makeText(getHostActivity(), getResources().getString(R.string.str_schedule_more_photo), Toast.LENGTH_LONG).show();
                    setSinglePhotoAttachment(paths.get(0), keepOriginal);
                    break;
                }
                if (paths.size() > 1)
                {
                    sendFileList(AttachmentDataUtil.buildAttachmentList(paths, 6, keepOriginal));
                    break;
                }
                setSinglePhotoAttachment(paths.get(0), keepOriginal);
                break;
            }
            case 10:
            {
                ResourceInfo locResourceInfo = (ResourceInfo)data.getParcelableExtra("MyAudio");
                if (locResourceInfo == null)
                    return;
                boolean isNormal = data.getBooleanExtra("isnomalmms", true);
                // An attachment that is not normal MMS clears the subject first.
                if (!isNormal)
                    clearInputState();
                String image = locResourceInfo.getPath();
                if (image.contains("file://"))
                    image = Uri.parse(image).getPath();
                else if (image.contains("content://"))
                    image = AppUtils.getFilePathFromUri(MmsApp.getAppContext(), Uri.parse(image));
                locResourceInfo.setPath(image);
                locResourceInfo.setName(new File(image).getName());
                sendAttachmentData(isNormal, false, false, 8, image, locResourceInfo);
                break;
            }
            case 11:
            {
                ArrayList<String> paths = data.getStringArrayListExtra("paths");
                boolean compression = data.getBooleanExtra("compression", true);
                boolean isNormal = data.getBooleanExtra("isnomalmms", true);
                boolean mmsPlusCompress = data.getBooleanExtra("mmspluscompress", false);
                if (!isNormal)
                    clearInputState();
                String filePath = paths.get(0);
                if (filePath.contains("file://"))
                    filePath = Uri.parse(filePath).getPath();
                else if (filePath.contains("content://"))
                    filePath = AppUtils.getMediaPathFromUri(MmsApp.getAppContext(), Uri.parse(filePath));
                sendAttachmentData(isNormal, compression, mmsPlusCompress, 7, filePath, null);
                break;
            }
            case 12:
                // With CameraX the path comes from the result; otherwise from the path stored
                // before capture.
                if (CameraXActivity.Companion.isCameraXSwitchEnabled())
                {
                    String savePath = data.getStringExtra("save_path");
                    AppLog.logMessage(tag, "MEDIA_CAMERA_REQUST savePath: " + savePath);
                    handleCameraPhoto(savePath);
                    break;
                }
                handleCameraPhoto(conversationInfo.getContentType());
                break;
            case 16:
                if ((data != null) && (data.getData() != null))
                    sendAttachmentData(false, true, false, 6, data.getData().toString(), null);
                break;
            case 17:
            {
                String selectedContent = data.getStringExtra("selected_content");
                FullEditorDialog fullEditorDialog = this.composerController;
                if ((fullEditorDialog != null) && (fullEditorDialog.dialog != null))
                {
                    AppCompatEditText editor = fullEditorDialog.editor;
                    if (editor != null)
                    {
                        editor.getText().insert(this.composerController.editor.getSelectionStart(), selectedContent);
                        break;
                    }
                }
                this.messageInput.getEditableText().insert(this.messageInput.getSelectionStart(), selectedContent + " ");
                break;
            }
            case 18:
                if ((data != null) && (data.getParcelableExtra("data") != null))
                    sendAttachmentData(false, true, false, 6, data.getParcelableExtra("data").toString(), null);
                break;
            case 19:
            {
                ScheduledSendInfo scheduledSendInfo = (ScheduledSendInfo)data.getSerializableExtra("scheduleddata");
                if (scheduledSendInfo != null)
                {
                    AppLog.logDefault(this.tag, "scheduled time: " + scheduledSendInfo.getScheduledTime());
                    // A schedule from the editor uses state 1 when none or the pending choice was
                    // set.
                    int state = this.conversationInfo.getState();
                    if ((state == 0) || (state == 3))
                        state = 1;
                    showMessageStatusMenu(scheduledSendInfo, state);
                }
                break;
            }
            case 20:
            {
                GroupChatData groupChatData = (GroupChatData)data.getParcelableExtra("groupChatData");
                this.conversationInfo.setContact(groupChatData);
                showTemplateView();
                break;
            }
            case 21:
            {
                Uri uri = data.getData();
                AppLog.logDefault(this.tag, "REQUEST_CODE_RETF  uri: " + uri);
                if (uri != null)
                {
                    BaseBundle documentInfo = AppUtils.queryDocumentInfo(getHostActivity(), uri);
                    String refName;
                    String refContentType;
                    boolean refOriginal;
                    // With no provider data, the name, type and size check come from the file
                    // path, or from the resolved URI when the file cannot be read.
                    if (documentInfo == null)
                    {
                        AppLog.logDefault(this.tag, "REQUEST_CODE_RETF  Bundle is null");
                        AppLog.logDefault(this.tag, "REQUEST_CODE_RETF USE filePath get info");
                        String filePath = AppUtils.getFilePathFromUri(MmsApp.getAppContext(), uri);
                        File file = new File(filePath);
                        String checkPath = !file.canRead() ? AppUtils.resolveUri(uri).toString() : filePath;
                        refName = file.getName();
                        refContentType = MediaTypeUtil.getMimeType(refName, "");
                        refOriginal = MmsPlusLinkUtils.isFileSizeValid(checkPath);
                    }
                    else
                    {
                        refName = documentInfo.getString("_display_name");
                        refContentType = documentInfo.getString("mime_type");
                        String refSize = documentInfo.getString("_size");
                        if (TextUtils.isEmpty(refSize))
                            refOriginal = false;
                        else
                            refOriginal = MediaContentChecker.isSizeExceeded(5000, Integer.parseInt(refSize));
                    }
                    AppLog.logDefault(this.tag, "REQUEST_CODE_RETF  refName: " + refName + " refContentType: " + refContentType);
                    // An oversized file stops with a toast; otherwise it shows as a type 9
                    // attachment holding a type 12 document.
                    if (refOriginal)
                    {
                        Toast.makeText(getActivity(), R.string.exceed_message_size_limitation, Toast.LENGTH_LONG).show();
                        return;
                    }
                    AttachmentData locAttachmentData = new AttachmentData();
                    locAttachmentData.setCompressed(refOriginal);
                    locAttachmentData.setOriginal(refOriginal);
                    locAttachmentData.setMimeType(refContentType);
                    locAttachmentData.setType(12);
                    locAttachmentData.setUri(uri.toString());
                    locAttachmentData.setName(refName);
                    setConversationMode(1);
                    showAttachment(9, locAttachmentData);
                }
                break;
            }
            case 23:
            {
                String audioText = data.getStringExtra("audio_to_text");
                if (!TextUtils.isEmpty(audioText))
                    getInputField().append(audioText);
                break;
            }
            case 25:
            {
                String msg = data.getStringExtra("file");
                AppLog.logMessage(tag, "onActivityResult ai select img : " + msg);
                if (TextUtils.isEmpty(msg))
                {
                    AppLog.logMessage(tag, "onActivityResult ai select img is null");
                    break;
                }
                // Without a stored AI order the image result is dropped.
                if (aiOrder == null)
                {
                    AppLog.logMessage(tag, "onActivityResult ai order null ");
                    return;
                }
                AiHelper.Companion.getInstance().showAiAskDialog(getHostActivity(), aiOrder, new AiRequestMode("", conversationInfo.getThreadId(), msg), new AiHelper.AskCallback()
                {
                    @Override
                    public void onAnswer(@NonNull String answer)
                    {
                        ComposeFragment.this.messageInput.setText(answer);
                    }
                });
                break;
            }
            default:
                break;
        }
    }

    /**
     * Stores the activity and takes it as the batch selection model; the activity must implement
     * BatchCheckable.
     */
    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        setActivity(activity);
        setSelectionAdapter((BatchCheckable)activity);
    }

    /**
     * The tapped button decides the SIM before the send runs: the first button INT_CONFIG_A, the
     * second INT_CONFIG_B.
     */
    @Override
    public void onClick(View view)
    {
        if (view == this.firstSendButton)
            this.defaultSubscription = AppPrefs.INT_CONFIG_A;
        else if (view == this.secondSendButton)
            this.defaultSubscription = AppPrefs.INT_CONFIG_B;
        onSendClick(view);
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        this.layoutListener = KeyboardVisibilityUtil.attachFragmentKeyboardListener(this, this.layoutListener);
        this.isLandscape = configuration.orientation == 2;
        // keyboardHidden 1 is KEYBOARDHIDDEN_NO, so this flag is true when a hardware keyboard is
        // exposed.
        boolean keyboardHidden = configuration.keyboardHidden == 1;
        this.isKeyboardHidden = keyboardHidden;
        setInputFocusable(keyboardHidden);
        // Portrait always shows the toolbar again.
        if (!this.isLandscape) {
            setToolbarVisible(true);
        }
        FullEditorDialog fullEditorDialog = this.composerController;
        if ((fullEditorDialog != null) && (fullEditorDialog.dialog != null) && (fullEditorDialog.isDialogShowing())) {
            this.composerController.onConfigurationChanged(configuration);
        }
        if (this.menuController != null) {
            this.menuController.applyConfiguration(configuration);
        }
        setEditLines();
        boolean portrait = configuration.orientation == 1;
        refreshBottomBar(false);
        loadBackground(portrait);
        RecyclerView.Adapter adapter = this.messageAdapter;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        // Message 1 with arg2 0 first treats the text as empty, then updateCounterFromLength sets
        // the buttons from the real length.
        this.textHandler.sendEmptyMessageDelayed(1, 200L);
    }

    /**
     * Creates the permission helper and registers the TTS and encrypted-communication receiver,
     * which onDestroy unregisters.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.permissionHelper = new PermissionHelper(MmsApp.getAppContext());
        IntentFilter intentFilter = new IntentFilter("com.velrodex.tts.NOTIFICATION");
        intentFilter.addAction("action_encrypted_communication_accept_invite");
        intentFilter.addAction("action_encrypted_communication_network_access");
        intentFilter.addAction("action_encrypted_communication_status_change");
        AppUtils.registerReceiverCompat(getActivity(), this.updateUiReceiver, intentFilter);
    }

    /**
     * Inflates the layout, sets up theming and the toolbar, loads the language modes and
     * background, then runs bindViews and initComposeViews in that order. The skin bar, the group
     * bar, the progress tint and the keyboard insets follow.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.contentView = LayoutInflater.from(getContext()).inflate(R.layout.conversationfragment_layout, null);
        this.skinHost.getAppToolUtil().setThemeHost(this.viewState);
        this.viewState.setRootView(this.contentView);
        this.skinHost.createModeType(ToolbarActivity.ModeType.ToolBar);
        this.actionModeController = ((ToolbarController)this.skinHost.catchMode());
        this.actionModeController.init(this.skinHost, this.themeProvider);
        this.skinHost.initSuper();
        this.skinHost.setEnableTitleSize(false);
        refreshBackground();
        Glide.with(this);
        MsgDrawables.init(this.themeProvider, this.conversationInfo.getFilename());
        MsgDrawables.getInstance().setPaletteListener(this);
        this.layoutListener = KeyboardVisibilityUtil.attachFragmentKeyboardListener(this, this.layoutListener);
        loadLanguageSmsModes();
        loadBackground(getResources().getConfiguration().orientation == 1);
        bindViews(this.contentView);
        initComposeViews();
        // A new MMS compose (no message id) outside type 3 gets a simulated tap 500 ms later.
        if ((this.conversationInfo.getMms()) && (this.conversationInfo.getType() != 3) && (this.conversationInfo.getMessageId() == -1L)) {
            this.textHandler.sendEmptyMessageDelayed(3, 500L);
        }
        initSkinTip(this.contentView);
        initGroupChangeBar(this.contentView);
        ThemeSkinUtil.notifyCovSkinLost(this.themeProvider.getThemePageSkinName());
        updateProgressTint();
        ViewCompat.setOnApplyWindowInsetsListener(this.contentView, (v, insets) -> applyKeyboardInsets(v, insets));
        return this.contentView;
    }

    /**
     * Releases loaders, drawables, audio and receivers. actionReceiver's unregister is wrapped in
     * a try, while updateUiReceiver's is not.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        AttachmentDataUtil.release();
        MsgDrawables.getInstance().clearData(this.conversationInfo.getFilename(), this.themeProvider);
        if ((this.bindings != null) && (this.bindings.isActive())) {
            this.bindings.getData().stopLoader();
            this.bindings.release();
        }
        AudioPlayerManager.getInstance().release();
        ConversationUtil.cancelLoadTask();
        ConversationUtil.clearNotifyStateForSendId(1, getHostActivity().toString());
        try {
            if (this.actionReceiver != null) {
                getActivity().unregisterReceiver(this.actionReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        getActivity().unregisterReceiver(this.updateUiReceiver);
        if (this.messageAdapter != null) {
            this.messageAdapter.releaseMmsViews();
        }
        this.menuController.refreshFace();
    }
    public final static int PRIVATE_MODE_TWO=2;
    private int scrollOffset;
    private int scrollPosition;
    private boolean isSending;
    private ImageView sendButton;
    private SuperTabContent firstTabContent;
    private SuperTabContent secondTabContent;
    private SuperTabHostView tabHostView;
    private Activity activity;
    ToolbarController toolbarController;
    private SkinRecipientLayout recipientView;
    private FloatingActionButton scrollToBottomButton;
    private Disposable draftDisposable;
    protected FullEditorDialog editorDialog = null;
    protected boolean stateChanged = false;


    /**
     * With slot switching the user picks SIM 1 (index 0) or SIM 2 (index 1) before sending the
     * sticker.
     */
    public void sendFenravioPicture(String picturePath) {

        final Uri pictureUri = Uri.parse(picturePath);
        AppLog.i(tag, "conversationFragment fenravio picpath: " + picturePath);
        if (isSecure) {
            ThemedAlertDialog.Builder.create(getActivity()).setTitle(R.string.confirm).setMessage(R.string.network_type_confirm).setPositiveButton(R.string.sim_card1, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    sendFenravioSticker(pictureUri, 0);
                }
            }).setNegativeButton(R.string.sim_card2, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    sendFenravioSticker(pictureUri, 1);
                }
            }).show();
        } else {
            // When isSecure is false no SIM is asked for. The -1 passed here falls through to SIM1
            // in sendFenravioSticker, the same as index 0.
            sendFenravioSticker(pictureUri, -1);
        }
    }

    @Override
    public void onHostChanged(boolean z) {

    }

    /**
     * Shows the private-box toast on the UI thread when enabled; it is safe to call from the send
     * thread.
     */
    public void showPrivacyAutoMoveToast() {
        if (!AppPrefs.isPrivacyAutoMoveToastEnabled(MmsApp.getContext())) {
            return;
        }
        getHostActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getHostActivity(), R.string.privacy_auto_move_toast, Toast.LENGTH_LONG).show();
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
            updateNormalBarItems(listener.getNormalMenus());
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Index 1 sends on SUB_ID_SIM2; any other index, including -1, on SUB_ID_SIM1.
                    MessageSender.sendPicture(conversationInfo.getAddress(), "", uri, getHostActivity(), Bitmap.CompressFormat.PNG, simIndex == 1 ? AppPrefs.SUB_ID_SIM2 : AppPrefs.SUB_ID_SIM1);
                    long thread_Id = ConversationUtil.getOrCreateThreadId(conversationInfo.getMessageInfo().getAddresses());
                    long recipientId = ContentTypes.getConversationId(thread_Id);
                    saveScheduleTime(recipientId, thread_Id);
                    getHostActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadConversation();

                        }
                    });
                }
            }).start();
            // The full editor is dismissed after an immediate sticker send.
            FullEditorDialog fullEditorDialog2 = editorDialog;
            if (fullEditorDialog2 != null) {
                com.velrodex.sms.ui.base.FullScreenDialog dialog = fullEditorDialog2.dialog;
                if (dialog != null) {
                    com.velrodex.sms.widget4.HighlightEditText editor = fullEditorDialog2.editor;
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

    /**
     * The palette for the new background is ready, so every row is redrawn with its colours.
     */
    @Override
    public void onPaletteReady() {
        RecyclerView.Adapter adapter = this.messageAdapter;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Rebuilds the list for changed recipients: unbinds the loader and appends any given
     * recipients, then refreshes the group bar, menu, buttons, panel layout and signatures.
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
        layoutManager = new LinearLayoutManager(getHostActivity());
        layoutManager.setStackFromEnd(true);
        messageList.setAdapter(null);
        messageList.setLayoutManager(layoutManager);
        updateGroupTitleBar();
        updateNormalBarItems(listener.getNormalMenus());
        updateButtonsVisibility(messageInput.length());
        this.sendPanelView.updateLayout(this.conversationInfo.getFilename());
        loadSignatureSettings();
    }

    /**
     * Handles toolbar and edit-mode menu items. It returns false on every path.
     */
    @Override
    public boolean onOptionsItemSelected(int itemId) {

        if (itemId == R.id.delete_cov) {
            ConversationUtil.showDeleteCoverConfirm(getActivity(), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    BackgroundWorkerService.startActionWithUriAndWhere("action_delete_conversation", ContentUris.withAppendedId(Telephony.Threads.CONTENT_URI, conversationInfo.getThreadId()), "");
                    getActivity().finish();
                }
            });
        } else if (itemId == R.id.encrypted_communication) {
            // Turning encryption on requires openEncryptedCommunication to succeed; turning it off
            // does not.
            boolean isChecked = listener.getNormalMenus().findItem(itemId).isChecked();
            if (!isChecked && !EncryptedCommunicationUtil.openEncryptedCommunication(getActivity(), conversationInfo.getEncryptionKey())) {
                return false;
            }
            EncryptedCommunicationUtil.setEncryptedSwitch(conversationInfo.getEncryptionKey(), !isChecked);
            resetComposeState();
            setupToolbar(true);
        } else if (itemId == R.id.top_search) {
            String recipientAddress = getRecipientAddress();
            String title = conversationInfo.getTitle();
            if (bindings.isBound()) {
                title = bindings.getData().getNames();
                if (TextUtils.isEmpty(title)) {
                    title = bindings.getData().getDisplayPhones();
                }
            }
            ActivityLauncher.getInstance().openContactInfo(getHostActivity(), (int) this.conversationInfo.getThreadId(), 0, recipientAddress, title, (int) this.conversationInfo.getSubId());
        } else if (itemId == R.id.item_hid_contact) {
            Menu normalMenus = listener.getNormalMenus();
            if (normalMenus != null) {
                MenuItem findItem = normalMenus.findItem(R.id.item_hid_contact);
                if (findItem != null) {
                    findItem.setChecked(false);
                }
            }
            AppPrefs.setShowHiddenContacts(MmsApp.getContext(), false);
            ShareCallback holder = draftHolder;
            if (holder != null) {
                holder.reload();
            }
        } else if (itemId == R.id.item_filterphone) {
            try {
                MenuItem filterPhoneItem = listener.getNormalMenus().findItem(R.id.item_filterphone);
                boolean filterPhoneEnabled = !AppPrefs.isFilterPhoneEnabled(MmsApp.getContext());
                filterPhoneItem.setChecked(filterPhoneEnabled);
                AppPrefs.setFilterPhoneEnabled(MmsApp.getContext(), filterPhoneEnabled);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        } else if (itemId == R.id.menu1) {
            if (bindings != null && bindings.isBound()) {
                bindings.unbind();
            }
            // Compose mode 2 reopens the recipient picker, or shows a new compose fragment when
            // none exists.
            conversationInfo.setComposeMode(2);
            if (((ConversationActivity)getActivity()).hasComposeFragment()) {
                openComposeInCurrent();
            } else {
                ((ConversationActivity)getActivity()).showComposeFragment(conversationInfo.getMessageInfo().getItems());
            }

        } else if (itemId == R.id.attachment) {
            StatsReporter.logEvent(9180);
            showPanelControl();
        } else if (itemId == R.id.add_member) {
            if (bindings != null && bindings.isBound()) {
                bindings.unbind();
            }
            // Compose mode 7 adds members. Text, subject, parts and schedule are saved into
            // conversationInfo so the composer can be restored later.
            conversationInfo.setComposeMode(7);
            if (((ConversationActivity)getActivity()).hasComposeFragment()) {
                openComposeInCurrent();
            } else {
                ((ConversationActivity)getActivity()).showComposeFragment(conversationInfo.getMessageInfo().getItems());
            }
            conversationInfo.setDraftText(messageInput.getText().toString());
            conversationInfo.setSubject(subjectEditor.getText().toString());
            if (attachmentData != null) {
                conversationInfo.setParts(attachmentData.getAttachments() != null ? new ArrayList<>(attachmentData.getAttachments()) : null);
            }
            if (attachmentHolder != null) {
                conversationInfo.setScheduledInfo(attachmentHolder.getScheduledItem());
            }
        } else if (itemId == R.id.subject) {
            if (attachmentData != null && attachmentData.getType() == 7) {
                return false;
            }
            showSubjectEditor();
        } else if (itemId == R.id.quciktext) {
            StatsReporter.logEvent(9182);
            if (AppUtils.ensurePermission(getHostActivity())) {
                onSwitchKeyboard(messageInput);
            }
        } else if(itemId == R.id.personalization){
            String recipientAddress = getRecipientAddress();
            AppUtils.prepareCustomization(MmsApp.getContext(),recipientAddress);
            Intent intent = new Intent(getHostActivity(), ConversationSettingsFragment.class);
            intent.putExtra("suffix",recipientAddress);
            String covName=null;
            String json=null;
            if (bindings.isBound()) {
                covName = bindings.getData().getNames();
                json = new Gson().toJson(bindings.getData().getContactInfo());
            }else {
                covName=conversationInfo.getTitle();
                if(TextUtils.isEmpty(covName)){
                    covName=conversationInfo.getMessageInfo().getDisplayNames();
                }
            }

            intent.putExtra("covName",covName);
            intent.putExtra("cid",conversationInfo.getThreadId());
            intent.putExtra("conversationmetadata",json);

            // Conversation settings return as request 13; the subject is saved in conversationInfo
            // first.
            startActivityForResult(intent,13);
            StatsReporter.logEvent(9183);

            conversationInfo.setSubject(subjectEditor != null ? subjectEditor.getText().toString() : null);
        } else if (itemId == R.id.menu_batch) {
            enterSelectMode();
            int checkedCount = batchSelector.getCheckedCount(getPreCheckTotal());
            PrivacyConversationUtil.configureOptionsMenu(getHostActivity(), conversationInfo.getAddress(), skinHost.getEditMenus(), null, checkedCount);
        } else if (itemId == R.id.screenshot) {
            StatsReporter.logEvent(9185);
            if (AppUtils.ensurePermission(getHostActivity())) {
                showScreenshotDialog(new ScreenshotDialogClickListener());
            }
        } else if (itemId == R.id.savemms) {
            StatsReporter.logEvent(9186);
            sendPendingMessage();
        } else if (itemId == R.id.call) {
            ConversationUtil.confirmRemoveRecipients(getHostActivity(), conversationInfo.getMessageInfo(), conversationInfo.getAddress(), themeProvider);
        } else if (itemId == R.id.menu_edit_copy_message) {
            // Selected messages are joined in order with no separator. A short-link item gives the
            // text after its link, SMS its body and MMS its body. Any other item, or an MMS with a null
            // body, aborts the whole copy with a snackbar and leaves the clipboard untouched.
            if (!exceedsSelectionLimit()) {
                List<Integer> checkedIds = getSelectedIds();
                StringBuffer stringBuffer = new StringBuffer();
                for (Integer messageId : checkedIds) {
                    MessageItem item = MessageUtils.loadMessageBundle(getHostActivity(), messageId.intValue());
                    if (item.parseShortLink()) {
                        stringBuffer.append(item.getShareType());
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
                ConversationUtil.copyToClipboard(getHostActivity(), stringBuffer);
                exitEditMode();
                return false;
            }
            Snackbar.make(bodyLayout, R.string.messgae_copy_maxlimit, -1).show();
        } else if (itemId == R.id.menu_edit_delete) {
            StatsReporter.logEvent(191);
            int checkedCount = batchSelector.getCheckedCount(getPreCheckTotal());
            if (checkedCount > 1) {
                if (AppUtils.ensurePermission(getHostActivity())) {
                    ArrayList<Integer> arrayList = (ArrayList) getSelectedIds();
                    ConversationUtil.DeleteClickListener deleteClickListener = new ConversationUtil.DeleteClickListener(arrayList, this.conversationInfo.getThreadId());
                    // A selection that contains locked messages gets the unlocked-only
                    // confirmation.
                    if (ConversationUtil.hasLockedMessages(TextUtils.join(",", arrayList))) {
                        ConversationUtil.confirmDeleteUnlocked(getHostActivity(), deleteClickListener);
                    } else {
                        ConversationUtil.showDeleteSelectConfirm(getHostActivity(), deleteClickListener, false);
                    }
                    exitEditMode();
                }
            } else if (checkedCount == 1) {
                int firstSelectedId = getFirstSelectedId();
                if (firstSelectedId != -1) {
                    Activity activity = getHostActivity();
                    long messageId = firstSelectedId;
                    MessageItem item = MessageUtils.loadMessageBundle(activity, messageId);
                    if (AppUtils.ensurePermission(getHostActivity())) {
                        Uri uri = item.uri;
                        // Scheduled messages are deleted through SCHEDULED_MESSAGE_URI with the message
                        // id appended. All other messages use their own message URI.
                        Uri deleteUri = item.isScheduled()
                                ? HcSysProvider.SCHEDULED_MESSAGE_URI.buildUpon().appendEncodedPath(String.valueOf(item.getMessageId())).build()
                                : uri;
                        ConversationUtil.DeleteClickListener deleteClickListener = new ConversationUtil.DeleteClickListener(deleteUri, messageId, this.conversationInfo.getThreadId());
                        ConversationUtil.showDeleteConfirm(getHostActivity(), deleteClickListener, false, item.isLocked() ? 1 : 0);
                        exitEditMode();
                    }
                }
            }
        } else if (itemId == R.id.menu_edit_menu_forward) {
            if (batchSelector.getCheckedCount(getPreCheckTotal()) == 1) {
                ConversationUtil.forwardMessageById(getHostActivity(), getFirstSelectedId());
                exitEditMode();
            } else {
                forwardSelectedMessages();
            }
        } else if (itemId == R.id.menu_edit_unlock_message) {
            StatsReporter.logEvent(190);
            if (AppUtils.ensurePermission(getHostActivity())) {
                long messageId = getFirstSelectedId();
                ConversationUtil.setMessageLocked(getHostActivity(), MessageUtils.loadMessageBundle(getHostActivity(), messageId), false);
                BackgroundWorkerService.startActionWithId("action_unlock_message", messageId);
            }
            exitEditMode();
        } else if (itemId == R.id.menu_edit_lock_message) {
            if (batchSelector.getCheckedCount(getPreCheckTotal()) == 1) {
                StatsReporter.logEvent(190);
                if (AppUtils.ensurePermission(getHostActivity())) {
                    long messageId = getFirstSelectedId();
                    ConversationUtil.setMessageLocked(getHostActivity(), MessageUtils.loadMessageBundle(getHostActivity(), messageId), true);
                    BackgroundWorkerService.startActionWithId("action_lock_message", messageId);
                }
            }
            exitEditMode();
        } else if (itemId == R.id.menu_edit_rsend_message) {
            long messageId = getFirstSelectedId();
            MessageItem item = MessageUtils.loadMessageBundle(getHostActivity(), messageId);
            ConversationUtil.showResendDialog(getHostActivity(), item, conversationInfo.getSubId(), conversationInfo.getAddress());
            exitEditMode();
        } else if (itemId == R.id.menu_edit_unread) {
            StatsReporter.logEvent(192);
            long messageId;
            // The first key of the checked ids is used. With no checked ids, messageId is -1 and the
            // method returns while still in edit mode.
            if (batchSelector.getCheckIds().size() > 0) {
                messageId = batchSelector.getCheckIds().keyAt(0);
            } else {
                messageId = -1L;
            }
            if (messageId == -1L) {
                return false;
            }
            markMessageUnread(MessageUtils.loadMessageBundle(getHostActivity(), messageId), messageId);
            exitEditMode();
        } else if (itemId == R.id.menu_edit_add_to_schedule_task) {
            MessageItem item = MessageUtils.loadMessageBundle(getHostActivity(), getFirstSelectedId());
            StatsReporter.logEvent(197);
            Intent scheduleIntent = ConversationUtil.buildScheduledIntent(getHostActivity(), item);
            if (scheduleIntent != null) {
                if (item.protocol.equals("sms")) {
                    startActivity(scheduleIntent);
                } else {
                    getHostActivity().startActivityIfNeeded(scheduleIntent, -1);
                }
            }
            exitEditMode();
        } else if (itemId == R.id.menu_edit_box_title) {
            StatsReporter.logEvent(199);
            if (hcautz.getInstance().checkAppAUTZ(MmsApp.getContext(), "7")) {
                ConversationUtil.showMoveToBoxDialog(getHostActivity(), getFirstSelectedId());
            } else {
                AppUtils.showMessageDialog(getHostActivity(), getHostActivity().getString(R.string.retry_dialog_title), getHostActivity().getString(R.string.permission_refresh_dialog_message), true);
            }
            exitEditMode();
        } else if (itemId == R.id.menu_edit_quickText) {
            StatsReporter.logEvent(200);
            MessageItem item = MessageUtils.loadMessageBundle(getHostActivity(), getFirstSelectedId());
            ConversationUtil.showQuickTextDialog(getHostActivity(), item);
            exitEditMode();
        } else if (itemId == R.id.menu_edit_message_details) {
            StatsReporter.logEvent(201);
            String details = MessageUtils.getMessageDetails(getHostActivity(), MessageUtils.loadMessageBundle(getHostActivity(), getFirstSelectedId()));
            ConversationUtil.showMessageDetails(getHostActivity(), details);
            exitEditMode();
        } else if (itemId == R.id.menu_edit_view_delivery_report) {
            MessageItem item = MessageUtils.loadMessageBundle(getHostActivity(), getFirstSelectedId());
            ConversationUtil.runNewTask(getHostActivity(), Long.parseLong(item.uri.getLastPathSegment()), item.protocol);
            exitEditMode();
        } else if (itemId == R.id.menu_edit_speak_message) {
            MessageItem item = MessageUtils.loadMessageBundle(getHostActivity(), getFirstSelectedId());
            StatsReporter.logEvent(202);
            this.speakText = item.body;
            speakMessage(item);
            exitEditMode();
        } else if (itemId == R.id.menu_edit_copy_to_sdcard) {
            MessageItem item = MessageUtils.loadMessageBundle(getHostActivity(), getFirstSelectedId());
            StatsReporter.logEvent(204);
            copyMessageAttachment(item);
            exitEditMode();
        } else if (itemId != R.id.menu_edit_select_all && itemId != R.id.menu_edit_tabselect_all) {
            if (itemId == R.id.copynumber) {
                ((ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText(conversationInfo.getAddress(), conversationInfo.getAddress()));
                Toast.makeText(getContext(), R.string.copy_success, Toast.LENGTH_SHORT).show();
            }
        } else {
            // Select all and tab select all both toggle the whole selection.
            toggleSelectAll();
        }
        return false;
    }

    /**
     * The TTS engine is shut down and dropped on pause, so speaking later runs the data check
     * again.
     */
    @Override
    public void onPause() {
        super.onPause();
        ConversationUtil.setPublicNotifyState(true, null, this.getHostActivity().toString());
        AudioPlayerManager.getInstance().stopPlayback();
        TextToSpeech speech = this.textToSpeech;
        if (speech != null) {
            speech.shutdown();
            this.textToSpeech = null;
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A handled permission result starts phone binding with request 8.
        if (permissionHelper.handlePermissionResult(getHostActivity(), requestCode, permissions, grantResults)) {
            ConversationUtil.startPhoneBinding(getHostActivity(), conversationInfo.getAddress(), 8);
        }
    }

    /**
     * Refreshes notification state, tab host, skin drawables, signatures, the sticker send mode,
     * the logo and the background, then reloads the list.
     */
    @Override
    public void onResume() {
        super.onResume();
        boolean validKey = ConversationUtil.isValidKey(conversationInfo.getContactKey());
        ConversationUtil.setPublicNotifyState(!validKey, !validKey ? null : conversationInfo.getContactKey(), getHostActivity().toString());
        menuController.refresh();
        if (conversationInfo.getComposeMode() == 6) {
            StatsReporter.logEvent(321);
        } else if (conversationInfo.getComposeMode() == 1) {
            StatsReporter.logEvent(320);
        }
        // The skin's drawable setting is reloaded only when one is set.
        if (skinHost.getDrawableSetting().get() != null) {
            ((com.velrodex.sms.background3.DrawableSetting) skinHost.getDrawableSetting().get()).load();
        }
        MsgDrawables.initIfChanged(themeProvider, conversationInfo.getAddress());
        loadSignatureSettings();
        fenravioState = AppPrefs.getStickerSendMode(getHostActivity(), conversationInfo.getAddress());
        ContentTypes.reset();
        updateLogo(false);
        loadBackground(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT);
        ConversationUtil.resetCounterIfDue();
        NotificationHelper.cancelNotification(MmsApp.getContext(), 777);
        loadConversation();
    }

    /**
     * Reacts to group type, URL preview, progress colour and AI switch changes.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        super.onSharedPreferenceChanged(sharedPreferences, key);
        if (key.startsWith("pref_group_type")) {
            AppLog.i(tag, "groupstate onSharedPreferenceChanged group");
            refreshBarState(isGroupMessage());
        } else if (key.equals("pref_message_url_preview_switch")) {
            MsgDrawables.getInstance().urlPreviewEnabled = AppPrefs.isMessageUrlPreviewEnabled(MmsApp.getContext());
            messageAdapter.notifyDataSetChanged();
        } else if (key.startsWith("pref_delay_progress_bar_color")) {
            updateProgressTint();
        } else if (key.equals("key_ai_enable")) {
            updateAiButtonVisibility();
        }
    }

    /**
     * Saves the draft on stop unless a draft load is still running; errors are swallowed.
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
        AppLog.i(this.tag, "analysisFail");
    }
    public static final int REQUEST_CODE_8 = 8;
    public static final int REQUEST_VOICE_INPUT = 10;
    public static final int REQUEST_CODE_16 = 16;

    public static final int REQUEST_SPEECH_TO_TEXT = 23;


    /**
     * In edit mode, updates the select-all icon and menu after each selection change. An empty
     * selection leaves edit mode unless isScrolling is set; only a single selection loads its
     * message for the menu.
     */
    public void updateSelectItem() {
        if (isEditMode()) {
            int size = batchSelector.getCheckedCount(getPreCheckTotal());
            if (size == getPreCheckTotal()) {
                listener.getEditMenus().findItem(R.id.menu_edit_select_all).setIcon(R.drawable.nav_checkbox_selected);
            } else {
                listener.getEditMenus().findItem(R.id.menu_edit_select_all).setIcon(R.drawable.nav_checkbox);
            }
            if (size == 0) {
                if (!isScrolling) {
                    restoreNormalMode();
                }
            } else {
                MessageItem item = null;
                isScrolling = false;
                int checked = batchSelector.getCheckedCount(getPreCheckTotal());
                if (checked == 1) {
                    //only loadMessageBundle when select one
                    item = MessageUtils.loadMessageBundle(getHostActivity(), getFirstSelectedId());

                }
                ConversationUtil.prepareConversationMenu(getHostActivity(), conversationInfo.getFilename(), skinHost.getEditMenus(), item, checked);
            }
        }
    }

    @Override
    public void updateTopBarViewContent() {

    }

    /**
     * Lists the quick texts from the preference, or the built-in JSON, and inserts the picked one
     * at the cursor with a trailing space. The title bar opens QuickTextActivity as request 17.
     */
    @Override
    public void onSwitchKeyboard(final EditText editText) {
        String quicktextRes = CommonUtils.getDefaultPreferences(getHostActivity())
                .getString("pref_key_quicktext_list",
                        AppPrefs.getQuickTextJson(getHostActivity()));
        String plainString = AppUtils.unwrapStyle(quicktextRes);


        List<ArrowPair> pairList = new PairList(plainString, 1).getPairs();
        final String[] items = new String[pairList.size()];
        for (int i = 0; i < pairList.size(); i++) {
            items[i] = pairList.get(i).toString();
        }
        final com.velrodex.sms.dialog.ThemedAlertDialog.Builder builder = ThemedAlertDialog.Builder.createAdaptive(getHostActivity());

        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (i < 0 || editText == null) {
                    return;
                }
                String item = ((AlertDialog) dialogInterface).getListView().getItemAtPosition(i).toString();
                if (editText != null) AppLog.logMessage("", "ed=" + editText.toString());
                editText.getEditableText().insert(editText.getSelectionStart(), item + " ");
            }
        });
        builder.setCustomTitle(DialogViews.createTitleBar(builder.getContext(), getString(R.string.quick_text_select), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                Intent intent = new Intent(getHostActivity(), QuickTextActivity.class);
                intent.putExtra("INTENT_KEY_NEED_SEND_ADD", true);
                startActivityForResult(intent, 17);
            }
        }));
        // The dialog is kept in alertDialog so the title bar's click can dismiss it.
        alertDialog = builder.build();

        alertDialog.show();
        alertDialog.getListView().setDivider(getResources().getDrawable(R.drawable.divider_black));
        alertDialog.getListView().setDividerHeight(1);

    }

    @Override
    public void onClearAttachment() {
        if (attachmentData != null) {
            attachmentData.clear();
            attachmentData = null;
        }
    }


    public Handler getHandler() {
        return textHandler;
    }

    /**
     * Position 0 is the top end and 1 the bottom end. Each end loads once until the page model
     * changes, and a locked model ignores the request.
     */
    public void checkItemAt(int position) {

        if (!bindings.isBound()) {
            return;
        }
        if (bindings.getOwner().pagedModel.isLocked()) {
            return;
        }
        if (!bindings.getOwner().pagedModel.isChecked(position)) {
            bindings.getOwner().pagedModel.check(position);
            bindings.getOwner().restartConversationLoader(bindings);
        }
    }

    /**
     * Starts voice input: request 23 when speech-to-text is enabled, else request 10; the tab host
     * is rebuilt when the view changes. A failure shows the no-recognizer alert.
     */
    @Override
    public void onToolbarAction(int arg) {
        try {
            VoiceRecognitionUtil.startVoiceRecognitionFromFragment(this, 2,
                    SpeechToTextHelper.Companion.isEnabled() ? REQUEST_SPEECH_TO_TEXT : REQUEST_VOICE_INPUT, new VoiceRecognitionUtil.ChangeViewListener() {
                        @Override
                        public void changeView() {
                            initTabHost(contentView);
                        }
                    }
            );
        } catch (Exception e) {
            AppLog.logMessage("", "start voice recognition failed.");
            AppUtils.showAlert(MmsApp.getAppContext().getString(R.string.recognizer_not_present), getActivity());
        }
    }

    /**
     * For type 5, an empty selection exits, and any other selection becomes a type 1 conversation
     * with a rebuilt list.
     */
    @Override
    public void onDeleteConfirmed(DialogInterface dialog, int which, List<RecipientEntry> toBeSelected) {
        if (conversationInfo.getType() == 5) {
            if (toBeSelected != null) {
                if (toBeSelected.size() == 0) {
                    handleExit(true);
                } else {
                    ConversationUtil.pickContactsToConversation(toBeSelected, conversationInfo);
                    conversationInfo.setType(1);
                    resetAdapter();
                }
            }
        }

    }


    /**
     * menuId packs the menu type and the item: menuId % 10000 is the item and menuId / 10000 the
     * type. For example, 20003 gives item 3 and type 2, using the item's flags as the command;
     * type 0 uses its order.
     */
    @Override
    public void onItemAction(MenuModel model, int menuId, MsgItemView itemView, MessageItem messageItem) {
        if (model == null) return;
        MenuItem2 item = model.getItem(menuId % 10000);

        if (item.getIntent() != null) {
            Activity activity = getHostActivity();
            activity.startActivity(item.getIntent());
            return;
        }
        int menuTypeid = menuId / 10000;
        int cmdId;

        if (menuTypeid > 0) {
            cmdId = item.getFlags();
        } else {
            cmdId = item.getOrder();
        }

        handleMenuItemClick(cmdId, itemView, messageItem, item);
    }

    @Override
    public void onAttachmentChanged(AttachmentData data) {
        AppLog.logDefault(logTag, "onImageMediaResizeResult");

        if (data == null)
            return;

        // A resized media part comes back as a single attachment of its mapped MMS type.
        showAttachment(ConversationDraftData.convertMmsType(data.getMediaType()), data);
    }


    public EditText getInputField() {
        return messageInput;
    }


    /**
     * Positive attaches a screenshot of the list as an MMS image; neutral shares it to a new
     * compose; negative saves it to the save folder with a timestamped name.
     */
    private class ScreenshotDialogClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(final DialogInterface dialog, final int which) {
            if (DialogInterface.BUTTON_POSITIVE == which) {
                Bitmap bitmap = AppUtils.captureScreen(getHostActivity(), messageList, R.id.toolbar);
                Uri newuri;
                try {
                    newuri = AppUtils.saveBitmapToUri(bitmap, CommonUtils.getCachedDeviceId() + hcautz.getInstance().a1("71FF399CEF97FC60CB31E0E33D23EF08F1876629DF34DF01DCCA532A9D2144BD8257556BDD632864"));
                    if (newuri != null)
                        sendAttachmentData(false, true, false, 6, newuri.getPath(), null);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (null != bitmap && !bitmap.isRecycled()) {
                    bitmap.recycle();
                    AppLog.logMessage("", "screenshot picture bm recycle");
                }


            } else if (DialogInterface.BUTTON_NEUTRAL == which) {
                Bitmap bitmap = AppUtils.captureScreen(getHostActivity(), messageList, R.id.toolbar);

                Uri newuri = AppUtils.saveBitmapToUri(bitmap, CommonUtils.getCachedDeviceId() + hcautz.getInstance().a1("71FF399CEF97FC60CB31E0E33D23EF08F1876629DF34DF01DCCA532A9D2144BD8257556BDD632864"));
                final AttachmentData mAttachment = new AttachmentData();
                mAttachment.setSelected(true);
                mAttachment.setCompressed(false);
                mAttachment.setType(6);
                mAttachment.setPath(newuri.getPath());

                List<AttachmentData> mediaList = new ArrayList<AttachmentData>();
                mediaList.add(mAttachment);

                if (null != bitmap && !bitmap.isRecycled()) {
                    bitmap.recycle();
                    AppLog.logMessage("", "screenshot picture bm recycle");
                }
                ActivityLauncher.getInstance().shareAttachmentsToCompose(getHostActivity(), false, null, null, mediaList);
            } else if (DialogInterface.BUTTON_NEGATIVE == which) {
                Bitmap bitmap = AppUtils.captureScreen(getHostActivity(), messageList, R.id.toolbar);
                Uri newuri = AppUtils.saveBitmapToUri(bitmap, AppPrefs.getSaveDirectory(getHostActivity()) + "hc_screenshot_" + System.currentTimeMillis() + ".jpg");
                AppUtils.scanMediaFile(newuri);
                if (newuri != null) {
                    Toast.makeText(MmsApp.getAppContext(), MmsApp.getAppContext().getString(R.string.copy_to_sdcard_success),
                            Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(MmsApp.getAppContext(), MmsApp.getAppContext().getString(R.string.copy_to_sdcard_fail),
                            Toast.LENGTH_LONG).show();
                }
            }
        }
    }

}
