/*
 * Builds the message compose panel (text and subject editors, send buttons, face and menu buttons,
 * voice button and counter) and restyles it for one conversation key. A constructor picks one of
 * two panel layouts from the dual-send capability and the conversation's saved SIM mode, then
 * binds the child views once. updateLayout, also reached through refresh, applies the
 * conversation's preferences and then runs one of two theme passes, chosen by the newThemeStyle
 * flag given at construction. Callers reach the bound views through the getters. The sticker
 * helper is created lazily by initMjtSticker, and updateMjtStickerSearch does nothing until it
 * exists.
 */
package com.velrodex.sms.audiomsg;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.velrodex.nextsms.MmsApp;
import com.velrodex.sms.base.NightModeManager;
import com.velrodex.sms.base.ThemeColors;
import com.velrodex.sms.base.ThemeResources;
import com.velrodex.sms.common2.DrawableHelper;
import com.velrodex.sms.conversation6.ConversationUtil;
import com.velrodex.sms.conversation6.EncryptedCommunicationUtil;
import com.velrodex.sms.emoji6.DensityUtil;
import com.velrodex.sms.res.ResourceIds;
import com.velrodex.sms.skin.SkinHost;
import com.velrodex.sms.sim.MultiSimProvider;
import com.velrodex.sms.skin.ThemeSkinUtil;
import com.velrodex.sms.sticker.StickerHelper;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.ui2.MsgDrawables;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.util.ColorStyles;
import com.velrodex.sms.util.CustomSimActivity;
import com.velrodex.sms.widget4.CheckableImageView;
import com.velrodex.sms.widget5.ThemeImageView;

public class SendEditPanelView extends LinearLayout {
    private final static String TAG = "SendEditPanelView";
    private ComposeEditText mTextEditor;
    private CheckableImageView mIBtnFace;
    private CheckableImageView mSendpenalMenu;
    private ThemeImageView compose_audiotxt;
    private TextView mTextCounter;
    private ThemeImageView mSendButton;
    private ThemeImageView mSendButtonCar2;
    private EditText mSubjectTextEditor;
    private View mLineBetweenSubjectAndText;
    private LinearLayout send_text_panel;
    private LinearLayout compose_edit_panel;
    private StickerHelper mjtStickerLayout;
    /**
     * Read once in the constructor from the SIM provider. It drives the layout choice, the
     * switching of send-button visibility and the per-SIM send icons.
     */
    private boolean dualSendEnabled = false;
    int sendMode = 2;
    private boolean enabled = false;
    private boolean newThemeStyle = false;
    /**
     * Source of skin drawables and colors. The main constructor substitutes a ThemeResources when
     * none is given.
     */
    private SkinHost skinProvider;
    private Context context;

    /**
     * Inflates nothing and binds no child views, so the getters return null for an instance made
     * this way; only the other constructors build the panel.
     */
    public SendEditPanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Uses the old theme pass and a null conversation key for the layout choice.
     */
    public SendEditPanelView(Context context, SkinHost skinProvider) {
        this(context, skinProvider, false, null);
    }

    public SendEditPanelView(Context context, SkinHost skinProvider, boolean newThemeStyle, String cov) {

        super(context);
        this.newThemeStyle = newThemeStyle;
        this.skinProvider = skinProvider;
        if (skinProvider == null)
            this.skinProvider = new ThemeResources();
        this.context = context;
        dualSendEnabled = MultiSimProvider.getInstance(context).supportsSlotSwitch();
        int f2Mode = AppPrefs.getSimSendMode(cov);
        View view_sendpanel;
        // Example: with slot switching supported and no SIM mode saved for this conversation,
        // send_penel_ly is used. With a saved mode other than INT_CONFIG_C, or without slot
        // switching, send_panel is used.
        if (dualSendEnabled && (!AppPrefs.hasConversationSimMode(cov) || f2Mode == AppPrefs.INT_CONFIG_C)) {
            view_sendpanel = LayoutInflater.from(SendEditPanelView.this.context).inflate(ResourceIds.LayoutRes2.send_penel_ly, null, false);
        } else {
            view_sendpanel = LayoutInflater.from(SendEditPanelView.this.context).inflate(ResourceIds.LayoutRes2.send_panel, null, false);
        }
        bindViews(view_sendpanel);

    }

