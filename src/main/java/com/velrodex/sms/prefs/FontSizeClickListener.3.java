package com.velrodex.sms.prefs;

import android.content.Context;

import androidx.preference.Preference;

import com.velrodex.sms.alert.BaseAlertDialog;
import com.velrodex.sms.dialog2.ThemedAlertDialog;
import com.velrodex.sms.res.R;
import com.velrodex.sms.ui2.FontSizeHelper;
import com.velrodex.v7.preference.PreferenceFix;

/**
 * Shows a single-choice dialog preselected at the current fontSizeType and returns true to consume
 * the click. Holds the fragment, context and preference so the dialog can update the summary.
 */
class FontSizeClickListener implements Preference.OnPreferenceClickListener {
    final ChatSettingsFragment fragment;
    final Context context;
    final PreferenceFix fontSizePref;

    FontSizeClickListener(ChatSettingsFragment fragment, Context context, PreferenceFix fontSizePref) {
        this.fragment = fragment;
        this.context = context;
        this.fontSizePref = fontSizePref;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        BaseAlertDialog.Builder builder = ThemedAlertDialog.Builder.createAdaptive(fragment.getContext());
        builder.setTitleRes(R.string.font_size_title);
        builder.singleChoiceRes(R.array.font_type, FontSizeHelper.fontSizeType, new FontSizeDialogClickListener(this));
        builder.show2();
        return true;
    }
}
