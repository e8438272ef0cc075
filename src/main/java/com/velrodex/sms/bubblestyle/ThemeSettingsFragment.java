/*
 * Builds a theme settings screen of six action rows. Five of the rows call public static helpers
 * that show a confirmation or choice dialog. On a positive answer, those helpers act on the given
 * context cast to CustomMessageListActivity and redraw it with changeView, or they start a theme
 * activity. The save-as-my-mode row only forwards to the Refreshable callback given to the
 * three-argument constructor. Because the helpers are static and take a context, they can be
 * called without an instance of this fragment.
 */
package com.velrodex.sms.bubblestyle;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ArrayAdapter;

import androidx.preference.Preference;
import androidx.preference.PreferenceManager;
import androidx.preference.PreferenceScreen;

import com.velrodex.sms.dialog2.ThemedAlertDialog;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.onlinegallery.MyThemeActivity;
import com.velrodex.sms.onlinegallery.OnlineThemeActivity;
import com.velrodex.sms.preference.BasePreferenceFragment;
import com.velrodex.sms.preference.PrefStore;
import com.velrodex.sms.preference2.PreferenceDialogFactory;
import com.velrodex.sms.res.ResourceIds;
import com.velrodex.v7.preference.PreferenceFix;

public class ThemeSettingsFragment extends PreferenceDialogFactory {
    /**
     * Never null after the three-argument constructor, which turns null into ""; null after the
     * no-argument one. The theme restore row passes it on.
     */
    String themeName;
    /**
     * Derived in the three-argument constructor from themeName; otherwise keeps its empty initial
     * value.
     */
    String themeSuffix = "";
    Context context;
    /**
     * Set only by the three-argument constructor; null otherwise, which the save-as-my-mode row
     * checks.
     */
    private Refreshable callback;


    /**
     * Used when the framework re-creates the fragment; themeName and callback then stay null, and
     * context is filled later by onAttach.
     */
    public ThemeSettingsFragment() {
        super(BasePreferenceFragment.MODE_NO_DIVIDER);
    }


    /**
     * SuppressLint silences the lint check against fragments with non-default constructors. A name
     * such as "dark" gives themeSuffix "_dark", while null or "" leaves both fields "".
     */
    @SuppressLint("ValidFragment")
    public ThemeSettingsFragment(Context context, String themeName, Refreshable callback) {
        super(BasePreferenceFragment.MODE_NO_DIVIDER);
        this.context = context;
        this.themeName = themeName == null ? "" : themeName;
        this.themeSuffix = (!TextUtils.isEmpty(this.themeName)) ? ("_" + this.themeName) : "";
        this.callback = callback;

    }