    /**
     * Looks up each child by id in the inflated panel and then attaches the panel. The explicit
     * params are needed because inflating with a null parent leaves the panel root without layout
     * params.
     */
    private void bindViews(View view_sendpanel) {
        mSendButtonCar2 =  view_sendpanel.findViewById(ResourceIds.IdRes.compose2_sender);
        mSendpenalMenu = (CheckableImageView) view_sendpanel.findViewById(ResourceIds.IdRes.sendpenal_edit_menu_iv);
        compose_audiotxt = (ThemeImageView) view_sendpanel.findViewById(ResourceIds.IdRes.compose_audiotxt);
        mIBtnFace = (CheckableImageView) view_sendpanel.findViewById(ResourceIds.IdRes.ibtn_face);
        mLineBetweenSubjectAndText = view_sendpanel.findViewById(ResourceIds.IdRes.view_line);
        mSendButton = (ThemeImageView) view_sendpanel.findViewById(ResourceIds.IdRes.compose_sender);
        mSubjectTextEditor = (EditText) view_sendpanel.findViewById(ResourceIds.IdRes.subject);
        mTextEditor = (ComposeEditText) view_sendpanel.findViewById(ResourceIds.IdRes.embedded_text_editor);
        mTextCounter = (TextView) view_sendpanel.findViewById(ResourceIds.IdRes.text_counter);
        send_text_panel = (LinearLayout) view_sendpanel.findViewById(ResourceIds.IdRes.send_text_panel);
        compose_edit_panel = (LinearLayout) view_sendpanel.findViewById(ResourceIds.IdRes.compose_edit_panel);
        addView(view_sendpanel, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }
    /**
     * Returns early and leaves the helper null when stickers are unsupported. Otherwise the helper
     * is built and configured only on the first call, keeping the first fragment manager given,
     * and it is refreshed on every call.
     */
    public void initMjtSticker(FragmentManager fragmentManager) {
        if (!StickerHelper.isSupported()) {
            AppLog.logDefault(TAG, "initMJTStickerlayout  unUse MJT sticker ");
            return;
        }
        if (this.mjtStickerLayout == null) {
            this.mjtStickerLayout = new StickerHelper(context, fragmentManager);
            this.mjtStickerLayout.setRows(ResourceIds.IdRes.mjt_sticker_edit_frg_ly);
            this.mjtStickerLayout.setPageHeight(DensityUtil.dip2px(MmsApp.getAppContext(), 80.0f));
        }
        this.mjtStickerLayout.refresh();
    }
    /**
     * Applies the conversation's settings to the bound views and then restyles them. It can be
     * called again on the same instance, for example through refresh, and each call reapplies
     * everything.
     */
    public void updateLayout( String cov) {

        // Only a saved SIM mode switches the buttons: INT_CONFIG_A shows the main send button and
        // hides the Car2 one, INT_CONFIG_B does the reverse, and any other mode leaves both
        // visibilities as they were.
        if (dualSendEnabled && AppPrefs.hasConversationSimMode(cov)) {

                int f2Mode = AppPrefs.getSimSendMode(cov);
                if (f2Mode == AppPrefs.INT_CONFIG_A) {
                    mSendButtonCar2.setVisibility(View.GONE);
                    mSendButton.setVisibility(View.VISIBLE);
                } else if (f2Mode == AppPrefs.INT_CONFIG_B) {
                    mSendButton.setVisibility(View.GONE);
                    mSendButtonCar2.setVisibility(View.VISIBLE);
                }



        }
        // Visibility is set in both directions, so a conversation switched back to showing the
        // face button gets it again on the next call.
        if (!AppPrefs.isFaceButtonEnabled(context.getApplicationContext(), cov)) {
            mIBtnFace.setVisibility(View.GONE);
        } else {
            mIBtnFace.setVisibility(View.VISIBLE);
        }
        AppUtils.showKeywordLabels(AppPrefs.getEditboxFont(context, cov), mTextEditor, context);
        // The multi-line preference raises the editor's minimum height to two lines; otherwise it
        // is one line.
        if (AppPrefs.isMultiLineEditor(context.getApplicationContext(), cov)) {
            mTextEditor.setMinLines(2);
        } else {
            mTextEditor.setMinLines(1);
        }
        // Both branches stop the keyboard from replacing the Enter key with the send action.
        // Without storage permission the keyboard is also kept out of full-screen extract mode.
        if (ConversationUtil.hasStoragePermission()) {
            mTextEditor.setImeOptions(EditorInfo.IME_FLAG_NO_ENTER_ACTION | EditorInfo.IME_ACTION_SEND);
        } else {
            mTextEditor.setImeOptions(EditorInfo.IME_FLAG_NO_ENTER_ACTION | EditorInfo.IME_FLAG_NO_FULLSCREEN | EditorInfo.IME_ACTION_SEND);
        }
        AppUtils.applyTextInputPrefs(context, mTextEditor);
        mSubjectTextEditor.setHint(context.getString(ResourceIds.StringRes.subject_hint));
        // The flag is fixed at construction, so one instance always uses the same theme pass.
        if (newThemeStyle) {
            applyNewTheme(cov);
        } else {
            applyLegacyTheme(cov);
        }

    }


    /**
     * New-style theme pass. The default text color, the counter colors and the divider come from
     * MsgDrawables, while the menu, face and edit-box drawables come from the skin provider. Night
     * mode then overrides the hint color, the edit-box background and the cursor.
     */
    private void applyNewTheme(String cov) {
        Drawable src = skinProvider.getCustomDrawable(ResourceIds.StringRes.dr_xml_menu_selector);
        Drawable src1 = skinProvider.getCustomDrawable(ResourceIds.StringRes.dr_xml_btn_stab_left);
        Drawable src2 = skinProvider.getCustomDrawable(ResourceIds.StringRes.dr_ic_sendmsg_edtly_bg);
        boolean isencrypted = EncryptedCommunicationUtil.canOpenEncryptedCommunication(cov);
        String textcov = "";
        int Textcolor;
        int HintColor;
        // Encrypted conversations read the font color under the fixed key "velrodex_encrypted"
        // rather than the conversation key. Their hint color is a fixed resource.
        if (isencrypted) {
            textcov = "velrodex_encrypted";
            Textcolor = AppPrefs.getEditboxFontColorResolved(context, textcov, MsgDrawables.getInstance().getColorByName("conversation_reply_editor_color"),
                    NightModeManager.isNightModeActive());

            HintColor = context.getResources().getColor(ResourceIds.ColorRes.c4);
        } else {
            textcov = cov;
            Textcolor = AppPrefs.getEditboxFontColorResolved(context, textcov, MsgDrawables.getInstance().getColorByName("conversation_reply_editor_color"),
                    NightModeManager.isNightModeActive());
            HintColor = skinProvider.getColorEx("conversation_reply_editor_hint_color");
        }
        // A setting read with default 0 under the page skin name and conversation key. It is used
        // only as the tint for the edit-box background below.
        int threadId = AppPrefs.getSettingIntOrZero(context.getApplicationContext(), skinProvider.getThemePageSkinName(), cov, 0,
                NightModeManager.isNightModeActive());
        // Night mode replaces the hint color chosen above and tints the edit-box background. The
        // cursor drawable is installed on both editors only on Android Q or later, and only when
        // tinting returned a drawable.
        if (NightModeManager.isNightModeActive()) {
            HintColor = ThemeColors.getEditHitColor(context);

            src2 = ColorStyles.tintDrawable(src2, ThemeColors.getEditBgColor(context));
            Drawable cursorDrawable = context.getResources().getDrawable(ResourceIds.DrawableRes2.color_cursor);
            cursorDrawable = ColorStyles.tintDrawable(cursorDrawable, ThemeColors.getEditCursorColor(context));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                if (cursorDrawable != null) {
                    EditTextCursorUtil.setCursorDrawable(mTextEditor, cursorDrawable);
                    EditTextCursorHelper.setCursorDrawable(mSubjectTextEditor, cursorDrawable);
                }
            }
        }

        mSubjectTextEditor.setTextColor(Textcolor);
        mSubjectTextEditor.setHintTextColor(HintColor);

        mTextEditor.setTextColor(Textcolor);
        mTextEditor.setHintTextColor(HintColor);

        // The send button is skinned first, so the encrypted icon set below in day mode can
        // replace its image.
        mSendButton.applySkin(context.getString(ResourceIds.StringRes.dr_xml_sendbtn_bg), context.getString(ResourceIds.StringRes.dr_xml_ic_stab_send_btn), 0);
        // Encrypted conversations in day mode always get the tinted edit box, whatever skin keys
        // are set.
        if (!NightModeManager.isNightModeActive() && isencrypted) {

            compose_edit_panel.setBackgroundDrawable(DrawableHelper.tintDrawable(src2, threadId));
            mSendButton.setImageDrawable(context.getResources().getDrawable(ResourceIds.DrawableRes2.ic_stab_encrypted_send_btn));
        } else {
            // This is the per-conversation form of the edit-box color key. A color counts as
            // configured if the custom page skin defines the plain key or the conversation has its
            // own setting.
            String my_editbox_bg_color_key = ThemeSkinUtil.getKeyWithSuffix("pref_editbox_bg_color", cov);
            // tint the edit box only when an edit box color is configured
            boolean isSetkey = (ThemeSkinUtil.getInstance().isCustomSkinKey(skinProvider.getThemePageSkinName())
                    && ThemeSkinUtil.getInstance().getSkinValueByKey(skinProvider.getThemePageSkinName(), "pref_editbox_bg_color") != null)
                    || AppPrefs.hasSetting(context, my_editbox_bg_color_key, cov);
            // At night the edit box keeps src2 as it was tinted for night above, without the
            // setting-based tint.
            if (!NightModeManager.isNightModeActive() && isSetkey) {
                compose_edit_panel.setBackgroundDrawable(DrawableHelper.tintDrawable(src2, threadId));
            } else {
                compose_edit_panel.setBackgroundDrawable(src2);
            }


        }
        mSendpenalMenu.setImageDrawable(src);
        mIBtnFace.setImageDrawable(src1);
        // Encrypted conversations skin the voice button through applySkinWithSetting with no skin
        // provider; all others use applySkin.
        if (EncryptedCommunicationUtil.canOpenEncryptedCommunication(cov)) {
            compose_audiotxt.applySkinWithSetting(context.getString(ResourceIds.StringRes.dr_xml_sendbtn_bg), context.getString(ResourceIds.StringRes.dr_xml_compose_audiotxt_selector), 0, null);
        } else {

            compose_audiotxt.applySkin(context.getString(ResourceIds.StringRes.dr_xml_sendbtn_bg), context.getString(ResourceIds.StringRes.dr_xml_compose_audiotxt_selector), 0);
        }

        mSendButtonCar2.applySkin(context.getString(ResourceIds.StringRes.dr_xml_sendbtn_bg), context.getString(ResourceIds.StringRes.dr_xml_ic_stab_car2send_btn), 0);
        // The bottom panel background changes only by day: encrypted conversations get a fixed
        // color, others get the skin's send background when the page skin defines it. Otherwise
        // the existing background is kept.
        if (!NightModeManager.isNightModeActive()) {
            if (isencrypted) {

                send_text_panel.setBackgroundColor(context.getResources().getColor(ResourceIds.ColorRes.col_encrypted_bottom_ly_bg));
            } else {
                if (ThemeSkinUtil.getInstance().hasSkinDrawable(skinProvider.getThemePageSkinName(), MmsApp.getAppContext().getResources().getString(ResourceIds.StringRes.dr_stab_send_smail_bg)))
                    send_text_panel.setBackgroundDrawable(MsgDrawables.getInstance().getDrawableById(ResourceIds.StringRes.dr_stab_send_smail_bg));
            }

        }


        // With this skin both round buttons get a ripple background in place of any earlier one.
        if (AppUtils.isPmSkin()) {
            mSendpenalMenu.setBackgroundResource(ResourceIds.DrawableRes2.ripple_oval_selector);
            mIBtnFace.setBackgroundResource(ResourceIds.DrawableRes2.ripple_oval_selector);
        }
        mTextCounter.setTextColor(MsgDrawables.getInstance().getColorById(ResourceIds.StringRes.col_conversation_counter_text_color));
        mTextCounter.setShadowLayer(1, 0, 1, MsgDrawables.getInstance().getColorById(ResourceIds.StringRes.col_conversation_text_counter_shadow_color));
        mLineBetweenSubjectAndText.setBackgroundDrawable(MsgDrawables.getInstance().getDrawableById(ResourceIds.StringRes.dr_divider_add_subject));
        // This runs after the single send button was skinned and, for encrypted day conversations,
        // given the encrypted icon, so in dual-send mode the Car1 skin replaces both.
        if (isDualSendEnabled()) {
            mSendButton.applySkin(context.getString(ResourceIds.StringRes.dr_xml_sendbtn_bg), context.getString(ResourceIds.StringRes.dr_xml_ic_stab_car1send_btn), 0);
            // Custom SIM icons are applied only at night or with the blue conversation skin, each
            // only when that SIM's custom-name setting is on. Only the first button is also
            // centered.
            if (NightModeManager.isNightModeActive() || ThemeSkinUtil.getInstance().isBlueCovSkin(cov)) {
                if (AppPrefs.getSim1CustomName(context)) {
                    Drawable drawable = CustomSimActivity.Companion.getSimIcon(1);
                    mSendButton.setImageDrawable(drawable);
                    mSendButton.setScaleType(ImageView.ScaleType.CENTER);
                }

                if (AppPrefs.isSimTwoCustomNameEnabled(context)) {
                    Drawable drawable = CustomSimActivity.Companion.getSimIcon(2);
                    mSendButtonCar2.setImageDrawable(drawable);
                }
            }

        }
    }

