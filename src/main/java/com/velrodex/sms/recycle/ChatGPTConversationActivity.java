/*
 * Runs a chat screen for one robot conversation. It reads the conversation id, address, search
 * target, type and optional prefilled question from the launching Intent. It then feeds a
 * MessageRecyclerAdapter from a ConversationLoader, whose ChatGPTConversationData listener swaps
 * in cursors and handles scrolling. Typed or dictated text goes out through
 * RobotMessageUtil.sendMessageToChatGpt, and the send, image-send and voice buttons swap in and
 * out with the text length and the picture preference. A long press on a message offers copy,
 * share, read-aloud through TextToSpeech, or delete. Edit mode, inherited from the base activity,
 * supports multi-select copying.
 */
package com.velrodex.sms.recycle;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.loader.app.LoaderManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.velrodex.nextsms.MmsApp;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.background3.BgRecourseUtil;
import com.velrodex.sms.base.NightModeManager;
import com.velrodex.sms.base.ScreenLockActivity;
import com.velrodex.sms.base.ThemeColors;
import com.velrodex.sms.base.ToolbarActivity;
import com.velrodex.sms.loader.ConversationLoader;
import com.velrodex.sms.loader.LoaderFactory;
import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.conversation2.ChatGPTConversationData;
import com.velrodex.sms.conversation3.ConvAvatarUtil;
import com.velrodex.sms.conversation5.ScheduleTask;
import com.velrodex.sms.conversation5.ScheduledSendInfo;
import com.velrodex.sms.conversation6.ConversationUtil;
import com.velrodex.sms.conversation6.RobotMessageUtil;
import com.velrodex.sms.dialog2.ThemedAlertDialog;
import com.velrodex.sms.res.ResourceIds;
import com.velrodex.sms.msgitem.MsgItemView;
import com.velrodex.sms.skin.ThemeSkinUtil;
import com.velrodex.sms.store.popup.MenuModel;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.ui.base.StatsReporter;
import com.velrodex.sms.ui2.MessageRecyclerAdapter;
import com.velrodex.sms.ui2.MessageItem;
import com.velrodex.sms.ui2.MsgDrawables;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.util.ColorStyles;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Handles clicks for the send, image-send and audio buttons. Selection state such as isEditMode,
 * isSelectAll, getCheckIds and getNoCheckIds comes from the base activity chain.
 */
public class ChatGPTConversationActivity extends ScreenLockActivity implements View.OnClickListener {
    private static final String TAG = "ChatGPTConversationActivity";

    /**
     * Intent extra keys read in initData. When an extra is absent, the id defaults to -1, the
     * search id to -1, the search date to 0, the type to 1, and the prefilled text to null.
     */
    public static final String EXTRA_COV_ID = "robot_cov_id";
    public static final String EXTRA_COV_ADDRESS = "robot_cov_address";
    public static final String EXTRA_COV_SEARCH_ID = "robot_cov_search_id";
    public static final String EXTRA_COV_SEARCH_DATE = "robot_cov_search_date";
    public static final String EXTRA_TYPE_KEY = "robot_type_key";
    public static final String EXTRA_ASK_MSG_KEY = "robot_ask_msg_key";
    /**
     * Request code for the TTS check started in launchTtsInstall and handled first in
     * onActivityResult. REQUEST_SPEECH below is the request code for the speech recognizer.
     */
    public static final int REQUEST_TTS_CHECK = 14;
    private static final int REQUEST_SPEECH = 2;
    /**
     * Filled lazily by getThemePageSkinName and reused afterwards.
     */
    private String themeSkinName;

    private Context context;
    private int convId;
    private String convAddress;
    /**
     * A value of -1 means there is no search target; initData turns on needScrollToSearch only for
     * values above zero.
     */
    private long searchId = -1;
    private long searchDate = 0;
    private int convType;
    /**
     * One-shot flag: onDataChanged clears it after the first scroll, so later cursor updates do
     * not jump back to the search hit.
     */
    private boolean needScrollToSearch = false;
    /**
     * Stops updateSelectItem from leaving edit mode while nothing has been selected yet. It
     * becomes false once at least one item is checked, and modeChangeAfter sets it back to true.
     */
    private boolean shouldExitEditMode;

    private ConversationLoader<ChatGPTConversationData> conversationLoader;
    private LinearLayoutManager layoutManager;
    private MessageRecyclerAdapter adapter;

    private RecyclerView messageList;
    private LinearLayout sendPanel;
    private ImageButton sendButton;
    private ImageButton imageSendButton;
    private LinearLayout sendLayout;
    private ImageButton audioButton;
    /**
     * Stays null until the TTS check returns a positive result code. onPause shuts the engine down
     * and nulls it, so the next read-aloud runs the check again.
     */
    private TextToSpeech tts = null;
    /**
     * Set by the message menu before speakMessage. ttsInitListener speaks it once the newly
     * created engine finishes starting.
     */
    private String pendingSpeechText;
    /**
     * Mirrors the chatgpt_enable_picture_key preference. It is read in initData and re-read in
     * onSharedPreferenceChanged.
     */
    private boolean pictureEnabled = false;

