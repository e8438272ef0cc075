/*
 * Builds the preference screen for how a contact's name and number are drawn in a conversation
 * title. It holds the name font and color, a switch to show the contact picture, and a switch
 * category that holds the number font and color. When a themeId is given, every key gets a
 * "_"+themeId suffix, and each default falls back first to the same key without the suffix, then
 * to a theme color or an AppPrefs constant; with no theme only the last step applies. Stored
 * values are read through the host cast to ThemedPreferenceActivity, so that activity must host
 * this fragment. The finished tree is installed with setPreferenceScreen.
 */
package com.velrodex.sms.bubblestyle;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.preference.PreferenceManager;
import androidx.preference.PreferenceScreen;

import com.velrodex.sms.preference.BasePreferenceFragment;
import com.velrodex.sms.preference2.PreferenceDialogFactory;
import com.velrodex.sms.preference2.ThemedPreferenceActivity;
import com.velrodex.sms.res.ResourceIds.StringRes;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.FontManager;
import com.velrodex.v7.preference.ArrowPreferenceCategoryFix;
import com.velrodex.v7.preference.FontConfigPreferenceFix;
import com.velrodex.v7.preference.HsvPreferenceFix;
import com.velrodex.v7.preference.SwitchPreferenceCategoryFix;
import com.velrodex.v7.preference.SwitchPreferenceFix;

