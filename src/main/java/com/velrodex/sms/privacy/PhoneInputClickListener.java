package com.velrodex.sms.privacy;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import com.velrodex.sms.res.R;
import com.velrodex.sms.tint.TintEditText;

class PhoneInputClickListener implements DialogInterface.OnClickListener {

    final ControlPhoneAuthCallback owner;
    final TintEditText input;

    PhoneInputClickListener(ControlPhoneAuthCallback owner, TintEditText input) {
        this.owner = owner;
        this.input = input;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String phone=input.getText().toString();
        if (TextUtils.isEmpty(phone)) {//清空号码设置
            if (owner.preference.persistValue(phone))
                owner.preference.setSummary(owner.activity.getString(R.string.no_setting));
        } else {
            Intent intent= MessageForwardUtil.createPhoneIntent(owner.activity,phone);
            owner.activity.startActivityForResult(intent, owner.requestCode);
        }
    }
}