    /**
     * Adapter callbacks. Search and selection queries return fixed empty values, while batch mode
     * and checked state delegate to the inherited edit-mode state.
     */
    private MessageRecyclerAdapter.MessageActionListener adapterListener = new MessageRecyclerAdapter.MessageActionListener() {
        @Override
        public String getQuery() {
            return null;
        }

        @Override
        public String getSearchText() {
            return null;
        }

        @Override
        public long getThreadId() {
            return 0L;
        }

        @Override
        public long getSelectedId() {
            return -1;
        }

        @Override
        public int getSelectedCount() {
            return 0;
        }

        @Override
        public boolean isBatchMode() {
            return isEditMode();
        }

        @Override
        public boolean isChecked(int checkkey) {
            return checkKeyOnBatch(checkkey);
        }

        @Override
        public boolean isSelectionActive() {
            return false;
        }

        @Override
        public boolean isSearchMode() {
            return false;
        }

        // The check key is message.timestamp cast to int, keeping only its low 32 bits, and the
        // same cast is used when reading back the checked state. In edit mode a long press toggles
        // the row; otherwise it opens the per-message menu.
        @Override
        public void onItemLongClick2(View v, MsgItemView itemView, MessageItem message) {
            if (isEditMode()) {
                clickCheckKey((int) message.timestamp, message);
                itemView.setIsChecked(isChecked((int) message.timestamp));
            } else {
                showMessageMenu(message);
            }
        }

        @Override
        public void onItemClick3(View v, MsgItemView itemView, MessageItem message) {
            // A plain tap does something only in edit mode, where it toggles the row exactly as a
            // long press does.
            if (isEditMode()) {
                clickCheckKey((int) message.timestamp, message);
                itemView.setIsChecked(isChecked((int) message.timestamp));
            }
        }

        @Override
        public void showDetail(MessageItem message, ScheduleTask task) {

        }

        @Override
        public ScheduledSendInfo getItemSettings(MessageItem item) {
            return null;
        }

        @Override
        public int getMessageType() {
            return 4;
        }
    };
    /**
     * The init status is only logged. Whatever text showMessageMenu stored in pendingSpeechText is
     * then handed to speak.
     */
    private TextToSpeech.OnInitListener ttsInitListener = new TextToSpeech.OnInitListener() {
        @Override
        public void onInit(int i) {
            AppLog.logMessage("", "tts oninit,value:" + i);
            speak(pendingSpeechText);
        }
    };
    private EditText mTextEditor;

    /**
     * In select-all mode, walks adapter positions and returns the first id not in the excluded
     * set. For example, with ids 7, 8, 9 and 7 unchecked, it returns 8. Otherwise it returns the
     * first key of the checked SparseArray, whose keys are kept sorted, so this is the smallest
     * checked id. Returns -1 when nothing qualifies.
     */
    private int getFirstCheckedId() {
        if (isSelectAll()) {
            int size = adapter.getItemCount();
            for (int i = 0; i < size; i++) {
                int id = (int) adapter.getItemId(i);
                if (getNoCheckIds().get(id) != null) {
                    continue;
                }
                return id;
            }
        } else {
            if (getCheckIds().size() > 0) {
                return getCheckIds().keyAt(0);
            }

        }
        return -1;
    }

    /**
     * Uses the same two selection modes as getFirstCheckedId but collects every match. In
     * select-all mode the result is in adapter order; otherwise it is in ascending key order.
     */
    private List<Integer> getCheckedMessageIds() {
        List<Integer> checkedMessageIds = new ArrayList<>();
        if (isSelectAll()) {
            int count = adapter.getItemCount();
            for (int i = 0; i < count; i++) {
                int id = (int) adapter.getItemId(i);
                if (getNoCheckIds().get(id) != null) {
                    continue;
                }
                checkedMessageIds.add(id);
            }
        } else {
            SparseArray checkedPos = getCheckIds();
            for (int i = 0; i < checkedPos.size(); i++) {
                int id = checkedPos.keyAt(i);
                checkedMessageIds.add(id);
            }
        }
        return checkedMessageIds;
    }

    /**
     * Without an engine this only starts the check flow. The text is spoken later through
     * pendingSpeechText once onActivityResult creates the engine and onInit fires.
     */
    public void speakMessage(MessageItem message) {
        if (tts == null) {
            launchTtsInstall();
        } else {
            speak(message.bodyPreview);
        }
    }

