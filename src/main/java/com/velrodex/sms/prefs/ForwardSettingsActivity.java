package com.velrodex.sms.prefs;

import android.os.Bundle;
import android.view.Menu;

import com.velrodex.sms.autoforward.AutoForwardSettingFragment;
import com.velrodex.sms.base.SkinActivity;
import com.velrodex.sms.res.ResourceIds;

/**
 * Hosts the auto-forward settings (AutoForwardSettingFragment); the services page opens it
 * (service id 13).
 */
public class ForwardSettingsActivity extends SkinActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.LayoutRes2.common_toolbar_fragment);
        initSuper();
        getSupportFragmentManager().beginTransaction()
                .replace(ResourceIds.IdRes.content, new AutoForwardSettingFragment()).commit();
        updateTitle(getString(ResourceIds.StringRes.auto_forwarded_msg_switch_title));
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
