package com.velrodex.sms.ui.privacy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.speech.tts.TextToSpeech;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.bumptech.glide.Glide;
import com.velrodex.nextsms.MmsApp;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.bo.ConversationLoader;
import com.velrodex.sms.bo.LoaderFactory;
import com.velrodex.sms.conversation2.PrivacyConversationData;
import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.hk.ResourceIds;
import com.velrodex.sms.conversation3.ConvAvatarUtil;
import com.velrodex.sms.dialog3.ConversationSupport;
import com.velrodex.sms.ui2.ContactListView;
import com.velrodex.sms.ui2.ContactSelectActivity2;
import com.velrodex.sms.ui2.FontSizeHelper;
import com.velrodex.sms.ui2.MessageRecyclerAdapter;
import com.velrodex.sms.ui2.MsgDrawables;
import com.velrodex.sms.ui2.StringUtil;
import com.velrodex.sms.ui2.SwipeRecyclerView;
import com.velrodex.sms.base.NightModeManager;
import com.velrodex.sms.base.ScreenLockActivity;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.request.BaseRequestOptions;
import com.velrodex.sms.request.RequestOptions;
import com.velrodex.sms.conversation5.AttachmentData;
import com.velrodex.sms.background3.BgRecourseUtil;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.util.CustomSkinUtil;
import com.velrodex.sms.util.DialogHelper;
import com.velrodex.sms.conversation6.ActivityLauncher;
import com.velrodex.sms.conversation6.AttachmentHolder;
import com.velrodex.sms.conversation6.AttachmentPanel;
import com.velrodex.sms.conversation6.ConversationCallbacks;
import com.velrodex.sms.conversation6.ConversationUtil;
import com.velrodex.sms.conversation6.EncryptedCommunicationUtil;
import com.velrodex.sms.conversation6.ScheduledEditView;
import com.velrodex.sms.privacy.KeyboardVisibilityUtil;
import com.velrodex.sms.vo.MediaInfo;
import com.velrodex.sms.widget5.CacheQuery;
import com.velrodex.sms.media2.AudioPlayerManager;
import com.velrodex.sms.media2.BubbleImageCallback;
import com.velrodex.sms.audiomsg.AudioMessageView;
import com.velrodex.sms.audiomsg.ComposeEditText;
import com.velrodex.sms.audiomsg.SendEditPanelView;
import com.velrodex.sms.cloud.MediaContentChecker;

import java.io.File;
import java.util.List;
import java.util.Locale;

/**
 * Privacy conversation screen. A single static instance is kept, and each call to initConversation
 * replaces it. The class also acts as the listener for preferences, dialogs, keyboard visibility,
 * palette changes, scheduled edits and the attachment panel.
 */
