/*
 * Shows a list of six theme actions: restore, save, save as my mode, clear fonts, reset, and apply
 * a theme. Four of the rows open a confirmation dialog. Its yes button calls into the host
 * activity cast to CustomConvListActivity, changes its stored values and ends with changeView; the
 * no button does nothing. The save-as-my-mode row only calls the Refreshable listener. The apply
 * row opens a two-choice dialog that starts either the online theme gallery or the saved themes.
 * The dialog helpers are static and take the context to use, and each row passes getActivity().
 */
package com.velrodex.sms.bubblestyle;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.ArrayAdapter;

import androidx.preference.Preference;
import androidx.preference.PreferenceManager;
import androidx.preference.PreferenceScreen;

import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.dialog.ThemedAlertDialog.Builder;
import com.velrodex.sms.dialog2.ThemedAlertDialog;
import com.velrodex.sms.onlinegallery.MyThemeActivity;
import com.velrodex.sms.onlinegallery.OnlineThemeActivity;
import com.velrodex.sms.preference.BasePreferenceFragment;
import com.velrodex.sms.preference.PrefStore;
import com.velrodex.sms.preference2.PreferenceDialogFactory;
import com.velrodex.sms.res.ResourceIds.StringRes;
import com.velrodex.v7.preference.PreferenceFix;

