/*
 * Runs a compact send-a-message screen: a recipient field, a row of recent-contact chips, a text
 * editor with emoji and quick-text drawers, optional attachments, and one or two SIM send buttons.
 * onCreateView inflates the layout, and onActivityCreated then binds the views, starts a
 * background query for recent contacts and applies the launch intent's extras last, so
 * setLaunchIntent must be called before that point for its text, title and media to appear. Each
 * text edit posts a delayed message to countHandler, which calls refreshSendState and
 * updateCounter; recipient changes and attachment callbacks also go through refreshSendState,
 * which decides which buttons show and whether sending is enabled. sendMessage chooses between a
 * plain SMS, a link-style message, a media copy task and a background SendThread based on
 * attachment state, then finishes the host activity.
 */
package com.velrodex.sms.ui2;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.speech.RecognizerIntent;
import android.telephony.gsm.SmsMessage;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.velrodex.mms.pdu.PduPersister;
import com.velrodex.nextsms.MmsApp;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.audiomsg.AudioMessageView;
import com.velrodex.sms.audiomsg.ComposeEditText;
import com.velrodex.sms.audiomsg.SendEditPanelView;
import com.velrodex.sms.backup.BaseFragment;
import com.velrodex.sms.base.NightModeManager;
import com.velrodex.sms.cloud.ImageSlideItem;
import com.velrodex.sms.cloud.MmsPart;
import com.velrodex.sms.cloud.Slideshow;
import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.compat2.MessageSender;
import com.velrodex.sms.conversation3.ConvAvatarUtil;
import com.velrodex.sms.ui.conversation.mode.AttachmentData;
import com.velrodex.sms.conversation5.ConversationDraftData;
import com.velrodex.sms.conversation6.ActivityLauncher;
import com.velrodex.sms.conversation6.AttachmentDataUtil;
import com.velrodex.sms.conversation6.AttachmentHolder;
import com.velrodex.sms.conversation6.ConversationUtil;
import com.velrodex.sms.database2.MessageDatabaseHelper2.ConversationColumns;
import com.velrodex.sms.database2.MessageDatabaseHelper2.ParticipantColumns;
import com.velrodex.sms.database2.MessageDatabaseHelper2.PhoneColumns;
import com.velrodex.sms.dialog.ThemedAlertDialog;
import com.velrodex.sms.emoji6.EmojiPageCallback;
import com.bumptech.glide.request.RequestOptions;
import com.velrodex.sms.res.ResourceIds;
import com.velrodex.sms.skin.SkinHost;
import com.velrodex.sms.skin.SkinTheme;
import com.velrodex.sms.list.RecentCursor;
import com.velrodex.sms.media2.AudioPlayerManager;
import com.velrodex.sms.media2.BubbleImageCallback;
import com.velrodex.sms.media2.MmsPlusLinkUtils;
import com.velrodex.sms.msgitem.MsgItemView;
import com.velrodex.sms.popup.FlowLayout;
import com.velrodex.sms.privacy.KeyboardVisibilityUtil;
import com.velrodex.sms.recipient.RecipientEntry;
import com.velrodex.sms.skinwidget.SkinRecipientLayout;
import com.velrodex.sms.store.popup.MenuModel;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.ui.base.ArrowPair;
import com.velrodex.sms.ui.base.BitmapUtil;
import com.velrodex.sms.ui.base.PairList;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.util.ColorStyles;
import com.velrodex.sms.vo.MediaInfo;
import com.velrodex.sms.widget4.CheckableImageView;
import com.velrodex.sms.widget5.SuperTabHostView;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class QuickSendFragment extends BaseFragment implements KeyboardVisibilityUtil.KeyboardCallback, View.OnClickListener,
        ConversationUtil.ConversationActionListener, AttachmentDataUtil.AttachmentListener {
    public static final String TOOLBAR_TITLE_KEY = "toolbar_title";
    /**
     * Same value as CONTACT_PICK_REQUEST, which is the code the contact picker is actually
     * launched with and matched against in onActivityResult.
     */
    public static final int CONTACT_REQUEST_CODE = 10001;
    /**
     * Used both for the system recognizer and for the in-app recognition activity, so
     * onActivityResult reads the same EXTRA_RESULTS list whichever one ran.
     */
    public static final int SPEECH_REQUEST_CODE = 1113;
    private static final int CONTACT_PICK_REQUEST = 10001;
    Context context;
    private ImageView sendButton;
    private ImageView sendButtonCar2;
    View rootView;
    /**
     * Applied to the editor text and to several tinted icons in onActivityCreated; it is saved in
     * onSaveInstanceState and restored only when the saved value is non-zero.
     */
    int tintColor;


    private static final String EMPTY_STRING = "";
    Intent intent;
    SendEditPanelView sendPanel;
    ComposeEditText textEditor;
    SuperTabHostView stabHost;
    TextView textCounter;
    ImageView composeAudioButton;
    LinearLayout historyPhoneLayout;
    FlowLayout historyPhoneView;
    ImageButton toggleButton;
    TextView titleView;
    private ViewGroup attachmentEditor;
    AttachmentHolder attachmentManager;

    SkinRecipientLayout recipientsView;
    AsyncTask<String, String, Integer> contactLoadTask;
    private PduPersister pduPersister;
    private ArrayList<AttachmentData> shareMedias;
    private String smsBody;

    private String extraText;

    protected boolean quickSendFlagE = false;
    protected boolean showCharRemaining = false;
    protected boolean quickSendFlagG = false;
    protected boolean quickSendFlagH = false;
    protected boolean quickSendFlagI = false;
    protected boolean quickSendFlagJ = false;
    protected boolean quickSendFlagK = false;
    protected boolean quickSendFlagL = false;
    protected boolean quickSendFlagM = false;
    protected boolean quickSendFlagN = false;
    private int smsCount;
    private int charCount;
    /**
     * Denominator of the remaining-characters counter in updateCounter, e.g. 30 used units shows
     * "50/80".
     */
    private int maxCharsPerPart = 80;
    private boolean altEnterEnabled = false;
    /**
     * Compared case-insensitively with "enter" and "altenter" in isEnterKey; any other value,
     * including null, means Enter never triggers a send.
     */
    private String enterKeyMode;
    /**
     * Tracks whether the emoji face panel is open, set from the face-button callback, so the back
     * key can close the panel before leaving the screen.
     */
    private boolean faceShowing = false;
    private static final int TEXT_SIZE_DP = 15;
    private static final int MAX_WIDTH_DP = 360;
    /**
     * Counts finished avatar callbacks in loadHistoryPhones; once it reaches the number of recent
     * contacts, the chip area is measured to decide whether the expand toggle is needed.
     */
    int loadedImageCount = 0;
    /**
     * Recent contacts keyed by phone number; the LinkedHashMap keeps query order, which is the
     * order the chips are added in.
     */
    Map<String, RecipientEntry> selectedContacts = new LinkedHashMap<>();
    private Handler mainHandler = new Handler();
    /**
     * Touching the recipient field moves focus to it and, when the chip area is expanded (toggle
     * not activated), clicks the toggle to collapse it. Returning false lets the field handle the
     * touch as well.
     */
    private View.OnTouchListener recipientTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {

            int[] pos = new int[2];
            textEditor.getLocationOnScreen(pos);
            recipientsView.requestFocus();
            if (toggleButton != null && !toggleButton.isActivated()) {
                toggleButton.callOnClick();
            }
            return false;
        }
    };
    /**
     * Keeps only one of the two input fields focused: when the recipient field gains focus the
     * editor gives up focus.
     */
    private View.OnFocusChangeListener recipientFocusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                textEditor.clearFocus();
            }
        }
    };
    private View.OnClickListener editorClickListener;
    private View.OnFocusChangeListener editorFocusListener;
    private View.OnClickListener speechClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // When recognition is supported, the preference picks between the platform recognizer
            // (free-form model plus a prompt) and the app's own recognition screen; otherwise only
            // an alert is shown.
            if (AppUtils.isSupported(context)) {
                if (!AppPrefs.isCustomVoiceRecognition(context)) {
                    Intent voiceIntent = new Intent(
                            RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                    voiceIntent
                            .putExtra(
                                    RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                                    RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
                    voiceIntent.putExtra(RecognizerIntent.EXTRA_PROMPT,
                            getString(ResourceIds.StringRes.recognition_prompt_text));
                    startActivityForResult(voiceIntent, SPEECH_REQUEST_CODE);
                } else {
                    Intent intent = new Intent(context, VoiceRecognitionActivity.class);
                    startActivityForResult(intent, SPEECH_REQUEST_CODE);
                }
            } else {

                AppUtils.showAlert(getString(ResourceIds.StringRes.recognizer_not_present), context);

            }
        }
    };
    /**
     * Maps the tapped button to a SIM slot: the first button sends on slot 1 and the second on
     * slot 2, and only after AppUtils.ensurePermission returns true. Any other view passed in does
     * nothing.
     */
    private View.OnClickListener sendClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == sendButton && AppUtils.ensurePermission(context)) {
                sendMessage(AppPrefs.SIM_SLOT_1);
            } else if (v == sendButtonCar2 && AppUtils.ensurePermission(context)) {
                sendMessage(AppPrefs.SIM_SLOT_2);
            }
        }

    };
    private final TextWatcher editorTextWatcher = new TextWatcher() {
        // Reports a typed newline: the change must add exactly one net character (count - before
        // == 1) and that character, at start, must be '\n'. Pasting several characters that
        // include a newline does not match.
        private boolean isNewlineInserted(CharSequence s, int start, int before, int count) {
            final int countChanged = count - before;
            //if count > before, text has been committed to the buffer.
            if (countChanged == 1 && s.charAt(start) == '\n') {
                AppLog.logMessage("", "check enter pressed");
                return true;
            }
            return false;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            // In enter-to-send mode a typed newline sends when canSend allows and returns here, so
            // no counter refresh is posted for that change.
            if (isNewlineInserted(s, start, before, count)) {
                if (isEnterKey(null, KeyEvent.KEYCODE_ENTER) && canSend()) {
                    sendClickListener.onClick(sendButton);
                    return;
                }
            }

            // Each change posts its own message with the current text length in arg2; the 100 ms
            // delay lets countHandler refresh the buttons and counter after the edit has settled.
            Message message = new Message();
            message.what = 10001;
            message.arg2 = s.length();
            countHandler.sendMessageDelayed(message, 100);
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    @Override
    public void onAttachmentReady(AttachmentData attachment) {

    }

    /**
     * Builds one chip per recent contact. Each chip's drawing happens later in an asynchronous
     * avatar callback, so chips appear in the FlowLayout first and receive their images as avatars
     * load.
     */
    public void loadHistoryPhones() {
        for (Map.Entry<String, RecipientEntry> entry : selectedContacts.entrySet()) {
            String phone = entry.getKey();
            final RecipientEntry data = entry.getValue();

            final ImageView imageView = new ImageView(context);
            // The RecipientEntry stored as the tag is what the click handler inserts or removes
            // and what the recipient-change listener compares by valid key.
            imageView.setTag(data);
            historyPhoneView.addView(imageView);
            ConvAvatarUtil.loadAvatarByContactOrPhone((SkinHost) context, context, null, null, phone, new ConvAvatarUtil.AvatarCallback() {
                @Override
                public void onLoaded(Drawable drawable) {

                    // Padding in pixels, in left, top, right, bottom order, converted from 1, 2, 6
                    // and 4 dp.
                    final int[] dp2369 = new int[]{
                            CommonUtils.dpToPx(1.0F),
                            CommonUtils.dpToPx(2.0F),
                            CommonUtils.dpToPx(6.0F),
                            CommonUtils.dpToPx(4.0F)
                    };
                    imageView.setPadding(dp2369[0], dp2369[1], dp2369[2], dp2369[3]);
                    Paint pc = new Paint();
                    pc.setColor(Color.YELLOW);
                    pc.setStyle(Paint.Style.FILL);

                    // Three fill paints for the three chip states: pt for the default state, ps
                    // for the selected state and pp for the pressed state, each taking its colour
                    // from a colour resource.
                    Paint pt = new Paint();
                    pt.setColor(ContextCompat.getColor(context, ResourceIds.ColorRes.c6));
                    pt.setFlags(Paint.ANTI_ALIAS_FLAG);

                    Paint ps = new Paint();
                    ps.setColor(ContextCompat.getColor(context, ResourceIds.ColorRes.c4));
                    ps.setFlags(Paint.ANTI_ALIAS_FLAG);

                    Paint pp = new Paint();
                    pp.setColor(ContextCompat.getColor(context, ResourceIds.ColorRes.c9));
                    pp.setFlags(Paint.ANTI_ALIAS_FLAG);

                    final int textSize = CommonUtils.dpToPx(TEXT_SIZE_DP);
                    // pt2 both measures the name and draws it on the default chip, so the chip
                    // width is sized with this monospace font.
                    Paint pt2 = new Paint();
                    pt2.setTypeface(Typeface.MONOSPACE);
                    pt2.setColor(Color.BLACK);
                    pt2.setTextSize(textSize);
                    pt2.setFlags(Paint.ANTI_ALIAS_FLAG);
                    Paint ps2 = new Paint();
                    ps2.setColor(Color.WHITE);
                    ps2.setTextSize(textSize);
                    ps2.setTypeface(Typeface.MONOSPACE);
                    ps2.setFlags(Paint.ANTI_ALIAS_FLAG);

                    Paint pp2 = new Paint();
                    pp2.setColor(Color.WHITE);
                    pp2.setTextSize(textSize);
                    pp2.setFlags(Paint.ANTI_ALIAS_FLAG);

                    // Uses displayLabel when it is set and falls back to the contact name
                    // otherwise.
                    CharSequence name = TextUtils.isEmpty(data.displayLabel) ? data.getContactName() : data.displayLabel;

                    int nameWidth = (int) pt2.measureText(name, 0, name.length());

                    int ivw = CommonUtils.dpToPx(33.0F);
                    int w9 = CommonUtils.dpToPx(9.0F);
                    // Chip width is avatar width, a 9 dp gap, the measured name and another 9 dp
                    // gap; at density 2 with a 100 px name this is 66 + 18 + 100 + 18 = 202 px.
                    int wfinal = ivw + w9 + nameWidth + w9;
                    int hfinal = CommonUtils.dpToPx(33.0F);
                    // Three bitmaps of identical size, one per state, so the StateListDrawable can
                    // switch between them without the view changing size.
                    Bitmap btm = Bitmap.createBitmap(wfinal, hfinal, Bitmap.Config.ARGB_8888);
                    Bitmap ncs = Bitmap.createBitmap(wfinal, hfinal, Bitmap.Config.ARGB_8888);
                    Bitmap ppult = Bitmap.createBitmap(wfinal, hfinal, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(btm);
                    Canvas cs = new Canvas(ncs);
                    Canvas pp2ult = new Canvas(ppult);
                    // A corner radius of half the height gives each chip fully rounded ends.
                    canvas.drawRoundRect(new RectF(0.0F, 0.0F, (float) wfinal, (float) hfinal), (float) (hfinal / 2), (float) (hfinal / 2), pt);
                    cs.drawRoundRect(new RectF(0.0F, 0.0F, (float) wfinal, (float) hfinal), (float) (hfinal / 2), (float) (hfinal / 2), ps);
                    pp2ult.drawRoundRect(new RectF(0.0F, 0.0F, (float) wfinal, (float) hfinal), (float) (hfinal / 2), (float) (hfinal / 2), pp);
                    // Text starts right after the avatar and the first 9 dp gap.
                    float textX = (float) (ivw + w9);
                    Paint.FontMetrics fm = pt2.getFontMetrics();
                    // The baseline sits half of (ceil(descent - top) + 2) above the bottom edge;
                    // for example with hfinal 66 and descent - top of 40, textY = 66 - 21 = 45.
                    float textY = (float) hfinal - Float.parseFloat(Math.ceil((double) (fm.descent - fm.top)) + 2.0 + "") / 2;
                    canvas.drawText(name.toString(), 0, name.length(), textX, textY, pt2);
                    cs.drawText(name.toString(), 0, name.length(), textX, textY, ps2);
                    pp2ult.drawText(name.toString(), 0, name.length(), textX, textY, pp2);
                    Bitmap bt = AppUtils.drawableToBitmap(drawable);
                    Matrix matrix = new Matrix();
                    float w = (float) bt.getWidth();
                    float h = (float) bt.getHeight();
                    // Scales the avatar so both sides become ivw, fitting the 33 dp square on the
                    // left of the chip.
                    matrix.postScale((float) ivw / w, (float) ivw / h);
                    bt = Bitmap.createBitmap(bt, 0, 0, (int) w, (int) h, matrix, true);
                    bt = BitmapUtil.normalizeBitmap(bt);
                    canvas.drawBitmap(bt, 0.0F, 0.0F, pc);
                    cs.drawBitmap(bt, 0.0F, 0.0F, pc);
                    pp2ult.drawBitmap(bt, 0.0F, 0.0F, pc);
                    Drawable nt = new BitmapDrawable(getResources(), btm);
                    nt.setBounds(0, 0, btm.getWidth(), btm.getHeight());
                    Drawable ds4g1 = new BitmapDrawable(getResources(), ppult);
                    ds4g1.setBounds(0, 0, ppult.getWidth(), ppult.getHeight());
                    Drawable ds2s = new BitmapDrawable(getResources(), ncs);
                    ds2s.setBounds(0, 0, ncs.getWidth(), ncs.getHeight());
                    // The state order matters because a StateListDrawable uses the first matching
                    // entry: pressed is checked before selected, and the empty state set last acts
                    // as the default.
                    StateListDrawable sd = new StateListDrawable();
                    sd.addState(new int[]{android.R.attr.state_pressed}, ds4g1);
                    sd.addState(new int[]{android.R.attr.state_selected}, ds2s);
                    sd.addState(new int[0], nt);
                    imageView.setImageDrawable(sd);

                    // Tapping a chip toggles it. Deselecting removes the recipient whose text
                    // matches the tagged contact name; selecting inserts the tagged entry and
                    // clears the recipient field's focus.
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View src) {
                            ImageView iv = (ImageView) src;
                            if (iv.isSelected()) {
                                iv.setSelected(false);
                                recipientsView.removeRecipientByText(((RecipientEntry) iv.getTag()).getContactName());
                            } else {
                                iv.setSelected(true);
                                recipientsView.insertRecipient((RecipientEntry) iv.getTag());
                                recipientsView.clearFocus();
                            }

                        }
                    });
                    loadedImageCount++;
                    // Runs once the last avatar has arrived. Posting to the view waits for a
                    // layout pass, so the FlowLayout height compared with its container is the
                    // real one: taller means the toggle appears and is clicked to collapse the
                    // row, otherwise the toggle is hidden.
                    if (loadedImageCount >= selectedContacts.size()) {
                        historyPhoneView.post(new Runnable() {
                            @Override
                            public void run() {
                                if (historyPhoneView.getHeight() > historyPhoneLayout.getHeight()) {
                                    toggleButton.setVisibility(View.VISIBLE);
                                    toggleButton.callOnClick();
                                } else {
                                    toggleButton.setVisibility(View.GONE);
                                }
                            }
                        });
                    }
                }
            });
        }
    }

    @Override
    public String getFragmentTitle() {
        return null;
    }


    /**
     * Sends a prepared draft off the UI thread using the application context, so the send can
     * continue after the host activity finishes.
     */
    public class SendThread extends Thread {
        private ConversationDraftData sendMessage;
        String address;
        String body;
        int sendType;
        int simSlot;

        public SendThread(String name, String body, int sendType, ConversationDraftData sendMessage, int simSlot) {
            this.address = name;
            this.body = body;
            this.sendType = sendType;
            this.simSlot = simSlot;
            this.sendMessage = sendMessage;
        }

        @Override
        public void run() {
            // A null draft ends the thread without sending.
            if (sendMessage == null)
                return;
            MessageSender.sendInBackground(MmsApp.getAppContext(), address, sendMessage, sendType, simSlot);
        }
    }

    @Override
    public void modeChangeAfter() {

    }

    /**
     * Handles the delayed messages posted by the text watcher; what 10001 carries the editor
     * length in arg2 and refreshes both the send buttons and the counter.
     */
    private final Handler countHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 10001:
                    int count = msg.arg2;
                    refreshSendState(count);
                    updateCounter();
                    break;
            }
        }
    };

    @Override
    public void onCheckChanged(int position, boolean isChecked) {

    }

    public Intent getLaunchIntent() {
        return intent;
    }

    public void setLaunchIntent(Intent intent) {
        this.intent = intent;
    }

    public void setTintFromTheme(SkinTheme sk) {
        tintColor = sk.getTintColor();
    }

    @Override
    public boolean handleKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back first closes the emoji face panel when it is open and consumes the key;
            // otherwise the key goes to the base class.
            if (stabHost != null && faceShowing) {

                stabHost.handleBackPressed();
                faceShowing = false;
                return true;
            }
            return super.handleKeyDown(keyCode, event);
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
    public boolean onOptionsItemSelected(int mi) {
        return false;
    }

    @Override
    public void onItemAction(final MenuModel menuModel, int actionId, MsgItemView msgView, MessageItem item) {

    }

    /**
     * Builds a one-part text slide: a plain-text item placed in the slideshow layout's text
     * region, wrapped in an MmsPart and appended to the slideshow.
     */
    private void addTextPart(Slideshow slideshow) {

        ImageSlideItem part = new ImageSlideItem(context, "text/plain", hcautz.getInstance().convertString("048BC422A684C6A49E866D3FC8572F58"), slideshow.getLayout().getTextRegion());
        MmsPart slide = new MmsPart(slideshow);
        slide.add(part);
        slideshow.add(slide);
    }

    /**
     * Joins recipient names with ";" after removing every space, skipping names that end up empty;
     * e.g. "Ann Lee" and "555 01" give "AnnLee;55501". The trailing separator is deleted, and no
     * recipients give an empty string.
     */
    private String joinRecipients(List<RecipientEntry> contacts) {

        StringBuilder builder = new StringBuilder();
        for (RecipientEntry en : contacts) {
            String name = en.getContactName().replaceAll(" ", "");

            if (name.length() > 0) {
                builder.append(name + ";");
            }
        }
        if (builder.length() > 0) {
            builder.delete(builder.length() - 1, builder.length());
        }
        return builder.toString();
    }


    /**
     * Reads the body, title and shared media from the launch intent. It needs textEditor and
     * titleView, which is why onActivityCreated calls it last.
     */
    private void readIntentExtras() {
        Intent intent = getLaunchIntent();
        if (intent != null) {
            smsBody = intent.getStringExtra("sms_body");
            String title = intent.getStringExtra(TOOLBAR_TITLE_KEY);
            shareMedias = intent.getParcelableArrayListExtra("sharemediadata");
            if (!TextUtils.isEmpty(smsBody)) {
                textEditor.setText(smsBody);
            }
            if (!TextUtils.isEmpty(title)) {
                titleView.setText(title);
            }
            if (shareMedias != null) {
                // Several items go straight to the attachment holder. A single item of type 5 is
                // skipped; any other single item is analysed asynchronously and comes back through
                // onAttachmentChanged, which is why this fragment is registered as the listener
                // first.
                if (shareMedias.size() > 1) {
                    addShareMedias(shareMedias);
                } else {
                    AttachmentData attachmentData = shareMedias.get(0);
                    if (5 == attachmentData.getType())
                        return;
                    AttachmentDataUtil.setListener(this);
                    AttachmentDataUtil.analysisAttachmentData(getActivity(), attachmentData);
                }
            }

        }
    }

    private boolean hasRecipients() {
        return recipientsView.getSelectedRecipients().size() > 0;
    }

    /**
     * True only when the editor has text and at least one recipient is selected; attachments are
     * not considered here.
     */
    private boolean canSend() {
        return textEditor.length() > 0 && recipientsView.getSelectedRecipients().size() > 0;
    }

    /**
     * Creates the attachment holder on first use; later calls reuse it but clear it, so each
     * caller starts from an empty holder before setting its own attachments.
     */
    private void ensureAttachmentManager() {
        if (attachmentManager == null) {
            attachmentManager = new AttachmentHolder(getActivity(), attachmentEditor, new BubbleImageCallback() {

                @Override
                public void onLoadStart() {

                }

                @Override
                public void onLoadProgress(int type) {
                    List<AttachmentData> datas = attachmentManager.getAttachments();
                    boolean hasAttach = attachmentManager.hasAttachment();
                    MediaInfo mediaInfo = attachmentManager.getAttachmentModel();
                    AttachmentData data = null;
                    // The preview path comes from the attachment model's URI when the holder
                    // reports an attachment, or else from the first item in the attachment list;
                    // with neither, nothing opens.
                    if (hasAttach) {
                        if (mediaInfo == null) {
                            return;
                        }
                    } else if (datas == null || datas.size() == 0) {

                        return;
                    } else {
                        data = datas.get(0);
                    }
                    String path = hasAttach ? mediaInfo.getUri().toString() : data.getPath();

                    // Type 1 opens a selection screen, type 3 the video player and type 5 an
                    // editor; other types do nothing.
                    if (type == 1) {
                        Intent intent = ActivityLauncher.getInstance().createSelectionIntent(getActivity(), "mainActivity", path);
                        startActivity(intent);
                    } else if (type == 3) {
                        ActivityLauncher.getInstance().openVideoPlayer(getActivity(), path);
                    } else if (type == 5) {
                        Uri u = null;
                        // Paths already in content: or file: form are parsed as URIs; anything
                        // else is treated as a filesystem path.
                        if (path.startsWith("content") || path.startsWith("file")) {
                            u = Uri.parse(path);
                        } else {
                            u = Uri.fromFile(new File(path));
                        }
                        ConversationUtil.openEditor(getActivity(), u);
                    }


                }

                // A failed load drops the holder completely and recalculates the buttons, so the
                // send state no longer counts the attachment.
                @Override
                public void onLoadFailed() {
                    attachmentManager.clear();
                    attachmentManager = null;
                    refreshSendState(textEditor.length());
                }

                @Override
                public void setBubbleImage(AudioMessageView msgView, Uri uri) {
                    AudioPlayerManager.getInstance().bindAudioView(msgView, uri, 0L);
                }

                @Override
                public void loadBubbleImage(int imageType, Uri uri, ImageView bubbleImage) {

                    // Image type 2 gets no thumbnail; every other type is loaded by Glide into the
                    // bubble at 80 x 80 with centre crop and a placeholder.
                    if (imageType == 2) {
                        return;
                    }

                    RequestOptions requestOptions = new RequestOptions();
                    final int maxWidth = 80;
                    final int maxHeight = 80;
                    requestOptions.placeholder(ResourceIds.DrawableRes2.empty_photo).centerCrop().override(maxWidth, maxHeight);
                    Glide.with(getActivity()).load(uri).apply(requestOptions).into(bubbleImage);

                }

                @Override
                public void clearBubbleImage() {

                }

            });
        } else {
            attachmentManager.clear();
        }



    }


    /**
     * The key event is not read, which is why the text watcher can pass null. Enter sends when the
     * mode is "altenter" and altEnterEnabled is set, or when the mode is "enter".
     */
    private boolean isEnterKey(KeyEvent event, int keyCode) {
        if (keyCode == KeyEvent.KEYCODE_ENTER && "altenter".equalsIgnoreCase(enterKeyMode)) {
            if (altEnterEnabled) {
                AppLog.logMessage("msgapp", "altpress");
                return true;
            }
        }

        return KeyEvent.KEYCODE_ENTER == keyCode && "enter".equalsIgnoreCase(enterKeyMode);
    }


    /**
     * Returns without sending when there are no recipients or the chosen SIM is not allowed (that
     * case shows the SIM dialog). Every path that reaches the end finishes the host activity.
     */
    private void sendMessage(int sendType) {
        if (!hasRecipients())
            return;
        if (!ConversationUtil.isSimAllowed(getActivity(), sendType)) {
            ConversationUtil.showSimEnableDialog(getActivity());
            return;
        }
        // The joined recipient string is used both as the send address and as the preference key
        // for the signature lookup.
        String name = joinRecipients(recipientsView.getSelectedRecipients());
        if (attachmentManager != null) {
            // This local body hides the smsBody field; the signature is added to it only, never to
            // the editor text.
            String smsBody = textEditor.getText().toString();
            if (AppPrefs.getNotifBoolean(context, name)) {
                String sig = AppUtils.unwrapStyle(AppPrefs.getSigText(context, name));
                // A non-empty signature is added after a newline; an empty one adds nothing.
                smsBody += (sig.length() > 0 ? "\n" + sig : sig);

            }
            // With an uploaded attachment model, the message is the generated link text followed
            // by the body, and the link record is stored before sending.
            if (attachmentManager.hasAttachment()) {
                AppLog.logDefault("", "is mmsplus  DATA!!");
                String mmsPlusText = MmsPlusLinkUtils.buildMmsPlusText(attachmentManager.getAttachmentModel());
                if (!TextUtils.isEmpty(smsBody))
                    mmsPlusText += smsBody;
                final MediaInfo mmsPlusModel = attachmentManager.getAttachmentModel();
                MmsPlusLinkUtils.insertLinkRecord(getActivity(), mmsPlusModel);
                MessageSender.sendMessage(context, name, mmsPlusText, sendType, null, 1);

            } else if (shareMedias != null && shareMedias.size() > 1) {
                ConversationUtil.startCopyMediaTask(getActivity(), smsBody, attachmentManager.getAttachments(), name, sendType, this);
            } else {
                AppLog.logDefault("", "NO mMedias  DATA!!");
                // Otherwise a draft carrying the body and the holder's attachments is sent on a
                // SendThread with its last argument fixed to 1.
                ConversationDraftData draft = new ConversationDraftData();
                draft.setMsgBody(smsBody);
                draft.setMsgType(1);
                draft.setAutoType(false);
                draft.setAddress2(name);
                if (attachmentManager != null)
                    draft.setParts2(attachmentManager.getAttachments());
                draft.fillMessage(0, name);
                SendThread sd = new SendThread(name, smsBody, sendType, draft, 1);
                sd.start();

            }

        } else {
            // Without an attachment holder, the editor must contain text before a plain SMS is
            // sent; with a holder, an empty body is allowed.
            if (!canSend()) {
                return;
            }
            MessageSender.sendMessage(context, name, textEditor.getText().toString(), sendType, null, 1);

        }

        getActivity().finish();
    }

    private void showQuickTextDialog() {
        CharSequence[] items;
        // The stored quick-text list is used when present; otherwise AppPrefs supplies the default
        // JSON.
        String common = CommonUtils.getDefaultPreferences(context).getString("pref_key_quicktext_list", AppPrefs.getQuickTextJson(context));
        common = AppUtils.unwrapStyle(common);
        PairList pairList = new PairList(common, 1);
        List<ArrowPair> pairs = pairList.getPairs();
        // The items are copied out as strings before the pair list is cleared, so clearing does
        // not affect the dialog.
        items = new CharSequence[pairs.size()];
        for (int i = 0; i < pairs.size(); i++) {
            items[i] = pairs.get(i).toString();
        }
        pairs.clear();
        ThemedAlertDialog.Builder builder = ThemedAlertDialog.Builder.createAdaptive(context);


        builder.setTitleRes(ResourceIds.StringRes.quick_text_select);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                // The chosen entry is read back from the dialog's list view and appended with a
                // trailing space, so consecutive picks stay separated.
                if (item >= 0 && textEditor != null) {

                    String value = ((AlertDialog) dialog).getListView().getItemAtPosition(item).toString();
                    textEditor.append(value + " ");
                }
            }
        });

        builder.show2();


    }

    /**
     * Multiple shared items are stored with type 7 in a freshly cleared holder.
     */
    private void addShareMedias(ArrayList<AttachmentData> medias) {
        AttachmentDataUtil.setListener(this);
        ensureAttachmentManager();
        attachmentManager.setAttachments(7, medias);

    }

    @Override
    public void onAttachmentSelected(AttachmentData attachmentData) {
        AttachmentDataUtil.showAttachmentMenu(getActivity(), attachmentData, textEditor);
    }

    @Override
    public void onForwardConfirmed(DialogInterface dialog, int which, List<RecipientEntry> newReceipts) {

    }

    /**
     * Clears focus from both fields before hiding the IME. The host activity's window gives the
     * token.
     */
    @Override
    public void hideKeyboard() {
        recipientsView.clearFocus();
        textEditor.clearFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(((Activity) context).getWindow().getDecorView().getWindowToken(), 0);
        }

    }

    @Override
    public void updateTopBarViewContent() {

    }

    /**
     * Counts the editor text as SMS segments; with the simple-character preference on, the text is
     * first converted by AppUtils.getLocalizedString, so the count reflects what would be sent.
     */
    private void updateCounter() {
        String content = "";

        content += textEditor.getText().toString();

        boolean isSimple = AppPrefs.isSimpleCharacter(AppUtils.getAppContext2());
        if (isSimple)
            content = AppUtils.getLocalizedString(content);

        // SmsMessage.calculateLength returns the segment count, the code units used and the code
        // units remaining in the current segment, in that order.
        int[] counts = SmsMessage.calculateLength(content, false);

        smsCount = counts[0];
        charCount = counts[1];
        int totalSize = counts[2];

        // Empty text reports one segment with zero units, and the remaining figure is then forced
        // to 160.
        if (smsCount == 1 && charCount == 0) {
            totalSize = 160;
        }

        if (showCharRemaining) {

            int unitCount = AppUtils.getCharWidthUnits(content);


            // The counter appears only when the editor wraps past one line; single-line text hides
            // it.
            if (textEditor.getLineCount() <= 1) {
                textCounter.setVisibility(View.GONE);
            } else {

                textCounter.setVisibility(View.VISIBLE);
                // Remaining-characters mode shows maxCharsPerPart minus the width units, e.g. 80 -
                // 30 gives "50/80".
                textCounter.setText(String.valueOf(maxCharsPerPart - unitCount) + "/" + maxCharsPerPart);
            }


        } else {
            if (textEditor.getLineCount() <= 1) {
                textCounter.setVisibility(View.GONE);
            } else {

                textCounter.setVisibility(View.VISIBLE);


                // The default mode shows units remaining in the current segment and then the
                // segment count, e.g. "120/1".
                textCounter.setText(totalSize + "/" + smsCount);
            }
        }
    }

    /**
     * Receives the result of asynchronous attachment analysis; the attachment type is converted to
     * a message type and stored as the only attachment, and the buttons are then recalculated.
     */
    @Override
    public void onAttachmentChanged(AttachmentData attachmentData) {
        AppLog.logDefault("", "quicksend analysisFinish");
        if (attachmentData == null)
            return;
        int type = attachmentData.getType();
        int messageType = ConversationDraftData.convertMmsType(type);
        ensureAttachmentManager();
        attachmentManager.setSingleAttachment(messageType, attachmentData);
        refreshSendState(textEditor.length());
    }

    /**
     * Stores an uploaded file's MediaInfo in a freshly cleared holder; a null result is ignored.
     */
    @Override
    public void onUploadComplete(MediaInfo mediaInfo) {
        if (mediaInfo == null) {
            return;
        }
        ensureAttachmentManager();
        attachmentManager.setFileAttachment(mediaInfo);
    }

    /**
     * count is the editor length. A non-zero attachment type also counts as having content; with
     * no content only the voice button shows.
     */
    public void refreshSendState(int count) {
        boolean hasMessage = count > 0;
        if (!hasMessage && (attachmentManager != null && attachmentManager.getType() != 0)) {
            hasMessage = true;
        }
        if (!hasMessage) {
            composeAudioButton.setVisibility(View.VISIBLE);
            sendButton.setVisibility(View.GONE);
            if (sendButtonCar2 != null)
                sendButtonCar2.setVisibility(View.GONE);
        } else {
            composeAudioButton.setVisibility(View.GONE);
            // With dual send on and a default SIM set, only that SIM's button shows; without a
            // default, the first button shows and the second is added when dual send is on.
            if (sendPanel.isDualSendEnabled() && AppPrefs.isDefaultSimEnabled(null)) {
                if (AppPrefs.getDefaultSendSim(null) == AppPrefs.SIM_SLOT_1) {
                    sendButtonCar2.setVisibility(View.GONE);
                    sendButton.setVisibility(View.VISIBLE);
                } else if (AppPrefs.getDefaultSendSim(null) == AppPrefs.SIM_SLOT_2) {
                    sendButton.setVisibility(View.GONE);

                    if (sendButtonCar2 != null) {
                        sendButtonCar2.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                sendButton.setVisibility(View.VISIBLE);
                if (sendButtonCar2 != null && sendPanel.isDualSendEnabled()) {

                    sendButtonCar2.setVisibility(View.VISIBLE);
                }
            }

        }

        // Sending is enabled only with recipients, and then with either text or an attachment
        // holder present.
        boolean isEnabled = hasRecipients();

        if (isEnabled) {
            isEnabled = canSend() || attachmentManager != null;
        }

        sendButton.setEnabled(isEnabled);
        sendButton.setFocusable(isEnabled);
        if (sendButtonCar2 != null) {
            sendButtonCar2.setEnabled(isEnabled);
            sendButtonCar2.setFocusable(isEnabled);
        }

    }

    @Override
    public void onDeleteConfirmed(DialogInterface dialog, int which, List<RecipientEntry> newReceipts) {
    }

    /**
     * Releases the holder so refreshSendState and sendMessage treat the screen as having no
     * attachment.
     */
    @Override
    public void onClearAttachment() {
        if (attachmentManager != null) {
            attachmentManager.clear();
            attachmentManager = null;
        }
    }

    @Override
    public void onKeyboardChanged(boolean visible) {
        if (stabHost != null) {

            stabHost.onSoftKeyboardChanged(visible);
        }

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


        // context is assigned inside this call, and every later step in this method relies on it
        // being set.
        MsgDrawables.init((SkinHost) (context = getActivity()), null);
        // A saved tint of 0 is treated as absent and keeps the current value.
        if (savedInstanceState != null && savedInstanceState.getInt("tintColor") != 0) {

            tintColor = savedInstanceState.getInt("tintColor");
        }
        attachmentEditor = (ViewGroup) rootView.findViewById(ResourceIds.IdRes.attachment_editor);

        final LinearLayout panel = (LinearLayout) rootView.findViewById(ResourceIds.IdRes.send_panl_ly);

        // The send panel is created in code and replaces whatever the panel container held, so the
        // editor, counter and buttons all come from this panel.
        sendPanel = new SendEditPanelView(context, (SkinHost) context);
        sendPanel.updateLayout(null);
        sendPanel.getsend_text_panel().setBackgroundDrawable(null);
        stabHost = (SuperTabHostView) rootView.findViewById(ResourceIds.IdRes.stab_host);
        stabHost.setmRecouseSettingInf((SkinHost) context);
        stabHost.setEmojiPanellInf(new EmojiPageCallback() {

            @Override
            public boolean hasPendingUpdate() {
                return true;
            }

            @Override
            public void onPageInfoChanged(String keyword) {
                String fontColor = AppUtils.unwrapStyle(AppPrefs.getPopupReplyFont(getActivity()));
                ConversationUtil.insertEmoji(getActivity(), keyword, null, fontColor, textEditor);
            }

            @Override
            public void onPageNameChanged(@NonNull String name) {

            }

            // Deleting from the emoji page is done by sending a DEL key-down event to the editor.
            @Override
            public void resetPage() {
                textEditor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
            }
        });

        CheckableImageView faceButton = sendPanel.getmIBtnFace();

        textEditor = sendPanel.getmTextEditor();
        AppUtils.showKeywordLabels(AppPrefs.getPopupReplyFont(context),
                textEditor, context);
        textCounter = sendPanel.getmTextCounter();
        CheckableImageView menuButton = sendPanel.getSendpenalMenu();


        panel.removeAllViews();
        panel.addView(sendPanel);

        // Bind the buttons to their respective drawers.
        stabHost.bindButtons(faceButton, menuButton, textEditor);
        stabHost.setIsShowMenuDra(false);
        stabHost.setFaceImageClideInf(new SuperTabHostView.FaceClideListner() {

            @Override
            public void faceClide(boolean isChecked) {
                faceShowing = isChecked;

            }
        });

        menuButton.setImageDrawable(ContextCompat.getDrawable(context, ResourceIds.DrawableRes2.menu_selector));
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showQuickTextDialog();
            }
        });
        composeAudioButton = sendPanel.getcompose_audiotxt();
        composeAudioButton.setOnClickListener(speechClickListener);

        // Tapping the editor closes any open drawer through the tab host's back handling.
        editorClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                stabHost.handleBackPressed();
            }
        };
        // When the editor gains focus, the expanded chip area is collapsed and the recipient field
        // loses focus, mirroring the recipient focus listener.
        editorFocusListener = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    if (toggleButton != null && !toggleButton.isActivated()) {
                        toggleButton.callOnClick();
                    }
                    recipientsView.clearFocus();
                    int[] pos = new int[2];
                    textEditor.getLocationOnScreen(pos);
                }
            }
        };

        textEditor.setTextColor(tintColor);
        textEditor.setOnClickListener(editorClickListener);
        textEditor.setOnFocusChangeListener(editorFocusListener);
        textEditor.addTextChangedListener(editorTextWatcher);

        // The IME send action follows the same path as tapping the first send button.
        textEditor.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    sendClickListener.onClick(sendButton);
                    return true;
                }

                return false;
            }
        });
        sendButton = sendPanel.getmSendButton();
        sendButton.setOnClickListener(sendClickListener);
        sendButtonCar2 = sendPanel.getSendButtonCar2();
        sendButtonCar2.setOnClickListener(sendClickListener);


        titleView = (TextView) rootView.findViewById(ResourceIds.IdRes.title_tv);
        titleView.setTextColor(ContextCompat.getColor(context, ResourceIds.ColorRes.c5));
        ((LinearLayout) rootView.findViewById(ResourceIds.IdRes.MainLayout)).setBackgroundDrawable(NightModeManager.isNightModeActive() ? (context.getResources().getDrawable(ResourceIds.DrawableRes2.pop_bg_yj)) : ContextCompat.getDrawable(context, ResourceIds.DrawableRes2.pop_bg));

        ((ImageView) rootView.findViewById(ResourceIds.IdRes.top_bg)).setImageDrawable(NightModeManager.isNightModeActive() ? (context.getResources().getDrawable(ResourceIds.DrawableRes2.pop_top_recording_bg_yj)) : ColorStyles.tintDrawable(ContextCompat.getDrawable(context, ResourceIds.DrawableRes2.pop_top_recording_bg), tintColor));

        ImageButton closeImageButton = (ImageButton) rootView.findViewById(ResourceIds.IdRes.closeImageButton);
        closeImageButton.setImageDrawable(ContextCompat.getDrawable(context, ResourceIds.DrawableRes2.pop_top_shut));
        closeImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });
        recipientsView = (SkinRecipientLayout) rootView.findViewById(ResourceIds.IdRes.et_tv_ly);
        recipientsView.setHint(getString(ResourceIds.StringRes.to_hint));
        recipientsView.setOnTouchListener(recipientTouchListener);
        recipientsView.setOnFocusChangeListener(recipientFocusListener);
        ImageView contactImageView = (ImageView) rootView.findViewById(ResourceIds.IdRes.show_all);
        contactImageView.setImageDrawable(ColorStyles.tintDrawable(ContextCompat.getDrawable(context, ResourceIds.DrawableRes2.pop_contacts_icon), tintColor));
        contactImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ContactSelectActivity2.class);
                startActivityForResult(intent, CONTACT_PICK_REQUEST);
            }
        });

        historyPhoneView = (FlowLayout) rootView.findViewById(ResourceIds.IdRes.history_phone);

        historyPhoneLayout = (LinearLayout) rootView.findViewById(ResourceIds.IdRes.history_phone_ly);
        // Queries recent contacts in the background and builds the entries on the UI thread; if
        // the task is cancelled in onDestroy, onPostExecute does not run and no chips are built.
        contactLoadTask = new AsyncTask<String, String, Integer>() {
            Cursor cursor;

            @Override
            protected Integer doInBackground(String... r) {

                cursor = RecentCursor.queryRecentContacts(context);

                return null;
            }

            @Override
            protected void onPostExecute(Integer result) {

                if (cursor != null && cursor.moveToFirst()) {
                    int index = 0;
                    do {
                        // index is incremented before the test, so the sixth row breaks the loop
                        // and at most five contacts are read.
                        if (++index >= 6)
                            break;
                        String id = cursor.getString(cursor.getColumnIndexOrThrow(ParticipantColumns.ROW_ID));
                        String number = cursor.getString(cursor.getColumnIndexOrThrow(ConversationColumns.CONVERSATION_TYPE));

                        String name = cursor.getString(cursor.getColumnIndexOrThrow(PhoneColumns.PART_CONTENT_TYPE));
                        int count = cursor.getInt(cursor.getColumnIndexOrThrow(ParticipantColumns.UNREAD_COLUMN));
                        RecipientEntry option = new RecipientEntry(number);
                        option.setSize(count);
                        option.setSubject(name);
                        option.setFilePath(id);
                        // A repeated number replaces the earlier entry but keeps its original
                        // position in the LinkedHashMap.
                        selectedContacts.put(number, option);
                    } while (cursor.moveToNext());
                }
                // The cursor is closed here, after reading and before the chips are built.
                if (cursor != null)
                    cursor.close();
                loadHistoryPhones();
            }
        };
        contactLoadTask.execute();

        // Keeps each chip's selected state in step with the recipient field by comparing valid
        // keys, then recalculates the send buttons.
        recipientsView.setTextChangedListener(new SkinRecipientLayout.RecipientChangeListener() {
            @Override
            public void onRecipientChanged(int type, RecipientEntry oldRecipient, RecipientEntry newRecipient, String oldName, String newName) {
                int childCount = historyPhoneView.getChildCount();
                for (int i = 0; i < childCount; i++) {

                    ImageView v = (ImageView) historyPhoneView.getChildAt(i);
                    RecipientEntry data = ((RecipientEntry) v.getTag());
                    String beCompare = data.getValidKey();
                    // 1: added, 3: removed, 2: replaced
                    if (type == SkinRecipientLayout.ACTION_ADD) {
                        if (newRecipient.getValidKey().equals(beCompare)) {
                            v.setSelected(true);
                        }
                    } else if (type == SkinRecipientLayout.ACTION_REMOVE) {
                        if (oldRecipient.getValidKey().equals(beCompare)) {
                            v.setSelected(false);
                        }
                    } else if (type == SkinRecipientLayout.ACTION_UPDATE) {
                        if (oldRecipient.getValidKey().equals(beCompare)) {
                            v.setSelected(false);
                        }
                        if (newRecipient.getValidKey().equals(beCompare)) {
                            v.setSelected(true);
                        }
                    }
                }

                if (textEditor != null) {

                    refreshSendState(textEditor.length());
                }

            }
        });
        toggleButton = (ImageButton) rootView.findViewById(ResourceIds.IdRes.tb);
        toggleButton.setImageDrawable(ColorStyles.tintDrawable(ContextCompat.getDrawable(context, ResourceIds.DrawableRes2.ic_unfold), tintColor));
        toggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // An activated toggle means the chip row is collapsed to 40 dp. Clicking then
                // expands it to wrap its content and hides the keyboard; otherwise it collapses
                // the row again.
                if (toggleButton.isActivated()) {
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.setMargins(0, 0, 0, 0);
                    historyPhoneLayout.setLayoutParams(params);
                    toggleButton.setActivated(false);
                    RotateAnimation animation = new RotateAnimation(0f, 180f, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
                    animation.setDuration(200);  // duration in ms
                    animation.setFillAfter(true);
                    toggleButton.setAnimation(animation);
                    hideKeyboard();
                } else {


                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CommonUtils.dpToPx(40));
                    params.setMargins(0, 0, 0, 0);
                    historyPhoneLayout.setLayoutParams(params);
                    toggleButton.setActivated(true);
                    RotateAnimation animation = new RotateAnimation(180f, 0f, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
                    animation.setDuration(200);  // duration in ms
                    animation.setFillAfter(true);
                    toggleButton.setAnimation(animation);


                }
            }
        });
        readIntentExtras();

    }

    @Override
    public void onResume() {
        super.onResume();
        // When the chip row is visible and expanded, the keyboard is hidden after 300 ms, giving
        // it time to appear before it is dismissed.
        if (toggleButton != null && toggleButton.getVisibility() == View.VISIBLE && !toggleButton.isActivated()) {
            toggleButton.postDelayed(new Runnable() {
                @Override
                public void run() {
                    hideKeyboard();
                }
            }, 300);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == SPEECH_REQUEST_CODE) {
            if (data != null) {
                // Only the first recognition result is appended to the editor.
                ArrayList<String> values = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                if (values != null && values.size() > 0)
                    textEditor.append(values.get(0));
            }

        } else if (requestCode == CONTACT_PICK_REQUEST) {
            AppUtils.applyLocale((Activity) context);
            if (data != null) {
                // The picker returns numbers as one comma-separated string in "RES"; each number
                // becomes a recipient entry.
                String[] checkedContacts = ((String) data.getCharSequenceExtra("RES")).split(",");
                for (String number : checkedContacts) {

                    recipientsView.insertRecipient(new RecipientEntry(number));
                }
            }


        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Paired with the restore in onActivityCreated, which ignores a saved value of 0.
        outState.putInt("tintColor", tintColor);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onAttachmentRejected(AttachmentData attachmentData) {

    }


    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(ResourceIds.LayoutRes2.hc_quick_sendout_fragment, container, false);

        return rootView;

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling with interrupt stops the recent-contact query from delivering results to a
        // destroyed fragment.
        if (contactLoadTask != null && !contactLoadTask.isCancelled()) {
            contactLoadTask.cancel(true);
        }
    }
}
