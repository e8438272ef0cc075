/*
 * Feeds a ListView with DeviceItem rows and tracks at most one chosen row. The choice lives in
 * selectMap, keyed by item id with the row position as the value. toggleSelection rewrites that
 * map and calls notifyDataSetChanged, so the list calls getView again, and each row shows or hides
 * its tick icon by looking its id up in the map. isSelected reads the same map for callers.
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

public class Init2DeviceAdapter extends BaseAdapter {


    private List<DeviceItem> items = null;
    private Context context = null;
    /**
     * toggleSelection clears this map before every change, so afterwards it holds at most one
     * entry; setSelectMap can replace it with any map.
     */
    private HashMap<Integer,Integer> selectMap=null;
    public Init2DeviceAdapter(Context context, List<DeviceItem> items) {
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
     * Single-choice toggle: tapping an unselected item drops any earlier choice and selects it,
     * while tapping the selected item clears the map. For example, tapping id 7 and then id 7
     * again leaves nothing selected.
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
     * A negative position returns false without touching the list. Selection is matched by id, so
     * rows that share an id report the same state.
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
        // A row is inflated only when no view is offered for reuse, and its child views are cached
        // in the tag; a recycled row reuses that holder.
        if(convertView==null){
            holder=new DeviceHolder();
            convertView= LayoutInflater.from(context).inflate(ResourceIds.LayoutRes2.restore_init2_select_device_item,null);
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
        // Both branches set the visibility because a recycled row may still show the tick of the
        // item it last displayed.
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
