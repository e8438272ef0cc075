package com.velrodex.sms.prefs;

import androidx.preference.Preference;

import com.velrodex.sms.dialog.ThemedAlertDialog;
import com.velrodex.sms.dialogs.AdaptiveAlertDialog;
import com.velrodex.sms.resources.ResourceIds;
import com.velrodex.sms.ui2.FontSizeHelper;
import com.velrodex.v7.preference.PreferenceFix;

/**
 * Opens a single-choice dialog of font sizes with the saved type preselected. It keeps the screen
 * and the preference so that the dialog handler can update the summary.
 */
class FontSizeClickListener implements Preference.OnPreferenceClickListener {

    final BasicSettingFragment owner;
    final PreferenceFix fontPref;

    FontSizeClickListener(BasicSettingFragment fragment, PreferenceFix fontPref) {
        owner = fragment;
        this.fontPref = fontPref;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        ThemedAlertDialog.Builder builder = AdaptiveAlertDialog.Builder.createAdaptive(owner.getActivityContext());
        builder.setTitle(owner.getString(ResourceIds.StringRes.font_size_title));
        builder.singleChoiceRes(ResourceIds.ArrayRes2.font_type,
                FontSizeHelper.fontSizeType,
                new FontSizeDialogClickListener(this));
        builder.show2();
        return true;
    }
}
