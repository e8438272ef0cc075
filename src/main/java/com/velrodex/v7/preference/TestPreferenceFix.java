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
                }
                dialog.dismiss();
            }
        });
        builder.build().show();
    }
}
