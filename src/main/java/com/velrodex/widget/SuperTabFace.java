/*
 * Builds a three-tab face picker: a strip of smile, emoji and text CheckableImageView tabs, placed
 * beside the content area in landscape or above it in portrait. Callers fill the content area with
 * setContentView. The constructor and applyConfiguration rebuild the whole layout, replacing every
 * child including the tab views, and the remembered tab is then checked again. Check changes on
 * any tab go to the shared TabCheckHandler, and setCheckedId forwards a tab's index and view to
 * TabSelectHandler. The tab to re-check comes from checkedPos, or from the face tab position saved
 * in SkinSettings when DeviceUtil.useSkinSettings allows it.
 */
package com.velrodex.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.velrodex.common.Logger;
import com.velrodex.sms.widget4.CheckableImageView;
import com.velrodex.nextsms.views.CheckedChangeListener;
import com.velrodex.sms.model.SkinSettings;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.util.DeviceUtil;

public class SuperTabFace extends FrameLayout {

    /**
     * Tab indexes used by indexOfTabView and getTabView. They also match the order the tabs are
     * added to the strip.
     */
    public final static int TAB_SMILE = 0;
    public final static int TAB_EMOJI = 1;
    public final static int TAB_TEXT = 2;
    private LinearLayout tabStripLayout;
    private LinearLayout contentLayout;
    private CheckableImageView smileTabView;
    private CheckableImageView emojiTabView;
    private CheckableImageView textTabView;

    /**
     * Both handlers receive this view, and all three tabs share the single check handler.
     */
    private OnItemClickListener tabSelectHandler = new TabSelectHandler(this);
    private CheckedChangeListener tabCheckHandler = new TabCheckHandler(this);

    OnChildClickListener childClickListener;
    /**
     * A value of -1 means there is no tab to restore. The constructor sets it to 0, so the smile
     * tab is restored by default.
     */
    int checkedPos = -1;


    public SuperTabFace(Context context) {
        this(context, null);
    }

    public SuperTabFace(Context context, AttributeSet attr) {
        super(context, attr);
        // Starts on the smile tab so that the first restoreCheckedTab has a tab to check.
        checkedPos = 0;
        // Picks the layout from the orientation at construction. applyConfiguration repeats this
        // choice later with the new orientation.
        if (AppUtils.getOrientation(getContext()) == Configuration.ORIENTATION_LANDSCAPE) {
            buildLandscapeLayout();
        } else {
            buildPortraitLayout();
        }


    }

    public void setOnChildClickListener(OnChildClickListener clickListener) {
        childClickListener = clickListener;
    }


