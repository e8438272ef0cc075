/*
 * Base activity that makes a support Toolbar the action bar, finds its title, subtitle, logo and
 * navigation icon views, and switches between a normal mode and an edit mode. A ThemeSwitchBase
 * controller, built in onCreate from getMultiModeType, holds the edit state that isEditMode
 * reports. goEditMode and goNormalMode switch the controller first, then start or finish an
 * appcompat ActionMode whose callback builds the edit menu. Title and subtitle updates go to that
 * ActionMode while editing and to the support action bar otherwise, resizing and re-laying the
 * title. A receiver registered in onCreate and unregistered in onDestroy re-applies status bar
 * padding to the toolbar's parent.
 */
package com.velrodex.sms.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.view.ActionMode;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;

import com.velrodex.nextsms.MmsApp;
import com.velrodex.sms.conversation3.ConvAvatarUtil;
import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.res.R;
import com.velrodex.sms.skin.ResourceSettingsProvider;
import com.velrodex.sms.skin.SkinHost;
import com.velrodex.sms.skin.ThemeSkinUtil;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.util.ColorStyles;
import com.velrodex.sms.widget2.ActionTextView;

/**
 * 应用程序中的tooBar的基础抽象类
 */

public abstract class ToolbarActivity extends HcBaseAppCompatActivity
        implements
        ModeHost,
        ResourceSettingsProvider,
        CustomMenuHost,
        ToolbarHost {
    /**
     * 状态栏修改后的广播，主要是视图需要调整修改.用于更新TopBarView的高度
     */
    public static String STATUS_HEIGHT_CHANGE_NOTIFICATION = "com.velrodex.change.statusheight.notification";
    /**
     * Placeholder texts put into the title and subtitle so initSuper can pick out their TextViews
     * among the toolbar's children by matching text; the title update methods treat the subtitle
     * placeholder as no subtitle.
     */
    private static final String TITLE_VELRODEX = "title_velrodex";
    private static final String SUBTITLE_VELRODEX = "subtitle_velrodex";
    /**
     * Built from the runtime class, so each concrete activity logs under its own name.
     */
    public final String TAG=getClass().getCanonicalName();
    protected ThemeSwitchBase mMultMode;//主要抽出工具栏与tabBar模式的呈现
    /**
     * Non-null only between goEditMode (with action mode enabled) and goNormalMode; title updates
     * in edit mode go here.
     */
    private ActionMode mV7ActonMode;//选择view
    private ActionMode.Callback mV7ActionModeCall;
    /**
     * Set true in setupActionModeCallback during onCreate; when false, goEditMode changes only the
     * controller state and shows no contextual bar.
     */
    private boolean actionModeEnable;
    private TextView mSubTitle;
    private TextView mToolbarTitle;//item title
    private ImageView mNavIv;//导航icon
    private ImageView mLogo;//logo
    /**
     * Both sizes are read in pixels in onCreate: the double size is used while a real subtitle is
     * shown, the single size when it is empty or the placeholder.
     */
    private float doubleTitleSize;//双标题大小
    private float singleTitleSize;//单行标题
    /**
     * Stays false until onCreate has read both sizes, so title updates before that never apply a
     * size of 0.
     */
    private boolean enableTitleSize=false;/**是否开启标题大小逻辑*/
    /**
     * Does nothing when the view setting has no toolbar; otherwise re-pads the toolbar's parent by
     * the current status bar height.
     */
    private final BroadcastReceiver mUpdateUIReceiver = new BroadcastReceiver() { // 状态栏高度更新通知接收器
        @Override
        public void onReceive(Context context, Intent intent) {
            View mTopBar = getViewSetting().getToolbar();
            if (mTopBar != null) {
                setStatusPadding((View) mTopBar.getParent());
            }
        }
    };
    public ToolbarActivity() {
    }
    /**
     * 创建编辑模式的ActionMode回调
     */
    private void setupActionModeCallback() {
          // On by default; a subclass can call setActionModeEnable(false) after super.onCreate to
          // keep edit mode without a contextual bar.
          this.setActionModeEnable(true);/***默认开启*/
        mV7ActionModeCall = new ActionMode.Callback() {
            @Override

            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                // Returning true lets the mode start with the items added by addEditBarItem.
                addEditBarItem(menu);
                return true;
            }


            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return true;
            }


            @Override

            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                // Routes edit items to the same int-id handler used by normal items and custom
                // text menus.
                return onOptionsItemSelected(item.getItemId());
            }


            @Override
            public void onDestroyActionMode(ActionMode mode) {
                // Keeps the controller in step when the contextual bar closes, by going through
                // the overridable back hook.
                backOnEditMode();
            }
        };
    }
    /**
     * 调整单行title与多行title
     * @param singleLine
     */
    private void adjustToolBarTitle(boolean singleLine) {
        // Nothing to adjust before initSuper has found the title view or while it shows no text.
        if (getToolBarTitle() == null||TextUtils.isEmpty(getToolBarTitle().getText())) {
            return;
        }
        // A lone title fills the toolbar height so CENTER_VERTICAL centres it; with a subtitle it
        // wraps so both lines fit.
        if (singleLine) {
            getToolBarTitle().getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            getToolBarTitle().getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        getToolBarTitle().setGravity(Gravity.CENTER_VERTICAL);
    }
    /**
     * 添加自定义菜单
     * @param menu  消息栏set。
     * @param menuId 事件id
     * @param title 标题
     */
    @Override
    public void addCustomTxtMenu(Menu menu, int menuId, String title) {
        // Replaces the item's action view with a LinearLayout holding one ActionTextView, the
        // shape findCustomTxtMenu expects; the item with menuId must already exist, because the
        // result of findItem is used without a null check.
        int padding_h = (int) getResources().getDimension(R.dimen.alert_dialog_padding_bottom_material);
        LinearLayout linearLayout = new LinearLayout(this);
        ActionTextView lp = new ActionTextView(this);

        linearLayout.addView(lp);
        lp.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        ((ViewGroup.MarginLayoutParams) lp.getLayoutParams()).rightMargin = (int) getResources().getDimension(R.dimen.common_padding);
        // Text colour comes from the skin colour keyed by this string id.
        int color = getColorEx(R.string.col_activity_title_text_color);
        lp.setTextColor(color);
        lp.setBackgroundDrawable(ColorStyles.createTransparentRipple());
        lp.setPadding(padding_h, padding_h, padding_h, padding_h);
        lp.setText(title);
        lp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A click on the text view calls the same int-id handler that menu item selection
                // uses.
                onOptionsItemSelected(menuId);
            }
        });
        menu.findItem(menuId).setActionView(linearLayout);
    }

    public abstract void applyConvListBackground(boolean multiSim, ConvAvatarUtil.AvatarCallback avatarCallback);

    /**
     * Overridable hook run on back, navigation click or contextual bar close while editing; by
     * default it leaves edit mode.
     */
    protected void backOnEditMode() {
        goNormalMode();
    }

    /**
     * By default, back in normal mode closes the activity.
     */
    protected void backOnNormalMode() {
        finish();
    }

    @Override
    public ThemeSwitchBase catchMode() {
        return mMultMode;
    }



    /**
     * 初始化模式
     * @param modeType
     */
    @Override
    public void createModeType(ModeType modeType) {
        // Any type other than ToolTabPager, including null, gets a ToolbarController.
        if (modeType == ModeType.ToolBar) {
            mMultMode = new ToolbarController(this);
        } else if (modeType == ModeType.ToolTabPager) {
            mMultMode = new PagerBarController(this);
        } else {
            mMultMode = new ToolbarController(this);
        }
        boolean day = false;

        // A ScreenLockActivity counts only the night mode flag; other activities also count a
        // night skin context as night.
        if (this instanceof ScreenLockActivity) {
            day = !isNightMode();
        } else {
            day = !isNightMode() && !NightModeManager.isNightSkinContext(this);
        }
        mMultMode.setDayMode(day);

    }

    @Deprecated
    public void delayUpdateTitle(String title) {
        updateTitle(title);
    }

    @Override
    public ActionTextView findCustomTxtMenu(Menu menu, int menuId) {

        // Returns null when the item is missing or has no action view; otherwise the action view
        // must be the ViewGroup built by addCustomTxtMenu, whose first child is the
        // ActionTextView.
        MenuItem temp = menu.findItem(menuId);
        if (temp != null) {
            if (temp.getActionView() != null) {
                ViewGroup viewGroup = ((ViewGroup) temp.getActionView());
                return (ActionTextView) viewGroup.getChildAt(0);
            }
        }
        return null;
    }

    public Menu getActioModeMenu() {
        // Null outside edit mode, and also in edit mode when the action mode was disabled.
        if (mV7ActonMode != null) {
            return mV7ActonMode.getMenu();
        }
        return null;
    }
    /***编辑菜单*/
    public Menu getEditMenus() {
        return getActioModeMenu();
    }
    public ImageView getLogo() {
        return mLogo;
    }
    /**
     * 获取ToolbarActivity的模式
     * @return
     */
    public abstract ModeType getMultiModeType();

    public ImageView getNavImageView() {
        return mNavIv;
    }
    /**
     * 普通菜单
     * @return 普通菜单
     */
    public Menu getNormalMenus() {
        // Needs a toolbar from the view setting; the result of getToolbar is used without a null
        // check.
        return  getViewSetting().getToolbar().getMenu();
    }

    public SkinHost getRecouseSetting() {
        return this;
    }

    public TextView getSubTitle() {
        return mSubTitle;
    }

    public TextView getToolBarTitle() {
        return mToolbarTitle;
    }


    @Override
    public void goEditMode() {
        // The controller switches first, so isEditMode is already true when the ActionMode builds
        // its menu and later title updates route to the contextual bar.
        mMultMode.goEditMode();
        if (isActionModeEnable()){
            mV7ActonMode = startSupportActionMode(mV7ActionModeCall);
        }
        modeChangeAfter();

    }




    @Override
    public void goNormalMode() {
        mMultMode.goNormalMode();
        // Clearing the field after finish makes getActioModeMenu return null and stops title
        // updates going to a finished mode.
        if (mV7ActonMode != null) {
            mV7ActonMode.finish();
            mV7ActonMode = null;
        }
        modeChangeAfter();
    }

    public void hideToolbarBackground(SkinHost skinHost) {
        View toolbar = skinHost.getViewSetting().getToolbar();
        View topBar = skinHost.getViewSetting().getTopBarView();
        // The top bar container, when present, carries the background; the toolbar itself is
        // cleared only without one.
        if (topBar != null) {
            topBar.setBackground(null);
        } else {
            toolbar.setBackground(null);
        }
    }

    @Override
    public void nightModeSkin() {
    }

    public void onBackPressedSupport() {
        // Both the system back path and the toolbar navigation click end here and pick the hook by
        // current mode.
        if (isEditMode()) {
            backOnEditMode();
        } else {
            backOnNormalMode();
        }
    }


    public void onClickTitle(View view, boolean isSub) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: tint, callback and title sizes are set before the controller is built,
        // and getMultiModeType is called here, so a subclass's override cannot rely on fields it
        // sets after super.onCreate.
        initTint();
        setupActionModeCallback();
        doubleTitleSize = getResources().getDimension(R.dimen.t3);
        singleTitleSize = getResources().getDimension(R.dimen.t6);
        enableTitleSize=true;
        mMultMode = onCreateMultMode();
        boolean day = false;
        if (this instanceof ScreenLockActivity) {
            day = !isNightMode();
        } else {
            day = !isNightMode() && !NightModeManager.isNightSkinContext(this);
        }
        mMultMode.setDayMode(day);
        // Paired with unregisterReceiver in onDestroy.
        AppUtils.registerReceiverCompat(this, mUpdateUIReceiver, new IntentFilter(STATUS_HEIGHT_CHANGE_NOTIFICATION));
    }

    /**
     * Assigns mMultMode as a side effect and also returns it; onCreate stores the same object
     * again.
     */
    public ThemeSwitchBase onCreateMultMode() {
        ModeType type = getMultiModeType();
        if (type == ModeType.ToolBar) {
            mMultMode = new ToolbarController(this);
        } else if (type == ModeType.ToolTabPager) {
            mMultMode = new PagerBarController(this);
        } else {
            mMultMode = new ToolbarController(this);
        }
        return mMultMode;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu is rebuilt from empty each time; in edit mode it stays empty, since edit items
        // live in the ActionMode menu.
        menu.clear();
        if (!isEditMode()) {
            addNormalBarItem(menu);
        }
        return super.onCreateOptionsMenu(menu);
    }
    /**
     * 初始化Toolbar中的title与subTitle样式
     */
    public void initSuper() {
        final Toolbar toolbar = getViewSetting().getToolbar();
        if (toolbar != null) {
            // Making the toolbar the support action bar is what lets the setTitle and setSubtitle
            // calls below reach it.
            setSupportActionBar(toolbar);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressedSupport();
                }
            });
        }
        if (toolbar != null) {
            setStatusPadding((View) toolbar.getParent());/* 沉浸式情况*/
        }

        // Setting the placeholder texts makes the toolbar create title and subtitle TextViews with
        // known text to search for.
        updateTitle(TITLE_VELRODEX);
        updateSubTitle(SUBTITLE_VELRODEX);
        // A transparent logo makes the toolbar create its logo view so the loop below can find it.
        getSupportActionBar().setLogo(R.drawable.transparent_background);
        // The current navigation icon is saved and swapped for a fresh ColorDrawable; the
        // navigation view is then found by the identity of that drawable, and the saved icon is
        // put back after the loop.
        Drawable bak = toolbar.getNavigationIcon();
        ColorDrawable colorDrawable = new ColorDrawable(Color.TRANSPARENT);
        toolbar.setNavigationIcon(colorDrawable);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View itemChild = toolbar.getChildAt(i);
            if (itemChild instanceof TextView) {

                if (TITLE_VELRODEX.equals(((TextView) itemChild).getText())) {//获取title

                    mToolbarTitle = (TextView) itemChild;
                    // Title and subtitle get an 8dp end padding and forward clicks to onClickTitle
                    // with isSub false or true.
                    mToolbarTitle.setPadding(0, 0, CommonUtils.dpToPx(8.0F), 0);
                    mToolbarTitle.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onClickTitle(v, false);
                        }
                    });
                } else if (SUBTITLE_VELRODEX.equals(((TextView) itemChild).getText())) {//获取subTitle

                    mSubTitle = (TextView) itemChild;
                    mSubTitle.setPadding(0, 0, CommonUtils.dpToPx(8.0F), 0);
                    mSubTitle.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onClickTitle(v, true);
                        }
                    });
                }
            }
            // Any AppCompatImageView child is taken as the logo and gets an 8dp end margin; if
            // several match, the last one wins.
            if (itemChild instanceof AppCompatImageView) {
                mLogo = (ImageView) itemChild;
                Toolbar.LayoutParams param = (Toolbar.LayoutParams) mLogo.getLayoutParams();
                param.setMargins(0, 0, CommonUtils.dpToPx(8.0F), 0);
                mLogo.setLayoutParams(param);
            }
            if (itemChild instanceof ImageView) {
                if (colorDrawable == ((ImageView) itemChild).getDrawable()) {
                    mNavIv = (ImageView) itemChild;
                }
            }
        }

        toolbar.setNavigationIcon(bak);
        // Clears the placeholders so nothing shows until a subclass sets real titles.
        updateTitle(null);
        updateSubTitle(null);
        // Only a ToolbarController needs this extra init; a PagerBarController is left as built.
        if (mMultMode instanceof ToolbarController) {
            ToolbarController temp = (ToolbarController) mMultMode;
            temp.init(this, this);
        }
    }

    @Override
    public void initSuperToolBar() {
        initSuper();
    }


    public void initTint() {

        int colorPrimary;
        // Tint colour priority: the night theme primary colour, then the user's custom skin
        // colour, then the skin resource primary colour.
        if (NightModeManager.isNightModeActive()) { // 夜间模式下  ColorTint为夜间模式主题色

            colorPrimary = AppUtils.getColorByStringId(R.string.col_col_primary, isNightMode());
        } else if (ThemeSkinUtil.getInstance().hasPersonalPopCustomColor()) { // 用户自定义的情况  非状态栏颜色
            colorPrimary = AppPrefs.getCustomSkinColor(MmsApp.getAppContext(), null);
        } else {
            colorPrimary = getRecouseSetting().getColorEx(R.string.col_col_primary);
        }
        getTineSkin().setTintColor(colorPrimary);

    } // initTint ends


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Either mode forwards the id to the int overload, then lets the superclass handle the
        // item as well.
        if (isEditMode()) {
            onOptionsItemSelected(item.getItemId());
        } else {
            onOptionsItemSelected(item.getItemId());
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mUpdateUIReceiver);
    }
    /**
     * actionMode模式是否启用
     * @return
     */
    public boolean isActionModeEnable() {
        return actionModeEnable;
    }
    /**
     * 是否是编辑模式
     * @return
     */
    @Override
    public boolean isEditMode() {
        // False before onCreate has built the controller.
        if (mMultMode == null) {
            return false;
        }
        return mMultMode.isEditMode();
    }


    public void setActionModeEnable(boolean actionModeEnable) {
        this.actionModeEnable = actionModeEnable;
    }

    public void setEnableTitleSize(boolean enableTitleSize) {
        this.enableTitleSize = enableTitleSize;
    }

    public void setMultMode(ThemeSwitchBase mMultMode) {
        this.mMultMode = mMultMode;
    }


    public void setStatusPadding(View view) {
        // Sets the top padding to the status bar height and sets the other three sides to 0.
        if (enableStatusBarPadding()) {
            AppLog.logMessage(TAG, "setStatusPadding : " + (AppUtils.getStatusBarHeight(this)));
            view.setPadding(0, AppUtils.getStatusBarHeight(this), 0, 0);
        }
    }


    public void setV7ActonModeCall(ActionMode.Callback mActionModeCall) {
        // Takes effect on the next goEditMode; onCreate installs its own callback, so a
        // replacement must be set after super.onCreate.
        this.mV7ActionModeCall = mActionModeCall;
    }

    @Override
    protected void setViewSkin() {
        super.setViewSkin();
        initTint();
        // Needs the controller built in onCreate; the field is used without a null check.
        mMultMode.setThemeContext(this);
    }

    public void startViewSkin() {
        setViewSkin();
    }

    public void updateSpinnerTitle(String title, int statusType) {
        // Only a ToolbarController supports a spinner title; with any other controller the call is
        // ignored.
        if (mMultMode instanceof ToolbarController) {
            ToolbarController temp = (ToolbarController) mMultMode;
            temp.updateSpinnerItem(title, statusType);
        }
    }

    public void updateSubTitle(String text) {
        // In edit mode the subtitle goes to the contextual bar, or nowhere if action mode is
        // disabled.
        if (isEditMode()) {
            if (mV7ActonMode != null) {
                mV7ActonMode.setSubtitle(text);
            }
        } else {
            if (getSupportActionBar() == null) {
                AppLog.logMessage("", "updateSubTitle found exception:getSupportActionBar() is null");
                return;
            }

            getSupportActionBar().setSubtitle(text);

            // A real subtitle switches the title to the double size; empty text and the
            // placeholder set by initSuper leave the size unchanged.
            if (enableTitleSize&&getToolBarTitle() != null && !TextUtils.isEmpty(text) && !TextUtils.equals(SUBTITLE_VELRODEX, text)) {
                getToolBarTitle().setTextSize(TypedValue.COMPLEX_UNIT_PX, doubleTitleSize);
            }


        }

        // Example: updateSubTitle(null) gives adjustToolBarTitle(true), so the title gets
        // MATCH_PARENT height.
        adjustToolBarTitle(TextUtils.isEmpty(text));
    }

    public void updateTitle(String text) {
        if (isEditMode()) {
            if (mV7ActonMode != null) {
                mV7ActonMode.setTitle(text);
            }

        } else {
            if (getSupportActionBar() == null) {
                AppLog.logMessage("", "updateTitle found exception:getSupportActionBar() is null");
                return;
            }
            getSupportActionBar().setTitle(text);
            // This view is the subtitle: the single size is applied only while it shows nothing or
            // the placeholder.
            TextView titleView = getSubTitle();
            if (enableTitleSize&&titleView != null && (TextUtils.isEmpty(titleView.getText())
                    || TextUtils.equals(titleView.getText(), SUBTITLE_VELRODEX))) {

                if (getToolBarTitle() != null) {
                    getToolBarTitle().setTextSize(TypedValue.COMPLEX_UNIT_PX, singleTitleSize);
                }
            }
        }

        // The layout follows the subtitle currently shown, not the title text just set.
        adjustToolBarTitle(getSubTitle() == null || TextUtils.isEmpty(getSubTitle().getText()));



    }

    @Override
    public void updateTopBarViewContent() {


    }

    /**
     * Mapped to controllers in createModeType and onCreateMultMode: ToolBar to ToolbarController,
     * ToolTabPager to PagerBarController.
     */
    public enum ModeType {
        ToolBar, ToolTabPager;
    }


}
