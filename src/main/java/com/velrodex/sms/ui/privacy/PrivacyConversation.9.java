package com.velrodex.sms.ui.privacy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;
import androidx.core.view.ViewCompat;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.velrodex.nextsms.MmsApp;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.album.AlbumActivity;
import com.velrodex.sms.base.ScreenLockActivity;
import com.velrodex.sms.binding.ConversationLoader;
import com.velrodex.sms.binding.LoaderFactory;
import com.velrodex.sms.cloud.MediaContentChecker;
import com.velrodex.sms.ui2.FullEditorDialog;
import com.velrodex.sms.ui2.MessageRecyclerAdapter;
import com.velrodex.sms.ui2.MsgDrawables;
import com.velrodex.sms.conversation6.AttachmentDataUtil;
import com.velrodex.sms.conversation6.ConversationUtil;
import com.velrodex.sms.conversation6.DateTimePickerHelper;
import com.velrodex.sms.conversation6.EncryptedCommunicationUtil;
import com.velrodex.sms.conversation6.ScheduledEditView;
import com.velrodex.sms.conversation2.PrivacyConversationData;
import com.velrodex.sms.audiomsg.ComposeEditText;
import com.velrodex.sms.audiomsg.SendEditPanelView;
import com.velrodex.sms.gallery.MediaGalleryActivity;
import com.velrodex.sms.privacy.KeyboardVisibilityUtil;
import com.velrodex.sms.privacy.MediaTypeUtil;
import com.velrodex.sms.helper.PrivacyUriTracker;
import com.velrodex.sms.privacy.StringUtils;
import com.velrodex.sms.lock.PrivacyLockManager;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.vo.ResourceInfo;
import com.velrodex.sms.media2.AudioPlayerManager;
import com.velrodex.sms.media2.MmsPlusLinkUtils;
import com.velrodex.sms.conversation5.AttachmentData;
import com.velrodex.sms.conversation5.ScheduleTask;
import com.velrodex.sms.conversation5.ScheduledSendInfo;
import com.velrodex.sms.msgitem.MessageItemView;
import com.velrodex.sms.common2.PermissionHelper;
import com.velrodex.sms.background2.ScreenStateReceiver2;
import com.velrodex.sms.recipient.RecipientEntry;
import com.velrodex.sms.resources.ResourceIds;
import com.velrodex.sms.skin.ThemeSkinUtil;
import com.velrodex.sms.widget5.SuperTabHostView;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.util.PasswordVerifyDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Conversation screen for the privacy box. It implements the listener and callback interfaces for
 * its dialogs, scheduling and attachments itself, and leaves the ones it does not use as empty
 * bodies.
 */