public class PrivacyConversation extends ScreenLockActivity implements View.OnClickListener,
        SharedPreferences.OnSharedPreferenceChangeListener, DialogHelper.DialogCallback,
        KeyboardVisibilityUtil.KeyboardCallback, MsgDrawables.PaletteListener,
        ConversationUtil.ConversationActionListener, ConversationCallbacks.CallBack,
        ScheduledEditView.ScheduledEditListener, AttachmentPanel.AttachmentListener {

    public final static int MODE_STYLE = 6;
    /**
     * Holds the most recently initialised screen. initConversation releases any earlier holder
     * before storing itself here.
     */
    private static PrivacyConversation instance;
    public String address;
    private TextView counterText;
    private EditText inputEditText;
    private LinearLayout attachLayout;
    private View inputContainer, attachPanel;
    private boolean focusPending;
    private long threadId;
    private boolean isLandscape;
    private String subject;
    GestureDetector gestureDetector;
    private ConversationQueryHandler queryHandler;
    private LinearLayoutManager layoutManager;
    private SwipeRecyclerView messageList;
    private AlertDialog alertDialog;
    private SendEditPanelView composeView;
    private ImageView enlargeButton, sendButton;
    private LinearLayout contentLayout;
    private TextView titleView;
    private BroadcastReceiver broadcastReceiver;
    private int messageSearchFlag;

    private CacheQuery adapter2;
    private int fontSize;
    private ConversationSupport conversationSupport;
    private AttachmentHolder attachPopup;
    private ImageView attachButton;
    private ImageUploadTask sendTask;
    public final static int MSG_ERROR = 9;
    private StringUtil conversationInfo;
    private static final int DELETE_TOKEN_BASE = 9900;
    public static final int MENU_ACTION_ATTACH = 18;
    private boolean hasSignature = false;
    private MessageRecyclerAdapter adapter;
    private ComposeEditText inputEditor;
    private String draftBody;
    public String extraText;

    private TextToSpeech tts = null;
    public boolean isBytesMode = false;
    public boolean volumeDownFlag = false;
    public boolean hungarianMode = false;
    public boolean czechMode = false;
    public boolean slovakMode = false;
    public boolean spanishMode = false;
    public boolean frenchMode = false;
    public boolean polishMode = false;
    public boolean isEdited = false;
    /**
     * Body length limit. It starts at 80 and is raised to 90 only when bytes mode is on and the
     * operator name matches one of the two Korean long-SMS operator constants. Nothing in this
     * class lowers it again.
     */
    private int maxBodyLength = 80;
    private boolean canReturnToList = true;
    private Drawable sendStopDrawable = null;
    final ConversationLoader<PrivacyConversationData> contactCache = LoaderFactory.create(this);
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = null;



    /**
     * The first call builds the attachment holder and its callbacks. Later calls only dismiss it
     * and leave the reference in place. Only onLoadFailed sets attachPopup back to null, and that
     * is what lets a later call build a new holder.
     */
    private void toggleAttachPanel() {
        if (null == attachPopup) {
            attachPopup = new AttachmentHolder(this, attachLayout,
                    new BubbleImageCallback() {
                        @Override
                        public void setBubbleImage(AudioMessageView audioMessageView, Uri uri) {
                            // Playback always starts from position 0.
                            AudioPlayerManager.getInstance().play(audioMessageView, uri, 0l);

                        }

                        @Override
                        public void onLoadStart() {
                            startMediaPicker(1);
                        }

                        @Override
                        public void onLoadProgress(int action) {

                            // A vCard is addressed by its MediaInfo URI, and anything else by the
                            // path of the first attachment. With no MediaInfo, or an empty
                            // attachment list, the callback returns without acting.
                            List<AttachmentData> list = attachPopup.getAttachments();
                            boolean isVcard = attachPopup.isVcard();
                            MediaInfo minfo = attachPopup.getMediaInfo();

                            AttachmentData info = null;
                            if (isVcard) {
                                if (null == minfo) return;
                            } else {
                                if (null == list || list.size() == 0) {
                                    return;
                                }
                                info = list.get(0);
                            }
                            String path = isVcard ? minfo.getUri().toString() : info.getPath();

                            // Action codes: 1 opens the item through ActivityLauncher with request
                            // code MSG_ERROR (9), 3 opens the file, and 5 saves it. Any other
                            // value is ignored.
                            if (action == 1) {
                                Intent intent = ActivityLauncher.getInstance().createIntent(PrivacyConversation.this, "mainActivity", path);
                                PrivacyConversation.this.startActivityForResult(intent, MSG_ERROR);
                            } else if (action == 3) {
                                ActivityLauncher.getInstance().openFile(PrivacyConversation.this, path);
                            } else if (action == 5) {
                                Uri uri = null;
                                // Strings that start with a content or file scheme are parsed as
                                // URIs as they are. Anything else is treated as a plain filesystem
                                // path and wrapped in a file URI.
                                if (path.startsWith("content") || path.startsWith("file")) {
                                    uri = Uri.parse(path);
                                } else {
                                    File file = new File(path);
                                    uri = Uri.fromFile(file);
                                }
                                ConversationUtil.saveAttachment(PrivacyConversation.this, uri);
                            }
                        }

                        @Override
                        public void loadBubbleImage(int type, Uri uri, ImageView imageView) {
                            // Type 2 loads nothing. Every other type is loaded with Glide, shows
                            // the empty_photo drawable as its placeholder, and is resized to 80 x
                            // 80.
                            if (type == 2) return;
                            BaseRequestOptions<RequestOptions> options = new RequestOptions();
                            options.C0(ResourceIds.DrawableRes2.empty_photo)
                                    .j()
                                    .override(80, 80);
                            Glide.with(PrivacyConversation.this).load(uri).apply(options).into(
                                    imageView);
                        }

                        @Override
                        public void onLoadFailed() {
                            // Dropping the holder reference here means the next toggleAttachPanel
                            // call creates a fresh one. The input and message type are then reset
                            // to type 1.
                            attachPopup.dismiss();
                            attachPopup = null;
                            resetInput2();
                            updateMessageType(1, false);
                        }

                        @Override
                        public void clearBubbleImage() {
                            // This callback sends the current message.
                            sendMessage();
                        }
                    });
        } else {
            attachPopup.dismiss();
        }


    }

    /**
     * Sets the check state of the encrypted-communication item from the network-access setting
     * stored for the contact name. Nothing happens if the menu has no such item.
     */
    private void updateEncryptedMenu() {
        AppLog.debug("PrivacyConversation", "EncryptedC test updateEncryptedCommunicationMenu: " + getContactName());
        Menu menu = getNormalMenus();
        MenuItem item = menu.findItem(ResourceIds.IdRes.encrypted_communication);
        if (item != null) {
            boolean enableNetworkAccess = EncryptedCommunicationUtil.isNetworkAccessEnabled(getContactName());
            AppLog.debug("PrivacyConversation", "EncryptedC test updateEncryptedCommunicationMenu enableNetworkAccess: " + enableNetworkAccess);
            item.setChecked(enableNetworkAccess);
        }
    }

    private void loadBackground(boolean recreate) {
        applyToolbarSkin();

        boolean isEC = EncryptedCommunicationUtil.isEncrypted(this.address);

        String fileName = "";

        // In day mode an encrypted address uses the fixed encrypted background file name. Night
        // mode, and addresses that are not encrypted, use the address itself as the file name.
        if (!NightModeManager.isNightMode() && isEC) {
            fileName = "velrodex_encrypted";
        } else {
            fileName = this.address;
        }

        ConvAvatarUtil.AvatarCallback callback = new ConvAvatarUtil.AvatarCallback() {
            @Override
            public void onLoaded(Drawable avatar) {
                AppLog.debug("PrivacyConversation", "privacy initbackground onLoadFinish start");
                // The load may finish after the activity has started finishing, so it is skipped
                // in that case. The palette is extracted before the drawable becomes the window
                // background.
                if (!isFinishing()) {
                    AppLog.debug("PrivacyConversation", "privacy initbackground onLoadFinish setbg");
                    MsgDrawables.getInstance().extractPaletteColor(avatar);
                    getWindow().setBackgroundDrawable(avatar);
                }
            }
        };
        // recreate=true passes false as the second argument, and recreate=false passes true.
        if (recreate)
            BgRecourseUtil.getInstance().loadConversationBg2(this, false, fileName, callback);
        else
            BgRecourseUtil.getInstance().loadConversationBg2(this, true, fileName, callback);
    }

    private void syncInputLength() {
        updateAttachmentIcons(inputEditor.length());
    }


    /**
     * Menu actions: 18 opens select activity 5 and 20 opens select activity 6. 19 opens the
     * contact picker with request code 4, and its no-history flag keeps the picker off the back
     * stack once it is left. Other values are ignored.
     */
    private void handleActionItem(int action) {

        switch (action) {
            case MENU_ACTION_ATTACH:
                launchSelectActivity(5);
                break;
            case 19:
                Intent intent = new Intent(PrivacyConversation.this, ContactSelectActivity2.class);
                intent.putExtra("STYLE", ContactListView.SELECT_STYLE);
                intent.putExtra("ACTION_MODE", ContactListView.SELECT_ACTION_MODE);
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                startActivityForResult(intent,
                        4);
                break;
            case 20:
                launchSelectActivity(6);
                break;
            default:
                break;
        }
    }

    /**
     * The new UI rebuilds the compose view and restores the draft body. Otherwise only the address
     * of the existing compose view is updated. The setting info is pushed to adapter2 on both
     * paths.
     */
    private void refreshBottomBar(boolean isNewUI) {
        if (isNewUI) {
            initComposeView();
            inputEditor.setText(this.draftBody);


            // The subject is shown once and then cleared, so a later rebuild does not refill it.
            if (this.includeSignature) {
                showEditBox();
                inputEditText.setText(this.subject);
                this.subject = null;
            }
            AppLog.info("PrivacyConversation", "initBottomBackground reFresh sendpenView Ui");
        } else {
            composeView.updateAddress(address);
            AppLog.info("PrivacyConversation", "initBottomBackground upDate sendpenView data");
        }
        adapter2.setmRecouseSettingInf(MsgDrawables.getInstance().getSettingInfo());
    }

    /**
     * When the subject box is visible the body gives up a line: 3 lines with SMS enabled,
     * otherwise 2. A body that is already taller is forced down to that height. Without the
     * subject box the cap is 4 or 3 lines.
     */
    private void adjustEditLines() {
        if (null != inputEditText && inputEditText.getVisibility() == View.VISIBLE) {
            if (isSmsEnabled()) {
                inputEditor.setMaxLines(3);

                if (inputEditor.getLineCount() > 3) {
                    inputEditor.setLines(3);
                }
                AppLog.debug("", "setEditLines:3");
            } else {
                inputEditor.setMaxLines(2);
                if (inputEditor.getLineCount() > 2) {
                    inputEditor.setLines(2);
                }
                AppLog.debug("", "setEditLines:2");
            }

        } else {
            if (isSmsEnabled()) {
                inputEditor.setMaxLines(4);
            } else {
                inputEditor.setMaxLines(3);
            }
        }
    }

    private void refreshConversationState() {
        String newAddrs = contactCache.getData().getDisplayPhones();
        String newNames = contactCache.getData().getDisplayName();
        updateTitle(newAddrs);
        updateEncryptedMenu();
        if (AppPrefs.getCustomBooleanPref(getApplicationContext(), this.address)) {
            // Semicolons in the names become commas before the comparison. For example, names
            // "Ann;Bob" are compared as "Ann,Bob", and the subtitle is left blank when that equals
            // the phones string.
            if (!newAddrs.equals(newNames.replaceAll(";", ","))) {
                setSubtitle2(newNames);
            } else {
                setSubtitle2("");
            }
        } else {
            setSubtitle2("");
        }

        updateLogo(true);
    }

    /**
     * Each language mode preference has three states. "default" turns the flag on only when the
     * locale language or SIM country matches, and otherwise leaves the flag's current value.
     * "enable" forces the flag on, and any other value turns it off.
     */
    private void loadSmsModePrefs() {
        SharedPreferences prefs = CommonUtils.getDefaultPreferences(this);

        canReturnToList = prefs.getBoolean("pref_always_backto_main", AppPrefs.DEFAULT_BACK_TO_MAIN);

        // The keyboard is opened automatically only for a conversation without a thread (threadId
        // <= 0). Keyboard type 1 sets the soft input state to visible. Any other type posts
        // message 10003 after 500 ms.
        if (prefs.getBoolean(
                "pkey_composemessage_keyboardon",
                false) && threadId <= 0) {
            if (AppUtils.getKeyboardType(this) != 1) {
                messageHandler.sendEmptyMessageDelayed(
                        10003, 500);
            } else {
                getWindow().setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

            }
        }

        final String localeLanguage = Locale.getDefault().getLanguage();

        String koreanPref = prefs.getString(
                "pref_korean_sms_mode",
                "disable");
        if ("default".equalsIgnoreCase(koreanPref)) {
            if ("ko".equalsIgnoreCase(localeLanguage)
                    || "kr".equalsIgnoreCase(AppUtils.getSimCountryIso2(this))) {
                isBytesMode = true;
            }
        } else if ("enable".equalsIgnoreCase(koreanPref)) {
            isBytesMode = true;
        } else {
            isBytesMode = false;
        }

        // The operator name is queried once for each constant it is compared against.
        if (isBytesMode && (AppPrefs.KOREAN_LONG_SMS_OPERATOR.equalsIgnoreCase(AppUtils.getOperatorName(this))
                || AppPrefs.KOREAN_LONG_SMS_OPERATOR_ALT.equalsIgnoreCase(AppUtils.getOperatorName(this)))) {
            maxBodyLength = 90;
        }
        String greekPref = prefs.getString(
                "pref_greek_sms_mode",
                "disable");

        if ("default".equalsIgnoreCase(greekPref)) {
            if ("el".equalsIgnoreCase(localeLanguage)
                    || "gr".equalsIgnoreCase(AppUtils.getSimCountryIso2(this))) {
                // The Greek preference drives volumeDownFlag.
                volumeDownFlag = true;
            }
        } else if ("enable".equalsIgnoreCase(greekPref)) {
            volumeDownFlag = true;
        } else {
            volumeDownFlag = false;
        }

        String protuguese = prefs.getString(
                "pref_progtuguese_sms_mode",
                "disable");
        if ("default".equalsIgnoreCase(protuguese)) {
            if ("pt".equalsIgnoreCase(localeLanguage)
                    || "pt".equalsIgnoreCase(AppUtils.getSimCountryIso2(this))) {
                // The Portuguese preference drives isEdited.
                isEdited = true;
            }
        } else if ("enable".equalsIgnoreCase(protuguese)) {
            isEdited = true;
        } else {
            isEdited = false;
        }
        // french mode
        String franch = prefs.getString(
                "pref_frech_sms_mode_new",
                "disable");
        if ("default".equalsIgnoreCase(franch)) {
            if ("fr".equalsIgnoreCase(localeLanguage)
                    || "fr".equalsIgnoreCase(AppUtils.getSimCountryIso2(this))) {
                frenchMode = true;
            }
        } else if ("enable".equalsIgnoreCase(franch)) {
            frenchMode = true;
        } else {
            frenchMode = false;
        }

        // polish mode
        String polish = prefs.getString(
                "pref_polish_sms_mode",
                "disable");

        if ("default".equalsIgnoreCase(polish)) {
            if ("pl".equalsIgnoreCase(localeLanguage)
                    || "pl".equalsIgnoreCase(AppUtils.getSimCountryIso2(this))) {
                polishMode = true;
            }
        } else if ("enable".equalsIgnoreCase(polish)) {
            polishMode = true;
        } else {
            polishMode = false;
        }


        //Spanish mode
        String spanish = prefs.getString(
                "pref_spanish_sms_mode",
                "disable");
        if ("default".equalsIgnoreCase(spanish)) {
            if ("es".equalsIgnoreCase(localeLanguage)
                    || "es".equalsIgnoreCase(AppUtils.getSimCountryIso2(this))) {
                spanishMode = true;
            }
        } else if ("enable".equalsIgnoreCase(spanish)) {
            spanishMode = true;
        } else {
            spanishMode = false;
        }
        //Czech mode
        String czechmode = prefs.getString(
                "pref_czech_sms_mode",
                "disable");
        if ("default".equalsIgnoreCase(czechmode)) {
            // Compares against strings returned by hcautz.convertString rather than plain
            // literals.
            if (hcautz.getInstance().convertString("91C7C327E0C6F073").equalsIgnoreCase(localeLanguage)
                    || hcautz.getInstance().convertString("C808637EAA512146").equalsIgnoreCase(AppUtils.getSimCountryIso2(this))) {
                czechMode = true;
            }
        } else if ("enable".equalsIgnoreCase(czechmode)) {
            czechMode = true;
        } else {
            czechMode = false;
        }
        //slovak mode
        String slovakmode = prefs.getString(
                "pref_slovak_sms_mode",
                "disable");
        if ("default".equalsIgnoreCase(slovakmode)) {
            // The same converted value is used for both the language check and the SIM country
            // check.
            if (hcautz.getInstance().convertString("106DFA4CD38EBD6C").equalsIgnoreCase(localeLanguage)
                    || hcautz.getInstance().convertString("106DFA4CD38EBD6C").equalsIgnoreCase(AppUtils.getSimCountryIso2(this))) {
                slovakMode = true;
            }
        } else if ("enable".equalsIgnoreCase(slovakmode)) {
            slovakMode = true;
        } else {
            slovakMode = false;
        }

        //Hungarian mode.
        String hungarianmode = prefs.getString(
                "pref_hungray_sms_mode",
                "disable");
        if ("default".equalsIgnoreCase(hungarianmode)) {

            // Hungarian "default" checks only the SIM country, not the locale language.
            if ("hu".equalsIgnoreCase(AppUtils.getSimCountryIso2(this))) {
                hungarianMode = true;
            }
        } else if ("enable".equalsIgnoreCase(hungarianmode)) {
            hungarianMode = true;
        } else {
            hungarianMode = false;
        }
    }

    /**
     * Shows or hides the enlarge button according to the large-edit-key preference.
     *
     * @param isTyping whether the input box currently holds text
     */
    private void updateAttachIcon(boolean isTyping) {
        if (AppPrefs.isLargeEditKeyAlways(this)) {
            if (enlargeButton.getVisibility() == View.GONE) {
                enlargeButton.setVisibility(View.VISIBLE);
            }

        } else if (AppPrefs.isLargeEditKeyNone(this)) {
            if (enlargeButton.getVisibility() == View.VISIBLE) {
                enlargeButton.setVisibility(View.GONE);
            }

        } else if (AppPrefs.isLargeEditMode(this)) {
            if (isTyping) {

                if (enlargeButton.getVisibility() == View.GONE) {
                    enlargeButton.setVisibility(View.VISIBLE);
                }
            } else {
                // In large-edit mode with an empty box, the enlarge button is hidden only when the
                // send button is also gone.
                if (enlargeButton.getVisibility() == View.VISIBLE
                        && sendButton.getVisibility() == View.GONE) {
                    enlargeButton.setVisibility(View.GONE);
                }
            }
        }
    }

    private void showEditBox() {
        // This does nothing while the attachment holder shows type 7.
        if (null != attachPopup && attachPopup.getType() == 7) {
            return;
        }

        updateMessageType(3, true);
        inputEditText.setVisibility(View.VISIBLE);
        attachPanel.setVisibility(View.VISIBLE);
        inputContainer.setVisibility(View.VISIBLE);
        inputEditText.requestFocus();
        // This must run after the visibility changes, because adjustEditLines reads the subject
        // box visibility.
        adjustEditLines();
    }

    private void initSkinViews() {
        contentLayout = (LinearLayout) findViewById(ResourceIds.IdRes.msg_skinwithCuton_dg_ly);
        titleView = (TextView) findViewById(ResourceIds.IdRes.msg_saveperson_tv);
        counterText = (TextView) findViewById(ResourceIds.IdRes.msg_useSkin_tv);
        // Clears every per-address skin setting, then rebuilds the drawables and reapplies them
        // through onConfigurationChanged. Menu icons are refreshed only once the menu exists.
        counterText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AppPrefs.removeCustomSkinKey(
                        MmsApp.getAppContext(), address);
                AppPrefs.clearPersonalistCustomSkinColor(
                        MmsApp.getAppContext(), address);

                CustomSkinUtil.clearSuffixSettings(address);
                ConvAvatarUtil.resetUpdateTime();

                contentLayout.setVisibility(View.GONE);

                MsgDrawables.init(PrivacyConversation.this, address);
                onConfigurationChanged(getResources()
                        .getConfiguration());
                if (getNormalMenus() != null) {
                    updateMenuIcons(getNormalMenus());
                }
                messageList.refreshDrawableState();
                adapter.notifyDataSetChanged();

            }
        });
        titleView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AppPrefs.putStringSetting(MmsApp.getAppContext(), address, AppPrefs.getUmValue(MmsApp.getAppContext()));
                contentLayout.setVisibility(View.GONE);
            }
        });
        // The skin banner is shown only when the feature is enabled for this address.
        if (AppPrefs.isFeatureEnabled(this, address)) {
            contentLayout.setVisibility(View.VISIBLE);
        } else {
            contentLayout.setVisibility(View.GONE);
        }
    }

    private void updateMenuIcons(Menu menu) {

        Drawable iconCall = MsgDrawables.getInstance().getDrawableById(ResourceIds.StringRes.dr_ic_call);
        MenuItem itemCall = menu.findItem(ResourceIds.IdRes.call);
        if (itemCall != null) {
            itemCall.setIcon(iconCall);
        }

        Drawable iconMore = MsgDrawables.getInstance().getDrawableById(ResourceIds.StringRes.dr_ic_more);
        MenuItem itemMore = menu.findItem(ResourceIds.IdRes.more);
        if (itemMore != null) {
            itemMore.setIcon(iconMore);
        }

        MenuItem itemSearch = menu.findItem(ResourceIds.IdRes.top_search);
        if (itemSearch != null) {
            Drawable iconSearch = MsgDrawables.getInstance().getDrawableById(ResourceIds.StringRes.dr_ic_online_search);
            Drawable searchIcon = iconSearch;
            itemSearch.setIcon(searchIcon);

            // Search stays visible only while messageSearchFlag is 0.
            itemSearch.setVisible(messageSearchFlag == 0);
        }

    }

    private class FlingGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Either event can be null, and then the fling is ignored. A fling leaves the screen
            // only when it is rightward and at least 60 dp long (180 px at density 3). It must
            // also travel further horizontally than vertically, with no swiped row left open.
            if (e2 != null && e1 != null) {
                int xx = (int) e2.getX() - (int) e1.getX();
                int x = Math.abs(xx);
                int y = Math.abs((int) e2.getY() - (int) e1.getY());
                if (x >= AppUtils.getDisplayDensity() * 60.0F) {
                    if (x > y) {
                        if ((xx >= 0)) {
                            if (!SwipeRecyclerView.SwipeTouchListener.itemsClosed) {
                                handleBack();
                            }
                        }
                    }
                }
            }
            // Returning false leaves the fling unconsumed for other handlers.
            return false;

        }
    }

    /**
     * Precondition: tts must already be assigned. The rate is stored as a percentage string, so
     * "140" becomes 1.4. A non-numeric value throws NumberFormatException.
     */
    private void speakText(String chatItem) {
        SharedPreferences prefs = CommonUtils.getDefaultPreferences(this);
        String language = prefs.getString(
                "pkey_speech_language",
                "en-rUS");
        String rate = prefs.getString("pkey_speech_rate",
                "140");

        // The whole stored string is used as the language code of the Locale.
        Locale locale = new Locale(language);

        // Non-negative results mean the language is available. Otherwise the engine keeps its
        // current language.
        if (tts.isLanguageAvailable(locale) >= 0) {
            tts.setLanguage(locale);
        }

        tts.setSpeechRate(Float.parseFloat(rate) / 100.0F);
        tts.speak(chatItem, TextToSpeech.QUEUE_FLUSH, null);
    }

    private void initConversation() {
        AppLog.debug("", "****Start final");
        // Release the previous screen instance before this one takes its place.
        if (instance != null) {
            AppLog.debug("", "****real final");
            try {
                instance.finalize();
            } catch (Throwable e) {
                try {
                    AppLog.debug("", e.toString());
                } finally {
                    instance = null;
                }
            }
            instance = null;
        }

        instance = this;
        queryHandler = new ConversationQueryHandler(getApplicationContext()
                .getContentResolver());
        conversationInfo = StringUtil.get(address,
                this);
        AppLog.debug("", "invalidate rec=" + conversationInfo.getRecipients());

        sendStopDrawable = getDrawable("ic_send_stop_normal");

        initMessageList();
        markRead(threadId);

        Configuration config = getResources().getConfiguration();
        isLandscape = (config.orientation == Configuration.ORIENTATION_LANDSCAPE);
        // The input should take focus when a hardware keyboard is not hidden.
        focusPending = (config.keyboardHidden == Configuration.KEYBOARDHIDDEN_NO);

        AppPrefs.registerPreferenceListener(this, this);
        IntentFilter filter = new IntentFilter("com.velrodex.tts.NOTIFICATION");

        filter.addAction("action_encrypted_communication_network_access");
        filter.addAction("action_encrypted_communication_status_change");
        AppUtils.registerReceiverCompat(this, uiUpdateReceiver, filter);

        AppUtils.registerReceiverCompat(this, actionReceiver,
                new IntentFilter(
                        "com.velrodex.sms.newemoji.views.SuperTabEmojiFace"));
        broadcastReceiver = FontSizeHelper.registerFontSizeReceiver(this, findViewById(android.R.id.content));

        // The previous listener is passed in so the helper can replace it.
        layoutListener = KeyboardVisibilityUtil.attachKeyboardListener(this,
                layoutListener);

        gestureDetector = new GestureDetector(this, new FlingGestureListener());

        // The draft is loaded before the message text is refreshed.
        loadDraft();
        reloadMessageText();
    }

    private DialogInterface.OnClickListener confirmClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int clickId) {
            // The positive button selects send mode 0. Every other button selects mode 1.
            if (DialogInterface.BUTTON_POSITIVE == clickId) {
                setSendMode(0);
            } else {
                setSendMode(1);
            }
        }
    };

    private BroadcastReceiver actionReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra is passed on as action type 0.
            int type = intent.getIntExtra("action_type", 0);
            adapter2.handleAction(type);
        }
    };

    /**
     * Read by refreshBottomBar to decide whether the subject box is restored.
     */
    private boolean includeSignature = false;

    private void setSinglePhotoToAttachment(String path, boolean isMms) {
        if (path.contains("file://")) {
            path = Uri.parse(path).getPath();
        } else if (path.contains("content://")) {
            path = AppUtils.getPathFromUri(MmsApp.getAppContext(), Uri.parse(path));
        }
        String mediaPath = path;
        boolean withinLimit = MediaContentChecker.isWithinLimit(5000, AppUtils.getFileSize(mediaPath));
        boolean isNormalMms = false;
        boolean compress;
        // Only a non-MMS file within the limit is compressed. A file over the limit is always sent
        // as a normal MMS without compression, whatever isMms says.
        if (isMms) {
            if (withinLimit) {
                compress = false;
            } else {
                compress = false;
                isNormalMms = true;
            }
        } else if (withinLimit) {
            compress = true;
        } else {
            compress = false;
            isNormalMms = true;
        }
        AppLog.debug("PrivacyConversation",
                "setSinglePhotoToAttachment mediapath: " + mediaPath + " isnomalmms: " + isNormalMms);
        sendAttachment(isNormalMms, compress, 6, mediaPath, null);
    }
}
