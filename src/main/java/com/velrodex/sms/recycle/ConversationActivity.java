/*
 * Shows either a compose screen or a recipient picker in one content container, chosen by a
 * numeric type held in a ConversationUiState. onCreate builds that state from the saved bundle or,
 * failing that, from the launching intent's extras, data URI and shared streams, then loads the
 * matching root fragment. When recipients are picked, the activity writes them into the same state
 * and shows or updates the compose fragment. Touch, key, trackball, preference and selection calls
 * go to the compose fragment when one is found. A broadcast receiver clears the cached page skin
 * name so getThemePageSkinName recomputes it, and can offer a skin download that restarts the app.
 */
package com.velrodex.sms.recycle;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Telephony;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;

import androidx.fragment.app.Fragment;

import com.velrodex.nextsms.MmsApp;
import com.velrodex.sms.base.NightModeManager;
import com.velrodex.sms.base.ScreenLockActivity;
import com.velrodex.sms.base.ToolbarMenuHost;
import com.velrodex.sms.base.ToolbarActivity.ModeType;
import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.recipient.RecipientEntry;
import com.velrodex.sms.conversation4.ComposeFragment;
import com.velrodex.sms.ui.conversation.mode.AttachmentData;
import com.velrodex.sms.conversation5.ContactList;
import com.velrodex.sms.conversation5.GroupChatData;
import com.velrodex.sms.conversation5.ShareCallback;
import com.velrodex.sms.conversation6.ActivityLauncher;
import com.velrodex.sms.conversation6.AttachmentDataUtil;
import com.velrodex.sms.conversation6.ConversationUtil;
import com.velrodex.sms.conversation6.EncryptedCommunicationUtil;
import com.velrodex.sms.group2.ConversationSelectListener;
import com.velrodex.sms.group2.RecipientPickerFragment;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.ui.base.StatsReporter;
import com.velrodex.sms.contact.ContentTypes;
import com.velrodex.sms.res.R;
import com.velrodex.sms.skin.PageSkinDownloader;
import com.velrodex.sms.skin.ThemeSkinUtil;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.util.FontManager;
import com.velrodex.sms.dialog.ThemedAlertDialog;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the picker's selection listener, the toolbar menu host and the share callback; several
 * toolbar hooks below do nothing or return null or false.
 */
public class ConversationActivity extends ScreenLockActivity implements ConversationSelectListener, ToolbarMenuHost, ShareCallback {

    /**
     * Intent extra keys read in initParamsFromIntent; each value goes into a ConversationUiState
     * setter whose name need not match the key, for example EXIT_ON_SENT is stored through
     * setSaved.
     */
    public final static String EXIT_ON_SENT = "exit_on_sent";  // boolean
    public final static String COMPRESSION = "compression";
    public final static String IS_NORMAL_MMS = "isnomalmms";
    public final static String SHARE_TYPE = "sharetype";
    public final static String ATTACHMENT_DATA = "attachmentdata";
    public final static String GROUP_NEW_CONTACT = "groupnewcontact";
    public final static String SCHEDULED_STATE = "scheduled_state";
    public final static String SCHEDULED_ID = "scheduled_id";
    public final static String SHOW_MESSAGE_SEARCH = "showMessageSearch";
    public final static String GROUP_SEND_MODE = "groupsendmode";
    public final static String SMS_GROUP_TEMPLATE_DATA = "smsgroup_template_data";
    public final static String HAS_DRAFT = "has_draft";//草稿


    public final static String IS_FROM_BUBBLE = "isFromBubble";
    public final static String NO_PREVIEW_FORWARD_SMS_COUNT = "no_preview_forward_sms_count";
    public final static String NO_PREVIEW_FORWARD_MMS_COUNT = "no_preview_forward_mms_count";
    public final static String FORWARD_NO_PREVIEW = "forward_no_preview";//转发预览
    public final static String NO_PREVIEW_FORWARD_DATAS = "no_preview_forward_datas";

    public final static int MODE_LIST = 0x01;
    public final static int MODE_COMPOSE = 0x01; // 普通界面
    public final static int MODE_FORWARD = 0x02; // 转发
    public final static int MODE_NONE = 0x00;


