/*
 * Shows incoming SMS and MMS messages in a floating popup, one at a time, and lets the user read,
 * swipe between, reply to, delete, blacklist, mark read, hear aloud or dictate into them without
 * opening the full conversation. The extras of each arriving intent become an SmsMmsMessage that
 * enqueueMessage adds to messageQueue. queueIndex and queueSize track the entry on screen, and
 * switchMessage animates the ViewSwitcher to a neighbour and binds it to a PopupMessageView. The
 * send button, the Enter key and a typed newline all post MSG_SEND to uiHandler, which picks a SIM
 * slot and calls replyAction; sendReply then chooses MMS or sendSms, and afterSend either advances
 * or closes. Most exits funnel through finishPopup, which saves the editor as a draft before
 * clearQueue nulls currentMessage, and the queue is changed under queueLock in the enqueue,
 * delete, mark-read and clear paths.
 */
package com.velrodex.sms.ui2;

import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.Telephony;
import android.provider.Telephony.Sms;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.speech.tts.TextToSpeech.OnInitListener;
import android.telephony.gsm.SmsMessage;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.FragmentManager;

import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.action.MarkActionSender;
import com.velrodex.sms.action.MessageActionHandler;
import com.velrodex.sms.emoji6.UriFilter;
import com.velrodex.sms.background2.NotificationHelper;
import com.velrodex.sms.background2.PopupService2;
import com.velrodex.sms.background2.ReminderReceiver;
import com.velrodex.sms.background2.ResetReceiver;
import com.velrodex.sms.background2.WidgetKeepAliveService;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.ui.base.ArrowPair;
import com.velrodex.sms.ui.base.KeyboardHelper;
import com.velrodex.sms.ui.base.LayoutBinder;
import com.velrodex.sms.ui.base.PairList;
import com.velrodex.sms.ui.base.TopBarActivity;
import com.velrodex.sms.cloud.BlacklistManager;
import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.compat2.MessageSender;
import com.velrodex.sms.compat2.QueryHelper;
import com.velrodex.sms.compat2.SmsMmsMessage;
import com.velrodex.sms.contact.ContentTypes;
import com.velrodex.sms.conversation6.ActivityLauncher;
import com.velrodex.sms.conversation6.ConversationUtil;
import com.velrodex.sms.dialog.ThemedAlertDialog;
import com.velrodex.sms.gifview.SuperTabEmojiFace;
import com.velrodex.sms.privacy.AdsHelper;
import com.velrodex.sms.privacy.BitmapLoader;
import com.velrodex.sms.privacy.ContactInfoCache;
import com.velrodex.sms.privacy.ContactInfoCache.CacheEntry;
import com.velrodex.sms.privacy.EmoticonHelper;
import com.velrodex.sms.privacy.IntentHelper;
import com.velrodex.sms.privacy.SmileyManager;
import com.velrodex.sms.privacy.StringUtils;
import com.velrodex.sms.emoji4.EmojiInputHost;
import com.velrodex.sms.message.Conversation;
import com.velrodex.sms.dialog3.ProgressDialog2;
import com.velrodex.sms.rcs.RcsSender;
import com.velrodex.sms.res.ResourceIds;
import com.velrodex.sms.res.ResourceIds.DrawableRes2;
import com.velrodex.sms.res.ResourceIds.IdRes;
import com.velrodex.sms.res.ResourceIds.LayoutRes2;
import com.velrodex.sms.res.ResourceIds.StringRes;
import com.velrodex.sms.mmsnet.SmsSender;
import com.velrodex.sms.sim.MultiSimProvider;
import com.velrodex.sms.skin.DrawableSetting;
import com.velrodex.sms.skin.SkinHost;
import com.velrodex.sms.skin.SkinTheme;
import com.velrodex.sms.skin.ViewSetting;
import com.velrodex.sms.base.NightModeManager;
import com.velrodex.sms.base.ThemeResources;
import com.velrodex.sms.ui.privacy.PrivacyConversationList;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.util.BadgeHelper;
import com.velrodex.sms.util.KeyguardUtil;
import com.velrodex.sms.util.KeyguardUtil.UnlockCallback;
import com.velrodex.sms.widget4.PopupMessageView;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

/**
 * The ViewSwitcher uses this activity as its factory through makeView. Attachment pickers call it
 * back through accepts, and skin code reads its theme through the SkinHost getters near the end,
 * so renaming those methods breaks components outside this class.
 */
public class PopupMessageActivity extends TopBarActivity implements ViewSwitcher.ViewFactory, UriFilter, BadgeHelper.PopupCallback, EmojiInputHost, SkinHost {

    private SuperTabEmojiFace emojiPanel;
    private ThemedAlertDialog dialogBuilder;
    private ProgressDialog2 autoSendTimer;
    /**
     * Holds every message this popup has received, in arrival order. queueIndex is the position on
     * screen and queueSize mirrors messageQueue.size() after each edit. Setting the queue to null
     * through clearQueue marks the popup as finished.
     */
    private LinkedList<SmsMmsMessage> messageQueue;
    private ImageView toolsLine;
    /**
     * Read from the pkey_sendkey_shortcut preference in onCreate, with "altenter" as the default;
     * isSendKey compares it against "enter" and "altenter" to decide whether Enter sends.
     */
    private String sendKeyShortcut;
    protected ViewSwitcher switcher;
    protected Animation inAnimation;
    protected Animation outAnimationRight;
    protected Animation outAnimation;
    protected Animation outAnimationAlt;
    GestureDetector gestureDetector;
    private ImageButton replyButton;
    /**
     * Reply modes passed to replyAction and sendSms. SEND_MODE_FORCED sets useSecondSim on the
     * sender, so it means the second SIM slot, and simDialogListener maps the negative button to
     * it.
     */
    public static final int SEND_MODE_NORMAL = 0;
    public static final int SEND_MODE_FORCED = 1;
    private LinearLayout mainLayout;
    /**
     * Set in onCreate from pref_korean_sms_mode, the locale and the SIM country. When true,
     * updateCounter counts width units against maxBytes instead of SMS segments.
     */
    private boolean koreanMode;
    protected NightModeManager skinManager;
    private ThemeResources skinSetting;
    /**
     * Per-address flag from AppPrefs.getNotifBoolean that decides in updateSuffix whether the
     * saved signature is appended to replies.
     */
    private Boolean mmsSuffixFlag;
    /**
     * The message now on screen. It is also stored in messageQueue at queueIndex, and markAsRead
     * and saveCurrentMessage write it back into that slot after changing it.
     */
    private SmsMmsMessage currentMessage;
    private SharedPreferences prefs;
    private LinearLayout toolsLayout;
    private ImageView smileyButton;
    private ImageView quickListButton;
    private ImageView personButton;
    private ImageView speakButton;
    private Bitmap wallpaperBitmap;
    private ImageView deleteButton;
    private ImageView micButton;
    private TextView counterView;
    private EditText editText;
    private String messageText;
    private RelativeLayout bottomPanel;
    /**
     * The segment count at which the non-Korean counter switches to the multimedia label, and only
     * while sMmsEnabled is true.
     */
    private int maxLength = AppPrefs.getMaxLength();
    /**
     * Set when the popup hands off to another screen (reply, conversation, unlock). onPause and
     * onStop pass its negation to ResetReceiver.clearAll, and onResume resets it to false.
     */
    private boolean pendingClose = false;
    /**
     * The bundle the current message was built from. onSaveInstanceState copies it into the saved
     * state so that onCreate can rebuild the message through enqueueMessage(savedInstanceState).
     */
    private Bundle extras = null;
    /**
     * Becomes true only after the window first gains focus. onPause runs its alarm and
     * ResetReceiver cleanup only when it is set, and onResume clears it again.
     */
    private boolean windowFocused = false;
    private boolean messageSaved = false;
    private boolean lockScreenActive = false;
    private boolean privacyEnabled = false;
    /**
     * Works together with the user's markread preference in the markRead field: closeWindow and
     * the back key mark the message read only when both are true.
     */
    private boolean markReadOnClose = true;
    private final Object queueLock = new Object();
    /**
     * Starts at -1, meaning no entry on screen. enqueueMessage sets it to 0 for the first message,
     * and switchMessage moves it by one in each direction.
     */
    private int queueIndex = -1;
    private int queueSize = 0;
    private boolean autoSendFlag = false;
    /**
     * The markread preference loaded in onCreate. switchMessage also requires its own markRead
     * argument before marking the outgoing message read.
     */
    public boolean markRead = true;
    /**
     * Popup layout mode from AppPrefs.getPopupWindowMode. updateToolbarVisibility treats "0" as
     * full toolbar, "1" as reply panel without tool buttons, and any other value as no reply area.
     */
    private String keyboardMode = "0";
    private boolean wakeFlag = false;
    /**
     * True when replyAction found text to send. afterSend receives it and opens the full
     * conversation after unlock only when nothing was sent.
     */
    private boolean sendAttempted = false;
    private TextToSpeech tts = null;
    /**
     * Set before launching the contacts app. onResume passes it to saveCurrentMessage, so contact
     * names are resolved again when the user comes back.
     */
    private boolean returningFromContacts = false;
    /**
     * Either empty or a newline followed by the per-address signature. Both the length counter and
     * every send append it to the typed text.
     */
    private String signature = "";
    /**
     * Korean width budget for one text message: 80 by default, raised to 90 in onCreate for the
     * two configured operators.
     */
    private int maxBytes = 80;
    private String charLimitFormat = "";
    private boolean showCounter = true;
    private boolean greekMode = false;
    private boolean czechMode = false;
    private boolean slovakMode = false;
    private boolean spanishMode = false;
    private boolean frenchMode = false;
    private boolean polishMode = false;
    private boolean portugueseMode = false;
    private LinearLayout emojiContainer = null;
    private boolean altPressed = false;
    /**
     * True when the reply should go out as MMS. updateCounter sets or clears it as the text grows,
     * and sendReply can force it on, but never off, before choosing how to send.
     */
    private boolean mmsMode = false;
    private boolean quickReplyKb = false;
    private boolean pendingFlag = false;

    /**
     * Fraction of the display width used as the popup's minimum width, for example 1080 px times
     * 0.80 gives 864 px.
     */
    private static final double WIDTH_RATIO = 0.80;

    /**
     * The most recent instance, assigned at the end of onCreate and cleared in onDestroy.
     * getInstance returns it, so callers must handle null.
     */
    private static PopupMessageActivity sInstance;

    public static boolean sForeground = false;

    /**
     * Evaluated once when the class loads, using the application context. When true, updateCounter
     * switches to the multimedia label at maxLength segments.
     */
    private static boolean sMmsEnabled = AppPrefs.isCustomFontSet(AppUtils.getAppContext2());
    private static int REQUEST_TTS = 0x2fd;

    /**
     * Request code shared by both dictation paths of the mic button; onActivityResult appends the
     * first recognised phrase when it comes back with data.
     */
    public static final int REQUEST_SPEECH = 0x459;

    private static final boolean sMarkReadDefault = true;

    private static final boolean sPrivacyDefault = true;

    private static final int MSG_CHECK_COUNTER = 10001;
    private static final String EMPTY = "";

    /**
     * What-codes for uiHandler. MSG_SEND runs the SIM choice and reply, and MSG_SEND_BUTTON fakes
     * a tap on the focused view so the soft keyboard opens.
     */
    private static final int MSG_SEND = 100001;
    private static final int MSG_SEND_BUTTON = 100002;
    private static final int MSG_LAYOUT_HEIGHT = 100003;

    /**
     * Full slide time in milliseconds. switchMessage scales it down by how far a swipe has already
     * moved the view.
     */
    private static final long ANIM_DURATION = 400;

