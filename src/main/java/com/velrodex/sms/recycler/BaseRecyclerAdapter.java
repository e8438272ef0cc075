package com.velrodex.sms.recycler;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velrodex.sms.viewholder.BaseViewHolder;

import java.util.List;

/**
 * Adapter over a list of items, each shown in a view inflated from getItemLayoutId. An optional
 * header view takes the first row; it is held by an unfilled holder from createEmptyHolder, and
 * item positions passed to bindItem count it.
 */
public abstract class BaseRecyclerAdapter<T, VH extends BaseViewHolder> extends RecyclerView.Adapter<VH> {
    private static final int TYPE_HEADER = 1;
    private static final int TYPE_ITEM = 0;

    protected List<T> data;
    private View headerView;

    public BaseRecyclerAdapter(List<T> list) {
        this.data = list;
    }

    protected abstract int getItemLayoutId();

    /** A holder that finds the item views in view. */
    protected abstract VH createItemHolder(View view);

    /**
     * The holder of a row that is no item (the header). Adapters whose item holders look up views
     * give one that does not.
     */
    public VH createEmptyHolder(View view) {
        return createItemHolder(view);
    }

    protected abstract void bindItem(VH holder, T item, int position);

    public void setHeaderView(View view) {
        this.headerView = view;
        notifyDataSetChanged();
    }

    public boolean hasHeaderView() {
        return headerView != null;
    }

    /** The number of items, without the header row. */
    public int getDataCount() {
        return data == null ? 0 : data.size();
    }

    /** Enough cached views to hold every row. */
    public int getCacheSize() {
        return getItemCount();
    }

    @Override
    public int getItemCount() {
        return getDataCount() + (hasHeaderView() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        return hasHeaderView() && position == 0 ? TYPE_HEADER : TYPE_ITEM;
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            return createEmptyHolder(headerView);
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(getItemLayoutId(), parent, false);
        return createItemHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        if (getItemViewType(position) == TYPE_HEADER) {
            return;
        }
        int index = hasHeaderView() ? position - 1 : position;
        bindItem(holder, data.get(index), position);
    }

    @Override
    public void onViewAttachedToWindow(@NonNull VH holder) {
        holder.onViewAttached();
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull VH holder) {
        holder.onViewDetached();
    }
}
