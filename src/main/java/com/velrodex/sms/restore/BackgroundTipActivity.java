package com.velrodex.sms.restore;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

/**
 * Shown when the backup/restore progress screen is left while the work goes on: a dialog with the
 * tip the caller put in (putTip); closing it closes the screen.
 */
public class BackgroundTipActivity extends Activity {
    private static final String EXTRA_TIP = "background_tip";

    public static void putTip(Intent intent, String tip) {
        intent.putExtra(EXTRA_TIP, tip);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new AlertDialog.Builder(this)
                .setMessage(getIntent().getStringExtra(EXTRA_TIP))
                .setPositiveButton(android.R.string.ok, null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        finish();
                    }
                })
                .show();
    }
}
