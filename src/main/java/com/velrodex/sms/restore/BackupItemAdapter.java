/*
 * Backs a list of restore records with one checkable row per record, and keeps the user's choice
 * in an inner SelectionState. That state works in one of two modes: all selected minus an excluded
 * map, or none selected plus an included map. Both maps use each record's only-key as key and its
 * count, as text, as value. Each toggle re-evaluates the mode, pushes the result into the shared
 * QueryParams object and the counts map, and tells the optional SelectionListener. setState
 * restores a saved selection from a QueryParams.
 */
package com.velrodex.sms.restore;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.resources.ResourceIds;
import com.velrodex.sms.util.AppUtils;

import java.util.HashMap;
import java.util.List;

public class BackupItemAdapter extends BaseAdapter {
    private Context context;
    /**
     * Selected keys mapped to their counts as text. The field is reassigned rather than filled in
     * place, so at times it is the same object as the selection's included map.
     */
    private HashMap<String, String> counts;
    private SelectionState selection; // 存储选中的项目
    private List<RestoreRecord2> items;
    private String category;
    private LayoutInflater inflater;
    private SelectionListener selectionListener; // 监听器
    private int listType;
    /**
     * Created lazily by getState or supplied by setState. It must exist before any selection
     * change, because updateSelectAllState writes to it directly.
     */
    private QueryParams state;
    private int sequence;

