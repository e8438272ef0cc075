package com.velrodex.sms.ui.base;

import android.view.View;
import android.widget.AdapterView;

/**
 * The check bookkeeping of CheckableListHelper for lists whose rows take their own clicks
 * (RecyclerView rows): the AdapterView callbacks do nothing, and resetChecked forgets every
 * check when edit mode ends.
 */
public class EditModeHelper extends CheckableListHelper {

    /**
     * The list screen whose edit bar the helper updates.
     */
    public interface EditModeCallback extends CheckableListHelper.EditModeCallback {
    }

    public EditModeHelper(CheckableListHelper.EditModeCallback callback) {
        super(callback);
    }

    /**
     * Nothing checked, select-all off.
     */
    public void resetChecked() {
        getCheckIds().clear();
        getNoCheckIds().clear();
        setSelectAll(false);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        return false;
    }
}
