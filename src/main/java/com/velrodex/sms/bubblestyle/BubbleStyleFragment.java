/*
 * Builds a bubble-style settings screen in code, either for all conversations or for one
 * conversation picked by recipient. Every preference key gets keySuffix appended, so one
 * conversation's values are stored apart from the global ones. Most defaults are read from the
 * suffixed key first, then from the unsuffixed global key, then from a theme colour or built-in
 * constant. buildPreferenceScreen creates every category and preference, wires the change
 * listeners, and finally calls updateStyleDependents. That call enables either the list-style or
 * the bubble-style variants, and the theme-style listener repeats it whenever the style changes.
 */
package com.velrodex.sms.bubblestyle;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.preference.Preference;
import androidx.preference.PreferenceManager;
import androidx.preference.PreferenceScreen;

import com.velrodex.nextsms.MmsApp;
import com.velrodex.sms.base.HcBaseAppCompatActivity;
import com.velrodex.sms.conversation6.ColorPickerHelper;
import com.velrodex.sms.recycle.GroupChatBubbleActivity;
import com.velrodex.sms.listener.OnViewClickListener;
import com.velrodex.sms.preference2.PreferenceDialogFactory;
import com.velrodex.sms.preference2.ThemedPreferenceActivity;
import com.velrodex.sms.res.R;
import com.velrodex.sms.preference.BasePreferenceFragment;
import com.velrodex.sms.preference.PrefStore;
import com.velrodex.sms.ui2.MsgDrawables;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.FontManager;
import com.velrodex.v7.preference.ApplicationFontSelectPreferenceFix;
import com.velrodex.v7.preference.ArrowPreferenceCategoryFix;
import com.velrodex.v7.preference.FontConfigPreferenceFix;
import com.velrodex.v7.preference.HsvPreferenceFix;
import com.velrodex.v7.preference.IconListPreferenceFix;
import com.velrodex.v7.preference.ListPreferenceFix;
import com.velrodex.v7.preference.MyBubbleSelectDialogPreferenceFix;
import com.velrodex.v7.preference.PreferenceCategoryFix;
import com.velrodex.v7.preference.SelectBackgroundPreferenceFix;
import com.velrodex.v7.preference.SwitchCustonPreferenceFix;
import com.velrodex.v7.preference.SwitchPreferenceCategoryFix;
import com.velrodex.v7.preference.SwitchPreferenceFix;

import lib.view.preference.ListPreference;

/**
 * 气泡样式Fragment
 * 
 * 用于全局设置或单独会话设置（通过recipient区分）
 */
public class BubbleStyleFragment extends PreferenceDialogFactory {

    // 单独会话设置时的recipient地址，为空时表示全局设置
    String recipient = "";
    
    // Key后缀：recipient非null时添加_recipient，否则不添加
    String keySuffix = "";
    
    // Context，用于访问偏好设置
    Context context;
    
    // 偏好屏幕
    PreferenceScreen preferenceScreen;
    
    // 背景选择偏好
    SelectBackgroundPreferenceFix backgroundPref;
    
    // 气泡颜色相关偏好
    HsvPreferenceFix outgoingFontColor, incomingFontColor;
    /**
     * The six colour pickers kept as fields (font, bubble and link colour for each direction) are
     * the ones the bubble-type listener clears. All other colour pickers stay local to
     * buildPreferenceScreen.
     */
    HsvPreferenceFix outgoingBubbleColor, incomingBubbleColor;
    HsvPreferenceFix outgoingLinkColor, incomingLinkColor;
    
    // 显示名称相关偏好
    ListPreferenceFix bubbleOutsidePref;
    /**
     * Assigned in buildPreferenceScreen as the show-name colour picker placed inside
     * showNameCategory.
     */
    HsvPreferenceFix bubbleShowNameColor;
    
    // 分类
    ArrowPreferenceCategoryFix outgoingCategory, incomingCategory, helpCategory;
    /**
     * Switch category for date display. updateStyleDependents walks its children to swap the
     * list-style and bubble-style date font colours.
     */
    SwitchPreferenceCategoryFix dateCategory;
    /**
     * Switch category that groups the name-position list and the name colour picker, so both sit
     * under one on/off header.
     */
    SwitchPreferenceCategoryFix showNameCategory;
    PreferenceCategoryFix emptyCategory;
    /**
     * Holds only the divider colour picker. updateStyleDependents enables that picker in "list"
     * style and disables it otherwise.
     */
    private ArrowPreferenceCategoryFix dividerCategory;

    // Skin Key Provider：用于获取Skin的Key
    private SkinKeyProvider skinKeyProvider;

    /**
     * 无参构造函数（用于全局设置）
     */
    public BubbleStyleFragment() {
        // With no arguments, recipient stays "" and keySuffix stays "", so every key is the global
        // one and each TextUtils.isEmpty(recipient) branch takes the global path. In that case
        // context is filled in by onAttach.
        super(BasePreferenceFragment.MODE_NO_DIVIDER);
    }

    /**
     * 带recipient参数的构造函数
     * 
     * @param context 上下文
     * @param recipient 收件人地址，为null时表示全局设置
     */
    @SuppressLint("ValidFragment")
    public BubbleStyleFragment(Context context, String recipient) {
        super(BasePreferenceFragment.MODE_NO_DIVIDER);
        this.context = context;
        // The suffix is derived from recipient right after this. A null recipient gives "" and any
        // other value gives "_" plus the recipient, so recipient "abc" turns
        // "pkey_send_font_color" into "pkey_send_font_color_abc".
        this.recipient = recipient;
        // recipient非null时key后面添加_recipient
        keySuffix = (recipient != null) ? "_" + this.recipient : "";
    }

    /**
     * 带skin Key Provider的构造函数
     * 
     * @param context 上下文
     * @param recipient 收件人地址，为null时表示全局设置
     * @param skinKeyProvider Skin Key提供者
     */
    public BubbleStyleFragment(Context context, String recipient, SkinKeyProvider skinKeyProvider) {
        // Delegates so that recipient and keySuffix are set exactly as in the two-argument
        // constructor. skinKeyProvider is set only here. Without it, the group bubble colour
        // switch and its click handler find no skin key and do nothing.
        this(context, recipient);
        this.skinKeyProvider = skinKeyProvider;
    }

