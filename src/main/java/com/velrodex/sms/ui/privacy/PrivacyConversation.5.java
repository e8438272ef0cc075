package com.velrodex.sms.ui.privacy;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.telephony.PhoneNumberUtils;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.inputmethod.InputContentInfoCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.velrodex.nextsms.MmsApp;
import com.velrodex.sms.audiomsg.ComposeEditText;
import com.velrodex.sms.audiomsg.SendEditPanelView;
import com.velrodex.sms.background.BackgroundWorkerService;
import com.velrodex.sms.background2.ScreenStateReceiver2;
import com.velrodex.sms.base.ScreenLockActivity;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.ui.base.ArrowPair;
import com.velrodex.sms.ui.base.ScrollListener;
import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.common2.FileHelper2;
import com.velrodex.sms.common2.TextCallback;
import com.velrodex.sms.conversation2.PrivacyConversationData;
import com.velrodex.sms.conversation5.ScheduleTask;
import com.velrodex.sms.conversation5.ScheduledSendInfo;
import com.velrodex.sms.conversation6.AttachmentDataUtil;
import com.velrodex.sms.conversation6.ConversationUtil;
import com.velrodex.sms.conversation6.DateTimePickerHelper;
import com.velrodex.sms.conversation6.PrivacyConversationUtil;
import com.velrodex.sms.conversation6.ScheduledEditView;
import com.velrodex.sms.dialog.BaseAlertDialog;
import com.velrodex.sms.dialog2.ThemedAlertDialog;
import com.velrodex.sms.dialog3.ProgressDialog2;
import com.velrodex.sms.emoji6.EmojiPageCallback;
import com.velrodex.sms.gallery.MediaGalleryActivity;
import com.velrodex.sms.loader.ConversationLoader;
import com.velrodex.sms.loader.LoaderFactory;
import com.velrodex.sms.media2.MmsPlusLinkUtils;
import com.velrodex.sms.msgitem.MsgItemView;
import com.velrodex.sms.privacy.ContactInfoCache;
import com.velrodex.sms.privacy.IntentHelper;
import com.velrodex.sms.privacy.KeyboardVisibilityUtil;
import com.velrodex.sms.privacy.PrivacyUtil;
import com.velrodex.sms.res.ResourceIds;
import com.velrodex.sms.ui2.MessageItem;
import com.velrodex.sms.ui2.MessageRecyclerAdapter;
import com.velrodex.sms.ui2.MsgDrawables;
import com.velrodex.sms.ui2.StringUtil;
import com.velrodex.sms.ui2.SwipeRecyclerView;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.util.PasswordVerifyDialog;
import com.velrodex.sms.widget4.CheckableImageView;
import com.velrodex.sms.widget5.MenuItem2;
import com.velrodex.sms.widget5.SuperTabContent;
import com.velrodex.sms.widget5.SuperTabHostView;
import com.velrodex.widget.SoftInputLinearLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Conversation-style UI used for the private messaging experience.
 */
