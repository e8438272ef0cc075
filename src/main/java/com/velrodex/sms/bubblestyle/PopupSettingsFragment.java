/*
 * Builds the popup appearance screen. It starts with an app font selector and a background
 * selector. These are followed by paired font and color settings for outgoing text, outgoing
 * bubble, incoming text, incoming bubble, date/time text and date/time background. It ends with a
 * hyperlink switch category holding outgoing and incoming link colors. Several color rows start
 * from the value already stored under their own key, with a theme or fixed color as fallback.
 * this.context is cast to ThemedPreferenceActivity throughout, so the host must be one and
 * attachment must come before the screen is built.
 */
package com.velrodex.sms.bubblestyle;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;

import androidx.core.content.ContextCompat;
import androidx.preference.Preference;
import androidx.preference.PreferenceManager;
import androidx.preference.PreferenceScreen;

import com.velrodex.sms.base.HcBaseAppCompatActivity;
import com.velrodex.sms.preference.BasePreferenceFragment;
import com.velrodex.sms.preference.PrefStore;
import com.velrodex.sms.preference2.PreferenceDialogFactory;
import com.velrodex.sms.preference2.ThemedPreferenceActivity;
import com.velrodex.sms.res.ResourceIds;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.FontManager;
import com.velrodex.v7.preference.ApplicationFontSelectPreferenceFix;
import com.velrodex.v7.preference.ArrowPreferenceCategoryFix;
import com.velrodex.v7.preference.FontConfigPreferenceFix;
import com.velrodex.v7.preference.HsvPreferenceFix;
import com.velrodex.v7.preference.SelectBackgroundPreferenceFix;
import com.velrodex.v7.preference.SwitchPreferenceCategoryFix;

public class PopupSettingsFragment extends PreferenceDialogFactory {
    /**
     * Filled in onAttach, which the fragment lifecycle runs before onCreate, where
     * PreferenceFragmentCompat creates its preferences; buildPreferenceScreen depends on that
     * order.
     */
    Context context;
    /**
     * Kept after the screen is built so onDestroy can call refreshPicker; stays null if the screen
     * was never built.
     */
    SelectBackgroundPreferenceFix backgroundpf;

    public PopupSettingsFragment() {
        super(BasePreferenceFragment.MODE_NO_DIVIDER);
    }

