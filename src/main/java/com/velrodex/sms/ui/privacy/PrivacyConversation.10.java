package com.velrodex.sms.ui.privacy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import com.google.android.material.snackbar.Snackbar;
import com.velrodex.nextsms.MmsApp;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.alert.BaseAlertDialog;
import com.velrodex.sms.conversation5.AttachmentData;
import com.velrodex.sms.base.AdaptivePreferenceActivity;
import com.velrodex.sms.binding.DataHolder;
import com.velrodex.sms.binding.DataHolders;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.common.AttachmentSheet;
import com.velrodex.sms.contact.ContactData;
import com.velrodex.sms.contact.ContentTypes;
import com.velrodex.sms.conversation6.ActivityLauncher;
import com.velrodex.sms.conversation.ContactRecipientList;
import com.velrodex.sms.conversation.ConversationHelper;
import com.velrodex.sms.conversation6.ConversationUtil;
import com.velrodex.sms.conversation6.EncryptedCommunicationUtil;
import com.velrodex.sms.conversation6.PrivacyConversationUtil;
import com.velrodex.sms.conversation.RecipientsEditor;
import com.velrodex.sms.conversation.TextEdit;
import com.velrodex.sms.dialog.ThemedAlertDialog;
import com.velrodex.sms.audiomsg.ComposeEditText;
import com.velrodex.sms.media2.MmsPlusLinkUtils;
import com.velrodex.sms.lock.PrivacyLockManager;
import com.velrodex.sms.vo.MediaInfo;
import com.velrodex.sms.message.ConversationInfo;
import com.velrodex.sms.message.ConversationLoader;
import com.velrodex.sms.ui2.ConversationSettingsFragment;
import com.velrodex.sms.message.KeyShortcuts;
import com.velrodex.sms.message.MessageListAdapter;
import com.velrodex.sms.ui2.MessageUtils;
import com.velrodex.sms.message.MmsMessageItem;
import com.velrodex.sms.ui2.MsgDrawables;
import com.velrodex.sms.panel.ComposePanel;
import com.velrodex.sms.common2.PermissionHelper;
import com.velrodex.sms.res.ResourceIds;
import com.velrodex.sms.background.BackgroundWorkerService;
import com.velrodex.sms.sim.MultiSimProvider;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.ui.base.KeyboardHelper;
import com.velrodex.sms.ui.base.StatsReporter;
import com.velrodex.sms.background2.NotificationHelper;
import com.velrodex.sms.background2.ScreenStateReceiver2;
import com.velrodex.sms.tools.MessageStatusMonitor;
import com.velrodex.sms.privacy.PrivacyUtil;
import com.velrodex.sms.privacy.StringUtils;
import com.velrodex.widget.SoftInputLinearLayout;
import java.util.ArrayList;

/**
 * Activity for one privacy conversation. It also acts as the listener for attachments, message
 * status, drawables, recipients and text editing, so each callback runs on this instance.
 */
public class PrivacyConversation extends AdaptivePreferenceActivity implements View.OnClickListener, SharedPreferences.OnSharedPreferenceChangeListener, AttachmentSheet.Listener, MessageStatusMonitor.Listener, MsgDrawables.Callback, ConversationUtil.Listener, RecipientsEditor.Listener, ContactRecipientList.Listener, TextEdit.Listener {
    private static PrivacyConversation instance;
    private ComposeEditText inputEditor;
    public String address;
    public String currentSubject;
    boolean keyCodeXFlag = false;
    private boolean isInitialized = false;
    boolean isCheckedAll = false;
    boolean keyCodeCFlag = false;
    boolean keyCodeVFlag = false;
    private String subject;
    private int loadMode = 1;
    public static final int REQUEST_PICK_CONTACT = 6;
    public static final int REQUEST_PICK_FILE = 7;
    private LinearLayout bottomBar;
    private ScreenStateReceiver2 attachmentHolder;
    private DownloadTask downloadTask;
    private SoftInputLinearLayout softInputLayout;
    private ConversationInfo conversationInfo;
    private MessageListAdapter adapter;
    private ImageView iconView;
    private BroadcastReceiver statusReceiver;
    private ProgressBar progressBar;
    private LoadThread loadThread;
    private MmsPlusLinkUtils linkHelper;
    private TextView titleTextView;
    private ConversationLoader conversationLoader;
    private boolean dualSimEnabled = false;
    public static final int REQUEST_ATTACHMENT = 9;
    private long threadId;
    public static final int REQUEST_PERSONALIZE = 13;
    public static final int REQUEST_SETTINGS = 14;
    public static final int REQUEST_QUICK_TEXT = 16;
    private ConversationHelper conversationHelper;
    private String draftBody;
    private int messageSearchFlag;
    private static final int REQUEST_PERMISSIONS = 9900;
    private boolean exitOnSent;
    AttachmentTask loadTask;
    private long startMessageId = -1;
    private long endMessageId = -1;
    private String pendingText;
    public String prefixText = "";
    private EditText inputEditText;
    protected String altSuffixText = "";
    private boolean hasPrefix = false;
    private boolean hasPendingSend = false;
    public String draftContent = "";
    private boolean hasSignature = false;
    private boolean receiverRegistered = false;
    final DataHolder<ContactData> contactHolder = DataHolders.bind(this);
    private ComposePanel adapter2;
    public boolean isLoading = false;
    private TextToSpeech tts = null;
    private long lastResumeTime = 0;
    public boolean needScroll = false;
    public boolean needRefresh = false;
    public boolean isSending = false;
    public boolean isSearching = false;
    public String initialText;
    private int listPosition;
    private String encryptMode = "disable";
    PermissionHelper permissionHelper;

