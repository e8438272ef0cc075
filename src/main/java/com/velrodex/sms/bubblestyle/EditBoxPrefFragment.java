/*
 * Builds the preference screen for the message input box. One category holds the box's font, text
 * color and background color; below it come switches for initial editor lines and the smiley
 * button, and a row that opens a color picker for the delayed-send progress bar. Keys carry a
 * "_"+themeId suffix when a theme is given, and defaults fall back from the suffixed key to the
 * plain key, then to a theme color, a resource color or an AppPrefs constant. All stored values
 * are read through the host activity cast to ThemedPreferenceActivity. The progress-bar row
 * rereads its pref on each click and receives the picked color through updateColor.
 */
package com.velrodex.sms.bubblestyle;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;
import androidx.preference.Preference;
import androidx.preference.PreferenceManager;
import androidx.preference.PreferenceScreen;

import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.conversation6.ColorPickerHelper;
import com.velrodex.sms.preference.BasePreferenceFragment;
import com.velrodex.sms.preference2.PreferenceDialogFactory;
import com.velrodex.sms.preference2.ThemedPreferenceActivity;
import com.velrodex.sms.res.ResourceIds;
import com.velrodex.sms.res.ResourceIds.StringRes;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.FontManager;
import kotlin.jvm.functions.Function1;
import kotlin.Unit;
import com.velrodex.v7.preference.ArrowPreferenceCategoryFix;
import com.velrodex.v7.preference.FontConfigPreferenceFix;
import com.velrodex.v7.preference.HsvPreferenceFix;
import com.velrodex.v7.preference.PreferenceFix;
import com.velrodex.v7.preference.SwitchPreferenceFix;

