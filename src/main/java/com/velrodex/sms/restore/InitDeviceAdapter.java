/*
 * Feeds a ListView with DeviceItem rows inflated from the restore init device layout and tracks at
 * most one chosen row. The choice is kept in selectMap as item id to row position. toggleSelection
 * changes the map and calls notifyDataSetChanged, and getView then draws a tick only on the row
 * whose id is in the map. isSelected answers the same question for callers by position.
 */
package com.velrodex.sms.restore;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrodex.sms.res.ResourceIds;
import com.velrodex.sms.util.AppUtils;

import java.util.HashMap;
import java.util.List;

public class InitDeviceAdapter extends BaseAdapter {


    private List<DeviceItem> items = null;
    private Context context = null;
    /**
     * After any toggleSelection this map has at most one entry, because each change starts by
     * clearing it; setSelectMap swaps in a caller's map as is.
     */
    private HashMap<Integer,Integer> selectMap=null;
    public InitDeviceAdapter(Context context, List<DeviceItem> items) {
        this.items = items;
        this.context = context;
        setSelectMap(new HashMap<Integer,Integer>());
    }

    private class DeviceHolder{

        private ImageView selectIcon;
        private ImageView iconView;
        public TextView nameView;
        public View divider;
    }

    /**
     * Works like a single-choice toggle: selecting a new id replaces the old one, and selecting
     * the current id again leaves the map empty. For example, ids 3 then 5 leave only 5 selected.
     */
    public void toggleSelection(View   v,int position){
        DeviceHolder holder=(DeviceHolder) v.getTag();
        int id=items.get(position).getId();
        if(!getSelectMap().containsKey(id)){
            getSelectMap().clear();
            getSelectMap().put(id, position);
        }
        else {
            getSelectMap().clear();
        }
        notifyDataSetChanged();
    }

    @Override
    public DeviceItem getItem(int position) {
        if (items != null) {
            return items.get(position);
        }
        return null;
    }

    public HashMap<Integer,Integer> getSelectMap() {
        return selectMap;
    }

    /**
     * A position below zero gives false. Because the check is by id, rows with equal ids share one
     * selection state.
     */
    public boolean isSelected(int position){
        if (position>=0) {
            int id=items.get(position).getId();
            return getSelectMap().containsKey(id);
        }
        return false;
    }

    public void setSelectMap(HashMap<Integer,Integer> selectMap) {
        this.selectMap = selectMap;
    }

    @Override
    public int getCount() {
        if (items != null) {
            return items.size();
        }
        return 0;
    }
    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DeviceHolder holder=null;
        // A layout is inflated only when there is no view to recycle, and its child views are
        // stored in the view's tag; later calls read the holder back from that tag.
        if(convertView==null){
            holder=new DeviceHolder();
            convertView= LayoutInflater.from(context).inflate(ResourceIds.LayoutRes2.restore_init_select_device_item,null);
            holder.nameView=(TextView) convertView.findViewById(ResourceIds.IdRes.tv_name);

            holder.selectIcon=(ImageView) convertView.findViewById(ResourceIds.IdRes.iv_select);
            holder.iconView=(ImageView)convertView.findViewById(ResourceIds.IdRes.iv_name);
            holder.divider=convertView.findViewById(ResourceIds.IdRes.view_under);
            convertView.setTag(holder);
        }else{
            holder=(DeviceHolder) convertView.getTag();
        }
        holder.nameView.setText(items.get(position).getName());
        holder.nameView.setTextColor(AppUtils.parseStringResourceInt(ResourceIds.StringRes.col_initialization_choose_prompt));
        holder.iconView.setImageDrawable(AppUtils.getDrawableByResId(items.get(position).getIconRes()));
        // Visibility is set on both paths so that a reused row never keeps a tick left over from
        // an earlier item.
        if (selectMap.containsKey(items.get(position).getId())) {
            holder.selectIcon.setImageDrawable(AppUtils.getDrawableByResId(ResourceIds.StringRes.dr_ic_tick_prompt));
            holder.selectIcon.setVisibility(View.VISIBLE);
        }else {
            holder.selectIcon.setVisibility(View.GONE);
        }


        holder.divider.setBackgroundDrawable(AppUtils.getDrawableByResId(ResourceIds.StringRes.dr_reduction_divider));
        return convertView;
    }

}