    /**
     * Old theme pass. It follows the same order of steps as the new one, but colors and drawables
     * come from the skin provider, and several buttons are skinned through applySkinWithSetting
     * with that provider.
     */
    private void applyLegacyTheme(String cov) {
        Drawable src = skinProvider.getCustomDrawable(ResourceIds.StringRes.dr_xml_menu_selector);
        Drawable src1 = skinProvider.getCustomDrawable(ResourceIds.StringRes.dr_xml_btn_stab_left);
        Drawable src2 = skinProvider.getCustomDrawable(ResourceIds.StringRes.dr_ic_sendmsg_edtly_bg);
        boolean isencrypted = EncryptedCommunicationUtil.canOpenEncryptedCommunication(cov);
        String textcov = "";
        int Textcolor;
        int HintColor;
        if (isencrypted) {
            textcov = "velrodex_encrypted";
            Textcolor = AppPrefs.getEditboxFontColorResolved(context, textcov, skinProvider.getColorEx("conversation_reply_editor_color"),
                    NightModeManager.isNightModeActive());
            HintColor = context.getResources().getColor(ResourceIds.ColorRes.c4);
        } else {
            textcov = cov;
            Textcolor = AppPrefs.getEditboxFontColorResolved(context, textcov, skinProvider.getColorEx("conversation_reply_editor_color"),
                    NightModeManager.isNightModeActive());
            HintColor = skinProvider.getColorEx("conversation_reply_editor_hint_color");
        }

        // Same setting as in the new pass, used only as the edit-box tint, but read with the given
        // context rather than the application context.
        int threadId = AppPrefs.getSettingIntOrZero(context, skinProvider.getThemePageSkinName(), cov, 0, NightModeManager.isNightModeActive());
        if (NightModeManager.isNightModeActive()) {
            HintColor = ThemeColors.getEditHitColor(context);

            src2 = ColorStyles.tintDrawable(src2, ThemeColors.getEditBgColor(context));
            Drawable cursorDrawable = context.getResources().getDrawable(ResourceIds.DrawableRes2.color_cursor);
            cursorDrawable =
                    ColorStyles.tintDrawable(cursorDrawable, ThemeColors.getEditCursorColor(context));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                if (cursorDrawable != null) {
                    EditTextCursorUtil.setCursorDrawable(mTextEditor, cursorDrawable);
                    EditTextCursorHelper.setCursorDrawable(mSubjectTextEditor, cursorDrawable);
                }
            }
        }

