/*
 * Inflates a tab strip above a content area and fills that area on demand. When a strip tab
 * becomes checked, it hides the keyboard, asks the ChildClickListener for that tab's content view,
 * and shows the view with a page indicator beneath it; when the tab is unchecked, the content area
 * is hidden. initViews sets the content height and padding from the current orientation. The
 * selection itself lives in the strip, which getMode and hasActiveTab read. Position values below
 * -10 are forwarded to the strip as view states offset by 100.
 */
package com.velrodex.sms.widget5;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.velrodex.sms.base.NightModeManager;
import com.velrodex.sms.base.ThemeColors;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.audiomsg.PageIndicator;
import com.velrodex.sms.res.ResourceIds;
import com.velrodex.sms.ui2.MsgDrawables;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.util.ColorStyles;
import com.velrodex.sms.widget4.CheckableImageView;

public class SuperTabView extends FrameLayout {

    /**
     * Paddings in dp, scaled by display density. Example: 16 at density 2.0 gives 32 px.
     */
    public static final int PADDING_LANDSCAPE = 8;
    public static final int PADDING_PORTRAIT = 16;
    private Rect tabRect;
    private int selectedPosition = -1;
    private SuperTabView2 tabStrip;
    private LinearLayout tabContent;
    private Context context;
    private long lastClickTime;
    private SuperTabHostView.ChildClickListener childClickListener;
    /**
     * Null until initViews reads the resources' configuration; applyConfiguration sets it first so
     * the new orientation is used.
     */
    Configuration configuration;
    /**
     * Content heights in dp, converted to pixels by dpToPx for portrait and landscape.
     */
    protected static final int TAB_HEIGHT_PORTRAIT = 304;
    protected static final int TAB_HEIGHT_LANDSCAPE = 194;
    private PageIndicator loadingView;

    public SuperTabView(Context context) {
        this(context, null);
    }

    public SuperTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    private boolean hasSelection = false;