public class PrivacyConversation extends ScreenLockActivity
        implements View.OnClickListener, SharedPreferences.OnSharedPreferenceChangeListener,
        PasswordVerifyDialog.DialogCallback, KeyboardVisibilityUtil.KeyboardCallback, MsgDrawables.PaletteListener,
        ConversationUtil.ConversationActionListener, DateTimePickerHelper.ScheduleCallback,
        AttachmentDataUtil.AttachmentListener,
        ScheduledEditView.ScheduledEditListener {

    public static final int MAX_ATTACH_COUNT = 16;
    public static final int REQUEST_CODE_VIDEO = 17;
    private static final String LOG_TAG = "PrivacyConversation";
    private static final int MAX_ADAPTER_ITEMS = 50;
    private static final int DELETE_TOKEN_BASE = 9900;
    public static final int ACTION_COMPOSE = 12;


    private ProgressDialog2 draftLoader;
    private ProgressDialog2 attachmentLoader;
    GestureDetector gestureDetector;

    private View attachPanel;
    private CheckableImageView faceButton;
    private CheckableImageView rightToolbarButton;

    private EditText inputEditText;

    private long lastMessageId = -1;
    private BroadcastReceiver broadcastReceiver;
    private AlertDialog alertDialog;

    private TextView titleView;

    private ProgressBar progressBar;
    private String pendingText;
    private String pendingText2;
    private ScreenStateReceiver2 attachmentHolder;

    private int fontSize;
    private boolean focusPending;
    private long threadId;
    private String draftText = "";
    private String draftAddress = null;

    FileHelper2 inputPanel;
    private LinearLayout bottomBar;
    private ImageView attachButton;
    private SoftInputLinearLayout softInputLayout;
    private StringUtil conversationInfo;
    public String prefixText = "";
    protected String altSuffixText = "";
    private boolean hasPendingSend = false;
    public String draftContent = "";
    private boolean skipFocusOnce = false;
    public String address;
    public String displayName;
    public boolean autoSend = true;
    public boolean isGroupMode = false;
    public boolean isSelectionMode = false;
    public boolean isEdited = false;
    private ComposeEditText inputEditor;
    private int maxBodyLength = 80;
    private boolean canReturnToList = true;

    private ImageUploadTask sendTask;

    private TextView counterView;

    private ImageView closeIcon;
    private ImageView sendButton;
    private ImageView enlargeButton;
    private View inputContainer;
    private SuperTabHostView adapter2;
    final ConversationLoader<PrivacyConversationData> contactCache = LoaderFactory.create(this);
    private LinearLayout composeContainer;
    private SwipeRecyclerView messageList;
    private SendEditPanelView composeView;
    private boolean hasPendingNotification;
    private int scrollPosition = 0;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = null;
    private boolean draftSaved = false;
    public boolean composeVisible = false;
    private MessageRecyclerAdapter adapter;

    /**
     * Applies visual styling and wiring for the optional delay-send progress bar.
     */
    private void applyProgressTint() {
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
        // Nothing happens unless a focus transfer is pending. focusPending is not cleared here, so
        // every later call requests focus again until other code resets it.
        if (!focusPending) {
            return;
        }
        // The skip flag is used up by one call: the next call with focusPending still set moves
        // focus.
        if (skipFocusOnce) {
            skipFocusOnce = false;
            return;
        }
        // Focus is only requested on a visible editor, so a hidden compose panel never takes the
        // keyboard.
        if (inputEditor != null && inputEditor.getVisibility() == View.VISIBLE) {
            inputEditor.requestFocus();
        }
    }

    /**
     * Applies the theme colors, fonts and logo click handling to the toolbar.
     */
    private void applyToolbarSkin() {
        Toolbar toolbar = getViewSetting().getToolbar();
        View navBg = getViewSetting().getToolbarLayout();
        // In multi-select mode the toolbar gets the plain palette color instead of the per-contact
        // navigation drawable. A value of -1 is skipped and the current background is kept.
        if (mMultMode.isEnabled()) {
            int originColor = MsgDrawables.getInstance().getToolbarColor();
            if (originColor != -1) {
                navBg.setBackgroundColor(originColor);
            }
        } else {
            Drawable navigationBackground = MsgDrawables.getInstance().getNavBackground(address);
            if (navigationBackground != null)
                navBg.setBackgroundDrawable(navigationBackground);
        }
        // Only the string "0" hides the toolbar background; any other value leaves it in place.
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
        // The logo opens a contact only for a single recipient. Group conversations get no click
        // handler.
        if (logo != null && !hasMultipleRecipients()) {
            logo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The id stays 0 until the contact loader has delivered data. A click before
                    // that falls back to opening the contact by address.
                    int contact_id = 0;
                    if (contactCache.isDataLoaded()) {
                        contact_id = contactCache.getData().getContactInfo().getContact_id();
                    }
                    if (contact_id <= 0) {
                        AppUtils.openContact(PrivacyConversation.this, address);
                    } else {

                        // This builds the Contacts content URI with the id appended, e.g. id 42
                        // gives ".../contacts/42", which QuickContact anchors to the logo view.
                        final Uri contactLookupUri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "" + contact_id);
                        ContactsContract.QuickContact.showQuickContact(PrivacyConversation.this, logo, contactLookupUri, null, null);
                    }
                }
            });
        }
    }

    private void initMessageList() {
        // Without a saved thread (id 0 or negative) no adapter is created and no loader is
        // started, so the list stays in its initial state.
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
                ScheduledSendInfo info = ConversationUtil.toScheduledTask(task);
                // The message timestamp cast to int is used as the cached message id. Selection
                // code (clickCheckKey, isChecked) keys on the same int cast, so these must stay in
                // step.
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
                // Long press outside edit mode opens the options dialog. In edit mode it toggles
                // selection exactly like a normal click.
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
                    // In normal mode only a tap on the status icon does anything: it offers retry
                    // or delete for the message.
                    if (v.getId() == ResourceIds.IdRes.msgitem_rvstatus) {
                        BaseAlertDialog.Builder builder = ThemedAlertDialog.Builder.createAdaptive(PrivacyConversation.this);
                        builder.setMessageRes(ResourceIds.StringRes.send_fail_dlg_message);
                        builder.setTitleRes(ResourceIds.StringRes.confirm);
                        builder.positiveButtonRes(ResourceIds.StringRes.retry, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Retry acts only on SMS items. For other item types the dialog
                                // closes without doing anything.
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
        messageList.setOnScrollListener(new ScrollListener() {
            @Override
            public void onReachBottom() {
                // Reaching the bottom passes 1 and reaching the top passes 0.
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
        // Once a draft has been saved the thread id is frozen, and later calls are ignored.
        if (draftSaved) return;
        this.threadId = threadId;
    }

    private void handleBack() {
        // Back first closes an active text-selection helper and stops there. Only a second back
        // leaves the screen.
        if (inputPanel != null && !inputPanel.destroyed) {
            inputPanel.destroy();
            return;
        }
        finish();
        AppUtils.animateRightIn(this);
        PrivacyConversationList list = PrivacyConversationList.getInstance();
        // The privacy list is reopened only when no live list instance exists and returning to it
        // is allowed.
        if ((list == null || list.destroyed) && canReturnToList) {
            openPrivacyList();
        }

    }

    private void startTextSelection(TextView tv, int type) {
        // Any earlier selection helper is destroyed first, so at most one is attached at a time.
        if (inputPanel != null) {
            inputPanel.destroy();
        }
        inputPanel = (new FileHelper2.Builder(tv))
                .setSelectedColor(getResources().getColor(ResourceIds.ColorRes.cr_textselect_bg))
                .setHandleColor(getResources().getColor(ResourceIds.ColorRes.cr_textselect_hander))
                .setAutoHide(false)
                .setMode(type)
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
        String linkList[] = conversationInfo.getNumbers();
        final ArrayList<String> action = new ArrayList<String>();
        for (int i = 0; i < linkList.length; i++) {
            // Numbers that fail to resolve are dropped, so the chooser can have fewer entries than
            // the conversation has numbers.
            String destAddress = AppUtils.resolveAddress(this, linkList[i]);
            if (destAddress != null) {
                action.add("tel:" + Uri.encode(destAddress));
            }
        }
        // With nothing callable there is no dialog and no call.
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
                        // Both sides use the intrinsic height, so the icon is drawn square at the
                        // row's icon height.
                        d.setBounds(0, 0, d.getIntrinsicHeight(),
                                d.getIntrinsicHeight());
                        tv.setCompoundDrawablePadding(10);
                        tv.setCompoundDrawables(d, null, null, null);
                    }
                    final String scheme = "tel:";
                    // The "tel:" prefix is stripped before formatting, e.g. "tel:5551234" passes
                    // "5551234" to formatNumber; other text is shown as is.
                    String actualNumber = text.startsWith(scheme) ? PhoneNumberUtils.formatNumber(text.substring(scheme.length())) : text;
                    tv.setText(cache.resolveAddressList(PrivacyConversation.this, actualNumber));
                } catch (PackageManager.NameNotFoundException ex) {
                    // it's ok if we're unable to set the drawable for this view -
                    // the user can still use it
                }
                return v;
            }
        };

        BaseAlertDialog.Builder builder = ThemedAlertDialog.Builder.createAdaptive(this);
        final DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // List rows report index 0 or higher, while dialog buttons report negative values.
                // Only a row starts a call.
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
        composeView = new SendEditPanelView(this, this, true, address);
        // The container is cleared so that only one compose panel exists. Every listener below has
        // to be attached again after each rebuild, because the editor comes from the new view.
        composeContainer.removeAllViews();
        composeContainer.addView(composeView);
        composeView.updateLayout(address);
        inputEditor = composeView.getmTextEditor();
        inputEditor.setKeyBoardInputCallbackListener(new ComposeEditText.KeyBoardInputCallbackListener() {
            @Override
            public void onCommitContent(InputContentInfoCompat inputContentInfo,
                                        int flags,
                                        Bundle opts) {
                new ConversationUtil.CopyContentTask(PrivacyConversation.this, PrivacyConversation.this).execute(inputContentInfo);
            }
        });
        inputEditor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int[] location = new int[2];
                inputEditor.getLocationOnScreen(location);
                AppLog.logMessage("", "text editor on click:x:" + Integer.toString(location[0]) + "y:" + Integer.toString(location[1]));
                // Tapping the editor jumps to the last message only when SMS is enabled and the
                // editor's top edge is at screen y 360 px or lower.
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
                // The IME send action goes through the same onClick path as the send button, so
                // both behave identically.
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
        String keyType = CommonUtils.getDefaultPreferences(getApplicationContext()).getString("pkey_actionkey_type", "enter");
        if (keyType.equalsIgnoreCase("smile")) {
            // For the "smile" key type the existing input-type bits are kept and one flag is ORed
            // in.
            int imeOptions = inputEditor.getInputType();
            imeOptions = imeOptions | 0x40;
            inputEditor.setInputType(imeOptions);
        }
        autoSend = AppPrefs.isCustomFontSet(this);
        initEmojiPanel();
        // Icons are set from the text already in the editor, before any typing happens.
        updateAttachmentIcons(inputEditor.getText().length());
        attachButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showSendAnimation(7);
            }
        });
    }

    private void updateHint() {
        if (hasMultipleRecipients()) {
            inputEditor.setHint(ResourceIds.StringRes.pkey_group_messaging_title);
        } else {
            inputEditor.setHint(ResourceIds.StringRes.send_message_via_carrier_hint);
        }
    }

    private void handleTakenPicture(String filepath) {
        String imagePath = filepath;
        // An empty or null path is logged and the capture is ignored.
        if (TextUtils.isEmpty(filepath)) {
            AppLog.logMessage("hc", "take picture path is null");
            return;
        }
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
                // When the newest image is the path recorded in pendingText2, it is never deleted.
                if (!path.equalsIgnoreCase(pendingText2)) {
                    long size_file = file.length();
                    long modify_time = file.lastModified();
                    File file_last = new File(path);
                    long size_last = file_last.length();
                    long modify_last = file_last.lastModified();
                    // A match needs equal sizes and modification times less than 5000 ms (five
                    // seconds) apart. The size must also be above zero, because File.length()
                    // returns 0 for a missing file and two missing files must not count as
                    // duplicates.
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
        // The media scanner is told about the file before it is used, so it shows up in
        // MediaStore.
        if (file.exists()) {
            Uri uri = Uri.fromFile(file);
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
            // Files that pass the size check open in the gallery for preview (request code 9).
            // Others are sent directly as an attachment.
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
        adapter2 = (SuperTabHostView) findViewById(ResourceIds.IdRes.stab_host);
        adapter2.setmRecouseSettingInf(MsgDrawables.getInstance().getResourceInfo());
        adapter2.setEmojiPanellInf(new EmojiPageCallback() {
            @Override
            public void onPageNameChanged(@NonNull String pageName) {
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
                // A DEL key-down is sent to the editor, which removes one character before the
                // cursor like a backspace.
                inputEditor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
            }
        });

        adapter2.setSuffix(address);
        faceButton = composeView.getmIBtnFace();
        rightToolbarButton = composeView.getSendpenalMenu();
        attachPanel = composeView.getmLineBetweenSubjectAndText();
        inputEditText = composeView.getmSubjectTextEditor();
        inputEditText.setOnKeyListener(deleteKeyListener);
        // The subject field accepts at most 40 characters.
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
                // Collection.removeIf exists only from API 24 (N). On older devices type-21 items
                // stay in the menu.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    menuItem.removeIf(menuItem2 -> isSkippedItem(menuItem2));
                }
                SuperTabContent content = new SuperTabContent(PrivacyConversation.this, MsgDrawables.getInstance().getResourceInfo());
                //如果是横屏则高度设为68 ，竖屏则150
                int layoutHeight = (AppUtils.getScreenOrientation(PrivacyConversation.this) == 2) ? 68 : 150;
                // Height is converted from dp to pixels, e.g. density 2.0 × 150 gives 300 px in
                // portrait.
                content.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (AppUtils.getDisplayDensity() * layoutHeight)));
                content.setOnChildClickListener(menuClickListener);
                content.setIconList(menuItem);
                return content;
            }
        });

        softInputLayout = (SoftInputLinearLayout) findViewById(ResourceIds.IdRes.privacy_conversation_main);
    }

    private void showComposePanel() {
        // Panel control is enabled before tab 0 is selected.
        adapter2.setPanelShowControl(true);
        adapter2.showTab(0);
    }

}
