/*
 * Hosts the group manager screen. It inflates a layout with a toolbar and a content container,
 * then loads GroupManagerFragment into that container as the root fragment. In normal mode, back
 * first tries pop() to unwind fragments pushed over the list, such as a group's detail view. It
 * falls through to the default back handling only when nothing was popped. The ToolbarMenuHost
 * callbacks are empty, return fixed values or return the menu unchanged.
 */
package com.velrodex.sms.group2;

import android.os.Bundle;
import android.view.Menu;

import com.velrodex.sms.base.SkinActivity;
import com.velrodex.sms.base.ToolbarMenuHost;
import com.velrodex.sms.res.ResourceIds;

/**
 * 容器Activity, Fragment栈控制.
 */
public class GroupContainerActivity extends SkinActivity implements
        ToolbarMenuHost {
    @Override
    public void setMode(int whichMode) {
    }

    @Override
    protected void backOnNormalMode() {
        // Popping first keeps back on a detail fragment from closing the whole activity.
        if (pop()) return; //fragment栈控制
        super.backOnNormalMode();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.LayoutRes2.common_toolbar_fragment);
        com.bumptech.glide.Glide.with(this);
        // Loaded into IdRes.content, the same container id the list fragment uses when it pushes
        // detail fragments.
        loadRootFragment(ResourceIds.IdRes.content, new GroupManagerFragment());
    }


    @Override
    public Menu addEditBarItem(Menu menu) {
        return null;
    }


    @Override
    public Menu addNormalBarItem(Menu menu) {
        return menu;
    }


    @Override
    public boolean onOptionsItemSelected(int itemId) {
        return false;
    }


    @Override
    public void modeChangeAfter() {

    }

    @Override
    public void openClass(Class<?> cls) {

    }

}
