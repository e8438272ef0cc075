/*
 * Shows the group chat template screen. It inflates its layout, hands the view state to the skin
 * host, and creates and initialises a toolbar mode controller. It then sets the title and toolbar
 * height. It adds no menu items and ignores every option and mode change.
 */
package com.velrodex.sms.conversation4;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

import com.velrodex.sms.backup.ActionModeFragment;
import com.velrodex.sms.base.ToolbarActivity;
import com.velrodex.sms.base.ToolbarController;
import com.velrodex.sms.resources.ResourceIds;

@SuppressWarnings("deprecation")
public class GroupChatFragment extends ActionModeFragment {

    private ToolbarController modeHelper;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null parent, the layout's root gets no layout params from a container.
        View fragment = LayoutInflater.from(getContext()).inflate(ResourceIds.LayoutRes2.group_chat_modelist_layout, null);
        skinHost.getAppToolUtil().setThemeHost(viewState);
        viewState.setRootView(fragment);

        skinHost.createModeType(ToolbarActivity.ModeType.ToolBar);
        modeHelper = (ToolbarController) skinHost.catchMode();
        modeHelper.init(skinHost, themeProvider);
        skinHost.initSuper();
        skinHost.setEnableTitleSize(false);
        refreshBackground();
        initViews(fragment);
        return fragment;
    }

    private void initViews(View view) {
        initToolbar();
    }

    private void initToolbar() {
        skinHost.updateTitle(getString(ResourceIds.StringRes.sms_group_chat_template));
        // The height is updated after the title is set, using the controller initialised in
        // onCreateView.
        modeHelper.updateToolbarHeight(skinHost);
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
    public boolean onOptionsItemSelected(int itemId) {
        return false;
    }

    @Override
    public void modeChangeAfter() {

    }

    @Override
    public void updateTopBarViewContent() {

    }
}