public class ContactFontPrefFragment2
        extends PreferenceDialogFactory {
    /**
     * An empty string means the global, un-themed settings; the no-arg constructor keeps it so,
     * which leaves every key unsuffixed.
     */
    String themeId = "";
    /**
     * Host used to read stored prefs and theme colors; set by the two-argument constructor and
     * again in onAttach.
     */
    Context context;
    String keySuffix = "";

    /**
     * Path used when the framework recreates the fragment: themeId stays "" and context stays null
     * until onAttach assigns it.
     */
    public ContactFontPrefFragment2() {
        super(BasePreferenceFragment.MODE_NO_DIVIDER);

    }

    /**
     * For example, themeId "night" gives keySuffix "_night", so the name color is stored under
     * "pref_conversation_contact_font_color_night"; a null or empty id gives "".
     */
    public ContactFontPrefFragment2(Context context, String themeId) {
        super(BasePreferenceFragment.MODE_NO_DIVIDER);
        this.context = context;
        this.themeId = themeId;
        // Per-theme settings are stored under keys suffixed with the theme id
        keySuffix = TextUtils.isEmpty(themeId) ? "" : ("_" + themeId);
    }

    @Override
    public void onCreatePreferencesWith(Bundle savedInstanceState, PreferenceManager preferenceManager, String rootKey) {

        addPreferences(preferenceManager);
    }


    /**
     * Items appear in the order they are added: name font and color go under an arrow category,
     * while the picture switch and the number switch category go straight onto the screen.
     */
    private void addPreferences(PreferenceManager manager) {
        // This local context comes from the PreferenceManager and is used to construct the
        // widgets; the field this.context, which it shadows, is used for every stored-value
        // lookup.
        Context context = manager.getContext();
        PreferenceScreen screen = manager.createPreferenceScreen(context);
        ArrowPreferenceCategoryFix preferenceCategory = new ArrowPreferenceCategoryFix(context, this);
        preferenceCategory.setTitle(getString(StringRes.pref_custom_contact_font));
        screen.addPreference(preferenceCategory);

        FontConfigPreferenceFix contactFont = new FontConfigPreferenceFix(context, this);
        contactFont.setFragment(this);
        // The widget stores under the suffixed key, while FontManager receives the unsuffixed base
        // key and themeId as separate arguments.
        contactFont.setKey("pref_conversation_contactfont" + keySuffix);
        contactFont.setDefaultFontConfig(
                FontManager.getMessageListFont(this.context, ("pref_conversation_contactfont"), themeId,
                        AppPrefs.appPackageName));
        contactFont.setStoredFontConfig(FontManager.resolveFontValue(this.context, "pref_conversation_contactfont", themeId, AppPrefs.appPackageName, null));
        contactFont.setShowFontSection(true);
        contactFont.setShowDivider(false);

        preferenceCategory.addPreference(contactFont);


        HsvPreferenceFix contactFontColor = new HsvPreferenceFix(context, this);
        contactFontColor.setKey("pref_conversation_contact_font_color" + keySuffix);
        int color;
        // Fallback traced for themeId "night": a value under
        // "pref_conversation_contact_font_color_night" wins; if absent, the global
        // "pref_conversation_contact_font_color" is used; if that is absent too, the theme color
        // "conversation_contact_title_text_color" is used. Without a theme only the first and last
        // steps exist.
        if (TextUtils.isEmpty(themeId)) {
            color = ((ThemedPreferenceActivity) this.context).getIntPref(contactFontColor.getKey(),
                    ((ThemedPreferenceActivity) this.context)
                            .getColorEx("conversation_contact_title_text_color"));
        } else {
            color = ((ThemedPreferenceActivity) this.context).getIntPref(contactFontColor.getKey(),
                    ((ThemedPreferenceActivity) this.context).getIntPref("pref_conversation_contact_font_color",
                            ((ThemedPreferenceActivity) this.context)
                                    .getColorEx("conversation_contact_title_text_color")));
        }
        contactFontColor.setDefaultColor(color);
        contactFontColor.setShowDivider(false);
        contactFontColor.hideAlpha();
        preferenceCategory.addPreference(contactFontColor);

        SwitchPreferenceFix show_picture = new SwitchPreferenceFix(context, this);
        show_picture.setShowDivider(false);
        show_picture.setKey("pref_contact_picture_in_title" + keySuffix);
        show_picture.setTitle(this.getContext().getString(StringRes.pref_enable_display_head_in_title));
        // Same two-level fallback ending at AppPrefs.contactPictureTitleDefault, so a themed
        // switch with no value of its own starts from the global setting.
        if (TextUtils.isEmpty(themeId)) {
            show_picture.setDefaultValue(((ThemedPreferenceActivity) this.context).getBooleanPref(show_picture.getKey(),
                    AppPrefs.contactPictureTitleDefault));
        } else {
            show_picture.setDefaultValue(((ThemedPreferenceActivity) this.context).getBooleanPref(show_picture.getKey(),
                    ((ThemedPreferenceActivity) this.context).getBooleanPref("pref_contact_picture_in_title",
                            AppPrefs.contactPictureTitleDefault)));
        }
        screen.addPreference(show_picture);

        // A switch category: the number font and color below are added to it rather than to the
        // screen, so they appear as its children.
        SwitchPreferenceCategoryFix contactNumber = new SwitchPreferenceCategoryFix(context, this);
        contactNumber.setShowCategoryDivider(false);
        contactNumber.setTitle(StringRes.pref_enable_numbers);
        contactNumber.setKey(AppPrefs.enabledPrefixKey + keySuffix);
        // Default read from the key built on AppPrefs.enabledPrefixKey, falling back to the plain
        // key when themed and then to AppPrefs.groupMuteFlag.
        if (TextUtils.isEmpty(themeId)) {
            contactNumber.setDefaultValue(((ThemedPreferenceActivity) this.context).getBooleanPref(contactNumber.getKey(),
                    AppPrefs.groupMuteFlag));
        } else {
            contactNumber.setDefaultValue(((ThemedPreferenceActivity) this.context).getBooleanPref(contactNumber.getKey(),
                    ((ThemedPreferenceActivity) this.context).getBooleanPref(AppPrefs.enabledPrefixKey,
                            AppPrefs.groupMuteFlag)));
        }
        screen.addPreference(contactNumber);


        // Mirrors the name font, but both the default and the stored configs are resolved with
        // AppPrefs.contactLookupKey as the fourth argument.
        FontConfigPreferenceFix contactNumberFont = new FontConfigPreferenceFix(context, this);
        contactNumberFont.setFragment(this);
        contactNumberFont.setKey("pref_conversation_numbersfont" + keySuffix);
        contactNumberFont.setDefaultFontConfig(
                FontManager.getMessageListFont(this.context, "pref_conversation_numbersfont", themeId,
                        AppPrefs.contactLookupKey));
        contactNumberFont.setStoredFontConfig(FontManager.resolveFontValue(this.context, "pref_conversation_numbersfont", themeId, AppPrefs.contactLookupKey, null));

        contactNumberFont.setShowDivider(false);
        contactNumberFont.setShowFontSection(true);
        contactNumber.addPreference(contactNumberFont);

        HsvPreferenceFix contactNumberFontColor = new HsvPreferenceFix(context, this);
        contactNumberFontColor.setKey("pref_conversation_numbers_font_color" + keySuffix);
        int n_color;
        // Same fallback as the name color, ending at the theme color
        // "conversation_contact_number_text_color".
        if (TextUtils.isEmpty(themeId)) {
            n_color = ((ThemedPreferenceActivity) this.context).getIntPref(contactNumberFontColor.getKey(),
                    ((ThemedPreferenceActivity) this.context)
                            .getColorEx("conversation_contact_number_text_color"));
        } else {
            n_color = ((ThemedPreferenceActivity) this.context).getIntPref(contactNumberFontColor.getKey(),
                    ((ThemedPreferenceActivity) this.context).getIntPref("pref_conversation_numbers_font_color",
                            ((ThemedPreferenceActivity) this.context)
                                    .getColorEx("conversation_contact_number_text_color")));
        }

        contactNumberFontColor.setDefaultColor(n_color);
        contactNumberFontColor.setShowDivider(false);
        contactNumberFontColor.hideAlpha();
        contactNumber.addPreference(contactNumberFontColor);


        // Installs the finished tree; none of the preferences built above appear until this runs.
        setPreferenceScreen(screen);
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // addPreferences casts this.context, so after recreation through the no-arg constructor
        // this assignment is what gives it a host.
        this.context = context;

    }
}
