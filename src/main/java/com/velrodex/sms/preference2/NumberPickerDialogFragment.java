/*
 * Preference dialog that edits an integer with a ValuePicker limited to the preference's minimum
 * and maximum. On a fresh start onCreate copies the value, range, texts, layout and icon from the
 * NumberPickerPreferenceFix; after recreation it restores the texts, layout and icon from
 * saved-state keys. onCreateDialog builds a themed dialog, binds the picker through
 * onBindDialogView and asks for the soft keyboard. On a positive close, onDialogClosed writes the
 * picker's value back if the preference's change listener accepts it.
 */
package com.velrodex.sms.preference2;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.DialogPreference;
import androidx.preference.PreferenceDialogFragmentCompat;

import com.velrodex.sms.dialog.ThemedAlertDialog;
import com.velrodex.sms.res.ResourceIds;
import com.velrodex.sms.widget4.ValuePicker;
import com.velrodex.v7.preference.NumberPickerPreferenceFix;

public class NumberPickerDialogFragment extends PreferenceDialogFragmentCompat {

    /**
     * Key under which onSaveInstanceState stores value.
     */
    private static final String TEXT_KEY = "NumberPickerPreferenceDialogFragmentCompatFix.text";

    /**
     * Assigned only on a fresh start; onDialogClosed reaches the preference through getPreference
     * instead.
     */
    private NumberPickerPreferenceFix preference;
    private ValuePicker numberPicker;
    private int value;
    private int state;
    private CharSequence dialogTitle;
    private CharSequence positiveText;
    private CharSequence negativeText;
    private CharSequence message;
    /**
     * Kept as a bitmap drawable so any icon, whatever its drawable type, is shown in bitmap form.
     */
    private BitmapDrawable dialogIcon;
    private int layoutResource;
    private int minValue;
    private int maxValue;

    /**
     * Casts whatever getPreference returns, so it throws ClassCastException if the key names
     * another preference type.
     */
    private NumberPickerPreferenceFix getNumberPickerPreference() {
        return (NumberPickerPreferenceFix) getPreference();
    }

    /**
     * Returns a new instance of {@link NumberPickerDialogFragment}.
     */
    public static NumberPickerDialogFragment newInstance(String key) {
        NumberPickerDialogFragment fragment = new NumberPickerDialogFragment();
        Bundle b = new Bundle(1);
        b.putString(ARG_KEY, key);
        fragment.setArguments(b);
        return fragment;
    }

    private void requestInputMethod(Dialog dialog) {
        Window window = dialog.getWindow();
        // Asks for the soft keyboard to stay visible whenever this dialog's window has focus.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected boolean needInputMethod() {
        // We want the input method to show, if possible, when dialog is displayed
        return true;
    }

    @Override
    protected void onBindDialogView(View view) {
        super.onBindDialogView(view);

        numberPicker=(ValuePicker)view.findViewById(ResourceIds.IdRes.number_picker);
        // The range is set before setCurrent so the initial value is placed within [minValue,
        // maxValue].
        numberPicker.setRange(minValue,maxValue);
        numberPicker.setSpeed(150L);

        if (numberPicker == null) {
            throw new IllegalStateException("Dialog view must contain an EditText with id @android:id/edit");
        }

        // Shows the value copied from the preference in onCreate.
        numberPicker.setCurrent(value);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /*
         * Obtain the preference associated with this dialog. TargetFragment
         * must implement DialogPreference.TargetFragment.
         */
        final Fragment targetFragment = getTargetFragment();
        if (!(targetFragment instanceof DialogPreference.TargetFragment)) {
            throw new IllegalStateException("Target fragment must implement TargetFragment interface");
        }
        final DialogPreference.TargetFragment fragment = (DialogPreference.TargetFragment) targetFragment;
        final String key = getArguments().getString(ARG_KEY);
        if (savedInstanceState == null) {
            preference = (NumberPickerPreferenceFix) fragment.findPreference(key);
            value = preference.getValue();
            dialogTitle = preference.getDialogTitle();
            minValue=preference.getMinValue();
            maxValue=preference.getMaxValue();
            positiveText = preference.getPositiveButtonText();
            negativeText = preference.getNegativeButtonText();
            message = preference.getDialogMessage();
            layoutResource = preference.getDialogLayoutResource();

            final Drawable icon = preference.getDialogIcon();
            // Bitmap icons and null are kept as they are; other drawables are drawn into an
            // ARGB_8888 bitmap of their intrinsic size, e.g. a 24x24 vector becomes a 24x24
            // bitmap.
            if (icon == null || icon instanceof BitmapDrawable) {
                dialogIcon = (BitmapDrawable) icon;
            } else {
                Bitmap bitmap = Bitmap.createBitmap(icon.getIntrinsicWidth(), icon.getIntrinsicHeight(),
                        Bitmap.Config.ARGB_8888);
                final Canvas canvas = new Canvas(bitmap);
                icon.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                icon.draw(canvas);
                dialogIcon = new BitmapDrawable(getResources(), bitmap);
            }
        } else {
            // Restores from keys matching those the base preference dialog writes in its own saved
            // state; the icon comes back as a parcelled Bitmap.
            dialogTitle = savedInstanceState.getCharSequence("PreferenceDialogFragment.title");
            positiveText = savedInstanceState.getCharSequence("PreferenceDialogFragment.positiveText");
            negativeText = savedInstanceState.getCharSequence("PreferenceDialogFragment.negativeText");
            message = savedInstanceState.getCharSequence("PreferenceDialogFragment.message");
            layoutResource = savedInstanceState.getInt("PreferenceDialogFragment.layout", 0);
            Bitmap bitmap = (Bitmap) savedInstanceState.getParcelable("PreferenceDialogFragment.icon");
            if (bitmap != null) {
                dialogIcon = new BitmapDrawable(getResources(), bitmap);
            }
        }
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final FragmentActivity context = getActivity();
        // Starts each new dialog in the negative state.
        state = DialogInterface.BUTTON_NEGATIVE;
        // Title, icon and both buttons come from the fields filled in onCreate; button clicks are
        // routed to this fragment.
        final ThemedAlertDialog.Builder builder = ThemedAlertDialog.Builder.createAdaptive(context).setTitle(dialogTitle).setIcon(dialogIcon).positiveButtonText(positiveText, this).negativeButtonText(negativeText, this);
        // When no layout is inflated, the dialog shows the preference's message instead of the
        // picker.
        View contentView = onCreateDialogView(context);
        if (contentView != null) {
            onBindDialogView(contentView);
            builder.setView(contentView);
        } else {
            builder.setMessage(message);
        }
        final AlertDialog dialog = builder.build();
        // needInputMethod returns true here, so the keyboard request is always made.
        if (needInputMethod()) {
            requestInputMethod(dialog);
        }
        return dialog;
    }

    @Override
    public void onDialogClosed(boolean positiveResult) {
        if (positiveResult) {
            // The change listener can veto: if callChangeListener returns false, the stored value
            // is left unchanged.
            int value = numberPicker.getCurrent();
            if (getNumberPickerPreference().callChangeListener(value)) {
                getNumberPickerPreference().setValue(value);
            }
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(TEXT_KEY, value);
    }
}
