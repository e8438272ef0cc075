/*
 * Shows backups in an expandable list, where each DataGroup is a header and its RestoreItem
 * entries are the children. Group views show the title tinted with the skin color for the current
 * night mode, plus an expand or collapse indicator. Child views show the entry name, with the self
 * label when flagged, and a time line whose source depends on the group key. Positions serve as
 * the ids for both groups and children.
 */
package com.velrodex.sms.restore;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.velrodex.sms.base.NightModeManager;
import com.velrodex.sms.res.R;
import com.velrodex.sms.skin.ThemeSkinUtil;
import com.velrodex.sms.util.AppUtils;

import java.util.List;

public class RestoreListAdapter extends BaseExpandableListAdapter {

    private List<DataGroup> groups;
    private LayoutInflater inflater;
    private final Context context;
    private static final int DEFAULT_FLAG = 1;
    private OnChildClickListener listener;

    public RestoreListAdapter(Context context, List<DataGroup> groups) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.groups = groups;
    }

    @Override
    public RestoreItem getChild(int groupPosition, int childPosition) {

        return getGroup(groupPosition).getDatas().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public DataGroup getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    public List<DataGroup> getGroups() {
        return groups;
    }

    /**
     * Does not notify; the caller must call notifyDataSetChanged for the list to redraw.
     */
    public void setGroups(List<DataGroup> groups) {
        this.groups = groups;
    }

    public void setOnChildClickListener(OnChildClickListener listener) {
        this.listener = listener;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder childViewHolder;
        // Reuses the recycled child's holder when one is passed in, so views are looked up only on
        // first inflation.
        if (convertView == null) {
            childViewHolder = new ChildViewHolder();
            convertView = inflater.inflate(R.layout.restore_child_item, null);
            childViewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
            childViewHolder.dateView = (TextView) convertView.findViewById(R.id.tv_date);
            childViewHolder.filesizeView = (TextView) convertView.findViewById(R.id.tv_filesize);
            childViewHolder.icon = (ImageView) convertView.findViewById(R.id.iv_name);
            childViewHolder.divider = convertView.findViewById(R.id.view_under);
            convertView.setTag(childViewHolder);
        } else {
            childViewHolder = (ChildViewHolder) convertView.getTag();
        }
        // Self entries get the localized self label appended in brackets directly after the name.
        if (getChild(groupPosition, childPosition).isSelf()) {
            childViewHolder.nameView.setText(getChild(groupPosition, childPosition).getName() + "(" + context.getString(R.string.self) + ")");
        } else {
            childViewHolder.nameView.setText(getChild(groupPosition, childPosition).getName());
        }
        childViewHolder.icon.setImageResource(R.drawable.reduction_folder);
        long ts = 0;
        // The files group shows the file date and the formatted size; every other group shows the
        // last backup timestamp and hides the size, set both ways because rows are recycled.
        if ("files".equals(getGroup(groupPosition).getKey())) {
            ts = getChild(groupPosition, childPosition).getDate();
            String timestr = AppUtils.formatTimestamp(context, ts, true);
            childViewHolder.dateView.setText(context.getString(R.string.recent_time_file, timestr));
            childViewHolder.filesizeView.setVisibility(View.VISIBLE);
            childViewHolder.filesizeView.setText(AppUtils.formatFileSize(getChild(groupPosition, childPosition).getSize(),1));
        } else {
            ts = getChild(groupPosition, childPosition).getLbts();
            String timestr = AppUtils.formatTimestamp(context, ts, true);
            childViewHolder.dateView.setText(context.getString(R.string.recent_time_backup, timestr));
            childViewHolder.filesizeView.setVisibility(View.GONE);
        }
        // A timestamp of 0 or less hides the date line, so an entry with no recorded time shows
        // only its name.
        childViewHolder.dateView.setVisibility((ts > 0) ? View.VISIBLE : View.GONE);
        childViewHolder.divider.setBackgroundResource(R.drawable.reduction_divider);
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A null group list yields 0; the cloud and non-cloud branches both return the group's
        // item count.
        if (groups != null) {
            DataGroup group = groups.get(groupPosition);
            if (group.getKey().equals("cloud")) {
                return group.getDatas().size();
            } else {
                return group.getDatas().size();
            }
        }

        return 0;
    }

    @Override
    public int getGroupCount() {
        return groups != null ? groups.size() : 0;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder groupViewHolder;
        if (convertView == null) {
            groupViewHolder = new GroupViewHolder();
            // Inflating against parent without attaching lets the header's layout params take
            // effect.
            convertView = LayoutInflater.from(context).inflate(R.layout.restore_list_group_item_layout, parent, false);
            groupViewHolder.titleView = (TextView) convertView.findViewById(R.id.restore_list_group_title_tv);
            convertView.setTag(groupViewHolder);
        } else {
            groupViewHolder = (GroupViewHolder) convertView.getTag();
        }
        // The title color is looked up from the skin on every bind, defaulting to the primary
        // color, so a skin or night mode change shows on the next redraw.
        int tc = ThemeSkinUtil.getInstance().getSkinColorOrDefault(context, ThemeSkinUtil.getInstance().getListPageSkinName(), R.color.col_primary, NightModeManager.isNightModeActive());
        groupViewHolder.titleView.setTextColor(tc);
        // Expanded headers get a collapse arrow and a highlight background, and collapsed ones an
        // expand arrow and no background. Both are set each time because headers are recycled.
        if (isExpanded) {
            groupViewHolder.titleView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context,R.drawable.button_collapse_selected), null);
            groupViewHolder.titleView.setBackgroundResource(R.drawable.reduction_selected);
        } else {
            groupViewHolder.titleView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context,R.drawable.button_expand_normal), null);
            groupViewHolder.titleView.setBackground(null);
        }

        groupViewHolder.titleView.setText(getGroup(groupPosition).getTitleName());

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    public class GroupViewHolder {
        TextView titleView;
    }

    public class ChildViewHolder {
        TextView nameView;
        TextView dateView;
        TextView filesizeView;
        ImageView icon;
        View divider;
    }

    /**
     * Receives the tapped child view together with its group and child positions.
     */
    public interface OnChildClickListener {
        public void onChildClick(View childView, int groupPosition, int childPosition);
    }
}