public class EditBoxPrefFragment
        extends PreferenceDialogFactory {

    String themeId = "";
    Context context;
    String keySuffix = "";

    /**
     * Path used when the framework recreates the fragment: themeId stays "" and context stays null
     * until onAttach.
     */
    public EditBoxPrefFragment() {
        super(BasePreferenceFragment.MODE_NO_DIVIDER);

    }

    /**
     * Here only null gives no suffix; an empty themeId yields the suffix "_", while the later
     * branches treat an empty id as un-themed.
     */
    public EditBoxPrefFragment(Context context, String themeId) {
        super(BasePreferenceFragment.MODE_NO_DIVIDER);
        this.context = context;
        this.themeId = themeId;
        // Per-theme settings are stored under keys suffixed with the theme id
        keySuffix = themeId == null ? "" : ("_" + themeId);
    }

    @Override
    public void onCreatePreferencesWith(Bundle savedInstanceState, PreferenceManager preferenceManager, String rootKey) {

        addPreferences(preferenceManager);
    }


    /**
     * The local pfcontext builds the widgets; the field context is used for stored-value lookups
     * and for the background's resource color.
     */
    private void addPreferences(PreferenceManager manager) {
        Context pfcontext = manager.getContext();
        PreferenceScreen screen = manager.createPreferenceScreen(pfcontext);


        ArrowPreferenceCategoryFix preferenceCategory = new ArrowPreferenceCategoryFix(pfcontext, this);
        preferenceCategory.setTitle(getString(StringRes.edit_box_font));
        screen.addPreference(preferenceCategory);

        FontConfigPreferenceFix convFont = new FontConfigPreferenceFix(pfcontext, this);
        convFont.setFragment(this);
        // Stored under the suffixed key, while FontManager gets the base key, themeId and
        // AppPrefs.editboxFontDefault as separate arguments.
        convFont.setKey("pref_editbox_font" + keySuffix);
        convFont.setDefaultFontConfig(FontManager.getMessageListFont(this.context, "pref_editbox_font", themeId, AppPrefs.editboxFontDefault));
        convFont.setStoredFontConfig(FontManager.resolveFontValue(this.context, "pref_editbox_font", themeId, AppPrefs.editboxFontDefault, null));
        convFont.setShowFontSection(true);
        convFont.setShowDivider(false);

        preferenceCategory.addPreference(convFont);

        HsvPreferenceFix focusColor = new HsvPreferenceFix(pfcontext, this);
        focusColor.setKey("pkey_editbox_font_color" + keySuffix);
        int focus_color;
        // With themeId "night" the color is read from "pkey_editbox_font_color_night", then
        // "pkey_editbox_font_color", then the theme color "conversation_reply_editor_color"; with
        // no theme the middle step is skipped.
        if (TextUtils.isEmpty(themeId)) {
            focus_color = ((ThemedPreferenceActivity) this.context).getIntPref(focusColor.getKey(),
                    ((ThemedPreferenceActivity) this.context)
                            .getColorEx("conversation_reply_editor_color"));
        } else {
            focus_color = ((ThemedPreferenceActivity) this.context).getIntPref(focusColor.getKey(),
                    ((ThemedPreferenceActivity) this.context).getIntPref("pkey_editbox_font_color",
                            ((ThemedPreferenceActivity) this.context)
                                    .getColorEx("conversation_reply_editor_color")));
        }

        focusColor.setDefaultColor(focus_color);
        focusColor.setShowDivider(false);
        focusColor.hideAlpha();
        preferenceCategory.addPreference(focusColor);


        HsvPreferenceFix bgcolorPref = new HsvPreferenceFix(pfcontext, this);
        bgcolorPref.setKey("pref_editbox_bg_color" + keySuffix);
        // Last fallback for the background, read from app resources with ContextCompat rather than
        // through getColorEx.
        int bg_color = ContextCompat.getColor(context, ResourceIds.ColorRes.col_msg_time_default_bg);
        if (TextUtils.isEmpty(themeId)) {
            bgcolorPref.setDefaultColor(((ThemedPreferenceActivity) this.context).getIntPref(bgcolorPref.getKey(), bg_color));
        } else {
            bgcolorPref.setDefaultColor(((ThemedPreferenceActivity) this.context).getIntPref(bgcolorPref.getKey(),
                    ((ThemedPreferenceActivity) this.context).getIntPref("pref_editbox_bg_color", bg_color)));
        }
        bgcolorPref.setShowDivider(false);
        bgcolorPref.setTitle(getString(StringRes.msg_time_bg_color_str));
        preferenceCategory.addPreference(bgcolorPref);


        SwitchPreferenceFix send_editor_line = new SwitchPreferenceFix(pfcontext, this);
        send_editor_line.setKey(AppPrefs.sendEditorLinesKey + keySuffix);
        send_editor_line.setTitle(StringRes.pref_send_editor_initial_lines_title);
        send_editor_line.setSummaryOn(StringRes.pref_send_editor_initial_lines_summary_on);
        send_editor_line.setSummaryOff(StringRes.pref_send_editor_initial_lines_summary_off);
        // Two-level fallback ending at AppPrefs.sendEditorEnabled, so a themed switch without its
        // own value starts from the global one.
        if (TextUtils.isEmpty(themeId)) {
            send_editor_line.setDefaultValue(((ThemedPreferenceActivity) this.context).getBooleanPref(send_editor_line.getKey(), AppPrefs.sendEditorEnabled));
        } else {
            send_editor_line.setDefaultValue(((ThemedPreferenceActivity) this.context).getBooleanPref(send_editor_line.getKey(),
                    ((ThemedPreferenceActivity) this.context).getBooleanPref(AppPrefs.sendEditorLinesKey, AppPrefs.sendEditorEnabled)));
        }
        send_editor_line.setShowDivider(false);
        screen.addPreference(send_editor_line);
        // Same pattern, using AppPrefs.smileyButtonKey and AppPrefs.smileyButtonDefault.
        SwitchPreferenceFix smiley_button = new SwitchPreferenceFix(pfcontext, this);
        smiley_button.setKey(AppPrefs.smileyButtonKey + keySuffix);
        smiley_button.setShowDivider(false);
        smiley_button.setTitle(StringRes.pref_smiley_button_in_texteditor_title);
        smiley_button.setSummary(StringRes.pref_smiley_button_in_texteditor_summary);
        if (TextUtils.isEmpty(themeId)) {
            smiley_button.setDefaultValue(((ThemedPreferenceActivity) this.context).getBooleanPref(smiley_button.getKey(), AppPrefs.smileyButtonDefault));
        } else {
            smiley_button.setDefaultValue(((ThemedPreferenceActivity) this.context).getBooleanPref(smiley_button.getKey(),
                    ((ThemedPreferenceActivity) this.context).getBooleanPref(AppPrefs.smileyButtonKey, AppPrefs.smileyButtonDefault)));
        }
        send_editor_line.setShowDivider(false);
        screen.addPreference(smiley_button);


        // A plain row rather than an HsvPreferenceFix; the color choice is driven by the click
        // listener below.
        final PreferenceFix delayPref = new PreferenceFix(pfcontext, this);
        delayPref.setTitle(StringRes.str_delay_progress_color);

        delayPref.setKey("pref_delay_progress_bar_color" + keySuffix);
        delayPref.setShowDivider(false);
        // Resource color c2 is the final fallback both for the default value and for each click's
        // lookup; it is final so the listener can capture it.
        final int de_co = ContextCompat.getColor(pfcontext, ResourceIds.ColorRes.c2);
        if (TextUtils.isEmpty(themeId)) {
            delayPref.setDefaultValue(((ThemedPreferenceActivity) this.context).getIntPref(delayPref.getKey(), de_co));
        } else {
            delayPref.setDefaultValue(((ThemedPreferenceActivity) this.context).getIntPref(delayPref.getKey(), ((ThemedPreferenceActivity) this.context).getIntPref("pref_delay_progress_bar_color", de_co)));
        }
        // Recomputes the current color on every click instead of reusing the value above, so the
        // picker opens with whatever is stored at click time.
        delayPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {

                int color;
                if (TextUtils.isEmpty(themeId)) {

                    // context here is the fragment's field, read at click time, so it reflects the
                    // host assigned in onAttach.
                    color = ((ThemedPreferenceActivity) context).getIntPref(delayPref.getKey(), de_co);
                } else {
                    color = ((ThemedPreferenceActivity) context).getIntPref(delayPref.getKey(), ((ThemedPreferenceActivity) context).getIntPref("pref_delay_progress_bar_color", de_co));
                }

                // The callback receives the picked color, logs it and hands it to the row through
                // updateColor.
                ColorPickerHelper.INSTANCE.showColorPicker(pfcontext, color, new Function1<Integer, Unit>() {
                    @Override
                    public Unit invoke(Integer color) {
                        AppLog.logMessage("custm_msg_frag3", "progress bar color: " + color);
                        delayPref.updateColor(color);

                        return null;
                    }
                });

                // Returning false reports the click as not consumed by this listener.
                return false;
            }
        });
        screen.addPreference(delayPref);

        setPreferenceScreen(screen);
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The lookups and the click handler cast this field, so the no-arg construction path
        // depends on this assignment.
        this.context = context;
    }
}