    public final static int MODE_SEARCH = 0x01;
    public final static String ID_KEY = "id";
    public final static String TIME_KEY = "time";
    /**
     * Bundle key under which onSaveInstanceState stores a clone of conversationParams and onCreate
     * reads it back.
     */
    private static final String UI_STATE_KEY = "uistate";
    public final static String THREAD_ID_KEY = "thread_id";
    public final static String COMPOSE_MODE_KEY = "compose_mode";
    public final static String SMS_BODY_KEY = "sms_body";
    public final static String SUBJECT_KEY = "subject";
    public final static String MSG_URI_KEY = "msg_uri";
    public final static String ADDRESS_KEY = "address";
    public final static String CONVERSATION_NAME_KEY = "conversationname";
    public final static String HAS_NAME_KEY = "hasname";
    public final static String SEARCH_MESSAGE_ID_KEY = "search_message_id";
    public final static String SEARCH_MESSAGE_TYPE_KEY = "search_message_type";
    public final static String SEARCH_MESSAGE_TIME_KEY = "search_message_time";
    public final static String SEARCH_HIGHLIGHT_STRING_KEY = "search_highlight_string";
    public final static String STOCK_THREAD_ID_KEY = "stockThreadId";
    public final static String LAUNCH_MODE_KEY = "launch_mode";
    public final static String MESSAGE_ID_KEY = "message_id";

    /**
     * Screen state shared by all paths: filled in onCreate, changed by onRecipientsSelected,
     * handed to ComposeFragment by prepareComposeFragment and saved as a clone on state save.
     */
    private ConversationUiState conversationParams;

    /**
     * Cached result of getThemePageSkinName; null or empty means it is computed again on the next
     * call. Preparing a picker sets it to the list-page skin, while preparing compose and several
     * broadcasts clear it.
     */
    public String themeSkinName;

    /**
     * Read from the GROUP_SEND_MODE extra and passed to the picker's auto edit mode when the type
     * is 2.
     */
    private boolean groupSendMode = false;

