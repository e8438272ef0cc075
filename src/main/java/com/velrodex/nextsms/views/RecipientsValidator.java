package com.velrodex.nextsms.views;

import android.widget.AutoCompleteTextView;

import com.velrodex.sms.util.AppUtils;

/**
 * Checks each recipient of the recipients editor: a well-formed SMS address. An invalid one is
 * left as typed; the quick compose counts it as an invalid recipient.
 */
public class RecipientsValidator implements AutoCompleteTextView.Validator {

    public RecipientsValidator(RecipientsEditor editor) {
    }

    @Override
    public boolean isValid(CharSequence text) {
        return AppUtils.isValidSmsAddress(text.toString().trim());
    }

    @Override
    public CharSequence fixText(CharSequence invalidText) {
        return invalidText;
    }
}
