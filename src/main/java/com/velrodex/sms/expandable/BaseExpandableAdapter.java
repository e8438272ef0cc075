package com.velrodex.sms.expandable;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter of groups (ExpandableNode) that expand to show their child items. The rows
 * are kept as a flat list: each group row, followed by its children while it is expanded.
 */
public abstract class BaseExpandableAdapter<PVH extends ExpandableParentHolder, CVH extends ExpandableChildHolder>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ExpandableParentHolder.ToggleListener {

    private static final int TYPE_PARENT = Integer.MIN_VALUE;

    public interface ExpandCollapseListener {
        void onListItemExpanded(int parentIndex);

        void onListItemCollapsed(int parentIndex);
    }

    public interface GroupToggleListener {
        void onGroupExpanded(int groupIndex);

        void onGroupCollapsed(int groupIndex);
    }

    private static final class Group {
        final ExpandableNode node;
        final int index;
        boolean expanded;

        Group(ExpandableNode node, int index) {
            this.node = node;
            this.index = index;
            this.expanded = node.isInitiallyExpanded();
        }
    }

    private static final class Child {
        final Group group;
        final Object item;

        Child(Group group, Object item) {
            this.group = group;
            this.item = item;
        }
    }

    private final List<? extends ExpandableNode> parentList;
    private final List<Object> rows = new ArrayList<>();
    private ExpandCollapseListener expandCollapseListener;
    private GroupToggleListener groupToggleListener;
    /** RecyclerViews showing this adapter, to find the holder of a toggled group. */
    private final List<RecyclerView> attached = new ArrayList<>();

    public BaseExpandableAdapter(List<? extends ExpandableNode> parentList) {
        this.parentList = parentList;
        for (int i = 0; i < parentList.size(); i++) {
            Group group = new Group(parentList.get(i), i);
            rows.add(group);
            if (group.expanded) {
                rows.addAll(childRows(group));
            }
        }
    }

    public abstract PVH onCreateParentViewHolder(ViewGroup parent);

    public abstract CVH onCreateChildViewHolder(ViewGroup parent, int childViewType);

    public abstract void onBindParentViewHolder(PVH viewHolder, int flatPos, ExpandableNode parent);

    public abstract void onBindChildViewHolder(CVH viewHolder, int flatPos, Object child);

    /** View type of the child row at flatPosition; by default that of its group's children. */
    public int getChildType(int flatPosition) {
        return getChildViewType(((Child) rows.get(flatPosition)).group.index);
    }

    /** View type of the children of the group at groupPosition; one type unless overridden. */
    public int getChildViewType(int groupPosition) {
        return 0;
    }

    public List<? extends ExpandableNode> getParentList() {
        return parentList;
    }

    public void setExpandCollapseListener(ExpandCollapseListener listener) {
        this.expandCollapseListener = listener;
    }

    public void setGroupToggleListener(GroupToggleListener listener) {
        this.groupToggleListener = listener;
    }

    /** Expands every collapsed group at once, without telling the listeners, and rebinds all rows. */
    public void refreshHeaders() {
        for (int i = 0; i < rows.size(); i++) {
            Object row = rows.get(i);
            if (row instanceof Group && !((Group) row).expanded) {
                ((Group) row).expanded = true;
                rows.addAll(i + 1, childRows((Group) row));
            }
        }
        notifyDataSetChanged();
    }

    /** Rebinds the row of the group at parentIndex (an index into getParentList()). */
    public void notifyParentChanged(int parentIndex) {
        for (int i = 0; i < rows.size(); i++) {
            Object row = rows.get(i);
            if (row instanceof Group && ((Group) row).index == parentIndex) {
                notifyItemChanged(i);
                return;
            }
        }
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @Override
    public int getItemViewType(int position) {
        Object row = rows.get(position);
        if (row instanceof Group) {
            return TYPE_PARENT;
        }
        return getChildType(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_PARENT) {
            PVH holder = onCreateParentViewHolder(parent);
            holder.setToggleListener(this);
            return holder;
        }
        return onCreateChildViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Object row = rows.get(position);
        if (row instanceof Group) {
            Group group = (Group) row;
            PVH parentHolder = (PVH) holder;
            parentHolder.setExpanded(group.expanded);
            onBindParentViewHolder(parentHolder, position, group.node);
        } else {
            onBindChildViewHolder((CVH) holder, position, ((Child) row).item);
        }
    }

    @Override
    public void onParentToggled(int flatPosition) {
        Object row = rows.get(flatPosition);
        if (!(row instanceof Group)) {
            return;
        }
        Group group = (Group) row;
        List<Child> children = childRows(group);
        group.expanded = !group.expanded;
        if (group.expanded) {
            rows.addAll(flatPosition + 1, children);
            notifyItemRangeInserted(flatPosition + 1, children.size());
        } else {
            rows.subList(flatPosition + 1, flatPosition + 1 + children.size()).clear();
            notifyItemRangeRemoved(flatPosition + 1, children.size());
        }
        for (RecyclerView recyclerView : attached) {
            RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(flatPosition);
            if (holder instanceof ExpandableParentHolder) {
                ((ExpandableParentHolder) holder).animateExpansion(group.expanded);
            }
        }
        if (expandCollapseListener != null) {
            if (group.expanded) {
                expandCollapseListener.onListItemExpanded(group.index);
            } else {
                expandCollapseListener.onListItemCollapsed(group.index);
            }
        }
        if (groupToggleListener != null) {
            if (group.expanded) {
                groupToggleListener.onGroupExpanded(group.index);
            } else {
                groupToggleListener.onGroupCollapsed(group.index);
            }
        }
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        attached.add(recyclerView);
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        attached.remove(recyclerView);
    }

    private static List<Child> childRows(Group group) {
        List<Child> children = new ArrayList<>();
        List<?> items = group.node.getChildItemList();
        if (items != null) {
            for (Object item : items) {
                children.add(new Child(group, item));
            }
        }
        return children;
    }
}