    private void buildPreferenceScreen(PreferenceManager manager) {

        final Context context = manager.getContext();

        final PreferenceScreen screen = manager.createPreferenceScreen(context);

        Preference resetPre = new PreferenceFix(context);
        resetPre.setTitle(ResourceIds.StringRes.restore);
        resetPre.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // Each row passes getActivity(), so the helper uses the host activity both as
                // dialog context and as the CustomMessageListActivity it casts to.
                restoreSettings(getActivity());
                return false;
            }
        });
        screen.addPreference(resetPre);
        Preference savePre = new PreferenceFix(context);
        savePre.setTitle(ResourceIds.StringRes.save_personSkin);
        savePre.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                saveSkin(getActivity());
                return false;
            }
        });
        screen.addPreference(savePre);


        Preference saveModePre = new PreferenceFix(context);
        saveModePre.setTitle(ResourceIds.StringRes.str_save_as_my_mode);
        saveModePre.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {

                // This row shows no dialog; it only asks the callback to refresh, and does nothing
                // when the fragment has no callback.
                if (callback != null) {
                    callback.refresh();
                }

                return false;
            }
        });
        screen.addPreference(saveModePre);


        Preference resetFontsPre = new PreferenceFix(context);
        resetFontsPre.setTitle(ResourceIds.StringRes.custom_font_clear);
        resetFontsPre.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                clearCustomFont(getActivity());
                return false;
            }
        });
        screen.addPreference(resetFontsPre);

        Preference resetSkinPre = new PreferenceFix(context);
        resetSkinPre.setTitle(ResourceIds.StringRes.custom_skin_reset);
        resetSkinPre.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                resetSkin(getActivity());
                return false;
            }
        });

        screen.addPreference(resetSkinPre);

        Preference themeRestorePre = new PreferenceFix(context);
        themeRestorePre.setTitle(ResourceIds.StringRes.themes_restore_title);
        themeRestorePre.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // Type 2 makes the chosen activity receive themeName, which is null if the
                // fragment was re-created through the no-argument constructor.
                applyThemeChoice(getActivity(), 2, themeName);
                return false;
            }
        });
        screen.addPreference(themeRestorePre);


        setPreferenceScreen(screen);
    }

    /**
     * Shows a yes/no dialog; yes resets the fonts and then redraws, and no does nothing. The
     * context must be a CustomMessageListActivity, or the cast on yes throws ClassCastException.
     */
    public static void clearCustomFont(final Context context) {
        com.velrodex.sms.dialog.ThemedAlertDialog.Builder builder = ThemedAlertDialog.Builder.createAdaptive(context);

        builder.setTitleRes(ResourceIds.StringRes.confirm)
                .setCancelable(true)
                .positiveButtonRes(ResourceIds.StringRes.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        CustomMessageListActivity commsa = (CustomMessageListActivity) context;
                        commsa.resetFonts();
                        commsa.changeView();

                    }
                })
                .negativeButtonRes(ResourceIds.StringRes.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .setMessageRes(ResourceIds.StringRes.clear_font_style_setting_title);
        builder.show2();
    }

    /**
     * Same dialog pattern; yes calls resetAllSettings and then redraws. The context has the same
     * cast requirement as clearCustomFont.
     */
    public static void resetSkin(final Context context) {
        com.velrodex.sms.dialog.ThemedAlertDialog.Builder builder = ThemedAlertDialog.Builder.createAdaptive(context);

        builder.setTitleRes(ResourceIds.StringRes.confirm)
                .setCancelable(true)
                .positiveButtonRes(ResourceIds.StringRes.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        CustomMessageListActivity commsa = (CustomMessageListActivity) context;
                        commsa.resetAllSettings();
                        commsa.changeView();

                    }
                })
                .negativeButtonRes(ResourceIds.StringRes.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .setMessageRes(ResourceIds.StringRes.confirm_reset_setting_title);
        builder.show2();
    }

    /**
     * Yes clears the custom values and the overlay values and commits nothing before redrawing;
     * the context must be a CustomMessageListActivity.
     */
    public static void restoreSettings(final Context context) {
        com.velrodex.sms.dialog.ThemedAlertDialog.Builder builder = ThemedAlertDialog.Builder.createAdaptive(context);

        builder.setTitleRes(ResourceIds.StringRes.confirm)
                .setCancelable(true)
                .positiveButtonRes(ResourceIds.StringRes.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        CustomMessageListActivity commsa = (CustomMessageListActivity) context;
                        commsa.clearCustomValues();
                        commsa.clearOverlayValues();
                        commsa.changeView();

                    }
                })
                .negativeButtonRes(ResourceIds.StringRes.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .setMessageRes(ResourceIds.StringRes.confirm_restore_setting_title);
        builder.show2();
    }

    /**
     * Yes commits the custom values, clears the overlay values and merges PrefStore defaults, and
     * redraws last so the view follows all three steps. This is the same order as the save row in
     * BackupSettingsFragment.
     */
    public static void saveSkin(final Context context) {
        com.velrodex.sms.dialog.ThemedAlertDialog.Builder builder = ThemedAlertDialog.Builder.createAdaptive(context);

        builder.setTitleRes(ResourceIds.StringRes.confirm)
                .setCancelable(true)
                .positiveButtonRes(ResourceIds.StringRes.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        CustomMessageListActivity commsa = (CustomMessageListActivity) context;
                        commsa.commitCustomValues();
                        commsa.clearOverlayValues();
                        PrefStore.mergeDefaults();
                        commsa.changeView();

                    }
                })
                .negativeButtonRes(ResourceIds.StringRes.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .setMessageRes(ResourceIds.StringRes.confirm_settings_changed_desc);
        builder.show2();
    }

    /**
     * Shows a two-item list with nothing preselected (-1): item 0 starts OnlineThemeActivity and
     * item 1 MyThemeActivity. type decides what they get: 1 passes mode 1 and a null name, 2
     * passes mode 2 and themeName, and any other type starts nothing. Example: type 2 with which 1
     * calls MyThemeActivity.launch(context, 2, themeName).
     */
    public static void applyThemeChoice(final Context context, final int type, final String themeName) {

        com.velrodex.sms.dialog.ThemedAlertDialog.Builder builder = ThemedAlertDialog.Builder.createAdaptive(context);
        builder.setTitleRes(ResourceIds.StringRes.apply_theme_title);
        String[] items = {context.getResources()
                .getString(ResourceIds.StringRes.pref_hc_theme_title),
                context.getString(ResourceIds.StringRes.pref_my_theme_title)};
        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1,
                items);

        builder.singleChoiceSelected(items, -1, new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, final int which) {

                AppLog.logMessage("", "which:" + which);
                switch (which) {
                    case 0:
                        if (type == 1) {
                            OnlineThemeActivity.start(context, 1, null);
                        } else if (type == 2) {
                            OnlineThemeActivity.start(context, 2, themeName);
                        }
                        break;

                    case 1:
                        if (type == 1) {
                            MyThemeActivity.launch(context, 1, null);
                        } else if (type == 2) {
                            MyThemeActivity.launch(context, 2, themeName);
                        }
                        break;
                }
                // Dismisses after every choice, including ones for which no activity was started.
                dialog.dismiss();
            }

        });
        builder.setCancelable(true);
        // The cancel button is given no listener of its own.
        builder.negativeButtonRes(ResourceIds.StringRes.cancel, null);
        builder.show2();

    }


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
