/*
 * Drives a list of restore categories, one RemoteConfig row per category, each named by a pos key
 * such as sms, pbox, task or settings. It also tracks which categories the user chose to restore.
 * Selections live in one map keyed by pos key, so a row's choice follows its key rather than its
 * position. getView reads that map to show none, some or all text and a check icon, and the icon's
 * click toggles a whole-category selection, tells the listener and redraws. The counting helpers
 * compare selected counts with each row's record list size, and buildSelectionMap turns the same
 * map into the nested restore request parameters.
 */
package com.velrodex.sms.restore;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.velrodex.sms.res.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map.Entry;

public class RestoreDeviceAdapter3 extends BaseAdapter {
    private static final String SEPARATOR = ",";
    private static final float DEFAULT_SIZE = 10f;
    /**
     * One QueryParams per category, keyed by pos key. Putting the same key again replaces the
     * earlier choice, and a category with no entry counts as nothing selected.
     */
    private HashMap<String, QueryParams> selections = null;
    private Context context;
    private List<RemoteConfig> items;
    private LayoutInflater inflater;
    private OnCheckListener listener;

    public RestoreDeviceAdapter3(Context context, List<RemoteConfig> items) {
        this.items = items;
        this.context = context;
        inflater = LayoutInflater.from(context);
        selections = new HashMap<String, QueryParams>();
    }

    // Builds the restore request parameters from the current selections.
    public HashMap<String, Object> buildSelectionMap() {
        // Each selected category becomes a nested map. sms and pbox list picked ids under cids
        // plus a date limit from the selection's index, task lists them under mids with no date,
        // and settings becomes a plain true. For an enabled selection all is true outright;
        // otherwise all is true only when the picked id count equals the category's record list
        // size. For example, 3 picked of 3 records gives all=true, while 2 of 3 gives all=false
        // and cids like "a,b".
        HashMap<String, Object> selections_back = new HashMap<String, Object>();
        boolean smsAll = false;
        boolean pboxAll = false;
        boolean taskAll = false;
        // Iteration follows HashMap order, so neither the category order nor the order of ids in
        // the joined strings is fixed.
        for (Iterator<Entry<String, QueryParams>> iter = selections.entrySet().iterator(); iter.hasNext(); ) {
            Entry<String, QueryParams> entry = iter.next();
            if (entry != null) {
                HashMap<String, String> params = entry.getValue().getParams();
                if (entry.getKey().equals("sms")) {
                    HashMap<String, Object> sms_info = new HashMap<>();
                    if (entry.getValue().isEnabled()) {
                        sms_info.put("all", new Boolean(true));
                        smsAll = true;
                    } else {
                        StringBuilder builder = new StringBuilder();
                        // The guard keeps deleteCharAt from running on an empty builder; with no
                        // picked ids, cids is the empty string.
                        if (!params.isEmpty()) {
                            for (Iterator<Entry<String, String>> ite = params.entrySet().iterator(); ite.hasNext(); ) {
                                Entry<String, String> paramEntry = ite.next();
                                builder.append(paramEntry.getKey());
                                builder.append(",");
                            }
                            // Drops the trailing comma the loop leaves after the last id.
                            builder.deleteCharAt(builder.length() - 1);
                        }
                        // The record list size comes from the first row whose pos key is sms,
                        // found through indexOfPosKey.
                        smsAll = params.size() == getRecordListSize(indexOfPosKey("sms"));
                        sms_info.put("all", params.size() == getRecordListSize(indexOfPosKey("sms")));
                        sms_info.put("cids", builder.toString());
                    }
                    sms_info.put("date", RestoreHelper.getRestoreLimitTime(entry.getValue().getIndex()));
                    selections_back.put("sms", sms_info);
                } else if (entry.getKey().equals("pbox")) {
                    HashMap<String, Object> sms_info = new HashMap<>();
                    if (entry.getValue().isEnabled()) {
                        sms_info.put("all", new Boolean(true));
                        pboxAll = true;
                    } else {
                        StringBuilder builder = new StringBuilder();
                        if (!params.isEmpty()) {
                            for (Iterator<Entry<String, String>> ite = params.entrySet().iterator(); ite.hasNext(); ) {
                                Entry<String, String> paramEntry = ite.next();
                                builder.append(paramEntry.getKey());
                                builder.append(",");
                            }
                            builder.deleteCharAt(builder.length() - 1);
                        }
                        pboxAll = params.size() == getRecordListSize(indexOfPosKey("pbox"));
                        sms_info.put("all", params.size() == getRecordListSize(indexOfPosKey("pbox")));
                        sms_info.put("cids", builder.toString());
                    }
                    sms_info.put("date", RestoreHelper.getRestoreLimitTime(entry.getValue().getIndex()));
                    selections_back.put("pbox", sms_info);
                } else if (entry.getKey().equals("task")) {
                    HashMap<String, Object> sms_info = new HashMap<>();
                    if (entry.getValue().isEnabled()) {
                        sms_info.put("all", new Boolean(true));
                        taskAll = true;
                    } else {
                        StringBuilder builder = new StringBuilder();
                        if (!params.isEmpty()) {
                            for (Iterator<Entry<String, String>> ite = params.entrySet().iterator(); ite.hasNext(); ) {
                                Entry<String, String> paramEntry = ite.next();
                                builder.append(paramEntry.getKey());
                                builder.append(",");
                            }
                            builder.deleteCharAt(builder.length() - 1);
                        }
                        taskAll = params.size() == getRecordListSize(indexOfPosKey("task"));
                        sms_info.put("all", params.size() == getRecordListSize(indexOfPosKey("task")));
                        sms_info.put("mids", builder.toString());
                    }
                    selections_back.put("task", sms_info);
                } else if (entry.getKey().equals("settings")) {
                    // Only the presence of a settings entry matters; its QueryParams content is
                    // not read.
                    selections_back.put("settings", new Boolean(true));
                }
            }
        }
        // The top-level all needs sms, pbox and task all present and complete. A category missing
        // from selections leaves its flag false, so all is false even when the other two are full.
        selections_back.put("all", smsAll && pboxAll && taskAll);

        return selections_back;
    }

