/*
 * Backs an expandable list of restore sources, where each group holds backup categories and child
 * row zero serves as a select-all row. Selections live in selectionMap, keyed first by group
 * position and then by each child's position key. Each stored QueryParams either marks a whole
 * category (enabled) or carries a map of chosen ids. Row clicks write to or remove from this map,
 * notify the listener, then call notifyDataSetChanged so that count labels and check icons are
 * redrawn from it. Writes made while lastGroup and selectedGroup differ discard the other groups'
 * selections, and buildSelectionMap turns selectedGroup's entries into a request map of "all"
 * flags and comma-joined id lists.
 */
package com.velrodex.sms.restore;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.hk.ResourceIds;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.util.AppUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map.Entry;

/**
 * Every label, count and check icon is recomputed from groups and selectionMap on each bind, so
 * changes to either appear only after notifyDataSetChanged.
 */
public class RestoreDeviceAdapter extends BaseExpandableListAdapter {
    private static final String SEPARATOR = ",";
    private static final float HEADER_PADDING = 20;
    public static final int TYPE_ALL = 0;
    public static final int TYPE_CHILD = 1;
    private static final float DRAWABLE_PADDING = 10;
    /**
     * Compared with selectedGroup in putSelection and putSelectionByKey: while the two differ,
     * each write clears every other group's selections. hasSelectionKey also falls back to this
     * group.
     */
    private int lastGroup;
    /**
     * Read by buildSelectionMap, getChildItemCountByKey and hasSelectionKey; setSelectedGroup and
     * setActiveGroup both write it.
     */
    private int selectedGroup;
    private Context context;
    private List<RestoreItem> groups;
    private LayoutInflater inflater;
    // group position -> (child key -> selection)
    private HashMap<Integer, HashMap<String, QueryParams>> selectionMap =null;
    /**
     * Called after each select-all or category toggle, before the list is refreshed; may be left
     * null.
     */
    private OnCheckChangedListener checkListener;

    public interface OnCheckChangedListener {
        void onChildCheckChanged(View view, int groupPos, int childPos);
    }

    /**
     * The list is kept by reference and selectionMap starts empty, so no group shows a selection
     * until a row is tapped.
     */
    public RestoreDeviceAdapter(Context context, List<RestoreItem> groups) {
        this.groups = groups;
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.selectionMap=new HashMap<Integer, HashMap<String, QueryParams>>();
    }

    /**
     * Null when the group has no inner map or the child's key is absent; since the key comes from
     * getChildKey, children sharing a pos key share one entry.
     */
    private QueryParams getSelection(int groupPos, int childPos) {
    	if (selectionMap.containsKey(groupPos)) {
			return selectionMap.get(groupPos).get(getChildKey(groupPos, childPos));
		}
    	return null;
    }

    /**
     * Drops every entry of the group; the select-all row uses this to deselect all.
     */
    public void clearGroup(int groupPos) {
    	selectionMap.remove(groupPos);
    }

    /**
     * Searches selectedGroup rather than a group passed in, skipping row zero. It returns -1 when
     * no category row has the key, so buildSelectionMap's "all" comparison is then false for any
     * id count.
     */
    private int getChildItemCountByKey(String key) {
        for (int i = 0; i < getChildrenCount(selectedGroup); i++) {
            if (getChildType(selectedGroup, i) == TYPE_CHILD
                    && TextUtils.equals(getChildKey(selectedGroup, i), key)) {
                return getChildItemCount(selectedGroup, i);
            }
        }
        return -1;
    }

    /**
     * No-op when the group has no inner map; an inner map emptied here stays in place, which
     * hasAnySelection and getTotalSelectedCount both treat as no selection.
     */
    public void removeSelection(int groupPos, int childPos) {
    	if (selectionMap.get(groupPos) != null) {
    		selectionMap.get(groupPos).remove(getChildKey(groupPos, childPos));
    	}
    }

    /**
     * Does not notify the list or touch selectionMap, which stays keyed by group positions.
     */
    public void setGroups(List<RestoreItem> groups) {
        this.groups = groups;
    }

    public void setCheckListener(OnCheckChangedListener listener) {
        checkListener = listener;
    }

    public void setSelectedGroup(int selectedGroup) {
        this.selectedGroup = selectedGroup;
    }

    /**
     * Same effect as setSelectedGroup.
     */
    public void setActiveGroup(int group) {
        selectedGroup = group;
    }

    public void setLastGroup(int lastGroup) {
        this.lastGroup = lastGroup;
    }

