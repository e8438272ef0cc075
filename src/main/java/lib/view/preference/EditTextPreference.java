package lib.view.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;

/**
 * A dialog preference that holds one line of text (EditTextPreferenceDialog edits it), with a hint
 * shown in the empty field.
 */
public class EditTextPreference extends DialogPreference {
    private String text;
    private CharSequence hintText;

    public EditTextPreference(Context context) {
        super(context);
    }

    /**
     * Stores the text; the row and its dependents are refreshed when it changes.
     */
    public void setText(String text) {
        boolean wasBlocking = shouldDisableDependents();
        this.text = text;
        persistString(text);
        boolean isBlocking = shouldDisableDependents();
        if (isBlocking != wasBlocking) {
            notifyDependencyChange(isBlocking);
        }
        notifyChanged();
    }

    public String getText() {
        return text;
    }

    public void setHint(CharSequence hintText) {
        this.hintText = hintText;
    }

    public CharSequence getHintText() {
        return hintText;
    }

    public boolean isSingleLine() {
        return true;
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        return a.getString(index);
    }

    @Override
    protected void onSetInitialValue(Object defaultValue) {
        setText(getPersistedString((String) defaultValue));
    }

    @Override
    public boolean shouldDisableDependents() {
        return TextUtils.isEmpty(text) || super.shouldDisableDependents();
    }
}
