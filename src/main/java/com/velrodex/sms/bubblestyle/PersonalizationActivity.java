/*
 * Screen that shows the personalization manager title and hosts a ContactSettingsFragment in the
 * content container of a shared toolbar layout. Its toolbar and mode hooks do nothing or return
 * fixed values.
 */
package com.velrodex.sms.bubblestyle;

import android.content.Context;
import android.os.Bundle;
import android.view.Menu;

import com.bumptech.glide.Glide;
import com.velrodex.sms.base.SkinActivity;
import com.velrodex.sms.base.ToolbarMenuHost;
import com.velrodex.sms.res.ResourceIds;

public class PersonalizationActivity extends SkinActivity implements ToolbarMenuHost {
    Context context = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.LayoutRes2.common_toolbar_fragment);
        // Only obtains a Glide request manager for this activity; the result is discarded.
        Glide.with(this);
        loadRootFragment(ResourceIds.IdRes.content, new ContactSettingsFragment());
        initSuper();
        updateTitle(getString(ResourceIds.StringRes.personalization_manager));
    }



    @Override
    public void modeChangeAfter() {

    }

    @Override
    public boolean onOptionsItemSelected(int itemId) {
        return false;
    }

    @Override
    public Menu addEditBarItem(Menu menu) {

        return null;
    }

    @Override
    public Menu addNormalBarItem(Menu menu) {
        // Returns the menu unchanged, unlike addEditBarItem, which returns null.
        return menu;
    }

    @Override
    public void openClass(Class<?> cls) {

    }

    @Override
    public void setMode(int mode) {

    }
}