    @Override
    public boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent) {
        AppLog.logMessage("", "keydown:" + Integer.toString(paramInt));
        // Keyboard shortcuts are tried first. A key consumed here never reaches the back handling
        // or the superclass.
        if (KeyShortcuts.isShortcutKey(this, paramInt)
                && KeyShortcuts.handleShortcut(paramInt, paramKeyEvent, findViewById(android.R.id.content), this))
            return true;
        switch (paramInt) {

            // Every branch below returns true, so BACK is always consumed here and never passed to
            // super.onKeyDown. The checks run in priority order: leave edit mode, let the compose
            // panel handle it, clear a one-child draft bar, then fall back to normal back
            // handling.
            case KeyEvent.KEYCODE_BACK:
                AppLog.logMessage("", "back enter");
                if (this.isEditMode()) {
                    this.exitEditMode();
                    return true;
                } else if (this.adapter2 != null && this.adapter2.onKeyDown(paramInt,
                        paramKeyEvent)) {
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

        return super.onKeyDown(paramInt, paramKeyEvent);
    }

    @Override
    public boolean onKeyUp(int paramInt, KeyEvent paramKeyEvent) {
        AppLog.logMessage("", "onkey up keycode:" + paramInt + " keyevent:" + paramKeyEvent);
        // Only key-up events set these flags. In this method the MENU key is the only thing that
        // clears them, and it clears all four together.
        switch (paramInt) {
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
        return super.onKeyUp(paramInt, paramKeyEvent);
    }

    @Override
    public boolean onOptionsItemSelected(int paramInt) {
        String passValue = null;
        int keyID = ResourceIds.IdRes.encrypted_communication;
        if (paramInt == keyID) {
            MenuItem encryptedMenuItem = getNormalMenus().findItem(keyID);
            Boolean isChecked = encryptedMenuItem.isChecked();
            // Only the off-to-on change needs confirming. If openEncryptedCommunication refuses,
            // the stored switch is left unchanged.
            if (isChecked == false) {
                boolean toOpen = EncryptedCommunicationUtil.openEncryptedCommunication(this,
                        getContactName());
                if (!toOpen) {
                    return false;
                }
            }

            // The stored switch is set to the opposite of the menu's checked state. currentSubject
            // is then cleared and the list and logo are reloaded so they match the new mode.
            EncryptedCommunicationUtil.setEncryptedSwitch(getContactName(), !isChecked);
            currentSubject = null;
            refreshMessages();
            updateLogo(true);

        } else if (paramInt == ResourceIds.IdRes.top_search) {
            // The raw address is the default. The contact's display phones replace it only once
            // the contact holder has loaded.
            String passValue2 = this.address;
            if (this.contactHolder.isLoaded()) {
                passValue2 = this.contactHolder.get().getDisplayPhones();

            }

            ActivityLauncher.getInstance().openContactInfo(this, (int) this.threadId, 1, this.address, passValue2, -1L);
        } else if (paramInt == ResourceIds.IdRes.attachment) {
            showComposePanel();
        } else if (paramInt == ResourceIds.IdRes.subject) {
            showEditBox();
        } else if (paramInt == ResourceIds.IdRes.quciktext) {
            showQuickTextPicker(inputEditor);
        } else if (paramInt == ResourceIds.IdRes.personalization) {
            StatsReporter.recordEvent(9183);
            // The preference key suffix comes from the address and is normalised before being
            // handed to the settings screen under "suffix".
            String suffix = AppUtils.resolvePrefKeySuffix(getApplicationContext(), address);
            AppUtils.fixPreferenceSuffixes(getApplicationContext(), suffix);
            Intent intent = new Intent(this, ConversationSettingsFragment.class);
            intent.putExtra("suffix", suffix);
            intent.putExtra("mode", 2);

            // An empty name is passed while the contact is still loading, so the extra is never
            // null.
            String covName = this.contactHolder.isLoaded() ? this.contactHolder.get().getDisplayPhones() : "";

            intent.putExtra("covName", covName);
            intent.putExtra("cid", this.threadId);

            startActivityForResult(intent, REQUEST_PERSONALIZE);
            // The subject is captured after the settings activity starts. It stays null when there
            // is no subject editor.
            passValue = null;
            if (this.inputEditText != null) {
                passValue = this.inputEditText.getText().toString();
            }
            this.subject = passValue;
        } else if (paramInt == ResourceIds.IdRes.menu_batch) {
            enterEditMode();
            int total = this.getCheckedCount(getPreCheckTotal());
            PrivacyConversationUtil.configureOptionsMenu(this, address, getEditMenus(), null, total);

        } else if (paramInt == ResourceIds.IdRes.screenshot) {
            showScreenshotDialog(new ScreenshotDialogListener());
        } else if (paramInt == ResourceIds.IdRes.savemms) {
            StatsReporter.recordEvent(9186);
            ActivityLauncher.getInstance().openLocationPicker(this,
                    this.address, (int) this.threadId, -1, 0, 1, 0L,
                    0);

        } else if (paramInt == ResourceIds.IdRes.call) {
            showConfirmDialog();

        } else if (paramInt == ResourceIds.IdRes.menu_edit_copy_message) {
            // Copying runs only when shouldConfirmDelete() is false. Otherwise the max-limit
            // snackbar is shown and nothing is copied.
            if (shouldConfirmDelete() == false) {

                StringBuffer editbuffer = new StringBuffer();


                // Bodies are appended in selection order with no separator. Link messages add
                // their share type instead of a body. One MMS without a body preview aborts the
                // whole copy: the clipboard is untouched and edit mode stays on.
                for (Integer itemId : getSelectedIds()) {

                    MmsMessageItem item = MessageUtils.loadSmsMessage(this, itemId.intValue());
                    if (item.parseVelrodexLink()) {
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
        } else if (paramInt == ResourceIds.IdRes.menu_edit_delete) {
            StatsReporter.recordEvent(191);
            int total = this.getCheckedCount(getPreCheckTotal());
            // With more than one selection, edit mode is left only if permission is granted. With
            // zero selections nothing happens.
            if (total > 1) {
                if (AppUtils.ensurePermission(this)) {
                    boolean isResendFail = false;
                    ArrayList<Integer> deleteIdList = (ArrayList<Integer>) getSelectedIds();
                    for (Integer itemId : deleteIdList) {

                        MmsMessageItem item = MessageUtils.loadSmsMessage(this, itemId.intValue());
                        // The flag is sticky. A single selected item with errorType of 1 or more
                        // switches the whole batch to the failed-delete confirmation.
                        if (isResendFail || item.errorType >= 1) {
                            isResendFail = true;
                        }
                    }
                    DeleteConfirmListener onDelete = new DeleteConfirmListener(getThreadUri(), deleteIdList);

                    if (isResendFail) {
                        showFailedDeleteConfirm(onDelete);

                    } else {
                        showDeleteSelectedConfirm(onDelete, false);
                    }
                    exitEditMode();


                }
            } else if (total == 1) {
                int itemId = getSelectedId();
                // getSelectedId() returns -1 when nothing is selected, so no dialog is shown and
                // edit mode remains.
                if (itemId != -1) {

                    MmsMessageItem item = MessageUtils.loadSmsMessage(this, itemId);
                    if (AppUtils.ensurePermission(this)) {
                        DeleteConfirmListener onDelete = new DeleteConfirmListener(item.uri, -1, false, itemId);

                        showDeleteConfirm(onDelete, false, item.errorType);
                        exitEditMode();
                    }
                }
            }

        } else if (paramInt == ResourceIds.IdRes.menu_edit_menu_forward) {

            // Exactly one selection forwards that message and leaves edit mode. Any other count
            // forwards the selection and keeps edit mode.
            if (getCheckedCount(getPreCheckTotal()) == 1) {

                forwardMessage();
                exitEditMode();
            } else {
                forwardSelectedMessages();

            }
        } else if (paramInt == ResourceIds.IdRes.menu_edit_unlock_message) {
            StatsReporter.recordEvent(190);
            if (AppUtils.ensurePermission(this)) {
                // Unlock acts on the single selected id whatever the checked count is. Lock below
                // acts only when exactly one item is checked. Both leave edit mode even when
                // permission is denied.
                long msgId = getSelectedId();

                MmsMessageItem item = MessageUtils.loadSmsMessage(this, msgId);
                ConversationUtil.setMessageLocked(this, item,
                        false);

                BackgroundWorkerService.startActionWithId("action_unlock_message", msgId);
            }
            exitEditMode();

        } else if (paramInt == ResourceIds.IdRes.menu_edit_lock_message) {
            if (getCheckedCount(getPreCheckTotal()) == 1) {
                StatsReporter.recordEvent(190);
                if (AppUtils.ensurePermission(this)) {
                    long msgId = getSelectedId();

                    MmsMessageItem item = MessageUtils.loadSmsMessage(this, msgId);
                    ConversationUtil.setMessageLocked(this, item,
                            true);

                    BackgroundWorkerService.startActionWithId("action_lock_message", msgId);
                }
            }

            exitEditMode();
        } else if (paramInt == ResourceIds.IdRes.menu_edit_box_title) {
            StatsReporter.recordEvent(199);

            hcautz hcAuthor = hcautz.getInstance();
            boolean isAutz = hcAuthor.checkAppAUTZ(getApplicationContext(), "7");

            if (isAutz) {

                // Any running attachment task is cancelled before a new one starts, so at most one
                // is ever held in loadTask.
                if (loadTask != null) {
                    loadTask.cancel(true);
                    loadTask = null;
                }
                loadTask = new AttachmentTask();
                loadTask.execute(new MmsMessageItem[]{
                        MessageUtils.loadSmsMessage(PrivacyConversation.this, this.getSelectedId())});
            } else {
                AppUtils.showLoginDialog(this, getApplicationContext().getString(ResourceIds.StringRes.retry_dialog_title),
                        getApplicationContext().getString(ResourceIds.StringRes.permission_refresh_dialog_message), true);
            }
            exitEditMode();

        } else if (paramInt == ResourceIds.IdRes.menu_edit_quickText) {
            MmsMessageItem currentItem = MessageUtils.loadSmsMessage(this, getSelectedId());
            StatsReporter.recordEvent(200);
            // The quick-text dialog opens only for a non-empty body. Edit mode is left either way.
            if (!StringUtils.isEmpty(currentItem.bodyPreview)) {

                LayoutInflater factory = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                final View infltView = factory.inflate(
                        ResourceIds.LayoutRes2.custom_dialog, null);
                final View editView = infltView.findViewById(ResourceIds.IdRes.edEdit);
                final View titleView = infltView.findViewById(ResourceIds.IdRes.tvTitle);
                BaseAlertDialog.Builder dialogBuilder = ThemedAlertDialog.Builder.createAdaptive(this);

                dialogBuilder.setTitleRes(ResourceIds.StringRes.confirm);
                dialogBuilder.setInverseBackground(true);
                dialogBuilder.setView(infltView);
                if (editView != null) {
                    ((EditText) editView).setTextColor(AppUtils.getSkinColor("activity_edittext_text_color"));
                    // If a keyboard helper exists, the body is shown in its parsed form. Otherwise
                    // the raw preview text is used.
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
                                // addQuickText codes: -1 failed, 1 already stored, 0 added. Any
                                // other value shows no toast.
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

        } else if (paramInt == ResourceIds.IdRes.menu_edit_message_details) {
            MmsMessageItem item = MessageUtils.loadSmsMessage(this, getSelectedId());
            String msg = PrivacyUtil.getDetailsById(this, item.timestamp,
                    item.mediaSize);
            ThemedAlertDialog.Builder.createAdaptive(this).setTitleRes(ResourceIds.StringRes.message_details_title).setMessage(msg).positiveButtonRes(ResourceIds.StringRes.yes, null).show2();


            exitEditMode();
        } else if (paramInt == ResourceIds.IdRes.menu_edit_speak_message) {
            MmsMessageItem item = MessageUtils.loadSmsMessage(this, getSelectedId());
            StatsReporter.recordEvent(202);
            pendingText = item.bodyPreview;
            if (tts == null) {
                checkTtsData();
            } else {
                speakText(pendingText);
            }
            exitEditMode();

        } else if (paramInt == ResourceIds.IdRes.menu_edit_copy_to_sdcard) {
            MmsMessageItem item = MessageUtils.loadSmsMessage(this, getSelectedId());
            StatsReporter.recordEvent(204);
            if (item.parseVelrodexLink()) {
                MediaInfo record = MmsPlusLinkUtils.findLinkRecord(this, item.getShareId());

                if (MmsPlusLinkUtils.isLocalFileExisting(record.getGenre())) {
                    MmsPlusLinkUtils.downloadImage("file://" + record.getGenre(), item.getShareId());
                } else {
                    MmsPlusLinkUtils.downloadImage(item.getShareKey(), item.getShareId());
                    adapter.notifyDataSetChanged();
                }
            } else {
                if (ConversationUtil.hasPersistedSavePermission()) {
                    // The message id is the last path segment of the item's URI, for example
                    // ".../sms/42" gives 42.
                    int saveResult = PrivacyConversationUtil.saveMediaAttachments(this, Long.valueOf(item.uri.getLastPathSegment()));

                    // Only 1 (saved) and -1 (failed) produce a toast. Any other result leaves
                    // stringId at 0 and stays silent.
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

        } else if (paramInt == ResourceIds.IdRes.menu_edit_select_all
                || paramInt == ResourceIds.IdRes.menu_edit_tabselect_all) {
            toggleSelectAll();

        } else if (paramInt == ResourceIds.IdRes.copynumber) {
            android.content.ClipboardManager cmb = (android.content.ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            // The address is used as both the clip label and the copied text.
            cmb.setPrimaryClip(android.content.ClipData.newPlainText(address, address));
            Toast.makeText(this, ResourceIds.StringRes.copy_success, Toast.LENGTH_SHORT).show();
        }

        return false;
    }


    @Override
    protected void onPause() {
        AppLog.logMessage("", "..on Pause");
        super.onPause();
        // This marks the conversation as pending with id -1. onResume clears it with the real
        // threadId.
        ConversationUtil.setPendingState(true, -1);
        AppLog.logMessage("PrivacyConversation", "compose on pause");
        // The engine is shut down and nulled, so the next speak request goes back through
        // checkTtsData.
        if (tts != null) {
            tts.shutdown();
            tts = null;
        }
        onPrepareDone();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (permissionHelper.onRequestPermissionsResult(this, requestCode, permissions, grantResults)) {
            ConversationUtil.startPhoneBinding(this, this.address, 8);
        }


    }

    @Override
    protected void onResume() {
        AppLog.logMessage("", "...On Resume");
        super.onResume();
        ConversationUtil.setPendingState(false, threadId);
        MsgDrawables.initIfChanged(this, this.address);
        homePressed = false;
        screenOff = false;

        // Registration happens once per instance. The holder stays non-null afterwards, so later
        // resumes never register the receiver again. It listens for system-dialog close (home or
        // recents) and screen off.
        if (AppPrefs.isSecureMode(this) && attachmentHolder == null) {
            IntentFilter theFilter = new IntentFilter(
                    Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            theFilter.addAction(Intent.ACTION_SCREEN_OFF);
            attachmentHolder = new ScreenStateReceiver2(this);
            AppUtils.registerReceiverCompat(this, attachmentHolder, theFilter);
            receiverRegistered = true;

        }

        // The key must be set before the activity is registered under the same "pbconver" key.
        PrivacyLockManager.getInstance().setPrivacyKey("pbconver");
        PrivacyLockManager.getInstance().registerActivity("pbconver", this);

        long now = System.currentTimeMillis();


        if (now - lastResumeTime < 5000) {

            PrivacyLockManager.getInstance().setUnlocked(false);
        }

        // When unlocked, the hint view is hidden. Otherwise the SIM settings are applied.
        if (PrivacyLockManager.getInstance().isUnlocked()) {
            hideHintView();
        } else {
            applySimSettings();
        }

        requestFocusIfNeeded();

        AppLog.logMessage("PrivacyConversation", "on resume");

        // An orientation of 1 is Configuration.ORIENTATION_PORTRAIT.
        loadBackground(getResources().getConfiguration().orientation == 1);
        ConversationUtil.resetCounterIfDue();

        hasPrefix = AppPrefs.getNotifBoolean(this, this.address);
        hasPendingSend = AppPrefs.getDebugSetting(this, this.address);

        // Both strings are reset on every resume, so turning a setting off takes effect without
        // stale text.
        prefixText = "";
        altSuffixText = "";

        if (hasPrefix) {
            prefixText = AppPrefs.getSigText(this, this.address);

            prefixText = AppUtils.unwrapStyle(prefixText);
            // A non-empty prefix gets a trailing newline, for example "Hi" becomes "Hi\n". Empty
            // stays empty, so no blank line is added.
            if (prefixText.length() > 0) {
                prefixText += "\n";
            }
        }


        if (hasPendingSend) {
            altSuffixText = AppPrefs.getAuPref(this, this.address);
            altSuffixText = AppUtils.unwrapStyle(altSuffixText);
            // Suffixes get a leading newline instead, for example "Bye" becomes "\nBye", so they
            // sit below the body.
            if (altSuffixText.length() > 0) {
                altSuffixText = "\n" + altSuffixText;
            }
        }

        // This is reset before the enabled check, so a disabled signature always leaves an empty
        // string.
        draftContent = "";
        hasSignature = AppPrefs.getPrefixEnabled(this, this.address);
        if (hasSignature) {
            draftContent = AppPrefs.getPrefixText(this, this.address);
            draftContent = AppUtils.unwrapStyle(draftContent);
            if (draftContent.length() > 0) {
                draftContent = "\n" + draftContent;
            }
        }

        // The counter is refreshed after the prefix and suffix texts are rebuilt.
        updateCounter();
        encryptMode = AppPrefs.getDelaySendMode(this, this.address);

        dualSimEnabled = MultiSimProvider.getInstance(this).supportsSlotSwitch();

        NotificationHelper.cancelNotification(MmsApp.getAppContext(), 777);


        ContentTypes.refresh();
    }


    @Override
    public void onSaveInstanceState(Bundle paramBundle) {


        super.onSaveInstanceState(paramBundle);
        paramBundle.putInt("showMessageSearch", messageSearchFlag);
        // thread_id is saved only when positive. A missing key means no thread was known.
        if (threadId > 0) {
            AppLog.logMessage("PrivacyConversation", "ONFREEZE: thread_id: " + threadId);
            paramBundle.putLong("thread_id", threadId);
        }

        // This falls back to conversationInfo's address when the field is null, so "address" is
        // always written.
        if (this.address != null) {
            paramBundle.putString("address", this.address);
        } else {
            paramBundle.putString("address", conversationInfo.getAddress());
        }

        paramBundle.putString("sms_body", draftBody);
        // The subject is saved only in edit mode and only while its editor is visible.
        if (isEditMode2()) {
            if (inputEditText != null
                    && inputEditText.getVisibility() == View.VISIBLE) {
                paramBundle.putString("subject", inputEditText.getText()
                        .toString());
            }
        }

        // The key is written only when true. A reader gets false from a missing key.
        if (exitOnSent) {
            paramBundle.putBoolean("exit_on_sent", exitOnSent);
        }


    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences paramSharedPreferences,
                                          String paramString) {
        // This uses a prefix match, so any key that starts with this name, including suffixed
        // per-conversation keys, re-tints the progress bar.
        if (paramString.startsWith("pref_delay_progress_bar_color")) {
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
        // Any exception from saving the draft is swallowed, so onStop always completes.
        try {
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

        // The lock is reset first. onResume is then run directly, so the resume-time lock and hint
        // checks see the locked state.
        PrivacyLockManager.getInstance().setUnlocked(false);

        onResume();


    }
}
