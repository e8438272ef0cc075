package com.velrodex.sms.ui2;

import android.Manifest;
import android.os.Bundle;
import android.view.Menu;

import com.velrodex.sms.base.SkinActivity;
import com.velrodex.sms.res.ResourceIds;

/**
 * First-run screen: hosts the guide that makes the app the default SMS app and asks for the
 * permissions below. The other screens send the user here while any of them is missing.
 */
public class CommonContentActivity extends SkinActivity {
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
        // this screen is where the permission gate sends the user, so it does not check it itself
        setIsCheckPermission(false);
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.LayoutRes2.common_toolbar_fragment);
        initSuper();
        if (savedInstanceState == null) {
            loadRootFragment(ResourceIds.IdRes.content, new GuideFragment());
        }
    }

    @Override
    public Menu addNormalBarItem(Menu menu) {
        return null;
    }

    @Override
    public Menu addEditBarItem(Menu menu) {
        return null;
    }

    @Override
    public boolean onOptionsItemSelected(int featureId) {
        return false;
    }

    @Override
    public void modeChangeAfter() {
    }
}
