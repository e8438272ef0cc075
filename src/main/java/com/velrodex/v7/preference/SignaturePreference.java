/*
 * A switch preference for a per-account message signature, where signatureType C or D chooses
 * which AppPrefs calls store and read the text and the enabled flag. Turning the switch on while
 * the stored signature is empty opens the edit dialog and rejects the change; clicking the row
 * opens the same dialog. Confirming the dialog saves the text, resets the summary to it or to a
 * hint, and saves the checkbox as the enabled flag.
 */
package com.velrodex.v7.preference;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.preference.Preference;

import com.velrodex.nextsms.MmsApp;
import com.velrodex.sms.dialog2.ThemedAlertDialog;
import com.velrodex.sms.hk.ResourceIds;
import com.velrodex.sms.listener.OnViewClickListener;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.skinwidget.CheckBoxView;
import com.velrodex.sms.skinwidget.EditTextView;

public class SignaturePreference extends SwitchCustonPreferenceFix implements OnViewClickListener {
    /**
     * Values for signatureType; any other value makes saveEnabled and saveSignature do nothing
     * while loading falls back to the C path.
     */
    public static final int C = 0;
    public static final int D = 1;
    private int signatureType;//0 is mms ,1 is sim2
    private String accountKey;
    private String signatureKey;
    private String displayTitle;


    public SignaturePreference(Context context, String accountKey) {
        this(context, C, accountKey);

    }


    public SignaturePreference(Context context, final int signatureType, String accountKey) {
        super(context);
        this.accountKey = accountKey;
        this.signatureType = signatureType;
        // The listener reads the field at change time, so a later setSignatureType is honored;
        // returning false keeps the switch off.
        setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                String signatureText = loadSignature(SignaturePreference.this.signatureType);
                if (TextUtils.isEmpty(signatureText)) {
                    showEditDialog(SignaturePreference.this.signatureType);
                    return false;
                }

                return true;
            }
        });
        // Installs this class as the click handler only when no click listener is already set.
        if (clickListener == null)
            setClickListener(this);

    }

    private void saveEnabled(int signatureType, boolean enabled) {

        // Stores the enabled flag through the call that matches the signature type.
        if (signatureType == C)
            AppPrefs.setMmsSignatureEnabled(enabled, accountKey);
        else if (D == signatureType)
            AppPrefs.setSim2MmsSignatureEnabled(enabled, accountKey);

    }

    private void saveSignature(int signatureType, String signaTxt) {
        if (signatureType == C)
            AppPrefs.setPrivateMmsChannel(signaTxt, accountKey);
        else if (D == signatureType)
            AppPrefs.savePrefForSender(getContext(), accountKey, signaTxt);

    }

    /**
     * Prefills the editor with the stored text and the checkbox with the stored flag for the given
     * type.
     */
    private void showEditDialog(final int signatureType) {
        final Context context = getContext();
        final String value = loadSignature(signatureType);
        String title = context.getString(ResourceIds.StringRes.title_input_signatrue);

        String checkText = context.getString(ResourceIds.StringRes.pref_enable_mms_signature_summary);
        String hint = context.getString(ResourceIds.StringRes.pref_personal_signature_sub);
        boolean isChecked;
        if (signatureType == D)
            isChecked = AppPrefs.getSim2SignatureEnabled(context, accountKey);
        else
            isChecked = AppPrefs.isMmsSignatureEnabled(context, accountKey);

        com.velrodex.sms.dialog.ThemedAlertDialog.Builder builder = ThemedAlertDialog.Builder.createAdaptive(context);
        builder.setTitle(title);
        View contentView = LayoutInflater.from(builder.getContext()).inflate(ResourceIds.LayoutRes.alert_dialog_velrodex_sigedit, null);
        final EditTextView editText = (EditTextView) contentView.findViewById(ResourceIds.IdRes.editorText_et);
        final CheckBoxView checkBox = (CheckBoxView) contentView.findViewById(ResourceIds.IdRes.confirmInfo_cb);
        checkBox.setText(checkText);
        checkBox.setChecked(isChecked);
        editText.setHint(hint);
        editText.setText(value);
        builder.setView(contentView);
        builder.negativeButtonRes(ResourceIds.StringRes.main_cancel, null);
        builder.positiveButtonRes(ResourceIds.StringRes.main_confirm, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The text is saved before it is reloaded, so the summary shows what was stored;
                // an empty result shows the hint instead.
                saveSignature(signatureType, editText.getText().toString());
                String signatureText;
                signatureText = context.getString(ResourceIds.StringRes.pref_personal_signature_sub);
                String value = loadSignature(signatureType);
                setSummary(TextUtils.isEmpty(value) ? signatureText : value);
                saveEnabled(signatureType, checkBox.isChecked());
                dialog.dismiss();

            }
        });
        builder.build().show();

    }

    /**
     * Reads the stored signature through the AppPrefs call for D, and through the other call for
     * every other type.
     */
    private String loadSignature(final int signatureType) {
        return D == signatureType ? AppPrefs.getAuPref(MmsApp.getAppContext(), accountKey) : AppPrefs.getSigText(MmsApp.getAppContext(), accountKey);
    }

    /**
     * Without an explicit title, falls back to an AppPrefs value chosen by type.
     */
    public String getDisplayTitle() {
        if (TextUtils.isEmpty(displayTitle))
            return signatureType == C ? AppPrefs.filePanelState : AppPrefs.keyAu;
        return displayTitle;
    }

    public int getSignatureType() {
        return signatureType;
    }

    public void setSignatureKey(String signatureKey) {
        this.signatureKey = signatureKey;
    }

    public void setDisplayTitle(String displayTitle) {
        this.displayTitle = displayTitle;
    }

    public void setSignatureType(int signatureType) {
        this.signatureType = signatureType;
    }

    @Override
    public void onClick(View v) {
        showEditDialog(signatureType);
    }

    /**
     * Without an explicit key, returns a fixed key name chosen by type.
     */
    public String getSignatureKey() {
        if (TextUtils.isEmpty(signatureKey))
            return signatureType == C ? "pref_enable_mms_signature" : "pref_sim2_enable_mms_signature";
        return signatureKey;
    }
}
