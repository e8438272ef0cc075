package com.velrodex.sms.ui.privacy;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.Toast;

import com.google.android.material.snackbar.Snackbar;
import com.velrodex.sms.audiomsg.ComposeEditText;
import com.velrodex.sms.audiomsg.SendEditPanelView;
import com.velrodex.sms.base.ScreenLockActivity;
import com.velrodex.sms.base.ToolbarActivity;
import com.velrodex.sms.cloud.AreaData;
import com.velrodex.sms.cloud.MediaContentChecker;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.common2.FileHelper2;
import com.velrodex.sms.common2.PermissionHelper;
import com.velrodex.sms.compat2.MessageSender;
import com.velrodex.sms.conversation2.PrivacyConversationData;
import com.velrodex.sms.conversation5.AttachmentData;
import com.velrodex.sms.conversation5.ScheduledSendInfo;
import com.velrodex.sms.conversation6.ActivityLauncher;
import com.velrodex.sms.conversation6.AttachmentDataUtil;
import com.velrodex.sms.conversation6.AttachmentHolder;
import com.velrodex.sms.conversation6.ConversationUtil;
import com.velrodex.sms.conversation6.DateTimePickerHelper;
import com.velrodex.sms.conversation6.ScheduledEditView;
import com.velrodex.sms.conversation6.SpeechToTextHelper;
import com.velrodex.sms.dialog.BaseAlertDialog;
import com.velrodex.sms.dialog2.DialogViews;
import com.velrodex.sms.dialog2.ThemedAlertDialog;
import com.velrodex.sms.dialog3.ProgressDialog2;
import com.velrodex.sms.loader.ConversationLoader;
import com.velrodex.sms.loader.LoaderFactory;
import com.velrodex.sms.media2.AudioPlayerManager;
import com.velrodex.sms.privacy.KeyboardVisibilityUtil;
import com.velrodex.sms.privacy.StringUtils;
import com.velrodex.sms.resources.ResourceIds;
import com.velrodex.sms.ui2.ConversationInfo;
import com.velrodex.sms.ui2.FullEditorDialog;
import com.velrodex.sms.ui2.MessageItem;
import com.velrodex.sms.ui2.MessageRecyclerAdapter;
import com.velrodex.sms.ui2.MessageUtils;
import com.velrodex.sms.ui2.MsgDrawables;
import com.velrodex.sms.ui2.SwipeRecyclerView;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.util.FontManager;
import com.velrodex.sms.util.PasswordVerifyDialog;
import com.velrodex.sms.vo.MediaInfo;
import com.velrodex.sms.vo.ResourceInfo;
import com.velrodex.sms.voice.VoiceRecognitionUtil;
import com.velrodex.sms.widget5.SuperTabHostView;
import com.velrodex.widget.SoftInputLinearLayout;
import java.util.ArrayList;
import java.util.List;

