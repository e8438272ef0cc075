/*
 * Builds a settings screen for how a contact's name and number are shown: font, color, a
 * title-picture switch and a switch-headed number section. With a thread id, each stored key gets
 * "_" plus that id, and each shown value falls back first to the same key without the suffix, then
 * to an app default. Without an id, the global keys are read and edited directly. Every stored
 * value is read by casting hostContext to ThemedPreferenceActivity, so the constructor or onAttach
 * must set it before onCreatePreferencesWith builds the screen.
 */
package com.velrodex.sms.bubblestyle;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.preference.PreferenceManager;
import androidx.preference.PreferenceScreen;

import com.velrodex.sms.res.ResourceIds.StringRes;
import com.velrodex.sms.preference.BasePreferenceFragment;
import com.velrodex.sms.preference2.PreferenceDialogFactory;
import com.velrodex.sms.preference2.ThemedPreferenceActivity;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.v7.preference.ArrowPreferenceCategoryFix;
import com.velrodex.v7.preference.FontConfigPreferenceFix;
import com.velrodex.v7.preference.HsvPreferenceFix;
import com.velrodex.v7.preference.SwitchPreferenceCategoryFix;
import com.velrodex.v7.preference.SwitchPreferenceFix;

public class ContactFontPrefFragment extends PreferenceDialogFactory {
    /**
     * Cast to ThemedPreferenceActivity for every stored-value read in buildScreen, so it must be
     * non-null and of that type by then.
     */
    Context hostContext;
    /**
     * Empty selects the global keys; a non-empty id selects per-thread keys with global fallbacks.
     */
    String  threadId    = "";
    /**
     * Appended to every stored key below, so an empty suffix makes this screen edit the global
     * settings.
     */
    String keySuffix = "";

    /**
     * Leaves threadId and keySuffix empty, so a fragment made this way always edits the global
     * keys; hostContext is set only in onAttach.
     */
    public ContactFontPrefFragment() {
        super(BasePreferenceFragment.MODE_NO_DIVIDER);
    }

    public ContactFontPrefFragment(Context context, String id) {
        super(BasePreferenceFragment.MODE_NO_DIVIDER);
        hostContext = context;
        threadId = id;
        // A null or empty id gives no suffix. threadId itself stays null, but TextUtils.isEmpty treats null
        // and "" alike, so both take the global branch below.
        keySuffix = !TextUtils.isEmpty(threadId) ? "_" + threadId : "";
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Replaces any context passed to the constructor with the one actually attached, which
        // buildScreen later casts to ThemedPreferenceActivity.
        hostContext = context;
    }

    @Override
    public void onCreatePreferencesWith(Bundle savedInstanceState, PreferenceManager preferenceManager, String rootKey) {
        // savedInstanceState and rootKey are not read; the whole tree is rebuilt on each call.
        buildScreen(preferenceManager);
    }

