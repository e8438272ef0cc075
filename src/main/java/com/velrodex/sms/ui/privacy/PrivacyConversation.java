/*
 * Runs the screen for one private conversation: it lists the thread's messages from the privacy
 * provider, lets the user write a reply with an optional subject, attachments and schedule, and
 * sends it as a text or multimedia message. onCreate reads the thread id and address from saved
 * state or the intent and builds the views. initConversation then registers receivers and starts
 * the shared contactCache loader, whose callbacks swap cursors into the recycler adapter. Typing
 * flows through inputWatcher and messageHandler to the counter and button refreshes. A send passes
 * through startSendDelay, an optional countdown thread, selectSim and sendMessage, which builds a
 * ConversationDraft and sends or schedules it on a worker thread.
 */
package com.velrodex.sms.ui.privacy;

import android.Manifest;
import android.app.Dialog;
import android.content.AsyncQueryHandler;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.BaseBundle;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.telephony.PhoneNumberUtils;
import android.telephony.gsm.SmsMessage;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.TextKeyListener;
import android.text.style.ImageSpan;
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
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.inputmethod.InputContentInfoCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.material.snackbar.Snackbar;
import com.velrodex.mms.pdu.PduPart;
import com.velrodex.nextsms.MmsApp;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.album.AlbumActivity;
import com.velrodex.sms.audiomsg.AudioMessageView;
import com.velrodex.sms.audiomsg.ComposeEditText;
import com.velrodex.sms.audiomsg.SendEditPanelView;
import com.velrodex.sms.background.BackgroundWorkerService;
import com.velrodex.sms.background2.NotificationHelper;
import com.velrodex.sms.background2.ScreenStateReceiver2;
import com.velrodex.sms.background3.BgRecourseUtil;
import com.velrodex.sms.backup2.BoxDbHelper;
import com.velrodex.sms.base.NightModeManager;
import com.velrodex.sms.base.ScreenLockActivity;
import com.velrodex.sms.base.ToolbarActivity;
import com.velrodex.sms.billing.HcGoogleBillingUtil;
import com.velrodex.sms.cloud.AreaData;
import com.velrodex.sms.cloud.CloudFile;
import com.velrodex.sms.cloud.CloudService;
import com.velrodex.sms.cloud.MediaContentChecker;
import com.velrodex.sms.cloud.PagedModel;
import com.velrodex.sms.cloud.Slideshow;
import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.common2.FileHelper2;
import com.velrodex.sms.common2.PermissionHelper;
import com.velrodex.sms.common2.StoragePaths;
import com.velrodex.sms.common2.TextCallback;
import com.velrodex.sms.compat2.MessageSender;
import com.velrodex.sms.compat2.QueryHelper;
import com.velrodex.sms.contact.ContentTypes;
import com.velrodex.sms.contact.PhoneNumberHelper;
import com.velrodex.sms.conversation.MmsMessage;
import com.velrodex.sms.conversation2.PrivacyConversationData;
import com.velrodex.sms.conversation3.ConvAvatarUtil;
import com.velrodex.sms.ui.conversation.mode.AttachmentData;
import com.velrodex.sms.conversation5.ConversationDraft;
import com.velrodex.sms.conversation5.ConversationDraftData;
import com.velrodex.sms.conversation5.ScheduleTask;
import com.velrodex.sms.conversation5.ScheduledSendInfo;
import com.velrodex.sms.conversation6.ActivityLauncher;
import com.velrodex.sms.conversation6.AttachmentDataUtil;
import com.velrodex.sms.conversation6.AttachmentHolder;
import com.velrodex.sms.conversation6.ConversationUtil;
import com.velrodex.sms.conversation6.CursorDiffCallback;
import com.velrodex.sms.conversation6.DateTimePickerHelper;
import com.velrodex.sms.conversation6.EncryptedCommunicationUtil;
import com.velrodex.sms.conversation6.PrivacyConversationUtil;
import com.velrodex.sms.conversation6.ScheduledEditView;
import com.velrodex.sms.conversation6.ScheduledHelper;
import com.velrodex.sms.conversation6.ScheduledMessagePlantHelper;
import com.velrodex.sms.conversation6.SpeechToTextHelper;
import com.velrodex.sms.conversation6.TranslateHelper;
import com.velrodex.sms.database.HcSysProvider;
import com.velrodex.sms.database.PrivacyDatabaseHelper;
import com.velrodex.sms.database.PrivacyMmsProvider;
import com.velrodex.sms.database.PrivacyProvider;
import com.velrodex.sms.dialog2.DialogViews;
import com.velrodex.sms.dialog2.ThemedAlertDialog;
import com.velrodex.sms.dialog3.ProgressDialog2;
import com.velrodex.sms.emoji6.EmojiPageCallback;
import com.velrodex.sms.emoji6.FileUtils;
import com.velrodex.sms.gallery.MediaGalleryActivity;
import com.velrodex.sms.helper.PrivacyUriTracker;
import com.velrodex.sms.imagefilter.ImageUtils;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import com.velrodex.sms.listener2.DeleteConversationIdListener;
import com.velrodex.sms.listener2.DeleteMessagesListener;
import com.velrodex.sms.listener2.ReadConversationListener;
import com.velrodex.sms.loader.ConversationLoader;
import com.velrodex.sms.loader.LoaderFactory;
import com.velrodex.sms.conversation.PrivacyLockManager;
import com.velrodex.sms.media2.AudioPlayerManager;
import com.velrodex.sms.media2.BubbleImageCallback;
import com.velrodex.sms.media2.MmsPlusLinkUtils;
import com.velrodex.sms.mms.MmsException;
import com.velrodex.sms.mms.PduBody;
import com.velrodex.sms.mmsnet.MessageBase;
import com.velrodex.sms.msgitem.MessageItemView;
import com.velrodex.sms.msgitem.MmsPart;
import com.velrodex.sms.msgitem.MsgItemView;
import com.velrodex.sms.privacy.BackgroundManager;
import com.velrodex.sms.privacy.ContactInfoCache;
import com.velrodex.sms.privacy.IntentHelper;
import com.velrodex.sms.privacy.KeyboardVisibilityUtil;
import com.velrodex.sms.privacy.MediaTypeUtil;
import com.velrodex.sms.privacy.PrivacyUtil;
import com.velrodex.sms.privacy.ProgressMultipartEntity;
import com.velrodex.sms.privacy.ReplyFailureException;
import com.velrodex.sms.privacy.ReplyParseException;
import com.velrodex.sms.privacy.RestClient;
import com.velrodex.sms.privacy.SmileyManager;
import com.velrodex.sms.privacy.StringUtils;
import com.velrodex.sms.recipient.RecipientEntry;
import com.velrodex.sms.remote.DiffSyncManager;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;
import com.velrodex.sms.res.ResourceIds;
import com.velrodex.sms.resources.R;
import com.velrodex.sms.resources.ResourceIds.StringRes;
import com.velrodex.sms.restore.MessageReflect;
import com.velrodex.sms.sim.MultiSimProvider;
import com.velrodex.sms.skin.ThemeSkinUtil;
import com.velrodex.sms.store.popup.MenuModel;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.ui.base.ArrowPair;
import com.velrodex.sms.ui.base.AssetUtil;
import com.velrodex.sms.ui.base.KeyboardHelper;
import com.velrodex.sms.ui.base.PairList;
import com.velrodex.sms.ui.base.ScrollListener;
import com.velrodex.sms.ui.base.StatsReporter;
import com.velrodex.sms.ui2.IconListAdapter;
import com.velrodex.sms.ui2.AttachMenuAdapter;
import com.velrodex.sms.ui2.ContactListView;
import com.velrodex.sms.ui2.ContactSelectActivity2;
import com.velrodex.sms.ui2.ConversationInfo;
import com.velrodex.sms.ui2.ConversationSettingsFragment;
import com.velrodex.sms.ui2.DoodleActivity;
import com.velrodex.sms.ui2.FontSizeHelper;
import com.velrodex.sms.ui2.FullEditorDialog;
import com.velrodex.sms.ui2.ImageMetadata;
import com.velrodex.sms.ui2.MessageItem;
import com.velrodex.sms.ui2.MessageRecyclerAdapter;
import com.velrodex.sms.ui2.MessageUtils;
import com.velrodex.sms.ui2.MsgDrawables;
import com.velrodex.sms.ui2.NumPinActivity;
import com.velrodex.sms.ui2.QuickTextActivity;
import com.velrodex.sms.ui2.SwipeRecyclerView;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.util.ConfirmLockPatternActivity;
import com.velrodex.sms.util.BubbleSettingsActivity;
import com.velrodex.sms.util.FontManager;
import com.velrodex.sms.util.PasswordVerifyDialog;
import com.velrodex.sms.vcard.VCardEntry;
import com.velrodex.sms.vo.MediaInfo;
import com.velrodex.sms.vo.ResourceInfo;
import com.velrodex.sms.voice.VoiceRecognitionUtil;
import com.velrodex.sms.widget4.CheckableImageView;
import com.velrodex.sms.widget5.MenuItem2;
import com.velrodex.sms.widget5.SuperTabContent;
import com.velrodex.sms.widget5.SuperTabHostView;
import com.velrodex.widget.SoftInputLinearLayout;

