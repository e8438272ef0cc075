package com.velrodex.v7.preference;

import android.content.Context;
import android.content.DialogInterface;

import androidx.preference.Preference;

import com.velrodex.sms.dialog.ThemedAlertDialog;
import com.velrodex.sms.preference.BasePreferenceFragment;

/**
 * Row that previews a notification: showTestDialog shows the dialog title and message, and its
 * positive button runs the test callback (which posts the test notification).
 */
public class TestPreferenceFix extends PreferenceFix {
    private CharSequence dialogTitle;
    private CharSequence dialogMessage;
    private TestCallback testCallback;
    private String notificationAddress;

    public interface TestCallback {
        /**
         * Runs the test; true when it handled the preference completely.
         */
        boolean onTest(Preference preference);
    }

    public TestPreferenceFix(Context context, BasePreferenceFragment changeObserver) {
        super(context, changeObserver);
    }

    public void setDialogTitle(int dialogTitleResId) {
        dialogTitle = getContext().getString(dialogTitleResId);
    }

    public void setDialogMessage(int dialogMessageResId) {
        dialogMessage = getContext().getString(dialogMessageResId);
    }

    /**
     * The address whose own alert settings the preview uses (a conversation's notification screen);
     * with no test callback, the dialog's OK then posts the preview for it.
     */
    public void setNotificationText(String address) {
        this.notificationAddress = address;
    }

    public void setTestCallback(TestCallback testCallback) {
        this.testCallback = testCallback;
    }

    public void showTestDialog() {
        ThemedAlertDialog.Builder builder = ThemedAlertDialog.Builder.createAdaptive(getContext());
        builder.setTitle(dialogTitle);
        builder.setMessage(dialogMessage);
        builder.positiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (testCallback != null) {
                    testCallback.onTest(TestPreferenceFix.this);
                } else if (notificationAddress != null) {
                    com.velrodex.sms.background2.NotificationHelper.showTestNotice(getContext(), null,
                            String.valueOf(dialogMessage), 1, true, dialogTitle, System.currentTimeMillis(),
                            String.valueOf(dialogTitle), 1, notificationAddress, false);
                }
                dialog.dismiss();
            }
        });
        builder.build().show();
    }
}
