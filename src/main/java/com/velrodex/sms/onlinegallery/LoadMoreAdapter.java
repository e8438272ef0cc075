/*
 * Backs an AdapterView with an in-memory list of items and, while load-more is enabled, one extra
 * trailing row that always shows the same footer view. getCount reserves the slot one past the
 * data for that footer, and getView returns the footer there and hands every other position to the
 * subclass's createItemView. Each mutator calls notifyDataSetChanged so the attached list redraws
 * after the change.
 */
package com.velrodex.sms.onlinegallery;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import java.util.LinkedList;
import java.util.List;

public abstract class LoadMoreAdapter<T> extends BaseAdapter {

    protected Activity activity;
    protected AbsListView listView;
    private View footerView;
    /**
     * When true, the position equal to items.size() is the footer row; it starts false, so a new
     * adapter shows no footer until setLoadMoreEnabled(true).
     */
    private boolean loadMoreEnabled;

    protected List<T> items = new LinkedList<T>();

    protected LayoutInflater inflater;

    public LoadMoreAdapter(Activity activity, AbsListView listView, int footerId) {
        this.activity = activity;
        this.listView = listView;
        // The list is passed as parent only to resolve layout params; attachToRoot is false, so
        // the footer is not added to the list here and reaches it only through getView.
        this.footerView = activity.getLayoutInflater().inflate(footerId, listView, false);

        inflater = LayoutInflater.from(this.activity);
    }

    public LoadMoreAdapter(Activity activity, AbsListView listView, View footerView) {
        this.activity = activity;
        this.listView = listView;
        this.footerView = footerView;

        inflater = LayoutInflater.from(this.activity);
    }

    /**
     * The footer sits one past the last item: with 5 items and load-more on, positions 0 to 4 are
     * items and position 5 is the footer.
     */
    private boolean isLoadMorePosition(int position) {
        return loadMoreEnabled && position == items.size();
    }

    /**
     * Appends after the existing items in order, keeping duplicates.
     */
    public void addItems(List<T> items) {
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * @return false
     */
    @Override
    public boolean areAllItemsEnabled() {
        // Returning false makes the list consult isEnabled per position, which is how the footer
        // row is kept non-clickable.
        return false;
    }

    public void clearItems() {
        this.items.clear();
        notifyDataSetChanged();
    }

    protected abstract View createItemView(int position, View convertView, ViewGroup parent);

    public List<T> getItems() {
        return items;
    }

    public int getDataCount() {
        return items != null ? items.size() : 0;
    }

    public boolean hasData() {
        return getDataCount() != 0;
    }

    public boolean isLoadMoreEnabled() {
        return loadMoreEnabled;
    }

    @Override
    public int getCount() {
        // With 5 items this returns 5, or 6 when load-more is enabled to make room for the footer
        // row.
        int count = items != null ? items.size() : 0;
        if (loadMoreEnabled) {
            count++;
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        return items == null ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        if (isLoadMorePosition(position)) {
            return footerView;
        } else {
            // A recycled view that is the shared footer is passed on as null, so the subclass
            // never rebinds the footer as an item row and must inflate a fresh view.
            return createItemView(position, convertView == footerView ? null : convertView, parent);
        }
    }

    public void removeItem(int i) {
        this.items.remove(i);
        notifyDataSetChanged();
    }

    public boolean isEmpty() {
        // With load-more on, the footer row counts, so the adapter is empty only when there are no
        // items and no footer.
        return getCount() == 0 && !loadMoreEnabled;
    }

    public boolean isEnabled(int position) {
        // The footer row reports disabled, so taps on it are not delivered as item clicks.
        return !isLoadMorePosition(position);
    }

    /**
     * Notifying makes the list add or drop the footer row at once, since getCount changes by one.
     */
    public void setLoadMoreEnabled(boolean loadMore) {
        this.loadMoreEnabled = loadMore;
        notifyDataSetChanged();
    }

    /**
     * Replaces the element in place; List.set throws IndexOutOfBoundsException for a position
     * outside 0 to size minus one.
     */
    public void setItem(int position, T item) {
        this.items.set(position, item);
        notifyDataSetChanged();
    }

}
