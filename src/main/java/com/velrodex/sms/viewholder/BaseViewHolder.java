package com.velrodex.sms.viewholder;

import android.content.Context;
import android.content.res.Resources;
import android.util.SparseArray;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Base ViewHolder that caches looked-up child views per view type
 *
 * @param <T> Item type
 */
public class BaseViewHolder<T> extends RecyclerView.ViewHolder implements
        LifecycleCallbacks {
    private T data;
    /**
     * Outer key is the view type (0 for the item view, otherwise the id of a sub-root view); inner
     * key is the view id. Only non-null views are ever stored.
     */
    private SparseArray<SparseArray<View>> viewCache = new SparseArray<SparseArray<View>>();
    /**
     * Stays NO_POSITION until a caller assigns it.
     */
    public int position = RecyclerView.NO_POSITION;

    /**
     * Constructor
     *
     * @param itemView see {@link RecyclerView.ViewHolder}
     */
    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * Type 0 searches the item view tree. Any other type is first resolved as a sub-root id
     * through the type-0 lookup, which also caches it, and is then searched inside.
     */
    private View findViewInRoot(int type, int viewId) {
        if (type == 0) {
            return itemView.findViewById(viewId);
        } else {
            // for other types, the type is the id of the sub root view
            View root = findViewById2(type);
            if (root != null) {
                return root.findViewById(viewId);
            }
            return null;
        }
    }

    /**
     * Skips type 0 because findCachedView(0, ...) calls back here, so visiting it would recurse
     * without end. Returns the first match in cache key order.
     */
    private View findViewInAnyType(int viewId) {
        for (int i = 0; i < viewCache.size(); i++) {
            int type = viewCache.keyAt(i);
            if (type == 0) {
                continue;
            }
            View view = findCachedView(type, viewId);
            if (view != null) {
                return view;
            }
        }
        return null;
    }

    /**
     * A type-0 miss falls back to views cached under other types. This lets findViewById2 return a
     * view first found through findViewByType.
     */
    private View findCachedView(int type, int viewId) {
        SparseArray<View> views = viewCache.get(type);
        if (views != null) {
            View view = views.get(viewId);
            if (view != null) {
                return view;
            } else {
                views.remove(viewId);
            }
        }

        if (type == 0) {
            return findViewInAnyType(viewId);
        }

        return null;
    }

    private void cacheView(int type, int viewId, View view) {
        SparseArray<View> views = viewCache.get(type);
        if (views == null) {
            views = new SparseArray<View>();
            viewCache.put(type, views);
        }
        views.put(viewId, view);
    }

    /**
     * Notify item attached to {@link RecyclerView}
     */
    @Override
    public void onViewAttached() {

    }

    /**
     * Notify item detached from {@link RecyclerView}
     */
    @Override
    public void onViewDetached() {

    }

    /**
     * Find the child view from root item view with {@code viewId}
     * or from the views cached for other types
     *
     * @param viewId Target view Id
     * @return null if not found otherwise return target view
     */
    public <T extends View> T findViewById2(int viewId) {
        return findViewByType(0, viewId);
    }

    /**
     * Find the child view for a view type with {@code viewId}
     *
     * @param type   View type, 0 for the root item view
     * @param viewId Target view Id
     * @return null if not found otherwise return target view
     */
    public <T extends View> T findViewByType(int type, int viewId) {
        // Only hits are cached, so an id that is not found is searched again on every call.
        View view = findCachedView(type, viewId);
        if (view == null) {
            view = findViewInRoot(type, viewId);
            if (view != null) {
                cacheView(type, viewId, view);
            }
        }
        // Unchecked cast; a wrong target type fails with ClassCastException at the caller's
        // assignment.
        return (T) view;
    }

    /**
     * Get current item context
     *
     * @return Current item context
     */
    public Context getContext() {
        return itemView.getContext();
    }

    /**
     * Get current item data
     *
     * @return Current item data
     */
    public T getData() {
        return data;
    }

    /**
     * Get current item resources
     *
     * @return Current item resources
     */
    public Resources getResources() {
        return itemView.getResources();
    }

    /**
     * Whether the item can be selected; always false here
     *
     * @return true if can be selected otherwise false
     */
    public boolean isSelectable() {
        return false;
    }

    /**
     * Whether the item can be expanded; always false here
     *
     * @return true if can be expanded otherwise false
     */
    public boolean isExpandable() {
        return false;
    }

    /**
     * implement the binding data to item view here
     * called when item view binds to data
     *
     * @param context see {@link Context}
     * @param data    the bound item data
     */
    protected void onBindData(Context context, T data) {

    }

    public void onPreBind() {

    }

    public void onPostBind() {

    }

    /**
     * Bind new data to item
     *
     * @param data new binding data
     */
    public void bindData(Object data) {
        // The cast is erased at runtime, so a mismatched object is stored without error and fails
        // only where it is used as T. The data is set before onBindData, so getData() is valid
        // inside it.
        this.data = (T) data;
        onBindData(this.itemView.getContext(), this.data);
    }

    public void onDataCleared() {

    }

    /**
     * Get the root item view
     */
    public View getItemView() {
        return this.itemView;
    }
}