public class PrivacyConversation extends ScreenLockActivity implements View.OnClickListener,
        SharedPreferences.OnSharedPreferenceChangeListener, PasswordVerifyDialog.DialogCallback,
        KeyboardVisibilityUtil.KeyboardCallback, MsgDrawables.PaletteListener, ConversationUtil.ConversationActionListener,
        DateTimePickerHelper.ScheduleCallback, ScheduledEditView.ScheduledEditListener, AttachmentDataUtil.AttachmentListener {
    public static final int MAX_ATTACH_COUNT = 16;
    public static final int MODE_STYLE = 6;
    public static final int MSG_DIALOG = 11;
    private static PrivacyConversation instance;
    PermissionHelper permissionHelper;
    public String address;
    public String currentSubject;
    public String displayName;
    private LinearLayout bottomBar;
    private ComposeEditText inputEditor;
    private ImageView attachButton;
    private SendEditPanelView composeView;
    private ImageView sendButton;
    private ImageView closeIcon;
    private ImageView enlargeButton;
    protected FullEditorDialog composer = null;
    /**
     * 1 sends through the send button, or through the close icon in car-2 mode. 2 always goes
     * through the close icon. 0 makes applySendMode do nothing.
     */
    private int sendMode = 1;
    private TextToSpeech tts = null;
    private int scheduledId;
    private boolean isLandscape;
    /**
     * Overwritten on every onClick: the send button sets INT_CONFIG_A and the close icon sets
     * INT_CONFIG_B. Other views keep the last value.
     */
    private int replyType = AppPrefs.INT_CONFIG_A;
    private MessageRecyclerAdapter adapter;
    private BroadcastReceiver broadcastReceiver;
    private boolean needRefresh;
    AttachmentTask loadTask;
    private long threadId;
    private Cursor cursor;
    private boolean focusPending;
    private boolean receiverRegistered = false;
    private String pendingText2;
    private ScreenStateReceiver2 screenStateReceiver;
    private SuperTabHostView adapter2;
    final ConversationLoader<PrivacyConversationData> contactCache = LoaderFactory.create(this);
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = null;
    /**
     * Scheduled-message state passed to showStatusPopup. A schedule result turns 0 or 3 into 1 and
     * keeps any other value. Opening an existing schedule from onCreate passes 2 directly.
     */
    private int draftState = 0;
    /**
     * Speaks pendingText as soon as the engine reports, whatever the status.
     */
    private TextToSpeech.OnInitListener initListener = new TextToSpeech.OnInitListener() {
        @Override
        public void onInit(int status) {
            speakText(pendingText);
        }
    };

    private SampleLifecycleListener lifecycleListener = new SampleLifecycleListener();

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
    /**
     * Forwards the broadcast's action_type to adapter2, using 0 when the extra is missing.
     * adapter2 must be set before a broadcast arrives.
     */
    private BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int actionType = intent.getIntExtra("action_type", 0);
            adapter2.onAction(actionType);
        }
    };

    /**
     * currentFocus must not be null, because its window token identifies the window whose keyboard
     * is hidden.
     */
    public void hideKeyboard(View currentFocus) {
        InputMethodManager manager = (InputMethodManager)
                getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(
                currentFocus.getWindowToken(), 0);
    }

    /**
     * The skin name is worked out once and kept in currentSubject. Later calls return it unchanged
     * until it is emptied. Addresses that can use encrypted communication always get "blue".
     */
    @Override
    public String getThemePageSkinName() {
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
    public void onCancelled2() {

    }

    @Override
    public void onDaySet(int day) {

    }

    /**
     * Redraws the list now and flags a refresh for later.
     */
    @Override
    public void modeChangeAfter() {

        if (adapter != null) {
            adapter.notifyDataSetChanged();

        }
        needRefresh = true;
    }

    @Override
    public void onForwardConfirmed(DialogInterface dialog, int which, List<RecipientEntry> datas) {

    }


    @Override
    public void onYearDayTimeSet(int year, int day, int month) {

    }


    /**
     * Sends the way sendMode selects by calling onClick, so replyType is updated as for a real
     * tap.
     */
    public void applySendMode() {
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


    /**
     * Codes 13, 14 and 552 are handled before the RESULT_OK check because they must act on
     * cancelled results too. Every code after that check needs RESULT_OK.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        updateCounter();
        AppLog.logInfo("PrivacyConversation", "onActivityResult: requestCode=" + requestCode + ", resultCode="
                + resultCode + ", data=" + data);

        // Returning from settings: reload the drawables for this address and redraw the menus and
        // the bottom bar. The send panel is rebuilt only when the result asks for it.
        if (requestCode == 13) {
            MsgDrawables.init(this, address);
            if (getNormalMenus() != null)
                updateMenuIcons(getNormalMenus());
            refreshBottomBar(data != null ? data.getBooleanExtra("key_refresh_sendpan", false) : false);
            return;
        }

        // This code has no return, so execution continues to the checks below.
        if (requestCode == 14) {
            // A positive code from the voice-data check means the TTS data is present. Any other
            // code opens the platform installer instead.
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

        // Password verification. Success clears the unlocked flag and hides the hint. Failure or
        // cancel closes every privacy activity and this one.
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
        // Choosing the album from the gallery reopens the album picker under the same code 9. That
        // result comes back here, so the return stops the switch from reading this intermediate
        // result.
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

                // A single slide is handled directly. Its caption replaces the editor text even
                // when an empty path then returns early. Type 0 is a photo and type 1 is sent as
                // attachment type 8. Several slides go through resizing instead.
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
                        setSinglePhotoAttachment(path, false);
                    } else if (type == 1) {
                        if (TextUtils.isEmpty(path)) {
                            return;
                        }
                        ResourceInfo resourceInfo1 = new ResourceInfo();
                        resourceInfo1.setPath(path);
                        sendAttachment(false, false, 8, path, resourceInfo1);

                    }
                } else {
                    AppLog.logMessage("", "start slidePicturesResize slideSzie: " + slidesize);
                    resizeSlides(dataArrayList, slidesize);
                }
                break;
            }
            case 2: {
                List<String> voiceResults = data.getStringArrayListExtra(
                        RecognizerIntent.EXTRA_RESULTS);
                // Only the first, best-matching result is used. It goes into the full editor when
                // that dialog is open, otherwise it is appended with a trailing space to whichever
                // EditText has focus.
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
                if (data != null) {
                    String text = (String) data.getCharSequenceExtra("RES");
                    if (!StringUtils.isEmpty(text.trim())) {
                        inputEditor.append(text);
                    }
                }
                break;
            case 5:
                if (data != null) {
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
            // When paths arrive, the "sendBitmap" path wins over the first path, and the break
            // skips text insertion. Without paths, the selected content is inserted as text at the
            // cursor.
            case 7:
                if (data != null) {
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
                ArrayList<String> photoPaths = data.getStringArrayListExtra("paths");
                boolean original = data.getBooleanExtra("Original", false);
                AppLog.logMessage("PrivacyConversation", "MEDIA_PHOTO_REQUST Media size: " + photoPaths.size());
                // The attachment editor takes one photo only, so extra photos are dropped with a
                // toast. Otherwise several photos are batched as type 8 attachments and one photo
                // becomes a single attachment.
                if (hasAttachmentEditor()) {
                    if (photoPaths.size() > 1) {
                        Toast.makeText(this, getResources().getString(ResourceIds.StringRes.str_schedule_more_photo),
                                Toast.LENGTH_LONG).show();
                    }
                    setSinglePhotoAttachment(photoPaths.get(0), original);
                    break;
                }
                if (photoPaths.size() > 1) {
                    sendAttachments(AttachmentDataUtil.toAttachments(photoPaths, 8, original));
                    break;
                }
                setSinglePhotoAttachment(photoPaths.get(0), original);
                break;
            }
            case 10: {
                ResourceInfo resourceInfo = data.getParcelableExtra("MyAudio");
                if (resourceInfo == null)
                    return;
                boolean normalmms = data.getBooleanExtra("isnomalmms", false);
                // The subject is cleared for anything that is not a normal MMS.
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

                // Only the first path is sent.
                if (!isnomalmms) clearSubject();

                sendNewMessage(isnomalmms, compression, data.getBooleanExtra("mmspluscompress", false), 7,
                        paths.get(0), null);
                break;
            }
            case 12:
                handleTakenPicture(pendingText2);
                break;
            case 16:
                if (data != null && data.getData() != null) {
                    sendAttachment(false, true, 6, data.getData().toString(), null);
                }
                break;
            case 17: {
                String msg = data.getStringExtra("selected_content");
                // The full editor gets the text at its cursor with no trailing space. The main
                // editor gets it followed by a space.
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

                    // A new schedule starts from state 1. Any state other than 0 or 3 is passed on
                    // unchanged.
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
                    BaseBundle mataBundle = AppUtils.queryDocumentInfo(this, uri);

                    String path = null;
                    String filename = "";
                    String mimeType = "";
                    boolean moreThan5M = false;
                    // Without provider metadata the file itself is read. If it cannot be read, the
                    // resolved URI string is used as the path, but the name and MIME type still
                    // come from the first file.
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
                        // The size is checked only when the provider reports one. A missing size
                        // leaves moreThan5M false.
                        if (!TextUtils.isEmpty(sizeStr)) {
                            filesize = Integer.parseInt(sizeStr);
                            moreThan5M = MediaContentChecker.isSizeExceeded(5000, filesize);
                        }
                    }
                    // Oversized files are refused here, before any attachment is built.
                    if (moreThan5M) {
                        Toast.makeText(this, ResourceIds.StringRes.exceed_message_size_limitation, Toast.LENGTH_LONG).show();
                        return;
                    }

                    final AttachmentData attachment = new AttachmentData();
                    attachment.setOversize(moreThan5M);
                    attachment.setUseMmsPlus(moreThan5M);
                    attachment.setMimeType(mimeType);
                    // Type 12 with code 9 adds the document as a file attachment that keeps the
                    // original URI rather than a copy.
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

    @Override
    public void onCancel() {

    }

    /**
     * replyType is set from the button that was tapped, then both buttons go through the same send
     * path.
     */
    @Override
    public void onClick(View v) {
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

        // Replaces the previous keyboard listener with the one returned, so listeners do not pile
        // up across rotations.
        layoutListener = KeyboardVisibilityUtil.attachKeyboardListener(this, layoutListener);

        isLandscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        // True only when a hardware keyboard is open.
        focusPending = newConfig.keyboardHidden == Configuration.KEYBOARDHIDDEN_NO;
        setKeyboardVisible(focusPending);

        // Portrait always shows the attachment area again. Landscape leaves it as it was.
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

        refreshBottomBar(false);

        loadBackground(isPortrait);
        enlargeButton.setImageDrawable(MsgDrawables.getInstance().getDrawableById(ResourceIds.StringRes.dr_ic_but_edit_enlarge));
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        AppLog.logMessage("", "...onCreate");

        // Window features must be requested before any content view is set, so this comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Runs before super.onCreate so that address and the other fields read from the intent are
        // already set during base-class setup.
        parseIntent(savedInstanceState, getIntent());

        super.onCreate(savedInstanceState);

        // FLAG_SECURE blocks screenshots and display on non-secure screens while the preference is
        // on.
        if (AppPrefs.isPboxScreenshotSecurity2(this))
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

        permissionHelper = new PermissionHelper(MmsApp.getContext());
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(ResourceIds.LayoutRes2.privacy_conversation, null);
        setContentView(view);

        setEnableTitleSize(false);


        initSuper();
        setViewSkin();

        MsgDrawables.init(this, address);
        MsgDrawables.getInstance().setPaletteListener(this);
        loadSmsModePrefs();

        // Orientation 1 is portrait.
        loadBackground(getResources().getConfiguration().orientation == 1);

        initViews();

        initConversation();

        initSkinViews();

        scheduledId = getIntent().getIntExtra("scheduled_id", 0);
        // A positive scheduled_id opens an existing scheduled message in state 2. A message_id of
        // 0 means the item is built from the task itself; otherwise the stored message is loaded.
        if (scheduledId > 0) {
            ScheduleTask scheduleTask = ConversationUtil.getScheduleTaskById(scheduledId);
            ScheduledSendInfo scheduledSendInfo = ConversationUtil.toScheduledTask(scheduleTask);
            showStatusPopup(scheduledSendInfo, 2);
            long messageId = getIntent().getLongExtra("message_id", 0);
            MmsMessageItem mmsMessageItem;
            if (messageId == 0) {
                mmsMessageItem = ConversationUtil.toMessageItem(this, scheduleTask);
            } else {
                mmsMessageItem = ConversationUtil.loadMessage(this, messageId, true);
            }
            bindMessageItem(mmsMessageItem, scheduleTask.getContent());
        }

        ProcessLifecycleOwner.get().getLifecycle().addObserver(lifecycleListener);

        applyProgressTint();

        ViewCompat.setOnApplyWindowInsetsListener(view, PrivacyConversation::applyKeyboardInsets);
    }

    @Override
    protected void onDestroy() {
        // Teardown releases loaders, tasks, receivers, the cursor and tracker entries before
        // super.onDestroy.
        ConversationUtil.clearNotifyState(2);
        MsgDrawables.getInstance().clearData(address, this);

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
        // Only a conversation with a real thread was added to the tracker, so only that one is
        // removed.
        if (threadId > 0) {
            uriTracker.remove(getThreadUri());
        }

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
        if (screenStateReceiver != null) {
            unregisterReceiver(screenStateReceiver);
            screenStateReceiver = null;
            receiverRegistered = false;
        }
        PrivacyLockManager.getInstance().unregisterActivity("pbconver");
        AudioPlayerManager.getInstance().release();
        // unregisterReceiver throws for a receiver that is not registered, so this call is
        // guarded.
        try {
            if (actionReceiver != null)
                unregisterReceiver(actionReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }

        unregisterReceiver(uiUpdateReceiver);

        ProcessLifecycleOwner.get().getLifecycle().removeObserver(lifecycleListener);
        super.onDestroy();
        // Shared attachment state and the adapter's MMS views are released after the base class
        // finishes.
        AttachmentDataUtil.release();
        if (adapter != null) {
            adapter.releaseMmsViews();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

        // Tapping a row closes that row's popup menu. Views that are not MessageItemView throw on
        // the cast, and the catch absorbs it.
        try {
            ((MessageItemView) view).hideMenu();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