    /**
     * The action string comes from hcautz's convertString, and the result arrives under
     * REQUEST_TTS_CHECK. An exception from startActivityForResult is swallowed, leaving tts null
     * and nothing spoken.
     */
    private void launchTtsInstall() {
        if (tts == null) {
            Intent intent = new Intent();
            intent.setAction(hcautz.getInstance().convertString(
                    "C112FF87ABE99E9BD13C3BD82036E788B60EF5568A7C6D696782B0C12805C9D5F4939B3B94FC0060"));
            try {
                startActivityForResult(intent, REQUEST_TTS_CHECK);
            } catch (Exception e) {

            }
        }
    }

    /**
     * Returns -1 when there is no search target. Otherwise it subtracts the count from
     * RobotMessageUtil.countRobotMessages for this conversation, search id and search date from
     * the total. For example, a total of 50 and a count of 12 gives position 38.
     */
    private int computeScrollPosition(int totalCount) {
        int pos = -1;

        if (needScrollToSearch) {

            int rCount = RobotMessageUtil.countRobotMessages(convId, (int) searchId, searchDate);
            pos = totalCount - rCount;
        }

        return pos;
    }

    private ChatGPTConversationData.ChatGPTDataListener conversationListener = new ChatGPTConversationData.ChatGPTDataListener() {
        @Override
        public void onNoMatch(String errorText) {
            AppLog.logMessage(TAG, "closeConversation ");
        }

        @Override
        public void onLoaded(ChatGPTConversationData conversation) {
            AppLog.logMessage(TAG, "onConversationMetadataUpdated ");
            updateTitleFromConversation(conversation);
        }

        // Swaps the cursor into the adapter. When the cursor is null, the loader is released and
        // the adapter enabled before the swap. It then performs the one-time scroll to the search
        // position, and finally scrolls to the bottom whenever the list is not already there.
        @Override
        public void onDataChanged(ChatGPTConversationData conversation, Cursor cursor, MessageItem lastItem, int lastSyncStatus) {

            if (cursor == null) {
                conversationLoader.release();
                adapter.setEnabledFlag(true);
                adapter.swapCursor(cursor);

            }
            adapter.swapCursor(cursor);

            if (needScrollToSearch) {
                // The total is the adapter's item count after the swap above, so the position
                // matches the newly loaded rows.
                int pos = computeScrollPosition(getPreCheckTotal());
                AppLog.logMessage(TAG, "onConversationMessagesCursorUpdated start scroll pos: " + pos);
                layoutManager.scrollToPosition(pos);
                needScrollToSearch = false;
            }

            boolean isScrolledToBottom = ConversationUtil.isScrolledToBottom(messageList);
            AppLog.logMessage(TAG, "onConversationMessagesCursorUpdated scrolledToBottom: " + isScrolledToBottom);
            if (!isScrolledToBottom) {
                scrollToBottom();
            }
        }
    };

    /**
     * Asks BgRecourseUtil for this address's background, passing whether the screen is in
     * landscape. The callback sets the window background only while context is set and the
     * activity is not finishing, so a late result is ignored.
     */
    private void loadBackground() {

        BgRecourseUtil.getInstance().loadConversationBg(MmsApp.getAppContext(), getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE,
                convAddress, new ConvAvatarUtil.AvatarCallback() {
                    @Override
                    public void onLoaded(Drawable drawable) {

                        if (null != context && !((Activity) context).isFinishing()) {
                            AppLog.logMessage(TAG, "initConvListBackground onLoadFinish useresource");
                            getWindow().setBackgroundDrawable(drawable);
                        }
                    }
                });
    }

    /**
     * Must run after initViews, because it writes to mTextEditor, messageList and the send
     * buttons. MsgDrawables.init here must precede setViewSkin, which reads
     * MsgDrawables.getInstance.
     */
    private void initData() {
        context = this;
        pictureEnabled = AppPrefs.getBooleanWithFallback(this, "chatgpt_enable_picture_key", true, null);
        shouldExitEditMode = true;
        convId = getIntent().getIntExtra(EXTRA_COV_ID, -1);
        convAddress = getIntent().getStringExtra(EXTRA_COV_ADDRESS);
        searchId = getIntent().getLongExtra(EXTRA_COV_SEARCH_ID, -1);
        searchDate = getIntent().getLongExtra(EXTRA_COV_SEARCH_DATE, 0);
        convType = getIntent().getIntExtra(EXTRA_TYPE_KEY, 1);
        String mesText = getIntent().getStringExtra(EXTRA_ASK_MSG_KEY);
        // setText fires the TextWatcher added in setListeners. By this point pictureEnabled and
        // convType have already been read, so the button visibility it computes is correct.
        mTextEditor.setText(mesText);

        if (searchId > 0) {
            needScrollToSearch = true;
        }
        MsgDrawables.init(this, convAddress);

        mTextEditor.setHint(ResourceIds.StringRes.send_message_via_carrier_hint);
        adapter = new MessageRecyclerAdapter(this, null, adapterListener, this);
        messageList.setAdapter(adapter);

        // A loader that already exists is reused, and a new ChatGPTConversationData is attached
        // only when none was created. prepare and startLoading then run in both cases.
        conversationLoader = LoaderFactory.create(this);
        if (!conversationLoader.isLoaderCreated()) {
            AppLog.logDefault(TAG, "initData create load recycle message data");
            ChatGPTConversationData conversationData = new ChatGPTConversationData(this, "" + convId, conversationListener);
            conversationLoader.addConversation(conversationData);
        }
        conversationLoader.prepare();
        AppLog.logDefault(TAG, "initData load recycle message data--start");
        conversationLoader.getConversation().startLoading(LoaderManager.getInstance(this), conversationLoader);
        loadBackground();
        // Both calls depend on pictureEnabled and convType read above. updateSendButtons reflects
        // any prefilled question.
        updateSendLayoutHeight();
        updateSendButtons(mTextEditor.getText().length());
    }

