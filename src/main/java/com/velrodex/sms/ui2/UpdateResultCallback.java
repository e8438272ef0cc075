/*
 * Turns an update result code into a toast and restores the update button. Code 2 shows the
 * finished text and refreshes the version summary, 3 the error text, 1 the latest-version text,
 * and any other code the unknown text; every code resets the button label before the toast.
 */
package com.velrodex.sms.ui2;

import android.widget.Toast;

import com.velrodex.nextsms.MmsApp;
import com.velrodex.sms.privacy.MessageInterceptionUtil;
import com.velrodex.sms.resources.R;

class UpdateResultCallback implements MessageInterceptionUtil.ResultCallback {
    final UpdateButtonListener outer;

    UpdateResultCallback(UpdateButtonListener outer) {
        this.outer = outer;
    }

    @Override
    public void onResult(int i) {
        String msg;
        msg = MmsApp.getAppContext().getString(R.string.service_update_dialog_message_unknown);

        if (2 == i) {
            // updated
            msg = MmsApp.getAppContext().getString(R.string.str_check_update_finish);
            outer.settings.updateVersionSummary(outer.context);
        } else if (3 == i) {
            msg = MmsApp.getAppContext().getString(R.string.str_update_error);
        } else if (1 == i) {
            msg = MmsApp.getAppContext().getString(R.string.str_latest_version);
        }

        outer.settings.setUpdating(false);
        Toast.makeText(MmsApp.getAppContext(), msg, Toast.LENGTH_LONG).show();
    }
}
