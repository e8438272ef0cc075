/*
 * A password dialog with six modes: set, modify, or clear the app password; clear a bound account;
 * authenticate; or confirm with an attention note. The current mode picks the title and layout,
 * which views bindViews styles, and which checks onConfirm runs. Callers create the dialog, call
 * setMode and the listener, target or callback setters, then showDialog. showDialog rebuilds the
 * content for the current mode. Only the positive button acts. Passwords are stored and compared
 * as MD5 hex. A failed check opens a fresh dialog in the same mode, with the error text shown.
 */
package com.velrodex.sms.ui2;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.util.PrivacySecuritySettings;
import com.velrodex.sms.dialog.ThemedAlertDialog;
import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.res.ResourceIds;
import com.velrodex.sms.prefs.ChatSettingsFragment;
import com.velrodex.sms.base.NightModeManager;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.ui.base.LayoutBinder;
import com.velrodex.v7.preference.MorePreference;

public class PasswordDialog extends ThemedAlertDialog.Builder implements DialogInterface.OnClickListener {
    /**
     * Mode numbers are compared with ==. The mode field starts at 0, which matches none of them,
     * so only the buttons are set up until setMode is called.
     */
    public static int MODE_SET = 1;
    public static int MODE_MODIFY = 2;
    public static int MODE_CLEAR = 3;
    public static int MODE_AUTH = 4;
    public static int MODE_CONFIRM = 5;
    public static int MODE_CLEAR_ACCOUNT = 6;
    private int mode;
    Context context;
    private OnAuthenticatedListener callback;
    private EditText currentPasswordEdit;
    private EditText newPasswordEdit;
    private EditText confirmPasswordEdit;
    private TextView errorTextView;
    private View dialogView;
    private String errorMessage = null;
    private String attentionText = null;
    private DialogInterface.OnClickListener positiveListener = null;
    private Object target;

    /**
     * Runs the style constructor first, and that calls setupDialog while mode is still 0. mode is
     * set to MODE_SET only afterwards, so the set-password layout is built when showDialog runs
     * setupDialog again.
     */
    public PasswordDialog(Context context, MorePreference morePreference) {
        this(context, NightModeManager.isNightModeActive() ? ResourceIds.AnimResources.defaultAlertDialogStyle
                : ResourceIds.AnimResources.defaultAlertDialogLightStyle);

        mode = MODE_SET;
        this.context = context;

    }


    public PasswordDialog(Context context) {
        super(context, NightModeManager.isNightModeActive() ? ResourceIds.AnimResources.defaultAlertDialogStyle
                : ResourceIds.AnimResources.defaultAlertDialogLightStyle);
        this.context = context;
        setupDialog();
    }

    public PasswordDialog(Context context, int style) {
        super(context, style);
        this.context = context;
        setupDialog();
    }

    /**
     * Replaces the current prompt with a new dialog that copies the mode, target, positive
     * listener and callback, and shows the message. The attention text is copied only in
     * MODE_CONFIRM, the only mode that displays it.
     */
    private void showErrorDialog(String message) {
        PasswordDialog dlg = new PasswordDialog(getContext(), null);
        dlg.setMode(mode);
        dlg.setErrorMessage(message);
        dlg.setTarget(target);
        dlg.setPositiveListener(positiveListener);
        dlg.setCallback(callback);
        if (mode == MODE_CONFIRM) {
            dlg.setAttentionText(attentionText);
        }
        dlg.showDialog();
    }

    /**
     * Hashes the typed text with AppUtils.md5Hex and compares it with the stored key ignoring
     * case, so upper- and lower-case hex digests both match.
     */
    private boolean checkPassword(String passwordText) {
        String pass = AppPrefs.getStoredKey(getContext());
        String tmp = AppUtils.md5Hex(passwordText);
        return pass.equalsIgnoreCase(tmp);
    }

    /**
     * Returns the ConfirmNewPassword field's text, or null when the layout has no such field.
     */
    private String getNewPasswordText() {
        if (confirmPasswordEdit != null) {
            return confirmPasswordEdit.getText().toString();
        }
        return null;
    }

    private String getCurrentPasswordText() {
        if (currentPasswordEdit != null) {
            return currentPasswordEdit.getText().toString();
        }
        return null;
    }

