package com.velrodex.sms.ui.privacy;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.velrodex.sms.alert.BaseAlertDialog;
import com.velrodex.sms.audiomsg.ComposeEditText;
import com.velrodex.sms.audiomsg.SendEditPanelView;
import com.velrodex.sms.base.ScreenLockActivity;
import com.velrodex.sms.billing.BillingUtil;
import com.velrodex.sms.conversation5.AttachmentData;
import com.velrodex.sms.conversation5.ConversationDraft;
import com.velrodex.sms.conversation5.ConversationDraftData;
import com.velrodex.sms.conversation5.ScheduledSendInfo;
import com.velrodex.sms.conversation6.ActivityLauncher;
import com.velrodex.sms.conversation6.AttachmentDataUtil;
import com.velrodex.sms.conversation6.AttachmentHolder;
import com.velrodex.sms.conversation6.ConversationUtil;
import com.velrodex.sms.conversation6.DateTimePickerHelper;
import com.velrodex.sms.conversation6.ScheduledEditView;
import com.velrodex.sms.dialog.CommonDialog;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.prefs.PreferenceHelper;
import com.velrodex.sms.privacy.BackgroundManager;
import com.velrodex.sms.privacy.KeyboardVisibilityUtil;
import com.velrodex.sms.privacy.StringUtils;
import com.velrodex.sms.themed.ThemedAlertDialog;
import com.velrodex.sms.ui2.AttachMenu;
import com.velrodex.sms.ui2.AttachMenuAdapter;
import com.velrodex.sms.ui2.ContactListView;
import com.velrodex.sms.ui2.ContactSelectActivity2;
import com.velrodex.sms.ui2.ConversationInfo;
import com.velrodex.sms.ui2.FullEditorDialog;
import com.velrodex.sms.ui2.MsgDrawables;
import com.velrodex.sms.ui2.SwipeRecyclerView;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.util.PasswordVerifyDialog;
import java.util.ArrayList;
import java.util.List;

