package lib.view.preference;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.TypedArrayUtils;
import androidx.preference.PreferenceManager;
import androidx.preference.R;

import com.velrodex.sms.preference.BasePreferenceFragment;

/**
 * A preference that opens a dialog when clicked. It holds the dialog's title, message, icon, layout
 * and button texts (getDialogText is the neutral button's); the dialog itself comes from the
 * fragment's onDisplayPreferenceDialog (BasePreferenceFragment.createDialogFragment).
 */
public class DialogPreference extends Preference {
    protected Context context;
    private CharSequence dialogTitle;
    private CharSequence dialogMessage;
    private Drawable dialogIcon;
    private CharSequence positiveButtonText;
    private CharSequence negativeButtonText;
    private CharSequence dialogText;
    private int dialogLayoutResId;

    public DialogPreference(Context context) {
        this(context, (AttributeSet) null);
    }

    @SuppressLint("RestrictedApi")
    public DialogPreference(Context context, AttributeSet attrs) {
        this(context, attrs, TypedArrayUtils.getAttr(context, R.attr.dialogPreferenceStyle, android.R.attr.dialogPreferenceStyle));
    }

    public DialogPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    @SuppressLint("RestrictedApi")
    public DialogPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DialogPreference, defStyleAttr, defStyleRes);
        dialogTitle = TypedArrayUtils.getString(a, R.styleable.DialogPreference_dialogTitle, R.styleable.DialogPreference_android_dialogTitle);
        if (dialogTitle == null) {
            dialogTitle = getTitle();
        }
        dialogMessage = TypedArrayUtils.getString(a, R.styleable.DialogPreference_dialogMessage, R.styleable.DialogPreference_android_dialogMessage);
        dialogIcon = TypedArrayUtils.getDrawable(a, R.styleable.DialogPreference_dialogIcon, R.styleable.DialogPreference_android_dialogIcon);
        positiveButtonText = TypedArrayUtils.getString(a, R.styleable.DialogPreference_positiveButtonText, R.styleable.DialogPreference_android_positiveButtonText);
        negativeButtonText = TypedArrayUtils.getString(a, R.styleable.DialogPreference_negativeButtonText, R.styleable.DialogPreference_android_negativeButtonText);
        dialogLayoutResId = TypedArrayUtils.getResourceId(a, R.styleable.DialogPreference_dialogLayout, R.styleable.DialogPreference_android_dialogLayout, 0);
        a.recycle();
    }

    public DialogPreference(Context context, BasePreferenceFragment changeObserver) {
        this(context, (AttributeSet) null);
        this.changeObserver = changeObserver;
    }

    public void setDialogTitle(CharSequence dialogTitle) {
        this.dialogTitle = dialogTitle;
    }

    public void setDialogTitle(int dialogTitleResId) {
        setDialogTitle(context.getString(dialogTitleResId));
    }

    public CharSequence getDialogTitle() {
        return dialogTitle;
    }

    public void setDialogMessage(CharSequence dialogMessage) {
        this.dialogMessage = dialogMessage;
    }

    public void setDialogMessage(int dialogMessageResId) {
        setDialogMessage(context.getString(dialogMessageResId));
    }

    public CharSequence getDialogMessage() {
        return dialogMessage;
    }

    public void setDialogIcon(Drawable dialogIcon) {
        this.dialogIcon = dialogIcon;
    }

    public void setDialogIcon(int dialogIconRes) {
        dialogIcon = ContextCompat.getDrawable(context, dialogIconRes);
    }

    public Drawable getDialogIcon() {
        return dialogIcon;
    }

    public void setPositiveButtonText(CharSequence positiveButtonText) {
        this.positiveButtonText = positiveButtonText;
    }

    public void setPositiveButtonText(int positiveButtonTextResId) {
        setPositiveButtonText(context.getString(positiveButtonTextResId));
    }

    public CharSequence getPositiveButtonText() {
        return positiveButtonText;
    }

    public void setNegativeButtonText(CharSequence negativeButtonText) {
        this.negativeButtonText = negativeButtonText;
    }

    public void setNegativeButtonText(int negativeButtonTextResId) {
        setNegativeButtonText(context.getString(negativeButtonTextResId));
    }

    public CharSequence getNegativeButtonText() {
        return negativeButtonText;
    }

    /**
     * The neutral button's text; null shows no neutral button.
     */
    public void setDialogText(CharSequence dialogText) {
        this.dialogText = dialogText;
    }

    public CharSequence getDialogText() {
        return dialogText;
    }

    public void setDialogLayoutResource(int dialogLayoutResId) {
        this.dialogLayoutResId = dialogLayoutResId;
    }

    public int getDialogLayoutResource() {
        return dialogLayoutResId;
    }

    /**
     * true stores the value in the platform SharedPreferences, false in PrefStore.
     */
    public void setUseSharedPreferences(boolean useSharedPreferences) {
        setUsePlatformStorage(useSharedPreferences);
    }

    @Override
    protected void onClick() {
        PreferenceManager preferenceManager = getPreferenceManager();
        if (preferenceManager != null) {
            preferenceManager.showDialog(this);
        }
    }
}
