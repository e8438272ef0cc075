/*
 * Builds the popup's contact-related settings. A font category holds the contact font
 * configuration and the contact color. A switch category stored under POPUP_ENABLE_NUMBERS_KEY
 * holds the summary contact color. A switch controls showing the display picture. Every item is
 * bound to a string key and seeded with a default taken from AppPrefs.
 */
package com.velrodex.sms.bubblestyle;

import android.content.Context;
import android.os.Bundle;

import androidx.preference.PreferenceManager;
import androidx.preference.PreferenceScreen;

import com.velrodex.sms.preference.BasePreferenceFragment;
import com.velrodex.sms.preference2.PreferenceDialogFactory;
import com.velrodex.sms.res.ResourceIds;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.v7.preference.ArrowPreferenceCategoryFix;
import com.velrodex.v7.preference.FontConfigPreferenceFix;
import com.velrodex.v7.preference.HsvPreferenceFix;
import com.velrodex.v7.preference.SwitchPreferenceCategoryFix;
import com.velrodex.v7.preference.SwitchPreferenceFix;

public class PopupContactSettingsFragment extends PreferenceDialogFactory {
    Context context;
    public PopupContactSettingsFragment() {
        super(BasePreferenceFragment.MODE_NO_DIVIDER);
    }

    private void buildPreferenceScreen(PreferenceManager manager) {
        final Context context = manager.getContext();

        final PreferenceScreen screen = manager.createPreferenceScreen(context);
        ArrowPreferenceCategoryFix catFont = new ArrowPreferenceCategoryFix(context, this);
        catFont.setTitle(getString(ResourceIds.StringRes.pref_custom_contact_font));
        screen.addPreference(catFont);

        // The row starts from AppPrefs.defaultPopupContactFont as its stored font configuration
        // and shows its font section; it sits inside catFont, not at screen level.
        FontConfigPreferenceFix contactFont = new FontConfigPreferenceFix(context, this);
        contactFont.setFragment(this);
        contactFont.setKey("pref_popup_contact_font");

        contactFont.setStoredFontConfig(AppPrefs.defaultPopupContactFont);
        contactFont.setDividerVisible(false);
        contactFont.setShowFontSection(true);
        catFont.addPreference(contactFont);

        HsvPreferenceFix contactColor = new HsvPreferenceFix(context, this);
        contactColor.setKey("pref_popup_contact_color");
        // The default is read from AppPrefs for the current activity, so the fragment must be
        // attached; hideAlpha removes the picker's alpha control.
        contactColor.setDefaultColor(AppPrefs.getPopupContactColor(getActivity()));

        contactColor.setDividerVisible(false);
        contactColor.hideAlpha();
        catFont.addPreference(contactColor);

        // This switch category is both a toggle stored under POPUP_ENABLE_NUMBERS_KEY and the
        // parent of the summary color picker added below.
        SwitchPreferenceCategoryFix aCatImportantSettingsPrefs = new SwitchPreferenceCategoryFix(context, this);
        aCatImportantSettingsPrefs.setDividerVisible(false);

        aCatImportantSettingsPrefs.setTitle(ResourceIds.StringRes.pref_enable_numbers);

        aCatImportantSettingsPrefs.setKey(AppPrefs.POPUP_ENABLE_NUMBERS_KEY);
        // An androidx default value is only applied when the key has no stored value, so a user
        // who already toggled the switch keeps their choice.
        aCatImportantSettingsPrefs.setDefaultValue(AppPrefs.isPopupEnableNumbers(getContext(), null));
        screen.addPreference(aCatImportantSettingsPrefs);

        HsvPreferenceFix summaryColor = new HsvPreferenceFix(context, this);
        summaryColor.setKey("pref_popup_summary_contact_color");
        summaryColor.setDefaultColor(AppPrefs.getPopupSummaryContactColor(getActivity()));

        summaryColor.setDividerVisible(false);
        summaryColor.hideAlpha();
        aCatImportantSettingsPrefs.addPreference(summaryColor);

        SwitchPreferenceFix autoHideLauncherPref = new SwitchPreferenceFix(context, this);
        autoHideLauncherPref.setKey("pref_popup_display_picture");
        autoHideLauncherPref.setDividerVisible(false);
        autoHideLauncherPref.setTitle(ResourceIds.StringRes.pref_enable_display_head_in_title);
        // Stored under "pref_popup_display_picture" and added straight to the screen, outside any
        // category.
        autoHideLauncherPref.setDefaultValue(AppPrefs.isPopupDisplayPicture());
        screen.addPreference(autoHideLauncherPref);

        setPreferenceScreen(screen);
    }


    /**
     * Builds the whole screen on each call; savedInstanceState and rootKey are not consulted.
     */
    @Override
    public void onCreatePreferencesWith(Bundle savedInstanceState, PreferenceManager preferenceManager, String rootKey) {
        buildPreferenceScreen(preferenceManager);
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }
}