    /**
     * Sending goes through this handler instead of being called directly, so the send button, the
     * key listener and the text watcher all reach replyAction the same way, on the main thread,
     * after the current input event has finished.
     */
    private Handler uiHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SEND: {
                    // Messages whose isHcType is true skip SIM selection and always send in normal
                    // mode.
                    if (currentMessage != null && currentMessage.isHcType()) {
                        replyAction(SEND_MODE_NORMAL);
                    } else {
                        boolean multiCardSupport = MultiSimProvider.getInstance(PopupMessageActivity.this).supportsSlotSwitch();
                        if (multiCardSupport) {
                            boolean smsSupport = false;
                            boolean mmsSupport = false;
                            if (multiCardSupport) {
                                smsSupport = MultiSimProvider.getInstance(PopupMessageActivity.this).supportsSmsSlot();
                                mmsSupport = MultiSimProvider.getInstance(PopupMessageActivity.this).supportsMmsSlot();
                            }
                            // A saved preferred SIM settles the choice when both slots are usable.
                            // For example, a preference for SIM_CARD_2 clears smsSupport, which
                            // falls through to replyAction(SEND_MODE_FORCED) and the second slot.
                            if (AppPrefs.hasPreferredSim(null) && smsSupport && mmsSupport) {
                                if (AppPrefs.getPreferredSim(null) == AppPrefs.SIM_CARD_1) {
                                    mmsSupport = false;
                                } else if (AppPrefs.getPreferredSim(null) == AppPrefs.SIM_CARD_2) {
                                    smsSupport = false;
                                }
                            }

                            // With both slots still usable the user is asked. simDialogListener
                            // maps the positive button (SIM 1) to normal mode and the negative
                            // button (SIM 2) to forced mode.
                            if (mmsSupport && smsSupport) {
                                if (multiCardSupport) {
                                    ThemedAlertDialog.Builder.createAdaptive(PopupMessageActivity.this).setTitleRes(StringRes.confirm)
                                            .setMessageRes(StringRes.network_type_confirm)
                                            .positiveButtonRes(StringRes.sim_card1, simDialogListener)
                                            .negativeButtonRes(StringRes.sim_card2, simDialogListener).show2();
                                } else {
                                    ThemedAlertDialog.Builder.createAdaptive(PopupMessageActivity.this).setTitleRes(StringRes.confirm)
                                            .setMessageRes(StringRes.network_type_confirm)
                                            .positiveButtonRes(StringRes.network_type_cdma, simDialogListener)
                                            .negativeButtonRes(StringRes.network_type_gsm, simDialogListener).show2();
                                }
                            } else if (smsSupport) {
                                replyAction(SEND_MODE_NORMAL);
                            } else {
                                replyAction(SEND_MODE_FORCED);
                            }
                        } else {
                            replyAction(SEND_MODE_NORMAL);
                        }
                    }
                    break;
                }
                case MSG_SEND_BUTTON:
                    try {
                        // Sends a synthetic down and up at the focused view's top-left screen
                        // point so that it behaves as if tapped. onResume posts this after 500 ms
                        // to raise the keyboard for quick reply, and any failure is ignored.
                        View focus = getCurrentFocus();
                        if (focus != null) {
                            int[] loc = new int[2];
                            focus.getLocationOnScreen(loc);

                            focus.onTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, loc[0], loc[1], 0));
                            focus.onTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, loc[0], loc[1], 0));
                        }
                    } catch (Exception e) {

                    }
                    break;
                case MSG_LAYOUT_HEIGHT:
                    mainLayout.setMinimumHeight(100);
                    mainLayout.requestLayout();
                    break;
            }
        }
    };

    /**
     * Swaps whatever is in emojiContainer for the emoticon view, built for landscape when the
     * screen is landscape, and hides the soft keyboard so the panel takes its place.
     */
    private void showEmojiPanel(final EditText editText) {
        if (currentMessage == null) return;
        View emoView = EmoticonHelper.getInstance(getApplicationContext()).getEmotionView(editText,AppUtils.getScreenOrientation(this)==Configuration.ORIENTATION_LANDSCAPE);

        if (emoView != null) {
            emojiContainer.removeAllViews();
            hideKeyboard(emoView);
            emojiContainer.addView(emoView);

        }
    }


    /**
     * Reads the current message aloud. It first cancels the ResetReceiver alarm, and does nothing
     * until the TextToSpeech engine exists.
     */
    private void speakMessage() {

        ResetReceiver.cancelAlarm(getApplicationContext());
        if (tts == null) return;
        SharedPreferences bitFlags = CommonUtils.getDefaultPreferences(this);


        // The language string is passed whole to the Locale constructor, and the rate is divided
        // by 100, so the default "140" plays at 1.4 times normal speed; a non-numeric rate throws
        // NumberFormatException.
        String sLang = bitFlags.getString("pkey_speech_language", "en-rUS");
        String sRate = bitFlags.getString("pkey_speech_rate", "140");

        Locale locale = new Locale(sLang);

        // isLanguageAvailable returns zero or more when the language is supported, so an
        // unsupported setting keeps the engine's current language instead of failing.
        if (tts.isLanguageAvailable(locale) >= 0)
                tts.setLanguage(locale);
        tts.setSpeechRate(Float.parseFloat(sRate) / 100f);
        // Speaks the body followed directly by the timestamp. QUEUE_FLUSH drops anything still
        // being spoken, so repeated taps restart rather than pile up, and currentMessage must be
        // non-null here.
        String readText = currentMessage.getBody() + currentMessage.getTimestamp();
        tts.speak(readText, TextToSpeech.QUEUE_FLUSH, null);

    }

    /**
     * The smiley button toggles the emoji panel: it attaches the panel full width when detached,
     * otherwise clearPanel empties the whole container, including any quick-text or keyboard panel
     * shown there.
     */
    private void toggleEmojiPanel() {
        hideKeyboard(editText);
        if (emojiPanel.getParent() == null) {
            emojiPanel.refreshEmojiData();
            LinearLayout.LayoutParams lm = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            emojiContainer.addView(emojiPanel, lm);
        } else {
            clearPanel();
        }
    }
    /**
     * Writes a draft off the main thread. A threadId of zero or less is resolved from the
     * recipient address first, so saveDraftIfChanged can pass -1 and let the address decide the
     * thread.
     */
    private void saveDraft(final String recipients, final long threadId, final String text) {
        Thread savethread = new Thread(new Runnable()

        {
            @Override
            public void run() {
                long tmp_threadid = threadId;
                if (threadId <= 0) {
                    tmp_threadid = MessageSender.getThreadIdForAddress(PopupMessageActivity.this, recipients);
                }
                AdsHelper.getInstance().setDraftFlag(tmp_threadid, true);
                saveMessageToThread(tmp_threadid, text);

            }
        });
        savethread.start();
    }


    /**
     * Like showEmojiPanel, but the view comes from the SmileyManager loaded for the sender's
     * address, so each contact can have its own smiley set.
     */
    private void showQuickPanel(final EditText editText) {
        if (currentMessage == null) return;
        SmileyManager manager = SmileyManager.load(getApplicationContext(), currentMessage.getAddress());
        View emoView = manager.createView(editText, currentMessage.getAddress(),AppUtils.getScreenOrientation(this)==Configuration.ORIENTATION_LANDSCAPE);

        if (emoView != null) {
            emojiContainer.removeAllViews();
            hideKeyboard(emoView);
            emojiContainer.addView(emoView);
        }
    }

    /**
     * Always nulls currentMessage; the queue and its counters are reset only when a queue exists.
     * finishPopup calls this under queueLock, after the draft has been saved.
     */
    private void clearQueue() {
        currentMessage = null;
        if (messageQueue != null) {
            messageQueue = null;
            queueSize = 0;
            queueIndex = -1;
        }
    }


    /**
     * Refreshes the character counter under the editor. It is reached from updateSuffix and, 100
     * ms after each edit, through delayedHandler, and it sets mmsMode as a side effect, which
     * sendReply later reads.
     */
    private void updateCounter() {

        if (!showCounter && !koreanMode) {
            counterView.setVisibility(View.INVISIBLE);
            return;
        }

        String messageText = editText.getText().toString();

        if (StringUtils.isBlank(messageText)) {
            counterView.setVisibility(View.INVISIBLE);
            return;
        } else {
            counterView.setVisibility(View.VISIBLE);
        }


        int remainingInCurrentMessage;

        // In Korean mode with the counter preference off, the view is hidden but the loop still
        // runs to keep mmsMode current, since sendReply depends on it.
        if (koreanMode && !showCounter) {
            counterView.setVisibility(View.GONE);
        }

        // The signature is counted because it is sent with the text, so a reply that fits on its
        // own can still spill into a second segment.
        messageText = messageText + signature;

        if (AppPrefs.isSimpleCharacter(AppUtils.getAppContext2()))
            messageText = AppUtils.getLocalizedString(messageText);
        // calculateLength returns the segment count, the code units used and the units left before
        // the next segment. Here params[1] holds units used, despite its name.
        int[] params = SmsMessage.calculateLength(messageText, false);
        int msgCount = params[0];
        int remainUnit = params[1];
        remainingInCurrentMessage = params[2];


        // Only text that encodes to zero units leaves a single segment with nothing used; the
        // remaining count is then shown as the full 160.
        if (msgCount == 1 && remainUnit == 0) {
            remainingInCurrentMessage = 160;
        }
        // Korean mode counts width units from AppUtils.getCharWidthUnits against maxBytes. For
        // example, 30 units with maxBytes 80 shows "(50/80 bytes)", and crossing the limit toasts
        // once and switches mmsMode on.
        if (koreanMode) {
            int newBytes = AppUtils.getCharWidthUnits(messageText);
            if (newBytes <= maxBytes) {
                if (mmsMode) {
                    Toast.makeText(PopupMessageActivity.this, getString(StringRes.converting_to_text_message), Toast.LENGTH_LONG).show();
                    mmsMode = false;
                }

                counterView.setText("(" + String.valueOf(maxBytes - newBytes) + "/" + String.valueOf(maxBytes) + " bytes)");
            } else {

                if (!mmsMode) {
                    Toast.makeText(PopupMessageActivity.this, getString(StringRes.converting_to_picture_message), Toast.LENGTH_LONG).show();
                    mmsMode = true;
                }
                counterView.setText(getString(StringRes.multimedia_message));
            }

        } else {
            // Otherwise the label is "(left/per-segment)count". For example, 170 seven-bit
            // characters give 2 segments, 170 used and 136 left, so (170+136)/2 = 153 and the
            // label reads "(136/153)2".
            if (sMmsEnabled && msgCount >= maxLength) {
                counterView.setText(getString(StringRes.multimedia_message));
                mmsMode = true;
            } else {
                mmsMode = false;
                counterView
                        .setText("("
                                + remainingInCurrentMessage
                                + "/"
                                + (remainUnit + (remainingInCurrentMessage)) / msgCount + ")" + msgCount);
            }
        }

    }

    private void clearPending() {

    }

    /**
     * Deletes the message on screen through PopupService2, then removes it from the queue and
     * shows a neighbour, or closes when nothing is left. A null message simply closes the popup.
     */
    private void deleteCurrentMessage() {
        if (currentMessage == null) {
            AppLog.logMessage("", "catch message null exception when delete message");
            finishPopup();
            return;
        }

        Intent deleteIntent = new Intent(getApplicationContext(), PopupService2.class);
        deleteIntent.setAction(PopupService2.ACTION_DELETE_MESSAGE);
        deleteIntent.putExtras(currentMessage.toBundle());
        PopupService2.beginStartingService(getApplicationContext(), deleteIntent);


        // Removing and then decrementing leaves queueIndex just before the next entry, so the
        // forward switch that follows lands on it. For example, deleting B from [A,B,C] at index 1
        // leaves index 0 and the switch shows C.
        synchronized (queueLock) {
            messageQueue.remove(queueIndex);
            queueSize = messageQueue.size();
            queueIndex--;

            // When the deleted entry was the last one, index now points at the new tail, so it
            // steps back once more. Deleting C from [A,B,C] gives [A,B] with index 1, then 0, and
            // the forward switch shows B.
            if (queueIndex == queueSize - 1) {
                queueIndex--;
            }
        }
        if (queueSize > 0) {
            if (messageText != null && !EMPTY.equalsIgnoreCase(messageText)) {
                AppLog.logMessage("", "clear msgtext");
            }
            // The small distance of 10 out of 320 produces an almost full-length slide. markRead
            // is false so that the switch does not mark another message read.
            switchMessage(true, 10, 320, false);
            KeyguardUtil.addUnlockCallback(new UnlockCallback() {
                @Override
                public void onUnlocked() {

                }
            });
        } else {
            finishPopup();
        }
    }

    /**
     * Creates or updates the SMS draft row of a thread, or removes drafts when the text is empty.
     * It is synchronized on the activity so that two background draft saves do not both insert a
     * row.
     */
    private synchronized void saveMessageToThread(long threadId, String text) {
        if (threadId <= 0) {
            return;
        }

        MarkActionSender sender = new MessageActionHandler();
        // Empty text clears SMS drafts in another background thread and tells the MarkActionSender
        // about the thread's address instead of writing anything.
        if (TextUtils.isEmpty(text)) {
            deleteConversationDraft(threadId);
            sender.sendAddress(ContentTypes.getAddressForThread(threadId));
            return;
        }

        long messageId = 0;
        String where = buildThreadQuery(threadId);

        Cursor c = QueryHelper.query(getApplicationContext(), getApplicationContext().getContentResolver(),
                Sms.CONTENT_URI, QUERY_PROJECTION, where, null, null);
        if (c != null) {
            try {
                // An existing draft row is rewritten in place: body and date are updated on every
                // row matching the draft selection, and messageId is taken from the first row.
                if (c.moveToFirst()) {
                    messageId = c.getLong(0);
                    ContentValues values = new ContentValues(1);
                    values.put(Sms.BODY, text);
                    values.put(Sms.DATE, System.currentTimeMillis());
                    QueryHelper.update(getApplicationContext(), getApplicationContext().getContentResolver(),
                            Sms.CONTENT_URI, values, where, null);
                } else {

                    // With no draft yet, a new SMS row of type draft is inserted, its id is read
                    // from the last path segment of the returned URI, and any MMS draft of the
                    // thread is removed so that only one draft remains.
                    ContentValues values = new ContentValues(3);
                    values.put(Sms.THREAD_ID, threadId);
                    values.put(Sms.BODY, text);
                    values.put(Sms.DATE, System.currentTimeMillis());
                    values.put(Sms.TYPE, Sms.MESSAGE_TYPE_DRAFT);
                    Uri uri = QueryHelper.insert(getApplicationContext(), getApplicationContext().getContentResolver(),
                            Sms.CONTENT_URI, values);
                    if (uri != null) {
                        messageId = Long.parseLong(uri.getLastPathSegment());
                    }
                    deleteDraftMms(threadId);
                }
            } finally {
                c.close();
            }
            // Runs only when the query returned a cursor and a row id was found or created; a null
            // cursor skips both the write and this notification.
            if (messageId > 0) {
                sender.sendLegacyMark(messageId, 0);
            }
        }
    }

    /**
     * Deletes every MMS draft row whose thread id equals tid, through QueryHelper.
     */
    private void deleteDraftMms(long tid) {
        String where = Telephony.Mms.Draft.THREAD_ID + " = " + tid;
        AppLog.logMessage("", "Delete at ComposeMessage.delete Temprary MMsmessage");
        QueryHelper.delete(getApplicationContext(), PopupMessageActivity.this.getApplication().getContentResolver(),
                Telephony.Mms.Draft.CONTENT_URI, where, null);

    }



    /**
     * synchronized only covers starting the thread; the delete itself runs later on that thread,
     * against the thread's conversation URI, and limited to draft-type rows.
     */
    private synchronized void deleteConversationDraft(final long threadId) {
        Thread savethread = new Thread(new Runnable()

        {
            @Override
            public void run() {
                QueryHelper.delete(getApplicationContext(), getApplicationContext().getContentResolver(),
                        ContentUris.withAppendedId(Sms.Conversations.CONTENT_URI, threadId),
                        Sms.TYPE + "=" + Sms.MESSAGE_TYPE_DRAFT, null);
            }
        });
        savethread.start();

    }

    /**
     * Runs after each enqueue. It may wake the screen, resets the saved and lock-screen flags, and
     * for a notify-style message writes KEY_READ=false into extras and sets the popup count to 0;
     * currentMessage must already be set.
     */
    private void applyPopupSettings() {

        boolean turnScreenOnPopUp;
        if (prefs.getBoolean("pkey_popup_screen_on", AppPrefs.DEFAULT_POPUP_SCREEN_ON)) {
            turnScreenOnPopUp = true;
        } else {
            turnScreenOnPopUp = false;

        }
        AppLog.logMessage("", "popup screen on:" + turnScreenOnPopUp);
        if (turnScreenOnPopUp) {
            BadgeHelper.wakeScreen(this);
        }


        messageSaved = false;
        lockScreenActive = false;
        if (currentMessage.isNotify()) {
            // extras is the same bundle that onSaveInstanceState copies, so the unread flag
            // survives a recreation of the activity.
            extras.putBoolean(SmsMmsMessage.KEY_READ, false);
            currentMessage.setPopupCount(0);
            AppLog.logMessage("", "run notification flow at this point!!!");



        }

    }

    /**
     * Runs after every reply attempt, including ones that threw. It empties the editor, re-enables
     * the button replyAction disabled, marks the message read and then closes or moves on.
     */
    private void afterSend(final boolean action) {
        AppLog.logMessage("", "clear msgtext");

        editText.setText(EMPTY);
        messageText = EMPTY;

        replyButton.setEnabled(true);

        if (currentMessage != null && !currentMessage.isDraft()) {
            markAsRead();

        }

        messageSaved = true;


        // On the only or last message the popup closes. When nothing was sent (action false) the
        // full conversation opens after unlock, so tapping send on an empty editor acts as "open
        // thread".
        if (isSingleMessage() || isLastMessage()) {
            final SmsMmsMessage viewMessage = currentMessage;
            KeyguardUtil.addUnlockCallback(new UnlockCallback() {
                @Override
                public void onUnlocked() {
                    if (action == false) {
                        Intent nIntent = viewMessage.getViewIntent();
                        getApplicationContext().startActivity(nIntent);
                    }
                }
            });
            finishPopup();
        } else {

            // With more messages queued, notifications are refreshed so that they drop the one
            // just answered, and the popup slides forward to the next entry.
            NotificationHelper.updateNotificationsAsync(getApplicationContext());
            switchMessage(true, 10, 320, false);
            KeyguardUtil.addUnlockCallback(new UnlockCallback() {
                @Override
                public void onUnlocked() {

                }
            });
        }
    }

    /**
     * While the keyguard is showing, the tool line, the tool buttons and the reply panel are
     * hidden so that nothing can be sent from the lock screen; otherwise keyboardMode decides
     * their visibility again.
     */
    private void checkKeyguard() {
        KeyguardUtil.attachToKeyguard(this);
        if (KeyguardUtil.isInKeyguard()) {
            AppLog.logMessage("", "in keyguard");
            toolsLine.setVisibility(View.GONE);
            toolsLayout.setVisibility(View.GONE);
            bottomPanel.setVisibility(View.GONE);
        } else {
            AppLog.logMessage("", "not in keyguard");

            updateToolbarVisibility();
        }
    }

    /**
     * Lets the popup window show above the lock screen, with the wallpaper behind it, when the
     * preference is on and KeyguardUtil allows it.
     */
    private void setShowOverLockScreen(final Context context) {
        if (AppPrefs.isShowOverLockScreen(context) && KeyguardUtil.isKeyguardAllowed(context)) {
            AppLog.logMessage("", "doShowOverLockScreen start");
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WALLPAPER);

        }
    }

    public static PopupMessageActivity getInstance() {
        return sInstance;
    }



    /**
     * Touch gestures from onTouchEvent and from each PopupMessageView land here and are handed to
     * the view on screen, which decides whether a swipe changes message.
     */
    class GestureHandler extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            AppLog.logMessage("", "fling");
            // A lone message cannot be swiped, but the fling is still reported as consumed so that
            // the default touch handling does not act on it.
            if (isSingleMessage()) {
                AppLog.logMessage("", "is single message");
                return true;

            }

            AppLog.logMessage("", "X=" + String.valueOf(velocityX) + ",y=" + String.valueOf(velocityY));

            PopupMessageView next = (PopupMessageView) switcher.getCurrentView();
            if (next != null) {
                next.onFling(e1, e2, velocityX, velocityY);
            }
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            AppLog.logMessage("", "scroll");
            ((PopupMessageView) switcher.getCurrentView()).onScroll(e1, e2, distanceX, distanceY);

            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            AppLog.logMessage("", "long press on");

            super.onLongPress(e);
        }

    }

    /**
     * Queue position helpers; isLastMessage is true when queueIndex is the tail, for example index
     * 2 with size 3.
     */
    private boolean isSingleMessage() {
        return queueSize == 1;
    }

    private boolean isLastMessage() {
        return queueSize - 1 == queueIndex;
    }

    /**
     * Only the row id is read back by saveMessageToThread (column 0); the body column is fetched
     * but not used there.
     */
    private static final String[] QUERY_PROJECTION = { Sms._ID, Sms.BODY };

    /**
     * Selection for the SMS draft rows of one thread, for example thread 42 gives "thread_id=42
     * AND type=" followed by the draft type constant.
     */
    private String buildThreadQuery(long threadId) {


            return Sms.THREAD_ID + "=" + String.valueOf(threadId) +
                    " AND " + Sms.TYPE + "=" + Sms.MESSAGE_TYPE_DRAFT;

    }

    /**
     * messageText is updated by the text watcher, so whitespace-only input still counts as text,
     * unlike the blank check used for drafts.
     */
    private boolean hasText() {
        if (messageText == null) {
            return false;
        }
        return messageText.length() > 0;
    }

    /**
     * Restores the editor from the "sms_body" key that onSaveInstanceState wrote, passing it
     * through the keyboard helper's transformText when one exists so that its encoding is
     * reapplied.
     */
    private void loadSharedBody(Bundle savedInstanceState, Intent intent) {
        if (savedInstanceState != null) {
            String sharedBody = savedInstanceState.getString("sms_body");

            if (sharedBody != null) {
                if (KeyboardHelper.getKeyboardHelper(sInstance) != null) {
                    editText.setText(KeyboardHelper.getKeyboardHelper(sInstance).transformText(sharedBody));
                } else {
                    editText.setText(sharedBody);
                }
            }
        }
    }

    /**
     * Creates the engine only once. Its init callback speaks the current message, so the first tap
     * on the speak button both starts the engine and reads aloud.
     */
    private void initTts() {

        if (tts == null)
            tts = new TextToSpeech(this, ttsInitListener);

    }

    /**
     * Binds the send button and the editor and sets their skin drawables and colours. It must run
     * before updateToolbarVisibility, which needs bottomPanel.
     */
    private void initReplyPanel() {
        bottomPanel = (RelativeLayout) findViewById(IdRes.bottom_panel_popup);
        replyButton = (ImageButton) findViewById(IdRes.reply_button);
        replyButton.setImageDrawable(getCustomDrawable(StringRes.dr_xml_ic_pop_send));
        replyButton.setBackgroundDrawable(getCustomDrawable(StringRes.dr_xml_pop_send_bg));
        replyButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                uiHandler.sendEmptyMessage(MSG_SEND);

            }
        });

        editText = (EditText) findViewById(IdRes.super_text_editor);
        if (editText != null) {
            editText.setBackgroundDrawable(getCustomDrawable(StringRes.dr_xml_stab_popup_edt));

            AppUtils.showKeywordLabels(AppPrefs.getPopupReplyFont(getApplicationContext()),editText,getApplicationContext());
            editText.setTextColor(AppPrefs
                    .getPopupReplyColor(this, getColorEx(getString(StringRes.col_popup_reply_editor_text))));
        }
        AppUtils.applyTextInputPrefs(this, editText);
        editText.addTextChangedListener(textWatcher);

        editText.setOnKeyListener(keyListener);
        // Touching the editor closes any emoji or quick panel. Returning false lets the editor
        // still take focus and place the cursor.
        editText.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    clearPanel();
                }
                return false;
            }
        });
        // With the "smile" action key setting, the short-message input variation is added to the
        // editor's current input type flags.
        if (prefs.getString("pkey_actionkey_type", "enter").equalsIgnoreCase("smile")) {
            int inputType = editText.getInputType() | InputType.TYPE_TEXT_VARIATION_SHORT_MESSAGE;
            editText.setInputType(inputType);
        }
        editText.requestFocus();
    }

    /**
     * Creates an empty queue only if none exists; the counters are reset with it so that
     * queueIndex -1 means nothing is shown yet.
     */
    private void ensureQueue() {
        if (messageQueue == null) {
            messageQueue = new LinkedList<SmsMmsMessage>();
            queueSize = 0;
            queueIndex = -1;
        }
    }

    /**
     * Builds the emoji panel and binds the tool buttons (smiley, quick list, contact, microphone,
     * speak, delete) with their skin drawables and click actions.
     */
    private void initToolbar() {

        emojiPanel = new SuperTabEmojiFace(this, true);
        emojiPanel.setEmojiPanelInterface(this);
        emojiPanel.rebuildView();

        editText = (EditText) findViewById(IdRes.super_text_editor);
        toolsLayout = (LinearLayout) findViewById(IdRes.ToolBtnLinearLayout);
        toolsLine = (ImageView) findViewById(IdRes.ToolsLine);
        smileyButton = (ImageView) findViewById(IdRes.smileyButton);
        smileyButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleEmojiPanel();

            }
        });

        quickListButton = (ImageView) findViewById(IdRes.quicklistButton);
        quickListButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ThemedAlertDialog.Builder dialog = ThemedAlertDialog.Builder.createAdaptive(PopupMessageActivity.this);

                // Item 0 offers quick texts to insert and item 1 hands the message to
                // PopupService2 as an add-to-box request; both stop if the popup has already been
                // emptied.
                dialog.setItems(new String[] { getString(StringRes.menu_qucik_text), getString(StringRes.save_to_box_title)},
                        new android.content.DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (currentMessage == null) return;
                        switch (which) {
                            case 0: {
                                showQuickText();
                                break;
                            }
                            case 1: {
                                openAuthorizedAction();
                                break;
                            }

                            default:
                                break;
                        }
                    }
                });
                dialog.show2();
            }
        });
        personButton = (ImageView) findViewById(IdRes.personButton);
        speakButton = (ImageView) findViewById(IdRes.speakButton);
        micButton = (ImageView) findViewById(IdRes.microPhoneButton);
        counterView = (TextView) findViewById(IdRes.text_counter);
        deleteButton = (ImageView) findViewById(IdRes.deleteButton);
        ImageView line = (ImageView) findViewById(IdRes.ToolsLine);
        quickListButton.setImageDrawable(getCustomDrawable(StringRes.dr_xml_ic_pop_quicklist_bg));
        micButton.setImageDrawable(getCustomDrawable(StringRes.dr_xml_ic_pop_mic_bg));
        personButton.setImageDrawable(getCustomDrawable(StringRes.dr_xml_ic_pop_man_bg));
        speakButton.setImageDrawable(getCustomDrawable(StringRes.dr_xml_ic_pop_sound_bg));
        deleteButton.setImageDrawable(getCustomDrawable(StringRes.dr_xml_ic_pop_delete_bg));
        smileyButton.setImageDrawable(getCustomDrawable(StringRes.dr_xml_ic_pop_smile_bg));
        line.setImageDrawable(getCustomDrawable(StringRes.dr_pop_line));

        getPackageManager().queryIntentActivities(
                new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0);

        personButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (currentMessage == null) {
                    AppLog.logMessage("", "catch message null exception when person button click");
                    return;
                }
                ContactInfoCache cache = ContactInfoCache.getInstance();

                CacheEntry contact = cache.getEntry(PopupMessageActivity.this,
                        currentMessage.getAddress());

                ThemedAlertDialog.Builder dialog = ThemedAlertDialog.Builder.createAdaptive(PopupMessageActivity.this);

                // Three items: the contact's name, which dials the number; view or add contact,
                // depending on whether the cache found a contact id; and blacklist.
                dialog.setItems(
                        new String[] {AppUtils.sanitizeName(contact.name),
                                contact.contactId > 0 ? getString(StringRes.menu_view_contact)
                                        : getString(StringRes.menu_add_to_contacts),
                                getString(StringRes.menu_blacklist)},
                        new android.content.DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (currentMessage == null) return;
                        switch (which) {
                            case 0: {
                                Intent callIntent = IntentHelper.createCallIntent(Uri.parse("tel:"
                                        + currentMessage.getAddress()));
                                startActivity(callIntent);

                                break;
                            }
                            case 1: {
                                // The item's text, not its position, tells "add" from "view",
                                // because both labels share index 1.
                                if (((AlertDialog) dialog).getListView().getItemAtPosition(which).toString()
                                        .equalsIgnoreCase(getString(StringRes.menu_add_to_contacts))) {
                                    final String numAdd = currentMessage.getAddress();
                                    // On the two configured device brands, adding goes straight to
                                    // the insert screen when direct insert is supported; otherwise
                                    // a dialog offers new or existing contact, and both buttons
                                    // open the same insert intent.
                                    if (AppPrefs.SPECIAL_CONTACTS_BRAND.equalsIgnoreCase(AppUtils.getDeviceBrand())
                                            || AppPrefs.SPECIAL_CONTACTS_BRAND_ALT.equalsIgnoreCase(AppUtils
                                            .getDeviceBrand())) {
                                        if (AppUtils.supportsDirectContactInsert()) {
                                            Intent intent = ConversationUtil.createInsertContactIntent(numAdd);
                                            startActivity(intent);
                                        } else {

                                            ThemedAlertDialog.Builder alert = ThemedAlertDialog.Builder.createAdaptive(PopupMessageActivity.this);
                                            alert.setCancelable(true);
                                            alert.positiveButtonRes(StringRes.add_to_new_contacts,
                                                    new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog,
                                                                    int which) {
                                                    Intent intent = ConversationUtil.createInsertContactIntent(numAdd);
                                                    startActivity(intent);


                                                }
                                            });
                                            alert.negativeButtonRes(StringRes.update_to_exist_contact,
                                                    new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog,
                                                                    int which) {
                                                    Intent intent = ConversationUtil.createInsertContactIntent(numAdd);
                                                    startActivity(intent);

                                                }
                                            });
                                            alert.show2();
                                        }
                                    } else {
                                        Intent intent = ConversationUtil.createInsertContactIntent(numAdd);
                                        // Marks the trip to contacts so that onResume calls
                                        // saveCurrentMessage(true), which resolves names again and
                                        // shows the new contact name.
                                        returningFromContacts = true;
                                        startActivity(intent);
                                    }
                                    break;
                                }
                                Intent viewIntent = ConversationListUtil.buildIntentForAddress(currentMessage
                                        .getAddress(), PopupMessageActivity.this, true);
                                if (viewIntent != null) {
                                    returningFromContacts = true;
                                    startActivity(viewIntent);

                                }
                                break;
                            }
                            case 2: {
                                // The confirmation dialog calls deleteListener, which blocks the
                                // number and removes the message from the popup.
                                MessageUtils.confirmBlacklistNumber(PopupMessageActivity.this, deleteListener,
                                        currentMessage.getAddress());
                            }
                            default:
                                break;
                        }
                    }
                });
                dialog.show2();
            }
        });

        micButton.setOnClickListener(new OnClickListener() {


            @Override
            public void onClick(View v) {
                // When the keyguard is allowed, dictation runs through the app's own
                // VoiceRecognitionActivity; otherwise the system recognizer is used with a
                // free-form model and a prompt. Both reply with REQUEST_SPEECH.
                if (AppUtils.isSpeechRecognitionAvailable(PopupMessageActivity.this)) {
                    if (KeyguardUtil.isKeyguardAllowed(PopupMessageActivity.this)) {
                        Intent intent = new Intent(PopupMessageActivity.this, VoiceRecognitionActivity.class);
                        startActivityForResult(intent, REQUEST_SPEECH);
                    } else {
                        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
                        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, getString(StringRes.recognition_prompt_text));
                        startActivityForResult(intent, REQUEST_SPEECH);
                    }
                } else {
                    AppUtils.showAlert(getString(StringRes.recognizer_not_present), PopupMessageActivity.this);
                }
            }
        });
        speakButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (currentMessage == null) {
                    AppLog.logMessage("", "catch message null exception when speak button click");
                    return;
                }


                AppLog.logMessage("", "speak click");
                // The first tap only creates the engine, and ttsInitListener speaks once it is
                // ready; later taps speak at once.
                if (tts == null) {
                    initTts();
                } else {
                    speakMessage();
                }
            }
        });
        deleteButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (currentMessage == null) {
                    AppLog.logMessage("", "catch message null exception when click delete button");
                    return;
                }
                // The confirm-deletion preference decides whether a dialog comes first; both paths
                // end in deleteCurrentMessage.
                if (AppPrefs.isPopupConfirmDeletion(getApplicationContext())) {
                    confirmDelete();
                } else {
                    deleteCurrentMessage();
                }
            }
        });
    }

    /** Pads the popup above the soft keyboard, leaving out the navigation bar from API 35 on. */
    private static WindowInsetsCompat applyKeyboardInsets(View v, WindowInsetsCompat insets) {
        // For example, on API 35 or later an IME inset of 900 px and a navigation bar of 120 px
        // give 780 px of padding; below API 35 the bar is treated as 0, giving 900 px.
        int keyboardHeight = insets.getInsets(WindowInsetsCompat.Type.ime()).bottom;
        int navigationBarSize = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom;

        navigationBarSize = Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM
                ? navigationBarSize : 0;


        AppLog.logMessage("", "COVFRAGMENT keyboardHeight: " + keyboardHeight + ",navBarHeight:" + navigationBarSize);
        if (keyboardHeight > 0) {
            v.setPadding(0, 0, 0, keyboardHeight - navigationBarSize);
        } else {
            v.setPadding(0, 0, 0, 0);

        }
        // Consuming the insets stops mainLayout's children from padding themselves a second time.
        return WindowInsetsCompat.CONSUMED;
    }

    private final TextWatcher textWatcher = new TextWatcher() {
        // An Enter counts as typed when exactly one character was added and it is a newline.
        // Pasting a block that ends in a newline does not match, because count minus before is
        // larger than 1.
        private boolean isEnterTyped(CharSequence s, int start, int before, int count) {
            return (count - before) == 1 && s.charAt(start) == '\n';
        }

        @Override
        public void afterTextChanged(Editable s) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            if (isEnterTyped(s, start, before, count)) {
                AppLog.logMessage("", "check enter pressed");
                // When Enter is the send key, the send is posted and the method returns before
                // messageText is updated, so the stored text does not include that newline.
                if (isSendKey(null, KeyEvent.KEYCODE_ENTER)) {
                    uiHandler.sendEmptyMessage(MSG_SEND);
                    return;
                }

            }

            // Each real edit records the time with ResetReceiver, stores the text that will be
            // sent, and queues a counter refresh 100 ms later on delayedHandler.
            ResetReceiver.setScheduledAt(System.currentTimeMillis());
            messageText = s.toString();
            delayedHandler.sendEmptyMessageDelayed(MSG_CHECK_COUNTER, 100);
        }
    };

    final Runnable refreshRunnable = new Runnable() {
        public void run() {
            clearPending();
            updateCounter();
        }
    };

    private boolean isSendKey(KeyEvent event, int keyCode) {
        // Alt+Enter sends only in "altenter" mode while altPressed, which the key listener tracks;
        // in "enter" mode a plain Enter sends. Any other setting means Enter inserts a newline.
        if (keyCode == KeyEvent.KEYCODE_ENTER && "altenter".equalsIgnoreCase(sendKeyShortcut)
                && altPressed == true) {
            AppLog.logEverywhere("velrodex", "altpress");
            return true;
        }
        return (keyCode == KeyEvent.KEYCODE_ENTER && "enter".equalsIgnoreCase(sendKeyShortcut));
    }

    /**
     * Covers hardware and IME editor-action Enter. Returning true on a send consumes the key, so
     * no newline reaches the editor and the text watcher does not post a second send.
     */
    private final View.OnKeyListener keyListener = new View.OnKeyListener() {
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {

                if (event.isAltPressed() == true) {
                    altPressed = true;
                }
                if (keyCode == KeyEvent.KEYCODE_ENTER
                        && ((event.getFlags() & KeyEvent.FLAG_EDITOR_ACTION) != 0 || isSendKey(event, keyCode))) {
                    uiHandler.sendEmptyMessage(MSG_SEND);

                    return true;
                }
            } else if (event.getAction() == KeyEvent.ACTION_UP) {
                // altPressed is cleared only when a key is released without Alt held, so releasing
                // Enter while Alt is still down keeps it set.
                if (event.isAltPressed() == false) {
                    altPressed = false;
                }
            }
            return false;
        }
    };

    /**
     * Speaks as soon as the engine reports init, whatever status it reports.
     */
    private OnInitListener ttsInitListener = new OnInitListener() {
        public void onInit(int status) {
            speakMessage();
        }
    };

    /**
     * Runs the delayed counter refresh on the main thread. The text watcher queues one per edit,
     * and each runs updateCounter.
     */
    private final Handler delayedHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_CHECK_COUNTER:
                    updateCounter();
                    break;

            }
        }
    };

    private DialogInterface.OnClickListener simDialogListener = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
            // -1 is DialogInterface.BUTTON_POSITIVE, the SIM 1 button, which maps to normal mode;
            // the SIM 2 button maps to forced mode.
            if (-1 == which) {
                replyAction(0);
            } else {
                replyAction(1);
            }
        }
    };

    /**
     * Runs when the user confirms blacklisting: it blocks the sender, marks the message read while
     * queueIndex still points at it, then removes it with the same index arithmetic as
     * deleteCurrentMessage.
     */
    private DialogInterface.OnClickListener deleteListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            BlacklistManager.getInstance(getApplicationContext()).blockNumber(currentMessage.getAddress(), 0L);
            markAsRead();
            synchronized (queueLock) {
                messageQueue.remove(queueIndex);
                queueSize = messageQueue.size();
                queueIndex--;

                if (queueIndex == queueSize - 1) {
                    queueIndex--;
                }
            }
            if (queueSize > 0) {
                if (messageText != null && !EMPTY.equalsIgnoreCase(messageText)) {
                    AppLog.logMessage("", "clear msgtext");
                }
                switchMessage(true, 10, 320, false);
                KeyguardUtil.addUnlockCallback(new UnlockCallback() {
                    @Override
                    public void onUnlocked() {

                    }
                });
            } else {
                finishPopup();
            }

            // Refreshes the widget keep-alive service after each blacklist, whether the popup
            // stayed open or closed.
            WidgetKeepAliveService.refreshService(getApplicationContext());
        }
    };

    /**
     * Every close path ends here. The draft must be saved before clearQueue nulls currentMessage,
     * and the reminder alarms are cancelled so that the dismissed messages do not trigger them
     * again.
     */
    private void finishPopup() {
        AppLog.logMessage("", "myFinish()");
        saveDraftIfChanged();
        synchronized (queueLock) {
            clearQueue();
        }
        if (lockScreenActive) {
            NotificationHelper.clearAllNotifications(getApplicationContext());
        }
        ReminderReceiver.cancelReminder(getApplicationContext());
        ReminderReceiver.cancelPrivacyReminder(getApplicationContext());
        AppLog.logMessage("", "real** finish");
        finish();
    }

    /**
     * Called from onCreate and onNewIntent. A new message joins the tail only if no queued message
     * equals it, and the index is left alone, so the user stays on what they were reading.
     */
    private void enqueueMessage(Bundle extras) {
        this.extras = extras;
        if (currentMessage != null) {
            synchronized (queueLock) {
                if (messageQueue != null) {
                    SmsMmsMessage newMessage = new SmsMmsMessage(getApplicationContext(), this.extras, true);

                    Iterator<SmsMmsMessage> itor = messageQueue.iterator();


                    while (itor.hasNext()) {
                        SmsMmsMessage aMessage = itor.next();

                        if (aMessage.equals(newMessage)) {

                            AppLog.logMessage("", "the message has been existed in the msg queue!");

                            return;

                        }
                    }
                    // For example, showing A alone as (1/1) and then receiving B gives [A,B] with
                    // queueSize 2 and queueIndex 0, so the position label becomes "(1/2)".
                    messageQueue.offer(newMessage);
                    queueSize = messageQueue.size();
                }
            }
        } else {
            // With nothing on screen, the new message becomes current at index 0, even if the same
            // intent is delivered again later.
            currentMessage = new SmsMmsMessage(getApplicationContext(), this.extras, true);

            synchronized (queueLock) {

                if (messageQueue != null) {
                    messageQueue.offer(currentMessage);
                    queueIndex = 0;
                    queueSize = messageQueue.size();
                }
            }
        }

        if (isPrivacyMode()) {
            checkKeyguard();
        }

    }

    /**
     * Recomputes the signature for the current sender and refreshes the counter; for example, a
     * signature "Regards" becomes "\nRegards", adding 8 characters to every count.
     */
    private void updateSuffix() {
        if (currentMessage != null) {
            String address = currentMessage.getAddress();
            AppLog.logMessage("", "popup suffix:" + address);
            mmsSuffixFlag = AppPrefs.getNotifBoolean(this, address);
            signature = "";
            if (mmsSuffixFlag) {
                signature = AppPrefs.getSigText(this, address);
                signature = AppUtils.unwrapStyle(signature);
                if (signature.length() > 0)
                    signature = "\n" + signature;
            }
            updateCounter();
        }

    }

    /**
     * With persist true, contact names are resolved again and the result replaces the queue slot.
     * With false nothing happens, which is how switchMessage calls it.
     */
    private void saveCurrentMessage(boolean persist) {
        if (currentMessage != null && persist) {
            currentMessage.resolveNames();
            if (messageQueue != null) {
                messageQueue.set(queueIndex, currentMessage);
            }
        }

    }

    /**
     * Saves the editor text as a draft when it is not blank; messages whose isHcType is true are
     * skipped. The draft flag for the message's thread is set to whether a draft was saved, so an
     * empty editor clears it.
     */
    private void saveDraftIfChanged() {
        if (currentMessage != null && currentMessage.isHcType()) {
            AppLog.logMessage("", "hc talk draft not support now...");
            return;
        }

        if (currentMessage != null) {
            boolean saved = false;

            String address = currentMessage.getAddress();
            long threadId = currentMessage.getThreadId();
            if (address != null && editText != null && editText.getText() != null
                    && !StringUtils.isBlank(editText.getText().toString())) {
                editText.getText().toString();
                // Passes -1 so that saveDraft resolves the thread from the address on its own
                // thread rather than trusting the message's stored thread id.
                saveDraft(address, -1, editText.getText().toString());
                saved = true;
            }
            AdsHelper.getInstance().setDraftFlag(threadId, saved);
            if (saved) {
                Toast.makeText(this, StringRes.message_saved_as_draft, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Shows the sender's contact, or offers to add it when the number is not saved yet.
     */
    public void openContact() {
        if (currentMessage == null) return;
        Intent intent = new Intent(android.provider.ContactsContract.Intents.SHOW_OR_CREATE_CONTACT,
                android.net.Uri.fromParts("tel", currentMessage.getAddress(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * If the hcautz check fails, a retry dialog is shown; otherwise the message bundle goes to
     * PopupService2 as an add-to-box request.
     */
    public void openAuthorizedAction() {
        if (currentMessage == null) return;
        if (!hcautz.getInstance().checkAppAUTZ(getApplicationContext(), "7")) {
            AppUtils.showSimpleDialog(PopupMessageActivity.this,
                    this.getApplicationContext().getString(StringRes.retry_dialog_title),
                    this.getApplicationContext().getString(StringRes.permission_refresh_dialog_message));
            return;
        }

        Intent privacyIntent = new Intent(getApplicationContext(), PopupService2.class);
        privacyIntent.setAction(PopupService2.ACTION_ADD_TO_BOX);
        privacyIntent.putExtras(currentMessage.toBundle());
        PopupService2.beginStartingService(getApplicationContext(), privacyIntent);

    }

    /**
     * Picks MMS or SMS for the reply. The checks here can only switch mmsMode on, so a value
     * already set by updateCounter also routes to MMS.
     */
    private boolean sendReply(final int forceSendMode) {

        if (AppUtils.isMmsConversionEnabled() && AppUtils.isMmsSupported() &&
                AppUtils.isMmsReady() && AppUtils.isMmsOnlyAddress(currentMessage.getAddress())) {
            // For MMS-only addresses with conversion ready, the address, a space, the text and the
            // signature are measured together, and going past one segment switches to MMS.
            int[] params = SmsMessage.calculateLength(currentMessage.getAddress() + " " + messageText + signature, false);

            int msgCount = params[0];
            if (msgCount > 1) {
                mmsMode = true;
            }
        } else if (AppUtils.isMmsOnlyAddress(currentMessage.getAddress())) {
            mmsMode = true;
        } else if (AppPrefs.isGroupMms(this) && currentMessage.getAddress().split(";").length > 1) {
            mmsMode = true;
        }

        AppLog.logMessage("", "isMmsMode=" + mmsMode + "," + AppUtils.isMmsConversionEnabled() + "," + AppUtils.isMmsSupported() +
                "," + AppUtils.isMmsReady() + "," + currentMessage.getAddress());
        if (mmsMode) {
            // The MMS carries the typed text plus the signature and no attachment.
            MessageSender.sendPicture(currentMessage.getAddress(), messageText + signature, null, this, null, null);
        } else {
            sendSms(forceSendMode);
        }


        return true;
    }


    /**
     * Sends the typed text plus the signature as SMS, optionally localized first. Messages where
     * isHcMessage is true use SmsSender and others use RcsSender, and forced mode switches either
     * one to the second SIM.
     */
    private void sendSms(int sendFlag) {

        if (!hasText()) {
            return;
        }
        String addresses = MessageUtils.getThreadRecipients(PopupMessageActivity.this, currentMessage.getThreadId());
        String[] dest = new String[1];
        dest[0] = currentMessage.getAddress();

        String smsBody = messageText + signature;

        String testDeliveredTexts = "";
        if (AppPrefs.isSimpleCharacter(AppUtils.getAppContext2()))
            testDeliveredTexts = AppUtils.getLocalizedString(smsBody);
        else
            testDeliveredTexts = smsBody;


        // The thread's recipient list is used only to look up a split limit. For example, a limit
        // of 70 sends a 150-character body as three separately sent parts, and 0 or less sends it
        // whole.
        int sendLimit = AppPrefs.getSplit160ExLimit(PopupMessageActivity.this, addresses);
        if (sendLimit > 0) {

            ArrayList<String> messages = AppUtils.splitSmsMessage(testDeliveredTexts, sendLimit);
            for (int i = 0; i < messages.size(); i++) {
                if (currentMessage.isHcMessage()) {
                    SmsSender sender = new SmsSender(this, dest, messages.get(i), currentMessage.getThreadId());
                    if (sendFlag == SEND_MODE_FORCED) {
                        sender.useSecondSim = true;
                    }
                    // A failure on one part is logged and the loop goes on to the next part, so
                    // some parts can be sent even when others are not.
                    try {
                        sender.buildMessageUri(currentMessage.getThreadId(), 1L);
                    } catch (Exception e) {
                        AppLog.logInfoError("", "Failed to send message: ", e);
                    }
                } else {
                    RcsSender sender = new RcsSender(this, dest, messages.get(i), currentMessage.getThreadId());
                    if (sendFlag == SEND_MODE_FORCED) {
                        sender.useSecondSim = true;
                    }
                    try {
                        sender.sendMessage(currentMessage.getThreadId(), 1L);
                    } catch (Exception e) {
                        AppLog.logInfoError("", "Failed to send message: ", e);
                    }
                }
            }
        } else {

            if (currentMessage.isHcMessage()) {
                SmsSender sender = new SmsSender(this, dest, testDeliveredTexts, currentMessage.getThreadId());
                if (sendFlag == SEND_MODE_FORCED) {
                    sender.useSecondSim = true;
                }
                try {
                    sender.buildMessageUri(currentMessage.getThreadId(), 1L);
                } catch (Exception e) {
                    AppLog.logInfoError("", "Failed to send message: ", e);
                }
            } else {
                RcsSender sender = new RcsSender(this, dest, testDeliveredTexts, currentMessage.getThreadId());
                if (sendFlag == SEND_MODE_FORCED) {
                    sender.useSecondSim = true;
                }
                try {
                    sender.sendMessage(currentMessage.getThreadId(), 1L);
                } catch (Exception e) {
                    AppLog.logInfoError("", "Failed to send message: ", e);
                }
            }
        }

    }

    /**
     * Asks PopupService2 to mark the message read, updates the local copy and writes it back into
     * the queue slot. currentMessage must be non-null and queueIndex valid.
     */
    private void markAsRead() {
        Intent readIntent = new Intent(getApplicationContext(), PopupService2.class);
        readIntent.setAction(PopupService2.ACTION_MARK_MESSAGE_READ);
        readIntent.putExtras(currentMessage.toBundle());

        PopupService2.beginStartingService(getApplicationContext(), readIntent);


        currentMessage.markRead();
        synchronized (queueLock) {
            if (messageQueue != null) {
                messageQueue.set(queueIndex, currentMessage);
            }
        }
    }

    /**
     * Loads the quick-text list (falling back to the app's default JSON), removes its styling, and
     * shows each pair's toString() as a choice; the chosen label is appended with a trailing
     * space.
     */
    private void showQuickText() {
        SharedPreferences prefs = CommonUtils.getDefaultPreferences(this);

        String result = prefs.getString("pref_key_quicktext_list", AppPrefs.getQuickTextJson(this));

        result = AppUtils.unwrapStyle(result);

        List<ArrowPair> pl = new PairList(result, 1).getPairs();

        CharSequence[] labels = new CharSequence[pl.size()];
        for (int i = 0; i < pl.size(); i++) {
            labels[i] = pl.get(i).toString();
        }
        pl.clear();

        ThemedAlertDialog.Builder dialog = ThemedAlertDialog.Builder.createAdaptive(PopupMessageActivity.this);
        dialog.setTitleRes(StringRes.quick_text_select);
        dialog.setItems(labels, new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which < 0) return;
                if (editText != null) {
                    String like_list = ((AlertDialog) dialog).getListView().getItemAtPosition(which).toString();
                    editText.append(like_list + " ");
                }

            }
        });
        dialog.show2();
    }



    /**
     * Asks before deleting, quoting the message body first when the show-number-in-delete
     * preference is on.
     */
    public void confirmDelete() {
        ThemedAlertDialog.Builder alert = ThemedAlertDialog.Builder.createAdaptive(PopupMessageActivity.this);
        StringBuilder sb = new StringBuilder();
        if (AppPrefs.isShowNumberInDelete(getApplicationContext())) {
            sb.append("\"").append(currentMessage.getBody());
            AppLog.logMessage("", "delete:" + currentMessage.getBody());
            sb.append("\"\n");
        }
        sb.append(getString(StringRes.pref_popup_delete_dialog_text));

        alert.setTitleRes(StringRes.pref_popup_delete_dialog_title);
        alert.setMessage(sb.toString());

        alert.positiveButtonRes(StringRes.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                deleteCurrentMessage();
            }
        });
        alert.negativeButtonRes(StringRes.cancel, null);

        alert.show2();
    }

    /**
     * Fills emojiContainer with the keyboard helper's view, themed with the sender's emoji
     * encoding, or with a default view 144 dp tall, for example 432 px at density 3.0.
     */
    public void showPanel(final EditText editText) {

        if (currentMessage == null) return;
        if (emojiContainer != null) {
            View panelView = null;

            if (KeyboardHelper.getKeyboardHelper(getApplicationContext()) != null) {

                String themeKey = AppPrefs.getEmojiEncoding(this, currentMessage.getAddress());
                panelView = KeyboardHelper.getKeyboardHelper(getApplicationContext())
                        .createView(editText, themeKey);
                KeyboardHelper.getKeyboardHelper(getApplicationContext()).setSkinName(themeKey);
            } else {

                panelView = KeyboardHelper.createDefaultView(AppUtils.getScreenOrientation(AppUtils.getAppContext2()));
                int height = (int) (144 * AppUtils.getDisplayDensity());
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height);
                lp.gravity = Gravity.CENTER;
                panelView.setLayoutParams(lp);

            }
            if (panelView != null) {
                emojiContainer.removeAllViews();
                hideKeyboard(editText);
                emojiContainer.addView(panelView);
            }
        }

    }

    protected void onPanelClosed() {

    }


    public void appendText(String text) {
        editText.append(text);
    }


    /**
     * Resets the minimum width to 80% of the display and, when the container holds exactly one
     * LinearLayout panel, asks the keyboard helper to lay it out for orientation 1 (landscape) or
     * 2 (portrait).
     */
    public void adjustLayoutForOrientation(boolean landscapeMode) {

        int width = (int) (getWindowManager().getDefaultDisplay().getWidth() * WIDTH_RATIO);
        AppLog.logInfo("", "setting width to: " + width);

        mainLayout.setMinimumWidth(width);

        if (KeyboardHelper.getKeyboardHelper(PopupMessageActivity.this) != null && emojiContainer.getChildCount() == 1
                && emojiContainer.getChildAt(0) instanceof LinearLayout) {
            if (landscapeMode) {
                KeyboardHelper.getKeyboardHelper(PopupMessageActivity.this)
                        .applyOrientation(emojiContainer.getChildAt(0), 1);
            } else {
                KeyboardHelper.getKeyboardHelper(PopupMessageActivity.this)
                        .applyOrientation(emojiContainer.getChildAt(0), 2);
            }
        }
    }


    /**
     * Slides to the next (forward) or previous message and returns the newly bound view, or null
     * when there is no neighbour. curDistance is how far a swipe has already moved and maxDistance
     * is the full width of the move.
     */
    public View switchMessage(boolean forward, float curDistance, float maxDistance, boolean markRead) {


        // The outgoing message is marked read only when both the user preference and the caller
        // allow it, and even when the bounds check below then cancels the move.
        if (this.markRead && markRead) {
            if (currentMessage != null && !currentMessage.isDraft()) {
                AppLog.logMessage("", "message stmp:" + currentMessage.getMessageIdValue());
                markAsRead();

            }
        }
        if (forward) {
            if (queueIndex + 1 >= queueSize) {
                return null;
            }
        } else {
            if (queueIndex <= 0) {
                return null;
            }
        }

        // The drag share is clamped to 1. For example, 160 of 320 gives 0.5, so a forward slide
        // starts the new view half a width to the right and runs for 200 ms.
        float percentage = Math.abs(curDistance) / maxDistance;


        if (percentage > 1) {
            percentage = 1;
        }

        float beginValue;
        float outValue;
        float outValueEnd;

        if (forward) {
            beginValue = 1 - percentage;
            outValue = -percentage;
            outValueEnd = -1;

        } else {
            outValueEnd = 1f;
            beginValue = percentage - 1;
            outValue = percentage;
        }
        Animation inAnimate;

        Animation outAnimate;

        inAnimate = new TranslateAnimation(Animation.RELATIVE_TO_SELF, beginValue,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE,
                0.0f);

        outAnimate = new TranslateAnimation(Animation.RELATIVE_TO_SELF, outValue,
                Animation.RELATIVE_TO_SELF, outValueEnd, Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE,
                0.0f);

        long animationDuration;
        // The remaining share sets the duration: the 10 of 320 used by deletes gives 0.96875 times
        // 400, about 387 ms.
        animationDuration = (long) ((1 - percentage) * ANIM_DURATION);

        inAnimate.setDuration(animationDuration);
        outAnimate.setDuration(animationDuration);

        switcher.setInAnimation(inAnimate);

        switcher.setOutAnimation(outAnimate);
        // The hidden child of the switcher is rebound and shown, so the two views from makeView
        // take turns; it gets the gesture detector before it becomes visible.
        PopupMessageView headerView = (PopupMessageView) switcher.getNextView();
        headerView.setGesture(gestureDetector);

        if (forward) {
            queueIndex++;
        } else {
            queueIndex--;
        }
        if (messageQueue != null && messageQueue.size() > 0) {

            currentMessage = messageQueue.get(queueIndex);
            AppLog.logMessage("", "new message location:" + Integer.toString(queueIndex) + " messageid:"
                    + currentMessage.getMessageIdValue());
            saveCurrentMessage(false);
            headerView.bindMessage(currentMessage);

            switcher.showNext();
            editText.requestFocus();
            // The switcher's tag, when set, holds "true" or "false" and carries compact mode over
            // to each newly shown view.
            if (switcher.getTag() != null) {
                headerView.setCompactMode(Boolean.valueOf(switcher.getTag().toString()));
            }
            updateSuffix();

            return headerView;
        } else {
            return null;
        }

    }

    /**
     * Marks the message read only when all three read conditions hold and it is not a draft, then
     * closes through finishPopup.
     */
    public void closeWindow() {
        AppLog.logMessage("", "calll close Message");
        if (markReadOnClose && markRead && currentMessage != null && !currentMessage.isDraft()) {
            AppLog.logMessage("", "set message as read");
            markAsRead();
        }

        finishPopup();
    }


    public void onWakeUp() {

        // This makes onPause and onStop pass false to ResetReceiver.clearAll.
        pendingClose = true;
        // Drops the show-when-locked flag so that the keyguard can take over. The message is
        // rebound on the UI thread after unlock because the unlock callback does not say which
        // thread it runs on.
        if (AppPrefs.isShowOverLockScreen(getApplicationContext())) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        }

        KeyguardUtil.addUnlockCallback(new UnlockCallback() {
            @Override
            public void onUnlocked() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        if (isPrivacyMode()) {
                            checkKeyguard();
                        }
                        PopupMessageView nextView = (PopupMessageView) switcher.getCurrentView();
                        nextView.bindMessage(currentMessage);
                    }
                });
            }
        });
    }

    /**
     * Empty for a single message; otherwise 1-based, for example queueIndex 1 of 3 gives "(2/3)".
     */
    public String getPositionLabel() {
        StringBuilder sb = new StringBuilder();
        if (queueSize == 1) {
            return "";
        }
        sb.append("(");
        sb.append(queueIndex + 1);
        sb.append("/");
        sb.append(queueSize);
        sb.append(")");

        return sb.toString();
    }

    @Override
    public void onRelease() {
        if (AppPrefs.isShowOverLockScreen(getApplicationContext())) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        }
    }

    public void clearPanel() {
        emojiContainer.removeAllViews();
    }




    /**
     * Rebuilds the popup background. The old wallpaper bitmap is recycled only after the view
     * stops using it, then a colour or picture bitmap with rounded corners is tried before falling
     * back to skin resources.
     */
    public void updateBackground() {
        View v = findViewById(IdRes.popup_panel);
        v.setBackgroundDrawable(null);

        if (wallpaperBitmap != null && !wallpaperBitmap.isRecycled()) {
            wallpaperBitmap.recycle();
            wallpaperBitmap = null;
        }

        if (!AppPrefs.isPopupUseSkinBg(getApplicationContext(), null))
        {
            if (!AppPrefs.isPopupUsePic(getApplicationContext(), null)) {
                int color = AppPrefs.getPopupBackgroundColor(getApplicationContext(), null);
                // A 200 by 200 bitmap of the chosen colour, which toRoundedBitmap turns into a
                // rounded panel.
                wallpaperBitmap = AppUtils.createColorBitmap(200, 200, color);
            } else {

                // Portrait uses the emojiSkinToneName file; landscape tries the emojiCategoryName
                // file first and falls back to the portrait file when that fails to load.
                if (AppUtils.getScreenOrientation(this) == Configuration.ORIENTATION_PORTRAIT) {
                    wallpaperBitmap = BitmapLoader.loadScaledBitmap(this, Uri.fromFile(new File(getFilesDir(), AppPrefs.emojiSkinToneName)), 300, 250000);
                } else {
                    wallpaperBitmap = BitmapLoader.loadScaledBitmap(this, Uri.fromFile(new File(getFilesDir(), AppPrefs.emojiCategoryName)), 300, 250000);
                    if (wallpaperBitmap == null) {
                        wallpaperBitmap = BitmapLoader.loadScaledBitmap(this, Uri.fromFile(new File(getFilesDir(), AppPrefs.emojiSkinToneName)), 300, 250000);
                    }
                }

            }


            if (wallpaperBitmap != null) {
                Bitmap roundedCornerBitmap = AppUtils.toRoundedBitmap(wallpaperBitmap);
                v.setBackgroundDrawable(new BitmapDrawable(roundedCornerBitmap));
                return;
            }
        }

        // Fallback order: a skin "pop_bg" drawable, then the night-mode big background, then the
        // default panel background.
        if (AppUtils.isDrawableResourceExists("pop_bg") == true)
        {
            v.setBackgroundDrawable(getCustomDrawable(StringRes.dr_pop_bg));
        } else if (NightModeManager.isNightModeActive()) {
            v.setBackgroundDrawable(getResources().getDrawable(DrawableRes2.pop_big_bg_yj));
        } else {
            v.setBackgroundDrawable(AppUtils.getDrawableByResId(StringRes.dr_pop_message_panel_bg));
        }

    }

    /**
     * Same as updateBackground except for the fallback, which prefers a skin "pop_small_bg"
     * drawable, then "pop_bg", then the default, and has no night-mode case.
     */
    public void updateBackgroundSmall() {
        View v = findViewById(IdRes.popup_panel);
        v.setBackgroundDrawable(null);
        if (wallpaperBitmap != null && !wallpaperBitmap.isRecycled()) {
            wallpaperBitmap.recycle();
            wallpaperBitmap = null;
        }
        if (!AppPrefs.isPopupUseSkinBg(getApplicationContext(), null))
        {

            if (!AppPrefs.isPopupUsePic(getApplicationContext(), null)) {
                int color = AppPrefs.getPopupBackgroundColor(getApplicationContext(), null);
                wallpaperBitmap = AppUtils.createColorBitmap(200, 200, color);
            } else {
                if (AppUtils.getScreenOrientation(this) == Configuration.ORIENTATION_PORTRAIT) {
                    wallpaperBitmap = BitmapLoader.loadScaledBitmap(this, Uri.fromFile(new File(getFilesDir(), AppPrefs.emojiSkinToneName)), 300, 250000);
                } else {
                    wallpaperBitmap = BitmapLoader.loadScaledBitmap(this, Uri.fromFile(new File(getFilesDir(), AppPrefs.emojiCategoryName)), 300, 250000);
                    if (wallpaperBitmap == null) {
                        wallpaperBitmap = BitmapLoader.loadScaledBitmap(this, Uri.fromFile(new File(getFilesDir(), AppPrefs.emojiSkinToneName)), 300, 250000);
                    }
                }

            }


            if (wallpaperBitmap != null) {
                Bitmap roundedCornerBitmap = AppUtils.toRoundedBitmap(wallpaperBitmap);
                v.setBackgroundDrawable(new BitmapDrawable(roundedCornerBitmap));
                return;
            }
        }

        Drawable bgDrawale = getSkinDrawableByName("pop_small_bg");

        if (bgDrawale != null) {
            v.setBackgroundDrawable(bgDrawale);
        } else if (AppUtils.isDrawableResourceExists("pop_bg")) {
            v.setBackgroundDrawable(getCustomDrawable(StringRes.dr_pop_bg));
        } else {
            v.setBackgroundDrawable(AppUtils.getDrawableByResId(StringRes.dr_pop_message_panel_bg));
        }

    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public boolean accepts(final Uri uri) {

        // On devices that can switch slots, the user picks a SIM and the MMS is sent from the
        // button handler, so true is returned before anything is sent.
        boolean multiCardSupport = MultiSimProvider.getInstance(PopupMessageActivity.this).supportsSlotSwitch();
        if (multiCardSupport) {
            ThemedAlertDialog.Builder.createAdaptive(PopupMessageActivity.this).setTitleRes(StringRes.confirm)
                    .setMessageRes(StringRes.network_type_confirm)
                    .positiveButtonRes(StringRes.sim_card1, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            sendMms(uri, AppPrefs.SIM_CARD_1);
                        }
                    })
                    .negativeButtonRes(StringRes.sim_card2, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            sendMms(uri, AppPrefs.SIM_CARD_2);
                        }
                    })
                    .show2();
            return true;
        } else {
            return sendMms(uri, AppPrefs.SIM_CARD_DEFAULT);
        }

    }

    @Override
    public EditText getEditText() {
        return editText;
    }

    @Override
    public void insertEmoji(String emo) {

    }

    protected boolean isPortrait() {
        return AppUtils.getScreenOrientation(this) == Configuration.ORIENTATION_PORTRAIT;
    }

    @Override
    public FragmentManager getHostFragmentManager() {
        return null;
    }

    public boolean isPrivacyMode() {
        return this.privacyEnabled;
    }

    @Override
    public boolean isPanelVisible() {
        return false;
    }

    @Override
    public void setPanelHeight(int height) {
        ConversationUtil.insertEmojiById(this, height, null, AppPrefs.getPopupReplyFont(this), editText);

    }

    @Override
    public ColorStateList getColorListEx(int resId) {
        return null;
    }

    @Override
    public DrawableSetting getDrawableSetting() {

        // The ThemeResources holder is created on first use and reused, so every later call hands
        // the same instance to skinManager.
        if (skinSetting == null)
            skinSetting = new ThemeResources();
        return skinManager.getSkinBinder(skinSetting);
    }

    @Override
    public String getStringEx(String key, boolean canNull) {
        return null;
    }

    @Override
    public String getThemePageSkinName() {
        return null;
    }

    @Override
    public SkinTheme getTineSkin() {
        return skinManager.getThemeHelper();
    }

    @Override
    public ViewSetting getViewSetting() {
        return skinManager.getThemeHost();
    }

    /**
     * Hides the soft keyboard for the window that the given view belongs to; the view only
     * supplies that window's token.
     */
    public void hideKeyboard(View editText) {
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }



    /**
     * Bounds tests on the queue position; both are false for a lone message at index 0.
     */
    public boolean hasPrevious() {
        return queueIndex > 0;
    }

    public boolean hasNext() {
        return queueIndex < queueSize - 1;
    }

    /**
     * Opens the full conversation and sets pendingClose so that the pause and stop cleanup treat
     * the hand-off as deliberate. A sender with no conversation is opened with thread id -1,
     * alongside the message's own stored thread id.
     */
    public void openConversation() {
        pendingClose = true;
        if (currentMessage.isHcMessage()) {
            PrivacyConversationList.openConversation(this, currentMessage.getThreadId(), currentMessage.getAddress());
        } else {
            Conversation conversation = ContentTypes.findConversation(currentMessage.getAddress(), false);
            int threadId;
            if (conversation == null) {
                threadId = -1;
            } else {
                threadId = conversation.get_id();
            }
            AppLog.logMessage("", "threadid:" + threadId + "|getFromAddress:" + currentMessage.getAddress()
                    + "|getThreadId:" + currentMessage.getThreadId());
            ActivityLauncher.getInstance().openThreadViewUri(this, threadId, currentMessage.getAddress(),
                    currentMessage.getThreadId());
        }
    }

    /**
     * Computes SMS segments off the main thread and writes a counter label in the same
     * "(left/per-segment)count" format as updateCounter. In Korean mode it shows charLimitFormat
     * with %s replaced by maxBytes once over the limit.
     */
    private class SmsLengthTask extends AsyncTask<String, Void, int[]> {
        String text = null;

        @Override
        protected int[] doInBackground(String... params) {
            String text = params[0];
            if (AppPrefs.isSimpleCharacter(AppUtils.getAppContext2()))
                text = AppUtils.getLocalizedString(text);
            return SmsMessage.calculateLength(text, false);
        }

        @Override
        protected void onPostExecute(int[] result) {
            int msgCount = result[0];
            int remainUnit = result[1];
            int remainingInCurrentMessage = result[2];
            if (msgCount == 1 && remainUnit == 0) {
                remainingInCurrentMessage = 160;
            }
            if (koreanMode) {
                int newBytes = text.length() * 2;
                if (newBytes <= maxBytes) {


                    counterView.setText("(" + String.valueOf(maxBytes - newBytes) + "/" + String.valueOf(maxBytes) + " bytes)");
                } else {
                    counterView.setText(charLimitFormat.replaceAll("%s", String.valueOf(maxBytes)));
                }

            } else
                counterView.setText("(" + remainingInCurrentMessage
                        + "/" + (remainUnit + (remainingInCurrentMessage)) / msgCount + ")" + msgCount);

            super.onPostExecute(result);
        }
    }
    /**
     * Sends the attachment as PNG with an empty body. SIM 2 and SIM 1 map to their subscription
     * ids and any other value passes null. The popup then closes whatever the result.
     */
    public boolean sendMms(Uri contentUri, int SIM_Card) {
        MessageSender.sendPicture(currentMessage.getAddress(), "", contentUri, this, Bitmap.CompressFormat.PNG, SIM_Card == AppPrefs.SIM_CARD_2 ? AppPrefs.SUB_ID_SIM2 : SIM_Card == AppPrefs.SIM_CARD_1 ? AppPrefs.SUB_ID_SIM1 : null);
        finishPopup();
        return true;
    }
    @Override
    protected AlertDialog onCreateDialog(int id) {
        AlertDialog dialog;
        // Id 0 is the managed delete confirmation used by the context menu. Android builds it on
        // the first showDialog(0) and reuses it, so the quoted body comes from the message shown
        // at that time.
        switch (id) {
            case 0: {
                StringBuilder textBuilder = new StringBuilder();

                if (AppPrefs.isShowNumberInDelete(getApplicationContext())) {
                    textBuilder.append("\"").append(currentMessage.getBody());
                    AppLog.logMessage("", "delete:" + currentMessage.getBody());
                    textBuilder.append("\"\n");
                }
                textBuilder.append(getString(StringRes.pref_popup_delete_dialog_text));


                dialog = ThemedAlertDialog.Builder.createAdaptive(this).setTitle(
                        getString(StringRes.pref_popup_delete_dialog_title)).setMessage(textBuilder.toString())
                        .positiveButtonRes(StringRes.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        deleteCurrentMessage();
                    }
                }).negativeButtonRes(StringRes.no, null).build();
                return dialog;
            }
            default:
                return null;
        }

    }

    /**
     * Sends the reply. The button stays disabled from here until afterSend so that a double tap
     * cannot send twice, and afterSend runs even when sending threw.
     */
    public void replyAction(final int forceSendMode) {
        AppLog.logMessage("", "reply call");
        sendAttempted = false;
        replyButton.setEnabled(false);

        if (currentMessage == null) {
            editText.setText(EMPTY);
            messageText = EMPTY;

            replyButton.setEnabled(true);
            return;
        }
        // This makes onPause and onStop pass false to ResetReceiver.clearAll.
        pendingClose = true;
        try {
            // Only non-empty text is sent; sendAttempted then tells afterSend not to open the
            // conversation.
            if (hasText()) {
                sendAttempted = true;
                if (!sendReply(forceSendMode)) {
                    replyButton.setEnabled(true);
                    return;
                }
            }

        } catch (Exception e) {
            AppLog.logMessage("", "popup catch exception:" + e.getMessage());
        }

        afterSend(sendAttempted);
    }

    @Override
    public View makeView() {
        LayoutInflater createFactory = LayoutInflater.from(this);
        View layoutView = createFactory.inflate(LayoutRes2.hc_popup_message, null);
        PopupMessageView headerView = (PopupMessageView) layoutView;
        headerView.setGesture(gestureDetector);
        headerView.setParentActivity(this);
        return headerView;
    }





    /**
     * Asks whether to call the contact, showing the contact name, and dials the current address on
     * yes.
     */
    public void showBindDialog() {
        ThemedAlertDialog.Builder dialog = ThemedAlertDialog.Builder.createAdaptive(this);

        dialog.setTitleRes(StringRes.bind_alert_title);



        dialog.setMessage(AppUtils.getMenuTextPadded(currentMessage.getContactName(), true));
        dialog.positiveButtonRes(StringRes.yes, new android.content.DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent callIntent = IntentHelper.createCallIntent(Uri.parse("tel:"
                        + currentMessage.getAddress()));
                startActivity(callIntent);
            }
        });
        dialog.negativeButtonRes(StringRes.no, null);
        dialog.show2();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // For REQUEST_TTS, a positive result creates the engine (which then speaks), and anything
        // else opens the system screen for installing voice data.
        if(requestCode == REQUEST_TTS) {

            if(resultCode > 0) {
                tts = new TextToSpeech(this, ttsInitListener);
            } else {
                Intent installTTS = new Intent();
                installTTS.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
                startActivity(installTTS);
            }

        }else if(requestCode == REQUEST_SPEECH && null != intent) {
            List<String> candidateListStrings = intent.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            if(candidateListStrings !=null && candidateListStrings.size()>0)
                editText.append(candidateListStrings.get(0));
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        AppLog.logMessage("", "onconfigurationchanged" + newConfig.toString());
        // The text and selection are saved before reapplying the locale, then written back through
        // the keyboard helper and the selection restored, so the draft survives rotation without
        // recreating the activity.
        String text = editText.getEditableText().toString();
        int start = editText.getSelectionStart();
        int end = editText.getSelectionEnd();
        AppUtils.applyLocale(this);

        // Compact mode is set on the hidden child, the view that the next switch will show, and
        // the width is recalculated for the new orientation.
        PopupMessageView view = (PopupMessageView) switcher.getNextView();
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            view.setCompactMode(true);
            adjustLayoutForOrientation(true);
        } else {
            view.setCompactMode(false);
            adjustLayoutForOrientation(false);
        }
        editText.requestFocus();
        if (KeyboardHelper.getKeyboardHelper(sInstance) != null) {
            editText.setText(KeyboardHelper.getKeyboardHelper(sInstance).transformText(text));
        } else {
            editText.setText(text);
        }
        editText.setSelection(start, end);
        // The emoji panel is emptied and told about the new configuration so that it rebuilds for
        // the new size, and the background is reloaded for the new orientation's picture.
        emojiPanel.removeAllViews();
        emojiPanel.removeAllViewsInLayout();
        emojiPanel.onConfigChanged(newConfig);
        updateBackground();

        super.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AppLog.logMessage("", "item select");
        // Item 0 deletes, through the managed dialog when confirmation is on; item 1 marks read.
        // Both fall through to the superclass result.
        switch (item.getItemId()) {
            case 0: {
                if (AppPrefs.isPopupConfirmDeletion(getApplicationContext())) {
                    showDialog(0);
                } else {

                    deleteCurrentMessage();
                }

                break;
            }
            case 1: {
                markAsRead();
                break;
            }

            default:
                break;
        }

        return super.onContextItemSelected(item);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Sets up skin and preferences, window mode and background, the layout and switcher, then
        // the reply widgets. Only after that is the first message queued and shown, because
        // enqueueMessage and applyPopupSettings use those views and currentMessage.
        super.onCreate(savedInstanceState);
        skinManager = new NightModeManager(this);
        prefs = CommonUtils.getDefaultPreferences(this);
        String language = Locale.getDefault().getLanguage();

        // autoSendFlag is set only when the SIM country ISO equals what hcautz.convertString
        // returns for the given constant.
        if (hcautz.getInstance().convertString("ABE061E1F1E5EBD4").equalsIgnoreCase(AppUtils.getSimCountryIso2(this))) {
            autoSendFlag = true;
        }

        // Korean mode: "default" turns it on when the language or SIM country is "kr", "enable"
        // forces it on, and any other value leaves it off.
        String koreanPref = prefs.getString("pref_korean_sms_mode", "disable");
        if ("default".equalsIgnoreCase(koreanPref)) {
            if ("kr".equalsIgnoreCase(language) || "kr".equalsIgnoreCase(AppUtils.getSimCountryIso2(this))) {
                koreanMode = true;
            }
        } else if ("enable".equalsIgnoreCase(koreanPref)) {
            koreanMode = true;
        } else {
            koreanMode = false;
        }
        if (koreanMode) {
            if (AppPrefs.KOREAN_OPERATOR_PRIMARY.equalsIgnoreCase(AppUtils.getOperatorName(this)) ||
                    AppPrefs.KOREAN_OPERATOR_SECONDARY.equalsIgnoreCase(AppUtils.getOperatorName(this))) {
                maxBytes = 90;
            }
        }
        String spanishPref = prefs.getString("pref_spanish_sms_mode", "disable");
        if ("disable".equalsIgnoreCase(spanishPref)) {
            if ("es".equalsIgnoreCase(language) || "es".equalsIgnoreCase(AppUtils.getSimCountryIso2(this))) {
                spanishMode = true;
            }
        } else if ("enable".equalsIgnoreCase(spanishPref)) {
            spanishMode = true;
        } else {
            spanishMode = false;
        }
        // Greek, Portuguese, Czech, Slovak, French and Polish follow the same three-way rule. For
        // example, "default" with language "el" or SIM country "gr" turns greekMode on.
        String greeklPref = prefs.getString("pref_greek_sms_mode", "disable");
        if ("default".equalsIgnoreCase(greeklPref)) {
            if ("el".equalsIgnoreCase(language) || "gr".equalsIgnoreCase(AppUtils.getSimCountryIso2(this))) {
                greekMode = true;
            }
        } else if ("enable".equalsIgnoreCase(greeklPref)) {
            greekMode = true;
        } else {
            greekMode = false;
        }
        String portugueseSmsMode = prefs.getString("pref_progtuguese_sms_mode", "disable");
        if ("default".equalsIgnoreCase(portugueseSmsMode)) {
            if ("pt".equalsIgnoreCase(language) || "pt".equalsIgnoreCase(AppUtils.getSimCountryIso2(this))) {
                portugueseMode = true;
            }
        } else if ("enable".equalsIgnoreCase(portugueseSmsMode)) {
            portugueseMode = true;
        } else {
            portugueseMode = false;
        }
        String czechPref = prefs.getString("pref_czech_sms_mode", "disable");
        if ("default".equalsIgnoreCase(czechPref)) {
            if ("cs".equalsIgnoreCase(language) || "cz".equalsIgnoreCase(AppUtils.getSimCountryIso2(this))) {
                czechMode = true;
            }
        } else if ("enable".equalsIgnoreCase(czechPref)) {
            czechMode = true;
        } else {
            czechMode = false;
        }
        String slovakPref = prefs.getString("pref_slovak_sms_mode", "disable");
        if ("default".equalsIgnoreCase(slovakPref)) {
            if (hcautz.getInstance().convertString("106DFA4CD38EBD6C").equalsIgnoreCase(language)
                    || hcautz.getInstance().convertString("106DFA4CD38EBD6C").equalsIgnoreCase(AppUtils.getSimCountryIso2(this))) {
                slovakMode = true;
            }
        } else if ("enable".equalsIgnoreCase(slovakPref)) {
            slovakMode = true;
        } else {
            slovakMode = false;
        }
        String frenchPref = prefs.getString("pref_frech_sms_mode_new", "disable");
        if ("default".equalsIgnoreCase(frenchPref)) {
            if ("fr".equalsIgnoreCase(language) || "fr".equalsIgnoreCase(AppUtils.getSimCountryIso2(this))) {
                frenchMode = true;
            }
        } else if ("enable".equalsIgnoreCase(frenchPref)) {
            frenchMode = true;
        } else {
            frenchMode = false;
        }
        String polishPref = prefs.getString("pref_polish_sms_mode", "disable");
        if ("default".equalsIgnoreCase(polishPref)) {
            if ("pl".equalsIgnoreCase(language) || "pl".equalsIgnoreCase(AppUtils.getSimCountryIso2(this))) {
                polishMode = true;
            }
        } else if ("enable".equalsIgnoreCase(polishPref)) {
            polishMode = true;
        } else {
            polishMode = false;
        }

        quickReplyKb = prefs.getBoolean("pkey_quick_reply_kb", AppPrefs.DEFAULT_QUICK_REPLY_KB.booleanValue());
        // Shows or hides the keyboard at start depending on quick-reply-keyboard. ADJUST_RESIZE
        // together with the insets listener keeps the reply box above the keyboard.
        getWindow().setSoftInputMode((quickReplyKb ? WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
                : WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        gestureDetector = new GestureDetector(this, new GestureHandler());
        showCounter = prefs.getBoolean("pref_popup_text_counter", true);

        // With the blur preference, defaulting to the pro status, the window is transparent;
        // otherwise the system wallpaper is tinted with popup_background (SRC_ATOP) and used as
        // the background, and errors fall back to transparent.
        if (prefs.getBoolean("pref_blur_plus", AppPrefs.isProUser(this))) {
            getWindow().setBackgroundDrawableResource(DrawableRes2.transparent_background);
        } else {
            Drawable wallpaper = null;
            try {
                wallpaper = getApplicationContext().getWallpaper();
            } catch (Exception ex) {
                AppLog.logMessage("", "wall paper exception:" + AppUtils.getStackTraceString(ex));
            }
            if (wallpaper != null) {
                wallpaper.setColorFilter(getResources().getColor(ResourceIds.ColorRes.popup_background),
                        PorterDuff.Mode.SRC_ATOP);
                getWindow().setBackgroundDrawable(wallpaper);
            } else {
                getWindow().setBackgroundDrawableResource(DrawableRes2.transparent_background);
            }
        }

        AppLog.logInfo("hcpopupmsg", "HcPopupMsgActivity: onCreate()");

        if (prefs.getBoolean("pref_popup_autorotate", true)) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
        markRead = prefs.getBoolean("markread", AppPrefs.DEFAULT_MARK_READ);

        // Window features must be requested before the content view is set, so this has to come
        // before LayoutBinder.setContentViewAndBind.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LayoutBinder.setContentViewAndBind(LayoutRes2.hc_popup, this);

        switcher = (ViewSwitcher) findViewById(IdRes.switcher);
        // Installing the factory creates both children through makeView, which is why
        // gestureDetector is built above.
        switcher.setFactory(this);

        switcher.getCurrentView().requestFocus();
        inAnimation = AppPrefs.getSlideInRightAnimation();

        outAnimationRight = AppPrefs.getSlideOutRightAnimation();

        outAnimation = AppPrefs.getSlideOutLeftAnimation();
        outAnimationAlt = AppPrefs.getSlideInLeftAnimation();

        synchronized (queueLock) {
            ensureQueue();
        }


        sendKeyShortcut = prefs.getString("pkey_sendkey_shortcut", "altenter");

        privacyEnabled = prefs.getBoolean("privacy", AppPrefs.DEFAULT_PRIVACY);
        mainLayout = (LinearLayout) findViewById(IdRes.MainLayout);
        mainLayout.setMinimumHeight(getApplicationContext().getWallpaperDesiredMinimumHeight());
        int width = (int) (getWindowManager().getDefaultDisplay().getWidth() * WIDTH_RATIO);
        AppLog.logInfo("", "setting width to: " + width);

        mainLayout.setMinimumWidth(width);

        keyboardMode = AppPrefs.getPopupWindowMode(this);
        // emojiContainer and both init methods must be ready before updateToolbarVisibility and
        // enqueueMessage, which may call checkKeyguard and change these views.
        emojiContainer = (LinearLayout) findViewById(IdRes.keyboard_layout);
        initReplyPanel();
        initToolbar();
        updateToolbarVisibility();

        // A recreated activity rebuilds its message from the saved state, which holds a copy of
        // extras, instead of from the original intent.
        if (savedInstanceState == null) {
            enqueueMessage(getIntent().getExtras());
        } else {
            enqueueMessage(savedInstanceState);
        }

        applyPopupSettings();
        loadSharedBody(savedInstanceState, getIntent());
        sInstance = this;

        wakeFlag = AppPrefs.getPopupBackkey(this);


        updateBackground();


        // Listens for the TTS notification broadcast, which cancels any pending auto-send timer.
        // It is unregistered in onDestroy.
        AppUtils.registerReceiverCompat(this,smsReceiver,new IntentFilter("com.velrodex.tts.NOTIFICATION"));

        ViewCompat.setOnApplyWindowInsetsListener(mainLayout, (v, insets) -> applyKeyboardInsets(v, insets));
    }

    @Override
    protected void onDestroy() {
        // Drops the static reference and recycles the background bitmap before unregistering the
        // receiver registered in onCreate.
        sInstance = null;
        if (wallpaperBitmap != null && !wallpaperBitmap.isRecycled()) {
            wallpaperBitmap.recycle();
            wallpaperBitmap = null;
        }
        unregisterReceiver(smsReceiver);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        AppLog.logMessage("", "keydown:" + Integer.toString(keyCode));

        switch (keyCode) {
            case KeyEvent.KEYCODE_HOME: {

                AppLog.logMessage("", "home enter");

                finishPopup();
                break;
            }
            case KeyEvent.KEYCODE_BACK: {

                if (AppUtils.getKeyboardState(getApplicationContext()) == Configuration.HARDKEYBOARDHIDDEN_NO)
                    AppLog.logMessage("", "on keydown keyboard open");
                else
                    AppLog.logMessage("", "on keydown keyboard close");
                AppLog.logMessage("", "back enter");


                // Back marks the message read only if the popup back-key preference (wakeFlag) and
                // markReadOnClose are set and it is not a draft. It always closes, and the key is
                // consumed.
                if (markReadOnClose && wakeFlag && currentMessage != null && !currentMessage.isDraft()) {
                    markAsRead();

                }
                finishPopup();
                return true;
            }
            default:
                break;

        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        AppLog.logInfo("", "SMSPopupActivity: onNewIntent()");

        // setIntent makes getIntent return this newer intent. The new message is queued behind the
        // current one and the screen-on and notify handling runs again.
        setIntent(intent);
        enqueueMessage(intent.getExtras());
        applyPopupSettings();
    }

    @Override
    protected void onPause() {
        AppLog.logMessage("", "popup on pause");
        super.onPause();

        sForeground = false;
        AppLog.logInfo("", "SMSPopupActivity: onPause()");
        // The engine is shut down on every pause to release it, so the next speak tap creates it
        // again.
        if(tts != null) {
            tts.shutdown();
            tts = null;
        }
        // Once the window has had focus, an empty editor lets the alarm and ResetReceiver state be
        // cleared; typed text leaves them in place.
        if (windowFocused) {
            if (messageText != null && messageText.length() > 0) {
                AppLog.logMessage("", "acquire again");

            } else {
                AppLog.logMessage("", "on pause remove all");
                ResetReceiver.cancelAlarm(getApplicationContext());
                ResetReceiver.clearAll(!pendingClose);
            }

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppLog.logInfo("", "SMSPopupActivity: onResume()");
        sForeground = true;
        // Resets both flags for this visible period. onWindowFocusChanged sets windowFocused
        // again, and any hand-off sets pendingClose before the next pause.
        windowFocused = false;
        pendingClose = false;
        editText.requestFocus();
        saveCurrentMessage(returningFromContacts);


        PopupMessageView currentView = (PopupMessageView) switcher.getCurrentView();

        currentView.bindMessage(currentMessage);


        // Fakes a tap on the editor after 500 ms to raise the keyboard when quick-reply is on and
        // the keyboard state is not 1, the value onKeyDown compares with HARDKEYBOARDHIDDEN_NO.
        if(quickReplyKb&&AppUtils.getKeyboardState(this) != 1 ){
            uiHandler.sendEmptyMessageDelayed(MSG_SEND_BUTTON,500);
        }

        updateSuffix();

        clearPanel();

        AppLog.logMessage("", "ON pop up resume");
        // When the screen-on preference is off, the partial wake lock that BadgeHelper holds is
        // released as soon as the popup is visible.
        boolean turnOnScreen = prefs.getBoolean("pkey_popup_screen_on", AppPrefs.DEFAULT_POPUP_SCREEN_ON);
        if (!turnOnScreen) {
            AppLog.logMessage("", "screen on option is off,release Partial wakelock");
            BadgeHelper.releaseWakeLock();
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {


        super.onSaveInstanceState(outState);
        AppLog.logInfo("", "SMSPopupActivity: onSaveInstanceState()");


        // The typed text goes under "sms_body" for loadSharedBody, and all of extras is copied so
        // that onCreate can rebuild the message from this bundle.
        outState.putString("sms_body", editText.getText().toString());
        outState.putAll(extras);
    }

    @Override
    protected void onStart() {
        super.onStart();


        AppLog.logInfo("", "SMSPopupActivity: onStart()");
    }

    @Override
    protected void onStop() {

        AppLog.logMessage("", "on stop remove all");
        super.onStop();
        // Unlike onPause, this clears on every stop, whether or not text was typed or the window
        // had focus.
        ResetReceiver.cancelAlarm(getApplicationContext());
        ResetReceiver.clearAll(!pendingClose);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches the gesture detector handles are consumed before the default handling sees them.
        if (gestureDetector.onTouchEvent(event)) {
            return true;
        } else {
            return super.onTouchEvent(event);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        AppLog.logInfo("", "SMSPopupActivity: onWindowFocusChanged(" + hasFocus + ")");
        // Focus marks the window as shown for onPause, checks the keyguard again in privacy mode,
        // and rebinds the view so that it reflects the latest message state.
        if (hasFocus) {
            windowFocused = true;
            if(isPrivacyMode()){
                checkKeyguard();
            }
            PopupMessageView currentView = (PopupMessageView) switcher.getCurrentView();
            if (currentMessage != null)
                currentView.bindMessage(currentMessage);
            else {
                AppLog.logMessage("","!!!BUG message object become NULL!!!!");
            }
        }
    }


    private final BroadcastReceiver smsReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (autoSendTimer != null) {
                autoSendTimer.cancel();
                autoSendTimer = null;
            }
        }
    };

    private void updateToolbarVisibility() {
        // "0" shows the tool line, the tool buttons and the reply panel; "1" hides only the tool
        // buttons; any other value hides all three, as checkKeyguard does on the lock screen.
        if ("0".equalsIgnoreCase(keyboardMode)) {
            toolsLine.setVisibility(View.VISIBLE);
            toolsLayout.setVisibility(View.VISIBLE);
            bottomPanel.setVisibility(View.VISIBLE);
        } else if ("1".equalsIgnoreCase(keyboardMode)) {
            toolsLine.setVisibility(View.VISIBLE);
            toolsLayout.setVisibility(View.GONE);
            bottomPanel.setVisibility(View.VISIBLE);
        } else {
            toolsLine.setVisibility(View.GONE);
            toolsLayout.setVisibility(View.GONE);
            bottomPanel.setVisibility(View.GONE);
        }
    }


}