    /**
     * Returns the first position whose pos key matches, or 0 when none does, so a missing key
     * falls back to measuring the row at position 0.
     */
    private int indexOfPosKey(String key) {
        int index = 0;
        for (int i = 0; i < items.size(); i++) {
            if (TextUtils.equals(items.get(i).getPosKey(), key)) {
                index = i;
                break;
            }
        }
        return index;
    }

    public String getPosKey(int position) {
        return getItem(position).getPosKey();
    }

    public int getSelectedGroupCount() {
        return selections.size();
    }

    /**
     * Returns null when the row's category has no entry in the map.
     */
    public QueryParams getSelection(int position) {
        return selections.get(getPosKey(position));
    }


    public QueryParams getSelectionAt(int position) {
        return getSelection(position);
    }

    /**
     * Sums the per-record counts from the first non-null of the sms, task and pbox data, checked
     * in that order. For example, records with counts 4 and 6 give 10. A row with only non-empty
     * settings counts as 1, and a row with none of these counts as 0.
     */
    public int getRecordCount(int position) {
        List<RestoreRecord2> restoreRecord2s = new ArrayList<>();
        if (getItem(position).getSms() != null) {
            restoreRecord2s = getItem(position).getSms().getList();
        } else if (getItem(position).getTask() != null) {
            restoreRecord2s = getItem(position).getTask().getList();
        } else if (getItem(position).getPbox() != null) {
            restoreRecord2s = getItem(position).getPbox().getList();
        } else if (!TextUtils.isEmpty(getItem(position).getSettings())) {
            return 1;
        }
        int count = 0;
        for (RestoreRecord2 restoreRecord2 : restoreRecord2s) {
            count = count + restoreRecord2.getCount();
        }
        return count;
    }


    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Reuses the recycled row's holder when one is passed in, so findViewById runs only when a
        // row is first inflated.
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.restore_device_child_item, null);
            holder.nameView = (TextView) convertView
                    .findViewById(R.id.tv_name);
            holder.selectView = (ImageView) convertView
                    .findViewById(R.id.iv_select);
            holder.editView = (ImageView) convertView
                    .findViewById(R.id.iv_edit);
            holder.detailView = (TextView) convertView
                    .findViewById(R.id.tv_detail);
            holder.subdetailView = (TextView) convertView
                    .findViewById(R.id.tv_subdetail_tv);
            holder.divider = convertView
                    .findViewById(R.id.view_under);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.nameView.setText(getItem(position).getName());
        String posKey = getItem(position).getPosKey();
        // Hidden first on every bind because a recycled row may still show the date line from an
        // sms or pbox row; only the sms and pbox branch shows it again.
        holder.subdetailView.setVisibility(View.GONE);
        boolean ispbox = TextUtils.equals(posKey, "pbox");
        boolean issms = TextUtils.equals(posKey, "sms");
        boolean istask = TextUtils.equals(posKey, "task");
        // Rows other than sms and pbox: task shows the number of picked items, and any other row
        // shows a none, some or all label.
        if (!ispbox && !issms) {
            if (istask) {
                int taskCount = getSelectedCount(position);
                if (taskCount == 0) {
                    holder.detailView.setText(context.getString(R.string.select_none));
                    holder.detailView.setTextColor(ContextCompat.getColor(context,R.color.c4));
                } else {
                    String countText = String.format(context.getString(R.string.str_rstore_selectcount_title), taskCount + "");
                    holder.detailView.setText(countText );
                    holder.detailView.setTextColor(ContextCompat.getColor(context,R.color.backup_numerical_color));
                }
            } else {
                // Compares the selected count with the record list size: 0 of 3 gives none, 2 of 3
                // gives some, and 3 of 3 gives all.
                if (getSelectedCount(position) == 0) {
                    holder.detailView.setText(context.getString(R.string.select_none));
                    holder.detailView.setTextColor(ContextCompat.getColor(context,R.color.c4));
                } else if (getSelectedCount(position) < getRecordListSize(position)) {
                    holder.detailView.setText(context.getString(R.string.select_someone));
                    holder.detailView.setTextColor(ContextCompat.getColor(context,R.color.backup_numerical_color));
                } else if (getSelectedCount(position) == getRecordListSize(position) ) {
                    holder.detailView.setText(context.getString(R.string.select_all));
                    holder.detailView.setTextColor(ContextCompat.getColor(context,R.color.backup_numerical_color));
                }
            }
        } else {
            // selection is non-null whenever total is above 0, because getSelectedCount returns 0
            // for a missing entry, so getIndex below is reached only with an entry.
            QueryParams selection = getSelection(position);
            int total = getSelectedCount(position);
            if (total == 0) {
                holder.detailView.setText(context.getString(R.string.select_none));
                holder.detailView.setTextColor(ContextCompat.getColor(context,R.color.c4));
            } else {
                holder.subdetailView.setVisibility(View.VISIBLE);
                String selectedDateStr = String.format(context.getString(R.string.str_rstore_selectcount_title), total + "");
                String datetime = RestoreHelper.getRestoreLimitText(selection.getIndex());
                String selectedDateStr2 = String.format(context.getString(R.string.str_rstore_backuptime_title), datetime);
                holder.detailView.setText(selectedDateStr);
                holder.subdetailView.setText(selectedDateStr2);
                holder.detailView.setTextColor(ContextCompat.getColor(context,R.color.backup_numerical_color));
                holder.subdetailView.setTextColor(ContextCompat.getColor(context,R.color.backup_numerical_color));
            }
        }
        // A row whose record list is empty reads as fully selected even with no entry, since 0
        // equals 0.
        boolean isAllSelected = isAllSelectedAt(position);
        if (isAllSelected) {
            holder.selectView.setImageResource(R.drawable.reduction_unchecked_selected);
        } else {
            holder.selectView.setImageResource(R.drawable.reduction_unchecked_normal);
        }
        // convertView is reassigned above and so cannot be captured by the anonymous listener;
        // this final copy is handed to the check listener instead.
        final View con = convertView;
        holder.selectView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Recomputed at click time instead of reusing the bind-time value, because the
                // selection may have changed since the row was drawn.
                boolean isAllSelected = isAllSelectedAt(position);
                if (isAllSelected) {
                    removeSelection(position);
                } else {
                    // Selecting builds an enabled selection with no individual ids, sized to the
                    // row's record list and restore count. It replaces any partial pick stored
                    // under the same key.
                    QueryParams p = createSelection(new HashMap<String, String>(), true, getRecordListSize(position), getRestoreCount(position));
                    putSelection(position, p);
                }
                if (listener != null) {
                    listener.onItemCheck(con, position);
                }
                // Redraws so every row's labels and icons reflect the updated map.
                RestoreDeviceAdapter3.this.notifyDataSetChanged();
            }
        });
        // Both branches set visibility because rows are recycled; the last row never shows a
        // divider.
        if(position == getCount() - 1){
            holder.divider.setVisibility(View.GONE);
        }else {
            holder.divider.setBackgroundResource(R.drawable.reduction_divider);
            holder.divider.setVisibility(View.VISIBLE);
        }
        if("sms".equals(getItem(position).getPosKey())){
            holder.editView.setBackgroundResource(R.drawable.home_edit);
        }else  if("pbox".equals(getItem(position).getPosKey())){
            holder.editView.setBackgroundResource(R.drawable.home_edit);
        }
        return convertView;
    }

    @Override
    public RemoteConfig getItem(int position) {
        return items.get(position);
    }

    /**
     * Returns the category's own total count from the first non-null of sms, task and pbox, unlike
     * getRecordCount, which sums per-record counts. Settings gives 1, and anything else gives 0.
     */
    public int getRestoreCount(int position) {
        List<RestoreRecord2> restoreRecord2s = new ArrayList<>();
        if (getItem(position).getSms() != null) {
            return getItem(position).getSms().getCount();
        } else if (getItem(position).getTask() != null) {
            return getItem(position).getTask().getCount();
        } else if (getItem(position).getPbox() != null) {
            return getItem(position).getPbox().getCount();
        } else if (!TextUtils.isEmpty(getItem(position).getSettings())) {
            return 1;
        }
        return 0;
    }


    /**
     * Adds each group's selected count: the effective duration for an enabled selection, otherwise
     * the number of picked ids. Null values are skipped.
     */
    public int getTotalSelectedCount() {
        int size = 0;
        for (Entry<String, QueryParams> entry : selections.entrySet()) {
            QueryParams params = entry.getValue();
            if (params != null) {
                int count = params.isEnabled() ? params.getEffectiveDuration() : params.getParams().size();
                size += count;
            }
        }
        return size;
    }

    /**
     * Same rule for one row; a row with no entry gives 0.
     */
    public int getSelectedCount(int position) {
        QueryParams params = getSelection(position);
        int count = 0;
        if (params != null) {
            count = params.isEnabled() ? params.getEffectiveDuration()
                    : params.getParams().size();
        }
        return count;
    }

    /**
     * Sums record list sizes over every row; this is the total that isAllSelected compares
     * against.
     */
    public int getTotalCount() {
        int size = 0;
        for (int i = 0; i < getCount(); i++) {
            size += getRecordListSize(i);
        }
        return size;
    }

    /**
     * Counts records, not messages: the list size of the first non-null of sms, task and pbox.
     * Settings gives 1, otherwise 0.
     */
    public int getRecordListSize(int position) {
        if (getItem(position).getSms() != null) {
            return getItem(position).getSms().getList().size();
        } else if (getItem(position).getTask() != null) {
            return getItem(position).getTask().getList().size();
        } else if (getItem(position).getPbox() != null) {
            return getItem(position).getPbox().getList().size();
        } else if (!TextUtils.isEmpty(getItem(position).getSettings())) {
            return 1;
        }
        return 0;
    }

    public boolean isAllSelected() {
        return getTotalSelectedCount() == getTotalCount();

    }

    public boolean isAllSelectedAt(int position) {
        return getSelectedCount(position) == getRecordListSize(position);
    }

    public boolean hasSelection(String key) {
        return selections.containsKey(key);
    }

    public boolean isSelectionEmpty() {
        return getSelectedGroupCount() == 0;
    }

    public boolean hasAnySelection() {
        return !selections.isEmpty();
    }

    /**
     * Only pbox, task and sms qualify; settings and any other key do not.
     */
    public boolean isSupportedType(int group) {
        String key = getPosKey(group);
        return TextUtils.equals(key, "pbox") || TextUtils.equals(key, "task") || TextUtils.equals(key, "sms");
    }

    public QueryParams createSelection(HashMap<String, String> m, boolean enabled, int size, int count) {
        return new QueryParams(m, enabled, size, count);
    }


    /**
     * Keyed by the pos key at that position, so a later setItems that reorders rows keeps
     * selections attached to their categories.
     */
    public void putSelection(int position, QueryParams p) {
        selections.put(getPosKey(position), p);
    }

    public void putSelectionByKey(String key, QueryParams p) {
        selections.put(key, p);
    }


    public void clearSelections() {
        selections.clear();
    }

    public void removeSelection(int position) {
        selections.remove(getPosKey(position));
    }

    /**
     * Only swaps the list: the caller must call notifyDataSetChanged, and existing selections stay
     * under their keys.
     */
    public void setItems(List<RemoteConfig> items) {
        this.items = items;
    }

    public void setOnCheckListener(OnCheckListener listener) {
        this.listener = listener;
    }

    private class ViewHolder {
        private TextView nameView;
        private TextView detailView;
        private TextView subdetailView;
        private ImageView selectView;
        private ImageView editView;
        private View divider;
    }

    public class DetailHolder {
        TextView titleView;
        TextView detailView;
        TextView subdetailView;
        ImageView icon;
        ImageView editView;
        View divider;
    }

    /**
     * Called after a check click has updated the selections and before the list redraws, with the
     * clicked row view and its position.
     */
    public interface OnCheckListener {
        public void onItemCheck(View parent, int position);
    }


}
