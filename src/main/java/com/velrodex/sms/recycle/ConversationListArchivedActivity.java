/*
 * Hosts the archived conversation list by loading a ConversationListArchivedFragment into the
 * layout's frame and registering the activity for preference changes, which onDestroy unregisters.
 * Preference changes, the pre-check count and selection updates from the toolbar host are passed
 * on to that fragment. The window background is reloaded on every resume and configuration change,
 * using the landscape or portrait image, and is skipped in night mode. The menu callbacks add
 * nothing and handle no item ids.
 */
package com.velrodex.sms.recycle;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;

import com.velrodex.nextsms.MmsApp;
import com.velrodex.sms.background3.BgRecourseUtil;
import com.velrodex.sms.base.ScreenLockActivity;
import com.velrodex.sms.base.ToolbarActivity;
import com.velrodex.sms.base.ToolbarMenuHost;
import com.velrodex.sms.conversation3.ConvAvatarUtil;
import com.velrodex.sms.conversation4.ConversationListArchivedFragment;
import com.velrodex.sms.res.ResourceIds;
import com.velrodex.sms.skin.ThemeSkinUtil;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.util.AppPrefs;

public class ConversationListArchivedActivity extends ScreenLockActivity implements ToolbarMenuHost {

    private final static String TAG = "ConversationListArchivedActivity";

    /**
     * Created in initFragment during onCreate; getPreCheckTotal and onSharedPreferenceChanged
     * check it for null and fall back when it is not set yet.
     */
    private ConversationListArchivedFragment convFragment;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initFragment, because loadRootFragment places the fragment
        // into recycle_frame_ly, which this layout contains.
        setContentView(ResourceIds.LayoutRes2.activity_msg_recycle);
        initPlaceholder();
        initFragment();
    }

    private void updateOrientationBackground() {
        boolean isPort = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        applyListBackground(isPort);
    }

    /**
     * Loading is asynchronous and gets a landscape flag, so !isPort is passed. In night mode
     * nothing is loaded and the current window background stays.
     */
    private void applyListBackground(boolean isPort) {
        AppLog.logMessage(TAG, "initConvListBackground apply list background isPort: " + isPort);
        if (!isNightMode()) {
            BgRecourseUtil.getInstance().loadConversationListBg(MmsApp.getAppContext(), !isPort, new ConvAvatarUtil.AvatarCallback() {
                @Override
                public void onLoaded(Drawable drawable) {
                    AppLog.logMessage(TAG, "initConvListBackground onLoadFinish resource start");
                    // The callback can arrive after the activity has started closing, so the
                    // drawable is applied only while it is not finishing.
                    if (!isFinishing()) {
                        AppLog.logMessage(TAG, "initConvListBackground onLoadFinish useresource");
                        getWindow().setBackgroundDrawable(drawable);
                    }
                }
            });
        }
    }

    private void initFragment() {
        convFragment = new ConversationListArchivedFragment();
        loadRootFragment(ResourceIds.IdRes.recycle_frame_ly, convFragment);
        // Paired with the unregister in onDestroy; until then every preference change reaches
        // onSharedPreferenceChanged.
        AppPrefs.registerPreferenceListener(this, this);
    }

    private void initPlaceholder() {
    }

    @Override
    public void modeChangeAfter() {

    }

    @Override
    public void setMode(int mode) {
        // Treats mode as a page index and moves the view pager to that page.
        getViewSetting().getViewPager().setCurrentItem(mode);
    }

    @Override
    public void openClass(Class<?> cls) {
        startActivity(new Intent(pContext, cls));
    }


    @Override
    public boolean onOptionsItemSelected(int itemId) {
        return false;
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
    public ToolbarActivity.ModeType getMultiModeType() {
        return null;
    }

    @Override
    public int getPreCheckTotal() {
        if (convFragment != null) {
            return convFragment.getPreCheckTotal();
        }
        // Before the fragment exists, the base class count is used.
        return super.getPreCheckTotal();
    }

    @Override
    public void updateSelectItem() {
        super.updateSelectItem();
        convFragment.updateSelectItem();
    }

    @Override
    protected void setViewSkin() {
        super.setViewSkin();
        // The literal comes first, so a null skin value is false and the toolbar background stays;
        // only "0", in any case, hides it.
        if ("0".equalsIgnoreCase(getStringEx("conversationlist_title_background_enable", false))) {
            hideToolbarBackground(getRecouseSetting());
        }
    }


    @Override
    public String getThemePageSkinName() {
        return ThemeSkinUtil.getInstance().getListPageSkinName();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppPrefs.unregisterPrefListener(this.getApplicationContext(), this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateOrientationBackground();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reapplies the background from the configuration the resources now report, the same way
        // onResume does.
        applyListBackground(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        super.onSharedPreferenceChanged(prefs, key);
        if (convFragment != null) {
            convFragment.onSharedPreferenceChanged(prefs, key);
        }
    }
}