public class PrivacyConversation extends ScreenLockActivity implements View.OnClickListener,
        SharedPreferences.OnSharedPreferenceChangeListener, PasswordVerifyDialog.DialogCallback, KeyboardVisibilityUtil.KeyboardCallback,
        MsgDrawables.PaletteListener, ConversationUtil.ConversationActionListener, DateTimePickerHelper.ScheduleCallback, ScheduledEditView.ScheduledEditListener, AttachmentDataUtil.AttachmentListener {
    public static final int MODE_STYLE = 6;
    private static final int MAX_ADAPTER_ITEMS = 50;
    private LinearLayout composeContainer;
    private ImageView sendButton;
    private ImageView attachButton;
    private com.velrodex.sms.widget4.CheckableImageView rightToolbarButton;
    private com.velrodex.sms.widget4.CheckableImageView faceButton;
    private ComposeEditText inputEditor;
    private LinearLayoutManager layoutManager;
    private ScheduledEditView draftManager;
    private LinearLayout bottomBar;
    private LinearLayout bottomEditLayout;
    private boolean isLandscape;
    private View bottomPanel;
    private LinearLayout attachLayout;

    private LinearLayout progressLayout;
    private LinearLayout attachLayout2;
    private ProgressBar progressBar;
    private ImageView closeIcon;

    private EditText inputEditText;
    private View attachPanel;
    private boolean hasPendingNotification;
    private ImageView enlargeButton;
    protected FullEditorDialog composer = null;
    public String displayName;
    private ConversationInfo conversationInfo;
    public String address;

    protected long conversationId;

    private CommonDialog confirmDialog;
    CommonDialog progressDialog;
    private AttachmentHolder attachPopup;

    private long lastMessageId = -1;
    public String draftContent = "";
    public boolean isBytesMode = false;
    public boolean isEdited = false;
    private long threadId;
    private String draftBody;
    private Drawable avatar;
    private boolean exitOnSent;
    private String subject;
    private SwipeRecyclerView messageList;
    private SendEditPanelView composeView;
    private int maxBodyLength = 80;
    private int replyType = AppPrefs.INT_CONFIG_A;
    private int editMode;
    private int draftState = 0;
    private boolean draftSaved = false;

    /**
     * Marks the thread read only while the window has focus. Clearing the flag makes this run once
     * per pending notification.
     */
    private void checkPendingNotification() {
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
        // The layout manager is created and attached only once. Stacking from the end keeps the
        // list anchored to its last items.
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
        final BaseAlertDialog.Builder builder = ThemedAlertDialog.Builder
                .createAdaptive(this);
        builder.setTitleText(AttachMenuAdapter.getAttachTypeLabel(mode, this));
        AttachMenuAdapter adapter = new AttachMenuAdapter(this, mode);
        // The dialog closes before the action runs. The chosen item's badge is the value passed to
        // handleActionItem.
        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                AttachMenu.ListItem item = (AttachMenu.ListItem) adapter
                        .getItem(id);
                handleActionItem(item.getBadge());

            }
        });
        builder.show();
    }

    /**
     * If the subject editor was never created, the view changes are skipped. The subject field and
     * send type are still reset.
     */
    private void clearSubject() {

        if (inputEditText != null) {
            inputEditText.setText("");
            inputEditText.setVisibility(View.GONE);
            attachPanel.setVisibility(View.GONE);
        }
        adjustEditLines();
        subject = null;
        updateSendType(3, false, false);


    }

    /**
     * Compares by reference, not equals. It returns true only when avatar is the very instance
     * returned by one of the four BackgroundManager calls.
     */
    private boolean isDefaultDrawable() {
        Drawable d0 = BackgroundManager.getInstance().getDefaultBackground(this, true);
        Drawable d1 = BackgroundManager.getInstance().getDefaultBackground(this, false);
        Drawable d2 = BackgroundManager.getInstance().getDefaultListBackground(this, true);
        Drawable d3 = BackgroundManager.getInstance().getDefaultListBackground(this, false);
        if (avatar == d0 || avatar == d1 || avatar == d2 || avatar == d3) {
            com.velrodex.sms.ui.base.AppLog.logMessage("", "is default dw");
            return true;
        }
        return false;
    }

    /**
     * Null data is ignored and leaves the panel and message type unchanged. The panel is toggled
     * and the type set before the attachment is stored.
     */
    private void addAttachment(int type, AttachmentData data) {
        if (data == null) {
            return;
        }
        toggleAttachPanel();
        updateMessageType(1, true);
        attachPopup.setSingleAttachment(type, data);
        resetInput2();
    }

    private void showDeleteConfirm(DialogInterface.OnClickListener listener, boolean isConversation, int size) {
        BaseAlertDialog.Builder b = ThemedAlertDialog.Builder
                .createAdaptive(this);
        b.setTitle(com.velrodex.sms.resources.ResourceIds.StringRes.confirm_dialog_title);
        // One or more locked items switch to the locked-title string, which replaces the title set
        // just above.
        int title = size >= 1 ? com.velrodex.sms.resources.ResourceIds.StringRes.confirm_dialog_locked_title
                : com.velrodex.sms.resources.ResourceIds.StringRes.confirm_dialog_title;
        b.setTitle(title);
        b.setCancelable(true);
        if (isConversation) {
            b.setMessage(com.velrodex.sms.resources.ResourceIds.StringRes.confirm_delete_conversation);
        } else {
            // The message text uses the same rule, but only when deleting messages rather than a
            // whole conversation.
            title = size >= 1 ? com.velrodex.sms.resources.ResourceIds.StringRes.confirm_delete_locked_message
                    : com.velrodex.sms.resources.ResourceIds.StringRes.confirm_delete_message;
            b.setMessage(title);

        }
        b.setPositiveButton(
                com.velrodex.sms.resources.ResourceIds.StringRes.yes, listener);
        b.setNegativeButton(com.velrodex.sms.resources.ResourceIds.StringRes.cancel, null);
        b.show();
    }

    /**
     * No selection always asks for confirmation. Otherwise it asks only above 5 items: 3 selected
     * deletes without a dialog, 6 selected shows one.
     */
    private boolean shouldConfirmDelete() {
        int total = getPreCheckTotal();
        int selected = getCheckedCount(total);
        if (selected == 0) {
            return true;
        }
        return selected > 5;
    }

    private void showDeleteSelectedConfirm(DialogInterface.OnClickListener listener, final boolean deleteLocked) {

        BaseAlertDialog.Builder b = ThemedAlertDialog.Builder
                .createAdaptive(this);
        b.setTitle(com.velrodex.sms.resources.ResourceIds.StringRes.confirm_dialog_title);
        b.setCancelable(true);
        b.setPositiveButton(
                com.velrodex.sms.resources.ResourceIds.StringRes.yes, listener);
        b.setNegativeButton(com.velrodex.sms.resources.ResourceIds.StringRes.no, null);
        b.setMessage(com.velrodex.sms.resources.ResourceIds.StringRes.confirm_delete_select);

        b.show();

    }

    /**
     * This reads the full-screen composer's editor, not inputEditor. With no composer open it
     * always reports empty.
     */
    private boolean isInputEmpty() {
        if (composer != null && composer.editText != null && !TextUtils.isEmpty(composer.editText.getText())) {
            return false;
        }
        return true;
    }


    private void sendNewMessage(boolean send2all, boolean mulitiSend, boolean isSchedule, int sendType, String content, com.velrodex.sms.vo.ResourceInfo resourceInfo) {
        AttachmentData data = new AttachmentData();
        data.setIncludeMedia(mulitiSend);
        data.setSms(send2all);
        data.setMediaType(sendType);
        data.setText(content);
        data.setResourceInfo(resourceInfo);
        // Without resource info the attachment is sent with no name.
        if (resourceInfo != null) {
            data.setName(resourceInfo.getName());
        }
        // The listener is static and must be set before the analysis runs, so its callbacks reach
        // this activity.
        AttachmentDataUtil.setListener(this);
        AttachmentDataUtil.analysisAttachmentData(this, data);
    }


    private boolean hasMultipleRecipients() {
        return conversationInfo != null && conversationInfo.getRecipientCount() > 1;
    }

    private void sendMessage() {
        startSendDelay();
    }


    /**
     * Only image spans whose class name, lowercased, contains the fragment below count. Plain
     * ImageSpan instances never match. The editText argument must not be null.
     */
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

    /**
     * A null draft only clears draftSaved. A draft with a task config sets draftState to 1, which
     * lets hasPendingSend report true once draftManager exists. SMS drafts go through saveDraft
     * with the body text. Other drafts fill the subject, body and attachments only when
     * isAllowEmpty is true.
     */
    private void showDraft(ConversationDraft conversationDraft) {
        if (conversationDraft == null) {
            draftSaved = false;
            return;
        }

        if (conversationDraft.hasTaskConfig()) {
            ScheduledSendInfo info = ScheduledSendInfo.fromJson2(conversationDraft.getTaskConfig());
            draftState = 1;
            showStatusPopup(info, 1);

        }
        if (conversationDraft.isSms()) {
            saveDraft(conversationDraft.getBodyText());
        } else if (conversationDraft.isAllowEmpty()) {
            // The subject editor is taken from composeView and set up only once. Later drafts
            // reuse the same filter and key listener.
            if (inputEditText == null) {
                inputEditText = composeView.getmSubjectTextEditor();
                inputEditText.setOnKeyListener(deleteKeyListener);
                // Limits the subject to 40 characters. Longer saved subjects are cut by the filter
                // when set.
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
            if (conversationDraft.getParts3() != null && conversationDraft.getParts3().size() > 0) {
                // Part type 4 restores every part as a set. Any other type restores only one
                // attachment.
                if (partType != 4) {
                    AttachmentData data = null;
                    List<AttachmentData> attachmentData = conversationDraft.getParts3();
                    // The body text is already placed in inputEditor, so text/plain parts are
                    // skipped here. The first part of any other type is used. If every part is
                    // text, nothing is attached and an error is logged.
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
        BaseAlertDialog.Builder builder = ThemedAlertDialog.Builder
                .createAdaptive(this);
        builder.setTitle(com.velrodex.sms.resources.ResourceIds.StringRes.confirm);
        builder.setMessage(com.velrodex.sms.resources.ResourceIds.StringRes.send_screenshot_confirm);
        builder.setPositiveButton(com.velrodex.sms.resources.ResourceIds.StringRes.send_screenshot_btn_current, listener);
        builder.setNegativeButton(com.velrodex.sms.resources.ResourceIds.StringRes.confirm_save_button_title, listener);
        builder.setNeutralButton(com.velrodex.sms.resources.ResourceIds.StringRes.send_screenshot_btn_others, listener);
        builder.show();
    }

    private boolean isEditMode2() {
        return editMode == 1;
    }

    private void copyToClipboard(StringBuffer result) {
        ClipboardManager clip = (ClipboardManager) PrivacyConversation.this.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText("copy", result);
        clip.setPrimaryClip(clipData);

    }


    /**
     * True when the event's y is above the view's top as reported by getLocationOnScreen. A touch
     * exactly on the top edge is not above.
     */
    private boolean isTouchAboveView(MotionEvent event, View view) {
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

    /**
     * Both edges count as inside. With a top of 400 and a height of 200, y = 600 is inside and y =
     * 601 is outside.
     */
    private boolean isTouchOutsideView(MotionEvent event, View view) {
        final int y = (int) event.getY();
        final int listPos[] = new int[2];
        view.getLocationOnScreen(listPos);
        final int top = listPos[1];
        return y < top || y > top + view.getHeight();
    }

    /**
     * A new dialog is built on every call. The old reference is simply dropped. The new dialog
     * edits inputEditor directly.
     */
    private void openEnlargeEditor() {
        if (composer != null) {
            composer = null;
        }
        composer = new FullEditorDialog(this);
        composer.showDialog(isLandscape);
        composer.bindEditText(inputEditor, address, null);
    }

    /**
     * Returns null when the intent has no data URI.
     */
    private String getSchemePart(Intent intent) {
        Uri uri = intent.getData();
        return uri == null ? null : uri.getSchemeSpecificPart();
    }

    /**
     * True only when AppUtils.getScreenOrientation returns 1.
     */
    private boolean isSmsEnabled() {
        return AppUtils.getScreenOrientation(this) == 1;
    }

    private void launchSelectActivity(int action) {

        Intent intent = new Intent(this, ContactSelectActivity2.class);

        intent.putExtra("STYLE", ContactListView.ACTION_VIEW_CONTACT);

        // Action 5 opens the mobile picker and every other value opens the work picker. The action
        // also serves as the request code for the result. NO_HISTORY keeps the picker out of the
        // back stack.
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
        return hasAttachments() || hasText();
    }

    private void setAttachmentVisible(boolean visible) {
        if (getViewSetting().getAccessoryView() != null) {
            getViewSetting().getAccessoryView().setVisibility(
                    visible ? View.VISIBLE : View.GONE);
        }
        attachLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void handleUri(Uri uri) {
    }

    /**
     * Both a nonzero draftState and an existing draftManager are required.
     */
    private boolean hasPendingSend() {
        return draftState != 0
                && draftManager != null;
    }

    private void showMaxNumberDialog(final boolean noUpgrade) {
        BaseAlertDialog.Builder b = ThemedAlertDialog.Builder.createAdaptive(this);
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
        // The upgrade button is added only when noUpgrade is true. The positive button just closes
        // the dialog.
        if (noUpgrade) {
            b.setNegativeButton(
                    com.velrodex.sms.resources.ResourceIds.StringRes.upgrade_service_btn_title,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(
                                DialogInterface dialog,
                                int id) {

                            dialog.dismiss();
                            BillingUtil.openMemberActivity(PrivacyConversation.this);

                        }
                    });
        }
        b.show();
    }

    /**
     * True only when the adapter's last item is the last visible one and is also fully visible.
     * With 20 items, a last visible position of 19 and a last complete position of 19, it returns
     * true. If the last complete position is 18, row 19 is only partly shown and it returns false.
     * An empty list counts as being at the bottom.
     */
    private boolean isScrolledToBottom() {

        if (messageList.getChildCount() == 0) {
            return true;
        }
        // Then check to see if we're scrolled to the bottom.
        final ViewGroup lastChild = messageList;
        final View view = lastChild.getChildAt(
                lastChild.getChildCount() - 1);
        int absoulutePosition = ((LinearLayoutManager) messageList.getLayoutManager())
                .findLastVisibleItemPosition();
        // findLastVisibleItemPosition returns a negative value when it has no position. In that
        // case the adapter position is read from the holder of the last attached child. If that
        // holder is also missing, the position stays negative and the bottom test fails unless the
        // adapter is empty.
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
        // A null or blank vCard returns before the listener is set, so nothing is sent. The
        // AttachmentData built above is dropped.
        if (vcard == null || StringUtils.isEmpty(vcard.trim())) {
            return;
        }
        AttachmentDataUtil.setListener(this);
        AttachmentDataUtil.analysisAttachmentData(this, data);
    }

    /**
     * The scheduled-send toast is skipped when the task-conversation preference is on. Only
     * exitOnSent or force closes the screen and clears draftBody. Otherwise only the input is
     * reset.
     */
    private void onExit(boolean force) {
        boolean taskConversation = AppPrefs.isTaskShowConversation(this);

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
     * Below API 35 the navigation-bar inset is forced to 0, so the padding is the full IME height.
     * On 35 and later the nav-bar height is subtracted: with a 900px keyboard and a 120px nav bar
     * the view gets 780px of bottom padding. Returning CONSUMED stops child views from receiving
     * these insets too.
     */
    private static WindowInsetsCompat applyKeyboardInsets(final View view, WindowInsetsCompat insets) {
        int keyboardHeight = insets.getInsets(WindowInsetsCompat.Type.ime()).bottom;
        int navBarHeight = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom;
        if (Build.VERSION.SDK_INT < 35) {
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


    /**
     * Type 7 is the marker that onSendClicked checks to send the whole set through the copy-media
     * task.
     */
    private void sendAttachments(ArrayList<AttachmentData> list) {
        AttachmentDataUtil.setListener(this);
        updateMessageType(1, true);
        toggleAttachPanel();
        attachPopup.setAttachments(7, list);
    }

    private void onSendClicked(View v) {
        // Attachment type 7 marks a multi-attachment set, as stored by sendAttachments. That path
        // sends at once without the send-confirm preference or canSendMessage, then empties the
        // editor.
        if (attachPopup != null && attachPopup.getType() == 7) {
            ConversationUtil.startCopyMediaTask(this, draftBody, attachPopup.getAttachments(), address, replyType, this);
            inputEditor.setText("");
        } else {
            // Only the send button and closeIcon trigger a send. Clicks from any other view do
            // nothing here.
            if (v == sendButton
                    || v == closeIcon) {
                // The confirmation step appears only when the user has turned on
                // pref_send_confirm. It is off by default.
                if (PreferenceHelper.getDefaultPreferences(this).getBoolean("pref_send_confirm", false)) {
                    BaseAlertDialog.Builder builder = ThemedAlertDialog.Builder.createAdaptive(this);
                    builder.setTitle(com.velrodex.sms.resources.ResourceIds.StringRes.confirm);
                    builder.setMessage(com.velrodex.sms.resources.ResourceIds.StringRes.send_message_confirmation);
                    builder.setPositiveButton(com.velrodex.sms.resources.ResourceIds.StringRes.yes, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Checked again at click time because the content can change while the
                            // confirm dialog is open.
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


    /**
     * Uses request code 1. When no attachment holder exists, the picker receives null instead of
     * an empty list.
     */
    private void startMediaPicker(int type) {
        List<AttachmentData> attachmentData = attachPopup != null ? attachPopup.getAttachments() : null;
        Intent intent = ActivityLauncher.getInstance().createSlideshowIntent(this,
                draftBody, type, attachmentData);
        startActivityForResult(intent, 1);
    }

    private void showNoAuthDialog() {
        BaseAlertDialog.Builder b = ThemedAlertDialog.Builder
                .createAdaptive(this);
        b.setTitle(com.velrodex.sms.resources.ResourceIds.StringRes.no_auth_dialog_title);
        b.setMessage(com.velrodex.sms.resources.ResourceIds.StringRes.no_auth_dialog_message);
        b.setPositiveButton(com.velrodex.sms.resources.ResourceIds.StringRes.yes, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Choosing yes closes the whole screen, not just the dialog.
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

    /**
     * A threadId of 0 or less loads nothing. Drafts are keyed by the thread id as a decimal
     * string.
     */
    private void loadDraft() {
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

    /**
     * With no network the user sees an alert and no editor opens. Spell check starts only after
     * the editor exists.
     */
    private void openEnlargeEditorIfAllowed() {
        if (!AppUtils.isNetworkConnected(this)) {
            AppUtils.showNoInternetAlert(this);
        } else {
            openEnlargeEditor();
            if (composer != null)
                composer.startSpellCheck();
        }
    }

}