        mSubjectTextEditor.setTextColor(Textcolor);
        mSubjectTextEditor.setHintTextColor(HintColor);

        mTextEditor.setTextColor(Textcolor);
        mTextEditor.setHintTextColor(HintColor);
        mSendButton.applySkinWithSetting(context.getString(ResourceIds.StringRes.dr_xml_sendbtn_bg), context.getString(ResourceIds.StringRes.dr_xml_ic_stab_send_btn), 0, skinProvider);
        // By day, encrypted conversations also get the fixed encrypted bottom color here, and the
        // encrypted icon replaces the one just skinned.
        if (!NightModeManager.isNightModeActive() && isencrypted) {

            compose_edit_panel.setBackgroundDrawable(DrawableHelper.tintDrawable(src2, threadId));
            send_text_panel.setBackgroundColor(context.getResources().getColor(ResourceIds.ColorRes.col_encrypted_bottom_ly_bg));
            mSendButton.setImageDrawable(context.getResources().getDrawable(ResourceIds.DrawableRes2.ic_stab_encrypted_send_btn));

        } else {
            String my_editbox_bg_color_key = ThemeSkinUtil.getKeyWithSuffix("pref_editbox_bg_color", cov);
            // tint the edit box only when an edit box color is configured
            boolean isSetkey = (ThemeSkinUtil.getInstance().isCustomSkinKey(skinProvider.getThemePageSkinName())
                    && ThemeSkinUtil.getInstance().getSkinValueByKey(skinProvider.getThemePageSkinName(), "pref_editbox_bg_color") != null)
                    || AppPrefs.hasSetting(context, my_editbox_bg_color_key, cov);
            if (!NightModeManager.isNightModeActive() && isSetkey) {
                compose_edit_panel.setBackgroundDrawable(DrawableHelper.tintDrawable(src2, threadId));
            } else {
                compose_edit_panel.setBackgroundDrawable(src2);
            }
        }
        mSendpenalMenu.setImageDrawable(src);
        mIBtnFace.setImageDrawable(src1);
        compose_audiotxt.applySkinWithSetting(context.getString(ResourceIds.StringRes.dr_xml_sendbtn_bg), context.getString(ResourceIds.StringRes.dr_xml_compose_audiotxt_selector), 0, skinProvider);
        mSendButtonCar2.applySkinWithSetting(context.getString(ResourceIds.StringRes.dr_xml_sendbtn_bg), context.getString(ResourceIds.StringRes.dr_xml_ic_stab_car2send_btn), 0, skinProvider);
        // Applied by day for every conversation, encrypted or not, after the branch above.
        if (!NightModeManager.isNightModeActive())
            send_text_panel.setBackgroundDrawable(skinProvider.getCustomDrawable(ResourceIds.StringRes.dr_stab_send_smail_bg));
        if (AppUtils.isPmSkin()) {
            mSendpenalMenu.setBackgroundResource(ResourceIds.DrawableRes2.ripple_oval_selector);
            mIBtnFace.setBackgroundResource(ResourceIds.DrawableRes2.ripple_oval_selector);
        }
        mTextCounter.setTextColor(skinProvider.getColorEx(ResourceIds.StringRes.col_conversation_counter_text_color));
        mTextCounter.setShadowLayer(1, 0, 1, skinProvider.getColorEx(ResourceIds.StringRes.col_conversation_text_counter_shadow_color));
        mLineBetweenSubjectAndText.setBackgroundDrawable(skinProvider.getCustomDrawable(ResourceIds.StringRes.dr_divider_add_subject));
        // Unlike the new pass, the per-SIM send icons here do not depend on night mode or skin,
        // only on each SIM's custom-name setting.
        if (isDualSendEnabled()) {
            mSendButton.applySkin(context.getString(ResourceIds.StringRes.dr_xml_sendbtn_bg), context.getString(ResourceIds.StringRes.dr_xml_ic_stab_car1send_btn), 0);

            if (AppPrefs.getSim1CustomName(context)) {
                Drawable drawable = CustomSimActivity.Companion.getSimSendIcon(1);
                mSendButton.setImageDrawable(drawable);
            }

            if (AppPrefs.isSimTwoCustomNameEnabled(context)) {
                Drawable drawable = CustomSimActivity.Companion.getSimSendIcon(2);
                mSendButtonCar2.setImageDrawable(drawable);
            }
        }
    }


    public boolean isDualSendEnabled() {
        return dualSendEnabled;
    }

    /**
     * True only when slot switching is supported and this conversation has the saved mode
     * INT_CONFIG_B, the same case in which updateLayout shows only the Car2 button.
     */
    public boolean isCar2Mode(String cov) {
        return dualSendEnabled && AppPrefs.hasConversationSimMode(cov) && AppPrefs.getSimSendMode(cov) == AppPrefs.INT_CONFIG_B;
    }

    public ThemeImageView getSendButtonCar2() {
        return mSendButtonCar2;
    }

    public CheckableImageView getSendpenalMenu() {
        return mSendpenalMenu;
    }

    public ImageView getcompose_audiotxt() {
        return compose_audiotxt;
    }

    public LinearLayout getcompose_edit_panel() {
        return compose_edit_panel;
    }

    public CheckableImageView getmIBtnFace() {
        return mIBtnFace;
    }

    public View getmLineBetweenSubjectAndText() {
        return mLineBetweenSubjectAndText;
    }

    public ThemeImageView getmSendButton() {
        return mSendButton;
    }

    public EditText getmSubjectTextEditor() {
        return mSubjectTextEditor;
    }

    public TextView getmTextCounter() {
        return mTextCounter;
    }

    public ComposeEditText getmTextEditor() {
        return mTextEditor;
    }

    public LinearLayout getsend_text_panel() {
        return send_text_panel;
    }

    /**
     * Same as updateLayout, so it rereads every preference and reruns the whole theme pass.
     */
    public void refresh(String cov) {
        updateLayout(cov);
    }


    /**
     * Does nothing until initMjtSticker has created the helper, and the helper is never created
     * where stickers are unsupported.
     */
    public void updateMjtStickerSearch(String text) {
        if (mjtStickerLayout != null) {
            AppLog.logDefault(TAG, "updateMJTFStickerSearchLayout s: " + text);
            this.mjtStickerLayout.onStickerSelected(text);
        }
    }
}
