/*
 * Hosts a single ChatGptListFragment in a screen-lock activity and sets the window background from
 * a conversation-list image chosen by orientation. onCreate sets the layout and then calls
 * initFragments, which stores this activity as context, attaches the fragment and records usage
 * events. The background is reloaded on every resume and on every configuration change. Selection
 * calls from the toolbar host interface (updateSelectItem, getPreCheckTotal) go to the fragment
 * once it exists, while the menu hooks add no items and return null.
 */
package com.velrodex.sms.recycle;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;

import com.velrodex.nextsms.MmsApp;
import com.velrodex.sms.ui.base.StatsReporter;
import com.velrodex.sms.hk.R;
import com.velrodex.sms.conversation3.ConvAvatarUtil;
import com.velrodex.sms.base.ToolbarActivity;
import com.velrodex.sms.base.ScreenLockActivity;
import com.velrodex.sms.base.ToolbarMenuHost;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.skin.ThemeSkinUtil;
import com.velrodex.sms.conversation4.ChatGptListFragment;
import com.velrodex.sms.background3.BgRecourseUtil;
import com.velrodex.sms.privacy.ChatGptKeyStore;

public class MessageListActivity  extends ScreenLockActivity implements ToolbarMenuHost {
    private static final String TAG = "ChatGPTMessageListActiviy";
    /**
     * Set to this activity in initFragments, which runs in onCreate before the first onResume. The
     * background callback returns early while it is still null.
     */
    private Context context;

    private ChatGptListFragment listFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg_recycle);
        initLayout();
        initFragments();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reapplies the background each time the activity comes back to the foreground, alongside
        // the configuration-change path below.
        updateBackgroundOrientation();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reloads the background after an orientation change, because the image chosen depends on
        // it.
        updateBackgroundOrientation();
    }


    @Override
    public void setMode(int i) {
        // The mode index is used directly as the view pager's page index.
        getViewSetting().getViewPager().setCurrentItem(i);
    }

    @Override
    public void openClass(Class<?> cls) {
        startActivity(new Intent(pContext, cls));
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
    public void updateSelectItem() {
        super.updateSelectItem();
        // The null check limits this to the base behaviour until initFragments has created the
        // fragment.
        if (listFragment != null) {
            listFragment.updateSelectItem();
        }
    }

    @Override
    public boolean onOptionsItemSelected(int i) {
        return false;
    }


    @Override
    public void modeChangeAfter() {

    }




    @Override
    public int getPreCheckTotal() {
        // The count comes from the fragment once it exists; before that, the base class total is
        // used.
        if (listFragment != null) {
            return listFragment.getPreCheckTotal();
        }
        return super.getPreCheckTotal();
    }



    @Override
    public ToolbarActivity.ModeType getMultiModeType() {
        return null;
    }

    private void initLayout() {
    }

    private void updateBackgroundOrientation() {
        Resources resources = getResources();
        // Any orientation other than portrait, including undefined, counts as not portrait and
        // loads the landscape image.
        boolean isPort = resources.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        applyListBackground(isPort);
    }

    private void applyListBackground(boolean isPort) {
        AppLog.logMessage(TAG, "initConvListBackground apply list background isPort: " + isPort);
        // In night mode nothing is loaded, so the window keeps whatever background it already has.
        if (!isNightMode()) {
            // The loader takes a landscape flag, hence !isPort.
            BgRecourseUtil.getInstance().loadConversationListBg(MmsApp.getAppContext(), !isPort, new ConvAvatarUtil.AvatarCallback() {
                @Override
                public void onLoaded(Drawable drawable) {
                    AppLog.logMessage(TAG, "initConvListBackground onLoadFinish resource start");
                    // The drawable can arrive after the activity has started finishing; it is then
                    // dropped instead of being set on a closing window.
                    if (null == context) return;
                    if (((Activity) context).isFinishing())
                        return;
                    AppLog.logMessage(TAG, "initConvListBackground onLoadFinish useresource");
                    getWindow().setBackgroundDrawable(drawable);
                }
            });
        }
    }

    private void initFragments() {
        // Must be assigned before the first onResume, because the background callback reads it.
        context=this;
        listFragment = new ChatGptListFragment();
        loadRootFragment(R.id.recycle_frame_ly, listFragment);
        // Event 1 is recorded on every creation; event 2 is recorded as well only when
        // ChatGptKeyStore reports a stored key.
        StatsReporter.recordEvent(1);
        if (ChatGptKeyStore.hasKey()) {
            StatsReporter.recordEvent(2);
        }

    }


    @Override
    protected void setViewSkin() {
        super.setViewSkin();
        // Only the skin value "0", in any case, hides the toolbar background. Any other value,
        // including null, keeps it, because equalsIgnoreCase is called on the literal.
        if ("0".equalsIgnoreCase(getStringEx("conversationlist_title_background_enable", false))) {
            hideToolbarBackground(getRecouseSetting());
        }
    }

    @Override
    public String getThemePageSkinName() {
        return ThemeSkinUtil.getInstance().getListPageSkinName();
    }
}
