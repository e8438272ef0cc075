/*
 * Hosts the recycle-bin list screen. onCreate sets the layout, then attaches a RecycleFragment to
 * the recycle frame, registers the activity as a preference listener and registers a receiver for
 * the "intent_filter_finish" action; onDestroy undoes both registrations. Selection counts,
 * select-item updates and preference changes are passed on to the fragment. onResume and
 * configuration changes reload the window background for the current orientation, except in night
 * mode.
 */
package com.velrodex.sms.recycle;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;

import com.velrodex.nextsms.MmsApp;
import com.velrodex.sms.background3.BgRecourseUtil;
import com.velrodex.sms.base.ToolbarActivity.ModeType;
import com.velrodex.sms.base.ScreenLockActivity;
import com.velrodex.sms.base.ToolbarMenuHost;
import com.velrodex.sms.conversation3.ConvAvatarUtil;
import com.velrodex.sms.conversation4.RecycleFragment;
import com.velrodex.sms.res.ResourceIds;
import com.velrodex.sms.skin.ThemeSkinUtil;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;

public class RecycleActivity extends ScreenLockActivity implements ToolbarMenuHost {
    private RecycleFragment recycleFragment;
    private final static String TAG = "MessageRecycleActivity";
    private Context context;

    /**
     * Finishes the screen when an "intent_filter_finish" broadcast arrives; a null action or any
     * other action is ignored.
     */
    private BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null && TextUtils.equals(action, "intent_filter_finish")) {
                AppLog.logDefault(TAG, "broadcastReceiver  close backup restore activity broadcast");
                finish();

            }
        }
    };

    /**
     * Turns the current configuration into a portrait flag, so onResume and onConfigurationChanged
     * share the same background path.
     */
    private void refreshBackground() {
        applyListBackground(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT);
    }

    private void applyListBackground(boolean isPortrait) {
        AppLog.logMessage(TAG, "initConvListBackground apply list background isPort: " + isPortrait);
        // In night mode no background is loaded and the window keeps the one it has.
        if (!isNightMode()) {
            // The loader takes a landscape flag, hence !isPortrait. The drawable arrives in a
            // callback, which drops it when the activity is already finishing or when context is
            // still null.
            BgRecourseUtil.getInstance().loadConversationListBg(MmsApp.getAppContext(), !isPortrait, new ConvAvatarUtil.AvatarCallback() {
                @Override
                public void onLoaded(Drawable drawable) {
                    AppLog.logMessage(TAG, "initConvListBackground onLoadFinish resource start");
                    if (context == null || ((Activity) context).isFinishing()) {
                        return;
                    }
                    AppLog.logMessage(TAG, "initConvListBackground onLoadFinish useresource");
                    getWindow().setBackgroundDrawable(drawable);
                }
            });
        }
    }

    /**
     * context must be set before any background callback checks it. The preference listener and
     * the receiver registered here are released in onDestroy.
     */
    private void initFragmentAndReceiver() {
        context = this;
        recycleFragment = new RecycleFragment();
        loadRootFragment(ResourceIds.IdRes.recycle_frame_ly, recycleFragment);
        AppPrefs.registerPreferenceListener(this, this);
        IntentFilter intentFilter = new IntentFilter("intent_filter_finish");
        AppUtils.registerReceiverCompat(this, finishReceiver, intentFilter);
    }

    private void initExtras() {

    }

    @Override
    public void setMode(int mode) {
        getViewSetting().getViewPager().setCurrentItem(mode);
    }

    @Override
    public void openClass(Class<?> clazz) {
        Intent intent = new Intent(pContext, clazz);
        startActivity(intent);
    }

    @Override
    public Menu addEditBarItem(Menu menu) {
        return null;
    }

    @Override
    public Menu addNormalBarItem(Menu menu) {
        return null;
    }

    @Override
    public boolean onOptionsItemSelected(int id) {

        return false;
    }

    @Override
    protected void setViewSkin() {
        super.setViewSkin();
        // Only a value of "0" for the list title background setting hides the toolbar background;
        // any other value keeps it.
        if ("0".equalsIgnoreCase(getStringEx(
                "conversationlist_title_background_enable", false))) {
            hideToolbarBackground(getRecouseSetting());
        }

    }

    /**
     * Uses the fragment's count once onCreate has created it; before that it falls back to the
     * base class count.
     */
    @Override
    public int getPreCheckTotal() {
        if (recycleFragment != null) {
            return recycleFragment.getPreCheckTotal();
        }
        return super.getPreCheckTotal();
    }

    @Override
    public ModeType getMultiModeType() {
        return null;
    }

    @Override
    public String getThemePageSkinName() {
        return ThemeSkinUtil.getInstance().getListPageSkinName();
    }

    @Override
    public void modeChangeAfter() {

    }

    @Override
    public void updateSelectItem() {
        super.updateSelectItem();
        // recycleFragment is created in onCreate, so this relies on being called after onCreate.
        recycleFragment.updateSelectItem();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        applyListBackground(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.LayoutRes2.activity_msg_recycle);
        initExtras();
        initFragmentAndReceiver();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppPrefs.unregisterPrefListener(getApplicationContext(), this);
        unregisterReceiver(finishReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshBackground();
    }

    /**
     * Preference changes go to the fragment, which handles them; a change that arrives before the
     * fragment exists is dropped.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if (recycleFragment != null) {
            recycleFragment.onSharedPreferenceChanged(sharedPreferences, key);
        }
    }
}