    /**
     * A fixed 92 dp height is used while image sending is allowed; otherwise the send area wraps
     * its content. setViewSkin and preference changes call this again.
     */
    private void updateSendLayoutHeight() {
        ConstraintLayout.LayoutParams layoutparams = (ConstraintLayout.LayoutParams) sendLayout.getLayoutParams();
        if (isImageSendAllowed()) {
            layoutparams.height = CommonUtils.dpToPx(92.0F);
        } else {
            layoutparams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }

        sendLayout.setLayoutParams(layoutparams);
    }

    // Image replies need the picture setting and are not offered for robot type 2
    private boolean isImageSendAllowed() {
        return pictureEnabled && convType != 2;
    }

    /**
     * Stacking from the end makes a short conversation sit at the bottom, next to the input panel,
     * as in a chat view.
     */
    private void initViews() {
        messageList = this.findViewById(ResourceIds.IdRes.robot_msg_msg_recy);
        sendPanel = this.findViewById(ResourceIds.IdRes.robot_msg_sendpanl_ly);
        sendButton = this.findViewById(ResourceIds.IdRes.robot_msg_sender_btn);
        mTextEditor = this.findViewById(ResourceIds.IdRes.robot_msg_ed);
        sendLayout = this.findViewById(ResourceIds.IdRes.sendlayout_ly);
        audioButton = this.findViewById(ResourceIds.IdRes.robot_msg_audio_btn);
        imageSendButton = this.findViewById(ResourceIds.IdRes.robot_msg_img_sender_btn);
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setStackFromEnd(true);
        messageList.setLayoutManager(layoutManager);
        sendButton.setOnClickListener(this);
        imageSendButton.setOnClickListener(this);
        audioButton.setOnClickListener(this);
        setListeners();
    }

    /**
     * Returns true for zero checked items or more than five, and false for one to five. For
     * example, 3 gives false, while 0 and 6 give true. copySelectedMessages shows the max-limit
     * snackbar whenever this returns true.
     */
    private boolean isCopyLimitExceeded() {
        int count = getCheckedCount(getPreCheckTotal());
        if (count == 0) {
            return true;
        } else if (count > 5) {
            return true;
        }
        return false;
    }

