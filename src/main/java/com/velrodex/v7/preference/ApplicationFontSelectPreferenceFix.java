/*
 * Font selection preference that adds nothing to FontSelectDialogPreferenceFix: its constructors
 * and onClick forward straight to the superclass.
 */
package com.velrodex.v7.preference;

import android.content.Context;

import com.velrodex.sms.preference.BasePreferenceFragment;

public class ApplicationFontSelectPreferenceFix extends FontSelectDialogPreferenceFix {
    public ApplicationFontSelectPreferenceFix(Context context) {
        super(context);
    }

    public ApplicationFontSelectPreferenceFix(Context context, BasePreferenceFragment fragment) {
        super(context, fragment);
    }

    @Override
    protected void onClick() {


        // Click handling is left entirely to the superclass.
        super.onClick();

    }


}
