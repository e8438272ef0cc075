/*
 * Builds the popup reply settings screen in code: a call-button switch, a category holding the
 * reply font, reply text color and edit box background color, and a bottom button color row placed
 * directly on the screen. The framework's preference callback triggers the build, which relies on
 * onAttach having already stored the host context, because the edit box default color is read
 * through that context.
 */
package com.velrodex.sms.bubblestyle;

import android.content.Context;
import android.os.Bundle;

import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;
import androidx.preference.PreferenceScreen;

import com.velrodex.sms.preference.BasePreferenceFragment;
import com.velrodex.sms.preference2.PreferenceDialogFactory;
import com.velrodex.sms.preference2.ThemedPreferenceActivity;
import com.velrodex.sms.res.R;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.v7.preference.ArrowPreferenceCategoryFix;
import com.velrodex.v7.preference.FontConfigPreferenceFix;
import com.velrodex.v7.preference.HsvPreferenceFix;
import com.velrodex.v7.preference.SwitchPreferenceFix;

public class PopupReplyPreferenceFragment extends PreferenceDialogFactory {
    /**
     * Host context saved in onAttach. The edit box default reads through it and casts it to
     * ThemedPreferenceActivity, so the fragment must be attached to that activity type before the
     * screen is built.
     */
    Context context;

    public PopupReplyPreferenceFragment() {
        super(BasePreferenceFragment.MODE_NO_DIVIDER);
    }


    @Override
    public void onCreatePreferencesWith(Bundle savedInstanceState, PreferenceManager preferenceManager, String rootKey) {
        buildPreferenceScreen(preferenceManager);
    }

    private void buildPreferenceScreen(PreferenceManager preferenceManager) {
        // This local shadows the field. It is the preference manager's context, used to construct
        // every preference, while the field serves only the edit box default color.
        Context context = preferenceManager.getContext();
        PreferenceScreen preferenceScreen = preferenceManager.createPreferenceScreen(context);

        SwitchPreferenceFix call_btn = new SwitchPreferenceFix(context, this);
        call_btn.setKey("bubble_show_call_btn");
        call_btn.setDecorated(false);
        call_btn.setTitle(R.string.bubble_is_show_call_btn);
        // Defaults to on, so the call button shows until the user switches it off.
        call_btn.setDefaultValue(true);
        preferenceScreen.addPreference(call_btn);

        ArrowPreferenceCategoryFix reply_category = new ArrowPreferenceCategoryFix(context, this);
        reply_category.setTitle(getString(R.string.popup_reply_font_title));
        preferenceScreen.addPreference(reply_category);

        FontConfigPreferenceFix reply_font = new FontConfigPreferenceFix(context, this);
        reply_font.setFragment(this);
        reply_font.setKey("pref_popup_reply_font");
        reply_font.setStoredFontConfig(AppPrefs.profileAddressText);
        reply_font.setDecorated(false);
        reply_font.setShowFontSection(true);
        reply_category.addPreference(reply_font);


        HsvPreferenceFix reply_color = new HsvPreferenceFix(context, this);

        reply_color.setKey("pref_popup_reply_color");
        // 0xFF000000 is opaque black in ARGB. With alpha hidden below, the picker offers only hue,
        // saturation and value.
        reply_color.setDefaultColor(0xFF000000);
        reply_color.setDecorated(false);
        reply_color.hideAlpha();
        reply_category.addPreference(reply_color);

        HsvPreferenceFix editbox_color = new HsvPreferenceFix(context, this);
        editbox_color.setKey("pref_popup_editbox_bg_color");
        // Last-resort default taken from the color resource and resolved against the host context.
        int defTlColor = ContextCompat.getColor(this.context, R.color.col_msg_time_default_bg);
        // The shown default is whatever the host activity already stores as an int under this key.
        // It falls back through a lookup of the same key to the resource color, so a saved choice
        // wins over the resource.
        editbox_color.setDefaultColor(((ThemedPreferenceActivity) this.context).getIntPref(editbox_color.getKey(), ((ThemedPreferenceActivity) this.context).getIntPref("pref_popup_editbox_bg_color", defTlColor)));
        editbox_color.setDecorated(false);
        editbox_color.setTitle(getString(R.string.msg_time_bg_color_str));
        reply_category.addPreference(editbox_color);

        HsvPreferenceFix btn_color = new HsvPreferenceFix(context, this);
        btn_color.setKey("pref_popup_btm_btn_color");
        btn_color.setDefaultColor(AppPrefs.getPopupBtnColor(getContext()));
        btn_color.setDecorated(false);
        btn_color.setTitle(getString(R.string.popup_bottom_button_color));
        // Added to the screen rather than to the reply category, so it appears outside that group.
        preferenceScreen.addPreference(btn_color);


        setPreferenceScreen(preferenceScreen);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Must happen before the screen is built, since buildPreferenceScreen dereferences and
        // casts this field.
        this.context = context;

    }
}
