/*
 * Builds a settings screen with three action rows: restore, save and reset. Each row opens a
 * yes/no confirmation dialog. On yes, it changes the custom popup values through the hosting
 * CustomPopupActivity and then redraws with changeView. The rows store no values of their own; the
 * state they act on is reached through the activity and PrefStore.
 */
package com.velrodex.sms.bubblestyle;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.preference.Preference;
import androidx.preference.PreferenceManager;
import androidx.preference.PreferenceScreen;

import com.velrodex.sms.dialog2.ThemedAlertDialog;
import com.velrodex.sms.preference.BasePreferenceFragment;
import com.velrodex.sms.preference.PrefStore;
import com.velrodex.sms.preference2.PreferenceDialogFactory;
import com.velrodex.sms.res.ResourceIds;
import com.velrodex.v7.preference.PreferenceFix;

public class BackupSettingsFragment extends PreferenceDialogFactory {
    Context context;

    /**
     * The framework re-creates fragments through this public no-argument constructor, so it takes
     * no arguments and only fixes the base mode.
     */
    public BackupSettingsFragment() {
        super(BasePreferenceFragment.MODE_NO_DIVIDER);
    }


    /**
     * Creates a new PreferenceScreen, adds the rows in display order (restore, save, reset) and
     * installs it with setPreferenceScreen, which replaces any screen set before.
     */
    private void buildPreferenceScreen(PreferenceManager manager) {
        final Context context = manager.getContext();

        final PreferenceScreen screen = manager.createPreferenceScreen(context);
        Preference resetPre = new PreferenceFix(context);
        resetPre.setTitle(ResourceIds.StringRes.restore);
        resetPre.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {

                // The dialog is built fresh on every click from getActivity(), so the fragment has
                // to be attached when the row is tapped.
                com.velrodex.sms.dialog.ThemedAlertDialog.Builder builder = ThemedAlertDialog.Builder.createAdaptive(getActivity());

                builder.setTitleRes(ResourceIds.StringRes.confirm)
                        .setCancelable(true)
                        .positiveButtonRes(ResourceIds.StringRes.yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Assumes the host activity is a CustomPopupActivity; with any
                                // other host this cast throws ClassCastException.
                                CustomPopupActivity customPopupActivity = (CustomPopupActivity) getActivity();
                                // Restore clears both the custom values and the overlay values and
                                // commits nothing, unlike the save row below.
                                customPopupActivity.clearCustomValues();
                                customPopupActivity.clearOverlayValues();

                                customPopupActivity.changeView();

                            }
                        })
                        .negativeButtonRes(ResourceIds.StringRes.no, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .setMessageRes(ResourceIds.StringRes.confirm_restore_setting_title);
                builder.show2();
                // Returning false leaves the click unconsumed, so the framework's default click
                // handling still runs after the dialog is shown.
                return false;

            }
        });
        screen.addPreference(resetPre);

        Preference savePre = new PreferenceFix(context);
        savePre.setTitle(ResourceIds.StringRes.save_personSkin);
        savePre.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {

                com.velrodex.sms.dialog.ThemedAlertDialog.Builder builder = ThemedAlertDialog.Builder.createAdaptive(getActivity());

                builder.setTitleRes(ResourceIds.StringRes.confirm)
                        .setCancelable(true)
                        .positiveButtonRes(ResourceIds.StringRes.yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                CustomPopupActivity customPopupActivity = (CustomPopupActivity) getActivity();
                                // Save order: custom values are committed first, then overlay
                                // values are cleared and PrefStore.mergeDefaults runs, and
                                // changeView comes last so the redraw follows every value change
                                // made here.
                                customPopupActivity.commitCustomValues();
                                customPopupActivity.clearOverlayValues();
                                PrefStore.mergeDefaults();
                                customPopupActivity.changeView();

                            }
                        })
                        .negativeButtonRes(ResourceIds.StringRes.no, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .setMessageRes(ResourceIds.StringRes.confirm_settings_changed_desc);
                builder.show2();
                return false;

            }
        });
        screen.addPreference(savePre);

        Preference resetSkinPre = new PreferenceFix(context);
        resetSkinPre.setTitle(ResourceIds.StringRes.custom_skin_reset);
        resetSkinPre.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {

                com.velrodex.sms.dialog.ThemedAlertDialog.Builder builder = ThemedAlertDialog.Builder.createAdaptive(getActivity());

                builder.setTitleRes(ResourceIds.StringRes.confirm)
                        .setCancelable(true)
                        .positiveButtonRes(ResourceIds.StringRes.yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                CustomPopupActivity customPopupActivity = (CustomPopupActivity) getActivity();
                                // Reset hands all clearing to resetAllPopupSettings instead of the
                                // separate clear calls used by restore.
                                customPopupActivity.resetAllPopupSettings();

                                customPopupActivity.changeView();

                            }
                        })
                        .negativeButtonRes(ResourceIds.StringRes.no, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .setMessageRes(ResourceIds.StringRes.confirm_reset_setting_title);
                builder.show2();
                return false;

            }
        });

        screen.addPreference(resetSkinPre);


        setPreferenceScreen(screen);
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
