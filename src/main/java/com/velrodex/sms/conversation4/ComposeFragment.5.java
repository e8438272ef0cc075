package com.velrodex.sms.conversation4;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.velrodex.nextsms.MmsApp;
import com.velrodex.sms.backup.ActionModeFragment;
import com.velrodex.sms.base.BatchCheckable;
import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.compat2.MessageSender;
import com.velrodex.sms.conversation2.ConversationData;
import com.velrodex.sms.conversation5.AttachmentData;
import com.velrodex.sms.conversation5.ContactList;
import com.velrodex.sms.conversation5.ConversationDraftData;
import com.velrodex.sms.conversation5.ScheduledSendInfo;
import com.velrodex.sms.conversation6.ActivityLauncher;
import com.velrodex.sms.conversation6.AttachmentDataUtil;
import com.velrodex.sms.conversation6.AttachmentHolder;
import com.velrodex.sms.conversation6.ConversationUtil;
import com.velrodex.sms.conversation6.DateTimePickerHelper;
import com.velrodex.sms.conversation6.ScheduledEditView;
import com.velrodex.sms.dialog.BaseAlertDialog;
import com.velrodex.sms.dialog2.ThemedAlertDialog;
import com.velrodex.sms.hk.R;
import com.velrodex.sms.loader.ConversationLoader;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.media2.MmsPlusLinkUtils;
import com.velrodex.sms.privacy.KeyboardUtil;
import com.velrodex.sms.privacy.StringUtils;
import com.velrodex.sms.recipient.RecipientEntry;
import com.velrodex.sms.skinwidget.SkinRecipientLayout;
import com.velrodex.sms.recycle.ConversationUiState;
import com.velrodex.sms.sticker.StickerListener;
import com.velrodex.sms.store.MessageStore;
import com.velrodex.sms.ui.conversation.utils.AiHelper;
import com.velrodex.sms.ui2.ContactSelectActivity;
import com.velrodex.sms.ui2.ContactSelectOptions;
import com.velrodex.sms.ui2.FullEditorDialog;
import com.velrodex.sms.ui2.MessageItem;
import com.velrodex.sms.ui2.MessageRecyclerAdapter;
import com.velrodex.sms.ui2.MsgDrawables;
import com.velrodex.sms.ui2.SwipeRecyclerView;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.vo.MediaInfo;
import com.velrodex.sms.widget4.AttachmentPreview;
import com.velrodex.sms.audiomsg.ComposeEditText;
import com.velrodex.sms.widget5.SuperTabContent;
import com.velrodex.sms.widget5.SuperTabHostView;
import com.velrodex.sms.widget5.SuperTabItem;
import com.velrodex.sms.widget5.SuperTabMenu;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class ComposeFragment extends ActionModeFragment
        implements MsgDrawables.PaletteListener, View.OnClickListener,
        KeyboardUtil.KeyboardCallback,
        ConversationUtil.CallActionListener, FullEditorDialog.EditorCallback,
        SuperTabHostView.OnChildClickListener,
        DateTimePickerHelper.ScheduleCallback,
        ScheduledEditView.ScheduledEditListener, ConversationDraftData.DraftCallback,
        AttachmentDataUtil.AttachmentListener, StickerListener {

    public static final int ACTION_INSERT_EMOJI = 6;
    public static final int ACTION_INSERT_LOCATION = 8;
    public static final int ACTION_INSERT_CONTACT = 9;
    public static final int ACTION_SPEAK = 18;
    public static final int ACTION_TRANSLATE = 19;

    private boolean hasChanges;
    private SwipeRecyclerView messageList;
    private LinearLayout bottomBar;
    ScheduledEditView scheduledEditView;
    private LinearLayout bottomPanel;
    private LinearLayout bottomLayout;
    private ImageView enlargeButton;
    private ComposeEditText messageInput;
    private TextView titleView;
    private View clearButton;
    private EditText subjectInput;
    private LinearLayout attachmentPanel;
    private LinearLayout scheduledLayout;
    private ImageView attachButton;
    private SuperTabMenu superTabMenu;
    private RelativeLayout bodyLayout;
    private Activity hostActivity;
    private LinearLayout contactSelectLayout;
    private SkinRecipientLayout contactShowView;
    private ImageView pickContactButton;
    private LinearLayout progressLayout;
    private ProgressBar delaySendingProgress;
    private FloatingActionButton aiFab;
    private ConversationUiState conversationInfo;
    private ConversationLoader<ConversationData> bindings;
    private MessageRecyclerAdapter messageAdapter;
    private TextView infoText;
    private LinearLayoutManager layoutManager;
    private boolean hasNewestMessage;
    SuperTabContent superTabView;
    private boolean editorModeEnabled;
    AttachmentPreview attachmentPreview;
    private BatchCheckable batchSelector;
    private AttachmentHolder attachmentHolder;
    protected FullEditorDialog composerController = null;
    private boolean editModeLocked = false;
    protected String draftText = "";
    protected String draftSubject = "";
    protected boolean autoConvertMms = true;
    private boolean groupUpdated = false;
    protected boolean firstEditorFlag = false;
    protected boolean secondEditorFlag = false;
    protected boolean thirdEditorFlag = false;
    protected boolean fourthEditorFlag = false;
    protected boolean fifthEditorFlag = false;
    protected boolean sixthEditorFlag = false;
    protected boolean seventhEditorFlag = false;
    protected boolean eighthEditorFlag = false;
    protected boolean ninthEditorFlag = false;
    Drawable iconNormal = null;
    Drawable placeholderDrawable = null;
    boolean isFocused = false;


    /**
     * Restores address, subject and attachments from the conversation state. The attachment view
     * is refreshed even when there are no parts.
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
            // A single part goes through the per-item action. Several parts are added together
            // when the first is type 11, and are otherwise sent as a file list.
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
     * Returns true only when the intent asks for a forward without preview. The caller can then
     * skip the normal compose flow.
     */
    private boolean handleNoPreviewForward() {
        Intent intent = getActivity().getIntent();
        int noPreviewForward = intent.getIntExtra("forward_no_preview", 0);
        if (noPreviewForward == 1) {
            int sendSmsCount = getActivity().getIntent().getIntExtra("no_preview_forward_sms_count", 0);
            int sendMmsCount = getActivity().getIntent().getIntExtra("no_preview_forward_mms_count", 0);
            ArrayList<Integer> checkedItemPositions = getActivity().getIntent().getIntegerArrayListExtra("no_preview_forward_datas");
            ConversationUtil.ForwardCallback callback = new ConversationUtil.ForwardCallback() {
                @Override
                public void onForwarded(Uri fileUri, String fileName, long messageId) {
                    long threadId = MessageStore.getThreadIdForMessage(messageId);
                    onForwardSaved(threadId, messageId);
                    // The reload is posted with runOnUiThread so it runs on the UI thread,
                    // whichever thread delivers the callback.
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

    private SuperTabContent createSuperTabView(boolean forceCompact) {
        AppLog.logMessage(tag, "initSuperTabFileList");
        List<SuperTabItem> iconList = ConversationUtil.getSuperTabMenuItems();
        SuperTabContent view = new SuperTabContent(getHostActivity(),
                MsgDrawables.getInstance().getSkinInfo());
        // Panel height is 150 dp, or 68 dp in landscape. At density 3.0 that is 450 px or 204 px.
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
     * Builds a fresh editor dialog each time. Options and editor mode are set before bind, so the
     * bound input starts with them.
     */
    private void initComposerController() {
        if (composerController != null) {
            composerController = null;
        }
        composerController = new FullEditorDialog(getHostActivity());
        composerController.setCallback(this);
        composerController.setOptions(firstEditorFlag, secondEditorFlag, thirdEditorFlag, fourthEditorFlag,
                fifthEditorFlag, sixthEditorFlag, seventhEditorFlag, eighthEditorFlag, ninthEditorFlag,
                draftText, draftSubject, autoConvertMms);
        composerController.setEditorOption(editorModeEnabled);
        composerController.bind(messageInput, conversationInfo.getPhones(), null);
    }

    /**
     * Saves only when a newer message is flagged and the window has focus. Clearing the flag stops
     * repeated saves on later checks.
     */
    private void checkPendingNotification() {
        if (hasNewestMessage && getHostActivity().hasWindowFocus()) {
            AppLog.logMessage("", "check pending notif");
            saveDraft(true);
            hasNewestMessage = false;
        }
    }

    private void setupToolbar(boolean forceUpdate) {
        // Without a skin, nothing is restyled unless the caller forces it.
        if (!forceUpdate && !hasSkin()) {
            return;
        }
        Toolbar toolbar = skinHost.getViewSetting().getToolbar();
        View toolbar_layout = skinHost.getViewSetting().getToolbarLayout();

        if (skinHost.catchMode().isColorMode()) {
            int color = MsgDrawables.getInstance().getToolbarColor();
            // -1 leaves the current toolbar background in place.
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


        // With the group hidden, the back navigation is removed and both titles get 16 dp left
        // padding instead.
        if (conversationInfo.isGroupHidden()) {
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
        // The string "0" from the theme turns off the title background.
        if ("0".equalsIgnoreCase(themeProvider.getStringEx("conversation_title_background_enable", false))) {
            skinHost.hideToolbarBackground(themeProvider);
        }

        if (logo != null) {
            if (!conversationInfo.isAvatarHidden()) {
                logo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int contact_id = 0;
                        if (bindings.hasData()) {
                            contact_id = bindings.getData().getContactInfo().getContact_id();
                        }

                        // With no contact id, the contact is opened by phone number. With one, the
                        // quick-contact card is shown anchored on the logo.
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

    private void openContactSelector(int requestCode) {
        Intent intent = new Intent(getHostActivity(), ContactSelectActivity.class);
        intent.putExtra("STYLE", ContactSelectOptions.STYLE_CONVERSATION);
        // Request code 5 opens the selector in pick mode. Any other code uses the default mode.
        if (requestCode == 5) {
            intent.putExtra("ACTION_MODE", ContactSelectOptions.ACTION_MODE_PICK);
        } else {
            intent.putExtra("ACTION_MODE", ContactSelectOptions.ACTION_MODE_DEFAULT);
        }
        // NO_HISTORY keeps the selector off the back stack once it is left.
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        startActivityForResult(intent, requestCode);
    }

    /**
     * Dropping the holder means the next attachment starts with a new one. The typed text is
     * cleared too.
     */
    private void clearAttachments() {
        AttachmentHolder holder = this.attachmentHolder;
        if (holder != null) {
            holder.clear();
            this.attachmentHolder = null;
        }
        messageInput.setText("");
    }

    private void bindViews(View rootView) {
        // The toolbar is restyled first and forced, whether or not a skin is present.
        setupToolbar(true);

        enlargeButton = (ImageView) rootView.findViewById(R.id.conversation_enlarge);
        messageList = (SwipeRecyclerView) rootView.findViewById(R.id.conversation_message_rcyview);
        bottomBar = (LinearLayout) rootView.findViewById(R.id.conversation_buttom_ly);
        bottomPanel = (LinearLayout) rootView.findViewById(R.id.conversation_sendpan_menu_ly);
        bottomLayout = (LinearLayout) rootView.findViewById(R.id.conversation_sendpanl_ly);
        attachmentPanel = (LinearLayout) rootView.findViewById(R.id.conversation_attachment_ly);
        scheduledLayout = (LinearLayout) rootView.findViewById(R.id.conversation_scheduled_ly);
        bodyLayout = (RelativeLayout) rootView.findViewById(R.id.conversation_body_rly);
        progressLayout = (LinearLayout) rootView.findViewById(R.id.conversation_llProgBar_ly);
        delaySendingProgress = (ProgressBar) rootView.findViewById(R.id.conversation_pbDelaySending);
        contactSelectLayout = (LinearLayout) rootView.findViewById(R.id.conversation_select_contact_ly);
        contactShowView = (SkinRecipientLayout) rootView.findViewById(R.id.conversation_showcontact_ly);
        pickContactButton = (ImageView) rootView.findViewById(R.id.conversation_picker_contact);
        // Emptied before the editor is set up in this method.
        bottomLayout.removeAllViews();

        pickContactButton.setImageDrawable(MsgDrawables.getInstance().getDrawableByName(getString(R.string.dr_xml_ic_contact_add_btn)));

        // A layout manager set from the layout is kept as it is. Only when none exists is the
        // custom one with the slower smooth scroll installed.
        layoutManager = (LinearLayoutManager) messageList.getLayoutManager();
        if (layoutManager == null) {
            layoutManager = new LinearLayoutManager(getActivity()) {
                @Override
                public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                    return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
                }

                @Override
                public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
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
            // Stacking from the end keeps a short list pinned to the bottom, next to the input
            // area.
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
     * The toolbar and the attachment panel are always shown or hidden together.
     */
    private void setToolbarVisible(boolean visible) {
        View view_layout = skinHost.getViewSetting().getToolbarLayout();
        if (view_layout != null) {
            view_layout.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        attachmentPanel.setVisibility(visible ? View.VISIBLE : View.GONE);
    }


    /**
     * Hides the subject row, drops the stored subject and resets the panel state.
     */
    private void clearInputState() {
        if (subjectInput != null) {
            subjectInput.setText("");
            subjectInput.setVisibility(View.GONE);
            clearButton.setVisibility(View.GONE);
        }
        setEditLines();
        conversationInfo.setSubject(null);
        refreshPanelState(3, false, false);
    }


    /**
     * True for an empty selection as well as for more than five. For example, 0 and 6 give true,
     * while 1 to 5 give false.
     */
    private boolean exceedsSelectionLimit() {
        int selectedCount = batchSelector.getCheckedCount(getPreCheckTotal());
        return selectedCount == 0 || selectedCount > 5;
    }

    private void sendVCard(String name, String vCard) {
        AttachmentData data = new AttachmentData();
        data.setType(2);
        data.setContent(vCard);
        data.setName(name);
        data.setMimeType("text/x-vCard");

        // A vCard is only analysed when the name has visible text. A null or blank name drops it
        // without notice.
        if (name != null && !StringUtils.isEmpty(name.trim())) {
            AttachmentDataUtil.setListener(this);
            AttachmentDataUtil.analysisAttachmentData(getHostActivity(), data);

        }

    }

    /**
     * Also clears the contact, recipient names and addresses on the conversation. The preview is
     * nulled so it is rebuilt on next use.
     */
    private void resetAttachments() {
        bottomPanel.setVisibility(View.VISIBLE);
        conversationInfo.setContact(null);
        conversationInfo.setRecipientNames(null);
        conversationInfo.setAddresses(null);
        attachmentPanel.removeAllViews();
        attachmentPreview = null;
    }

    /**
     * A missing controller or field counts as empty.
     */
    private boolean isInputEmpty() {
        return composerController == null || composerController.editText == null || TextUtils.isEmpty(composerController.editText.getText());
    }

    /**
     * The listener is set before the holder is filled, so results of this load reach this
     * fragment.
     */
    private void sendFileList(List<AttachmentData> list) {
        AttachmentDataUtil.setListener(this);
        setConversationMode(1);
        updateConversationState(1, true);
        initAttachHelper();
        attachmentHolder.setAttachments(7, list);
        updateAttachmentView();
    }

    /**
     * Reloading here only starts the send countdown.
     */
    private void reloadConversation() {
        startSendCountdown();
    }

    /**
     * Group state comes from the local type where one is set. A local type of 1 means group. For
     * -1, the stored preference decides, but only with 2 to 29 contacts. Every other value means
     * not a group.
     */
    private boolean isGroupMessage() {

        boolean isGroup = false;
        try {

            AppLog.logMessage("", "groupstate is getGTLoc=" + conversationInfo.getGroupTypeLocal());
            if (conversationInfo.getGroupTypeLocal() == -1) {
                ContactList contactList = conversationInfo.getContactList();
                if (contactList != null && contactList.getContacts().size() > 1 && contactList.getContacts().size() <= 29) {
                    AppLog.logMessage("", "groupstate isGM2="
                            + AppPrefs.getGroupType(
                            MmsApp.getContext(),
                            getRecipientAddress())
                            + ",getKeyp=" + getRecipientAddress());
                    isGroup = "1".equals(AppPrefs.getGroupType(
                            MmsApp.getContext(),
                            getRecipientAddress()));


                }

            } else if (conversationInfo.getGroupTypeLocal() == 1) {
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
     * Wraps the text as a single attachment in a new or reused holder.
     */
    private void sendTextMessage(String text) {
        AttachmentData data = new AttachmentData();
        data.setText(text);
        initAttachHelper();
        updateConversationState(1, false);
        attachmentHolder.setAttachment(8, data);
        updateAttachmentView();
    }


    private void showScreenshotDialog(DialogInterface.OnClickListener click) {
        BaseAlertDialog.Builder builder = ThemedAlertDialog.Builder.create(getHostActivity());
        builder.setTitle(R.string.confirm);
        builder.setMessage(R.string.send_screenshot_confirm);
        builder.setPositiveButton(R.string.send_screenshot_btn_current, click);
        builder.setNegativeButton(R.string.confirm_save_button_title, click);
        builder.setNeutralButton(R.string.send_screenshot_btn_others, click);
        builder.show();
    }

    private boolean hasPendingSelection() {
        return hasAttachments() || hasText();
    }


    /**
     * Only a completed date-and-time pick adds the reminder. Cancelling or partial picks leave
     * everything unchanged.
     */
    private void pickScheduledTime(final MessageItem item, final int action, final long messageId) {
        DateTimePickerHelper.showDateTimePickerDialog(getHostActivity(), messageId, new DateTimePickerHelper.ScheduleCallback() {
            @Override
            public void onTimeSet(int var1, int var2) {

            }

            @Override
            public void onDaySet(int day) {

            }

            @Override
            public void onDateTimeSet(long selectedTimestamp) {
                ScheduledSendInfo scheduledInfo = new ScheduledSendInfo(selectedTimestamp);
                addMessageReminder(item, action, scheduledInfo);
            }

            @Override
            public void onCancelled() {

            }

            @Override
            public void onMinuteSet(int minute) {

            }

            @Override
            public void onYearDayTimeSet(int pickerType, int selectedDay, int timeValue) {

            }
        });
    }


    private void copyMessageAttachment(MessageItem item) {
        // An MMS+ item is copied from the local file when it exists. Otherwise it is copied from
        // its download link and the list is refreshed.
        if (item.isMmsPlus()) {
            MediaInfo localFile = MmsPlusLinkUtils.findLinkRecord(getHostActivity(),
                    item.getMmsLink());
            boolean isExist = MmsPlusLinkUtils.isLocalFileExisting(localFile.getFilePath());
            if (isExist) {
                MmsPlusLinkUtils.startCopy("file://" + localFile.getFilePath(), item.getMmsLink());

            } else {
                MmsPlusLinkUtils.startCopy(item.getDownloadLinkFile(), item.getMmsLink());
                messageAdapter.notifyDataSetChanged();
            }
            AppLog.logMessage("", "copy ismmsplus,MmsLink : " + item.getMmsLink() + " havelocal: " + isExist + "FileToUpload: " + localFile.getFilePath() + "DownloadLinkFile :" + item.getDownloadLinkFile());
        } else if (ConversationUtil.hasStoragePermission()) {
            // The message id is read from the last path segment of the item's uri, so that segment
            // must be numeric.
            long msgId = Long.valueOf(item.uri.getLastPathSegment());
            int res = ConversationUtil.copyMediaToSdcard(getHostActivity(), msgId);
            int copyToSdcardSuccess = 0;
            // 1 shows the success toast and -1 the failure toast. Any other result shows nothing.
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
     * Pads the view by the keyboard height so the input sits above the keyboard. Returning
     * CONSUMED stops child views from applying the same insets again.
     */
    private WindowInsetsCompat applyKeyboardInsets(View view, WindowInsetsCompat insets) {
        int keyboardHeight = insets.getInsets(WindowInsetsCompat.Type.ime()).bottom;
        int navBarHeight = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom;

        // Below API 35 the navigation bar is not subtracted. With a 900 px keyboard and a 120 px
        // bar, the padding is 780 px on API 35+ and 900 px below it.
        if (Build.VERSION.SDK_INT < 35) {
            navBarHeight = 0;
        }
        AppLog.logMessage(tag, "COVFRAGMENT keyboardHeight: " + keyboardHeight + ",navBarHeight:" + navBarHeight);

        // 键盘打开时，减去导航栏高度
        if (keyboardHeight > 0) {
            view.setPadding(0, 0, 0, keyboardHeight - navBarHeight);
        } else {
            view.setPadding(0, 0, 0, 0);
        }

        return WindowInsetsCompat.CONSUMED;
    }

    /**
     * Only picker type 5 is checked. A time that is no longer in the future shows the invalid-time
     * dialog and blocks the caller.
     */
    private boolean isScheduleExpired() {
        ScheduledSendInfo scheduledItem = scheduledEditView != null ? scheduledEditView.getScheduledItem() : null;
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
     * Applies one edit to the recipient list and then rebuilds the thread, conversation id,
     * recipient string and group flag from the result. Action 1 adds, 2 replaces and 3 removes.
     * The reload and button refresh at the end run after every call, even when the action matched
     * nothing.
     */
    private void updateGroupRecipients(int action, RecipientEntry oldRecipient, RecipientEntry newRecipient) {
        groupUpdated = true;
        HashSet<String> addresses = new HashSet<>();
        ContactList contactList = this.conversationInfo.getContactList();

        if (contactList == null) {
            contactList = new ContactList();
        }

        List<RecipientEntry> recipients = contactList.getContacts();
        // The numbers are taken from the list as it was before this edit. The membership checks
        // below test against that snapshot.
        List<String> phoneNumbers = contactList.getNumbers(recipients);

        if (recipients == null) {
            recipients = new ArrayList<>();
        }
        contactList.setContacts(recipients);

        String newPhoneNumber = newRecipient != null ? newRecipient.getNumber() : null;
        String oldPhoneNumber = oldRecipient != null ? oldRecipient.getNumber() : null;

        // 1 adds, 2 replaces and 3 removes a recipient
        switch (action) {
            case 1:
                // A number that is already present is not added a second time. A null recipient
                // list also lets the add go ahead.
                if (phoneNumbers == null || !phoneNumbers.contains(newPhoneNumber)) {
                    recipients.add(newRecipient);
                }
                break;
            case 2:
                if (phoneNumbers != null && phoneNumbers.contains(oldPhoneNumber)) {
                    // Only the first entry with the old number is replaced. Later duplicates keep
                    // the old recipient.
                    for (int i = 0; i < recipients.size(); i++) {
                        if (recipients.get(i).getNumber().equals(oldPhoneNumber)) {
                            recipients.set(i, newRecipient);
                            break;
                        }
                    }
                }
                break;
            case 3:
                if (phoneNumbers != null && phoneNumbers.contains(oldPhoneNumber)) {
                    for (RecipientEntry recipient : recipients) {
                        if (recipient.getNumber().equals(oldPhoneNumber)) {
                            recipients.remove(recipient);
                            // Leaving the loop right after remove() stops the for-each from
                            // touching the changed list. Going on would throw
                            // ConcurrentModificationException.
                            break;
                        }
                    }
                }
                break;
        }

        StringBuilder phoneBuilder = new StringBuilder();
        boolean hasContacts = false;

        // Builds ";a;b" with a leading separator. The HashSet collapses repeated numbers, so the
        // thread lookup sees each address once.
        for (RecipientEntry recipient : recipients) {
            phoneBuilder.append(";").append(recipient.getNumber());
            addresses.add(recipient.getNumber());
            if (recipient.getContactId() > 0) {
                hasContacts = true;
            }
        }

        long conversationId;
        long threadId;
        String allRecipients;

        // Anything longer than the bare separator means at least one recipient. For example,
        // ";123;456" becomes "123;456". An empty list leaves thread id, conversation id and
        // recipients at 0/null.
        if (phoneBuilder.length() > 1) {
            allRecipients = phoneBuilder.substring(1);
            threadId = MessageSender.getOrCreateThreadId(MmsApp.getContext(), addresses);
            conversationId = MessageStore.getConversationId((int) threadId);
        } else {
            allRecipients = null;
            conversationId = 0;
            threadId = 0;
        }

        this.conversationInfo.setConversationId(conversationId);
        this.conversationInfo.setThreadId(threadId);
        this.conversationInfo.setRecipients(allRecipients);
        this.conversationInfo.setHasContacts(hasContacts);
        this.conversationInfo.setContactList(contactList);
        // Group status follows the count alone. Two or more recipients make a group.
        this.conversationInfo.setGroup(recipients.size() > 1);

        AppLog.logDefault(tag, "groupstate createContatc isgroup : " + (recipients.size() > 1) + "contact size: " + recipients.size());

        loadConversationList(null);
        updateButtonsVisibility(messageInput.length());
    }

    /**
     * Type 1 marks the input as focused and any other type clears it. The current attachments are
     * passed on so the picker can start from them. The result comes back under request code 1.
     */
    private void pickFileForType(int type) {
        int mode = type;
        if (mode == 1) {
            isFocused = true;
        } else {
            isFocused = false;
        }
        List<AttachmentData> att = null;
        if (attachmentHolder != null) {
            att = attachmentHolder.getAttachments();
        }
        Intent intent = ActivityLauncher.getInstance().createSlideshowIntent(getHostActivity(), conversationInfo.getAddress(), mode, att);
        startActivityForResult(intent, 1);
    }


}
