package com.velrodex.v7.preference;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.preference.Preference;

import com.velrodex.sms.dialog.ThemedAlertDialog;
import com.velrodex.sms.listener.OnViewClickListener;
import com.velrodex.sms.res.ResourceIds;
import com.velrodex.sms.skinwidget.CheckBoxView;
import com.velrodex.sms.skinwidget.EditTextView;
import com.velrodex.sms.util.AppPrefs;

/**
 * Switch that also holds a text value under keyName and an optional checkbox flag under
 * checkedKey, both in storeName; the text is edited in a dialog.
 */
public class DoubleKeySwitchPreference extends SwitchCustonPreferenceFix implements OnViewClickListener {
    private static final String TAG = "DoubleKeySwitchPreference";

    private String keyName;
    private String checkedKey;
    private String checkBoxLabel;
    private String hintText;
    private String fallbackValue;
    private boolean showCheckBox = true;

    private String storeName;

    public DoubleKeySwitchPreference(Context context, String storeName) {
        super(context);
        this.storeName = storeName;
        // readText falls back to fallbackValue, so a non-empty fallback lets the switch change
        // even with nothing stored. When the change is vetoed, the user must flip the switch again
        // after saving text.
        setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                String storeValue = readText();
                if (!TextUtils.isEmpty(storeValue)) return true;

                // No text stored yet: ask for it before the switch may change
                showEditDialog();
                return false;
            }
        });
        if (clickListener == null)
            setClickListener(this);
    }

    private void saveText(String text) {
        // Without keyName the text is not saved.
        if (TextUtils.isEmpty(keyName)) return;

        AppPrefs.putScopedString(keyName, text, storeName);
    }

    private void saveChecked(boolean checked) {
        // Without checkedKey the flag is not saved.
        if (TextUtils.isEmpty(checkedKey)) return;

        AppPrefs.saveBooleanPref(checkedKey, checked, storeName);
    }

    /**
     * The editor opens pre-filled with the current text, stored or fallback, and the stored
     * checkbox state.
     */
    private void showEditDialog() {
        final Context context = getContext();
        final String existingText = readText();
        final String title = getTitle().toString();
        final String checkboxLabel = this.checkBoxLabel;
        final String hint = this.hintText;
        final boolean isChecked = isCheckedStored();

        ThemedAlertDialog.Builder dialogBuilder = ThemedAlertDialog.Builder.createAdaptive(context);
        dialogBuilder.setTitle(title);

        View dialogView = LayoutInflater.from(dialogBuilder.getContext()).inflate(ResourceIds.LayoutRes.alert_dialog_velrodex_sigedit, null);
        final EditTextView editText = (EditTextView) dialogView.findViewById(ResourceIds.IdRes.editorText_et);
        CheckBoxView checkBoxView = (CheckBoxView) dialogView.findViewById(ResourceIds.IdRes.confirmInfo_cb);
        checkBoxView.setText(checkboxLabel);
        checkBoxView.setChecked(isChecked);
        final CheckBoxView checkBox = checkBoxView;

        if (!showCheckBox) {
            checkBoxView.setVisibility(View.GONE);
        }

        editText.setHint(hint);
        if (!TextUtils.isEmpty(existingText))
            editText.setText(existingText);

        dialogBuilder.setView(dialogView);
        // Cancel writes nothing.
        dialogBuilder.negativeButtonRes(ResourceIds.StringRes.main_cancel, null);
        dialogBuilder.positiveButtonRes(ResourceIds.StringRes.main_confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The text is saved and then read back, so the summary shows the typed text. If
                // the field was left empty, it shows the fallback, or the hint when there is no
                // fallback either.
                saveText(editText.getText().toString());
                String text = readText();
                if (TextUtils.isEmpty(text))
                    text = hint;
                setSummary(text);
                // A hidden checkbox never overwrites the stored flag.
                if (showCheckBox) {
                    saveChecked(checkBox.isChecked());
                }
                dialog.dismiss();
            }
        });

        dialogBuilder.build().show();
    }

    private boolean readCheckedState() {
        if (TextUtils.isEmpty(getKey())) return false;

        return AppPrefs.getBooleanWithFallback(getContext(), getKey(), (Boolean) defaultValue, storeName);
    }

    private String readText() {
        // Returns "" without keyName. An empty stored value is replaced by fallbackValue, which is
        // null if setFallbackValue was never called.
        if (TextUtils.isEmpty(keyName)) return "";

        String value = AppPrefs.getStringForKey(getContext(), keyName, getFallbackValue(), storeName);
        if (TextUtils.isEmpty(value))
            value = getFallbackValue();

        return value;
    }

    public boolean isCheckedStored() {
        // Yields true when nothing is stored under checkedKey.
        return AppPrefs.getBooleanWithFallback(getContext(), checkedKey, true, storeName);
    }

    public void setFallbackValue(String fallbackValue) {
        this.fallbackValue = fallbackValue;
    }

    public void setCheckBoxLabel(String checkBoxLabel) {
        this.checkBoxLabel = checkBoxLabel;
    }

    public void setCheckedKey(String checkedKey) {
        this.checkedKey = checkedKey;
    }

    public void setHintText(String hintText) {
        this.hintText = hintText;
    }

    public void setShowCheckBox(boolean showCheckBox) {
        this.showCheckBox = showCheckBox;
    }

    public void setKeyName(String keyName) {
        this.keyName = keyName;
    }

    @Override
    public void onClick(View v) {
        showEditDialog();
    }

    public String getFallbackValue() {
        return fallbackValue;
    }
}
