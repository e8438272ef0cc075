/*
 * Lets the user pick a skin color for a colorful-skins preference through a hue color dialog, or
 * shows only a notice while night mode is active. onCreate resolves the preference by key and
 * caches its dialog texts and icon. onCreateDialog configures a reused HueColorDialog with the
 * stored custom color and the listener. The listener's confirm opens a second confirmation dialog,
 * and only that dialog's confirm writes the color, through applySelectedColor. Reset clears the
 * skin instead, and onDialogClosed does nothing.
 */
package com.velrodex.sms.preference2;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.preference.DialogPreference;
import androidx.preference.PreferenceDialogFragmentCompat;

import com.velrodex.sms.base.NightModeManager;
import com.velrodex.sms.conversation3.ConvAvatarUtil;
import com.velrodex.sms.dialog.ThemedAlertDialog;
import com.velrodex.sms.dialog2.HueColorDialog;
import com.velrodex.sms.resources.ResourceIds;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.v7.preference.ColorfulSkinsDialogPreferenceFix;

public class ColorSkinPreferenceDialogFragment extends PreferenceDialogFragmentCompat {

    private ColorfulSkinsDialogPreferenceFix preference;
    private CharSequence title;
    private CharSequence positiveText;
    private CharSequence negativeText;
    private CharSequence message;
    /**
     * Held as a BitmapDrawable so it can be rebuilt from a Bitmap found in the saved state.
     */
    private BitmapDrawable icon;
    private int layoutResource;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Fragment targetFragment = getTargetFragment();
        if (!(targetFragment instanceof DialogPreference.TargetFragment)) {
            throw new IllegalStateException("Target fragment must implement TargetFragment interface");
        }
        final DialogPreference.TargetFragment fragment = (DialogPreference.TargetFragment) targetFragment;
        final String key = getArguments().getString(ARG_KEY);
        // Unlike the texts, the preference is looked up again on every creation, so it is
        // available after recreation too.
        preference = (ColorfulSkinsDialogPreferenceFix) fragment.findPreference(key);
        // The texts are copied from the preference only on first creation. After recreation,
        // they come from the saved bundle instead.
        if (savedInstanceState == null) {
            title = preference.getDialogTitle();
            positiveText = preference.getPositiveButtonText();
            negativeText = preference.getNegativeButtonText();
            message = preference.getDialogMessage();
            layoutResource = preference.getLayoutResource();
            Drawable drawable = preference.getDialogIcon();
            // Null and bitmap drawables are kept as they are. Any other drawable is drawn at its
            // intrinsic size into an ARGB_8888 bitmap, so a 48x48 vector icon becomes a 48x48
            // bitmap.
            if (drawable == null || drawable instanceof BitmapDrawable) {
                icon = (BitmapDrawable) drawable;
            } else {
                Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                        drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                final Canvas canvas = new Canvas(bitmap);
                drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                drawable.draw(canvas);
                icon = new BitmapDrawable(getResources(), bitmap);
            }
        } else {
            // These are the state keys that PreferenceDialogFragmentCompat writes when it saves
            // its state.
            title = savedInstanceState.getCharSequence("PreferenceDialogFragment.title");
            positiveText = savedInstanceState.getCharSequence("PreferenceDialogFragment.positiveText");
            negativeText = savedInstanceState.getCharSequence("PreferenceDialogFragment.negativeText");
            message = savedInstanceState.getCharSequence("PreferenceDialogFragment.message");
            layoutResource = savedInstanceState.getInt("PreferenceDialogFragment.layout", 0);
            // With no saved icon the field stays null.
            Bitmap bitmap = (Bitmap) savedInstanceState.getParcelable("PreferenceDialogFragment.icon");
            if (bitmap != null) {
                icon = new BitmapDrawable(getResources(), bitmap);
            }
        }

    }

    /**
     * Reads colorPickerItem and colorPickerDialog, so it only works after onCreateDialog has built
     * the picker.
     */
    private void applySelectedColor() {
        int selectedColor;
        // -1 means no preset is selected, so the custom color shown in the title view is used
        if (colorPickerItem.getSelectedPosition() == -1) {
            selectedColor = ((ColorDrawable) colorPickerDialog.getTitleView().getBackground()).getColor();
        } else {
            // The selected position indexes the dialog's color list, so position 2 takes the third
            // preset color.
            selectedColor = colorPickerDialog.getColorList().get(colorPickerItem.getSelectedPosition());
        }
        preference.setValue(selectedColor);
        ConvAvatarUtil.resetUpdateTime();
    }

    /**
     * Cancel does nothing. Reset clears the preference's skin at once, with no confirmation.
     * Confirm only asks for confirmation before anything is saved.
     */
    HueColorDialog.ColorDialogListener colorPickerListener = new HueColorDialog.ColorDialogListener() {
        @Override
        public void onCancel(DialogInterface dialog, int which) {

        }

        @Override
        public void onReset(DialogInterface dialog, int which) {
            preference.clearSkin();
        }

        @Override
        public void onConfirm(DialogInterface dialog, int which) {
            showCustomColorDialog();

        }
    };

    private void showCustomColorDialog() {
        String message = getString(ResourceIds.StringRes.dialog_txt_customHSV);
        String skinKey = preference.getSkinKey();
        // A non-null skin key selects the personal wording of the confirmation text, and a null
        // key keeps the general wording.
        if (skinKey != null) {
            message = getString(ResourceIds.StringRes.dialog_txt_personal_customHSV);
        }
        ThemedAlertDialog.Builder builder = ThemedAlertDialog.Builder.createAdaptive(getContext());
        builder.setTitle(getString(ResourceIds.StringRes.bind_alert_title));
        builder.setMessage(message);
        // Cancel just closes this dialog and leaves the stored color unchanged.
        builder.negativeButtonText(getString(ResourceIds.StringRes.main_cancel), null);
        builder.positiveButtonText(getString(ResourceIds.StringRes.main_confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                applySelectedColor();
                dialog.dismiss();
            }
        });
        builder.show2();
    }

    private int selectedColor;
    private HueColorDialog.ColorAdapter colorPickerItem;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // In night mode the picker is not shown at all. The returned dialog only shows the notice
        // and dismisses on confirm.
        if (NightModeManager.isNightModeActive()) {
            ThemedAlertDialog.Builder builder = ThemedAlertDialog.Builder.createAdaptive(getContext());
            builder.setTitleRes(ResourceIds.StringRes.bind_alert_title);
            String msg = getContext().getString(ResourceIds.StringRes.night_mode_customSkin_toast);
            builder.setMessage(msg);
            builder.positiveButtonRes(ResourceIds.StringRes.main_confirm, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            return builder.build();
        }
        // The picker is created once and reused whenever the dialog is rebuilt.
        if (colorPickerDialog == null) {
            colorPickerDialog = new HueColorDialog(getContext());
        }
        // The initial color is the one stored for this preference's skin key.
        selectedColor = AppPrefs.getCustomSkinColor(getContext(), preference.getSkinKey());
        colorPickerDialog.setInitialColor(selectedColor);
        colorPickerDialog.setColorName(preference.getSkinKey());
        if (!TextUtils.isEmpty(title)) {
            colorPickerDialog.setPickerTitle(title.toString());
        }
        colorPickerDialog.setListener(colorPickerListener);
        ThemedAlertDialog.Builder builder = colorPickerDialog.buildDialog();
        // Captured after buildDialog, so applySelectedColor reads the adapter of the dialog just
        // built.
        colorPickerItem = colorPickerDialog.getColorAdapter();
        onBindDialogView(colorPickerDialog.getDialogView());
        return builder.build();
    }

    private HueColorDialog colorPickerDialog;

    public static ColorSkinPreferenceDialogFragment newInstance(String key) {
        final ColorSkinPreferenceDialogFragment fragment = new ColorSkinPreferenceDialogFragment();
        final Bundle b = new Bundle(1);
        b.putString(ARG_KEY, key);
        fragment.setArguments(b);
        return fragment;
    }

    /**
     * Saving happens only through the confirmation dialog and reset, so closing the picker itself
     * has nothing to write.
     */
    @Override
    public void onDialogClosed(boolean positiveResult) {

    }
}
