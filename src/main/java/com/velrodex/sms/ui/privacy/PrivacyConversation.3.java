package com.velrodex.sms.ui.privacy;

import android.app.Dialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.telephony.gsm.SmsMessage;
import android.text.TextUtils;
import android.text.method.TextKeyListener;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.velrodex.mms.pdu.PduPart;
import com.velrodex.nextsms.MmsApp;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.base.ScreenLockActivity;
import com.velrodex.sms.cloud.Slideshow;
import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.compat2.MessageSender;
import com.velrodex.sms.contact.ContentTypes;
import com.velrodex.sms.contact.PhoneNumberHelper;
import com.velrodex.sms.conversation2.PrivacyConversationData;
import com.velrodex.sms.conversation3.ConvAvatarUtil;
import com.velrodex.sms.conversation5.ConversationDraft;
import com.velrodex.sms.conversation5.ScheduledSendInfo;
import com.velrodex.sms.conversation6.AttachmentDataUtil;
import com.velrodex.sms.conversation6.AttachmentHolder;
import com.velrodex.sms.conversation6.ConversationUtil;
import com.velrodex.sms.conversation6.DateTimePickerHelper;
import com.velrodex.sms.conversation6.EncryptedCommunicationUtil;
import com.velrodex.sms.conversation6.ScheduledEditView;
import com.velrodex.sms.conversation6.ScheduledHelper;
import com.velrodex.sms.conversation6.ScheduledMessageCache;
import com.velrodex.sms.database.PrivacyMmsProvider;
import com.velrodex.sms.database.PrivacyProvider;
import com.velrodex.sms.dialog3.ProgressDialog2;
import com.velrodex.sms.audiomsg.ComposeEditText;
import com.velrodex.sms.loader.ConversationLoader;
import com.velrodex.sms.loader.LoaderFactory;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.media2.MmsPlusLinkUtils;
import com.velrodex.sms.mms.MmsException;
import com.velrodex.sms.mms.PduBody;
import com.velrodex.sms.privacy.KeyboardVisibilityUtil;
import com.velrodex.sms.privacy.MediaTypeUtil;
import com.velrodex.sms.privacy.PrivacyUtil;
import com.velrodex.sms.res.ResourceIds;
import com.velrodex.sms.ui2.FullEditorDialog;
import com.velrodex.sms.ui2.MessageRecyclerAdapter;
import com.velrodex.sms.ui2.NumPinActivity;
import com.velrodex.sms.ui2.PalettePanel;
import com.velrodex.sms.ui2.StringUtil;
import com.velrodex.sms.ui2.SwipeRecyclerView;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.util.ConfirmLockPatternActivity;
import com.velrodex.sms.util.PasswordVerifyDialog;
import com.velrodex.sms.widget5.SuperTabHostView;
import java.util.List;

/**
 * Activity for one privacy conversation thread. It loads the messages, keeps the draft, and sends
 * or schedules a new message. editMode 0 means plain text and 1 means picture message, as
 * showConvertingToast(true) shows.
 */
