/*
 * Backs a list view of RestoreItem entries, each showing a name and a check icon. Selection is a
 * map from item id to position, so it follows the item's id rather than the row. toggleSelection
 * clears the map and either stores the tapped item or leaves the map empty, so at most one entry
 * is selected through it. It then calls notifyDataSetChanged so that getView redraws every row's
 * icon. A null item list shows as an empty list through getCount.
 */
package com.velrodex.sms.restore;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrodex.sms.resources.ResourceIds;
import com.velrodex.sms.util.AppUtils;

import java.util.HashMap;
import java.util.List;

public class RestoreDeviceAdapter2 extends BaseAdapter {
    private List<RestoreItem> items;
    private Context context;
    private HashMap<Integer, Integer> selectedPositions = null;

    public RestoreDeviceAdapter2(Context context, List<RestoreItem> items) {
        this.items = items;
        this.context = context;
        setSelectedPositions(new HashMap<>());
    }

    /**
     * Looks up the item's id, not the position, so the check stays on the same item if positions
     * shift.
     */
    private boolean isSelected(int position) {
        return selectedPositions.containsKey(this.getRecordId(position));
    }

    /**
     * Tapping item id 7 while id 3 is selected clears the map and stores 7. Tapping 7 again finds
     * it present and leaves the map empty, so nothing is selected.
     */
    public void toggleSelection(View view, int position) {
        if (!this.getSelectedPositions().containsKey(this.getRecordId(position))) {
            this.getSelectedPositions().clear();
            this.getSelectedPositions().put(this.getRecordId(position), position);
        } else {
            this.getSelectedPositions().clear();
        }
        this.notifyDataSetChanged();
    }

    @Override
    public RestoreItem getItem(int position) {
        return this.items != null ? this.items.get(position) : null;
    }

    int getRecordId(int position) {
        return this.getItem(position).getId();
    }

    public HashMap<Integer, Integer> getSelectedPositions() {
        return selectedPositions;
    }

    public void setSelectedPositions(HashMap<Integer, Integer> selectedPositions) {
        this.selectedPositions = selectedPositions;
    }

    @Override
    public int getCount() {
        return this.items != null ? this.items.size() : 0;
    }

    /**
     * Returns the position itself, so ids change when items are added or removed before it.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RestoreDeviceViewHolder holder;
        if (convertView == null) {
            holder = new RestoreDeviceViewHolder();
            // Inflated with no parent, so the layout root gets no layout parameters from the list.
            convertView = LayoutInflater.from(this.context).inflate(ResourceIds.LayoutRes.restore_device_item, null);
            holder.nameView = convertView.findViewById(ResourceIds.IdRes.tv_name);
            holder.checkIcon = convertView.findViewById(ResourceIds.IdRes.iv_select);
            // The holder is kept in the view's tag, so a recycled row reuses its looked-up child
            // views instead of searching again.
            convertView.setTag(holder);
        } else {
            holder = (RestoreDeviceViewHolder) convertView.getTag();
        }
        holder.nameView.setText(this.getItem(position).getName());
        // Both branches set an icon because a recycled row still shows whatever state it was last
        // bound with.
        if (this.isSelected(position)) {
            holder.checkIcon.setImageDrawable(AppUtils.getDrawableByResId(ResourceIds.StringRes.dr_reduction_selected));
        } else {
            holder.checkIcon.setImageDrawable(AppUtils.getDrawableByResId(ResourceIds.StringRes.dr_reduction_normal));
        }
        return convertView;
    }

    public class RestoreDeviceViewHolder {
        TextView nameView;
        ImageView checkIcon;
    }
}
