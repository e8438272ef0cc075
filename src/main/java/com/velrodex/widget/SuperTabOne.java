/*
 * Turns five checkable image buttons into a single-choice tab strip. It records the chosen one in
 * selectedView and reports it to an OnItemClickListener with an index from 0 to 4. Every tab
 * shares one checked-change listener built with this strip. A selection can come from addView when
 * a checked tab is added, from setActiveView with an index, or be cleared by onBack. setViewSkin
 * pulls each drawable by name from AppUtils.
 */
package com.velrodex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.velrodex.app.nextsms.R;
import com.velrodex.common.Logger;
import com.velrodex.sms.widget4.CheckableImageView;
import com.velrodex.sms.widget4.CheckableImageView.OnCheckedChangeListener;
import com.velrodex.sms.util.AppUtils;

public class SuperTabOne extends FrameLayout {

    private OnItemClickListener itemClickListener;
    private CheckableImageView attachTab;

    CheckableImageView voiceTab;
    CheckableImageView quickTextTab;
    private CheckableImageView serviceTab;
    private CheckableImageView toolsTab;
    /**
     * True only while addView or refreshSelection changes a tab's checked state itself.
     */
    boolean suppressCallback = false;
    /**
     * The single selected tab, or null for none. Its position comes from indexOfView.
     */
    CheckableImageView selectedView = null;

    /**
     * Read once in the constructor; only when it is true does the attach tab start out selected.
     */
    private boolean selectedDefault = false; // 为true时默认选中附件tab

    /** listener when user clicks tab */
    private OnCheckedChangeListener checkedChangeListener = new TabCheckedListener(
            this);

    public void setAttachButtonChecked(boolean checked) {
        attachTab.setChecked(checked);
    }

    public void setOnItemClickListener(OnItemClickListener clickListener) {
        this.itemClickListener = clickListener;
    }

    public SuperTabOne(Context context) {
        this(context, null);
    }

    public SuperTabOne(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflates with attachToRoot true, so the layout's root passes through the addView
        // override below.
        LayoutInflater.from(context).inflate(R.layout.supertab1, this, true);
        attachTab = (CheckableImageView) findViewById(R.id.tab_attch);
        voiceTab = (CheckableImageView) findViewById(R.id.tab_voice);
        quickTextTab = (CheckableImageView) findViewById(R.id.tab_quicktext);
        serviceTab = (CheckableImageView) findViewById(R.id.tab_service);
        toolsTab = (CheckableImageView) findViewById(R.id.tab_tools);

        if (selectedDefault) {
            selectedView = attachTab;
        }

        // All five tabs share one listener instance.
        attachTab.setOnCheckedChangeListener(checkedChangeListener);

        voiceTab.setOnCheckedChangeListener(checkedChangeListener);

        quickTextTab.setOnCheckedChangeListener(checkedChangeListener);

        serviceTab.setOnCheckedChangeListener(checkedChangeListener);

        toolsTab.setOnCheckedChangeListener(checkedChangeListener);

        setViewSkin();
    }

    /** @return selected tab */
    public CheckableImageView getSelected() {
        return selectedView;
    }

    /** @return index of the selected tab. -1 if none is selected */
    public int getSelectedPos() {
        // For example, with serviceTab selected this returns 3, and with nothing selected it
        // returns -1.
        return indexOfView(selectedView);
    }

    /**
     * Changes only the field; no checked state changes and no listener fires. setActiveView adds
     * both.
     */
    public void setActiveViewState(int viewId) {
        switch (viewId) {
        case 0:
            selectedView = attachTab;
            break;
        case 1:
            selectedView = voiceTab;
            break;
        case 2:
            selectedView = quickTextTab;
            break;
        case 3:
            selectedView = serviceTab;
            break;
        case 4:
            selectedView = toolsTab;
            break;

        default:
            selectedView = null;
        }
    }

    public void setActiveView(int pos) {
        // For example, pos 2 selects quickTextTab, checks it and reports index 2. Any pos outside
        // 0 to 4 clears the selection, and refreshSelection then does nothing.
        setActiveViewState(pos);
        refreshSelection();
    }