    /**
     * Set by showPendingFragment when the picker becomes the root after onError; handleRecipients
     * consumes it once, calling the compose fragment's onSettingsResult(10, 0, null) before
     * popping back.
     */
    private boolean pendingFragmentLoad = false;
    /**
     * Registered in onCreate for five actions and unregistered in onDestroy.
     */
    private final BroadcastReceiver uiUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("action_cov_page_ui_update".equals(intent.getAction())
                    || "action_all_page_ui_update".equals(intent.getAction())) {
                // Clearing the name makes the next getThemePageSkinName call read the current
                // conversation skin again.
                themeSkinName = null;
                AppLog.logMessage(TAG, "activity UI NOTIFY action: " + intent.getAction() + " mThemeSkinName: " + themeSkinName);
            } else if ("action_custom_skin_lost_bast_skin_for_cov".equals(intent.getAction())) {
                String skinName = intent.getStringExtra("key_cov_bast_skin");
                // Only a non-empty skin key opens the dialog; confirming downloads that single key
                // and restarts the app, cancel just closes it.
                if (!TextUtils.isEmpty(skinName)) {
                    final List<String> skinKeyList = new ArrayList<>();
                    skinKeyList.add(skinName);
                    ThemedAlertDialog.Builder builder = ThemedAlertDialog.Builder.createAdaptive(context);
                    builder.setTitleRes(R.string.tip_dialog_title);
                    builder.setMessageRes(R.string.dialog_download_custom_skin_bast_mode_msg);
                    builder.negativeButtonRes(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                        }
                    });
                    builder.positiveButtonRes(R.string.key_comfirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            PageSkinDownloader.getInstance().downloadSkinModesAndRestartApp(ConversationActivity.this, skinKeyList);
                        }
                    });
                    builder.show2();
                }
            } else if (intent.getAction().equals("action_encrypted_communication_network_access") ||
                    intent.getAction().equals("action_encrypted_communication_status_change")) {
                // Encryption status feeds the choice made in getThemePageSkinName, so the cached
                // name is dropped.
                themeSkinName = null;
            }
        }
    };

    @Override
    public void onComplete() {
        // When sharing completes, the main activity is opened and this one finishes.
        closeAndFinish();
    }

    /**
     * The recipient picker, when shown, refreshes its current page.
     */
    @Override
    public void reload() {
        RecipientPickerFragment picker = findConversationFragment();
        if (picker != null) {
            picker.notifyCurrentPageRefresh();
        }
    }

    /**
     * Returns the recipient picker fragment; hasComposeFragment and reload both rely on this
     * lookup.
     */
    private RecipientPickerFragment findConversationFragment() {
        return findFragment(RecipientPickerFragment.class);
    }


    private ComposeFragment findComposeFragment() {
        return findFragment(ComposeFragment.class);
    }

    @Override
    public void setMode(int mode) {

    }


    /**
     * Reuses a picker that is already attached, otherwise creates a plain one. The list-page skin
     * name is cached so the picker page is themed like the list, and this activity becomes the
     * picker's callback.
     */
    private com.velrodex.sms.group2.RecipientPickerFragment prepareConversationFragment() {
        themeSkinName = ThemeSkinUtil.getInstance().getListPageSkinName();
        RecipientPickerFragment conversationFragment = findConversationFragment();
        if (conversationFragment == null) {
            conversationFragment = new RecipientPickerFragment();
        }
        conversationFragment.setCallback(this);
        return conversationFragment;
    }

    /**
     * Same as prepareConversationFragment, except that a new picker comes from newEditInstance; an
     * existing picker is reused as it is, whatever mode it was created in.
     */
    private com.velrodex.sms.group2.RecipientPickerFragment newComposeFragment() {
        themeSkinName = ThemeSkinUtil.getInstance().getListPageSkinName();
        RecipientPickerFragment conversationFragment = findConversationFragment();
        if (conversationFragment == null) {
            conversationFragment = RecipientPickerFragment.newEditInstance();
        }
        conversationFragment.setCallback(this);
        return conversationFragment;
    }


    /**
     * Clears the cached skin so the compose page takes the conversation's own skin. The activity
     * is passed both as host and as draft item, and conversationParams must already be set because
     * it is passed in here.
     */
    private com.velrodex.sms.conversation4.ComposeFragment prepareComposeFragment() {
        themeSkinName = null;
        ComposeFragment composeFragment = findComposeFragment();
        if (composeFragment == null) {
            composeFragment = new ComposeFragment();
        }
        composeFragment.setActivity(this);
        composeFragment.setDraftItem(this);
        composeFragment.setConversationInfo(conversationParams);
        return composeFragment;
    }


    /**
     * conversationParams is resolved before super.onCreate; overrides such as
     * enableStatusBarPadding and enableStatusBarDecorView read it without a null check.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Restore the saved state first; fall back to the launching intent.
        if (savedInstanceState != null) {
            conversationParams = savedInstanceState.getParcelable(UI_STATE_KEY);
            if (conversationParams != null) {
                // A saved type 5 comes back as type 1; both load the compose fragment. The contact
                // list is rebuilt by parsing the saved filename and text with duplicates allowed,
                // as initParamsFromIntent does.
                if (conversationParams.getType() == 5) {
                    conversationParams.setType(1);
                }
                com.velrodex.sms.conversation5.ContactList messageInfo = new ContactList();
                messageInfo.parse(conversationParams.getFilename(), conversationParams.getText());
                messageInfo.setAllowDuplicates(true);
                conversationParams.setMessageInfo(messageInfo);
            }
        }
        if (conversationParams == null) {
            initParamsFromIntent(getIntent());
        }

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_conversation_message);

        // Runs after setContentView so the content_fragment container is in place when the root
        // fragment is added.
        loadInitialFragment();

        // Paired with unregisterPrefListener in onDestroy; changes reach the compose fragment
        // through onSharedPreferenceChanged.
        com.velrodex.sms.util.AppPrefs.registerPreferenceListener(getApplicationContext(), this);

        // The same five actions are tested in uiUpdateReceiver.
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_cov_page_ui_update");
        filter.addAction("action_all_page_ui_update");
        filter.addAction("action_custom_skin_lost_bast_skin_for_cov");
        filter.addAction("action_encrypted_communication_network_access");
        filter.addAction("action_encrypted_communication_status_change");
        AppUtils.registerReceiverCompat(this, uiUpdateReceiver, filter);

        StatsReporter.recordEvent(502); //打点

    }

    /**
     * Copies intent extras into conversationParams, merges shared attachments, finds a search
     * position and a thread id from a threads URI if needed, and finally settles the type that
     * loadInitialFragment switches on.
     */
    private void initParamsFromIntent(Intent intent) {
        if (conversationParams == null) {
            conversationParams = new ConversationUiState();
        }

        AppLog.logMessage(TAG, THREAD_ID_KEY + ":" + intent.getLongExtra(THREAD_ID_KEY, 0L));
        AppLog.logMessage(TAG, ADDRESS_KEY + ":" + intent.getStringExtra(ADDRESS_KEY));
        AppLog.logMessage(TAG, "uri:" + intent.getStringExtra(MSG_URI_KEY));

        // Extras map to setters with unrelated names: ADDRESS_KEY fills the filename,
        // CONVERSATION_NAME_KEY the text and HAS_NAME_KEY the starred flag; later code reads them
        // back through these setter names.
        conversationParams.setThreadId(intent.getLongExtra(THREAD_ID_KEY, 0L));
        conversationParams.setLocked(intent.getBooleanExtra(COMPOSE_MODE_KEY, false));
        conversationParams.setFilename(intent.getStringExtra(ADDRESS_KEY));
        conversationParams.setText(intent.getStringExtra(CONVERSATION_NAME_KEY));
        conversationParams.setStarred(intent.getBooleanExtra(HAS_NAME_KEY, false));

        // -1 marks a missing search message id; the search block below checks for it.
        conversationParams.setMessageId(intent.getLongExtra(SEARCH_MESSAGE_ID_KEY, -1L));


        conversationParams.setSortKey(intent.getStringExtra(SEARCH_HIGHLIGHT_STRING_KEY));
        String searchorTime = intent.getStringExtra(SEARCH_MESSAGE_TYPE_KEY);
        // With no search type, the search type falls back to the SEARCH_MESSAGE_ID_KEY string. Only
        // the value "time" later selects the time-based position lookup.
        conversationParams.setSearchType(TextUtils.isEmpty(searchorTime) ? SEARCH_MESSAGE_ID_KEY : searchorTime);

        // STOCK_THREAD_ID_KEY is stored as the subscription id; the threads URI fallback below may
        // overwrite it.
        conversationParams.setSubscriptionId(intent.getLongExtra(STOCK_THREAD_ID_KEY, 0L));
        conversationParams.setPageCount(intent.getIntExtra(LAUNCH_MODE_KEY, -1));
        conversationParams.setDate(intent.getLongExtra(MESSAGE_ID_KEY, -1L));


        conversationParams.setMimeType(intent.getType());
        conversationParams.setSaved(intent.getBooleanExtra(EXIT_ON_SENT, false));
        conversationParams.setAddress(intent.getStringExtra(SMS_BODY_KEY));
        conversationParams.setDisplayName(intent.getStringExtra(SUBJECT_KEY));
        conversationParams.setMediaUri(intent.getData());
        conversationParams.setErrorCode(0);
        conversationParams.setState(intent.getIntExtra(SCHEDULED_STATE, 0));
        conversationParams.setRetryCount(intent.getIntExtra(SCHEDULED_ID, -1));
        conversationParams.setPriority(intent.getIntExtra(SHOW_MESSAGE_SEARCH, 0));
        conversationParams.setLastUpdated(intent.getLongExtra(SEARCH_MESSAGE_TIME_KEY, -1));
        // ATTACHMENT_DATA is stored here first; handleStreamExtras and handleSystemShare may
        // replace it.
        conversationParams.setParts(intent.getParcelableArrayListExtra(ATTACHMENT_DATA));

        groupSendMode = intent.getBooleanExtra(GROUP_SEND_MODE, false);
        conversationParams.setContact((GroupChatData) intent.getParcelableExtra(SMS_GROUP_TEMPLATE_DATA));//群发模板
        // Unlike the other boolean extras, HAS_DRAFT defaults to true when absent.
        conversationParams.setPinned(intent.getBooleanExtra(HAS_DRAFT, true));
        conversationParams.setEncrypted(intent.getBooleanExtra(IS_FROM_BUBBLE, false));
        long threadId = conversationParams.getThreadId();
        // The thread label is looked up only for a positive id; the default 0 skips it.
        if (threadId > 0) {
            String draft = ContentTypes.getThreadLabel((int) threadId);
            conversationParams.setPreviewText(draft);
        }
        //是否是插入新地址


        boolean isGroupNewContact = intent.getBooleanExtra(GROUP_NEW_CONTACT, false);
        // Stream parsing runs first. When SHARE_TYPE is 1, handleSystemShare then replaces the
        // parts with the ATTACHMENT_DATA list unless that list is a single untyped or text/plain
        // item; a missing list sets the parts to null.
        handleStreamExtras(intent);
        if (intent.getIntExtra(SHARE_TYPE, 0) == 1) {
            handleSystemShare(intent);
        }

        // The contact list is built only when an address is present, from the address and the
        // conversation name.
        if (!TextUtils.isEmpty(conversationParams.getFilename())) {
            com.velrodex.sms.conversation5.ContactList contactList = new ContactList();
            contactList.parse(conversationParams.getFilename(), conversationParams.getText());
            contactList.setAllowDuplicates(true);
            conversationParams.setMessageInfo(contactList);
        }

        // A search id or a search time turns on search mode 2 and stores a position through
        // setHeight. With SEARCH_MESSAGE_TYPE_KEY equal to "time" the time lookup runs; otherwise
        // the id lookup runs, even when only a time was given, and then receives id -1.
        if (conversationParams.getMessageId() != -1 || conversationParams.getLastUpdated() != -1) {
            conversationParams.setSearchMode(2);

            int position;
            if (conversationParams.getSearchType().equals(TIME_KEY)) {
                position = ContentTypes.getPositionForTime((int) conversationParams.getThreadId(), conversationParams.getLastUpdated());
            } else {
                position = ContentTypes.getPositionForSearch((int) conversationParams.getThreadId(), (int) conversationParams.getMessageId());//通过id，type获得位置
            }
            conversationParams.setHeight(position);

            AppLog.logDefault("zqhsearchsugg", "ConversationActivity  searchid: " + conversationParams.getMessageId() + " ThreadId :" + conversationParams.getThreadId() + "psoition: " + position);
        }


        if (conversationParams.getParsedUri() == null && conversationParams.getThreadId() == 0) {
            Uri intentData = intent.getData();

            if (intentData != null && intentData.getPathSegments().size() >= 2) {
                String uriStr = intentData.toString();
                if (uriStr.startsWith(Telephony.Threads.CONTENT_URI.toString())) {
                    String subscription = intentData.getPathSegments().get(1);
                    try {
                        long stockThreadId = Long.parseLong(subscription);
                        long id = ContentTypes.resolveThreadId(stockThreadId);
                        conversationParams.setSubscriptionId(stockThreadId);
                        conversationParams.setThreadId(id);
                        if (id > 0) {
                            String draft = ContentTypes.getThreadLabel((int) id);
                            conversationParams.setPreviewText(draft);
                        }
                    } catch (NumberFormatException e) {
                        // A non-numeric segment is only logged; both ids keep their earlier
                        // values.
                        AppLog.logEverywhere(TAG, "Thread ID must be a Long.");
                    }


                }
            }
        }


        // The "pkey_composemessage_keyboardon" flag from the default preferences is stored through
        // setMms before resolveType runs.
        boolean allowMms = CommonUtils.getDefaultPreferences(this).getBoolean("pkey_composemessage_keyboardon", false);
        conversationParams.setMms(allowMms);
        // After resolveType, the checks below override the type in order, so the last match wins:
        // forward without preview gives 2, GROUP_NEW_CONTACT gives 5, scheduled state 3 gives 6
        // and a positive SCHEDULED_ID gives 1. For example, state 3 with scheduled id 7 ends as
        // type 1.
        conversationParams.resolveType();

        if(getIntent().getIntExtra(FORWARD_NO_PREVIEW,0)==1){
            conversationParams.setType(2);
        }

        if (isGroupNewContact) {
            conversationParams.setType(5);
        }
        if (conversationParams.getState() == 3) {
            conversationParams.setType(6);
        }

        if (conversationParams.getRetryCount() > 0) {
            conversationParams.setType(1);
        }


    }

    /**
     * Types 1, 3, 5 and 6 load the compose fragment and type 2 loads the recipient picker; any
     * other type leaves the container empty.
     */
    private void loadInitialFragment() {
        final Fragment contentFragment;
        if (conversationParams.getType() == 1
                || conversationParams.getType() == 3
                || conversationParams.getType() == 5
                || conversationParams.getType() == 6) {
            final ComposeFragment conversationFragment = prepareComposeFragment();
            AppLog.logDefault("savedInstanceState", "conversationFragment:" + (conversationFragment == null));

            contentFragment = conversationFragment;
            loadRootFragment(R.id.content_fragment, contentFragment);
        } else if (conversationParams.getType() == 2) {
            // The picker's extra tab is shown only for SHARE_TYPE 1 or 2.
            boolean is_show_extra_tab = getIntent().getIntExtra(SHARE_TYPE, 0) == 2 || getIntent().getIntExtra(SHARE_TYPE, 0) == 1;
            contentFragment = newComposeFragment();
            ((RecipientPickerFragment) contentFragment).setAutoEditMode(groupSendMode);
            ((RecipientPickerFragment) contentFragment).setShowExtraTab(is_show_extra_tab); // 显示分享给
            loadRootFragment(R.id.content_fragment, contentFragment);
        }


    }

    /**
     * Used on share completion and on recipient removal; the main activity is opened before this
     * one finishes.
     */
    private void closeAndFinish() {
        ActivityLauncher.getInstance().openMainActivity(this);
        finish();
    }


    /**
     * Only intents carrying EXTRA_STREAM are parsed; the "result" and "name" extras go along as
     * text and subject. A null or empty result leaves the existing parts unchanged.
     */
    private void handleStreamExtras(Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras != null) {
            if (extras.containsKey(Intent.EXTRA_STREAM)) {
                String contentType = intent.getType();
                Object text = extras.get("result");
                Object streamObject = extras.get(Intent.EXTRA_STREAM);
                String action = intent.getAction();

                String subject = extras.getString("name");

                ArrayList<AttachmentData> list = AttachmentDataUtil.parseSharedIntent(this, extras, text, contentType, action, subject, streamObject);
                if (list != null && list.size() > 0) {
                    conversationParams.setParts(list);
                }
            }
        }
    }


    /**
     * Reached only for type 6. A compose fragment that is being removed ends the call. Otherwise
     * recipients are reset to null, then set to the new list, the pending load flag is consumed if
     * set, and pop() leaves the picker.
     */
    private void handleRecipients(List<RecipientEntry> data) {
        final ComposeFragment composeFragment = prepareComposeFragment();

        if (composeFragment.isRemoving()) {
            return;
        }

        composeFragment.setSelectedRecipients(null);
        composeFragment.setSelectedRecipients(data);


        if (pendingFragmentLoad) {
            pendingFragmentLoad = false;
            composeFragment.onSettingsResult(10, 0, null);
        }
        pop();
    }

    /**
     * Reached from onError. Loads the picker as the root and sets pendingFragmentLoad, so the next
     * type 6 selection also notifies the compose fragment.
     */
    private void showPendingFragment() {


        final com.velrodex.sms.group2.RecipientPickerFragment pickerFragment = prepareConversationFragment();
        if (pickerFragment.isRemoving()) {
            return;
        }

        pendingFragmentLoad = true;
        loadRootFragment(R.id.content_fragment, pickerFragment);
    }

    /**
     * Takes the shared attachments from the "attachmentdata" extra; a single
     * attachment without a type or of type text/plain is ignored.
     *
     * @param intent The intent to handle.
     */
    private void handleSystemShare(Intent intent) {

        // Any other result replaces the parts, including a null list or a list of several items.
        ArrayList<AttachmentData> attachmentdata = intent.getParcelableArrayListExtra(ATTACHMENT_DATA);
        if (attachmentdata != null && attachmentdata.size() == 1) {
            String attachmenttype = attachmentdata.get(0).getMimeType();
            AppLog.logMessage(TAG, "systemShareMediaData attachmenttype: " + attachmenttype);
            if (TextUtils.isEmpty(attachmenttype) || attachmenttype.equals("text/plain")) {
                return;
            }
        }
        conversationParams.setParts(attachmentdata);

    }

    /**
     * Type 6 keeps its type and goes through handleRecipients. Any other type becomes 5, the
     * selection is written into conversationParams and the compose fragment is shown.
     */
    @Override
    public void onRecipientsSelected(List<RecipientEntry> data) {


        if (conversationParams.getType() == 6) {
            List<RecipientEntry> list = ConversationUtil.pickContactsToConversation(data, conversationParams);
            if (list == null) {
                return;
            }
            handleRecipients(list);

        } else {
            conversationParams.setType(5);
            // A single checked entry has its fields copied straight in: lastSeen to the thread id,
            // firstSeen to the subscription id, displayLabel and sourceUri to filename and text,
            // and dataType above 0 to starred. The contact list is then parsed again, reusing the
            // current list if one exists. Unchecked single entries and larger selections go to
            // fillConversationInfo.
            if (data.size() == 1) {
                if (data.get(0).checked) {
                    RecipientEntry recipientEntry = data.get(0);
                    conversationParams.setThreadId(recipientEntry.lastSeen);
                    conversationParams.setSubscriptionId(recipientEntry.firstSeen);
                    conversationParams.setFilename(recipientEntry.displayLabel);
                    conversationParams.setText(recipientEntry.sourceUri);
                    conversationParams.setStarred(recipientEntry.dataType > 0);
                    ContactList contactList = conversationParams.getMessageInfo();
                    if (contactList == null) {
                        contactList = new ContactList();
                    }
                    contactList.parse(conversationParams.getFilename(), conversationParams.getText());
                    contactList.setAllowDuplicates(true);
                    conversationParams.setMessageInfo(contactList);
                } else {
                    ConversationUtil.fillConversationInfo(data, conversationParams);
                }
            } else {
                ConversationUtil.fillConversationInfo(data, conversationParams);
            }
            // The fragment is shown only if it is neither added nor being removed; one already
            // added keeps its state and gets the new values only through the shared params.
            Fragment fragment = prepareComposeFragment();
            if (!fragment.isAdded() && !fragment.isRemoving()) {
                showHideFragment(R.id.content_fragment, fragment);
            }
        }
    }

    @Override
    public void onRecipientRemoved(String number) {
        // The removed number is not used; any removal leaves for the main activity.
        closeAndFinish();
    }

    @Override
    public void openClass(Class<?> cls) {

    }

    @Override
    public Menu addNormalBarItem(Menu docking) {
        return null;
    }

    @Override
    public Menu addEditBarItem(Menu docking) {
        return null;
    }

    @Override
    public ModeType getMultiModeType() {
        return null;
    }

    @Override
    public void modeChangeAfter() {

    }

    @Override
    protected boolean enableStatusBarPadding() {
        // Encrypted state comes from the IS_FROM_BUBBLE extra; when it is set, neither status bar
        // padding nor the decor view is enabled.
        return !conversationParams.getEncrypted();
    }

    @Override
    protected boolean enableStatusBarDecorView() {
        return !conversationParams.getEncrypted();
    }

    @Override
    public void initTint() {
        // In day mode, the custom skin color preference is used if the conversation's custom skin
        // has a color preference, or, without such a skin, if a global custom color exists;
        // otherwise the skin resources' primary color is used. Night mode takes the night variant
        // of the primary color.
        int color = !NightModeManager.isNightModeActive() ?
                (ThemeSkinUtil.isCovCustomSkin(conversationParams.getFilename()) ? ThemeSkinUtil.hasCustomSkinColorPref(conversationParams.getFilename()) : ThemeSkinUtil.getInstance().hasCustomCovColor()) ?
                        com.velrodex.sms.util.AppPrefs.getCustomSkinColor(MmsApp.getAppContext(), null) :
                        getRecouseSetting().getColorEx(R.string.col_col_primary) :
                AppUtils.getColorByStringId(R.string.col_col_primary, isNightMode());
        getTineSkin().setTintColor(color);
    }

    @Override
    public int getPreCheckTotal() {
        // Uses the compose fragment's count when one exists, otherwise the base class value;
        // getSelectItemId below follows the same rule.
        ComposeFragment composeFragment = findComposeFragment();
        if (composeFragment != null) {
            return composeFragment.getPreCheckTotal();
        }
        return super.getPreCheckTotal();
    }

    @Override
    public int getSelectItemId() {
        ComposeFragment composeFragment = findComposeFragment();
        if (composeFragment != null) {
            return composeFragment.getSelectItemId();
        }
        return super.getSelectItemId();
    }

    @Override
    protected void backOnNormalMode() {
        ComposeFragment composeFragment = findComposeFragment();
        // In normal mode back is offered to the compose fragment; its boolean result is not used
        // and the base implementation is not called.
        if (composeFragment != null) composeFragment.canHandleBack();
    }

    @Override
    public void updateSelectItem() {
        super.updateSelectItem();
        ComposeFragment composeFragment = findComposeFragment();
        if (composeFragment != null) composeFragment.updateSelectItem();
    }

    @Override
    public String getThemePageSkinName() {
        // Computed lazily and kept until cleared. Conversations that can open encrypted
        // communication use the "blue" skin; others use the skin stored for their address.
        if (TextUtils.isEmpty(themeSkinName)) {
            if (EncryptedCommunicationUtil.canOpenEncryptedCommunication(conversationParams.getFilename()))
                themeSkinName = "blue";
            else
                themeSkinName = ThemeSkinUtil.getInstance().getCovSkinName(conversationParams.getFilename());
        }
        return themeSkinName;
    }

    @Override
    public boolean checkTempPageFont(FontManager fontManager, boolean isPageCheck) {
        AppLog.logMessage(TAG, "checkTempPageFont:" + conversationParams.getFilename());
        // The font comes from the "pref_message_list_font" preference, scoped to the conversation
        // address.
        return FontManager.applyPageFont(this, fontManager, "pref_message_list_font", null, conversationParams.getFilename(), isPageCheck);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        // The compose fragment sees each touch first, but its handling cannot stop the normal
        // dispatch, which always follows.
        final ComposeFragment composeFragment = findComposeFragment();
        if (composeFragment != null) {
            composeFragment.handleTouch(event);
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean dispatchTrackballEvent(MotionEvent event) {
        final ComposeFragment composeFragment = findComposeFragment();
        if (composeFragment != null) {
            // Trackball events go to the fragment's handleTouchStart before the normal dispatch.
            composeFragment.handleTouchStart(event);
        }
        return super.dispatchTrackballEvent(event);

    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        // Key events go to the compose fragment and then always to the normal dispatch.
        final ComposeFragment composeFragment = findComposeFragment();
        if (composeFragment != null) {
            composeFragment.handleGenericKeyEvent(event);
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onResume() {
        AppLog.logMessage(TAG, "");
        super.onResume();

        StatsReporter.recordEvent(501); //打点
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When a compose fragment exists its answer is returned directly and the base onKeyDown is
        // not called.
        ComposeFragment  composeFragment  = findComposeFragment();
        if (composeFragment != null){
             return  composeFragment.handleKeyDown(keyCode ,event);
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // The compose fragment saves its reply state first; then a clone, not the live object,
        // goes into the bundle under UI_STATE_KEY.
        ComposeFragment composeFragment = findComposeFragment();
        if (composeFragment != null) composeFragment.saveReplyState();

        outState.putParcelable(UI_STATE_KEY, conversationParams.clone());
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Removes the preference listener and receiver registered in onCreate.
        com.velrodex.sms.util.AppPrefs.unregisterPrefListener(getApplicationContext(), this);

        unregisterReceiver(uiUpdateReceiver);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String command) {
        ComposeFragment composeFragment = findComposeFragment();
        // Forwarded only to a compose fragment that is added and not detached.
        if (composeFragment != null && composeFragment.isAdded() && !composeFragment.isDetached()) {
            composeFragment.onSharedPreferenceChanged(sharedPreferences, command);
        }
    }

    @Override
    public boolean onOptionsItemSelected(int itemId) {
        return false;
    }

    @Override
    public void onError() {
        showPendingFragment();
    }

    /**
     * Starts a recipient picker pre-filled with tos through startWithPop, creating an edit
     * instance if no picker exists yet.
     */
    public void showComposeFragment(List<RecipientEntry> tos) {
        final com.velrodex.sms.group2.RecipientPickerFragment pickerFragment = newComposeFragment();
        pickerFragment.setInitialRecipients(tos);
        startWithPop(R.id.content_fragment, pickerFragment);
    }

    public boolean hasComposeFragment() {
        // True when a recipient picker fragment is found.
        return findConversationFragment() != null;
    }

}
