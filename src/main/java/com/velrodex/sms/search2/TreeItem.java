/*
 * Expandable-list group node that holds a title and a list of integer children, returns that list
 * as its child items and reports itself as initially collapsed.
 */
package com.velrodex.sms.search2;

import com.velrodex.sms.expandable.ExpandableNode;

import java.util.List;

public class TreeItem implements ExpandableNode {
    private String title;
    private List<Integer> childItems;

    public TreeItem(String title, List<Integer> childs) {
        this.title = title;
        // The list is stored as passed, so later changes made by the caller show through
        // getChildItemList.
        this.childItems = childs;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public List<?> getChildItemList() {
        return childItems;
    }

    @Override
    public boolean isInitiallyExpanded() {
        return false;
    }
}