    public void onBack() {
        if (selectedView != null) {
            // The listener is told the index of the tab being unchecked before the selection is
            // cleared.
            selectedView.setChecked(false);
            setCheckedId(selectedView);
            selectedView = null;
        }
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (child instanceof CheckableImageView) {
            CheckableImageView ct = (CheckableImageView) child;

            // A child that arrives already checked becomes the selection. The previous one is
            // unchecked while suppressCallback is raised, so the strip keeps a single checked tab.
            if (ct.isChecked()) {
                suppressCallback = true;
                if (selectedView != null) {
                    setCheckedStateForView(selectedView, false);
                }
                suppressCallback = false;

                setCheckedId(ct);
            }
        }

        super.addView(child, index, params);

    }

    final void setCheckedStateForView(CheckableImageView view, boolean checked) {
        if (view != null) {
            (view).setChecked(checked);

            Logger.d("", "setCheckedStateForView:" + view + "---checked:"
                    + checked);
        }
    }

    // 记录选中的tab并通知监听
    final void setCheckedId(CheckableImageView selectedView1) {
        // Used both to select and to report an unselect. The listener always gets indexOfView's
        // value, which is -1 for a view that is not one of the five tabs.
        selectedView = selectedView1;
        if (itemClickListener != null) {
            itemClickListener.onItemClick(indexOfView(selectedView1), selectedView1);
        }
    }

    /**
     * Each background and icon is looked up by skin name. The four tab_spe views share the
     * stab_spe drawable.
     */
    protected void setViewSkin() {
        findViewById(R.id.tab1_ll).setBackgroundDrawable(AppUtils.getSkinDrawable("stab_bg"));
        attachTab.setBackgroundDrawable(AppUtils.getSkinDrawable("stab_item_bg"));
        attachTab.setImageDrawable(AppUtils.getSkinDrawable("ic_stab_att"));
        findViewById(R.id.tab_spe_1).setBackgroundDrawable(
                AppUtils.getSkinDrawable("stab_spe"));
        findViewById(R.id.tab_spe_2).setBackgroundDrawable(
                AppUtils.getSkinDrawable("stab_spe"));
        findViewById(R.id.tab_spe_3).setBackgroundDrawable(
                AppUtils.getSkinDrawable("stab_spe"));
        findViewById(R.id.tab_spe_4).setBackgroundDrawable(
                AppUtils.getSkinDrawable("stab_spe"));

        voiceTab.setBackgroundDrawable(AppUtils.getSkinDrawable("stab_item_bg"));
        voiceTab.setImageDrawable(AppUtils.getSkinDrawable("ic_stab_voice"));

        quickTextTab.setBackgroundDrawable(AppUtils.getSkinDrawable("stab_item_bg"));
        quickTextTab.setImageDrawable(AppUtils
                .getSkinDrawable("ic_stab_full_screen"));

        serviceTab.setBackgroundDrawable(AppUtils.getSkinDrawable("stab_item_bg"));
        serviceTab.setImageDrawable(AppUtils.getSkinDrawable("ic_stab_service"));

        toolsTab.setBackgroundDrawable(AppUtils.getSkinDrawable("stab_item_bg"));
        toolsTab.setImageDrawable(AppUtils.getSkinDrawable("ic_stab_tools"));
    }

    /**
     * Compares by reference, so only these five field instances map to 0 to 4.
     */
    private int indexOfView(View checkedView) {
        if (checkedView == attachTab) {
            return 0;

        } else if (checkedView == voiceTab) {
            return 1;
        } else if (checkedView == quickTextTab) {
            return 2;
        } else if (checkedView == serviceTab) {
            return 3;
        } else if (checkedView == toolsTab) {
            return 4;
        } else {
            return -1;
        }
    }

    public void refreshSelection() {

        // Re-checks the stored tab under suppressCallback, then reports it to the listener.
        if (selectedView != null) {
            suppressCallback = true;
            setCheckedStateForView(selectedView, true);
            suppressCallback = false;
            setCheckedId(selectedView);
        }

    }

}
