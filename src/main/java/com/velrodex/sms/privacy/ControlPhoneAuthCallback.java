package com.velrodex.sms.privacy;

import android.app.Activity;
import android.view.View;

import com.velrodex.sms.dialog2.DialogViews;
import com.velrodex.sms.dialog2.ThemedAlertDialog;
import com.velrodex.sms.res.R;
import com.velrodex.sms.tint.TintEditText;
import com.velrodex.sms.util.PasswordVerifyDialog;

import lib.view.preference.Preference;

class ControlPhoneAuthCallback implements PasswordVerifyDialog.ResultListener {

    final Activity activity;
    final String key;
    final Preference preference;
    final int requestCode;

    ControlPhoneAuthCallback(Activity activity, String key, Preference preference, int requestCode) {
        this.activity = activity;
        this.key = key;
        this.preference = preference;
        this.requestCode = requestCode;
    }

    @Override
    public void onSuccess(Object param) {
        com.velrodex.sms.dialog.ThemedAlertDialog.Builder builder = ThemedAlertDialog.Builder.createAdaptive(activity);
        View content = DialogViews.createEditorContent(activity, 0,key);
        final TintEditText editText = (TintEditText) content.findViewById(R.id.editorText_et);
        editText.setHint(R.string.privacy_contact_add_from_input);
        builder.setTitleRes(R.string.enter_manually);
        builder.setView(content);
        builder.positiveButtonRes(R.string.yes, new PhoneInputClickListener(this,editText));
        builder.negativeButtonRes(R.string.no,null);
        builder.show2();
    }

    @Override
    public void onFailure(Object param) {

    }
}