public class PrivacyConversation extends ScreenLockActivity implements View.OnClickListener,
        SharedPreferences.OnSharedPreferenceChangeListener, PasswordVerifyDialog.DialogCallback,
        KeyboardVisibilityUtil.KeyboardCallback, PalettePanel.PaletteListener,
        ConversationUtil.ConversationActionListener, DateTimePickerHelper.ScheduleCallback,
        ScheduledEditView.ScheduledEditListener, AttachmentDataUtil.AttachmentListener {
    public static final int REQUEST_AUDIO = 14;
    public static final int MENU_ACTION_ATTACH = 16;
    public static final int REQUEST_PICK = 18;
    private static final int ID_BASE = 9700;

    protected FullEditorDialog composer = null;

    /**
     * Read once when the activity is built. updateCounter switches to a picture message when the
     * SMS part count reaches this value.
     */
    private int maxSmsLength = AppPrefs.getMmsConvertThreshold();
    private long lastMessageId = -1;
    private long lastSelectedId = -1;
    private String draftText = "";
    private String draftAddress = null;
    public String draftContent = "";
    protected String altSuffixText = "";
    public String prefixText = "";
    public boolean autoSend = true;
    private TextToSpeech tts = null;
    public boolean isBytesMode = false;
    /**
     * Byte budget shown in the counter when isBytesMode is set.
     */
    private int maxBodyLength = 80;
    private int messageCount;
    private int remainingChars;
    private String encryptMode = "disable";


    final ConversationLoader<PrivacyConversationData> contactCache = LoaderFactory.create(this);
    private SuperTabHostView adapter2;
    private SwipeRecyclerView messageList;
    private StringUtil conversationInfo;
    private long threadId;
    public String address;
    private String contactName;
    private boolean exitOnSent;

    private int scrollPosition = 0;

    private int searchPosition;

    private AttachmentHolder attachPopup;
    private LinearLayout bottomBar;

    private int draftState = 0;
    private ScheduledEditView draftManager;
    private boolean draftSaved = false;
    private ComposeEditText inputEditor;
    private TextView counterView;
    private ImageView attachButton;
    private ImageView sendIcon;
    private int messageSearchFlag;
    private String subject;
    private ImageView closeIcon;
    private EditText inputEditText;
    private String draftBody;
    public String extraText;
    private LinearLayoutManager layoutManager;
    private MessageRecyclerAdapter adapter3;
    private ProgressDialog2 loadingDialog;
    private BackgroundThread backgroundThread;
    private int editMode;
    private Drawable avatar;
    private long lastResumeTime = 0;
    private boolean hasPending = false;
    public boolean composeVisible = false;
    private boolean loadFinished = false;
    private PasswordVerifyDialog mediaPicker = null;
    private boolean includeQuote = false;
    private boolean includeSignature = false;

    /**
     * The text watcher is detached while the input is cleared, so emptying the field and the
     * subject fires no watcher callbacks. It is attached again only after the length has been
     * resynced.
     */
    private void resetInput2() {
        if (attachPopup != null) {
            attachPopup.clear();
        }
        inputEditor.requestFocus();
        inputEditor.removeTextChangedListener(inputWatcher);
        inputEditor.setText("");
        updateSendType(1, false, false);

        clearSubject();
        TextKeyListener.clear(inputEditor.getText());

        draftBody = "";
        resetInputViews();
        syncInputLength();
        inputEditor.addTextChangedListener(inputWatcher);


        // The keyboard is hidden only when that preference is on and adapter2 exists.
        if (AppPrefs.isHideKeyboardAfterSend(getApplicationContext())) {
            if (adapter2 != null) {
                adapter2.handleBackPressed();
                hideKeyboard(inputEditor);
            }
        }

        // The schedule editor is reset together with draftState, so the next save starts from
        // state 0.
        if (draftManager != null) {
            draftManager.reset();
            draftState = 0;
        }
    }

    private void reserved() {
    }

    private Uri getThreadUri() {
        return ContentUris.withAppendedId(PrivacyProvider.CONVERSATION_URI, threadId);
    }

    /**
     * Falls back to the address in E.164 form and caches it. If that result is empty, it is
     * computed again on the next call.
     */
    private String getContactName() {

        if (TextUtils.isEmpty(contactName)) {
            contactName = PhoneNumberHelper.toE164(address, PhoneNumberHelper.getCountry2());
        }
        return contactName;
    }

    /**
     * Nothing is saved without an address. While the schedule editor is shown, a save happens only
     * when draftState is 1. Attachments of type 7, or ones that hasAttachment() reports, also stop
     * the save.
     */
    private void saveDraft() {
        if (TextUtils.isEmpty(address)) {
            return;
        }
        if (hasAttachmentEditor() && draftState != 1) {
            return;
        }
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
        draft.setDraftThreadId((int) threadId);
        if (hasAttachmentEditor()) {
            if (draftManager != null) {
                draft.setTaskConfig(draftManager.getScheduledItem().getScheduledDraftData());
            }
        }
        if (attachPopup != null) {
            if (attachPopup.getType() == 7 || attachPopup.hasAttachment()) {
                return;
            }
            draft.setParts3(attachPopup.getAttachments());
        }
        // An empty message list means the thread may not exist yet, so a thread id is resolved or
        // created from the address before saving.
        if (adapter3 != null && adapter3.getItemCount() != 0) {
            draft.saveDraft((int) threadId, address);
        } else {
            threadId = (int) PrivacyUtil.getOrCreateThreadId(MmsApp.getAppContext(), address);
            draft.saveDraftInternal((int) threadId, true, address);
        }
    }

    /**
     * Modes 1 (pattern) and 2 (PIN) start an unlock screen whose result returns under request code
     * 552. Mode 3 shows a password dialog in place. Any other mode does nothing.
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
                // Prevents stacking a second password dialog over one already showing.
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
        Intent in = new Intent(this, PrivacyConversationList.class);
        // The caller has just verified access, so the list is told not to check security again.
        in.putExtra(PrivacyConversationList.NEED_CHECK_SECURITY_KEY, false);
        startActivity(in);
    }

    private Dialog lockDialog;

    /**
     * Saves only the first image part of the message. Later images are ignored, and the loop stops
     * even when the temp path comes back empty. If the body cannot be loaded, the error is logged
     * and the method returns.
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

    /**
     * A non-negative offset scrolls the hit to that pixel offset. Top padding is subtracted only
     * once the layout has a height. A negative offset just brings the position into view.
     */
    private void scrollToSearchResult() {

        int relativePos = contactCache.getData().pagedModel.getOffset();
        if (relativePos >= 0) {
            int start = contactCache.getData().pagedModel.getPosition();
            AppLog.logDefault("query", "search complete,jump to:" + start);

            if (layoutManager.getHeight() == 0) {
                layoutManager.scrollToPositionWithOffset(start, relativePos);
            } else {
                layoutManager.scrollToPositionWithOffset(start, relativePos - layoutManager.getPaddingTop());
            }
        } else {

            int start = contactCache.getData().pagedModel.getPosition();
            layoutManager.scrollToPosition(start);

            AppLog.logDefault("query", "Search finish scroll to\uff1a" + start);

        }
    }

    private void scrollToLast() {
        if (adapter3 != null) {
            scrollToPosition(adapter3.getItemCount() - 1, false);
        }
    }

    /**
     * Negative positions, such as the -1 from an empty adapter, are ignored.
     */
    private void scrollToPosition(int item, boolean smooth) {
        if (item < 0) {
            return;
        }
        if (smooth) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) messageList.getLayoutManager();
            int first = layoutManager.findFirstVisibleItemPosition();
            int diff = item - first;
            int prevItem = -1;
            // Long smooth scrolls first jump to within 15 items of the target. Example: first
            // visible is 10 and the target is 100, so the list jumps to 85 and animates the last
            // 15.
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

    private ImageUploadTask sendTask;

    private void startImageSave(final String img) {

        showQueryDialog();
        sendTask = new ImageUploadTask();
        sendTask.execute(img);
    }

    /**
     * Attachment type 0 means no attachment.
     */
    private boolean hasAttachments() {
        return attachPopup != null && attachPopup.getType() > 0;
    }

    private boolean hasText() {
        return inputEditor.length() > 0;
    }

    // Sends at once when an icon is tagged "1", else after the configured delay.
    private void startSendDelay() {
        if ((sendIcon.getTag() != null && "1".equalsIgnoreCase(sendIcon.getTag()
                .toString())) || (closeIcon != null && closeIcon
                .getTag() != null && "1".equalsIgnoreCase(closeIcon
                .getTag().toString()))) {
            mHandler.sendEmptyMessage(2);
            return;
        }
        // encryptMode holds either "disable" or a number. Any other value is parsed as a long and
        // passed to BackgroundThread as the delay before sending.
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
        if (toMms) {
            Toast.makeText(this, ResourceIds.StringRes.converting_to_picture_message,
                    Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, ResourceIds.StringRes.converting_to_text_message,
                    Toast.LENGTH_SHORT).show();
        }
    }

    private synchronized void setSendMode(int which) {
        sendMessage(which);
    }

    private void updateMessageType(int flag, boolean enabled) {
        updateSendType(flag, enabled, true);
    }

    /**
     * The positive button sends on the default SIM (mode 0). Any other button uses the alternate
     * SIM (mode 1).
     */
    private DialogInterface.OnClickListener confirmClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {

            if (DialogInterface.BUTTON_POSITIVE == which) {
                setSendMode(0);
            } else {
                setSendMode(1);
            }
        }
    };

    /**
     * mode 1 sends on the alternate SIM and 0 on the default. The SIM check runs before any draft
     * is built, so a blocked SIM leaves the input untouched.
     */
    private void sendMessage(int mode) {
        scrollToLast();
        int sendMode = AppPrefs.SEND_SIM_DEFAULT;
        if (mode == 1) {
            sendMode = AppPrefs.SEND_SIM_ALT;
        }
        if (!ConversationUtil.isSimAllowed(this, sendMode)) {
            ConversationUtil.showSimEnableDialog(this);
            return;
        }
        SharedPreferences prefs = CommonUtils.getDefaultPreferences(this);
        String[] addrs = conversationInfo.getAddresses();
        boolean isSplitNeed = prefs.getBoolean("pkey_split_thread", false)
                && addrs.length > 1;
        String content = null;

        content = draftBody;

        // Only text messages get the prefix and suffix. The alternate SIM uses altSuffixText and
        // the default uses draftContent. Example: prefix "A", body "hi" and draftContent "B" give
        // "AhiB". An empty body gives "AB".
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

            if (AppPrefs.isCharConversionEnabled(AppUtils.getAppContext2())) {
                content = AppUtils.getLocalizedString(content);
            }

        }

        // Link text is placed in front of the body, and the links are recorded before the send
        // starts.
        if (attachPopup != null && attachPopup.hasAttachment()) {
            String urlLinks = MmsPlusLinkUtils.buildLinkText(attachPopup.getLinkItems());
            if (!TextUtils.isEmpty(content)) {
                content = urlLinks + content;
            } else {
                content = urlLinks;
            }
            MmsPlusLinkUtils.insertLinkRecord(this, attachPopup.getLinkItems());
        }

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
        // Relies on draftManager being set whenever the schedule editor is shown, because
        // scheduleInfo is read directly here.
        if (hasAttachmentEditor()) {
            ScheduledMessageCache.Holder.getInstance().updateState(scheduleInfo.getCacheMsgId(), 1);
            draft.setTaskConfig(scheduleInfo.getScheduledDraftData());
        }

        if (attachPopup != null) {
            // Type 8 replaces the body with one built from the first attachment's data plus the
            // composed text, so the other attachments are not added as parts.
            if (attachPopup.getType() == 8) {
                draft.setBodyText(ContentTypes.buildVcardBody(
                        (attachPopup.getAttachments().get(0).getData()),
                        content));
                draft.setQuote(1);
            } else {
                draft.setParts3(attachPopup.getAttachments());
            }
        }
        draft.applyToMessage((int) threadId, address);

        if (hasAttachmentEditor()) {
            // draftState is copied before the worker starts, so later UI changes do not affect
            // this scheduled send.
            final int state = draftState;

            new Thread(new Runnable() {

                @Override
                public void run() {
                    // Resolving the thread id for the recipients may hit storage, so it runs off
                    // the UI thread. The draft is then relabelled with the real id.
                    final long thread = calcSize(addrs);
                    setConversationId(thread);
                    draft.setExtraId((int) thread);
                    ScheduledHelper.scheduleMms(draft, scheduleInfo, mode, state);
                    if (draftSaved) {
                        draft.deleteDraft((int) thread);
                    }
                    draftSaved = false;
                    // The loader is restarted on the UI thread once the message is stored.
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            startLoader();
                        }
                    });

                }
            }).start();

        } else {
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

        // Runs at once, without waiting for the worker thread to finish sending.
        onExit(isSplitNeed);
    }

    /**
     * Multiple recipients always force a picture message. Attachments reported by hasAttachment()
     * always force text. Otherwise flag 2 stores enabled in includeQuote, flag 3 stores it in
     * includeSignature, and flag 4 clears includeSignature and the subject.
     */
    private void updateSendType(int flag, boolean enabled, boolean showMessage) {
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

        // Nothing happens when the requested mode is already the current one.
        if (editMode == (enabled ? 1 : 0)) {
            return;
        }
        if (enabled) {
            enabled = true;
        } else {
            // Turning the picture mode off leaves it on while other attachments, includeSignature
            // or includeQuote still need it.
            enabled = (attachPopup != null
                    &&
                    (attachPopup.getAttachments() != null && attachPopup
                            .getAttachments().size() > 0 && !attachPopup
                            .hasAttachment())) || (includeSignature || includeQuote);
        }
        // The toast is shown only on a real change, and only when showMessage is set.
        if (editMode != (enabled ? 1 : 0)) {
            editMode = enabled ? 1 : 0;
            if (showMessage) {
                showConvertingToast(enabled);
            }
        }
    }

    /**
     * A saved bundle takes precedence over the intent, though search extras are still read from
     * the intent. With a search target, scrollPosition becomes 2 and searchPosition holds the row
     * index of the hit.
     */
    private void parseIntent(Bundle bundle, Intent intent) {
        if (bundle != null) {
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
                // Searches of type "time" are located by timestamp. All others are located by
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
            // With no thread id extra, the id is taken from the second path segment of the data
            // URI. A non-numeric segment is logged and the id stays at 0.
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

        // A subject turns on picture mode through flag 3.
        if (!TextUtils.isEmpty(subject)) {
            updateMessageType(3, true);
        }
        if (draftBody == null) {
            draftBody = "";
        }
        // A missing address is looked up from the thread id. Failing that, it comes from the
        // intent scheme part, and a thread id is then resolved for that address.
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
        if (isSelectAll()) {
            uncheckAll();
        } else {
            checkAll();
        }
        // A full rebind is used because every row's check state may have changed.
        adapter3.notifyDataSetChanged();
    }

    /**
     * Logo priority: the contact avatar if enabled (loaded asynchronously), then the network
     * status icon, then none.
     */
    private void updateLogo(boolean show) {
        final Toolbar toolbar = getViewSetting().getToolbar();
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

    /**
     * Checks engine data only while no TextToSpeech instance exists. The result arrives under
     * REQUEST_AUDIO.
     */
    private void checkTtsData() {
        if (tts == null) {
            Intent checkIntent = new Intent();
            checkIntent.setAction(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
            startActivityForResult(checkIntent, REQUEST_AUDIO);

        }
    }

    /**
     * The stored value comes from hcautz and is written synchronously with commit().
     */
    public static void setEmojiSendType(boolean isEnable, Context context) {
        SharedPreferences prefs = CommonUtils.getDefaultPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();

        if (isEnable) {
            editor.putString("pref_emoji_send_type", hcautz.getInstance().convertString("32D12FDD63991195"));
        } else {
            editor.putString("pref_emoji_send_type", hcautz.getInstance().convertString("296646023BE9A737"));
        }
        editor.commit();
    }

    private void updateCounter() {

        // Counts the same prefix + text + draftContent that the default-SIM send path builds, so
        // the counter matches what is sent.
        int[] counterLengths;
        String text = inputEditor.getText().toString();
        text = prefixText + text + draftContent;

        if (AppPrefs.isCharConversionEnabled(AppUtils.getAppContext2())) {
            text = AppUtils.getLocalizedString(text);
        }

        // calculateLength returns the number of messages, the code units used, the code units left
        // in the current message, and the encoding. So remainingChars holds the units used and B
        // holds the units left.
        counterLengths = SmsMessage.calculateLength(text, false);
        messageCount = counterLengths[0];
        remainingChars = counterLengths[1];
        int B = counterLengths[2];
        // One message with 0 units used means empty input, so the full 160 is shown.
        if (messageCount == 1 && remainingChars == 0) {
            B = 160;
        }
        if (isBytesMode) {
            // Shows the bytes left out of maxBodyLength. Example: 30 width units give "(50/80
            // bytes)". Going past the limit switches to picture mode.
            int length = AppUtils.getCharWidthUnits(text);
            counterView.setText("(" + String.valueOf(maxBodyLength - length) + "/" + maxBodyLength + " bytes)");
            if (!autoSend) {
                return;
            }
            updateMessageType(2, length > maxBodyLength);
        } else {
            // The counter appears only once the input wraps past one line, as "left/messages", for
            // example "150/1" after 10 GSM characters.
            if (inputEditor.getLineCount() <= 1) {
                counterView.setVisibility(View.GONE);
            } else {
                counterView.setVisibility(View.VISIBLE);
                counterView.setText(String.valueOf(B)
                        + "/"
                        + String.valueOf(messageCount));
            }
            // With autoSend off, the mode never switches. The picture-mode hide below is also
            // skipped.
            if (!autoSend) {
                return;
            }


            updateMessageType(2,
                    messageCount >= maxSmsLength);

        }

        if (editMode == 1) {
            counterView.setVisibility(View.GONE);
        }

    }

    // A right swipe leaves the conversation.
    private class FlingGestureListener extends
            GestureDetector.SimpleOnGestureListener {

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
    }
}
