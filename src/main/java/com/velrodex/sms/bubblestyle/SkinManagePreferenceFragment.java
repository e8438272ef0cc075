/*
 * Offers four action rows for a custom popup skin: restore, save, save as a personal mode, and
 * reset. Restore, save and reset each open a cancelable yes/no dialog. Its yes handler casts the
 * context to CustomPopupActivity, changes that activity's values, then calls changeView, while no
 * changes nothing. The save-as-mode row only invokes the Refreshable given to the constructor. So
 * the fragment must sit in a CustomPopupActivity, and that row acts only when a callback was
 * supplied.
 */
package com.velrodex.sms.bubblestyle;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.preference.Preference;
import androidx.preference.PreferenceManager;
import androidx.preference.PreferenceScreen;

import com.velrodex.sms.preference.BasePreferenceFragment;
import com.velrodex.sms.preference.PrefStore;
import com.velrodex.sms.dialog.ThemedAlertDialog;
import com.velrodex.sms.preference2.PreferenceDialogFactory;
import com.velrodex.sms.res.R;
import com.velrodex.v7.preference.PreferenceFix;

public class SkinManagePreferenceFragment extends PreferenceDialogFactory {
    /**
     * Null when the no-argument constructor is used; the save-as-mode row then does nothing.
     */
    private Refreshable modeCallback;
    Context context;

    public SkinManagePreferenceFragment(Refreshable call) {
        super(BasePreferenceFragment.MODE_NO_DIVIDER);
        modeCallback = call;
    }

    /**
     * Public no-argument form, as the fragment framework requires for recreation; it leaves
     * modeCallback null.
     */
    public SkinManagePreferenceFragment() {
        this(null);
    }


    @Override
    public void onCreatePreferencesWith(Bundle savedInstanceState, PreferenceManager preferenceManager, String rootKey) {
        buildSkinScreen(preferenceManager);
    }

    private void buildSkinScreen(PreferenceManager preferenceManager) {
        Context context = preferenceManager.getContext();
        PreferenceScreen preferenceScreen = preferenceManager.createPreferenceScreen(context);

        Preference restoreSkin = new PreferenceFix(context);
        restoreSkin.setTitle(R.string.restore);
        restoreSkin.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // getActivity() must be a CustomPopupActivity, because the dialog's yes handler
                // casts the context to it.
                confirmRestoreSkin(getActivity());
                // Returning false does not mark the click as consumed by this listener; the same
                // holds for the other rows.
                return false;
            }
        });
        preferenceScreen.addPreference(restoreSkin);

        Preference saveSkin = new PreferenceFix(context);
        saveSkin.setTitle(R.string.save_personSkin);

        saveSkin.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                confirmSaveSkin(getActivity());
                return false;
            }
        });
        preferenceScreen.addPreference(saveSkin);

        Preference saveAsMode = new PreferenceFix(context);
        saveAsMode.setTitle(R.string.str_save_as_my_mode);

        saveAsMode.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // Guards against the null callback left by the no-argument constructor.
                if (modeCallback != null) {
                    modeCallback.refresh();
                }
                return false;
            }
        });
        preferenceScreen.addPreference(saveAsMode);

        Preference resetSkin = new PreferenceFix(context);
        resetSkin.setTitle(R.string.custom_skin_reset);
        resetSkin.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                confirmResetSkin(getActivity());
                return false;
            }
        });
        preferenceScreen.addPreference(resetSkin);

        setPreferenceScreen(preferenceScreen);
    }


    /**
     * Yes resets every popup setting through the activity and then redraws it. A context that is
     * not a CustomPopupActivity makes the cast throw ClassCastException when yes is pressed, not
     * when the dialog is shown.
     */
    public static void confirmResetSkin(final Context context)
    {
        ThemedAlertDialog.Builder dialog = ThemedAlertDialog.Builder.createAdaptive(context);
        dialog.setTitleRes(R.string.confirm)
                .setCancelable(true)
                .positiveButtonRes(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        CustomPopupActivity a = (CustomPopupActivity) context;
                        a.resetAllPopupSettings();
                        a.changeView();
                    }
                }).negativeButtonRes(R.string.no, new DialogInterface.OnClickListener() {
            // Choosing no makes no changes; the same empty handler appears in the other two
            // dialogs.
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        })

                .setMessageRes(R.string.confirm_reset_setting_title)
                .show2();
    }

    /**
     * Yes discards both the custom values and the overlay values before redrawing. Both are
     * cleared so neither set is left applied to the rebuilt view.
     */
    public static void confirmRestoreSkin(final Context context) {
        ThemedAlertDialog.Builder dialog = ThemedAlertDialog.Builder.createAdaptive(context);
        dialog.setTitleRes(R.string.confirm)
                .setCancelable(true)
                .positiveButtonRes(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        CustomPopupActivity a = (CustomPopupActivity) context;
                        a.clearCustomValues();
                        a.clearOverlayValues();
                        a.changeView();
                    }
                }).negativeButtonRes(R.string.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        })

                .setMessageRes(R.string.confirm_restore_setting_title)
                .show2();
    }

    /**
     * Yes commits the custom values, clears the overlay values and calls PrefStore.mergeDefaults,
     * in that order. changeView runs last so the redrawn view reflects all three steps rather than
     * a partial state.
     */
    public static void confirmSaveSkin(final Context context) {
        ThemedAlertDialog.Builder dialog = ThemedAlertDialog.Builder.createAdaptive(context);
        dialog.setTitleRes(R.string.confirm)
                .setCancelable(true)
                .positiveButtonRes(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        CustomPopupActivity a = (CustomPopupActivity) context;
                        a.commitCustomValues();
                        a.clearOverlayValues();
                        PrefStore.mergeDefaults();
                        a.changeView();
                    }
                }).negativeButtonRes(R.string.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        })

                .setMessageRes(R.string.confirm_settings_changed_desc)
                .show2();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;

    }
}