    /**
     * Returns the NewPassword field's text, or null when that field is absent.
     */
    private String getConfirmPasswordText() {
        if (newPasswordEdit != null) {
            return newPasswordEdit.getText().toString();
        }
        return null;
    }

    private void savePassword(String passwordText) {
        SharedPreferences prefs = CommonUtils.getDefaultPreferences(getContext());
        SharedPreferences.Editor editor = prefs.edit();
        // Only the MD5 hex of the password goes into default preferences under "hc_password".
        // commit writes it before the method returns.
        editor.putString("hc_password", AppUtils.md5Hex(passwordText));
        editor.commit();

    }

    private void refreshDialog() {
        setupDialog();
    }

    private void bindViews(View view) {
        currentPasswordEdit = (EditText) view.findViewById(ResourceIds.IdRes.CurrentPassword);
        newPasswordEdit = (EditText) view.findViewById(ResourceIds.IdRes.NewPassword);
        confirmPasswordEdit = (EditText) view.findViewById(ResourceIds.IdRes.ConfirmNewPassword);

        // Only the set-password layout has its two field labels retitled and recoloured here.
        // Focus starts on the new-password field.
        if (mode == MODE_SET) {

            TextView title = (TextView) view.findViewById(ResourceIds.IdRes.TextView02);
            title.setText(ResourceIds.StringRes.new_password_title);
            title.setTextColor(AppUtils.getSkinColor("dialog_color_text"));

            title = (TextView) view.findViewById(ResourceIds.IdRes.TextView03);
            title.setText(ResourceIds.StringRes.confirm_password_title);
            title.setTextColor(AppUtils.getSkinColor("dialog_color_text"));

            newPasswordEdit.requestFocus();

        } else if (mode == MODE_MODIFY) {
            LayoutBinder.bindLayout(ResourceIds.LayoutRes.modify_password_dialog, view);
            currentPasswordEdit.requestFocus();
        } else if (mode == MODE_CLEAR || mode == MODE_CLEAR_ACCOUNT) {
            LayoutBinder.bindLayout(ResourceIds.LayoutRes.clear_password_dialog, view);
            currentPasswordEdit.requestFocus();
        } else if (mode == MODE_AUTH || mode == MODE_CONFIRM) {
            LayoutBinder.bindLayout(ResourceIds.LayoutRes.auth_password_dialog, view);
        }

        if (mode == MODE_CLEAR_ACCOUNT) {
            TextView tv = (TextView) view.findViewById(ResourceIds.IdRes.TextView02);
            // Shows the bound account name in the label so the user knows which account's password
            // to enter.
            tv.setText(context.getString(ResourceIds.StringRes.account_s, AppPrefs.getBindValidateAccountName(context)));
        }

        // Each field is recoloured only if the inflated layout contains it, since layouts differ
        // by mode.
        if (confirmPasswordEdit != null) {
            confirmPasswordEdit.setTextColor(AppUtils.getSkinColor("dialog_color_text"));
        }

        if (currentPasswordEdit != null) {
            currentPasswordEdit.setTextColor(AppUtils.getSkinColor("dialog_color_text"));
        }

        if (newPasswordEdit != null) {
            newPasswordEdit.setTextColor(AppUtils.getSkinColor("dialog_color_text"));
        }


        errorTextView = (TextView) view.findViewById(ResourceIds.IdRes.ErrorMessage);
        // errorMessage is set only on dialogs built by showErrorDialog; otherwise the error line
        // stays hidden.
        if (errorMessage != null) {
            errorTextView.setText(errorMessage);
            errorTextView.setVisibility(View.VISIBLE);
        } else {
            errorTextView.setVisibility(View.GONE);
        }

        if (mode == MODE_CONFIRM) {
            TextView AttentionTV = (TextView) view.findViewById(ResourceIds.IdRes.AttentionTV);

            AttentionTV.setVisibility(View.VISIBLE);
            AttentionTV.setText(attentionText);
        }


    }

