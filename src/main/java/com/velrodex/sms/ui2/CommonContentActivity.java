package com.velrodex.sms.ui2;

import android.Manifest;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

/**
 * First-run screen: hosts the guide that makes the app the default SMS app and asks for the
 * permissions below. The other screens send the user here while any of them is missing.
 */
public class CommonContentActivity extends AppCompatActivity {
    /**
     * Permissions the app cannot work without.
     */
    public static final String[] PERMISSIONS = {
            Manifest.permission.READ_SMS,
            Manifest.permission.SEND_SMS,
            Manifest.permission.RECEIVE_SMS,
            Manifest.permission.RECEIVE_MMS,
            Manifest.permission.READ_CONTACTS,
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout content = new FrameLayout(this);
        content.setId(android.R.id.custom);
        setContentView(content);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.custom, new GuideFragment())
                    .commit();
        }
    }
}
