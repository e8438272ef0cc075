package com.velrodex.sender;

import android.content.Context;
import android.content.DialogInterface;

import com.velrodex.sms.dialog.ThemedAlertDialog;
import com.velrodex.sms.resources.ResourceIds;

import lib.view.preference.EditTextPreference;

/**
 * The MMS carrier mode: "smart" (detected), "list" (picked from the carrier list; APN data may
 * follow after ",,,") or "manual" (the MMSC/proxy fields). Its dialog offers the three modes
 * (mms_carrier_mode_entries, in that order); commitValue stores the one picked.
 */
public class HcCarrierSettingPreference extends EditTextPreference {
    private static final String[] MODES = {"smart", "list", "manual"};
    private String pickedMode;

    public HcCarrierSettingPreference(Context context) {
        super(context);
    }

    private static int indexOfMode(String value) {
        String mode = value == null ? "" : value.split(",,,")[0];
        for (int i = 0; i < MODES.length; i++) {
            if (MODES[i].equalsIgnoreCase(mode)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Adds the mode list to the dialog; a pick is kept until commitValue.
     */
    public void buildDialogView(ThemedAlertDialog.Builder builder) {
        pickedMode = null;
        CharSequence[] entries = getContext().getResources().getTextArray(ResourceIds.ArrayRes2.mms_carrier_mode_entries);
        builder.singleChoiceSelected(entries, indexOfMode(getText()), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which >= 0 && which < MODES.length) {
                    pickedMode = MODES[which];
                }
            }
        });
    }

    /**
     * Stores the mode picked in the dialog (a kept mode keeps its APN data), if the change
     * listener accepts it.
     */
    public void commitValue() {
        if (pickedMode == null) {
            return;
        }
        String value = indexOfMode(getText()) == indexOfMode(pickedMode) ? getText() : pickedMode;
        if (callChangeListener(value)) {
            setText(value);
        }
    }

    /**
     * Stores the current value again.
     */
    public void persistText() {
        setText(getText());
    }
}
