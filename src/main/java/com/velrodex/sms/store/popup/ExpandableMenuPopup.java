/*
 * Popup anchored to a view that lists a two-level menu in an ExpandableListView. Groups are
 * supplied through addGroup or setGroups before show. show builds the adapter on first use,
 * returns without showing when there are no groups, and positions the content below the anchor
 * using the status bar height. A click on a childless group or on a child dismisses the popup,
 * notifying the dismiss listener first, then reports the indices and the item's style to the
 * ItemClickListener. onShown empties every child list and the group list, then drops the
 * reference.
 */
package com.velrodex.sms.store.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.Window;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.velrodex.sms.res.ResourceIds;
import com.velrodex.sms.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class ExpandableMenuPopup extends QuickMenuPopup {
    private GroupedMenuAdapter menuAdapter;
    private ExpandableListView listView2;
    private List<MenuGroup> groups;
    private ItemClickListener listener;
    private DismissListener dismissListener;

    public ExpandableMenuPopup(Context context, View anchor) {
        super(context, anchor);
        setLocked(true);
        // Initial capacity 5; addGroup appends here until onShown or setGroups replaces the
        // reference.
        groups = new ArrayList<MenuGroup>(5);
        listView2 = new ExpandableListView(this.context);
        // The list fills the popup content area in both directions.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        listView2.setLayoutParams(params);
        listView2.setSelector(ResourceIds.DrawableRes2.qam_list_selector);
        listView2.setDivider(ContextCompat.getDrawable(this.context, ResourceIds.DrawableRes2.qam_line));
        listView2.setChildDivider(ContextCompat.getDrawable(this.context, ResourceIds.DrawableRes2.qam_line));
        listView2.setHeaderDividersEnabled(false);
        listView2.setCacheColorHint(0);
        listView2.setFastScrollEnabled(false);
        listView2.setFadingEdgeLength(0);
        listView2.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // Zero indicator bounds and a null group indicator remove the default expand arrow from
        // group rows.
        listView2.setIndicatorBounds(0, 0);
        listView2.setGroupIndicator(null);
        listView2.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int groupPosition, long id) {
                // groups with children expand instead of triggering an action
                if (groups.get(groupPosition).getChildren() != null && groups.get(groupPosition).getChildren().size() > 0) {
                    // Returning false lets the list expand or collapse the group itself.
                    return false;
                }
                // The popup is dismissed before the callback; the listener must be set by then,
                // because it is used without a null check.
                ExpandableMenuPopup.this.dismiss();
                listener.onGroupItemClick(groupPosition, groups.get(groupPosition).getStyle());
                return true;
            }
        });
        listView2.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long id) {
                try {
                    ExpandableMenuPopup.this.dismiss();
                    listener.onChildItemClick(groupPosition, childPosition, groups.get(groupPosition).getChildren().get(childPosition).getStyle());
                } catch (Exception e) {

                }


                return true;
            }
        });
        menuView.addContent(listView2);
    }

    private void releaseGroup(MenuGroup menuGroup) {
    }

    @Override
    public void onShown() {
        if (groups != null && !groups.isEmpty()) {
            int count = groups.size();
            MenuGroup item;
            List<MenuGroup> children;
            int count2;
            for (int i = 0; i < count; i++) {
                item = groups.get(i);
                releaseGroup(item);
                children = item.getChildren();
                if (children != null && !children.isEmpty()) {
                    count2 = children.size();
                    for (int j = 0; j < count2; j++) {
                        releaseGroup(children.get(j));
                    }
                    children.clear();
                }
            }
            groups.clear();
        }
        // After this, addGroup ignores new groups and show returns early until setGroups supplies
        // a new list.
        groups = null;
    }

    @Override
    public void setLocked(boolean locked) {
        super.setLocked(locked);
    }

    @Override
    public void show() {
        // The adapter is created once, from the list current at the first show; later calls only
        // refresh it.
        if (menuAdapter == null) {
            menuAdapter = new GroupedMenuAdapter(context, groups);
            listView2.setAdapter(menuAdapter);
        } else {
            menuAdapter.notifyDataSetChanged();
        }
        if (groups == null || groups.isEmpty()) {
            return;
        }
        // Fallback of 30dp in pixels, e.g. 90 at density 3.0, used when the context isn't an
        // Activity.
        int statusBarHeight = (int) (AppUtils.getDisplayDensity() * 30.0F);

        if (context instanceof Activity) {
            Rect rect = new Rect();
            Window window = ((Activity) context).getWindow();
            window.getDecorView().getWindowVisibleDisplayFrame(rect);
            // Top of the window's visible display frame, which is the space the status bar takes.
            statusBarHeight = rect.top;
        }

        setAnimationStyle(ResourceIds.AnimResources.QuickActionBelowAnimation);
        menuView.setAnchor(anchor, this, statusBarHeight);
        super.show();
    }

    @Override
    public void dismiss() {
        if (dismissListener != null) {
            // Runs before the popup is actually dismissed, including on item clicks.
            dismissListener.onDismiss();
        }
        super.dismiss();
    }

    public void addGroup(MenuGroup group) {
        // Null groups are skipped, and nothing is added once onShown has set the list to null.
        if (groups != null && group != null) {
            groups.add(group);
        }
    }

    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public interface DismissListener {
        void onDismiss();
    }

    public void setListWidth(int width) {
        // Only the width changes; the height still fills the popup.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.MATCH_PARENT);
        listView2.setLayoutParams(params);
    }

    public void setMeasureBottom(int bound) {
        menuView.setMyMeasureBottom(bound);
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public interface ItemClickListener {
        void onGroupItemClick(int id, int style);

        void onChildItemClick(int parentId, int id, int style);
    }

    public void setGroups(List<MenuGroup> mMenuGroups) {
        // The given list is used as is rather than copied.
        this.groups = mMenuGroups;
    }

}
