/*
 * Screen with a single scan button that asks for camera permission through AppUtils when tapped,
 * then looks for a scan result in the extras of any OK activity result that comes back. Its
 * content and title come from resources, and the skin is applied at the end of onCreate, after
 * both are set. The action-bar hooks add no menu items and handle no selection.
 */
package com.velrodex.sms.ui2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;

import com.velrodex.sms.hk.R.IdRes;
import com.velrodex.sms.hk.R.LayoutRes2;
import com.velrodex.sms.hk.R.StringRes;
import com.velrodex.sms.base.SkinActivity;
import com.velrodex.sms.util.AppUtils;

public class QrScanActivity extends SkinActivity {
    private Button scanButton;
    private static final String emptyText = "";

    @Override
    public Menu addNormalBarItem(Menu menu) {
        return null;
    }

    @Override
    public Menu addEditBarItem(Menu menu) {
        return null;
    }

    @Override
    public void modeChangeAfter() {

    }

    @Override
    public boolean onOptionsItemSelected(int item) {
        return false;
    }

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before findViewById below, or scan_btn would not be found and
        // setOnClickListener would fail on null.
        setContentView(LayoutRes2.web_manage);
        initSuper();

        scanButton = (Button) findViewById(IdRes.scan_btn);
        scanButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
               AppUtils.requestCameraPermission(QrScanActivity.this);

            }
        });

        updateTitle(getString(StringRes.qrcode_title));

        setViewSkin();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results with no Intent or with a code other than RESULT_OK are ignored.
        if (data != null)
        {
            if (resultCode == Activity.RESULT_OK) {
                Bundle bundle = data.getExtras();

                // The scan result is checked but not used
                if (bundle != null)
                    bundle.containsKey("scan_result");

            }

        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