    /**
     * Inclusive on all four edges; a null rectangle never contains the point.
     */
    private boolean isInsideRect(Rect tabStripRect, int x, int y) {
        if (tabStripRect == null) {
            return false;
        }
        AppLog.logMessage("",
                "fixerea x:" + x + ", y:" + y + ", x1:" + tabStripRect.left + ", x2" + tabStripRect.right + ", y1:" + tabStripRect.top
                        + ", y2:" + tabStripRect.bottom);
        return x >= tabStripRect.left && x <= tabStripRect.right && y >= tabStripRect.top && y <= tabStripRect.bottom;

    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(ResourceIds.LayoutRes2.superview, this, true);
        tabStrip = (SuperTabView2)findViewById(ResourceIds.IdRes.stab_one);
        tabStrip.setOnItemClickListener(new SuperTabView2.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int position, CheckableImageView v) {

                // Ignored when there is no view or no listener to supply content.
                if (v == null || childClickListener == null) {
                    return;
                }
                if (v.isChecked()) {
                    hideKeyboard(v);
                    // Passes a null parent and tab position 0 together with the tapped view and
                    // its position.
                    View viewContent = childClickListener.onChildClick(null, 0, v, position);
                    setChildView(viewContent);
                } else {
                    setChildView(null);
                }

            }
        });

        tabContent = (LinearLayout)findViewById(ResourceIds.IdRes.tab_content);
        if (configuration == null) {
            configuration = getContext().getResources().getConfiguration();

        }
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {

            LinearLayout.LayoutParams contentParams = (LinearLayout.LayoutParams)tabContent.getLayoutParams();
            contentParams.height = AppUtils.dpToPx(getContext(), TAB_HEIGHT_LANDSCAPE);

            tabContent.setLayoutParams(contentParams);
            // The product is truncated to whole pixels.
            int landspacePadding = (int)(PADDING_LANDSCAPE * AppUtils.getDisplayDensity());
            tabContent.setPadding(0, landspacePadding, 0, landspacePadding);
        } else {

            LinearLayout.LayoutParams contentParams = (LinearLayout.LayoutParams)tabContent.getLayoutParams();
            contentParams.height = AppUtils.dpToPx(getContext(), TAB_HEIGHT_PORTRAIT);
            tabContent.setLayoutParams(contentParams);
            int portraitPadding = (int)(PADDING_PORTRAIT * AppUtils.getDisplayDensity());
            tabContent.setPadding(0, portraitPadding, 0, portraitPadding);
        }

    }

    /**
     * Returns a 160dp square centred on the screen. Example: a 1080x1920 screen at density 3 gives
     * side 480 and the rectangle (300, 720, 780, 1200).
     */
    private Rect getRecrodRect() {
        int width = AppUtils.getScreenWidth(getContext());
        int height = AppUtils.getScreenHeight(getContext());
        int wh = (int)(160 * AppUtils.getDisplayDensity());
        int left = (width - wh) / 2;
        int top = (height - wh) / 2;
        int right = left + wh;
        int bottom = top + wh;
        return new Rect(left, top, right, bottom);
    }

    /**
     * Stores the new configuration before initViews so height and padding follow the new
     * orientation. Example: -95 becomes view state 5.
     */
    public void applyConfiguration(int activePosition, Configuration newConfig) {
        this.configuration = newConfig;
        if (activePosition < -10) {
            // Values below -10 carry a view state shifted by -100
            tabStrip.setActiveViewState(activePosition + 100);
        } else {
            tabStrip.setActiveView(activePosition);
        }
        initViews();

    }

    /**
     * Replaces any earlier content. A null view hides the content area instead.
     */
    public void setChildView(final View v) {
        tabContent.removeAllViews();
        if (v != null) {
            PageIndicator circleFlowIndicator = new PageIndicator(getContext());
            LinearLayout.LayoutParams cl = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)(8 * AppUtils.getDisplayDensity()));
            tabContent.setVisibility(VISIBLE);
            // Only SuperTabContent drives the indicator as its pager; other views get an unbound
            // 8dp indicator.
            if (v instanceof SuperTabContent) {

                Drawable black = MsgDrawables.getInstance().getDrawableById(ResourceIds.StringRes.dr_gray_light_radius);
                Drawable red = MsgDrawables.getInstance().getDrawableById(ResourceIds.StringRes.dr_gray_radius);
                // In night mode both dot drawables are tinted with theme colors.
                if (NightModeManager.isNightModeActive()) {
                    black = ColorStyles.tintDrawable(black, ThemeColors.getMenuCircleUnselectColor(context));
                    red = ColorStyles.tintDrawable(red, ThemeColors.getMenuCircleSelectColor(context));
                }
                circleFlowIndicator.setIndicatorBackground(red);
                circleFlowIndicator.setIndicatorUnselectedBackground(black);
                circleFlowIndicator.setmIndicatorHeight(3);
                circleFlowIndicator.setViewPager((SuperTabContent)v);
            }

            LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            // Weight 1 lets the content take the space the fixed-height indicator leaves free.
            contentParams.weight = 1;
            contentParams.setMargins(0, 0, 0, 0);

            circleFlowIndicator.setLayoutParams(cl);
            v.setLayoutParams(contentParams);
            tabContent.addView(v);
            tabContent.addView(circleFlowIndicator);

        } else {
            tabContent.setVisibility(GONE);
        }

    }

    /**
     * The strip reports -1 when no tab is selected; any value above -1 counts as active.
     */
    public boolean hasActiveTab() {
        return getMode() > -1;
    }

    public void hideKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager)getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    public int getMode() {
        return tabStrip.getSelectedPos();
    }

    public int getPosition() {
        return 0;
    }

    /**
     * Clears the strip's selection.
     */
    public void refresh() {
        tabStrip.clearSelection();
    }

    /**
     * Skips reskinning in night mode or when no drawable source instance exists.
     */
    public void updateSkin() {
        if (NightModeManager.isNightModeActive()) {
            return;
        }
        if (MsgDrawables.getInstance() == null) {
            return;
        }
        AppUtils.setViewBackground(tabContent,
                MsgDrawables.getInstance().getDrawableByName("stab_content_bg"));
        this.findViewById(ResourceIds.IdRes.tab_spe_1).setBackgroundDrawable(
                MsgDrawables.getInstance().getDrawableByName("stab_spe"));
    }

    public void showKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager)getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);

    }

    /**
     * Same offset rule as applyConfiguration. Example: -100 becomes view state 0.
     */
    public void setActiveTab(int tab) {
        if (tab < -10)
            tabStrip.setActiveViewState(tab + 100);
        else
            tabStrip.setActiveView(tab);
    }

    public void setAttachButtonChecked(boolean isChecked) {
        tabStrip.setAttachButtonChecked(isChecked);
    }

    public void setOnChildClickListener(SuperTabHostView.ChildClickListener listener) {
        this.childClickListener = listener;
    }

    public void setOnItemClickListener(SuperTabView2.OnTabSelectedListener listener) {
        tabStrip.setOnItemClickListener(listener);

    }

}