    /**
     * Runs only for the positive button. In every mode, blank input is reported first and then a
     * failed check, and only full success calls positiveListener, or in auth mode the callback and
     * target.
     */
    private void onConfirm() {
        if (mode == MODE_SET) {
            String newPass = getConfirmPasswordText();
            String confirmPass = getNewPasswordText();

            if (TextUtils.isEmpty(newPass) || TextUtils.isEmpty(confirmPass)) {
                showErrorDialog(getContext().getString(ResourceIds.StringRes.blank_password_error));
            } else if (!newPass.equalsIgnoreCase(confirmPass)) {
                showErrorDialog(getContext().getString(ResourceIds.StringRes.ne_new_confirm_password_error));
            } else {
                AppLog.logMessage("", "save password");
                savePassword(newPass);

                // The listener receives a null dialog and which = 0, so listeners must not rely on
                // either argument.
                if (positiveListener != null)
                    positiveListener.onClick(null, 0);

            }
        } else if (mode == MODE_MODIFY) {
            String passCurrent = getCurrentPasswordText();
            String newPass = getConfirmPasswordText();
            String confirmPass = getNewPasswordText();

            if (TextUtils.isEmpty(passCurrent) || TextUtils.isEmpty(newPass) || TextUtils.isEmpty(confirmPass)) {
                showErrorDialog(getContext().getString(ResourceIds.StringRes.blank_password_error));
            } else if (!checkPassword(passCurrent)) {
                showErrorDialog(getContext().getString(ResourceIds.StringRes.wrong_password_error));
            } else if (!newPass.equalsIgnoreCase(confirmPass)) {
                showErrorDialog(getContext().getString(ResourceIds.StringRes.ne_new_confirm_password_error));
            } else {
                AppLog.logMessage("", "save password");
                savePassword(newPass);
                if (positiveListener != null)
                    positiveListener.onClick(null, 0);
            }
        } else if (mode == MODE_CLEAR) {
            String passCurrent = getCurrentPasswordText();

            if (TextUtils.isEmpty(passCurrent)) {
                showErrorDialog(getContext().getString(ResourceIds.StringRes.blank_password_error));
            } else if (!checkPassword(passCurrent)) {
                showErrorDialog(getContext().getString(ResourceIds.StringRes.wrong_password_error));
            } else {
                // Clears the blacklist binding keys through AppPrefs after a successful check,
                // then shows a success toast.
                AppPrefs.clearBlacklistBindKeys(getContext());
                Toast.makeText(context, context.getString(ResourceIds.StringRes.key_sucess), Toast.LENGTH_SHORT).show();

                if (positiveListener != null)
                    positiveListener.onClick(null, 0);
            }
        } else if (mode == MODE_CLEAR_ACCOUNT) {
            String passCurrent = getCurrentPasswordText();

            if (TextUtils.isEmpty(passCurrent)) {
                showErrorDialog(getContext().getString(ResourceIds.StringRes.blank_password_error));
            } else if (!hcautz.getInstance().userInfoVerify(AppPrefs.getBindValidateAccountName(context), passCurrent)) {
                showErrorDialog(getContext().getString(ResourceIds.StringRes.wrong_password_error));
            } else {
                AppPrefs.clearBlacklistBindKeys(getContext());
                Toast.makeText(context, context.getString(ResourceIds.StringRes.key_sucess), Toast.LENGTH_SHORT).show();

                if (positiveListener != null)
                    positiveListener.onClick(null, 0);
            }
        } else if (mode == MODE_AUTH) {
            String passCurrent = getCurrentPasswordText();

            if (TextUtils.isEmpty(passCurrent)) {
                showErrorDialog(getContext().getString(ResourceIds.StringRes.blank_password_error));
            } else if (!checkPassword(passCurrent)) {
                showErrorDialog(getContext().getString(ResourceIds.StringRes.wrong_password_error));
            } else {
                AppLog.logMessage("", "auth ok");
                // The callback runs first. Then a PrivacySecuritySettings target opens the
                // blacklist if it is pending and otherwise rechecks its switch, while a
                // ChatSettingsFragment target opens the blacklist.
                if (callback != null) {
                    callback.onAuthenticated();
                }
                if (target != null) {
                    if (target instanceof PrivacySecuritySettings) {

                        if (((PrivacySecuritySettings) target).isBlacklistPending()) {
                            ((PrivacySecuritySettings) target).openBlacklistActivity();

                        } else {
                            ((PrivacySecuritySettings) target).checkBlacklistSwitch();
                        }
                    } else if (target instanceof ChatSettingsFragment) {
                        ((ChatSettingsFragment) target).openBlacklistActivity();

                    }
                }

            }
        } else if (mode == MODE_CONFIRM) {
            // Same checks as MODE_AUTH, but success is reported only through positiveListener.
            String passCurrent = getCurrentPasswordText();

            if (TextUtils.isEmpty(passCurrent)) {
                showErrorDialog(getContext().getString(ResourceIds.StringRes.blank_password_error));
            } else if (!checkPassword(passCurrent)) {
                showErrorDialog(getContext().getString(ResourceIds.StringRes.wrong_password_error));
            } else {
                AppLog.logMessage("", "auth ok");
                if (positiveListener != null)
                    positiveListener.onClick(null, 0);

            }
        }
    }


