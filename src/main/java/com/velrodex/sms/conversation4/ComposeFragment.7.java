package com.velrodex.sms.conversation4;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.method.TextKeyListener;
import android.util.SparseArray;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.velrodex.nextsms.MmsApp;
import com.velrodex.sms.audiomsg.ComposeEditText;
import com.velrodex.sms.audiomsg.SendEditPanelView;
import com.velrodex.sms.backup.ActionModeFragment;
import com.velrodex.sms.base.BatchCheckable;
import com.velrodex.sms.conversation2.ConversationData;
import com.velrodex.sms.conversation3.ConvAvatarUtil;
import com.velrodex.sms.conversation5.AttachmentData;
import com.velrodex.sms.conversation5.ConversationDraftData;
import com.velrodex.sms.conversation5.ContactList;
import com.velrodex.sms.conversation5.ShareCallback;
import com.velrodex.sms.conversation6.ActivityLauncher;
import com.velrodex.sms.conversation6.AttachmentDataUtil;
import com.velrodex.sms.conversation6.AttachmentHolder;
import com.velrodex.sms.conversation6.ConversationUtil;
import com.velrodex.sms.conversation6.DateTimePickerHelper;
import com.velrodex.sms.conversation6.EncryptedCommunicationUtil;
import com.velrodex.sms.conversation6.ScheduledEditView;
import com.velrodex.sms.dialog2.ThemedAlertDialog;
import com.velrodex.sms.loader.ConversationLoader;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.privacy.KeyboardVisibilityUtil;
import com.velrodex.sms.privacy.StringUtils;
import com.velrodex.sms.recipient.RecipientEntry;
import com.velrodex.sms.recycle.ConversationUiState;
import com.velrodex.sms.res.ResId;
import com.velrodex.sms.sim.MultiSimProvider;
import com.velrodex.sms.sticker.StickerListener;
import com.velrodex.sms.ui2.FullEditorDialog;
import com.velrodex.sms.ui2.MessageItem;
import com.velrodex.sms.ui2.MessageRecyclerAdapter;
import com.velrodex.sms.ui2.MsgDrawables;
import com.velrodex.sms.ui2.SwipeRecyclerView;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.widget5.SuperTabHostView;
import com.velrodex.sms.widget5.ThemeImageView;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class ComposeFragment extends ActionModeFragment
        implements
        MsgDrawables.PaletteListener,
        View.OnClickListener,
        KeyboardVisibilityUtil.KeyboardCallback,
        ConversationUtil.ConversationActionListener,
        FullEditorDialog.EditorCallback,
        SuperTabHostView.TabHostListener,
        DateTimePickerHelper.ScheduleCallback,
        ScheduledEditView.ScheduledEditListener,
        ConversationDraftData.DraftCallback,
        AttachmentDataUtil.AttachmentListener,
        StickerListener
{

    public static final int MODE_SMS = 1;
    public static final int REQUEST_CODE_9 = 9;
    public static final int REQUEST_CODE_10 = 10;
    public static final int REQUEST_CODE_12 = 12;
    public static final int REQUEST_CODE_18 = 18;
    public static final int REQUEST_CODE_25 = 25;
    private static final int FLAG_4 = 4;
    private static final int PERMISSION_FLAG_8 = 8;
    public static int maxAttachCount = 25;

    private ShareCallback draftHolder;

    private boolean editModeLocked = false;

    private Drawable iconDrawable = null;

    private int defaultSubscription = AppPrefs.INT_CONFIG_A;

    /**
     * Holds either "disable" or a delay in milliseconds as text.
     */
    private String fenravioState = "disable";


    private boolean isSecure = false;

    /**
     * Only the positive button sends type 0. The negative button and any other outcome send type
     * 1.
     */
    private DialogInterface.OnClickListener confirmClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which)
        {
            if (which == DialogInterface.BUTTON_POSITIVE)
            {
                sendMessageWithType(0);
            } else
            {
                sendMessageWithType(1);
            }
        }
    };

    /**
     * More than 5 selected messages only shows a limit snackbar. An MMS inside a multi-selection
     * hands the whole selection to forwardMoreMessages.
     */
    private void forwardSelectedMessages()
    {
        List<Integer> selectIds = getSelectedIds();
        if (selectIds.size() > 5)
        {
            com.google.android.material.snackbar.a.D0(bodyLayout, ResId.string.messgae_forward_maxlimit, -1).m0();
        } else
        {
            String unparsedContent = "";
            List<MessageItem> items = ConversationUtil.loadMessages(getActivity2(), selectIds);
            for (MessageItem item : items)
            {
                if (item.isMms() && ((items.size() > 1)))
                {
                    if (items.size() > 1)
                    {
                        ConversationUtil.forwardMoreMessages(getActivity2(), selectIds);
                        return;
                    } else
                    {
                        break;
                    }
                }
                // Every body is prefixed with a blank line, and the first two characters are
                // dropped below. For example, "a" and "b" become "\n\na\n\nb" and then "a\n\nb".
                unparsedContent += "\n\n" + item.bodyPreview;
            }
            // If no messages load, the text stays empty and no compose screen is opened.
            if (!StringUtils.isEmpty(unparsedContent))
            {
                String forwardBody = unparsedContent.length() > 2 ? unparsedContent.substring(2) : unparsedContent;
                ActivityLauncher.getInstance().openComposeWithText(this.getActivity2(), true, true, forwardBody);
            }

        }
    }

    private void scrollToOffsetPosition()
    {
        int position = layoutManager.findFirstVisibleItemPosition();
        if (position > 0)
        {
            AppLog.logDefault("recyclerviewscrool", "firstpos :" + position);
            // This scrolls back maxAttachCount rows, clamped at the top. For example, first
            // visible 40 gives 15 and first visible 10 gives 0. A list already at row 0 is not
            // moved.
            int targetPosition = position > maxAttachCount ? (position - maxAttachCount) : 0;
            AppLog.logDefault("recyclerviewscrool", "firstpos :" + position + "  offactpos :" + targetPosition);
            layoutManager.smoothScrollToPosition(messageList, new RecyclerView.State(),targetPosition);
            messageList.smoothScrollToPosition(targetPosition);
        }
    }

    /**
     * In select-all mode, every adapter row counts except ids listed in the no-check set.
     * Otherwise only the keys of the checked set are used.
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

    private void updateTitle(String phoneNumber)
    {
        // "1" shows the more-contact title; any other value shows the group title.
        if ("1".equals(resolveNetworkType(phoneNumber)))
        {
            countView.setText(getString(ResId.string.conversation_morecontact_change_title));
        } else
        {
            countView.setText(getString(ResId.string.conversation_group_change_title));
        }
    }


    /**
     * A stored per-address group type wins when there is an address and an existing thread.
     * Otherwise the selected index is used, and -1 falls back to the global group MMS preference
     * as "1" or "0".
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
            networkType = AppPrefs.isGroupMms(this.getActivity2()) ? "1" : "0";
        }

        return networkType;
    }

    private synchronized void sendMessage()
    {
        if (isSecure)
        {
            boolean canSendSms = MultiSimProvider.getInstance(getActivity2()).supportsSmsSlot();
            boolean canSendMms = MultiSimProvider.getInstance(getActivity2()).supportsMmsSlot();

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
                    // With isSecure, subscription 1 maps to type 0 and subscription 2 maps to type
                    // 1.
                    if (this.defaultSubscription == 1)
                    {
                        sendMessageWithType(0);
                    } else if (this.defaultSubscription == 2)
                    {
                        sendMessageWithType(1);
                    }
                } else
                {
                    ThemedAlertDialog.Builder.createAdaptive(getActivity2())
                            .setTitleRes(ResId.string.confirm).setMessageRes(ResId.string.network_type_confirm)
                            .positiveButtonRes(ResId.string.network_type_cdma, confirmClickListener)
                            .negativeButtonRes(ResId.string.network_type_gsm, confirmClickListener).show2();
                }
            }
        } else
        {
            // Without isSecure, every send uses type 0.
            sendMessageWithType(0);
        }
    }

    private Activity hostActivity;
    private List<RecipientEntry> contactList;
    private SuperTabHostView menuController;
    private LinearLayoutManager layoutManager;
    private SwipeRecyclerView messageList;
    private MessageRecyclerAdapter messageAdapter;
    private RelativeLayout bodyLayout;
    private ComposeEditText messageInput;
    private EditText subjectInput;
    private BatchCheckable batchSelector;
    private ConversationUiState conversationInfo;
    private LinearLayout featureBar;
    private LinearLayout attachmentContainer;
    private ImageView attachButton;
    private ImageView attachButton2;
    private ThemeImageView contactLoader;
    private ThemeImageView attachButton3;
    private LinearLayout bottomPanel;
    ScheduledEditView attachmentHolder;
    private LinearLayout groupChangeLayout;
    private LinearLayout bottomBar;
    private ProgressBar progressBar;
    private ConversationLoader<ConversationData> bindings;
    private TextView groupChangeButton;
    private TextView countView;
    private FloatingActionButton aiFab;
    private SendEditPanelView conversationData;
    Drawable iconNormal = null;
    Drawable placeholderDrawable = null;
    protected FullEditorDialog composerController = null;
    com.velrodex.sms.q00.c disposables2;

    private AttachmentHolder attachmentData;

    private boolean fontTypeMms = false;
    private int conversationState;
    private boolean isFirstLoad = false;
    boolean isFocused = false;

    private Activity getActivity2() {

        return hostActivity;

    }

    private void scrollToBottom2() {

        if (messageList != null) {

            layoutManager.scrollToPosition(messageAdapter.getItemCount() - 1);

        }

    }

    private void updateConversationState(int stateType, boolean toMms) {

        updateConversationStateWithToast(stateType, toMms, true);

    }
    /**
     * When the loader is not ready or has no phones, the conversation filename is used as the
     * address.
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
     * The watcher is detached before the text is cleared so the reset does not fire the input
     * watcher. It is re-attached at the end.
     */
    private void resetInput() {
        if (this.attachmentData != null) {
            this.attachmentData.clear();
            this.attachmentData = null;
        }
        this.messageInput.requestFocus();
        this.messageInput.removeTextChangedListener(this.inputWatcher);
        this.groupChangeLayout.setVisibility(8);
        this.messageInput.setText("");
        this.conversationData.updateMjtStickerSearch("");
        this.fontTypeMms = false;
        resetAttachments();
        TextKeyListener.clear(this.messageInput.getText());
        this.conversationInfo.setAddress("");
        // The reset returns to state 0 without showing the converting toast.
        updateConversationStateWithToast(1, false, false);
        clearInputState();
        updateAttachmentView();
        this.messageInput.addTextChangedListener(this.inputWatcher);
        // The keyboard is hidden only when the preference is on and a menu controller exists.
        if (AppPrefs.isHideKeyboardAfterSend(MmsApp.getAppContext())) {
            if (this.menuController != null) {
                this.menuController.handleBackPressed();
                ConversationUtil.hideKeyboard(MmsApp.getAppContext(), this.messageInput);
            }
        }

        if (this.attachmentHolder != null) {
            this.attachmentHolder.reset();
            this.conversationInfo.setState(0);
        }

    }

    private void updateConversationStateWithToast(int stateType, boolean toMms, boolean showTost) {

        AppLog.logDefault(logTag, "groupstate updataConversationState stateType : " + stateType + "isGroup: " + this.conversationInfo.getSeen() + " toMms: " + toMms + " showTost: " + showTost);

        // Group MMS pins the state to 1 before any stateType flag is recorded, so those flags are
        // ignored for such conversations.
        if (this.conversationInfo.getSeen() && isGroupMessage()) {

            AppLog.logDefault(logTag, "groupstate updataConversationState stateType : " + stateType + "isGroupMms");

            this.conversationState = 1;

            return;

        }

        // While hasAttachment() is true the state is forced to 0 and the font and first-load flags
        // are left unchanged.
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

        // Only a change in the requested mode is evaluated. A request for 0 is turned back into 1
        // while attachments exist without hasAttachment(), or while isFirstLoad or fontTypeMms is
        // set. The toast fires only when the stored value really changes and showTost is true.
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
     * One recipient or none clears the choice to -1. From 30 recipients up, the switch button is
     * hidden and index 0 is forced. From 2 to 29, the button is shown and the title follows
     * resolveNetworkType.
     */
    private void updateGroupTitleBar() {
        ContactList ci = this.conversationInfo.getMessageInfo();

        if ((ci == null) || (ci.getItems().size() <= 1)) {
            this.conversationInfo.setSelectedIndex(-1);
            refreshBarState(false);
            this.groupChangeLayout.setVisibility(8);
        } else {
            this.groupChangeLayout.setVisibility(0);
            this.featureBar.setVisibility(8);

            if (ci.getItems().size() > 29) {
                this.groupChangeButton.setVisibility(8);
                this.countView.setText(getString(ResId.string.conversation_only_group_title));
                this.conversationInfo.setSelectedIndex(0);
            } else {
                this.groupChangeButton.setVisibility(0);
                updateTitle(getRecipientAddress());
            }
        }
    }
    /**
     * Selection follows the same rules as getSelectedIds. The result is -1 when nothing is
     * selected.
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
     * Drafts are written only for a non-empty filename that is not a push type, and never while a
     * delayed send is counting down.
     */
    private void saveDraft() {

        if (!TextUtils.isEmpty(this.conversationInfo.getFilename()) && !this.conversationInfo.isPushType()) {

            if ((this.disposables2 == null) || (this.disposables2.isDisposed())) {

                // With a scheduled state other than 1, no draft is written at all.
                if ((this.conversationInfo.hasState()) && (this.conversationInfo.getState() != 1)) return;

                boolean isPrivateType = this.conversationInfo.getType() == 7;

                // Nothing is saved while isFocused is set or for conversation type 7.
                if ((!this.isFocused) && (!isPrivateType)) {

                    if (!isInputEmpty()) {

                        // The editor text becomes the address field, which is what setContent
                        // stores below.
                        this.conversationInfo.setAddress(this.composerController.editor.getText().toString());

                    }

                    ConversationDraftData draftData = new ConversationDraftData();

                    draftData.setCallback(this);

                    draftData.setSubject(this.subjectInput.getText().toString());

                    draftData.setContent(this.conversationInfo.getAddress());

                    draftData.setConversationState(this.conversationState);

                    draftData.setFontTypeMms(this.fontTypeMms);

                    draftData.setFirstLoad(this.isFirstLoad);

                    if ((this.conversationInfo.hasState()) && (this.attachmentHolder != null)) {

                        draftData.setScheduledData(this.attachmentHolder.getScheduleInfo().getScheduledDraftData());

                    }

                    if (this.attachmentData != null) {

                        int type = this.attachmentData.getType();

                        // An attachment of type 7, or one where hasAttachment() is true, abandons
                        // the whole draft, including its text.
                        if (type == 7) return;

                        if (this.attachmentData.hasAttachment()) return;

                        draftData.setAttachments(this.attachmentData.getAttachments());

                    }

                    // A conversation that already has rows saves against its thread id. An empty
                    // one carries its recipients and selected index and may need a thread id
                    // created first, which finishes through resultListener.
                    if ((this.messageAdapter != null) && (this.messageAdapter.getItemCount() > 0)) {

                        ConversationUtil.saveMessageDraft(draftData, this.conversationInfo.getThreadId(), this.conversationInfo.getFilename());

                    } else {

                        // With no message info the recipient list is empty rather than null.
                        String[] phones = this.conversationInfo.getMessageInfo() != null ? this.conversationInfo.getMessageInfo().getAddresses() : new String[0];

                        draftData.setRecipients(phones);

                        // -1 in the selected index means no network type was chosen, so the draft
                        // records that none was selected.
                        draftData.setHasSelectedIndex(this.conversationInfo.getSelectedIndexValue() != -1);

                        draftData.setSelectedIndex(this.conversationInfo.getSelectedIndexValue());

                        draftData.setFilename(this.conversationInfo.getFilename());

                        if (draftData.needsThreadId()) {

                            ConversationUtil.getOrCreateThreadIdAsync(this.conversationInfo.getSeen(), draftData, this.resultListener);

                        } else {

                            draftData.saveWithThreadId((int) this.conversationInfo.getThreadId());

                        }

                    }

                }

            } else {

                AppLog.logMessage(logTag, "saveDraft has delay msg NO save");

            }

        }

    }
    /**
     * The delay mode is re-read for the current address on every refresh. Messages load only for a
     * non-zero thread that is not locked.
     */
    private void refreshConversation() {
        this.fenravioState = AppPrefs.getDelaySendMode(getActivity2(), this.conversationInfo.getFilename());

        updateTitleBar();

        initMessageList();

        if ((this.conversationInfo.getThreadId() != 0) && (!this.conversationInfo.getLocked())) {

            loadConversation(false);

        }
    }
    /**
     * Returns "" when the subject view or its text is null.
     */
    private String getInputText() {
        if (this.subjectInput == null) {
            return "";
        }
        Editable editable = this.subjectInput.getText();
        return editable != null ? editable.toString() : "";
    }

    private void startSendCountdown() {
        if ((this.disposables2 == null) || (this.disposables2.isDisposed())) {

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
                this.disposables2 = com.velrodex.sms.l00.b0.K2(0L, times, TimeUnit.MILLISECONDS)

                        .z5(20L)

                        .m5(com.velrodex.sms.o10.b.c()).E3(com.velrodex.sms.o00.a.b()).n5(new com.velrodex.sms.k10.e<Long>() {

                            @Override
                            protected void a() {

                                super.a();

                                AppLog.logMessage(logTag, "Observable|onStart");

                                ComposeFragment.this.bottomBar.setVisibility(0);

                                ComposeFragment.this.progressBar.setProgress(0);

                                ComposeFragment.this.progressBar.setMax(100);

                                // The current send icons are kept here so that both onComplete and
                                // the cancel branch can restore them after the temporary icon is
                                // shown.
                                ComposeFragment.this.iconNormal = ComposeFragment.this.attachButton3.getDrawable();

                                if (ComposeFragment.this.contactLoader != null) {

                                    ComposeFragment.this.placeholderDrawable = ComposeFragment.this.contactLoader.getDrawable();

                                }

                                if (ComposeFragment.this.iconDrawable != null) {

                                    ComposeFragment.this.setInputEnabled(false);

                                    if (ComposeFragment.this.defaultSubscription == AppPrefs.INT_CONFIG_A) {

                                        ComposeFragment.this.attachButton3.setImageDrawable(ComposeFragment.this.iconDrawable);

                                    } else if ((ComposeFragment.this.defaultSubscription == AppPrefs.INT_CONFIG_B) && (ComposeFragment.this.contactLoader != null)) {

                                        ComposeFragment.this.contactLoader.setImageDrawable(ComposeFragment.this.iconDrawable);

                                    }

                                }

                                ComposeFragment.this.messageInput.setEnabled(false);

                            }

                            @Override
                            public void d(Long aLong) {

                                AppLog.logMessage(logTag, "Observable|onNext" + aLong);

                                // The bar max is set to 100 at start, so tick n shows n * 5
                                // percent.
                                ComposeFragment.this.progressBar.setProgress(Integer.parseInt(aLong + "") * 5);

                            }

                            @Override
                            public void onComplete() {

                                AppLog.logMessage(logTag, "Observable|onComplete");

                                ComposeFragment.this.setInputEnabled(true);

                                ComposeFragment.this.attachButton3.setImageDrawable(ComposeFragment.this.iconNormal);

                                if (ComposeFragment.this.contactLoader != null) {

                                    ComposeFragment.this.contactLoader.setImageDrawable(ComposeFragment.this.placeholderDrawable);

                                }

                                ComposeFragment.this.sendMessage();

                                ComposeFragment.this.bottomBar.setVisibility(8);

                                // The finished countdown is disposed so the null-or-disposed check
                                // at the top, and the one in saveDraft, treat the next tap as a
                                // new send rather than a cancel.
                                ComposeFragment.this.disposables2.dispose();

                            }

                            @Override
                            public void onError(Throwable e) {

                                AppLog.logMessage(logTag, "Observable|onError" + e.getMessage());

                            }

                        });

            }

        } else {

            setInputEnabled(true);

            this.disposables2.dispose();

            if (this.defaultSubscription == AppPrefs.INT_CONFIG_A) {

                this.attachButton3.setImageDrawable(this.iconNormal);

            } else if ((this.defaultSubscription == AppPrefs.INT_CONFIG_B) && (this.contactLoader != null)) {

                this.contactLoader.setImageDrawable(this.placeholderDrawable);

            }

            this.bottomBar.setVisibility(8);

        }

    }
    /**
     * A new layout manager with stackFromEnd anchors the list at its last row. The adapter is
     * detached before the manager is swapped, and refreshConversation() rebuilds the list.
     */
    private void resetAdapter() {
        if (this.bindings.isLoaded()) this.bindings.reset();
        setupToolbar(false);
        this.layoutManager = null;
        this.layoutManager = new LinearLayoutManager(getActivity2());
        this.layoutManager.setStackFromEnd(true);
        this.messageList.setAdapter(null);
        this.messageList.setLayoutManager(this.layoutManager);
        refreshConversation();
        updateNormalBarItems(toolbarHost.getNormalMenus());
    }
    private synchronized void sendMessageWithType(int type) {

        AppLog.logMessage("", "send message begin1");

        doSendMessage(type);

    }
    /**
     * There is no logo when the logo is hidden, for group conversations, or when there are no
     * recipients.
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

                    // Loaded sender ids take precedence. Otherwise the avatar is looked up by
                    // contact id, which is taken from the loader when it is ready.
                    if (!TextUtils.isEmpty(recipientIds)) {

                        ConvAvatarUtil.loadMiddleAvatarAsync(this.themeProvider,

                                MmsApp.getAppContext(), recipientIds, this.conversationInfo.getFilename(), new ConvAvatarUtil.AvatarCallback() {

                                    // The logo is applied in the callback on the toolbar captured
                                    // above.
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
     * Goes through the normal click handler, so a send from the panel behaves like tapping the
     * matching button.
     */
    @Override
    public void onSendClicked() {
        if (this.conversationData.isCar2Mode(this.conversationInfo.getFilename()))
            onClick(contactLoader);
        else
            onClick(attachButton3);
    }

    public List<RecipientEntry> getContactList(){
        return this.contactList;
    }

    public void setActivity(Activity activity){this.hostActivity= activity;}
    public void setDraftItem(ShareCallback callback){this.draftHolder= callback;}
    public void setConversationInfo(ConversationUiState uiState){this.conversationInfo= uiState;}
    public void hideAttachmentPanel() {
        // 0 and 8 are View.VISIBLE and View.GONE. The panel animates out only when it was visible.
        if (this.attachmentContainer.getVisibility() == 0) {
            this.attachmentContainer.setVisibility(8);
            this.attachmentContainer.startAnimation(AnimationUtils.loadAnimation(getActivity2(), ResId.anim.activity_translate_out));
            if (this.attachButton.getVisibility() == 0)
                this.attachButton.setVisibility(8);
        }
    }
    /**
     * The send buttons appear when flags are positive or an attachment has a type other than -1
     * and 8. They stay disabled while the filename is empty.
     */
    public void updateButtonsVisibility(int visibilityFlags) {
        if ((visibilityFlags > 0) || ((this.attachmentData != null) && (this.attachmentData.getType() != -1) && (this.attachmentData.getType() != 8))) {
            if (TextUtils.isEmpty(this.conversationInfo.getFilename())) {
                this.contactLoader.setEnabled(false);
                this.attachButton3.setEnabled(false);
            } else {
                this.contactLoader.setEnabled(true);
                this.attachButton3.setEnabled(true);
            }


            updateAttachVisibility(true);
            this.attachButton2.setVisibility(8);
            // A per-address send mode is used only when dual send is enabled and a mode is stored
            // for that address. Otherwise the main button is shown, plus the second button when
            // dual send is on.
            if ((!this.conversationData.isDualSendEnabled()) || (!AppPrefs.hasSendMode(getRecipientAddress()))) {
                this.attachButton3.setVisibility(0);
                if ((this.contactLoader != null) && (this.conversationData.isDualSendEnabled())) {
                    this.contactLoader.setVisibility(0);
                }
            } else if (AppPrefs.getSendMode(getRecipientAddress()) == AppPrefs.INT_CONFIG_A) {
                this.contactLoader.setVisibility(8);
                this.attachButton3.setVisibility(0);
            } else if (AppPrefs.getSendMode(getRecipientAddress()) == AppPrefs.INT_CONFIG_B) {
                this.attachButton3.setVisibility(8);
                if (this.contactLoader != null) {
                    this.contactLoader.setVisibility(0);
                }
            } else if (AppPrefs.getSendMode(getRecipientAddress()) == AppPrefs.INT_CONFIG_C) {
                MessageItem item = null;
                if (this.bindings.isLoaded()) {
                    item = this.bindings.getData().lastMessage;
                }
                if ((item == null) || (item.getThreadId() == AppPrefs.INT_CONFIG_UNSET)) {
                    this.contactLoader.setVisibility(0);
                    this.attachButton3.setVisibility(0);
                } else {
                    int sendMode = item.getThreadId();
                    this.contactLoader.setVisibility(sendMode == AppPrefs.INT_CONFIG_B ? 0 : 8);
                    this.attachButton3.setVisibility(sendMode == AppPrefs.INT_CONFIG_A ? 0 : 8);
                }

            } else if (AppPrefs.getSendMode(getRecipientAddress()) == AppPrefs.INT_CONFIG_D) {
                boolean isSim2Active = ConversationUtil.isSavePathValid();
                this.contactLoader.setVisibility(isSim2Active ? 8 : 0);
                this.attachButton3.setVisibility(isSim2Active ? 0 : 8);
            }
        } else {
            this.attachButton2.setVisibility(0);
            this.attachButton3.setVisibility(8);
            updateAttachVisibility(false);
            if (this.contactLoader != null) {
                this.contactLoader.setVisibility(8);
            }
        }
    }

    @Override
    public void onAttachmentReady(AttachmentData data) {
        sendAttachmentData(data.isChecked(), data.isPending(), false, 6, data.getPath(), null);
    }

    public void setSelectionAdapter(BatchCheckable batchCheckable){this.batchSelector = batchCheckable;}
}
