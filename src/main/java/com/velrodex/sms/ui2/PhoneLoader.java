/*
 * Background job that adds each of the activity's preset phones to the selection, then signals
 * PhoneLoadHandler on the main looper to show the contact fragment.
 */
package com.velrodex.sms.ui2;

import android.os.Handler;
import android.os.Looper;

import com.velrodex.sms.contact.PhoneNumberHelper;
import com.velrodex.sms.group2.ContactFragment;

class PhoneLoader implements Runnable {
    final ContactSelectActivity2 activity;
    final ContactFragment fragment;
    private Handler handler;

    PhoneLoader(ContactSelectActivity2 activity, ContactFragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
        handler = new PhoneLoadHandler(this, Looper.getMainLooper());
    }

    @Override
    public void run() {
        // Each phone is resolved by PhoneNumberHelper and used as both name and value, and only
        // the last call refreshes the menu; phones must be non-null.
        for (int i = 0; i < activity.phones.length; i++) {
            String phone = PhoneNumberHelper.getIdentifiedAddress(activity.phones[i]);
            activity.addPhone(phone, phone, i == activity.phones.length - 1);
        }
        handler.sendEmptyMessage(0);
    }

}