    /**
     * The tab strip is a vertical column of 60 by 130 density-scaled pixels, for example 120 by
     * 260 px at density 2. The content area to its right takes the remaining width through weight
     * 1.
     */
    private void buildLandscapeLayout() {
        LinearLayout tempLayout = new LinearLayout(getContext());
        tempLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        tempLayout.setOrientation(LinearLayout.HORIZONTAL);
        float by = AppUtils.getDensity();
        tabStripLayout = new LinearLayout(getContext());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int) (60 * by), (int) (130 * by));
        tabStripLayout.setLayoutParams(lp);
        tabStripLayout.setOrientation(LinearLayout.VERTICAL);


        // Height 0 with weight 1 splits the strip's height equally among the three tabs, which all
        // share this params object.
        LinearLayout.LayoutParams tblp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
        tblp.weight = 1;

        smileTabView = new CheckableImageView(getContext());
        smileTabView.setTrueLock(true);
        smileTabView.setSmileIcons(true);
        smileTabView.setScaleType(ImageView.ScaleType.CENTER);
        smileTabView.setLayoutParams(tblp);


        emojiTabView = new CheckableImageView(getContext());
        emojiTabView.setTrueLock(true);
        emojiTabView.setSmileIcons(true);
        emojiTabView.setScaleType(ImageView.ScaleType.CENTER);
        emojiTabView.setLayoutParams(tblp);

        textTabView = new CheckableImageView(getContext());
        textTabView.setTrueLock(true);
        textTabView.setSmileIcons(true);
        textTabView.setScaleType(ImageView.ScaleType.CENTER);
        textTabView.setLayoutParams(tblp);

        tabStripLayout.addView(smileTabView);
        tabStripLayout.addView(emojiTabView);
        tabStripLayout.addView(textTabView);

        contentLayout = new LinearLayout(getContext());
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams lpc = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
        lpc.weight = 1;
        contentLayout.setLayoutParams(lpc);
        tempLayout.addView(tabStripLayout);
        tempLayout.addView(contentLayout);

        // Clears the previous layout so that a rebuild after rotation does not leave a second
        // strip and content area behind.
        removeAllViews();

        addView(tempLayout);
        smileTabView.setBackgroundDrawable(AppUtils.getSkinDrawable("stab_item_bg"));
        smileTabView.setImageDrawable(AppUtils.getSkinDrawable("ic_stab_smile"));

        contentLayout.setBackgroundDrawable(AppUtils.getSkinDrawable("stab_content_bg"));
        tabStripLayout.setBackgroundDrawable(AppUtils.getSkinDrawable("stab_bg"));


        emojiTabView.setBackgroundDrawable(AppUtils.getSkinDrawable("stab_item_bg"));
        emojiTabView.setImageDrawable(AppUtils.getSkinDrawable("ic_stab_emoji"));
        textTabView.setBackgroundDrawable(AppUtils.getSkinDrawable("stab_item_bg"));
        textTabView.setImageDrawable(AppUtils.getSkinDrawable("ic_stab_t"));

        // Listeners are attached to the freshly created tab views on every rebuild, because the
        // earlier views are replaced.
        smileTabView.setOnCheckedChangeListener(tabCheckHandler);
        emojiTabView.setOnCheckedChangeListener(tabCheckHandler);

        textTabView.setOnCheckedChangeListener(tabCheckHandler);

    }

    /**
     * Portrait puts the strip above the content, with the tabs sharing the width and separator
     * images between them.
     */
    private void buildPortraitLayout() {
        LinearLayout tempLayout = new LinearLayout(getContext());
        tempLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        tempLayout.setOrientation(LinearLayout.VERTICAL);


        tabStripLayout = new LinearLayout(getContext());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        tabStripLayout.setLayoutParams(lp);
        tabStripLayout.setGravity(Gravity.CENTER);

        tabStripLayout.setOrientation(LinearLayout.HORIZONTAL);
        // Width 0 with weight 1 gives each tab an equal share of the width left over after the
        // wrap-content separators.
        LinearLayout.LayoutParams tblp = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
        tblp.weight = 1;

        smileTabView = new CheckableImageView(getContext());
        smileTabView.setTrueLock(true);
        smileTabView.setSmileIcons(true);
        smileTabView.setScaleType(ImageView.ScaleType.CENTER);
        smileTabView.setLayoutParams(tblp);


        // Separator images sit between the tabs and get the stab_spe drawable further down.
        LinearLayout.LayoutParams tabSpelp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        ImageView tabSpe = new ImageView(getContext());
        tabSpe.setLayoutParams(tabSpelp);
        ImageView tabSpe2 = new ImageView(getContext());
        tabSpe.setLayoutParams(tabSpelp);


        emojiTabView = new CheckableImageView(getContext());
        emojiTabView.setTrueLock(true);
        emojiTabView.setSmileIcons(true);
        emojiTabView.setScaleType(ImageView.ScaleType.CENTER);
        emojiTabView.setLayoutParams(tblp);

        textTabView = new CheckableImageView(getContext());
        textTabView.setTrueLock(true);
        textTabView.setSmileIcons(true);
        textTabView.setScaleType(ImageView.ScaleType.CENTER);
        textTabView.setLayoutParams(tblp);

        tabStripLayout.addView(smileTabView);
        tabStripLayout.addView(tabSpe);
        tabStripLayout.addView(emojiTabView);
        tabStripLayout.addView(tabSpe2);

        tabStripLayout.addView(textTabView);


        contentLayout = new LinearLayout(getContext());
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        // Unlike landscape, the content area here takes its height from its content.
        LinearLayout.LayoutParams lpc = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        contentLayout.setLayoutParams(lpc);
        tempLayout.addView(tabStripLayout);
        tempLayout.addView(contentLayout);

        removeAllViews();

        addView(tempLayout);
        smileTabView.setBackgroundDrawable(AppUtils.getSkinDrawable("stab_item_bg"));
        smileTabView.setImageDrawable(AppUtils.getSkinDrawable("ic_stab_smile"));
        tabSpe.setBackgroundDrawable(AppUtils.getSkinDrawable("stab_spe"));
        tabSpe2.setBackgroundDrawable(AppUtils.getSkinDrawable("stab_spe"));

        contentLayout.setBackgroundDrawable(AppUtils.getSkinDrawable("stab_content_bg"));
        tabStripLayout.setBackgroundDrawable(AppUtils.getSkinDrawable("stab_bg"));


        emojiTabView.setBackgroundDrawable(AppUtils.getSkinDrawable("stab_item_bg"));
        emojiTabView.setImageDrawable(AppUtils.getSkinDrawable("ic_stab_emoji"));
        textTabView.setBackgroundDrawable(AppUtils.getSkinDrawable("stab_item_bg"));
        textTabView.setImageDrawable(AppUtils.getSkinDrawable("ic_stab_t"));

        smileTabView.setOnCheckedChangeListener(tabCheckHandler);
        emojiTabView.setOnCheckedChangeListener(tabCheckHandler);

        textTabView.setOnCheckedChangeListener(tabCheckHandler);
    }


    /**
     * Maps a tab view back to its TAB_* index by reference comparison. Any other view gives -1.
     */
    public int indexOfTabView(View view) {
        if (view == smileTabView) {
            return TAB_SMILE;
        } else if (view == emojiTabView) {
            return TAB_EMOJI;
        } else if (view == textTabView) {
            return TAB_TEXT;
        }

        return -1;
    }

    /**
     * Callers must pass 0 to 2, because any other index returns null. restoreCheckedTab calls
     * setChecked on the result without a null check.
     */
    public CheckableImageView getTabView(int index) {
        CheckableImageView view = null;
        switch (index) {
            case TAB_SMILE:
                view = smileTabView;
                break;
            case TAB_EMOJI:
                view = emojiTabView;
                break;
            case TAB_TEXT:
                view = textTabView;


        }
        return view;
    }

    /**
     * Only records the position. It takes effect at the next restoreCheckedTab, such as when the
     * window becomes visible.
     */
    public void setCheckPos(int pos) {
        checkedPos = pos;

    }

    /**
     * Replaces whatever the content area shows, and null just empties it. The view lives in the
     * current content area, so a layout rebuild drops it.
     */
    public void setContentView(View view) {

        contentLayout.removeAllViews();
        if (view != null)
            contentLayout.addView(view);
    }

    /**
     * Nothing is restored unless checkedPos is above -1. When skin settings are in use, the
     * settings are reloaded each time and their saved position replaces checkedPos as the tab to
     * check.
     */
    public void restoreCheckedTab() {

        if (checkedPos > -1 && DeviceUtil.useSkinSettings(getContext())) {
            SkinSettings _mSettings = SkinSettings.getInstance(getContext());
            _mSettings.load(getContext());
            getTabView(_mSettings.getFaceTabPosition()).setChecked(true);
        } else if (checkedPos > -1) {

            getTabView(checkedPos).setChecked(true);
        }
    }


    /**
     * Sets the visual check state directly through setCheckedState, and ignores a null view.
     */
    final void setCheckedStateForView(CheckableImageView view, boolean checked) {
        if (null != view) {
            view.setCheckedState(checked);
            Logger.d("", "setCheckedStateForView:" + view + "---checked:" + checked);
        }

    }

    /**
     * Passes the tab's index, or -1 for a view that is not one of the tabs, together with the view
     * itself to the select handler.
     */
    final void setCheckedId(CheckableImageView view) {

        if (null != tabSelectHandler) {
            tabSelectHandler.onItemClick(indexOfTabView(view), view);
        }


    }


    /**
     * Each time the window becomes visible, the remembered tab is checked again, so the shown
     * selection follows checkedPos or the saved setting.
     */
    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        Logger.d("", "onWindowVisibilityChanged:" + visibility);
        if (visibility == View.VISIBLE) {
            restoreCheckedTab();
        }

    }

    /**
     * Rebuilds the whole layout for the new orientation and then restores the checked tab on the
     * new tab views. The previous content view is not carried over, so callers must call
     * setContentView again.
     */
    public void applyConfiguration(Configuration newConfig) {
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            buildLandscapeLayout();
        } else {
            buildPortraitLayout();
        }
        restoreCheckedTab();
    }


}