public class PrivacyConversation extends ScreenLockActivity implements
        View.OnClickListener, SharedPreferences.OnSharedPreferenceChangeListener, PasswordVerifyDialog.DialogCallback,
        KeyboardVisibilityUtil.KeyboardCallback, MsgDrawables.PaletteListener,
        ConversationUtil.ConversationActionListener, DateTimePickerHelper.ScheduleCallback, ScheduledEditView.ScheduledEditListener, AttachmentDataUtil.AttachmentListener {

    private static final int MODE_NORMAL = 0;
    public static final int MODE_STYLE = 6;
    public static final int MSG_DELETE_DONE = 7;
    public static final int MSG_ERROR = 9;
    public static final int MAX_ATTACH_COUNT = 16;
    private static final int ITEMS_PER_PAGE = 40;
    private static final int DELETE_TOKEN_BASE = 9900;
    private SoftInputLinearLayout softInputLayout;
    private MessageRecyclerAdapter adapter;
    GestureDetector gestureDetector;
    FileHelper2 inputPanel;
    private View hintView;
    private ScheduledEditView draftManager;
    private LinearLayout attachLayout2;
    private AttachmentHolder attachPopup;
    PermissionHelper permissionHelper;
    private Drawable avatar;
    private boolean isLandscape;
    private ProgressBar progressBar;
    private ProgressDialog2 loadingDialog;
    public String address;
    private View inputContainer;
    private View bottomPanel;
    private ComposeEditText inputEditor;
    private ImageView attachButton;
    private SendEditPanelView composeView;
    private ImageView sendButton;
    private ImageView closeIcon;
    public String displayName;
    public String pendingPath;
    private ConversationInfo conversationInfo;
    private boolean hasPendingNotification;
    private ImageView enlargeButton;
    private ImageUploadTask sendTask;
    private LinearLayout bottomEditLayout;
    private SuperTabHostView adapter2;
    private boolean dualSimEnabled = false;
    protected FullEditorDialog composer = null;
    private long lastMessageId = -1L;
    public String prefixText = "";
    private boolean isSingleRecipient = false;
    public String draftContent = "";
    private boolean hasPendingSend = false;
    private boolean hasPendingAttach = false;
    public boolean autoSend = true;
    public boolean isEdited = false;
    private int maxBodyLength = 80;
    private boolean canReturnToList = true;
    private String encryptMode = "disable";
    public int selectedSim = -1;
    final ConversationLoader<PrivacyConversationData> contactCache = LoaderFactory.create(this);
    private int draftState = 0;
    private long lastResumeTime = 0L;
    public boolean composeVisible = false;
    boolean isCheckedAll = false;

    /**
     * Swiping right goes back only when the move is at least 60 density-scaled pixels and more
     * horizontal than vertical, and no swipe row is left open. At density 2.0 that means at least
     * 120 px.
     */
    private class FlingGestureListener extends GestureDetector.SimpleOnGestureListener {

        private static final int SWIPE_MIN_DISTANCE = 60;

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                               float velocityY) {
            if (e2 != null && e1 != null) {
                int moveX = (int) e2.getX() - (int) e1.getX();
                int valueX = Math.abs(moveX);

                int moveY = (int) e2.getY() - (int) e1.getY();
                int valueY = Math.abs(moveY);

                // swipe to the right goes back
                if (valueX >= AppUtils.getDisplayDensity() * SWIPE_MIN_DISTANCE && valueX > valueY && moveX >= 0
                        && !SwipeRecyclerView.SwipeTouchListener.itemsClosed) {
                    handleBack();
                }
            }

            // The fling is never consumed, so the touch still reaches the views below.
            return false;

        }
    }

    /**
     * The district spinner is repopulated every time a zone is selected, so its list always
     * belongs to the current zone. Confirming reads both spinner positions at click time.
     */
    private void showShareDialog(final int postRequest, final AreaData area) {
        BaseAlertDialog.Builder builder = ThemedAlertDialog.Builder.createAdaptive(this);
        builder.setIconRes(android.R.drawable.ic_dialog_info);
        builder.setTitleRes(ResourceIds.StringRes.share_btn_title);
        LayoutInflater inflater = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE));
        View view = inflater.inflate(ResourceIds.LayoutRes2.sharetext_dialog, null);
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
                        // This local address shadows the field and holds the zone id, not a
                        // contact address.
                        String address = area.getZoneId(areas.getSelectedItemPosition());
                        int id = area.getDistrictId(address, categorys.getSelectedItemPosition());
                        // The loading dialog is kept in a field so it can be closed when the sync
                        // task ends.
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


    /**
     * Forwards the selected messages as one text. More than five selected shows a limit notice and
     * stops. Any MMS among two or more items stops the whole forward. Each body is prefixed with
     * two newlines and the first two characters are then cut, so bodies "a" and "b" give
     * "\n\na\n\nb" and then "a\n\nb".
     */
    private void forwardSelectedMessages() {
        List<Integer> selects = getSelectedIds();
        if (selects.size() > 5) {
            Snackbar.make(softInputLayout, ResourceIds.StringRes.messgae_forward_maxlimit, Snackbar.LENGTH_SHORT).show();
            return;
        }
        List<MessageItem> MessageItems = loadMessagesByIds(selects);
        int length = MessageItems.size();
        String smsForward = "";
        for (MessageItem item : MessageItems) {
            // Only reached with more than one item; a single MMS falls through and its preview
            // body is forwarded like an SMS.
            if (item.isMms() && length > 1) {
                if (length > 1) {
                    Snackbar.make(softInputLayout, ResourceIds.StringRes.much_forward_msg, Snackbar.LENGTH_SHORT).show();
                    return;
                }
                break;
            }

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
        Intent intent = ActivityLauncher.getInstance().createScheduledIntent(this, scheduleInfo);
        startActivityForResult(intent, 19);
    }

    private void showShareFailure() {
        Toast.makeText(this, ResourceIds.StringRes.share_failure_title, Toast.LENGTH_LONG).show();

    }

    private List<MessageItem> loadMessagesByIds(List<Integer> ids) {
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

    /**
     * In select-all mode the selection is every adapter item except those in the no-check set.
     * Otherwise it is exactly the keys of the check set. Both paths yield ids narrowed from long
     * to int.
     */
    private List<Integer> getSelectedIds() {
        List<Integer> selects = new ArrayList<>();
        if (isSelectAll()) {
            int count = adapter.getItemCount();
            for (int i = 0; i < count; i++) {
                // Item ids are narrowed to int here; the no-check set is keyed by the same int.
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
        // Lock type 0 skips the privacy access check entirely.
        if (lockType == 0) {

            return;
        }
        checkPrivacyAccess(lockType);
    }

    private void addAttachments(List<AttachmentData> attachments) {
        // A null or empty list changes nothing. Otherwise the attach panel and message type are
        // updated before the attachments are set.
        if (attachments != null && attachments.size() > 0) {
            toggleAttachPanel();
            updateMessageType(1, true);
            attachPopup.setContactAttachments(attachments);
            resetInput2();
        }
    }

    /**
     * A missing package throws NameNotFoundException. A missing drawable name returns 0.
     */
    public int getDrawableResId(String packagename, String drawablename) throws Exception {
        Resources resources = getPackageManager().getResourcesForApplication(packagename);
        return resources.getIdentifier(drawablename, "drawable", packagename);
    }

    /**
     * Always returns true, even though the actual send may still run on another thread.
     */
    public boolean sendImage(final Uri uri, final int dualNetworkType) {
        AppLog.logDefault("PrivacyConversation", "realSendImoji Uri: " + uri + "dualNetworkType: " + dualNetworkType);
        // Any encrypt mode other than "disable", compared ignoring case, goes through the
        // attachment path. Compression is requested only when the file is not over the 5000 limit
        // passed to the checker.
        if (!"disable".equalsIgnoreCase(this.encryptMode)) {
            String path = uri.getPath();
            boolean isBig = MediaContentChecker.isSizeExceeded(5000, AppUtils.getFileLength(path));
            sendAttachment(!isBig, isBig, 6, path, null);
            return true;
        }
        // The plain send runs off the UI thread and only ever goes to the first address. The
        // editor is dismissed and the screen exits without waiting for it to finish.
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
        String[] addrs = conversationInfo.getSplitAddresses();
        boolean isGroupSms = addrs.length > 1;
        // The exit flag is true only when split threads are enabled and the conversation has more
        // than one address.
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

    /**
     * Returns early when no loader is present, when paging has finished loading, or when a result
     * already exists at this offset. Offsets 0 and 1 only change the log line. Any offset is moved
     * to and the loader is then restarted.
     */
    public void scrollToSearchResult(final int offset) {

        if (!this.contactCache.isPresent())
            return;

        if (contactCache.get().pagedModel.isLoadingComplete() || contactCache.get().pagedModel.hasResultAt(offset))
            return;
        AppLog.logDefault("conversationdata", "scroll search");
        if (offset == 0) {
            AppLog.logDefault("conversationdata", "satrt top search");
        } else if (offset == 1) {
            AppLog.logDefault("conversationdata", "start button search");

        }

        contactCache.get().pagedModel.moveToResult(offset);
        contactCache.get().restartConversationLoader(contactCache);

    }

    public void showSendAnimation(final int dualNetworkType) {
        VoiceRecognitionUtil.startVoiceRecognition(
                PrivacyConversation.this,
                2,
                SpeechToTextHelper.Companion.isAvailable() ? 23 : 10,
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
        sendAttachment(attachment.needsCompress(), attachment.isLocal(), 6, attachment.getPath(), null);
    }

    public boolean sendUri(final Uri uri) {
        // With dual SIM, this returns true as soon as the chooser is shown. The send itself
        // happens later, from whichever SIM button is pressed, and cancelling sends nothing.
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
        if (bottomEditLayout.getVisibility() == View.VISIBLE) {
            bottomEditLayout.setVisibility(View.GONE);
            Animation animation = AnimationUtils.loadAnimation(PrivacyConversation.this, ResourceIds.AnimRes.activity_translate_out);
            bottomEditLayout.startAnimation(animation);
            // The enlarge button is hidden together with the bar.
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

    /**
     * -1 is both the initial and the cleared value of selectedSim. The shared audio player is
     * released with the pending media.
     */
    public void clearPendingMedia() {
        pendingPath = null;
        displayName = null;
        selectedSim = -1;
        AudioPlayerManager.getInstance().release();
    }

    // Shows the attach button or the send button(s), per SIM when the contact allows choosing one.
    public void updateAttachmentIcons(int length) {
        if ((length > 0) || (attachPopup != null && attachPopup.getType() != -1)) {
            attachButton.setVisibility(View.GONE);
            updateAttachIcon(true);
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
                    // This mode picks the button whose SIM value equals the last message's
                    // getThreadId(). With no last message, or one at the default value, both
                    // buttons show. Without a loaded conversation, visibility is left as it was.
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
                    boolean canShare = ConversationUtil.isSim1Preferred();
                    closeIcon.setVisibility(canShare ? View.GONE : View.VISIBLE);
                    sendButton.setVisibility(canShare ? View.VISIBLE : View.GONE);
                }
            } else {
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
        // A null result leaves the attach panel and the icons unchanged.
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
        menu.findItem(ResourceIds.IdRes.menu_edit_select_all).setIcon(ResourceIds.DrawableRes2.nav_checkbox);
        return menu;
    }

    @Override
    public Menu addNormalBarItem(Menu menu) {
        getMenuInflater().inflate(ResourceIds.MenuRes.composmsg_msg_activity, menu);
        // Encrypted communication is offered only for single-recipient conversations.
        menu.findItem(ResourceIds.IdRes.encrypted_communication).setVisible(!hasMultipleRecipients());
        updateEncryptedMenu();
        updateMenuIcons(menu);
        ConversationUtil.setupMenu(this, menu);
        return menu;
    }

    @Override
    protected void backOnEditMode() {
        super.backOnEditMode();
        exitEditMode();
    }

    @Override
    protected void backOnNormalMode() {

        // An unfinished input-panel task takes the back press: it is cancelled and the screen
        // stays open.
        if (inputPanel != null && !inputPanel.finished) {
            inputPanel.cancel();
            return;
        }
        // With no address yet but typed text or an attachment holder present, leaving requires
        // confirming the discard.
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
            // The nested if has no braces. The list is reopened only when no live list instance
            // exists and returning to the list is allowed.
            if (list == null || list.destroyed)
                if (canReturnToList)
                    openPrivacyList();
        }

    }

    @Override
    public void onClearClicked() {
        draftManager.reset();
        attachLayout2.setVisibility(View.GONE);
        // Clearing always returns the draft to state 0, so the next picked time starts it at state
        // 1 again.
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
        // Every key, touch and trackball event first checks for a pending notification.
        checkPendingNotification();
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        checkPendingNotification();
        // The gesture detector sees only touches above the bottom panel and outside the input
        // container, so swipes in the editor never trigger back.
        if (isTouchAboveView(ev, bottomPanel)) {
            if (isTouchOutsideView(ev, inputContainer)) {
                gestureDetector.onTouchEvent(ev);
            }

        }
        // Releasing a touch in that same region closes the tab host panel and the keyboard. The
        // event is still passed on to super afterwards.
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
        // A fresh or state-3 draft becomes state 1 once a time is picked. Any other state is kept
        // as it is.
        if (draftState == 0 || draftState == 3) {
            draftState = 1;
        }
        showStatusPopup(scheduleInfo, draftState);

    }

    public void sendAttachment(boolean shouldCompress, boolean isUpload, int type, String data1, ResourceInfo resourceInfo) {
        sendNewMessage(shouldCompress, isUpload, false, type, data1, resourceInfo);
    }

    @Override
    public void onKeyboardChanged(boolean isShow) {
        // In landscape the attachment area is hidden while the keyboard is up and shown again when
        // it goes away.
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
        // Picker type 5 is edited in place with the date-time dialog. Every other type reopens the
        // picker activity with request code 19.
        if (scheduleInfo.getPickerType() == 5) {
            DateTimePickerHelper.showDateTimePickerDialog(this, scheduleInfo.getScheduledTime(), this);
            return;
        }
        startPickerActivity(scheduleInfo);
    }


    public void showDeleteConfirm(final DeleteConfirmListener listener) {
        BaseAlertDialog.Builder dialog = ThemedAlertDialog.Builder.createAdaptive(this);
        View content = DialogViews.createConfirmContent(dialog.getContext(), null,
                getString(ResourceIds.StringRes.delete_unlocked));

        final CheckBox checkbox = (CheckBox) content
                .findViewById(ResourceIds.IdRes.confirmInfo_cb);
        // The include flag is reset on every call, so a choice from an earlier dialog never
        // carries over. It then follows the checkbox on each click.
        listener.setIncludeTasks(false);
        checkbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                listener.setIncludeTasks(checkbox.isChecked());
            }
        });
        dialog.setTitleRes(ResourceIds.StringRes.confirm_dialog_title).setCancelable(true)
                .positiveButtonRes(ResourceIds.StringRes.menu_delete, listener)
                .negativeButtonRes(ResourceIds.StringRes.no, null).setView(content)
                .show2();
    }

    public void showTranslateBar() {
        // The slide-in animation runs only when the bar was hidden. The icon state below is
        // refreshed on every call.
        if (bottomEditLayout.getVisibility() == View.GONE) {
            bottomEditLayout.setVisibility(View.VISIBLE);
            Animation animation = AnimationUtils.loadAnimation(PrivacyConversation.this, ResourceIds.AnimRes.activity_translate_in);
            bottomEditLayout.startAnimation(animation);
        }
        // The attach icon is switched off only when the text is empty and there is no attachment
        // holder, or its type is 0.
        if (inputEditor.getText().length() <= 0) {
            if (attachPopup == null || attachPopup.getType() == 0) {
                updateAttachIcon(false);
                return;
            }
        }
        updateAttachIcon(true);
    }

    @Override
    public ToolbarActivity.MultiModeType getMultiModeType() {
        return null;
    }

    @Override
    public int getPreCheckTotal() {
        // Reports 0 until the adapter exists.
        return adapter != null ? adapter.getItemCount() : 0;
    }

    @Override
    public int getSelectItemId() {
        return 0;
    }

}