    BackupItemAdapter(Context context, List<RestoreRecord2> items, String category, int listType) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
        this.context = context;
        this.counts = new HashMap<>();
        this.selection = new SelectionState();
        this.listType = listType;
        this.category = category;
    }

    /**
     * Rebuilds counts only in select-all mode with at least one exclusion, using the records that
     * are not excluded. For example, records A(3), B(5) and C(2) with B excluded give {A=3, C=2}.
     * Otherwise counts is kept as is. Either way, the map is then handed to state.
     */
    private HashMap<String, String> refreshCounts() {
        //若已配置excluded的记录数为0，则不需要考虑其它因素
        if (selection.isSelectAll() && selection.getExcluded().size() != 0) {
            counts.clear();
            for (RestoreRecord2 item : items) {
                //排除已经移除的记录
                if (selection.getExcluded().get(item.getOnlyKey()) == null) {
                    counts.put(item.getOnlyKey(), item.getCount() + "");
                }
            }
        }
        getState().setParams(counts);
        return counts;
    }

    /**
     * Called when a row is tapped: it flips that record's selection, which also re-evaluates
     * select-all and notifies the listener, then redraws only the icon. convertView must be a row
     * built by getView, because its tag is read as the holder.
     */
    public void bindCheckbox(int position, View convertView) {
        ItemViewHolder holder = (ItemViewHolder) convertView.getTag();

        // 切换该项的选中状态
        selection.toggle(getKeyAt(position), String.valueOf(getItem(position).getCount()));

        if (selection.isChecked(getKeyAt(position))) {
            holder.checkView.setImageDrawable(AppUtils.getDrawableByResId(ResourceIds.StringRes.dr_reduction_unchecked_selected));
        } else {
            holder.checkView.setImageDrawable(AppUtils.getDrawableByResId(ResourceIds.StringRes.dr_reduction_unchecked_normal));
        }
    }

    public SelectionListener getSelectionListener() {
        return selectionListener;
    }

    @Override
    public RestoreRecord2 getItem(int position) {
        return items.get(position);
    }

    private String getKeyAt(int position) {
        return getItem(position).getOnlyKey();
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemViewHolder holder;
        RestoreRecord2 item = getItem(position);
        if (convertView == null) {
            holder = new ItemViewHolder();
            convertView = inflater.inflate(ResourceIds.LayoutRes2.resotre_devices_child_element, null);
            // The 20 dp left indent is added only on first inflation. Recycled rows already carry
            // it, so adding it again on reuse would widen them each time.
            float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, context.getResources().getDisplayMetrics());
            convertView.setPadding(convertView.getPaddingLeft() + (int) px, convertView.getPaddingTop(), convertView.getPaddingRight(), convertView.getPaddingBottom());
            holder.nameView = (TextView) convertView.findViewById(ResourceIds.IdRes.tv_name);
            holder.numberView = (TextView) convertView.findViewById(ResourceIds.IdRes.tv_pn);
            holder.checkView = (ImageView) convertView.findViewById(ResourceIds.IdRes.iv_select);
            holder.divider = convertView.findViewById(ResourceIds.IdRes.view_under);
            convertView.setTag(holder);
        } else {
            holder = (ItemViewHolder) convertView.getTag();
        }
        // Task rows show only the number. Other categories append the count, so "abc" with count
        // 12 shows as "abc(12)".
        if (TextUtils.equals(category, "task")) {
            holder.numberView.setText(item.getPn());
        } else {
            // Update item details
            holder.numberView.setText(item.getPn() + "(" + item.getCount() + ")");
        }
        holder.nameView.setText(item.getData());
        // Set checkbox state
        if (selection.isChecked(getKeyAt(position))) {
            holder.checkView.setImageDrawable(AppUtils.getDrawableByResId(ResourceIds.StringRes.dr_reduction_unchecked_selected));
        } else {
            holder.checkView.setImageDrawable(AppUtils.getDrawableByResId(ResourceIds.StringRes.dr_reduction_unchecked_normal));
        }
        holder.divider.setBackgroundDrawable(AppUtils.getDrawableByResId(ResourceIds.StringRes.dr_reduction_divider));
        holder.divider.setVisibility(View.VISIBLE);
        return convertView;
    }

    public int getListType() {
        return listType;
    }

    public SelectionState getSelection() {
        return selection;
    }

    private String formatDate(long time) {
        // Falls back to "default" when the date format preference is unset.
        String fmt = CommonUtils.getDefaultPreferences(context).getString("pkey_date_format", "default");
        return AppUtils.formatTime(context, time, fmt);
    }

    /**
     * Built once from the counts, select-all flag, count size and list type at the first call.
     * Later calls return that same object even if those values change, until setState replaces it.
     */
    public QueryParams getState() {
        if (state == null) {
            state = new QueryParams(counts, isAllSelected(), counts.size(), listType);
        }
        return state;
    }

    public List<RestoreRecord2> getItems() {
        return items;
    }

    public boolean isAllSelected() {
        return selection.isSelectAll();
    }

    public boolean isEmptyList() {
        // True only when nothing is counted and select-all is off. Each call also refreshes counts
        // and pushes them into state.
        return refreshCounts().isEmpty() && !isAllSelected();
    }

    // 定义选择变化的监听器接口
    public interface SelectionListener {
        void onSelectionChanged(boolean allSelected);
    }

    public void setSelectionListener(SelectionListener listener) {
        this.selectionListener = listener;
    }

    public void setListType(int listType) {
        this.listType = listType;
    }

    /**
     * An enabled saved state restores select-all with both maps cleared. Otherwise its params
     * become both counts and the included map, so the same keys show as checked. A null argument
     * keeps the current or lazily built state and marks the current counts as included.
     * setIncluded does not re-run updateSelectAllState.
     */
    public void setState(QueryParams state) {
        if (state != null) {
            this.state = state;
            counts = state.getParams();
            if (this.state.isEnabled()) {
                selection.selectAllItems();
            } else {
                selection.setIncluded(counts);
            }
        } else {
            getState();
            selection.setIncluded(counts);
        }
    }

    public void setSelection(SelectionState selection) {
        this.selection = selection;
    }

    public void setItems(List<RestoreRecord2> items) {
        this.items = items;
    }

    private class ItemViewHolder {
        TextView nameView;
        TextView numberView;
        ImageView checkView;
        public View divider;
    }

    /**
     * Non-static, so it reads the adapter's row count, state, counts and listener.
     */
    class SelectionState {
        HashMap<String, String> excluded = new HashMap<>();// 全选状态下被取消选中的项
        HashMap<String, String> included = new HashMap<>();
        private boolean selectAll;

        public SelectionState() {
        }

        private int getTotalCount() {
            return getCount();
        }

        // 选择所有项目
        public void selectAllItems() {
            excluded.clear();
            included.clear();
            selectAll = true;
            updateSelectAllState();
        }

        public void unselectAll() {
            excluded.clear();
            included.clear();
            selectAll = false;
            updateSelectAllState();
        }


        /**
         * In select-all mode, a key is checked unless it is excluded, and the included map is
         * ignored. Otherwise, it is checked only if it is included.
         */
        public boolean isChecked(String position) {
            if (selectAll) {
                return !isExcluded(position);
            }
            if (isIncluded(position)) {
                return true;
            }
            return false;
        }

        /**
         * Callers pass a record key with its count as text. In select-all mode, a checked key
         * moves into excluded and an excluded key leaves it. Otherwise, the key is added to or
         * removed from included.
         */
        public void toggle(String position, String count) {
            if (selectAll) {
                included.remove(position);
                if (isChecked(position)) {
                    excluded.put(position, count);
                } else {
                    excluded.remove(position);
                }
            } else {
                excluded.remove(position);
                if (isChecked(position)) {
                    included.remove(position);
                } else {
                    included.put(position, count);
                }
            }
            updateSelectAllState();
        }

        public HashMap<String, String> getIncluded() {
            return included;
        }

        public int getSelectedCount(int totalCount) {
            // For example, with 10 rows and 3 excluded in select-all mode the result is 7.
            // Otherwise the result is the number of included keys.
            return selectAll ? totalCount - excluded.size() : included.size();
        }

        public HashMap<String, String> getExcluded() {
            return excluded;
        }

        public boolean isIncluded(String position) {
            return included.get(position) != null;
        }

        public boolean isExcluded(String position) {
            return excluded.get(position) != null;
        }

        public boolean isSelectAll() {
            return selectAll;
        }

        public void setIncluded(HashMap<String, String> counts) {
            this.included = counts;
        }

        public void setExcluded(HashMap<String, String> excluded) {
            this.excluded = excluded;
        }

        public void setSelectAll(boolean selectAll) {
            this.selectAll = selectAll;
        }

        public void reset() {
            // The mode is decided before the maps are cleared: select-all if anything was
            // excluded, none selected otherwise.
            if (excluded.size() > 0) {
                selectAll = true;
            } else {
                selectAll = false;
            }
            included.clear();
            excluded.clear();
            updateSelectAllState();
        }

        public void updateSelectAllState() {
            // 根据总数与已选/已排除的数量重新判定全选状态
            if (getTotalCount() == 1) {
                if (isSelectAll()) {
                    if (getExcluded().size() == 0) {
                        setSelectAll(true);
                    } else {
                        setSelectAll(false);
                    }
                } else {
                    if (getIncluded().size() == 0) {
                        setSelectAll(false);
                    } else {
                        setSelectAll(true);
                    }
                }
            } else if (getTotalCount() == 0) {
                setSelectAll(false);
            } else if (getTotalCount() == getIncluded().size()) {
                setSelectAll(true);
            } else if (getTotalCount() == getExcluded().size()) {
                setSelectAll(false);
            }

            // Full select-all gives state the whole count and swaps counts for a new empty map.
            // Partial select-all only disables state and leaves counts for refreshCounts to
            // rebuild. With select-all off, the included map itself becomes counts and params. The
            // listener hears true only in the first case.
            if (isSelectAll()) {
                if (getExcluded().size() == 0) {
                    state.setDuration(getCount(), true);
                    counts = new HashMap<>();
                    if (selectionListener != null) {
                        selectionListener.onSelectionChanged(true); // 通知监听器
                    }
                } else {
                    state.setEnabled(false);
                    if (selectionListener != null) {
                        selectionListener.onSelectionChanged(false); // 通知监听器
                    }
                }
            } else {
                state.setEnabled(false);
                counts = getIncluded();
                state.setParams(counts);
                if (selectionListener != null) {
                    selectionListener.onSelectionChanged(false); // 通知监听器
                }
            }

        }
    }
}