    /**
     * Build the preference screen
     * @param preferenceManager Preference manager
     */
    private void buildPreferenceScreen(PreferenceManager preferenceManager) {
        // Preference views are built with the manager's context, while stored values are read
        // through the context field. Every read casts that field to ThemedPreferenceActivity, so
        // the host must be of that type.
        Context mainActivity = preferenceManager.getContext();
        preferenceScreen = preferenceManager.createPreferenceScreen(mainActivity);
        
        // Section: Message List Font
        ApplicationFontSelectPreferenceFix listfontsy = new ApplicationFontSelectPreferenceFix(mainActivity, this);
        listfontsy.setTitle(R.string.pref_font);
        listfontsy.setDialogTitle(R.string.pref_font);
        // 不影响展示全局设置，添加自己key
        listfontsy.setKey("pref_message_list_font" + keySuffix);
        listfontsy.setMarked(false);
        // The font change asks the host activity, cast to HcBaseAppCompatActivity, to refresh
        // fonts. Under the standard listener contract, returning false declines the new value, so
        // the preference does not apply it itself.
        listfontsy.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                ((HcBaseAppCompatActivity) getActivity()).getAppToolUtil().refreshFont();
                return false;
            }
        });
        preferenceScreen.addPreference(listfontsy);

        // Conversation style list. Its value decides which colour variants updateStyleDependents
        // enables and whether the help category is shown.
        ListPreferenceFix themeStylePref = new ListPreferenceFix(mainActivity, this);
        themeStylePref.setEntries(R.array.pref_theme_type2_entries);
        themeStylePref.setEntryValues(R.array.pref_theme_type2_values);
        themeStylePref.setKey("pkey_theme_style" + keySuffix);
        // Global mode reads "pkey_theme_style" with "bubble" as the fallback. For recipient "abc",
        // it reads "pkey_theme_style_abc" first, then "pkey_theme_style", then "bubble". The same
        // three-step lookup is used by most preferences below.
        String defValue = TextUtils.isEmpty(recipient)
                ? ((ThemedPreferenceActivity) context).getStringPref("pkey_theme_style" + keySuffix, "bubble")
                : ((ThemedPreferenceActivity) context).getStringPref("pkey_theme_style" + keySuffix, ((ThemedPreferenceActivity) context).getStringPref("pkey_theme_style", "bubble"));
        themeStylePref.setTitle(R.string.pref_app_conversationstyle_title);
        themeStylePref.setDefaultValue(defValue);
        themeStylePref.setDialogTitle(R.string.pref_app_conversationstyle_title);
        themeStylePref.setMarked(false);
        // Sets the summary from the current value before any change happens. updateSummary shows
        // the first entry when the value matches no entry value.
        updateSummary(themeStylePref, defValue);
        themeStylePref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // Re-applies the enable/disable split and the help category's presence for the new
                // style. Returning true accepts the value.
                updateStyleDependents(preference, (String) newValue);
                return true;
            }
        });
        preferenceScreen.addPreference(themeStylePref);

        /****************************************** background section ********************************/
        ArrowPreferenceCategoryFix bgCat = new ArrowPreferenceCategoryFix(mainActivity, this);
        // Background category. It holds only the background selector built just below.
        bgCat.setTitle(getString(R.string.backgrounds_selector_title));
        preferenceScreen.addPreference(bgCat);

        // The background selector uses two suffixed keys: one for the mode and one for the colour.
        // Its default mode value is 0.
        backgroundPref = new SelectBackgroundPreferenceFix(mainActivity, this);
        // 不影响展示全局设置，添加自己key
        backgroundPref.setKey("pref_composebkg_mode" + keySuffix);
        backgroundPref.setColorKey("pref_key_background_color" + keySuffix);
        backgroundPref.setSkin(getString(R.string.dr_conversation_bg));
        backgroundPref.setMarked(false);
        backgroundPref.setDefaultValue(0);
        // Loads its state from the shared PrefStore value map. The group colour switch reads the
        // same map to see a bubble type that may not be saved yet.
        backgroundPref.loadSettings(PrefStore.getValues());
        backgroundPref.setHostFragment(this);
        bgCat.addPreference(backgroundPref);

        // Bubble type selector, stored under the suffixed "pref_colorful_bubble_type" key. The
        // group colour switch and its click handler read this key to decide what to check.
        MyBubbleSelectDialogPreferenceFix bubbleSelectPref = new MyBubbleSelectDialogPreferenceFix(
                mainActivity, this);
        bubbleSelectPref.setKey("pref_colorful_bubble_type" + keySuffix);
        bubbleSelectPref.setTitle(R.string.str_bubble_style);
        bubbleSelectPref.setDialogTitle(R.string.str_bubble_style);
        bubbleSelectPref.setMarked(false);
        
        // 初始化默认文本
        String currentType = AppPrefs.getColorfulBubbleType(mainActivity, recipient);
        // The text shown before any change comes from AppPrefs for this recipient. For global
        // settings that is the empty or default recipient.
        bubbleSelectPref.setDefaultText(currentType);
        
        // 添加变化监听器，确保选择后会强制刷新UI与组件颜色
        bubbleSelectPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            // This listener uses colour fields that are assigned further down in this method. That
            // works because the listener fires only after buildPreferenceScreen has finished.
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // 重置所有气泡相关组件
                outgoingFontColor.setCurrentColor(null);
                incomingFontColor.setCurrentColor(null);
                outgoingBubbleColor.setCurrentColor(null);
                incomingBubbleColor.setCurrentColor(null);
                outgoingLinkColor.setCurrentColor(null);
                incomingLinkColor.setCurrentColor(null);
                
                // 强制刷新ListView
                getListView().getAdapter().notifyDataSetChanged();
                
                return false;
            }
        });
        
        preferenceScreen.addPreference(bubbleSelectPref);

        // Switch for group bubble colours. Its change listener and its click listener both depend
        // on a skin key from skinKeyProvider.
        SwitchCustonPreferenceFix gbbcPref = new SwitchCustonPreferenceFix(mainActivity);
        final String gbbcKey = AppPrefs.groupBubbleColorfulKey + keySuffix;
        gbbcPref.setKey(gbbcKey);
        gbbcPref.setTitle(R.string.str_group_bubble_colorful);
        gbbcPref.setMarked(false);
        // The base default comes from ColorPickerHelper for this recipient. A per-conversation
        // screen then prefers the suffixed key, then the global groupBubbleColorfulKey, and only
        // then that base default.
        boolean defGroupBubbleColorful = ColorPickerHelper.INSTANCE.isGroupBubbleColorSwitchOn(context, recipient);
        // 会话设置先读该会话的值，未设置再读全局
        boolean defaultValue = TextUtils.isEmpty(recipient)
                ? ((ThemedPreferenceActivity) context).getBooleanPref(gbbcKey, defGroupBubbleColorful)
                : ((ThemedPreferenceActivity) context).getBooleanPref(gbbcKey, ((ThemedPreferenceActivity) context).getBooleanPref(AppPrefs.groupBubbleColorfulKey, defGroupBubbleColorful));
        gbbcPref.setDefaultValue(defaultValue);
        gbbcPref.setLineVisible(true);
        gbbcPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object o) {
                // With no provider, or an empty skin key, the toggle is declined and the dialog
                // below is not shown.
                String skinKey = null;
                if (skinKeyProvider != null) {
                    skinKey = skinKeyProvider.getSkinKey();
                }
                if (TextUtils.isEmpty(skinKey)) {
                    return false;
                }
                // 使用 PrefStore 获取当前选中的气泡类型（可能还未保存），如果没有则使用已保存的值
                String bubbleType = PrefStore.getValues().containsKey("pref_colorful_bubble_type" + keySuffix) 
                        ? (String) PrefStore.getValues().get("pref_colorful_bubble_type" + keySuffix)
                        : AppPrefs.getColorfulBubbleType(mainActivity, recipient);
                // The pending value in PrefStore wins over the saved bubble type. Group chat mode
                // needs a type that is non-empty and not "withskin". For example, "withskin" gives
                // false, so the skin key is what gets checked.
                boolean isGroupChat = !bubbleType.equals("withskin") && !TextUtils.isEmpty(bubbleType);
                // 如果是群聊，传参bubbleID，否则传参skinId
                String checkKey = isGroupChat ? bubbleType : skinKey;
                // In group chat mode the bubble type is checked as the id; otherwise the skin key
                // is. Only a positive check accepts the toggle.
                if (ColorPickerHelper.INSTANCE.isGroupBubbleEnabledForTheme(checkKey, isGroupChat)) {
                    return true;
                }
                // If the theme or bubble has no group colour support, the dialog is shown and the
                // toggle is declined.
                ColorPickerHelper.INSTANCE.showNoGroupColorBubbleDialog(context);
                return false;
            }
        });
        // Tapping the row opens the group bubble colour screen, but only when a skin key exists
        // and the chosen bubble or skin supports group colours.
        gbbcPref.setClickListener(new OnViewClickListener() {
            @Override
            public void onClick(View view) {
                // 使用 PrefStore 获取当前选中的气泡类型（可能还未保存），如果没有则使用已保存的值
                String bubbleType = PrefStore.getValues().containsKey("pref_colorful_bubble_type" + keySuffix) 
                        ? (String) PrefStore.getValues().get("pref_colorful_bubble_type" + keySuffix)
                        : AppPrefs.getColorfulBubbleType(mainActivity, recipient);
                String skinKey = null;
                if (skinKeyProvider != null) {
                    skinKey = skinKeyProvider.getSkinKey();
                }
                if (TextUtils.isEmpty(skinKey)) {
                    return;
                }
                // In this handler, any bubble type other than "withskin" counts as group chat, so
                // its type string is passed as the id to check.
                boolean isGroupChat = !bubbleType.equals("withskin");
                // 如果是群聊，传参bubbleID，否则传参skinId
                String checkKey = isGroupChat ? bubbleType : skinKey;
                if (ColorPickerHelper.INSTANCE.isGroupBubbleEnabledForTheme(checkKey, isGroupChat)) {
                    // colorMode is 1 for "withskin" (skin colours) and 2 for any other bubble
                    // type. With type "withskin", skin key "s1" is checked and, if enabled, the
                    // screen launches with mode 1.
                    int colorMode = bubbleType.equals("withskin") ? 1 : 2;
                    GroupChatBubbleActivity.Launcher.start(mainActivity, recipient, skinKey, bubbleType, colorMode);
                } else {
                    ColorPickerHelper.INSTANCE.showNoGroupColorBubbleDialog(context);
                }
            }
        });
        preferenceScreen.addPreference(gbbcPref);

        /****************************************** 我发送section ********************************/
        outgoingCategory = new ArrowPreferenceCategoryFix(mainActivity, this);
        // Outgoing category. updateStyleDependents collapses it after every style change.
        outgoingCategory.setTitle(getString(R.string.outgoing_message));
        preferenceScreen.addPreference(outgoingCategory);
        // Outgoing font config. It shows the font section and is stored under the suffixed
        // "pref_outgoing_font" key.
        FontConfigPreferenceFix fontPref = new FontConfigPreferenceFix(mainActivity, this);
        fontPref.setFragment(this);
        fontPref.setKey("pref_outgoing_font" + keySuffix);
        fontPref.setShowFontSection(true);
        // 传 getMessageListFont 作为默认值（真实生效值）
        String defaultOutgoingFont = FontManager.getMessageListFont(context, "pref_outgoing_font", recipient, AppPrefs.defaultIncomingFont);
        // Two values are passed to the font config. The default is the font FontManager reports as
        // effective for this recipient. The stored value is resolveFontValue's result, given a
        // null last argument, and represents the saved choice.
        fontPref.setDefaultFontConfig(defaultOutgoingFont);
        // 传 resolveFontValue 作为已存储的选择
        String storedOutgoingFont = FontManager.resolveFontValue(context, "pref_outgoing_font", recipient, AppPrefs.defaultIncomingFont, null);
        fontPref.setStoredFontConfig(storedOutgoingFont);
        fontPref.setMarked(false);
        outgoingCategory.addPreference(fontPref);
        // Bubble-style outgoing text colour. It is disabled in "list" style, where the "android"
        // variant below takes over.
        outgoingFontColor = new HsvPreferenceFix(mainActivity, this);
        outgoingFontColor.setKey("pkey_send_font_color" + keySuffix);
        // Worked example for recipient "abc": read "pkey_send_font_color_abc". If it is absent,
        // read "pkey_send_font_color". If that is absent too, use the theme colour from
        // getColorEx.
        outgoingFontColor.setDefaultColor(TextUtils.isEmpty(recipient)
                ? ((ThemedPreferenceActivity) context).getIntPref(outgoingFontColor.getKey(), ((ThemedPreferenceActivity) context).getColorEx(R.string.col_conversation_outgoing_text_color))
                : ((ThemedPreferenceActivity) context).getIntPref(outgoingFontColor.getKey(), ((ThemedPreferenceActivity) context).getIntPref("pkey_send_font_color", ((ThemedPreferenceActivity) context).getColorEx(R.string.col_conversation_outgoing_text_color))));
        outgoingFontColor.setMarked(false);
        // Text colour pickers hide the alpha control. The bubble background pickers below keep it.
        outgoingFontColor.hideAlpha();
        outgoingCategory.addPreference(outgoingFontColor);

        // List-style counterpart of the outgoing text colour. updateStyleDependents enables it
        // only when the style is "list".
        HsvPreferenceFix outgoingANDFontColor = new HsvPreferenceFix(mainActivity, this);
        outgoingANDFontColor.setKey("pkey_android_send_font_color" + keySuffix);
        outgoingANDFontColor.setDefaultColor(TextUtils.isEmpty(recipient)
                ? ((ThemedPreferenceActivity) context).getIntPref(outgoingANDFontColor.getKey(), ((ThemedPreferenceActivity) context).getColorEx(R.string.col_conversation_outgoing_list_font_color))
                : ((ThemedPreferenceActivity) context).getIntPref(outgoingANDFontColor.getKey(), ((ThemedPreferenceActivity) context).getIntPref("pkey_android_send_font_color", ((ThemedPreferenceActivity) context).getColorEx(R.string.col_conversation_outgoing_list_font_color))));
        outgoingANDFontColor.setMarked(false);
        outgoingANDFontColor.hideAlpha();
        outgoingCategory.addPreference(outgoingANDFontColor);

        // Bubble background colour for outgoing messages. Its theme fallback is looked up with a
        // string name, not a resource id.
        outgoingBubbleColor = new HsvPreferenceFix(mainActivity, this);
        outgoingBubbleColor.setKey("pkey_send_bubble_color" + keySuffix);
        outgoingBubbleColor.setDefaultColor(TextUtils.isEmpty(recipient)
                ? ((ThemedPreferenceActivity) context).getIntPref(outgoingBubbleColor.getKey(), ((ThemedPreferenceActivity) context).getColorEx("conversation_outgoing_bubble_color"))
                : ((ThemedPreferenceActivity) context).getIntPref(outgoingBubbleColor.getKey(), ((ThemedPreferenceActivity) context).getIntPref("pkey_send_bubble_color", ((ThemedPreferenceActivity) context).getColorEx("conversation_outgoing_bubble_color"))));
        outgoingBubbleColor.setMarked(false);
        outgoingBubbleColor.setTitle(getString(R.string.outgoing_background_color_title));
        outgoingCategory.addPreference(outgoingBubbleColor);

        // List-style outgoing background colour. It uses the same title as the bubble version, and
        // only one of the two is enabled at a time.
        HsvPreferenceFix outgoingANDBubbleColor = new HsvPreferenceFix(mainActivity, this);
        outgoingANDBubbleColor.setKey("pkey_android_send_background_color" + keySuffix);
        outgoingANDBubbleColor.setDefaultColor(TextUtils.isEmpty(recipient)
                ? ((ThemedPreferenceActivity) context).getIntPref(outgoingANDBubbleColor.getKey(), ((ThemedPreferenceActivity) context).getColorEx(R.string.col_conversation_outgoing_list_color))
                : ((ThemedPreferenceActivity) context).getIntPref(outgoingANDBubbleColor.getKey(), ((ThemedPreferenceActivity) context).getIntPref("pkey_android_send_background_color", ((ThemedPreferenceActivity) context).getColorEx(R.string.col_conversation_outgoing_list_color))));
        outgoingANDBubbleColor.setMarked(false);
        outgoingANDBubbleColor.setTitle(getString(R.string.outgoing_background_color_title));
        outgoingCategory.addPreference(outgoingANDBubbleColor);

        /**** bubble icon *****/
        HsvPreferenceFix outgoingIconColor = new HsvPreferenceFix(mainActivity, this);
        // Bubble-style outgoing icon colour. The final fallback is AppPrefs.defaultIconColor, not
        // a theme colour.
        outgoingIconColor.setKey("pkey_send_bubble_font_color" + keySuffix);
        outgoingIconColor.setDefaultColor(TextUtils.isEmpty(recipient)
                ? ((ThemedPreferenceActivity) context).getIntPref(outgoingIconColor.getKey(), AppPrefs.defaultIconColor)
                : ((ThemedPreferenceActivity) context).getIntPref(outgoingIconColor.getKey(), ((ThemedPreferenceActivity) context).getIntPref("pkey_send_bubble_font_color", AppPrefs.defaultIconColor)));
        outgoingIconColor.setMarked(false);
        outgoingIconColor.setTitle(getString(R.string.icon_color_title));
        outgoingCategory.addPreference(outgoingIconColor);
        // List-style outgoing icon colour. It pairs with the key above and is enabled only in
        // "list" style.
        HsvPreferenceFix outgoingANDIconColor = new HsvPreferenceFix(mainActivity, this);
        outgoingANDIconColor.setKey("pkey_android_send_icon_color" + keySuffix);
        outgoingANDIconColor.setDefaultColor(TextUtils.isEmpty(recipient)
                ? ((ThemedPreferenceActivity) context).getIntPref(outgoingANDIconColor.getKey(), AppPrefs.defaultIconColor)
                : ((ThemedPreferenceActivity) context).getIntPref(outgoingANDIconColor.getKey(), ((ThemedPreferenceActivity) context).getIntPref("pkey_android_send_icon_color", AppPrefs.defaultIconColor)));
        outgoingANDIconColor.setMarked(false);
        outgoingANDIconColor.setTitle(getString(R.string.icon_color_title));
        outgoingCategory.addPreference(outgoingANDIconColor);

        /*****************************************
         * 收到信息
         **********************************************************/
        incomingCategory = new ArrowPreferenceCategoryFix(mainActivity, this);
        // Incoming category. It mirrors the outgoing one with "rec" keys and is also collapsed on
        // every style change.
        incomingCategory.setTitle(getString(R.string.incoming_message));
        preferenceScreen.addPreference(incomingCategory);
        // Incoming font config. Its default and stored values are resolved the same way as the
        // outgoing font's, using the "pref_incoming_font" base key.
        FontConfigPreferenceFix recfFontPref = new FontConfigPreferenceFix(mainActivity, this);
        recfFontPref.setFragment(this);
        recfFontPref.setKey("pref_incoming_font" + keySuffix);
        // 传 getMessageListFont 作为默认值（真实生效值）
        String defaultIncomingFont = FontManager.getMessageListFont(context, "pref_incoming_font", recipient, AppPrefs.defaultIncomingFont);
        recfFontPref.setDefaultFontConfig(defaultIncomingFont);
        // 传 resolveFontValue 作为已存储的选择
        String storedIncomingFont = FontManager.resolveFontValue(context, "pref_incoming_font", recipient, AppPrefs.defaultIncomingFont, null);
        recfFontPref.setStoredFontConfig(storedIncomingFont);
        recfFontPref.setShowFontSection(true);
        recfFontPref.setMarked(false);
        incomingCategory.addPreference(recfFontPref);
        // Bubble-style incoming text colour. It is disabled in "list" style.
        incomingFontColor = new HsvPreferenceFix(mainActivity, this);
        incomingFontColor.setKey("pkey_rec_font_color" + keySuffix);
        incomingFontColor.setDefaultColor(TextUtils.isEmpty(recipient)
                ? ((ThemedPreferenceActivity) context).getIntPref(incomingFontColor.getKey(), ((ThemedPreferenceActivity) context).getColorEx(R.string.col_conversation_incoming_text_color))
                : ((ThemedPreferenceActivity) context).getIntPref(incomingFontColor.getKey(), ((ThemedPreferenceActivity) context).getIntPref("pkey_rec_font_color", ((ThemedPreferenceActivity) context).getColorEx(R.string.col_conversation_incoming_text_color))));
        incomingFontColor.setMarked(false);
        incomingFontColor.hideAlpha();
        incomingCategory.addPreference(incomingFontColor);

        // List-style incoming text colour. It is enabled only in "list" style.
        HsvPreferenceFix incomingANDFontColor = new HsvPreferenceFix(mainActivity, this);
        incomingANDFontColor.setKey("pkey_android_rec_font_color" + keySuffix);
        incomingANDFontColor.setDefaultColor(TextUtils.isEmpty(recipient)
                ? ((ThemedPreferenceActivity) context).getIntPref(incomingANDFontColor.getKey(), ((ThemedPreferenceActivity) context).getColorEx(R.string.col_conversation_incoming_list_font_color))
                : ((ThemedPreferenceActivity) context).getIntPref(incomingANDFontColor.getKey(), ((ThemedPreferenceActivity) context).getIntPref("pkey_android_rec_font_color", ((ThemedPreferenceActivity) context).getColorEx(R.string.col_conversation_incoming_list_font_color))));
        incomingANDFontColor.setMarked(false);
        incomingANDFontColor.hideAlpha();
        incomingCategory.addPreference(incomingANDFontColor);
        // Bubble-style incoming background colour, kept as a field so the bubble-type listener can
        // clear it.
        incomingBubbleColor = new HsvPreferenceFix(mainActivity, this);
        incomingBubbleColor.setKey("pkey_rec_bubble_color" + keySuffix);
        incomingBubbleColor.setDefaultColor(TextUtils.isEmpty(recipient)
                ? ((ThemedPreferenceActivity) context).getIntPref(incomingBubbleColor.getKey(), ((ThemedPreferenceActivity) context).getColorEx("conversation_incoming_bubble_color"))
                : ((ThemedPreferenceActivity) context).getIntPref(incomingBubbleColor.getKey(), ((ThemedPreferenceActivity) context).getIntPref("pkey_rec_bubble_color", ((ThemedPreferenceActivity) context).getColorEx("conversation_incoming_bubble_color"))));
        incomingBubbleColor.setMarked(false);
        incomingBubbleColor.setTitle(getString(R.string.incoming_background_color_title));
        incomingCategory.addPreference(incomingBubbleColor);

        // List-style incoming background colour.
        HsvPreferenceFix incomingANDBubbleColor = new HsvPreferenceFix(mainActivity, this);
        incomingANDBubbleColor.setKey("pkey_android_rec_background_color" + keySuffix);
        incomingANDBubbleColor.setDefaultColor(TextUtils.isEmpty(recipient)
                ? ((ThemedPreferenceActivity) context).getIntPref(incomingANDBubbleColor.getKey(), ((ThemedPreferenceActivity) context).getColorEx(R.string.col_conversation_incoming_list_color))
                : ((ThemedPreferenceActivity) context).getIntPref(incomingANDBubbleColor.getKey(), ((ThemedPreferenceActivity) context).getIntPref("pkey_android_rec_background_color", ((ThemedPreferenceActivity) context).getColorEx(R.string.col_conversation_incoming_list_color))));
        incomingANDBubbleColor.setMarked(false);
        incomingANDBubbleColor.setTitle(getString(R.string.incoming_background_color_title));
        incomingCategory.addPreference(incomingANDBubbleColor);

        /**** bubble icon *****/
        HsvPreferenceFix incomingIconColor = new HsvPreferenceFix(mainActivity, this);
        // Bubble-style incoming icon colour, falling back to AppPrefs.defaultIconColor.
        incomingIconColor.setKey("pkey_rec_bubble_font_color" + keySuffix);
        incomingIconColor.setDefaultColor(TextUtils.isEmpty(recipient)
                ? ((ThemedPreferenceActivity) context).getIntPref(incomingIconColor.getKey(), AppPrefs.defaultIconColor)
                : ((ThemedPreferenceActivity) context).getIntPref(incomingIconColor.getKey(), ((ThemedPreferenceActivity) context).getIntPref("pkey_rec_bubble_font_color", AppPrefs.defaultIconColor)));
        incomingIconColor.setMarked(false);
        incomingIconColor.setTitle(getString(R.string.icon_color_title));
        incomingCategory.addPreference(incomingIconColor);
        // List-style incoming icon colour.
        HsvPreferenceFix incomingANDIconColor = new HsvPreferenceFix(mainActivity, this);
        incomingANDIconColor.setKey("pkey_android_rec_icon_color" + keySuffix);
        incomingANDIconColor.setDefaultColor(TextUtils.isEmpty(recipient)
                ? ((ThemedPreferenceActivity) context).getIntPref(incomingANDIconColor.getKey(), AppPrefs.defaultIconColor)
                : ((ThemedPreferenceActivity) context).getIntPref(incomingANDIconColor.getKey(), ((ThemedPreferenceActivity) context).getIntPref("pkey_android_rec_icon_color", AppPrefs.defaultIconColor)));
        incomingANDIconColor.setMarked(false);
        incomingANDIconColor.setTitle(getString(R.string.icon_color_title));
        incomingCategory.addPreference(incomingANDIconColor);

        // 显示对方头像
        ListPreferenceFix showUserImage = new ListPreferenceFix(mainActivity, this);
        // Contact picture mode, placed directly on the screen rather than inside the incoming
        // category.
        showUserImage.setKey(AppPrefs.contactPictureKey + keySuffix);
        showUserImage.setTitle(R.string.pref_app_dispimg_title);
        showUserImage.setEntries(R.array.pref_display_pic_new_entries);
        showUserImage.setEntryValues(R.array.pref_display_pic_new_values);
        // The deepest fallback is AppPrefs.getContactPictureMode for this recipient, reached
        // through the app-wide context.
        String defaultValue_image = TextUtils.isEmpty(recipient)
                ? ((ThemedPreferenceActivity) context).getStringPref(showUserImage.getKey(), AppPrefs.getContactPictureMode(MmsApp.getAppContext(), recipient))
                : ((ThemedPreferenceActivity) context).getStringPref(showUserImage.getKey(), ((ThemedPreferenceActivity) context).getStringPref(AppPrefs.contactPictureKey, AppPrefs.getContactPictureMode(MmsApp.getAppContext(), recipient)));
        showUserImage.setDefaultValue(defaultValue_image);
        showUserImage.setMarked(false);
        // This uses the alias-aware summary, so a stored "small" or "large" shows the entry whose
        // value is "all".
        updateSummaryForAlias(showUserImage, defaultValue_image);
        showUserImage.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference,
                    Object newValue) {
                updateSummaryForAlias(preference, newValue);
                return true;
            }
        });
        preferenceScreen.addPreference(showUserImage);
        // Bubble transposition switch. Its default comes straight from AppPrefs.isBubbleTransposed
        // for the recipient, not from the inline three-step lookup.
        SwitchPreferenceFix bubbleTransposition = new SwitchPreferenceFix(mainActivity, this);
        bubbleTransposition.setKey("bubble_transposition" + keySuffix);
        bubbleTransposition.setMarked(false);
        bubbleTransposition.setTitle(R.string.bubble_transposition_title);
        bubbleTransposition.setSummaryOn(R.string.bubble_transposition_summaryon);
        bubbleTransposition.setSummaryOff(R.string.bubble_transposition_summaryoff);
        boolean defaultValue_BubbleTransposition = AppPrefs.isBubbleTransposed(context,recipient);
        bubbleTransposition.setDefaultValue(defaultValue_BubbleTransposition);
        preferenceScreen.addPreference(bubbleTransposition);
        /*
         * bubble show date
         */
        SwitchPreferenceFix bubble_showdate = new SwitchPreferenceFix(mainActivity, this);
        bubble_showdate.setKey("pkey_bubble_showdate" + keySuffix);
        bubble_showdate.setMarked(false);
        bubble_showdate.setTitle(R.string.pref_bubble_showdate_title);
        bubble_showdate.setSummaryOn(R.string.pref_bubble_showdate_summaryon);
        bubble_showdate.setSummaryOff(R.string.pref_bubble_showdate_summaryoff);
        // Show-date default comes from AppPrefs for the recipient.
        boolean defaultValue_bubble_showdate = AppPrefs.isBubbleShowDate(context,recipient);
        bubble_showdate.setDefaultValue(defaultValue_bubble_showdate);
        preferenceScreen.addPreference(bubble_showdate);
        /*** full date */
        SwitchPreferenceFix fulldate = new SwitchPreferenceFix(mainActivity, this);
        fulldate.setKey("pref_bubble_show_full_date" + keySuffix);
        fulldate.setMarked(false);
        fulldate.setTitle(R.string.pref_bubble_show_fulldate_title);
        // The boolean variable is reused to hold the full-date default. It is read from
        // isBubbleShowFullDate, not from the show-date value.
        defaultValue_bubble_showdate = AppPrefs.isBubbleShowFullDate(context,recipient);
        fulldate.setDefaultValue(defaultValue_bubble_showdate);
        preferenceScreen.addPreference(fulldate);

        // 时间/日期 显示 section
        dateCategory = new SwitchPreferenceCategoryFix(mainActivity, this);
        // The date category is itself a switch with a suffixed key. Its default is true when
        // neither the suffixed nor the global key is set.
        dateCategory.setKey("pkey_date_show" + keySuffix);
        dateCategory.setMarked(false);
        boolean defaultTimeOnV = TextUtils.isEmpty(recipient)
                ? ((ThemedPreferenceActivity) context).getBooleanPref(dateCategory.getKey(), true)
                : ((ThemedPreferenceActivity) context).getBooleanPref(dateCategory.getKey(), ((ThemedPreferenceActivity) context).getBooleanPref("pkey_date_show", true));
        dateCategory.setDefaultValue(defaultTimeOnV);
        dateCategory.setTitle(getString(R.string.date_message));
        preferenceScreen.addPreference(dateCategory);
        HsvPreferenceFix datetime_bg_color = new HsvPreferenceFix(mainActivity, this);
        datetime_bg_color.setKey("pref_cov_msg_time_bg_color" + keySuffix);
        // The date background fallback comes from a colour resource via ContextCompat, not from
        // the theme through getColorEx.
        int __timebgcolor = ContextCompat.getColor(context,R.color.col_msg_time_default_bg);
        datetime_bg_color.setDefaultColor(TextUtils.isEmpty(recipient)
                ? ((ThemedPreferenceActivity) context).getIntPref(datetime_bg_color.getKey(), __timebgcolor)
                : ((ThemedPreferenceActivity) context).getIntPref(datetime_bg_color.getKey(), ((ThemedPreferenceActivity) context).getIntPref("pref_cov_msg_time_bg_color", __timebgcolor)));
        datetime_bg_color.setMarked(false);
        datetime_bg_color.setTitle(getString(R.string.msg_time_bg_color_str));
        dateCategory.addPreference(datetime_bg_color);
        // Date font config, resolved like the message fonts but with AppPrefs.defaultDateFont as
        // the base default.
        FontConfigPreferenceFix datetime_font = new FontConfigPreferenceFix(mainActivity, this);
        datetime_font.setFragment(this);
        datetime_font.setKey("pref_conversation_date_font" + keySuffix);
        // 传 getMessageListFont 作为默认值（真实生效值）
        String defaultDateFont = FontManager.getMessageListFont(context, "pref_conversation_date_font", recipient, AppPrefs.defaultDateFont);
        datetime_font.setDefaultFontConfig(defaultDateFont);
        // 传 resolveFontValue 作为已存储的选择
        String storedDateFont = FontManager.resolveFontValue(context, "pref_conversation_date_font", recipient, AppPrefs.defaultDateFont, null);
        datetime_font.setStoredFontConfig(storedDateFont);
        datetime_font.setShowFontSection(true);
        datetime_font.setMarked(false);
        dateCategory.addPreference(datetime_font);
        // Bubble-style date text colour. It is disabled in "list" style.
        HsvPreferenceFix colorsky_font_color = new HsvPreferenceFix(mainActivity, this);
        colorsky_font_color.setKey("pkey_datetime_font_color" + keySuffix);
        colorsky_font_color.setDefaultColor(TextUtils.isEmpty(recipient)
                ? ((ThemedPreferenceActivity) context).getIntPref(colorsky_font_color.getKey(), ((ThemedPreferenceActivity) context).getColorEx(R.string.col_conversation_date_text_color))
                : ((ThemedPreferenceActivity) context).getIntPref(colorsky_font_color.getKey(), ((ThemedPreferenceActivity) context).getIntPref("pkey_datetime_font_color", ((ThemedPreferenceActivity) context).getColorEx(R.string.col_conversation_date_text_color))));
        colorsky_font_color.setMarked(false);
        colorsky_font_color.hideAlpha();
        dateCategory.addPreference(colorsky_font_color);
        // List-style date text colour. Its final fallback is AppPrefs.defaultDateTimeFontColor.
        HsvPreferenceFix colorandsky_font_color = new HsvPreferenceFix(mainActivity, this);
        colorandsky_font_color.setKey("pkey_android_datetime_font_color" +keySuffix);
        colorandsky_font_color.setDefaultColor(TextUtils.isEmpty(recipient)
                ? ((ThemedPreferenceActivity) context).getIntPref(colorandsky_font_color.getKey(), AppPrefs.defaultDateTimeFontColor)
                : ((ThemedPreferenceActivity) context).getIntPref(colorandsky_font_color.getKey(), ((ThemedPreferenceActivity) context).getIntPref("pkey_android_datetime_font_color", AppPrefs.defaultDateTimeFontColor)));
        colorandsky_font_color.setMarked(false);
        colorandsky_font_color.hideAlpha();
        dateCategory.addPreference(colorandsky_font_color);
        // ///////////////////////// help ////////////
        helpCategory = new ArrowPreferenceCategoryFix(mainActivity, this);
        // Help category. updateStyleDependents removes it from the screen in "list" style and adds
        // it back otherwise.
        helpCategory.setTitle(getString(R.string.help_date_message));
        preferenceScreen.addPreference(helpCategory);
        // The only child of the help category, so it disappears along with the category in "list"
        // style.
        HsvPreferenceFix colorandhelp_font_color = new HsvPreferenceFix(mainActivity, this);
        colorandhelp_font_color.setKey("pkey_help_datetime_font_color" + keySuffix);
        colorandhelp_font_color.setDefaultColor(TextUtils.isEmpty(recipient)
                ? ((ThemedPreferenceActivity) context).getIntPref(colorandhelp_font_color.getKey(), AppPrefs.defaultDateTimeFontColor)
                : ((ThemedPreferenceActivity) context).getIntPref(colorandhelp_font_color.getKey(), ((ThemedPreferenceActivity) context).getIntPref("pkey_help_datetime_font_color", AppPrefs.defaultDateTimeFontColor)));
        colorandhelp_font_color.setMarked(false);
        colorandhelp_font_color.hideAlpha();
        helpCategory.addPreference(colorandhelp_font_color);
        // ////////sending progress icon/////////////////
        IconListPreferenceFix sendFailedIconPref = new IconListPreferenceFix(mainActivity, this);
        // Entries, entry values and icon ids are passed as three arrays and are expected to line
        // up index by index.
        sendFailedIconPref.setEntries(AppPrefs.emojiCodeList);
        sendFailedIconPref.setEntryValues(AppPrefs.recipientNameList);
        sendFailedIconPref.setIconIds(AppPrefs.colorPaletteIndices);
        sendFailedIconPref.setKey(AppPrefs.bubbleColorfulKey + keySuffix);
        // The stored value is a string that is parsed as an int, so it must hold a decimal number
        // or parseInt throws NumberFormatException. The number is turned back into a string for
        // the default.
        int sendFailedResId = TextUtils.isEmpty(recipient)
                ? Integer.parseInt(((ThemedPreferenceActivity) context).getStringPref(sendFailedIconPref.getKey(), AppPrefs.shortcutIconPath))
                : Integer.parseInt(((ThemedPreferenceActivity) context).getStringPref(sendFailedIconPref.getKey(), ((ThemedPreferenceActivity) context).getStringPref(AppPrefs.bubbleColorfulKey, AppPrefs.shortcutIconPath)));
        sendFailedIconPref.setTitle(R.string.pref_sending_progress_icon);
        sendFailedIconPref.setDefaultValue("" + sendFailedResId);
        sendFailedIconPref.setDialogTitle(R.string.pref_sending_progress_icon);
        sendFailedIconPref.setIconVisible(true);
        sendFailedIconPref.setMarked(false);
        preferenceScreen.addPreference(sendFailedIconPref);
        SwitchPreferenceFix mmsAllowAutoDwonloadFlag = new SwitchPreferenceFix(mainActivity, this);
        mmsAllowAutoDwonloadFlag
                .setTitle(R.string.pref_key_smiley_title);
        mmsAllowAutoDwonloadFlag.setMarked(false);
        // Stored under AppPrefs.mmsUserProfile plus the suffix. Its last fallback is
        // AppPrefs.mmsAutoDownloadFlag, unboxed with booleanValue.
        mmsAllowAutoDwonloadFlag.setKey(AppPrefs.mmsUserProfile + keySuffix);
        boolean mmsAutoDwonFlagDefal = TextUtils.isEmpty(recipient)
                ? ((ThemedPreferenceActivity) context).getBooleanPref(mmsAllowAutoDwonloadFlag.getKey(), AppPrefs.mmsAutoDownloadFlag.booleanValue())
                : ((ThemedPreferenceActivity) context).getBooleanPref(mmsAllowAutoDwonloadFlag.getKey(), ((ThemedPreferenceActivity) context).getBooleanPref(AppPrefs.mmsUserProfile, AppPrefs.mmsAutoDownloadFlag.booleanValue()));
        mmsAllowAutoDwonloadFlag.setDefaultValue(mmsAutoDwonFlagDefal);
        preferenceScreen.addPreference(mmsAllowAutoDwonloadFlag);
        // The large emoji switch appears only on the global screen, and its key never gets a
        // suffix.
        if(TextUtils.isEmpty(recipient)){
            SwitchPreferenceFix useLargeEmoji = new SwitchPreferenceFix(mainActivity, this);
            useLargeEmoji.setTitle(R.string.pref_use_large_emoji);
            useLargeEmoji.setMarked(false);
            useLargeEmoji.setKey("pref_large_emoji");
            useLargeEmoji.setDefaultValue(true);
            preferenceScreen.addPreference(useLargeEmoji);
        }


        // 显示名称以及颜色
        showNameCategory = new SwitchPreferenceCategoryFix(mainActivity, this);
        // Show-name switch category. Its default is false when neither the suffixed nor the global
        // key is set.
        showNameCategory.setKey("pkey_bubble_showname" + keySuffix);
        showNameCategory.setMarked(false);
        final boolean defShowBubbleName = false;
        // 会话设置先读该会话的值，未设置再读全局
        boolean defaultShowNameValue = TextUtils.isEmpty(recipient)
                ? ((ThemedPreferenceActivity) context).getBooleanPref(showNameCategory.getKey(), defShowBubbleName)
                : ((ThemedPreferenceActivity) context).getBooleanPref(showNameCategory.getKey(), ((ThemedPreferenceActivity) context).getBooleanPref("pkey_bubble_showname", defShowBubbleName));

        showNameCategory.setTitle(R.string.pref_bubble_showname_title);
        showNameCategory.setDefaultValue(defaultShowNameValue);
        preferenceScreen.addPreference(showNameCategory);
        bubbleOutsidePref = new ListPreferenceFix(mainActivity, this);
        bubbleOutsidePref.setKey("pkey_bubble_outside" + keySuffix);
        bubbleOutsidePref.setEntries(R.array.pref_bubble_outside_entries);
        bubbleOutsidePref.setEntryValues(R.array.pref_bubble_outside_values);
        bubbleOutsidePref.setMarked(false);
        bubbleOutsidePref.setTitle(R.string.pref_bubble_outside_title);
        bubbleOutsidePref.setDialogTitle(R.string.pref_bubble_outside_title);
        // If neither the suffixed nor the global key is set, names are placed "outside".
        final String defBubbleOutsideValue = "outside";
        String defBubbleOutside = TextUtils.isEmpty(recipient)
                ? ((ThemedPreferenceActivity) context).getStringPref(bubbleOutsidePref.getKey(), defBubbleOutsideValue)
                : ((ThemedPreferenceActivity) context).getStringPref(bubbleOutsidePref.getKey(), ((ThemedPreferenceActivity) context).getStringPref("pkey_bubble_outside", defBubbleOutsideValue));
        bubbleOutsidePref.setDefaultValue(defBubbleOutside);
        bubbleOutsidePref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference,
                    Object newValue) {
                // This value is a bubble name position, not a conversation style, so only the
                // summary is updated.
                updateSummary(preference, newValue);
                return true;
            }
        });
        // Shows the current position before any change. The listener above keeps the summary in
        // step with later choices.
        updateSummary(bubbleOutsidePref, defBubbleOutside);
        showNameCategory.addPreference(bubbleOutsidePref);
        bubbleShowNameColor = new HsvPreferenceFix(mainActivity, this);
        bubbleShowNameColor.setKey("pkey_bubble_showname_color" + keySuffix);
        final int defBubbleShowNameColor = AppPrefs.defaultShowNameColor;
        int defBubbleShowNameColorValue = TextUtils.isEmpty(recipient)
                ? ((ThemedPreferenceActivity) context).getIntPref(bubbleShowNameColor.getKey(), defBubbleShowNameColor)
                : ((ThemedPreferenceActivity) context).getIntPref(bubbleShowNameColor.getKey(), ((ThemedPreferenceActivity) context).getIntPref("pkey_bubble_showname_color", defBubbleShowNameColor));
        bubbleShowNameColor.setDefaultColor(defBubbleShowNameColorValue);
        bubbleShowNameColor.setMarked(false);
        bubbleShowNameColor.hideAlpha();
        showNameCategory.addPreference(bubbleShowNameColor);

        // ////////超链接控制器/////////////////
        SwitchPreferenceCategoryFix link_show = new SwitchPreferenceCategoryFix(mainActivity, this);
        // Hyperlink switch category. Its default is true when unset, and it holds the two link
        // colour pickers.
        link_show.setMarked(false);
        link_show.setTitle(R.string.pref_bubblecontent_hyperlink_title);
        link_show.setKey("pkey_bubble_hyperlink" + keySuffix);
        boolean defaultHyperlinkValue = TextUtils.isEmpty(recipient)
                ? ((ThemedPreferenceActivity) context).getBooleanPref(link_show.getKey(), true)
                : ((ThemedPreferenceActivity) context).getBooleanPref(link_show.getKey(), ((ThemedPreferenceActivity) context).getBooleanPref("pkey_bubble_hyperlink", true));
        link_show.setDefaultValue(defaultHyperlinkValue);
        preferenceScreen.addPreference(link_show);
        outgoingLinkColor = new HsvPreferenceFix(mainActivity, this);
        outgoingLinkColor.setKey("pkey_outgoing_textlink_color" + keySuffix);
        // Both branches read the suffixed key and fall back to AppPrefs.getOutgoingTextlinkColor.
        // That call is given MsgDrawables' outgoing link colour and whether MsgDrawables' theme id
        // equals recipient.
        final int defaultLinkValue = TextUtils.isEmpty(recipient) 
            ? ((ThemedPreferenceActivity) context).getIntPref(outgoingLinkColor.getKey(), 
                AppPrefs.getOutgoingTextlinkColor(MmsApp.getAppContext(), recipient, MsgDrawables.getInstance().outgoingLinkColor, TextUtils.equals(MsgDrawables.getInstance().themeId, recipient)))
            : ((ThemedPreferenceActivity) context).getIntPref(outgoingLinkColor.getKey(), 
                AppPrefs.getOutgoingTextlinkColor(MmsApp.getAppContext(), recipient, MsgDrawables.getInstance().outgoingLinkColor, TextUtils.equals(MsgDrawables.getInstance().themeId, recipient)));
        outgoingLinkColor.setDefaultColor(defaultLinkValue);
        outgoingLinkColor.setMarked(false);
        outgoingLinkColor.hideAlpha();
        outgoingLinkColor.setTitle(getString(R.string.pref_outgoing_textlinkcolor_title));
        link_show.addPreference(outgoingLinkColor);

        incomingLinkColor = new HsvPreferenceFix(mainActivity, this);
        incomingLinkColor.setKey("pkey_incoming_textlink_color" + keySuffix);
        // The incoming link default is built the same way, using MsgDrawables' incoming link
        // colour and AppPrefs.getIncomingTextLinkColor.
        final int defaultIncomingValue = TextUtils.isEmpty(recipient) 
            ? ((ThemedPreferenceActivity) context).getIntPref(incomingLinkColor.getKey(), 
                AppPrefs.getIncomingTextLinkColor(MmsApp.getAppContext(), recipient, MsgDrawables.getInstance().incomingLinkColor, TextUtils.equals(MsgDrawables.getInstance().themeId, recipient)))
            : ((ThemedPreferenceActivity) context).getIntPref(incomingLinkColor.getKey(), 
                AppPrefs.getIncomingTextLinkColor(MmsApp.getAppContext(), recipient, MsgDrawables.getInstance().incomingLinkColor, TextUtils.equals(MsgDrawables.getInstance().themeId, recipient)));
        incomingLinkColor.setDefaultColor(defaultIncomingValue);
        incomingLinkColor.setMarked(false);
        incomingLinkColor.hideAlpha();
        incomingLinkColor.setTitle(getString(R.string.pref_incoming_textlinkcolor_title));
        link_show.addPreference(incomingLinkColor);

        /***** 线的颜色 start */
        dividerCategory = new ArrowPreferenceCategoryFix(mainActivity, this);
        // Divider category. It is refreshed, not collapsed, after each style change.
        dividerCategory.setTitle(getString(R.string.divider_color_title));
        preferenceScreen.addPreference(dividerCategory);
        HsvPreferenceFix dividerColor = new HsvPreferenceFix(mainActivity, this);
        // The divider colour key is AppPrefs.covListStyleDividerColorKey plus the suffix, the
        // exact key updateStyleDependents looks for.
        dividerColor.setKey(AppPrefs.covListStyleDividerColorKey + keySuffix);
        int dividerColorValue = TextUtils.isEmpty(recipient)
                ? ((ThemedPreferenceActivity) context).getIntPref(dividerColor.getKey(), AppPrefs.defaultDividerColor)
                : ((ThemedPreferenceActivity) context).getIntPref(dividerColor.getKey(), ((ThemedPreferenceActivity) context).getIntPref(AppPrefs.covListStyleDividerColorKey, AppPrefs.defaultDividerColor));
        dividerColor.setDefaultColor(dividerColorValue);
        dividerColor.setMarked(false);
        dividerCategory.addPreference(dividerColor);
        
        // 初始化依赖于样式的联动
        updateStyleDependents(themeStylePref, defValue);
        
        // The screen is attached only after every preference exists and the style-dependent states
        // are set, so the first render already shows them.
        setPreferenceScreen(preferenceScreen);
    }

    @Override
    public void onCreatePreferencesWith(Bundle savedInstanceState, PreferenceManager preferenceManager, String rootKey) {
        // Builds the whole screen on each call and replaces the fields that point at the previous
        // preferences.
        buildPreferenceScreen(preferenceManager);
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // 确保context被正确设置
        this.context = activity;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // backgroundPref is null if the screen was never built, so the picker refresh runs only
        // when it exists.
        if (backgroundPref != null) {
            backgroundPref.refreshPicker();
        }
    }

    /**
     * Applies one style value to the built screen. It sets the style summary, then walks the
     * divider, outgoing, incoming and date categories and enables one variant of each paired key.
     * Every child of those categories must have a non-null key, because getKey() is compared with
     * equals. The method needs buildPreferenceScreen to have assigned all four categories and
     * helpCategory.
     */
    public void updateStyleDependents(Preference preference, String value) {
        // Update value
        updateSummary(preference, value);

        // Only the exact value "list" selects list mode; any other value, including null, takes
        // the bubble branch. In list mode the "android" keys are enabled and the plain bubble keys
        // disabled.
        if ("list".equals(value)) {
            // 列表模式
            for (Preference p : dividerCategory.getPreferences()) {
                // Keys are compared with keySuffix appended, so they match only if they were built
                // with the same suffix. For recipient "abc", the key to match is
                // covListStyleDividerColorKey + "_abc".
                if (p.getKey().equals(AppPrefs.covListStyleDividerColorKey + keySuffix)) {
                    p.setEnabled(true);
                }
            }
            for (Preference p : outgoingCategory.getPreferences()) {
                if (p.getKey().equals("pkey_send_font_color" + keySuffix)) {
                    p.setEnabled(false);
                } else if (p.getKey().equals("pkey_send_bubble_color" + keySuffix)) {
                    p.setEnabled(false);
                } else if (p.getKey().equals("pkey_android_send_font_color" + keySuffix)) {
                    p.setEnabled(true);
                } else if (p.getKey().equals("pkey_android_send_background_color" + keySuffix)) {
                    p.setEnabled(true);
                } else if (p.getKey().equals("pkey_send_bubble_font_color" + keySuffix)) {
                    p.setEnabled(false);
                } else if (p.getKey().equals("pkey_android_send_icon_color" + keySuffix)) {
                    p.setEnabled(true);
                }
            }
            for (Preference p : incomingCategory.getPreferences()) {
                if (p.getKey().equals("pkey_rec_font_color" + keySuffix)) {
                    p.setEnabled(false);
                } else if (p.getKey().equals("pkey_rec_bubble_color" + keySuffix)) {
                    p.setEnabled(false);
                } else if (p.getKey().equals("pkey_android_rec_font_color" + keySuffix)) {
                    p.setEnabled(true);
                } else if (p.getKey().equals("pkey_android_rec_background_color" + keySuffix)) {
                    p.setEnabled(true);
                } else if (p.getKey().equals("pkey_rec_bubble_font_color" + keySuffix)) {
                    p.setEnabled(false);
                } else if (p.getKey().equals("pkey_android_rec_icon_color" + keySuffix)) {
                    p.setEnabled(true);
                } else if (p.getKey().equals(AppPrefs.groupBubbleColorfulKey + keySuffix)) {
                    p.setEnabled(false);
                }
            }
            for (Preference p : dateCategory.getPreferences()) {
                if (p.getKey().equals("pkey_android_datetime_font_color" + keySuffix)) {
                    p.setEnabled(true);
                } else if (p.getKey().equals("pkey_datetime_font_color" + keySuffix)) {
                    p.setEnabled(false);
                }
            }
            // The help category is removed in list mode. Its children keep their state, so the
            // bubble branch can add it back.
            preferenceScreen.removePreference(helpCategory);
        } else {
            // Bubble branch: the divider colour is disabled, and each pair below is flipped the
            // opposite way from list mode.
            for (Preference p : dividerCategory.getPreferences()) {
                if (p.getKey().equals(AppPrefs.covListStyleDividerColorKey + keySuffix)) {
                    p.setEnabled(false);
                }
            }
            for (Preference p : outgoingCategory.getPreferences()) {
                if (p.getKey().equals("pkey_send_font_color" + keySuffix)) {
                    p.setEnabled(true);
                } else if (p.getKey().equals("pkey_send_bubble_color" + keySuffix)) {
                    p.setEnabled(true);
                } else if (p.getKey().equals("pkey_android_send_font_color" + keySuffix)) {
                    p.setEnabled(false);
                } else if (p.getKey().equals("pkey_android_send_background_color" + keySuffix)) {
                    p.setEnabled(false);
                } else if (p.getKey().equals("pkey_send_bubble_font_color" + keySuffix)) {
                    p.setEnabled(true);
                } else if (p.getKey().equals("pkey_android_send_icon_color" + keySuffix)) {
                    p.setEnabled(false);
                }
            }
            for (Preference p : incomingCategory.getPreferences()) {
                if (p.getKey().equals("pkey_rec_font_color" + keySuffix)) {
                    p.setEnabled(true);
                } else if (p.getKey().equals("pkey_rec_bubble_color" + keySuffix)) {
                    p.setEnabled(true);
                } else if (p.getKey().equals("pkey_android_rec_font_color" + keySuffix)) {
                    p.setEnabled(false);
                } else if (p.getKey().equals("pkey_android_rec_background_color" + keySuffix)) {
                    p.setEnabled(false);
                } else if (p.getKey().equals("pkey_rec_bubble_font_color" + keySuffix)) {
                    p.setEnabled(true);
                } else if (p.getKey().equals("pkey_android_rec_icon_color" + keySuffix)) {
                    p.setEnabled(false);
                } else if (p.getKey().equals(AppPrefs.groupBubbleColorfulKey + keySuffix)) {
                    p.setEnabled(true);
                }
            }
            for (Preference p : dateCategory.getPreferences()) {
                if (p.getKey().equals("pkey_android_datetime_font_color" + keySuffix)) {
                    p.setEnabled(false);
                } else if (p.getKey().equals("pkey_datetime_font_color" + keySuffix)) {
                    p.setEnabled(true);
                }
            }
            // The help category is put back on the screen for every style other than "list".
            preferenceScreen.addPreference(helpCategory);
        }

        // Minimise certain categories
        helpCategory.collapse();
        // All three arrow categories (help, outgoing and incoming) are collapsed after every style
        // change, including the first call during build.
        outgoingCategory.collapse();
        incomingCategory.collapse();
        // Only refreshed, so its collapsed or expanded state is left as it was.
        dividerCategory.refresh();
    }

    /**
     * Specifically for handling the preference for showing contact pictures
     * Setting the summary to the correct string id
     * @param preference the profile display image preference
     * @param newValue the new value of the preference
     */
    public void updateSummaryForAlias(Preference preference, Object newValue) {
        // "small" and "large" are shown as "all"
        Object summaryObj = newValue;
        // newValue must be non-null because equals is called on it. Both "small" and "large" are
        // looked up as "all".
        if (newValue.equals("small") || newValue.equals("large")) {
            summaryObj = "all";
        }
        
        // The cast throws ClassCastException unless the preference is a ListPreferenceFix.
        ListPreference prefs = (ListPreferenceFix) preference;
        int  index = 0;
        // Linear search for the first entry value equal to the (possibly aliased) value. For
        // values ["none","all"] and newValue "large", the value becomes "all" and the index is 1.
        for (int i = 0; i < prefs.getEntryValues().length; i++) {
            if (prefs.getEntryValues()[i].equals(summaryObj)) {
                index = i; 
                break;
            }
        }
        
        // When nothing matches, index stays 0 and the first entry is shown as the summary.
        prefs.setSummary(prefs.getEntries()[index]);
    }

    /**
     * Update the summary of the list preference
     * @param pref the preference to update
     * @param newValue the new value of the preference
     */
    public void updateSummary(Preference pref, Object newValue) {
        // Shared by the theme style and bubble-outside lists. The cast requires a
        // ListPreferenceFix.
        ListPreference listPref = (ListPreferenceFix) pref;
        int  index = 0;
        // Finds the first entry value equal to newValue. For values ["bubble","list"] and newValue
        // "list", the index is 1 and the second entry becomes the summary.
        for (int i = 0; i < listPref.getEntryValues().length; i++) {
            if (listPref.getEntryValues()[i].equals(newValue)) {
                index = i; 
                break;
            }
        }
        
        // An unmatched or null newValue leaves index 0, so the summary falls back to the first
        // entry.
        listPref.setSummary(listPref.getEntries()[index]);
    }
    
    /**
     * Skin Key Provider接口
     * 用于获取Skin的Key，在构造对象时传入
     */
    public interface SkinKeyProvider {
        /**
         * 获取当前Skin的Key
         * @return Skin Key，可能为空
         */
        String getSkinKey();
    }
}