import java.io.File;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.http.auth.AuthenticationException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PrivacyConversation extends ScreenLockActivity implements
        android.view.View.OnClickListener, SharedPreferences.OnSharedPreferenceChangeListener,
        PasswordVerifyDialog.DialogCallback, KeyboardVisibilityUtil.KeyboardCallback, MsgDrawables.PaletteListener,
        ConversationUtil.ConversationActionListener, DateTimePickerHelper.ScheduleCallback,
        ScheduledEditView.ScheduledEditListener, AttachmentDataUtil.AttachmentListener {

    /**
     * Latest created instance of this screen, read through getInstance by the key listener, the
     * input watcher and the quick-text dialog. initConversation swaps it for the new screen and
     * onDestroy sets it back to null.
     */
    private static PrivacyConversation instance;

    private static final int PANEL_WIDTH = 360;
    private static final int PANEL_HEIGHT = 200;
    /**
     * Codes for messageHandler: inputWatcher posts MSG_UPDATE_TEXT, and loadSmsModePrefs posts
     * MSG_CLEAR_FOCUS_CODE as the literal 10003. MSG_SCROLL_TO_END has no case in messageHandler,
     * so a message with that code does nothing there.
     */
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
    /**
     * These constants name request codes, but most startActivityForResult calls in this class pass
     * literals (9 photos, 12 camera, 19 schedule editor, 20 documents, 552 lock check).
     * onActivityResult switches on the same literals, so a code changed at a call site must also
     * be changed in that switch.
     */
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
    /**
     * Subject field. initEmojiPanel takes it from the compose panel and gives it a 40-character
     * filter and deleteKeyListener. showDraft sets it up itself while it is still null, and most
     * other uses check for null first.
     */
    private EditText inputEditText;
    private LinearLayoutManager layoutManager;
    private com.velrodex.sms.widget4.CheckableImageView rightToolbarButton;
    private String subject;
    private SwipeRecyclerView messageList;
    /**
     * Stays null when the screen opens without a positive thread id, because initMessageList
     * returns before creating it; getPreCheckTotal and onPaletteReady check for that.
     */
    private MessageRecyclerAdapter adapter;
    GestureDetector gestureDetector;
    private boolean keyboardVisible;
    protected long conversationId;
    private AlertDialog alertDialog;
    private int searchPosition;

    FileHelper2 inputPanel;
    private String pendingText;
    private LinearLayout contentLayout;
    private TextView titleView;
    private TextView counterText;
    private View footerView;
    private LinearLayout attachLayout;
    /**
     * Scheduled-send bar. showStatusPopup creates it on first use and reuses it afterwards.
     * saveDraft, sendMessage and onTitleClicked read the schedule it holds, and hasPendingSend
     * treats a null bar as no schedule.
     */
    private ScheduledEditView draftManager;
    private int keyboardHeight;
    public String currentSubject;
    private LinearLayout attachLayout2;
    private int messageSearchFlag;
    private int scrollOffset;
    /**
     * Current attachment editor, null while none is shown. toggleAttachPanel creates it;
     * onAttachViewClosed and the load-failure callback drop it. Callers compare getType() with the
     * values handed to it: 7 from sendAttachments (several photos) and 8 from quoteText.
     * refreshInputPanel hides the bottom panel for 4.
     */
    private AttachmentHolder attachPopup;
    public String pendingPath;
    private Drawable avatar;
    private String lastInputText;
    private LinearLayout progressLayout;
    private boolean activityStarted;
    private ProgressBar progressBar;
    private com.velrodex.sms.common2.FileHelper2 attachmentDialog;
    /**
     * Thread id of the conversation; 0 or below means no thread row is known yet. parseIntent,
     * setConversationId and saveDraft may fill it in later, and markRead, loadDraft and
     * initMessageList do nothing while it is not positive.
     */
    private long threadId;
    public String address;
    /**
     * Countdown thread of a delayed send. The finish message of mHandler cancels it when send is
     * tapped again during the countdown.
     */
    private BackgroundThread backgroundThread;
    private boolean receiverRegistered = false;
    private View headerView;
    private ScreenStateReceiver2 attachmentHolder;
    private LinearLayout toolbarLayout;
    private View emptyView;
    private ComposeEditText inputEditor;
    private ImageView attachButton;
    private TextView counterView;
    private SendEditPanelView composeView;
    private ImageView sendButton;
    private LinearLayout composeContainer;
    private ImageView closeIcon;
    private com.velrodex.sms.media2.MmsPlusLinkUtils mediaManager;
    /**
     * Body text as last copied by inputWatcher. sendMessage sends this string, not the editor
     * content, so resetInput, which clears the editor with the watcher detached, resets it by
     * hand.
     */
    private String draftBody;
    public boolean fromNotification;
    private com.velrodex.sms.common2.FileHelper2 pendingRequest;
    private Cursor cursor;
    public String displayName;
    private ConversationQueryHandler queryHandler;
    public String contactName;
    private ProgressDialog2 attachmentLoader;
    private ConversationInfo conversationInfo;
    private String pendingText2;
    private FileUploadTask fileUploadTask;
    private boolean sending;
    private com.velrodex.sms.common2.FileHelper2 mediaLoader;
    private boolean firstLoad;
    private ImageView avatarView;
    /**
     * Which send button was tapped last: onClick stores INT_CONFIG_A for sendButton and
     * INT_CONFIG_B for closeIcon. With dual SIM on, selectSim maps the value 1 to send mode 0 and
     * 2 to send mode 1.
     */
    private int replyType = AppPrefs.INT_CONFIG_A;

    private LinearLayout bottomEditLayout;
    private SuperTabHostView adapter2;

    private boolean destroyed = false;

    protected FullEditorDialog composer = null;

    /**
     * SMS part count at which updateCounter switches the message to multimedia. It is read from
     * AppPrefs once, when the activity object is built.
     */
    private int maxSmsLength = AppPrefs.getMaxSmsLength();

    private int sendMode = 1;

    private long lastMessageId = -1;

    private long lastSelectedId = -1;

    /**
     * Search type from the saved state or intent, "search_message_id" unless one is given;
     * parseIntent finds the start row by timestamp for "time" and by message id otherwise.
     * draftAddress, below, holds the highlight string handed to the adapter.
     */
    private String draftText = "";

    private String draftAddress = null;

    /**
     * onResume rebuilds the prefix, the alternate suffix and the signature text from per-address
     * settings. prefixText ends with a newline, while altSuffixText and draftContent start with
     * one, so sendMessage and updateCounter can join them directly around the body.
     */
    public String prefixText = "";
    protected String altSuffixText = "";

    /**
     * Shares its name with the hasPendingSend() method but is separate. onResume loads this field
     * from a per-address setting, and it only decides whether altSuffixText is filled; the method
     * reports an active schedule.
     */
    private boolean hasPendingSend = false;

    private boolean hasDraft = false;

    public String draftContent = "";

    private boolean hasSignature = false;

    private Bitmap pendingBitmap = null;

    private boolean bitmapReady = false;

    /**
     * Loaded from AppPrefs.isCustomFontSet in initComposeView. While it is false, updateCounter
     * redraws the counter but never switches between text and multimedia.
     */
    public boolean autoSend = true;

    private TextToSpeech tts = null;

    public boolean isGroupMode = false;

    /**
     * Set by loadSmsModePrefs from pref_korean_sms_mode. It makes updateCounter count display
     * width units against maxBodyLength instead of counting SMS parts.
     */
    public boolean isBytesMode = false;

    public boolean volumeDownFlag = false;

    public boolean forceRefresh = false;

    public boolean isSelectionMode = false;

    public boolean sendSuppressed = false;

    public boolean attachEnabled = false;

    public boolean loadingDraft = false;

    public boolean paused = false;

    public boolean isEdited = false;

    /**
     * Budget in width units for bytes mode. loadSmsModePrefs raises it to 90 when bytes mode is on
     * and the operator name matches one of the two listed constants.
     */
    private int maxBodyLength = 80;

    private boolean showCounter = true;

    private boolean altKeyDown = false;

    private String encryptionState = "disable";

    private Drawable sendDrawable = null;

    private boolean receiverRegisteredFlag = false;

    public int replyTypeSelected = -1;

    /**
     * Button style that decides which icon case 0 of mHandler replaces with sendDrawable during a
     * countdown: the main button for SEND_BUTTON_STYLE_MAIN, closeIcon for SEND_BUTTON_STYLE_SIDE.
     */
    private int replyTypeValue = AppPrefs.SEND_BUTTON_STYLE_MAIN;


    /**
     * One loader serves the whole screen; dataLoader and contactHolder further down are this same
     * object under other names. Field initializers run in text order, so both aliases are assigned
     * after this field and are never null.
     */
    final ConversationLoader<PrivacyConversationData> contactCache = LoaderFactory.create(this);

    private int lastLayoutHeight = 0;

    /**
     * Kept so onConfigurationChanged can pass the current listener back to attachKeyboardListener;
     * the listener that call returns is the one stored.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = null;

    private int lastKeyboardHeight = 0;

    private boolean layoutInitialized = false;

    /**
     * onActivityResult builds the engine only after the data check for request 14 passes. Once the
     * engine is ready, it speaks the text a speak action left in pendingText.
     */
    private TextToSpeech.OnInitListener initListener = new TextToSpeech.OnInitListener() {
        @Override
        public void onInit(int i) {
            speakText(pendingText);
        }
    };

    /**
     * Main-thread handler for the codes declared near the top; getHandler exposes it so other code
     * can post to it.
     */
    private final Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case MSG_UPDATE_TEXT:
                    // arg2 holds the length at the time of the change. syncInputLength then
                    // recomputes the buttons from the current length, so that later call sets the
                    // final state.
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
                            // Action values 0 and 1 are MotionEvent ACTION_DOWN and ACTION_UP with
                            // one timestamp, built at the view's position on screen. Any failure
                            // is only logged.
                            currentFocus.onTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(),
                                    SystemClock.uptimeMillis(), 0, iArr[0], iArr[1], 0));
                            currentFocus.onTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(),
                                    SystemClock.uptimeMillis(), 1, iArr[0], iArr[1], 0));
                        } catch (Exception e) {
                            AppLog.logMessage("", "get location error");
                        }
                    }
                    break;
            }
        }
    };

    private final View.OnKeyListener deleteKeyListener = new View.OnKeyListener() {
        public boolean onKey(View view, int keyCode, KeyEvent event) {
            // Only key-down events count. Backspace in an empty subject field hides the field and
            // its divider, reports the subject as removed (flag 3, which may switch back to text)
            // and refits the body lines. The key is consumed only in that case.
            if (event.getAction() != KeyEvent.ACTION_DOWN) {
                return false;
            }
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

    private final View.OnKeyListener enterKeyListener = new View.OnKeyListener() {
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                // altKeyDown stays true from any Alt-modified key-down until a key-up without Alt,
                // so isSendKeyPressed can tell Alt+Enter from a plain Enter.
                if (event.isAltPressed()) {
                    altKeyDown = true;
                }
                // Enter from an editor action, or a key combination isSendKeyPressed accepts, is
                // consumed even when canSendMessage is false, so it never reaches the field as a
                // newline.
                if (keyCode == KeyEvent.KEYCODE_ENTER && ((event.getFlags() & KeyEvent.FLAG_EDITOR_ACTION) != 0
                        || ConversationUtil.isSendKeyPressed(PrivacyConversation.getInstance(), keyCode, altKeyDown))) {
                    if (canSendMessage()) {
                        startSendDelay();
                    }
                    return true;
                }
            } else if (event.getAction() == KeyEvent.ACTION_UP && !event.isAltPressed()) {
                altKeyDown = false;
            }
            return false;
        }
    };

    private SampleLifecycleListener lifecycleListener = new SampleLifecycleListener();
    private long lastResumeTime = 0;

    private View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View view) {
            // The SIM picker appears only on devices that can switch slots and for addresses in
            // manual SIM mode. The chosen slot is saved globally under DoubleSimSelectModeSimKey
            // and the send buttons are redrawn. Returning false leaves the long press unconsumed.
            if (MultiSimProvider.getInstance(PrivacyConversation.this).supportsSlotSwitch()) {
                if (AppPrefs.getAddressMode(address) == AppPrefs.SIM_SELECT_MODE_MANUAL) {
                    ConversationUtil.showSimSelectDialog(PrivacyConversation.this, new ConversationUtil.IntResultCallback() {
                        @Override
                        public void onIntResult(int i) {
                            AppPrefs.saveIntPref(AppPrefs.DoubleSimSelectModeSimKey, i);
                            updateAttachmentIcons(inputEditor.getText().length());
                        }
                    });
                }
            }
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
            // When the whole process goes to the background, the stop time is recorded and the
            // privacy flag is set. onResume clears the flag again if the screen returns within
            // 5000 ms of this time.
            lastResumeTime = System.currentTimeMillis();
            AppLog.logMessage(tag, "stop");
            PrivacyLockManager.getInstance().setUnlocked(true);
        }
    }

    private final TextWatcher inputWatcher = new TextWatcher() {
        public void beforeTextChanged(CharSequence s, int start, int before, int count) {

        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // When the configured send key is Enter, a single inserted newline sends the message.
            // The return that follows skips the draftBody update and the counter refresh for that
            // change.
            if (isNewlineInserted(s, start, before, count)) {
                AppLog.logMessage("", "check enter pressed");
                if (ConversationUtil.isSendKeyPressed(getInstance(), KeyEvent.KEYCODE_ENTER, altKeyDown)) {
                    if (canSendMessage()) {
                        startSendDelay();
                    }
                    return;
                }
            }

            // Each change posts its own refresh 100 ms later, and earlier posts are not removed,
            // so fast typing queues several MSG_UPDATE_TEXT messages that all run in order.
            draftBody = s.toString();
            Message msg = new Message();
            msg.what = MSG_UPDATE_TEXT;
            msg.arg2 = s.length();
            messageHandler.sendMessageDelayed(msg, 100);
        }

        private boolean isNewlineInserted(CharSequence s, int start, int before, int count) {
            // True only when the text grew by exactly one character and that character, at start,
            // is a newline. Pasting "a\n" adds two characters and does not count.
            return count - before == 1 && s.charAt(start) == '\n';
        }

        public void afterTextChanged(Editable s) {
        }
    };

    // 0 starts the send progress, 1 updates it, 2 finishes it and restores the buttons
    private Handler mHandler = new Handler() {

        // Case 0 fills these and case 2 reads them back. A null value means there was nothing to
        // save, and case 2 then leaves that part as it is.
        private Drawable savedBackground = null;
        private Drawable savedDrawable = null;
        private Drawable savedIcon = null;

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Starts a countdown. The bar runs from 0 to 100, and sendButton is tagged 1,
                    // which startSendDelay reads as a countdown in progress. The current icons are
                    // saved, the other compose buttons are disabled when a stop icon is set, and
                    // the editor stays locked until case 2.
                    progressLayout.setVisibility(android.view.View.VISIBLE);
                    progressBar.setProgress(0);
                    progressBar.setMax(100);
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

                    if (sendDrawable != null) {
                        setControlsEnabled(false);

                        if (replyTypeValue == AppPrefs.SEND_BUTTON_STYLE_MAIN) {
                            sendButton.setImageDrawable(sendDrawable);
                        }
                    }
                    inputEditor.setEnabled(false);
                    break;

                case 1:
                    // BackgroundThread sends steps 1 to 20, each worth 5 percent, so step 20 shows
                    // 100.
                    progressBar.setProgress(msg.arg1 * 5);
                    break;

                case 2:
                    // Restores the saved icons, clears both tags and unlocks the editor, then
                    // decides. arg1 1 comes only from a countdown that ran to the end and sends
                    // through selectSim. arg1 0 comes from a second tap in startSendDelay and
                    // cancels the thread instead.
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

                    progressLayout.setVisibility(android.view.View.GONE);
                    break;
            }
        }
    };

    private boolean hasPending = false;

    public boolean composeVisible = false;

    private DialogInterface.OnClickListener confirmClickListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // The positive button picks send mode 0, and every other button picks mode 1.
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
            // Update types 1, 2 and 3 only redraw the list and are checked before the action, so
            // an encrypted-channel broadcast carrying one of them is treated as a redraw. A
            // network-access broadcast shows the encryption dialog for its phone extra and then
            // refreshes the menu check.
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
                EncryptedCommunicationUtil.showEncryptedDialog(PrivacyConversation.this, phone);
                AppLog.logMessage("PrivacyConversation", "mUpdateUIReceiver NETWORK_ACCESS: " + phone);
                updateEncryptedMenu();
            } else if ("action_encrypted_communication_status_change".equals(intent.getAction())) {
                updateEncryptedMenu();
            } else {
                // Any other broadcast, such as the text-to-speech action in the filter, drops the
                // text-selection helper kept in pendingRequest. When the full editor is open, it
                // also asks that editor to reload its content from this screen.
                if (pendingRequest != null) {
                    pendingRequest.destroy();
                    pendingRequest = null;
                }
                FullEditorDialog editor = composer;
                if (editor != null) {
                    editor.loadFromActivity();
                }
            }
        }
    };

    private BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The emoji panel broadcast hands its action_type to the tab host. initEmojiPanel sets
            // adapter2 during initViews, which onCreate runs before initConversation registers
            // this receiver.
            int actionType = intent.getIntExtra("action_type", 0);
            adapter2.updateView(actionType);
        }
    };

    public static final int REQUEST_AUDIO = 14;

    // the max messages count that is used to load
    private static final int MAX_ADAPTER_ITEMS = 50;
    public final static int MODE_STYLE = 6;
    public final static int MENU_ACTION_ATTACH = 18;
    public final static int MSG_DELETE_DONE = 7;
    public final static int MSG_DIALOG = 11;
    ProgressDialog2 progressDialog;
    AttachmentTask loadTask;
    PermissionHelper permissionHelper;
    private FileUploadTask addressTask;
    private ProgressDialog2 draftLoader;
    private ImageView enlargeButton;
    private ImageUploadTask sendTask;

    private boolean dualSimEnabled = false;
    private boolean draftSaved = false;

    boolean keyCodeTFlag = false;

    private SuperTabContent.OnChildClickListener menuClickListener = new SuperTabContent.OnChildClickListener() {

        @Override
        public void onChildClick(View v, int groupPosition, int childPosition) {
            // The panel closes before any action runs. The tag holds the id given as the first
            // MenuItem2 argument, the same ids buildMenuItems uses. Request codes here pair with
            // onActivityResult: 9 photos, 10 audio, 11 video, 12 camera, 16 image picker, 18
            // doodle, 20 documents.
            adapter2.handleBackPressed();
            switch (((Integer) v.getTag(ResourceIds.IdRes.tag_stabmenu))) {
                case 0:
                    Intent intent_picture = ConversationUtil.createTypeIntent(PrivacyConversation.this, 1);
                    startActivityForResult(intent_picture, 9);
                    break;
                case 1:
                    Intent intent_music = ConversationUtil.createTypeIntent(PrivacyConversation.this, 2);
                    startActivityForResult(intent_music, 10);
                    break;
                case 2:
                    showSelectionDialog(5);
                    break;
                case 3:
                    ConversationUtil.startPhoneBinding(PrivacyConversation.this, address, 8);
                    break;
                case 4:
                    Intent intent_video = ConversationUtil.createTypeIntent(PrivacyConversation.this, 0);
                    startActivityForResult(intent_video, 11);
                    break;
                case 5:
                    DoodleActivity.startDoodleActivity(PrivacyConversation.this, 18, 0, null, 1,
                            AppUtils.getVelrodexPath(".results", "/doodle_tmp.jpg"));
                    break;
                case 6:
                    Intent intent = ConversationUtil.createLoginIntent(PrivacyConversation.this);
                    if (intent != null) {
                        startActivityForResult(intent, MSG_DELETE_DONE);
                    }
                    break;
                case 8:
                    startMediaPicker(0);
                    break;
                case 9:
                    openEnlargeEditorIfAllowed();
                    break;
                case 10:
                    // The subject field is refused while several photos are attached (type 7), the
                    // same check showEditBox makes.
                    if(attachPopup!=null&&attachPopup.getType()== 7){
                        return;
                    }
                    showEditBox();
                    break;
                case 11:
                    ImageUtils.startImagePicker(PrivacyConversation.this, 16);
                    break;
                case 13:
                    // Without camera permission only the request is made, and nothing further
                    // happens on this tap. The output path is a time-stamped jpg under the public
                    // downloads folder, kept in pendingText2 so request 12 can find the photo.
                    String[] needPermissions = new String[]{Manifest.permission.CAMERA};
                    if (!permissionHelper.hasAllPermissions(needPermissions)) {
                        permissionHelper.requestPermissions(PrivacyConversation.this, needPermissions);
                        return;
                    }


                    pendingText2 = StoragePaths.getPublicDownloadsPath() + AssetUtil.fixPath
                            ("/velrodex/HC_images/hc_" + System.currentTimeMillis() + ".jpg");
                    AppLog.logMessage("PrivacyConversation", " takePicPath: " + pendingText2);
                    Intent takePicIntent = ConversationUtil.createImageCaptureIntent(pendingText2);
                    try {
                        startActivityForResult(takePicIntent, 12);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 14:
                    // Both speech entries need audio permission. One starts voice input, whose
                    // text returns as request 2; the other starts a recorder, whose result returns
                    // as request 10.
                    needPermissions = new  String[]{Manifest.permission.RECORD_AUDIO};
                    if(!permissionHelper.hasAllPermissions(needPermissions)){
                        permissionHelper.requestPermissions(PrivacyConversation.this, needPermissions);
                        return;
                    }
                    VoiceRecognitionUtil.startVoiceFromActivity(PrivacyConversation.this,PrivacyConversation.this, 2);
                    break;
                case 15:
                    needPermissions = new  String[]{Manifest.permission.RECORD_AUDIO};
                    if(!permissionHelper.hasAllPermissions(needPermissions)){
                        permissionHelper.requestPermissions(PrivacyConversation.this, needPermissions);
                        return;
                    }
                    VoiceRecognitionUtil.startRecordActivity(PrivacyConversation.this,PrivacyConversation.this, 10);
                    break;
                case 16:
                    // Quick text opens only when ensurePermission allows it; showQuickTextPicker
                    // then inserts the chosen phrase at the cursor.
                    if(AppUtils.ensurePermission(PrivacyConversation.this)) {
                        showQuickTextPicker(inputEditor);
                    }
                    break;
                case 17:
                    // A schedule cannot be added to several photos (type 7) or to a message that
                    // already has an attachment; each case shows its own toast.
                    if(attachPopup!=null&&attachPopup.getType()== 7){
                        Toast.makeText(PrivacyConversation.this, getResources().getString(ResourceIds.StringRes.str_schedule_more_photo), Toast.LENGTH_LONG).show();
                        return;
                    }
                    if(hasAttachments()){
                        Toast.makeText(PrivacyConversation.this, getResources().getString(ResourceIds.StringRes.str_schedule_editing), Toast.LENGTH_LONG).show();
                        return;
                    }
                    showScheduleTypeDialog();
                    break;
                case 19:
                    // Any openable file may be picked. The result returns as request 20, which
                    // reads the file's name, type and size before attaching it.
                    intent = new Intent( Intent.ACTION_GET_CONTENT);
                    intent.setType("*/*");
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    startActivityForResult(intent, 20);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Draft listener implementation.
     */
    private ConversationDraft.DraftListener draftListener = new ConversationDraft.DraftListener() {
        // draftSaved tracks whether a stored draft exists for this thread. The send paths delete
        // that draft after sending, and setConversationId leaves threadId unchanged while it is
        // true.
        @Override
        public void onDraftDeleted() {
            draftSaved = false;
        }

        @Override
        public void onDraftLoaded(boolean loaded) {
            draftSaved = loaded;
        }

        @Override
        public void onDraftSaved(boolean saved) {
            draftSaved = saved;
            if (draftSaved) {
                Toast.makeText(PrivacyConversation.this, ResourceIds.StringRes.message_saved_as_draft, Toast.LENGTH_SHORT).show();
            }
        }

    };

    private net.ypresto.androidtranscoder.MediaTranscoder.Listener transcodeListener = new net.ypresto.androidtranscoder.MediaTranscoder.Listener() {

        @Override
        public void onTranscodeProgress(double v) {

        }

        @Override
        public void onTranscodeCompleted() {
            // The transcoded file at pendingPath is checked against the multimedia size limit. An
            // oversized result only shows a failure toast; any other result refreshes the buttons.
            if (attachmentLoader != null) {
                attachmentLoader.dismiss();
            }

            long newLength = AppUtils.getFileLength(pendingPath);
            long max = MediaContentChecker.getMaxSize();
            if (newLength > max) {
                AppLog.logDefault("PrivacyConversation", "onTranscodeCompleted,out limit  video size:" + newLength);
                Toast.makeText(PrivacyConversation.this, PrivacyConversation.this.getString(ResourceIds.StringRes.video_compression_fail), Toast.LENGTH_SHORT).show();
            } else {
                syncInputLength();
            }


        }

        @Override
        public void onTranscodeCanceled() {
            if (attachmentLoader != null) {
                attachmentLoader.dismiss();
            }

        }

        @Override
        public void onTranscodeFailed(Exception e) {
            if (attachmentLoader != null) {
                attachmentLoader.dismiss();
            }

            AppLog.logDefault("PrivacyConversation", "onTranscodeCompleted error:" + e.getMessage());
            Toast.makeText(PrivacyConversation.this, PrivacyConversation.this.getString(ResourceIds.StringRes.video_compression_fail), Toast.LENGTH_SHORT).show();
        }
    };

    private PasswordVerifyDialog mediaPicker = null;
    private boolean includeQuote = false;
    private boolean includeSignature = false;


    /**
     * Writes the given text into the body editor, skipping null or text equal to what is already
     * there. Smileys are replaced when the address enables them, and insertEmoji inserts the text
     * in the address's edit-box font. reloadMessageText and showDraft use this to restore a body.
     */
    private void saveDraft(String text) {
        if (text == null || text.equals(inputEditor.getText().toString()))
            return;

        CharSequence sequence = text;
        if (AppPrefs.getTlBooleanPref(this, address)) {
            SmileyManager smileyManager = SmileyManager.load(this, address);
            if (smileyManager != null)
                sequence = smileyManager.replaceSmileys(text);
        }
        String emojiStyle = AppPrefs.getEditboxFont(this,
                address);
        ConversationUtil.insertEmoji(this, sequence, address, emojiStyle, inputEditor);

    }


    /**
     * Returns null before the first screen runs initConversation and after onDestroy; the
     * listeners pass the result straight to helpers.
     */
    public static PrivacyConversation getInstance() {
        return instance;
    }


    /**
     * Picks a send mode and sends. Without dual SIM it always sends in mode 0. With dual SIM the
     * mode follows replyType: 1 gives mode 0, 2 gives mode 1, and any other value sends nothing.
     * This method and setSendMode both lock on the activity.
     */
    private synchronized void selectSim() {
        if (dualSimEnabled) {
            boolean smsEnabled = MultiSimProvider.getInstance(this)
                    .supportsSmsSlot();
            boolean mmsEnabled = MultiSimProvider.getInstance(this)
                    .supportsMmsSlot();
            if (!dualSimEnabled && mmsEnabled && smsEnabled) {
                if (AppUtils.isSkinNetwork()) {
                    if (mmsEnabled) {
                        setSendMode(0);
                    } else {
                        if (smsEnabled)
                            setSendMode(1);
                    }
                } else {
                    if (mmsEnabled) {
                        setSendMode(0);
                    } else {
                        if (smsEnabled) {
                            setSendMode(1);
                        }
                    }
                }
            } else if (dualSimEnabled) {
                if (replyType == 1) {
                    setSendMode(0);
                } else if (replyType == 2) {
                    setSendMode(1);
                }
            } else {
                ThemedAlertDialog.Builder.createAdaptive(this).setIconRes(
                                android.R.drawable.ic_dialog_alert)
                        .setTitleRes(ResourceIds.StringRes.confirm)
                        .setMessageRes(ResourceIds.StringRes.network_type_confirm)
                        .positiveButtonRes(ResourceIds.StringRes.network_type_cdma,
                                confirmClickListener)
                        .negativeButtonRes(ResourceIds.StringRes.network_type_gsm,
                                confirmClickListener).showDialog();
            }
        } else {
            setSendMode(0);
        }
    }

    /**
     * show progress dialog while the file upload task runs
     */
    private void showSendingDialog() {
        // Progress dialog for a FileUploadTask held in addressTask. Backing out closes the shared
        // upload client and cancels the task when it is still running.
        attachmentLoader = new ProgressDialog2(this);
        attachmentLoader.setMessage(getString(ResourceIds.StringRes.progress_waiting_title));
        attachmentLoader.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                AppLog.logMessage("", "on cancel by back button");
                if (addressTask != null && !addressTask.isCancelled()) {
                    AppLog.logMessage("", "close http client");
                    RestClient.closeUploadClient();
                    addressTask.cancel(true);
                }

            }
        });
        attachmentLoader.show();
    }

    /**
     * Media features are allowed when the conversation info reports either enabled or activated.
     */
    private boolean canUseMedia() {
        return conversationInfo.isEnabled() || conversationInfo.isActivated();
    }

    private void showQueryDialog() {
        // Progress dialog for ImageUploadTask. Backing out cancels sendTask, and the task's
        // onCancelled then closes the upload client.
        draftLoader = new ProgressDialog2(this);
        draftLoader.setMessage(getString(ResourceIds.StringRes.progress_waiting_title));
        draftLoader.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                AppLog.logMessage("", "on cancel by back button");
                if (sendTask != null) {

                    sendTask.cancel(true);
                }

            }
        });
        draftLoader.show();
    }

    private long calcSize(String[] photos) {
        // Collects the addresses into a set, which drops duplicates, and returns the thread id
        // PrivacyUtil finds or creates for that recipient set. sendMessage calls it on worker
        // threads; parseIntent calls it directly during onCreate.
        HashSet<String> address = new HashSet<String>();
        address.addAll(Arrays.asList(photos));
        return PrivacyUtil.getOrCreateThreadIds(this, address);
    }


    private void recycleBackground() {
        // Only an avatar backed by a bitmap is recycled, and only once. Recycling frees the pixels
        // at once, so no view may still be drawing this drawable.
        if (avatar != null && (avatar instanceof BitmapDrawable)) {
            Bitmap bm = ((BitmapDrawable) avatar).getBitmap();
            if (bm != null && !bm.isRecycled()) {
                bm.recycle();
                avatar = null;
                AppLog.logMessage("", "recycle compose personal background ");
            }
        }

    }

    /**
     * show loading dialog.
     */
    private void showLoadingDialog() {
        // Progress dialog for AttachmentTask. Cancelling it cancels whatever task loadTask holds
        // and clears the field; the task's onPostExecute closes the dialog through dismissDialog.
        progressDialog = new ProgressDialog2(this);
        progressDialog.setMessage(getString(ResourceIds.StringRes.progress_waiting_title));
        progressDialog.setCancelable(true);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                AppLog.logMessage("", "on cancel by back button");
                AsyncTask task = loadTask;
                if (task != null) {
                    task.cancel(true);
                    loadTask = null;
                }
            }
        });

        progressDialog.show();
    }

    /**
     * Returns the id of one selected message. In select-all mode the first adapter item not in the
     * exclusion set wins; otherwise the first key of the checked set is used. -1 means nothing is
     * selected, and ids are adapter item ids cast to int.
     */
    private int getSelectedId() {
        int position = 0;
        if (isSelectAll()) {
            for (position = 0; position < adapter.getItemCount(); position++) {
                int id = (int) adapter.getItemId(position);
                if (getNoCheckIds().get(id) == null) {
                    return id;
                }
            }
        } else {
            if (getCheckIds().size() > 0) {
                return getCheckIds().keyAt(0);
            }
        }
        return -1;
    }

    /**
     * Shrinks the photo slides so the whole slideshow fits the multimedia limit; other slides keep
     * their files.
     */
    private void resizeSlides(final List<AttachmentData> attachmentList, final long slideSize) {
        final Map<Integer, String> mapPath = new HashMap<>();
        for (int i = 0; i < attachmentList.size(); i++) {
            AttachmentData data = attachmentList.get(i);
            int type = data.getType();
            String path = data.getPath();
            // Only photo slides (type 0) with a path are resized. The map key is the slide's
            // index, so each result can be written back to the right slide.
            if (type == 0 && !TextUtils.isEmpty(path)) {
                mapPath.put(i, path);
            }
        }

        if (mapPath.size() <= 0) {
            addAttachments(attachmentList);
            return;
        }

        AppLog.logMessage("", "start slide Observable mapSize: " + mapPath.size());
        Observable.create(new ObservableOnSubscribe<Object[]>() {

            @Override
            public void subscribe(ObservableEmitter<Object[]> emitter) throws Exception {
                try {
                    int MAXSIZE = MediaContentChecker.getMaxSize();
                    // The space left after the other slides is split evenly. With a limit of
                    // 300000 bytes, slideSize 100000 and four photos, each photo gets 50000 bytes.
                    int maxSize = (int) ((MAXSIZE - slideSize) / mapPath.size());
                    AppLog.logMessage("", "start slide subscribe maxResize: " + maxSize +
                            "MAXSIZE: " + MAXSIZE + " slideSize: " + slideSize);
                    if (maxSize <= 0) {
                        emitter.onNext(null);
                    } else {
                        for (Integer pos : mapPath.keySet()) {
                            String path = mapPath.get(pos);
                            Uri uri = path.startsWith("file") || path.startsWith("content") ? Uri
                                    .parse(path) : Uri.fromFile(new File(path));
                            ImageMetadata imageMetadata = new ImageMetadata(PrivacyConversation.this, uri);
                            imageMetadata.setResizeEnabled(true);
                            // Images are bounded at 4096 by 4096 pixels and at 5000 bytes below
                            // the per-photo share, so in the example above each resized part aims
                            // at 45000 bytes.
                            PduPart pduPart = imageMetadata.getResizedPart(
                                    4096,
                                    4096,
                                    maxSize - 5000, imageMetadata.getContentType());
                            // A photo that cannot be resized keeps its original path, and the loop
                            // moves on to the next one.
                            if (pduPart == null) {
                                AppLog.logMessage("", "start slide subscribe part is null: ");
                                continue;
                            }
                            String fileName = new String(pduPart.getNameBytes());
                            String newPicPath = MmsPlusLinkUtils.getMmsCacheDir() + fileName;
                            CommonUtils.ensureParentDirectory(newPicPath);
                            File outFile = new File(newPicPath);
                            byte[] bytes = pduPart.getData();
                            AppUtils.writeBytesToFile(bytes, outFile);
                            emitter.onNext(new Object[]{pos, newPicPath});
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The emitter completes even after a caught exception, so onComplete attaches the
                // slides with whatever paths were replaced up to that point.
                emitter.onComplete();
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(
                new io.reactivex.observers.DisposableObserver<Object[]>() {

                    ProgressDialog2 waitDialog;

                    @Override
                    protected void onStart() {
                        super.onStart();
                        // The wait dialog cannot be cancelled, so the screen stays while files are
                        // written. onComplete attaches the slides and then closes it; onError
                        // closes it without attaching anything.
                        waitDialog = new ProgressDialog2(PrivacyConversation.this);
                        waitDialog.setCancelable(false);
                        waitDialog.setOwnerActivity(PrivacyConversation.this);
                        waitDialog.setMessage(getString(ResourceIds.StringRes.progress_waiting_title));
                        waitDialog.show();
                    }

                    @Override
                    public void onNext(Object[] o) {
                        // Runs on the main thread (observeOn), so each path change happens before
                        // onComplete calls addAttachments.
                        int pos = (int) o[0];
                        String newPicPath = (String) o[1];
                        attachmentList.get(pos).setPath(newPicPath);
                        AppLog.logMessage("", "start slide onNext pos: " + pos +
                                " newPicPath: " + newPicPath);
                    }

                    @Override
                    public void onComplete() {
                        AppLog.logMessage("", "start Observable onComplete");
                        addAttachments(attachmentList);
                        waitDialog.dismiss();
                        waitDialog.cancel();
                    }

                    @Override
                    public void onError(Throwable e) {
                        AppLog.logMessage("", "start Observable onError");
                        waitDialog.dismiss();
                        waitDialog.cancel();
                    }
                });
    }


    /**
     * Returns an empty list for any style but 0. The first MenuItem2 argument is the id
     * menuClickListener switches on. The voice entry is 14 or 15 depending on the voice setting
     * and is left out for other settings, and the document entry (19) needs API 21.
     */
    private List<MenuItem2> buildMenuItems(int style) {
        List<MenuItem2> children = new ArrayList<MenuItem2>();
        if (style != 0) {
            return children;
        }
        children.add(new MenuItem2(0, getString(ResourceIds.StringRes.dr_xml_ic_stab_pic), getString(ResourceIds.StringRes.pictrue)));
        children.add(new MenuItem2(13, getString(ResourceIds.StringRes.dr_xml_ic_stab_camera_panel), getString(ResourceIds.StringRes.camera)));
        children.add(new MenuItem2(4, getString(ResourceIds.StringRes.dr_xml_ic_stab_tv), getString(ResourceIds.StringRes.video)));
        String name = AppPrefs.getVoiceSetting(MmsApp.getInstance());
        if (VoiceRecognitionUtil.TYPE_HC.equals(name)) {
            children.add(new MenuItem2(14, getString(ResourceIds.StringRes.dr_xml_ic_stab_conver_text), getString(ResourceIds.StringRes.convertext)));
        } else if (VoiceRecognitionUtil.TYPE_GOOGLE.equals(name)) {
            children.add(new MenuItem2(15, getString(ResourceIds.StringRes.dr_xml_ic_stab_recording), getString(ResourceIds.StringRes.record_audio)));
        }
        children.add(new MenuItem2(1, getString(ResourceIds.StringRes.dr_xml_ic_stab_music), getString(ResourceIds.StringRes.music)));
        children.add(new MenuItem2(17,getString(ResourceIds.StringRes.dr_xml_btn_edit_more_time),getString(ResourceIds.StringRes.schedule_task_title)));
        children.add(new MenuItem2(2, getString(ResourceIds.StringRes.dr_xml_ic_stab_contact), getString(ResourceIds.StringRes.contact)));
        if (AppUtils.isSdkAtLeast21()) {
            children.add(new MenuItem2(19, getString(ResourceIds.StringRes.dr_xml_ic_stab_reft), getString(ResourceIds.StringRes.ref_str)));
        }
        children.add(new MenuItem2(3, getString(ResourceIds.StringRes.dr_xml_ic_stab_locate), getString(ResourceIds.StringRes.location)));
        children.add(new MenuItem2(6, getString(ResourceIds.StringRes.dr_xml_ic_stab_stroe), getString(ResourceIds.StringRes.my_store_title)));
        children.add(new MenuItem2(16, getString(ResourceIds.StringRes.dr_xml_ic_stab_template), getString(ResourceIds.StringRes.menu_qucik_text)));
        children.add(new MenuItem2(5, getString(ResourceIds.StringRes.dr_xml_ic_stab_scrawl), getString(ResourceIds.StringRes.graffiti)));
        children.add(new MenuItem2(8, getString(ResourceIds.StringRes.dr_xml_ic_stab_slide), getString(ResourceIds.StringRes.slideshow)));
        children.add(new MenuItem2(9, getString(ResourceIds.StringRes.dr_xml_ic_stab_spellcheck), getString(ResourceIds.StringRes.spelling)));
        children.add(new MenuItem2(10, getString(ResourceIds.StringRes.dr_xml_ic_stab_addsubject), getString(ResourceIds.StringRes.add_subject)));
        children.add(new MenuItem2(11, getString(ResourceIds.StringRes.dr_xml_ic_stab_e_card), getString(ResourceIds.StringRes.ecard)));

        return children;
    }
    public static final int REQUEST_PICK = 18;
    private static final int ID_BASE = 9700;
    private int messageCount;
    private int remainingChars;
    private String encryptMode = "disable";
    private boolean exitOnSent;

    private int scrollPosition = 0;
    private LinearLayout bottomBar;

    private int draftState = 0;
    public String extraText;
    private MessageRecyclerAdapter adapter3;
    private ProgressDialog2 loadingDialog;
    private int editMode;
    boolean loadFinished = false;

    /**
     * Returns the composer to an empty text message after a send or when attachments are set.
     */
    private void resetInput() {
        if (attachPopup != null) {
            attachPopup.clear();
        }
        inputEditor.requestFocus();
        // The watcher is detached while the text is cleared, so no MSG_UPDATE_TEXT is queued.
        // draftBody is therefore reset by hand below, and the watcher is attached again at the
        // end.
        inputEditor.removeTextChangedListener(inputWatcher);
        inputEditor.setText("");
        // Flag 1 with enabled false asks updateSendType for text mode without a toast; a subject,
        // a length flag or remaining attachments can still keep it multimedia.
        updateSendType(1, false, false);

        clearSubject();
        TextKeyListener.clear(inputEditor.getText());

        draftBody = "";
        refreshInputPanel();
        syncInputLength();
        inputEditor.addTextChangedListener(inputWatcher);


        // The panel and keyboard close only when the hide-after-send setting is on and the emoji
        // panel exists.
        if (AppPrefs.isHideKeyboardAfterSend(getApplicationContext())) {
            if (adapter2 != null) {
                adapter2.handleBackPressed();
                hideKeyboard(inputEditor);
            }
        }

        // Any schedule is cleared along with the text, and draftState returns to 0, so
        // hasPendingSend reports no schedule.
        if (draftManager != null) {
            draftManager.reset();
            draftState = 0;
        }
    }

    private void reserved() {
    }

    /**
     * Built from the current threadId on each call, so it follows later changes made by
     * setConversationId.
     */
    private Uri getThreadUri() {
        return ContentUris.withAppendedId(PrivacyProvider.CONVERSATION_URI, threadId);
    }

    /**
     * Without a cached name, the address converted by PhoneNumberHelper.toE164 for the current
     * country is stored in contactName and reused on later calls.
     */
    private String getContactName() {

        if (TextUtils.isEmpty(contactName)) {
            contactName = PhoneNumberHelper.toE164(address, PhoneNumberHelper.getCountryIso());
        }
        return contactName;
    }

    /**
     * Stores the body, subject and attachments as a draft for this address. onStop calls it and
     * swallows any exception.
     */
    private void saveDraft() {
        if (TextUtils.isEmpty(address)) {
            return;
        }
        // While a scheduled message with attachments is being edited, the draft is saved only when
        // draftState is 1, a new schedule.
        if (hasAttachments() && draftState != 1) {
            return;
        }
        // Text in the full editor dialog replaces draftBody when that dialog holds any.
        if (!isInputEmpty()) {
            draftBody = (composer.editor.getText().toString());

        }
        ConversationDraft draft = new ConversationDraft();
        draft.setListener(draftListener);
        draft.setSubject3(inputEditText.getText().toString());
        draft.setBodyText(draftBody);
        draft.setDraftType(editMode);
        draft.setKeepEmpty(includeQuote);
        draft.setForceType(includeSignature);
        draft.setMessageBox((int) threadId);
        if (hasAttachments()) {
            if (draftManager != null) {
                draft.setTaskConfig(draftManager.getScheduledItem().getScheduledDraftData());
            }
        }
        // Several photos (type 7) or a file-link attachment are not stored as a draft; the method
        // returns without saving anything.
        if (attachPopup != null) {
            if (attachPopup.getType() == 7 || attachPopup.hasAttachment()) {
                return;
            }
            draft.setParts3(attachPopup.getAttachments());
        }
        // When adapter3 has items, the draft goes to the known thread. Otherwise a thread id is
        // found or created for the address first and stored in threadId.
        if (adapter3 != null && adapter3.getItemCount() != 0) {
            draft.saveDraft((int) threadId, address);
        } else {
            threadId = (int) PrivacyUtil.getOrCreateThreadId(MmsApp.getAppContext(), address);
            draft.saveDraftInternal((int) threadId, true, address);
        }
    }

    /**
     * mode is the lock type from applySimSettings. 1 opens the pattern check and 2 the PIN check,
     * both returning as request 552 to onActivityResult. 3 shows the password dialog, whose result
     * arrives in onConfirm or onCancel; a dialog already on screen is not shown twice. Other
     * values do nothing.
     */
    private void checkPrivacyAccess(int mode) {
        AppPrefs.PrivacyMode pl = AppPrefs.PrivacyMode.PRIV;
        switch (mode) {
            case 1:
                Intent in = new Intent(getApplicationContext(), ConfirmLockPatternActivity.class);
                in.putExtra(ConfirmLockPatternActivity.EXTRA_HEADER, getString(ResourceIds.StringRes.lockpattern_need_to_unlock_use));
                in.putExtra(ConfirmLockPatternActivity.EXTRA_PATTERN_TYPE,
                        pl);
                in.putExtra(ConfirmLockPatternActivity.EXTRA_TAG, true);
                in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP);

                startActivityForResult(in, 552);
                break;
            case 2:
                Intent intent = new Intent(getApplicationContext(),
                        NumPinActivity.class);
                intent.putExtra(NumPinActivity.EXTRA_VERIFY_MODE, true);
                intent.putExtra(NumPinActivity.EXTRA_FROM_SETTINGS, true);
                intent.putExtra(NumPinActivity.EXTRA_LOCK_TYPE, pl);
                intent.putExtra(NumPinActivity.EXTRA_FINISH_ON_KEY, true);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivityForResult(intent, 552);
                break;
            case 3:
                if (mediaPicker != null && mediaPicker.isShowing()) {
                    return;
                }

                mediaPicker = new PasswordVerifyDialog(this, false);
                mediaPicker.setMode(8);
                mediaPicker.setCallback(this);
                mediaPicker.getWindow().addFlags(
                        WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
                mediaPicker.show();

                break;
        }
    }

    private void openPrivacyList() {
        // Opens the privacy list with NEED_CHECK_SECURITY_KEY set to false.
        Intent in = new Intent(this, PrivacyConversationList.class);
        in.putExtra(PrivacyConversationList.NEED_CHECK_SECURITY_KEY, false);
        startActivity(in);
    }

    /**
     * Loads the multimedia body by message id, copies the first image part to a temporary file and
     * uploads it through startImageSave. Later image parts are ignored, and a load failure is only
     * logged.
     */
    private void saveFirstImage(long mid) {
        Uri uri = ContentUris.withAppendedId(PrivacyMmsProvider.CONTENT_URI, mid);
        PduBody mPduBody;
        try {
            mPduBody = Slideshow.loadPduBody(this, uri);
        } catch (MmsException e) {
            AppLog.logInfoError("PrivacyConversation", e.getMessage(), e);
            return;
        }

        int partsNum = mPduBody.getPartsNum();
        for (int i = 0; i < partsNum; i++) {
            PduPart part = mPduBody.getPart(i);
            String type = new String(part.getContentType());
            if (MediaTypeUtil.isImageType(type)) {
                AppLog.logMessage("", "begin save image to tmp file");
                String path = AppUtils.savePartToTemp(getApplicationContext(), part);

                if (!TextUtils.isEmpty(path)) {
                    startImageSave(path);
                }
                break;
            }
        }
    }

    private void scrollToSearchResult() {

        // A non-negative saved offset means the paged model recorded where the item sat. The item
        // is placed at that pixel offset, less the top padding once the layout has a height. A
        // negative offset only scrolls the saved position into view.
        int relativePos = contactCache.getData().pagedModel.getSavedOffset();
        if (relativePos >= 0) {
            int start = contactCache.getData().pagedModel.getSavedPosition();
            AppLog.logDefault("query", "search complete,jump to:" + start);

            if (layoutManager.getHeight() == 0) {
                layoutManager.scrollToPositionWithOffset(start, relativePos);
            } else {
                layoutManager.scrollToPositionWithOffset(start, relativePos - layoutManager.getPaddingTop());
            }
        } else {

            int start = contactCache.getData().pagedModel.getSavedPosition();
            layoutManager.scrollToPosition(start);

            AppLog.logDefault("query", "Search finish scroll to\uff1a" + start);

        }
    }

    private void scrollToLast() {
        if (adapter3 != null) {
            scrollToPosition(adapter3.getItemCount() - 1, false);
        }
    }

    private void scrollToPosition(int item, boolean smooth) {
        // Negative positions, as scrollToLast produces for an empty list, are ignored.
        if (item < 0) {
            return;
        }
        if (smooth) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) messageList.getLayoutManager();
            int first = layoutManager.findFirstVisibleItemPosition();
            // Long smooth scrolls start with a jump. With target 10 and first visible 100 the
            // difference is -90, so the list jumps to 25 and only the last 15 rows animate.
            int diff = item - first;
            int prevItem = -1;
            if (diff > 15) {
                prevItem = Math.max(0, item - 15);
            } else if (diff < -15) {
                prevItem = Math.min(layoutManager.getItemCount() - 1, item + 15);
            }
            if (prevItem != -1) {
                messageList.scrollToPosition(prevItem);
            }

            messageList.smoothScrollToPosition(item);
        } else {
            messageList.scrollToPosition(item);
        }
    }

    private void startImageSave(final String img) {

        // The dialog is created before the task starts, so progress updates and onPostExecute
        // always find draftLoader set.
        showQueryDialog();
        sendTask = new ImageUploadTask();
        sendTask.execute(img);
    }

    private boolean hasAttachments() {
        // True for any attachment type above 0; a null attachPopup counts as no attachment.
        return attachPopup != null && attachPopup.getType() > 0;
    }

    private boolean hasText() {
        return inputEditor.length() > 0;
    }

    // Sends at once when an icon is tagged "1", else after the configured delay.
    private void startSendDelay() {
        // A tag of 1 means a countdown is already running. The finish message posted here has arg1
        // 0, so mHandler cancels that countdown instead of sending.
        if ((sendButton.getTag() != null && "1".equalsIgnoreCase(sendButton.getTag()
                .toString())) || (closeIcon != null && closeIcon
                .getTag() != null && "1".equalsIgnoreCase(closeIcon
                .getTag().toString()))) {
            mHandler.sendEmptyMessage(2);
            return;
        }
        // encryptMode holds "disable" for an immediate send or a delay in milliseconds. For "3000"
        // the thread sleeps 150 ms per step over 20 steps and then sends. Long.parseLong throws
        // for any other text.
        if ("disable".equalsIgnoreCase(encryptMode)) {
            selectSim();
        } else {
            long duration = Long.parseLong(encryptMode);
            backgroundThread = new BackgroundThread();
            backgroundThread.setDuration(duration);
            backgroundThread.start();
        }
    }

    private void showConvertingToast(boolean toMms) {
        // true means the message became multimedia (the picture-message wording); false means it
        // went back to text.
        if (toMms) {
            Toast.makeText(this, ResourceIds.StringRes.converting_to_picture_message,
                    Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, ResourceIds.StringRes.converting_to_text_message,
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Locks the activity like selectSim does and passes the mode straight to sendMessage.
     */
    private synchronized void setSendMode(int which) {
        sendMessage(which);
    }

    private void updateMessageType(int flag, boolean enabled) {
        // Same as updateSendType with showMessage true, so any change of message type shows a
        // toast.
        updateSendType(flag, enabled, true);
    }

    private void sendMessage(int mode) {
        // Scrolls to the newest message before the send starts.
        scrollToLast();
        int sendMode = AppPrefs.SEND_SIM_DEFAULT;
        if (mode == 1) {
            sendMode = AppPrefs.SEND_SIM_ALT;
        }
        // This local shadows the field of the same name. mode 1 selects the alternate SIM, and a
        // SIM that may not send stops here with a dialog before any draft is built.
        if (!ConversationUtil.isSimAllowed(this, sendMode)) {
            ConversationUtil.showSimEnableDialog(this);
            return;
        }
        SharedPreferences prefs = CommonUtils.getDefaultPreferences(this);
        String[] addrs = conversationInfo.getAddresses();
        // With the split-thread setting on and more than one address, onExit closes the screen
        // after sending.
        boolean isSplitNeed = prefs.getBoolean("pkey_split_thread", false)
                && addrs.length > 1;
        String content = null;

        content = draftBody;

        // Text messages get the prefix and one of two endings: mode 1 adds altSuffixText, other
        // modes add draftContent. With prefix "Hi\n", body "ok" and draftContent "\n--sig" the
        // text becomes "Hi\nok\n--sig"; an empty body gives "Hi\n--sig".
        if (editMode == 0) {
            if (mode == 1) {
                if (!TextUtils.isEmpty(content)) {
                    content = prefixText + content + altSuffixText;
                } else {
                    content = prefixText + altSuffixText;
                }
            } else {
                if (!TextUtils.isEmpty(content)) {
                    content = prefixText + content + draftContent;
                } else {
                    content = prefixText + draftContent;
                }
            }

            // Character conversion runs after joining, so the prefix and suffix are converted
            // along with the body.
            if (AppPrefs.isCharConversionEnabled(AppUtils.getAppContext2())) {
                content = AppUtils.getLocalizedString(content);
            }

        }

        // File-link attachments go out as link text placed before the body, and a record of each
        // link is stored.
        if (attachPopup != null && attachPopup.hasAttachment()) {
            String urlLinks = MmsPlusLinkUtils.buildMmsPlusText(attachPopup.getAttachmentModel());
            if (!TextUtils.isEmpty(content)) {
                content = urlLinks + content;
            } else {
                content = urlLinks;
            }
            MmsPlusLinkUtils.insertLinkRecord(this, attachPopup.getAttachmentModel());
        }

        // The body and schedule are captured here, so the worker threads below send the values of
        // this moment even after onExit clears the editor.
        final String sendContent = content;
        final ScheduledSendInfo scheduleInfo = (draftManager != null ? draftManager.getScheduledItem() : null);
        ConversationDraft draft = new ConversationDraft();
        draft.setListener(draftListener);
        draft.setSubject3(inputEditText.getText().toString());
        draft.setBodyText(sendContent);
        draft.setDraftType(editMode);
        draft.setKeepEmpty(includeQuote);
        draft.setForceType(includeSignature);
        draft.setAddresses(addrs);
        draft.setExtraId((int) threadId);
        draft.setExtraInfo(address);
        // hasPendingSend() makes sure draftManager, and so scheduleInfo, is set before it is read.
        if (hasAttachments() && hasPendingSend()) {
            // The cached transcription for the scheduled message id is removed before the schedule
            // data is attached to the draft.
            ScheduledMessagePlantHelper.Companion.getInstance().removeTranscriptionResult(scheduleInfo.getCacheMsgId(), 1);
            draft.setTaskConfig(scheduleInfo.getScheduledDraftData());
        }

        if (attachPopup != null) {
            // A quote (type 8) goes out as text that combines the quoted message with the body and
            // is marked as a quote. Any other attachment list becomes the draft's parts.
            if (attachPopup.getType() == 8) {
                draft.setBodyText(ContentTypes.buildQuoteText(
                        (attachPopup.getAttachments().get(0).getText()),
                        content));
                draft.setQuote(1);
            } else {
                draft.setParts3(attachPopup.getAttachments());
            }
        }
        // Fills the draft's message fields for this thread and address before a worker thread
        // takes it.
        draft.applyToMessage((int) threadId, address);

        if (hasAttachments() && hasPendingSend()) {
            // Scheduled path. The state is copied now. On the worker thread the thread id for all
            // addresses is found and stored (ignored while a draft is saved) and the message is
            // scheduled. Any saved draft is then deleted, and the loader restarts on the main
            // thread.
            final int state = draftState;

            new Thread(new Runnable() {

                @Override
                public void run() {
                    final long thread = calcSize(addrs);
                    setConversationId(thread);
                    draft.setExtraId((int) thread);
                    ScheduledHelper.scheduleMms(draft, scheduleInfo, mode, state);
                    if (draftSaved) {
                        draft.deleteDraft((int) thread);
                    }
                    draftSaved = false;
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            startLoader();
                        }
                    });

                }
            }).start();

        } else {
            // Immediate path. The message is sent on a worker thread with the SIM chosen by mode,
            // and any saved draft for the thread is deleted. The thread id is then stored, and the
            // list loader restarts on the main thread.
            new Thread(new Runnable() {

                @Override
                public void run() {
                    final long thread = calcSize(addrs);
                    AppLog.logDefault("PrivacyConversation", "start Thread send msg");
                    int sendMode = AppPrefs.SEND_SIM_DEFAULT;
                    if (mode == 1) {
                        sendMode = AppPrefs.SEND_SIM_ALT;
                    }
                    AppLog.logDefault("PrivacyConversation", "Thread send msg end uri:" + MessageSender.sendMessage(PrivacyConversation.this,
                            address, draft, sendMode, 0));

                    if (draftSaved) {
                        draft.deleteDraft((int) thread);
                    }
                    draftSaved = false;
                    setConversationId(thread);
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            startLoader();

                        }
                    });

                }
            }).start();

        }

        // Runs on the main thread as soon as the worker threads start, without waiting for them.
        onExit(isSplitNeed);
    }

    /**
     * Keeps editMode in step with the content: 0 for text, 1 for multimedia. flag says what
     * changed: 1 attachments, 2 the length limit (kept in includeQuote), 3 the subject (kept in
     * includeSignature), 4 a file link (which also clears the subject).
     */
    private void updateSendType(int flag, boolean enabled, boolean showMessage) {
        // Group conversations are always multimedia and file-link attachments always text,
        // whatever the flag.
        if (hasMultipleRecipients()) {
            editMode = 1;
            return;
        }

        if (attachPopup != null && attachPopup.hasAttachment()) {
            editMode = 0;
            return;
        }

        if (flag == 2) {
            includeQuote = enabled;
        }

        if (flag == 3) {
            includeSignature = enabled;
        }
        if (flag == 4) {
            includeSignature = false;
            clearSubject();
        }

        // Nothing changes when the mode already matches the request. A request for text keeps
        // multimedia while attachments that are not a file link remain, or while the subject or
        // length flag is set. Removing the subject of an overlong message therefore leaves
        // editMode at 1.
        if (editMode == (enabled ? 1 : 0)) {
            return;
        }
        if (enabled) {
            enabled = true;
        } else {
            enabled = (attachPopup != null
                    &&
                    (attachPopup.getAttachments() != null && attachPopup
                            .getAttachments().size() > 0 && !attachPopup
                            .hasAttachment())) || (includeSignature || includeQuote);
        }
        // A toast appears only when the mode really changes and showMessage is set.
        if (editMode != (enabled ? 1 : 0)) {
            editMode = enabled ? 1 : 0;
            if (showMessage) {
                showConvertingToast(enabled);
            }
        }
    }

    /**
     * Runs before super.onCreate, so it sets fields only and touches no views.
     */
    private void parseIntent(Bundle bundle, Intent intent) {
        if (bundle != null) {
            // Restored state takes priority over the intent. The search time and the highlight
            // string are still read from the intent.
            threadId = bundle.getLong("thread_id", 0);
            address = bundle.getString("address");
            exitOnSent = bundle.getBoolean("exit_on_sent", false);
            subject = bundle.getString("subject");
            draftBody = bundle.getString("sms_body");
            lastMessageId = bundle.getLong("search_message_id");
            lastSelectedId = intent.getLongExtra("search_message_time", -1);
            String type = bundle.getString("search_message_type");
            draftText = TextUtils.isEmpty(type) ? "search_message_id" : type;
            draftAddress = intent.getStringExtra("search_highlight_string");
            messageSearchFlag = intent.getIntExtra("showMessageSearch", 0);
            // A search id or time marks a search open: scrollPosition 2 and the matching row index
            // become the PagedModel's starting point.
            if (lastMessageId != -1 || lastSelectedId != -1) {
                scrollPosition = 2;
                searchPosition = PrivacyUtil.queryCount((int) threadId, (int) lastMessageId);
            }
        } else {
            threadId = intent.getLongExtra("thread_id", 0);
            lastSelectedId = intent.getLongExtra("search_message_time", -1);
            lastMessageId = intent.getLongExtra("search_message_id", -1);
            draftAddress = intent.getStringExtra("search_highlight_string");
            String type = intent.getStringExtra("search_message_type");
            draftText = TextUtils.isEmpty(type) ? "search_message_id" : type;
            messageSearchFlag = intent.getIntExtra("showMessageSearch", 0);
            if (lastMessageId != -1 || lastSelectedId != -1) {
                scrollPosition = 2;
                // The "time" search type finds the row by timestamp; any other type finds it by
                // message id.
                if (TextUtils.equals("time",
                        draftText)) {
                    searchPosition = PrivacyUtil.queryNextIndex((int) threadId,
                            lastSelectedId);
                } else {
                    searchPosition = PrivacyUtil.queryCount((int) threadId,
                            (int) lastMessageId);
                }

            }

            address = intent.getStringExtra("address");
            // Without a thread id extra, the second path segment of the data URI is used: for the
            // path "/threads/42" the segments are "threads" and "42", giving 42. A segment that is
            // not a number is logged and leaves the id at 0.
            if (threadId <= 0) {
                Uri uri = intent.getData();
                if (null != uri && uri.getPathSegments().size() >= 2) {
                    try {
                        threadId = Long.parseLong(uri.getPathSegments().get(1));
                    } catch (NumberFormatException ex) {
                        AppLog.logEverywhere("PrivacyConversation", "Thread ID must be a Long.");
                    }
                }
            }
            exitOnSent = intent.getBooleanExtra("exit_on_sent", false);
            draftBody = intent.getStringExtra("sms_body");
            subject = intent.getStringExtra("subject");
        }

        // A subject from outside turns the message into multimedia through flag 3.
        if (!TextUtils.isEmpty(subject)) {
            updateMessageType(3, true);
        }
        if (draftBody == null) {
            draftBody = "";
        }
        // Without an address, the thread's address is looked up. Without a thread either, the
        // URI's scheme-specific part is used ("5551234" for "smsto:5551234"), and a thread is
        // found or created for it.
        if (address == null) {
            if (threadId > 0) {
                address = PrivacyUtil.getAddressByThreadId(getApplicationContext(), threadId);
            } else {
                address = getSchemePart(intent);
                if (!TextUtils.isEmpty(address)) {
                    threadId = calcSize(new String[]{address});
                }
            }
        }
    }

    private void toggleSelectAll() {
        // Flips between all and none, then redraws every row so the check marks follow.
        if (isSelectAll()) {
            uncheckAll();
        } else {
            checkAll();
        }
        adapter.notifyDataSetChanged();
    }

    private void updateLogo(boolean show) {
        final Toolbar toolbar = getViewSetting().getToolbar();
        // The logo is hidden when asked or when conversation info is missing. Otherwise it is the
        // contact's avatar when avatars are on, else the encrypted-channel icon (on or off form)
        // when the contact has network access, else nothing.
        if (!show) {
            toolbar.setLogo(null);
            return;
        }
        if (conversationInfo == null) {
            toolbar.setLogo(null);
            return;
        }
        if (AppPrefs.isShowAvatar(getApplicationContext(), address)) {
            String id = contactCache.getData().getConversationIdString();
            ConvAvatarUtil.loadMiddleAvatarAsync(this, getApplicationContext(), id, address, new ConvAvatarUtil.AvatarCallback() {
                @Override
                public void onLoaded(Drawable drawable) {
                    toolbar.setLogo(drawable);
                }
            });
        } else if (EncryptedCommunicationUtil.hasNetworkAccess(getContactName())) {
            toolbar.setLogo(EncryptedCommunicationUtil.isEncryptedSwitchOpen(getContactName()) ? ResourceIds.DrawableRes2.ic_handcentnet : ResourceIds.DrawableRes2.ic_handcentnet_delete);
        } else {
            toolbar.setLogo(null);
        }
    }

    private void checkTtsData() {
        // Starts the data check only when no engine exists. The result returns as request 14: a
        // positive result code (CHECK_VOICE_DATA_PASS is 1) builds the engine, and any other opens
        // the installer.
        if (tts == null) {
            Intent checkIntent = new Intent();
            checkIntent.setAction(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
            startActivityForResult(checkIntent, REQUEST_AUDIO);

        }
    }

    public static void setEmojiSendType(boolean isEnable, Context context) {
        // Stores one of two fixed converted strings under pref_emoji_send_type. commit writes
        // synchronously, so the value is saved when the method returns.
        SharedPreferences prefs = CommonUtils.getDefaultPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();

        if (isEnable) {
            editor.putString("pref_emoji_send_type", hcautz.getInstance().convertString("32D12FDD63991195"));
        } else {
            editor.putString("pref_emoji_send_type", hcautz.getInstance().convertString("296646023BE9A737"));
        }
        editor.commit();
    }

    /**
     * Refreshes the counter text and may switch between text and multimedia based on the length.
     */
    private void updateCounter() {

        int[] counterLengths;
        String text = inputEditor.getText().toString();
        // Counts the text as it will be sent, with prefix and signature and after character
        // conversion.
        text = prefixText + text + draftContent;

        if (AppPrefs.isCharConversionEnabled(AppUtils.getAppContext2())) {
            text = AppUtils.getLocalizedString(text);
        }

        // calculateLength returns the part count, the code units used, the units left in the
        // current part and the encoding size. Element 1, the units used, goes into remainingChars,
        // and B takes the units left.
        counterLengths = SmsMessage.calculateLength(text, false);
        messageCount = counterLengths[0];
        remainingChars = counterLengths[1];
        int B = counterLengths[2];
        // Only an empty text yields one part with 0 used; B is then shown as 160.
        if (messageCount == 1 && remainingChars == 0) {
            B = 160;
        }
        // In bytes mode the counter reads "(left/limit bytes)": 30 units of 80 gives "(50/80
        // bytes)". Going over the limit switches to multimedia through flag 2.
        if (isBytesMode) {
            int length = AppUtils.getCharWidthUnits(text);
            counterView.setText("(" + String.valueOf(maxBodyLength - length) + "/" + maxBodyLength + " bytes)");
            if (!autoSend) {
                return;
            }
            updateMessageType(2, length > maxBodyLength);
        } else {
            // In part mode the counter appears only once the editor wraps past one line and reads
            // "left/parts": 170 plain characters take two parts with 136 left, shown as "136/2".
            // Reaching maxSmsLength parts switches to multimedia.
            if (inputEditor.getLineCount() <= 1) {
                counterView.setVisibility(View.GONE);
            } else {
                counterView.setVisibility(View.VISIBLE);
                counterView.setText(String.valueOf(B)
                        + "/"
                        + String.valueOf(messageCount));
            }
            if (!autoSend) {
                return;
            }


            updateMessageType(2,
                    messageCount >= maxSmsLength);

        }

        // Multimedia messages never show the counter.
        if (editMode == 1) {
            counterView.setVisibility(View.GONE);
        }

    }

    // A right swipe leaves the conversation.
    private class FlingGestureListener extends
            GestureDetector.SimpleOnGestureListener {

        /**
         * Fires on a mostly horizontal fling of at least 60 dp, which is 180 px at density 3.0.
         * Only rightward flings leave the screen, and only when no swiped list item is open.
         * Returning false lets other handlers still see the gesture.
         */
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float ve,
                               float vy) {
            if ((e2 == null || (e1 == null))) {
                return false;
            }
            int distantX = ((int) e2.getX()) - ((int) e1.getX());
            int distantY = Math.abs(((int) e2.getY()) - ((int) e1.getY()));
            float scale = AppUtils.getDisplayDensity();

            if (Math.abs(distantX) >= 60 * scale
                    && Math.abs(distantX) > distantY) {
                if (distantX >= 0 && !SwipeRecyclerView.SwipeTouchListener.itemsClosed) {
                    handleBack();
                }
            }
            return false;
        }

        private static final int SWIPE_MIN_DISTANCE = 60;
    }
    private boolean focusPending;
    private boolean isLandscape;
    public final static int MSG_ERROR = 9;
    private static final int DELETE_TOKEN_BASE = 9900;
    public boolean hungarianMode = false;
    public boolean czechMode = false;
    public boolean slovakMode = false;
    public boolean spanishMode = false;
    public boolean frenchMode = false;
    public boolean polishMode = false;
    private boolean canReturnToList = true;
    private Drawable sendStopDrawable = null;



    private void toggleAttachPanel() {
        // Creates the attachment editor with its callbacks on first use; later calls only clear
        // it, so callers set the new content right after this call.
        if (null == attachPopup) {
            attachPopup = new AttachmentHolder(this, attachLayout,
                    new BubbleImageCallback() {
                        @Override
                        public void setBubbleImage(AudioMessageView audioMessageView, Uri uri) {
                            AudioPlayerManager.getInstance().play(audioMessageView, uri, 0l);

                        }

                        @Override
                        public void onLoadStart() {
                            // The slide editor is opened with the current attachments as its
                            // starting slideshow, and its result returns as request 1.
                            startMediaPicker(1);
                        }

                        @Override
                        public void onLoadProgress(int action) {

                            List<AttachmentData> list = attachPopup.getAttachments();
                            boolean isVcard = attachPopup.hasAttachment();
                            MediaInfo minfo = attachPopup.getAttachmentModel();

                            AttachmentData info = null;
                            // A file link takes its path from the model's URI, other attachments
                            // from the first list item; with neither, the action is ignored.
                            if (isVcard) {
                                if (null == minfo) return;
                            } else {
                                if (null == list || list.size() == 0) {
                                    return;
                                }
                                info = list.get(0);
                            }
                            String path = isVcard ? minfo.getUri().toString() : info.getPath();

                            // Action codes: 1 opens the selection screen with request code MSG_ERROR
                            // (9), 3 plays the video, and 5 opens the editor. Any other value is
                            // ignored.
                            if (action == 1) {
                                Intent intent = ActivityLauncher.getInstance().createSelectionIntent(PrivacyConversation.this, "mainActivity", path);
                                PrivacyConversation.this.startActivityForResult(intent, MSG_ERROR);
                            } else if (action == 3) {
                                ActivityLauncher.getInstance().openVideoPlayer(PrivacyConversation.this, path);
                            } else if (action == 5) {
                                Uri uri = null;
                                // content and file URIs are used as given; a bare path becomes a
                                // file URI.
                                if (path.startsWith("content") || path.startsWith("file")) {
                                    uri = Uri.parse(path);
                                } else {
                                    File file = new File(path);
                                    uri = Uri.fromFile(file);
                                }
                                ConversationUtil.openEditor(PrivacyConversation.this, uri);
                            }
                        }

                        @Override
                        public void loadBubbleImage(int type, Uri uri, ImageView imageView) {
                            // Type 2 gets no preview; other types load an 80x80 centre-cropped
                            // thumbnail with a placeholder.
                            if (type == 2) return;
                            BaseRequestOptions<RequestOptions> options = new RequestOptions();
                            options.placeholder(ResourceIds.DrawableRes2.empty_photo)
                                    .centerCrop()
                                    .override(80, 80);
                            Glide.with(PrivacyConversation.this).load(uri).apply(options).into(
                                    imageView);
                        }

                        @Override
                        public void onLoadFailed() {
                            // A failed load removes the editor entirely and returns to a plain
                            // text message.
                            attachPopup.clear();
                            attachPopup = null;
                            resetInput();
                            updateMessageType(1, false);
                        }

                        @Override
                        public void clearBubbleImage() {
                            // The editor's send request takes the normal send path, including any
                            // delayed countdown.
                            sendMessage();
                        }
                    });
        } else {
            attachPopup.clear();
        }


    }

    private void updateEncryptedMenu() {
        AppLog.debug("PrivacyConversation", "EncryptedC test updateEncryptedCommunicationMenu: " + getContactName());
        // The encrypted-channel menu item is checked when encryption is on for this contact name;
        // a menu without that item is left alone.
        Menu menu = getNormalMenus();
        MenuItem item = menu.findItem(ResourceIds.IdRes.encrypted_communication);
        if (item != null) {
            boolean enableNetworkAccess = EncryptedCommunicationUtil.isConversationEncryptionEnabled(getContactName());
            AppLog.debug("PrivacyConversation", "EncryptedC test updateEncryptedCommunicationMenu enableNetworkAccess: " + enableNetworkAccess);
            item.setChecked(enableNetworkAccess);
        }
    }

    private void loadBackground(boolean recreate) {
        applyToolbarSkin();

        // Picks the background key: the fixed encrypted background when the contact can use
        // encrypted messages and night mode is off, otherwise the address itself.
        boolean isEC = EncryptedCommunicationUtil.canOpenEncryptedCommunication(this.address);

        String fileName = "";

        if (!NightModeManager.isNightMode() && isEC) {
            fileName = "velrodex_encrypted";
        } else {
            fileName = this.address;
        }

        // The callback may arrive after the screen has started finishing, so it checks that first.
        // It also passes the drawable to the palette extraction used for bubble colours.
        ConvAvatarUtil.AvatarCallback callback = new ConvAvatarUtil.AvatarCallback() {
            @Override
            public void onLoaded(Drawable avatar) {
                AppLog.debug("PrivacyConversation", "privacy initbackground onLoadFinish start");
                if (!isFinishing()) {
                    AppLog.debug("PrivacyConversation", "privacy initbackground onLoadFinish setbg");
                    MsgDrawables.getInstance().extractPaletteColor(avatar);
                    getWindow().setBackgroundDrawable(avatar);
                }
            }
        };
        // recreate true passes false as the second argument of loadConversationBg, and recreate
        // false passes true.
        if (recreate)
            BgRecourseUtil.getInstance().loadConversationBg(this, false, fileName, callback);
        else
            BgRecourseUtil.getInstance().loadConversationBg(this, true, fileName, callback);
    }

    private void syncInputLength() {
        // Recomputes the buttons from the editor's current length.
        updateAttachmentIcons(inputEditor.length());
    }


    private void handleActionItem(int action) {

        // Actions come from the AttachMenuAdapter badges. 18 picks a mobile number (request 5,
        // sent as a contact card). 19 picks a group (request 4, appended as text). 20 picks
        // another kind of number (request 6, placed in the editor).
        switch (action) {
            case MENU_ACTION_ATTACH:
                launchSelectActivity(5);
                break;
            case 19:
                Intent intent = new Intent(PrivacyConversation.this, ContactSelectActivity2.class);
                intent.putExtra("STYLE", ContactListView.ACTION_VIEW_CONTACT);
                intent.putExtra("ACTION_MODE", ContactListView.ACTION_PICK_GROUP);
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                startActivityForResult(intent,
                        4);
                break;
            case 20:
                launchSelectActivity(6);
                break;
            default:
                break;
        }
    }

    private void refreshBottomBar(boolean isNewUI) {
        // true rebuilds the compose view, restores the body and, when includeSignature is set, the
        // subject field. false only refreshes the existing view for the address. Both paths update
        // the panel's resource settings.
        if (isNewUI) {
            initComposeView();
            inputEditor.setText(this.draftBody);


            if (this.includeSignature) {
                showEditBox();
                inputEditText.setText(this.subject);
                this.subject = null;
            }
            AppLog.info("PrivacyConversation", "initBottomBackground reFresh sendpenView Ui");
        } else {
            composeView.refresh(address);
            AppLog.info("PrivacyConversation", "initBottomBackground upDate sendpenView data");
        }
        adapter2.setmRecouseSettingInf(MsgDrawables.getInstance().getResourceInfo());
    }

    private void adjustEditLines() {
        // Fits the body editor. Portrait (isSmsEnabled) allows 3 lines with a subject and 4
        // without; landscape allows 2 and 3. With a subject shown, a body already past the limit
        // is also cut to it.
        if (null != inputEditText && inputEditText.getVisibility() == View.VISIBLE) {
            if (isSmsEnabled()) {
                inputEditor.setMaxLines(3);

                if (inputEditor.getLineCount() > 3) {
                    inputEditor.setLines(3);
                }
                AppLog.debug("", "setEditLines:3");
            } else {
                inputEditor.setMaxLines(2);
                if (inputEditor.getLineCount() > 2) {
                    inputEditor.setLines(2);
                }
                AppLog.debug("", "setEditLines:2");
            }

        } else {
            if (isSmsEnabled()) {
                inputEditor.setMaxLines(4);
            } else {
                inputEditor.setMaxLines(3);
            }
        }
    }

    private void refreshConversationState() {
        // The title shows the phone list. The subtitle shows the names only when the custom
        // setting is on and they differ from the phones once ";" becomes ",". Phones "111,222"
        // with names "Ann;Bob" give the subtitle "Ann;Bob".
        String newAddrs = contactCache.getData().getDisplayPhones();
        String newNames = contactCache.getData().getDisplayName();
        updateTitle(newAddrs);
        updateEncryptedMenu();
        if (AppPrefs.getCustomBooleanPref(getApplicationContext(), this.address)) {
            if (!newAddrs.equals(newNames.replaceAll(";", ","))) {
                setSubtitle2(newNames);
            } else {
                setSubtitle2("");
            }
        } else {
            setSubtitle2("");
        }

        updateLogo(true);
    }

    private void loadSmsModePrefs() {
        // Reads compose settings that depend on locale, SIM country or operator; onCreate runs it
        // once.
        SharedPreferences prefs = CommonUtils.getDefaultPreferences(this);

        canReturnToList = prefs.getBoolean("pref_always_backto_main", AppPrefs.DEFAULT_BACK_TO_MAIN);

        // With the keyboard-on setting, a new conversation (no thread yet) gets focus. For
        // keyboard types other than 1 a synthetic tap follows after 500 ms; otherwise the window
        // asks for a visible soft keyboard.
        if (prefs.getBoolean(
                "pkey_composemessage_keyboardon",
                false) && threadId <= 0) {
            if (AppUtils.getKeyboardType(this) != 1) {
                messageHandler.sendEmptyMessageDelayed(
                        10003, 500);
            } else {
                getWindow().setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

            }
        }

        final String localeLanguage = Locale.getDefault().getLanguage();

        String koreanPref = prefs.getString(
                "pref_korean_sms_mode",
                "disable");
        // Each language setting follows one rule: "enable" turns it on, "default" turns it on when
        // the locale language or SIM country matches, and anything else turns it off. With
        // "default" and no match, the flag keeps its current value.
        if ("default".equalsIgnoreCase(koreanPref)) {
            if ("ko".equalsIgnoreCase(localeLanguage)
                    || "kr".equalsIgnoreCase(AppUtils.getSimCountryIso2(this))) {
                isBytesMode = true;
            }
        } else if ("enable".equalsIgnoreCase(koreanPref)) {
            isBytesMode = true;
        } else {
            isBytesMode = false;
        }

        // The higher budget applies only with bytes mode already on, so this check must follow the
        // bytes-mode decision above.
        if (isBytesMode && (AppPrefs.KOREAN_LONG_SMS_OPERATOR.equalsIgnoreCase(AppUtils.getOperatorName(this))
                || AppPrefs.KOREAN_LONG_SMS_OPERATOR_ALT.equalsIgnoreCase(AppUtils.getOperatorName(this)))) {
            maxBodyLength = 90;
        }
        String greekPref = prefs.getString(
                "pref_greek_sms_mode",
                "disable");

        if ("default".equalsIgnoreCase(greekPref)) {
            if ("el".equalsIgnoreCase(localeLanguage)
                    || "gr".equalsIgnoreCase(AppUtils.getSimCountryIso2(this))) {
                volumeDownFlag = true;
            }
        } else if ("enable".equalsIgnoreCase(greekPref)) {
            volumeDownFlag = true;
        } else {
            volumeDownFlag = false;
        }

        String protuguese = prefs.getString(
                "pref_progtuguese_sms_mode",
                "disable");
        if ("default".equalsIgnoreCase(protuguese)) {
            if ("pt".equalsIgnoreCase(localeLanguage)
                    || "pt".equalsIgnoreCase(AppUtils.getSimCountryIso2(this))) {
                isEdited = true;
            }
        } else if ("enable".equalsIgnoreCase(protuguese)) {
            isEdited = true;
        } else {
            isEdited = false;
        }
        // french mode
        String franch = prefs.getString(
                "pref_frech_sms_mode_new",
                "disable");
        if ("default".equalsIgnoreCase(franch)) {
            if ("fr".equalsIgnoreCase(localeLanguage)
                    || "fr".equalsIgnoreCase(AppUtils.getSimCountryIso2(this))) {
                frenchMode = true;
            }
        } else if ("enable".equalsIgnoreCase(franch)) {
            frenchMode = true;
        } else {
            frenchMode = false;
        }

        // polish mode
        String polish = prefs.getString(
                "pref_polish_sms_mode",
                "disable");

        if ("default".equalsIgnoreCase(polish)) {
            if ("pl".equalsIgnoreCase(localeLanguage)
                    || "pl".equalsIgnoreCase(AppUtils.getSimCountryIso2(this))) {
                polishMode = true;
            }
        } else if ("enable".equalsIgnoreCase(polish)) {
            polishMode = true;
        } else {
            polishMode = false;
        }


        //Spanish mode
        String spanish = prefs.getString(
                "pref_spanish_sms_mode",
                "disable");
        if ("default".equalsIgnoreCase(spanish)) {
            if ("es".equalsIgnoreCase(localeLanguage)
                    || "es".equalsIgnoreCase(AppUtils.getSimCountryIso2(this))) {
                spanishMode = true;
            }
        } else if ("enable".equalsIgnoreCase(spanish)) {
            spanishMode = true;
        } else {
            spanishMode = false;
        }
        //Czech mode
        String czechmode = prefs.getString(
                "pref_czech_sms_mode",
                "disable");
        if ("default".equalsIgnoreCase(czechmode)) {
            if (hcautz.getInstance().convertString("91C7C327E0C6F073").equalsIgnoreCase(localeLanguage)
                    || hcautz.getInstance().convertString("C808637EAA512146").equalsIgnoreCase(AppUtils.getSimCountryIso2(this))) {
                czechMode = true;
            }
        } else if ("enable".equalsIgnoreCase(czechmode)) {
            czechMode = true;
        } else {
            czechMode = false;
        }
        //slovak mode
        String slovakmode = prefs.getString(
                "pref_slovak_sms_mode",
                "disable");
        if ("default".equalsIgnoreCase(slovakmode)) {
            if (hcautz.getInstance().convertString("106DFA4CD38EBD6C").equalsIgnoreCase(localeLanguage)
                    || hcautz.getInstance().convertString("106DFA4CD38EBD6C").equalsIgnoreCase(AppUtils.getSimCountryIso2(this))) {
                slovakMode = true;
            }
        } else if ("enable".equalsIgnoreCase(slovakmode)) {
            slovakMode = true;
        } else {
            slovakMode = false;
        }

        //Hungarian mode.
        String hungarianmode = prefs.getString(
                "pref_hungray_sms_mode",
                "disable");
        // This default checks only the SIM country, not the locale language.
        if ("default".equalsIgnoreCase(hungarianmode)) {

            if ("hu".equalsIgnoreCase(AppUtils.getSimCountryIso2(this))) {
                hungarianMode = true;
            }
        } else if ("enable".equalsIgnoreCase(hungarianmode)) {
            hungarianMode = true;
        } else {
            hungarianMode = false;
        }
    }

    /**
     * Shows or hides the enlarge button according to the large-edit-key preference.
     *
     * @param isTyping whether the input box currently holds text
     */
    private void updateAttachIcon(boolean isTyping) {
        // In the typing-only mode the button hides only while sendButton is also gone.
        if (AppPrefs.isLargeEditKeyAlways(this)) {
            if (enlargeButton.getVisibility() == View.GONE) {
                enlargeButton.setVisibility(View.VISIBLE);
            }

        } else if (AppPrefs.isLargeEditKeyNone(this)) {
            if (enlargeButton.getVisibility() == View.VISIBLE) {
                enlargeButton.setVisibility(View.GONE);
            }

        } else if (AppPrefs.isLargeEditMode(this)) {
            if (isTyping) {

                if (enlargeButton.getVisibility() == View.GONE) {
                    enlargeButton.setVisibility(View.VISIBLE);
                }
            } else {
                if (enlargeButton.getVisibility() == View.VISIBLE
                        && sendButton.getVisibility() == View.GONE) {
                    enlargeButton.setVisibility(View.GONE);
                }
            }
        }
    }

    private void showEditBox() {
        // A multi-photo message (type 7) cannot have a subject. Otherwise flag 3 may switch to
        // multimedia with a toast, and the field, its divider and its container are shown and the
        // field is focused.
        if (null != attachPopup && attachPopup.getType() == 7) {
            return;
        }

        updateMessageType(3, true);
        inputEditText.setVisibility(View.VISIBLE);
        attachPanel.setVisibility(View.VISIBLE);
        inputContainer.setVisibility(View.VISIBLE);
        inputEditText.requestFocus();
        adjustEditLines();
    }

    private void initSkinViews() {
        // Sets up the banner that offers this conversation's personal skin.
        contentLayout = (LinearLayout) findViewById(ResourceIds.IdRes.msg_skinwithCuton_dg_ly);
        titleView = (TextView) findViewById(ResourceIds.IdRes.msg_saveperson_tv);
        counterText = (TextView) findViewById(ResourceIds.IdRes.msg_useSkin_tv);
        counterText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Resetting removes the per-address skin settings and rebuilds the drawables. It
                // then reruns onConfigurationChanged so every view is redrawn with the defaults.
                AppPrefs.removeCustomSkinKey(
                        MmsApp.getAppContext(), address);
                AppPrefs.clearPersonalistCustomSkinColor(
                        MmsApp.getAppContext(), address);

                BubbleSettingsActivity.clearSuffixSettings(address);
                ConvAvatarUtil.resetUpdateTime();

                contentLayout.setVisibility(View.GONE);

                MsgDrawables.init(PrivacyConversation.this, address);
                onConfigurationChanged(getResources()
                        .getConfiguration());
                if (getNormalMenus() != null) {
                    updateMenuIcons(getNormalMenus());
                }
                messageList.refreshDrawableState();
                adapter.notifyDataSetChanged();

            }
        });
        titleView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Dismissing stores the current global value under the address key and hides the
                // banner.
                AppPrefs.putStringSetting(MmsApp.getAppContext(), address, AppPrefs.getUmValue(MmsApp.getAppContext()));
                contentLayout.setVisibility(View.GONE);
            }
        });
        // The banner shows only when the feature is enabled for this address.
        if (AppPrefs.isFeatureEnabled(this, address)) {
            contentLayout.setVisibility(View.VISIBLE);
        } else {
            contentLayout.setVisibility(View.GONE);
        }
    }

    private void updateMenuIcons(Menu menu) {

        // Applies skin icons to the call, more and search items that exist in the menu. Search is
        // hidden when the screen was opened with showMessageSearch set.
        Drawable iconCall = MsgDrawables.getInstance().getDrawableById(ResourceIds.StringRes.dr_ic_call);
        MenuItem itemCall = menu.findItem(ResourceIds.IdRes.call);
        if (itemCall != null) {
            itemCall.setIcon(iconCall);
        }

        Drawable iconMore = MsgDrawables.getInstance().getDrawableById(ResourceIds.StringRes.dr_ic_more);
        MenuItem itemMore = menu.findItem(ResourceIds.IdRes.more);
        if (itemMore != null) {
            itemMore.setIcon(iconMore);
        }

        MenuItem itemSearch = menu.findItem(ResourceIds.IdRes.top_search);
        if (itemSearch != null) {
            Drawable iconSearch = MsgDrawables.getInstance().getDrawableById(ResourceIds.StringRes.dr_ic_online_search);
            Drawable searchIcon = iconSearch;
            itemSearch.setIcon(searchIcon);

            itemSearch.setVisible(messageSearchFlag == 0);
        }

    }

    private void speakText(String chatItem) {
        // Reads the language and rate settings on each call; the rate "140" becomes 1.4. The
        // language is applied only when isLanguageAvailable returns 0 or more, and QUEUE_FLUSH
        // drops anything still queued.
        SharedPreferences prefs = CommonUtils.getDefaultPreferences(this);
        String language = prefs.getString(
                "pkey_speech_language",
                "en-rUS");
        String rate = prefs.getString("pkey_speech_rate",
                "140");

        Locale locale = new Locale(language);

        if (tts.isLanguageAvailable(locale) >= 0) {
            tts.setLanguage(locale);
        }

        tts.setSpeechRate(Float.parseFloat(rate) / 100.0F);
        tts.speak(chatItem, TextToSpeech.QUEUE_FLUSH, null);
    }

    private void initConversation() {
        // Order matters: the query handler must exist before markRead, and the conversation info
        // before the message list is built.
        AppLog.debug("", "****Start final");
        // Release the previous screen instance before this one takes its place.
        if (instance != null) {
            // The previous screen's finalize is called directly, and the static reference is
            // cleared whether or not that call throws, before this screen takes over.
            AppLog.debug("", "****real final");
            try {
                instance.finalize();
            } catch (Throwable e) {
                try {
                    AppLog.debug("", e.toString());
                } finally {
                    instance = null;
                }
            }
            instance = null;
        }

        instance = this;
        queryHandler = new ConversationQueryHandler(getApplicationContext()
                .getContentResolver());
        conversationInfo = ConversationInfo.get(address,
                this);
        AppLog.debug("", "invalidate rec=" + conversationInfo.getRecipients());

        sendStopDrawable = getDrawable("ic_send_stop_normal");

        initMessageList();
        markRead(threadId);

        Configuration config = getResources().getConfiguration();
        isLandscape = (config.orientation == Configuration.ORIENTATION_LANDSCAPE);
        // Focus is requested later only when a hardware keyboard is exposed.
        focusPending = (config.keyboardHidden == Configuration.KEYBOARDHIDDEN_NO);

        // onDestroy unregisters the receivers registered here. The filter carries the
        // text-to-speech action plus the two encrypted-channel actions.
        AppPrefs.registerPreferenceListener(this, this);
        IntentFilter filter = new IntentFilter("com.velrodex.tts.NOTIFICATION");

        filter.addAction("action_encrypted_communication_network_access");
        filter.addAction("action_encrypted_communication_status_change");
        AppUtils.registerReceiverCompat(this, updateUIReceiver, filter);

        AppUtils.registerReceiverCompat(this, actionReceiver,
                new IntentFilter(
                        "com.velrodex.sms.newemoji.views.SuperTabEmojiFace"));
        broadcastReceiver = FontSizeHelper.registerFontSizeReceiver(this, findViewById(android.R.id.content));

        layoutListener = KeyboardVisibilityUtil.attachKeyboardListener(this,
                layoutListener);

        gestureDetector = new GestureDetector(this, new FlingGestureListener());

        // The draft is loaded after the list is built. reloadMessageText then writes draftBody,
        // from the intent or saved state, into the editor unless the editor already holds that
        // text.
        loadDraft();
        reloadMessageText();
    }

    private void setSinglePhotoToAttachment(String path, boolean isMms) {
        // Turns file and content URIs into a path, then decides how the photo is sent.
        if (path.contains("file://")) {
            path = Uri.parse(path).getPath();
        } else if (path.contains("content://")) {
            path = AppUtils.getPathFromUri(MmsApp.getAppContext(), Uri.parse(path));
        }
        String mediaPath = path;
        // Within the 5000 limit, a photo not marked as multimedia is marked for compression. Over
        // the limit, isNormalMms is set and compression is off. The two flags go in as the first
        // two arguments of sendAttachment with type 6.
        boolean withinLimit = !MediaContentChecker.isSizeExceeded(5000, AppUtils.getFileLength(mediaPath));
        boolean isNormalMms = false;
        boolean compress;
        if (isMms) {
            if (withinLimit) {
                compress = false;
            } else {
                compress = false;
                isNormalMms = true;
            }
        } else if (withinLimit) {
            compress = true;
        } else {
            compress = false;
            isNormalMms = true;
        }
        AppLog.debug("PrivacyConversation",
                "setSinglePhotoToAttachment mediapath: " + mediaPath + " isnomalmms: " + isNormalMms);
        sendAttachment(isNormalMms, compress, 6, mediaPath, null);
    }

    public static final int MAX_ATTACH_COUNT = 16;
    public static final int REQUEST_CODE_VIDEO = 17;
    private static final String LOG_TAG = "PrivacyConversation";
    public static final int ACTION_COMPOSE = 12;
    private boolean skipFocusOnce = false;
    private View inputContainer;
    private boolean hasPendingNotification;

    /**
     * Applies visual styling and wiring for the optional delay-send progress bar.
     */
    private void applyProgressTint() {
        // The bar tint follows the per-address delay colour; onSharedPreferenceChanged calls this
        // again when that setting changes.
        int color = AppPrefs.getDelayProgressBarColor(this, address);
        AppLog.logMessage(LOG_TAG, "initDelaySendUiSkin COL: " + color + " default: " + ContextCompat.getColor(this,
                ResourceIds.ColorRes.c2));
        progressBar.setProgressTintList(ColorStateList.valueOf(color));
    }

    /**
     * Requests focus for the main edit field when a focus transfer has been
     * scheduled, unless it is to be skipped once.
     */
    private void requestFocusIfNeeded() {
        if (!focusPending) {
            return;
        }
        if (skipFocusOnce) {
            skipFocusOnce = false;
            return;
        }
        if (inputEditor != null && inputEditor.getVisibility() == View.VISIBLE) {
            inputEditor.requestFocus();
        }
    }

    /**
     * Applies the theme colors, fonts and logo click handling to the toolbar.
     */
    private void applyToolbarSkin() {
        // Edit mode uses the plain toolbar colour and normal mode the address's navigation
        // background; a title-background setting of "0" hides the background.
        Toolbar toolbar = getViewSetting().getToolbar();
        View navBg = getViewSetting().getToolbarPanel();
        if (mMultMode.isEditMode()) {
            int originColor = MsgDrawables.getInstance().getToolbarColor();
            if (originColor != -1) {
                navBg.setBackgroundColor(originColor);
            }
        } else {
            Drawable navigationBackground = MsgDrawables.getInstance().getNavBackground(address);
            if (navigationBackground != null)
                navBg.setBackgroundDrawable(navigationBackground);
        }
        if ("0".equalsIgnoreCase(getStringEx("conversation_title_background_enable", false))) {
            hideToolbarBackground(this);
        }
        toolbar.setNavigationIcon(MsgDrawables.getInstance().getDrawableById(ResourceIds.StringRes.dr_nav_return));
        toolbar.setTitleTextColor(MsgDrawables.getInstance().getContactTitleColor());
        toolbar.setSubtitleTextColor(MsgDrawables.getInstance().getContactNumberColor());
        TextView textView = getToolBarTitle();
        TextView toolBarSubTitle = getSubTitle();

        if (textView != null) {
            AppUtils.showKeywordLabels(AppPrefs.getContactFont(getApplicationContext(), address), textView, PrivacyConversation.this);
        }
        if (toolBarSubTitle != null) {
            AppUtils.showKeywordLabels(AppPrefs.getNumbersFont(getApplicationContext(), address), toolBarSubTitle, PrivacyConversation.this);
        }

        final ImageView logo = getLogo();
        // The logo is clickable only in single-recipient conversations. A known contact id opens
        // the quick contact card; otherwise the address is opened in contacts.
        if (logo != null && !hasMultipleRecipients()) {
            logo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int contact_id = 0;
                    if (contactCache.isDataLoaded()) {
                        contact_id = contactCache.getData().getContactInfo().getContact_id();
                    }
                    if (contact_id <= 0) {
                        AppUtils.openContact(PrivacyConversation.this, address);
                    } else {

                        final Uri contactLookupUri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "" + contact_id);
                        ContactsContract.QuickContact.showQuickContact(PrivacyConversation.this, logo, contactLookupUri, null, null);
                    }
                }
            });
        }
    }

    private void initMessageList() {
        // Without a thread there is nothing to list, so no adapter is created and the list stays
        // hidden.
        if (threadId <= 0) return;
        adapter = new MessageRecyclerAdapter(this, null, new MessageRecyclerAdapter.MessageActionListener() {
            @Override
            public int getMessageType() {
                return 2;
            }

            @Override
            public long getSelectedId() {
                return lastMessageId;
            }

            @Override
            public void showDetail(MessageItem item, ScheduleTask task) {
                // A scheduled item opens the schedule bar in state 2 and loads its body and
                // attachments into the composer for editing.
                ScheduledSendInfo info = ConversationUtil.toScheduledTask(task);
                info.setCacheMsgId((int) item.getTimestamp());
                showStatusPopup(info, 2);
                bindMessageItem(item, task.getBody());
            }

            @Override
            public long getThreadId() {
                return threadId;
            }

            @Override
            public String getQuery() {
                return address;
            }

            @Override
            public boolean isBatchMode() {
                return isEditMode();
            }

            @Override
            public boolean isSearchMode() {
                return false;
            }

            @Override
            public boolean isSelectionActive() {
                return false;
            }

            @Override
            public String getSearchText() {
                return draftAddress;
            }

            @Override
            public void onItemLongClick2(View v, MsgItemView view, final MessageItem messageItem) {
                // Outside batch mode a long press opens the options dialog; in batch mode it
                // toggles the item, keyed by its timestamp cast to int.
                if (!isEditMode()) {
                    PrivacyConversationUtil.showMessageOptionsDialog(PrivacyConversation.this,
                            address, getContentResolver(), view, messageItem, PrivacyConversation.this);
                } else {
                    clickCheckKey((int) messageItem.timestamp, messageItem);
                    view.setIsChecked(isChecked((int) messageItem.timestamp));
                }
            }

            @Override
            public boolean isChecked(int position) {
                return checkKeyOnBatch(position);
            }

            @Override
            public int getSelectedCount() {
                return 0;
            }

            @Override
            public ScheduledSendInfo getItemSettings(MessageItem item) {
                return null;
            }

            @Override
            public void onItemClick3(View v, MsgItemView view, final MessageItem item) {
                if (isEditMode()) {
                    clickCheckKey((int) item.timestamp, item);
                    view.setIsChecked(isChecked((int) item.timestamp));
                } else {
                    // Outside batch mode only the failed-status icon reacts. Retry restores SMS
                    // items only, and delete goes through the background service with the item's
                    // URI and id.
                    if (v.getId() == ResourceIds.IdRes.msgitem_rvstatus) {
                        com.velrodex.sms.dialog.ThemedAlertDialog.Builder builder = ThemedAlertDialog.Builder.createAdaptive(PrivacyConversation.this);
                        builder.setMessageRes(ResourceIds.StringRes.send_fail_dlg_message);
                        builder.setTitleRes(ResourceIds.StringRes.confirm);
                        builder.positiveButtonRes(ResourceIds.StringRes.retry, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (item.isSms()) {
                                    PrivacyUtil.restoreMessage(threadId, item.timestamp, PrivacyConversation.this, false);
                                }
                            }
                        });
                        builder.neutralButtonRes(ResourceIds.StringRes.sim_delete, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                BackgroundWorkerService.startActionWithUriAndIds("action_delete_single_message", item.uri, item.timestamp, threadId);
                            }
                        });
                        builder.negativeButtonRes(ResourceIds.StringRes.cancel, null);
                        builder.show2();
                    }
                }
            }

        }, this, 2);
        messageList.setAdapter(adapter);
        messageList.enableSwipe();
        startLoader();
        messageList.setVisibility(View.VISIBLE);
        adapter.setSuffix2(null);
        // Reaching the bottom asks for the next page (1) and reaching the top for the previous one
        // (0); see scrollToSearchResult(int).
        messageList.setOnScrollListener(new ScrollListener() {
            @Override
            public void onReachBottom() {
                scrollToSearchResult(1);
            }

            @Override
            public void onReachTop() {
                scrollToSearchResult(0);
            }

            @Override
            public void onScrollStateChanged(RecyclerView rv, int newState) {
                super.onScrollStateChanged(rv, newState);
            }
        });

    }

    private void setConversationId(long threadId) {
        // While draftSaved is true the call is ignored and threadId keeps its value.
        if (draftSaved) return;
        this.threadId = threadId;
    }

    private void handleBack() {
        // Visible selection handles take the back action. Otherwise the screen closes with a slide
        // animation, and the list opens when none is alive and returning to it is enabled.
        if (inputPanel != null && !inputPanel.hidden) {
            inputPanel.destroy();
            return;
        }
        finish();
        AppUtils.animateRightIn(this);
        PrivacyConversationList list = PrivacyConversationList.getInstance();
        if ((list == null || list.destroyed) && canReturnToList) {
            openPrivacyList();
        }

    }

    private void startTextSelection(TextView tv, int type) {
        // Only one selection helper exists at a time, so an old one is destroyed first. The
        // selected-text callback does nothing.
        if (inputPanel != null) {
            inputPanel.destroy();
        }
        inputPanel = (new FileHelper2.Builder(tv))
                .setSelectedColor(getResources().getColor(ResourceIds.ColorRes.cr_textselect_bg))
                .setCursorHandleColor(getResources().getColor(ResourceIds.ColorRes.cr_textselect_hander))
                .setSelectAll(false)
                .setCursorHandleSize(type)
                .build();
        inputPanel.setSelectListener(new TextCallback() {
            @Override
            public void onText(CharSequence text) {
            }
        });
    }


    private void onUnusedEvent(int code, String key, boolean value) {
    }

    private void showLinkChooser() {
        // Builds a tel: URI for each number that resolves, and does nothing when none does. With
        // one number it calls at once; otherwise a chooser lists the formatted numbers with the
        // dialer icon.
        String linkList[] = conversationInfo.getNumbers();
        final ArrayList<String> action = new ArrayList<String>();
        for (int i = 0; i < linkList.length; i++) {
            String destAddress = AppUtils.resolveAddress(this, linkList[i]);
            if (destAddress != null) {
                action.add("tel:" + Uri.encode(destAddress));
            }
        }
        if (action.size() == 0) return;
        if (linkList.length == 1) {
            startActivity(IntentHelper.createCallIntent(Uri.parse(action.get(0))));
            return;
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.select_dialog_item, action) {

            @Override
            public View getView(int position, View convertView,
                                ViewGroup parent) {
                ContactInfoCache cache = ContactInfoCache.getInstance();
                View v = super.getView(position, convertView, parent);
                try {
                    String text = getItem(position).toString();
                    final TextView tv = (TextView) v;
                    Drawable d = getPackageManager().getActivityIcon(
                            new Intent(Intent.ACTION_VIEW, Uri.parse(text)));
                    if (d != null) {
                        d.setBounds(0, 0, d.getIntrinsicHeight(),
                                d.getIntrinsicHeight());
                        tv.setCompoundDrawablePadding(10);
                        tv.setCompoundDrawables(d, null, null, null);
                    }
                    final String scheme = "tel:";
                    String actualNumber = text.startsWith(scheme) ? PhoneNumberUtils.formatNumber(text.substring(scheme.length())) : text;
                    tv.setText(cache.resolveAddressList(PrivacyConversation.this, actualNumber));
                } catch (PackageManager.NameNotFoundException ex) {
                    // it's ok if we're unable to set the drawable for this view -
                    // the user can still use it
                }
                return v;
            }
        };

        com.velrodex.sms.dialog.ThemedAlertDialog.Builder builder = ThemedAlertDialog.Builder.createAdaptive(this);
        final DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which is the list index; negative button values are ignored.
                if (which >= 0) {
                    Intent intent = IntentHelper.createCallIntent(Uri.parse(action.get(which)));
                    startActivity(intent);
                }
            }
        };
        builder.setTitleRes(ResourceIds.StringRes.select_link_title);
        builder.setCancelable(true);
        builder.setAdapter(adapter, listener);

        builder.negativeButtonRes(ResourceIds.StringRes.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show2();
    }


    private void initComposeView() {
        // Rebuilds the compose panel for the address and wires all editor and button listeners.
        // The old panel is removed first, so calling this again replaces the views.
        composeView = new SendEditPanelView(this, this, true, address);
        composeContainer.removeAllViews();
        composeContainer.addView(composeView);
        composeView.updateLayout(address);
        inputEditor = composeView.getmTextEditor();
        inputEditor.setKeyBoardInputCallbackListener(new ComposeEditText.KeyBoardInputCallbackListener() {
            @Override
            public void onCommitContent(InputContentInfoCompat inputContentInfo,
                                        int flags,
                                        Bundle opts) {
                // Content committed by the keyboard is copied by a background task.
                new ConversationUtil.CopyContentTask(PrivacyConversation.this, PrivacyConversation.this).execute(inputContentInfo);
            }
        });
        inputEditor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int[] location = new int[2];
                inputEditor.getLocationOnScreen(location);
                AppLog.logMessage("", "text editor on click:x:" + Integer.toString(location[0]) + "y:" + Integer.toString(location[1]));
                // In portrait, tapping the editor when it sits 360 px or more from the top of the
                // screen scrolls to the newest message.
                if (isSmsEnabled() && location[1] >= 360) {
                    scrollToLast();
                }
            }
        });
        inputEditor.setOnKeyListener(enterKeyListener);
        inputEditor.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                // The keyboard's send action acts as a tap on the main send button.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    PrivacyConversation.this.onClick(sendButton);
                    return true;
                }
                return false;
            }
        });
        inputEditor.addTextChangedListener(inputWatcher);
        counterView = composeView.getmTextCounter();
        attachButton = composeView.getcompose_audiotxt();
        sendButton = composeView.getmSendButton();
        closeIcon = composeView.getSendButtonCar2();
        sendButton.setOnClickListener(this);
        closeIcon.setOnClickListener(this);
        sendButton.setOnLongClickListener(longClickListener);
        closeIcon.setOnLongClickListener(longClickListener);
        inputContainer = findViewById(ResourceIds.IdRes.recipients_subject_linear);
        // With the "smile" action key setting, the 0x40 bit is added to the input type.
        String keyType = CommonUtils.getDefaultPreferences(getApplicationContext()).getString("pkey_actionkey_type", "enter");
        if (keyType.equalsIgnoreCase("smile")) {
            int imeOptions = inputEditor.getInputType();
            imeOptions = imeOptions | 0x40;
            inputEditor.setInputType(imeOptions);
        }
        // Read here because updateCounter depends on it.
        autoSend = AppPrefs.isCustomFontSet(this);
        initEmojiPanel();
        updateAttachmentIcons(inputEditor.getText().length());
        attachButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The audio button starts voice input with network type 7.
                showSendAnimation(7);
            }
        });
    }

    private void updateHint() {
        // Group conversations get the group messaging hint, all others the carrier hint.
        if (hasMultipleRecipients()) {
            inputEditor.setHint(ResourceIds.StringRes.pkey_group_messaging_title);
        } else {
            inputEditor.setHint(ResourceIds.StringRes.send_message_via_carrier_hint);
        }
    }

    private void handleTakenPicture(String filepath) {
        // Turns the camera result into an attachment; an empty path only logs.
        String imagePath = filepath;
        if (TextUtils.isEmpty(filepath)) {
            AppLog.logMessage("hc", "take picture path is null");
            return;
        }
        // file and content URIs are turned into a file path first.
        if (filepath.contains("file://")) {
            imagePath = (Uri.parse(filepath)).getPath();
        } else if (filepath.contains("content://")) {
            imagePath = AppUtils.getFilePathFromUri2(MmsApp.getAppContext(), Uri.parse(filepath));
        }
        File file = new File(imagePath);
        try {
            // Removes the gallery's latest image when it duplicates the captured file.
            ArrowPair latest = ConversationUtil.getLatestImage(this);
            if (latest != null) {
                String path = latest.getTarget();
                int id = Integer.parseInt(latest.getSource());
                // When the gallery's newest image has a different path but the same size as the
                // captured file, and was modified within 5000 ms of it, it is treated as a
                // duplicate and removed from MediaStore. Any error here is ignored.
                if (!path.equalsIgnoreCase(pendingText2)) {
                    long size_file = file.length();
                    long modify_time = file.lastModified();
                    File file_last = new File(path);
                    long size_last = file_last.length();
                    long modify_last = file_last.lastModified();
                    if (size_file == size_last && size_last > 0 && Math.abs(modify_last - modify_time) < 5000) {
                        getContentResolver()
                                .delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                        MediaStore.Images.Media._ID + "=?",
                                        new String[]{Long.toString(id)});
                    }
                }
            }
        } catch (Exception e) {

        }
        if (file.exists()) {
            Uri uri = Uri.fromFile(file);
            // The media scanner is told about the file. When isFileSizeValid returns true the
            // photo opens in the gallery preview (request 9); otherwise it is attached directly.
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
            if (MmsPlusLinkUtils.isFileSizeValid(imagePath)) {
                ArrayList<String> imagePaths = new ArrayList<String>();
                Intent intent = new Intent(this, MediaGalleryActivity.class);
                imagePaths.add(uri.toString());
                intent.putStringArrayListExtra(MediaGalleryActivity.pathsKey, imagePaths);
                intent.putExtra(MediaGalleryActivity.activityTypeKey, "simplelist");
                startActivityForResult(intent, 9);
            } else {
                String fileUri = uri.toString();
                if (!TextUtils.isEmpty(fileUri)) {
                    sendAttachment(true, false, 6, fileUri, null);
                }
            }
        } else {
            AppLog.logMessage("hc", "take picture file is not exist");
        }
    }

    private void initEmojiPanel() {
        // Sets up the emoji and tool panel and binds it to the compose buttons; showSendAnimation
        // calls this again when voice input changes the view.
        adapter2 = (SuperTabHostView) findViewById(ResourceIds.IdRes.stab_host);
        adapter2.setmRecouseSettingInf(MsgDrawables.getInstance().getResourceInfo());
        adapter2.setEmojiPanellInf(new EmojiPageCallback() {
            @Override
            public void onPageNameChanged(@NonNull String pageName) {
                // Choosing an emoji page item sends it at once as an image through sendUriString.
                sendUriString(pageName);
            }

            @Override
            public boolean hasPendingUpdate() {
                return false;
            }

            @Override
            public void onPageInfoChanged(String emojString) {
                String editFont = AppPrefs.getEditboxFont(PrivacyConversation.this, address);
                ConversationUtil.insertEmoji(PrivacyConversation.this, emojString, address, editFont, inputEditor);
            }

            @Override
            public void resetPage() {
                // The panel's delete key is replayed as a backspace key-down on the body editor.
                inputEditor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
            }
        });

        adapter2.setSuffix(address);
        faceButton = composeView.getmIBtnFace();
        rightToolbarButton = composeView.getSendpenalMenu();
        attachPanel = composeView.getmLineBetweenSubjectAndText();
        inputEditText = composeView.getmSubjectTextEditor();
        inputEditText.setOnKeyListener(deleteKeyListener);
        inputEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(40)});
        //关联btn
        adapter2.bindButtons(faceButton, rightToolbarButton, inputEditor);

        faceButton.setScaleType(ImageView.ScaleType.CENTER);
        adapter2.setOnChildClickListener(new SuperTabHostView.ChildClickListener() {
            private static boolean isSkippedItem(MenuItem2 menuItem2) {
                return menuItem2.getType() == 21;
            }

            @Override
            public View onChildClick(View view, int chidPos, View ParentView, int Parentpos) {
                AppLog.logMessage(LOG_TAG, "compose onChildSelected:" + chidPos + "-----parentPos:" + Parentpos);
                List<MenuItem2> menuItem = ConversationUtil.getSortedSuperStabMenu();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // Items of type 21 are removed only on API 24 and later, where removeIf
                    // exists.
                    menuItem.removeIf(menuItem2 -> isSkippedItem(menuItem2));
                }
                SuperTabContent content = new SuperTabContent(PrivacyConversation.this, MsgDrawables.getInstance().getResourceInfo());
                //如果是横屏则高度设为68 ，竖屏则150
                int layoutHeight = (AppUtils.getScreenOrientation(PrivacyConversation.this) == 2) ? 68 : 150;
                // Landscape uses 68 dp and portrait 150 dp; at density 2.0 that is 136 or 300 px.
                content.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (AppUtils.getDisplayDensity() * layoutHeight)));
                content.setOnChildClickListener(menuClickListener);
                content.setIconList(menuItem);
                return content;
            }
        });

        softInputLayout = (SoftInputLinearLayout) findViewById(ResourceIds.IdRes.privacy_conversation_main);
    }

    private void showComposePanel() {
        // Opens the panel on its first tab; the attachment menu item uses this.
        adapter2.setPanelShowControl(true);
        adapter2.showTab(0);
    }
    private View bottomPanel;


    private void checkPendingNotification() {
        // When a loaded newest message still needs downloading, the flag is set. The thread is
        // then marked read on the first key, touch or trackball event once the window has focus.
        if (hasPendingNotification && hasWindowFocus()) {
            com.velrodex.sms.ui.base.AppLog.logMessage("", "check pending notif");
            markRead(threadId);
            hasPendingNotification = false;
        }
    }

    private void initViews() {
        enlargeButton = (ImageView) findViewById(com.velrodex.sms.resources.ResourceIds.IdRes.enlarge);
        bottomBar = (LinearLayout) findViewById(com.velrodex.sms.resources.ResourceIds.IdRes.keyboard_layout);
        progressLayout = (LinearLayout) findViewById(com.velrodex.sms.resources.ResourceIds.IdRes.llProgBar);
        progressBar = (ProgressBar) findViewById(com.velrodex.sms.resources.ResourceIds.IdRes.pbDelaySending);

        attachLayout2 = (LinearLayout) findViewById(com.velrodex.sms.resources.ResourceIds.IdRes.conversation_scheduled_ly);
        attachLayout = (LinearLayout) findViewById(com.velrodex.sms.resources.ResourceIds.IdRes.attachment_editor);
        bottomEditLayout = (LinearLayout) findViewById(com.velrodex.sms.resources.ResourceIds.IdRes.buttom_edit_ly);
        composeContainer = (LinearLayout) findViewById(com.velrodex.sms.resources.ResourceIds.IdRes.send_panl_ly);
        bottomPanel = findViewById(com.velrodex.sms.resources.ResourceIds.IdRes.bottom_panel);
        messageList = findViewById(com.velrodex.sms.resources.ResourceIds.IdRes.rcyview_history);
        enlargeButton.setImageDrawable(com.velrodex.sms.ui2.MsgDrawables.getInstance().getDrawableById(
                com.velrodex.sms.resources.ResourceIds.StringRes.dr_ic_but_edit_enlarge));
        // The layout manager is created once and stacks from the end, so a short list sits at the
        // bottom of the screen.
        if (layoutManager == null) {
            layoutManager = new LinearLayoutManager(this);
            layoutManager.setStackFromEnd(true);
            messageList.setLayoutManager(layoutManager);
        }
        enlargeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openEnlargeEditor();
            }
        });
        initComposeView();
    }

    private void showSelectionDialog(int mode) {
        final com.velrodex.sms.dialog.ThemedAlertDialog.Builder builder = ThemedAlertDialog.Builder
                .createAdaptive(this);
        // Lists the AttachMenuAdapter entries for mode and runs the chosen entry's badge through
        // handleActionItem.
        builder.setTitleText(AttachMenuAdapter.getAttachTypeLabel(mode, this));
        AttachMenuAdapter adapter = new AttachMenuAdapter(this, mode);
        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                IconListAdapter.ListItem item = adapter
                        .getItem(id);
                handleActionItem(item.getBadge());

            }
        });
        builder.show();
    }

    private void clearSubject() {

        // Hides and empties the subject, refits the lines and reports flag 3 off without a toast.
        if (inputEditText != null) {
            inputEditText.setText("");
            inputEditText.setVisibility(View.GONE);
            attachPanel.setVisibility(View.GONE);
        }
        adjustEditLines();
        subject = null;
        updateSendType(3, false, false);


    }

    private boolean isDefaultDrawable() {
        Drawable d0 = BackgroundManager.getInstance().getConvDrawableByOrientation(this, true);
        Drawable d1 = BackgroundManager.getInstance().getConvDrawableByOrientation(this, false);
        Drawable d2 = BackgroundManager.getInstance().getConvListDrawableByOrientation(this, true);
        Drawable d3 = BackgroundManager.getInstance().getConvListDrawableByOrientation(this, false);
        // Compares by reference with the four default backgrounds, so an equal copy does not
        // count.
        if (avatar == d0 || avatar == d1 || avatar == d2 || avatar == d3) {
            com.velrodex.sms.ui.base.AppLog.logMessage("", "is default dw");
            return true;
        }
        return false;
    }

    private void addAttachment(int type, AttachmentData data) {
        // Null data is ignored. Otherwise the editor is created or cleared, the message becomes
        // multimedia, and the single attachment is set.
        if (data == null) {
            return;
        }
        toggleAttachPanel();
        updateMessageType(1, true);
        attachPopup.setSingleAttachment(type, data);
        resetInput();
    }

    private void showDeleteConfirm(DialogInterface.OnClickListener listener, boolean isConversation, int size) {
        com.velrodex.sms.dialog.ThemedAlertDialog.Builder b = ThemedAlertDialog.Builder
                .createAdaptive(this);
        b.setTitle(com.velrodex.sms.resources.ResourceIds.StringRes.confirm_dialog_title);
        // A size of 1 or more picks the locked wording for the title and, for messages, for the
        // text as well; the second setTitle replaces the first.
        int title = size >= 1 ? com.velrodex.sms.resources.ResourceIds.StringRes.confirm_dialog_locked_title
                : com.velrodex.sms.resources.ResourceIds.StringRes.confirm_dialog_title;
        b.setTitle(title);
        b.setCancelable(true);
        if (isConversation) {
            b.setMessage(com.velrodex.sms.resources.ResourceIds.StringRes.confirm_delete_conversation);
        } else {
            title = size >= 1 ? com.velrodex.sms.resources.ResourceIds.StringRes.confirm_delete_locked_message
                    : com.velrodex.sms.resources.ResourceIds.StringRes.confirm_delete_message;
            b.setMessage(title);

        }
        b.setPositiveButton(
                com.velrodex.sms.resources.ResourceIds.StringRes.yes, listener);
        b.setNegativeButton(com.velrodex.sms.resources.ResourceIds.StringRes.cancel, null);
        b.show();
    }

    private boolean shouldConfirmDelete() {
        // True when nothing or more than five messages are selected; with 3 selected it is false,
        // and the copy action copies only in that range of one to five.
        int total = getPreCheckTotal();
        int selected = getCheckedCount(total);
        if (selected == 0) {
            return true;
        }
        return selected > 5;
    }

    private void showDeleteSelectedConfirm(DialogInterface.OnClickListener listener, final boolean deleteLocked) {

        com.velrodex.sms.dialog.ThemedAlertDialog.Builder b = ThemedAlertDialog.Builder
                .createAdaptive(this);
        // Shows the same dialog for any number of messages; the deleteLocked argument does not
        // change it.
        b.setTitle(com.velrodex.sms.resources.ResourceIds.StringRes.confirm_dialog_title);
        b.setCancelable(true);
        b.setPositiveButton(
                com.velrodex.sms.resources.ResourceIds.StringRes.yes, listener);
        b.setNegativeButton(com.velrodex.sms.resources.ResourceIds.StringRes.no, null);
        b.setMessage(com.velrodex.sms.resources.ResourceIds.StringRes.confirm_delete_select);

        b.show();

    }

    private boolean isInputEmpty() {
        // Only the full editor dialog's text counts here; the inline editor is not checked.
        if (composer != null && composer.editor != null && !TextUtils.isEmpty(composer.editor.getText())) {
            return false;
        }
        return true;
    }


    private void sendNewMessage(boolean send2all, boolean mulitiSend, boolean isSchedule, int sendType, String content, com.velrodex.sms.vo.ResourceInfo resourceInfo) {
        // Wraps the media into AttachmentData; AttachmentDataUtil analyses it and reports back
        // through this activity's listener methods.
        AttachmentData data = new AttachmentData();
        data.setMms(mulitiSend);
        data.setSms(send2all);
        data.setMediaType(sendType);
        data.setFilePath(content);
        data.setResourceInfo(resourceInfo);
        if (resourceInfo != null) {
            data.setName(resourceInfo.getName());
        }
        AttachmentDataUtil.setListener(this);
        AttachmentDataUtil.analysisAttachmentData(this, data);
    }


    private boolean hasMultipleRecipients() {
        // False while the conversation info is missing.
        return conversationInfo != null && conversationInfo.getRecipientCount() > 1;
    }

    public void sendMessage() {
        // Public entry for a send; it takes the delayed countdown when one is configured.
        startSendDelay();
    }


    public static boolean hasImageSpans(EditText editText) {
        if (editText.getEditableText() != null) {
            ImageSpan[] imageSpans = editText.getEditableText().getSpans(0,
                    editText.getText().length(), ImageSpan.class);
            for (int i = 0; i < imageSpans.length; i++) {
                String clsName = imageSpans[i].getClass().getName();
                if (clsName.toLowerCase().contains("h6"))
                    return true;
            }
        }
        return false;
    }

    private void showDraft(ConversationDraft conversationDraft) {
        // Restores a saved draft; null means none was loaded, and draftSaved is cleared.
        if (conversationDraft == null) {
            draftSaved = false;
            return;
        }

        // A stored schedule reopens the schedule bar in state 1.
        if (conversationDraft.hasTaskConfig()) {
            ScheduledSendInfo info = ScheduledSendInfo.fromJson(conversationDraft.getTaskConfig());
            draftState = 1;
            showStatusPopup(info, 1);

        }
        // SMS drafts restore only the body; multimedia drafts restore subject, body and
        // attachments.
        if (conversationDraft.isSms()) {
            saveDraft(conversationDraft.getBodyText());
        } else if (conversationDraft.isKeepEmpty()) {
            if (inputEditText == null) {
                inputEditText = composeView.getmSubjectTextEditor();
                inputEditText.setOnKeyListener(deleteKeyListener);
                inputEditText.setFilters(new InputFilter[] {new InputFilter.LengthFilter(40)});
            }
            if (!TextUtils.isEmpty(conversationDraft.getSubject3())) {
                inputEditText.setVisibility(View.VISIBLE);
                attachPanel.setVisibility(View.VISIBLE);
                inputEditText.setText(conversationDraft.getSubject3());
                updateMessageType(3, true);
            }
            inputEditor.setText(conversationDraft.getBodyText());
            draftBody = conversationDraft.getBodyText();
            subject = conversationDraft.getSubject3();
            int partType = ConversationDraftData.convertMmsType(conversationDraft.getPartTypeForSave());
            // For part types other than 4, only the first part that is not plain text is attached;
            // type 4 adds all parts again.
            if (conversationDraft.getParts3() != null && conversationDraft.getParts3().size() > 0) {
                if (partType != 4) {
                    AttachmentData data = null;
                    List<AttachmentData> attachmentData = conversationDraft.getParts3();
                    for (AttachmentData data1 : attachmentData) {
                        if (TextUtils.equals(data1.getContentType(), "text/plain")) {
                            continue;
                        }
                        data = data1;
                        break;
                    }
                    if (data != null) {
                        addAttachment(partType, data);
                    } else {
                        AppLog.logDefault("PrivacyConversation", "showDraft error,AttachmentData is null");
                    }

                } else {
                    addAttachments(conversationDraft.getParts3());
                }
            }
        }
    }


    private void showScreenshotDialog(DialogInterface.OnClickListener listener) {
        com.velrodex.sms.dialog.ThemedAlertDialog.Builder builder = ThemedAlertDialog.Builder
                .createAdaptive(this);
        // ScreenshotDialogListener tells the three buttons apart.
        builder.setTitle(com.velrodex.sms.resources.ResourceIds.StringRes.confirm);
        builder.setMessage(com.velrodex.sms.resources.ResourceIds.StringRes.send_screenshot_confirm);
        builder.setPositiveButton(com.velrodex.sms.resources.ResourceIds.StringRes.send_screenshot_btn_current, listener);
        builder.setNegativeButton(com.velrodex.sms.resources.ResourceIds.StringRes.confirm_save_button_title, listener);
        builder.neutralButton(com.velrodex.sms.resources.ResourceIds.StringRes.send_screenshot_btn_others, listener);
        builder.show();
    }

    private boolean isEditMode2() {
        return editMode == 1;
    }

    private void copyToClipboard(StringBuffer result) {
        // Copies the text as plain text under the label "copy".
        ClipboardManager clip = (ClipboardManager) PrivacyConversation.this.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText("copy", result);
        clip.setPrimaryClip(clipData);

    }


    private boolean isTouchAboveView(MotionEvent event, View view) {
        // Compares the event's y with the view's top on screen, so a touch above the compose bar
        // returns true.
        final int y = (int) event.getY();
        final int listPos[] = new int[2];
        view.getLocationOnScreen(listPos);

        return y < listPos[1];
    }

    private void reloadMessageText() {
        saveDraft(draftBody);
    }

    private void setControlsEnabled(boolean enable) {
        enlargeButton.setEnabled(enable);
        faceButton.setEnabled(enable);
        rightToolbarButton.setEnabled(enable);
    }

    private boolean isTouchOutsideView(MotionEvent event, View view) {
        // True when y is above the view's top or below its bottom edge.
        final int y = (int) event.getY();
        final int listPos[] = new int[2];
        view.getLocationOnScreen(listPos);
        final int top = listPos[1];
        return y < top || y > top + view.getHeight();
    }

    private void openEnlargeEditor() {
        // Always creates a new full editor dialog bound to the inline editor.
        if (composer != null) {
            composer = null;
        }
        composer = new FullEditorDialog(this);
        composer.showDialog(isLandscape);
        composer.bindEditText(inputEditor, address, null);
    }

    private String getSchemePart(Intent intent) {
        // Gives "5551234" for a data URI "smsto:5551234", and null without data.
        Uri uri = intent.getData();
        return uri == null ? null : uri.getSchemeSpecificPart();
    }

    private boolean isSmsEnabled() {
        // The line-count and editor-scroll rules use this as their portrait test.
        return AppUtils.getScreenOrientation(this) == 1;
    }

    private void launchSelectActivity(int action) {

        // The action doubles as the request code: 5 returns a contact card, 6 a number for the
        // editor.
        Intent intent = new Intent(this, ContactSelectActivity2.class);

        intent.putExtra("STYLE", ContactListView.ACTION_VIEW_CONTACT);

        if (action == 5) {
            intent.putExtra("ACTION_MODE",
                    ContactListView.ACTION_PICK_MOBILE);
        } else {
            intent.putExtra("ACTION_MODE",
                    ContactListView.ACTION_PICK_WORK);
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        startActivityForResult(intent, action);
    }

    private void dismissDialog() {

        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    private boolean canSendMessage() {
        // Sendable when an attachment exists or the editor has text; a subject alone is not
        // enough.
        return hasAttachments() || hasText();
    }

    private void setAttachmentVisible(boolean visible) {
        // Also hides the toolbar panel; onKeyboardChanged uses this in landscape while the
        // keyboard shows.
        if (getViewSetting().getToolbarPanel() != null) {
            getViewSetting().getToolbarPanel().setVisibility(
                    visible ? View.VISIBLE : View.GONE);
        }
        attachLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void handleUri(Uri uri) {
    }

    private boolean hasPendingSend() {
        // A schedule is pending when draftState is not 0 and the bar exists.
        return draftState != 0
                && draftManager != null;
    }

    private void showMaxNumberDialog(final boolean noUpgrade) {
        com.velrodex.sms.dialog.ThemedAlertDialog.Builder b = ThemedAlertDialog.Builder.createAdaptive(this);
        b.setIcon(com.velrodex.sms.resources.ResourceIds.DrawableRes2.ic_sms_error);
        b.setTitle(com.velrodex.sms.resources.ResourceIds.StringRes.retry_dialog_title);
        b.setMessage(com.velrodex.sms.resources.ResourceIds.StringRes.max_number_reached_message);
        b.setPositiveButton(
                com.velrodex.sms.resources.ResourceIds.StringRes.yes,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int id) {

                    }

                });
        // noUpgrade true adds a button that opens the membership screen.
        if (noUpgrade) {
            b.setNegativeButton(
                    com.velrodex.sms.resources.ResourceIds.StringRes.upgrade_service_btn_title,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(
                                DialogInterface dialog,
                                int id) {

                            dialog.dismiss();
                            HcGoogleBillingUtil.openMemberActivity(PrivacyConversation.this);

                        }
                    });
        }
        b.show();
    }

    private boolean isScrolledToBottom() {

        // An empty list counts as scrolled to the bottom. Otherwise the last item must be the last
        // visible one and fully shown: with 50 items and item 49 half shown, the last complete
        // position is 48, so the result is false.
        if (messageList.getChildCount() == 0) {
            return true;
        }
        // Then check to see if we're scrolled to the bottom.
        final ViewGroup lastChild = messageList;
        final View view = lastChild.getChildAt(
                lastChild.getChildCount() - 1);
        int absoulutePosition = ((LinearLayoutManager) messageList.getLayoutManager())
                .findLastVisibleItemPosition();
        if (absoulutePosition >= 0) {
        } else {
            long ids = messageList.getChildItemId(view);
            RecyclerView.ViewHolder viewHolder = messageList.findViewHolderForItemId(ids);
            if (viewHolder != null) {
                absoulutePosition = viewHolder.getAdapterPosition();
            }
        }

        boolean isatbottom = false;
        if (absoulutePosition + 1 == messageList.getAdapter().getItemCount()) {
            isatbottom = true;
        }

        int lastCompletePos = ((LinearLayoutManager) messageList.getLayoutManager())
                .findLastCompletelyVisibleItemPosition();

        AppLog.logMessage("query",
                "lastCompletePos:" + lastCompletePos + ",lastVisibleItem:" + absoulutePosition + ",isatbottom:" + isatbottom + ",lastView.getBottom():"
                        + view.getBottom() + ",getHei:" + messageList.getHeight());
        return isatbottom && lastCompletePos == absoulutePosition;
    }


    private void sendVCard(String vcard, String title) {
        AttachmentData data = new AttachmentData();
        data.setMediaType(2);
        data.setTitle(title);
        data.setContent(vcard);
        data.setContentType("text/x-vCard");
        // The card data is built first, but a null or blank card returns before analysis.
        if (vcard == null || StringUtils.isEmpty(vcard.trim())) {
            return;
        }
        AttachmentDataUtil.setListener(this);
        AttachmentDataUtil.analysisAttachmentData(this, data);
    }

    private void onExit(boolean force) {
        boolean taskConversation = AppPrefs.isTaskShowConversation(this);

        // With a schedule pending and the task-conversation setting off, a toast explains the
        // schedule. The screen then closes when exitOnSent or force is set; otherwise the composer
        // is reset.
        if (hasPendingSend() && !taskConversation) {
            Toast.makeText(this, getString(com.velrodex.sms.resources.ResourceIds.StringRes.str_new_scheduled_cov), Toast.LENGTH_LONG).show();
        }
        if (exitOnSent || force) {
            draftBody = "";
            finish();
        } else {
            resetInput();
        }
    }


    /**
     * Pads the root view so the compose bar sits above the keyboard. Returning CONSUMED stops the
     * insets from reaching child views.
     */
    private static WindowInsetsCompat applyKeyboardInsets(final View view, WindowInsetsCompat insets) {
        int keyboardHeight = insets.getInsets(WindowInsetsCompat.Type.ime()).bottom;
        int navBarHeight = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom;
        // Only from API 35 is the navigation bar height subtracted: keyboard 900 px and bar 48 px
        // give 852 px of padding, while earlier versions use the full 900.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            navBarHeight = 0;
        }
        AppLog.logMessage("PrivacyConversation", "COVFRAGMENT " + "keyboardHeight: " + keyboardHeight + ",navBarHeight:" + navBarHeight);
        if (keyboardHeight > 0) {
            // 关键动作：给 view 增加 padding 向上顶起
            view.setPadding(0, 0, 0, (keyboardHeight - navBarHeight));
        } else {
            // 关闭键盘时，恢复
            view.setPadding(0, 0, 0, 0);
        }
        return WindowInsetsCompat.CONSUMED;
    }


    private void sendAttachments(ArrayList<AttachmentData> list) {
        // Shows several photos as one multi-photo attachment (type 7) and switches to multimedia.
        AttachmentDataUtil.setListener(this);
        updateMessageType(1, true);
        toggleAttachPanel();
        attachPopup.setAttachments(7, list);
    }

    private void onSendClicked(View v) {
        // A multi-photo attachment goes to the media copy task with the body and the chosen
        // button. Anything else is sent after the optional confirmation, and only when
        // canSendMessage holds.
        if (attachPopup != null && attachPopup.getType() == 7) {
            ConversationUtil.startCopyMediaTask(this, draftBody, attachPopup.getAttachments(), address, replyType, this);
            inputEditor.setText("");
        } else {
            if (v == sendButton
                    || v == closeIcon) {
                if (CommonUtils.getDefaultPreferences(this).getBoolean("pref_send_confirm", false)) {
                    com.velrodex.sms.dialog.ThemedAlertDialog.Builder builder = ThemedAlertDialog.Builder.createAdaptive(this);
                    builder.setTitle(com.velrodex.sms.resources.ResourceIds.StringRes.confirm);
                    builder.setMessage(com.velrodex.sms.resources.ResourceIds.StringRes.send_message_confirmation);
                    builder.setPositiveButton(com.velrodex.sms.resources.ResourceIds.StringRes.yes, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (canSendMessage()) {
                                sendMessage();
                            }

                        }
                    });
                    builder.setNegativeButton(com.velrodex.sms.resources.ResourceIds.StringRes.no, null);
                    builder.show();
                } else {

                    if (canSendMessage()) {
                        sendMessage();
                    }
                }

            }
        }
    }


    private void startMediaPicker(int type) {
        // Opens the slideshow editor with the body and the current attachments; the result returns
        // as request 1.
        List<AttachmentData> attachmentData = attachPopup != null ? attachPopup.getAttachments() : null;
        Intent intent = ActivityLauncher.getInstance().createSlideshowIntent(this,
                draftBody, type, attachmentData);
        startActivityForResult(intent, 1);
    }

    private void showNoAuthDialog() {
        com.velrodex.sms.dialog.ThemedAlertDialog.Builder b = ThemedAlertDialog.Builder
                .createAdaptive(this);
        // Yes closes the screen; no does nothing.
        b.setTitle(com.velrodex.sms.resources.ResourceIds.StringRes.no_auth_dialog_title);
        b.setMessage(com.velrodex.sms.resources.ResourceIds.StringRes.no_auth_dialog_message);
        b.setPositiveButton(com.velrodex.sms.resources.ResourceIds.StringRes.yes, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();

            }
        });
        b.setNegativeButton(com.velrodex.sms.resources.ResourceIds.StringRes.no, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        b.show();
    }

    private void loadDraft() {
        // Loads only for an existing thread; showDraft restores whatever was found.
        if (threadId <= 0) {
            return;
        }
        ConversationDraft draft = new ConversationDraft();
        draft.setListener(draftListener);
        if (draft.loadDraft("" + threadId)) {
            AppLog.logDefault("PrivacyConversation", "loadDraft has Draft to show");
            showDraft(draft);
        }
    }

    private void showAddToGalleryToast() {
        Toast.makeText(this, com.velrodex.sms.resources.ResourceIds.StringRes.add_to_my_gallery_toast_message,
                Toast.LENGTH_LONG).show();
    }

    private void openEnlargeEditorIfAllowed() {
        // The full editor with spell check needs a network connection; without one an alert is
        // shown.
        if (!AppUtils.isNetworkConnected(this)) {
            AppUtils.showNoInternetAlert(this);
        } else {
            openEnlargeEditor();
            if (composer != null)
                composer.startSpellCheck();
        }
    }

    public static final int MODE_THREE = 3;
    public static final int MODE_FOUR = 4;
    private View rootView;
    AttachmentTask attachmentTask;
    private int scheduledId;
    private MmsPlusLinkUtils linkUtils;
    public boolean hasPrefix = false;
    // The conversation's one data binding: startLoader binds into it and the screen reads contactCache.
    final ConversationLoader<PrivacyConversationData> dataLoader = contactCache;
    private boolean attachPanelOpen = false;
    public boolean isEditMode = false;
    private boolean hasSearchResult = false;

    private void startLoader() {
        // Starts the conversation loader unless a load is running; the bind at the end runs either
        // way.
        if (!dataLoader.isLoading()) {
            dataLoader.load(new PrivacyConversationData(PrivacyConversation.this, new PrivacyConversationData.PrivacyListener() {
                @Override
                public void onConversationMissing(String method) {
                }

                @Override
                public void onConversationLoaded(PrivacyConversationData data, final Cursor cursor, MessageItem newestMessage, int method) {
                    AppLog.logDefault("syn_test", "Updated--lock");
                    // Results are applied under the paged model's lock, so the cursor and the
                    // paging state change together.
                    synchronized (dataLoader.getData().pagedModel) {
                        AppLog.logDefault("syn_test", "Updated--unlock");
                        dataLoader.setData(data);

                        if (cursor != null) {
                            boolean isNewestScrolled = isScrolledToBottom();
                            AppLog.logMessage("query", "last scrolledToBottom:" + isNewestScrolled);

                            AppLog.logDefault("rcy_scro", "MergeCursor");

                            // An empty result resets the thread id and refreshes the loaded data.
                            if (cursor.getCount() == 0) {
                                setConversationId(0L);
                                dataLoader.refresh();
                            }

                            int highLevelLoadFlag = data.getPageType();
                            int oldCount = adapter.getCursor2() != null ? adapter.getCursor2().getCount() : 0;
                            int newCount = cursor.getCount();
                            // DiffUtil is used only for page type 3, an unchanged contact, an open
                            // non-empty old cursor and a drop of no more than 50 rows. Old 120 and
                            // new 60 rows differ by 60, so the adapter is swapped without a diff.
                            boolean outOfRange = oldCount - newCount > MAX_ADAPTER_ITEMS;
                            boolean logSupportDiffUtil = highLevelLoadFlag == 3 && !outOfRange;
                            boolean hasDiffUtil = (!data.isContactChanged() && logSupportDiffUtil)
                                    && adapter.getCursor2() != null && !adapter.getCursor2().isClosed() && adapter.getCursor2().getCount() > 0;

                            if (hasDiffUtil) {
                                AppLog.logDefault("PrivacyConversation", "start diff");
                                // The diff is given the visible range from the layout manager.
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
                            // The old cursor is closed only in paged-model mode 3; in other modes
                            // it stays open here.
                            Cursor oldCursor = adapter.swapCursor(cursor);
                            if (oldCursor != null) {
                                if (data.pagedModel.getMode() == 3) {
                                    oldCursor.close();
                                }
                                AppLog.logDefault("PrivacyConversation", "diff swap close  oldCursor");
                            }

                            // A new message keeps the list at the bottom when it was at the bottom
                            // before the swap; otherwise the saved position is restored. A message
                            // that still needs downloading marks the thread for reading on the
                            // next input event.
                            if (newestMessage != null) {
                                AppLog.logMessage("query", "has newestmessage");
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
                                // Without a new message the saved position is restored, except for
                                // method 0 with the list at the bottom.
                                if (method != 0 || !isNewestScrolled) {
                                    scrollToSearchResult();
                                }

                            }

                        } else {//游标为空
                            setConversationId(0L);
                            dataLoader.refresh();
                            adapter.setEnabledFlag(true);
                            adapter.swapCursor(cursor);
                        }
                    }
                }

                @Override
                public void onContactLoaded(PrivacyConversationData data) {
                    // Stores the contact data, decides whether web links show, and refreshes
                    // title, menu and logo. A changed contact restarts the message loader.
                    dataLoader.setData(data);
                    //是否显示链接
                    MsgDrawables.getInstance().isTablet = AppPrefs.shouldShowWebLink(data.getContactId() > 0);
                    refreshConversationState();
                    if (data.isContactChanged()) {
                        if (adapter != null) {
                            data.restartConversationLoader(dataLoader);
                        }
                    }
                }

            }, String.valueOf(threadId), new PagedModel(layoutManager, scrollPosition, searchPosition)));
        }
        // This runs even when a load was already in progress. In that case no new load is started;
        // the bound data's loaders are bound again.
        dataLoader.ensureBound();
        // Binds with the support loader manager on every call, including when a load was already
        // running.
        dataLoader.getData().bindLoaders(getSupportLoaderManager(), dataLoader);
    }

    private void quoteText(String text) {
        // Quotes text as a type 8 attachment while keeping the message as text.
        AttachmentData attachment = new AttachmentData();
        attachment.setText(text);
        toggleAttachPanel();
        updateMessageType(1, false);
        attachPopup.setSingleAttachment(8, attachment);
        refreshInputPanel();
    }

    private void refreshInputPanel() {
        updateCounter();
        int attachType = attachPopup != null ? attachPopup.getType() : -1;

        // Type 4 hides the bottom panel and clears the body; any other state shows the panel. The
        // hint and buttons are refreshed either way.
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
        // Marks unread rows read asynchronously; the DELETE_TOKEN_BASE token makes
        // onUpdateComplete refresh the notifications.
        if (threadId <= 0)
            return;

        Uri threadUri = ContentUris.withAppendedId(PrivacyProvider.CONVERSATION_URI, threadId);
        ContentValues values = new ContentValues(1);
        values.put("read", 1);

        queryHandler.startUpdate(DELETE_TOKEN_BASE, null, threadUri, values,
                "read = 0", null);
    }

    private void showStatusPopup(ScheduledSendInfo scheduledSendInfo, int status) {
        // Stores the status in draftState and in the schedule, creating the bar on first use.
        // State 1 is a new schedule and 2 an existing scheduled message being edited.
        draftState = status;
        scheduledSendInfo.setStatus(status);
        if (draftManager == null) {
            draftManager = new ScheduledEditView(this, attachLayout2);
            draftManager.setListener(this);
        }
        attachLayout2.setVisibility(View.VISIBLE);
        draftManager.showItem(scheduledSendInfo);
    }

    private void enterEditMode() {
        // Hides the compose bar before switching the toolbar to edit mode.
        prepareEditMode();
        goEditMode();
    }

    /**
     * Edit mode hides the compose bar, sliding it out when it was shown (as the compose screen
     * hides its attachment panel).
     */
    private void prepareEditMode() {
        if (bottomPanel.getVisibility() == View.VISIBLE) {
            bottomPanel.setVisibility(View.GONE);
            bottomPanel.startAnimation(AnimationUtils.loadAnimation(this, ResourceIds.AnimRes.activity_translate_out));
        }
    }

    /**
     * Leaving edit mode brings the compose bar back, then lets the input panel apply the current
     * attachment (type 4 keeps it hidden).
     */
    private void showBottomBar() {
        if (bottomPanel.getVisibility() == View.GONE) {
            bottomPanel.setVisibility(View.VISIBLE);
            bottomPanel.startAnimation(AnimationUtils.loadAnimation(this, ResourceIds.AnimRes.activity_translate_in));
        }
        refreshInputPanel();
    }

    private void exitEditMode() {
        showBottomBar();
        goNormalMode();
    }

    private void bindMessageItem(MessageItem item, String smsContent) {
        if (item == null)
            return;
        // Loads a message into the composer: the body with the cursor at its end, and for
        // multimedia its subject and media.
        if (!TextUtils.isEmpty(item.body)) {
            inputEditor.setText(item.body);
            inputEditor.setSelection(item.body.length());
        }
        if (item.isMms()) {
            String itemSubject = item.subject;
            if (!TextUtils.isEmpty(itemSubject)) {
                showEditBox();
                inputEditText.setText(itemSubject);
            }
            subject = item.subject;
            // The first media part supplies the data path; content URIs are turned into file
            // paths.
            String dataUri = item.parts2.get(item.findFirstMediaIndex()).getDataUri();
            String data = dataUri.contains("content://")
                    ? AppUtils.getFilePath(MmsApp.getAppContext(), Uri.parse(dataUri)) : dataUri;
            // State 4 adds all parts again, 5 sends the contact card again, and anything else maps
            // to one attachment, with a resource record for type 8.
            int itemAttachType = item.msgState;
            //是否为群发图片
            if (4 == itemAttachType)
                addAttachments(AttachmentDataUtil.fromMessageParts(item.parts2));
                //是否为群发VCARD
            else if (5 == itemAttachType) {
                String fileID = item.getVcardName();
                sendVCard(fileID, new VCardEntry(this, fileID).getName());
            } else {
                int attachType = AttachmentDataUtil.mapAttachmentType(itemAttachType);
                ResourceInfo mediaInfo;
                if (8 == attachType) {
                    mediaInfo = new ResourceInfo();
                    mediaInfo.setPath(data);
                } else {
                    mediaInfo = null;
                }
                sendAttachment(true, true, attachType, data, mediaInfo);
            }

        }
    }

    private void refreshSendState() {
        refreshInputPanel();
    }

    private void setKeyboardVisible(boolean visible) {
        // A shown keyboard makes both fields focusable, may move focus and scrolls to the newest
        // message; a hidden one makes them unfocusable.
        if (visible) {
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
        com.velrodex.sms.dialog.ThemedAlertDialog.Builder b = ThemedAlertDialog.Builder.createAdaptive(this);

        b.setTitle(getString(ResourceIds.StringRes.schedule_task_title));
        b.setItems(new CharSequence[]{getString(ResourceIds.StringRes.schedule_runtype_onetime_title), getString(ResourceIds.StringRes.schedule_runtype_repeat_title)}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Without the exact-alarm permission the system setting opens instead. Otherwise
                // one-time picks a date and time starting 10 minutes ahead, and repeat opens the
                // schedule editor.
                if (!ConversationUtil.canScheduleAlarms()) {
                    AppLog.logMessage("PrivacyConversation", "showScheduledTypeSelectDialog NO SCHEDULE_EXACT_ALARM PERMISSION");
                    ConversationUtil.openExactAlarmSettings(PrivacyConversation.this);
                } else {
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

        // Forwards the single selected message; a missing row is only logged.
        MessageItem item = MessageUtils.loadSmsMessage(this, getSelectedId());
        if (item == null) {
            AppLog.logDefault("PrivacyConversation", "MSGITEM is  null");
            return;
        }
        ConversationUtil.forwardMessage(this, item);

    }

    private void onMessageMenuSelected(final int type, final MsgItemView msgItemView, final MessageItem msgItem, com.velrodex.sms.store.popup.MenuItem2 menuItem) {

        // type is the menu order or flags value onItemAction chose. Pause toggles: status 1 resets
        // and saves the task, and any other status refreshes it.
        if (type == ResourceIds.IdRes.menu_edit_menu_pause) {
            if (msgItem.getStatus() == 1)
                ConversationUtil.resetAndSaveTask(this, msgItem.getScheduleId(), null);
            else
                ConversationUtil.refreshThreadSettings(this, msgItem.getScheduleId(), null);

        } else if (type == ResourceIds.IdRes.menu_edit_menu_send_immediately) {
            // Send now passes 1 for SMS and 2 for multimedia.
            int sendType = msgItem.isSms() ? 1 : 2;
            ConversationUtil.updateMessageState(this, address, msgItem.getMessageId(), sendType);

        } else if (type == ResourceIds.IdRes.call) {
            showConfirmDialog();
        } else if (type == ResourceIds.IdRes.menu_edit_copy_line_message) {
            // Copy builds the text from the share type for short links, the body for SMS, or the
            // multimedia body when present.
            StringBuffer sBuffer = new StringBuffer();
            if (msgItem.parseShortLink()) {
                sBuffer.append(msgItem.getShareType());
            } else if (msgItem.isSms()) {
                sBuffer.append(msgItem.body);
            } else if (msgItem.isMms()) {
                String body = msgItem.body;
                if (body != null) {
                    sBuffer.append(body);
                }
            }
            ClipboardManager clipboard = (ClipboardManager) this.getSystemService(Context.CLIPBOARD_SERVICE);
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
                // Delete asks first; an errorType of 1 or more shows the locked wording.
                DeleteConfirmListener listener = new DeleteConfirmListener(msgItem.uri, -1, false, msgItem.timestamp);
                showDeleteConfirm(listener, false, msgItem.errorType);
            }

        } else if (type == ResourceIds.IdRes.menu_edit_menu_forward) {
            ConversationUtil.forwardMessage(this, msgItem);
        } else if (type == ResourceIds.IdRes.menu_edit_menu_share) {
            if (msgItem.isSms()) {
                ConversationUtil.shareText(this, msgItem.body);
            } else {
                // Multimedia share covers state 0 (the body as text) and 1 (the first media file
                // saved, then shared); other states do nothing.
                int attachType = msgItem.msgState;
                if (attachType == 1 || attachType == 0) {
                    if (attachType == 0) {
                        ConversationUtil.shareText(this, msgItem.body);
                    } else {
                        List<MmsPart> parts = msgItem.parts2;
                        if (parts == null)
                            return;
                        MmsPart mmsPart = parts.get(msgItem.findFirstMediaIndex());
                        ConversationUtil.shareImageFile(this, ConversationUtil.saveMediaAndGetPath(mmsPart.getFileName(), mmsPart.getDataUri()));
                    }
                }
            }
        } else if (type == ResourceIds.IdRes.menu_edit_menu_quote) {
            // Quote uses "sender:body" as the quoted text.
            quoteText(msgItem.from + ":" + msgItem.body);
        } else if (type == ResourceIds.IdRes.menu_edit_rsend_message) {
            PrivacyConversationUtil.resendMessage(this, msgItem, threadId, address);
        } else if (type == ResourceIds.IdRes.menu_edit_box_title) {
            //提取附件接口统计
            StatsReporter.recordEvent(199);
            // Upload to the message box needs authorisation "7", and a running upload is cancelled
            // first; without it a login dialog appears.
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
            // The quick-text offer appears only for a non-empty body. The dialog shows the body,
            // converted when a keyboard helper exists, and the result code picks a toast: -1
            // failure, 1 already exists, 0 added.
            if (!StringUtils.isEmpty(msgItem.body)) {
                LayoutInflater factory = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                final View edView = factory.inflate(ResourceIds.LayoutRes2.custom_dialog, null);
                final View editView = edView.findViewById(ResourceIds.IdRes.edEdit);
                final View titleLabelView = edView.findViewById(ResourceIds.IdRes.tvTitle);

                com.velrodex.sms.dialog.ThemedAlertDialog.Builder aBuilder = ThemedAlertDialog.Builder.createAdaptive(this);
                aBuilder.setTitleRes(ResourceIds.StringRes.confirm);

                aBuilder.setInverseBackground(true);

                aBuilder.setView(edView);
                if (editView != null) {
                    EditText editText = (EditText) editView;
                    editText.setTextColor(AppUtils.getSkinColor("activity_edittext_text_color"));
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
            // Lock and unlock change the item and then tell the background service by timestamp.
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
            // Details are built from the timestamp and media size.
            String details = PrivacyUtil.getDetailsById(this, msgItem.timestamp, msgItem.mediaSize);
            ThemedAlertDialog.Builder
                    .createAdaptive(this).setTitleRes(ResourceIds.StringRes.message_details_title).setMessage(details)
                    .positiveButtonRes(ResourceIds.StringRes.yes, null).show2();
        } else if (type == ResourceIds.IdRes.menu_edit_speak_message) {

            //语音回放内容 统计
            StatsReporter.recordEvent(202);
            // With no engine yet, the data check starts first; pendingText keeps the body for
            // initListener.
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
            // Speech to text uses the first audio part saved to a file; without one the path stays
            // null.
            String pathByID = null;
            for (MmsPart mmsPart : msgItem.parts2) {
                if (MediaTypeUtil.isAudio(mmsPart.getContentType())) {
                    pathByID = ConversationUtil.saveSpeechAudioFile(mmsPart.getDataUri(), mmsPart.getName());
                    break;
                }
            }

            SpeechToTextHelper.Companion.getInstance(this).startTranscription(1, pathByID, msgItem.getTimestamp());
        } else if (type == ResourceIds.IdRes.menu_edit_copy_to_sdcard) {

            StatsReporter.recordEvent(204);
            // Short links download from the local file when it exists, otherwise from the share
            // key; other messages save their attachments. 1 shows success, -1 failure, and any
            // other result no toast.
            int result = -2;
            if (msgItem.parseShortLink()) {
                MediaInfo linkRecord = MmsPlusLinkUtils.findLinkRecord(this, msgItem.getShareId());
                if (MmsPlusLinkUtils.isLocalFileExisting(linkRecord.getGenre())) {
                    result = MmsPlusLinkUtils.downloadImage("file://" + linkRecord.getGenre(), msgItem.getShareId());
                } else {
                    result = MmsPlusLinkUtils.downloadImage(msgItem.getShareKey(), msgItem.getShareId());
                    adapter.notifyDataSetChanged();
                }
            } else {
                result = PrivacyConversationUtil.saveMediaAttachments(this, Long.valueOf(msgItem.uri.getLastPathSegment()));
            }
            int resId = -1;
            if (result == 1)
                resId = ResourceIds.StringRes.copy_to_sdcard_success;
            if (result == -1)
                resId = ResourceIds.StringRes.copy_to_sdcard_fail;

            if (resId > 0)
                Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
        } else if (type == 4 && menuItem != null) {
            menuItem.invoke();
        }
    }

    private static final int MODE_NORMAL = 0;
    private static final int ITEMS_PER_PAGE = 40;
    private View hintView;
    private boolean isSingleRecipient = false;
    private boolean hasPendingAttach = false;
    public int selectedSim = -1;
    boolean isCheckedAll = false;

    private void showShareDialog(final int postRequest, final AreaData area) {
        com.velrodex.sms.dialog.ThemedAlertDialog.Builder builder = ThemedAlertDialog.Builder.createAdaptive(this);
        builder.setIconRes(android.R.drawable.ic_dialog_info);
        builder.setTitleRes(ResourceIds.StringRes.share_btn_title);
        LayoutInflater inflater = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE));
        View view = inflater.inflate(ResourceIds.LayoutRes2.sharetext_dialog, null);
        // Two spinners: choosing a zone refills the district list. OK starts FavoriteSyncTask with
        // the mode, zone id and district id.
        final Spinner areas = (Spinner) view.findViewById(ResourceIds.IdRes.areas);
        final Spinner categorys = (Spinner) view.findViewById(ResourceIds.IdRes.categorys);
        ArrayAdapter adapter = new ArrayAdapter<>(PrivacyConversation.this, ResourceIds.LayoutRes2.categories_list_item,
                area.getZoneNames());
        adapter.setDropDownViewResource(ResourceIds.LayoutRes2.categories_dropdown_item);
        areas.setAdapter(adapter);
        areas.setSelection(area.getCurrentAreaIndex());
        areas.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                AppLog.logMessage("", "select position:" + position);
                ArrayAdapter adapters = new ArrayAdapter<>(PrivacyConversation.this, ResourceIds.LayoutRes2.categories_list_item,
                        area.getDistrictNames(position));
                adapters.setDropDownViewResource(ResourceIds.LayoutRes2.categories_dropdown_item);
                categorys.setAdapter(adapters);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        builder.setView(view);
        builder.positiveButtonRes(ResourceIds.StringRes.yes,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        String address = area.getZoneId(areas.getSelectedItemPosition());
                        int id = area.getDistrictId(address, categorys.getSelectedItemPosition());
                        loadingDialog = AppUtils.showAlertDialog(PrivacyConversation.this,
                                getApplicationContext().getString(ResourceIds.StringRes.share_btn_title),
                                getApplicationContext().getString(ResourceIds.StringRes.progress_waiting_title));
                        FavoriteSyncTask task = new FavoriteSyncTask();
                        task.setMode(postRequest);
                        task.setAddress(address);
                        task.setId(id);
                        task.execute();
                    }
                });
        builder.negativeButtonRes(ResourceIds.StringRes.word_no, null);
        builder.show2();
    }


    private void forwardSelectedMessages() {
        List<Integer> selects = getSelectedIds();
        // At most five messages may be forwarded, and a multimedia message cannot be combined with
        // others.
        if (selects.size() > 5) {
            Snackbar.make(softInputLayout, ResourceIds.StringRes.messgae_forward_maxlimit, Snackbar.LENGTH_SHORT).show();
            return;
        }
        List<MessageItem> MessageItems = loadMessagesByIds(selects);
        int length = MessageItems.size();
        String smsForward = "";
        for (MessageItem item : MessageItems) {
            if (item.isMms() && length > 1) {
                if (length > 1) {
                    Snackbar.make(softInputLayout, ResourceIds.StringRes.much_forward_msg, Snackbar.LENGTH_SHORT).show();
                    return;
                }
                break;
            }

            // Bodies are joined with blank lines and the leading "\n\n" is removed: "a" and "b"
            // give "a\n\nb".
            smsForward += "\n\n" + item.bodyPreview;
        }
        if (!StringUtils.isEmpty(smsForward)) {
            if (smsForward.length() > 2) {
                smsForward = smsForward.substring(2);
            }
            ActivityLauncher.getInstance().openComposeWithText(this, true, true, smsForward);
        }
    }

    private void startPickerActivity(ScheduledSendInfo scheduleInfo) {
        // The result returns as request 19.
        Intent intent = ActivityLauncher.getInstance().createScheduledIntent(this, scheduleInfo);
        startActivityForResult(intent, 19);
    }

    private void showShareFailure() {
        Toast.makeText(this, ResourceIds.StringRes.share_failure_title, Toast.LENGTH_LONG).show();

    }

    private List<MessageItem> loadMessagesByIds(List<Integer> ids) {
        // Adds whatever loadSmsMessage returns for each id, in order.
        List<MessageItem> messageItems = new ArrayList<>();
        for (int i = 0; i < ids.size(); i++) {
            MessageItem item = MessageUtils.loadSmsMessage(this, ids.get(i));
            messageItems.add(item);
        }
        return messageItems;
    }

    private void showShareSuccess() {
        Toast.makeText(this, ResourceIds.StringRes.share_success_title, Toast.LENGTH_LONG).show();
    }

    private List<Integer> getSelectedIds() {
        List<Integer> selects = new ArrayList<>();
        // In select-all mode every item not excluded is taken; otherwise the checked keys in
        // order.
        if (isSelectAll()) {
            int count = adapter.getItemCount();
            for (int i = 0; i < count; i++) {
                int id = (int) adapter.getItemId(i);
                if (getNoCheckIds().get(id) == null) {
                    selects.add(id);
                }
            }
        } else {
            SparseArray checkIds = getCheckIds();
            for (int j = 0; j < checkIds.size(); j++) {
                selects.add(checkIds.keyAt(j));
            }
        }
        return selects;
    }

    private void applySimSettings() {
        int lockType = AppPrefs.getLockType(this.getApplicationContext());
        // Lock type 0 means no lock; any other type runs the matching check.
        if (lockType == 0) {

            return;
        }
        checkPrivacyAccess(lockType);
    }

    private void addAttachments(List<AttachmentData> attachments) {
        // Null or empty lists are ignored; otherwise contact attachments are set and the composer
        // reset.
        if (attachments != null && attachments.size() > 0) {
            toggleAttachPanel();
            updateMessageType(1, true);
            attachPopup.setContactAttachments(attachments);
            resetInput();
        }
    }

    public int getDrawableResId(String packagename, String drawablename) throws Exception {
        // Looks up a drawable by name in another installed package. It throws when the package is
        // not found, and getIdentifier returns 0 for an unknown name.
        Resources resources = getPackageManager().getResourcesForApplication(packagename);
        return resources.getIdentifier(drawablename, "drawable", packagename);
    }

    public boolean sendImage(final Uri uri, final int dualNetworkType) {
        AppLog.logDefault("PrivacyConversation", "realSendImoji Uri: " + uri + "dualNetworkType: " + dualNetworkType);
        // With a delay mode set, the image becomes an attachment instead: files over the 5000
        // limit pass (false, true), smaller ones (true, false).
        if (!"disable".equalsIgnoreCase(this.encryptMode)) {
            String path = uri.getPath();
            boolean isBig = MediaContentChecker.isSizeExceeded(5000, AppUtils.getFileLength(path));
            sendAttachment(!isBig, isBig, 6, path, null);
            return true;
        }
        // Otherwise the image is sent at once as PNG to the first address on a worker thread.
        new Thread(new Runnable() {

            @Override
            public void run() {
                MessageSender.sendImageMessage(conversationInfo.getAddressArray()[0], "", uri, PrivacyConversation.this,
                        Bitmap.CompressFormat.PNG, dualNetworkType);
            }
        }).start();

        if (composer != null && composer.dialog != null && composer.editor != null) {
            composer.dismissEditor();
        }
        SharedPreferences prefs = CommonUtils.getDefaultPreferences(PrivacyConversation.this);
        // After sending, the full editor closes and the screen exits for a split group send, or
        // resets otherwise.
        String[] addrs = conversationInfo.getSplitAddresses();
        boolean isGroupSms = addrs.length > 1;
        if (prefs.getBoolean("pkey_split_thread", false) && isGroupSms) {
            onExit(true);
        } else {
            onExit(false);
        }

        return true;
    }

    public Handler getHandler() {
        return messageHandler;
    }

    public void hideHintView() {
        if (hintView == null)
            return;
        hintView.setVisibility(View.GONE);
    }

    public void scrollToSearchResult(final int offset) {

        // Asks the loader for another page: 0 for the top, 1 for the bottom. It is ignored when no
        // data is loaded, paging is locked or that side was already checked.
        if (!this.contactCache.isPresent())
            return;

        if (contactCache.get().pagedModel.isLocked() || contactCache.get().pagedModel.isChecked(offset))
            return;
        AppLog.logDefault("conversationdata", "scroll search");
        if (offset == 0) {
            AppLog.logDefault("conversationdata", "satrt top search");
        } else if (offset == 1) {
            AppLog.logDefault("conversationdata", "start button search");

        }

        // The side is marked before the restart so the next scroll to that edge does not ask
        // again.
        contactCache.get().pagedModel.check(offset);
        contactCache.get().restartConversationLoader(contactCache);

    }

    public void showSendAnimation(final int dualNetworkType) {
        // Request 23 when speech to text is enabled, else 10; changeView rebuilds the emoji panel.
        VoiceRecognitionUtil.startVoiceRecognition(
                PrivacyConversation.this,
                2,
                SpeechToTextHelper.Companion.isEnabled() ? 23 : 10,
                new VoiceRecognitionUtil.ChangeViewListener() {

                    @Override
                    public void changeView() {
                        initEmojiPanel();
                    }
                }
        );
    }

    @Override
    public void onAttachmentReady(AttachmentData attachment) {
        sendAttachment(attachment.isSms(), attachment.isLocal(), 6, attachment.getPath(), null);
    }

    public boolean sendUri(final Uri uri) {
        // With dual SIM a dialog picks SIM 1 or SIM 2, and true is returned at once; otherwise the
        // image is sent with the default setting.
        if (dualSimEnabled) {
            ThemedAlertDialog.Builder.createAdaptive(PrivacyConversation.this)
                    .setIconRes(android.R.drawable.ic_dialog_alert).setTitleRes(ResourceIds.StringRes.confirm)
                    .setMessageRes(ResourceIds.StringRes.network_type_confirm)
                    .positiveButtonRes(ResourceIds.StringRes.sim_card1, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            sendImage(uri, AppPrefs.INT_CONFIG_A);
                        }

                    }).negativeButtonRes(ResourceIds.StringRes.sim_card2, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    sendImage(uri, AppPrefs.INT_CONFIG_B);

                }
            }).show2();
        } else {
            return sendImage(uri, AppPrefs.INT_CONFIG_DEFAULT);
        }
        return true;
    }

    public void sendUriString(String uriString) {
        sendUri(Uri.parse(uriString));
    }

    public void hideTranslateBar() {
        // Hides the translate bar with an animation, and the enlarge button with it.
        if (bottomEditLayout.getVisibility() == View.VISIBLE) {
            bottomEditLayout.setVisibility(View.GONE);
            Animation animation = AnimationUtils.loadAnimation(PrivacyConversation.this, ResourceIds.AnimRes.activity_translate_out);
            bottomEditLayout.startAnimation(animation);
            if (enlargeButton.getVisibility() == View.VISIBLE) {
                enlargeButton.setVisibility(View.GONE);
            }
        }

    }

    public void onDraftCleared() {
    }

    @Override
    public void onTimeSet(int hour, int minute) {
    }

    public void clearPendingMedia() {
        // Clears the pending media state and releases the audio player.
        pendingPath = null;
        displayName = null;
        selectedSim = -1;
        AudioPlayerManager.getInstance().release();
    }

    // Shows the attach button or the send button(s), per SIM when the contact allows choosing one.
    public void updateAttachmentIcons(int length) {
        // Send buttons show when there is text or any attachment type other than -1; otherwise the
        // attach button shows.
        if ((length > 0) || (attachPopup != null && attachPopup.getType() != -1)) {
            attachButton.setVisibility(View.GONE);
            updateAttachIcon(true);
            // Per-SIM buttons apply when dual send is on and the address allows choosing. Mode A
            // shows sendButton and B closeIcon. C follows the last message's value and shows both
            // when it is unknown or no message exists. D depends on isSavePathValid.
            if (composeView.isDualSendEnabled() && AppPrefs.isSimSelectable(address)) {
                if (AppPrefs.getSimMode(address) == AppPrefs.INT_CONFIG_A) {
                    closeIcon.setVisibility(View.GONE);
                    sendButton.setVisibility(View.VISIBLE);
                } else if (AppPrefs.getSimMode(address) == AppPrefs.INT_CONFIG_B) {
                    sendButton.setVisibility(View.GONE);
                    if (closeIcon != null) {
                        closeIcon.setVisibility(View.VISIBLE);
                    }
                } else if (AppPrefs.getSimMode(address) == AppPrefs.INT_CONFIG_C) {
                    if (contactCache.isPresent()) {
                        MessageItem lastMessage = contactCache.get().lastMessage;
                        if (lastMessage != null && lastMessage.getThreadId() != AppPrefs.INT_CONFIG_DEFAULT) {
                            int threadId = lastMessage.getThreadId();

                            closeIcon.setVisibility(threadId == AppPrefs.INT_CONFIG_B ? View.VISIBLE : View.GONE);
                            sendButton.setVisibility((threadId == AppPrefs.INT_CONFIG_A) ? View.VISIBLE : View.GONE);

                        } else {
                            closeIcon.setVisibility(View.VISIBLE);
                            sendButton.setVisibility(View.VISIBLE);
                        }
                    }
                } else if (AppPrefs.getSimMode(address) == AppPrefs.INT_CONFIG_D) {
                    boolean canShare = ConversationUtil.isSavePathValid();
                    closeIcon.setVisibility(canShare ? View.GONE : View.VISIBLE);
                    sendButton.setVisibility(canShare ? View.VISIBLE : View.GONE);
                }
            } else {
                // Without a per-SIM choice, sendButton always shows, with closeIcon beside it when
                // dual send is on.
                sendButton.setVisibility(View.VISIBLE);
                if (closeIcon != null && composeView.isDualSendEnabled()) {
                    closeIcon.setVisibility(View.VISIBLE);
                }
            }
        } else {
            attachButton.setVisibility(View.VISIBLE);
            sendButton.setVisibility(View.GONE);
            updateAttachIcon(false);

            if (closeIcon != null) {
                closeIcon.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onUploadComplete(MediaInfo mediaInfo) {
        AppLog.logDefault("PrivacyConversation", "pbox upLoadMediaDataFinish");
        // A null upload result is ignored; otherwise the file link is attached and flag 4 switches
        // to text.
        if (mediaInfo == null)
            return;
        toggleAttachPanel();
        attachPopup.setFileAttachment(mediaInfo);
        updateMessageType(4, false);
        updateAttachmentIcons(inputEditor.length());
    }

    public void onPrepareDone() {
    }

    @Override
    public void onCheckChanged(int whichButton, boolean isChecked) {
    }

    public void sendTextToSession(String text) {
        if (composer != null) {
            composer.insertText(text);
        }
    }

    public void setSubtitleRes(int resId) {
        setSubtitle2(getResources().getString(resId));
    }

    public void appendInputText(String text) {
        if (inputEditor != null) {
            inputEditor.append(text);
        }
    }

    public void setSubtitle2(final String subtitle) {
        getViewSetting().getToolbar().setSubtitle(subtitle);
    }

    @Override
    public void onMinuteSet(int minute) {
    }

    @Override
    public Menu addEditBarItem(Menu menu) {
        getMenuInflater().inflate(ResourceIds.MenuRes.composmsg_edit_menu, menu);
        // The select-all item starts with the empty checkbox icon; updateSelectItem changes it.
        menu.findItem(ResourceIds.IdRes.menu_edit_select_all).setIcon(ResourceIds.DrawableRes2.nav_checkbox);
        return menu;
    }

    @Override
    public Menu addNormalBarItem(Menu menu) {
        getMenuInflater().inflate(ResourceIds.MenuRes.composmsg_msg_activity, menu);
        // The encryption item shows only in single-recipient conversations.
        menu.findItem(ResourceIds.IdRes.encrypted_communication).setVisible(!hasMultipleRecipients());
        updateEncryptedMenu();
        updateMenuIcons(menu);
        ConversationUtil.setComposeMenuTitles(this, menu);
        return menu;
    }

    @Override
    protected void backOnEditMode() {
        super.backOnEditMode();
        exitEditMode();
    }

    @Override
    protected void backOnNormalMode() {

        // Shown text-selection handles take the back press: they are hidden and the screen stays
        // open.
        if (inputPanel != null && !inputPanel.hidden) {
            inputPanel.hideSelection();
            return;
        }
        // A message typed to an unknown address asks before being discarded. Otherwise the screen
        // closes, and the list opens when it is gone and returning is enabled.
        if (TextUtils.isEmpty(address) && (inputEditor.length() > 0 || attachPopup != null)) {
            MessageUtils.confirmDiscardMessage(PrivacyConversation.this, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    finish();
                    openPrivacyList();
                }
            });
        } else {
            finish();
            final PrivacyConversationList list = PrivacyConversationList.getInstance();
            if (list == null || list.destroyed)
                if (canReturnToList)
                    openPrivacyList();
        }

    }

    @Override
    public void onClearClicked() {
        // Clears the schedule bar and state.
        draftManager.reset();
        attachLayout2.setVisibility(View.GONE);
        draftState = 0;
    }

    @Override
    public boolean checkTempPageFont(FontManager fm, boolean reset) {
        AppLog.logMessage("PrivacyConversation", "checkTempPageFont:" + address);
        return FontManager.applyPageFont(this, fm, "pref_message_list_font", null, address, reset);
    }

    @Override
    public boolean enableAppScreenLock() {
        return false;
    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Every key event first checks whether the thread should be marked read.
        checkPendingNotification();
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        checkPendingNotification();
        // Touches above the compose bar and outside the subject container feed the fling detector.
        // On release they also close the panel and keyboard, and the event is still dispatched
        // normally.
        if (isTouchAboveView(ev, bottomPanel)) {
            if (isTouchOutsideView(ev, inputContainer)) {
                gestureDetector.onTouchEvent(ev);
            }

        }
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            if (adapter2 != null && isTouchAboveView(ev, bottomPanel) && isTouchOutsideView(ev, inputContainer)) {
                adapter2.handleBackPressed();
                hideKeyboard(inputEditor);
            }
        }

        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean dispatchTrackballEvent(MotionEvent ev) {
        checkPendingNotification();
        return super.dispatchTrackballEvent(ev);
    }


    @Override
    public void onDateTimeSet(long timestamp) {
        ScheduledSendInfo scheduleInfo = new ScheduledSendInfo(timestamp);
        // A new date keeps state 2 when a scheduled message is being edited; states 0 and 3 become
        // 1.
        if (draftState == 0 || draftState == 3) {
            draftState = 1;
        }
        showStatusPopup(scheduleInfo, draftState);

    }

    public void sendAttachment(boolean shouldCompress, boolean isUpload, int type, String data1, ResourceInfo resourceInfo) {
        // The arguments go to sendNewMessage unchanged: the first is stored with setSms and the
        // second with setMms.
        sendNewMessage(shouldCompress, isUpload, false, type, data1, resourceInfo);
    }

    @Override
    public void onKeyboardChanged(boolean isShow) {
        // In landscape the toolbar and attachment area hide while the keyboard shows.
        if (isLandscape) {
            setAttachmentVisible(!isShow);
        }

        adapter2.onSoftKeyboardChanged(isShow);
        updateAttachIcon(isShow);
    }

    @Override
    public void onAttachmentSelected(AttachmentData data) {
        AttachmentDataUtil.showAttachmentMenu(this, data, inputEditor);
    }

    @Override
    public void onTitleClicked() {
        final ScheduledSendInfo scheduleInfo = draftManager.getScheduledItem();
        if (scheduleInfo == null)
            return;
        // A schedule of picker type 5 reopens the date and time picker; any other type opens the
        // schedule editor.
        if (scheduleInfo.getPickerType() == 5) {
            DateTimePickerHelper.showDateTimePickerDialog(this, scheduleInfo.getScheduledTime(), this);
            return;
        }
        startPickerActivity(scheduleInfo);
    }


    public void showDeleteConfirm(final DeleteConfirmListener listener) {
        com.velrodex.sms.dialog.ThemedAlertDialog.Builder dialog = ThemedAlertDialog.Builder.createAdaptive(this);
        View content = DialogViews.createConfirmContent(dialog.getContext(), null,
                getString(ResourceIds.StringRes.delete_unlocked));

        final CheckBox checkbox = (CheckBox) content
                .findViewById(ResourceIds.IdRes.confirmInfo_cb);
        // includeTasks starts false and follows the checkbox; the listener reads it in
        // buildSelection when delete is pressed.
        listener.setIncludeTasks(false);
        checkbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.setIncludeTasks(checkbox.isChecked());
            }
        });
        dialog.setTitleRes(ResourceIds.StringRes.confirm_dialog_title).setCancelable(true)
                .positiveButtonRes(ResourceIds.StringRes.menu_delete, listener)
                .negativeButtonRes(ResourceIds.StringRes.no, null).setView(content)
                .show2();
    }

    public void showTranslateBar() {
        // Shows the translate bar. The enlarge button then follows typing, or the attachment state
        // when the editor is empty.
        if (bottomEditLayout.getVisibility() == View.GONE) {
            bottomEditLayout.setVisibility(View.VISIBLE);
            Animation animation = AnimationUtils.loadAnimation(PrivacyConversation.this, ResourceIds.AnimRes.activity_translate_in);
            bottomEditLayout.startAnimation(animation);
        }
        if (inputEditor.getText().length() <= 0) {
            if (attachPopup == null || attachPopup.getType() == 0) {
                updateAttachIcon(false);
                return;
            }
        }
        updateAttachIcon(true);
    }

    @Override
    public ToolbarActivity.ModeType getMultiModeType() {
        return null;
    }

    @Override
    public int getPreCheckTotal() {
        return adapter != null ? adapter.getItemCount() : 0;
    }

    @Override
    public int getSelectItemId() {
        return 0;
    }
    private boolean needRefresh;
    private ScreenStateReceiver2 screenStateReceiver;

    // Positive button selects send mode 0, any other button selects send mode 1
    private DialogInterface.OnClickListener sendModeListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (-1 == which) {
                setSendMode(0);
            } else {
                setSendMode(1);
            }
        }
    };
    boolean handled = false;

    public void hideKeyboard(View currentFocus) {
        InputMethodManager manager = (InputMethodManager)
                getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard for the window of the given view.
        manager.hideSoftInputFromWindow(
                currentFocus.getWindowToken(), 0);
    }

    @Override
    public String getThemePageSkinName() {
        // Cached in currentSubject; onOptionsItemSelected clears it when encryption is toggled, so
        // the skin is chosen again.
        if (TextUtils.isEmpty(currentSubject)) {
            if (EncryptedCommunicationUtil.canOpenEncryptedCommunication(address)) {
                currentSubject = "blue";
            } else {
                currentSubject = ThemeSkinUtil.getInstance().getCovSkinName(address);
            }
        }
        return currentSubject;
    }


    public void onEditorReady(EditText editor, ViewGroup toolbar) {
    }

    @Override
    public void onScheduleCancelled() {

    }

    @Override
    public void onDaySet(int day) {

    }

    @Override
    public void modeChangeAfter() {

        if (adapter != null) {
            adapter.notifyDataSetChanged();

        }
        // needRefresh lets updateSelectItem stay in edit mode with nothing selected right after
        // the mode changes.
        needRefresh = true;
    }

    @Override
    public void onForwardConfirmed(DialogInterface dialog, int which, List<RecipientEntry> datas) {

    }


    @Override
    public void onYearDayTimeSet(int year, int day, int month) {

    }


    public void applySendMode() {
        // sendMode 1 taps the button matching the address's layout, and 2 taps closeIcon; other
        // values do nothing.
        if (sendMode == 1) {
            if (composeView.isCar2Mode(address)) {
                onClick(closeIcon);
            } else {
                onClick(sendButton);
            }
        } else if (sendMode == 2) {
            onClick(closeIcon);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The counter is refreshed for every result. Requests 13 and 14 and the lock check 552 run
        // whatever the result code; all others need RESULT_OK.
        updateCounter();
        AppLog.logInfo("PrivacyConversation", "onActivityResult: requestCode=" + requestCode + ", resultCode="
                + resultCode + ", data=" + data);

        if (requestCode == 13) {
            MsgDrawables.init(this, address);
            if (getNormalMenus() != null)
                updateMenuIcons(getNormalMenus());
            // Personalization may ask for the compose panel to be rebuilt.
            refreshBottomBar(data != null ? data.getBooleanExtra("key_refresh_sendpan", false) : false);
            return;
        }

        if (requestCode == 14) {
            if (resultCode > 0) {
                tts = new TextToSpeech(PrivacyConversation.this,
                        initListener);
            } else {
                Intent installIntent = new Intent();
                installIntent.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
                startActivity(installIntent);
            }
        }

        boolean resultOK = resultCode == RESULT_OK;

        // Success clears the privacy flag and hides the hint; failure closes the privacy screens
        // and this one.
        if (requestCode == 552) {
            if (resultOK) {
                PrivacyLockManager.getInstance().setUnlocked(false);
                hideHintView();
            } else {
                PrivacyLockManager.getInstance().finishActivities();
                finish();
            }
        }

        if (resultCode != RESULT_OK) {
            return;
        }
        // The gallery can ask for the album instead, which returns with the same code 9.
        if (requestCode == 9) {
            boolean openAlbum = data.getBooleanExtra(MediaGalleryActivity.goPhotoAlbumKey, false);
            if (openAlbum) {
                Intent i = new Intent(this, AlbumActivity.class);
                i.putExtra("type", 1);
                startActivityForResult(i, 9);
                return;
            }
        }

        switch (requestCode) {
            case 1: {
                ArrayList<AttachmentData> dataArrayList = data.getParcelableArrayListExtra("slidelist");
                int slidesize = data.getIntExtra("slidesize", 0);

                if (dataArrayList == null) break;

                // A single slide: a photo goes through the size checks and an audio slide attaches
                // with a resource record.
                if (dataArrayList.size() == 1) {
                    AttachmentData slide = dataArrayList.get(0);
                    int type = slide.getType();
                    String path = slide.getPath();
                    String caption = slide.getCaption();

                    inputEditor.setText(caption);

                    if (type == 0) {
                        if (TextUtils.isEmpty(path)) {
                            return;
                        }
                        setSinglePhotoToAttachment(path, false);
                    } else if (type == 1) {
                        if (TextUtils.isEmpty(path)) {
                            return;
                        }
                        ResourceInfo resourceInfo1 = new ResourceInfo();
                        resourceInfo1.setPath(path);
                        sendAttachment(false, false, 8, path, resourceInfo1);

                    }
                } else {
                    // Several slides are resized first so the set fits the limit.
                    AppLog.logMessage("", "start slidePicturesResize slideSzie: " + slidesize);
                    resizeSlides(dataArrayList, slidesize);
                }
                break;
            }
            case 2: {
                List<String> voiceResults = data.getStringArrayListExtra(
                        RecognizerIntent.EXTRA_RESULTS);
                // Voice text goes to the full editor when it is open, else to the focused field
                // with a trailing space.
                if (voiceResults != null && voiceResults.size() > 0) {
                    if (composer != null && composer.dialog != null && composer.editor != null) {
                        composer.insertText(voiceResults.get(0));
                    } else if (getCurrentFocus() instanceof EditText) {
                        ((EditText) getCurrentFocus()).append(voiceResults.get(0) + " ");
                    }
                }
                break;
            }
            case 3: {
                String result = data.getStringExtra("recognize_result");
                inputEditor.getEditableText().insert(inputEditor.getSelectionStart(), result + " ");
                break;
            }
            case 4:
                AppUtils.applyLocale(this);
                // data may be null here; the text is appended only when it is not blank.
                if (data != null) {
                    String text = (String) data.getCharSequenceExtra("RES");
                    if (!StringUtils.isEmpty(text.trim())) {
                        inputEditor.append(text);
                    }
                }
                break;
            case 5:
                if (data != null) {
                    // The contact card's name and number come from extras with converted key
                    // names.
                    String displayname = (String) data.getCharSequenceExtra(hcautz.getInstance().convertString("9120872DCD4A8E03B6952840D661FFBF"));
                    AppLog.logEverywhere("", "return vcard=" + displayname);
                    String mobileNumber = (String) data.getCharSequenceExtra(hcautz.getInstance().convertString("043C0B66AB8EB1AF"));
                    sendVCard(displayname, mobileNumber);
                }
                break;
            case 6:
                if (data != null) {
                    String displayname = (String) data.getCharSequenceExtra(hcautz.getInstance().convertString("9120872DCD4A8E03B6952840D661FFBF"));
                    String mobileNumber = (String) data.getCharSequenceExtra(hcautz.getInstance().convertString("043C0B66AB8EB1AF"));
                    if (displayname != null && !StringUtils.isEmpty(displayname.trim()))
                        inputEditor.setText(displayname);
                }
                break;
            case 7:
                if (data != null) {
                    // With paths, the first one, or the large bitmap path when given, is attached;
                    // without paths, the selected text is inserted at the cursor.
                    boolean isnomalmms = data.getBooleanExtra("isnomalmms", true);
                    boolean compression = data.getBooleanExtra("compression", true);
                    ArrayList<String> paths = data.getStringArrayListExtra("paths");
                    if (paths != null && paths.size() > 0) {
                        String maxPath = data.getStringExtra("sendBitmap");
                        String videoinfo = paths.get(0);

                        boolean maxImg = maxPath != null;

                        sendAttachment(isnomalmms, compression, 6, maxImg ? maxPath : videoinfo, null);
                        break;
                    }

                    String videoinfo = data.getStringExtra("selected_content");
                    inputEditor.getEditableText().insert(inputEditor.getSelectionStart(), videoinfo + " ");
                }
                break;
            case 8:
                if (data != null && data.getExtras() != null && data.getExtras().getString("RES") != null) {
                    inputEditor.getEditableText().append(data.getStringExtra("RES"));
                }
                break;
            case 9: {
                // With an attachment already present, only one photo is used and a toast warns
                // when more were picked; otherwise several photos become one multi-photo
                // attachment.
                ArrayList<String> photoPaths = data.getStringArrayListExtra("paths");
                boolean original = data.getBooleanExtra("Original", false);
                AppLog.logMessage("PrivacyConversation", "MEDIA_PHOTO_REQUST Media size: " + photoPaths.size());
                if (hasAttachments()) {
                    if (photoPaths.size() > 1) {
                        Toast.makeText(this, getResources().getString(ResourceIds.StringRes.str_schedule_more_photo),
                                Toast.LENGTH_LONG).show();
                    }
                    setSinglePhotoToAttachment(photoPaths.get(0), original);
                    break;
                }
                if (photoPaths.size() > 1) {
                    sendAttachments(AttachmentDataUtil.buildAttachmentList(photoPaths, 8, original));
                    break;
                }
                setSinglePhotoToAttachment(photoPaths.get(0), original);
                break;
            }
            case 10: {
                ResourceInfo resourceInfo = data.getParcelableExtra("MyAudio");
                if (resourceInfo == null)
                    return;
                // Audio that is not marked as multimedia drops the subject; the path is normalised
                // before attaching.
                boolean normalmms = data.getBooleanExtra("isnomalmms", false);
                if (!normalmms) {
                    clearSubject();
                }
                String audioPath = resourceInfo.getPath();
                if (audioPath.contains("file://")) {
                    Uri _audioUri = Uri.parse(audioPath);
                    audioPath = _audioUri.getPath();
                } else if (audioPath.contains("content://")) {
                    audioPath = AppUtils.getFilePathFromUri(MmsApp.getContext(), Uri.parse(audioPath));
                }
                resourceInfo.setPath(audioPath);
                sendAttachment(normalmms, false, 8, resourceInfo.getPath(), resourceInfo);
                break;
            }
            case 11: {
                ArrayList<String> paths = data.getStringArrayListExtra("paths");
                boolean compression = data.getBooleanExtra("compression", false);
                boolean isnomalmms = data.getBooleanExtra("isnomalmms", false);

                // Video: not marked as multimedia drops the subject, and the first path goes out
                // as type 7.
                if (!isnomalmms) clearSubject();

                sendNewMessage(isnomalmms, compression, data.getBooleanExtra("mmspluscompress", false), 7,
                        paths.get(0), null);
                break;
            }
            case 12:
                // The camera wrote to pendingText2, which was set before the capture started.
                handleTakenPicture(pendingText2);
                break;
            case 16:
                // Images from the picker (16) and doodles (18) are attached as type 6.
                if (data != null && data.getData() != null) {
                    sendAttachment(false, true, 6, data.getData().toString(), null);
                }
                break;
            case 17: {
                String msg = data.getStringExtra("selected_content");
                if (composer != null && composer.dialog != null && composer.editor != null) {
                    composer.editor.getText().insert(composer.editor.getSelectionStart(), msg);
                } else {
                    inputEditor.getEditableText().insert(this.inputEditor.getSelectionStart(), msg + " ");
                }
                break;
            }
            case 18:
                if (data != null && data.getParcelableExtra("data") != null) {
                    sendAttachment(false, true, 6, data.getParcelableExtra("data").toString(), null);
                }
                break;
            case 19: {
                ScheduledSendInfo scheduledData = (ScheduledSendInfo) data.getSerializableExtra("scheduleddata");
                if (scheduledData != null) {
                    AppLog.logDefault("PrivacyConversation", "scheduled time: " + scheduledData.getScheduledTime());

                    // A new schedule (state 0 or 3) becomes state 1; state 2 is kept.
                    if (draftState == 0) {
                        draftState = 1;
                    } else if (draftState == 3) {
                        draftState = 1;
                    }
                    showStatusPopup(scheduledData, draftState);
                }
                break;
            }
            case 20: {
                final Uri uri = data.getData();

                if (uri != null) {
                    // Document metadata gives the name, type and size. Without metadata the file
                    // path is used, falling back to a resolved URI when the file cannot be read.
                    BaseBundle mataBundle = AppUtils.queryDocumentInfo(this, uri);

                    String path = null;
                    String filename = "";
                    String mimeType = "";
                    boolean moreThan5M = false;
                    if (mataBundle == null) { // no document metadata, read it from the file itself
                        AppLog.logDefault("PrivacyConversation", "REQUEST_CODE_RETF  Bundle is null");
                        AppLog.logDefault("PrivacyConversation", "REQUEST_CODE_RETF USE filePath get info");
                        path = AppUtils.getFilePathFromUri(MmsApp.getContext(), uri);
                        File file = new File(path);
                        if (!file.canRead()) {
                            path = AppUtils.resolveUri(uri).toString();
                        }
                        filename = file.getName();
                        mimeType = MediaTypeUtil.getMimeType(filename, "");
                        moreThan5M = MmsPlusLinkUtils.isFileSizeValid(path);
                    } else { //use Bundle get metadata from the uri
                        AppLog.logDefault("PrivacyConversation", "REQUEST_CODE_RETF USE Bundle get info");
                        String sizeStr = "";
                        int filesize = 0;
                        filename = mataBundle.getString(OpenableColumns.DISPLAY_NAME);
                        mimeType = mataBundle.getString(MediaStore.Files.FileColumns.MIME_TYPE);
                        sizeStr = mataBundle.getString(OpenableColumns.SIZE);
                        if (!TextUtils.isEmpty(sizeStr)) {
                            filesize = Integer.parseInt(sizeStr);
                            moreThan5M = MediaContentChecker.isSizeExceeded(5000, filesize);
                        }
                    }
                    // Oversized files stop here with a toast, so the two size flags set below are
                    // always false.
                    if (moreThan5M) {
                        Toast.makeText(this, ResourceIds.StringRes.exceed_message_size_limitation, Toast.LENGTH_LONG).show();
                        return;
                    }

                    final AttachmentData attachment = new AttachmentData();
                    attachment.setOversized(moreThan5M);
                    attachment.setUploadable(moreThan5M);
                    attachment.setMimeType(mimeType);
                    // Attached as type 12 data through addAttachment with type 9.
                    attachment.setType(12);
                    attachment.setUri(uri.toString());
                    attachment.setFileName(filename);
                    addAttachment(9, attachment);
                }
                break;
            }
            case 23: {
                String audio2text = data.getStringExtra("audio_to_text");
                if (!TextUtils.isEmpty(audio2text)) {
                    inputEditor.append(audio2text);
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * The attachment is done with (sent by the media copy task, or dropped): clear it.
     */
    @Override
    public void onClearAttachment() {
        // Drops the attachment editor once the media copy task has used it.
        onAttachViewClosed();
    }

    @Override
    public void onClick(View v) {
        // Records which button was tapped before the send starts.
        if (v == sendButton) {
            replyType = AppPrefs.INT_CONFIG_A;
        } else if (v == closeIcon) {
            replyType = AppPrefs.INT_CONFIG_B;
        }
        onSendClicked(v);
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        AppLog.logInfo("PrivacyConversation", "onConfigurationChanged: " + newConfig);

        // Reattaches the keyboard listener and re-reads orientation and keyboard state; portrait
        // brings back the toolbar and attachment area.
        layoutListener = KeyboardVisibilityUtil.attachKeyboardListener(this, layoutListener);

        isLandscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        focusPending = newConfig.keyboardHidden == Configuration.KEYBOARDHIDDEN_NO;
        setKeyboardVisible(focusPending);

        if (!isLandscape) {
            setAttachmentVisible(true);
        }

        if (composer != null && composer.dialog != null) {
            composer.onConfigurationChanged(newConfig);
        }
        if (adapter2 != null) {
            adapter2.applyConfiguration(newConfig);
        }

        adjustEditLines();

        boolean isPortrait = newConfig.orientation == Configuration.ORIENTATION_PORTRAIT;

        // Refreshes the compose view, the background (recreated for portrait) and the list for the
        // new configuration.
        refreshBottomBar(false);

        loadBackground(isPortrait);
        enlargeButton.setImageDrawable(MsgDrawables.getInstance().getDrawableById(ResourceIds.StringRes.dr_ic_but_edit_enlarge));
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        AppLog.logMessage("", "...onCreate");

        // The intent is read before super.onCreate and before any view exists.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        parseIntent(savedInstanceState, getIntent());

        super.onCreate(savedInstanceState);

        // FLAG_SECURE keeps the window out of screenshots and recent-app previews when the setting
        // is on.
        if (AppPrefs.isPboxScreenshotSecurity2(this))
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

        permissionHelper = new PermissionHelper(MmsApp.getContext());
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(ResourceIds.LayoutRes2.privacy_conversation, null);
        setContentView(view);

        setEnableTitleSize(false);


        initSuper();
        setViewSkin();

        // Drawables are set up for the address before the views are built. initViews must run
        // before initConversation, which uses the list and composer it creates.
        MsgDrawables.init(this, address);
        MsgDrawables.getInstance().setPaletteListener(this);
        loadSmsModePrefs();

        loadBackground(getResources().getConfiguration().orientation == 1);

        initViews();

        initConversation();

        initSkinViews();

        scheduledId = getIntent().getIntExtra("scheduled_id", 0);
        // When opened for a scheduled task, the bar shows state 2 and the message is loaded from
        // the task or by message id.
        if (scheduledId > 0) {
            ScheduleTask scheduleTask = ConversationUtil.getScheduleTaskById(scheduledId);
            ScheduledSendInfo scheduledSendInfo = ConversationUtil.toScheduledTask(scheduleTask);
            showStatusPopup(scheduledSendInfo, 2);
            long messageId = getIntent().getLongExtra("message_id", 0);
            MessageItem mmsMessageItem;
            if (messageId == 0) {
                mmsMessageItem = ConversationUtil.toMessageItem(this, scheduleTask);
            } else {
                mmsMessageItem = ConversationUtil.loadMessage(this, messageId, true);
            }
            bindMessageItem(mmsMessageItem, scheduleTask.getContent());
        }

        // Registers the process-wide observer that records when the app goes to the background;
        // onDestroy removes it.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(lifecycleListener);

        applyProgressTint();

        // Keyboard insets are handled by applyKeyboardInsets on the root view.
        ViewCompat.setOnApplyWindowInsetsListener(view, PrivacyConversation::applyKeyboardInsets);
    }

    @Override
    protected void onDestroy() {
        ConversationUtil.clearConversationNotifyState(2);
        MsgDrawables.getInstance().clearData(address, this);

        // Stops and unbinds the shared loader before the other teardown steps.
        if (this.contactCache != null && this.contactCache.isBound()) {
            this.contactCache.getData().stopLoader();
            this.contactCache.unbind();
        }
        AppLog.logMessage("", "..on Destory");
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }

        if (broadcastReceiver != null) {
            unregisterReceiver(broadcastReceiver);
            broadcastReceiver = null;
        }
        AppPrefs.unregisterPrefListener(getApplicationContext(), this);

        if (cursor != null) {
            cursor.close();
            cursor = null;
        }
        //remove this pbox session from tracker
        PrivacyUriTracker uriTracker = PrivacyUriTracker.getInstance();
        // The thread's URI is removed from the tracker only when a thread exists.
        if (threadId > 0) {
            uriTracker.remove(getThreadUri());
        }

        // Clears the static reference after calling finalize, even when that call throws.
        if (instance != null) {
            AppLog.logMessage("", "****real final");
            try {
                instance.finalize();
            } catch (Throwable e) {
                AppLog.logMessage("", e.toString());
            } finally {
                instance = null;
            }

        }
        // The secure-mode screen receiver is removed if it is held in this field.
        if (screenStateReceiver != null) {
            unregisterReceiver(screenStateReceiver);
            screenStateReceiver = null;
            receiverRegistered = false;
        }
        PrivacyLockManager.getInstance().unregisterActivity("pbconver");
        AudioPlayerManager.getInstance().release();
        try {
            if (actionReceiver != null)
                unregisterReceiver(actionReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }

        unregisterReceiver(updateUIReceiver);

        ProcessLifecycleOwner.get().getLifecycle().removeObserver(lifecycleListener);
        super.onDestroy();
        AttachmentDataUtil.release();
        if (adapter != null) {
            adapter.releaseMmsViews();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

        // Hides an open item menu; other views are ignored.
        try {
            ((MessageItemView) view).hideMenu();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    boolean keyCodeXFlag = false;
    private boolean isInitialized = false;
    boolean keyCodeCFlag = false;
    boolean keyCodeVFlag = false;
    private int loadMode = 1;
    private ImageView iconView;
    private BroadcastReceiver statusReceiver;
    private MmsPlusLinkUtils linkHelper;
    private TextView titleTextView;
    private ConversationLoader conversationLoader;
    public static final int REQUEST_ATTACHMENT = 9;
    public static final int REQUEST_PERSONALIZE = 13;
    public static final int REQUEST_QUICK_TEXT = 16;
    private static final int REQUEST_PERMISSIONS = 9900;
    private long startMessageId = -1;
    private long endMessageId = -1;
    // The contact side of the same binding (display phones of the loaded conversation).
    final ConversationLoader<PrivacyConversationData> contactHolder = contactCache;
    public boolean isLoading = false;
    public boolean needScroll = false;
    public boolean isSending = false;
    public boolean isSearching = false;
    public String initialText;
    private int listPosition;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        AppLog.logMessage("", "keydown:" + Integer.toString(keyCode));
        // Font size (volume) keys are tried first. A key consumed here never reaches the back
        // handling or the superclass.
        if (FontSizeHelper.shouldHandleVolumeKey(this, keyCode)
                && FontSizeHelper.onVolumeKeyDown(keyCode, event, findViewById(android.R.id.content), this))
            return true;
        // Back is always consumed. Edit mode ends first; then the panel may take the key; then a
        // bottom bar holding one LinearLayout runs onDraftCleared; otherwise backOnNormalMode
        // runs.
        switch (keyCode) {

            case KeyEvent.KEYCODE_BACK:
                AppLog.logMessage("", "back enter");
                if (this.isEditMode()) {
                    this.exitEditMode();
                    return true;
                } else if (this.adapter2 != null && this.adapter2.onKeyDown(keyCode,
                        event)) {
                    return true;
                } else if (this.isEditMode()) {
                    this.goNormalMode();
                    return true;
                } else if (this.bottomBar.getChildCount() == 1
                        && this.bottomBar.getChildAt(0) instanceof LinearLayout) {
                    this.onDraftCleared();
                    return true;
                } else {
                    this.backOnNormalMode();
                    return true;
                }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        AppLog.logMessage("", "onkey up keycode:" + keyCode + " keyevent:" + event);
        // A, C, V and X set flags on release; menu hides the keyboard on Android 4.0 and later and
        // clears all four flags.
        switch (keyCode) {
            case KeyEvent.KEYCODE_A:
                this.isCheckedAll = true;
                break;
            case KeyEvent.KEYCODE_C:
                this.keyCodeCFlag = true;
                break;
            case KeyEvent.KEYCODE_V:
                this.keyCodeVFlag = true;
                break;
            case KeyEvent.KEYCODE_X:
                this.keyCodeXFlag = true;
                break;
            case KeyEvent.KEYCODE_MENU:
                if (AppUtils.isIcsOrLater()) {
                    this.hideKeyboard(inputEditor);
                }
                isCheckedAll = false;
                keyCodeCFlag = false;
                keyCodeVFlag = false;
                keyCodeXFlag = false;
                break;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(int menuItemId) {
        String passValue = null;
        int keyID = ResourceIds.IdRes.encrypted_communication;
        // Turning encryption on requires openEncryptedCommunication to agree; otherwise the method
        // returns false with nothing changed.
        if (menuItemId == keyID) {
            MenuItem encryptedMenuItem = getNormalMenus().findItem(keyID);
            Boolean isChecked = encryptedMenuItem.isChecked();
            if (isChecked == false) {
                boolean toOpen = EncryptedCommunicationUtil.openEncryptedCommunication(this,
                        getContactName());
                if (!toOpen) {
                    return false;
                }
            }

            // The stored switch is set to the opposite of the menu's checked state. currentSubject
            // is then cleared and the menu and logo are refreshed so they match the new mode.
            EncryptedCommunicationUtil.setEncryptedSwitch(getContactName(), !isChecked);
            currentSubject = null;
            updateEncryptedMenu();
            updateLogo(true);

        } else if (menuItemId == ResourceIds.IdRes.top_search) {
            // Search passes the display phones once the contact is loaded, else the address.
            String passValue2 = this.address;
            if (this.contactHolder.isLoaded()) {
                passValue2 = this.contactHolder.get().getDisplayPhones();

            }

            ActivityLauncher.getInstance().openContactInfo(this, (int) this.threadId, 1, this.address, passValue2, -1L);
        } else if (menuItemId == ResourceIds.IdRes.attachment) {
            showComposePanel();
        } else if (menuItemId == ResourceIds.IdRes.subject) {
            showEditBox();
        } else if (menuItemId == ResourceIds.IdRes.quciktext) {
            showQuickTextPicker(inputEditor);
        } else if (menuItemId == ResourceIds.IdRes.personalization) {
            StatsReporter.recordEvent(9183);
            // Personalization opens the settings with the address's key suffix (request 13) and
            // keeps the subject text in subject for refreshBottomBar.
            String suffix = AppUtils.resolvePrefKeySuffix(getApplicationContext(), address);
            AppUtils.fixPreferenceSuffixes(getApplicationContext(), suffix);
            Intent intent = new Intent(this, ConversationSettingsFragment.class);
            intent.putExtra("suffix", suffix);
            intent.putExtra("mode", 2);

            String covName = this.contactHolder.isLoaded() ? this.contactHolder.get().getDisplayPhones() : "";

            intent.putExtra("covName", covName);
            intent.putExtra("cid", this.threadId);

            startActivityForResult(intent, REQUEST_PERSONALIZE);
            passValue = null;
            if (this.inputEditText != null) {
                passValue = this.inputEditText.getText().toString();
            }
            this.subject = passValue;
        } else if (menuItemId == ResourceIds.IdRes.menu_batch) {
            // Batch enters edit mode and sets up the edit menu for the current selection count.
            enterEditMode();
            int total = this.getCheckedCount(getPreCheckTotal());
            PrivacyConversationUtil.configureOptionsMenu(this, address, getEditMenus(), null, total);

        } else if (menuItemId == ResourceIds.IdRes.screenshot) {
            showScreenshotDialog(new ScreenshotDialogListener());
        } else if (menuItemId == ResourceIds.IdRes.savemms) {
            StatsReporter.recordEvent(9186);
            ActivityLauncher.getInstance().openLocationPicker(this,
                    this.address, (int) this.threadId, -1, 0, 1, 0L,
                    0);

        } else if (menuItemId == ResourceIds.IdRes.call) {
            showConfirmDialog();

        } else if (menuItemId == ResourceIds.IdRes.menu_edit_copy_message) {
            // Copies when one to five messages are selected; a multimedia message without a body
            // stops the copy with a snackbar.
            if (shouldConfirmDelete() == false) {

                StringBuffer editbuffer = new StringBuffer();


                for (Integer itemId : getSelectedIds()) {

                    MessageItem item = MessageUtils.loadSmsMessage(this, itemId.intValue());
                    if (item.parseShortLink()) {
                        String contentype = item.getShareType();
                        editbuffer.append(contentype);
                    } else {

                        if (item.isSms()) {
                            editbuffer.append(item.bodyPreview);
                        } else if (item.isMms() && item.bodyPreview != null) {
                            editbuffer.append(item.bodyPreview);
                        } else {
                            Snackbar
                                    .make(softInputLayout, ResourceIds.StringRes.messgae_copy_minlimit, -1).show();
                            return false;
                        }

                    }

                }
                copyToClipboard(editbuffer);
                exitEditMode();


            } else {
                Snackbar
                        .make(softInputLayout, ResourceIds.StringRes.messgae_copy_maxlimit, -1).show();
            }
        } else if (menuItemId == ResourceIds.IdRes.menu_edit_delete) {
            StatsReporter.recordEvent(191);
            int total = this.getCheckedCount(getPreCheckTotal());
            // Several messages: any failed one shows the dialog with the locked checkbox,
            // otherwise the plain confirm. One message uses the locked-aware dialog.
            if (total > 1) {
                if (AppUtils.ensurePermission(this)) {
                    boolean isResendFail = false;
                    ArrayList<Integer> deleteIdList = (ArrayList<Integer>) getSelectedIds();
                    for (Integer itemId : deleteIdList) {

                        MessageItem item = MessageUtils.loadSmsMessage(this, itemId.intValue());
                        if (isResendFail || item.errorType >= 1) {
                            isResendFail = true;
                        }
                    }
                    DeleteConfirmListener onDelete = new DeleteConfirmListener(getThreadUri(), deleteIdList);

                    if (isResendFail) {
                        showDeleteConfirm(onDelete);

                    } else {
                        showDeleteSelectedConfirm(onDelete, false);
                    }
                    exitEditMode();


                }
            } else if (total == 1) {
                // A single selection is looked up by id; -1 means nothing to delete.
                int itemId = getSelectedId();
                if (itemId != -1) {

                    MessageItem item = MessageUtils.loadSmsMessage(this, itemId);
                    if (AppUtils.ensurePermission(this)) {
                        DeleteConfirmListener onDelete = new DeleteConfirmListener(item.uri, -1, false, itemId);

                        showDeleteConfirm(onDelete, false, item.errorType);
                        exitEditMode();
                    }
                }
            }

        } else if (menuItemId == ResourceIds.IdRes.menu_edit_menu_forward) {

            // One selected message is forwarded whole; several are joined as text by
            // forwardSelectedMessages.
            if (getCheckedCount(getPreCheckTotal()) == 1) {

                forwardMessage();
                exitEditMode();
            } else {
                forwardSelectedMessages();

            }
        } else if (menuItemId == ResourceIds.IdRes.menu_edit_unlock_message) {
            StatsReporter.recordEvent(190);
            if (AppUtils.ensurePermission(this)) {
                long msgId = getSelectedId();

                MessageItem item = MessageUtils.loadSmsMessage(this, msgId);
                ConversationUtil.setMessageLocked(this, item,
                        false);

                BackgroundWorkerService.startActionWithId("action_unlock_message", msgId);
            }
            exitEditMode();

        } else if (menuItemId == ResourceIds.IdRes.menu_edit_lock_message) {
            // Lock needs exactly one selection, while unlock uses the first selected id.
            if (getCheckedCount(getPreCheckTotal()) == 1) {
                StatsReporter.recordEvent(190);
                if (AppUtils.ensurePermission(this)) {
                    long msgId = getSelectedId();

                    MessageItem item = MessageUtils.loadSmsMessage(this, msgId);
                    ConversationUtil.setMessageLocked(this, item,
                            true);

                    BackgroundWorkerService.startActionWithId("action_lock_message", msgId);
                }
            }

            exitEditMode();
        } else if (menuItemId == ResourceIds.IdRes.menu_edit_box_title) {
            StatsReporter.recordEvent(199);

            hcautz hcAuthor = hcautz.getInstance();
            boolean isAutz = hcAuthor.checkAppAUTZ(getApplicationContext(), "7");

            // Upload needs authorisation "7", and any running loadTask is cancelled first.
            if (isAutz) {

                if (loadTask != null) {
                    loadTask.cancel(true);
                    loadTask = null;
                }
                loadTask = new AttachmentTask();
                loadTask.execute(new MessageItem[]{
                        MessageUtils.loadSmsMessage(PrivacyConversation.this, this.getSelectedId())});
            } else {
                AppUtils.showLoginDialog(this, getApplicationContext().getString(ResourceIds.StringRes.retry_dialog_title),
                        getApplicationContext().getString(ResourceIds.StringRes.permission_refresh_dialog_message), true);
            }
            exitEditMode();

        } else if (menuItemId == ResourceIds.IdRes.menu_edit_quickText) {
            MessageItem currentItem = MessageUtils.loadSmsMessage(this, getSelectedId());
            StatsReporter.recordEvent(200);
            // The quick-text offer appears only for a non-empty body preview.
            if (!StringUtils.isEmpty(currentItem.bodyPreview)) {

                LayoutInflater factory = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                final View infltView = factory.inflate(
                        ResourceIds.LayoutRes2.custom_dialog, null);
                final View editView = infltView.findViewById(ResourceIds.IdRes.edEdit);
                final View titleView = infltView.findViewById(ResourceIds.IdRes.tvTitle);
                com.velrodex.sms.dialog.ThemedAlertDialog.Builder dialogBuilder = ThemedAlertDialog.Builder.createAdaptive(this);

                dialogBuilder.setTitleRes(ResourceIds.StringRes.confirm);
                dialogBuilder.setInverseBackground(true);
                dialogBuilder.setView(infltView);
                if (editView != null) {
                    ((EditText) editView).setTextColor(AppUtils.getSkinColor("activity_edittext_text_color"));
                    if (KeyboardHelper.get(PrivacyConversation.instance) != null) {
                        ((EditText) editView).setText(KeyboardHelper.get(PrivacyConversation
                                .instance).parse(currentItem.bodyPreview));
                    } else {
                        ((EditText) editView).setText(currentItem.bodyPreview);
                    }
                }

                if (titleView != null) {
                    ((TextView) titleView).setText(getString(ResourceIds.StringRes.quick_text_confirm));
                    ((TextView) titleView).setTextSize(AppUtils.getDimensionPx("dialog_size_text"));
                    ((TextView) titleView).setTextColor(AppUtils.getSkinColor("dialog_color_text"));
                }


                dialogBuilder.setInverseBackground(true);
                dialogBuilder.positiveButtonRes(
                        ResourceIds.StringRes.word_yes,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                int result = AppUtils.addQuickText(
                                        PrivacyConversation.this,
                                        ((EditText) editView).getText().toString()

                                );
                                if (result == -1) {
                                    Toast.makeText(PrivacyConversation.this,
                                            PrivacyConversation.this.getString(ResourceIds.StringRes.send_report_status_fail),
                                            Toast.LENGTH_LONG).show();
                                } else if (result == 1) {
                                    Toast.makeText(PrivacyConversation.this, PrivacyConversation.this.getString(ResourceIds.StringRes.quick_text_existed), Toast.LENGTH_LONG).show();
                                } else if (result == 0) {
                                    Toast.makeText(PrivacyConversation.this, PrivacyConversation.this.getString(ResourceIds.StringRes.quick_text_added), Toast.LENGTH_LONG).show();
                                }
                            }
                        });
                dialogBuilder.negativeButtonRes(ResourceIds.StringRes.word_no,
                        null);
                dialogBuilder.show2();
            }
            exitEditMode();

        } else if (menuItemId == ResourceIds.IdRes.menu_edit_message_details) {
            MessageItem item = MessageUtils.loadSmsMessage(this, getSelectedId());
            String msg = PrivacyUtil.getDetailsById(this, item.timestamp,
                    item.mediaSize);
            ThemedAlertDialog.Builder.createAdaptive(this).setTitleRes(ResourceIds.StringRes.message_details_title).setMessage(msg).positiveButtonRes(ResourceIds.StringRes.yes, null).show2();


            exitEditMode();
        } else if (menuItemId == ResourceIds.IdRes.menu_edit_speak_message) {
            MessageItem item = MessageUtils.loadSmsMessage(this, getSelectedId());
            StatsReporter.recordEvent(202);
            pendingText = item.bodyPreview;
            if (tts == null) {
                checkTtsData();
            } else {
                speakText(pendingText);
            }
            exitEditMode();

        } else if (menuItemId == ResourceIds.IdRes.menu_edit_copy_to_sdcard) {
            MessageItem item = MessageUtils.loadSmsMessage(this, getSelectedId());
            StatsReporter.recordEvent(204);
            if (item.parseShortLink()) {
                MediaInfo record = MmsPlusLinkUtils.findLinkRecord(this, item.getShareId());

                if (MmsPlusLinkUtils.isLocalFileExisting(record.getGenre())) {
                    MmsPlusLinkUtils.downloadImage("file://" + record.getGenre(), item.getShareId());
                } else {
                    MmsPlusLinkUtils.downloadImage(item.getShareKey(), item.getShareId());
                    adapter.notifyDataSetChanged();
                }
            } else {
                // Saving attachments needs a persisted storage permission; without it a dialog
                // explains that no folder is set.
                if (ConversationUtil.hasPersistedSavePermission()) {
                    int saveResult = PrivacyConversationUtil.saveMediaAttachments(this, Long.valueOf(item.uri.getLastPathSegment()));

                    int stringId = 0;
                    if (saveResult == 1) {
                        stringId = ResourceIds.StringRes.copy_to_sdcard_success;
                    }

                    if (saveResult == -1) {
                        stringId = ResourceIds.StringRes.copy_to_sdcard_fail;

                    }

                    if (stringId > 0) {
                        Toast.makeText(this, stringId, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    ConversationUtil.showNoDirectoryDialog(this);
                }
            }
            exitEditMode();

        } else if (menuItemId == ResourceIds.IdRes.menu_edit_select_all
                || menuItemId == ResourceIds.IdRes.menu_edit_tabselect_all) {
            toggleSelectAll();

        } else if (menuItemId == ResourceIds.IdRes.copynumber) {
            android.content.ClipboardManager cmb = (android.content.ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            cmb.setPrimaryClip(android.content.ClipData.newPlainText(address, address));
            Toast.makeText(this, ResourceIds.StringRes.copy_success, Toast.LENGTH_SHORT).show();
        }

        // Returns false for every item, handled or not.
        return false;
    }


    @Override
    protected void onPause() {
        AppLog.logMessage("", "..on Pause");
        super.onPause();
        // Marks the conversation as not in front and shuts down the speech engine, which
        // checkTtsData rebuilds on the next speak action.
        ConversationUtil.setPendingState(true, -1);
        AppLog.logMessage("PrivacyConversation", "compose on pause");
        if (tts != null) {
            tts.shutdown();
            tts = null;
        }
        onPrepareDone();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // When the helper reports the permission request as satisfied, phone binding starts.
        if (permissionHelper.onRequestPermissionsResult(this, requestCode, permissions, grantResults)) {
            ConversationUtil.startPhoneBinding(this, this.address, 8);
        }


    }

    @Override
    protected void onResume() {
        AppLog.logMessage("", "...On Resume");
        super.onResume();
        // Marks this thread as the active one and refreshes the drawables when the address's
        // settings changed.
        ConversationUtil.setPendingState(false, threadId);
        MsgDrawables.initIfChanged(this, this.address);
        homePressed = false;
        screenOff = false;

        // In secure mode one receiver is registered to watch home presses and screen-off;
        // attachmentHolder keeps it.
        if (AppPrefs.isSecureMode(this) && attachmentHolder == null) {
            IntentFilter theFilter = new IntentFilter(
                    Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            theFilter.addAction(Intent.ACTION_SCREEN_OFF);
            attachmentHolder = new ScreenStateReceiver2(this);
            AppUtils.registerReceiverCompat(this, attachmentHolder, theFilter);
            receiverRegistered = true;

        }

        PrivacyLockManager.getInstance().setPrivacyKey("pbconver");
        PrivacyLockManager.getInstance().registerActivity("pbconver", this);

        long now = System.currentTimeMillis();


        // A return within 5000 ms of the process stopping clears the privacy flag, so no lock
        // check runs.
        if (now - lastResumeTime < 5000) {

            PrivacyLockManager.getInstance().setUnlocked(false);
        }

        // While the flag is clear, the hint view is hidden. Otherwise the privacy check runs.
        if (!PrivacyLockManager.getInstance().isUnlocked()) {
            hideHintView();
        } else {
            applySimSettings();
        }

        requestFocusIfNeeded();

        AppLog.logMessage("PrivacyConversation", "on resume");

        loadBackground(getResources().getConfiguration().orientation == 1);
        ConversationUtil.resetCounterIfDue();

        // Per-address signature and suffix settings are re-read on every resume so changes made
        // elsewhere take effect.
        hasPrefix = AppPrefs.getNotifBoolean(this, this.address);
        hasPendingSend = AppPrefs.getDebugSetting(this, this.address);

        prefixText = "";
        altSuffixText = "";

        // Trailing and leading newlines keep the extra texts on their own lines: prefix "Hi"
        // becomes "Hi\n", and a suffix "bye" becomes "\nbye".
        if (hasPrefix) {
            prefixText = AppPrefs.getSigText(this, this.address);

            prefixText = AppUtils.unwrapStyle(prefixText);
            if (prefixText.length() > 0) {
                prefixText += "\n";
            }
        }


        if (hasPendingSend) {
            altSuffixText = AppPrefs.getAuPref(this, this.address);
            altSuffixText = AppUtils.unwrapStyle(altSuffixText);
            if (altSuffixText.length() > 0) {
                altSuffixText = "\n" + altSuffixText;
            }
        }

        draftContent = "";
        hasSignature = AppPrefs.getPrefixEnabled(this, this.address);
        if (hasSignature) {
            draftContent = AppPrefs.getPrefixText(this, this.address);
            draftContent = AppUtils.unwrapStyle(draftContent);
            if (draftContent.length() > 0) {
                draftContent = "\n" + draftContent;
            }
        }

        updateCounter();
        // The delay mode and the dual SIM support are re-read on every resume, since
        // startSendDelay and selectSim depend on them.
        encryptMode = AppPrefs.getDelaySendMode(this, this.address);

        dualSimEnabled = MultiSimProvider.getInstance(this).supportsSlotSwitch();

        NotificationHelper.cancelNotification(MmsApp.getAppContext(), 777);


        ContentTypes.reset();
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {


        super.onSaveInstanceState(outState);
        // These keys match the bundle reads in parseIntent.
        outState.putInt("showMessageSearch", messageSearchFlag);
        if (threadId > 0) {
            AppLog.logMessage("PrivacyConversation", "ONFREEZE: thread_id: " + threadId);
            outState.putLong("thread_id", threadId);
        }

        // With no address, the conversation info's address is stored instead.
        if (this.address != null) {
            outState.putString("address", this.address);
        } else {
            outState.putString("address", conversationInfo.getAddress());
        }

        outState.putString("sms_body", draftBody);
        // The subject is saved only for multimedia messages with the field visible.
        if (isEditMode2()) {
            if (inputEditText != null
                    && inputEditText.getVisibility() == View.VISIBLE) {
                outState.putString("subject", inputEditText.getText()
                        .toString());
            }
        }

        if (exitOnSent) {
            outState.putBoolean("exit_on_sent", exitOnSent);
        }


    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
                                          String key) {
        // Only the delay-colour keys retint the progress bar; other keys are ignored.
        if (key.startsWith("pref_delay_progress_bar_color")) {
            applyProgressTint();
        }
    }


    @Override
    protected void onStart() {
        AppLog.logMessage("", "..on start");
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        AppLog.logMessage("PrivacyConversation", "compose on stop");
        try {
            // Saves the draft when the screen stops; any exception is dropped.
            saveDraft();
        } catch (Exception localException) {
        }
    }

    @Override
    public void onAttachmentRejected(AttachmentData data) {
        AppLog.logDefault("PrivacyConversation", "pbox analysisFail");
    }

    @Override
    public void onConfirm() {

        // The flag is cleared first. onResume is then run directly, so the resume-time lock and hint
        // checks see the cleared flag.
        PrivacyLockManager.getInstance().setUnlocked(false);

        onResume();


    }

    /**
     * Cancelling the privacy password leaves the box, as in PrivacyConversationList.
     */
    @Override
    public void onCancel() {
        finish();
    }
    public static final int REQUEST_CODE_PERSONALIZE = 13;
    private boolean flagUnused = false;

    protected void showConfirmDialog() {
        // A single address is confirmed first; a group goes straight to the number chooser.
        if (conversationInfo.getAddresses().length == 1) {
            com.velrodex.sms.dialog.ThemedAlertDialog.Builder builder = ThemedAlertDialog.Builder.createAdaptive(this);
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
        // With the receiver registered, pressing home sets the privacy flag, so the next onResume
        // runs the lock check.
        if(receiverRegistered&&homePressed){
            PrivacyLockManager.getInstance().setUnlocked(true);
        }
    }

    @Override
    public void setScreenOff(boolean screenOff) {
        this.screenOff = screenOff;
        // Screen off also sets the flag, and runs onPrepareDone when this screen's key is the
        // current one.
        if(receiverRegistered&&screenOff){
            PrivacyLockManager.getInstance().setUnlocked(true);
            if("pbconver".equals(PrivacyLockManager.getInstance().getPrivacyKey())){
                onPrepareDone();
            }
        }
    }

    @Override
    protected void setViewSkin() {
        super.setViewSkin();
        // Hides the toolbar background under the same title-background rule as applyToolbarSkin.
        if ("0".equalsIgnoreCase(getStringEx("conversation_title_background_enable", false))) {
            hideToolbarBackground(getRecouseSetting());
        }
    }

    @Override
    public void onPaletteReady() {
        // Redraws the list once palette colours are ready.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void updateSelectItem() {
        super.updateSelectItem();
        // The select-all icon shows checked only when every item is selected.
        if (isEditMode()) {
            int selected = getCheckedCount(getPreCheckTotal());

            if (selected == getPreCheckTotal()) {
                getEditMenus().findItem(ResourceIds.IdRes.menu_edit_select_all).setIcon(ResourceIds.DrawableRes.nav_checkbox_selected);
            } else {
                getEditMenus().findItem(ResourceIds.IdRes.menu_edit_select_all).setIcon(ResourceIds.DrawableRes.nav_checkbox);
            }

            // No selection leaves edit mode unless needRefresh is set; with one selection its
            // message is loaded so the menu can match it.
            if (selected == 0) {
                if (!needRefresh) {
                    exitEditMode();
                }
            } else {
                needRefresh = false;
                selected = getCheckedCount(getPreCheckTotal());
                MessageItem itemToShow = null;
                if (selected == 1) {
                    itemToShow = MessageUtils.loadSmsMessage(PrivacyConversation.this, getSelectedId());
                }
                PrivacyConversationUtil.configureOptionsMenu(PrivacyConversation.this, address, getEditMenus(), itemToShow, selected);
            }
        }
    }

    public void onAttachViewClosed() {
        if (attachPopup != null) {
            attachPopup.clear();
            attachPopup = null;
        }
    }

    @Override
    public void onDeleteConfirmed(DialogInterface dialog, int which, List<RecipientEntry> items) {

    }

    public void showQuickTextPicker(final EditText editText) {
        SharedPreferences prefs = CommonUtils.getDefaultPreferences(this);
        // Quick texts come from settings, or the default list, and are parsed by PairList.
        String defValue = AppPrefs.getQuickTextJson(this);
        String quickText = prefs.getString("pref_key_quicktext_list", defValue);
        quickText = AppUtils.unwrapStyle(quickText);

        PairList pairList = new PairList(quickText, 1);
        List<ArrowPair> pairs = pairList.getPairs();
        final String[] quickTextList = new String[pairs.size()];
        for (int i = 0; i < pairs.size(); i++) {
            quickTextList[i] = pairs.get(i).toString();
        }
        com.velrodex.sms.dialog.ThemedAlertDialog.Builder builder = ThemedAlertDialog.Builder.createAdaptive(this);
        builder.setItems(quickTextList, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // A tap inserts the phrase plus a space at the editor's cursor.
                if (which < 0) return;
                if (editText != null) {
                    ListView listView = ((AlertDialog) dialog).getListView();
                    String item = listView.getItemAtPosition(which).toString();
                    Editable editable = editText.getEditableText();
                    editable.insert(editText.getSelectionStart(), item + " ");
                }
            }
        });
        builder.setCustomTitle(DialogViews.createTitleBar(builder.getContext(), getString(StringRes.quick_text_select), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title button closes this dialog and opens QuickTextActivity, whose choice
                // returns as request 17.
                lockDialog.dismiss();
                Intent intent = new Intent(instance, QuickTextActivity.class);
                intent.putExtra("INTENT_KEY_NEED_SEND_ADD", true);
                PrivacyConversation.this.startActivityForResult(intent, 17);
            }
        }));
        lockDialog = builder.build();
        lockDialog.show();
    }

    @Override
    public void onItemAction(MenuModel menuModel, int position, MsgItemView itemView, MessageItem messageItem) {
        if (menuModel != null) {
            // The position carries the item index below 10000; higher values pick the item's alternate action
            com.velrodex.sms.store.popup.MenuItem2 menuItem = menuModel.getItem(position % 10000);
            // An item with its own intent only starts that intent.
            if (menuItem.getIntent() != null) {
                startActivity(menuItem.getIntent());
                return;
            }
            // 10003 picks item 3 and uses its flags; 3 picks item 3 and uses its order.
            onMessageMenuSelected(position / 10000 > 0 ? menuItem.getFlags() : menuItem.getOrder(), itemView, messageItem, menuItem);
        }
    }

    @Override
    public void onAttachmentChanged(AttachmentData attachmentData) {
        AppLog.logInfo("PrivacyConversation", "pbox onImageMediaResizeResult");
        if (attachmentData == null) return;
        // The attachment's type is converted to a multimedia type before attaching.
        int type = ConversationDraftData.convertMmsType(attachmentData.getType());
        addAttachment(type, attachmentData);
    }

    /**
     * Uploads an image to the user's cloud gallery with progress shown in draftLoader; the result
     * string picks the dialog or toast.
     */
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
            // Percent is capped at 100: 2500000 of 5000000 bytes gives "50% " followed by the two
            // formatted sizes.
            int percent = (int) (uploadedBytes * 100 / fileSize);
            builder.append(percent > 100 ? 100 : percent).append("% ");
            long shownBytes = uploadedBytes > fileSize ? fileSize : uploadedBytes;

            String currentHumanSize = AppUtils.formatFileSize(Long.toString(shownBytes));
            String fullHumanSize = AppUtils.formatFileSize(Long.toString(fileSize));
            builder.append(currentHumanSize).append("/").append(fullHumanSize);
            return builder.toString();
        }

        @Override
        public void onProgress(long uploaded) {
            // Called from the upload thread; publishProgress moves the redraw to the main thread.
            uploadedBytes = uploaded;
            this.publishProgress(uploaded);
        }

        @Override
        protected String doInBackground(String... params) {
            // No path or a missing file returns null, which onPostExecute treats as success.
            if (params != null && params.length > 0 && !TextUtils.isEmpty(params[0])) {
                filePath = params[0];
                File file = new File(filePath);
                if (!file.exists()) {
                    return null;
                }
                fileName = filePath.substring(filePath.lastIndexOf("/") + 1);
                fileSize = file.length();
                try {
                    // Quota null means it could not be read, giving "failure".
                    HashMap<String, Long> quotas = CloudFile.getQuota(getApplicationContext());
                    if (quotas != null) {
                        totalQuota = quotas.get("total");
                        usedQuota = quotas.get("used");
                        String extName = AppUtils.getFileExtension(fileName);
                        // Only gif, jpg, jpeg and png files may be uploaded; the extension check
                        // ignores case.
                        if (!"gif".equalsIgnoreCase(extName) && !"jpg".equalsIgnoreCase(extName) && !"jpeg".equalsIgnoreCase(extName) && !"png".equalsIgnoreCase(extName)) {
                            return ("formaterror");
                        }
                        // A file that would pass the quota gives "full": 90 MB used of 100 MB with
                        // a 15 MB file fails.
                        if (usedQuota + fileSize > totalQuota) {
                            return ("full");
                        }
                        // The upload URL is the third host plus a converted path; the shown
                        // account settings are passed along.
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
            // The local file is deleted whatever the result.
            AppUtils.deleteFile(filePath);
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
                // Shows the upload title, file name and percent with sizes.
                draftLoader.setMessage(getString(StringRes.uploading_title) + "\n\n" + fileName + "\n\n" + buildProgressText());
            }

        }

        @Override
        protected void onCancelled() {
            AppLog.logMessage("", "on canceled");
            super.onCancelled();
            // Cancelling closes the shared upload client so the request stops.
            RestClient.closeUploadClient();
        }
    }

    /**
     * Uploads a media file as a file link; for videos it first makes a thumbnail, and the parsed
     * reply fills the link fields of mediaInfo.
     */
    private class FileUploadTask extends AsyncTask<MediaInfo, Long, String> implements ProgressMultipartEntity.DownloadProgressListener {
        private String fileName;
        private MediaInfo mediaInfo;

        private String buildProgressText() {
            StringBuilder builder = new StringBuilder();
            return builder.toString();
        }

        @Override
        public void onProgress(long uploaded) {
        }

        @Override
        public void onPercent(double percent) {

        }

        @Override
        protected String doInBackground(MediaInfo... params) {
            if (params != null && params.length > 0) {
                mediaInfo = params[0];
                Uri videoUri = Uri.parse(mediaInfo.getGenre());
                fileName = new File(mediaInfo.getGenre()).getName();
                // Title "3" marks a video: a frame 136 dp wide is saved as JPEG and attached as a
                // second file.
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
                    // Form fields are the title and the artist value; files are the media and the
                    // optional thumbnail.
                    params2.put("t", mediaInfo.getTitle());
                    params2.put("ct", mediaInfo.getArtist());
                    if (mediaInfo.getAlbum() != null) {
                        files.put("fileToUpload2", mediaInfo.getAlbum());
                    }
                    files.put("fileToUpload", mediaInfo.getGenre());
                    String result = MmsPlusLinkUtils.postToSmms(params2, files, this);
                    // The reply's "res" object supplies id, expiry, link and code; a parse error
                    // is caught and returns null.
                    JSONObject dataobjt = new JSONObject(result);
                    JSONObject reo = new JSONObject(dataobjt.getString("res"));
                    String id = reo.getString("id");
                    String expire = reo.getString("expire");
                    String link = reo.getString("link");
                    String hcode = reo.getString("code");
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
            // An empty result does nothing; "maxfilenum" shows the limit dialog; anything else
            // refreshes the buttons.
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

    /**
     * Runs the delayed-send countdown: 20 steps of duration/20 ms each, reporting to mHandler.
     */
    private class BackgroundThread extends Thread {
        private long duration = 0;
        private Object lock = new Object();
        /**
         * stopped is written and read under lock; cancel sets it so the loop returns after its
         * current step.
         */
        private volatile boolean stopped = false;

        public boolean isStopped() {
            synchronized (lock) {
                return stopped;
            }
        }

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
            mHandler.sendEmptyMessage(0);
            // Step messages carry 1 to 20 in arg1; mHandler multiplies by 5 for the bar.
            for (int i = 1; i <= 20; i++) {
                Message msg = new Message();
                msg.what = 1;
                msg.arg1 = i;
                try {
                    Thread.sleep(duration / 20);
                } catch (Exception e) {
                }
                mHandler.sendMessage(msg);
                // The stop check comes after each sleep, so a cancel takes effect within one step,
                // and no finish message is sent.
                synchronized (lock) {
                    if (stopped) {
                        return;
                    }
                }
            }
            synchronized (lock) {
                stopped = true;
            }
            // A finished countdown sends what 2 with arg1 1, which makes mHandler send the
            // message.
            Message msg = new Message();
            msg.what = 2;
            msg.arg1 = 1;
            mHandler.sendMessage(msg);

        }
    }

    /**
     * Receives the results of asynchronous deletes and read updates; query results are ignored.
     */
    private final class ConversationQueryHandler extends AsyncQueryHandler {

        public ConversationQueryHandler(ContentResolver cr) {
            super(cr);
        }

        @Override
        protected void onDeleteComplete(int token, Object cookie, int result) {
            AppLog.logMessage("", "***Velrodex*ComposeMessageActivity.onDeleteComplete" + String.valueOf(result));
            // Tokens 9700 (messages) and 9701 (conversation) refresh privacy notifications on a
            // worker thread.
            if (token == 9700 || token == 9701) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        AppLog.logMessage("", "updating notification");
                        NotificationHelper.updatePrivacyNotifications(PrivacyConversation.this);
                    }
                }).start();
            }

            // Deleting messages updates the thread's notification.
            if (token == 9700) {
                DeleteMessagesListener listener = new DeleteMessagesListener("", (int) threadId);
                listener.updateNotification();
            }

            // Deleting the conversation updates its notification and closes the screen.
            if (token == 9701) {
                new DeleteConversationIdListener((int) threadId).updateNotification();
                finish();
            }
        }

        @Override
        protected void onQueryComplete(int token, Object cookie, Cursor cursor) {

        }

        @Override
        protected void onUpdateComplete(int token, Object cookie, int result) {
            // The read update from markRead refreshes the thread's notification and the privacy
            // notifications off the main thread.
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

    /**
     * Handles the three buttons of the screenshot dialog, each capturing the message list with the
     * toolbar.
     */
    private class ScreenshotDialogListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {

            // Positive attaches the capture to this message as MODE_STYLE; the bitmap is recycled
            // afterwards.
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
                if (shareCache != null && !shareCache.isRecycled()) {
                    shareCache.recycle();
                    AppLog.logMessage("", "screenshot picture bm recycle");
                }
            } else if (which == DialogInterface.BUTTON_NEUTRAL) {
                // Neutral shares the capture to a new compose screen as one selected, uncompressed
                // item.
                Bitmap shareCache = AppUtils.captureScreen(PrivacyConversation.this, messageList, ResourceIds.IdRes.toolbar);
                Uri shareUri = AppUtils.saveBitmapToUri(shareCache, CommonUtils.getAppDirectory() + hcautz.getInstance().convertString("71FF399CEF97FC60CB31E0E33D23EF08F1876629DF34DF01DCCA532A9D2144BD8257556BDD632864"));
                AttachmentData attachmentData = new AttachmentData();
                attachmentData.setSelected(true);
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
                // Negative saves the capture with a time-stamped name in the save directory and
                // tells the media scanner; the toast reports whether a URI came back.
                Bitmap shareCache = AppUtils.captureScreen(PrivacyConversation.this, messageList, ResourceIds.IdRes.toolbar);
                Uri copyUri = AppUtils.saveBitmapToUri(shareCache, AppPrefs.getSaveDirectory(PrivacyConversation.this) + "hc_screenshot_" + System.currentTimeMillis() + ".jpg");
                AppUtils.scanMediaFile(copyUri);
                if (copyUri != null) {
                    Toast.makeText(MmsApp.getAppContext(), MmsApp.getAppContext().getString(StringRes.copy_to_sdcard_success), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(MmsApp.getAppContext(), MmsApp.getAppContext().getString(StringRes.copy_to_sdcard_fail), Toast.LENGTH_LONG).show();

                }
            }
        }
    }
    public static final int MSG_REFRESH = 8;


    public static final int MSG_PROGRESS = 20;
    private int displayMode = 1;

    /**
     * The positive button picks send mode 0, and every other button mode 1.
     */
    private DialogInterface.OnClickListener choiceListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                setSendMode(0);
            } else {
                setSendMode(1);
            }
        }
    };

    /**
     * Deletes one message or a set of selected ids, first removing system schedule tasks tied to
     * them.
     */
    private class DeleteConfirmListener implements
            DialogInterface.OnClickListener {
        private Uri uri;
        private ArrayList<Integer> messageIds;
        private long messageId;
        private final boolean isSms;
        /**
         * Starts true; showDeleteConfirm(listener) sets it from the checkbox.
         */
        private boolean includeTasks = true;

        public DeleteConfirmListener(Uri uri, int resId, boolean isSms,
                                     long messageId) {
            this.uri = uri;
            this.isSms = isSms;
            this.messageId = messageId;
        }

        public DeleteConfirmListener(Uri uri,
                                     ArrayList<Integer> selectedMessageIds) {
            this.uri = uri;
            this.messageIds = selectedMessageIds;
            this.isSms = false;
        }


        /**
         * Builds the where clause: ids [4, 7] give "_id in (4,7)". withoutLocked false appends "
         * and locked=0", so locked messages are kept. No ids gives "1=1" plus the same clause.
         */
        public String buildSelection(boolean withoutLocked) {

            String selection = "";
            String lockSection = "";
            if (!withoutLocked) {
                lockSection = " and " + PrivacyDatabaseHelper.MessageColumns.LOCKED + "=0";
            }
            if (messageIds != null && messageIds.size() > 0) {

                for (int i = 0; i < messageIds.size(); i++) {
                    selection += messageIds.get(i).toString() + ",";
                }

                if (selection.length() > 0) {
                    selection = String
                            .format("_id in (%s)",
                                    selection
                                            .substring(0, selection.length() - 1));
                }
                if (selection.length() > 0) {
                    selection += lockSection;

                } else {
                    selection = "1=1" + lockSection;
                }

            } else {
                selection = "1=1" + lockSection;
            }
            return selection;
        }

        public void setIncludeTasks(boolean includeTasks) {
            this.includeTasks = includeTasks;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Edit mode ends first, so the check state is gone before the delete runs.
            exitEditMode();

            // isSms picks token 9701, otherwise 9700; the handler reacts per token.
            int what = isSms ? 9701 : 9700;
            AppLog.logMessage("", "delete :" + uri.toString());
            String selection;
            Uri.Builder builder = uri.buildUpon();
            // Multiple ids use buildSelection; a single message uses its id directly.
            if (messageIds != null && messageIds.size() > 0) {
                selection = buildSelection(includeTasks);
            } else {
                selection = String.format("_id in (%s)", messageId);
            }
            // Only rows with a task id are read, to find their scheduled tasks.
            selection += " and task_id > 0";
            Cursor scheduledMsgs = QueryHelper.query(
                    PrivacyConversation.this,
                    MmsApp.getAppContext().getContentResolver(), PrivacyProvider.MESSAGE_URI,
                    null, selection, null, null);
            try {
                // System-sent rows get their schedule task deleted by task id; errors are printed
                // and the cursor is always closed.
                if (scheduledMsgs.moveToFirst()) {
                    do {
                        MmsMessage mmsMessage = new MmsMessage(scheduledMsgs, false);
                        if (mmsMessage.isSystemSent()) {
                            Uri scheduledMsg = HcSysProvider.SCHEDULE_URI.buildUpon().appendEncodedPath(String.valueOf(mmsMessage.getTask_id())).build();
                            QueryHelper.delete(MmsApp.getAppContext(), MmsApp.getAppContext().getContentResolver(), scheduledMsg, null, null);
                        }
                    }
                    while (scheduledMsgs.moveToNext());
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (scheduledMsgs != null)
                    scheduledMsgs.close();
            }

            // The delete runs on the given URI; for one message that is its own URI, and the where
            // is "1=1" plus the lock clause.
            Uri deleteUri = builder.build();
            String where = buildSelection(includeTasks);
            queryHandler.startDelete(what, -1, deleteUri, where, null);
        }
    }

    /**
     * Uploads one message to the message box and stores the returned copy in the local box
     * database.
     */
    private class AttachmentTask extends
            AsyncTask<MessageItem, String, Integer> {

        private int resultSuccess = 0;

        /**
         * Turns part rows into a JSON array with the listed fields; an empty list gives null.
         */
        private String buildPartsJson(List<ContentValues> partList) throws JSONException {
            JSONArray partArr = null;
            if (partList != null && partList.size() > 0) {
                partArr = new JSONArray();
                for (ContentValues cv : partList) {
                    JSONObject part = new JSONObject();
                    part.put("mid", cv.getAsString("mid"));
                    part.put("seq", cv.getAsString("seq"));
                    part.put("ct", cv.getAsString("ct"));
                    part.put("name", cv.getAsString("name"));
                    part.put("chset", cv.getAsString("chset"));
                    part.put("cd", cv.getAsString("cd"));
                    part.put("fn", cv.getAsString("fn"));
                    part.put("cid", cv.getAsString("cid"));
                    part.put("cl", cv.getAsString("cl"));
                    part.put("data", cv.getAsString("_data"));
                    part.put("text", cv.getAsString("text"));
                    partArr.put(part);
                }

            }
            return partArr == null ? null : partArr.toString();
        }

        /**
         * Result codes: 0 success, -1 failure, -2 limit, -3 authentication error.
         */
        private int resultFail = -1;

        private int resultLimit = -2;

        private int resultAuthError = -3;

        @Override
        protected Integer doInBackground(MessageItem... params) {
            MessageItem messageItem = params[0];
            ContentValues localMessage = new ContentValues();
            List<com.velrodex.sms.mmsnet.MmsPart> parts = null;
            long messageId = messageItem.timestamp;
            String hashCode = "";
            // SMS fields come straight from the item; msgtype "0" marks SMS, "1" multimedia.
            if ("sms".equals(messageItem.protocol)) {
                localMessage.put("msgtype", "0");
                localMessage.put("pn", messageItem.address);
                localMessage.put("type", messageItem.needsDownload() ? "1" : "2");
                localMessage.put("read", Integer.valueOf(messageItem.subtype));
                localMessage.put("subject", messageItem.body);
                localMessage.put("data", messageItem.bodyPreview);
                localMessage.put("date", messageItem.receivedTime);
                localMessage.put("locked", Integer.valueOf(messageItem.errorType));
                localMessage.put("network_type", Integer.valueOf(messageItem.threadId));
            } else {
                // Multimedia fields come from the stored message; its parts and hash are kept for
                // the upload.
                MessageBase mms = PrivacyUtil.getPrivateMessageById(
                        PrivacyConversation.this, messageId);
                parts = mms.getParts();
                hashCode = mms.getHash();
                localMessage.put("msgtype", "1");
                localMessage.put("pn", mms.getAddress());
                localMessage.put("type", mms.getType());
                localMessage.put("read", mms.getRead());
                localMessage.put("sub_cs", mms.getSubjectCharset());
                localMessage.put("data", mms.getData());
                localMessage.put("mms_type", ConversationUtil.mapStatusCode(messageItem.statusCode));
                // The subject is sent encoded when subject encoding is off, raw otherwise, and
                // empty when missing.
                try {
                    if (!TextUtils.isEmpty(mms.getSubject())) {
                        if (!AppUtils.isMmsSubjectEncoding(PrivacyConversation.this))
                            try {
                                localMessage.put("subject", MessageSender.toEncodedString(mms.getSubjectCharset(), mms.getSubject()).getString());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        else
                            localMessage.put("subject", mms.getSubject());
                    } else {
                        localMessage.put("subject", "");
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }

                localMessage.put("date", mms.getDate());
                localMessage.put("locked", mms.getLocked());
                localMessage.put("network_type", mms.getNetworkType());

            }


            List<ContentValues> contentValuesList = new ArrayList<ContentValues>();

            SQLiteDatabase database = null;
            try {
                Map<String, String> fileToUpload = new HashMap<String, String>();
                Map<String, String> params2 = new HashMap<String, String>();
                // Form field names come from hcautz.a1 applied to fixed strings.
                int msgType = localMessage.getAsInteger("msgtype");
                localMessage.getAsString("_id");


                String content = localMessage.getAsString("data");
                long msgDate = localMessage.getAsLong("date");
                params2.put(
                        hcautz.getInstance().a1(
                                "968FC3AC616D13A4"),
                        localMessage.getAsString("pn"));
                params2.put(hcautz.getInstance().a1(
                        "D481C37F7B6E7732"), String.valueOf(msgType));
                params2.put(hcautz.getInstance().a1(
                        "75FC6F1DF503A725"), localMessage.getAsString("type"));
                params2.put(hcautz.getInstance().a1(
                        "C48F80B374A660C0"), localMessage.getAsString("subject"));
                params2.put(
                        hcautz.getInstance().a1(
                                "C2A8D86C4D864141"), content);

                params2.put(hcautz.getInstance().a1(
                        "71AB2405B5188394"), String.valueOf(msgDate));
                params2.put(hcautz.getInstance().a1(
                        "2A9684DD0E9448E5"), localMessage.getAsString("sub_cs"));
                params2.put(hcautz.getInstance().a1(
                        "78FF2BF8319D0C27"), localMessage.getAsString("network_type"));
                params2.put(hcautz.getInstance().a1(
                        "DDD7BACE28F3B5CB"), localMessage.getAsString("locked"));


                // Multimedia parts become rows; parts whose upper-cased data path contains the
                // converted marker are uploaded as fileToUploadN (N counts from 1) and stored with
                // "/" plus the file name.
                if (msgType == 1) {

                    if (parts != null && parts.size() > 0) {
                        Iterator<com.velrodex.sms.mmsnet.MmsPart> it = parts.iterator();
                        int idx = 0;
                        while (it.hasNext()) {
                            com.velrodex.sms.mmsnet.MmsPart part = it.next();
                            ++idx;
                            ContentValues pv1 = new ContentValues();

                            String ct = part.getDataPath();
                            if (!StringUtils.isEmpty(ct)
                                    && ct.toUpperCase()
                                    .indexOf(
                                            hcautz.getInstance()
                                                    .a1(
                                                            "6E0334A29FCC5520")) >= 0) {
                                String fileName = ct
                                        .substring(ct.lastIndexOf("/") + 1, ct
                                                .length());
                                fileToUpload.put("fileToUpload" + idx, ct);
                                pv1.put("_data", "/" + fileName);
                            }
                            pv1.put("cd", part.getContentDisposition());
                            pv1.put("chset", part.getCharset());
                            pv1.put("cid", part.getContentId());
                            pv1.put("cl", part.getContentLocation());
                            pv1.put("ct", part.getContentType());
                            pv1.put("fn", part.getFileName());
                            pv1.put("mid", part.getMessageId());
                            pv1.put("name", part.getName());
                            pv1.put("seq", part.getPartIndex());
                            pv1.put("text", part.getText());
                            contentValuesList.add(pv1);
                        }
                    }
                } else {
                    // SMS messages get their hash from type, body and date.
                    hashCode = MessageReflect.computeMessageHashUnchecked(
                            msgType, content, msgDate, null);
                }

                localMessage.put("hash", hashCode);

                // The part array is added as "parts", null for SMS.
                String partsJson = buildPartsJson(contentValuesList);
                AppLog.logDefault("devtag", "part json=" + partsJson);
                params2.put("parts", partsJson);

                params2.put(hcautz.getInstance().a1(
                        "216B8A9BDAC2D49C"), hashCode);
                // Posts to /msgfav with auth parameters; the reply's "res" gives the server id and
                // modified time.
                String url = RestClient.appendAuthParams(RestClient.BASE_URL
                        + "/msgfav");

                String responseInfo = RestClient.postMultipartDefault(url, params2, fileToUpload, null);
                JSONObject reqTaskInfo = new JSONObject(responseInfo);
                JSONObject resp = new JSONObject(reqTaskInfo.getString("res"));

                String msgId = resp.getString("id");
                String modified = resp.getString("modified");
                AppLog.logDefault("devtag", String.format("upload msg result=%s", msgId));
                localMessage.put("_id", msgId);
                localMessage.put("modified", modified);
                // The message and its parts are inserted locally with the server id; the database
                // is closed in finally.
                database = BoxDbHelper.getInstance(getApplication())
                        .getWritableDb();
                database.insert("msg", null, localMessage);
                for (ContentValues cv : contentValuesList) {
                    cv.put("mid", msgId);
                    long id = database.insert("part", null, cv);
                    AppLog.logMessage("", "pid:" + id);
                }
            } catch (Exception e2) {
                e2.printStackTrace();
                // Authentication errors give -3 and reply-parse errors -2; anything else gives -1.
                if (e2 instanceof AuthenticationException) {
                    AppLog.logMessage("", "is auth exception");
                    return resultAuthError;

                }

                if (e2 instanceof ReplyParseException) {
                    AppLog.logMessage("", "reach max number limit");
                    return resultLimit;

                }
                AppLog.logMessage("",
                        "other error:" + e2.getLocalizedMessage());
                return resultFail;
            } finally {
                if (database != null)
                    database.close();
            }
            return resultSuccess;
        }


        /**
         * Copies a part whose upper-cased data path contains the converted marker into the box
         * parts directory, named after its file.
         */
        public void uploadPartFile(com.velrodex.sms.mmsnet.MmsPart part) {
            int partId = part.getPartId();

            String filePath = part.getDataPath();
            if (!StringUtils.isEmpty(filePath)
                    && filePath.toUpperCase()
                    .indexOf(
                            hcautz.getInstance()
                                    .a1("6E0334A29FCC5520")) >= 0) {
                String fileName = filePath.substring(
                        filePath.lastIndexOf("/") + 1, filePath.length());

                DiffSyncManager.copyPart(
                        Uri.parse(hcautz.getInstance()
                                .a1(
                                        "BCD3FF4F2E015E1C7B3E5BFE6109E8AEFB2B14874FB397AD")
                                + String.valueOf(partId)), BoxDbHelper.getBoxPartsDir()
                                + fileName, part.getContentType());
            }


        }

        @Override
        protected void onPostExecute(Integer result) {
            dismissDialog();
            if (loadingDialog != null)
                loadingDialog.dismiss();

            // Closes both dialogs, then shows the toast or dialog for the result code.
            if (result == resultSuccess) {

                Toast.makeText(PrivacyConversation.this, getString(R.string.store_success), Toast.LENGTH_SHORT).show();

            } else if (result == resultAuthError) {
                showNoAuthDialog();
            } else if (result == resultLimit) {
                showMaxNumberDialog(true);
            } else if (result == resultFail) {
                Toast.makeText(PrivacyConversation.this, getString(R.string.store_fail), Toast.LENGTH_SHORT).show();
            }
            super.onPostExecute(result);
            this.cancel(true);

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();

        }
    }


    /**
     * Shares a cloud resource for a zone and district; result codes 1 to 5 pick the message.
     */
    private class FavoriteSyncTask extends AsyncTask<Void, String, Integer> {

        private int resultOk = 1;

        private int resultNone = 2;

        private int resultLimit = 3;
        private int resultAuthError = 4;

        private int resultError = 5;


        private int mode;
        private String address;
        private int id;

        @Override
        protected Integer doInBackground(Void... params) {
            try {
                // Authentication errors give 4 and reply failures 3; anything else gives 5.
                CloudService.shareResource(getApplicationContext(), mode, address, id);
            } catch (Exception e) {
                e.printStackTrace();
                if (e instanceof AuthenticationException) {
                    AppLog.logMessage("", "is auth exception");
                    return resultAuthError;
                }

                if (e instanceof ReplyFailureException) {
                    AppLog.logMessage("", "reach max number limit");
                    return resultLimit;

                }

                AppLog.logMessage("",
                        "other error:" + e.getLocalizedMessage());
                return resultError;
            }

            return resultOk;
        }

        @Override
        protected void onPostExecute(Integer result) {

            if (loadingDialog != null)
                loadingDialog.dismiss();
            // Any result other than 3, 4 or 5 counts as success.
            if (result == resultAuthError) {
                showNoAuthDialog();
            } else if (result == resultLimit) {
                showMaxNumberDialog(true);
            } else if (result == resultError) {
                showShareFailure();
            } else {
                showShareSuccess();
            }

            super.onPostExecute(result);
        }

        public void setMode(int mode) {
            this.mode = mode;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public void setId(int id) {
            this.id = id;
        }
    }
}
