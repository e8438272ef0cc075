/*
 * Hosts a SuperTabOne tab bar, inflated from R.layout.superview, together with a content area. Tab
 * state calls are forwarded to SuperTabOne. setContentView swaps what the content area shows and
 * hides the area when given null. A SuperTabContent pager gets its own CirclePageIndicator above
 * it, and handing over that indicator is what builds the pager's pages. Keyboard methods wrap
 * InputMethodManager to show or hide the soft input.
 */
package com.velrodex.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.velrodex.app.nextsms.R;
import com.velrodex.common.Logger;
import com.velrodex.sms.util.AppUtils;

public class SuperTabFile extends FrameLayout {
    /**
     * Found in the inflated layout under R.id.stab_one. Every tab call delegates to it.
     */
    private SuperTabOne tabOne;
    private LinearLayout contentLayout;
    OnChildClickListener childClickListener;


    private long lastClickTime;
    private Rect recordRect;


    private int activePos = -1;
    private boolean keyboardShown = false;


    public SuperTabFile(Context context) {

        this(context, null);
    }

    /**
     * Inflation happens in the constructor, so tabOne and contentLayout are set before any public
     * method can run.
     */
    public SuperTabFile(Context context, AttributeSet attr) {
        super(context, attr);
        initViews();

    }

    public void setAttachButtonChecked(boolean checked) {
        tabOne.setAttachButtonChecked(checked);
    }


    public void setOnChildClickListener(OnChildClickListener clickListener) {
        childClickListener = clickListener;
    }

    /**
     * For example, -98 becomes view state 2, while any value from -10 upward is used as a plain
     * view index.
     */
    public void setActiveTab(int activePos) {
        // positions below -10 carry a view state shifted down by 100
        if (activePos < -10) {
            tabOne.setActiveViewState(activePos + 100);
        } else {
            tabOne.setActiveView(activePos);
        }
    }

    /**
     * True once SuperTabOne reports a selected position of 0 or more.
     */
    public boolean isModeSelected() {
        return getMode() > -1;
    }

    public void onBack() {
        tabOne.onBack();
    }

    public int getMode() {
        return tabOne.getSelectedPos();
    }

    /**
     * Uses the same mapping as setActiveTab, where values below -10 are view states shifted down
     * by 100.
     */
    public void setTabPosition(int activePos, Configuration config) {
        if (activePos < -10) {
            tabOne.setActiveViewState(activePos + 100);
        } else {
            tabOne.setActiveView(activePos);
        }
    }


    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.superview, this, true);
        tabOne = (SuperTabOne) findViewById(R.id.stab_one);


        // Default handler for tab clicks. setOnItemClickListener replaces it with the caller's
        // listener.
        tabOne.setOnItemClickListener(new TabItemClickHandler(this));

        contentLayout = (LinearLayout) findViewById(R.id.tab_content);
        setViewSkin();
    }

    /**
     * Returns a square of 160 density-scaled pixels centred on the screen. For example, at density
     * 2 on a 1080 by 1920 screen the square is 320 px wide and spans x 380 to 700 and y 800 to
     * 1120.
     */
    private Rect getRecrodRect() {
        int tw = AppUtils.getScreenWidth(getContext());
        int th = AppUtils.getScreenHeight(getContext());
        int wh = (int) (160 * AppUtils.getDensity());
        int tx = (tw - wh) / 2;
        int ty = (th - wh) / 2;

        Rect rect = new Rect(tx, ty, tx + wh, ty + wh);
        return rect;
    }

    /**
     * All four edges count as inside, and a null rect gives false.
     */
    private boolean isPointInRect(Rect rect, int px, int py) {
        boolean isFixed = false;
        if (rect != null) {
            Logger.d("", "fixerea x:" + px + ", y:" + py + ", x1:" + rect.left + ", x2"
                    + rect.right + ", y1:" + rect.top + ", y2:" + rect.bottom);

            if (px >= rect.left && px <= rect.right && py >= rect.top && py <= rect.bottom)
                isFixed = true;

        }
        return isFixed;
    }

    public int getPosition() {

        return 0;
    }

    /**
     * The given view's window token selects the window whose keyboard is hidden.
     */
    public void hideKeyboard(View view) {
        InputMethodManager inputMgr = (InputMethodManager) getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMgr.hideSoftInputFromWindow(view.getWindowToken(), 0);


    }


    public void showKeyboard(View target) {
        InputMethodManager inputMgr = (InputMethodManager) getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_IMPLICIT marks the request as not made explicitly by the user.
        inputMgr.showSoftInput(target, InputMethodManager.SHOW_IMPLICIT);
    }


    public void setContentView(View view) {
        contentLayout.removeAllViews();
        if (view != null) {
            contentLayout.setVisibility(View.VISIBLE);
            // A pager gets a new indicator placed above it. Passing that indicator to
            // setCircleFlowIndicator also builds the pager's pages, so the pager's item list must
            // already be set.
            if (view instanceof SuperTabContent) {
                CirclePageIndicator indicator = new CirclePageIndicator(getContext());
                indicator.setPadding(0, (int) (3 * AppUtils.getDensity()), 0, 0);
                contentLayout.addView(indicator, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                ((SuperTabContent) view).setCircleFlowIndicator(indicator);
            }
            contentLayout.addView(view);
        } else
            contentLayout.setVisibility(View.GONE);
    }


    public void setOnItemClickListener(OnItemClickListener listener) {
        tabOne.setOnItemClickListener(listener);
    }


    /**
     * Applies skin drawables to the content area and to the separator view found under
     * R.id.tab_spe_1.
     */
    protected void setViewSkin() {
        contentLayout.setBackgroundDrawable(AppUtils.getSkinDrawable("stab_content_bg"));
        findViewById(R.id.tab_spe_1).setBackgroundDrawable(AppUtils.getSkinDrawable("stab_spe"));

    }
}