    /**
     * The IME send action sends the text, a tap on the editor scrolls the list to the bottom, and
     * every text change refreshes the send buttons.
     */
    private void setListeners() {
        mTextEditor.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                if (i == EditorInfo.IME_ACTION_SEND) {
                    sendMessage();
                    // Returning true consumes the send action, so the IME does not handle it
                    // further.
                    return true;
                }
                return false;
            }
        });
        mTextEditor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean isScrolledToBottom = ConversationUtil.isScrolledToBottom(messageList);
                AppLog.logMessage(TAG, "setOnClickListener scrolledToBottom: " + isScrolledToBottom);
                if (!isScrolledToBottom) {
                    scrollToBottom();
                }
            }
        });
        mTextEditor.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                updateSendButtons(mTextEditor.getText().length());
            }
        });
    }

    /**
     * Does nothing before initData has created the adapter.
     */
    private void scrollToBottom() {
        if (adapter != null) {
            layoutManager.scrollToPosition(adapter.getItemCount() - 1);
        }

    }

    /**
     * The text button and the IME send action pass type 1, while the image button passes type 0.
     * Both go straight through to sendMessageToChatGpt together with convType.
     */
    private void sendMessage() {
        sendMessageWithType(1);
    }

    private void sendMessageWithType(int type) {
        // Records stats event 445, sends the editor's current text for this conversation, then
        // empties the editor.
        StatsReporter.recordEvent(445);
        String message = mTextEditor.getText().toString();
        RobotMessageUtil.sendMessageToChatGpt(convId, message, convType, type);
        clearInput();
    }

    /**
     * Dispatches the three buttons registered in initViews by view id.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == ResourceIds.IdRes.robot_msg_sender_btn) {
            sendMessage();
        } else if (id == ResourceIds.IdRes.robot_msg_img_sender_btn) {
            sendMessageWithType(0);
        } else if (id == ResourceIds.IdRes.robot_msg_audio_btn) {
            startSpeechRecognition();
        }
    }

    /**
     * The order matters: the layout must be set before views are found, views before initData uses
     * them, and initData before setViewSkin reads MsgDrawables.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.LayoutRes2.activity_robot_conversation);
        createModeType(ToolbarActivity.ModeType.ToolBar);
        // Registers this activity for the preference callbacks handled in
        // onSharedPreferenceChanged; onDestroy unregisters it.
        AppPrefs.registerPreferenceListener(this, this);
        initSuper();
        initViews();
        initData();
        setViewSkin();
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        AppPrefs.unregisterPrefListener(this, this);
        // The loader is released only if it was actually created, so a teardown before initData
        // finished is skipped.
        if (conversationLoader != null && conversationLoader.isLoaderCreated()) {
            conversationLoader.release();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dropping the engine here means every read-aloud after a resume first goes through the
        // TTS check again.
        if (tts != null) {
            tts.shutdown();
            tts = null;
        }
    }

    /**
     * In edit mode, shows the selected checkbox icon once every item is checked. It leaves edit
     * mode when the count falls back to zero after having been above zero. For example, entering
     * edit mode with 0 selected stays put, selecting 1 clears shouldExitEditMode, and then
     * deselecting it calls goNormalMode.
     */
    @Override
    public void updateSelectItem() {
        super.updateSelectItem();
        if (isEditMode()) {
            int selectedCount = getCheckedCount(getPreCheckTotal());
            int resourcesId = ResourceIds.DrawableRes2.nav_checkbox;
            if (selectedCount == getPreCheckTotal()) {
                resourcesId = ResourceIds.DrawableRes2.nav_checkbox_selected;
            }
            getEditMenus().findItem(ResourceIds.IdRes.common4_menu4).setIcon(resourcesId);
            if (selectedCount == 0) {
                if (!shouldExitEditMode) {
                    goNormalMode();
                }
            } else {
                shouldExitEditMode = false;
            }
        }

    }

    /**
     * In the edit bar, the first item becomes Copy and the fourth becomes Select all, while the
     * second and third are hidden.
     */
    @Override
    public Menu addEditBarItem(Menu menu) {
        getMenuInflater().inflate(ResourceIds.MenuRes.common_menu_4, menu);
        menu.findItem(ResourceIds.IdRes.common4_menu1).setTitle(ResourceIds.StringRes.copy).setIcon(ResourceIds.DrawableRes2.nav_copy);

        menu.findItem(ResourceIds.IdRes.common4_menu2).setVisible(false);
        menu.findItem(ResourceIds.IdRes.common4_menu3).setVisible(false);
        menu.findItem(ResourceIds.IdRes.common4_menu4).setTitle(ResourceIds.StringRes.menu_select_all).setIcon(ResourceIds.DrawableRes2.nav_checkbox);

        return menu;
    }

    /**
     * The normal bar shows the settings item; the delete-all item is built but hidden.
     */
    @Override
    public Menu addNormalBarItem(Menu menu) {
        getMenuInflater().inflate(ResourceIds.MenuRes.common_menu, menu);
        menu.findItem(ResourceIds.IdRes.menu1).setTitle(ResourceIds.StringRes.date_time_set).setIcon(getCustomDrawable(ResourceIds.StringRes.dr_nav_setting));
        menu.findItem(ResourceIds.IdRes.menu2).setTitle(ResourceIds.StringRes.delete).setIcon(getCustomDrawable(ResourceIds.StringRes.dr_nav_delete)).setVisible(false);
        return menu;
    }

    /**
     * On finger-up, if the touch falls above the send panel, hides the soft keyboard, so tapping
     * the message list dismisses typing.
     */
    public void hideKeyboardOnTouch(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (ConversationUtil.isEventAboveView(event, sendPanel)) {
                ConversationUtil.hideKeyboard(this, mTextEditor);
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Runs before normal dispatch, so it sees every touch even when a child view consumes it.
        hideKeyboardOnTouch(event);
        return super.dispatchTouchEvent(event);
    }

    /**
     * Always returns false. menu1 is checked in a separate if statement, opens
     * ChatGptSettingsActivity, and then matches none of the following branches.
     */
    @Override
    public boolean onOptionsItemSelected(int resourcesId) {
        if (resourcesId == ResourceIds.IdRes.menu1) {
            Intent intent = new Intent(this, ChatGptSettingsActivity.class);
            startActivity(intent);

        }
        if (resourcesId == ResourceIds.IdRes.menu2) {
            ThemedAlertDialog.Builder.createAdaptive(context)
                    .setTitleRes(ResourceIds.StringRes.confirm_dialog_title)
                    .setMessage(getString(ResourceIds.StringRes.str_delete_all_msg))
                    .negativeButtonText(context.getString(ResourceIds.StringRes.no), null)
                    .positiveButtonText(context.getString(ResourceIds.StringRes.key_comfirm), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The arguments true and -1 ask RobotMessageUtil to delete the whole
                            // conversation rather than a single message.
                            RobotMessageUtil.deleteRobotMessage(true, -1L, convId);

                        }
                    }).show2();
        } else if (resourcesId == ResourceIds.IdRes.common4_menu1) {
            copySelectedMessages();
        } else if (resourcesId == ResourceIds.IdRes.common4_menu2) {
            // With exactly one item checked, loads it by id and shares it. With any other count,
            // copies the text of all checked ids.
            if (getCheckedCount(getPreCheckTotal()) == 1) {
                MessageItem mmsMessageItem = RobotMessageUtil.loadMessage(context, getFirstCheckedId());
                RobotMessageUtil.shareMessage(mmsMessageItem);
            } else {
                RobotMessageUtil.copyMessagesText(context, getCheckedMessageIds());
            }
        } else if (resourcesId == ResourceIds.IdRes.common4_menu3) {
            goNormalMode();
        } else if (resourcesId == ResourceIds.IdRes.common4_menu4) {
            if (isEditMode()) {
                // Select-all toggles only while in edit mode.
                toggleSelectAll();
            }
        }
        return false;
    }

    /**
     * For one to five checked items, loads each by id and appends its share text or body, with no
     * separator between messages. If any item has neither, it shows the min-limit snackbar and
     * copies nothing. On success it copies to the clipboard, shows a toast and leaves edit mode.
     */
    private void copySelectedMessages() {
        if (!isCopyLimitExceeded()) {
            List<Integer> checkedMessageIds = getCheckedMessageIds();
            StringBuffer sb = new StringBuffer();
            for (Integer id : checkedMessageIds) {
                MessageItem mmsMessageItem = RobotMessageUtil.loadMessage(this, id);
                if (mmsMessageItem.parseShortLink()) {
                    sb.append(mmsMessageItem.getShareType());
                } else if (mmsMessageItem.isSms()) {
                    sb.append(mmsMessageItem.bodyPreview);
                } else if (mmsMessageItem.isMms() && mmsMessageItem.bodyPreview != null) {
                    sb.append(mmsMessageItem.bodyPreview);
                } else {
                    Snackbar.make(messageList, ResourceIds.StringRes.messgae_copy_minlimit, Snackbar.LENGTH_SHORT).show();
                    return;
                }
            }
            ConversationUtil.copyToClipboard(this, sb);
            Toast.makeText(this, ResourceIds.StringRes.recyle_copy_message_success_str, Toast.LENGTH_LONG).show();
            goNormalMode();
        } else {
            Snackbar.make(messageList, ResourceIds.StringRes.messgae_copy_maxlimit, Snackbar.LENGTH_SHORT).show();

        }
    }

    /**
     * The TTS check is handled before the RESULT_OK test, because RESULT_OK is -1 and a positive
     * check code would otherwise return early. A positive code creates the engine; anything else
     * launches the platform's install-TTS-data action.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_TTS_CHECK) {
            AppLog.logMessage("", "tts check tts return:" + resultCode);
            if (resultCode > 0) {
                tts = new TextToSpeech(this, ttsInitListener);
            } else {
                final Intent intent = new Intent();
                intent.setAction("android.speech.tts.engine.INSTALL_TTS_DATA");
                AppUtils.startActivitySafely(this, intent);

            }
        }

        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_SPEECH:
                // Only the first recognizer match is used. It is appended, so dictated text adds
                // to what was already typed instead of replacing it.
                List<String> matches = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                if (matches != null && matches.size() > 0) {
                    String speechText = matches.get(0);
                    AppLog.logDefault(TAG, "speech to text result matches size：" + matches.size());
                    AppLog.logDefault(TAG, "speech to text result matches text：" + speechText);
                    AppLog.logDefault(TAG, "mTextEditor state: " + (mTextEditor == null) + "speechText: " + speechText);
                    mTextEditor.append(speechText);
                } else {
                    AppLog.logDefault(TAG, "speech to text result matches is null/size is 0");
                }
                break;
        }
    }

    /**
     * Does nothing while tts is null. On API 21 and above it logs the available languages and uses
     * the four-argument speak, with the md5 of the text as utterance id. Older versions use the
     * three-argument form. QUEUE_FLUSH cuts off anything currently being spoken.
     */
    private void speak(String content) {
        if (tts != null) {
            if (AppUtils.isSdkAtLeast21()) {
                Set<Locale> locales = tts.getAvailableLanguages();
                if (locales != null) {
                    Iterator<Locale> it = locales.iterator();
                    while (it.hasNext()) {
                        Locale ttsLocale = it.next();
                        AppLog.logMessage("", "tts available language:" + ttsLocale.toString());
                    }
                }
                AppLog.logMessage("", "tts text:" + content);
                int i = tts.speak(content, TextToSpeech.QUEUE_FLUSH, null, AppUtils.md5Hex(content));
                AppLog.logMessage("", "tts speak return:" + i);

            } else {
                tts.speak(content, TextToSpeech.QUEUE_FLUSH, null);
            }
        }
    }

    /**
     * Returns the adapter's item count, or 0 before the adapter exists. It is the total used for
     * select-all checks and selected counts.
     */
    @Override
    public int getPreCheckTotal() {
        if (adapter != null) {
            return adapter.getItemCount();
        }
        return 0;
    }

    /**
     * Rebinds every row so check marks follow the new mode, and re-arms the guard used by
     * updateSelectItem.
     */
    @Override
    public void modeChangeAfter() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        shouldExitEditMode = true;
    }

    @Override
    public ToolbarActivity.ModeType getMultiModeType() {
        return null;
    }

    /**
     * Computed once from ThemeSkinUtil and cached in themeSkinName.
     */
    @Override
    public String getThemePageSkinName() {
        if (TextUtils.isEmpty(themeSkinName)) {
            themeSkinName = ThemeSkinUtil.getInstance().getCovSkinName(null);
        }
        return themeSkinName;
    }

    /**
     * Menu codes are 10 for copy (skipped when the body is empty), 11 for share, 12 for read aloud
     * and 13 for delete after confirmation. The delete call passes the message timestamp and
     * thread id. For MMS it also passes the first part's data URI; otherwise it passes null.
     */
    private void showMessageMenu(MessageItem mMsgItem) {
        final MessageItem message = mMsgItem;
        RobotMessageUtil.showMessageMenu(this, mMsgItem, new MenuModel(), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 10) {
                    if (TextUtils.isEmpty(message.bodyPreview)) {
                        AppLog.logMessage(TAG, "COPY empty msg");
                        return;
                    }
                    ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    cmb.setPrimaryClip(ClipData.newPlainText(message.bodyPreview, message.bodyPreview));
                    Toast.makeText(context, ResourceIds.StringRes.copy_success, Toast.LENGTH_SHORT).show();
                } else if (which == 11) {
                    RobotMessageUtil.shareMessage(message);
                } else if (which == 12) {
                    pendingSpeechText = message.bodyPreview;
                    speakMessage(message);
                } else if (which == 13) {
                    ThemedAlertDialog.Builder.createAdaptive(context)
                            .setTitleRes(ResourceIds.StringRes.confirm_dialog_title)
                            .setMessage(getString(ResourceIds.StringRes.confirm_delete_message))
                            .negativeButtonText(context.getString(ResourceIds.StringRes.no), null)
                            .positiveButtonText(context.getString(ResourceIds.StringRes.key_comfirm), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    String fileName = message.isMms() ? (message.parts2.get(0)).getDataUri() : null;
                                    RobotMessageUtil.deleteRobotMessageAndPart(false, message.timestamp, message.threadId, fileName);
                                }
                            }).show2();
                }
            }
        });
    }

    /**
     * The recognizer's result returns to onActivityResult under REQUEST_SPEECH, and the prompt
     * text comes from the app context's resources.
     */
    private void startSpeechRecognition() {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        //语言模式和自由形式的语音识别
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        // 提示语音
        String prompt = MmsApp.getAppContext().getString(ResourceIds.StringRes.recognition_prompt_text);
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, prompt);

        startActivityForResult(intent, REQUEST_SPEECH);
    }

    /**
     * Uses the names as the title, falling back to the phone numbers when they are empty. The
     * subtitle is set only when it differs from the title, so a number-only contact gets a single
     * line.
     */
    private void updateTitleFromConversation(ChatGPTConversationData data) {
        String title = data.getNames3();
        String subtitle = data.getPhones3();
        if (TextUtils.isEmpty(title)) {
            title = subtitle;
        }
        updateTitle(title);
        if (!TextUtils.equals(title, subtitle)) {
            updateSubTitle(subtitle);
        }
    }

    private void setMenuEnabled(Menu menu, boolean enabled) {
        if (menu == null) {
            return;
        }
        try {
            if (menu.findItem(ResourceIds.IdRes.menu1) != null) {
                menu.findItem(ResourceIds.IdRes.menu1).setEnabled(enabled);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Flips between checking and unchecking everything, then rebinds all rows so their check marks
     * update.
     */
    private void toggleSelectAll() {
        if (isSelectAll()) {

            uncheckAll();
        } else {
            checkAll();
        }
        if (adapter != null) {

            adapter.notifyDataSetChanged();
        }
    }

    /**
     * With text present, shows send and, if allowed, image send, and hides voice. With no text,
     * shows only voice. The enabled flags follow whether the editor is empty, and are written only
     * when they change.
     */
    private void updateSendButtons(int length){

        if (length > 0) {
            audioButton.setVisibility(View.GONE);
            sendButton.setVisibility(View.VISIBLE);
            imageSendButton.setVisibility(isImageSendAllowed() ? View.VISIBLE : View.GONE);
        }else{
            audioButton.setVisibility(View.VISIBLE);
            sendButton.setVisibility(View.GONE);
            imageSendButton.setVisibility(View.GONE);
        }

        boolean enabled = !TextUtils.isEmpty(mTextEditor.getText());
        if (sendButton.isEnabled() != enabled) {
            sendButton.setEnabled(enabled);
        }
        if (imageSendButton.isEnabled() != enabled) {
            imageSendButton.setEnabled(enabled);
        }
    }
    private void clearInput() {
        // Setting null text already fires the watcher; the explicit call with 0 gives the same
        // empty-state buttons.
        mTextEditor.setText(null);
        updateSendButtons(0);
    }
    /**
     * Hides the toolbar background when the skin value is "0". Night mode swaps the hint color and
     * tints the send panel, while day mode gives sendLayout a skin background instead. It finishes
     * by recomputing the send area height.
     */
    @Override
    protected void setViewSkin() {
        super.setViewSkin();
        if ("0".equalsIgnoreCase(getStringEx("conversation_title_background_enable", false))) {
            hideToolbarBackground(getRecouseSetting());
        }
        Toolbar toolbar = getViewSetting().getToolbar();
        toolbar.setNavigationIcon(MsgDrawables.getInstance().getDrawableById(ResourceIds.StringRes.dr_nav_return));
        toolbar.setTitleTextColor(MsgDrawables.getInstance().getContactTitleColor());
        toolbar.setSubtitleTextColor(MsgDrawables.getInstance().getContactNumberColor());
        Drawable sendPanelDrawable = getCustomDrawable(ResourceIds.StringRes.dr_ic_sendmsg_edtly_bg);
        int editBoxTextColor = AppPrefs.getEditboxFontColorResolved(context, null, (MsgDrawables.getInstance().getColorByName("conversation_reply_editor_color")), NightModeManager.isNightModeActive());
        int editBoxHintTextColor = getColorEx("conversation_reply_editor_hint_color");
        if(NightModeManager.isNightModeActive()){

            editBoxHintTextColor = ThemeColors.getEditHitColor(context);
            int color = ThemeColors.getEditBgColor(context);
            sendPanelDrawable = ColorStyles.tintDrawable(sendPanelDrawable, color);

        }
        mTextEditor.setTextColor(editBoxTextColor);
        mTextEditor.setHintTextColor(editBoxHintTextColor);
        sendPanel.setBackground(sendPanelDrawable);
        if (!NightModeManager.isNightModeActive()) {
            Drawable bgDrawble = MsgDrawables.getInstance().getDrawableById(ResourceIds.StringRes.dr_stab_send_smail_bg);

            sendLayout.setBackground(bgDrawble);
        }

        sendButton.setBackground(getCustomDrawable(context.getString(ResourceIds.StringRes.dr_xml_sendbtn_bg)));
        sendButton.setImageResource(ResourceIds.DrawableRes2.ic_stab_chatgpt_txt_send);
        imageSendButton.setBackground(getCustomDrawable(context.getString(ResourceIds.StringRes.dr_xml_sendbtn_bg)));
        imageSendButton.setImageResource(ResourceIds.DrawableRes2.ic_stab_chatgpt_img_send);
        audioButton.setBackground(getCustomDrawable(context.getString(ResourceIds.StringRes.dr_xml_sendbtn_bg)));
        audioButton.setImageResource(ResourceIds.DrawableRes2.but_edit_send_voice_normal);
        updateSendLayoutHeight();

    }

    /**
     * Re-reads the picture preference and resizes the send area. Image-button visibility follows
     * on the next updateSendButtons call.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        super.onSharedPreferenceChanged(sharedPreferences, key);
        if (TextUtils.equals(key, "chatgpt_enable_picture_key")) {
            pictureEnabled = AppPrefs.getBooleanWithFallback(this, "chatgpt_enable_picture_key", true, null);
            updateSendLayoutHeight();
        }
    }
}