    private void setContentLayout(int layoutId) {
        // Inflates without a parent, makes the view the dialog's content, and then finds and
        // styles its fields with bindViews.
        dialogView = LayoutInflater.from(context).inflate(layoutId, null);
        setView(dialogView);
        bindViews(dialogView);
    }

    private void setupDialog() {
        // The title is picked first, then the layout; MODIFY reuses the set-password title. Both
        // buttons route to this object's onClick.
        if (mode == MODE_SET || mode == MODE_MODIFY) {
            setTitleRes(ResourceIds.StringRes.set_password_dialog_title);
        } else if (mode == MODE_CLEAR || mode == MODE_CLEAR_ACCOUNT) {
            setTitleRes(ResourceIds.StringRes.clear_password_dialog_title);
        } else if (mode == MODE_AUTH) {
            setTitleRes(ResourceIds.StringRes.auth_password_dialog_title);
        } else if (mode == MODE_CONFIRM) {
            setTitleRes(ResourceIds.StringRes.confirm);
        }
        if (mode == MODE_SET) {
            setContentLayout(ResourceIds.LayoutRes.new_password_dialog);
        } else if (mode == MODE_MODIFY) {
            setContentLayout(ResourceIds.LayoutRes.modify_password_dialog);
        } else if (mode == MODE_CLEAR || mode == MODE_CLEAR_ACCOUNT) {
            setContentLayout(ResourceIds.LayoutRes.clear_password_dialog);
        } else if (mode == MODE_AUTH || mode == MODE_CONFIRM) {
            setContentLayout(ResourceIds.LayoutRes.auth_password_dialog);
        }

        positiveButtonText(getContext().getString(ResourceIds.StringRes.yes), this);
        negativeButtonText(getContext().getString(ResourceIds.StringRes.no), this);


    }


    @Override
    public AlertDialog showDialog() {
        // Rebuilding here means that mode, error text and attention text set after construction
        // show up in the dialog.
        setupDialog();
        return super.showDialog();
    }


    public int getMode() {
        return mode;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        switch (i) {
            // BUTTON1 is the positive button and BUTTON2 the negative one. Only the positive
            // button runs onConfirm, and the others are only logged.
            case DialogInterface.BUTTON1:
                AppLog.logMessage("", "button1 click");

                onConfirm();

                break;
            case DialogInterface.BUTTON2:
                AppLog.logMessage("", "button2 click");
                break;

            case DialogInterface.BUTTON3:
                AppLog.logMessage("", "button3 click");
                break;

            default:
                break;
        }


    }

    public void setAttentionText(String attentionText) {
        this.attentionText = attentionText;
    }

    public void setCallback(OnAuthenticatedListener callback) {
        this.callback = callback;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }


    public void setPositiveListener(DialogInterface.OnClickListener positiveListener) {
        this.positiveListener = positiveListener;
    }

    public void setTarget(Object target) {
        this.target = target;
    }

    /**
     * Only stores the mode; the layout follows it the next time showDialog runs.
     */
    public ThemedAlertDialog.Builder setMode(int mode) {
        this.mode = mode;
        return this;
    }

    /**
     * Called in MODE_AUTH after a correct password, before the target is acted on.
     */
    public interface OnAuthenticatedListener {
        void onAuthenticated();
    }

}