    /**
     * Builds the request map from selectedGroup only. "sms", "pbox" and "task" each map to a
     * nested map with "all" and, when not a whole category, an id list; "settings" maps to true.
     * Other keys are ignored. selectedGroup must have an entry in selectionMap for the loop to
     * start.
     */
    public HashMap<String, Object> buildSelectionMap() {
        HashMap<String, Object> selectionMap = new HashMap<String, Object>();

        for(Entry<String,QueryParams> entry: this.selectionMap.get(selectedGroup).entrySet()) {
        	if (entry != null) {
                HashMap<String, String> map = entry.getValue().getParams();

                if (entry.getKey().equals("sms")) {
                	// The id list is the param map's keys joined by SEPARATOR; for example, three
                	// keys give three ids with two commas, in HashMap iteration order.
                	StringBuilder rids = new StringBuilder();
                    if (!map.isEmpty()) {
                        Iterator<?> iterator = map.entrySet().iterator();
                        while (iterator.hasNext()) {
                            Entry<?, ?> mentry = (Entry<?, ?>) iterator.next();
                            rids.append(mentry.getKey()).append(SEPARATOR);
                        }
                        // Drops the trailing separator left by the loop; it runs only for a
                        // non-empty map, so an empty map yields an empty string.
                        rids.deleteCharAt(rids.length() - 1);
                    }
                    HashMap<String, Object> groupSelection = new HashMap<String, Object>();
                    // An enabled entry stands for the whole category, so "all" is true and no id
                    // list is sent.
                    if (entry.getValue().isEnabled()) {
                    	groupSelection.put("all", true);
					}
                    else {
                    	// Otherwise "all" is true only when the picked ids equal the category's
                    	// list size: 5 of 5 gives true with "cids" still sent, while 3 of 5 gives
                    	// false.
                    	groupSelection.put("all", map.size() == getChildItemCountByKey(entry.getKey()));
                        groupSelection.put("cids", rids.toString());
					}
                    selectionMap.put("sms", groupSelection);
                }
        		else if(entry.getKey().equals("pbox")){
                	StringBuilder rids = new StringBuilder();
                    if (!map.isEmpty()) {
                        Iterator<?> iterator = map.entrySet().iterator();
                        while (iterator.hasNext()) {
                            Entry<?, ?> mentry = (Entry<?, ?>) iterator.next();
                            rids.append(mentry.getKey()).append(SEPARATOR);
                        }
                        rids.deleteCharAt(rids.length() - 1);
                    }
                    HashMap<String, Object> groupSelection = new HashMap<String, Object>();
                    if (entry.getValue().isEnabled()) {
						groupSelection.put("all", true);
					}
                    else {
						groupSelection.put("all", map.size() == getChildItemCountByKey(entry.getKey()));
                        groupSelection.put("cids",rids.toString());
					}
                    selectionMap.put("pbox", groupSelection);
        		}
                else if (entry.getKey().equals("task")) {
                	StringBuilder rids = new StringBuilder();
                    if (!map.isEmpty()) {
                        Iterator<?> iterator = map.entrySet().iterator();
                        while (iterator.hasNext()) {
                            Entry<?, ?> mentry = (Entry<?, ?>) iterator.next();
                            rids.append(mentry.getKey()).append(SEPARATOR);
                        }
                        rids.deleteCharAt(rids.length() - 1);
                    }
                    HashMap<String, Object> readmap = new HashMap<String, Object>();
                    if (entry.getValue().isEnabled()) {
						readmap.put("all", true);
					}
                    else {
						readmap.put("all", map.size() == getChildItemCountByKey(entry.getKey()));
                        // The task category sends its ids under "mids", not "cids".
                        readmap.put("mids", rids.toString());
					}
                    selectionMap.put("task", readmap);
                }
        		else if (entry.getKey().equals("settings")) {
        			// Settings carries no ids; the key's presence alone sends true.
        			selectionMap.put("settings", true);
				}

			}
        }



        return selectionMap;
    }

    /**
     * Children come from the group's restore list, null when it has none; position zero is drawn
     * as the select-all row.
     */
    @Override
    public RemoteConfig getChild(int groupPosition, int childPosition) {
    	 if (getGroup(groupPosition).getRestore() != null) {
    		 return getGroup(groupPosition).getRestore().get(childPosition);
		}
    	 return null;
    }

