package com.velrodex.sms.ui2;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.widget.FrameLayout;

import com.velrodex.sms.base.ScreenLockActivity;
import com.velrodex.sms.base.ToolbarActivity;
import com.velrodex.sms.base.ToolbarMenuHost;
import com.velrodex.sms.resources.ResourceIds;
import com.velrodex.sms.skin.ThemeSkinUtil;

/**
 * The conversations with senders who are not contacts (StrangerConversationFragment), opened
 * from the strangers row of the home list. Bar, menu and selection calls go to the fragment.
 */
public class ConversationListActivity extends ScreenLockActivity implements ToolbarMenuHost {
    private StrangerConversationFragment strangerFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout content = new FrameLayout(this);
        content.setId(ResourceIds.IdRes.content);
        setContentView(content);
        strangerFragment = new StrangerConversationFragment();
        loadRootFragment(ResourceIds.IdRes.content, strangerFragment);
    }

    @Override
    public Menu addEditBarItem(Menu menu) {
        return strangerFragment.addEditBarItem(menu);
    }

    @Override
    public Menu addNormalBarItem(Menu menu) {
        return strangerFragment.addNormalBarItem(menu);
    }

    @Override
    public boolean onOptionsItemSelected(int itemId) {
        return strangerFragment.onOptionsItemSelected(itemId);
    }

    @Override
    public void modeChangeAfter() {
        strangerFragment.modeChangeAfter();
    }

    @Override
    public ToolbarActivity.ModeType getMultiModeType() {
        return ToolbarActivity.ModeType.ToolBar;
    }

    @Override
    public void setMode(int mode) {
    }

    @Override
    public String getThemePageSkinName() {
        return ThemeSkinUtil.getInstance().getListPageSkinName();
    }

    @Override
    public void openClass(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    @Override
    public int getPreCheckTotal() {
        return strangerFragment != null ? strangerFragment.getPreCheckTotal() : super.getPreCheckTotal();
    }

    @Override
    public void updateSelectItem() {
        if (strangerFragment != null) {
            strangerFragment.updateSelectItem();
        }
    }
}