public class ThemeRestoreFragment
        extends PreferenceDialogFactory {

    /**
     * Optional callback for the save-as-my-mode row; null when the fragment is built through the
     * one-argument or no-arg constructor, in which case that row does nothing.
     */
    private Refreshable listener;
    /**
     * Theme key forwarded to showApplyThemeDialog; with the themeType 1 this fragment passes, the
     * launched activity gets null instead.
     */
    String key;
    Context context;

    /**
     * Path used when the framework recreates the fragment: key, listener and context stay null
     * until onAttach sets context.
     */
    public ThemeRestoreFragment() {
        super(BasePreferenceFragment.MODE_NO_DIVIDER);

    }

    @SuppressLint("ValidFragment")
    public ThemeRestoreFragment(Context context) {
        this(context, null, null);
    }

    @SuppressLint("ValidFragment")
    public ThemeRestoreFragment(Context context, String key, Refreshable listener) {
        super(BasePreferenceFragment.MODE_NO_DIVIDER);
        this.context = context;
        this.key = key;
        this.listener = listener;
    }

    @Override
    public void onCreatePreferencesWith(Bundle savedInstanceState, PreferenceManager preferenceManager, String rootKey) {

        addPreferences(preferenceManager);
    }


    private void addPreferences(PreferenceManager manager) {
        Context pfcontext = manager.getContext();
        PreferenceScreen screen = manager.createPreferenceScreen(pfcontext);

        // One variable is reused for all six rows; each row is added to the screen before the
        // variable is reassigned to the next one.
        Preference preference3;
        preference3 = new PreferenceFix(pfcontext);
        preference3.setTitle(StringRes.restore);
        preference3.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // The helper gets the activity rather than the preference context because its yes
                // handler casts it to CustomConvListActivity.
                showRestoreConfirm(getActivity());

                return false;
            }
        });
        screen.addPreference(preference3);

        preference3 = new PreferenceFix(pfcontext);
        preference3.setTitle(StringRes.save_personSkin);
        preference3.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                showSaveConfirm(getActivity());
                return false;
            }
        });
        screen.addPreference(preference3);
        preference3 = new PreferenceFix(pfcontext);
        preference3.setTitle(StringRes.str_save_as_my_mode);
        preference3.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // Null-checked because the shorter constructors leave listener unset.
                if (listener != null) {
                    listener.refresh();
                }
                return false;
            }
        });
        screen.addPreference(preference3);

        preference3 = new PreferenceFix(pfcontext);
        preference3.setTitle(StringRes.custom_font_clear);
        preference3.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                showClearFontConfirm(getActivity());
                return false;
            }
        });
        screen.addPreference(preference3);

        preference3 = new PreferenceFix(pfcontext);
        preference3.setTitle(StringRes.custom_skin_reset);
        preference3.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                showResetConfirm(getActivity());
                return false;
            }
        });
        screen.addPreference(preference3);
        preference3 = new PreferenceFix(pfcontext);
        preference3.setTitle(StringRes.themes_restore_title);
        preference3.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // themeType 1 makes whichever activity is chosen start with a null key.
                showApplyThemeDialog(getActivity(), 1, key);
                return false;
            }
        });
        screen.addPreference(preference3);
        setPreferenceScreen(screen);
    }


    /**
     * On yes, the handler calls resetToDefaults and then changeView on the host; the cast throws
     * ClassCastException if the context is any other kind of activity.
     */
    public static void showResetConfirm(final Context context) {
        Builder.createAdaptive(context).setTitleRes(StringRes.confirm).setCancelable(true)
                .positiveButtonRes(StringRes.yes,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                final CustomConvListActivity cc = (CustomConvListActivity) context;
                                cc.resetToDefaults();
                                cc.changeView();

                            }
                        }).negativeButtonRes(StringRes.no,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).setMessageRes(StringRes.confirm_reset_setting_title)
                .show2();

    }

    /**
     * Same flow for clearing font settings, except that the yes handler calls resetAllSettings
     * before changeView.
     */
    public static void showClearFontConfirm(final Context context) {
        Builder.createAdaptive(context).setTitleRes(StringRes.confirm).setCancelable(true)
                .positiveButtonRes(StringRes.yes,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                final CustomConvListActivity cc = (CustomConvListActivity) context;
                                cc.resetAllSettings();
                                cc.changeView();
                            }
                        }).negativeButtonRes(StringRes.no,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).setMessageRes(StringRes.clear_font_style_setting_title)
                .show2();

    }

    /**
     * On yes, custom values and then overlay values are cleared, and changeView runs last.
     */
    public static void showRestoreConfirm(final Context context) {
        Builder.createAdaptive(context).setTitleRes(StringRes.confirm).setCancelable(true)
                .positiveButtonRes(StringRes.yes,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                final CustomConvListActivity cc = (CustomConvListActivity) context;
                                cc.clearCustomValues();
                                cc.clearOverlayValues();
                                cc.changeView();
                            }
                        }).negativeButtonRes(StringRes.no,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).setMessageRes(StringRes.confirm_restore_setting_title)
                .show2();

    }

    /**
     * On yes, custom values are committed, overlay values cleared and PrefStore.mergeDefaults run,
     * and changeView comes only after all of these store changes.
     */
    public static void showSaveConfirm(final Context context) {
        Builder.createAdaptive(context).setTitleRes(StringRes.confirm).setCancelable(true)
                .positiveButtonRes(StringRes.yes,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                final CustomConvListActivity cc = (CustomConvListActivity) context;
                                cc.commitCustomValues();
                                cc.clearOverlayValues();
                                PrefStore.mergeDefaults();
                                cc.changeView();
                            }
                        }).negativeButtonRes(StringRes.no,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).setMessageRes(StringRes.confirm_settings_changed_desc)
                .show2();

    }


    // Lets the user pick a theme source: the online gallery (0) or the saved themes (1).
    public static void showApplyThemeDialog(final Context context, final int themeType,
                                            final String key) {
        Builder builder = Builder.createAdaptive(context);
        builder.setTitleRes(StringRes.apply_theme_title);

        // The array order defines the which values in the click handler: index 0 is the hc theme
        // title, index 1 the my-theme title.
        String[] sources = new String[]{context.getResources().getString(StringRes
                .pref_hc_theme_title), context.getString(StringRes.pref_my_theme_title)};

        ArrayAdapter adapter =
                new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, sources);
        // Row 0 goes to OnlineThemeActivity and row 1 to MyThemeActivity. themeType 1 passes null,
        // themeType 2 passes key, and any other value starts nothing.
        builder.singleChoiceSelected(sources, -1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AppLog.logMessage("", "which:" + which);

                        // Example: themeType 2 with key "k" and row 1 tapped gives
                        // MyThemeActivity.launch(context, 2, "k").
                        if (which == 0) {
                            if (themeType == 1) {
                                OnlineThemeActivity.start(context, themeType, null);
                            } else if (themeType == 2) {
                                OnlineThemeActivity.start(context, themeType, key);
                            }

                        } else if (which == 1) {
                            if (themeType == 1) {
                                MyThemeActivity.launch(context, themeType, null);
                            } else if (themeType == 2) {
                                MyThemeActivity.launch(context, themeType, key);
                            }
                        }
                        // Runs on every branch, including the case where no activity was started.
                        dialog.dismiss();
                    }
                }
        );


        builder.setCancelable(true);
        builder.negativeButtonRes(StringRes.cancel, null);
        builder.show2();
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept in step with the constructors, though the row handlers use getActivity() rather
        // than this field.
        this.context = context;
    }
}
