package com.velrodex.sms.popup;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.speech.tts.TextToSpeech;
import android.telephony.PhoneNumberUtils;
import android.telephony.gsm.SmsMessage;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.velrodex.nextsms.MmsApp;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.action.MarkActionSender;
import com.velrodex.sms.action.MessageActionHandler;
import com.velrodex.sms.audiomsg.ComposeEditText;
import com.velrodex.sms.audiomsg.SendEditPanelView;
import com.velrodex.sms.background2.ResetReceiver;
import com.velrodex.sms.background3.PopupBackgroundHelper;
import com.velrodex.sms.backup.BaseFragment;
import com.velrodex.sms.base.BatchCheckable;
import com.velrodex.sms.base.NightModeManager;
import com.velrodex.sms.base.ThemeColors;
import com.velrodex.sms.cloud.BlacklistManager;
import com.velrodex.sms.cloud.PagedModel;
import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.compat2.MessageSender;
import com.velrodex.sms.contact.ContentTypes;
import com.velrodex.sms.conversation2.ConversationData;
import com.velrodex.sms.conversation2.PrivacyConversationData;
import com.velrodex.sms.conversation3.ConvAvatarUtil;
import com.velrodex.sms.conversation5.ScheduleTask;
import com.velrodex.sms.conversation5.ScheduledSendInfo;
import com.velrodex.sms.conversation6.ActivityLauncher;
import com.velrodex.sms.conversation6.ConversationUtil;
import com.velrodex.sms.dialog2.DialogViews;
import com.velrodex.sms.dialog.ThemedAlertDialog;
import com.velrodex.sms.emoji6.EmojiPageCallback;
import com.velrodex.sms.listener.CallbackListener;
import com.velrodex.sms.loader.ConversationLoader;
import com.velrodex.sms.loader.LoaderFactory;
import com.velrodex.sms.message.ConversationItem;
import com.velrodex.sms.message.Message2;
import com.velrodex.sms.message.PrivacyMessageItem;
import com.velrodex.sms.mms.MmsException;
import com.velrodex.sms.msgitem.MsgItemView;
import com.velrodex.sms.privacy.IntentHelper;
import com.velrodex.sms.privacy.KeyboardVisibilityUtil;
import com.velrodex.sms.privacy.PhoneUtils;
import com.velrodex.sms.res.ResourceIds;
import com.velrodex.sms.sim.MultiSimProvider;
import com.velrodex.sms.skin.ThemeSkinUtil;
import com.velrodex.sms.speech.TtsSpeech;
import com.velrodex.sms.store.popup.ContextMenuHelper;
import com.velrodex.sms.store.popup.MenuItem2;
import com.velrodex.sms.store.popup.MenuModel;
import com.velrodex.sms.skin.SkinHost;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.ui.base.ArrowPair;
import com.velrodex.sms.ui.base.CheckableListHelper;
import com.velrodex.sms.ui.base.PairList;
import com.velrodex.sms.ui.base.ScrollListener;
import com.velrodex.sms.ui.base.StatsReporter;
import com.velrodex.sms.ui.privacy.PrivacyConversationList;
import com.velrodex.sms.ui2.MessageItem;
import com.velrodex.sms.ui2.MessageRecyclerAdapter;
import com.velrodex.sms.ui2.MessageUtils;
import com.velrodex.sms.ui2.SwipeRecyclerView;
import com.velrodex.sms.ui2.VoiceRecognitionActivity;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.util.ColorStyles;
import com.velrodex.sms.util.KeyguardUtil;
import com.velrodex.sms.widget4.CheckableImageView;
import com.velrodex.sms.widget5.SuperTabHostView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class PopupRemindFragment extends BaseFragment implements KeyboardVisibilityUtil.KeyboardCallback, CheckableListHelper.EditModeCallback {
    public static final String TAG = "HcPopupRemindFragment";
    private static final int MSG_UPDATE_COUNT = 10001;
    private static final int FULL_ROTATION = 360;
    private static final int DEFAULT_PADDING = 15;
    private static final int TWO_ITEMS = 2;
    public static final int REQUEST_SPEECH = 1113;
    private static int TTS_REQUEST_CODE = 765;

    PopupRemindFragment.PopupCallback callback;
    TemporaryMessageStore popupCallbackRef;

    private io.reactivex.disposables.Disposable sendSubscription;
    Context context;

    private BatchCheckable checkHelper;
    View rootView;
    View contentView;
    View topBackgroundView;
    ArrayList<PopupMessageKey> messages;
    String keyId;

    private PopupWindow popupMenu;

    Bitmap cachedBitmap;
    Drawable backgroundDrawable;
    Drawable portraitBgDrawable;
    Drawable squareBgDrawable;
    Drawable closeDrawable;
    Drawable bottomPanelDrawable;
    Drawable bigBgDrawable;
    Drawable underRecordingDrawable;
    Drawable underRecordingImageDrawable;
    Drawable onRecordingDrawable;
    Drawable moreButtonDrawable;
    Drawable callButtonDrawable;

    Drawable boxHeadBgDrawable;
    Drawable boxMoreBgDrawable;
    Drawable headerDrawable;

    // 信息盒子
    Drawable boxMoreCircleDrawable;
    Drawable boxMoreSquareDrawable;
    Drawable boxMoreSquareBgDrawable;
    Drawable boxCountBgDrawable;
    Drawable boxDrawable;
    Drawable boxDividerDrawable;
    Drawable boxNewsBgDrawable;

    Drawable rippleDrawable;

    Drawable stopDrawable;

    // 发送按钮
    Drawable sendNormalDrawable;
    Drawable carSendNormalDrawable;

    // 标题
    int fromTextColor;
    int summaryTextColor;
    String fontName;
    int skinBgColor;

    // 信息盒子
    int boxStopColor;
    int boxAddresseeColor;
    int boxNewsColor;
    int boxNumberColor;

    // 正文文字
    int bodyTextColor;
    int bodyOutgoingTextColor;
    int dark;

    // 输入框
    int editorTextColor;
    int buttonColor;
    int buttonPressColor;

    // 接收信息
    SwipeRecyclerView receiveRecycler;
    MessageRecyclerAdapter receiveAdapter;
    LinearLayoutManager receiveLayoutManager;

    private Object lock = new Object();

    // 历史信息
    SwipeRecyclerView historyRecycler;
    MessageRecyclerAdapter historyAdapter;
    LinearLayoutManager historyLayoutManager;

    // 会话
    ConversationRecord conversation;

    private boolean editFocused = false;

    protected boolean specialEncodingMode = false;
    protected boolean koreanMode = false;
    protected boolean greekMode = false;
    protected boolean hungarianMode = false;
    protected boolean czechMode = false;
    protected boolean slovakMode = false;
    protected boolean spanishMode = false;
    protected boolean frenchMode = false;
    protected boolean polishMode = false;
    protected boolean portugueseMode = false;
    private boolean mmsMode = false;
    /**
     * Korean-mode character limit, raised to 90 for two carriers in initSettings.
     */
    private int charLimit = 80; // 字长
    private boolean altEnterEnabled = false;
    private String sendKeyPref;
    private int mmsThreshold = AppPrefs.getMmsConvertSegments();
    /**
     * Cleared after the open button saves the draft, so onDestroy does not save it again.
     */
    private boolean autoSaveDraft = true; // 是否保存草稿

    private TextToSpeech mTts = null;
    private String mtts = null;
    private int ttsQueueMode = 0;
    private boolean keyboardVisible = false;

    LinearLayout bottomPanelLayout;
    FrameLayout conversationBox;
    LinearLayout historyUpLayout;
    LinearLayout receiveDownLayout;
    private String draftText;
    TextView fromTextView;
    TextView fromTextViewSummary;
    ImageView fromImageView;
    ImageButton callButton;
    AppCompatButton deleteButton;
    AppCompatButton pendingButton;
    AppCompatButton openButton;
    ImageButton moreButton;

    private ImageView sendButton;
    private ImageView sendButtonCar2;

    LinearLayout sendTextPanel;
    SendEditPanelView composePanel;
    CheckableImageView faceButton;
    CheckableImageView sendMenu;
    ComposeEditText composeEditor;
    ImageView audioButton;
    LinearLayout composeEditPanel;
    TextView textCounter;
    SuperTabHostView emojiStabHost;

    LinearLayout sendProgressLayout;
    ProgressBar sendProgressBar;
    SpeechRecognizer speechRecognizer;
    LocalBroadcastManager localBroadcastManager;
    SharedPreferences preferences;
    boolean useCircleBg;

    int contentHeight = 0;
    int contentHeightMode = 0;

    private int smsSegments;
    private int smsCount;
    boolean markRead = true;
    boolean backKeyEnabled = true;
    boolean confirmDeletion = true;
    boolean confirmSend = true;

    /**
     * One loader serves normal conversations and the other private ones; only the one matching the
     * conversation is bound.
     */
    ConversationLoader<ConversationData> conversationLoader = LoaderFactory.create(this);
    ConversationLoader<PrivacyConversationData> loader = LoaderFactory.create(this);
    private boolean mmsEnabled = AppPrefs.isMmsConvertEnabled(AppUtils.getSimSettingKey());

    BroadcastReceiver popupReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context arg0, Intent intent) {
            if (intent.getAction().equals("com.velrodex.sms.popup")) {
                // A "reset" extra equal to this fragment's keyId resets it; any other broadcast on
                // this action refreshes the conversation box from the cache for this key.
                if (intent.getSerializableExtra("reset") != null
                        && (((String) intent.getSerializableExtra("reset")).equals(keyId))) {
                    resetState();
                } else {
                    updateConversationBox(DraftCache.getCachedCursor(context, keyId));
                }
            }
        }
    };

    private View.OnClickListener replyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            scrollToLatest();
        }
    };
    /**
     * The first send button always sends on SIM one and the second on SIM two. The keyboard is
     * hidden after any click, even when sending is refused.
     */
    private View.OnClickListener sendClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view == sendButton) {
                if (AppUtils.checkCanSend(context)) {
                    sendMessage(AppPrefs.SIM_ONE);
                }
            } else if (view == sendButtonCar2) {
                if (AppUtils.checkCanSend(context)) {
                    sendMessage(AppPrefs.SIM_TWO);
                }
            }
            hideSoftInput();
        }
    };
    private View.OnClickListener audioClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (AppUtils.isSpeechRecognizerAvailable(context)) {
                if (KeyguardUtil.isKeyguardAllowed(context)) {
                    Intent i = new Intent(context, VoiceRecognitionActivity.class);
                    startActivityForResult(i, REQUEST_SPEECH);
                } else {
                    Intent speechIntent = new Intent(
                            RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                    speechIntent.putExtra(
                            RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                            RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
                    speechIntent.putExtra(RecognizerIntent.EXTRA_PROMPT,
                            getString(ResourceIds.StringRes.recognition_prompt_text));

                    startActivityForResult(speechIntent, REQUEST_SPEECH);
                }
            } else {
                AppUtils.showMessage(getString(ResourceIds.StringRes.recognizer_not_present),
                        context);
            }
        }
    };
    /**
     * Every edit posts a delayed counter refresh and, except for the first insert into an empty
     * editor, stamps the last input time for ResetReceiver.
     */
    private final TextWatcher textWatcher = new TextWatcher() {
        // 判断本次输入是否只插入了一个换行符
        private boolean isEnterInserted(CharSequence s, int start, int before, int count) {
            // True only when one net character was added and that character is a newline. Typing
            // Enter at the end gives before 0, count 1 and '\n' at start.
            return count - before == 1 && s.charAt(start) == '\n';
        }

        @Override
        public void afterTextChanged(Editable s) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // When Enter is configured as the send key, this change returns early: the input time
            // is not stamped and no counter refresh is posted for it.
            if (isEnterInserted(s, start, before, count)) {
                AppLog.debug("", "check enter pressed");
                if (isSendKey(null, KeyEvent.KEYCODE_ENTER)) {
                    hasText();
                    return;
                }
            }
            // An insert at position 0 that replaces nothing, such as setText from setDraft into an
            // empty editor, does not count as user input and leaves the last input time alone.
            if (start == 0 && before == 0) {
                AppLog.debug("", "new delay ,is first set,ignore it.");
            } else {
                ResetReceiver.setScheduledAt(System.currentTimeMillis());
            }

            // A new Message is posted for every keystroke and none is removed, so each change gets
            // its own refresh 100 ms later. arg2 carries the length at the time of the change.
            Message msg = new Message();
            msg.what = MSG_UPDATE_COUNT;
            msg.arg2 = s.length();
            updateHandler.sendMessageDelayed(msg, 100);
        }
    };
    /**
     * A long press offers a SIM picker only with two active SIMs and the default SIM mode; the
     * choice is stored as the default SIM and the buttons are recomputed.
     */
    private View.OnLongClickListener sendLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            if (MultiSimProvider.getInstance(getActivity()).isDualSim() && AppPrefs
                    .getSimMode(conversation.getPhones()) == AppPrefs.SIM_MODE_DEFAULT) {
                ConversationUtil.showSimSelectDialog(getActivity(), new ConversationUtil.IntResultCallback() {

                    @Override
                    public void onIntResult(int which) {
                        AppPrefs.putInt(AppPrefs.PREF_DEFAULT_SIM, which);
                        updateSendButtons(composeEditor.getText().length());
                    }
                });
            }
            // Returning false leaves the long press unconsumed, so the framework can still deliver
            // the normal click on release.
            return false;
        }
    };
    private View.OnClickListener conversationBoxClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            callback.onBoxClick(view, view.getTop());
        }
    };
    /**
     * Deletes the checked messages in edit mode. With nothing checked it only shows a notice. The
     * confirm and no-confirm branches run the same deletion.
     */
    private View.OnClickListener editModeDeleteListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (checkHelper.getCheckedCount(messages.size()) > 0) {
                if (!confirmDeletion) {
                    SparseArray sparseArray = checkHelper.getCheckIds();
                    // One slot per checked id, filled in check order. A checked id with no
                    // matching message leaves its slot at 0.
                    long[] delThrIds = new long[sparseArray.size()];
                    ArrayList<PopupMessageKey> list = messages;

                    for (int i = 0; i < sparseArray.size(); i++) {
                        for (int j = 0; j < list.size(); j++) {
                            long id = list.get(j).getMessageId();
                            // Ids are compared as boxed Long values, so the SparseArray int key is
                            // widened before comparing.
                            if (Long.valueOf(id).equals(Long.valueOf(sparseArray.keyAt(i)))) {
                                callback.removeMessage(list, list.get(j));
                                delThrIds[i] = id;
                                break;
                            }
                        }
                    }
                    // Each match is removed from the list first, then all ids are deleted in one
                    // call, and edit mode ends.
                    callback.deleteMessages(delThrIds, conversation.isPrivacy());
                    goNormalMode();
                } else {
                    ThemedAlertDialog.Builder dialog = ThemedAlertDialog.Builder
                            .createAdaptive(context);
                    dialog.setView(
                            DialogViews.createConfirmContent(context, getString(ResourceIds.StringRes.delete_message_confirm),
                                    ""));
                    dialog.setTitle(ResourceIds.StringRes.bind_alert_title);
                    dialog.setPositiveButton(ResourceIds.StringRes.yes, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            SparseArray sparseArray = checkHelper.getCheckIds();
                            long[] delThrIds = new long[sparseArray.size()];
                            ArrayList<PopupMessageKey> list = messages;
                            for (int i = 0; i < sparseArray.size(); i++) {
                                for (int j = 0; j < list.size(); j++) {
                                    long id = list.get(j).getMessageId();
                                    if (Long.valueOf(id).equals(Long.valueOf(sparseArray.keyAt(i)))) {
                                        callback.removeMessage(list, list.get(j));
                                        delThrIds[i] = id;
                                        break;
                                    }
                                }
                            }
                            callback.deleteMessages(delThrIds, conversation.isPrivacy());
                            goNormalMode();
                        }
                    });
                    dialog.setNegativeButton(ResourceIds.StringRes.no, null);
                    Dialog alert = dialog.create();
                    alert.show();
                }
            } else {
                ThemedAlertDialog.Builder dialog = ThemedAlertDialog.Builder
                        .createAdaptive(context);
                dialog.setView(
                        DialogViews.createConfirmContent(context, getString(ResourceIds.StringRes.select_none_data),
                                ""));
                dialog.setTitle(ResourceIds.StringRes.bind_alert_title);
                dialog.setPositiveButton(ResourceIds.StringRes.yes, null);

                Dialog alert = dialog.create();
                alert.show();
            }
        }
    };
    private View.OnClickListener exitEditModeListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            goNormalMode();
        }
    };
    private View.OnClickListener historyUpListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            historyRecycler.setVisibility(View.GONE);
            historyUpLayout.setVisibility(View.GONE);
            receiveRecycler.setVisibility(View.VISIBLE);
            receiveDownLayout.setVisibility(View.VISIBLE);
            bottomPanelLayout.setVisibility(View.VISIBLE);

            // Going back from history restores the history position the pager kept.
            restoreHistoryPosition();
        }
    };
    private View.OnClickListener receiveDownListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // resetState runs first so the draft is saved and the keyboard closes before switching
            // to history.
            resetState();
            historyRecycler.setVisibility(View.VISIBLE);
            historyUpLayout.setVisibility(View.VISIBLE);
            bottomPanelLayout.setVisibility(View.GONE);
            receiveRecycler.setVisibility(View.GONE);
            receiveDownLayout.setVisibility(View.GONE);

            scrollHistoryToBottom();
        }
    };

    private final Handler updateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_UPDATE_COUNT) {
                // arg2 is the text length when the change was posted; updateCharCounter reads the
                // editor again, so the counter always reflects the current text.
                int length = msg.arg2;
                updateSendButtons(length);
                updateCharCounter();
            }
        }
    };

    /**
     * Android recreates fragments through this constructor, which leaves context, messages and
     * callback unset; they are only filled by the other constructor and setMessages.
     */
    public PopupRemindFragment() {
    }

    /**
     * Takes the host context, the message keys of one conversation (the first one decides the key
     * id) and the callback that owns closing and deleting.
     */
    @SuppressLint("ValidFragment")
    public PopupRemindFragment(
            Context context, ArrayList<PopupMessageKey> messages,
            PopupRemindFragment.PopupCallback callback) {
        this.context = context;
        this.messages = messages;
        this.callback = callback;
    }

    /**
     * Copies the message text to the clipboard; any id other than copy is ignored. An MMS without
     * preview copies an empty string.
     */
    private void copyMessageText(int dialogItem, final MessageItem msgItem, MenuItem2 menuItem) {
        if (dialogItem == ResourceIds.IdRes.menu_edit_copy_message) {
            StringBuffer sf = new StringBuffer();
            if (msgItem.isHc()) {
                sf.append(msgItem.getBody());
            } else if (msgItem.isSms()) {
                sf.append(msgItem.bodyPreview);
            } else if (msgItem.isMms() && msgItem.bodyPreview != null) {
                sf.append(msgItem.bodyPreview);
            }
            ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboardManager.setPrimaryClip(ClipData.newPlainText("copy", sf));
        }
    }

    /**
     * Opens the full conversation (the privacy list for private ones) and then finishes the popup.
     */
    private void saveDraftAndExit() {
        AppLog.debug("", "saveDraft stop");
        if (conversation.isPrivacy()) {
            PrivacyConversationList.openConversation(getActivity(), conversation.getThreadId(), conversation.getPhones());
        } else {
            ActivityLauncher.getInstance().openThreadViewUri(context,
                    conversation.get_id(), conversation.getPhones(), conversation.getThreadId());
        }
        callback.finishPopup();
    }

    /**
     * An empty history scrolls to position -1.
     */
    private void scrollHistoryToBottom() {
        if (historyRecycler != null) {
            historyLayoutManager.scrollToPosition(historyAdapter.getItemCount() - 1);
        }
    }

    private void sendWithDelay(Context context, String phones, String text, int which, Uri[] urls,
                               boolean isMms) {

        if (sendSubscription != null && !sendSubscription.isDisposed()) {
            setInputEnabled(true);
            sendSubscription.dispose();
            if (which == 1) {
                sendButton.setImageDrawable(sendNormalDrawable);
            } else if (which == 2) {
                if (sendButtonCar2 != null)
                    sendButtonCar2.setImageDrawable(carSendNormalDrawable);
            }
            sendProgressLayout.setVisibility(View.GONE);
            return;
        }
        String delayTimeStr = AppPrefs.getDelaySendTime(this.context, conversation.getPhones());

        if ("disable".equalsIgnoreCase(delayTimeStr)) {
            MessageSender.send(context, phones, text,
                    which, null, 1, isMms);
            composeEditor.setText("");
            markMessagesRead();
            callback.closeConversation(messages);
            return;
        }
        long delayTime = Long.parseLong(delayTimeStr);

        long periods = delayTime / 20;

        sendSubscription = io.reactivex.Observable
                .interval(0L, periods, TimeUnit.MILLISECONDS).take(20L).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeWith(new io.reactivex.observers.DisposableObserver<Long>() {

                    @Override
                    protected void onStart() {
                        super.onStart();
                        AppLog.debug(tag, "Observable|onStart");
                        sendProgressLayout.setVisibility(View.VISIBLE);
                        sendProgressBar.setProgress(0);
                        sendProgressBar.setMax(100);

                        sendNormalDrawable = sendButton.getDrawable();
                        if (sendButtonCar2 != null) {
                            carSendNormalDrawable = sendButtonCar2.getDrawable();
                        }
                        stopDrawable = getDrawableByName("ic_stab_send_stop_btn");
                        if (stopDrawable != null) {
                            setInputEnabled(false);
                            if (which == 1) {
                                sendButton.setImageDrawable(stopDrawable);
                            } else if (which == 2 && sendButtonCar2 != null) {
                                sendButtonCar2.setImageDrawable(stopDrawable);
                            }
                        }
                        composeEditor.setEnabled(false);
                    }

                    @Override
                    public void onNext(Long value) {
                        AppLog.debug(tag, "Observable|onNext" + value);
                        sendProgressBar.setProgress(Integer.parseInt("" + value) * 5);
                    }

                    @Override
                    public void onComplete() {
                        AppLog.debug(tag, "Observable|onComplete");
                        setInputEnabled(true);
                        sendButton.setImageDrawable(sendNormalDrawable);
                        if (sendButtonCar2 != null)
                            sendButtonCar2.setImageDrawable(carSendNormalDrawable);

                        MessageSender.send(context, phones, text,
                                which, urls, 1, isMms);
                        sendProgressLayout.setVisibility(View.GONE);
                        composeEditor.setText("");
                        markMessagesRead();
                        callback.closeConversation(messages);
                        sendSubscription.dispose();
                    }

                    @Override
                    public void onError(Throwable e) {
                        AppLog.debug(tag, "Observable|onError" + e.getMessage());
                    }
                });
    }

    /**
     * Sends the editor text on the given SIM and closes this conversation. Empty text or a SIM
     * that is not ready stops before anything is sent.
     */
    private void sendMessage(int which) {
        if (!hasText()) {
            return;
        }

        if (!ConversationUtil.isSimAllowed(getActivity(), which)) {
            ConversationUtil.showSimEnableDialog(getActivity());
            return;
        }

        String phones = conversation.getPhones();
        String msgText = composeEditor.getText().toString();
        // 签名
        if (AppPrefs.isSignatureEnabled(context, phones)) {
            String signature = AppUtils.toNonNull(AppPrefs.getSignature(context, phones));
            // The signature goes on its own line only when it is non-empty: "Hi" with signature
            // "Ann" sends "Hi\nAnn".
            msgText = msgText + (signature.length() > 0 ? "\n" + signature : signature);
        }
        // Stripping is applied after the signature so both parts are filtered the same way, and
        // matches what updateCharCounter counted.
        String sendText = AppPrefs.isStripUnicode(AppUtils.getSimSettingKey()) ? AppUtils.stripUnicode(msgText) : msgText;

        AppLog.debug(tag, "msgPhones:" + phones + "|msgText:" + sendText + "|sim:" + which + "|isMmsMode:" + mmsMode);
        // mmsMode comes from the last counter refresh, so text past the MMS threshold is sent as
        // MMS.
        MessageSender.send(context, phones, sendText,
                which, null, 1, mmsMode);
        // The editor is cleared before closing so the draft save on destroy finds no text and only
        // removes any stored draft.
        composeEditor.setText("");
        markMessagesRead();
        callback.closeConversation(messages);
    }

    /**
     * Offers the quick text list; picking an entry appends it with a trailing space.
     */
    private void showQuickTextDialog() {
        String quicktext = AppUtils.toNonNull(
                CommonUtils.getPreferences(context).getString("pref_key_quicktext_list", AppPrefs.getDefaultQuickText(context)));
        PairList list = new PairList(quicktext, 1);
        List<ArrowPair> quicktextPairList = list.getPairs();
        CharSequence[] texts = new CharSequence[quicktextPairList.size()];

        for (int i = 0; i < quicktextPairList.size(); i++) {
            ArrowPair pair = quicktextPairList.get(i);
            texts[i] = pair.toString();
        }

        quicktextPairList.clear();

        ThemedAlertDialog.Builder builder = ThemedAlertDialog.Builder.createAdaptive(context);
        builder.setTitle(ResourceIds.StringRes.quick_text_select);
        builder.setItems(texts, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface d, int w) {
                // Negative positions belong to dialog buttons and insert nothing.
                if (w >= 0 && composeEditor != null) {
                    String selectText = ((AlertDialog) d).getListView().getItemAtPosition(w).toString();
                    composeEditor.append(selectText + " ");
                }
            }
        });
        builder.show();
    }

    private void speak(String text, int queueMode) {
        if (text == null) {
            AppLog.debug("", "catch message null exception when speak button click");
            return;
        }
        this.mtts = text;
        ttsQueueMode = queueMode;
        AppLog.debug(tag, "speak click");
        TextToSpeech tts = mTts;
        if (tts != null) {
            tts.speak(this.mtts, ttsQueueMode, null, "");
        }
    }

    /**
     * Puts the history list back where the pager last was. Privacy conversations read the privacy
     * loader, others the normal one.
     */
    private void restoreHistoryPosition() {
        if (conversation.isPrivacy()) {
            int offset = loader.getData().pagedModel.getSavedOffset();
            // A negative offset means no pixel offset is kept, so only the position is restored.
            if (offset >= 0) {
                int position = loader.getData().pagedModel.getSavedPosition();
                // Before layout the manager reports height 0 and the stored offset is used as is;
                // after layout the top padding is subtracted first. An offset of 40 with 8 px
                // padding scrolls to 32.
                if (historyLayoutManager.getHeight() == 0) {
                    historyLayoutManager.scrollToPositionWithOffset(position, offset);
                } else {
                    LinearLayoutManager manager = historyLayoutManager;
                    manager.scrollToPositionWithOffset(position, offset - manager.getPaddingTop());
                }
            } else {
                int position = loader.getData().pagedModel.getSavedPosition();
                historyLayoutManager.scrollToPosition(position);
            }
        } else {
            int offset = conversationLoader.getData().pagedModel.getSavedOffset();
            if (offset >= 0) {
                int position = conversationLoader.getData().pagedModel.getSavedPosition();
                if (historyLayoutManager.getHeight() == 0) {
                    historyLayoutManager.scrollToPositionWithOffset(position, offset);
                } else {
                    LinearLayoutManager manager = historyLayoutManager;
                    manager.scrollToPositionWithOffset(position, offset - manager.getPaddingTop());
                }
            } else {
                int position = conversationLoader.getData().pagedModel.getSavedPosition();
                historyLayoutManager.scrollToPosition(position);
            }
        }
    }

    private void scrollReceiveToBottom() {
        LinearLayoutManager manager = receiveLayoutManager;
        manager.scrollToPositionWithOffset(manager.getItemCount() - 1, 0);
    }

    /**
     * Recomputes the counter and mmsMode from the text that will actually be sent, so Unicode
     * stripping is applied first. SmsMessage.calculateLength returns message count, code units
     * used and code units left; smsCount holds the message count and smsSegments the units used.
     */
    private void updateCharCounter() {
        String text = "" + composeEditor.getText().toString();
        if (AppPrefs.isStripUnicode(AppUtils.getSimSettingKey())) {
            text = AppUtils.stripUnicode(text);
        }

        int[] values = SmsMessage.calculateLength(text, false);
        smsCount = values[0];
        smsSegments = values[1];

        int limit = values[2];

        // With nothing typed the platform reports one message and zero units used, and the shown
        // limit is set to 160 so the counter reads 160/1.
        if (smsCount == 1 && smsSegments == 0) {
            limit = 160;
        }
        if (koreanMode) {
            int konerNum = AppUtils.getKoreanLength(text);
            // The counter is hidden while the editor fits on one line and is shown once the text
            // wraps.
            if (composeEditor.getLineCount() <= 1) {
                textCounter.setVisibility(View.GONE);
            } else {
                textCounter.setVisibility(View.VISIBLE);
            }
            // Reaching mmsThreshold messages with conversion enabled sets mmsMode, and sendMessage
            // passes it to MessageSender. Falling back below the threshold clears it, so mmsMode
            // always follows the latest refresh.
            if (mmsEnabled && smsCount >= mmsThreshold) {
                mmsMode = true;
                textCounter.setText(getString(ResourceIds.StringRes.multimedia_message));
            } else {
                mmsMode = false;
                // Korean counter reads left/limit from getKoreanLength, not from the platform
                // count. With charLimit 80 and a Korean length of 30 it shows 50/80.
                textCounter.setText(String.valueOf(charLimit - konerNum) + "/"
                        + charLimit);
            }

        } else {
            if (composeEditor.getLineCount() <= 1) {
                textCounter.setVisibility(View.GONE);
            } else {
                textCounter.setVisibility(View.VISIBLE);
            }
            if (mmsEnabled && smsCount >= mmsThreshold) {
                mmsMode = true;
                textCounter.setText(getString(ResourceIds.StringRes.multimedia_message));
            } else {
                mmsMode = false;
                // Non-Korean counter reads remaining/messages. Ten plain GSM characters give
                // 150/1; once the text spills into a second message, the right-hand number becomes
                // 2.
                textCounter.setText(limit + "/" + smsCount);
            }
        }
    }

    private void callPhone(String phone) {
        Intent intent = IntentHelper.createCallIntent(Uri.parse("tel:"
                + phone));
        startActivity(intent); // 启动新的 电话呼叫窗口
    }

    private void setInputEnabled(boolean effective) {
        faceButton.setEnabled(effective);
        sendMenu.setEnabled(effective);
        composeEditor.setEnabled(effective);
        moreButton.setEnabled(effective);
    }

    /**
     * Swaps the send panel for the edit-mode delete bar, fixed at 46 dp, before entering edit
     * mode.
     */
    private void showEditModeBar() {
        if (rootView != null) {
            LinearLayout sendPanl = (LinearLayout) rootView.findViewById(ResourceIds.IdRes.send_panl_ly);
            LinearLayout bottom = (LinearLayout) rootView.findViewById(ResourceIds.IdRes.bottom);
            LinearLayout delEditMode = (LinearLayout) rootView.findViewById(ResourceIds.IdRes.del_edit_mode);
            bottom.setVisibility(View.GONE);
            sendPanl.setVisibility(View.GONE);
            delEditMode.setVisibility(View.VISIBLE);
            bottomPanelLayout.getLayoutParams().height = CommonUtils.dp2px(46.0F);
        }

        goEditMode();
    }

    /**
     * Waits 500 ms so the list has laid out, then scrolls only if an adapter with items is still
     * present.
     */
    private void scrollToLatest() {
        if (receiveAdapter != null) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    MessageRecyclerAdapter adapter = receiveAdapter;
                    if (adapter != null && adapter.getItemCount() > 0) {
                        receiveRecycler.smoothScrollToPosition(receiveAdapter.getItemCount() - 1);
                    }
                }
            }, 500L);
        }
    }

    /**
     * Whitespace counts as text.
     */
    private boolean hasText() {
        return composeEditor.length() > 0;
    }

    /**
     * Builds the compose panel and the action bar. Drawables and colours from initDrawables must
     * be ready, and conversation is still null on the first call.
     */
    private void initComposePanel() {
        if (rootView != null) {
            // 初始化底部发送框
            bottomPanelLayout = (LinearLayout) rootView.findViewById(ResourceIds.IdRes.bottom_panel_ly);
            bottomPanelLayout.setBackgroundDrawable(bottomPanelDrawable);
            contentView = rootView.findViewById(ResourceIds.IdRes.content);
            // The first layout records the content height, then adds a second listener that
            // reloads the background on every later layout, loads it once now and removes itself.
            // The background therefore tracks every size change after the first pass.
            contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    contentHeight = contentView.getHeight();
                    contentHeightMode = ViewGroup.LayoutParams.WRAP_CONTENT;
                    contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            loadContentBackground();
                        }
                    });
                    loadContentBackground();
                    AppUtils.removeGlobalLayoutListener(contentView.getViewTreeObserver(), this);
                }
            });

            // 初始化发送框
            LinearLayout sendPanl = (LinearLayout) rootView.findViewById(ResourceIds.IdRes.send_panl_ly);
            // The context doubles as the skin host, so the host activity must implement SkinHost.
            composePanel = new SendEditPanelView(context, (SkinHost) context);
            composePanel.updateLayout(null);
            sendTextPanel = composePanel.getsend_text_panel();

            // Without a custom popup background the send panel keeps no background of its own.
            if (PopupBackgroundHelper.getInstance().isNotCustomTheme(getContext())) {
                sendTextPanel.setBackgroundDrawable(null);
            }

            emojiStabHost = (SuperTabHostView) rootView.findViewById(ResourceIds.IdRes.stab_host);
            emojiStabHost.setmRecouseSettingInf((SkinHost) context);
            emojiStabHost.setEmojiPanellInf(new EmojiPageCallback() {
                @Override
                public void onPageInfoChanged(String
                                                 newStr) {
                    String fontFiles = AppUtils.toNonNull(AppPrefs.getPopupFont(getActivity()));
                    ConversationUtil.insertEmoji(getActivity(), newStr, null, fontFiles, composeEditor);
                }

                @Override
                public void onPageNameChanged(@NonNull String newStr) {

                }

                @Override
                public boolean hasPendingUpdate() {
                    return true;
                }

                @Override
                public void resetPage() {
                    // Emoji delete sends one key-down DEL to the editor.
                    composeEditor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
                }

            });
            faceButton = composePanel.getmIBtnFace();
            composeEditor = composePanel.getmTextEditor();
            composeEditPanel = composePanel.getcompose_edit_panel();
            textCounter = composePanel.getmTextCounter();
            sendMenu = composePanel.getSendpenalMenu();

            sendPanl.removeAllViews();
            sendPanl.addView(composePanel);
            emojiStabHost.bindButtons(faceButton, sendMenu, composeEditor);
            emojiStabHost.setIsShowMenuDra(false);

            emojiStabHost.setFaceImageClideInf(new SuperTabHostView.FaceClideListner() {
                @Override
                public void faceClide(boolean isfaceOpen) {
                    // resetState runs before keyboardVisible is updated, so an open panel is
                    // closed with the old state and then the new toggle state is recorded.
                    resetState();
                    keyboardVisible = isfaceOpen;
                }
            });

            // 快捷短语
            sendMenu.setImageDrawable(themeProvider.getCustomDrawable(ResourceIds.StringRes.dr_xml_menu_selector));
            sendMenu.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    showQuickTextDialog();
                }
            });

            // 语音输入
            audioButton = composePanel.getcompose_audiotxt();
            audioButton.setOnClickListener(audioClickListener);

            composeEditor = composePanel.getmTextEditor();
            composeEditor.setOnClickListener(replyClickListener);
            composeEditor.addTextChangedListener(textWatcher);
            composeEditor.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // The IME send action always uses SIM one and is consumed even when sending is
                    // not allowed.
                    if (actionId == EditorInfo.IME_ACTION_SEND) {
                        if (AppUtils.checkCanSend(context)) {
                            sendMessage(AppPrefs.SIM_ONE);
                        }
                        return true;
                    }
                    return false;
                }
            });
            composeEditor.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    editFocused = hasFocus;
                    scrollToLatest();
                }
            });

            // 设置发送框字体
            AppUtils.applyFont(fontName, composeEditor, context);
            composeEditor.setTextColor(editorTextColor);

            // A skin background colour of 0 means none, and the panel keeps its default
            // background.
            if (skinBgColor != 0) {
                composeEditPanel
                        .setBackground(ColorStyles.tintDrawable(composeEditPanel.getBackground(), skinBgColor));
            }

            sendButton = composePanel.getmSendButton();
            sendButton.setOnClickListener(sendClickListener);
            sendButtonCar2 = composePanel.getSendButtonCar2();
            sendButtonCar2.setOnClickListener(sendClickListener);
            sendButton.setOnLongClickListener(sendLongClickListener);
            sendButtonCar2.setOnLongClickListener(sendLongClickListener);
            // Sets the initial button state from the current text length.
            updateSendButtons(composeEditor.length());

            // 初始化会话按钮
            callButton = (ImageButton) rootView.findViewById(ResourceIds.IdRes.btn_call);
            callButton
                    .setBackgroundDrawable(ThemeSkinUtil.getInstance().hasSkinDrawableByStringRes(ThemeSkinUtil.getInstance().getPopSkinName(), ResourceIds.StringRes.dr_pop_btn_bg_new) ?
                            (NightModeManager.isNightMode() ? ColorStyles.createRipple(ContextCompat.getDrawable(context, ResourceIds.DrawableRes2.pop_button_bg_yj), ContextCompat.getColor(context, ResourceIds.ColorRes.ripper_color))
                                    : ColorStyles.createRippleWithColor(null, themeProvider.getColorEx(ResourceIds.StringRes.col_col_primary)))
                            : null);

            callButton.setImageDrawable(callButtonDrawable);
            callButton.setOnClickListener(new PopupRemindFragment.ActionClickListener());

            // Whatever this phone check decides, the preference below sets the final visibility of
            // the call button.
            if (conversation != null) {
                if (conversation.isGroup()) {
                    String[] addrs = conversation.getPhones().split(";");
                    final List<String> matches = new ArrayList<String>();
                    for (String addr : addrs) {
                        if (PhoneUtils.isPhoneNumber(addr)) {
                            matches.add(addr);
                        }
                    }

                    if (matches.size() == 0) {
                        callButton.setVisibility(View.GONE);
                    }
                } else {
                    if (!PhoneUtils.isPhoneNumber(conversation.getPhones())) {
                        callButton.setVisibility(View.GONE);
                    }
                }
            }

            if (AppPrefs.isShowCallButton(context)) {
                callButton.setVisibility(View.VISIBLE);
            } else {
                callButton.setVisibility(View.GONE);
            }

            // 删除会话
            deleteButton = (AppCompatButton) rootView.findViewById(ResourceIds.IdRes.btn_delete);
            deleteButton.setText(getString(ResourceIds.StringRes.delete));
            deleteButton.setTextColor(ThemeColors.createStateList(
                    buttonPressColor,
                    buttonColor,
                    buttonColor));
            deleteButton.setBackgroundDrawable(ThemeSkinUtil.getInstance().hasSkinDrawableByStringRes(ThemeSkinUtil.getInstance().getPopSkinName(), ResourceIds.StringRes.dr_pop_btn_bg_new) ?
                    (NightModeManager.isNightMode() ? ColorStyles.createRipple(ContextCompat.getDrawable(context, ResourceIds.DrawableRes2.pop_button_bg_yj), ContextCompat.getColor(context, ResourceIds.ColorRes.ripper_color))
                            : ColorStyles.createRippleWithColor(null, themeProvider.getColorEx(ResourceIds.StringRes.col_col_primary)))
                    : null);
            deleteButton.setOnClickListener(new PopupRemindFragment.ActionClickListener());

            // 稍后处理
            pendingButton = (AppCompatButton) rootView.findViewById(ResourceIds.IdRes.btn_pending);
            pendingButton.setText(getString(ResourceIds.StringRes.pending));
            pendingButton.setTextColor(ThemeColors.createStateList(
                    buttonPressColor,
                    buttonColor,
                    buttonColor));
            pendingButton.setBackgroundDrawable(ThemeSkinUtil.getInstance().hasSkinDrawableByStringRes(ThemeSkinUtil.getInstance().getPopSkinName(), ResourceIds.StringRes.dr_pop_btn_bg_new) ?
                    (NightModeManager.isNightMode() ? ColorStyles.createRipple(ContextCompat.getDrawable(context, ResourceIds.DrawableRes2.pop_button_bg_yj), ContextCompat.getColor(context, ResourceIds.ColorRes.ripper_color))
                            : ColorStyles.createRippleWithColor(null, themeProvider.getColorEx(ResourceIds.StringRes.col_col_primary)))
                    : null);
            pendingButton.setOnClickListener(new PopupRemindFragment.ActionClickListener());

            // 打开
            openButton = (AppCompatButton) rootView.findViewById(ResourceIds.IdRes.btn_open);
            openButton.setText(getString(ResourceIds.StringRes.open));
            openButton.setTextColor(ThemeColors.createStateList(
                    buttonPressColor,
                    buttonColor,
                    buttonColor));
            openButton.setBackgroundDrawable(ThemeSkinUtil.getInstance().hasSkinDrawableByStringRes(ThemeSkinUtil.getInstance().getPopSkinName(), ResourceIds.StringRes.dr_pop_btn_bg_new) ?
                    (NightModeManager.isNightMode() ? ColorStyles.createRipple(ContextCompat.getDrawable(context, ResourceIds.DrawableRes2.pop_button_bg_yj), ContextCompat.getColor(context, ResourceIds.ColorRes.ripper_color))
                            : ColorStyles.createRippleWithColor(null, themeProvider.getColorEx(ResourceIds.StringRes.col_col_primary)))
                    : null);
            openButton.setOnClickListener(new PopupRemindFragment.ActionClickListener());

            moreButton = (ImageButton) rootView.findViewById(ResourceIds.IdRes.btn_more);
            moreButton.setBackgroundDrawable(ThemeSkinUtil.getInstance().hasSkinDrawableByStringRes(ThemeSkinUtil.getInstance().getPopSkinName(), ResourceIds.StringRes.dr_pop_btn_bg_new) ?
                    (NightModeManager.isNightMode() ? ColorStyles.createRipple(ContextCompat.getDrawable(context, ResourceIds.DrawableRes2.pop_button_bg_yj), ContextCompat.getColor(context, ResourceIds.ColorRes.ripper_color))
                            : ColorStyles.createRippleWithColor(null, themeProvider.getColorEx(ResourceIds.StringRes.col_col_primary)))
                    : null);
            moreButton.setImageDrawable(moreButtonDrawable);
            moreButton.setOnClickListener(new PopupRemindFragment.ActionClickListener());

            // 编辑模式删除
            AppCompatButton deleteEditBtn = (AppCompatButton) rootView.findViewById(ResourceIds.IdRes.delete_edit_mode);
            deleteEditBtn.setTextColor(ThemeColors.createStateList(
                    buttonPressColor,
                    buttonColor,
                    buttonColor));
            deleteEditBtn.setBackgroundDrawable(ThemeSkinUtil.getInstance().hasSkinDrawableByStringRes(ThemeSkinUtil.getInstance().getPopSkinName(), ResourceIds.StringRes.dr_pop_btn_bg_new) ?
                    (NightModeManager.isNightMode() ? ColorStyles.createRipple(ContextCompat.getDrawable(context, ResourceIds.DrawableRes2.pop_button_bg_yj), ContextCompat.getColor(context, ResourceIds.ColorRes.ripper_color))
                            : ColorStyles.createRippleWithColor(null, themeProvider.getColorEx(ResourceIds.StringRes.col_col_primary)))
                    : null);
            deleteEditBtn.setOnClickListener(editModeDeleteListener);

            // 退出编辑
            AppCompatButton editDeleteBtn = (AppCompatButton) rootView.findViewById(ResourceIds.IdRes.exit_edit_mode);
            editDeleteBtn.setTextColor(ThemeColors.createStateList(
                    buttonPressColor,
                    buttonColor,
                    buttonColor));
            editDeleteBtn.setBackgroundDrawable(ThemeSkinUtil.getInstance().hasSkinDrawableByStringRes(ThemeSkinUtil.getInstance().getPopSkinName(), ResourceIds.StringRes.dr_pop_btn_bg_new) ?
                    (NightModeManager.isNightMode() ? ColorStyles.createRipple(ContextCompat.getDrawable(context, ResourceIds.DrawableRes2.pop_button_bg_yj), ContextCompat.getColor(context, ResourceIds.ColorRes.ripper_color))
                            : ColorStyles.createRippleWithColor(null, themeProvider.getColorEx(ResourceIds.StringRes.col_col_primary)))
                    : null);
            editDeleteBtn.setOnClickListener(exitEditModeListener);

            // The bar matches the host's current edit mode.
            if (isEditMode()) {
                showEditModeBar();
            } else {
                goNormalMode();
            }

            sendProgressLayout = (LinearLayout) rootView.findViewById(ResourceIds.IdRes.conversation_llProgBar_ly);
            sendProgressBar = (ProgressBar) rootView.findViewById(ResourceIds.IdRes.conversation_pbDelaySending);

        }

    }

    /**
     * Sets up the title bar. Circle or square portrait backgrounds follow the avatar preferences
     * read in initSettings.
     */
    private void initTopBar() {
        if (rootView != null) {
            topBackgroundView = rootView.findViewById(ResourceIds.IdRes.top_bg);
            loadTopBackground();
            ImageView topImageBg = (ImageView) rootView.findViewById(ResourceIds.IdRes.top_image_bg);
            if (useCircleBg) {
                topImageBg.setImageDrawable(portraitBgDrawable);
            } else {
                topImageBg.setImageDrawable(squareBgDrawable);
            }
            fromImageView = (ImageView) rootView.findViewById(ResourceIds.IdRes.fromImageView);
            // Hiding the avatar moves the title 16 dp from the start edge.
            if (!AppPrefs.isShowPopupAvatar()) {
                LinearLayout titleLayout = (LinearLayout) rootView.findViewById(ResourceIds.IdRes.title_layout);
                ViewGroup.MarginLayoutParams layoutParams = (LinearLayout.LayoutParams) titleLayout.getLayoutParams();
                layoutParams.setMarginStart(CommonUtils.dp2px(16.0F));
                titleLayout.setLayoutParams(layoutParams);
                fromImageView.setVisibility(View.GONE);
            }
            fromTextView = (TextView) rootView.findViewById(ResourceIds.IdRes.fromTextView);
            fromTextViewSummary = (TextView) rootView.findViewById(ResourceIds.IdRes.fromTextViewSummary);
            AppUtils.applyFont(AppPrefs.getPopupTitleFont(context), fromTextView, context);
            fromTextView.setTextColor(fromTextColor);
            fromTextViewSummary.setTextColor(summaryTextColor);
            AppUtils.applyFont(AppPrefs.getPopupTitleFont(context), fromTextViewSummary, context);
            ImageView closeButton = (ImageView) rootView.findViewById(ResourceIds.IdRes.closeImageButton);
            closeButton.setBackgroundResource(ResourceIds.DrawableRes2.ripple_oval_selector);
            closeButton.setImageDrawable(closeDrawable);
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Closing marks messages read only when the markread preference is on; the
                    // conversation closes either way.
                    if (markRead) {
                        markMessagesRead();
                    }
                    callback.closeConversation(messages);
                }
            });
        }
    }

    private void initMessageLists() {
        receiveRecycler = (SwipeRecyclerView) rootView.findViewById(ResourceIds.IdRes.rcyview_receive);
        historyRecycler = (SwipeRecyclerView) rootView.findViewById(ResourceIds.IdRes.rcyview_history);

        receiveLayoutManager = (LinearLayoutManager) receiveRecycler.getLayoutManager();
        // A layout manager from the XML is kept; otherwise one stacking from the end is made so
        // short lists sit at the bottom.
        if (receiveLayoutManager == null) {
            receiveLayoutManager = new LinearLayoutManager(context);
            receiveLayoutManager.setStackFromEnd(true);
            receiveRecycler.setLayoutManager(receiveLayoutManager);
        }
        historyLayoutManager = (LinearLayoutManager) historyRecycler.getLayoutManager();
        if (historyLayoutManager == null) {
            historyLayoutManager = new LinearLayoutManager(context);
            historyLayoutManager.setStackFromEnd(true);
            historyRecycler.setLayoutManager(historyLayoutManager);
        }

        receiveDownLayout = (LinearLayout) rootView.findViewById(ResourceIds.IdRes.receive_down_ll);
        ImageView receiveDown = (ImageView) rootView.findViewById(ResourceIds.IdRes.receive_down);
        receiveDownLayout.setOnClickListener(receiveDownListener);
        receiveDown.setBackgroundDrawable(underRecordingDrawable);
        receiveDown.setImageDrawable(underRecordingImageDrawable);
        // The history button follows its preference.
        if (AppPrefs.isShowHistoryButton(context)) {
            receiveDownLayout.setVisibility(View.VISIBLE);
        } else {
            receiveDownLayout.setVisibility(View.GONE);
        }

        historyUpLayout = (LinearLayout) rootView.findViewById(ResourceIds.IdRes.history_up_ll);
        ImageView historyUp = (ImageView) rootView.findViewById(ResourceIds.IdRes.history_up);
        historyUpLayout.setOnClickListener(historyUpListener);
        historyUp.setBackgroundDrawable(onRecordingDrawable);

    }

    // 初始化盒子集合
    private void initConversationBox() {
        if (rootView != null) {
            conversationBox = (FrameLayout) rootView.findViewById(ResourceIds.IdRes.conver_box);
            conversationBox.setBackgroundDrawable(boxHeadBgDrawable);
            conversationBox.setOnClickListener(conversationBoxClickListener);
            LinearLayout conversBoxImg = (LinearLayout) rootView.findViewById(ResourceIds.IdRes.conver_box_img);

            ArrayList<ArrayList<PopupMessageKey>> map = callback.getConversationBoxes();
            ArrayList<PopupMessageKey> list = new ArrayList<>();
            if (map.contains(messages)) {
                list = messages;
            } else {
                AppLog.debug("yzsy", "ArrayLists error");
            }
        }
    }

    private void resetLayoutManagers() {
        LinearLayoutManager receiveManager = new LinearLayoutManager(context);
        receiveManager.setStackFromEnd(true);
        receiveRecycler.setLayoutManager(receiveManager);

        LinearLayoutManager historyManager = new LinearLayoutManager(context);
        historyManager.setStackFromEnd(true);
        historyRecycler.setLayoutManager(historyManager);
    }

    /**
     * Builds the whole fragment from the preferences and the first message key; called once from
     * onViewCreated.
     */
    private void initSettings(View childView) {
        rootView = childView;
        useCircleBg = AppPrefs.isShowAvatar(context) && AppPrefs.isCircleAvatar(context);

        preferences = CommonUtils.getPreferences(context);
        String local = Locale.getDefault().getLanguage();
        /** 韩语模式 */
        String korea = preferences.getString("pref_korean_sms_mode", "disable");
        // Each language mode follows one pattern: "default" turns it on when the device language
        // or country code matches, "enable" forces it on, and any other value turns it off.
        if ("default".equalsIgnoreCase(korea)) {
            if ("kr".equalsIgnoreCase(local)
                    || "kr".equalsIgnoreCase(AppUtils.getCountryCode(context))) {
                koreanMode = true;
            }
        } else if ("enable".equalsIgnoreCase(korea)) {
            koreanMode = true;
        } else {
            koreanMode = false;
        }

        // Only the two listed carriers raise the Korean limit from 80 to 90 characters.
        if (koreanMode) {
            if (AppPrefs.KOREAN_CARRIER_A.equalsIgnoreCase(AppUtils.getOperatorName(context))
                    || AppPrefs.KOREAN_CARRIER_B.equalsIgnoreCase(AppUtils.getOperatorName(context))) {
                charLimit = 90;
            }
        }
        String puntodegua = preferences.getString("pref_greek_sms_mode", "disable");
        if ("default".equalsIgnoreCase(puntodegua)) {
            if ("el".equalsIgnoreCase(local)
                    || "gr".equalsIgnoreCase(AppUtils.getCountryCode(context))) {
                greekMode = true;
            }
        } else if ("enable".equalsIgnoreCase(puntodegua)) {
            greekMode = true;
        } else {
            greekMode = false;
        }

        String puntode3 = preferences.getString("pref_progtuguese_sms_mode", "disable");
        if ("default".equalsIgnoreCase(puntode3)) {
            if ("pt".equalsIgnoreCase(local)
                    || "pt".equalsIgnoreCase(AppUtils.getCountryCode(context))) {
                portugueseMode = true;
            }
        } else if ("enable".equalsIgnoreCase(puntode3)) {
            portugueseMode = true;
        } else {
            portugueseMode = false;
        }

        String puntode4 = preferences.getString("pref_frech_sms_mode_new", "disable");
        if ("default".equalsIgnoreCase(puntode4)) {
            if ("fr".equalsIgnoreCase(local)
                    || "fr".equalsIgnoreCase(AppUtils.getCountryCode(context))) {
                frenchMode = true;
            }
        } else if ("enable".equalsIgnoreCase(puntode4)) {
            frenchMode = true;
        } else {
            frenchMode = false;
        }
        String puntode5 = preferences.getString("pref_polish_sms_mode", "disable");
        if ("default".equalsIgnoreCase(puntode5)) {
            if ("pl".equalsIgnoreCase(local)
                    || "pl".equalsIgnoreCase(AppUtils.getCountryCode(context))) {
                polishMode = true;
            }
        } else if ("enable".equalsIgnoreCase(puntode5)) {
            polishMode = true;
        } else {
            polishMode = false;
        }
        mmsEnabled = AppPrefs.isMmsConvertEnabled(AppUtils.getSimSettingKey());
        String puntode6 = preferences.getString("pref_spanish_sms_mode", "disable");
        if ("default".equalsIgnoreCase(puntode6)) {
            if ("es".equalsIgnoreCase(local)
                    || "es".equalsIgnoreCase(AppUtils.getCountryCode(context))) {
                spanishMode = true;
            }
        } else if ("enable".equalsIgnoreCase(puntode6)) {
            spanishMode = true;
        } else {
            spanishMode = false;
        }
        String puntode7 = preferences.getString("pref_czech_sms_mode", "disable");
        if ("default".equalsIgnoreCase(puntode7)) {
            // The Czech and Slovak codes compared here come from hcautz.convertString rather than
            // plain literals.
            if ((hcautz.getInstance().convertString("91C7C327E0C6F073")).equalsIgnoreCase(local)
                    || (hcautz.getInstance().convertString("C808637EAA512146")).equalsIgnoreCase(AppUtils.getCountryCode(context))) {
                czechMode = true;
            }
        } else if ("enable".equalsIgnoreCase(puntode7)) {
            czechMode = true;
        } else {
            czechMode = false;
        }
        String puntode9 = preferences.getString("pref_slovak_sms_mode", "disable");
        if ("default".equalsIgnoreCase(puntode9)) {
            if ((hcautz.getInstance().convertString("106DFA4CD38EBD6C")).equalsIgnoreCase(local)
                    || (hcautz.getInstance().convertString("106DFA4CD38EBD6C")).equalsIgnoreCase(AppUtils.getCountryCode(context))) {
                slovakMode = true;
            }
        } else if ("enable".equalsIgnoreCase(puntode9)) {
            slovakMode = true;
        } else {
            slovakMode = false;
        }
        String puntode10 = preferences.getString("pref_hungray_sms_mode", "disable");
        if ("default".equalsIgnoreCase(puntode10)) {
            // Hungarian "default" checks only the country code, not the device language.
            if ("hu".equalsIgnoreCase(AppUtils.getCountryCode(context))) {
                hungarianMode = true;
            }
        } else if ("enable".equalsIgnoreCase(puntode10)) {
            hungarianMode = true;
        } else {
            hungarianMode = false;
        }

        // markRead decides whether the close button marks messages read, backKeyEnabled whether
        // the back key does, and confirmDeletion whether deletes ask first.
        markRead = preferences.getBoolean("markread", AppPrefs.DEFAULT_MARK_READ);
        backKeyEnabled = preferences.getBoolean("popup_backkey", AppPrefs.DEFAULT_POPUP_BACKKEY);
        confirmDeletion = preferences.getBoolean("popup_confirm_deletion", AppPrefs.DEFAULT_POPUP_CONFIRM_DELETION);

        // 初始化键盘工具
        KeyboardVisibilityUtil.registerKeyboardListener(((Activity) context).getWindow().getDecorView(), this);

        // 加载样式
        initDrawables();
        // 初始化信息盒子
        initConversationBox();
        // 加载顶部标题栏
        initTopBar();
        // 加载会话列表
        initMessageLists();
        // 初始化编辑
        initComposePanel();

        // Relies on messages holding at least one key, and on the init calls above having run:
        // initDrawables fills the colours and drawables the views use, initTopBar creates
        // fromTextView and fromImageView that loadConversation writes, and initComposePanel
        // creates composeEditor for setDraft.
        PopupMessageKey one = messages.get(0);
        keyId = one.getKeyId();
        popupCallbackRef = new TemporaryMessageStore(context);
        // A null or empty conversation cursor ends setup here; loadConversation has already
        // finished the activity, so the box, messages and draft are not loaded.
        if (!loadConversation(DraftCache.getDraftCursor(context, one.getKeyId()))) {
            return;
        }
        // The box, messages and draft are all read from DraftCache under the first key's id, the
        // same keyId the popup receiver compares against.
        updateConversationBox(DraftCache.getCachedCursor(context, one.getKeyId()));
        loadMessages(DraftCache.getThreadCursor(context, one.getKeyId()));
        // The draft is set after the compose panel exists so it lands in the editor; the text
        // watcher ignores this insert as user input.
        setDraft(DraftCache.getDraftText(context, one.getKeyId()));
        // Group conversations get no more menu, since its contact and blacklist actions use the
        // whole phones string.
        if (conversation.isGroup()) {
            moreButton.setVisibility(View.GONE);
        } else {
            moreButton.setVisibility(View.VISIBLE);
        }

        // The two popup hosts differ: SmsPopupActivity follows the popup mode preference ("0"
        // shows both mykshf and jjms, "1" only mykshf and drops the bottom panel background,
        // anything else only jjms), while PopupRemindActivity always hides jjms.
        if (context instanceof SmsPopupActivity) {
            String mod = AppPrefs.getPopupMode(context);
            if ("0".equalsIgnoreCase(mod)) {
                rootView.findViewById(ResourceIds.IdRes.mykshf).setVisibility(View.VISIBLE);
                rootView.findViewById(ResourceIds.IdRes.jjms).setVisibility(View.VISIBLE);
            } else if ("1".equalsIgnoreCase(mod)) {
                rootView.findViewById(ResourceIds.IdRes.mykshf).setVisibility(View.VISIBLE);
                rootView.findViewById(ResourceIds.IdRes.jjms).setVisibility(View.GONE);
                bottomPanelLayout.setBackgroundDrawable(null);
            } else {
                rootView.findViewById(ResourceIds.IdRes.mykshf).setVisibility(View.GONE);
                rootView.findViewById(ResourceIds.IdRes.jjms).setVisibility(View.VISIBLE);
            }
        } else if (context instanceof PopupRemindActivity) {
            rootView.findViewById(ResourceIds.IdRes.jjms).setVisibility(View.GONE);
            bottomPanelLayout.setBackgroundDrawable(null);
        }
    }

    private boolean hasDualSim() {
        return AppUtils.getSimCardMode(context) == 1;
    }

    /**
     * Enter sends with the "altenter" preference only when altEnterEnabled is set, and always with
     * the "enter" preference.
     */
    private boolean isSendKey(KeyEvent event, int keyCode) {
        if (keyCode == KeyEvent.KEYCODE_ENTER && "altenter".equalsIgnoreCase(sendKeyPref)
                && altEnterEnabled) {
            AppLog.debug("msgapp", "altpress");
            return true;
        }
        return keyCode == KeyEvent.KEYCODE_ENTER && "enter".equalsIgnoreCase(sendKeyPref);
    }

    /**
     * Shows up to two avatar tiles for the conversations in the cached cursor, plus a "more" tile
     * when there are more than three boxes. A null or empty cursor hides the whole box.
     */
    public void updateConversationBox(Cursor cursor) {
        if (cursor != null && cursor.moveToFirst()) {
            // 初始化盒子UI
            rootView.findViewById(ResourceIds.IdRes.conver_box_one_ly).setVisibility(View.GONE);
            rootView.findViewById(ResourceIds.IdRes.conver_box_two_ly).setVisibility(View.GONE);
            LinearLayout boxLayout03 = (LinearLayout) rootView.findViewById(ResourceIds.IdRes.conver_box_more_ly);
            boxLayout03.setVisibility(View.GONE);

            /** 处理 "更多" 盒子 */
            if (callback.getConversationBoxes().size() >= 2) {
                ImageView moreImageView = (ImageView) rootView.findViewById(ResourceIds.IdRes.conver_box_more_iv);
                // The "more" tile needs more than three boxes; with two or three only the avatar
                // tiles are shown.
                if (callback.getConversationBoxes().size() > 3) {
                    if (useCircleBg) {
                        moreImageView.setBackgroundDrawable(boxMoreCircleDrawable);
                        NightModeManager.isNightMode();
                        boxLayout03.setBackgroundDrawable(AppUtils.getThemeDrawable(ResourceIds.StringRes.dr_pop_box_circle_bg));
                    } else {
                        moreImageView.setBackgroundDrawable(boxMoreSquareDrawable);
                        NightModeManager.isNightMode();
                        boxLayout03.setBackgroundDrawable(AppUtils.getThemeDrawable(ResourceIds.StringRes.dr_pop_box_square_bg));
                    }
                    boxLayout03.setVisibility(View.VISIBLE);
                }
                conversationBox.setVisibility(View.VISIBLE);
            } else if (callback.getConversationBoxes().size() == 1) {
                // A single box hides the strip; with no boxes its visibility is left as it was.
                conversationBox.setVisibility(View.GONE);
            }

            // 处理头像盒子
            int i = 0;
            // Tiles are filled in cursor order: the first row goes to tile one, the second to tile
            // two.
            do {
                LinearLayout layout;
                ImageView image;

                if (i == 0) {
                    layout = (LinearLayout) rootView.findViewById(ResourceIds.IdRes.conver_box_one_ly);
                    layout.setVisibility(View.VISIBLE);
                    image = (ImageView) rootView.findViewById(ResourceIds.IdRes.conver_box_one_iv);
                } else if (i == 1) {
                    layout = (LinearLayout) rootView.findViewById(ResourceIds.IdRes.conver_box_two_ly);
                    layout.setVisibility(View.VISIBLE);
                    image = (ImageView) rootView.findViewById(ResourceIds.IdRes.conver_box_two_iv);
                } else {
                    layout = null;
                    image = null;
                }

                ConversationRecord conver = new ConversationRecord(cursor);

                ConvAvatarUtil.loadAvatarViewNoCallback(themeProvider, context, image,
                        conver.getSenderIds(), conver.getPhones(), null,
                        conver.getNamebook(), conver.getAvatar(), conver.isGroup(), null);
                if (useCircleBg) {
                    NightModeManager.isNightMode();
                    layout.setBackgroundDrawable(AppUtils.getThemeDrawable(ResourceIds.StringRes.dr_pop_box_circle_bg));
                } else {
                    NightModeManager.isNightMode();
                    layout.setBackgroundDrawable(AppUtils.getThemeDrawable(ResourceIds.StringRes.dr_pop_box_square_bg));
                }
                layout.setVisibility(View.VISIBLE);
                i++;
            } while (cursor.moveToNext());
        } else {
            conversationBox.setVisibility(View.GONE);
        }
    }

    /**
     * Reads the conversation from the first cursor row and fills the title and avatar. Returns
     * false and finishes the activity when no conversation is available.
     */
    public boolean loadConversation(Cursor cursor) {
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                conversation = new ConversationRecord(cursor);
                fromTextView.setText(conversation.getNames());
                // 显示标题后几位号码
                if (conversation.hasNames() && AppPrefs.isShowNumber(getContext(), null)) {
                    fromTextViewSummary.setText(conversation.getDisplayPhones());
                    fromTextViewSummary.setVisibility(View.VISIBLE);
                } else {
                    fromTextViewSummary.setVisibility(View.GONE);
                }
                // In the reminder host the title becomes "Reply:" plus the names, the avatar and
                // summary are hidden, and the title row gets match-parent width with a 16 dp start
                // margin.
                if (context instanceof PopupRemindActivity) {
                    fromTextView
                            .setText(context.getString(ResourceIds.StringRes.button_reply) + ":" + conversation.getNames());
                    fromImageView.setVisibility(View.GONE);
                    fromTextViewSummary.setVisibility(View.GONE);
                    LinearLayout llLayout = (LinearLayout) fromTextView.getParent();
                    ViewGroup.MarginLayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    lp.setMargins(CommonUtils.dp2px(16.0F), 0, 0, 0);
                    llLayout.setLayoutParams(lp);
                } else {
                    ConvAvatarUtil.loadAvatarViewNoCallback(themeProvider, context, fromImageView,
                            conversation.getSenderIds(), conversation.getPhones(), null,
                            conversation.getNamebook(), conversation.getAvatar(), conversation.isGroup(), null);
                }
                // The avatar either opens the contact card or asks to call; the more menu's
                // contact item reuses this by clicking the avatar.
                if (AppUtils.useQuickContactBadge()) {
                    AppUtils.prepareQuickContact(fromImageView);
                    AppUtils.assignContactUri(fromImageView, AppUtils.getContactUri(context, "" + conversation.getPhones()), true);
                } else {
                    fromImageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showCallDialog(conversation.getNames(), conversation.getPhones());
                        }
                    });
                }
            } else {
                AppLog.debug("", "getConver returned no rows!");
            }
        }

        // 数据异常中断操作
        if (conversation == null) {
            // Reached when the cursor was null or empty on first load; the key id is reported with
            // the error.
            AppUtils.reportError(tag, "version" + keyId, context);
            getActivity().finish();
            return false;
        }
        return true;
    }

    public void setDraft(String draft) {
        draftText = draft;
        if (composeEditor != null) {
            composeEditor.setText(draft);
        }
    }

    /**
     * Builds the receive list from the given cursor and starts the paged history load for this
     * conversation.
     */
    public void loadMessages(Cursor cursor) {
        receiveAdapter = new MessageRecyclerAdapter(context, cursor, new MessageRecyclerAdapter.MessageActionListener() {
            @Override
            public void onItemLongClick2(View view, MsgItemView msgItemView, MessageItem messageItem) {
                if (!isEditMode()) {
                    MenuModel msgMen = new MenuModel();
                    msgMen.setTitle(getString(ResourceIds.StringRes.message_options));
                    // 针对文本内容复制
                    if (messageItem.isHc() || messageItem.isSms()
                            || (messageItem.isMms() && messageItem.bodyPreview != null)) {
                        // Copy is offered only when there is text: text and SMS messages always,
                        // MMS only with a preview.
                        msgMen.addItem(ResourceIds.IdRes.menu_edit_copy_message, 0, 0,
                                getString(ResourceIds.StringRes.copy_message_text));
                    }

                    ThemedAlertDialog.Builder builder = ThemedAlertDialog.Builder.createAdaptive(context);
                    builder.setTitleText(msgMen.getTitle());
                    builder.setAdapter(new ContextMenuHelper.MenuDialogAdapter(builder.getContext(), msgMen),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    if (msgMen != null) {
                                        dialog.dismiss();
                                        MenuItem2 item = msgMen.getItem(which);
                                        // Items carrying an intent launch it; the rest go to
                                        // copyMessageText, which only acts on the copy id.
                                        if (item.getIntent() != null) {
                                            startActivity(item.getIntent());
                                        } else {
                                            copyMessageText(item.getItemId(), messageItem, item);
                                        }
                                    }
                                }
                            });

                    Dialog dialog = builder.create();
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.show();
                }
            }

            @Override
            public void onItemClick3(View view, MsgItemView msgItemView, MessageItem messageItem) {
                // Taps toggle selection only in edit mode; outside it a tap does nothing here.
                if (isEditMode()) {
                    checkHelper.clickCheckKey((int) messageItem.timestamp, messageItem);
                    msgItemView.setIsChecked(isChecked((int) messageItem.timestamp));
                }
            }

            @Override
            public boolean isBatchMode() {
                return isEditMode();
            }

            @Override
            public boolean isChecked(int key) {
                return checkHelper.checkKeyOnBatch(key);
            }

            @Override
            public void showDetail(MessageItem item, ScheduleTask task) {

            }

            @Override
            public int getMessageType() {
                return 0;
            }

            @Override
            public int getSelectedCount() {
                return 0;
            }

            @Override
            public long getThreadId() {
                return conversation.get_id();
            }

            @Override
            public long getSelectedId() {
                return -1;
            }

            @Override
            public ScheduledSendInfo getItemSettings(MessageItem msgItem) {
                return null;
            }

            @Override
            public String getSearchText() {
                return null;
            }

            @Override
            public boolean isSelectionActive() {
                return false;
            }

            @Override
            public String getQuery() {
                return null;
            }

            @Override
            public boolean isSearchMode() {
                return false;
            }
        }, (SkinHost) context, conversation.isPrivacy() ? 2 : 1);

        // The receive list uses receive and popup mode; group mode follows the conversation.
        receiveAdapter.setFullScreen2(true);
        if (conversation != null) {
            receiveAdapter.setMultiReceipts(conversation.isGroup());
        }
        receiveAdapter.setPopupMode(true);
        receiveAdapter.setSuffix2("popup_msuffix");
        receiveAdapter.notifyDataSetChanged();
        receiveRecycler.setAdapter(receiveAdapter);
        scrollToLatest();

        // The history adapter starts without a cursor; the loader below supplies it.
        historyAdapter = new MessageRecyclerAdapter(context, null, new MessageRecyclerAdapter.MessageActionListener() {
            @Override
            public void onItemLongClick2(View view, MsgItemView msgItemView, MessageItem messageItem) {

            }

            @Override
            public void onItemClick3(View view, MsgItemView msgItemView, MessageItem messageItem) {
            }

            @Override
            public boolean isBatchMode() {
                return false;
            }

            @Override
            public boolean isChecked(int key) {
                return false;
            }

            @Override
            public void showDetail(MessageItem item, ScheduleTask task) {

            }

            @Override
            public int getMessageType() {
                return 0;
            }

            @Override
            public long getThreadId() {
                return 0;
            }

            @Override
            public long getSelectedId() {
                return -1;
            }

            @Override
            public ScheduledSendInfo getItemSettings(MessageItem msgItem) {
                return null;
            }

            @Override
            public String getSearchText() {
                return null;
            }

            @Override
            public boolean isSelectionActive() {
                return false;
            }

            @Override
            public String getQuery() {
                return null;
            }

            @Override
            public boolean isSearchMode() {
                return false;
            }

            @Override
            public int getSelectedCount() {
                return 0;
            }
        }, (SkinHost) context, conversation.isPrivacy() ? 2 : 1);

        // The history adapter starts with no cursor and gets one when the loader finishes. Each
        // loader is bound only once, so reloading messages reuses the existing binding and just
        // restarts the load.
        if (conversation.isPrivacy()) {
            if (!loader.isBound()) {
                loader.bind(new PrivacyConversationData(context,
                        new PrivacyConversationData.PrivacyListener() {

                            @Override
                            public void onContactLoaded(PrivacyConversationData data) {
                                loader.attach(data);
                            }

                            @Override
                            public void onConversationLoaded(PrivacyConversationData data, Cursor cursor, MessageItem messageItem,
                                                       int i) {
                                AppLog.info("syn_test", "Updated--lock");
                                // Attaching the data, swapping the cursor and restoring the
                                // position all happen under the pager's lock. A null cursor leaves
                                // the history unchanged.
                                synchronized (loader.getData().pagedModel) {
                                    if (cursor != null) {
                                        loader.attach(data);
                                        AppLog.debug("mBinding3", "cursor:" + cursor);
                                        AppLog.debug("mBinding3", "count:" + (cursor == null ? "0" : cursor.getCount() + ""));
                                        historyAdapter.changeCursor(cursor);
                                        restoreHistoryPosition();
                                    }
                                }
                            }

                            @Override
                            public void onConversationMissing(String e) {

                            }
                        }, String.valueOf(conversation.get_id()), new PagedModel(historyLayoutManager, 0, 0)));
            }

            loader.prepare();
            loader.getData().bindLoaders(getLoaderManager(), loader);
        } else {
            if (!conversationLoader.isBound()) {
                conversationLoader.bind(new ConversationData(context,
                        new ConversationData.ConversationListener() {

                            @Override
                            public void onConversationLoaded(ConversationData data, Cursor cursor, MessageItem messageItem, int i) {

                                // The data is attached even when the cursor is null; only a
                                // non-null cursor replaces the adapter's cursor.
                                synchronized (conversationLoader.getData().pagedModel) {
                                    conversationLoader.attach(data);

                                    if (cursor != null) {

                                        // An empty first result unbinds the loader, so loadMore no
                                        // longer pages through this conversation.
                                        if (cursor.getCount() == 0) {
                                            conversationLoader.unbind();
                                        }

                                        // Scrolling is stopped before the cursor swap so the
                                        // position restore below starts from rest.
                                        historyRecycler.stopScroll();
                                        historyAdapter.changeCursor(cursor);
                                        restoreHistoryPosition();

                                    }
                                }
                            }

                            @Override
                            public void onContactLoaded(ConversationData data) {
                                conversationLoader.attach(data);
                            }

                            @Override
                            public void onConversationMissing(String e) {

                            }
                        }, String.valueOf(conversation.get_id()), new PagedModel(historyLayoutManager, 0, 0)));
            }
            conversationLoader.prepare();
            conversationLoader.getData().bindLoaders(getLoaderManager(), conversationLoader);
        }

        historyAdapter.setMultiReceipts(true);
        historyAdapter.setPopupMode(true);
        historyAdapter.setSuffix2("popup_msuffix");
        historyRecycler.setAdapter(historyAdapter);

        // Reaching the top asks loadMore for direction 1 and the bottom for direction 0.
        historyRecycler.setOnScrollListener(new ScrollListener() {

            @Override
            public void onReachTop() {
                loadMore(1);
            }

            @Override
            public void onReachBottom() {
                loadMore(0);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        // Activity.isDestroyed exists only from API 17; on older versions the call
                        // is skipped and the block runs unconditionally, with any exception
                        // swallowed.
                        if (AppUtils.isApi17OrAbove() ? !getActivity().isDestroyed() : true) {
                            try {
                                Glide.with(PopupRemindFragment.this).resumeRequests();
                            } catch (Exception e) {
                            }
                        }
                        break;

                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        Glide.with(PopupRemindFragment.this).resumeRequests();
                        break;

                    case RecyclerView.SCROLL_STATE_SETTLING:
                        Glide.with(PopupRemindFragment.this).pauseRequests();
                        break;
                }
            }
        });
    }

    /**
     * Marks every message key in this popup read, by message id in list order. A null list or
     * callback does nothing.
     */
    public void markMessagesRead() {
        ArrayList<PopupMessageKey> list = messages;
        if (list != null) {
            long[] ids = new long[list.size()];
            for (int i = 0; i < messages.size(); i++) {
                ids[i] = messages.get(i).getMessageId();
            }
            PopupCallback popupCallback = callback;
            if (popupCallback != null) {
                popupCallback.markAsRead(ids, conversation.isPrivacy());
            }
        }
    }

    public void registerPopupReceiver() {
        localBroadcastManager = LocalBroadcastManager.getInstance(context);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.velrodex.sms.popup");
        localBroadcastManager.registerReceiver(popupReceiver, filter);
    }

    /**
     * Returns the popup to its plain reply state: typed text is saved as a draft, the emoji panel
     * closes, edit mode ends, the receive list replaces the history list and the keyboard is
     * hidden. Nothing happens before the view exists.
     */
    public void resetState() {
        if (rootView != null) {
            // The draft is written asynchronously here, and only when there is text, so an empty
            // editor never deletes a stored draft through this path.
            if (composeEditor != null && composeEditor.getText().toString().length() > 0) {
                saveDraft(Boolean.FALSE);
                updateSendButtons(composeEditor.length());
            }
            if (emojiStabHost != null && contentView != null && keyboardVisible) {
                emojiStabHost.handleBackPressed();
                keyboardVisible = false;
            }

            if (isEditMode()) {
                goNormalMode();
            }

            if (historyRecycler != null && historyRecycler.getVisibility() == View.VISIBLE) {
                historyRecycler.setVisibility(View.GONE);
                historyUpLayout.setVisibility(View.GONE);
                receiveRecycler.setVisibility(View.VISIBLE);
                receiveDownLayout.setVisibility(View.VISIBLE);
                bottomPanelLayout.setVisibility(View.VISIBLE);
            }

            // 收起输入法
            hideSoftInput();
        }
    }

    /**
     * Paging goes through whichever loader is bound; the normal one is checked first. A request is
     * dropped while the pager is loading or when that direction is already complete.
     */
    public void loadMore(int direction) {
        if (conversationLoader.isBound()) {
            ConversationData data = conversationLoader.getData();
            if (!data.pagedModel.isLocked() && !data.pagedModel.isChecked(direction)) {
                AppLog.info("conversationdata", "scroll search" + direction);
                data.pagedModel.check(direction);
                data.restartConversationLoader(conversationLoader);
            }
        } else if (loader.isBound()) {
            PrivacyConversationData data = loader.getData();
            if (!data.pagedModel.isLocked() && !data.pagedModel.isChecked(direction)) {
                AppLog.info("conversationdata", "scroll search" + direction);
                data.pagedModel.check(direction);
                data.restartConversationLoader(loader);
            }
        }
    }

    public void saveDraft(Boolean sync) {
        saveDraftWithCallback(sync, null);
    }

    /**
     * Saves the editor text as a draft for this conversation by first deleting the thread's draft,
     * then writing a new one. When both the earlier draft and the current text are empty, nothing
     * is touched and the listener gets false.
     */
    public void saveDraftWithCallback(Boolean sync, final CallbackListener listener) {
        AppCompatEditText editText = composeEditor;
        String text = null;
        if (editText != null) {
            text = editText.getText().toString();
        }
        // An empty editor still goes on when an earlier draft exists, so clearing the text removes
        // that stored draft.
        boolean noDraftAndInput = TextUtils.isEmpty(draftText) && TextUtils.isEmpty(text);
        AppLog.info(tag, "saveDraft textBody： " + text + " noSave： " + noDraftAndInput + " sync: " + sync);
        if (noDraftAndInput) {
            if (listener != null) {
                listener.handleEndCallBack(false);
            }
            return;
        }
        // draftText is updated before writing so the next call compares against what was just
        // saved.
        draftText = text;
        int threadId = conversation.getThreadId();
        String address = conversation.getPhones();
        // The old draft is removed first; this keeps one draft per thread and is all that happens
        // when the text is empty.
        deleteDraft(threadId);
        AppLog.info(tag, "saveDraft textBody： " + text + " threadId： " + threadId + " address： " + address);
        // Empty text stops here after the delete, so no blank draft message is written.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        Message2 msg = new Message2();
        msg.setData(text);
        msg.setMsg_type(0);
        msg.setDate(System.currentTimeMillis());
        msg.setAddress(address);
        try {
            MarkActionSender markActionSender = new MessageActionHandler();
            // The listener is handed to the sender only when sync is true; with false it is never
            // called from this method after the early return.
            if (sync) {
                AppLog.info(tag, "saveDraft start CountDownLatch");
                markActionSender.setSession(listener);
                markActionSender.sendMessage(msg);
            } else {
                markActionSender.sendMessage(msg);
            }
            AppLog.info(tag, "saveDraft finish!");
        } catch (Exception e) {
            e.printStackTrace();
            AppLog.info(tag, "saveDraft error : " + e.getMessage());
        }
    }

    /**
     * Chooses between the voice button and the send buttons. No text shows only the voice button;
     * with text, dual SIM settings for these phones decide which SIM buttons appear.
     */
    public void updateSendButtons(int lengthOfText) {
        if (lengthOfText <= 0) {
            audioButton.setVisibility(View.VISIBLE);
            sendButton.setVisibility(View.GONE);
            if (sendButtonCar2 != null) {
                sendButtonCar2.setVisibility(View.GONE);
            }
        } else {
            audioButton.setVisibility(View.GONE);
            // Per-conversation SIM modes apply only when the panel is in dual SIM mode and dual
            // SIM is enabled for these phones; otherwise the first button is always shown and the
            // second only in dual SIM mode.
            if (composePanel.isDualSendEnabled() && AppPrefs.isDualSimEnabled(conversation.getPhones())) {
                if (AppPrefs.getSimMode(conversation.getPhones()) == AppPrefs.SIM_ONE) {
                    sendButtonCar2.setVisibility(View.GONE);
                    sendButton.setVisibility(View.VISIBLE);
                } else if (AppPrefs.getSimMode(conversation.getPhones()) == AppPrefs.SIM_TWO) {
                    sendButton.setVisibility(View.GONE);
                    if (sendButtonCar2 != null) {
                        sendButtonCar2.setVisibility(View.VISIBLE);
                    }
                } else if (AppPrefs.getSimMode(conversation.getPhones()) == AppPrefs.SIM_MODE_LAST) {
                    // Last-used mode follows the SIM of the newest received message. A message
                    // usable on any SIM, or no message at all, shows both buttons.
                    MessageItem lastMsg = receiveAdapter.getCurrentItem();
                    if (lastMsg != null) {
                        if (lastMsg.getThreadId() == AppPrefs.SIM_ANY) {
                            sendButtonCar2.setVisibility(View.VISIBLE);
                            sendButton.setVisibility(View.VISIBLE);
                        } else {
                            int simId = lastMsg.getThreadId();
                            sendButtonCar2.setVisibility(
                                    simId == AppPrefs.SIM_TWO ? View.VISIBLE : View.GONE);
                            sendButton.setVisibility(
                                    simId == AppPrefs.SIM_ONE ? View.VISIBLE : View.GONE);
                        }
                    } else {
                        sendButtonCar2.setVisibility(View.VISIBLE);
                        sendButton.setVisibility(View.VISIBLE);
                    }
                } else if (AppPrefs.getSimMode(conversation.getPhones()) == AppPrefs.SIM_MODE_DEFAULT) {
                    // Default mode shows only the button for the default SIM, which the long-press
                    // picker can change.
                    boolean ret = ConversationUtil.isDefaultSimOne();
                    sendButtonCar2.setVisibility(ret ? View.GONE : View.VISIBLE);
                    sendButton.setVisibility(ret ? View.VISIBLE : View.GONE);
                }
            } else {
                sendButton.setVisibility(View.VISIBLE);
                if (sendButtonCar2 != null && composePanel.isDualSendEnabled()) {
                    sendButtonCar2.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    public void setMessages(ArrayList<PopupMessageKey> messages) {
        this.messages = messages;
    }

    public void setCheckHelper(BatchCheckable host) {
        this.checkHelper = host;
    }

    @Override
    public String getFragmentTitle() {
        return null;
    }

    public void showCallDialog(String name, String phone) {
        ThemedAlertDialog.Builder dialog = ThemedAlertDialog.Builder.createAdaptive(context);
        dialog.setTitle(ResourceIds.StringRes.bind_alert_title);
        // The prompt is left-aligned and padded to at least 20 characters: "Call Ann?" gets 11
        // trailing spaces.
        dialog.setMessage(String.format("%1$-20s", getString(ResourceIds.StringRes.call_phone) + " " + name + "?"));
        dialog.setPositiveButton(ResourceIds.StringRes.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                Intent intent = IntentHelper.createCallIntent(Uri.parse("tel:" + phone));
                startActivity(intent);
            }
        });
        dialog.setNegativeButton(ResourceIds.StringRes.no, null);
        dialog.show();
    }

    /**
     * Back closes one layer per press, in order: emoji panel, edit mode, history list. Only when
     * none is open does it mark read (if enabled) and finish the popup. The key is always
     * consumed.
     */
    @Override
    public boolean handleKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (emojiStabHost != null && contentView != null && keyboardVisible) {
                emojiStabHost.handleBackPressed();
                keyboardVisible = false;
                return true;
            }
            if (isEditMode()) {
                goNormalMode();
                return true;
            }
            if (historyRecycler != null && historyRecycler.getVisibility() == View.VISIBLE) {
                historyRecycler.setVisibility(View.GONE);
                historyUpLayout.setVisibility(View.GONE);
                receiveRecycler.setVisibility(View.VISIBLE);
                receiveDownLayout.setVisibility(View.VISIBLE);
                bottomPanelLayout.setVisibility(View.VISIBLE);
                return true;
            }
            if (backKeyEnabled) {
                markMessagesRead();
            }
            // The popup finishes even when backKeyEnabled is false; that flag only controls
            // marking messages read.
            callback.finishPopup();
            return true;
        }
        return super.handleKeyDown(keyCode, event);
    }

    @Override
    public void handleIntent(Intent intent) {
    }

    @Override
    public Menu addEditBarItem(Menu menu) {
        return null;
    }

    @Override
    public Menu addNormalBarItem(Menu menu) {
        return null;
    }

    @Override
    public void checkAfterPostBarView(boolean isAllCheck) {
    }

    @Override
    public void onKeyboardChanged(boolean isShow) {
        if (emojiStabHost != null) {
            emojiStabHost.onSoftKeyboardChanged(isShow);
        }
    }

    /**
     * Edit mode counts the items in the receive list.
     */
    @Override
    public int getPreCheckTotal() {
        if (receiveAdapter != null) {
            return receiveAdapter.getItemCount();
        }
        return 0;
    }

    @Override
    public int getSelectItemId() {
        return -1;
    }

    /**
     * Restores the send panel and lets the bottom panel size to its content before the base class
     * leaves edit mode.
     */
    @Override
    public void goNormalMode() {
        if (rootView != null) {
            LinearLayout sendPanl = (LinearLayout) rootView.findViewById(ResourceIds.IdRes.send_panl_ly);
            ((LinearLayout) rootView.findViewById(ResourceIds.IdRes.bottom)).setVisibility(View.VISIBLE);
            sendPanl.setVisibility(View.VISIBLE);
            ((LinearLayout) rootView.findViewById(ResourceIds.IdRes.del_edit_mode)).setVisibility(View.GONE);
            bottomPanelLayout.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        super.goNormalMode();
    }

    /**
     * Removes the draft by deleting the thread URI through MessageActionHandler.
     */
    public void deleteDraft(long threadId) {
        new MessageActionHandler().delete(ContentTypes.getThreadUri(threadId));
    }

    public EditText getEditText() {
        return composeEditor;
    }

    public String getKeyId() {
        return this.keyId;
    }

    public boolean isEditFocused() {
        return editFocused;
    }

    @Override
    public void modeChangeAfter() {
        if (receiveAdapter != null) {
            receiveAdapter.notifyDataSetChanged();
        }
    }

    // 收起系统软键盘
    public void hideSoftInput() {
        // Does nothing before the view exists.
        if (rootView != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(rootView.getWindowToken(), 0);
        }
    }

    /**
     * Fragment callbacks run onViewCreated before onActivityCreated, so the saved text here
     * replaces the draft that initSettings put in.
     */
    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        if (composeEditor != null && bundle != null) {
            composeEditor.setText(bundle.getString("text"));
        }
    }

    /**
     * Speech results append the first recognised phrase, the best match, to the editor.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == REQUEST_SPEECH) {
            if (intent != null) {
                ArrayList<String> results = intent.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                if (results != null && results.size() > 0) {
                    getEditText().append(results.get(0));
                }
            }
        } else if (requestCode == TTS_REQUEST_CODE) {
            // A positive result is CHECK_VOICE_DATA_PASS; the engine is then created and speaks
            // the pending text once ready. Anything else opens the voice data installer.
            if (resultCode > 0) {
                mTts = new TextToSpeech(getActivity(), new TextToSpeech.OnInitListener() {
                    @Override
                    public void onInit(int status) {
                        if (status == TextToSpeech.SUCCESS) {
                            mTts.speak(mtts, ttsQueueMode, null, "");
                        }
                    }
                });
            } else {
                Intent installIntent = new Intent();
                installIntent.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
                startActivity(installIntent);
            }
        }
    }

    /**
     * The host activity must implement BatchCheckable; it holds the edit-mode check state.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        setCheckHelper((BatchCheckable) activity);
    }

    /**
     * New layout managers are installed on rotation, each again stacking from the end.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        resetLayoutManagers();
    }

    /**
     * Registered here and unregistered in onDestroy, so the receiver lives as long as the
     * fragment.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        registerPopupReceiver();
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle bundle) {
        return inflater.inflate(ResourceIds.LayoutRes2.hc_popup_remind_fragment, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Saves the editor text unless the open button already saved it. A sent message clears the
        // editor first, so here only an earlier stored draft would be removed.
        if (autoSaveDraft) {
            saveDraft(Boolean.FALSE);
        }

        // Unregisters the receiver from onCreate and releases TTS, loaders, recogniser and
        // adapters.
        localBroadcastManager.unregisterReceiver(popupReceiver);
        if (mTts != null) {
            mTts.stop();
            mTts.shutdown();
            mTts = null;
        }

        if (conversationLoader != null && conversationLoader.isBound())
            conversationLoader.unbind();

        if (loader != null && loader.isBound())
            loader.unbind();

        if (speechRecognizer != null) {
            speechRecognizer.destroy();
        }
        if (historyAdapter != null) {
            historyAdapter.releaseMmsViews();
        }
        if (receiveAdapter != null) {
            receiveAdapter.releaseMmsViews();
        }
    }

    @Override
    public boolean onOptionsItemSelected(int itemId) {
        return false;
    }

    /**
     * TTS is shut down on every pause, so speech needs a new engine after resuming.
     */
    @Override
    public void onPause() {
        if (mTts != null) {
            mTts.shutdown();
            mTts = null;
        }
        super.onPause();
        AppLog.debug(TAG, "onPause" + keyId);
    }

    @Override
    public void onResume() {
        super.onResume();
        AppLog.debug(TAG, "onResume" + keyId);
        StatsReporter.report(322);
        if (context instanceof SmsPopupActivity) {
            ((SmsPopupActivity) context).scheduleTouchEvent();
        }
    }

    /**
     * Stores the editor text under "text", which onActivityCreated restores.
     */
    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        if (composeEditor != null) {
            bundle.putString("text", composeEditor.getText().toString());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        AppLog.debug(TAG, "onStart" + keyId);
    }

    @Override
    public void onStop() {
        super.onStop();
        AppLog.debug(TAG, "onStop" + keyId);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle bundle) {
        super.onViewCreated(view, bundle);
        initSettings(view);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        AppLog.debug(tag, "setUserVisibleHint");
        super.setUserVisibleHint(isVisibleToUser);
    }

    public void loadContentBackground() {
        // An explicit positive layout size wins over the measured one. MATCH_PARENT (-1) and
        // WRAP_CONTENT (-2) are not positive, so for those the current width or height is used.
        int background_w = contentView.getLayoutParams().width > 0 ? contentView.getLayoutParams().width : contentView.getWidth();
        int background_h = contentView.getLayoutParams().height > 0 ? contentView.getLayoutParams().height : contentView.getHeight();

        PopupBackgroundHelper.getInstance().loadConversationBackground(context, background_w, background_h, new ConvAvatarUtil.AvatarCallback() {
            @Override
            public void onLoaded(Drawable avatarDrawable) {
                AppUtils.setViewBackground(contentView, avatarDrawable);
            }
        });
    }

    // 顶部背景
    public void loadTopBackground() {
        // The top background is loaded every time but only applied when the current skin has its
        // own top background; otherwise the loaded drawable is dropped.
        PopupBackgroundHelper.getInstance().loadTopBackground(context, ThemeSkinUtil.getInstance().hasPersonalPopCustomColor(), new ConvAvatarUtil.AvatarCallback() {
            @Override
            public void onLoaded(Drawable avatarDrawable) {
                if (ThemeSkinUtil.getInstance().hasSkinDrawableByStringRes(ThemeSkinUtil.getInstance().getPopSkinName(), ResourceIds.StringRes.dr_pop_top_bg)) {
                    topBackgroundView.setBackgroundDrawable(avatarDrawable);
                }
            }
        });
    }

    @Override
    public void updateSelectItem() {
    }

    @Override
    public void updateTopBarViewContent() {
    }

    /**
     * Night mode loads fixed night resources; day mode reads skin drawables and popup colour
     * preferences.
     */
    public void initDrawables() {
        if (NightModeManager.isNightMode()) {
            portraitBgDrawable = context.getResources().getDrawable(ResourceIds.DrawableRes2.pop_portrait_bg_yj);
            squareBgDrawable = context.getResources().getDrawable(ResourceIds.DrawableRes2.pop_portrait_square_bg_yj);
            closeDrawable = context.getResources().getDrawable(ResourceIds.DrawableRes2.pop_top_shut_yj);
            boxMoreBgDrawable = context.getResources().getDrawable(ResourceIds.DrawableRes2.pop_box_more_bg_yj);
            boxMoreSquareBgDrawable = context.getResources().getDrawable(ResourceIds.DrawableRes2.pop_box_more_square_bg_yj);
            boxHeadBgDrawable = context.getResources().getDrawable(ResourceIds.DrawableRes2.pop_box_head_bg_yj);
            boxMoreCircleDrawable = context.getResources().getDrawable(ResourceIds.DrawableRes2.pop_box_more_yj);
            boxMoreSquareDrawable = context.getResources().getDrawable(ResourceIds.DrawableRes2.pop_box_more_square_yj);
            bottomPanelDrawable = context.getResources().getDrawable(ResourceIds.DrawableRes2.pop_box_bg_yj);
            bigBgDrawable = context.getResources().getDrawable(ResourceIds.DrawableRes2.pop_big_bg_yj);
            underRecordingDrawable = context.getResources().getDrawable(ResourceIds.DrawableRes2.pop_under_recording_yj);
            onRecordingDrawable = context.getResources().getDrawable(ResourceIds.DrawableRes2.pop_on_recording_yj);
            boxCountBgDrawable = context.getResources().getDrawable(ResourceIds.DrawableRes2.pop_news_bg_yj);
            boxDrawable = context.getResources().getDrawable(ResourceIds.DrawableRes2.pop_box_yj);
            boxNewsBgDrawable = context.getResources().getDrawable(ResourceIds.DrawableRes2.pop_box_news_bg_yj);
            boxDividerDrawable = context.getResources().getDrawable(ResourceIds.DrawableRes2.pop_box_divider_yj);

            fromTextColor = context.getResources().getColor(ResourceIds.ColorRes.popup_dark_contact_text_color);
            summaryTextColor = context.getResources().getColor(ResourceIds.ColorRes.popup_dark_contact_summary_text_color);
            bodyTextColor = context.getResources().getColor(ResourceIds.ColorRes.popup_dark_body_text_color);
            bodyOutgoingTextColor = context.getResources().getColor(ResourceIds.ColorRes.popup_dark_body_outgoing_text_color);
            dark = context.getResources().getColor(ResourceIds.ColorRes.popup_dark_date_text_color);
            fontName = AppPrefs.getPopupFont(MmsApp.getAppContext());
            buttonColor = context.getResources().getColor(ResourceIds.ColorRes.popup_dark_box_button_color);
            buttonPressColor = context.getResources().getColor(ResourceIds.ColorRes.popup_dark_box_button_press_color);

            boxStopColor = context.getResources().getColor(ResourceIds.ColorRes.popup_dark_box_stop_color);
            boxAddresseeColor = context.getResources().getColor(ResourceIds.ColorRes.popup_dark_box_addressee_color);
            boxNumberColor = context.getResources().getColor(ResourceIds.ColorRes.popup_dark_box_number_color);
            boxNewsColor = context.getResources().getColor(ResourceIds.ColorRes.popup_dark_box_news_color);
            callButtonDrawable = context.getResources().getDrawable(ResourceIds.DrawableRes2.pop_phone_button_selected_yj);
            moreButtonDrawable = context.getResources().getDrawable(ResourceIds.DrawableRes2.selector_pop_btn_more_yj);
            editorTextColor = getResources().getColor(ResourceIds.ColorRes.c5);
            rippleDrawable = ColorStyles.createColorRipple(ContextCompat.getColor(context, ResourceIds.ColorRes.c8), ContextCompat.getColor(context, ResourceIds.ColorRes.ripper_color));
        } else {
            // The bottom panel background needs both a custom popup background and a skin panel
            // drawable; otherwise it is null.
            if (!PopupBackgroundHelper.getInstance().isNotCustomTheme(getContext()) && ThemeSkinUtil.getInstance().hasSkinDrawableByStringRes(ThemeSkinUtil.getInstance().getPopSkinName(), ResourceIds.StringRes.dr_pop_bottom_panel_bg)) {
                bottomPanelDrawable = themeProvider.getCustomDrawable(ResourceIds.StringRes.dr_pop_bottom_panel_bg);
            } else {
                bottomPanelDrawable = null;
            }
            underRecordingDrawable = themeProvider.getCustomDrawable(ResourceIds.StringRes.dr_pop_under_recording);
            closeDrawable = themeProvider.getCustomDrawable(ResourceIds.StringRes.dr_ic_pop_top_shut);
            boxMoreBgDrawable = themeProvider.getCustomDrawable(ResourceIds.StringRes.dr_pop_box_circle_bg);
            boxMoreSquareBgDrawable = themeProvider.getCustomDrawable(ResourceIds.StringRes.dr_pop_box_square_bg);
            boxHeadBgDrawable = themeProvider.getCustomDrawable(ResourceIds.StringRes.dr_pop_box_head_bg);
            boxMoreCircleDrawable = themeProvider.getCustomDrawable(ResourceIds.StringRes.dr_pop_box_circle_more);
            boxMoreSquareDrawable = themeProvider.getCustomDrawable(ResourceIds.StringRes.dr_pop_box_square_more);
            // The under-recording image is loaded only when the skin lacks its own under-recording
            // drawable; in night mode it stays unset.
            if (!ThemeSkinUtil.getInstance().hasSkinDrawableByStringRes(ThemeSkinUtil.getInstance().getPopSkinName(), ResourceIds.StringRes.dr_pop_under_recording)) {
                underRecordingImageDrawable = themeProvider.getCustomDrawable(ResourceIds.StringRes.dr_pop_under_recording_img);
            }

            onRecordingDrawable = themeProvider.getCustomDrawable(ResourceIds.StringRes.dr_pop_on_recording);
            boxCountBgDrawable = themeProvider.getCustomDrawable(ResourceIds.StringRes.dr_pop_box_count_bg);
            boxDrawable = themeProvider.getCustomDrawable(ResourceIds.StringRes.dr_pop_box);
            boxNewsBgDrawable = themeProvider.getCustomDrawable(ResourceIds.StringRes.dr_pop_box_news_bg);
            boxDividerDrawable = themeProvider.getCustomDrawable(ResourceIds.StringRes.dr_pop_box_divider);

            fromTextColor = AppPrefs.getPopupTitleColor(context);
            summaryTextColor = AppPrefs.getPopupSummaryColor(context);
            bodyTextColor = themeProvider.getColorEx(ResourceIds.StringRes.col_popup_body_text);
            bodyOutgoingTextColor = themeProvider.getColorEx(ResourceIds.StringRes.col_popup_body_outgoing_text);
            dark = themeProvider.getColorEx(ResourceIds.StringRes.col_popup_date_text);
            fontName = AppPrefs.getPopupFont(MmsApp.getAppContext());

            // 设置编辑器字体颜色
            editorTextColor = AppPrefs.getPopupReplyColor(
                    MmsApp.getAppContext(),
                    themeProvider.getColorEx(MmsApp.getAppContext().getResources().getString(ResourceIds.StringRes.col_popup_reply_editor_text)));

            skinBgColor = AppPrefs.getPopupEditboxBgColor(context, themeProvider.getThemePageSkinName());

            buttonColor = AppPrefs.getPopupButtonColor(context);

            // In day mode the pressed colour equals the normal button colour.
            buttonPressColor = AppPrefs.getPopupButtonColor(context);

            boxStopColor = themeProvider.getColorEx(ResourceIds.StringRes.col_popup_box_stop);
            boxAddresseeColor = themeProvider.getColorEx(ResourceIds.StringRes.col_popup_box_addressee);
            boxNumberColor = themeProvider.getColorEx(ResourceIds.StringRes.col_popup_box_number);
            boxNewsColor = themeProvider.getColorEx(ResourceIds.StringRes.col_popup_box_news);
            callButtonDrawable = ColorStyles.tintDrawable(themeProvider.getCustomDrawable(ResourceIds.StringRes.dr_selector_pop_btn_call), buttonColor);
            moreButtonDrawable = ColorStyles.tintDrawable(themeProvider.getCustomDrawable(ResourceIds.StringRes.dr_selector_pop_btn_more), buttonColor);
            rippleDrawable = ColorStyles.createColorRipple(ContextCompat.getColor(context, ResourceIds.ColorRes.c8), ContextCompat.getColor(context, ResourceIds.ColorRes.ripper_color));
        }

    }

    /**
     * Host side of the popup: marking read, deleting, removing keys from a list, the box list, box
     * clicks, closing one conversation and finishing the whole popup.
     */
    public interface PopupCallback {
        void markAsRead(long[] ids, boolean isPrivacy);

        void deleteMessages(long[] ids, boolean isPrivacy);

        void finishPopup();

        void removeMessage(ArrayList<PopupMessageKey> messages, PopupMessageKey msg);

        ArrayList<ArrayList<PopupMessageKey>> getConversationBoxes();

        void onBoxClick(View v, int top);

        void closeConversation(ArrayList<PopupMessageKey> messages);
    }

    /**
     * Shared handler for the bar buttons and the more menu rows, dispatched on view id.
     */
    private class ActionClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (v.getId() == ResourceIds.IdRes.btn_call) {
                if (conversation != null) {
                    if (conversation.isGroup()) {
                        ThemedAlertDialog.Builder dialog = ThemedAlertDialog.Builder
                                .createAdaptive(context);
                        // Group recipients are split on ";" and only entries that look like phone
                        // numbers are offered.
                        String[] addrs = conversation.getPhones().split(";");
                        final List<String> phones = new ArrayList<String>();
                        for (String addr : addrs) {
                            if (PhoneUtils.isPhoneNumber(addr)) {
                                phones.add(addr);
                            }
                        }

                        ArrayAdapter<String> adapter = new ArrayAdapter<String>(dialog.getContext(),
                                android.R.layout.select_dialog_item, phones) {
                            @Override
                            public View getView(int p, View h, ViewGroup v) {
                                View view = super.getView(p, h, v);

                                try {
                                    // Each row shows the formatted number with the icon of the app
                                    // that handles a tel: view; a missing handler leaves the plain
                                    // default row.
                                    String phone = "tel:"
                                            + getItem(p).toString();
                                    TextView text = (TextView) view;
                                    Drawable drawable = context.getPackageManager()
                                            .getActivityIcon(
                                                    new Intent(Intent.ACTION_VIEW, Uri
                                                            .parse(phone)));
                                    if (null != drawable) {
                                        drawable.setBounds(0, 0,
                                                drawable.getIntrinsicHeight(),
                                                drawable.getIntrinsicHeight());
                                        text.setCompoundDrawablePadding(10);
                                        text.setCompoundDrawables(drawable, null, null,
                                                null);
                                    }
                                    // The "tel:" prefix was added just above, so substring(4)
                                    // removes exactly that prefix before formatting.
                                    text.setText(phone.startsWith("tel:") ? PhoneNumberUtils
                                            .formatNumber(phone.substring(4))
                                            : phone);
                                } catch (PackageManager.NameNotFoundException e) {
                                }

                                return view;
                            }
                        };

                        DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
                            @Override
                            public final void onClick(DialogInterface dialog, int which) {
                                // Negative positions come from dialog buttons, not list rows, and
                                // are ignored.
                                if (which >= 0) {
                                    callPhone(phones.get(which));
                                }
                            }
                        };

                        dialog.setTitle(ResourceIds.StringRes.select_link_title);
                        dialog.setCancelable(true);
                        dialog.setAdapter(adapter, clickListener);
                        dialog.setNegativeButton(ResourceIds.StringRes.no, new DialogInterface.OnClickListener() {
                            @Override
                            public final void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                    } else {
                        callPhone(conversation.getPhones());
                    }
                }
            } else if (v.getId() == ResourceIds.IdRes.btn_delete) {
                hideSoftInput();
                if (messages != null && messages.size() > 0) {
                    // More than one message opens edit mode so the user picks which to delete;
                    // exactly one is deleted directly or after confirmation.
                    if (messages.size() > 1) {
                        if (!isEditMode()) {
                            showEditModeBar();
                        }
                    } else {
                        // For a single message the store delete runs before the key is removed
                        // from the list.
                        if (!confirmDeletion) {
                            long[] delThrIds = {messages.get(0).getMessageId()};
                            callback.deleteMessages(delThrIds, conversation.isPrivacy());
                            callback.removeMessage(messages, messages.get(0));
                        } else {
                            ThemedAlertDialog.Builder dialog = ThemedAlertDialog.Builder
                                    .createAdaptive(context);
                            dialog.setView(
                                    DialogViews.createConfirmContent(context, getString(ResourceIds.StringRes.delete_message_confirm),
                                            ""));
                            dialog.setTitle(ResourceIds.StringRes.bind_alert_title);
                            dialog.setPositiveButton(ResourceIds.StringRes.yes, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    long[] delThrIds = {messages.get(0).getMessageId()};
                                    callback.deleteMessages(delThrIds, conversation.isPrivacy());
                                    callback.removeMessage(messages, messages.get(0));
                                }
                            });
                            dialog.setNegativeButton(ResourceIds.StringRes.no, null);
                            Dialog alert = dialog.create();
                            alert.show();
                        }
                    }
                }
                // This broadcast is sent on every delete click, even while the confirm dialog is
                // still open.
                Intent intent = new Intent("com.velrodex.sms.popup");
                AppUtils.restrictToPackage(intent);
                context.sendBroadcast(intent);
            } else if (v.getId() == ResourceIds.IdRes.btn_pending) {
                hideSoftInput();
                callback.closeConversation(messages);
            } else if (v.getId() == ResourceIds.IdRes.btn_open) {
                AppLog.debug("", "pop up open click");
                hideSoftInput();
                AppLog.debug("", "saveDraft start");
                // With auto-save on, the conversation is opened only after the synchronous draft
                // save reports back, so the opened conversation can see the draft.
                if (autoSaveDraft) {
                    saveDraftWithCallback(Boolean.TRUE, new CallbackListener() {
                        @Override
                        public void handleEndCallBack(boolean success) {
                            AppLog.info(tag, "saveDraft handleEndCallBack");
                            saveDraftAndExit();
                        }
                    });
                    // Turning auto-save off stops onDestroy from saving the same draft a second
                    // time.
                    autoSaveDraft = false;
                } else {
                    saveDraftAndExit();
                }
            } else if (v.getId() == ResourceIds.IdRes.btn_more) {
                View contentView = LayoutInflater.from(context).inflate(
                        ResourceIds.LayoutRes2.popup_more_menu, null);
                TextView speak = (TextView) contentView
                        .findViewById(ResourceIds.IdRes.speak);
                speak.setText(ResourceIds.StringRes.speak_message);
                // Each row gets its own mutated copy of the ripple so pressing one row does not
                // change the state of the others.
                speak.setBackgroundDrawable(rippleDrawable.getConstantState().newDrawable().mutate());
                speak.setOnClickListener(new ActionClickListener());
                TextView addtoBlacklist = (TextView) contentView
                        .findViewById(ResourceIds.IdRes.add_blacklist);
                addtoBlacklist.setText(ResourceIds.StringRes.menu_blacklist);
                addtoBlacklist.setBackgroundDrawable(rippleDrawable.getConstantState().newDrawable().mutate());
                addtoBlacklist.setOnClickListener(new ActionClickListener());
                TextView lookContacts = (TextView) contentView
                        .findViewById(ResourceIds.IdRes.look_contacts);
                lookContacts.setBackgroundDrawable(rippleDrawable.getConstantState().newDrawable().mutate());
                lookContacts.setOnClickListener(new ActionClickListener());
                if (conversation.hasNames()) {
                    lookContacts.setText(context.getString(ResourceIds.StringRes.menu_view_contact));
                } else {
                    lookContacts.setText(context.getString(ResourceIds.StringRes.menu_add_to_contacts));
                }
                // Measuring with 0, 0 (unspecified) gives the menu its natural size, which sizes
                // the window.
                contentView.measure(0, 0);
                popupMenu = new PopupWindow(contentView,
                        contentView.getMeasuredWidth(),
                        contentView.getMeasuredHeight(), true);
                popupMenu.setTouchable(true);
                popupMenu.setOutsideTouchable(true);
                // A background drawable is set so touches outside the window can dismiss it.
                popupMenu.setBackgroundDrawable(new BitmapDrawable());
                // The negative y offset of anchor height plus menu height places the menu above
                // the more button.
                popupMenu.showAsDropDown(v, 0,
                        -v.getMeasuredHeight() - contentView.getMeasuredHeight(), 5);
            } else if (v.getId() == ResourceIds.IdRes.add_blacklist) {

                MessageUtils.confirmBlacklistNumber(context, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Blacklisting also marks the messages read and closes this conversation
                        // before the menu is dismissed.
                        BlacklistManager.getInstance(context).blockNumber(conversation.getPhones(), 0L);
                        markMessagesRead();
                        callback.closeConversation(messages);
                        popupMenu.dismiss();
                        popupMenu = null;
                        Toast.makeText(context, context
                                        .getString(ResourceIds.StringRes.add_blacklist_success),
                                Toast.LENGTH_SHORT).show();
                    }
                }, conversation.getPhones());

            } else if (v.getId() == ResourceIds.IdRes.look_contacts) {
                popupMenu.dismiss();
                fromImageView.performClick();
            } else if (v.getId() == ResourceIds.IdRes.speak) {
                popupMenu.dismiss();
                try {
                    Cursor mCursor = DraftCache.getThreadCursor(context, keyId);
                    if (mCursor != null && mCursor.moveToFirst()) {
                        // Each message body is spoken through TtsSpeech on its own new thread,
                        // read from the cached messages for this key.
                        do {
                            final String body = (conversation.isPrivacy()
                                    ? new PrivacyMessageItem(context, mCursor)
                                    : new ConversationItem(context, mCursor)).body;
                            new Thread() {
                                @Override
                                public void run() {
                                    super.run();
                                    TtsSpeech.speak(body);
                                }
                            }.start();
                        } while (mCursor.moveToNext());
                    }
                } catch (MmsException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
