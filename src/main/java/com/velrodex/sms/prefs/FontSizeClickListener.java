/*
 * Opens a font size chooser when its preference row is clicked. The chooser is a single-choice
 * dialog with the stored FontSizeHelper.fontSizeType preselected. This listener passes itself to a
 * FontSizeDialogClickListener, which receives the picked item.
 */
package com.velrodex.sms.prefs;

import android.content.Context;

import androidx.preference.Preference;

import com.velrodex.sms.dialog.ThemedAlertDialog;
import com.velrodex.sms.preference2.PreferenceDialogFactory;
import com.velrodex.sms.resources.ResourceIds.ArrayRes2;
import com.velrodex.sms.resources.ResourceIds.StringRes;
import com.velrodex.sms.ui2.FontSizeHelper;
import com.velrodex.v7.preference.PreferenceFix;

/**
 * Shows a single-choice dialog of font sizes with the current FontSizeHelper.fontSizeType
 * preselected. It holds the fragment (or the BasicSettingFragment screen), context and row so that
 * FontSizeDialogClickListener can update them.
 */
class FontSizeClickListener implements Preference.OnPreferenceClickListener {
    /**
     * Exactly one of fragment and owner is non-null: the first constructor sets fragment and the
     * second sets owner. onPreferenceClick tests owner to decide where the dialog's context comes
     * from.
     */
    final PreferenceDialogFactory fragment;
    final BasicSettingFragment owner;
    final Context context;
    final PreferenceFix pref;

    FontSizeClickListener(PreferenceDialogFactory fragment, Context context, PreferenceFix pref) {
        this.fragment = fragment;
        this.owner = null;
        this.context = context;
        this.pref = pref;
    }

    FontSizeClickListener(BasicSettingFragment fragment, PreferenceFix fontPref) {
        this.fragment = null;
        owner = fragment;
        // The context is read from the screen once, when the listener is built. onPreferenceClick
        // asks the owner again when the dialog opens.
        this.context = fragment.getActivityContext();
        this.pref = fontPref;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        ThemedAlertDialog.Builder builder = ThemedAlertDialog.Builder.createAdaptive(
                owner != null ? owner.getActivityContext() : fragment.getContext());
        builder.setTitleRes(StringRes.font_size_title);
        // The preselected index and the picked index are positions in font_type, the same array
        // that supplies the row's summary.
        builder.singleChoiceRes(ArrayRes2.font_type, FontSizeHelper.fontSizeType, new FontSizeDialogClickListener(this));
        builder.show2();
        return true;
    }
}
