package com.velrodex.sms.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.os.Bundle;
import android.provider.Telephony;
import android.text.TextUtils;

import com.velrodex.app.nextsms.R;
import com.velrodex.sms.ui.base.AppLog;

/**
 * Shows a class 0 ("flash") SMS at once, over whatever is on screen: the sender and the text, which
 * the user may save into the inbox; otherwise it is not stored.
 */
public class ClassZeroActivity extends Activity {
    private static final String TAG = "ClassZeroActivity";
    public static final String EXTRA_MESSAGE = "CLASS_ZERO_MESSAGE_KEY";
    public static final String EXTRA_ADDRESS = "CLASS_ZERO_ADDRESS_KEY";
    public static final String EXTRA_SUB_ID = "CLASS_ZERO_NETWORK_TYPE_KEY";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String body = getIntent().getStringExtra(EXTRA_MESSAGE);
        final String address = getIntent().getStringExtra(EXTRA_ADDRESS);
        final int subId = getIntent().getIntExtra(EXTRA_SUB_ID, -1);
        if (TextUtils.isEmpty(body)) {
            finish();
            return;
        }
        new AlertDialog.Builder(this)
                .setTitle(address)
                .setMessage(body)
                .setCancelable(true)
                .setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        saveToInbox(address, body, subId);
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        finish();
                    }
                })
                .show();
    }

    private void saveToInbox(String address, String body, int subId) {
        ContentValues values = new ContentValues(5);
        values.put(Telephony.Sms.ADDRESS, address);
        values.put(Telephony.Sms.BODY, body);
        values.put(Telephony.Sms.DATE, System.currentTimeMillis());
        values.put(Telephony.Sms.READ, 1);
        if (subId >= 0) {
            values.put(Telephony.Sms.SUBSCRIPTION_ID, subId);
        }
        try {
            getContentResolver().insert(Telephony.Sms.Inbox.CONTENT_URI, values);
        } catch (RuntimeException e) {
            AppLog.logMessage(TAG, "class 0 message not saved: " + e);
        }
    }
}
