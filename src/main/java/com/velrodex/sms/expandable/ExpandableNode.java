package com.velrodex.sms.expandable;

import java.util.List;

/**
 * A group row of a BaseExpandableAdapter: the child items shown under it when expanded, and
 * whether it starts expanded.
 */
public interface ExpandableNode {
    List<?> getChildItemList();

    boolean isInitiallyExpanded();
}