    private void buildScreen(PreferenceManager preferenceManager) {
        Context context = preferenceManager.getContext();
        PreferenceScreen root = preferenceManager.createPreferenceScreen(context);

        /*----------------1.Contact name-------------------------*/
        ArrowPreferenceCategoryFix Contactname = new ArrowPreferenceCategoryFix(context, this);
        // Expandable group holding the contact-name font and color; the picture switch below goes
        // on the root instead.
        Contactname.setTitle(getString(StringRes.pref_custom_contact_font));
        root.addPreference(Contactname);

        FontConfigPreferenceFix font = new FontConfigPreferenceFix(context, this);
        font.setFragment(this);
        // For id "42" this key becomes "pref_conversation_contactfont_42"; for no id it stays
        // "pref_conversation_contactfont".
        font.setKey("pref_conversation_contactfont" + keySuffix);
        // Per-thread lookup is two-level: the thread key, else the global key's stored value, else
        // AppPrefs.appPackageName, so an unset thread shows whatever is set globally.
        font.setStoredFontConfig(
                TextUtils.isEmpty(threadId)
                        ? ((ThemedPreferenceActivity) hostContext).getStringPref(font.getKey(), AppPrefs.appPackageName)
                        : ((ThemedPreferenceActivity) hostContext).getStringPref(font.getKey(),
                        ((ThemedPreferenceActivity) hostContext).getStringPref("pref_conversation_contactfont", AppPrefs.appPackageName))
        );
        font.setShowDivider(false);
        Contactname.addPreference(font);

        HsvPreferenceFix hsv = new HsvPreferenceFix(context, this);
        hsv.setKey("pref_conversation_contact_font_color" + keySuffix);
        // Same fallback chain as the font, ending at the skin color
        // "conversation_contact_title_text_color" when neither key is stored.
        hsv.setDefaultColor(
                TextUtils.isEmpty(threadId)
                        ? ((ThemedPreferenceActivity) hostContext).getIntPref(hsv.getKey(), AppUtils.getSkinColor("conversation_contact_title_text_color"))
                        : ((ThemedPreferenceActivity) hostContext).getIntPref(hsv.getKey(),
                        ((ThemedPreferenceActivity) hostContext).getIntPref("pref_conversation_contact_font_color", AppUtils.getSkinColor("conversation_contact_title_text_color"))));
        hsv.setShowDivider(false);
        hsv.hideAlpha();
        Contactname.addPreference(hsv);

        SwitchPreferenceFix contactPicAndInColorFix = new SwitchPreferenceFix(context, this);
        contactPicAndInColorFix.setShowDivider(false);
        // This switch is added to root, not to the Contactname group, so it stays visible when
        // that group is collapsed.
        contactPicAndInColorFix.setKey("pref_contact_picture_in_title" + keySuffix);
        contactPicAndInColorFix.setTitle(getContext().getString(StringRes.pref_enable_display_head_in_title));
        contactPicAndInColorFix.setDefaultValue(
                TextUtils.isEmpty(threadId)
                        ? ((ThemedPreferenceActivity) hostContext).getBooleanPref(contactPicAndInColorFix.getKey(), AppPrefs.contactPictureTitleDefault)
                        : ((ThemedPreferenceActivity) hostContext).getBooleanPref(contactPicAndInColorFix.getKey(),
                        ((ThemedPreferenceActivity) hostContext).getBooleanPref("pref_contact_picture_in_title", AppPrefs.contactPictureTitleDefault))

        );
        root.addPreference(contactPicAndInColorFix);


        /*----------------2.Contact Number-------------------------*/


        SwitchPreferenceCategoryFix ContactNumber = new SwitchPreferenceCategoryFix(context, this);
        ContactNumber.setShowDivider(false);
        ContactNumber.setTitle(StringRes.pref_enable_numbers);
        // The category itself is a switch stored under this key, and the number font and color
        // below are its children.
        ContactNumber.setKey(AppPrefs.enabledPrefixKey + keySuffix);
        // Per-thread default falls back to the global AppPrefs.enabledPrefixKey value, then to
        // AppPrefs.groupMuteFlag.
        ContactNumber.setDefaultValue(
                TextUtils.isEmpty(threadId)
                        ? ((ThemedPreferenceActivity) hostContext).getBooleanPref(ContactNumber.getKey(), AppPrefs.groupMuteFlag)
                        : ((ThemedPreferenceActivity) hostContext).getBooleanPref(ContactNumber.getKey(), ((ThemedPreferenceActivity) hostContext).getBooleanPref(AppPrefs.enabledPrefixKey, AppPrefs.groupMuteFlag))
        );
        root.addPreference(ContactNumber);


        FontConfigPreferenceFix numberfont = new FontConfigPreferenceFix(context, this);
        numberfont.setFragment(this);
        numberfont.setKey("pref_conversation_numbersfont" + keySuffix);
        // Same two-level fallback as the contact font, ending at AppPrefs.contactLookupKey.
        numberfont.setStoredFontConfig(
                TextUtils.isEmpty(threadId)
                        ? ((ThemedPreferenceActivity) hostContext).getStringPref(numberfont.getKey(), AppPrefs.contactLookupKey)
                        : ((ThemedPreferenceActivity) hostContext).getStringPref(numberfont.getKey(),
                        ((ThemedPreferenceActivity) hostContext).getStringPref("pref_conversation_numbersfont", AppPrefs.contactLookupKey))
        );
        numberfont.setShowDivider(false);
        ContactNumber.addPreference(numberfont);

        HsvPreferenceFix phonenumberfont = new HsvPreferenceFix(context, this);
        phonenumberfont.setKey("pref_conversation_numbers_font_color" + keySuffix);
        phonenumberfont.setDefaultColor(
                TextUtils.isEmpty(threadId)
                        ? ((ThemedPreferenceActivity) hostContext).getIntPref(phonenumberfont.getKey(), AppUtils.getSkinColor("conversation_contact_number_text_color"))
                        : ((ThemedPreferenceActivity) hostContext).getIntPref(phonenumberfont.getKey(),
                        ((ThemedPreferenceActivity) hostContext).getIntPref("pref_conversation_numbers_font_color", AppUtils.getSkinColor("conversation_contact_number_text_color")))
        );
        phonenumberfont.setShowDivider(false);
        phonenumberfont.hideAlpha();
        ContactNumber.addPreference(phonenumberfont);


        // Until this call the tree exists only locally; nothing is displayed before it.
        setPreferenceScreen(root);

    }
}