    private void buildPreferenceScreen(PreferenceManager manager) {
        final Context context = manager.getContext();
        final PreferenceScreen screen = manager.createPreferenceScreen(context);

        ApplicationFontSelectPreferenceFix cFont = new ApplicationFontSelectPreferenceFix(
                context, this);
        cFont.setTitle(ResourceIds.StringRes.pref_font);
        cFont.setDialogTitle(ResourceIds.StringRes.pref_font);

        cFont.setKey("pref_popup_font");
        cFont.setDividerVisible(false);
        // On a font change the host's tool utility refreshes the font; the cast requires the host
        // to be an HcBaseAppCompatActivity.
        cFont.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                ((HcBaseAppCompatActivity) getActivity()).getAppToolUtil().refreshFont();
                FontManager.getInstance();
                // Returning false tells androidx not to record newValue through its normal change
                // path.
                return false;
            }
        });
        screen.addPreference(cFont);

        ArrowPreferenceCategoryFix catFont = new ArrowPreferenceCategoryFix(context, this);
        catFont.setTitle(getString(ResourceIds.StringRes.backgrounds_selector_title));
        screen.addPreference(catFont);

        // The mode is stored under "pref_popup_mode" and the color under a separate color key;
        // setDefaultValue(0) applies only while "pref_popup_mode" has no stored value.
        backgroundpf = new SelectBackgroundPreferenceFix(context, this);
        backgroundpf.setKey("pref_popup_mode");
        backgroundpf.setColorKey("pref_key_popup_background_color");
        backgroundpf.setSkin(getString(ResourceIds.StringRes.dr_pop_message_panel_bg));
        backgroundpf.setDividerVisible(false);
        backgroundpf.setDefaultValue(0);
        // loadSettings is handed PrefStore.getValues() before the row is added to its category.
        backgroundpf.loadSettings(PrefStore.getValues());
        backgroundpf.setHostFragment(this);
        catFont.addPreference(backgroundpf);


        ArrowPreferenceCategoryFix sentFont = new ArrowPreferenceCategoryFix(context, this);
        sentFont.setTitle(getString(ResourceIds.StringRes.pref_outgoing_font));
        screen.addPreference(sentFont);

        FontConfigPreferenceFix sentRegularFont = new FontConfigPreferenceFix(context, this);
        sentRegularFont.setFragment(this);
        sentRegularFont.setKey("pref_popup_content_send_font");

        // One default configuration string seeds both the outgoing and the incoming font rows.
        String defaultFont = AppPrefs.popupContentFontDefault;
        sentRegularFont.setStoredFontConfig(defaultFont);
        sentRegularFont.setDividerVisible(false);
        sentRegularFont.setShowFontSection(true);
        sentFont.addPreference(sentRegularFont);


        HsvPreferenceFix pickerSentFont = new HsvPreferenceFix(context, this);
        pickerSentFont.setKey("pref_popup_content_send_color");

        // Unlike the incoming text color below, this default is the theme color alone, with no
        // stored value read through getIntPref.
        pickerSentFont.setDefaultColor(((ThemedPreferenceActivity) this.context).getColorEx(ResourceIds.StringRes.col_popup_body_text));

        pickerSentFont.setDividerVisible(false);
        pickerSentFont.hideAlpha();
        sentFont.addPreference(pickerSentFont);

        ArrowPreferenceCategoryFix sentBackground = new ArrowPreferenceCategoryFix(context, this);
        sentBackground.setTitle(getString(ResourceIds.StringRes.outgoing_background_color_title));
        screen.addPreference(sentBackground);

        // Reads the stored int under the picker's own key with the theme's outgoing bubble color
        // as fallback. With nothing stored, defsend is the theme color; after a color is saved,
        // that saved color becomes the default.
        int defsend = ((ThemedPreferenceActivity) this.context).getIntPref("pref_popup_send_bubble_color",
                ((ThemedPreferenceActivity) this.context).getColorEx("conversation_outgoing_bubble_color"));

        HsvPreferenceFix pickerBubbleSent = new HsvPreferenceFix(context, this);
        pickerBubbleSent.setKey("pref_popup_send_bubble_color");

        pickerBubbleSent.setDefaultColor(defsend);

        pickerBubbleSent.setDividerVisible(false);
        // Bubble color pickers do not call hideAlpha, so they keep the alpha control that the text
        // color pickers hide.
        sentBackground.addPreference(pickerBubbleSent);

        ArrowPreferenceCategoryFix receiveFont = new ArrowPreferenceCategoryFix(context, this);
        receiveFont.setTitle(getString(ResourceIds.StringRes.pref_incoming_font));
        screen.addPreference(receiveFont);

        FontConfigPreferenceFix receiveRegularFont = new FontConfigPreferenceFix(context, this);
        receiveRegularFont.setFragment(this);
        receiveRegularFont.setKey("pref_popup_content_font");

        receiveRegularFont.setStoredFontConfig(defaultFont);
        receiveRegularFont.setDividerVisible(false);
        receiveRegularFont.setShowFontSection(true);
        receiveFont.addPreference(receiveRegularFont);



        // Same stored-or-theme pattern: the key is the one the picker below uses, and the fallback
        // is the theme's popup body text color.
        int def = ((ThemedPreferenceActivity) this.context).getIntPref("pref_popup_content_color",
                ((ThemedPreferenceActivity) this.context).getColorEx(ResourceIds.StringRes.col_popup_body_text));

        HsvPreferenceFix pickerReceiveFont = new HsvPreferenceFix(context,
                this);
        pickerReceiveFont.setKey("pref_popup_content_color");

        pickerReceiveFont.setDefaultColor(def);

        pickerReceiveFont.setDividerVisible(false);
        pickerReceiveFont.hideAlpha();
        receiveFont.addPreference(pickerReceiveFont);

        ArrowPreferenceCategoryFix receiveBackground = new ArrowPreferenceCategoryFix(context, this);
        receiveBackground.setTitle(getString(ResourceIds.StringRes.incoming_background_color_title));
        screen.addPreference(receiveBackground);
        // The same key string goes to getIntPref and to setKey below, so the default shown is the
        // picker's own saved value when one exists.
        int defrecivce = ((ThemedPreferenceActivity) this.context).getIntPref("pref_popup_reveive_bubble_color",
                ((ThemedPreferenceActivity) this.context).getColorEx("conversation_incoming_bubble_color"));

        HsvPreferenceFix pickerBubbleReceive = new HsvPreferenceFix(context,
                this);
        pickerBubbleReceive.setKey("pref_popup_reveive_bubble_color");
        pickerBubbleReceive.setDefaultColor(defrecivce);
        pickerBubbleReceive.setDividerVisible(false);
        receiveBackground.addPreference(pickerBubbleReceive);

        ArrowPreferenceCategoryFix catFontDatetime = new ArrowPreferenceCategoryFix(context, this);
        catFontDatetime.setTitle(getString(ResourceIds.StringRes.pref_custom_date_font));
        screen.addPreference(catFontDatetime);


        FontConfigPreferenceFix datetimeFont = new FontConfigPreferenceFix(context, this);
        datetimeFont.setFragment(this);
        datetimeFont.setKey("pref_popup_datetime_font");
        datetimeFont.setStoredFontConfig(AppPrefs.popupDatetimeFontDefault);
        datetimeFont.setDividerVisible(false);
        datetimeFont.setShowFontSection(true);
        catFontDatetime.addPreference(datetimeFont);


        // Falls back to Color.WHITE when no date/time color is stored.
        int datetime_color = ((ThemedPreferenceActivity) this.context).getIntPref("pref_popup_datetime_color", Color.WHITE);
        HsvPreferenceFix datetimeColor = new HsvPreferenceFix(context, this);
        datetimeColor.setKey("pref_popup_datetime_color");
        datetimeColor.setDefaultColor(datetime_color);
        datetimeColor.setDividerVisible(false);
        datetimeColor.hideAlpha();
        catFontDatetime.addPreference(datetimeColor);

        ArrowPreferenceCategoryFix catDateTimeBackground = new ArrowPreferenceCategoryFix(context, this);

        catDateTimeBackground.setTitle(getString(ResourceIds.StringRes.popup_datetime_background_color_title));

        screen.addPreference(catDateTimeBackground);
        // The fallback is a color resource resolved with ContextCompat.getColor, which also needs
        // this.context already set.
        int datetimeBgClr = ((ThemedPreferenceActivity) this.context).getIntPref("pref_popup_datetime_background_color", ContextCompat.getColor(this.context, ResourceIds.ColorRes.col_msg_time_default_bg));

        HsvPreferenceFix datetimeBackground = new HsvPreferenceFix(context, this);
        datetimeBackground.setKey("pref_popup_datetime_background_color");
        datetimeBackground.setDefaultColor(datetimeBgClr);
        datetimeBackground.setDividerVisible(false);


        catDateTimeBackground.addPreference(datetimeBackground);


        // The toggle is stored under "pkey_popup_autolink" with AppPrefs.popupAutolinkDefault as
        // default, and the category's children are the two link color pickers.
        SwitchPreferenceCategoryFix hyperlinkPre = new SwitchPreferenceCategoryFix(context, this);
        hyperlinkPre.setDividerVisible(false);
        hyperlinkPre.setTitle(ResourceIds.StringRes.pref_bubblecontent_hyperlink_title);
        hyperlinkPre.setKey("pkey_popup_autolink");
        hyperlinkPre.setDefaultValue(AppPrefs.popupAutolinkDefault);
        screen.addPreference(hyperlinkPre);


        HsvPreferenceFix sent_link_cc = new HsvPreferenceFix(context, this);
        sent_link_cc.setKey("pref_popup_send_textlink_color");

        // Both link pickers start from the same theme color "popup_text_link_color"; only their
        // keys and titles differ.
        sent_link_cc.setDefaultColor(((ThemedPreferenceActivity) this.context).getColorEx("popup_text_link_color"));

        sent_link_cc.setDividerVisible(false);
        sent_link_cc.hideAlpha();
        sent_link_cc.setTitle(getString(ResourceIds.StringRes.pref_outgoing_textlinkcolor_title));
        hyperlinkPre.addPreference(sent_link_cc);

        HsvPreferenceFix receive_link_cc = new HsvPreferenceFix(context, this);
        receive_link_cc.setKey("pref_popup_reveive_textlink_color");

        receive_link_cc.setDefaultColor(((ThemedPreferenceActivity) this.context).getColorEx("popup_text_link_color"));

        receive_link_cc.setDividerVisible(false);
        receive_link_cc.hideAlpha();
        receive_link_cc.setTitle(getString(ResourceIds.StringRes.pref_incoming_textlinkcolor_title));
        hyperlinkPre.addPreference(receive_link_cc);


        setPreferenceScreen(screen);
    }

    @Override
    public void onCreatePreferencesWith(Bundle savedInstanceState, PreferenceManager preferenceManager, String rootKey) {
        // Builds the whole screen on each call; savedInstanceState and rootKey are not consulted.
        buildPreferenceScreen(preferenceManager);

    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }


    /**
     * refreshPicker runs after super.onDestroy; the null check covers a fragment destroyed before
     * buildPreferenceScreen ran.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (backgroundpf != null) {
            backgroundpf.refreshPicker();
        }
    }
}