    /**
     * The posKey ("sms", "pbox", "task", "settings") is the key used throughout selectionMap and
     * buildSelectionMap.
     */
    public String getChildKey(int groupPosition, int childPosition) {
    	return getChild(groupPosition, childPosition).getPosKey();
    }

    /**
     * Counts selected category entries across all groups, not individual items; two chosen
     * categories give 2 whatever their sizes.
     */
    public int getTotalSelectedCount() {
        int count = 0;
        for(Entry<Integer,HashMap<String,QueryParams>> entry:selectionMap.entrySet()){
        	count +=entry.getValue().size();
        }
        return count;
    }

    public QueryParams findSelection(int groupPos, int childPos) {
        return getSelection(groupPos, childPos);
    }

    /**
     * The child position is its id, unique only within its group.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    /**
     * Two view types let the list recycle each layout only with rows of its own kind, so getTag
     * always returns a holder filled from the matching layout.
     */
    @Override
    public int getChildType(int groupPosition, int childPosition) {
        return childPosition == 0 ? TYPE_ALL : TYPE_CHILD;
    }

    @Override
    public int getChildTypeCount() {
        return 2;
    }

    /**
     * Both branches reattach click listeners on every bind so each one captures the row's current
     * group and child position.
     */
    @Override
    public View getChildView(final int groupPosition, final int childPosition,
            boolean isLastChild, final View convertView, ViewGroup parent) {

        final View v;
        if (getChildType(groupPosition, childPosition) == TYPE_ALL) {
            ChildViewHolder b;

            if (convertView == null) {
                b = new ChildViewHolder();

                v = inflater.inflate(ResourceIds.LayoutRes2.restore_device_item_0, null);
                b.nameView = (TextView) v.findViewById(ResourceIds.IdRes.tv_name);
                b.selectView = (ImageView) v.findViewById(ResourceIds.IdRes.iv_select);
                b.underline = v.findViewById(ResourceIds.IdRes.view_under);
                v.setTag(b);
            } else {
                v = convertView;
                b = (ChildViewHolder) v.getTag();
            }
            b.underline.setBackgroundDrawable(AppUtils.getSkinDrawable(ResourceIds.StringRes.dr_reduction_divider));
            // Label is the sum string plus the item total of all category rows; for example,
            // categories with 4 and 6 items show 10 in parentheses.
            b.nameView.setText(context.getString(ResourceIds.StringRes.sum) + "("
                    + getSelectedChildTotal(groupPosition) + ")");
            final ChildViewHolder b1 = b;
            b.selectView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					// If the group is not fully selected, each category row gets an enabled entry
					// with an empty id map; otherwise the group is cleared. Through putSelection,
					// other groups are dropped while lastGroup differs from selectedGroup.
					if (!isGroupFullySelected(groupPosition)) {
                        b1.selectView.setImageDrawable(AppUtils.getSkinDrawable(ResourceIds.StringRes.dr_reduction_whole_selected));
                        for (int i = 0; i < getChildrenCount(groupPosition); i++) {
                            if (getChildType(groupPosition, i) == TYPE_CHILD) {
                                // Arguments are an empty id map, the enabled flag, the list size
                                // and the getItemCount value.
                                QueryParams qp = new QueryParams(new HashMap<String, String>(), true, getChildItemCount(groupPosition, i), getItemCount(groupPosition, i));
                                putSelection(groupPosition, i, qp);
                            }                           
                        }
                    } else {
                        clearGroup(groupPosition);   
                        b1.selectView.setImageDrawable(AppUtils.getSkinDrawable(ResourceIds.StringRes.dr_reduction_whole_normal));
                    }
                    if (checkListener != null) {
                        // Passes convertView, which is null when this row was freshly inflated.
                        checkListener.onChildCheckChanged(convertView, groupPosition, childPosition);
                        
                    }
                    notifyDataSetChanged();
				}
			});
            // The icon follows isGroupFullySelected, re-evaluated on every bind.
            if (isGroupFullySelected(groupPosition)) {
                b.selectView.setImageDrawable(AppUtils.getSkinDrawable(ResourceIds.StringRes.dr_reduction_whole_selected));
            } else {
                b.selectView.setImageDrawable(AppUtils.getSkinDrawable(ResourceIds.StringRes.dr_reduction_whole_normal));
            }
        } else {
            ChildViewHolder holder;
            if (convertView == null) {
                holder = new ChildViewHolder();

                v = inflater.inflate(ResourceIds.LayoutRes2.restore_device_child_item, null);
                holder.nameView = (TextView) v.findViewById(ResourceIds.IdRes.tv_name);
                holder.selectView = (ImageView) v.findViewById(ResourceIds.IdRes.iv_select);
                holder.underline = v.findViewById(ResourceIds.IdRes.view_under);
                v.setTag(holder);
            } else {
                v = convertView;
                holder = (ChildViewHolder) v.getTag();
            }
            // Text reads name(selected/total); for example, "SMS(" + "3" + "/10)" gives
            // "SMS(3/10)", and the span covers characters 4 to 5, colouring only the selected
            // count.
            String name = getChild(groupPosition, childPosition).getName() + "(";
            String count = getSelectedItemCount(groupPosition, childPosition) + "";
            String total = getChildItemCount(groupPosition, childPosition) + ")";
            String text = name + count + "/" + total;
            SpannableString ss = new SpannableString(text);
            ForegroundColorSpan span = new ForegroundColorSpan(AppUtils.getSkinColor(ResourceIds.StringRes.col_backup_numerical_color));
            ss.setSpan(span, name.length(), name.length() + count.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.nameView.setText(ss);
            holder.nameView.setCompoundDrawablesWithIntrinsicBounds(AppUtils.getSkinDrawable(getChild(groupPosition,
                    childPosition).getSkinKey()), null, null, null);
            holder.nameView.setCompoundDrawablePadding(CommonUtils.dpToPx(DRAWABLE_PADDING));
			// The settings row shows only its name, replacing the counted and coloured text.
			if (getChild(groupPosition, childPosition).getPosKey()
					.equals("settings")) {
				holder.nameView.setText(getChild(groupPosition, childPosition)
						.getName());
			}

            // Checked when the entry is enabled or its id map covers the whole list.
            if (isChildSelected(groupPosition, childPosition)) {
                holder.selectView.setImageDrawable(AppUtils.getSkinDrawable(ResourceIds.StringRes.dr_reduction_unchecked_selected));
            } else {
                holder.selectView.setImageDrawable(AppUtils.getSkinDrawable(ResourceIds.StringRes.dr_reduction_unchecked_normal));
            }
            holder.selectView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // A row with only some ids chosen is not selected by isChildSelected, so a tap
                    // replaces its entry with an enabled whole-category one.
                    if (isChildSelected(groupPosition, childPosition)) {
                    	removeSelection(groupPosition, childPosition);
                    } else {
                        QueryParams p = 
                        		new QueryParams(new HashMap<String, String>(), true, getChildItemCount(
                                groupPosition, childPosition), getItemCount(groupPosition,childPosition));
                        putSelection(groupPosition, childPosition, p);
                    }
					AppLog.logMessage("Dev","run check before, groupPos is "+groupPosition);

                    if (checkListener != null) {
                        checkListener.onChildCheckChanged(convertView, groupPosition, childPosition);
                    }
                    AppLog.logMessage("Dev","run check after, groupPos is "+groupPosition);

                    notifyDataSetChanged();
                }
            });
            // The last row hides its divider; the else branch makes it visible again because
            // recycled views may arrive hidden.
            if (childPosition == getChildrenCount(groupPosition) - 1) {
                holder.underline.setVisibility(View.GONE);
            } else {
                holder.underline.setBackgroundDrawable(AppUtils.getSkinDrawable(ResourceIds.StringRes.dr_reduction_divider));
                holder.underline.setVisibility(View.VISIBLE);
            }
        }
        v.setBackgroundDrawable(AppUtils.getSkinDrawable(ResourceIds.StringRes.dr_reduction_expand_bg));
        return v;
    }

    /**
     * Zero when the group has no restore list, so such a group shows not even the select-all row.
     */
    @Override
    public int getChildrenCount(int groupPos) {
        if (getGroup(groupPos).getRestore() != null) {
            return getGroup(groupPos).getRestore().size();
        }
        return 0;
    }

    @Override
    public int getGroupCount() {
        return groups != null ? groups.size() : 0;
    }

    @Override
    public long getGroupId(int groupPos) {
        return groupPos;
    }

    /**
     * The group row shows the name, a folder icon and a selection mark whenever the group holds
     * any entry, even one with an empty id map.
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
            ViewGroup parent) {

        GroupViewHolder bodyViewHolder = null;

        View view;
        if (convertView == null) {
            bodyViewHolder = new GroupViewHolder();
            view = inflater.inflate(ResourceIds.LayoutRes2.restore_device_item, null);
            bodyViewHolder.nameView = (TextView) view.findViewById(ResourceIds.IdRes.tv_name);
            bodyViewHolder.selectView = (ImageView) view.findViewById(ResourceIds.IdRes.iv_select);
            bodyViewHolder.iconView = (ImageView) view.findViewById(ResourceIds.IdRes.iv_name);
            bodyViewHolder.underline = view.findViewById(ResourceIds.IdRes.view_under);
            view.setTag(bodyViewHolder);
        } else {
            view = convertView;
            bodyViewHolder = (GroupViewHolder) view.getTag();
        }

        bodyViewHolder.nameView.setText(getGroup(groupPosition).getName());
        bodyViewHolder.iconView.setImageDrawable(AppUtils.getSkinDrawable(ResourceIds.StringRes.dr_reduction_folder));
        // Collapsed groups show the divider and expanded groups with children clear it; an
        // expanded empty group keeps whatever its recycled view had.
        if (!isExpanded) {
        	bodyViewHolder.underline.setBackgroundDrawable(AppUtils.getSkinDrawable(ResourceIds.StringRes.dr_reduction_divider));
		}
        else if (getChildrenCount(groupPosition) > 0) {
        	bodyViewHolder.underline.setBackgroundDrawable(null);
		}
        if (hasAnySelection(groupPosition)) {
            bodyViewHolder.selectView.setImageDrawable(AppUtils.getSkinDrawable(ResourceIds.StringRes.dr_reduction_selected));
        } else {
        	bodyViewHolder.selectView.setImageDrawable(null);
        }
        return view;
    }

    @Override
    public RestoreItem getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    /**
     * Sums list sizes over every child, including row zero, unlike getSelectedChildTotal, which
     * skips it.
     */
    public int getTotalItemCount(int groupPos) {
        int count = 0;
        for (int j = 0; j < getChildrenCount(groupPos); j++) {
            count += getChildItemCount(groupPos, j);
        }
        return count;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    private class ChildViewHolder {
        private TextView nameView;
        private ImageView selectView;
        private View underline;
    }

    public class GroupViewHolder {
        TextView nameView;
        ImageView iconView;
        View underline;
        ImageView selectView;
        TextView infoView;
        TextView extraView;
    }
    /**
     * Uses getCount() from the first non-null of sms, task and pbox, in that order; a non-empty
     * settings string counts as 1, otherwise 0.
     */
    public int getItemCount(int groupPos, int childPos){
    	if (getChild(groupPos, childPos).getSms() != null) {
    		return getChild(groupPos, childPos).getSms().getCount();
		}
    	else if (getChild(groupPos, childPos).getTask() != null) {
    		return getChild(groupPos, childPos).getTask().getCount();
		}
    	else if (getChild(groupPos, childPos).getPbox() != null) {
    		return getChild(groupPos, childPos).getPbox().getCount();
		}
    	else if (!TextUtils.isEmpty(getChild(groupPos, childPos).getSettings())) {
    		return 1;
		}
    	return 0;
    }
    /**
     * Enabled entries add getEffectiveDuration() and others add their id count;
     * isGroupFullySelected compares this sum with getSelectedChildTotal.
     */
    public int getSelectedCount(int groupPos) {
    	int count = 0;
    	if (selectionMap.containsKey(groupPos)) {
    		for(Entry<String,QueryParams> entry:selectionMap.get(groupPos).entrySet()){
    			QueryParams qParams = entry.getValue();
    			if (qParams != null) {
					count += qParams.isEnabled()? qParams.getEffectiveDuration():qParams.getParams().size();
				}
    		}
		}

        return count;
    }
    /**
     * Same rule for one child; 0 when nothing is stored. The category row shows it as the coloured
     * count.
     */
    public int getSelectedItemCount(int groupPos, int childPos){
    	int count = 0;
    	if (selectionMap.containsKey(groupPos)) {
    		QueryParams qParams = selectionMap.get(groupPos).get(getChildKey(groupPos, childPos));
    		if (qParams != null) {
    			count = qParams.isEnabled()?qParams.getEffectiveDuration():qParams.getParams().size();
			}
		}
    	return count;
    }
    public int getActiveGroup() {
        return selectedGroup;
    }

    /**
     * Skips row zero, so the select-all row's own config is not counted.
     */
    public int getSelectedChildTotal(int groupPos) {
        int childTotal = 0;
        for (int i = 0; i < getChildrenCount(groupPos); i++) {
            if (getChildType(groupPos, i) == TYPE_CHILD) {
                childTotal += getChildItemCount(groupPos, i);
            }
        }
        return childTotal;
    }

    /**
     * Same precedence as getItemCount, but counts list sizes instead of getCount().
     */
    public int getChildItemCount(int groupPos, int childPos) {
        if (getChild(groupPos, childPos).getSms() != null ){
            return getChild(groupPos, childPos).getSms().getList().size();
        } else if (getChild(groupPos, childPos).getTask() != null ){
            return getChild(groupPos, childPos).getTask().getList().size();
        } else if (getChild(groupPos, childPos).getPbox() != null ){
            return getChild(groupPos, childPos).getPbox().getList().size();
        }else if (!TextUtils.isEmpty(getChild(groupPos, childPos).getSettings())){
        	return 1;
        }
        return 0;
    }

    public int getSelectedGroup() {
        return selectedGroup;
    }

    public int getLastGroup() {
        return lastGroup;
    }

    /**
     * Requires exact equality; an empty group has 0 on both sides, so it reads as fully selected.
     */
    public boolean isGroupFullySelected(int groupPos) {
        return getSelectedCount(groupPos) == getSelectedChildTotal(groupPos);
    }

    /**
     * A null selection, or a partial id map, reads as unselected.
     */
    public boolean isChildSelected(int groupPos, int childPos) {
        QueryParams qp = getSelection(groupPos, childPos);
        if (qp != null) {
            if (qp.isEnabled()
                    || (!qp.getParams().isEmpty() && qp.getParams().size() == getChildItemCount(groupPos,
                                    childPos))) {
                return true;
            }
        }
        return false;
    }

    /**
     * True for any stored entry under the key, whether it is enabled or holds ids.
     */
    public boolean hasSelectionInGroup(int groupPos, String key) {
    	if (selectionMap.get(groupPos) != null) {
			return selectionMap.get(groupPos).containsKey(key);
		}
        return false;
    }

    /**
     * Uses selectedGroup whenever it has an inner map; lastGroup is consulted only when it does
     * not.
     */
    public boolean hasSelectionKey(String key) {
    	if (selectionMap.get(selectedGroup) != null) {
    		return selectionMap.get(selectedGroup).containsKey(key);
		}
    	else if (selectionMap.get(lastGroup) != null) {
    		return selectionMap.get(lastGroup).containsKey(key);
		}
    	return false;
    }

    public boolean isSelectionEmpty() {
        return getTotalSelectedCount() == 0;
    }

    public boolean hasAnySelection(int groupPos) {
    	if (selectionMap.get(groupPos)!= null) {
			return !selectionMap.get(groupPos).isEmpty();
		}
    	return false;
    }

    /**
     * True for the three categories that carry id lists; "settings" and any other key give false.
     */
    public boolean isBackupTypeItem(int groupPosition, int childPosition) {
        String key = getChildKey(groupPosition, childPosition);
        return TextUtils.equals(key, "pbox") || TextUtils.equals(key, "task")
                || TextUtils.equals(key, "sms");

    }

    /**
     * The target group's inner map is fetched before any clear, so its earlier entries survive and
     * are put back, and an existing key is overwritten. For example, with lastGroup 0,
     * selectedGroup 1 and entries in groups 0 and 1, putSelection(1, …) keeps group 1 plus the new
     * entry and drops group 0.
     */
    public void putSelection(int groupPos, int childPos, QueryParams value) {
        // switching to another group drops the selections of every other group
        HashMap<String,QueryParams> selection = selectionMap.get(groupPos);
        if(lastGroup !=selectedGroup)
        	selectionMap.clear();
        if (selection != null) {
        	selectionMap.put(groupPos, selection);
		}
        else {
        	selection = new HashMap<String, QueryParams>();
		}
        selection.put(getChildKey(groupPos, childPos), value);
        selectionMap.put(groupPos, selection);
    }

    /**
     * Same as putSelection but takes the key directly, so an entry can be stored without looking
     * up a row position.
     */
    public void putSelectionByKey(int groupPos, String key, QueryParams value) {
        HashMap<String, QueryParams> selection = selectionMap.get(groupPos);
        if (lastGroup !=selectedGroup) {
        	selectionMap.clear();
		}
        if (selection != null) {
        	selectionMap.put(groupPos, selection);
		}
        else {
        	selection = new HashMap<String, QueryParams>();
		}
        selection.put(key, value);
        selectionMap.put(groupPos, selection);
    }

}
