/*
 * Click handler for the database update button: it marks the settings screen as updating, then
 * starts the intercept-version update with a callback that reports back to the same screen.
 */
package com.velrodex.sms.ui2;

import android.content.Context;
import android.view.View;

import com.velrodex.sms.privacy.MessageInterceptionUtil;

class UpdateButtonListener implements View.OnClickListener {
    final MessageInterceptionSettings settings;
    final Context context;

    UpdateButtonListener(MessageInterceptionSettings settings, Context context) {
        this.settings = settings;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        settings.setUpdating(true);

        MessageInterceptionUtil.updateInterceptVersion(new UpdateResultCallback(UpdateButtonListener.this));
    }
}
