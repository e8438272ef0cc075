/*
 * Feeds an ExpandableListView from a list of MenuGroup objects, where each top-level group may
 * carry its own list of MenuGroup children. Group rows show an icon, a title and an open or closed
 * indicator; child rows show an icon and a title in a different color and text size. Lookups that
 * go through a group's children list tolerate a missing list or a bad index by returning null or
 * zero. The view-building methods assume valid indices.
 */
package com.velrodex.sms.store.popup;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.velrodex.sms.res.ResourceIds;
import com.velrodex.sms.util.AppUtils;

import java.util.List;

public class GroupedMenuAdapter extends BaseExpandableListAdapter {

    private Context context;
    private List<MenuGroup> groups;
    public GroupedMenuAdapter(Context context, List<MenuGroup> groups) {
        this.context = context;
        this.groups=groups;
    }

    /**
     * Chooses the arrow drawable from the expanded state the list view reports for the group.
     */
    private void setIndicator(ImageView indicator, boolean isExpanded)
    {
        if (isExpanded)
        {
            indicator.setImageResource(ResourceIds.DrawableRes2.yv_icon_more_open_mnu);
        }
        else
        {
            indicator.setImageResource(ResourceIds.DrawableRes2.yv_icon_more_close_mnu);
        }
    }

    //Override functions
    @Override
    public Object getChild(int groupId, int childId) {
        // A group built without children has a null list; the resulting exception, like one from
        // an out-of-range index, is swallowed and null is returned.
        try{
            return groups.get(groupId).getChildren().get(childId);
        }
        catch (Exception e){

        }
        return null;
    }

    @Override
    public long getChildId(int groupId, int childId) {
        // Every child reports id 0, so these ids cannot tell children apart.
        return 0;
    }

    @Override
    public View getChildView(int groupId, int childId, boolean isLastChild, View convertView,
                             ViewGroup parentView) {
        ChildViewHolder holder=null;
        // Child rows are recycled through a holder kept in the view tag.
        if(convertView==null) {
            holder=new ChildViewHolder();
            convertView= LayoutInflater.from(context).inflate(ResourceIds.LayoutRes2.quickaction_childitem, null);
            holder.icon = (ImageView) convertView.findViewById(android.R.id.icon);
            holder.label = (TextView) convertView.findViewById(android.R.id.text1);
            convertView.setTag(holder);
        }
        else{
            holder=(ChildViewHolder)convertView.getTag();
        }
        // Unlike getChild, this has no guard for a null children list; for such a group
        // getChildrenCount returns 0, so no child index is requested.
        MenuGroup child=groups.get(groupId).getChildren().get(childId);

        holder.icon.setImageDrawable(child.getIcon());
        holder.label.setText(child.getTitle());
        // The value from AppUtils.getDimensionPx is applied as raw pixels, while group rows use a
        // fixed 14dp.
        holder.label.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppUtils.getDimensionPx("mnu_group_size"));
        holder.label.setTextColor(ContextCompat.getColor(context,ResourceIds.ColorRes.c3) );
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupId) {
        // Returns 0 for a group whose children list is null, as well as for an out-of-range group
        // index.
        try{
            return groups.get(groupId).getChildren().size();
        }
        catch (Exception e){

        }
        return 0;
    }

    @Override
    public Object getGroup(int groupId) {
        return groups.get(groupId);
    }

    @Override
    public int getGroupCount() {
        // A null group list shows as an empty list.
        if(groups==null)return 0;
        return groups.size();
    }

    @Override
    public long getGroupId(int groupId) {
        return groupId;
    }

    @Override
    public View getGroupView(int groupId, boolean isExpanded, View convertView,
                             ViewGroup parentView) {

        // A new group row is inflated on every call, ignoring convertView, so the icon, title and
        // indicator are always set on a fresh view.
        GroupViewHolder holder=new GroupViewHolder();
        convertView= LayoutInflater.from(context).inflate(ResourceIds.LayoutRes2.quickaction_groupitem, null);
        holder.icon = (ImageView) convertView.findViewById(android.R.id.icon);
        holder.label = (TextView) convertView.findViewById(android.R.id.text1);
        holder.indicator = (ImageView) convertView.findViewById(ResourceIds.IdRes.groupIndicator);
        convertView.setTag(holder);
        MenuGroup group=groups.get(groupId);

        holder.icon.setImageDrawable(group.getIcon());
        holder.label.setText(group.getTitle());
        holder.label.setTextSize(TypedValue.COMPLEX_UNIT_DIP,14);
        holder.label.setTextColor(ContextCompat.getColor(context, ResourceIds.ColorRes.mnu_text_color) );

        try {
            // Groups with children get the open or closed arrow; childless groups, and groups
            // whose children list is null (caught below), get their indicator background cleared.
            if (groups.get(groupId).getChildren().size() > 0) {
                setIndicator(holder.indicator, isExpanded);
            } else {
                holder.indicator.setBackgroundDrawable(null);
            }
        }
        catch (Exception e){
            holder.indicator.setBackgroundDrawable(null);
        }

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupId, int childId) {
        return true;
    }

    private class GroupViewHolder{
        TextView label;
        ImageView icon,indicator;
    }
    private class ChildViewHolder{
        TextView label;
        ImageView icon;
    }
}
