/*
 * Displays contact entries as checkbox rows and records each row's checked state in a
 * SparseBooleanArray. The state is keyed by the entry's item id, not by its row position. getView
 * restores each checkbox from that map. onCheckedChanged writes user toggles back, finding the
 * entry through the position stored as the view's tag. setChecked and toggleChecked change the
 * state from code and redraw the list.
 */
package com.velrodex.sms.ui2;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.velrodex.sms.cloud.ContactEntry;
import com.velrodex.sms.ui.base.AppLog;

import java.util.List;

public class CheckableConversationAdapter extends ArrayAdapter<ContactEntry> implements CompoundButton.OnCheckedChangeListener {
    /**
     * Maps item id to checked. A missing key reads as unchecked. setCheckedStates replaces the
     * whole map.
     */
    private SparseBooleanArray checkedStates;

    public CheckableConversationAdapter(Context context, int textViewResourceId, List<ContactEntry> objects) {
        super(context, textViewResourceId, objects);
        checkedStates = new SparseBooleanArray(objects.size());
        // Automatic redraws on list changes are turned off, so callers that change the list must
        // call notifyDataSetChanged themselves; setChecked does so.
        setNotifyOnChange(false);
        AppLog.logMessage("filter=", getFilter().toString());
    }

    public void onItemClicked(View target) {
    }

    public SparseBooleanArray getCheckedStates() {
        return checkedStates;
    }

    public SparseBooleanArray getCheckedItems() {
        return checkedStates;
    }

    /**
     * Looks up the entry's id at this position, so the answer follows the entry rather than the
     * row.
     */
    public boolean isChecked(int pos) {
        int itemId = getItem(pos).getItemId();
        return checkedStates.get(itemId, false);
    }

    public void setCheckedStates(SparseBooleanArray states) {
        checkedStates = states;
    }

    public void setChecked(int pos, boolean selection) {
        int itemId = getItem(pos).getItemId();
        checkedStates.put(itemId, selection);
        notifyDataSetChanged();
    }

    public void toggleChecked(int pos) {
        setChecked(pos, !isChecked(pos));
    }

    @Override
    public View getView(int pos, View view, ViewGroup parent) {
        // The superclass view is cast to CheckBox, so the row layout given to the constructor must
        // have a CheckBox as its root.
        CheckBox v = (CheckBox) super.getView(pos, view, parent);
        v.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onItemClicked(v);
            }
        });
        // The tag is set before setChecked, so any change callback fired on a reused view maps to
        // the current row.
        v.setTag(Integer.valueOf(pos));
        int itemId = getItem(pos).getItemId();
        v.setChecked(checkedStates.get(itemId, false));
        v.setOnCheckedChangeListener(this);
        return v;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The position comes from the tag written in getView; the entry at that position must
        // still exist.
        Integer pos = (Integer) buttonView.getTag();
        int itemId = getItem(pos).getItemId();
        checkedStates.put(itemId, isChecked);
    }

}
